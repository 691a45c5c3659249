/*
 * Wraps a Gson JsonArray of graph objects behind a getter and setter, and implements Android's
 * Parcelable. Its CREATOR builds instances through the protected Parcel constructor or allocates
 * typed arrays.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;

public class GraphData implements Parcelable {
    private JsonArray graphObjects;

    public static final Creator<GraphData> CREATOR = new Creator<GraphData>() {
        @Override
        public GraphData createFromParcel( Parcel source ) {
            return new GraphData( source );
        }

        @Override
        public GraphData[] newArray( int size ) {
            return new GraphData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {

    }

    protected GraphData( Parcel in ) {


    }

    /**
     * Gets graph objects.
     *
     * @return the graph objects
     */
    public JsonArray getGraphObjects() {
        return graphObjects;
    }

    /**
     * Sets graph objects.
     *
     * @param graphObjects the graph objects
     */
    public void setGraphObjects( JsonArray graphObjects ) {
        // Stores the caller's array reference, so later changes to that JsonArray show through
        // this object.
        this.graphObjects = graphObjects;
    }


}
