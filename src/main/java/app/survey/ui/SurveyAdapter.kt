/*
 * Lays out a survey as a RecyclerView list with one header row, one row per question and one
 * footer row, so the item count is always the question count plus two. getItemViewType maps each
 * position to one of three view types, and onCreateViewHolder builds a matching holder.
 * onBindViewHolder fills the header from the survey and fills question rows with content fetched
 * through the listener. The footer holder sends its restart and exit button clicks to that same
 * listener.
 */
package app.survey.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.survey.ui.SurveyFragment.SurveyCallbacks
import binding.SurveyFeedbackFooterBinding
import com.dratetia.aquila.basics.survey.data.Survey
import survey.card.SurveyCardHeader
import survey.card.SurveyFeedbackView

/**An adapter to display multiple questions displaying answers.
 */
class SurveyAdapter(
    private val survey: Survey,
    private val headerCount: Int,
    private val listener: SurveyCallbacks?
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * These values are repeated in the ViewType IntDef below, so any new type must be added in
     * both places.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_QUESTIONS = 1
        private const val VIEW_TYPE_FOOTER = 2
    }

    /**
     * Ids are just positions, so an id names a row slot rather than a particular question.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The view type for this position.
     */
    @ViewType
    override fun getItemViewType(position: Int): Int {
        // With 3 questions, itemCount is 5 and lastViewPosition is 4, so position 0 is the header,
        // 1 to 3 are questions and 4 is the footer; with 0 questions, position 0 is the header and
        // 1 is the footer.
        val lastViewPosition = itemCount - 1
        return when {
            position == 0 -> VIEW_TYPE_HEADER
            position >= lastViewPosition || itemCount <= 1 -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_QUESTIONS
        }
    }

    /**
     *
     * Inflates the appropriate [RecyclerView.ViewHolder] for a viewType.
     *
     * @param parent The parent ViewGroup
     * @param viewType The viewType to display.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): ViewHolder {
        val context = parent.context
        // Every branch of the when assigns vh; a viewType outside the three constants leaves it
        // unset, and reading it on return would throw.
        lateinit var vh: ViewHolder
        when (viewType) {
            VIEW_TYPE_HEADER -> {
                // Header and question views are built in code as full-width, wrap-height rows,
                // while the footer is inflated against the parent without attaching it.
                vh = HeaderViewHolder(SurveyCardHeader(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                })
            }
            VIEW_TYPE_QUESTIONS -> {
                vh = QuestionViewHolder(SurveyFeedbackView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                })
            }
            VIEW_TYPE_FOOTER -> {
                vh = FooterViewHolder(SurveyFeedbackFooterBinding.inflate(LayoutInflater.from(context), parent, false), listener)
            }
        }
        return vh
    }

    /**
     *
     * Binds information for the specified ViewHolder.
     *
     * @param holder The ViewHolder to bind information to.
     * @param position The position for the holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.itemView.apply {
                this as SurveyCardHeader
                bind(survey, headerCount)
            }
        } else if (holder is QuestionViewHolder) {
            val itemView = holder.itemView as SurveyFeedbackView
            // Position 0 is the header, so position 3 maps to question index 2.
            val questionIndex = position - 1
            val questionKey = survey.getQuestionRef(questionIndex)
            val consumerIndexId = survey.getQuestionId(questionIndex)

            // Question rows are bound only when a listener exists; with a null listener nothing is
            // bound here.
            listener?.run {
                // A non-empty ref wins, and both the question and its answers come from the
                // listener; otherwise a non-empty id uses the survey's own question with answers
                // from the listener. TextUtils.isEmpty is true for null, so the !! operators that
                // follow never see null.
                if (!TextUtils.isEmpty(questionKey)) {
                    itemView.bindQuestion(
                        getQuestion(questionKey!!),
                        getAnswers(questionKey),
                        position, survey.usesLikertScores
                    )
                } else if (!TextUtils.isEmpty(consumerIndexId)) {
                    val question = survey.question(questionIndex)
                    itemView.bindQuestion(
                        question,
                        getAnswers(consumerIndexId!!),
                        position, survey.usesLikertScores
                    )
                } else {
                    // With neither key present, the row is bound with no question and no answers.
                    itemView.bindQuestion(null, null, position)
                }
            }
        }
    }

    /**
     *
     * Get the number of items to display.
     *
     * @return The number of items displayed synthetically by this adapter.
     */
    override fun getItemCount() = this.survey.questionCount() + 2

    /**
     * SOURCE retention means this check exists only for lint and the compiler, not at runtime.
     */
    @IntDef(VIEW_TYPE_HEADER, VIEW_TYPE_QUESTIONS, VIEW_TYPE_FOOTER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ViewType

    /**The view holder for displaying header items.
     */
    inner class HeaderViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {
    }

    class QuestionViewHolder(itemView: View) : ViewHolder(itemView)

    /**The view holder for displaying footer views.
     */
    internal class FooterViewHolder(
        private val itemViewBinding: SurveyFeedbackFooterBinding,
        private var listener: SurveyCallbacks?
    ) : ViewHolder(itemViewBinding.root), View.OnClickListener {
        /**
         * The holder itself handles clicks from both buttons, and onClick tells them apart by view
         * identity.
         */
        init {
            itemViewBinding.run {
                restartSurveyButton.setOnClickListener(this@FooterViewHolder)
                exitSurveyButton.setOnClickListener(this@FooterViewHolder)
            }
        }

        override fun onClick(v: View) {
            // Clicks are ignored when no listener was given.
            val callback = listener ?: return
            when(v) {
                // Restart passes true, whereas SurveyIntroFragment's action button passes false.
                itemViewBinding.restartSurveyButton -> callback.onBeginOrRepeat(true)
                itemViewBinding.exitSurveyButton -> callback.onSurveyEnd()
            }
        }

    }

}
