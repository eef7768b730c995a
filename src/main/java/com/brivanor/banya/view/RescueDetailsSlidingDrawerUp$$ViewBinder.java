/*
 * Wires the child views of a RescueDetailsSlidingDrawerUp to its fields through the ButterKnife
 * Finder. bind looks up each of thirteen required views by resource id inside source, casts it to
 * the field's declared type and stores it on the target. unbind sets the same thirteen fields back
 * to null. ButterKnife.bind on the drawer is what reaches this class, so the ids here must match
 * the drawer's @Bind fields.
 */
package com.brivanor.banya.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

/**
 * The type parameter lets the same binder serve subclasses of the drawer, because it only touches
 * fields declared on RescueDetailsSlidingDrawerUp.
 */
public class RescueDetailsSlidingDrawerUp$$ViewBinder<T extends RescueDetailsSlidingDrawerUp> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view only until it has been cast and assigned.
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from
    // source, so a layout missing any of these ids makes the drawer's construction fail.
    view = finder.findRequiredView(source, R.id.content_rescue, "field 'realContentRescue'");
    // castView returns the found view typed as the target field, here a RelativeLayout, and uses
    // the same description in its error if the cast fails.
    target.realContentRescue = finder.castView(view, R.id.content_rescue, "field 'realContentRescue'");
    view = finder.findRequiredView(source, R.id.content_oil, "field 'realContentOil'");
    target.realContentOil = finder.castView(view, R.id.content_oil, "field 'realContentOil'");
    view = finder.findRequiredView(source, R.id.tvLocation, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tvLocation, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.tvKM, "field 'tvKM'");
    target.tvKM = finder.castView(view, R.id.tvKM, "field 'tvKM'");
    view = finder.findRequiredView(source, R.id.tvCarType, "field 'tvCarType'");
    target.tvCarType = finder.castView(view, R.id.tvCarType, "field 'tvCarType'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_oil_type, "field 'tvOilType'");
    target.tvOilType = finder.castView(view, R.id.tv_oil_type, "field 'tvOilType'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_money_tips, "field 'tvMoneyTips'");
    target.tvMoneyTips = finder.castView(view, R.id.tv_money_tips, "field 'tvMoneyTips'");
    view = finder.findRequiredView(source, R.id.tv_acount_tips, "field 'tvAcountTips'");
    target.tvAcountTips = finder.castView(view, R.id.tv_acount_tips, "field 'tvAcountTips'");
    view = finder.findRequiredView(source, R.id.tv_order_tips, "field 'tvOrderTips'");
    target.tvOrderTips = finder.castView(view, R.id.tv_order_tips, "field 'tvOrderTips'");
    view = finder.findRequiredView(source, R.id.tv_order_content, "field 'tvOrderContent'");
    target.tvOrderContent = finder.castView(view, R.id.tv_order_content, "field 'tvOrderContent'");
    view = finder.findRequiredView(source, R.id.iv_drawer, "field 'ivDrawer'");
    target.ivDrawer = finder.castView(view, R.id.iv_drawer, "field 'ivDrawer'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the drawer's references to the inflated views, so none of them may
    // be used by the drawer afterwards.
    target.realContentRescue = null;
    target.realContentOil = null;
    target.tvLocation = null;
    target.tvKM = null;
    target.tvCarType = null;
    target.tvTime = null;
    target.tvOilType = null;
    target.tvMoney = null;
    target.tvMoneyTips = null;
    target.tvAcountTips = null;
    target.tvOrderTips = null;
    target.tvOrderContent = null;
    target.ivDrawer = null;
  }
}
