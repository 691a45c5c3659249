/*
 * Part of the stand-in servers (StubServer): the assessment platform that endpoints/Environment2
 * points at. Attempts, saved answers, submissions, tries, learning aids and scores of the sample
 * assessment in stubdata/assessments.json (the ACS / CITE paths and answer analytics); the TDX
 * activity engine, LAS/PAF status, the quiz service and media share (comments, documents, media,
 * submissions, upload URLs, the SolbeVo quiz), kept as posted. YouTube, Kaltura and AWS upload get
 * plain stand-ins. Code questions are stored but no code is run.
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
import java.util.ArrayList;
import java.util.Base64;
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

    private List<JsonObject> items() {
        return items(a -> true);
    }

    private List<JsonObject> items(java.util.function.Predicate<JsonObject> of) {
        List<JsonObject> out = new ArrayList<>();
        assessments.entrySet().stream().filter(a -> of.test(a.getValue().getAsJsonObject()))
                .forEach(a -> a.getValue().getAsJsonObject().getAsJsonArray("items").forEach(i -> out.add(i.getAsJsonObject())));
        return out;
    }

    private JsonObject item(String urn) {
        return items().stream().filter(i -> urn.equals(str(i, "urn"))).findFirst()
                .orElseThrow(() -> new StubServer.Fail(404, "no assessment item " + urn));
    }

    private JsonObject part(String urn, String partId) {
        for (JsonElement p : item(urn).getAsJsonArray("parts")) {
            if (partId.equals(str(p.getAsJsonObject(), "id"))) return p.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "no part " + partId);
    }

    private JsonObject attempt(StubServer.Req r) {
        JsonObject a = store.need("attempts", r.var("attempt_id"));
        if (!r.user().equals(str(a, "userId"))) throw new StubServer.Fail(403, "not your attempt");
        return a;
    }

    /** The state of one item of an attempt: status, saved answer, tries by part, learning aids used. */
    private JsonObject itemState(String attemptId, String urn) {
        JsonObject st = store.get("itemStates", attemptId + "/" + urn);
        return st != null ? st : store.put("itemStates", attemptId + "/" + urn,
                obj("status", "not_started", "tries", new JsonObject(), "learningAids", new JsonArray()));
    }

    private static JsonArray tries(JsonObject state, String partId) {
        JsonObject all = state.getAsJsonObject("tries");
        if (!all.has(partId)) all.add(partId, new JsonArray());
        return all.getAsJsonArray(partId);
    }

    private static boolean lastCorrect(JsonArray tries) {
        return !tries.isEmpty() && "correct".equals(str(tries.get(tries.size() - 1).getAsJsonObject(), "correctness"));
    }

    private static float points(JsonObject item, JsonObject state, boolean earned) {
        float sum = 0;
        for (JsonElement p : item.getAsJsonArray("parts")) {
            if (!earned || lastCorrect(tries(state, str(p.getAsJsonObject(), "id")))) sum += p.getAsJsonObject().get("points").getAsFloat();
        }
        return sum;
    }

    /** Text as the item's content lists hold it. */
    private static JsonObject inline(JsonObject... contents) {
        return obj("inlineContents", arr(List.of(contents)));
    }

    /**
     * An item as the app reads it: a title of inline contents, and a step a part, whose interface holds the part's
     * prompt as text and its interaction (a multiple choice of its options, else a text entry) under the part's id;
     * answers stay hidden. Body steps are the form that the app reads before and after it clears its content type.
     */
    private JsonObject itemView(String attemptId, String urn) {
        JsonObject item = item(urn);
        JsonObject state = itemState(attemptId, urn);
        JsonObject shown = obj("id", urn, "title", inline(obj("type", "text", "text", str(item, "title"))));
        JsonArray steps = new JsonArray();
        JsonArray parts = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("parts")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject interaction = obj("type", p.has("options") ? "multipleChoiceInteraction" : "textEntryInteraction",
                    "id", str(p, "id"), "labelType", "alpha");
            if (p.has("options")) {
                JsonArray choices = new JsonArray();
                p.getAsJsonArray("options").forEach(o -> choices.add(obj("id", o.getAsString(),
                        "contentList", arr(List.of(inline(obj("type", "text", "text", o.getAsString())))))));
                interaction.add("choices", choices);
            }
            JsonArray t = tries(state, str(p, "id"));
            steps.add(obj("id", str(p, "id"), "interface", obj("contentList", arr(List.of(inline(obj("type", "text", "text", str(p, "prompt")), interaction)))),
                    "triesUsed", t.size(), "triesRemaining", p.get("maxTries").getAsInt() - t.size(),
                    "correctness", t.isEmpty() ? null : str(t.get(t.size() - 1).getAsJsonObject(), "correctness")));
            JsonArray contentItems = new JsonArray();
            if (!t.isEmpty()) contentItems.add(obj("id", str(p, "id"), "correctness", str(t.get(t.size() - 1).getAsJsonObject(), "correctness")));
            parts.add(obj("id", str(p, "id"), "triesUsed", t.size(), "triesRemaining", p.get("maxTries").getAsInt() - t.size(),
                    "maxTries", p.get("maxTries").getAsInt(), "contentItems", contentItems));
        }
        shown.add("body", obj("steps", steps));
        return obj("timestamp", Instant.now().toString(), "attemptId", attemptId, "itemAttemptId", urn,
                "assessmentItem", shown, "state", obj("status", str(state, "status"), "savedResponse", state.get("saved"), "parts", parts),
                "settings", new JsonObject(), "learningAids", arr(List.of(obj("type", "guidedsolution", "title", str(item, "title")))),
                "pointsEarned", points(item, state, true));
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
                if (c.isJsonObject() && partId.equals(str(c.getAsJsonObject(), "id"))) forPart.addAll(values);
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

    /**
     * Marks each part that has tries left right or wrong against the answer key. An entry to a writing question
     * is kept as its activity's submissions are, a post of the activity's discussion topic.
     */
    private JsonObject submitItem(StubServer.Req r) {
        JsonObject writing = writing(r);
        if (writing != null) {
            JsonObject given = r.json().getAsJsonArray("contentItems").get(0).getAsJsonObject();
            String id = String.valueOf(store.nextId());
            store.put("quizSubmissions", id, obj("id", id, "userId", r.user(), "createdAt", Instant.now().toString(), "assessmentId", r.var("attempt_id"),
                    "activityId", r.var("attempt_item_id"), "topicId", topic(r.var("attempt_item_id")),
                    "body", obj("studentSubmission", obj("entry", str(given, "userResponse")))));
            return writingItem(r, writing);
        }
        if ("submitted".equals(str(attempt(r), "status"))) throw new StubServer.Fail(409, "attempt already submitted");
        String urn = r.var("attempt_item_id");
        JsonObject state = itemState(r.var("attempt_id"), urn);
        JsonArray given = r.json().getAsJsonArray("contentItems");
        for (JsonElement e : item(urn).getAsJsonArray("parts")) {
            JsonObject part = e.getAsJsonObject();
            JsonArray t = tries(state, str(part, "id"));
            if (t.size() >= part.get("maxTries").getAsInt() || lastCorrect(t)) continue;
            boolean right = answers(given, str(part, "id")).contains(str(part, "answer").toLowerCase(Locale.ROOT));
            t.add(obj("correctness", right ? "correct" : "incorrect", "response", given, "time", Instant.now().toString()));
        }
        state.add("saved", given);
        state.addProperty("status", "submitted");
        // A try's answer carries the item's state and only the content the try opens, which the app adds to the
        // question's cards: the item shows all its parts at once, so the answer opens none.
        JsonObject view = itemView(r.var("attempt_id"), urn);
        view.add("assessmentItem", obj("id", urn));
        return view;
    }

    /** The answer key of a part, once the attempt is submitted or the part has no tries left. */
    private String shownAnswer(StubServer.Req r, String partId) {
        JsonObject a = attempt(r);
        JsonObject part = part(r.var("attempt_item_id"), partId);
        JsonArray t = tries(itemState(r.var("attempt_id"), r.var("attempt_item_id")), partId);
        if (!"submitted".equals(str(a, "status")) && !lastCorrect(t) && t.size() < part.get("maxTries").getAsInt()) {
            throw new StubServer.Fail(403, "the answer shows once the tries are used or the attempt is submitted");
        }
        return str(part, "answer");
    }

    private JsonObject summary(JsonObject a) {
        JsonObject def = assessments.getAsJsonObject(str(a, "assessmentId"));
        float max = 0;
        float earned = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : def.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject state = itemState(str(a, "attemptId"), str(item, "urn"));
            items.add(obj("itemId", str(item, "urn"), "title", str(item, "title"), "status", str(state, "status"),
                    "maxPoints", points(item, state, false), "pointsEarned", points(item, state, true)));
            max += points(item, state, false);
            earned += points(item, state, true);
        }
        return obj("assessmentName", str(def, "assessmentName"), "assessmentType", str(def, "assessmentType"),
                "assessmentStatus", str(a, "status"), "attemptId", str(a, "attemptId"), "mode", "student",
                "maxAttempts", def.get("maxAttempts"), "maxPoints", max, "pointsEarned", earned, "items", items,
                "settings", def.get("settings"));
    }

    private List<JsonObject> attemptsOf(String user, String assessmentId) {
        return store.list("attempts", a -> user.equals(str(a, "userId")) && (assessmentId == null || assessmentId.equals(str(a, "assessmentId"))));
    }

    /** The user's open attempt of an assessment, or a new one while attempts are left. */
    private JsonObject openAttempt(StubServer.Req r, String assessmentId) {
        if (!assessments.has(assessmentId)) throw new StubServer.Fail(404, "no assessment " + assessmentId);
        List<JsonObject> mine = attemptsOf(r.user(), assessmentId);
        for (JsonObject a : mine) if (!"submitted".equals(str(a, "status"))) return a;
        if (mine.size() >= assessments.getAsJsonObject(assessmentId).get("maxAttempts").getAsInt()) return mine.get(mine.size() - 1);
        String id = "att-" + store.nextId();
        return store.put("attempts", id, obj("attemptId", id, "assessmentId", assessmentId, "userId", r.user(), "status", "in_progress"));
    }

    private JsonObject latest(String user, String assessmentId) {
        List<JsonObject> mine = attemptsOf(user, assessmentId);
        JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        return obj("assessmentId", assessmentId, "status", last == null ? "not_started" : str(last, "status"),
                "pointsEarned", last == null ? 0 : summary(last).get("pointsEarned"));
    }

    private void acs() {
        String item = "/api/attempt/{attempt_id}/item/{attempt_item_id}";
        s.route("POST", "/api/assessment/{assessmentId}", r -> summary(openAttempt(r, r.var("assessmentId"))));
        s.route("GET", item, r -> {
            JsonObject writing = writing(r);
            if (writing != null) return writingItem(r, writing);
            attempt(r);
            return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
        });
        s.route("POST", item + "/attempt", r -> {
            attempt(r);
            JsonObject state = itemState(r.var("attempt_id"), r.var("attempt_item_id"));
            if ("not_started".equals(str(state, "status"))) state.addProperty("status", "in_progress");
            return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
        });
        s.route("POST", item + "/save", r -> {
            attempt(r);
            JsonObject state = itemState(r.var("attempt_id"), r.var("attempt_item_id"));
            state.add("saved", r.json().get("contentItems"));
            if (!"submitted".equals(str(state, "status"))) state.addProperty("status", "saved");
            return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
        });
        s.route("POST", item + "/submission", this::submitItem);
        s.route("GET", item + "/learningaid/{type}", r -> {
            attempt(r);
            // The aid as a learning aid's item is read (a plain title, body parts of contents): each part's prompt and a hint.
            JsonObject view = itemView(r.var("attempt_id"), r.var("attempt_item_id"));
            JsonObject def = item(r.var("attempt_item_id"));
            JsonArray parts = new JsonArray();
            for (JsonElement e : def.getAsJsonArray("parts")) {
                JsonObject p = e.getAsJsonObject();
                parts.add(obj("id", str(p, "id"), "content", arr(List.of(obj("type", "text", "text", str(p, "prompt"))))));
                parts.add(obj("id", str(p, "id") + "-" + r.var("type"), "content", arr(List.of(obj("type", "text",
                        "text", "Hint: the answer begins with \"" + str(p, "answer").charAt(0) + "\".")))));
            }
            view.add("assessmentItem", obj("id", str(def, "urn"), "title", str(def, "title"), "body", obj("parts", parts)));
            return view;
        });
        for (String action : new String[]{"submission", "close", "skip"}) {
            s.route("POST", item + "/learningaid/{type}/" + action, r -> {
                attempt(r);
                itemState(r.var("attempt_id"), r.var("attempt_item_id")).getAsJsonArray("learningAids")
                        .add(obj("type", r.var("type"), "action", action));
                return itemView(r.var("attempt_id"), r.var("attempt_item_id"));
            });
        }
        s.route("GET", item + "/parts/{part_id}/tries", r -> {
            attempt(r);
            JsonArray out = new JsonArray();
            JsonArray t = tries(itemState(r.var("attempt_id"), r.var("attempt_item_id")), r.var("part_id"));
            for (int i = 0; i < t.size(); i++) {
                JsonObject one = t.get(i).getAsJsonObject();
                out.add(obj("id", r.var("part_id"), "correctness", str(one, "correctness"), "triesUsed", i + 1,
                        "contentItems", one.get("response")));
            }
            return out;
        });
        s.route("GET", item + "/parts/{part_id}/correct", r -> obj("id", r.var("part_id"), "correctness", "correct",
                "content", arr(List.of(obj("text", shownAnswer(r, r.var("part_id")))))));
        s.route("GET", item + "/contentItem/{question_id}/answer", r -> obj("id", r.var("question_id"), "type", "code",
                "code", arr(List.of(shownAnswer(r, r.var("question_id"))))));
        for (String[] m : new String[][]{{"POST", "executable"}, {"POST", "run"}, {"PATCH", "run"}}) {
            s.route(m[0], item + "/contentItem/{question_id}/" + m[1], r -> {
                attempt(r);
                JsonObject o = r.json();
                o.addProperty("status", "not_run");
                o.addProperty("output", "This stand-in stores code but does not run it.");
                return store.put("codeRuns", "c-" + store.nextId(), o);
            });
        }
        s.route("GET", item + "/contentItem/{parent}/posts", r -> {
            List<JsonObject> posts = store.list("itemComments", c -> r.var("parent").equals(str(c, "postId")));
            return obj("posts", arr(posts.stream().skip(r.qInt("offset", 0)).limit(r.qInt("limit", 20)).toList()), "total", posts.size());
        });
        s.route("POST", item + "/post/{post_id}/comment", r -> {
            if (writing(r) != null) {
                // a reply to an entry of a writing question is kept as a reply posted to its activity's topic
                JsonObject reply = kept(r, "quizComments");
                reply.addProperty("topicId", topic(r.var("attempt_item_id")));
                reply.addProperty("postId", r.var("post_id"));
                reply.addProperty("content", str(reply, "message"));
                return store.list("quizComments", x -> r.var("post_id").equals(str(x, "postId")));
            }
            attempt(r);
            JsonObject c = r.json();
            c.addProperty("id", "cm-" + store.nextId());
            c.addProperty("postId", r.var("post_id"));
            c.addProperty("createdAt", Instant.now().toString());
            store.put("itemComments", str(c, "id"), c);
            return store.list("itemComments", x -> r.var("post_id").equals(str(x, "postId")));
        });
        s.route("POST", "/api/attempt/{attempt_id}/submission", r -> {
            JsonObject a = attempt(r);
            a.addProperty("status", "submitted");
            return summary(a);
        });
        s.route("GET", "/content/scapi/{urn}", r -> latest(r.user(), r.var("urn")));
        s.route("GET", "/performance/item_analytics/v1/products/GLP/course_sections/{cs}/assessments/{a}/assessment_items/{item}"
                + "/parts/{part}/interactions/{pi}/attempt/{n}/try/{t}/answer_correctness_distribution", r -> {
            int tryNo = Integer.parseInt(r.var("t"));
            int right = 0;
            int wrong = 0;
            for (JsonObject st : store.list("itemStates")) {
                JsonArray t = tries(st, r.var("part"));
                if (t.size() < tryNo) continue;
                if ("correct".equals(str(t.get(tryNo - 1).getAsJsonObject(), "correctness"))) right++;
                else wrong++;
            }
            return obj("correct", right, "incorrect", wrong, "total", right + wrong);
        });
    }

    // ---- TDX activity engine, LAS/PAF, quiz

    /** Records a TDX command on the user's activity and answers with the activity's state. */
    private JsonObject tdx(StubServer.Req r, String command) {
        JsonObject body = r.json();
        String id = str(body, "activityId") != null ? str(body, "activityId") : "act-" + r.user();
        JsonObject act = store.get("tdx", id);
        if (act == null) act = store.put("tdx", id, obj("activityId", id, "commands", new JsonArray(), "correct", 0));
        act.getAsJsonArray("commands").add(obj("command", command, "body", body));
        JsonObject o = obj("statusCode", "200", "status", command.equals("finish") ? "completed" : "in_progress",
                "activityId", id, "command", command, "commandCount", act.getAsJsonArray("commands").size());
        if (command.equals("checkAnswer")) {
            // each input names its part: a picked choice (selectedIndex into the part's options) or the text typed
            // the engine's feedback: its title and text, each checked part answered, and a similar exercise offered
            boolean right = false;
            JsonArray actions = new JsonArray();
            JsonArray inputs = body.has("inputs") ? body.getAsJsonArray("inputs") : new JsonArray();
            for (JsonElement e : inputs) {
                JsonObject in = e.getAsJsonObject();
                JsonObject data = in.has("inputData") ? in.getAsJsonObject("inputData") : new JsonObject();
                JsonObject part = part(String.valueOf(str(body, "state")), String.valueOf(str(in, "id")));
                String given = data.has("selectedIndex") && part.has("options")
                        ? part.getAsJsonArray("options").get(data.get("selectedIndex").getAsInt()).getAsString() : str(data, "userResponse");
                right = str(part, "answer").equalsIgnoreCase(String.valueOf(given).trim());
                actions.add(obj("action", "feedback", "title", right ? "Correct" : "Incorrect", "displayItems", arr(List.of(obj("type", "text",
                        "config", obj("val", "You answered " + given + "; the answer is " + str(part, "answer") + "."))))));
                actions.add(obj("action", "updatecontrol", "clientId", str(in, "id"), "commands", arr(List.of(obj("command", "answered")))));
            }
            actions.add(obj("action", "controlpanel", "tdxState", "completed", "buttons", arr(List.of(obj("command", "similarexercise")))));
            act.addProperty("correct", act.get("correct").getAsInt() + (right ? 1 : 0));
            o.addProperty("correctness", right ? "correct" : "incorrect");
            o.add("actions", actions);
        }
        o.add("correctAnswers", act.get("correct"));
        String uri = str(body, "activityUri");
        if (command.equals("load") && uri != null) {
            String urn = uri.substring(uri.lastIndexOf('/') + 1);
            o.add("actions", tdxQuestion(item(urn)));
            o.addProperty("state", urn);
        } else if (command.equals("similarexercise")) {
            // the item has no variants: its question again, unanswered
            o.add("actions", tdxQuestion(item(str(body, "state"))));
            o.add("state", body.get("state"));
        } else if (command.equals("learningaid")) {
            // the aid opened (arguments.data: guidedsolution or example) as its own question: each part's prompt and a hint
            String type = body.has("arguments") ? str(body.getAsJsonObject("arguments"), "data") : null;
            JsonArray steps = arr(List.of(obj("action", "controlpanel", "tdxState", "inprogress")));
            for (JsonElement e : item(str(body, "state")).getAsJsonArray("parts")) {
                JsonObject p = e.getAsJsonObject();
                steps.add(obj("action", "problemstatement", "displayItems", arr(List.of(obj("type", "text", "config", obj("val", str(p, "prompt")))))));
                steps.add(obj("action", "problemstatement", "displayItems", arr(List.of(obj("type", "text",
                        "config", obj("val", "Hint: the answer begins with \"" + str(p, "answer").charAt(0) + "\"."))))));
            }
            o.add("actions", arr(List.of(obj("action", "open" + ("example".equals(type) ? "sampleproblem" : type), "actions", steps))));
            o.add("state", body.get("state"));
        } else {
            o.add("state", body.get("state"));
        }
        return o;
    }

    /**
     * An assessment item as a TDX activity shows it: its title as the layout's, each part's prompt as a problem
     * statement, its input (a choice of its options, else a text entry) under the part's id, and the control
     * panel with the activity's state and its check-answer button, and the learning aid it offers (a guided solution).
     * The item's urn is the activity's state.
     */
    private static JsonArray tdxQuestion(JsonObject item) {
        JsonArray actions = new JsonArray();
        actions.add(obj("action", "layout", "title", str(item, "title")));
        actions.add(obj("action", "controlpanel", "tdxState", "inprogress", "buttons", arr(List.of(obj("command", "checkAnswer")))));
        actions.add(obj("action", "setavailablelearningaids", "learningAids", arr(List.of(obj("data", "guidedsolution", "type", "guidedsolution")))));
        for (JsonElement e : item.getAsJsonArray("parts")) {
            JsonObject p = e.getAsJsonObject();
            actions.add(obj("action", "problemstatement", "displayItems",
                    arr(List.of(obj("type", "text", "config", obj("val", str(p, "prompt")))))));
            JsonObject input = obj("id", str(p, "id"), "maxChoices", 1);
            if (p.has("options")) {
                JsonArray choices = new JsonArray();
                p.getAsJsonArray("options").forEach(o -> choices.add(obj("id", o.getAsString(),
                        "displayItems", arr(List.of(obj("type", "text", "config", obj("val", o.getAsString())))))));
                input.add("choices", choices);
            }
            actions.add(obj("action", "display", "displayItems",
                    arr(List.of(obj("type", p.has("options") ? "choiceInteraction" : "textEntryInteraction", "config", input)))));
        }
        return actions;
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
        s.route("GET", "/las-paf/sd/paf-service/lti/sequencenode", r ->
                obj("id", "seq-" + store.nextId(), "sessionId", "act-" + r.user(), "type", "sequenceNode", "itemId", r.q("itemId")));
        s.route("GET", "/las-lti/source/{sourceId}/course/{courseId}/assignment/{assessmentId}/student/{studentId}/user/{userId}/viewassignment",
                r -> {
                    JsonObject o = obj("status", store.get("tdx", "act-" + r.user()) == null ? "not_started" : "in_progress",
                            "launchUrl", s.baseUrl() + "assignment/launch");
                    r.vars.forEach(o::addProperty);
                    return o;
                });
        s.route("GET", "/las-paf/sd/paf-service/itemstatus", r -> obj("itemId", r.q("itemId"),
                "status", store.get("tdx", "act-" + r.user()) == null ? "not_started" : "in_progress"));
        s.route("GET", "/las-asm/api/gbs/assessments/score", r -> latest(r.user(), r.q("assessmentId")));
        // QuizApiService
        String activity = "/courses/{courseId}/assignments/{assessmentId}/activities/{activityId}";
        // the activity: the sample writing assessment's prompt as its item, and its status from the user's submissions
        s.route("GET", activity, r -> {
            JsonObject o = obj("submissions", arr(submissions(r)), "nodeId", r.var("activityId"), "status", writingStatus(r));
            r.vars.forEach(o::addProperty);
            JsonObject known = assessments.getAsJsonObject(r.var("assessmentId"));
            if (known != null && known.has("prompt")) {
                o.addProperty("title", str(known, "assessmentName"));
                o.add("item", obj("extendedTextInteraction", obj("minChars", known.get("minChars"),
                        "prompt", obj("content", obj("data", arr(List.of(obj("type", "string", "value", str(known, "prompt")))))))));
            }
            return o;
        });
        // a submission opens (or adds to) the activity's discussion topic, as a post of its own
        s.route("POST", activity + "/submissions", r -> {
            JsonObject o = kept(r, "quizSubmissions");
            o.addProperty("topicId", topic(r.var("activityId")));
            return obj("status", writingStatus(r));
        });
        // a topic's posts: the entries submitted to it and the posts known through their replies, each with the
        // replies posted to it (their text as the message, their writer as the author); a post that the stand-in
        // knows only through its replies is dated and signed as its first reply
        s.route("GET", activity + "/topic/{topicId}/posts", r -> obj("data", arr(posts(r.var("topicId")))));
        s.route("POST", activity + "/topic/{topicId}/posts/{postId}/comments", r -> kept(r, "quizComments"));
    }

    /** The discussion topic that a writing activity's entries are posted to. */
    private static String topic(String activityId) {
        return "topic-" + activityId;
    }

    private List<JsonObject> posts(String topicId) {
        java.util.Map<String, JsonObject> posts = new java.util.LinkedHashMap<>();
        for (JsonObject e : store.list("quizSubmissions", x -> topicId.equals(str(x, "topicId")))) {
            posts.put(str(e, "id"), obj("id", str(e, "id"), "topicId", topicId, "message", entry(e), "comments", new JsonArray(),
                    "author", author(str(e, "userId")), "createdAt", Instant.parse(str(e, "createdAt")).toEpochMilli()));
        }
        for (JsonObject c : store.list("quizComments", x -> topicId.equals(str(x, "topicId")))) {
            JsonObject post = posts.computeIfAbsent(str(c, "postId"), id -> obj("id", id, "topicId", topicId,
                    "comments", new JsonArray(), "author", author(str(c, "userId")), "createdAt", Instant.parse(str(c, "createdAt")).toEpochMilli()));
            post.getAsJsonArray("comments").add(obj("id", str(c, "id"), "topicId", topicId, "message", str(c, "content"),
                    "author", author(str(c, "userId")), "createdAt", Instant.parse(str(c, "createdAt")).toEpochMilli()));
        }
        return new ArrayList<>(posts.values());
    }

    private List<JsonObject> submissions(StubServer.Req r) {
        return store.list("quizSubmissions", x -> r.var("activityId").equals(str(x, "activityId")) && r.user().equals(str(x, "userId")));
    }

    private static String entry(JsonObject submission) {
        JsonObject body = submission.getAsJsonObject("body");
        return body == null ? null : str(body.getAsJsonObject("studentSubmission"), "entry");
    }

    /** The writing assessment (one with a prompt) that an item route's attempt id names, else null. */
    private JsonObject writing(StubServer.Req r) {
        JsonObject writing = assessments.getAsJsonObject(r.var("attempt_id"));
        return writing != null && writing.has("prompt") ? writing : null;
    }

    /**
     * A writing assessment's activity as an embedded question reads it (by assessment and activity id): a step
     * whose shared-writing interaction holds the prompt and minimum length, followed by the posts of the
     * activity's discussion topic, and the user's state of it (its part naming the topic and holding the last entry).
     */
    private JsonObject writingItem(StubServer.Req r, JsonObject writing) {
        List<JsonObject> mine = store.list("quizSubmissions", x -> r.var("attempt_item_id").equals(str(x, "activityId")) && r.user().equals(str(x, "userId")));
        String topicId = topic(r.var("attempt_item_id"));
        String type = writing.has("interaction") ? str(writing, "interaction") : "sharedWritingInteraction";
        JsonObject interaction = obj("type", type, "id", r.var("attempt_item_id"), "minCharacters", writing.get("minChars"),
                "prompt", obj("contentList", arr(List.of(inline(obj("type", "text", "text", str(writing, "prompt")))))));
        List<JsonObject> contents = new ArrayList<>(List.of(interaction));
        for (JsonObject p : posts(topicId)) contents.add(obj("type", "discussionpost", "postId", str(p, "id"), "message", str(p, "message"),
                "author", p.get("author"), "comments", p.get("comments"), "createdAt", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZone(java.time.ZoneOffset.UTC).format(Instant.ofEpochMilli(p.get("createdAt").getAsLong()))));
        JsonObject shown = obj("id", r.var("attempt_item_id"), "title", inline(obj("type", "text", "text", str(writing, "assessmentName"))),
                "body", obj("steps", arr(List.of(obj("id", r.var("attempt_item_id"), "interface", obj("contentList",
                        arr(List.of(inline(contents.toArray(new JsonObject[0]))))))))));
        return obj("attemptId", r.var("attempt_id"), "itemAttemptId", r.var("attempt_item_id"), "assessmentItem", shown,
                "state", obj("status", mine.isEmpty() ? "notstarted" : "completed", "currentPart", r.var("attempt_item_id"), "parts", arr(List.of(obj("id", r.var("attempt_item_id"),
                        "contentItems", arr(List.of(obj("id", r.var("attempt_item_id"), "topicId", topicId, "type", type,
                                "userResponse", mine.isEmpty() ? null : entry(mine.get(mine.size() - 1))))))))), "settings", new JsonObject());
    }

    /** A writing activity's status for the user: not started, else completed with the last submission. */
    private JsonObject writingStatus(StubServer.Req r) {
        List<JsonObject> mine = submissions(r);
        if (mine.isEmpty()) return obj("state", "not-started");
        JsonObject last = mine.get(mine.size() - 1);
        return obj("state", "completed", "lastSubmission", obj("attemptNumber", mine.size(), "entry", entry(last),
                "postId", str(last, "id"), "topicId", str(last, "topicId"), "timestamp", Instant.parse(str(last, "createdAt")).toEpochMilli()));
    }

    /** A user as discussions name their writers: id and first and last name. */
    private JsonObject author(String userId) {
        JsonObject user = store.get("users", userId);
        return obj("id", userId, "firstName", user == null ? userId : str(user, "firstName"), "lastName", user == null ? "" : str(user, "lastName"));
    }

    /** Keeps a posted body with an id, its owner, the time and the request's path variables. */
    private JsonObject kept(StubServer.Req r, String coll) {
        JsonElement body = r.jsonElement();
        JsonObject o = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String id = String.valueOf(store.nextId());
        o.addProperty("id", id);
        o.addProperty("userId", r.user());
        o.addProperty("createdAt", Instant.now().toString());
        r.vars.forEach(o::addProperty);
        return store.put(coll, id, o);
    }

    // ---- media share

    /** A REST collection: LIST and CREATE at listPath; GET, PUT (merge) and DELETE at listPath/{id}. */
    private void collection(String coll, String listPath, String itemVar, String... methods) {
        List<String> ms = List.of(methods);
        if (ms.contains("LIST")) s.route("GET", listPath, r -> store.list(coll, x -> r.path.startsWith(str(x, "scope"))));
        if (ms.contains("CREATE")) {
            s.route("POST", listPath, r -> {
                JsonObject o = kept(r, coll);
                o.addProperty(itemVar, str(o, "id"));
                o.addProperty("scope", r.path.replaceAll("/$", ""));
                return o;
            });
        }
        for (String m : new String[]{"GET", "PUT", "DELETE"}) {
            if (!ms.contains(m)) continue;
            s.route(m, listPath + "/{" + itemVar + "}", r -> {
                JsonObject o = store.need(coll, r.var(itemVar));
                if (!m.equals("GET") && !r.user().equals(str(o, "userId"))) throw new StubServer.Fail(403, "not yours");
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

    private static final java.time.format.DateTimeFormatter COMMENT_TIME =
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(java.time.ZoneOffset.UTC);

    private void mediaShare() {
        collection("msComments", "/mobile/sections/{courseId}/comments", "commentId", "CREATE", "PUT", "DELETE");
        // a media's comments, each with its writer's name and the time it was last written
        s.route("GET", "/mobile/sections/{courseId}/comments", r -> store.list("msComments", x -> r.var("courseId").equals(str(x, "courseId"))
                && String.valueOf(r.q("commentableId")).equals(str(x, "commentableId"))).stream().map(x -> {
            JsonObject o = x.deepCopy();
            JsonObject writer = author(str(x, "userId"));
            o.addProperty("firstName", str(writer, "firstName"));
            o.addProperty("lastName", str(writer, "lastName"));
            o.addProperty("updatedAt", COMMENT_TIME.format(Instant.parse(str(x, x.has("updatedAt") ? "updatedAt" : "createdAt"))));
            return o;
        }).toList());
        collection("msDocs", "/mobile/sections/{sectionId}/docs", "documentId", "CREATE", "DELETE");
        collection("msDocs", "/document/sections/{sectionId}/docs", "documentId", "GET", "PUT");
        collection("msMedia", "/media/sections/{sectionId}/medias", "mediaId", "CREATE", "PUT");
        collection("msMedia", "/mobile/sections/{sectionId}/medias", "mediaId", "GET", "DELETE");
        collection("msSubmissions", "/mobile/sections/{sectionId}/submissions", "submissionId", "CREATE", "PUT");
        collection("msMedia", "/media", "mediaId", "CREATE");
        // each submission with its writer's name and its entries: the media it names and the documents posted to it
        s.route("GET", "/mobile/sections/{courseId}/assignments/{assessmentId}/submissions", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : store.list("msSubmissions", x -> r.var("assessmentId").equals(str(x, "assignmentId")) && r.user().equals(str(x, "userId")))) {
                JsonObject o = x.deepCopy();
                JsonObject writer = author(str(x, "userId"));
                o.addProperty("studentId", str(x, "userId"));
                o.addProperty("firstName", str(writer, "firstName"));
                o.addProperty("lastName", str(writer, "lastName"));
                JsonArray entries = new JsonArray();
                for (JsonElement id : x.has("mediaId") ? x.getAsJsonArray("mediaId") : new JsonArray()) {
                    JsonObject m = store.get("msMedia", id.getAsString());
                    if (m != null) entries.add(obj("mediaId", id.getAsString(), "mediaType", str(m, "mediaType"), "mediaOrigin", str(m, "mediaOrigin"),
                            "title", str(m, "mediaTitle"), "description", str(m, "mediaDescription"), "transcodeRefId", str(m, "transcodeRefId")));
                }
                for (JsonObject d : store.list("msDocs", d -> str(x, "submissionId").equals(str(d, "contextId")))) {
                    entries.add(obj("mediaId", str(d, "documentId"), "mediaType", str(d, "docType"), "contentType", str(d, "contentType"),
                            "title", str(d, "title"), "description", str(d, "description"), "dataUrl", str(d, "url"), "downloadUrl", str(d, "url")));
                }
                o.add("mediaEntries", entries);
                out.add(o);
            }
            return out;
        });
        s.route("GET", "/mobile/sections/{courseId}/assignments/{assessmentId}", r -> {
            int n = store.list("msSubmissions", x -> r.var("assessmentId").equals(str(x, "assignmentId")) && r.user().equals(str(x, "userId"))).size();
            // titled as the sample assessment of that id names it (else by its id), with its video when it has one
            // and the uploads it allows
            JsonObject known = assessments.getAsJsonObject(r.var("assessmentId"));
            JsonObject o = obj("assignmentId", r.var("assessmentId"), "submitted", n > 0, "submissionCount", n,
                    "title", known != null ? str(known, "assessmentName") : r.var("assessmentId"),
                    "assignmentStatus", n > 0 ? "submitted" : "not_started");
            o.add("mediaEntries", new JsonArray());
            if (known != null && known.has("submissionOption")) o.add("submissionOption", known.get("submissionOption"));
            if (known != null && known.has("video")) {
                JsonObject video = known.getAsJsonObject("video").deepCopy();
                video.addProperty("mobileStreamingUrl", s.baseUrl() + str(video, "path"));
                o.getAsJsonArray("mediaEntries").add(video);
            }
            return o;
        });
        // Unlike an S3 presigned URL, which carries signature and expiry query parameters and is
        // refused with 403 once it has expired or been altered, the URL given here is a plain path
        // on this server, and the PUT below stores any body sent to it without checking a
        // signature.
        s.route("GET", "/mobile/signedurl", r -> {
            String id = "up-" + store.nextId();
            return obj("fileName", id, "signedUrl", s.baseUrl() + "uploads/" + id);
        });
        s.route("PUT", "/uploads/{id}", r -> {
            store.put("uploads", r.var("id"), obj("data", Base64.getEncoder().encodeToString(r.body)));
            return new StubServer.Resp(200, null, null);   // a signed-URL PUT answers 200 OK, as the uploader expects
        });
        s.route("GET", "/uploads/{id}", r -> Base64.getDecoder().decode(str(store.need("uploads", r.var("id")), "data")));
        s.route("GET", "/sections/{sectionId}/settings", r -> obj("sectionId", r.var("sectionId"), "uploadProvider", "aws", "maxFileSizeMb", 100));
        s.route("POST", "/sections/{sectionId}/media/generate-token", r -> obj("token", "upload-" + store.nextId() + "-" + r.user()));
        s.route("GET", "/mobile/kaltura/configs", r -> obj("partnerId", "0", "serviceUrl", s.baseUrl()));
        // SolbeVo video quiz: the sample items whose first part is a choice question, as single-choice questions
        // (a summative quiz's items stay its own)
        String quiz = "/mobile/sections/{sectionId}/solbevo/{assignmentId}";
        s.route("GET", quiz + "/quizdetails", r -> {
            JsonArray questions = new JsonArray();
            for (JsonObject i : items(a -> !a.has("settings"))) {
                JsonObject q = i.getAsJsonArray("parts").get(0).getAsJsonObject().deepCopy();
                if (!q.has("options")) continue;
                String key = q.remove("answer").getAsString();
                q.addProperty("questionId", str(i, "urn"));
                q.addProperty("type", "SINGLE_CHOICE");
                q.addProperty("title", str(q, "prompt"));
                q.addProperty("cuepoint", 10 * (questions.size() + 1));
                // the student's state: what was answered, how often, and the key once it was shown
                JsonObject saved = store.get("solbevo", r.user() + "/" + r.var("assignmentId") + "/" + str(i, "urn"));
                q.addProperty("answered", saved != null);
                q.addProperty("attempts", saved == null ? 0 : saved.get("attempts").getAsInt());
                JsonArray choices = new JsonArray();
                JsonArray options = q.getAsJsonArray("options");
                for (int n = 0; n < options.size(); n++) {
                    String option = options.get(n).getAsString();
                    choices.add(obj("order", n, "answerId", option, "title", option,
                            "studentAnswered", saved != null && option.equalsIgnoreCase(String.valueOf(str(saved, "answer")).trim()),
                            "correctAnswer", saved != null && saved.has("correctAnswerId") && option.equals(key)));
                }
                q.add("answers", choices);
                questions.add(q);
            }
            return obj("assignmentId", r.var("assignmentId"), "questions", questions);
        });
        s.route("PUT", quiz + "/answers", r -> {
            JsonArray answers = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray("answers")) {
                JsonObject in = e.getAsJsonObject();
                JsonObject part = item(String.valueOf(str(in, "questionId"))).getAsJsonArray("parts").get(0).getAsJsonObject();
                String key = r.user() + "/" + r.var("assignmentId") + "/" + str(in, "questionId");
                JsonObject prev = store.get("solbevo", key);
                // the app saves a choice when it is checked and again on Submit: the same answer put again is the same attempt
                boolean same = prev != null && String.valueOf(str(prev, "answer")).equals(String.valueOf(str(in, "answer")));
                int attempts = prev == null ? 1 : prev.get("attempts").getAsInt() + (same ? 0 : 1);
                boolean right = str(part, "answer").equalsIgnoreCase(String.valueOf(str(in, "answer")).trim());
                in.addProperty("assignmentId", r.var("assignmentId"));
                in.addProperty("userId", r.user());
                in.addProperty("attempts", attempts);
                in.addProperty("message", right ? "correct" : "incorrect");
                if (right || attempts >= part.get("maxTries").getAsInt()) in.addProperty("correctAnswerId", str(part, "answer"));
                answers.add(store.put("solbevo", key, in));
            }
            return obj("assignmentId", r.var("assignmentId"), "userId", r.user(), "answers", answers);
        });
        // a submitted quiz is kept as the assignment's submission, so its status reads submitted
        s.route("PUT", quiz + "/submit", r -> {
            String submissionId = r.var("assignmentId") + "-" + r.user();
            return store.put("msSubmissions", submissionId, obj("assignmentId", r.var("assignmentId"), "submissionId", submissionId,
                    "userId", r.user(), "sectionId", r.var("sectionId"), "status", "submitted",
                    "answered", store.list("solbevo", x -> r.var("assignmentId").equals(str(x, "assignmentId")) && r.user().equals(str(x, "userId"))).size()));
        });
        s.route("PUT", quiz + "/playbacktime", r -> {
            store.put("solbevoPlayback", r.user() + "/" + r.var("assignmentId"), r.json());
            return null;
        });
        // YouTube and Kaltura: plain stand-ins
        s.route("GET", "/videos", r -> obj("items", arr(r.qs("id").stream().map(id -> obj("id", id, "snippet", obj("title", "Video " + id))).toList())));
        // Kaltura's API answers a session start with a signed session string and each other
        // service with an object of its own. Here any action on the session service gets a counter
        // prefixed with ks-. Any other service is only stored, and is answered with an id and its
        // name as the object type, whatever action or arguments are sent.
        s.route("POST", "/index.php", r -> {
            String service = String.valueOf(r.q("service") != null ? r.q("service") : str(r.json(), "service"));
            if (service.equals("session")) return new StubServer.Resp(200, "\"ks-" + store.nextId() + "\"", "application/json");
            String id = "k-" + store.nextId();
            return store.put("kaltura", id, obj("id", id, "objectType", service));
        });
    }

    void register() {
        acs();
        tdxAndLas();
        mediaShare();
    }
}
