/*
 * Lists the choices placed in one sorting bin as RecyclerView rows. setSortingData must run before
 * any binding or getItemCount, because it fills the lateinit fields and builds answerList. The
 * contents of answerList depend on the answer state and the feedback switch. Before the question
 * is answered, rows can be long-pressed to start a drag whose payload names the bin and the
 * choice. After answering, with the switch off, rows are styled correct or wrong, and tapping a
 * wrong row reports it through ChoiceItemCallback and moves the single highlight to it.
 */
package sorting

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.assessment2.MediaMagnifier
import app.assessment2.ThemeSettings
import app.question.mapping.AssessmentContentRenderer
import choice.callbacks.ChoiceItemCallback
import com.dratetia.assessment.R
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

internal class SortingAnswerAdapter(private val context: Context) :
    RecyclerView.Adapter<SortingAnswerAdapter.AnswerViewHolder>() {

    /**
     * Rows in display order; adapter positions index this list, not sortingData.choices.
     */
    private lateinit var answerList: ArrayList<ChoiceItem>
    private lateinit var sortingData: MatchingData
    private lateinit var sortingBin: MatchingBins
    /**
     * Stays null until setItemClickListener is called; while null, taps on feedback rows do
     * nothing.
     */
    private var itemClickListener: ChoiceItemCallback? = null
    /**
     * When true, no long-press listeners are attached, so rows cannot start a drag.
     */
    private var dragDisabled = false

    init {
        val themeContextWrapper =
            ThemeContextWrapper(
                context,
                AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.currentTheme)
            )
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
     * only to resolve layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val answerItemView =
            LayoutInflater.from(context).inflate(
                R.layout.sorting_answer_list_item,
                parent,
                false
            )
        return AnswerViewHolder(answerItemView)
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {

        val choice = answerList[position]
        val text = choice.choiceSpannedText
        AssessmentContentRenderer.applyStickerColorFilter(
            text,
            context,
            AssessmentContentRenderer.getPrimaryTextColor()
        )
        holder.contentView.text = text
        // Makes link spans in the choice text respond to taps.
        holder.contentView.movementMethod = LinkMovementMethod.getInstance()

        // The a11y_dropped suffix is added only when the text is non-empty, so empty rows keep
        // their default description.
        if (!sortingData.isAnswered) {
            if (!TextUtils.isEmpty(holder.contentView.text))
                holder.contentView.contentDescription =
                    holder.contentView.text.toString() + context.getString(R.string.a11y_dropped)
        }

        // Feedback styling applies only when the question is answered and the switch is off; with
        // the switch on, the rows are the bin's correct choices and keep the default look.
        if (sortingData.isAnswered && !sortingData.isFeedbackSwitchChecked) {
            val answerBins = choice.answerBins
            // A choice with no entry for this bin's id yields null, which counts as not correct.
            val isCorrect = answerBins[sortingBin.id] as Boolean?
            val isUserSelection = choice.isSelected
            // A row is styled correct only if it belongs in this bin and the user placed it there;
            // a correct choice that the user did not place still gets the wrong style.
            if (isCorrect == true && isUserSelection) {
                holder.itemView.background =
                    context.getDrawable(R.drawable.matching_correct_answer_input_box)
                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    AssessmentContentRenderer.resolveThemeDrawable(
                        context,
                        R.attr.assessmentMatchingFeedbackCorrectIcon
                    ),
                    null
                )
                if (!TextUtils.isEmpty(holder.contentView.text)) {
                    holder.contentView.contentDescription =
                        context.getString(R.string.a11y_feedback) + holder.contentView.text + context.getString(R.string.a11y_correct_answer)
                    holder.itemView.contentDescription =
                        context.getString(R.string.a11y_feedback) + holder.contentView.text + context.getString(R.string.a11y_correct_answer)
                }
            } else {
                holder.itemView.background =
                    context.getDrawable(R.drawable.sorting_wrong_answer_input_box_more)
                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    AssessmentContentRenderer.resolveThemeDrawable(
                        context,
                        R.attr.assessmentMatchingFeedbackWrongIcon
                    ),
                    null
                )
                holder.contentView.minLines = 1
                // Mirrors the highlight flag that the click handler below moves between choices.
                holder.itemView.isSelected = choice.isHighlighted
                if (!TextUtils.isEmpty(holder.contentView.text)) {
                    holder.contentView.contentDescription =
                        context.getString(R.string.a11y_feedback) + holder.contentView.text + context.getString(R.string.a11y_incorrect_answer)
                    holder.itemView.contentDescription =
                        context.getString(R.string.a11y_feedback) + holder.contentView.text + context.getString(R.string.a11y_incorrect_answer)
                }
            }
            // Sets a 6 dp gap between the text and the feedback icon.
            holder.contentView.compoundDrawablePadding = dpToPx(6)
        }

        // The zoom icon shows only for media of type Video or Image, compared case-insensitively,
        // so "image" counts; a null image or any other type hides it.
        val magnifyImage = choice.magnifyImage
        if (magnifyImage == null || !("Video".equals(
                magnifyImage.mediaType, ignoreCase = true
            ) || "Image".equals(
                magnifyImage.mediaType, ignoreCase = true
            ))
        ) holder.zoomIcon.visibility =
            View.GONE else holder.zoomIcon.visibility = View.VISIBLE

        holder.zoomIcon.setOnClickListener { v ->
            MediaMagnifier.openChoiceMagnify(
                context,
                choice
            )
        }

        // Drag is offered only before answering; both the card and the text get the long-press, so
        // pressing either one starts it.
        if (!sortingData.isAnswered) {
            holder.containerView.tag = position
            if (!dragDisabled) {
                holder.containerView.setOnLongClickListener { view: View ->
                    startAnswerDrag(
                        view,
                        holder
                    )
                }
            }
            holder.contentView.tag = position
            if (!dragDisabled) {
                holder.contentView.setOnLongClickListener { view: View ->
                    startAnswerDrag(
                        view,
                        holder
                    )
                }
            }
        }

        // This tap handler exists only in feedback mode.
        if (sortingData.isAnswered && !sortingData.isFeedbackSwitchChecked) holder.itemView.setOnClickListener {
            val callbackListener = itemClickListener ?: return@setOnClickListener
            // Reads layoutPosition at tap time rather than using the bound position.
            val answer = answerList[holder.layoutPosition]
            val isCorrect = answer.answerBins[sortingBin.id] as Boolean?
            val isUserSelection = answer.isSelected
            // Rows that are already correct ignore taps.
            if (isCorrect == true && isUserSelection) {
                return@setOnClickListener
            }
            // If the bin id is null, no callback fires, but the highlight below still moves.
            sortingBin.id?.let { it1 ->
                callbackListener.onChoiceChanged(
                    it1,
                    answer
                )
            }
            // Clears the first highlighted choice across every choice of the question, not only
            // this bin, and stops there.
            for (item in sortingData.choices.orEmpty()) {
                if (item.isHighlighted) {
                    item.isHighlighted = false
                    break
                }
            }
            choice.isHighlighted = true
            // A full rebind is needed so each row's isSelected reflects the moved highlight.
            notifyDataSetChanged()
        }
    }

    /**
     * Throws if setSortingData has not run yet, because answerList is lateinit.
     */
    override fun getItemCount(): Int {
        return answerList.size
    }

    private fun startAnswerDrag(view: View, holder: AnswerViewHolder): Boolean {
        // The index points into the full sortingData.choices list, not answerList; it is -1 if
        // choices is null or the item is not found. For bin id b1 and index 3 the payload is
        // "b1~3"; a null bin id gives "null~3".
        val index = sortingData.choices?.indexOf(answerList[holder.layoutPosition]) ?: -1
        // Drag payload is "<binId>~<choiceIndex>"
        val dragData = ClipData.newPlainText(
            "SortingAnswerListContainer",
            sortingBin.id.toString() + "~" + index
        )
        val shadow = View.DragShadowBuilder(view)

        // startDragAndDrop exists from API 24; older devices use startDrag. The pressed view is
        // passed as local state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) view.startDragAndDrop(
            dragData,
            shadow,
            view,
            0
        )
        else view.startDrag(dragData, shadow, view, 0)

        // Returning true consumes the long press.
        return true
    }

    private fun dpToPx(dp: Int): Int {
        // Scales by the display density factor: with density 2.0, 6 becomes 12 pixels.
        return Math.round(dp.toFloat() * context.resources.displayMetrics.density)
    }

    /**
     * Replaces all state and rebuilds the rows. Every index read from the bin must be within
     * sortingData.choices, or the list access throws.
     */
    fun setSortingData(
        sortingBin: MatchingBins,
        sortingData: MatchingData,
        dragDisabled: Boolean
    ) {
        answerList = ArrayList<ChoiceItem>()
        this.sortingData = sortingData
        this.sortingBin = sortingBin
        this.dragDisabled = dragDisabled
        if (sortingData.choices != null) {
            // With the feedback switch on, the list holds the bin's correct choices in
            // correctChoiceIndexes order.
            if (sortingData.isFeedbackSwitchChecked) {
                for (index in sortingBin.correctChoiceIndexes) {
                    answerList.add(sortingData.choices!![index])
                }
            } else if (sortingData.isAnswered && !sortingData.isAnsweredCorrect) {
                for (index in sortingBin.userSelectedChoiceIndexes) answerList.add(
                    sortingData.choices!![index]
                )
                val enumerableList: MutableCollection<ChoiceItem> = ArrayList()
                for (choice in sortingData.choices!!) {
                    // Only checks that the key is present, whatever value it maps to.
                    val isCorrectForSort = choice.answerBins.containsKey(sortingBin.id)
                    if (isCorrectForSort && !choice.isSelected) enumerableList.add(choice)
                }
                answerList.addAll(enumerableList)
            } else for (index in sortingBin.userSelectedChoiceIndexes) answerList.add(
                sortingData.choices!![index]
            )
        }
        notifyDataSetChanged()
    }

    /**
     * Looks up the child views once per holder so binds can reuse them.
     */
    internal inner class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: TextView = itemView.findViewById(R.id.answerContent)
        val containerView: CardView = itemView.findViewById(R.id.sortingAnswerContainer)
        val zoomIcon: ImageView = itemView.findViewById(R.id.zoomIcon)
    }

    /**
     * Replaces any earlier listener; it is consulted only by feedback-mode taps.
     */
    fun setItemClickListener(itemClickListener: ChoiceItemCallback) {
        this.itemClickListener = itemClickListener
    }
}
