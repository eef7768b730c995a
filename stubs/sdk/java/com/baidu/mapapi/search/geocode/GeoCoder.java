// Stand-in for the Baidu Map SDK's GeoCoder (not served by any registry): reverse geocodes from the places file
// (nearest place's address, and the places of its city nearest first); answers on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final int MAX_POIS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { this.listener = listener; }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<Place> places = Place.byDistance(option.location);
        Place near = places.get(0);
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.province = near.province;
        result.addressDetail.city = near.city;
        result.addressDetail.district = near.district;
        result.poiList = new ArrayList<PoiInfo>();
        for (Place p : places) {
            if (p.city.equals(near.city) && result.poiList.size() < MAX_POIS) result.poiList.add(p.toPoi());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
