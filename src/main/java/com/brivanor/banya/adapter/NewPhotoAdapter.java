/*
 * Drives the photo grid for one step of a rescue order. Each cell shows a PicBean image with
 * failure and offset labels, and once isFirst is cleared an extra camera tile is shown at the end
 * until count photos exist. A capture through GalleryFinal takes one of two paths. From the camera
 * tile, add appends a new bean. From a tapped cell, open replaces the bean at that position. Both
 * tag the bean with the step's field name, the current longitude and latitude and the order id,
 * store it in the MainApplication list chosen by current and order_type, and upload it. Upload
 * callbacks set the bean's status (0 pending, 1 uploaded, -1 failed), refresh the grid and post a
 * save_photo event, and tapping a failed cell re-sends it through click.
 */
package com.brivanor.banya.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.NewBaseBean;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.UploadPicResultBean;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.http.okhttp.utils.HttpCallBackForUpload;
import com.brivanor.banya.map.MapLocationManager;
import com.brivanor.banya.map.listener.OnGetLocationListener;
import com.brivanor.banya.ui.NewPhotoActivity;
import com.brivanor.banya.ui.PhotoActivity;
import com.brivanor.banya.ui.SelectEndAddressActivity;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.PhotoUtil;
import com.brivanor.banya.util.SystemUtil;
import com.brivanor.banya.util.ToastTip;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Most fields here are read and written by the anonymous camera, HTTP and location listeners
 * created in getView and initLocation. The values that count are the ones the fields hold when a
 * callback runs, not when the row was bound.
 */
public class NewPhotoAdapter extends BaseAdapter {
    private Context context;
    /**
     * These are the grid's rows, and the caller gets the same list through getDatas. While isFirst
     * is true it holds placeholder entries, which the first retake clears; after that, captures
     * append to it or replace entries in place.
     */
    private List<PicBean> datas;
    private LayoutInflater inflater;
    private ImageLoader loader;
    /**
     * While true, getCount shows only the entries in datas, so the camera tile never appears. The
     * first successful retake clears datas and sets it to false. It is public, so the owning
     * screen may also change it.
     */
    public boolean isFirst = true;
    private String orderId;
    /**
     * Set once by initOptions from order_type and current. It supplies the placeholder images
     * shown while a cell loads, when its path is empty and when loading fails.
     */
    private DisplayImageOptions options;
    private String token;
    /**
     * A single HttpMethod is shared by every upload and by the destination check. Each caller
     * registers its callback on it right after starting the request.
     */
    private HttpMethod http;
    private Gson gson;
    /**
     * This is the step index, 0 to 9. Together with order_type it picks the server field name, the
     * MainApplication list, the placeholder images, the viewer title and the value passed to
     * onChangeCallBack.
     */
    private int current;
    /**
     * Compared with equals against strings such as "1", "17", "18" and "19". It must be non-null,
     * because initOptions switches on it and getPicType calls equals on it.
     */
    private String order_type;
    private MapLocationManager locationManager;
    /**
     * Both start at 0.0 and are filled from the location preferences in initLocation. The location
     * listener overwrites them later. add and open send whatever they hold at that moment,
     * longitude first.
     */
    private double lat = 0.0;
    private double lon = 0.0;
    private SharedPreferences sharedPreferences;
    /**
     * A value of 1 makes cells editable (retry or retake on tap). Any other value opens
     * PhotoActivity to view the image.
     */
    private int type;
    /**
     * Overwritten by every getView call for a photo row, so after a refresh these point at the
     * last row that was built. The upload callbacks change tvFail through this field and then call
     * notifyDataSetChanged, which rebinds every row from its bean's status.
     */
    private ImageView iv = null;
    private TextView tvFail = null;
    private TextView tvOffest = null;
    /**
     * Makes sure onChangeCallBack.change fires only for the first photo captured through this
     * adapter, whichever capture path produced it.
     */
    public boolean first = true;
    /**
     * This is the maximum number of photos. getCount stops offering the camera tile once datas
     * reaches this size.
     */
    private int count;
    /**
     * Request id passed to postStringParams for the destination check.
     */
    private static final int ADD_DES = 9;
    DialogUtil dialogUtil = new DialogUtil();
    private boolean isShow;
    /**
     * RescueInfo supplied through setData. initAddresDialog forwards it to the destination picker.
     */
    private RescueInfos.RescueInfo bean;


    /**
     * The order of steps matters. context is assigned before getToken reads preferences, and
     * order_type before initOptions switches on it. initLocation loads cached coordinates and
     * registers the listener but does not start locating; that happens on each capture tap.
     */
    public NewPhotoAdapter(Context context, List<PicBean> data, int current, String order_type, int type, int count) {
        this.context = context;
        datas = data;
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        // The token is read once here and reused for every upload map. addDesParmas reads it again
        // on every call.
        token = getToken();
        http = new HttpMethod(context);
        this.current = current;
        this.order_type = order_type;
        this.type = type;
        initOptions(current);
        gson = new Gson();
        initLocation(context);
        this.count = count;
        new DisplayImageOptions.Builder()
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Call this before any capture or retry. The value is sent as "id" in every upload and copied
     * into new beans as oid.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Only initAddresDialog uses this, passing it to SelectEndAddressActivity as the "bean" extra.
     */
    public void setData(RescueInfos.RescueInfo data) {
        this.bean = data;
    }


    /**
     * Adds one row for the camera tile only when isFirst is false and fewer than count photos
     * exist. Example: count 3 with 2 photos gives 3 rows, row 2 is the tile. With 3 photos it
     * gives 3 rows and no tile. With isFirst true and 2 entries it gives 2 rows.
     */
    @Override
    public int getCount() {
        return isFirst ? datas.size() : datas.size() >= count ? datas.size() : datas.size() + 1;
    }

    /**
     * Only valid for positions below datas.size(). The camera tile's position has no item and
     * would be out of range here.
     */
    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one of two row kinds. The position equal to datas.size() is the camera tile, which
     * captures and appends a new photo. Any other position is a photo cell, whose tap either
     * retries a failed upload, retakes the photo in place, or opens a viewer, depending on type
     * and the bean's status.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getCount only yields this position when the tile row was added, so reaching it means
        // isFirst is false and fewer than count photos exist.
        if (position == datas.size() ) {
            ImageView view = new ImageView(context);
            view.setImageResource(R.mipmap.photo_plus);
            // The tile is a fixed 99dp square, converted to pixels for this device's density.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DisplayUtil.dip2px(context, 99F), DisplayUtil.dip2px(context, 99F));
            view.setLayoutParams(layoutParams);
            convertView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is created before the camera opens and captured by the callback. It
                    // is only added to datas if a photo is actually returned.
                    final PicBean bean = new PicBean();
                    // Locating starts on the tap so a fresh fix can replace lat and lon while the
                    // camera is open. If none arrives, add sends the cached values.
                    locationManager.startGetLocation();
                    // Request code 0 is used for this capture. The tile's row position is still
                    // passed on to add as the key.
                    GalleryFinal.openCamera(0, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // Only the first returned photo is used. The list is assumed to be
                            // non-empty on success.
                            String url = resultList.get(0).getPhotoPath();

                            // PhotoUtil.scal produces the file to use, and its path is prefixed
                            // with "file:/" so the image loader can display it as a URI. add
                            // strips "file:" again before building the File.
                            bean.path = "file:/" + PhotoUtil.scal(url);
                            // The bean enters the adapter's list here, and add puts the same bean
                            // into the MainApplication list for this step. Both lists then share
                            // one object, so status changes from the upload show in both.
                            datas.add(bean);
                            notifyDataSetChanged();
                            // Notifies the listener only for the first photo captured through this
                            // adapter, using the step index as the argument.
                            if (onChangeCallBack != null && first) {
                                onChangeCallBack.change(current);
                                first = false;
                            }

                            // For order_type "1", steps 1 to 3 shift to different field names.
                            // Example: step 1 sends "loading" for "1" and "arrive" otherwise, and
                            // step 3 sends "scene" for "1" and "worksheets" otherwise. position
                            // here equals the tile's row, which is the index the new bean now
                            // occupies: with 2 photos it is 2 and key "2" is sent. A current
                            // outside 0 to 9 adds the photo to the grid without uploading it.
                            switch (current) {
                                case 0:
                                    add(resultList, "rescue_site_position", position, bean, "rescue_site", "rescue_site", MainApplication.pic1);
                                    break;
                                case 1:
                                    if (order_type.equals("1")) {
                                        add(resultList, "loading_position", position, bean, "loading", "loading", MainApplication.pic2);
                                    } else {
                                        add(resultList, "arrive_position", position, bean, "arrive", "arrive", MainApplication.pic2);
                                    }
                                    break;
                                case 2:
                                    if (order_type.equals("1")) {
                                        add(resultList, "arrive_position", position, bean, "arrive", "arrive", MainApplication.pic3);
                                    } else {
                                        add(resultList, "scene_position", position, bean, "scene", "scene", MainApplication.pic3);
                                    }
                                    break;
                                case 3:
                                    if (order_type.equals("1")) {
                                        add(resultList, "scene_position", position, bean, "scene", "scene", MainApplication.pic4);
                                    } else {
                                        add(resultList, "worksheets_position", position, bean, "worksheets", "worksheets", MainApplication.pic4);
                                    }
                                    break;
                                case 4:
                                    add(resultList, "worksheets_position", position, bean, "worksheets", "worksheets", MainApplication.pic5);
                                    break;
                                case 5:
                                    add(resultList, "frame_number", position, bean, "frame_number", "frame_number", MainApplication.pic9);
                                    break;
                                case 6:
                                    add(resultList, "driver_card", position, bean, "driver_card", "driver_card", MainApplication.pic10);
                                    break;
                                case 7:
                                    add(resultList, "car_card", position, bean, "car_card", "car_card", MainApplication.pic11);
                                    break;
                                case 8:
                                    add(resultList, "man_car", position, bean, "man_car", "man_car", MainApplication.pic12);
                                    break;
                                case 9:
                                    add(resultList, "frame_number", position, bean, "frame_number", "frame_number", MainApplication.pic13);
                                    break;

                            }
                        }

                        // A cancelled or failed capture changes nothing, because the bean is only
                        // added on success.
                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {

                        }
                    });
                }
            });
        } else {
            // A new row is inflated on every call, ignoring convertView. The found views are
            // written into the adapter fields, not into the holder.
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_photo_item, null);
            iv = (ImageView) convertView.findViewById(R.id.iv);
            tvFail = (TextView) convertView.findViewById(R.id.tvFail);
            tvOffest = (TextView) convertView.findViewById(R.id.tvOffest);
            convertView.setTag(holder);

            // Any exception while binding or wiring the tap listener is logged, and the row is
            // returned as inflated.
            try {
                final PicBean bean = datas.get(position);
                // The placeholder images come from options, which were chosen for this step in
                // initOptions.
                loader.displayImage(bean.path, iv, options);
                // A failed upload (status -1) shows only the failure label. Otherwise the offset
                // label appears when the server marked offsets as "1". A null offsets throws here
                // and ends in the catch below, so that row gets no tap listener.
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
                    public void onClick(View v) {
                        // Only type 1 allows retry or retake. Any other type just opens the
                        // viewer.
                        if (type == 1) {
                            // A failed bean is re-sent as it is through click, without taking a
                            // new photo. Only steps 0 to 5 have a branch, so for steps 6 to 9 the
                            // tap shows the toast and sends nothing.
                            if (bean.status == -1) {
                                ToastTip.show(context, "上传中");
                                switch (current) {
                                    case 0:
                                        click(bean, position, "rescue_site", "rescue_site", MainApplication.pic1);
                                        break;
                                    case 1:
                                        if (order_type.equals("1")) {
                                            click(bean, position, "loading", "loading", MainApplication.pic2);
                                        } else {
                                            click(bean, position, "arrive", "arrive", MainApplication.pic2);
                                        }

                                        break;
                                    case 2:
                                        if (order_type.equals("1")) {
                                            click(bean, position, "arrive", "arrive", MainApplication.pic3);
                                        } else {
                                            click(bean, position, "scene", "scene", MainApplication.pic3);
                                        }

                                        break;
                                    case 3:
                                        if (order_type.equals("1")) {
                                            click(bean, position, "scene", "scene", MainApplication.pic4);
                                        } else {
                                            click(bean, position, "worksheets", "worksheets", MainApplication.pic4);
                                        }

                                        break;
                                    case 4:
                                        click(bean, position, "worksheets", "worksheets", MainApplication.pic5);
                                        break;
                                    case 5:
                                        click(bean, position, "frame_number", "frame_number", MainApplication.pic9)
                                        ;

                                        break;

                                }
                            } else {
                                // A cell that is not failed (pending or uploaded) is retaken.
                                // Locating starts first so the replacement bean can carry a fresh
                                // position.
                                locationManager.startGetLocation();
                                // For tow-type orders ("1", "17", "18", "19") at steps 2 and 3, a
                                // destination must be known before the camera opens.
                                // NewPhotoActivity.isHasAddress is a static flag; when it is set,
                                // the check is skipped.
                                if ((order_type.equals("1") || order_type.equals("17") || order_type.equals("18") || order_type.equals("19")) && (current == 2 || current == 3)) {
                                    NewPhotoActivity activity = (NewPhotoActivity) context;
                                    if (!NewPhotoActivity.isHasAddress) {
                                        Map map = addDesParmas();
                                        // Asks the server whether the order already has a
                                        // destination, sending the token and order id from
                                        // addDesParmas.
                                        http.postStringParams(ADD_DES, "https://www.rescue-app.example/Apiv/Driver/hasDestination", map);
                                        // This callback is registered on the shared HttpMethod
                                        // after the request starts. A network error only shows a
                                        // toast, and no camera is opened.
                                        http.setHttpCallBack(new HttpCallBack() {

                                            @Override
                                            public void onError(Exception e, int resquest) {
                                                ToastTip.show(context, "网络出错了，请重试");
                                            }

                                            @Override
                                            public void onSuccess(String response, int resquest) {
                                                // A data.status of 1 means a destination exists, so
                                                // the photo is taken. Any other value plays the
                                                // prompt and opens the address dialog.
                                                NewBaseBean baseBean = gson.fromJson(response, NewBaseBean.class);
                                                if (baseBean.data.status == 1) {

                                                    // Here the row position is used as the request code.
                                                    // The capture handling below matches the direct
                                                    // retake path further down.
                                                    GalleryFinal.openCamera(position, new GalleryFinal.OnHanlderResultCallback() {
                                                        @Override
                                                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                                            // The first retake throws away the placeholder
                                                            // entries, so the list then holds only real photos.
                                                            if (isFirst) {
                                                                datas.clear();
                                                                isFirst = false;
                                                            }
                                                            PicBean beanadd = new PicBean();
                                                            String url = resultList.get(0).getPhotoPath();

                                                            beanadd.path = "file:/" + PhotoUtil.scal(url);
                                                            Log.e("save", beanadd.path);
                                                            // Replaces the entry at the tapped position. When
                                                            // the list is empty, for example just after the
                                                            // placeholders were cleared, it appends instead.
                                                            // Example: 3 photos and a tap on row 1 puts the new
                                                            // bean at index 1 and keeps the size at 3.
                                                            if (datas.size() > 0) {
                                                                datas.remove(position);
                                                                datas.add(position, beanadd);
                                                            } else {
                                                                datas.add(beanadd);
                                                            }

                                                            // Runs before the refresh and the upload, only for
                                                            // the first photo captured through this adapter.
                                                            if (onChangeCallBack != null && first) {
                                                                onChangeCallBack.change(current);
                                                                first = false;
                                                            }
                                                            notifyDataSetChanged();
                                                            // The field mapping is the same as in the tile path.
                                                            // This branch only covers steps 0 to 5, the range
                                                            // the destination check can reach.
                                                            switch (current) {
                                                                case 0:
                                                                    open(beanadd, position, "rescue_site", "rescue_site", MainApplication.pic1);
                                                                    break;
                                                                case 1:
                                                                    if (order_type.equals("1")) {
                                                                        open(beanadd, position, "loading", "loading", MainApplication.pic2);
                                                                    } else {
                                                                        open(beanadd, position, "arrive", "arrive", MainApplication.pic2);
                                                                    }

                                                                    break;
                                                                case 2:
                                                                    if (order_type.equals("1")) {
                                                                        open(beanadd, position, "arrive", "arrive", MainApplication.pic3);
                                                                    } else {
                                                                        open(beanadd, position, "scene", "scene", MainApplication.pic3);
                                                                    }

                                                                    break;
                                                                case 3:
                                                                    if (order_type.equals("1")) {
                                                                        open(beanadd, position, "scene", "scene", MainApplication.pic4);
                                                                    } else {
                                                                        open(beanadd, position, "worksheets", "worksheets", MainApplication.pic4);
                                                                    }

                                                                    break;
                                                                case 4:
                                                                    open(beanadd, position, "worksheets", "worksheets", MainApplication.pic5);
                                                                    break;
                                                                case 5:
                                                                    open(beanadd, position, "frame_number", "frame_number", MainApplication.pic9);
                                                                    break;

                                                            }
                                                        }

                                                        @Override
                                                        public void onHanlderFailure(int requestCode, String errorMsg) {

                                                        }
                                                    });
                                                } else {
                                                    // No destination is known yet, so the user is asked
                                                    // to supply one and no photo is taken.
                                                    initAddresDialog();
                                                }
                                            }

                                        });
                                        // Ends the tap here so the camera is not also opened by
                                        // the code below while the destination check is in flight.
                                        return;
                                    }
                                }
                                // If the camera permission is missing and no rationale is due, it
                                // is requested with code 10. The camera is opened right after in
                                // either case, and the permission answer comes back later through
                                // the activity.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    // Should we show an explanation?
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                            Manifest.permission.CAMERA)) {

                                        // No explanation needed, we can request the permission.

                                        ActivityCompat.requestPermissions((Activity) context,
                                                new String[]{Manifest.permission.CAMERA},
                                                10);
                                    }
                                }
                                // This is the direct retake, used when no destination check
                                // applies or isHasAddress is already set. Request code 0 is used,
                                // and the tapped position decides where the new bean goes.
                                GalleryFinal.openCamera(0, new GalleryFinal.OnHanlderResultCallback() {
                                    @Override
                                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                        // Same placeholder clearing as in the checked path. Only
                                        // the first retake after construction clears the list.
                                        if (isFirst) {
                                            datas.clear();
                                            isFirst = false;
                                        }
                                        PicBean beanadd = new PicBean();
                                        String url = resultList.get(0).getPhotoPath();

                                        beanadd.path = "file:/" + PhotoUtil.scal(url);
                                        Log.e("save", beanadd.path);
                                        if (datas.size() > 0) {
                                            datas.remove(position);
                                            datas.add(position, beanadd);
                                        } else {
                                            datas.add(beanadd);
                                        }

                                        if (onChangeCallBack != null && first) {
                                            onChangeCallBack.change(current);
                                            first = false;
                                        }
                                        notifyDataSetChanged();
                                        // Unlike the checked path, this switch also covers steps 6
                                        // to 9, sending driver_card, car_card, man_car and
                                        // frame_number into lists pic10 to pic13.
                                        switch (current) {
                                            case 0:
                                                open(beanadd, position, "rescue_site", "rescue_site", MainApplication.pic1);
                                                break;
                                            case 1:
                                                if (order_type.equals("1")) {
                                                    open(beanadd, position, "loading", "loading", MainApplication.pic2);
                                                } else {
                                                    open(beanadd, position, "arrive", "arrive", MainApplication.pic2);
                                                }

                                                break;
                                            case 2:
                                                if (order_type.equals("1")) {
                                                    open(beanadd, position, "arrive", "arrive", MainApplication.pic3);
                                                } else {
                                                    open(beanadd, position, "scene", "scene", MainApplication.pic3);
                                                }

                                                break;
                                            case 3:
                                                if (order_type.equals("1")) {
                                                    open(beanadd, position, "scene", "scene", MainApplication.pic4);
                                                } else {
                                                    open(beanadd, position, "worksheets", "worksheets", MainApplication.pic4);
                                                }

                                                break;
                                            case 4:
                                                open(beanadd, position, "worksheets", "worksheets", MainApplication.pic5);
                                                break;
                                            case 5:
                                                open(beanadd, position, "frame_number", "frame_number", MainApplication.pic9);
                                                break;
                                            case 6:
                                                open(beanadd, position, "driver_card", "driver_card", MainApplication.pic10);
                                                break;
                                            case 7:
                                                open(beanadd, position, "car_card", "car_card", MainApplication.pic11);
                                                break;
                                            case 8:
                                                open(beanadd, position, "man_car", "man_car", MainApplication.pic12);
                                                break;
                                            case 9:
                                                open(beanadd, position, "frame_number", "frame_number", MainApplication.pic13);
                                                break;

                                        }
                                    }

                                    // Failure or cancel leaves the old bean in place.
                                    @Override
                                    public void onHanlderFailure(int requestCode, String errorMsg) {

                                    }
                                });
                            }
                        } else {
                            // View-only mode. The viewer gets the order type, the step, the title
                            // from getPicType and the image path of the tapped bean.
                            Intent intent = new Intent(context, PhotoActivity.class);
                            intent.putExtra("type", order_type);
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
        return convertView;
    }

    /**
     * The datas parameter shadows the field: it is the MainApplication list for this step, not the
     * grid list. The bean has already replaced or joined the grid list in getView. name is sent as
     * "name", and upload both builds the position field name and is passed to postFile1.
     */
    private void open(final PicBean beanadd, int position, final String name, String upload, final List<PicBean> datas) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_token", token);
        map.put("id", orderId);
        // The field name is derived from upload. Example: "rescue_site" sends
        // "rescue_site_position", and lon 121.47 with lat 31.23 gives the value "121.47,31.23".
        map.put(upload + "_position", lon + "," + lat);
        // The key is the grid position as a decimal string, for example row 2 sends "2".
        map.put("key", position + "");
        map.put("name", name);


        // The bean stores the same longitude,latitude string so that a later retry through click
        // can send the position recorded at capture time.
        beanadd.lat = lon + "," + lat;
        beanadd.oid = orderId;
        beanadd.key = position;
        beanadd.name = name;
        beanadd.type = upload;
        beanadd.create_time = DateUtil.getCurrentMillis();
        // status 0 is set before the upload starts. The entry takes the place of the photo at
        // position (the list holds the adapter's photos in the same order), or is appended when
        // there is none, before any response arrives, so it is present even while the upload is
        // running. The callbacks then only change its status.
        beanadd.status = 0;
        if (position < datas.size()) {
            datas.set(position, beanadd);
        } else {
            datas.add(beanadd);
        }
        // Drops the "file:" scheme prefix added in getView so the rest can be opened as a local
        // File.
        String path = beanadd.path.replace("file:", "");
        File file = new File(path);
        // The photo goes to the upload endpoint with request code 0. The callback below is
        // registered on the shared HttpMethod right after the call.
        http.postFile1(file, "https://www.rescue-app.example/Apiv/Driver/Upload_Rescue_Pic/", map, name, 0, upload);
        http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
            @Override
            public void onError(Exception e, int resquest) {
                Log.e("GifHeaderParser", "onError: " + e.getMessage());
                // tvFail is the field holding the last row built. The following
                // notifyDataSetChanged rebinds every row, so each cell's label ends up following
                // its own bean's status.
                tvFail.setVisibility(View.VISIBLE);
                beanadd.status = -1;
                notifyDataSetChanged();
                FileHelper.initData(DateUtil.getCurrentTimeNormal() + "----open photo--" + name + "  第 " + position + "张图片上传失败");

                // Posted on failure as well as success, so that listeners can persist the photo
                // lists after any outcome.
                EventBus.getDefault().post(new EventEntity("save_photo"));
            }

            @Override
            public void onSuccess(String response, int resquest) {
                UploadPicResultBean bean = gson.fromJson(response, UploadPicResultBean.class);
                if (bean != null && bean.status == 1) {
                    Log.e("tag", "open offset:" + bean.data.offsets);
                    // Offsets only ever become "1" here and are never cleared. A bean marked once
                    // keeps its offset label on later rebinds.
                    if (bean.data.offsets.equals("1")) {
                        beanadd.offsets = "1";
                    }
                }
                // A null response or a status other than 1 is a failed upload, left for a retry.
                beanadd.status = bean != null && bean.status == 1 ? 1 : -1;
                notifyDataSetChanged();
                // Writes a line naming the step and position to the file log. The same line is
                // written whatever status was decided above.
                FileHelper.initData(DateUtil.getCurrentTimeNormal() + "----open photo--" + name + "  第 " + position + "张图片上传成功");
                EventBus.getDefault().post(new EventEntity("save_photo"));
            }


            // Upload progress is ignored, and a cell shows no progress while status is 0.
            @Override
            public void inProgress(float progress, int type) {
            }
        });
    }

    /**
     * A retry keeps the bean's original position string, key and name. Only the upload itself is
     * repeated; the bean stays where it is in the list and its callbacks only change its status.
     */
    private void click(final PicBean bean, int position, final String name, String upload, final List<PicBean> datas) {
        // Unlike open, nothing about the bean except status and offsets is changed here, and the
        // list parameter is not touched. key is the position of the row that was tapped.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_token", token);
        map.put("id", orderId);
        // Sends the "longitude,latitude" string stored on the bean when it was captured, not the
        // adapter's current lat and lon.
        map.put(upload + "_position", bean.lat);
        map.put("key", position + "");
        map.put("name", name);

        String path = bean.path.replace("file:", "");
        File file = new File(path);
        http.postFile1(file, "https://www.rescue-app.example/Apiv/Driver/Upload_Rescue_Pic/", map, name, 0, upload);
        http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
            @Override
            public void onError(Exception e, int resquest) {
                Log.e("GifHeaderParser", "onError: " + e.getMessage());
                // On failure the bean stays at -1, so tapping the cell again starts another retry.
                tvFail.setVisibility(View.VISIBLE);
                bean.status = -1;
                FileHelper.initData(DateUtil.getCurrentTimeNormal() + "----click photo--" + name + "  第 " + position + "张图片上传失败");
                notifyDataSetChanged();
                EventBus.getDefault().post(new EventEntity("save_photo"));
            }

            @Override
            public void onSuccess(String response, int resquest) {
                Log.e("tag", "click:" + response);
                UploadPicResultBean upbean = gson.fromJson(response, UploadPicResultBean.class);
                if (upbean != null && upbean.status == 1) {
                    Log.e("tag", "click offset:" + upbean.data.offsets);
                    if (upbean.data.offsets.equals("1")) {
                        bean.offsets = "1";
                    }
                }
                // Status follows the parsed response exactly as in open: 1 only for a non-null
                // body with status 1, otherwise -1.
                bean.status = upbean != null && upbean.status == 1 ? 1 : -1;
                // Hides the label on the last-built row. notifyDataSetChanged then rebinds each
                // row from its bean, so a bean still at -1 shows its failure label again.
                tvFail.setVisibility(View.GONE);
                FileHelper.initData(DateUtil.getCurrentTimeNormal() + "----click photo--" + name + "  第 " + position + "张图片上传成功");

                notifyDataSetChanged();
                EventBus.getDefault().post(new EventEntity("save_photo"));
            }


            @Override
            public void inProgress(float progress, int type) {
            }
        });
    }

    /**
     * The datas parameter is the step's MainApplication list, not the grid list. Unlike open, the
     * position field name comes straight from address_type. Example: step 0 passes
     * "rescue_site_position", while steps 5 and 9 pass "frame_number" both as that field and as
     * the name.
     */
    private void add(List<PhotoInfo> resultList, String address_type, int position, final PicBean bean, final String name, String upload, final List<PicBean> datas) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_token", token);
        map.put("id", orderId);
        // Sent as longitude then latitude, the same order stored on the bean below for retries.
        map.put(address_type, lon + "," + lat);
        map.put("key", position + "");
        map.put("name", name);

        bean.lat = lon + "," + lat;
        bean.oid = orderId;
        bean.key = position;
        bean.name = name;
        bean.type = upload;
        bean.create_time = DateUtil.getCurrentMillis();
        bean.status = 0;
        // Always appended, never set at an index, since a camera-tile capture is always a new
        // photo.
        datas.add(bean);
        String path = bean.path.replace("file:", "");
        File file = new File(path);
        // If postFile1 throws while starting, the exception is printed, no callback is registered
        // and the bean keeps status 0.
        try {
            http.postFile1(file, "https://www.rescue-app.example/Apiv/Driver/Upload_Rescue_Pic/", map, name, 0, upload);
            http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
                @Override
                public void onError(Exception e, int resquest) {
                    Log.e("GifHeaderParser", "onError: " + e.getMessage());
                    tvFail.setVisibility(View.VISIBLE);
                    bean.status = -1;
                    notifyDataSetChanged();
                    FileHelper.initData(DateUtil.getCurrentTimeNormal() + "----add photo--" + name + "  第 " + position + "张图片上传失败");
                    EventBus.getDefault().post(new EventEntity("save_photo"));
                }

                @Override
                public void onSuccess(String response, int resquest) {
                    UploadPicResultBean upbean = gson.fromJson(response, UploadPicResultBean.class);
                    // Gson yields null for an empty body, which together with any status other
                    // than 1 leaves the bean marked -1 below.
                    if (upbean != null && upbean.status == 1) {
                        Log.e("tag", "add offset:" + upbean.data.offsets);
                        if (upbean.data.offsets.equals("1")) {
                            bean.offsets = "1";
                        }
                    }
                    bean.status = upbean != null && upbean.status == 1 ? 1 : -1;

                    notifyDataSetChanged();
                    FileHelper.initData(DateUtil.getCurrentTimeNormal() + "----add photo--" + name + "  第 " + position + "张图片上传成功");
                    EventBus.getDefault().post(new EventEntity("save_photo"));
                }

                @Override
                public void inProgress(float progress, int type) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so it can be assigned directly or through the setter. It is checked for null before
     * each call.
     */
    public onChangeCallBack onChangeCallBack;

    public void setOnChangeCallBack(NewPhotoAdapter.onChangeCallBack onChangeCallBack) {
        this.onChangeCallBack = onChangeCallBack;
    }

    /**
     * Called with the step index the first time a photo is captured through this adapter, by any
     * of the capture paths.
     */
    public interface onChangeCallBack {
        void change(int current);
    }


    /**
     * Reads the token stored under "user_token" in the private "user" preferences, returning an
     * empty string when none is stored.
     */
    public String getToken() {
        SharedPreferences sh = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String token = sh.getString("user_token", "");
        return token;
    }

    /**
     * Picks placeholder images for this step. Order types "1", "17", "18" and "19" share one set,
     * "4", "6" and "7" share another, and "2", "3" and all others have their own. Combinations
     * without a case leave options null, for example type "1" at step 3 or 5.
     */
    private void initOptions(int current) {
        Log.e("tag", "order_type:" + order_type + " index:" + current);
        switch (order_type) {
            case "1":
            case "17":
            case "18":
            case "19":
                // Steps 0 to 2 use the step's own loading and empty images, while 4, 6, 7 and 9
                // use the same single image for all three states.
                switch (current) {
                    case 0:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_trailer1)
                                .showImageOnFail(R.mipmap.photo_trailer1)
                                .showImageOnLoading(R.mipmap.photo_truck1_camera)
                                .build();
                        break;
                    case 1:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_assist_trailer)
                                .showImageOnFail(R.mipmap.photo_assist_trailer)
                                .showImageOnLoading(R.mipmap.photo_truck2_camera)
                                .build();
                        break;
                    case 2:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_arriving_trailer)
                                .showImageOnFail(R.mipmap.photo_arriving_trailer)
                                .showImageOnLoading(R.mipmap.photo_truck3_camera)
                                .build();
                        break;
                    case 4:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 6:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 7:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 8:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.man_car)
                                .showImageOnFail(R.mipmap.man_car)
                                .showImageOnLoading(R.mipmap.man_car)
                                .build();
                        break;
                    case 9:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                }
                break;
            // Only step 1 differs from the other non-tow groups. Steps 2, 4 and 5 have no case
            // here.
            case "2":
                switch (current) {
                    case 0:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_trailer1)
                                .showImageOnFail(R.mipmap.photo_trailer1)
                                .showImageOnLoading(R.mipmap.photo_truck1_camera)
                                .build();
                        break;
                    case 1:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_assist_tire)
                                .showImageOnFail(R.mipmap.photo_assist_tire)
                                .showImageOnLoading(R.mipmap.photo_tyre2_camera)
                                .build();
                        break;
                    case 3:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 6:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 7:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 8:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.man_car)
                                .showImageOnFail(R.mipmap.man_car)
                                .showImageOnLoading(R.mipmap.man_car)
                                .build();
                        break;
                    case 9:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                }
                break;
            // Same step coverage as "2", with its own images for step 1.
            case "3":
                switch (current) {
                    case 0:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_trailer1)
                                .showImageOnFail(R.mipmap.photo_trailer1)
                                .showImageOnLoading(R.mipmap.photo_truck1_camera)
                                .build();
                        break;
                    case 1:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_assist_oil)
                                .showImageOnFail(R.mipmap.photo_assist_oil)
                                .showImageOnLoading(R.mipmap.photo_oil2_camera)
                                .build();
                        break;
                    case 3:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 6:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 7:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 8:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.man_car)
                                .showImageOnFail(R.mipmap.man_car)
                                .showImageOnLoading(R.mipmap.man_car)
                                .build();
                        break;
                    case 9:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                }
                break;
            // Same step coverage as "2", with its own images for step 1.
            case "4":
            case "6":
            case "7":
                switch (current) {
                    case 0:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_trailer1)
                                .showImageOnFail(R.mipmap.photo_trailer1)
                                .showImageOnLoading(R.mipmap.photo_truck1_camera)
                                .build();
                        break;
                    case 1:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_assist_electricity)
                                .showImageOnFail(R.mipmap.photo_assist_electricity)
                                .showImageOnLoading(R.mipmap.photo_electric2_camera)
                                .build();
                        break;
                    case 3:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 6:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 7:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 8:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.man_car)
                                .showImageOnFail(R.mipmap.man_car)
                                .showImageOnLoading(R.mipmap.man_car)
                                .build();
                        break;
                    case 9:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                }
                break;
            // Any other order type uses these. Steps 0 and 1 fall back to the step-0 camera image
            // for empty or failed loads.
            default:
                switch (current) {
                    case 0:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_truck1_camera)
                                .showImageOnFail(R.mipmap.photo_truck1_camera)
                                .showImageOnLoading(R.mipmap.photo_truck1_camera)
                                .build();
                        break;
                    case 1:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.photo_truck1_camera)
                                .showImageOnFail(R.mipmap.photo_truck1_camera)
                                .showImageOnLoading(R.mipmap.photo_electric2_camera)
                                .build();
                        break;
                    case 3:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 6:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 7:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                    case 8:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.man_car)
                                .showImageOnFail(R.mipmap.man_car)
                                .showImageOnLoading(R.mipmap.man_car)
                                .build();
                        break;
                    case 9:
                        options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageForEmptyUri(R.mipmap.workorder)
                                .showImageOnFail(R.mipmap.workorder)
                                .showImageOnLoading(R.mipmap.workorder)
                                .build();
                        break;
                }
                break;
        }
    }

    class ViewHolder {
        ImageView iv;
        TextView tvFail;
        TextView tvOffest;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the grid after the next
     * notifyDataSetChanged.
     */
    public List<PicBean> getDatas() {
        return datas;
    }

    /**
     * Picks the title that the viewer shows for this step. Order type "1" has one set of titles
     * and every other type another. Steps without a case return an empty string, for example step
     * 5 for a type other than "1". Outside type "1", steps 3 and 4 share a title, and for type "1"
     * steps 5 and 9 share one.
     */
    public String getPicType() {
        String name = "";
        if (order_type.equals("1")) {
            switch (current) {
                case 0:
                    name = "救援现场";
                    break;
                case 1:
                    name = "完成装车";
                    break;
                case 2:
                    name = "到达拖车目的地";
                    break;
                case 3:
                    name = "目的地场景";
                    break;
                case 4:
                    name = "工单";
                    break;
                case 5:
                    name = "车架号";
                    break;
                case 6:
                    name = "驾驶证";
                    break;
                case 7:
                    name = "行驶证";
                    break;
                case 8:
                    name = "人车合影";
                    break;
                case 9:
                    name = "车架号";
                    break;

            }
        } else {
            switch (current) {
                case 0:
                    name = "救援现场";
                    break;
                case 1:
                    name = "施救过程";
                    break;
                case 2:
                    name = "目的地场景";
                    break;
                case 3:
                    name = "工单";
                    break;
                case 4:
                    name = "工单";
                    break;
                case 6:
                    name = "驾驶证";
                    break;
                case 7:
                    name = "行驶证";
                    break;
                case 8:
                    name = "人车合影";
                    break;
                case 9:
                    name = "车架号";
                    break;
            }
        }
        return name;
    }

    /**
     * Loads the last saved position from the "location" preferences and registers a listener that
     * replaces it when a fix comes in. Locating is started by the capture taps, not here.
     */
    private void initLocation(final Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
        // The position is stored as a float and widened to double. A missing key gives 0.0.
        lat = sharedPreferences.getFloat("lat", 0.0F);
        lon = sharedPreferences.getFloat("lng", 0.0F);
        locationManager = new MapLocationManager(context);
        locationManager.setOnGetLocationListener(new OnGetLocationListener() {
            // On a failed attempt the cached position is reloaded, and locating is not stopped.
            @Override
            public void onFailed() {
                lat = sharedPreferences.getFloat("lat", 0.0F);
                lon = sharedPreferences.getFloat("lng", 0.0F);
            }

            @Override
            public void onSucceed(BDLocation bdLocation) {
                lat = bdLocation.getLatitude();
                lon = bdLocation.getLongitude();
                // A fix rejected by SystemUtil.isGpsInChina is replaced by the cached preference
                // values, so the coordinates sent come either from an accepted fix or from the
                // cache.
                if (!SystemUtil.isGpsInChina(lat, lon)) {
                    lat = sharedPreferences.getFloat("lat", 0.0F);
                    lon = sharedPreferences.getFloat("lng", 0.0F);
                }
                // Locating stops after the first success, so each capture tap gets at most one
                // fix.
                locationManager.stopGetLocation();
            }
        });
    }

    /**
     * Builds the destination-check parameters. It reads the token fresh from preferences, unlike
     * the uploads, which use the value read in the constructor.
     */
    private Map addDesParmas() {
        Map map = new TreeMap<String, String>();
        map.put("user_token", getToken());
        map.put("id", orderId);
        return map;
    }

    /**
     * Plays the address prompt sound and shows a two-button dialog. context must be a
     * NewPhotoActivity, because the confirm handler casts it in order to start the picker for a
     * result.
     */
    private void initAddresDialog() {
        final MediaPlayer addPlayer = MediaPlayer.create(context, R.raw.address);
        addPlayer.start();
        // getNewDialog must come first, since the prompt, button and cancel getters below act on
        // the dialog it creates.
        dialogUtil.getNewDialog(context);

        dialogUtil.getPrompt().setText("请补充拖车目的地");
        dialogUtil.getTvConfirm().setText("立即补充");
        dialogUtil.setCancelText("稍后补充");
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
                // Opens the destination picker with request code 3, passing the RescueInfo from
                // setData as the "bean" extra. The extra is null if setData was never called.
                Intent intent = new Intent(context, SelectEndAddressActivity.class);
                intent.putExtra("bean", bean);
                ((NewPhotoActivity) context).startActivityForResult(intent, 3);
            }
        });
        dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog. The photo is not taken, and the next retake
                // tap runs the destination check again.
                dialogUtil.disMiss();
            }
        });
        dialogUtil.show();
    }
}
