package com.dratetia.assessment.common.view;

import com.google.gson.JsonObject;

/**
 * Bridge content.
 */
public class BridgeContent {
    //-----[ Public properties ]-----------------------------------------------------------------------------------------------
    public JsonObject data;
    // endregion

    /**
     * @param data {@link JsonObject} message data.
     */
    public BridgeContent(JsonObject data) {
        // Keeps the whole message object so fields not parsed out stay readable.
        this.data = data;
    }
}
