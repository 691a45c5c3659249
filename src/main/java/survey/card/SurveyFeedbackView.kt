/*
 * Shows one survey question in a FrameLayout: a description line, the prompt, a list of choices
 * and the author's feedback. bindQuestion stores the question, selected choice ids and resultsMode
 * in fields, then fills the text views and calls renderChoices. renderChoices reads those fields
 * to rebuild the choice list from scratch. Depending on resultsMode and on whether the question
 * has survey results, it adds either text rows for the selected choices only or a frequency bar
 * per choice built by createChoiceBar. Outside results mode, the bars put selected choices first,
 * and a divider marks the last of them.
 */
package survey.card

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.SurveyResult
import com.dratetia.aquila.basics.survey.ui.widget.HorizontalPercentageBarView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import androidx.collection.ArraySet

/**
 * context!! makes construction throw NullPointerException if a null context is passed.
 */
class SurveyFeedbackView constructor(
    context: Context?, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    private val descriptionView: MathMlTextView
    private val questionView: MathMlTextView
    private val choiceContainer: LinearLayout
    private val authorFeedbackView: MathMlTextView

    /**
     * Set only by bindQuestion; null means no choice counts as selected in renderChoices and
     * createChoiceBar.
     */
    private var selectedChoiceIds: ArraySet<String>? = null
    private var resultsMode = false
    private var question: Question? = null

    /**
     * Inflating with attachToRoot true makes the layout a child of this view, so the findViewById
     * calls after it can resolve the four child views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_survey_feedback, this, true)

        descriptionView = findViewById<MathMlTextView>(R.id.description)
        questionView = findViewById<MathMlTextView>(R.id.question)
        choiceContainer = findViewById<LinearLayout>(R.id.choice_container)
        authorFeedbackView = findViewById<MathMlTextView>(R.id.author_feedback)
    }

    /**
     * Inflates one bar row with attachToRoot false, leaving the caller to add it. A null result
     * shows frequency 0. The same frequency feeds the value text, the bar's percentage and the
     * accessibility text. The divider appears only on the bar whose choice id equals
     * lastSelectedChoiceId.
     */
    private fun createChoiceBar(context: Context, parent: LinearLayout, content: Content, result: SurveyResult?, barColor: Int, selected: Boolean, lastSelectedChoiceId: String?): View {
        val v: View = LayoutInflater.from(context).inflate(R.layout.view_survey_feedback_choice_bar, parent, false)
        val bar = v.findViewById<HorizontalPercentageBarView>(R.id.bar)
        val choice = v.findViewById<MathMlTextView>(R.id.choice)
        val value = v.findViewById<TextView>(R.id.value)
        val dividerView = v.findViewById<View>(R.id.divider)

        // Frequency
        val frequency = if (result != null) result.frequency else 0

        // Choice
        var description: String? = null
        // When the choice has no content, its text stays unset and description stays null, so no
        // content description is applied.
        val mathMlContents = content.content
        if (mathMlContents != null) {
            choice.setContent(mathMlContents)
            description = mathMlContents.toString()
        }

        // Value
        val descriptionFormat = getResources().getString(R.string.survey_likert_choice_frequency)
        // The frequency resource string is formatted with the frequency count and reused below for
        // accessibility.
        val frequencyText = String.format(descriptionFormat, frequency)
        value.setText(frequencyText)

        // Bar
        bar.setBarColor(barColor).setPercentage(frequency)

        // Accessibility
        if (description != null) {
            // Combine the "description" with the frequency that was selected
            if (selected) {
                val selectedDescriptionFormat = getResources().getString(R.string.survey_likert_choice_description)
                // A selected choice's choice-plus-frequency text is wrapped in the
                // selected-description format; an unselected one just gets the frequency text
                // appended.
                description = String.format(selectedDescriptionFormat, description + frequencyText)
            } else {
                description += frequencyText
            }
            v.setContentDescription(description)
        }

        // Text style
        val textStyle = if (selected) R.style.Aquila_Survey_Text_Selected else R.style.Aquila_Survey_Text
        TextViewCompat.setTextAppearance(choice, textStyle)
        TextViewCompat.setTextAppearance(value, textStyle)

        // Divider
        dividerView.setVisibility(if (lastSelectedChoiceId != null && lastSelectedChoiceId == content.id) VISIBLE else GONE)

        return v
    }

    /**
     * Removing all children first lets repeated bindQuestion calls rebuild the list without
     * duplicating rows.
     */
    private fun renderChoices() {
        choiceContainer.removeAllViews()

        // Separate view indices for the choice bars and the selected choice texts
        var resultIndex = 0
        var selectedResourceId = 0
        var lastSelectedChoiceId: String? = null

        val choices = if (question != null) question!!.choices else null
        val listChoices: MutableList<Content> = mutableListOf<Content>()
        if (choices != null) {
            // Three orderings: results mode keeps the original order; with survey results and a
            // selection, selected choices come first, each block keeping original order; otherwise
            // original order. Example: choices [a,b,c,d] with selected {c,a} give [a,c,b,d] and
            // lastSelectedChoiceId c.
            if (resultsMode) {
                // In results mode, all choices keep their original order
                listChoices.addAll(choices)
            } else if (question != null && question!!.surveyResults != null && selectedChoiceIds != null) {
                // Otherwise, the selected choices come first
                val selectedChoices = mutableListOf<Content>()
                for (choice in choices) {
                    if (selectedChoiceIds!!.contains(choice.id)) {
                        selectedChoices.add(choice)
                    }
                }
                listChoices.addAll(selectedChoices)

                // Remember the last selected choice; its bar shows the divider
                val size = listChoices.size
                // If no choice matches the selection, the list is still empty here,
                // lastSelectedChoiceId stays null and no bar shows a divider.
                lastSelectedChoiceId = if (size > 0) listChoices.get(size - 1).id else null

                // Append the unselected choices after the selected ones
                val unselectedChoices = mutableListOf<Content>()
                for (choice in choices) {
                    if (!selectedChoiceIds!!.contains(choice.id)) {
                        unselectedChoices.add(choice)
                    }
                }
                listChoices.addAll(unselectedChoices)
            } else {
                // Without survey results or a selection, keep all choices in their original order
                listChoices.addAll(choices)
            }
        }

        // resultIndex advances before the skip check, so a bar's view id is its position in
        // listChoices even when earlier choices were skipped.
        for (choice in listChoices) {
            val resourceId = resultIndex++

            val choiceId = choice.id
            // A choice is skipped only when all three hold: its id is empty, size() is not
            // positive and its type is not "choice" in any case.
            if (TextUtils.isEmpty(choiceId) && choice.size() <= 0 && !"choice".equals(choice.type, ignoreCase = true)) {
                // Ignore the empty choices!
                continue
            }

            // Frequency
            val result = if (question != null) question!!.getResult(choiceId) else null

            // Selected state
            val selected = if (selectedChoiceIds != null) selectedChoiceIds!!.contains(choiceId) else false

            // Bar Color
            val barColor = if (selected) 0xFF19A5A3.toInt() else 0xFF6A7070.toInt()

            // In results mode or without survey results, only the selected choices are shown as text
            if (resultsMode || question?.surveyResults == null) {
                // In this mode an unselected choice adds no view at all.
                if (selected) {
                    val view: View = LayoutInflater.from(getContext()).inflate(R.layout.view_survey_feedback_choice_text, choiceContainer, false)

                    val choiceView = view.findViewById<MathMlTextView>(R.id.choice)

                    // Add the likert score label to the front of the choice
                    val descriptionFormat = getResources().getString(R.string.survey_likert_choice_feedback)
                    // Content.from may return null, which the next check handles by leaving the
                    // score label out.
                    val likertScore = Content.from(String.format(descriptionFormat, choice.likertScore))

                    val scoreContent: MutableList<Content> = mutableListOf<Content>()
                    // The score label is prefixed only in results mode; without survey results
                    // outside results mode, selected rows show the bare choice content.
                    if (resultsMode && likertScore != null) {
                        scoreContent.add(likertScore)
                    }
                    val mathMlContents = Content.create(choice.content)
                    if (mathMlContents != null && scoreContent.isNotEmpty()) {
                        // Index 0 puts the score label in front of the choice's own contents.
                        mathMlContents.add(0, scoreContent[0])
                    }
                    choiceView.setContent(mathMlContents)

                    // Text rows get their own counter starting at 0, so each is inserted at the
                    // current child count, appending in listChoices order.
                    view.setId(selectedResourceId)
                    choiceContainer.addView(view, selectedResourceId)
                    selectedResourceId++
                }
            } else {
                // Otherwise, every choice gets a frequency bar
                val view = createChoiceBar(getContext(), choiceContainer, choice, result, barColor, selected, lastSelectedChoiceId)
                // Bars are appended with their listChoices position as their view id.
                view.setId(resourceId)
                choiceContainer.addView(view)
            }
        }
    }

    /**
     * sequence fills the position label; resultsMode defaults to false, so callers that omit it
     * get the bar layout whenever the question has survey results.
     */
    fun bindQuestion(question: Question?, selectedChoiceIds: ArraySet<String>?, sequence: Int, resultsMode: Boolean = false) {
        this.question = question
        this.selectedChoiceIds = selectedChoiceIds
        this.resultsMode = resultsMode

        var description: MutableList<Content>? = null
        var prompt: MutableList<Content>? = null
        if (question != null) {
            // Build the position label
            val descriptionFormat = getResources().getString(R.string.survey_choice_position)
            // Content.from may return null, in which case no position label is prefixed anywhere.
            val position = Content.from(String.format(descriptionFormat, sequence))

            // Combine the banner and the position label
            val bannerContents = question.banner?.content
            // The position label goes in front of the banner when there is one; the prompt check
            // below reads description to avoid adding it twice.
            if (bannerContents != null) {
                description = mutableListOf<Content>()
                if (position != null) {
                    description.add(0, position)
                }
                description.addAll(bannerContents)
                descriptionView.setContent(description)
            }

            // Combine the question and the position label
            val promptContents = question.prompt?.content
            if (promptContents != null) {
                prompt = mutableListOf()
                // We only add the position if no banner is present
                if (position != null && description == null) {
                    prompt.add(position)
                }
                prompt.addAll(promptContents)
                questionView.setContent(prompt)
            }

            // Render the choices
            renderChoices()

            // Feedback
            authorFeedbackView.setContent(question.authoredFeedback)
        } else {
            // A null question only clears the choices; the text views keep their old content but
            // are hidden below because description and prompt stay null.
            choiceContainer.removeAllViews()
        }

        // Description
        descriptionView.setVisibility(if (description != null) VISIBLE else GONE)

        // Question
        questionView.setVisibility(if (prompt != null) VISIBLE else GONE)

        // Feedback
        authorFeedbackView.setVisibility(if (question == null || question.authoredFeedback == null) GONE else VISIBLE)
    }

    companion object {
        private const val TAG = "SurveyFeedbackView"
    }
}
