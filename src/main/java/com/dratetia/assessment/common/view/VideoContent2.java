/*
 * Wraps a video bridge message and keeps the url of its first source.
 */
package com.dratetia.assessment.common.view;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

@SuppressWarnings("unused")
public class VideoContent2 extends BridgeContent {
    //-----[ Public properties ]-----------------------------------------------------------------------------------------------
    public String sourceUrl;
    // endregion

    /**
     * @param data {@link JsonObject} message data.
     */
    public VideoContent2(JsonObject data) {
        super(data);
        JsonArray sources = data.get("sources").getAsJsonArray();
        // Only element 0 of the "sources" array is read; further sources are ignored, and an empty
        // array makes get(0) throw.
        JsonObject source = sources != null ? sources.get(0).getAsJsonObject() : null;
        sourceUrl = source != null ? source.get("url").getAsString() : null;
    }
}
