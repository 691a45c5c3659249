/*
 * Serializable details of where a book's content lives. getHostUrl and getUrlOfLocalCDn join a
 * base with path, where the base is host or one localCDNs entry. getLocalCDNAsString packs the CDN
 * list into a JSON array string. localCDNsCount and getUrlOfLocalCDn read the array with no null
 * check, so callers should check hasLocalCDNs first.
 */
package com.alvitix.data;

import org.json.JSONArray;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BookMetaData implements Serializable {

        public String coverImage;
        public String host;
        public String[] localCDNs;
        @SerializedName("encpwd")
        public String password;
        public String path;
        public String role;
        @SerializedName("type")
        public String type;


        public String getHost() {
                return host;
        }

        public String[] getLocalCDNs() {
                return localCDNs;
        }

        public String getPath() {
                return path;
        }

        public boolean hasLocalCDNs() {
                if (localCDNs != null && (localCDNs.length > 0))
                        return true;
                else
                        return false;
        }

        public int localCDNsCount() {
                return localCDNs.length;
        }

        public String getHostUrl() {
                // No separator is inserted, so the slash must come from host or path. For example,
                // host "h/" and path "p" give "h/p", but host "h" gives "hp".
                return getHost() + getPath();
        }

        public String getUrlOfLocalCDn(int index) {
                return localCDNs[index] + getPath();
        }

        public String getLocalCDNAsString() {
                // With no CDNs this returns null rather than the string "[]".
                if (!hasLocalCDNs())
                        return null;

                JSONArray array = new JSONArray();
                for (int i = 0; i < localCDNs.length; i++) {
                        array.put(localCDNs[i]);
                }
                return array.toString();
        }
}
