/*
 * Holds per-item settings keyed by an id: a break flag, a graph id, an alignment string and a
 * loosely typed user response. SerializedName maps the JSON keys "break" and "graphID" onto
 * Java-legal field names. When the object is parcelled, the user response survives only if it is a
 * List, String or Double; any other value is written as null.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Config implements Parcelable {
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
    private String id;
    /**
     * "break" is a Java keyword, so the JSON key has to be bound to a field with a different name.
     */
    @SerializedName("break")
    private boolean configBreak;
    @SerializedName("graphID")
    private String graphId;
    /**
     * It is typed as Object because the parcel code accepts a list, a string or a double here.
     */
    private Object userResponse;
    public String align;

    protected Config(Parcel in) {
        configBreak = in.readByte() != 0;
        id = in.readString();
        graphId = in.readString();
        // readValue restores whatever writeValue recorded, so a response that was neither a List,
        // a String nor a Double arrives here as null.
        userResponse = in.readValue(Config.class.getClassLoader());
        align = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (configBreak ? 1 : 0));
        dest.writeString(id);
        dest.writeString(graphId);
        // Written together with its type so the reading constructor can restore it
        if (userResponse instanceof List || userResponse instanceof String || userResponse instanceof Double)
            dest.writeValue(userResponse);
        else
            dest.writeValue(null);
        dest.writeString(this.align);
    }

    /**
     * The no-argument constructor leaves the break flag false and every other field null.
     */
    public Config() {

    }

    public String getGraphId() {
        return graphId;
    }

    public String getId() {
        return id;
    }

    public Object getUserResponse() {
        return userResponse;
    }

    public boolean isConfigBreak() {
        return configBreak;
    }

    public void setConfigBreak(boolean configBreak) {
        this.configBreak = configBreak;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserResponse(Object userResponse) {
        this.userResponse = userResponse;
    }


}
