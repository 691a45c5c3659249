/*
 * Parcelable holder for a URL string and a list of Tenants, rebuilt through CREATOR. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, url then tenants, because a
 * Parcel is read back in sequence.
 */
package com.alvitix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class APIDirectory implements Parcelable {

        public String url;
        public ArrayList<Tenants> tenants;



        public static final Parcelable.Creator<APIDirectory> CREATOR = new Parcelable.Creator<APIDirectory>() {
                @Override
                public APIDirectory createFromParcel(Parcel source) {
                        return new APIDirectory(source);
                }

                @Override
                public APIDirectory[] newArray(int size) {
                        return new APIDirectory[size];
                }
        };

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.url);
                dest.writeList(this.tenants);
        }

        public APIDirectory() {
        }

        protected APIDirectory(Parcel in) {
                this.url = in.readString();
                // The list must exist before readList is called, because readList appends into the
                // list it is given rather than returning a new one.
                this.tenants = new ArrayList<Tenants>();
                in.readList(this.tenants, Tenants.class.getClassLoader());
        }


}
