/*
 * Copies each view of the inflated drawer layout into the drawer's matching package-private field,
 * hooks up the one click handler that layout defines, and undoes the field part on unbind. bind
 * runs during ButterKnife.bind(this, view) in the drawer's constructor, with the freshly inflated
 * layout as source, so every field here is non-null once construction ends. unbind sets the same
 * fields back to null. Each view goes through the same two steps: findRequiredView looks up the id
 * inside source, and castView converts it to the field's declared type.
 */
package com.brivanor.banya.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

/**
 * Binds every annotated field of the drawer from the inflated layout. findRequiredView throws if
 * an id is missing.
 */
public class RescuingSlidingDrawerUp$$ViewBinder<T extends RescuingSlidingDrawerUp> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated layout root, not the drawer itself, so ids are searched only inside
   * that subtree. The description string on each call names the field in the exception raised when
   * lookup or cast fails, and it is the only clue to which id broke the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each field takes its value from it right after the
    // lookup, so reusing it loses nothing.
    View view;
    view = finder.findRequiredView(source, R.id.tvLocation, "field 'tvLocation'");
    // castView returns the view typed as the target field (TextView, ImageView, LinearLayout and
    // so on). A layout whose id points to a view of another type fails here rather than later in
    // the drawer's code.
    target.tvLocation = finder.castView(view, R.id.tvLocation, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tvCarType, "field 'tvCarType'");
    target.tvCarType = finder.castView(view, R.id.tvCarType, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_grab_time, "field 'tvGrabTime'");
    target.tvGrabTime = finder.castView(view, R.id.tv_grab_time, "field 'tvGrabTime'");
    view = finder.findRequiredView(source, R.id.real, "field 'real'");
    target.real = finder.castView(view, R.id.real, "field 'real'");
    view = finder.findRequiredView(source, R.id.content_rescue, "field 'contentRescue'");
    target.contentRescue = finder.castView(view, R.id.content_rescue, "field 'contentRescue'");
    view = finder.findRequiredView(source, R.id.tv_tuoche_run_distance, "field 'tvTuocheRunDistance'");
    target.tvTuocheRunDistance = finder.castView(view, R.id.tv_tuoche_run_distance, "field 'tvTuocheRunDistance'");
    view = finder.findRequiredView(source, R.id.tv_tuoche_yuji_distance, "field 'tvTuocheYujiDistance'");
    target.tvTuocheYujiDistance = finder.castView(view, R.id.tv_tuoche_yuji_distance, "field 'tvTuocheYujiDistance'");
    view = finder.findRequiredView(source, R.id.linear_tuoche_distance, "field 'linearTuocheDistance'");
    target.linearTuocheDistance = finder.castView(view, R.id.linear_tuoche_distance, "field 'linearTuocheDistance'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.tv_run_distance, "field 'tvRunDistance'");
    target.tvRunDistance = finder.castView(view, R.id.tv_run_distance, "field 'tvRunDistance'");
    view = finder.findRequiredView(source, R.id.tv_yuji_distance, "field 'tvYujiDistance'");
    target.tvYujiDistance = finder.castView(view, R.id.tv_yuji_distance, "field 'tvYujiDistance'");
    view = finder.findRequiredView(source, R.id.linear_distance, "field 'linearDistance'");
    target.linearDistance = finder.castView(view, R.id.linear_distance, "field 'linearDistance'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.linear_time, "field 'linearTime'");
    target.linearTime = finder.castView(view, R.id.linear_time, "field 'linearTime'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.linear_money, "field 'linearMoney'");
    target.linearMoney = finder.castView(view, R.id.linear_money, "field 'linearMoney'");
    view = finder.findRequiredView(source, R.id.tv_cash_money, "field 'tvCashMoney'");
    target.tvCashMoney = finder.castView(view, R.id.tv_cash_money, "field 'tvCashMoney'");
    view = finder.findRequiredView(source, R.id.linear_cash, "field 'linearCash'");
    target.linearCash = finder.castView(view, R.id.linear_cash, "field 'linearCash'");
    view = finder.findRequiredView(source, R.id.iv_des_address, "field 'ivDesAddress'");
    target.ivDesAddress = finder.castView(view, R.id.iv_des_address, "field 'ivDesAddress'");
    view = finder.findRequiredView(source, R.id.tv_end_address, "field 'tvEndAddress'");
    target.tvEndAddress = finder.castView(view, R.id.tv_end_address, "field 'tvEndAddress'");
    // This id serves both a field and the click method, so the message names both: a missing view
    // breaks the two at once.
    view = finder.findRequiredView(source, R.id.lineaer_add_addresss, "field 'lineaerAddAddresss' and method 'setLinearAddAddress'");
    target.lineaerAddAddresss = finder.castView(view, R.id.lineaer_add_addresss, "field 'lineaerAddAddresss'");
    // The listener is attached before the local is reused below. DebouncingOnClickListener ignores
    // further clicks until the main thread has run once more after the first, so two taps
    // delivered back to back trigger a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is the final parameter captured by the anonymous class. The drawer's
        // setLinearAddAddress uses the activity given through setActivity, so that must be set
        // before this click can run.
        target.setLinearAddAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.rela_add_address, "field 'relaAddAddress'");
    target.relaAddAddress = finder.castView(view, R.id.rela_add_address, "field 'relaAddAddress'");
    view = finder.findRequiredView(source, R.id.voice, "field 'voice'");
    target.voice = finder.castView(view, R.id.voice, "field 'voice'");
    view = finder.findRequiredView(source, R.id.text_switcher, "field 'textSwitcher'");
    target.textSwitcher = finder.castView(view, R.id.text_switcher, "field 'textSwitcher'");
    view = finder.findRequiredView(source, R.id.linear_voice, "field 'linearVoice'");
    target.linearVoice = finder.castView(view, R.id.linear_voice, "field 'linearVoice'");
    view = finder.findRequiredView(source, R.id.iv_drawer_down, "field 'ivDrawerDown'");
    target.ivDrawerDown = finder.castView(view, R.id.iv_drawer_down, "field 'ivDrawerDown'");
    view = finder.findRequiredView(source, R.id.iv_drawer_up, "field 'ivDrawerUp'");
    target.ivDrawerUp = finder.castView(view, R.id.iv_drawer_up, "field 'ivDrawerUp'");
    view = finder.findRequiredView(source, R.id.real_handler, "field 'realHandler'");
    target.realHandler = finder.castView(view, R.id.real_handler, "field 'realHandler'");
  }

  /**
   * Nulls the same 29 fields that bind set, in the same order. It does not detach the click
   * listener attached in bind, so that view still calls into target if it is clicked afterwards.
   */
  @Override public void unbind(T target) {
    target.tvLocation = null;
    target.tvCarType = null;
    target.iv = null;
    target.tvGrabTime = null;
    target.real = null;
    target.contentRescue = null;
    target.tvTuocheRunDistance = null;
    target.tvTuocheYujiDistance = null;
    target.linearTuocheDistance = null;
    target.textView2 = null;
    target.tvRunDistance = null;
    target.tvYujiDistance = null;
    target.linearDistance = null;
    target.tvTime = null;
    target.linearTime = null;
    target.tvMoney = null;
    target.linearMoney = null;
    target.tvCashMoney = null;
    target.linearCash = null;
    target.ivDesAddress = null;
    target.tvEndAddress = null;
    target.lineaerAddAddresss = null;
    target.relaAddAddress = null;
    target.voice = null;
    target.textSwitcher = null;
    target.linearVoice = null;
    target.ivDrawerDown = null;
    target.ivDrawerUp = null;
    target.realHandler = null;
  }
}
