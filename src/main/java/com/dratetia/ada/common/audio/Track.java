/*
 * Holds one audio track's identity, display data, location and optional string extras, and carries
 * it across component or process boundaries as a Parcelable. Instances come from the static
 * factories, which reject a missing ID, title or URI, or from the parcel constructor via CREATOR.
 * writeToParcel and the parcel constructor must handle fields in the same order, with extras
 * stored last as two parallel string arrays. Two tracks are equal when their IDs match, whatever
 * their other fields hold.
 */
package com.dratetia.ada.common.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Track implements Parcelable {

    private String id;
    private int position;
    private String album;
    private String title;
    private String artist;
    private Uri uri;
    private Map<String, String> extras;

    private Track() {

    }

    /**
     * Same as createWithExtras with no extras, so getExtras returns null for such a track.
     */
    public static Track create(String id, int position, String album, String title, String artist, Uri uri) {

        return createWithExtras(id, position, album, title, artist, uri, null);
    }

    public static Track createWithExtras(String id, int position, String album, String title, String artist, Uri uri, Map<String, String> extras) {

        // TextUtils.isEmpty treats both null and "" as empty, so an empty ID or title is rejected
        // too; album and artist may be null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || uri == null) {
            throw new IllegalArgumentException("ID, Title & URI should be non-null");
        }

        Track track = new Track();

        track.id = id;
        track.position = position;
        track.album = album;
        track.title = title;
        track.artist = artist;
        track.uri = uri;
        track.extras = extras;

        return track;
    }

    /**
     * Rebuilds extras from the key and value arrays written by writeExtras, pairing them by index;
     * when no keys were written extras stays null, so an empty map sent out comes back as null.
     */
    private void readExtras(Parcel in) {

        String[] keys = in.createStringArray();
        String[] values = in.createStringArray();

        int len = keys != null ? keys.length : 0;
        if (len > 0) {
            extras = new HashMap<>(len);
            for(int i = 0; i < len; i++) {
                extras.put(keys[i], values[i]);
            }
        }
    }

    /**
     * Always writes two arrays, zero-length when extras is null or empty; for extras {"k":"v"} it
     * writes keys ["k"] and values ["v"], the same index pairing readExtras relies on.
     */
    private void writeExtras(Parcel out) {

        int len = extras != null ? extras.size() : 0;

        String[] keys = new String[len];
        String[] values = new String[len];

        if (len > 0) {

            int i = 0;
            Set<String> keySet = extras.keySet();
            for(String k : keySet) {
                keys[i] = k;
                values[i] = extras.get(k);
                i++;
            }
        }

        out.writeStringArray(keys);
        out.writeStringArray(values);
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUriString() {
        return uri != null ? uri.toString() : null;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Matches only on ID, consistent with hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Track && TextUtils.equals(this.id(), ((Track)o).id());
    }

    @Override
    public int hashCode() {

        return this.id().hashCode();
    }

    @Override
    public String toString() {

        return this.id() + ": " +this.title() + " - " +getUriString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeInt(position);
        dest.writeString(album);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeParcelable(uri, flags);
        writeExtras(dest);
    }

    protected Track(Parcel in) {

        this.id = in.readString();
        this.position = in.readInt();
        this.album = in.readString();
        this.title = in.readString();
        this.artist = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        readExtras(in);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {

        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
