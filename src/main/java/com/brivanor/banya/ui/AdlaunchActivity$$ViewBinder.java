/*
 * Binds the ad image and close button of AdlaunchActivity for ButterKnife, and wires their clicks
 * to setIv and setIvClose through debouncing listeners that ignore rapid repeat clicks. Unbind
 * sets both fields to null, which the activity's image callback checks before touching the views.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class AdlaunchActivity$$ViewBinder<T extends AdlaunchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv' and method 'setIv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIv();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'setIvClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvClose();
      }
    });
  }

  @Override public void unbind(T target) {
    target.iv = null;
    target.ivClose = null;
  }
}
