/*
 * Part of the stand-in servers (StubServer): the in-memory store behind them. Named collections of
 * JSON objects, kept in the order they were added, that live as long as the server.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

final class Store {
    private final Map<String, Map<String, JsonObject>> collections = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    long nextId() {
        return ids.incrementAndGet();
    }

    private Map<String, JsonObject> coll(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    synchronized JsonObject put(String collection, String id, JsonObject item) {
        coll(collection).put(id, item);
        return item;
    }

    synchronized JsonObject get(String collection, String id) {
        return coll(collection).get(id);
    }

    synchronized JsonObject remove(String collection, String id) {
        return coll(collection).remove(id);
    }

    synchronized List<JsonObject> list(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(collection).values()) if (filter.test(o)) out.add(o);
        return out;
    }

    synchronized List<JsonObject> list(String collection) {
        return new ArrayList<>(coll(collection).values());
    }

    /** The item, or 404 when there is none. */
    JsonObject need(String collection, String id) {
        JsonObject o = get(collection, id);
        if (o == null) throw new StubServer.Fail(404, "no " + collection + " " + id);
        return o;
    }

    /** Copies the given fields over the stored item (a PATCH or PUT). */
    synchronized JsonObject merge(String collection, String id, JsonObject changes) {
        JsonObject o = need(collection, id);
        changes.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static final Gson GSON = new Gson();

    /** An object of the given names and values, e.g. obj("id", 1, "name", "x"). */
    static JsonObject obj(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) o.add((String) namesAndValues[i], tree(namesAndValues[i + 1]));
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(tree(i)));
        return a;
    }

    static JsonElement tree(Object value) {
        return value instanceof JsonElement e ? e : GSON.toJsonTree(value);
    }

    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
