/*
 * Request form of a sequence node. It has the same player, session, extra and "@"-keyed fields as
 * SequenceNode, plus clientVersion and itemId. Gson maps the "@id", "@context" and "@type" keys
 * through SerializedName.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

public class SequenceNodeRequest {
    @SerializedName("@id")
    private String id;
    private Player player;
    private String sessionId;
    private Extra extra;
    @SerializedName("@context")
    private String context;
    @SerializedName("@type")
    private String type;
    /**
     * Has a setter but no getter, so within this class it is read only by toString.
     */
    private String clientVersion;
    /**
     * Set and read through its accessors, but toString does not show it.
     */
    private String itemId;

    public String getContext() {
        return context;
    }

    public Extra getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getType() {
        return type;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Shows every field except itemId.
        return "SequenceNodeRequest [id = " + id + ", player = " + player +
                ", sessionId = " + sessionId + ", extra = " + extra + ", context = " + context + ", type = " + type
                + ", clientVersion = " + clientVersion + "]";
    }
}
