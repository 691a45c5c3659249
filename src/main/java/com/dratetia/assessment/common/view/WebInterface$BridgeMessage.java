package com.dratetia.assessment.common.view;

// Web bridge message: a type and its payload.
class WebInterface$BridgeMessage {
    public WebBridgeType type;
    public com.google.gson.JsonObject data;

    /**
     * A private constructor, so no other class can create instances with new.
     */
    private WebInterface$BridgeMessage() {}
}
