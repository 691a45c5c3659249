/*
 * Part of the stand-in servers (StubServer): the assessment platform that endpoints/Environment2
 * points at. Attempts, saved answers, submissions, tries, learning aids and scores of the sample
 * assessment in stubdata/assessments.json (the ACS / CITE paths and answer analytics); the TDX
 * activity engine, LAS/PAF status, the quiz service and media share (comments, documents, media,
 * submissions, upload URLs, the SolbeVo quiz), kept as posted. YouTube, Kaltura and AWS upload get
 * plain stand-ins. Code questions are stored but no code is run.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class AssessmentServices {
    private final StubServer s;
    private final Store store;
    private final JsonObject assessments = JsonParser.parseString(Content.text("assessments.json")).getAsJsonObject();

    AssessmentServices(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    // ---- ACS / CITE

    private JsonObject item(String urn) {
        for (var a : assessments.entrySet()) {
            for (JsonElement i : a.getValue().getAsJsonObject().getAsJsonArray("items")) {
                if (urn.equals(Store.str(i.getAsJsonObject(), "urn"))) return i.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(404, "no assessment item " + urn);
    }

    private JsonObject attempt(StubServer.Req r, String attemptId) {
        JsonObject a = store.need("attempts", attemptId);
        if (!r.user().equals(Store.str(a, "userId"))) throw new StubServer.Fail(403, "not your attempt");
        return a;
    }

    /** The state of one item of an attempt: saved answer, tries by part, learning aids used. */
    private JsonObject itemState(String attemptId, String urn) {
        String key = attemptId + "/" + urn;
        JsonObject st = store.get("itemStates", key);
        if (st == null) {
            st = new JsonObject();
            st.addProperty("status", "not_started");
            st.add("tries", new JsonObject());
            st.add("learningAids", new JsonArray());
            store.put("itemStates", key, st);
        }
        return st;
    }

    private static JsonArray tries(JsonObject state, String partId) {
        JsonObject all = state.getAsJsonObject("tries");
        if (!all.has(partId)) all.add(partId, new JsonArray());
        return all.getAsJsonArray(partId);
    }

    private static boolean lastCorrect(JsonArray tries) {
        return !tries.isEmpty() && "correct".equals(Store.str(tries.get(tries.size() - 1).getAsJsonObject(), "correctness"));
    }

    private float points(JsonObject item, JsonObject state) {
        float sum = 0;
        for (JsonElement p : item.getAsJsonArray("parts")) {
            if (lastCorrect(tries(state, Store.str(p.getAsJsonObject(), "id")))) sum += p.getAsJsonObject().get("points").getAsFloat();
        }
        return sum;
    }

    /** An item as AssessmentQuestionsResponse reads it; answers stay hidden. */
    private JsonObject itemView(String attemptId, String urn) {
        JsonObject item = item(urn);
        JsonObject state = itemState(attemptId, urn);
        JsonObject shown = item.deepCopy();
        JsonArray parts = new JsonArray();
        for (JsonElement e : shown.getAsJsonArray("parts")) {
            JsonObject p = e.getAsJsonObject();
            p.remove("answer");
            JsonArray t = tries(state, Store.str(p, "id"));
            p.addProperty("triesUsed", t.size());
            p.addProperty("triesRemaining", p.get("maxTries").getAsInt() - t.size());
            p.addProperty("correctness", t.isEmpty() ? null : Store.str(t.get(t.size() - 1).getAsJsonObject(), "correctness"));
            parts.add(p);
        }
        shown.add("parts", parts);
        shown.addProperty("id", urn);
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", Instant.now().toString());
        o.addProperty("attemptId", attemptId);
        o.addProperty("itemAttemptId", urn);
        o.add("assessmentItem", shown);
        JsonObject st = new JsonObject();
        st.addProperty("status", Store.str(state, "status"));
        st.add("savedResponse", state.get("saved"));
        o.add("state", st);
        o.add("settings", new JsonObject());
        o.add("learningAids", state.get("learningAids"));
        o.addProperty("pointsEarned", points(item, state));
        return o;
    }

    /** The strings of an answer: those of the content item for the part, else of the whole answer. */
    private static List<String> answers(JsonArray contentItems, String partId) {
        List<String> all = new ArrayList<>();
        List<String> forPart = new ArrayList<>();
        if (contentItems != null) {
            for (JsonElement c : contentItems) {
                List<String> values = new ArrayList<>();
                strings(c, values);
                all.addAll(values);
                if (c.isJsonObject() && partId.equals(Store.str(c.getAsJsonObject(), "id"))) forPart.addAll(values);
            }
        }
        return forPart.isEmpty() ? all : forPart;
    }

    private static void strings(JsonElement e, List<String> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonPrimitive()) out.add(e.getAsString().trim().toLowerCase(Locale.ROOT));
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> strings(x, out));
        else e.getAsJsonObject().entrySet().forEach(x -> strings(x.getValue(), out));
    }

    private JsonObject submitItem(StubServer.Req r) {
        String attemptId = r.var("attempt_id");
        JsonObject a = attempt(r, attemptId);
        if ("submitted".equals(Store.str(a, "status"))) throw new StubServer.Fail(409, "attempt already submitted");
        String urn = r.var("attempt_item_id");
        JsonObject item = item(urn);
        JsonObject state = itemState(attemptId, urn);
        JsonArray given = r.json().getAsJsonArray("contentItems");
        for (JsonElement e : item.getAsJsonArray("parts")) {
            JsonObject part = e.getAsJsonObject();
            JsonArray t = tries(state, Store.str(part, "id"));
            if (t.size() >= part.get("maxTries").getAsInt() || lastCorrect(t)) continue;
            boolean right = answers(given, Store.str(part, "id")).contains(Store.str(part, "answer").toLowerCase(Locale.ROOT));
            JsonObject attemptTry = new JsonObject();
            attemptTry.addProperty("correctness", right ? "correct" : "incorrect");
            attemptTry.add("response", given);
            attemptTry.addProperty("userId", r.user());
            attemptTry.addProperty("time", Instant.now().toString());
            t.add(attemptTry);
        }
        state.add("saved", given);
        state.addProperty("status", "submitted");
        return itemView(attemptId, urn);
    }

    /** True once the learner may see an answer: the attempt is submitted or the part has no tries left. */
    private boolean answerShown(JsonObject a, JsonObject state, JsonObject part) {
        return "submitted".equals(Store.str(a, "status")) || lastCorrect(tries(state, Store.str(part, "id")))
                || tries(state, Store.str(part, "id")).size() >= part.get("maxTries").getAsInt();
    }

    private JsonObject part(String urn, String partId) {
        for (JsonElement p : item(urn).getAsJsonArray("parts")) {
            if (partId.equals(Store.str(p.getAsJsonObject(), "id"))) return p.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "no part " + partId);
    }

    private JsonObject summary(JsonObject a) {
        String assessmentId = Store.str(a, "assessmentId");
        JsonObject def = assessments.getAsJsonObject(assessmentId);
        JsonObject o = new JsonObject();
        o.addProperty("assessmentName", Store.str(def, "assessmentName"));
        o.addProperty("assessmentType", Store.str(def, "assessmentType"));
        o.addProperty("assessmentStatus", Store.str(a, "status"));
        o.addProperty("attemptId", Store.str(a, "attemptId"));
        o.addProperty("maxAttempts", def.get("maxAttempts").getAsInt());
        o.addProperty("mode", "student");
        float max = 0;
        float earned = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : def.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject state = itemState(Store.str(a, "attemptId"), Store.str(item, "urn"));
            float itemMax = 0;
            for (JsonElement p : item.getAsJsonArray("parts")) itemMax += p.getAsJsonObject().get("points").getAsFloat();
            JsonObject i = new JsonObject();
            i.addProperty("itemId", Store.str(item, "urn"));
            i.addProperty("title", Store.str(item, "title"));
            i.addProperty("status", Store.str(state, "status"));
            i.addProperty("maxPoints", itemMax);
            i.addProperty("pointsEarned", points(item, state));
            items.add(i);
            max += itemMax;
            earned += points(item, state);
        }
        o.addProperty("maxPoints", max);
        o.addProperty("pointsEarned", earned);
        o.add("items", items);
        return o;
    }

    /** The user's open attempt of an assessment, or a new one while attempts are left. */
    private JsonObject openAttempt(StubServer.Req r, String assessmentId) {
        if (!assessments.has(assessmentId)) throw new StubServer.Fail(404, "no assessment " + assessmentId);
        String user = r.user();
        List<JsonObject> mine = store.list("attempts", a -> user.equals(Store.str(a, "userId")) && assessmentId.equals(Store.str(a, "assessmentId")));
        for (JsonObject a : mine) if (!"submitted".equals(Store.str(a, "status"))) return a;
        if (mine.size() >= assessments.getAsJsonObject(assessmentId).get("maxAttempts").getAsInt()) return mine.get(mine.size() - 1);
        JsonObject a = new JsonObject();
        a.addProperty("attemptId", "att-" + store.nextId());
        a.addProperty("assessmentId", assessmentId);
        a.addProperty("userId", user);
        a.addProperty("status", "in_progress");
        return store.put("attempts", Store.str(a, "attemptId"), a);
    }

    private void acs() {
        String item = "/api/attempt/{attempt_id}/item/{attempt_item_id}";
        s.route("POST", "/api/assessment/{assessmentId}", r -> summary(openAttempt(r, r.var("assessmentId"))));
        s.route("GET", item, r -> {
            attempt(r, r.var("attempt_id"));
            return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
        });
        s.route("POST", item + "/attempt", r -> {
            attempt(r, r.var("attempt_id"));
            JsonObject state = itemState(r.var("attempt_id"), r.var("attempt_item_id"));
            if ("not_started".equals(Store.str(state, "status"))) state.addProperty("status", "in_progress");
            return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
        });
        s.route("POST", item + "/save", r -> {
            attempt(r, r.var("attempt_id"));
            JsonObject state = itemState(r.var("attempt_id"), r.var("attempt_item_id"));
            state.add("saved", r.json().get("contentItems"));
            if (!"submitted".equals(Store.str(state, "status"))) state.addProperty("status", "saved");
            return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
        });
        s.route("POST", item + "/submission", r -> submitItem(r));
        s.route("GET", item + "/learningaid/{type}", r -> {
            attempt(r, r.var("attempt_id"));
            JsonObject view = itemView(r.var("attempt_id"), r.var("attempt_item_id"));
            JsonArray aids = new JsonArray();
            for (JsonElement p : item(r.var("attempt_item_id")).getAsJsonArray("parts")) {
                JsonObject aid = new JsonObject();
                aid.addProperty("type", r.var("type"));
                aid.addProperty("partId", Store.str(p.getAsJsonObject(), "id"));
                aid.addProperty("content", "Hint: the answer begins with \"" + Store.str(p.getAsJsonObject(), "answer").charAt(0) + "\".");
                aids.add(aid);
            }
            view.add("learningAids", aids);
            return view;
        });
        for (String action : new String[]{"submission", "close", "skip"}) {
            s.route("POST", item + "/learningaid/{type}/" + action, r -> {
                attempt(r, r.var("attempt_id"));
                JsonObject used = new JsonObject();
                used.addProperty("type", r.var("type"));
                used.addProperty("action", action);
                itemState(r.var("attempt_id"), r.var("attempt_item_id")).getAsJsonArray("learningAids").add(used);
                return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
            });
        }
        s.route("GET", item + "/parts/{part_id}/tries", r -> {
            attempt(r, r.var("attempt_id"));
            JsonArray out = new JsonArray();
            JsonArray t = tries(itemState(r.var("attempt_id"), r.var("attempt_item_id")), r.var("part_id"));
            for (int i = 0; i < t.size(); i++) {
                JsonObject p = new JsonObject();
                p.addProperty("id", r.var("part_id"));
                p.addProperty("correctness", Store.str(t.get(i).getAsJsonObject(), "correctness"));
                p.addProperty("triesUsed", i + 1);
                p.add("contentItems", t.get(i).getAsJsonObject().get("response"));
                out.add(p);
            }
            return out;
        });
        s.route("GET", item + "/parts/{part_id}/correct", r -> {
            JsonObject a = attempt(r, r.var("attempt_id"));
            JsonObject part = part(r.var("attempt_item_id"), r.var("part_id"));
            if (!answerShown(a, itemState(r.var("attempt_id"), r.var("attempt_item_id")), part)) {
                throw new StubServer.Fail(403, "the answer shows once the tries are used or the attempt is submitted");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", r.var("part_id"));
            p.addProperty("correctness", "correct");
            JsonArray content = new JsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("text", Store.str(part, "answer"));
            content.add(c);
            p.add("content", content);
            return p;
        });
        s.route("GET", item + "/contentItem/{question_id}/answer", r -> {
            JsonObject a = attempt(r, r.var("attempt_id"));
            JsonObject part = part(r.var("attempt_item_id"), r.var("question_id"));
            if (!answerShown(a, itemState(r.var("attempt_id"), r.var("attempt_item_id")), part)) throw new StubServer.Fail(403, "answer not yet shown");
            JsonObject o = new JsonObject();
            o.addProperty("id", r.var("question_id"));
            o.addProperty("type", Store.str(part, "type"));
            JsonArray code = new JsonArray();
            code.add(Store.str(part, "answer"));
            o.add("code", code);
            return o;
        });
        for (String[] m : new String[][]{{"POST", "executable"}, {"POST", "run"}, {"PATCH", "run"}}) {
            s.route(m[0], item + "/contentItem/{question_id}/" + m[1], r -> {
                attempt(r, r.var("attempt_id"));
                JsonObject o = r.json();
                o.addProperty("status", "not_run");
                o.addProperty("output", "This stand-in stores code but does not run it.");
                store.put("codeRuns", "c-" + store.nextId(), o);
                return o;
            });
        }
        s.route("GET", item + "/contentItem/{parent}/posts", r -> {
            String key = r.var("attempt_item_id") + "/" + r.var("parent");
            List<JsonObject> posts = store.list("itemPosts", p -> key.equals(Store.str(p, "key")));
            JsonArray page = new JsonArray();
            posts.stream().skip(r.qInt("offset", 0)).limit(r.qInt("limit", 20)).forEach(page::add);
            JsonObject o = new JsonObject();
            o.add("posts", page);
            o.addProperty("total", posts.size());
            return o;
        });
        s.route("POST", item + "/post/{post_id}/comment", r -> {
            attempt(r, r.var("attempt_id"));
            JsonObject c = r.json();
            c.addProperty("id", "cm-" + store.nextId());
            c.addProperty("postId", r.var("post_id"));
            c.addProperty("createdAt", Instant.now().toString());
            store.put("itemComments", Store.str(c, "id"), c);
            return store.list("itemComments", x -> r.var("post_id").equals(Store.str(x, "postId")));
        });
        s.route("POST", "/api/attempt/{attempt_id}/submission", r -> {
            JsonObject a = attempt(r, r.var("attempt_id"));
            a.addProperty("status", "submitted");
            return summary(a);
        });
        s.route("GET", "/content/scapi/{urn}", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("urn", r.var("urn"));
            String user = r.user();
            List<JsonObject> mine = store.list("attempts", a -> user.equals(Store.str(a, "userId"))
                    && r.var("urn").equals(Store.str(a, "assessmentId")));
            o.addProperty("status", mine.isEmpty() ? "not_started" : Store.str(mine.get(mine.size() - 1), "status"));
            o.addProperty("pointsEarned", mine.isEmpty() ? 0 : summary(mine.get(mine.size() - 1)).get("pointsEarned").getAsFloat());
            return o;
        });
        s.route("GET", "/performance/item_analytics/v1/products/GLP/course_sections/{cs}/assessments/{a}/assessment_items/{item}"
                + "/parts/{part}/interactions/{pi}/attempt/{n}/try/{t}/answer_correctness_distribution", r -> {
            int tryNo = Integer.parseInt(r.var("t"));
            int right = 0;
            int wrong = 0;
            for (JsonObject st : store.list("itemStates")) {
                JsonObject all = st.getAsJsonObject("tries");
                if (!all.has(r.var("part")) || all.getAsJsonArray(r.var("part")).size() < tryNo) continue;
                boolean ok = "correct".equals(Store.str(all.getAsJsonArray(r.var("part")).get(tryNo - 1).getAsJsonObject(), "correctness"));
                if (ok) right++; else wrong++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("correct", right);
            o.addProperty("incorrect", wrong);
            o.addProperty("total", right + wrong);
            return o;
        });
    }

    // ---- TDX activity engine, LAS/PAF, quiz

    /** Records a TDX command on its activity and answers with the activity's state. */
    private JsonObject tdx(StubServer.Req r, String command) {
        JsonObject body = r.json();
        String id = Store.str(body, "activityId") != null ? Store.str(body, "activityId")
                : Store.str(body, "sessionId") != null ? Store.str(body, "sessionId") : "act-" + r.user();
        JsonObject act = store.get("tdx", id);
        if (act == null) {
            act = new JsonObject();
            act.addProperty("activityId", id);
            act.addProperty("userId", r.user());
            act.add("commands", new JsonArray());
            act.addProperty("correct", 0);
            store.put("tdx", id, act);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("command", command);
        entry.add("body", body);
        act.getAsJsonArray("commands").add(entry);
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "200");
        o.addProperty("status", command.equals("finish") ? "completed" : "in_progress");
        o.addProperty("activityId", id);
        o.addProperty("command", command);
        o.addProperty("commandCount", act.getAsJsonArray("commands").size());
        if (command.equals("checkAnswer")) {
            List<String> given = new ArrayList<>();
            strings(body, given);
            boolean right = false;
            for (var a : assessments.entrySet()) {
                for (JsonElement i : a.getValue().getAsJsonObject().getAsJsonArray("items")) {
                    for (JsonElement p : i.getAsJsonObject().getAsJsonArray("parts")) {
                        right |= given.contains(Store.str(p.getAsJsonObject(), "answer").toLowerCase(Locale.ROOT));
                    }
                }
            }
            act.addProperty("correct", act.get("correct").getAsInt() + (right ? 1 : 0));
            o.addProperty("correctness", right ? "correct" : "incorrect");
        }
        o.addProperty("correctAnswers", act.get("correct").getAsInt());
        return o;
    }

    private void tdxAndLas() {
        String[][] commands = {{"PUT", "/activity", "load"}, {"POST", "/assignment/command/loadquestion", "loadquestion"},
                {"POST", "/assignment/command/noderesult", "noderesult"}, {"POST", "/activity/command/noderesultrequest", "noderesultrequest"},
                {"POST", "/activity/command/checkAnswer", "checkAnswer"}, {"POST", "/activity/command/sampleproblemclosed", "sampleproblemclosed"},
                {"POST", "/activity/command/guidedsolutionclosed", "guidedsolutionclosed"}, {"POST", "/activity/command/learningaid", "learningaid"},
                {"POST", "/activity/command/close", "close"}, {"POST", "/assignment/command/saveforlater", "saveforlater"},
                {"POST", "/assignment/command/finish", "finish"}, {"POST", "/activity/command/continue", "continue"},
                {"POST", "/activity/command/similarexercise", "similarexercise"}, {"POST", "/assignment/launch", "launch"},
                {"PUT", "/SequenceNode", "sequenceNode"}, {"POST", "/activity/command/interactionAnimatePlot", "interactionAnimatePlot"}};
        for (String[] c : commands) s.route(c[0], c[1], r -> tdx(r, c[2]));
        s.route("GET", "/las-paf/sd/paf-service/lti/sequencenode", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", "seq-" + store.nextId());
            o.addProperty("sessionId", "act-" + r.user());
            o.addProperty("type", "sequenceNode");
            o.addProperty("itemId", r.q("itemId"));
            return o;
        });
        s.route("GET", "/las-lti/source/{sourceId}/course/{courseId}/assignment/{assessmentId}/student/{studentId}/user/{userId}/viewassignment",
                r -> {
                    JsonObject o = new JsonObject();
                    r.vars.forEach(o::addProperty);
                    JsonObject act = store.get("tdx", "act-" + r.user());
                    o.addProperty("status", act == null ? "not_started" : "in_progress");
                    o.addProperty("launchUrl", s.baseUrl() + "assignment/launch");
                    return o;
                });
        s.route("GET", "/las-paf/sd/paf-service/itemstatus", r -> {
            JsonObject act = store.get("tdx", "act-" + r.user());
            JsonObject o = new JsonObject();
            o.addProperty("itemId", r.q("itemId"));
            o.addProperty("status", act == null ? "not_started" : "in_progress");
            return o;
        });
        s.route("GET", "/las-asm/api/gbs/assessments/score", r -> {
            String user = r.user();
            String id = r.q("assessmentId");
            List<JsonObject> mine = store.list("attempts", a -> user.equals(Store.str(a, "userId"))
                    && (id == null || id.equals(Store.str(a, "assessmentId"))));
            JsonObject o = new JsonObject();
            o.addProperty("assessmentId", id);
            o.addProperty("status", mine.isEmpty() ? "not_started" : Store.str(mine.get(mine.size() - 1), "status"));
            o.addProperty("score", mine.isEmpty() ? 0 : summary(mine.get(mine.size() - 1)).get("pointsEarned").getAsFloat());
            return o;
        });
        // QuizApiService
        String activity = "/courses/{courseId}/assignments/{assessmentId}/activities/{activityId}";
        s.route("GET", activity, r -> {
            JsonObject o = new JsonObject();
            r.vars.forEach(o::addProperty);
            String key = r.path;
            JsonArray subs = new JsonArray();
            store.list("quizSubmissions", x -> key.equals(Store.str(x, "activity")) && r.user().equals(Store.str(x, "userId"))).forEach(subs::add);
            o.add("submissions", subs);
            return o;
        });
        s.route("POST", activity + "/submissions", r -> kept(r, "quizSubmissions", r.path.replaceAll("/submissions/?$", "")));
        s.route("GET", activity + "/topic/{topicId}/posts", r -> store.list("quizComments", x -> r.var("topicId").equals(Store.str(x, "topicId"))));
        s.route("POST", activity + "/topic/{topicId}/posts/{postId}/comments", r -> {
            JsonObject c = kept(r, "quizComments", r.path);
            c.addProperty("topicId", r.var("topicId"));
            return c;
        });
    }

    /** Keeps a posted body with an id, its owner, time and the request's path variables. */
    private JsonObject kept(StubServer.Req r, String coll, String activity) {
        JsonElement body = r.jsonElement();
        JsonObject o = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String id = String.valueOf(store.nextId());
        o.addProperty("id", id);
        o.addProperty("userId", r.user());
        o.addProperty("activity", activity);
        o.addProperty("createdAt", Instant.now().toString());
        r.vars.forEach(o::addProperty);
        return store.put(coll, id, o);
    }

    // ---- media share

    /** A REST collection: LIST and CREATE at listPath; GET, PUT (merge) and DELETE at listPath/{id}. */
    private void collection(String coll, String listPath, String itemVar, String... methods) {
        List<String> ms = List.of(methods);
        if (ms.contains("LIST")) s.route("GET", listPath, r -> store.list(coll, x -> r.path.startsWith(Store.str(x, "scope"))));
        if (ms.contains("CREATE")) {
            s.route("POST", listPath, r -> {
                JsonObject o = kept(r, coll, listPath);
                o.addProperty("scope", r.path.replaceAll("/$", ""));
                return o;
            });
        }
        for (String m : new String[]{"GET", "PUT", "DELETE"}) {
            if (!ms.contains(m)) continue;
            s.route(m, listPath + "/{" + itemVar + "}", r -> {
                JsonObject o = store.need(coll, r.var(itemVar));
                if (!m.equals("GET") && !r.user().equals(Store.str(o, "userId"))) throw new StubServer.Fail(403, "not yours");
                if (m.equals("DELETE")) return store.remove(coll, r.var(itemVar));
                if (m.equals("PUT")) {
                    JsonObject changes = r.json();
                    changes.addProperty("updatedAt", Instant.now().toString());
                    store.merge(coll, r.var(itemVar), changes);
                }
                return o;
            });
        }
    }

    private void mediaShare() {
        collection("msComments", "/mobile/sections/{courseId}/comments", "commentId", "LIST", "CREATE", "PUT", "DELETE");
        collection("msDocs", "/mobile/sections/{sectionId}/docs", "documentId", "CREATE", "DELETE");
        collection("msDocs", "/document/sections/{sectionId}/docs", "documentId", "GET", "PUT");
        collection("msMedia", "/media/sections/{sectionId}/medias", "mediaId", "CREATE", "PUT");
        collection("msMedia", "/mobile/sections/{sectionId}/medias", "mediaId", "GET", "DELETE");
        collection("msSubmissions", "/mobile/sections/{sectionId}/submissions", "submissionId", "CREATE", "PUT");
        collection("msMedia", "/media", "mediaId", "CREATE");
        s.route("GET", "/mobile/sections/{courseId}/assignments/{assessmentId}/submissions", r ->
                store.list("msSubmissions", x -> r.var("assessmentId").equals(Store.str(x, "assignmentId"))
                        && r.user().equals(Store.str(x, "userId"))));
        s.route("GET", "/mobile/sections/{courseId}/assignments/{assessmentId}", r -> {
            List<JsonObject> subs = store.list("msSubmissions", x -> r.var("assessmentId").equals(Store.str(x, "assignmentId"))
                    && r.user().equals(Store.str(x, "userId")));
            JsonObject o = new JsonObject();
            o.addProperty("assignmentId", r.var("assessmentId"));
            o.addProperty("submitted", !subs.isEmpty());
            o.addProperty("submissionCount", subs.size());
            return o;
        });
        s.route("GET", "/mobile/signedurl", r -> {
            String id = "up-" + store.nextId();
            JsonObject o = new JsonObject();
            o.addProperty("key", id);
            o.addProperty("url", s.baseUrl() + "uploads/" + id);
            return o;
        });
        s.route("PUT", "/uploads/{id}", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("size", r.body.length);
            f.addProperty("data", java.util.Base64.getEncoder().encodeToString(r.body));
            store.put("msUploads", r.var("id"), f);
            return null;
        });
        s.route("GET", "/uploads/{id}", r -> java.util.Base64.getDecoder().decode(Store.str(store.need("msUploads", r.var("id")), "data")));
        s.route("GET", "/sections/{sectionId}/settings", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("sectionId", r.var("sectionId"));
            o.addProperty("uploadProvider", "aws");
            o.addProperty("maxFileSizeMb", 100);
            return o;
        });
        s.route("POST", "/sections/{sectionId}/media/generate-token", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("token", "upload-" + store.nextId() + "-" + r.user());
            return o;
        });
        s.route("GET", "/mobile/kaltura/configs", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("partnerId", "0");
            o.addProperty("serviceUrl", s.baseUrl());
            return o;
        });
        // SolbeVo video quiz: the sample assessment's parts as questions
        String quiz = "/mobile/sections/{sectionId}/solbevo/{assignmentId}";
        s.route("GET", quiz + "/quizdetails", r -> {
            JsonArray questions = new JsonArray();
            for (var a : assessments.entrySet()) {
                for (JsonElement i : a.getValue().getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject q = i.getAsJsonObject().getAsJsonArray("parts").get(0).getAsJsonObject().deepCopy();
                    q.remove("answer");
                    q.addProperty("questionId", Store.str(i.getAsJsonObject(), "urn"));
                    questions.add(q);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("assignmentId", r.var("assignmentId"));
            o.add("questions", questions);
            return o;
        });
        s.route("PUT", quiz + "/answers", r -> {
            JsonObject in = r.json();
            JsonObject part = item(String.valueOf(Store.str(in, "questionId"))).getAsJsonArray("parts").get(0).getAsJsonObject();
            String key = r.user() + "/" + r.var("assignmentId") + "/" + Store.str(in, "questionId");
            JsonObject prev = store.get("solbevo", key);
            int attempts = prev == null ? 1 : prev.get("attempts").getAsInt() + 1;
            boolean right = Store.str(part, "answer").equalsIgnoreCase(String.valueOf(Store.str(in, "answer")).trim());
            in.addProperty("assignmentId", r.var("assignmentId"));
            in.addProperty("userId", r.user());
            in.addProperty("attempts", attempts);
            in.addProperty("message", right ? "correct" : "incorrect");
            if (right || attempts >= part.get("maxTries").getAsInt()) in.addProperty("correctAnswerId", Store.str(part, "answer"));
            return store.put("solbevo", key, in);
        });
        s.route("PUT", quiz + "/submit", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("assignmentId", r.var("assignmentId"));
            o.addProperty("status", "submitted");
            o.addProperty("answered", store.list("solbevo", x -> r.var("assignmentId").equals(Store.str(x, "assignmentId"))
                    && r.user().equals(Store.str(x, "userId"))).size());
            return store.put("solbevoSubmitted", r.user() + "/" + r.var("assignmentId"), o);
        });
        s.route("PUT", quiz + "/playbacktime", r -> {
            store.put("solbevoPlayback", r.user() + "/" + r.var("assignmentId"), r.json());
            return null;
        });
        // YouTube, Kaltura: plain stand-ins
        s.route("GET", "/videos", r -> {
            JsonArray items = new JsonArray();
            for (String id : r.qs("id")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", "Video " + id);
                item.add("snippet", snippet);
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            return o;
        });
        s.route("POST", "/index.php", r -> {
            String service = String.valueOf(r.q("service") != null ? r.q("service") : Store.str(r.json(), "service"));
            JsonObject o = new JsonObject();
            o.addProperty("id", "k-" + store.nextId());
            o.addProperty("objectType", service);
            if (service.equals("session")) return new StubServer.Resp(200, "\"ks-" + store.nextId() + "\"", "application/json");
            store.put("kaltura", Store.str(o, "id"), o);
            return o;
        });
    }

    void register() {
        acs();
        tdxAndLas();
        mediaShare();
    }
}
