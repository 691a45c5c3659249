/*
 * Part of the stand-in servers (StubServer): a plain stand-in for the identity service (sign-in,
 * token refresh, logout, policy consent, password reset, account creation, the Canadian sign-in)
 * and for the GLS sign-in. It holds its users (stubdata/users.json and accounts created here) and
 * issues and checks its own tokens. One-time codes are "sent" by printing them to the server log.
 */
package stubs.server;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;
import static stubs.server.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Identity {
    static final int TOKEN_SECONDS = 1800;
    private final StubServer s;
    private final Store store;
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();   // token -> user id
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();         // token -> millis
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();  // refresh -> user id
    private final Map<String, String> escrows = new ConcurrentHashMap<>();        // ticket -> user id or ""
    final Map<String, String> sentCodes = new ConcurrentHashMap<>();              // phone or e-mail -> code
    private final SecureRandom random = new SecureRandom();

    Identity(StubServer s) {
        this.s = s;
        this.store = s.store;
        for (JsonElement u : JsonParser.parseString(Content.text("users.json")).getAsJsonArray()) {
            store.put("users", u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject());
        }
    }

    JsonObject userByName(String username) {
        return store.list("users", u -> str(u, "username").equalsIgnoreCase(username)
                || str(u, "email").equalsIgnoreCase(username)).stream().findFirst()
                .orElseThrow(() -> new StubServer.Fail(404, "no user " + username));
    }

    String userIdForToken(String token) {
        String user = accessTokens.get(token);
        Long until = expiries.get(token);
        if (user == null || until == null || until < System.currentTimeMillis()) {
            throw new StubServer.Fail(401, "token unknown or expired");
        }
        return user;
    }

    /** Issues a token pair and the login answer the client reads (status, data). */
    private StubServer.Resp loginAnswer(String userId) {
        JsonObject user = store.need("users", userId);
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, userId);
        expiries.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        refreshTokens.put(refresh, userId);
        JsonObject data = obj("userId", userId, "access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS,
                "homeCountryCode", str(user, "homeCountryCode"), "sessionId", "s-" + refresh.substring(3, 11));
        return StubServer.Resp.json(200, ok(data)).header("Set-Cookie", "PiAuthSession=" + refresh + "; Path=/");
    }

    static JsonObject ok(JsonElement data) {
        return obj("status", "success", "data", data);
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String code() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private String escrow(String userId) {
        String ticket = "esc-" + UUID.randomUUID();
        escrows.put(ticket, userId);
        return ticket;
    }

    private String takeEscrow(String ticket) {
        String user = ticket == null ? null : escrows.remove(ticket);
        if (user == null) throw new StubServer.Fail(401, "escrow ticket unknown or used");
        return user;
    }

    /** The value of the first cookie whose name ends in name (the staff session's name has a per-environment prefix). */
    private static String cookie(StubServer.Req r, String name) {
        for (String header : r.headers.getOrDefault("Cookie", List.of())) {
            for (String part : header.split("[;,\\[\\]|]")) {
                String p = part.trim();
                int eq = p.indexOf('=');
                if (eq > 0 && p.substring(0, eq).endsWith(name)) return p.substring(eq + 1);
            }
        }
        return null;
    }

    private void signOut(String refresh) {
        String user = refresh == null ? null : refreshTokens.remove(refresh);
        if (user != null) accessTokens.values().removeIf(user::equals);
    }

    void register() {
        // LoginAPI
        s.route("POST", "/login/webcredentials", r -> {
            JsonObject form = r.json();
            JsonObject user;
            try {
                user = userByName(str(form, "username"));
            } catch (StubServer.Fail | NullPointerException e) {
                throw new StubServer.Fail(401, "invalid username or password");
            }
            if (!str(user, "password").equals(str(form, "password"))) {
                throw new StubServer.Fail(401, "invalid username or password");
            }
            String id = str(user, "id");
            if (!user.get("policiesAccepted").getAsBoolean()) {
                return StubServer.Resp.json(403, StubServer.error(escrow(id)));  // message carries the consent ticket
            }
            return loginAnswer(id);
        });
        // the staff sign-on (LoginViewModel.refreshWebToken) sends its web session cookie (<prefix>SSOSession),
        // a session of this identity, in place of PiAuthSession
        s.route("POST", "/login/webtoken", r -> {
            String refresh = cookie(r, "PiAuthSession") != null ? cookie(r, "PiAuthSession") : cookie(r, "SSOSession");
            String user = refresh == null ? null : refreshTokens.remove(refresh);
            if (user == null) throw new StubServer.Fail(401, "session unknown or ended");
            return loginAnswer(user);
        });
        s.route("GET", "/tokens/escrow/{ticket}", r -> {
            String user = escrows.get(r.var("ticket"));
            if (user == null) throw new StubServer.Fail(404, "escrow ticket unknown");
            return ok(obj("id", r.var("ticket"), "ticket", r.var("ticket"), "ownerId", user, "status", "active",
                    "value", obj("policyId", arr(List.of(obj("url", s.baseUrl() + "policies/terms", "description", "Terms of use"),
                            obj("url", s.baseUrl() + "policies/privacy", "description", "Privacy policy")))).toString(),
                    "resource", "consent"));
        });
        s.route("POST", "/login/webacceptconsent", r -> {
            String user = takeEscrow(str(r.json(), "escrowTicket"));
            store.need("users", user).addProperty("policiesAccepted", true);
            return loginAnswer(user);
        });
        // the Canadian sign-in (LoginAPI.fetchCanadianUserInfo / fetchCanadianUserPISession, full URLs)
        // the login answers an "ssosession" cookie; the session call (HEAD) trades it for a PiAuthSession cookie
        // that login/webtoken takes. The app sends the MD5 of the lower-cased password.
        s.route("GET", "/canada/login", r -> {
            JsonObject user = store.list("users", u -> String.valueOf(r.q("loginname")).equalsIgnoreCase(str(u, "username"))).stream()
                    .findFirst().orElse(null);
            if (user == null || !md5(str(user, "password").toLowerCase()).equals(r.q("password"))) throw new StubServer.Fail(401, "invalid");
            return StubServer.Resp.json(200, new JsonObject()).header("Set-Cookie", "ssosession=" + escrow(str(user, "id")) + "; Path=/");
        });
        s.route("GET", "/canada/session/{clientId}/{siteId}", r -> {
            String refresh = "rt-" + UUID.randomUUID();
            refreshTokens.put(refresh, takeEscrow(r.q("key")));
            return StubServer.Resp.json(200, new JsonObject()).header("Set-Cookie", "PiAuthSession=" + refresh + "; Path=/");
        });
        // LogoutService
        s.route("POST", "/login/logout", r -> {
            signOut(r.q("PiAuthSession"));
            return ok(new JsonObject());
        });

        // SignInHelpAPI
        s.route("POST", "/login/sendMobileVerificationCodeForForgot", r -> {
            String phone = r.q("phoneNumber");
            JsonObject user = store.list("users", u -> phone != null && phone.equals(str(u, "phone")))
                    .stream().findFirst().orElseThrow(() -> new StubServer.Fail(404, "no account for that number"));
            sentCodes.put(phone, code());
            System.out.println("[identity] code for " + phone + ": " + sentCodes.get(phone));
            return ok(obj("ownerId", str(user, "id"), "formattedPhoneNumber", phone));
        });
        s.route("POST", "/login/verifyMobileCodeForForgot", r -> {
            String phone = r.q("phoneNumber");
            if (phone == null || !String.valueOf(r.q("mobileCode")).equals(sentCodes.get(phone))) {
                throw new StubServer.Fail(400, "wrong verification code");
            }
            sentCodes.remove(phone);
            return ok(obj("resetPwLinksData", obj("accountInfos", arr(store.list("users", u -> phone.equals(str(u, "phone")))
                    .stream().map(u -> obj("userName", str(u, "username"), "lastLoginStatus", "success",
                            "resetUrl", s.baseUrl() + "reset-pw/" + escrow(str(u, "id")))).toList()))));
        });
        s.route("POST", "/login/forgotusernamepassword", r -> {
            JsonObject user = userByName(String.valueOf(r.q("emailaddress")));
            String ticket = escrow(str(user, "id"));
            sentCodes.put(str(user, "email"), ticket);
            System.out.println("[identity] reset link for " + str(user, "email") + ": " + ticket);
            return ok(new JsonObject());
        });
        s.route("POST", "/login/resetpassword/{escrowToken}", r -> {
            String password = r.q("newPassword");
            if (password == null || password.length() < 8 || !password.equals(r.q("confirmpassword"))) {
                throw new StubServer.Fail(400, "passwords are empty, short or differ");
            }
            JsonObject user = store.need("users", takeEscrow(r.var("escrowToken")));
            user.addProperty("password", password);
            refreshTokens.values().removeIf(str(user, "id")::equals);
            return ok(new JsonObject());
        });

        // CreateAccountAPI: the escrow ticket goes in the "escrowToken" header (or query)
        s.route("POST", "/createaccount/escrow", r -> {
            return ok(obj("createAccountEscrow", escrow("")));
        });
        s.route("GET", "/createaccount/availability/{kind}", r -> {
            checkEscrow(r);
            String value = r.q("value");
            String field = r.var("kind").equals("email") ? "email" : "username";
            return ok(obj("value", value, "exists", !store.list("users", u -> String.valueOf(value).equalsIgnoreCase(str(u, field))).isEmpty()));
        });
        s.route("GET", "/createaccount/institutions", r -> {
            checkEscrow(r);
            String q = String.valueOf(r.q("query")).toLowerCase();
            return ok(obj("organizations", arr(java.util.stream.Stream.of("Sample State University", "Sample Community College")
                    .filter(n -> n.toLowerCase().contains(q)).map(n -> obj("id", "inst-" + Math.abs(n.hashCode()), "aggregateName", n)).toList())));
        });
        s.route("POST", "/createaccount/otp", r -> {
            checkEscrow(r);
            String phone = r.q("phoneNumber");
            if (phone == null || phone.isBlank()) throw new StubServer.Fail(400, "phone number required");
            sentCodes.put(phone, code());
            System.out.println("[identity] code for " + phone + ": " + sentCodes.get(phone));
            return ok(obj("ownerId", r.header("escrowToken"), "formattedPhoneNumber", phone));
        });
        s.route("POST", "/createaccount/otp/verify", r -> {
            checkEscrow(r);
            boolean match = sentCodes.containsValue(String.valueOf(r.q("code")));
            if (!match) throw new StubServer.Fail(400, "wrong verification code");
            sentCodes.values().remove(r.q("code"));
            return ok(new JsonObject());
        });
        s.route("POST", "/createaccount", r -> {
            checkEscrow(r);
            JsonObject form = r.json();
            for (String f : new String[]{"userName", "password", "email", "firstName", "lastName"}) {
                if (str(form, f) == null || str(form, f).isBlank()) throw new StubServer.Fail(400, f + " required");
            }
            String name = str(form, "userName");
            if (!store.list("users", u -> name.equalsIgnoreCase(str(u, "username"))).isEmpty()) {
                throw new StubServer.Fail(409, "username taken");
            }
            String id = "u-" + store.nextId();
            while (store.get("users", id) != null) id = "u-" + store.nextId();  // an id no user holds yet
            store.put("users", id, obj("id", id, "username", name, "password", str(form, "password"), "firstName", str(form, "firstName"),
                    "lastName", str(form, "lastName"), "email", str(form, "email"), "homeCountryCode", str(form, "homeCountryCode"),
                    "phone", "", "policiesAccepted", true));
            return StubServer.Resp.json(201, obj("data", id));
        });

        // GLS sign-in (Retrofit 1 paths, header "token")
        s.route("POST", "/user/session/token", r -> {
            // the app sends the identity's user id as "username" (UserProfileViewModel's AccountInfo.userName)
            String name = String.valueOf(str(r.json(), "username"));
            JsonObject user = store.get("users", name) != null ? store.get("users", name) : userByName(name);
            String token = "gls-" + UUID.randomUUID();
            accessTokens.put(token, str(user, "id"));
            expiries.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
            return obj("token", token);
        });
        // the GLS user: its id and role (GlsLogin stores both)
        s.route("GET", "/user", r -> {
            JsonObject user = publicUser(store.need("users", r.requireUser()));
            if (!user.has("role")) user.addProperty("role", "student");
            return user;
        });
        s.route("POST", "/logoff", r -> {
            r.requireUser();
            accessTokens.remove(r.token());
            return null;
        });
    }

    private void checkEscrow(StubServer.Req r) {
        String t = r.header("escrowToken") != null ? r.header("escrowToken") : r.q("escrowToken");
        if (t == null || !escrows.containsKey(t)) throw new StubServer.Fail(401, "escrow ticket required");
    }

    static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }
}
