package com.melvivik.android.gutenberg.view;

import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Holds the PDF document that PDFController has open (null when none), for the outline, page
 * labels and page count.
 */
class PDFRenderHelper {

    static PDFDoc document;

    private PDFRenderHelper() {
    }
}
