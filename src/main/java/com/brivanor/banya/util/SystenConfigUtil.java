/*
 * Persists a SystemConfigBean.Data in the "systemConfig" preferences file and rebuilds one from
 * it. save writes eight int fields and two float fields in one commit. get reads the same keys
 * back into a new object, so the key names in both methods must stay in step.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanor.banya.bean.SystemConfigBean;

public class SystenConfigUtil {
    /**
     * Held only from the constructor on; the preferences and editor below are what the methods
     * use.
     */
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SystenConfigUtil(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("systemConfig", context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void save(SystemConfigBean.Data bean) {
        editor.putInt("amount", bean.amount);
        editor.putInt("initiate_rate", bean.initiate_rate);
        editor.putInt("initiate_km", bean.initiate_km);
        editor.putInt("hour", bean.hour);
        editor.putInt("order_rule", bean.order_rule);
        editor.putInt("appointment_time", bean.appointment_time);
        editor.putInt("position_interval", bean.position_interval);
        editor.putInt("arrive_distance", bean.arrive_distance);

        editor.putFloat("deputy_wheel", bean.deputy_wheel);
        editor.putFloat("basement_trailer", bean.basement_trailer);
        // One commit writes all ten values together, so readers see either the old configuration
        // or the whole new one.
        editor.commit();
    }

    /**
     * Before any save, every field reads 0 except position_interval, which defaults to 20.
     */
    public SystemConfigBean.Data get() {
        SystemConfigBean.Data bean = new SystemConfigBean.Data();
        bean.amount = sharedPreferences.getInt("amount", 0);
        bean.initiate_rate = sharedPreferences.getInt("initiate_rate", 0);
        bean.initiate_km = sharedPreferences.getInt("initiate_km", 0);
        bean.hour = sharedPreferences.getInt("hour", 0);
        bean.order_rule = sharedPreferences.getInt("order_rule", 0);
        bean.appointment_time = sharedPreferences.getInt("appointment_time", 0);
        bean.position_interval = sharedPreferences.getInt("position_interval", 20);
        bean.arrive_distance = sharedPreferences.getInt("arrive_distance", 0);
        bean.deputy_wheel = sharedPreferences.getFloat("deputy_wheel", 0);
        bean.basement_trailer = sharedPreferences.getFloat("basement_trailer", 0);
        return bean;
    }


}
