/*
 * Carries one media entry, with its titles, nested content nodes, math markup, timing and a string
 * attribute map, between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order. The map is sent as two parallel string arrays by
 * writeAttributes and rebuilt by readAttributes.
 */
package com.melvivik.audiobook.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import audiobook.UrlHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DLESimpleMediaItem implements Parcelable {
    public String id;
    public String title;
    public String subtitle;
    public List<DLEAudioContent> contents;
    public String mathMl;
    public String altText;
    public int startTime;
    public int endTime;
    public String rawText;
    /**
     * The read side needs this type's class loader, which the Parcel constructor passes to
     * readParcelable.
     */
    public DLEScaleMarkerImageItem scaleMarkerImage;
    public Map<String, String> attributes;

    public DLESimpleMediaItem() {}

    /**
     * The text is not stored directly: each call passes rawText through UrlHelper's normalizeUrl.
     */
    public String getText() {
        return UrlHelper.Companion.normalizeUrl(rawText);
    }

    /**
     * Note that rawText comes before startTime and endTime, mirroring writeToParcel.
     */
    protected DLESimpleMediaItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        contents = in.createTypedArrayList(DLEAudioContent.CREATOR);
        mathMl = in.readString();
        altText = in.readString();
        rawText = in.readString();
        startTime = in.readInt();
        endTime = in.readInt();
        scaleMarkerImage = in.readParcelable(DLEScaleMarkerImageItem.class.getClassLoader());
        readAttributes(in);
    }

    /**
     * Keys and values are paired by index. An empty or absent map arrives as two zero-length
     * arrays, so attributes stays null and is not set to an empty map.
     */
    private void readAttributes(Parcel in) {
        String [] keys = in.createStringArray();
        String [] values = in.createStringArray();
        int length = keys != null ? keys.length : 0;
        if (length > 0) {
            attributes = new HashMap<>(length);
            for (int i = 0; i < length; i++) {
                attributes.put(keys[i], values[i]);
            }
        }
    }

    /**
     * Both arrays are written even when there is nothing to send, so readAttributes always finds
     * exactly two arrays. For {a=1, b=2} it writes keys [a, b] and values [1, 2], in the map's
     * iteration order.
     */
    private void writeAttributes(Parcel out) {
        int length = attributes != null ? attributes.size() : 0;
        String [] keys = new String [length];
        String [] values = new String [length];
        if (length > 0) {
            int i = 0;
            for (String key : attributes.keySet()) {
                keys [i] = key;
                // The key and its value go into the same index i, which is what lets
                // readAttributes pair them again.
                values[i] = attributes.get(key);
                i++;
            }
        }
        out.writeStringArray(keys);
        out.writeStringArray(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeTypedList(contents);
        dest.writeString(mathMl);
        dest.writeString(altText);
        dest.writeString(rawText);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeParcelable(scaleMarkerImage, flags);
        writeAttributes(dest);
    }

    public static final Creator<DLESimpleMediaItem> CREATOR = new Creator<DLESimpleMediaItem>() {
        @Override
        public DLESimpleMediaItem createFromParcel(Parcel in) {
            return new DLESimpleMediaItem(in);
        }

        @Override
        public DLESimpleMediaItem[] newArray(int size) {
            return new DLESimpleMediaItem[size];
        }
    };
}
