/*
 * Serializable product record that groups a list of Book entries with reading settings. Gson maps
 * the JSON keys encpwd, layout and coverImageURL onto fields with other names, and CoverImage
 * holds the nested cover object. Two products are equal when their ids are equal, including when
 * both ids are null. hashCode uses the same id and returns 0 when it is null.
 */
package com.alvitix.data;

import com.framework.storage.db.internal.PSNDBAnnotation;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Product POJO representing list of books under the Product.
 */
public class Product implements Serializable {

        public String id;
        public String title;
        public String author;
        public String epubURL;
        @SerializedName("encpwd")
        public String encryptionPassword;
        public boolean mediaDownload;
        /**
         * Starts as NAVIGATION_HORIZONTAL, so a product whose navigation value is never set reads
         * as horizontal.
         */
        public String allowedPageNavigation = NAVIGATION_HORIZONTAL;
        public List<Book> books;
        @SerializedName("layout")
        public String[] allowedOrientationModes;
        @SerializedName("coverImageURL")
        public CoverImage coverImage;

        @PSNDBAnnotation(columnName = "", ignoreField = true)
        public static final String NAVIGATION_VERTICAL = "vertical";

        @PSNDBAnnotation(columnName = "", ignoreField = true)
        public static final String NAVIGATION_HORIZONTAL = "horizontal";

        public static class CoverImage implements Serializable {
                public String id;
                public String url;
        }

        @Override
        public boolean equals(Object o) {
                if (this == o) return true;
                // getClass is compared rather than instanceof, so a subclass instance never equals
                // a plain Product even with the same id.
                if (o == null || getClass() != o.getClass()) return false;

                Product product = (Product) o;

                if (id != null ? !id.equals(product.id) : product.id != null) return false;

                return true;
        }

        @Override
        public int hashCode() {
                return id != null ? id.hashCode() : 0;
        }
}
