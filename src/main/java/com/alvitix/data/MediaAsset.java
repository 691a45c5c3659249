/*
 * Parcelable record of a media asset's id, url and description. equals and hashCode use a fallback
 * key: id when it is set, otherwise url, so two assets with the same id match even when their urls
 * differ. writeToParcel and readFromParcel move the three strings in the same order. The Parcel
 * constructor, and through it CREATOR, fill the object via readFromParcel.
 */
package com.alvitix.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the media asset information.
 */
public class MediaAsset implements Parcelable {

        public String id;
        public String url;
        public String description;

        /**
         * Shared string key exposed by this class; nothing inside the class reads it.
         */
        public static final String MEDIA_ASSET_OBJECT = "media_asset_object";

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public boolean equals(Object o) {
                if (o == this)
                        return true;
                if (o == null)
                        return false;
                if (!(o instanceof MediaAsset))
                        return false;

                MediaAsset asset = (MediaAsset) o;

                // Compare using id and if needed compare with url.
                if (id != null)
                        return id.equals(asset.id);
                if (url != null)
                        return url.equals(asset.url);

                // Reached only when both id and url are null, so such an asset equals nothing but
                // itself, which the first check already covers.
                return false;
        }

        @Override
        public int hashCode() {
                if (id != null)
                        return id.hashCode();
                if (url != null)
                        return url.hashCode();
                // With neither key set, this falls back to the identity hash. That matches equals,
                // which then accepts only the same object.
                return super.hashCode();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.url);
                dest.writeString(this.description);
        }

        public MediaAsset() {
        }

        /**
         * Public so an existing instance can be refilled from a Parcel. Its read order must mirror
         * writeToParcel: id, url, description.
         */
        public void readFromParcel(Parcel source) {
                this.id = source.readString();
                this.url = source.readString();
                this.description = source.readString();
        }

        public MediaAsset(Parcel in) {
                readFromParcel(in);
        }

        public static final Parcelable.Creator<MediaAsset> CREATOR = new Parcelable.Creator<MediaAsset>() {
                @Override
                public MediaAsset createFromParcel(Parcel source) {
                        return new MediaAsset(source);
                }

                @Override
                public MediaAsset[] newArray(int size) {
                        return new MediaAsset[size];
                }
        };

        @Override
        public String toString() {
                return "MediaAsset [id=" + id + ", url=" + url + ", description=" + description + "]";
        }

}
