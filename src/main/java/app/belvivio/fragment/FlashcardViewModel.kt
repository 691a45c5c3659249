/*
 * Holds one term set and publishes either all of its terms or only the starred ones, along with a
 * summary of counts. Assigning termDefSet fills allLiveData and favoritesLiveData, and moves
 * viewMode off its -1 start value. Each viewMode assignment pushes the mode into viewModeSource,
 * and switchMap turns that into the list shown by termsLiveData. updateFavoriteState changes a
 * star on both the set and the list copies. It then pushes the mode again so observers receive the
 * rebuilt list.
 */
package app.belvivio.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.belvivio.StudyMode
import belvivio.dashboard.InputInfo

class FlashcardViewModel : ViewModel() {

    companion object {
        private const val TAG = "ViewModelInternal"
    }

    private val viewModeSource by lazy { MutableLiveData<Int>() }
    private val allLiveData by lazy { MutableLiveData<ArrayList<TermDef>>() }
    private val favoritesLiveData by lazy { MutableLiveData<ArrayList<TermDef>>() }
    private val summarySource by lazy { MutableLiveData<InputInfo>() }

    // Every view mode change emits a new LiveData holding a snapshot of the selected list
    val termsLiveData: LiveData<ArrayList<TermDef>> = viewModeSource.switchMap {
        // Mode 1 selects favorites; any other value, including -1, selects all terms. The new
        // LiveData only holds the list as it was when the mode was emitted, so list changes appear
        // only after viewModeSource emits again.
        if (it != null && it == 1) {
            MutableLiveData<ArrayList<TermDef>>().apply { value = favoritesLiveData.value }
        } else {
            MutableLiveData<ArrayList<TermDef>>().apply { value = allLiveData.value }
        }
    }

    var termDefSet: TermDefSet? = null
        set(value) {
            field = value

            // A null set or a null items list gives an empty list.
            val terms = value?.items?.map { it.copy() }?.let { ArrayList(it) } ?: arrayListOf()
            val favs = ArrayList(terms.filter { it.isStarred })

            allLiveData.value = terms
            favoritesLiveData.value = favs
            // Assigning viewMode always runs its setter, even with an unchanged value. The first
            // set moves -1 to 0 (all terms); later sets re-emit the current mode, so termsLiveData
            // picks up the new lists.
            viewMode = if (viewMode == -1) 0 else viewMode
            updateSummary()
        }

    var viewMode = -1
        set(value) {
            field = value

            viewModeSource.value = value
            updateSummary()
        }

    private var currentIndex = -1

    var mastery = -1f
        set(value) {
            // Only a changed value refreshes the summary.
            if (field != value) {
                field = value
                updateSummary()
            }
        }

    var studyMode = StudyMode.UNKNOWN


    fun getSummary(): LiveData<InputInfo> {
        return summarySource
    }

    private fun updateSummary() {
        val all = allLiveData.value?.size ?: 0
        val favs = favoritesLiveData.value?.size ?: 0
        // For example, with 10 terms, 3 starred, mastery 0.5f and mode 1, this gives InputInfo(10,
        // 3, 0.5f, 1). The mode is -1 until one has been set.
        val info = InputInfo(all, favs, mastery, viewModeSource.value ?: -1)

        summarySource.value = info
    }

    fun updateFavoriteState(termDef: TermDef, star: Boolean) {
        // Items are matched by id in the set and in allLiveData separately. Favorites are rebuilt
        // from allLiveData, and are left unchanged when that list is null or empty.
        termDefSet?.items?.firstOrNull { it.id == termDef.id }?.isStarred = star

        val terms = allLiveData.value

        if (terms != null && terms.isNotEmpty()) {
            terms.firstOrNull { it.id == termDef.id }?.isStarred = star
            favoritesLiveData.value = ArrayList(terms.filter { it.isStarred })
        }

        // Re-emitting the mode makes switchMap deliver a fresh snapshot that includes the rebuilt
        // favorites.
        viewModeSource.value = viewMode
        updateSummary()
    }

    fun favorites(): LiveData<ArrayList<TermDef>> {
        return favoritesLiveData
    }
}
