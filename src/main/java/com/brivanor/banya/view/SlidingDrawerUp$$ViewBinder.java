/*
 * Wires the four child views of a SlidingDrawerUp to its fields. bind looks up each required id
 * inside source, casts it to the field's type and assigns it, throwing an exception naming the
 * field if the id is missing. unbind nulls the same four fields.
 */
package com.brivanor.banya.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class SlidingDrawerUp$$ViewBinder<T extends SlidingDrawerUp> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.ll_panel, "field 'llPanel'");
    target.llPanel = finder.castView(view, R.id.ll_panel, "field 'llPanel'");
    view = finder.findRequiredView(source, R.id.iv_drawer, "field 'ivDrawer'");
    target.ivDrawer = finder.castView(view, R.id.iv_drawer, "field 'ivDrawer'");
  }

  @Override
  public void unbind(T target) {
    // After this the drawer must not use its bound views.
    target.ivIcon = null;
    target.tvTips = null;
    target.llPanel = null;
    target.ivDrawer = null;
  }
}
