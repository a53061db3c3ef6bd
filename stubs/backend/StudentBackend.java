// Stand-in for the maker's backend servers (user, base, business, v4 and message APIs), which can't be had.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * A small HTTP server holding the state the app's endpoints work on, seeded from
 * backend/backend-seed.json on the class path. The app reaches it through the system property
 * student.server (its OkHttp client rewrites every request to this server and names the original
 * host:port in the header X-Original-Host); routes are keyed by that host:port plus the path.
 * Every answer is the envelope {success, code, message, data}; code 200 is success.
 */
public class StudentBackend {

    public static final String HEADER_ORIGINAL_HOST = "X-Original-Host";
    public static final String SEED = "backend/backend-seed.json";

    /** Server hosts as the app names them (host:port) */
    static final String USER = "user.api.learning.example:8080";
    static final String BASE = "base.api.learning.example:80";
    static final String BNS = "jp.api.example:80";
    static final String V4 = "203.0.113.10:8080/xwp_jpv4_api";
    static final String MSG = "msg.api.app.example:8080";

    /** Error codes the app reads */
    public static final int CODE_OK = 200;
    public static final int CODE_NOT_LOGGED_IN = 551;
    public static final int CODE_TOKEN_INVALID = 552;
    public static final int CODE_TOKEN_EXPIRED = 553;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_LOGIN_FAILED = 10002;
    public static final int CODE_KEY_EXPIRED = 10003;
    public static final int CODE_VERIFY_CODE_WRONG = 10010;
    public static final int CODE_VERIFY_CODE_EXPIRED = 10011;
    public static final int CODE_PHONE_NOT_VERIFIED = 10012;
    public static final int CODE_PHONE_REGISTERED = 10013;
    public static final int CODE_NO_TOPIC_PACKAGE = 10020;

    private static final long VERIFY_CODE_LIFETIME = 5 * 60 * 1000L;
    private static final long TOKEN_RENEWAL_WINDOW = 7 * 24 * 3600 * 1000L;

    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private AdsRoutes ads;
    private final Map<String, Route> fileRoutes = new LinkedHashMap<>();

    // ---- state ----
    private final String keyId;
    private final KeyPair keyPair;
    private final JsonObject school;
    private final Map<String, JsonObject> studentsByPhone = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Map<String, VerifyCode> verifyCodes = new HashMap<>();
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<String, List<String>> smsOutbox = new HashMap<>();
    private final Map<String, JsonObject> topicPackages = new HashMap<>();
    private long tokenLifetime;
    private int nextStudentId;

    interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** One request: body as JSON (empty object when none), headers, path */
    static class Call {
        String path;
        JsonObject body;
        /** the request body as sent (files put by the app) */
        byte[] bytes;
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope (other servers' formats, files) */
    /** A picture of one solid colour, as the image format names it ("png", "jpg") */
    static byte[] solidImage(String format, int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this(200, type, body);
        }

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Session {
        String phone;
        long expiresAt;
    }

    static class VerifyCode {
        String code;
        long expiresAt;
    }

    /**
     * Starts the server on 127.0.0.1; port 0 picks a free port.
     */
    public static StudentBackend start(int port) throws IOException {
        StudentBackend backend = new StudentBackend(port);
        backend.server.start();
        return backend;
    }

    private StudentBackend(int port) throws IOException {
        JsonObject seed;
        InputStream in = StudentBackend.class.getClassLoader().getResourceAsStream(SEED);
        if (in == null) {
            throw new IOException("seed file not on the class path: " + SEED);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        tokenLifetime = seed.get("tokenLifetimeMinutes").getAsLong() * 60 * 1000L;
        school = seed.getAsJsonObject("school");
        nextStudentId = seed.get("nextStudentId").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject student = e.getAsJsonObject().deepCopy();
            String password = student.remove("password").getAsString();
            String phone = student.get("phone").getAsString();
            studentsByPhone.put(phone, student);
            passwords.put(phone, md5(password));
        }
        for (JsonElement e : seed.getAsJsonArray("topicPackages")) {
            JsonObject pkg = e.getAsJsonObject();
            topicPackages.put(pkg.get("traintype").getAsString(), pkg);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        keyId = UUID.randomUUID().toString().replace("-", "");

        registerRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Messages "sent" to a phone, oldest first */
    public synchronized List<String> smsTo(String phone) {
        List<String> list = smsOutbox.get(phone);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** Replaces (or, with null, removes) the ad the ad service holds for "splash", "journey" or "teleedu" */
    public void putAd(String kind, JsonElement ad) {
        ads.put(kind, ad);
    }

    /** Lets every issued token run out now (they can still be renewed) */
    public synchronized void expireTokens() {
        for (Session session : sessions.values()) {
            session.expiresAt = System.currentTimeMillis() - 1;
        }
    }

    /** How long a new token stays valid */
    public synchronized void setTokenLifetime(long millis) {
        tokenLifetime = millis;
    }

    public static void main(String[] args) throws IOException {
        StudentBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.url());
    }

    // ---- routes ----

    private void registerRoutes() {
        routes.put(USER + "/secret/regkey", this::publicKey);
        routes.put(BNS + "/app/student/login", this::login);
        routes.put(BASE + "/app/user/tokenrenewal", this::tokenRenewal);
        routes.put(BNS + "/app/student-archives/personinfo", this::personInfo);
        routes.put(MSG + "/service/send-vfcode", this::sendVerifyCode);
        routes.put(MSG + "/service/check-vfcode", this::checkVerifyCode);
        routes.put(BNS + "/app/student/register", this::register);
        routes.put(V4 + "/stuapp/teaching_frame/topics/check_package", this::topicPackageCheck);
        routes.put(BNS + "/app/study/topic/package_check", this::topicPackageCheck);
        // each area of the app adds its endpoints from its own class
        ads = new AdsRoutes(this);
        new AccountRoutes(this);
        new PracticeRoutes(this);
        new MockExamRoutes(this);
        new StudyRoutes(this);
        new MediaRoutes(this);
        new RecordsRoutes(this);
        new JourneyRoutes(this);
        new PayOrderRoutes(this);
        new SimulatorRoutes(this);
        new DspRoutes(this);
    }

    /** Adds an endpoint: key is host:port (as the app names it) plus path */
    void route(String key, Route route) {
        routes.put(key, route);
    }

    /** Serves the files under a path prefix of this server itself (whatever X-Original-Host says) */
    void files(String prefix, Route route) {
        fileRoutes.put(prefix, route);
    }

    /** Reads backend/NAME.json from the class path: an area's own seed data */
    static JsonObject seed(String name) {
        InputStream in = StudentBackend.class.getClassLoader().getResourceAsStream("backend/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("seed file not on the class path: backend/" + name + ".json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Public key as "exponent-modulus" in hex, with the key id */
    private Object publicKey(Call call) {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        JsonObject data = new JsonObject();
        data.addProperty("id", keyId);
        data.addProperty("secret", key.getPublicExponent().toString(16) + "-" + key.getModulus().toString(16));
        return data;
    }

    /**
     * password is "hex(RSA(md5(password)@username@time))@keyId"; a right one issues a token.
     */
    private synchronized Object login(Call call) throws ApiError {
        String username = call.str("username");
        String[] parts = decryptCredential(call.str("password"));
        JsonObject student = username == null ? null : studentsByPhone.get(username);
        if (student == null || !username.equals(parts[1])
                || !parts[0].equalsIgnoreCase(passwords.get(username))) {
            throw new ApiError(CODE_LOGIN_FAILED, "用户名或密码错误");
        }
        String token = newSession(username);
        JsonObject data = new JsonObject();
        data.addProperty("loginflag", "1");
        data.addProperty("tokenid", token);
        data.addProperty("id", student.get("studentid").getAsString());
        return data;
    }

    /** Splits a decrypted credential into md5, user name and time */
    String[] decryptCredential(String credential) throws ApiError {
        int at = credential == null ? -1 : credential.lastIndexOf('@');
        if (at < 0 || !keyId.equals(credential.substring(at + 1))) {
            throw new ApiError(CODE_KEY_EXPIRED, "登录密钥已失效，请重试");
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] bytes = cipher.doFinal(hexToBytes(credential.substring(0, at)));
            plain = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError(CODE_LOGIN_FAILED, "用户名或密码错误");
        }
        String[] parts = plain.split("@");
        if (parts.length != 3) {
            throw new ApiError(CODE_LOGIN_FAILED, "用户名或密码错误");
        }
        return parts;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private String newSession(String phone) {
        Session session = new Session();
        session.phone = phone;
        session.expiresAt = System.currentTimeMillis() + tokenLifetime;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        return token;
    }

    /** The logged-in student of a call; 553 when the token has expired */
    JsonObject requireStudent(Call call) throws ApiError {
        String token = call.header("tokenid");
        if (token == null || token.isEmpty()) {
            throw new ApiError(CODE_NOT_LOGGED_IN, "请先登录");
        }
        Session session = sessions.get(token);
        if (session == null) {
            throw new ApiError(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        if (session.expiresAt <= System.currentTimeMillis()) {
            throw new ApiError(CODE_TOKEN_EXPIRED, "登录令牌已过期");
        }
        return studentsByPhone.get(session.phone);
    }

    /** Replaces a known token (expired less than a week ago) with a new one */
    private synchronized Object tokenRenewal(Call call) throws ApiError {
        String token = call.header("tokenid");
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expiresAt + TOKEN_RENEWAL_WINDOW <= System.currentTimeMillis()) {
            throw new ApiError(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        sessions.remove(token);
        return newSession(session.phone);
    }

    private synchronized Object personInfo(Call call) throws ApiError {
        return requireStudent(call);
    }

    /** Generates a six-digit code for the phone and "sends" it by putting it in the outbox */
    private synchronized Object sendVerifyCode(Call call) throws ApiError {
        String phone = call.str("recv_nums");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new ApiError(CODE_BAD_REQUEST, "手机号码格式错误");
        }
        VerifyCode code = new VerifyCode();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expiresAt = System.currentTimeMillis() + VERIFY_CODE_LIFETIME;
        verifyCodes.put(phone, code);
        JsonObject template = call.body.getAsJsonObject("data");
        String text = template != null && template.has("vc") ? template.get("vc").getAsString() : "$vfcode";
        sms(phone, text.replace("$vfcode", code.code));
        return new JsonObject();
    }

    private synchronized Object checkVerifyCode(Call call) throws ApiError {
        String phone = call.str("mobile");
        VerifyCode code = phone == null ? null : verifyCodes.get(phone);
        if (code == null || code.expiresAt <= System.currentTimeMillis()) {
            throw new ApiError(CODE_VERIFY_CODE_EXPIRED, "验证码已失效，请重新获取");
        }
        if (!code.code.equals(call.str("verifycode"))) {
            throw new ApiError(CODE_VERIFY_CODE_WRONG, "验证码错误");
        }
        verifyCodes.remove(phone);
        verifiedPhones.put(phone, System.currentTimeMillis() + VERIFY_CODE_LIFETIME);
        return "";
    }

    /** Registers a verified phone; the initial password goes to the phone by SMS */
    private synchronized Object register(Call call) throws ApiError {
        String phone = call.str("mobile");
        Long verifiedUntil = phone == null ? null : verifiedPhones.get(phone);
        if (verifiedUntil == null || verifiedUntil <= System.currentTimeMillis()) {
            throw new ApiError(CODE_PHONE_NOT_VERIFIED, "请先验证手机号码");
        }
        if (studentsByPhone.containsKey(phone)) {
            throw new ApiError(CODE_PHONE_REGISTERED, "该手机号码已注册");
        }
        String trainType = call.str("traintype");
        if (trainType == null || trainType.isEmpty()) {
            throw new ApiError(CODE_BAD_REQUEST, "请选择培训车型");
        }
        verifiedPhones.remove(phone);
        String id = String.valueOf(nextStudentId++);
        JsonObject student = new JsonObject();
        student.addProperty("studentid", id);
        student.addProperty("name", phone);
        student.addProperty("phone", phone);
        student.addProperty("traintype", trainType);
        student.addProperty("activastatus", "2");
        student.addProperty("applydate", System.currentTimeMillis());
        student.addProperty("trainprogress", "1");
        student.addProperty("graduationstatus", "2");
        for (String key : new String[]{"orgid", "orgshortname", "region", "topicregion", "schoolname",
                "schoolid", "schoolpath", "path", "mainshoolid", "mainschoolname", "mainschoolpath",
                "coachname", "activatemode"}) {
            if (school.has(key)) {
                student.add(key, school.get(key));
            }
        }
        studentsByPhone.put(phone, student);
        String password = String.format("%06d", random.nextInt(1000000));
        passwords.put(phone, md5(password));
        sms(phone, "注册成功，初始密码：" + password);
        return id;
    }

    /** Whether a newer image-text topic package exists for the train type, and where */
    private synchronized Object topicPackageCheck(Call call) throws ApiError {
        String trainType = call.str("traintype");
        JsonObject pkg = trainType == null ? null : topicPackages.get(trainType);
        if (pkg == null) {
            throw new ApiError(CODE_NO_TOPIC_PACKAGE, "暂无该车型题库");
        }
        String version = pkg.get("version").getAsString();
        JsonObject data = new JsonObject();
        boolean needUpdate = !version.equals(call.str("version"));
        data.addProperty("needupdate", needUpdate);
        data.addProperty("url", needUpdate ? url() + "/files/topics/" + trainType + "-" + version + ".zip" : null);
        return data;
    }

    /** Zip with one entry, topics.json: {"version": .., "topics": [..]} */
    private synchronized byte[] topicPackageZip(String name) throws IOException {
        if (!name.endsWith(".zip") || name.indexOf('-') < 0) {
            return null;
        }
        String trainType = name.substring(0, name.indexOf('-'));
        String version = name.substring(name.indexOf('-') + 1, name.length() - 4);
        JsonObject pkg = topicPackages.get(trainType);
        if (pkg == null || !pkg.get("version").getAsString().equals(version)) {
            return null;
        }
        JsonObject content = new JsonObject();
        content.addProperty("version", version);
        content.add("topics", pkg.getAsJsonArray("topics"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("topics.json"));
            zip.write(gson.toJson(content).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private void sms(String phone, String text) {
        List<String> list = smsOutbox.get(phone);
        if (list == null) {
            list = new ArrayList<>();
            smsOutbox.put(phone, list);
        }
        list.add(text);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/topics/")) {
                byte[] zip = topicPackageZip(path.substring("/files/topics/".length()));
                send(exchange, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
                return;
            }
            String host = exchange.getRequestHeaders().getFirst(HEADER_ORIGINAL_HOST);
            Route route = host == null ? null : routes.get(host + path);
            if (route == null) {
                for (Map.Entry<String, Route> e : fileRoutes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
            }
            if (route == null) {
                envelope(exchange, CODE_NOT_FOUND, "接口不存在：" + host + path, null);
                return;
            }
            Call call = new Call();
            call.path = path;
            call.exchange = exchange;
            call.bytes = readAll(exchange.getRequestBody());
            String text = new String(call.bytes, StandardCharsets.UTF_8).trim();
            call.body = !text.startsWith("{") ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object data;
            try {
                data = route.handle(call);
            } catch (ApiError e) {
                envelope(exchange, e.code, e.getMessage(), null);
                return;
            }
            if (data instanceof Raw) {
                send(exchange, ((Raw) data).status, ((Raw) data).type, ((Raw) data).body);
                return;
            }
            envelope(exchange, CODE_OK, "", data);
        } catch (RuntimeException e) {
            envelope(exchange, 500, "服务器错误：" + e, null);
        } finally {
            exchange.close();
        }
    }

    private void envelope(HttpExchange exchange, int code, String message, Object data) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("success", code == CODE_OK);
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", gson.toJsonTree(data));
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
