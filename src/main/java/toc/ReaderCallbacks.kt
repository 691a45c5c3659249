/*
 * Lists what a reader screen must provide to page-level code: a context, glossary lookup for a
 * page, highlight and note handling, dialogs and messages, dismissal of menus and selection, and
 * page-number updates.
 */
package toc

import android.content.Context
import android.content.Intent
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.Highlight
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyHighlightLocation
import contentselector.view.ContentSelectorView
import java.util.ArrayList

interface ReaderCallbacks {
    fun getContext():Context?
    fun getGlossaryItems(page: Page):ArrayList<GlossaryItem>
    fun isHighlightEnabled2():Boolean
    fun dismissMenus()
    fun clearSelection()
    fun launchIntent(intent:Intent)
    /**
     * May return null, so callers must handle a missing content selector view.
     */
    fun showContentSelectorDialog(highlight2: Highlight?, ref:String,isNoteCreated:Boolean):ContentSelectorView?
    fun showMessage(message:String)
    fun setHighlightListener(flagPositionData: FlagPositionData?)
    fun showNote(note:String)
    /** The page number shown for the page being scrolled to; "-" when it has none. */
    fun onPageNumberChanged(pageLabel: String)
    /**
     * Both study arguments may be null.
     */
    fun saveStudyHighlight(colorId:String, studyUserInfo:StudyUserInfo?,studyHighlightLocation: StudyHighlightLocation?)
}
