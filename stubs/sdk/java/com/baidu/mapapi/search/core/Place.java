// Helper of the Baidu SDK stand-ins, not a class of the real SDK (not served by any registry): the places of
// /baidu-places.json that location addresses, reverse geocoding and POI search answer from, and distance maths.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Place {
    public final String province, city, district, street, name, address;
    public final LatLng location;

    private static List<Place> all;

    private Place(JSONObject o) throws Exception {
        province = o.getString("province");
        city = o.getString("city");
        district = o.getString("district");
        street = o.getString("street");
        name = o.getString("name");
        address = o.getString("address");
        location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            try {
                InputStream in = Place.class.getResourceAsStream("/baidu-places.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                List<Place> list = new ArrayList<Place>();
                for (int i = 0; i < array.length(); i++) list.add(new Place(array.getJSONObject(i)));
                all = Collections.unmodifiableList(list);
            } catch (Exception e) {
                throw new IllegalStateException("cannot read /baidu-places.json", e);
            }
        }
        return all;
    }

    /** All places, nearest to p first. */
    public static List<Place> byDistance(final LatLng p) {
        List<Place> list = new ArrayList<Place>(all());
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(p, a.location), distance(p, b.location));
            }
        });
        return list;
    }

    /** Province (left out when it is the city, as for Beijing), city, district and street. */
    public String fullAddress() {
        return (province.equals(city) ? "" : province) + city + district + street;
    }

    public PoiInfo toPoi() {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = address;
        poi.city = city;
        poi.location = location;
        return poi;
    }

    /** Haversine distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Initial bearing from a to b in degrees, clockwise from north, 0 to 359. */
    public static int bearing(LatLng a, LatLng b) {
        double la = Math.toRadians(a.latitude), lb = Math.toRadians(b.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double deg = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lb),
                Math.cos(la) * Math.sin(lb) - Math.sin(la) * Math.cos(lb) * Math.cos(dLng)));
        return ((int) Math.round(deg) + 360) % 360;
    }
}
