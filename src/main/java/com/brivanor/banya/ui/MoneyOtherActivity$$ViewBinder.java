/*
 * Wires MoneyOtherActivity's view fields to the views in its layout and clears them again. bind
 * looks up each id in the source through the finder and casts the result to the field's type.
 * unbind sets the same eleven fields back to null, so the activity no longer holds the views.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;
import com.brivanor.banya.view.AutoExpandableListView;
import com.brivanor.banya.view.refresh.PullToRefreshLayout;

public class MoneyOtherActivity$$ViewBinder<T extends MoneyOtherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView gets a description string that names the field, and the finder uses it to
   * report an id missing from source. castView then converts the found view to the declared field
   * type. Each line pair repeats this find-then-cast step for one field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cen, "field 'tvCen'");
    target.tvCen = finder.castView(view, R.id.tv_cen, "field 'tvCen'");
    view = finder.findRequiredView(source, R.id.pull_icon, "field 'pullIcon'");
    target.pullIcon = finder.castView(view, R.id.pull_icon, "field 'pullIcon'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    view = finder.findRequiredView(source, R.id.head_contentLayout, "field 'headContentLayout'");
    target.headContentLayout = finder.castView(view, R.id.head_contentLayout, "field 'headContentLayout'");
    view = finder.findRequiredView(source, R.id.head_view, "field 'headView'");
    target.headView = finder.castView(view, R.id.head_view, "field 'headView'");
    view = finder.findRequiredView(source, R.id.tv_all_money, "field 'tvAllMoney'");
    target.tvAllMoney = finder.castView(view, R.id.tv_all_money, "field 'tvAllMoney'");
    view = finder.findRequiredView(source, R.id.tv_month_money, "field 'tvMonthMoney'");
    target.tvMonthMoney = finder.castView(view, R.id.tv_month_money, "field 'tvMonthMoney'");
    view = finder.findRequiredView(source, R.id.linear_head, "field 'linearHead'");
    target.linearHead = finder.castView(view, R.id.linear_head, "field 'linearHead'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.loadmore_view, "field 'loadmoreView'");
    target.loadmoreView = finder.castView(view, R.id.loadmore_view, "field 'loadmoreView'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  /**
   * Called through ButterKnife.unbind from the activity's onDestroy. After it, any use of these
   * fields before a new bind sees null.
   */
  @Override
  public void unbind(T target) {
    target.tvCen = null;
    target.pullIcon = null;
    target.stateTv = null;
    target.headContentLayout = null;
    target.headView = null;
    target.tvAllMoney = null;
    target.tvMonthMoney = null;
    target.linearHead = null;
    target.listView = null;
    target.loadmoreView = null;
    target.refreshView = null;
  }
}
