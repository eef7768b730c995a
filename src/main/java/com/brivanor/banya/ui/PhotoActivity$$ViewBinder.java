/*
 * Connects PhotoActivity's annotated view fields to the views found in a given source, and
 * releases them again. bind looks up each view id as required, casts it to the field's declared
 * type and stores it on the target. The header-left view also gets a click listener that calls
 * setHeadLeft. unbind nulls each of the eight fields bind set, so the activity stops holding those
 * views.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;
import com.brivanor.banya.view.LazyViewPager;

public class PhotoActivity$$ViewBinder<T extends PhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so every id listed
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.head_title, "field 'headTitle'");
    target.headTitle = finder.castView(view, R.id.head_title, "field 'headTitle'");
    view = finder.findRequiredView(source, R.id.head_left, "field 'headLeft' and method 'setHeadLeft'");
    target.headLeft = finder.castView(view, R.id.head_left, "field 'headLeft'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap calls setHeadLeft once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setHeadLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.head, "field 'head'");
    target.head = finder.castView(view, R.id.head, "field 'head'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_offest, "field 'tvOffest'");
    target.tvOffest = finder.castView(view, R.id.tv_offest, "field 'tvOffest'");
    view = finder.findRequiredView(source, R.id.real_bottom, "field 'realBottom'");
    target.realBottom = finder.castView(view, R.id.real_bottom, "field 'realBottom'");
  }

  /**
   * Clears the same eight fields bind assigned; the click listener set on head_left is not
   * removed.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.headTitle = null;
    target.headLeft = null;
    target.head = null;
    target.tvTime = null;
    target.tvAddress = null;
    target.tvOffest = null;
    target.realBottom = null;
  }
}
