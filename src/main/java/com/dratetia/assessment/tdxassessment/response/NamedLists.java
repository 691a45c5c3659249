package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a list name and its items.
 */
public class NamedLists implements Parcelable {

    private String   listName;
    private String[] listItems;

    public static final Parcelable.Creator<NamedLists> CREATOR = new Parcelable.Creator<NamedLists>() {

        @Override
        public NamedLists createFromParcel( Parcel source ) {
            return new NamedLists( source );
        }

        @Override
        public NamedLists[] newArray( int size ) {
            return new NamedLists[size];
        }
    };

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( this.listName );
        // writeStringArray writes -1 for a null array, so createStringArray restores null rather
        // than an empty array.
        dest.writeStringArray( this.listItems );
    }

    /**
     * This constructor is private, so the only way to rebuild from a Parcel is CREATOR. It reads
     * name then items, the order writeToParcel uses.
     */
    private NamedLists( Parcel in ) {

        this.listName = in.readString();
        this.listItems = in.createStringArray();

    }

    /**
     * Instantiates a new Named lists.
     */
    public NamedLists() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Gets list items.
     *
     * @return the list items
     */
    public String[] getListItems() {
        return listItems;
    }

    /**
     * Gets list name.
     *
     * @return the list name
     */
    public String getListName() {
        return listName;
    }

    /**
     * Sets list items.
     *
     * @param listItems the list items
     */
    public void setListItems( String[] listItems ) {
        this.listItems = listItems;
    }

    /**
     * Sets list name.
     *
     * @param listName the list name
     */
    public void setListName( String listName ) {
        this.listName = listName;
    }
}
