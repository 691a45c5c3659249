/*
 * Parcelable record of a tenant: a tag, two id strings and a list of platform names. writeToParcel
 * and the Parcel constructor handle the four fields in one fixed order, tag, hawkId, appId,
 * platforms, and CREATOR builds through that constructor. APIDirectory parcels a list of these
 * through each element's writeToParcel.
 */
package com.alvitix.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Tenants implements Parcelable {

        public String tag;
        public String hawkId;
        public String appId;
        public ArrayList<String> platforms;



        public static final Parcelable.Creator<Tenants> CREATOR = new Parcelable.Creator<Tenants>() {
                @Override
                public Tenants createFromParcel(Parcel source) {
                        return new Tenants(source);
                }

                @Override
                public Tenants[] newArray(int size) {
                        return new Tenants[size];
                }
        };

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.tag);
                dest.writeString(this.hawkId);
                dest.writeString(this.appId);
                dest.writeStringList(this.platforms);
        }

        public Tenants() {
        }

        protected Tenants(Parcel in) {
                this.tag = in.readString();
                this.hawkId = in.readString();
                this.appId = in.readString();
                // createStringArrayList reads back what writeStringList wrote and returns a new
                // ArrayList, so no list needs to exist beforehand.
                this.platforms = in.createStringArrayList();
        }


}
