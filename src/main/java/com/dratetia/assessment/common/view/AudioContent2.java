/*
 * Wraps a bridge message and copies its "url" string into a public field; the message must carry
 * "url", since a missing key makes get return null and getAsString fail.
 */
package com.dratetia.assessment.common.view;

import com.google.gson.JsonObject;

@SuppressWarnings("unused")
public class AudioContent2 extends BridgeContent {
    //-----[ Public properties ]-----------------------------------------------------------------------------------------------
    public String url;
    // endregion

    /**
     * @param data {@link JsonObject} message data.
     */
    public AudioContent2(JsonObject data) {
        super(data);
        url = data.get("url").getAsString();
    }
}
