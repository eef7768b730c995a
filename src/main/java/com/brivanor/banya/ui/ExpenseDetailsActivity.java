/*
 * Shows the fee and distance breakdown for one rescue order. onCreate binds the views, reads the
 * order from the intent and posts a request carrying the token and the order id. The response
 * arrives in onSuccess, which parses it and fills the total and cash fields. It then builds two
 * label/value lists for the money and distance list views, adding extra rows only for the charges
 * that the order type uses. bean is set before the request is sent and is read again when the
 * response arrives.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.ExpenseDetails;
import com.brivanor.banya.adapter.ExpenseDetailsAdapter;
import com.brivanor.banya.bean.CostSpecificationBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.view.AutoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ExpenseDetailsActivity extends BaseActivity implements OnHeadClick, HttpCallBack {
    @Bind(R.id.tv_cash)
    TextView tvCash;
    @Bind(R.id.rl_cash)
    RelativeLayout rlCash;
    @Bind(R.id.linear)
    LinearLayout linear;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.iv_tips)
    ImageView ivTips;
    @Bind(R.id.lv_money)
    AutoListView lvMoney;
    @Bind(R.id.lv_distance)
    AutoListView lvDistance;
    private String TAG = getClass().getSimpleName();
    private List<ExpenseDetails> moneyDatas;
    private List<ExpenseDetails> distanceDatas;

    private ExpenseDetailsAdapter moneyAdapter;
    private ExpenseDetailsAdapter distanceAdapter;
    private RescueInfos.RescueInfo bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_details);
        // Binding must come after setContentView, because the generated binder looks the views up
        // in the inflated layout.
        ButterKnife.bind(this);

        setTitle("费用明细");

        setOnHeadClick(this);

        // The caller must pass the order as a Serializable "bean" extra; getAmountParams reads its id
        // right below, so a missing extra fails here.
        bean = (RescueInfos.RescueInfo) getIntent().getSerializableExtra("bean");

        // The callback is registered before posting so that this activity's onSuccess receives the
        // response; request code 1 is never checked afterwards.
        http.setHttpCallBack(this);
        http.postStringParams(1, "https://www.company.example/Apiv/Driver/Amount_Info/", getAmountParams());
    }


    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {
    }

    /**
     * Failures are ignored: the lists stay unset and the screen shows only its layout defaults.
     */
    @Override
    public void onError(final Exception e, int resquest) {

    }

    @Override
    public void onSuccess(String response, int resquest) {
        Log.e(TAG, "onSuccess: " + response);
        CostSpecificationBean costBean = gson.fromJson(response, CostSpecificationBean.class);
        // Any status other than 1 shows the server's info message instead of the breakdown.
        if (costBean.status == 1) {
            moneyDatas = new ArrayList<>();
            distanceDatas = new ArrayList<>();
            tvAmount.setText(costBean.data.order_amount);
            // cash_amount is numeric text, and parseDouble throws on null or non-numeric values. A
            // positive value is shown, for example "35" shows 35, and the tips icon appears unless
            // need_collection is "1". A value of "0.00" or below hides both cash views instead.
            if (Double.parseDouble(costBean.data.cash_amount) > 0) {
                tvMoney.setText("" + costBean.data.cash_amount);
                if (!costBean.data.need_collection.equals("1")) {
                    ivTips.setVisibility(View.VISIBLE);
                }
            } else {
                tvCash.setVisibility(View.GONE);
                rlCash.setVisibility(View.GONE);
            }
            // The base fee and mileage fee rows always come first, and order-specific rows are
            // appended after them.
            moneyDatas.add(new ExpenseDetails("起步费(元)", costBean.data.initiate_rate));
            moneyDatas.add(new ExpenseDetails("里程费(元)", costBean.data.mileage_rate));

            distanceDatas.add(new ExpenseDetails("到达现场", DateUtil.rescueTime2(costBean.data.arrive_times)));
            distanceDatas.add(new ExpenseDetails("到达里程", costBean.data.all_driving_km + "km"));

            // order_type "1" adds the auxiliary-wheel and basement-towing fee rows, plus the
            // towing-km and wheel-count distance rows, each only when its value is above zero. "3"
            // adds the oil row when it is positive. Other types keep only the two base rows in
            // each list.
            if (TextUtils.equals(bean.order_type, "1")) {
                if (Double.parseDouble(costBean.data.deputy_wheel_rate) > 0) {
                    moneyDatas.add(new ExpenseDetails("辅助轮(元)", "" + costBean.data.deputy_wheel_rate));
                }
                if (Double.parseDouble(costBean.data.basement_trailer_rate) > 0) {
                    moneyDatas.add(new ExpenseDetails("地库拖车(元)", "" + costBean.data.basement_trailer_rate));
                }

                if (costBean.data.driving_km > 0) {
                    distanceDatas.add(new ExpenseDetails("拖车里程", costBean.data.driving_km + "km"));
                }
                if (costBean.data.deputy_wheel > 0) {
                    distanceDatas.add(new ExpenseDetails("辅助轮", costBean.data.deputy_wheel + "个"));
                }
            }
            if (TextUtils.equals(bean.order_type, "3")) {
                if (Double.parseDouble(costBean.data.oil_amount) > 0) {
                    moneyDatas.add(new ExpenseDetails("油金额(元)", "" + costBean.data.oil_amount));
                }
            }

            // Both lists share one row layout, and new adapters are built on each successful
            // response.
            moneyAdapter = new ExpenseDetailsAdapter(this, moneyDatas, R.layout.item_expense_details);
            distanceAdapter = new ExpenseDetailsAdapter(this, distanceDatas, R.layout.item_expense_details);


            lvMoney.setAdapter(moneyAdapter);
            lvDistance.setAdapter(distanceAdapter);
            // When the cash row is hidden, tvTips gets a 180 dp top margin converted to pixels.
            // The cast assumes that tvTips sits inside a LinearLayout.
            if (rlCash.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTips.getLayoutParams();
                params.setMargins(0, DisplayUtil.dip2px(this, 180), 0, 0);
                tvTips.setLayoutParams(params);
            }
        } else
            ToastUtils.showToast(this, costBean.info);
    }

    /**
     * TreeMap keeps the keys sorted, so "id" precedes "user_token" in the posted parameters.
     */
    private TreeMap<String, String> getAmountParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("id", bean.id);
        return map;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields once the activity is being destroyed.
        ButterKnife.unbind(this);
    }
}
