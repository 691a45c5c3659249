/*
 * Shows a survey's result header. For Likert-scored surveys it displays the total and a list of
 * score ranges with labels; for other surveys it hides those views. It then either sets the
 * authored feedback or, when there is none, adjusts card and result visibility. bind fills every
 * view at once except the range list, which is posted to run after layout so that buildLikertText
 * can compare each label's measured width with the card's width. That comparison picks one of two
 * formats, paragraph or inline, for every entry.
 */
package survey.card

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import kotlin.math.ceil

class SurveyCardHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout is
     * inflated before the findViewById calls below.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_survey_card_header, this, true)
    }

    private val headerCard = findViewById<CardView>(R.id.survey_header_card)
    private val likertTotal = findViewById<TextView>(R.id.survey_likert_total)
    private val totalSubtext = findViewById<TextView>(R.id.survey_total_subtext)
    private val likertRange = findViewById<MathMlTextView>(R.id.survey_likert_range)
    private val authorFeedback = findViewById<MathMlTextView>(R.id.survey_author_feedback)
    private val headerResult = findViewById<TextView>(R.id.survey_header_result)

    fun bind(survey: Survey?, total: Int) {
        // A null survey leaves every view as inflated.
        survey?.let {
            if (it.usesLikertScores) {
                likertTotal.text = "$total"
                val summaryFeedback = it.likertSummaryFeedback
                if (!summaryFeedback.isNullOrEmpty()) {
                    val ssbLocal = SpannableStringBuilder()
                    val bounds = Rect()
                    val paint = Paint()
                    paint.textSize =
                        context.resources.getDimension(R.dimen.survey_summary_range_text_size)
                    // Posted so headerCard has its laid-out width when labels are measured against
                    // it; with null or empty summary feedback the range text is never set.
                    post { buildLikertText(it, this, ssbLocal, paint, bounds) }
                }
            } else {
                // The result view hidden here may be shown again below when there is no authored
                // feedback.
                headerResult.visibility = View.GONE
                likertTotal.visibility = View.GONE
                totalSubtext.visibility = View.GONE
                likertRange.visibility = View.GONE
            }

            val feedback = it.authoredFeedback
            // Without authored feedback, the card shows only for Likert surveys and the result
            // view only for the others. With feedback, the visibility set above is kept.
            if (feedback == null) {
                headerCard.visibility =
                    if (it.usesLikertScores) View.VISIBLE else View.GONE
                headerResult.visibility = if (!it.usesLikertScores) View.VISIBLE else View.GONE
            } else {
                authorFeedback.setContent(feedback)
            }
        }
    }

    private fun buildLikertText(survey: Survey, header: SurveyCardHeader, ssbLocal: SpannableStringBuilder, paint: Paint, bounds: Rect) {
        // Despite its name, this holds label strings, one per summary entry; their pixel widths
        // are measured below.
        val labelWidths =
            survey.likertSummaryFeedback!!.map {
                "${Content.from(it.label)}"
            }
        val displayOnNewline = if (labelWidths.isNullOrEmpty()) {
            false
        } else {
            var displayOnNewline = false
            for (widthString in labelWidths) {
                paint.getTextBounds(widthString, 0,  widthString.length, bounds)
                // A ceiling above 1 means the label is wider than the card: 420 px in a 400 px
                // card gives ceil(1.05) = 2. One such label switches every entry to the paragraph
                // format. A zero card width makes any non-empty label count as too wide.
                val rawLines = ceil(bounds.width().toFloat() / header.headerCard.width.toFloat())
                if (rawLines > 1) {
                    displayOnNewline = true
                    break
                }
            }
            displayOnNewline
        }

        survey.likertSummaryFeedback!!.forEachIndexed { index, likertSummaryFeedback ->
            val text =
                if (displayOnNewline) {
                    String.format(
                        resources.getString(R.string.survey_likert_score_range_paragraph_format),
                        "${Content.from(likertSummaryFeedback.scoreRange)}",
                        "${Content.from(likertSummaryFeedback.label)}"
                    )
                } else {
                    String.format(
                        resources.getString(R.string.survey_likert_score_range),
                        "${Content.from(likertSummaryFeedback.scoreRange)}",
                        "${Content.from(likertSummaryFeedback.label)}"
                    )
                }

            // API 24 and above use the mode-flag overload. Both parse the formatted string as
            // HTML, handing unknown tags to StrikethroughTagHandler.
            ssbLocal.append(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                } else {
                    Html.fromHtml(text, null, StrikethroughTagHandler())
                }
            )

            // In paragraph mode, no newline follows the last entry; in inline mode, one follows
            // every entry. For 3 entries, paragraph mode breaks after indices 0 and 1, and inline
            // mode breaks after 0, 1 and 2.
            val lastIndex =
                if (displayOnNewline) {
                    survey.likertSummaryFeedback!!.size - 1
                } else {
                    survey.likertSummaryFeedback!!.size
                }

            if (index < lastIndex) {
                ssbLocal.append("\n")
            }
        }
        likertRange.text = ssbLocal
    }
}
