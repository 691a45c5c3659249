/*
 * Loads one embedded assessment question and shows it in a container, switching between a progress
 * or error panel and the rendered content. load() stores the ids, then either renders at once from
 * the embedded data's own type or calls fetchQuestion, which asks the presenter for a summary.
 * onSummaryLoaded keeps the items matching itemId, takes the attemptId and calls requestAttempt,
 * whose JSON arrives in onDetailsLoaded and is parsed to pick an interaction type for
 * renderContent. renderContent adds one child view per type, preferring cached model data from
 * embeddedData, or maps the parsed response on an io thread and binds it on the main thread
 * through AssessmentResultObserver. The loading flag blocks overlapping requests; detaching clears
 * it, and refetchOnAttach restarts an interrupted request on the next attach.
 */
package assessment.ui4

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.assessment2.AddLogger
import app.assessment2.AppUtils
import app.assessment2.DialogHelper
import app.assessment2.DisplayUtils
import app.assessment2.PlanType
import app.assessment2.QuestionTextBuilder
import app.assessment2.ReaderTheme
import app.assessment2.ThemeSettings
import app.assessment2.ViewUtils2
import app.listeners.AssessmentDataListener
import app.picasso.AssessmentItemMapper
import app.question.mapping.AssessmentContentRenderer
import app.question.mapping.AssessmentDisplayBuilder
import app.question.mapping.QuestionDisplayMapper
import app.ui.sorting.Refreshable
import assessment.binding.CiteEmbeddedWrapperBinding
import com.google.gson.JsonElement
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryItems
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.common.presenter.CiteAssessmentPresenter
import com.dratetia.assessment.common.presenter.CiteAssessmentPresenterImpl
import com.dratetia.assessment.models.DisplayItems
import journal.ui.JournalAssessmentView
import app.embedded.EmbeddedAssessmentView
import assessment.ui4.EmbeddedAssessmentView as InteractionAssessmentView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Acts as a Refreshable and as the presenter's callback target; the progress, error and content
 * views all come from one inflated wrapper binding.
 */
class EmbeddedAssessmentView2 constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), Refreshable, CiteAssessmentPresenter.Callback {

    /**
     * Set from load's planType and forwarded to every presenter call and every child view bind or
     * show call.
     */
    private var embeddedListener: PlanType? = null
    private var dataListener: AssessmentDataListener? = null
    /**
     * Used only as an argument to fetchAssessmentSummary.
     */
    private var assessmentKind: String? = null
    private var courseId: String? = null
    /**
     * Takes the matching summary item's type in filterItems, is passed to the response parser,
     * then becomes "puf" or "pre_puf" once the parsed format is known; child views receive
     * whichever value it holds when they bind.
     */
    private var assessmentType: String? = null
    private var assessmentId: String? = null
    /**
     * Comes from the summary response and is the fallback whenever embeddedData has no attemptId.
     */
    private var attemptId: String? = null
    /**
     * True while a summary or details request is outstanding; fetchQuestion and requestAttempt
     * return early while it is set, and every presenter callback clears it.
     */
    private var loading = false
    /**
     * Records whether a request was running when the view was detached, so onAttachedToWindow
     * knows to start it again.
     */
    private var refetchOnAttach = false
    private var attemptStatus: String? = null
    /**
     * Selects which summary items filterItems keeps, and stands in for the assessment id when
     * embeddedData has none.
     */
    private var itemId: String? = null
    /**
     * Read from state.showSimilar in each details response and passed to
     * DisplayItems.setTrySimilar.
     */
    private var showSimilar = false
    /**
     * When present, its ids, type and cached model data override the values fetched from the
     * server.
     */
    private var embeddedData: EmbeddedAssessmentData? = null

    private val logTag: String = EmbeddedAssessmentView2::class.java.getSimpleName()
    private var presenter: CiteAssessmentPresenter? = null

    /**
     * True from refresh until the next onDetailsLoaded or onServerError; forwarded to
     * fetchAssessmentDetails, and while set, renderContent ignores cached DisplayItems for the
     * generic interaction types.
     */
    private var skipCache = false
    /**
     * layoutMode goes to EmbeddedAssessmentView as its position and layoutStyle to
     * InteractionAssessmentView.bind; both stay -1 until load runs.
     */
    private var layoutMode: Int = -1
    private var layoutStyle = -1

    private val binding: CiteEmbeddedWrapperBinding

    init {
        // Passing true attaches the inflated layout to this FrameLayout, so the binding's views
        // are children of this view.
        binding = CiteEmbeddedWrapperBinding.inflate(LayoutInflater.from(context), this, true)
        // Review mode is switched on before any question content is built.
        QuestionTextBuilder.getInstance().setReviewMode(true)
        // The presenter exists from construction on, so the first call to load can already request
        // data through it.
        initPresenter()
    }

    // Hands the journal view an item marked as failed
    private fun reportFailure(journalView: JournalAssessmentView) {
        // Fills the same fields bindJournalFor fills (answer with the attempt id, explanation with
        // the item id, summary with the type, question with the course id), but with reference
        // "failure" where bindJournalFor writes "success".
        val item = CiteWritingDisplayItem()
        item.reference = "failure"
        item.answer = attemptId
        item.explanation = itemId
        item.summary = assessmentType
        item.question = courseId
        item.feedbackText = ""
        journalView.showItem(item, embeddedListener)
    }

    private fun releasePresenter() {
        // Puts the content container back in front, so a reattached view does not keep showing a
        // progress or error panel.
        ViewUtils2.hide(binding.embeddedProgress.root)
        ViewUtils2.hide(binding.embeddedProgress.serverErrorLayout)
        ViewUtils2.show(binding.viewContainer)
        // Called on detach. A request still running is cancelled and started again on attach;
        // loading is reset so that request is not blocked.
        refetchOnAttach = loading
        loading = false
        // The presenter is told to release its work, but the reference is kept, and initPresenter
        // creates a new one only when the field is null.
        if (presenter != null) {
            presenter!!.onDestroy()
        }
    }

    private fun fetchQuestion() {
        // Without an assessment id no summary can be requested, and the view is left as it is.
        if (assessmentId == null) return

        if (loading) return

        // When offline only a dialog is shown; loading stays false and the panels are unchanged,
        // so a later call can try again.
        if (DisplayUtils.isNetworkConnected(context)) {
            // Set before the request so that a second load, attach or refresh cannot start another
            // one until a callback clears it.
            loading = true
            ViewUtils2.show(binding.embeddedProgress.root)
            ViewUtils2.show(binding.embeddedProgress.progressBar)
            ViewUtils2.hide(binding.viewContainer)
            binding.embeddedProgress.progressBarText.text =
                resources.getString(R.string.loading_question)

            // The answer arrives in onSummaryLoaded or onServerError; assessmentId is known
            // non-null from the check above.
            presenter?.fetchAssessmentSummary(assessmentId!!, embeddedListener, assessmentKind)
        } else {
            DialogHelper.getInstance().showMessageDialog(
                context,
                resources.getString(R.string.error_connectivity_mcq),
                DialogHelper.DialogType.OTHERS,
                false
            )
        }
    }

    /**
     * Called from onSummaryLoaded, after loading has been cleared, and from refresh, which skips
     * the summary step and reuses the stored attemptId and itemId.
     */
    private fun requestAttempt() {
        if (loading) return

        if (DisplayUtils.isNetworkConnected(context)) {
            // Both ids are needed for the details request; without them the progress panel is
            // hidden and whatever content the container already holds is shown again.
            if (attemptId != null && itemId != null) {
                loading = true
                // No progress is shown here, because fetchQuestion or refresh has already shown
                // it; the result comes back through onDetailsLoaded or onServerError.
                presenter?.fetchAssessmentDetails(attemptId!!, itemId!!, embeddedListener, skipCache)
            } else {
                ViewUtils2.hide(binding.embeddedProgress.root)
                ViewUtils2.show(binding.viewContainer)
            }
        } else {
            ViewUtils2.hide(binding.embeddedProgress.root)
            ViewUtils2.show(binding.viewContainer)
            DialogHelper.getInstance().showMessageDialog(
                context,
                resources.getString(R.string.error_connectivity_mcq),
                DialogHelper.DialogType.OTHERS,
                false
            )
        }
    }

    // Returns the last supported interaction type found in the inline contents of a PUF question
    private fun findInlineType(pufResponse: PufAssessmentQuestionsResponse?): String? {
        // Walks steps, then each step's interface contentList, then each list's inlineContents,
        // and every matching type overwrites the previous one, so the last match in order wins.
        // Example: a first step with "multipleChoiceInput" and a second with "textEntryInput"
        // gives "textEntryInput". A null at any level, or no match, gives null, which
        // renderContent treats as an unsupported type.
        var inlineType: String? = null
        if (pufResponse != null) {
            val assessmentItem = pufResponse.assessmentItem
            if (assessmentItem != null) {
                val assessmentQuestionBody = assessmentItem.body
                if (assessmentQuestionBody != null) {
                    val questionSteps = assessmentQuestionBody.steps
                    if (questionSteps != null) {
                        for (questionStep in questionSteps) {
                            val questionInterface = questionStep.`interface`
                            if (questionInterface != null) {
                                val inlineContentLists = questionInterface.contentList
                                if (inlineContentLists != null) {
                                    for (inlines in inlineContentLists) {
                                        val inlineContents = inlines.inlineContents
                                        if (inlineContents != null) {
                                            for (citeContent in inlineContents) {
                                                val contentType = citeContent.type

                                                if (contentType != null) {
                                                    // The match ignores case, but the type is returned
                                                    // as written, and renderContent's when is
                                                    // case-sensitive, so "Sorting" would pass here yet
                                                    // reach renderContent's fallback branch. Types such
                                                    // as "xygraph" or "table" are not in this list, so a
                                                    // PUF response never reaches their branches.
                                                    if ("multipleChoiceInput".equals(contentType, ignoreCase = true)
                                                        || "multipleChoiceInteraction".equals(contentType, ignoreCase = true)
                                                        || "inlineChoiceInput".equals(contentType, ignoreCase = true)
                                                        || "textEntryInput".equals(contentType, ignoreCase = true)
                                                        || "inlineChoiceInteraction".equals(contentType, ignoreCase = true)
                                                        || "textEntryInteraction".equals(contentType, ignoreCase = true)
                                                        || "sorting".equals(contentType, ignoreCase = true)
                                                        || "matching".equals(contentType, ignoreCase = true)
                                                        || "journalInteraction".equals(contentType, ignoreCase = true)
                                                        || "codeInput".equals(contentType, ignoreCase = true)
                                                        || "codeCompile".equals(contentType, ignoreCase = true)
                                                        || "simpleTextEntryInput".equals(contentType, ignoreCase = true)
                                                        || "vocabulary".equals(contentType, ignoreCase = true)
                                                        || "sharedWritingInteraction".equals(contentType, ignoreCase = true)
                                                    ) {
                                                        inlineType = contentType
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return inlineType
    }

    // Keeps the summary items of the current item and remembers their type
    private fun filterItems(itemsResponse: AssessmentSummaryResponse): List<AssessmentSummaryItems> {
        // Returns an empty list when the response has no items or none match itemId.
        val filteredItems = ArrayList<AssessmentSummaryItems>()

        if (itemsResponse.items != null) {
            val itemList: List<AssessmentSummaryItems> = itemsResponse.items.orEmpty()
            val itemsList = ArrayList<AssessmentSummaryItems>()

            for (item in itemList) {
                // Kotlin's nullable String.equals treats two nulls as equal, so a null itemId
                // keeps exactly the items whose itemId is also null.
                if (itemId.equals(item.itemId, ignoreCase = true)) {
                    itemsList.add(item)
                }
            }

            // After this loop assessmentType holds the type of the last matching item; the copy
            // leaves filteredItems with the same items, in the same order, as itemsList.
            for (item in itemsList) {
                filteredItems.add(item)
                assessmentType = item.type
            }
        }
        return filteredItems
    }

    private fun initPresenter() {
        // Only creates a presenter when none is held, so calling this again keeps the existing
        // one.
        if (presenter == null) {
            presenter = CiteAssessmentPresenterImpl(this)
        }
    }

    // Embedded ids take precedence over the ones passed in
    private fun bindDisplayItemsFor(
        view: EmbeddedAssessmentView,
        item: DisplayItems?,
        assessmentId: String?,
        attemptId: String?
    ) {
        if (item != null) {
            // showSimilar holds the value read from the most recent details response.
            item.setTrySimilar(showSimilar)
            // The child view gets this wrapper as its listener before the assessment is loaded
            // into it.
            view.setWrapperViewListener(this)
            var attempt = embeddedData?.attemptId
            var assessment = embeddedData?.assessmentId

            if (attempt == null) {
                attempt = attemptId
            }
            if (assessment == null) {
                assessment = assessmentId
            }

            // When called from renderContent's cached branch, both id arguments are null, so only
            // embeddedData's ids reach the view.
            view.loadAssessment(item, attempt, assessment, embeddedListener, assessmentType)
        }
    }

    // Binds the journal item with attempt and feedback, or reports a failure when there is none
    private fun bindJournalFor(journalView: JournalAssessmentView, item: CiteWritingDisplayItem?) {
        // Used only as a marker: it becomes non-null after showItem runs, so reportFailure runs
        // exactly when item is null.
        var displayItem: Unit? = null

        if (item != null) {
            item.reference = "success"
            // Precedence is the embedded attempt id, then the field set from the summary.
            val attemptIdForItem = embeddedData?.attemptId ?: attemptId
            item.answer = attemptIdForItem

            // The fallback here is itemId, not assessmentId.
            val assessmentIdForItem = embeddedData?.assessmentId ?: itemId
            item.explanation = assessmentIdForItem

            item.summary = assessmentType
            item.question = courseId

            // Feedback is taken from the embedded user input only when there is no cached model
            // and the item carries no feedback yet; with no embeddedData the safe call leaves it
            // null.
            if (embeddedData?.cachedModelData == null &&
                item.feedbackText == null
            ) {
                item.feedbackText = embeddedData?.userInput
            }

            journalView.showItem(item, embeddedListener)
            displayItem = Unit
        }
        if (displayItem == null) {
            reportFailure(journalView)
        }
    }

    // Embedded ids take precedence over the ones passed in
    private fun loadEmbedded(
        view: EmbeddedNotSupportedView,
        assignmentId: String? = null,
        attemptId: String? = null
    ) {
        // The listener is passed on only if one was set before this call.
        dataListener?.let { view.setEmbeddedAssessmentDataListener(it) }

        // Every call in this class passes only the view, so the ids come from embeddedData alone
        // and are both null when it is absent.
        var assessment = assignmentId
        var attempt = attemptId

        if (embeddedData != null) {
            if (embeddedData!!.assessmentId != null) {
                assessment = embeddedData!!.assessmentId
            }
            if (embeddedData!!.attemptId != null) {
                attempt = embeddedData!!.attemptId
            }
        }

        view.setAssignmentIds(assessment, attempt)
    }

    private fun setTrySimilar(response: JsonElement) {
        try {
            // Expects an object with a "state" object holding a boolean "showSimilar". A
            // non-object response, a missing "state" or a missing flag throws; the exception is
            // only logged at debug level, and showSimilar keeps its previous value.
            val rootObject = response.asJsonObject

            val stateObject = rootObject!!.getAsJsonObject("state")

            showSimilar = stateObject!!.get("showSimilar").asBoolean
        } catch (e: Exception) {
            AddLogger.debug(logTag, e.message)
        }
    }

    // Picks the view for the question type; a null or unknown type falls back to the not-supported view
    private fun renderContent(type: String?, data: Any?) {
        if (type != null) {
            // Clears the previous content, so the container holds at most one content view after
            // each render.
            binding.viewContainer.removeAllViews()
            // Only the journal branch sets and reads this flag; the other branches decide whether
            // to fetch on their own.
            var isViewRendered = true
            when (type) {
                "sorting" -> {
                    val view = InteractionAssessmentView(context)
                    binding.viewContainer.addView(view)
                    dataListener?.let { view.setEmbeddedAssessmentDataListener(it) }

                    var displayItems: Any? = if (embeddedData != null) embeddedData!!.cachedModelData else null
                    if (displayItems == null) {
                        // On the load path data is null, so without cached model data the view is
                        // bound with null items.
                        displayItems = data
                    }

                    var assessmentId: String? = if (embeddedData != null) embeddedData!!.assessmentId else null
                    if (assessmentId == null) {
                        assessmentId = itemId
                    }

                    var displayType: String? = if (embeddedData != null) embeddedData!!.assessmentType else null
                    if (displayType == null) {
                        displayType = type
                    }

                    var attemptId: String? = if (embeddedData != null) embeddedData!!.attemptId else null
                    if (attemptId == null) {
                        attemptId = this.attemptId
                    }

                    val title = "Sorting question"

                    view.bind(assessmentId, displayItems, displayType, title, embeddedListener, assessmentType, attemptId, courseId, layoutStyle)
                }

                "sharedWritingInteraction" -> {
                    val view = InteractionAssessmentView(context)
                    binding.viewContainer.addView(view)
                    dataListener?.let { view.setEmbeddedAssessmentDataListener(it) }

                    var displayItems: Any? = if (embeddedData != null) embeddedData!!.cachedModelData else null
                    if (displayItems == null) {
                        displayItems = data
                    }

                    var assessmentId: String? = if (embeddedData != null) embeddedData!!.assessmentId else null
                    if (assessmentId == null) {
                        assessmentId = itemId
                    }

                    var displayType: String? = if (embeddedData != null) embeddedData!!.assessmentType else null
                    if (displayType == null) {
                        displayType = type
                    }

                    var attemptId: String? = if (embeddedData != null) embeddedData!!.attemptId else null
                    if (attemptId == null) {
                        attemptId = this.attemptId
                    }

                    val title = "Shared writing question"

                    view.bind(assessmentId, displayItems, displayType, title, embeddedListener, assessmentType, attemptId, courseId, layoutStyle)
                }

                "vocabulary" -> {
                    val view = InteractionAssessmentView(context)
                    binding.viewContainer.addView(view)
                    dataListener?.let { view.setEmbeddedAssessmentDataListener(it) }

                    var displayItems: Any? = if (embeddedData != null) embeddedData!!.cachedModelData else null
                    if (displayItems == null) {
                        displayItems = data
                    }

                    var assessmentId: String? = if (embeddedData != null) embeddedData!!.assessmentId else null
                    if (assessmentId == null) {
                        assessmentId = itemId
                    }

                    var displayType: String? = if (embeddedData != null) embeddedData!!.assessmentType else null
                    if (displayType == null) {
                        displayType = type
                    }

                    var attemptId: String? = if (embeddedData != null) embeddedData!!.attemptId else null
                    if (attemptId == null) {
                        attemptId = this.attemptId
                    }

                    val title = "Vocabulary question"

                    view.bind(assessmentId, displayItems, displayType, title, embeddedListener, assessmentType, attemptId, courseId, layoutStyle)
                }

                "journalInteraction" -> {
                    // The journal view gets the embedded background colour code when embedded data
                    // exists.
                    val view = JournalAssessmentView(context)
                    binding.viewContainer.addView(view)
                    dataListener?.let { view.setEmbeddedAssessmentDataListener(it) }
                    if (embeddedData != null) {
                        view.setColorCode(embeddedData!!.assessmentBackgroundColor)
                    }

                    val cached = if (embeddedData != null) embeddedData!!.cachedModelData else null

                    // A cached value that is not a CiteWritingDisplayItem binds nothing, yet still
                    // counts as rendered, so no fetch follows.
                    if (cached != null) {
                        if (cached is CiteWritingDisplayItem) {
                            bindJournalFor(view, cached)
                        }
                        isViewRendered = true
                    } else {
                        isViewRendered = false
                    }

                    if (!isViewRendered) {
                        // fetchAndBind returns at once when data is null, which is the case when
                        // load rendered straight from the embedded type.
                        fetchAndBind(data, view, type)
                    }
                }

                "matching" -> {
                    val view = InteractionAssessmentView(context)
                    binding.viewContainer.addView(view)
                    dataListener?.let { view.setEmbeddedAssessmentDataListener(it) }

                    var displayItems: Any? = if (embeddedData != null) embeddedData!!.cachedModelData else null
                    if (displayItems == null) {
                        displayItems = data
                    }

                    var assessmentId: String? = if (embeddedData != null) embeddedData!!.assessmentId else null
                    if (assessmentId == null) {
                        assessmentId = itemId
                    }

                    var displayType: String? = if (embeddedData != null) embeddedData!!.assessmentType else null
                    if (displayType == null) {
                        displayType = type
                    }

                    var attemptId: String? = if (embeddedData != null) embeddedData!!.attemptId else null
                    if (attemptId == null) {
                        attemptId = this.attemptId
                    }

                    val title = "Matching question"

                    view.bind(assessmentId, displayItems, displayType, title, embeddedListener, assessmentType, attemptId, courseId, layoutStyle)
                }

                "textEntryInput", "accountingTableInteraction", "xygraph", "sdGrapherInteraction", "codeInput", "inlineChoiceInteraction", "multipleChoiceInteraction", "codeCompile", "table", "textEntryInteraction", "multipleChoiceInput", "simpleTextEntryInput", "inlineChoiceInput", "xycursor" -> {
                    val view =
                        EmbeddedAssessmentView(context, position = layoutMode)
                    binding.viewContainer.addView(view)
                    dataListener?.let { view.setEmbeddedAssessmentDataListener(it) }
                    if (embeddedData != null) {
                        view.setColorCode(embeddedData!!.assessmentBackgroundColor)
                    }

                    val displayItems = if (embeddedData != null) embeddedData!!.cachedModelData else null

                    // Cached DisplayItems are used unless refresh has set skipCache; cached data
                    // of any other type binds nothing and fetches nothing.
                    if (displayItems != null && !skipCache) {
                        if (displayItems is DisplayItems) {
                            bindDisplayItemsFor(view, displayItems, null, null)
                        }
                    } else {
                        // This path is taken when there is no cached data or a refresh asked to
                        // bypass it.
                        fetchAndBind(data, view, type)
                    }
                }

                else -> {
                    val nativeView = EmbeddedNotSupportedView(context)
                    binding.viewContainer.addView(nativeView)

                    var embeddedRendered = false

                    if (embeddedData != null) {
                        // With embedded data the not-supported view is given its ids directly, and
                        // no mapping is done.
                        loadEmbedded(nativeView)
                        embeddedRendered = true
                    }

                    if (!embeddedRendered) {
                        // Without embedded data the response is still mapped, but
                        // AssessmentResultObserver ignores the result for this type and only calls
                        // loadEmbedded.
                        fetchAndBind(data, nativeView, "notSupportedView")
                    }
                }
            }
        } else {
            // A null type, for example from findInlineType finding no known interaction, is
            // handled exactly like an unknown type.
            binding.viewContainer.removeAllViews()
            val nativeView = EmbeddedNotSupportedView(context)
            binding.viewContainer.addView(nativeView)
            var embeddedRendered = false
            if (embeddedData != null) {
                loadEmbedded(nativeView)
                embeddedRendered = true
            }
            if (!embeddedRendered) {
                fetchAndBind(data, nativeView, "notSupportedView")
            }
        }
    }

    // Maps the response for the given type and binds the result to the view
    private fun fetchAndBind(
        data: Any?,
        view: View,
        type: String
    ) {
        // With null data nothing is bound, and the container keeps the empty view just added to
        // it.
        if (data == null) return
        // fetchCompleted runs on an io thread; observeOn moves the result to the main thread,
        // where AssessmentResultObserver touches the views.
        Observable.fromCallable {
            fetchCompleted(type, data)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                AssessmentResultObserver(
                    data,
                    type,
                    this@EmbeddedAssessmentView2,
                    view
                )
            )
    }

    /**
     * Holds the original response and type so that, once mapping finishes, it can read grading and
     * ids from the response and call back into the owning view.
     */
    private class AssessmentResultObserver constructor(
        private val data: Any,
        private val type: String,
        private val owner: EmbeddedAssessmentView2,
        private val view: View
    ) : Observer<Any> {

        override fun onNext(result: Any) {
            var displayItems: DisplayItems? = null
            var assessmentId: String? = null
            var attemptId: String? = null

            // Only a DisplayItems result gets grading and ids; the response's itemAttemptId is
            // what goes on as the assessment id.
            if (result is DisplayItems) {
                val items = result
                if (data is PufAssessmentQuestionsResponse) {
                    items.setGrading(data.settings?.grading)
                    assessmentId = data.itemAttemptId
                    attemptId = data.attemptId
                } else {
                    // Any data that is not a PUF response is treated as the older question
                    // response format.
                    val response = data as AssessmentQuestionsResponse
                    items.setGrading(response.settings?.grading)
                    assessmentId = response.itemAttemptId
                    attemptId = response.attemptId
                }
                displayItems = result
            }

            // Types without a branch here, such as "sorting", do nothing with the result;
            // renderContent never calls fetchAndBind for them.
            when (type) {
                "journalInteraction" -> owner.bindJournalFor(
                    view as JournalAssessmentView,
                    result as CiteWritingDisplayItem
                )

                "notSupportedView" -> owner.loadEmbedded(
                    view as EmbeddedNotSupportedView
                )

                "textEntryInput", "accountingTableInteraction", "xygraph", "sdGrapherInteraction", "codeInput", "inlineChoiceInteraction", "multipleChoiceInteraction", "codeCompile", "table", "textEntryInteraction", "multipleChoiceInput", "simpleTextEntryInput", "inlineChoiceInput", "xycursor" -> owner.bindDisplayItemsFor(
                    view as EmbeddedAssessmentView,
                    displayItems,
                    assessmentId,
                    attemptId
                )
            }
        }

        override fun onSubscribe(d: Disposable) {}
        /**
         * An error from mapping shows the generic server error state.
         */
        override fun onError(e: Throwable) {
            // Any error raised while mapping replaces the content with the generic server error
            // panel.
            owner.showServerError(ServerErrorResponse())
        }
        override fun onComplete() {}
    }

    /**
     * Requires a prior load, since load is what sets embeddedData and courseId. It skips the
     * summary step and goes straight to the details request. If a request is already running,
     * requestAttempt returns at once, and the progress panel stays up until that request's
     * callback arrives.
     */
    override fun refresh() {
        if (embeddedData == null || courseId == null) return

        skipCache = true
        ViewUtils2.show(binding.embeddedProgress.root)
        ViewUtils2.show(binding.embeddedProgress.progressBar)
        ViewUtils2.hide(binding.viewContainer)
        requestAttempt()
    }

    override fun onServerError(errorResponse: ServerErrorResponse?) {
        // Both flags are cleared, so the next fetch or refresh can run and reads the cache again.
        loading = false
        skipCache = false
        showServerError(errorResponse ?: ServerErrorResponse())
    }

    /**
     * With null data, loading is cleared but the progress panel from fetchQuestion stays.
     */
    override fun onSummaryLoaded(data: AssessmentSummaryResponse?) {
        loading = false
        if (data != null) {
            val questions = filterItems(data)

            // When no summary item matches itemId, no attempt is requested and the server error
            // state replaces the progress state shown by fetchQuestion.
            if (!questions.isEmpty()) {
                // The summary's attemptId replaces the stored one, and requestAttempt can now run
                // because loading was cleared just above.
                attemptStatus = data.assessmentStatus
                attemptId = data.attemptId
                requestAttempt()
            } else {
                showServerError(ServerErrorResponse())
            }
        }
    }

    override fun onDetailsLoaded(response: JsonElement?) {
        loading = false
        // The content is brought to the front before parsing, so a parse error can still replace
        // it with the error panel.
        ViewUtils2.hide(binding.embeddedProgress.root)
        ViewUtils2.hide(binding.embeddedProgress.serverErrorLayout)
        ViewUtils2.show(binding.viewContainer)

        if (response != null) {
            try {
                setTrySimilar(response)
                // The parser receives the type set by filterItems; after a refresh that is the
                // "puf" or "pre_puf" value left by the previous response.
                val parseResponse = AssessmentContentRenderer.parseAssessmentQuestions(response, assessmentType)

                when (parseResponse) {
                    is PufAssessmentQuestionsResponse -> {
                        assessmentType = "puf"
                        renderContent(findInlineType(parseResponse), parseResponse)
                    }

                    is AssessmentQuestionsResponse -> {
                        assessmentType = "pre_puf"
                        val questionType =
                            AssessmentContentRenderer.findInteractionTypeInResponse(parseResponse)
                        // An empty or null question type renders nothing, leaving the container
                        // showing its earlier content.
                        if (!TextUtils.isEmpty(questionType)) {
                            renderContent(questionType, parseResponse)
                        }
                    }
                }
            } catch (e: Exception) {
                AddLogger.error(logTag, e.toString())
                val errorResponse = ServerErrorResponse().apply {
                    // The parse message is put in errorAuditGuid, so showServerError shows this
                    // pair through its second branch whenever that string is not empty.
                    errorAuditGuid = resources.getString(R.string.parse_error_message)
                    errorMessage = resources.getString(R.string.parse_error_title)
                }
                showServerError(errorResponse)
            }
        }
        // Cleared even when the response is null, so only the single refresh that set it bypasses
        // the cache.
        skipCache = false
    }

    private fun showServerError(errorResponse: ServerErrorResponse) {
        ViewUtils2.hide(binding.viewContainer)
        ViewUtils2.show(binding.embeddedProgress.root)
        ViewUtils2.hide(binding.embeddedProgress.progressBar)
        ViewUtils2.show(binding.embeddedProgress.serverErrorLayout)

        // Precedence is errorGuid, then errorAuditGuid, then fixed resource strings; note that
        // errorGuid is paired with message, while errorAuditGuid is paired with errorMessage.
        if (errorResponse.errorGuid.length > 0) {
            binding.embeddedProgress.progressBarText.text = errorResponse.message
            binding.embeddedProgress.errorIdText.text = errorResponse.errorGuid
        } else if (errorResponse.errorAuditGuid.length > 0) {
            binding.embeddedProgress.progressBarText.text = errorResponse.errorMessage
            binding.embeddedProgress.errorIdText.text = errorResponse.errorAuditGuid
        } else {
            binding.embeddedProgress.progressBarText.text =
                resources.getString(R.string.label_server_error)
            binding.embeddedProgress.errorIdText.text =
                resources.getString(R.string.message_server_error)
        }

        // Each error display is stamped with the time it was shown.
        binding.embeddedProgress.timeStampText.text = AppUtils.getCurrentTimestamp()
    }

    fun load(
        assessmentId: String?,
        itemId: String?,
        assessmentData: EmbeddedAssessmentData,
        courseId: String,
        planType: PlanType?,
        assessmentKind: String?,
        layoutMode: Int,
        layoutStyle: Int
    ) {
        try {
            var themeName = ReaderTheme.LIGHT.name
            // Colour code 3 selects the dark theme; 1 and every other value give the light theme.
            when (assessmentData.assessmentBackgroundColor) {
                1 -> {
                    themeName = ReaderTheme.LIGHT.name
                }
                3 -> {
                    themeName = ReaderTheme.DARK.name
                }
            }

            // ThemeSettings is used as a Kotlin object, so this theme change is not limited to
            // this view.
            val settings = ThemeSettings
            settings.pendingTheme = themeName
            settings.applyTheme(themeName)

            // All fields are stored before either path runs, because renderContent and the fetch
            // callbacks read them.
            this.assessmentId = assessmentId
            this.itemId = itemId
            this.embeddedData = assessmentData
            this.courseId = courseId
            this.embeddedListener = planType
            this.assessmentKind = assessmentKind
            this.layoutMode = layoutMode
            this.layoutStyle = layoutStyle

            var d: Unit? = null

            // This local shadows the field; the field is left unchanged on this path.
            val assessmentType = assessmentData.assessmentType

            if (assessmentType != null) {
                // Front-end rendering rather than contacting backend
                loading = false
                ViewUtils2.hide(binding.embeddedProgress.root)
                ViewUtils2.hide(binding.embeddedProgress.serverErrorLayout)
                ViewUtils2.show(binding.viewContainer)
                // Data is null here, so only cached model data or embedded ids can fill the view.
                renderContent(assessmentType, null)
                d = Unit
            }
            // Only when the embedded data gives no type does the view go to the server, starting
            // with the summary request.
            if (d == null) {
                fetchQuestion()
            }
        } catch (e: Exception) {
            // Any exception is only logged, leaving the view in whatever state it had reached.
            AddLogger.error(logTag, e.toString())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The request is restarted from the summary step, even if the details request was the one
        // interrupted.
        if (refetchOnAttach) {
            refetchOnAttach = false
            fetchQuestion()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching cancels presenter work and records whether a request must be restarted on
        // attach.
        releasePresenter()
    }

    // Converts the response into the item the view for the given type expects
    private fun fetchCompleted(type: String, data: Any): Any {
        // Types outside both branches, such as "sorting", fall through and return Unit, which the
        // observer does not use.
        when (type) {
            "journalInteraction" -> {
                if (data is PufAssessmentQuestionsResponse) {
                    // The journal result is later cast to CiteWritingDisplayItem by
                    // AssessmentResultObserver.
                    return AssessmentItemMapper.getInstance().createPufDisplayItem(data)
                } else {
                    return AssessmentItemMapper.getInstance()
                        .createDisplayItem(data as AssessmentQuestionsResponse)
                }
            }

            "textEntryInput", "accountingTableInteraction", "xygraph", "sdGrapherInteraction", "codeInput", "inlineChoiceInteraction", "multipleChoiceInteraction", "codeCompile", "table", "textEntryInteraction", "multipleChoiceInput", "simpleTextEntryInput", "notSupportedView", "inlineChoiceInput", "xycursor" -> {
                // "notSupportedView" is mapped here as well, even though its observer branch does
                // not use the result.
                if (data is PufAssessmentQuestionsResponse) {
                    return QuestionDisplayMapper.toDisplayItems(data)
                } else {
                    return AssessmentDisplayBuilder.buildDisplayItems(data as AssessmentQuestionsResponse)
                }
            }
        }
        return Unit
    }

    /**
     * Returns the embedded data last passed to load or to the setter.
     */
    fun getEmbeddedAssessmentData(): EmbeddedAssessmentData? {
        return embeddedData
    }

    fun setEmbeddedAssessmentData(embeddedAssessmentData: EmbeddedAssessmentData?) {
        // Replaces the data without rendering again; the new value takes effect at the next render
        // or bind.
        this.embeddedData = embeddedAssessmentData
    }

    fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: AssessmentDataListener) {
        // Only child views created after this call receive the listener, because renderContent
        // hands it to each view as the view is created.
        this.dataListener = embeddedAssessmentDataListener
    }

    companion object
}
