/*
 * Binds the seven TrackActivity view fields to views found by id in the given source, and clears
 * the same fields again on unbind.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class TrackActivity$$ViewBinder<T extends TrackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, and the quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.head_back, "field 'headBack'");
    target.headBack = finder.castView(view, R.id.head_back, "field 'headBack'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_left_time, "field 'tvLeftTime'");
    target.tvLeftTime = finder.castView(view, R.id.tv_left_time, "field 'tvLeftTime'");
    view = finder.findRequiredView(source, R.id.tv_rescuing, "field 'tvRescuing'");
    target.tvRescuing = finder.castView(view, R.id.tv_rescuing, "field 'tvRescuing'");
    view = finder.findRequiredView(source, R.id.tv_right_time, "field 'tvRightTime'");
    target.tvRightTime = finder.castView(view, R.id.tv_right_time, "field 'tvRightTime'");
    view = finder.findRequiredView(source, R.id.tv_rescuing_time, "field 'tvRescuingTime'");
    target.tvRescuingTime = finder.castView(view, R.id.tv_rescuing_time, "field 'tvRescuingTime'");
  }

  /**
   * Nulls every field that bind set, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.headBack = null;
    target.tvTime = null;
    target.tvLeftTime = null;
    target.tvRescuing = null;
    target.tvRightTime = null;
    target.tvRescuingTime = null;
  }
}
