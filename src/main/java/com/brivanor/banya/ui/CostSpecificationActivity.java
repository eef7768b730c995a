/*
 * Loads and shows the fee breakdown of one rescue order. onCreate binds the views, then initData
 * reads the order id and type from the intent and posts an Amount_Info request with this activity
 * as callback. initView relabels rows for the type, and initListener makes the error view retry
 * the request. onSuccess accepts only a response whose info and status both mark success, fills
 * the totals and a formatted arrival time, then arranges the fee rows per type. Every failure
 * swaps ll_all for llLoadError. http, gson, getToken and the header methods come from
 * BaseActivity.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.CostSpecificationBean;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;

import java.util.TreeMap;

/**
 * 费用规格
 */
public class CostSpecificationActivity extends BaseActivity implements OnHeadClick,HttpCallBack{

    /**
     * These fields are package-visible because the view binder assigns them directly.
     * ButterKnife.bind in onCreate fills them before anything reads them.
     */
    @Bind(R.id.ll_start_fare)
    LinearLayout llStartFare;
    @Bind(R.id.ll_mil)
    LinearLayout llMil;
    @Bind(R.id.tv_diku_money)
    TextView tvDikuMoney;
    @Bind(R.id.ll_diku)
    LinearLayout llDiku;
    @Bind(R.id.tv_fulun_money)
    TextView tvFulunMoney;
    @Bind(R.id.ll_fulun)
    LinearLayout llFulun;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.tv_oil_tips)
    TextView tvOilTips;
    @Bind(R.id.tv_diku_tips)
    TextView tvDikuTips;
    @Bind(R.id.tv_fulun_tips)
    TextView tvFulunTips;
    @Bind(R.id.tv_total_money)
    TextView tv_total_money;
    @Bind(R.id.tv_total_start_money)
    TextView tv_total_start_money;
    @Bind(R.id.tv_total_mil_money)
    TextView tv_total_mil_money;
    @Bind(R.id.tv_total_oil_money)
    TextView tv_total_oil_money;
    @Bind(R.id.tv_total_mil)
    TextView tv_total_mil;
    @Bind(R.id.tv_total_time)
    TextView tv_total_time;
    @Bind(R.id.llLoadError)
    LinearLayout llLoadError;
    @Bind(R.id.ll_all)
    LinearLayout ll_all;
    @Bind(R.id.ll_oil)
    LinearLayout ll_oil;
    @Bind(R.id.ll_trailer)
    LinearLayout ll_trailer;
    @Bind(R.id.tv_trailer)
    TextView tv_trailer;

    /**
     * The RescueInfo_id extra, read in initData and sent as id in every request.
     */
    private String rescueId;
    /**
     * Overwritten in initData by the type extra. It selects the layout in initView and the fee
     * mapping in onSuccess, and it must be non-null there, because a switch on a null String
     * throws.
     */
    String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specification);
        // Must run before initData and initView, which both touch bound views.
        ButterKnife.bind(this);
        // initData runs first so type is set before initView switches on it. It also registers the
        // callback before posting the request.
        initData();
        initView();
        initListener();

    }

    private void initData() {
        rescueId = getIntent().getStringExtra("RescueInfo_id");
        type = getIntent().getStringExtra("type");
        http.setHttpCallBack(this);
        // With no order id, nothing is requested and the error view is shown at once.
        if(!TextUtils.isEmpty(rescueId)){
            http.postStringParams(1, "https://www.api.example/Apiv/Driver/Amount_Info/", getAmountParams());
        }else{
            ll_all.setVisibility(View.GONE);
            llLoadError.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        llLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with freshly built parameters. The result arrives at onSuccess or
                // onError as before.
                http.postStringParams(1, "https://www.api.example/Apiv/Driver/Amount_Info/", getAmountParams());
            }
        });
    }

    private void initView() {
        setTitle("费用详情");
        setOnHeadClick(this);
        // Cases "1" to "4" adjust labels and visibility before any data arrives. Any other type
        // keeps the layout defaults.
        switch (type){
            // Type 1 shows the trailer and second rows and labels three rows, in order, basement
            // rescue, assist wheel and platform fee. onSuccess may relabel them once the rates are
            // known.
            case "1":
                ll_trailer.setVisibility(View.VISIBLE);
                llDiku.setVisibility(View.VISIBLE);
                llFulun.setVisibility(View.GONE);
                tvOilTips.setText("地库救援(元)");
                tvDikuTips.setText("架辅助轮(元)");
                tvFulunTips.setText("平台服务费(元)");
                break;
            case "2":
                tvOilTips.setText("平台服务费(元)");
                ll_oil.setVisibility(View.GONE);
                break;
            case "3":
                llDiku.setVisibility(View.GONE);
                tvDikuTips.setText("平台服务费(元)");
                break;
            case "4":
                tvOilTips.setText("平台服务费(元)");
                ll_oil.setVisibility(View.GONE);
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

    @Override
    public void onError(Exception e, int resquest) {
        ll_all.setVisibility(View.GONE);
        llLoadError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String response, int resquest) {
        CostSpecificationBean costSpB = gson.fromJson(response, CostSpecificationBean.class);
        // The null check comes first, so a response that parses to null takes the error branch.
        if (null != costSpB && "请求成功".equals(costSpB.info)&& 1 ==costSpB.status) {
            // Builds "mm分 ss秒" from arrive_times, zero-padding minutes and seconds below 10. With
            // integer division, 125 gives "02分 05秒" (7 chars) and 6005 gives "100分 05秒" (8 chars).
            StringBuffer time = new StringBuffer();
            if (costSpB.data.arrive_times / 60 <= 9) {
                time.append("0").append((costSpB.data.arrive_times / 60) + "分 ");
            } else if (costSpB.data.arrive_times / 60 <= 99) {
                time.append((costSpB.data.arrive_times / 60) + "分 ");
            } else {
                time.append((costSpB.data.arrive_times / 60) + "分 ");
            }
            if (costSpB.data.arrive_times % 60 <= 9) {
                time.append("0").append((costSpB.data.arrive_times % 60) + "秒");
            } else if (costSpB.data.arrive_times % 60 <= 59) {
                time.append((costSpB.data.arrive_times % 60) + "秒");
            }
            // Shrinks the unit text to 58% size. For 7 chars the spans cover indices 2-3 (分 and
            // the space) and index 6 (秒); for 8 chars both spans shift right by one. Times of 1000
            // minutes or more get no spans.
            SpannableString msp = new SpannableString(time);
            if (time.length() == 8) {
                msp.setSpan(new RelativeSizeSpan(0.58f), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new RelativeSizeSpan(0.58f), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (time.length() == 7) {
                msp.setSpan(new RelativeSizeSpan(0.58f), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new RelativeSizeSpan(0.58f), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Concatenating with "" turns the amount into text whatever its numeric type.
            tv_total_money.setText(""+ (costSpB.data.order_amount));
            tv_total_start_money.setText(costSpB.data.initiate_rate);
            tv_total_mil_money.setText((costSpB.data.mileage_rate) +"");
            tv_total_mil.setText(costSpB.data.all_driving_km);
            tv_total_time.setText(msp);//到达时间
            tv_trailer.setText(costSpB.data.driving_km+"");//行驶公里
            ll_all.setVisibility(View.VISIBLE);
            llLoadError.setVisibility(View.GONE);

            switch (type){
                case "1":
                    float basement_trailer_rate =0;
                    try {
                        // Parsing the text form means a missing rate ("null") or a non-numeric one
                        // falls back to 0, which the branches below treat as absent.
                        basement_trailer_rate = Float.parseFloat(costSpB.data.basement_trailer_rate+"");
                    }catch (Exception e){
                    }
                    float deputy_wheel_rate = 0.0f;
                    try {
                        deputy_wheel_rate = Float.parseFloat(costSpB.data.deputy_wheel_rate+"");
                    }catch (Exception e){
                    }

                    // Rates fill rows from the oil row onward, and labels follow them. With both
                    // rates non-zero, the basement rate goes to tv_total_oil_money and the wheel
                    // rate to tvDikuMoney. With only a wheel rate, for example 30, that rate moves
                    // up to tv_total_oil_money under the wheel label, and the service amount goes
                    // to tvDikuMoney.
                    if(basement_trailer_rate != 0){
                        tv_total_oil_money.setText(costSpB.data.basement_trailer_rate+"");
                        if(deputy_wheel_rate!=0){
                            tvDikuMoney.setText(costSpB.data.deputy_wheel_rate+"");
                            llFulun.setVisibility(View.GONE);
                            tvFulunMoney.setText(costSpB.data.service_amount);
                        }else{
                            llFulun.setVisibility(View.GONE);
                            llDiku.setVisibility(View.GONE);
                            tvDikuTips.setText("平台服务费(元)");
                            tvDikuMoney.setText(costSpB.data.service_amount);
                        }
                    }else{
                        if(deputy_wheel_rate!=0){
                            tv_total_oil_money.setText(costSpB.data.deputy_wheel_rate+"");
                            llFulun.setVisibility(View.GONE);
                            llDiku.setVisibility(View.GONE);
                            tvOilTips.setText("架辅助轮(元)");
                            tvDikuTips.setText("平台服务费(元)");
                            tvDikuMoney.setText(costSpB.data.service_amount);
                        }else{
                            // With neither rate, the service amount goes to tv_total_oil_money
                            // under the service-fee label, and llDiku and llFulun are hidden.
                            ll_oil.setVisibility(View.GONE);
                            tvOilTips.setText("平台服务费(元)");
                            tv_total_oil_money.setText(costSpB.data.service_amount);
                            llDiku.setVisibility(View.GONE);
                            llFulun.setVisibility(View.GONE);
                        }
                    }

                    break;
                // Types 2 and 4 both put only the service amount in tv_total_oil_money. Type 3
                // shows the oil amount there and the service amount in tvDikuMoney.
                case "2":
                    ll_oil.setVisibility(View.GONE);
                    tvOilTips.setText("平台服务费(元)");
                    tv_total_oil_money.setText(costSpB.data.service_amount);
                    break;
                case "3":
                    tv_total_oil_money.setText(costSpB.data.oil_amount);
                    llDiku.setVisibility(View.GONE);
                    tvDikuMoney.setText(costSpB.data.service_amount);
                    break;
                case "4":
                    ll_oil.setVisibility(View.GONE);
                    tv_total_oil_money.setText(costSpB.data.service_amount);
                    break;
            }
        }else{
            // Covers a null parse, any other info text and any status other than 1.
            llLoadError.setVisibility(View.VISIBLE);
            ll_all.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilt on every call, so a retry sends the current token and the id read in initData.
     */
    private TreeMap<String, String> getAmountParams() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_token", getToken());
        map.put("id", rescueId);//RescueInfo_id 救援订单id
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields after the superclass teardown.
        ButterKnife.unbind(this);
    }
}
