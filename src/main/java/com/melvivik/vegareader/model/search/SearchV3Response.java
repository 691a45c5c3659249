/*
 * Holds a search response as public fields with no logic: the matched words, a count, a request ID
 * and the results.
 */
package com.melvivik.vegareader.model.search;

import java.util.List;

public class SearchV3Response {
    public List<String> wordHits;
    public int count;
    public String requestId;
    public List<SearchResults> searchResults;

    /**
     * Each result carries its source page data plus matched snippets, both as single strings and
     * as lists.
     */
    public static class SearchResults {
        public String id;
        public String uuid;
        public MatchedFields matchedFields;
        public Source source;
        public MatchedFieldsArray matchedFieldsArray;
    }

    public static class MatchedFields {
        public String pageTitle;
        public String content;
    }

    public static class MatchedFieldsArray {
        public List<String> pageTitle;
        public List<String> content;
    }

    public static class Source {
        public String type;
        public String bookUrn;
        public String pageTitle;
        public String content;
        public String pageUrn;
    }
}
