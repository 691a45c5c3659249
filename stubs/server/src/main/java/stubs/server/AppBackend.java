/*
 * Part of the stand-in servers (StubServer): the app backend that app.network.ServiceUrls and
 * MarinConfig point at (user profile, group auth, subscription status, bookshelf, entitlements,
 * TOC, glossary and hotspot assets, device management, GLS products and redeem codes), and the
 * licence server (device keys, product keys, CDN tokens, media access), which always refuses.
 * Entitlements, subscriptions and redeem codes answer unpaid until a test sets them through
 * StubServer.grantTitle / setSubscription / addRedeemCode.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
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

    void grant(String userId, String bookId) {
        s.content.title(bookId);
        JsonObject e = new JsonObject();
        e.addProperty("userId", userId);
        e.addProperty("bookId", bookId);
        e.addProperty("startDate", Instant.now().toString());
        store.put("entitlements", userId + "/" + bookId, e);
    }

    void subscribe(String userId, String status, String tier) {
        JsonObject sub = new JsonObject();
        sub.addProperty("subscriptionId", "sub-" + userId);
        sub.addProperty("status", status);
        sub.addProperty("entitlementTier", tier);
        sub.addProperty("entitlementLevel", tier);
        sub.addProperty("subscriptionType", "directToConsumerSubscription");
        sub.addProperty("subscriptionSource", "app");
        store.put("subscriptions", userId, sub);
    }

    private List<JsonObject> titlesOf(String userId) {
        return store.list("entitlements", e -> userId.equals(Store.str(e, "userId"))).stream()
                .map(e -> s.content.title(Store.str(e, "bookId"))).toList();
    }

    /** One bookshelf entry as the client's BookShelfModel reads it. */
    private JsonObject bookshelfEntry(String userId, JsonObject t) {
        JsonObject b = new JsonObject();
        String id = Store.str(t, "bookId");
        b.addProperty("book_id", id);
        b.addProperty("book_title", Store.str(t, "title"));
        b.addProperty("author", Store.str(t, "author"));
        b.addProperty("description", Store.str(t, "title"));
        b.addProperty("book_type", Store.str(t, "contentType"));
        b.addProperty("product_model", Store.str(t, "courseType"));
        b.addProperty("product_id", Store.str(t, "productId"));
        b.addProperty("index_id", Store.str(t, "indexId"));
        b.addProperty("isbn", Store.str(t, "isbn"));
        b.addProperty("version", Store.str(t, "version"));
        b.addProperty("language", "en");
        b.addProperty("user_id", userId);
        b.addProperty("study_guide_available", !t.getAsJsonArray("glossary").isEmpty());
        b.addProperty("audio_book_supported", "false");
        b.addProperty("entitlement_source", "READER_PLUS");
        b.addProperty("social_supported", true);
        b.addProperty("baseUrl", s.baseUrl() + "content/" + id + "/");
        b.addProperty("downloadUrl", s.content.packageUrl(s, t));
        b.addProperty("cover_image_url", s.baseUrl() + "content/" + id + "/cover");
        JsonObject ent = new JsonObject();
        JsonObject grant = store.get("entitlements", userId + "/" + id);
        ent.addProperty("type", "PURCHASE");
        ent.addProperty("business_model_code", "institutional");
        ent.addProperty("start_date", Store.str(grant, "startDate"));
        ent.addProperty("expired", false);
        ent.addProperty("user_role", "student");
        b.add("product_entitlements", ent);
        return b;
    }

    private JsonArray bookshelf(String userId) {
        JsonArray list = new JsonArray();
        titlesOf(userId).forEach(t -> list.add(bookshelfEntry(userId, t)));
        return list;
    }

    private JsonObject devices(String userId, boolean details) {
        JsonArray list = new JsonArray();
        for (JsonObject d : store.list("devices", d -> userId.equals(Store.str(d, "userId")))) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", Store.str(d, "deviceId"));
            if (details) {
                o.addProperty("displayName", Store.str(d, "deviceId"));
                o.addProperty("deviceName", Store.str(d, "deviceName"));
                o.addProperty("osName", "Android");
                o.addProperty("lastLoginDate", Store.str(d, "registeredAt"));
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("limitReached", list.size() >= DEVICE_LIMIT);
        o.addProperty("limit", DEVICE_LIMIT);
        o.add("devices", list);
        return o;
    }

    private JsonObject addDevice(String userId, String deviceId) {
        if (deviceId == null || deviceId.isBlank()) throw new StubServer.Fail(400, "deviceId required");
        if (store.get("devices", userId + "/" + deviceId) == null && devices(userId, false)
                .get("limitReached").getAsBoolean()) {
            throw new StubServer.Fail(403, "device limit reached");
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", userId);
        d.addProperty("deviceId", deviceId);
        d.addProperty("deviceName", "Android device");
        d.addProperty("registeredAt", Instant.now().toString());
        return store.put("devices", userId + "/" + deviceId, d);
    }

    private static StubServer.Resp refuse(String what) {
        return StubServer.Resp.json(403, StubServer.error(what + ": no licence is issued by this stand-in"));
    }

    void register() {
        // UserProfileAPI
        s.route("GET", "/api/users/{userId}", r -> {
            String me = r.requireUser();
            if (!me.equals(r.var("userId"))) throw new StubServer.Fail(403, "not your profile");
            JsonObject u = Identity.publicUser(store.need("users", me));
            u.addProperty("initials", Store.str(u, "firstName").substring(0, 1) + Store.str(u, "lastName").substring(0, 1));
            JsonArray subs = new JsonArray();
            JsonObject sub = store.get("subscriptions", me);
            if (sub != null) subs.add(sub);
            u.add("gpsSubscriptions", subs);
            u.addProperty("isImpersonatedId", false);
            return u;
        });
        s.route("GET", "/api/groupauth", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("canLaunchCourseFlag", !titlesOf(r.requireUser()).isEmpty());
            return o;
        });
        s.route("POST", "/api/subscriptions/status", r -> {
            JsonObject sub = store.get("subscriptions", r.requireUser());
            JsonArray list = new JsonArray();
            if (sub != null) list.add(sub);
            JsonObject o = new JsonObject();
            o.add("subscriptions", list);
            return o;
        });
        s.route("POST", "/api/subscriptions", r -> {
            // the app may pause or cancel a subscription it has; it cannot start or resume one
            JsonObject sub = store.get("subscriptions", r.requireUser());
            String status = String.valueOf(Store.str(r.json(), "status")).toUpperCase();
            if (sub == null || !(status.equals("PAUSED") || status.equals("CANCELLED"))) {
                return refuse("subscription change");
            }
            sub.addProperty("status", status);
            return Identity.ok(sub);
        });
        s.route("GET", "/capi/cdntoken/{bookId}", r -> refuse("CDN token"));

        // BookshelfApi, MarinBookShelfApi
        s.route("GET", "/api/bookshelf", r -> bookshelf(r.requireUser()));
        s.route("GET", "/api/1.0/rplus/bookshelf", r -> bookshelf(r.requireUser()));
        s.route("GET", "/marin/api/1.0/rplus/bookshelf", r -> bookshelf(r.requireUser()));
        s.route("DELETE", "/api/entitlements", r -> {
            String me = r.requireUser();
            int removed = 0;
            for (JsonElement p : r.json().getAsJsonArray("products")) {
                JsonObject t = s.content.find(Store.str(p.getAsJsonObject(), "productId"));
                if (t != null && store.remove("entitlements", me + "/" + Store.str(t, "bookId")) != null) removed++;
            }
            if (removed == 0) throw new StubServer.Fail(404, "no such entitlement");
            return Identity.ok(new JsonObject());
        });
        s.route("GET", "/capi/ddk/devices/{deviceId}", r -> refuse("device key"));
        s.route("POST", "/capi/products/info", r -> refuse("product key"));
        s.route("GET", "/media/access/sms/check", r -> refuse("media access"));
        s.route("GET", "/api/books/{bookId}/versions/{version}/assessments/{assessmentId}/users/{userId}/config", r -> {
            JsonObject o = new JsonObject();
            r.vars.forEach(o::addProperty);
            o.addProperty("courseId", r.q("courseId"));
            o.addProperty("policyUrl", s.baseUrl() + "api/assessment/" + r.var("assessmentId"));
            return o;
        });

        // UserLocationApi: the same store as BookHistoryApi (ReaderServices)
        // TocApi, HotspotAPI
        s.route("GET", "/api/toc", r -> {
            JsonObject t = s.content.find(String.valueOf(r.q("productId")));
            if (t == null) t = s.content.find(String.valueOf(r.q("id")));
            if (t == null) throw new StubServer.Fail(404, "no such title");
            JsonObject o = new JsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("toc")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.add("children", new JsonArray());
                c.addProperty("type", "page");
                c.addProperty("linkTypeID", 0);
                children.add(c);
            }
            o.add("children", children);
            o.add("slates", new JsonArray());
            o.addProperty("id", Store.str(t, "bookId"));
            o.addProperty("productId", Store.str(t, "productId"));
            o.addProperty("title", Store.str(t, "title"));
            o.addProperty("type", Store.str(t, "courseType"));
            o.addProperty("updatedAt", 0);
            return o;
        });
        s.route("GET", "/api/glossary", r -> glossary(s, String.valueOf(r.q("indexId"))));
        s.route("GET", "/api/hotspots", r -> {
            JsonObject t = s.content.find(String.valueOf(r.q("productId")));
            JsonArray out = new JsonArray();
            if (t != null) {
                for (JsonElement h : t.getAsJsonArray("hotspots")) {
                    if (r.q("pageNo") == null || r.q("pageNo").equals(Store.str(h.getAsJsonObject(), "pageNo"))) out.add(h);
                }
            }
            return out;
        });

        // DeviceDetailsApi (under the marin API root)
        s.route("GET", "/dm/devices", r -> devices(r.requireUser(), "true".equals(r.q("includeDeviceDetails"))));
        s.route("POST", "/dm/devices", r -> {
            addDevice(r.requireUser(), Store.str(r.json(), "deviceId"));
            return Identity.ok(new JsonObject());
        });
        s.route("POST", "/dm/swap", r -> {
            String me = r.requireUser();
            JsonObject body = r.json();
            if (store.remove("devices", me + "/" + Store.str(body, "removedDeviceId")) == null) {
                throw new StubServer.Fail(404, "no such device");
            }
            addDevice(me, Store.str(body, "addedDeviceId"));
            return Identity.ok(new JsonObject());
        });
        s.route("DELETE", "/capi/ddk/devices/{deviceId}", r -> {
            store.remove("devices", r.requireUser() + "/" + r.var("deviceId"));
            return Identity.ok(new JsonObject());
        });
        s.route("GET", "/dm/accountstatus/devices/{deviceId}", r -> {
            JsonObject warned = store.get("warnings", r.requireUser());
            JsonObject o = new JsonObject();
            o.addProperty("threatLevel", 0);
            o.addProperty("serverUpdatedDateTime", Instant.now().toString());
            o.addProperty("hasUserWarningDisplayed", warned != null);
            return o;
        });
        s.route("POST", "/dm/accountwarningdisplayed", r -> {
            JsonObject body = r.json();
            body.addProperty("at", Instant.now().toString());
            store.put("warnings", r.requireUser(), body);
            return Identity.ok(new JsonObject());
        });
        s.route("POST", "/dm/accountaction/users/{rest+}", r -> {
            store.put("accountActions", r.requireUser(), new JsonObject());
            return Identity.ok(new JsonObject());
        });
        s.route("PUT", "/user/credentials/{userId}", r -> {
            String me = r.requireUser();
            if (!me.equals(r.var("userId"))) throw new StubServer.Fail(403, "not your account");
            String decoded = new String(java.util.Base64.getDecoder().decode(Store.str(r.json(), "params")));
            String password = Store.str(com.google.gson.JsonParser.parseString(decoded).getAsJsonObject(), "password");
            if (password == null || password.length() < 8) throw new StubServer.Fail(400, "password too short");
            store.need("users", me).addProperty("password", password);
            return Identity.ok(new JsonObject());
        });

        // GLS products, course sections, resources, redeem codes (header "token")
        s.route("GET", "/user/{id}/product", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : titlesOf(r.requireUser())) {
                JsonObject p = new JsonObject();
                p.addProperty("id", Store.str(t, "productId"));
                p.addProperty("title", Store.str(t, "title"));
                p.addProperty("author", Store.str(t, "author"));
                p.addProperty("epubURL", s.content.packageUrl(s, t));
                p.addProperty("mediaDownload", false);
                JsonArray books = new JsonArray();
                JsonObject b = new JsonObject();
                b.addProperty("id", Store.str(t, "bookId"));
                books.add(b);
                p.add("books", books);
                out.add(p);
            }
            return out;
        });
        s.route("GET", "/user/{id}/coursesection", r -> {
            r.requireUser();
            return new JsonArray();
        });
        s.route("GET", "/product/{id}/resource", r -> {
            r.requireUser();
            JsonObject t = s.content.find(r.var("id"));
            JsonArray out = new JsonArray();
            if (t != null) {
                for (JsonElement e : t.getAsJsonArray("resources")) {
                    JsonObject res = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("label", Store.str(res, "label"));
                    item.addProperty("name", Store.str(res, "label"));
                    item.addProperty("fileType", Store.str(res, "fileType"));
                    item.addProperty("url", s.baseUrl() + "data/" + Store.str(res, "file"));
                    item.addProperty("downloadLink", s.baseUrl() + "data/" + Store.str(res, "file"));
                    item.addProperty("isDownloadable", true);
                    out.add(item);
                }
            }
            return out;
        });
        s.route("GET", "/redeem", r -> {
            String code = String.valueOf(r.q("accessCode"));
            String bookId = redeemCodes.remove(code);
            if (bookId == null) throw new StubServer.Fail(404, "access code not valid");
            JsonObject user = s.identity.userByName(String.valueOf(r.q("username")));
            grant(Store.str(user, "id"), bookId);
            JsonObject o = new JsonObject();
            o.addProperty("status", "redeemed");
            o.addProperty("productId", Store.str(s.content.title(bookId), "productId"));
            return o;
        });
    }

    /** A title's glossary as GlossaryData / Glossary read it (items with term and definition). */
    static JsonObject glossary(StubServer s, String indexId) {
        JsonObject t = s.content.find(indexId);
        JsonArray items = new JsonArray();
        if (t != null) {
            for (JsonElement e : t.getAsJsonArray("glossary")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("itemid", Store.str(g, "id"));
                item.addProperty("lang", "en_us");
                item.addProperty("word", Store.str(g, "term"));
                JsonObject term = new JsonObject();
                term.addProperty("text", Store.str(g, "term"));
                item.add("term", term);
                JsonObject def = new JsonObject();
                def.addProperty("text", Store.str(g, "definition"));
                item.add("definition", def);
                items.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("indexId", indexId);
        o.addProperty("contentModel", t == null ? null : Store.str(t, "courseType"));
        o.add("items", items);
        return o;
    }
}
