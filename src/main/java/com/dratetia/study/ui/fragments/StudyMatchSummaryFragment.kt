/*
 * Shows the end screen of a matching round and sends its two buttons back to the host through
 * callback. Done calls onStudyStarted, while Practice More logs analytics and then calls
 * onStudyRestart. The layout is themed from viewModel.studyThemeStyle, and the deck type used for
 * logging comes from the activity-scoped StudyPrepViewModel.
 */
package com.dratetia.study.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels

import com.dratetia.aquila.common.UserAction
import com.dratetia.study.R
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.viewmodels.StudyPrepViewModel

class StudyMatchSummaryFragment : StudyBaseFragment() {

    /**
     * Scoped to the activity, so it reads the same currentDeck as the other fragments in that
     * activity.
     */
    private val viewModel2: StudyPrepViewModel by activityViewModels()

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View {
        // Inflating through a cloned inflater wrapped in the study theme makes theme attributes in
        // the layout resolve against viewModel.studyThemeStyle rather than the activity theme.
        val view = inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle)).inflate(R.layout.fragment_study_match_summary, container, false)
        view.findViewById<ImageView>(R.id.study_match_summary_header).setImageResource(R.drawable.bg_study_match_summary_header)
        view.findViewById<ImageView>(R.id.study_match_summary_diamond).setImageResource(R.drawable.ic_study_match_diamonds)
        return view
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)

        requireView().findViewById<AppCompatTextView>(R.id.done).apply {
            setOnClickListener { onDoneClick(it) }
        }

        requireView().findViewById<AppCompatTextView>(R.id.practice).apply {
            setOnClickListener { onPracticeMoreClick(it) }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When no callback is attached, the tap does nothing.
     */
    private fun onDoneClick(view: View?) {
        callback?.onStudyStarted()
    }

    /**
     * The generic event is always sent, but the deck-specific bundle is logged only when both
     * currentDeck and its deckType are non-null, before the restart is requested.
     */
    private fun onPracticeMoreClick(view: View?) {
        sendEvent("StudyGuideActivity", StudyInteractive.MATCHING.tag, UserAction.PRACTISE_MORE)
        viewModel2.currentDeck?.deckType?.let {
            logPracticeMoreEvent(it)
        }
        callback?.onStudyRestart()
    }

    private fun logPracticeMoreEvent(type: DeckType) {
        val extrasBundle = Bundle()

        extrasBundle.apply {
            putString("event_category", "Flashcard");
            putString("event_action", "Flashcard Matching Practice More");
            putString("event_name", "flashcardevent");
            putString("event_value", mastery.toString());
            // With no termDefSet, deck_id falls back to an empty value, so the bundle is still
            // forwarded.
            putString("deck_id", viewModel.termDefSet?.id ?: "");
            putString("deck_type", type.GAEventDeckType);
        }
        forwardExtras(extrasBundle)
    }

}
