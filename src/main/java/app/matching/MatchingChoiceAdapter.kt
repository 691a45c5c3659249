/*
 * Displays assessment choices in a RecyclerView, inflating a vocab layout for assessment type 28
 * and a matching layout otherwise, with every row built from a theme-wrapped context. setChoices
 * drops already-selected items and refreshes the list. Binding then sets the styled text, the
 * accessibility label and the highlight state, and adds either a zoom icon (multi-column) or
 * larger centered text (single column). setSingleColumn and setSelectedPosition only store state,
 * so they take effect on the next bind. In single-column mode a text tap toggles the selected card
 * and reports it to OnChoicesSelectedListener, and every tap is then forwarded to
 * OnItemClickListener.
 */
package app.matching

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.models.ChoiceItem
import app.question.mapping.AssessmentContentRenderer
import app.assessment2.DisplaySettings
import app.assessment2.MediaMagnifier
import app.assessment2.ThemeSettings
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class MatchingChoiceAdapter(
    private val mContext: Context,
    private val isChoicesSelectedListener: OnChoicesSelectedListener,
    private val onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<MatchingChoiceAdapter.ChoiceViewHolder>() {

    /**
     * Null until setChoices runs, and while it is null the adapter reports zero items.
     */
    private var choices: List<ChoiceItem>? = null
    private var singleColumn = false
    /**
     * Adapter position of the single-column selection, or -1 when nothing is selected.
     */
    private var selectedPosition = -1

    // The choice rows are inflated with the themed wrapper
    private val themedContext = ThemeContextWrapper(
            mContext, AssessmentContentRenderer.getAssessmentStyle(
                ThemeSettings.instance.currentTheme
            )
        )

    /**
     * Toggles the single-column selection: tapping a different row selects it, and tapping the
     * selected row clears it. For example, if 2 is selected, tapping 2 sets -1 and the listener
     * gets false, while tapping 4 sets 4 and the listener gets true.
     */
    private fun onItemClicked(holder: ChoiceViewHolder, position: Int, view: View) {
        if (singleColumn) {
            // Rebinds the previously selected row before selectedPosition changes, so that row's
            // look follows the new state.
            notifyItemChanged(selectedPosition)
            when {
                selectedPosition != holder.layoutPosition -> {
                    selectedPosition = holder.layoutPosition
                    holder.cardView.isSelected = true
                    holder.cardView.background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.tablet_matching_choice_text_box_bg
                        )
                }
                else -> {
                    selectedPosition = -1
                    holder.cardView.isSelected = false

                    if (mContext.resources.getBoolean(R.bool.isTablet)) {
                        holder.cardView.background =
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.tablet_matching_choice_text_box_bg
                            )
                    } else {
                        holder.cardView.background =
                            ContextCompat.getDrawable(mContext, R.drawable.matching_choice_text_box_bg)
                    }
                }
            }
            // Tell the listener whether a choice is selected in single column layout
            isChoicesSelectedListener.onChoicesSelected(selectedPosition != -1)
        }
        // Runs in both layouts, after any selection change has been applied.
        onItemClickListener.onItemClick(view, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        // Type 28 gets the vocab layout; every other value, including the -1 that getItemViewType
        // returns without a list, gets the matching layout.
        val view: ChoiceViewHolder = when (viewType) {
            // vocab assessment type
            28 -> {
                val choiceView = LayoutInflater.from(themedContext)
                    .inflate(R.layout.vocab_choice_item_layout, parent, false)
                ChoiceViewHolder(choiceView)
            }
            else -> {
                val choiceView = LayoutInflater.from(themedContext)
                    .inflate(R.layout.matching_choice_item_layout, parent, false)
                ChoiceViewHolder(choiceView)
            }
        }
        return view
    }

    /**
     * Keeps only items whose isSelected is false, so an input of five with two selected shows
     * three rows, and positions refer to this filtered list.
     */
    fun setChoices(choiceList: List<ChoiceItem>) {
        val updatedChoicesList = ArrayList<ChoiceItem>()

        choiceList.forEach { choiceItem ->
            if (!choiceItem.isSelected) {
                updatedChoicesList.add(choiceItem)
            }
        }
        choices = updatedChoicesList
        // Refreshes the whole list because the filtered list can differ in size from what was
        // shown.
        notifyDataSetChanged()
    }

    /**
     * Returns -1 only when no list has been set.
     */
    override fun getItemViewType(position: Int): Int = when {
        choices != null -> choices!![position].assessmentType!!
        else -> -1
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val model = choices?.get(position)

        model?.let {
            // The sticker color filter is applied to this spanned text before it is shown, and
            // LinkMovementMethod makes its link spans respond to taps.
            val processedChoiceValue = it.choiceSpannedText
            AssessmentContentRenderer.applyStickerColorFilter(
                processedChoiceValue,
                mContext, AssessmentContentRenderer.getPrimaryTextColor()
            )
            holder.textView.text = processedChoiceValue
            holder.textView.movementMethod = LinkMovementMethod.getInstance()
        }

        // The spoken label is the choice text followed by the button suffix string, and it is set
        // only when the text is non-empty.
        if (!TextUtils.isEmpty(holder.textView.text)) {
            holder.textView.contentDescription =
                holder.textView.text.toString() + mContext.getString(R.string.text_button)
        }

        // The row's selected state mirrors the model's highlight flag, and is false when there is
        // no model.
        holder.itemView.isSelected = model?.isHighlighted ?: false

        if (!singleColumn) {
            // The zoom icon shows only when the magnify media type is Video or Image, ignoring
            // case; otherwise, or with no media, it is hidden.
            model?.magnifyImage?.let {
                if ("Video".equals(it.mediaType, ignoreCase = true) ||
                    "Image".equals(it.mediaType, ignoreCase = true)
                ) {
                    holder.zoomIcon.visibility = View.VISIBLE
                } else {
                    holder.zoomIcon.visibility = View.GONE
                }
            } ?: run {
                holder.zoomIcon.visibility = View.GONE
            }

            holder.zoomIcon.setOnClickListener {
                onMagnifyClicked(model, it)
            }
        } else {
            // Single-column rows use 17sp centered text and get no zoom handling.
            holder.textView.textSize = 17f
            holder.textView.gravity = Gravity.CENTER
        }

        holder.cardView.tag = position
        // The listener captures the position at bind time, while onItemClicked uses the holder's
        // layoutPosition for selection.
        holder.textView.setOnClickListener {
            onItemClicked(holder, position, it)
        }

        // Tablets and DisplaySettings.isEnabled use the tablet background. The fixed item size
        // applies only outside single-column mode.
        if (mContext.resources.getBoolean(R.bool.isTablet) || DisplaySettings.isEnabled) {
            holder.cardView.background =
                ContextCompat.getDrawable(mContext, R.drawable.tablet_matching_choice_text_box_bg)

            if (!singleColumn) {
                // Width and height come from dimension resources, truncated from float pixels to
                // ints.
                holder.cardView.layoutParams.also {
                    it.height =
                        mContext.resources.getDimension(R.dimen.matching_sorting_choices_item_height)
                            .toInt()
                    it.width =
                        mContext.resources.getDimension(R.dimen.matching_sorting_choices_item_width)
                            .toInt()
                    // Reassigning layoutParams makes the view lay itself out again at the new
                    // size.
                    holder.cardView.layoutParams = it
                }
            }
        }
    }

    private fun onMagnifyClicked(item: ChoiceItem?, view: View) {
        MediaMagnifier.openChoiceMagnify(mContext, item)
    }

    /**
     * Only stores the value; no rows are rebound.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setSingleColumn(singleColumn: Boolean) {
        this.singleColumn = singleColumn
    }

    override fun getItemCount() = choices?.size ?: 0

    /**
     * Looks up the text, card and zoom views once per inflated row, so both layouts must contain
     * all three IDs.
     */
    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.choiceValue)
        val cardView: RelativeLayout = itemView.findViewById(R.id.choiceCardView)
        val zoomIcon: ImageView = itemView.findViewById(R.id.zoomIcon)
    }

    interface OnChoicesSelectedListener {
        fun onChoicesSelected(isSelected: Boolean)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
