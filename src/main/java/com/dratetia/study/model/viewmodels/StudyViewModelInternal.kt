/*
 * Holds the state of a study session: a term/definition set, the card lists built from it, and
 * many plain settings. Assigning termDefSet rebuilds four LiveData lists (all, favorites,
 * text-only, text-only favorites) and moves the view modes off their -1 sentinel.
 * updateFavoriteState edits starred flags and recomputes the favorite lists. dashboardInput picks
 * favorites or all cards each time the dashboard mode is emitted. Every update goes through
 * LiveData.setValue, so callers must be on the main thread.
 */
package com.dratetia.study.model.viewmodels

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode

class StudyViewModelInternal : ViewModel() {
    /**
     * Assigning null first runs the termDefSet setter, which sets empty lists and re-emits the
     * mode; the lines after it overwrite these with null. The dashboardViewMode field keeps its
     * value.
     */
    fun clear() {
        termDefSet = null
        allLiveData.value = null
        textOnlyAllLiveData.value = null
        textOnlyFavouriteLiveData.value = null
        favoritesLiveData.value = null
        dashboardViewModeLiveData.value = null
        recommendationList = null
    }

    private val allLiveData: MutableLiveData<ArrayList<TermDef>> by lazy {
        MutableLiveData<ArrayList<TermDef>>()
    }
    private val textOnlyAllLiveData: MutableLiveData<ArrayList<TermDef>> by lazy {
        MutableLiveData<ArrayList<TermDef>>()
    }
    private val textOnlyFavouriteLiveData: MutableLiveData<ArrayList<TermDef>> by lazy {
        MutableLiveData<ArrayList<TermDef>>()
    }
    private val favoritesLiveData: MutableLiveData<ArrayList<TermDef>> by lazy {
        MutableLiveData<ArrayList<TermDef>>()
    }
    private val dashboardViewModeLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    // dashboard mode 1 shows favorites, anything else shows all cards
    private val dashboardInputLiveData: LiveData<ArrayList<TermDef>> =
        dashboardViewModeLiveData.switchMap {
            // Each mode emission builds a new LiveData holding a snapshot of the chosen list, so
            // later list changes reach dashboardInput only after the mode is emitted again. A null
            // mode, as after clear, selects all.
            MutableLiveData<ArrayList<TermDef>>().apply {
                if (it != null && it == 1) {
                    value = favoritesLiveData.value
                } else {
                    value = allLiveData.value
                }
            }
        }

    /**
     * The card is matched by id in termDefSet's items, in recommendationList and in the all list,
     * because the all list holds the items made by copy() in the setter. Favorites and text-only
     * favorites are rebuilt only when the all list is non-empty. The text-only all list holds the
     * same element references as the all list and is not reassigned.
     */
    fun updateFavoriteState(termDef: TermDef, favoriteState: Boolean) {
        termDefSet?.items?.firstOrNull { it.id == termDef.id }?.isStarred = favoriteState
        recommendationList?.firstOrNull { it.id == termDef.id }?.isStarred = favoriteState
        allLiveData.value?.let {
            if (it.isNotEmpty()) {
                it.firstOrNull { it.id == termDef.id }?.isStarred = favoriteState
                val favorites = it.filter { it.isStarred }
                favoritesLiveData.value = ArrayList(favorites)

                // A card is text-only unless its term or definition type is HTML or MEDIA,
                // ignoring case; for example, term "text" with definition "Media" is excluded.
                val textOnlyTermDefs = it.filter {
                    !(it.term.type.equals("HTML", true) ||
                            it.term.type.equals("MEDIA", true) ||
                            it.definition.type.equals("HTML", true) ||
                            it.definition.type.equals("MEDIA", true))
                }
                val textOnlyFavorites = textOnlyTermDefs.filter { it.isStarred }
                textOnlyFavouriteLiveData.value = ArrayList(textOnlyFavorites)
            }
        }
        // Re-emitting the current mode makes dashboardInput take a fresh snapshot.
        dashboardViewModeLiveData.value = dashboardViewMode
    }

    var termDefSet: TermDefSet? = null
        set(value) {
            field = value
            // A null set or null items yields empty lists rather than null.
            val termDefinitions: ArrayList<TermDef> = if (value?.items == null) {
                arrayListOf()
            } else {
                ArrayList(value.items.map { it.copy() })
            }

            //for favorites
            val favorites = termDefinitions.filter { it.isStarred }

            //for text only view
            val textOnlyTermDefs = termDefinitions.filter {
                !(it.term.type.equals("HTML", true) ||
                        it.term.type.equals("MEDIA", true) ||
                        it.definition.type.equals("HTML", true) ||
                        it.definition.type.equals("MEDIA", true))
            }
            val textOnlyFavorites = textOnlyTermDefs.filter { it.isStarred }

            // The lists are set before the modes below, so the dashboardViewMode emission makes
            // dashboardInput read the new lists.
            allLiveData.value = termDefinitions
            textOnlyAllLiveData.value = ArrayList(textOnlyTermDefs)
            textOnlyFavouriteLiveData.value = ArrayList(textOnlyFavorites)
            favoritesLiveData.value = ArrayList(favorites)

            // This stays null while studyCardHeaderInfo is null; otherwise matching is enabled
            // only if a text-only card exists.
            studyCardHeaderInfo = studyCardHeaderInfo?.copy(
                isMatchingEnabled = textOnlyTermDefs.isNotEmpty()
            )
            // -1 means the mode was never set, and the first set turns it into 0.
            // dashboardViewMode is assigned every time, even with an unchanged value, so its
            // LiveData always re-emits.
            viewMode = if (viewMode == -1) 0 else viewMode
            dashboardViewMode = if (dashboardViewMode == -1) 0 else dashboardViewMode
        }

    var dashboardViewMode = -1
        set(value) {
            field = value
            dashboardViewModeLiveData.value = value
        }


    fun all(): LiveData<ArrayList<TermDef>> = allLiveData
    fun dashboardInput(): LiveData<ArrayList<TermDef>> = dashboardInputLiveData
    fun favorites(): LiveData<ArrayList<TermDef>> = favoritesLiveData

    fun textOnlyAll(): LiveData<ArrayList<TermDef>> = textOnlyAllLiveData
    fun textOnlyFavorite(): LiveData<ArrayList<TermDef>> = textOnlyFavouriteLiveData

    var recommendationList: List<TermDef>? = null

    var lastLocationInfo: StudyLastLocation? = null
    var deckType = DeckType.KEY_TERMS
    var chapterTitle = ""
    var chapterId = ""
    var themeMode = StudyThemeMode.LIGHT.name
    var viewMode = -1
    var matchsummaryViewMode = -1
    var mastery = 0f
    var studyThemeStyle = 0
    var studyPrepThemeStyle = 0
    var enableClose = false
    var enableDropDown = false
    var isTablet = false
    var isShuffle: Boolean = false
    var isFirstLaunch = false
    var isCardAddOrDeleted = false
    var showViewInContent = true
    var showAiCreatedDecks = true
    var cardCount = 0
    var expandMode = StudyExpandMode.COLLAPSE
    var isIllustrationEnabled = true
    var termDefType: String? = "Manual"
    /**
     * A LinkedHashMap keeps iteration in insertion order.
     */
    var feedbackMap: MutableMap<String, StudyFeedback> = LinkedHashMap()
    var isFlashOnTab: Boolean = false
    var studyCardHeaderInfo: StudyCardHeaderInfo? = null
    var currentInteractive = StudyInteractive.UNKNOWN

    companion object {
        private const val TAG = "StudyViewModelInternal"
    }
}
