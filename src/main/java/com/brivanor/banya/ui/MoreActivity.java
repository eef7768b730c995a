/*
 * Shows the categories returned by getMoreCategoryList as an image-and-text grid and opens
 * MoreDetailActivity with the tapped category's id. onCreate looks up the grid and the status
 * panels, creates its own HttpMethod with this activity as callback, and sends the request.
 * getData turns the reply into the grid or into the no-data or login panel, and a failed request
 * shows the error panel, whose tap resends the request. The show methods each set the same four
 * views (grid, error, tips, no-data), so that one of them, or none, is visible.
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
import com.brivanor.banya.adapter.MoreGridViewAdapter;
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

public class MoreActivity extends BaseActivity implements OnHeadClick, HttpCallBack, AdapterView.OnItemClickListener, View.OnClickListener {

    public HttpMethod           httpMethod;
    public DialogUtil           dialogUtil;
    /**
     * Code of the only request; onSuccess ignores any other code.
     */
    private static final int GETDATA    = 0;

    private GridView                    mGridView;

    public RelativeLayout               ll_tips;
    public LinearLayout                 llLoadError;
    public LinearLayout                 llNoRescue;
    private List<MoreTypeBean.MoreDataEntity> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        ButterKnife.bind(this);

        setTitle("更多");
        setOnHeadClick(this);
        // The base http object also reports here, though the category request goes through
        // httpMethod.
        http.setHttpCallBack(this);

        mGridView = (GridView) findViewById(R.id.gridview);
        llNoRescue = (LinearLayout) findViewById(R.id.llNoRescue);
        ll_tips = (RelativeLayout) findViewById(R.id.ll_tips);
        // realLoading is touched only by showLogin, which hides it.
        realLoading = (RelativeLayout) findViewById(R.id.real_loading);
        llLoadError = (LinearLayout) findViewById(R.id.llLoadError);
        llNoRescue = (LinearLayout) findViewById(R.id.llNoRescue);
        // A tap on the error panel reaches onClick, which repeats the request.
        llLoadError.setOnClickListener(this);
        httpMethod = new HttpMethod(this);
        httpMethod.setHttpCallBack(this);
        // gson is assigned before the request is sent, so getData can parse the reply.
        gson = new Gson();
        httpMethod.postStringParamsNoDialog(GETDATA, "https://www.app.example/Apiv/MoreService/getMoreCategoryList", getCategoryListParams());
    }

    /**
     * Only the user token is sent with this request.
     */
    public TreeMap<String, String> getCategoryListParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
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
        // llLoadError resends with the same request code, so the reply runs through getData again.
        // head_left finishes the activity, as left() does.
        switch (v.getId()) {
            case R.id.llLoadError:

                httpMethod.postStringParamsNoDialog(GETDATA, "https://www.app.example/Apiv/MoreService/getMoreCategoryList", getCategoryListParams());

                break;
            case R.id.head_left:// 点击返回按钮时
                finish();
                break;
        }
    }



    /**
     * Swallows the first Back press (repeat count 0) for any dialog it is set on. Other keys and
     * repeated Back events are left to the dialog.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);

        // dialogUtil is dismissed only if it was assigned.
        if (dialogUtil != null) {
            dialogUtil.disMiss();
        }
    }

    /**
     * Builds the same token-only map as getCategoryListParams; isAccept does not enter it.
     */
    public TreeMap<String, String> getParams(String isAccept) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_token", getToken());
        return map;
    }

    @Override
    public void onError(Exception e, int resquest) {
        // Any failed request ends on the error panel.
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

    private List<Map<String, Object>> data_list;
    private MoreGridViewAdapter adapter;
    private MoreTypeBean info;

    private MoreTypeBean bean ;
    public void getData(String response) {
        // Status 1 with entries fills the grid, and status 1 with no entries or status 0 shows the
        // no-data panel. Any other status leaves the views unchanged when a token exists and shows
        // the login tips when the token is empty.
        info = gson.fromJson(response, MoreTypeBean.class);
        if (info.status == 1) {
            if (info.data != null && info.data.size() > 0) {
                data_list = new ArrayList<>();
                // The maps are built in the order of info.data, each with the ItemImage and
                // ItemText keys. So a grid position is also an index into info.data in
                // onItemClick.
                for (MoreTypeBean.MoreDataEntity data : info.data) {
                    Map<String, Object> map = new HashMap();
                    map.put("ItemImage",data.img_url);
                    map.put("ItemText",  data.name);
                    data_list.add(map);
                }

                adapter = new MoreGridViewAdapter(this,data_list);
                // Starts with the first cell selected; onItemClick moves the selection.
                adapter.setSelection(0);
                mGridView.setAdapter(adapter);

                setVisable(true);
                // The click listener is set only once the grid is filled, so taps never reach an
                // empty info.data.
                mGridView.setOnItemClickListener(this);
            } else {
                showNoRescue(true);
            }

        } else if (info.status == 0) {
            showNoRescue(true);
        } else if (!TextUtils.isEmpty(getToken())) {

        } else {
            showLogin(true);
        }
    }

    /**
     * true shows only the grid, and false hides all four views.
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

    public  RelativeLayout         realLoading;
    /**
     * Shows only the login tips. It also hides realLoading, which the other show methods leave
     * alone.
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

    /**
     * Marks the tapped cell and redraws the grid, then opens the detail screen with that
     * category's id from info.data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();

        Intent intent = new Intent(this,MoreDetailActivity.class);
        intent.putExtra("id",info.data.get(position).id);
        startActivity(intent);
    }

}
