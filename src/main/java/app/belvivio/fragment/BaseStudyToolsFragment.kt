/*
 * Base fragment for study-tool screens. It forwards favorite toggles, analytics events and toolbar
 * changes to the hosting activity through StudyToolsHost, and it holds the activity-scoped
 * FlashcardViewModel. Both host and viewModel are null until onActivityCreated, so each forwarding
 * method does nothing before then, or at any time when the activity does not implement the host. A
 * star toggle fans out three ways, in order: a host state change at position 0, a view-model
 * favorite update, and a saved or unsaved analytics event.
 */
package app.belvivio.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.dordalia.ui.TermDefView
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.belvivio.CardAction

open class BaseStudyToolsFragment : Fragment(), TermDefView.TermDefViewListener {
    @JvmField protected var host: StudyToolsHost? = null
    @JvmField protected var viewModel: FlashcardViewModel? = null

    /**
     * The host always receives position 0 here, whatever card was starred.
     */
    override fun onStarToggled(eventSource: String, termDef: TermDef, isFavorite: Boolean) {
        val state = if (isFavorite) CardAction.FAVORITE else CardAction.UN_FAVORITE
        host?.onTermStudyStateChanged(termDef, state, 0)
        viewModel?.updateFavoriteState(termDef, isFavorite)

        val termDefEvent = Bundle()
        // The label is the term text, and the value is 1 when the term is saved and 0 when it is
        // unsaved.
        termDefEvent.putString("label", termDef.term.toString())
        termDefEvent.putInt("value", if (isFavorite) 1 else 0)

        val customEvent = Bundle()
        // eventSource goes into the custom bundle and also serves as the screen name passed to
        // sendEvent.
        customEvent.putString(EVENT_SOURCE_KEY, eventSource)
        val action = if (isFavorite) UserAction.TERM_SAVED else UserAction.TERM_UNSAVED
        sendEvent(STUDY_GUIDE, eventSource, action, termDefEvent, customEvent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is null when the activity does not implement StudyToolsHost, and then every host
        // call is a no-op.
        host = activity as? StudyToolsHost
        // activity!! throws if the fragment is detached. Scoping to the activity lets fragments in
        // the same activity share one view model.
        viewModel = ViewModelProviders.of(activity!!).get(FlashcardViewModel::class.java)
    }
    /**
     * For if the activity ever needs to intercept a back press.
     *
     * @return true if handled, false to do the default behavior.
     */
    open fun onBackPressed(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both bundles default to null, so callers can send an action with no term or custom data.
     */
    protected fun sendEvent(tag: String, screenName: String, state: UserAction,
                            termDefEvent: Bundle? = null, customEvent: Bundle? = null) {
        host?.sendEventInternal(tag, screenName, state, termDefEvent, customEvent)
    }

    protected fun sendInteractiveEvent(interactive: String, screenName: String){
        host?.onInteractiveEvent(interactive, screenName)
    }

    /**
     * Any omitted argument takes the default toolbar color, resource 0 and no forced back arrow.
     */
    fun setToolbarTitle(label: CharSequence?, color: Int = DEFAULT_TOOLBAR_COLOR,
                                  resId: Int = 0, forceHomeArrowBackResId: Boolean = false,) {
        host?.setToolbarTitle(label, color, resId, forceHomeArrowBackResId)
    }

    /**
     * Contract the hosting activity implements to receive term loads, feedback, card state
     * changes, position changes, events and toolbar updates.
     */
    interface StudyToolsHost {
        fun onTermsLoaded(terms: ArrayList<TermDef>)
        fun onFeedbackReady(terms: ArrayList<TermDef>, results: Map<String, Feedback>)
        fun onTermStudyStateChanged(termDef: TermDef, state: CardAction, position: Int)
        fun onPositionChanged(position: Int, viewMode: Int)
        fun onItemRangeChanged(positionStart: Int, itemCount: Int)
        fun sendEventInternal(tag: String?, screenName: String, state: UserAction, termDefEvent: Bundle? = null, customEvents: Bundle? = null)

        fun onInteractiveEvent(itemName: String, screenName: String)
        fun setToolbarTitle(label: CharSequence?, color: Int = DEFAULT_TOOLBAR_COLOR, resId: Int = 0, forceHomeArrowBackResId: Boolean = false,)
    }

    companion object {
        private const val TAG = "BaseBelvivioFragment"

        private const val STUDY_GUIDE = "Study Guide"
        private const val EVENT_SOURCE_KEY = "event_source"

        /**
         * The hex literal is larger than Int.MAX_VALUE, so Kotlin types it as Long, and toInt()
         * keeps the same 32 bits as a negative Int.
         */
        const val DEFAULT_TOOLBAR_COLOR = 0xff252525.toInt()
    }
}
