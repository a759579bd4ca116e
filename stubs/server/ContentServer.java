// Stand-in for the content server: a small HTTP server that answers the app's API from a catalogue file.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Answers every path of the app's ApiClient/ApiService on 127.0.0.1, computing each answer from the
 * request and the catalogue: paging, ids, collects kept per device, play URLs to media it serves.
 * Billing answers unpaid and sign-in logged out; only the test calls {@link #setPaid},
 * {@link #setLoggedIn}, {@link #offerFreeVip} and {@link #offerActivation} (or a recharge card of the
 * catalogue) change that.
 */
public class ContentServer {
    public static final int FREE = -1024;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int MEDIA_PACKETS = 64;

    private final File catalogueFile;
    private final Map<String, Device> devices = new HashMap<>();
    private final Set<String> wrongEtags = new HashSet<>();
    private final Set<String> brokenPlays = new HashSet<>();
    private final Set<String> usedCards = new HashSet<>();
    private JSONObject catalogue;
    private HttpServer http;
    private ExecutorService executor;
    private String base;
    private int counter;

    private static final class Device {
        long registerTime;
        long vipUntil;
        String nickName;
        int disabledStatus;
        String disabledMessage;
        boolean h265;
        String cdn;
        String push;
        boolean pushOn;
        final Set<String> collects = new LinkedHashSet<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        /** The sign-in QR codes issued, each with whether a phone has scanned it. */
        final Map<String, Boolean> qrCodes = new HashMap<>();
        final List<JSONObject> prizes = new ArrayList<>();
        boolean freeVipOffered;
        boolean activationOffered;
        boolean freeVipClaimed;
        final Map<String, List<String>> uploads = new HashMap<>();
        final List<String> invalidFiles = new ArrayList<>();
    }

    /** An order for one product; paying it extends VIP by the product's days. */
    private static final class Order {
        final JSONObject product;
        final long time = System.currentTimeMillis();
        boolean paid;

        Order(JSONObject product) {
            this.product = product;
        }
    }

    public ContentServer() {
        this(new File(System.getProperty("content.catalogue", "stubs/server/catalogue.json")));
    }

    public ContentServer(File catalogueFile) {
        this.catalogueFile = catalogueFile;
    }

    /** Starts on 127.0.0.1 at this port (0 picks a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        catalogue = JSON.parseObject(text.replace("{base}", base));
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String getBaseUrl() {
        return base;
    }

    // ---- test controls

    /**
     * Pays the device's latest open order (VIP extended by its product's days; 31 days when it has no
     * open order), or takes the VIP away.
     */
    public synchronized void setPaid(String deviceId, boolean paid) {
        Device d = device(deviceId);
        if (!paid) {
            d.vipUntil = 0;
            return;
        }
        Order open = null;
        for (Order o : d.orders.values()) if (!o.paid) open = o;
        if (open != null) open.paid = true;
        extendVip(d, open != null ? open.product.getIntValue("days") : 31);
    }

    /** The boot config offers this device free VIP until it claims it. */
    public synchronized void offerFreeVip(String deviceId) {
        device(deviceId).freeVipOffered = true;
    }

    /** The user answer offers this device free activation until it claims it. */
    public synchronized void offerActivation(String deviceId) {
        device(deviceId).activationOffered = true;
    }

    /** Gives the device a prize of this name. */
    public synchronized void givePrize(String deviceId, String name) {
        device(deviceId).prizes.add(obj("name", name, "time", date(System.currentTimeMillis())));
    }

    /**
     * Signs a user in on the device under this nick name, as a phone scanning the device's sign-in
     * codes issued and not yet scanned; null signs the user out.
     */
    public synchronized void setLoggedIn(String deviceId, String nickName) {
        Device d = device(deviceId);
        d.nickName = nickName;
        if (nickName != null) d.qrCodes.replaceAll((code, scanned) -> true);
    }

    /** Disables the device with status 405, 406 or 407 and a message; 0 enables it again. */
    public synchronized void setDeviceDisabled(String deviceId, int status, String message) {
        Device d = device(deviceId);
        d.disabledStatus = status;
        d.disabledMessage = message;
    }

    /** Turns push on or off in the alloc config this device gets. */
    public synchronized void setPushEnabled(String deviceId, boolean on) {
        device(deviceId).pushOn = on;
    }

    /** Names a newer (or older) app version in the device config. */
    public synchronized void setNewestVersion(int versionCode) {
        catalogue.getJSONObject("config").put("versionCode", versionCode);
    }

    /** Forgets the device's registration, so its next play request answers 4000. */
    public synchronized void forgetRegistration(String deviceId) {
        device(deviceId).registerTime = 0;
    }

    /** Makes the play answer for this song give an etag that its media does not hash to. */
    public synchronized void setWrongEtag(String serialNo) {
        wrongEtags.add(serialNo);
    }

    /** Makes the play answer for this song carry data that is no JSON object. */
    public synchronized void setBrokenPlayData(String serialNo) {
        brokenPlays.add(serialNo);
    }

    public synchronized boolean isRegistered(String deviceId) {
        return devices.containsKey(deviceId) && devices.get(deviceId).registerTime > 0;
    }

    public synchronized List<String> getCollects(String deviceId) {
        return new ArrayList<>(device(deviceId).collects);
    }

    /** The serial numbers last uploaded as "list" (queue, playing song first) or "history". */
    public synchronized List<String> getUploaded(String deviceId, String type) {
        List<String> list = device(deviceId).uploads.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized List<String> getInvalidFiles(String deviceId) {
        return new ArrayList<>(device(deviceId).invalidFiles);
    }

    /** The bytes served as a song's media, and so its etag (MD5 hex). */
    public static byte[] media(String serialNo) {
        byte[] seed = serialNo.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[188 * MEDIA_PACKETS];
        for (int p = 0; p < MEDIA_PACKETS; p++) {
            int at = p * 188;
            out[at] = 0x47;
            out[at + 1] = 0x1f;
            out[at + 2] = (byte) 0xff;
            out[at + 3] = (byte) (0x10 | (p & 0x0f));
            for (int i = 4; i < 188; i++) out[at + i] = (byte) (seed[i % seed.length] + p + i);
        }
        return out;
    }

    public static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(query(body));
            if (path.startsWith("media/")) {
                media(ex, path.substring(6));
            } else if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path.substring(4)));
            } else if (path.startsWith("advert/")) {
                send(ex, 200, "video/mp4", media(path));
            } else if (path.startsWith("web/")) {
                JSONObject page = catalogue.getJSONObject("pages").getJSONObject(path.substring(4));
                if (page == null) send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + page.getString("title") + "</title></head><body><h1>"
                        + page.getString("title") + "</h1><p>" + page.getString("text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer;
                synchronized (this) {
                    answer = answer(path, q, body, q.getOrDefault("deviceId", ""));
                }
                if (answer instanceof String) {
                    send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
                } else if (answer == null) {
                    send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> q, String body, String deviceId) {
        Device d = device(deviceId);
        switch (path) {
            case "device/register":
                if (d.registerTime == 0) d.registerTime = System.currentTimeMillis();
                return ok(user(d, deviceId));
            case "user/info":
                return ok(user(d, deviceId));
            case "user/qrcode":
                String qr = "q" + (++counter);
                d.qrCodes.put(qr, false);
                return ok(obj("uuid", qr, "qrcode", base + "user/qrlogin?uuid=" + qr));
            case "user/login/state":
                Boolean scanned = d.qrCodes.get(q.get("uuid"));
                if (scanned == null) return fail(404, "no such QR code");
                return ok(scanned ? "1" : "0");
            case "user/logout":
                d.nickName = null;
                return ok("ok");
            case "user/qrlogin":
            case "pay/h5":
            case "pay/recharge":
            case "feedback":
                return "This content server stand-in takes no sign-in, payment or feedback from a phone.";
            case "config/boot":
                JSONObject boot = (JSONObject) catalogue.getJSONObject("boot").clone();
                JSONObject freeVip = (JSONObject) boot.getJSONObject("freeVip").clone();
                freeVip.put("status", d.freeVipOffered && !d.freeVipClaimed ? 1 : 0);
                boot.put("freeVip", freeVip);
                return ok(boot);
            case "config/alloc":
                JSONObject alloc = (JSONObject) catalogue.getJSONObject("alloc").clone();
                if (d.pushOn) alloc.put("mpushEnabled", 1);
                return ok(alloc);
            case "config/decode":
                JSONObject decode = catalogue.getJSONObject("decode");
                Object model = decode.get(q.getOrDefault("model", ""));
                return ok(model != null ? model : decode.get("*"));
            case "config/device":
                JSONObject config = (JSONObject) catalogue.getJSONObject("config").clone();
                config.put("h265", d.h265);
                config.put("currentTime", System.currentTimeMillis());
                return ok(config);
            case "config/channels":
                if (q.containsKey("cdnSource") || q.containsKey("pushSource")) {
                    if (q.containsKey("cdnSource")) d.cdn = q.get("cdnSource");
                    if (q.containsKey("pushSource")) d.push = q.get("pushSource");
                    return ok("ok");
                }
                JSONObject channels = catalogue.getJSONObject("channels");
                return ok(obj("cdn", channels(channels.getJSONArray("cdn"), d.cdn), "push", channels(channels.getJSONArray("push"), d.push)));
            case "config/definition":
                String definition = q.get("definition");
                if (!"1".equals(definition) && !"2".equals(definition)) return fail(400, "definition must be 1 or 2");
                d.h265 = "2".equals(definition);
                return ok(obj("status", 0, "msg", "ok"));
            case "home/frame":
                return ok(catalogue.get("frame"));
            case "campaign":
                return ok(catalogue.get("campaign"));
            case "action/active":
                JSONObject action = byId(catalogue.getJSONArray("actions"), q.get("activeId"));
                return action == null ? fail(404, "no such activity") : ok(action);
            case "menu/list":
                return menus(q);
            case "music/list":
                return musicList(q, d);
            case "music/pic":
                return listPic(q);
            case "music/collect/list":
                List<JSONObject> collected = new ArrayList<>();
                List<String> serials = new ArrayList<>(d.collects);
                for (int i = serials.size() - 1; i >= 0; i--) collected.add(song(serials.get(i), d));
                return ok(page(collected, q));
            case "music/collect":
                return collect(JSON.parseObject(body), d);
            case "music/play":
                return play(q.getOrDefault("serialNo", ""), d);
            case "music/upload":
                return upload(q.getOrDefault("type", ""), JSON.parseObject(body), d);
            case "file/invalid":
                d.invalidFiles.add(q.getOrDefault("fileName", ""));
                return ok("ok");
            case "pay/products":
                return ok(payment(d));
            case "pay/qrcode":
            case "pay/order":
                JSONObject product = byProduct(q.get("productId"));
                if (product == null) return fail(404, "no such product");
                String order = "o" + (++counter);
                d.orders.put(order, new Order(product));
                String payUrl = base + "pay/h5?orderId=" + order;
                return ok("pay/qrcode".equals(path) ? obj("uuid", order, "payCodeUrl", payUrl) : obj("orderNo", order, "payCodeUrl", payUrl));
            case "pay/status":
                Order paid = d.orders.get(q.get("orderId"));
                return paid == null ? fail(404, "no such order") : ok(paid.paid ? "1" : "0");
            case "pay/freevip":
                if (d.freeVipClaimed || !(d.freeVipOffered || d.activationOffered)) return fail(1, "free VIP is not offered to this device");
                d.freeVipClaimed = true;
                extendVip(d, catalogue.getIntValue("freeVipDays"));
                return ok("ok");
            case "pay/recharge/qrcode":
                return ok(obj("rechargeQrCode", base + "pay/recharge?deviceId=" + deviceId));
            case "pay/recharge/card":
                JSONObject card = byKey(catalogue.getJSONArray("cards"), "cardNo", q.get("cardNo"));
                if (card == null) return ok(obj("status", "1"));
                if (!card.getString("password").equals(q.get("password"))) return ok(obj("status", "2"));
                if (!usedCards.add(card.getString("cardNo"))) return ok(obj("status", "3"));
                extendVip(d, card.getIntValue("days"));
                return ok(obj("status", "5"));
            case "user/messages":
                return ok(catalogue.containsKey("messages") ? catalogue.get("messages") : new JSONArray());
            case "user/prizes":
                return ok(d.prizes);
            case "pay/records":
                JSONArray records = new JSONArray();
                for (Order o : d.orders.values()) {
                    if (o.paid) records.add(obj("name", o.product.getString("name"), "time", date(o.time), "price", o.product.get("price")));
                }
                return ok(records);
            case "feedback/qrcode":
                return ok(obj("url", base + "feedback?deviceId=" + deviceId));
            default:
                return null;
        }
    }

    // ---- answers

    private JSONObject user(Device d, String deviceId) {
        long now = System.currentTimeMillis();
        JSONObject u = new JSONObject(true);
        boolean in = d.nickName != null;
        u.put("uuid", in ? "u" + md5(deviceId.getBytes(StandardCharsets.UTF_8)).substring(0, 12) : "");
        u.put("nickName", in ? d.nickName : "");
        u.put("headerImg", in ? base + "img/avatar.png" : "");
        u.put("vipStatus", d.vipUntil == 0 ? -1 : d.vipUntil > now ? 1 : 0);
        u.put("expireTime", d.vipUntil);
        u.put("daysOfVipExpired", d.vipUntil > now ? (int) ((d.vipUntil - now + DAY - 1) / DAY) : 0);
        u.put("productName", d.vipUntil > now ? "VIP" : "");
        u.put("registerTime", d.registerTime);
        u.put("isRemind", d.vipUntil <= now && hasOpenOrder(d) ? 1 : 0);
        u.put("isFreeActivation", d.activationOffered && !d.freeVipClaimed ? 1 : 0);
        u.put("isWxUserFactory", false);
        u.put("scrollText", catalogue.get("scrollText"));
        String hash = md5(("push" + deviceId).getBytes(StandardCharsets.UTF_8));
        u.put("pushToken", "t" + hash.substring(0, 16));
        u.put("pushSecret", "s" + hash.substring(16));
        return u;
    }

    private JSONArray channels(JSONArray all, String selected) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.size(); i++) {
            JSONObject c = (JSONObject) all.getJSONObject(i).clone();
            c.put("selected", selected == null ? i == 0 : selected.equals(c.getString("source")));
            out.add(c);
        }
        return out;
    }

    private Object menus(Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        String ns = q.getOrDefault("ns", "");
        // A page code's list page asks by namespace alone (id "home"): singer_catagory, recommend, rank, cat.
        if ("recommend".equals(ns)) id = "recommend";
        if ("singers".equals(id) || (id.isEmpty() && "singer".equals(ns)) || "singer_catagory".equals(ns)) {
            JSONArray items = new JSONArray();
            for (Object o : catalogue.getJSONArray("singers")) {
                JSONObject s = (JSONObject) o;
                items.add(obj("id", s.getString("id"), "ns", "singer", "type", "singer", "name", s.getString("name"),
                        "leikeName", "singer", "pic", base + "img/" + s.getString("id") + ".png"));
            }
            return ok(obj("result", items));
        }
        for (Object o : catalogue.getJSONArray("menus")) {
            JSONObject m = (JSONObject) o;
            if (id.equals(m.getString("id")) || (id.isEmpty() && m.getString("ns").equals(q.get("ns")))) {
                return ok(obj("result", m.getJSONArray("items")));
            }
        }
        if ("rank".equals(ns) || "cat".equals(ns)) {
            JSONArray items = new JSONArray();
            for (Object o : catalogue.getJSONArray("lists")) {
                JSONObject l = (JSONObject) o;
                if (l.getString("type").equals("rank".equals(ns) ? "rank" : "theme")) {
                    items.add(obj("id", l.getString("id"), "ns", "music", "type", l.getString("type"),
                            "name", l.getString("name"), "leikeName", l.getString("type")));
                }
            }
            return ok(obj("result", items));
        }
        // A tile that opens one list directly gets a menu of that list alone.
        JSONObject list = byKey(catalogue.getJSONArray("lists"), "id", id);
        if (list != null) {
            JSONArray items = new JSONArray();
            items.add(obj("id", id, "ns", q.getOrDefault("ns", "music"), "type", list.getString("type"),
                    "name", list.getString("name"), "leikeName", list.getString("type")));
            return ok(obj("result", items));
        }
        return fail(404, "no such menu");
    }

    private Object musicList(Map<String, String> q, Device d) {
        String type = q.getOrDefault("type", "");
        String id = q.getOrDefault("id", "");
        List<JSONObject> songs = new ArrayList<>();
        if ("singer".equals(type)) {
            for (Object o : catalogue.getJSONArray("songs")) {
                JSONObject s = (JSONObject) o;
                if (id.equals(s.getString("singer"))) songs.add(song(s.getString("serialNo"), d));
            }
        } else if ("search".equals(type)) {
            String words = id.toLowerCase(Locale.ROOT);
            for (Object o : catalogue.getJSONArray("songs")) {
                JSONObject s = (JSONObject) o;
                JSONObject singer = byId(catalogue.getJSONArray("singers"), s.getString("singer"));
                String text = (s.getString("name") + " " + s.getString("py") + " " + singer.getString("name") + " "
                        + singer.getString("py")).toLowerCase(Locale.ROOT);
                if (!words.isEmpty() && text.contains(words)) songs.add(song(s.getString("serialNo"), d));
            }
        } else {
            JSONObject list = byId(catalogue.getJSONArray("lists"), id);
            if (list == null) return fail(404, "no such list");
            for (Object serial : list.getJSONArray("songs")) songs.add(song((String) serial, d));
        }
        return ok(page(songs, q));
    }

    private Object listPic(Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        JSONObject list = byId(catalogue.getJSONArray("lists"), id);
        if (list != null) return ok(obj("pic", list.getString("pic"), "title", list.getString("name")));
        JSONObject singer = byId(catalogue.getJSONArray("singers"), id);
        if (singer != null) return ok(obj("pic", base + "img/" + id + ".png", "title", singer.getString("name")));
        return fail(404, "no such list");
    }

    private JSONObject page(List<JSONObject> all, Map<String, String> q) {
        int page = Math.max(1, intParam(q, "page", 1));
        int size = Math.max(1, intParam(q, "pageSize", 20));
        long from = (long) (page - 1) * size;
        List<JSONObject> items = from >= all.size() ? new ArrayList<>()
                : all.subList((int) from, (int) Math.min(all.size(), from + size));
        return obj("result", items, "total", all.size(), "page", page, "pageSize", size,
                "lastPage", from + size >= all.size());
    }

    private JSONObject song(String serialNo, Device d) {
        JSONObject s = byKey(catalogue.getJSONArray("songs"), "serialNo", serialNo);
        if (s == null) throw new IllegalStateException("catalogue names an unknown song " + serialNo);
        JSONObject singer = byId(catalogue.getJSONArray("singers"), s.getString("singer"));
        return obj("serialNo", serialNo, "nameNorm", s.getString("name"), "singerNameNorm", singer.getString("name"),
                "charge", s.getIntValue("charge"), "hd", s.getIntValue("hd"), "mediaSrc", 0,
                "py", s.getString("py"), "singerPy", singer.getString("py"),
                "mediaIsFavorite", d.collects.contains(serialNo) ? 1 : 0);
    }

    private Object collect(JSONObject post, Device d) {
        if (post == null || post.getJSONArray("musics") == null) return fail(400, "no songs");
        int action = post.getIntValue("action");
        if (action != 1 && action != 2) return fail(400, "action must be 1 (add) or 2 (remove)");
        for (Object o : post.getJSONArray("musics")) {
            String serial = ((JSONObject) o).getString("serialNo");
            if (byKey(catalogue.getJSONArray("songs"), "serialNo", serial) == null) return fail(404, "no such song " + serial);
            d.collects.remove(serial);
            if (action == 1) d.collects.add(serial);
        }
        return ok(d.collects.size());
    }

    private JSONObject play(String serialNo, Device d) {
        JSONObject s = byKey(catalogue.getJSONArray("songs"), "serialNo", serialNo);
        if (d.registerTime == 0) return obj("status", 4000, "msg", "device is not registered", "data", "");
        if (d.disabledStatus != 0) return obj("status", d.disabledStatus, "msg", d.disabledMessage, "data", "");
        if (s == null) return obj("status", -101, "msg", "no such song", "data", "");
        if (s.getIntValue("charge") != FREE && d.vipUntil <= System.currentTimeMillis()) {
            return obj("status", -1, "msg", "VIP is needed for this song", "data", "");
        }
        if (brokenPlays.contains(serialNo)) return obj("status", 0, "msg", "ok", "data", "{\"url\":");
        JSONObject info = obj("url", base + "media/" + serialNo, "etag", md5(wrongEtags.contains(serialNo) ? new byte[0] : media(serialNo)),
                "mediaIsFavorite", d.collects.contains(serialNo) ? 1 : 0);
        return obj("status", 0, "msg", "ok", "data", info.toJSONString());
    }

    private Object upload(String type, JSONObject post, Device d) {
        if (!"list".equals(type) && !"history".equals(type)) return fail(400, "type must be list or history");
        List<String> serials = new ArrayList<>();
        JSONObject playing = post == null ? null : post.getJSONObject("playing");
        if (playing != null) serials.add(playing.getString("serialNo"));
        JSONArray list = post == null ? null : post.getJSONArray("list");
        if (list != null) {
            for (Object o : list) if (o != null) serials.add(((JSONObject) o).getString("serialNo"));
        }
        d.uploads.put(type, serials);
        return ok("ok");
    }

    private JSONObject payment(Device d) {
        JSONObject p = (JSONObject) catalogue.getJSONObject("payment").clone();
        p.put("products", catalogue.getJSONArray("products"));
        p.put("isFreeActivation", d.activationOffered && !d.freeVipClaimed ? 1 : 0);
        boolean monthly = false;
        for (Order o : d.orders.values()) monthly |= o.paid && o.product.getIntValue("purchaseType") == 2;
        p.put("purchaseStatus", monthly && d.vipUntil > System.currentTimeMillis() ? 2 : 0);
        return p;
    }

    private static boolean hasOpenOrder(Device d) {
        for (Order o : d.orders.values()) if (!o.paid) return true;
        return false;
    }

    private static void extendVip(Device d, int days) {
        d.vipUntil = Math.max(d.vipUntil, System.currentTimeMillis()) + days * DAY;
    }

    private static String date(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date(time));
    }

    private JSONObject byProduct(String productId) {
        return byKey(catalogue.getJSONArray("products"), "productid", productId);
    }

    // ---- media and images

    private void media(HttpExchange ex, String serialNo) throws IOException {
        if (byKey(catalogue.getJSONArray("songs"), "serialNo", serialNo) == null) {
            send(ex, 404, "text/plain", "no such song".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = media(serialNo);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", md5(bytes));
        byte[] part = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
        send(ex, range != null ? 206 : 200, "video/mp2t", part);
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers

    private Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, k -> new Device());
    }

    private static JSONObject ok(Object data) {
        return obj("code", 0, "msg", "ok", "data", data);
    }

    private static JSONObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject byId(JSONArray array, String id) {
        return byKey(array, "id", id);
    }

    private static JSONObject byKey(JSONArray array, String key, String value) {
        if (array == null || value == null) return null;
        for (Object o : array) {
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.getOrDefault(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until stopped: {@code ContentServer [port [catalogue.json]]}, port 8090 by default. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ContentServer server = args.length > 1 ? new ContentServer(new File(args[1])) : new ContentServer();
        server.start(port);
        System.out.println("content server at " + server.getBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        while (true) TimeUnit.DAYS.sleep(1);
    }
}
