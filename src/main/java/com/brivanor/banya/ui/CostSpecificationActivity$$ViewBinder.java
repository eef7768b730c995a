/*
 * Connects the 22 annotated view fields of CostSpecificationActivity to views in its layout and
 * releases them again. bind looks up each id in source through the Butter Knife Finder, casts the
 * view to the field's type and stores it straight into the target's package-visible field. unbind
 * sets the same fields to null. ButterKnife.bind and ButterKnife.unbind in the activity drive
 * these two calls, so this list must match the activity's @Bind fields.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

/**
 * T is the activity or a subclass of it, so bind can assign its fields directly without
 * reflection.
 */
public class CostSpecificationActivity$$ViewBinder<T extends com.brivanor.banya.ui.CostSpecificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for all 22 lookups, because each view is only needed until the next cast
    // stores it.
    View view;
    view = finder.findRequiredView(source, R.id.ll_start_fare, "field 'llStartFare'");
    // castView checks the view against the field's type, so a view of another class in the layout
    // fails here with the same field description.
    target.llStartFare = finder.castView(view, R.id.ll_start_fare, "field 'llStartFare'");
    view = finder.findRequiredView(source, R.id.ll_mil, "field 'llMil'");
    target.llMil = finder.castView(view, R.id.ll_mil, "field 'llMil'");
    view = finder.findRequiredView(source, R.id.tv_diku_money, "field 'tvDikuMoney'");
    target.tvDikuMoney = finder.castView(view, R.id.tv_diku_money, "field 'tvDikuMoney'");
    view = finder.findRequiredView(source, R.id.ll_diku, "field 'llDiku'");
    target.llDiku = finder.castView(view, R.id.ll_diku, "field 'llDiku'");
    view = finder.findRequiredView(source, R.id.tv_fulun_money, "field 'tvFulunMoney'");
    target.tvFulunMoney = finder.castView(view, R.id.tv_fulun_money, "field 'tvFulunMoney'");
    view = finder.findRequiredView(source, R.id.ll_fulun, "field 'llFulun'");
    target.llFulun = finder.castView(view, R.id.ll_fulun, "field 'llFulun'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.tv_oil_tips, "field 'tvOilTips'");
    target.tvOilTips = finder.castView(view, R.id.tv_oil_tips, "field 'tvOilTips'");
    view = finder.findRequiredView(source, R.id.tv_diku_tips, "field 'tvDikuTips'");
    target.tvDikuTips = finder.castView(view, R.id.tv_diku_tips, "field 'tvDikuTips'");
    view = finder.findRequiredView(source, R.id.tv_fulun_tips, "field 'tvFulunTips'");
    target.tvFulunTips = finder.castView(view, R.id.tv_fulun_tips, "field 'tvFulunTips'");
    // The snake_case fields follow the same pattern. The description string always repeats the
    // exact field name, so errors point at the right member.
    view = finder.findRequiredView(source, R.id.tv_total_money, "field 'tv_total_money'");
    target.tv_total_money = finder.castView(view, R.id.tv_total_money, "field 'tv_total_money'");
    view = finder.findRequiredView(source, R.id.tv_total_start_money, "field 'tv_total_start_money'");
    target.tv_total_start_money = finder.castView(view, R.id.tv_total_start_money, "field 'tv_total_start_money'");
    view = finder.findRequiredView(source, R.id.tv_total_mil_money, "field 'tv_total_mil_money'");
    target.tv_total_mil_money = finder.castView(view, R.id.tv_total_mil_money, "field 'tv_total_mil_money'");
    view = finder.findRequiredView(source, R.id.tv_total_oil_money, "field 'tv_total_oil_money'");
    target.tv_total_oil_money = finder.castView(view, R.id.tv_total_oil_money, "field 'tv_total_oil_money'");
    view = finder.findRequiredView(source, R.id.tv_total_mil, "field 'tv_total_mil'");
    target.tv_total_mil = finder.castView(view, R.id.tv_total_mil, "field 'tv_total_mil'");
    view = finder.findRequiredView(source, R.id.tv_total_time, "field 'tv_total_time'");
    target.tv_total_time = finder.castView(view, R.id.tv_total_time, "field 'tv_total_time'");
    // The activity switches between llLoadError and ll_all to show either the retry view or the
    // loaded data.
    view = finder.findRequiredView(source, R.id.llLoadError, "field 'llLoadError'");
    target.llLoadError = finder.castView(view, R.id.llLoadError, "field 'llLoadError'");
    view = finder.findRequiredView(source, R.id.ll_all, "field 'll_all'");
    target.ll_all = finder.castView(view, R.id.ll_all, "field 'll_all'");
    view = finder.findRequiredView(source, R.id.ll_oil, "field 'll_oil'");
    target.ll_oil = finder.castView(view, R.id.ll_oil, "field 'll_oil'");
    // Adding a field to the activity needs a matching lookup pair here and a matching line in
    // unbind.
    view = finder.findRequiredView(source, R.id.ll_trailer, "field 'll_trailer'");
    target.ll_trailer = finder.castView(view, R.id.ll_trailer, "field 'll_trailer'");
    view = finder.findRequiredView(source, R.id.tv_trailer, "field 'tv_trailer'");
    target.tv_trailer = finder.castView(view, R.id.tv_trailer, "field 'tv_trailer'");
  }

  @Override
  public void unbind(T target) {
    target.llStartFare = null;
    target.llMil = null;
    target.tvDikuMoney = null;
    target.llDiku = null;
    target.tvFulunMoney = null;
    target.llFulun = null;
    target.llBottom = null;
    target.tvAdd = null;
    target.tvOilTips = null;
    target.tvDikuTips = null;
    target.tvFulunTips = null;
    target.tv_total_money = null;
    target.tv_total_start_money = null;
    target.tv_total_mil_money = null;
    target.tv_total_oil_money = null;
    target.tv_total_mil = null;
    target.tv_total_time = null;
    target.llLoadError = null;
    target.ll_all = null;
    target.ll_oil = null;
    target.ll_trailer = null;
    target.tv_trailer = null;
  }
}
