/*
 * Renders one journal writing question inside a FrameLayout and lets the learner type, save a
 * draft of, and submit a response through a presenter built by WritingPresenter.create. showItem
 * is the entry point: it stores the display item and platform type, then binds either the editable
 * in-progress layout or the read-only completed layout, chosen by the item's status strings.
 * Typing flows through the TextWatcher callbacks into updateCharacterCount, which applies the
 * length limits and sets the Submit and Save Draft button styles. Button clicks build
 * PostBodyRequest and AssignmentAsset objects for the presenter, whose callbacks update the same
 * views and the shared displayItem. The presenter is created in init and on attach, and destroyed
 * on detach.
 */
package journal.ui

import app.util2.AccessibilityAnnouncer
import app.ui.sorting.AnalyticsConstants
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse
import com.dratetia.assessment.citeassessment.model.feedback.Body
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBody
import com.dratetia.assessment.citeassessment.model.table.PufJournalContent
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.common.widget.model.CiteGAEventData
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.ConversationItemImpl
import app.assessment2.AppUtils
import app.assessment2.DialogHelper
import app.assessment2.PlanType
import app.assessment2.SpanTextBuilder
import app.assessment2.ThemeSettings
import app.assessment2.ViewUtils2
import app.util4.isNetworkConnected
import assessment.binding.CiteJournalViewBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import app.listeners.AssessmentDataListener
import app.picasso.AssessmentItemMapper
import writing.presenter.WritingPresenter
import writing.presenter.WritingPresenterContract
import app.question.mapping.AssessmentDisplayBuilder
import app.question.mapping.AssessmentContentRenderer.applyStickerColorFilter
import app.question.mapping.AssessmentContentRenderer.getAssessmentStyle as resolveAssessmentStyle
import app.question.mapping.AssessmentContentRenderer.resolveThemeColor
import app.question.mapping.AssessmentContentRenderer.unwrapAppCompatActivity
import app.writing.WritingMode

/**
 * The view is its own TextWatcher for the response field, its own click listener for the submit,
 * save-draft and instructions-toggle buttons, and the presenter's WritingView, so every callback
 * reads and writes the same fields declared below.
 */
class JournalAssessmentView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    TextWatcher,
    WritingPresenterContract.WritingView,
    View.OnClickListener {
    /**
     * Inflates with a ContextThemeWrapper built from the style for ThemeSettings.currentTheme, so
     * theme attributes resolved later through resolveThemeColor read that style; the third
     * argument attaches the layout to this FrameLayout.
     */
    private val binding = CiteJournalViewBinding.inflate(
        LayoutInflater.from(
            ContextThemeWrapper(
                context, resolveAssessmentStyle(ThemeSettings.currentTheme)
            )
        ), this, true
    )
    /**
     * Set only by showItem; every click handler and presenter callback reaches the question data
     * through this field, and the item is also written back (feedbackText, instructions,
     * conversation, state responses).
     */
    private var displayItem: CiteWritingDisplayItem? = null
    /**
     * Created lazily by ensurePresenter and nulled by release, so each call site goes through the
     * safe-call operator and does nothing while detached.
     */
    private var presenter: WritingPresenterContract? = null
    /**
     * Notified with onAssessmentReset whenever the learner lifts a finger on the response field.
     */
    private var embeddedDataListener: AssessmentDataListener? = null
    /**
     * Month/day/year with a 12-hour clock and AM/PM marker in the device locale, used for every
     * "submitted at" line.
     */
    private val dateFormat =
        SimpleDateFormat("MM/dd/yyyy, hh:mm a", Locale.getDefault())
    /**
     * Guards against a second submit while one request is in flight; it is cleared by onAnswer,
     * onPufAnswer, onSubmitError, release, and the offline branch of onClick.
     */
    private var submitting = false
    /**
     * Holds the instructions' visibility as it was before the current toggle click, because
     * toggleInstructions reads it before onClick flips it.
     */
    private var instructionsVisible = true
    private var platformType: PlanType? = null
    /**
     * Last non-null draft text found in the item's state by findSavedResponse; compared with
     * savedText to decide the Save Draft label.
     */
    private var savedResponse: String? = null
    /**
     * Text taken from displayItem.feedbackText, which onClick sets to the trimmed text on submit;
     * it is only overwritten when the new value is non-null, so it can persist across showItem
     * calls.
     */
    private var savedText: String? = null
    /**
     * Length seen by the previous updateCharacterCount run; a non-zero length equal to it makes
     * that method return early without touching the buttons.
     */
    private var lastLength = 0
    /**
     * Zero or less means no lower bound; updateCharacterCount treats both limits below 1 as "no
     * limits" and shows a plain count.
     */
    private var minimumCharacters = 0
    private var maximumCharacters = 0
    private var colorCode: Int? = null
    private var initialized = false

    /**
     * Wires the buttons and watcher once per view instance; the presenter may be recreated later
     * by onAttachedToWindow after release cleared it.
     */
    init {
        ensurePresenter()
        binding.submit.setOnClickListener(this)
        binding.instructorMessageToggle.setOnClickListener(this)
        binding.userResponse.addTextChangedListener(this)
        binding.saveDraft.setOnClickListener(this)
        // Returning false leaves the touch unconsumed, so the EditText still places the cursor and
        // opens the keyboard after the listener is notified.
        binding.userResponse.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                embeddedDataListener?.onAssessmentReset()
            }
            false
        }
        // Sets the toggle's accessibility description from its initial text, before any click has
        // changed it.
        updateInstructionsDescription()
    }

    /**
     * Besides the look, disables and unclicks the button so taps never reach onClick while the
     * response fails the length rules.
     */
    private fun styleSubmitDisabled(button: Button) {
        button.background = ContextCompat.getDrawable(
            button.context,
            R.drawable.assessment_submit_button_disabled
        )
        val textColor = resolveThemeColor(
            button.context, R.attr.assessmentPrimaryButtonDisabledTextColor
        )
        button.setTextColor(textColor)
        button.isAllCaps = false
        button.isEnabled = false
        button.isClickable = false
        button.alpha = 0.9f
    }

    /**
     * Restores the enabled drawable, text colour, full opacity and clickability that
     * styleSubmitDisabled removed.
     */
    private fun styleSubmitEnabled(button: Button) {
        button.background = ContextCompat.getDrawable(
            button.context,
            R.drawable.cite_assessment_quiz_button
        )
        button.setTextColor(
            ContextCompat.getColor(button.context, R.color.assessment_button_text_color)
        )
        button.isAllCaps = false
        button.isEnabled = true
        button.isClickable = true
        button.alpha = 1.0f
    }

    /**
     * Shared disabled look for Save Draft; it keeps the button's current text, so callers set
     * "Draft saved" or "Save draft" themselves.
     */
    private fun styleButtonDisabled(button: Button) {
        button.background = ContextCompat.getDrawable(
            button.context,
            R.drawable.button_show_answer_disabled
        )
        button.setTextColor(
            resolveThemeColor(
                button.context, R.attr.assessmentSecondaryButtonDisabledTextColor
            )
        )
        button.isEnabled = false
        button.isClickable = false
        button.alpha = 0.9f
    }

    /**
     * Re-enables Save Draft; updateCharacterCount calls it for any non-empty text, so every edit
     * makes a new draft saveable.
     */
    private fun styleSaveDraftEnabled(button: Button) {
        button.background = ContextCompat.getDrawable(
            button.context,
            R.drawable.button_try_similar_pressed
        )
        button.setTextColor(
            resolveThemeColor(
                button.context, R.attr.assessmentShowAnswerButtonTextColor
            )
        )
        button.isAllCaps = false
        button.isEnabled = true
        button.isClickable = true
        button.alpha = 1.0f
    }

    /**
     * Prepares the editable layout: restores prior text from feedbackText or the state's saved
     * draft, resets the counter to zero, and picks the Save Draft label. Called from showItem
     * before updateCharacterCount.
     */
    private fun bindInProgress(displayItem: CiteWritingDisplayItem) {
        val feedback = displayItem.feedbackText
        // Only non-null values overwrite the fields, so a draft or submitted text from an earlier
        // showItem stays in effect when the new item lacks one.
        if (feedback != null) {
            savedText = feedback
        }
        // Reads the last txtUserResponse across all parts; null state or no responses leaves
        // savedResponse as it was.
        val response = findSavedResponse(displayItem.state)
        if (response != null) {
            savedResponse = response
        }
        bindTitleAndPoints(displayItem)
        ViewUtils2.showAll(binding.userResponse, binding.parentCount)
        ViewUtils2.hideAll(
            binding.savedResponse, binding.earnedPoints, binding.submittedAt
        )
        val prompt = displayItem.prompt
        // Falls back to the generic write-response string when the item has no prompt or an empty
        // one.
        binding.userResponse.hint = if (prompt == null || prompt.isEmpty()) {
            resources.getString(R.string.write_response)
        } else {
            prompt
        }

        // Forces a wrapping multi-line text field; single-line mode, ellipsizing and horizontal
        // scrolling are all switched off so long responses grow downward.
        binding.userResponse.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        binding.userResponse.setSingleLine(false)
        binding.userResponse.ellipsize = null
        binding.userResponse.setHorizontallyScrolling(false)

        // Submit starts disabled; the watcher and the updateCharacterCount call in showItem
        // re-enable it once restored text meets the limits.
        styleSubmitDisabled(binding.submit)
        // Uses pageIndex and pageCount as the lower and upper character limits for this item,
        // feeding updateCharacterCount.
        minimumCharacters = displayItem.pageIndex
        maximumCharacters = displayItem.pageCount
        binding.responseCount.text = resources.getString(
            R.string.journal_input_count_min, 0, minimumCharacters
        )
        // Reset before setText below so the watcher that setText fires does not take the early
        // return in updateCharacterCount and counts the restored text.
        lastLength = 0
        // setText fires afterTextChanged, which marks Save Draft enabled; the label and style
        // lines after it overwrite that, and the later updateCharacterCount call in showItem
        // returns early on the unchanged length, so "Draft saved" survives. Example: feedbackText
        // "abc" and saved draft "abc" give a disabled "Draft saved" button.
        if (!TextUtils.isEmpty(savedText)) {
            binding.userResponse.setText(savedText, TextView.BufferType.EDITABLE)
            if (savedText.equals(savedResponse)) {
                binding.saveDraft.setText(R.string.button_draft_saved)
                styleButtonDisabled(binding.saveDraft)
            } else {
                binding.saveDraft.setText(R.string.button_save_draft)
                styleSaveDraftEnabled(binding.saveDraft)
            }
        } else if (!TextUtils.isEmpty(savedResponse)) {
            // No submitted text but a stored draft: the draft is restored and already matches the
            // server, so Save Draft starts disabled as saved.
            binding.userResponse.setText(savedResponse, TextView.BufferType.EDITABLE)
            binding.saveDraft.setText(R.string.button_draft_saved)
            styleButtonDisabled(binding.saveDraft)
        } else {
            // Nothing to restore: an empty field has nothing to save yet.
            styleButtonDisabled(binding.saveDraft)
            binding.saveDraft.setText(R.string.button_save_draft)
        }
    }

    /**
     * Shared by both layouts: renders the title as HTML, the problem statement list, the
     * instructions and the points or practice label.
     */
    private fun bindTitleAndPoints(displayItem: CiteWritingDisplayItem) {
        // contentUrl is passed through fromHtml and shown as the title, which is marked as an
        // accessibility heading so screen readers can jump to it.
        binding.title.text = AppUtils.fromHtml(displayItem.contentUrl)
        ViewCompat.setAccessibilityHeading(binding.title, true)
        binding.problemStatement.renderDataList(displayItem.activities, true)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, 0)

        // Removes padding and margins from the first rendered problem-statement child so it lines
        // up with the rest of the layout; nothing happens when the list rendered no children.
        if (binding.problemStatement.childCount > 0) {
            val child = binding.problemStatement.getChildAt(0)
            child.setPadding(0, 0, 0, 0)
            child.layoutParams = params
        }

        setInstructionsText(displayItem)

        // Case-insensitive check; any notes value other than "nongraded", including null, is
        // treated as graded.
        if (!"nongraded".equals(displayItem.notes, true)) {
            // version is both the plural quantity and the formatted number; for example version 5
            // selects the plural form for 5 and inserts 5.
            val pointsTitleText = context.resources.getQuantityString(
                R.plurals.journal_assessment_points, displayItem.version, displayItem.version
            )
            binding.pointsTitle.text = pointsTitleText
            ViewUtils2.show(binding.pointsTitle)
            // Zero or negative points hide the title again, so only positive point values are
            // shown.
            if (displayItem.version > 0) {
                ViewUtils2.show(binding.pointsTitle)
            } else {
                ViewUtils2.hide(binding.pointsTitle)
            }
            ViewUtils2.hide(binding.practiceLabelLayout.practiceLabel)
        } else {
            // Non-graded items swap the points title for the practice label.
            ViewUtils2.hide(binding.pointsTitle)
            ViewUtils2.show(binding.practiceLabelLayout.practiceLabel)
        }
    }

    /**
     * Read-only layout for a finished journal: hides the input, buttons and counter, and shows the
     * submitted text, submission time, sample answers and earned points.
     */
    private fun bindCompleted(displayItem: CiteWritingDisplayItem) {
        bindTitleAndPoints(displayItem)
        ViewUtils2.hideAll(
            binding.assessmentJournalButtonLayout, binding.userResponse, binding.parentCount
        )
        // Sample answers come from the item's state; with null state the sample answer views keep
        // whatever visibility they already had.
        displayItem.state?.let { showSampleAnswers(it) }
        val conversationItems = displayItem.conversation
        if (conversationItems != null) {
            // The first conversation item supplies the submitted text and timestamp; an empty list
            // falls back to feedbackText, and a null list leaves both views unchanged.
            if (conversationItems.isNotEmpty()) {
                val item = conversationItems[0]!!
                binding.savedResponse.text = item.content
                binding.submittedAt.text =
                    resources.getString(R.string.submitted_at, dateFormat.format(Date(item.timestamp)))
            } else {
                binding.savedResponse.text = displayItem.feedbackText
            }
        }
        // Earned points for a completed item come from revision, with the same nongraded rule as
        // live answers.
        showPoints(displayItem.revision, displayItem.notes)
        ViewUtils2.showAll(binding.savedResponse, binding.submittedAt)
    }

    /**
     * Destroys the presenter and clears the in-flight flag so a later attach starts with a fresh
     * presenter through ensurePresenter.
     */
    private fun release() {
        initialized = false
        submitting = false
        presenter?.onDestroy()
        presenter = null
    }

    /**
     * Walks every part and content item and keeps the last non-null txtUserResponse, so with two
     * saved responses the later one wins; null state, parts or items give null.
     */
    private fun findSavedResponse(assessmentState: State?): String? {
        var savedResponse: String? = null
        if (assessmentState != null) {
            val parts = assessmentState.parts
            if (parts != null) {
                for (part in parts) {
                    val contentItems = part.contentItems
                    if (contentItems != null) {
                        for (contentItem in contentItems) {
                            val savedUserResponse = contentItem.txtUserResponse
                            if (savedUserResponse != null) {
                                savedResponse = savedUserResponse
                            }
                        }
                    }
                }
            }
        }
        return savedResponse
    }

    /**
     * Idempotent: only creates a presenter when none exists, so calling it from both init and
     * onAttachedToWindow builds at most one at a time.
     */
    private fun ensurePresenter() {
        if (presenter == null) {
            presenter = WritingPresenter.create(this)
        }
    }

    /**
     * Gathers every "discussionpost" inline content across steps and interface content lists into
     * a new conversation on displayItem, and returns the timestamp of the last such post, or 0
     * when none match. Non-PufJournalContent entries and null collections are skipped.
     */
    private fun collectPufPosts(assessmentBody: PufAssessmentQuestionBody): Long {
        val steps = assessmentBody.steps
        val conversationList: MutableList<ConversationItem> =
            LinkedList()
        // Stays 0 when no discussion post is found, so the caller then formats the epoch time as
        // the submission date.
        var lastTimeStamp = 0L
        if (steps != null && steps.isNotEmpty()) {
            var i = 0
            val size = steps.size
            while (i < size) {
                val assessmentInterface = steps[i].`interface`
                if (assessmentInterface != null) {
                    val interfaceContentList = assessmentInterface.contentList
                    if (interfaceContentList != null && !interfaceContentList.isEmpty()) {
                        var j = 0
                        val size2 = interfaceContentList.size
                        while (j < size2) {
                            val pufJournalInlineContents =
                                interfaceContentList[j].inlineContents
                            if (pufJournalInlineContents != null && pufJournalInlineContents.isNotEmpty()) {
                                var k = 0
                                val size3 = pufJournalInlineContents.size
                                while (k < size3) {
                                    val postContent = pufJournalInlineContents[k]
                                    if (postContent is PufJournalContent) {
                                        val type = postContent.type
                                        // The type match ignores case, so "DiscussionPost" and
                                        // "discussionpost" both count.
                                        if (type != null && "discussionpost".equals(type, true)) {
                                            val mapper =
                                                AssessmentItemMapper.getInstance()
                                            // The timestamp is taken before the author check, so a
                                            // post without an author still sets the returned time
                                            // even though it is left out of the list.
                                            lastTimeStamp =
                                                mapper.parseTimestamp(postContent.createdAt)
                                            val author = postContent.author
                                            // Posts with a null author are not added to the
                                            // conversation.
                                            if (author != null) {
                                                val authorName = mapper.getAuthorName(author)
                                                conversationList.add(
                                                    ConversationItemImpl.createItem(
                                                        postContent.postId,
                                                        authorName,
                                                        postContent.message,
                                                        mapper.parseTimestamp(postContent.createdAt)
                                                    )
                                                )
                                            }
                                            // Reassigned on every matching post; the same list
                                            // object is used each time, so the item ends up
                                            // holding every collected post, and the field is
                                            // untouched when no post matches.
                                            displayItem?.conversation = conversationList
                                        }
                                    }
                                    k++
                                }
                            }
                            j++
                        }
                    }
                }
                i++
            }
        }
        // Value of the last discussion post in traversal order, not necessarily the latest by
        // time.
        return lastTimeStamp
    }

    /**
     * Same collection as collectPufPosts for the non-PUF Body shape: walks parts and their
     * content, builds the conversation from "discussionpost" entries with authors, and returns the
     * last post's timestamp or 0.
     */
    private fun collectPosts(assessmentBody: Body): Long {
        val parts = assessmentBody.parts
        val conversationList: MutableList<ConversationItem> =
            LinkedList()
        var lastTimeStamp = 0L
        if (parts != null && parts.isNotEmpty()) {
            var i = 0
            val size = parts.size
            while (i < size) {
                val contents = parts[i].content
                if (contents != null && contents.isNotEmpty()) {
                    var j = 0
                    val size2 = contents.size
                    while (j < size2) {
                        val content = contents[j]
                        val type = content.type
                        // Case-insensitive type match; other content types are skipped without
                        // affecting the timestamp.
                        if (type != null && "discussionpost".equals(type, true)) {
                            val mapper = AssessmentItemMapper.getInstance()
                            // Set before the author check, so an authorless post still decides the
                            // returned time.
                            lastTimeStamp = mapper.parseTimestamp(content.createdAt)
                            val author = content.author
                            if (author != null) {
                                val authorName = mapper.getAuthorName(author)
                                conversationList.add(
                                    ConversationItemImpl.createItem(
                                        content.postId,
                                        authorName,
                                        content.message,
                                        mapper.parseTimestamp(content.createdAt)
                                    )
                                )
                            }
                            // Only assigned when at least one discussion post exists; otherwise
                            // the item's previous conversation remains.
                            displayItem?.conversation = conversationList
                        }
                        j++
                    }
                }
                i++
            }
        }
        return lastTimeStamp
    }

    /**
     * Writes the same text into every content item of every part, so a later findSavedResponse
     * returns this draft; null state, parts or items make it a no-op.
     */
    private fun setUserResponse(displayItem: CiteWritingDisplayItem, userResponse: String) {
        val assessmentState = displayItem.state
        if (assessmentState != null) {
            val parts = assessmentState.parts
            if (parts != null) {
                for (part in parts) {
                    val contentItems = part.contentItems
                    if (contentItems != null) {
                        for (postContentItem in contentItems) {
                            postContentItem.txtUserResponse = userResponse
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the spoken description by appending the button-suffix string to the toggle's visible
     * text; it must run after each text change to stay in step.
     */
    private fun updateInstructionsDescription() {
        binding.instructorMessageToggle
            .contentDescription =
            "${binding.instructorMessageToggle.text}${resources.getString(R.string.text_button)}"
    }

    /**
     * Decides from instructionsVisible before onClick flips it: true hides the instructions and
     * separator and offers "show", false shows them and offers "hide".
     */
    private fun toggleInstructions() {
        if (instructionsVisible) {
            ViewUtils2.hide(binding.instructorMessage)
            ViewUtils2.hide(binding.questionSeparator)
            binding.instructorMessageToggle
                .text = resources.getString(R.string.show_instructions)
        } else {
            ViewUtils2.show(binding.instructorMessage)
            ViewUtils2.show(binding.questionSeparator)
            binding.instructorMessageToggle
                .text = resources.getString(R.string.hide_instructions)
        }
        updateInstructionsDescription()
    }

    /**
     * Every text edit, including setText calls and the truncating delete in updateCharacterCount,
     * ends here and recalculates counts and button states.
     */
    override fun afterTextChanged(editable: Editable?) {
        updateCharacterCount()
    }

    override fun beforeTextChanged(
        charSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    /**
     * Success callback for a regular submission: swaps to the read-only layout, shows earned
     * points and the time of the last discussion post, and marks the item completed so a later
     * showItem binds the completed layout.
     */
    override fun onAnswer(
        code: WritingMode?, response: AnswerResponse?, assignmentAsset: AssignmentAsset?
    ) {
        // Clears the guard first so a later submit is possible even if the response is null.
        submitting = false
        ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
        ViewUtils2.hideAll(
            binding.userResponse, binding.assessmentJournalButtonLayout, binding.parentCount
        )
        ViewUtils2.showAll(binding.savedResponse, binding.submittedAt)
        // The submitted view shows the field's raw text, while the request carried the trimmed
        // text.
        binding.savedResponse.text = binding.userResponse.text.toString()
        if (response != null) {
            // The earned points are converted with toInt before being passed to showPoints.
            val points = response.pointsEarned.toInt()
            showPoints(points, displayItem?.notes)
            val assessmentItem = response.assessmentItem
            if (assessmentItem != null) {
                val body = assessmentItem.body
                if (body != null) {
                    // Also rebuilds displayItem.conversation from the returned body; the
                    // submission time is the last discussion post's timestamp, or the epoch when
                    // there is none.
                    val timeStamp = collectPosts(body)
                    binding.submittedAt.text = resources.getString(
                        R.string.submitted_at, dateFormat.format(Date(timeStamp))
                    )
                    // Sends a focus accessibility event on the response container after the layout
                    // switch.
                    binding.writeResponseLayout
                        .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            // The status strings are compared without case in showItem, so "completed" routes the
            // next bind to bindCompleted.
            displayItem?.instructions = "completed"
            response.state?.let {
                showSampleAnswers(it)
            }
        }
    }

    /**
     * PUF variant of onAnswer: identical view changes, but posts are read from PUF steps through
     * collectPufPosts.
     */
    override fun onPufAnswer(
        code: WritingMode?, response: PufAnswerResponse?, assignmentAsset: AssignmentAsset?
    ) {
        submitting = false
        ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
        ViewUtils2.hideAll(
            binding.userResponse, binding.assessmentJournalButtonLayout, binding.parentCount
        )
        ViewUtils2.showAll(binding.savedResponse, binding.submittedAt)
        binding.savedResponse.text = binding.userResponse.text.toString()
        if (response != null) {
            val pointsEarned = response.pointsEarned.toInt()
            // Captures displayItem in a local so the points lookup and the later status update use
            // the same item.
            val displayItem = this.displayItem
            showPoints(pointsEarned, displayItem?.notes)
            val assessmentItem = response.assessmentItem
            if (assessmentItem != null) {
                val body = assessmentItem.body
                if (body != null) {
                    val timeStamp = collectPufPosts(body)
                    binding.submittedAt.text = resources.getString(
                        R.string.submitted_at, dateFormat.format(Date(timeStamp))
                    )
                    binding.writeResponseLayout
                        .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            displayItem?.instructions = "completed"
            response.state?.let {
                showSampleAnswers(it)
            }
        }
    }

    override fun onCommentError() {}

    override fun onCommentsLoaded(response: List<Comment>) {}

    /**
     * For each content item with sample answer content, renders it as a spannable with sticker
     * colour filtering and shows the title and content. An item with no sample answer hides both,
     * so later items override earlier ones; a sample answer with null content changes nothing.
     */
    private fun showSampleAnswers(assessmentState: State) {
        val parts = assessmentState.parts
        if (parts != null) {
            for (part in parts) {
                val contentItems = part.contentItems
                if (contentItems != null) {
                    for (contentItem in contentItems) {
                        val sampleAnswer = contentItem.sampleAnswer
                        if (sampleAnswer != null) {
                            val sampleAnswerText = sampleAnswer.content
                            if (sampleAnswerText != null) {
                                val builder = AssessmentDisplayBuilder
                                    .toSpannable(sampleAnswerText)
                                applyStickerColorFilter(builder, context)
                                binding.sampleAnswerContent
                                    .setText(builder, TextView.BufferType.SPANNABLE)
                                ViewUtils2
                                    .showAll(binding.sampleAnswerTitle, binding.sampleAnswerContent)
                            }
                        } else {
                            // Hidden here, not only skipped, so stale sample answers from a
                            // previous bind disappear.
                            ViewUtils2
                                .hideAll(binding.sampleAnswerTitle, binding.sampleAnswerContent)
                        }
                    }
                }
            }
        }
    }

    override fun logEvent(
        actionType: AnalyticsConstants.ActionType?,
        assessmentType: AnalyticsConstants.AssessmentType?,
        assignmentAsset: AssignmentAsset?,
        citeGAEventData: CiteGAEventData
    ) {
    }

    /**
     * Dispatches by view id among submit, instructions toggle and save draft; every branch hides
     * the keyboard first.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.submit) {
            ViewUtils2.hideKeyboard(unwrapAppCompatActivity(context))
            // A tap while a submission is pending is ignored.
            if (submitting) {
                return
            }
            // Set before the network check; the offline branch clears it again, while the online
            // path waits for onAnswer, onPufAnswer or onSubmitError.
            submitting = true
            // Connectivity is checked before building the request; offline, a dialog is shown and
            // nothing is sent.
            if (isNetworkConnected(context)) {
                ViewUtils2.show(binding.embeddedProgressView.progressBarLayout)
                binding.embeddedProgressView
                    .progressBarLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.writing_view_comment_input_bg)
                binding.embeddedProgressView
                    .progressBarText.text = resources.getText(R.string.journal_submission_in_progress)
                // Builds a "submission" request with one "journalInteraction" item holding the
                // trimmed text and the item id; with no displayItem nothing is sent.
                displayItem?.let { item ->
                    val text = binding.userResponse.text.toString().trim()
                    val bodyRequest = PostBodyRequest().apply {
                        type = "submission"
                        contentItems = ArrayList()
                        val contentItem = SubmissionContentItem().apply {
                            type = "journalInteraction"
                            userResponse = text
                            id = item.id
                        }
                        contentItems?.add(contentItem)
                    }
                    // Stored on the item so a later bindInProgress restores this text as
                    // savedText.
                    item.feedbackText = text
                    // answer becomes the assignment id and explanation serves as both activity id
                    // and assessment id; platformType is the one passed to showItem.
                    val assetPackage = AssignmentAsset().apply {
                        assignmentId = item.answer
                        activityId = item.explanation
                        assessmentId = item.explanation
                        platformType = this@JournalAssessmentView.platformType
                        questionContentType = item.questionContentType
                    }
                    // The JOURNAL mode tells the presenter which kind of writing item is being
                    // answered; results come back through onAnswer, onPufAnswer or onSubmitError.
                    presenter?.submitAnswer(assetPackage, bodyRequest, WritingMode.JOURNAL)
                }
            } else {
                // Clears the guard so the learner can retry once connectivity returns.
                submitting = false
                DialogHelper.getInstance().showMessageDialog(
                    context,
                    resources.getString(R.string.error_connectivity_journal),
                    DialogHelper.DialogType.OTHERS,
                    false
                )
            }
        } else if (view?.id == R.id.instructorMessageToggle) {
            // The toggle runs before the flag flips, because toggleInstructions relies on the
            // pre-click value.
            ViewUtils2.hideKeyboard(unwrapAppCompatActivity(context))
            toggleInstructions()
            instructionsVisible = !instructionsVisible
        } else if (view?.id == R.id.saveDraft) {
            // Save draft path: a "savedraft" request with the trimmed text; unlike submit it has
            // no in-flight guard and no activity id or content type on the asset.
            ViewUtils2.hideKeyboard(unwrapAppCompatActivity(context))
            if (isNetworkConnected(context)) {
                ViewUtils2.show(binding.embeddedProgressView.progressBarLayout)
                binding.embeddedProgressView
                    .progressBarText.text = resources.getText(R.string.journal_save_draft)
                // Nothing is sent when no item has been shown.
                displayItem?.let { item ->
                    val str = binding.userResponse.text.toString().trim()
                    val postBodyRequest = PostBodyRequest().apply {
                        type = "savedraft"
                        contentItems = ArrayList()
                        contentItems?.add(
                            SubmissionContentItem().apply {
                                type = "journalInteraction"
                                userResponse = str
                                id = item.id
                            }
                        )
                    }
                    val assignmentAsset =
                        AssignmentAsset().apply {
                            assignmentId = item.answer
                            assessmentId = item.explanation
                            platformType = this@JournalAssessmentView.platformType
                        }
                    presenter?.saveDraft(assignmentAsset, postBodyRequest)
                    // Written into the state right after the request is handed over, before
                    // onDraftSaved or onDraftError arrives, so a rebind sees the text as saved
                    // even if the save later fails.
                    setUserResponse(item, str)
                }
            } else {
                // Offline save shows the same connectivity dialog as submit, and the progress
                // overlay is not shown.
                DialogHelper.getInstance().showMessageDialog(
                    context,
                    resources.getString(R.string.error_connectivity_journal),
                    DialogHelper.DialogType.OTHERS,
                    false
                )
            }
        }
    }

    /**
     * Recreates the presenter after a detach and reattach, since release nulls it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ensurePresenter()
    }

    /**
     * Tears down the presenter and clears the rendered problem statement; the next showItem
     * re-renders it through bindTitleAndPoints.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
        binding.problemStatement.removeAllViews()
    }

    /**
     * Hides the progress overlay and shows a server error dialog; the Save Draft button keeps its
     * enabled state so the learner can retry.
     */
    override fun onDraftError() {
        ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
        DialogHelper.getInstance().showDialog(
            context,
            resources.getString(R.string.label_server_error),
            resources.getString(R.string.message_server_error),
            null,
            DialogHelper.DialogType.OTHERS,
            false
        )
    }

    /**
     * Marks the current text as saved; any later edit re-enables the button through
     * updateCharacterCount.
     */
    override fun onDraftSaved() {
        ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
        styleButtonDisabled(binding.saveDraft)
        binding.saveDraft.setText(R.string.button_draft_saved)
    }

    override fun onItemLoaded(
        displayItem: CiteWritingDisplayItem?,
        code: WritingMode?,
        args: Bundle?
    ) {
    }

    override fun onLoadError(code: WritingMode?) {}

    /**
     * Reverts the item to "notstarted" so a later showItem binds the editable layout again, and
     * re-allows submitting.
     */
    override fun onSubmitError(code: WritingMode?) {
        submitting = false
        displayItem?.instructions = "notstarted"
        ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
        DialogHelper.getInstance().showDialog(
            context,
            resources.getString(R.string.label_server_error),
            resources.getString(R.string.message_server_error),
            null,
            DialogHelper.DialogType.OTHERS,
            false
        )
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    fun setColorCode(colorCode: Int) {
        this.colorCode = colorCode
    }

    fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: AssessmentDataListener) {
        embeddedDataListener = embeddedAssessmentDataListener
    }

    /**
     * Picks the instructions text: a non-empty String is shown as is, a SpanTextBuilder is built,
     * colour filtered and made link-clickable, and anything else, including an empty String or
     * null, gets the default instruction.
     */
    private fun setInstructionsText(displayItem: CiteWritingDisplayItem) {
        val content = displayItem.content
        if (content is String && !TextUtils.isEmpty(content)) {
            binding.instructorMessage.text = content
        } else if (content is SpanTextBuilder) {
            val text = content.build()
            applyStickerColorFilter(text, context)
            binding.instructorMessage.setText(
                if (TextUtils.isEmpty(text)) {
                    resources.getString(R.string.default_journal_instruction)
                } else {
                    text
                }, TextView.BufferType.SPANNABLE
            )
            // Needed so links inside the built instructions respond to taps.
            binding.instructorMessage.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.instructorMessage
                .text = resources.getString(R.string.default_journal_instruction)
        }
    }

    /**
     * Updates the counter text, Submit state, length filter and announcement from the current
     * length and the two limits. Example with limits 50 and 200: length 30 disables Submit, 120
     * enables it, 200 installs a 200-character filter. With both limits below 1 any non-empty text
     * enables Submit.
     */
    private fun updateCharacterCount() {
        val currentLength = binding.userResponse.text.toString().length
        // Skips work when a non-empty length has not changed, for example replacing one character
        // keeps length 40 and returns; length 0 always runs so the empty state is reapplied.
        if (currentLength > 0 && currentLength == lastLength) {
            return
        }
        val inputCountMinMax = R.string.journal_input_count_min_max
        val inputCountMax = R.string.journal_input_count_max
        val inputCountMin = R.string.journal_input_count_min
        // No limits: the count string gets only the current length, and Submit follows whether
        // anything has been typed.
        if (minimumCharacters < 1 && maximumCharacters < 1) {
            binding.responseCount.text = resources.getString(inputCountMinMax, currentLength)
            if (currentLength > 0) {
                styleSubmitEnabled(binding.submit)
            } else {
                styleSubmitDisabled(binding.submit)
            }
            AccessibilityAnnouncer.announce(
                context, resources.getString(inputCountMinMax, currentLength)
            )
        } else if (currentLength >= minimumCharacters && maximumCharacters > 0) {
            // Within the limits: for example 120 of 200 with a minimum of 50 shows the max-style
            // count and enables Submit.
            if (currentLength <= maximumCharacters && minimumCharacters <= currentLength) {
                binding.responseCount.text =
                    resources.getString(inputCountMax, currentLength, maximumCharacters)
                if (currentLength > 0) {
                    styleSubmitEnabled(binding.submit)
                } else {
                    styleSubmitDisabled(binding.submit)
                }
                // Installs a LengthFilter once the text reaches the maximum exactly, so further
                // typing is blocked at the input level.
                if (currentLength == maximumCharacters) {
                    binding.userResponse.filters =
                        arrayOf<InputFilter>(InputFilter.LengthFilter(maximumCharacters))
                }
                // Replaces each "/" in the count text with the word "slash" before it is
                // announced.
                AccessibilityAnnouncer.announce(
                    context,
                    resources.getString(inputCountMax, currentLength, maximumCharacters)
                        .replace("/", "slash")
                )
            } else if (currentLength > maximumCharacters) {
                // Cut the text back to the maximum length
                val text = binding.userResponse.text
                // Deleting from the Editable notifies this watcher again, so a nested
                // updateCharacterCount runs for the shortened text; for example 205 characters
                // with a maximum of 200 deletes the last 5.
                if (text != null && text.isNotEmpty() && currentLength > 0) {
                    // delete edits the field's Editable in place and returns it, so its length
                    // here is the maximum.
                    val editableReplaced =
                        binding.userResponse.text.delete(maximumCharacters, currentLength)
                    binding.responseCount.text =
                        resources.getString(
                            inputCountMax, editableReplaced.length, maximumCharacters
                        )
                }
                // The announcement below still reports the pre-truncation length passed in as
                // currentLength.
                if (
                    currentLength >
                    0
                ) {
                    styleSubmitEnabled(binding.submit)
                } else {
                    styleSubmitDisabled(binding.submit)
                }
                AccessibilityAnnouncer
                    .announce(
                        context,
                        resources.getString(
                            inputCountMax,
                            currentLength, maximumCharacters
                        ).replace("/", "slash")
                    )
            }
        } else {
            // Below the minimum, or a minimum with no maximum: shows the min-style count with the
            // current length and the minimum.
            binding.responseCount.text =
                resources.getString(inputCountMin, currentLength, minimumCharacters)
            // With a maximum set, this branch is reached only below the minimum, so Submit stays
            // off; with no maximum, Submit turns on once the minimum is met, for example minimum
            // 10 and length 12 enables it.
            if (maximumCharacters > 0 || currentLength < minimumCharacters) {
                styleSubmitDisabled(binding.submit)
            } else {
                styleSubmitEnabled(binding.submit)
            }
            AccessibilityAnnouncer
                .announce(
                    context,
                    resources.getString(
                        inputCountMin,
                        currentLength, minimumCharacters
                    ).replace("/", "slash")
                )
        }
        // Recorded after all branches so the next call can detect an unchanged length.
        lastLength = currentLength
        // Any non-empty text makes a draft saveable again and resets the label from "Draft saved".
        if (currentLength > 0) {
            styleSaveDraftEnabled(binding.saveDraft)
            binding.saveDraft.setText(R.string.button_save_draft)
        } else {
            styleButtonDisabled(binding.saveDraft)
        }
    }

    /**
     * Hides the points-available title and shows earned points only for graded items with a
     * positive value; for example 3 points selects the plural form for 3, while 0 or negative
     * points hide the line.
     */
    private fun showPoints(points: Int, notes: String?) {
        ViewUtils2.hide(binding.pointsTitle)
        // Case-insensitive, matching bindTitleAndPoints; null notes count as graded.
        if (!"nongraded".equals(notes, true)) {
            val earnedPointsText = context.resources.getQuantityString(
                R.plurals.journal_assessment_earned_points, points, points
            )
            binding.earnedPoints.text = earnedPointsText
            if (points <= 0) {
                ViewUtils2.hide(binding.earnedPoints)
            } else {
                ViewUtils2.show(binding.earnedPoints)
            }
        } else {
            ViewUtils2.hide(binding.earnedPoints)
        }
    }

    /**
     * Public entry point: stores the item and platform type, then binds by status. A reference
     * other than "success" shows the error overlay instead of the writing views.
     */
    fun showItem(citeWritingDisplayItem: CiteWritingDisplayItem, platformType: PlanType?) {
        displayItem = citeWritingDisplayItem
        this.platformType = platformType
        // Case-insensitive; any other reference, including null, falls through to the error
        // display below.
        if ("success".equals(citeWritingDisplayItem.reference, true)) {
            ViewUtils2.showAll(binding.writingView, binding.assessmentJournalButtonLayout)
            ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
            // "notstarted" and "inprogress" both get the editable layout, followed by a count
            // update so the restored text sets the Submit state.
            if ("notstarted".equals(citeWritingDisplayItem.instructions, true) ||
                "inprogress".equals(citeWritingDisplayItem.instructions, true)
            ) {
                bindInProgress(citeWritingDisplayItem)
                updateCharacterCount()
                return
            } else
                if ("completed".equals(citeWritingDisplayItem.instructions, true)) {
                    bindCompleted(citeWritingDisplayItem)
                    return
                } else {
                    // Other status values return with the writing views shown but nothing bound
                    // for this item.
                    return
                }
        }
        // Error state: the overlay is reused as a message panel with the spinner hidden and the
        // server error text.
        ViewUtils2.hideAll(binding.writingView, binding.assessmentJournalButtonLayout)
        ViewUtils2.show(binding.embeddedProgressView.progressBarLayout)
        ViewUtils2.hide(binding.embeddedProgressView.progressBar)
        binding.embeddedProgressView
            .progressBarText.text = resources.getString(R.string.message_server_error)
    }

    companion object
}
