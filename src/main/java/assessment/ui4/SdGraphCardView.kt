/*
 * Renders one graph question card, either the XY-cursor kind (type 20) or the SD graph kind (type
 * 5), and turns what the learner draws into answer data. bindAssessmentItem stores the display
 * item and its GraphData, sets the accessibility text and asks the InteractiveGraphView to load
 * the graph. The view reports its load state back through onLoadStateChanged, which swaps the
 * spinner for the graph on the main thread and restores any saved drawn objects. setAssessment
 * parses the learner's input string into graphData.listGraphInputData and sdGraphDrawnObjects, and
 * createAnswer later flattens that list into GraphCheckAnswerRequest inputs. The card position and
 * listener are lateinit, so setCardPosition and setOnItemListener must run before any call that
 * reads them, and bindAssessmentItem must run before anything that reads graphData.
 */
package assessment.ui4

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.assessment2.AddLogger
import app.assessment2.PlanType
import app.ui.sorting.AssessmentCardItemUpdate
import app.ui.sorting.AssessmentController
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentCallbacks
import com.dratetia.assessment.common.widget.InteractiveGraphView
import assessment.ui4.AssessmentItemView.AssessmentItemHost
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

class SdGraphCardView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr),
    InteractiveGraphView.OnGraphLoadedListener, AssessmentController,
    AssessmentItemHost {

    private val logTag: String = SdGraphCardView::class.java.simpleName
    private val cardFrame: View
    private val graphView: InteractiveGraphView
    private val progressBar: ProgressBar
    /**
     * These four lateinit fields throw UninitializedPropertyAccessException if read before their
     * setter or bindAssessmentItem assigns them.
     */
    private lateinit var singleDisplayItem: SingleDisplayItem
    private lateinit var graphData: GraphData
    private lateinit var onAssessmentItemsListener: AssessmentCallbacks
    private lateinit var cardPositionData: CardPositionData

    init {
        // Inflating first is required, since the three findViewById lookups below search the
        // inflated children of this frame.
        View.inflate(context, R.layout.card_sd_graph, this)
        cardFrame = findViewById(R.id.sd_graph_card_frame)
        graphView = findViewById(R.id.sd_graph_card_view)
        // Registering this card is what makes the graph view call onLoadStateChanged.
        graphView.setOnGraphLoadedListener(this)
        progressBar = findViewById(R.id.sd_graph_progressBar)
    }


    /**
     * Reads the stored input in the shape the bound type expects. Type 20 needs a non-empty JSON
     * object and type 5 needs a non-empty merged array, while any other type gives false.
     */
    private fun hasUserInput(): Boolean {
        var hasInput = false
        if (graphData.assessmentType == 20) {
            val xyCursorInputData: JsonObject? = getXYCursorInputData()
            if (xyCursorInputData != null && xyCursorInputData.size() > 0) {
                hasInput = true
            }
        } else if (graphData.assessmentType == 5) {
            val userInputData: JsonArray? = getUserInputData()
            if (userInputData != null && userInputData.size() > 0) {
                hasInput = true
            }
        }
        return hasInput
    }

    /**
     * b is the load flag from the graph view. True shows the graph, hides the spinner and replays
     * saved drawn objects, while false shows only the spinner.
     */
    private fun applyVisibility(sdGraphCardView: SdGraphCardView, b: Boolean) {
        sdGraphCardView.progressBar.visibility = if (b) View.GONE else View.VISIBLE
        sdGraphCardView.graphView.visibility = if (b) View.VISIBLE else View.GONE
        if (b) loadDrawnObjects()
    }

    private fun loadDrawnObjects() {
        // TextUtils.isEmpty treats null and "" alike, so neither is passed to the graph view.
        if (!TextUtils.isEmpty(graphData.sdGraphDrawnObjects)) {
            graphView.setInputData(graphData.sdGraphDrawnObjects)
        }
    }

    /**
     * The description is chosen by type, and the focus event is sent even for other types, whose
     * description is left as it was.
     */
    private fun updateAccessibility() {
        if (20 == graphData.assessmentType) {
            cardFrame.contentDescription = resources.getString(R.string.a11y_xy_cursor)
        } else if (5 == graphData.assessmentType) {
            cardFrame.contentDescription = resources.getString(R.string.a11y_sd_graph)
        }
        cardFrame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Concatenates the elements of every JsonArray entry into one new array and skips non-array
     * entries, so [a,b], {x}, [c] gives [a,b,c]. It returns null only for an empty list, so a list
     * holding only objects yields an empty array.
     */
    private fun getInputData(): JsonArray? {
        if (graphData.listGraphInputData.isEmpty()) {
            return null
        }
        val jsonArray = JsonArray()
        for (`object` in graphData.listGraphInputData) {
            if (`object` is JsonArray) {
                val array: JsonArray = `object`
                if (array.size() > 0) {
                    for (obj2 in array) {
                        jsonArray.add(obj2)
                    }
                }
            }
        }
        return jsonArray
    }

    /**
     * Builds the same merged array as getInputData and is the variant read by hasUserInput and
     * setAssessment.
     */
    private fun getUserInputData(): JsonArray? {
        if (graphData.listGraphInputData.isEmpty()) {
            return null
        }
        val jsonArray = JsonArray()
        for (`object` in graphData.listGraphInputData) {
            if (`object` is JsonArray) {
                val array: JsonArray = `object`
                if (array.size() > 0) {
                    for (obj2 in array) {
                        jsonArray.add(obj2)
                    }
                }
            }
        }
        return jsonArray
    }

    /**
     * Keeps the last non-empty JsonObject entry, so [{}, {x:1}, [..], {y:2}] gives {y:2}. If none
     * qualifies, a new empty object comes back instead of null, which is why hasUserInput also
     * checks size.
     */
    private fun getXYCursorInputData(): JsonObject? {
        if (graphData.listGraphInputData.isEmpty()) {
            return null
        }
        var jsonObject = JsonObject()
        for (`object` in graphData.listGraphInputData) {
            if (`object` is JsonObject) {
                val candidate: JsonObject = `object`
                if (candidate.size() > 0) {
                    jsonObject = candidate
                }
            }
        }
        return jsonObject
    }

    /**
     * Makes the same selection as getXYCursorInputData and is the variant createAnswer reads.
     */
    private fun getXyCursorInputData(): JsonObject? {
        if (graphData.listGraphInputData.isEmpty()) {
            return null
        }
        var jsonObject = JsonObject()
        for (`object` in graphData.listGraphInputData) {
            if (`object` is JsonObject) {
                val candidate: JsonObject = `object`
                if (candidate.size() > 0) {
                    jsonObject = candidate
                }
            }
        }
        return jsonObject
    }

    override fun onLoadStateChanged(b: Boolean) {
        // Posting to the main looper keeps the visibility changes on the UI thread whichever
        // thread the graph view calls from.
        Handler(Looper.getMainLooper()).post {
            applyVisibility(
                this@SdGraphCardView,
                b
            )
        }
    }


    /**
     * Parses the saved drawn-objects string as the shape the type expects, an object for type 20
     * and an array for type 5. A null string makes Gson return null, giving false, and malformed
     * JSON is logged and also gives false.
     */
    fun hasSavedAnswer(): Boolean {
        val savedUserInput: String? = graphData.sdGraphDrawnObjects
        var isValid = false
        if (20 == graphData.assessmentType) {
            try {
                val savedObject = Gson().fromJson(savedUserInput, JsonObject::class.java)
                if (savedObject != null && savedObject.size() > 0) {
                    isValid = true
                }
            } catch (ex: Exception) {
                AddLogger.error(logTag, ex.toString())
            }
        } else if (5 == graphData.assessmentType) {
            try {
                val saved = Gson().fromJson(savedUserInput, JsonArray::class.java)
                if (saved != null && saved.size() > 0) {
                    isValid = true
                }
            } catch (ex: Exception) {
                AddLogger.error(logTag, ex.toString())
            }
        }
        return isValid
    }

    override fun bindAssessmentItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        callback: AssessmentCardItemUpdate
    ) {
        singleDisplayItem = displayItem
        // The cast throws ClassCastException if the bound data is not GraphData.
        graphData = assessmentData as GraphData

        // If this is a challenging question, ensure the display item is marked answered
        if (displayItem.isChallengingQuestion) {
            singleDisplayItem.isAnswered = true
            graphData.isAnswered = true
        }

        // Update accessibility based on assessment type
        updateAccessibility()

        // Load/refresh the graph view with assessment data
        refreshGraph()
    }

    /**
     * The view receives the graph JSON and type, and its load result comes back through
     * onLoadStateChanged, which then restores the drawn objects.
     */
    private fun refreshGraph() {
        val sdGraphJson: String? = graphData.sdGraphJson
        graphView.loadGraph(sdGraphJson, graphData.assessmentType)
    }


    override fun reset() {
        // No-op.
    }

    /**
     * Builds at most one Inputs entry, keyed by the display item id, from the bound graphData. For
     * other types the list stays empty.
     */
    override fun createAnswer(assessmentData: AssessmentData): AnswerData {
        val answerData = AnswerData()
        val list: MutableList<GraphCheckAnswerRequest.Inputs> = ArrayList()

        // XY cursor graph-type
        if (20 == graphData.assessmentType) {
            // Null only when listGraphInputData is empty, in which case nothing is added.
            val objects = getXyCursorInputData()
            if (objects != null) {
                val inputs = GraphCheckAnswerRequest.Inputs()
                val inputData = GraphCheckAnswerRequest.XYCursorInputData()
                inputs.id = singleDisplayItem.getId()
                inputData.xyCursorObjects = objects
                inputs.inputData = inputData
                list.add(inputs)

                // Building the answer also notifies the listener with the input and card position,
                // so each createAnswer call has these side effects.
                onAssessmentItemsListener.showBrix(objects, cardPositionData)
                onAssessmentItemsListener.onRangeChanged(
                    cardPositionData.cardPosition,
                    cardPositionData.viewPosition
                )
            }

            // SD_GRAPH graph-type
        } else if (5 == graphData.assessmentType) {
            // Merges all stored arrays, so [[p1],[p2,p3]] becomes [p1,p2,p3].
            val arrayInput = getInputData()
            if (arrayInput != null) {
                val inputs = GraphCheckAnswerRequest.Inputs()
                val inputData = GraphCheckAnswerRequest.InputData()
                inputs.id = singleDisplayItem.getId()
                inputData.objects = arrayInput
                inputs.inputData = inputData
                list.add(inputs)

                onAssessmentItemsListener.showBrix(arrayInput, cardPositionData)
                onAssessmentItemsListener.onRangeChanged(
                    cardPositionData.cardPosition,
                    cardPositionData.viewPosition
                )
            }
        }

        answerData.graphAnswerList = list
        return answerData
    }

    /**
     * Before returning, copies isCorrect from the feedback entry stored under this graph's id,
     * when that entry exists.
     */
    override fun getAssessment(): AssessmentData {
        val quizFeedBackMapper = graphData.quizFeedBackMapper
        if (quizFeedBackMapper != null && !quizFeedBackMapper.isEmpty()) {
            val feedBack = quizFeedBackMapper[graphData.id] as FeedBack?
            if (feedBack != null) {
                graphData.isAnsweredCorrect = feedBack.isCorrect
            }
        }
        return graphData
    }

    override fun setAssessment(assessmentData: AssessmentData) {
        // Only GraphData is handled, and any other type is ignored.
        if (assessmentData is GraphData) {
            val inputData = assessmentData.userInputData
            // The view receives the raw string first, and the stored state is then rebuilt from it
            // below.
            graphView.setInputData(inputData)

            // mark attempt changed if saved input differs
            try {
                if (!TextUtils.isEmpty(assessmentData.userInputData)) {
                    // This comparison must run before the list is cleared below. An empty new
                    // string sets the flag to false, and any exception here also sets it to false.
                    if (graphData.listGraphInputData.size == 0) {
                        singleDisplayItem.isAttemptChanged = true
                    } else {
                        // The comparison is on text, so the same JSON with different spacing or
                        // key order counts as changed.
                        if (graphData.listGraphInputData[0].toString() != assessmentData.userInputData) {
                            singleDisplayItem.isAttemptChanged = true
                        }
                    }
                } else {
                    singleDisplayItem.isAttemptChanged = false
                }
            } catch (ex: Exception) {
                singleDisplayItem.isAttemptChanged = false
            }

            // clear previous
            if (graphData.listGraphInputData.size > 0) {
                graphData.listGraphInputData.clear()
                graphData.sdGraphDrawnObjects = null
                graphData.isChoiceSelected = false
            }

            if (!TextUtils.isEmpty(inputData)) {
                // Malformed text makes parse throw outside the try above, so the exception reaches
                // the caller after the list has already been cleared.
                val `object`: JsonElement? = JsonParser().parse(inputData)
                // sd_graph graph input
                if (`object` != null && `object`.isJsonArray()) {
                    val objects = `object`.getAsJsonArray()
                    if (objects != null) {
                        // After the clear the list holds only this array, so getUserInputData
                        // returns its elements and sdGraphDrawnObjects becomes their compact JSON
                        // text.
                        graphData.listGraphInputData.add(objects)
                        val userInputArray = getUserInputData()
                        if (userInputArray != null) {
                            // hasUserInput branches on assessmentType rather than on the JSON
                            // shape, so an array counts as a choice only when the bound type is 5.
                            graphData.isChoiceSelected = hasUserInput()
                            onAssessmentItemsListener.showBrix(userInputArray, cardPositionData)

                            val userInput = userInputArray.toString()
                            graphData.sdGraphDrawnObjects = userInput
                        }
                    } else {
                        graphData.sdGraphDrawnObjects = null
                    }
                } else if (`object` != null && `object`.isJsonObject()) {
                    // xy_cursor graph input
                    val objectInput = `object`.getAsJsonObject()
                    // An empty object such as {} is not stored and adds nothing.
                    if (objectInput != null && objectInput.size() > 0) {
                        graphData.listGraphInputData.add(objectInput)
                        val userInputObject = getXYCursorInputData()
                        if (userInputObject != null) {
                            graphData.isChoiceSelected = hasUserInput()
                            onAssessmentItemsListener.showBrix(userInputObject, cardPositionData)

                            val userInput = userInputObject.toString()
                            graphData.sdGraphDrawnObjects = userInput
                        }
                    }
                }
            }
        }
    }

    /**
     * Throws if setCardPosition has not run yet, because the field is lateinit.
     */
    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun setCardPosition(data: CardPositionData) {
        // Must be set before createAnswer, or before setAssessment with non-empty input, because
        // both pass it to the listener.
        cardPositionData = data
    }

    override fun setOnItemListener(listener: AssessmentCallbacks) {
        // The listener is read by createAnswer and setAssessment, so it must be set before either
        // reaches showBrix.
        onAssessmentItemsListener = listener
    }

    override fun setPlatformType(planType: PlanType) {
        // nothing to do
    }
}
