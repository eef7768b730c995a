package com.brivanor.banya.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {
    private static final long MAX_BYTES = 200 * 1024;

    /**
     * Shrinks a photo for upload: a file over 200 KB is scaled down (BitmapUtil.getNativeImage) and
     * saved as JPEG (quality 80) to scal_<name> beside it. Returns the path to upload; the original
     * path when it is small enough or cannot be shrunk.
     */
    public static String scal(String path) {
        File src = new File(path);
        if (src.length() <= MAX_BYTES) {
            return path;
        }
        Bitmap bitmap = BitmapUtil.getNativeImage(path);
        if (bitmap == null) {
            return path;
        }
        File out = new File(src.getParentFile(), "scal_" + src.getName());
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                fos.close();
            }
            return out.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
