/*
 * Part of the stand-in servers (StubServer): the reader's services. Annotation sync (highlights,
 * notes, bookmarks, note exports), the last reading location (BookHistoryApi, UserLocationApi),
 * content search and glossary (the /csg paths), the key-term study guide, interactive JSON and the
 * content files of the sample titles, plus plain stand-ins for analytics events and remote config.
 */
package stubs.server;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;
import static stubs.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    private static long parseLong(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Note ids carry the server's start time: the app keeps the notes of an earlier run, and a new note must not take one's id. */
    private final String noteIdPrefix = "n-" + Long.toString(System.currentTimeMillis(), 36) + "-";

    /** POST creates each note, PUT updates the user's notes that exist; the answer lists successes and failures. */
    private JsonObject saveNotes(StubServer.Req r, boolean create) {
        String user = r.user();
        JsonArray ok = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray notes = r.json().has("notes") ? r.json().getAsJsonArray("notes") : new JsonArray();
        for (int i = 0; i < notes.size(); i++) {
            JsonObject note = notes.get(i).getAsJsonObject();
            String id = create && str(note, "noteId") == null ? noteIdPrefix + store.nextId() : str(note, "noteId");
            JsonObject old = id == null ? null : store.get("annotations", id);
            if (old == null ? !create : !user.equals(str(old, "userId"))) {
                failed.add(String.valueOf(i));
                continue;
            }
            note.addProperty("noteId", id);
            note.addProperty("userId", user);
            note.addProperty("status", "Active");
            note.addProperty("serverUpdatedTime", now());
            store.put("annotations", id, note);
            ok.add(obj("offlineId", str(note, "offlineId"), "id", id, "index", String.valueOf(i)));
        }
        return obj("status", failed.isEmpty() ? "success" : ok.isEmpty() ? "failure" : "partial",
                "message", ok.size() + " saved, " + failed.size() + " failed", "successResults", ok, "failureResults", failed);
    }

    /** The user's notes (with shared=true also others' shared notes of the course) changed since lastSyncTime, a page at a time. */
    private JsonObject listNotes(StubServer.Req r) {
        String user = r.user();
        String course = r.q("courseId");
        String type = r.q("annotationType");
        boolean shared = "true".equals(r.q("shared"));
        long since = parseLong(r.q("lastSyncTime"));
        List<JsonObject> all = store.list("annotations", n ->
                (user.equals(str(n, "userId")) || shared && "true".equals(str(n, "shared")))
                        && (course == null || course.equals(str(n, "courseId")))
                        && (type == null || type.isEmpty() || type.equalsIgnoreCase(str(n, "annotationType")))
                        && parseLong(str(n, "serverUpdatedTime")) > since);
        int offset = Math.max(0, r.qInt("offset", 0));
        int limit = Math.max(1, r.qInt("limit", 100));
        return obj("response", arr(all.stream().skip(offset).limit(limit).toList()), "isLast", offset + limit >= all.size());
    }

    /** Builds a plain-text export of the notes and answers where to fetch it. */
    private JsonObject export(List<JsonObject> notes) {
        StringBuilder text = new StringBuilder();
        for (JsonObject n : notes) {
            JsonObject h = n.has("highlight") && n.get("highlight").isJsonObject() ? n.getAsJsonObject("highlight") : new JsonObject();
            text.append(str(n, "chapterTitle") == null ? "" : str(n, "chapterTitle") + ": ")
                    .append(str(h, "selectedText") == null ? "" : "\"" + str(h, "selectedText") + "\" ")
                    .append(str(h, "noteText") == null ? "" : str(h, "noteText")).append('\n');
        }
        String id = "x-" + store.nextId();
        store.put("exports", id, obj("text", text.toString()));
        // Times in epoch milliseconds: the notebook counts down to expectedTime while an IN_PROGRESS export is made.
        long now = System.currentTimeMillis();
        return obj("id", id, "url", s.baseUrl() + "annotations/exports/" + id, "requestTime", String.valueOf(now),
                "expectedTime", String.valueOf(now + 1500), "status", "IN_PROGRESS");
    }

    private List<JsonObject> notesById(StubServer.Req r) {
        String user = r.user();
        JsonElement ids = r.json().get("notesIds");
        List<JsonObject> out = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject n = store.get("annotations", id.getAsString());
                if (n != null && user.equals(str(n, "userId"))) out.add(n);
            }
        }
        return out;
    }

    /** Creates (POST) or replaces (PUT) the last location of a book. */
    private JsonObject saveLocation(StubServer.Req r, boolean create) {
        String user = r.user();
        JsonObject loc = r.json();
        if (str(loc, "bookId") == null) throw new StubServer.Fail(400, "bookId required");
        String key = user + "/" + str(loc, "bookId") + "/" + str(loc, "courseId");
        JsonObject old = store.get("locations", key);
        if (!create && old == null) throw new StubServer.Fail(404, "no last location to update");
        loc.addProperty("id", old != null ? str(old, "id") : "loc-" + store.nextId());
        loc.addProperty("userId", user);
        loc.addProperty("createdTime", old != null ? str(old, "createdTime") : now());
        loc.addProperty("updatedTime", now());
        store.put("locations", key, loc);
        return obj("status", "success", "message", create ? "created" : "updated", "id", str(loc, "id"));
    }

    private JsonObject searchLocations(StubServer.Req r) {
        String user = r.user();
        JsonObject body = r.json();
        String course = str(body, "courseId");
        List<String> books = body.has("bookIds") ? body.getAsJsonArray("bookIds").asList().stream().map(JsonElement::getAsString).toList() : List.of();
        JsonArray out = new JsonArray();
        for (JsonObject l : store.list("locations", l -> user.equals(str(l, "userId")) && (books.isEmpty() || books.contains(str(l, "bookId")))
                && (course == null || course.equals(str(l, "courseId"))))) {
            JsonObject o = l.deepCopy();
            o.addProperty("updatedTime", parseLong(str(l, "updatedTime")));
            if (!o.has("locations")) o.add("locations", new JsonArray());
            out.add(o);
        }
        return obj("userLocation", out);
    }

    /** TOC entries that hold no others, in reading order (a chapter's text is its sections'). */
    private static List<JsonObject> leaves(JsonArray toc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : toc) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("children")) out.addAll(leaves(o.getAsJsonArray("children")));
            else out.add(o);
        }
        return out;
    }

    /** A title's pages as {title, uri, page number, text without markup}, by TOC entry. */
    private List<String[]> pages(JsonObject title) {
        List<String[]> out = new ArrayList<>();
        for (JsonObject entry : leaves(title.getAsJsonArray("toc"))) {
            String text = "";
            try {
                text = new String(s.content.file(str(title, "bookId"), str(entry, "uri"))).replaceAll("<[^>]*>", " ")
                        .replaceAll("\\s+", " ").trim();
            } catch (StubServer.Fail ignored) {
                // a PDF page has no text file here
            }
            out.add(new String[]{str(entry, "title"), str(entry, "uri"), str(entry, "pageno"), text.toLowerCase(Locale.ROOT), text});
        }
        return out;
    }

    /** Finds the query in a title's pages and glossary, grouped as the search clients read it. */
    private JsonObject search(StubServer.Req r) {
        JsonObject body = r.json();
        String query = String.valueOf(str(body, "queryString")).toLowerCase(Locale.ROOT).trim();
        String indexId = str(body, "indexId");
        // a book's search (SearchRepository.buildSearchBody) names its index among the filters, as "indexId:<id>"
        // and the kinds of hit asked for as "type:<kind>|<kind>..." (page, glossary ...); none named asks for every kind
        List<String> types = null;
        for (JsonElement f : body.has("filter") ? body.getAsJsonArray("filter") : new JsonArray()) {
            if (indexId == null && f.getAsString().startsWith("indexId:")) indexId = f.getAsString().substring("indexId:".length());
            if (f.getAsString().startsWith("type:")) types = List.of(f.getAsString().substring("type:".length()).split("\\|"));
        }
        JsonObject title = s.content.find(String.valueOf(indexId));
        List<JsonObject> pageHits = new ArrayList<>();
        List<JsonObject> termHits = new ArrayList<>();
        if (title != null && !query.isEmpty()) {
            for (String[] p : pages(title)) {
                if (p[3].contains(query)) pageHits.add(hit(title, obj("title", p[0], "pageTitle", p[0], "pageUrl", p[1],
                        "pageUrn", p[1], "pageNo", p[2], "content", p[4])));
            }
            // a term's hit names the page it opens on: the title's glossary page (its TOC node of type glossary), if any
            String glossaryUrn = title.getAsJsonArray("toc").asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(c -> "glossary".equals(str(c, "type"))).map(c -> str(c, "id")).findFirst().orElse(null);
            for (JsonElement e : title.getAsJsonArray("glossary")) {
                JsonObject g = e.getAsJsonObject();
                if ((str(g, "term") + " " + str(g, "definition")).toLowerCase(Locale.ROOT).contains(query)) {
                    termHits.add(hit(title, obj("itemId", str(g, "id"), "term", str(g, "term"), "definition", str(g, "definition"),
                            "glossaryUrn", glossaryUrn)));
                }
            }
        }
        if (types != null && !types.contains("page")) pageHits.clear();
        if (types != null && !types.contains("glossary")) termHits.clear();
        return obj("count", pageHits.size() + termHits.size(), "requestId", str(body, "requestId"),
                "wordHits", arr(query.isEmpty() ? List.of() : List.of(query)), "searchResults", arr(List.of(
                        obj("key", "page", "count", pageHits.size(), "productsList", arr(page(body, pageHits))),
                        obj("key", "glossary", "count", termHits.size(), "productsList", arr(page(body, termHits))))));
    }

    /** One page of a group's hits: groupSize of them from startIndex, as the request asks; its count stays the whole. */
    private static List<JsonObject> page(JsonObject body, List<JsonObject> hits) {
        return hits.stream().skip(body.has("startIndex") ? body.get("startIndex").getAsInt() : 0)
                .limit(body.has("groupSize") ? body.get("groupSize").getAsInt() : Long.MAX_VALUE).toList();
    }

    private JsonObject hit(JsonObject title, JsonObject source) {
        return obj("id", "h-" + store.nextId(), "productId", str(title, "productId"), "score", 1, "source", source);
    }

    /** Glossary terms by chapter: a term belongs to the pages whose text names it. */
    private JsonObject studyGuide(String indexId) {
        JsonObject title = s.content.find(indexId);
        JsonArray refs = new JsonArray();
        if (title != null) {
            for (String[] p : pages(title)) {
                List<String> keys = title.getAsJsonArray("glossary").asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(g -> p[3].contains(str(g, "term").toLowerCase(Locale.ROOT))).map(g -> str(g, "id")).toList();
                refs.add(obj("chapterTitle", p[0], "chapterIndex", refs.size(), "keys", arr(keys)));
            }
        }
        return obj("indexId", indexId, "contentModel", title == null ? null : str(title, "courseType"), "glossaryRef", refs);
    }

    private JsonObject history(String indexId, String userId, int size) {
        List<JsonObject> hs = new ArrayList<>(store.list("searchHistory", h -> String.valueOf(indexId).equals(str(h, "indexId"))
                && (userId == null || userId.equals(str(h, "userId")))));
        java.util.Collections.reverse(hs);
        List<JsonObject> recent = hs.stream().limit(size).toList();
        // the reader reads each query as searchResults[i].source.search_Query_Terms
        return obj("searchHistory", arr(recent), "searchResults", arr(recent.stream()
                .map(h -> obj("source", obj("search_Query_Terms", str(h, "queryString")))).toList()));
    }

    void register() {
        // AnnotationSyncApi
        s.route("POST", "/annotations", r -> saveNotes(r, true));
        s.route("PUT", "/annotations", r -> saveNotes(r, false));
        s.route("DELETE", "/annotations", r -> {
            JsonObject n = store.get("annotations", String.valueOf(r.q("noteId")));
            if (n == null || !r.user().equals(str(n, "userId"))) {
                return obj("status", "failure", "message", "no such note", "failureResults", arr(List.of(obj("id", r.q("noteId")))));
            }
            n.addProperty("status", "Deleted");  // kept, so that other devices learn of the deletion on sync
            n.addProperty("serverUpdatedTime", now());
            return obj("status", "success", "message", "deleted",
                    "successResults", arr(List.of(obj("id", r.q("noteId"), "offlineId", str(n, "offlineId")))));
        });
        s.route("GET", "/annotations", this::listNotes);
        s.route("POST", "/annotations/export/multiNotes", r -> export(notesById(r)));
        s.route("POST", "/annotations/export/notes", r -> export(notesById(r)));
        s.route("GET", "/annotations/export/notes", r -> export(store.list("annotations", n -> r.user().equals(str(n, "userId"))
                && "Active".equals(str(n, "status")) && (String.valueOf(r.q("bookId")).equals(str(n, "bookId"))
                || String.valueOf(r.q("legacyBookId")).equals(str(n, "bookId"))))));
        s.route("GET", "/annotations/exports/{id}", r ->
                new StubServer.Resp(200, str(store.need("exports", r.var("id")), "text"), "text/plain; charset=utf-8"));
        // The notebook fetches an export under AppConfig.exportPathPrefix.
        s.route("GET", "/annotations/export/exportId/{id}", r ->
                new StubServer.Resp(200, str(store.need("exports", r.var("id")), "text"), "text/plain; charset=utf-8"));

        // BookHistoryApi; UserLocationApi posts to the same search (ServiceUrls.getLocationSearchUrl)
        s.route("POST", "/api/v4/user/location", r -> saveLocation(r, true));
        s.route("PUT", "/api/v4/user/location", r -> saveLocation(r, false));
        s.route("POST", "/api/v4/user/location/search", this::searchLocations);

        // GlossaryApi, SearchApi
        s.route("GET", "/csg/api/cm/glossary", r -> AppBackend.glossary(s, String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/v3/cm/glossary", r -> AppBackend.glossary(s, String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/2.2/cm/glossary-xref", r -> studyGuide(String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/v3/cm/glossary-xref", r -> studyGuide(String.valueOf(r.q("indexId"))));
        s.route("GET", "/csg/api/v3/cm/media-ref-counts", r -> obj("indexId", r.q("indexId"), "mediaRef", new JsonArray()));
        s.route("POST", "/csg/api/v4/autoComplete", this::search);
        s.route("POST", "/csg/api/v3/search", this::search);
        s.route("PUT", "/csg/api/v4/autoComplete", r -> {
            JsonObject body = r.json();
            String user = r.user();   // the body's uuid is the opened hit's
            String index = "indexId:" + str(body, "indexId");   // the reader records the plain id and asks for "indexId:<id>"
            String id = "q-" + store.nextId();
            store.put("searchHistory", id, obj("id", id, "userId", user, "indexId", index,
                    "queryString", str(body, "queryString"), "time", now()));
            return history(index, user, 10);
        });
        s.route("GET", "/csg/api/v3/searchHistory", r -> history(r.q("indexId"), r.q("userId"), r.qInt("responseSize", 10)));
        s.route("DELETE", "/csg/api/v3/searchHistory", r -> {
            store.list("searchHistory", h -> String.valueOf(r.q("indexId")).equals(str(h, "indexId"))
                    && (r.q("userId") == null || r.q("userId").equals(str(h, "userId")))
                    && (r.q("queryString") == null || r.q("queryString").equals(str(h, "queryString"))))
                    .forEach(h -> store.remove("searchHistory", str(h, "id")));
            return null;
        });
        // the search page that ServiceUrls.getSearchContentUrl opens in a WebView
        s.route("GET", "/search", r -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Search</h1><ul>");
            String q = String.valueOf(r.q("q")).toLowerCase(Locale.ROOT);
            s.content.titles.values().stream().filter(t -> str(t, "title").toLowerCase(Locale.ROOT).contains(q))
                    .forEach(t -> html.append("<li>").append(str(t, "title")).append("</li>"));
            return new StubServer.Resp(200, html.append("</ul></body></html>").toString(), "text/html; charset=utf-8");
        });

        // StudyGuideApi (key-term flashcards): the same learning analytics as the study service
        s.route("POST", "/api/1.0/flashcards/mmi/deckActivity", r -> StudyService.deckActivities(s, r.json()));
        s.route("POST", "/v1/flashcards/{source}/activity", r -> StudyService.submitActivities(s, r.json(), r.user()));
        s.route("POST", "/v1/flashcards/{source}/recommendation", r -> StudyService.recommend(s, str(r.json(), "deck"), r.user()));

        // content: packages and pages of the sample titles, resource files, interactive JSON
        s.route("GET", "/content/{bookId}/{path+}", r ->
                new StubServer.Resp(200, s.content.file(r.var("bookId"), r.var("path")), Content.type(r.var("path"))));
        s.route("GET", "/data/{path+}", r -> {
            String path = r.var("path");
            JsonObject listed = s.content.titles.values().stream().flatMap(t -> t.getAsJsonArray("resources").asList().stream())
                    .map(JsonElement::getAsJsonObject).filter(res -> path.equals(str(res, "file")) || res.has("files")
                            && res.getAsJsonArray("files").asList().stream().anyMatch(f -> path.equals(str(res, "file").replaceFirst("\\.zip$", "/") + f.getAsString())))
                    .findFirst().orElse(null);
            if (listed == null) throw new StubServer.Fail(404, "no resource " + path);
            // a zipped resource is zipped from the folder of its name
            if (path.equals(str(listed, "file")) && listed.has("files")) {
                return new StubServer.Resp(200, Content.zip(path.replaceFirst("\\.zip$", ""), listed.getAsJsonArray("files")), "application/zip");
            }
            return new StubServer.Resp(200, Content.bytes(path), Content.type(path));
        });
        s.route("GET", "/interactive/{path+}", r -> new StubServer.Resp(200, Content.bytes("interactive/" + r.var("path")), "application/json"));

        // analytics events and remote config / feature flags: plain stand-ins
        s.route("POST", "/analytics/{rest+}", r -> {
            store.put("analytics", "e-" + store.nextId(), obj("path", r.var("rest"), "event", r.jsonElement(), "at", now()));
            return null;
        });
        s.route("GET", "/config", r -> {
            JsonObject o = new JsonObject();
            store.list("config").forEach(c -> o.add(str(c, "key"), c.get("value")));
            return o;
        });
    }
}
