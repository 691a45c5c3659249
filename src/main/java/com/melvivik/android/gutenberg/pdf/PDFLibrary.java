package com.melvivik.android.gutenberg.pdf;

/**
 * Start and end of the PDF engine's use: PDFController initializes it before opening a document
 * and releases it after closing one. Opened documents are counted, so the engine stays up while
 * any is open.
 */
public final class PDFLibrary {

    private static int openCount;

    private PDFLibrary() {
    }

    public static synchronized void initialize() {
        openCount++;
    }

    public static synchronized void release() {
        if (openCount > 0) {
            openCount--;
        }
    }

    public static synchronized boolean isInitialized() {
        return openCount > 0;
    }
}
