// Stand-in for the Baidu Map SDK's PoiSearch (not served by any registry): finds the places of the places file in a
// city whose name, or district and address, contains the keyword, a page at a time; answers on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) { this.listener = listener; }

    public boolean searchInCity(PoiCitySearchOption option) {
        String city = cityName(option.city), keyword = option.keyword == null ? "" : option.keyword;
        List<PoiInfo> hits = new ArrayList<PoiInfo>();
        for (Place p : Place.all()) {
            if (cityName(p.city).equals(city) && (p.name.contains(keyword) || (p.district + p.address).contains(keyword))) hits.add(p.toPoi());
        }
        final PoiResult result = new PoiResult();
        int from = option.pageNum * option.pageCapacity;
        if (from >= hits.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<PoiInfo>(hits.subList(from, Math.min(hits.size(), from + option.pageCapacity)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** "郑州市" and "郑州" name the same city. */
    private static String cityName(String city) {
        return city != null && city.endsWith("市") ? city.substring(0, city.length() - 1) : String.valueOf(city);
    }
}
