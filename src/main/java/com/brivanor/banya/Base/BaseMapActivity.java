package com.brivanor.banya.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the map screens (rescuing, rescued, destination pick, track): markers, my position, the
 * head title of an order, GPS check and page statistics.
 */
public class BaseMapActivity extends BaseActivity {

    protected BaiduMap baiduMap;
    protected LatLng latLng;
    /**
     * Location fixes received since the subclass last reset it; the subclass asks for a fresh fix
     * when it passes 10 without a counted move.
     */
    protected int locationCount;

    @Override
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);
        if ("location".equals(event.getType())) {
            locationCount++;
        }
    }

    /** Marker with the drawable drawId at (lat, lng). */
    public Marker addOverlay(double lat, double lng, int drawId) {
        return (Marker) baiduMap.addOverlay(createOverlayOptions(lng, lat, drawId));
    }

    /** Marker options at (lat, lng); note the longitude comes first. */
    public OverlayOptions createOverlayOptions(double lng, double lat, int drawId) {
        return new MarkerOptions().position(new LatLng(lat, lng)).icon(getMarkerIcon(drawId));
    }

    public BitmapDescriptor getMarkerIcon(int drawId) {
        return BitmapDescriptorFactory.fromResource(drawId);
    }

    /** Hides the Baidu logo, the MapView's second child. */
    public void deleteBaiduMapViewLogo(MapView mapView) {
        View child = mapView.getChildAt(1);
        if (child instanceof ImageView || child instanceof ZoomControls) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    public void setMapViewZoomControlsVisibility(MapView mapView) {
        mapView.showZoomControls(false);
    }

    /** Shows the fix as my position and moves the map there. */
    public void locateMyPosition(BDLocation location) {
        MyLocationData data = new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(data);
        locateMyPosition(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /** Moves the map centre to latLng, keeping the zoom. */
    public void locateMyPosition(LatLng latLng) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /** Great-circle distance in metres between two points given in degrees. */
    public double distanceTo(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    /** Last position stored under "location" (HomeActivity's and LocationUtils' fixes), 0 if none. */
    public float getLat() {
        return getApplicationContext().getSharedPreferences("location", MODE_PRIVATE).getFloat("lat", 0);
    }

    public float getLng() {
        return getApplicationContext().getSharedPreferences("location", MODE_PRIVATE).getFloat("lng", 0);
    }

    public String getUserId(Activity activity) {
        return activity.getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "");
    }

    /** "true" when the GPS provider is on, for the log. */
    public String gpsIsOPen(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return String.valueOf(lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /** Asks to switch GPS on when it is off, since the driven distance is counted from GPS fixes. */
    public void openGPSDialog() {
        if (Boolean.parseBoolean(gpsIsOPen(this))) {
            return;
        }
        final DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.getDialog(this);
        dialogUtil.getPrompt().setText("GPS未开启，救援里程将无法准确计算，请打开GPS");
        dialogUtil.setConfirmText("去打开");
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }

    public void isShowLeftView(boolean show) {
        headLeft.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBean(RescueInfos.RescueInfo bean) {
    }

    /** Head title of an order, e.g. 拖车(事故), 换胎(无备胎), 送油(92# ¥100), 搭电. */
    public void setTitle(String orderType, String isAccident, String spares, String oilAmount, String oilType) {
        String title;
        switch (orderType) {
            case "1":
                title = "1".equals(isAccident) ? "拖车(事故)" : "拖车(非事故)";
                break;
            case "2":
                title = "1".equals(spares) ? "换胎(有备胎)" : "换胎(无备胎)";
                break;
            case "3":
                title = "送油(" + oilType + " ¥" + oilAmount + ")";
                break;
            case "4":
                title = "搭电";
                break;
            case "6":
                title = "送水";
                break;
            case "7":
                title = "送钥匙";
                break;
            default:
                title = "救援";
        }
        setTitle(title);
    }

    /** Page statistics: type 1 when the page shows (onResume), 2 when it leaves (onPause). */
    public void youMeng(int type, String page) {
        if (type == 1) {
            MobclickAgent.onPageStart(page);
            MobclickAgent.onResume(this);
        } else if (type == 2) {
            MobclickAgent.onPageEnd(page);
            MobclickAgent.onPause(this);
        }
    }
}
