/*
 * Shows a grid of PicBean photos for one of two categories, chosen by current (0 or 1), with a
 * fail label and an offset label on each photo. It uploads new or retaken camera shots along with
 * the order id, the user token and the last known longitude and latitude. Tapping the trailing
 * plus cell captures a photo, appends it and uploads it through add. Tapping a photo retries a
 * failed upload through click, retakes it in place through open, or, when type is not 1, opens
 * PhotoActivity to view it. Every upload result writes the bean back into its slot, and notifi
 * mirrors the list into MainApplication.pic7 or pic8 and posts a save event. Coordinates come from
 * MapLocationManager, which starts on each tap, with values stored in the location preferences as
 * the fallback.
 */
package com.brivanor.banya.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.UploadPicResultBean;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBackForUpload;
import com.brivanor.banya.map.MapLocationManager;
import com.brivanor.banya.map.listener.OnGetLocationListener;
import com.brivanor.banya.ui.PhotoActivity;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.PhotoUtil;
import com.brivanor.banya.util.SystemUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.view.ToastFulun;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NewPhotoOtherAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PicBean> datas;
    private DisplayImageOptions options;
    private ImageLoader loader;
    private String token;
    private String orderId;
    private HttpMethod http;
    /**
     * Category index: 0 uses pic7 and the basement names, 1 uses pic8, the deputy names and the
     * per-slot hints; it is set from the constructor's position argument.
     */
    private int current;
    /**
     * While true, getCount adds no plus cell; the first successful retake sets it to false.
     */
    public boolean isFirst = true;
    private Gson gson;
    /**
     * 1 makes each photo tappable for a retake or a retry; any other value opens the viewer
     * instead.
     */
    private int type = 0;
    private MapLocationManager locationManager;
    /**
     * Zero until the preferences or a location fix fill them in; they are read when an upload is
     * built, so an upload sent before a fix arrives uses the stored or earlier values.
     */
    private double lat = 0;
    private double lon = 0;
    private SharedPreferences sharedPreferences;

    /**
     * Shared across rows: each getView of a photo cell reassigns these, so an upload callback that
     * touches tvFail reaches the most recently bound photo cell.
     */
    ImageView iv = null;
    TextView tvFail = null;
    TextView tvOffest = null;
    TextView tvTips = null;
    private String TAG = getClass().getSimpleName();
    /**
     * Set by index(): true when every bean has a non-empty path, which is what lets category 1
     * show the plus cell.
     */
    boolean equalsTwo = false;

    /**
     * The token is read once here, and index() runs last so that equalsTwo matches the initial
     * list before the first count.
     */
    public NewPhotoOtherAdapter(Context context, List<PicBean> datas, int position, int type, int count) {
        super();
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        this.token = getToken();
        this.http = new HttpMethod(context);
        current = position;
        this.type = type;
        gson = new Gson();
        initLocation(context);
        // One placeholder image is used for loading, for an empty uri and for a failed load;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.photo_regular).showImageOnFail(R.mipmap.photo_regular)
                .showImageOnLoading(R.mipmap.photo_regular).build();

        index();
    }

    /**
     * Clears the application-wide list for current and then adds all of datas, so it matches datas
     * in order. It posts "save_photo_other" on EventBus and redraws. A current other than 0 or 1
     * skips the mirror but still posts the event.
     */
    private void notifi() {
        switch (current) {
            case 0:
                MainApplication.pic7.clear();
                MainApplication.pic7.addAll(datas);
                break;
            case 1:
                MainApplication.pic8.clear();
                MainApplication.pic8.addAll(datas);
                break;
        }
        EventBus.getDefault().post(new EventEntity("save_photo_other"));
        notifyDataSetChanged();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    // One extra cell for the "add photo" button, unless still showing the initial list or already holding three
    @Override
    public int getCount() {

        // Worked cases: isFirst false, current 0, two photos gives 3 cells, with the plus cell at
        // index 2; current 1, two photos with one empty path makes equalsTwo false and gives 2
        // cells; any list of three or more gives its own size.
        return isFirst?datas.size():datas.size()>=3?datas.size()
                :current==1?equalsTwo?datas.size()+1:datas.size()
                :datas.size()+1;

    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Only the index equal to datas.size() is the plus cell, and it exists only when getCount
        // added one. Setting convertView to null forces a fresh ImageView, so a recycled photo row
        // is never reused as the button.
        if (position == datas.size()) {
            convertView = null;
            if (convertView == null) {
                ImageView img_plus = new ImageView(context);
                view = img_plus;
                convertView = img_plus;
                img_plus.setImageResource(R.mipmap.photo_plus);
                // A fixed 99dp square, converted to pixels for this device.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(DisplayUtil.dip2px(context, 99),
                        DisplayUtil.dip2px(context, 99));
                convertView.setLayoutParams(params);
                img_plus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        final PicBean bean = new PicBean();
                        // Location starts at the tap so that a fix can arrive while the camera is
                        // open; add reads lat and lon only when the shot returns.
                        locationManager.startGetLocation();
                        GalleryFinal.openCamera(0, new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {

                            }

                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                // Only the first returned photo is used; this capture uses request
                                // code 0 and no crop config.
                                String url = resultList.get(0).getPhotoPath();
                                bean.path = "file:/" + PhotoUtil.scal(url);
                                // The bean is appended before uploading. Because the plus cell
                                // sits at datas.size(), the tapped position is now the new bean's
                                // index, which add uses as the slot key.
                                datas.add(bean);
                                notifyDataSetChanged();

                                switch (current) {
                                    case 0:
                                        add(resultList, "basement_trailer_position", position, bean, "basement",
                                                "basement_trailer");
                                        break;
                                    case 1:
                                        add(resultList, "deputy_wheel_position", position, bean, "deputy",
                                                "deputy_wheel");
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        } else {
            // A new row is inflated on every call with no reuse, and the shared view fields are
            // pointed at this row.
            view = inflater.inflate(R.layout.adapter_photo_item, null);
            iv = (ImageView) view.findViewById(R.id.iv);
            tvFail = (TextView) view.findViewById(R.id.tvFail);
            tvOffest = (TextView) view.findViewById(R.id.tvOffest);
            tvTips = (TextView) view.findViewById(R.id.tv_tips);
            // In category 1, slots 0 and 1 get hint text and slot 2 hides its hint; a position
            // past 2 keeps the hint visible with the layout's own text.
            if (current == 1) {
                tvTips.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        tvTips.setText("车辆左侧后方");
                        break;
                    case 1:
                        tvTips.setText("车辆右侧前方");
                        break;
                    case 2:
                        tvTips.setVisibility(View.GONE);
                        break;
                }
            }
            try {
                final PicBean bean = datas.get(position);
                // A slot that already has a path hides its hint, so hints only stay on empty
                // slots.
                if (!TextUtils.isEmpty(bean.path) &&tvTips.getVisibility() == View.VISIBLE) {
                    tvTips.setVisibility(View.GONE);
                }
                Log.e(TAG, "getView: " + bean.path);
                loader.displayImage(bean.path, iv, options);
                // Status -1 shows the fail label and hides the offset label whatever offsets
                // holds; otherwise the offset label shows only when offsets is "1".
                if (bean.status == -1) {
                    tvFail.setVisibility(View.VISIBLE);
                    tvOffest.setVisibility(View.GONE);
                } else {
                    tvFail.setVisibility(View.GONE);
                    if (bean.offsets.equals("1")) {
                        tvOffest.setVisibility(View.VISIBLE);
                    } else {
                        tvOffest.setVisibility(View.GONE);
                    }

                }
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if (type == 1) {
                            // A failed photo is not retaken: it is re-sent through click with the
                            // coordinates and slot already stored on the bean.
                            if (bean.status == -1) {
                                ToastTip.show(context, "上传中");
                                switch (current) {
                                    case 0:
                                        click(bean, position, "basement", "basement_trailer");
                                        break;

                                    case 1:
                                        click(bean, position, "deputy", "deputy_wheel");
                                        break;
                                }
                            } else {
                                locationManager.startGetLocation();
                                // The retake is cropped to a square of side MainApplication.WIDTH,
                                // and the crop replaces the source file.
                                FunctionConfig functionConfig = new FunctionConfig.Builder().setEnableCrop(true)
                                        .setCropWidth(MainApplication.WIDTH).setCropHeight(MainApplication.WIDTH)
                                        .setCropReplaceSource(true).setCropSquare(true).build();

                                if (current == 1) {
                                    new ToastFulun(context);
                                }

                                // The request code is the tapped position.
                                GalleryFinal.openCamera(position, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg) {

                                    }

                                    @Override
                                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                        // The first successful retake ends the initial list (the
                                        // add button may show from now on). Its empty slots stay,
                                        // so newBean takes the tapped slot like any later retake.
                                        if (isFirst) {
                                            isFirst = false;
                                            Log.e(TAG, "onHanlderSuccess: " + isFirst);
                                        }
                                        final PicBean newBean = new PicBean();
                                        String url = resultList.get(0).getPhotoPath();
                                        newBean.path = "file:/" + PhotoUtil.scal(url);
                                        // The photo at position is replaced in place, keeping its
                                        // slot index.
                                        if (datas.size() > 0) {
                                            datas.remove(position);
                                            datas.add(position, newBean);
                                        } else {
                                            datas.add(newBean);
                                        }
                                        // index() is recomputed because the new photo may fill the
                                        // last empty path, which changes getCount for category 1.
                                        // Only after that is the change callback told which
                                        // category changed.
                                        index();
                                        notifyDataSetChanged();
                                        if (onChangeCallBack != null){
                                            onChangeCallBack.change(current);
                                        }


                                        // Unlike a retry, the retake is uploaded with the current
                                        // coordinates and a new create_time.
                                        switch (current) {
                                            case 0:
                                                open(newBean, position, "basement", "basement_trailer");
                                                break;
                                            case 1:
                                                open(newBean, position, "deputy", "deputy_wheel");
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            // The viewer receives type "1", the category index, the category title
                            // from getPicType and the photo's path.
                            Intent intent = new Intent(context, PhotoActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("current", current);
                            intent.putExtra("title", getPicType());
                            intent.putExtra("url", bean.path);
                            context.startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("tag", "error:" + e.getMessage());
            }
        }

        return view;
    }

    /**
     * Builds the upload form in a TreeMap, so the keys are sorted, with the slot index as key and
     * the coordinate under type + "_position" as "lon,lat". For example, lon 116.4 and lat 39.9
     * give "116.4,39.9". The same string is stored in bean.lat for later retries, along with the
     * order id, slot, names and a create time.
     */
    private void open(final PicBean bean, final int position, String name, String type) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_token", token);
        map.put("id", orderId);
        map.put(type + "_position", lon + "," + lat);
        map.put("key", position + "");
        map.put("name", name);
        bean.lat = lon + "," + lat;
        Log.e("tag", "open:" + lon + "," + lat);
        bean.lat = lon + "," + lat;
        bean.oid = orderId;
        bean.key = position;
        bean.name = name;
        bean.type = type;
        bean.create_time = DateUtil.getCurrentMillis();
        // Stripping "file:" turns the display path into a file path, for example "file:/x.jpg"
        // becomes "/x.jpg".
        String path = bean.path.replace("file:", "");
        File file = new File(path);
        http.postFile1(file, "https://api.example/Apiv/Driver/Upload_Rescue_Pic/", map, name, 0, type);
        // The listener is registered on the shared HttpMethod after the post is started.
        http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
            @Override
            public void onError(Exception e, int resquest) {
                // On failure the bean is marked -1 and written back into its slot, or appended
                // when the list is empty, and then the list is mirrored and redrawn.
                tvFail.setVisibility(View.VISIBLE);
                bean.status = -1;
                if (datas.size() > 0) {
                    datas.remove(position);
                    datas.add(position, bean);
                } else {
                    datas.add(bean);
                }
                index();
                notifi();
            }

            @Override
            public void onSuccess(String response, int resquest) {
                Log.e("tag", "open:" + response);
                UploadPicResultBean bean1 = gson.fromJson(response, UploadPicResultBean.class);
                // A status 1 response marks the upload done; any other status is a failed upload
                // (status -1), shown with the fail label and retried by a tap. offsets is only
                // ever set to "1", never cleared.
                if (bean1.status == 1) {
                    Log.e("tag", "open offset:" + bean1.data.offsets);
                    if (bean1.data.offsets.equals("1")) {
                        bean.offsets = "1";
                    }
                }
                // Only a response status of 1 counts as uploaded; every other status becomes -1.
                bean.status = bean1.status == 1 ? 1 : -1;

                if (datas.size() > 0) {
                    datas.remove(position);
                    datas.add(position, bean);
                } else {
                    datas.add(bean);
                }
                index();
                notifi();
            }

            @Override
            public void inProgress(float v, int resid) {

            }
        });
    }

    /**
     * Retries an upload with the bean's stored "lon,lat" string and the given slot, so a retry
     * sends the coordinates of the first attempt. Only status and offsets change on the bean, and
     * on an empty list nothing is written back.
     */
    private void click(final PicBean bean, final int position, String name, String type) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_token", token);
        map.put("id", orderId);
        map.put(type + "_position", bean.lat);
        map.put("key", position + "");
        map.put("name", name);
        String path = bean.path.replace("file:", "");
        File file = new File(path);
        http.postFile1(file, "https://api.example/Apiv/Driver/Upload_Rescue_Pic/", map, name, 0, type);
        http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
            @Override
            public void onError(Exception e, int resquest) {
                tvFail.setVisibility(View.VISIBLE);
                bean.status = -1;

                if (datas.size() > 0) {
                    datas.remove(position);
                    datas.add(position, bean);
                }
                notifi();
            }

            @Override
            public void onSuccess(String response, int resquest) {
                Log.e("tag", "click:" + response);
                // The response is parsed with the same rules as open: only status 1 counts as
                // uploaded.
                UploadPicResultBean bean1 = gson.fromJson(response, UploadPicResultBean.class);
                if (bean1.status == 1) {
                    Log.e("tag", "click offset:" + bean1.data.offsets);
                    if (bean1.data.offsets.equals("1")) {
                        bean.offsets = "1";
                    }
                }
                bean.status = bean1.status == 1 ? 1 : -1;


                if (datas.size() > 0) {
                    datas.remove(position);
                    datas.add(position, bean);
                }

                // The shared fail label is hidden even when the status came back -1; the redraw in
                // notifi then sets each row's label again from bean.status.
                tvFail.setVisibility(View.GONE);
                notifi();
            }

            @Override
            public void inProgress(float progress, int resid) {

            }

        });
    }

    /**
     * address_type is used directly as the coordinate key, and position is the index of the bean
     * just appended. It sets the same bean fields as open except create_time, and its callbacks do
     * not call index().
     */
    private void add(List<PhotoInfo> resultList, String address_type, final int position, final PicBean bean,
                     String name, String type) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_token", token);
        map.put("id", orderId);
        map.put(address_type, lon + "," + lat);
        map.put("key", position + "");
        map.put("name", name);
        Log.e("tag", "add:" + lon + "," + lat);
        bean.lat = lon + "," + lat;
        bean.oid = orderId;
        bean.key = position;
        bean.name = name;
        bean.type = type;
        String path = bean.path.replace("file:", "");
        File file = new File(path);
        http.postFile1(file, "https://api.example/Apiv/Driver/Upload_Rescue_Pic/", map, name, 0, type);
        http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
            @Override
            public void onError(Exception e, int resquest) {
                // On failure the bean is marked -1 and written back at its index only when the
                // list is not empty, then the list is mirrored and redrawn.
                tvFail.setVisibility(View.VISIBLE);
                bean.status = -1;
                if (datas.size() > 0) {
                    datas.remove(position);
                    datas.add(position, bean);
                }
                notifi();
            }

            @Override
            public void onSuccess(String response, int resquest) {
                Log.e("tag", "add:" + response);
                // The response is parsed with the same rules as open: only status 1 counts as
                // uploaded, and offsets is only ever set to "1".
                UploadPicResultBean bean1 = gson.fromJson(response, UploadPicResultBean.class);
                if (bean1.status == 1) {
                    Log.e("tag", "add offset:" + bean1.data.offsets);
                    if (bean1.data.offsets.equals("1")) {
                        bean.offsets = "1";
                    }
                }
                bean.status = bean1.status == 1 ? 1 : -1;
                if (datas.size() > 0) {
                    datas.remove(position);
                    datas.add(position, bean);
                }

                notifi();
            }

            @Override
            public void inProgress(float progress, int resid) {

            }

        });

    }

    class ViewHolder {
        ImageView iv;

        public ViewHolder(View view) {
            iv = ButterKnife.findById(view, R.id.iv);
        }

    }

    /**
     * Called only after a successful retake, with the current category index; null means no
     * listener.
     */
    public onChangeCallBack onChangeCallBack;
    public void setOnChangeCallBack(onChangeCallBack onChangeCallBack){
        this.onChangeCallBack = onChangeCallBack;
    }
    public interface onChangeCallBack{
        void change(int current);
    }


    /**
     * Returns "" when no user_token has been stored.
     */
    public String getToken() {
        return context.getSharedPreferences("user", context.MODE_PRIVATE).getString("user_token", "");
    }

    /**
     * lat and lon are seeded from the floats stored under "lat" and "lng", defaulting to 0; the
     * listener then overwrites them whenever a fix arrives.
     */
    private void initLocation(final Context context) {
        sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        lat = sharedPreferences.getFloat("lat", 0);
        lon = sharedPreferences.getFloat("lng", 0);
        locationManager = new MapLocationManager(context);
        locationManager.setOnGetLocationListener(new OnGetLocationListener() {

            @Override
            public void onSucceed(BDLocation bdLocation) {
                lat = bdLocation.getLatitude();
                lon = bdLocation.getLongitude();
                // A fix that SystemUtil rejects as outside China is replaced by the stored values.
                if (!SystemUtil.isGpsInChina(lat, lon)) {
                    lat = sharedPreferences.getFloat("lat", 0);
                    lon = sharedPreferences.getFloat("lng", 0);
                }
                // Updates stop after a success, so the next tap's startGetLocation asks for a new
                // fix.
                locationManager.stopGetLocation();
            }

            @Override
            public void onFailed() {
                // On failure the stored values are used again, and location updates are not
                // stopped here.
                lat = sharedPreferences.getFloat("lat", 0);
                lon = sharedPreferences.getFloat("lng", 0);
            }

        });
    }

    /**
     * An empty list leaves equalsTwo true, because no item can clear it.
     */
    private void index() {
        equalsTwo = true;
        int size = datas.size();
        Log.e(TAG, "index  size : " + size);
        for (int i = 0; i < size; i++) {
            Log.e(TAG, "index: " + datas.get(i).path);
            if (TextUtils.isEmpty(datas.get(i).path)) {
                equalsTwo = false;
            }
        }
    }

    /**
     * Returns the title passed to the viewer for category 0 or 1, and "" for any other current.
     */
    public String getPicType() {
        String type = "";
        switch (current) {
            case 0:
                type = "地库拖车";
                break;
            case 1:
                type = "架副轮";
                break;
        }
        return type;
    }
}
