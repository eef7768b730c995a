/*
 * Binds RescueTipsActivity's checkBox field and wires the iv_close view, which has no field, to
 * setIvClose through a debouncing listener; unbind clears checkBox only.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class RescueTipsActivity$$ViewBinder<T extends RescueTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    // iv_close is looked up only to attach the listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'setIvClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvClose();
      }
    });
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
  }
}
