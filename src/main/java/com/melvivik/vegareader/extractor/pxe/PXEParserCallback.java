/*
 * Receives the PXE once asynchronous parsing finishes, on the main thread.
 */
package com.melvivik.vegareader.extractor.pxe;

import com.melvivik.android.gutenberg.model.PXE;

public interface PXEParserCallback {
    void onCompleted(PXE pxe);
}
