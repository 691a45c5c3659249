/*
 * Keeps the BookHistory row for the current DataManager ids in step with the reader's global
 * state. saveHistory records the study deck and last activity, then writes the row. When a network
 * is available it also launches a background upload whose returned location id is stored back on
 * the row. updateHistoryPreferences copies the reader preference config and the themeUserSelected
 * flag, so setThemeUserSelected must be called before it for the choice to be saved. Both methods
 * read the row using DataManager.productId and DataManager.courseId.
 */
package app.reader2

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import app.annotation2.CiteBookUtils
import app.annotation3.AnnotationRepository
import app.glossary3.LastLocationSync
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ComponentContainerViewModel(application: Application, vegaReaderDataRepository: AnnotationRepository) :
    AndroidViewModel(application) {
    private val repository: AnnotationRepository = vegaReaderDataRepository
    private val context: Context = getApplication<Application>().applicationContext
    /**
     * Set only through setThemeUserSelected and read by updateHistoryPreferences.
     */
    var themeUserSelected = false
        private set
    var userLocationSent = false

    /**
     * When no history row exists for the current ids, nothing is written and false is returned.
     */
    fun saveHistory(): Boolean {
        if (null != repository) {
            val userId = DataManager.productId
            val productId = DataManager.courseId
            val bookHistory = repository.getBookHistory(userId, productId)
            if (bookHistory != null) {
                val deckId = DataManager.deckId
                // With no deck selected the study fields are cleared, and a last activity of study
                // is replaced by audio or read.
                if (TextUtils.isEmpty(deckId)) {
                    bookHistory.deckId = null
                    bookHistory.deckTitle = null
                    bookHistory.studyUpdatedTime = -1L
                    if (DataManager.lastActivity == "study") {
                        var lastActivity = "read"
                        val audioUpdatedTime = bookHistory.audioUpdatedTime
                        val readUpdatedTime = bookHistory.readUpdatedTime
                        if (audioUpdatedTime != -1L) {
                            // Audio wins only when its time is set and later than the read time,
                            // e.g. audio 2000 against read 1500 gives audio; an unset audio time
                            // of -1 keeps read.
                            if (audioUpdatedTime > readUpdatedTime
                                && audioUpdatedTime != readUpdatedTime
                            ) {
                                lastActivity = "audio"
                            }
                        }
                        bookHistory.lastActivity = lastActivity
                    }
                } else {
                    // With a deck selected, study becomes the last activity both on the row and in
                    // DataManager, stamped with the current time.
                    bookHistory.deckId = deckId
                    bookHistory.deckTitle = DataManager.deckTitle
                    bookHistory.lastActivity = "study"
                    DataManager.lastActivity = "study"
                    bookHistory.studyUpdatedTime = System.currentTimeMillis()
                }
                repository.updateBookHistory(bookHistory)
                if (CiteBookUtils.isNetworkConnected(context)) {
                    sendUserLastLocation(bookHistory)
                }
            }
            return false
        }
        return true
    }

    fun setThemeUserSelected(selected: Boolean) {
        themeUserSelected = selected
    }

    fun updateHistoryPreferences() {
        val userId = DataManager.productId
        val productId = DataManager.courseId
        val bookHistory = repository.getBookHistory(userId, productId) ?: return
        bookHistory.lastAccessTime = System.currentTimeMillis()
        bookHistory.fontScale = DataManager.preferenceConfig.lineSpacing
        bookHistory.showHighlight = DataManager.preferenceConfig.dyslexiaFont
        bookHistory.isDoublePage = DataManager.preferenceConfig.hyphenation
        bookHistory.showHotspot = DataManager.preferenceConfig.justifyText
        bookHistory.isContinueScroll = DataManager.preferenceConfig.keepAwake
        bookHistory.fitToPage = DataManager.preferenceConfig.animation
        bookHistory.fontOptions = DataManager.preferenceConfig.pageMargin
        bookHistory.fontCharacterCase = DataManager.preferenceConfig.paragraphSpacing
        bookHistory.fontLineSpace = DataManager.preferenceConfig.pageTurnSpeed
        bookHistory.currentTheme = DataManager.preferenceConfig.fontSize
        // Only a stored false is replaced, so a theme once recorded as user selected stays that
        // way.
        if (bookHistory.isThemeUserSelected == false) {
            bookHistory.isThemeUserSelected = themeUserSelected
        }
        repository.updateBookHistory(bookHistory)
    }

    private fun sendUserLastLocation(bookHistory: BookHistory) {
        GlobalScope.launch {
            // Runs on GlobalScope, so it is not cancelled together with this view model.
            val historyLocationId = LastLocationSync.saveHistory(context, bookHistory)
            if (!TextUtils.isEmpty(historyLocationId)) {
                // The row is read again so that only userLastLocationId changes on its stored
                // state, instead of writing back the earlier copy.
                val history = repository.getBookHistory(
                    bookHistory.productId,
                    bookHistory.courseId
                )
                history?.let {
                    it.userLastLocationId = historyLocationId
                    repository.updateBookHistory(it)
                }
            }
        }
    }
}
