package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of a learning-aid entry. The only constructor takes a Parcel and is
 * protected, so code outside this package and its subclasses gets instances through CREATOR and
 * then adjusts them with the setters.
 */
public class LearningAid implements Parcelable {

    private String data;
    private String label;
    private String iconClass;
    private boolean isSeparator;
    private String title;
    private String type;
    private String url;
    private int width;

    private int height;
    private String openMode;
    private String popoverTitle;

    /**
     * Instantiates a new Learning aid.
     *
     * @param in the parcel
     */
    protected LearningAid( Parcel in ) {
        // Reads in exactly the order writeToParcel writes. Any field added, removed or moved must
        // change in both methods at the same position.
        this.data = in.readString();
        this.label = in.readString();
        this.iconClass = in.readString();
        // Any non-zero byte reads as true. The writer only emits 1 or 0.
        this.isSeparator = in.readByte() != 0;
        this.title = in.readString();
        this.type = in.readString();
        this.url = in.readString();
        // width and height come back exactly as written, including 0 or negative values. No unit
        // or range is enforced here.
        this.width = in.readInt();
        this.height = in.readInt();
        this.openMode = in.readString();
        this.popoverTitle = in.readString();
    }

    /**
     * Write to parcel.
     *
     * @param dest  the dest
     * @param flags the flags
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Parcel writes a null String as a marker and reads it back as null, so unset text fields
        // survive the round trip.
        dest.writeString( this.data );
        dest.writeString( this.label );
        dest.writeString( this.iconClass );
        dest.writeByte( ( byte ) ( this.isSeparator ? 1 : 0 ) );
        dest.writeString( this.title );
        dest.writeString( this.type );
        dest.writeString( this.url );
        dest.writeInt( this.width );
        dest.writeInt( this.height );
        dest.writeString( this.openMode );
        dest.writeString( this.popoverTitle );
    }

    /**
     * Describe contents int.
     *
     * @return the int
     */
    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public, static and final
     * for unparcelling to work.
     */
    public static final Creator<LearningAid> CREATOR = new Creator<LearningAid>() {
        @Override
        public LearningAid createFromParcel( Parcel source ) {
            return new LearningAid( source );
        }

        @Override
        public LearningAid[] newArray( int size ) {
            return new LearningAid[size];
        }
    };

    /**
     * Gets data.
     *
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData( String data ) {
        this.data = data;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    public void setLabel( String label ) {
        this.label = label;
    }

    /**
     * Gets icon class.
     *
     * @return the icon class
     */
    public String getIconClass() {
        return iconClass;
    }

    /**
     * Sets icon class.
     *
     * @param iconClass the icon class
     */
    public void setIconClass( String iconClass ) {
        this.iconClass = iconClass;
    }

    /**
     * Is separator boolean.
     *
     * @return the boolean
     */
    public boolean isSeparator() {
        return isSeparator;
    }

    /**
     * Sets separator.
     *
     * @param separator the separator
     */
    public void setSeparator( boolean separator ) {
        isSeparator = separator;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle( String title ) {
        this.title = title;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType( String type ) {
        this.type = type;
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl( String url ) {
        this.url = url;
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets width.
     *
     * @param width the width
     */
    public void setWidth( int width ) {
        this.width = width;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets height.
     *
     * @param height the height
     */
    public void setHeight( int height ) {
        this.height = height;
    }

    /**
     * Gets open mode.
     *
     * @return the open mode
     */
    public String getOpenMode() {
        return openMode;
    }

    /**
     * Sets open mode.
     *
     * @param openMode the open mode
     */
    public void setOpenMode( String openMode ) {
        this.openMode = openMode;
    }

    /**
     * Gets popover title.
     *
     * @return the popover title
     */
    public String getPopoverTitle() {
        return popoverTitle;
    }

    /**
     * Sets popover title.
     *
     * @param popoverTitle the popover title
     */
    public void setPopoverTitle( String popoverTitle ) {
        this.popoverTitle = popoverTitle;
    }
}
