/*
 * Shows the login PasswordView in a popup window that fills the screen width, wraps its content
 * height, does not take focus, and slides in with the pop_add_ainm animation. The constructor
 * inflates the layout and finds the panel; the getters give callers the panel and its phone field
 * for setting callbacks and reading input.
 */
package com.brivanor.banya.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brivanor.banya.R;

public class PopEnterPassword extends PopupWindow {
    private View mMenuView;
    private Activity mContext;
    private PasswordView pwdView;

    @SuppressLint("InflateParams")
    public PopEnterPassword(Activity context) {
        super(context);
        this.mContext= context;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.login_enter_password,null);
        // The login_enter_password layout must contain a PasswordView with the id pwd_view, or the
        // cast and getters fail.
        pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体不获取焦点
        this.setFocusable(false);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_add_ainm);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public EditText getEtPhone(){
        return pwdView.getEtPhone();
    }

    public PasswordView getPwdView() {
        return pwdView;
    }
}
