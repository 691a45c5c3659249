/*
 * Declares how the reading view responds to text selection and highlights. This covers popups and
 * selection menus placed at screen coordinates, highlight visibility, notes, comments, search
 * results and social posts.
 */
package app.selection;

import app.content.ContentBase;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.view.BaseHolder;

import java.util.ArrayList;

public interface HighlightListener {

    /**
     * The selected range of contentItem, the touch point on screen and the selected text.
     */
    void showPopup (ContentBase contentItem, int selectionStart, int selectionEnd, int rawX, int rawY, String selectedText, boolean isAddToBookmark, CharSequence fullText);

    void onHighlightSelected(CITHighlight highlight);

    void clearSelection ();

    void setHighlightsVisible (boolean highlightMode);

    /**
     * Takes the highlight's range, the point to place the menu at, and flags for a toolbar that is
     * already visible and for a call made by scrolling.
     */
    void showSelectionMenu (String highlightId, int highlightStart, int highlightEnd, int targetX, int targetY, boolean toolbarAlreadyShowing, String selectedText, boolean scrollAction);

    void addNote (ContentBase contentItem, String highlightId);

    void showSearchResult (String docId, int docPage, int paragraphCount, boolean updateActionMode, String searchText);

    void showSelection (BaseHolder holder);

    void updateHighlight (ContentBase contentItem, HighlightInfo highlightInfo);

    void showComment (int position, String highlightId);

    /**
     * Answers whether a highlight matches the given position, selection end and text.
     */
    boolean hasHighlight (int position, int selectionEnd, String selectedText);

    void onSocialPostsClicked(ArrayList<CITHighlight> activeHighlightsToFlase, boolean descendingOrder);
}
