/*
 * Base fragment for study screens: it reads study data from an activity-scoped view model and
 * reports term activity, favorites and analytics to a parent fragment that implements Callback.
 * onAttach takes the callback from the parent fragment and throws otherwise, so later methods find
 * it set once the fragment is attached. Favorite toggles from card views reach the callback only
 * for key-terms decks, while the view model is always updated. sendEvent and logInteractiveView
 * build Bundles tagged with the current term set's id and title and pass them to the callback.
 */
package com.dratetia.study.ui.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import app.analytics.AnalyticsEvent
import app.study.summary.StudyCardView
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.viewmodels.StudyViewModelInternal

open class StudyBaseFragment : Fragment(), StudyCardView.Listener {

    companion object {

    }

    /**
     * Implemented by the parent fragment; onAttach throws when the parent does not implement it.
     */
    interface Callback {
        fun onExtrasReceived(extras: Bundle)

        fun logContentEvent(extras: Bundle)

        fun logStudyEvent(tag: String, questionText: String, actionType: UserAction, json: String, extras: Bundle?)

        fun onClose()

        fun onStudyRestart()

        fun onStudyStarted()

        fun onExpandModeChanged(mode: StudyExpandMode)

        fun onLastLocationChanged(lastLocation: StudyLastLocation)

        fun onRefresh()

        fun getRecommendations(inStudy: Boolean, showOnOpen: Boolean): LiveData<StudyRecommendation?>

        fun onInteractiveSelected(interactive: StudyInteractive)

        fun onTermAction(termDef: TermDef, source: String, dest: String)

        fun onTermActivity(termDef: TermDef, option: StudyActivityType, pointValue: Int)

        fun getPrepDeckActivities(deckId: String): LiveData<StudyPrepDeckActivities>

        /**
         * Notify when a snapshot of the terms has loaded, along with a copy of associated feedback mapped to a term id
         */
        fun onTermsLoaded(terms: ArrayList<TermDef>, feedback: Map<String, StudyFeedback>?)

        fun getExpandMode(): StudyExpandMode
    }



    /**
     * Scoped to the hosting activity, so every fragment under that activity gets the same
     * instance.
     */
    val viewModel: StudyViewModelInternal by activityViewModels()

    /**
     * Stays null until onAttach runs; calls through it are skipped while it is null.
     */
    var callback: Callback? = null

    private var timeoutMillis: Long = 1000L

    protected fun forwardExtras(extras: Bundle) {
        callback?.onExtrasReceived(extras)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // parentFragment is null when the fragment is attached straight to an activity, so that
        // case throws too.
        if (parent is Callback) callback = parent else throw RuntimeException("$context must implement Callback")
    }

    override fun onTermClicked(termDef: TermDef) {
        // Not used
    }


    override fun onTermLongClicked(termDef: TermDef) {
        // Not used
    }

    override fun onMoreClicked(termDef: TermDef) {
        // Not used
    }

    override fun updateFavoriteState(
        eventSource: String,
        termDef: TermDef,
        favoriteState: Boolean,
        deckType: DeckType
    ) {
        val eventType =
            if (favoriteState) StudyActivityType.FAVORITE else StudyActivityType.UN_FAVORITE
        // Only KEY_TERMS decks notify the callback, always with a point value of 0.
        if (deckType == DeckType.KEY_TERMS) {
            callback?.onTermActivity(termDef, eventType, 0)
        }
        // Runs for every deck type, whether or not the callback was notified.
        viewModel.updateFavoriteState(termDef, favoriteState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns a valid list of terms using the applicable study viewmode (i.e. favorites or all)
     */
    fun getVisibleTerms(): ArrayList<TermDef> {
        val result: ArrayList<TermDef>
        // A viewMode of 1 selects favorites and any other value selects all terms; the !! throws
        // if the chosen LiveData has no value yet, so this needs the lists to be loaded first.
        val ptr = viewModel.viewMode
        if (ptr == 1) {
            result = viewModel.textOnlyFavorite().value!!
        } else {
            result = viewModel.textOnlyAll().value!!
        }

        return result
    }

    val mastery: Float
        get() = viewModel.mastery


    protected fun sendEvent(
        tag: String,
        screenName: String,
        state: UserAction,
        extras: Bundle? = null,
        analytics: Bundle? = null
    ) {
        val termDefSet = viewModel.termDefSet
        // Falls back to empty strings when no term set is loaded.
        val id = termDefSet?.id ?: ""
        val title = termDefSet?.title ?: ""

        // Set a few required tags
        val args = analytics ?: Bundle()
        args.putString("widget_context_id", id)
        args.putString("widget_context_name", "StudyGuideActivity")
        args.putString("screen_name", screenName)
        args.putString("content_title", title)

        analytics?.let {
            args.putAll(it)
        }
        ComponentVersion.COMPONENT_VERSION.let {
            args.putString(it.tag, it.value)
        }

        // "Question Id" carries the term set id, the same value as widget_context_id.
        val questionText = termDefSet?.id ?: ""
        args.putString("Question Id", questionText)

        // Capture main call
        val simpleEvent = AnalyticsEvent.createSimple(id, title)
        val json: String? = simpleEvent.toJson(extras)
        // screenName fills the callback's questionText parameter, and a null JSON result becomes
        // an empty string.
        callback?.logStudyEvent(tag, screenName, state, json ?: "", args)
    }

    protected fun logInteractiveView(interactive: String, screenName: String) {
        val termDefSet = viewModel.termDefSet

        // screenName also fills the section and view title keys.
        val extras = Bundle()
        val id = termDefSet?.id
        extras.putString("content_id", id ?: "")
        extras.putString("content_type", interactive)
        extras.putString("screen_name", screenName)
        extras.putString("section_title", screenName)
        extras.putString("view_title", screenName)
        val title = termDefSet?.title
        extras.putString("content_title", title ?: "")
        callback?.logContentEvent(extras)
    }
}
