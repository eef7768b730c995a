/*
 * Stores the logged-in user's profile in the "user" preferences file and clears it on logout.
 * saveUserInfo and saveTrack write through the given context, then write user_id and truck_id
 * again through the application context's "user" file. exit blanks the keys in the same two
 * places. getIsShowAmount reads the amount-visibility flag, with "1" as its default.
 */
package com.brivanor.banya.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivanor.banya.bean.UserBean;

public class UserInfoUtils {
    /**
     * Created lazily on first getInstance. The class holds no other state; every method works on
     * the context it is given.
     */
    private static UserInfoUtils userInfoUtils;


    private UserInfoUtils() {
    }

    public static UserInfoUtils getInstance() {
        if (userInfoUtils == null) {
            userInfoUtils = new UserInfoUtils();
        }
        return userInfoUtils;
    }

    /**
     * Does not write user_token, so a token already stored stays in place when the profile is
     * refreshed.
     */
    public void saveUserInfo(Context context, UserBean entity) {
        SharedPreferences shared = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        // Appending "" turns user_id into its string form, since every value in this file is
        // stored as a string.
        edit.putString("user_id", entity.data.user_id + "");//用户id
        edit.putString("true_name", entity.data.true_name);//用户名
        edit.putString("is_details", entity.data.is_details);
        edit.putString("user_mobile", entity.data.user_mobile);//用户手机号
        edit.putString("head_pic", entity.data.head_pic);//头像url
        edit.putString("truck_id", entity.data.truck_id);//车辆ID
        edit.putString("company_shortname", entity.data.company_shortname);//公司简称
        edit.putString("com_status", entity.data.com_status);
        edit.putString("truck_license_plate", entity.data.truck_license_plate);//车牌号
        edit.putString("truck_models", entity.data.truck_models);//车模
        edit.putString("truck_tonnage", entity.data.truck_tonnage);//吨位
        edit.putString("today_orders_amount", entity.data.today_orders_amount);//今日订单金额
        edit.putString("today_orders", entity.data.today_orders);//今日订单数量
        // An empty or null flag is stored as "1", the same value getIsShowAmount falls back to.
        edit.putString("is_show_amount", TextUtils.isEmpty(entity.data.is_show_amount) ? "1" : entity.data.is_show_amount);
        edit.commit();
        // Repeats user_id and truck_id through the application context's "user" file, in a commit
        // separate from the block above.
        SharedPreferences shared1 = context.getApplicationContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = shared1.edit();
        edit1.putString("user_id", entity.data.user_id + "");
        edit1.putString("truck_id", entity.data.truck_id);
        edit1.commit();
    }


    /**
     * Replaces only truck_id, in both the context's and the application context's "user" file;
     * other profile keys are untouched.
     */
    public void saveTrack(Context context, String str) {
        SharedPreferences share = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("truck_id", str);
        editor.commit();

        SharedPreferences shared1 = context.getApplicationContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = shared1.edit();
        edit1.putString("truck_id", str + "");
        edit1.commit();
    }


    /**
     * Logs out by overwriting keys with "" rather than removing them, so readers that supply a
     * default get "" instead. For example, getIsShowAmount returns "" after exit, not "1". It also
     * blanks user_token and old_truck_id, which saveUserInfo never writes.
     */
    public void exit(Context context) {
        SharedPreferences share = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("user_token", "");
        editor.putString("user_id", "");
        editor.putString("truck_id", "");
        editor.putString("old_truck_id", "");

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
        editor.putString("is_show_amount", "");
        editor.commit();

        // Blanks the same two keys that saveUserInfo and saveTrack wrote through the application
        // context.
        SharedPreferences share1 = context.getApplicationContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = share1.edit();
        editor1.putString("user_id", "");
        editor1.putString("truck_id", "");
        editor1.commit();
    }

    public String getIsShowAmount(Context context) {
        SharedPreferences share = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        // "1" is returned only when the key has never been written; after exit the key holds "".
        String is_show_amount = share.getString("is_show_amount", "1");
        return is_show_amount;
    }


}
