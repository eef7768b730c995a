/*
 * Binds the drawer's twenty annotated view fields and clears them again. bind looks up each one by
 * resource id in the source, and unbind sets the same twenty fields back to null. ButterKnife.bind
 * on the drawer reaches this class, so it runs inside the drawer's constructor before any touch
 * listener or text is set. Both methods must stay in step with the drawer's @Bind fields, so a
 * field added there needs one line in each.
 */
package com.brivanor.banya.view;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class ListenOrderSlidingDrawerUp$$ViewBinder<T extends ListenOrderSlidingDrawerUp> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error that names the quoted field when the id is absent from
    // the source, so a layout missing any of these ids stops binding at that line. castView then
    // casts to the field's declared type, so an id whose view has another class fails there
    // instead. The source is the layout the drawer inflated.
    View view;
    view = finder.findRequiredView(source, R.id.rescueType, "field 'rescueType'");
    target.rescueType = finder.castView(view, R.id.rescueType, "field 'rescueType'");
    view = finder.findRequiredView(source, R.id.tvHave, "field 'tvHave'");
    target.tvHave = finder.castView(view, R.id.tvHave, "field 'tvHave'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.rlTitle, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rlTitle, "field 'rlTitle'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.iv_tips, "field 'ivTips'");
    target.ivTips = finder.castView(view, R.id.iv_tips, "field 'ivTips'");
    view = finder.findRequiredView(source, R.id.tvKM, "field 'tvKM'");
    target.tvKM = finder.castView(view, R.id.tvKM, "field 'tvKM'");
    view = finder.findRequiredView(source, R.id.tvLocation, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tvLocation, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.llLocation, "field 'llLocation'");
    target.llLocation = finder.castView(view, R.id.llLocation, "field 'llLocation'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.bottomLine = finder.castView(view, R.id.bottom_line, "field 'bottomLine'");
    view = finder.findRequiredView(source, R.id.tvCatType, "field 'tvCatType'");
    target.tvCatType = finder.castView(view, R.id.tvCatType, "field 'tvCatType'");
    view = finder.findRequiredView(source, R.id.tvTypeNumber, "field 'tvTypeNumber'");
    target.tvTypeNumber = finder.castView(view, R.id.tvTypeNumber, "field 'tvTypeNumber'");
    view = finder.findRequiredView(source, R.id.tvSubscribe, "field 'tvSubscribe'");
    target.tvSubscribe = finder.castView(view, R.id.tvSubscribe, "field 'tvSubscribe'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.appointment, "field 'appointment'");
    target.appointment = finder.castView(view, R.id.appointment, "field 'appointment'");
    view = finder.findRequiredView(source, R.id.real_content, "field 'realContent'");
    target.realContent = finder.castView(view, R.id.real_content, "field 'realContent'");
    view = finder.findRequiredView(source, R.id.iv_up, "field 'ivUp'");
    target.ivUp = finder.castView(view, R.id.iv_up, "field 'ivUp'");
    view = finder.findRequiredView(source, R.id.tv_up, "field 'tvUp'");
    target.tvUp = finder.castView(view, R.id.tv_up, "field 'tvUp'");
    view = finder.findRequiredView(source, R.id.drawerUp, "field 'drawerUp'");
    target.drawerUp = finder.castView(view, R.id.drawerUp, "field 'drawerUp'");
  }

  @Override
  public void unbind(T target) {
    // Reverses bind field for field, leaving every bound reference null. It does not detach the
    // touch listeners the drawer set on realContent and drawerUp.
    target.rescueType = null;
    target.tvHave = null;
    target.tvPrice = null;
    target.rlTitle = null;
    target.line = null;
    target.ivTips = null;
    target.tvKM = null;
    target.tvLocation = null;
    target.llLocation = null;
    target.tvStatus = null;
    target.bottomLine = null;
    target.tvCatType = null;
    target.tvTypeNumber = null;
    target.tvSubscribe = null;
    target.tvTime = null;
    target.appointment = null;
    target.realContent = null;
    target.ivUp = null;
    target.tvUp = null;
    target.drawerUp = null;
  }
}
