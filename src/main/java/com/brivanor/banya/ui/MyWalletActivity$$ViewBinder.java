/*
 * Binds MyWalletActivity's two amount labels and attaches click handlers to two other views; bind
 * fails if any of the four ids is missing from the layout.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class MyWalletActivity$$ViewBinder<T extends com.brivanor.banya.ui.MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvAcount, "field 'tvAcount'");
    target.tvAcount = finder.castView(view, R.id.tvAcount, "field 'tvAcount'");
    view = finder.findRequiredView(source, R.id.tvMonthAcount, "field 'tvMonthAcount'");
    target.tvMonthAcount = finder.castView(view, R.id.tvMonthAcount, "field 'tvMonthAcount'");
    view = finder.findRequiredView(source, R.id.tvAcountPoint, "method 'setTvAcountPoint'");
    // The debouncing listener drops further clicks that arrive before the first one is handled, so
    // one tap opens one details screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.setTvAcountPoint();
      }
    });
    view = finder.findRequiredView(source, R.id.tvMonthPoint, "method 'setTvMonthPoint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.setTvMonthPoint();
      }
    });
  }

  /**
   * Clears only the two label fields; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.tvAcount = null;
    target.tvMonthAcount = null;
  }
}
