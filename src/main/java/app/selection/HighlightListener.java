package app.selection;

import app.content.ContentBase;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.view.BaseHolder;

import java.util.ArrayList;

/**
 * Callbacks from the selection and highlight UI to its host.
 */
public interface HighlightListener {

    /**
     * The note and highlight ranges are passed as separate start/end pairs.
     */
    void saveHighlight (ContentBase contentItem, int noteStart, int noteEnd, int highlightStart, int highlightEnd, String selectedColor, boolean isAddToBookmark, CharSequence selectedText);

    void onHighlightSelected(CITHighlight highlight);

    void clearSelection ();

    void setHighlightMode (boolean highlightMode);

    void showHighlightToolbar (String layoutName, int highlightStart, int highlightEnd, int targetX, int targetY, boolean toolbarAlreadyShowing, String highlightedBgColor, boolean scrollAction);

    void changeHighlightColor (ContentBase contentItem, String highlightColor);

    void showSearchResult (String docId, int docPage, int paragraphCount, boolean updateActionMode, String searchText);

    void bindContentView (BaseHolder holder);

    void showHighlightInfo (ContentBase contentItem, HighlightInfo highlightInfo);

    void openNote (int noteId, String layoutName);

    /**
     * Returns a boolean result to the caller.
     */
    boolean removeHighlight (int highlightId, int paragraphCount, String fullPath);

    /**
     * descendingOrder is passed with the list.
     */
    void setActiveHighlights(ArrayList<CITHighlight> activeHighlightsToFlase, boolean descendingOrder);
}
