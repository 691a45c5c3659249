/*
 * Stand-in for the servers the app calls (identity, app backend, reader services, study, social,
 * assessments, GLS, content CDN, analytics and remote config): one small HTTP server on 127.0.0.1
 * that keeps what is posted in memory and serves sample content from stubdata/. It is not any of
 * the real services; stubs/server/README.md lists what each path stands in for.
 *
 * Start: StubServer.main (port from -Dstub.port or STUB_PORT, default 8089; 0 picks a free port),
 * or StubServer.start(port) from a test.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** Answers one request; the result is written as JSON unless it is a Resp, byte[] or null. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply with its own status, content type or headers. */
    public static final class Resp {
        final int status;
        final Object body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Resp json(int status, Object body) {
            return new Resp(status, body, "application/json");
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Thrown by a handler to answer with an error status. */
    public static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) {
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Store store = new Store();
    final Content content;
    final Identity identity;
    final AppBackend backend;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();  // one request at a time: the store needs no more
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        content = new Content(this);
        identity = new Identity(this);
        backend = new AppBackend(this);
        identity.register();
        backend.register();
        new AssessmentServices(this).register();  // before the content files: /content/scapi is theirs
        new ReaderServices(this).register();
        new StudyService(this).register();
        new SocialService(this).register();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The one root that every client's base URL points at, e.g. http://127.0.0.1:8089/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- what only a test's own call may set: the server offers these to Java callers, never over HTTP

    /** Grants a sample title to a user, as a purchase would (through an institution). */
    public void grantTitle(String username, String bookId) {
        grantTitle(username, bookId, "institutional");
    }

    /** Grants a sample title under the given business model, e.g. directToConsumerSubscription for a subscription's title. */
    public void grantTitle(String username, String bookId, String businessModel) {
        backend.grant(identity.userByName(username).get("id").getAsString(), bookId, businessModel);
    }

    /** Grants a sample title through another channel too: the bookshelf's entitlement source (READER_PLUS by default, e.g. ETEXT). */
    public void grantTitle(String username, String bookId, String businessModel, String source) {
        backend.grant(identity.userByName(username).get("id").getAsString(), bookId, businessModel, source);
    }

    /** Gives a user a subscription with the given status (ACTIVE, PAUSED, EXPIRED ...). */
    public void setSubscription(String username, String status, String tier) {
        backend.subscribe(identity.userByName(username).get("id").getAsString(), status, tier);
    }

    /** Rates a user's account at an abuse threat level (0 none, 1 warn, 2 act), as the backend's detection would. */
    public void setThreatLevel(String username, int level) {
        backend.threatLevels.put(identity.userByName(username).get("id").getAsString(), level);
    }

    /** Makes an access code redeemable once for the given title. */
    public void addRedeemCode(String code, String bookId) {
        backend.redeemCodes.put(code, bookId);
    }

    /** Sets a remote-config value or feature flag that GET /config answers. */
    public void setConfig(String key, Object value) {
        store.put("config", key, Store.obj("key", key, "value", value));
    }

    /** The last one-time code the identity stand-in "sent" to a phone number or e-mail address. */
    public String lastCodeSentTo(String phoneOrEmail) {
        return identity.sentCodes.get(phoneOrEmail);
    }

    /** The analytics payloads posted under a path (e.g. "autobahn/absdk_data"), oldest first. */
    public List<JsonObject> analyticsPosted(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : store.list("analytics", x -> path.equals(Store.str(x, "path")))) {
            if (e.get("event") != null && e.get("event").isJsonObject()) out.add(e.getAsJsonObject("event"));
        }
        return out;
    }

    // ---- routing

    /** Adds a route; {name} matches one path segment, {name+} the rest of the path. */
    void route(String method, String template, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)(\\+?)}").matcher(template);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start())));
            regex.append(m.group(2).isEmpty() ? "([^/]+)" : "(.+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last))).append("/?");
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void dispatch(HttpExchange ex) {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            Object result;
            try {
                result = answer(method, path, ex, body);
            } catch (Fail f) {
                result = Resp.json(f.status, error(f.getMessage()));
            } catch (Exception e) {
                result = Resp.json(500, error(String.valueOf(e)));
            }
            write(ex, method, result);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private Object answer(String method, String path, HttpExchange ex, byte[] body) throws Exception {
        String asMethod = method.equals("HEAD") ? "GET" : method;
        for (Route route : routes) {
            if (!route.method.equals(asMethod)) continue;
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                vars.put(route.names.get(i), decode(m.group(i + 1)));
            }
            return route.handler.handle(new Req(this, method, path, vars, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body));
        }
        throw new Fail(404, "no stand-in for " + method + " " + path);
    }

    private void write(HttpExchange ex, String method, Object result) throws IOException {
        Resp resp = result instanceof Resp r ? r
                : result instanceof byte[] b ? new Resp(200, b, "application/octet-stream")
                : result == null ? new Resp(204, null, null)
                : Resp.json(200, result);
        byte[] bytes = resp.body == null ? new byte[0]
                : resp.body instanceof byte[] b ? b
                : resp.body instanceof String s ? s.getBytes(StandardCharsets.UTF_8)
                : gson.toJson(resp.body).getBytes(StandardCharsets.UTF_8);
        Headers headers = ex.getResponseHeaders();
        if (resp.type != null) headers.set("Content-Type", resp.type);
        resp.headers.forEach(headers::add);
        boolean empty = bytes.length == 0 || method.equals("HEAD") || resp.status == 204;
        ex.sendResponseHeaders(resp.status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** One request: path variables, query, headers, body. */
    public static final class Req {
        final StubServer server;
        final String method;
        final String path;
        final Map<String, String> vars;
        final Map<String, List<String>> query;
        final Headers headers;
        final byte[] body;

        Req(StubServer server, String method, String path, Map<String, String> vars, String rawQuery,
            Headers headers, byte[] body) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.vars = vars;
            this.query = parseForm(rawQuery);
            this.headers = headers;
            this.body = body;
        }

        String var(String name) {
            return vars.get(name);
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A query value given either repeated or comma-separated. */
        List<String> qs(String name) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(name, List.of())) {
                for (String part : v.split(",")) if (!part.isEmpty()) out.add(part);
            }
            return out;
        }

        int qInt(String name, int fallback) {
            String v = q(name);
            try {
                return v == null ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; a form-encoded body becomes an object of its fields. */
        JsonElement jsonElement() {
            String ct = String.valueOf(header("Content-Type"));
            if (ct.contains("x-www-form-urlencoded")) {
                JsonObject o = new JsonObject();
                parseForm(text()).forEach((k, v) -> o.addProperty(k, v.get(0)));
                return o;
            }
            if (body.length == 0) return JsonNull.INSTANCE;
            try {
                return JsonParser.parseString(text());
            } catch (RuntimeException e) {
                throw new Fail(400, "body is not JSON");
            }
        }

        JsonObject json() {
            JsonElement e = jsonElement();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        <T> T as(Class<T> type) {
            return server.gson.fromJson(jsonElement(), type);
        }

        /** The signed-in user's id when a token is sent (a bad token answers 401), else the userId header. */
        String user() {
            String token = token();
            if (token != null) return server.identity.userIdForToken(token);
            String id = header("userId") != null ? header("userId") : header("X-UserId");
            return id != null && !id.isEmpty() ? id : "guest";
        }

        /** The signed-in user's id; without a valid token the request is refused. */
        String requireUser() {
            String token = token();
            if (token == null) throw new Fail(401, "sign-in required");
            return server.identity.userIdForToken(token);
        }

        String token() {
            String t = header("X-Authorization");
            if (t == null) t = header("Authorization");
            if (t == null) t = header("token");
            if (t != null && t.startsWith("Bearer ")) t = t.substring(7);
            return t == null || t.isBlank() || t.trim().equals("null") ? null : t.trim();
        }

        static Map<String, List<String>> parseForm(String raw) {
            Map<String, List<String>> out = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return out;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            return out;
        }
    }

    public static void main(String[] args) throws IOException {
        String setting = System.getProperty("stub.port", System.getenv().getOrDefault("STUB_PORT", "8089"));
        StubServer server = start(Integer.parseInt(setting));
        System.out.println("Stand-in servers listening at " + server.baseUrl() + " (stop with Ctrl-C)");
    }
}
