/*
 * Plain holder for a sequence node: player, session id, extra data and identifying strings. Gson
 * maps the JSON keys "@id", "@context" and "@type" onto id, context and type.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

public class SequenceNode {
    private Player player;
    private String sessionId;
    private Extra extra;
    /**
     * The key starts with "@", which is not valid in a Java name, so SerializedName links the key
     * to the field.
     */
    @SerializedName("@id")
    private String id;
    @SerializedName("@context")
    private String context;
    @SerializedName("@type")
    private String type;

    public String getContext() {
        return context;
    }

    public Extra getExtra() {
        return extra;
    }

    public String getId() {
        return id;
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

    public void setContext(String context) {
        this.context = context;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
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
        // Prints only player, sessionId and extra. id, context and type are left out.
        return "SequenceNode [player = " + player + ", sessionId = " + sessionId + ", extra = " + extra + "]";
    }
}
