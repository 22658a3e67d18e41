// Stand-in for the app's server: answers the paths of api.ApiClient from a small in-memory state.
package slide.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Requests: GET parameters in the query string, POST/PUT parameters form-encoded (multipart with a
 * file, or JSON); the session token in any header ("Authorization: Bearer t", "token: t" ...), the
 * app's version in a header whose name holds "version". Answers: {"status_code", "message",
 * "result"} with the codes the screens test. Start: {@link #start(int)}, or main [port]; tests read
 * the OTPs sent ({@link #getOtp}) and play the payment gateway ({@link #setPaid}).
 */
public class BackendServer {

    /** The private half of res/raw/slide_dev and qrcode_dev: the app encrypts passwords and checks QR codes with the public half. */
    private static final String DEV_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDFVYHeU490ODBYwWOGSh4wKmhuFEiWnVNnSj32YxpdeSeuB6/wedktIhcIGce2MZEVjmfC00yS4165h+lrx1h08OrJIC11SMWAFTFFOM5XOTbTriGe5YOxaaCcjsbe21Y0mQ/bXdeROvRvKAxOBX+JvC2Pa55VO6om0aApj3MM7IRWdJ2frnDSZYRH3TKC0tX8PRB1nUXY2XsqIKa/OCCaIEUYEdpkq0C3Gg3HLMTfrFS6VLQ6uHETEo/sLfWcAepClNsZDX72PXsvBI+G2BbZ3tiZ/A0hI5Txb12C4ZWcKuw6AbtAqMXANrNvGn4ygGZ7X14kwc1LTa6iuF9dVgw1AgMBAAECggEAF4mIcQVUgg9FrQB8J4NlsGcOh7rBob1oOlS/qUjO10FhOz/Ne4h9IAYF60Bv8spcvM58j992LbsTDFwqumFPqrslthGxemDQteNROil5ayv23y7Q8cv8dkfcEXByRhixYpqzKn45/SekCjIjrZa4TKx2Xrn+a7ovJGwyh2KF3Y+O5u5QkfTU+GrAx1Mt8pUe0C7nNY239b4mW2Eq/bPdYHpITnEwGMrzn2o2e/QerAvUkX7iFprI/PB1vTmaBpsAXVR5ri5yy2e3e7PhiEkjVYiKJPyKLuhVu1+JCJdGrYlYhNm6lHpaNvgdM51cPbM/4MqzAokb3434JzQO2DrhbQKBgQDiF4LxYBBLm6AT48gyawNbvox9hUkooex2wGKreF+zdEdXtA5xbcVR86eQkOGFl0laKEYYu484ckJxHdxmKE2jKhVRk+jkQzKTP1VZ1ssAaeuoQxj2c///aKttLOyZbefo9h2BlIOgps+q9ncn2Ouip+1xIA5C5jm/DVdHp5lONwKBgQDfcCBKjIhFdrTk8Uw03BLlH8yPx6gQ6yQIU1t1w0OclxKB4mBE18CNY2Y+hliF2gnQxZ9GIvGPnnC7jbnkEacD6pbSTMcKcbldQz+PajVAI0Fv42Qlue1MQFDHjxgVVpM/Dwa6kPcs2alxV8WyJM5ibb1zrNTdp3cs4l2WPj6i8wKBgGTwUEKJO901lqsql7eCtVYhZUGo3veoCxUdYS/ipv9MW4mZVpVnh5/F4zqUpErrNxFsR5dFLXTq9iTgSwTE25yL7kakfWZjZdH9hZJ9ZdZCc7aEdkGZmmIiDd7JHryFJ/OG5bdzYay4rKBMNvhwTQsqY8SMpjFR7dgREbVo6vXTAoGBANIz8z0PHrhy59WmqHHmRKRnmRP+2j8oaBqpCRct3zK28YNdzAGYFB8vzyWtUCSErs1IzgG2qBjcDuRzfdlxPfWyQbeQ4YQS3zc9J9OtMHGpeUtg2nufgf5FV3mWRir06svdQBBOhysbjowB7gwdEkiJQz1K8Guiu7xvLWpGHrk/AoGARsL7vObQOZ6BFLROX8Cfx+M42LuDDt/OLi6Mi8gt0XNWpn/VIViV93rZOnAXG5EFmGYV7ZQwIzQv4cAL4OCGe8QovE1I1SFNJO5M5SSQKdkzY4kix4R80i+G0Unq9Ef0bNvohrXyJiE+i7vmGLrqaWobMsmaQuLGjhkO1krYi1Y=";

    static final String[][] COUNTRIES = {
            {"SG", "Singapore", "65", "SGD", "en"}, {"MY", "Malaysia", "60", "MYR", "ms"},
            {"ID", "Indonesia", "62", "IDR", "id"}, {"PH", "Philippines", "63", "PHP", "en"},
            {"MM", "Myanmar", "95", "MMK", "my"}, {"TH", "Thailand", "66", "THB", "th"}};

    interface Route {
        JsonObject answer(Call c) throws Exception;
    }

    static final class User {
        String id, name, email, dialingCode, mobile, country, password, dob, promo, image, pending, pendingDialing, language, status = "verified";
        String emailVerified;
        double balance;
        final List<JsonObject> transactions = new ArrayList<>();
        final Map<String, List<JsonObject>> lists = new HashMap<>();

        String currency() {
            return country(country)[3];
        }

        String walletCode() {
            return country(country)[0] + "-" + currency();
        }

        List<JsonObject> list(String kind) {
            return lists.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    static final class Call {
        String method, path, tail = "";
        final Map<String, String> params = new HashMap<>();
        Headers headers;
        User user;

        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.trim().isEmpty()) return v.trim();
            }
            return null;
        }
    }

    /** A refusal that the screens show by its message. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Route> SESSION_ROUTES = new LinkedHashMap<>();
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, User> tokens = new HashMap<>();
    static final Map<String, User> guests = new HashMap<>();
    static final Map<String, User> resetTokens = new HashMap<>();
    static final Map<String, String> otps = new HashMap<>();
    static final Map<String, JsonObject> payments = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static String minimumVersion;
    private static HttpServer server;

    /** Starts empty on a loopback port (0: a free one) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        for (Map<?, ?> m : List.of(users, tokens, guests, resetTokens, otps, payments)) m.clear();
        minimumVersion = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving on http://localhost:" + port + "/");
        System.out.println("Chat on ws://localhost:" + ChatServer.start(port + 1) + "/");
    }

    /** The last OTP sent to a destination: a mobile number with its dialing code, or an e-mail. */
    public static synchronized String getOtp(String destination) {
        return otps.get(destination);
    }

    /** The gateway's part, for tests only: marks a pending payment paid; a top-up then credits the wallet. */
    public static synchronized void setPaid(String requestToken) {
        JsonObject pay = payments.get(requestToken);
        if (pay == null || !"pending".equals(str(pay, "status"))) return;
        pay.addProperty("status", "paid");
        User u = Routes.byId(str(pay, "user"));
        String module = str(pay, "module_code");
        double amount = pay.get("amount").getAsDouble();
        if (module.equals("TOP")) {
            u.balance += amount;
            record(u, pay, "Top Up", amount);
        } else if (!module.equals("WDL")) {
            record(u, pay, Routes.description(module), -amount);
            Routes.credit(u, pay);
        }
    }

    /** Answers every request with the force-update status while the app's version is below this. */
    public static synchronized void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/promo/image/") || ex.getRequestURI().getPath().startsWith("/logo/")) {
            send(ex, "image/png", banner(ex.getRequestURI().getPath()));
            return;
        }
        if (ex.getRequestURI().getPath().equals("/qr")) {
            Map<String, String> q = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            send(ex, "image/png", qr(String.valueOf(q.get("code"))));
            return;
        }
        JsonObject out;
        try {
            Call c = parse(ex);
            synchronized (BackendServer.class) {
                out = answer(c);
            }
        } catch (Exception e) {
            out = reply(500, String.valueOf(e), null);
        }
        send(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A what's-on banner: a gradient in colours taken from its path, as PNG. */
    static byte[] banner(String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(640, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        float hue = (path.hashCode() & 0xff) / 255f;
        java.awt.Graphics2D g = image.createGraphics();
        g.setPaint(new java.awt.GradientPaint(0, 0, java.awt.Color.getHSBColor(hue, 0.7f, 0.9f), 640, 240, java.awt.Color.getHSBColor(hue + 0.15f, 0.8f, 0.6f)));
        g.fillRect(0, 0, 640, 240);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The QR code of text (what generate/qr/code hands out), as PNG. */
    static byte[] qr(String text) throws IOException {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 480, 480);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    private static JsonObject answer(Call c) throws Exception {
        String version = null;
        for (Map.Entry<String, List<String>> h : c.headers.entrySet()) {
            if (h.getKey() != null && h.getKey().toLowerCase().contains("version")) version = h.getValue().get(0);
            for (String v : h.getValue()) {
                User u = tokens.get(v.replaceFirst("(?i)^bearer\\s+", "").trim());
                if (u != null) c.user = u;
            }
        }
        if (c.user == null && c.p("token", "access_token") != null) c.user = tokens.get(c.p("token", "access_token"));
        if (minimumVersion != null && version != null && !version.isEmpty() && compareVersions(version, minimumVersion) < 0) {
            JsonObject r = new JsonObject();
            r.addProperty("download_url", "https://play.google.com/store/apps/details?id=com.obnomex.slide.userapp");
            r.addProperty("version", minimumVersion);
            return reply(3001, "Please update the app to version " + minimumVersion + ".", r);
        }
        String path = c.path;
        Route route = ROUTES.get(path), sessionRoute = SESSION_ROUTES.get(path);
        if (route == null && sessionRoute == null && path.contains("/")) {
            c.tail = path.substring(path.lastIndexOf('/') + 1);
            path = path.substring(0, path.lastIndexOf('/')) + "/*";
            route = ROUTES.get(path);
            sessionRoute = SESSION_ROUTES.get(path);
        }
        boolean session = route == null && sessionRoute != null;
        if (session) route = sessionRoute;
        if (route == null) return reply(404, "Not found: " + c.path, null);
        if (session && c.user == null) return reply(401, "Your session has expired. Please log in again.", null);
        try {
            return route.answer(c);
        } catch (Refusal r) {
            return reply(r.code, r.getMessage(), null);
        }
    }

    static JsonObject reply(int code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        if (result != null) o.add("result", result);
        return o;
    }

    private static Call parse(HttpExchange ex) throws IOException {
        Call c = new Call();
        c.method = ex.getRequestMethod().toUpperCase();
        c.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        c.headers = ex.getRequestHeaders();
        form(ex.getRequestURI().getRawQuery(), c.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(c.headers.getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (type.contains("multipart/")) {
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4).replaceFirst("\r\n$", "");
                String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                boolean file = head.contains("filename=");
                c.params.put(name, file ? head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1")
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (type.contains("json") && !text.trim().isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                c.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), c.params);
        }
        return c;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- helpers for the routes ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String need(Call c, String... names) throws Refusal {
        String v = c.p(names);
        if (v == null) throw new Refusal(3002, "Please fill in " + names[0].replace('_', ' ') + ".");
        return v;
    }

    /** The amount to charge: the payment's own (fee included) first, then the form's. */
    static double amount(Call c) throws Refusal {
        List<String> candidates = new ArrayList<>();
        for (String name : new String[]{"payment_info", "amount", "send_amount", "total_amount", "from_amount", "collection_info"}) {
            String v = c.p(name);
            if (v != null && v.startsWith("{")) {
                JsonObject o = JsonParser.parseString(v).getAsJsonObject();
                candidates.add(str(o, "amount"));
                candidates.add(str(o, "from_amount"));
            } else {
                candidates.add(v);
            }
        }
        for (String v : candidates) {
            try {
                double d = Double.parseDouble(v.replace(",", ""));
                if (d > 0) return d;
            } catch (Exception ignored) {
            }
        }
        throw new Refusal(3002, "Please enter an amount.");
    }

    static String[] country(String code) {
        for (String[] c : COUNTRIES) {
            if (c[0].equalsIgnoreCase(code) || c[2].equals(code)) return c;
        }
        return COUNTRIES[0];
    }

    static String otp(String destination) {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(destination, code);
        System.out.println("OTP for " + destination + ": " + code);
        return code;
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The password as typed: the app sends it RSA-encrypted with res/raw/slide_dev. */
    static String password(String sent) {
        if (sent == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(DEV_KEY))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return sent;
        }
    }

    /** SHA1withRSA over text with the private half of res/raw/qrcode_dev (the same pair as slide_dev), Base64. */
    static String sign(String text) throws Exception {
        java.security.Signature sig = java.security.Signature.getInstance("SHA1withRSA");
        sig.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(DEV_KEY))));
        sig.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(sig.sign());
    }

    static User userOf(String userId) {
        return userId == null ? null : users.get(userId.replaceFirst("^\\+", "").toLowerCase());
    }

    /** Lists a payment's effect on the wallet in the user's transactions, newest first. */
    static JsonObject record(User u, JsonObject pay, String description, double signedAmount) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id());
        t.addProperty("transactionID", str(pay, "transactionID"));
        t.addProperty("module_code", Routes.filedUnder(str(pay, "module_code")));
        t.addProperty("payment_code", str(pay, "payment_code"));
        t.addProperty("description", description);
        t.addProperty("amount", String.format("%.2f", signedAmount));
        t.addProperty("net_amount", String.format("%.2f", signedAmount));
        t.addProperty("balance", String.format("%.2f", u.balance));
        t.addProperty("country_currency_code", u.walletCode());
        t.addProperty("status", "completed");
        t.addProperty("created_at", now());
        u.transactions.add(0, t);
        return t;
    }

    static String transactionId() {
        return "TRX" + (100000000 + random.nextInt(900000000));
    }

    static void route(Route r, String... paths) {
        for (String p : paths) ROUTES.put(p, r);
    }

    static void session(Route r, String... paths) {
        for (String p : paths) SESSION_ROUTES.put(p, r);
    }

    static {
        Routes.install();
    }
}
