// Stand-in for the app's server (not the real one, which can't be had): a small replacement on 127.0.0.1 that
// answers the app's requests to http://203.0.113.10:802/ (sent here through the JVM's http.proxyHost/proxyPort)
// in the app's protocol (Keys parameter, DESede, Base64), with in-memory state from the seed data in stubs/seed,
// placeholder pictures, the web pages, and the drivers' actions (driverGrab ..., /driver/...). It calls no other address.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.jpush.android.api.JPushInterface;

import stubserver.State.City;
import stubserver.State.Coupon;
import stubserver.State.Detail;
import stubserver.State.Driver;
import stubserver.State.Order;
import stubserver.State.Price;
import stubserver.State.Recharge;
import stubserver.State.Route;
import stubserver.State.User;
import stubserver.State.Van;

public class ReplacementServer {

    private static final String KEY = "REPLACE_WITH_24_BYTE_KEY", IV = "YOUR_IV8";
    private static final String API = "index.php/Api/", WEB = "index.php/Api/Web/";
    private static final int PAGE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ReplacementServer current;

    // State, readable by tests. Users by mobile; orders by orderid; recharge orders by order number.
    private final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Recharge> recharges = new LinkedHashMap<>();
    /** goodspay enquiries: the request's parameters. */
    public final List<Map<String, String>> enquiries = new ArrayList<>();
    public final List<City> cities;
    public final List<Van> vans;
    public final List<Driver> drivers;

    private final File seed;
    private final JsonObject config;
    private final JsonArray furniture;
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Api> api = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private int seq = 1000;

    private interface Api {
        Map<String, Object> call(P p) throws Exception;
    }

    /** Request parameters: missing ones read as "" / 0. */
    private static class P extends HashMap<String, String> {
        String s(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            String v = s(k).trim();
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        }

        double d(String k) {
            String v = s(k).trim();
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    // ---------------------------------------------------------------- public API

    /** Starts a fresh server on 127.0.0.1:port (0 = a free port), stopping the previous one. */
    public static synchronized ReplacementServer start(int port) {
        if (current != null) current.stop();
        try {
            ReplacementServer s = new ReplacementServer(new File("stubs/seed"));
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            current = s;
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        synchronized (ReplacementServer.class) {
            if (current == this) current = null;
        }
    }

    /** The payment service reports a paid recharge order: credits the user's balance once. */
    public static boolean rechargePaid(String orderNo) {
        ReplacementServer s = current;
        synchronized (s) {
            Recharge r = s.recharges.get(orderNo);
            if (r == null || r.paid) return false;
            r.paid = true;
            User u = s.usersById.get(r.userid);
            u.balance += r.money;
            s.detail(u, r.money, "充值");
            return true;
        }
    }

    /** The last verification code sent to this mobile and not yet used, or null (the SMS the phone gets). */
    public static String issuedCode(String mobile) {
        ReplacementServer s = current;
        synchronized (s) {
            return s.codes.get(mobile);
        }
    }

    public User user(String mobile) {
        synchronized (this) {
            return users.get(mobile);
        }
    }

    public Order order(String orderid) {
        synchronized (this) {
            return orders.get(orderid);
        }
    }

    // Drivers' actions (what the drivers' program would do). Each answers whether the order moved.

    /** A driver grabs a dispatching order (status 0); the user is pushed "grab", or assigned if aotoselect was asked. */
    public static boolean driverGrab(String orderid, String driverid) {
        ReplacementServer s = current;
        synchronized (s) {
            Order o = s.orders.get(orderid);
            Driver d = s.driver(driverid);
            if (o == null || d == null || o.checkinfo != 0) return false;
            if (!o.grabbed.contains(driverid)) o.grabbed.add(driverid);
            push(o, "grab");
            if (o.autoSelect) s.assign(o, d);
            return true;
        }
    }

    /** The driver is assigned to a dispatching order (as choosedriver does): status 1, the user is pushed "chosen". */
    public static boolean driverChoose(String orderid, String driverid) {
        ReplacementServer s = current;
        synchronized (s) {
            Order o = s.orders.get(orderid);
            Driver d = s.driver(driverid);
            if (o == null || d == null || o.checkinfo != 0) return false;
            s.assign(o, d);
            return true;
        }
    }

    /** The driver sets off with the goods of an order paid at dispatch: 2 -> 3. */
    public static boolean driverDepart(String orderid) {
        return current.move(orderid, 2, 3);
    }

    /** The driver arrives at the destination: 3 -> 4. */
    public static boolean driverArrive(String orderid) {
        return current.move(orderid, 3, 4);
    }

    /** Starts the server on the port given (default 0) and prints the port. */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
    }

    // ---------------------------------------------------------------- seed and HTTP

    private ReplacementServer(File seed) throws IOException {
        this.seed = seed;
        cities = read("cities.json", new TypeToken<List<City>>() { });
        vans = read("vans.json", new TypeToken<List<Van>>() { });
        drivers = read("drivers.json", new TypeToken<List<Driver>>() { });
        config = read("config.json", new TypeToken<JsonObject>() { });
        furniture = read("furniture.json", new TypeToken<JsonArray>() { });
        for (Driver d : drivers) d.ratings = d.number;
        routes();
    }

    private <T> T read(String name, TypeToken<T> type) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(new File(seed, name).toPath()), StandardCharsets.UTF_8),
                type.getType());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = URLDecoder.decode(uri.getRawPath() == null ? "" : uri.getRawPath(), "UTF-8").replaceFirst("^/+", "");
            P p = new P();
            form(uri.getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            }
            Api a = api.get(path.startsWith(API) ? path.substring(API.length()) : "");
            if (a != null) {
                reply(ex, 200, "text/plain; charset=UTF-8", encrypt(GSON.toJson(call(a, p))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(WEB) && new File(seed, "web/" + path.substring(WEB.length()) + ".html").isFile()) {
                String html = page(path.substring(WEB.length()), p.get("goodid"));
                reply(ex, html == null ? 404 : 200, "text/html; charset=UTF-8", (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("Uploads/")) {
                byte[] up;
                synchronized (this) {
                    up = uploads.get(path);
                }
                // Any Uploads path that was not uploaded here still answers 200 with a generated
                // square tinted by the path's hash, where a real file server would answer that the
                // file is missing.
                reply(ex, 200, up != null ? "image/jpeg" : "image/png", up != null ? up : png(path.hashCode()));
            } else if (path.startsWith("driver/")) {
                String text = driverHttp(path.substring(7), p);
                reply(ex, text == null ? 404 : 200, "text/plain; charset=UTF-8", (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String text, P p) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Merges the decrypted Keys object into the plain parameters and runs the handler; a bad request answers message 0. */
    private synchronized Map<String, Object> call(Api a, P p) {
        try {
            String keys = p.remove("Keys");
            if (keys != null && !keys.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(decrypt(keys)).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return a.call(p);
        } catch (Exception e) {
            return msg(0);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** Base64 of DESede/CBC cipher text of the UTF-8 text. */
    private static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String base64) throws Exception {
        byte[] b = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(b), StandardCharsets.UTF_8);
    }

    private String page(String name, String goodid) throws IOException {
        String html = new String(Files.readAllBytes(new File(seed, "web/" + name + ".html").toPath()), StandardCharsets.UTF_8);
        if (goodid == null) return html;
        JsonObject good = good(goodid);
        if (good == null) return null;
        for (Map.Entry<String, JsonElement> e : good.entrySet()) html = html.replace("{" + e.getKey() + "}", e.getValue().getAsString());
        return html;
    }

    /** A solid colour square PNG (64 x 64, RGB) as the placeholder picture. */
    static byte[] png(int rgb) throws IOException {
        int n = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < n; y++) {
                z.write(0);
                for (int x = 0; x < n; x++) {
                    z.write(0x40 | (rgb >> 16) & 0xbf);
                    z.write(0x40 | (rgb >> 8) & 0xbf);
                    z.write(0x40 | rgb & 0xbf);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** /driver/{grab,choose,depart,arrive}?orderid=..&driverid=.. and /driver/orders (a person trying the app). */
    private String driverHttp(String action, P p) {
        String o = p.s("orderid"), d = p.s("driverid");
        boolean done;
        switch (action) {
            case "grab": done = driverGrab(o, d); break;
            case "choose": done = driverChoose(o, d); break;
            case "depart": done = driverDepart(o); break;
            case "arrive": done = driverArrive(o); break;
            case "orders":
                synchronized (this) {
                    List<Object> list = new ArrayList<>();
                    for (Order x : orders.values()) {
                        list.add(obj("orderid", x.orderid, "userid", x.userid, "checkinfo", x.checkinfo,
                                "driverid", str(x.driverid), "grabbed", x.grabbed, "start", addr(x.addresses.get(0), "address")));
                    }
                    return GSON.toJson(list);
                }
            default: return null;
        }
        Order x = order(o);
        return (done ? "ok" : "refused") + (x == null ? "" : " checkinfo=" + x.checkinfo) + "\n";
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> msg(int code, Object... kv) {
        Map<String, Object> m = obj("message", code);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        return msg(1, kv);
    }

    /** A page of the list: "list", "ispage" (1 = another page), "nextpage". */
    private static Map<String, Object> paged(List<?> all, int page, Object... kv) {
        page = Math.max(page, 1);
        int from = Math.min((page - 1) * PAGE, all.size()), to = Math.min(page * PAGE, all.size());
        boolean more = to < all.size();
        Map<String, Object> m = ok(kv);
        m.put("ispage", more ? 1 : 0);
        m.put("nextpage", more ? page + 1 : 0);
        m.put("list", new ArrayList<>(all.subList(from, to)));
        return m;
    }

    /** Money as text: "45", "57.5", "0". */
    static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static boolean same(String a, String b) {
        return !a.isEmpty() && a.equalsIgnoreCase(b);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String cfg(String k) {
        return config.get(k).getAsString();
    }

    private static void push(Order o, String type) {
        // The message goes straight to the JPush stub's deliver in this same process, not through
        // JPush's push service.
        JPushInterface.deliver(o.userid, "{\"type\":\"" + type + "\",\"orderid\":\"" + o.orderid + "\"}");
    }

    private User user(P p) {
        return usersById.get(p.s("userid"));
    }

    /** The order named by orderid, when it belongs to the userid sent (sendorder sends none). */
    private Order order(P p) {
        Order o = orders.get(p.s("orderid"));
        return o == null || o.deleted || (p.containsKey("userid") && !o.userid.equals(p.s("userid"))) ? null : o;
    }

    private Driver driver(String id) {
        for (Driver d : drivers) if (d.driverid.equals(id)) return d;
        return null;
    }

    private Van van(String id) {
        for (Van v : vans) if (v.id.equals(id)) return v;
        return null;
    }

    /** The city by areaid; "" gives the first seed city. */
    private City city(String areaid) {
        if (areaid.isEmpty()) return cities.get(0);
        for (City c : cities) if (c.areaid.equals(areaid)) return c;
        return null;
    }

    private City cityName(String name) {
        String n = name.trim().replaceAll("市$", "");
        for (City c : cities) if (!n.isEmpty() && c.classname.replaceAll("市$", "").equals(n)) return c;
        return null;
    }

    private City nearestCity(double[] pt) {
        City best = cities.get(0);
        for (City c : cities) if (pt != null && km(pt, c.lat, c.lng) < km(pt, best.lat, best.lng)) best = c;
        return best;
    }

    /** "lat,lng" or null. */
    private static double[] point(String s) {
        String[] a = s.split(",");
        try {
            return a.length == 2 ? new double[]{Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(double[] p, double lat, double lng) {
        double dLat = Math.toRadians(lat - p[0]), dLng = Math.toRadians(lng - p[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private List<Driver> near(double[] pt) {
        List<Driver> list = new ArrayList<>();
        for (Driver d : drivers) if (km(pt, d.lat, d.lng) <= 30) list.add(d);
        return list;
    }

    private void issue(String mobile) {
        // The six-digit code is only stored for this mobile and no SMS is sent, so tests and the
        // person trying the app read it through issuedCode.
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
    }

    /** Whether the code is the one last sent to this mobile; a matching code is used up. */
    private boolean spend(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    private void detail(User u, double amount, String type) {
        Detail d = new Detail();
        d.acount = (amount > 0 ? "+" : "") + fmt(amount);
        d.type = type;
        d.posttime = now();
        u.details.add(0, d);
    }

    private List<Coupon> usable(User u) {
        String today = LocalDate.now().toString();
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (!c.used && c.startime.compareTo(today) <= 0 && c.endtime.compareTo(today) >= 0) list.add(c);
        }
        return list;
    }

    private Coupon coupon(User u, String startime, String endtime, String account) {
        Coupon c = new Coupon();
        c.id = next();
        c.account = account;
        c.startime = startime;
        c.endtime = endtime;
        u.coupons.add(c);
        return c;
    }

    /** Takes account + tip from the balance; false when it is short. */
    private boolean charge(User u, Order o) {
        double total = o.account + o.tip;
        if (u.balance + 1e-9 < total) return false;
        u.balance -= total;
        detail(u, -total, "订单支付");
        o.paid = true;
        return true;
    }

    private void assign(Order o, Driver d) {
        o.driverid = d.driverid;
        o.checkinfo = 1;
        push(o, "chosen");
    }

    private synchronized boolean move(String orderid, int from, int to) {
        Order o = orders.get(orderid);
        if (o == null || o.checkinfo != from) return false;
        o.checkinfo = to;
        return true;
    }

    /** Addresses from the app's JSON array text, each with address, name, mobile, point. */
    private static List<Map<String, String>> addresses(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : new String[]{"address", "name", "mobile", "point"}) {
                m.put(k, a.has(k) && !a.get(k).isJsonNull() ? a.get(k).getAsString() : "");
            }
            list.add(m);
        }
        return list;
    }

    private static String addr(Map<String, String> a, String k) {
        return a == null ? "" : a.get(k);
    }

    private JsonObject good(String id) {
        for (JsonElement top : furniture) {
            for (JsonElement sub : top.getAsJsonObject().getAsJsonArray("children")) {
                for (JsonElement g : sub.getAsJsonObject().getAsJsonArray("goods")) {
                    if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<Object> pick(JsonArray items, String... keys) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : items) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : keys) m.put(k, e.getAsJsonObject().get(k).getAsString());
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> driverInfo(Driver d) {
        City c = city(d.areaid);
        return obj("driverid", d.driverid, "avatar", d.avatar, "name", d.name, "star", Math.round(d.star * 10) / 10.0,
                "isfreemove", d.isfreemove, "point", d.point(), "number", String.valueOf(d.number), "mobile", d.mobile,
                "license", d.license, "city", c == null ? "" : c.classname);
    }

    /** The fields orderlist and orderinfo share. */
    private Map<String, Object> orderInfo(Order o) {
        Driver d = o.driverid == null ? null : driver(o.driverid);
        Van v = van(o.cid);
        return obj("orderid", o.orderid, "avatar", d == null ? "" : d.avatar, "name", d == null ? "" : d.name,
                "mobile", d == null ? "" : d.mobile, "license", d == null ? "" : d.license,
                "datetype", o.datetype == 1 ? "立即用车" : "预约用车",
                "posttime", o.datetime.isEmpty() ? o.posttime : o.datetime, "checkinfo", o.checkinfo,
                "account", fmt(o.account + o.tip), "cid", o.cid, "cname", v.cartype, "cartype", v.cartype,
                "ismove", o.ismove, "isbackorder", o.isbackorder, "isbackmoney", o.isbackmoney, "backmoney", o.backmoney,
                "addresslist", o.addresses);
    }

    private Map<String, Object> routeSaved(P p, Route r) {
        List<Map<String, String>> list = addresses(p.s("content"));
        if (p.s("title").trim().isEmpty() || list.isEmpty()) return msg(0);
        r.title = p.s("title").trim();
        r.addresses = list;
        user(p).routes.put(r.id, r);
        return ok();
    }

    // ---------------------------------------------------------------- the endpoints (api.md §1, §2)

    private void routes() {
        // --- user, codes, pay password, bank card (§1.1-1.11, §2.1, §2.7)
        api.put("User/getCode", p -> {
            if (p.s("mobile").trim().isEmpty()) return msg(0);
            issue(p.s("mobile").trim());
            return ok();
        });
        api.put("User/login", p -> {
            String mobile = p.s("mobile").trim();
            if (mobile.isEmpty()) return msg(0);
            if (!spend(mobile, p.s("code"))) return msg(2);
            User u = users.get(mobile);
            if (u == null) {
                u = new User();
                u.userid = next();
                u.mobile = mobile;
                for (JsonElement e : config.getAsJsonArray("newUserCoupons")) {
                    JsonObject c = e.getAsJsonObject();
                    coupon(u, c.get("startime").getAsString(), c.get("endtime").getAsString(), c.get("account").getAsString());
                }
                users.put(mobile, u);
                usersById.put(u.userid, u);
            }
            return ok("userid", u.userid);
        });
        api.put("User/fgetpaypwd", p -> {
            User u = user(p);
            if (u == null) return msg(0);
            if (!u.mobile.equals(p.s("mobile").trim())) return msg(2);
            issue(u.mobile);
            return ok();
        });
        api.put("User/setpaypwd", p -> {
            User u = user(p);
            if (u == null || p.s("paypwd").isEmpty()) return msg(0);
            if (!spend(u.mobile, p.s("code"))) return msg(2);
            u.paypwd = p.s("paypwd");
            return ok();
        });
        api.put("User/checkoldpaypwd", p -> {
            User u = user(p);
            return u != null && same(u.paypwd, p.s("oldpaypwd")) ? ok() : msg(0);
        });
        api.put("User/paypwdupdate", p -> {
            User u = user(p);
            if (u == null || p.s("newpaypwd").isEmpty()) return msg(0);
            if (!same(u.paypwd, p.s("oldpaypwd"))) return msg(2);
            if (same(u.paypwd, p.s("newpaypwd"))) return msg(3);
            u.paypwd = p.s("newpaypwd");
            return ok();
        });
        api.put("User/banktype", p -> ok("list", config.getAsJsonArray("banks")));
        api.put("User/bankadd", p -> {
            User u = user(p);
            if (u == null) return msg(0);
            if (u.card != null) return msg(2);
            State.Card c = new State.Card();
            c.name = p.s("name").trim();
            c.bankcard = p.s("bankcard").replace(" ", "");
            c.banktype = p.s("banktype");
            c.mobile = p.s("mobile").trim();
            if (c.name.isEmpty() || c.bankcard.length() < 4 || c.banktype.isEmpty() || p.s("paypwd").isEmpty()) return msg(0);
            if (!spend(c.mobile, p.s("code"))) return msg(3);
            u.card = c;
            u.paypwd = p.s("paypwd");
            return ok();
        });
        api.put("User/bankdelete", p -> {
            User u = user(p);
            if (u == null || u.card == null) return msg(0);
            if (!same(u.paypwd, p.s("password"))) return msg(2);
            u.card = null;
            return ok();
        });
        api.put("User/chargeinfo", p -> {
            User u = user(p);
            if (u == null) return msg(0);
            if (u.card == null) return ok("type", 0, "banktype", "", "number", "");
            String n = u.card.bankcard;
            return ok("type", 1, "banktype", u.card.banktype, "number", n.substring(n.length() - 4));
        });
        api.put("User/charged", p -> {
            User u = user(p);
            if (u == null || !(p.d("money") > 0)) return msg(0);
            Recharge r = new Recharge();
            r.orderNo = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next();
            r.userid = u.userid;
            r.money = p.d("money");
            recharges.put(r.orderNo, r);
            return ok("ordernumber", r.orderNo);
        });
        // --- my page, avatar, balance, coupons, points (§1.12-1.17, §2.3)
        api.put("User/my", p -> {
            User u = user(p);
            if (u == null) return ok("picurl", "", "mobile", "", "balance", "", "coupon_unmber", "", "integral", "", "telephone", cfg("telephone"));
            return ok("picurl", u.picurl, "mobile", u.mobile, "balance", String.format("%.2f", u.balance),
                    "coupon_unmber", String.valueOf(usable(u).size()), "integral", String.valueOf(u.integral), "telephone", cfg("telephone"));
        });
        api.put("User/useravatar", p -> {
            User u = user(p);
            byte[] pic = Base64.getMimeDecoder().decode(p.s("picurl").replace(' ', '+'));
            if (u == null || pic.length == 0) return msg(0);
            u.picurl = "Uploads/avatar/" + u.userid + "_" + next() + ".jpg";
            uploads.put(u.picurl, pic);
            return ok();
        });
        api.put("User/balancedetail", p -> {
            User u = user(p);
            Map<String, Object> m = paged(u == null ? new ArrayList<Detail>() : u.details, p.i("page"));
            m.put("message", u == null ? 0 : 1);
            m.put("account", String.format("%.2f", u == null ? 0 : u.balance));
            return m;
        });
        api.put("User/mycoupon", p -> {
            User u = user(p);
            if (u == null) return msg(0);
            List<Object> list = new ArrayList<>();
            for (Coupon c : usable(u)) list.add(obj("id", c.id, "startime", c.startime, "endtime", c.endtime, "account", c.account));
            return paged(list, p.i("page"));
        });
        api.put("User/myintegral", p -> {
            User u = user(p);
            if (u == null) return msg(0);
            return ok("number", u.integral, "money", config.get("money").getAsInt(), "integral", config.get("integral").getAsInt(),
                    "list", config.getAsJsonArray("offers"));
        });
        api.put("User/exchangecoupon", p -> {
            User u = user(p);
            if (u == null) return msg(0);
            for (JsonElement e : config.getAsJsonArray("offers")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.get("id").getAsString().equals(p.s("counponid"))) continue;
                int cost = o.get("integral").getAsInt();
                if (u.integral < cost) return msg(2);
                u.integral -= cost;
                coupon(u, o.get("startime").getAsString(), o.get("endtime").getAsString(), o.get("money").getAsString());
                return ok();
            }
            return msg(0);
        });
        api.put("User/activitylist", p -> ok("list", config.getAsJsonArray("activities")));
        // --- cities, vans, standards, furniture (§1.18-1.24, §2.2, §2.8)
        api.put("Goods/city", p -> {
            List<Object> list = new ArrayList<>();
            for (City c : cities) list.add(obj("areaid", c.areaid, "classname", c.classname));
            return ok("list", list);
        });
        api.put("Goods/cityforid", p -> {
            City c = cityName(p.s("city"));
            return c == null ? msg(0) : ok("cityid", c.areaid);
        });
        api.put("Goods/index", p -> {
            City c = city(p.s("areaid"));
            if (c == null) return msg(0);
            List<Object> list = new ArrayList<>();
            for (Van v : vans) {
                Price pr = v.prices.get(c.areaid);
                if (pr != null) {
                    list.add(obj("id", v.id, "picurl", v.picurl, "cartype", v.cartype, "price", pr.price, "unit", pr.unit,
                            "load", v.load, "long", v.length, "wide", v.wide, "high", v.high, "cost", pr.cost));
                }
            }
            int number = 0;
            for (Driver d : drivers) if (d.areaid.equals(c.areaid)) number++;
            return ok("number", number, "list", list);
        });
        api.put("User/standardchach", p -> {
            City c = city(p.s("areaid"));
            if (c == null) return msg(0);
            List<Object> list = new ArrayList<>();
            for (Van v : vans) {
                Price pr = v.prices.get(c.areaid);
                if (pr != null) list.add(obj("title", v.cartype, "price", pr.price, "costs", pr.cost));
            }
            return ok("list", list, "addlist", config.getAsJsonArray("addlist"), "infolist", config.getAsJsonArray("infolist"));
        });
        api.put("Goods/hometype", p -> {
            if (p.s("typeid").isEmpty()) return ok("list", pick(furniture, "title", "typeid", "picurl"));
            for (JsonElement top : furniture) {
                if (top.getAsJsonObject().get("typeid").getAsString().equals(p.s("typeid"))) {
                    return ok("list", pick(top.getAsJsonObject().getAsJsonArray("children"), "title", "typeid", "picurl"));
                }
            }
            return msg(0);
        });
        api.put("Goods/goodslist", p -> {
            for (JsonElement top : furniture) {
                for (JsonElement sub : top.getAsJsonObject().getAsJsonArray("children")) {
                    if (sub.getAsJsonObject().get("typeid").getAsString().equals(p.s("typeid"))) {
                        return paged(pick(sub.getAsJsonObject().getAsJsonArray("goods"), "title", "id", "picurl"), p.i("page"));
                    }
                }
            }
            return msg(0);
        });
        api.put("Goods/goodspay", p -> {
            if (user(p) == null || good(p.s("goodid")) == null || p.s("name").trim().isEmpty()
                    || p.s("mobile").trim().isEmpty() || p.s("address").trim().isEmpty()) return msg(0);
            enquiries.add(new LinkedHashMap<>(p));
            return ok();
        });
        // --- ordering (§1.25-1.28, §2.3)
        api.put("Order/orderdoneinfo", p -> ok("web_myselftmove", cfg("web_myselftmove"), "web_drivermove", cfg("web_drivermove"),
                "web_backinfo", cfg("web_backinfo")));
        api.put("Order/pointmoney", p -> {
            City c = city(p.s("cityid"));
            Van v = van(p.s("cid"));
            Price pr = c == null || v == null ? null : v.prices.get(c.areaid);
            if (pr == null || p.s("juli").isEmpty()) return msg(0);
            double km = p.d("juli") / 1000;
            double fare = Double.parseDouble(pr.price) + Math.max(0, km - Double.parseDouble(pr.unit)) * Double.parseDouble(pr.cost);
            fare = Double.parseDouble(fmt(fare));
            Coupon best = null;
            User u = user(p);
            for (Coupon k : u == null ? new ArrayList<Coupon>() : usable(u)) {
                if (best == null || Double.parseDouble(k.account) > Double.parseDouble(best.account)) best = k;
            }
            if (best == null) return ok("account", fmt(fare), "couponmoney", "0", "couponid", "");
            return ok("account", fmt(Math.max(0, fare - Double.parseDouble(best.account))), "couponmoney", best.account, "couponid", best.id);
        });
        api.put("Order/isbalance", p -> {
            User u = user(p);
            if (u == null || p.s("account").isEmpty()) return msg(0);
            return msg(u.balance + 1e-9 >= p.d("account") ? 1 : 2);
        });
        api.put("Order/ordercommit", p -> {
            User u = user(p);
            Van v = van(p.s("cid"));
            List<Map<String, String>> list = addresses(p.s("address"));
            Order o = new Order();
            o.account = p.d("account");
            o.tip = p.d("tip");
            o.payttime = p.i("payttime");
            o.paytype = p.i("paytype");
            if (u == null || v == null || list.size() < 2 || o.account < 0 || o.tip < 0
                    || (o.payttime != 1 && o.payttime != 2) || (o.paytype != 1 && o.paytype != 2)) return msg(0);
            if (o.paytype == 1 && u.balance + 1e-9 < o.account + o.tip) return msg(0);
            if (!p.s("couponid").isEmpty()) {
                Coupon c = null;
                for (Coupon k : usable(u)) if (k.id.equals(p.s("couponid"))) c = k;
                if (c == null) return msg(0);
                c.used = true;
                o.couponid = c.id;
                o.couponmoney = Double.parseDouble(c.account);
            }
            o.orderid = next();
            o.userid = u.userid;
            o.cid = v.id;
            o.addresses = list;
            o.areaid = nearestCity(point(list.get(0).get("point"))).areaid;
            o.datetype = p.i("datetype") == 0 ? 1 : p.i("datetype");
            o.datetime = p.s("datetime");
            o.posttime = now();
            o.saycontent = p.s("saycontent");
            o.backmoney = p.s("backmoney");
            o.ismove = p.i("ismove");
            o.isbackorder = p.i("isbackorder");
            o.isbackmoney = p.i("isbackmoney");
            orders.put(o.orderid, o);
            return ok("orderid", o.orderid);
        });
        // --- drivers (§1.29-1.32, §1.48, §1.49, §2.5)
        api.put("Order/choosedriverinfo", p -> {
            Order o = order(p);
            if (o == null) return msg(0);
            List<Object> list = new ArrayList<>();
            for (String id : o.grabbed) list.add(driverInfo(driver(id)));
            return ok("list", list);
        });
        api.put("Order/choosedriver", p -> {
            Order o = order(p);
            Driver d = driver(p.s("driverid"));
            if (o == null || d == null || o.checkinfo != 0) return msg(0);
            assign(o, d);
            return ok();
        });
        api.put("Order/aotoselect", p -> {
            Order o = order(p);
            if (o == null || o.checkinfo != 0) return msg(0);
            if (o.grabbed.isEmpty()) o.autoSelect = true;
            else assign(o, driver(o.grabbed.get(0)));
            return ok();
        });
        api.put("Order/orderchoosed", p -> {
            Order o = order(p);
            if (o == null || o.driverid == null) return msg(0);
            Map<String, Object> m = driverInfo(driver(o.driverid));
            m.put("message", 1);
            return m;
        });
        api.put("Order/nearcartime", p -> {
            double[] pt = point(p.s("point"));
            if (pt == null) return msg(0);
            List<Object> list = new ArrayList<>();
            for (Driver d : near(pt)) list.add(obj("point", d.point()));
            return ok("list", list);
        });
        api.put("Order/userordering", p -> {
            Order o = orders.get(p.s("orderid"));
            double[] pt = point(p.s("point"));
            List<Driver> ds = new ArrayList<>();
            if (o != null && o.driverid != null) ds.add(driver(o.driverid));
            else if (pt != null) ds = near(pt);
            else return msg(0);
            List<Object> list = new ArrayList<>();
            for (Driver d : ds) list.add(obj("id", d.driverid, "point", d.point()));
            return ok("list", list);
        });
        // --- the order's life cycle (§1.33-1.40, §2.4)
        api.put("Order/ordercancel", p -> {
            Order o = order(p);
            if (o == null || (o.checkinfo != 0 && o.checkinfo != 1)) return msg(0);
            o.checkinfo = -10;
            for (Coupon c : usersById.get(o.userid).coupons) if (c.id.equals(o.couponid)) c.used = false;
            return ok();
        });
        api.put("Order/userorderdelete", p -> {
            Order o = order(p);
            if (o == null || o.checkinfo != -10) return msg(0);
            o.deleted = true;
            return ok();
        });
        api.put("Order/sendorder", p -> {
            Order o = order(p);
            if (o == null || o.checkinfo != 1) return msg(0);
            if (o.payttime == 1) {
                if (o.paytype == 1 && !charge(usersById.get(o.userid), o)) return msg(0);
                o.paid = true;
                o.checkinfo = 2;
            } else {
                o.checkinfo = 3;
            }
            return ok();
        });
        api.put("Order/confirmorder", p -> {
            Order o = order(p);
            if (o == null || (o.checkinfo != 3 && o.checkinfo != 4)) return msg(0);
            o.checkinfo = 5;
            return ok();
        });
        api.put("Order/orderpay", p -> {
            Order o = order(p);
            if (o == null || o.checkinfo != 5) return msg(0);
            User u = usersById.get(o.userid);
            if (!o.paid && o.paytype == 1 && !charge(u, o)) return msg(0);
            o.paid = true;
            o.checkinfo = 10;
            u.integral += (int) ((o.account + o.tip) / config.get("money").getAsInt()) * config.get("integral").getAsInt();
            driver(o.driverid).number++;
            return ok();
        });
        api.put("Order/evaluateadd", p -> {
            Order o = order(p);
            int star = p.i("star");
            if (o == null || o.checkinfo != 10 || star < 1 || star > 5) return msg(0);
            o.star = star;
            o.content = p.s("content").trim();
            o.checkinfo = 20;
            Driver d = driver(o.driverid);
            d.star = (d.star * d.ratings + star) / (d.ratings + 1);
            d.ratings++;
            return ok();
        });
        api.put("Order/orderinfo", p -> {
            Order o = order(p);
            if (o == null) return msg(0);
            Map<String, Object> m = orderInfo(o);
            m.put("message", 1);
            return m;
        });
        api.put("Order/orderlist", p -> {
            User u = user(p);
            if (u == null) return paged(new ArrayList<>(), 1); // logged out: no orders
            List<Object> list = new ArrayList<>();
            for (Order o : orders.values()) if (o.userid.equals(u.userid) && !o.deleted) list.add(0, orderInfo(o));
            return paged(list, p.i("page"));
        });
        // --- saved routes (§1.41-1.45, §2.6)
        api.put("User/addressadd", p -> {
            if (user(p) == null) return msg(0);
            Route r = new Route();
            r.id = next();
            return routeSaved(p, r);
        });
        api.put("User/addressupdate", p -> {
            User u = user(p);
            Route r = u == null ? null : u.routes.get(p.s("id"));
            return r == null ? msg(0) : routeSaved(p, r);
        });
        api.put("User/addressinfo", p -> {
            User u = user(p);
            Route r = u == null ? null : u.routes.get(p.s("id"));
            return r == null ? msg(0) : ok("list", r.addresses);
        });
        api.put("User/addressdelete", p -> {
            User u = user(p);
            return u == null || u.routes.remove(p.s("addressid")) == null ? msg(0) : ok();
        });
        api.put("User/addressmylist", p -> {
            User u = user(p);
            if (u == null) return msg(0);
            List<Object> list = new ArrayList<>();
            for (Route r : u.routes.values()) {
                list.add(obj("id", r.id, "title", r.title, "address", addr(r.addresses.get(0), "address"), "number", r.addresses.size()));
            }
            return ok("list", list);
        });
        // --- version check, push test (§1.46, §1.50): message 0 = up to date, 1 = a newer version exists
        api.put("Web/api_user", p -> {
            String[] mine = p.s("version").replaceAll("[^0-9.]", "").split("\\."), latest = cfg("version").split("\\.");
            for (int i = 0; i < latest.length; i++) {
                int a = i < mine.length && !mine[i].isEmpty() ? Integer.parseInt(mine[i]) : 0, b = Integer.parseInt(latest[i]);
                if (a != b) return a > b ? msg(0) : ok("web_v", config.get("web_v").getAsInt(), "url", cfg("url"));
            }
            return msg(0);
        });
        api.put("Test/tuisong1", p -> {
            // Like push, this hands the test message to the JPush stub in this process instead of
            // sending it through JPush.
            JPushInterface.deliver(p.s("userid"), "{\"type\":\"test\"}");
            return ok();
        });
    }
}
