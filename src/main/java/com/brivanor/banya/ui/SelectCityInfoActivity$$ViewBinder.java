/*
 * Connects SelectCityInfoActivity's view fields to its layout: bind looks up the header text view
 * and the list by id and stores them on the target, and unbind nulls both so the target no longer
 * holds the views.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class SelectCityInfoActivity$$ViewBinder<T extends SelectCityInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCityName, "field 'tvCityName'");
    target.tvCityName = finder.castView(view, R.id.tvCityName, "field 'tvCityName'");
    view = finder.findRequiredView(source, R.id.lvCity, "field 'lvCity'");
    target.lvCity = finder.castView(view, R.id.lvCity, "field 'lvCity'");
  }

  @Override public void unbind(T target) {
    target.tvCityName = null;
    target.lvCity = null;
  }
}
