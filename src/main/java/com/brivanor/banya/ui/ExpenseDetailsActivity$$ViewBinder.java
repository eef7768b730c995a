/*
 * Wires the expense-details screen's nine widget fields to views looked up by resource id, and
 * clears them again. bind runs inside ButterKnife.bind, so every field is set before onCreate
 * continues past that call. unbind nulls the same nine fields, so the activity stops holding the
 * view tree after onDestroy.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class ExpenseDetailsActivity$$ViewBinder<T extends ExpenseDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the inflated
    // layout, so every listed id must exist in activity_expense_details. castView then converts
    // the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_cash, "field 'tvCash'");
    target.tvCash = finder.castView(view, R.id.tv_cash, "field 'tvCash'");
    view = finder.findRequiredView(source, R.id.rl_cash, "field 'rlCash'");
    target.rlCash = finder.castView(view, R.id.rl_cash, "field 'rlCash'");
    view = finder.findRequiredView(source, R.id.linear, "field 'linear'");
    target.linear = finder.castView(view, R.id.linear, "field 'linear'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.iv_tips, "field 'ivTips'");
    target.ivTips = finder.castView(view, R.id.iv_tips, "field 'ivTips'");
    view = finder.findRequiredView(source, R.id.lv_money, "field 'lvMoney'");
    target.lvMoney = finder.castView(view, R.id.lv_money, "field 'lvMoney'");
    view = finder.findRequiredView(source, R.id.lv_distance, "field 'lvDistance'");
    target.lvDistance = finder.castView(view, R.id.lv_distance, "field 'lvDistance'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so a field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.tvCash = null;
    target.rlCash = null;
    target.linear = null;
    target.tvTips = null;
    target.tvAmount = null;
    target.tvMoney = null;
    target.ivTips = null;
    target.lvMoney = null;
    target.lvDistance = null;
  }
}
