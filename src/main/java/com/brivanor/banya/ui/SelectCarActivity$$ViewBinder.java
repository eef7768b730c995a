/*
 * Wires the views of a SelectCarActivity layout into that activity's fields. bind looks up each
 * required view by id through the ButterKnife Finder, casts it to the field's type and stores it.
 * unbind sets the same eleven fields back to null. The tvPadding view also gets a click listener
 * that calls the target's setLL, so that click works only after bind has run.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class SelectCarActivity$$ViewBinder<T extends SelectCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is missing from source, so a layout
    // without any of these ids fails here at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tvPrompt, "field 'tvPrompt'");
    target.tvPrompt = finder.castView(view, R.id.tvPrompt, "field 'tvPrompt'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
    // One view serves both a field and a click handler, so the description names both, and the
    // listener is attached before the local view is reused for the next id.
    view = finder.findRequiredView(source, R.id.tvPadding, "field 'tvPadding' and method 'setLL'");
    target.tvPadding = finder.castView(view, R.id.tvPadding, "field 'tvPadding'");
    // DebouncingOnClickListener lets only one of several taps arriving back to back reach doClick,
    // so a burst of taps calls setLL once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setLL();
        }
      });
    view = finder.findRequiredView(source, R.id.llDataEmpty, "field 'llDataEmpty'");
    target.llDataEmpty = finder.castView(view, R.id.llDataEmpty, "field 'llDataEmpty'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.llLoadError, "field 'llLoadError'");
    target.llLoadError = finder.castView(view, R.id.llLoadError, "field 'llLoadError'");
    view = finder.findRequiredView(source, R.id.rlShow, "field 'rlShow'");
    target.rlShow = finder.castView(view, R.id.rlShow, "field 'rlShow'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.real_tips, "field 'realTips'");
    target.realTips = finder.castView(view, R.id.real_tips, "field 'realTips'");
  }

  /**
   * Only the fields are cleared; the click listener stays set on the tvPadding view itself.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.tvPrompt = null;
    target.tvMessage = null;
    target.tvPadding = null;
    target.llDataEmpty = null;
    target.tvAdd = null;
    target.llLoadError = null;
    target.rlShow = null;
    target.webview = null;
    target.ivClose = null;
    target.realTips = null;
  }
}
