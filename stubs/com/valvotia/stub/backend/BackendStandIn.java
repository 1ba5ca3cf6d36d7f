// Stand-in for the maker's backend servers (auth., member. and billing. hosts, the Facebook content
// API and the data hub collector): one in-process HTTP server on 127.0.0.1:80, plus :443 for
// the auth. and member. APIs and fb_share.php. It keeps accounts, guests, binds, codes, orders and
// events in memory and answers in the form each request class of the SDK parses. Nothing is paid
// unless a test's own call says so.
package com.valvotia.stub.backend;

import com.android.vending.billing.PlayBillingStandIn;
import com.solrelor.datahub.utility.MD5Formatter;
import com.solrelor.msdk.framework.utility.AES;
import com.solrelor.msdk.framework.utility.SHA1;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves one in-memory backend for the SDK's requests. handle merges the form body with the query
 * string, and body values win on duplicate keys. route then picks a handler by the last path
 * segment only; an unknown name gives null, which is sent as a 404. All routing runs under the
 * instance lock, so the maps need no other guard. Verification codes are never delivered anywhere,
 * and a caller reads them back through lastCaptcha. Encrypted endpoints go through envelope, which
 * encrypts failure answers too, while the login, bind, content and event endpoints answer plain
 * JSON.
 */
public final class BackendStandIn {

    /** The keys the SDK's ApiHttpRequest and signed event messages use; a server shares them. */
    private static final String AES_KEY = "YOUR_AES_KEY";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String EVENT_SIGNING_KEY = "YOUR_SIGNING_KEY";
    private static final String SYNC_CONFIG_EVENT = "000002";

    private static BackendStandIn sInstance;
    private static final AtomicLong SEQUENCE = new AtomicLong(10000);

    /** One data hub event as posted: event id, data text and data_ext JSON. */
    public static final class Event {
        public final String id;
        public final String data;
        public final String extra;

        Event(String id, String data, String extra) {
            this.id = id;
            this.data = data;
            this.extra = extra;
        }

        @Override
        public String toString() {
            return id + " " + data + " " + extra;
        }
    }

    private static final class Guest {
        final String id;
        final String token;
        String platform;
        String google;
        String facebook;

        Guest(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    private static final class Order {
        final String sku;
        String purchaseData;

        Order(String sku) {
            this.sku = sku;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> accounts = new HashMap<>();       // uid -> SHA-1 hex of password
    private final Set<String> tickets = new HashSet<>();
    private final Map<String, Guest> guests = new HashMap<>();
    private final Map<String, String> socialAccounts = new HashMap<>(); // "fb:id" / "gg:sub" -> uid
    private final Map<String, String> codes = new HashMap<>();          // "reg:cell" / "reset:uid" -> code
    private final Map<String, String> lastCodes = new HashMap<>();      // cell or uid -> last code sent
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> usedPurchases = new HashMap<>();  // purchase data -> order id
    private final List<String> confirmedOrders = new ArrayList<>();
    private final Set<String> paidMolPins = new HashSet<>();
    private final Map<String, String[]> inviteContent = new HashMap<>();
    private final Map<String, String[]> shareContent = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private String syncConfig;

    private BackendStandIn() {
    }

    /**
     * Starts the server once per JVM (HTTP on 127.0.0.1:80; HTTPS on 127.0.0.1:443 when the key
     * store named by system property "stub.keystore" exists) and returns it; later calls return the
     * same instance. Its threads are daemons, so it never keeps the JVM alive.
     */
    public static synchronized BackendStandIn start() {
        if (sInstance != null) return sInstance;
        BackendStandIn standIn = new BackendStandIn();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", standIn::handle);
            http.setExecutor(Executors.newCachedThreadPool(BackendStandIn::daemon));
            startAsDaemon(http);
            String keyStore = System.getProperty("stub.keystore");
            if (keyStore != null && new File(keyStore).isFile()) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
                https.createContext("/", standIn::handle);
                https.setExecutor(Executors.newCachedThreadPool(BackendStandIn::daemon));
                startAsDaemon(https);
            } else {
                System.err.println("BackendStandIn: no key store at stub.keystore=" + keyStore + ", HTTPS not served");
            }
        } catch (Exception e) {
            // A second class loader (another Robolectric sandbox) in the same JVM ends here too.
            throw new IllegalStateException("Backend stand-in could not listen on 127.0.0.1:80/443", e);
        }
        sInstance = standIn;
        return standIn;
    }

    // ---- test-facing state ----------------------------------------------------------------

    /** Forgets every account, guest, code, order, event, content, config and paid mark. */
    public synchronized void reset() {
        accounts.clear();
        tickets.clear();
        guests.clear();
        socialAccounts.clear();
        codes.clear();
        lastCodes.clear();
        orders.clear();
        usedPurchases.clear();
        confirmedOrders.clear();
        paidMolPins.clear();
        inviteContent.clear();
        shareContent.clear();
        events.clear();
        syncConfig = null;
    }

    /** Creates a member account with the hash the client sends for this password. */
    public synchronized void addAccount(String userId, String password) {
        accounts.put(userId, SHA1.SHA1Digest(password));
    }

    /** The last code getcode sent to this phone (register) or user id (password reset), or null. */
    public synchronized String lastCaptcha(String phoneOrUserId) {
        return lastCodes.get(phoneOrUserId);
    }

    /** The answer to the sync-config event (the JSON TDreamMSDK.init reads); null answers "{}". */
    public synchronized void setSyncConfig(String json) {
        syncConfig = json;
    }

    /** The data hub events posted with a valid sign, oldest first. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    /** The MOL card with this pin is accepted once; every other card is declined. */
    public synchronized void markMolCardPaid(String pinNo) {
        paidMolPins.add(pinNo);
    }

    /** Google Play order ids whose completion this server confirmed. */
    public synchronized List<String> confirmedOrders() {
        return new ArrayList<>(confirmedOrders);
    }

    /** What fb_invite.php answers for this app id; an app id without content gets a failure. */
    public synchronized void setInviteContent(String appId, String appLinkUrl, String previewImageUrl) {
        inviteContent.put(appId, new String[]{appLinkUrl, previewImageUrl});
    }

    /** What fb_share.php answers for this app id; an app id without content gets a failure. */
    public synchronized void setShareContent(String appId, String title, String description, String url, String imageUrl) {
        shareContent.put(appId, new String[]{title, description, url, imageUrl});
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) {
        try {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> params = parse(body);
            for (Map.Entry<String, String> e : parse(exchange.getRequestURI().getRawQuery()).entrySet()) {
                params.putIfAbsent(e.getKey(), e.getValue());
            }
            String path = exchange.getRequestURI().getPath();
            String answer;
            synchronized (this) {
                answer = route(path, params.get("method"), params);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private String route(String path, String method, Map<String, String> p) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "as_login.php":
                return String.valueOf(login(method, p));
            case "as_guest.php":
                return String.valueOf("reg".equals(method) ? registerGuest() : bindGuest(p));
            case "app_reg_user_x.php":
                return envelope(p, false, x -> createAccount(x.get("uid"), x.get("upw"), x.get("guest_id")));
            case "app_reg_cell_x.php":
                return envelope(p, false, x -> "getcode".equals(method) ? sendRegisterCode(x) : registerPhone(x));
            case "app_pwd_change_x.php":
                return envelope(p, false, this::changePassword);
            case "app_pwd_reset_x.php":
                return envelope(p, false, x -> "getcode".equals(method) ? sendResetCode(x) : resetPassword(x));
            case "fb_guest_bind.php":
                return String.valueOf(bindSocial("fb", p.get("id"), p.get("access_token"), p));
            case "gg_guest_bind.php":
                return String.valueOf(bindSocial("gg", googleId(p.get("id_token")), p.get("id_token"), p));
            case "bind_type.php":
                return String.valueOf(bindType(p));
            case "googleplay.php":
                return path.contains("/callback/") ? String.valueOf(completeOrder(p)) : envelope(p, true, this::prepareOrder);
            case "mol_card_receive.php":
                return envelope(p, true, this::molCard);
            case "fb_invite.php":
                return String.valueOf(content(inviteContent.get(p.get("game_id")), p, "app_link_url", "img_url"));
            case "fb_share.php":
                return String.valueOf(content(shareContent.get(p.get("game_id")), p, "title", "desc", "url", "img_url"));
            case "data_receive.php":
                return receiveEvent(p.get("m"), p.containsKey("d") ? p.get("d") : "");
            default:
                return null;
        }
    }

    /**
     * ApiHttpRequest's envelope: form ver, time, msg, sign (msg and sign URL-encoded once). msg is
     * the AES text of the parameter query string; sign is the AES text of
     * MD5(ver + time + msg + SIGN_KEY). The answer is {"msg": AES text of the result as a query
     * string with URL-encoded values}.
     */
    private String envelope(Map<String, String> p, boolean billing, Function<Map<String, String>, JSONObject> handler) throws Exception {
        AES aes = new AES(AES_KEY);
        JSONObject result;
        try {
            String msg = urlDecode(p.get("msg"));
            String sign = aes.decrypt(urlDecode(p.get("sign")));
            if (!MD5Formatter.encrypt(p.get("ver") + p.get("time") + msg + SIGN_KEY).equals(sign)) {
                result = billing ? bill(false, "Bad request sign.") : fail("Bad request sign.");
            } else {
                result = handler.apply(parse(aes.decrypt(msg)));
            }
        } catch (Exception e) {
            result = billing ? bill(false, "Bad request.") : fail("Bad request.");
        }
        StringBuilder query = new StringBuilder();
        for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (query.length() > 0) query.append('&');
            query.append(key).append('=').append(URLEncoder.encode(result.get(key).toString(), "UTF-8"));
        }
        return obj("msg", aes.encrypt(query.toString())).toString();
    }

    // ---- accounts --------------------------------------------------------------------------

    private JSONObject login(String method, Map<String, String> p) {
        if ("ticket".equals(method)) {
            String ticket = token();
            tickets.add(ticket);
            return ok("ticket issued", "ticket", ticket);
        }
        if ("login".equals(method)) {
            if (!tickets.remove(nz(p.get("ticket")))) return fail("Login ticket is invalid or already used.");
            String hash = accounts.get(p.get("uid"));
            if (hash == null || !hash.equals(p.get("upw"))) return fail("Wrong user id or password.");
            return ok("login success", "uid", p.get("uid"), "token", token());
        }
        if ("fb_login".equals(method)) {
            if (empty(p.get("id")) || empty(p.get("access_token"))) return fail("Facebook sign-in is missing.");
            return socialLogin("fb", p.get("id"));
        }
        if ("gg_login".equals(method)) {
            String sub = googleId(p.get("id_token"));
            if (empty(sub)) return fail("Google sign-in is missing.");
            return socialLogin("gg", sub);
        }
        return fail("Unknown method.");
    }

    private JSONObject socialLogin(String kind, String id) {
        String uid = socialAccounts.get(kind + ":" + id);
        boolean isNew = uid == null;
        if (isNew) {
            uid = kind + "_" + id;
            socialAccounts.put(kind + ":" + id, uid);
        }
        return ok("login success", "uid", uid, "token", token(), "new_user", isNew ? 1 : 0);
    }

    private JSONObject createAccount(String uid, String hash, String guestId) {
        if (empty(uid) || empty(hash)) return fail("User id and password are required.");
        if (accounts.containsKey(uid)) return fail("User id " + uid + " already exists.");
        Guest guest = null;
        if (!empty(guestId)) {
            guest = guests.get(guestId);
            if (guest == null) return fail("Unknown guest.");
            if (guest.platform != null) return fail("This guest is already bound to " + guest.platform + ".");
        }
        accounts.put(uid, hash);
        if (guest == null) return ok("register success", "uid", uid, "token", token());
        guest.platform = uid;
        return ok("register success", "uid", uid, "token", token(), "guest_id", guest.id);
    }

    private JSONObject sendRegisterCode(Map<String, String> x) {
        String cell = x.get("cell");
        if (empty(cell)) return fail("Phone number is required.");
        if (accounts.containsKey(cell)) return fail("Phone number " + cell + " is already registered.");
        issueCode("reg:", cell);
        return ok("code sent");
    }

    private JSONObject registerPhone(Map<String, String> x) {
        String cell = x.get("cell");
        if (!checkCode("reg:", cell, x.get("code"))) return fail("Wrong verification code.");
        JSONObject result = createAccount(cell, x.get("upw"), x.get("guest_id"));
        if (result.optInt("ret") == 0) codes.remove("reg:" + cell);
        return result;
    }

    private JSONObject changePassword(Map<String, String> x) {
        String hash = accounts.get(x.get("uid"));
        if (hash == null || !hash.equals(x.get("upw_old"))) return fail("Wrong user id or old password.");
        if (empty(x.get("upw_new"))) return fail("New password is required.");
        accounts.put(x.get("uid"), x.get("upw_new"));
        return ok("password changed");
    }

    private JSONObject sendResetCode(Map<String, String> x) {
        String uid = x.get("uid");
        if (empty(uid) || !accounts.containsKey(uid)) return fail("Unknown user id.");
        issueCode("reset:", uid);
        return ok("code sent");
    }

    private JSONObject resetPassword(Map<String, String> x) {
        String uid = x.get("uid");
        if (!accounts.containsKey(uid) || !checkCode("reset:", uid, x.get("code"))) return fail("Wrong verification code.");
        if (empty(x.get("upw"))) return fail("New password is required.");
        accounts.put(uid, x.get("upw"));
        codes.remove("reset:" + uid);
        return ok("password reset");
    }

    private void issueCode(String kind, String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + to, code);
        lastCodes.put(to, code);
    }

    private boolean checkCode(String kind, String to, String code) {
        String expected = codes.get(kind + to);
        return expected != null && expected.equals(code);
    }

    // ---- guests and binds ------------------------------------------------------------------

    private JSONObject registerGuest() {
        Guest guest = new Guest("G" + SEQUENCE.incrementAndGet(), token());
        guests.put(guest.id, guest);
        return ok("guest registered", "guest_id", guest.id, "token", guest.token);
    }

    private Guest guest(Map<String, String> p) {
        Guest guest = guests.get(p.get("guest_id"));
        return guest != null && guest.token.equals(p.get("token")) ? guest : null;
    }

    private JSONObject bindGuest(Map<String, String> p) {
        Guest guest = guest(p);
        if (guest == null) return fail("Unknown guest or token.");
        if (guest.platform != null) return fail("This guest is already bound to " + guest.platform + ".");
        String hash = accounts.get(p.get("uid"));
        if (hash == null || !hash.equals(p.get("upw"))) return fail("Wrong user id or password.");
        guest.platform = p.get("uid");
        return ok("guest bound", "guest_id", guest.id, "token", guest.token);
    }

    private JSONObject bindSocial(String kind, String socialId, String credential, Map<String, String> p) {
        Guest guest = guest(p);
        if (guest == null) return fail("Unknown guest or token.");
        if (empty(socialId) || empty(credential)) return fail("Sign-in is missing.");
        String bound = "fb".equals(kind) ? guest.facebook : guest.google;
        if (bound != null) return fail("This guest is already bound to " + bound + ".");
        String uid = socialAccounts.get(kind + ":" + socialId);
        if (uid == null) {
            uid = kind + "_" + socialId;
            socialAccounts.put(kind + ":" + socialId, uid);
        }
        if ("fb".equals(kind)) guest.facebook = uid;
        else guest.google = uid;
        if ("1".equals(p.get("login"))) return ok("bind success", "guest_id", guest.id, "uid", uid, "token", token());
        return ok("bind success", "guest_id", guest.id);
    }

    private JSONObject bindType(Map<String, String> p) {
        Guest guest = guest(p);
        if (guest == null) return fail("Unknown guest or token.");
        return ok("", "pandora", bound(guest.platform), "google", bound(guest.google), "facebook", bound(guest.facebook));
    }

    private static JSONObject bound(String uid) {
        return obj("is_bind", uid == null ? 0 : 1, "username", nz(uid));
    }

    /** The Google identity: the "sub" of a JWT-shaped id token, else the token text itself. */
    private static String googleId(String idToken) {
        if (empty(idToken)) return "";
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                String sub = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).optString("sub");
                if (!empty(sub)) return sub;
            } catch (Exception ignored) {
            }
        }
        return idToken;
    }

    // ---- billing ---------------------------------------------------------------------------

    private JSONObject prepareOrder(Map<String, String> x) {
        String sku = nz(x.get("ext1")).split("\\|")[0];
        if (empty(sku)) return bill(false, "Product is required.");
        String orderId = "T" + SEQUENCE.incrementAndGet();
        orders.put(orderId, new Order(sku));
        return bill(true, "order prepared", "t_id", orderId);
    }

    private JSONObject completeOrder(Map<String, String> p) {
        String orderId = p.get("t_id");
        String data = urlDecode(p.get("inapp_purchase_data"));
        String signature = urlDecode(p.get("inapp_data_signature"));
        Order order = orders.get(orderId);
        if (order == null) return bill(false, "Unknown order.");
        if (empty(data) || !PlayBillingStandIn.verify(data, signature)) return bill(false, "Purchase not verified.");
        String productId = "";
        try {
            productId = new JSONObject(data).optString("productId");
        } catch (JSONException ignored) {
        }
        if (!empty(productId) && !productId.equals(order.sku)) return bill(false, "Purchase is for another product.");
        String usedBy = usedPurchases.get(data);
        if (usedBy != null && !usedBy.equals(orderId)) return bill(false, "Purchase already used for order " + usedBy + ".");
        if (order.purchaseData != null && !order.purchaseData.equals(data)) return bill(false, "Order already completed.");
        order.purchaseData = data;
        usedPurchases.put(data, orderId);
        if (!confirmedOrders.contains(orderId)) confirmedOrders.add(orderId);
        return bill(true, "order completed", "t_id", orderId);
    }

    private JSONObject molCard(Map<String, String> x) {
        String pin = x.get("pin_no");
        if (empty(pin)) return bill(false, "Pin is required.");
        if (!paidMolPins.remove(pin)) return bill(false, "Card declined.");
        return bill(true, "Payment accepted.", "t_id", "M" + SEQUENCE.incrementAndGet());
    }

    // ---- Facebook content and data hub -----------------------------------------------------

    private static JSONObject content(String[] values, Map<String, String> p, String... keys) {
        if (values == null) return fail("No content for game " + p.get("game_id") + ".");
        Object[] pairs = new Object[keys.length * 2];
        for (int i = 0; i < keys.length; i++) {
            pairs[2 * i] = keys[i];
            pairs[2 * i + 1] = nz(values[i]);
        }
        return ok("", pairs);
    }

    /** m is ["event id","sign",{data_ext}], sign = CRC32 of MD5(data + key) as MD5SigningMethod makes it. */
    private String receiveEvent(String m, String data) {
        try {
            JSONArray message = new JSONArray(m);
            CRC32 crc = new CRC32();
            crc.update(MD5Formatter.encrypt(data + EVENT_SIGNING_KEY).getBytes(StandardCharsets.UTF_8));
            if (!String.valueOf(crc.getValue()).equals(message.getString(1))) return fail("Bad event sign.").toString();
            JSONObject extra = message.optJSONObject(2);
            events.add(new Event(message.getString(0), data, extra == null ? "{}" : extra.toString()));
            if (SYNC_CONFIG_EVENT.equals(message.getString(0))) return syncConfig == null ? "{}" : syncConfig;
            return obj("ret", 0).toString();
        } catch (Exception e) {
            return fail("Bad event.").toString();
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Member answers: ret 0 and a Base64 msg, then the given key/value pairs. */
    private static JSONObject ok(String message, Object... pairs) {
        JSONObject result = obj("ret", 0, "msg", base64(message));
        for (int i = 0; i < pairs.length; i += 2) put(result, (String) pairs[i], pairs[i + 1]);
        return result;
    }

    private static JSONObject fail(String message) {
        return obj("ret", 1, "msg", base64(message));
    }

    /** Billing answers: ret_code 0 or 1 and a plain ret_msg, then the given key/value pairs. */
    private static JSONObject bill(boolean success, String message, Object... pairs) {
        JSONObject result = obj("ret_code", success ? 0 : 1, "ret_msg", message);
        for (int i = 0; i < pairs.length; i += 2) put(result, (String) pairs[i], pairs[i + 1]);
        return result;
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject result = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) put(result, (String) pairs[i], pairs[i + 1]);
        return result;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Splits a form or query string; values stay as sent (the SDK's QueryStringBuilder does not encode). */
    private static Map<String, String> parse(String query) {
        Map<String, String> result = new HashMap<>();
        if (query == null) return result;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) result.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return result;
    }

    /** For the values the SDK URL-encodes itself (msg, sign, inapp_purchase_data, inapp_data_signature). */
    private static String urlDecode(String value) {
        if (value == null) return null;
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(nz(text).getBytes(StandardCharsets.UTF_8));
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static SSLContext sslContext(String keyStorePath) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    }

    /** The server's dispatcher thread takes its daemon flag from the thread that starts it. */
    private static void startAsDaemon(HttpServer server) throws InterruptedException {
        Thread starter = daemon(server::start);
        starter.start();
        starter.join();
    }
}
