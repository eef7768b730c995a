package com.brivanor.banya;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.view.CircleImageView;

/**
 * Binds HomeActivity views by resource id. Every field written here must stay non-private in
 * HomeActivity, since it is assigned directly.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is used only in the error message when the id is absent or the
        // view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.ivOrderBottom, "field 'ivOrderBottom'");
        // castView fails if the view in the layout is not an ImageView; changing a view's type in
        // XML needs the matching change here.
        target.ivOrderBottom = (ImageView) finder.castView(view, R.id.ivOrderBottom, "field 'ivOrderBottom'");
        view = (View) finder.findRequiredView(source, R.id.ivOrderTop, "field 'ivOrderTop'");
        target.ivOrderTop = (ImageView) finder.castView(view, R.id.ivOrderTop, "field 'ivOrderTop'");
        view = (View) finder.findRequiredView(source, R.id.tvStartListen, "field 'tvStartListen'");
        target.tvStartListen = (TextView) finder.castView(view, R.id.tvStartListen, "field 'tvStartListen'");
        view = (View) finder.findRequiredView(source, R.id.ivOpen, "field 'ivOpen'");
        target.ivOpen = (ImageView) finder.castView(view, R.id.ivOpen, "field 'ivOpen'");
        view = (View) finder.findRequiredView(source, R.id.viewStub, "field 'viewStub'");
        target.viewStub = (ViewStub) finder.castView(view, R.id.viewStub, "field 'viewStub'");
        view = (View) finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
        target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        view = (View) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
        target.ivHead = (ImageView) finder.castView(view, R.id.iv_head, "field 'ivHead'");
        view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = (View) finder.findRequiredView(source, R.id.viewStub_money_tips, "field 'viewStubMoneyTips'");
        target.viewStubMoneyTips = (ViewStub) finder.castView(view, R.id.viewStub_money_tips, "field 'viewStubMoneyTips'");
        view = (View) finder.findRequiredView(source, R.id.viewStub_voice_tips, "field 'viewStubVoiceTips'");
        target.viewStubVoiceTips = (ViewStub) finder.castView(view, R.id.viewStub_voice_tips, "field 'viewStubVoiceTips'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        view = (View) finder.findRequiredView(source, R.id.tv_company_name, "field 'tvCompanyName'");
        target.tvCompanyName = (TextView) finder.castView(view, R.id.tv_company_name, "field 'tvCompanyName'");
        view = (View) finder.findRequiredView(source, R.id.setting_center_user_pic, "field 'settingCenterUserPic'");
        target.settingCenterUserPic = (CircleImageView) finder.castView(view, R.id.setting_center_user_pic, "field 'settingCenterUserPic'");
        view = (View) finder.findRequiredView(source, R.id.real_head, "field 'realHead'");
        target.realHead = (RelativeLayout) finder.castView(view, R.id.real_head, "field 'realHead'");
        // The description names the click method too, so an error message points at both the field
        // and the handler that depend on this id.
        view = (View) finder.findRequiredView(source, R.id.tv_car_number, "field 'tvCarNumber' and method 'setCarNumber'");
        target.tvCarNumber = (TextView) finder.castView(view, R.id.tv_car_number, "field 'tvCarNumber'");
        // Debouncing listener: repeat taps that come in too quickly are dropped, so setCarNumber
        // is not run twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setCarNumber();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
        target.tvCarType = (TextView) finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
        // The car switch text view starts car selection through setTvSelectCarNumber, not through
        // its own field.
        view = (View) finder.findRequiredView(source, R.id.tv_car_switch, "field 'tvCarSwitch' and method 'setTvSelectCarNumber'");
        target.tvCarSwitch = (TextView) finder.castView(view, R.id.tv_car_switch, "field 'tvCarSwitch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setTvSelectCarNumber();
            }
        });
        // The whole car row is clickable, separately from the number and switch views inside it.
        view = (View) finder.findRequiredView(source, R.id.real_car, "field 'realCar' and method 'setRealCar'");
        target.realCar = (RelativeLayout) finder.castView(view, R.id.real_car, "field 'realCar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setRealCar();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_my_wallet, "field 'ivMyWallet'");
        target.ivMyWallet = (ImageView) finder.castView(view, R.id.iv_my_wallet, "field 'ivMyWallet'");
        view = (View) finder.findRequiredView(source, R.id.real_my_wallet, "field 'realMyWallet' and method 'setRlMyWallet'");
        target.realMyWallet = (RelativeLayout) finder.castView(view, R.id.real_my_wallet, "field 'realMyWallet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setRlMyWallet();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_resuce_order, "field 'ivResuceOrder'");
        target.ivResuceOrder = (ImageView) finder.castView(view, R.id.iv_resuce_order, "field 'ivResuceOrder'");
        // The rescue order row is bound as a field only; no click handler is attached here.
        view = (View) finder.findRequiredView(source, R.id.real_rescue_order, "field 'realRescueOrder'");
        target.realRescueOrder = (RelativeLayout) finder.castView(view, R.id.real_rescue_order, "field 'realRescueOrder'");
        view = (View) finder.findRequiredView(source, R.id.real_setting, "field 'realSetting' and method 'setRlSetting'");
        target.realSetting = (RelativeLayout) finder.castView(view, R.id.real_setting, "field 'realSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setRlSetting();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.real_other, "field 'realOther' and method 'setOther'");
        target.realOther = (RelativeLayout) finder.castView(view, R.id.real_other, "field 'realOther'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setOther();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tvDateTip, "field 'tvDateTip'");
        target.tvDateTip = (TextView) finder.castView(view, R.id.tvDateTip, "field 'tvDateTip'");
        view = (View) finder.findRequiredView(source, R.id.iv, "field 'iv'");
        target.iv = (ImageView) finder.castView(view, R.id.iv, "field 'iv'");
        view = (View) finder.findRequiredView(source, R.id.tvMoneyTips, "field 'tvMoneyTips'");
        target.tvMoneyTips = (TextView) finder.castView(view, R.id.tvMoneyTips, "field 'tvMoneyTips'");
        view = (View) finder.findRequiredView(source, R.id.tvCountTips, "field 'tvCountTips'");
        target.tvCountTips = (TextView) finder.castView(view, R.id.tvCountTips, "field 'tvCountTips'");
        view = (View) finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
        target.tvMoney = (TextView) finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
        view = (View) finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
        target.tvCount = (TextView) finder.castView(view, R.id.tvCount, "field 'tvCount'");
        view = (View) finder.findRequiredView(source, R.id.real_today_money, "field 'realTodayMoney'");
        target.realTodayMoney = (RelativeLayout) finder.castView(view, R.id.real_today_money, "field 'realTodayMoney'");
        // The root view with id all gets a click handler; setAll runs for taps not taken by a
        // clickable child.
        view = (View) finder.findRequiredView(source, R.id.all, "field 'all' and method 'setAll'");
        target.all = (RelativeLayout) finder.castView(view, R.id.all, "field 'all'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setAll();
            }
        });
        // The drawer is looked up like any other view, so the layout must contain a DrawerLayout
        // with this id.
        view = (View) finder.findRequiredView(source, R.id.drawLayout, "field 'drawLayout'");
        target.drawLayout = (DrawerLayout) finder.castView(view, R.id.drawLayout, "field 'drawLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_stop_listen, "field 'tvStopListen'");
        target.tvStopListen = (TextView) finder.castView(view, R.id.tv_stop_listen, "field 'tvStopListen'");
        view = (View) finder.findRequiredView(source, R.id.iv_line, "field 'ivLine'");
        target.ivLine = (ImageView) finder.castView(view, R.id.iv_line, "field 'ivLine'");
        view = (View) finder.findRequiredView(source, R.id.ivOrderMid, "field 'ivOrderMid'");
        target.ivOrderMid = (ImageView) finder.castView(view, R.id.ivOrderMid, "field 'ivOrderMid'");
        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_start_listen_tips, "field 'tvStartListenTips'");
        target.tvStartListenTips = (TextView) finder.castView(view, R.id.tv_start_listen_tips, "field 'tvStartListenTips'");
        view = (View) finder.findRequiredView(source, R.id.tv_background, "field 'tvBackground'");
        target.tvBackground = (TextView) finder.castView(view, R.id.tv_background, "field 'tvBackground'");
    }

    @Override
    public void unbind(T target) {
        target.ivOrderBottom = null;
        target.ivOrderTop = null;
        target.tvStartListen = null;
        target.ivOpen = null;
        target.viewStub = null;
        target.ivLeft = null;
        target.ivHead = null;
        target.tvRight = null;
        target.viewStubMoneyTips = null;
        target.viewStubVoiceTips = null;
        target.tvName = null;
        target.tvPhone = null;
        target.tvCompanyName = null;
        target.settingCenterUserPic = null;
        target.realHead = null;
        target.tvCarNumber = null;
        target.tvCarType = null;
        target.tvCarSwitch = null;
        target.realCar = null;
        target.ivMyWallet = null;
        target.realMyWallet = null;
        target.ivResuceOrder = null;
        target.realRescueOrder = null;
        target.realSetting = null;
        target.realOther = null;
        target.tvDateTip = null;
        target.iv = null;
        target.tvMoneyTips = null;
        target.tvCountTips = null;
        target.tvMoney = null;
        target.tvCount = null;
        target.realTodayMoney = null;
        target.all = null;
        target.drawLayout = null;
        target.tvStopListen = null;
        target.ivLine = null;
        target.ivOrderMid = null;
        target.tvTime = null;
        target.tvStartListenTips = null;
        target.tvBackground = null;
    }
}
