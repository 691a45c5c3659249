package com.dratetia.assessment.tdxassessment.response.ParseUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.service.gson.ConfigAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a TDX question or feedback response into its McqResponse, with the title of the question
 * it belongs to. The graph actions of the responses read since the last clearGraphMap are kept by
 * their client id, so that a question's graphs are found again while it is shown.
 */
public class TdxParser {

    private static TdxParser instance;

    /** A display item's config is read as the class its type names (text, image, choice ...). */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(DisplayItem.class, new ConfigAdapter()).create();
    private final Map<String, Actions> graphMap = new HashMap<>();

    private TdxParser() {
    }

    public static synchronized TdxParser getInstance() {
        if (instance == null) {
            instance = new TdxParser();
        }
        return instance;
    }

    /** The response read from the JSON; a null title keeps the title the response carries. */
    public McqResponse parse(JsonElement json, String questionTitle) {
        McqResponse response = gson.fromJson(json, McqResponse.class);
        if (response == null) {
            return null;
        }
        if (questionTitle != null) {
            response.setQuestionTitle(questionTitle);
        }
        Actions[] actions = response.getActions();
        if (actions != null) {
            for (Actions action : actions) {
                if (action != null && action.getClientId() != null && action.getAction() != null
                        && action.getAction().toLowerCase().contains("graph")) {
                    graphMap.put(action.getClientId(), action);
                }
            }
        }
        return response;
    }

    /** The graph action kept for the client id, or null. */
    public Actions getGraph(String clientId) {
        return graphMap.get(clientId);
    }

    public void clearGraphMap() {
        graphMap.clear();
    }
}
