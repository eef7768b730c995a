// Backend replacement (a stand-in for the dispatch service's servers): answers every HTTP endpoint
// the app calls, routed by path whatever the host, from the in-memory State. Each request's
// `secret` is checked and each reply is encrypted as util.Security decrypts it. The /stub/ routes
// play the customer and the dispatcher (plain JSON, no secret) and serve images, photos and the
// update package. The socket side is SocketSide. Run: StubServer.start(httpPort, socketPort), or
// main [httpPort [socketPort]] (defaults 8700 and 9443).
package banya.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    interface Route {
        JsonObject answer(Req r);
    }

    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, State.Upload> files = new LinkedHashMap<>();
        State.Driver d;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int number(String key, int otherwise) {
            int n = (int) State.num(get(key));
            return n > 0 ? n : otherwise;
        }
    }

    private static final ThreadFactory DAEMONS = r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    };
    private static final Set<String> KEPT = Set.of("id", "driver_id", "order_status", "new_id");
    private static final Map<String, String> ALIASES = Map.of("remark", "description", "address", "user_address", "mobile", "mobile_num");
    private static final String KICKED = "您的账号已在其他设备登录，如有疑问请联系客服012345678900";

    public final State state;
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMONS);
    private final HttpServer http;
    private final SocketSide socket;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private final AtomicInteger photoSeq = new AtomicInteger();
    private byte[] png;

    private StubServer(int httpPort, int socketPort) throws IOException {
        state = State.seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(DAEMONS));
        socket = new SocketSide(this, socketPort);
        routes();
    }

    public static StubServer start(int httpPort, int socketPort) {
        try {
            StubServer s = new StubServer(httpPort, socketPort);
            s.http.start();
            s.socket.begin();
            s.state.base = s.httpBase();
            s.note("listening on " + s.httpBase() + " and socket " + s.socketUri());
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getPort();
    }

    public String httpBase() {
        return "http://127.0.0.1:" + httpPort();
    }

    public String socketUri() {
        return "http://127.0.0.1:" + socketPort() + "/";
    }

    public void stop() {
        http.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        timer.shutdownNow();
    }

    public List<String> log() {
        return log;
    }

    void note(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8700, args.length > 1 ? Integer.parseInt(args[1]) : 9443);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Req r = request(ex);
            if (path.startsWith("/stub/")) {
                stub(ex, path.substring(6), r);
                return;
            }
            if (path.startsWith("/sns/")) {
                weChat(ex, path, r);
                return;
            }
            Route route = routes.get(key(path));
            if (route == null) {
                note(ex.getRequestMethod() + " " + path + " -> no such endpoint");
                respond(ex, 404, "text/plain; charset=UTF-8", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            if (!Crypto.secretOk(r.p)) {
                reply = reply(0, "secret error", null);
                note(path + ": secret error (wrong or missing secret)");
            } else {
                synchronized (state) {
                    reply = route.answer(r);
                }
            }
            Map<String, String> shown = new LinkedHashMap<>(r.p);
            shown.remove("common");
            shown.remove("secret");
            note(ex.getRequestMethod() + " " + path + " " + shown + (r.files.isEmpty() ? "" : " files " + r.files.keySet())
                    + " -> " + reply.get("status") + " " + SocketSide.str(reply, "info"));
            respond(ex, 200, "text/plain; charset=UTF-8", Crypto.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            note(path + ": failed " + e);
            respond(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        Multipart.form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, ex.getRequestHeaders().getFirst("Content-Type"), r.p, r.files);
        } else if (type.contains("json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                r.p.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            Multipart.form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String key(String path) {
        String p = path.toLowerCase();
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    static JsonObject reply(int status, String info, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("info", info);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static JsonObject total(JsonObject reply, int total) {
        reply.addProperty("total", total);
        return reply;
    }

    private static JsonObject object(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private void on(String path, Route route) {
        routes.put(key(path), route);
    }

    /** An endpoint that needs `user_token`: an unknown token gets -11 (log in again). */
    private void auth(String path, Route route) {
        on(path, r -> {
            r.d = state.driverByToken(r.get("user_token"));
            return r.d == null ? reply(-11, "请重新登录", null) : route.answer(r);
        });
    }

    // ---------------------------------------------------------------- the app's endpoints

    private void routes() {
        on("/Apiv/System/getAdLaunch", r -> {
            JsonArray ads = new JsonArray();
            for (JsonObject ad : state.ads) {
                if (SocketSide.str(ad, "utype").equals(r.get("utype"))) {
                    JsonObject a = ad.deepCopy();
                    a.addProperty("img_url", state.url(SocketSide.str(a, "img_url")));
                    ads.add(a);
                }
            }
            return total(reply(ads.size() > 0 ? 1 : 0, ads.size() > 0 ? "请求成功" : "暂无广告", ads), ads.size());
        });
        on("/Apiv/System/addAdLog", r -> {
            for (JsonObject ad : state.ads) {
                if (SocketSide.str(ad, "id").equals(r.get("id"))) {
                    state.adClicks.add(record(r, "id", "event_type"));
                    return reply(1, "请求成功", null);
                }
            }
            return reply(0, "广告不存在", null);
        });
        on("/Api/System/Get_Version", r -> {
            JsonObject v = State.SEED.toJsonTree(state.version).getAsJsonObject();
            Matcher ver = Pattern.compile("\"ver\":\"([^\"]*)\"").matcher(r.get("common"));
            v.addProperty("has_update", newer(state.version.version_subject, ver.find() ? ver.group(1) : "") ? 1 : 0);
            v.addProperty("version_file_apk", state.url(state.version.version_file_apk));
            v.addProperty("file_size", String.format(Locale.ROOT, "%.2f", apk().length / 1048576.0));
            return reply(1, "请求成功", v);
        });
        on("/Apiv/System/System_Config", r -> total(reply(1, "请求成功", State.SEED.toJsonTree(state.config)), 0));
        on("/Api/Login/new_send_code", r -> {
            String phone = r.get("user_mobile");
            if (!phone.matches("1\\d{10}")) {
                return reply(-1, "请输入正确的手机号", null);
            }
            if (state.driverByMobile(phone) == null) {
                return reply(-1, "该手机号未注册为救援司机", null);
            }
            Long sent = state.smsSentAt.get(phone);
            if (sent != null && System.currentTimeMillis() - sent < 60000 && state.smsCodes.containsKey(phone)) {
                return reply(0, "验证码已发送，请查看短信", null);
            }
            String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
            state.smsCodes.put(phone, code);
            state.smsSentAt.put(phone, System.currentTimeMillis());
            note("SMS code for " + phone + ": " + code);
            return reply(1, "发送成功", null);
        });
        on("/Api/Login/Driver_Login", r -> {
            State.Driver d = state.driverByMobile(r.get("user_mobile"));
            if (d == null) {
                return reply(-1, "该手机号未注册为救援司机", null);
            }
            if (!r.get("code").equals(state.smsCodes.get(d.user_mobile))) {
                return reply(-1, "验证码错误", null);
            }
            if (d.disabled) {
                return reply(-10, "您已被停用", null);
            }
            state.smsCodes.remove(d.user_mobile);
            d.token = UUID.randomUUID().toString().replace("-", "");
            if (!r.get("point").isEmpty()) {
                d.last_point = r.get("point");
            }
            JsonObject reply = reply(1, "登录成功", state.userJson(d));
            reply.addProperty("user_token", d.token);
            return reply;
        });
        auth("/Api/Login/Get_Userinfo", r -> {
            if (r.d.disabled) {
                return reply(-10, "您已被停用", null);
            }
            if (r.get("point").matches("0(\\.0*)?,0(\\.0*)?")) {
                return reply(-6, "未获取到您的位置，请开启定位", null);
            }
            if (!r.get("point").isEmpty()) {
                r.d.last_point = r.get("point");
            }
            JsonObject reply = reply(1, "请求成功", state.userJson(r.d));
            reply.addProperty("user_token", r.d.token);
            return reply;
        });
        auth("/Api/Login/Alias", r -> {
            r.d.alias = r.get("Android_Alias");
            r.d.jpush_id = r.get("Android_Jpushid");
            return reply(1, "设置成功", null);
        });
        auth("/Api/Login/Login_Out", r -> {
            r.d.token = null;
            state.listening.remove(r.d.id);
            return reply(1, "退出成功", null);
        });
        auth("/Api/MyAccount/Feedback", r -> {
            if (r.get("content").trim().isEmpty()) {
                return reply(0, "请输入您的宝贵建议", null);
            }
            state.feedback.add(record(r, "content", "feedbacktype"));
            return reply(1, "提交成功", null);
        });
        auth("/Apiv/Driver/receiveDriverLog", r -> {
            if (r.files.isEmpty()) {
                return reply(0, "没有日志文件", null);
            }
            State.Upload file = r.files.values().iterator().next();
            file.driver_id = r.d.id;
            file.label = r.get("log_name");
            state.logs.add(file);
            return reply(1, "上传成功", null);
        });
        auth("/Apiv/Driver/getUnCollection", r -> {
            JsonArray ids = new JsonArray();
            for (State.Order o : state.ordersOf(r.d.id)) {
                if ("1".equals(o.need_collection) && o.is_pay == 0 && o.finish_time > 0) {
                    ids.add(object("id", o.id));
                }
            }
            return total(reply(1, "请求成功", ids.size() == 0 ? null : ids), ids.size());
        });
        auth("/Apiv/Driver/RescueOrder_Details", r -> {
            State.Order o = state.orders.get(r.get("id"));
            boolean open = o != null && o.driver_id.equals("0") && o.order_status.equals("0");
            if (o == null || !(open || o.driver_id.equals(r.d.id))) {
                return reply(0, "订单不存在", null);
            }
            return reply(1, "请求成功", state.orderJson(o, r.d));
        });
        auth("/Apiv/Driver/My_RescueOrder_List", r -> {
            List<State.Order> all = state.ordersOf(r.d.id);
            if (all.isEmpty()) {
                return total(reply(0, "暂无救援订单", null), 0);
            }
            int limit = r.number("limit", 10), from = (r.number("page", 1) - 1) * limit;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + limit); i++) {
                rows.add(state.orderJson(all.get(i), r.d));
            }
            return total(reply(1, "请求成功", rows), rows.size());
        });
        auth("/Api/Init/Tel", r -> {
            state.calls.add(record(r, "to_user_id", "tel", "type", "order_id", "node"));
            return reply(1, "请求成功", null);
        });
        auth("/Apiv/Driver/getOffsetsKm", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null) {
                return reply(0, "订单不存在", null);
            }
            double km = State.km(r.get("point"), o.user_point);
            JsonObject data = new JsonObject();
            data.addProperty("offsets_km", km > state.config.arrive_distance ? Math.round(km * 100) / 100f : 0f);
            return reply(1, "请求成功", data);
        });
        auth("/Apiv/Driver/Replenish_Destination", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null || !(o.order_status.equals("1") || o.order_status.equals("2"))) {
                return reply(0, "订单状态已改变，无法补充目的地", null);
            }
            o.s_province = r.get("s_province");
            o.s_city = r.get("s_city");
            o.s_county = r.get("s_county");
            o.s_poi_name = r.get("s_poi_name");
            o.destination = r.get("destination");
            o.destination_point = r.get("destination_point");
            note("customer of order " + o.id + " told: tow destination " + o.s_county + o.destination + o.s_poi_name);
            return reply(1, "添加成功", state.orderJson(o, r.d));
        });
        auth("/Apiv/Driver/hasDestination", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null) {
                return reply(0, "订单不存在", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", o.destination_point.isEmpty() ? 0 : 1);
            return reply(1, "请求成功", data);
        });
        auth("/Apiv/Driver/Upload_Rescue_Pic", this::uploadPhoto);
        auth("/Apiv/Driver/Show_Rescue_Pic", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null) {
                return reply(0, "订单不存在", null);
            }
            JsonArray pics = new JsonArray();
            for (State.Photo p : state.photos) {
                if (p.oid.equals(o.id)) {
                    JsonObject pic = object("name", p.field, "path", state.url("/stub/photo/" + p.id), "address", p.position,
                            "offsets", p.offsets, "offsets_km", p.offsets_km, "oid", p.oid);
                    pic.addProperty("key", p.key);
                    pic.addProperty("create_time", p.create_time);
                    pics.add(pic);
                }
            }
            JsonObject data = new JsonObject();
            data.add("order_info", object("basement_trailer", o.basement_trailer, "basement_trailer_rate", State.money(state.config.basement_trailer),
                    "deputy_wheel", String.valueOf("1".equals(o.deputy_wheel) ? o.deputy_wheel_number : 0),
                    "deputy_wheel_rate", State.money(state.config.deputy_wheel)));
            data.add("orders_attachment", pics);
            return total(reply(1, "请求成功", data), pics.size());
        });
        auth("/Apiv/Driver/Amount_Info", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null) {
                return reply(0, "订单不存在", null);
            }
            JsonObject cost = state.cost(o);
            if (o.finish_time > 0 || o.order_status.startsWith("-")) {
                cost.addProperty("order_amount", o.order_amount);
            }
            return reply(1, "请求成功", cost);
        });
        auth("/Apiv/Driver/Confirm_Collection", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null || !"1".equals(o.need_collection) || o.is_pay == 1) {
                return reply(0, "该订单无需收款", null);
            }
            o.is_pay = 1;
            o.need_collection = "0";
            return reply(1, "确认收款成功", null);
        });
        auth("/Apiv/Driver/getRedBag", r -> {
            State.Order o = state.orderOf(r.d, r.get("oid"));
            if (o == null || !r.get("driver_id").equals(r.d.id) || o.finish_time == 0 || o.red_bag_paid || state.prices.red_bag.isEmpty()) {
                return reply(0, "暂无抽奖机会", null);
            }
            if (o.red_bag == null) {
                o.red_bag = random.nextInt(state.prices.red_bag.size());
            }
            JsonObject data = new JsonObject();
            data.addProperty("yes", o.red_bag);
            data.add("all", State.SEED.toJsonTree(state.prices.red_bag));
            return reply(1, "恭喜您获得一次抽奖机会", data);
        });
        auth("/Apiv/Driver/transfer", r -> {
            State.Order o = state.orderOf(r.d, r.get("oid"));
            if (o == null || o.red_bag == null || o.red_bag_paid || o.red_bag != (int) State.num(r.get("rid")) || r.get("openid").isEmpty()) {
                return reply(0, "红包已领取或不存在", null);
            }
            o.red_bag_paid = true;
            Map<String, String> t = record(r, "oid", "openid", "rid");
            t.put("amount", state.prices.red_bag.get(o.red_bag));
            state.transfers.add(t);
            return reply(1, "红包已发放至微信零钱", null);
        });
        auth("/Apiv/Driver/Apply_Online_Collection", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null || !"1".equals(o.bill_type) || !"1".equals(o.pay_type) || !"0".equals(o.balance_status)) {
                return reply(0, "该订单不能申请在线收款", null);
            }
            if (r.get("openid").isEmpty()) {
                return reply(0, "微信授权失败，请重试", null);
            }
            if (o.collection_openid != null) {
                return reply(0, "在线支付申请中", null);
            }
            o.collection_openid = r.get("openid");
            return reply(1, "申请成功，等待客户在线支付", null);
        });
        auth("/Apiv/Driver/Cancel_Order", this::cancelOrder);
        auth("/Apiv/Driver/Driving_Track", r -> {
            State.Order o = state.orderOf(r.d, r.get("id"));
            if (o == null) {
                return reply(0, "订单不存在", null);
            }
            JsonObject data = object("grab_point", o.grab_point, "user_point", o.user_point, "destination_point", o.destination_point,
                    "order_type", o.order_type, "is_appointment", o.is_appointment);
            data.addProperty("grab_time", o.grab_time);
            data.addProperty("start_time", o.start_time);
            data.addProperty("arrive_time", o.arrive_time);
            data.addProperty("arrive_times", (int) State.num(o.arrive_times));
            data.addProperty("finish_time", o.finish_time);
            data.addProperty("all_times", o.finish_time > 0 ? o.finish_time - o.grab_time : 0);
            data.addProperty("trailer_times", o.finish_time > 0 && o.arrive_time > 0 ? o.finish_time - o.arrive_time : 0);
            JsonArray track = new JsonArray();
            for (State.TrackPoint p : o.track) {
                track.add(object("point_str", p.point));
            }
            data.add("track_list", track);
            return total(reply(1, "请求成功", data), track.size());
        });
        auth("/Apiv/Driver/Wallet", r -> {
            String month = r.get("month").isEmpty() ? YearMonth.now().toString() : r.get("month");
            return walletPage(r, w -> YearMonth.from(State.day(w.finish_time)).toString().equals(month), month);
        });
        auth("/Api/MyAccount/Wallet", r -> {
            String month = YearMonth.now().toString();
            if (!r.p.containsKey("page")) {
                JsonObject totals = walletPage(r, w -> false, month).getAsJsonObject("data");
                totals.remove("list");
                return reply(1, "请求成功", totals);
            }
            return walletPage(r, w -> !r.get("type").equals("2") || YearMonth.from(State.day(w.finish_time)).toString().equals(month), month);
        });
        auth("/Apiv/MoreService/getMoreCategoryList", r -> more("0"));
        auth("/Apiv/MoreService/getMoreList", r -> more(String.valueOf(r.number("cat_id", 0))));
        auth("/Api/With/change_truck", r -> {
            JsonArray list = new JsonArray();
            for (State.Truck t : state.trucks.values()) {
                if (t.com_id.equals(r.d.com_id)) {
                    JsonObject truck = State.SEED.toJsonTree(t).getAsJsonObject();
                    truck.addProperty("truck_pic", state.url(t.truck_pic));
                    list.add(truck);
                }
            }
            return list.size() == 0 ? reply(0, "请在管理端添加救援车辆", null) : reply(1, "请求成功", list);
        });
        auth("/Api/MyAccount/Change", r -> {
            State.Truck t = state.trucks.get(r.get("change_truck_id"));
            if (t == null || !t.com_id.equals(r.d.com_id)) {
                return reply(0, "车辆不存在", null);
            }
            State.Driver holder = state.holder(t.truck_id, r.d.id);
            if (holder != null) {
                return reply(-2, "该车辆已被占用", object("true_name", holder.true_name, "mobile_num", holder.user_mobile));
            }
            r.d.truck_id = t.truck_id;
            return reply(1, "切换成功", null);
        });
    }

    /** A stored record of the request: the driver, the time and the named params. */
    private static Map<String, String> record(Req r, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("driver_id", r.d == null ? "" : r.d.id);
        m.put("time", String.valueOf(State.now()));
        for (String k : keys) {
            m.put(k, r.get(k));
        }
        return m;
    }

    /** True when version a is above version b, comparing the dotted numbers. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? (int) State.num(x[i]) : 0, v = i < y.length ? (int) State.num(y[i]) : 0;
            if (u != v) {
                return u > v;
            }
        }
        return false;
    }

    private JsonObject uploadPhoto(Req r) {
        State.Order o = state.orderOf(r.d, r.get("id"));
        if (o == null) {
            return reply(0, "订单不存在", null);
        }
        if (r.files.isEmpty()) {
            return reply(0, "请上传照片", null);
        }
        State.Upload file = r.files.values().iterator().next();
        State.Photo p = new State.Photo();
        p.id = String.valueOf(photoSeq.incrementAndGet());
        p.oid = o.id;
        p.name = r.get("name");
        p.key = (int) State.num(r.get("key"));
        p.field = file.field;
        p.filename = file.filename;
        p.bytes = file.bytes;
        p.create_time = State.now();
        p.position = r.p.containsKey(file.field + "_position") ? r.get(file.field + "_position") : r.get(file.field);
        double km = State.km(p.position, o.order_type.equals("1") && p.field.equals("arrive") ? o.destination_point : o.user_point);
        p.offsets = km > state.config.arrive_distance ? "1" : "0";
        p.offsets_km = String.format(Locale.ROOT, "%.1f", Math.max(km, 0));
        state.photos.removeIf(old -> old.oid.equals(p.oid) && old.name.equals(p.name) && old.key == p.key);
        state.photos.add(p);
        return reply(1, "上传成功", object("oid", p.oid, "offsets", p.offsets, "offsets_km", p.offsets_km, "key", r.get("key"), "name", p.name));
    }

    /**
     * The driver's cancel: the driver keeps a cancelled record (a new id, earning the empty-driving
     * fee) and the customer's order goes back to waiting and is offered to the other drivers.
     */
    private JsonObject cancelOrder(Req r) {
        State.Order o = state.orderOf(r.d, r.get("id"));
        if (o == null || !(o.order_status.equals("1") || o.order_status.equals("2"))) {
            return reply(0, "订单状态已改变，无法取消", null);
        }
        if (r.get("cancel_reason").isEmpty()) {
            return reply(0, "请选择取消原因", null);
        }
        State.Order record = State.SEED.fromJson(State.SEED.toJsonTree(o), State.Order.class);
        record.id = state.nextOrderId();
        record.order_status = "-2";
        record.cancel_reason = r.get("cancel_reason");
        record.cancel_time = State.now();
        state.orders.put(record.id, record);
        state.cancelFee(record);
        State.Upload plate = r.files.get("user_truck_num");
        if (plate != null) {
            State.Photo p = new State.Photo();
            p.id = String.valueOf(photoSeq.incrementAndGet());
            p.oid = record.id;
            p.name = p.field = "user_truck_num";
            p.filename = plate.filename;
            p.bytes = plate.bytes;
            p.create_time = State.now();
            p.offsets = "0";
            p.offsets_km = "0";
            state.photos.add(p);
        }
        state.release(o);
        o.declined.add(r.d.id);
        socket.offer(o, r.d.id);
        return reply(1, "取消成功", object("id", record.id, "order_status", record.order_status));
    }

    private JsonObject walletPage(Req r, Predicate<State.Wallet> shown, String month) {
        List<State.Wallet> mine = new ArrayList<>(), list = new ArrayList<>();
        double all = 0, inMonth = 0;
        for (State.Wallet w : state.wallet) {
            if (w.driver_id.equals(r.d.id)) {
                mine.add(w);
                all += w.order_amount;
                inMonth += YearMonth.from(State.day(w.finish_time)).toString().equals(month) ? w.order_amount : 0;
            }
        }
        mine.sort((a, b) -> Long.compare(b.finish_time, a.finish_time));
        mine.removeIf(shown.negate());
        int limit = r.number("limit", 10), from = (r.number("page", 1) - 1) * limit;
        list.addAll(mine.subList(Math.min(from, mine.size()), Math.min(from + limit, mine.size())));
        JsonObject data = object("this_month_income", State.money(inMonth), "income_sum", State.money(all));
        data.add("list", state.walletRows(list));
        return total(reply(1, "请求成功", data), list.size());
    }

    private JsonObject more(String catId) {
        JsonArray list = new JsonArray();
        for (JsonObject m : state.more) {
            if (SocketSide.str(m, "cat_id").equals(catId)) {
                JsonObject item = m.deepCopy();
                item.addProperty("img_url", state.url(SocketSide.str(m, "img_url")));
                list.add(item);
            }
        }
        return total(reply(list.size() > 0 ? 1 : 0, list.size() > 0 ? "请求成功" : "暂无数据", list), list.size());
    }

    /**
     * WeChat's sign-in API (the app's token exchange comes here under banya.server): a code that
     * WeChat gave out (State.wxCodes, filled by the host playing WeChat) is exchanged once for the
     * user's openid; plain JSON, as WeChat answers.
     */
    private void weChat(HttpExchange ex, String path, Req r) throws IOException {
        String openid;
        synchronized (state) {
            // Only the code is checked here, and appid, secret and grant_type are ignored.
            // WeChat's oauth2/access_token endpoint rejects a wrong appid or secret with error
            // codes of its own. Any other /sns/ path, such as sns/userinfo or
            // sns/oauth2/refresh_token, also gets the invalid-code error here, although WeChat
            // serves those paths.
            openid = path.equals("/sns/oauth2/access_token") ? state.wxCodes.remove(r.get("code")) : null;
        }
        JsonObject reply = new JsonObject();
        if (openid == null) {
            reply.addProperty("errcode", 40029);
            reply.addProperty("errmsg", "invalid code");
        } else {
            // WeChat's success reply also carries a refresh_token, which this reply lacks. The
            // scope is always snsapi_userinfo here, whereas WeChat reports the scope the code was
            // granted for.
            reply.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", openid);
            reply.addProperty("scope", "snsapi_userinfo");
        }
        note("GET " + path + " code=" + r.get("code") + " -> " + reply);
        respond(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- customer and dispatcher

    private void stub(HttpExchange ex, String route, Req r) throws IOException {
        if (route.startsWith("img/")) {
            respond(ex, 200, "image/png", png());
            return;
        }
        if (route.startsWith("apk/")) {
            respond(ex, 200, "application/vnd.android.package-archive", apk());
            return;
        }
        if (route.startsWith("photo/")) {
            State.Photo found = null;
            synchronized (state) {
                for (State.Photo p : state.photos) {
                    found = p.id.equals(route.substring(6)) ? p : found;
                }
            }
            if (found == null) {
                respond(ex, 404, "text/plain", new byte[0]);
            } else {
                respond(ex, 200, "image/png", found.bytes);
            }
            return;
        }
        JsonObject reply;
        synchronized (state) {
            reply = key(route).equals("order") ? newOrder(r) : key(route).equals("event") ? event(r) : reply(0, "no such stub route", null);
        }
        note("stub " + route + " " + r.p + " -> " + reply.get("status") + " " + SocketSide.str(reply, "info"));
        respond(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The customer asks for help: a new order, offered ("listen") to the listening drivers. */
    private JsonObject newOrder(Req r) {
        State.Order o = state.newOrder(new JsonObject());
        o.id = state.nextOrderId();
        o.create_time = State.now();
        if (r.p.containsKey("type")) {
            r.p.put("order_type", r.get("type"));
        }
        apply(o, r);
        if (r.get("dispatcher").equals("1")) {
            o.true_name = state.prices.dispatcher_name;
            o.push_type = "2";
        }
        if (r.number("appointment", 0) > 0) {
            o.is_appointment = "1";
            o.use_time = State.now() + r.number("appointment", 0);
            o.appointment_time = String.valueOf(o.use_time);
        }
        state.orders.put(o.id, o);
        JsonObject reply = reply(1, "订单已创建", state.orderJson(o, null));
        reply.add("offered_to", State.SEED.toJsonTree(socket.offer(o, null)));
        return reply;
    }

    /** Copies request params onto same-named order fields; lng/lat and dest_lng/dest_lat set the points. */
    private void apply(State.Order o, Req r) {
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            String name = ALIASES.getOrDefault(e.getKey(), e.getKey());
            try {
                Field f = State.Order.class.getField(name);
                if (f.getType() == String.class && !KEPT.contains(name)) {
                    f.set(o, e.getValue());
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // not an order field (oid, did, lng, ...)
            }
        }
        if (r.p.containsKey("lng") && r.p.containsKey("lat")) {
            o.user_point = r.get("lng") + "," + r.get("lat");
        }
        if (r.p.containsKey("dest_lng") && r.p.containsKey("dest_lat")) {
            o.destination_point = r.get("dest_lng") + "," + r.get("dest_lat");
        }
    }

    /** A change made on the server side: the order moves and its driver gets the frame. */
    private JsonObject event(Req r) {
        String type = r.get("type");
        State.Order o = state.orders.get(r.get("oid"));
        if (type.equals("login_out")) {
            State.Driver who = state.drivers.get(r.get("did"));
            if (who == null) {
                return reply(0, "司机不存在", null);
            }
            who.token = null;
            state.listening.remove(who.id);
            return sent(socket.push(who.id, SocketSide.frame("login_out", 1, KICKED, null)));
        }
        if (o == null) {
            return reply(0, "订单不存在", null);
        }
        State.Driver driver = state.drivers.get(o.driver_id);
        State.Driver to = state.drivers.get(r.get("did"));
        String inname = type;
        String info = "";
        JsonElement data = null;
        switch (type) {
            case "service_change_rescueorder":
            case "user_replenish_destination":
                apply(o, r);
                data = state.orderJson(o, driver);
                info = type.startsWith("user") ? "用户已补充目的地" : "客服已修改订单信息";
                break;
            case "dispatch_other":
                if (driver == null) {
                    return reply(0, "订单未分配司机", null);
                }
                state.release(o);
                o.declined.add(driver.id);
                info = "该订单已被客服改派给其他司机";
                data = object("oid", o.id);
                if (to != null) {
                    state.assign(o, to);
                    socket.push(to.id, SocketSide.frame("listen", 1, "", state.orderJson(o, to)));
                } else {
                    socket.offer(o, driver.id);
                }
                break;
            case "booking":
                if (driver == null) {
                    return reply(0, "订单未分配司机", null);
                }
                long time = r.number("booking_time", 0) > 0 ? r.number("booking_time", 0) : State.now() + 7200;
                String mode = r.get("booking_mode").isEmpty() ? "2" : r.get("booking_mode");
                o.is_appointment = "1";
                o.use_time = time;
                o.appointment_time = String.valueOf(time);
                state.release(o);
                info = "该订单已转为预约单";
                data = object("oid", o.id, "booking_time", String.valueOf(time), "booking_mode", mode);
                break;
            case "service_cancel_order":
            case "cancel_order":
                if (!(o.order_status.equals("0") || o.order_status.equals("1") || o.order_status.equals("2"))) {
                    return reply(0, "订单已结束，无法取消", null);
                }
                boolean byUser = type.equals("cancel_order");
                o.order_status = byUser ? "-1" : "-3";
                o.cancel_time = State.now();
                o.cancel_reason = r.get("reason").isEmpty() ? (byUser ? "用户取消" : "客服取消") : r.get("reason");
                info = byUser ? "用户已取消订单" : "客服已取消该订单";
                data = object("oid", o.id, "cancel_reason", o.cancel_reason, "user_mobile", o.mobile_num);
                break;
            case "boss_dispatch_to_driver":
                if (to == null) {
                    return reply(0, "司机不存在", null);
                }
                state.assign(o, to);
                driver = to;
                info = "您有新的调度订单";
                data = state.orderJson(o, to);
                break;
            case "rescuing":
                data = state.orderJson(o, driver);
                break;
            case "update_price":
            case "add_money":
                String amount = State.money(State.num(r.get("amount")));
                o.order_amount = amount;
                if (!"1".equals(o.pay_type)) {
                    o.order_amount_ic = o.cash_amount = amount;
                    o.need_collection = o.is_pay == 0 ? "1" : "0";
                }
                inname = "update_price";
                info = "用户已修改订单金额";
                data = object("order_amount_user", amount);
                break;
            default:
                return reply(0, "未知事件 " + type, null);
        }
        return sent(driver != null && socket.push(driver.id, SocketSide.frame(inname, 1, info, data)));
    }

    private static JsonObject sent(boolean delivered) {
        JsonObject reply = reply(1, delivered ? "已推送给司机" : "已处理，司机不在线", null);
        reply.addProperty("delivered", delivered);
        return reply;
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xFF8A00));
            g.fillRect(0, 0, 360, 640);
            g.setColor(Color.WHITE);
            g.fillOval(80, 220, 200, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    private byte[] apk() {
        return ("banya driver " + state.version.version_subject).getBytes(StandardCharsets.UTF_8);
    }
}
