/*
 * Connects the view fields of CancelledActivity to the views of its inflated layout, and releases
 * them again. bind looks up each view by id in source, casts it to the field's declared type and
 * stores it on target. The submit button also gets a click listener that calls setBtSunmit. unbind
 * nulls the same fields, so after teardown the activity no longer refers to those views.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class CancelledActivity$$ViewBinder<T extends CancelledActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source. The quoted description names the
   * field in that failure message, so each view pair below either binds fully or stops the whole
   * bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.linear1, "field 'linear1'");
    target.linear1 = finder.castView(view, R.id.linear1, "field 'linear1'");
    view = finder.findRequiredView(source, R.id.iv2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.linear2, "field 'linear2'");
    target.linear2 = finder.castView(view, R.id.linear2, "field 'linear2'");
    view = finder.findRequiredView(source, R.id.iv3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.iv3, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.tv3, "field 'tv3'");
    target.tv3 = finder.castView(view, R.id.tv3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.linear3, "field 'linear3'");
    target.linear3 = finder.castView(view, R.id.linear3, "field 'linear3'");
    view = finder.findRequiredView(source, R.id.iv4, "field 'iv4'");
    target.iv4 = finder.castView(view, R.id.iv4, "field 'iv4'");
    view = finder.findRequiredView(source, R.id.tv4, "field 'tv4'");
    target.tv4 = finder.castView(view, R.id.tv4, "field 'tv4'");
    view = finder.findRequiredView(source, R.id.linear4, "field 'linear4'");
    target.linear4 = finder.castView(view, R.id.linear4, "field 'linear4'");
    view = finder.findRequiredView(source, R.id.iv5, "field 'iv5'");
    target.iv5 = finder.castView(view, R.id.iv5, "field 'iv5'");
    view = finder.findRequiredView(source, R.id.tv5, "field 'tv5'");
    target.tv5 = finder.castView(view, R.id.tv5, "field 'tv5'");
    view = finder.findRequiredView(source, R.id.ib_photo, "field 'ibPhoto'");
    target.ibPhoto = finder.castView(view, R.id.ib_photo, "field 'ibPhoto'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.real_photo, "field 'realPhoto'");
    target.realPhoto = finder.castView(view, R.id.real_photo, "field 'realPhoto'");
    view = finder.findRequiredView(source, R.id.linear5, "field 'linear5'");
    target.linear5 = finder.castView(view, R.id.linear5, "field 'linear5'");
    // This one view is both stored in btSubmit and used as the click source, so its description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'setBtSunmit'");
    target.btSubmit = finder.castView(view, R.id.bt_submit, "field 'btSubmit'");
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread. A quick double tap therefore calls setBtSunmit once and opens a single confirmation
    // dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.setBtSunmit();
        }
      });
  }

  /**
   * Clears every field that bind assigned. After this the target must not touch its views; the
   * listener set in bind stays on the button.
   */
  @Override public void unbind(T target) {
    target.iv1 = null;
    target.tv1 = null;
    target.linear1 = null;
    target.iv2 = null;
    target.tv2 = null;
    target.linear2 = null;
    target.iv3 = null;
    target.tv3 = null;
    target.linear3 = null;
    target.iv4 = null;
    target.tv4 = null;
    target.linear4 = null;
    target.iv5 = null;
    target.tv5 = null;
    target.ibPhoto = null;
    target.tvInfo = null;
    target.realPhoto = null;
    target.linear5 = null;
    target.btSubmit = null;
  }
}
