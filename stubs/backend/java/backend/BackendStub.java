/*
 * A stand-in for the app's backend (https://api-cz.example/BeTipsterAPI/v1.0/ and the two images),
 * for runs and tests here. It keeps an in-memory store loaded from /backend/seed.json and computes
 * every answer from that store and from what the app sent. The app reaches it through the JVM's
 * proxy setting (http[s].proxyHost=127.0.0.1, http[s].proxyPort=<port>): plain http requests come
 * with absolute URIs, https ones through a CONNECT tunnel and TLS (see TLS_KEYSTORE).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    public static final String API_PREFIX = "/BeTipsterAPI/v1.0/";
    public static final String BANNER_PATH = "/Files/BeTipster/banner/v1.0/banner.jpg";
    public static final String SESSION_COOKIE = "FRWSM";
    /** The status every archived or ended tip gets (named per type in the seed's status lists). */
    public static final int ARCHIVED_STATUS = 9;
    /** The seeded users, as in seed.json: an ordinary agent (101) and an adviser (201). */
    public static final String AGENT_USER = "makler";
    public static final String AGENT_PASSWORD = "tipster1";
    public static final String ADVISER_USER = "poradce";
    public static final String ADVISER_PASSWORD = "tipster2";

    private static final Pattern PHOTO = Pattern.compile("/photos/(\\d+)\\.jpg");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("Europe/Prague");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> METHODS = new HashMap<>();
    /**
     * TLS as api-cz.example and api-sk.example, with the self-signed key in /backend/tls.p12
     * (password "backend"); a client trusts it by taking that file as its trust store.
     */
    public static final String TLS_KEYSTORE = "/backend/tls.p12";
    public static final String TLS_PASSWORD = "backend";
    private static final SSLContext TLS = tls();

    static {
        for (String r : new String[] {"account/login", "account/logout", "account/notificationsenable",
                "account/getloginguidurl", "tip/activitycreate", "tip/archive", "tip/tipretailcreate",
                "tip/tipfinancialconsultancycreate", "demand/activitycreate", "demand/create", "crashreport"}) {
            METHODS.put(r, "POST");
        }
        for (String r : new String[] {"home/dashboard", "home/types", "tip/search", "tip/detail", "tip/activities",
                "agent/advisersearch", "agent/agentsearchbyname", "agent/agentsearch", "location", "demandssearch",
                "demand/detail", "demand/activities"}) {
            METHODS.put(r, "GET");
        }
    }

    // ---- the store (field names are the seed's and the API's keys) ----

    public static class User {
        public String UserName, Password;
        public int AgentID;
    }

    public static class Agent {
        public int AgentID;
        public String FirstName, LastName, PositionName, Phone, Email;
        public Integer RegionID, SuperiorID;
        public boolean IsAdviser;

        public String name() {
            return FirstName + " " + LastName;
        }
    }

    /** A tip; TypeID 1 retail, 2 purchase (visitation), 3 financial consultancy (AgentID = AdviserID). */
    public static class Tip {
        public int TipID, TypeID, StatusID;
        public boolean Archived, IsReadyForFP;
        public Integer AgentID, BookerID, AdviserID, SourceTipID, DemandID;
        public String FirstName, LastName, Phone, Email, Note;
        public Integer RegionID, DistrictID, ObjectCategoryTypeID, PropertyTypeID, InformationSourceTypeID;
        public String PropertyName, OwnerAddress, RealityAddress, DateCreated;
    }

    /** A tip or demand activity; ParentID is the TipID or DemandID. */
    public static class Activity {
        public int ActivityID, ParentID, AgentID;
        public String Title, Text, DateCreated;
    }

    public static class Demand {
        public int DemandID, AgentID;
        public boolean Archived;
        public String ClientFirstName, ClientLastName, ClientPhone, ClientEmail, Note, DateCreated;
        public Integer ObjectCategoryTypeID, PropertyTypeID, DemandValidityTypeID, TipAccuracyGenerateTypeID;
        public List<Integer> ObjectSubCategoryTypeIDs = new ArrayList<>();
        public Integer DemandTargetTypeID, TargetAgentID;
        public Long PriceFrom, PriceTo;
        public Integer PlotAreaFrom, PlotAreaTo, BuildingAreaFrom, BuildingAreaTo, UsableAreaFrom, UsableAreaTo;
        public Integer RegionID, DistrictID, CityID;
    }

    public static class Store {
        public Integer MinAppVersion;
        public List<User> Users = new ArrayList<>();
        public List<Agent> Agents = new ArrayList<>();
        public List<JsonObject> Locations = new ArrayList<>();
        public List<JsonObject> FcTipStatuses = new ArrayList<>();
        public JsonObject HomeTypes = new JsonObject();
        public List<Tip> Tips = new ArrayList<>();
        public List<Activity> TipActivities = new ArrayList<>();
        public List<Demand> Demands = new ArrayList<>();
        public List<Activity> DemandActivities = new ArrayList<>();
        /** Session token (the FRWSM cookie) to AgentID. */
        public Map<String, Integer> sessions = new HashMap<>();
        /** Session token to the device token sent at login. */
        public Map<String, String> sessionDevices = new HashMap<>();
        /** Registered device tokens (from login, dropped at logout) to AgentID. */
        public Map<String, Integer> devices = new HashMap<>();
        /** Notification flag per device token (NotificationsEnable). */
        public Map<String, Boolean> notifications = new HashMap<>();
        /** Login GUIDs handed out by GetLoginGuidURL, to AgentID. */
        public Map<String, Integer> loginGuids = new HashMap<>();
        public List<JsonObject> crashReports = new ArrayList<>();
    }

    /** One request as received: method, URI as sent (may be absolute), path, Cookie header, body, over TLS or not. */
    public static class Received {
        public final String method;
        public final String uri;
        public final String path;
        public final String cookie;
        public final String body;
        public final boolean secure;

        Received(String method, String uri, String path, String cookie, String body, boolean secure) {
            this.method = method;
            this.uri = uri;
            this.path = path;
            this.cookie = cookie;
            this.body = body;
            this.secure = secure;
        }

        @Override
        public String toString() {
            return method + " " + uri + (body.isEmpty() ? "" : " " + body);
        }
    }

    public final Store store;
    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    /** Raw answers a test set, in order, each for the next call whose path ends with its key (see answerNext). */
    private final List<Map.Entry<String, Reply>> nextAnswers = new ArrayList<>();
    private final ServerSocket socket;
    private final ExecutorService executor;

    private BackendStub(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendStub.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8)) {
            store = GSON.fromJson(r, Store.class);
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        executor.execute(this::acceptLoop);
    }

    private static SSLContext tls() {
        try (InputStream in = BackendStub.class.getResourceAsStream(TLS_KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the stand-in's TLS key", e);
        }
    }

    /** Starts a stand-in with a fresh store from the seed; port 0 takes a free port. */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        executor.shutdownNow();
    }

    /** Starts the stand-in on the port given as args[0] (0 or none: a free port), prints the port, runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.port());
        Thread.sleep(Long.MAX_VALUE);
    }

    /** The requests received so far whose path ends with the given text (e.g. "Tip/Archive"). */
    public List<Received> requests(String pathEnd) {
        List<Received> out = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.toLowerCase(Locale.ROOT).endsWith(pathEnd.toLowerCase(Locale.ROOT))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /**
     * Answers the next call whose path ends with the given text (e.g. "Tip/Search") with this code
     * and raw body instead of the store's answer, as a server may: a 204 with no body, a body that
     * doesn't parse. Once only (set it again for a second call); the call is still recorded.
     */
    public void answerNext(String pathEnd, int code, String body) {
        synchronized (nextAnswers) {
            nextAnswers.add(new AbstractMap.SimpleEntry<>(pathEnd.toLowerCase(Locale.ROOT),
                    new Reply(code, body.getBytes(StandardCharsets.UTF_8))));
        }
    }

    public Tip tip(int id) {
        return find(store.Tips, t -> t.TipID == id);
    }

    public Demand demand(int id) {
        return find(store.Demands, d -> d.DemandID == id);
    }

    public Agent agent(Integer id) {
        return id == null ? null : find(store.Agents, a -> a.AgentID == id);
    }

    // ---- HTTP plumbing ----

    private static class Reply {
        int code;
        byte[] body;
        String type = "application/json; charset=utf-8";
        List<String> cookies = new ArrayList<>();

        Reply(int code, JsonElement json) {
            this.code = code;
            this.body = ascii(GSON.toJson(json)).getBytes(StandardCharsets.UTF_8);
        }

        Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        Reply(byte[] image) {
            this.code = 200;
            this.body = image;
            this.type = "image/jpeg";
        }
    }

    /** Thrown by the endpoints to answer an error: {"Message": ..., "ModelState": {field: [message]}}. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String field;

        Fail(int code, String field, String message) {
            super(message);
            this.code = code;
            this.field = field;
        }
    }

    /** What one call brings: the route, query, body and the caller's agent (null before auth). */
    private static class Call {
        String route;
        String origin;
        String token;
        Map<String, List<String>> query;
        JsonObject body;
        Agent me;
    }

    /*
     * A plain socket server rather than com.sun.net.httpserver: that one rewrites header names
     * ("Set-Cookie" goes out as "Set-cookie"), and the client looks the login cookies up as
     * getHeaderFields().get("Set-Cookie"), case-sensitively on the JVM. One request per connection.
     */
    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                executor.execute(() -> serve(s));
            } catch (IOException | RejectedExecutionException e) {
                // stop() closed the socket
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String requestLine = readLine(in);
            boolean secure = requestLine != null && requestLine.startsWith("CONNECT ");
            if (secure) {
                // An https URL through the proxy: open the tunnel, then speak TLS as the API's host.
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    // the CONNECT's headers
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) TLS.getSocketFactory().createSocket(sock, null, sock.getPort(), true);
                tls.setUseClientMode(false);
                in = new BufferedInputStream(tls.getInputStream());
                out = tls.getOutputStream();
                requestLine = readLine(in);
            }
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.merge(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim(),
                            (x, y) -> x + "; " + y);
                }
            }
            String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
            // The target may hold raw spaces (the client doesn't encode queries): method and
            // version are the first and last words, the target is all between.
            int first = requestLine.indexOf(' ');
            int last = requestLine.lastIndexOf(' ');
            String method = requestLine.substring(0, Math.max(first, 0));
            String target = last > first && requestLine.substring(last + 1).startsWith("HTTP/")
                    ? requestLine.substring(first + 1, last) : requestLine.substring(first + 1);
            write(out, respond(method, target, headers, body, secure ? "https://" : "http://"));
        } catch (IOException | RuntimeException e) {
            // the client went away or sent garbage; nothing to answer
        }
    }

    private Reply respond(String method, String target, Map<String, String> headers, String body, String scheme) {
        String host = headers.getOrDefault("host", "api-cz.example");
        String path = target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int hostStart = target.indexOf("//") + 2;
            int slash = target.indexOf('/', hostStart);
            host = target.substring(hostStart, slash < 0 ? target.length() : slash);
            path = slash < 0 ? "/" : target.substring(slash);
        }
        host = host.replaceAll(":\\d+$", "");
        int q = path.indexOf('?');
        String query = q < 0 ? null : path.substring(q + 1);
        path = q < 0 ? path : path.substring(0, q);
        String cookie = headers.get("cookie");
        received.add(new Received(method, new String(target.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                path, cookie, body, scheme.equals("https://")));
        synchronized (nextAnswers) {
            for (Map.Entry<String, Reply> answer : nextAnswers) {
                if (path.toLowerCase(Locale.ROOT).endsWith(answer.getKey())) {
                    nextAnswers.remove(answer);
                    return answer.getValue();
                }
            }
        }
        try {
            synchronized (store) {
                return route(method.toUpperCase(Locale.ROOT), path, query, body, cookie, scheme + host);
            }
        } catch (Fail f) {
            JsonObject o = message(f.getMessage());
            if (f.field != null) {
                JsonObject ms = new JsonObject();
                JsonArray a = new JsonArray();
                a.add(f.getMessage());
                ms.add(f.field, a);
                o.addProperty("Message", "The request is invalid.");
                o.add("ModelState", ms);
            }
            return new Reply(f.code, o);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Reply(500, message("Chyba serveru: " + e));
        }
    }

    private static void write(OutputStream out, Reply reply) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 " + reply.code + " " + reason(reply.code) + "\r\n");
        for (String c : reply.cookies) {
            h.append("Set-Cookie: ").append(c).append("\r\n");
        }
        if (reply.code == 401) {
            h.append("WWW-Authenticate: FRWSM realm=\"BeTipster\"\r\n");
        }
        h.append("Content-Type: ").append(reply.type).append("\r\n");
        h.append("Content-Length: ").append(reply.body.length).append("\r\n");
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    /** One header line, bytes taken as ISO-8859-1 (so UTF-8 bytes survive for decode()); null at the end. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return b == -1 && sb.length() == 0 ? null : sb.toString();
    }

    /** The body by Content-Length or chunked; none (e.g. a POST with no output written) is empty. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                out.write(in.readNBytes(size));
            }
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                // trailers
            }
            return out.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private Reply route(String method, String path, String rawQuery, String body, String cookie, String origin) {
        Call c = new Call();
        c.origin = origin;
        c.query = parseQuery(rawQuery);
        c.token = sessionToken(cookie);
        Integer agentId = c.token == null ? null : store.sessions.get(c.token);
        c.me = agent(agentId);
        if (path.equals(BANNER_PATH)) {
            return new Reply(jpeg(640, 200, new Color(0x1E, 0x5A, 0x96)));
        }
        Matcher photo = PHOTO.matcher(path);
        if (photo.matches()) {
            requireSession(c);
            Agent a = agent(Integer.parseInt(photo.group(1)));
            if (a == null) {
                throw new Fail(404, null, "Fotografie nenalezena.");
            }
            return new Reply(jpeg(120, 120, new Color(Color.HSBtoRGB(a.AgentID * 0.137f % 1f, 0.5f, 0.8f))));
        }
        if (!path.startsWith(API_PREFIX)) {
            throw new Fail(404, null, "Neznámá adresa " + path);
        }
        c.route = path.substring(API_PREFIX.length()).replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        String expected = METHODS.get(c.route);
        if (expected == null) {
            throw new Fail(404, null, "Neznámá adresa " + path);
        }
        if (!expected.equalsIgnoreCase(method)) {
            throw new Fail(405, null, "Metoda " + method + " není pro " + path + " podporována.");
        }
        c.body = parseBody(body);
        if (c.route.equals("account/login")) {
            return login(c);
        }
        if (c.route.equals("crashreport")) {
            store.crashReports.add(c.body);
            return ok(message("Hlášení uloženo."));
        }
        requireSession(c);
        switch (c.route) {
            case "account/logout": return logout(c);
            case "account/notificationsenable": return notificationsEnable(c);
            case "account/getloginguidurl": return loginGuidUrl(c);
            case "home/dashboard": return dashboard(c);
            case "home/types": return ok(store.HomeTypes);
            case "tip/search": return tipSearch(c);
            case "tip/detail": return ok(tipJson(existingTip(intParam(c, "id")), c, true));
            case "tip/activities": return ok(activities(store.TipActivities, existingTip(intParam(c, "id")).TipID, "TipActivityID"));
            case "tip/activitycreate": return tipActivityCreate(c);
            case "tip/archive": return tipArchive(c);
            case "tip/tipretailcreate": return tipRetailCreate(c);
            case "tip/tipfinancialconsultancycreate": return tipFcCreate(c);
            case "agent/advisersearch": return agents(a -> a.IsAdviser && matches(a.name(), param(c, "name")));
            case "agent/agentsearchbyname": return agents(a -> !a.IsAdviser && matches(a.name(), param(c, "name")));
            case "agent/agentsearch": return agentsByRegion(c);
            case "location": return locations(c);
            case "demandssearch": return demandsSearch(c);
            case "demand/detail": return demandDetail(c);
            case "demand/activities": return ok(activities(store.DemandActivities, existingDemand(intParam(c, "id")).DemandID, "DemandActivityID"));
            case "demand/activitycreate": return demandActivityCreate(c);
            case "demand/create": return demandCreate(c);
            default: throw new Fail(404, null, "Neznámá adresa " + path);
        }
    }

    private static void requireSession(Call c) {
        if (c.me == null) {
            throw new Fail(401, null, "Authorization has been denied for this request.");
        }
    }

    /** The FRWSM cookie's value; a bare token is accepted too. "null" (no stored cookie) is no token. */
    private static String sessionToken(String cookie) {
        if (cookie == null) {
            return null;
        }
        String token = null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith(SESSION_COOKIE + "=")) {
                token = p.substring(SESSION_COOKIE.length() + 1);
            } else if (token == null && !p.contains("=")) {
                token = p;
            }
        }
        return token == null || token.isEmpty() || token.equals("null") ? null : token;
    }

    // ---- account ----

    private Reply login(Call c) {
        String userName = str(c.body, "UserName");
        String password = str(c.body, "Password");
        User user = find(store.Users, u -> u.UserName.equalsIgnoreCase(String.valueOf(userName)));
        if (user == null || !user.Password.equals(password)) {
            // 401, as the client expects: the login screen shows ModelState.UserName for any
            // failure, and a re-login with stored credentials the server refuses logs out on 401.
            throw new Fail(401, "UserName", "Nesprávné uživatelské jméno nebo heslo.");
        }
        Agent a = agent(user.AgentID);
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, a.AgentID);
        String device = str(c.body, "DeviceToken");
        if (device != null) {
            store.sessionDevices.put(token, device);
            store.devices.put(device, a.AgentID);
            store.notifications.putIfAbsent(device, true);
        }
        JsonObject o = new JsonObject();
        o.addProperty("AgentID", a.AgentID);
        o.addProperty("AgentPartyName", a.name());
        o.addProperty("PositionName", a.PositionName);
        String photo = c.origin + "/photos/" + a.AgentID + ".jpg";
        o.addProperty("AgentImageUrl", photo);
        o.addProperty("IsAdviser", a.IsAdviser);
        o.addProperty("MinAppVersion", store.MinAppVersion);
        Reply r = ok(o);
        r.cookies.add(SESSION_COOKIE + "=" + token + "; path=/; HttpOnly");
        return r;
    }

    private Reply logout(Call c) {
        store.sessions.remove(c.token);
        String device = str(c.body, "DeviceToken");
        String loginDevice = store.sessionDevices.remove(c.token);
        store.devices.remove(device != null ? device : String.valueOf(loginDevice));
        return ok(message("Odhlášeno."));
    }

    private Reply notificationsEnable(Call c) {
        if (!c.body.has("IsEnable") || c.body.get("IsEnable").isJsonNull()) {
            throw new Fail(400, "IsEnable", "Chybí IsEnable.");
        }
        boolean enable = Boolean.parseBoolean(c.body.get("IsEnable").getAsString());
        String device = str(c.body, "DeviceToken");
        if (device == null) {
            device = store.sessionDevices.getOrDefault(c.token, "agent-" + c.me.AgentID);
        }
        store.notifications.put(device, enable);
        JsonObject o = new JsonObject();
        o.addProperty("DeviceToken", device);
        o.addProperty("IsEnable", enable);
        return ok(o);
    }

    private Reply loginGuidUrl(Call c) {
        String guid = UUID.randomUUID().toString();
        store.loginGuids.put(guid, c.me.AgentID);
        JsonObject o = new JsonObject();
        o.addProperty("GuidURL", c.origin + "/Account/LoginByGuid?guid=" + guid);
        return ok(o);
    }

    // ---- tips ----

    private Reply dashboard(Call c) {
        int[] counts = new int[4];
        JsonArray purchase = new JsonArray();
        JsonArray retail = new JsonArray();
        JsonArray fc = new JsonArray();
        for (Tip t : sortedTips()) {
            if (t.Archived || !involves(t, c.me.AgentID)) {
                continue;
            }
            counts[t.TypeID]++;
            if (t.TypeID == 2 && t.StatusID == 1) {
                purchase.add(tipJson(t, c, false));
            } else if (t.TypeID == 1 && t.StatusID == 1) {
                retail.add(tipJson(t, c, false));
            } else if (t.TypeID == 3) {
                fc.add(tipJson(t, c, false));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("TipRetailCount", counts[1]);
        o.addProperty("TipPurchaseCount", counts[2]);
        o.addProperty("TipFinancialConsultancyCount", counts[3]);
        o.add("TipPurchaseList", purchase);
        o.add("TipRetailList", retail);
        o.add("TipFinancialConsultancyList", fc);
        return ok(o);
    }

    private Reply tipSearch(Call c) {
        int me = c.me.AgentID;
        Set<Integer> subs = subordinates(me);
        Integer typeId = intParam(c, "TypeID");
        String category = param(c, "TipCategory");
        Set<Integer> statuses = new HashSet<>();
        for (String s : c.query.getOrDefault("tipstatusids", Collections.emptyList())) {
            statuses.add(toInt("TipStatusIDs", s));
        }
        Integer agentId = intParam(c, "AgentID");
        Integer bookerId = intParam(c, "BookerID");
        Integer adviserId = intParam(c, "AdviserID");
        Integer tipId = intParam(c, "TipID");
        String fullText = param(c, "FullText");
        JsonArray out = new JsonArray();
        for (Tip t : sortedTips()) {
            boolean inCategory;
            switch (category == null ? "" : category) {
                case "1": inCategory = Objects.equals(t.AgentID, me); break;
                case "2": inCategory = Objects.equals(t.BookerID, me); break;
                case "3": inCategory = subs.contains(t.AgentID) || subs.contains(t.BookerID); break;
                case "4": inCategory = t.AgentID == null; break;
                case "5": inCategory = subs.contains(t.AgentID); break;
                case "6": inCategory = subs.contains(t.BookerID); break;
                default: inCategory = involves(t, me) || subs.contains(t.AgentID) || subs.contains(t.BookerID) || t.AgentID == null;
            }
            if (inCategory
                    && (typeId == null || t.TypeID == typeId)
                    && (statuses.isEmpty() ? !t.Archived : statuses.contains(t.StatusID))
                    && (agentId == null || agentId.equals(t.AgentID))
                    && (bookerId == null || bookerId.equals(t.BookerID))
                    && (adviserId == null || adviserId.equals(t.AdviserID))
                    && (tipId == null || tipId == t.TipID)
                    && (fullText == null || matches(String.join(" ", String.valueOf(t.FirstName), t.LastName,
                            t.Phone, t.Email, t.Note, t.PropertyName), fullText))) {
                out.add(tipJson(t, c, false));
            }
        }
        return ok(out);
    }

    private JsonObject tipJson(Tip t, Call c, boolean detail) {
        Agent agent = agent(t.AgentID);
        Agent booker = agent(t.BookerID);
        JsonObject o = new JsonObject();
        o.addProperty("TipID", t.TipID);
        o.addProperty("TypeID", t.TypeID);
        o.addProperty("DateCreated", netDate(t.DateCreated));
        o.addProperty("FirstName", t.FirstName);
        o.addProperty("LastName", t.LastName);
        o.addProperty("ClientName", join(t.FirstName, t.LastName));
        o.addProperty("BookerID", t.BookerID);
        o.addProperty("BookerFirstName", booker == null ? null : booker.FirstName);
        o.addProperty("BookerLastName", booker == null ? null : booker.LastName);
        o.addProperty("BookerName", booker == null ? null : booker.name());
        o.addProperty("AgentID", t.AgentID);
        o.addProperty("AgentFirstName", agent == null ? null : agent.FirstName);
        o.addProperty("AgentLastName", agent == null ? null : agent.LastName);
        o.addProperty("AgentName", agent == null ? null : agent.name());
        o.addProperty("AdviserID", t.AdviserID);
        o.addProperty("Region", lookup("RuianRegions", "RegionID", t.RegionID));
        o.addProperty("District", place("Okres", "DistrictID", t.DistrictID));
        o.addProperty("PropertyTypeID", t.PropertyTypeID);
        o.addProperty("ObjectCategoryTypeID", t.ObjectCategoryTypeID);
        o.addProperty("ObjectCategoryType", lookup("ObjectCategoryTypes", "ObjectCategoryTypeID", t.ObjectCategoryTypeID));
        o.addProperty("StatusID", t.StatusID);
        o.addProperty("TipStatus", statusName(t));
        o.addProperty("BackgroundColor", t.Archived ? "#E0E0E0" : t.StatusID == 1 ? "#FFF3E0" : "#FFFFFF");
        o.addProperty("DemandID", t.DemandID);
        o.addProperty("PropertyName", t.PropertyName);
        o.addProperty("IsReadyForFP", t.IsReadyForFP && !t.Archived);
        o.addProperty("HasActivity", find(store.TipActivities, a -> a.ParentID == t.TipID) != null);
        if (detail) {
            int me = c.me.AgentID;
            Set<Integer> subs = subordinates(me);
            o.addProperty("CanBeArchive", !t.Archived
                    && (involves(t, me) || subs.contains(t.AgentID) || subs.contains(t.BookerID)));
            o.addProperty("AgentPhone", agent == null ? null : agent.Phone);
            o.addProperty("AgentEmail", agent == null ? null : agent.Email);
            o.addProperty("RegionID", t.RegionID);
            o.addProperty("DistrictID", t.DistrictID);
            o.addProperty("Phone", t.Phone);
            o.addProperty("Email", t.Email);
            o.addProperty("Note", t.Note);
            o.addProperty("OwnerAddress", t.OwnerAddress);
            o.addProperty("RealityAddress", t.RealityAddress);
            o.addProperty("PropertyType", lookup("PropertyTypes", "TypeID", t.PropertyTypeID));
            o.addProperty("InformationSourceTypeID", t.InformationSourceTypeID);
            o.addProperty("InformationSourceType", lookup("TipInformationSourceTypes", "InformationSourceTypeID", t.InformationSourceTypeID));
            o.addProperty("CrmUrl", c.origin + "/Crm/Tip/" + t.TipID);
            o.addProperty("AdviceTipID", t.SourceTipID);
        }
        return o;
    }

    private Reply tipActivityCreate(Call c) {
        Tip t = existingTip(bodyInt(c, "TipID", true));
        Activity a = addActivity(store.TipActivities, t.TipID, c.me.AgentID, str(c.body, "Title"), requiredText(c, "Text"));
        return ok(idJson("TipActivityID", a.ActivityID));
    }

    private Reply tipArchive(Call c) {
        Tip t = existingTip(bodyInt(c, "TipID", true));
        Set<Integer> subs = subordinates(c.me.AgentID);
        if (t.Archived) {
            throw new Fail(400, "TipID", "Tip " + t.TipID + " už je archivovaný.");
        }
        if (!involves(t, c.me.AgentID) && !subs.contains(t.AgentID) && !subs.contains(t.BookerID)) {
            throw new Fail(400, "TipID", "Tip " + t.TipID + " nemůžete archivovat.");
        }
        t.Archived = true;
        t.StatusID = ARCHIVED_STATUS;
        String msg = str(c.body, "Message");
        addActivity(store.TipActivities, t.TipID, c.me.AgentID, t.TypeID == 3 ? "Ukončení" : "Archivace",
                msg != null && !msg.isEmpty() ? msg : "Tip byl " + statusName(t).toLowerCase(Locale.ROOT) + ".");
        return ok(idJson("TipID", t.TipID));
    }

    private Reply tipRetailCreate(Call c) {
        Tip t = newTip(c, 1);
        t.AgentID = bodyInt(c, "AgentID", false);
        if (t.AgentID != null && agent(t.AgentID) == null) {
            throw new Fail(400, "AgentID", "Makléř " + t.AgentID + " neexistuje.");
        }
        t.RegionID = bodyInt(c, "RegionID", true);
        t.DistrictID = bodyInt(c, "DistrictID", false);
        t.ObjectCategoryTypeID = bodyInt(c, "ObjectCategoryTypeID", false);
        t.PropertyTypeID = bodyInt(c, "PropertyTypeID", false);
        t.InformationSourceTypeID = bodyInt(c, "InformationSourceTypeID", false);
        t.Note = str(c.body, "Note");
        t.LastName = requiredText(c, "LastName");
        t.Phone = requiredText(c, "Phone");
        store.Tips.add(t);
        return ok(idJson("TipID", t.TipID));
    }

    private Reply tipFcCreate(Call c) {
        Tip t = newTip(c, 3);
        t.AdviserID = bodyInt(c, "AdviserID", true);
        Agent adviser = agent(t.AdviserID);
        if (adviser == null || !adviser.IsAdviser) {
            throw new Fail(400, "AdviserID", "Poradce " + t.AdviserID + " neexistuje.");
        }
        t.AgentID = t.AdviserID;
        t.Note = str(c.body, "Message");
        t.RegionID = bodyInt(c, "RegionID", false);
        t.DistrictID = bodyInt(c, "DistrictID", false);
        t.InformationSourceTypeID = bodyInt(c, "InformationSourceTypeID", false);
        Integer sourceId = bodyInt(c, "TipID", false);
        if (sourceId != null) {
            Tip source = existingTip(sourceId);
            source.IsReadyForFP = false;
            t.SourceTipID = source.TipID;
            t.FirstName = t.FirstName != null ? t.FirstName : source.FirstName;
            t.LastName = t.LastName != null ? t.LastName : source.LastName;
            t.Phone = t.Phone != null ? t.Phone : source.Phone;
            t.Email = t.Email != null ? t.Email : source.Email;
        }
        if (t.LastName == null || t.LastName.isEmpty()) {
            throw new Fail(400, "LastName", "Chybí LastName.");
        }
        store.Tips.add(t);
        return ok(idJson("TipID", t.TipID));
    }

    private Tip newTip(Call c, int typeId) {
        Tip t = new Tip();
        t.TipID = store.Tips.stream().mapToInt(x -> x.TipID).max().orElse(1000) + 1;
        t.TypeID = typeId;
        t.StatusID = 1;
        t.BookerID = c.me.AgentID;
        t.FirstName = str(c.body, "FirstName");
        t.LastName = str(c.body, "LastName");
        t.Phone = str(c.body, "Phone");
        t.Email = str(c.body, "Email");
        t.DateCreated = now();
        return t;
    }

    private Tip existingTip(Integer id) {
        Tip t = id == null ? null : tip(id);
        if (t == null) {
            throw new Fail(404, null, "Tip " + id + " nenalezen.");
        }
        return t;
    }

    private List<Tip> sortedTips() {
        List<Tip> list = new ArrayList<>(store.Tips);
        list.sort(Comparator.comparing((Tip t) -> t.DateCreated).thenComparingInt(t -> t.TipID).reversed());
        return list;
    }

    private static boolean involves(Tip t, int agentId) {
        return Objects.equals(t.AgentID, agentId) || Objects.equals(t.BookerID, agentId)
                || Objects.equals(t.AdviserID, agentId);
    }

    private Set<Integer> subordinates(int agentId) {
        Set<Integer> subs = new HashSet<>();
        for (Agent a : store.Agents) {
            if (Objects.equals(a.SuperiorID, agentId)) {
                subs.add(a.AgentID);
            }
        }
        return subs;
    }

    private String statusName(Tip t) {
        List<JsonObject> list = new ArrayList<>(store.FcTipStatuses);
        if (t.TypeID != 3) {
            list.clear();
            store.HomeTypes.getAsJsonArray(t.TypeID == 1 ? "RetailTipStatuses" : "PurchaseTipStatuses")
                    .forEach(e -> list.add(e.getAsJsonObject()));
        }
        JsonObject s = find(list, o -> o.get("StatusID").getAsInt() == t.StatusID);
        return s == null ? null : s.get("Name").getAsString();
    }

    // ---- activities ----

    private JsonArray activities(List<Activity> all, int parentId, String idKey) {
        List<Activity> list = new ArrayList<>();
        for (Activity a : all) {
            if (a.ParentID == parentId) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((Activity a) -> a.DateCreated).thenComparingInt(a -> a.ActivityID).reversed());
        JsonArray out = new JsonArray();
        for (Activity a : list) {
            JsonObject o = new JsonObject();
            o.addProperty(idKey, a.ActivityID);
            o.addProperty("DateCreated", netDate(a.DateCreated));
            o.addProperty("Title", a.Title);
            o.addProperty("Text", a.Text);
            Agent by = agent(a.AgentID);
            o.addProperty("Agent", by == null ? null : by.name());
            out.add(o);
        }
        return out;
    }

    private static Activity addActivity(List<Activity> all, int parentId, int agentId, String title, String text) {
        Activity a = new Activity();
        a.ActivityID = all.stream().mapToInt(x -> x.ActivityID).max().orElse(0) + 1;
        a.ParentID = parentId;
        a.AgentID = agentId;
        a.Title = title;
        a.Text = text;
        a.DateCreated = now();
        all.add(a);
        return a;
    }

    // ---- agents and locations ----

    private Reply agents(Predicate<Agent> filter) {
        JsonArray out = new JsonArray();
        store.Agents.stream().filter(filter).sorted(Comparator.comparing(Agent::name)).forEach(a -> {
            JsonObject o = new JsonObject();
            o.addProperty("AgentID", a.AgentID);
            o.addProperty("AgentPartyName", a.name());
            out.add(o);
        });
        return ok(out);
    }

    private Reply agentsByRegion(Call c) {
        Integer region = intParam(c, "regionID");
        return agents(a -> !a.IsAdviser && region != null && region.equals(a.RegionID));
    }

    private Reply locations(Call c) {
        String text = param(c, "searchString");
        JsonArray out = new JsonArray();
        if (text != null && !text.trim().isEmpty()) {
            for (JsonObject l : store.Locations) {
                if (out.size() < 20 && matches(l.get("Label").getAsString(), text.trim())) {
                    out.add(l);
                }
            }
        }
        return ok(out);
    }

    // ---- demands ----

    private Reply demandsSearch(Call c) {
        int me = c.me.AgentID;
        Agent self = c.me;
        Set<Integer> subs = subordinates(me);
        Map<String, JsonArray> lists = new LinkedHashMap<>();
        for (String k : new String[] {"OwnDemands", "TeamDemands", "AllInAgentOfficeDemands", "ArchiveDemands",
                "TargetedDemands", "AgentOfficeExclusiveDemands"}) {
            lists.put(k, new JsonArray());
        }
        List<Demand> sorted = new ArrayList<>(store.Demands);
        sorted.sort(Comparator.comparing((Demand d) -> d.DateCreated).thenComparingInt(d -> d.DemandID).reversed());
        for (Demand d : sorted) {
            Agent owner = agent(d.AgentID);
            boolean team = d.AgentID != me && (subs.contains(d.AgentID) || owner != null
                    && (Objects.equals(owner.AgentID, self.SuperiorID) || self.SuperiorID != null && self.SuperiorID.equals(owner.SuperiorID)));
            if (d.Archived) {
                if (d.AgentID == me) {
                    lists.get("ArchiveDemands").add(demandJson(d, me, 0));
                }
                continue;
            }
            if (d.AgentID == me) {
                lists.get("OwnDemands").add(demandJson(d, me, 1));
            }
            if (team) {
                lists.get("TeamDemands").add(demandJson(d, me, 2));
            }
            lists.get("AllInAgentOfficeDemands").add(demandJson(d, me, 3));
            if (Objects.equals(d.TargetAgentID, me) && Objects.equals(d.DemandTargetTypeID, specificAgentTarget())) {
                lists.get("TargetedDemands").add(demandJson(d, me, 4));
            }
        }
        JsonObject o = new JsonObject();
        lists.forEach(o::add);
        return ok(o);
    }

    private JsonObject demandJson(Demand d, int me, int categoryCode) {
        Agent owner = agent(d.AgentID);
        JsonObject o = new JsonObject();
        o.addProperty("DemandID", d.DemandID);
        o.addProperty("AgentID", d.AgentID);
        o.addProperty("AgentName", owner == null ? null : owner.name());
        o.addProperty("AgentNo", "M" + d.AgentID);
        o.addProperty("IsSubordinateDemand", owner != null && Objects.equals(owner.SuperiorID, me));
        o.addProperty("DateCreated", netDate(d.DateCreated));
        o.addProperty("TipsCount", store.Tips.stream().filter(t -> Objects.equals(t.DemandID, d.DemandID)).count());
        List<String> place = new ArrayList<>();
        for (String p : new String[] {lookup("RuianRegions", "RegionID", d.RegionID), place("Okres", "DistrictID", d.DistrictID),
                place("Obec", "CityID", d.CityID)}) {
            if (p != null && !place.contains(p)) {
                place.add(p);
            }
        }
        o.addProperty("DemandPlace", String.join(", ", place));
        o.addProperty("ObjectCategoryName", lookup("ObjectCategoryTypes", "ObjectCategoryTypeID", d.ObjectCategoryTypeID));
        o.addProperty("ObjectSubCategoryName", String.join(", ", subCategoryNames(d)));
        o.addProperty("PropertyTypeName", lookup("PropertyTypes", "TypeID", d.PropertyTypeID));
        o.addProperty("PriceFrom", d.PriceFrom);
        o.addProperty("PriceTo", d.PriceTo);
        o.addProperty("UsableAreaFrom", d.UsableAreaFrom);
        o.addProperty("UsableAreaTo", d.UsableAreaTo);
        o.addProperty("DemandValidityTypeID", d.DemandValidityTypeID);
        o.addProperty("DemandValidityTypeName", lookup("DemandValidityTypes", "DemandValidityTypeID", d.DemandValidityTypeID));
        JsonObject validity = lookupObject("DemandValidityTypes", "DemandValidityTypeID", d.DemandValidityTypeID);
        if (validity != null && validity.has("Days")) {
            long days = validity.get("Days").getAsLong();
            long elapsed = Duration.between(LocalDateTime.parse(d.DateCreated), LocalDateTime.now(ZONE)).toDays();
            o.addProperty("ValidityPercent", Math.max(0, Math.min(100, 100 - elapsed * 100 / days)));
        }
        o.addProperty("DemandCategoryCode", categoryCode);
        return o;
    }

    private Reply demandDetail(Call c) {
        Demand d = existingDemand(intParam(c, "id"));
        Agent owner = agent(d.AgentID);
        Agent target = agent(d.TargetAgentID);
        JsonObject o = new JsonObject();
        o.addProperty("DemandID", d.DemandID);
        o.addProperty("ObjectCategoryTypeID", d.ObjectCategoryTypeID);
        o.addProperty("ObjectCategory", lookup("ObjectCategoryTypes", "ObjectCategoryTypeID", d.ObjectCategoryTypeID));
        List<String> subs = subCategoryNames(d);
        o.addProperty("ObjectSubcategory", subs.isEmpty() ? null : subs.get(0));
        JsonArray subArray = new JsonArray();
        subs.forEach(subArray::add);
        o.add("ObjectSubCategoryType", subArray);
        o.addProperty("AgentName", owner == null ? null : owner.name());
        o.addProperty("AgentEmail", owner == null ? null : owner.Email);
        o.addProperty("AgentPhone", owner == null ? null : owner.Phone);
        o.addProperty("Property", lookup("PropertyTypes", "TypeID", d.PropertyTypeID));
        o.addProperty("DemandValidityType", lookup("DemandValidityTypes", "DemandValidityTypeID", d.DemandValidityTypeID));
        o.addProperty("TipAccuracy", lookup("TipAccuracyGenerateTypes", "TipAccuracyGenerateTypeID", d.TipAccuracyGenerateTypeID));
        o.addProperty("DemandTargetType", lookup("DemandTargetTypes", "DemandTargetTypeID", d.DemandTargetTypeID));
        o.addProperty("TargetAgent", target == null ? null : target.name());
        o.addProperty("PriceFrom", d.PriceFrom);
        o.addProperty("PriceTo", d.PriceTo);
        o.addProperty("PlotAreaFrom", d.PlotAreaFrom);
        o.addProperty("PlotAreaTo", d.PlotAreaTo);
        o.addProperty("BuildingAreaFrom", d.BuildingAreaFrom);
        o.addProperty("BuildingAreaTo", d.BuildingAreaTo);
        o.addProperty("UsableAreaFrom", d.UsableAreaFrom);
        o.addProperty("UsableAreaTo", d.UsableAreaTo);
        o.addProperty("ClientFirstName", d.ClientFirstName);
        o.addProperty("ClientLastName", d.ClientLastName);
        o.addProperty("ClientPhone", d.ClientPhone);
        o.addProperty("ClientEmail", d.ClientEmail);
        o.addProperty("Note", d.Note);
        JsonObject place = new JsonObject();
        place.addProperty("Region", lookup("RuianRegions", "RegionID", d.RegionID));
        place.addProperty("District", place("Okres", "DistrictID", d.DistrictID));
        place.addProperty("City", place("Obec", "CityID", d.CityID));
        JsonArray places = new JsonArray();
        places.add(place);
        JsonObject wrapped = new JsonObject();
        wrapped.add("Demand", o);
        wrapped.add("DemandPlaces", places);
        return ok(wrapped);
    }

    private Reply demandActivityCreate(Call c) {
        Demand d = existingDemand(bodyInt(c, "DemandID", true));
        Activity a = addActivity(store.DemandActivities, d.DemandID, c.me.AgentID, str(c.body, "Title"), requiredText(c, "Text"));
        return ok(idJson("DemandActivityID", a.ActivityID));
    }

    private Reply demandCreate(Call c) {
        Demand d = new Demand();
        d.DemandID = store.Demands.stream().mapToInt(x -> x.DemandID).max().orElse(500) + 1;
        d.AgentID = c.me.AgentID;
        d.DateCreated = now();
        d.ObjectCategoryTypeID = bodyInt(c, "ObjectCategoryTypeID", true);
        if (lookup("ObjectCategoryTypes", "ObjectCategoryTypeID", d.ObjectCategoryTypeID) == null) {
            throw new Fail(400, "ObjectCategoryTypeID", "Neznámá kategorie " + d.ObjectCategoryTypeID + ".");
        }
        if (c.body.has("ObjectSubCategoryTypeIDs") && c.body.get("ObjectSubCategoryTypeIDs").isJsonArray()) {
            for (JsonElement e : c.body.getAsJsonArray("ObjectSubCategoryTypeIDs")) {
                d.ObjectSubCategoryTypeIDs.add(toInt("ObjectSubCategoryTypeIDs", e.getAsString()));
            }
        }
        d.PropertyTypeID = bodyInt(c, "PropertyTypeID", true);
        d.DemandValidityTypeID = bodyInt(c, "DemandValidityTypeID", true);
        d.TipAccuracyGenerateTypeID = bodyInt(c, "TipAccuracyGenerateTypeID", false);
        d.DemandTargetTypeID = bodyInt(c, "DemandTargetTypeID", false);
        if (Objects.equals(d.DemandTargetTypeID, specificAgentTarget())) {
            d.TargetAgentID = bodyInt(c, "TargetAgentID", true);
            if (agent(d.TargetAgentID) == null) {
                throw new Fail(400, "TargetAgentID", "Makléř " + d.TargetAgentID + " neexistuje.");
            }
        }
        d.PriceFrom = bodyLong(c, "PriceFrom");
        d.PriceTo = bodyLong(c, "PriceTo");
        if (d.PriceFrom != null && d.PriceTo != null && d.PriceFrom > d.PriceTo) {
            throw new Fail(400, "PriceFrom", "Cena od je vyšší než cena do.");
        }
        d.PlotAreaFrom = bodyInt(c, "PlotAreaFrom", false);
        d.PlotAreaTo = bodyInt(c, "PlotAreaTo", false);
        d.BuildingAreaFrom = bodyInt(c, "BuildingAreaFrom", false);
        d.BuildingAreaTo = bodyInt(c, "BuildingAreaTo", false);
        d.UsableAreaFrom = bodyInt(c, "UsableAreaFrom", false);
        d.UsableAreaTo = bodyInt(c, "UsableAreaTo", false);
        d.ClientFirstName = str(c.body, "ClientFirstName");
        d.ClientLastName = str(c.body, "ClientLastName");
        d.ClientPhone = str(c.body, "ClientPhone");
        d.ClientEmail = str(c.body, "ClientEmail");
        d.Note = str(c.body, "Note");
        JsonArray places = c.body.has("DemandPlaces") && c.body.get("DemandPlaces").isJsonArray()
                ? c.body.getAsJsonArray("DemandPlaces") : new JsonArray();
        if (places.size() > 0 && places.get(0).isJsonObject()) {
            JsonObject p = places.get(0).getAsJsonObject();
            d.RegionID = jsonInt(p, "RegionID");
            d.DistrictID = jsonInt(p, "DistrictID");
            d.CityID = jsonInt(p, "CityID");
        }
        if (d.RegionID == null && d.DistrictID == null && d.CityID == null) {
            throw new Fail(400, "DemandPlaces", "Chybí lokalita poptávky.");
        }
        store.Demands.add(d);
        return ok(idJson("DemandID", d.DemandID));
    }

    private Demand existingDemand(Integer id) {
        Demand d = id == null ? null : demand(id);
        if (d == null) {
            throw new Fail(404, null, "Poptávka " + id + " nenalezena.");
        }
        return d;
    }

    private List<String> subCategoryNames(Demand d) {
        List<String> names = new ArrayList<>();
        for (Integer id : d.ObjectSubCategoryTypeIDs) {
            String n = lookup("ObjectCategoryTypes", "ObjectCategoryTypeID", id);
            if (n != null) {
                names.add(n);
            }
        }
        return names;
    }

    /** The "specific agent" target is the one at position 1 of DemandTargetTypes (the client relies on that). */
    private Integer specificAgentTarget() {
        JsonArray targets = store.HomeTypes.getAsJsonArray("DemandTargetTypes");
        return targets.size() > 1 ? targets.get(1).getAsJsonObject().get("DemandTargetTypeID").getAsInt() : null;
    }

    // ---- lookups ----

    private JsonObject lookupObject(String list, String idKey, Integer id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : store.HomeTypes.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private String lookup(String list, String idKey, Integer id) {
        JsonObject o = lookupObject(list, idKey, id);
        return o == null ? null : o.get("Name").getAsString();
    }

    /** The label of the seeded location of the given category ("Okres", "Obec") with that id. */
    private String place(String category, String idKey, Integer id) {
        JsonObject l = id == null ? null : find(store.Locations, o -> category.equals(o.get("Category").getAsString())
                && o.has(idKey) && o.get(idKey).getAsInt() == id);
        return l == null ? null : l.get("Label").getAsString();
    }

    // ---- small helpers ----

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) {
            if (p.test(t)) {
                return t;
            }
        }
        return null;
    }

    private static Reply ok(JsonElement json) {
        return new Reply(200, json);
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static JsonObject idJson(String key, int id) {
        JsonObject o = new JsonObject();
        o.addProperty(key, id);
        return o;
    }

    private static String join(String first, String last) {
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(ISO);
    }

    /** A stored local time as the .NET JSON date the client parses: "/Date(ms)/". */
    private static String netDate(String iso) {
        return iso == null ? null : "/Date(" + LocalDateTime.parse(iso).atZone(ZONE).toInstant().toEpochMilli() + ")/";
    }

    /** Case- and diacritics-insensitive "contains"; a null or empty needle matches everything. */
    private static boolean matches(String haystack, String needle) {
        return needle == null || fold(haystack).contains(fold(needle.trim()));
    }

    private static String fold(String s) {
        return Normalizer.normalize(String.valueOf(s), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Escapes non-ASCII characters as \\uXXXX, so the client's charset doesn't matter. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char ch : json.toCharArray()) {
            if (ch < 128) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /** An empty or missing body counts as {}; anything but a JSON object is a 400. */
    private static JsonObject parseBody(String body) {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = GSON.fromJson(body, JsonElement.class);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // falls through to the 400 below
        }
        throw new Fail(400, null, "Tělo požadavku není objekt JSON.");
    }

    /**
     * Query parameters (names lower-cased). The client sends most values unencoded, so raw bytes
     * (read by the server as ISO-8859-1) are taken back as UTF-8; %XX and '+' are decoded as in forms.
     */
    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '+') {
                out.write(' ');
            } else if (ch == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (ch < 256) {
                out.write(ch);
            } else {
                byte[] b = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The first value of a query parameter; "" and "null" count as absent. */
    private static String param(Call c, String name) {
        List<String> values = c.query.get(name.toLowerCase(Locale.ROOT));
        String v = values == null || values.isEmpty() ? null : values.get(0).trim();
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static Integer intParam(Call c, String name) {
        String v = param(c, name);
        return v == null ? null : toInt(name, v);
    }

    private static int toInt(String name, String v) {
        try {
            return new BigDecimal(v.trim()).intValueExact();
        } catch (RuntimeException e) {
            throw new Fail(400, name, "Hodnota " + name + " není celé číslo: " + v);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** A number sent as a JSON number or as text; "", "null" or absent is null. */
    private static Integer jsonInt(JsonObject o, String key) {
        String v = str(o, key);
        return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : toInt(key, v);
    }

    private static Integer bodyInt(Call c, String key, boolean required) {
        Integer v = jsonInt(c.body, key);
        if (v == null && required) {
            throw new Fail(400, key, "Chybí " + key + ".");
        }
        return v;
    }

    private static Long bodyLong(Call c, String key) {
        String v = str(c.body, key);
        try {
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : new BigDecimal(v.trim()).longValueExact();
        } catch (RuntimeException e) {
            throw new Fail(400, key, "Hodnota " + key + " není celé číslo: " + v);
        }
    }

    private static String requiredText(Call c, String key) {
        String v = str(c.body, key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, key, "Chybí " + key + ".");
        }
        return v;
    }

    /** A solid-colour JPEG, for the agent photo and the banner. */
    private static byte[] jpeg(int width, int height, Color color) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
