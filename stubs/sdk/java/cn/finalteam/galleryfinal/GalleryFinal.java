// Stand-in for GalleryFinal (not served by any registry): the camera. Taking a photo writes a small
// solid-colour JPEG into the app's cache dir and reports it to the callback on the main looper.
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    private static CoreConfig coreConfig;
    private static int photoCount;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        openCamera(requestCode, null, callback);
    }

    /**
     * The library opens a camera screen and answers after the user takes a picture. This stub
     * writes the photo before returning and ignores the options.
     */
    public static void openCamera(final int requestCode, FunctionConfig config,
                                  final OnHanlderResultCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            final List<PhotoInfo> list = new ArrayList<PhotoInfo>();
            list.add(takePhoto());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHanlderSuccess(requestCode, list);
                }
            });
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHanlderFailure(requestCode, e.getMessage());
                }
            });
        }
    }

    private static PhotoInfo takePhoto() throws IOException {
        int n = ++photoCount;
        File file = new File(coreConfig.context.getCacheDir(), "IMG_" + System.currentTimeMillis() + "_" + n + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 * n % 256, 120, 200));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }
}
