// Stand-in for Glide 3 (not served by any registry): the with(activity).load(resId).into(view) chain the
// app calls, handed on to Universal Image Loader.
package com.bumptech.glide;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class Glide {
    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }

    public static class RequestManager {
        public DrawableRequest load(int resourceId) {
            return new DrawableRequest("drawable://" + resourceId);
        }
    }

    public static class DrawableRequest {
        private final String uri;

        DrawableRequest(String uri) {
            this.uri = uri;
        }

        public void into(ImageView view) {
            ImageLoader.getInstance().displayImage(uri, view);
        }
    }
}
