// Stand-in for GalleryFinal (not served by any registry): its UI theme (the stand-in has no gallery UI).
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static class Builder {
        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
