/*
 * Connects the home screen's 40 view fields to views in a layout and wires seven click handlers,
 * then later drops those field references. bind looks up each id through the finder, casts the
 * view to its field's type and stores it on the target; for clickable views it also attaches a
 * debouncing listener that calls a method on the target before moving on to the next id. unbind
 * must follow bind and nulls the same fields in the same order.
 */
package com.brivanor.banya;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Because T is any HomeActivity subclass, one binder fills the fields for subclasses too; every
 * field it assigns is written directly, so none of them can be private.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id or a view of the wrong type makes the finder throw, and the quoted description,
     * which names the Java field and, for clickable views, the handler method, goes into that
     * error. Binding stops at the first failure, so the fields after it stay unset. The source is
     * handed unchanged to every lookup.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each step must finish with it before the next
        // findRequiredView overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.ivOrderBottom, "field 'ivOrderBottom'");
        // castView's result type is inferred from the assigned field, so the declared type of
        // ivOrderBottom decides which class the view is cast to.
        target.ivOrderBottom = finder.castView(view, R.id.ivOrderBottom, "field 'ivOrderBottom'");
        view = finder.findRequiredView(source, R.id.ivOrderTop, "field 'ivOrderTop'");
        target.ivOrderTop = finder.castView(view, R.id.ivOrderTop, "field 'ivOrderTop'");
        view = finder.findRequiredView(source, R.id.tvStartListen, "field 'tvStartListen'");
        target.tvStartListen = finder.castView(view, R.id.tvStartListen, "field 'tvStartListen'");
        view = finder.findRequiredView(source, R.id.ivOpen, "field 'ivOpen'");
        target.ivOpen = finder.castView(view, R.id.ivOpen, "field 'ivOpen'");
        view = finder.findRequiredView(source, R.id.viewStub, "field 'viewStub'");
        target.viewStub = finder.castView(view, R.id.viewStub, "field 'viewStub'");
        // Resource ids here use underscores while fields use camel case, so R.id.iv_left fills
        // ivLeft; each description quotes the field name, not the id.
        view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
        target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
        target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = finder.findRequiredView(source, R.id.viewStub_money_tips, "field 'viewStubMoneyTips'");
        target.viewStubMoneyTips = finder.castView(view, R.id.viewStub_money_tips, "field 'viewStubMoneyTips'");
        view = finder.findRequiredView(source, R.id.viewStub_voice_tips, "field 'viewStubVoiceTips'");
        target.viewStubVoiceTips = finder.castView(view, R.id.viewStub_voice_tips, "field 'viewStubVoiceTips'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tvCompanyName'");
        target.tvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'tvCompanyName'");
        view = finder.findRequiredView(source, R.id.setting_center_user_pic, "field 'settingCenterUserPic'");
        target.settingCenterUserPic = finder.castView(view, R.id.setting_center_user_pic, "field 'settingCenterUserPic'");
        view = finder.findRequiredView(source, R.id.real_head, "field 'realHead'");
        target.realHead = finder.castView(view, R.id.real_head, "field 'realHead'");
        // Clickable views are looked up with a description naming both the field and its handler,
        // so a failure points at both.
        view = finder.findRequiredView(source, R.id.tv_car_number, "field 'tvCarNumber' and method 'setCarNumber'");
        target.tvCarNumber = finder.castView(view, R.id.tv_car_number, "field 'tvCarNumber'");
        // The listener goes on the view just found, before the local is reassigned; moving this
        // below the next lookup would attach it to the wrong view. ButterKnife's
        // DebouncingOnClickListener drops a click that arrives while another debounced click is
        // still pending in the same pass of the main loop, and that gate is shared by all such
        // listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The anonymous class reaches the target through the final parameter, so a click
                // calls into whichever HomeActivity was bound.
                target.setCarNumber();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'");
        target.tvCarType = finder.castView(view, R.id.tv_car_type, "field 'tvCarType'");
        view = finder.findRequiredView(source, R.id.tv_car_switch, "field 'tvCarSwitch' and method 'setTvSelectCarNumber'");
        target.tvCarSwitch = finder.castView(view, R.id.tv_car_switch, "field 'tvCarSwitch'");
        // Same pattern as above: the listener is set on the switch view before the local moves on
        // to real_car.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setTvSelectCarNumber();
            }
        });
        view = finder.findRequiredView(source, R.id.real_car, "field 'realCar' and method 'setRealCar'");
        target.realCar = finder.castView(view, R.id.real_car, "field 'realCar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setRealCar();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_my_wallet, "field 'ivMyWallet'");
        target.ivMyWallet = finder.castView(view, R.id.iv_my_wallet, "field 'ivMyWallet'");
        view = finder.findRequiredView(source, R.id.real_my_wallet, "field 'realMyWallet' and method 'setRlMyWallet'");
        target.realMyWallet = finder.castView(view, R.id.real_my_wallet, "field 'realMyWallet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setRlMyWallet();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_resuce_order, "field 'ivResuceOrder'");
        target.ivResuceOrder = finder.castView(view, R.id.iv_resuce_order, "field 'ivResuceOrder'");
        view = finder.findRequiredView(source, R.id.real_rescue_order, "field 'realRescueOrder'");
        target.realRescueOrder = finder.castView(view, R.id.real_rescue_order, "field 'realRescueOrder'");
        view = finder.findRequiredView(source, R.id.real_setting, "field 'realSetting' and method 'setRlSetting'");
        target.realSetting = finder.castView(view, R.id.real_setting, "field 'realSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setRlSetting();
            }
        });
        view = finder.findRequiredView(source, R.id.real_other, "field 'realOther' and method 'setOther'");
        target.realOther = finder.castView(view, R.id.real_other, "field 'realOther'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setOther();
            }
        });
        view = finder.findRequiredView(source, R.id.tvDateTip, "field 'tvDateTip'");
        target.tvDateTip = finder.castView(view, R.id.tvDateTip, "field 'tvDateTip'");
        view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
        target.iv = finder.castView(view, R.id.iv, "field 'iv'");
        view = finder.findRequiredView(source, R.id.tvMoneyTips, "field 'tvMoneyTips'");
        target.tvMoneyTips = finder.castView(view, R.id.tvMoneyTips, "field 'tvMoneyTips'");
        view = finder.findRequiredView(source, R.id.tvCountTips, "field 'tvCountTips'");
        target.tvCountTips = finder.castView(view, R.id.tvCountTips, "field 'tvCountTips'");
        view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
        target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
        view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.real_today_money, "field 'realTodayMoney'");
        target.realTodayMoney = finder.castView(view, R.id.real_today_money, "field 'realTodayMoney'");
        view = finder.findRequiredView(source, R.id.all, "field 'all' and method 'setAll'");
        target.all = finder.castView(view, R.id.all, "field 'all'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setAll();
            }
        });
        view = finder.findRequiredView(source, R.id.drawLayout, "field 'drawLayout'");
        target.drawLayout = finder.castView(view, R.id.drawLayout, "field 'drawLayout'");
        view = finder.findRequiredView(source, R.id.tv_stop_listen, "field 'tvStopListen'");
        target.tvStopListen = finder.castView(view, R.id.tv_stop_listen, "field 'tvStopListen'");
        view = finder.findRequiredView(source, R.id.iv_line, "field 'ivLine'");
        target.ivLine = finder.castView(view, R.id.iv_line, "field 'ivLine'");
        view = finder.findRequiredView(source, R.id.ivOrderMid, "field 'ivOrderMid'");
        target.ivOrderMid = finder.castView(view, R.id.ivOrderMid, "field 'ivOrderMid'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_start_listen_tips, "field 'tvStartListenTips'");
        target.tvStartListenTips = finder.castView(view, R.id.tv_start_listen_tips, "field 'tvStartListenTips'");
        view = finder.findRequiredView(source, R.id.tv_background, "field 'tvBackground'");
        target.tvBackground = finder.castView(view, R.id.tv_background, "field 'tvBackground'");
    }

    /**
     * Clears the same 40 fields that bind set, so the target no longer refers to those views. Only
     * the fields are cleared; the click listeners set in bind stay on the views themselves.
     */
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
