/*
 * Notified with each CITHighlight that gets added.
 */
package app.callbacks2;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

public interface HighlightListener {
    void onHighlightAdded(CITHighlight highlight);
}
