// Stand-in for the Baidu Map SDK's BaiduMap (not served by any registry): the map of a MapView; keeps its overlays,
// status and info window. Status changes reach the listener on the main looper.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChangeStart(MapStatus status, int reason);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.getOverlay();
        o.map = this;
        overlays.add(o);
        return o;
    }

    public final List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && bounds.contains(((Marker) o).position)) markers.add((Marker) o);
        }
        return markers;
    }

    /** Removes every overlay and the info window. */
    public final void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        hideInfoWindow();
    }

    public final void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() != null) ((ViewGroup) window.view.getParent()).removeView(window.view);
        view.addView(window.view);
    }

    public final void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow.view);
        infoWindow = null;
    }

    public final MapStatus getMapStatus() { return status; }

    public final void setMapStatus(MapStatusUpdate update) { animateMapStatus(update); }

    /**
     * Jumps to the new status at once here; the SDK animates the move over time.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        final MapStatus from = status, to = update.apply(status);
        status = to;
        view.requestLayout();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l == null) return;
                l.onMapStatusChangeStart(from);
                l.onMapStatusChangeStart(from, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                l.onMapStatusChange(to);
                l.onMapStatusChangeFinish(to);
            }
        });
    }

    /**
     * Ignored in this stub; the SDK switches the map's style.
     */
    public final void setMapType(int type) { }

    /**
     * These three do nothing here; the SDK draws the my-location layer.
     */
    public final void setMyLocationEnabled(boolean enabled) { }
    public final void setMyLocationData(MyLocationData data) { }
    public final void setMyLocationConfigeration(MyLocationConfiguration config) { }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusListener = l; }
    /**
     * Dropped in this stub, so marker taps never reach the listener, unlike the SDK.
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener l) { }

    /** Pixel of p in a w x h map view: centre at the status target, 2^(18 - zoom) metres a pixel. */
    Point toScreen(LatLng p, int w, int h) {
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        double dx = (p.longitude - status.target.longitude) * 111320 * Math.cos(Math.toRadians(status.target.latitude));
        double dy = (p.latitude - status.target.latitude) * 110574;
        return new Point(w / 2 + (int) Math.round(dx / metresPerPixel), h / 2 - (int) Math.round(dy / metresPerPixel));
    }
}
