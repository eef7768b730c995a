// Stand-in for GalleryFinal (not served by any registry): the image loader its gallery screens display with.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width,
                      int height);

    void clearMemoryCache();
}
