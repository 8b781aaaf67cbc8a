/*
 * Stands in for the mall's API server, which can't be had. A small working replacement on the
 * JDK's HTTP server and Gson: POST /api/<name> serves every call that com.renridor.Configure and
 * com.renridor.api.ConnectionManager name (JSON body in; {"status","errorCode","errorMsg","data"}
 * out), GET /page/<name> serves simple HTML pages and /img/... a placeholder PNG. Shops,
 * promotions, club items and the like come from mall-data.json beside this class; what the app
 * sends (devices, members, login codes, family groups, points, bookings, beacons) is kept in
 * memory and answered from. Member registrations arrive RSA-encrypted and are decrypted with
 * rsa_private_key.pem, the private half of the app's asset rsa_public_key.pem.
 */
package mallserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;

public class MallServer {

    static final Gson GSON = new Gson();
    static final String ERROR = "100", LOGIN_EXPIRED = "101", FORCE_UPDATE = "102";

    final HttpServer http;
    final JsonObject db, settings, groups, game;
    final RSAPrivateKey privateKey;
    final Random random = new Random();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Map<String, JsonObject> members = new LinkedHashMap<>(); // by member id
    final Map<String, String> sessions = new HashMap<>();          // device uuid -> member id
    final Map<String, String> codes = new HashMap<>();             // e-mail -> code sent to it
    final Map<String, Set<String>> beaconsFound = new HashMap<>(); // device uuid -> "major:minor"
    final List<JsonObject> bookings = new ArrayList<>();
    int nextMemberId, nextBookingId = 1001;

    /** A failed call: answered as status "fail" with this code and message. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static MallServer start(int port) throws Exception {
        return new MallServer(port);
    }

    public static void main(String[] args) throws Exception {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Mall server stand-in on http://localhost:" + server.port());
    }

    MallServer(int port) throws Exception {
        // "{today+N}" in the data is the date N days from today.
        Matcher m = Pattern.compile("\\{today([+-]\\d+)}").matcher(read("mall-data.json"));
        StringBuffer text = new StringBuffer();
        while (m.find()) m.appendReplacement(text, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        m.appendTail(text);
        db = JsonParser.parseString(text.toString()).getAsJsonObject();
        settings = db.getAsJsonObject("settings");
        groups = db.getAsJsonObject("groups");
        game = db.getAsJsonObject("game");
        for (JsonElement e : db.getAsJsonArray("members")) members.put(str(e, "id"), e.getAsJsonObject());
        nextMemberId = settings.get("firstMemberId").getAsInt();
        String pem = read("rsa_private_key.pem").replaceAll("-----[^-]+-----|\\s", "");
        privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last login or verification code sent to this e-mail address (the server sends no mail). */
    public synchronized String codeFor(String email) {
        return codes.get(email.trim().toLowerCase(Locale.US));
    }

    static String read(String name) throws IOException {
        try (InputStream in = MallServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- HTTP ----

    void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = "http://" + (ex.getRequestHeaders().containsKey("Host") ? ex.getRequestHeaders().getFirst("Host") : "localhost:" + port());
            String type = "text/html; charset=utf-8", text = null;
            byte[] body = null;
            if (path.startsWith("/img/")) {
                // A colour of its own for each image, dark enough for white text over it. A photo frame
                // has the photo's 3:4 shape: a solid border around a transparent inside.
                int rgb = 0x303030 | (path.hashCode() & 0x7F7F7F);
                body = path.startsWith("/img/frame_") ? png(90, 120, rgb, 12) : png(96, 96, rgb, 0);
                type = "image/png";
            } else if (path.startsWith("/page/")) {
                synchronized (this) {
                    text = page(path.substring(6), query(ex.getRequestURI().getRawQuery()), host);
                }
            } else if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                String json = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement request = json.isBlank() ? new JsonObject() : JsonParser.parseString(json);
                synchronized (this) {
                    JsonElement answer = api(path.substring(5), request.getAsJsonObject());
                    text = answer == null ? null : answer.toString();
                }
                type = "application/json; charset=utf-8";
            }
            if (body == null && text != null) body = text.replace("{host}", host).getBytes(StandardCharsets.UTF_8);
            if (body == null) body = "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(text == null && !path.startsWith("/img/") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    String page(String name, Map<String, String> q, String host) {
        String lang = q.getOrDefault("lang", "en"), title, body;
        if (name.equals("miniGame")) {
            // The game page lists the photo frames this device has found with the beacons.
            Set<String> found = beaconsFound.getOrDefault(q.getOrDefault("uuid", ""), new HashSet<>());
            JsonArray beacons = game.getAsJsonArray("beacons");
            title = esc(loc(game.get("title"), lang).getAsString());
            StringBuilder b = new StringBuilder("<p>Find the beacons hidden in the mall to collect photo frames: "
                    + found.size() + " of " + beacons.size() + " found.</p>");
            for (JsonElement e : beacons) {
                if (!found.contains(str(e, "major") + ":" + str(e, "minor"))) continue;
                String frame = str(e, "frame").replace("{host}", host);
                b.append("<p><a href=\"photoframe://").append(URLEncoder.encode(frame, StandardCharsets.UTF_8))
                        .append("\">").append(esc(str(e, "msg"))).append(" Take a photo with it</a></p>");
            }
            if (found.size() == beacons.size()) b.append("<p><a href=\"qrcode://")
                    .append(URLEncoder.encode("PRIZE-" + q.get("uuid"), StandardCharsets.UTF_8))
                    .append("\">All frames found: show the QR code at the Customer Service Counter</a></p>");
            body = b.toString();
        } else {
            JsonArray p = db.getAsJsonObject("pages").getAsJsonArray(name);
            if (p == null) return null;
            title = esc(p.get(0).getAsString());
            body = "<p>" + esc(p.get(1).getAsString()) + "</p>";
        }
        boolean header = !"false".equals(q.get("header"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + (header ? "<h2>" + title + "</h2>" : "") + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The answer to POST /api/name, localised to the request's language; null for an unknown name. */
    JsonElement api(String name, JsonObject q) {
        String lang = str(q, "lang");
        JsonObject answer;
        try {
            answer = call(name, q, str(q, "uuid"));
        } catch (Fail f) {
            answer = answer("fail", f.code, f.getMessage());
        }
        return answer == null ? null : loc(answer, lang.isEmpty() ? "en" : lang);
    }

    // ---- JSON helpers ----

    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonElement o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject put(JsonObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject obj(Object... keysAndValues) {
        return put(new JsonObject(), keysAndValues);
    }

    static JsonObject answer(String status, String code, String message) {
        return obj("status", status, "errorCode", code, "errorMsg", message, "data", new JsonObject());
    }

    /** An ok answer whose data holds the given keys and values. */
    static JsonObject ok(Object... keysAndValues) {
        JsonObject a = answer("ok", "", "");
        put(a.getAsJsonObject("data"), keysAndValues);
        return a;
    }

    static JsonObject okData(JsonObject data) {
        return put(ok(), "data", data);
    }

    /** An ok answer with the given keys beside status (the result classes of GeneralAsyncTask). */
    static JsonObject okTop(Object... keysAndValues) {
        return put(ok(), keysAndValues);
    }

    static void check(boolean condition, String message) {
        if (!condition) throw new Fail(ERROR, message);
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) if (str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static JsonArray array(Iterable<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Texts in several languages ({"en","tc","sc"}) become the one of lang. */
    static JsonElement loc(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(loc(x, lang));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (o.has("en") && o.has("tc")) return o.has(lang) ? o.get(lang) : o.get("en");
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> x : o.entrySet()) c.add(x.getKey(), loc(x.getValue(), lang));
        return c;
    }

    /** A text in every language, for searching. */
    static String texts(JsonElement e) {
        return loc(e, "en").getAsString() + " " + loc(e, "tc").getAsString() + " " + loc(e, "sc").getAsString() + " ";
    }

    static String today() {
        return LocalDate.now().toString();
    }

    JsonArray data(String key) {
        return db.getAsJsonArray(key);
    }

    String newCode(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    // ---- the calls ----

    JsonObject call(String name, JsonObject q, String uuid) {
        switch (name) {
            case "registerDevice":
                check(!uuid.isEmpty(), "Missing device id.");
                devices.put(uuid, q);
                // An old app is registered too; the status stays "ok" and code 102 asks for the update.
                return older(str(q, "appVersion"), str(settings, "minAppVersion"))
                        ? answer("ok", FORCE_UPDATE, "Please update the app to the latest version.") : ok();
            case "getLandingBanner":
                return landing(uuid);
            case "submitBeacon":
                return beacon(uuid, q.getAsJsonObject("beacon"));
            case "crazyAd":
                return okData(db.getAsJsonObject("landing").getAsJsonObject("crazyAd"));
            case "customSettings": {
                JsonArray list = new JsonArray();
                for (JsonElement id : db.getAsJsonObject("landing").getAsJsonArray("customSettings"))
                    list.add(obj("customSettingId", id, "image", "{host}/img/" + id.getAsString() + ".png"));
                return ok("alSettings", list);
            }
            case "promoList": {
                JsonArray list = new JsonArray();
                for (JsonElement p : data("promotions"))
                    if (str(p, "startDate").compareTo(today()) <= 0 && str(p, "endDate").compareTo(today()) >= 0) list.add(promo(p));
                return ok("alPromoList", list);
            }
            case "promoDetail": {
                JsonObject p = find(data("promotions"), "promotionID", str(q, "promoID"));
                check(p != null, "This promotion is no longer available.");
                return okTop("mPromoDetail", promo(p));
            }
            case "eCouponList": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data("coupons")) {
                    if (str(c, "endDate").compareTo(today()) < 0) continue;
                    JsonArray shops = new JsonArray();
                    for (JsonElement id : c.getAsJsonObject().getAsJsonArray("shops")) shops.add(shopItem(shop(id.getAsString())));
                    JsonObject coupon = c.getAsJsonObject().deepCopy();
                    coupon.remove("shops");
                    list.add(put(coupon, "relatedShop", shops));
                }
                return ok("alCouponList", list);
            }
            case "promoGiftList":
                return ok("alGifts", data("gifts"));
            // shops
            case "getShopList": {
                String sub = str(q, "subCatID"), floorId = str(q, "floorId");
                JsonObject floor = find(data("floors"), "floorId", floorId);
                boolean bookable = q.has("isTableReservation") && q.get("isTableReservation").getAsBoolean();
                List<JsonObject> shops = shops(str(q, "lang"), s -> (sub.isEmpty() || sub.equals("0") || sub.equals(str(s, "subCat")))
                        && (floor == null || str(floor, "name").equals(str(s, "floor")))
                        && (!bookable || !str(s, "reserve").equals("0")));
                if ("desc".equals(str(q, "order"))) java.util.Collections.reverse(shops);
                return shopList(shops);
            }
            case "searchShop":
            case "shopSearch": {
                String keyword = str(q, "keyword").trim().toLowerCase(Locale.ROOT);
                return shopList(shops(str(q, "lang"), s -> keyword.isEmpty()
                        || (texts(s.get("name")) + texts(subCategory(s).get("name")) + str(s, "no")).toLowerCase(Locale.ROOT).contains(keyword)));
            }
            case "getAllBookableShop":
                return shopList(shops(str(q, "lang"), s -> !str(s, "reserve").equals("0")));
            case "getShopCategory": {
                boolean bookable = q.has("isTableReservation") && q.get("isTableReservation").getAsBoolean();
                JsonArray dining = new JsonArray(), shopping = new JsonArray();
                for (JsonElement c : data("categories")) {
                    JsonArray subs = new JsonArray();
                    for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subCats"))
                        if (!bookable || shops("en", s -> str(s, "subCat").equals(str(sub, "subCatID")) && !str(s, "reserve").equals("0")).size() > 0)
                            subs.add(sub);
                    if (subs.size() > 0)
                        (c.getAsJsonObject().get("dining").getAsBoolean() ? dining : shopping).add(obj("name", c.getAsJsonObject().get("name"), "subCatList", subs));
                }
                return ok("dining", dining, "shopping", shopping);
            }
            case "shopCategory": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data("categories"))
                    list.add(obj("name", c.getAsJsonObject().get("name"), "icon", c.getAsJsonObject().get("icon"), "alSubCat", c.getAsJsonObject().get("subCats")));
                return ok("alShopping", list);
            }
            case "shopFloor":
                return okTop("shopFLoorListObj", obj("alFloors", data("floors")));
            case "shopDetail": {
                JsonObject s = shop(str(q, "shopID"));
                check(s != null, "This shop is not in the mall any more.");
                return okTop("shopInfo", shopItem(s));
            }
            case "getShopPrivilege": {
                // The app's filter lists categories and sends the first sub-category of the one chosen.
                String sub = str(q, "subCatID");
                JsonArray list = new JsonArray();
                for (JsonElement p : data("privileges"))
                    if (sub.isEmpty() || sub.equals("0") || category(sub) == category(str(shop(str(p, "shopID")), "subCat"))) list.add(p);
                return ok("privilegeList", list);
            }
            case "getDistrictList":
                return ok("districtList", data("districts"));
            // member club
            case "searchOldMember": {
                JsonObject old = find(data("oldMembers"), "oldCardNo", str(q, "cardNo").trim());
                String first = str(q, "firstName").trim().toLowerCase(Locale.ROOT);
                check(old != null && !first.isEmpty() && (" " + str(old, "name").toLowerCase(Locale.ROOT) + " ").contains(" " + first + " "),
                        "No member record matches this card number and first name.");
                check(!old.has("takenBy"), "This member card has already been registered.");
                JsonObject data = old.deepCopy();
                data.remove("points");
                return okData(data);
            }
            case "registerMember":
                return register(q.getAsJsonObject("request"));
            case "sendLoginCode": {
                String email = str(q, "emailAddress").trim().toLowerCase(Locale.US);
                check(byEmail(email) != null, "This e-mail address is not registered.");
                String code = newCode(6, "0123456789");
                codes.put(email, code);
                System.out.println("[mallserver] code for " + email + ": " + code);
                return ok();
            }
            case "login":
            case "verifyRegistration":
                return login(uuid, str(q, "emailAddress").trim().toLowerCase(Locale.US), str(q, "code").trim());
            case "getMemberProfile":
                return okData(profile(member(uuid)));
            case "createFamilyGroup": {
                JsonObject m = member(uuid);
                check(str(m, "group").isEmpty(), "You are already in a family group.");
                check(!m.get("isKid").getAsBoolean(), "A kid member cannot create a family group.");
                String code;
                do code = newCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"); while (groups.has(code));
                groups.add(code, obj("owner", str(m, "id"), "members", array(List.of(m.get("id"))), "hasNewMember", false));
                m.addProperty("group", code);
                return okData(profile(m));
            }
            case "joinFamilyGroup": {
                JsonObject m = member(uuid);
                check(str(m, "group").isEmpty(), "You are already in a family group.");
                String code = str(q, "groupCode").trim().toUpperCase(Locale.US);
                JsonObject g = groups.getAsJsonObject(code);
                check(g != null, "There is no family group with this code.");
                check(g.getAsJsonArray("members").size() < settings.get("maxGroupSize").getAsInt(), "This family group is full.");
                g.getAsJsonArray("members").add(str(m, "id"));
                g.addProperty("hasNewMember", true);
                m.addProperty("group", code);
                return okData(profile(m));
            }
            case "leaveFamilyGroup": {
                JsonObject m = member(uuid), g = group(m);
                JsonArray ids = g.getAsJsonArray("members");
                ids.remove(new JsonPrimitive(str(m, "id")));
                if (ids.size() == 0) groups.remove(str(m, "group"));
                else if (str(g, "owner").equals(str(m, "id"))) g.add("owner", ids.get(0));
                m.addProperty("group", "");
                return okData(profile(m));
            }
            case "getFamilyGroupMembers": {
                JsonObject m = member(uuid), g = group(m);
                if (str(g, "owner").equals(str(m, "id"))) g.addProperty("hasNewMember", false);
                JsonArray list = new JsonArray();
                for (JsonElement id : g.getAsJsonArray("members")) {
                    JsonObject x = members.get(id.getAsString());
                    list.add(obj("name", x.get("name"), "id", x.get("id"), "isKid", x.get("isKid"), "points", x.get("points")));
                }
                return ok("memberList", list);
            }
            case "getPointRecord": {
                List<JsonElement> records = new ArrayList<>();
                member(uuid).getAsJsonArray("records").forEach(records::add);
                records.sort(Comparator.comparing((JsonElement e) -> str(e, "date")).reversed());
                return ok("recordList", array(records));
            }
            case "submitPointRegistration":
                return registerPoints(member(uuid), q);
            case "getGiftList":
            case "getWorkshopList": {
                JsonObject m = member(uuid);
                String type = name.equals("getGiftList") ? "gift" : "workshop";
                JsonArray list = new JsonArray();
                for (JsonElement e : data("clubItems"))
                    if (str(e, "type").equals(type) && str(e, "reserveEnd").compareTo(today()) >= 0)
                        list.add(put(e.getAsJsonObject().deepCopy(), "title_en", e.getAsJsonObject().getAsJsonObject("title").get("en")));
                return ok("point", m.get("points"), "reservationList", list);
            }
            case "getMyReservation": {
                JsonObject m = member(uuid);
                JsonArray list = new JsonArray();
                for (JsonElement e : m.getAsJsonArray("reservations")) {
                    boolean expired = str(e, "status").equals("reserved") && str(e, "reserveEnd").compareTo(today()) < 0;
                    list.add(expired ? put(e.getAsJsonObject().deepCopy(), "status", "expired") : e);
                }
                return ok("point", m.get("points"), "reservationList", list);
            }
            case "makeClubReservation":
                return reserveClubItem(member(uuid), str(q, "id"), num(q, "quantity"));
            // table booking
            case "reservationRestaurantSetting": {
                JsonObject s = shop(str(q, "shopID"));
                check(s != null && s.has("booking"), "This restaurant does not take reservations.");
                return okTop("setting", setting(s.getAsJsonObject("booking")));
            }
            case "makeReservation":
                return book(uuid, q);
            case "tableReservationRecord": {
                List<JsonObject> own = new ArrayList<>();
                for (JsonObject b : bookings) if (own(uuid, b)) own.add(0, b);
                return okTop("recordListObj", obj("alRecords", array(own)));
            }
            case "tableReservationRecordDetail": {
                JsonObject b = booking(uuid, str(q, "tableRevId"));
                return okTop("detailResult", obj("shopInfo", shopItem(shop(str(b, "shopID"))), "tableRecord", b));
            }
            case "cancelTableReservation": {
                JsonObject b = booking(uuid, str(q, "tableRevId"));
                check(active(b), "This reservation can no longer be cancelled.");
                b.addProperty("status", "cancelled");
                return ok("isCancel", true);
            }
            default:
                return null;
        }
    }

    /** True when version a (e.g. "1.0.15") is below b; an unknown version is not. */
    static boolean older(String a, String b) {
        if (a.isEmpty()) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? x[i].replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(x[i].replaceAll("\\D", "")) : 0;
            int r = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != r) return p < r;
        }
        return false;
    }

    // ---- landing and mini game ----

    JsonObject landing(String uuid) {
        JsonObject landing = db.getAsJsonObject("landing"), title = game.getAsJsonObject("title");
        JsonObject banner = put(landing.getAsJsonObject("banner").deepCopy(),
                "gameLink", "{host}/page/miniGame?uuid=" + URLEncoder.encode(uuid, StandardCharsets.UTF_8),
                "gameConfig", obj("gameTitle", title, "englishTitle", title.get("en"), "iBeaconScan", game.get("scan"),
                        "iBeaconScanList", array(List.of(game.get("uuid")))));
        // The passes are the member's reserved workshop places.
        int passes = 0;
        JsonObject m = members.get(sessions.getOrDefault(uuid, ""));
        if (m != null) for (JsonElement r : m.getAsJsonArray("reservations"))
            if (str(r, "itemType").equals("workshop") && str(r, "status").equals("reserved")) passes += num(r, "quantity");
        JsonObject answer = ok("bannerList", array(List.of(banner)));
        // Without a campaign in the data the answer has none, and the promo tile keeps its own use.
        if (landing.has("workshopCampaign"))
            put(answer.getAsJsonObject("data"), "workshopCampaign", put(landing.getAsJsonObject("workshopCampaign").deepCopy(), "passCount", passes));
        return answer;
    }

    /** A beacon of the game gives its reward message once per device; scanning stops when all are found. */
    JsonObject beacon(String uuid, JsonObject b) {
        boolean scan = game.get("scan").getAsBoolean();
        Set<String> found = beaconsFound.computeIfAbsent(uuid, k -> new HashSet<>());
        String message = "";
        if (scan && b != null && str(game, "uuid").equalsIgnoreCase(str(b, "uuid"))) {
            for (JsonElement e : game.getAsJsonArray("beacons"))
                if (num(e, "major") == num(b, "major") && num(e, "minor") == num(b, "minor") && found.add(num(b, "major") + ":" + num(b, "minor")))
                    message = str(e, "msg");
        }
        return ok("popupMsg", message, "iBeaconScan", scan && found.size() < game.getAsJsonArray("beacons").size());
    }

    // ---- shops ----

    JsonObject shop(String id) {
        return find(data("shops"), "id", id);
    }

    /** The category holding this sub-category, or null. */
    JsonElement category(String subCatID) {
        for (JsonElement c : data("categories"))
            if (find(c.getAsJsonObject().getAsJsonArray("subCats"), "subCatID", subCatID) != null) return c;
        return null;
    }

    JsonObject subCategory(JsonObject shop) {
        for (JsonElement c : data("categories")) {
            JsonObject sub = find(c.getAsJsonObject().getAsJsonArray("subCats"), "subCatID", str(shop, "subCat"));
            if (sub != null) return put(sub.deepCopy(), "dining", c.getAsJsonObject().get("dining"));
        }
        return obj("name", "", "dining", false);
    }

    /** The shops that pass the test, by name in lang. */
    List<JsonObject> shops(String lang, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data("shops")) if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing(s -> loc(s.get("name"), lang).getAsString().toLowerCase(Locale.ROOT)));
        return list;
    }

    /** data.shopList of com.renridor.data.Shop. */
    JsonObject shopList(List<JsonObject> shops) {
        JsonArray list = new JsonArray();
        for (JsonObject s : shops) {
            JsonObject n = s.getAsJsonObject("name");
            list.add(obj("shopId", s.get("id"), "nameEn", n.get("en"), "nameTc", n.get("tc"), "nameSc", n.get("sc"), "shopNo", s.get("no"),
                    "thumbnail", "{host}/img/shop_" + str(s, "id") + "_thumb.png", "enableReservation", s.get("reserve"),
                    "floor", s.get("floor"), "isDining", subCategory(s).get("dining"), "enableCashCoupon", s.get("cash")));
        }
        return ok("shopList", list);
    }

    /** ApiResultClass.ShopItem. */
    JsonObject shopItem(JsonObject s) {
        JsonObject n = s.getAsJsonObject("name"), sub = subCategory(s);
        JsonArray coupons = new JsonArray();
        for (JsonElement id : s.getAsJsonArray("coupons")) {
            JsonObject c = find(data("coupons"), "ecouponId", id.getAsString());
            coupons.add(obj("ecouponId", c.get("ecouponId"), "image", c.get("image")));
        }
        return obj("shopID", str(s, "id"), "nameEN", n.get("en"), "nameTC", n.get("tc"), "nameSC", n.get("sc"),
                "image", "{host}/img/shop_" + str(s, "id") + ".png", "shopNo", s.get("no"), "shopFloor", s.get("floor"),
                "openHours", s.get("hours"), "shopSubCat", sub.get("name"), "phone", s.get("phone"), "website", s.get("web"),
                "enableCashCoupon", s.get("cash"), "enableReservation", s.get("reserve"), "isDining", sub.get("dining"), "alCoupons", coupons);
    }

    static JsonObject promo(JsonElement p) {
        return put(p.deepCopy().getAsJsonObject(), "englishTitle", p.getAsJsonObject().getAsJsonObject("title").get("en"));
    }

    // ---- members ----

    /** The member logged in on this device; otherwise the login has expired. */
    JsonObject member(String uuid) {
        JsonObject m = members.get(sessions.getOrDefault(uuid, ""));
        if (m == null) throw new Fail(LOGIN_EXPIRED, "Please log in again.");
        return m;
    }

    JsonObject byEmail(String email) {
        for (JsonObject m : members.values()) if (str(m, "emailAddress").equalsIgnoreCase(email)) return m;
        return null;
    }

    JsonObject group(JsonObject m) {
        JsonObject g = str(m, "group").isEmpty() ? null : groups.getAsJsonObject(str(m, "group"));
        check(g != null, "You are not in a family group.");
        return g;
    }

    /** com.renridor.data.Member. */
    JsonObject profile(JsonObject m) {
        boolean workshops = false;
        for (JsonElement e : data("clubItems"))
            workshops |= str(e, "type").equals("workshop") && num(e, "quota") > 0 && str(e, "reserveEnd").compareTo(today()) >= 0;
        JsonObject detail = obj("id", m.get("id"), "name", m.get("name"), "emailAddress", m.get("emailAddress"), "points", m.get("points"),
                "status", m.has("status") ? m.get("status") : "active", "qrCode", "RENRIDOR-" + str(m, "id"), "referralCode", m.get("referralCode"),
                "maxReferralQuota", settings.get("maxReferralQuota"), "referralQuota", m.get("referralQuota"), "hasWorkShop", workshops);
        JsonObject p = obj("memberDetail", detail, "inFamilyGroup", !str(m, "group").isEmpty());
        for (String key : new String[]{"invoiceMaxDay", "howToActivateImg", "howToAddPtsImg", "alertMsg", "ptRegRemark", "cardFootnote"})
            p.add(key, settings.get(key));
        if (!str(m, "group").isEmpty()) {
            JsonObject g = group(m);
            int points = 0;
            for (JsonElement id : g.getAsJsonArray("members")) points += num(members.get(id.getAsString()), "points");
            boolean owner = str(g, "owner").equals(str(m, "id"));
            p.add("familyGroupDetail", obj("groupCode", str(m, "group"), "point", points, "isOwner", owner,
                    "isKid", m.get("isKid"), "hasNewMember", owner && g.get("hasNewMember").getAsBoolean()));
        }
        return p;
    }

    /** The app's RSA scheme: Base64 of 256-byte PKCS#1 blocks of the URL-encoded request JSON. */
    String decrypt(String cipherData) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(cipherData);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int block = (privateKey.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < all.length; i += block) plain.write(cipher.doFinal(all, i, Math.min(block, all.length - i)));
        return URLDecoder.decode(plain.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    JsonObject register(JsonObject request) {
        JsonObject f;
        try {
            f = JsonParser.parseString(decrypt(str(request, "cipherData"))).getAsJsonObject();
        } catch (Exception e) {
            throw new Fail(ERROR, "The registration could not be read. Please try again.");
        }
        String email = str(f, "emailAddress").trim().toLowerCase(Locale.US), referral = str(f, "referralCode").trim(), oldCard = str(f, "oldCardNo");
        check(!str(f, "name").trim().isEmpty() && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && !str(f, "mobileNumber").trim().isEmpty(),
                "Please fill in your name, e-mail address and mobile number.");
        JsonObject existing = byEmail(email);
        check(existing == null || !existing.get("verified").getAsBoolean(), "This e-mail address is already registered.");
        if (!referral.isEmpty()) {
            JsonObject referrer = find(members.values(), "referralCode", referral);
            check(referrer != null && referrer.get("verified").getAsBoolean(), "This referral code is not valid.");
            check(num(referrer, "referralQuota") > 0, "This referral code has no quota left.");
        }
        JsonObject old = oldCard.isEmpty() ? null : find(data("oldMembers"), "oldCardNo", oldCard);
        check(oldCard.isEmpty() || old != null && !old.has("takenBy"), "This member card cannot be registered again.");
        // A kid is registered by the owner of a family group, logged in on the device.
        boolean kid = "y".equals(str(f, "createKid"));
        JsonObject parent = kid ? members.get(sessions.getOrDefault(str(f, "uuid"), "")) : null;
        check(!kid || parent != null && !str(parent, "group").isEmpty() && str(group(parent), "owner").equals(str(parent, "id")),
                "Only the owner of a family group can register a kid member.");
        String id = existing != null ? str(existing, "id") : String.valueOf(nextMemberId++);
        JsonObject m = put(f.deepCopy(), "id", id, "emailAddress", email, "name", str(f, "name").trim(), "referredBy", referral,
                "referralCode", "R" + newCode(7, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"), "referralQuota", settings.get("maxReferralQuota"),
                "points", old == null ? 0 : num(old, "points"), "status", old == null ? "inactive" : "active",
                "isKid", kid, "parent", kid ? str(parent, "id") : "", "verified", false, "group", "", "hasPhoto", !str(request, "profilePic").isEmpty(),
                "records", new JsonArray(), "reservations", new JsonArray());
        members.put(id, m);
        String code = newCode(6, "0123456789");
        codes.put(email, code);
        System.out.println("[mallserver] verification code for " + email + ": " + code);
        return ok();
    }

    /**
     * Login and registration check: the code sent to the e-mail logs this device in as its member;
     * a kid's registration instead puts the kid into the group of the owner logged in here.
     */
    JsonObject login(String uuid, String email, String code) {
        JsonObject m = byEmail(email);
        check(m != null, "This e-mail address is not registered.");
        check(!code.isEmpty() && code.equals(codes.get(email)), "The verification code is not correct.");
        JsonObject parent = m.get("verified").getAsBoolean() ? null : members.get(str(m, "parent"));
        if (parent != null) {
            check(str(parent, "id").equals(sessions.get(uuid)), "Please log in as the family group's owner to confirm this kid member.");
            JsonArray ids = group(parent).getAsJsonArray("members");
            check(ids.size() < settings.get("maxGroupSize").getAsInt(), "This family group is full.");
            ids.add(str(m, "id"));
            m.addProperty("group", str(parent, "group"));
        }
        codes.remove(email);
        if (!m.get("verified").getAsBoolean()) {
            m.addProperty("verified", true);
            JsonObject referrer = str(m, "referredBy").isEmpty() ? null : find(members.values(), "referralCode", str(m, "referredBy"));
            if (referrer != null && num(referrer, "referralQuota") > 0) {
                referrer.addProperty("referralQuota", num(referrer, "referralQuota") - 1);
                referrer.addProperty("points", num(referrer, "points") + settings.get("referralBonus").getAsInt());
            }
            JsonObject old = find(data("oldMembers"), "oldCardNo", str(m, "oldCardNo"));
            if (old != null) old.addProperty("takenBy", str(m, "id"));
        }
        if (parent != null) return okData(profile(parent));
        sessions.put(uuid, str(m, "id"));
        return okData(profile(m));
    }

    /** Points for a receipt: one per amountPerPoint spent; the first registration activates the member. */
    JsonObject registerPoints(JsonObject m, JsonObject q) {
        JsonObject s = shop(str(q, "shopID"));
        check(s != null, "Please choose the shop.");
        check(!str(q, "receipt").isEmpty(), "Please upload the receipt.");
        LocalDate date;
        try {
            date = LocalDate.parse(str(q, "receiptDate"));
        } catch (RuntimeException e) {
            throw new Fail(ERROR, "Please choose the receipt date.");
        }
        int maxDays = settings.get("invoiceMaxDay").getAsInt();
        check(!date.isAfter(LocalDate.now()) && !date.isBefore(LocalDate.now().minusDays(maxDays)),
                "Only receipts of the last " + maxDays + " days can be registered.");
        double amount;
        try {
            amount = Double.parseDouble(str(q, "amount").replace(",", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        check(amount > 0, "Please enter the amount spent.");
        int points = (int) (amount / settings.get("amountPerPoint").getAsDouble());
        m.addProperty("points", num(m, "points") + points);
        m.addProperty("status", "active");
        m.getAsJsonArray("records").add(obj("date", date.toString(), "shopName", s.get("name"),
                "amount", String.format(Locale.US, "%,.2f", amount), "points", points));
        return ok("point", m.get("points"));
    }

    JsonObject reserveClubItem(JsonObject m, String id, int quantity) {
        JsonObject item = find(data("clubItems"), "giftId", id);
        check(item != null, "This item is no longer available.");
        check(quantity > 0, "Please choose a quantity.");
        check(str(item, "reserveStart").compareTo(today()) <= 0 && str(item, "reserveEnd").compareTo(today()) >= 0,
                "This item cannot be reserved now.");
        check(num(item, "quota") >= quantity, "Not enough left: " + num(item, "quota") + ".");
        int cost = num(item, "requirePoints") * quantity;
        check(num(m, "points") >= cost, "You do not have enough points.");
        item.addProperty("quota", num(item, "quota") - quantity);
        m.addProperty("points", num(m, "points") - cost);
        m.getAsJsonArray("reservations").add(obj("reservationId", item.get("giftId"), "itemType", item.get("type"), "type", "reservation",
                "title", item.get("title"), "title_en", item.getAsJsonObject("title").get("en"), "quantity", quantity, "status", "reserved",
                "reserveStart", item.get("reserveStart"), "reserveEnd", item.get("reserveEnd"), "redemptionTime", item.get("redemptionTime"),
                "image", item.get("image"), "description", item.get("description")));
        return ok("point", m.get("points"));
    }

    // ---- table booking ----

    /** Calendar's day of week: 1 Sunday .. 7 Saturday. */
    static int dayOfWeek(LocalDate date) {
        return date.getDayOfWeek().getValue() % 7 + 1;
    }

    static boolean closed(JsonObject booking, int dayOfWeek) {
        return booking.getAsJsonArray("closed").contains(new JsonPrimitive(dayOfWeek));
    }

    /** ApiResultClass.RestaurantReservationSetting. */
    static JsonObject setting(JsonObject b) {
        JsonArray week = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            JsonArray slots = new JsonArray();
            if (!closed(b, day)) for (String range : str(b, "hours").split(",")) {
                String[] t = range.split("-");
                slots.add(obj("start", t[0], "close", t[1]));
            }
            week.add(obj("alSlots", slots));
        }
        return obj("startDate", b.get("start"), "endDate", b.get("end"), "timeInterval", b.get("interval"),
                "maxPeople", b.get("maxPeople"), "timeSlot", obj("week", week));
    }

    /** True when time is a step of the booking interval within one of the day's ranges. */
    static boolean slotOpen(JsonObject b, LocalDate date, String time) {
        if (closed(b, dayOfWeek(date))) return false;
        try {
            LocalTime t = LocalTime.parse(time);
            for (String range : str(b, "hours").split(",")) {
                String[] r = range.split("-");
                LocalTime start = LocalTime.parse(r[0]), close = LocalTime.parse(r[1]);
                if (!t.isBefore(start) && !t.isAfter(close) && ChronoUnit.MINUTES.between(start, t) % num(b, "interval") == 0) return true;
            }
        } catch (RuntimeException ignored) {
            // not a time
        }
        return false;
    }

    boolean own(String uuid, JsonObject b) {
        String member = sessions.get(uuid);
        return str(b, "uuid").equals(uuid) || member != null && member.equals(str(b, "memberId"));
    }

    static boolean active(JsonObject b) {
        return str(b, "status").equals("pending") || str(b, "status").equals("success");
    }

    JsonObject booking(String uuid, String tableRevId) {
        JsonObject b = find(bookings, "tableRevId", tableRevId);
        check(b != null && own(uuid, b), "This reservation cannot be found.");
        return b;
    }

    JsonObject book(String uuid, JsonObject q) {
        JsonObject s = shop(str(q, "shopID"));
        check(s != null && s.has("booking") && str(s, "reserve").equals("1"), "This restaurant is not taking reservations now.");
        JsonObject b = s.getAsJsonObject("booking");
        LocalDate date;
        try {
            date = LocalDate.parse(str(q, "date"));
        } catch (RuntimeException e) {
            throw new Fail(ERROR, "Please choose a date.");
        }
        String time = str(q, "time");
        check(str(b, "start").compareTo(date.toString()) <= 0 && str(b, "end").compareTo(date.toString()) >= 0,
                "Please choose a date from " + str(b, "start") + " to " + str(b, "end") + ".");
        check(slotOpen(b, date, time), "The restaurant takes no booking at this time. Please choose another time.");
        int people = num(q, "people"), title = num(q, "title");
        check(people >= 1 && people <= num(b, "maxPeople"), "A table is for 1 to " + num(b, "maxPeople") + " people.");
        check(!str(q, "name").trim().isEmpty() && title >= 0 && title <= 2, "Please enter your name.");
        check(str(q, "mobile").trim().length() == 8, "Please enter an 8-digit mobile number.");
        // Booking again replaces the old reservation.
        JsonObject old = find(bookings, "tableRevId", str(q, "cancelTableRevId"));
        if (old != null && own(uuid, old) && active(old)) old.addProperty("status", "cancelled");
        int taken = 0;
        for (JsonObject x : bookings)
            if (active(x) && str(x, "shopID").equals(str(s, "id")) && str(x, "revDate").equals(date.toString()) && str(x, "revTime").equals(time)) taken++;
        boolean full = taken >= num(b, "perSlot");
        JsonObject n = s.getAsJsonObject("name");
        String id = String.valueOf(nextBookingId++);
        JsonObject r = obj("tableRevId", id, "reserveNo", "TR" + id, "shopID", str(s, "id"), "shopNameEN", n.get("en"), "shopNameTC", n.get("tc"),
                "shopNameSC", n.get("sc"), "thumbnail", "{host}/img/shop_" + str(s, "id") + "_thumb.png", "revDate", date.toString(), "revTime", time,
                "guest", String.valueOf(people), "title", String.valueOf(title), "name", str(q, "name").trim(), "mobile", str(q, "mobile").trim(),
                "revRemark", str(q, "remark"), "notificationMode", num(q, "notificationMode"), "optIn1", q.get("optIn1"), "optIn2", q.get("optIn2"),
                "uuid", uuid, "memberId", sessions.get(uuid),
                "status", full ? "rejected" : b.get("autoConfirm").getAsBoolean() ? "success" : "pending",
                "rejectReason", full ? "The restaurant is fully booked at this time." : "");
        bookings.add(r);
        return okTop("reservationResult", obj("shopInfo", shopItem(s), "tableRecord", r));
    }

    // ---- placeholder image ----

    /** A w x h PNG of colour rgb; with a border above 0, only a border that wide, transparent inside. */
    static byte[] png(int w, int h, int rgb, int border) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream(), zipped = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0);
            for (int x = 0; x < w; x++) {
                boolean inside = border > 0 && x >= border && y >= border && x < w - border && y < h - border;
                rows.writeBytes(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) (inside ? 0 : 255)});
            }
        }
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            rows.writeTo(z);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.writeBytes(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
