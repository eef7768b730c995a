/*
 * Lets the user cancel a rescue order by choosing one of five reasons and posting the cancellation
 * to the server; the fifth reason also needs a photo of the vehicle plate. Clicks on the five rows
 * go through onClick to setImageViewSrc, which keeps the selects map, reasonCancel and the photo
 * panel in step. setBtSunmit validates the choice, asks for confirmation, then sends either a file
 * upload or plain form parameters. Both requests use request code 1 and end in onSuccess or
 * onError. On success it clears shared application state, notifies the socket client, posts an
 * event and finishes every activity in MainApplication.activities.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.RescuingBean;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.http.okhttp.utils.HttpCallBackForUpload;
import com.brivanor.banya.util.BitmapUtil;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.DistanceSharedPreferences;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.brivanor.banya.util.PhotoUtil;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class CancelledActivity extends BaseActivity implements OnHeadClick, HttpCallBackForUpload, HttpCallBack {


    /**
     * The fields below are filled by ButterKnife.bind in onCreate and set back to null in
     * onDestroy.
     */
    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.tv1)
    TextView tv1;
    @Bind(R.id.linear1)
    LinearLayout linear1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.tv2)
    TextView tv2;
    @Bind(R.id.linear2)
    LinearLayout linear2;
    @Bind(R.id.iv3)
    ImageView iv3;
    @Bind(R.id.tv3)
    TextView tv3;
    @Bind(R.id.linear3)
    LinearLayout linear3;
    @Bind(R.id.iv4)
    ImageView iv4;
    @Bind(R.id.tv4)
    TextView tv4;
    @Bind(R.id.linear4)
    LinearLayout linear4;
    @Bind(R.id.iv5)
    ImageView iv5;
    @Bind(R.id.tv5)
    TextView tv5;
    @Bind(R.id.ib_photo)
    ImageButton ibPhoto;
    @Bind(R.id.tv_info)
    TextView tvInfo;
    @Bind(R.id.real_photo)
    RelativeLayout realPhoto;
    @Bind(R.id.linear5)
    LinearLayout linear5;
    @Bind(R.id.bt_submit)
    Button btSubmit;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Order read from the "RescueInfo" extra. It is null when the extra is absent, and then
     * confirming the cancel shows an error dialog instead of sending a request.
     */
    private RescueInfos.RescueInfo rescueInfo;

    /**
     * An empty value means no reason is selected. Otherwise it holds the exact text from reasons,
     * which is sent as cancel_reason and compared with reasons.get(4) to decide whether a photo is
     * required.
     */
    private String reasonCancel = "";

    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * imageViews, textViews and reasons share the indexes 0 to 4 with the keys of selects and with
     * rows linear1 to linear5.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private List<String> reasons = new ArrayList<>();
    //定义map储存选择和取消的状态
    private HashMap<Integer, Boolean> selects = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled);
        // Must run before initView, which reads the bound fields.
        ButterKnife.bind(this);

        initView();

        initListener();

        // Registering here lets a successful cancel finish this screen along with the others;
        // onDestroy removes it.
        MainApplication.activities.add(this);
    }


    /**
     * Registers this activity for both upload and plain request callbacks, so either request path
     * ends in onSuccess or onError.
     */
    private void initView() {

        setTitle("请选择取消原因");
        isShowRightView("联系客服", true);
        setRightTextBackground(R.drawable.head_left_selector);
        setRightTextColor(R.color.green);
        setOnHeadClick(this);
        http.setHttpCallBackForUpload(this);
        http.setHttpCallBack(this);
        rescueInfo = (RescueInfos.RescueInfo) getIntent().getSerializableExtra("RescueInfo");
        loader = ImageLoader.getInstance();
        // The grey camera icon fills the photo button while an image loads, when the uri is empty,
        // or when loading fails.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.camera_grey)
                .showImageOnFail(R.mipmap.camera_grey)
                .showImageOnLoading(R.mipmap.camera_grey)
                .build();

        // The add order fixes the index. iv1 must be at 0 because the linear1 case in onClick
        // passes 0.
        imageViews.add(iv1);
        imageViews.add(iv2);
        imageViews.add(iv3);
        imageViews.add(iv4);
        imageViews.add(iv5);

        textViews.add(tv1);
        textViews.add(tv2);
        textViews.add(tv3);
        textViews.add(tv4);
        textViews.add(tv5);

        reasons.add(getResources().getString(R.string.cancel_reason_1));
        reasons.add(getResources().getString(R.string.cancel_reason_2));
        reasons.add(getResources().getString(R.string.cancel_reason_3));
        reasons.add(getResources().getString(R.string.cancel_reason_4));
        reasons.add(getResources().getString(R.string.cancel_reason_5));

        //初始化map数据
        selects.put(0, false);
        // Every index needs an entry: setImageViewSrc unboxes selects.get(i), and a missing key
        // would throw there.
        selects.put(1, false);
        selects.put(2, false);
        selects.put(3, false);
        selects.put(4, false);
    }

    /**
     * The activity is the listener for the rows. ibPhoto is not wired here; it only gets this
     * listener while the fifth row is selected.
     */
    private void initListener() {

        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
        linear4.setOnClickListener(this);
        linear5.setOnClickListener(this);
    }

    /**
     * Checks run in order: a reason is chosen, the network is reachable, and for the fifth reason
     * a photo exists. Only then does the confirmation dialog open, and the request is sent from
     * its confirm button.
     */
    @OnClick(R.id.bt_submit)
    public void setBtSunmit() {
        if (TextUtils.isEmpty(reasonCancel)) {
            showToast("请选择取消原因");
        } else if (!NetWorkInfoUtil.isContent(this)) {
            showToast("网络环境不好");
        } else {
            // fileName is set either by the camera callback or by onActivityResult after a gallery
            // pick.
            if (reasons.get(4).equals(reasonCancel)) {
                if (TextUtils.isEmpty(fileName)) {
                    showToast("请拍摄车辆车牌号");
                    return;

                }

            }
            final DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.getCancelOrderDialog(this);
            dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtil.disMiss();
                    // Routing example: with an order, a photo and the fifth reason it uploads the
                    // file. With an order and any other reason it sends plain parameters, even if
                    // a photo was taken earlier. With no order it shows the error dialog.
                    if (rescueInfo != null && !TextUtils.isEmpty(fileName) && reasons.get(4).equals(reasonCancel)) {
                        // Camera paths are stored with a "file:/" prefix for the image loader.
                        // Removing "file:" leaves a filesystem path for File; gallery paths carry
                        // no prefix and skip this step.
                        if (fileName.contains("file:")) {
                            fileName = fileName.replace("file:", "");
                        }
                        // Uploads the photo together with getCancelParams, using request code 1,
                        // the same code as the plain request, so onSuccess treats both alike.
                        http.postFile1(new File(fileName), "https://www.rescue.example/Apiv/Driver/Cancel_Order/", getCancelParams(), "cancle_pic", 1, "user_truck_num");
                    } else if (rescueInfo != null) {
                        TreeMap<String, String> map = new TreeMap<String, String>();
                        map.put("user_token", getToken());
                        map.put("id", rescueInfo.id);
                        map.put("cancel_reason", reasonCancel);
                        // Without a photo, user_truck_num is still sent, as an empty value.
                        map.put("user_truck_num", "");
                        http.postStringParams(1, "https://www.rescue.example/Apiv/Driver/Cancel_Order/", map);
                    } else {
                        // Reached only when rescueInfo is null. The confirm button is hidden, so
                        // the only way out is cancel, which closes this screen.
                        final DialogUtil dialog = new DialogUtil();
                        dialog.getDialog(CancelledActivity.this);
                        dialog.getPrompt().setText("网络环境不太好哦");
                        dialog.getCancle().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.disMiss();
                                finish();
                            }
                        });
                        dialog.getConfirm().setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The header's left button closes the screen without cancelling anything.
     */
    @Override
    public void left() {
        finish();

    }

    /**
     * The header's right button, labelled for customer service, opens the phone dialer with the
     * support number through PhoneUtil.
     */
    @Override
    public void right() {
        //联系客服  客服电话
        PhoneUtil.startPanel(this, "05550100000");


    }

    /**
     * Same keys as the plain request except user_truck_num. It reads rescueInfo.id, so callers
     * must check rescueInfo first, as the confirm handler does.
     */
    private TreeMap<String, String> getCancelParams() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_token", getToken());
        map.put("id", rescueInfo.id);
        map.put("cancel_reason", reasonCancel);
        return map;
    }


    /**
     * Turns row ids into indexes 0 to 4. ib_photo only arrives here while the fifth row is
     * selected, because only then is the listener attached. Every click is also passed on to
     * BaseActivity's onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear1:
                setImageViewSrc(0);

                break;
            case R.id.linear2:
                setImageViewSrc(1);
                break;
            case R.id.linear3:
                setImageViewSrc(2);
                break;
            case R.id.linear4:
                setImageViewSrc(3);
                break;
            case R.id.linear5:
                setImageViewSrc(4);
                break;
            case R.id.ib_photo:
                showPhotoDialog();
                break;
        }

        super.onClick(v);
    }

    /**
     * Single-choice toggle. Clicking unselected row 2 turns it on, turns the other rows off, sets
     * reasonCancel to reasons.get(2) and hides the photo panel, since the index is not 4. Clicking
     * row 2 again turns it off and sets reasonCancel back to empty.
     */
    private void setImageViewSrc(int index) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == index) {
                if (selects.get(i)) {
                    imageViews.get(i).setImageResource(R.mipmap.list_choose_off);
                    textViews.get(i).setTextColor(getResources().getColor(R.color.word_333333));
                    selects.put(i, false);
                    reasonCancel = "";
                    // Deselecting the fifth row hides the photo panel and removes the button's
                    // listener, so the photo button does nothing until the row is chosen again.
                    if (index == 4) {
                        if (realPhoto.getVisibility() == View.VISIBLE) {
                            realPhoto.setVisibility(View.GONE);
                        }
                        ibPhoto.setOnClickListener(null);
                    }
                } else {
                    imageViews.get(i).setImageResource(R.mipmap.list_choose_on);
                    textViews.get(i).setTextColor(getResources().getColor(R.color.orange));
                    selects.put(i, true);
                    // 最后一项原因需要拍摄车牌照片
                    if (i == 4) {

                        if (realPhoto.getVisibility() == View.GONE) {
                            realPhoto.setVisibility(View.VISIBLE);
                        }
                        ibPhoto.setOnClickListener(this);
                    }
                    reasonCancel = reasons.get(index);
                }
            } else {
                imageViews.get(i).setImageResource(R.mipmap.list_choose_off);
                textViews.get(i).setTextColor(getResources().getColor(R.color.word_333333));
                selects.put(i, false);
            }
        }
        // Choosing any other row hides the panel and removes the listener, even if the fifth row
        // was selected before.
        if (index != 4) {

            if (realPhoto.getVisibility() == View.VISIBLE) {
                realPhoto.setVisibility(View.GONE);
            }
            ibPhoto.setOnClickListener(null);
        }
    }

    /**
     * Shared between showPhotoDialog and onActivityResult, which dismisses it when the gallery
     * returns.
     */
    private DialogUtil dialogUtil;

    /**
     * Offers gallery, camera and cancel, and hides the re-upload option.
     */
    private void showPhotoDialog() {
        dialogUtil = new DialogUtil();
        View view = dialogUtil.getPhotoDialog(this);
        view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 2 must match the check in onActivityResult. This dialog stays open
                // until that result arrives.
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, 2);
            }
        });
        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogUtil.disMiss();
                // Takes the first captured photo and passes it through PhotoUtil.scal. The
                // "file:/" prefix lets ImageLoader load the path as a file uri for the preview.
                GalleryFinal.openCamera(1, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                        String url = resultList.get(0).getPhotoPath();
                        fileName = "file:/" + PhotoUtil.scal(url);

                        loader.displayImage(fileName, ibPhoto, options);


                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                        ToastUtils.showToast(CancelledActivity.this, "拍照出错了，请重试");
                    }
                });


            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
            }
        });
        view.findViewById(R.id.tv_reupload).setVisibility(View.GONE);
    }


    /**
     * Null or empty means no photo. It holds either a camera path with the "file:/" prefix or a
     * plain gallery path.
     */
    private String fileName;

    /**
     * For a gallery pick, reads the DATA column of the returned content uri to get a filesystem
     * path, then previews it in the photo button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dialogUtil.disMiss();
        if (resultCode == RESULT_OK && requestCode == 2 && data != null) {
            final Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            final Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            // A provider with no cursor, no row or no path column gives an empty path.
            String picturePath = null;
            if (c != null) {
                final int columnIndex = c.getColumnIndex(filePathColumns[0]);
                if (c.moveToFirst() && columnIndex >= 0) {
                    picturePath = c.getString(columnIndex);
                }
                c.close();
            }
            if (!TextUtils.isEmpty(picturePath)) {

                fileName = picturePath;
                // Decodes the image from the path with BitmapUtil and shows it in the photo
                // button.
                ibPhoto.setImageBitmap(BitmapUtil.getNativeImage(fileName));

            } else {
                showToast("您选择的照片不存在");
            }

        }
    }

    @Override
    public void inProgress(float progress, int type) {

    }

    /**
     * Handles failures of both the upload and the plain request, since they share request code 1.
     */
    @Override
    public void onError(Exception e, int resquest) {
        showToast("请检查网络");
    }

    /**
     * Logs the response and writes it through FileHelper, then parses it. Status 1 means the
     * cancel succeeded; any other status shows the server's info text and leaves the screen open.
     */
    @Override
    public void onSuccess(String response, int resquest) {
        Log.e("tag", "cancel:" + response);
        FileHelper.initData(DateUtil.getCurrentTimeNormal() + "--取消救援--http onsuccess--" + response+"  resquest:"+resquest);
        RescuingBean res = gson.fromJson(response, RescuingBean.class);
        if (1 == res.status) {

            clearPhoto();

            // Sets order_status to "-2" and copies the new id from the response before passing the
            // order to NewRescueInfoActivity with flag "cancel".
            rescueInfo.order_status = "-2";
            rescueInfo.new_id = res.data.id;
            Intent intent = new Intent(this, NewRescueInfoActivity.class);
            intent.putExtra("RescueInfo", rescueInfo);
            intent.putExtra("flag","cancel");
            startActivity(intent);
            //清空订单id和聊天id
            MainApplication.orderId = "";
            MainApplication.isContect = null;
            //清除本地保存的正在救援的状态
            SharedPreferencesUtil.getInstance(getApplicationContext(), SharedPreferencesType.isRescuingName)
                    .saveBoolean(SharedPreferencesType.isRescuingField, false);
            //清除路程记录
            new DistanceSharedPreferences(this).clear();
            //停止socket上发坐标点
            if (MainApplication.getSocketClient() == null) {
                // Creates the socket client when none exists, so driverCancelOrder is sent on both
                // branches; its callback is cleared afterwards.
                MainApplication.setSocketClient(SocketPositionClient.getInstance(this));
                MainApplication.getSocketClient().driverCancelOrder(rescueInfo.id);
                MainApplication.getSocketClient().setSocketCallBack(null);
            } else {
                MainApplication.getSocketClient().driverCancelOrder(rescueInfo.id);
                MainApplication.getSocketClient().setSocketCallBack(null);
            }
            // Posts an event to subscribers so they can refresh their order lists.
            EventBus.getDefault().post(new EventEntity("order_refersh","cancel"));

            // finish only schedules destruction, so each onDestroy removes its activity from the
            // list after this loop ends, not during it.
            for (Activity activity : MainApplication.activities) {
                activity.finish();
            }
            finish();
        } else {
            showToast(res.info);
        }
    }

    /**
     * Empties the shared picture lists so the next order starts with none.
     */
    private void clearPhoto() {
        clearPicList(MainApplication.pic1);
        clearPicList(MainApplication.pic2);
        clearPicList(MainApplication.pic3);
        clearPicList(MainApplication.pic4);
        clearPicList(MainApplication.pic5);
        clearPicList(MainApplication.pic7);
        clearPicList(MainApplication.pic8);
        clearPicList(MainApplication.pic9);
    }

    /**
     * Clears the list in place, so every holder of the same list sees it empty.
     */
    private void clearPicList(List<PicBean> list) {
        if (list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Unbinding nulls the view fields. Removing the activity from the shared list keeps later
     * cancels from finishing it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        MainApplication.activities.remove(this);
    }
}
