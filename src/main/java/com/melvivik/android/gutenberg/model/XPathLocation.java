package com.melvivik.android.gutenberg.model;

/** A location given by an XPath of an element on the page. */
public class XPathLocation extends Location {
    public final String xPath;

    public XPathLocation(String xPath) {
        this.xPath = xPath;
    }
}
