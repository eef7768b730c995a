/*
 * Binds MyWalletDetailsActivity's pull list and empty-state stub by id, failing if either is
 * missing, and clears both fields on unbind.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class MyWalletDetailsActivity$$ViewBinder<T extends com.brivanor.banya.ui.MyWalletDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.viewStub, "field 'viewStub'");
    target.viewStub = finder.castView(view, R.id.viewStub, "field 'viewStub'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.viewStub = null;
  }
}
