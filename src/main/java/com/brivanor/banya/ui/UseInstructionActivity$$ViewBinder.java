/*
 * Binds the four UseInstructionActivity view fields to views found by id in the given source, and
 * clears them on unbind.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class UseInstructionActivity$$ViewBinder<T extends UseInstructionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.linear, "field 'linear'");
    target.linear = finder.castView(view, R.id.linear, "field 'linear'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.linear_more, "field 'linearMore'");
    target.linearMore = finder.castView(view, R.id.linear_more, "field 'linearMore'");
  }

  /**
   * Nulls each bound field; UseInstructionActivity calls this through ButterKnife.unbind in
   * onDestroy.
   */
  @Override public void unbind(T target) {
    target.webview = null;
    target.linear = null;
    target.progress = null;
    target.linearMore = null;
  }
}
