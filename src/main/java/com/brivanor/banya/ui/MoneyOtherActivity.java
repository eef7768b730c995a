/*
 * Shows the wallet entries for one month as an expandable list, grouped by the date string
 * DateUtil derives from each entry's finish_time, with this month's and overall totals above it.
 * onCreate binds the views, wires the month picker, the list and pull-to-refresh, then sends the
 * first GETDATA request. Replies come back to onSuccess or onError tagged GETDATA, REFRESH or
 * MORE, and groupData folds each page into the shared groupList, map and childList that the
 * adapter draws. A refresh or a month change resets page to 1 and clears those collections, while
 * a load-more raises page and appends. After a refresh or load-more reply, a handler message ends
 * the pull animation.
 */
package com.brivanor.banya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.MoneyExAdapter;
import com.brivanor.banya.bean.MyWalletsDetails;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DialogSelectTime;
import com.brivanor.banya.util.SortComparator;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.view.AutoExpandableListView;
import com.brivanor.banya.view.refresh.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeMap;

public class MoneyOtherActivity extends BaseActivity implements OnHeadClick,HttpCallBack,PullToRefreshLayout.OnRefreshListener {

    @Bind(R.id.tv_cen)
    TextView tvCen;
    @Bind(R.id.pull_icon)
    ImageView pullIcon;
    @Bind(R.id.state_tv)
    TextView stateTv;
    @Bind(R.id.head_contentLayout)
    RelativeLayout headContentLayout;
    @Bind(R.id.head_view)
    RelativeLayout headView;
    @Bind(R.id.tv_all_money)
    TextView tvAllMoney;
    @Bind(R.id.tv_month_money)
    TextView tvMonthMoney;
    @Bind(R.id.linear_head)
    LinearLayout linearHead;
    @Bind(R.id.listView)
    AutoExpandableListView listView;
    @Bind(R.id.loadmore_view)
    RelativeLayout loadmoreView;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;
    /**
     * One-based page number sent with each request. onRefresh and a month change reset it to 1,
     * onLoadMore raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    private String TAG = getClass().getSimpleName();

    private MyWalletsDetails bean;
    private MoneyExAdapter adapter;

    /**
     * Entries per group key, in the order keys were first seen. As a LinkedHashMap its iteration
     * order matches groupList, which groupData relies on when it rebuilds childList.
     */
    private LinkedHashMap<String, ArrayList<MyWalletsDetails.MyWalletsDetail>> map = new LinkedHashMap<String, ArrayList<MyWalletsDetails.MyWalletsDetail>>();
    private ArrayList<String> groupList = new ArrayList<String>();
    /**
     * childList.get(i) holds the entries of groupList.get(i). The child-click handler indexes it
     * with the adapter's group and child positions.
     */
    private ArrayList<ArrayList<MyWalletsDetails.MyWalletsDetail>> childList = new ArrayList<>();
    private DialogSelectTime dialog;
    /**
     * Selected month in yyyy-MM form, sent as the month parameter. It starts as the current month.
     */
    private String dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_other);
        ButterKnife.bind(this);
        initHead();
        initData();
    }

    private void initHead() {
        setTitle("我的钱包");
        setOnHeadClick(this);
        http.setHttpCallBack(this);
        refreshView.setOnRefreshListener(this);
        // Formats the current month like the month parameter. The part after the dash is the
        // two-digit month, so the fifth month reads 05月 in the header.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        dateStr = sdf.format(date);
        String nowMonth = dateStr.split("-")[1];
        tv_month.setText(nowMonth+"月");
        tv_month.setVisibility(View.VISIBLE);
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused afterwards.
                if (dialog == null) {
                    dialog = new DialogSelectTime(MoneyOtherActivity.this);
                    dialog.setCallBack(new DialogSelectTime.CallBack() {
                        @Override
                        public void back(String year, String month) {
                            // Strips the 年 and 月 suffixes from the picked labels and joins the
                            // parts with a dash to form the month parameter.
                            dateStr = year.replace("年", "") + "-" + month.replace("月", "");
                            Log.e(TAG, "back: " + dateStr);
                            tv_month.setText(month);
                            page = 1;
                            // Empties the list on screen before the new month's GETDATA request,
                            // so the old month's entries are not shown while it loads. That reply
                            // then replaces the adapter.
                            groupList.clear();
                            map.clear();
                            childList.clear();
                            adapter.notify(groupList, childList);
                            http.postStringParams(GETDATA, "https://www.app.example/Apiv/Driver/Wallet/", getWalletParams());
                        }
                    });
                }
                dialog.showDialog();
            }
        });

        // An empty adapter until the first reply, so that a refresh or load-more after a failed
        // first load has one to fill.
        adapter = new MoneyExAdapter(this, groupList, childList);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(MoneyOtherActivity.this, NewRescueInfoActivity.class);
                //标志,jpush
                intent.putExtra("flag", "jpush");
                // Finds the tapped entry through the same group and child indices the adapter
                // uses. Returning false leaves the click unconsumed.
                intent.putExtra("order", childList.get(groupPosition).get(childPosition).id);
                startActivity(intent);
                return false;
            }
        });
    }

    private void initData() {
        // The first load goes through postStringParams, whereas refresh and load-more use
        // postStringParamsNoDialog.
        http.postStringParams(GETDATA, "https://www.app.example/Apiv/Driver/Wallet/", getWalletParams());
    }

    @Override
    public void onError(Exception e, int resquest) {
        ToastUtils.showToast(this, "获取数据失败");
        // A failed refresh or load-more ends its pull as a reply does (1: the head reads 刷新失败);
        // the page a load-more did not get is asked for again by the next one.
        if (resquest == REFRESH) {
            refreshView.refreshFinish(1);
        } else if (resquest == MORE) {
            page -= 1;
            refreshView.loadmoreFinish(1);
        }
    }

    /**
     * Parses every reply into bean and branches on the request code it was sent with.
     */
    @Override
    public void onSuccess(String response, int resquest) {
        Log.e(TAG, "onSuccess: " + response);
        switch (resquest) {
            case GETDATA:
                // GETDATA does not clear the collections itself: on first load they are empty, and
                // a month change clears them before sending. It then sets a new adapter, so every
                // group starts collapsed and getCount equals the group count for the expand loop.
                bean = gson.fromJson(response, MyWalletsDetails.class);
                if (bean.data != null) {
                    // A month without entries may come without a list.
                    if (bean.data.list != null) {
                        groupData(bean.data.list);
                    }
                    adapter = new MoneyExAdapter(this, groupList, childList);
                    listView.setAdapter(adapter);
                    int groupCount = listView.getCount();
                    for (int i = 0; i < groupCount; i++) {
                        listView.expandGroup(i);
                    }
                    tvMonthMoney.setText(bean.data.this_month_income);
                    tvAllMoney.setText(bean.data.income_sum);

                } else {
                    // A reply without data shows the server's info text, and the list stays as it
                    // was.
                    ToastUtils.showToast(this, bean.info);
                }

                break;
            case REFRESH:
                bean = gson.fromJson(response, MyWalletsDetails.class);
                // Only a reply that carries a list replaces the collections. Otherwise the old
                // entries stay and the server's info is shown.
                if (bean.data != null && bean.data.list != null) {
                    groupList.clear();
                    map.clear();
                    childList.clear();
                    groupData(bean.data.list);
                    adapter.notify(groupList, childList);
                    tvMonthMoney.setText(bean.data.this_month_income);
                    tvAllMoney.setText(bean.data.income_sum);
                } else {
                    ToastUtils.showToast(this, bean.info);
                }

                // Ends the pull-down through the handler, whose GETDATA case calls refreshFinish
                // with SUCCEED. This runs whether or not the reply had data.
                handler.sendEmptyMessageDelayed(GETDATA, 0);
                break;
            case MORE:
                bean = gson.fromJson(response, MyWalletsDetails.class);
                // Only childList is cleared here. groupList and map keep the earlier pages,
                // groupData appends the new entries to them and then rebuilds childList from every
                // map value. Example: with groups A and B loaded, a page holding entries for B and
                // C adds to B's list and creates group C, and childList becomes [A, B, C].
                if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                    childList.clear();
                    groupData(bean.data.list);
                    adapter.notify(groupList, childList);
                    // Opens any group not yet expanded, including groups this page added. An
                    // exception in this loop is only logged.
                    try {
                        int groupCount = listView.getCount();
                        for (int i = 0; i < groupCount; i++) {
                            if (!listView.isGroupExpanded(i)) {
                                listView.expandGroup(i);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onSuccess: " + e.getMessage());
                    }

                } else if (bean.data != null && bean.data.list != null && bean.data.list.size() == 0) {
                    // An empty list on a load-more shows 没有更多数据了.
                    ToastUtils.showToast(this, "没有更多数据了");
                }
                // The handler's REFRESH case calls loadmoreFinish with SUCCEED, ending the
                // pull-up.
                handler.sendEmptyMessageDelayed(REFRESH, 0);

                break;
        }

    }

    /**
     * Sorts the page with SortComparator, which reorders the caller's list in place. Each entry
     * then goes under its date key: a new key is appended to groupList with a fresh list in map,
     * and a known key gets the entry added to its existing list. Finally every map list is
     * appended to childList in key order, so callers clear childList first to keep exactly one
     * list per group.
     */
    private void groupData(ArrayList<MyWalletsDetails.MyWalletsDetail> wallet_list) {
        Comparator comp = new SortComparator();
        Collections.sort(wallet_list, comp);
        int len = wallet_list.size();
        for (int i = 0; i < len; i++) {
            // This local dateStr is the group key and hides the month field inside the loop.
            String dateStr = DateUtil.getTimeForDate(wallet_list.get(i).finish_time);
            if (!groupList.contains(dateStr)) {
                groupList.add(dateStr);
                ArrayList<MyWalletsDetails.MyWalletsDetail> tempList = new ArrayList<>();
                tempList.add(wallet_list.get(i));
                map.put(dateStr, tempList);
            } else {
                ArrayList<MyWalletsDetails.MyWalletsDetail> tempList = map.get(dateStr);
                tempList.add(wallet_list.get(i));
            }
        }

        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            ArrayList<MyWalletsDetails.MyWalletsDetail> tempList = map.get(iterator.next());
            childList.add(tempList);
        }
    }

    /**
     * Request codes for the http calls, returned in onSuccess and onError. The handler reuses
     * GETDATA and REFRESH as message codes for ending a refresh and a load-more.
     */
    private static final int GETDATA = 1 ;
    private static final int REFRESH = 2 ;
    private static final int MORE    = 3 ;

    /**
     * Built with the no-argument constructor while the activity is created, so its messages run on
     * that thread's looper after the current callback returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case GETDATA:
                    refreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                    break;
                case REFRESH:
                    refreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private PullToRefreshLayout pullToRefreshLayout ;
    /**
     * Pull-down: restarts at page 1, and the REFRESH reply replaces the whole list.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
        page = 1;
        http.postStringParamsNoDialog(REFRESH, "https://www.app.example/Apiv/Driver/Wallet/", getWalletParams());
    }

    /**
     * Pull-up: requests the next page, and onError lowers page again if the request fails.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
        page += 1;
        http.postStringParamsNoDialog(MORE, "https://www.app.example/Apiv/Driver/Wallet/", getWalletParams());
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {

    }

    /**
     * Reads page and dateStr at call time, so the reset or raise must happen before this is
     * called. The TreeMap keeps the keys sorted as limit, month, page, user_token, and each page
     * asks for ten entries.
     */
    public TreeMap<String, String> getWalletParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("page", "" + page);
        map.put("limit", "10");
        map.put("month", dateStr);
        return map;
    }

    /**
     * Clears the bound view fields through the generated unbind.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
