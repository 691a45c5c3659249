/*
 * Declares only social-post highlight events: highlighting a selection, bubble taps with a list of
 * highlights and a flag, deletion, and taps.
 */
package app.callbacks2;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

import java.util.ArrayList;

public interface NavigationListener {
    void onSocialPostHighlighted(CITHighlight citHighlightSelection);

    void onSocialBubbleTapped(ArrayList<CITHighlight> citHighlights, boolean todo);

    void onSocialPostHighlightDeleted();

    void onSocialPostHighlightTapped();
}
