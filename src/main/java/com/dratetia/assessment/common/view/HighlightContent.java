package com.dratetia.assessment.common.view;

import com.google.gson.JsonObject;

/**
 * Holds only the raw message data, with nothing parsed from it.
 */
public class HighlightContent extends BridgeContent {

    /**
     * @param data {@link JsonObject} message data.
     */
    public HighlightContent(JsonObject data) {
        super(data);
    }
}
