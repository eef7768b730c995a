// Stand-in for the Baidu Location SDK's LocationClient (not served by any registry): delivers GPS fixes at the
// position of the system property banya.location ("lng,lat") on the main looper, on start, on request and every
// scan span while started.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation last;
    private long lastTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
            // As in the SDK, a span under 1000 ms means a single fix.
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    /**
     * The context is ignored here; the SDK uses it to bind its location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() { return started; }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) deliver();
            }
        });
        return 0;
    }

    /**
     * Empty here, whereas the SDK runs its location service in the foreground with this
     * notification, so no notification appears.
     */
    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    private void deliver() {
        BDLocation fix = fix();
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(fix);
    }

    private BDLocation fix() {
        String[] p = System.getProperty("banya.location", "113.665412,34.757975").split(",");
        BDLocation l = new BDLocation();
        l.longitude = Double.parseDouble(p[0].trim());
        l.latitude = Double.parseDouble(p[1].trim());
        l.locType = BDLocation.TypeGpsLocation;
        l.radius = 10f;
        long now = SystemClock.elapsedRealtime();
        LatLng here = new LatLng(l.latitude, l.longitude);
        if (last != null) {
            LatLng before = new LatLng(last.latitude, last.longitude);
            double metres = Place.distance(before, here);
            l.speed = now > lastTime ? (float) (metres / ((now - lastTime) / 1000.0) * 3.6) : 0f;
            l.direction = metres > 0 ? Place.bearing(before, here) : last.direction;
        }
        if (option.isNeedAddress) {
            Place near = Place.byDistance(here).get(0);
            l.city = near.city;
            l.addrStr = near.fullAddress();
        }
        last = l;
        lastTime = now;
        return l;
    }
}
