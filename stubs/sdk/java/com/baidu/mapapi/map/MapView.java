// Stand-in for the Baidu Map SDK's MapView (not served by any registry): a plain ViewGroup holding a map surface
// (child 0), the logo (child 1), the zoom controls (child 2), the scale bar (child 3) and the shown info window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends ViewGroup {
    private final View surface, scale;
    private final ImageView logo;
    private final ZoomControls zoomControls;
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        surface = new View(context);
        surface.setBackgroundColor(0xFFF3EFE6);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        logo = new ImageView(context);
        logo.setBackgroundColor(0xFF3385FF);
        logo.setContentDescription("百度地图");
        addView(logo, new LayoutParams((int) (56 * dp), (int) (18 * dp)));
        zoomControls = new ZoomControls(context);
        addView(zoomControls);
        scale = new View(context);
        scale.setBackgroundColor(0xFF333333);
        addView(scale, new LayoutParams((int) (50 * dp), (int) (3 * dp)));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() { return map; }

    public void showZoomControls(boolean show) { zoomControls.setVisibility(show ? VISIBLE : GONE); }

    public void showScaleControl(boolean show) { scale.setVisibility(show ? VISIBLE : GONE); }

    /**
     * Lifecycle calls do nothing in this stub; the SDK pauses, resumes and frees its map rendering
     * here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight(), x = 0, y = h - ch;
            if (c == surface) {
                y = 0;
            } else if (c == zoomControls) {
                x = w - cw;
            } else if (c == scale) {
                y -= logo.getParent() == this ? logo.getMeasuredHeight() : 0;
            } else if (map.infoWindow != null && c == map.infoWindow.view) {
                Point p = map.toScreen(map.infoWindow.position, w, h);
                x = p.x - cw / 2;
                y = p.y - ch + map.infoWindow.yOffset;
            }
            c.layout(x, y, x + cw, y + ch);
        }
    }
}
