/*
 * Shows one rescue order to the driver and lets them confirm cash collection, request online
 * payment, view the driving-score breakdown and join a post-order lottery. onCreate calls init,
 * which either draws the page at once from intent extras or posts a details request. The reply to
 * that request, handled in onSuccess, replaces data and calls initView, so data must hold an order
 * before initView, getParams or any click handler runs. Every network call goes through one
 * HttpMethod with an integer request code, and onSuccess dispatches on that code. EventBus events
 * and local push broadcasts can start a new details request, which redraws the page through the
 * same path, and onDestroy undoes the registrations made in onCreate.
 */
package com.brivanor.banya.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.BaseEntity;
import com.brivanor.banya.bean.CostSpecificationBean;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.OneRescueInfoBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.ServiceScore;
import com.brivanor.banya.bean.UpdatePiceInfos;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.util.UserInfoUtils;
import com.brivanor.banya.util.WxShareAndLoginUtils;
import com.brivanor.banya.view.TipsPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves as the click listener for every clickable view and as the HTTP callback, so onClick
 * switches on view ids and onSuccess switches on request codes.
 */
public class NewRescueInfoActivity extends Activity implements View.OnClickListener, HttpCallBack {
    private static final String TAG="RescueInfoActivity";
    @Bind(R.id.head_left)
    LinearLayout headLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.tv_score_tips)
    TextView tvScoreTips;
    @Bind(R.id.tv_score_center)
    TextView tvScoreCenter;
    @Bind(R.id.tv_score_right)
    TextView tvScoreRight;
    @Bind(R.id.tv_score_left)
    TextView tvScoreLeft;
    @Bind(R.id.tv_jiasu_score)
    TextView tvJiasuScore;
    @Bind(R.id.tv_shache_score)
    TextView tvShacheScore;
    @Bind(R.id.iv_dir)
    ImageView ivDir;
    @Bind(R.id.tv_zhuanwan_score)
    TextView tvZhuanwanScore;
    @Bind(R.id.textView3)
    TextView textView3;
    @Bind(R.id.tv_chaosu_score)
    TextView tvChaosuScore;
    @Bind(R.id.linear_driver)
    LinearLayout linearDriver;
    @Bind(R.id.linear)
    LinearLayout linear;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_destation)
    TextView tvDestation;
    @Bind(R.id.tv_car)
    TextView tvCar;
    @Bind(R.id.tv_call)
    TextView tvCall;
    @Bind(R.id.real_photo)
    RelativeLayout realPhoto;
    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.tv_pay)
    TextView tvPay;
    @Bind(R.id.real_money)
    RelativeLayout realMoney;
    @Bind(R.id.tv_pay_type)
    TextView tvPayType;
    @Bind(R.id.bt_pay)
    Button btPay;
    @Bind(R.id.bt_wxpay)
    Button bt_wxpay;
    @Bind(R.id.linear_bottom)
    LinearLayout linearBottom;
    @Bind(R.id.tv_amout_tips)
    TextView tvAmoutTips;
    @Bind(R.id.iv_corner)
    ImageView ivCorner;
    @Bind(R.id.tv_evaluate_null_tips)
    TextView tvEvaluateNullTips;
    @Bind(R.id.tv_evaluate)
    TextView tvEvaluate;
    @Bind(R.id.rating)
    RatingBar rating;
    @Bind(R.id.real_evaluate)
    RelativeLayout realEvaluate;
    private DialogUtil dialogUtil;

    /**
     * Current order; each GET reply replaces it before initView runs again.
     */
    private RescueInfos.RescueInfo data;//获取上级页面数据
    private Gson gson;
    private HttpMethod http;
    private Drawable img_yes;


    /**
     * Request codes passed to postStringParams and handed back to onSuccess to tell the replies
     * apart, so they must stay distinct.
     */
    private static final int GET=1;
    private static final int UPDATE=2;
    private static final int GETKM=3;
    private static final int GETCJ=4;
    private static final int WXPAY=5;

    /**
     * Online-payment application id from the intent; setIsWxPayStatus treats null or "0" as no
     * application yet, which allows a new one.
     */
    private String oid;
    /**
     * Set by initView when an amount is still uncollected; leaving a "complete" page then posts a
     * "collecction" event.
     */
    private boolean isUnCollection;
    /**
     * Driving score parsed in initView; it stays null when no response text was available, and the
     * score popup then keeps its layout defaults.
     */
    private ServiceScore score;
    private JPushMessageReceiver jpushMessageReceiver;
    /**
     * Amount still to collect, shown in the confirm dialog for cash orders; an update_price event
     * replaces it.
     */
    private String money;
    private RescueInfos.RescueInfo bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_info);
        ButterKnife.bind(this);
        init();
        addListener();
        registerJPushMessageReceiver();
        bean = (RescueInfos.RescueInfo) getIntent().getSerializableExtra("bean");

        http.setHttpCallBack(this);
        // data is non-null here only when the caller passed the order. Otherwise the km and
        // lottery requests wait until the GET reply fills data in onSuccess, so each path sends
        // them once.
        if (data != null) {
            http.postStringParams(GETKM,"https://www.rescue-service.example/Apiv/Driver/Amount_Info/", getParamskm());
            http.postStringParams(GETCJ,"https://www.rescue-service.example/Apiv/Driver/getRedBag", getParamscj());
        }
    }

    /**
     * Caller mode: "complete", "cancel", "jpush" or anything else. It picks the request in init
     * and decides whether leaving posts events, and a push message changes it to "jpush".
     */
    private String flag;
    private void init() {
        // data and oid are read before any request is built because getParams reads data.id or
        // data.new_id; the complete and cancel paths therefore need the RescueInfo extra.
        data = (RescueInfos.RescueInfo) getIntent().getSerializableExtra("RescueInfo");
        oid = getIntent().getStringExtra("oid");
        http = new HttpMethod(this);
        gson=new Gson();
        http.setHttpCallBack(this);

        flag = getIntent().getStringExtra("flag");
        // Both complete and cancel refetch the order, but cancel uses getParams(2), which sends
        // new_id instead of id.
        if (TextUtils.equals(flag,"complete")) {
            http.postStringParams(GET, "https://www.rescue-service.example/Apiv/Driver/RescueOrder_Details/", getParams(1));
        } else if (TextUtils.equals(flag,"cancel")) {
            http.postStringParams(GET, "https://www.rescue-service.example/Apiv/Driver/RescueOrder_Details/", getParams(2));
        }else if (TextUtils.equals(flag,"jpush")){
            http.postStringParams(GET, "https://www.rescue-service.example/Apiv/Driver/RescueOrder_Details/", getParams(getIntent().getStringExtra("order")));
        }else {
            // With no known flag the page is drawn at once, and the response extra supplies the
            // text whose presence enables the score section in initView.
            response = getIntent().getStringExtra("response");
            initView();
        }

        MainApplication.getInstance().initImageLoader(getApplicationContext());

        mipmaps.add(R.mipmap.score_0);
        mipmaps.add(R.mipmap.score_1);
        mipmaps.add(R.mipmap.score_2);
        mipmaps.add(R.mipmap.score_3);
        mipmaps.add(R.mipmap.score_4);
        mipmaps.add(R.mipmap.score_5);
        mipmaps.add(R.mipmap.score_6);
        mipmaps.add(R.mipmap.score_7);
        mipmaps.add(R.mipmap.score_8);
        mipmaps.add(R.mipmap.score_9);
    }

    /**
     * Fills every section from data, which must be non-null. It runs again after each GET reply,
     * so several branches set both the shown and the hidden state rather than relying on layout
     * defaults.
     */
    private void initView() {
        // Each order_type code maps to a title; any code not listed leaves the title as inflated.
        switch (data.order_type){
            case "1":
                // is_accident "0" means a non-accident tow; empty or any other value gets the
                // accident title.
                if(!TextUtils.isEmpty(data.is_accident)&&data.is_accident.equals("0")){
                    tvTitle.setText("拖车(非事故)");
                }else {
                    tvTitle.setText("拖车(事故)");
                }

                break;
            case "2":
                if (TextUtils.equals(data.spares,"0")){
                    tvTitle.setText("换胎(无备胎)");
                }else {
                    tvTitle.setText("换胎(有备胎)");
                }

                break;
            case "3":
                tvTitle.setText("送油");
                break;
            case "4":
                tvTitle.setText("搭电");
                break;
            case "6":
                tvTitle.setText("送水");
                break;
            case "7":
                tvTitle.setText("送钥匙");
                break;
        }
        tvAddress.setText(data.county+data.user_address + data.poi_name);
        // Only tow orders (type "1") have a destination; without destination_point the destination
        // reads as to be decided.
        if (data.order_type.equals("1")) {
            if (!TextUtils.isEmpty(data.destination_point)) {
                tvDestation.setText(data.s_county+data.destination + data.s_poi_name);
            } else {
                tvDestation.setText("待定");
            }
        } else {
            tvDestation.setVisibility(View.GONE);
        }
        // The plate is split after its first two characters, so "AB123" shows as [AB 123]; the
        // plate needs at least two characters or substring throws.
        tvCar.setText(data.truck_model+" [" + data.user_truck_num.substring(0, 2) + " " + data.user_truck_num.substring(2) + "]");
        tvCall.setText(data.mobile_num);
        // Runs before the payment branch below, which may hide tvPayType again through
        // setIsPayStatus and, for cancelled orders, reset bt_wxpay visibility.
        setIsWxPayStatus(data.bill_type,data.balance_status,oid);
        tvCall.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tvCall.getPaint().setAntiAlias(true);//抗锯齿
        // pay_type "1" is platform settlement, where the driver collects only cash_amount, which
        // must be numeric text for parseDouble. Any other pay_type is a cash payment of the whole
        // order amount.
        if (data.pay_type.equals("1")) {
            if (Double.parseDouble(data.cash_amount) > 0) {
                if (data.is_pay == 1) {
                    tvAmount.setText("收现:平台结算");
                    setIsPayStatus(1);
                } else {
                    // Uncollected: money keeps the amount for the confirm dialog, and
                    // isUnCollection makes leaving the page post a collection event.
                    isUnCollection = true;
                    tvAmount.setText("待收款:平台结算");
                    setIsPayStatus(0);
                    money = data.cash_amount + "";
                }
            } else {
                // Nothing to collect; when the user's getIsShowAmount setting is "0" the amount
                // row is hidden and no longer clickable.
                tvAmount.setText("总价:平台结算");
                if(UserInfoUtils.getInstance().getIsShowAmount(this).equals("0")){
                    realMoney.setVisibility(View.INVISIBLE);
                    realMoney.setOnClickListener(null);
                    realMoney.setBackgroundResource(R.color.white);
                }
            }
        } else {
            // In the cash branch the collected state shows order_amount, while the pending state
            // shows and stores order_amount_ic.
            tvPayType.setText("现金支付");
            if (data.is_pay == 1) {
                tvAmount.setText("收现:¥" + data.order_amount);
                setIsPayStatus(1);

            } else {
                isUnCollection = true;
                tvAmount.setText("待收款:¥" + data.order_amount_ic);
                setIsPayStatus(0);
                money = data.order_amount_ic + "";

            }
        }

        // Statuses -3, -1, -2 and 0 count as cancelled. Only an empty-run fee is shown, the amount
        // row loses its click, and the photo and score sections are hidden.
        if (data.order_status.equals("-3")||data.order_status.equals("-1")||data.order_status.equals("-2")||data.order_status.equals("0")) {
            tvPay.setVisibility(View.INVISIBLE);
            realMoney.setBackgroundResource(R.color.white);
            tvAmount.setVisibility(View.INVISIBLE);
            tvAmoutTips.setVisibility(View.VISIBLE);
            tvAmoutTips.setText("空驶费: ¥" + data.order_amount);
            realMoney.setOnClickListener(null);
            tvPayType.setVisibility(View.VISIBLE);
            tvPayType.setText("已取消");
            tvPayType.setTextColor(getResources().getColor(R.color.word_999999));
            btPay.setVisibility(View.GONE);
            bt_wxpay.setVisibility(View.GONE);
            // bt_wxpay reappears only when order_amount parses above zero. For example "15" shows
            // it, while "0" keeps it hidden, and null or non-numeric text throws and the catch
            // hides it.
            try{
                if (Double.valueOf(data.order_amount)>0){
                    bt_wxpay.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                bt_wxpay.setVisibility(View.GONE);
            }

            realPhoto.setVisibility(View.GONE);
            linear.setVisibility(View.GONE);
        } else {
            // Active orders make the amount row clickable; onClick still opens expense details
            // only for non-platform payment.
            realMoney.setOnClickListener(this);

            // The score section is drawn only when response text exists. That text comes from the
            // intent or from the latest onSuccess, which stores it before calling initView.
            if (!TextUtils.isEmpty(response)) {
                Type strType = new TypeToken<RescueInfos.RescueInfo<String>>(){}.getType();
                RescueInfos.RescueInfo info = gson.fromJson(response, strType);

                // score is parsed from the string form of data.service_score, not from the whole
                // response.
                String str = data.service_score.toString();
                score = gson.fromJson(str, ServiceScore.class);
                Log.e(TAG, "initView: " + str);
                try {
                    // Counts the score up from 0 to service over 800 ms and draws its digits as
                    // images; a score of 0 or below skips the animation.
                    if (Integer.parseInt(score.service_score)>0){
                        final int service= Integer.parseInt(score.service_score);
                        ValueAnimator animator1 = ValueAnimator.ofInt(0,service);
                        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Log.e(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                                int value=(int) animation.getAnimatedValue();
                                // The right image shows the units digit on every frame, and the
                                // final frame sets the left image to the tens digit, so 87 ends as
                                // 8 and 7. setImage ignores values outside 0 to 9.
                                NewRescueInfoActivity.this.setImage(value % 10, tvScoreRight);
                                if (value % 9==0){
                                    NewRescueInfoActivity.this.setImage(value / 9,tvScoreLeft);
                                }
                                if(value==service){
                                    NewRescueInfoActivity.this.setImage(value / 10,tvScoreLeft);
                                }
                            }
                        });
                        animator1.setDuration(800);
                        animator1.start();
                    }

                    // Each driving-behaviour count is shown as is and turns red when above zero.
                    // An exception in this block, such as from a null score_rule, is logged and
                    // leaves the later counts unset.
                    tvJiasuScore.setText(score.score_rule.harsh_acceleration + "");
                    if (score.score_rule.harsh_acceleration > 0) {
                        tvJiasuScore.setTextColor(getResources().getColor(R.color.red));
                    }
                    tvShacheScore.setText(score.score_rule.harsh_breaking + "");
                    if (score.score_rule.harsh_breaking > 0) {
                        tvShacheScore.setTextColor(getResources().getColor(R.color.red));
                    }
                    tvZhuanwanScore.setText(score.score_rule.harsh_steering + "");
                    if (score.score_rule.harsh_steering > 0) {
                        tvZhuanwanScore.setTextColor(getResources().getColor(R.color.red));
                    }
                    tvChaosuScore.setText(score.score_rule.speeding + "");
                    if (score.score_rule.speeding > 0) {
                        tvChaosuScore.setTextColor(getResources().getColor(R.color.red));
                    }
                }catch (Exception e){
                    Log.e(TAG, "initView: "+e.getMessage());
                }
                // The arrow background must be an animation-list resource for this cast; start
                // plays its frames.
                ivDir.setBackgroundResource(R.drawable.service_score_down);
                AnimationDrawable anim = (AnimationDrawable) ivDir.getBackground();
                anim.start();
            }

        }


        // Only status "5" has a rating; star must then be numeric text for parseFloat.
        if (data.order_status.equals("5")) {
            tvEvaluateNullTips.setVisibility(View.GONE);
            tvEvaluate.setVisibility(View.VISIBLE);
            rating.setVisibility(View.VISIBLE);
            tvEvaluate.setText(data.star);
            rating.setRating(Float.parseFloat(data.star));
        } else {
            tvEvaluateNullTips.setVisibility(View.VISIBLE);
            tvEvaluate.setVisibility(View.GONE);
            rating.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a single digit from 0 to 9 to its score image as the view's background; any other value
     * leaves the background unchanged.
     */
    private void setImage(int score, TextView iv) {
        Log.e(TAG, "setImage: "+score );
        switch (score) {
            case 0:
                iv.setBackgroundResource(R.mipmap.score_0);
                break;

            case 1:
                iv.setBackgroundResource(R.mipmap.score_1);
                break;

            case 2:
                iv.setBackgroundResource(R.mipmap.score_2);
                break;

            case 3:
                iv.setBackgroundResource(R.mipmap.score_3);
                break;
            case 4:
                iv.setBackgroundResource(R.mipmap.score_4);
                break;

            case 5:
                iv.setBackgroundResource(R.mipmap.score_5);
                break;

            case 6:
                iv.setBackgroundResource(R.mipmap.score_6);
                break;

            case 7:
                iv.setBackgroundResource(R.mipmap.score_7);
                break;
            case 8:
                iv.setBackgroundResource(R.mipmap.score_8);
                break;

            case 9:
                iv.setBackgroundResource(R.mipmap.score_9);
                break;

        }
    }

    private List<Integer> mipmaps = new ArrayList<>();

    /**
     * is_pay 1 turns btPay into a grey, unclickable collected label. Any other value makes it the
     * confirm-collection button that onClick handles under bt_pay.
     */
    private void setIsPayStatus(int is_pay) {
        if (is_pay == 1){
            tvPayType.setVisibility(View.GONE);
            btPay.setBackgroundResource(R.drawable.bt_bg_grey);
            btPay.setVisibility(View.VISIBLE);
            btPay.setOnClickListener(null);
            btPay.setText("已收款");
        }
        else{
            tvPayType.setVisibility(View.GONE);
            btPay.setVisibility(View.VISIBLE);
            btPay.setOnClickListener(this);
            btPay.setText("确认收款");
        }

    }


    /**
     * Online collection applies only when both bill_type and pay_type are "1"; every other order
     * hides the status text and the WeChat button.
     */
    private void setIsWxPayStatus(String bill_type, String balance_status,String oid){
        if (bill_type.equals("1")&&data.pay_type.equals("1")){
            tvPayType.setVisibility(View.VISIBLE);
            bt_wxpay.setVisibility(View.VISIBLE);
            // balance_status "0" means not yet paid, so the button either starts an application
            // when none exists or shows a grey pending label. "1" shows paid, and any other value
            // leaves both views visible with no listener change.
            if (balance_status.equals("0")){
                if (oid==null||oid.equals("0")){
                    tvPayType.setVisibility(View.GONE);
                    bt_wxpay.setVisibility(View.VISIBLE);
                    bt_wxpay.setOnClickListener(this);
                    tvPayType.setVisibility(View.GONE);
                    bt_wxpay.setText("可申请在线收款");
                }else {
                    tvPayType.setVisibility(View.GONE);
                    bt_wxpay.setVisibility(View.VISIBLE);
                    bt_wxpay.setOnClickListener(null);
                    bt_wxpay.setBackgroundResource(R.drawable.bt_bg_grey);
                    tvPayType.setVisibility(View.GONE);
                    bt_wxpay.setText("在线支付申请中");
                }

            }else if (balance_status.equals("1")){
                bt_wxpay.setBackgroundResource(R.drawable.bt_bg_grey);
                bt_wxpay.setVisibility(View.VISIBLE);
                bt_wxpay.setBackgroundResource(R.drawable.bt_bg_grey);
                bt_wxpay.setOnClickListener(null);
                bt_wxpay.setText("已支付");
            }
        }else {
            tvPayType.setVisibility(View.GONE);
            bt_wxpay.setVisibility(View.GONE);
        }

    }

    /**
     * The EventBus registration is paired with unregister in onDestroy and is what delivers events
     * to onEventMainThread.
     */
    private void addListener() {
        headLeft.setOnClickListener(this);
        realPhoto.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        linear.setOnClickListener(this);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_photo:
                Intent intent = new Intent(this, NewPhotoActivity.class);
                intent.putExtra("RescueInfo", data);
                intent.putExtra("flag", "info");
                startActivity(intent);
                break;
            case R.id.linear:
                // Clearing the listener stops repeat taps while the panel slides up and the popup
                // is open; the popup's dismiss listener restores it.
                linear.setOnClickListener(null);
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(linear, "Y", linear.getY(), 0f);
                translationUp.setInterpolator(new DecelerateInterpolator());
                translationUp.setDuration(200);
                translationUp.start();
                // Adding the listener after start still works because the animation runs on later
                // frames. When it ends, the score popup opens under linear.
                translationUp.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showPopWindows();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                break;
            case R.id.head_left:
                Log.e(TAG, "onClick: " + isUnCollection);
                // Leaving a completed order first posts "collecction" if money is still
                // uncollected, then "show_setting"; the back key in onKeyDown does the same.
                if (TextUtils.equals(flag,"complete")&&isUnCollection) {
                    EventBus.getDefault().post(new EventEntity("collecction"));
                }
                if (TextUtils.equals(flag,"complete")){
                    EventBus.getDefault().post(new EventEntity("show_setting"));
                }

                finish();
                break;
            case R.id.tv_right:
                PhoneUtil.startPanel(this, "055512340000");
                break;
            case R.id.tv_call:
                PhoneUtil.startPanel(this, data.mobile_num);
                break;
            case R.id.bt_pay:
                dialogUtil=new DialogUtil();
                // Platform orders confirm cash_amount and others confirm the stored money.
                // Confirming posts UPDATE for data.id, whose reply is handled in onSuccess.
                if(data.pay_type.equals("1")){
                    dialogUtil.getRescuePayDialog(this,data.cash_amount+"");
                }else {
                    dialogUtil.getRescuePayDialog(this, money);
                }

                dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.disMiss();
                        http.postStringParams(UPDATE, "https://www.rescue-service.example/Apiv/Driver/Confirm_Collection/", getParams(1));
                    }
                });

                break;
            case R.id.bt_wxpay:
                // oid is written with commit, which writes synchronously, so the order id is
                // stored before the WeChat payment login starts and this page finishes.
                SharedPreferences shared1 = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor edit1 = shared1.edit();
                edit1.putString("oid", data.id);
                edit1.commit();
                WxShareAndLoginUtils.WxPayLogin(this);
                finish();

                break;
            case R.id.real_money:
                // Expense details open only for non-platform payment.
                if (!data.pay_type.equals("1")) {
                    Intent intent4 = new Intent(this, ExpenseDetailsActivity.class);
                    intent4.putExtra("bean", data);
                    startActivity(intent4);
                }

                break;
        }
    }
    private String response;
    /**
     * Failures are ignored, so a failed request leaves the page unchanged and is not retried.
     */
    @Override
    public void onError(Exception e, int resquest) {
    }
    @Override
    public void onSuccess(String response, int resquest) {
        // Stored before dispatch because initView, called for GET, reads response to decide
        // whether to draw the score section; the other replies overwrite it too.
        this.response = response;
        Log.e("RescueInfoActivity", response);
        switch (resquest) {
            case GET:
                // If data was still null this is the first load, so the km and lottery requests go
                // out only after data is set, because their parameters read data.id.
                RescueInfos.RescueInfo bean = gson.fromJson(response, OneRescueInfoBean.class).data;
                if (data == null) {
                    data = bean;
                    http.postStringParams(GETKM,"https://www.rescue-service.example/Apiv/Driver/Amount_Info/", getParamskm());
                    http.postStringParams(GETCJ,"https://www.rescue-service.example/Apiv/Driver/getRedBag", getParamscj());
                }
                data = bean;
                initView();
                break;
            case UPDATE:
                // On success the button becomes a grey collected label and a "collecction" event
                // is posted; otherwise the server's message is shown.
                BaseEntity baseEntity=gson.fromJson(response,BaseEntity.class);
                if (baseEntity.status==1){
                    btPay.setBackgroundResource(R.drawable.bt_bg_grey);
                    btPay.setText("已收款");
                    btPay.setClickable(false);
                    if(data.pay_type.equals("1")){
                        tvAmount.setText("收现:¥"+data.cash_amount);
                    }else {
                        tvAmount.setText("收现:¥"+data.order_amount);
                    }

                    EventBus.getDefault().post(new EventEntity("collecction"));
                }
                else {
                    ToastTip.show(this,baseEntity.info);
                }
                break;
            case GETKM: {
                // A successful reply shows the total driven km in a dialog and a toast; the
                // dialog's cancel button dials the fixed service number instead of closing.
                CostSpecificationBean costBean=gson.fromJson(response,CostSpecificationBean.class);
                if (costBean.status==1){
                    final DialogUtil dialogUtil=new DialogUtil();
                    dialogUtil.getKMTipsDialog(this,costBean.data.all_driving_km+"km");
                    dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.disMiss();
                        }
                    });
                    dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            String mobile="055512340000";
                            Uri uri = Uri.parse("tel:" + mobile);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    ToastUtils.showToast(this,costBean.data.all_driving_km+"km");
                }else {
                    ToastUtils.showToast(this,costBean.info);
                }
                break;
            }
            case GETCJ: {
                // A lottery chance stores yes, the order id and the all values in the "user"
                // preferences before offering WeChat login. Duplicate values collapse in the set,
                // and an unsuccessful reply is ignored silently.
                CostSpecificationBean costBeancj=gson.fromJson(response,CostSpecificationBean.class);
                if (costBeancj.status==1){
                    SharedPreferences shared1 = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = shared1.edit();
                    edit1.putInt("yes",costBeancj.data.yes);
                    edit1.putString("oid",data.id);
                    Set<String> staffsSet = new HashSet<String>(Arrays.asList(costBeancj.data.all));
                    edit1.putStringSet("all",staffsSet);
                    edit1.commit();
                    final DialogUtil dialogUtil=new DialogUtil();
                    dialogUtil.getCJTipsDialog(this,"您有一个抽奖机会，是否进入抽奖");
                    dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WxShareAndLoginUtils.WxLogin(NewRescueInfoActivity.this);
                            dialogUtil.disMiss();
                        }
                    });
                    dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.disMiss();
                        }
                    });
                }

                break;
            }
            case WXPAY:
                // A successful WXPAY reply greys out the button as pending and stops further
                // clicks.
                BaseEntity baseEntitywx=gson.fromJson(response,BaseEntity.class);
                if (baseEntitywx.status==1){
                    bt_wxpay.setBackgroundResource(R.drawable.bt_bg_grey);
                    bt_wxpay.setText("微信收款申请中");
                    bt_wxpay.setClickable(false);
                }
                else {
                    ToastTip.show(this,baseEntitywx.info);
                }
                break;

        }

    }


    /**
     * Builds the POST body from the saved token, sent as an empty string if none is saved. i == 2
     * sends data.new_id and any other value sends data.id, and the TreeMap keeps the keys in
     * sorted order.
     */
    private Map getParams(int i) {
        TreeMap<String, String> map = new TreeMap<>();
        String user_token = getSharedPreferences("user", MODE_PRIVATE).getString("user_token", "");
        map.put("user_token", user_token);
        if (i == 2) {
            map.put("id", data.new_id);
        } else {
            map.put("id", data.id);
        }

        return map;
    }
    /**
     * Body for the Amount_Info request; data must already be set.
     */
    private TreeMap<String,String> getParamskm(){
        TreeMap<String,String> map=new TreeMap<>();
        map.put("user_token", getSharedPreferences("user", MODE_PRIVATE).getString("user_token", ""));
        map.put("id",data.id);
        return map;
    }

    /**
     * Body for the getRedBag request, which adds the saved user id as driver_id and the order id
     * as oid.
     */
    private TreeMap<String,String> getParamscj(){
        TreeMap<String,String> map=new TreeMap<>();
        map.put("user_token", getSharedPreferences("user", MODE_PRIVATE).getString("user_token", ""));
        map.put("driver_id", getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
        map.put("oid",data.id);
        return map;
    }
    /**
     * Used for push-driven loads, where the order id comes from the event or intent instead of
     * data.
     */
    private Map getParams(String id) {
        TreeMap<String, String> map = new TreeMap<>();
        String user_token = getSharedPreferences("user", MODE_PRIVATE).getString("user_token", "");
        map.put("user_token", user_token);
        map.put("id", id);
        return map;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing popup so it does not outlive the window, and undoes the EventBus and
        // receiver registrations made in onCreate.
        super.onDestroy();
        ButterKnife.unbind(tvAddress);
        ImageLoader.getInstance().clearMemoryCache();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jpushMessageReceiver);
    }

    private PopupWindow popupWindow;

    /**
     * Builds a full-screen score popup below linear, with one row per score rule and the ranking.
     * It reads score, so before initView parses it the rows keep their layout text.
     */
    public void showPopWindows() {
        View view = View.inflate(this, R.layout.popup_service_score, null);
        TextView tv1=(TextView) view.findViewById(R.id.tv_score1);
        TextView tv2=(TextView) view.findViewById(R.id.tv_score2);
        TextView tv3=(TextView) view.findViewById(R.id.tv_score3);
        TextView tv4=(TextView) view.findViewById(R.id.tv_score4);
        TextView tv5=(TextView) view.findViewById(R.id.tv_average);
        ImageView ivClose=(ImageView) view.findViewById(R.id.iv_close);
        // Sized to the whole screen with a translucent black background, which dims the page and,
        // with outside touch enabled, lets a tap outside dismiss it.
        popupWindow = new PopupWindow(view, MainApplication.WIDTH, MainApplication.HEIGHT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x44000000));
        //点击外部popueWindow消失


        //在这里设置类似屏幕背景灰色显示
        popupWindow.showAsDropDown(linear);

        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to the
        // image's own size before setStatus attaches img_yes.
        img_yes = getResources().getDrawable(R.mipmap.score_finish);
        img_yes.setBounds(0, 0, img_yes.getMinimumWidth(), img_yes.getMinimumHeight());

        Log.e(TAG, "showPopWindows: "+(score==null) );
        // Each rule flag of 1 marks its row as met. service_ranking is shown as a percentage, so
        // 85 reads "85%".
        if (score!=null) {
            setStatus(score.score_rule.contact_user_in_1min, tv1);
            setStatus(score.score_rule.start_off_in_3min, tv2);
            setStatus(score.score_rule.arrive_scence_in_25min, tv3);
            setStatus(score.score_rule.well_received, tv4);

            tv5.setText(score.service_ranking+"%");
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCancel();
            }
        });

        // Dismissal by the close icon, the back key or an outside touch slides linear back down to
        // 50 dp and restores its click listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(linear, "Y", linear.getY(), DisplayUtil.dip2px(NewRescueInfoActivity.this, 50));
                translationUp.setInterpolator(new DecelerateInterpolator());
                translationUp.setDuration(200);
                translationUp.start();
                linear.setOnClickListener(NewRescueInfoActivity.this);
            }
        });
    }

    private void popupCancel() {
        // Goes through dismiss so the dismiss listener restores the panel.
        popupWindow.dismiss();
    }

    /**
     * Only a flag of 1 turns the row green with the check image; any other value leaves the row as
     * inflated.
     */
    private void setStatus(int type,TextView tv){
        Log.e(TAG, "setStatus: "+type );
        if (type==1) {
            tv.setTextColor(getResources().getColor(R.color.green));
            tv.setCompoundDrawables(img_yes, null, null, null);

        }
    }

    /**
     * EventBus delivers events here on the main thread. "jpush_order_details" refetches the order
     * named in the event, and "update_price" replaces the amount and reopens the confirm dialog
     * with it.
     */
    public void onEventMainThread(EventEntity event) {
        if (event.getType().equals("jpush_order_details")){
            String id=(String)event.getObj();
            http.postStringParams(GET, "https://www.rescue-service.example/Apiv/Driver/RescueOrder_Details/", getParams(id));
        }
        if(event.getType().equals("update_price")){
            UpdatePiceInfos bean=gson.fromJson((String)event.getObj(),UpdatePiceInfos.class);
            tvAmount.setText("收现:¥"+bean.data.order_amount_user);
            money=bean.data.order_amount_user;
            // The payment dialog from an earlier bt_pay click must exist, because it is dismissed
            // before a new one with the updated amount replaces it.
            dialogUtil.disMiss();
            dialogUtil=new DialogUtil();
            dialogUtil.getRescuePayDialog(NewRescueInfoActivity.this,bean.data.order_amount_user);

            dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtil.disMiss();
                    http.postStringParams(UPDATE, "https://www.rescue-service.example/Apiv/Driver/Confirm_Collection/", getParams(1));
                }
            });
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b=false;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            Log.e(TAG, "onKeyDown: back" );
            if (popupWindow!=null&&popupWindow.isShowing()){
                popupCancel();
            }else {
                if (TextUtils.equals(flag,"complete")&&isUnCollection) {
                    EventBus.getDefault().post(new EventEntity("collecction"));
                }
                if (TextUtils.equals(flag,"complete")){
                    EventBus.getDefault().post(new EventEntity("show_setting"));
                }
                finish();
            }

            return true;
        }else {
            b= super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long-pressing back is consumed so that it does nothing.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }else{
            return super.onKeyLongPress(keyCode, event);
        }
    }
    //注册极光推送
    public void registerJPushMessageReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app
        // through the same manager with this action arrive; onDestroy unregisters it.
        jpushMessageReceiver = new JPushMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);   //设置优先级
        filter.addAction("jpush.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(jpushMessageReceiver, filter);
    }

    //极光推送自定义广播接收器
    public class JPushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown while handling the push is caught and dropped.
            try {
                initJpush(intent);
            } catch (Exception e) {

            }

        }
    }

    //极光推送自定义内容跳转公用处理
    private void initJpush(Intent i) {
        // Only jump "order_details" is handled: flag becomes "jpush" and the order in the intent's
        // order extra is fetched, which redraws the page in onSuccess. Empty or other values are
        // ignored.
        String jump = i.getStringExtra("jump");
        Log.e(TAG, "initJpush: "+jump );
        if (!TextUtils.isEmpty(jump)) {
            switch (jump) {
                case "order_details":
                    flag = "jpush";
                    http.postStringParams(GET, "https://www.rescue-service.example/Apiv/Driver/RescueOrder_Details/", getParams(i.getStringExtra("order")));
                    break;

            }
        }
    }

    /**
     * Created once per activity instance; once it is non-null, onResume stops showing the tips
     * again.
     */
    private TipsPopupWindow tipsPopupWindow;


    @Override
    protected void onResume() {
        super.onResume();
        // Runs 200 ms later through ivCorner's queue and shows the tips popup anchored to tvPay
        // only on the first resume.
        ivCorner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tipsPopupWindow==null){
                    tipsPopupWindow = new TipsPopupWindow(NewRescueInfoActivity.this);
                    tipsPopupWindow.showDetailsPopWindows(tvPay);

                }
            }
        },200);
    }
}
