// Backend replacement (a stand-in for the dispatch service's socket server): the WebSocket peer of
// the app's SocketPositionClient. It greets each connection with "onConnect", answers the frames
// the app sends (position, start_listen, grab_order, arrive_rescuescene, rescue_finish, ...) by
// moving the order's state, and pushes offers and changes to drivers. Frames in are plain JSON;
// frames out are encrypted as util.Security decrypts them.
package banya.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class SocketSide extends WebSocketServer {
    private final StubServer server;
    private final State state;
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    SocketSide(StubServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
        this.state = server.state;
        setReuseAddr(true);
        setConnectionLostTimeout(0);
    }

    void begin() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("socket server did not start");
        }
    }

    static JsonObject frame(String inname, int status, String info, JsonElement data) {
        JsonObject f = new JsonObject();
        f.addProperty("inname", inname);
        f.addProperty("status", status);
        f.addProperty("info", info);
        if (data != null) {
            f.add("data", data);
        }
        return f;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        Map<String, String> query = new HashMap<>();
        if (resource.contains("?")) {
            Multipart.form(resource.substring(resource.indexOf('?') + 1), query);
        }
        synchronized (state) {
            State.Driver d = state.drivers.get(query.getOrDefault("did", query.getOrDefault("user_id", "")));
            if (d == null) {
                d = state.driverByToken(query.getOrDefault("token", query.get("user_token")));
            }
            if (d != null) {
                bind(conn, d.id);
            }
        }
        server.note("socket open " + resource);
        // A short pause, so that the greeting never shares a read with the handshake reply and
        // reaches the client after it has set its string callback.
        server.timer.schedule(() -> send(conn, frame("onConnect", 1, "连接成功", null)), 300, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String id = conn.getAttachment();
        if (id != null) {
            sockets.remove(id, conn);
        }
        server.note("socket closed (driver " + id + ")");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        server.note("socket error: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String inname = str(message, "inname");
            JsonObject d = message.has("data") && message.get("data").isJsonObject() ? message.getAsJsonObject("data") : new JsonObject();
            server.note("socket <- " + inname + " did=" + str(d, "did") + " oid=" + str(d, "oid"));
            synchronized (state) {
                State.Driver driver = state.drivers.get(str(d, "did"));
                if (driver != null) {
                    bind(conn, driver.id);
                }
                answer(conn, inname, d, driver);
            }
        } catch (RuntimeException e) {
            server.note("socket: bad frame " + text + " (" + e + ")");
        }
    }

    private void bind(WebSocket conn, String driverId) {
        conn.setAttachment(driverId);
        sockets.put(driverId, conn);
    }

    private void send(WebSocket conn, JsonObject frame) {
        if (conn.isOpen()) {
            conn.send(Crypto.encrypt(frame.toString()));
            server.note("socket -> " + conn.getAttachment() + ": " + str(frame, "inname") + " " + str(frame, "status") + " " + str(frame, "info"));
        }
    }

    /** Sends a frame to a driver's open socket; false when the driver is not connected. */
    boolean push(String driverId, JsonObject frame) {
        WebSocket conn = driverId == null ? null : sockets.get(driverId);
        if (conn == null || !conn.isOpen()) {
            server.note("socket: driver " + driverId + " not connected, " + str(frame, "inname") + " not delivered");
            return false;
        }
        send(conn, frame);
        return true;
    }

    /** Offers an open order ("listen") to every listening driver who is free; returns who got it. */
    List<String> offer(State.Order o, String except) {
        List<String> sent = new ArrayList<>();
        for (String id : new ArrayList<>(state.listening)) {
            if (!id.equals(except) && offerTo(o, state.drivers.get(id))) {
                sent.add(id);
            }
        }
        server.note("order " + o.id + " offered to drivers " + sent);
        return sent;
    }

    private boolean offerTo(State.Order o, State.Driver d) {
        if (d == null || d.disabled || d.token == null || o.declined.contains(d.id) || state.activeOrder(d.id) != null) {
            return false;
        }
        return push(d.id, frame("listen", 1, "", state.orderJson(o, d)));
    }

    private void answer(WebSocket conn, String inname, JsonObject d, State.Driver driver) {
        String oid = str(d, "oid");
        State.Order order = state.orders.get(oid);
        State.Order mine = state.orderOf(driver, oid);
        switch (inname) {
            case "position":
                position(conn, d, driver, mine);
                break;
            case "position_offline":
                if (mine != null && d.has("point") && d.get("point").isJsonArray()) {
                    for (JsonElement e : d.getAsJsonArray("point")) {
                        track(mine, e.getAsJsonObject());
                    }
                }
                send(conn, frame(inname, 1, "离线位置已接收", null));
                break;
            case "start_listen":
                startListen(conn, d, driver);
                break;
            case "stop_listen":
                if (driver != null) {
                    state.listening.remove(driver.id);
                }
                send(conn, frame(inname, driver == null ? 0 : 1, driver == null ? "账号不存在" : "已停止接单", null));
                break;
            case "push_status":
                server.note("driver " + str(d, "did") + " received the offer of order " + oid);
                break;
            case "grab_order":
                grab(conn, driver, order);
                break;
            case "grab_re_request":
                send(conn, mine != null ? frame(inname, 1, "抢单成功", null) : frame(inname, -2, "订单已被其他司机抢走", null));
                break;
            case "driver_no_grab":
                if (order != null && driver != null && !order.declined.contains(driver.id)) {
                    order.declined.add(driver.id);
                }
                break;
            case "cancel_grab_order":
                if (order != null && driver != null && order.candidates.remove(driver.id)) {
                    send(conn, frame(inname, 1, "取消成功", null));
                } else if (mine != null && mine.order_status.equals("1") && mine.arrive_time == 0) {
                    state.release(mine);
                    mine.declined.add(driver.id);
                    send(conn, frame(inname, 1, "取消成功", null));
                    offer(mine, driver.id);
                } else {
                    send(conn, frame(inname, 0, "取消失败", null));
                }
                break;
            case "arrive_rescuescene":
                arrive(conn, d, mine);
                break;
            case "rescue_finish":
                finish(conn, d, mine);
                break;
            case "driving_km":
                if (mine != null) {
                    mine.all_driving_km = str(d, "all_driving_km");
                }
                break;
            case "now_start":
                if (mine != null && mine.is_appointment.equals("1") && mine.order_status.equals("1")) {
                    mine.is_start = "1";
                    mine.start_time = State.now();
                    send(conn, frame(inname, 1, "请尽快前往救援现场", null));
                } else {
                    send(conn, frame(inname, 0, "订单不存在或已开始", null));
                }
                break;
            case "rescuing":
                send(conn, mine == null ? frame(inname, 0, "订单不存在", null) : frame(inname, 1, "", state.orderJson(mine, driver)));
                break;
            case "replenish_destination":
            case "cancel_order":
                server.note("customer of order " + oid + " told: " + inname + " by driver " + str(d, "did"));
                break;
            case "handle":
            case "receipt":
                break;
            default:
                server.note("socket: unknown inname " + inname);
        }
    }

    private void position(WebSocket conn, JsonObject d, State.Driver driver, State.Order mine) {
        int status = 1;
        String info = "";
        JsonObject data = new JsonObject();
        if (driver == null) {
            status = -1;
            info = "账号不存在";
        } else if (driver.disabled) {
            status = -2;
            info = "您已被停用";
        } else if (driver.token == null) {
            status = -3;
            info = "您的账号已退出，请重新登录";
        } else {
            driver.last_point = str(d, "point");
            if (!str(d, "city").isEmpty()) {
                driver.city = str(d, "city");
            }
            if (mine != null && (mine.order_status.equals("1") || mine.order_status.equals("2"))) {
                track(mine, d);
            }
            String today = LocalDate.now().toString();
            if (!today.equals(driver.onlineDay)) {
                driver.online_seconds = 0;
                driver.onlineDay = today;
            }
            long nowMillis = System.currentTimeMillis();
            if (state.listening.contains(driver.id) && driver.lastPositionMillis > 0) {
                driver.online_seconds += (int) Math.min(60, (nowMillis - driver.lastPositionMillis) / 1000);
            }
            driver.lastPositionMillis = nowMillis;
            State.Driver holder = state.holder(str(d, "truck_id"), driver.id);
            if (str(d, "is_listen").equals("1") && holder != null) {
                status = -4;
                info = "您当前车辆已被" + holder.true_name + "占用";
            }
            data.addProperty("user_attendance_time", driver.online_seconds);
        }
        send(conn, frame("position", status, info, data));
    }

    private void track(State.Order o, JsonObject p) {
        State.TrackPoint t = new State.TrackPoint();
        t.point = str(p, "point");
        t.flag = str(p, "flag");
        t.speed = (float) State.num(str(p, "speed"));
        t.direction = (float) State.num(str(p, "direction"));
        t.time = str(p, "time").isEmpty() ? State.now() : (long) State.num(str(p, "time"));
        o.track.add(t);
    }

    private void startListen(WebSocket conn, JsonObject d, State.Driver driver) {
        String truckId = str(d, "change_truck_id").isEmpty() ? str(d, "truck_id") : str(d, "change_truck_id");
        State.Driver holder = state.holder(truckId, driver == null ? "" : driver.id);
        JsonObject data = d.deepCopy();
        int status = 1;
        String info = "开始接单";
        if (driver == null || driver.token == null) {
            status = -5;
            info = "您的账号已退出，请重新登录";
        } else if (driver.disabled) {
            status = -5;
            info = "您已被停用";
        } else if (!state.trucks.containsKey(truckId)) {
            status = 0;
            info = "请先选择车辆";
        } else if (holder != null) {
            status = -4;
            info = "您当前车辆已被占用";
            data.addProperty("true_name", holder.true_name);
            data.addProperty("mobile_num", holder.user_mobile);
        } else if (driver.is_open_rescue.equals("0")) {
            status = 0;
            info = "您暂无接单权限";
        }
        send(conn, frame("start_listen", status, info, data));
        if (status == 1) {
            driver.truck_id = truckId;
            if (!str(d, "city").isEmpty()) {
                driver.city = str(d, "city");
            }
            state.listening.add(driver.id);
            for (State.Order o : state.orders.values()) {
                if (o.order_status.equals("0") && o.driver_id.equals("0")) {
                    offerTo(o, driver);
                }
            }
        }
    }

    private void grab(WebSocket conn, State.Driver driver, State.Order o) {
        if (driver == null || o == null) {
            send(conn, frame("grab_order", 0, "订单不存在", null));
        } else if (o.order_status.startsWith("-")) {
            send(conn, frame("grab_order", 0, "订单已取消", null));
        } else if (o.driver_id.equals(driver.id)) {
            send(conn, frame("grab_order", 2, "抢单成功", null));
        } else if (!o.driver_id.equals("0")) {
            send(conn, frame("grab_order", -2, "手慢了，订单已被其他司机抢走", null));
        } else {
            if (!o.candidates.contains(driver.id)) {
                o.candidates.add(driver.id);
            }
            send(conn, frame("grab_order", 1, "正在为您抢单", null));
            if (o.candidates.size() == 1) {
                String id = o.id;
                server.timer.schedule(() -> draw(id), state.grabDrawMillis, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** After the grab window: the order goes to the candidate nearest to the customer. */
    private void draw(String oid) {
        synchronized (state) {
            State.Order o = state.orders.get(oid);
            if (o == null || !o.driver_id.equals("0") || o.order_status.startsWith("-")) {
                return;
            }
            State.Driver best = null;
            double bestKm = Double.MAX_VALUE;
            for (String id : o.candidates) {
                State.Driver c = state.drivers.get(id);
                double km = c == null ? -1 : State.km(c.last_point, o.user_point);
                km = km < 0 ? Double.MAX_VALUE / 2 : km;
                if (c != null && c.token != null && (best == null || km < bestKm)) {
                    best = c;
                    bestKm = km;
                }
            }
            if (best == null) {
                return;
            }
            List<String> grabbed = new ArrayList<>(o.candidates);
            state.assign(o, best);
            JsonObject data = new JsonObject();
            data.addProperty("oid", o.id);
            for (String id : grabbed) {
                push(id, id.equals(best.id) ? frame("grab_order", 2, "抢单成功", data) : frame("grab_order", -2, "手慢了，订单已被其他司机抢走", data));
            }
            server.note("order " + o.id + " given to driver " + best.id + " (nearest of " + grabbed + ")");
        }
    }

    private void arrive(WebSocket conn, JsonObject d, State.Order mine) {
        if (mine != null && mine.order_status.equals("1")) {
            mine.order_status = "2";
            mine.arrive_time = State.now();
            mine.arrive_times = String.valueOf(mine.arrive_time - (mine.start_time > 0 ? mine.start_time : mine.grab_time));
            mine.arrive_scene_km = str(d, "arrive_scene_km");
            mine.all_driving_km = mine.arrive_scene_km;
            double gps = State.km(mine.grab_point, mine.user_point);
            mine.arrive_scene_gps_km = gps < 0 ? "" : String.format(Locale.ROOT, "%.1f", gps);
        }
        boolean ok = mine != null && !mine.order_status.startsWith("-") && !mine.order_status.equals("1");
        send(conn, frame("arrive_rescuescene", ok ? 1 : 0, ok ? "已到达救援现场" : "订单不存在或已取消", null));
    }

    private void finish(WebSocket conn, JsonObject d, State.Order mine) {
        String status = mine == null ? "" : mine.order_status;
        if (mine == null || status.startsWith("-")) {
            send(conn, frame("rescue_finish", 0, "订单不存在或已取消", null));
        } else if (status.equals("3") || status.equals("4") || status.equals("5")) {
            send(conn, frame("rescue_finish", 1, "救援已完成", null));
        } else if (!status.equals("2")) {
            send(conn, frame("rescue_finish", 0, "请先确认到达救援现场", null));
        } else if (mine.order_type.equals("1") && mine.destination_point.isEmpty()) {
            send(conn, frame("rescue_finish", -2, "请补充拖车目的地", null));
        } else {
            if (d.has("driving_km")) {
                mine.driving_km = str(d, "driving_km");
                mine.basement_trailer = str(d, "basement_trailer");
                mine.deputy_wheel = str(d, "deputy_wheel");
                mine.deputy_wheel_number = (int) State.num(str(d, "deputy_wheel_number"));
            }
            state.finish(mine, "3");
            send(conn, frame("rescue_finish", 1, "救援完成", null));
        }
    }
}
