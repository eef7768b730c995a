/*
 * Attaches RescueCallActivity's seven annotated views from the source and wires two of them to
 * click handlers: the call icon to setIvCall and the close text to setTvClose, each through a
 * debouncing listener so a burst of taps triggers one call. Every view is looked up as required,
 * so binding fails if the layout lacks any listed id. unbind releases each field again.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class RescueCallActivity$$ViewBinder<T extends RescueCallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.tv_cash, "field 'tvCash'");
    target.tvCash = finder.castView(view, R.id.tv_cash, "field 'tvCash'");
    // The view found here serves both as the ivCall field and as the click source, which is why
    // the description names the field and the method.
    view = finder.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'setIvCall'");
    target.ivCall = finder.castView(view, R.id.iv_call, "field 'ivCall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvCall();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_anim, "field 'ivAnim'");
    target.ivAnim = finder.castView(view, R.id.iv_anim, "field 'ivAnim'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'setTvClose'");
    target.tvClose = finder.castView(view, R.id.tv_close, "field 'tvClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setTvClose();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_type_tips, "field 'tvTypeTips'");
    target.tvTypeTips = finder.castView(view, R.id.tv_type_tips, "field 'tvTypeTips'");
    view = finder.findRequiredView(source, R.id.linear_tips, "field 'linearTips'");
    target.linearTips = finder.castView(view, R.id.linear_tips, "field 'linearTips'");
  }

  /**
   * Only the fields are cleared; the listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.tv = null;
    target.tvCash = null;
    target.ivCall = null;
    target.ivAnim = null;
    target.tvClose = null;
    target.tvTypeTips = null;
    target.linearTips = null;
  }
}
