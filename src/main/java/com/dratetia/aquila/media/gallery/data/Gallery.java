/*
 * Holds a gallery's text fields, thumbnail and item list, and moves them through an Android
 * Parcel. Items are added through add, which creates the list on first use and skips nulls, so
 * items may return null while size reports 0. writeToParcel and the Parcel constructor must handle
 * fields in the same order, ending with the first item's class and then the list. The reader uses
 * that class's loader to rebuild the items.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable POJO representing an Image or Video Gallery article.
 *
 * Galleries come with an ID, type, title, caption, credits and thumbnail information as well
 * as a list of the gallery items.
 */
public class Gallery<T extends GalleryItem> implements Parcelable {

    public Gallery() { }

    public String id;
    public String type;
    public String title;
    public String caption;
    public String credits;

    public SimpleMediaItem thumbnail;

    public List<T> gallery;

    /**
     * Null items are ignored, and the backing list is created lazily, so a gallery that is never
     * added to keeps gallery null.
     */
    public void add(T item) {
        if (item == null) {
            return;
        }

        if (gallery == null) {
            gallery = new ArrayList<>();
        }

        gallery.add(item);
    }

    /**
     * Get all the items that comprise this gallery.
     *
     * @return List<T> the set of all gallery items
     */
    public List<T> items() {
        return gallery;
    }

    public int size() {
        return gallery != null ? gallery.size() : 0;
    }

    @Override
    public String toString() {
        return String.format("Gallery { title: %s }", title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(credits);
        dest.writeParcelable(thumbnail, flags);

        // This local Class variable, separate from the type field, records the runtime class of
        // the first item. It stays null for an empty gallery or a null first item.
        Class<?> type = null;
        if (size() > 0) {
            T item = gallery.get(0);
            if (item != null) {
                type = item.getClass();
            }
        }
        dest.writeSerializable(type);
        dest.writeList(gallery);
    }

    protected Gallery(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        caption = in.readString();
        credits = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());

        Class<?> type = (Class<?>) in.readSerializable();
        // With no recorded class, the SimpleMediaItem loader is used, so an empty or absent list
        // still reads back.
        gallery = in.readArrayList(type == null ? SimpleMediaItem.class.getClassLoader() : type.getClassLoader());
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
