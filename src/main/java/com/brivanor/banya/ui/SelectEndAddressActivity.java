/*
 * Lets the user pick a destination on a Baidu map by dragging the map, typing or dictating a
 * search, or choosing a city, and returns it to the caller as a LocationEntity. Each finished map
 * move reverse-geocodes the map centre, and the answer fills the search box, the city label and
 * currentPoi, which the submit button sends back. Typed or spoken text runs a POI search in the
 * current city. Its results get a distance from the user's position, are sorted with
 * ComparatorImpl and fill the list, and picking one moves the map there. Boolean fields shared
 * across these callbacks decide whether a text change starts a search, whether a map move
 * re-geocodes and what the voice button does.
 */
package com.brivanor.banya.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseMapActivity;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.SelectPositionAdapter;
import com.brivanor.banya.bean.LocationEntity;
import com.brivanor.banya.bean.PoiInfos;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.map.MapLocationManager;
import com.brivanor.banya.map.listener.OnGetLocationListener;
import com.brivanor.banya.util.ComparatorImpl;
import com.brivanor.banya.util.JsonParser;
import com.brivanor.banya.util.KeyBoardUtil;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.util.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectEndAddressActivity extends BaseMapActivity implements OnGetGeoCoderResultListener, View.OnClickListener {

    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.iv_voice_ic)
    ImageView ivVoiceIc;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.rl_top_view)
    RelativeLayout rlTopView;
    @Bind(R.id.mapView)
    MapView mapView;
    @Bind(R.id.rlMap)
    RelativeLayout rlMap;
    @Bind(R.id.lv_search)
    ListView lvSearch;
    @Bind(R.id.iv_my_position)
    ImageView ivMyPosition;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.linear_back)
    LinearLayout linearBack;
    @Bind(R.id.tv_select_address)
    TextView tvSelectAddress;
    @Bind(R.id.real_select_address)
    RelativeLayout realSelectAddress;
    @Bind(R.id.iv_voice)
    ImageView ivVoice;
    @Bind(R.id.linear_head)
    LinearLayout linearHead;
    @Bind(R.id.iv_position)
    ImageView ivPosition;
    @Bind(R.id.bt_submit)
    Button btSubmit;
    @Bind(R.id.iv_location_down)
    ImageView ivLocationDown;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.real_speek)
    RelativeLayout realSpeek;
    /**
     * Used for reverse geocoding the map centre. This activity receives both of its result
     * callbacks.
     */
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private SelectPositionAdapter searchAdapter;
    private ComparatorImpl comparator;
    /**
     * Set from reverse geocode results or from the city picker. city scopes every POI search, and
     * no search is sent while it is empty; all three parts go into the returned entity.
     */
    private String city, province, district;
    /**
     * The user's own position from the location callback. Zero means there is no fix yet, and
     * getDistance then falls back to the values stored in preferences.
     */
    private double lat, lng;
    /**
     * isEtSearch is true when text changes come from the user or from dictation and should search
     * and show the list; map moves, list picks and geocode results clear it. isClickSearch is set
     * by a list pick so the next map-move finish does not overwrite the picked name.
     */
    private boolean isEtSearch = false,isClickSearch=false;
    /**
     * The point that submit returns. It stays null until a reverse geocode result or a list pick
     * sets it.
     */
    private PoiInfo currentPoi;
    private MapLocationManager locationManager;
    /**
     * Set by searchPosition so the next POI result moves the map to its first entry instead of
     * only filling the list.
     */
    private boolean isSelectCity = false;
    /**
     * The request passed in as the "bean" extra. Its destination_point, when set, decides where
     * the map opens.
     */
    private RescueInfos.RescueInfo data;
    private ObjectAnimator animator;
    /**
     * True while ivVoice shows the clear icon. In that state a tap on it clears the text instead
     * of starting dictation.
     */
    private boolean isClean = false;

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String mEngineType = "cloud";
    // 语音听写对象
    private SpeechRecognizer mIat;
    private AnimationDrawable animDrawable;
    /**
     * Reset to true after every map move, so the next tap on the search box moves the cursor to
     * the end once.
     */
    private boolean isFirst = true;
    private int ret = 0; // 函数调用返回值

    private String TAG = getClass().getSimpleName();
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showToast(SelectEndAddressActivity.this, "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写监听器.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            // Both an error and the end of speech hide the dictation panel and its back image.
            // Text already received stays in the box.
            realSpeek.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
        }

        @Override
        public void onEndOfSpeech() {
            realSpeek.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Each partial result is merged into the full text by printResult, which also starts a
            // search through the text watcher.
            printResult(results);
        }


        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The volume is folded into 0 to 6 by the remainder of 7, and updateVolumeLevel then
            // lifts 0 to 1. For example, volume 15 shows level 1 and volume 20 shows level 6.
            updateVolumeLevel(volume % 7);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id并打印日志
            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                String sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
                Log.d(TAG, "session id =" + sid);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_end_address);
        // Binding must follow setContentView so the views exist, and initData already uses the
        // bound mapView, so these calls must run in this order.
        ButterKnife.bind(this);
        initData();
        initView();
        initListener();
        setHeadVisbale(false);
    }


    //初始化数据
    private void initData() {
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListenerImpl());
        geoCoder.setOnGetGeoCodeResultListener(this);
        searchAdapter = new SelectPositionAdapter(this);
        comparator = new ComparatorImpl();
        // The caller must pass the "bean" extra, because its destination_point is read straight
        // away.
        data = (RescueInfos.RescueInfo) getIntent().getSerializableExtra("bean");
        // The point is read as "longitude,latitude", so "116.40,39.91" gives LatLng(39.91,
        // 116.40). A malformed value is swallowed and the map stays where it is.
        if (!TextUtils.isEmpty(data.destination_point)) {
            String point = data.destination_point;
            try{
                // locateMyLocation reverse-geocodes as well, so two address requests are sent for
                // this point.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(new LatLng(Double.parseDouble(point.split(",")[1]), Double.parseDouble(point.split(",")[0]))));
                locateMyLocation(new LatLng(Double.parseDouble(point.split(",")[1]), Double.parseDouble(point.split(",")[0])));
            }catch (Exception e){

            }
            }
        // The pin bounces 50 pixels up and back over 800 ms. onGetReverseGeoCodeResult starts this
        // bounce each time an address with POIs arrives.
        animator = ObjectAnimator.ofFloat(ivPosition, "translationY", 0.0f, -50.0f, 0.0f);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // This loading animation replaces the pin image between a map move and its address result
        // (see startAnim and stopAnim).
        animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.map_loading);
    }

    /**
     * Centres the map on the point and asks for its address. The answer comes back through
     * onGetReverseGeoCodeResult, which updates the search box, the city label and currentPoi.
     */
    private void locateMyLocation(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate =
                MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build());
        baiduMap.animateMapStatus(mapStatusUpdate);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    //初始化布局
    private void initView() {
        // The list stays hidden until a user search returns results.
        lvSearch.setVisibility(View.GONE);
        lvSearch.setAdapter(searchAdapter);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap.setMyLocationEnabled(true);
        MapStatusUpdate mapStatusUpdatezoomBy = MapStatusUpdateFactory.zoomBy(4);
        // zoomBy(4) animates the map four zoom levels closer than the current level.
        baiduMap.animateMapStatus(mapStatusUpdatezoomBy);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                Log.e(TAG, "onMapStatusChangeFinish: ");
                // A finished move hides the result list whenever a request bean was passed.
                if (data != null) {
                    lvSearch.setVisibility(View.GONE);
                }
                isFirst = true;
                // A move caused by a list pick consumes isClickSearch here and keeps the picked
                // name. Every other move hides the keyboard, reverse-geocodes the new centre and
                // shows the loading animation until the answer arrives.
                if (isClickSearch) {
                    isClickSearch = false;
                } else {
                    KeyBoardUtil.hideKeyboard(SelectEndAddressActivity.this);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
                    startAnim();
                }
                // Clearing isEtSearch during and after a move keeps the address that the geocode
                // result writes into the box from starting a search.
                isEtSearch = false;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                isEtSearch = false;
            }
        });
        locationManager = new MapLocationManager(this);
        locationManager.startGetLocation();
        locationManager.setOnGetLocationListener(new OnGetLocationListener() {
            @Override
            public void onFailed() {
                // If locating fails, the last position stored in preferences is used, or (0, 0) if
                // none was ever stored, and the map goes there.
                lat = getLat();
                lng = getLng();
                latLng = new LatLng(lat, lng);
                locateMyLocation(latLng);
            }

            @Override
            public void onSucceed(BDLocation bdLocation) {

                if (bdLocation != null) {
                    lat = bdLocation.getLatitude();
                    lng = bdLocation.getLongitude();
                    // The map moves to the user only when no destination was passed in. The marker
                    // for the user's own position is added either way, and updates stop after this
                    // first fix.
                    if (TextUtils.isEmpty(data.destination_point)) {
                        locateMyLocation(new LatLng(lat, lng));
                    }
                    OverlayOptions options = createOverlayOptions(bdLocation.getLongitude(), bdLocation.getLatitude(), R.mipmap.myplace);
                    baiduMap.addOverlay(options);
                    locationManager.stopGetLocation();
                    if (!TextUtils.isEmpty(bdLocation.getCity())) {
                        // The city label drops "市", so "杭州市" is shown as "杭州".
                        tvSelectAddress.setText(bdLocation.getCity().replace("市", ""));
                    }
                }
            }
        });
    }

    //注册监听
    private void initListener() {
        ivMyPosition.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                Log.e(TAG, "afterTextChanged  isEtSearch: " + isEtSearch);
                // Only edits made by the user search here. Text set by geocode results arrives
                // while isEtSearch is false and is ignored.
                if (isEtSearch) {
                    // Non-empty text starts a search in the current city on every change. Nothing
                    // is sent while city is still empty.
                    if (!TextUtils.isEmpty(str)) {
                        isEtSearch = true;
                        try{
                            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListenerImpl());
                            if (!TextUtils.isEmpty(city)) {
                                poiSearch.searchInCity(new PoiCitySearchOption()
                                        .city(city).keyword(str).pageNum(0));
                            }
                        }catch (Exception e){
                            // If starting the search throws, a toast appears only when the network
                            // check reports no connection.
                            if(!NetWorkInfoUtil.isContent(SelectEndAddressActivity.this)){
                                ToastTip.show(SelectEndAddressActivity.this,"当前网络不可用");
                            }
                        }
                        ivVoice.setImageResource(R.mipmap.input_clean);
                        isClean = true;
                    } else {
                        // Empty text hides the list, shows the location button again and switches
                        // the icon back to the microphone.
                        ivLocationDown.setVisibility(View.VISIBLE);
                        lvSearch.setVisibility(View.GONE);
                        etSearch.setCursorVisible(false);
                        ivVoice.setImageResource(R.mipmap.input_mic);
                        isClean = false;
                    }
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action runs the same city search. Returning false leaves
                // the default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {
                        isEtSearch = true;
                        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListenerImpl());
                        if (!TextUtils.isEmpty(city)) {
                            poiSearch.searchInCity(new PoiCitySearchOption()
                                    .city(city).keyword(str).pageNum(0));
                        }
                    } else {
                        isEtSearch = false;
                    }
                }
                return false;
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.KEYCODE_DEL) {
                    isEtSearch = true;
                }
                return false;
            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap after a map move puts the cursor at the end of the address that
                // was filled in.
                if (isFirst) {
                    isFirst = false;
                    String msg = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        etSearch.setSelection(msg.length());
                    }
                }
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    ivVoice.setImageResource(R.mipmap.input_clean);
                    isClean = true;
                }
                isEtSearch = true;
                // Tapping the box cancels any dictation in progress and hides its panel.
                if (mIat != null) {
                    mIat.cancel();
                }
                ivBack.setVisibility(View.GONE);
                realSpeek.setVisibility(View.GONE);
            }
        });

        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch arrives before click. This handler shows the cursor and arms searching,
                // and returns false so that focus and the click still happen.
                etSearch.setCursorVisible(true);
                isEtSearch = true;
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    ivVoice.setImageResource(R.mipmap.input_clean);
                    isClean = true;
                }
                return false;
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // isClickSearch tells the coming map-move finish to skip reverse geocoding, so the
                // picked name and currentPoi stay as chosen. isEtSearch is cleared first so the
                // setText below does not search again.
                isClickSearch=true;
                isEtSearch=false;
                currentPoi = ((PoiInfos) adapterView.getItemAtPosition(i)).poiInfo;
                etSearch.setText(currentPoi.name);
                etSearch.setSelection(etSearch.getText().toString().length());
                tvSelectAddress.setText(city.replace("市", ""));
                locateMyPosition(currentPoi.location);
                if (mIat != null) {
                    mIat.cancel();
                }
                ivBack.setVisibility(View.GONE);
                realSpeek.setVisibility(View.GONE);
            }
        });


        lvSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard. Returning false leaves scrolling and item
                // clicks to the list.
                KeyBoardUtil.hideKeyboard(SelectEndAddressActivity.this);
                return false;
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Submit needs a currentPoi from a geocode result or a list pick; without one
                    // a toast asks the user to choose again.
                    if (currentPoi == null) {
                        ToastUtils.showToast(SelectEndAddressActivity.this, "当前地址信息为空，请重新选择");
                    } else {
                        returnLocationEntity(currentPoi);
                    }
                }
            }
        });
        realSelectAddress.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.real_select_address:
                lvSearch.setVisibility(View.GONE);
                // Opens the city picker with request code 1. Its answer is handled in
                // onActivityResult.
                Intent intent = new Intent(SelectEndAddressActivity.this, SelectCityInfoActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_my_position://设置定位
                locateMyLocation(latLng);
                break;
            case R.id.iv_voice:
                // The voice button has two roles, chosen by isClean. When text is shown it clears
                // the box, the dictation cache and the list; otherwise it opens the dictation
                // panel and starts listening.
                if (isClean) {
                    mIatResults.clear();
                    etSearch.setText("");
                    lvSearch.setVisibility(View.GONE);
                    if (tvEmpty.getVisibility() == View.VISIBLE) {
                        tvEmpty.setVisibility(View.GONE);
                    }
                    isClean = false;
                    ivVoice.setImageResource(R.mipmap.input_mic);
                    realSpeek.setVisibility(View.GONE);
                } else {
                    // Old segments are dropped so a new dictation does not append to the previous
                    // one.
                    mIatResults.clear();
                    ivBack.setVisibility(View.VISIBLE);
                    realSpeek.setVisibility(View.VISIBLE);
                    etSearch.setCursorVisible(true);
                    // setParam first resets every recognizer parameter, so it must run before each
                    // start.
                    setParam();
                    ret = mIat.startListening(mRecognizerListener);
                    if (ret != ErrorCode.SUCCESS) {
                        ToastUtils.showToast(SelectEndAddressActivity.this, "听写失败,错误码：" + ret);
                    }
                    KeyBoardUtil.hideKeyboard(SelectEndAddressActivity.this);
                }
                break;
            case R.id.tv_finish:
                // Finish cancels dictation and hides the panel. Text already received stays in the
                // box.
                if (mIat != null) {
                    mIat.cancel();
                }
                ivBack.setVisibility(View.GONE);
                realSpeek.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult.getLocation() != null) {
            // A forward-geocoded location moves the map there, which asks for its address again.
            locateMyLocation(geoCodeResult.getLocation());
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Every reverse result ends the loading animation, even one without a POI list.
        stopAnim();
        if (reverseGeoCodeResult.getPoiList() != null) {
            // The address parts are stored before the first POI is read. With an empty POI list
            // the read throws inside the try, so the box, currentPoi and icon stay as they were
            // while province, city and district are already updated.
            province = reverseGeoCodeResult.getAddressDetail().province;
            city = reverseGeoCodeResult.getAddressDetail().city;
            district = reverseGeoCodeResult.getAddressDetail().district;
            try {
                currentPoi=reverseGeoCodeResult.getPoiList().get(0);
                etSearch.setText(reverseGeoCodeResult.getPoiList().get(0).name);
                etSearch.setSelection(etSearch.getText().toString().length());
                tvSelectAddress.setText(city.replace("市", ""));
                etSearch.setCursorVisible(false);
                isClean = true;
                ivVoice.setImageResource(R.mipmap.input_clean);
            } catch (Exception e) {

            }
            if (isEtSearch) {
                isEtSearch = false;
            }
            // The bounce plays only for results that carry a POI list.
            animator.start();
        }
    }


    /**
     * 自定义内部类实现接口
     */
    class OnGetPoiSearchResultListenerImpl implements OnGetPoiSearchResultListener {


        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            // A detail result either stops the loading animation or shows a "not found" toast.
            if (poiDetailResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {
                stopAnim();
            } else {
                ToastTip.show(SelectEndAddressActivity.this, "未查询到结果");
            }

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

        /**
         * poi点的检索结果回调
         *
         * @param poiResult Poi检索结果
         */
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A result counts only if it is not "not found" and holds at least one POI. Otherwise
            // the empty note is shown, and only for user searches.
            if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND
                    != poiResult.error && null != poiResult.getAllPoi() && 0 != poiResult.getAllPoi().size()) {
                tvEmpty.setVisibility(View.GONE);
                List<PoiInfos> datas = new ArrayList<>();
                Log.e(TAG, "onGetPoiResult  isEtSearch: " + isEtSearch);
                // The list is shown only for user-driven searches while text is still in the box.
                // A search started by the city picker leaves the list hidden.
                if (isEtSearch) {
                    if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                        datas.clear();
                        lvSearch.setVisibility(View.VISIBLE);
                        ivLocationDown.setVisibility(View.GONE);
                        for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                            PoiInfos infos = new PoiInfos();
                            infos.poiInfo = poiResult.getAllPoi().get(i);
                            try{
                                // Each POI gets its distance from the user's position. A POI whose
                                // distance throws, for example one without a location, is left out
                                // of the list.
                                infos.distance = getDistance(poiResult.getAllPoi().get(i).location.longitude, poiResult.getAllPoi().get(i).location.latitude);
                                datas.add(infos);
                            }catch (Exception e){

                            }
                        }
                        Log.e(TAG, "onGetPoiResult: " + datas.size());
                        if (datas.size() > 0) {
                            // Results are sorted with ComparatorImpl, and the adapter receives the
                            // current keyword along with the data.
                            Collections.sort(datas, comparator);
                            searchAdapter.refreshData(datas,etSearch.getText().toString());
                            lvSearch.setSelection(0);
                        } else {
                            lvSearch.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lvSearch.setVisibility(View.GONE);
                    }
                } else {
                    lvSearch.setVisibility(View.GONE);
                }
                // After a city pick, the first POI becomes the box text and the map moves there,
                // which reverse-geocodes that spot in turn.
                if (isSelectCity) {
                    isSelectCity = false;
                    if (poiResult.getAllPoi() != null) {
                        PoiInfo poiInfo = poiResult.getAllPoi().get(0);
                        try {
                            etSearch.setText(poiInfo.name);
                            etSearch.setSelection(etSearch.getText().toString().length());
                            locateMyLocation(poiInfo.location);
                        } catch (Exception e) {

                        }
                    }
                }
                stopAnim();
            } else {
                if (isEtSearch) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    lvSearch.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 返回选择好的地址信息实体类
     */
    private void returnLocationEntity(PoiInfo poiInfo) {
        // Builds the entity from the last stored address parts and the POI's address, name and
        // coordinates. It is sent under "location" with result code 30, and the activity closes.
        LatLng latLng = poiInfo.location;
        Intent intent = new Intent();
        LocationEntity location = new LocationEntity(province, city, district, poiInfo.address, poiInfo.name, latLng.latitude, latLng.longitude);
        intent.putExtra("location", location);
        setResult(30, intent);
        finish();
    }

    //地点选择回来的时候
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picker returns "ctiy" as province, city and district separated by single
                // spaces, for example "浙江省 杭州市 西湖区", so the value must contain all three parts.
                String cityinfos = data.getStringExtra("ctiy");
                Log.e(TAG, "onActivityResult: " + cityinfos);
                if (!TextUtils.isEmpty(cityinfos)) {
                    province = cityinfos.split(" ")[0];
                    city = cityinfos.split(" ")[1];
                    district = cityinfos.split(" ")[2];
                    tvSelectAddress.setText(city.replace("市", ""));
                    // Searches the chosen city using the district name as keyword and shows the
                    // loading animation. The first result then moves the map.
                    searchPosition();
                    startAnim();
                }
            }
        }
    }

    private void startAnim() {
        ivPosition.setImageDrawable(animDrawable);
        animDrawable.start();
    }

    private void stopAnim() {
        // Puts the static pin image back. This is called from the geocode and POI result
        // callbacks.
        ivPosition.setImageResource(R.mipmap.map_positioning_address);
        animDrawable.stop();
    }

    private void searchPosition() {
        // Searches in the city, using the district as keyword when it is known. isSelectCity makes
        // the result move the map, and clearing isEtSearch keeps the result list hidden.
        if (!TextUtils.isEmpty(city)) {
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.city(city);
            if (!TextUtils.isEmpty(district)) {
                option.keyword(district);
            }
            option.pageNum(0);
            poiSearch.searchInCity(option);
            isSelectCity = true;
            isEtSearch = false;
        }
    }

    @Override
    public float getLat() {
        // Returns the last position kept in the "location" preferences, or 0 if nothing was
        // stored. It is used when a fresh fix fails and by getDistance while lat or lng is still
        // zero.
        return this.getApplicationContext().getSharedPreferences("location", MODE_PRIVATE)
                .getFloat("lat", 0);
    }

    @Override
    public float getLng() {
        return this.getApplicationContext().getSharedPreferences("location", MODE_PRIVATE)
                .getFloat("lng", 0);
    }

    @Override
    protected void onPause() {
        // The map view's lifecycle is forwarded before the activity's own.
        mapView.onPause();
        super.onPause();
        youMeng(2, "SelectEndAddressActivity");
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        youMeng(1, "SelectEndAddressActivity");
    }

    @Override
    protected void onDestroy() {
        // Location display and updates stop before the map is destroyed, and errors from the map's
        // destroy are ignored. The recognizer is cancelled before it is released.
        baiduMap.setMyLocationEnabled(false);
        locationManager.stopGetLocation();
        try {
            mapView.onDestroy();
        } catch (Exception e) {

        }
        if (mIat != null) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.linear_back)
    public void setLienarBack() {
        // Closes without calling setResult, so the caller receives a cancelled result and no
        // location.
        finish();
    }

    /**
     * This is the equatorial radius in metres, so getDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;//地球半径

    private double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine distance from the user's position (lat, lng) to the given point. For (30, 120) to
     * (31, 120): a is one degree and b is zero, so s = 2·asin(sin 0.5°) ≈ 0.017453 rad, and
     * multiplying by the radius gives about 111319 m.
     */
    public double getDistance(double lon2, double lat2) {
        // A zero in either coordinate is treated as "no fix yet", so the stored preference values
        // are used instead. They remain zero if nothing was ever stored.
        if(lat==0||lng==0){
            lat=getLat();
            lng=getLng();
        }
        double radLat1 = rad(lat);
        double radLat2 = rad(lat2);
        double a = radLat1 - rad(lat2);
        double b = rad(lng) - rad(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round returns a long and the division is integral, so the result is whole metres:
        // 111319.49 becomes 111319.
        s = Math.round(s * 10000) / 10000;
        Log.e(TAG, "getDistance: s" + s);

        return s;
    }

    /**
     * A tap on the "no result" note does nothing, but the binding still calls this method.
     */
    @OnClick(R.id.tv_empty)
    public void setTvEmpty() {

    }

    @OnClick(R.id.iv_location_down)
    public void setIvLocationDown() {
        // Pans to the user's own position, which is (0, 0) before any fix. When the pan ends, the
        // map-move listener reverse-geocodes the new centre.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        if (baiduMap != null) {
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "5000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "5000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存格式和路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    private void printResult(RecognizerResult results) {
        // Each result carries a segment number "sn". Segments are kept in mIatResults in arrival
        // order and joined into the full text, so a repeated sn replaces its earlier text. A
        // result whose JSON cannot be read is stored under a null key.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        try {
            // isEtSearch is raised before setText so the text watcher runs a city search on the
            // dictated words.
            isEtSearch = true;
            etSearch.setText(resultBuffer.toString());
            etSearch.setSelection(etSearch.length());
        } catch (Exception e) {

        }
    }

    /**
     * 动态加载语音音量图标
     */
    public void updateVolumeLevel(int volume) {
        // Level 0 is raised to 1, so the image names built below run from voice_leve_01 to
        // voice_leve_06.
        if(volume==0){
            volume=1;
        }
        int volume_id = getResources().getIdentifier("voice_leve_0" + volume, "mipmap", getPackageName());
        ivVoiceIc.setImageResource(volume_id);
    }
}
