/*
 * Callbacks for CITHighlight events: toggling highlight visibility, taps with double-tap and
 * long-press flags, updates, and selection changes.
 */
package app.callbacks2;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

public interface HighlightEventListener {
    void onShowHighlightsChanged(boolean showHighlights);

    void onHighlightTapped(CITHighlight tapHighlight, boolean doubleTap, boolean longPress);

    void onHighlightUpdated(CITHighlight updatedHighlight);

    void onHighlightSelected(CITHighlight highlight, boolean selected);
}
