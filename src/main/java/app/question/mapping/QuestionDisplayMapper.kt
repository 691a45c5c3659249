/*
 * Turns a parsed question response into the ordered list of display items that a question screen
 * renders. toDisplayItems and fillDisplayItems walk the interface content lists of each step and
 * branch on the inline content type. Each branch calls a builder for titles, text, multiple
 * choice, fill-in and free response, code input, vocabulary, sorting, matching, media or tables,
 * and every builder appends SingleDisplayItem entries to one shared list in document order. Text
 * is assembled into spanned strings by buildText and buildChoiceText, while images, math, video
 * and preformatted code go to AssessmentContentRenderer. Most builders then apply saved state
 * through AssessmentFeedbackMapper, some only outside review. applyItemSettings reorders and
 * stamps the finished list, and addVocabItem clears fields of the response model as it reads them.
 */
package app.question.mapping

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.CharacterStyle
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.util.SparseArray

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionState
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import com.dratetia.assessment.citeassessment.model.table.PufBlankContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCodeInputContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufInlineGroupContent
import com.dratetia.assessment.citeassessment.model.table.PufMatchingContent
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent
import com.dratetia.assessment.citeassessment.model.table.PufMcqContent
import com.dratetia.assessment.citeassessment.model.table.PufParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PufPreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufSortingContent
import com.dratetia.assessment.citeassessment.model.table.PufTextBlockContent
import com.dratetia.assessment.citeassessment.model.table.PufTextContent
import com.dratetia.assessment.citeassessment.model.table.PufVideoContent
import com.dratetia.assessment.citeassessment.model.table.PufVocabContent
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.tdxassessment.response.Cells
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.ParseUtil.DataAssembler
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser
import com.dratetia.assessment.tdxassessment.response.Rows
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData

import app.di.AssessmentManager
import app.assessment2.AddLogger
import app.assessment2.AppUtils
import app.assessment2.PlainAppearanceSpan
import app.assessment2.SpanTextBuilder

/**
 * Holds no fields of its own. Every method works only on its arguments and, for video posters and
 * table widths, on the context from AssessmentManager. Nothing carries over from one mapping call
 * to the next through this object.
 */
object QuestionDisplayMapper {

    // ---------- toDisplayItems ----------

    @JvmStatic
    @JvmOverloads
    fun toDisplayItems(
        response: PufAssessmentQuestionsResponse?,
        isQuestionLearningAidsOpen: Boolean = false,
        isReview: Boolean = false,
        partId: String? = null
    ): DisplayItems {
        // A null response returns a fresh, empty DisplayItems, so callers always get a non-null
        // result. All work is done on a new local list that is attached to displayItems only after
        // applyItemSettings has reordered it.
        val displayItems = DisplayItems()
        if (response != null) {
            val displayItemList = ArrayList<SingleDisplayItem>()
            val settings = response.settings
            val state = response.state
            val assessmentItem = response.assessmentItem
            val attemptId = response.attemptId
            val itemAttemptId = response.itemAttemptId
            val questionHelpListItems = response.learningAids
            // Learning aids are copied before assessmentItem is checked, so they reach the screen
            // even when the response has no assessment item.
            displayItems.questionHelpItems = questionHelpListItems
            if (assessmentItem != null) {
                // The title goes in first so that it sits at index 0. applyItemSettings later
                // inserts table items at index 1, which places them right after this title when
                // one exists.
                val titleAssessmentData = buildTitleItem(assessmentItem, settings, state)
                if (titleAssessmentData != null) {
                    displayItemList.add(titleAssessmentData)
                }
                val body = assessmentItem.body
                if (body != null) {
                    var paqsList = body.steps
                    if (paqsList != null) {
                        // A non-empty partId keeps only the steps whose id starts with it. For
                        // example, "p2" keeps "p2" and "p2a", and also "p20". Inside this filter a
                        // step with a null id throws through the non-null assertion.
                        if (!TextUtils.isEmpty(partId)) {
                            paqsList = paqsList.filter {
                                it.id!!.startsWith(partId.orEmpty())
                            }
                        }
                        for (paqs in paqsList) {
                            val paqsId = paqs.id
                            val paqi = paqs.`interface`
                            if (paqi != null) {
                                val contentLists = paqi.contentList
                                // The interaction type is used only to decide whether plain "text"
                                // content becomes a standalone text item. When the step has an
                                // interaction, its text is built by that interaction's own builder
                                // instead.
                                val interactiveType = AssessmentContentRenderer.findInteractionTypeInContentLists(contentLists)
                                // These flags are reset for every step. They let the text item and
                                // the media plus fill-in pair be built at most once per step, even
                                // when several matching inline contents trigger them.
                                var addMediaType = true
                                var addTextType = true
                                // The non-null assertion makes a step whose interface has a null
                                // content list throw here, so the interface is expected to always
                                // carry a content list.
                                for (contentList in contentLists!!) {
                                    if (contentList.inlineContents != null) {
                                        val inlineContents = contentList.inlineContents
                                        for (inlineContent in inlineContents!!) {
                                            // Each interactive builder gets the whole contentLists
                                            // of the step rather than just this inline content,
                                            // and rebuilds its statement from all of the lists.
                                            // Vocabulary, sorting and matching instead get the
                                            // cast content plus the whole assessment item.
                                            when (inlineContent.type) {
                                                "vocabulary" -> addVocabItem(
                                                    inlineContent as PufVocabContent,
                                                    assessmentItem, state, settings, displayItemList,
                                                    isReview
                                                )
                                                "sorting" -> addSortingItem(
                                                    inlineContent as PufSortingContent,
                                                    assessmentItem, state, settings, displayItemList,
                                                    isReview
                                                )
                                                "text" -> if (addTextType && TextUtils.isEmpty(interactiveType)) {
                                                    // addTextItem concatenates the text of every content
                                                    // list in the step. Without the flag, each further
                                                    // text content in the same step would add a
                                                    // duplicate text item.
                                                    addTextItem(contentLists, state, settings, displayItemList)
                                                    addTextType = false
                                                }
                                                "multipleChoiceInteraction", "multipleChoiceInput" -> addMultipleChoiceItem(
                                                    contentLists,
                                                    state, settings, paqsId,
                                                    null, displayItemList
                                                )
                                                "inlineChoiceInteraction", "inlineChoiceInput", "textEntryInteraction", "simpleTextEntryInput" -> if (addMediaType) {
                                                    // The media item is added before the fill-in item.
                                                    // addFibFrItem may later remove media items holding
                                                    // an "xygraph" entry when the step turns out to be a
                                                    // grapher interaction, so this order lets that
                                                    // removal see them.
                                                    val assessmentMedia = buildMediaItem(contentLists)
                                                    if (assessmentMedia != null) {
                                                        displayItemList.add(assessmentMedia)
                                                    }
                                                    addFibFrItem(
                                                        contentLists, state, settings, paqsId,
                                                        itemAttemptId, displayItemList, isReview
                                                    )
                                                    addMediaType = false
                                                }
                                                "codeInput", "codeCompile" -> addCodeInputItem(
                                                    contentLists,
                                                    state, settings, paqsId,
                                                    displayItemList, attemptId, itemAttemptId, isReview
                                                )
                                                "matching" -> addMatchingItem(
                                                    inlineContent as PufMatchingContent,
                                                    assessmentItem, state, settings, displayItemList
                                                )
                                            }
                                        }
                                    } else if ("table".equals(contentList.type, ignoreCase = true)) {
                                        // Tables are handled only for content lists without inline
                                        // contents, because the branch above takes every list that
                                        // has them.
                                        addTableItem(contentList, paqsId, displayItemList)
                                    }
                                }
                            }
                        }
                    }
                }
                // canMoveNext is set only when an assessment item exists; otherwise it keeps
                // whatever value DisplayItems starts with. hasCompletedPart returns the verdict
                // for the last part that has an input state.
                displayItems.canMoveNext = hasCompletedPart(state)
            }
            // This runs even when assessmentItem is null, in which case the list is empty and only
            // the (no-op) reordering happens.
            applyItemSettings(displayItemList, response.settings)
            displayItems.displayItems = displayItemList
            if (isQuestionLearningAidsOpen) {
                // applyPartState reads and extends the final display list, so it has to run after
                // displayItems.displayItems is assigned and after applyItemSettings has reordered
                // it.
                applyPartState(displayItems, state)
            }
            displayItems.setQuestionHelp(isQuestionLearningAidsOpen)
            // tdxState mirrors the response state status, or null when the response has no state.
            displayItems.tdxState = state?.status
        }
        return displayItems
    }

    // ---------- applyItemSettings ----------

    internal fun applyItemSettings(
        displayItemList: ArrayList<SingleDisplayItem>,
        settings: Settings?
    ) {
        // Stamps every item with the settings' play and delivery modes, moves items holding a
        // TableData entry to position 1, and then clears points on every item without an entry of
        // assessment type 0. Example: [title, mcq, table] becomes [title, table, mcq]. A list that
        // holds only table items gets them back at index 0.
        val keyValueList = ArrayList<SingleDisplayItem>()
        val iterator = displayItemList.iterator()
        while (iterator.hasNext()) {
            val singleDisplayItem = iterator.next()
            // A null settings object sets both modes to null on every item rather than leaving
            // earlier values.
            singleDisplayItem.playMode = settings?.playMode
            singleDisplayItem.deliveryMode = settings?.deliveryMode
            val assessmentDataList = singleDisplayItem.assessmentDataList
            for (assessmentData in assessmentDataList) {
                // Removal goes through the iterator so the list can be changed while it is being
                // walked. The removed items are collected in keyValueList in their original
                // relative order.
                if (assessmentData is TableData) {
                    keyValueList.add(singleDisplayItem)
                    iterator.remove()
                }
            }
        }
        // Table items go right after the first item
        displayItemList.addAll(
            if (displayItemList.size > 0) 1 else 0,
            keyValueList
        )
        // In this file only buildTitleItem creates an assessment-type-0 entry. Every other item
        // gets points -1, pointsAvailable -1 and pointsEarned -1.0f, so only the title shows a
        // score. A null assessmentDataList also counts as having no such entry.
        for (displayItem in displayItemList) {
            val assessmentData = displayItem.assessmentDataList
            val list = assessmentData?.filter { it -> it.assessmentType == 0 }
            if (list.isNullOrEmpty()) {
                displayItem.points = -1
                displayItem.pointsAvailable = -1
                displayItem.pointsEarned = -1.0f
            }
        }
    }

    // ---------- applyPartState ----------

    @JvmStatic
    fun applyPartState(displayItems: DisplayItems, state: State?) {
        // Only the last entry of state.parts is inspected; earlier parts do not affect the result.
        // A null state or null parts leaves displayItems unchanged. This method is only reached
        // when the learning aids are open.
        if (state != null) {
            val parts = state.parts
            if (parts != null) {
                // The part that is read is always the last one in the list, for example the third
                // of three parts.
                val part = parts[parts.size - 1]
                val inputState = part.inputState
                // In the "paused" state the last display item gets a single "continue" button
                // command and the number of parts still to answer.
                if (inputState == "paused") {
                    val displayItem =
                        displayItems.displayItems[displayItems.displayItems.size - 1]
                    if (displayItem != null) {
                        displayItem.buttonCommands = arrayOf("continue")
                    }
                    if (displayItem != null) {
                        displayItem.questionPartsRemaining = state.partsRemaining
                    }
                } else if (inputState == "completed") {
                    // In the "completed" state a new item is appended instead of changing an
                    // existing one. It holds one assessment-type-8 entry and has its got-it button
                    // made visible.
                    val lastItem = SingleDisplayItem()
                    val lastData = AssessmentData()
                    lastData.assessmentType = 8
                    lastItem.assessmentDataList = arrayListOf(lastData)
                    lastItem.makeGotItButtonVisible()
                    displayItems.displayItems.add(lastItem)
                }
            }
        }
    }

    // ---------- hasCompletedPart ----------

    internal fun hasCompletedPart(state: State?): Boolean {
        // The result is the verdict of the last part whose inputState is non-null, compared
        // without case. Parts ["completed", "paused"] give false, ["paused", "Completed"] give
        // true, and ["completed", null] give true. A null state, null parts or an empty list give
        // false.
        var hasComplete = false
        if (state != null) {
            val parts = state.parts
            if (parts != null) {
                for (part in parts) {
                    val inputState = part.inputState
                    if (inputState != null) {
                        hasComplete = "completed".equals(inputState, ignoreCase = true)
                    }
                }
            }
        }
        return hasComplete
    }

    // ---------- jsonValuesToString ----------

    private fun jsonValuesToString(list: List<String>, jsonObject: JsonObject?): StringBuilder {
        // Looks up each key of list in jsonObject in list order and joins the values with ", ".
        // Strings, numbers and booleans are appended as values. A missing key or JSON null becomes
        // "null". A nested object or array adds nothing but still gets its separator. Example:
        // keys ["a","b","c"] with {"a":"x","b":2} give "x, 2, null".
        val builder = StringBuilder()
        var i = 0
        for (value in list) {
            val jsonElement: JsonElement? = jsonObject?.get(value)
            if (jsonElement == null) {
                builder.append("null")
            } else if (jsonElement is JsonPrimitive) {
                val primitive = jsonElement.asJsonPrimitive
                if (primitive.isString) {
                    builder.append(jsonElement.asString)
                } else if (primitive.isNumber) {
                    builder.append(jsonElement.asNumber)
                } else if (primitive.isBoolean) {
                    builder.append(jsonElement.asBoolean)
                }
            } else if (jsonElement is JsonNull) {
                builder.append("null")
            }
            // The separator is left off after the last key, so n keys produce exactly n-1
            // occurrences of ", ".
            if (i < list.size - 1) {
                builder.append(", ")
            }
            i++
        }
        return builder
    }

    // ---------- addCodeInputItem ----------

    private fun addCodeInputItem(
        contentLists: List<PufAssessmentQuestionContentList>,
        state: State?,
        settings: Settings?,
        interactiveId: String?,
        displayItemList: ArrayList<SingleDisplayItem>,
        attemptId: String?,
        itemAttemptId: String?,
        isReview: Boolean = false
    ) {
        val assessmentMediaItem = SingleDisplayItem()
        val questionDataList = ArrayList<Activity.Data>()
        var isCompile = false
        for (contentList in contentLists) {
            // A fresh quesData and codeSpannedText are made for each content list. Text from the
            // same list, whether nested in a text block or at the top level, appends to that one
            // spanned builder.
            val quesData = Activity.Data()
            val codeSpannedText = SpannableStringBuilder()
            if (contentList.inlineContents != null) {
                val inlineContents = contentList.inlineContents
                if (inlineContents != null) {
                    for (inlineContent in inlineContents) {
                        when (inlineContent.type) {
                            "textBlock" -> {
                                // A text block produces its own Data entry, which is added at the
                                // end of the block before this list's quesData entry. Block
                                // content therefore appears ahead of other content from the same
                                // list.
                                val textBlockContent = inlineContent as PufTextBlockContent
                                val listInlineContents = textBlockContent.inlineContents
                                if (listInlineContents != null) {
                                    val quesTextData = Activity.Data()
                                    for (textContent in listInlineContents) {
                                        when (textContent.type) {
                                            "codeInput", "codeCompile" -> {
                                                val codeInput = textContent as PufCodeInputContent
                                                quesTextData.type = "codeInputEditor"
                                                val codeInputEditorViewData =
                                                    CodeInputEditorViewData()
                                                codeInputEditorViewData.initialLineNumber =
                                                    codeInput.initialLineNumber
                                                codeInputEditorViewData.showLineNumbers =
                                                    codeInput.showLineNumbers
                                                codeInputEditorViewData.language = codeInput.language
                                                codeInputEditorViewData.isSimple = codeInput.isSimple
                                                codeInputEditorViewData.initialCode = codeInput.initialCode
                                                codeInputEditorViewData.cursorInitialCol =
                                                    codeInput.cursorInitialCol
                                                codeInputEditorViewData.cursorInitialRow =
                                                    codeInput.cursorInitialRow
                                                codeInputEditorViewData.hasSampleAnswer =
                                                    codeInput.hasSampleAnswer
                                                // The show-answer button is enabled exactly when the
                                                // content reports a sample answer.
                                                codeInputEditorViewData.showAnswerButtonEnabled =
                                                    codeInput.hasSampleAnswer
                                                codeInputEditorViewData.inputType = textContent.type
                                                codeInputEditorViewData.attemptId = attemptId
                                                codeInputEditorViewData.itemAttemptId = itemAttemptId
                                                if ("codeCompile" == textContent.type) {
                                                    isCompile = true
                                                }
                                                quesTextData.codeInputEditorViewData =
                                                    codeInputEditorViewData
                                            }
                                            "text" -> {
                                                val textItem = textContent as PufTextContent
                                                // The text field is preferred; value is used only
                                                // when text is null or empty. When both are null,
                                                // nothing is appended.
                                                val textData = if (!textItem.text.isNullOrEmpty())
                                                    textItem.text
                                                else
                                                    textItem.value
                                                textData?.let {
                                                    val inlineMarkups = textItem.inlineMarkup
                                                    if (inlineMarkups != null) {
                                                        // The text is appended once per markup entry, and
                                                        // each copy gets the style of its own entry.
                                                        // "emphasis" gives italic, "inlinecode" and "strong"
                                                        // give bold, and anything else gives no style.
                                                        // Markup is compared without case.
                                                        for (inlineMarkup in inlineMarkups) {
                                                            when {
                                                                "emphasis".equals(inlineMarkup, ignoreCase = true) -> {
                                                                    val start = codeSpannedText.length
                                                                    codeSpannedText.append(it)
                                                                    // The span covers only the copy just appended, from
                                                                    // its start offset to the current end, so earlier
                                                                    // text keeps its own styling.
                                                                    codeSpannedText.setSpan(
                                                                        StyleSpan(Typeface.ITALIC),
                                                                        start,
                                                                        codeSpannedText.length,
                                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                                    )
                                                                }
                                                                "inlinecode".equals(inlineMarkup, ignoreCase = true) ||
                                                                        "strong".equals(inlineMarkup, ignoreCase = true) -> {
                                                                    val start = codeSpannedText.length
                                                                    codeSpannedText.append(it)
                                                                    codeSpannedText.setSpan(
                                                                        StyleSpan(Typeface.BOLD),
                                                                        start,
                                                                        codeSpannedText.length,
                                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                                    )
                                                                }
                                                                else -> codeSpannedText.append(it)
                                                            }
                                                        }
                                                    } else {
                                                        codeSpannedText.append(it)
                                                    }
                                                }
                                                // Every text child sets the block entry's type to
                                                // "spannedText". When a block holds both an editor
                                                // and text, the type set last decides how the entry
                                                // is shown, while any editor data already set stays
                                                // attached.
                                                quesTextData.type = "spannedText"
                                                quesTextData.codeSpannedText = codeSpannedText
                                            }
                                        }
                                    }
                                    questionDataList.add(quesTextData)
                                }
                            }
                            "text" -> {
                                val textContent = inlineContent as PufTextContent
                                val textData = if (!textContent.text.isNullOrEmpty())
                                    textContent.text
                                else
                                    textContent.value
                                textData?.let {
                                    val inlineMarkups = textContent.inlineMarkup
                                    if (inlineMarkups != null) {
                                        for (inlineMarkup in inlineMarkups) {
                                            when {
                                                "emphasis".equals(inlineMarkup, ignoreCase = true) -> {
                                                    val start = codeSpannedText.length
                                                    codeSpannedText.append(it)
                                                    codeSpannedText.setSpan(
                                                        StyleSpan(Typeface.ITALIC),
                                                        start,
                                                        codeSpannedText.length,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                    )
                                                }
                                                "inlinecode".equals(inlineMarkup, ignoreCase = true) ||
                                                        "strong".equals(inlineMarkup, ignoreCase = true) -> {
                                                    val start = codeSpannedText.length
                                                    codeSpannedText.append(it)
                                                    codeSpannedText.setSpan(
                                                        StyleSpan(Typeface.BOLD),
                                                        start,
                                                        codeSpannedText.length,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                    )
                                                }
                                                else -> codeSpannedText.append(it)
                                            }
                                        }
                                    } else {
                                        codeSpannedText.append(it)
                                    }
                                }
                                // The top-level text shares codeSpannedText with any nested text
                                // from the same content list, so quesData ends up showing both.
                                quesData.type = "spannedText"
                                quesData.codeSpannedText = codeSpannedText
                            }
                            "preformattedText" -> {
                                val builder = SpanTextBuilder()
                                val preFormattedTextContent = inlineContent as PufPreFormattedTextContent
                                // The builder output is appended to codeSpannedText, but quesData
                                // carries the unwrapped preformatted span together with a
                                // FormattedTextContent built from the same content.
                                val preformattedData = AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                                if (preformattedData != null) {
                                    builder.appendText("<br/>")
                                    builder.appendSpanned(preformattedData, PlainAppearanceSpan())
                                }
                                codeSpannedText.append(builder.build())
                                quesData.type = "preformattedText"
                                quesData.codeSpannedText = preformattedData
                                quesData.formattedTextContent =
                                    AssessmentContentRenderer.toFormattedPufContent(preFormattedTextContent)
                            }
                            "codeInput", "codeCompile" -> {
                                // The editor description for a code input at the top level is
                                // built the same way as the nested one, except that editorId is
                                // also copied from the content id.
                                val codeInput = inlineContent as PufCodeInputContent
                                quesData.type = "codeInputEditor"
                                val codeInputEditorViewData = CodeInputEditorViewData()
                                codeInputEditorViewData.initialLineNumber = codeInput.initialLineNumber
                                codeInputEditorViewData.showLineNumbers = codeInput.showLineNumbers
                                codeInputEditorViewData.language = codeInput.language
                                codeInputEditorViewData.isSimple = codeInput.isSimple
                                codeInputEditorViewData.editorId = codeInput.id
                                codeInputEditorViewData.initialCode = codeInput.initialCode
                                codeInputEditorViewData.cursorInitialCol = codeInput.cursorInitialCol
                                codeInputEditorViewData.cursorInitialRow = codeInput.cursorInitialRow
                                codeInputEditorViewData.hasSampleAnswer = codeInput.hasSampleAnswer
                                codeInputEditorViewData.showAnswerButtonEnabled = codeInput.hasSampleAnswer
                                codeInputEditorViewData.inputType = inlineContent.type
                                codeInputEditorViewData.attemptId = attemptId
                                codeInputEditorViewData.itemAttemptId = itemAttemptId
                                if ("codeCompile" == inlineContent.type) {
                                    isCompile = true
                                }
                                quesData.codeInputEditorViewData = codeInputEditorViewData
                            }
                        }
                    }
                }
                // Only a content list that set a type on quesData contributes it, so lists whose
                // inline contents matched no branch add nothing.
                if (!TextUtils.isEmpty(quesData.type)) {
                    questionDataList.add(quesData)
                }
            } else {
                // Lists without inline contents are handled only when they are preformatted code
                // or lists; any other list type adds nothing to the code item.
                when (contentList.type) {
                    "preformattedText" -> {
                        val builder = SpanTextBuilder()
                        val programLanguage = contentList.programLanguage
                        val lines = contentList.lines
                        // A PufPreFormattedTextContent is rebuilt from the list's own fields so
                        // the same renderer helpers used for inline preformatted text can be
                        // reused.
                        val preFormattedTextContent = PufPreFormattedTextContent().apply {
                            this.lines = lines?.toMutableList()
                            this.numbered = contentList.numbered
                            this.programLanguage = programLanguage
                            this.startValue = contentList.startValue
                        }
                        val spanned = AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                        if (spanned != null) {
                            builder.appendText("<br/>")
                            builder.appendSpanned(spanned, PlainAppearanceSpan())
                        }
                        quesData.type = "preformattedText"
                        quesData.codeSpannedText = spanned
                        quesData.formattedTextContent = AssessmentContentRenderer.toFormattedPufContent(preFormattedTextContent)
                        questionDataList.add(quesData)
                    }
                    "list" -> if (contentList.listType!!.startsWith("unordered")) {
                        val unordered = Activity.Data()
                        val listItems = contentList.listItems
                        if (listItems != null) {
                            val listSize = listItems.size
                            var j = 0
                            for (listItem in listItems) {
                                if (listItem.type!!.startsWith("listItem")) {
                                    val listInlineContentList = listItem.contentList
                                    if (listInlineContentList != null) {
                                        for (inlineContent in listInlineContentList) {
                                            val listItemText = SpannableStringBuilder()
                                            if (inlineContent.type == "textBlock") {
                                                val listTextBlockInline = inlineContent.inlineContents
                                                listItemText.append(listTextBlockInline?.let { buildText(it) })
                                                // Bullets and a 70-pixel leading margin are applied
                                                // only when the list has more than one item. A
                                                // single-item list is shown as plain text. The other
                                                // list builders in this file use a 50-pixel margin.
                                                if (listSize > 1) {
                                                    val indentRange = 70
                                                    listItemText.setSpan(
                                                        LeadingMarginSpan.Standard(indentRange),
                                                        0,
                                                        listItemText.length,
                                                        0
                                                    )
                                                    val gapWidth = 30
                                                    listItemText.setSpan(
                                                        BulletSpan(gapWidth),
                                                        0,
                                                        listItemText.length,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                    )
                                                }
                                                codeSpannedText.append(listItemText)
                                                unordered.type = "spannedText"
                                                unordered.codeSpannedText = codeSpannedText
                                            }
                                        }
                                    }
                                }
                                // A newline goes between items but not after the last one, so
                                // three items produce two separators. After the list, one more
                                // newline is appended to codeSpannedText.
                                if (j < listSize - 1) {
                                    codeSpannedText.append("\n")
                                }
                                j++
                            }
                            questionDataList.add(unordered)
                        }
                        codeSpannedText.append("\n")
                    }
                }
            }
        }
        val codeInputAssessmentData = CodeInputData()
        if (isCompile) {
            codeInputAssessmentData.assessmentType = 26
            codeInputAssessmentData.inputType = "codeCompile"
        } else {
            codeInputAssessmentData.assessmentType = 25
            codeInputAssessmentData.inputType = "codeInput"
        }
        codeInputAssessmentData.questionData = questionDataList
        assessmentMediaItem.assessmentDataList.add(codeInputAssessmentData)
        assessmentMediaItem.id = interactiveId
        assessmentMediaItem.grading = settings?.grading
        // In review mode no saved state is applied, so the editor shows only the content as mapped
        // here.
        if (!isReview) {
            AssessmentFeedbackMapper.applyCodeInputState(state, assessmentMediaItem, settings)
        }
        displayItemList.add(assessmentMediaItem)
    }

    // ---------- fillCodeFeedback ----------

    @JvmStatic
    fun fillCodeFeedback(
        contents: List<PufAssessmentQuestionContentList>,
        feedBack: FeedBack
    ) {
        // Both builders are created once and shared by every "codeInputFeedback" list. Each such
        // list appends to them and then hands the same builder objects to feedBack again, so the
        // final messages hold the output of all feedback lists.
        val stringBuilderMessage = SpannableStringBuilder()
        val stringBuilderFeedback = SpannableStringBuilder()
        for (contentList in contents) {
            val type = contentList.type
            if ("codeInputFeedback" == type) {
                // Compilation errors are joined with newlines in order. No newline is added
                // between the errors of two different feedback lists.
                if ("compilation" == contentList.errorType) {
                    val errors = contentList.compErr
                    if (errors != null) {
                        var i = 0
                        for (error in errors) {
                            stringBuilderMessage.append(error.content.toString())
                            if (i < errors.size - 1) {
                                stringBuilderMessage.append("\n")
                            }
                            i++
                        }
                    }
                }
                if ("logic" == contentList.errorType) {
                    val feedbackTestCase = contentList.testCase
                    if (feedbackTestCase != null) {
                        val stateElements = feedbackTestCase.state_elements
                        val testcases = feedbackTestCase.testcases
                        // A table is built only when there is at least one state element and a
                        // non-null test-case list. The state elements act as the column keys for
                        // every row.
                        if (stateElements != null && stateElements.isNotEmpty() && testcases != null) {
                            val testCaseFeedbackTableList = ArrayList<TestCaseFeedbackTable>()
                            for (testCase in testcases) {
                                val feedbackTable = TestCaseFeedbackTable()
                                val initial = testCase.initial
                                if (initial != null) {
                                    // Each of initial, expected and actual is written as the
                                    // state-element values in key order using jsonValuesToString.
                                    // A missing object leaves that cell unset.
                                    feedbackTable.testvalues =
                                        jsonValuesToString(stateElements, initial).toString()
                                }
                                val expected = testCase.expected
                                if (expected != null) {
                                    feedbackTable.correctcode =
                                        jsonValuesToString(stateElements, expected).toString()
                                }
                                val actual = testCase.actual
                                if (actual != null) {
                                    feedbackTable.userinputcode =
                                        jsonValuesToString(stateElements, actual).toString()
                                }
                                val remark = testCase.remark
                                if (remark != null) {
                                    feedbackTable.popupfeedback = joinStrings(remark).toString()
                                }
                                // argument is the same comma-joined list of state-element names on
                                // every row, for example "x, y".
                                feedbackTable.argument = joinStrings(stateElements).toString()
                                // The row is marked correct when every state element has equal
                                // JSON values in actual and expected.
                                feedbackTable.isCorrect = matchesExpectedValues(
                                    stateElements, actual, expected
                                )
                                testCaseFeedbackTableList.add(feedbackTable)
                            }
                            // An existing testCaseFeedbackTable on feedBack is replaced only when
                            // at least one row was produced.
                            if (testCaseFeedbackTableList.size > 0) {
                                feedBack.testCaseFeedbackTable = testCaseFeedbackTableList
                            }
                        }
                    }
                }
                val feedbacks = contentList.feedback
                if (feedbacks != null) {
                    var i = 0
                    for (feedback in feedbacks) {
                        // Each feedback string gets a bullet prefix made from HTML entities, then
                        // its own HTML-rendered text, with newlines between entries but not after
                        // the last one.
                        stringBuilderFeedback.append(AppUtils.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&bull;&nbsp;&nbsp;&nbsp;"))
                        stringBuilderFeedback.append(AppUtils.fromHtml(feedback))
                        if (i < feedbacks.size - 1) {
                            stringBuilderFeedback.append("\n")
                        }
                        i++
                    }
                }
                // These setters run once per feedback list, after that list's content has been
                // appended.
                feedBack.setCompilerMessages(stringBuilderMessage)
                feedBack.setCompilerFeedback(stringBuilderFeedback)
            }
        }
    }

    // ---------- matchesExpectedValues ----------

    private fun matchesExpectedValues(
        stateElements: List<String>,
        actual: JsonObject?,
        expected: JsonObject?
    ): Boolean {
        // Returns false as soon as any state element has different JSON values in the two objects,
        // compared with JsonElement equality. It returns true only when every element matches and
        // the list is non-empty. A null object counts as having every key missing, so a key
        // missing from both sides is a match. Example: ["x"] with {"x":1} on both sides gives
        // true.
        var isMatch = false
        for (element in stateElements) {
            var actualVal: JsonElement? = null
            val expectedVal = actual?.get(element)
            if (expected != null) {
                actualVal = expected.get(element)
            }
            if (actualVal != expectedVal) return false
            isMatch = true
        }
        return isMatch
    }

    // ---------- joinStrings ----------

    private fun joinStrings(list: List<String>): StringBuilder {
        // Joins the strings with ", " in order, for example ["a","b","c"] gives "a, b, c". An
        // empty list gives an empty builder.
        val builder = StringBuilder()
        for (i in list.indices) {
            builder.append(list[i])
            if (i < list.size - 1) {
                builder.append(", ")
            }
        }
        return builder
    }

    // ---------- addVocabItem ----------

    private fun addVocabItem(
        pufContent: PufVocabContent,
        pufItem: PufAssessmentQuestionItem,
        state: State?,
        settings: Settings?,
        displayItemList: ArrayList<SingleDisplayItem>,
        isReview: Boolean = false
    ) {
        // Builds one vocabulary display item with statement entries from each step's stimulus and
        // interface, then one VocabData entry holding the choices and a sentence grid. Figures
        // found along the way become separate media items that are added to displayItemList before
        // this item.
        val vItem = SingleDisplayItem()
        val vocabData = VocabData()

        // The item id ends up as the id of the last step in the body, since every step overwrites
        // it.
        var pufQuestionId: String? = null
        val pufBody = pufItem.body
        val pufSteps = pufBody?.steps
        if (pufBody != null && pufSteps != null) {
            for (pufStep in pufSteps) {
                pufQuestionId = pufStep.id
                val pufStimulus = pufStep.stimulus
                if (pufStimulus != null) {
                    val stimulusContents = pufStimulus.contentList
                    if (stimulusContents != null) {
                        for (element in stimulusContents) {
                            val type = element.type
                            // Figure elements are handed to addVideoItem, which adds a media item
                            // only for video figures.
                            if (type == "figure") {
                                addVideoItem(element, displayItemList)
                            } else if (type == "list") {
                                val listStyle = element.listType
                                if (listStyle!!.startsWith("unordered")) {
                                    val listItems = element.listItems
                                    if (listItems != null) {
                                        for (listItem in listItems) {
                                            if (listItem.type!!.startsWith("listItem")) {
                                                val listItemContents = listItem.contentList
                                                if (listItemContents != null) {
                                                    for (listItemContent in listItemContents) {
                                                        val sb = SpannableStringBuilder()
                                                        if (listItemContent.type == "textBlock") {
                                                            val inlineContents = listItemContent.inlineContents
                                                            sb.append(inlineContents?.let { buildText(it) })
                                                            val wordSize = listItems.size
                                                            if (wordSize > 1) {
                                                                val indentRange = 50
                                                                sb.setSpan(
                                                                    LeadingMarginSpan.Standard(indentRange),
                                                                    0,
                                                                    sb.length,
                                                                    0
                                                                )
                                                                val gapWidth = 30
                                                                sb.setSpan(
                                                                    BulletSpan(gapWidth),
                                                                    0,
                                                                    sb.length,
                                                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // An element with inline contents gives a single statement from all of
                            // its contents. This statement is built whenever any child's type does
                            // not start with "vocabulary". The non-null assertion makes a child
                            // with a null type throw.
                            val contents = element.inlineContents
                            var sb: SpannableStringBuilder? = null
                            if (contents != null) {
                                for (child in contents) {
                                    if (!child.type!!.startsWith("vocabulary")) {
                                        sb = buildText(contents)
                                    }
                                }
                            } else {
                                // An element without inline contents contributes one statement per
                                // list item. The statement is built from the inline contents of
                                // the last content list in that item that has a non-vocabulary
                                // child. addStatementItem skips items that produced nothing.
                                val listItems = element.listItems
                                if (listItems != null) {
                                    for (listItem in listItems) {
                                        val listInlineContentList = listItem.contentList
                                        var listSb: SpannableStringBuilder? = null
                                        if (listInlineContentList != null) {
                                            for (listContentList in listInlineContentList) {
                                                val inlineContents = listContentList.inlineContents
                                                if (inlineContents != null) {
                                                    for (child in inlineContents) {
                                                        if (!child.type!!.startsWith("vocabulary")) {
                                                            listSb = buildText(inlineContents)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        addStatementItem(listSb, vItem)
                                    }
                                }
                            }
                            addStatementItem(sb, vItem)
                        }
                    }
                }

                // The interface of each step gets one shared statement builder. List items and
                // text children of all its elements are appended to it, and it is added once at
                // the end of the step.
                val stepInterface = pufStep.`interface`
                if (stepInterface != null) {
                    val interfaceContents = stepInterface.contentList
                    if (interfaceContents != null) {
                        val sb = SpannableStringBuilder()
                        for (element in interfaceContents) {
                            val type = element.type
                            if (type == "figure") {
                                addVideoItem(element, displayItemList)
                            } else if (type == "list") {
                                val listStyle = element.listType
                                if (listStyle!!.startsWith("unordered")) {
                                    val listItems = element.listItems
                                    if (listItems != null) {
                                        for ((j, listItem) in listItems.withIndex()) {
                                            if (listItem.type!!.startsWith("listItem")) {
                                                val listItemContents = listItem.contentList
                                                if (listItemContents != null) {
                                                    for (listItemContent in listItemContents) {
                                                        val listItemSb = SpannableStringBuilder()
                                                        if (listItemContent.type == "textBlock") {
                                                            val inlineContents = listItemContent.inlineContents
                                                            listItemSb.append(inlineContents?.let { buildText(it) })
                                                            val wordSize = listItems.size
                                                            if (wordSize > 1) {
                                                                val indentRange = 50
                                                                listItemSb.setSpan(
                                                                    LeadingMarginSpan.Standard(indentRange),
                                                                    0,
                                                                    listItemSb.length,
                                                                    0
                                                                )
                                                                val gapWidth = 30
                                                                listItemSb.setSpan(
                                                                    BulletSpan(gapWidth),
                                                                    0,
                                                                    listItemSb.length,
                                                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                                )
                                                            }
                                                            sb.append(listItemSb)
                                                        }
                                                    }
                                                }
                                            }
                                            // Line breaks part the items, as in the sorting statement.
                                            if (j < listItems.size - 1) sb.append("\n")
                                        }
                                    }
                                }
                            }
                            // An element contributes its whole inline content list once, as soon
                            // as one child of type "text" (compared without case) is found. The
                            // break keeps further text children from appending it again.
                            val contents = element.inlineContents
                            if (contents != null) {
                                for (child in contents) {
                                    if ("text".equals(child.type, ignoreCase = true)) {
                                        sb.append(buildText(contents))
                                        break
                                    }
                                }
                            }
                        }
                        // This builder is never null, so every step with interface contents adds a
                        // statement entry, even one that stayed empty.
                        addStatementItem(sb, vItem)
                    }
                }
            }
        }
        // Each choice's display text is the concatenation of the text of its PufTextContent
        // children only. Other child types are dropped.
        val choices = pufContent.choices
        if (choices != null) {
            for (choice in choices) {
                val sb = SpannableStringBuilder()
                val contents = choice.inlineContents
                if (contents != null) {
                    for (child in contents) {
                        if (child is PufTextContent) {
                            sb.append(child.text)
                        }
                    }
                }
                choice.choiceSpannedText = sb
                // The choice objects come from the response itself: their inline contents are
                // cleared and their type is set here. Mapping the same response again would find
                // no inline contents and give empty choice text.
                choice.inlineContents = null
                choice.assessmentType = 28
            }
        }
        vocabData.choices = ArrayList()

        choices?.let {
            vocabData.choices?.addAll(it)
        }
        // isAnswered2 takes reusableItems and isComplete takes showSentenceNumbers. isComplete
        // then decides below whether each sentence row starts with a number.
        vocabData.isAnswered2 = pufContent.reusableItems
        vocabData.isComplete = pufContent.showSentenceNumbers
        vocabData.id = pufContent.id
        vocabData.type = pufContent.type
        vocabData.assessmentType = 28
        val gridList = ArrayList<ArrayList<CellData>>()
        val vocabLayout = pufContent.layout
        if (vocabLayout != null) {
            val sentences = vocabLayout.sentences
            if (sentences != null) {
                // The index is raised before use, so sentence numbers start at 1.
                var sentence_Index = 0
                for (sentence in sentences) {
                    sentence_Index++
                    val termsList = ArrayList<Terms>()
                    val cellArray = ArrayList<CellData>()
                    val sentence_contents = sentence.citeContents
                    if (sentence_contents != null) {
                        for (contentType in sentence_contents) {
                            if (contentType is PufTextBlockContent) {
                                val block = contentType.inlineContents
                                if (block != null) {
                                    // Blanks are numbered from 0 in each text block, and the count
                                    // restarts for every block. Their mapId joins the sentence id
                                    // and this number, so sentence "s1" gives "s1~0", "s1~1" and
                                    // so on.
                                    var blankId = 0
                                    for (content in block) {
                                        val cellData = CellData()
                                        cellData.type = content.type
                                        if (content is PufBlankContent) {
                                            // Blanks enter terms with null text, while text pieces
                                            // carry their text. sentence.terms keeps the same
                                            // order as the cells in the row.
                                            termsList.add(Terms(content.type, null))
                                            cellData.mapId = "${sentence.id}~$blankId"
                                            blankId++
                                        } else if (content is PufTextContent) {
                                            termsList.add(Terms(content.type, content.text))
                                            val data = content.text
                                            // A null or empty text becomes an empty string, so
                                            // every text cell has non-null data.
                                            if (!data.isNullOrEmpty()) {
                                                cellData.data = content.text
                                            } else {
                                                cellData.data = ""
                                            }
                                        }
                                        cellArray.add(cellData)
                                    }
                                }
                            }
                        }
                    }
                    sentence.terms = termsList
                    // With numbering on, the first sentence's row starts with a text cell "1. ",
                    // the second with "2. ", and so on, ahead of its blank and text cells.
                    if (vocabData.isComplete) {
                        val cellSentenceID = CellData()
                        cellSentenceID.type = "text"
                        cellSentenceID.data = "$sentence_Index. "
                        cellArray.add(0, cellSentenceID)
                    }
                    gridList.add(cellArray)
                    // citeContents is cleared on the response sentence after being turned into
                    // cells, so only terms and the grid keep that content.
                    sentence.citeContents = null
                }
            }
        }
        vocabData.cellGrid = gridList
        vocabData.sentences = ArrayList()
        // The sentences are copied into vocabData after the loop, so they carry the new terms and
        // the cleared citeContents.
        pufContent.layout?.sentences?.let {
            vocabData.sentences?.addAll(it)
        }
        // One empty FeedBack is keyed by the content id; with a null id no feedback map is set.
        pufContent.id?.let { pufContentId ->
            val feedBackMapper = HashMap<String, FeedBack>()
            feedBackMapper[pufContentId] = FeedBack()
            vocabData.quizFeedBackMapper = feedBackMapper
        }
        vItem.assessmentDataList.add(vocabData)
        vItem.id = pufQuestionId
        vItem.grading = settings?.grading
        // Saved vocabulary state is applied only outside review mode.
        if (!isReview) {
            AssessmentFeedbackMapper.applyVocabState(state, vItem, settings)
        }
        displayItemList.add(vItem)
    }


    // ---------- addStatementItem ----------

    private fun addStatementItem(
        sb: SpannableStringBuilder?,
        vItem: SingleDisplayItem
    ) {
        // A null builder adds nothing. Otherwise the text is added to the item as a statement
        // entry of assessment type 6.
        if (sb != null) {
            val data = AssessmentData()
            data.assessmentType = 6
            data.statement = sb
            vItem.assessmentDataList.add(data)
        }
    }

    // ---------- addVideoItem ----------

    private fun addVideoItem(
        figureContents: PufAssessmentQuestionContentList,
        displayItemList: ArrayList<SingleDisplayItem>
    ) {
        // Only figures whose figureType is "video" and that carry a video produce an entry.
        // AppUtils derives the media id from the resource path, and the poster is saved to a file
        // through the AssessmentManager context. No item is added when nothing qualified.
        val mediaItemList = ArrayList<MediaItem>()
        if ("video" == figureContents.figureType) {
            val video = figureContents.video
            if (video != null) {
                val mediaItem = MediaItem()
                mediaItem.id = video.resourcePath?.let { AppUtils.getYoutubeVideoId(it) }
                mediaItem.source = video.resourcePath
                val context: Context = AssessmentManager.getInstance().context
                mediaItem.thumbnail = AssessmentContentRenderer.saveVideoPosterToFile(context, video)
                mediaItem.type = video.type
                mediaItemList.add(mediaItem)
            }
        }
        if (!mediaItemList.isEmpty()) {
            val assessmentMediaItem = SingleDisplayItem()
            val mediaData = AssessmentData()
            mediaData.assessmentType = 4
            mediaData.mediaItems = mediaItemList
            assessmentMediaItem.assessmentDataList.add(mediaData)
            displayItemList.add(assessmentMediaItem)
        }
    }

    // ---------- buildChoiceText ----------

    @JvmStatic
    fun buildChoiceText(
        contents: List<PufCiteContent>,
        choice: Choice?
    ): SpannableStringBuilder {
        // Builds spanned text from cite contents in order. Text, math fallback images, video,
        // images and preformatted code are handled at the top level and one level down inside
        // inline groups. When a choice is given, an image is stored on the choice rather than
        // drawn into the text. buildText calls this with a null choice, so there images are drawn
        // inline.
        val questionBuilder = SpanTextBuilder()
        for (citeItem in contents) {
            val contentType = citeItem.type
            when (contentType) {
                "mathExpression" -> {
                    // Math is shown only through its fallback image; math without one adds
                    // nothing.
                    val mathExpressionContent = citeItem as PufMathMLContent
                    val image = mathExpressionContent.fallbackImage
                    if (image != null) {
                        AssessmentContentRenderer.appendFallbackImage(image, questionBuilder)
                    }
                }
                "inlineGroup" -> {
                    // Only one level of inline-group nesting is read; a group inside a group
                    // matches no branch and is skipped.
                    val inlineGroupContent = citeItem as PufInlineGroupContent
                    val inlineContentList = inlineGroupContent.inlineContents
                    if (inlineContentList != null) {
                        for (inlineItem in inlineContentList) {
                            val inlineContentType = inlineItem.type
                            when (inlineContentType) {
                                "text" -> {
                                    val inlineTextItem = inlineItem as PufTextContent
                                    val inlineText =
                                        if (!inlineTextItem.text.isNullOrEmpty())
                                            inlineTextItem.text
                                        else
                                            inlineTextItem.value
                                    if (!inlineText.isNullOrEmpty()) {
                                        // The text is parsed as HTML once. When the result carries
                                        // character styling, the styled span is appended.
                                        // Otherwise the original string is passed to appendText
                                        // unchanged.
                                        val contentSpan = AppUtils.fromHtml(inlineText)

                                        if (contentSpan.getSpans(
                                                0,
                                                contentSpan.length,
                                                CharacterStyle::class.java
                                            ).isNotEmpty()
                                        ) {
                                            AssessmentContentRenderer.appendSpannedText(contentSpan, questionBuilder)
                                        } else {
                                            questionBuilder.appendText(inlineText)
                                        }
                                    }
                                }
                                "mathExpression" -> {
                                    val mathExpressionContent = inlineItem as PufMathMLContent
                                    val image = mathExpressionContent.fallbackImage
                                    if (image != null) {
                                        AssessmentContentRenderer.appendFallbackImage(image, questionBuilder)
                                    }
                                }
                                "video" -> {
                                    val videoContent = inlineItem as PufVideoContent
                                    AssessmentContentRenderer.appendContentImageOrVideo(
                                        videoContent,
                                        questionBuilder,
                                        false
                                    )
                                }
                                "image" -> {
                                    val imageItem = inlineItem as PufImageContent
                                    val src = imageItem.src
                                    // For a choice, the image makes the choice type 15 with the
                                    // image source and caption. Nothing is appended to the text,
                                    // so the choice text holds only the other contents.
                                    if (choice != null) {
                                        choice.choiceType = 15
                                        choice.src = src
                                        var captionValue: String? = null
                                        if (imageItem.captionList != null) {
                                            // The text built from captionList is never null, so
                                            // txtCaption is used only when captionList itself is
                                            // null.
                                            captionValue =
                                                buildText(imageItem.captionList!!).toString()
                                        }
                                        if (captionValue == null) {
                                            captionValue = imageItem.txtCaption
                                        }
                                        choice.caption = captionValue
                                    } else {
                                        AssessmentContentRenderer.appendContentImageOrVideo(
                                            imageItem,
                                            questionBuilder,
                                            false
                                        )
                                    }
                                }
                                "preformattedText" -> {
                                    val preFormattedTextContent =
                                        inlineItem as PufPreFormattedTextContent
                                    val preformattedData =
                                        AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                                    if (preformattedData != null) {
                                        // A "<br/>" goes before preformatted code so the block
                                        // starts on its own line after the text before it.
                                        questionBuilder.appendText("<br/>")
                                        questionBuilder.appendSpanned(
                                            preformattedData,
                                            PlainAppearanceSpan()
                                        )
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
                "text" -> {
                    val inlineTextItem = citeItem as PufTextContent

                    val inlineText =
                        if (!inlineTextItem.text.isNullOrEmpty())
                            inlineTextItem.text
                        else
                            inlineTextItem.value

                    if (!inlineText.isNullOrEmpty()) {
                        val contentSpan = AppUtils.fromHtml(inlineText)
                        if (contentSpan.getSpans(
                                0,
                                contentSpan.length,
                                CharacterStyle::class.java
                            ).isNotEmpty()
                        ) {
                            AssessmentContentRenderer.appendSpannedText(contentSpan, questionBuilder)
                        } else if (inlineTextItem.inlineMarkup != null) {
                            for (inlineMarkup in inlineTextItem.inlineMarkup) {
                                if (inlineMarkup.equals("inlinecode", ignoreCase = true) || inlineMarkup.equals(
                                        "strong",
                                        ignoreCase = true
                                    )
                                ) {
                                    questionBuilder.appendText(inlineText, StyleSpan(Typeface.BOLD))
                                } else if (inlineMarkup.equals("emphasis", ignoreCase = true)) {
                                    questionBuilder.appendText(
                                        inlineText,
                                        StyleSpan(Typeface.ITALIC)
                                    )
                                } else {
                                    questionBuilder.appendText(inlineText)
                                }
                            }
                        } else {
                            questionBuilder.appendText(inlineText)
                        }
                    }
                }
                "video" -> {
                    val videoContent = citeItem as PufVideoContent
                    AssessmentContentRenderer.appendContentImageOrVideo(videoContent, questionBuilder, false)
                }
                "image" -> {
                    val imageItem = citeItem as PufImageContent

                    val src = imageItem.src
                    if (choice != null) {
                        choice.choiceType = 15
                        choice.src = src
                        var captionValue: String? = null
                        if (imageItem.captionList != null) {
                            captionValue = buildText(imageItem.captionList!!).toString()
                        }
                        if (captionValue == null) {
                            captionValue = imageItem.txtCaption
                        }
                        choice.caption = captionValue
                    } else {

                        AssessmentContentRenderer.appendContentImageOrVideo(imageItem, questionBuilder, false)
                    }
                }
                "preformattedText" -> {
                    val preFormattedTextContent = citeItem as PufPreFormattedTextContent
                    val preformattedData = AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                    if (preformattedData != null) {
                        questionBuilder.appendText("<br/>")
                        questionBuilder.appendSpanned(preformattedData, PlainAppearanceSpan())
                    }
                }
                else -> if (citeItem is PufTextContent) {
                    if (!citeItem.text.isNullOrBlank()) {
                        questionBuilder.appendText(citeItem.text)
                    }
                }
            }
        }
        return questionBuilder.build()
    }


    // ---------- buildText ----------

    fun buildText(contents: List<PufCiteContent>): SpannableStringBuilder {
        // Passing a null choice makes images render inline instead of being stored on a choice.
        return buildChoiceText(contents, null)
    }



    // ---------- applySortingData ----------

    private fun applySortingData(pufContent: PufSortingContent?, sortingData: MatchingData) {
        // Fills sortingData with choices and bins. Every sorting choice gets id 0 and a movable
        // position, unlike matching choices, which get their index and a fixed position.
        val choiceList = ArrayList<ChoiceItem>()
        val matchingBinsList = ArrayList<MatchingBins>()
        if (pufContent != null) {
            val choices = pufContent.choices
            if (choices != null) {
                for (choice in choices) {
                    val choiceItem = ChoiceItem()
                    choiceItem.id = 0
                    choiceItem.fixedPosition = false
                    setChoiceText(choice.contentList, choiceItem)
                    choiceList.add(choiceItem)
                }
            }
            val bins = pufContent.bins
            if (bins != null) {
                for (bin in bins) {
                    val matchingBins = MatchingBins()

                    if (bin.title != null) {
                        // A title is built twice, once for the plain altText and once for the
                        // spanned text. Both calls pass matchingBins on to AssessmentContentRenderer.
                        matchingBins.altText = buildBinText(bin.title?.inlineContents, matchingBins).toString()
                        matchingBins.altSpannedText = buildBinText(bin.title?.inlineContents, matchingBins)
                    } else {
                        // A bin without a title uses its plain altText for both the string form
                        // and the spanned form.
                        matchingBins.altText = bin.altText
                        val data = SpannableStringBuilder()
                        data.append(bin.altText)
                        matchingBins.altSpannedText = data
                    }

                    matchingBins.id = bin.id
                    matchingBinsList.add(matchingBins)
                }
            }
            // Bins and choices are replaced only when pufContent is non-null. Null choice or bin
            // lists give empty lists rather than leaving the old values.
            sortingData.bins = matchingBinsList
            sortingData.choices = choiceList
            sortingData.isChoiceReusable = pufContent.reusableItems
        }
    }

    // ---------- buildBinText ----------

    private fun buildBinText(
        pufContentList: List<PufCiteContent>?,
        matchingBins: MatchingBins?
    ): SpannableStringBuilder {
        // Renders a bin title. Image and math content pass matchingBins on to AssessmentContentRenderer.
        val questionBuilder = SpanTextBuilder()
        // Each item in the list is rendered in order by its type. Math at the top level goes
        // through appendContentImageOrVideo, while math inside a text block uses its fallback
        // image. Types that match no branch add nothing.
        if (pufContentList != null) {
            for (contentList in pufContentList) {
                val contentType = contentList.type
                when (contentType) {
                    "mathExpression" -> {
                        val mathExpressionContent = contentList as PufMathMLContent
                        AssessmentContentRenderer.appendContentImageOrVideo(mathExpressionContent, questionBuilder, true, matchingBins)
                    }

                    "textBlock" -> {
                        // A text block's inline contents are read one level deep. A null list is
                        // treated as empty.
                        for (pufCiteContent in (contentList as PufTextBlockContent).inlineContents.orEmpty()) {
                            when (pufCiteContent.type) {
                                "text" -> {

                                    val textItem = (pufCiteContent as PufTextContent).text
                                    if (!textItem.isNullOrEmpty())
                                        // Bin text is HTML-parsed and appended with a
                                        // PlainAppearanceSpan. Unlike buildChoiceText, there is no
                                        // fallback to value when text is empty.
                                        questionBuilder.appendSpanned(
                                            AppUtils.fromHtml(textItem),
                                            PlainAppearanceSpan()
                                        )
                                }
                                "mathExpression" -> {
                                    val mathExpressionContent = pufCiteContent as PufMathMLContent
                                    val image = mathExpressionContent.fallbackImage
                                    if (image != null) {
                                        AssessmentContentRenderer.appendFallbackImage(image, questionBuilder)
                                    }
                                }

                                "image" -> {
                                    val imageItem = pufCiteContent as PufImageContent
                                    AssessmentContentRenderer.appendContentImageOrVideo(
                                        imageItem,
                                        questionBuilder,
                                        true,
                                        matchingBins
                                    )
                                }
                                "preformattedText" -> {
                                    val preFormattedTextContent =
                                        pufCiteContent as PufPreFormattedTextContent
                                    val preformattedData =
                                        AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                                    if (preformattedData != null) {
                                        questionBuilder.appendText("<br/>")
                                        questionBuilder.appendSpanned(
                                            preformattedData,
                                            PlainAppearanceSpan()
                                        )
                                    }
                                }
                            }
                        }
                    }
                    "text" -> {

                        val textItem = (contentList as PufTextContent).text
                        if (!textItem.isNullOrEmpty())
                            questionBuilder.appendSpanned(
                                AppUtils.fromHtml(textItem),
                                PlainAppearanceSpan()
                            )
                    }
                    "image" -> {
                        val imageItem = contentList as PufImageContent
                        AssessmentContentRenderer.appendContentImageOrVideo(imageItem, questionBuilder, true, matchingBins)
                    }
                    "preformattedText" -> {
                        val preFormattedTextContent = contentList as PufPreFormattedTextContent
                        val preformattedData =
                            AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                        if (preformattedData != null) {
                            questionBuilder.appendText("<br/>")
                            questionBuilder.appendSpanned(preformattedData, PlainAppearanceSpan())
                        }
                    }
                    "paragraph" -> {
                        val paragraphContent = contentList as PufParagraphContent
                        val pufParagraphContentList = paragraphContent.content
                        if (pufParagraphContentList != null) {
                            for (paragraphItem in pufParagraphContentList) {
                                val paragraphItemType = paragraphItem.type
                                when (paragraphItemType) {
                                    "text" -> {
                                        val textItem = (paragraphItem as PufTextContent).text
                                        if (!textItem.isNullOrEmpty())
                                            questionBuilder.appendSpanned(
                                                AppUtils.fromHtml(textItem),
                                                PlainAppearanceSpan()
                                            )

                                    }
                                    "mathExpression" -> {
                                        val mathExpressionContent = paragraphItem as PufMathMLContent
                                        // Paragraph math builds its own fallback image from the
                                        // content fields. A missing height or width defaults to
                                        // "50", so math with only width "120" gets 120 by 50.
                                        val image = FallbackImage()
                                        image.src = mathExpressionContent.fallbackImagePath
                                        image.alt = mathExpressionContent.altText
                                        val mathHeight = mathExpressionContent.height
                                        image.height =
                                            if (mathHeight == null) "50" else mathExpressionContent.height
                                        val mathWidth = mathExpressionContent.width
                                        image.width =
                                            if (mathWidth == null) "50" else mathExpressionContent.width
                                        image.type = mathExpressionContent.type
                                        AssessmentContentRenderer.appendFallbackImage(image, questionBuilder)
                                    }

                                    "image" -> {
                                        val imageItem = paragraphItem as PufImageContent
                                        AssessmentContentRenderer.appendContentImageOrVideo(
                                            imageItem,
                                            questionBuilder,
                                            true,
                                            matchingBins
                                        )
                                    }
                                    "preformattedText" -> {
                                        val preFormattedTextContent =
                                            paragraphItem as PufPreFormattedTextContent
                                        val preformattedData =
                                            AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                                        if (preformattedData != null) {
                                            questionBuilder.appendText("<br/>")
                                            questionBuilder.appendSpanned(
                                                preformattedData,
                                                PlainAppearanceSpan()
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return questionBuilder.build()
    }

    // ---------- addTableItem ----------

    private fun addTableItem(
        content: PufAssessmentQuestionContentList,
        id: String?,
        displayItemList: ArrayList<SingleDisplayItem>
    ) {
        // Wraps one table content list as a single-item DisplayItem list, passes it to
        // DataAssembler.frame, and makes one MediaItem per returned frame entry, each with the
        // content id, type and table data. The result is added as one media item of type 4.
        val config = buildTableConfig(content)
        val displayItem = DisplayItem()
        displayItem.displayConfig = config
        displayItem.type = "table"
        displayItem.id = id
        val dataArrayListItem = DataAssembler.frame(
            arrayListOf(
                displayItem
            )
        )
        val list = ArrayList<MediaItem>()
        for (data in dataArrayListItem) {
            val mediaItem = MediaItem()
            mediaItem.id = content.id
            mediaItem.type = content.type
            mediaItem.tableData = data.tableData
            list.add(mediaItem)
        }
        val assessmentMediaItem = SingleDisplayItem()
        val mediaData = AssessmentData()
        mediaData.assessmentType = 4
        mediaData.mediaItems = list
        assessmentMediaItem.assessmentDataList.add(mediaData)
        displayItemList.add(assessmentMediaItem)
    }

    // ---------- addSortingItem ----------

    private fun addSortingItem(
        sortingData: PufSortingContent,
        pufItem: PufAssessmentQuestionItem,
        state: State?,
        settings: Settings?,
        displayItemList: ArrayList<SingleDisplayItem>,
        isReview: Boolean
    ) {
        // Only content with bins produces an item. The statement comes from the interface elements
        // of every step, and every element with a non-sorting child adds its text to it. Figures
        // become separate media items.
        if (sortingData.bins != null) {
            // Only the last step's text affects nothing special here: statement text from all
            // steps is gathered into one builder, created lazily on first use, so an element list
            // with no text leaves it null and no statement entry is added.
            val matchingItem = SingleDisplayItem()
            val pufBody = pufItem.body
            val pufSteps = pufBody?.steps
            var statement: SpannableStringBuilder? = null
            if (pufBody != null && pufSteps != null) {
                for (pufStep in pufSteps) {
                    val stepInterface = pufStep.`interface`
                    if (stepInterface != null) {
                        val interfaceContents = stepInterface.contentList
                        if (interfaceContents != null) {
                            for (element in interfaceContents) {

                                val type = element.type
                                if (type == "figure") {
                                    addVideoItem(element, displayItemList)
                                } else if (type == "list") {
                                    val listStyle = element.listType
                                    if (listStyle!!.startsWith("unordered")) {
                                        val listItems = element.listItems
                                        if (listItems != null) {
                                            var j = 0
                                            for (listItem in listItems) {
                                                if (listItem.type!!.startsWith("listItem")) {
                                                    val listItemContents = listItem.contentList
                                                    if (listItemContents != null) {
                                                        for (listItemContent in listItemContents) {

                                                            val sb = SpannableStringBuilder()
                                                            if (listItemContent.type == "textBlock") {
                                                                val inlineContents = listItemContent.inlineContents
                                                                sb.append(inlineContents?.let { buildText(it) })
                                                                val wordSize = listItems.size
                                                                if (wordSize > 1) {
                                                                    val indentRange = 50
                                                                    sb.setSpan(
                                                                        LeadingMarginSpan.Standard(indentRange),
                                                                        0,
                                                                        sb.length,
                                                                        0
                                                                    )
                                                                    val gapWidth = 30
                                                                    sb.setSpan(
                                                                        BulletSpan(gapWidth),
                                                                        0,
                                                                        sb.length,
                                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                                    )
                                                                }

                                                                // List items are appended straight onto the shared
                                                                // statement, and the builder is created on first
                                                                // use.
                                                                statement = (statement ?: SpannableStringBuilder()).append(sb)
                                                            }
                                                        }
                                                    }
                                                }

                                                // The newline between list items is added only once
                                                // some statement text exists, so leading empty items
                                                // add no blank lines.
                                                if (j < listItems.size - 1 && statement != null) {
                                                    statement.append("\n")
                                                }
                                                j++
                                            }
                                        }
                                    }
                                }

                                val contents = element.inlineContents
                                if (contents != null) {

                                    for (child in contents) {
                                        // The comparison is exact, so only children typed exactly
                                        // "sorting" are skipped when looking for text to add.
                                        if (child.type != "sorting") {
                                            statement = (statement ?: SpannableStringBuilder()).append(buildText(contents))
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (statement != null) {
                val data = AssessmentData()
                data.assessmentType = 6
                data.statement = statement
                matchingItem.assessmentDataList.add(data)
            }
            // The sorting data entry gets assessment type 24, and the item id, data id and
            // interactive id all take the content id.
            matchingItem.grading = settings?.grading
            val matchingData = MatchingData()
            applySortingData(sortingData, matchingData)
            matchingItem.id = sortingData.id
            matchingData.id = sortingData.id
            val interactiveIds1 = matchingItem.interactiveIds
            if (interactiveIds1 != null) {
                interactiveIds1.add(sortingData.id)
            }
            sortingData.id?.let { sortingDataId ->
                val feedBackMapper = HashMap<String, FeedBack>()
                feedBackMapper[sortingDataId] = FeedBack()
                matchingData.quizFeedBackMapper = feedBackMapper
            }
            matchingItem.assessmentDataList.add(matchingData)
            matchingData.assessmentType = 24
            // Saved sorting state is applied only outside review mode.
            if (!isReview) {
                AssessmentFeedbackMapper.applyListMatchingState(state, matchingItem, settings)
            }
            displayItemList.add(matchingItem)
        }
    }

    // ---------- buildTableConfig ----------

    private fun buildTableConfig(content: PufAssessmentQuestionContentList): RichTableConfig {
        // Builds one RichTableConfig from tableAsPUF. Every table in tableContents writes into the
        // same config, so after the loop the config describes the last table. With no tableAsPUF
        // or no tables, the config is returned with its defaults.
        val config = RichTableConfig()

        val tableAsPuf = content.tableAsPUF

        if (tableAsPuf != null) {
            val uniqueTables = tableAsPuf.tableContents
            if (uniqueTables != null) {
                for (i in uniqueTables.indices) {
                    val table = uniqueTables[i]
                    config.id = content.id
                    // The column count is the number of cells in the first row; missing rows or
                    // cells give 1. A table whose first row has 3 cells gives colCount 3.
                    config.colCount = table.rows?.get(0)?.cells?.size ?: 1
                    config.rowCount = table.rows?.size ?: 1

                    // Border width i goes with table i. When the border list is missing or shorter
                    // than the table list, the width is 0.
                    config.cellBorderWidth = content.tableAsPUF?.border?.let {
                        if (i < it.size) it[i].borderwidth else 0
                    } ?: 0

                    val rows = ArrayList<Rows>()

                    // Each row and cell is copied in order. Spans come straight from the content,
                    // and bold is always off.
                    table.rows?.forEach { tableRows ->
                        val row = Rows()
                        val cells = ArrayList<Cells>()

                        tableRows.cells?.forEach { tableCell ->
                            val cellPOJO = Cells().apply {
                                colSpan = tableCell.colspan
                                rowSpan = tableCell.rowspan
                                isBold = false
                                // Width parsing errors are caught and logged, and the cell width
                                // then stays unset instead of failing the whole table.
                                try {
                                    tableCell.width?.let { widthStr ->
                                        when {
                                            widthStr.contains("%") -> {
                                                // The number before the first "%" is parsed as a
                                                // float and truncated, so "33.3%" gives 33 before
                                                // the screen-width formula below is applied.
                                                val widthInPercent = widthStr
                                                    .substring(0, widthStr.indexOf("%"))
                                                    .toFloat()
                                                    .toInt()
                                                val displayMetrics = AssessmentManager.getInstance().context.resources.displayMetrics
                                                // Percent widths are measured against the screen
                                                // width in density-independent units minus 96. At
                                                // 1080 px and 480 dpi: density 3, 1080 / 3 = 360,
                                                // 360 - 96 = 264, and "50%" gives 264 * 50 / 100 =
                                                // 132. The result is truncated to whole pixels.
                                                width = ((displayMetrics.widthPixels /
                                                        displayMetrics.density - 96) *
                                                        widthInPercent / 100).toInt()
                                            }
                                            // A width without "%" is parsed as a number and
                                            // truncated: "120" gives 120 and "12.7" gives 12.
                                            // "120px" throws, and the exception is logged by the
                                            // catch below.
                                            widthStr.isNotEmpty() -> width = widthStr.toFloat().toInt()
                                        }
                                    }
                                } catch (e: Exception) {
                                    AddLogger.debug(
                                        QuestionDisplayMapper::class.simpleName,
                                        e.toString()
                                    )
                                }

                                val list = ArrayList<DisplayItem>()
                                // Each text piece in the cell, including those inside text blocks,
                                // becomes a display item of the cell in order.
                                collectTextItems(tableCell.contentList, list)
                                displayItems = list.toTypedArray()
                            }

                            cells.add(cellPOJO)
                        }

                        row.cells = cells.toTypedArray()
                        rows.add(row)
                    }
                    config.rows = rows.toTypedArray()
                }
            }
        }

        return config
    }
    // ---------- collectTextItems ----------

    private fun collectTextItems(
        contentList: List<PufCiteContent>?,
        list: ArrayList<DisplayItem>
    ) {
        // Adds one text DisplayItem per "text" content to list in order, recursing into text
        // blocks at any depth. A null content list adds nothing.
        contentList?.let {
            for (content in contentList) {
                val type = content.type

                if (type == "text") {
                    val sb = SpannableStringBuilder()
                    val textContent = content as PufTextContent
                    val textData =
                        if (!textContent.text.isNullOrEmpty()) textContent.text else textContent.value
                    val text = textData
                    text?.let {
                        if (textContent.inlineMarkup != null) {
                            for (inlineMarkup in textContent.inlineMarkup) {
                                when {
                                    "emphasis".equals(
                                        inlineMarkup,
                                        ignoreCase = true
                                    ) -> sb.apply {
                                        val start = length
                                        append(text)
                                        setSpan(
                                            StyleSpan(Typeface.ITALIC),
                                            start,
                                            length,
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    inlineMarkup.equals(
                                        "inlinecode",
                                        ignoreCase = true
                                    ) || inlineMarkup.equals(
                                        "strong",
                                        ignoreCase = true
                                    ) -> sb.apply {
                                        val start = length
                                        append(text)
                                        setSpan(
                                            StyleSpan(Typeface.BOLD),
                                            start,
                                            length,
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    else -> sb.append(text)
                                }
                            }
                        } else {
                            sb.append(text)
                        }
                    }

                    // The item's TextConfig value is the content's raw text field, with no
                    // fallback to value. A text content with only a value therefore gets a null
                    // value here.
                    val displayItemText =
                        DisplayItem().apply {
                            this.type = textContent.type
                            this.displayConfig = TextConfig().apply {
                                this.value = textContent.text
                            }
                        }
                    list.add(displayItemText)
                }
                if (type == "textBlock") {
                    val pufCiteContents = (content as PufTextBlockContent).inlineContents
                    if (pufCiteContents != null) {
                        collectTextItems(pufCiteContents, list)
                    }
                }
            }
        }
    }

    // ---------- applyAudioChoice ----------

    private fun applyAudioChoice(item: PufAssessmentQuestionContentList, choice: Choice) {
        // An audio figure turns the choice into type 27 with the audio resource path as its
        // source. Other figure types leave the choice unchanged.
        if ("audio" == item.figureType) {
            val audioItem = item.audio
            if (audioItem != null) {
                choice.choiceType = 27
                choice.src = audioItem.resourcePath
            }
        }
    }

    // --------- fillDisplayItems -------------------------------------------------------
    @JvmStatic
    fun fillDisplayItems(
        response: PufAssessmentQuestionsResponse?,
        displayItems: DisplayItems,
        isQuestionLearningAidsOpen: Boolean,
        isReview: Boolean,
        partId: String?
    ): DisplayItems {
        // Same step walk as toDisplayItems, but it fills the caller's DisplayItems and leaves
        // questionHelpItems untouched. Here every text inline content calls addTextItem, and each
        // call rebuilds the text of the whole step. Vocabulary and code-input items are built
        // without passing isReview, so their default of false applies.
        if (response != null) {
            val displayItemList = ArrayList<SingleDisplayItem>()
            val settings = response.settings
            val state = response.state
            val assessmentItem = response.assessmentItem
            val attemptId = response.attemptId
            val itemAttemptId = response.itemAttemptId
            if (assessmentItem != null) {
                val titleAssessmentData = buildTitleItem(assessmentItem, settings, state)
                if (titleAssessmentData != null) {
                    displayItemList.add(titleAssessmentData)
                }
                val body = assessmentItem.body
                if (body != null) {
                    var paqsList = body.steps
                    if (paqsList != null) {
                        // As in toDisplayItems, a non-empty partId keeps steps whose id starts
                        // with it, and a step with a null id throws.
                        if (!TextUtils.isEmpty(partId)) {
                            paqsList = paqsList.filter { it ->
                                it.id!!.startsWith(partId.orEmpty())
                            }
                        }

                        for (paqs in paqsList) {
                            val paqsId = paqs.id
                            val paqi = paqs.`interface`
                            if (paqi != null) {
                                val contentLists = paqi.contentList
                                val pufItemType = AssessmentContentRenderer.findInteractionTypeInContentLists(contentLists)
                                var addMediaType = true
                                for (contentList in contentLists!!) {
                                    if (contentList.inlineContents != null) {
                                        val inlineContents = contentList.inlineContents
                                        for (inlineContent in inlineContents!!) {
                                            when (inlineContent.type) {
                                                "vocabulary" ->
                                                    addVocabItem(inlineContent as PufVocabContent, assessmentItem, state, settings, displayItemList)
                                                "text" -> if (TextUtils.isEmpty(pufItemType)) {
                                                    addTextItem(contentLists, state, settings, displayItemList)
                                                }
                                                "sorting" -> addSortingItem(inlineContent as PufSortingContent, assessmentItem, state, settings, displayItemList, isReview)
                                                "inlineChoiceInteraction", "textEntryInteraction", "simpleTextEntryInput", "inlineChoiceInput" -> {
                                                    // addMediaType limits the media item and the fill-in
                                                    // item to one of each per step, whichever of the
                                                    // four input types comes first.
                                                    if (addMediaType) {
                                                        val assessmentMedia = buildMediaItem(contentLists)
                                                        if (assessmentMedia != null) {
                                                            displayItemList.add(assessmentMedia)
                                                        }
                                                        addFibFrItem(contentLists, state, settings, paqsId, itemAttemptId, displayItemList, isReview)
                                                        addMediaType = false
                                                    }
                                                }
                                                "multipleChoiceInteraction", "multipleChoiceInput" ->
                                                    addMultipleChoiceItem(contentLists, state, settings, paqsId, null, displayItemList)
                                                "codeInput", "codeCompile" ->
                                                    addCodeInputItem(contentLists, state, settings, paqsId, displayItemList, attemptId, itemAttemptId)
                                                "matching" ->
                                                    addMatchingItem(inlineContent as PufMatchingContent, assessmentItem, state, settings, displayItemList)
                                            }
                                        }
                                    } else if ("table".equals(contentList.type, ignoreCase = true)) {
                                        addTableItem(contentList, paqsId, displayItemList)
                                    }
                                }
                            }
                        }
                    }
                }
                // As above, canMoveNext is set only when an assessment item is present.
                displayItems.canMoveNext = hasCompletedPart(state)
            }
            applyItemSettings(displayItemList, response.settings)
            displayItems.displayItems = displayItemList
            if (isQuestionLearningAidsOpen) {
                // applyPartState runs after the list has been assigned, so it sees the reordered
                // items.
                applyPartState(displayItems, state)
            }
            displayItems.setQuestionHelp(isQuestionLearningAidsOpen)
            displayItems.tdxState = state?.status
        }
        return displayItems
    }

    private fun buildTitleItem(
        item: PufAssessmentQuestionItem,
        settings: Settings?,
        state: State?
    ): SingleDisplayItem? {
        // Builds the title item from the title's inline text followed by ": ", then the text of
        // every introduction content list in order. No item is returned when that text is empty.
        // Example: title "Q1" and introduction "Solve x" give "Q1: Solve x".
        val titleBuilder = SpannableStringBuilder()
        val assessmentTitle = item.title
        var preformattedContent: PufPreFormattedTextContent? = null
        assessmentTitle?.inlineContents?.let { inlineContents ->
            titleBuilder.append(buildText(inlineContents)).append(": ")
            // Each findPreformattedContent call replaces the earlier result, so the last content
            // searched decides it, even when that search returns null.
            preformattedContent = findPreformattedContent(inlineContents)
        }
        item.body?.introduction?.contentList?.forEach { introductionItem ->
            introductionItem.inlineContents?.let { inlineContentList ->
                titleBuilder.append(buildText(inlineContentList))
                preformattedContent = findPreformattedContent(inlineContentList)
            }
        }
        var singleDisplayItem: SingleDisplayItem? = null
        // Only this item gets assessment type 0, which is what lets applyItemSettings keep its
        // points.
        if (titleBuilder.isNotEmpty()) {
            val titleData = AssessmentData()
            titleData.assessmentType = 0
            titleData.statement = titleBuilder
            preformattedContent?.let {
                titleData.formattedTextContent = AssessmentContentRenderer.toFormattedPufContent(it)
            }
            singleDisplayItem = SingleDisplayItem()
            singleDisplayItem.assessmentDataList?.add(titleData)
            singleDisplayItem.grading = settings?.grading
        }
        if (state != null && singleDisplayItem != null) {
            // A negative pointsEarned in the state becomes -1; zero and above are kept as they
            // are.
            singleDisplayItem.pointsEarned = if (state.pointsEarned >= 0f) state.pointsEarned else -1f
        }
        if (settings != null) {
            // maxScore is truncated to an int, so 2.5 gives 2, and a negative maxScore gives -1.
            // When there is no title item, the safe calls do nothing.
            singleDisplayItem?.points = if (settings.maxScore >= 0f) settings.maxScore.toInt() else -1
            singleDisplayItem?.pointsAvailable = if (settings.maxScore >= 0f) settings.maxScore.toInt() else -1
        }

        return singleDisplayItem
    }

    @JvmStatic
    fun findPreformattedContent(contents: List<PufCiteContent>): PufPreFormattedTextContent? {
        // Returns the last preformatted block among the top-level contents and the direct children
        // of inline groups, or null if there is none. Deeper nesting is not searched.
        var titleListItemInlinePreformattedContent: PufPreFormattedTextContent? = null
        contents.forEach { inlineContent ->
            if (inlineContent.type == "preformattedText") {
                titleListItemInlinePreformattedContent = inlineContent as PufPreFormattedTextContent
            } else if (inlineContent.type == "inlineGroup") {
                //To render inline blocks needs to handle inline group
                val inlineGroupContents = (inlineContent as PufInlineGroupContent).inlineContents
                inlineGroupContents?.forEach { inlineGroupItem ->
                    if (inlineGroupItem.type == "preformattedText") {
                        titleListItemInlinePreformattedContent =
                            inlineGroupItem as PufPreFormattedTextContent
                    }
                }
            }
        }
        return titleListItemInlinePreformattedContent

    }

    private fun addMatchingItem(
        pufContent: PufMatchingContent,
        pufItem: PufAssessmentQuestionItem,
        state: State?,
        settings: Settings?,
        displayItemList: ArrayList<SingleDisplayItem>
    ) {
        // Only matching content with a layout produces an item. Statement entries come from the
        // interface elements of every step, and figures become separate media items added before
        // the matching item.
        if (pufContent.layout != null) {
            val matchingItem = SingleDisplayItem()
            val pufBody = pufItem.body
            val pufSteps = pufBody?.steps
            if (pufBody != null && pufSteps != null) {
                for (pufStep in pufSteps) {
                    val stepInterface = pufStep.`interface`
                    if (stepInterface != null) {
                        val interfaceContents = stepInterface.contentList
                        if (interfaceContents != null) {
                            for (element in interfaceContents) {

                                val type = element.type
                                if (type == "figure") {
                                    addVideoItem(element, displayItemList)
                                } else if (type == "list") {
                                    val listStyle = element.listType
                                    if (listStyle!!.startsWith("unordered")) {
                                        val listItems = element.listItems
                                        if (listItems != null) {
                                            for (listItem in listItems) {
                                                if (listItem.type!!.startsWith("listItem")) {
                                                    val listItemContents = listItem.contentList
                                                    if (listItemContents != null) {
                                                        for (listItemContent in listItemContents) {
                                                            val statement = SpannableStringBuilder()
                                                            if (listItemContent.type == "textBlock") {
                                                                val inlineContents = listItemContent.inlineContents
                                                                statement.append(inlineContents?.let { buildText(it) })
                                                                val wordSize = listItems.size
                                                                if (wordSize > 1) {
                                                                    val indentRange = 50
                                                                    statement.setSpan(
                                                                        LeadingMarginSpan.Standard(indentRange),
                                                                        0,
                                                                        statement.length,
                                                                        0
                                                                    )
                                                                    val gapWidth = 30
                                                                    statement.setSpan(
                                                                        BulletSpan(gapWidth),
                                                                        0,
                                                                        statement.length,
                                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                                    )
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // An element with inline contents gives one statement from all of
                                // them whenever any child's type does not start with "matching".
                                // The non-null assertion makes a child with a null type throw.
                                val contents = element.inlineContents
                                var statement: SpannableStringBuilder? = null
                                if (contents != null) {
                                    for (child in contents) {
                                        if (!child.type!!.startsWith("matching")) {
                                            statement = buildText(contents)
                                        }
                                    }
                                } else {
                                    // An element without inline contents gives one statement entry
                                    // per list item. That entry comes from the last content list
                                    // of the item that has a non-matching child.
                                    val listItems = element.listItems
                                    if (listItems != null) {
                                        for (listItem in listItems) {
                                            val listInlineContentList = listItem.contentList
                                            var listStatement: SpannableStringBuilder? = null
                                            if (listInlineContentList != null) {
                                                for (listContentList in listInlineContentList) {
                                                    val inlineContents = listContentList.inlineContents
                                                    if (inlineContents != null) {
                                                        for (child in inlineContents) {
                                                            if (!child.type!!.startsWith("matching")) {
                                                                listStatement = buildText(inlineContents)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            addStatementItem(listStatement, matchingItem)
                                        }
                                    }
                                }

                                addStatementItem(statement, matchingItem)
                            }
                        }
                    }
                }
            }
            matchingItem.grading = settings?.grading
            val matchingData = MatchingData()
            // Matching data gets its choices and a per-row bin map from the layout. It is marked
            // assessment type 23, and the item id, data id and interactive id all take the content
            // id.
            fillMatchingData(pufContent, matchingData)
            matchingItem.id = pufContent.id
            matchingData.id = pufContent.id
            val interactiveIds1 = matchingItem.interactiveIds
            if (interactiveIds1 != null) {
                interactiveIds1.add(pufContent.id)
            }
            pufContent.id?.let { pufContentId ->
                val feedBackMapper = HashMap<String, FeedBack>()
                feedBackMapper[pufContentId] = FeedBack()
                matchingData.quizFeedBackMapper = feedBackMapper
            }
            matchingItem.assessmentDataList.add(matchingData)
            matchingData.assessmentType = 23
            // Matching state is applied in every mode, since this builder takes no review flag.
            AssessmentFeedbackMapper.applyMatchingState(state, matchingItem, settings)
            displayItemList.add(matchingItem)
        }
    }

    private fun buildMediaItem(list: List<PufAssessmentQuestionContentList>): SingleDisplayItem? {
        // FibFrParser collects the media from the content lists. The result is one item of
        // assessment type 4, or null when no media was found, and the caller then adds nothing.
        val mediaList = ArrayList<MediaItem>()
        FibFrParser.parsePufMediaItem(
            list, mediaList
        )
        if (!mediaList.isEmpty()) {
            val lastItem = SingleDisplayItem()
            val data = AssessmentData()
            data.assessmentType = 4
            data.mediaItems = mediaList
            lastItem.assessmentDataList.add(data)
            return lastItem
        }
        return null
    }

    private fun buildMcqData(
        choices: List<PufAssessmentQuestionChoices>?,
        questionState: AssessmentQuestionState?,
        pufQuestionId: String?,
        labelType: String?,
        maxChoices: String?
    ): McqData {
        // Builds the choice data of assessment type 1 for one multiple-choice interaction, keyed
        // by the interaction id. An empty or null maxChoices gives 0. Otherwise the string is
        // parsed as an integer; the only caller passes "0" for multi-select and "1" otherwise.
        val mcqData = McqData()
        mcqData.id = pufQuestionId
        mcqData.assessmentType = 1
        val maxChoicesValue =
            if (!TextUtils.isEmpty(maxChoices)) Integer.parseInt(maxChoices!!) else 0
        mcqData.maxChoices = maxChoicesValue
        mcqData.choices = buildChoices(choices, pufQuestionId, questionState, labelType)
        if (pufQuestionId != null) {
            // One empty FeedBack is keyed by the interaction id; a null id leaves no feedback map.
            val feedBackMapper = HashMap<String, FeedBack>()
            feedBackMapper[pufQuestionId] = FeedBack()
            mcqData.quizFeedBackMapper = feedBackMapper
        }
        return mcqData
    }

    private fun buildChoices(
        choices: List<PufAssessmentQuestionChoices>?,
        pufQuestionId: String?,
        questionState: AssessmentQuestionState?,
        labelType: String?
    ): List<Choice> {
        // Makes one Choice per input choice in order, each with type 6 unless an image or audio
        // content changes it. Text comes from the inline contents, preformatted code, bulleted
        // lists or audio figures of the choice.
        val choiceList = ArrayList<Choice>()
        if (choices != null) {
            // Character code of the first alphabetic label ('A')
            var alphaLabel = 65
            for (pufChoice in choices) {
                val choice = Choice()
                // A choice without an id gets "choice_" plus its position from indexOf, so the
                // third choice becomes "choice_2".
                if (!TextUtils.isEmpty(pufChoice.id)) {
                    choice.id = pufChoice.id
                } else {
                    choice.id = "choice_" + choices.indexOf(pufChoice)
                }
                choice.setCiteQuestion(true)
                choice.choiceType = 6
                val contentList = pufChoice.contentList
                var isSelected = false
                if (contentList != null) {
                    val choiceText = SpannableStringBuilder()
                    for (contentItem in contentList) {
                        val inlineContents = contentItem.inlineContents
                        if (inlineContents != null && inlineContents.isNotEmpty()) {
                            // With an "alpha" label type, each content item that has inline
                            // contents gets the next letter: the first gets "A. ", the next "B. ",
                            // and so on. The letter keeps counting across all choices of the
                            // interaction.
                            if (!TextUtils.isEmpty(labelType) && labelType!!.startsWith("alpha")) {
                                choiceText.append("${alphaLabel.toChar()}. ")
                                choiceText.append(buildChoiceText(inlineContents, choice))
                                choice.setVal(choiceText)
                                alphaLabel++
                                continue
                            }
                            choiceText.append(buildChoiceText(inlineContents, choice))
                            choice.setVal(choiceText)
                            continue
                        }
                        // Content items without inline contents are rendered by their type; types
                        // that match no branch leave the choice text unchanged.
                        when (contentItem.type) {
                            "preformattedText" -> {
                                val preformattedBuilder = SpanTextBuilder()
                                val preFormattedTextContent = PufPreFormattedTextContent().apply {
                                    lines = contentItem.lines?.toMutableList()
                                    numbered = contentItem.numbered
                                    programLanguage = contentItem.programLanguage
                                    startValue = contentItem.startValue
                                }
                                val spanned = AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                                if (spanned != null) {
                                    preformattedBuilder.appendSpanned(spanned, PlainAppearanceSpan())
                                }
                                choice.setVal(preformattedBuilder)
                                choice.formattedTextContent = AssessmentContentRenderer.toFormattedPufContent(preFormattedTextContent)
                            }
                            "list" -> if (contentItem.listType!!.startsWith("unordered")) {
                                val listItems = contentItem.listItems
                                if (listItems != null) {
                                    var j = 0
                                    for (listItem in listItems) {
                                        if (listItem.type!!.startsWith("listItem")) {
                                            val listItemContents = listItem.contentList
                                            if (listItemContents != null) {
                                                for (listItemContent in listItemContents) {
                                                    val listItemData = SpannableStringBuilder()
                                                    if (listItemContent.type == "textBlock") {
                                                        val listItemInlineContents = listItemContent.inlineContents
                                                        listItemData.append(listItemInlineContents?.let { buildText(it) })
                                                        // Bullets and a 50-pixel margin are used only for
                                                        // lists with more than one item, and newlines go
                                                        // between items but not after the last one.
                                                        if (listItems.size > 1) {
                                                            val indentRange = 50
                                                            listItemData.setSpan(
                                                                LeadingMarginSpan.Standard(indentRange),
                                                                0,
                                                                listItemData.length,
                                                                0
                                                            )
                                                            val gapWidth = 30
                                                            listItemData.setSpan(
                                                                BulletSpan(gapWidth),
                                                                0,
                                                                listItemData.length,
                                                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                            )
                                                        }
                                                        choiceText.append(listItemData)
                                                    }
                                                }
                                            }
                                        }
                                        if (j < listItems.size - 1) {
                                            choiceText.append("\n")
                                        }
                                        choice.setVal(choiceText)
                                        j++
                                    }
                                }
                            }
                            "figure" -> applyAudioChoice(contentItem, choice)
                        }
                    }
                }
                // Selection uses only the first input in the state. Its id must match the
                // interaction id, compared without case, and its value must contain the choice id.
                // Both callers in this file pass a null state, so here every choice starts
                // unselected.
                if (questionState != null) {
                    val inputs = questionState.inputs
                    if (inputs != null && !inputs.isEmpty()) {
                        val input = inputs[0]
                        val inputId = input.id
                        isSelected = input.value != null && inputId != null &&
                                inputId.equals(pufQuestionId, ignoreCase = true) &&
                                input.value.contains(choice.id)
                    }
                }
                choice.setSelected(isSelected)
                choice.setCorrect(isSelected)
                choiceList.add(choice)
            }
        }
        return choiceList
    }

    private fun addMultipleChoiceItem(
        contentLists: List<PufAssessmentQuestionContentList>,
        state: State?,
        settings: Settings?,
        pufQuestionId: String?,
        questionState: AssessmentQuestionState?,
        displayItemList: ArrayList<SingleDisplayItem>
    ) {
        // Builds one multiple-choice item: a statement entry of type 6 made from the text, images,
        // preformatted code and bulleted lists of all content lists, followed by the choice data
        // when an interaction was found. Audio figures are not read here; figure lists go to
        // addVideoItem as separate media items.
        val mcqItem = SingleDisplayItem()
        var interactionQuestionId: String? = null
        var choiceData: McqData? = null
        val questionBuilder = SpanTextBuilder()
        // Holds the last preformatted block met anywhere in the step, so later blocks replace
        // earlier ones.
        var formattedTextContent: FormattedTextContent? = null
        for (listItem in contentLists) {
            if (listItem.inlineContents != null) {
                val listContents = listItem.inlineContents
                for (listContentItem in listContents!!) {
                    when (listContentItem.type) {
                        "textBlock" -> {
                            val textBlock = listContentItem as PufTextBlockContent
                            val textBlockContents = textBlock.inlineContents
                            if (textBlockContents != null) {
                                for (textBlockItemItem in textBlockContents) {
                                    when (textBlockItemItem.type) {
                                        "image" -> {
                                            val imageItem = textBlockItemItem as PufImageContent

                                            AssessmentContentRenderer.appendContentImageOrVideo(
                                                imageItem,
                                                questionBuilder,
                                                false
                                            )
                                        }
                                        "text" -> {
                                            val textItem = textBlockItemItem as PufTextContent

                                            val textData =
                                                if (!textItem.text.isNullOrEmpty())
                                                    textItem.text
                                                else
                                                    textItem.value

                                            if (!textData.isNullOrEmpty()) {
                                                val contentSpan = AppUtils.fromHtml(textData)
                                                if (contentSpan.getSpans(
                                                        0,
                                                        contentSpan.length,
                                                        CharacterStyle::class.java
                                                    )
                                                        .isNotEmpty()
                                                ) {
                                                    AssessmentContentRenderer.appendSpannedText(
                                                        contentSpan,
                                                        questionBuilder
                                                    )
                                                } else {
                                                    questionBuilder.appendText(textData)
                                                }
                                            }
                                        }
                                        "preformattedText" -> {
                                            val preFormattedTextContent = textBlockItemItem as PufPreFormattedTextContent
                                            val preformattedData =
                                                AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                                            if (preformattedData != null) {
                                                questionBuilder.appendText("<br/>")
                                                questionBuilder.appendSpanned(
                                                    preformattedData,
                                                    PlainAppearanceSpan()
                                                )
                                            }
                                            formattedTextContent =
                                                AssessmentContentRenderer.toFormattedPufContent(preFormattedTextContent)
                                        }
                                    }
                                }
                            }
                        }
                        "multipleChoiceInput", "multipleChoiceInteraction" -> {
                            val mcq = listContentItem as PufMcqContent
                            // When a step holds several interactions, the last one decides the
                            // choice data and the interactive id.
                            interactionQuestionId = mcq.id
                            choiceData = buildMcqData(
                                mcq.choices,
                                questionState,
                                interactionQuestionId,
                                mcq.labelType,
                                if (true == mcq.multiSelect) "0" else "1"
                            )
                        }
                        "preformattedText" -> {
                            val preFormattedTextContent = listContentItem as PufPreFormattedTextContent
                            val preformattedData =
                                AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                            if (preformattedData != null) {
                                questionBuilder.appendText("<br/>")
                                questionBuilder.appendSpanned(
                                    preformattedData,
                                    PlainAppearanceSpan()
                                )
                            }
                            formattedTextContent =
                                AssessmentContentRenderer.toFormattedPufContent(preFormattedTextContent)
                        }
                        "image" -> {
                            val imageItem = listContentItem as PufImageContent

                            AssessmentContentRenderer.appendContentImageOrVideo(imageItem, questionBuilder, false)
                        }
                        "text" -> {
                            val textItem = listContentItem as PufTextContent

                            val textData =
                                if (!textItem.text.isNullOrEmpty())
                                    textItem.text
                                else
                                    textItem.value

                            if (!textData.isNullOrEmpty()) {
                                val contentSpan = AppUtils.fromHtml(textData)
                                if (contentSpan.getSpans(
                                        0,
                                        contentSpan.length,
                                        CharacterStyle::class.java
                                    )
                                        .isNotEmpty()
                                ) {
                                    AssessmentContentRenderer.appendSpannedText(contentSpan, questionBuilder)
                                } else {
                                    questionBuilder.appendText(textData)
                                }
                            }
                        }
                    }
                }
                // Content lists that have inline contents skip the type-based handling below, so
                // their own list or figure type is never read.
                continue
            }
            when (listItem.type) {
                "preformattedText" -> {
                    val programmingLanguage = listItem.programLanguage
                    val preFormattedTextContent = PufPreFormattedTextContent().apply {
                        lines = listItem.lines?.toMutableList()
                        numbered = listItem.numbered
                        programLanguage = programmingLanguage
                        startValue = listItem.startValue
                    }
                    val preformattedData = AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                    if (preformattedData != null) {
                        questionBuilder.appendText("<br/>")
                        questionBuilder.appendSpanned(preformattedData, PlainAppearanceSpan())
                    }
                    formattedTextContent = AssessmentContentRenderer.toFormattedPufContent(preFormattedTextContent)
                }
                "list" -> {
                    val listStyle = listItem.listType
                    if (listStyle!!.startsWith("unordered")) {
                        val listListItems = listItem.listItems
                        if (listListItems != null) {
                            for (j in listListItems.indices) {
                                val listItem2 = listListItems[j]
                                if (listItem2.type!!.startsWith("listItem")) {
                                    val listItem2Contents = listItem2.contentList
                                    if (listItem2Contents != null) {
                                        for (listItem2ContentItem in listItem2Contents) {
                                            val listItemData = SpannableStringBuilder()
                                            if (listItem2ContentItem.type == "textBlock") {
                                                val listItemInlineContentsList = listItem2ContentItem.inlineContents
                                                listItemData.append(listItemInlineContentsList?.let { buildText(it) })

                                                // This list uses a 70-pixel margin and adds a bullet
                                                // only when there is more than one item.
                                                if (listListItems.size > 1) {
                                                    //spacing between  bullet and text
                                                    val indentRange = 70
                                                    listItemData.setSpan(
                                                        LeadingMarginSpan.Standard(indentRange),
                                                        0,
                                                        listItemData.length,
                                                        0
                                                    )
                                                    //gap width between two points
                                                    val gapWidth = 30
                                                    //bullet spacing
                                                    listItemData.setSpan(
                                                        BulletSpan(gapWidth),
                                                        0,
                                                        listItemData.length,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                                    )
                                                }

                                                questionBuilder.appendSpanned(listItemData)
                                            }
                                        }
                                    }
                                }
                                if (j < listListItems.size - 1) {
                                    questionBuilder.appendText("\n")
                                }
                            }
                        }
                    }
                }
                "figure" -> {
                    addVideoItem(listItem, displayItemList)
                }
            }
        }
        // The statement entry is always added, even when empty, and it comes before the choice
        // data in the item.
        val statement: CharSequence? = questionBuilder.build()
        val mcqStatementData = AssessmentData()
        mcqStatementData.assessmentType = 6
        mcqStatementData.statement = statement
        formattedTextContent?.let {
            mcqStatementData.formattedTextContent = it
        }
        mcqItem.assessmentDataList.add(mcqStatementData)
        choiceData?.let {
            mcqItem.assessmentDataList.add(it)
        }
        mcqItem.grading = settings?.grading
        // The item id is the step id, while interactiveIds gets the interaction id. These can
        // differ.
        mcqItem.id = pufQuestionId
        mcqItem.interactiveIds?.add(interactionQuestionId)
        // Multiple-choice state is applied in every mode, since this builder takes no review flag.
        AssessmentFeedbackMapper.applyMcqState(state, mcqItem, settings)
        displayItemList.add(mcqItem)
    }

    private fun fillMatchingData(
        pufContent: PufMatchingContent?,
        matchingData: MatchingData
    ) {
        // Choices get their index as id and a fixed position. Each layout row becomes an entry in
        // a SparseArray keyed by row index, from 0 upward, and holds one bin per column. Example:
        // two rows of three columns give keys 0 and 1, each holding three bins.
        val choiceList = ArrayList<ChoiceItem>()
        val bins = SparseArray<ArrayList<MatchingBins>>()
        if (pufContent != null) {
            val choices = pufContent.choices
            var choiceIndex = 0
            if (choices != null) {
                for (i in choices.indices) {
                    val choiceItem = ChoiceItem()
                    choiceItem.id = i
                    choiceItem.fixedPosition = true
                    setChoiceText(choices[i].contentList, choiceItem)
                    choiceList.add(choiceItem)
                }
            }
            val layout = pufContent.layout
            if (layout != null) {
                val rows = layout.rows
                if (rows != null) {
                    for (row in rows) {
                        val matchingBinsList = ArrayList<MatchingBins>()
                        val cols = row.cols
                        if (cols != null) {
                            for (col in cols) {
                                val matchingBins = MatchingBins()
                                matchingBins.contentType = col.cellType
                                matchingBins.id = col.binIdRef
                                // Each column's content is built twice, once for the plain altText
                                // and once for the spanned text. Both calls pass the bin on to the
                                // renderer.
                                matchingBins.altText = buildBinContent(
                                    col.contentList,
                                    matchingBins
                                ).toString()
                                matchingBins.altSpannedText =
                                    buildBinContent(
                                        col.contentList,
                                        matchingBins
                                    )
                                matchingBinsList.add(matchingBins)
                            }
                        }
                        bins.append(choiceIndex, matchingBinsList)
                        choiceIndex++
                    }
                }
            }
            matchingData.choices = choiceList
            matchingData.matchingBins = bins
        }
    }

    private fun setChoiceText(
        contentList: List<PufAssessmentQuestionContentList>?,
        choiceData: ChoiceItem
    ) {
        // Only text blocks are read from the choice content; other content types add nothing. The
        // choice's spanned text is set only when the result is non-empty, so an empty choice keeps
        // whatever value it had before.
        val choiceBuilder = SpanTextBuilder()
        if (contentList != null) {
            for (contentItem in contentList) {
                val contentType = contentItem.type
                when (contentType) {
                    "textBlock" -> {
                        val inlineContents = contentItem.inlineContents
                        if (inlineContents != null) {
                            appendChoiceContent(inlineContents, choiceBuilder, choiceData)
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(choiceBuilder.toString())) {
            choiceData.choiceSpannedText = choiceBuilder.build()
        }
    }

    private fun buildBinContent(
        list: List<PufAssessmentQuestionContentList>?,
        arrayList: MatchingBins?
    ): SpannableStringBuilder {
        // Text blocks are rendered through appendBinContent. Image content lists are turned into a
        // FallbackImage and passed to the renderer with the bin, and other types add nothing.
        val binBuilder = SpanTextBuilder()
        if (list != null) {
            for (contentItem in list) {
                val contentType = contentItem.type
                when (contentType) {
                    "textBlock" -> {
                        val inlineContents = contentItem.inlineContents
                        if (inlineContents != null) {
                            appendBinContent(inlineContents, binBuilder, arrayList)
                        }
                    }
                    "image" -> {
                        val imageItem = FallbackImage()
                        imageItem.src = contentItem.src
                        imageItem.height = contentItem.height
                        imageItem.width = contentItem.width
                        imageItem.alt = contentItem.alt
                        imageItem.type = contentItem.type
                        AssessmentContentRenderer.appendContentImageOrVideo(imageItem, binBuilder, true, arrayList)
                    }
                }
            }
        }
        return binBuilder.build()
    }

    private fun appendBinContent(
        pufContentList: List<PufCiteContent>?,
        binBuilder: SpanTextBuilder,
        arrayList: MatchingBins?
    ) {
        // Renders the bin content in order and recurses into nested text blocks. A null list adds
        // nothing.
        if (pufContentList != null) {
            for (cite in pufContentList) {
                val citeType = cite.type
                when (citeType) {
                    "mathExpression" -> {
                        val mathExpressionContent = cite as PufMathMLContent
                        val imageItem = FallbackImage()
                        imageItem.src = mathExpressionContent.fallbackImagePath
                        imageItem.alt = mathExpressionContent.altText
                        val mathHeight = mathExpressionContent.height
                        // A missing height or width defaults to "50", so math with no size is
                        // drawn at 50 by 50.
                        imageItem.height = if (mathHeight == null) "50" else mathExpressionContent.height
                        val mathWidth = mathExpressionContent.width
                        imageItem.width =
                            if (mathWidth == null) "50" else mathExpressionContent.width
                        imageItem.type = mathExpressionContent.type
                        AssessmentContentRenderer.appendFallbackImage(imageItem, binBuilder)
                    }
                    "textBlock" -> {

                        val contentList = cite as PufTextBlockContent

                        appendBinContent(contentList.inlineContents, binBuilder, arrayList)
                    }

                    "text" -> {
                        val textItem = cite as PufTextContent

                        val text = textItem.text
                        if (!text.isNullOrEmpty())
                            binBuilder.appendSpanned(
                                AppUtils.fromHtml(text), PlainAppearanceSpan()
                            )
                    }
                    "image" -> {
                        val imageItem = cite as PufImageContent
                        AssessmentContentRenderer.appendContentImageOrVideo(imageItem, binBuilder, true, arrayList)
                    }
                    "preformattedText" -> {
                        val preFormattedTextContent = cite as PufPreFormattedTextContent
                        val preformattedData = AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                        if (preformattedData != null) {
                            binBuilder.appendText("<br/>")
                            binBuilder.appendSpanned(preformattedData, PlainAppearanceSpan())
                        }
                    }
                }
            }
        }
    }

    private fun appendChoiceContent(
        pufContentList: List<PufCiteContent>?,
        choiceBuilder: SpanTextBuilder,
        choiceData: ChoiceItem
    ) {
        // Renders choice content like appendBinContent, but text also sets choiceData.text and
        // type. The last non-empty text therefore decides the choice's plain text, and images are
        // passed on with choiceData.
        if (pufContentList != null) {
            for (cite in pufContentList) {
                val citeType = cite.type
                when (citeType) {
                    "mathExpression" -> {
                        val mathExpressionContent = cite as PufMathMLContent
                        val imageItem = FallbackImage()
                        imageItem.src = mathExpressionContent.fallbackImagePath
                        imageItem.alt = mathExpressionContent.altText
                        val mathHeight = mathExpressionContent.height
                        imageItem.height = if (mathHeight == null) "50" else mathExpressionContent.height
                        val mathWidth = mathExpressionContent.width
                        imageItem.width =
                            if (mathWidth == null) "50" else mathExpressionContent.width
                        imageItem.type = mathExpressionContent.type
                        AssessmentContentRenderer.appendFallbackImage(imageItem, choiceBuilder)
                    }
                    "textBlock" -> {

                        val contentList = cite as PufTextBlockContent

                        appendChoiceContent(contentList.inlineContents, choiceBuilder, choiceData)
                    }

                    "text" -> {
                        val textItem = cite as PufTextContent

                        val text = textItem.text
                        if (!text.isNullOrEmpty()) {
                            choiceData.text = text
                            choiceData.type = textItem.type
                            choiceBuilder.appendSpanned(
                                AppUtils.fromHtml(
                                    text
                                ), PlainAppearanceSpan()
                            )
                        }
                    }
                    "image" -> {
                        val imageItem = cite as PufImageContent
                        AssessmentContentRenderer.appendContentImageOrVideo(imageItem, choiceBuilder, true, choiceData)
                    }
                    "preformattedText" -> {
                        val preFormattedTextContent = cite as PufPreFormattedTextContent
                        val preformattedData =
                            AssessmentContentRenderer.buildPufPreFormattedSpanned(preFormattedTextContent)
                        if (preformattedData != null) {
                            choiceBuilder.appendText("<br/>")
                            choiceBuilder.appendSpanned(preformattedData,
                                PlainAppearanceSpan())
                        }
                    }
                }
            }
        }
    }

    private fun addTextItem(
        contentLists: List<PufAssessmentQuestionContentList>,
        state: State?,
        settings: Settings?,
        displayItemList: ArrayList<SingleDisplayItem>
    ) {
        // Concatenates the built text of every content list that has inline contents into one
        // statement entry of type 6. An empty result adds no item.
        val data = SpannableStringBuilder()
        var preformattedContent: PufPreFormattedTextContent? = null


        for (listItem in contentLists) {
            val inlineContents = listItem.inlineContents
            if (inlineContents != null) {
                data.append(buildText(inlineContents))
                // The last list with inline contents decides the preformatted content, even when
                // that list has none and the result is null.
                preformattedContent = findPreformattedContent(inlineContents)
            }
        }


        if (data.isNotEmpty()) {
            val textItem = SingleDisplayItem()
            val textData = AssessmentData()
            textData.assessmentType = 6
            textData.statement = data
            preformattedContent?.let {
                textData.formattedTextContent = AssessmentContentRenderer.toFormattedPufContent(it)
            }
            textItem.assessmentDataList.add(textData)
            // Parts-remaining state is applied to each text item in every mode.
            AssessmentFeedbackMapper.applyPartsRemaining(state, textItem, textData, settings)
            displayItemList.add(textItem)
        }
    }

    // ---------- addFibFrItem ----------

    private fun addFibFrItem(
        contentLists: List<PufAssessmentQuestionContentList>,
        state: State?,
        settings: Settings?,
        itemId: String?,
        itemAttemptId: String?,
        displayItemList: ArrayList<SingleDisplayItem>,
        isReview: Boolean
    ) {
        // Parses the fill-in components, drops multiple-choice and grapher components, and
        // collects the map ids of the four input kinds. The mutable copy lets the iterator remove
        // entries in place.
        val fibFrComponents =
            FibFrParser.parsePufFibFrContents(contentLists, itemAttemptId)
                .toMutableList()
        val fibFrItem = SingleDisplayItem()
        var isSdInteractive = false
        var isSdGrapherInteractive = false
        val fibFrInteractiveIds = ArrayList<String>()
        val iterator = fibFrComponents.iterator()
        while (iterator.hasNext()) {
            val component = iterator.next()
            if ("inlineChoiceInput".equals(component.type, ignoreCase = true) ||
                "simpleTextEntryInput".equals(component.type, ignoreCase = true) ||
                "inlineChoiceInteraction".equals(component.type, ignoreCase = true) ||
                "textEntryInteraction".equals(component.type, ignoreCase = true)
            ) {
                component.mapId?.let {
                    fibFrInteractiveIds.add(it)
                }
                // Any one input component makes the whole item interactive; components with a null
                // mapId are kept but contribute no id.
                isSdInteractive = true
            } else if ("multipleChoiceInteraction".equals(component.type, ignoreCase = true)) {
                iterator.remove()
            } else if ("sdGrapherInteraction".equals(component.type, ignoreCase = true)) {
                iterator.remove()
                isSdGrapherInteractive = true
            }
        }
        if (isSdInteractive) {
            val fibFrData = FibFrData()
            fibFrData.id = itemAttemptId
            fibFrData.fibFrComponents = fibFrComponents
            fibFrData.choicesDataHashMap = FibFrParser.parsePufFibChoiceData(contentLists)
            fibFrData.isFibFrClickable = true
            fibFrItem.isInteractive = true
            // A missing or empty choices map gives assessment type 2, and a non-empty one gives
            // type 3, so inline choice lists decide the type.
            if (fibFrData.choicesDataHashMap == null || fibFrData.choicesDataHashMap!!
                    .isEmpty()
            ) {
                fibFrData.assessmentType = 2
            } else {
                fibFrData.assessmentType = 3
            }
            fibFrData.interactiveIds = fibFrInteractiveIds
            fibFrItem.id = itemId
            fibFrItem.setInteractiveIds(fibFrInteractiveIds)
            fibFrItem.grading = settings?.grading
            // Saved fill-in state is applied only outside review mode, and it is applied before
            // the data entry is attached to the item.
            if (!isReview) {
                AssessmentFeedbackMapper.applyFibState(state, fibFrItem, fibFrData, settings)
            }
            fibFrItem.assessmentDataList.add(fibFrData)
        } else {
            // For a grapher step, every item already in the list that has a type-4 entry with an
            // "xygraph" media item is removed. The continue label moves on to the next item right
            // after each removal.
            if (isSdGrapherInteractive) {
                val iterator2 = displayItemList.iterator()
                items@ while (iterator2.hasNext()) {
                    val singleDisplayItem = iterator2.next()
                    val iterator3 = singleDisplayItem.assessmentDataList.iterator()
                    while (iterator3.hasNext()) {
                        val assessmentData = iterator3.next()
                        if (4 == assessmentData.assessmentType) {
                            val mediaItems = assessmentData.mediaItems
                            if (mediaItems != null) {
                                for (mediaItem in mediaItems) {
                                    if ("xygraph" == mediaItem.type) {
                                        iterator2.remove()
                                        continue@items
                                    }
                                }
                            }
                        }
                    }
                }
                // A non-interactive result becomes a plain statement entry of type 6 that holds
                // the remaining components.
                val assessmentData = AssessmentData()
                assessmentData.assessmentType = 6
                assessmentData.fibFrComponents = fibFrComponents
                fibFrItem.assessmentDataList.add(assessmentData)
            } else {
                val textData = AssessmentData()
                textData.assessmentType = 6
                textData.fibFrComponents = fibFrComponents
                fibFrItem.assessmentDataList.add(textData)
            }
        }
        displayItemList.add(fibFrItem)
    }

    // ---------- buildTextData ----------

    @JvmStatic
    fun buildTextData(contents: List<PufAssessmentQuestionContentList>): List<TextData> {
        // For each "textBlock" content list, adds one TextData per inline content. Entries for
        // non-text children or empty texts are added with their type and data unset.
        val textDataList = ArrayList<TextData>()
        for (contentList in contents) {
            val textData = TextData()
            textData.type = contentList.type
            if (contentList.type == "textBlock") {
                val inlineContents = contentList.inlineContents
                if (inlineContents != null) {
                    for (inlineContent in inlineContents) {
                        val pufContentItem = TextData()
                        if (inlineContent.type == "text") {
                            val text = (inlineContent as PufTextContent).text
                            if (!text.isNullOrEmpty()) {
                                pufContentItem.type = inlineContent.type
                                pufContentItem.data = text
                            }
                        }
                        textDataList.add(pufContentItem)
                    }
                }
            }
            if (!TextUtils.isEmpty(textData.data)) {
                textDataList.add(textData)
            }
        }
        return textDataList
    }
}
