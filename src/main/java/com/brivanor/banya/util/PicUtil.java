/*
 * Stores lists of PicBean as JSON strings in a named preferences file, one list per key, using one
 * Gson and one editor created in the constructor.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanor.banya.bean.PicBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PicUtil {

    private Gson gson;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public PicUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
        gson = new Gson();
    }

    /**
     * 保存list对象
     *
     * @param datas
     * @param name
     */

    public void save(List<PicBean> datas, String name) {

        String str = gson.toJson(datas);

        editor.putString(name, str);

        editor.commit();

    }

    /**
     * 取list对象
     *
     * @param name
     * @return
     */

    public List<PicBean> get(String name) {

        List<PicBean> ps;

        // A missing key gives an empty string, which Gson parses to null, so get returns null for
        // a key never saved or after clear.
        String str = preferences.getString(name, "");

        // The TypeToken keeps the List<PicBean> element type, which a plain List.class would lose
        // to erasure.
        Type type = new TypeToken<List<PicBean>>() {
        }.getType();

        ps = gson.fromJson(str, type);

        return ps;

    }

    /**
     * 清空指定的list对象
     *
     * @param name
     */

    public void clear(String name) {
        editor.remove(name);
        editor.commit();
    }


}
