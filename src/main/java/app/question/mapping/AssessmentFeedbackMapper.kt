/*
 * Maps answers between the app's question models and the assessment service's submission and state
 * objects, in both directions. Outbound, the build* methods turn user input (CheckAnswerRequest
 * inputs, AnswerData, McqAnswerData) into lists of submission items, using the question's
 * DisplayItems to turn inline-choice positions into choice ids. Inbound, each question kind has
 * one apply*State method that finds its AssessmentData on a SingleDisplayItem and writes
 * correctness, selections, tries, points and a FeedBack into it, keeping each FeedBack in the
 * data's quizFeedBackHashMap. The apply*Response entry points pull state and settings from a full
 * response; the apply*Part entry points wrap one Part in a State with no settings. Both kinds of
 * entry point then run the same shared method. The object keeps no state apart from its log tag,
 * so every change lands on the models passed in.
 */
package app.question.mapping

import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.CodeCompileResponse
import com.dratetia.assessment.citeassessment.model.accountingtable.CellInput
import com.dratetia.assessment.citeassessment.model.feedback.CellState
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem
import com.dratetia.assessment.citeassessment.model.feedback.Feedback
import com.dratetia.assessment.citeassessment.model.feedback.Part
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem
import com.dratetia.assessment.citeassessment.model.feedback.XYCursorSubmissionContent
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.vocab.models.VocabData
import vocab.AnswerBuilder
import app.di.AssessmentManager
import app.assessment2.AddLogger
import app.assessment2.MathBitmaps

object AssessmentFeedbackMapper {
    /**
     * Log tag, used when mapping table state throws and the exception is logged instead of
     * rethrown.
     */
    private val TAG = AssessmentFeedbackMapper::class.java.simpleName

    /**
     * Runs the two fill steps in sequence. First it copies answers and correctness from the
     * content item, creating a FeedBack when none is passed. Then it adds tries, part id, title
     * and popup message to the same instance, so a null feedBack still ends up as one object
     * holding both sets of fields.
     */
    private fun buildItemFeedback(feedBack: FeedBack?, item: ContentItem, feedback: Feedback?, triesRemaining: Int, triesUsed: Int, partId: String, triesAvailable: IntArray?, maxTries: Int): FeedBack {
        val back = fillItemCorrectness(feedBack, item)
        fillFeedbackDetails(back, feedback, triesRemaining, triesUsed, partId, triesAvailable, maxTries)
        return back
    }

    /**
     * Each loop overwrites the id fields, so only the last non-empty entry is kept. For example,
     * userSelection ["a", "", "c"] gives userIndexId "c". txtCorrectAnswer works the same way for
     * correctIndexId and correctAnswer.
     */
    private fun fillAnswersFromItem(feedBack: FeedBack?, item: ContentItem): FeedBack {
        val back = feedBack ?: FeedBack()
        item.userSelection?.filter { it.isNotEmpty() }?.forEach {
            back.userIndexId = it
        }
        // userResponse is reset to the empty string when the item has none, so a FeedBack reused
        // from an earlier state does not keep an old response.
        if (item.txtUserResponse != null) {
            back.userResponse = item.txtUserResponse
        } else back.userResponse = ""
        // At this point correctIndexId and correctAnswer both hold the raw choice id. When choices
        // are known, applyChoiceLabels later replaces correctAnswer with the choice's display
        // text. Any non-empty correct answer marks the feedback answered.
        item.txtCorrectAnswer?.filter { it.isNotEmpty() }?.forEach {
            back.correctIndexId = it
            back.correctAnswer = it
            back.setAnswered(true)
        }
        // A non-empty table answer replaces the correctAnswer set above and also marks the
        // feedback answered.
        item.tableCorrectAnswer?.let {
            if (it.isNotEmpty()) {
                back.correctAnswer = it
                back.setAnswered(true)
            }
        }
        return back
    }

    /**
     * Only a case-insensitive "correct" sets the flag. Any other value, or null, leaves the flag
     * as the passed-in FeedBack had it, because a reused instance is never reset to false here.
     */
    private fun fillItemCorrectness(feedBack: FeedBack?, item: ContentItem): FeedBack {
        val result = fillAnswersFromItem(feedBack, item)
        if (item.correctness.equals("correct", true)) {
            result.setCorrect(true)
        }
        return result
    }

    /**
     * Builds the request list for a check-answer call. When partial is set and no TableData
     * exists, it hands off to buildFibSubmissions, which follows the display items instead of the
     * inputs. Otherwise each input is handled by its type. A multiple-choice input gives a
     * ContentItem followed by entries for its nested inputs, and inline-choice or text-entry
     * inputs each give a SubmissionContentItem. Inputs with another type, or whose inputData is
     * not an InputData, add nothing.
     */
    @JvmStatic
    fun buildCheckAnswerSubmissions(userInputList: ArrayList<CheckAnswerRequest.Inputs>, displayItems: DisplayItems, partial: Boolean): ArrayList<Any> {
        // A table anywhere in the question turns off the partial path, so table questions always
        // send the full list built here.
        val hasTable = hasTableData(displayItems)
        if (partial && !hasTable) return buildFibSubmissions(userInputList, displayItems)
        val list = ArrayList<Any>()
        val size = userInputList.size
        for (index in 0 until size) {
            val inputs = userInputList[index]
            // The item, builder and selection list are new for each input, so values cannot carry
            // over from one entry to the next. The item is added only in the inline-choice and
            // text-entry branches.
            val item = SubmissionContentItem()

            val builder = StringBuilder()
            val selections = ArrayList<String>()

            val id = inputs.id
            val type = inputs.type
            val inputData = inputs.inputData
            if (inputData is CheckAnswerRequest.InputData) {
                val data = inputData
                val selectedIndex = data.selectedIndex
                val selectedIndices = data.selectedIndices
                val userResponse = data.userResponse

                if ("multipleChoiceInteraction".equals(type, true)) {
                    val contentItem = ContentItem()
                    contentItem.id = id
                    contentItem.type = type
                    contentItem.userSelection = ArrayList()

                    // A selectedIndex of -1 means nothing was chosen and is left out.
                    // selectedIndices is added as one string without being split. For example,
                    // index 2 with indices "0,3" gives userSelection ["2", "0,3"].
                    if (selectedIndex != null && -1 != selectedIndex) contentItem.userSelection?.add(selectedIndex.toString())
                    if (!TextUtils.isEmpty(selectedIndices)) contentItem.userSelection?.add(selectedIndices!!)
                    list.add(contentItem)
                    // The nested inline and text inputs are added after the multiple-choice entry,
                    // so the list holds the parent first and then its children in input order.
                    addInlineSubmissions(data, displayItems, list)
                } else if ("inlineChoiceInteraction".equals(type, true)) {
                    item.id = id
                    item.type = "inlineChoiceInteraction"
                    // The inline position is turned into a choice id by searching the display
                    // items. When the index is null or -1, selections stays empty and the entry is
                    // sent with an empty userSelection.
                    if (selectedIndex != null && -1 != selectedIndex)
                        builder.append(findChoiceId(id!!, displayItems, selectedIndex))
                    if (!TextUtils.isEmpty(builder.toString())) selections.add(builder.toString())
                    item.userSelection = selections
                    list.add(item)
                } else if ("textEntryInteraction".equals(type, true)) {
                    item.id = id
                    item.type = type
                    // These flag values match the ones set by the other text-entry builders in
                    // this object.
                    item.accessible = false
                    item.checkParens = true
                    item.rowsFilled = true
                    item.userResponse = builder.append(userResponse).toString()
                    list.add(item)
                }
            }
        }
        return list
    }

    @JvmStatic
    fun applyCodeCompileResponse(question: SingleDisplayItem, compileResult: JsonElement?, type: String, userInput: String?) {
        if (compileResult != null) {
            val builder = SpannableStringBuilder()
            val feedbackBuilder = SpannableStringBuilder()
            val response = Gson().fromJson(compileResult, CodeCompileResponse::class.java)
            val assessmentDataList = question.assessmentDataList
            if (assessmentDataList != null && !assessmentDataList.isEmpty() && assessmentDataList.size > 0) {
                lateinit var codeInputData: CodeInputData
                val size = assessmentDataList.size
                for (index in 0 until size) {
                    // Every match overwrites the one before, so the last CodeInputData in the list
                    // is the one updated.
                    if (assessmentDataList[index] is CodeInputData) codeInputData = assessmentDataList[index] as CodeInputData
                }
                val id = response.id
                // The data id is replaced by the response id before the FeedBack is stored. The
                // final store at the end of the method then uses this same key.
                codeInputData.id = id
                val back = FeedBack()
                val quizFeedBackHashMap = codeInputData.quizFeedBackHashMap
                // The FeedBack is put in the map now and changed in place afterwards, so anyone
                // holding the map sees the finished object.
                if (id != null && quizFeedBackHashMap != null) {
                    quizFeedBackHashMap[id] = back
                }
                // The question is marked attempted for any compile response, whether it succeeded
                // or not.
                question.isAttempted = true
                val questionData = codeInputData.questionData
                if (questionData != null && !questionData.isEmpty()) {
                    val dataSize = questionData.size
                    for (index in 0 until dataSize) {
                        val singleData = questionData[index]
                        val dataType = singleData.type
                        if (dataType != null) {
                            if ("codeInputEditor".equals(dataType, true)) {
                                val codeInputEditorViewData = singleData.codeInputEditorViewData
                                // Only the editor whose id matches the response is updated; other
                                // entries in questionData keep their values.
                                if (id == codeInputEditorViewData.editorId) {
                                    // Kotlin's nullable equals returns false for a null status, so
                                    // a missing status counts as failure. "SUCCESS" passes and
                                    // "error" fails.
                                    val success = response.status.equals("success", true)
                                    codeInputEditorViewData.isCodeCompiledSuccess = success
                                    val status = response.status
                                    codeInputEditorViewData.codeCompileRunStatus = status
                                    back.setCorrect(success)
                                    back.codeCompileType = type
                                    // In compile mode, success sets both a title and a success
                                    // message. Failure sets only the error title, so
                                    // compilerFeedback stays empty.
                                    if (type.equals("Compile", true)) {
                                        if (success) {
                                            back.correctnessTitle = AssessmentManager.getInstance().context.resources
                                                    .getString(R.string.code_compile_success_title)
                                            feedbackBuilder.append(AssessmentManager.getInstance().context.resources
                                                    .getString(R.string.code_compile_success_msg))
                                        } else {
                                            back.correctnessTitle = AssessmentManager.getInstance().context.resources
                                                    .getString(R.string.code_compile_error_title)
                                        }
                                    } else {
                                        // In run mode the editor is flagged as compiled whatever
                                        // the status is, and the run status is also copied to the
                                        // FeedBack. The previous-input message is replaced only
                                        // when userInput is not null.
                                        codeInputEditorViewData.isCodeCompiledSuccess = true
                                        if (userInput != null) {
                                            codeInputEditorViewData.codeCompileRunPrevInputMsg = userInput
                                        }
                                        codeInputEditorViewData.codeCompileRunUserInputMsg = response.output
                                        back.codeCompileRunStatus = status
                                        back.correctnessTitle = AssessmentManager.getInstance().context.resources
                                                .getString(R.string.code_compile_run_success_title)
                                    }
                                }
                            }
                        }
                    }
                }
                // This is set outside the editor loop, so it applies even when no editor matched
                // the response id.
                back.questionType = "codeCompile"
                val messages = response.output
                if (messages != null) {
                    // A newline goes only between output lines, with none at the end. For example,
                    // userInput "5" and output ["a", "b"] give "5\na\nb"; with no input the result
                    // is "a\nb".
                    if (userInput != null && userInput.isNotEmpty()) {
                        builder.append(userInput)
                        builder.append("\n")
                        // This flag records that the message text starts with the echoed user
                        // input.
                        back.setCodeCompileRunUserInputType(true)
                    }
                    messages.forEachIndexed { index, message ->
                        builder.append(message)
                        if (index < messages.size - 1) builder.append("\n")
                    }
                }
                back.compilerMessages = builder
                back.compilerFeedback = feedbackBuilder
                // The FeedBack is stored again under the current data id. When the response id was
                // not null, this is the same key and object as the earlier store.
                if (quizFeedBackHashMap != null) {
                    val dataId = codeInputData.id
                    if (dataId != null) quizFeedBackHashMap[dataId] = back
                }
            }
        }
    }

    /**
     * Flattens cite content into plain text. It recurses into paragraph children and appends text
     * nodes in order; nodes of any other type are dropped. No separator is added, so two
     * paragraphs "Hi" and "there" become "Hithere". The casts depend on type "paragraph" always
     * being ParagraphContent and "text" being TextContent.
     */
    private fun buildCiteText(list: List<CiteContent>): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        for (content: CiteContent in list) {
            val type = content.type
            if (type == "paragraph") {
                val spannedChars = (content as ParagraphContent).content?.let { buildCiteText(it) }
                if (!spannedChars.isNullOrEmpty()) builder.append(spannedChars)
            } else if (type == "text") {
                builder.append((content as TextContent).text)
            }
        }
        return builder
    }

    /**
     * Replaces the raw ids in correctIndexId and userIndexId with display text from the matching
     * choice's config: a text value or equation markup. Ids are compared case-insensitively and
     * the first match wins. Afterwards it records where each id sits in the choices array. Nothing
     * changes when either argument is null.
     */
    private fun applyChoiceLabels(choices: Array<TdxChoice>?, back: FeedBack?) {
        if (choices == null || back == null) return

        if (back.correctIndexId != null && back.correctIndexId!!.isNotEmpty())
            for (choice: TdxChoice in choices) if (back.correctIndexId.equals(choice.displayConfig!!.id, true)) {
                // getConfigValue returns null for configs that are neither text nor equation
                // labels, which clears correctAnswer in that case.
                back.correctAnswer = getConfigValue(choice.displayConfig)
                break
            }

        if (back.userIndexId != null && back.userIndexId!!.isNotEmpty())
            for (choice: TdxChoice in choices) if (back.userIndexId.equals(choice.displayConfig!!.id, true)) {
                back.userResponse = getConfigValue(choice.displayConfig)
                break
            }
        // The position lookups run even when no label was found, so a missing or empty id gives
        // position -1.
        back.userIndex = indexOfChoice(choices, back.userIndexId)
        back.correctIndex = indexOfChoice(choices, back.correctIndexId)
    }

    /**
     * Turns the accounting-table answer grid into one "accountingTableInteraction" submission.
     * inputData is indexed [row][column], and each cell is a map whose keys decide how a value is
     * sent. Each non-null map value becomes one CellInput. When there are several answer lists,
     * all their cells go into one cells list and the id of the last list is kept. Returns null for
     * null data.
     */
    @JvmStatic
    fun buildAccountingTableSubmission(data: AnswerData?, isNextLineMode: Boolean): Any? {
        return data?.let {
            val contentItem = SubmissionContentItem()
            contentItem.type = "accountingTableInteraction"
            val list = ArrayList<CellInput>()

            data.accountTableAnswerList?.forEach { inputs ->
                inputs.inputData?.forEachIndexed { rowIndex, row ->
                    row.forEachIndexed { columnIndex, cell ->
                        if (null != cell && cell is HashMap<*, *>) {
                            // A cell map with several non-null keys gives several CellInputs at
                            // the same row and column.
                            cell.keys.forEach { key ->
                                if (cell[key] != null) {
                                    val input = CellInput()
                                    with(input) {
                                        // In next-line mode the rows are offset by the account table header rows
                                        if (isNextLineMode) AccountTableHelper.getTableRows()?.let {
                                            // For example, with 3 header rows grid row 5 is sent
                                            // as row 3, because 5 - (3 - 1) = 3. In next-line mode
                                            // with no header rows available, the row keeps its
                                            // default value instead of rowIndex.
                                            input.row = rowIndex - (it.size - 1)
                                        }
                                        else input.row = rowIndex

                                        column = columnIndex
                                        if (key == "responseItem") {
                                            // The stored value is a 0-based Int and is sent
                                            // 1-based as text, so 0 becomes "1". The cast requires
                                            // the map value to be an Int.
                                            responseItem = ((cell[key]) as Int + 1).toString()
                                            type = "inputlist"
                                        } else if (key == "userResponse") {
                                            // A "userResponse" key is sent as "inputfield". Any
                                            // other key is also sent as its text but with type
                                            // "textinput".
                                            userResponse = cell[key].toString()
                                            type = "inputfield"
                                        } else {
                                            userResponse = cell[key].toString()
                                            type = "textinput"
                                        }

                                    }
                                    list.add(input)
                                }
                            }
                        }
                    }

                }
                // The id is set again for each answer list, so the last list's id is the one sent.
                contentItem.id = inputs.id
            }
            contentItem.cells = list
            contentItem
        }
    }

    /**
     * Linear search for the first choice whose display config id equals choiceId, ignoring case.
     * Returns -1 when choices is null, the id is null or empty, or nothing matches. Every choice
     * must have a displayConfig.
     */
    private fun indexOfChoice(choices: Array<TdxChoice>?, choiceId: String?): Int {
        var index = -1
        if (choices != null) for (position in choices.indices) {
            val choice = choices[position]
            if (null != choiceId && choiceId.isNotEmpty() && choiceId.equals(choice.displayConfig!!.id, true)) {
                index = position
                break
            }
        }
        return index
    }

    /**
     * Text configs give their value and equation-label configs give their markup. Any other
     * config, including null, gives null.
     */
    private fun getConfigValue(config: Config?): String? {
        return if (config is TextConfig)
            config.value
        else if (config is EqLabelConfig)
            config.markup
        else null
    }

    /**
     * Adds one submission per nested input of a multiple-choice input. A nested selection is
     * turned into a choice id and typed as inline choice. Non-empty nested text sets the
     * text-entry flags and changes the type to text entry, so text wins when both are present. An
     * item is added for every nested entry.
     */
    private fun addInlineSubmissions(data: CheckAnswerRequest.InputData, items: DisplayItems, list: ArrayList<Any>) {
        val inputData = data.inputData
        if (null != inputData && inputData.isNotEmpty())
            for (index in data.inputData.indices) {
                val input = data.inputData[index]
                val item = SubmissionContentItem()
                val builder = StringBuilder()
                val selections = ArrayList<String>()
                if (input is CheckAnswerRequest.Inputs) {
                    item.id = input.id
                    val nestedInputData = input.inputData
                    if (nestedInputData is CheckAnswerRequest.InputData) {
                        val selectedIndex = nestedInputData.selectedIndex
                        val userResponse = nestedInputData.userResponse

                        if (selectedIndex != null && -1 != selectedIndex) {
                            builder.append(findChoiceId(item.id!!, items, selectedIndex))
                            if (!TextUtils.isEmpty(builder.toString())) selections.add(builder.toString())
                            item.userSelection = selections
                            item.type = "inlineChoiceInteraction"
                        }

                        if (!TextUtils.isEmpty(userResponse)) {
                            item.accessible = false
                            item.checkParens = true
                            item.rowsFilled = true
                            item.userResponse = builder.append(userResponse).toString()
                            item.type = "textEntryInteraction"
                        }

                    }
                }
                list.add(item)
            }
    }

    /**
     * Builds a placeholder for an interaction the user left unanswered, so the request still lists
     * it. assessmentType 2 and 21 both give an empty text entry with the usual flags. 3 gives an
     * inline choice with an empty selection, and 1 gives a multiple choice with an empty
     * selection. Any other value gives an item holding only its id.
     */
    private fun buildEmptySubmission(id: String?, assessmentType: Int): Any {
        val item = SubmissionContentItem()
        item.id = id
        if (2 == assessmentType) {
            item.type = "textEntryInteraction"
            item.userResponse = ""
            item.accessible = false
            item.checkParens = true
            item.rowsFilled = true
        } else if (21 == assessmentType) {
            item.type = "textEntryInteraction"
            item.userResponse = ""
            item.accessible = false
            item.checkParens = true
            item.rowsFilled = true
        } else if (3 == assessmentType) {
            item.type = "inlineChoiceInteraction"
            item.userSelection = ArrayList()
        } else if (1 == assessmentType) {
            item.type = "multipleChoiceInteraction"
            item.userSelection = ArrayList()
        }
        return item
    }

    /**
     * Builds a partial submission by walking the unanswered FibFrData entries in display order,
     * not in input order. For each interactive id marked true in answeredQuestionsMap, every input
     * with that id becomes a submission typed by the input's type; all other ids get an empty
     * placeholder. For example, ids [a, b], map {a: true} and one input for a give [submission a,
     * placeholder b]. Answered entries and other data kinds add nothing.
     */
    private fun buildFibSubmissions(list: ArrayList<CheckAnswerRequest.Inputs>, items: DisplayItems): ArrayList<Any> {
        val submissions = ArrayList<Any>()
        items.displayItems?.forEach { item ->
            item.assessmentDataList?.forEach { data ->
                if (!data.isAnswered)
                    if (data is FibFrData) {
                        if (data.interactiveIds != null)
                            for (interactiveId in data.interactiveIds!!) {
                                // The comparison with true treats a missing key as unanswered, so
                                // the id gets a placeholder.
                                if (data.answeredQuestionsMap.get(interactiveId) == true) {
                                    // Inputs with a duplicate id each add a submission. An id
                                    // marked answered but with no matching input adds nothing.
                                    for (inputs: CheckAnswerRequest.Inputs in list) {
                                        if (interactiveId == inputs.id) {
                                            val selections = ArrayList<String>()
                                            val submission = SubmissionContentItem()

                                            submission.id = inputs.id

                                            val builder = StringBuilder()
                                            if (inputs.inputData is CheckAnswerRequest.InputData) {
                                                if ("inlineChoiceInteraction".equals(inputs.type, true)) {
                                                    submission.type = "inlineChoiceInteraction"
                                                    val inputData = inputs.inputData as CheckAnswerRequest.InputData
                                                    val selectedIndex = inputData.selectedIndex
                                                    if (selectedIndex != null && -1 != selectedIndex)
                                                        builder.append(findChoiceId(submission.id!!, items, selectedIndex))
                                                    // When no choice id was found, userSelection is set
                                                    // to an empty list instead of being left unset.
                                                    if (!TextUtils.isEmpty(builder.toString()))
                                                        selections.add(builder.toString())
                                                    submission.userSelection = selections
                                                }

                                                if ("textEntryInteraction".equals(inputs.type, true)) {
                                                    submission.type = "textEntryInteraction"
                                                    val inputData = inputs.inputData as CheckAnswerRequest.InputData
                                                    val userResponse = inputData.userResponse
                                                    if (!TextUtils.isEmpty(userResponse)) {
                                                        submission.accessible = false
                                                        submission.checkParens = true
                                                        submission.rowsFilled = true
                                                        builder.append(userResponse)
                                                    }
                                                    // userResponse is set only for non-empty text;
                                                    // otherwise the item keeps its default.
                                                    if (!TextUtils.isEmpty(builder.toString()))
                                                        submission.userResponse = builder.toString()
                                                }

                                                if ("multipleChoiceInteraction".equals(inputs.type, true)) {
                                                    submission.type = "multipleChoiceInteraction"
                                                    val inputData = inputs.inputData as CheckAnswerRequest.InputData

                                                    val selectedIndex = inputData.selectedIndex
                                                    val selectedIndices = inputData.selectedIndices
                                                    submission.userSelection = ArrayList()

                                                    // Same rule as the check-answer path: -1 is left out
                                                    // and the indices string is added whole.
                                                    if (selectedIndex != null && -1 != selectedIndex) submission.userSelection?.add(selectedIndex.toString())
                                                    if (!TextUtils.isEmpty(selectedIndices)) submission.userSelection?.add(selectedIndices!!)

                                                }
                                            }
                                            submissions.add(submission)
                                        }
                                    }
                                } else submissions.add(buildEmptySubmission(interactiveId, data.assessmentType))
                            }

                    }
            }
        }
        return submissions
    }

    /**
     * Reports whether any display item holds TableData. It scans every entry without stopping
     * early. The run block has no effect on the result.
     */
    private fun hasTableData(items: DisplayItems): Boolean {
        var value = false
        items.displayItems?.forEach { item ->
            item.assessmentDataList?.forEach { data ->
                run {
                    if (data is TableData) {
                        value = true
                    }
                }
            }
        }
        return value
    }

    /**
     * Finds the id of the choice at choiceIndex by scanning every display item with a non-empty id
     * and all of its assessment data. For assessmentType 7 it reads the interaction's choices from
     * the table's dataMapper; for 3 it reads the TdxChoice array from choicesDataHashMap. The scan
     * continues after a match, so a later match overwrites an earlier one. A matched choice with a
     * null id gives "", and no match at all gives null. choiceIndex must be inside the array
     * bounds.
     */
    private fun findChoiceId(interactionId: String, items: DisplayItems, choiceIndex: Int): String? {
        var choiceId: String? = null
        for (item in items.displayItems) {
            if (item != null && !TextUtils.isEmpty(item.id)) {
                for (data in item.assessmentDataList!!) {
                    if (data != null) {
                        when (data.assessmentType) {
                            7 -> {
                                val interactionData = (data as TableData).dataMapper[interactionId]
                                // The continue statements skip to the next assessment data of the
                                // same display item, not to the next display item.
                                if (interactionData?.choices == null || interactionData.choices!!.size <= 0) continue
                                val textData = interactionData.choices!![choiceIndex]
                                choiceId = textData.id ?: ""
                            }
                            3 -> {
                                val choicesDataHashMap = (data as FibFrData).choicesDataHashMap
                                if (choicesDataHashMap == null || choicesDataHashMap.size <= 0) continue
                                // The cast requires each choicesDataHashMap value to be a
                                // TdxChoice array. A missing key or a choice without a
                                // displayConfig skips this data entry.
                                val choices = choicesDataHashMap[interactionId] as Array<TdxChoice>? ?: continue
                                val displayConfig: Config = choices[choiceIndex].displayConfig ?: continue
                                choiceId = displayConfig.id ?: ""
                            }
                        }
                    }
                }
            }
        }
        return choiceId
    }

    /**
     * Reads the numbers x and y from a JSON object string and writes them again as a "cursor"
     * object, dropping all other fields. For example, {"x":2,"y":3.5,"label":"p"} becomes
     * {"type":"cursor","x":2,"y":3.5}. It throws when the text is not an object or x or y is
     * missing or not a number, and applyGraphJson catches that.
     */
    private fun buildXYCursorJson(json: String): String {
        val jsonElement = JsonParser().parse(json)
        val x = jsonElement.asJsonObject.get("x")
        val y = jsonElement.asJsonObject.get("y")
        val xyCursorJsonObject = JsonObject()
        xyCursorJsonObject.addProperty("type", "cursor")
        xyCursorJsonObject.addProperty("x", x.asNumber)
        xyCursorJsonObject.addProperty("y", y.asNumber)
        return xyCursorJsonObject.toString()
    }

    /**
     * Copies tries left, max tries, tries used, part id and available tries onto the FeedBack,
     * creating one when null. Then it sets the title when one is present.
     */
    private fun fillFeedbackDetails(feedBack: FeedBack?, feedback: Feedback?, triesRemaining: Int, triesUsed: Int, partId: String, triesAvailable: IntArray?, maxTries: Int): FeedBack {
        val back = feedBack ?: FeedBack()
        back.noOfAttemptLeft = triesRemaining
        back.maxTries = maxTries
        back.triesUsed = triesUsed
        back.partId = partId
        back.triesAvailable = triesAvailable

        feedback?.title?.let {
            back.correctnessTitle = it
        }
        // Content takes priority: when content is non-null the method returns here, so contentList
        // is used only when content is null. In both paths the popup is attached only when the
        // text list it produces is not empty.
        feedback?.content?.let {
            val popupItem = PopupItem()
            popupItem.textDataList = AssessmentDisplayBuilder.buildTextData(it)
            if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty())
                back.feedbackMessage = popupItem
            return back
        }
        feedback?.contentList?.let {
            val popupItem = PopupItem()
            popupItem.textDataList = QuestionDisplayMapper.buildTextData(it)
            if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty())
                back.feedbackMessage = popupItem
            return back
        }
        return back
    }

    /**
     * Does the same job as buildCheckAnswerSubmissions, but starts from AnswerData. In partial
     * mode with answers it hands off to buildFibSubmissions. In partial mode with no answers it
     * sends one empty placeholder per interactive id of each unanswered FibFrData. In full mode
     * every answer adds one item, typed inline choice or text entry; other types add an item
     * holding only the id.
     */
    @JvmStatic
    fun buildAnswerSubmissions(answerData: AnswerData, displayItems: DisplayItems, partial: Boolean): ArrayList<Any> {
        return if (partial) {
            if (answerData.answerList != null && !answerData.answerList!!.isEmpty())
                // The cast requires answerList to hold CheckAnswerRequest.Inputs.
                buildFibSubmissions(answerData.answerList as ArrayList<CheckAnswerRequest.Inputs>, displayItems)
            else {
                val list = ArrayList<Any>()
                // With no answers, every unanswered interactive id gets a placeholder, so the
                // server still receives each blank.
                displayItems.displayItems?.forEach { item ->
                    item.assessmentDataList?.forEach {
                        if (!it.isAnswered) {
                            if (it is FibFrData) {
                                val data = it
                                if (data.interactiveIds != null)
                                    for (interactiveId in data.interactiveIds!!) {
                                        list.add(buildEmptySubmission(interactiveId, data.assessmentType))
                                    }
                            }
                        }
                    }
                }
                list
            }
        } else {
            val list = ArrayList<Any>()
            // Unlike the partial path, this path keeps the order of answerList and does not check
            // the display items' answered flags.
            answerData.answerList?.forEach { inputs ->
                val selections = ArrayList<String>()
                val item = SubmissionContentItem()

                item.id = inputs.id
                val builder = StringBuilder()
                if (inputs.inputData is CheckAnswerRequest.InputData) {
                    if ("inlineChoiceInteraction".equals(inputs.type, true)) {
                        item.type = "inlineChoiceInteraction"
                        val inputData = inputs.inputData as CheckAnswerRequest.InputData
                        val selectedIndex = inputData.selectedIndex

                        if (selectedIndex != null && -1 != selectedIndex) builder.append(findChoiceId(item.id!!, displayItems, selectedIndex))
                        if (!TextUtils.isEmpty(builder.toString())) selections.add(builder.toString())
                        item.userSelection = selections
                    }

                    if ("textEntryInteraction".equals(inputs.type, true)) {
                        item.type = "textEntryInteraction"
                        val inputData = inputs.inputData as CheckAnswerRequest.InputData
                        val userResponse = inputData.userResponse

                        if (!TextUtils.isEmpty(userResponse)) {
                            item.accessible = false
                            item.checkParens = true
                            item.rowsFilled = true
                            builder.append(userResponse)
                        }
                        // userResponse is set only when text was entered; an empty entry keeps the
                        // item's default.
                        if (!TextUtils.isEmpty(builder.toString())) item.userResponse = builder.toString()
                    }
                }

                list.add(item)
            }
            list
        }
    }

    /**
     * Returns the code-input content items unchanged, in a new list, and an empty list for null
     * data. When data is not null, its request item and item list must not be null.
     */
    @JvmStatic
    fun buildCodeInputSubmissions(data: AnswerData?): ArrayList<Any> {
        val list = ArrayList<Any>()
        if (data != null) {
            val codeInputContentItems = data.codeInputRequestItem?.codeInputContentItems
            list.addAll(codeInputContentItems!!)
        }
        return list
    }

    /**
     * Returns null for null data. For type "xycursor" it returns an XYCursorSubmissionContent
     * whose userResponse is the cursor object of the last XY-cursor input. For any other type it
     * returns a SubmissionContentItem whose graphObjects join every input's objects array in
     * order. The return statements inside let return from the function itself.
     */
    @JvmStatic
    fun buildGraphSubmission(data: AnswerData?): Any? {
        return data?.let {
            val item = SubmissionContentItem()
            val graphItem = XYCursorSubmissionContent()
            // Only inputs of the matching input-data class add anything; other inputs are ignored
            // on both branches.
            if (data.type == "xycursor") {
                graphItem.id = data.id
                graphItem.type = data.type
                data.graphAnswerList?.forEach { inputs ->
                    inputs.inputData.let {
                        if (it is GraphCheckAnswerRequest.XYCursorInputData)
                            graphItem.userResponse = it.xyCursorObjects as JsonObject
                    }
                }
                return graphItem
            } else {
                item.id = data.id
                item.type = data.type

                // For example, inputs holding [o1, o2] and [o3] give graphObjects [o1, o2, o3].
                // The cast requires objects to be a JsonArray.
                val graphObjects = ArrayList<JsonElement>()
                data.graphAnswerList?.forEach { inputs ->
                    inputs.inputData.let {
                        if (it is GraphCheckAnswerRequest.InputData)
                            (it.objects as JsonArray).forEach { graphObject ->
                                graphObjects.add(graphObject)
                            }

                    }
                }
                item.graphObjects = graphObjects

                return item
            }
        }
    }

    /**
     * Wraps the vocab answers with the data's type and id in an AnswerBuilder; null data gives
     * null.
     */
    @JvmStatic
    fun buildVocabSubmission(data: AnswerData?): Any? {
        return data?.let {
            val vocabData = AnswerBuilder()
            vocabData.setType(data.type)
            vocabData.setUserResponse(data.vocabAnswerList)
            vocabData.setId(data.id)
            vocabData
        }
    }

    /**
     * Takes id and type from the question's MatchingData and the user's pairings from
     * matchingAnswerList; null data gives null.
     */
    @JvmStatic
    fun buildMatchingSubmission(displayItems: DisplayItems, data: AnswerData?): Any? {
        return data?.let {
            val matching: MatchingContentItem = MatchingContentItem()
            val map = findMatchingIdAndType(displayItems)
            matching.type = map["type"]
            matching.userResponse = data.matchingAnswerList
            matching.id = map["id"]
            matching
        }
    }

    /**
     * selectedAnswer is a comma-separated id list split into separate selections, so "a,b" gives
     * ["a", "b"]. An empty or null value gives an empty list. The type is always multiple choice.
     */
    @JvmStatic
    fun buildMcqSubmission(data: McqAnswerData?): Any? {
        return data?.let {
            val contentItem = SubmissionContentItem()
            contentItem.id = data.id
            contentItem.type = "multipleChoiceInteraction"
            contentItem.userSelection = ArrayList()
            if (!TextUtils.isEmpty(data.selectedAnswer))
                // Items are not trimmed after splitting, so "a, b" gives "a" and " b".
                contentItem.userSelection?.addAll(data.selectedAnswer!!.split(","))
            contentItem
        }
    }

    /**
     * Returns a map with keys "id" and "type" taken from the last MatchingData found.
     * assessmentType 23 gives "matching", 24 gives "sorting" and any other value gives "". Both
     * values are "" when the question has no MatchingData. A null id keeps the value found
     * earlier.
     */
    private fun findMatchingIdAndType(items: DisplayItems): HashMap<String, String> {
        var id = ""
        var type = ""
        items.displayItems?.forEach { item ->
            item.assessmentDataList?.forEach { data ->

                if (data is MatchingData) {
                    data.id?.let { id = it }
                    type = when (data.assessmentType) {
                        23 -> "matching"
                        24 -> "sorting"
                        else -> ""
                    }

                }
            }
        }

        return hashMapOf(
                "id" to id,
                "type" to type
        )
    }

    /**
     * Writes each accounting-table cell state into the table's InteractionData, found by row and
     * column through findTableIndexKey. "inputlist" cells turn the 1-based responseItem and
     * answerItem into choice positions. Other cells take the user's text and the correct answer
     * directly. Both paths render a non-empty user value to a bitmap. An exception stops the
     * remaining cells and is logged.
     */
    private fun applyCellStates(list: ArrayList<CellState>?, data: TableData) {
        try {
            val dataMapper = data.dataMapper
            list?.forEach { state ->
                val key = findTableIndexKey(state.row, state.column, data)
                // A cell whose row and column match no table index is skipped.
                if (key > -1) {

                    val interactionData: InteractionData = dataMapper[key.toString()] ?: InteractionData()

                    if (interactionData.type.equals("inputlist", true)) {
                        // For example, responseItem 3 gives position 2. A responseItem of 0 gives
                        // -1, meaning nothing selected, so no choice is set.
                        val selectedPosition = state.responseItem - 1
                        interactionData.selectedChoicePosition = selectedPosition
                        interactionData.correctChoicePosition = state.answerItem
                        val choices = interactionData.choices
                        if (choices != null && choices.size > 0 && selectedPosition != -1)
                            interactionData.choice = choices[selectedPosition]

                        val choiceData = interactionData.choice?.data
                        // The user's value is rendered to a bitmap only when not empty. The label
                        // fields below are still set, to null in that case.
                        if (!TextUtils.isEmpty(choiceData))
                            interactionData.bitmap = MathBitmaps.renderLatex(AssessmentManager.getInstance().context, choiceData!!)

                        interactionData.userEnteredEqLabel = choiceData
                        // answerItem is also 1-based: answerItem 2 reads choices[1]. A value of 0
                        // or less leaves the correct label and text unchanged.
                        if (choices != null && choices.size > 0 && interactionData.correctChoicePosition > 0) {
                            interactionData.correctEqLabel = choices[interactionData.correctChoicePosition - 1]?.data
                            interactionData.text = choices[interactionData.correctChoicePosition - 1]?.data
                        }

                    } else {
                        // Free-text cells show the server's correct answer as the text, next to
                        // the user's rendered entry.
                        val userResponse = state.userResponse
                        if (!TextUtils.isEmpty(userResponse))
                            interactionData.bitmap = MathBitmaps.renderLatex(AssessmentManager.getInstance().context, userResponse!!)

                        interactionData.userEnteredEqLabel = userResponse
                        interactionData.correctEqLabel = state.correctAnswer
                        interactionData.text = state.correctAnswer
                    }

                    // The answered and correct flags come straight from the server's cell state in
                    // both branches.
                    interactionData.setAnswered(state.isAnswered)
                    interactionData.setCorrect(state.isCorrect)

                }
            }


        } catch (e: Exception) {
            AddLogger.error(TAG, e.toString())
        }
    }

    /**
     * Scans the sparse tableIndexList for an entry with the same column and row and returns its
     * key, or -1. The scan does not stop at a match, so the last match wins. Values that are not
     * TableIndex are skipped. In next-line mode the row shift matches the one in
     * buildAccountingTableSubmission, so server rows line up with the rows that were sent. With 3
     * header rows, stored row 5 matches server row 3.
     */
    private fun findTableIndexKey(row: Int, column: Int, data: TableData): Int {
        var index = -1
        data.tableIndexList?.let {
            val size = it.size()
            for (i in 0 until size) {
                val key = it.keyAt(i)
                // Values that are not TableIndex are skipped.
                val tableIndex: TableIndex = it.valueAt(i) as? TableIndex ?: continue

                var rowIndex = tableIndex.rowIndex
                // In next-line mode the rows are offset by the account table header rows
                if (data.newLineMode == "nextline") {
                    AccountTableHelper.getTableRows()?.let { rows ->
                        rowIndex -= rows.size - 1
                    }
                }

                // Both the column and the adjusted row must match.
                if (tableIndex.columnIndex == column && rowIndex == row) index = key
            }
        }
        return index
    }

    /**
     * Returns a FeedBack for each text-entry id of the choice, taken from the part whose id equals
     * the display item id. Returns null when choice or state is null, when no part matches, or
     * when the choice is not a text entry. For the first matching part whose choice is a text
     * entry, it returns the map, which can be empty when no content item id matches.
     */
    @JvmStatic
    fun buildTextEntryFeedbackMap(state: State?, singleDisplayItem: SingleDisplayItem, choice: Choice?): HashMap<String, FeedBack>? {
        if (choice != null) {
            val map = HashMap<String, FeedBack>()
            if (state != null) {
                val parts = state.parts
                if (parts != null) for (part in parts) {
                    // Part ids are compared case-insensitively.
                    if (singleDisplayItem.id.equals(part.id, true)) {
                        val feedback = part.feedback
                        val triesRemaining = part.triesRemaining
                        val maxTries = part.maxTries
                        val completed = part.inputState.equals("completed", true)
                        val contentItems = part.contentItems
                        val triesUsed = part.triesUsed
                        val triesAvailable = part.triesAvailable
                        val id = part.id ?: ""

                        // A non-text-entry choice does not return early; the loop goes on to later
                        // parts and then returns null.
                        if (choice.isTextEntry) {
                            val textEntryIds = choice.getTextEntryIds()
                            for (textEntryId in textEntryIds) {
                                for (item in contentItems!!) {
                                    // An item's own feedback takes priority over the part's
                                    // feedback.
                                    val feedback1: Feedback? = if (item.feedback != null) item.feedback else feedback
                                    if (item.id.equals(textEntryId, true)) {
                                        val back = buildItemFeedback(FeedBack(), item, feedback1, triesRemaining, triesUsed, id, triesAvailable, maxTries)
                                        // A completed part marks each entry answered, even when
                                        // the item has no correct answer to copy.
                                        if (completed) back.setAnswered(true)
                                        back.questionType = "textEntryInteraction"
                                        // When several content items share an id, the later one
                                        // replaces the earlier FeedBack under that key.
                                        map[textEntryId] = back
                                    }
                                }
                            }
                            return map
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Turns the item's text response into cursor JSON; a null response leaves the graph data
     * unchanged.
     */
    private fun applyTextGraphCursor(item: ContentItem, data: GraphData) {
        item.txtUserResponse?.let {
            applyGraphJson(it, data)
        }
    }

    /**
     * A completed part shows the server's correct graph and clears the drawn objects. Otherwise
     * the user's drawn objects are stored as their JSON text. A null correct answer when
     * completed, or null objects otherwise, changes nothing.
     */
    private fun applyGraphObjects(item: ContentItem, data: GraphData, completed: Boolean) {
        if (completed) {
            item.graphCorrectAnswer?.let {
                data.sdGraphJson = it
                data.sdGraphDrawnObjects = null
            }
        } else {
            item.graphObjects?.let {
                try {
                    data.sdGraphDrawnObjects = it.toString()
                } catch (e: Exception) {
                    data.sdGraphDrawnObjects = null
                }
            }
        }
    }

    /**
     * Any parse failure clears the drawn objects, so no old cursor is left showing.
     */
    private fun applyGraphJson(json: String, data: GraphData) {
        try {
            data.sdGraphDrawnObjects = buildXYCursorJson(json)
        } catch (e: Exception) {
            data.sdGraphDrawnObjects = null
        }
    }

    /**
     * Takes state and settings from either response class. Any other response type, or a response
     * with null state, changes nothing.
     */
    @JvmStatic
    fun applyAssessmentResponse(singleDisplayItem: SingleDisplayItem, response: Any?, assessmentData: AssessmentData) {
        var settings: Settings? = null
        var state: State? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        // Settings can still be null here, which makes applyFibState take the non-summative path.
        if (state != null) applyFibState(state, singleDisplayItem, assessmentData, settings)
    }

    /**
     * Wraps one part in a State without settings. With no settings the delivery mode is null, so
     * the non-summative branch runs and the points fields are not set from maxScore.
     */
    @JvmStatic
    fun applyAssessmentPart(singleDisplayItem: SingleDisplayItem, part: Part, assessmentData: AssessmentData) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyFibState(state, singleDisplayItem, assessmentData, null)
    }

    /**
     * Applies state to fill-in data. For the part whose id equals the display item id, each
     * content item builds or updates the FeedBack stored under the item id. That FeedBack is typed
     * inline choice when choices exist for the id and text entry otherwise. A completed part with
     * no content items marks every interactive id answered and uses the part's feedback. Points,
     * tries and answered flags follow. assessmentData must be FibFrData and state must have parts.
     */
    fun applyFibState(state: State?, singleDisplayItem: SingleDisplayItem, assessmentData: AssessmentData, settings: Settings?) {
        val data = assessmentData as FibFrData

        val quizFeedBackHashMap = data.quizFeedBackHashMap
        val parts = state?.parts
        val deliveryMode = settings?.deliveryMode

        if (state != null) {
            // Parts remaining are copied before part matching, so this happens even when no part
            // matches.
            singleDisplayItem.questionPartsRemaining = state.partsRemaining
        }

        var hasFeedback = false
        // hasFeedback is shared across all matching parts. The content-item path only ever sets it
        // to true.
        for (part in parts!!) {
            if (singleDisplayItem.id.equals(part.id, true)) {
                val feedback = part.feedback
                val triesRemaining = part.triesRemaining
                val triesUsed = part.triesUsed
                val triesAvailable = part.triesAvailable
                val id = part.id ?: ""
                val maxTries = part.maxTries

                val back = FeedBack()
                val completed = part.inputState.equals("completed", true)
                val contentItems = part.contentItems
                if (contentItems != null) {
                    if (!contentItems.isEmpty()) {
                        val choicesDataHashMap = data.choicesDataHashMap
                        var choices: Array<TdxChoice>? = null
                        for (item in contentItems) {
                            val feedback1: Feedback? = if (item.feedback != null) item.feedback else feedback
                            // Once any item has feedback, this item and every later one marks the
                            // question attempted.
                            if (feedback1 != null) hasFeedback = true

                            if (hasFeedback) singleDisplayItem.isAttempted = true

                            // A missing key gives null, which types the item as text entry.
                            if (choicesDataHashMap != null && !choicesDataHashMap.isEmpty()) choices = choicesDataHashMap[item.id] as Array<TdxChoice>?
                            if (quizFeedBackHashMap != null) {
                                // The FeedBack already stored for the id is reused, so fields set
                                // earlier stay unless replaced. fillAnswersFromItem does reset
                                // userResponse.
                                val itemBack = buildItemFeedback(quizFeedBackHashMap[item.id], item, feedback1, triesRemaining, triesUsed, id, triesAvailable, maxTries)
                                if (choices != null && choices.isNotEmpty()) {
                                    itemBack.questionType = "inlineChoiceInteraction"
                                    applyChoiceLabels(choices, itemBack)
                                } else itemBack.questionType = "textEntryInteraction"
                                quizFeedBackHashMap[item.id!!] = itemBack
                            }
                        }
                    } else if (completed) {
                        // This branch replaces hasFeedback with the part's own feedback instead of
                        // adding to it.
                        hasFeedback = feedback != null
                        fillFeedbackDetails(back, feedback, triesRemaining, triesUsed, id, triesAvailable, maxTries)
                        val interactiveIds = singleDisplayItem.interactiveIds
                        if (interactiveIds != null) for (interactiveId in interactiveIds) {
                            // Interactive ids with no stored FeedBack all get the same part-level
                            // object, so several keys can point to one instance.
                            val idBack = quizFeedBackHashMap!![interactiveId] ?: back
                            idBack.setAnswered(true)
                            val choicesDataHashMap = data.choicesDataHashMap
                            val choices: Array<TdxChoice>? = if (choicesDataHashMap != null && !choicesDataHashMap.isEmpty())
                                choicesDataHashMap[interactiveId] as Array<TdxChoice>?
                            else null
                            if (choices != null && choices.isNotEmpty()) {
                                idBack.questionType = "inlineChoiceInteraction"
                                applyChoiceLabels(choices, idBack)
                            } else idBack.questionType = "textEntryInteraction"
                            quizFeedBackHashMap[interactiveId] = idBack
                        }
                    }
                }

                // In summative mode, points are set only after feedback has arrived. In other
                // modes points are always set, tries are copied and the FeedBack becomes the
                // inline feedback. Negative values become -1, and toInt truncates, so maxScore 4.7
                // gives 4 and -2 gives -1.
                if ("summative".equals(deliveryMode, true)) {
                    if (hasFeedback) {
                        // state cannot be null here, because parts was read from it without a null
                        // check above.
                        singleDisplayItem.pointsEarned = if (state!!.pointsEarned >= 0) state.pointsEarned else -1f
                        settings?.let {
                            singleDisplayItem.points = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                            singleDisplayItem.pointsAvailable = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                        }
                    }
                } else {
                    singleDisplayItem.pointsEarned = if (state!!.pointsEarned >= 0) state.pointsEarned else -1f
                    settings?.let {
                        singleDisplayItem.points = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                        singleDisplayItem.pointsAvailable = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                    }
                    // Only these tries fields go on this FeedBack, unless the
                    // completed-with-no-items path filled it above.
                    back.noOfAttemptLeft = triesRemaining
                    back.maxTries = maxTries
                    back.triesUsed = part.triesUsed
                    back.partId = part.id
                    part.triesAvailable?.let {
                        back.triesAvailable = it
                    }
                    // Only the non-summative path exposes the part-level FeedBack as inline
                    // feedback.
                    singleDisplayItem.inlineFeedback = back
                }

                // With several matching parts, the last one's completion decides these flags.
                data.isAnswered = completed
                singleDisplayItem.setTryAgainEnabled(!completed)
                singleDisplayItem.isAnswered = completed
                // The same map instance is shared as quizFeedBackMapper, not a copy of it.
                quizFeedBackHashMap?.let {
                    data.quizFeedBackMapper = it
                }
            }
        }
    }

    /**
     * Copies only partsRemaining onto the display item; a null state changes nothing.
     */
    fun applyPartsRemaining(state: State?, singleDisplayItem: SingleDisplayItem, assessmentData: AssessmentData, settings: Settings?) {
        if (state != null) {
            singleDisplayItem.questionPartsRemaining = state.partsRemaining
        }
    }

    /**
     * Takes state and settings from either response class and applies them to the question's
     * MatchingData. Other response types do nothing.
     */
    @JvmStatic
    fun applyMatchingResponse(question: SingleDisplayItem, response: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        if (state != null) applyMatchingState(state, question, settings)
    }

    /**
     * Wraps one part in a State without settings, so the non-summative path runs and points are
     * not set from maxScore.
     */
    @JvmStatic
    fun applyMatchingPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyMatchingState(state, question, null)
    }

    /**
     * Applies state to MatchingData whose bins are arranged in levels. A new FeedBack is stored
     * under the question id. Then every content item of every part with the question id restores
     * each bin's user choice, marking non-reusable choices as selected, and on completion fills
     * the correct choices and each bin's correctness. Tries and part-level feedback come from the
     * first part; completion and correctness come from the items. Points, tries and answered flags
     * are then set once per part.
     */
    fun applyMatchingState(state: State?, question: SingleDisplayItem, settings: Settings?) {
        val assessmentDataList = question.assessmentDataList
        if (assessmentDataList != null && assessmentDataList.isNotEmpty() && assessmentDataList.size > 0) {
            val deliveryMode = settings?.deliveryMode
            lateinit var data: MatchingData
            var index = 0
            val size = assessmentDataList.size
            while (index < size) {
                if (assessmentDataList[index] is MatchingData) data = assessmentDataList[index] as MatchingData
                ++index
            }
            if (state != null) {
                question.questionPartsRemaining = state.partsRemaining
                val parts = state.parts
                // These are read from the first part only, so state.parts must not be empty when
                // it is present.
                val feedback: Feedback? = parts?.get(0)?.feedback
                val triesRemaining: Int? = parts?.get(0)?.triesRemaining
                val triesUsed: Int? = parts?.get(0)?.triesUsed
                val triesAvailable: IntArray? = parts?.get(0)?.triesAvailable
                val partId: String? = parts?.get(0)?.id

                val maxTries: Int? = parts?.get(0)?.maxTries
                val back = FeedBack()

                val quizFeedBackHashMap = data.quizFeedBackHashMap
                val questionId = question.id
                // The FeedBack is stored before any item is examined, so the map has an entry even
                // when no item matches. The same object is stored again at the end.
                quizFeedBackHashMap?.set(questionId!!, back)

                if (parts != null) {
                    var hasFeedback = false
                    var completed = false
                    var correct = false
                    parts.map {
                        it.contentItems
                    }.forEach { contentItems ->
                        contentItems?.forEach { item ->
                            if (item.id.equals(questionId, true)) {
                                val feedback1: Feedback? = if (item.feedback != null) item.feedback else feedback
                                if (feedback1 != null) hasFeedback = true

                                // completed takes the value of the last matching item.
                                completed = item.completion.equals("completed", true)
                                // correct only changes from false to true: any matching item
                                // marked correct makes the whole question correct.
                                if (item.correctness.equals("correct", true)) correct = true

                                if (item.matchingUserResponse != null) {
                                    data.matchingBins?.let { matchingBins ->
                                        for (level in 0 until matchingBins.size()) {
                                            for (bins in matchingBins.get(level)!!) {
                                                val inputs: MatchingContentItem.MatchingInputs? = item.matchingUserResponse?.firstOrNull {
                                                    it.binIdRef == bins.id
                                                }
                                                if (inputs != null) {
                                                    // Only the first choice index of each bin is used,
                                                    // so choiceIndexes [4, 1] gives 4. A bin with no
                                                    // entry in the response is reset to -1.
                                                    bins.userSelectedChoiceIndex = inputs.choiceIndexes?.get(0) ?: -1
                                                    if (-1 != bins.userSelectedChoiceIndex) data.choices?.let {
                                                        // Choices that can be reused are not marked
                                                        // selected.
                                                        if (!data.isChoiceReusable) it[bins.userSelectedChoiceIndex].isSelected = true
                                                    }
                                                } else bins.userSelectedChoiceIndex = -1
                                            }
                                        }
                                        if (hasFeedback) question.isAttempted = true
                                    }
                                } else {
                                    // When there is no user response, every bin at every level is
                                    // cleared to -1.
                                    data.matchingBins?.let { matchingBins ->
                                        for (level in 0 until matchingBins.size()) {
                                            for (bins in matchingBins.get(level)!!) {
                                                bins.userSelectedChoiceIndex = -1
                                            }
                                        }
                                    }
                                }

                                // Correct answers are applied only for a completed item, after the
                                // user choices, so each bin's correctness compares against the
                                // values just restored.
                                if (completed && item.matchingCorrectAnswer != null) {
                                    data.matchingBins?.let { matchingBins ->
                                        for (level in 0 until matchingBins.size()) {
                                            for (bins in matchingBins.get(level)!!) {
                                                val inputs: MatchingContentItem.MatchingInputs? = item.matchingCorrectAnswer?.firstOrNull {
                                                    it.binIdRef == bins.id
                                                }
                                                if (inputs != null) {
                                                    bins.correctChoiceIndex = inputs.choiceIndexes?.get(0) ?: -1
                                                    // A bin is correct when the user's index equals the
                                                    // correct one, so user 2 and correct 2 gives true.
                                                    // Bins with no correct-answer entry keep their
                                                    // previous flag.
                                                    bins.isCorrect = bins.userSelectedChoiceIndex == bins.correctChoiceIndex
                                                }
                                            }
                                        }
                                        // Only entries whose contentType is "bin" are counted;
                                        // entries of other types do not affect the result. The
                                        // question is correct when none of the counted bins is
                                        // wrong.
                                        val incorrectBins = (0 until matchingBins.size()).flatMap { level ->
                                            matchingBins.get(level)!!.filter { it.contentType == "bin" && !it.isCorrect }
                                        }
                                        data.isAnsweredCorrect = incorrectBins.isEmpty()
                                    }
                                }

                                // Priority is the same as in fillFeedbackDetails: content is used
                                // first, and contentList only when content is null.
                                if (feedback1 != null) {
                                    feedback1.title?.let {
                                        back.correctnessTitle = it
                                    }
                                    val content = feedback1.content
                                    if (content != null) {
                                        val popupItem = PopupItem()
                                        popupItem.textDataList = AssessmentDisplayBuilder.buildTextData(content)
                                        if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty())
                                            back.feedbackMessage = popupItem
                                    } else {
                                        feedback1.contentList?.let {
                                            val popupItem = PopupItem()
                                            popupItem.textDataList = QuestionDisplayMapper.buildTextData(it)
                                            if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty())
                                                back.feedbackMessage = popupItem
                                        }
                                    }
                                }
                            }
                        }

                        // Same points rule as the fill-in path: summative waits for feedback, and
                        // other modes always set points and copy tries from the first part.
                        if ("summative".equals(deliveryMode, true)) {
                            if (hasFeedback) {
                                question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                if (settings != null) {
                                    question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                    question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                }
                            }
                        } else {
                            question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                            if (settings != null) {
                                question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                            }
                            triesRemaining?.let {
                                back.noOfAttemptLeft = it
                            }
                            maxTries?.let {
                                back.maxTries = it
                            }
                            triesUsed?.let {
                                // partId is set only when triesUsed is present, that is, when a
                                // first part exists.
                                back.triesUsed = it
                                back.partId = partId
                            }
                            triesAvailable?.let {
                                back.triesAvailable = it
                            }
                        }

                        // These answered flags come from the completion of the last matching item.
                        data.isAnswered = completed
                        back.setCorrect(correct)

                        question.setTryAgainEnabled(!completed)

                        question.isAnswered = completed
                        back.setAnswered(completed)
                        quizFeedBackHashMap?.set(questionId!!, back)
                    }
                }
            }
        }
    }

    /**
     * Takes state and settings from either response class and applies them to MatchingData with
     * flat bins that hold several choices.
     */
    @JvmStatic
    fun applyListMatchingResponse(question: SingleDisplayItem, response: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        if (state != null) applyListMatchingState(state, question, settings)
    }

    /**
     * Wraps one part in a State without settings, so the non-summative path runs.
     */
    @JvmStatic
    fun applyListMatchingPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyListMatchingState(state, question, null)
    }

    /**
     * Follows the same flow as applyMatchingState, but for flat bins that each hold a list of
     * chosen indices. Bins are expanded when the item is completed or the question is a previous
     * attempt. On completion, each correct choice records in answerBins whether the user placed it
     * in that bin. A bin is correct only when its user list equals its correct list in the same
     * order.
     */
    fun applyListMatchingState(state: State?, question: SingleDisplayItem, settings: Settings?) {
        val assessmentDataList = question.assessmentDataList
        if (assessmentDataList != null && assessmentDataList.isNotEmpty() && assessmentDataList.size > 0) {
            val deliveryMode = settings?.deliveryMode
            lateinit var data: MatchingData
            var index = 0
            val size = assessmentDataList.size
            while (index < size) {
                val assessmentData = assessmentDataList[index]
                if (assessmentData is MatchingData) data = assessmentData
                index++
            }
            if (state != null) {
                question.questionPartsRemaining = state.partsRemaining
                val parts = state.parts
                val feedback: Feedback? = parts?.get(0)?.feedback
                val triesRemaining: Int? = parts?.get(0)?.triesRemaining
                val triesUsed: Int? = parts?.get(0)?.triesUsed
                val triesAvailable: IntArray? = parts?.get(0)?.triesAvailable
                val maxTries: Int? = parts?.get(0)?.maxTries
                val partId: String? = parts?.get(0)?.id
                val back = FeedBack()

                val quizFeedBackHashMap = data.quizFeedBackHashMap
                val questionId = question.id
                quizFeedBackHashMap?.set(questionId!!, back)

                if (parts != null) {
                    var hasFeedback = false
                    var completed = false
                    var correct = false
                    parts.map {
                        it.contentItems
                    }.forEach { contentItems ->
                        contentItems?.forEach { item ->
                            if (item.id.equals(questionId, true)) {
                                val feedback1: Feedback? = if (item.feedback != null) item.feedback else feedback
                                if (feedback1 != null) hasFeedback = true
                                completed = item.completion.equals("completed", true)
                                if (item.correctness.equals("correct", true)) correct = true
                                // Only bins that have an entry in the response get new selections;
                                // other bins keep their previous lists.
                                if (item.matchingUserResponse != null) {
                                    data.bins?.forEach { bins ->
                                        item.matchingUserResponse?.let { matchingUserResponse ->
                                            val inputs: MatchingContentItem.MatchingInputs? = matchingUserResponse.firstOrNull {
                                                it.binIdRef == bins.id
                                            }
                                            inputs?.let {
                                                it.choiceIndexes?.let {
                                                    // The user list is replaced only when choiceIndexes
                                                    // is not null.
                                                    bins.userSelectedChoiceIndexes = it
                                                }
                                                data.choices?.let {
                                                    if (bins.userSelectedChoiceIndexes.size > 0) bins.userSelectedChoiceIndexes.forEach { choiceIndex ->
                                                        if (!data.isChoiceReusable) it[choiceIndex].isSelected = true
                                                    }
                                                }
                                            }
                                        }
                                        // Bins are expanded whether or not a response was found
                                        // for them.
                                        if (completed || question.isPreviousAttemptQuestion) bins.isExpanded = true
                                    }
                                    if (hasFeedback) question.isAttempted = true
                                } else {
                                    // Without a user response, every bin list is emptied and every
                                    // choice is unselected.
                                    data.bins?.forEach { bins ->
                                        bins.userSelectedChoiceIndexes = ArrayList()
                                        data.choices?.forEach { choiceItem ->
                                            choiceItem.isSelected = false
                                        }
                                        if (completed || question.isPreviousAttemptQuestion) bins.isExpanded = true
                                    }
                                    if (hasFeedback) question.isAttempted = true
                                }
                                // For example, a bin with correct [0, 2] and user [2] records
                                // answerBins false for choice 0 and true for choice 2. The bin is
                                // marked incorrect because the lists differ.
                                if (completed && item.matchingCorrectAnswer != null) {
                                    data.bins?.forEach { bins ->
                                        item.matchingCorrectAnswer?.let { matchingCorrectAnswer ->
                                            val inputs: MatchingContentItem.MatchingInputs? = matchingCorrectAnswer.firstOrNull {
                                                it.binIdRef == bins.id
                                            }
                                            inputs?.let {
                                                it.choiceIndexes?.let {
                                                    bins.correctChoiceIndexes = it
                                                    it.forEach { choiceIndex ->
                                                        data.choices?.let { choiceList ->
                                                            val choiceItem = choiceList[choiceIndex]
                                                            bins.id?.let { binId ->
                                                                choiceItem.answerBins[binId] = bins.userSelectedChoiceIndexes.contains(choiceIndex)
                                                            }
                                                        }
                                                    }
                                                }
                                                // The list comparison depends on order, so user [2,
                                                // 0] against correct [0, 2] is marked incorrect.
                                                bins.isCorrect = bins.userSelectedChoiceIndexes == bins.correctChoiceIndexes
                                            }
                                        }
                                    }
                                    data.bins?.let {
                                        // This method only ever sets isAnsweredCorrect to true, so
                                        // a value already true stays true.
                                        val allCorrect = it.all { bins -> bins.isCorrect }
                                        if (allCorrect) data.isAnsweredCorrect = true
                                    }
                                }
                                if (feedback1 != null) {
                                    feedback1.title?.let {
                                        back.correctnessTitle = it
                                    }
                                    val content = feedback1.content
                                    if (content != null) {
                                        val popupItem = PopupItem()
                                        popupItem.textDataList = AssessmentDisplayBuilder.buildTextData(content)
                                        if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty()) back.feedbackMessage = popupItem
                                    } else {
                                        feedback1.contentList?.let {
                                            val popupItem = PopupItem()
                                            popupItem.textDataList = QuestionDisplayMapper.buildTextData(it)
                                            if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty()) back.feedbackMessage = popupItem
                                        }
                                    }
                                }
                            }
                        }

                        if ("summative".equals(deliveryMode, true)) {
                            if (hasFeedback) {
                                question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                settings?.let {
                                    question.points = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                    question.pointsAvailable = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                }
                            }
                        } else {
                            question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                            if (settings != null) {
                                question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                            }
                            triesRemaining?.let {
                                back.noOfAttemptLeft = it
                            }
                            maxTries?.let {
                                back.maxTries = it
                            }
                            triesUsed?.let {
                                back.triesUsed = it
                                back.partId = partId
                            }
                            triesAvailable?.let {
                                back.triesAvailable = it
                            }
                        }
                        data.isAnswered = completed
                        back.setCorrect(correct)

                        question.setTryAgainEnabled(!completed)

                        question.isAnswered = completed
                        back.setAnswered(completed)
                        quizFeedBackHashMap?.set(questionId!!, back)
                    }
                }
            }
        }
    }

    /**
     * Applies state to CodeInputData for each part whose id equals the question id, using a new
     * FeedBack per part. Each content item's user response and correct code are collected into
     * maps keyed by item id, and these maps replace the ones on the data. The item's feedback, or
     * else the part's, gives the title and either a popup or code feedback. Points, tries and
     * answered flags follow the usual summative rule.
     */
    fun applyCodeInputState(state: State?, question: SingleDisplayItem, settings: Settings?, isPartUpdate: Boolean = false) {
        val assessmentDataList = question.assessmentDataList
        if (assessmentDataList != null && assessmentDataList.isNotEmpty() && assessmentDataList.size > 0) {
            val deliveryMode = settings?.deliveryMode
            var hasFeedback = false
            lateinit var data: CodeInputData
            var index = 0
            val size = assessmentDataList.size
            while (index < size) {
                if (assessmentDataList[index] is CodeInputData) data = assessmentDataList[index] as CodeInputData
                ++index
            }
            if (state != null) {
                val questionId = question.id
                question.questionPartsRemaining = state.partsRemaining
                val parts = state.parts
                parts?.forEach {
                    if (questionId.equals(it.id, true)) {
                        val triesRemaining = it.triesRemaining
                        val maxTries = it.maxTries

                        val feedback: Feedback? = it.feedback
                        val back = FeedBack()
                        val quizFeedBackHashMap = data.quizFeedBackHashMap
                        val contentItems = it.contentItems
                        if (contentItems != null) {
                            val userResponseHashMap = HashMap<String, List<String>>()
                            val correctAnswerHashMap = HashMap<String, List<String>>()
                            contentItems.forEach { item ->
                                val itemId = item.id
                                // data.id is set to each item's id in turn, so after the loop it
                                // holds the last item's id, which is the key for the final store.
                                data.id = itemId
                                if (itemId != null && quizFeedBackHashMap != null) {
                                    quizFeedBackHashMap[itemId] = back
                                }
                                if (itemId.equals(data.id, true)) {
                                    val feedback1: Feedback? = if (item.feedback != null) item.feedback else feedback
                                    if (feedback1 != null) {
                                        question.isAttempted = true
                                        hasFeedback = true
                                    }
                                    // The answered flag takes the completion of the last item.
                                    data.isAnswered = item.completion.equals("completed", true)
                                    item.codeInputUserResponse?.let {
                                        userResponseHashMap[itemId!!] = it
                                    }
                                    item.codeInputCorrectAnswer?.let {
                                        // The correct answer's code must not be null.
                                        correctAnswerHashMap[itemId!!] = it.code!!
                                    }
                                    // This method only sets isAnsweredCorrect to true.
                                    if (item.correctness.equals("correct", true)) data.isAnsweredCorrect = true
                                    if (feedback1 != null) {
                                        feedback1.title?.let {
                                            back.correctnessTitle = it
                                        }
                                        val content = feedback1.content
                                        if (content != null) {
                                            val popupItem = PopupItem()
                                            popupItem.textDataList = AssessmentDisplayBuilder.buildTextData(content)
                                            if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty())
                                                back.feedbackMessage = popupItem
                                        } else {
                                            // When there is no content, contentList is turned into
                                            // code feedback rather than a popup, and questionType
                                            // is set to "codeInput".
                                            feedback1.contentList?.let {
                                                back.questionType = "codeInput"
                                                QuestionDisplayMapper.fillCodeFeedback(it, back)
                                            }
                                        }
                                    }
                                }
                            }
                            data.userResponseHashMap = userResponseHashMap
                            data.correctAnswerHashMap = correctAnswerHashMap
                        }
                        if ("summative".equals(deliveryMode, true)) {
                            if (hasFeedback) {
                                question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                settings?.let {
                                    question.points = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                    question.pointsAvailable = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                }
                            }
                        } else {
                            question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                            if (settings != null) {
                                question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                            }
                            // Tries left and max tries are copied only for assessmentType 25;
                            // tries used, part id and available tries are copied for every type.
                            if (25 == data.assessmentType) {
                                back.noOfAttemptLeft = triesRemaining
                                back.maxTries = maxTries
                            }
                            back.triesUsed = it.triesUsed
                            back.partId = it.id
                            it.triesAvailable?.let {
                                back.triesAvailable = it
                            }
                        }
                        back.setCorrect(data.isAnsweredCorrect)
                        question.setTryAgainEnabled(!data.isAnswered)
                        back.setAnswered(data.isAnswered)
                        // inputType replaces any "codeInput" type set during feedback handling.
                        back.questionType = data.inputType
                        question.isAnswered = data.isAnswered
                        // The FeedBack is stored under the last item's id. With no content items,
                        // data.id keeps its previous value.
                        quizFeedBackHashMap?.set(data.id!!, back)
                    }
                }
            }
        }
    }

    /**
     * Takes state and settings from either response class and applies them to the code-input data.
     */
    @JvmStatic
    fun applyCodeInputResponse(question: SingleDisplayItem, response: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        if (state != null) applyCodeInputState(state, question, settings)
    }

    /**
     * Wraps one part in a State without settings and passes the part-update flag.
     */
    @JvmStatic
    fun applyCodeInputPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyCodeInputState(state, question, null, true)
    }

    /**
     * Applies state to the first GraphData. For each part with the question id, correctness comes
     * from the content item whose id equals data.id, and then the method chooses what to draw. For
     * "xycursor", an incorrect answer with showUserResponse shows the user's cursor; otherwise the
     * correct answer is shown when present, else the user's cursor. Other graph types choose
     * between the user's objects and the correct JSON in the same way.
     */
    fun applyGraphState(state: State?, question: SingleDisplayItem, settings: Settings?, graphType: String, showUserResponse: Boolean = false) {
        val assessmentDataList = question.assessmentDataList
        if (assessmentDataList != null && assessmentDataList.isNotEmpty() && assessmentDataList.size > 0) {
            val deliveryMode = settings?.deliveryMode
            lateinit var data: GraphData
            var index = 0
            val size = assessmentDataList.size
            while (index < size) {
                // The loop stops at the first GraphData, unlike the other state methods, which
                // keep the last match.
                if (assessmentDataList[index] is GraphData) {
                    data = assessmentDataList[index] as GraphData
                    break
                }
                ++index
            }
            if (state != null) {
                question.questionPartsRemaining = state.partsRemaining
                val parts = state.parts
                val questionId = question.id
                if (parts != null) {
                    var hasFeedback = false
                    parts.forEach {
                        if (it.id.equals(questionId, true)) {
                            val back = FeedBack()
                            val quizFeedBackHashMap = data.quizFeedBackHashMap
                            quizFeedBackHashMap?.set(questionId!!, back)

                            val feedback: Feedback? = it.feedback
                            if (feedback != null) hasFeedback = true

                            // A completed part means the answer is final and the correct graph can
                            // be shown.
                            val stateStatus: Boolean = it.inputState.equals("completed", true)
                            // Content items are matched by exact, case-sensitive id here.
                            val item = it.contentItems?.firstOrNull { contentItem ->
                                contentItem.id == data.id
                            }

                            item?.let {
                                data.isAnsweredCorrect = it.correctness.equals("correct", true)
                                // Only applyGraphPart can set showUserResponse; applyGraphResponse
                                // passes false.
                                val showIncorrectResponse = showUserResponse && it.correctness.equals("incorrect", true)
                                // The correct cursor is preferred, and the user's cursor is the
                                // fallback.
                                if ("xycursor" == graphType) {
                                    if (showIncorrectResponse) applyTextGraphCursor(item, data)
                                    else {
                                        val graphCorrectAnswer = item.graphCorrectAnswer
                                        if (graphCorrectAnswer != null) applyGraphJson(graphCorrectAnswer, data)
                                        else applyTextGraphCursor(item, data)
                                    }
                                } else if (showIncorrectResponse) applyGraphObjects(item, data, stateStatus)
                                else {
                                    // The correct answer JSON replaces the drawn objects when
                                    // present; otherwise what is drawn depends on completion.
                                    val graphCorrectAnswer = it.graphCorrectAnswer
                                    if (graphCorrectAnswer != null) {
                                        data.sdGraphJson = graphCorrectAnswer
                                        data.sdGraphDrawnObjects = null
                                    } else applyGraphObjects(item, data, stateStatus)
                                }

                                // hasFeedback counts only part-level feedback here, and the
                                // attempted flag is set only when a matching item exists.
                                question.isAttempted = hasFeedback
                            }
                            // Only the part's feedback is used for the title and message.
                            if (feedback != null) {
                                feedback.title?.let {
                                    back.correctnessTitle = it
                                }

                                val content = feedback.content
                                if (content != null) {
                                    val popupItem = PopupItem()
                                    popupItem.textDataList = AssessmentDisplayBuilder.buildTextData(content)
                                    if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty()) back.feedbackMessage = popupItem
                                } else {
                                    feedback.contentList?.let {
                                        val popupItem = PopupItem()
                                        popupItem.textDataList = QuestionDisplayMapper.buildTextData(it)
                                        if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty()) back.feedbackMessage = popupItem
                                    }
                                }
                            }

                            // Same points rule as the other kinds; tries are copied from this part
                            // in non-summative mode.
                            if ("summative".equals(deliveryMode, true)) {
                                if (hasFeedback) {
                                    question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                    settings?.let {
                                        question.points = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                        question.pointsAvailable = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                    }
                                }
                            } else {
                                question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                if (settings != null) {
                                    question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                    question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                }
                                back.noOfAttemptLeft = it.triesRemaining
                                back.maxTries = it.maxTries
                                back.triesUsed = it.triesUsed
                                back.partId = it.id
                                it.triesAvailable?.let {
                                    back.triesAvailable = it
                                }
                            }

                            data.isAnswered = stateStatus
                            back.setCorrect(data.isAnsweredCorrect)

                            question.setTryAgainEnabled(!stateStatus)

                            question.isAnswered = stateStatus
                            quizFeedBackHashMap?.set(questionId!!, back)
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes state and settings from either response class. User responses are not shown on this
     * path.
     */
    @JvmStatic
    fun applyGraphResponse(question: SingleDisplayItem, response: Any?, graphType: String) {
        var state: State? = null
        var settings: Settings? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        if (state != null) applyGraphState(state, question, settings, graphType, false)
    }

    /**
     * Wraps one part in a State without settings and lets the caller choose whether an incorrect
     * user graph is shown.
     */
    @JvmStatic
    fun applyGraphPart(question: SingleDisplayItem, part: Part, graphType: String, showUserResponse: Boolean) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyGraphState(state, question, null, graphType, showUserResponse)
    }

    /**
     * Takes state and settings from either response class and applies them to the table data.
     */
    @JvmStatic
    fun applyTableResponse(question: SingleDisplayItem, response: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        if (state != null) applyTableState(state, question, settings)
    }

    /**
     * Wraps one part in a State without settings, so the non-summative path runs.
     */
    @JvmStatic
    fun applyTablePart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyTableState(state, question, null)
    }

    /**
     * Applies state to the last TableData, matching parts by the data's partId instead of the
     * question id. Ordinary tables update each interaction's InteractionData with the rendered
     * user text, answer labels, and selected and correct choice positions found by id. Accounting
     * tables pass the cell states to applyCellStates. The feedback title and description go on
     * both the data and the FeedBack. Any exception is logged and stops the method.
     */
    @JvmStatic
    fun applyTableState(state: State?, question: SingleDisplayItem, settings: Settings?) {
        try {
            val assessmentDataList = question.assessmentDataList
            if (assessmentDataList != null && assessmentDataList.isNotEmpty()) {
                lateinit var data: TableData
                var index = 0
                val size = assessmentDataList.size
                while (index < size) {
                    // Every match overwrites the previous one, so the last TableData in the list
                    // is used.
                    if (assessmentDataList[index] is TableData) data = assessmentDataList[index] as TableData
                    ++index
                }
                val deliveryMode = settings?.deliveryMode
                if (state != null) {
                    question.questionPartsRemaining = state.partsRemaining
                    val parts = state.parts
                    if (parts != null) {
                        var attempted = false
                        for (part in parts) {
                            // Parts are matched by the table's own partId, compared
                            // case-insensitively.
                            if (part.id.equals(data.partId, true)) {
                                val back = FeedBack()
                                val quizFeedBackHashMap = data.quizFeedBackHashMap
                                val dataId = data.id
                                if (dataId != null && quizFeedBackHashMap != null) {
                                    quizFeedBackHashMap[dataId] = back
                                }
                                // A completed part means the table is answered and correct answers
                                // can be shown.
                                val answered: Boolean = part.inputState.equals("completed", true)
                                val dataMapper = data.dataMapper
                                part.contentItems?.let { items ->
                                    items.forEach { interaction ->
                                        val feedback1: Feedback? = if (interaction.feedback != null) interaction.feedback else part.feedback
                                        // attempted is shared across all items and can only become
                                        // true.
                                        if (feedback1 != null) attempted = true

                                        // Ordinary tables are keyed by interaction id; accounting
                                        // tables are keyed by cell row and column.
                                        if (!data.isAccountingTable) {
                                            val interactionData: InteractionData = dataMapper[interaction.id] ?: InteractionData()
                                            val userInput = interaction.txtUserResponse
                                            // The user's entry is rendered to a bitmap only when
                                            // not empty, but the label is still set.
                                            if (!TextUtils.isEmpty(userInput))
                                                interactionData.bitmap = MathBitmaps.renderLatex(AssessmentManager.getInstance().context, userInput!!)
                                            interactionData.userEnteredEqLabel = userInput
                                            interactionData.correctEqLabel = interaction.tableCorrectAnswer
                                            val userSelectedList = interaction.userSelection
                                            var selectedIndex = -1
                                            // Only the first selected id is used, compared
                                            // case-insensitively. For example, ["c2"] with choices
                                            // [c1, c2] gives position 1.
                                            userSelectedList?.let {
                                                if (!it.isEmpty()) {
                                                    interactionData.choices?.firstOrNull {
                                                        it!!.id.equals(userSelectedList[0], true)
                                                    }?.let {
                                                        selectedIndex = interactionData.choices?.indexOf(it) ?: -1
                                                    }
                                                }
                                            }
                                            // The position stays -1 when there is no selection or
                                            // no matching choice.
                                            interactionData.selectedChoicePosition = selectedIndex
                                            val correctSelectedList = interaction.txtCorrectAnswer
                                            var correctIndex = -1
                                            correctSelectedList?.let {
                                                if (!it.isEmpty()) {
                                                    val choice = interactionData.choices?.firstOrNull {
                                                        it!!.id.equals(correctSelectedList[0], true)
                                                    }
                                                    choice?.let {
                                                        correctIndex = interactionData.choices?.indexOf(it) ?: -1
                                                    }
                                                }
                                            }
                                            // The correct choice is found the same way, from the
                                            // first correct-answer id.
                                            interactionData.correctChoicePosition = correctIndex
                                            // The selected choice object is set only for a real
                                            // position.
                                            interactionData.choices?.let {
                                                if (it.isNotEmpty() && selectedIndex != -1) interactionData.choice = it[selectedIndex]
                                            }
                                            // For a completed part, an interaction counts as
                                            // answered only when its id is a key in dataMapper.
                                            if (answered) {
                                                // Correctness is set only once the part is
                                                // completed.
                                                interactionData.setAnswered(dataMapper.containsKey(interaction.id))
                                                interactionData.setCorrect(interaction.correctness.equals("correct", true))
                                            }
                                        } else applyCellStates(interaction.cellStates, data)

                                        // The table's correctness takes the value of the last
                                        // content item.
                                        data.isCorrect = interaction.correctness.equals("correct", true)
                                        // This is set on every item with the running value, so one
                                        // item with feedback marks the question attempted from
                                        // then on.
                                        question.isAttempted = attempted
                                    }
                                }
                                // Same points rule as the other kinds, using the attempted flag in
                                // place of hasFeedback.
                                if ("summative".equals(deliveryMode, true)) {
                                    if (attempted) {
                                        question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                        settings?.let {
                                            question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                            question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                        }
                                    }
                                } else {
                                    question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                    settings?.let {
                                        question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                        question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                    }
                                    back.noOfAttemptLeft = part.triesRemaining
                                    back.maxTries = part.maxTries
                                    back.triesUsed = part.triesUsed
                                    back.partId = part.id
                                    part.triesAvailable?.let {
                                        back.triesAvailable = it
                                    }
                                }

                                // Only the part's feedback supplies the title and description
                                // here; item feedback only counts toward the attempted flag.
                                part.feedback?.let { feedback ->
                                    if (!TextUtils.isEmpty(feedback.title)) {
                                        data.setFeedbackTitle(feedback.title)
                                        back.correctnessTitle = feedback.title
                                    }

                                    val content = feedback.content
                                    if (content != null) {
                                        // The description stored on the data is plain text
                                        // flattened from the content by buildCiteText.
                                        data.setFeedbackDescription(buildCiteText(content))
                                        val popupItem = PopupItem()
                                        popupItem.textDataList = AssessmentDisplayBuilder.buildTextData(content)
                                        popupItem.textDataList?.let {
                                            if (it.isNotEmpty()) back.feedbackMessage = popupItem
                                        }
                                        // The data always keeps the popup, even when empty, while
                                        // the FeedBack gets it only when it has text.
                                        data.feedbackMessage = popupItem
                                    } else {
                                        feedback.contentList?.let { contentList ->
                                            val popupItem = PopupItem()
                                            popupItem.textDataList = QuestionDisplayMapper.buildTextData(contentList)
                                            popupItem.textDataList?.let {
                                                if (it.isNotEmpty()) back.feedbackMessage = popupItem
                                            }
                                            data.feedbackMessage = popupItem
                                        }
                                    }
                                }
                                // Correctness comes from the table flag set by the last item.
                                back.setCorrect(data.isCorrect)
                                data.isAnswered = answered
                                question.setTryAgainEnabled(!answered)
                                question.isAnswered = answered
                                // The try-again button is shown when the question was attempted
                                // but is not yet answered.
                                data.setTryAgainButtonStatus(question.isAttempted && !question.isAnswered)
                                back.setAnswered(answered)
                                if (quizFeedBackHashMap != null) {
                                    data.id?.let {
                                        quizFeedBackHashMap[it] = back
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AddLogger.error(TAG, e.toString())
        }
    }

    /**
     * Applies state to the last McqData. For the part whose id equals the display item id, the
     * content item whose id equals the data id marks the user's choices selected. It records the
     * single-select position or the joined multi-select ids, and flags correct choices, noting
     * whether each was also selected. Feedback, points, tries and answered flags follow the usual
     * rules. Returns at once when the question has no assessment data.
     */
    @JvmStatic
    fun applyMcqState(state: State?, singleDisplayItem: SingleDisplayItem, settings: Settings?) {
        val assessmentDataList = singleDisplayItem.assessmentDataList
        // Returns early for a null or empty data list.
        if (assessmentDataList == null || !assessmentDataList.isNotEmpty() || assessmentDataList.size <= 0) return

        val deliveryMode = settings?.deliveryMode

        lateinit var data: McqData
        var index = 0
        val size = assessmentDataList.size
        while (index < size) {
            // Every match overwrites the previous one, so the last McqData in the list is used.
            if (assessmentDataList[index] is McqData) data = assessmentDataList[index] as McqData
            ++index
        }

        val choices = data.choices

        state?.let {
            singleDisplayItem.questionPartsRemaining = state.partsRemaining
            val parts = state.parts
            if (parts != null) {
                var hasFeedback = false
                var completed = false
                for (part in parts) {
                    if (singleDisplayItem.id.equals(part.id, true)) {
                        val back = FeedBack()
                        val quizFeedBackHashMap = data.quizFeedBackHashMap
                        val feedback = part.feedback
                        val triesRemaining = part.triesRemaining
                        val maxTries = part.maxTries
                        val id = data.id ?: ""
                        // The FeedBack is stored before the items are read and stored again at the
                        // end; both stores use the same object.
                        quizFeedBackHashMap?.set(id, back)
                        val contentItems = part.contentItems
                        contentItems!!.forEach { item ->
                            if (item.id.equals(id, true)) {
                                // Correctness takes the value of the last matching item.
                                data.isAnsweredCorrect = "correct".equals(item.correctness, true)
                                val feedback1: Feedback? = if (item.feedback != null) item.feedback else feedback
                                if (feedback1 != null) hasFeedback = true

                                // completed is shared across parts, so the last matching item
                                // decides it.
                                completed = item.completion.equals("completed", true)
                                val choiceIds = ArrayList<String?>()
                                item.userSelection?.let {
                                    // Empty selection ids are skipped, and ids are compared
                                    // case-insensitively, so one id can select several choices
                                    // with equal ids.
                                    for (selectionId: String in it.filter { selection ->
                                        selection.isNotEmpty()
                                    })
                                        choices?.filter {
                                            selectionId.equals(it.id, true)
                                        }?.forEach { choice ->
                                            choice.isSelected = true
                                            data.isChoiceSelected = true

                                            // With single select, the index recorded is the
                                            // position of the last selected choice.
                                            if (data.isSingleSelect) data.singleChoiceSelectIndex = choices.indexOf(choice)
                                            choiceIds.add(choice.id)
                                            if (hasFeedback) singleDisplayItem.isAttempted = true
                                        }
                                }
                                if (!data.isSingleSelect) {
                                    // The ids are joined with commas, so selections [a, c] give
                                    // "a,c" and no selections give "".
                                    data.multiChoiceSelectIds = TextUtils.join(",", choiceIds)
                                    data.multiChoiceSelectIndices = TextUtils.join(",", choiceIds)
                                }

                                // Every choice whose id is in the correct answer is flagged
                                // correct.
                                item.txtCorrectAnswer?.let {
                                    for (correctId: String in it.filter { selection ->
                                        selection.isNotEmpty()
                                    })
                                        choices?.filter {
                                            correctId.equals(it.id, true)
                                        }?.forEach { choice ->
                                            choice.setCorrect(true)
                                            // A correct choice the user picked gets answerCorrect
                                            // true; a correct choice the user skipped gets false.
                                            choice.setAnswerCorrect(choice.isSelected)
                                        }
                                }

                                // Item feedback is preferred here, with content used first and
                                // contentList only when content is null.
                                if (feedback1 != null) {
                                    feedback1.title?.let {
                                        back.correctnessTitle = it
                                    }

                                    val content = feedback1.content
                                    if (content != null) {
                                        val popupItem = PopupItem()
                                        popupItem.textDataList = AssessmentDisplayBuilder.buildTextData(content)
                                        if (popupItem.textDataList != null && !popupItem.textDataList!!.isEmpty())
                                            back.feedbackMessage = popupItem
                                    } else {
                                        feedback1.contentList?.let {
                                            val contentItem = PopupItem()
                                            contentItem.textDataList = QuestionDisplayMapper.buildTextData(it)
                                            if (contentItem.textDataList != null && !contentItem.textDataList!!.isEmpty())
                                                back.feedbackMessage = contentItem
                                        }
                                    }
                                }
                            }
                        }

                        // Same points rule as the other kinds; tries are copied from this part in
                        // non-summative mode.
                        if ("summative".equals(deliveryMode, true)) {
                            if (hasFeedback) {
                                singleDisplayItem.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                settings?.let {
                                    singleDisplayItem.points = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                    singleDisplayItem.pointsAvailable = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                }
                            }
                        } else {
                            singleDisplayItem.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                            settings?.let {
                                singleDisplayItem.points = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                                singleDisplayItem.pointsAvailable = if (it.maxScore >= 0) it.maxScore.toInt() else -1
                            }
                            back.noOfAttemptLeft = triesRemaining
                            back.maxTries = maxTries
                            back.triesUsed = part.triesUsed
                            back.partId = part.id
                            part.triesAvailable?.let {
                                back.triesAvailable = it
                            }
                        }

                        // These answered flags come from the completion of the last matching item.
                        data.isAnswered = completed
                        singleDisplayItem.setTryAgainEnabled(!completed)
                        singleDisplayItem.isAnswered = completed
                        back.setCorrect(data.isAnsweredCorrect)
                        back.setAnswered(completed)
                        quizFeedBackHashMap?.set(id, back)
                    }
                }
            }
        }
    }

    /**
     * Wraps one part in a State without settings, so the non-summative path runs.
     */
    @JvmStatic
    fun applyMcqPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyMcqState(state, question, null)
    }

    /**
     * Takes state and settings from either response class and applies them to the choice data.
     */
    @JvmStatic
    fun applyMcqResponse(question: SingleDisplayItem, response: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        if (state != null) applyMcqState(state, question, settings)
    }

    /**
     * Applies state to the last VocabData. For the part whose id equals the display item id, the
     * content item whose id equals the vocab id fills each sentence's blanks. Blanks are the terms
     * of type "blank", taken in order. Each blank gets the term index at the same position in the
     * user response and then in the correct answer. Each blank's FeedBack is stored under
     * "sentenceId~blankIndex", and the whole item's FeedBack is stored under the vocab id and also
     * set as the inline feedback.
     */
    fun applyVocabState(state: State?, question: SingleDisplayItem, settings: Settings?, isPartUpdate: Boolean = false) {
        val assessmentDataList = question.assessmentDataList
        if (assessmentDataList != null && assessmentDataList.isNotEmpty() && assessmentDataList.size > 0) {
            val deliveryMode = settings?.deliveryMode
            lateinit var data: VocabData
            var index = 0
            val size = assessmentDataList.size
            while (index < size) {
                // Every match overwrites the previous one, so the last VocabData in the list is
                // used.
                if (assessmentDataList[index] is VocabData) data = assessmentDataList[index] as VocabData
                ++index
            }
            if (state != null) {
                val quizFeedBackHashMap = data.quizFeedBackHashMap
                val vocabId = data.id
                val displayItemId = question.id

                question.questionPartsRemaining = state.partsRemaining

                val parts = state.parts
                if (parts != null) {
                    var hasFeedback = false
                    var completed = false
                    for (part in parts) {
                        // Parts are matched to the display item id, compared case-insensitively.
                        if (part.id.equals(displayItemId, true)) {
                            val feedback = part.feedback
                            val back = FeedBack()
                            part.contentItems?.forEach { item ->
                                if (item.id.equals(vocabId, true)) {
                                    completed = item.completion.equals("completed", true)
                                    data.isAnsweredCorrect = item.correctness == "correct"
                                    // Sentences are found by exact id, and the response's
                                    // termIndexes must have at least as many entries as the
                                    // sentence has blanks.
                                    item.vocabUserResponse?.forEach { userInput ->
                                        data.sentences?.firstOrNull {
                                            it.id == userInput.sentenceId
                                        }?.let { sentence ->
                                            sentence.terms?.filter {
                                                it.type == "blank"
                                            }?.forEachIndexed { blankIndex, terms ->
                                                terms.userSelectedIndex = userInput.termIndexes[blankIndex]

                                                // An index of -1 means the blank was left empty and
                                                // gives an empty response. Otherwise the choice's
                                                // text is used and the choice is marked selected.
                                                val userResponse: String = if (terms.userSelectedIndex != -1) {
                                                    val choiceText = data.choices?.get(terms.userSelectedIndex)?.choiceSpannedText.toString()
                                                    data.choices?.get(terms.userSelectedIndex)?.isSelected = true
                                                    choiceText
                                                } else ""
                                                if (quizFeedBackHashMap != null) {
                                                    // For example, the second blank of sentence "s1" is
                                                    // stored under "s1~1".
                                                    val key = "${sentence.id}~$blankIndex"
                                                    val existing = quizFeedBackHashMap[key]
                                                    if (existing != null) {
                                                        existing.userIndex = terms.userSelectedIndex
                                                        existing.userResponse = userResponse
                                                        existing.latexFormat = ""
                                                    } else {
                                                        quizFeedBackHashMap[key] = FeedBack().apply {
                                                            userIndex = terms.userSelectedIndex
                                                            this.userResponse = userResponse
                                                            latexFormat = ""
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Correct answers are processed after user responses, so each
                                    // blank's correctness compares against the index restored just
                                    // above.
                                    item.vocabCorrectAnswer?.forEach { correctInput ->
                                        data.sentences?.firstOrNull { it.id == correctInput.sentenceId }?.let { sentence ->
                                            sentence.terms?.filter {
                                                it.type == "blank"
                                            }?.forEachIndexed { blankIndex, terms ->
                                                terms.correctAnswerIndex = correctInput.termIndexes[blankIndex]
                                                // A blank is correct when both indices are equal; a
                                                // blank left empty (-1) is incorrect against any
                                                // valid index.
                                                terms.isCorrect = (terms.userSelectedIndex == terms.correctAnswerIndex)

                                                // The correct index must be a valid position in
                                                // choices.
                                                val correctAnswer: String = data.choices?.get(terms.correctAnswerIndex)?.choiceSpannedText.toString()

                                                if (quizFeedBackHashMap != null) {
                                                    val key = "${sentence.id}~$blankIndex"
                                                    val existing = quizFeedBackHashMap[key]
                                                    if (existing != null) {
                                                        existing.setAnswered(true)
                                                        existing.setCorrect(terms.isCorrect)
                                                        existing.correctIndex = terms.correctAnswerIndex
                                                        existing.correctAnswer = correctAnswer
                                                    } else {
                                                        // An entry created here had no user response, so it
                                                        // is marked answered and incorrect.
                                                        quizFeedBackHashMap[key] = FeedBack().apply {
                                                            setAnswered(true)
                                                            setCorrect(false)
                                                            correctIndex = terms.correctAnswerIndex
                                                            this.correctAnswer = correctAnswer
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The part's feedback takes precedence over the item's own feedback
                                    val correctnessFeedback: Feedback? = feedback ?: item.feedback

                                    // Any feedback, from the part or the item, marks the question
                                    // attempted.
                                    if (correctnessFeedback != null) {
                                        question.isAttempted = true
                                        hasFeedback = true
                                    }
                                    correctnessFeedback?.let {
                                        it.title?.let {
                                            back.correctnessTitle = it
                                        }
                                        it.content?.let { content ->
                                            val popupItem = PopupItem().apply {
                                                textDataList = AssessmentDisplayBuilder.buildTextData(content)
                                            }
                                            popupItem.textDataList?.let {
                                                if (it.isNotEmpty()) back.feedbackMessage = popupItem

                                            }
                                        } ?: it.contentList?.let {
                                            val popupItem = PopupItem().apply { textDataList = QuestionDisplayMapper.buildTextData(it) }
                                            popupItem.textDataList?.let {
                                                if (it.isNotEmpty()) back.feedbackMessage = popupItem
                                            }
                                        }
                                    }
                                }
                            }

                            // Same points rule as the other kinds; tries are copied from this part
                            // in non-summative mode.
                            if ("summative".equals(deliveryMode, true)) {
                                if (hasFeedback) {
                                    question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                    settings?.let {
                                        question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                        question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                    }
                                }
                            } else {
                                question.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
                                settings?.let {
                                    question.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                    question.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                                }
                                back.noOfAttemptLeft = part.triesRemaining
                                back.maxTries = part.maxTries
                                back.triesUsed = part.triesUsed
                                back.partId = part.id
                                part.triesAvailable?.let {
                                    back.triesAvailable = it
                                }
                            }

                            // These answered flags come from the completion of the last matching
                            // item.
                            data.isAnswered = completed
                            back.setAnswered(completed)
                            back.setCorrect(data.isAnsweredCorrect)
                            question.setTryAgainEnabled(!completed)
                            question.isAnswered = completed
                            // Vocab also shows this FeedBack as the question's inline feedback.
                            question.inlineFeedback = back
                            if (vocabId != null && quizFeedBackHashMap != null) {
                                // The item's FeedBack is stored under the vocab id, next to the
                                // per-blank "sentenceId~blankIndex" entries.
                                quizFeedBackHashMap[vocabId] = back
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps one part in a State without settings and passes the part-update flag.
     */
    @JvmStatic
    fun applyVocabPart(question: SingleDisplayItem, part: Part, isPartUpdate: Boolean) {
        val state = State()
        val list = ArrayList<Part>()
        list.add(part)
        state.parts = list
        applyVocabState(state, question, null, isPartUpdate)
    }

    /**
     * Takes state and settings from either response class and applies them to the vocab data.
     */
    @JvmStatic
    fun applyVocabResponse(question: SingleDisplayItem, response: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (response is PufAssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        } else if (response is AssessmentQuestionsResponse) {
            state = response.state
            settings = response.settings
        }
        if (state != null) applyVocabState(state, question, settings, false)
    }
}
