/*
 * Launch screen that races a four-second countdown against loading a launch advert image, then
 * opens HomeActivity. onCreate starts the timer and requests the advert data. The reply picks an
 * image url and id by screen scale and starts a cached image load. If the image finishes first,
 * loadComplete cancels the timer and opens Home with the advert extras and format "yes". If the
 * timer ends first, Home opens with only url and format "no".
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.brivanor.banya.HomeActivity;
import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.AdlanuchBean;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.TreeMap;

/**
 * 启动画面
 */
public class SplashActivity extends Activity implements HttpCallBack{
  private final String TAG = getClass().getSimpleName();
  private String url;
  private ImageLoadingListener imageLoaderListener;
  private ImageLoader loader;
  private DisplayImageOptions options;
  private MyTimer timer;
  private HttpMethod httpMethod;
  private boolean isFirst = true;
  private String web,id;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    initData();
  }

  private void initData() {
    // The image loader is set up here, before ImageLoader.getInstance and any loadImage call use
    // it.
    MainApplication.getInstance().initImageLoader(getApplicationContext());//图片加载
    // Runs 4000 ms in total with a tick every 1000 ms, so onFinish fires about four seconds after
    // start unless cancelled.
    timer = new MyTimer(4000,1000);
    timer.start();//开始倒计时
    loader = ImageLoader.getInstance();
    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    httpMethod = new HttpMethod(this);
    httpMethod.setHttpCallBack(this);
    httpMethod.postStringParamsNoDialog(1, "https://www.carapp.example/Apiv/System/getAdLaunch/", getAdLaunchParams());
  }

  @Override public void onError(Exception e, int resquest) {
    Log.e(TAG, "onError: "+e.getMessage());
  }

  @Override public void onSuccess(String response, int resquest) {
    Log.e(TAG, "http:" + response);
    try {
      AdlanuchBean bean = new Gson().fromJson(response, AdlanuchBean.class);
      // The web link always comes from the first entry, even when the image and id come from the
      // second.
      web = bean.data.get(0).url;
      // With SCALE 3 the second entry is used only when there are at least two; with a single
      // entry, url and id stay null.
      if(MainApplication.SCALE == 3){
        if(bean.data.size()>1){
          url = bean.data.get(1).img_url;
          id = bean.data.get(1).id;
        }
      }else{
        url = bean.data.get(0).img_url;
        id = bean.data.get(0).id;
      }
      imageLoaderListener = new ImageLoadingListener() {
        @Override public void onLoadingStarted(String imageUri, View view) {}
        @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          loadComplete();
        }
        @Override public void onLoadingCancelled(String imageUri, View view) {}
      };
      // Loads the image without a target view; only completion has an effect, so a failed or
      // cancelled load leaves the countdown to open Home.
      loader.loadImage(url, options, imageLoaderListener);
    } catch (Exception e) {
      Log.e(TAG, "onSuccess: " + e.getMessage());
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
          startActivity(intent);
          overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
          finish();
        }
      },500);
    }
  }

  private void loadComplete() {
    // The countdown may have opened Home and finished this screen before the image came.
    if (isFirst && !isFinishing()) {
      // isFirst lets this block run at most once, and cancelling the timer stops onFinish from
      // opening Home a second time.
      isFirst = false;
      timer.cancel();
      gotoHome();
      finish();
    }
  }

  class MyTimer extends CountDownTimer {
    public MyTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }
    @Override public void onTick(long l) {
      Log.e(TAG, "onTick: "+l );
    }

    /**
     * Runs when the countdown ends first; url may still be null here if the reply has not yet
     * arrived.
     */
    @Override public void onFinish() {
      Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
      intent.putExtra("url",url);
      intent.putExtra("format", "no");
      startActivity(intent);
      overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
      finish();
    }
  }

  private void gotoHome() {
    Intent intent = new Intent(this,HomeActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("web",web);
    intent.putExtra("id", id);
    intent.putExtra("format", "yes");
    startActivity(intent);
    overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
  }

  @Override protected void onResume() {
    super.onResume();
    // Reports this screen's resume and pause to JPush.
    JPushInterface.onResume(this);
  }
  @Override protected void onPause() {
    super.onPause();
    JPushInterface.onPause(this);
  }

  private TreeMap getAdLaunchParams(){
    TreeMap map = new TreeMap();
    map.put("utype","2");
    return map;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if(loader != null){
      imageLoaderListener = null;
    }
    // Cancelling the timer stops a pending onFinish from starting Home after this screen is gone.
    if(timer != null){
      timer.cancel();
    }
    if(httpMethod != null){
      // Asks httpMethod to cancel the advert request by its url, then detaches this activity as
      // the callback.
      httpMethod.cancel("https://www.carapp.example/Apiv/System/getAdLaunch/");
      httpMethod.setHttpCallBack(null);
    }
  }

}
