/*
 * Models a timeline (id, title, caption, credits, a thumbnail and its categories) as a DataItem
 * that can be parcelled. The parcel constructor and writeToParcel must stay in step: four strings,
 * the thumbnail as a nested Parcelable, then the typed category list. TimelineView reads
 * categories() to build one tab per category and uses size() as the bound of that loop, while
 * TimelineAdapter walks the same list to build its rows.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.DataItem;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

public class Timeline implements DataItem {

    public String id;
    public String title;
    public String caption;
    public String credits;
    public SimpleMediaItem thumbnail;
    public List<Category> categories;

    public Timeline() {}

    /*-------------- <Parcelable> -------------*/
    protected Timeline(Parcel in) {
        id = in.readString();
        title = in.readString();
        caption = in.readString();
        credits = in.readString();
        // The SimpleMediaItem class loader lets the nested parcelable be found when unparcelled; a
        // thumbnail written as null reads back as null.
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(credits);
        // The same flags are passed on to the nested thumbnail, so it is written under the same
        // conditions as this object.
        dest.writeParcelable(thumbnail, flags);
        dest.writeTypedList(categories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Timeline> CREATOR = new Parcelable.Creator<Timeline>() {
        @Override
        public Timeline createFromParcel(Parcel in) {
            return new Timeline(in);
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };

    /*------------- </Parcelable> ------------*/

    @Override
    public String id() {
        return id;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String caption() {
        return caption;
    }

    public List<Category> categories() {
        return categories;
    }

    /**
     * Returns the number of categories for this timeline.
     *
     * @return the number of categories for this timeline, or 0 if there are none
     */
    public int size() {
        // TimelineView loops from 0 to this value while indexing categories(), so it must match
        // the list length; a null list gives 0 and therefore no tabs.
        return categories != null ? categories.size() : 0;
    }

}
