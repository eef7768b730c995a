/*
 * Connects NewGrabActivity's thirteen view fields to the views with matching ids in the given
 * source, and sends clicks on the close and grab images to setIvClose and setIvGrab through
 * debouncing listeners. unbind nulls the same thirteen fields, so it belongs after bind, and the
 * activity must not touch these views once it has run.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class NewGrabActivity$$ViewBinder<T extends NewGrabActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required: if an id is missing, the finder fails with the quoted
   * description instead of leaving a null field, so the layout must hold all thirteen ids.
   * castView then casts to the declared field type, such as TextSwitcher for tvCount.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDistance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tvDistance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'setIvClose'");
    target.ivClose = finder.castView(view, R.id.ivClose, "field 'ivClose'");
    // The debouncing listener collapses rapid repeated taps into one call, so a fast double tap on
    // close does not run setIvClose twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setIvClose();
        }
      });
    view = finder.findRequiredView(source, R.id.tvOrderType, "field 'tvOrderType'");
    target.tvOrderType = finder.castView(view, R.id.tvOrderType, "field 'tvOrderType'");
    view = finder.findRequiredView(source, R.id.tvOilType, "field 'tvOilType'");
    target.tvOilType = finder.castView(view, R.id.tvOilType, "field 'tvOilType'");
    // The layout id tv_dispatch is spelled differently from the field tvDispatch; the two are
    // paired here by hand.
    view = finder.findRequiredView(source, R.id.tv_dispatch, "field 'tvDispatch'");
    target.tvDispatch = finder.castView(view, R.id.tv_dispatch, "field 'tvDispatch'");
    view = finder.findRequiredView(source, R.id.tvLocation, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tvLocation, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tvEndLocation, "field 'tvEndLocation'");
    target.tvEndLocation = finder.castView(view, R.id.tvEndLocation, "field 'tvEndLocation'");
    view = finder.findRequiredView(source, R.id.tvCarType, "field 'tvCarType'");
    target.tvCarType = finder.castView(view, R.id.tvCarType, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.ivGrab, "field 'ivGrab' and method 'setIvGrab'");
    target.ivGrab = finder.castView(view, R.id.ivGrab, "field 'ivGrab'");
    // Besides debouncing, ivGrab is also made unclickable by setIvGrab once a grab request has
    // been sent.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setIvGrab();
        }
      });
    view = finder.findRequiredView(source, R.id.tvOrderTop, "field 'tvOrderTop'");
    target.tvOrderTop = finder.castView(view, R.id.tvOrderTop, "field 'tvOrderTop'");
    view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
  }

  /**
   * NewGrabActivity calls this from onDestroy only after remove() has cleared its handler messages
   * and timer, so queued countdown and queue steps are gone before these views are nulled.
   */
  @Override public void unbind(T target) {
    target.tvDistance = null;
    target.ivClose = null;
    target.tvOrderType = null;
    target.tvOilType = null;
    target.tvDispatch = null;
    target.tvLocation = null;
    target.tvEndLocation = null;
    target.tvCarType = null;
    target.linearLayout = null;
    target.ivGrab = null;
    target.tvOrderTop = null;
    target.tvCount = null;
    target.tvDescription = null;
  }
}
