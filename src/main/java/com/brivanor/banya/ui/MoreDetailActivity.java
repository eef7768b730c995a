/*
 * Shows a grid of extra service entries for one category and opens the tapped entry's link in a
 * web view. onCreate reads the category id from the launching intent, binds the views and posts
 * the category and user token through httpMethod. The reply arrives in onSuccess, which hands it
 * to getData. getData turns each returned entity into an image-and-title cell and keeps the parsed
 * reply in info, so a tap can look up the entity by grid position. It also switches the screen
 * between the grid, an empty notice, a login tip and a load-error panel; a failed request shows
 * the error panel, and tapping it posts the same request again.
 */
package com.brivanor.banya.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.MoreGridViewDetailAdapter;
import com.brivanor.banya.bean.MoreTypeBean;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DialogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MoreDetailActivity extends BaseActivity implements OnHeadClick, HttpCallBack, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code for the list query; onSuccess dispatches on it, and it is the only code this
     * screen sends.
     */
    private static final int GETDATA = 0;

    private GridView mGridView;

    /**
     * Cell data built by getData, one map per entity in reply order, with the keys ItemImage and
     * ItemText, passed to the grid adapter.
     */
    private List<Map<String, Object>> data_list;
    private MoreGridViewDetailAdapter adapter;
    private List<MoreTypeBean.MoreDataEntity> datas = new ArrayList<>();
    /**
     * Last parsed reply; onItemClick reads info.data by grid position, so it must stay in step
     * with the adapter's cells.
     */
    private MoreTypeBean info;
    /**
     * Category sent as cat_id; it stays 0 when the intent carries no "id" extra.
     */
    private int cat_id = 0;
    public LinearLayout llNoRescue;
    private MoreTypeBean bean;
    public RelativeLayout ll_tips;
    public RelativeLayout realLoading;
    public LinearLayout llLoadError;

    public DialogUtil dialogUtil;
    public HttpMethod httpMethod;

    // Consumes the first press of the back key so a dialog using it cannot be dismissed with it
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_detail);
        ButterKnife.bind(this);
        setTitle("更多");
        setOnHeadClick(this);
        cat_id = getIntent().getIntExtra("id", 0);
        http.setHttpCallBack(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        llNoRescue = (LinearLayout) findViewById(R.id.llNoRescue);
        ll_tips = (RelativeLayout) findViewById(R.id.ll_tips);
        realLoading = (RelativeLayout) findViewById(R.id.real_loading);
        llLoadError = (LinearLayout) findViewById(R.id.llLoadError);
        llNoRescue = (LinearLayout) findViewById(R.id.llNoRescue);
        // Tapping the error panel repeats the list request through onClick.
        llLoadError.setOnClickListener(this);
        httpMethod = new HttpMethod(this);
        httpMethod.setHttpCallBack(this);
        gson = new Gson();
        // Posts without a dialog; the result comes back through onSuccess or onError with the code
        // GETDATA.
        httpMethod.postStringParamsNoDialog(GETDATA, "https://www.service.example/Apiv/MoreService/getMoreList", getMoreListParams());
    }

    /**
     * A TreeMap keeps the keys sorted, so cat_id comes before user_token; with cat_id 5 the body
     * holds cat_id=5 and the current token.
     */
    public TreeMap<String, String> getMoreListParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("cat_id", String.valueOf(cat_id));
        return map;
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLoadError:
                // Retry from the error panel: the same request as onCreate, again under GETDATA.
                httpMethod.postStringParamsNoDialog(GETDATA, "https://www.service.example/Apiv/MoreService/getMoreList", getMoreListParams());
                break;
            case R.id.head_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // The dialog is dismissed only if something has set dialogUtil, so destroying the screen
        // without one does not fail.
        if (dialogUtil != null) {
            dialogUtil.disMiss();
        }
    }


    public TreeMap<String, String> getParams(String isAccept) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        return map;
    }

    @Override
    public void onError(Exception e, int resquest) {
        // Any failed request, whatever its code, swaps the grid for the load-error panel.
        showError(true);
    }

    @Override
    public void onSuccess(String response, int resquest) {
        switch (resquest) {
            case GETDATA:
                getData(response);
                break;
        }
    }

    /**
     * Status 1 with entries builds the grid, and status 1 with none or status 0 shows the empty
     * notice. Any other status shows the login tip only when no token is stored; otherwise the
     * views are left as they were.
     */
    public void getData(String response) {
        info = gson.fromJson(response, MoreTypeBean.class);
        if (info.status == 1) {
            if (info.data != null && info.data.size() > 0) {
                // A fresh list and adapter each time, so a retried load replaces the cells instead
                // of adding to them.
                data_list = new ArrayList<Map<String, Object>>();
                for (MoreTypeBean.MoreDataEntity data : info.data) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ItemImage", data.img_url);
                    map.put("ItemText", data.title);
                    data_list.add(map);
                }
                adapter = new MoreGridViewDetailAdapter(this, data_list);
                // Marks the first cell as selected before the grid is shown.
                adapter.setSelection(0);
                mGridView.setAdapter(adapter);
                setVisable(true);
                // Item clicks are wired only after a successful load, so onItemClick always has
                // info.data to index.
                mGridView.setOnItemClickListener(this);
            } else {
                showNoRescue(true);
            }
        } else if (info.status == 0) {
            showNoRescue(true);
        } else if (TextUtils.isEmpty(getToken())) {
            showLogin(true);
        }
    }

    /**
     * Shows only the grid, while false hides all four panels; neither branch changes the loading
     * view.
     */
    public void setVisable(boolean isShow) {
        if (isShow) {
            mGridView.setVisibility(View.VISIBLE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the login tip; unlike the other helpers, it also hides the loading view in both
     * branches.
     */
    public void showLogin(boolean isShow) {
        if (isShow) {
            mGridView.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.VISIBLE);
            llNoRescue.setVisibility(View.GONE);
            realLoading.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
            realLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the load-error panel, while false hides all four panels.
     */
    public void showError(boolean isShow) {
        if (isShow) {
            mGridView.setVisibility(View.GONE);
            llLoadError.setVisibility(View.VISIBLE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            llNoRescue.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the empty notice, while false hides all four panels.
     */
    public void showNoRescue(boolean showText) {
        if (showText) {
            llNoRescue.setVisibility(View.VISIBLE);
            ll_tips.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
        } else {
            llNoRescue.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            llLoadError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the highlight to the tapped cell and redraws, then opens the entity at the same
        // position. With three entities, tapping the third cell (position 2) sends
        // info.data.get(2).url as the "url" extra.
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", info.data.get(position).url);
        startActivity(intent);

    }
}
