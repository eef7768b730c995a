/*
 * Static helpers for the login session kept in the "user" preferences file. saveUserInfo stores
 * the token and profile, getToken reads the token back, and exit clears the session and turns off
 * MainApplication.accept. Unlike UserInfoUtils.saveUserInfo, this save writes user_token as well.
 */
package com.brivanor.banya.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.bean.UserBean;

public class UserUtils {
    private static UserUtils userUtils;

    private UserUtils() {
    }

    public static UserUtils getInstance() {
        if (userUtils == null) {
            userUtils = new UserUtils();
        }
        return userUtils;
    }

    public static void saveUserInfo(Context context, UserBean userBean) {
        SharedPreferences shared = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        // The token comes from the top level of the bean, not from its data block.
        edit.putString("user_token", userBean.user_token);//用户token
        edit.putString("user_id", userBean.data.user_id + "");//用户id
        edit.putString("true_name", userBean.data.true_name);//用户名
        edit.putString("is_details", userBean.data.is_details);
        edit.putString("user_mobile", userBean.data.user_mobile);//用户手机号
        edit.putString("head_pic", userBean.data.head_pic);//头像url
        edit.putString("company_shortname", userBean.data.company_shortname);//公司简称
        edit.putString("com_status", userBean.data.com_status);
        edit.putString("truck_license_plate", userBean.data.truck_license_plate);//车牌号
        edit.putString("truck_models", userBean.data.truck_models);//车模
        edit.putString("truck_tonnage", userBean.data.truck_tonnage);//吨位
        edit.putString("today_orders_amount", userBean.data.today_orders_amount);//今日订单金额
        edit.putString("today_orders", userBean.data.today_orders);//今日订单数量
        edit.putString("is_show_amount", TextUtils.isEmpty(userBean.data.is_show_amount) ? "1" : userBean.data.is_show_amount);
        // A null or empty truck id is stored as "0", so after this save truck_id is never null or
        // empty. For example, "" becomes "0" and "15" stays "15".
        if (userBean.data.truck_id != null && !(userBean.data.truck_id.equals(""))) {
            edit.putString("truck_id", userBean.data.truck_id);//车辆ID
        } else {
            edit.putString("truck_id", "0");//车辆ID
        }
        edit.commit();
        SharedPreferences shared1 = context.getApplicationContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = shared1.edit();
        edit1.putString("user_id", userBean.data.user_id + "");
        // Applies the same "0" rule through TextUtils.isEmpty while writing user_id and truck_id
        // again through the application context's "user" file.
        edit1.putString("truck_id", TextUtils.isEmpty(userBean.data.truck_id) ? "0" : userBean.data.truck_id);
        edit1.commit();
    }

    /**
     * Blanks the session keys with "" in the context's "user" file only. is_show_amount and the
     * application-context copies of user_id and truck_id keep their values.
     */
    public static void exit(Context context) {
        MainApplication.accept = false;
        //退出后取消接单标记
        SharedPreferences share = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("user_token", "");
        editor.putString("truck_id", "");
        editor.putString("old_truck_id", "");

        editor.putString("user_id", "");
        editor.putString("true_name", "");
        editor.putString("is_details", "");
        editor.putString("user_mobile", "");
        editor.putString("head_pic", "");
        editor.putString("company_shortname", "");
        editor.putString("com_status", "");
        editor.putString("truck_license_plate", "");
        editor.putString("truck_models", "");
        editor.putString("truck_tonnage", "");
        editor.putString("today_orders_amount", "");
        editor.putString("today_orders", "");
        editor.commit();
    }


    /**
     * Returns "" both before any login and after exit.
     */
    public static String getToken(Context context) {
        SharedPreferences share = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        return share.getString("user_token", "");
    }

}
