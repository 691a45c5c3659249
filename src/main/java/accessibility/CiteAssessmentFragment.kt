package accessibility

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vocab.AnswerBuilder
import app.assessment.contract.CiteAssessmentPresenter
import ui.accessibility.AccessibilityUtils
import app.assessment2.AddLogger
import app.assessment2.AppUtils
import app.assessment2.ChoiceSelector
import app.assessment2.DialogHelper
import app.assessment2.DisplaySettings
import app.assessment2.DisplayUtils
import app.assessment2.MathBitmaps
import app.assessment2.PreferenceFlags
import app.assessment2.ReaderTheme
import app.assessment2.ThemeSettings
import app.assessment2.VideoSourceFactory
import app.assessment2.ViewUtils2
import app.coachmark.support.CoachMarkText
import app.coachmark.support.FibResponseEvent
import app.coachmark.support.StickyItemEvent
import app.di.AssessmentManager
import app.interactive.ui.ItemsAdapter
import app.journal.AssessmentBaseActivity
import app.journal.AssessmentContainerActivity
import app.question.mapping.AssessmentContentRenderer
import app.ui.callbacks.LifecycleListener
import app.ui.sorting.AnalyticsConstants
import assessment.binding.FragmentCiteAssessmentBinding
import assessment.ui2.AssessmentFragment
import assessment.ui3.MediaCarouselView
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.citeassessment.view.PreviousAttemptsActivity
import com.dratetia.assessment.common.presenter.AssessmentView
import com.dratetia.assessment.common.presenter.MessageListener
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.common.view.CiteAssessmentBrowserActivity
import com.dratetia.assessment.common.view.FibRowAdapter
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.common.view.TablePopupController
import com.dratetia.assessment.common.view.ViewCallbacks
import com.dratetia.assessment.common.widget.ChoiceListBottomSheetView
import com.dratetia.assessment.common.widget.model.CiteGAEventData
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.BrixObject
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.tdxassessment.view.FullScreenMediaActivity
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity
import com.dratetia.assessment.tdxassessment.view.TimeLineActivity
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData
import de.greenrobot.event.EventBus
import assessment.ui4.KeyboardVisibilityListener
import assessment.ui4.MathDialogFragment
import assessment.ui4.MediaView2
import assessment.ui4.SwipeGestureListener
import java.io.Serializable
import app.render.Side
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import scroll.CardScrollNotifier.CardScroll
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class CiteAssessmentFragment : AssessmentFragment(), AssessmentView, AssessmentCallbacks,
    RecyclerView.OnItemTouchListener, View.OnTouchListener, MathEditorKeyboard.OnCompletionListener,
    MessageListener, LifecycleListener {
    private val TAG = CiteAssessmentFragment::class.java.simpleName
    private var presenter: CiteAssessmentPresenter? = null
    /**
     * Set in onCreate only when the host activity implements ViewCallbacks; it receives the
     * question counter text through onValueSubmitted and is asked to close through onDismiss.
     */
    private var hostCallback: ViewCallbacks? = null
    /**
     * Set to true by showDisplayItems; setHeaderVisibility rewrites the next button label only
     * while this flag is true.
     */
    private var isFirstRender = true
    /**
     * The current page as last delivered by the presenter; it is handed back to the presenter
     * together with collectAnswers() on every save, submit and navigation call, and
     * restoreViewState re-renders from it.
     */
    private var displayItems: DisplayItems? = null
    /**
     * Copied from the assessment's tdxQuizType in onAssessmentBound; isQuizAssessment and
     * checkQuizSubmission compare it with "quiz" ignoring case to switch to quiz handling.
     */
    private var quizType: String? = null
    private var adapter: ItemsAdapter? = null
    private var citeAssessment: CiteAssessment? = null
    /**
     * Adapter position of the card most recently answered, updated by the vocab, matching, FIB and
     * brix callbacks before they look the card up.
     */
    private var lastCardPosition = RecyclerView.NO_POSITION
    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * Card index and entry index within that card's assessmentDataList for the blank currently
     * being edited; onCompletion, onMessage, onInput and onDismiss read them to send typed input
     * back to the right card. Both start at 0.
     */
    private var cardPosition = 0
    private var viewPosition = 0
    private lateinit var mathEditorKeyboard: MathEditorKeyboard
    /**
     * Remembered from setHeaderVisibility so that restoreViewState and multi-window changes can
     * re-apply the header buttons without the presenter.
     */
    private var showSeeResults = false
    private var showNextResults = false
    /**
     * Learning aids of the current page. The help sheet builds one row per entry in this order,
     * and its row click reads the type back from this list by row position.
     */
    private var questionHelpItems: List<LearningAid>? = null
    /**
     * Read from the "grading" argument; showDisplayItems compares it with "nongraded" to enable
     * embedded mode.
     */
    private var grading: String? = null
    /**
     * Gauge state stored by setGaugeState and replayed by restoreViewState; currentQuestion and
     * questionCount stay -1 until the first call.
     */
    private var isMultiPart = false
    private var isLastPart = false
    private var currentQuestion = -1
    private var questionCount = -1
    private var isNavigating = false
    /**
     * Latest AnswerData per question or item id; a new answer for the same id replaces the old
     * one. It is cleared only by clearAnswerMap, which dismissLoading and showEmptyState call.
     */
    private var answerMap = HashMap<String, AnswerData>()
    private var isEmbeddedQuiz = false
    private var scrollY = 0
    private var parentListener: MessageListener? = null
    private var isInstructor = false
    /**
     * Last values passed to updateCounter, kept so restoreViewState can repeat the call.
     */
    private var questionNo = -1
    private var totalQuestions = -1
    /**
     * Becomes true on the first setHeaderVisibility call. It selects which header routine
     * restoreViewState replays and gates onMultiWindowModeChanged.
     */
    private var isPrepared = false
    /**
     * Kept, even when null, so a recreated view in the instructor challenge flow can replay
     * showSummary from onViewCreated.
     */
    private var summaryResponse: ACSAssessmentSummaryResponse? = null
    /**
     * Set only when onViewCreated runs with saved state for an instructor with challenging
     * questions; it makes showSummary restore the cached view instead of asking the presenter to
     * hide loading.
     */
    private var isChallengeFlow = false
    private var isRapidView = false
    /**
     * Last arguments to setButtonsEnabled, replayed by restoreViewState.
     */
    private var prevEnabled = false
    private var nextEnabled = false
    /**
     * Set by the light/dark toggle before the activity is recreated. showDisplayItems then applies
     * the accessibility theme and announces the button, and updateCounter skips focusing the title
     * once before clearing the flag.
     */
    private var isDarkToggled = false
    /**
     * Once set by the theme toggle, an embedded non-graded page sets PreferenceFlags.isEnabled to
     * false instead of true.
     */
    private var isLightDarkToggled = false
    private var inMultiWindow = false
    /**
     * Created in onViewCreated only on tablets or when DisplaySettings.isEnabled; showMathDialog
     * does nothing while it is null, and the same instance is shown again for each blank.
     */
    private var questionHelpDialog: MathDialogFragment? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Most methods use binding!!, so any
     * callback arriving outside that window throws.
     */
    private var binding: FragmentCiteAssessmentBinding? = null
    /**
     * Looked up in the activity's layout, not the fragment's; dismissDialog hides it and the
     * adapter reports choice updates to it.
     */
    private var matchingSortingSheet: ChoiceListBottomSheetView? = null
    /**
     * Tablet popup for tables opened from playVideo, kept so onConfigurationChanged can resize it.
     */
    private var tableDialog: TablePopupController? = null

    init {
        setMenuDisabled(false)
    }

    /**
     * One listener shared by setCloseListener in onCreate and by both close dialogs;
     * onExitDialogClick tells the buttons apart by `which`.
     */
    private val exitClickListener = DialogInterface.OnClickListener { dialog, which ->
        onExitDialogClick(dialog, which)
    }

    /**
     * Linear scan that returns on the first entry with the requested type; an empty list gives
     * false.
     */
    private fun hasAssessmentType(dataList: List<AssessmentData>, type: Int): Boolean {
        for (data in dataList) {
            if (data.assessmentType == type) {
                return true
            }
        }
        return false
    }

    /**
     * Acts only while the inline math keyboard is visible: it clears the editor and hides it, then
     * re-announces the edited card. Card 0 is never re-announced because of the > 0 test.
     * onCompletion passes false because it has already announced the card itself.
     */
    private fun hideMathEditor(setAnswerPosition: Boolean = true) {
        if (mathEditorKeyboard.isKeyboardVisible) {
            mathEditorKeyboard.clear()
            mathEditorKeyboard.isVisible = false
            if (setAnswerPosition && cardPosition > 0) {
                notifyCardScroll(CardScroll.CARD_UPDATE, cardPosition)
            }
        }
    }

    /**
     * The split tablet layout is disabled as soon as any entry has type 23, 24 or 28, and the
     * labeled break stops the whole scan there. Each other entry re-enables it, so the last call
     * wins only when no such type exists. Example: entries of types 1, 24 give false then true and
     * stop. With no entries at all no call is made and the previous setting stays.
     */
    private fun updateAnswerState(items: List<SingleDisplayItem>) {
        outer@ for (item in items) {
            for (data in item.assessmentDataList) {
                val assessmentType = data.assessmentType
                if (23 == assessmentType || 24 == assessmentType || 28 == assessmentType) {
                    setSplitTabletDisabled(true)
                    break@outer
                }
                setSplitTabletDisabled(false)
            }
        }
        updateSplitTabletVisibility()
    }

    // Assessment type 8 marks the trailing button card.
    private fun removeGotItButton(items: List<SingleDisplayItem>?): Boolean {
        var isGotItRemoved = false
        if (items != null && items.isNotEmpty()) {
            // Index of the last card; only a trailing card whose first entry has type 8 is
            // removed, in place, so the caller's list must really be an ArrayList (the adapter's
            // list when called from checkQuizSubmission).
            val size = items.size - 1
            if (8 == items[size].assessmentDataList[0].assessmentType) {
                (items as ArrayList<SingleDisplayItem>).removeAt(size)
                adapter?.notifyItemRemoved(size)
                isGotItRemoved = true
            }
        }
        return isGotItRemoved
    }

    private fun updateSeeResultButton() {
        // The text button is shown only when its label is exactly the see_result string; a null
        // label hides it, and the icon variant is hidden in every case.
        val text = binding!!.nextBtn.text
        if (text != null) {
            if (text == resources.getString(R.string.see_result)) {
                ViewUtils2.show(binding!!.nextBtn)
            }
        } else {
            ViewUtils2.hide(binding!!.nextBtn)
        }
        ViewUtils2.hide(binding!!.icNextBtn)
    }

    /**
     * Lazy creation so onAssessmentBound can attach the view whichever callback runs first; later
     * calls reuse the same presenter.
     */
    private fun ensurePresenter() {
        if (presenter == null) {
            presenter = CiteAssessmentPresenter()
        }
    }

    private fun isItemAnswered(span: CoachMarkText): Boolean {
        // False whenever the span does not resolve to a FibFrData through findFibData.
        val data = findFibData(span)
        return data?.isAnswered ?: false
    }

    private fun isFeedbackAnswered(span: CoachMarkText): Boolean {
        // Looks up the per-blank feedback under the span's title in the entry's feedback map; any
        // missing link in that chain gives false.
        val data = findFibData(span)
        return if (data == null) false else data.quizFeedBackHashMap?.get(span.title)?.isAnswered() ?: false
    }

    /**
     * Only a Gson array or object with at least one member counts as content; primitives and
     * JsonNull give false. Example: "[]" gives false, "[{}]" gives true. showBrix uses this to
     * mark a quiz card attempted.
     */
    private fun hasNonEmptyJson(obj: JsonElement): Boolean {
        when (obj) {
            is JsonArray -> return obj.size() > 0
            is JsonObject -> return obj.size() > 0
        }
        return false
    }

    override fun onAssessmentBound(assessment: Assessment) {
        // The adapter may still be null if this runs before onViewCreated; onViewCreated repeats
        // the same setters from citeAssessment, so the adapter ends up configured in either order.
        // Here setCiteAssessment waits for a non-null status, while onViewCreated calls it
        // unconditionally.
        super.onAssessmentBound(assessment)
        ensurePresenter()
        presenter?.attachView(assessment, this)
        if (assessment is CiteAssessment) {
            val tdxQuizType = assessment.tdxQuizType
            // Stored even when null, which turns isQuizAssessment off for the page.
            quizType = tdxQuizType
            if (tdxQuizType != null) {
                adapter?.setQuizType(tdxQuizType)
            }
            val platformType = assessment.platformType
            if (platformType != null) {
                adapter?.setPlatformType(platformType)
            }
            val status = assessment.assessmentStatus
            if (status != null) {
                adapter?.setCiteAssessment(assessment)
            }
            val type = assessment.type
            if (type != null) {
                adapter?.setAssessmentType(type)
            }
            citeAssessment = assessment
            isInstructor = assessment.isInstructor
        }
    }

    private fun isQuizAssessment(): Boolean =
        quizType?.takeIf { it.isNotEmpty() }?.equals("quiz", true) == true

    /**
     * Called when an assessment item has been updated via the interactive graph.
     *
     * @param updatedItem The updated [SingleDisplayItem].
     * @param vwHeight    The View height.
     * @param vwWidth     The View width.
     */
    fun onItemsUpdated(updatedItem: SingleDisplayItem, vwHeight: Int, vwWidth: Int) {
        // The event carries the card, the folder options card and the view size to
        // GraphInteractionActivity, whose result comes back under request code 132 and is applied
        // by handleGraphResult.
        val event = StickyItemEvent()
        val dataList = updatedItem.assessmentDataList
        if (dataList != null) {
            for (data in dataList) {
                if (data is GraphData) {
                    // Swaps the two graph JSON fields on every GraphData entry of the card,
                    // mutating the shared item in place before it is posted.
                    val tmpJson = data.sdGraphJson
                    data.sdGraphJson = data.interactionGraphData
                    data.interactionGraphData = tmpJson
                }
            }
        }

        event.item = updatedItem
        event.firstItem = folderOptionsItem
        event.viewHeight = vwHeight
        event.viewWidth = vwWidth

        // Posted sticky so the activity started next can still read the event after it subscribes.
        EventBus.getDefault()
            .postSticky(event)

        val intent = Intent(context, GraphInteractionActivity::class.java)
        intent.putExtra("type", "sdGrapherInteraction")

        startActivityForResult(intent, 132)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Every touch on the list is fed to the swipe detector; returning false leaves scrolling
        // and child clicks to RecyclerView. The detector is null in learning-aid and
        // previous-attempt mode, so swipes do nothing there.
        gestureDetector?.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onClick(view: View?) {
        if (view != null) {
            val viewId = view.id
            // The light/dark button releases adapter media and resets card positions, flips LIGHT
            // to DARK or DARK to LIGHT, leaving any other theme name unchanged, applies it and
            // recreates the activity. The two flags are set before the recreate because
            // showDisplayItems and updateCounter read them on the next render.
            if (R.id.light_dark_mode == viewId) {
                adapter?.release()
                showRetry()
                isDarkToggled = true
                isLightDarkToggled = true
                var theme = ThemeSettings.currentTheme
                val light = ReaderTheme.LIGHT
                if (theme == light.name) {
                    theme = ReaderTheme.DARK.name
                } else if (theme == ReaderTheme.DARK.name) {
                    theme = light.name
                }
                ThemeSettings.applyTheme(theme)
                activity?.recreate()
            } else {
                // Every other button, including nextBtn and icNextBtn, goes to the presenter with
                // the current answers, page and quiz type.
                presenter?.onButtonClicked(view.id, collectAnswers(), displayItems, quizType)
            }
        }
    }

    fun onCardPositionChanged(cardPosition: Int, viewPosition: Int) {}

    override fun onLayoutChanged(start: Int, end: Int) {}

    override fun onSizeChanged(width: Int, height: Int) {}

    override fun onRangeChanged(start: Int, count: Int) {}

    /**
     * Shared handler for both buttons of the exit dialogs. Positive always submits a quiz. A
     * non-quiz is submitted only while it is not completed and still has interactive items. In
     * every other case dismissLoading() clears the answer map and finishes the host.
     */
    private fun onExitDialogClick(dialog: DialogInterface, which: Int) {
        // Media is released and card positions are reset before either button is handled, so this
        // happens on Cancel too.
        adapter?.release()
        showRetry()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // When the presenter returns no analytics data, both events are skipped but the exit
            // still proceeds.
            presenter?.createGaEventData()?.let {
                sendAnalyticsEvent(
                    AnalyticsConstants.ActionType.ABANDON_CHANGE,
                    AnalyticsConstants.AssessmentType.ASSESSMENT_WARNING, it
                )
                sendAnalyticsEvent(
                    AnalyticsConstants.ActionType.EXIT_ITEM,
                    AnalyticsConstants.AssessmentType.ASSESSMENT_NAVIGATION, it
                )
            }
            if (isQuizAssessment()) {
                presenter?.saveAndNavigate(collectAnswers(), displayItems, R.id.next_page)
            } else if (!isCompletedState() && hasInteractiveItems()) {
                presenter?.saveAndNavigate(collectAnswers(), displayItems, R.id.next_page)
            } else {
                dismissLoading()
            }
        } else {
            presenter?.createGaEventData()?.let {
                sendAnalyticsEvent(
                    AnalyticsConstants.ActionType.RETURN_TO_ITEM,
                    AnalyticsConstants.AssessmentType.ASSESSMENT_WARNING, it
                )
            }
            // Cancel only closes the dialog and leaves the fragment where it was.
            dialog.dismiss()
        }
    }

    private fun adjustBottomSheetForWidth(pinChoicesToRight: Boolean) {
        // Only in multi-window mode or with DisplaySettings enabled: a width that
        // AssessmentContentRenderer says should stack columns keeps only a see_result button,
        // otherwise a true flag restores the plain next label.
        if (inMultiWindow || DisplaySettings.isEnabled) {
            val widthPixels = DisplayUtils.getDisplayMetrics2(context).widthPixels
            if (AssessmentContentRenderer.shouldStackColumns(widthPixels)) {
                updateSeeResultButton()
            } else if (pinChoicesToRight) {
                resetNextButtonLabel()
            }
        }
    }

    companion object {
        private const val ARG_GRADING = "grading"
        private const val ARG_EMBEDDED_QUIZ = "isEmbeddedQuiz"

        /**
         * Bundles created here always mark the fragment as an embedded quiz; onCreate reads both
         * values back, and showDisplayItems enables embedded mode only when grading is
         * "nongraded".
         */
        fun createArguments(grading: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_GRADING, grading)
            bundle.putBoolean(ARG_EMBEDDED_QUIZ, true)
            return bundle
        }

        fun newInstance(): CiteAssessmentFragment {
            // No arguments, so grading stays null, isEmbeddedQuiz stays false and the instance is
            // not retained.
            return CiteAssessmentFragment()
        }

        fun newInstance(args: Bundle): CiteAssessmentFragment {
            val fragment = CiteAssessmentFragment()
            // Marked retained, so the instance and its fields outlive activity recreation together
            // with the given arguments.
            fragment.retainInstance = true
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the single-image list for the lightbox. A caption list is attached only for a
         * non-empty title, and it stays empty when Content.from returns null.
         */
        private fun createImageItems(image: String, type: String, title: String?): List<ImageItem> {
            val imageItem = ImageItem()
            imageItem.src = image
            imageItem.type = type
            if (!TextUtils.isEmpty(title)) {
                val contentList = ArrayList<Content>()
                val content = Content.from(title)
                if (content != null) {
                    contentList.add(content)
                }
                imageItem.caption = contentList
            }
            return listOf(imageItem)
        }
    }

    /**
     * Copies each transcript field by field; a null input yields an empty list rather than null.
     */
    private fun toTranscripts(items: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
        val result = ArrayList<Transcript>()
        if (items != null) {
            for (item in items) {
                val transcript = Transcript()
                transcript.id = item.id
                transcript.lang = item.lang
                transcript.type = item.type
                transcript.src = item.src
                transcript.title = item.title
                result.add(transcript)
            }
        }
        return result
    }

    private fun onSubmitConfirmed(
        answerData: ArrayList<AnswerData>?,
        items: DisplayItems?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Prefers the answers and page given to showAnswers; if either is null it falls back to
        // the current answerMap and displayItems. The dialog arguments are not used.
        if (answerData != null && items != null) {
            presenter?.saveAndNavigate(answerData, items, R.id.next_page)
        } else {
            presenter?.saveAndNavigate(collectAnswers(), displayItems, R.id.next_page)
        }
    }

    @SuppressLint("InflateParams")
    private fun buildQuestionHelpSheet(
        data: List<TextData>,
        dialog: BottomSheetDialog?
    ): View {
        // Inflated without a parent because it becomes the content of a BottomSheetDialog.
        val sheetView = activity?.layoutInflater?.inflate(R.layout.table_fib_sheet_dialog, null)
        val titleView = sheetView?.findViewById<View>(R.id.textView) as TextView
        titleView.text = getString(R.string.assessment_question_help_text)

        val container = sheetView!!.findViewById<RecyclerView>(R.id.fib_sheet_recycler_view)
        container.setHasFixedSize(true)
        container.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        container.layoutManager = LinearLayoutManager(context)
        val rowAdapter = FibRowAdapter(requireContext(), data, null, "")
        rowAdapter.setItemClickListener { _, item: TextData?, position: Int ->
            val type: String = questionHelpItems!![position].type
            launchLearningAid(type, item?.url)
            dialog?.dismiss()
        }

        container.adapter = rowAdapter

        // The cancel view closes the sheet without launching anything.
        sheetView.findViewById<View>(R.id.table_cancel_view).setOnClickListener { dialog?.dismiss() }
        return sheetView
    }

    override fun showRetry() {
        // Calls updateCardPosition for every adapter position; with no adapter the count is 0 and
        // nothing happens.
        val itemCount = adapter?.itemCount ?: 0
        for (position in 0 until itemCount) {
            adapter?.updateCardPosition(position)
        }
    }

    /**
     * Swipe listener that moves between questions.
     */
    inner class SwipeTouchListener : SwipeGestureListener() {
        override fun onSwipeLeft(): Boolean {
            // Orientation is unlocked first because the text editors lock it to portrait; the move
            // happens only when isNextEnabled() allows it.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            nextQuestionNavigation(isNextEnabled())
            return true
        }

        override fun onSwipeRight(): Boolean {
            // A right swipe tears down both editors and the keyboard listener before asking for
            // the previous page. clearAnswers only stops media, so collectAnswers still sends
            // every stored answer.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            if (isPrevEnabled()) {
                hideMathEditor()
                ViewUtils2.hideKeyboard(context as Activity?)
                ViewUtils2.hide(binding!!.simpleTextEntry.root)
                KeyboardVisibilityListener.unregisterAll()
                clearAnswers()
                presenter?.onButtonClicked(R.id.prev_page, collectAnswers(), displayItems, quizType)
            }
            return true
        }

        override fun onSwipeUp(): Boolean {
            // Vertical swipes return true without any action.
            return true
        }

        override fun onSwipeDown(): Boolean {
            return true
        }
    }

    override fun showSummary(x0: ACSAssessmentSummaryResponse?) {
        // Stored before the null checks so a later view recreation can replay it. Without an
        // attempt id or a bound assessment nothing further happens.
        summaryResponse = x0
        x0?.let { summaryResponse ->
            summaryResponse.attemptId?.let { attemptId ->
                citeAssessment?.let { assessment ->
                    assessment.challengingQuestionList?.let { challengingQuestionList ->
                        // Keep only the questions that belong to the current assessment.
                        val filteredChallengingQuestionList = challengingQuestionList.filter {
                            // Only challenging questions of the summary's assessment receive the
                            // attempt id; the others keep theirs.
                            summaryResponse.assessmentId == it.assessmentId
                        }

                        filteredChallengingQuestionList.forEach {
                            it.attemptId = attemptId
                        }
                    }
                    assessment.attemptId = attemptId

                    // A recreated challenge view rebuilds itself from the cached state; a fresh
                    // one asks the presenter to hide loading.
                    if (isChallengeFlow) {
                        restoreViewState()
                    } else {
                        presenter?.hideLoading()
                    }
                }
            }
        }
    }

    override fun onPageLoaded() {
        // Resets every matching and vocabulary selection on the current page and then redraws the
        // whole list. answerMap is left untouched.
        val displayItems = displayItems
        if (displayItems != null) {
            val items = displayItems.displayItems
            if (items != null) {
                for (item in items) {
                    val assessmentDataList = item.assessmentDataList
                    for (data in assessmentDataList) {
                        if (data is MatchingData) {
                            val choices = data.choices
                            if (choices != null) {
                                for (choiceItem in choices) {
                                    // Matching choices lose selection and highlight, and every bin
                                    // drops its single and multiple selections and collapses.
                                    choiceItem.isSelected = false
                                    choiceItem.isHighlighted = false
                                }
                            }
                            val bins = data.bins
                            if (bins != null) {
                                for (matchingBins in bins) {
                                    matchingBins.userSelectedChoiceIndex = -1
                                    matchingBins.userSelectedChoiceIndexes = ArrayList()
                                    matchingBins.isExpanded = false
                                    matchingBins.isHighlighted = false
                                }
                            }
                            val matchingBins = data.matchingBins
                            if (matchingBins != null) {
                                val size = matchingBins.size()
                                for (i in 0 until size) {
                                    val n = matchingBins[i]
                                    for (particularBin in n) {
                                        // In the matchingBins grid only cells whose contentType is
                                        // "bin", ignoring case, hold a selection to reset.
                                        if (particularBin.contentType.equals("bin", true)) {
                                            particularBin.userSelectedChoiceIndex = -1
                                        }
                                    }
                                }
                            }
                        }
                        if (data is VocabData) {
                            val choices = data.choices
                            if (choices != null) {
                                for (choice in choices) {
                                    choice.isHighlighted = false
                                    choice.isSelected = false
                                }
                            }
                            val sentences = data.sentences
                            if (sentences != null) {
                                for (sentence in sentences) {
                                    val terms = sentence.terms
                                    if (terms != null) {
                                        val fibTerms = ArrayList<Terms>()
                                        for (term in terms) {
                                            // Blank terms are gathered first and then cleared, so
                                            // only terms typed "blank" lose their text and
                                            // selected index.
                                            if ("blank" == term.type) {
                                                fibTerms.add(term)
                                            }
                                        }
                                        for (term in fibTerms) {
                                            term.text = null
                                            term.userSelectedIndex = -1
                                        }
                                    }
                                }
                            }
                            val map = data.quizFeedBackMapper
                            if (map != null) {
                                for (entry in map.entries) {
                                    val value = entry.value
                                    // Stored vocabulary feedback is reset too, so the redrawn page
                                    // shows no previous answer.
                                    value.setUserIndex(-1)
                                    value.latexFormat = ""
                                    value.userResponse = ""
                                }
                            }
                        }
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onResume2() {
        // Same path as a left swipe: unlock orientation and move forward only when navigation to
        // the next question is enabled.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        nextQuestionNavigation(isNextEnabled())
    }

    fun isCompletedState(): Boolean =
        displayItems?.let {
            "complete".equals(it.tdxState, true) || "completed".equals(
                it.tdxState,
                true
            )
        } ?: false

    /**
     * Only the first card, in list order, that holds an entry of one of these types decides the
     * result. Example: cards A (type 1, attempted) and B (type 2, not attempted) give true because
     * B is never reached. No such card gives true. updateCounter uses it to decide whether to
     * focus the title.
     */
    private fun isAllAttempted(): Boolean {
        val displayItems = displayItems
        if (displayItems != null) {
            val items = displayItems.displayItems
            if (items != null) {
                for (each in items) {
                    for (data in each.assessmentDataList) {
                        val assessmentType = data.assessmentType
                        if (1 == assessmentType || 3 == assessmentType || 2 == assessmentType || 5 == assessmentType
                            || 7 == assessmentType || 20 == assessmentType
                            || 21 == assessmentType || 23 == assessmentType || 24 == assessmentType || 28 == assessmentType
                            || 25 == assessmentType || 26 == assessmentType
                        ) {
                            return each.isAttempted
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * True as soon as any entry of the same type set is found; used by the exit dialog to decide
     * whether to save.
     */
    private fun hasInteractiveItems(): Boolean {
        val displayItems = displayItems
        if (displayItems != null) {
            val items = displayItems.displayItems
            if (items != null) {
                for (each in items) {
                    for (data in each.assessmentDataList) {
                        val assessmentType = data.assessmentType
                        if (1 == assessmentType || 3 == assessmentType || 2 == assessmentType || 5 == assessmentType
                            || 7 == assessmentType || 20 == assessmentType
                            || 21 == assessmentType || 23 == assessmentType || 24 == assessmentType || 28 == assessmentType
                            || 25 == assessmentType || 26 == assessmentType
                        ) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun nextQuestionNavigation(canNavigate: Boolean) {
        // Does nothing when false; otherwise it closes the math editor, system keyboard and text
        // bar and asks for the next page with all stored answers.
        if (canNavigate) {
            hideMathEditor()
            ViewUtils2.hideKeyboard(context as Activity?)
            ViewUtils2.hide(binding!!.simpleTextEntry.root)
            KeyboardVisibilityListener.unregisterAll()
            clearAnswers()
            presenter?.onButtonClicked(R.id.next_page, collectAnswers(), displayItems, quizType)
        }
    }

    private fun findFibData(span: CoachMarkText): FibFrData? {
        val items = adapter?.getDisplayItems()
        val id = span.title
        // The span's step is the card index and its width is the entry index inside that card.
        // Both are used unchecked once step is non-negative, so they must be valid positions; a
        // negative step, a missing page or an empty title gives null.
        if (span.step >= 0 && items != null) {
            val each = items.displayItems
            if (each != null && !TextUtils.isEmpty(id)) {
                val data = each[span.step].assessmentDataList[span.width]
                if (data is FibFrData) {
                    return data
                }
            }
        }
        return null
    }

    private fun handleClickableSpan(span: CoachMarkText) {
        // Decision order: no interaction type does nothing; an answered blank shows its feedback;
        // an unanswered text entry interaction opens the math editor; an unanswered simple text
        // entry input opens the text bar; an unanswered inline choice interaction or input opens
        // the choice sheet.
        val interactionType = span.subtitle ?: return
        if (isItemAnswered(span)) {
            AssessmentContentRenderer.showFibFrFeedback(requireContext(), span.title, findFibData(span))
            return
        }

        val type: String = span.subtitle!!
        if ("textentryinteraction".equals(type, true) && !isFeedbackAnswered(span)) {
            val actionText = span.contentText
            // Portrait is locked while the math editor is open; the swipe and resume paths unlock
            // it again.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            openTextEntryKeyboard(
                span.step, span.width, if (!TextUtils.isEmpty(actionText)) actionText else span.description,
                TextUtils.isEmpty(actionText)
            )
        } else if (!"inlinechoiceinteraction".equals(interactionType, true) &&
            !"inlinechoiceinput".equals(interactionType, true) || isFeedbackAnswered(span)
        ) {
            val spanType: String = span.subtitle!!
            if ("simpletextentryinput".equals(spanType, true) && !isFeedbackAnswered(span)) {
                openSimpleTextEntry(span.step, span.width, span.contentText)
            }
        } else {
            showChoicesSheet(span)
        }
    }

    private fun handleVocabSpanClick(span: CoachMarkText) {
        val position = span.step
        if (position >= 0) {
            // Works only when the card is laid out on screen as a QuestionHolder; media is stopped
            // before the holder handles the span.
            val holder = binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(position)
            if (holder is ItemsAdapter.QuestionHolder) {
                clearAnswers()
                holder.handleClickableSpanEvent(span)
            }
        }
    }

    private fun showChoicesSheet(span: CoachMarkText) {
        val items = adapter?.getDisplayItems()
        val id = span.title
        if (span.step >= 0 && items != null) {
            val each = items.displayItems
            if (each != null && !TextUtils.isEmpty(id)) {
                // The entry is cast to FibFrData without a check, so the span must point at one;
                // the sheet receives the choices stored under the span's title.
                val fibFrData = each[span.step].assessmentDataList[span.width] as FibFrData
                val choicesDataHashMap = fibFrData.choicesDataHashMap
                if (choicesDataHashMap != null) {
                    ChoiceSelector.getInstance().open(
                        span,
                        choicesDataHashMap[id],
                        context,
                        false
                    )
                }
            }
        }
    }

    override fun clearAnswers() {
        val itemCount = adapter?.itemCount ?: 0
        for (position in 0 until itemCount) {
            // Only holders currently laid out are found, so off-screen cards are skipped. Media
            // views are released and carousels stopped; answerMap is not touched.
            val holderPos = binding!!.citeAssessmentRecyclerView.findViewHolderForAdapterPosition(position)
            if (holderPos is ItemsAdapter.WidgetHolder) {
                when (val inputView = holderPos.view) {
                    is MediaView2 -> {
                        inputView.release()
                    }
                    is MediaCarouselView -> {
                        inputView.stopMediaPlayback()
                    }
                }
            }
        }
    }

    private fun openTextEntryKeyboard(
        cardPosition: Int,
        viewPosition: Int,
        action: String?,
        needAutoShow: Boolean
    ) {
        // Positions are stored even for a negative card so later callbacks see them, but nothing
        // opens in that case.
        this.cardPosition = cardPosition
        this.viewPosition = viewPosition
        if (cardPosition >= 0) {
            notifyCardScroll(CardScroll.CARD_UPDATE, cardPosition)
            // DisplaySettings mode and tablets use the dialog, which opens only when onViewCreated
            // created it; phones use the inline keyboard, with null text passed as "".
            if (DisplaySettings.isEnabled) {
                showMathDialog(action, needAutoShow)
            } else {
                if (resources.getBoolean(R.bool.isTablet)) {
                    showMathDialog(action, needAutoShow)
                } else {
                    mathEditorKeyboard.setMathContent(if (TextUtils.isEmpty(action)) "" else action!!, needAutoShow)
                    mathEditorKeyboard.isVisible = true
                }
            }
        }
    }

    private fun openSimpleTextEntry(
        cardPosition: Int,
        viewPosition: Int,
        action: String?
    ) {
        // Lets the done button route its text to onMessage on this fragment.
        parentListener = this
        this.cardPosition = cardPosition
        this.viewPosition = viewPosition

        if (cardPosition >= 0) {
            notifyCardScroll(CardScroll.CARD_UPDATE, cardPosition)
        }

        // The text bar follows the system keyboard: it hides when the keyboard closes and shows
        // when it opens. Other paths call unregisterAll to drop this listener.
        KeyboardVisibilityListener.register(activity) { visible ->
            if (!visible) {
                ViewUtils2.hide(binding!!.simpleTextEntry.root)
            } else {
                ViewUtils2.show(binding!!.simpleTextEntry.root)
            }
        }
        binding!!.simpleTextEntry.editText.requestFocus()
        ViewUtils2.showKeyboard(activity)
        // Existing text is placed with the caret at its end; otherwise the field is emptied and
        // shows the answer hint.
        if (!TextUtils.isEmpty(action)) {
            binding!!.simpleTextEntry.editText.setText(action, TextView.BufferType.EDITABLE)
            binding!!.simpleTextEntry.editText.setSelection(binding!!.simpleTextEntry.editText.text.length)
        } else {
            binding!!.simpleTextEntry.editText.setHint(resources.getString(R.string.tdx_question_type_answer))
            binding!!.simpleTextEntry.editText.setText("")
        }
        // Done closes the keyboard and bar, hands the text to onMessage, and clears the field only
        // when it held something.
        binding!!.simpleTextEntry.doneButton.setOnClickListener {
            ViewUtils2.hideKeyboard(activity)
            ViewUtils2.hide(binding!!.simpleTextEntry.root)
            KeyboardVisibilityListener.unregisterAll()
            val latex = binding!!.simpleTextEntry.editText.text.toString()

            (parentListener as CiteAssessmentFragment).onMessage(latex)

            if (latex.isNotEmpty()) {
                binding!!.simpleTextEntry.editText.text.clear()
            }
        }
    }

    override fun sendAnalyticsEvent(
        assessmentActionType: AnalyticsConstants.ActionType,
        assessmentType: AnalyticsConstants.AssessmentType,
        citeGAEventData: CiteGAEventData
    ) {
        if (activity != null) {
            // Events are logged only when the host is an AssessmentContainerActivity; the cast
            // assumes that such a container is an AssessmentBaseActivity, and every other host
            // drops the event.
            val appCompatActivity = activity as AppCompatActivity?
            if (appCompatActivity != null && appCompatActivity is AssessmentContainerActivity) {
                (appCompatActivity as AssessmentBaseActivity).logAssessmentEvent(
                    citeAssessment?.assignmentAsset,
                    assessmentActionType,
                    assessmentType,
                    citeGAEventData
                )
            }
        }
    }

    private fun restoreViewState() {
        // Replays the cached page and header state without the presenter: it renders items, clears
        // loading, repeats the header or gauge call, then the counter and buttons.
        displayItems?.let {
            showDisplayItems(it)
        }
        setLoading(false)

        // isPrepared tells which of the two header routines ran last. setGaugeState also re-runs
        // checkQuizSubmission on the cached page.
        if (isPrepared) {
            setHeaderVisibility(showSeeResults, showNextResults, isEmbeddedQuiz)
        } else {
            setGaugeState(showSeeResults, isMultiPart, isEmbeddedQuiz, currentQuestion, questionCount, isRapidView)
        }
        updateCounter(questionNo, totalQuestions)
        setButtonsEnabled(prevEnabled, nextEnabled)
    }

    override fun showDisplayItems(items: DisplayItems) {
        // Orientation is unlocked because the portrait lock from the editors should not outlive
        // the page.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        try {
            val isNonGraded = "nongraded".equals(grading, true)
            if (isNonGraded && isEmbeddedQuiz) {
                adapter?.setEmbeddedQuiz(true)
                // Embedded non-graded pages enable PreferenceFlags unless the theme was toggled by
                // the user.
                if (isLightDarkToggled) {
                    PreferenceFlags.isEnabled = false
                } else {
                    PreferenceFlags.isEnabled = true
                }
            }
            isFirstRender = true
            displayItems = items
            val helpItems = items.questionHelpItems
            questionHelpItems = helpItems
            // The audio flag is on only when the page has at least one learning aid.
            mediaAudioEnabled = if (helpItems != null) helpItems.isNotEmpty() else false
            ViewUtils2.show(binding!!.citeAssessmentView)
            helpItems?.let { adapter?.setQuestionHelpItems(it) }
            adapter?.updateItems(items)
            if (isDarkToggled) {
                adapter?.setAccessibilityTheme(true)
                announceLightDarkButton()
            }
            // Setting the adapter again makes the list rebind every card with the new items.
            binding!!.citeAssessmentRecyclerView.adapter = adapter
        } catch (e: Exception) {
            AddLogger.info(TAG, e.toString())
        }
        // Runs even if rendering threw, since the exception is only logged.
        updateAnswerState(items.displayItems)
    }

    override fun showAnswers(answers: ArrayList<AnswerData>?, items: DisplayItems?) {
        try {
            // The confirm dialog cannot be cancelled by back or outside touches; Submit goes to
            // onSubmitConfirmed and Cancel just closes it. Failures such as a missing context are
            // logged.
            val builder = AlertDialog.Builder(ThemeContextWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle))
            builder.setMessage(getString(R.string.cite_tdx_quiz_submit_msg))
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.submit)
                ) { dialog, which ->
                    onSubmitConfirmed(answers, items, dialog, which)
                }
                .setNegativeButton(
                    getString(R.string.cancel)
                ) { dialog, _ ->
                    dialog.cancel()
                }
            val alert = builder.create()
            alert.setTitle(getString(R.string.cite_tdx_quiz_submit_title))
            alert.show()
        } catch (e: Exception) {
            AddLogger.error(TAG, e.message)
        }
    }

    override fun showVocab(data: VocabData, position: CardPositionData, choiceItem: ChoiceItem) {
        // The adapter's card is updated first: the choice text and its index in the entry's
        // choices are written into the feedback kept under the clicked span's title. indexOf gives
        // -1 for an unknown choice.
        lastCardPosition = position.cardPosition
        val viewHolderPosition = position.viewPosition
        val item = adapter?.getItem(lastCardPosition)
        if (item != null) {
            val vqData = item.assessmentDataList[viewHolderPosition] as VocabData
            val id = vqData.clickableSpanEvent?.title
            var hm = vqData.quizFeedBackHashMap
            if (hm == null) {
                hm = HashMap()
            }
            var feedBack = hm[id]
            if (feedBack == null) {
                feedBack = FeedBack()
            }
            feedBack.userResponse = choiceItem.choiceSpannedText.toString()
            feedBack.latexFormat = choiceItem.choiceSpannedText.toString()
            val choices = vqData.choices
            if (choices != null) {
                feedBack.userIndex = choices.indexOf(choiceItem)
            }
            if (id != null) {
                hm[id] = feedBack
            }
            if (vqData.quizFeedBackHashMap == null) {
                vqData.quizFeedBackMapper = hm
            }
        }

        // The answer is built from `data`, one SentenceAnswer per sentence holding the selected
        // index of each blank term in order. Example: terms [text, blank(2), text, blank(-1)] give
        // termIndexes [2, -1].
        val sentenceAnswerList = ArrayList<AnswerBuilder.SentenceAnswer>()
        if (data != null) {
            data.sentences?.let {
                for (sentence in it) {
                    val sentenceAnswer = AnswerBuilder.SentenceAnswer()
                    sentenceAnswer.sentenceId = sentence.id
                    sentence.terms?.let { terms ->
                        val fibTerms = ArrayList<Terms>()
                        for (term in terms) {
                            if ("blank" == term.type) {
                                fibTerms.add(term)
                            }
                        }
                        for (term in fibTerms) {
                            sentenceAnswer.termIndexes.add(term.userSelectedIndex)
                        }
                    }
                    sentenceAnswerList.add(sentenceAnswer)
                }
            }
        }
        val answerData = AnswerData()
        answerData.vocabAnswerList = sentenceAnswerList
        answerData.type = "vocabulary"
        answerData.id = data?.id
        answerData.cardPositionData = position
        // Stored under the vocabulary data id, replacing any earlier answer; this callback does
        // not re-check quiz completion.
        data?.id?.let { answerMap.put(it, answerData) }
    }

    override fun showMatching(data: MatchingData, position: Int) {
        // Ignored until a page is loaded.
        if (displayItems != null) {
            lastCardPosition = position
            val id = data?.id
            var hm = data?.quizFeedBackHashMap
            if (hm == null) {
                hm = HashMap()
            }
            var feedBack = hm[id]
            if (feedBack == null) {
                feedBack = FeedBack()
            }
            val userResponse = ArrayList<FeedBack.MatchingFeedback>()
            if (data != null) {
                val bins = data.bins
                if (bins != null) {
                    val matchingBins = ArrayList<MatchingBins>()
                    // Feedback records each bin with a single selection (index other than -1) as
                    // that index plus the bin's binRef.
                    for (bin in bins) {
                        if (bin.userSelectedChoiceIndex != -1) {
                            matchingBins.add(bin)
                        }
                    }
                    for (matchingBin in matchingBins) {
                        val matchingFeedback = FeedBack.MatchingFeedback()
                        matchingFeedback.userResponse = matchingBin.userSelectedChoiceIndex
                        matchingFeedback.binIdRef = matchingBin.binRef
                        userResponse.add(matchingFeedback)
                    }
                }
            }
            feedBack.matchingFeedback = userResponse
            if (id != null) {
                hm[id] = feedBack
            }
            data?.quizFeedBackMapper = hm
            val matchingInputsList = ArrayList<MatchingContentItem.MatchingInputs>()
            if (data != null) {
                val bins = data.bins
                if (bins != null) {
                    val matchingBins = ArrayList<MatchingBins>()
                    // The answer lists each bin with at least one selection as its id plus its
                    // selection list. Example: bins b1 [0, 2] and b2 [] give one input for b1 with
                    // indexes [0, 2]. The list object is shared with the bin, not copied.
                    for (matchingBin in bins) {
                        if (matchingBin.userSelectedChoiceIndexes.size > 0) {
                            matchingBins.add(matchingBin)
                        }
                    }
                    for (bin in matchingBins) {
                        val inputs = MatchingContentItem.MatchingInputs()
                        inputs.binIdRef = bin.id
                        inputs.choiceIndexes = bin.userSelectedChoiceIndexes
                        matchingInputsList.add(inputs)
                    }
                }
            }
            val answerData = AnswerData()
            answerData.matchingAnswerList = matchingInputsList
            id?.let { answerMap.put(it, answerData) }
            if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
                // In quiz mode every change re-evaluates the trailing button card.
                checkQuizSubmission(adapter?.getItems())
            }
        }
    }

    override fun showMatchingWithAnswers(data: MatchingData, position: Int) {
        // Same feedback as showMatching, but the answer comes from the matchingBins grid instead
        // of the bins list.
        if (displayItems != null) {
            lastCardPosition = position
            val id = data?.id
            var hm = data?.quizFeedBackHashMap
            if (hm == null) {
                hm = HashMap()
            }
            var feedBack = hm[id]
            if (feedBack == null) {
                feedBack = FeedBack()
            }
            val userResponse = ArrayList<FeedBack.MatchingFeedback>()
            if (data != null) {
                val bins = data.bins
                if (bins != null) {
                    val matchingBins = ArrayList<MatchingBins>()
                    for (bin in bins) {
                        if (bin.userSelectedChoiceIndex != -1) {
                            matchingBins.add(bin)
                        }
                    }
                    for (matchingBin in matchingBins) {
                        val matchingFeedback = FeedBack.MatchingFeedback()
                        matchingFeedback.userResponse = matchingBin.userSelectedChoiceIndex
                        matchingFeedback.binIdRef = matchingBin.binRef
                        userResponse.add(matchingFeedback)
                    }
                }
            }
            feedBack.matchingFeedback = userResponse
            if (id != null) {
                hm[id] = feedBack
            }
            data?.quizFeedBackMapper = hm
            val matchingInputsList = ArrayList<MatchingContentItem.MatchingInputs>()
            if (data != null) {
                val matchingBins = data.matchingBins
                if (matchingBins != null) {
                    val size = matchingBins.size()
                    for (i in 0 until size) {
                        val binGroup = matchingBins[i]
                        val selectedBins = ArrayList<MatchingBins>()
                        for (bin in binGroup) {
                            // Only cells whose contentType is exactly "bin" and that hold a
                            // selection count, each sent as a one-element index list. Example:
                            // cells b1 (2) and b2 (-1) give one input for b1 with indexes [2].
                            if (bin.contentType == "bin" && -1 != bin.userSelectedChoiceIndex) {
                                selectedBins.add(bin)
                            }
                        }
                        for (bin in selectedBins) {
                            val inputs = MatchingContentItem.MatchingInputs()
                            inputs.binIdRef = bin.id
                            val choiceIndexes = ArrayList<Int>()
                            choiceIndexes.add(bin.userSelectedChoiceIndex)
                            inputs.choiceIndexes = choiceIndexes
                            matchingInputsList.add(inputs)
                        }
                    }
                }
            }
            val answerData = AnswerData()
            answerData.matchingAnswerList = matchingInputsList
            data?.id?.let { answerMap.put(it, answerData) }
            if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
                checkQuizSubmission(adapter?.getItems())
            }
        }
    }

    override fun showMcq(question: McqData, selectedChoice: String, position: Int) {
        // Feedback is updated only when the card exists; the stored user index is reset to -1 and
        // the selected indices are kept as given.
        if (adapter != null) {
            val item = adapter!!.getItem(position)
            if (item != null) {
                val id = question.id
                var hm = question.quizFeedBackHashMap
                if (hm == null) {
                    hm = HashMap()
                }
                var feedBack = hm[id]
                if (feedBack == null) {
                    feedBack = FeedBack()
                }
                feedBack.userIndex = -1
                feedBack.selectedIndices = selectedChoice
                if (id != null) {
                    hm[id] = feedBack
                }
                question.quizFeedBackMapper = hm
            }
        }

        val mcqAnswerData = McqAnswerData()
        mcqAnswerData.id = question.id
        // Single select needs non-null choices and a valid singleChoiceSelectIndex; otherwise the
        // lookup throws. Multi select sends the stored indices and ids as they are.
        if (question.isSingleSelect) {
            mcqAnswerData.selectedAnswer = question.choices!![question.singleChoiceSelectIndex].id
            mcqAnswerData.selectedIndex = question.singleChoiceSelectIndex
        } else {
            mcqAnswerData.selectedIndices = question.multiChoiceSelectIndices
            mcqAnswerData.selectedAnswer = question.multiChoiceSelectIds
        }
        val answerData = AnswerData()
        answerData.rawData = mcqAnswerData
        // Stored under the question id, replacing any earlier answer for it.
        question.id?.let { answerMap.put(it, answerData) }

        if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
            checkQuizSubmission(adapter?.getItems())
        }
    }

    override fun showMcqWithAnswers(question: McqData, userResponse: Int, position: Int) {
        // Same as showMcq except that the feedback keeps the given user response index instead of
        // -1.
        if (adapter?.getItem(position) != null) {
            val id = question.id
            var hm = question.quizFeedBackHashMap
            if (hm == null) {
                hm = HashMap()
            }
            var feedBack = hm[id]
            if (feedBack == null) {
                feedBack = FeedBack()
            }
            feedBack.setUserIndex(userResponse)
            if (id != null) {
                hm[id] = feedBack
            }
            question.quizFeedBackMapper = hm
        }

        val mcqAnswerData = McqAnswerData()
        mcqAnswerData.id = question.id
        if (question.isSingleSelect) {
            mcqAnswerData.selectedAnswer = question.choices!![question.singleChoiceSelectIndex].id
            mcqAnswerData.selectedIndex = question.singleChoiceSelectIndex
        } else {
            mcqAnswerData.selectedIndices = question.multiChoiceSelectIndices
            mcqAnswerData.selectedAnswer = question.multiChoiceSelectIds
        }
        val answerData = AnswerData()
        answerData.rawData = mcqAnswerData
        question.id?.let { answerMap.put(it, answerData) }

        if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
            checkQuizSubmission(adapter?.getItems())
        }
    }

    override fun showSingleItemWithAnswers(
        item: SingleDisplayItem,
        position: Int,
        viewPosition: Int,
        answerData: HashMap<String, InteractionData>?
    ) {
        // A table at the end of the card wins; otherwise the entry at viewPosition is used when in
        // range, and the last entry stays selected when it is not.
        var data = item.assessmentDataList.get(item.assessmentDataList.size - 1)
        if (data !is TableData) {
            if (viewPosition < item.assessmentDataList.size) {
                data = item.assessmentDataList.get(viewPosition)
            }
        }
        if (data is TableData) {
            val dt = data
            // Static tables open read-only in a modal; editable tables with a data mapper open the
            // editor, whose result returns under request code 125 to handleTableResult. Any other
            // entry opens nothing.
            if (dt.isStatic) {
                val intent = Intent(context, FullScreenModalActivity::class.java)
                intent.putExtra("type", "table")
                intent.putExtra("popup_data", dt)
                startActivity(intent)
            } else if (dt.dataMapper != null) {
                val tableViewIntent = Intent(activity, TableEditorActivity::class.java)
                tableViewIntent.putExtra("KEY_TABLE_DATA", data)
                tableViewIntent.putExtra("KEY_FOLDER_OPTIONS", folderOptionsItem)
                tableViewIntent.putExtra("card_position", position)
                tableViewIntent.putExtra("view_position", viewPosition)
                tableViewIntent.putExtra("data_mapper", dt.dataMapper)
                tableViewIntent.putExtra("attempt_changed", item.isAttemptChanged)
                tableViewIntent.putExtra("type", "table")

                startActivityForResult(tableViewIntent, 125)
            }
        }
    }

    override fun showBrix(graphData: JsonElement, position: CardPositionData) {
        val itemList = adapter?.getDisplayItems()?.displayItems
        if (itemList != null) {
            val cardPosition = position.cardPosition
            // Only the card index is bounds-checked; the entry at viewPosition is cast to
            // GraphData unchecked.
            if (!itemList.isEmpty() && cardPosition >= 0 && cardPosition < itemList.size) {
                val item = itemList[position.cardPosition]
                val data = item.assessmentDataList[position.viewPosition] as GraphData
                data.sdGraphDrawnObjects = graphData.toString()
                if (isQuizAssessment()) {
                    // In quiz mode the card counts as attempted only while the drawn JSON has
                    // content.
                    item.setAttempted(hasNonEmptyJson(graphData))
                }
            }

            // The quiz check runs even when the position was out of range.
            if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
                checkQuizSubmission(itemList)
            }
        }
    }

    private fun checkQuizSubmission(items: List<SingleDisplayItem>?) {
        // The trailing type-8 card is always removed first, so every check rebuilds it from the
        // current state.
        removeGotItButton(items)
        if (items != null) {
            if (items.isNotEmpty()) {
                // Non-quiz pages enable navigation and add the next, try-similar or got-it card
                // for their state; quiz pages go through checkQuizCompletion.
                if (TextUtils.isEmpty(quizType)
                    || !"quiz".equals(quizType!!, true)
                ) {
                    updateQuestionPosition(currentQuestion, questionCount, true)
                    addNextButton(items)
                } else {
                    checkQuizCompletion(items)
                }
            }
        }
        // Runs in every case and announces a finish when a type-8 card ended up last.
        addFinishItemIfNeeded()
    }

    private fun registerEventBus() {
        // Registration is idempotent. onResume and the interactive graph launch register, onPause
        // unregisters, so the onEvent handlers run only while the fragment is in the foreground.
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    private fun unregisterEventBus() {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }

    // The leading card of type 0 holds the folder options.
    private val folderOptionsItem: SingleDisplayItem?
        get() {
            // Null when there are no cards or the first entry of the first card is not type 0; the
            // result is sent along to the graph and table editors.
            val items = adapter?.getItems()
            if (items != null && items.isNotEmpty()) {
                val first = items[0]
                if (first.assessmentDataList[0].assessmentType == 0) {
                    return first
                }
            }
            return null
        }

    private fun setAlertTitleAccessibility(titleView: TextView?) {
        if (titleView != null) {
            // TalkBack reads the alert-title prefix followed by the title on API 26 and later, and
            // the prefix alone on older versions. The view is also marked as a heading.
            titleView.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        event.text.add(resources.getString(R.string.a11y_alert_title) + titleView.text)
                    } else {
                        event.text.add(resources.getString(R.string.a11y_alert_title))
                    }
                }
            }
            ViewCompat.setAccessibilityHeading(titleView, true)
        }
    }

    private fun showMathDialog(latex: String?, autoShow: Boolean) {
        val dialog = questionHelpDialog
        // Nothing opens while the dialog is missing or already showing; it is shown first and then
        // configured.
        if (dialog != null && !dialog.isDialogShowing()) {
            val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
            dialog.show(supportFragmentManager, "")
            dialog.setOnCompletionListener(this)
            dialog.setMathContent(if (TextUtils.isEmpty(latex)) "" else latex!!, autoShow)
            dialog.setKeyboardVisible(true)
        }
    }

    private fun addGotItButton(items: List<SingleDisplayItem>?) {
        if (items != null && items.isNotEmpty()) {
            // A new type-8 card with the got-it button is appended only when the last card is not
            // already type 8; the list is refreshed and the finish announced either way.
            if (8 != items[items.size - 1].assessmentDataList[0].assessmentType) {
                val item = SingleDisplayItem()
                val data = AssessmentData()
                data.assessmentType = 8
                item.makeGotItButtonVisible()
                item.assessmentDataList.add(data)
                (items as ArrayList<SingleDisplayItem>).add(item)
            }
            adapter?.notifyDataSetChanged()
            notifyCardScroll(CardScroll.FINISH, items.size - 1)
        }
    }

    private fun addNextButton(items: List<SingleDisplayItem>?) {
        if (items != null && items.isNotEmpty()) {
            val item = items[items.size - 1]
            val assessmentDataList = item.assessmentDataList
            // Completed page: learning aids get the got-it card; non-embedded pages get the next
            // card, and in rapid view a try-similar card first. The next card then reuses that
            // same trailing type-8 card.
            if (isCompletedState()) {
                val assessment = citeAssessment
                if (assessment != null && assessment.isFromLearningAid) {
                    addGotItButton(items)
                    return
                }
                if (!isEmbeddedQuiz) {
                    if (isRapidView) {
                        addTrySimilarButton(items)
                    }
                    addNextButtonItem(items)
                }
            } else {
                val assessment = citeAssessment
                if (assessment != null && assessment.isFromLearningAid) {
                    // Unfinished learning-aid page: got-it only after the last part, when the last
                    // card is non-interactive, holds a type 0 or type 4 entry, or holds a static
                    // or example table. Otherwise no button is added.
                    if ((hasAssessmentType(assessmentDataList, 0) || !item.isInteractive ||
                                hasAssessmentType(assessmentDataList, 4) || hasStaticTable(assessmentDataList)) &&
                        item.questionPartsRemaining == 0
                    ) {
                        addGotItButton(items)
                    }
                }
            }
        }
    }

    private fun addNextButtonItem(items: List<SingleDisplayItem>?) {
        try {
            hideMathEditor()
            ViewUtils2.hideKeyboard(requireActivity())
            ViewUtils2.hide(binding!!.simpleTextEntry.root)
            KeyboardVisibilityListener.unregisterAll()
            // Single-part pages say next_question. Multi-part pages say done on the last part or
            // for instructors; otherwise review quizzes say see_results, other quizzes say submit
            // and non-quizzes say see_results.
            val buttonText: String = if (isMultiPart) {
                if (!isLastPart && !isInstructor) {
                    if (isQuizAssessment()) {
                        if ("review".equals(citeAssessment?.playMode, true)) {
                            getString(R.string.see_results)
                        } else {
                            getString(R.string.submit)
                        }
                    } else {
                        getString(R.string.see_results)
                    }
                } else {
                    getString(R.string.tdx_free_response_done)
                }
            } else {
                getString(R.string.next_question)
            }
            if (items != null && items.isNotEmpty()) {
                val item = items[items.size - 1]
                // An existing trailing type-8 card is relabelled in place; otherwise a new one is
                // appended.
                if (8 == item.assessmentDataList[0].assessmentType) {
                    item.makeNextButtonVisible()
                    item.setNextButtonText(buttonText)
                } else {
                    val nextItem = SingleDisplayItem()
                    val data = AssessmentData()
                    data.assessmentType = 8
                    nextItem.makeNextButtonVisible()
                    nextItem.setNextButtonText(buttonText)
                    nextItem.assessmentDataList.add(data)
                    (items as ArrayList<SingleDisplayItem>).add(nextItem)
                }
                // The adapter is told whether the label is the see_results text, ignoring case.
                adapter?.setSeeResult(buttonText.equals(requireContext().getString(R.string.see_results), true))
                adapter?.notifyDataSetChanged()
                notifyCardScroll(CardScroll.FINISH, items.size - 1)
            }
        } catch (e: Exception) {
            // Failures, such as requireActivity on a detached fragment, are only logged.
            AddLogger.error(TAG, e.message)
        }
    }

    private fun addFinishItemIfNeeded() {
        val items = adapter?.getItems()
        // Only announces the finish position; it never adds or removes a card.
        if (items != null && items.isNotEmpty() &&
            8 == items[items.size - 1].assessmentDataList[0].assessmentType
        ) {
            notifyCardScroll(CardScroll.FINISH, items.size - 1)
        }
    }

    private fun resetNextButtonLabel() {
        val text = binding!!.nextBtn.text
        // Any label other than see_result becomes label_next; a null label is left as is. The text
        // button is then shown and the icon hidden.
        if (text != null && text != resources.getString(R.string.see_result)) {
            binding!!.nextBtn.text = resources.getString(R.string.label_next)
        }
        ViewUtils2.show(binding!!.nextBtn)
        ViewUtils2.hide(binding!!.icNextBtn)
    }

    private fun addTrySimilarButton(items: List<SingleDisplayItem>?) {
        hideMathEditor()
        ViewUtils2.hideKeyboard(context as Activity?)
        ViewUtils2.hide(binding!!.simpleTextEntry.root)
        KeyboardVisibilityListener.unregisterAll()
        if (items != null && items.isNotEmpty()) {
            val item = items[items.size - 1]
            // When the last card is already type 8, it gets the try-similar button and itself
            // becomes non-clickable. Otherwise the last question card becomes non-clickable and a
            // new type-8 card is appended.
            if (8 == item.assessmentDataList[0].assessmentType) {
                item.makeTrySimilarButtonVisible()
                item.setInteractiveClickable(false)
            } else {
                val trySimilarItem = SingleDisplayItem()
                val data = AssessmentData()
                data.assessmentType = 8
                trySimilarItem.makeTrySimilarButtonVisible()
                trySimilarItem.assessmentDataList.add(data)
                item.setInteractiveClickable(false)
                (items as ArrayList<SingleDisplayItem>).add(trySimilarItem)
            }
            adapter?.notifyDataSetChanged()
            notifyCardScroll(CardScroll.FINISH, items.size - 1)
        }
    }

    private fun checkQuizCompletion(items: List<SingleDisplayItem>) {
        var allAnswered = true
        // The page counts as answered unless some card has an entry of these types and is neither
        // attempted nor answered. Types 25 and 26 are not in this list, unlike
        // hasInteractiveItems.
        outer@ for (item in items) {
            for (data in item.assessmentDataList) {
                val assessmentType = data.assessmentType
                if ((1 == assessmentType || 3 == assessmentType || 2 == assessmentType || 5 == assessmentType
                            || 7 == assessmentType || 20 == assessmentType || 21 == assessmentType
                            || 23 == assessmentType || 24 == assessmentType || 28 == assessmentType)
                    && !item.isAttempted && !item.isAnswered
                ) {
                    allAnswered = false
                    break@outer
                }
            }
        }
        if (allAnswered) {
            // Navigation is enabled, learning aids get got-it and everything else gets the next
            // card; a relayout is requested so the new trailing card is measured.
            updateQuestionPosition(currentQuestion, questionCount, true)
            val assessment = citeAssessment
            if (assessment != null) {
                if (assessment.isFromLearningAid) {
                    addGotItButton(items)
                } else {
                    addNextButtonItem(items)
                }
            } else {
                addNextButtonItem(items)
            }
            binding!!.citeAssessmentRecyclerView.requestLayout()
        } else {
            if (!TextUtils.isEmpty(quizType)) {
                // Quiz pages get the next or submit card even before every item is answered.
                if ("quiz".equals(quizType!!, true)) {
                    addNextButtonItem(items)
                    return
                }
            }
            resetNavigationState()
        }
    }

    private fun resetNavigationState() {
        // Disables next and sends a null value to a host that implements ViewCallbacks, only while
        // the fragment is added.
        setNextEnabled(false)
        if (isAdded) {
            val compatActivity = activity as AppCompatActivity
            if (compatActivity is ViewCallbacks) {
                compatActivity.onValueSubmitted(null)
            }
        }
    }

    private fun hasStaticTable(dataList: List<AssessmentData>): Boolean {
        var isStaticTable = false
        for (data in dataList) {
            // Static-ness is read from the first type-7 entry only, which is cast to TableData.
            if (7 == data.assessmentType) {
                isStaticTable = (data as TableData).isStatic
                break
            }
        }
        if (hasAssessmentType(dataList, 7)) {
            // A type-7 entry counts when the help type is "example" or that first table is static;
            // citeAssessment must be bound when a type-7 entry exists.
            if ("example".equals(citeAssessment!!.questionHelpType, true) || isStaticTable) {
                return true
            }
        }
        return false
    }

    override fun saveResponse(
        latex: String,
        eqLabel: String,
        questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>,
        cardPositionData: CardPositionData
    ) {
        // Card and entry come from the callback's position; the entry is cast to FibFrData
        // unchecked.
        lastCardPosition = cardPositionData.cardPosition
        val viewHolderPosition = cardPositionData.viewPosition
        val item = adapter?.getItem(lastCardPosition)
        if (item != null) {
            val data = item.assessmentDataList[viewHolderPosition] as FibFrData
            data.answeredQuestionsMap = answeredQuestionsMap
            var hm = data.quizFeedBackHashMap
            if (hm == null) {
                hm = HashMap()
            }
            var feedBack = hm[questionId]
            if (feedBack == null) {
                feedBack = FeedBack()
            }
            // The attempt-changed flag is raised when the label or LaTeX differs from what was
            // stored, and it is never cleared here.
            if (!item.isAttemptChanged) {
                if (feedBack.userResponse != eqLabel || feedBack.latexFormat != latex) {
                    item.isAttemptChanged = true
                }
            }
            feedBack.userResponse = eqLabel
            feedBack.latexFormat = latex
            val inlineFeedback = item.inlineFeedback
            if (inlineFeedback != null) {
                // Remaining attempts and max tries are copied from the card's inline feedback when
                // it has one.
                feedBack.noOfAttemptLeft = inlineFeedback.noOfAttemptLeft
                feedBack.maxTries = item.inlineFeedback.maxTries
            }
            hm[questionId] = feedBack
            // A new map is stored through quizFeedBackMapper, and the answer is then built from
            // the map read back through quizFeedBackHashMap.
            if (data.quizFeedBackHashMap == null) {
                data.quizFeedBackMapper = hm
            }
            val feedbackMap = data.quizFeedBackHashMap
            val answerData = AnswerData()
            val inputsList = ArrayList<CheckAnswerRequest.Inputs>()
            if (feedbackMap != null) {
                // Every not-yet-answered blank of the entry becomes a text entry input, with ""
                // for an empty response. Example: feedback {q1 answered, q2 "x=2"} gives one input
                // for q2.
                for (entry in feedbackMap.entries) {
                    val key: String = entry.key
                    val entryFeedback = feedbackMap[key]
                    if (entryFeedback != null && !entryFeedback.isAnswered) {
                        val inputs = CheckAnswerRequest.Inputs()
                        val inputData = CheckAnswerRequest.InputData()
                        inputs.id = key
                        val userResponse = entryFeedback.userResponse
                        if (!TextUtils.isEmpty(userResponse)) {
                            inputData.userResponse = userResponse
                        } else {
                            inputData.userResponse = ""
                        }
                        inputs.type = "textEntryInteraction"
                        inputs.inputData = inputData
                        inputsList.add(inputs)
                    }
                }
            }
            answerData.answerList = inputsList
            // Stored under the card's id, so all blanks of one card share one AnswerData that is
            // replaced on each save.
            answerMap[item.id] = answerData
            if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
                checkQuizSubmission(adapter?.getItems())
            }
        }
    }

    override fun saveAnswer(
        userIndex: Int,
        freeResponse: String,
        questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>,
        cardPositionData: CardPositionData,
        latex: String
    ) {
        lastCardPosition = cardPositionData.cardPosition
        val viewHolderPosition = cardPositionData.viewPosition
        val item = adapter?.getItem(lastCardPosition)
        if (item != null) {
            val data = item.assessmentDataList[viewHolderPosition] as FibFrData
            data.answeredQuestionsMap = answeredQuestionsMap
            var hm = data.quizFeedBackHashMap
            if (hm == null) {
                hm = HashMap()
            }
            var feedBack = hm[questionId]
            if (feedBack == null) {
                feedBack = FeedBack()
            }
            // Like saveResponse, but the choice index also counts as a change.
            if (!item.isAttemptChanged) {
                if (feedBack.userIndex != userIndex || feedBack.userResponse != freeResponse ||
                    feedBack.latexFormat != latex
                ) {
                    item.isAttemptChanged = true
                }
            }
            feedBack.userIndex = userIndex
            feedBack.userResponse = freeResponse
            feedBack.latexFormat = latex
            val inlineFeedback = item.inlineFeedback
            if (inlineFeedback != null) {
                feedBack.noOfAttemptLeft = inlineFeedback.noOfAttemptLeft
                feedBack.maxTries = item.inlineFeedback.maxTries
            }
            hm[questionId] = feedBack
            if (data.quizFeedBackHashMap == null) {
                data.quizFeedBackMapper = hm
            }
            val feedbackMap = data.quizFeedBackHashMap
            val answerData = AnswerData()
            val inputsList = ArrayList<CheckAnswerRequest.Inputs>()
            if (feedbackMap != null) {
                for (entry in feedbackMap.entries) {
                    val key: String = entry.key
                    val entryFeedback = feedbackMap[key]
                    if (entryFeedback != null && !entryFeedback.isAnswered) {
                        val inputs = CheckAnswerRequest.Inputs()
                        val inputData = CheckAnswerRequest.InputData()
                        inputs.id = key
                        val selectedIndex = entryFeedback.userIndex
                        val userResponse = entryFeedback.userResponse
                        var assessmentType = data.assessmentType
                        // With fibFrComponents present, each blank's interaction type is looked up
                        // by its key instead of using the entry's type.
                        if (data.fibFrComponents.isNotEmpty()) {
                            assessmentType = AssessmentContentRenderer.findInteractionTypeForId(key, data.fibFrComponents)
                        }
                        // Type 3 becomes an inline choice input, whose index is sent only when one
                        // is selected; type 2 becomes a text entry input with "" for an empty
                        // response. Other types add an input with no type and empty data. The
                        // chosen type is also recorded on the feedback.
                        if (3 == assessmentType) {
                            if (-1 != selectedIndex) {
                                inputData.selectedIndex = selectedIndex
                            }
                            inputs.type = "inlineChoiceInteraction"
                            entryFeedback.setQuestionType("inlineChoiceInteraction")
                        }
                        if (2 == assessmentType) {
                            if (!TextUtils.isEmpty(userResponse)) {
                                inputData.userResponse = userResponse
                            } else {
                                inputData.userResponse = ""
                            }
                            inputs.type = "textEntryInteraction"
                            entryFeedback.setQuestionType("textEntryInteraction")
                        }
                        inputs.inputData = inputData
                        inputsList.add(inputs)
                    }
                }
            }
            answerData.answerList = inputsList
            answerMap[item.id] = answerData
            if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
                checkQuizSubmission(adapter?.getItems())
            }
        }
    }

    override fun saveDraft(
        userIndex: Int,
        freeResponse: String,
        questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>,
        cardPositionData: CardPositionData
    ) {
        // Drafts reuse saveAnswer with the free response passed as the LaTeX too.
        saveAnswer(userIndex, freeResponse, questionId, answeredQuestionsMap, cardPositionData, freeResponse)
    }

    override fun onInput(text: String?, latex: String?, style: Side?) {
        // Routes typed input to the edited card only when it is laid out as a WidgetHolder; the
        // card must exist because of the !!.
        if (cardPosition >= 0) {
            val holder = binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
            val item = adapter?.getItem(cardPosition)!!
            val clickableSpanEvent = item.assessmentDataList[viewPosition].clickableSpanEvent
            if (holder is ItemsAdapter.WidgetHolder) {
                holder.onResourceReady(text, latex, clickableSpanEvent, style)
            }
        }
    }

    /*
     * EventBus callbacks
     */
    fun onEvent(clickableSpanEventDetails: CoachMarkText) {
        // The event's step is the card index and its width the entry index; it is handled only
        // while resumed and while the card is on screen as a QuestionHolder.
        val position = clickableSpanEventDetails.step
        val viewHolderPosition = clickableSpanEventDetails.width
        if (position >= 0 && isResumed) {
            val holder = binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(position)
            if (holder is ItemsAdapter.QuestionHolder) {
                val item = adapter?.getItem(position)
                if (item != null) {
                    val data = item.assessmentDataList[viewHolderPosition]
                    if (data != null) {
                        val type = data.assessmentType
                        // Types 2, 3 and 21 are cast to FibFrData and must be clickable; type 2
                        // spans also get the answer hint before handling.
                        if ((2 == type || 3 == type || 21 == type) && (data as FibFrData).isFibFrClickable) {
                            holder.attachClickableSpan(clickableSpanEventDetails)
                            if (2 == data.assessmentType) {
                                clickableSpanEventDetails.hintText =
                                    resources.getString(R.string.tdx_question_type_answer)
                            }
                            handleClickableSpan(clickableSpanEventDetails)
                        } else if (1 == data.assessmentType && data is McqData && data.choiceEnabled) {
                            holder.attachClickableSpan(clickableSpanEventDetails)
                            // Multiple-choice spans are handled here only when they have no anchor
                            // view.
                            if (clickableSpanEventDetails.anchorView == null) {
                                handleClickableSpan(clickableSpanEventDetails)
                            }
                        } else if (28 == data.assessmentType && data is VocabData) {
                            holder.attachClickableSpan(clickableSpanEventDetails)
                            handleVocabSpanClick(clickableSpanEventDetails)
                        }
                    }
                }
            }
        }
    }

    fun onEvent(fibResponseEventDetails: FibResponseEvent) {
        val clickableSpanEvent = fibResponseEventDetails.clickableSpanEvent
        val position = clickableSpanEvent.step
        if (position >= 0) {
            val holderPos =
                binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(position)
            if (holderPos != null && holderPos is ItemsAdapter.QuestionHolder) {
                val response = fibResponseEventDetails.response
                val choice = fibResponseEventDetails.choice
                // The event's index is passed to the holder as the number of attempts left.
                val noOfAttemptLeft = fibResponseEventDetails.index
                holderPos.submitChoice(response, choice, noOfAttemptLeft, clickableSpanEvent)
            }
        }
    }

    override fun onCompletion(rawInput: String?, latex: String?, imgBitmap: Bitmap?) {
        try {
            // Both strings are required; otherwise an error toast is shown.
            if (latex != null && rawInput != null) {
                // An empty LaTeX string is rendered as a single space, but the original value is
                // still handed to the holder.
                val processedLatex = if (TextUtils.isEmpty(latex)) " " else latex
                val bitmap = MathBitmaps.renderLatexWithDefaults(
                    requireContext(),
                    processedLatex,
                    -1,
                    textColor = AssessmentContentRenderer.getPrimaryTextColor(),
                    isTransparent = true
                )
                if (cardPosition >= 0) {
                    notifyCardScroll(CardScroll.CARD_UPDATE, cardPosition)
                    // The card was just announced, so hideMathEditor is told not to announce it
                    // again.
                    hideMathEditor(false)
                    val longHolder = binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
                    // When the card has no laid-out holder yet, delivery waits 500 ms and looks
                    // the holder up again; otherwise it is posted with no delay. The runnable
                    // reads cardPosition and viewPosition when it runs, not when it is scheduled.
                    val delay = if (longHolder == null) 500 else 0
                    Handler(requireContext().mainLooper).postDelayed({
                        val holder =
                            binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
                        var clickableSpanEvent: CoachMarkText? = null
                        if (cardPosition < adapter?.itemCount!!) {
                            val item = adapter?.getItem(cardPosition)!!
                            val data = item.assessmentDataList[viewPosition]
                            if (data is McqData) {
                                clickableSpanEvent = data.clickableSpanEvent
                            } else if (data is FibFrData) {
                                clickableSpanEvent = data.clickableSpanEvent
                            }
                        }
                        // Widget holders receive the bitmap even without a span; question holders
                        // need one.
                        if (holder is ItemsAdapter.WidgetHolder) {
                            holder.onBitmapReady(bitmap, rawInput, latex, clickableSpanEvent)
                        } else if (holder is ItemsAdapter.QuestionHolder && clickableSpanEvent != null) {
                            holder.onBitmapReady(bitmap, rawInput, latex, clickableSpanEvent)
                        }
                    }, delay.toLong())
                    // Logged only for a valid card position.
                    AssessmentManager.getInstance().logEvent("Eq Editor", null)
                }
            } else {
                Toast.makeText(context, getString(R.string.math_editor_input_error), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            AddLogger.error(TAG, e.message)
        }
    }

    override fun onMessage(input: String?) {
        try {
            if (input != null) {
                if (cardPosition >= 0) {
                    val longHolder = binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
                    // Same delayed lookup as onCompletion. The entry must be a FibFrData with a
                    // span, or the !! throws inside the runnable.
                    val delay = if (longHolder == null) 500 else 0
                    Handler(requireContext().mainLooper).postDelayed({
                        val holder =
                            binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
                        var clickableSpanEvent: CoachMarkText? = null
                        if (cardPosition < adapter?.itemCount!!) {
                            val item = adapter?.getItem(cardPosition)!!
                            val data = item.assessmentDataList[viewPosition]
                            if (data is FibFrData) {
                                clickableSpanEvent = data.clickableSpanEvent
                            }
                        }
                        if (holder is ItemsAdapter.QuestionHolder) {
                            holder.submitTextEntry(input, clickableSpanEvent!!)
                        }
                    }, delay.toLong())
                }
            } else {
                // A null input shows an error toast instead.
                Toast.makeText(context, getString(R.string.simple_text_entry_error), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            AddLogger.error(TAG, e.message)
        }
    }

    override fun onDismiss() {
        if (cardPosition >= 0) {
            // Reopens the editor for the edited blank with the span's description as its text and
            // auto-show on; the card must exist because of the !!.
            val clickableSpanEvent = adapter?.getItem(cardPosition)!!
                .assessmentDataList[viewPosition]
                .clickableSpanEvent
            if (clickableSpanEvent != null) {
                showCard(clickableSpanEvent.description.orEmpty(), true, CardPositionData(cardPosition, viewPosition))
            }
        }
    }

    override fun onScrollPosition(x: Int, y: Int) {
        // Offset is the touch y relative to the last recorded scroll offset. Under 50 scrolls up
        // 30 px; above 450 scrolls down 30 px. Example: scrollY 1000 with y 1020 scrolls up, with
        // y 1480 scrolls down.
        val offset = y - scrollY
        if (offset < 50) {
            binding!!.citeAssessmentView.scrollBy(0, -30)
        }
        if (offset + 50 > 500) {
            binding!!.citeAssessmentView.scrollBy(0, 30)
        }
    }

    override fun onTabSelected(palette: Int) {
        AssessmentManager.getInstance().logEvent("Switch palette", null)
    }

    fun updateQuestionPosition(questionPos: Int, totalQuestion: Int, showQuestionCount: Boolean) {
        isNavigating = true
        // Both buttons first follow the flag; with the flag set they are then refined by position.
        setPrevEnabled(showQuestionCount)
        setNextEnabled(showQuestionCount)

        if (showQuestionCount) {
            // One question disables both, the first enables only next, the last enables only
            // previous, and a middle question keeps both. Example: position 0 of 5 gives next on,
            // previous off.
            if (1 == totalQuestion) {
                setNextEnabled(false)
                setPrevEnabled(false)
            } else if (questionPos == 0) {
                setNextEnabled(true)
                setPrevEnabled(false)
            } else if (questionPos == totalQuestion - 1) {
                setNextEnabled(false)
                setPrevEnabled(true)
            }
        }

        mediaAudioEnabled = !questionHelpItems.isNullOrEmpty()
        // The position is zero-based, so one is added for display; the host receives the same
        // text.
        val message = getString(
            R.string.no_of_question,
            questionPos + 1,
            totalQuestion
        )

        if (!TextUtils.isEmpty(message)) {
            setTitleText(message)
            hostCallback?.onValueSubmitted(message)
        }
    }

    override fun setGaugeState(
        showSeeResult: Boolean,
        isMultiPart: Boolean,
        isLastPart: Boolean,
        currentQuestion: Int,
        questionCount: Int,
        isRapidView: Boolean
    ) {
        try {
            // Stored for restoreViewState; instructors never see the text next button, and in
            // rapid view not the icon either.
            this.isMultiPart = isMultiPart
            this.isLastPart = isLastPart
            this.currentQuestion = currentQuestion
            this.questionCount = questionCount
            this.isRapidView = isRapidView
            if (isInstructor) {
                ViewUtils2.hide(binding!!.nextBtn)
                if (isRapidView) {
                    ViewUtils2.hide(binding!!.icNextBtn)
                }
            }

            // Passing false disables both navigation buttons; the quiz check that follows may
            // enable them again.
            updateQuestionPosition(currentQuestion, questionCount, false)
            checkQuizSubmission(displayItems?.displayItems)
        } catch (e: Exception) {
            AddLogger.info(TAG, e.toString())
        }
    }

    override fun setHeaderVisibility(showSeeResult: Boolean, showNextResult: Boolean, isRapidView: Boolean) {
        try {
            this.showSeeResults = showSeeResult
            this.showNextResults = showNextResult
            isPrepared = true

            // The header shows only when asked and when the assessment does not suppress
            // see-results, unless the user is an instructor.
            val isShowSeeResult = citeAssessment?.isShowSeeResults ?: false

            if (showSeeResult && (!isShowSeeResult || isInstructor)) {
                ViewUtils2.hide(binding!!.icNextBtn)
                ViewUtils2.show(binding!!.nextBtn)
                if (isFirstRender) {
                    // Instructors finishing get done; otherwise the last page gets see_result
                    // (rapid view: see your results) and other pages next_question (rapid view:
                    // its own next label).
                    binding!!.nextBtn.text =
                        if (isInstructor && showNextResult) {
                            resources.getString(R.string.done)
                        } else if (showNextResult) {
                            if (isRapidView) resources.getString(R.string.rapid_view_see_your_results)
                            else resources.getString(R.string.see_result)
                        } else {
                            if (isRapidView) resources.getString(R.string.rapid_view_next)
                            else resources.getString(R.string.next_question)
                        }

                    // The next_question label is replaced by the icon button when the layout has
                    // one; otherwise the text button shows label_next.
                    if (binding!!.nextBtn.text == resources.getString(R.string.next_question)) {
                        if (binding!!.icNextBtn != null) {
                            ViewUtils2.hide(binding!!.nextBtn)
                            ViewUtils2.show(binding!!.icNextBtn)
                        } else {
                            ViewUtils2.show(binding!!.nextBtn)
                            binding!!.nextBtn.text = resources.getString(R.string.label_next)
                        }
                    }

                    if (isRapidView) {
                        // In rapid view the adapter learns whether this is the results step, and
                        // the button takes the rapid next style or the quiz button style.
                        adapter?.setSeeResult(binding!!.nextBtn.text == resources.getString(R.string.rapid_view_see_your_results))
                        adapter?.notifyDataSetChanged()
                        if (binding!!.nextBtn.text == resources.getString(R.string.rapid_view_next)) {
                            binding!!.nextBtn.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.rapid_view_next_question_button,
                                requireContext().theme
                            )
                            binding!!.nextBtn.setTextColor(
                                AssessmentContentRenderer.resolveThemeColor(
                                    requireContext(),
                                    R.attr.rapidViewQuestionFeedbackPrimaryTextColor
                                )
                            )
                        } else {
                            binding!!.nextBtn.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.cite_assessment_quiz_button,
                                requireContext().theme
                            )
                            // Themed color state lists need API 23; older versions load the list
                            // through AppCompatResources.
                            if (Build.VERSION.SDK_INT >= 23)
                                binding!!.nextBtn.setTextColor(
                                    resources.getColorStateList(
                                        R.color.assessment_button_text_color,
                                        requireContext().theme
                                    )
                                )
                            else
                                binding!!.nextBtn.setTextColor(
                                    AppCompatResources.getColorStateList(requireContext(), R.color.assessment_button_text_color)
                                )
                        }
                    }
                }

                // Re-applies the narrow-width rules using the remembered show-see-results value.
                adjustBottomSheetForWidth(showSeeResults)
            } else {
                // Otherwise both next buttons are hidden.
                ViewUtils2.hide(binding!!.nextBtn)
                ViewUtils2.hide(binding!!.icNextBtn)
            }
        } catch (e: Exception) {
            AddLogger.info(TAG, e.toString())
        }
    }

    private fun learningAidLabel(aid: LearningAid): String {
        // Unknown or null types give an empty label, and the row is still listed.
        val type = aid.type ?: return ""
        return when (type) {
            "guidedsolution" -> getString(R.string.assessment_question_help_me_solve_this)
            "example", "sampleproblem" -> getString(R.string.assessment_question_help_view_example)
            "financialcalculator" -> getString(R.string.assessment_question_financial_calculator)
            else -> ""
        }
    }

    override fun scrollToTop() {
        try {
            // Builds one help row per learning aid, in list order, carrying its label and URL, and
            // shows them in a bottom sheet; failures are logged.
            val items = questionHelpItems
            if (items != null && items.isNotEmpty()) {
                val data = ArrayList<TextData>()
                val counts = questionHelpItems!!.size
                for (i in 0 until counts) {
                    val learningAid = items[i]
                    val textData = TextData()
                    textData.setData(learningAidLabel(learningAid))
                    textData.setType("text")
                    learningAid.url?.let {
                        textData.setUrl(it)
                    }
                    data.add(textData)
                }
                val sheetDialog = BottomSheetDialog(requireContext())
                sheetDialog.setContentView(buildQuestionHelpSheet(data, sheetDialog))
                sheetDialog.show()
            }
        } catch (exception: Exception) {
            AddLogger.error(TAG, exception.message)
        }
    }

    override fun onHintRequested() {
        scrollToTop()
    }

    private fun launchLearningAid(type: String, payload: String?) {
        val intent = Intent(context, LearningAidActivity::class.java)
        // The help command, type and current item id are recorded on the assessment before
        // launching, even on the calculator path.
        citeAssessment?.questionHelpCommand = "learningaid"
        citeAssessment?.questionHelpType = type
        citeAssessment?.interactiveId = presenter?.currentItemId
        // The financial calculator opens its URL in a web modal; other aids open
        // LearningAidActivity under request code 133.
        if ("financialcalculator" == type) {
            val popUpintent = Intent(context, FullScreenModalActivity::class.java)
            popUpintent.putExtra("type", "type_web_link")
            if (payload != null) {
                popUpintent.putExtra("web_url", payload)
            }
            startActivity(popUpintent)
        } else {
            intent.putExtras(LearningAidActivity.createArguments(citeAssessment))
            startActivityForResult(intent, 133)
        }
    }

    override fun showServerError(errorResponse: ServerErrorResponse) {
        // Progress and content are hidden and the error layout shown with a timestamp.
        ViewUtils2.hideAll(binding!!.fullScreenProgressBar.root, binding!!.citeAssessmentView)
        ViewUtils2.show(binding!!.citeServerErrorLayout)
        // An error GUID selects message and GUID; otherwise an audit GUID selects errorMessage and
        // that GUID; otherwise generic texts are shown. Both GUID strings must be non-null.
        if (errorResponse.errorGuid.length > 0) {
            binding!!.citeServerErrorTitle.text = errorResponse.message
            binding!!.citeErrorIdText.text = errorResponse.errorGuid
        } else if (errorResponse.errorAuditGuid.length > 0) {
            binding!!.citeServerErrorTitle.text = errorResponse.errorMessage
            binding!!.citeErrorIdText.text = errorResponse.errorAuditGuid
        } else {
            binding!!.citeServerErrorTitle.text = getString(R.string.label_server_error)
            binding!!.citeErrorIdText.text = getString(R.string.message_server_error)
        }
        binding!!.citeTimeStampText.text = AppUtils.getCurrentTimestamp()
    }

    override fun onAnswerChanged(answerData: AnswerData) {
        val answerDataList = ArrayList<AnswerData>()
        // The whole answerMap is sent when the incoming answer carries no code or graph payload,
        // has no answer list or has raw data, the map is not empty, and skip-part was not pressed.
        // Otherwise only the incoming answer is sent. Example: an MCQ answer with raw data sends
        // the whole map; a FIB answer with only an answer list sends just itself.
        if (answerData.codeCompileRequestItem == null &&
            answerData.codeInputRequestItem == null &&
            answerData.codeRunRequestItem == null &&
            answerData.graphAnswerList == null &&
            (answerData.answerList == null || answerData.rawData != null) &&
            answerMap.isNotEmpty() &&
            !answerData.isSkipPartButtonClicked
        ) {
            answerDataList.addAll(collectAnswers())
        } else {
            answerDataList.add(answerData)
        }
        if (answerDataList.isNotEmpty()) {
            // Media is stopped and card positions reset before submitting.
            clearAnswers()
            showRetry()
            presenter?.submitAnswer(
                answerDataList,
                displayItems,
                answerData.isShowAnswerButtonEnabled,
                answerData.isSkipPartButtonClicked
            )
        }
    }

    override fun onTitleChanged(partId: String) {
        val intent = Intent(context, PreviousAttemptsActivity::class.java)
        // Nothing opens until the presenter knows the current item; the result returns under
        // request code 134.
        if (presenter?.currentItemId != null) {
            citeAssessment?.interactiveId = presenter?.currentItemId
            val bundle = Bundle()
            bundle.putParcelable("PreviousAttemptData", citeAssessment)
            intent.putExtra("part_id", partId)
            intent.putExtras(bundle)
            startActivityForResult(intent, 134)
        }
    }

    override fun onPause2() {}

    private fun collectAnswers(): ArrayList<AnswerData> {
        // Returns a new list of the stored answers on each call, in HashMap iteration order, so
        // callers may keep it.
        val answerDataList = ArrayList<AnswerData>()
        try {
            val ids = answerMap.keys
            for (id in ids) {
                val answerData = answerMap[id]
                if (answerData != null) {
                    answerDataList.add(answerData)
                }
            }
        } catch (e: Exception) {
            AddLogger.info(TAG, e.toString())
        }
        return answerDataList
    }

    private fun handleGraphResult(data: Intent) {
        // Missing extras default to -1 positions and a null input.
        val userInputData = data.getStringExtra("user_input_data")
        val cardPosition = data.getIntExtra("card_position", -1)
        val viewPosition = data.getIntExtra("view_position", -1)
        val holder =
            binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
        val singleDisplayItem = adapter?.getItem(cardPosition)
        // Applied only when the card is on screen as a QuestionHolder and the positions are valid;
        // the entry at viewPosition must be a GraphData.
        if (holder is ItemsAdapter.QuestionHolder && cardPosition >= 0 && viewPosition >= 0) {
            if (cardPosition < (adapter?.itemCount ?: -1) && singleDisplayItem != null) {
                if (singleDisplayItem.assessmentDataList.isNotEmpty()) {
                    val graphData = singleDisplayItem.assessmentDataList[viewPosition]
                    if (graphData is GraphData) {
                        graphData.userInputData = userInputData
                        // The graph's input is stored even when null, but the holder is refreshed
                        // only for non-null input.
                        if (userInputData != null) {
                            holder.updateCardData(userInputData, CardPositionData(cardPosition, viewPosition))
                        }
                    }
                }
            }
        }
    }

    private fun handleTableResult(data: Intent?) {
        if (data != null) {
            var dataMapper: HashMap<String, InteractionData>? = null
            if (data.hasExtra("data_mapper")) {
                dataMapper = data.getSerializableExtra("data_mapper") as HashMap<String, InteractionData>
            }
            val cardPosition = data.getIntExtra("card_position", -1)
            val viewPosition = data.getIntExtra("view_position", -1)
            val holder =
                binding!!.citeAssessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
            val displayItem: SingleDisplayItem? = adapter?.getItem(cardPosition)
            // The attempt-changed flag is applied whenever the card exists, even when the holder
            // is off screen.
            val attemptChanged = data.getBooleanExtra("attempt_changed", false)
            if (displayItem != null) {
                displayItem.isAttemptChanged = attemptChanged
            }
            if (holder is ItemsAdapter.QuestionHolder && cardPosition >= 0 && viewPosition >= 0) {
                if (cardPosition < (adapter?.itemCount ?: -1) && displayItem != null) {
                    // With a mapper and an on-screen holder, the mapper is stored on the table,
                    // showTable rebuilds its answer, the holder redraws, and the edit is logged as
                    // accounting or regular table with the host page title.
                    if (displayItem.assessmentDataList.isNotEmpty() && dataMapper != null) {
                        val tableData = displayItem.assessmentDataList[viewPosition]
                        if (tableData is TableData) {
                            tableData.setDataMapper(dataMapper)
                            val cardPositionData = CardPositionData(cardPosition, viewPosition)
                            showTable(tableData, cardPositionData)
                            holder.applyInteractionData(dataMapper, cardPositionData)
                            var pageName: String? = null
                            val compatActivity = activity as AppCompatActivity
                            if (compatActivity is AssessmentBaseActivity) {
                                pageName = compatActivity.pageTitle
                            }
                            if (tableData.isAccountingTable()) {
                                AssessmentManager.getInstance().logEvent("Edit Act Table", pageName)
                            } else {
                                AssessmentManager.getInstance().logEvent("Edit RV Table", pageName)
                            }
                        }
                    }
                }
            }
        }
        // Runs even when data is null, so a trailing type-8 card is announced again.
        addFinishItemIfNeeded()
    }

    override fun showTable(
        tableData: TableData,
        position: CardPositionData
    ) {
        // The data mapper is used without a null check, so the table must carry one.
        val dataMapper = tableData.dataMapper
        val items = adapter?.getItems()
        val answerData = AnswerData()
        val inputsList = ArrayList<CheckAnswerRequest.Inputs>()
        var inputs: CheckAnswerRequest.Inputs? = null
        // One input per non-null mapper entry. A text entry response is sent only when its label
        // is non-empty; an inline choice index is sent only when a choice exists. The type is
        // copied as stored.
        for (key in dataMapper.keys) {
            val interactionData = dataMapper[key]
            if (interactionData != null) {
                inputs = CheckAnswerRequest.Inputs()
                val inputData = CheckAnswerRequest.InputData()
                inputs.id = key
                val type = interactionData.type
                if ("textentryinteraction".equals(type, true) &&
                    !TextUtils.isEmpty(interactionData.userEnteredEqLabel)
                ) {
                    inputData.userResponse = interactionData.userEnteredEqLabel
                }
                val choice = interactionData.choice
                if ("inlinechoiceinteraction".equals(type, true) && choice != null) {
                    inputData.selectedIndex = interactionData.selectedChoicePosition
                }
                inputs.inputData = inputData
                inputs.type = interactionData.type
                inputsList.add(inputs)
            }
        }
        // With no entries the answer list stays unset, yet the empty AnswerData is still stored
        // under the table id.
        if (inputs != null) {
            answerData.answerList = inputsList
        }
        tableData.id?.let { answerMap.put(it, answerData) }
        if (citeAssessment?.tdxQuizType.equals("quiz", true)) {
            checkQuizSubmission(items)
        }
    }

    override fun showCard(text: String, autoShow: Boolean, position: CardPositionData) {
        // An open inline keyboard just receives the new text; otherwise portrait is locked and the
        // editor opened at the given card.
        if (mathEditorKeyboard.isKeyboardVisible) {
            mathEditorKeyboard.setMathContent(text, autoShow)
            mathEditorKeyboard.isVisible = true
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            openTextEntryKeyboard(position.cardPosition, position.viewPosition, text, autoShow)
        }
    }

    override fun playVideo(
        mediaType: String, src: Any?, title: String?, summary: String,
        transcriptList: ArrayList<VideoTranscript>?
    ) {
        // Null sources are ignored, and so are source types this method does not handle.
        if (src != null) {
            val ctx = context
            // Strings open a video with transcripts, an image lightbox with the summary as
            // caption, or an interactive page with the title; other media types, or a missing
            // context, open nothing.
            if (src is String) {
                if (ctx != null) {
                    if ("Video".equals(mediaType, true)) {
                        startActivity(
                            VideoPlayerActivityImpl.createIntentWithTranscript(
                                ctx, VideoSourceFactory.createVideoSource(null, src),
                                null, false, null, null, toTranscripts(transcriptList)
                            )
                        )
                    } else if ("Image".equals(mediaType, true)) {
                        startActivity(
                            ImageLightboxActivity.createIntentWithTheme(
                                ctx, createImageItems(src, mediaType, summary),
                                0, ImageViewerActivity::class.java, null, null,
                                AssessmentContentRenderer.buildUserPreferenceTheme(), false
                            )
                        )
                    } else if ("interactive".equals(mediaType, true)) {
                        startActivity(CiteAssessmentBrowserActivity.createIntent(ctx, src, null, title))
                    }
                }
            } else if (src is MediaItem) {
                // Timeline media opens its own screen. An interactivexygraph item registers for
                // EventBus events and opens full screen; any other typed item opens the graph
                // modal. Items without a type are ignored.
                if ("timeline".equals(mediaType, true)) {
                    val intent = Intent(ctx, TimeLineActivity::class.java)
                    intent.putExtra("timeline.values", src.timelineData as Serializable)
                    startActivity(intent)
                } else {
                    val type = src.type
                    if (type != null) {
                        val intent: Intent
                        if ("interactivexygraph".equals(type, true)) {
                            registerEventBus()
                            intent = Intent(ctx, FullScreenMediaActivity::class.java)
                            intent.putExtra("keyMediaData", src)
                        } else {
                            intent = Intent(ctx, FullScreenModalActivity::class.java)
                            intent.putExtra("type", "graph")
                            intent.putExtra("popup_data", src.source)
                            intent.putExtra("mcq_choice", false)
                        }
                        startActivity(intent)
                    }
                }
            } else if (src is TableData) {
                // Tablets show tables in a popup kept in tableDialog; phones use the full-screen
                // modal.
                if (resources.getBoolean(R.bool.isTablet)) {
                    val popupController = TablePopupController.create()
                    tableDialog = popupController
                    if (popupController != null && ctx != null) {
                        popupController.createView(ctx, src, "table")
                        popupController.show()
                    }
                } else {
                    val intent = Intent(ctx, FullScreenModalActivity::class.java)
                    intent.putExtra("type", "table")
                    intent.putExtra("popup_data", src)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering first stops span events before media is released.
        unregisterEventBus()
        clearAnswers()
        showRetry()
    }

    override fun onStop() {
        super.onStop()
        // Resets the choice selector when the fragment stops.
        ChoiceSelector.getInstance().reset()
    }

    override fun onResume() {
        super.onResume()
        registerEventBus()
    }

    fun notifyCardScroll(scroll: CardScroll, position: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding!! access throws until onCreateView runs again.
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Embedded mode is off until showDisplayItems enables it.
        PreferenceFlags.isEnabled = false
        val compatActivity = activity as AppCompatActivity?
        setTitleText("")
        val arguments = arguments
        if (arguments != null) {
            grading = arguments.getString(ARG_GRADING)
            isEmbeddedQuiz = arguments.getBoolean(ARG_EMBEDDED_QUIZ)
        }
        // Close clicks reaching the base class use the same exit listener as the dialogs.
        setCloseListener(exitClickListener)
        if (compatActivity is ViewCallbacks) {
            hostCallback = compatActivity
        }
        // Reads the assessment only if onAssessmentBound has already run; otherwise rapid view
        // starts false until setGaugeState sets it.
        isRapidView = citeAssessment?.isRapidViewQuestion ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is themed from the current theme setting, so the activity recreated after a
        // light/dark toggle inflates the new style.
        binding = FragmentCiteAssessmentBinding.inflate(
            inflater.cloneInContext(
                ThemeContextWrapper(activity, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme))
            ),
            container,
            false
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = context
        // Swipe navigation is off for learning aids and previous attempts.
        if (!(citeAssessment?.isFromLearningAid == true) && !(citeAssessment?.isPreviousAttemptActivity == true)) {
            gestureDetector = GestureDetectorCompat(requireContext(), SwipeTouchListener())
        }
        binding!!.citeAssessmentView.setOnTouchListener(this)
        binding!!.citeAssessmentView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, newScrollY, _, _ ->
                scrollY = newScrollY
            }
        )
        mathEditorKeyboard = view.findViewById(R.id.multipart_math_keyboard)
        mathEditorKeyboard.setOnCompletionListener(this)
        binding!!.citeAssessmentRecyclerView.setHasFixedSize(true)
        binding!!.citeAssessmentRecyclerView.layoutManager = LinearLayoutManager(ctx)
        binding!!.citeAssessmentRecyclerView.addOnItemTouchListener(this)
        // With no context there is no adapter, and every adapter call below is skipped.
        adapter = if (ctx != null) ItemsAdapter(ctx, this) else null
        val sheet = activity?.findViewById<ChoiceListBottomSheetView>(R.id.matchingSortingBottomSheetChoice)
        matchingSortingSheet = sheet
        if (sheet != null) {
            adapter?.setChoiceUpdateListener(sheet)
        }
        // Repeats the adapter setup from onAssessmentBound, since that call may have found no
        // adapter.
        quizType?.let {
            adapter?.setQuizType(it)
        }
        citeAssessment?.platformType?.let {
            adapter?.setPlatformType(it)
        }
        citeAssessment?.let {
            adapter?.setCiteAssessment(it)
        }
        citeAssessment?.type?.let {
            adapter?.setAssessmentType(it)
        }
        adapter?.setRapidFeedbackListener(this)
        binding!!.nextBtn.setOnClickListener(this)
        binding!!.icNextBtn?.setOnClickListener(this)
        val instructor = citeAssessment?.isInstructor ?: false
        val challengeSize = citeAssessment?.challengingQuestionList?.size ?: -1
        if (savedInstanceState == null) {
            // A fresh view loads by mode: instructors with challenging questions fetch the summary
            // of the current question (index defaults to 0 and must be in range), learning aids
            // load, previous attempts reload by part id, and any other mode just hides loading.
            if (instructor && challengeSize > 0) {
                val challengingQuestionList = citeAssessment?.challengingQuestionList
                if (challengingQuestionList != null) {
                    val details = challengingQuestionList[citeAssessment?.currentQuestionNo ?: 0]
                    if (details != null) {
                        presenter?.fetchAssessmentSummary(details.assessmentId, details.policyUrl)
                    }
                }
            } else if ((citeAssessment?.isFromLearningAid == true)) {
                presenter?.loadLearningAid()
            } else if ((citeAssessment?.isPreviousAttemptActivity == true)) {
                presenter?.reloadWithActivityId(citeAssessment?.partId)
            } else {
                presenter?.hideLoading()
            }
        } else if (instructor && challengeSize > 0) {
            // A recreated view rebuilds from cached state instead of reloading: the challenge flow
            // replays the summary, learning aids and previous attempts re-render their items, and
            // the rest restore the full view state.
            isChallengeFlow = true
            setLoading(false)
            showSummary(summaryResponse)
        } else if ((citeAssessment?.isFromLearningAid == true)) {
            displayItems?.let { showDisplayItems(it) }
        } else if ((citeAssessment?.isPreviousAttemptActivity == true)) {
            setLoading(false)
            displayItems?.let { showDisplayItems(it) }
        } else {
            restoreViewState()
        }
        // The math dialog exists only in DisplaySettings mode or on tablets, matching where
        // openTextEntryKeyboard uses it.
        if (DisplaySettings.isEnabled || resources.getBoolean(R.bool.isTablet)) {
            questionHelpDialog = MathDialogFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled: 125 is the table editor, which tolerates null data,
        // and 132 is the graph, which requires data. Other codes are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 125) {
                if (requestCode == 132) {
                    handleGraphResult(data!!)
                }
            } else {
                handleTableResult(data)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        // With the math keyboard open, back only closes it and reports the press as handled.
        val keyboardVisible = mathEditorKeyboard.isKeyboardVisible
        var handled = true
        if (keyboardVisible) {
            hideMathEditor()
        } else {
            clearAnswers()
            showRetry()
            ViewUtils2.hideKeyboard(activity)
            ViewUtils2.hide(binding!!.simpleTextEntry.root)
            KeyboardVisibilityListener.unregisterAll()
            if ((citeAssessment?.isFromLearningAid == true)) {
                presenter?.closeLearningAid()
            }
            presenter?.createGaEventData()?.let {
                sendAnalyticsEvent(
                    AnalyticsConstants.ActionType.EXIT_ITEM,
                    AnalyticsConstants.AssessmentType.ASSESSMENT_NAVIGATION, it
                )
            }
            // Otherwise the editors and media are torn down, a learning aid is closed, an exit is
            // logged, and false lets the host continue its own back handling.
            handled = false
        }
        return handled
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Resizes the tablet table popup after rotation or resize.
        if (resources.getBoolean(R.bool.isTablet)) {
            tableDialog?.updateWidth()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // Ignored until the header has been set up once. It also sets the global DisplaySettings
        // flag, which decides whether blanks open the math dialog.
        if (isPrepared) {
            if (isInMultiWindowMode) {
                inMultiWindow = true
                DisplaySettings.isEnabled = true
                adjustBottomSheetForWidth(showSeeResults)
            } else {
                inMultiWindow = false
                DisplaySettings.isEnabled = false
                resetNextButtonLabel()
            }
        }
    }

    fun onCloseClicked() {
        // Learning aids just close.
        if (citeAssessment?.isFromLearningAid ?: false) {
            presenter?.closeLearningAid()
        } else if (context != null && isAdded) {
            // Any status other than the four finished ones shows the confirm dialog and stops
            // here.
            if (!"Completed".equals(citeAssessment?.assessmentStatus, true) &&
                !"Incompleted".equals(citeAssessment?.assessmentStatus, true) &&
                !"Complete".equals(citeAssessment?.assessmentStatus, true) &&
                !"Incomplete".equals(citeAssessment?.assessmentStatus, true)
            ) {
                DialogHelper.getInstance().showDialog(
                    context,
                    resources.getString(R.string.assessment_close_title),
                    resources.getString(R.string.assessment_close_msg),
                    exitClickListener,
                    DialogHelper.DialogType.ASSESSMENT,
                    true
                )
                return
            }
            // Finished: media is released, quizzes save and navigate, other pages destroy the
            // presenter, and the host is dismissed in both cases.
            adapter?.release()
            if (isQuizAssessment()) {
                presenter?.saveAndNavigate(collectAnswers(), displayItems, R.id.next_page)
            } else {
                presenter?.onDestroy()
            }
            hostCallback?.onDismiss()
        }
    }

    override fun showQuestions(response: AssessmentQuestionsResponse) {
        // Returns the response as the activity result and finishes the host activity.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable("learning_aid_result", response)
        intent.putExtras(bundle)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    fun onCloseRequested(showDialog: Boolean, isSubmit: Boolean) {
        if (isAdded) {
            // Without a dialog: media is released, card positions reset and the host dismissed.
            if (showDialog) {
                // In-progress statuses always confirm, and so do unfinished past-due quizzes.
                // Example: a past-due quiz that is not completed shows the dialog, while a
                // past-due non-quiz with stored answers exits directly and saves.
                val isInProgress = "notstarted".equals(citeAssessment?.assessmentStatus, true) ||
                        "inprogress".equals(citeAssessment?.assessmentStatus, true) ||
                        "not_started".equals(citeAssessment?.assessmentStatus, true) ||
                        "in_progress".equals(citeAssessment?.assessmentStatus, true)
                if (!isInProgress && !(isQuizAssessment() &&
                            "pastdue".equals(citeAssessment?.assessmentStatus, true) && !isCompletedState())
                ) {
                    adapter?.release()
                    showRetry()
                    presenter?.createGaEventData()?.let {
                        sendAnalyticsEvent(
                            AnalyticsConstants.ActionType.EXIT_ITEM,
                            AnalyticsConstants.AssessmentType.ASSESSMENT_NAVIGATION, it
                        )
                    }
                    // Past-due, not completed and with answers: it saves and navigates instead of
                    // dismissing.
                    if ("pastdue".equals(citeAssessment?.assessmentStatus, true) && !isCompletedState() &&
                        answerMap.isNotEmpty()
                    ) {
                        presenter?.saveAndNavigate(collectAnswers(), displayItems, R.id.next_page)
                        return
                    }
                    ViewUtils2.hideKeyboard(activity)
                    ViewUtils2.hide(binding!!.simpleTextEntry.root)
                    KeyboardVisibilityListener.unregisterAll()
                    hostCallback?.onDismiss()
                    return
                }
                // Quiz wording depends on isSubmit (submit versus close); non-quiz pages use the
                // generic close texts.
                val isIncompleteQuiz = isQuizAssessment()
                val builder = AlertDialog.Builder(
                    ThemeContextWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle)
                )
                val title = if (isIncompleteQuiz) {
                    getString(if (isSubmit) R.string.cite_tdx_quiz_submit_title else R.string.quiz_or_test_assessment_close_title)
                } else {
                    getString(R.string.assessment_close_title)
                }
                val message = if (isIncompleteQuiz) {
                    getString(if (isSubmit) R.string.cite_tdx_quiz_submit_msg else R.string.quiz_or_test_assessment_close_msg)
                } else {
                    getString(R.string.assessment_close_msg)
                }
                val positiveText = if (isIncompleteQuiz) {
                    getString(if (isSubmit) R.string.submit else R.string.label_yes)
                } else {
                    getString(R.string.alert_label_ok)
                }
                val negativeText = if (isIncompleteQuiz) {
                    getString(if (isSubmit) R.string.cancel else R.string.label_no)
                } else {
                    getString(R.string.alert_label_cancel)
                }
                val titleView = LayoutInflater.from(activity).inflate(R.layout.assessment_close_dialog_title, null)
                // Below API 28 the custom title view gets a heading accessibility delegate.
                if (Build.VERSION.SDK_INT < 28) {
                    ViewCompat.setAccessibilityDelegate(titleView, HeadingAccessibilityDelegate(true))
                }
                val titleTextView = titleView as TextView
                titleTextView.text = title
                builder.setCustomTitle(titleView)
                if (AccessibilityUtils.isAccessibilityActive(requireContext())) {
                    setAlertTitleAccessibility(titleTextView)
                }
                builder.setMessage(message)
                // Both buttons use the shared exit listener, so onExitDialogClick handles the
                // result.
                builder.setPositiveButton(positiveText, exitClickListener)
                builder.setNegativeButton(negativeText, exitClickListener)
                builder.show()
            } else {
                adapter?.release()
                showRetry()
                hostCallback?.onDismiss()
            }
        }
    }

    override fun updateCounter(questionNo: Int, totalQuestions: Int) {
        // Stored for restoreViewState; the title needs an attached fragment.
        this.questionNo = questionNo
        this.totalQuestions = totalQuestions
        if (isAdded) {
            // questionNo is shown as given, while updateQuestionPosition adds one to its
            // zero-based position.
            val title = getString(R.string.no_of_question, questionNo, totalQuestions)
            setTitleText(title)
            // With TalkBack on, the title gets focus unless every item is attempted or the theme
            // was just toggled; the toggle flag is cleared afterwards.
            if (AccessibilityUtils.isAccessibilityActive(requireContext()) && !isAllAttempted() && !isDarkToggled) {
                focusTitle()
            }
            isDarkToggled = false
            // Rapid view also draws the progress.
            if (isRapidView) {
                setProgress(questionNo, totalQuestions)
            }
        }
    }

    fun setLoading(loading: Boolean) {
        // The matching sheet is always hidden first.
        dismissDialog()
        // Loading shows the progress bar, hides the error layout and blocks touches on the whole
        // activity; the view parts are skipped when binding is null.
        if (loading) {
            if (binding != null) {
                ViewUtils2.hide(binding!!.citeServerErrorLayout)
                ViewUtils2.show(binding!!.fullScreenProgressBar.root)
            }
            ViewUtils2.disableTouch(activity)
        } else {
            if (binding != null) {
                ViewUtils2.hide(binding!!.fullScreenProgressBar.root)
            }
            ViewUtils2.enableTouch(activity)
        }
    }

    fun setButtonsEnabled(prev: Boolean, next: Boolean) {
        setNextEnabled(next)
        setPrevEnabled(prev)
        // Remembered for restoreViewState; the options menu is invalidated so it reflects the new
        // state.
        prevEnabled = prev
        nextEnabled = next
        activity?.invalidateOptionsMenu()
    }

    override fun dismissDialog() {
        matchingSortingSheet?.let { ViewUtils2.hide(it) }
    }

    private fun navigate(viewId: Int) {
        presenter?.onButtonClicked(viewId, collectAnswers(), displayItems, quizType)
    }

    fun moveToNextQuestion() {
        // Skips the isNextEnabled check that swipes and onResume2 apply.
        nextQuestionNavigation(true)
    }

    fun clearAnswerMap() {
        answerMap.clear()
    }

    override fun dismissLoading() {
        // Drops all stored answers before asking the host to close.
        clearAnswerMap()
        hostCallback?.onDismiss()
    }

    fun onExitRequested(exit: Boolean) {
        presenter?.closeLearningAid()
    }

    override fun showBrixObject(brixObject: BrixObject) {
    }

    fun onCardSelected(position: Int) {}

    override fun onSubmit() {
        // The next and try-similar actions go through the same presenter call as button clicks,
        // with all stored answers.
        navigate(R.id.next_btn)
    }

    override fun isFinished(): Boolean {
        return isAdded
    }

    override fun onReset() {
        navigate(R.id.try_similar_btn)
    }

    fun refreshDisplayItems() {
        // Pushes the cached page to the adapter again without the other showDisplayItems steps.
        val items = displayItems
        if (items != null) {
            adapter?.updateItems(items)
        }
    }

    override fun onMessageShown(id: String, source: String) {
    }

    override fun onFinished() {
        hostCallback?.onDismiss()
    }

    override fun getCurrentStateAndSettings(): InteractiveGraphEntity? {
        return null
    }

    override fun setSubmitEnabled(loading: Boolean) {
        setLoading(loading)
    }

    override fun onLinkOpened(settings: String, state: String) {
    }

    fun onRetryClicked() {
        presenter?.hideLoading()
    }

    override fun onPageSelected(position: Int) {}

    override fun onClose() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item is forwarded to the presenter and reported as handled.
        presenter?.onButtonClicked(item.itemId, collectAnswers(), displayItems, quizType)
        return true
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Feeds the swipe detector without consuming the touch.
        if (event != null) gestureDetector?.onTouchEvent(event)
        return false
    }

    /**
     * Uses the same value for both buttons.
     */
    override fun setNavigationEnabled(enabled: Boolean) = setButtonsEnabled(enabled, enabled)

    override fun setProgress(progress: Int) {}

    override fun showSingleItem(item: SingleDisplayItem, position: Int, total: Int) {}

    override fun setNavigationVisibility(showBtnToPrevious: Boolean, showBtnToNext: Boolean) =
        setButtonsEnabled(showBtnToPrevious, showBtnToNext)

    override fun updateProgress(currentProgress: Int, totalProgress: Int) = setProgress(currentProgress, totalProgress)

    override fun showLoading() = setLoading(true)

    /** The content is hidden, and the answers collected for it dropped, until the next items are shown. */
    override fun showEmptyState() {
        // Safe before the view exists because binding is accessed with ?.
        binding?.let { ViewUtils2.hide(it.citeAssessmentView) }
        clearAnswerMap()
    }

    override fun setButtonStates(showDialog: Boolean, isSubmit: Boolean) = onCloseRequested(showDialog, isSubmit)

    override fun isOffline(): Boolean {
        // True only in previous-attempt mode.
        return (citeAssessment?.isPreviousAttemptActivity == true)
    }
}
