/*
 * Shows the driver's rescue orders in a paged pull-to-refresh list and opens a detail screen for a
 * tapped order. Each request is posted through HttpMethod with a request code, and the answer
 * comes back to onSuccess or onError with that code: GETDATA goes to getData, REFRESH to refresh,
 * ADDMORE to addMore, and RESCUEINFO picks which activity to start. The fields page, datas and oid
 * are shared between the listeners and the response handlers, so page must be set before
 * getOrderListParams builds a request. A page-1 reload starts from onCreate, pull-down, every
 * onPause, the error view, a login broadcast or an EventBus-style event. Four panels (list, load
 * error, login tip, no orders) are switched by the set/show helpers.
 */
package com.brivanor.banya.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.CommonAdapter;
import com.brivanor.banya.adapter.ViewHolder;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.OneRescueInfoBean;
import com.brivanor.banya.bean.RescueInfoNoServiceScore;
import com.brivanor.banya.bean.RescueOrderBean;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.UserInfoUtils;
import com.brivanor.banya.view.GifView;
import com.brivanor.banya.view.PullListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * The activity is its own HTTP callback, click listener, pull-down and scroll-end listener and
 * header handler, so all of these share its fields and run through the methods below.
 */
public class RescueOrderActivity extends BaseActivity implements HttpCallBack, View.OnClickListener, PullListView.OnRefreshListener, PullListView.OnScrollEndListener,OnHeadClick {

    private String TAG = getClass().getSimpleName();
    public PullListView listview;
    /**
     * Request codes are sent with each post and returned to onSuccess and onError. GETDATA,
     * RESCUEINFO, REFRESH and ADDMORE must keep distinct values so the switch in onSuccess can
     * route each response.
     */
    private static final int GETDATA = 0;
    private static final int RESCUEINFO = 7;
    /**
     * Stays null until getData or refresh gets a non-empty first page. getData builds a new
     * instance on every full reload, while refresh reuses an existing one.
     */
    private CommonAdapter<RescueOrderBean.DataEntity> adapter;
    /**
     * This is the page number sent in the next list request. onRefresh and every full reload
     * reset it to 1 and onScrollEnd increments it before posting.
     */
    private int page = 1;
    private static final int REFRESH = 2;
    private static final int ADDMORE = 3;
    public RelativeLayout ll_tips;
    public HttpMethod httpMethod;
    public Gson gson;
    /**
     * Holds the last parsed list response, whichever of the three list handlers parsed it.
     */
    private RescueOrderBean bean;
    public Button btnPublicEmpty;
    public TextView tvTips;
    public boolean isFirst = true;
    /**
     * The list the adapter is built on. getData and refresh clear it before adding page 1, and
     * addMore appends later pages to it.
     */
    private List<RescueOrderBean.DataEntity> datas = new ArrayList<>();
    public GifView gifView;
    public RelativeLayout realLoading;
    /**
     * The withdrawal order id of the row last clicked, or "" when that row has no withdrawal info.
     * The default branch of the RESCUEINFO response passes it to NewRescueInfoActivity. convert
     * also assigns it whenever a row with withdrawal info is bound.
     */
    private String oid = "";
    public LinearLayout llLoadError;
    public LinearLayout llNoRescue;
    /**
     * Arrow icons at the end of the status label: grey by default and orange for an order still
     * waiting for payment.
     */
    private Drawable moreGrey;
    private Drawable moreOrange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_rescue_pager);
        setTitle("救援订单");
        setOnHeadClick(this);
        llNoRescue = (LinearLayout) findViewById(R.id.llNoRescue);
        listview = (PullListView) findViewById(R.id.listview);
        ll_tips = (RelativeLayout) findViewById(R.id.ll_tips);
        btnPublicEmpty = (Button) findViewById(R.id.bt_publish_empty);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        llLoadError = (LinearLayout) findViewById(R.id.llLoadError);
        gifView = (GifView) findViewById(R.id.gifView);
        realLoading = (RelativeLayout) findViewById(R.id.real_loading);
        btnPublicEmpty.setOnClickListener(this);
        llLoadError.setOnClickListener(this);
        gifView.setMovieResource(R.raw.loading6_4);
        // The callback is set before the first post so the response reaches onSuccess. The first
        // load uses the NoDialog variant and relies on the realLoading gif overlay, which both
        // onSuccess and onError hide.
        httpMethod = new HttpMethod(this);
        httpMethod.setHttpCallBack(this);
        gson = new Gson();
        httpMethod.postStringParamsNoDialog(GETDATA, "https://www.rescue-app.example/Apiv/Driver/My_RescueOrder_List/", getOrderListParams());
        listview.setHeaderDividersEnabled(true);
        listview.setOnRefreshListener(this);
        listview.setOnScrollEndListener(this);
        // The receiver reloads page 1 on the "login" action. It is registered here and
        // unregistered in onDestroy, so the two calls must stay paired.
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        registerReceiver(loginReceiver, intentFilter);
        // setCompoundDrawables draws a drawable at its existing bounds, so bounds are set once
        // here. Without them the arrow icons would have zero size.
        moreGrey = getResources().getDrawable(R.mipmap.more_grey);
        moreGrey.setBounds(0, 0, moreGrey.getMinimumWidth(), moreGrey.getMinimumHeight());
        moreOrange = getResources().getDrawable(R.mipmap.more_orange);
        moreOrange.setBounds(0, 0, moreOrange.getMinimumWidth(), moreOrange.getMinimumHeight());
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stored token only the login tip panel is shown, and no request is sent.
        if (TextUtils.isEmpty(getToken())) {
            showLogin(true);
        }
    }

    @Override
    protected void onPause() {
        // Each time the activity leaves the foreground, a pull-down style reload of page 1 is
        // started with the REFRESH code.
        onRefresh();
        super.onPause();
    }

    @Override
    public void onError(Exception error, int resquest) {
        // This runs for every request code, so a failed next-page or details request also replaces
        // the list with the error view, and a pull refresh under way ends.
        showError(true);
        listview.onRefreshComplete();
        if (realLoading != null) {
            realLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result, int resquest) {
        Log.e(TAG, "onSuccess: " + result);
        // The loading overlay is hidden for every successful response before it is dispatched.
        if (realLoading != null) {
            realLoading.setVisibility(View.GONE);
        }
        switch (resquest) {
            case GETDATA:
                getData(result);
                break;
            case REFRESH:
                refresh(result);
                break;
            case ADDMORE:
                // An exception while parsing or applying a next page is only printed. The list
                // keeps its current rows, and onUpRefreshComplete is not reached.
                try {
                    addMore(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case RESCUEINFO:
                Log.e("tag", "orderRescueFragment:" + result);
                try {
                    // order_status picks the screen: "1" opens RescuingActivity, "2" opens
                    // RescuedActivity, and any other value opens NewRescueInfoActivity with oid
                    // and the raw response.
                    OneRescueInfoBean rescueInfoBean = gson.fromJson(result, OneRescueInfoBean.class);
                    switch (rescueInfoBean.data.order_status) {
                        case "1":
                            // For an appointment order with status "1", RescuingActivity opens
                            // only when is_start is "1". For example, is_appointment "1" with
                            // is_start "0" starts no screen.
                            if (rescueInfoBean.data.is_appointment.equals("1")) {
                                if (rescueInfoBean.data.is_start.equals("1")) {
                                    Intent appointmentIntent = new Intent(this, RescuingActivity.class);
                                    appointmentIntent.putExtra("flag", "normal");
                                    appointmentIntent.putExtra("bean", rescueInfoBean.data);
                                    // The "other" extra tells RescuingActivity where the launch
                                    // came from: "fragment" for appointments and "order" for
                                    // immediate orders.
                                    appointmentIntent.putExtra("other", "fragment");
                                    startActivity(appointmentIntent);
                                }
                            } else {
                                Intent rescuing = new Intent(this, RescuingActivity.class);
                                rescuing.putExtra("flag", "normal");
                                rescuing.putExtra("other", "order");
                                rescuing.putExtra("bean", rescueInfoBean.data);
                                startActivity(rescuing);
                            }
                            break;
                        case "2":
                            Intent intent1 = new Intent(this, RescuedActivity.class);
                            intent1.putExtra("flag", "normal");
                            intent1.putExtra("RescueInfo", rescueInfoBean.data);
                            startActivity(intent1);
                            break;
                        default:
                            Intent intent = new Intent(this, NewRescueInfoActivity.class);
                            try {
                                intent.putExtra("oid", oid);
                            } catch (Exception e) {
                            }
                            intent.putExtra("RescueInfo", rescueInfoBean.data);
                            intent.putExtra("response", result);
                            startActivity(intent);
                            break;
                    }
                } catch (Exception e) {
                    Log.e("tag", "onSuccess: " + e.getMessage());
                    RescueInfoNoServiceScore rescueInfoNoServiceScore = gson.fromJson(result, RescueInfoNoServiceScore.class);
                    Intent intent = new Intent(this, NewRescueInfoActivity.class);
                    intent.putExtra("flag", "cancel");
                    intent.putExtra("bean", rescueInfoNoServiceScore);
                    startActivity(intent);
                }

                break;
        }

    }

    /**
     * Full reload of page 1. Status 1 with rows replaces datas and builds a new adapter. Status 1
     * with no rows, or status 0, shows the no-orders panel. Any other status shows the login tip
     * only when no token is stored, and otherwise leaves the views unchanged.
     */
    public void getData(String result) {
        bean = gson.fromJson(result, RescueOrderBean.class);
        if (bean.status == 1) {//json data 情况
            // All four panels are hidden first; one branch below then shows either the list or the
            // no-orders panel.
            showNoRescue(false);
            if (bean.data == null || bean.data.size() <= 0) {
                showNoRescue(true);
            } else {
                // Clearing first keeps a repeated page-1 load from duplicating rows.
                if (datas.size() > 0) datas.clear();
                datas.addAll(bean.data);
                createAdapter();
                listview.setAdapter(adapter);
                setVisable(true);
                // Fewer than 10 rows, the page size sent in getOrderListParams, means this is the last
                // page. The loading footer is then swapped for the end footer.
                if (bean.data.size() < 10) {
                    listview.removeFoot();
                    listview.addEndFoot();
                }
            }
        } else if (bean.status == 0) {//没救援订单
            showNoRescue(true);
        } else {
            if (TextUtils.isEmpty(getToken())) {
                showLogin(true);
            }
        }
    }

    /**
     * Same flow as getData for a pull-down result, except that the pull animation is ended first
     * and an existing adapter is refreshed in place. A status other than 1 changes nothing beyond
     * ending the animation.
     */
    public void refresh(String result) {
        bean = gson.fromJson(result, RescueOrderBean.class);
        listview.onRefreshComplete();
        if (bean.status == 1) {
            if (bean.data == null || bean.data.size() <= 0) {
                showNoRescue(true);
            } else {
                setVisable(true);
                // In this branch data is non-empty, so the clear always runs before the new page
                // is added.
                if (bean.data.size() > 0) datas.clear();
                datas.addAll(bean.data);
                // 首次加载未成功时还没有适配器
                if (adapter == null) {
                    createAdapter();
                    listview.setAdapter(adapter);
                } else {
                    adapter.refresh(datas);
                }
                // The last-page test here uses bean.total, not the row count. For example, total 8
                // swaps in the end footer, while total 25 keeps the loading footer so scrolling
                // can request page 2.
                if (bean.total < 10) {
                    listview.removeFoot();
                    listview.addEndFoot();
                }
            }
        }
    }

    /**
     * Appends the page requested by onScrollEnd. Status 1 branches on bean.total: 0 only shows the
     * end footer; 10 or more appends and keeps the loading footer; 1 to 9 appends and then shows
     * the end footer. Status 0 shows the end footer, and any other status replaces the list with
     * the error view.
     */
    public void addMore(String result) {
        bean = gson.fromJson(result, RescueOrderBean.class);
        if (bean.status == 1) {
            setVisable(true);
            if (bean.total == 0) {
                listview.removeFoot();
                listview.addEndFoot();
            } else if (bean.total > 9) {
                // The same datas list is passed back to the adapter so it redraws with the
                // appended rows. For example, page 3 with total 4 adds four rows and ends paging.
                datas.addAll(bean.data);
                adapter.refresh(datas);
            } else {
                datas.addAll(bean.data);
                adapter.refresh(datas);
                listview.removeFoot();
                listview.addEndFoot();
            }
            // The scroll-up loading state ends only for status 0 or 1; the error branch leaves it
            // running.
            listview.onUpRefreshComplete();
        } else if (bean.status == 0) {
            listview.removeFoot();
            listview.addEndFoot();
            listview.onUpRefreshComplete();
        } else {
            showError(true);
        }
    }

    /**
     * Builds an adapter over datas that uses the row layout. convert is called for each row to set
     * every text and visibility from one DataEntity.
     */
    public void createAdapter() {
        adapter = new CommonAdapter<RescueOrderBean.DataEntity>(
                this,
                datas,
                R.layout.my_rescue_order_item
        ) {
            @Override
            public void convert(ViewHolder viewHolder, final RescueOrderBean.DataEntity value) {
                // Appointment rows show the planned use_time, and other rows show create_time.
                // Both are passed to DateUtil.getTime.
                if (value.is_appointment.equals("1")) {
                    viewHolder.setText(R.id.tv_date, DateUtil.getTime(value.use_time));//用户预计使用时间 时间戳
                } else
                    viewHolder.setText(R.id.tv_date, DateUtil.getTime(value.create_time));
                viewHolder.setText(R.id.tv_small_address, value.county + value.user_address + value.poi_name);
                viewHolder.setText(R.id.tv_car, value.truck_model + "[" + value.user_truck_num + "]");
                LinearLayout ll_item = viewHolder.getView(R.id.ll_item);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap posts a details request with RESCUEINFO and the row id. oid is
                        // stored first so the response handler in onSuccess can read it.
                        TreeMap<String, String> params = new TreeMap<String, String>();
                        params.put("user_token", getToken());
                        params.put("id", value.id);
                        oid = value.withdrawal_info != null ? value.withdrawal_info.oid : "";
                        httpMethod.postStringParams(RESCUEINFO, "https://www.rescue-app.example/Apiv/Driver/RescueOrder_Details/", params);
                    }
                });
                TextView tv_date_status = viewHolder.getView(R.id.tv_date_status);//交易时间
                TextView tv_remaining_time = viewHolder.getView(R.id.tv_remaining_time);//剩余时间
                TextView tv_big_address = viewHolder.getView(R.id.tv_big_address);

                TextView tv_rescue_type_extra = viewHolder.getView(R.id.tv_rescue_type_extra);//事故非事故、有无备胎
                TextView tv_rescue_type = viewHolder.getView(R.id.tv_rescue_type);//换胎拖车显示
                TextView tv_rescue_status_cancel = viewHolder.getView(R.id.tv_rescue_status_cancel);//已取消、客服取消、用户取消

                TextView tv_rescue_status = viewHolder.getView(R.id.tv_rescue_status);//救援中、等待救援、申请中
                final TextView tv_pay = viewHolder.getView(R.id.tv_pay);
                ImageView iv_finish_flag = viewHolder.getView(R.id.iv_finish_flag);
                // tvStatus and tv_rescue_status look up the same view id, so writes through either
                // one change the same label.
                final TextView tvStatus = viewHolder.getView(R.id.tv_rescue_status);
                // The grey arrow and grey text are set before the status switch, which switches to
                // orange only for the waiting-for-payment case, so a reused row does not keep an
                // earlier orange style.
                tvStatus.setCompoundDrawables(null, null, moreGrey, null);
                tvStatus.setTextColor(getResources().getColor(R.color.word_999999));

                try {
                    oid = value.withdrawal_info.oid;
                } catch (Exception e) {
                }
                // The pay label appears only when bill_type, pay_type are both "1" and
                // balance_status is "0". Its text is set only when the withdrawal oid is missing,
                // empty or not "0". With oid "0" the label is visible but its text is left as it
                // was.
                if (value.bill_type.equals("1") && value.pay_type.equals("1")) {
                    if (value.balance_status.equals("0")) {
                        tv_pay.setVisibility(View.VISIBLE);
                        if (value.withdrawal_info == null || value.withdrawal_info.oid == null
                                || value.withdrawal_info.oid == "" || !value.withdrawal_info.oid.equals("0")) {
                            tv_pay.setText("申请中");
                        }
                    } else {
                        tv_pay.setVisibility(View.GONE);
                    }
                } else {
                    tv_pay.setVisibility(View.GONE);
                }
                // Status groups: "0" is waiting, "1" and "2" are in progress, "3" to "5" are
                // finished with an amount or a waiting-for-payment label, and "-1" to "-3" are
                // cancelled. Any other value leaves the views as they were before this switch.
                switch (value.order_status) {
                    case "0":
                        viewHolder.setText(R.id.tv_rescue_status, "等待救援");
                        tv_rescue_status.setVisibility(View.VISIBLE);
                        tv_rescue_status_cancel.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_item_selector);
                        iv_finish_flag.setVisibility(View.GONE);
                        if ("1".equals(value.is_appointment)) {
                            tv_date_status.setVisibility(View.VISIBLE);
                            if (value.use_time - SystemClock.currentThreadTimeMillis() >= 0) {
                                time = value.use_time - SystemClock.currentThreadTimeMillis();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        time = time - 1000;
                                    }
                                };
                                Timer timer = new Timer(true);
                                timer.schedule(task, 1000);
                            }
                        } else {
                            tv_date_status.setVisibility(View.GONE);
                            tv_remaining_time.setVisibility(View.GONE);
                        }
                        break;
                    case "1":
                        if (value.is_appointment.equals("1")) {
                            if (value.is_start.equals("0")) {
                            } else {
                            }
                        }
                        viewHolder.setText(R.id.tv_rescue_status, "救援中...");
                        tv_rescue_status.setVisibility(View.VISIBLE);
                        tv_rescue_status_cancel.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_item_selector);
                        iv_finish_flag.setVisibility(View.GONE);
                        if ("1".equals(value.is_appointment)) {
                            tv_date_status.setVisibility(View.VISIBLE);
                        } else {
                            tv_date_status.setVisibility(View.GONE);
                        }
                        break;
                    case "2":
                        viewHolder.setText(R.id.tv_rescue_status, "救援中...");
                        tv_rescue_status.setVisibility(View.VISIBLE);
                        tv_rescue_status_cancel.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_item_selector);
                        iv_finish_flag.setVisibility(View.GONE);
                        break;
                    case "3":
                        // When the show-amount setting is "0", the status text is cleared and its
                        // visibility left as it was. Otherwise need_collection "1" shows the
                        // orange waiting-for-payment label, and any other value shows the amount
                        // with the finish flag.
                        if (UserInfoUtils.getInstance().getIsShowAmount(RescueOrderActivity.this).equals("0")) {

                            tv_rescue_status.setText("");
                        } else {
                            if (TextUtils.equals(value.need_collection, "1")) {
                                tvStatus.setText("待收款");
                                tvStatus.setTextColor(getResources().getColor(R.color.orange));
                                tvStatus.setCompoundDrawables(null, null, moreOrange, null);
                                iv_finish_flag.setVisibility(View.GONE);
                            } else {
                                tvStatus.setText("¥" + value.order_amount_com);
                                iv_finish_flag.setVisibility(View.VISIBLE);
                            }
                            tv_rescue_status.setVisibility(View.VISIBLE);
                        }

                        tv_rescue_status_cancel.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_item_selector);
                        tv_date_status.setVisibility(View.GONE);
                        //是否预约单,1：是 0：否
                        if ("1".equals(value.is_appointment)) {
                            tv_date_status.setVisibility(View.VISIBLE);
                        } else {
                            tv_date_status.setVisibility(View.GONE);
                        }
                        break;
                    case "4":
                        if (UserInfoUtils.getInstance().getIsShowAmount(RescueOrderActivity.this).equals("0")) {
                            tv_rescue_status.setText("");
                        } else {
                            if (TextUtils.equals(value.need_collection, "1")) {
                                tvStatus.setText("待收款");
                                tvStatus.setTextColor(getResources().getColor(R.color.orange));
                                tvStatus.setCompoundDrawables(null, null, moreOrange, null);
                                iv_finish_flag.setVisibility(View.GONE);
                            } else {
                                tvStatus.setText("¥" + value.order_amount_com);
                                iv_finish_flag.setVisibility(View.VISIBLE);
                            }
                            tv_rescue_status.setVisibility(View.VISIBLE);
                        }
                        tv_rescue_status_cancel.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_item_selector);
                        tv_date_status.setVisibility(View.GONE);
                        break;
                    case "5":
                        if (UserInfoUtils.getInstance().getIsShowAmount(RescueOrderActivity.this).equals("0")) {
                            tv_rescue_status.setText("");
                        } else {
                            if (TextUtils.equals(value.need_collection, "1")) {
                                tvStatus.setText("待收款");
                                tvStatus.setTextColor(getResources().getColor(R.color.orange));
                                tvStatus.setCompoundDrawables(null, null, moreOrange, null);
                                iv_finish_flag.setVisibility(View.GONE);
                            } else {
                                // Status "5" shows order_amount, while "3" and "4" show
                                // order_amount_com.
                                tvStatus.setText("¥" + value.order_amount);
                                iv_finish_flag.setVisibility(View.VISIBLE);
                            }
                            tv_rescue_status.setVisibility(View.VISIBLE);

                        }

                        tv_rescue_status_cancel.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_item_selector);
                        tv_date_status.setVisibility(View.GONE);
                        break;
                    case "-1"://用户取消
                        // status is declared in this case and reused by the next two, since all
                        // cases of a switch share one block scope.
                        String status = "用户取消";
                        viewHolder.setText(R.id.tv_rescue_status_cancel, status);
                        tv_rescue_status_cancel.setVisibility(View.VISIBLE);
                        tv_rescue_status.setVisibility(View.INVISIBLE);
                        // Cancelled rows switch to a different background selector, show the
                        // cancel label in place of the status label, and hide the date and timer
                        // views.
                        ll_item.setBackgroundResource(R.drawable.white_fa_e6_selector);
                        iv_finish_flag.setVisibility(View.GONE);
                        tv_date_status.setVisibility(View.GONE);
                        tv_remaining_time.setVisibility(View.GONE);
                        break;
                    case "-2"://已取消
                        status = "已取消";
                        viewHolder.setText(R.id.tv_rescue_status_cancel, status);
                        tv_rescue_status_cancel.setVisibility(View.VISIBLE);
                        tv_rescue_status.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_fa_e6_selector);
                        iv_finish_flag.setVisibility(View.GONE);
                        tv_date_status.setVisibility(View.GONE);
                        tv_remaining_time.setVisibility(View.GONE);
                        break;
                    case "-3"://客服取消
                        status = "客服取消";
                        viewHolder.setText(R.id.tv_rescue_status_cancel, status);
                        tv_rescue_status_cancel.setVisibility(View.VISIBLE);
                        tv_rescue_status.setVisibility(View.INVISIBLE);
                        ll_item.setBackgroundResource(R.drawable.white_fa_e6_selector);
                        iv_finish_flag.setVisibility(View.GONE);
                        tv_date_status.setVisibility(View.GONE);
                        tv_remaining_time.setVisibility(View.GONE);
                        break;
                }
                /**
                 * 救援类型，1：拖车，2：换胎，3：送油，4：搭电，6：送水，7：送钥匙
                 */
                switch (value.order_type) {
                    case "1":
                        tv_rescue_type.setText("拖车");
                        tv_big_address.setVisibility(View.VISIBLE);
                        tv_rescue_type_extra.setVisibility(View.VISIBLE);
                        // A tow order with no destination_point shows placeholder text. Otherwise
                        // the destination is built from the county, destination and POI name.
                        if (TextUtils.isEmpty(value.destination_point)) {
                            tv_big_address.setText("待定");
                        } else {
                            tv_big_address.setText(value.s_county + value.destination + value.s_poi_name);
                        }
                        if ("1".equals(value.is_accident)) {
                            tv_rescue_type_extra.setText("事故");
                        } else {
                            tv_rescue_type_extra.setText("非事故");
                        }
                        break;
                    case "2":
                        tv_rescue_type.setText("换胎");
                        tv_big_address.setVisibility(View.GONE);
                        tv_rescue_type_extra.setVisibility(View.VISIBLE);
                        if ("1".equals(value.spares)) {
                            tv_rescue_type_extra.setText("有备胎");
                        } else {
                            tv_rescue_type_extra.setText("无备胎");
                        }
                        break;
                    case "3":
                        tv_rescue_type.setText("送油");
                        tv_big_address.setVisibility(View.GONE);
                        tv_rescue_type_extra.setVisibility(View.VISIBLE);
                        // Oil orders show the oil type and amount joined by a space.
                        tv_rescue_type_extra.setText(value.oil_type + " " + value.oil_amount);
                        break;
                    case "4":
                        tv_rescue_type.setText("搭电");
                        tv_big_address.setVisibility(View.GONE);
                        tv_rescue_type_extra.setVisibility(View.GONE);
                        break;
                    case "6":
                        tv_rescue_type.setText("送水");
                        tv_big_address.setVisibility(View.GONE);
                        tv_rescue_type_extra.setVisibility(View.GONE);
                        break;
                    case "7":
                        tv_rescue_type.setText("送钥匙");
                        tv_big_address.setVisibility(View.GONE);
                        tv_rescue_type_extra.setVisibility(View.GONE);
                        break;
                }

            }
        };
    }

    /**
     * true shows only the list. false hides all four panels. Neither branch touches the loading
     * overlay.
     */
    public void setVisable(boolean isDataExit) {
        if (isDataExit) {
            listview.setVisibility(View.VISIBLE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        } else {

            listview.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        }
    }

    /**
     * true shows only the login tip panel, whose button leads to LoginActivity. Both branches also
     * hide the loading overlay.
     */
    public void showLogin(boolean flag) {

        if (flag) {
            listview.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.VISIBLE);
            llNoRescue.setVisibility(View.GONE);
            realLoading.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);

            realLoading.setVisibility(View.GONE);
        }
    }

    /**
     * true shows only the load-error panel, which reloads page 1 when tapped. false hides all four
     * panels.
     */
    public void showError(boolean flag) {// error true
        if (flag) {
            listview.setVisibility(View.GONE);
            llLoadError.setVisibility(View.VISIBLE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        }
    }

    /**
     * true shows only the no-orders panel. false hides all four panels, and the caller then shows
     * the one it needs.
     */
    public void showNoRescue(boolean flag) {
        if (flag) {
            llNoRescue.setVisibility(View.VISIBLE);
            ll_tips.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
        } else {
            llNoRescue.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
        }
    }

    /**
     * The limit of 10 is the page size that getData, refresh and addMore compare against to decide
     * that the last page has come. page is read at call time, so callers set it first.
     */
    public TreeMap<String, String> getOrderListParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("user_token", getToken());
        params.put("page", page + "");
        params.put("limit", "10");
        return params;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Unregisters the receiver registered in onCreate. Unregistering a receiver that was never
        // registered throws, so the two calls must stay in step.
        unregisterReceiver(loginReceiver);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.llLoadError:
                // Tapping the error view resets to page 1 and repeats the full load, this time
                // through postStringParams rather than the NoDialog variant.
                page = 1;
                httpMethod.postStringParams(GETDATA, "https://www.rescue-app.example/Apiv/Driver/My_RescueOrder_List/", getOrderListParams());
                break;
            case R.id.bt_publish_empty:
                if (ll_tips.getVisibility() == View.VISIBLE) {
                    // The button opens the login screen only while the tip panel is shown and the
                    // button label equals the login text.
                    if ("登录".equals(btnPublicEmpty.getText())) {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            default:
                Log.e(TAG, "onClick: ");
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        page = 1;
        // The end footer from a finished paging run is swapped back for the loading footer, so
        // scrolling can load further pages after the refresh.
        listview.removeEndFoot();
        listview.addFoot();
        httpMethod.postStringParamsNoDialog(REFRESH, "https://www.rescue-app.example/Apiv/Driver/My_RescueOrder_List/", getOrderListParams());
    }

    @Override
    public void onScrollEnd() {
        // 上拉加载
        page += 1;
        httpMethod.postStringParamsNoDialog(ADDMORE, "https://www.rescue-app.example/Apiv/Driver/My_RescueOrder_List/", getOrderListParams());
    }

    @Override
    public String getToken() {
        // The token is stored under "user_token" in the private "user" preferences. A missing key
        // gives "", which the TextUtils.isEmpty checks treat as logged out.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        return sharedPreferences.getString("user_token", "");
    }

    private long time;

    @Override
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);
        // Both event types reload page 1 only while a token is stored. "order_refersh" posts with
        // postStringParams and "collecction" with the NoDialog variant.
        switch (event.getType()) {
            case "order_refersh":
                if (!TextUtils.isEmpty(getToken())) {
                    page = 1;
                    httpMethod.postStringParams(GETDATA, "https://www.rescue-app.example/Apiv/Driver/My_RescueOrder_List/", getOrderListParams());
                }
                break;
            case "collecction":
                if (!TextUtils.isEmpty(getToken())) {
                    page = 1;
                    httpMethod.postStringParamsNoDialog(GETDATA, "https://www.rescue-app.example/Apiv/Driver/My_RescueOrder_List/", getOrderListParams());
                }
                break;
            default:
                break;
        }
    }


    private LoginReceiver loginReceiver;

    /**
     * On the "login" broadcast, the list panel is shown and page 1 is reloaded with GETDATA, with
     * no token check.
     */
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setVisable(true);
            page = 1;
            httpMethod.postStringParams(GETDATA, "https://www.rescue-app.example/Apiv/Driver/My_RescueOrder_List/", getOrderListParams());
        }
    }

    @Override
    public void left() {
        finish();
        Log.e(TAG, "left: ");

    }

    @Override
    public void right() {

    }
}
