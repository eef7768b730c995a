/*
 * Connects RescuedActivity to its layout. bind looks up each view by id, casts it into the
 * matching activity field, and gives five views (iv_photo, real_photo, bt_time, iv_location,
 * iv_phone) a DebouncingOnClickListener that forwards the tap to the activity's matching set
 * method. unbind clears the nine view fields so the activity stops holding them after teardown;
 * the click listeners stay on the views. Every lookup goes through findRequiredView, so bind
 * expects all ten ids to exist in the inflated layout.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;
import com.brivanor.banya.view.RescuingSlidingDrawerUp;
import com.baidu.mapapi.map.MapView;

public class RescuedActivity$$ViewBinder<T extends RescuedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument is the description ButterKnife puts into its error if the id is missing;
    // castView then converts the plain View to the field's declared type.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.sliding, "field 'sliding'");
    target.sliding = finder.castView(view, R.id.sliding, "field 'sliding'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'setIvPhoto'");
    target.ivPhoto = finder.castView(view, R.id.iv_photo, "field 'ivPhoto'");
    // The debouncing listener collapses rapid repeated taps, so the activity method runs once
    // rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.real_photo, "field 'realPhoto' and method 'setRealPhoto'");
    target.realPhoto = finder.castView(view, R.id.real_photo, "field 'realPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setRealPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_time, "field 'btTime' and method 'setBtTime'");
    target.btTime = finder.castView(view, R.id.bt_time, "field 'btTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBtTime();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'setIvLocation'");
    target.ivLocation = finder.castView(view, R.id.iv_location, "field 'ivLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.real_rescue_complete, "field 'realRescueComplete'");
    target.realRescueComplete = finder.castView(view, R.id.real_rescue_complete, "field 'realRescueComplete'");
    view = finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
    target.ivBackground = finder.castView(view, R.id.iv_background, "field 'ivBackground'");
    view = finder.findRequiredView(source, R.id.iv_navi, "field 'ivNavi'");
    target.ivNavi = finder.castView(view, R.id.iv_navi, "field 'ivNavi'");
    // iv_phone gets only a click binding and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_phone, "method 'setIvPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvPhone();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mapView = null;
    target.sliding = null;
    target.ivPhoto = null;
    target.realPhoto = null;
    target.btTime = null;
    target.ivLocation = null;
    target.realRescueComplete = null;
    target.ivBackground = null;
    target.ivNavi = null;
  }
}
