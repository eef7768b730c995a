/*
 * Application object that, at process start, records itself in static fields, measures the screen,
 * and initialises the map, push, image loading, gallery, location and speech libraries. It also
 * acts as a process-wide store: static fields hold the current rescue order, clock-in times,
 * socket connection flags and counters, thirteen photo lists and the socket client. Because these
 * are statics, each Android process of the app has its own copies, and they last until that
 * process ends.
 */
package com.brivanor.banya;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.util.UILImageLoader;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainApplication extends MultiDexApplication {
    private static MainApplication mInstance;
    public static RescueInfos.RescueInfo data;//当前救援信息
    /**
     * Screen width in pixels; stays 0 until getWidthAndHeight runs in onCreate.
     */
    public static int WIDTH = 0;
    public static MainApplication application;
    public static int HEIGHT = 0;
    /**
     * scaledDensity truncated by an int cast, e.g. 2.75 becomes 2 and 1.5 becomes 1; starts at 1
     * before onCreate.
     */
    public static int SCALE = 1;
    public static ArrayList<Activity> activities = new ArrayList<>();
    public static long positionStartTime;
    public static int startTime = 1;//打卡开始时间
    public static int endTime = 1;//打卡结束时间

    /**
     * Thirteen separate photo lists; clearPic empties only some of them.
     */
    public static List<PicBean> pic1 = new ArrayList<>();
    public static List<PicBean> pic2 = new ArrayList<>();
    public static List<PicBean> pic3 = new ArrayList<>();
    public static List<PicBean> pic4 = new ArrayList<>();
    public static List<PicBean> pic5 = new ArrayList<>();
    public static List<PicBean> pic6 = new ArrayList<>();
    public static List<PicBean> pic7 = new ArrayList<>();
    public static List<PicBean> pic8 = new ArrayList<>();
    public static List<PicBean> pic9 = new ArrayList<>();
    public static List<PicBean> pic10 = new ArrayList<>();
    public static List<PicBean> pic11 = new ArrayList<>();
    public static List<PicBean> pic12 = new ArrayList<>();
    public static List<PicBean> pic13 = new ArrayList<>();

    public static String orderId = "";
    public static String re_grab_orderId = "";//已申请再次接单的订单id
    public static String userId = "";
    public static boolean isNetChangee = false;
    public static boolean accept = false;// 是否点击了接单
    public static int socketResetCount = 0; // 判断socket 连接重试次数
    public static int socketCloseCount = 0;
    public static boolean isConnect = false; // socket是否连接成功
    public static boolean isConnecting = true; // socket是否正在连接
    public static boolean isCall = false;  // 是否呼叫过服务
    public boolean isExit = true;

    /**
     * Relative path given to StorageUtils.getOwnCacheDirectory for the image disk cache.
     */
    public static final String APP_CACHE_DIR = "BanYa/cache";
    public static String currentCarNum;//临时车牌

    public static String isContect;
    public static SocketPositionClient mSocketPositionClient;

    /**
     * Normally returns the instance recorded in onCreate; the null branch only runs if this is
     * called before onCreate has run.
     */
    public static MainApplication getInstance(){
        if(mInstance==null){
            mInstance = new MainApplication();
        }
        return mInstance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mInstance = this;
        // Must run before initGalleryFinal, which reads WIDTH for the crop size; called later, the
        // crop would be 0 by 0.
        getWidthAndHeight();
        // The map SDK is initialised only in the process whose name equals the package name; in
        // any other process of the app, or when the name lookup returns null, TextUtils.equals is
        // false and this is skipped.
        if (TextUtils.equals(getApplicationInfo().packageName, getCurProcessName(getApplicationContext()))) {
            // 初始化百度地图
            SDKInitializer.initialize(getApplicationContext());
        }
        isExit = false;
        initImageLoader(getApplicationContext());
        JPushInterface.init(this);            // 初始化 JPush
        initGalleryFinal();
        LocationUtils.getInstance(getApplicationContext());
        //初始化讯飞config信息，appid与应用平台申请的一致
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
    }


    public void getWidthAndHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
        SCALE = (int) dm.scaledDensity;
    }

    /**
     * Returns new options that only turn on memory caching, leaving every other setting at the
     * builder defaults rather than the app-wide defaults set in initImageLoader.
     */
    public static DisplayImageOptions getOptions(int imgRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();
        return options;
    }

    public void initImageLoader(Context context) {
        // Defaults for any display call without its own options: a 1000 ms fade-in, memory and
        // disk caching, subsampling by a whole-number factor, and RGB_565 at 2 bytes per pixel
        // instead of the 4 of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Keeps one decoded size per image URI in memory, caps bitmaps decoded for the memory
        // cache at 1080 by 1920, loads on three threads with the most recently requested image
        // first (LIFO), and stores disk files without a size limit under APP_CACHE_DIR, named by
        // the MD5 of their URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(50 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .memoryCacheExtraOptions(1080, 1920)
                .threadPoolSize(3)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, APP_CACHE_DIR)))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // ImageLoader is a singleton that must be initialised before other code uses it, which is
        // why this runs in onCreate.
        ImageLoader.getInstance().init(config);
    }

    private void initGalleryFinal() {
        ThemeConfig theme = new ThemeConfig.Builder().build();
        // Crops are square at WIDTH by WIDTH pixels, e.g. 1080 by 1080 on a 1080-pixel-wide
        // screen, and overwrite the source file; editing, rotation and preview are off while the
        // camera is on.
        final FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableCrop(true)
                .setCropWidth(MainApplication.WIDTH)
                .setCropHeight(MainApplication.WIDTH)
                .setCropSquare(true)
                .setCropReplaceSource(true)
                .setEnableRotate(false)
                .setEnablePreview(false)
                .build();
        cn.finalteam.galleryfinal.ImageLoader imageloader = new UILImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, theme)
                .setFunctionConfig(functionConfig)
                .setTakePhotoFolder(new File(Environment.getExternalStorageDirectory(), "/DCIM/"))
                .build();
        GalleryFinal.init(coreConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the image loader that initImageLoader set up.
        ImageLoader.getInstance().destroy();
    }
    /**
     * Empties pic1 to pic5 and pic10 to pic13; pic6 to pic9 keep their contents. Each size check
     * only skips calling clear on a list that is already empty.
     */
    public static void clearPic(){

        if (pic1.size()>0){
            pic1.clear();
        }

        if (pic2.size()>0){
            pic2.clear();
        }

        if (pic3.size()>0){
            pic3.clear();
        }

        if (pic4.size()>0){
            pic4.clear();
        }

        if (pic5.size()>0){
            pic5.clear();
        }

        if (pic10.size()>0){
            pic10.clear();
        }

        if (pic11.size()>0){
            pic11.clear();
        }

        if (pic12.size()>0){
            pic12.clear();
        }
        if (pic13.size()>0){
            pic13.clear();
        }
    }

    /**
     * 获取当前进程名
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        // Scans the running processes for the entry with this process's pid and returns its name;
        // returns null when the list is null or no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {

                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Stores the shared client in mSocketPositionClient; getSocketClient returns null until
     * something sets it.
     */
    public static void setSocketClient(SocketPositionClient socketClient){
        mSocketPositionClient = socketClient;
    }
    public static SocketPositionClient getSocketClient(){
        return mSocketPositionClient;
    }
}
