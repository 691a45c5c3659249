/*
 * Parcelable wrapper around one APIDirectory. Gson fills it from the JSON key rplus-api, because a
 * hyphen cannot appear in a Java field name. The nested object is written with writeParcelable and
 * read back using APIDirectory's class loader, which lets APIDirectory's own CREATOR rebuild it.
 */
package com.alvitix.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ServiceDirectory implements Parcelable {

        @SerializedName("rplus-api")
        public APIDirectory rplus_api;

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // flags is passed on so the nested directory is written with the same flags as its
                // parent.
                dest.writeParcelable(this.rplus_api, flags);
        }

        public ServiceDirectory() {
        }

        protected ServiceDirectory(Parcel in) {
                this.rplus_api = in.readParcelable(APIDirectory.class.getClassLoader());
        }

        public static final Parcelable.Creator<ServiceDirectory> CREATOR = new Parcelable.Creator<ServiceDirectory>() {
                @Override
                public ServiceDirectory createFromParcel(Parcel source) {
                        return new ServiceDirectory(source);
                }

                @Override
                public ServiceDirectory[] newArray(int size) {
                        return new ServiceDirectory[size];
                }
        };
}
