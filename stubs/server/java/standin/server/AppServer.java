/*
 * Runs an in-memory HTTP account and device server: the constructor loads the seed, builds the
 * other path handlers, then starts the listener on a pool of four threads, so the seed is in place
 * before the first request. serve turns each exchange into a Request (query and urlencoded form
 * into params, multipart files into files, any other body into text), passes it to the
 * synchronized handle, and writes the Reply as raw bytes or as Gson JSON, turning any
 * RuntimeException into HTTP 500 with resultCode 1. handle matches "METHOD path" against fixed
 * routes. Anything else goes to uploaded avatars, then app package downloads, then each handler in
 * parts in order, and finally a 404 reply. Sessions, sent codes and accounts live in maps keyed by
 * lower-case user name or destination, so a code sent to an account's phone or e-mail also counts
 * when it is checked by user name.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.devices.DeviceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the account service and the server that serves device lists).
 * It listens on 127.0.0.1 on the port it is given and keeps accounts, sessions, devices, cameras,
 * alarms, leave messages and shares in memory, seeded from one JSON file (stubs/server/seed.json).
 *
 * <p>It answers the paths the app calls for sign-in, session, registration, password, area, user
 * information and the device list, in the shapes the app's parsers read:
 * <ul>
 * <li>legacy form posts, {@code POST /api/...}: reply {@code {"resultCode":0,"resultDes":...}} plus
 * data; the session comes as the form field sessionId; an unknown session gets resultCode -3
 * (which the app reads as its "session invalid" code 99997);</li>
 * <li>Retrofit v2, {@code POST /v2/...} (form, session in the form): reply
 * {@code {"resultCode":0,...}};</li>
 * <li>Retrofit v3, {@code /v3/...} (session in the "sessionId" header): reply
 * {@code {"meta":{"code":200,"message":...},...}}.</li>
 * </ul>
 * A Retrofit call with an unknown session gets HTTP 401. Error codes are the server codes the app
 * maps to its own (server code + 100000): 1002 account name used, 1006 phone used, 1011 wrong
 * verification code, 1013 no such account, 1014 wrong password, 1 bad parameters.
 *
 * 1012 verification code expired, 1015 image code needed (after three wrong passwords), 1026 e-mail
 * used, 6002 phone not bound (when the account turned terminal binding on).
 *
 * <p>Each verification code the server "sends" (SMS or e-mail) is a random six-digit code, kept per
 * phone number, e-mail address or account for {@link #setCodeLifetime} (five minutes by default);
 * tests read it with {@link #lastCodeSentTo}. The image code that {@code GET v3/captcha} draws is read
 * with {@link #lastCaptchaFor}. On start the server also fills the device SDK stand-ins' registry
 * ({@code standin.devices.DeviceRegistry}) from the same seed, so server and devices agree. Each
 * path the app calls is routed in {@link #handle}.
 */
public final class AppServer implements AutoCloseable {

    public static final String PORT_PROPERTY = "appserver.port";
    public static final String SEED_PROPERTY = "appserver.seed";
    public static final int DEFAULT_PORT = 8080;

    static final int OK = 0;
    static final int PARAM_ERROR = 1;
    /** An unknown path: the app reads it as its "server address error" (100002), and push as a failure. */
    static final int NO_SUCH_PATH = 2;
    static final int ACCOUNT_USED = 1002;
    static final int PHONE_USED = 1006;
    static final int VERIFY_CODE_ERROR = 1011;
    static final int VERIFY_CODE_EXPIRED = 1012;
    static final int NEED_IMAGE_CODE = 1015;
    static final int EMAIL_USED = 1026;
    static final int FORMAT_ERROR = 1008;
    static final int OAUTH_BOUND = 1035;
    static final int TERMINAL_NOT_BOUND = 6002;
    /** Wrong passwords in a row after which a sign-in needs an image code. */
    static final int FAILED_LOGINS_BEFORE_CAPTCHA = 3;
    static final int ACCOUNT_NOT_EXIST = 1013;
    static final int PASSWORD_ERROR = 1014;
    static final int SESSION_INVALID_LEGACY = -3;
    static final int REFRESH_INVALID = 1069;
    static final int AREA_NOT_EXIST = 1102;
    /** The server codes the app reads (plus 100000) as no such device, device offline and not supported. */
    static final int DEVICE_NOT_EXIST = 2000;
    static final int DEVICE_OFFLINE = 2003;
    static final int NOT_SUPPORTED = 2030;
    static final int DEVICE_ADDED_BY_YOU = 5000;
    static final int DEVICE_ADDED_BY_OTHERS = 5001;
    static final int DEVICE_VERIFY_CODE_ERROR = 5002;
    static final int HOLDS_DEVICES = 20324257;

    final HttpServer server;
    final ExecutorService executor;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ state (guarded by this)

    long codeLifetimeMillis = 5 * 60 * 1000L;
    final List<JsonObject> areas = new ArrayList<>();
    /** Accounts by user name (lower case). */
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Session id to user name. */
    final Map<String, String> sessions = new HashMap<>();
    /** Refresh session id to user name. */
    final Map<String, String> refreshSessions = new HashMap<>();
    /** Temporary sign-in token (account without an area) to user name. */
    final Map<String, String> tempTokens = new HashMap<>();
    /** Codes sent, by destination (phone number, e-mail address or user name, lower case). */
    final Map<String, SentCode> sentCodes = new HashMap<>();
    /** Image codes drawn for the captcha, by account (lower case). */
    final Map<String, String> captchas = new HashMap<>();
    /** Wrong passwords in a row, by user name (lower case). */
    final Map<String, Integer> failedLogins = new HashMap<>();
    final List<JsonObject> devices = new ArrayList<>();
    final List<JsonObject> cameras = new ArrayList<>();
    final List<JsonObject> alarms = new ArrayList<>();
    final List<JsonObject> leaveMessages = new ArrayList<>();
    final List<JsonObject> shares = new ArrayList<>();
    /** Third-party apps of the open platform (appKey, appName, bundleId). */
    final List<JsonObject> openApps = new ArrayList<>();
    /** The app's versions, oldest first. */
    final List<JsonObject> appVersions = new ArrayList<>();
    /** Uploaded profile pictures, by path (avatar/userId/upload number/fileName). */
    final Map<String, byte[]> avatars = new HashMap<>();
    int nextUserId = 2000001;
    /** The paths of the app's other parts, asked in turn for a path this class doesn't answer. */
    final Paths[] parts;

    private AppServer(int port, JsonObject seed) throws IOException {
        loadSeed(seed);
        parts = new Paths[] {new DeviceListPaths(this, seed), new PlaybackPaths(this, seed), new MessagePaths(this, seed),
                new AddDevicePaths(this, seed), new DeviceSettingPaths(this, seed)};
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port) with the seed named by the system
     * property appserver.seed, or stubs/server/seed.json.
     */
    public static AppServer start(int port) throws IOException {
        return start(port, findSeed());
    }

    public static AppServer start(int port, File seedFile) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        // The device SDK stand-ins answer from the same devices as the server.
        DeviceRegistry.loadFile(seedFile);
        return new AppServer(port, seed);
    }

    /**
     * Port: first argument, else the system property appserver.port, else 8080. Seed: second
     * argument, else appserver.seed, else stubs/server/seed.json.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        File seed = args.length > 1 ? new File(args[1]) : findSeed();
        final AppServer appServer = start(port, seed);
        System.out.println("App server stand-in listening on " + appServer.getBaseUrl() + " (seed " + seed + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                appServer.stop();
            }
        }));
    }

    static File findSeed() throws IOException {
        String property = System.getProperty(SEED_PROPERTY);
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        String[] candidates = {"stubs/server/seed.json", "../stubs/server/seed.json", "main/stubs/server/seed.json"};
        for (String candidate : candidates) {
            File file = new File(candidate);
            if (file.isFile()) {
                return file;
            }
        }
        throw new IOException("seed.json not found; set -D" + SEED_PROPERTY + "=<path>");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        for (Paths part : parts) {
            part.stop();
        }
    }

    @Override
    public void close() {
        stop();
    }

    // ------------------------------------------------------------------ seed

    synchronized void loadSeed(JsonObject seed) {
        addAll(seed, "areas", areas);
        addAll(seed, "devices", devices);
        addAll(seed, "cameras", cameras);
        addAll(seed, "alarms", alarms);
        addAll(seed, "leaveMessages", leaveMessages);
        addAll(seed, "shares", shares);
        addAll(seed, "appVersions", appVersions);
        addAll(seed, "openApps", openApps);
        if (seed.has("accounts")) {
            for (JsonElement element : seed.getAsJsonArray("accounts")) {
                JsonObject account = element.getAsJsonObject().deepCopy();
                account.addProperty("password", md5(account.get("password").getAsString()));
                accounts.put(account.get("username").getAsString().toLowerCase(), account);
            }
        }
    }

    static void addAll(JsonObject seed, String key, List<JsonObject> into) {
        if (seed.has(key)) {
            for (JsonElement element : seed.getAsJsonArray(key)) {
                into.add(element.getAsJsonObject().deepCopy());
            }
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /**
     * One request: method, path (without a leading slash), parameters from the query and the
     * form body, headers.
     */
    static final class Request {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        /** Files of a multipart form, by field name. */
        final Map<String, byte[]> files = new HashMap<>();
        /** A body that is neither a form nor multipart (a JSON body), as text. */
        String body = "";
        Headers headers;

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /**
     * A reply: HTTP status and JSON body.
     */
    static final class Reply {
        final int status;
        final JsonObject body;
        /** A body that is not JSON (a picture, a page, a bare answer), with its content type. */
        final byte[] raw;
        final String contentType;

        Reply(int status, JsonObject body) {
            this(status, body, null, null);
        }

        Reply(int status, JsonObject body, byte[] raw, String contentType) {
            this.status = status;
            this.body = body;
            this.raw = raw;
            this.contentType = contentType;
        }

        static Reply raw(String contentType, byte[] bytes) {
            return new Reply(200, null, bytes, contentType);
        }
    }

    void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            request.path = path.startsWith("/") ? path.substring(1) : path;
            request.headers = exchange.getRequestHeaders();
            parseParams(exchange.getRequestURI().getRawQuery(), request.params);
            String contentType = request.headers.getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0 && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))) {
                parseParams(new String(body, StandardCharsets.UTF_8), request.params);
            } else if (body.length > 0 && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, request);
            } else if (body.length > 0) {
                request.body = new String(body, StandardCharsets.UTF_8);
            }
            reply = handle(request);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("resultCode", PARAM_ERROR);
            error.addProperty("resultDes", String.valueOf(e.getMessage()));
            reply = new Reply(500, error);
        }
        byte[] bytes = reply.raw != null ? reply.raw : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply.contentType != null ? reply.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Text fields of a multipart form go to the parameters, file fields to the files. */
    static void parseMultipart(byte[] body, String contentType, Request into) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so positions in the text are positions in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int partStart = start + boundary.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int next = text.indexOf(boundary, partStart);
            if (next < 0) {
                break;
            }
            String part = text.substring(partStart, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                String value = part.substring(headerEnd + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                String name = headerValue(headers, "name");
                if (name != null) {
                    byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                    if (headerValue(headers, "filename") != null) {
                        into.files.put(name, bytes);
                    } else {
                        into.params.put(name, new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }

    static String headerValue(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    static void parseParams(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ routing

    synchronized Reply handle(Request r) {
        String route = r.method + " " + r.path;
        switch (route) {
            // legacy form posts
            case "POST api/user/login":
                return legacyLogin(r);
            case "POST api/user/logout":
                return legacyLogout(r);
            case "POST api/user/regist":
                return legacyRegister(r);
            case "POST api/other/smsCode/regist":
                return legacySendRegisterCode(r);
            case "POST api/other/email/regist":
                return legacySendRegisterEmailCode(r);
            case "POST api/other/smsCode/reset":
                return legacySendResetCode(r);
            case "POST api/other/smsCode/bind":
                return legacySendTerminalCode(r);
            case "POST api/user/sms/check":
                return legacyCheckCode(r);
            case "POST api/user/password/reset":
                return legacyResetPassword(r);
            case "POST api/user/password/modify":
                return legacyModifyPassword(r);
            case "POST api/area/list":
                return legacyAreaList();
            case "POST api/user/area/save":
                return legacySaveArea(r);
            case "POST api/user/get":
                return legacyUserInfo(r);
            case "POST api/user/update":
                return legacyUpdateUser(r);
            case "POST api/user/avatar/upload":
                return legacyUploadAvatar(r);
            case "POST api/policy/check":
                return legacyPolicyCheck(r);
            case "POST api/policy/set":
                return legacyPolicySet(r);
            case "POST api/social/oauth/bind":
                return legacyOAuthBind(r);
            case "POST api/social/oauth/list":
                return legacyOAuthList(r);
            case "POST api/social/oauth/unbind":
                return legacyOAuthUnbind(r);
            case "POST api/social/oauth/device/bind":
                return legacyOAuthDeviceBind(r);
            case "POST api/user/terminal/bind":
                return legacyTerminalBind(r);
            case "POST api/user/terminal/list":
                return legacyTerminalList(r);
            case "POST api/user/get/logininfo":
                return legacyRecentLogins(r);
            case "POST api/user/terminal/delete":
                return legacyTerminalDelete(r);
            case "POST api/user/terminal/enable":
                return legacyTerminalEnable(r);
            case "POST api/user/token/get":
                return legacyTokens(r);
            case "POST api/server/info/get":
                return legacyServerInfo(r);
            case "POST api/other/version/check":
                return legacyVersionCheck(r);
            case "POST api/other/data/client/report":
            case "POST api/gather/report":
                return signedInOk(r);
            case "POST api/gather/config":
                return legacyGatherConfig();
            // the open platform: a third-party app asks for the account's grant
            case "POST api/oauth/app/info":
                return openAppInfo(r);
            case "POST oauth/grant":
                return openGrant(r);
            case "POST oauth/user":
                return openUser(r);
            case "POST feedback":
                return feedback(r);
            case "GET front_static/front/important_notice.html":
                return policyPage();
            // web pages of the More tab
            case "GET ":
                return webPage("Shop", "Cameras and accessories.");
            case "GET ysMobile/view/help.html":
                return webPage("Help", "Questions and answers for area " + r.param("areaId").replaceAll("[^0-9]", "") + ".");
            case "GET ysMobile/view/customerService.html":
                return webPage("Customer service", "Write to the support team from the feedback page.");
            case "GET front_static/mobile_share/h5/views/share-manage.html":
                return webPage("Share management", "Devices you share and devices shared with you.");
            case "GET cloud/subscribe/index":
                return cloudServicePage(r);
            case "GET mobileApp/Recommend/index.jsp":
                return webPage("Recommended", "Recommended products and offers.");
            case "GET useofcookies.html":
                return webPage("Use of cookies", "Which cookies the app's web pages keep, and what for.");
            // a W2S router's own setting pages (the router's address points at this server)
            case "GET mobile/guide-repeater.html":
                return webPage("Router setup", "Join the router to your home Wi-Fi as a repeater.");
            case "GET mobile/setting-vidicons.html":
                return webPage("Connect cameras", "Cameras joined to the router's Wi-Fi.");
            case "GET mobile/setting-advance.html":
                return webPage("Advanced settings", "The router's network settings.");
            case "POST api/device/list":
                return legacyDeviceList(r);
            case "POST api/camera/list":
                return legacyCameraList(r);
            // device settings: names and the motion detection area
            case "POST api/device/updateName":
                return legacyUpdateDeviceName(r);
            case "POST api/camera/updateName":
                return legacyUpdateCameraName(r);
            case "POST api/device/add":
                return legacyAddDevice(r);
            case "POST api/device/switchStatus":
                return legacySwitchStatus(r);
            case "POST api/device/detector/updateName":
                return legacyUpdateDetectorName(r);
            case "POST api/device/configMotionDetectArea":
                return legacyConfigMotionDetectArea(r);
            // Retrofit v2
            case "POST v2/users/register":
                return v2Register(r);
            case "POST v2/users/phoneVerCodeForRegister":
                return v2SendRegisterCode(r);
            case "POST v2/users/validatePhoneCode":
                return v2ValidateCode(r);
            case "POST v2/users/verCodeForReset":
                return v2SendResetCode(r);
            case "POST v2/users/resetPassword":
                return v2ResetPassword(r);
            case "POST v2/users/queryPhone":
                return v2QueryPhone(r);
            case "POST v2/users/config":
                return v2UserConfig(r);
            case "POST v2/feedback/needReview":
                return v2NeedReview(r);
            // Retrofit v3
            case "PUT v3/users/login":
                return r.params.containsKey("refreshSessionId") ? v3RefreshSession(r) : v3Login(r);
            case "PUT v3/users/login/oauth":
                return v3OAuthLogin(r);
            case "GET v3/captcha":
                return v3Captcha(r);
            case "GET v3/configurations/gray":
                return v3Gray(r);
            case "POST v3/users/verifyCode":
                return v3SendOwnCode(r);
            case "POST v3/users/verifyCode/check":
                return v3CheckOwnCode(r);
            case "POST v3/users/serviceCheckCode":
                return v3SendServiceCode(r);
            case "POST v3/users/serviceCheckCode/check":
                return v3CheckServiceCode(r);
            case "PUT v3/users/email":
                return v3ChangeContact(r, "email");
            case "PUT v3/users/phone":
                return v3ChangeContact(r, "phone");
            case "GET v3/users/deletable":
                return v3Deletable(r);
            case "DELETE v3/users":
                return v3DeleteUser(r);
            case "PUT v3/users/area":
                return v3SaveArea(r);
            case "DELETE v3/users/logout":
                return v3Logout(r);
            case "GET v3/users/info":
                return v3UserInfo(r);
            default:
                if (r.method.equals("GET") && avatars.containsKey(r.path)) {
                    return Reply.raw("image/jpeg", avatars.get(r.path));
                }
                for (JsonObject appVersion : appVersions) {
                    if (r.method.equals("GET") && r.path.equals(apkPath(appVersion))) {
                        return Reply.raw("application/vnd.android.package-archive", apkOf(appVersion));
                    }
                }
                for (Paths part : parts) {
                    Reply reply = part.handle(route, r);
                    if (reply != null) {
                        return reply;
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("resultCode", NO_SUCH_PATH);
                body.addProperty("resultDes", "no such path: " + route);
                return new Reply(404, body);
        }
    }

    // ------------------------------------------------------------------ reply helpers

    static Reply legacy(int code, String des, JsonObject data) {
        JsonObject body = data != null ? data : new JsonObject();
        body.addProperty("resultCode", code);
        body.addProperty("resultDes", des);
        return new Reply(200, body);
    }

    static Reply legacyOk(JsonObject data) {
        return legacy(OK, "success", data);
    }

    static Reply v3(int code, String message, JsonObject data) {
        JsonObject body = data != null ? data : new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        body.add("meta", meta);
        return new Reply(200, body);
    }

    static Reply v3Ok(JsonObject data) {
        return v3(200, "success", data);
    }

    /** A legacy form post with an unknown session. */
    static Reply sessionInvalid() {
        return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
    }

    /** A whole-number parameter, or the fallback when it is missing or no number. */
    static int intParam(Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Reply unauthorized(boolean v3) {
        JsonObject body = new JsonObject();
        if (v3) {
            JsonObject meta = new JsonObject();
            meta.addProperty("code", 401);
            meta.addProperty("message", "session invalid");
            body.add("meta", meta);
        } else {
            body.addProperty("resultCode", SESSION_INVALID_LEGACY);
            body.addProperty("resultDes", "session invalid");
        }
        return new Reply(401, body);
    }

    // ------------------------------------------------------------------ accounts and sessions

    JsonObject accountOf(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        JsonObject account = accounts.get(name.toLowerCase());
        if (account != null) {
            return account;
        }
        for (JsonObject candidate : accounts.values()) {
            if (name.equals(str(candidate, "phone")) || name.equalsIgnoreCase(str(candidate, "email"))) {
                return candidate;
            }
        }
        return null;
    }

    boolean emailUsed(String email) {
        for (JsonObject account : accounts.values()) {
            if (email.equalsIgnoreCase(str(account, "email"))) {
                return true;
            }
        }
        return false;
    }

    boolean phoneUsed(String phone) {
        if (phone == null || phone.isEmpty()) {
            return false;
        }
        for (JsonObject account : accounts.values()) {
            if (phone.equals(str(account, "phone"))) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in account of the session in the form field or header, or null. */
    JsonObject sessionAccount(Request r) {
        String session = session(r);
        String name = session == null ? null : sessions.get(session);
        return name == null ? null : accounts.get(name);
    }

    /** The session a request names (a form field, else a header), or null. */
    static String session(Request r) {
        String session = r.params.get("sessionId");
        if (session == null || session.isEmpty()) {
            session = r.headers.getFirst("sessionId");
        }
        return session;
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Opens a session for the account; returns {sessionId, refreshSessionId}. */
    String[] openSession(JsonObject account) {
        String key = str(account, "username").toLowerCase();
        String session = newToken();
        String refresh = newToken();
        sessions.put(session, key);
        refreshSessions.put(refresh, key);
        return new String[]{session, refresh};
    }

    void closeSessionsOf(String key) {
        sessions.values().removeAll(Collections.singleton(key));
        refreshSessions.values().removeAll(Collections.singleton(key));
    }

    /** Checks the password the app sent (the MD5 of what the user typed). */
    static boolean passwordMatches(JsonObject account, String sent) {
        return sent != null && sent.equalsIgnoreCase(str(account, "password"));
    }

    /** Stores a password as the app sends it (already MD5); plain text is hashed first. */
    static String storedPassword(String sent) {
        return sent.matches("[0-9a-fA-F]{32}") ? sent.toLowerCase() : md5(sent);
    }

    static final class SentCode {
        final String code;
        final long sentAt;

        SentCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** How long a sent code stays valid, in milliseconds. */
    public synchronized void setCodeLifetime(long millis) {
        codeLifetimeMillis = millis;
    }

    /** Ends every sign-in session, as a server does when sessions time out; refresh sessions stay valid. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /**
     * The last code sent to a phone number, an e-mail address or an account (to its phone or
     * e-mail), or null when none was sent.
     */
    public synchronized String lastCodeSentTo(String to) {
        SentCode sent = latestCode(to);
        return sent == null ? null : sent.code;
    }

    /** The image code last drawn for an account, or null. */
    public synchronized String lastCaptchaFor(String account) {
        return account == null ? null : captchas.get(account.toLowerCase());
    }

    /** "Sends" a new random six-digit code to a phone number, e-mail address or account. */
    String sendCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(to.toLowerCase(), new SentCode(code, System.currentTimeMillis()));
        return code;
    }

    /** Where a code for this name may have gone: the name itself, and an account's name, phone and e-mail. */
    List<String> codeKeys(String to) {
        List<String> keys = new ArrayList<>();
        if (to == null || to.isEmpty()) {
            return keys;
        }
        keys.add(to.toLowerCase());
        JsonObject account = accountOf(to);
        if (account != null) {
            for (String field : new String[]{"username", "phone", "email"}) {
                String value = str(account, field).toLowerCase();
                if (!value.isEmpty() && !keys.contains(value)) {
                    keys.add(value);
                }
            }
        }
        return keys;
    }

    SentCode latestCode(String to) {
        SentCode latest = null;
        for (String key : codeKeys(to)) {
            SentCode sent = sentCodes.get(key);
            if (sent != null && (latest == null || sent.sentAt >= latest.sentAt)) {
                latest = sent;
            }
        }
        return latest;
    }

    /** OK, VERIFY_CODE_ERROR (none sent, or another code) or VERIFY_CODE_EXPIRED. */
    int checkCode(String to, String code) {
        SentCode sent = latestCode(to);
        if (sent == null || code == null || !sent.code.equals(code)) {
            return VERIFY_CODE_ERROR;
        }
        if (System.currentTimeMillis() - sent.sentAt > codeLifetimeMillis) {
            return VERIFY_CODE_EXPIRED;
        }
        return OK;
    }

    /** A code that did its job is used up. */
    void useCode(String to) {
        for (String key : codeKeys(to)) {
            sentCodes.remove(key);
        }
    }

    JsonObject area(int id) {
        for (JsonObject area : areas) {
            if (area.get("id").getAsInt() == id) {
                return area;
            }
        }
        return null;
    }

    JsonObject createAccount(String userName, String password, String phone, String email, int areaId) {
        JsonObject account = new JsonObject();
        account.addProperty("userId", String.valueOf(nextUserId++));
        account.addProperty("username", userName);
        account.addProperty("password", storedPassword(password));
        account.addProperty("phone", phone == null ? "" : phone);
        account.addProperty("email", email == null ? "" : email);
        JsonObject area = area(areaId);
        account.addProperty("areaId", area != null ? areaId : 0);
        account.addProperty("areaName", area != null ? str(area, "name") : "");
        account.addProperty("location", "");
        accounts.put(userName.toLowerCase(), account);
        return account;
    }

    static String mask(String value) {
        if (value == null || value.length() < 4) {
            return value;
        }
        int keep = Math.min(3, value.length() / 3);
        StringBuilder sb = new StringBuilder(value.substring(0, keep));
        for (int i = keep; i < value.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - keep)).toString();
    }

    // ------------------------------------------------------------------ legacy /api paths

    Reply legacyLogin(Request r) {
        JsonObject account = accountOf(r.param("account"));
        if (account == null) {
            return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        if (!passwordMatches(account, r.param("password"))) {
            return legacy(PASSWORD_ERROR, "wrong password", null);
        }
        String[] session = openSession(account);
        JsonObject loginResp = new JsonObject();
        loginResp.addProperty("sessionId", session[0]);
        loginResp.addProperty("userId", str(account, "userId"));
        loginResp.addProperty("userCode", str(account, "userId"));
        loginResp.addProperty("isBindTerminal", 0);
        loginResp.addProperty("isOpenTerminal", 0);
        loginResp.addProperty("https", 0);
        loginResp.add("userDto", legacyUserDto(account));
        JsonObject data = new JsonObject();
        data.add("loginResp", loginResp);
        JsonObject terminal = new JsonObject();
        terminal.addProperty("limit", 0);
        terminal.addProperty("phone", str(account, "phone"));
        terminal.addProperty("userId", str(account, "userId"));
        terminal.add("terminalList", new JsonArray());
        data.add("terminalObject", terminal);
        return legacyOk(data);
    }

    static JsonObject legacyUserDto(JsonObject account) {
        JsonObject dto = new JsonObject();
        dto.addProperty("userName", str(account, "username"));
        dto.addProperty("indexCode", str(account, "userId"));
        dto.addProperty("userType", 0);
        dto.addProperty("category", 0);
        dto.addProperty("phone", str(account, "phone"));
        dto.addProperty("email", str(account, "email"));
        dto.addProperty("confusedPhone", mask(str(account, "phone")));
        dto.addProperty("confusedEmail", mask(str(account, "email")));
        dto.addProperty("location", str(account, "location"));
        dto.addProperty("areaId", account.get("areaId").getAsInt());
        dto.addProperty("areaName", str(account, "areaName"));
        dto.addProperty("areaDomain", "");
        dto.addProperty("avatarPath", "");
        dto.addProperty("contact", "");
        dto.addProperty("homeTitle", "");
        return dto;
    }

    Reply legacyLogout(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        sessions.remove(r.param("sessionId"));
        return legacyOk(null);
    }

    Reply legacyRegister(Request r) {
        String email = r.param("email");
        String phone = r.param("phoneNumber");
        // An account registered by e-mail takes the address as its name.
        String userName = r.param("userName").isEmpty() ? email : r.param("userName");
        String password = r.param("password");
        if (userName.isEmpty() || password.isEmpty()) {
            return legacy(PARAM_ERROR, "user name and password are required", null);
        }
        if (accountOf(userName) != null) {
            return legacy(ACCOUNT_USED, "account name is used", null);
        }
        String codeTo;
        if (!phone.isEmpty()) {
            if (phoneUsed(phone)) {
                return legacy(PHONE_USED, "phone number is registered", null);
            }
            codeTo = phone;
        } else if (!email.isEmpty()) {
            if (emailUsed(email)) {
                return legacy(EMAIL_USED, "e-mail address is registered", null);
            }
            codeTo = email;
        } else {
            return legacy(PARAM_ERROR, "a phone number or an e-mail address is required", null);
        }
        int check = checkCode(codeTo, r.param("smsCode"));
        if (check != OK) {
            return legacy(check, "wrong or expired verification code", null);
        }
        useCode(codeTo);
        int areaId = r.params.containsKey("areaId") ? Integer.parseInt(r.param("areaId")) : 0;
        createAccount(userName, password, phone, email, areaId);
        JsonObject data = new JsonObject();
        data.addProperty("userName", userName);
        return legacyOk(data);
    }

    Reply legacySendRegisterCode(Request r) {
        String phone = r.param("phoneNumber");
        if (phone.isEmpty()) {
            return legacy(PARAM_ERROR, "phone number is required", null);
        }
        if (!phone.matches("\\+?[0-9]{5,20}")) {
            return legacy(FORMAT_ERROR, "not a phone number", null);
        }
        if (phoneUsed(phone)) {
            return legacy(PHONE_USED, "phone number is registered", null);
        }
        sendCode(phone);
        return legacyOk(contact("PHONE", phone));
    }

    Reply legacySendRegisterEmailCode(Request r) {
        String email = r.param("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return legacy(FORMAT_ERROR, "not an e-mail address", null);
        }
        if (emailUsed(email)) {
            return legacy(EMAIL_USED, "e-mail address is registered", null);
        }
        sendCode(email);
        return legacyOk(contact("EMAIL", email));
    }

    Reply legacySendResetCode(Request r) {
        JsonObject account = accountOf(r.param("account"));
        if (account == null) {
            return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        JsonObject data = sendToAccount(account);
        data.addProperty("phoneNumber", mask(str(account, "phone")));
        return legacyOk(data);
    }

    /** Sends a code to the account's phone, or to its e-mail address when it has no phone. */
    JsonObject sendToAccount(JsonObject account) {
        String phone = str(account, "phone");
        String to = phone.isEmpty() ? str(account, "email") : phone;
        if (to.isEmpty()) {
            to = str(account, "username");
        }
        sendCode(to);
        return contact(phone.isEmpty() ? "email" : "mobile", to);
    }

    static JsonObject contact(String type, String to) {
        JsonObject contact = new JsonObject();
        contact.addProperty("type", type);
        contact.addProperty("fuzzyContact", mask(to));
        JsonObject data = new JsonObject();
        data.add("contact", contact);
        return data;
    }

    Reply legacyCheckCode(Request r) {
        int check = checkCode(r.param("account"), r.param("smsCode"));
        if (check != OK) {
            return legacy(check, "wrong or expired verification code", null);
        }
        return legacyOk(null);
    }

    Reply legacyResetPassword(Request r) {
        JsonObject account = accountOf(r.param("account"));
        if (account == null) {
            return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        String key = str(account, "username").toLowerCase();
        int check = checkCode(key, r.param("smsCode"));
        if (check != OK) {
            return legacy(check, "wrong or expired verification code", null);
        }
        if (r.param("newPassword").isEmpty()) {
            return legacy(PARAM_ERROR, "new password is required", null);
        }
        useCode(key);
        account.addProperty("password", storedPassword(r.param("newPassword")));
        failedLogins.remove(key);
        closeSessionsOf(key);
        return legacyOk(null);
    }

    Reply legacyModifyPassword(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        if (!passwordMatches(account, r.param("oldPassword"))) {
            return legacy(PASSWORD_ERROR, "wrong password", null);
        }
        if (r.param("newPassword").isEmpty()) {
            return legacy(PARAM_ERROR, "new password is required", null);
        }
        account.addProperty("password", storedPassword(r.param("newPassword")));
        return legacyOk(null);
    }

    Reply legacyAreaList() {
        JsonArray list = new JsonArray();
        for (JsonObject area : areas) {
            JsonObject item = new JsonObject();
            item.addProperty("id", area.get("id").getAsInt());
            item.addProperty("name", str(area, "name"));
            item.addProperty("telephoneCode", str(area, "telephoneCode"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("areas", list);
        return legacyOk(data);
    }

    Reply legacySaveArea(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        int areaId;
        try {
            areaId = Integer.parseInt(r.param("areaId"));
        } catch (NumberFormatException e) {
            return legacy(PARAM_ERROR, "areaId is required", null);
        }
        JsonObject area = area(areaId);
        if (area == null) {
            return legacy(AREA_NOT_EXIST, "no such area", null);
        }
        account.addProperty("areaId", areaId);
        account.addProperty("areaName", str(area, "name"));
        return legacyOk(null);
    }

    Reply legacyUserInfo(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonObject data = new JsonObject();
        data.add("user", legacyUserDto(account));
        return legacyOk(data);
    }

    Reply legacyDeviceList(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonObject data = new JsonObject();
        JsonArray list = ownedBy(devices, str(account, "username"));
        list.forEach(device -> DeviceListPaths.withExtStatus(device.getAsJsonObject()));
        data.add("deviceInfos", list);
        return legacyOk(data);
    }

    Reply legacyCameraList(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonObject data = new JsonObject();
        data.add("cameraInfos", ownedBy(cameras, str(account, "username")));
        return legacyOk(data);
    }

    /** The record of the owner whose field has the value (case ignored), or null. */
    static JsonObject ownedRecord(List<JsonObject> records, String owner, String field, String value) {
        for (JsonObject record : records) {
            if (owner.equalsIgnoreCase(str(record, "owner")) && value.equalsIgnoreCase(str(record, field))) {
                return record;
            }
        }
        return null;
    }

    /** The signed-in account's device record with this serial, or null. */
    JsonObject ownedDevice(Request r, String serial) {
        JsonObject account = sessionAccount(r);
        return account == null || serial == null ? null : ownedRecord(devices, str(account, "username"), "deviceSerialNo", serial);
    }

    /** Renames a device of the signed-in account: deviceSerialNo, deviceName (1 to 50 characters). */
    Reply legacyUpdateDeviceName(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        String name = r.param("deviceName").trim();
        if (name.isEmpty() || name.length() > 50) {
            return legacy(PARAM_ERROR, "a name of 1 to 50 characters is required", null);
        }
        JsonObject device = ownedRecord(devices, str(account, "username"), "deviceSerialNo", r.param("deviceSerialNo"));
        if (device == null) {
            return legacy(PARAM_ERROR, "no such device", null);
        }
        device.addProperty("name", name);
        DeviceRegistry.Device sdkDevice = DeviceRegistry.get(str(device, "deviceSerialNo"));
        if (sdkDevice != null) {
            sdkDevice.name = name;
        }
        return legacyOk(null);
    }

    /** Renames a camera (channel) of the signed-in account: cameraId, name (1 to 50 characters). */
    Reply legacyUpdateCameraName(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        String name = r.param("name").trim();
        if (name.isEmpty() || name.length() > 50) {
            return legacy(PARAM_ERROR, "a name of 1 to 50 characters is required", null);
        }
        JsonObject camera = ownedRecord(cameras, str(account, "username"), "cameraID", r.param("cameraId"));
        if (camera == null) {
            return legacy(PARAM_ERROR, "no such camera", null);
        }
        camera.addProperty("cameraName", name);
        return legacyOk(null);
    }

    /**
     * Renames a detector of a hub of the signed-in account: deviceSerial, detectorSerial, name. The
     * detector must be one the hub holds (kept in the hub record's "detectors" list, or added to
     * the hub over the device SDK); names are kept in that list.
     */
    Reply legacyUpdateDetectorName(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        String name = r.param("name").trim();
        String detectorSerial = r.param("detectorSerial");
        if (name.isEmpty() || name.length() > 50 || detectorSerial.isEmpty()) {
            return legacy(PARAM_ERROR, "a detector and a name of 1 to 50 characters are required", null);
        }
        JsonObject device = ownedRecord(devices, str(account, "username"), "deviceSerialNo", r.param("deviceSerial"));
        if (device == null) {
            return legacy(PARAM_ERROR, "no such device", null);
        }
        JsonArray detectors = device.has("detectors") && device.get("detectors").isJsonArray()
                ? device.getAsJsonArray("detectors") : new JsonArray();
        JsonObject detector = null;
        for (JsonElement element : detectors) {
            if (element.isJsonObject() && detectorSerial.equalsIgnoreCase(str(element.getAsJsonObject(), "detectorSerial"))) {
                detector = element.getAsJsonObject();
                break;
            }
        }
        if (detector == null) {
            DeviceRegistry.Device hub = DeviceRegistry.get(str(device, "deviceSerialNo"));
            if (hub == null || !hub.detectors.containsKey(detectorSerial)) {
                return legacy(PARAM_ERROR, "no such detector", null);
            }
            detector = new JsonObject();
            detector.addProperty("detectorSerial", detectorSerial);
            detector.addProperty("detectorType", hub.detectors.get(detectorSerial));
            detectors.add(detector);
            device.add("detectors", detectors);
        }
        detector.addProperty("name", name);
        return legacyOk(null);
    }

    /**
     * Saves the motion detection area of a channel of the signed-in account: subSerial, channelNo,
     * width, height and area (the grid as the device model encodes it), kept on the camera record
     * as "motionDetectArea" in the shape the area query returns.
     */
    Reply legacyConfigMotionDetectArea(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        int width;
        int height;
        int channelNo;
        try {
            width = Integer.parseInt(r.param("width"));
            height = Integer.parseInt(r.param("height"));
            channelNo = Integer.parseInt(r.param("channelNo"));
        } catch (NumberFormatException e) {
            return legacy(PARAM_ERROR, "channelNo, width and height must be numbers", null);
        }
        if (width <= 0 || height <= 0) {
            return legacy(PARAM_ERROR, "width and height must be positive", null);
        }
        String owner = str(account, "username");
        String serial = r.param("subSerial");
        JsonObject camera = null;
        for (JsonObject record : cameras) {
            if (owner.equalsIgnoreCase(str(record, "owner")) && serial.equalsIgnoreCase(str(record, "deviceSerialNo"))
                    && str(record, "channelNo").equals(String.valueOf(channelNo))) {
                camera = record;
                break;
            }
        }
        if (camera == null) {
            return legacy(PARAM_ERROR, "no such channel", null);
        }
        JsonObject area = new JsonObject();
        area.addProperty("width", width);
        area.addProperty("height", height);
        area.addProperty("area", r.param("area"));
        camera.add("motionDetectArea", area);
        return legacyOk(null);
    }

    /**
     * Adds a device to the signed-in account: deviceSerialNo, validateCode (the code on its label).
     * The device must have registered with the platform (a device the device SDK stand-ins know)
     * and belong to no account yet; replies with deviceInfo and the cameraInfos of its channels.
     */
    Reply legacyAddDevice(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        String serial = r.param("deviceSerialNo").trim().toUpperCase();
        String code = r.param("validateCode");
        if (serial.isEmpty()) {
            return legacy(PARAM_ERROR, "deviceSerialNo is required", null);
        }
        String owner = str(account, "username");
        JsonObject device = null;
        for (JsonObject record : devices) {
            if (serial.equalsIgnoreCase(str(record, "deviceSerialNo")) && str(record, "owner").isEmpty()) {
                device = record; // registered with the platform, in no account yet: it becomes this one's
            } else if (serial.equalsIgnoreCase(str(record, "deviceSerialNo"))) {
                return owner.equalsIgnoreCase(str(record, "owner"))
                        ? legacy(DEVICE_ADDED_BY_YOU, "the device is in your account already", null)
                        : legacy(DEVICE_ADDED_BY_OTHERS, "the device is in another account", null);
            }
        }
        DeviceRegistry.Device sdkDevice = DeviceRegistry.get(serial);
        if (sdkDevice == null) {
            return legacy(DEVICE_NOT_EXIST, "no such device", null);
        }
        if (code.isEmpty() || !code.equals(sdkDevice.verifyCode)) {
            return legacy(DEVICE_VERIFY_CODE_ERROR, "wrong verify code", null);
        }
        String name = sdkDevice.name.isEmpty() ? sdkDevice.model + "(" + serial + ")" : sdkDevice.name;
        if (device == null) {
            device = new JsonObject();
            devices.add(device);
        }
        device.addProperty("owner", owner);
        device.addProperty("deviceSerialNo", serial);
        device.addProperty("fullSerial", sdkDevice.model + "-" + serial);
        device.addProperty("verifyCode", sdkDevice.verifyCode);
        device.addProperty("name", name);
        device.addProperty("model", sdkDevice.model);
        device.addProperty("fullModel", sdkDevice.model);
        device.addProperty("type", "1");
        device.addProperty("status", sdkDevice.online ? 1 : 2);
        device.addProperty("deviceStatus", sdkDevice.online ? 1 : 2);
        device.addProperty("deviceIP", sdkDevice.ip);
        device.addProperty("devicePort", sdkDevice.port);
        device.addProperty("defence", sdkDevice.defence);
        device.addProperty("version", sdkDevice.version);
        device.addProperty("isEncrypt", sdkDevice.encrypted ? 1 : 0);
        JsonArray cameraInfos = new JsonArray();
        for (int channel = 1; channel <= Math.max(1, sdkDevice.channels); channel++) {
            JsonObject camera = new JsonObject();
            camera.addProperty("owner", owner);
            camera.addProperty("cameraID", "C" + serial + "-" + channel);
            camera.addProperty("cameraName", sdkDevice.channels > 1 ? name + " " + channel : name);
            camera.addProperty("deviceSerialNo", serial);
            camera.addProperty("channelNo", channel);
            camera.addProperty("status", sdkDevice.online ? 1 : 2);
            camera.addProperty("defence", sdkDevice.defence);
            camera.addProperty("videoLevel", 1);
            camera.addProperty("fullModel", sdkDevice.model);
            camera.addProperty("type", 1);
            camera.addProperty("isShared", 0);
            cameras.add(camera);
            JsonObject copy = camera.deepCopy();
            copy.remove("owner");
            cameraInfos.add(copy);
        }
        JsonObject deviceInfo = device.deepCopy();
        deviceInfo.remove("owner");
        deviceInfo.remove("verifyCode");
        JsonObject data = new JsonObject();
        data.add("deviceInfo", deviceInfo);
        data.add("cameraInfos", cameraInfos);
        return legacyOk(data);
    }

    /**
     * Turns a switch of a device of the signed-in account on or off: serial, enable (0 or 1), type,
     * channel. Kept on the device record's "switches" list (the shape the device list returns) and
     * on the device the device SDK stand-ins hold.
     */
    Reply legacySwitchStatus(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        int enable;
        int type;
        int channel;
        try {
            enable = Integer.parseInt(r.param("enable"));
            type = Integer.parseInt(r.param("type"));
            channel = Integer.parseInt(r.param("channel"));
        } catch (NumberFormatException e) {
            return legacy(PARAM_ERROR, "enable, type and channel must be numbers", null);
        }
        if ((enable != 0 && enable != 1) || type <= 0) {
            return legacy(PARAM_ERROR, "enable must be 0 or 1 and type positive", null);
        }
        JsonObject device = ownedRecord(devices, str(account, "username"), "deviceSerialNo", r.param("serial"));
        if (device == null) {
            return legacy(DEVICE_NOT_EXIST, "no such device", null);
        }
        keepSwitch(device, "switches", type, enable);
        // a channel's switch (channel above 0) is kept in its camera's status too, where the camera has one (a
        // recorder's channel), which the device list hands back
        JsonObject camera = camera(account, str(device, "deviceSerialNo"), channel);
        if (camera != null && camera.has("deviceChannel") && camera.get("deviceChannel").isJsonObject()) {
            keepSwitch(camera.getAsJsonObject("deviceChannel"), "switchStatus", type, enable);
        }
        DeviceRegistry.Device sdkDevice = DeviceRegistry.get(str(device, "deviceSerialNo"));
        if (sdkDevice != null) {
            sdkDevice.switches.put(type, enable);
        }
        return legacyOk(null);
    }

    /** Sets a switch (type, enable 0 or 1) in a record's list of switches (field), adding it when the list lacks it. */
    static void keepSwitch(JsonObject record, String field, int type, int enable) {
        JsonArray switches = record.has(field) && record.get(field).isJsonArray()
                ? record.getAsJsonArray(field) : new JsonArray();
        JsonObject entry = null;
        for (JsonElement element : switches) {
            if (element.isJsonObject() && str(element.getAsJsonObject(), "type").equals(String.valueOf(type))) {
                entry = element.getAsJsonObject();
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("type", type);
            switches.add(entry);
            record.add(field, switches);
        }
        entry.addProperty("enable", enable == 1);
    }

    /** The camera record of an account's device channel, or null. */
    JsonObject camera(JsonObject account, String serial, int channelNo) {
        for (JsonObject record : cameras) {
            if (str(account, "username").equalsIgnoreCase(str(record, "owner"))
                    && serial.equalsIgnoreCase(str(record, "deviceSerialNo"))
                    && str(record, "channelNo").equals(String.valueOf(channelNo))) {
                return record;
            }
        }
        return null;
    }

    /** The records of an owner, without the owner field. */
    static JsonArray ownedBy(List<JsonObject> records, String owner) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            if (owner.equalsIgnoreCase(str(record, "owner"))) {
                JsonObject copy = record.deepCopy();
                copy.remove("owner");
                // The code on a device's label stays with the device.
                copy.remove("verifyCode");
                list.add(copy);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ Retrofit v2

    Reply v2Register(Request r) {
        String userName = r.param("userName");
        String password = r.param("password");
        if (userName.isEmpty() || password.isEmpty()) {
            return legacy(PARAM_ERROR, "user name and password are required", null);
        }
        if (accountOf(userName) != null) {
            return legacy(ACCOUNT_USED, "account name is used", null);
        }
        String phone = r.param("phone");
        if (phoneUsed(phone)) {
            return legacy(PHONE_USED, "phone number is registered", null);
        }
        int areaId = r.params.containsKey("countryNo") ? Integer.parseInt(r.param("countryNo")) : 0;
        JsonObject account = createAccount(userName, password, phone, "", areaId);
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(account, "userId"));
        return legacyOk(data);
    }

    Reply v2SendRegisterCode(Request r) {
        String phone = r.param("phone");
        if (phone.isEmpty()) {
            return legacy(PARAM_ERROR, "phone number is required", null);
        }
        if (phoneUsed(phone)) {
            return legacy(PHONE_USED, "phone number is registered", null);
        }
        sendCode(phone);
        return legacyOk(null);
    }

    Reply v2ValidateCode(Request r) {
        int check = checkCode(r.param("phone"), r.param("verCode"));
        return check == OK ? legacyOk(null) : legacy(check, "wrong or expired verification code", null);
    }

    Reply v2SendResetCode(Request r) {
        JsonObject account = accountOf(r.param("account"));
        if (account == null) {
            return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        sendToAccount(account);
        JsonObject data = new JsonObject();
        data.addProperty("phoneNumber", mask(str(account, "phone")));
        return legacyOk(data);
    }

    Reply v2ResetPassword(Request r) {
        JsonObject account = accountOf(r.param("userName"));
        if (account == null) {
            return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        String key = str(account, "username").toLowerCase();
        int check = checkCode(key, r.param("verCode"));
        if (check != OK) {
            return legacy(check, "wrong or expired verification code", null);
        }
        if (r.param("password").isEmpty()) {
            return legacy(PARAM_ERROR, "new password is required", null);
        }
        useCode(key);
        account.addProperty("password", storedPassword(r.param("password")));
        failedLogins.remove(key);
        closeSessionsOf(key);
        return legacyOk(null);
    }

    Reply v2QueryPhone(Request r) {
        JsonObject account = accountOf(r.param("userName"));
        if (account == null) {
            return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("phone", mask(str(account, "phone")));
        return legacyOk(data);
    }

    // ------------------------------------------------------------------ Retrofit v3

    Reply v3Login(Request r) {
        JsonObject account = accountOf(r.param("account"));
        if (account == null) {
            return v3(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        String key = str(account, "username").toLowerCase();
        Integer failed = failedLogins.get(key);
        if (failed != null && failed >= FAILED_LOGINS_BEFORE_CAPTCHA) {
            // After too many wrong passwords the account signs in only with the image code it was shown.
            if (r.param("imageCode").isEmpty()) {
                return v3(NEED_IMAGE_CODE, "image code required", null);
            }
            String drawn = captchas.remove(r.param("account").toLowerCase());
            if (drawn == null || !drawn.equalsIgnoreCase(r.param("imageCode"))) {
                return v3(VERIFY_CODE_ERROR, "wrong image code", null);
            }
        }
        if (!passwordMatches(account, r.param("password"))) {
            failedLogins.put(key, failed == null ? 1 : failed + 1);
            return v3(PASSWORD_ERROR, "wrong password", null);
        }
        failedLogins.remove(key);
        if (account.has("terminalOpened") && account.get("terminalOpened").getAsInt() == 1
                && !terminalBound(account, r.param("featureCode"))) {
            // Terminal binding is on: a phone the account has not bound signs in only with a code
            // sent to the account, and that binds it.
            if (r.param("smsCode").isEmpty()) {
                return v3(TERMINAL_NOT_BOUND, "this phone is not bound to the account", null);
            }
            int check = checkCode(key, r.param("smsCode"));
            if (check != OK) {
                return v3(check, "wrong or expired verification code", null);
            }
            useCode(key);
            bindTerminal(account, r.param("featureCode"), r.param("cuName"));
        }
        return v3SignedIn(account, r.param("featureCode"), r.param("cuName"));
    }

    /** The sign-in answer for an account whose credentials were accepted, on the phone featureCode (named cuName). */
    Reply v3SignedIn(JsonObject account, String featureCode, String cuName) {
        JsonObject data = new JsonObject();
        if (account.get("areaId").getAsInt() <= 0) {
            // No area yet: the app must choose one (saveArea) with this temporary token.
            String temp = newToken();
            tempTokens.put(temp, str(account, "username").toLowerCase());
            data.addProperty("tempToken", temp);
            return v3Ok(data);
        }
        String[] session = openSession(account);
        recordLogin(account, featureCode, cuName, session[0]);
        JsonObject loginSession = new JsonObject();
        loginSession.addProperty("sessionId", session[0]);
        loginSession.addProperty("rfSessionId", session[1]);
        data.add("loginSession", loginSession);
        data.add("loginUser", v3UserInfoOf(account));
        JsonObject area = area(account.get("areaId").getAsInt());
        JsonObject loginArea = new JsonObject();
        loginArea.addProperty("areaId", account.get("areaId").getAsInt());
        loginArea.addProperty("areaName", str(account, "areaName"));
        loginArea.addProperty("apiDomain", area != null ? str(area, "apiDomain") : "");
        loginArea.addProperty("webDomain", area != null ? str(area, "webDomain") : "");
        data.add("loginArea", loginArea);
        JsonObject terminal = new JsonObject();
        terminal.addProperty("terminalBinded", terminalBound(account, featureCode) ? "1" : "0");
        terminal.addProperty("terminalOpened", account.has("terminalOpened") ? account.get("terminalOpened").getAsString() : "0");
        data.add("loginTerminalStatus", terminal);
        return v3Ok(data);
    }

    static JsonObject v3UserInfoOf(JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", str(account, "userId"));
        user.addProperty("username", str(account, "username"));
        user.addProperty("userCode", str(account, "userId"));
        user.addProperty("phone", str(account, "phone"));
        user.addProperty("email", str(account, "email"));
        user.addProperty("confusedPhone", mask(str(account, "phone")));
        user.addProperty("confusedEmail", mask(str(account, "email")));
        user.addProperty("areaId", account.get("areaId").getAsInt());
        user.addProperty("areaName", str(account, "areaName"));
        user.addProperty("location", str(account, "location"));
        user.addProperty("contact", str(account, "contact"));
        user.addProperty("homeTitle", str(account, "homeTitle"));
        user.addProperty("avatarPath", str(account, "avatarPath"));
        user.addProperty("customno", "");
        user.addProperty("needTrans", false);
        user.addProperty("transferringToStandaloneRegion", false);
        return user;
    }

    Reply v3RefreshSession(Request r) {
        String key = refreshSessions.remove(r.param("refreshSessionId"));
        JsonObject account = key == null ? null : accounts.get(key);
        if (account == null) {
            return v3(REFRESH_INVALID, "refresh session invalid", null);
        }
        String[] session = openSession(account);
        JsonObject info = new JsonObject();
        info.addProperty("sessionId", session[0]);
        info.addProperty("refreshSessionId", session[1]);
        JsonObject data = new JsonObject();
        data.add("sessionInfo", info);
        return v3Ok(data);
    }

    Reply v3SaveArea(Request r) {
        String key = tempTokens.get(r.param("tempToken"));
        JsonObject account = key == null ? sessionAccount(r) : accounts.get(key);
        if (account == null) {
            return unauthorized(true);
        }
        int areaId;
        try {
            areaId = Integer.parseInt(r.param("areaId"));
        } catch (NumberFormatException e) {
            return v3(PARAM_ERROR, "areaId is required", null);
        }
        JsonObject area = area(areaId);
        if (area == null) {
            return v3(AREA_NOT_EXIST, "no such area", null);
        }
        account.addProperty("areaId", areaId);
        account.addProperty("areaName", str(area, "name"));
        if (key != null) {
            tempTokens.remove(r.param("tempToken"));
        }
        return v3Ok(null);
    }

    Reply v3Logout(Request r) {
        String session = r.headers.getFirst("sessionId");
        if (session == null || sessions.remove(session) == null) {
            return unauthorized(true);
        }
        return v3Ok(null);
    }

    Reply v3UserInfo(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        JsonObject data = new JsonObject();
        data.add("userInfo", v3UserInfoOf(account));
        return v3Ok(data);
    }

    // ------------------------------------------------------------------ account pages (legacy)

    Reply signedInOk(Request r) {
        return sessionAccount(r) == null ? legacy(SESSION_INVALID_LEGACY, "session invalid", null) : legacyOk(null);
    }

    Reply legacyUpdateUser(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        String phone = r.param("phone");
        if (!phone.isEmpty() && !phone.equals(str(account, "phone")) && phoneUsed(phone)) {
            return legacy(PHONE_USED, "phone number is registered", null);
        }
        String email = r.param("email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(str(account, "email")) && emailUsed(email)) {
            return legacy(EMAIL_USED, "e-mail address is registered", null);
        }
        for (String field : new String[]{"homeTitle", "contact", "location", "category", "phone", "email",
                "companyAddress", "fixedPhone"}) {
            if (r.params.containsKey(field)) {
                account.addProperty(field, r.param(field));
            }
        }
        return legacyOk(null);
    }

    Reply legacyUploadAvatar(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        byte[] picture;
        try {
            // the app sends the JPEG in Base64, URL-encoded once more inside the form field
            picture = r.files.containsKey("data") ? r.files.get("data")
                    : java.util.Base64.getMimeDecoder().decode(URLDecoder.decode(r.param("data"), "UTF-8"));
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            picture = new byte[0];
        }
        if (picture.length == 0) {
            return legacy(PARAM_ERROR, "no picture", null);
        }
        // each upload its own address (the app always sends the same file name), so no cache holds an older one
        String path = "avatar/" + str(account, "userId") + "/" + avatars.size() + "/" + r.param("fileName");
        avatars.put(path, picture);
        account.addProperty("avatarPath", getBaseUrl() + "/" + path);
        return legacyOk(null);
    }

    /** agreeLabel 0: the account has not yet agreed to the current policy, and the app shows it. */
    Reply legacyPolicyCheck(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("agreeLabel", account.has("policyAgreed") && account.get("policyAgreed").getAsBoolean() ? 1 : 0);
        return legacyOk(data);
    }

    Reply legacyPolicySet(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        account.addProperty("policyAgreed", true);
        return legacyOk(null);
    }

    /**
     * The policy page; its link hands the agreement to the app's page bridge (policySet), and once
     * the app has answered it, the page closes itself (closePage), which takes the user on.
     */
    static Reply policyPage() {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Important notice</title>"
                + "<script>var YsAppBridge = {responseCallback: {'1': function () {"
                + " location.href = 'shipin7://jsbridge/closePage?callbackId=2'; }, '2': function () {}}};</script></head>"
                + "<body><h1>Important notice</h1><p>Please read and accept the privacy policy to go on.</p>"
                + "<p><a href=\"shipin7://jsbridge/policySet?callbackId=1\">Accept</a></p></body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain web page with a title and one paragraph. */
    static Reply webPage(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The cloud storage service page of the signed-in account (sessionId in the query). */
    Reply cloudServicePage(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return new Reply(401, null, webPage("Cloud storage", "Please sign in again.").raw, "text/html; charset=utf-8");
        }
        return webPage("Cloud storage", "Cloud storage plans for " + str(account, "username") + ".");
    }

    /** Links a third-party account (oAuth, oAuthId, token) to the account named with its password. */
    Reply legacyOAuthBind(Request r) {
        JsonObject account = accountOf(r.param("userName"));
        if (account == null) {
            return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
        }
        if (!passwordMatches(account, r.param("password"))) {
            return legacy(PASSWORD_ERROR, "wrong password", null);
        }
        String type = r.param("oAuth");
        String id = r.param("oAuthId");
        if (type.isEmpty() || id.isEmpty()) {
            return legacy(PARAM_ERROR, "oAuth and oAuthId are required", null);
        }
        JsonObject holder = oAuthAccount(type, id);
        if (holder != null && holder != account) {
            return legacy(OAUTH_BOUND, "the third-party account is linked to another account", null);
        }
        JsonArray links = oAuthLinks(account);
        for (int i = links.size() - 1; i >= 0; i--) {
            if (type.equalsIgnoreCase(str(links.get(i).getAsJsonObject(), "oAuthType"))) {
                links.remove(i);
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("userId", str(account, "userId"));
        link.addProperty("oAuthType", type);
        link.addProperty("oAuthId", id);
        link.addProperty("oAuthAccToken", r.param("oAuthAccToken"));
        link.addProperty("addTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        links.add(link);
        return legacyOk(null);
    }

    Reply legacyOAuthList(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : oAuthLinks(account)) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.remove("oAuthAccToken");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("oauths", list);
        return legacyOk(data);
    }

    Reply legacyOAuthUnbind(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonArray links = oAuthLinks(account);
        for (int i = 0; i < links.size(); i++) {
            JsonObject link = links.get(i).getAsJsonObject();
            if (r.param("oAuthId").equals(str(link, "oAuthId")) && r.param("oAuth").equalsIgnoreCase(str(link, "oAuthType"))) {
                links.remove(i);
                return legacyOk(null);
            }
        }
        return legacy(PARAM_ERROR, "no such link", null);
    }

    /**
     * Links a device of the signed-in account (deviceSerial, online) to a third-party platform's
     * account (oAuth, oAuthId): its cameras then list the platform's id of it as thirdDevId.
     */
    Reply legacyOAuthDeviceBind(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject device = ownedDevice(r, r.param("deviceSerial"));
        if (device == null || r.param("oAuth").isEmpty() || r.param("oAuthId").isEmpty()) {
            return legacy(PARAM_ERROR, "an own device, oAuth and oAuthId are required", null);
        }
        if (!"1".equals(str(DeviceListPaths.withExtStatus(device.deepCopy()), "status"))) {
            return legacy(DEVICE_OFFLINE, "device offline", null);
        }
        for (JsonObject camera : cameras) {
            if (str(camera, "owner").equalsIgnoreCase(str(account, "username"))
                    && str(camera, "deviceSerialNo").equalsIgnoreCase(str(device, "deviceSerialNo"))) {
                camera.addProperty("thirdDevId", r.param("oAuth") + ":" + r.param("oAuthId") + ":" + str(device, "deviceSerialNo"));
            }
        }
        return legacyOk(null);
    }

    static JsonArray oAuthLinks(JsonObject account) {
        if (!account.has("oauths")) {
            account.add("oauths", new JsonArray());
        }
        return account.getAsJsonArray("oauths");
    }

    JsonObject oAuthAccount(String type, String id) {
        for (JsonObject account : accounts.values()) {
            for (JsonElement element : oAuthLinks(account)) {
                JsonObject link = element.getAsJsonObject();
                if (type.equalsIgnoreCase(str(link, "oAuthType")) && id.equals(str(link, "oAuthId"))) {
                    return account;
                }
            }
        }
        return null;
    }

    /** A code for binding this phone as a terminal of the account (to the account's own phone or e-mail). */
    Reply legacySendTerminalCode(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            account = accountOf(r.param("account"));
            if (account == null) {
                return legacy(ACCOUNT_NOT_EXIST, "account does not exist", null);
            }
            if (!passwordMatches(account, r.param("password"))) {
                return legacy(PASSWORD_ERROR, "wrong password", null);
            }
        }
        return legacyOk(sendToAccount(account));
    }

    Reply legacyTerminalBind(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        String key = str(account, "username").toLowerCase();
        int check = checkCode(key, r.param("smsCode"));
        if (check != OK) {
            return legacy(check, "wrong or expired verification code", null);
        }
        useCode(key);
        if (r.param("featureCode").isEmpty()) {
            return legacy(PARAM_ERROR, "featureCode is required", null);
        }
        bindTerminal(account, r.param("featureCode"), r.param("cuName"));
        return legacyOk(null);
    }

    static boolean terminalBound(JsonObject account, String featureCode) {
        for (JsonElement element : terminals(account)) {
            JsonObject terminal = element.getAsJsonObject();
            if (featureCode.equals(str(terminal, "sign")) && "Bind".equals(str(terminal, "signType"))) {
                return true;
            }
        }
        return false;
    }

    static void bindTerminal(JsonObject account, String featureCode, String cuName) {
        JsonArray terminals = terminals(account);
        for (JsonElement element : terminals) {
            if (featureCode.equals(str(element.getAsJsonObject(), "sign"))) {
                element.getAsJsonObject().addProperty("signType", "Bind");
                return;
            }
        }
        JsonObject terminal = new JsonObject();
        terminal.addProperty("sign", featureCode);
        terminal.addProperty("name", cuName);
        terminal.addProperty("signType", "Bind");
        terminal.addProperty("type", "Android");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        terminal.addProperty("addTime", now);
        terminal.addProperty("lastModifytime", now);
        terminals.add(terminal);
    }

    /** Keeps the account's sign-ins, newest first and at most 20, for the recent-login list. */
    static void recordLogin(JsonObject account, String featureCode, String phoneName, String sessionId) {
        if (!account.has("logins")) {
            account.add("logins", new JsonArray());
        }
        JsonArray logins = account.getAsJsonArray("logins");
        JsonObject login = new JsonObject();
        login.addProperty("id", String.valueOf(System.nanoTime()));
        login.addProperty("userId", str(account, "userId"));
        login.addProperty("indexCode", str(account, "userId"));
        login.addProperty("useTime", String.valueOf(System.currentTimeMillis()));
        login.addProperty("useType", "login");
        login.addProperty("clientType", "3");
        login.addProperty("ip", "127.0.0.1");
        login.addProperty("location", str(account, "location"));
        login.addProperty("sign", featureCode);
        String cuName = phoneName;
        for (JsonElement element : terminals(account)) {
            if (featureCode.equals(str(element.getAsJsonObject(), "sign"))) {
                cuName = str(element.getAsJsonObject(), "name");
            }
        }
        login.addProperty("cuName", cuName);
        login.addProperty("sessionId", sessionId);
        JsonArray newest = new JsonArray();
        newest.add(login);
        for (int i = 0; i < logins.size() && newest.size() < 20; i++) {
            newest.add(logins.get(i));
        }
        account.add("logins", newest);
    }

    Reply legacyRecentLogins(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonArray list = new JsonArray();
        if (account.has("logins")) {
            for (JsonElement element : account.getAsJsonArray("logins")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.remove("sessionId");
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("loginInfos", list);
        return legacyOk(data);
    }

    Reply legacyTerminalList(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonObject data = new JsonObject();
        data.add("terminalList", terminals(account).deepCopy());
        return legacyOk(data);
    }

    Reply legacyTerminalDelete(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        String key = str(account, "username").toLowerCase();
        int check = checkCode(key, r.param("smsCode"));
        if (check != OK) {
            return legacy(check, "wrong or expired verification code", null);
        }
        useCode(key);
        List<String> codes = java.util.Arrays.asList(r.param("featureCodes").split(","));
        JsonArray terminals = terminals(account);
        for (int i = terminals.size() - 1; i >= 0; i--) {
            if (codes.contains(str(terminals.get(i).getAsJsonObject(), "sign"))) {
                terminals.remove(i);
            }
        }
        return legacyOk(null);
    }

    Reply legacyTerminalEnable(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        account.addProperty("terminalOpened", "1".equals(r.param("status")) ? 1 : 0);
        return legacyOk(null);
    }

    static JsonArray terminals(JsonObject account) {
        if (!account.has("terminals")) {
            account.add("terminals", new JsonArray());
        }
        return account.getAsJsonArray("terminals");
    }

    Reply legacyTokens(Request r) {
        if (sessionAccount(r) == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonArray tokens = new JsonArray();
        for (int i = 0; i < 5; i++) {
            tokens.add(newToken());
        }
        JsonObject data = new JsonObject();
        data.add("tokens", tokens);
        return legacyOk(data);
    }

    /**
     * No push, STUN or log servers stand in here, so their addresses are empty; the picture server (pmsAddr) is
     * this server, which serves the pictures the devices take under capture/.
     */
    Reply legacyServerInfo(Request r) {
        if (sessionAccount(r) == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"authAddr", "pushAddr", "stun1Addr", "stun2Addr", "pmsAddr", "dcLogAddr",
                "devicePicDomain"}) {
            info.addProperty(field, "");
        }
        info.addProperty("pmsAddr", server.getAddress().getAddress().getHostAddress());
        info.addProperty("pmsPort", getPort());
        JsonObject data = new JsonObject();
        data.add("serverResp", info);
        return legacyOk(data);
    }

    /**
     * The newest app version of the seed: update type 1 (an update the user may take) when it is
     * newer than the client's, with the address, size and MD5 (option1) of its package.
     */
    Reply legacyVersionCheck(Request r) {
        JsonObject newest = appVersions.isEmpty() ? null : appVersions.get(appVersions.size() - 1);
        boolean newer = newest != null && compareVersions(str(newest, "version"), r.param("clientVersion")) > 0;
        JsonObject version = new JsonObject();
        version.addProperty("updateType", newer ? 1 : 0);
        version.addProperty("silenceUpdate", 0);
        version.addProperty("newestVersion", newer ? str(newest, "version") : r.param("clientVersion"));
        version.addProperty("changeLog", newer ? str(newest, "changeLog") : "");
        version.addProperty("updataSize", newer ? apkOf(newest).length : 0);
        version.addProperty("updataUrl", newer ? getBaseUrl() + "/" + apkPath(newest) : "");
        version.addProperty("option1", newer ? md5(apkOf(newest)) : "");
        JsonObject data = new JsonObject();
        data.add("versionResp", version);
        return legacyOk(data);
    }

    static String apkPath(JsonObject appVersion) {
        return "download/Oblatix-" + str(appVersion, "version") + ".apk";
    }

    /** The package of a version: apkSize bytes that follow from its version name. */
    static byte[] apkOf(JsonObject appVersion) {
        byte[] apk = new byte[appVersion.get("apkSize").getAsInt()];
        new java.util.Random(str(appVersion, "version").hashCode()).nextBytes(apk);
        return apk;
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOrZero(x[i]) : 0;
            int q = i < y.length ? parseOrZero(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static int parseOrZero(String number) {
        try {
            return Integer.parseInt(number.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Usage statistics are not gathered. */
    Reply legacyGatherConfig() {
        JsonObject data = new JsonObject();
        data.addProperty("gather", 0);
        data.addProperty("gatherInterval", 0);
        return legacyOk(data);
    }

    // ------------------------------------------------------------------ open platform

    /** An open-platform reply: {"code": "200" or an error, "msg", "data"}. */
    static Reply open(String code, String msg, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        return new Reply(200, body);
    }

    JsonObject openApp(String appKey, String bundleId) {
        for (JsonObject app : openApps) {
            if (str(app, "appKey").equals(appKey) && str(app, "bundleId").equals(bundleId)) {
                return app;
            }
        }
        return null;
    }

    /** The open id under which an app knows an account. */
    static String openId(JsonObject account, String appKey) {
        return md5(appKey + ":" + str(account, "userId"));
    }

    /** The app of the request, with this server as its authorization host; isAuthorized once granted. */
    Reply openAppInfo(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return open("401", "session invalid", null);
        }
        JsonObject app = openApp(r.param("appKey"), r.param("bundleId"));
        if (app == null) {
            return open("101", "no such app", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("appName", str(app, "appName"));
        data.addProperty("logoUrl", "");
        data.addProperty("authDomain", getBaseUrl());
        data.addProperty("areaDomain", getBaseUrl());
        data.addProperty("isAuthorized", account.has("openGrants") && account.getAsJsonObject("openGrants").has(str(app, "appKey")) ? 1 : 0);
        return open("200", "success", data);
    }

    /** Grants the app an authorization code for the account and remembers the grant. */
    Reply openGrant(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return open("401", "session invalid", null);
        }
        JsonObject app = openApp(r.param("appKey"), r.param("bundleId"));
        if (app == null) {
            return open("101", "no such app", null);
        }
        if (!account.has("openGrants")) {
            account.add("openGrants", new JsonObject());
        }
        String code = newToken();
        account.getAsJsonObject("openGrants").addProperty(str(app, "appKey"), code);
        JsonObject data = new JsonObject();
        data.addProperty("authCode", code);
        data.addProperty("state", r.param("state"));
        data.addProperty("scope", r.param("scope"));
        return open("200", "success", data);
    }

    /** Whether the app's open id is the signed-in account's (1), another account's (0) or nobody's (-1). */
    Reply openUser(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return open("401", "session invalid", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userMatch", -1);
        for (JsonObject other : accounts.values()) {
            if (openId(other, r.param("clientId")).equals(r.param("openId"))) {
                data.addProperty("userMatch", other == account ? 1 : 0);
                data.addProperty("userName", str(other, "username"));
                data.addProperty("phone", str(other, "phone"));
                data.addProperty("email", str(other, "email"));
            }
        }
        return open("200", "success", data);
    }

    /** Feedback answers a bare 1 when taken. */
    Reply feedback(Request r) {
        String session = r.params.containsKey("Session") ? r.param("Session") : r.param("sessionId");
        if (!sessions.containsKey(session) || r.param("feedbackContent").isEmpty()) {
            return Reply.raw("text/plain", "0".getBytes(StandardCharsets.UTF_8));
        }
        return Reply.raw("text/plain", "1".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ account pages (v2, v3)

    Reply v2UserConfig(Request r) {
        if (sessionAccount(r) == null) {
            return legacy(SESSION_INVALID_LEGACY, "session invalid", null);
        }
        JsonObject config = new JsonObject();
        config.addProperty(r.param("key").isEmpty() ? "0" : r.param("key"), 0);
        JsonObject data = new JsonObject();
        data.add("config", config);
        return legacyOk(data);
    }

    Reply v2NeedReview(Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("needReview", false);
        return legacyOk(data);
    }

    Reply v3OAuthLogin(Request r) {
        JsonObject account = oAuthAccount(r.param("oAuth"), r.param("oAuthId"));
        if (account == null) {
            return v3(ACCOUNT_NOT_EXIST, "the third-party account is not linked", null);
        }
        for (JsonElement element : oAuthLinks(account)) {
            JsonObject link = element.getAsJsonObject();
            if (r.param("oAuthId").equals(str(link, "oAuthId")) && !r.param("oAuthToken").equals(str(link, "oAuthAccToken"))) {
                return v3(PASSWORD_ERROR, "wrong third-party token", null);
            }
        }
        return v3SignedIn(account, r.param("featureCode"), r.param("cuName"));
    }

    /** A PNG with a new four-digit image code for the account. */
    Reply v3Captcha(Request r) {
        String account = r.param("account");
        if (account.isEmpty()) {
            return v3(PARAM_ERROR, "account is required", null);
        }
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(account.toLowerCase(), code);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 28));
        g.drawString(code, 22, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Reply.raw("image/png", out.toByteArray());
    }

    /** Gray (staged) features: every one asked for is on. */
    Reply v3Gray(Request r) {
        JsonObject infos = new JsonObject();
        for (String type : r.param("grayTypes").split(",")) {
            if (!type.trim().isEmpty()) {
                JsonObject info = new JsonObject();
                info.addProperty("switchStatus", 1);
                infos.add(type.trim(), info);
            }
        }
        JsonObject data = new JsonObject();
        data.add("grayConfigInfos", infos);
        return v3Ok(data);
    }

    /** A code to the signed-in account's own phone or e-mail (before a change or a deletion). */
    Reply v3SendOwnCode(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        JsonObject data = new JsonObject();
        data.add("contact", sendToAccount(account).getAsJsonObject("contact"));
        return v3Ok(data);
    }

    Reply v3CheckOwnCode(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        int check = checkCode(str(account, "username"), r.param("checkCode"));
        return check == OK ? v3Ok(null) : v3(check, "wrong or expired verification code", null);
    }

    /**
     * A code to a new phone number or e-mail address that the account is to take, or to an alarm
     * receiver's; whether another account holds it is told when the change is made.
     */
    Reply v3SendServiceCode(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        String to = r.param("account");
        boolean email = to.contains("@");
        if (to.isEmpty()) {
            return v3(PARAM_ERROR, "account is required", null);
        }
        sendCode(to);
        JsonObject data = contact(email ? "EMAIL" : "PHONE", to);
        return v3Ok(data);
    }

    Reply v3CheckServiceCode(Request r) {
        if (sessionAccount(r) == null) {
            return unauthorized(true);
        }
        int check = checkCode(r.param("account"), r.param("checkCode"));
        return check == OK ? v3Ok(null) : v3(check, "wrong or expired verification code", null);
    }

    /** Moves the account to a new e-mail address or phone number: the old contact's code and the new one's. */
    Reply v3ChangeContact(Request r, String field) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        String key = str(account, "username").toLowerCase();
        String to = r.param("account");
        int check = checkCode(key, r.param("oriCheckCode"));
        if (check == OK) {
            check = checkCode(to, r.param("newCheckCode"));
        }
        if (check != OK) {
            return v3(check, "wrong or expired verification code", null);
        }
        if ("email".equals(field) ? emailUsed(to) : phoneUsed(to)) {
            // the change's page reads EMAIL_USED and PHONE_USED as "a code was already sent": a
            // taken address is told as a used account name, with what it is
            return v3(ACCOUNT_USED, "Another account holds " + to + ". ", null);
        }
        useCode(key);
        useCode(to);
        account.addProperty(field, to);
        return v3Ok(null);
    }

    /**
     * An account that still holds devices can't be deleted. The app takes 1324256 off a code this
     * large and adds 1000000 (OblatixResponseCallBack), so it reads this one as 20000001.
     */
    Reply v3Deletable(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        if (ownedBy(devices, str(account, "username")).size() > 0) {
            return v3(HOLDS_DEVICES, "remove the account's devices first", null);
        }
        return v3Ok(null);
    }

    Reply v3DeleteUser(Request r) {
        JsonObject account = sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        String key = str(account, "username").toLowerCase();
        int check = checkCode(key, r.param("checkCode"));
        if (check != OK) {
            return v3(check, "wrong or expired verification code", null);
        }
        useCode(key);
        closeSessionsOf(key);
        accounts.remove(key);
        return v3Ok(null);
    }

    // ------------------------------------------------------------------ small helpers

    static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
