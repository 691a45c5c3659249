/*
 * Runs a matching game. A StudyMatchView is given the visible terms and any saved game state, and
 * it reports back through the anonymous StudyFeedbackView listener, which updates the toolbar
 * progress bar and header text and sends analytics events. onCreateView inflates the layout under
 * the theme style taken from viewModel, and onViewCreated sets accessibility roles and headings
 * and reports EXPAND to the callback. onActivityCreated wires the match view and close button,
 * then logs the open events only on first creation. StudyMatchViewModel holds the position, cards
 * and feedback, so a view rebuilt after a configuration change continues the same game.
 */
package com.dratetia.study.ui.fragments

import ui2.HeadingAccessibilityDelegate
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.match.data.StudyMatchCardData
import com.dratetia.study.match.ui.StudyMatchView
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.widget.StudyToolbarProgressView
import app.study.feedback.StudyFeedbackView
import app.cyvadex.McqItem

class StudyMatchFragment : StudyBaseFragment() {
    /**
     * Compared in onCloseClick and onViewCreated to decide which expand mode is reported to the
     * callback; the shown code only reads it.
     */
    private var expandMode: StudyExpandMode = StudyExpandMode.COLLAPSE
    private val prepViewModel: StudyPrepViewModel by activityViewModels()
    /**
     * Becomes true once the match view has delivered feedback while the fragment is still
     * attached.
     */
    private var dataLoaded = false
    /**
     * Fragment-scoped, so its fields outlive the view and are handed back to setData when the view
     * is rebuilt.
     */
    private val matchViewModel: StudyMatchViewModel by viewModels()
    private val matchListener = object : StudyFeedbackView {
        override fun showFeedback(feedback: MutableMap<String, StudyFeedback>?, current: Int, count: Int) {
            // Runs before the attached check, so the mastered count is taken even when the
            // fragment has been detached.
            computeMasteredCards(getVisibleTerms(), feedback!!)

            // The toolbar and callback updates below need a live view, so a detached fragment
            // stops here.
            if (!isAdded) {
                return
            }
            view?.findViewById<Toolbar>(R.id.toolbar)?.let {
                // The progress bar is looked up inside the toolbar and must exist there; this
                // update passes no theme, unlike onPageChanged.
                it.findViewById<StudyToolbarProgressView>(R.id.study_guide_progress_bar)!!
                    .updateProgress(current, count)
            }

            dataLoaded = true
            // The callback gets the same visible terms that were given to the match view, plus the
            // feedback map keyed by string.
            callback?.onTermsLoaded(getVisibleTerms(), feedback)
        }

        override fun onPageSelected(position: Int) {

        }

        override fun onPageChanged(position: Int, count: Int) {
            // The theme mode is stored as an enum name string; any name other than LIGHT, DARK or
            // SEPIA falls back to the light constant.
            val theme = when (viewModel.themeMode) {
                StudyThemeMode.LIGHT.name -> McqItem.LIGHT_MODE
                StudyThemeMode.DARK.name -> McqItem.DARK_MODE
                StudyThemeMode.SEPIA.name -> McqItem.SEPHIA_MODE
                else -> McqItem.LIGHT_MODE
            }

            if (activity == null || !isAdded) {
                return
            }
            requireView().findViewById<TextView>(R.id.title).text =
                getString(R.string.study_card_list_header_most_recent_match)
            requireView().findViewById<AppCompatTextView>(R.id.subTitle).text = viewModel.chapterTitle

            // Only positions inside the deck rewrite the count; for example, position 2 with count
            // 5 shows a bold "3" followed by " of 5", with "of" from resources. At position ==
            // count, the previous text stays.
            if (position < count) {
                requireView().findViewById<AppCompatTextView>(R.id.countText).text =
                    SpannedString(SpannableStringBuilder().apply {
                        bold {
                            append("${position + 1}")
                        }
                        append(" ${getString(R.string.study_progress_header_of)} $count")
                    })
            }
            view?.findViewById<Toolbar>(R.id.toolbar)?.let {
                it.findViewById<StudyToolbarProgressView>(R.id.study_guide_progress_bar)!!
                    .updateProgress(position, count, theme)
            }
        }

        // term and match come from the match view; match == 1 is treated as a correct pairing.
        override fun openStudyItem(
            term: String,
            match: Int,
            current: Int,
            count: Int
        ) {
            trackMatchAttempt(current_item_title = term, attemtpt_correctness = match)
            // Only a correct match sends the success event, with a null deck type when no deck is
            // selected.
            if (match == 1) {
                trackMatchSuccess(prepViewModel.currentDeck?.deckType)
            }
        }
    }

    /**
     * A still-collapsed mode is reported again before the refresh request, so the callback sees
     * COLLAPSE first.
     */
    private fun onCloseClick(view: View) {
        if (expandMode == StudyExpandMode.COLLAPSE) {
            callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)
        }
        callback?.onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar is set to black on every view creation, while the activity exists.
        activity?.window?.statusBarColor = ContextCompat.getColor(view.context, android.R.color.black)
        ViewCompat.setAccessibilityDelegate(requireView().findViewById<TextView>(R.id.study_guide_skip), object :
            AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // TalkBack announces the skip view with the role text from resources instead of
                // its default role.
                info.roleDescription = context?.getString(R.string.ally_study_button)
            }
        })

        val title = requireView().findViewById<View>(R.id.title)
        // From Android P the framework heading flag is used; older versions get the same effect
        // through HeadingAccessibilityDelegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(title, HeadingAccessibilityDelegate())
        }

        val description = requireView().findViewById<View>(R.id.subTitle)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            description.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(description, HeadingAccessibilityDelegate())
        }

        if (expandMode != StudyExpandMode.EXPAND) {
            // callback must already be set by the time the view is created; this uses !!, so a
            // null callback throws.
            callback!!.onExpandModeChanged(StudyExpandMode.EXPAND)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onDestroyView also runs on configuration changes, so the close events are skipped while
        // the activity is being recreated.
        if (activity?.isChangingConfigurations == true) {
            return
        }
        sendEvent(
            StudyInteractive.MATCHING.tag,
            "StudyGuide_Matching",
            UserAction.CLOSE,
            null,
            null
        )
        trackCloseMatching()
    }

    /**
     * Any correctness value other than 1 is recorded as 0 in the attempt bundle.
     */
    private fun trackMatchAttempt(current_item_title: String, attemtpt_correctness: Int) {
        val params = Bundle().apply {
            putString("current_item_title", current_item_title)
            putInt("attempt_correctness", if (attemtpt_correctness == 1) 1 else 0)
        }
        sendEvent(
            StudyInteractive.MATCHING.tag,
            "StudyGuide_Matching",
            UserAction.MATCH,
            null,
            params
        )
    }

    private fun trackCloseMatching() {
        val params = Bundle().apply {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Close Matching")
            putString("event_name", "flashcardevent")
            putString("event_value", mastery.toString())
            // An empty string stands in for the deck id when there is no term set.
            putString("deck_id", viewModel.termDefSet?.id ?: "")
        }
        forwardExtras(params)
    }

    private fun trackOpenMatching(deckType: DeckType) {
        val params = Bundle().apply {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Open Matching")
            putString("event_name", "flashcardevent")
            putString("event_value", mastery.toString())
            putString("deck_id", viewModel.termDefSet?.id ?: "")
            // Open events carry the deck type, and they are only sent when a current deck exists.
            putString("deck_type", deckType.GAEventDeckType)
        }
        forwardExtras(params)
    }

    private fun trackMatchSuccess(deckType: DeckType?) {
        val params = Bundle().apply {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Match in Matching Game")
            putString("event_name", "flashcardevent")
            // deckType may be null, in which case the bundle stores a null deck_type.
            putString("deck_type", deckType?.GAEventDeckType)
        }
        forwardExtras(params)
    }

    private fun computeMasteredCards(terms: ArrayList<TermDef>, feedback: Map<String, StudyFeedback>) {
        // Each feedback entry adds 1 if successful, else 0; for example, three entries with two
        // successes give 2.
        val mastered = feedback.values.map { if (it.isSuccessful) 1 else 0 }.reduce { acc, i -> acc + i }
        Bundle().apply {
            putInt("MasteredCards", mastered)
        }
        Bundle().apply {
            putInt("cards_answered_at_first_try", mastered)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Fragments call this after onActivityCreated, so the view's restored position, cards and
        // feedback are copied into matchViewModel for the next recreation.
        requireView().findViewById<StudyMatchView>(R.id.matchView).let {
            it.showCurrentPage()
            matchViewModel.currentPosition = it.currentPosition
            matchViewModel.matchCards = it.cardDisplayData
            matchViewModel.feedbackMap = it.feedback
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The match game only sees the terms returned by getVisibleTerms, wrapped in a new set.
        val termDefSet = TermDefSet(items = getVisibleTerms())
        requireView().findViewById<StudyMatchView>(R.id.matchView).let {
            it.setEventListener(matchListener)
            // On first creation the view model still holds -1 and nulls; after recreation it
            // passes the copied state back. The deck type ordinal is -1 when no deck is selected.
            it.setData(
                termDefSet,
                matchViewModel.currentPosition,
                matchViewModel.matchCards,
                matchViewModel.feedbackMap,
                StudyMatchView.ViewStyle.TINY_QUIZ,
                prepViewModel.currentDeck?.deckType?.ordinal ?: -1
            )
        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            onCloseClick(it)
        }
        setHasOptionsMenu(true)
        // A non-null bundle means the fragment is being recreated, so the open events are not sent
        // again.
        if (savedInstanceState == null) {
            sendEvent(
                StudyInteractive.MATCHING.tag,
                "StudyGuide_Matching",
                UserAction.OPEN,
                null,
                null
            )
            logInteractiveView(StudyInteractive.MATCHING.tag, "StudyGuide_Matching")
            prepViewModel.currentDeck?.deckType?.let {
                trackOpenMatching(it)
            }
        }
    }

    /**
     * Defaults of null and -1 mean no game state has been saved yet.
     */
    class StudyMatchViewModel : ViewModel() {
        var matchCards: List<StudyMatchCardData>? = null
        var feedbackMap: Map<String, StudyFeedback>? = null
        var currentPosition: Int = -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wrapping the activity with the theme style makes the inflated layout use the study theme
        // instead of the activity's own.
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, viewModel.studyThemeStyle)
        // clone the inflater using the ContextThemeWrapper
        val localInflater = inflater.cloneInContext(contextThemeWrapper)

        return localInflater.inflate(R.layout.fragment_study_match, container, false)
    }

    companion object
}
