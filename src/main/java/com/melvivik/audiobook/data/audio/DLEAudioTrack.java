/*
 * Describes one audio track and carries it across a Parcel. Full tracks come from create, which
 * rejects an empty id or title or a null URI; withId makes a bare track that holds only an id.
 * Because equals and hashCode look only at the id, a withId track equals any full track with the
 * same id. writeToParcel and the Parcel constructor must keep one field order.
 */
package com.melvivik.audiobook.data.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivik.audiobook.media.exo.DLEMediaSessionListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DLEAudioTrack implements Parcelable
{
    private String id;
    private int order;
    private String artist;
    private String album;
    private String title;
    private Uri uri;
    private Map<String, String> extras;
    private DLEMediaSessionListener listener;

    private DLEAudioTrack() {}

    @NonNull
    public static DLEAudioTrack withId(@NonNull final String id) {
        DLEAudioTrack audioTrack = new DLEAudioTrack();
        audioTrack.id = id;
        return audioTrack;
    }

    @NonNull
    public static DLEAudioTrack create(@Nullable final String id,
                                       int order, @Nullable final String artist,
                                       @NonNull final String title,
                                       @Nullable final String album,
                                       @NonNull final Uri uri,
                                       @Nullable final Map<String, String> extras,
                                       @Nullable final DLEMediaSessionListener listener) {

        // TextUtils.isEmpty treats null and "" alike, so an id of "" fails just as null does;
        // artist and album may be null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || uri == null)
            throw new IllegalArgumentException("ID, Title & URI should be non-null");

        DLEAudioTrack audioTrack = new DLEAudioTrack();
        audioTrack.id = id;
        audioTrack.order = order;
        audioTrack.artist = artist;
        audioTrack.title = title;
        audioTrack.album = album;
        audioTrack.uri = uri;
        audioTrack.extras = extras;
        audioTrack.listener = listener;

        return audioTrack;
    }

    @NonNull
    public static DLEAudioTrack createWithoutExtras(@Nullable final String id,
                                                    int order, @Nullable final String artist,
                                                    @NonNull final String title,
                                                    @Nullable final String album,
                                                    @NonNull final Uri uri,
                                                    @Nullable final DLEMediaSessionListener listener) {

        return create(id, order, artist, title, album, uri, null, listener);
    }

    // Extras are parcelled as two parallel arrays of keys and values.
    private void readExtras(Parcel in) {
        String[] keys = in.createStringArray();
        String[] values = in.createStringArray();
        // The length of keys sets the count. values has the same length whenever writeExtras
        // produced the parcel.
        int extrasLen = (keys != null) ? keys.length : 0;

        // An empty key array leaves extras null, so a track written with an empty map comes back
        // with null extras.
        if (extrasLen > 0) {
            extras = new HashMap<>(extrasLen);
            for (int i = 0; i < extrasLen; i++)
                extras.put(keys[i], values[i]);
        }
    }

    private void writeExtras(Parcel dest) {
        int extrasLen = (extras != null) ? extras.size() : 0;
        String[] keys = new String[extrasLen];
        String[] values = new String[extrasLen];

        // For example, extras {"a"→"1","b"→"2"} give keys ["a","b"] and values ["1","2"], in
        // keySet iteration order. Null or empty extras give two zero-length arrays.
        if (extrasLen > 0) {
            Iterator<String> keysIterator = extras.keySet().iterator();
            int i = 0;
            while (keysIterator.hasNext()) {
                keys[i] = keysIterator.next();
                values[i] = extras.get(keys[i]);
                i++;
            }
        }
        dest.writeStringArray(keys);
        dest.writeStringArray(values);
    }

    public DLEMediaSessionListener getListener() {
        return listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The Parcel constructor reads in exactly this order: id, order, artist, title, album,
        // uri, the extras arrays, then listener.
        dest.writeString(this.id);
        dest.writeInt(this.order);
        dest.writeString(this.artist);
        dest.writeString(this.title);
        dest.writeString(this.album);
        dest.writeParcelable(this.uri, flags);
        writeExtras(dest);
        dest.writeParcelable(this.listener, flags);
    }

    protected DLEAudioTrack(Parcel in) {

        this.id = in.readString();
        this.order = in.readInt();
        this.artist = in.readString();
        this.title = in.readString();
        this.album = in.readString();
        // Class loaders are passed so the Parcelable URI and listener can be rebuilt;
        // writeParcelable requires the listener type to be Parcelable.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        readExtras(in);
        this.listener = in.readParcelable(DLEMediaSessionListener.class.getClassLoader());
    }

    public static final Parcelable.Creator<DLEAudioTrack> CREATOR = new Parcelable.Creator<DLEAudioTrack>() {
        public DLEAudioTrack createFromParcel(Parcel in) {
            return new DLEAudioTrack(in);
        }

        public DLEAudioTrack[] newArray(int size) {
            return new DLEAudioTrack[size];
        }
    };

    @NonNull
    public String id() {
        return id;
    }

    @Nullable
    public String getAlbum() {
        return album;
    }

    @NonNull
    public String title() {
        return title;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    @Nullable
    public String getUriString() {
        return (uri != null) ? uri.toString() : null;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        // Identity rests on the id alone; TextUtils.equals also treats two null ids as equal.
        return (o != null && o instanceof DLEAudioTrack &&
                TextUtils.equals(id(), ((DLEAudioTrack) o).id()));
    }

    @Override
    public int hashCode() {
        // Hashes only the id to match equals; a null id makes this throw.
        return id().hashCode();
    }

    @Override
    public String toString() {
        return id() + ": " + title() + " - " + getUriString();
    }
}
