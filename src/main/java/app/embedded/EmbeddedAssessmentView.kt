/*
 * Hosts an embedded assessment inside a FrameLayout, with question cards shown in a RecyclerView
 * fed by an ItemsAdapter and a presenter from CiteAssessmentPresenter that sends answers and
 * reports back through the AssessmentView callbacks. loadAssessment stores the items and the
 * attempt, assessment, platform and question-type values that submitAnswer, onTitleChanged and
 * onDetachedFromWindow later put into request objects. onItemsLoaded or onLoadFailed then clear
 * the isSubmitting guard and hide the progress views. Span clicks arrive as EventBus events and
 * open a choice picker, a math dialog or a plain text dialog. Their results come back through
 * onCompletion, onMessage, saveAnswer or the activity-result handlers, which find the card again
 * by lastCardPosition and lastViewPosition. The EventBus subscription and the presenter are set up
 * at construction and again on attach, and both are torn down on detach.
 */
package app.embedded

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import scroll.CardScrollNotifier.CardScroll
import app.assessment.contract.AssessmentView
import app.assessment.contract.CiteAssessmentPresenter
import app.assessment2.AddLogger
import app.assessment2.ChoiceSelector
import app.assessment2.DialogHelper
import app.assessment2.DisplayUtils
import app.assessment2.MathBitmaps
import app.assessment2.PlanType as PlatformType
import app.assessment2.PreferenceFlags
import app.assessment2.ThemeSettings
import app.assessment2.ViewUtils2
import app.assessment2.VideoSourceFactory
import app.coachmark.support.CoachMarkText
import app.coachmark.support.FibResponseEvent
import app.coachmark.support.StickyItemEvent
import app.di.AssessmentManager
import app.interactive.ui.ItemsAdapter
import app.journal.AssessmentBaseActivity
import app.listeners.AssessmentDataListener
import app.question.mapping.AssessmentCache
import app.question.mapping.AssessmentContentRenderer
import app.render.Side
import app.ui.sorting.Refreshable
import assessment.binding.EmbeddedFibFrViewBinding
import assessment.ui4.AssessmentItemView
import assessment.ui4.MathDialogFragment
import assessment.ui4.SimpleTextEntryDialog
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.citeassessment.view.PreviousAttemptsActivity
import com.dratetia.assessment.common.presenter.MessageListener
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.common.view.CiteAssessmentBrowserActivity
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.common.view.SpacingItemDecoration
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.common.view.TablePopupController
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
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
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.view.FullScreenMediaActivity
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity
import com.dratetia.assessment.tdxassessment.view.TimeLineActivity
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl
import com.dratetia.assessment.vocab.models.VocabData
import de.greenrobot.event.EventBus
import java.io.Serializable

/**
 * Implements several callback interfaces at once, so the presenter, the math keyboard, the math
 * dialog and the simple text dialog can all report back to this one view; many of the interface
 * methods have empty bodies here.
 */
class EmbeddedAssessmentView : FrameLayout, AssessmentView.AssessmentCallback, AssessmentCallbacks,
    MathEditorKeyboard.OnCompletionListener, MessageListener, MathDialogFragment.Callback {
    /**
     * Inflated once in the constructor from the themed context; both the progress overlay and the
     * question list are reached through it.
     */
    private val binding: EmbeddedFibFrViewBinding
    /**
     * Null until loadAssessment sets it; submitAnswer, onTitleChanged and loadAssessment fall back
     * to PlatformType.GLP while it is null.
     */
    private var platformType: PlatformType? = null
    /**
     * Set by setColorCode; setAssessmentViewBgColor copies it into the data entries only if it was
     * set before loadAssessment runs.
     */
    private var colorCode: Int? = null
    private var questionContentType: String? = null
    /**
     * The items last passed to loadAssessment. A grading value of "nongraded" changes orientation
     * handling, resets of the shared ChoiceSelector, and whether onDetachedFromWindow reports the
     * items.
     */
    private var displayItems: DisplayItems? = null
    /**
     * Adapter position of the card being worked on; -1 means none, which stops the math dialog
     * from opening and skips focusing the submit button in onItemsLoaded.
     */
    private var currentCardPosition = -1
    /**
     * lastCardPosition and lastViewPosition snapshot the card and data-list index when a dialog
     * opens. Dialog results read these instead of currentCardPosition, because later span events
     * can move currentCardPosition while the dialog is up.
     */
    private var lastCardPosition = 0
    private var lastViewPosition = 0
    private var isLoaded = false
    /**
     * Blocks overlapping submissions; set in submitAnswer and cleared on a missing network, in
     * onItemsLoaded, in onLoadFailed and in cleanup.
     */
    private var isSubmitting = false
    private var embeddedDataListener: AssessmentDataListener? = null
    private var presenter: AssessmentView? = null
    private var textEntryListener: MessageListener? = null
    /**
     * Starts as "practice"; isQuizMode is true only when it equals "quiz" ignoring case, and that
     * gates the attempted flag set in showBrix.
     */
    private var mode = "practice"
    /**
     * Taken from the constructor argument and sent as the embedded_assessment_position extra when
     * the graph and table editors are started.
     */
    val position: Int
    private var wrapperViewListener: Refreshable? = null
    /**
     * Tablet table popup created in playVideo and kept here so onConfigurationChanged can dismiss
     * it.
     */
    private var tableDialog: TablePopupController? = null
    /**
     * One MathDialogFragment instance is reused for every text-entry interaction;
     * showTextEntryDialog shows it and registers this view as both its completion listener and its
     * callback.
     */
    private val dialog = MathDialogFragment()
    private var adapter: ItemsAdapter? = null
    /**
     * Id of the current interactive item. captureFibId sets it to the last FibFrData id found, MCQ
     * and single-item callbacks overwrite it, and isFibUnanswered treats null as unanswered.
     */
    private var currentItemId: String? = null
    /**
     * Assessment id from loadAssessment. It fills both activityId and assessmentId on submit, and
     * onEvent compares it with sourceTag to decide which instance handles a click.
     */
    private var interactiveId: String? = null
    private var attemptId: String? = null
    private val logTag = EmbeddedAssessmentView::class.java.simpleName

    /**
     * Requires a position argument, so the view is built in code; the defaults pass null
     * attributes and zero style values to the four-argument FrameLayout constructor.
     */
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        defStyleRes: Int = 0,
        position: Int
    ) : super(context, attrs, defStyle, defStyleRes) {
        this.position = position
        // Every instance is given the same fixed view id.
        id = R.id.citeEmbeddedAssessmentView
        // The style comes from ThemeSettings.pendingTheme at construction time. The wrapped
        // context is used for inflation and for the adapter so cards pick up that style, while the
        // layout manager and the spacing decoration get the plain context.
        val assessmentTheme = AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.pendingTheme)
        val themedContext = ContextThemeWrapper(context, assessmentTheme)

        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = EmbeddedFibFrViewBinding.inflate(LayoutInflater.from(themedContext), this, true)
        // The adapter gets this view as its callback target, which is how the AssessmentCallbacks
        // and MessageListener methods below are reached from cards.
        adapter = ItemsAdapter(themedContext, this)
        adapter?.setQuizType("practice")
        adapter?.release()
        binding.questionView.assessmentRecyclerView.layoutManager = LinearLayoutManager(
            context
        )
        // A fixed size lets RecyclerView skip re-measuring itself when only item contents change.
        binding.questionView.assessmentRecyclerView.setHasFixedSize(true)
        val itemDecoration = SpacingItemDecoration(context, R.dimen.card_spacing)
        binding.questionView.assessmentRecyclerView.addItemDecoration(itemDecoration)

        // initPresenter and registerEventBus both check existing state first, so the repeat calls
        // in onAttachedToWindow do not create a second presenter or register twice.
        initPresenter()

        registerEventBus()

        // One-shot listener: after the list's first global layout it calls onAssessmentSubmitted
        // on the data listener, if one is set by then, and removes itself so later layouts do not
        // repeat the call. A listener set after that first layout never gets this call.
        binding.questionView.assessmentRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (null != embeddedDataListener) {
                    embeddedDataListener!!.onAssessmentSubmitted()
                }
                binding.questionView.assessmentRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Returns false only when the first card that holds a FibFrData has, for one of its non-empty
     * interactive ids, feedback that is correct, or the entry itself is marked answered. Every
     * other path returns true, including a null currentItemId, null items, or a first FIB card
     * with no feedback mapper or no ids. Example: card 0 has no FIB, card 1 has ids [a, b] and the
     * feedback for b is correct, so the result is false and card 2 is never looked at.
     */
    @Suppress("SENSELESS_COMPARISON")
    private fun isFibUnanswered(mDisplayItems: DisplayItems?): Boolean {
        if (currentItemId == null) return true
        if (mDisplayItems != null) {
            for (item in mDisplayItems.displayItems) {
                if (item != null && item.assessmentDataList != null) {
                    // Only the first fill-in-the-blank entry of a card decides the result
                    var fibData: FibFrData? = null
                    for (assessmentData in item.assessmentDataList) {
                        if (assessmentData is FibFrData) {
                            fibData = assessmentData
                            break
                        }
                    }
                    // Cards without a blank entry are skipped so a later card can decide; the
                    // first card that has one ends the search on every path below.
                    if (fibData == null) continue
                    val feedBackMapper = fibData.quizFeedBackMapper
                    if (feedBackMapper != null) {
                        val interactiveIds = fibData.interactiveIds
                        if (interactiveIds != null && !interactiveIds.isEmpty()) {
                            for (interactionId in interactiveIds) {
                                // Empty ids are skipped rather than looked up in the feedback map.
                                if (!TextUtils.isEmpty(interactionId)) {
                                    val feedBack = feedBackMapper[interactionId]
                                    if (feedBack != null
                                        && (feedBack.isCorrect || fibData.isAnswered)
                                    ) return false
                                }
                            }
                            // The ids existed but none of them had qualifying feedback.
                            return true
                        }
                    }
                    return true
                }
            }
            return true
        }
        return true
    }

    private val isQuizMode: Boolean
        get() = mode.isNotEmpty() && "quiz".equals(mode, ignoreCase = true)

    /**
     * CoachMarkText carries positions in reused fields: step is the card position, width is the
     * index into that card's data list, and title is the interactive id used as the key into
     * choicesDataHashMap. The cast assumes that slot holds FibFrData, and a key missing from the
     * map passes null choices to ChoiceSelector.
     */
    private fun showInlineChoices(clickableSpanEventDetails: CoachMarkText) {
        val dataArray = adapter?.getDisplayItems()
        val interactiveId = clickableSpanEventDetails.title
        if (clickableSpanEventDetails.step >= 0 && dataArray != null
            && dataArray.displayItems != null && !TextUtils.isEmpty(interactiveId)
        ) {
            val data = dataArray.displayItems[clickableSpanEventDetails.step].assessmentDataList[clickableSpanEventDetails.width] as FibFrData
            val hashMap = data.choicesDataHashMap
            if (hashMap != null) {
                val choices = hashMap[interactiveId]
                ChoiceSelector.getInstance().open(clickableSpanEventDetails, choices, context, false)
            }
        }
    }

    /**
     * Saves where the dialog was opened from, then shows the shared math dialog only when a card
     * is current; with currentCardPosition -1 nothing opens. An empty inputText becomes an empty
     * string, and isEmpty tells the dialog that the caller had no entered content. Failures, such
     * as a context that is not a FragmentActivity, are logged and not rethrown.
     */
    private fun showTextEntryDialog(viewPosition: Int, inputText: String?, isEmpty: Boolean) {
        lastCardPosition = currentCardPosition
        lastViewPosition = viewPosition
        if (currentCardPosition >= 0) {
            onCardUpdate(CardScroll.CARD_UPDATE, currentCardPosition)
            try {
                val fm = (context as FragmentActivity).supportFragmentManager
                dialog.show(fm, "")
                dialog.setOnCompletionListener(this)
                dialog.setCallback(this)
                dialog.setInput(if (TextUtils.isEmpty(inputText)) "" else inputText, isEmpty)
            } catch (e: Exception) {
                AddLogger.error(logTag, e.toString())
            }
        }
    }

    /**
     * Unlike the math dialog, this one opens even when no card is current. An earlier dialog with
     * the same tag is removed in the same transaction, and the transaction goes on the back stack,
     * so back pops the dialog. The typed text comes back through onMessage because this view is
     * the text-entry listener.
     */
    private fun showSimpleTextEntryDialog(viewPosition: Int, inputText: String?) {
        textEntryListener = this
        lastCardPosition = currentCardPosition
        lastViewPosition = viewPosition
        if (currentCardPosition >= 0) {
            onCardUpdate(CardScroll.CARD_UPDATE, currentCardPosition)
        }
        try {
            val fm = (context as FragmentActivity).supportFragmentManager
            val ft = fm.beginTransaction()
            val prev = fm.findFragmentByTag("simpletextentrydialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val dialog = SimpleTextEntryDialog.newInstance(inputText)
            dialog.setTextEntryListener(this)
            dialog.show(ft, "simpletextentrydialog")
        } catch (e: Exception) {
            AddLogger.error(logTag, e.toString())
        }
    }

    /**
     * Routes a span click by its subtitle, compared ignoring case. An answered FIB slot shows its
     * feedback first whatever the subtitle is. Otherwise inline-choice subtitles open the choice
     * picker, textentryinteraction opens the math dialog, and simpletextentryinput opens the plain
     * text dialog. Each of these returns early when feedback for that interactive id is already
     * answered. A null or unknown subtitle does nothing.
     */
    private fun handleClickEvent(clickableSpanEventData: CoachMarkText) {
        if (clickableSpanEventData.subtitle != null) {
            if (isClickableAnswered(clickableSpanEventData)) {
                AssessmentContentRenderer.showFibFrFeedback(context, clickableSpanEventData.title, findFibData(clickableSpanEventData))
            } else if ("inlinechoiceinteraction".equals(clickableSpanEventData.subtitle, ignoreCase = true)
                || "inlinechoiceinput".equals(clickableSpanEventData.subtitle, ignoreCase = true)
            ) {
                if (isFeedbackAnswered(clickableSpanEventData)) {
                    return
                }
                showInlineChoices(clickableSpanEventData)
            } else if ("textentryinteraction".equals(clickableSpanEventData.subtitle!!, ignoreCase = true)) {
                if (isFeedbackAnswered(clickableSpanEventData)) {
                    return
                }
                // contentText is the response already entered; when it is empty, the description
                // is offered in the dialog instead and isEmpty is passed as true.
                val data = clickableSpanEventData.contentText
                val activity = context as FragmentActivity
                // For nongraded content in landscape, the tap only switches the activity to
                // portrait and returns, so the dialog opens on a later tap. In every other case
                // portrait is requested before the dialog opens.
                if ("nongraded".equals(displayItems?.grading, ignoreCase = true)
                    && activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    return
                }
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                showTextEntryDialog(
                    clickableSpanEventData.width,
                    if (!TextUtils.isEmpty(data)) data else clickableSpanEventData.description,
                    TextUtils.isEmpty(data)
                )
            } else if ("simpletextentryinput".equals(clickableSpanEventData.subtitle!!, ignoreCase = true)) {
                if (isFeedbackAnswered(clickableSpanEventData)) {
                    return
                }
                val data = clickableSpanEventData.contentText
                showSimpleTextEntryDialog(clickableSpanEventData.width, data)
            }
        }
    }

    /**
     * Guarded by isRegistered because this EventBus throws when the same subscriber registers
     * twice; it is called from the constructor, from onAttachedToWindow and from playVideo.
     */
    private fun registerEventBus() {
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    /**
     * Returns the adapter's first card only when its first data entry has assessmentType 0; an
     * empty list or any other type gives null. The result is passed along in the sticky graph
     * event and the table editor intent.
     */
    private fun getFirstInteractiveItem(): SingleDisplayItem? {
        val items: List<SingleDisplayItem>? =
            adapter?.getItems()
        if (items == null || items.isEmpty() || items[0].assessmentDataList[0].assessmentType != 0) return null
        return items[0]
    }

    /**
     * Scans every card and entry without stopping, so currentItemId ends as the id of the last
     * FibFrData found; with none found it keeps its previous value.
     */
    private fun captureFibId() {
        if (displayItems != null) {
            for (item in displayItems!!.displayItems) {
                if (item != null && item.assessmentDataList != null) {
                    for (assessmentData in item.assessmentDataList) {
                        if (assessmentData is FibFrData) {
                            currentItemId = assessmentData.id
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the list end with a try-similar card, recognised by assessmentType 8 in its first data
     * entry. If the last card already is one, its button is made visible and that card becomes
     * non-clickable. Otherwise a new card holding a single type-8 AssessmentData is appended and
     * the previous last card becomes non-clickable. The append changes the passed list in place
     * through a cast to ArrayList, then notifyDataSetChanged redraws every card.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun addTrySimilarItem(displayItems: List<SingleDisplayItem>?) {
        if (displayItems != null && !displayItems.isEmpty()) {
            val singleDisplayItem = displayItems[displayItems.size - 1]
            if (8 == singleDisplayItem.assessmentDataList[0].assessmentType) {
                singleDisplayItem.makeTrySimilarButtonVisible()
                singleDisplayItem.isInteractiveClickable = false
            } else {
                val trySimilarDisplayItem = SingleDisplayItem()
                val assessmentData = AssessmentData()
                assessmentData.assessmentType = 8
                trySimilarDisplayItem.makeTrySimilarButtonVisible()
                trySimilarDisplayItem.assessmentDataList.add(assessmentData)
                singleDisplayItem.isInteractiveClickable = false
                (displayItems as ArrayList<SingleDisplayItem>).add(trySimilarDisplayItem)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A null answer returns after releasing the adapter. Otherwise the keyboard is hidden, and
     * isSubmitting then blocks any second call until onItemsLoaded, onLoadFailed or cleanup clears
     * it. Without a network the guard is cleared and a message dialog shown instead. Otherwise a
     * progress overlay appears, the current card's bottom sheet closes, and an AssignmentAsset
     * built from the loadAssessment values goes to the presenter together with the answer and the
     * current items.
     */
    private fun submitAnswer(answerData: AnswerData?) {
        adapter?.release()
        if (answerData == null) return
        ViewUtils2.hideKeyboard(AssessmentContentRenderer.unwrapAppCompatActivity(context))
        // Checked after hiding the keyboard, so a repeated tap still hides it but sends nothing.
        if (isSubmitting) return
        isSubmitting = true
        if (!DisplayUtils.isNetworkConnected(context)) {
            isSubmitting = false
            DialogHelper.getInstance().showMessageDialog(
                context, resources.getString(R.string
                    .error_connectivity_mcq), DialogHelper.DialogType.OTHERS,
                false
            )
            return
        }
        try {
            ViewUtils2.show(binding.progressView.progressBarLayout)
            val manager = binding.questionView.assessmentRecyclerView.layoutManager
            val itemView = manager?.findViewByPosition(
                currentCardPosition
            )
            // Only a card that is laid out and is an AssessmentItemView has a bottom sheet to
            // close; otherwise this step is skipped.
            if (itemView is AssessmentItemView) {
                itemView.dismissBottomSheet()
            }
            binding.progressView.progressBarLayout.background = ContextCompat.getDrawable(context, R.drawable
                .writing_view_comment_input_bg)
            binding.progressView.progressBarText.text = resources.getText(R.string.mcq_submission_in_progress)
            // The progress text is set but kept hidden; only the spinner is visible.
            ViewUtils2.hide(binding.progressView.progressBarText)
            ViewUtils2.show(binding.progressView.progressBar)
            // For MCQ answers the selection arrives as one comma-separated string, so "A,C"
            // becomes ["A", "C"]; a non-null id on the answer also replaces currentItemId.
            val answerList: MutableList<String> = ArrayList()
            val rawData = answerData.rawData
            if (rawData != null && rawData is McqAnswerData) {
                val data = rawData
                if (data.id != null) currentItemId = data.id
                val str = data.selectedAnswer
                if (str != null) answerList.addAll(str.split(','))
            }
            val mAssignmentAsset = AssignmentAsset()
            mAssignmentAsset.assignmentId = attemptId
            // The same interactive id fills both activityId and assessmentId.
            mAssignmentAsset.activityId = interactiveId
            mAssignmentAsset.assessmentId = interactiveId
            mAssignmentAsset.isPreviousAttemptsActivity = false
            if (platformType == null) {
                mAssignmentAsset.platformType = PlatformType.GLP
            } else {
                mAssignmentAsset.platformType = platformType
            }
            mAssignmentAsset.questionContentType = questionContentType
            presenter?.onAssessmentLoaded(
                mAssignmentAsset, answerData,
                displayItems
            )
        } catch (e: Exception) {
            AddLogger.error(logTag, e.toString())
        }
    }

    /**
     * Guarded so a detach without a prior registration does not call unregister.
     */
    private fun unregisterEventBus() {
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    /**
     * Sends FINISH for the last card only when the list already ends with a type-8 try-similar
     * card; both activity-result handlers call it after applying their data.
     */
    private fun finishTrySimilar() {
        val items: List<SingleDisplayItem>? =
            adapter?.getItems()
        if (items == null || items.isEmpty()
            || 8 != (items[items.size - 1]).assessmentDataList
                .get(0).assessmentType
        ) return
        onCardUpdate(CardScroll.FINISH, items.size - 1)
    }

    /**
     * Builds the single-element list passed to ImageLightboxActivity. A caption is attached only
     * when non-empty, and Content.from returning null leaves that caption list empty.
     */
    private fun createImageItem(src: String?, type: String?, caption: String?): List<ImageItem> {
        val item = ImageItem().apply {
            this.src = src
            this.type = type
            if (!TextUtils.isEmpty(caption)) {
                val contents = ArrayList<Content>().apply {
                    Content.from(caption)?.let { add(it) }
                }
                this.caption = contents
            }
        }
        return listOf(item)
    }

    /**
     * Copies id, lang, type, src and title from each VideoTranscript into a player Transcript; a
     * null input gives an empty list, never null.
     */
    private fun convertTranscripts(videoTranscripts: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
        val transcripts = ArrayList<Transcript>()
        videoTranscripts?.forEach { videoTranscript ->
            val transcript = Transcript()
            transcript.id = videoTranscript.id
            transcript.lang = videoTranscript.lang
            transcript.type = videoTranscript.type
            transcript.src = videoTranscript.src
            transcript.title = videoTranscript.title
            transcripts.add(transcript)
        }
        return transcripts
    }

    /**
     * Called on detach. It drops the presenter after onDestroy so that initPresenter builds a
     * fresh one if the view is attached again.
     */
    private fun cleanup() {
        isLoaded = false
        isSubmitting = false
        presenter?.onDestroy()
        presenter = null
    }

    override fun onPageLoaded() {}
    override fun setProgress(progress: Int) {}
    override fun onTabSelected(position: Int) {}
    override fun onTabSelected() {}

    override fun setNavigationEnabled(enabled: Boolean): Unit = Unit

    /**
     * Math dialog result. A null latex shows an input-error toast, and an empty latex is rendered
     * as a single space so a bitmap is still produced. The bitmap is rendered at once, but
     * delivery is posted to the main looper: with no delay if the saved card's holder exists,
     * otherwise after 500 ms. deliverMathResult looks the holder up again when it runs.
     */
    override fun onCompletion(output: String?, latex: String?, image: Bitmap?) {
        if (latex != null) {
            val text = if (TextUtils.isEmpty(latex)) " " else latex
            val bitmap = MathBitmaps.renderLatexWithDefaults(context!!, text, 0, AssessmentContentRenderer.getPrimaryTextColor(), true)
            if (lastCardPosition >= 0) {
                onCardUpdate(CardScroll.CARD_UPDATE, lastCardPosition)
                val delay = if (null == binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(
                        lastCardPosition
                    )
                ) 500 else 0
                Handler(context!!.mainLooper).postDelayed(
                    { deliverMathResult(this@EmbeddedAssessmentView, bitmap, output, latex) }, delay.toLong()
                )
            }
        } else {
            Toast.makeText(context, R.string.math_editor_input_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * When the math dialog closes, the span stored on the entry at the saved card and view
     * positions is passed to showCard with its description, or an empty string if that is null.
     */
    override fun onDismiss() {
        if (lastCardPosition >= 0) {
            val item = adapter?.getItem(lastCardPosition)
            val assessmentData: AssessmentData = (item!!.assessmentDataList)[lastViewPosition]
            val eventData = assessmentData.clickableSpanEvent
            if (eventData != null) showCard(
                eventData.description.orEmpty(), true,
                CardPositionData(
                    lastCardPosition,
                    lastViewPosition
                )
            )
        }
    }

    override fun onLoadStarted() {}
    override fun onPageSelected(position: Int) {}

    /**
     * Pushes the stored items back into the adapter; before loadAssessment has set them nothing
     * happens.
     */
    override fun onHintRequested() {
        val items = displayItems
        if (null != items) adapter?.updateItems(items)
    }

    /**
     * Only records state. The card at viewPosition becomes current and is marked not attempted,
     * and the feedback stored under the MCQ id gets userIndex set to position. The map is created
     * when missing and assigned back through quizFeedBackMapper. With a null item id the feedback
     * is not stored in the map.
     */
    override fun showMcqWithAnswers(data: McqData, position: Int, viewPosition: Int) {
        currentCardPosition = viewPosition
        if (displayItems != null) {
            val singleDisplayItem = displayItems!!.displayItems[viewPosition]
            singleDisplayItem?.isAttempted = false
        }
        currentItemId = data?.id
        val feedbackHashMap: HashMap<String, FeedBack> = data?.quizFeedBackHashMap ?: HashMap()
        val feedBack = feedbackHashMap[currentItemId] ?: FeedBack()
        feedBack.userIndex = position
        val itemId = currentItemId
        if (itemId != null) {
            feedbackHashMap[itemId] = feedBack
        }
        data?.quizFeedBackMapper = feedbackHashMap
    }

    /**
     * Only records which card is current; nothing is shown from here.
     */
    override fun showMcq(data: McqData, title: String?, position: Int) {
        currentCardPosition = position
    }

    /**
     * The item travels as a sticky EventBus event, which stays available to a subscriber that
     * registers after the post. The intent only carries this view's position and the interaction
     * type. Before posting, each GraphData has its sdGraphJson and interactionGraphData swapped on
     * the item itself, so a second call swaps them back.
     */
    override fun showSingleItem(item: SingleDisplayItem, cardPosition: Int, viewPosition: Int) {
        val stickyItemBrixEvent = StickyItemEvent()
        if (item != null) {
            item.assessmentDataList?.forEach {
                if (it is GraphData) {
                    val temp = it.sdGraphJson
                    it.sdGraphJson = it.interactionGraphData
                    it.interactionGraphData = temp
                }
            }
        }
        stickyItemBrixEvent.setItem(item)
        currentItemId = item?.id
        stickyItemBrixEvent.setFirstItem(getFirstInteractiveItem())
        stickyItemBrixEvent.setCardPosition(cardPosition)
        stickyItemBrixEvent.setViewPosition(viewPosition)

        val eventBus = EventBus.getDefault()
        eventBus.postSticky(stickyItemBrixEvent)

        val intent = Intent(context, GraphInteractionActivity::class.java)
        intent.putExtra("embedded_assessment_position", position)
        // The result returns to the hosting activity under request code 132; the cast requires the
        // context to be an AppCompatActivity.
        intent.putExtra("type", "sdGrapherInteraction")
        (context as AppCompatActivity).startActivityForResult(intent, 132)
    }

    /**
     * Clears the submit guard and the progress views, then reloads the adapter and sets it on the
     * list again. When the first FIB card counts as answered and a card is current, that card's
     * submit button gets focus if its view is laid out. When the items allow try-similar and the
     * state is complete, the try-similar card is appended. Exceptions are only logged.
     */
    override fun onItemsLoaded(displayItems: DisplayItems?, assignmentAsset: AssignmentAsset?) {
        isSubmitting = false
        ViewUtils2.hide(binding.progressView.progressBarLayout)
        ViewUtils2.hide(binding.progressView.progressBar)
        try {
            adapter?.setEmbeddedQuiz(true)
            adapter?.setTryAgainVisible(true)
            if (null != displayItems) adapter?.updateItems(displayItems)
            // Setting the adapter again makes the list rebind every card from the new data.
            binding.questionView.assessmentRecyclerView.adapter = adapter
            if (!isFibUnanswered(displayItems) && currentCardPosition != -1) {
                val manager = binding.questionView.assessmentRecyclerView.layoutManager
                val itemView = manager?.findViewByPosition(
                    currentCardPosition
                )
                if (itemView is AssessmentItemView) {
                    itemView.focusSubmitButton()
                }
            }
            if (displayItems != null && displayItems.isTrySimilar) {
                if (isTdxCompleted()) {
                    addTrySimilarItem(displayItems.displayItems)
                }
            }
        } catch (e: Exception) {
            AddLogger.error(logTag, e.toString())
        }
    }

    /**
     * Stores the drawn graph JSON on the GraphData at the given positions; card positions outside
     * the list are ignored. In quiz mode the card counts as attempted only when the JSON is a
     * non-empty array or object, so [] or {} leave it unattempted. The slot at the view position
     * must hold GraphData for the cast.
     */
    override fun showBrix(jsonbject: JsonElement, cardPositionData: CardPositionData) {
        val items = adapter?.getDisplayItems()?.displayItems
        if (items != null) {
            if (!items.isEmpty() && cardPositionData.cardPosition >= 0 && cardPositionData.cardPosition < items.size) {
                val item = items[cardPositionData.cardPosition]
                val data: GraphData =
                    (item.assessmentDataList)[cardPositionData.viewPosition] as GraphData
                data.sdGraphDrawnObjects = jsonbject.toString()
                if (isQuizMode) {
                    item.isAttempted = isJsonNonEmpty(jsonbject)
                }
            }
        }
    }

    /**
     * Gives orientation control back to the system, undoing the portrait request made in
     * handleClickEvent.
     */
    override fun resetOrientation() {
        (context as FragmentActivity).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Opens a table card. The last data entry is used when it is a TableData; otherwise the entry
     * at viewPosition, if that index is in range. A static table opens in FullScreenModalActivity.
     * An editable one with a data mapper opens TableEditorActivity under request code 125, with
     * extras using the same keys that onDataMapperResult reads back. Other entry types and the
     * choicesDataHashMap argument are ignored.
     */
    override fun showSingleItemWithAnswers(data: SingleDisplayItem, cardPosition: Int, viewPosition: Int, choicesDataHashMap: HashMap<String, InteractionData>?) {
        if (null != data) {
            var assessmentData = data.assessmentDataList.get(data.assessmentDataList.size - 1)
            if (assessmentData !is TableData &&
                viewPosition < data.assessmentDataList.size
            ) {
                assessmentData = data.assessmentDataList.get(viewPosition)
            }
            if (assessmentData is TableData) {
                val tableData = assessmentData
                if (tableData.isStatic) {
                    val intent = Intent(context, FullScreenModalActivity::class.java)
                    intent.putExtra("type", "table")
                    intent.putExtra("popup_data", tableData)
                    context.startActivity(intent)
                } else if (null != tableData.dataMapper && context is AppCompatActivity) {
                    val activity = context as AppCompatActivity
                    val intent = Intent(activity, TableEditorActivity::class.java)
                    intent.putExtra("KEY_TABLE_DATA", assessmentData)
                    intent.putExtra("card_position", cardPosition)
                    intent.putExtra("view_position", viewPosition)
                    intent.putExtra("data_mapper", tableData.dataMapper)
                    intent.putExtra("KEY_FOLDER_OPTIONS", getFirstInteractiveItem())
                    intent.putExtra("embedded_assessment_position", position)
                    intent.putExtra("type", "table")
                    activity.startActivityForResult(intent, 125)
                }
            }
        }
    }

    override fun onClose() {}
    override fun showCard(data: String, isFeedBackData: Boolean, cardPositionData: CardPositionData) {}
    /**
     * Restores what onDetachedFromWindow tore down, so a detached and reattached view gets its
     * EventBus subscription and a new presenter again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
        initPresenter()
    }

    /**
     * On tablets an open table popup is dismissed when the configuration changes; for nongraded
     * content the shared ChoiceSelector is reset as well.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(R.bool.isTablet)) {
            if (tableDialog != null) {
                tableDialog!!.dismiss()
            }
        }
        if ("nongraded".equals(displayItems?.grading, ignoreCase = true)) {
            ChoiceSelector.getInstance().reset()
        }
    }

    /**
     * Teardown order: the adapter is released and the presenter destroyed first. Then, for
     * anything but nongraded content (null items included), the listener receives the items with
     * the derived question type and the stored ids. Finally the EventBus subscription and the
     * shared cached assessment are cleared.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter?.release()
        cleanup()
        if (!"nongraded".equals(displayItems?.grading, ignoreCase = true)) {
            embeddedDataListener?.onAssessmentLoaded(
                EmbeddedAssessmentData(
                    determineQuestionType(displayItems),
                    displayItems, null, interactiveId, attemptId
                )
            )
        }
        unregisterEventBus()
        if (null != AssessmentCache.cachedAssessment) AssessmentCache.cachedAssessment = null // Reset cache on removing the widget from view
        if ("nongraded".equals(displayItems?.grading, ignoreCase = true)) {
            ChoiceSelector.getInstance().reset()
        }
    }

    /**
     * Maps assessmentType codes to interaction names. Every entry of every card is visited and
     * each match overwrites the previous one, so the last matching entry wins. Example: a card
     * with type 1 followed by a card with type 7 gives "table". Unlisted types keep the earlier
     * value, and no match at all gives null.
     */
    private fun determineQuestionType(displayItems: DisplayItems?): String? {
        var type: String? = null
        if (displayItems != null && displayItems.displayItems != null) {
            for (item in displayItems.displayItems) {
                if (null != item.assessmentDataList) {
                    for (assessmentData in item.assessmentDataList) {
                        val assessmentType = assessmentData.assessmentType
                        if (1 == assessmentType) {
                            type = "multipleChoiceInteraction"
                        } else if (3 == assessmentType
                            || 2 == assessmentType
                            || 14 == assessmentType
                            || 21 == assessmentType
                        ) {
                            type = "inlineChoiceInteraction"
                        } else if (5 == assessmentType) {
                            type = "sdGrapherInteraction"
                        } else if (7 == assessmentType) {
                            type = "table"
                        } else if (26 == assessmentType ||
                            25 == assessmentType
                        ) {
                            type = "codeInput"
                        } else if (20 == assessmentType) {
                            type = "xycursor"
                        }
                    }
                }
            }
        }
        return type
    }

    override fun onSizeChanged(w: Int, h: Int) {}
    override fun onLayoutChanged(l: Int, t: Int) {}
    override fun showMatching(data: MatchingData, position: Int) {}
    override fun showMatchingWithAnswers(data: MatchingData, position: Int) {}
    override fun onAccountLoaded(table: AccountTable?) {}
    override fun onFinished() {}
    /**
     * Opens PreviousAttemptsActivity under request code 134 with a CiteAssessment describing this
     * attempt in previous-attempt mode, and identifier as part_id. Nothing opens when
     * interactiveId is null.
     */
    override fun onTitleChanged(identifier: String?) {
        val intent = Intent(context, PreviousAttemptsActivity::class.java)
        val assessment = CiteAssessment()
        assessment.platformType = platformType ?: PlatformType.GLP
        assessment.questionContentType = questionContentType
        assessment.currentQuestionNo = 0
        assessment.attemptId = attemptId
        assessment.isPreviousAttemptActivity = true
        val assessmentId = interactiveId
        if (assessmentId != null) {
            val assessmentItemIds = ArrayList<String>()
            assessmentItemIds.add(assessmentId)
            assessment.itemIds = assessmentItemIds
            assessment.setInteractiveId(assessmentId)
        }
        if (interactiveId != null) {
            val bundle = Bundle()
            bundle.putParcelable("PreviousAttemptData", assessment)
            intent.putExtra("part_id", identifier)
            intent.putExtras(bundle)
            (context as AppCompatActivity).startActivityForResult(intent, 134)
        }
    }

    /**
     * Dispatches on the runtime type of value. Strings open a video player with converted
     * transcripts, an image lightbox with the caption, or a browser for "interactive". A MediaItem
     * opens the timeline, the full-screen xy graph or a graph modal. A TableData opens a popup on
     * tablets and a full-screen modal on phones. Unmatched type strings and other value types do
     * nothing.
     */
    override fun playVideo(type: String?, value: Any?, title: String?, imageCaption: String, videoTranscripts: ArrayList<VideoTranscript>?) {
        val context = context
        if (context != null) {
            if (value is String) {
                if ("Video".equals(type, ignoreCase = true)) {
                    val src = VideoSourceFactory.createVideoSource(null, value.toString())
                    val args = VideoPlayerActivityImpl.createIntentWithTranscript(context, src, null, false, null, null, convertTranscripts(videoTranscripts))
                    getContext().startActivity(args)
                } else if ("Image".equals(type, ignoreCase = true)) {
                    val imageItems = createImageItem(value.toString(), type, imageCaption)
                    val args = ImageLightboxActivity.createIntentWithTheme(
                        context, imageItems, 0, ImageViewerActivity::class.java, null, null,
                        AssessmentContentRenderer.buildUserPreferenceTheme(), false
                    )
                    getContext().startActivity(args)
                } else if ("interactive".equals(type, ignoreCase = true)) {
                    getContext().startActivity(CiteAssessmentBrowserActivity.createIntent(context, value.toString(), null, title))
                }
            } else if (value is MediaItem) {
                if ("timeline".equals(type, ignoreCase = true)) {
                    val intent = Intent(getContext(), TimeLineActivity::class.java)
                    intent.putExtra("timeline.values", value.timelineData as Serializable?)
                    getContext().startActivity(intent)
                } else if (value.type != null) {
                    var intent: Intent
                    // Only the interactive xy graph path registers with EventBus before its
                    // activity starts; the guard makes this a no-op when already registered.
                    intent = if ("interactivexygraph".equals(value.type!!, ignoreCase = true)) {
                        registerEventBus()
                        val fullScreenIntent =
                            Intent(getContext(), FullScreenMediaActivity::class.java)
                        fullScreenIntent.putExtra("keyMediaData", value)
                        fullScreenIntent
                    } else {
                        val fullScreenIntent =
                            Intent(getContext(), FullScreenModalActivity::class.java)
                        fullScreenIntent.putExtra("type", "graph")
                        fullScreenIntent.putExtra("popup_data", value.source)
                        fullScreenIntent.putExtra("mcq_choice", false)
                        fullScreenIntent
                    }
                    getContext().startActivity(intent)
                }
            } else if (value is TableData) {
                if (resources.getBoolean(R.bool.isTablet)) {
                    // The popup is kept in tableDialog so a configuration change can dismiss it;
                    // if create returns null, tableDialog becomes null and nothing is shown.
                    tableDialog = TablePopupController.create().also { td ->
                        if (td != null) {
                            getContext()?.apply {
                                td.createView(this, value, "table")
                                td.show()
                            }
                        }
                    }
                } else {
                    val intent = Intent(getContext(), FullScreenModalActivity::class.java)
                    intent.putExtra("type", "table")
                    intent.putExtra("popup_data", value)
                    getContext().startActivity(intent)
                }
            }
        }
    }

    /**
     * Widget text result: reads the entry saved when the dialog opened and passes the response,
     * its span and the side to the card's holder, only when that holder is a laid-out
     * WidgetHolder.
     */
    override fun onInput(identifier: String?, userResponse: String?, side: Side?) {
        if (lastCardPosition >= 0) {
            val holder = binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(lastCardPosition)
            val item = adapter?.getItem(lastCardPosition)
            val assessmentData = (item!!.assessmentDataList)[lastViewPosition]
            val eventData = assessmentData.clickableSpanEvent
            if (holder != null && holder is ItemsAdapter.WidgetHolder) {
                holder.onResourceReady(identifier, userResponse, eventData, side)
            }
        }
    }

    override fun onScrollPosition(firstCardPosition: Int, lastCardPosition: Int) {}
    override fun onRangeChanged(firstVisibleCardPosition: Int, lastVisibleCardPosition: Int) {}
    /**
     * Counterpart of onItemsLoaded for a failed request: it clears the guard and progress views so
     * a new submission can start, then shows a server error dialog.
     */
    override fun onLoadFailed() {
        isSubmitting = false
        ViewUtils2.hide(binding.progressView.progressBarLayout)
        ViewUtils2.hide(binding.progressView.progressBar)
        DialogHelper.getInstance().showDialog(
            context, resources.getString(R.string.label_server_error), resources.getString(R.string.message_server_error),
            null, DialogHelper.DialogType.OTHERS, false
        )
    }

    /**
     * Stores the items and the attempt, assessment, platform and question-type values that
     * submitAnswer, onTitleChanged and onDetachedFromWindow later read. Colors are applied before
     * the items reach the adapter, and currentItemId is taken from the last FIB entry. A null
     * items argument only hides the overlay and shows the list, keeping any earlier state.
     */
    fun loadAssessment(items: DisplayItems?, attemptID: String?, assessmentID: String?, platformType: PlatformType?, questionType : String?) {
        ViewUtils2.hide(binding.progressView.progressBarLayout)
        ViewUtils2.show(binding.questionView.assessmentRecyclerView)
        if (items != null) {
            setAssessmentViewBgColor(items)
            displayItems = items
            this@EmbeddedAssessmentView.attemptId = attemptID
            interactiveId = assessmentID
            this@EmbeddedAssessmentView.platformType = platformType
            questionContentType = questionType
            captureFibId()
            adapter?.setPlatformType(platformType)
            adapter?.setEmbeddedQuiz(true)
            adapter?.setTryAgainVisible(true)
            adapter?.updateItems(items)
            // The global PreferenceFlags switch is turned on by every load that has items.
            PreferenceFlags.isEnabled = true
            if (isTdxCompleted() && items.isTrySimilar) {
                addTrySimilarItem(items.displayItems)
            }
            val helpItems = items.questionHelpItems
            val showQuestionHelp = helpItems != null && !helpItems.isEmpty()
            // Question help gets its own CiteAssessment, built the same way as in onTitleChanged
            // but with previous-attempt mode off.
            if (showQuestionHelp) {
                adapter?.setShowQuestionHelp(showQuestionHelp)
                adapter?.setQuestionHelpItems(helpItems)
                val citeAssessment = CiteAssessment()
                citeAssessment.platformType =
                    platformType ?: PlatformType.GLP
                citeAssessment.questionContentType = questionType
                citeAssessment.currentQuestionNo = 0
                citeAssessment.attemptId = attemptID
                citeAssessment.isPreviousAttemptActivity =
                    false
                if (assessmentID != null) {
                    val assessmentItemIds = ArrayList<String>()
                    assessmentItemIds.add(assessmentID)
                    citeAssessment.itemIds = assessmentItemIds
                    citeAssessment.setInteractiveId(assessmentID)
                }
                adapter?.setCiteAssessment(
                    citeAssessment
                )
            }
            // The list shows nothing until the adapter is set here, after all adapter settings
            // above.
            binding.questionView.assessmentRecyclerView.adapter = adapter
        }
    }

    /**
     * Only logs an analytics event, with the accounting-table label or the regular-table label.
     * The page name comes from the activity when it is an AssessmentBaseActivity, and is null
     * otherwise.
     */
    override fun showTable(tableData: TableData, cardPositionData: CardPositionData) {
        if (tableData != null) {
            val cardPosition: Int? = cardPositionData?.cardPosition
            if (cardPosition != null) {
                val activity = context as AppCompatActivity
                var pageName: String? = null
                if (activity is AssessmentBaseActivity) {
                    pageName = activity.pageTitle
                }
                if (tableData.isAccountingTable) {
                    AssessmentManager.getInstance().logEvent("Edit Act Table", pageName)
                } else {
                    AssessmentManager.getInstance().logEvent("Edit RV Table", pageName)
                }
            }
        }
    }

    /**
     * Does nothing when setColorCode was never called; otherwise every data entry of every card
     * gets the color.
     */
    private fun setAssessmentViewBgColor(itemsList: DisplayItems?) {
        if (itemsList != null && itemsList.displayItems != null) {
            for (item in itemsList.displayItems) {
                if (item.assessmentDataList != null) {
                    for (assessmentData in item.assessmentDataList) {
                        if (colorCode != null) {
                            assessmentData.citeAssessmentViewBgColor = colorCode!!
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the presenter only when none exists, so repeated calls keep the same instance until
     * cleanup nulls it.
     */
    private fun initPresenter() {
        presenter = presenter ?: CiteAssessmentPresenter.create(this)
    }

    /**
     * Resolves the span's step (card) and width (data index) to a FibFrData. It returns null for a
     * negative step, missing items, an empty interactive id, or a slot holding another type.
     */
    private fun findFibData(clickableSpanEventDetails: CoachMarkText): FibFrData? {
        var data: FibFrData? = null
        val dataArray = adapter?.getDisplayItems()
        val interactiveId = clickableSpanEventDetails.title
        if (clickableSpanEventDetails.step >= 0 && dataArray != null
            && dataArray.displayItems != null && !TextUtils.isEmpty(interactiveId)
        ) {
            if (dataArray.displayItems
                    .get(clickableSpanEventDetails.step).assessmentDataList
                    .get(clickableSpanEventDetails.width) is FibFrData
            ) data = dataArray.displayItems
                .get(clickableSpanEventDetails.step).assessmentDataList
                .get(clickableSpanEventDetails.width) as FibFrData
        }
        return data
    }

    /**
     * True only when the FIB entry itself is marked answered; a missing entry counts as not
     * answered.
     */
    private fun isClickableAnswered(clickableSpanEventDetails: CoachMarkText): Boolean {
        val data = findFibData(clickableSpanEventDetails)
        return data?.isAnswered ?: false
    }

    /**
     * Answered means the FIB entry's feedback map has an entry for the span's title whose
     * isAnswered is true; any missing link along the way counts as not answered.
     */
    private fun isFeedbackAnswered(clickableSpanEventDetails: CoachMarkText): Boolean {
        var isAnswered : Boolean? = false

        fun getData(cs: CoachMarkText): Boolean? {
            return findFibData(cs)?.let { data ->
                data.quizFeedBackHashMap?.let { hm ->
                    hm[cs.title]?.isAnswered
                }
            }
        }

        isAnswered = getData(clickableSpanEventDetails)
        return isAnswered ?: false
    }

    /**
     * Every answer change goes straight to submission, subject to the isSubmitting guard.
     */
    override fun onAnswerChanged(answerData: AnswerData?) {
        submitAnswer(answerData)
    }

    /**
     * Takes effect only for loadAssessment calls made after it.
     */
    fun setColorCode(colorCode: Int) {
        this.colorCode = colorCode
    }

    /**
     * The listener gets onAssessmentSubmitted after the first layout and onAssessmentLoaded on
     * detach for graded content.
     */
    fun setEmbeddedAssessmentDataListener(dataListener: AssessmentDataListener?) {
        embeddedDataListener = dataListener
    }

    /**
     * Its refresh is triggered by onReset.
     */
    fun setWrapperViewListener(listener: Refreshable) {
        wrapperViewListener = listener
    }

    /**
     * Called with CARD_UPDATE before dialogs open and after math results, and with FINISH from
     * finishTrySimilar; the body performs no action.
     */
    fun onCardUpdate(cardScroll: CardScroll, position: Int) {}

    override fun onMessageShown(identifier: String?, userResponse: String?) {}
    override fun onLinkOpened(type: String?, qti_data: String?) {}
    override fun saveResponse(identifier: String, userResponse: String?, assessmentId: String, choicesDataHashMap: HashMap<String, Boolean>, cardPositionData: CardPositionData) {}
    /**
     * Records one FIB response on the feedback stored under identifier. Without cardPositionData
     * both positions stay -1. The slot must hold FibFrData for the cast. Afterwards every
     * unanswered feedback in the map gets a questionType from its interaction type: 3 gives
     * inlineChoiceInteraction and 2 gives textEntryInteraction, looked up per id when the entry
     * has components.
     */
    override fun saveAnswer(userInputIndex: Int, userInput: String?, identifier: String?, choicesDataHashMap: HashMap<String, Boolean>?, cardPositionData: CardPositionData?, normalLatex: String?) {
        var viewPosition = -1
        var cardPosition = -1
        if (null != cardPositionData) {
            cardPosition = cardPositionData.cardPosition
            currentCardPosition = cardPosition
        }
        if (null != cardPositionData) viewPosition = cardPositionData.viewPosition
        val item = adapter?.getItem(cardPosition)
        if (null != item) {
            val assessmentData1 = (item.assessmentDataList.get(viewPosition))
            val fibFrData = assessmentData1 as FibFrData
            if (choicesDataHashMap != null) {
                fibFrData.answeredQuestionsMap = choicesDataHashMap
            }
            var feedBackHashMap = fibFrData.quizFeedBackHashMap
            if (null == feedBackHashMap) {
                feedBackHashMap = HashMap()
            }
            var feedBack = feedBackHashMap[identifier]
            if (null == feedBack) feedBack = FeedBack()
            // Raised the first time the index, text or latex differs from the stored feedback.
            // This method only raises the flag; onDataMapperResult is where it can be set back to
            // false.
            if (!item.isAttemptChanged && (feedBack.userIndex != userInputIndex
                        || feedBack.userResponse != userInput
                        || feedBack.latexFormat != normalLatex)
            ) {
                item.isAttemptChanged = true
            }
            feedBack.userIndex = userInputIndex
            feedBack.userResponse = userInput
            feedBack.latexFormat = normalLatex
            // Checked before the new feedback is put into the map, so it runs only for the first
            // identifier on an empty map. For example, with inlineFeedback.noOfAttemptLeft 2, the
            // new feedback starts with 2.
            if (feedBackHashMap.size == 0) {
                if (null != item.inlineFeedback) feedBack.noOfAttemptLeft =
                    (item.inlineFeedback!!).noOfAttemptLeft
            }
            if (null != identifier) feedBackHashMap[identifier] = feedBack
            // The map is assigned through quizFeedBackMapper only when quizFeedBackHashMap read as
            // null.
            if (null == fibFrData.quizFeedBackHashMap) fibFrData.quizFeedBackMapper =
                feedBackHashMap
            val map = fibFrData.quizFeedBackHashMap
            if (null != map) {
                for ((key, _) in map) {
                    val interactionId = key
                    val feedBack1 = map[interactionId]
                    if (null != feedBack1 && !feedBack1.isAnswered) {
                        var interactionType =
                            fibFrData.assessmentType
                        if (!fibFrData.fibFrComponents.isEmpty()) {
                            interactionType =
                                AssessmentContentRenderer.findInteractionTypeForId(
                                    interactionId, fibFrData.fibFrComponents
                                )
                        }
                        if (3 == interactionType) feedBack1.questionType =
                            "inlineChoiceInteraction"
                        if (2 == interactionType) feedBack1.questionType =
                            "textEntryInteraction"
                    }
                }
            }
        }
    }

    /**
     * Drafts go through saveAnswer with the raw input as the latex value, so a draft counts as a
     * change whenever its text differs from the stored one.
     */
    override fun saveDraft(userInputIndex: Int, userInput: String?, identifier: String?, choicesDataHashMap: HashMap<String, Boolean>?, cardPositionData: CardPositionData?) {
        saveAnswer(userInputIndex, userInput, identifier, choicesDataHashMap, cardPositionData, userInput)
    }

    override fun getCurrentStateAndSettings(): InteractiveGraphEntity? {
        return null
    }

    /**
     * Plain text dialog result. Null content shows an error toast. Otherwise delivery is delayed
     * by 500 ms when the saved card's holder is not available, and deliverTextResult looks it up
     * again then.
     */
    override fun onMessage(content: String?) {
        if (content != null) {
            if (lastCardPosition >= 0) {
                val delay =
                    if (null == binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(
                            lastCardPosition
                        )
                    ) 500 else 0
                Handler(context!!.mainLooper).postDelayed({ deliverTextResult(this@EmbeddedAssessmentView, content) }, delay.toLong())
            }
        } else {
            Toast.makeText(context, R.string.simple_text_entry_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Applies text typed in another activity to a graph entry. Positions come from the intent,
     * where missing extras give -1 and fail the bounds check, and the card must be laid out as a
     * QuestionHolder. The graph's userInputData and the holder are updated, and finishTrySimilar
     * runs on every call.
     */
    fun onTextEntryResult(data: Intent) {
        val userInput = data.getStringExtra("user_input_data")
        currentCardPosition = data.getIntExtra("card_position", -1)
        val viewPosition = data.getIntExtra("view_position", -1)
        val holder = binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(
            currentCardPosition
        )
        val item = adapter?.getItem(currentCardPosition)
        if (holder is ItemsAdapter.QuestionHolder && currentCardPosition >= 0 && viewPosition >= 0 && currentCardPosition < (adapter?.itemCount ?: -1) && item != null && !item.assessmentDataList.isEmpty()) {
            val assessmentData = item.assessmentDataList.get(viewPosition)
            if (assessmentData is GraphData && userInput != null) {
                (assessmentData).userInputData = userInput
                (holder).updateCardData(userInput, CardPositionData(currentCardPosition, viewPosition))
            }
        }
        finishTrySimilar()
    }

    /**
     * Applies a table edited in TableEditorActivity. attempt_changed is copied to the item even
     * when the rest is skipped. The mapper is applied only when the card is laid out, in range and
     * holds a TableData at the view position, and that path logs the same event as showTable.
     * finishTrySimilar runs on every call, including a null intent.
     */
    fun onDataMapperResult(data: Intent?) {
        if (data != null) {
            val mapper =
                if (data.hasExtra("data_mapper")) data.getSerializableExtra("data_mapper") as HashMap<String, InteractionData> else null
            val cardPosition = data.getIntExtra("card_position", -1)
            val viewPosition = data.getIntExtra("view_position", -1)
            val holder = binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(
                cardPosition
            )
            val item = adapter?.getItem(cardPosition)
            val isAttemptChanged = data.getBooleanExtra("attempt_changed", false)
            if (item != null) {
                item.isAttemptChanged = isAttemptChanged
            }
            if (holder is ItemsAdapter.QuestionHolder && cardPosition >= 0 && viewPosition >= 0) {
                val questionHolder = holder
                if (cardPosition < (adapter?.itemCount ?: -1) && item != null && !item.assessmentDataList.isEmpty() && mapper != null) {
                    val assessmentData = item.assessmentDataList.get(viewPosition)
                    if (assessmentData is TableData) {
                        val tableData = assessmentData
                        tableData.dataMapper = mapper
                        val cardPositionData = CardPositionData(
                            cardPosition,
                            viewPosition
                        )
                        questionHolder.applyInteractionData(mapper, cardPositionData)
                        val activity = context as AppCompatActivity
                        var pageName: String? = null
                        if (activity is AssessmentBaseActivity) {
                            pageName = activity.pageTitle
                        }
                        if (tableData.isAccountingTable) {
                            AssessmentManager.getInstance()
                                .logEvent("Edit Act Table", pageName)
                        } else {
                            AssessmentManager.getInstance()
                                .logEvent("Edit RV Table", pageName)
                        }
                    }
                }
            }
        }
        finishTrySimilar()
    }

    /**
     * Delegates to the wrapper view's refresh; without a wrapper listener nothing happens.
     */
    override fun onReset() {
        if (wrapperViewListener != null) {
            wrapperViewListener!!.refresh()
        }
    }

    override fun onSubmit() {}
    override fun showVocab(data: VocabData, sourceData: CardPositionData, choiceItem: ChoiceItem) {}

    /**
     * In this EventBus version a public onEvent method is a subscriber, so every registered
     * instance receives each posted CoachMarkText. The card at step must be laid out as a
     * QuestionHolder. Clickable FIB entries of types 2, 3 and 21 get the span attached, but the
     * click is handled only when sourceTag matches this view's interactiveId and the view is
     * shown. A clickable MCQ is handled only when the span has no tag.
     */
    fun onEvent(clickableSpanEventDetails: CoachMarkText) {
        val cardPosition = clickableSpanEventDetails.step
        val viewPosition = clickableSpanEventDetails.width
        // Set before any checks, so it changes even for a negative step or an event meant for
        // another instance.
        currentCardPosition = cardPosition
        if (cardPosition >= 0) {
            val holder = binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
            if (holder is ItemsAdapter.QuestionHolder) {
                val questionHolder = holder
                val adapter = adapter
                if (adapter != null) {
                    val item = adapter.getItem(cardPosition)
                    if (item != null) {
                        val assessmentData = item.assessmentDataList.get(viewPosition)
                        if (assessmentData != null) {
                            if ((2 == assessmentData.assessmentType ||
                                        3 == assessmentData.assessmentType ||
                                        21 == assessmentData.assessmentType) && (assessmentData as FibFrData).isFibFrClickable) {
                                questionHolder.attachClickableSpan(clickableSpanEventDetails)
                                // Type 2 replaces the description with a fixed prompt string,
                                // which handleClickEvent offers in the dialog when nothing has
                                // been entered yet.
                                if (2 == assessmentData.assessmentType) {
                                    clickableSpanEventDetails.description =
                                        resources.getString(R.string.tdx_question_type_answer)
                                }
                                if (sourceTag.equals(interactiveId, ignoreCase = true) && isShown) {
                                    handleClickEvent(clickableSpanEventDetails)
                                }
                            } else if (1 == assessmentData.assessmentType && (assessmentData as McqData).choiceEnabled) {
                                questionHolder.attachClickableSpan(clickableSpanEventDetails)
                                if (clickableSpanEventDetails.tag == null) {
                                    handleClickEvent(clickableSpanEventDetails)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the event's response, choice and index to the card at the span's step when it is
     * laid out as a QuestionHolder; unlike the span handler, it does not compare sourceTag.
     */
    fun onEvent(fibResponseEventDetails: FibResponseEvent) {
        val clickableSpanEventDetails = fibResponseEventDetails.clickableSpanEvent
        val cardPosition = clickableSpanEventDetails.step
        if (cardPosition >= 0) {
            val holder = binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
            if (holder != null && holder is ItemsAdapter.QuestionHolder) {
                val response = fibResponseEventDetails.response
                val choice = fibResponseEventDetails.choice
                val index = fibResponseEventDetails.index
                holder.submitChoice(response, choice, index, clickableSpanEventDetails)
            }
        }
    }

    /**
     * JSON primitives and JSON null count as empty, as does a null argument.
     */
    private fun isJsonNonEmpty(jsonObject: JsonElement?): Boolean {
        return (jsonObject is JsonArray && jsonObject.size() > 0) ||
                (jsonObject is JsonObject && jsonObject.size() > 0)
    }

    /**
     * Checks if the TDX assessment is completed.
     *
     * @return true if the state is "complete" or "completed", false otherwise.
     */
    fun isTdxCompleted(): Boolean {
        return displayItems != null && ("complete".equals(displayItems!!.tdxState, ignoreCase = true) ||
                "completed".equals(displayItems!!.tdxState, ignoreCase = true))
    }

    /**
     * sourceTag is shared by every instance, so the most recent logItemClick decides which
     * embedded view acts on the next span event.
     */
    companion object {
        private var sourceTag: String? = null
        fun setSourceTag(tag: String?) {
            sourceTag = tag
        }

        /**
         * A span click (QuestionClickableSpan) names the assessment item it belongs to before its
         * CoachMarkText is posted; that item becomes the source tag that onEvent matches.
         */
        fun logItemClick(assessmentItemId: String) {
            setSourceTag(assessmentItemId)
        }

        /**
         * Runs after the delay from onCompletion and reads the holder and data again at the saved
         * positions. The span is taken from McqData or FibFrData entries, and other entry types
         * leave it null. A WidgetHolder accepts a null span, while a QuestionHolder receives the
         * bitmap only when output is non-null.
         */
        private fun deliverMathResult(target: EmbeddedAssessmentView, bitmap: Bitmap?, output: String?, latex: String) {
            val holder = target.binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(target.lastCardPosition)
            val pos = target.lastCardPosition
            var data: CoachMarkText? = null
            if (pos < target.adapter?.itemCount!!) {
                val item = target.adapter?.getItem(target.lastCardPosition)
                val assessmentData: AssessmentData = (item!!.assessmentDataList)[target.lastViewPosition]
                if (assessmentData is McqData) {
                    data = assessmentData.clickableSpanEvent
                } else if (assessmentData is FibFrData) {
                    data = assessmentData.clickableSpanEvent
                }
            }
            if (holder != null && holder is ItemsAdapter.WidgetHolder) {
                holder.onBitmapReady(bitmap, output, latex, data)
            } else if (holder != null && holder is ItemsAdapter.QuestionHolder && output != null) {
                holder.onBitmapReady(bitmap, output, latex, data!!)
            }
        }

        /**
         * Runs after the delay from onMessage; only a FibFrData entry supplies the span, and only
         * a laid-out QuestionHolder receives the text.
         */
        private fun deliverTextResult(target: EmbeddedAssessmentView, content: String) {
            val holder = target.binding.questionView.assessmentRecyclerView.findViewHolderForLayoutPosition(target.lastCardPosition)
            val pos = target.lastCardPosition
            var data: CoachMarkText? = null
            if (pos < target.adapter?.itemCount!!) {
                val item = target.adapter?.getItem(target.lastCardPosition)
                val assessmentData: AssessmentData = (item!!.assessmentDataList)[target.lastViewPosition]
                if (assessmentData is FibFrData) {
                    data = assessmentData.clickableSpanEvent
                }
            }
            if (holder != null && holder is ItemsAdapter.QuestionHolder) {
                holder.submitTextEntry(content, data!!)
            }
        }
    }
}
