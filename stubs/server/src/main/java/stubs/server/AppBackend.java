/*
 * Part of the stand-in servers (StubServer): the app backend that app.network.ServiceUrls and
 * MarinConfig point at (user profile, group auth, subscription status, bookshelf, entitlements,
 * TOC, glossary and hotspot assets, device management, GLS products and redeem codes), and the
 * licence server (device keys, product keys, CDN tokens, media access), which always refuses.
 * Entitlements, subscriptions and redeem codes answer unpaid until a test sets them through
 * StubServer.grantTitle / setSubscription / addRedeemCode.
 */
package stubs.server;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;
import static stubs.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AppBackend {
    static final int DEVICE_LIMIT = 3;
    private final StubServer s;
    private final Store store;
    final Map<String, String> redeemCodes = new ConcurrentHashMap<>();  // code -> book id

    AppBackend(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    void grant(String userId, String bookId, String businessModel) {
        grant(userId, bookId, businessModel, "READER_PLUS");
    }

    void grant(String userId, String bookId, String businessModel, String source) {
        s.content.title(bookId);
        store.put("entitlements", userId + "/" + bookId, obj("userId", userId, "bookId", bookId, "startDate", Instant.now().toString(),
                "businessModel", businessModel, "source", source));
    }

    /** An account's abuse threat level (1 warns, 2 acts), as the backend's abuse detection would rate it. */
    final Map<String, Integer> threatLevels = new ConcurrentHashMap<>();

    private String warningKey(String userId) {
        return userId + "/" + threatLevels.getOrDefault(userId, 0);
    }

    void subscribe(String userId, String status, String tier) {
        store.put("subscriptions", userId, obj("subscriptionId", "sub-" + userId, "status", status, "entitlementTier", tier,
                "entitlementLevel", tier, "subscriptionType", "directToConsumerSubscription", "subscriptionSource", "app"));
    }

    private List<JsonObject> titlesOf(String userId) {
        return store.list("entitlements", e -> userId.equals(str(e, "userId"))).stream()
                .map(e -> s.content.title(str(e, "bookId"))).toList();
    }

    /** The user's titles as the client's BookShelfModel reads them. */
    private JsonArray bookshelf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject t : titlesOf(userId)) {
            String id = str(t, "bookId");
            list.add(obj("book_id", id, "book_title", str(t, "title"), "author", str(t, "author"), "description", str(t, "title"),
                    "book_type", str(t, "contentType"), "product_model", str(t, "courseType"), "product_id", str(t, "productId"),
                    "index_id", str(t, "indexId"), "isbn", str(t, "isbn"), "version", str(t, "version"), "language", "en",
                    "user_id", userId, "study_guide_available", !t.getAsJsonArray("glossary").isEmpty(), "audio_book_supported", "false",
                    "entitlement_source", str(store.get("entitlements", userId + "/" + id), "source"), "social_supported", true, "baseUrl", s.baseUrl() + "content/" + id + "/",
                    "downloadUrl", s.content.packageUrl(s, t),
                    "product_entitlements", obj("type", "PURCHASE", "business_model_code", str(store.get("entitlements", userId + "/" + id), "businessModel"),
                            "expired", false, "start_date", str(store.get("entitlements", userId + "/" + id), "startDate"), "user_role", "student")));
        }
        return list;
    }

    private JsonObject devices(String userId, boolean details) {
        JsonArray list = new JsonArray();
        for (JsonObject d : store.list("devices", d -> userId.equals(str(d, "userId")))) {
            list.add(details ? obj("deviceId", str(d, "deviceId"), "displayName", str(d, "deviceId"), "deviceName", "Android device",
                    "osName", "Android", "lastLoginDate", str(d, "registeredAt")) : obj("deviceId", str(d, "deviceId")));
        }
        return obj("limitReached", list.size() >= DEVICE_LIMIT, "limit", DEVICE_LIMIT, "devices", list);
    }

    private void addDevice(String userId, String deviceId) {
        if (deviceId == null || deviceId.isBlank()) throw new StubServer.Fail(400, "deviceId required");
        if (store.get("devices", userId + "/" + deviceId) == null && devices(userId, false).get("limitReached").getAsBoolean()) {
            throw new StubServer.Fail(403, "device limit reached");
        }
        store.put("devices", userId + "/" + deviceId, obj("userId", userId, "deviceId", deviceId, "registeredAt", Instant.now().toString()));
    }

    private static StubServer.Resp refuse(String what) {
        return StubServer.Resp.json(403, StubServer.error(what + ": no licence is issued by this stand-in"));
    }

    private static JsonObject done() {
        return Identity.ok(new JsonObject());
    }

    /** TOC entries as the TOC API gives them: each with its children (a chapter's sections), typed a page unless the data says. */
    private static JsonArray tocEntries(JsonArray entries) {
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.add("children", tocEntries(c.has("children") ? c.getAsJsonArray("children") : new JsonArray()));
            if (!c.has("type")) c.addProperty("type", "page");   // a glossary or footnotes page keeps its kind
            c.addProperty("linkTypeID", 0);
            out.add(c);
        }
        return out;
    }

    void register() {
        // UserProfileAPI (getSubscriptionStatus, postSubscriptionStatus, getCdnToken too)
        s.route("GET", "/api/users/{userId}", r -> {
            String me = r.requireUser();
            if (!me.equals(r.var("userId"))) throw new StubServer.Fail(403, "not your profile");
            JsonObject u = Identity.publicUser(store.need("users", me));
            JsonObject sub = store.get("subscriptions", me);
            u.addProperty("initials", str(u, "firstName").substring(0, 1) + str(u, "lastName").substring(0, 1));
            u.add("gpsSubscriptions", sub == null ? new JsonArray() : arr(List.of(sub)));
            u.addProperty("isImpersonatedId", false);
            return u;
        });
        s.route("GET", "/api/groupauth", r -> obj("canLaunchCourseFlag", !titlesOf(r.requireUser()).isEmpty()));
        s.route("POST", "/api/subscriptions/status", r -> {
            JsonObject sub = store.get("subscriptions", r.requireUser());
            return obj("subscriptions", sub == null ? new JsonArray() : arr(List.of(sub)));
        });
        s.route("POST", "/api/subscriptions", r -> {
            // the app may pause or cancel a subscription it has; it cannot start or resume one
            JsonObject sub = store.get("subscriptions", r.requireUser());
            String status = String.valueOf(str(r.json(), "status")).toUpperCase();
            if (sub == null || !(status.equals("PAUSED") || status.equals("CANCELLED"))) return refuse("subscription change");
            sub.addProperty("status", status);
            return Identity.ok(sub);
        });
        s.route("GET", "/capi/cdntoken/{bookId}", r -> refuse("CDN token"));

        // BookshelfApi, MarinBookShelfApi
        for (String path : new String[]{"/api/bookshelf", "/api/1.0/rplus/bookshelf", "/marin/api/1.0/rplus/bookshelf"}) {
            s.route("GET", path, r -> bookshelf(r.requireUser()));
        }
        s.route("DELETE", "/api/entitlements", r -> {
            String me = r.requireUser();
            int removed = 0;
            for (JsonElement p : r.json().getAsJsonArray("products")) {
                JsonObject t = s.content.find(str(p.getAsJsonObject(), "productId"));
                if (t != null && store.remove("entitlements", me + "/" + str(t, "bookId")) != null) removed++;
            }
            if (removed == 0) throw new StubServer.Fail(404, "no such entitlement");
            return done();
        });
        s.route("GET", "/capi/ddk/devices/{deviceId}", r -> refuse("device key"));
        s.route("POST", "/capi/products/info", r -> refuse("product key"));
        s.route("GET", "/media/access/sms/check", r -> refuse("media access"));
        s.route("GET", "/api/books/{bookId}/versions/{version}/assessments/{assessmentId}/users/{userId}/config", r -> {
            JsonObject o = obj("courseId", r.q("courseId"), "policyUrl", s.baseUrl() + "api/assessment/" + r.var("assessmentId"));
            r.vars.forEach(o::addProperty);
            return o;
        });

        // TocApi, HotspotAPI
        s.route("GET", "/api/toc", r -> {
            JsonObject t = s.content.find(String.valueOf(r.q("productId")));
            if (t == null) t = s.content.find(String.valueOf(r.q("id")));
            if (t == null) throw new StubServer.Fail(404, "no such title");
            JsonArray children = tocEntries(t.getAsJsonArray("toc"));
            // a title's media files, listed as one basket of assets for every role (the app's extra content); only a
            // PDF title has them: its pages come from the PDF, while a PXE title's parser reads every entry as a page
            JsonArray media = new JsonArray();
            for (JsonElement e : t.has("media") ? t.getAsJsonArray("media") : new JsonArray()) {
                JsonObject m = e.getAsJsonObject();
                media.add(obj("id", str(m, "id"), "title", str(m, "title"), "type", "asset", "linkTypeID", 0, "role", "all",
                        "uri", s.baseUrl() + "content/" + str(t, "bookId") + "/" + str(m, "file")));
            }
            if (!media.isEmpty()) children.add(obj("id", "media", "title", "Media", "type", "custom", "linkTypeID", 0,
                    "role", "all", "children", media));
            return obj("children", children, "slates", new JsonArray(), "id", str(t, "bookId"), "productId", str(t, "productId"),
                    "title", str(t, "title"), "type", str(t, "courseType"), "updatedAt", 0);
        });
        s.route("GET", "/api/glossary", r -> glossary(s, String.valueOf(r.q("indexId"))));
        s.route("GET", "/api/hotspots", r -> {
            JsonObject t = s.content.find(String.valueOf(r.q("productId")));
            return t == null ? new JsonArray() : arr(t.getAsJsonArray("hotspots").asList().stream()
                    .filter(h -> r.q("pageNo") == null || r.q("pageNo").equals(str(h.getAsJsonObject(), "pageNo"))).toList());
        });

        // DeviceDetailsApi (under the marin API root)
        s.route("GET", "/dm/devices", r -> devices(r.requireUser(), "true".equals(r.q("includeDeviceDetails"))));
        s.route("POST", "/dm/devices", r -> {
            addDevice(r.requireUser(), str(r.json(), "deviceId"));
            return done();
        });
        s.route("POST", "/dm/swap", r -> {
            String me = r.requireUser();
            JsonObject body = r.json();
            if (store.remove("devices", me + "/" + str(body, "removedDeviceId")) == null) throw new StubServer.Fail(404, "no such device");
            addDevice(me, str(body, "addedDeviceId"));
            return done();
        });
        s.route("DELETE", "/capi/ddk/devices/{deviceId}", r -> {
            store.remove("devices", r.requireUser() + "/" + r.var("deviceId"));
            return done();
        });
        // a warning is displayed once per level: one seen at level 1 leaves level 2's not yet displayed
        s.route("GET", "/dm/accountstatus/devices/{deviceId}", r -> obj("threatLevel", threatLevels.getOrDefault(r.requireUser(), 0),
                "serverUpdatedDateTime", Instant.now().toString(), "hasUserWarningDisplayed", store.get("warnings", warningKey(r.requireUser())) != null));
        s.route("POST", "/dm/accountwarningdisplayed", r -> {
            store.put("warnings", warningKey(r.requireUser()), r.json());
            return done();
        });
        s.route("POST", "/dm/accountaction/users/{rest+}", r -> {
            store.put("accountActions", r.requireUser(), obj("path", r.var("rest")));
            return done();
        });
        s.route("PUT", "/user/credentials/{userId}", r -> {
            String me = r.requireUser();
            if (!me.equals(r.var("userId"))) throw new StubServer.Fail(403, "not your account");
            // the app sends Base64 in lines (android.util.Base64.DEFAULT ends each 76 characters and the text with a newline)
            String decoded = new String(Base64.getMimeDecoder().decode(String.valueOf(str(r.json(), "params"))));
            String password = str(JsonParser.parseString(decoded).getAsJsonObject(), "password");
            if (password == null || password.length() < 8) throw new StubServer.Fail(400, "password too short");
            store.need("users", me).addProperty("password", password);
            return done();
        });

        // GLS products, course sections, resources, redeem codes (header "token")
        s.route("GET", "/user/{id}/product", r -> arr(titlesOf(r.requireUser()).stream().map(t -> obj("id", str(t, "productId"),
                "title", str(t, "title"), "author", str(t, "author"), "epubURL", s.content.packageUrl(s, t), "mediaDownload", false,
                "books", arr(List.of(obj("id", str(t, "bookId")))))).toList()));
        s.route("GET", "/user/{id}/coursesection", r -> {
            r.requireUser();
            return new JsonArray();
        });
        s.route("GET", "/product/{id}/resource", r -> {
            r.requireUser();
            JsonObject t = s.content.find(r.var("id"));
            return t == null ? new JsonArray() : arr(t.getAsJsonArray("resources").asList().stream().map(e -> {
                JsonObject res = e.getAsJsonObject();
                String url = s.baseUrl() + "data/" + str(res, "file");
                // a zipped resource opens at its first page; one marked "download": false is only opened online,
                // or downloaded from the resources tool when marked "userDownload": true
                boolean download = !res.has("download") || res.get("download").getAsBoolean();
                String page = res.has("files") ? url.replaceFirst("\\.zip$", "/") + res.getAsJsonArray("files").get(0).getAsString() : url;
                return obj("label", str(res, "label"), "name", str(res, "label"), "fileType", str(res, "fileType"),
                        "contentTypeValue", str(res, "contentType"), "limitByRoles", res.get("roles"),
                        "url", page, "downloadLink", download ? url : null, "isDownloadable", download,
                        "isUserDownloadable", res.has("userDownload") && res.get("userDownload").getAsBoolean());
            }).toList());
        });
        s.route("GET", "/redeem", r -> {
            String bookId = redeemCodes.remove(String.valueOf(r.q("accessCode")));
            if (bookId == null) throw new StubServer.Fail(404, "access code not valid");
            // the app sends the GLS user's id as "username"
            String user = String.valueOf(r.q("username"));
            grant(store.get("users", user) != null ? user : str(s.identity.userByName(user), "id"), bookId, "institutional");
            return obj("status", "redeemed", "productId", str(s.content.title(bookId), "productId"));
        });
    }

    /** A title's glossary as GlossaryData / Glossary read it (items with term and definition). */
    static JsonObject glossary(StubServer s, String indexId) {
        JsonObject t = s.content.find(indexId);
        JsonArray items = new JsonArray();
        if (t != null) {
            for (JsonElement e : t.getAsJsonArray("glossary")) {
                JsonObject g = e.getAsJsonObject();
                items.add(obj("itemid", str(g, "id"), "lang", "en_us", "word", str(g, "term"),
                        "term", obj("text", str(g, "term")), "definition", obj("text", str(g, "definition"))));
            }
        }
        return obj("indexId", indexId, "contentModel", t == null ? null : str(t, "courseType"), "items", items);
    }
}
