/*
 * Shows the track of one rescue on a Baidu map. onCreate binds the views and initHead reads the
 * rescue record from the intent, then posts a request with the token and record id. The reply
 * comes back through onSuccess, which parses it either as a full TrackBean or as a TrackBeanError.
 * The full form draws every path point, while both forms draw the grab point, the user point and
 * an optional destination. Both then start a driving-route search between grab and user point, and
 * its result is drawn as a styled overlay and framed by zooming. Finally the durations and
 * timestamps are written into the text views.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseMapActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.DrivingRouteArrowOverlay;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.TrackBean;
import com.brivanor.banya.bean.TrackBeanError;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.LogUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.TreeMap;

public class TrackActivity extends BaseMapActivity implements OnHeadClick, HttpCallBack {


    private static final String TAG = "TrackActivity";
    @Bind(R.id.mapView)
    MapView mapView;
    /**
     * Request code passed to postStringParams; onSuccess and onError receive it as resquest but do
     * not check it.
     */
    private static final int GETDATA = 1;
    private BaiduMap baiduMap;
    private TrackBean trackBean;
    @Bind(R.id.head_back)
    LinearLayout headBack;
    private OverlayOptions overlayOptions;
    private BitmapDescriptor pathDescriptor;
    private TrackBeanError beanError;
    /**
     * Holds the user point; the route search ends here.
     */
    private LatLng northLatLng;
    /**
     * Holds the grab point; the route search starts here.
     */
    private LatLng southLatLng;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_left_time)
    TextView tvLeftTime;
    @Bind(R.id.tv_rescuing)
    TextView tvRescuing;
    @Bind(R.id.tv_right_time)
    TextView tvRightTime;
    @Bind(R.id.tv_rescuing_time)
    TextView tvRescuingTime;

    /**
     * Rescue record from the intent; its id is sent in the request and its destination_point is
     * used on the TrackBeanError path.
     */
    private RescueInfos.RescueInfo bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        ButterKnife.bind(this);
        initHead();
        initView();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with youMeng(2, TAG) in onPause.
        youMeng(1, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        youMeng(2, TAG);
    }

    public void initHead() {
        setHeadVisbale(false);
        setOnHeadClick(this);
        // The "bean" extra must be present, or getExtras() or the cast fails. It must be read
        // before the request below, because getTrackParams() reads bean.id.
        bean = (RescueInfos.RescueInfo) getIntent().getExtras().getSerializable("bean");
        // The callback is set before posting so that the reply to the request below reaches
        // onSuccess.
        http.setHttpCallBack(this);
        http.postStringParams(GETDATA, "https://www.rescue.example/Apiv/Driver/Driving_Track/", getTrackParams());
    }

    private void initView() {
        // overlay, addPathPoint and the route overlay all draw on this map.
        baiduMap = mapView.getMap();
        setMapViewZoomControlsVisibility(mapView);//缩放按钮不可见
        deleteBaiduMapViewLogo(mapView);
        // One descriptor shared by every path-point marker.
        pathDescriptor = getMarkerIcon(R.mipmap.pathpoint);
    }


    private void addListener() {
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Point strings are "lng,lat", so index 1 is the latitude and index 0 the longitude;
     * "116.40,39.91" becomes LatLng(39.91, 116.40).
     */
    private void initMap() {
        int len = trackBean.data.track_list.size();
        for (int i = 0; i < len; i++) {
            TrackBean.DataEntity.TrackListEntity bean = trackBean.data.track_list.get(i);
            // A malformed point throws out of initMap into the catch in onSuccess, so markers
            // added before it stay on the map and initData still runs.
            LatLng latLng = new LatLng(Double.parseDouble(bean.point_str.split(",")[1]), Double.parseDouble(bean.point_str.split(",")[0]));
            addPathPoint(latLng);
        }

        double grabLat = Double.parseDouble(trackBean.data.grab_point.split(",")[1]);
        double grabLng = Double.parseDouble(trackBean.data.grab_point.split(",")[0]);
        double userLat = Double.parseDouble(trackBean.data.user_point.split(",")[1]);
        double userLng = Double.parseDouble(trackBean.data.user_point.split(",")[0]);
        // The grab point gets the map_start icon and the user point gets map_recuseposi.
        overlay(grabLat, grabLng, R.mipmap.map_start);
        overlay(userLat, userLng, R.mipmap.map_recuseposi);
        //初始化救援车和救援车车主的位置
        southLatLng = new LatLng(grabLat, grabLng);//创建坐标的位置，这里是经纬度（纬度，经度）
        northLatLng = new LatLng(userLat, userLng);
        //缩放指定范围，使所有折线都可以展示出
        initOveral(southLatLng, northLatLng);
        // An empty destination string skips the destination marker.
        if (!trackBean.data.destination_point.equals("")) {
            overlay(Double.parseDouble(trackBean.data.destination_point.split(",")[1]), Double.parseDouble(trackBean.data.destination_point.split(",")[0]), R.mipmap.map_trailerdes);
        }

    }

    /**
     * 设置所有drawId到地图上去
     *
     * @param lat    纬度（y）
     * @param lng    经度（x）
     * @param drawId 资源id
     */
    public void overlay(double lat, double lng, int drawId) {
        // Passes the coordinates to createOverlayOptions in (lng, lat) order, the reverse of this
        // method's own parameters.
        OverlayOptions options = createOverlayOptions(lng, lat, drawId);
        baiduMap.addOverlay(options);
    }


    @Override
    public void onError(Exception e, int resquest) {

    }

    @Override
    public void onSuccess(String response, int resquest) {
        LogUtil.e(TAG, "http:" + response);
        try {
            trackBean = gson.fromJson(response, TrackBean.class);
        } catch (Exception e) {
            // If this second parse also throws, the exception leaves onSuccess and nothing is
            // drawn.
            beanError = gson.fromJson(response, TrackBeanError.class);
            //说明没有轨迹信息
            Log.e("tag", beanError.data.toString());
        }
        // An empty response parses to null without throwing, so neither branch runs and the map
        // stays blank.
        if (trackBean != null) {
            try {
                initMap();
            } catch (Exception e) {

            }
            // Runs even when initMap stopped partway.
            initData();
        }

        if (beanError != null) {
            // The grab and user points come from the error data, but the destination at the next
            // check comes from the intent's record.
            double grabLat = Double.parseDouble(beanError.data.grab_point.split(",")[1]);
            double grabLng = Double.parseDouble(beanError.data.grab_point.split(",")[0]);
            double userLat = Double.parseDouble(beanError.data.user_point.split(",")[1]);
            double userLng = Double.parseDouble(beanError.data.user_point.split(",")[0]);
            overlay(grabLat, grabLng, R.mipmap.map_start);
            overlay(userLat, userLng, R.mipmap.map_recuseposi);
            if (!bean.destination_point.equals("")) {
                overlay(Double.parseDouble(bean.destination_point.split(",")[1]), Double.parseDouble(bean.destination_point.split(",")[0]), R.mipmap.map_trailerdes);
            }
            southLatLng = new LatLng(grabLat, grabLng);//创建坐标的位置，这里是经纬度（纬度，经度）
            northLatLng = new LatLng(userLat, userLng);
            //缩放指定范围，使所有折线都可以展示出
            initOveral(southLatLng, northLatLng);
            Log.e(TAG, "initMap: 3");
            initDataError();
        }

    }

    /**
     * TreeMap iterates its keys in sorted order, so "id" comes before "user_token".
     */
    private TreeMap<String, String> getTrackParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("id", bean.id);
        return map;
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {

    }

    /**
     * Durations are divided by 60 before the minutes label is appended. Each timestamp is set only
     * when positive; otherwise the layout's text stays.
     */
    private void initData() {
        //显示历程
        tvTime.setText(trackBean.data.all_times / 60 + "分钟");
        //显示开始救援时间
        if (trackBean.data.grab_time > 0) {
            tvLeftTime.setText(DateUtil.getTime(trackBean.data.grab_time));
        }
        //显示到达现场时间
        if (trackBean.data.arrive_time > 0) {
            tvRescuing.setText(DateUtil.getTime(trackBean.data.arrive_time) + " ");
        }
        //显示完成救援时间
        if (trackBean.data.finish_time > 0) {
            tvRightTime.setText(DateUtil.getTime(trackBean.data.finish_time) + "  ");
        }
        //显示救援时长
        tvRescuingTime.setText(trackBean.data.arrive_times / 60 + "分钟");

    }

    /**
     * Every field, the two durations included, is written only when greater than zero.
     */
    private void initDataError() {
        if (beanError.data.all_times > 0) {
            tvTime.setText(beanError.data.all_times / 60 + "分钟");
        }
        if (beanError.data.grab_time > 0) {
            tvLeftTime.setText(DateUtil.getTime(beanError.data.grab_time));
        }
        if (beanError.data.arrive_time > 0) {
            tvRescuing.setText(DateUtil.getTime(beanError.data.arrive_time) + " ");
        }
        if (beanError.data.finish_time > 0) {
            tvRightTime.setText(DateUtil.getTime(beanError.data.finish_time) + "  ");
        }
        if (beanError.data.arrive_times > 0) {
            tvRescuingTime.setText(beanError.data.arrive_times / 60 + "分钟");
        }
    }

    private void addPathPoint(LatLng latLng) {
        // The field is overwritten on each call, so it keeps only the last path point's options.
        overlayOptions = new MarkerOptions().position(latLng).icon(pathDescriptor);
        baiduMap.addOverlay(overlayOptions);
    }

    /**
     * A new RoutePlanSearch is assigned on each initOveral call.
     */
    RoutePlanSearch mSearch;


    //调整缩放值的方法
    public void initOveral(LatLng point, LatLng point1) {

        PlanNode stNode = PlanNode.withLocation(point);
        PlanNode enNode = PlanNode.withLocation(point1);
        mSearch = RoutePlanSearch.newInstance();

        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();


        mSearch.drivingSearch(drivingRoutePlanOption.policy
                (DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST).from(stNode).to(enNode));
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // A null result or any error code shows the failure toast and draws nothing.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(TrackActivity.this, "抱歉，路径规划失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                        && result.error == SearchResult.ERRORNO.NO_ERROR) {

                    DrivingRouteArrowOverlay overlay = new MyDrivingRouteOverlay(baiduMap);
                    // The route overlay also handles marker clicks on the map.
                    baiduMap.setOnMarkerClickListener(overlay);
                    // Only the first of the returned route lines is drawn.
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.setR(220, 58, 201, 116);
                    overlay.setWidth(16);
                    overlay.addToMap();
                    // Moves the camera to fit the route; this is what frames the track on screen.
                    overlay.zoomToSpan();
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the map_transparent image for both route endpoints, so the markers placed by
     * overlay() are the ones that mark the ends.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteArrowOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_transparent);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_transparent);
        }
    }


}
