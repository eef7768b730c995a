/*
 * Loads a region table from the asset myjson.json through Gson into a CityBean and answers lookups
 * by level: "1" for provinces, "2" for cities and "3" for districts. getProvins copies all entries
 * into allCity, which the other two lookups read by index, so it must run before them. Each lookup
 * clears and refills its own member list and returns that same list, so earlier results change on
 * the next call.
 */
package com.brivanor.banya.province3;

import android.content.Context;
import android.util.Log;

import com.brivanor.banya.bean.CityBean;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyCity {

    // 所有省
    private List<CityBean.CityEntity> provins = new ArrayList<>();
    /**
     * Copy of bean.city, refilled only by getProvins and read by index in getCityList and
     * getCountryList.
     */
    private ArrayList<CityBean.CityEntity> allCity = new ArrayList<>();
    private List<CityBean.CityEntity> city = new ArrayList<>();
    private List<CityBean.CityEntity> contryList = new ArrayList<>();
    private CityBean bean;
    private Context context;

    public MyCity(Context context) {
        this.context = context;
        String area = readAssets(context, "myjson.json");
        Gson gson = new Gson();
        bean = gson.fromJson(area, CityBean.class);
    }


    /**
     * 获取省列表
     */
    public List getProvins() {
        // Both lists are cleared first so repeated calls do not append duplicates.
        allCity.clear();
        provins.clear();
        allCity.addAll(bean.city);
        for (int i = 0; i < bean.city.size(); i++) {
            if (allCity.get(i).getLevel().equals("1")) {
                provins.add(allCity.get(i));
            }
        }
        return provins;
    }

    /**
     * 获取对应省市列表
     */
    public List getCityList(String id, String level) {
        city.clear();
        for (int i = 0; i < bean.city.size(); i++) {
            // Keeps entries whose parent id equals the given id and whose level is "2", the cities
            // under that province.
            if (allCity.get(i).getPid().equals(id) && allCity.get(i).getLevel().equals("2")) {
                city.add(allCity.get(i));
                Log.e("tag", allCity.get(i).getValue() + " " + allCity.get(i).getLevel());
            }
        }
        return city;
    }

    /**
     * 获取对应省市区列表
     */
    public List getCountryList(String id, String levl) {
        contryList.clear();
        for (int i = 0; i < bean.city.size(); i++) {
            // Same match as getCityList, but for level "3" children of the given id.
            if (allCity.get(i).getPid().equals(id) && allCity.get(i).getLevel().equals("3")) {
                contryList.add(allCity.get(i));
                Log.e("tag", "getCountryList: " + allCity.get(i));
            }
        }
        return contryList;
    }

    public String readAssets(Context context, String fileName) {

        InputStream inputStream = null;
        String jsonString = null;
        try {
            inputStream = context.getAssets().open(fileName);
            if (inputStream != null) {
                int length = 0;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                // read fills up to 1024 bytes per pass and returns -1 at the end, so a 2500-byte
                // file arrives as 1024, 1024 and 452 bytes.
                while ((length = inputStream.read(buffer)) != -1) {
                    arrayOutputStream.write(buffer, 0, length);
                }
                inputStream.close();
                arrayOutputStream.close();
                // Decodes the bytes with the platform default charset.
                jsonString = new String(arrayOutputStream.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream here as well in case reading threw before the close above.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays null when the asset cannot be opened or read.
        return jsonString;

    }


}
