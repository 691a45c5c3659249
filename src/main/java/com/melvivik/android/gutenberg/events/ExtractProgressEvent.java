package com.melvivik.android.gutenberg.events;

/**
 * Posted on SDKBus while a book is unzipped: the book file's path and the percent done.
 */
public class ExtractProgressEvent {

    public ExtractProgressEvent(String bookFilePath, int percentDone) {
        this.bookFilePath = bookFilePath;
        this.percentDone = percentDone;
    }

    public final String bookFilePath;
    public final int percentDone;
}
