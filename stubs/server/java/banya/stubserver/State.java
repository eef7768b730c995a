// Backend replacement (a stand-in for the dispatch service's servers): its in-memory state, seeded
// from the class-path resource /seed.json, and the rules that turn it into the JSON the app reads.
// Tests read and change the public fields directly (lock on the State object while doing so).
package banya.stubserver;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class State {
    /** Bookkeeping the app never sees: left out of every reply. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Internal {
    }

    public static class Driver {
        public String id, user_mobile, true_name, company_shortname, com_id, head_pic, truck_id = "0",
                is_open_rescue = "1", is_show_amount = "1", com_status = "1", is_details = "1", city = "", last_point = "";
        /** Null while logged out. */
        public String token;
        public boolean disabled;
        /** Today's listening time in seconds. */
        public int online_seconds;
        public String jpush_id, alias;
        transient String onlineDay;
        transient long lastPositionMillis;
    }

    public static class Truck {
        public String truck_id, truck_license_plate, truck_models, truck_tonnage, truck_pic, com_id;
    }

    /** An order; its public fields are the app's RescueInfo keys. */
    public static class Order {
        public String id, user_id, driver_id = "0", order_status = "0", order_type, is_appointment, is_start, is_accident,
                spares, true_name, mobile_num, county, user_address, poi_name, user_point, s_county, destination,
                s_poi_name, destination_point, truck_model, user_truck_num, description, pay_type, push_type, oil_type,
                oil_amount, star, tip, order_amount, order_amount_com, order_amount_ic, cash_amount, need_collection,
                bill_type, balance_status, show_charging_type, arrive_times, arrive_scene_km, driving_km,
                all_driving_km, arrive_scene_gps_km, empty_driving_km, empty_driving_rate, gps_km, cancel_reason, appointment_time, new_id,
                km, distance, is_empty_driver, service_score;
        public long create_time, use_time, cancel_time;
        public int is_pay, not_uploaded, times;
        @Internal public String s_province, s_city, grab_point, basement_trailer = "0", deputy_wheel = "0";
        @Internal public long grab_time, start_time, arrive_time, finish_time;
        @Internal public int deputy_wheel_number, score;
        /** Prize index of the lucky draw once offered; paid after the transfer. */
        @Internal public Integer red_bag;
        @Internal public boolean red_bag_paid;
        /** The driver's WeChat openid once online collection was applied for (the order stays unpaid). */
        @Internal public String collection_openid;
        @Internal public List<TrackPoint> track = new ArrayList<>();
        /** Drivers who tapped grab, in order, until the draw; drivers who turned it down. */
        @Internal public List<String> candidates = new ArrayList<>(), declined = new ArrayList<>();
    }

    public static class TrackPoint {
        public String point, flag;
        public float speed, direction;
        public long time;
    }

    public static class Wallet {
        public String id, is_empty_driver, order_type, report_number;
        public float order_amount;
        public long finish_time;
        @Internal public String driver_id;
    }

    public static class Photo {
        public String id, oid, name, field, position, offsets, offsets_km, filename;
        public int key;
        public long create_time;
        public transient byte[] bytes;
    }

    /** A file part of a request; also a stored driver log (with driver_id and label). */
    public static class Upload {
        public String field, filename, driver_id, label;
        public transient byte[] bytes;
    }

    public static class Config {
        public int initiate_km, initiate_rate, amount, position_interval, appointment_time, hour, arrive_distance, order_rule;
        public float basement_trailer, deputy_wheel;
    }

    public static class Prices {
        public float service_amount, empty_driving_rate;
        public List<String> red_bag = new ArrayList<>();
        public String dispatcher_name;
    }

    public static class Version {
        public String version_subject, version_content, force_update, version_file_apk;
    }

    static final Gson SEED = new Gson();
    static final Gson REPLY = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Internal.class) != null;
        }

        public boolean shouldSkipClass(Class<?> c) {
            return false;
        }
    }).create();
    static final String[] SCORE_KEYS = {"harsh_acceleration", "harsh_breaking", "harsh_steering", "speeding",
            "track_offset_pic", "track_offset_arrive_scence", "track_offset_trunk_dest", "start_off_in_3min",
            "arrive_scence_in_25min", "base", "well_received", "contact_user_in_1min"};

    public final Map<String, Driver> drivers = new LinkedHashMap<>();
    public final Map<String, Truck> trucks = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Wallet> wallet = new ArrayList<>();
    public final List<Photo> photos = new ArrayList<>();
    public final List<Upload> logs = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>(), adClicks = new ArrayList<>(),
            calls = new ArrayList<>(), transfers = new ArrayList<>();
    /** Last SMS code per phone, and when it was sent (ms). */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Long> smsSentAt = new HashMap<>();
    public final Set<String> listening = new LinkedHashSet<>();
    /** WeChat sign-in codes given out (by the host playing WeChat), each for the user's openid. */
    public final Map<String, String> wxCodes = new HashMap<>();
    public final List<JsonObject> ads = new ArrayList<>(), more = new ArrayList<>();
    public JsonObject orderTemplate;
    public Config config;
    public Prices prices;
    public Version version;
    /** How long a grabbed order waits for other grabbers before it is given to one (ms). */
    public long grabDrawMillis = 2000;
    /** "http://127.0.0.1:port", put before server-relative paths (/stub/...) in replies. */
    public String base = "";

    static State seed() {
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
        State s = new State();
        s.config = SEED.fromJson(seed.get("config"), Config.class);
        s.prices = SEED.fromJson(seed.get("prices"), Prices.class);
        s.version = SEED.fromJson(seed.get("version"), Version.class);
        s.orderTemplate = seed.getAsJsonObject("order_template");
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            Driver d = SEED.fromJson(e, Driver.class);
            d.onlineDay = LocalDate.now().toString();
            s.drivers.put(d.id, d);
        }
        for (JsonElement e : seed.getAsJsonArray("trucks")) {
            Truck t = SEED.fromJson(e, Truck.class);
            s.trucks.put(t.truck_id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Order o = s.newOrder(e.getAsJsonObject());
            o.create_time = at(o.create_time);
            o.use_time = at(o.use_time);
            o.grab_time = at(o.grab_time);
            o.arrive_time = at(o.arrive_time);
            o.finish_time = at(o.finish_time);
            o.cancel_time = at(o.cancel_time);
            s.orders.put(o.id, o);
            if (o.finish_time > 0) {
                s.finish(o, o.order_status);
            } else if (o.cancel_time > 0 && "-2".equals(o.order_status)) {
                s.cancelFee(o);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            s.ads.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("more")) {
            s.more.add(e.getAsJsonObject());
        }
        return s;
    }

    /** Seed times below 0 are seconds before now. */
    private static long at(long t) {
        return t < 0 ? now() + t : t;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static LocalDate day(long seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault());
    }

    /** Puts the seed's state back in place, keeping this object (the host starts each test from it). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void reseed() {
        State seed = seed();
        seed.base = base;
        try {
            for (Field f : State.class.getDeclaredFields()) {
                Object value = f.get(seed);
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                } else if (value instanceof Map) {
                    ((Map) f.get(this)).clear();
                    ((Map) f.get(this)).putAll((Map) value);
                } else if (value instanceof Collection) {
                    ((Collection) f.get(this)).clear();
                    ((Collection) f.get(this)).addAll((Collection) value);
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(this, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order from the template with the given fields on top. */
    Order newOrder(JsonObject fields) {
        JsonObject merged = orderTemplate.deepCopy();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            merged.add(e.getKey(), e.getValue());
        }
        return SEED.fromJson(merged, Order.class);
    }

    String nextOrderId() {
        int max = 100;
        for (String id : orders.keySet()) {
            max = Math.max(max, Integer.parseInt(id));
        }
        return String.valueOf(max + 1);
    }

    String url(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    Driver driverByToken(String token) {
        for (Driver d : drivers.values()) {
            if (token != null && token.equals(d.token)) {
                return d;
            }
        }
        return null;
    }

    Driver driverByMobile(String mobile) {
        for (Driver d : drivers.values()) {
            if (d.user_mobile.equals(mobile)) {
                return d;
            }
        }
        return null;
    }

    /** The driver other than `except` whose current truck is truckId, or null. */
    Driver holder(String truckId, String except) {
        for (Driver d : drivers.values()) {
            if (!d.id.equals(except) && d.truck_id.equals(truckId) && !"0".equals(truckId)) {
                return d;
            }
        }
        return null;
    }

    /** The driver's orders, newest first. */
    List<Order> ordersOf(String driverId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (driverId.equals(o.driver_id)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong((Order o) -> o.create_time).reversed());
        return list;
    }

    /** The order the driver is driving to or working on (status 1 or 2), or null. */
    Order activeOrder(String driverId) {
        for (Order o : ordersOf(driverId)) {
            if (o.order_status.equals("1") || o.order_status.equals("2")) {
                return o;
            }
        }
        return null;
    }

    Order orderOf(Driver d, String id) {
        Order o = id == null ? null : orders.get(id);
        return o != null && d != null && d.id.equals(o.driver_id) ? o : null;
    }

    /** Great-circle distance in km between two "lng,lat" points; -1 when either is missing. */
    static double km(String a, String b) {
        try {
            String[] p = a.split(","), q = b.split(",");
            double lat1 = Math.toRadians(Double.parseDouble(p[1])), lat2 = Math.toRadians(Double.parseDouble(q[1]));
            double dLng = Math.toRadians(Double.parseDouble(q[0]) - Double.parseDouble(p[0]));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371.0 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String typeLabel(String type) {
        switch (type) {
            case "1": return "拖车";
            case "2": return "换胎";
            case "3": return "送油";
            case "4": return "搭电";
            case "6": return "送水";
            case "7": return "送钥匙";
            default: return "救援";
        }
    }

    /** The order as the viewer's app reads it: distances from the viewer, elapsed rescue time. */
    JsonObject orderJson(Order o, Driver viewer) {
        JsonObject j = REPLY.toJsonTree(o).getAsJsonObject();
        double away = viewer == null ? -1 : km(viewer.last_point, o.user_point);
        String d = String.format(Locale.ROOT, "%.1f", Math.max(away, 0));
        j.addProperty("distance", d);
        j.addProperty("km", d);
        double tow = km(o.user_point, o.destination_point);
        j.addProperty("gps_km", tow < 0 ? "" : String.format(Locale.ROOT, "%.1f", tow));
        long from = o.start_time > 0 ? o.start_time : o.grab_time;
        long to = o.finish_time > 0 ? o.finish_time : now();
        j.addProperty("times", from > 0 && !o.order_status.startsWith("-") && !o.order_status.equals("0") ? (int) (to - from) : 0);
        Set<String> named = new LinkedHashSet<>();
        for (Photo p : photos) {
            if (p.oid.equals(o.id)) {
                named.add(p.name);
            }
        }
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("oid", o.collection_openid == null ? "0" : o.id);
        withdrawal.addProperty("open_id", o.collection_openid == null ? "" : o.collection_openid);
        j.add("withdrawal_info", withdrawal);
        int required = "1".equals(o.order_type) ? ("1".equals(o.is_accident) ? 5 : 4) : 3;
        j.addProperty("not_uploaded", Math.max(0, required - named.size()));
        return j;
    }

    /** The driver as Get_Userinfo and Driver_Login give it (UserBean.data). */
    JsonObject userJson(Driver d) {
        JsonObject u = new JsonObject();
        Order active = activeOrder(d.id);
        Truck t = trucks.get(d.truck_id);
        u.addProperty("id", active == null ? "0" : active.id);
        u.addProperty("user_id", Integer.parseInt(d.id));
        u.addProperty("true_name", d.true_name);
        u.addProperty("user_mobile", d.user_mobile);
        u.addProperty("company_shortname", d.company_shortname);
        u.addProperty("com_id", d.com_id);
        u.addProperty("head_pic", url(d.head_pic));
        u.addProperty("com_status", d.com_status);
        u.addProperty("is_details", d.is_details);
        u.addProperty("is_open_rescue", d.is_open_rescue);
        u.addProperty("is_show_amount", d.is_show_amount);
        u.addProperty("is_accept", listening.contains(d.id) ? "1" : "0");
        u.addProperty("truck_id", t == null ? "0" : t.truck_id);
        u.addProperty("truck_license_plate", t == null ? "" : t.truck_license_plate);
        u.addProperty("truck_models", t == null ? "" : t.truck_models);
        u.addProperty("truck_tonnage", t == null ? "" : t.truck_tonnage);
        u.addProperty("truck_pic", t == null ? "" : url(t.truck_pic));
        u.addProperty("incomplete", active == null ? "0" : "1");
        u.addProperty("order_status", active == null ? "0" : active.order_status);
        u.addProperty("is_appointment", active == null ? "0" : active.is_appointment);
        int count = 0;
        double sum = 0;
        for (Wallet w : wallet) {
            if (w.driver_id.equals(d.id) && day(w.finish_time).equals(LocalDate.now())) {
                count++;
                sum += w.order_amount;
            }
        }
        u.addProperty("today_orders", String.valueOf(count));
        u.addProperty("today_orders_amount", money(sum));
        return u;
    }

    /** Fee breakdown of an order under the config (the app's CostSpecificationBean.data). */
    JsonObject cost(Order o) {
        boolean tow = "1".equals(o.order_type);
        double km = num(o.driving_km);
        double mileageKm = tow ? Math.max(0, km - config.initiate_km) : 0;
        double basement = "1".equals(o.basement_trailer) ? config.basement_trailer : 0;
        double wheels = "1".equals(o.deputy_wheel) ? o.deputy_wheel_number * config.deputy_wheel : 0;
        double service = tow ? 0 : prices.service_amount;
        double oil = "3".equals(o.order_type) ? num(o.oil_amount) : 0;
        double total = config.initiate_rate + mileageKm * config.amount + basement + wheels + service + oil + num(o.tip);
        JsonObject c = new JsonObject();
        c.addProperty("order_amount", money(total));
        c.addProperty("initiate_rate", money(config.initiate_rate));
        c.addProperty("initiate_km", String.valueOf(config.initiate_km));
        c.addProperty("mileage_km", String.format(Locale.ROOT, "%.1f", mileageKm));
        c.addProperty("mileage_rate", money(mileageKm * config.amount));
        c.addProperty("driving_km", (float) km);
        c.addProperty("all_driving_km", o.all_driving_km);
        c.addProperty("basement_trailer_rate", money(basement));
        c.addProperty("deputy_wheel", "1".equals(o.deputy_wheel) ? o.deputy_wheel_number : 0);
        c.addProperty("deputy_wheel_rate", money(wheels));
        c.addProperty("service_amount", money(service));
        c.addProperty("oil_amount", money(oil));
        c.addProperty("tip", o.tip);
        c.addProperty("cash_amount", o.cash_amount);
        c.addProperty("need_collection", o.need_collection);
        c.addProperty("empty_driving_km", o.empty_driving_km);
        c.addProperty("empty_driving_rate", o.empty_driving_rate);
        c.addProperty("arrive_times", (int) num(o.arrive_times));
        return c;
    }

    /** Gives the order to a driver: it is now on its way (status 1). */
    void assign(Order o, Driver to) {
        o.driver_id = to.id;
        o.order_status = "1";
        o.grab_time = now();
        o.grab_point = to.last_point;
        o.candidates.clear();
    }

    /** Takes the order back from its driver: it waits for a driver again (status 0). */
    void release(Order o) {
        o.driver_id = "0";
        o.order_status = "0";
        o.grab_time = o.start_time = o.arrive_time = 0;
        o.arrive_times = o.arrive_scene_km = o.all_driving_km = "0";
        o.candidates.clear();
        o.track.clear();
    }

    /** Closes an order as finished (status "3", or the seed's 4/5): fee, cash to collect, score, wallet. */
    void finish(Order o, String status) {
        if (o.finish_time == 0) {
            o.finish_time = now();
        }
        o.order_status = status;
        String fee = cost(o).get("order_amount").getAsString();
        boolean cash = !"1".equals(o.pay_type);
        o.order_amount = fee;
        o.order_amount_com = fee;
        o.order_amount_ic = cash ? fee : "0";
        o.cash_amount = cash ? fee : "0";
        if (o.need_collection == null || o.need_collection.isEmpty()) {
            o.need_collection = cash && o.is_pay == 0 ? "1" : "0";
        }
        score(o);
        addWallet(o, num(fee), false);
    }

    /** A driver-cancelled order earns the empty-driving fee for the km driven to the scene. */
    void cancelFee(Order o) {
        double km = num(o.all_driving_km);
        o.empty_driving_km = String.format(Locale.ROOT, "%.1f", km);
        o.empty_driving_rate = money(prices.empty_driving_rate);
        o.order_amount = money(km * prices.empty_driving_rate);
        if (km > 0) {
            addWallet(o, km * prices.empty_driving_rate, true);
        }
    }

    private void addWallet(Order o, double amount, boolean empty) {
        Wallet w = new Wallet();
        w.id = o.id;
        w.driver_id = o.driver_id;
        w.order_amount = (float) amount;
        w.is_empty_driver = empty ? "1" : "0";
        w.finish_time = o.finish_time > 0 ? o.finish_time : o.cancel_time;
        w.order_type = typeLabel(o.order_type);
        w.report_number = "BY" + day(o.create_time).toString().replace("-", "") + o.id;
        wallet.add(w);
    }

    /** Service score from the track (speed and turns), the arrival time, photo offsets and calls. */
    private void score(Order o) {
        Map<String, Integer> rule = new HashMap<>();
        int acceleration = 0, breaking = 0, steering = 0, speeding = 0;
        for (int i = 0; i < o.track.size(); i++) {
            TrackPoint p = o.track.get(i);
            speeding += p.speed > 100 ? 1 : 0;
            if (i > 0) {
                TrackPoint q = o.track.get(i - 1);
                acceleration += p.speed - q.speed > 15 ? 1 : 0;
                breaking += q.speed - p.speed > 15 ? 1 : 0;
                float turn = Math.abs(p.direction - q.direction) % 360;
                steering += Math.min(turn, 360 - turn) > 60 && p.speed > 30 ? 1 : 0;
            }
        }
        int offsetPics = 0;
        for (Photo p : photos) {
            offsetPics += p.oid.equals(o.id) && "1".equals(p.offsets) ? 1 : 0;
        }
        boolean called = false;
        for (Map<String, String> c : calls) {
            called |= o.id.equals(c.get("order_id"));
        }
        rule.put("harsh_acceleration", acceleration);
        rule.put("harsh_breaking", breaking);
        rule.put("harsh_steering", steering);
        rule.put("speeding", speeding);
        rule.put("track_offset_pic", offsetPics);
        rule.put("arrive_scence_in_25min", o.arrive_time - o.grab_time > 1500 ? 1 : 0);
        rule.put("contact_user_in_1min", called ? 0 : 1);
        JsonObject rules = new JsonObject(), detail = new JsonObject();
        int lost = 0;
        for (String key : SCORE_KEYS) {
            int n = rule.getOrDefault(key, 0);
            int points = n * (key.startsWith("harsh") || key.equals("speeding") ? 2 : key.startsWith("arrive") ? 10 : 5);
            rules.addProperty(key, n);
            detail.addProperty(key, String.valueOf(points));
            lost += points;
        }
        o.score = Math.max(0, 100 - lost);
        int below = 0, all = 0;
        for (Order other : orders.values()) {
            if (other.score > 0) {
                all++;
                below += other.score <= o.score ? 1 : 0;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("service_score", String.valueOf(o.score));
        s.addProperty("service_ranking", String.valueOf(all == 0 ? 100 : below * 100 / all));
        s.add("score_rule", rules);
        s.add("score_detail", detail);
        o.service_score = s.toString();
    }

    /** The wallet records of a driver, newest first, as the app's MyWalletsDetail rows. */
    JsonArray walletRows(List<Wallet> records) {
        JsonArray rows = new JsonArray();
        for (Wallet w : records) {
            double dayIncome = 0;
            for (Wallet x : wallet) {
                dayIncome += x.driver_id.equals(w.driver_id) && day(x.finish_time).equals(day(w.finish_time)) ? x.order_amount : 0;
            }
            JsonObject row = REPLY.toJsonTree(w).getAsJsonObject();
            row.addProperty("this_day_income", money(dayIncome));
            rows.add(row);
        }
        return rows;
    }
}
