/*
 * Copies each view that the year-and-month picker uses from an inflated layout into the matching
 * field of a DialogSelectTime target, and clears those fields again. bind looks up each of the
 * eight views by resource id in the given source, casts it to the field's declared type and
 * assigns it. unbind sets the same eight fields back to null. ButterKnife.bind on a
 * DialogSelectTime reaches this binder, so the picker's layout must contain every one of these
 * ids, or binding fails.
 */
package com.brivanor.banya.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class DialogSelectTime$$ViewBinder<T extends com.brivanor.banya.util.DialogSelectTime> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the given field text when the id is missing,
    // so binding stops at the first absent view.
    view = finder.findRequiredView(source, R.id.linear_add_year, "field 'linearAddYear'");
    target.linearAddYear = finder.castView(view, R.id.linear_add_year, "field 'linearAddYear'");
    view = finder.findRequiredView(source, R.id.linear_add_month, "field 'linearAddMonth'");
    target.linearAddMonth = finder.castView(view, R.id.linear_add_month, "field 'linearAddMonth'");
    view = finder.findRequiredView(source, R.id.tv_year_item, "field 'tvYearItem'");
    target.tvYearItem = finder.castView(view, R.id.tv_year_item, "field 'tvYearItem'");
    view = finder.findRequiredView(source, R.id.tv_month_item, "field 'tvMonthItem'");
    target.tvMonthItem = finder.castView(view, R.id.tv_month_item, "field 'tvMonthItem'");
    view = finder.findRequiredView(source, R.id.linear_reduce_year, "field 'linearReduceYear'");
    target.linearReduceYear = finder.castView(view, R.id.linear_reduce_year, "field 'linearReduceYear'");
    view = finder.findRequiredView(source, R.id.linear_reduce_month, "field 'linearReduceMonth'");
    target.linearReduceMonth = finder.castView(view, R.id.linear_reduce_month, "field 'linearReduceMonth'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure'");
    target.tvSure = finder.castView(view, R.id.tv_sure, "field 'tvSure'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the target drop its references to the views after the dialog is
    // done.
    target.linearAddYear = null;
    target.linearAddMonth = null;
    target.tvYearItem = null;
    target.tvMonthItem = null;
    target.linearReduceYear = null;
    target.linearReduceMonth = null;
    target.tvCancel = null;
    target.tvSure = null;
  }
}
