/*
 * Wraps an image bridge message, reading a required "url" and an optional "caption".
 */
package com.dratetia.assessment.common.view;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

@SuppressWarnings("unused")
public class ImageContent2 extends BridgeContent {
    //-----[ Public properties ]-----------------------------------------------------------------------------------------------
    public String url;
    public String caption;

    /**
     * @param data {@link JsonObject} message data.
     */
    public ImageContent2(JsonObject data) {
        super(data);
        url = data.get("url").getAsString();
        JsonElement captionElement = data.get("caption");
        // A missing caption key or an explicit JSON null both leave caption null; any other value
        // is read as a string.
        caption = captionElement == null || captionElement.isJsonNull() ? null : captionElement.getAsString();
    }
}
