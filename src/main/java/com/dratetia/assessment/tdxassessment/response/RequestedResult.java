/*
 * Holds the scoring outcome of a node: a correctness flag and text, raw and normalized scores,
 * status, item status, timestamp and owning node. Gson maps the JSON keys "@type" and "@context"
 * onto type and context. It is Parcelable, so NodeResultResponse can embed it with
 * writeParcelable. The public no-argument constructor lets it be built empty, and Gson uses such a
 * constructor when one exists.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RequestedResult implements Parcelable {

    private String ownerNode;
    private boolean correct;
    @SerializedName("@type")
    private String type;
    private String status;
    private double normalizedItemScore;
    @SerializedName("@context")
    private String context;
    private String correctness;
    private double itemScore;
    private String timestamp;
    private String itemStatus;

    public RequestedResult() {
    }

    /**
     * The field order is type, context, timestamp, ownerNode, correct, status,
     * normalizedItemScore, correctness, itemScore, itemStatus. The Parcel constructor must read in
     * this same sequence. The scores are written as doubles, so fractions survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(context);
        dest.writeString(timestamp);
        dest.writeString(ownerNode);
        // Parcel stores the flag as a byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (correct ? 1 : 0));
        dest.writeString(status);
        dest.writeDouble(normalizedItemScore);
        dest.writeString(correctness);
        dest.writeDouble(itemScore);
        dest.writeString(itemStatus);
    }

    protected RequestedResult(Parcel in) {
        type = in.readString();
        context = in.readString();
        timestamp = in.readString();
        ownerNode = in.readString();
        correct = in.readByte() != 0;
        status = in.readString();
        normalizedItemScore = in.readDouble();
        correctness = in.readString();
        itemScore = in.readDouble();
        itemStatus = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCorrectness() {
        return correctness;
    }

    public double getItemScore() {
        return itemScore;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public double getNormalizedItemScore() {
        return normalizedItemScore;
    }

    public String getOwnerNode() {
        return ownerNode;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setCorrectness(String correctness) {
        this.correctness = correctness;
    }

    /**
     * Takes an int and widens it to double, so setItemScore(3) stores 3.0. A fractional score such
     * as 2.5 can only arrive through Gson or a Parcel.
     */
    public void setItemScore(int itemScore) {
        this.itemScore = itemScore;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Like setItemScore, this widens an int. setNormalizedItemScore(1) stores 1.0, and a value
     * such as 0.5 cannot be passed here.
     */
    public void setNormalizedItemScore(int normalizedItemScore) {
        this.normalizedItemScore = normalizedItemScore;
    }

    public void setOwnerNode(String ownerNode) {
        this.ownerNode = ownerNode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Android uses this factory to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<RequestedResult> CREATOR = new Creator<RequestedResult>() {
        @Override
        public RequestedResult createFromParcel(Parcel in) {
            return new RequestedResult(in);
        }

        @Override
        public RequestedResult[] newArray(int size) {
            return new RequestedResult[size];
        }
    };
}
