/*
 * Plain holder for a shared highlight's fields. Every field, including the times and the page
 * index, is kept as a string, and the class has no behaviour.
 */
package com.alvitix.data;

public class GLSShareHighlight {
        public String status;
        public String creationTime;
        public String updatedTime;
        public String color;
        public String pageId;
        public String pageIndex;
        public String highlightHash;
        public String sourceId;
        public String sourceType;
        public String comment;
        public String note;
        public String highlightEngine;
}
