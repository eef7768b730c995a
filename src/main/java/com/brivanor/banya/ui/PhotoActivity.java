/*
 * Full-screen pager over the shared photo list MainApplication.pic6, opened on the photo whose
 * path matches the "url" extra. initView builds one TouchImageView per pic6 entry up front, loads
 * each through ImageLoader, and hands the list to MyAdapter, which only adds and removes those
 * prebuilt views by position. The bottom strip of time, address and offset reflects the selected
 * PicBean, and on each page change setTitle re-derives the header by checking which other pic list
 * holds the same path. Tapping any image or the header back button finishes the activity, and
 * onResume and onPause report the page to Umeng analytics.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.view.LazyViewPager;
import com.brivanor.banya.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity{

    @Bind(R.id.viewPager)
    LazyViewPager viewPager;
    @Bind(R.id.head_title)
    TextView headTitle;
    @Bind(R.id.head_left)
    LinearLayout headLeft;
    @Bind(R.id.head)
    RelativeLayout head;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_offest)
    TextView tvOffest;
    @Bind(R.id.real_bottom)
    RelativeLayout realBottom;

    /**
     * Starts as the "url" extra used to find the start page; the build loop then overwrites it
     * with each photo path, so after initView it holds the last path in pic6.
     */
    private String url;
    /**
     * One view per pic6 index, in pic6 order; MyAdapter looks views up by page position, so this
     * list and pic6 must stay aligned.
     */
    private List<ImageView> views;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TouchImageView imageView;
    /**
     * Index in pic6 of the page shown first; stays 0 if no path equals the url extra.
     */
    private int current;
    /**
     * The "type" extra; setTitle calls equals on it for pic2, pic3 and pic4 matches, so it must be
     * non-null whenever such a match occurs.
     */
    private String order_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photo);
        // Binding must follow setContentView, since views are looked up in the inflated layout,
        // and precede initView, which writes to them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        order_type = intent.getStringExtra("type");
        headTitle.setText(title);
        url = intent.getStringExtra("url");
        views = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        options = MainApplication.getOptions(R.drawable.image_loading);
        // Example: with paths [a, b, c] and url b, current becomes 1; if b appeared twice the
        // later index wins, because the loop never stops at the first match.
        int count = MainApplication.pic6.size();
        for (int i = 0; i < count; i++) {
            String path = MainApplication.pic6.get(i).path;
            if (TextUtils.equals(path, url)) {
                current = i;
            }
        }
        for (int i = 0; i < count; i++){
            this.url = MainApplication.pic6.get(i).path;
            imageView = new TouchImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            // Each image loads into its own view with the shared placeholder options from
            // MainApplication.getOptions.
            imageLoader.displayImage(url,imageView,options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoActivity.this.finish();
                }
            });
            views.add(imageView);
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setCurrentItem(current);
        viewPager.setOffscreenPageLimit(1);
        // The page listener is attached only after setCurrentItem, so the starting page's details
        // are filled here by hand, and the header keeps the "title" extra until the user changes
        // page. pic6 must be non-empty or this get fails.
        PicBean bean = MainApplication.pic6.get(current);
        tvTime.setText(DateUtil.getTime(bean.create_time));
        tvAddress.setText(bean.address);
        // offsets is compared as a string: "1" selects the red background and a text containing
        // offsets_km in kilometres, and any other value restores the normal colour and empties the
        // text.
        if (bean.offsets.equals("1")){
            realBottom.setBackgroundColor(getResources().getColor(R.color.photo_red));
            tvOffest.setText("偏移"+bean.offsets_km+"公里");
        }else{
            realBottom.setBackgroundColor(getResources().getColor(R.color.photo_normal));
            tvOffest.setText("");
        }
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Repeats the initial bottom-strip logic for the newly selected index, then
                // updates the header from the same pic6 position.
                PicBean bean = MainApplication.pic6.get(position);
                tvTime.setText(DateUtil.getTime(bean.create_time));
                tvAddress.setText(bean.address);
                if (bean.offsets.equals("1")){
                    realBottom.setBackgroundColor(getResources().getColor(R.color.photo_red));
                    tvOffest.setText("偏移"+bean.offsets_km+"公里");
                }else{
                    realBottom.setBackgroundColor(getResources().getColor(R.color.photo_normal));
                    tvOffest.setText("");
                }
                setTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pages are the prebuilt views, so nothing is created or recycled here; instantiateItem
     * returns the view itself as the page key, which is why isViewFromObject is an identity check.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return  MainApplication.pic6.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only detaches the view; it stays in views and is re-added by instantiateItem if the page
         * comes back into range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((LazyViewPager)container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((LazyViewPager)container).addView(views.get(position));
            return views.get(position);
        }
    }

    String tempUrl;
    @Override
    public void setTitle(int index){
        tempUrl = MainApplication.pic6.get(index).path;
        int picTop = MainApplication.pic1.size();
        for (int i = 0; i < picTop; i++) {
            if (tempUrl.equals(MainApplication.pic1.get(i).path)){
                headTitle.setText("救援现场");
            }
        }
        int carNumCount = MainApplication.pic9.size();
        for (int i = 0; i < carNumCount; i++) {
            if (tempUrl.equals(MainApplication.pic9.get(i).path)){
                headTitle.setText("车架号");
            }
        }
        int beforeCount = MainApplication.pic2.size();
        for (int i = 0; i < beforeCount; i++) {
            if (tempUrl.equals(MainApplication.pic2.get(i).path)){
                // order_type "1" picks the alternative wording for pic2, pic3 and pic4 matches;
                // any other value gets the second text.
                if (order_type.equals("1")){
                    headTitle.setText("完成装车");
                }else{
                    headTitle.setText("施救过程");
                }
            }
        }
        int unloadCount = MainApplication.pic3.size();
        for (int i = 0; i < unloadCount; i++) {
            if (tempUrl.equals(MainApplication.pic3.get(i).path)){
                if (order_type.equals("1")){
                    headTitle.setText("到达拖车目的地");
                }else {
                    headTitle.setText("目的地场景");
                }
            }
        }
        int demandCount = MainApplication.pic4.size();
        for (int i = 0; i < demandCount; i++) {
            if (tempUrl.equals(MainApplication.pic4.get(i).path)){
                if (order_type.equals("1")){
                    headTitle.setText("目的地场景");
                }else{
                    headTitle.setText("工单");
                }
            }
        }
        // 工单信息
        int messageCount = MainApplication.pic5.size();
        for (int i = 0; i < messageCount; i++) {
            if (tempUrl.equals(MainApplication.pic5.get(i).path)){
                headTitle.setText("工单");
            }
        }
        // 地库拖车
        int garage = MainApplication.pic7.size();
        for (int i = 0; i < garage; i++) {
            if (tempUrl.equals(MainApplication.pic7.get(i).path)){
                headTitle.setText("地库拖车");
            }
        }
        // 架副轮
        int wheel = MainApplication.pic8.size();
        for (int i = 0; i < wheel; i++) {
            if (tempUrl.equals(MainApplication.pic8.get(i).path)){
                headTitle.setText("架副轮");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches onPageStart in onResume, so analytics records the time spent on
        // this screen between the two.
        MobclickAgent.onPageEnd("PhotoActivity");
        MobclickAgent.onPause(this); //统计页面
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhotoActivity");
        MobclickAgent.onResume(this); //统计页面
    }

    /**
     * Also wired as the head_left click handler by the view binder.
     */
    @OnClick(R.id.head_left)
    public void setHeadLeft() {
        finish();
    }

}
