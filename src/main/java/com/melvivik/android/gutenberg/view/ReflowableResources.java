/*
 * Holds the inputs for the reflowable reader: the book JSON, the starting page index, URL and
 * position, and the URI of the HTML container in the app assets. getLoadPageURL turns a
 * PageLocation into a javascript: URL that calls moveToSelector or moveToPosition for that page.
 * The instance returns itself as the interface object under the name ReflowableResources. It
 * supplies no pre-load, post-load or general scripts.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.model.PageLocation;

public class ReflowableResources extends ViewResources {
    private static final String INTERFACE_NAME = "ReflowableResources";
    private static final String REFLOWABLE_CONTAINER_HTML_URI = "file:///android_asset/index.html";

    private String startingPageURL;
    private String bookDataJson;
    private float startingPosition;
    private int startingIndex;

    public ReflowableResources(Context context, String bookDataJson, int startingIndex, String startingPageURL, float startingPosition) {
        super(context);

        // Null book data fails at construction, so getBookDataJson never returns null; the other
        // arguments are not checked.
        if (bookDataJson == null)
            throw new IllegalArgumentException("Book data cannot be null");

        this.bookDataJson = bookDataJson;
        this.startingIndex = startingIndex;
        this.startingPageURL = startingPageURL;
        this.startingPosition = startingPosition;
    }

    /**
     * Returns null when the page URI is null. An anchor takes precedence over a selector, and a
     * selector over progress. An empty anchor gives moveToSelector('uri') with no second argument.
     * Example: uri 'ch1.html' with progress 0.4 gives javascript: moveToPosition( 'ch1.html',
     * 0.4); progress 1.0 or -0.2 gives position 0.
     */
    public String getLoadPageURL(PageLocation location) {
        String value = null;

        final String uri = location.page.uri;
        if(uri != null) {
            // Page uri is not null
            if (location.anchor != null) {
                value = "javascript: moveToSelector( '" + uri
                        + "'" + (!location.anchor.isEmpty() ? ", '" + location.anchor + "')" : ")");
            } else if (location.selector != null) {
                value = "javascript: moveToSelector( '" + uri + "','" + location.selector + "');";
            } else {
                // Progress values outside [0, 1) are treated as 0.
                if (location.progress >= 0 && location.progress < 1) {
                    value = "javascript: moveToPosition( '" + uri + "', " + location.progress + ")";
                } else {
                    value = "javascript: moveToPosition( '" + uri + "', 0)";
                }

            }
        }

        return value;
    }

    public String getBookData() {
        return (bookDataJson != null) ? bookDataJson : "";
    }

    public String getBookDataJson() {
        return bookDataJson;
    }

    public String getHtml() {
        return REFLOWABLE_CONTAINER_HTML_URI;
    }

    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    /**
     * Returns this resource object itself, paired with INTERFACE_NAME as the name it is exposed
     * under.
     */
    public Object getInterfaceObject() {
        return this;
    }

    public Script [] getPreLoadScripts() {
        return null;
    }

    public Script [] getPostLoadScripts() {
        return null;
    }

    public String getStartingPageURL() {
        return startingPageURL;
    }

    public float getStartingPagePosition() {
        return startingPosition;
    }

    @Override
    public Script[] getScripts() {
        return null;
    }
}
