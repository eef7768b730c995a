/*
 * Shows a launch ad image loaded from the url extra with Universal Image Loader. The ad stays
 * unclickable and the close button hidden until the image arrives, and a failed or cancelled load
 * simply finishes the screen. Tapping the image opens AdlaunchClickTestActivity with the id and
 * web extras, then leaves through the same path as the close button, which finishes with the
 * adlaunch transition animations. The loaded bitmap is kept in a field so onDestroy can recycle
 * it.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 启动页广告
 */
public class AdlaunchActivity extends Activity {
    @Bind(R.id.iv)
    RoundImageView iv;
    @Bind(R.id.iv_close)
    ImageView ivClose;

    private Bitmap mBitmap;//图片

    private DisplayImageOptions options;//universal
    private ImageLoader loader;
    private String web;

    private final String TAG = "AdlaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_adlaunch);
        ButterKnife.bind(this);
        // The loader is configured here, before initData calls ImageLoader.getInstance, because
        // Universal Image Loader needs a configuration before it can load.
        new MainApplication().initImageLoader(getApplicationContext());
        initData();
        Log.e(TAG, "onCreate: ");

    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        web = getIntent().getStringExtra("web");
        // The image stays unclickable until onLoadingComplete, so a tap before the ad appears does
        // nothing.
        iv.setClickable(false);
        loader = ImageLoader.getInstance();//对象初始化
        // Memory and disk caching are both on, so the same ad url can be served from cache next
        // time.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)//使用内存缓存
                .cacheOnDisk(true).build();

        loader.loadImage(url, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                Log.e(TAG, "onLoadingStarted: ");

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.e(TAG, "onLoadingFailed: ");
                AdlaunchActivity.this.finish();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.e(TAG, "onLoadingComplete: ");
                if (iv == null) {
                    // The screen was closed (its views unbound) before the image came.
                    return;
                }
                mBitmap = bitmap;
                iv.setImageBitmap(bitmap);
                ivClose.setVisibility(View.VISIBLE);
                iv.setClickable(true);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Log.e(TAG, "onLoadingCancelled: ");
                AdlaunchActivity.this.finish();

            }
        });


    }

    @OnClick(R.id.iv_close)
    public void setIvClose() {
        AdlaunchActivity.this.finish();
        // The transition override follows finish so that closing plays the ad animations.
        AdlaunchActivity.this.overridePendingTransition(R.anim.adlaunch_in, R.anim.adlaunch_out);
    }

    @OnClick(R.id.iv)
    public void setIv() {
        Intent intent = new Intent(AdlaunchActivity.this, AdlaunchClickTestActivity.class);
        intent.putExtra("id", getIntent().getStringExtra("id"));
        intent.putExtra("web", web);
        startActivity(intent);
        // Reusing setIvClose makes the ad screen leave with the same animation after the detail
        // screen starts.
        setIvClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // A bitmap is recycled only if one arrived and it has not been recycled already.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

}
