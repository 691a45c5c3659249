package com.dratetia.assessment.models;

/**
 * A Brix interactive of a question: the page that shows it and the bridge script that connects
 * it to the app.
 */
public class BrixObject {
    private String bridgeScript;
    private String url;

    public String getBridgeScript() {
        return bridgeScript;
    }

    public void setBridgeScript(String bridgeScript) {
        this.bridgeScript = bridgeScript;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
