// Stand-in for GalleryFinal (not served by any registry): its global configuration; the stand-in keeps the
// context it writes photos with.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

public class CoreConfig {
    final Context context;

    private CoreConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(context);
        }
    }
}
