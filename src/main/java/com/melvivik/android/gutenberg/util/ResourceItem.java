/*
 * Pairs a source type string with a source path string; the no-argument constructor leaves both
 * null.
 */
package com.melvivik.android.gutenberg.util;

public class ResourceItem
{
    public String sourceType;
    public String sourcePath;

    public ResourceItem(String sourceType, String sourcePath)
    {
        this.sourceType = sourceType;
        this.sourcePath = sourcePath;
    }

    public ResourceItem()
    {
    }
}
