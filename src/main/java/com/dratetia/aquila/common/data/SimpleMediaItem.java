/*
 * A parcelable media description that implements MediaItem by returning its public fields. src()
 * runs the stored src through UrlNormalizer, and the thumbnail accessors reuse src(), width() and
 * height(), so the thumbnail is the full image. caption() always returns null. Parceling writes
 * the fields in a fixed order that the parcel constructor mirrors. requestHeaders is flattened
 * into two parallel string arrays, one of keys and one of values.
 */
package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.media3.UrlNormalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleMediaItem implements Parcelable, MediaItem {

    public String id;
    public String type;
    public String title;
    public List<Content> displayTitle;
    public String alt;
    public String longDescription;
    public String src;
    public int width, height;
    /**
     * Stays null after unparceling when the written map was null or empty.
     */
    public Map<String, String> requestHeaders;
    public ScaleMarkerImageItem scaleImage;

    @Override
    public String id() {
        return id;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public List<Content> displayTitle() {
        return displayTitle;
    }

    @Override
    public String thumbnailUrl() {
        // The thumbnail URL is the same normalized src.
        return src();
    }

    @Override
    public List<Content> caption() {
        return null;
    }

    @Override
    public MediaType type() {
        // The raw type string is converted on each call and never stored.
        return MediaType.of(this.type);
    }

    @Override
    public String alt() {
        return alt;
    }

    @Override
    public String longDescription() {
        return longDescription;
    }

    @Override
    public int thumbnailWidth() {
        return width();
    }

    @Override
    public int thumbnailHeight() {
        return height();
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public String src() {
        // Normalized on every call; the field keeps the raw value, which is what gets parceled.
        return UrlNormalizer.Companion.normalize(src);
    }

    public static final String TYPE_AUDIO = "audio";

    public SimpleMediaItem() {
    }

    protected SimpleMediaItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        // Title content nodes are read through Content.CREATOR, matching writeTypedList.
        displayTitle = in.createTypedArrayList(Content.CREATOR);
        alt = in.readString();
        longDescription = in.readString();
        src = in.readString();
        width = in.readInt();
        height = in.readInt();
        scaleImage = in.readParcelable(ScaleMarkerImageItem.class.getClassLoader());
        // The headers are read last because writeToParcel writes them last.
        readRequestHeaders(in);
    }

    /**
     * Pairs the two arrays by index. Zero keys leave requestHeaders null rather than creating an
     * empty map, so an empty map comes back as null.
     */
    private void readRequestHeaders(Parcel in) {
        String[] keys = in.createStringArray();
        String[] vals = in.createStringArray();
        int count = keys != null ? keys.length : 0;
        if (count > 0) {
            requestHeaders = new HashMap<>(count);
            for (int i = 0; i < count; i++) {
                requestHeaders.put(keys[i], vals[i]);
            }
        }
    }

    private void writeRequestHeaders(Parcel dest) {
        int count = requestHeaders != null ? requestHeaders.size() : 0;
        // Both arrays are written even at length zero, so the reader always finds two arrays in
        // the stream.
        String[] keys = new String[count];
        String[] vals = new String[count];
        if (count > 0) {
            int i = 0;
            // Keys and values share index i from one pass over the key set. Example: {A:1, B:2}
            // gives [A, B] and [1, 2], in the map's iteration order.
            for (String key : this.requestHeaders.keySet()) {
                keys[i] = key;
                vals[i++] = this.requestHeaders.get(key);
            }
        }
        dest.writeStringArray(keys);
        dest.writeStringArray(vals);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(displayTitle);
        dest.writeString(alt);
        dest.writeString(longDescription);
        dest.writeString(src);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(scaleImage, flags);
        writeRequestHeaders(dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleMediaItem> CREATOR = new Creator<SimpleMediaItem>() {
        @Override
        public SimpleMediaItem createFromParcel(Parcel in) {
            return new SimpleMediaItem(in);
        }

        @Override
        public SimpleMediaItem[] newArray(int size) {
            return new SimpleMediaItem[size];
        }
    };
}
