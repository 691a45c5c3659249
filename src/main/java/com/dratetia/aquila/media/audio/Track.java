/*
 * Holds one audio track's id, title, album, artist, URI, track number and optional string extras,
 * and carries it between components as a Parcelable. Identity rests on the id alone, so a bare
 * probe from withId can find the full track in a list with indexOf. When parcelled, the extras
 * travel as two parallel string arrays of keys and values.
 */
package com.dratetia.aquila.media.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Track implements Parcelable {
	private String id;
	private String artist;
	private String title;
	private String album;
	private Uri uri;
	private int trackNumber;

	private Map<String, String> extras;

	private Track() { }

	/**
	 * Creates a probe that carries only the id, for lookups by equality. Its other fields stay
	 * null or zero.
	 */
	static Track withId(String id) {
		Track wrapper = new Track();
		wrapper.id = id;
		return wrapper;
	}
	public static Track create(String id, int trackNumber, String artist, String title, String album, Uri uri) {
		return createWithExtras(id, trackNumber, artist, title, album, uri, null);
	}

	/**
	 * Throws IllegalArgumentException when the id or title is null or empty, or the URI is null.
	 * The artist, album and extras may be null, and the extras map is stored as given, not copied.
	 */
	public static Track createWithExtras(String id, int trackNumber, String artist, String title, String album, Uri uri, Map<String, String> extras) {
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || uri == null) {
			throw new IllegalArgumentException("ID, Title & URI should be non-null");
		}
		Track track = new Track();
		track.id = id;
		track.trackNumber = trackNumber;
		track.artist = artist;
		track.title = title;
		track.album = album;
		track.uri = uri;
		track.extras = extras;
		return track;
	}

	public int getTrackNumber() { return trackNumber; }

	@Override public int describeContents() { return 0; }

	public String getAlbum() {
		return album;
	}

	@Override
	public boolean equals(Object o) { return o != null && o instanceof Track && TextUtils.equals(id(), ((Track)o).id()); }

	/**
	 * Agrees with equals, but throws if the id is null.
	 */
	@Override
	public int hashCode() { return id().hashCode(); }

	public Map<String, String> getExtras() {
		return extras;
	}

	/**
	 * Reverses writeExtras. Zero-length arrays leave extras null, so a track parcelled with an
	 * empty map comes back with null extras. For example, keys ["a"] and values ["1"] rebuild the
	 * map {a=1}.
	 */
	private void readExtras(Parcel in) {
		String[] keys = in.createStringArray();
		String[] values = in.createStringArray();
		int count = keys != null ? keys.length : 0;
		if (count > 0) {
			extras = new HashMap<>(count);
			for (int i = 0; i < count; i++) {
				extras.put(keys[i], values[i]);
			}
		}
	}

	private void writeExtras(Parcel out) {
		// Both arrays are written even when the count is zero, so the two reads in readExtras stay
		// aligned. A single pass over keySet fills keys[i] and values[i] together, which keeps
		// each key paired with its value.
		int count = extras != null ? extras.size() : 0;
		String keys[] = new String[count];
		String values[] = new String[count];
		if (count > 0) {
			int i = 0;
			for (String k : extras.keySet()) {
				keys[i] = k;
				values[i] = extras.get(k);
				i++;
			}
		}
		out.writeStringArray(keys);
		out.writeStringArray(values);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(trackNumber);
		dest.writeString(artist);
		dest.writeString(title);
		dest.writeString(album);
		dest.writeParcelable(uri, flags);
		writeExtras(dest);
	}

	protected Track(Parcel in) {
		id = in.readString();
		trackNumber = in.readInt();
		artist = in.readString();
		title = in.readString();
		album = in.readString();
		uri = in.readParcelable(Uri.class.getClassLoader());
		readExtras(in);
	}

	public static final Creator<Track> CREATOR = new Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	public String id() {
		return id;
	}

	public Uri getUri() {
		return uri;
	}

	public String getSource() {
		return uri != null ? uri.toString() : null;
 }

	public String title() {
		return title;
	}

	@Override public String toString() { return id() + ": " + title() + " - " + getSource(); }
}
