/*
 * Binds the version TextView into AboutUsActivity for ButterKnife, fails if the layout lacks that
 * id, and clears the field on unbind.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aboutus_version, "field 'aboutusVersion'");
    target.aboutusVersion = finder.castView(view, R.id.aboutus_version, "field 'aboutusVersion'");
  }

  @Override public void unbind(T target) {
    target.aboutusVersion = null;
  }
}
