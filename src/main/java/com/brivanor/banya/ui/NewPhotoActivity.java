/*
 * Drives the rescue-photo screen for one order, which arrives in the intent as a RescueInfo. It
 * lays out one photo grid per category, fills the grids from a local greenDAO table or from the
 * server, and writes the photos back to that table. For statuses 0–2, and for order types 17–19,
 * the grids come from stored PicBean rows, which are copied into static lists on MainApplication.
 * For statuses 3–5 of other types, request 0 fetches the attachments, and onSuccess groups them by
 * name into list1–list12 before building the grids. save() copies the shared static lists into the
 * table on back, on the right head button or on a save event, and the finish button validates type
 * 1 photos before reporting completion over the socket client.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.NewPhotoAdapter;
import com.brivanor.banya.adapter.NewPhotoOtherAdapter;
import com.brivanor.banya.bean.BaseBean;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.LocationEntity;
import com.brivanor.banya.bean.OneRescueInfoBean;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.ShowPicBean;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.photodao.DaoMaster;
import com.brivanor.banya.photodao.DaoSession;
import com.brivanor.banya.photodao.PicBeanDao;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.DistanceSharedPreferences;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.LoadingUtil;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.ShareUtil;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.SystenConfigUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.util.Utils;
import com.brivanor.banya.view.AutoGridView;
import com.brivanor.banya.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class NewPhotoActivity extends BaseActivity implements OnHeadClick, HttpCallBack, View.OnClickListener {
    private String TAG = getClass().getSimpleName();

    @Bind(R.id.ivIndicator1)
    ImageView ivIndicator1;
    @Bind(R.id.gridView1)
    AutoGridView gridView1;

    @Bind(R.id.ivBottomLine1)
    ImageView ivBottomLine1;

    @Bind(R.id.ivLeftBottomLine1)
    ImageView ivLeftBottomLine1;

    @Bind(R.id.ivIndicator5)
    ImageView ivIndicator5;
    @Bind(R.id.gridView5)
    AutoGridView gridView5;

    @Bind(R.id.ivIndicator6)
    ImageView ivIndicator6;
    @Bind(R.id.gridView6)
    AutoGridView gridView6;

    @Bind(R.id.ivBottomLine6)
    ImageView ivBottomLine6;

    @Bind(R.id.ivLeftBottomLine6)
    ImageView ivLeftBottomLine6;

    @Bind(R.id.ivLeftTopLine6)
    ImageView ivLeftTopLine6;

    @Bind(R.id.tvTitle1)
    TextView tvTitle1;

    @Bind(R.id.tvTitle6)
    TextView tvTitle6;

    @Bind(R.id.gridView3)
    AutoGridView gridView3;

    @Bind(R.id.gridView12)
    AutoGridView gridView12;
    @Bind(R.id.gridView9)
    AutoGridView gridView9; //驾驶证

    @Bind(R.id.gridView10)
    AutoGridView gridView10;

    @Bind(R.id.gridView11)
    AutoGridView gridView11; //行驶证

    @Bind(R.id.gridView2)
    AutoGridView gridView2;

    @Bind(R.id.ivIndicator9)
    ImageView ivIndicator9;

    @Bind(R.id.ivIndicator10)
    ImageView ivIndicator10;

    @Bind(R.id.ivIndicator11)
    ImageView ivIndicator11;

    @Bind(R.id.ivIndicator12)
    ImageView ivIndicator12;

    @Bind(R.id.ivIndicator3)
    ImageView ivIndicator3;

    @Bind(R.id.ivIndicator2)
    ImageView ivIndicator2;

    @Bind(R.id.real_card)
    RelativeLayout realCard;

    @Bind(R.id.real_fulun)
    RelativeLayout realFulun;

    @Bind(R.id.tvNum)
    TextView tvNum;

    @Bind(R.id.ivJian)
    ImageView ivJian;

    @Bind(R.id.tvFuLun)
    TextView tvFuLun;

    @Bind(R.id.tvFuLunMoney)
    TextView tvFuLunMoney;

    @Bind(R.id.tvDiKu)
    TextView tvDiKu;
    @Bind(R.id.tvDiKuMoney)
    TextView tvDiKuMoney;

    @Bind(R.id.gridViewDK)
    AutoGridView gridViewDK;

    @Bind(R.id.gridViewFuLun)
    AutoGridView gridViewFuLun;

    @Bind(R.id.ivAdd)
    ImageView ivAdd;

    @Bind(R.id.view1)
    View view1;
    /**
     * Collects each NewPhotoAdapter built by the initGridView overload that takes an indicator, in
     * build order.
     */
    private List<NewPhotoAdapter> adapters;

    @Bind(R.id.tvTitleTips)
    TextView tvTitleTips;
    /**
     * Intent extra "flag". When it is non-null, left() only closes the screen and the save events
     * write nothing to the database.
     */
    private String flag;
    @Bind(R.id.tvTitle2)
    TextView tvTitle2;
    /**
     * The order being photographed, read from the RescueInfo extra. Its id keys every database
     * query and request, and order_type, order_status and is_accident choose the layout and the
     * rules.
     */
    private RescueInfos.RescueInfo bean;
    /**
     * Counts the categories that had stored photos at start, plus each change callback from a
     * category adapter. onResume compares it with 7 or 8 to show the finish button, and left()
     * returns it to the caller.
     */
    private int photoCount;
    /**
     * Deputy-wheel count, kept between 1 and 4 by the plus and minus buttons. It is shown as
     * "0"+num and persisted as "num" in the diku preferences.
     */
    private int num=1;
    /**
     * Checked and unchecked marks for the basement and deputy toggles. initData sets their bounds
     * because setCompoundDrawables draws using the bounds already on the drawable.
     */
    private  Drawable img_on;
    private  Drawable img_off;
    @Bind(R.id.tv_diku_tips)
    TextView tvDikuTips;

    @Bind(R.id.tv_rescue_tips)
    TextView tvRescueTips;

    @Bind(R.id.realTuoche)
    RelativeLayout realTuoche;
    @Bind(R.id.realDiKu)
    RelativeLayout realDiKu;

    @Bind(R.id.realFuLun)
    RelativeLayout realFuLun;

    @Bind(R.id.view2)
    View view2;
    @Bind(R.id.linear_diku)
    LinearLayout linearDiku;
    /**
     * Local PicBean table opened in initHead. Rows are matched by order id (Oid), category Name
     * and Key.
     */
    private PicBeanDao picBeanDao;
    /**
     * Per-category lists built only from the attachments in the request-0 response. For order
     * types 1, 17, 18, 19 and 9, list8 and list12 both receive the frame_number photos.
     */
    private List<PicBean> list1;
    private List<PicBean> list2;
    private List<PicBean> list3;
    private List<PicBean> list4;
    private List<PicBean> list5;
    private List<PicBean> list6;
    private List<PicBean> list7;
    private List<PicBean> list8;
    private List<PicBean> list9;
    private List<PicBean> list10;
    private List<PicBean> list11;
    private List<PicBean> list12;
    /**
     * The most recently built NewPhotoAdapter; each initGridView or setAdapter call replaces it.
     */
    private NewPhotoAdapter adapter1;
    /**
     * The most recently built NewPhotoOtherAdapter, used for the basement and deputy grids.
     */
    private NewPhotoOtherAdapter adapter;
    /**
     * "1" or "0", mirroring the basement and deputy toggles. The validations read the persisted
     * is_di_ku and is_fu_lun preferences instead of these fields.
     */
    private String isDiKu="0";
    private String isFuLun="0";
    @Bind(R.id.bt_time)
    Button btTime;
    /**
     * Static, so it is shared by every instance of this screen. For order type 1 it is set in
     * initData from destination_point, it is set true after a successful destination request, and
     * it survives recreation through the "address" key of the saved state.
     */
    public static boolean isHasAddress=false;
    /**
     * Order returned by the destination request; left() passes its data back to the caller when it
     * is present.
     */
    private OneRescueInfoBean data;
    /**
     * Basement fee and per-wheel deputy fee from the system config. The deputy fee shown is fuLun
     * times num.
     */
    private float diKu;
    private float fuLun;
    private SystenConfigUtil configUtil;
    private ShareUtil shareUtil;
    /**
     * df, loadingUtil, distanceSP and sharedPreferencesUtil are created only when the finish
     * button is clicked, and photo() reads df, distanceSP and loadingUtil, so photo() depends on
     * that click's setup.
     */
    private DecimalFormat df;
    private LoadingUtil loadingUtil;
    private DistanceSharedPreferences distanceSP;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_photo);
        // Views must be bound before initHead runs, because initData and initView set visibility
        // and adapters on them.
        ButterKnife.bind(this);
        // The saved address flag is restored before initHead, so for order type 1 initData can
        // still replace it using the order's destination_point.
        if(savedInstanceState!=null){
            isHasAddress=savedInstanceState.getBoolean("address");
        }
        // initHead opens the database and builds the grids before addListener attaches the click
        // handlers.
        initHead();
        addListener();
    }

    private void initHead() {
        // Registering in MainApplication.activities lets the dispatch dialog finish this screen
        // along with the others; onDestroy removes it again.
        MainApplication.activities.add(this);
        MainApplication.getInstance().initImageLoader(getApplicationContext());
        setOnHeadClick(this);
        // Results of both requests, ids 0 and 5, come back to onSuccess or onError on this
        // activity.
        http.setHttpCallBack(this);
        // The DAO must exist before initData, because initView queries it for every grid.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), "photo-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        picBeanDao = daoSession.getPicBeanDao();
        initData();
        // flag is read after the grids are built; only left() and the save events consult it
        // later.
        flag = getIntent().getStringExtra("flag");
    }

    private void initData() {
        // The toggle, count and fee choices all persist in the "diku" preferences, so they survive
        // leaving and reopening the screen.
        shareUtil = new ShareUtil(this, "diku");
        adapters = new ArrayList<>();
        bean = (RescueInfos.RescueInfo) getIntent().getSerializableExtra("RescueInfo");
        if(bean!=null){
          // Only order type 1 takes the address flag from the order; other types keep the static
          // value from before or from saved state.
          if (TextUtils.equals(bean.order_type,"1")){
              if (!TextUtils.isEmpty(bean.destination_point)){
                  isHasAddress=true;
                  Log.e(TAG, "initData: !=null"+isHasAddress );
              }else {
                  isHasAddress=false;
              }

          }
        }
        Log.e(TAG, "initData: isHasAddress"+isHasAddress );
        img_on=this.getResources().getDrawable(R.mipmap.list_choose_on);
        // Bounds are set to the drawable's minimum size; without bounds setCompoundDrawables would
        // draw nothing.
        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());

        img_off=this.getResources().getDrawable(R.mipmap.list_choose_off);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        configUtil = new SystenConfigUtil(this);
        diKu = configUtil.get().basement_trailer;
        fuLun = configUtil.get().deputy_wheel;
        // A stored 0 becomes 1, so the fee and the "01" label start at one wheel.
        num=shareUtil.getInt("num");
        if(num==0){
            num=1;
        }

        // The basement and deputy options exist only for order types 1, 17, 18 and 19. For the
        // rest, their rows and separators are hidden.
        if(!bean.order_type.equals("1")&&!bean.order_type.equals("17")&&!bean.order_type.equals("18")&&!bean.order_type.equals("19")){
            realDiKu.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            realFuLun.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        try {
            if (bean != null) {
                // Statuses 0, 1 and 2, and any order of type 17, 18 or 19 whatever its status, get
                // grids built from local rows. Statuses 3, 4 and 5 of other types fetch the stored
                // record from the server, and their grids are built when the response arrives.
                if (bean.order_status.equals("2") || bean.order_status.equals("1") || bean.order_status.equals("0")||bean.order_type.equals("17")||bean.order_type.equals("18")||bean.order_type.equals("19")) {
                    initView();
                    setTitle("上传救援照片");
                } else if (bean.order_status.equals("3") || bean.order_status.equals("4") || bean.order_status.equals("5")) {
                    // Non-tow orders hide the tow section on this path too, since initView hides
                    // it only on the local path.
                    if (!bean.order_type.equals("1")) {
                        realTuoche.setVisibility(View.GONE);
                        tvTitle2.setText("施救过程");
                    }
                    tvDikuTips.setVisibility(View.GONE);
                    tvTitleTips.setVisibility(View.GONE);
                    tvRescueTips.setVisibility(View.GONE);
                    setTitle("救援照片");
                    // The loading dialog is dismissed by onSuccess or onError.
                    dialog = new LoadingDialog(NewPhotoActivity.this);
                    dialog.show();
                    // 获取拍照记录
                    http.postStringParams(0, "https://rescue.example/Apiv/Driver/Show_Rescue_Pic/", getShowPicParams());
                }
            }
        }catch (Exception e){

        }

    }

    private void initView() {
        // Each call passes the shared list to fill, the category name used as the database key,
        // the indicator and grid, the category index, and a count handed to the adapter (3, 1 or 4
        // here).
        if (bean.order_type.equals("1")||bean.order_type.equals("17")||bean.order_type.equals("18")||bean.order_type.equals("19")) {
            initGridView(list1, MainApplication.pic1, "rescue_site", ivIndicator1, gridView1,0,3);
            initGridView(list2, MainApplication.pic2, "loading", ivIndicator2, gridView2,1,3);
            initGridView(list3, MainApplication.pic3, "arrive", ivIndicator3, gridView3,2,3);
            initGridView(list5, MainApplication.pic5, "worksheets", ivIndicator5, gridView5,4,1);
            // man_car pairs ivIndicator10 with gridView10 and list11, and car_card pairs
            // ivIndicator11 with gridView11 and list10, the same pairing onSuccess uses.
            initGridView(list9, MainApplication.pic10, "driver_card", ivIndicator9, gridView9,6,1);
            initGridView(list11, MainApplication.pic12, "man_car", ivIndicator10, gridView10,8,1);
            initGridView(list10, MainApplication.pic11, "car_card", ivIndicator11, gridView11,7,1);
            initGridView(list12, MainApplication.pic13, "frame_number", ivIndicator12, gridView12,9,1);
            // The overload without a view serves basement and deputy, which have no indicator and
            // do not add to photoCount.
            initGridView(list6, MainApplication.pic7, "basement", gridViewDK,0,3);
            initGridView(list7, MainApplication.pic8, "deputy", gridViewFuLun,1,4);
            tvDiKuMoney.setText("+" + diKu+"元");
            // For example, a deputy fee of 50.0 with num 2 shows "+100.0元" and the count "02".
            tvFuLunMoney.setText("+" + fuLun*num+"元");
            tvNum.setText("0"+num);
            // A basement choice persisted as "1" on an earlier visit is reapplied: the check mark,
            // fee and photo row are shown and the separator is hidden.
            if (TextUtils.equals(shareUtil.getString("is_di_ku"), "1")) {
                tvDiKu.setCompoundDrawables(img_on,null,null,null);
                tvDiKuMoney.setVisibility(View.VISIBLE);
                isDiKu = "1";
                linearDiku.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                tvDiKu.setCompoundDrawables(img_on,null,null,null);
            }
            if (TextUtils.equals(shareUtil.getString("is_fu_lun"), "1")) {
                tvFuLun.setCompoundDrawables(img_on,null,null,null);
                view2.setVisibility(View.GONE);
                realFulun.setVisibility(View.VISIBLE);
                isFuLun = "1";
                tvFuLunMoney.setVisibility(View.VISIBLE);
            }
            // Accident orders add a second frame_number grid backed by pic9. It has the same
            // category name as pic13, so both grids load the same database rows.
            if(bean.is_accident.equals("1")){
                realCard.setVisibility(View.VISIBLE);
                initGridView(list8, MainApplication.pic9, "frame_number", ivIndicator6, gridView6,5,1);
            }
        } else {

            realTuoche.setVisibility(View.GONE);
            tvTitle2.setText("施救过程");
            // Only types 2, 3, 4, 6 and 7 get a tip text; any other type keeps the text from the
            // layout.
            switch (bean.order_type) {
                case "2":
                    tvTitleTips.setText(getResources().getString(R.string.photo_huantai));
                    break;
                case "3":
                    tvTitleTips.setText(getResources().getString(R.string.photo_songyou));
                    break;
                case "4":
                    tvTitleTips.setText(getResources().getString(R.string.photo_dadian));
                    break;
                case "6":
                    tvTitleTips.setText(getResources().getString(R.string.photo_songshui));
                    break;
                case "7":
                    tvTitleTips.setText(getResources().getString(R.string.photo_songyaoshi));
                    break;
            }
            // For these types the second grid holds "arrive", and worksheets use pic4 at index 3.
            initGridView(list1, MainApplication.pic1, "rescue_site", ivIndicator1, gridView1,0,3);
            initGridView(list2, MainApplication.pic2, "arrive", ivIndicator2, gridView2,1,3);
            initGridView(list5, MainApplication.pic4, "worksheets", ivIndicator5, gridView5,3,1);

            initGridView(list11, MainApplication.pic12, "man_car", ivIndicator10, gridView10,8,1);
            initGridView(list9, MainApplication.pic10, "driver_card", ivIndicator9, gridView9,6,1);
            initGridView(list10, MainApplication.pic11, "car_card", ivIndicator11, gridView11,7,1);
            initGridView(list12, MainApplication.pic13, "frame_number", ivIndicator12, gridView12,9,1);
        }


    }

    private void addListener() {
        tvDiKu.setOnClickListener(this);
        tvFuLun.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivJian.setOnClickListener(this);
        realDiKu.setOnClickListener(this);
        realFuLun.setOnClickListener(this);
        btTime.setOnClickListener(this);
    }


    /**
     * Loads up to three stored rows for one category of this order, oldest id first, copies them
     * into the shared MainApplication list, and binds a NewPhotoAdapter to the grid. A category
     * with rows turns its indicator orange and adds 1 to photoCount.
     */
    private void initGridView(List<PicBean> list1, List<PicBean> pic1, String name, ImageView view, GridView gridView,int index,int count) {

        // The shared list is emptied first, so reopening the screen replaces its contents rather
        // than appending to them.
        if (pic1.size() > 0) {
            pic1.clear();
        }
        // limit(3) caps what is shown and copied: a category with five stored rows loads only the
        // three with the lowest ids.
        List<PicBean> list = picBeanDao.queryBuilder().where(PicBeanDao.Properties.Oid.eq(bean.id),
                PicBeanDao.Properties.Name.eq(name)).orderAsc(PicBeanDao.Properties.Id).limit(3).build().list();
        boolean isFirst = false;
        Log.e(TAG, "initGridView:  == null :" + (list == null ? true : list.size()) + "  name:" + name);
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                // Only real rows reach the shared list; the blank placeholder below is added to
                // the adapter's list alone.
                pic1.addAll(list);
                if (view != null)
                    view.setImageResource(R.mipmap.photo_orange);
                photoCount++;
                // isFirst records that the category started with stored photos, which sets the
                // adapter flags below.
                isFirst = true;
                for (PicBean bean : list) {
                    Log.e(TAG, "initGridView: " + bean.oid + "  " + bean.name + "  " + bean.key + "   " + bean.status);
                }

            } else {
                // An empty category gets one blank PicBean so the grid still shows a cell.
                PicBean bean = new PicBean();
                list.add(bean);
            }
        } else {
            PicBean bean = new PicBean();
            list.add(bean);

        }
        // Control type 1 is passed here; setAdapter passes 2 for the record loaded from the
        // server.
        adapter1 = new NewPhotoAdapter(this, list, index,bean.order_type,1,count);
        if (isFirst) {
            adapter1.first = false;
        }
        // isFirst is cleared whenever the list holds a stored photo; for example, one stored row
        // gives size 1 with isFirst true. It is left at the adapter's value only when the list
        // holds just the placeholder.
        if (list.size() > 1) {
            adapter1.isFirst = false;
        } else if (list.size() == 1 && isFirst) {
            adapter1.isFirst = false;
        }
        // The adapter gets both the order id and the whole order.
        adapter1.setOrderId(bean.id);
        adapter1.setData(bean);

        gridView.setAdapter(adapter1);

        // Each change reported by this grid's adapter adds one to photoCount and marks the
        // indicator orange, so repeated changes in one category are counted more than once.
        adapter1.setOnChangeCallBack(new NewPhotoAdapter.onChangeCallBack() {
            @Override
            public void change(int i) {
                photoCount++;
                if (view != null) {

                    view.setImageResource(R.mipmap.photo_orange);

                }
                Log.e(TAG, "initGridView photoCount: " + photoCount);
            }
        });

        Log.e(TAG, "initGridView photoCount: " + photoCount);
        // The adapter is kept in adapters after being bound to its grid.
        adapters.add(adapter1);
    }

    /**
     * Variant for the basement and deputy grids. It runs the same query and copies into the shared
     * list, but binds a NewPhotoOtherAdapter, has no indicator and does not change photoCount.
     */
    private void initGridView(List<PicBean> list1, List<PicBean> pic1, String name,  GridView gridView,int index,int count) {
        if (pic1.size() > 0) {
            pic1.clear();
        }

        boolean isFirst = false;
        List<PicBean> list = picBeanDao.queryBuilder().where(PicBeanDao.Properties.Oid.eq(bean.id),
                PicBeanDao.Properties.Name.eq(name)).orderAsc(PicBeanDao.Properties.Id).limit(3).build().list();

        if (list != null) {
            int size = list.size();
            Log.e(TAG, "initGridView1: size:" + size);
            if (size > 0) {
                pic1.addAll(list);

                isFirst = true;

                for (PicBean bean : list) {
                    Log.e(TAG, "initGridView1 : " + bean.path + " ");
                }
                // Deputy always shows at least two cells. One stored photo gets one blank cell
                // beside it, and an empty category gets the same blank PicBean added twice.
                if(name.equals("deputy")&&size==1){
                    PicBean bean=new PicBean();
                    list.add(bean);
                }

            } else {
                PicBean bean = new PicBean();
                list.add(bean);
                if(name.equals("deputy")){
                    list.add(bean);
                }
            }

        } else {
            PicBean bean = new PicBean();
            list.add(bean);
            if(name.equals("deputy")){
                list.add(bean);
            }
        }
        Log.e(TAG, "initGridView1: " + list.size());
        // Control type 1 here as well, with the count from initView (3 for basement, 4 for
        // deputy).
        adapter = new NewPhotoOtherAdapter(this, list, index,1,count);
        adapter.setOrderId(bean.id);
        // Same isFirst rule as the first overload: it is left unchanged only when the list is
        // placeholders alone.
        if (list.size() > 1) {
            adapter.isFirst = false;
        } else if (list.size() == 1 && isFirst) {
            adapter.isFirst = false;
        }
        gridView.setAdapter(adapter);


    }

    @Override
    public void onError(Exception e, int resquest) {
        if(dialog!=null)
        dialog.dismiss();
        showToast("请检查网络");
    }

    @Override
    public void onSuccess(String response, int resquest) {
        LogUtil.e("NewPhotoActivity",response);
        Log.e(TAG, "onSuccess: "+bean.is_accident );
        if(dialog!=null)
        dialog.dismiss();
        switch (resquest){

            case 0:// 获取拍照记录
                // Fresh lists each time, so a repeated response does not add to an earlier one.
                list1 = new ArrayList<>();
                list2 = new ArrayList<>();
                list3 = new ArrayList<>();
                list4 = new ArrayList<>();
                list5 = new ArrayList<>();
                list6 = new ArrayList<>();
                list7 = new ArrayList<>();
                list8 = new ArrayList<>();
                list9 = new ArrayList<>();
                list10 = new ArrayList<>();
                list11 = new ArrayList<>();
                list12 = new ArrayList<>();
                // This local bean shadows the order field, so in this case the order is reached
                // through this.bean.
                final ShowPicBean bean = gson.fromJson(response, ShowPicBean.class);
                int size = bean.data.orders_attachment.size();
                for (int i = 0; i < size; i++) {
                    // Types other than 1, 17, 18, 19 and 9 use the short grouping, where "arrive"
                    // is the second grid and worksheets go to list4. Names with no case here, such
                    // as loading, basement and deputy, are not grouped.
                    if(!this.bean.order_type.equals("1")&&!this.bean.order_type.equals("17")&&!this.bean.order_type.equals("18")&&!this.bean.order_type.equals("19")
                            &&!this.bean.order_type.equals("9")){
                        switch (bean.data.orders_attachment.get(i).name){
                            case "rescue_site": list1.add(bean.data.orders_attachment.get(i));break;
                            case "arrive": list2.add(bean.data.orders_attachment.get(i));break;
                            case "scene": list3.add(bean.data.orders_attachment.get(i));break;
                            case "worksheets": list4.add(bean.data.orders_attachment.get(i));break;
                            case "driver_card": list9.add(bean.data.orders_attachment.get(i));break;
                            case "man_car": list11.add(bean.data.orders_attachment.get(i));break;
                            case "car_card": list10.add(bean.data.orders_attachment.get(i));break;
                            case "frame_number": list12.add(bean.data.orders_attachment.get(i));break;
                        }

                    }else {
                        // Tow-style grouping: frame_number goes to both list8 (the accident grid)
                        // and list12 (the frame grid).
                        switch (bean.data.orders_attachment.get(i).name) {
                            case "rescue_site":
                                list1.add(bean.data.orders_attachment.get(i));
                                break;
                            case "loading":
                                list2.add(bean.data.orders_attachment.get(i));
                                break;
                            case "arrive":
                                list3.add(bean.data.orders_attachment.get(i));
                                break;
                            case "scene":
                                list4.add(bean.data.orders_attachment.get(i));
                                break;
                            case "worksheets":
                                list5.add(bean.data.orders_attachment.get(i));
                                break;
                            case "driver_card":
                                list9.add(bean.data.orders_attachment.get(i));
                                break;
                            case "car_card":
                                list10.add(bean.data.orders_attachment.get(i));
                                break;
                            case "basement_trailer":
                                list6.add(bean.data.orders_attachment.get(i));
                                break;
                            case "deputy_wheel":
                                list7.add(bean.data.orders_attachment.get(i));
                                break;
                            case "frame_number":
                                list8.add(bean.data.orders_attachment.get(i));
                                list12.add(bean.data.orders_attachment.get(i));
                                break;
                            case "man_car":
                                list11.add(bean.data.orders_attachment.get(i));
                                break;

                        }
                    }
                }
                // Only type 1 gets the full tow layout. Every other type, including 17 to 19 and
                // 9, is shown through the short layout below.
                if(this.bean.order_type.equals("1")){
                    setAdapter(list1,0, gridView1, ivIndicator1,2,3);
                    setAdapter(list2,1, gridView2, ivIndicator2,2,3);
                    setAdapter(list3,2, gridView3, ivIndicator3,2,3);
                    setAdapter(list9,6, gridView9, ivIndicator9,2,3);
                    setAdapter(list11,8, gridView10, ivIndicator10,2,3);
                    setAdapter(list10,7, gridView11, ivIndicator11,2,3);
                    setAdapter(list12,9, gridView12, ivIndicator12,2,3);
                    // An empty worksheet list gets a blank PicBean so the grid still shows one
                    // cell.
                    if(list5.size()>0){
                        setAdapter(list5,4, gridView5, ivIndicator5,2,1);
                    }else {
                        PicBean tempBean=new PicBean();
                        list5.add(tempBean);
                        setAdapter(list5,4, gridView5, ivIndicator5,2,1);
                    }

                    // pic6 collects every fetched photo into one list in this order: basement,
                    // deputy, site, accident frame, loading, arrive, worksheets, driver card, car
                    // card, man_car, frame number.
                    if (MainApplication.pic6.size() > 0) {
                        MainApplication.pic6.clear();
                    }
                    MainApplication.pic6.addAll(list6);
                    MainApplication.pic6.addAll(list7);
                    MainApplication.pic6.addAll(list1);
                    if(this.bean.is_accident.equals("1")){
                        MainApplication.pic6.addAll(list8);
                    }
                    MainApplication.pic6.addAll(list2);
                    MainApplication.pic6.addAll(list3);
                    MainApplication.pic6.addAll(list5);
                    MainApplication.pic6.addAll(list9);
                    MainApplication.pic6.addAll(list10);
                    MainApplication.pic6.addAll(list11);
                    MainApplication.pic6.addAll(list12);

                    MainApplication.pic10.addAll(list9);
                    MainApplication.pic11.addAll(list10);
                    MainApplication.pic12.addAll(list11);
                    MainApplication.pic13.addAll(list12);

                    // addPhoto clears each shared list and refills it, so each list ends up
                    // holding exactly its fetched group.
                    addPhoto(MainApplication.pic1, list1);
                    addPhoto(MainApplication.pic2, list2);
                    addPhoto(MainApplication.pic3, list3);
                    addPhoto(MainApplication.pic5, list5);
                    addPhoto(MainApplication.pic10, list9);
                    addPhoto(MainApplication.pic11, list10);
                    addPhoto(MainApplication.pic12, list11);
                    addPhoto(MainApplication.pic13, list12);
                    addPhoto(MainApplication.pic7, list6);
                    addPhoto(MainApplication.pic8, list7);
                    // The accident grid and pic9 are filled only when is_accident is "1";
                    // otherwise realCard keeps its layout visibility.
                    if(this.bean.is_accident.equals("1")){
                        realCard.setVisibility(View.VISIBLE);
                        setAdapter(list8,5, gridView6, ivIndicator6,2,3);
                        addPhoto(MainApplication.pic9, list8);
                    }

                }else {
                    // 普救的图片
                    setAdapter(list1,0, gridView1, ivIndicator1,2,3);
                    setAdapter(list2,1, gridView2, ivIndicator2,2,3);
                    setAdapter(list9,6, gridView9, ivIndicator9,2,3);
                    setAdapter(list11,8, gridView10, ivIndicator10,2,3);
                    setAdapter(list10,7, gridView11, ivIndicator11,2,3);
                    setAdapter(list12,9, gridView12, ivIndicator12,2,3);
                    if(list4.size()>0){
                        setAdapter(list4,3, gridView5, ivIndicator5,2,1);
                    }else {
                        PicBean tempBean=new PicBean();
                        list4.add(tempBean);
                        setAdapter(list4,3, gridView5, ivIndicator5,2,1);
                    }

                    if (MainApplication.pic6.size() > 0) {
                        MainApplication.pic6.clear();
                    }
                    MainApplication.pic6.addAll(list1);
                    MainApplication.pic6.addAll(list2);
                    MainApplication.pic6.addAll(list4);
                    MainApplication.pic6.addAll(list9);
                    MainApplication.pic6.addAll(list10);
                    MainApplication.pic6.addAll(list11);
                    MainApplication.pic6.addAll(list12);
                    addPhoto(MainApplication.pic10, list9);
                    addPhoto(MainApplication.pic11, list10);
                    addPhoto(MainApplication.pic12, list11);
                    addPhoto(MainApplication.pic13, list12);

                    addPhoto(MainApplication.pic1, list1);
                    addPhoto(MainApplication.pic2, list2);
                    addPhoto(MainApplication.pic4, list4);
                }


                // For type 1 the extras show what the order recorded. The basement row appears
                // only when basement photos exist and shows the server's rate. The deputy row
                // appears only when deputy_wheel parses to more than 0.
                if (this.bean.order_type.equals("1")) {
                    if(list6.size()>0){
                        linearDiku.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.GONE);
                        tvDiKu.setCompoundDrawables(img_on,null,null,null);
                        tvDiKuMoney.setVisibility(View.VISIBLE);
                        tvDiKuMoney.setText(bean.data.order_info.basement_trailer_rate+"元");
                    }else {
                        realDiKu.setVisibility(View.GONE);
                        view1.setVisibility(View.GONE);
                    }


                    // deputy_wheel must be an integer string. For example, "2" shows "02" and
                    // hides the plus and minus buttons, so the count cannot change.
                    if(Integer.parseInt(bean.data.order_info.deputy_wheel)>0){
                        tvFuLun.setCompoundDrawables(img_on,null,null,null);
                        view2.setVisibility(View.GONE);
                        realFulun.setVisibility(View.VISIBLE);
                        tvFuLunMoney.setVisibility(View.VISIBLE);
                        tvFuLunMoney.setText(bean.data.order_info.deputy_wheel_rate+"元");
                        ivAdd.setVisibility(View.GONE);
                        ivJian.setVisibility(View.INVISIBLE);
                        tvNum.setText("0"+bean.data.order_info.deputy_wheel);
                    }else{
                        realFuLun.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                    }
                    // Only the label toggles are detached here; realDiKu and realFuLun keep the
                    // listeners set in addListener.
                    tvDiKu.setOnClickListener(null);
                    tvFuLun.setOnClickListener(null);
                    // The basement and deputy grids use the NewPhotoOtherAdapter overload, with
                    // control type 2 and counts 3 and 4.
                    setAdapter(list6,0, gridViewDK, 2,3);
                    setAdapter(list7,1, gridViewFuLun, 2,4);
                }

                break;
            case 5:
                // Status 1 means the destination was saved: the full order is kept for left() and
                // the address flag is set. Any other status shows the server's info text.
                BaseBean bean1 = gson.fromJson(response, BaseBean.class);
                if (bean1.status == 1) {
                    data = gson.fromJson(response, OneRescueInfoBean.class);
                    showToast("添加拖车目的地成功");
                    isHasAddress=true;
                }else{
                    showToast(bean1.info);
                }
                break;
        }
    }
/**
 * Replaces the contents of the shared list with list1, keeping the same list object so every
 * holder of it sees the change.
 */
private void addPhoto(List<PicBean> list ,List<PicBean> list1){
    if (list.size() > 0) {
        list.clear();
    }
    list.addAll(list1);
}
    /**
     * Binds a NewPhotoAdapter over the given list with an explicit control type. Type 1 connects
     * the change callback to the indicator, and type 2 marks the indicator at once. Every call in
     * this class passes 2.
     */
    private void setAdapter(List<PicBean> datas,int index, GridView gridView, ImageView iv,int cantrol_type,int count) {
        adapter1 = new NewPhotoAdapter(this, datas, index,bean.order_type,cantrol_type,count);
        adapter1.setOrderId(bean.id);
        adapter1.setData(bean);
        adapter1.isFirst=true;
        if(cantrol_type==1)
        adapter1.setOnChangeCallBack(new NewPhotoAdapter.onChangeCallBack() {
            @Override
            public void change(int i) {
                iv.setImageResource(R.mipmap.photo_orange);
            }
        });
        gridView.setAdapter(adapter1);
        if(cantrol_type==2)
        iv.setImageResource(R.mipmap.photo_orange);
    }
    /**
     * Same for NewPhotoOtherAdapter grids, which have no indicator and no callback.
     */
    private void setAdapter(List<PicBean> datas,int index, GridView gridView,int cantrol_type,int count) {
        adapter= new NewPhotoOtherAdapter(this, datas, index,cantrol_type,count);
        adapter.setOrderId(bean.id);
        adapter.isFirst=true;
        gridView.setAdapter(adapter);
    }

    @Override
    public void left() {
        if (flag == null) {

            // Type 1 saves pic2 as loading, pic3 as arrive and pic5 as worksheets. Other types
            // save pic2 as arrive, pic3 as scene and pic4 as worksheets.
            if (bean.order_type.equals("1")) {
                save(MainApplication.pic1, "rescue_site");
                save(MainApplication.pic2, "loading");
                save(MainApplication.pic3, "arrive");
                save(MainApplication.pic4, "scene");
                save(MainApplication.pic5, "worksheets");
                if(bean.is_accident.equals("1")){
                    save(MainApplication.pic9, "frame_number");
                }

            } else {

                save(MainApplication.pic1, "rescue_site");
                save(MainApplication.pic2, "arrive");
                save(MainApplication.pic3, "scene");
                save(MainApplication.pic4, "worksheets");

            }

            save(MainApplication.pic10, "driver_card");
            save(MainApplication.pic11, "car_card");
            save(MainApplication.pic12, "man_car");
            save(MainApplication.pic13, "frame_number");
            // These checks run after the categories above are saved, so a failed check keeps the
            // user here with those photos already written.
            if (bean.order_type.equals("1")) {

                if (TextUtils.equals(shareUtil.getString("is_di_ku"), "1") && MainApplication.pic7.size() < 1) {
                    ToastTip.show(this, "请添加底库拖车照片");
                    return;
                }
                 if (TextUtils.equals(shareUtil.getString("is_fu_lun"), "1")) {
                    // Only entries with a path are counted, so blank placeholder cells are
                    // ignored. For example, one taken photo gives count 1 and blocks leaving; two
                    // are needed.
                    int count = 0;
                    for (PicBean pic :
                            MainApplication.pic8) {
                        if (!TextUtils.isEmpty(pic.path)) {
                            count++;
                        }
                    }
                    if (count <=1) {
                        ToastTip.show(this, "请添加两张辅轮照片");
                        return;
                    }
                }
                save(MainApplication.pic7, "basement");
                save(MainApplication.pic8, "deputy");

            }
            Intent intent = new Intent();
            intent.putExtra("photoCount", photoCount);
            if(data!=null){
                intent.putExtra("data",data.data);
            }
            // Result code 1 with the photoCount extra, plus "data" when the destination request
            // succeeded.
            this.setResult(1, intent);
            finish();
        } else {
            finish();
        }


    }

    /**
     * Upserts each entry that has a name. A row with the same order id, category name and key gets
     * the entry's lat, path and status; otherwise the entry is inserted. Entries with an empty
     * name are skipped.
     */
    private void save(List<PicBean> pic1, String name) {
        Log.e(TAG, "save: " + pic1.size() + "  name:" + name);
        if (pic1.size() > 0) {
            int size = pic1.size();
            for (int i = 0; i < size; i++) {
                final PicBean picBean = pic1.get(i);
                Log.e(TAG, "save: name:" + picBean.name + "   path:" + picBean.path);
                if (!TextUtils.isEmpty(picBean.name)) {

                    final PicBean findPicBean = picBeanDao.queryBuilder().where(PicBeanDao.Properties.Oid.eq(bean.id),
                            PicBeanDao.Properties.Name.eq(name),PicBeanDao.Properties.Key.eq(picBean.key)).build().unique();
                    if(findPicBean!=null) {

                        findPicBean.lat = picBean.lat;
                        findPicBean.path = picBean.path;
                        findPicBean.status = picBean.status;
                        picBeanDao.update(findPicBean);
                    }else{
                        // Clearing id lets the DAO assign a fresh key on insert.
                        picBean.id = null;
                        picBeanDao.insert(picBean);

                    }

                }

            }
        }
    }

    @Override
    public void right() {
        left();
    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        overridePendingTransition(R.anim.hold_long, R.anim.push_bottom_out);
        ButterKnife.unbind(this);
        MainApplication.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(EventEntity eventEntity) {
        switch (eventEntity.getType()){
            case "save_photo"://拍照
                // When flag is set nothing is saved, the same as in left().
                if(flag==null){
                    if(bean.order_type.equals("1")){
                        save(MainApplication.pic1, "rescue_site");
                        save(MainApplication.pic2, "loading");
                        save(MainApplication.pic3, "arrive");
                        save(MainApplication.pic4, "scene");
                        save(MainApplication.pic5, "worksheets");
                        save(MainApplication.pic10, "driver_card");
                        save(MainApplication.pic11, "car_card");
                        save(MainApplication.pic12, "man_car");
                        save(MainApplication.pic13, "frame_number");
                        // For accident orders pic9 is also saved under frame_number, after pic13;
                        // save() tells their rows apart by key.
                        if(bean.is_accident.equals("1")){
                            save(MainApplication.pic9, "frame_number");
                        }

                    }else {
                        save(MainApplication.pic1, "rescue_site");
                        save(MainApplication.pic2, "arrive");
                        save(MainApplication.pic3, "scene");
                        save(MainApplication.pic4, "worksheets");
                        save(MainApplication.pic10, "driver_card");
                        save(MainApplication.pic11, "car_card");
                        save(MainApplication.pic12, "man_car");
                        save(MainApplication.pic13, "frame_number");
                    }

                }
                break;
            case "save_photo_other"://辅轮拍照
                if(flag==null) {
                    if (bean.order_type.equals("1")) {
                        save(MainApplication.pic7, "basement");
                        save(MainApplication.pic8, "deputy");
                        // The wheel count is persisted together with the basement and deputy
                        // photos, so it survives reopening the screen.
                        shareUtil.saveInt("num",num);
                    }
                }
                break;
            case "dispatch_other":
                // Posts refresh events, shows the reassignment dialog, and at once clears the
                // current order and the rescuing state. Only the dialog's cancel button finishes
                // the registered activities.
                Log.e(TAG, "客服端改派给其他司机:" + eventEntity.getObj());
                    //刷新订单列表
                    EventBus.getDefault().post(new EventEntity("order_refersh"));
                    EventBus.getDefault().post(new EventEntity("dispatch"));
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.getDispatchOrderDialog(this);
                dialogUtil.setTouchOut();
                dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.disMiss();
                        // Every activity registered in MainApplication.activities is finished,
                        // this one included.
                        for (Activity activity : MainApplication.activities) {
                            activity.finish();
                        }
                    }
                });
                // The global order id and connection state are reset before the dialog is closed.
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                // 未点击完成救援时这两个对象尚未创建
                if (sharedPreferencesUtil == null) {
                    sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext(),
                            SharedPreferencesType.isRescuingName);
                }
                if (distanceSP == null) {
                    distanceSP = new DistanceSharedPreferences(this);
                }
                // Marks the driver as no longer rescuing and clears the stored tow distance.
                sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField,false);
                distanceSP.clear();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            left();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * TreeMap keeps the request keys sorted, so "id" comes before "user_token".
     */
    private TreeMap getShowPicParams() {
        TreeMap<String, String> stringTreeMap = new TreeMap<>();
        stringTreeMap.put("user_token", getToken());
        stringTreeMap.put("id", bean.id);
        return stringTreeMap;
    }
    @OnClick(R.id.vPhotoDes)
    public void setvPhotoDes() {
        Intent intent = new Intent(this, PhotographExplainActivity.class);
        startActivity(intent);
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in,  R.anim.hold_long);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The toggle state is read from view1: visible means basement is off. A tap switches
            // the mark, fee and photo row, and persists is_di_ku so initView and the validations
            // see it.
            case R.id.realDiKu:
                if(view1.getVisibility()==View.VISIBLE){
                    tvDiKu.setCompoundDrawables(img_on,null,null,null);
                    view1.setVisibility(View.GONE);
                    linearDiku.setVisibility(View.VISIBLE);
                    tvDiKuMoney.setVisibility(View.VISIBLE);
                    isDiKu="1";
                    shareUtil.saveString("is_di_ku","1");
                }else{
                    tvDiKu.setCompoundDrawables(img_off,null,null,null);
                    view1.setVisibility(View.VISIBLE);
                    linearDiku.setVisibility(View.GONE);
                    tvDiKuMoney.setVisibility(View.GONE);
                    isDiKu="0";
                    shareUtil.saveString("is_di_ku","0");
                }
                break;
            // The same toggle as the row, for taps on the label itself.
            case R.id.tvDiKu:
                if(view1.getVisibility()==View.VISIBLE){
                    tvDiKu.setCompoundDrawables(img_on,null,null,null);
                    view1.setVisibility(View.GONE);
                    linearDiku.setVisibility(View.VISIBLE);
                    tvDiKuMoney.setVisibility(View.VISIBLE);
                    isDiKu="1";
                     shareUtil.saveString("is_di_ku","1");
                }else{
                    tvDiKu.setCompoundDrawables(img_off,null,null,null);
                    view1.setVisibility(View.VISIBLE);
                    linearDiku.setVisibility(View.GONE);
                    tvDiKuMoney.setVisibility(View.GONE);
                    isDiKu="0";
                    shareUtil.saveString("is_di_ku","0");
                }
                break;
            // Deputy toggle keyed on view2's visibility and persisted as is_fu_lun; the label case
            // below repeats it.
            case R.id.realFuLun:
                if(view2.getVisibility()==View.VISIBLE){
                    tvFuLun.setCompoundDrawables(img_on,null,null,null);
                    view2.setVisibility(View.GONE);
                    realFulun.setVisibility(View.VISIBLE);
                    tvFuLunMoney.setVisibility(View.VISIBLE);
                    isFuLun="1";
                    shareUtil.saveString("is_fu_lun","1");
                }else{
                    tvFuLun.setCompoundDrawables(img_off,null,null,null);
                    view2.setVisibility(View.VISIBLE);
                    realFulun.setVisibility(View.GONE);
                    tvFuLunMoney.setVisibility(View.GONE);
                    isFuLun="0";
                    shareUtil.saveString("is_fu_lun","0");
                }
                break;
            case R.id.tvFuLun:
                if(view2.getVisibility()==View.VISIBLE){
                    tvFuLun.setCompoundDrawables(img_on,null,null,null);
                    view2.setVisibility(View.GONE);
                    realFulun.setVisibility(View.VISIBLE);
                    tvFuLunMoney.setVisibility(View.VISIBLE);
                    isFuLun="1";
                    shareUtil.saveString("is_fu_lun","1");
                }else{
                    tvFuLun.setCompoundDrawables(img_off,null,null,null);
                    view2.setVisibility(View.VISIBLE);
                    realFulun.setVisibility(View.GONE);
                    tvFuLunMoney.setVisibility(View.GONE);
                    isFuLun="0";
                    shareUtil.saveString("is_fu_lun","0");
                }
                break;
            case R.id.ivJian:
                // The count is read back from the label, so "03" parses to 3. The minus step makes
                // it 2, sets the fee to fuLun*2 and re-enables the plus button. At 1 the minus
                // button dims and stops taking clicks.
                num = Integer.parseInt(tvNum.getText().toString().trim());
                if(num>1){
                    num=num-1;
                    if(num==1){
                        ivJian.setAlpha(0.3f);
                        ivJian.setClickable(false);
                    }
                    tvNum.setText("0"+num);
                    tvFuLunMoney.setText("+" + fuLun*num+"元");
                    ivAdd.setAlpha(1f);
                    ivAdd.setClickable(true);
                    shareUtil.saveInt("num",num);
                }
            break ;
            case R.id.ivAdd:
                num = Integer.parseInt(tvNum.getText().toString().trim());
                // The plus step stops at 4. For example, "03" becomes 4 and "04", and the plus
                // button dims; a further tap only shows the limit toast.
                if(num>=4){
                    ToastTip.show(this,"辅轮最多4个");
                    return;
                }
                num=num+1;
                if(num==4){
                    ivAdd.setAlpha(0.3f);
                    ivAdd.setClickable(false);
                }
                tvNum.setText("0"+num);
                tvFuLunMoney.setText("+" + fuLun*num+"元");
                ivJian.setAlpha(1f);
                ivJian.setClickable(true);
                shareUtil.saveInt("num",num);
                break;
            case R.id.bt_time:
                // These helpers are created here because photo() and the dispatch handler use
                // them; they must exist before photo() is called below.
                MainApplication.isConnecting = true;
                loadingUtil = new LoadingUtil(this);
                df = new DecimalFormat("######0.00");
                distanceSP = new DistanceSharedPreferences(this);
                sharedPreferencesUtil =
                        SharedPreferencesUtil.getInstance(getApplicationContext(),
                                SharedPreferencesType.isRescuingName);

                // Type 1 needs basement photos when basement is on, at least one frame-number
                // photo, and two deputy photos with paths when deputy is on. Basement and deputy
                // are then saved to the database before continuing.
                if (bean.order_type.equals("1")) {
                    if (TextUtils.equals(shareUtil.getString("is_di_ku"), "1") && MainApplication.pic7.size() < 1) {
                        ToastTip.show(this, "请添加底库拖车照片");
                        return;
                    }
                    if (MainApplication.pic13.size() < 1) {
                        ToastTip.show(this, "请添加车架号照片");
                        return;
                    }
                    if (TextUtils.equals(shareUtil.getString("is_fu_lun"), "1")) {
                        int count = 0;
                        for (PicBean pic :
                                MainApplication.pic8) {
                            if (!TextUtils.isEmpty(pic.path)) {
                                count++;
                            }
                        }
                        // The same rule as in left(): one deputy photo with a path gives count 1
                        // and stops here.
                        if (count <= 1) {
                            ToastTip.show(this, "请添加两张辅轮照片");

                            return;
                        }
                    }
                    save(MainApplication.pic7, "basement");
                    save(MainApplication.pic8, "deputy");
                }
                // Completion is sent only when there is a network connection and the click is not
                // a rapid repeat; both refusals append a line to the FileHelper log.
                if(NetWorkInfoUtil.isContent(this)){
                    if(!Utils.isFastClick()){
                        // photo() reads bean, so a missing order shows an error toast instead.
                        if(bean!=null){
                            photo();
                        }else{
                            ToastUtils.showToast(this,"数据错误，请退出重新加载数据");
                        }
                    }else{
                        //点击频繁
                        Log.e(TAG, "完成救援重复点击");
                        FileHelper.initData("--"+NewPhotoActivity.this.getUserId(NewPhotoActivity.this)+"--"+"完成救援"+"--"+"完成救援重复点击"+"--"+"networkType:"+NetWorkInfoUtil.GetNetworkType(NewPhotoActivity.this)+",networkIsUse:"+NetWorkInfoUtil.isContent(NewPhotoActivity.this));
                    }

                }else{
                    FileHelper.initData("--"+NewPhotoActivity.this.getUserId(NewPhotoActivity.this)+"--"+"完成救援"+"--"+"点击完成没有网络"+"--"+"networkType:"+NetWorkInfoUtil.GetNetworkType(NewPhotoActivity.this)+",networkIsUse:"+NetWorkInfoUtil.isContent(NewPhotoActivity.this));
                    // Offline, a single-button dialog asks the user to finish from a place with
                    // network.
                    DialogUtil dialogUtil=new DialogUtil();
                    dialogUtil.getDialog(this);
                    dialogUtil.getPrompt().setText("当前网络不可用，请在附近有网络位置点击完成救援");
                    dialogUtil.getCancle().setVisibility(View.GONE);
                    dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        dialogUtil.disMiss();

                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            if(requestCode==3){
                LocationEntity locationEntity= (LocationEntity) data.getSerializableExtra("location");
                if(locationEntity!=null){
                    http.postStringParams(5, "https://rescue.example/Apiv/Driver/Replenish_Destination/", getParams(locationEntity));
                }else{
                    // A result without a location shows a retry toast and sends nothing.
                    ToastTip.show(this,"搜索地址出错了，请重新选择");
                }

            }
        }
    }


    /**
     * destination_point is built as "lon,lat"; for example, lon 109.5 and lat 18.25 give
     * "109.5,18.25".
     */
    public TreeMap<String, String> getParams(LocationEntity locationEntity) {
        TreeMap<String, String> stringTreeMap = new TreeMap<>();
        stringTreeMap.put("user_token", getToken());
        stringTreeMap.put("id", bean.id);
        stringTreeMap.put("s_province", locationEntity.province);
        stringTreeMap.put("s_city", locationEntity.city);
        stringTreeMap.put("s_county", locationEntity.country);
        stringTreeMap.put("s_poi_name", locationEntity.name);
        stringTreeMap.put("destination", locationEntity.street);
        stringTreeMap.put("destination_point", locationEntity.lon + "," + locationEntity.lat);
        return stringTreeMap;
    }

 @Override
    protected void onSaveInstanceState(Bundle outState) {
     outState.putBoolean("address",isHasAddress);
     super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null){
            isHasAddress=savedInstanceState.getBoolean("address");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(bean==null||!bean.order_status.equals("2")&&!bean.order_status.equals("1")&&!bean.order_status.equals("0")){
            return;
        }
        if(TextUtils.equals(bean.order_type,"1")){
            if(TextUtils.equals(bean.is_accident,"1")){
                if(photoCount>=7){
                    btTime.setVisibility(View.VISIBLE);
                }
            }else {
                if(photoCount>=8){
                    btTime.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if(photoCount>=7){
                btTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends completion over the socket client. Type 1 sends finish_rescue_tuoche, accident or not,
     * with the order and user ids, the tow distance to two decimals (7.5 gives "7.50"), the
     * persisted basement and deputy flags and the wheel count. Other types send finish_rescue with
     * the two ids. Each path logs to FileHelper and shows the loading dialog, which onStop
     * dismisses.
     */
    private void photo() {

        if (TextUtils.equals(bean.order_type, "1")) {

            if (TextUtils.equals(bean.is_accident, "1")) {
                ShareUtil shareUtil = new ShareUtil(this, "diku");
                MainApplication.getSocketClient().finish_rescue_tuoche(bean.id, bean.user_id, df.format(distanceSP.getTuocheDistance()),
                        shareUtil.getString("is_di_ku"), shareUtil.getString("is_fu_lun"),shareUtil.getInt("num"));
                FileHelper.initData("--"+NewPhotoActivity.this.getUserId(NewPhotoActivity.this)+"--"+"完成救援"+"--"+"发送完成socket数据了,distance:"+ distanceSP.getTuocheDistance());
                loadingUtil.showDialog();
            }else{
                ShareUtil shareUtil=new ShareUtil(this,"diku");
                MainApplication.getSocketClient().finish_rescue_tuoche(bean.id,bean.user_id,df.format(distanceSP.getTuocheDistance()),
                        shareUtil.getString("is_di_ku"),shareUtil.getString("is_fu_lun"),shareUtil.getInt("num"));
                FileHelper.initData("--"+NewPhotoActivity.this.getUserId(NewPhotoActivity.this)+"--"+"完成救援"+"--"+"发送完成socket数据了,distance:"+ distanceSP.getTuocheDistance());
                loadingUtil.showDialog();
            }
        } else {

            FileHelper.initData("--"+NewPhotoActivity.this.getUserId(NewPhotoActivity.this)+"--"+"完成救援"+"--"+"发送完成socket数据了,distance:"+ distanceSP.getTuocheDistance());
            MainApplication.getSocketClient().finish_rescue(bean.id, bean.user_id);
            loadingUtil.showDialog();
        }
    }
    /**
     * Reads user_id from the private "user" preferences, or an empty string when it is absent.
     */
    public String getUserId(Context context) {

   return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(loadingUtil!=null){
            if(loadingUtil.isShow()){
                loadingUtil.dismiss();
            }
        }


    }
}
