/*
 * Part of the stand-in servers (StubServer): the reader's services. Annotation sync (highlights,
 * notes, bookmarks, note exports), the last reading location (BookHistoryApi, UserLocationApi),
 * content search and glossary (the /csg paths), the key-term study guide, interactive JSON and the
 * content files of the sample titles, plus plain stand-ins for analytics, crash reports and remote
 * config / feature flags that accept minimal bodies.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ReaderServices {
    private final StubServer s;
    private final Store store;

    ReaderServices(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static JsonObject result(String offlineId, String id, int index) {
        JsonObject o = new JsonObject();
        o.addProperty("offlineId", offlineId);
        o.addProperty("id", id);
        o.addProperty("index", String.valueOf(index));
        return o;
    }

    /** POST creates each note, PUT updates notes that exist; the answer lists successes and failures. */
    private JsonObject saveNotes(StubServer.Req r, boolean create) {
        String user = r.user();
        JsonArray ok = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray notes = r.json().has("notes") ? r.json().getAsJsonArray("notes") : new JsonArray();
        for (int i = 0; i < notes.size(); i++) {
            JsonObject note = notes.get(i).getAsJsonObject();
            String id = Store.str(note, "noteId");
            if (create && id == null) id = "n-" + store.nextId();
            JsonObject old = id == null ? null : store.get("annotations", id);
            if (create ? old != null && !user.equals(Store.str(old, "userId"))
                    : old == null || !user.equals(Store.str(old, "userId"))) {
                failed.add(String.valueOf(i));
                continue;
            }
            note.addProperty("noteId", id);
            note.addProperty("userId", user);
            note.addProperty("status", "Active");
            note.addProperty("serverUpdatedTime", now());
            if (old != null && old.has("creationTime")) note.add("creationTime", old.get("creationTime"));
            store.put("annotations", id, note);
            ok.add(result(Store.str(note, "offlineId"), id, i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", failed.isEmpty() ? "success" : ok.isEmpty() ? "failure" : "partial");
        o.addProperty("message", ok.size() + " saved, " + failed.size() + " failed");
        o.add("successResults", ok);
        o.add("failureResults", failed);
        return o;
    }

    /** The user's notes (or, with shared=true, also others' shared notes of the course) changed since lastSyncTime. */
    private JsonObject listNotes(StubServer.Req r) {
        String user = r.user();
        String course = r.q("courseId");
        String type = r.q("annotationType");
        boolean shared = "true".equals(r.q("shared"));
        long since = parseLong(r.q("lastSyncTime"));
        List<JsonObject> all = store.list("annotations", n ->
                (user.equals(Store.str(n, "userId")) || shared && Boolean.TRUE.equals(bool(n, "shared")))
                        && (course == null || course.equals(Store.str(n, "courseId")))
                        && (type == null || type.isEmpty() || type.equalsIgnoreCase(Store.str(n, "annotationType")))
                        && parseLong(Store.str(n, "serverUpdatedTime")) > since);
        int offset = Math.max(0, r.qInt("offset", 0));
        int limit = Math.max(1, r.qInt("limit", 100));
        JsonArray page = new JsonArray();
        all.stream().skip(offset).limit(limit).forEach(page::add);
        JsonObject o = new JsonObject();
        o.add("response", page);
        o.addProperty("isLast", offset + limit >= all.size());
        return o;
    }

    private static Boolean bool(JsonObject o, String f) {
        return o.has(f) && o.get(f).isJsonPrimitive() ? o.get(f).getAsBoolean() : null;
    }

    private static long parseLong(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds a plain-text export of the chosen notes and answers where to fetch it. */
    private JsonObject export(StubServer.Req r, List<JsonObject> notes) {
        StringBuilder text = new StringBuilder();
        for (JsonObject n : notes) {
            JsonObject h = n.has("highlight") && n.get("highlight").isJsonObject() ? n.getAsJsonObject("highlight") : new JsonObject();
            text.append(Store.str(n, "chapterTitle") == null ? "" : Store.str(n, "chapterTitle") + ": ")
                    .append(Store.str(h, "selectedText") == null ? "" : "\"" + Store.str(h, "selectedText") + "\" ")
                    .append(Store.str(h, "noteText") == null ? "" : Store.str(h, "noteText")).append('\n');
        }
        String id = "x-" + store.nextId();
        JsonObject file = new JsonObject();
        file.addProperty("text", text.toString());
        store.put("exports", id, file);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("url", s.baseUrl() + "annotations/exports/" + id);
        o.addProperty("requestTime", Instant.now().toString());
        o.addProperty("expectedTime", Instant.now().toString());
        o.addProperty("status", "COMPLETED");
        return o;
    }

    private List<JsonObject> notesById(StubServer.Req r) {
        String user = r.user();
        List<JsonObject> out = new ArrayList<>();
        JsonElement ids = r.json().get("notesIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject n = store.get("annotations", id.getAsString());
                if (n != null && user.equals(Store.str(n, "userId"))) out.add(n);
            }
        }
        return out;
    }

    private String locationKey(String user, String bookId, String courseId) {
        return user + "/" + bookId + "/" + (courseId == null ? "" : courseId);
    }

    /** Creates (POST) or replaces (PUT) the last location of a book. */
    private JsonObject saveLocation(StubServer.Req r, boolean create) {
        String user = r.user();
        JsonObject loc = r.json();
        String bookId = Store.str(loc, "bookId");
        if (bookId == null) throw new StubServer.Fail(400, "bookId required");
        String key = locationKey(user, bookId, Store.str(loc, "courseId"));
        JsonObject old = store.get("locations", key);
        if (!create && old == null) throw new StubServer.Fail(404, "no last location to update");
        loc.addProperty("id", old != null ? Store.str(old, "id") : "loc-" + store.nextId());
        loc.addProperty("userId", user);
        loc.addProperty("createdTime", old != null ? Store.str(old, "createdTime") : now());
        loc.addProperty("updatedTime", now());
        store.put("locations", key, loc);
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", create ? "created" : "updated");
        o.addProperty("id", Store.str(loc, "id"));
        return o;
    }

    private JsonObject searchLocations(StubServer.Req r) {
        String user = r.user();
        JsonObject body = r.json();
        String course = Store.str(body, "courseId");
        List<String> books = new ArrayList<>();
        if (body.has("bookIds")) body.getAsJsonArray("bookIds").forEach(b -> books.add(b.getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject l : store.list("locations", l -> user.equals(Store.str(l, "userId"))
                && (books.isEmpty() || books.contains(Store.str(l, "bookId")))
                && (course == null || course.equals(Store.str(l, "courseId"))))) {
            JsonObject o = l.deepCopy();
            o.addProperty("updatedTime", parseLong(Store.str(l, "updatedTime")));
            if (!o.has("locations")) o.add("locations", new JsonArray());
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("userLocation", out);
        return o;
    }

    /** Page text of a title without markup, by TOC entry. */
    private List<String[]> pages(JsonObject title) {
        List<String[]> out = new ArrayList<>();
        for (JsonElement e : title.getAsJsonArray("toc")) {
            JsonObject entry = e.getAsJsonObject();
            String text = "";
            try {
                text = new String(s.content.file(Store.str(title, "bookId"), Store.str(entry, "uri")))
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            } catch (StubServer.Fail ignored) {
                // a PDF page has no text file here
            }
            out.add(new String[]{Store.str(entry, "title"), Store.str(entry, "uri"), Store.str(entry, "pageno"), text});
        }
        return out;
    }

    /** Finds the query in a title's pages and glossary, grouped as the search clients read it. */
    private JsonObject search(StubServer.Req r) {
        JsonObject body = r.json();
        String query = String.valueOf(Store.str(body, "queryString")).toLowerCase(Locale.ROOT).trim();
        JsonObject title = s.content.find(String.valueOf(Store.str(body, "indexId")));
        JsonArray pageHits = new JsonArray();
        JsonArray termHits = new JsonArray();
        JsonArray words = new JsonArray();
        if (title != null && !query.isEmpty()) {
            for (String[] p : pages(title)) {
                if (!p[3].toLowerCase(Locale.ROOT).contains(query)) continue;
                JsonObject src = new JsonObject();
                src.addProperty("title", p[0]);
                src.addProperty("pageTitle", p[0]);
                src.addProperty("pageUrl", p[1]);
                src.addProperty("pageUrn", p[1]);
                src.addProperty("pageNo", p[2]);
                src.addProperty("content", p[3]);
                pageHits.add(hit(title, src));
            }
            for (JsonElement e : title.getAsJsonArray("glossary")) {
                JsonObject g = e.getAsJsonObject();
                if (!(Store.str(g, "term") + " " + Store.str(g, "definition")).toLowerCase(Locale.ROOT).contains(query)) continue;
                JsonObject src = new JsonObject();
                src.addProperty("itemId", Store.str(g, "id"));
                src.addProperty("term", Store.str(g, "term"));
                src.addProperty("definition", Store.str(g, "definition"));
                termHits.add(hit(title, src));
            }
            words.add(query);
        }
        JsonArray groups = new JsonArray();
        groups.add(group("page", pageHits));
        groups.add(group("glossary", termHits));
        JsonObject o = new JsonObject();
        o.addProperty("count", pageHits.size() + termHits.size());
        o.addProperty("requestId", Store.str(body, "requestId"));
        o.add("wordHits", words);
        o.add("searchResults", groups);
        return o;
    }

    private JsonObject hit(JsonObject title, JsonObject source) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "h-" + store.nextId());
        o.addProperty("productId", Store.str(title, "productId"));
        o.addProperty("score", 1);
        o.add("source", source);
        return o;
    }

    private static JsonObject group(String key, JsonArray products) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("count", products.size());
        o.add("productsList", products);
        return o;
    }

    /** Glossary terms by chapter: a term belongs to the pages whose text names it. */
    private JsonObject studyGuide(String indexId) {
        JsonObject title = s.content.find(indexId);
        JsonArray refs = new JsonArray();
        if (title != null) {
            int index = 0;
            for (String[] p : pages(title)) {
                JsonArray keys = new JsonArray();
                for (JsonElement e : title.getAsJsonArray("glossary")) {
                    JsonObject g = e.getAsJsonObject();
                    if (p[3].toLowerCase(Locale.ROOT).contains(Store.str(g, "term").toLowerCase(Locale.ROOT))) keys.add(Store.str(g, "id"));
                }
                JsonObject ref = new JsonObject();
                ref.addProperty("chapterTitle", p[0]);
                ref.addProperty("chapterIndex", index++);
                ref.add("keys", keys);
                refs.add(ref);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("indexId", indexId);
        o.addProperty("contentModel", title == null ? null : Store.str(title, "courseType"));
        o.add("glossaryRef", refs);
        return o;
    }

    void register() {
        // AnnotationSyncApi
        s.route("POST", "/annotations", r -> saveNotes(r, true));
        s.route("PUT", "/annotations", r -> saveNotes(r, false));
        s.route("DELETE", "/annotations", r -> {
            String user = r.user();
            JsonObject n = store.get("annotations", String.valueOf(r.q("noteId")));
            JsonObject o = new JsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", r.q("noteId"));
            if (n == null || !user.equals(Store.str(n, "userId"))) {
                o.addProperty("status", "failure");
                o.add("failureResults", one(item));
                return o;
            }
            n.addProperty("status", "Deleted");
            n.addProperty("serverUpdatedTime", now());
            item.addProperty("offlineId", Store.str(n, "offlineId"));
            o.addProperty("status", "success");
            o.addProperty("message", "deleted");
            o.add("successResults", one(item));
            return o;
        });
        s.route("GET", "/annotations", this::listNotes);
        s.route("POST", "/annotations/export/multiNotes", r -> export(r, notesById(r)));
        s.route("POST", "/annotations/export/notes", r -> export(r, notesById(r)));
        s.route("GET", "/annotations/export/notes", r -> {
            String user = r.user();
            return export(r, store.list("annotations", n -> user.equals(Store.str(n, "userId"))
                    && "Active".equals(Store.str(n, "status"))
                    && (String.valueOf(r.q("bookId")).equals(Store.str(n, "bookId"))
                    || String.valueOf(r.q("legacyBookId")).equals(Store.str(n, "bookId")))));
        });
        s.route("GET", "/annotations/exports/{id}", r ->
                new StubServer.Resp(200, Store.str(store.need("exports", r.var("id")), "text"), "text/plain; charset=utf-8"));

        // BookHistoryApi and UserLocationApi (ServiceUrls.getLocationSearchUrl)
        s.route("POST", "/api/v4/user/location", r -> saveLocation(r, true));
        s.route("PUT", "/api/v4/user/location", r -> saveLocation(r, false));
        s.route("POST", "/api/v4/user/location/search", this::searchLocations);

        // GlossaryApi, SearchApi (content search and glossary)
        s.route("GET", "/csg/api/cm/glossary", r -> AppBackend.glossary(s, String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/v3/cm/glossary", r -> AppBackend.glossary(s, String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/2.2/cm/glossary-xref", r -> studyGuide(String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/v3/cm/glossary-xref", r -> studyGuide(String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/v3/cm/media-ref-counts", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("indexId", r.q("indexId"));
            o.add("mediaRef", new JsonArray());
            return o;
        });
        s.route("POST", "/csg/api/v4/autoComplete", this::search);
        s.route("POST", "/csg/api/v3/search", this::search);
        s.route("PUT", "/csg/api/v4/autoComplete", r -> {
            JsonObject body = r.json();
            JsonObject h = new JsonObject();
            h.addProperty("userId", Store.str(body, "uuid") != null ? Store.str(body, "uuid") : r.user());
            h.addProperty("indexId", Store.str(body, "indexId"));
            h.addProperty("queryString", Store.str(body, "queryString"));
            h.addProperty("time", now());
            h.addProperty("id", "q-" + store.nextId());
            store.put("searchHistory", Store.str(h, "id"), h);
            return history(Store.str(h, "indexId"), Store.str(h, "userId"), 10);
        });
        s.route("GET", "/csg/api/v3/searchHistory", r -> history(r.q("indexId"), r.q("userId"), r.qInt("responseSize", 10)));
        s.route("DELETE", "/csg/api/v3/searchHistory", r -> {
            for (JsonObject h : store.list("searchHistory", h -> String.valueOf(r.q("indexId")).equals(Store.str(h, "indexId"))
                    && (r.q("userId") == null || r.q("userId").equals(Store.str(h, "userId")))
                    && (r.q("queryString") == null || r.q("queryString").equals(Store.str(h, "queryString"))))) {
                store.remove("searchHistory", Store.str(h, "id"));
            }
            return null;
        });
        // the search page that ServiceUrls.getSearchContentUrl opens in a WebView
        s.route("GET", "/search", r -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Search</h1><ul>");
            String q = String.valueOf(r.q("q")).toLowerCase(Locale.ROOT);
            for (JsonObject t : s.content.titles.values()) {
                if (Store.str(t, "title").toLowerCase(Locale.ROOT).contains(q)) html.append("<li>").append(Store.str(t, "title")).append("</li>");
            }
            return new StubServer.Resp(200, html.append("</ul></body></html>").toString(), "text/html; charset=utf-8");
        });

        // StudyGuideApi (key-term flashcards): the same learning analytics as the study service
        s.route("POST", "/api/1.0/flashcards/mmi/deckActivity", r -> StudyService.deckActivities(s, r.json()));
        s.route("POST", "/v1/flashcards/{source}/activity", r -> StudyService.submitActivities(s, r.json(), r.user()));
        s.route("POST", "/v1/flashcards/{source}/recommendation", r -> StudyService.recommend(s, Store.str(r.json(), "deck"), r.user()));

        // content: packages and pages of the sample titles, resources, interactive JSON
        s.route("GET", "/content/{bookId}/{path+}", r ->
                new StubServer.Resp(200, s.content.file(r.var("bookId"), r.var("path")), Content.type(r.var("path"))));
        s.route("GET", "/data/{path+}", r -> new StubServer.Resp(200, Content.bytes(r.var("path")), Content.type(r.var("path"))));
        s.route("GET", "/interactive/{path+}", r -> new StubServer.Resp(200,
                Content.bytes("interactive/" + r.var("path")), "application/json"));

        // analytics, crash reports, remote config and feature flags: accept and answer minimal bodies
        s.route("POST", "/analytics/{rest+}", r -> {
            JsonObject event = r.json();
            event.addProperty("receivedAt", now());
            store.put("analytics", "e-" + store.nextId(), event);
            return null;
        });
        s.route("GET", "/config", r -> {
            JsonObject o = new JsonObject();
            store.list("config").forEach(c -> o.add(Store.str(c, "key"), c.get("value")));
            return o;
        });
    }

    private JsonObject history(String indexId, String userId, int size) {
        JsonArray list = new JsonArray();
        List<JsonObject> hs = store.list("searchHistory", h -> String.valueOf(indexId).equals(Store.str(h, "indexId"))
                && (userId == null || userId.equals(Store.str(h, "userId"))));
        for (int i = hs.size() - 1; i >= 0 && list.size() < size; i--) list.add(hs.get(i));
        JsonObject o = new JsonObject();
        o.add("searchHistory", list);
        return o;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }
}
