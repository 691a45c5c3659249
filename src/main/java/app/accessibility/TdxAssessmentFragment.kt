/*
 * Shows the questions of a bound assessment as cards in a list and routes every user action to an
 * AssessmentPresenter, which answers through the AssessmentView methods (loading, progress,
 * display items, feedback, dialogs, closing). The cards report back through AssessmentCallbacks:
 * chosen or typed answers are written into per-blank FeedBack entries on the card's data by
 * keepAnswer, and changed answer lists go to the presenter. Blank taps arrive as CoachMarkText
 * events on the EventBus only between onResume and onPause, and the math editor's Done goes back
 * to the tapped card's holder. onAssessmentBound has to run before onViewCreated, because the quiz
 * type and the choice between a normal start and a learning-aid load are read there.
 */
package app.accessibility

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.presenter.AssessmentPresenter
import app.assessment.presenter.AssessmentView
import app.assessment2.ThemeSettings
import app.assessment2.ViewUtils2
import app.coachmark.support.CoachMarkText
import app.interactive.ui.ItemsAdapter
import app.question.mapping.AssessmentContentRenderer
import app.render.Side
import assessment.ui2.AssessmentFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.common.view.FibRowAdapter
import com.dratetia.assessment.common.view.SpacingItemDecoration
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.TdxAssessment
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.vocab.models.VocabData
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.google.gson.JsonElement
import de.greenrobot.event.EventBus

/**
 * The TDX assessment screen: [AssessmentPresenter] launches the assignment and loads its
 * questions; their cards show in a list, answers stay on the cards' data until the presenter checks
 * them on the next step, and navigation goes back to the presenter. A tapped typed blank is answered on the math
 * editor under the cards, as on the CITE screen.
 */
class TdxAssessmentFragment : AssessmentFragment(), AssessmentView, AssessmentCallbacks, MathEditorKeyboard.OnCompletionListener {
    /**
     * The presenter gets this fragment as its view and lives as long as the fragment instance, so
     * it outlasts a recreated view.
     */
    private val presenter = AssessmentPresenter(this)
    private var adapter: ItemsAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var progressContainer: View? = null
    /**
     * The last items shown; a recreated view redraws from it without reloading, and the help sheet
     * reads its aids from it.
     */
    private var displayItems: DisplayItems? = null
    /**
     * Only set when the bound assessment is a TdxAssessment; otherwise it stays null and no quiz
     * type is given to the adapter.
     */
    private var quizType: String? = null
    /**
     * Null unless a TdxAssessment was bound; progress updates, the learning-aid start and
     * launchLearningAid all skip their work while it is null.
     */
    private var tdxAssessment: TdxAssessment? = null
    private var mathEditorKeyboard: MathEditorKeyboard? = null
    /**
     * The blank whose editor is open; onCompletion uses its step to find the card that receives
     * the typed answer.
     */
    private var editedBlank: CoachMarkText? = null

    override fun onAssessmentBound(assessment: Assessment) {
        // The base class is told first, then the presenter gets the same assessment it will start
        // or load.
        super.onAssessmentBound(assessment)
        presenter.setAssessment(assessment)
        if (assessment is TdxAssessment) {
            quizType = assessment.tdxQuizType
            tdxAssessment = assessment
        }
    }

    /** The light or dark style applies at inflation, as on the other assessment screens. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The style comes from the current theme, and cloneInContext makes the inflated views
        // resolve their attributes from it instead of the activity's theme.
        val style = AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
        return inflater.cloneInContext(ContextThemeWrapper(activity, style))
            .inflate(R.layout.view_assessment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(SpacingItemDecoration(context, R.dimen.card_spacing))
        val itemsAdapter = ItemsAdapter(requireContext(), this)
        // The quiz type is given to the adapter before the adapter is attached to the list.
        quizType?.let { itemsAdapter.setQuizType(it) }
        list.adapter = itemsAdapter
        adapter = itemsAdapter
        recyclerView = list
        progressContainer = view.findViewById(R.id.fullScreenProgressBar)
        mathEditorKeyboard = view.findViewById<MathEditorKeyboard>(R.id.multipart_math_keyboard).apply { setOnCompletionListener(this@TdxAssessmentFragment) }
        // Both the text and the icon Next buttons send the same next_btn id, so the presenter
        // cannot tell them apart.
        view.findViewById<View>(R.id.nextBtn)?.setOnClickListener { presenter.onNavigationClick(R.id.next_btn) }
        view.findViewById<View>(R.id.ic_nextBtn)?.setOnClickListener { presenter.onNavigationClick(R.id.next_btn) }
        // Items kept from before mean the fragment outlived its view, so they are redrawn; with no
        // items and no saved state the presenter loads, and a restored state with no items loads
        // nothing here.
        val items = displayItems
        if (items != null) {
            showDisplayItems(items)
        } else if (savedInstanceState == null) {
            // A learning aid's screen loads the aid that its assessment names, on the question's state.
            val assessment = tdxAssessment
            if (assessment != null && assessment.isFromLearingAid) presenter.loadLearningAidPage(assessment) else presenter.start()
        }
    }

    /** Taps on the cards' blanks (posted by their spans) reach the screen while it shows. */
    override fun onResume() {
        super.onResume()
        // The check avoids a second register call when the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onPause() {
        // Unregistering on pause means blank taps made while paused never reach onEvent.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /** A tapped blank is selected on its card; an answered one shows its feedback, an open typed one opens the editor. */
    fun onEvent(span: CoachMarkText) {
        // The span carries its card's adapter position in step and its data index in width; for
        // example step 2 and width 0 pick the third card's first data entry. A card that is not
        // laid out gives no holder and the tap is ignored.
        val holder = recyclerView?.findViewHolderForLayoutPosition(span.step) as? ItemsAdapter.QuestionHolder ?: return
        val data = adapter?.getItem(span.step)?.assessmentDataList?.getOrNull(span.width) as? FibFrData ?: return
        if (!isResumed || !data.isFibFrClickable) return
        holder.attachClickableSpan(span)
        if (data.isAnswered) {
            AssessmentContentRenderer.showFibFrFeedback(requireContext(), span.title, data)
        } else if ("textentryinteraction".equals(span.subtitle, true) && data.quizFeedBackHashMap?.get(span.title)?.isAnswered() != true) {
            editedBlank = span
            // The editor starts from the blank's current text; the second argument is true when
            // the blank is still empty.
            mathEditorKeyboard?.setMathContent(span.contentText.orEmpty(), span.contentText.isNullOrEmpty())
            mathEditorKeyboard?.setVisible(true)
        }
    }

    /** The editor's Done: the typed answer goes to the blank's card, which keeps it and has it checked. */
    override fun onCompletion(text: String?, rawLatex: String?, bitmap: Bitmap?) {
        val span = editedBlank ?: return
        // The editor is cleared and hidden before the holder lookup, so it closes even when the
        // card has scrolled away and the answer is then dropped.
        mathEditorKeyboard?.clear()
        mathEditorKeyboard?.setVisible(false)
        val holder = recyclerView?.findViewHolderForLayoutPosition(span.step) as? ItemsAdapter.QuestionHolder ?: return
        holder.onBitmapReady(bitmap, text.orEmpty(), rawLatex.orEmpty(), span)
    }

    override fun onInput(text: String?, rawLatex: String?, orientation: Side?) {}
    override fun onTabSelected(position: Int) {}
    override fun onDismiss() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The help item opens the aid sheet; any other item's id is handed to the presenter as a
        // navigation action, and the result is always true.
        if (item.itemId == R.id.action_help) onHintRequested() else presenter.onNavigationClick(item.itemId)
        return true
    }

    /** The toolbar's help icon. */
    override fun onClick(view: View?) {
        if (view?.id == R.id.help_me_solve_this) onHintRequested()
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed here; the presenter decides whether to confirm, step back or
        // close.
        presenter.onBackPressed()
        return true
    }

    /** Leaving the screen for good tells the server the attempt is left. */
    override fun onDestroy() {
        // Only a finishing activity reaches the presenter, so a configuration change that
        // recreates the fragment does not end the attempt.
        if (activity?.isFinishing == true) {
            presenter.onDestroy()
        }
        super.onDestroy()
    }

    // AssessmentView

    override fun isViewActive(): Boolean = isAdded && view != null

    /**
     * The -1 is not used by setProgress, which only shows the full-screen progress view.
     */
    override fun showLoading() = setProgress(-1)

    override fun hideLoading() = hideProgress()

    override fun setProgress(progress: Int) {
        progressContainer?.let { ViewUtils2.show(it) }
    }

    override fun hideProgress() {
        progressContainer?.let { ViewUtils2.hide(it) }
    }

    override fun hideSaveIndicator() = hideProgress()

    override fun updateProgress(currentIndex: Int, totalCount: Int, animate: Boolean) {
        // The index is zero-based, so currentIndex 2 of totalCount 10 passes 3 and 10 on and
        // titles the screen with those same numbers.
        setProgress(currentIndex + 1, totalCount)
        if (isAdded && totalCount > 0) {
            setTitleText(getString(R.string.no_of_question, currentIndex + 1, totalCount))
        }
    }

    /** The question shown is the presenter's current one (Next loads it without a progress update); help follows its aids. */
    override fun showDisplayItems(displayItems: DisplayItems) {
        this.displayItems = displayItems
        hideProgress()
        // Any open editor belonged to the previous question, so it is hidden before the new cards
        // bind.
        mathEditorKeyboard?.setVisible(false)
        adapter?.updateItems(displayItems)
        recyclerView?.scrollToPosition(0)
        val assessment = tdxAssessment
        // Learning-aid screens show no question count; other screens take the index from the
        // presenter.
        if (assessment != null && !assessment.isFromLearingAid) updateProgress(presenter.currentIndex, assessment.questionsCount, false)
        // Help is offered only when the question lists at least one learning aid.
        setHelpEnabled(!displayItems.questionHelpItems.isNullOrEmpty())
        activity?.invalidateOptionsMenu()
    }

    /**
     * The checked cards show as answered; the engine's feedback (the last card's) shows its title and text, and a
     * similar exercise that its control panel offers gets the try-similar button under the cards.
     */
    override fun showFeedback(displayItems: DisplayItems) {
        this.displayItems = displayItems
        adapter?.updateItems(displayItems)
        val items = displayItems.displayItems ?: return
        val last = items.lastOrNull() ?: return
        // Type 8 marks the try-similar row; checking the last card's first entry for it keeps a
        // repeated feedback call from appending a second row. Button commands are matched ignoring
        // case.
        if (8 != last.assessmentDataList[0].assessmentType && last.buttonCommands?.any { "similarexercise".equals(it, true) } == true) {
            val trySimilarItem = SingleDisplayItem()
            trySimilarItem.assessmentDataList.add(AssessmentData().apply { assessmentType = 8 })
            trySimilarItem.makeTrySimilarButtonVisible()
            items.add(trySimilarItem)
            // The row is appended to the items list after updateItems, so the adapter is told to
            // rebind the whole list.
            adapter?.notifyDataSetChanged()
        }
        val feedback = last.inlineFeedback ?: return
        val context = context ?: return
        // The description becomes the message only if it is a CharSequence; otherwise the dialog
        // shows the title alone.
        AlertDialog.Builder(context).setTitle(feedback.correctnessTitle).setMessage(feedback.feedbackDescription as? CharSequence)
            .setPositiveButton(R.string.ok, null).show()
    }

    override fun clearFeedback() {
        // Clearing feedback releases the adapter rather than redrawing cards.
        adapter?.release()
    }

    override fun showError(title: Int, message: Int) {
        hideProgress()
        val context = context ?: return
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.ok, null).show()
    }

    override fun showConfirmDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener) {
        val context = context ?: return
        // The same listener gets both buttons and tells them apart by the button argument it
        // receives.
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.ok, listener)
            .setNegativeButton(R.string.cancel, listener).show()
    }

    override fun finish(byUser: Boolean) {
        // byUser does not change anything; the activity simply finishes with no result set here.
        activity?.finish()
    }

    override fun closeAssessment() {
        // RESULT_OK tells the launching screen the assessment was closed normally.
        activity?.setResult(android.app.Activity.RESULT_OK)
        activity?.finish()
    }

    // AssessmentCallbacks: the cards keep their answers on their data; a changed answer is checked by the presenter.

    override fun setNavigationEnabled(enabled: Boolean) {
        setNextEnabled(enabled)
        activity?.invalidateOptionsMenu()
    }

    /**
     * The graph state and settings come from the presenter's current question.
     */
    override fun getCurrentStateAndSettings(): InteractiveGraphEntity = presenter.buildInteractiveGraphEntity()

    /**
     * Submitting and finishing a card both act as a Next press.
     */
    override fun onSubmit() = presenter.onNavigationClick(R.id.next_btn)

    override fun onClose() = presenter.onBackPressed()

    override fun onFinished() = presenter.onNavigationClick(R.id.next_btn)

    override fun onTitleChanged(title: String?) {
        if (title != null) setTitleText(title)
    }

    override fun showBrix(data: JsonElement, cardPositionData: CardPositionData) {}
    override fun showCard(cardId: String, isReader: Boolean, cardPositionData: CardPositionData) {}
    override fun showVocab(vocabData: VocabData, cardPositionData: CardPositionData, selectedChoice: ChoiceItem?) {}
    override fun showMatching(matchingData: MatchingData, index: Int) {}
    override fun showMcq(mcqData: McqData, selectedAnswer: String?, index: Int) {}
    override fun showMcqWithAnswers(mcqData: McqData, index: Int, total: Int) {}
    override fun showMatchingWithAnswers(matchingData: MatchingData, index: Int) {}
    override fun showSingleItem(item: SingleDisplayItem, index: Int, total: Int) {}
    override fun showSingleItemWithAnswers(item: SingleDisplayItem, index: Int, total: Int, interactionsMap: HashMap<String, InteractionData>?) {}
    override fun showTable(tableData: TableData, cardPositionData: CardPositionData) {}
    override fun playVideo(videoUrl: String?, playerObject: Any?, playerLabel: String?, timestampLabel: String, transcriptsList: ArrayList<VideoTranscript>?) {}
    override fun onLinkOpened(id: String?, toolText: String?) {}
    /** An inline choice picked for a blank (currentAnswer): its index, kept on the card's data. */
    override fun saveResponse(cardId: String, response: String?, currentAnswer: String, correctness: HashMap<String, Boolean>, cardPositionData: CardPositionData) =
        keepAnswer(cardPositionData, currentAnswer, cardId.toIntOrNull() ?: -1, response, "inlineChoiceInteraction")
    override fun onMessageShown(title: String?, message: String?) {}
    /** Text (value) typed into a blank (id), kept on the card's data; the card then hands its answer on. */
    override fun saveAnswer(type: Int, value: String?, id: String?, correctness: HashMap<String, Boolean>?, cardPositionData: CardPositionData?, reference: String?) {
        // Without both the blank id and the card position there is nowhere to keep the answer, so
        // it is ignored.
        if (id != null && cardPositionData != null) keepAnswer(cardPositionData, id, type, value, "textEntryInteraction")
    }

    private fun keepAnswer(position: CardPositionData, id: String, index: Int, response: String?, type: String) {
        // cardPosition picks the adapter item and viewPosition its data entry; a missing card or
        // entry drops the answer.
        val data = adapter?.getItem(position.cardPosition)?.assessmentDataList?.getOrNull(position.viewPosition) ?: return
        // One FeedBack per blank id: typing into blank "b1" twice keeps a single entry holding the
        // last response and index.
        data.quizFeedBackHashMap.getOrPut(id) { FeedBack() }.apply {
            userIndex = index
            userResponse = response
            setQuestionType(type)
        }
    }
    override fun saveDraft(type: Int, id: String?, value: String?, correctness: HashMap<String, Boolean>?, cardPositionData: CardPositionData?) {}
    /**
     * Reset asks the presenter for a similar exercise, the same action as the try-similar button.
     */
    override fun onReset() = presenter.onNavigationClick(R.id.try_similar_btn)
    override fun onPageSelected(index: Int) {}
    override fun onAnswerChanged(answerData: AnswerData?) {
        // A copy of the answer list goes to the presenter, which checks it.
        answerData?.answerList?.let { presenter.submitAnswers(ArrayList(it)) }
    }
    /** Lists the question's learning aids; a picked one opens on the question's current state. */
    override fun onHintRequested() {
        val aids = displayItems?.questionHelpItems
        val context = context
        if (aids.isNullOrEmpty() || context == null) return
        // Each aid becomes a plain text row titled by the renderer, in the same order as the aids
        // list.
        val rows = aids.map { TextData().apply { setData(AssessmentContentRenderer.getLearningAidTitle(it)); setType("text") } }
        val dialog = BottomSheetDialog(context)
        val sheet = layoutInflater.inflate(R.layout.table_fib_sheet_dialog, null)
        sheet.findViewById<TextView>(R.id.textView).text = getString(R.string.assessment_question_help_text)
        val list = sheet.findViewById<RecyclerView>(R.id.fib_sheet_recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = FibRowAdapter(context, rows, null, "").apply {
            // The row position indexes aids directly because the rows were built from it in order.
            setItemClickListener { _, _, position ->
                launchLearningAid(aids[position])
                dialog.dismiss()
            }
        }
        sheet.findViewById<View>(R.id.table_cancel_view).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(sheet)
        dialog.show()
    }

    private fun launchLearningAid(aid: LearningAid) {
        val assessment = tdxAssessment ?: return
        // The shared assessment object is changed in place: help command, aid, the presenter's
        // state, settings and dependent id are written before it is packed into the activity's
        // arguments, and they stay on it afterwards.
        assessment.questionHelpCommand = "learningaid"
        assessment.questionHelpType = aid.data
        assessment.state = presenter.currentState
        assessment.settings = presenter.currentSettings
        assessment.interactiveId = presenter.dependentId
        startActivity(Intent(context, LearningAidActivity::class.java).putExtras(LearningAidActivity.createArguments(assessment)))
    }
    override fun onRangeChanged(start: Int, end: Int) {}
    override fun onSizeChanged(width: Int, height: Int) {}
    override fun onLayoutChanged(width: Int, height: Int) {}
    override fun onScrollPosition(x: Int, y: Int) {}
    override fun onPageLoaded() {}

    companion object {
        @JvmStatic
        fun newInstance(): TdxAssessmentFragment = TdxAssessmentFragment()
    }
}
