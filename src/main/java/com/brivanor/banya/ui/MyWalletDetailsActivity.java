/*
 * Shows a paged list of wallet entries of one type, chosen by the flag extra, with pull-to-refresh
 * and load-more on scroll. Three request codes share one callback: GETDATA for the first page,
 * REFRESH to reload page 1 and ADDMORE for the next page, and onSuccess branches on the code. All
 * three read page and type through getWalletParams and fill the shared data list. The list footer
 * shows whether more may follow: a reply of ten entries, the page size, keeps the loading footer,
 * while fewer ends the list.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.WalletDetailAdapter;
import com.brivanor.banya.bean.MyWalletsDetails;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.view.PullListView;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 钱包明细
 */
public class MyWalletDetailsActivity extends BaseActivity implements OnHeadClick, HttpCallBack, PullListView.OnRefreshListener, PullListView.OnScrollEndListener {

    @Bind(R.id.listview)
    PullListView listview;
    @Bind(R.id.viewStub)
    ViewStub viewStub;
    private MyWalletsDetails bean;
    private String flag = "";
    /**
     * Request codes echoed back to onSuccess and onError to tell the three kinds of load apart.
     */
    private static final int GETDATA = 1;
    private static final int REFRESH = 2;
    private static final int ADDMORE = 3;
    /**
     * Starts at 1. onRefresh resets it, onScrollEnd increments it and a failed load-more takes
     * the increment back.
     */
    private int page = 1;
    private ArrayList<MyWalletsDetails.MyWalletsDetail> data = new ArrayList<>();
    private WalletDetailAdapter adapter;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        ButterKnife.bind(this);
        initHead();
    }

    private void initHead() {
        setTitle("账户明细");
        setOnHeadClick(this);
        http.setHttpCallBack(this);
        // flag is "1" or "2" when the screen is opened from MyWalletActivity and is sent as type
        // on every page request.
        flag = getIntent().getExtras().getString("flag");
        http.postStringParams(GETDATA, "https://www.service.example/Api/MyAccount/Wallet/", getWalletParams());
        // An empty adapter until the first reply, so that a refresh or load-more after a failed
        // first load has one to fill.
        adapter = new WalletDetailAdapter(this, data, R.layout.item_wallet_detail);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(this);
        listview.setOnScrollEndListener(this);
    }

    @Override
    public void onSuccess(String response, int resquest) {
        LogUtil.e(TAG, "http:" + response);
        // The parsed reply is kept in bean for every code; a reply without data is treated as
        // having no more entries.
        bean = gson.fromJson(response, MyWalletsDetails.class);
        switch (resquest) {
            case GETDATA:
                if (null != bean.data) {
                    data.addAll(bean.data.list);
                    // Replaces the empty adapter that initHead set; REFRESH and ADDMORE refresh it.
                    adapter = new WalletDetailAdapter(this, bean.data.list, R.layout.item_wallet_detail);
                    listview.setAdapter(adapter);
                    // Ten entries means the page was full, so the loading footer replaces the end
                    // footer. For example, 10 rows keep load-more open, while 7 rows show the end
                    // footer at once.
                    if (bean.data.list.size() > 9) {
                        listview.removeEndFoot();
                        listview.addFoot();
                    } else {
                        listview.addEndFoot();
                    }
                } else {
                    // An empty first reply hides the list and shows the stub's empty view instead.
                    listview.setVisibility(View.GONE);
                    viewStub.setVisibility(View.VISIBLE);
                }
                break;
            case REFRESH:
                if (null == bean.data) {
                    listview.removeFoot();
                    listview.addEndFoot();
                } else {
                    // Old rows are dropped before page 1 is added back, so a refresh does not
                    // duplicate entries.
                    if (data.size() > 0) {
                        data.clear();
                    }
                    data.addAll(bean.data.list);
                    adapter.refresh(data);
                    listview.onRefreshComplete();
                    // Scrolls back to the top after the rows are replaced.
                    listview.setSelection(0);
                    if (bean.data.list.size() < 10) {
                        listview.removeFoot();
                        listview.addEndFoot();
                    }
                }
                // Closes the refresh header in both branches, including a reply with no data.
                listview.onRefreshComplete();
                break;
            case ADDMORE:
                // No data for the next page ends the list, and page keeps its incremented value.
                if (null == bean.data) {
                    listview.removeFoot();
                    listview.addEndFoot();
                } else if (bean.data.list.size() > 9) {
                    data.addAll(bean.data.list);
                    adapter.refresh(data);
                } else {
                    data.addAll(bean.data.list);
                    adapter.refresh(data);
                    listview.removeFoot();
                    listview.addEndFoot();
                }
                // Closes the load-more indicator whatever the reply held.
                listview.onUpRefreshComplete();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reset before getWalletParams runs, so a refresh always asks for page 1.
        page = 1;
        // Restores the loading footer in case an earlier short page had put up the end footer.
        listview.removeEndFoot();
        listview.addFoot();
        http.postStringParamsNoDialog(REFRESH, "https://www.service.example/Api/MyAccount/Wallet/", getWalletParams());
    }

    @Override
    public void onScrollEnd() {
        // Incremented before getWalletParams reads it, so the request carries the next page
        // number.
        page++;
        http.postStringParamsNoDialog(ADDMORE, "https://www.service.example/Api/MyAccount/Wallet/", getWalletParams());
    }

    @Override
    public void onError(Exception e, int resquest) {
        showToast("获取数据失败");
        // A failed refresh or load-more ends as a reply does; the page a load-more did not get is
        // asked for again by the next scroll end.
        switch (resquest) {
            case REFRESH:
                listview.onRefreshComplete();
                break;
            case ADDMORE:
                page--;
                listview.onUpRefreshComplete();
                break;
        }
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {

    }

    public void http() {

    }

    /**
     * Builds the body in sorted key order; after two scroll ends with flag "2" it holds limit=10,
     * page=3, type=2 and the user token. limit matches the ten-entry threshold that onSuccess
     * uses.
     */
    public TreeMap<String, String> getWalletParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("page", "" + page);
        map.put("limit", "10");
        map.put("type", flag);
        return map;
    }
}
