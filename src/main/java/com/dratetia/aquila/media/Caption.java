/*
 * Holds a caption track's id, label, URI and index, and moves it between components as a
 * Parcelable. Equality and hashing use only the id, so two captions with the same id but different
 * labels or URIs count as the same caption.
 */
package com.dratetia.aquila.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable {

	private String id;
	private String label;
	private Uri uri;
	private int index;

	protected Caption() { }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass() rather than using instanceof keeps a subclass instance from ever
		// equalling a plain Caption.
		if (o == null || getClass() != o.getClass()) return false;

		Caption caption = (Caption)o;
		return id.equals(caption.id);
	}

	@Override public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeParcelable(uri, flags);
		dest.writeString(label);
		dest.writeInt(index);
	}

	protected Caption(Parcel in) {
		id = in.readString();
		uri = in.readParcelable(Uri.class.getClassLoader());
		label = in.readString();
		index = in.readInt();
	}

	public String getLabel() {
		return label;
	}

	public Uri getUri() {
		return uri;
	}

	public int getIndex() { return index; }

	public static final Creator<Caption> CREATOR = new Creator<Caption>() {
		@Override
		public Caption createFromParcel(Parcel in) {
			return new Caption(in);
		}

		@Override
		public Caption[] newArray(int size) {
			return new Caption[size];
		}
	};

	/**
	 * Hashes the id alone so that it agrees with equals.
	 */
	@Override
	public int hashCode() { return id.hashCode(); }

	public String id() { return id; }
}
