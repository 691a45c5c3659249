/*
 * Fills a RecyclerView with one row per sentence in the vocab data's cell grid. Each row builds
 * spanned text from its cells through the shared QuestionTextBuilder, places it in a fresh
 * TextView tagged with the card position data, and wires dragging or link clicks by mode. Outside
 * review mode rows accept drops through DragHandler; in review mode links respond only once the
 * question is answered. setData must run before the list is laid out.
 */
package app.vocab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.assessment2.LongPressLinkMovementMethod
import app.assessment2.QuestionTextBuilder
import app.assessment2.SpanTextBuilder
import app.assessment2.ThemeSettings
import app.dragdrop.DragCallbacks
import app.dragdrop.DragHandler
import app.question.mapping.AssessmentContentRenderer
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.vocab.models.VocabData

class VocabSentenceAdapter(private val context: Context) :
    RecyclerView.Adapter<VocabSentenceAdapter.SentenceViewHolder>() {

    /**
     * getItemCount reads this, so calling it before setData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vocabData: VocabData
    private lateinit var cardPositionData: CardPositionData
    private lateinit var listener: DragCallbacks
    private var reviewMode: Boolean = false

    // The rows are inflated with the themed context
    private val themedContext = ContextThemeWrapper(
        context,
        AssessmentContentRenderer.getAssessmentStyle(
            ThemeSettings.currentTheme
        )
    )

    fun setData(
        vocabData: VocabData,
        cardPositionData: CardPositionData,
        listener: app.dragdrop.DragCallbacks,
        reviewMode: Boolean,
    ) {
        this.vocabData = vocabData
        this.cardPositionData = cardPositionData
        this.listener = listener
        this.reviewMode = reviewMode
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = vocabData.cellGrid?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        val itemView = LayoutInflater.from(themedContext)
            .inflate(R.layout.vocab_list_item, parent, false)
        return SentenceViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SentenceViewHolder, position: Int) {
        vocabData.cellGrid?.let { grid ->
            holder.sentenceLayout.removeAllViews()
            val questionTextBuilder: SpanTextBuilder
            val vocabSentence: ArrayList<CellData> = grid[position]
            if (vocabSentence.isNotEmpty()) {
                // The builder is a shared instance, so its context is set before each build.
                QuestionTextBuilder.getInstance().setContext(context)
                val primaryTextColor = AssessmentContentRenderer.getPrimaryTextColor()
                questionTextBuilder = QuestionTextBuilder.getInstance().buildCellsWithContext(
                    context,
                    vocabSentence,
                    primaryTextColor,
                    vocabData.quizFeedBackHashMap,
                    vocabData.isFeedbackSwitchChecked,
                    vocabData.clickableSpanEvent?.title
                )
            } else {
                // An empty sentence yields an empty builder and a blank text view.
                questionTextBuilder = SpanTextBuilder()
            }

            // Inflated with a null parent, so the root's layout_ attributes are not applied.
            val textviewLayout = LayoutInflater.from(themedContext)
                .inflate(R.layout.vocab_sentence_text_view, null) as TextView
            textviewLayout.id = R.id.vocabSentenceTextView
            textviewLayout.setText(questionTextBuilder.build(), TextView.BufferType.SPANNABLE)

            // Every row carries the same cardPositionData object.
            textviewLayout.tag = cardPositionData

            if (!reviewMode) {
                textviewLayout.movementMethod = LongPressLinkMovementMethod.getInstance()
                textviewLayout.setOnDragListener(
                    DragHandler(
                        listener,
                        context
                    )
                )
            } else {
                // Review mode attaches no drag listener.
                if (vocabData.isAnswered) {
                    textviewLayout.movementMethod =
                        LongPressLinkMovementMethod.getInstance()
                }
            }
            holder.sentenceLayout.addView(textviewLayout)
            // Set in both branches because recycled holders keep their old visibility; with 3
            // rows, positions 0 and 1 show the separator and position 2 hides it.
            if (position < grid.size - 1) holder.separator.visibility = View.VISIBLE
            else holder.separator.visibility = View.GONE
        }
    }

    inner class SentenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sentenceLayout: RelativeLayout = itemView.findViewById(R.id.sentenceLayout)
        val separator: View = itemView.findViewById(R.id.separator)
    }
}
