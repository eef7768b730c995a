/*
 * Binds the WebView and progress bar of AccountRuleActivity for ButterKnife, and each lookup
 * requires the view to exist. Unbind sets both fields back to null, which is why the progress
 * callback checks for null.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class AccountRuleActivity$$ViewBinder<T extends AccountRuleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.webview = null;
    target.progress = null;
  }
}
