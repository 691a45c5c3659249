/*
 * Parcelable user record that also carries the user's token, profile image and service directory.
 * equals and hashCode use the first non-null key out of id, emailAddress and name, in that order.
 * userRole() turns the raw role string into a PSNUserRole and caches the result, and isTeacherRole
 * builds on it. Parcelling moves ten fields in a fixed order that readFromParcel repeats. lName,
 * fName and userRole are not parcelled, so after a round trip the role is parsed again from role.
 */
package com.alvitix.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * User class representing a user of the GLS API.
 */
public class User implements Parcelable {

        @SerializedName("_id")
        public String id;
        public String username;
        public String name;
        public String emailAddress;
        public String token;
        public MediaAsset image;
        public ServiceDirectory serviceDirectory;
        public String schoolId;
        /**
         * Raw role text. It is private so that callers get the parsed value through userRole().
         */
        private String role;
        public String userId;
        public String lName;
        public String fName;
        /**
         * Cache for the parsed role. It stays null until userRole() runs with a non-null role, and
         * a value set here directly wins over role.
         */
        public PSNUserRole userRole;

        public static final int UNKNOWN_USER = 3;

        public static final int SSO_USER = 1;
        public static final int PASSWORD_USER = 2;

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public boolean equals(Object o) {
                if (o == this) return true;
                if (o == null) return false;

                if (!(o instanceof User)) {
                        return false;
                }
                User u = (User) o;
                // Compare using id
                if (id != null)
                        return id.equals(u.id);

                // Compare using email Address
                if (emailAddress != null) {
                        return emailAddress.equals(u.emailAddress);
                }

                // Compare using name
                if (name != null) {
                        return name.equals(u.name);
                }
                // With all three keys null, the user equals only itself through the first check.
                return false;
        }

        @Override
        public int hashCode() {
                // Uses the same first non-null key as equals.
                if (id != null) return id.hashCode();
                if (emailAddress != null) return emailAddress.hashCode();
                if (name != null) return name.hashCode();
                // Returning 0 when every key is null stays consistent with equals, since such a
                // user equals nothing else.
                return 0;
        }

        /**
         * Each role has a long name and a short tag, and getRole accepts either one.
         */
        public enum PSNUserRole {

                UNKNOWN("unknown", "U"),
                ADMIN("admin", "PA"),
                STUDENT("student", "S"),
                TEACHER("teacher", "T");

                String name;
                String tag;

                PSNUserRole(String n, String t) {
                        name = n;
                        tag = t;
                }

                /**
                 * Scans values() in declaration order with case-sensitive matching. For example,
                 * "T" and "teacher" both give TEACHER, while "Teacher" or null give UNKNOWN.
                 */
                public static PSNUserRole getRole(String r) {
                        for (PSNUserRole role : values()) {
                                // Match by name or tag
                                if (role.name.equals(r) || role.tag.equals(r)) {
                                        return role;
                                }
                        }
                        // Return unknown
                        return UNKNOWN;
                }

                public String getName() {
                        return name;
                }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(username);
                dest.writeString(name);
                dest.writeString(emailAddress);
                dest.writeString(token);
                dest.writeString(role);
                // The image and service directory are nested Parcelables. readFromParcel must read
                // them back at the same positions, using their class loaders.
                dest.writeParcelable(image, flags);
                dest.writeParcelable(serviceDirectory, flags);
                dest.writeString(schoolId);
                dest.writeString(userId);
        }

        public User() {
        }

        /**
         * Public so an existing instance can be refilled. It makes ten reads matching the ten
         * writes in writeToParcel, and any change to one side must be made on the other.
         */
        public void readFromParcel(Parcel source) {
                this.id = source.readString();
                this.username = source.readString();
                this.name = source.readString();
                this.emailAddress = source.readString();
                this.token = source.readString();
                this.role = source.readString();
                this.image = source.readParcelable(MediaAsset.class.getClassLoader());
                this.serviceDirectory = source.readParcelable(ServiceDirectory.class.getClassLoader());
                this.schoolId = source.readString();
                this.userId = source.readString();

        }

        public User(Parcel in) {
                readFromParcel(in);
        }

        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
                @Override
                public User createFromParcel(Parcel source) {
                        return new User(source);
                }

                @Override
                public User[] newArray(int size) {
                        return new User[size];
                }
        };

        public PSNUserRole userRole() {
                // Parses only when needed. A null role gives null on every call, and once a value
                // is cached, later changes to role are not picked up.
                if (userRole == null && role != null) {
                        userRole = PSNUserRole.getRole(role);
                }
                return userRole;
        }

        public String getProfileImageUrl() {
                if (image != null) {
                        // Returns null when there is no image, and image.url may itself be null.
                        return image.url;
                }
                return null;
        }

        public boolean isTeacherRole() {

                // An unknown role counts as a teacher: any role string that matches no name or tag
                // gives UNKNOWN, so this returns true. A null role makes userRole() return null,
                // so this returns false.
                if (PSNUserRole.UNKNOWN.equals(userRole()) || PSNUserRole.TEACHER.equals(userRole()))
                        return true;
                else
                        return false;
        }

}
