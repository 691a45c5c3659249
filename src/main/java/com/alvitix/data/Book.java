/*
 * Serializable book record with an id and optional metadata. Callers use hasMetaData to check for
 * null metadata before reading it.
 */
package com.alvitix.data;

import java.io.Serializable;

/**
 * Book POJO representing books in a product.
 */
public class Book implements Serializable {

        private String id;
        public BookMetaData metadata;

        public String getId() {
                return id;
        }

        public void setId(String id) {
                this.id = id;
        }

        public boolean hasMetaData() {
                return metadata != null;
        }
}
