/*
 * Connects a RescuingActivity's view fields and click handlers to views in its layout. bind looks
 * up each id in source through the finder and casts the view into the matching field. For
 * clickable ids it also installs a DebouncingOnClickListener that calls the activity's method.
 * unbind only clears the fields again. bind must run after the layout is in place.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

/**
 * ButterKnife binds each annotated field and click method by view id. findRequiredView throws if
 * the layout has no view with that id.
 */
public class RescuingActivity$$ViewBinder<T extends RescuingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes only into the exception message, where it names what needed this
    // id.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    // castView casts to the field's declared type; a view of another type fails here with a
    // message naming the field.
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
    target.tvCarType = finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.sliding, "field 'sliding'");
    target.sliding = finder.castView(view, R.id.sliding, "field 'sliding'");
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'setIvPhone'");
    target.ivPhone = finder.castView(view, R.id.iv_phone, "field 'ivPhone'");
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap does
    // not call setIvPhone twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_navi, "field 'ivNavi'");
    target.ivNavi = finder.castView(view, R.id.iv_navi, "field 'ivNavi'");
    view = finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
    target.ivBackground = finder.castView(view, R.id.iv_background, "field 'ivBackground'");
    view = finder.findRequiredView(source, R.id.iv_description, "field 'ivDescription' and method 'click'");
    target.ivDescription = finder.castView(view, R.id.iv_description, "field 'ivDescription'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // click receives the tapped view, while the other handlers here take no arguments.
        target.click(p0);
      }
    });
    // bt_time and iv_location_down have click methods but no fields, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.bt_time, "method 'setBtTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBtTime();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_location_down, "method 'setIvLocationDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvLocationDown();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay on their views and still refer
    // to target.
    target.mapView = null;
    target.tvCarType = null;
    target.tvTime = null;
    target.sliding = null;
    target.ivPhone = null;
    target.ivNavi = null;
    target.ivBackground = null;
    target.ivDescription = null;
  }
}
