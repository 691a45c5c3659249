/*
 * Pairs a content string with a selector string; the no-argument constructor leaves both null.
 */
package com.melvivik.android.gutenberg.util;

public class PageChunk
{
    public String selector;
    public String content;

    public PageChunk(String content, String selector)
    {
        this.content = content;
        this.selector = selector;
    }

    public PageChunk()
    {
    }
}
