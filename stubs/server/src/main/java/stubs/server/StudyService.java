/*
 * Part of the stand-in servers (StubServer): the study service (StudyPrepInterface, under
 * /aggregation/): decks and flashcards that users make, favourites, and the learning analytics
 * (activities, deck progress, recommendations) computed from the activities posted. The key-term
 * study guide (StudyGuideApi) uses the same analytics.
 */
package stubs.server;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;
import static stubs.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudyService {
    private static final String P = "/aggregation/api/";
    private final StubServer s;
    private final Store store;

    StudyService(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    private JsonObject saveDeck(JsonObject deck, String user) {
        String id = "d-" + store.nextId();
        deck.addProperty("id", id);
        if (!deck.has("userId")) deck.addProperty("userId", user);
        deck.addProperty("createdAt", Instant.now().toString());
        deck.addProperty("updatedAt", Instant.now().toString());
        deck.addProperty("noOfCards", 0);
        if (!deck.has("deckType")) deck.addProperty("deckType", "USER");
        return store.put("decks", id, deck);
    }

    private List<JsonObject> cards(String deckId) {
        return store.list("questions", q -> deckId.equals(str(q, "deckId")) && !q.get("archived").getAsBoolean());
    }

    private JsonObject saveQuestion(String deckId, JsonObject q, String id) {
        store.need("decks", deckId);
        q.addProperty("deckId", deckId);
        q.addProperty("id", id);
        if (!q.has("favourite")) q.addProperty("favourite", false);
        q.addProperty("archived", false);
        q.addProperty("updatedAt", Instant.now().toString());
        if (!q.has("createdAt")) q.addProperty("createdAt", Instant.now().toString());
        if (q.has("answers")) {
            for (JsonElement a : q.getAsJsonArray("answers")) {
                if (!a.getAsJsonObject().has("id")) a.getAsJsonObject().addProperty("id", store.nextId());
            }
        }
        store.put("questions", id, q);
        store.need("decks", deckId).addProperty("noOfCards", cards(deckId).size());
        return q;
    }

    private static JsonObject flashCards(String deckId, List<JsonObject> questions) {
        return obj("deckId", deckId, "questions", arr(questions));
    }

    // ---- learning analytics, shared with the key-term study guide

    /** The last score of each card a person played in a deck. */
    private static Map<String, Integer> lastScores(StubServer s, String deck, String person) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (JsonObject a : s.store.list("activities", a -> deck.equals(str(a, "deck"))
                && (person == null || person.equals(str(a, "person"))))) {
            out.put(str(a, "cardId"), a.get("score").getAsInt());
        }
        return out;
    }

    static JsonObject submitActivities(StubServer s, JsonObject body, String user) {
        String deck = str(body, "deck");
        if (deck == null) throw new StubServer.Fail(400, "deck required");
        String person = str(body, "person") != null ? str(body, "person") : user;
        int count = 0;
        for (JsonElement e : body.getAsJsonArray("activities")) {
            JsonObject act = e.getAsJsonObject();
            JsonArray events = act.getAsJsonArray("events");
            int score = events == null || events.isEmpty() ? 0
                    : events.get(events.size() - 1).getAsJsonObject().get("score").getAsInt();
            s.store.put("activities", "a-" + s.store.nextId(), obj("deck", deck, "person", person,
                    "cardId", str(act, "cardId"), "score", score, "time", str(act, "endTime")));
            count++;
        }
        JsonObject rec = recommend(s, deck, person);
        return obj("mastery", rec.get("mastery"), "message", count + " activities recorded", "recommendation", rec);
    }

    /** Cards not yet answered right come first; mastery is the share of played cards answered right. */
    static JsonObject recommend(StubServer s, String deck, String person) {
        if (deck == null) throw new StubServer.Fail(400, "deck required");
        Map<String, Integer> scores = lastScores(s, deck, person);
        List<String> all = new java.util.ArrayList<>(s.store.list("questions", q -> deck.equals(str(q, "deckId")))
                .stream().map(q -> str(q, "id")).toList());
        scores.keySet().stream().filter(c -> !all.contains(c)).forEach(all::add);
        JsonArray cards = new JsonArray();
        JsonArray session = new JsonArray();
        all.stream().sorted((a, b) -> Integer.compare(scores.getOrDefault(a, -1) > 0 ? 1 : 0, scores.getOrDefault(b, -1) > 0 ? 1 : 0))
                .forEach(id -> {
                    boolean known = scores.getOrDefault(id, 0) > 0;
                    cards.add(obj("cardId", id, "cardType", "FLASHCARD", "group", known ? "mastered" : "learning",
                            "cardTypes", new JsonArray(), "preferences", new JsonArray()));
                    if (!known) session.add(id);
                });
        long right = scores.values().stream().filter(v -> v > 0).count();
        return obj("deck", deck, "mastery", scores.isEmpty() ? 0f : 100f * right / scores.size(),
                "session", obj("sessionId", "ses-" + s.store.nextId(), "sessionSize", session.size(), "cards", session),
                "groups", arr(List.of(obj("groupId", "learning", "groupType", "LEARNING"), obj("groupId", "mastered", "groupType", "MASTERED"))),
                "cards", cards);
    }

    static JsonObject deckActivity(StubServer s, String deck, String person) {
        Map<String, Integer> scores = lastScores(s, deck, person);
        List<JsonObject> qs = s.store.list("questions", q -> deck.equals(str(q, "deckId")) && !q.get("archived").getAsBoolean());
        int total = Math.max(qs.size(), scores.size());
        int right = (int) scores.values().stream().filter(v -> v > 0).count();
        return obj("deckId", deck, "seenCards", scores.size(), "unseenCards", total - scores.size(), "learnedCards", right,
                "correctCards", right, "favoriteCards", qs.stream().filter(q -> q.get("favourite").getAsBoolean()).count(),
                "totalCards", total, "recentActivity", obj("correctCards", right, "totalCards", scores.size()));
    }

    static JsonObject deckActivities(StubServer s, JsonObject body) {
        JsonArray list = new JsonArray();
        if (body.has("deckIds")) {
            for (JsonElement d : body.getAsJsonArray("deckIds")) list.add(deckActivity(s, d.getAsString(), str(body, "studentId")));
        }
        return obj("deckActivity", list);
    }

    void register() {
        s.route("POST", P + "v2/decks/multiple", r -> {
            JsonArray saved = new JsonArray();
            for (JsonElement d : r.json().getAsJsonArray("decks")) saved.add(saveDeck(d.getAsJsonObject(), r.user()));
            return obj("status", "success", "decks", saved);
        });
        s.route("POST", P + "v2/questions/multiple", r -> {
            JsonObject body = r.json();
            String deckId = str(body, "deckId");
            if (deckId == null) throw new StubServer.Fail(400, "deckId required");
            JsonArray out = new JsonArray();
            for (JsonElement q : body.getAsJsonArray("questions")) out.add(saveQuestion(deckId, q.getAsJsonObject(), "q-" + store.nextId()));
            body.add("questions", out);
            return body;
        });
        s.route("PUT", P + "v2/questions/{qId}", r -> {
            JsonObject old = store.need("questions", r.var("qId"));
            JsonObject body = r.json();
            JsonObject q = body.getAsJsonArray("questions").get(0).getAsJsonObject();
            q.addProperty("createdAt", str(old, "createdAt"));
            return flashCards(str(old, "deckId"), List.of(saveQuestion(str(old, "deckId"), q, r.var("qId"))));
        });
        s.route("POST", P + "favourite", r -> {
            JsonObject body = r.json();
            for (JsonElement f : body.getAsJsonArray("favourites")) {
                JsonObject fav = f.getAsJsonObject();
                JsonObject q = store.need("questions", str(fav, "questionId"));
                q.addProperty("favourite", fav.get("favourite").getAsBoolean());
                fav.addProperty("updatedAt", Instant.now().toString());
            }
            return body;
        });
        s.route("PATCH", P + "v2/decks/{deckId}", r -> {
            JsonObject changes = r.json();
            changes.remove("id");
            changes.addProperty("updatedAt", Instant.now().toString());
            return store.merge("decks", r.var("deckId"), changes);
        });
        s.route("DELETE", P + "v2/questions/{qId}", r -> {
            JsonObject q = store.need("questions", r.var("qId"));
            q.addProperty("archived", true);
            store.need("decks", str(q, "deckId")).addProperty("noOfCards", cards(str(q, "deckId")).size());
            return true;
        });
        s.route("DELETE", P + "v2/decks/{deckId}", r -> {
            store.need("decks", r.var("deckId")).addProperty("archived", true);
            cards(r.var("deckId")).forEach(q -> q.addProperty("archived", true));
            return true;
        });
        s.route("GET", P + "v2/questions", r -> flashCards(r.q("deckId"), cards(String.valueOf(r.q("deckId")))));
        s.route("GET", P + "v2/questions/{qId}", r -> store.need("questions", r.var("qId")));
        s.route("GET", P + "v2/decks/users/{userId}", r -> {
            String user = r.var("userId");
            List<String> ids = r.qs("bookOrProductIds");
            JsonArray out = new JsonArray();
            for (JsonObject d : store.list("decks", d -> user.equals(str(d, "userId"))
                    && !(d.has("archived") && d.get("archived").getAsBoolean())
                    && (r.q("deckType") == null || r.q("deckType").equalsIgnoreCase(str(d, "deckType")))
                    && (ids.isEmpty() || ids.contains(str(d, "bookOrProductId")) || ids.contains(str(d, "bookId"))
                    || ids.contains(str(d, "productId"))))) {
                JsonObject copy = d.deepCopy();
                if (!"false".equals(r.q("includeProgress"))) copy.add("deckActivity", deckActivity(s, str(d, "id"), user));
                out.add(copy);
            }
            return out;
        });
        s.route("POST", P + "learninganalytics/activities", r -> submitActivities(s, r.json(), r.user()));
        s.route("POST", P + "learninganalytics/deck-activities", r -> deckActivities(s, r.json()));
        s.route("POST", P + "learninganalytics/recommendations", r -> {
            JsonObject body = r.json();
            return recommend(s, str(body, "deck"), str(body, "person"));
        });
    }
}
