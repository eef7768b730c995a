/*
 * Wires the real_setting view of SetBackRunTipsActivity to its setRealSetting method through a
 * debouncing click listener; unbind has nothing to clear because no fields are bound.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class SetBackRunTipsActivity$$ViewBinder<T extends SetBackRunTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.real_setting, "method 'setRealSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setRealSetting();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
