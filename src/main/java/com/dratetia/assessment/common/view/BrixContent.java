/*
 * Parses a Brix bridge message into its action. When a "response" object is present, it also reads
 * the correctness, the attempt count, the score-processing flag and the timestamp from the
 * payload's data.
 */
package com.dratetia.assessment.common.view;

import com.google.gson.JsonObject;

public class BrixContent extends BridgeContent {
    //-----[ Public properties ]-----------------------------------------------------------------------------------------------
    public boolean correctness;
    public int attempts;
    public String action;
    public String timestamp;
    public boolean doScoreProcessing;
    // endregion

    /**
     * @param data {@link JsonObject} message data.
     */
    public BrixContent(JsonObject data) {
        super(data);
        action = data.get("action").getAsString();
        JsonObject response = data.getAsJsonObject("response");
        // Without a "response" object the score fields keep Java defaults: correctness and
        // doScoreProcessing false, attempts 0, timestamp null. Inside a response, correctness,
        // attempts, doScoreProcessing and payload are all required.
        if (response != null) {
            correctness = response.get("correctness").getAsBoolean();
            attempts = response.get("attempts").getAsInt();
            doScoreProcessing = response.get("doScoreProcessing").getAsBoolean();
            JsonObject payload = response.get("payload").getAsJsonObject();
            if (payload != null) {
                JsonObject dataValue = payload.get("data").getAsJsonObject();
                if (dataValue != null) {
                    timestamp = dataValue.get("timestamp").getAsString();
                }
            }
        }
    }
}
