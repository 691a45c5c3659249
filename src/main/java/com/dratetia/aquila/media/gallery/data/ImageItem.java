/*
 * Describes one gallery image on top of SimpleMediaItem, adding a caption, credits, an optional
 * separate thumbnail and an expanded flag. Each thumbnail getter prefers the separate thumbnail
 * and otherwise falls back to the inherited value. Parcel writing and reading start with the
 * superclass data and then handle the added fields in one fixed order, which VideoItem extends
 * after them.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

/**
 * A Parcelable class that represents a single image entry in a gallery collection.
 */
public class ImageItem extends SimpleMediaItem implements GalleryItem {

    public ImageItem() { }

    public List<Content> caption;

    public String credits;

    public SimpleMediaItem thumbnail;

    public boolean isExpanded;

    @Override
    public String alt() {
        return this.alt;
    }

    @Override
    public String thumbnailUrl() {
        return thumbnail == null ? super.thumbnailUrl() : thumbnail.src();
    }

    @Override
    public int thumbnailWidth() {
        return thumbnail == null ? super.thumbnailWidth() : thumbnail.width();
    }

    @Override
    public int thumbnailHeight() {
        return thumbnail == null ? super.thumbnailHeight() : thumbnail.height();
    }

    /**
     * Derived from whichever thumbnail size applies: for 1200 by 800 it returns 1.5, and if either
     * side is 0 or less it returns 16/9, about 1.78.
     */
    @Override
    public float thumbnailAspectRatio() {
        if (thumbnailWidth() > 0 && thumbnailHeight() > 0) {
            return (float) thumbnailWidth() / (float) thumbnailHeight();
        }

        return 16f / 9f;
    }

    @Override
    public List<Content> caption() {
        return caption;
    }

    @Override
    public String toString() { return src(); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(caption);
        dest.writeString(credits);
        dest.writeParcelable(thumbnail, flags);
        // The boolean goes out as one byte, 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(this.isExpanded ? (byte)1 : (byte)0);
    }

    protected ImageItem(Parcel in) {
        super(in);
        caption = in.createTypedArrayList(Content.CREATOR);
        credits = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        isExpanded = in.readByte() != 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
