/*
 * Reports that a CITBookPage was updated, with a flag for whether it succeeded.
 */
package app.callbacks2;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

public interface BookPageListener {
    void onPageUpdated(CITBookPage page, boolean success);
}
