/*
 * Part of the stand-in servers (StubServer): the social discussion service that the social SDK
 * calls (v1 and v2 posts and replies, votes, favourites, reports, posts by book link, users,
 * groups, tenants, uploads). Replies are posts with a parentId; everything lives in memory.
 */
package stubs.server;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;
import static stubs.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class SocialService {
    private final StubServer s;
    private final Store store;

    SocialService(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    /** The SDK parses yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (milliseconds, UTC). */
    private static String now() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(Instant.now());
    }

    /** A link path as the SDK sends it: plain ("/book/..."), or base64-encoded where it asks for that. */
    private static String path(String sent) {
        if (sent == null || sent.contains("/")) return sent;
        try {
            return new String(java.util.Base64.getDecoder().decode(sent), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    private JsonObject author(String userId) {
        JsonObject stored = store.get("users", userId);
        JsonObject u = store.get("socialUsers", userId);
        JsonObject o = u != null ? u.deepCopy() : new JsonObject();
        o.addProperty("id", userId);
        if (!o.has("userName")) o.addProperty("userName", stored == null ? userId : str(stored, "username"));
        if (!o.has("givenName") && stored != null) o.addProperty("givenName", str(stored, "firstName"));
        if (!o.has("familyName") && stored != null) o.addProperty("familyName", str(stored, "lastName"));
        if (!o.has("avatar")) {   // the SDK draws a gradient from these two colours; derived from the user id
            int hue = Math.floorMod(userId.hashCode(), 360);
            o.add("avatar", obj("startColor", String.format("#%06X", java.awt.Color.HSBtoRGB(hue / 360f, 0.5f, 0.8f) & 0xFFFFFF),
                    "endColor", String.format("#%06X", java.awt.Color.HSBtoRGB(((hue + 40) % 360) / 360f, 0.5f, 0.6f) & 0xFFFFFF)));
        }
        o.addProperty("score", store.list("posts", p -> userId.equals(str(p, "userId"))).stream()
                .mapToInt(p -> p.get("score").getAsInt()).sum());
        return o;
    }

    private JsonObject post(long id) {
        JsonObject p = store.get("posts", String.valueOf(id));
        if (p == null || p.get("deleted").getAsBoolean()) throw new StubServer.Fail(404, "no post " + id);
        return p;
    }

    /** A stored post as both API versions read it, with its counts and author filled in. */
    private JsonObject view(JsonObject p) {
        JsonObject o = p.deepCopy();
        long id = p.get("id").getAsLong();
        int replies = store.list("posts", x -> x.get("parentId").getAsLong() == id && !x.get("deleted").getAsBoolean()).size();
        o.addProperty("replyCount", replies);
        o.addProperty("repliesCount", replies);
        o.addProperty("rootId", p.get("parentId").getAsLong() == 0 ? id : p.get("parentId").getAsLong());
        o.add("user", author(str(p, "userId")));
        o.remove("voters");
        JsonArray votes = new JsonArray();
        p.getAsJsonObject("voters").entrySet().forEach(e -> votes.add(obj("vote", e.getValue().getAsString())));
        o.add("votes", votes);
        return o;
    }

    private JsonObject add(StubServer.Req r, long parentId) {
        JsonObject in = r.json();
        String user = r.user();
        long parent = parentId != 0 ? parentId : in.has("parentId") && !in.get("parentId").isJsonNull() ? in.get("parentId").getAsLong() : 0;
        if (parent != 0) post(parent);
        if (!in.has("content")) throw new StubServer.Fail(400, "content required");
        long id = store.nextId();
        JsonObject p = in.deepCopy();
        p.addProperty("id", id);
        p.addProperty("userId", user);
        p.addProperty("parentId", parent);
        p.addProperty("type", parent == 0 ? "POST" : "REPLY");
        if (!p.has("visibility")) p.addProperty("visibility", "PUBLIC");
        for (String f : new String[]{"allowReplies", "allowVotes"}) if (!p.has(f)) p.addProperty(f, true);
        if (!p.has("anonymous")) p.addProperty("anonymous", false);
        p.addProperty("score", 0);
        p.addProperty("deleted", false);
        p.addProperty("reviewStatus", "approved");
        p.addProperty("createdAt", now());
        p.addProperty("creationDate", str(p, "createdAt"));
        p.addProperty("updatedAt", str(p, "createdAt"));
        p.addProperty("tenant", r.header("tenant"));
        if (!p.has("link") || p.get("link").isJsonNull()) p.add("link", obj("id", ""));
        p.add("voters", new JsonObject());
        p.add("favoriteBy", new JsonArray());
        store.put("posts", String.valueOf(id), p);
        JsonObject out = view(p);
        if ("true".equals(r.q("outputPostsMarkup"))) out.add("postsMarkup", markup(linkPath(p)));
        return out;
    }

    private JsonObject update(StubServer.Req r, long id) {
        JsonObject p = post(id);
        if (!r.user().equals(str(p, "userId"))) throw new StubServer.Fail(403, "not your post");
        JsonObject in = r.json();
        for (String f : new String[]{"title", "content", "visibility", "groupId", "anonymous", "link"}) {
            if (in.has(f)) p.add(f, in.get(f));
        }
        p.addProperty("updatedAt", now());
        return view(p);
    }

    private JsonObject delete(StubServer.Req r, long id) {
        JsonObject p = post(id);
        if (!r.user().equals(str(p, "userId"))) throw new StubServer.Fail(403, "not your post");
        p.addProperty("deleted", true);
        return markup(linkPath(p));
    }

    /** The link tree of a post as a path, e.g. "book/chapter/page". */
    private static String linkPath(JsonObject p) {
        StringBuilder path = new StringBuilder();
        JsonElement l = p.get("link");
        while (l != null && l.isJsonObject()) {
            String id = str(l.getAsJsonObject(), "id");
            if (id != null && !id.isEmpty()) path.append(path.length() == 0 ? "" : "/").append(id);
            l = l.getAsJsonObject().get("subLink");
        }
        return path.toString();
    }

    /** How many live top-level posts hang under a link path. */
    private JsonObject markup(String path) {
        return obj("count", store.list("posts", p -> !p.get("deleted").getAsBoolean() && p.get("parentId").getAsLong() == 0
                && linkPath(p).startsWith(path)).size(), "link", obj("id", path));
    }

    /** One page of posts; the cursor is the offset of the next page. A batch sends its filter in each input. */
    private JsonObject page(StubServer.Req r, Predicate<JsonObject> filter, String sort, int cursor, int size, String sentFilter) {
        String user = r.user();
        String f = String.valueOf(sentFilter != null ? sentFilter : r.q("filter")).toUpperCase();
        Comparator<JsonObject> order = switch (String.valueOf(sort)) {
            case "old", "OLD" -> Comparator.comparingLong(p -> p.get("id").getAsLong());
            case "rank", "RANK" -> Comparator.comparingInt((JsonObject p) -> -p.get("score").getAsInt());
            case "linkOrder", "BOOK_ORDER" -> Comparator.comparing(SocialService::linkPath);
            default -> Comparator.comparingLong((JsonObject p) -> -p.get("id").getAsLong());
        };
        List<JsonObject> all = store.list("posts", p -> !p.get("deleted").getAsBoolean() && filter.test(p)
                && (!f.contains("MINE") && !f.contains("MY") || user.equals(str(p, "userId")))
                && (!f.contains("FAV") || p.getAsJsonArray("favoriteBy").toString().contains("\"" + user + "\"")))
                .stream().sorted(order).toList();
        JsonArray posts = new JsonArray();
        all.stream().skip(cursor).limit(size).forEach(p -> posts.add(view(p)));
        JsonObject o = new JsonObject();
        o.add("posts", posts);
        o.add("replies", posts);
        o.addProperty("totalCount", all.size());
        if (cursor + size < all.size()) {
            o.addProperty("nextPageCursor", cursor + size);
            o.addProperty("cursorNextPage", cursor + size);
        }
        return o;
    }

    private JsonObject listV2(StubServer.Req r, JsonObject in) {
        List<String> ids = in != null ? strings(in.get("ids")) : r.qs("ids");
        String linkPath = in != null ? str(in, "linkPath") : path(r.q("linkPath"));
        boolean exact = "true".equals(in != null ? str(in, "exactLinkPath") : r.q("exactLinkPath"));
        String parentText = in != null ? str(in, "parentId") : r.q("parentId");
        long parent = parentText == null ? 0 : Long.parseLong(parentText);
        int cursor = in != null ? (in.has("cursor") && !in.get("cursor").isJsonNull() ? in.get("cursor").getAsInt() : 0) : r.qInt("cursor", 0);
        int size = in != null ? Math.max(1, in.has("pageSize") ? in.get("pageSize").getAsInt() : 10) : r.qInt("pageSize", 10);
        return page(r, p -> (ids.isEmpty() || ids.contains(str(p, "id")))
                        && (!ids.isEmpty() || p.get("parentId").getAsLong() == parent)
                        && (linkPath == null || (exact ? linkPath(p).equals(linkPath) : linkPath(p).startsWith(linkPath))),
                in != null ? str(in, "sort") : r.q("sort"), cursor, size, in != null ? str(in, "filter") : null);
    }

    private static List<String> strings(JsonElement e) {
        if (e == null || !e.isJsonArray()) return List.of();
        return e.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList();
    }

    private JsonObject vote(StubServer.Req r, long postId, long voteId) {
        if (voteId < -1 || voteId > 1) throw new StubServer.Fail(400, "vote must be 1, 0 or -1");
        JsonObject p = post(postId);
        p.getAsJsonObject("voters").addProperty(r.user(), voteId);
        int score = p.getAsJsonObject("voters").entrySet().stream().mapToInt(e -> e.getValue().getAsInt()).sum();
        p.addProperty("score", score);
        return obj("score", score, "votes", view(p).get("votes"));
    }

    private Object report(StubServer.Req r, long id) {
        post(id);
        JsonObject rep = r.json();
        rep.addProperty("postId", id);
        rep.addProperty("by", r.user());
        store.put("reports", "r-" + store.nextId(), rep);
        return null;
    }

    private static long id(StubServer.Req r, String var) {
        try {
            return Long.parseLong(r.var(var));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, var + " must be a number");
        }
    }

    void register() {
        // PostsApiV2, RepliesApiV2
        s.route("GET", "/v2/posts", r -> listV2(r, null));
        s.route("POST", "/v2/posts/batch", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement in : r.jsonElement().getAsJsonArray()) out.add(listV2(r, in.getAsJsonObject()));
            return out;
        });
        s.route("GET", "/v2/posts/{postId}", r -> view(post(id(r, "postId"))));
        s.route("POST", "/v2/posts", r -> add(r, 0));
        s.route("PATCH", "/v2/posts/{postId}", r -> update(r, id(r, "postId")));
        s.route("DELETE", "/v2/posts/{postId}", r -> delete(r, id(r, "postId")));
        // PostsApiV1, RepliesApiV1
        s.route("POST", "/v1/posts/batch", r -> {
            JsonArray out = new JsonArray();
            for (String id : strings(r.json().get("postIds"))) {
                JsonObject p = store.get("posts", id);
                if (p != null && !p.get("deleted").getAsBoolean()) out.add(view(p));
            }
            return out;
        });
        s.route("GET", "/v1/posts/links/markups/{linkTree+}", r -> {
            return arr(List.of(markup(r.var("linkTree"))));
        });
        s.route("GET", "/v1/posts/links/{linkTree+}", r -> page(r, p -> p.get("parentId").getAsLong() == 0
                && linkPath(p).startsWith(path(r.var("linkTree"))), r.q("sort"), r.qInt("cursor", 0), 20, null));
        s.route("GET", "/v1/posts/{postId}", r -> {
            JsonObject o = view(post(id(r, "postId")));
            if ("true".equals(r.q("replies"))) {
                long id = id(r, "postId");
                o.add("replies", page(r, p -> p.get("parentId").getAsLong() == id, "old", 0, 50, null).get("posts"));
            }
            return o;
        });
        s.route("POST", "/v1/posts", r -> add(r, 0));
        s.route("PUT", "/v1/posts/{postId}", r -> update(r, id(r, "postId")));
        s.route("DELETE", "/v1/posts/{postId}", r -> delete(r, id(r, "postId")));
        s.route("GET", "/v1/posts/{postId}/replies", r -> {
            long id = id(r, "postId");
            post(id);
            return page(r, p -> p.get("parentId").getAsLong() == id, "old", r.qInt("cursor", 0), 20, null);
        });
        s.route("GET", "/v1/posts/{postId}/replies/{replyId}", r -> view(post(id(r, "replyId"))));
        s.route("POST", "/v1/posts/{postId}/replies", r -> add(r, id(r, "postId")));
        s.route("PUT", "/v1/posts/{postId}/replies/{replyId}", r -> update(r, id(r, "replyId")));
        s.route("DELETE", "/v1/posts/{postId}/replies/{replyId}", r -> delete(r, id(r, "replyId")));
        // VotesApi, FavoritesApi, ReportApi
        s.route("PUT", "/v1/posts/{postId}/votes/{voteId}", r -> vote(r, id(r, "postId"), id(r, "voteId")));
        s.route("PUT", "/v1/posts/{postId}/replies/{replyId}/votes/{voteId}", r -> vote(r, id(r, "replyId"), id(r, "voteId")));
        s.route("PUT", "/v1/posts/{postId}/favorite", r -> {
            JsonArray by = post(id(r, "postId")).getAsJsonArray("favoriteBy");
            JsonObject me = obj("id", r.user());
            if (!by.contains(me)) by.add(me);
            return null;
        });
        s.route("DELETE", "/v1/posts/{postId}/favorite", r -> {
            post(id(r, "postId")).getAsJsonArray("favoriteBy").remove(obj("id", r.user()));
            return null;
        });
        s.route("POST", "/v1/posts/{postId}/report", r -> report(r, id(r, "postId")));
        s.route("POST", "/v1/posts/{postId}/replies/{replyId}/report", r -> report(r, id(r, "replyId")));
        // UsersApi
        s.route("GET", "/v1/users/{userId}", r -> author(r.var("userId")));
        s.route("PATCH", "/v1/users/{userId}", r -> {
            if (!r.user().equals(r.var("userId"))) throw new StubServer.Fail(403, "not your profile");
            JsonObject u = store.get("socialUsers", r.var("userId"));
            if (u == null) u = store.put("socialUsers", r.var("userId"), new JsonObject());
            for (var e : r.json().entrySet()) u.add(e.getKey(), e.getValue());
            u.addProperty("updatedAt", now());
            return author(r.var("userId"));
        });
        // GroupsApi
        s.route("GET", "/v1/groups/users/{userId}", r -> store.list("groups", g -> !g.get("deleted").getAsBoolean()
                && (r.var("userId").equals(str(g, "ownerId")) || g.getAsJsonArray("users").toString().contains("\"" + r.var("userId") + "\""))));
        s.route("POST", "/v1/groups", r -> {
            JsonObject g = r.json();
            if (str(g, "name") == null) throw new StubServer.Fail(400, "name required");
            long id = store.nextId();
            g.addProperty("id", id);
            g.addProperty("ownerId", r.user());
            g.addProperty("deleted", false);
            g.addProperty("creationDate", now());
            if (!g.has("users")) g.add("users", new JsonArray());
            return store.put("groups", String.valueOf(id), g);
        });
        s.route("PATCH", "/v1/groups/{groupId}", r -> store.merge("groups", r.var("groupId"), r.json()));
        s.route("DELETE", "/v1/groups/{groupId}", r -> {
            JsonObject g = store.need("groups", r.var("groupId"));
            if (!r.user().equals(str(g, "ownerId"))) throw new StubServer.Fail(403, "not your group");
            g.addProperty("deleted", true);
            return null;
        });
        // TenantsApi, UploadApi
        s.route("GET", "/_internal/tenants", r -> store.list("tenants"));
        s.route("POST", "/_internal/tenants", r -> {
            JsonObject t = r.json();
            long id = store.nextId();
            t.addProperty("id", id);
            t.addProperty("creationDate", now());
            return store.put("tenants", String.valueOf(id), t);
        });
        s.route("POST", "/v1/uploads/{filename}", r -> {
            String name = store.nextId() + "-" + r.var("filename");
            store.put("uploads", name, obj("type", String.valueOf(r.header("Content-Type")),
                    "data", java.util.Base64.getEncoder().encodeToString(r.body)));
            return obj("file", s.baseUrl() + "v1/uploads/" + name);
        });
        s.route("GET", "/v1/uploads/{name}", r -> {
            JsonObject f = store.need("uploads", r.var("name"));
            return new StubServer.Resp(200, java.util.Base64.getDecoder().decode(str(f, "data")), str(f, "type"));
        });
    }
}
