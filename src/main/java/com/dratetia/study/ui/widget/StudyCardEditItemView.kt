/*
 * Inflates a single note card layout into itself and binds a Note to it: title, note text, card
 * background and accessibility description. After binding, it adjusts top margins based on which
 * child views ended up visible. bind resets the child views first, so the visibility checks at the
 * end read only what the reset calls and the branches below left. The checked state is a plain
 * flag; setChecked neither refreshes drawables nor notifies anyone.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import com.dratetia.study.R
import com.dratetia.study.model.Note

import com.dratetia.aquila.common.UserAction

import viewutils.reset
import viewutils.themeColor

class StudyCardEditItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * Must stay above the findViewById properties, because Kotlin runs init blocks and property
     * initializers in declaration order; if it were moved below them, the lookups would find no
     * views and the non-null fields would fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_card_edit_single_item, this, true)
    }

    private val cardView: CardView = findViewById(R.id.noteCard)
    private val titleView: TextView = findViewById(R.id.noteCardTitle)
    private val highlightLayout: LinearLayout = findViewById(R.id.highlightLayout)
    private val highlightView: HighlightTextView = findViewById(R.id.highlightView)
    private val highlightedImageLayout: RelativeLayout = findViewById(R.id.highlightedImageLayout)
    private val highlightedImage: AppCompatImageView = findViewById(R.id.highlightedImage)
    private val highlightedMathMLImage: AppCompatImageView = findViewById(R.id.highlightedMathMLImage)
    private val videoPlayIcon: ImageView = findViewById(R.id.video_play)

    private val highlightContentView: TextView = findViewById(R.id.noteHighlightContent)
    private val contentView: TextView = findViewById(R.id.noteCardContent)
    private val selectIcon: AppCompatImageView = findViewById(R.id.noteSelectIcon)

    fun bind(
            note: Note,
            colorized: Boolean = false,
            selectable: UserAction? = null,
            showColorionCard: Boolean = false,
            selectedColor: Boolean = false
    ) {
        reset(titleView)
        reset(highlightLayout)
        reset(highlightView)
        reset(highlightedImageLayout)
        reset(highlightedImage)
        reset(highlightedMathMLImage)
        reset(videoPlayIcon)
        reset(contentView)

        // Accessibility
        val titleLabel = if (!note.title.isNullOrEmpty()) note.title else ""
        val termLabel = if (!note.note.isNullOrEmpty()) note.note else ""

        // Null or empty title and note text are passed as empty strings into the formatted
        // description.
        val contentDescription = cardView.resources.getString(R.string.a11y_affiliate_message, titleLabel, termLabel)

        cardView.contentDescription = contentDescription

        // The themed widget background is used only when both flags are false; otherwise the card
        // is transparent. Either way, a fresh drawable is loaded and cast to GradientDrawable
        // before its color is set.
        if (!showColorionCard && !selectedColor) {
            cardView.background = ResourcesCompat.getDrawable(cardView.getResources(), R.drawable.bg_transparent_rounded_corner, null)
            (cardView.background as GradientDrawable).setColor(cardView.context.themeColor(R.attr.studyWidgetBackground))
        } else {
            cardView.background = ResourcesCompat.getDrawable(cardView.getResources(), R.drawable.bg_transparent_rounded_corner, null)
            (cardView.background as GradientDrawable).setColor(Color.TRANSPARENT)
        }

        // colorized is stored as the checked flag.
        this.isChecked = colorized


        if (!TextUtils.isEmpty(note.title)) {
            // Non-editable notes show the instructor icon at the end of the title, while editable
            // notes have all compound drawables cleared.
            if (!note.editable) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.ic_study_card_list_card_instructor_grey_16dp,
                        0)
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            titleView.visibility = View.VISIBLE
            titleView.text = if (!TextUtils.isEmpty(note.title)) note.title else ""
            titleView.contentDescription = titleView.text

        } else if (note.highlightContent == null) {
            reset(titleView)
        }

        // An empty note leaves the content view as the reset at the top left it.
        if (!TextUtils.isEmpty(note.note)) {
            contentView.visibility = View.VISIBLE
            contentView.text = note.note
            contentView.contentDescription = contentView.text
        }

        val highlightLayoutParams = highlightLayout.layoutParams as MarginLayoutParams
        val contentParam = contentView.layoutParams as MarginLayoutParams

        // When no highlight, select icon or title is visible, the content gets no margins at all.
        if (highlightLayout.visibility != View.VISIBLE
                && selectIcon.visibility != View.VISIBLE && titleView.visibility != View.VISIBLE) {
            contentParam.setMargins(0, 0, 0, 0)
        }

        // A visible select icon without a visible highlight puts a 45 px top margin on the
        // content, replacing the zero margins set just above.
        if (highlightLayout.visibility != View.VISIBLE && selectIcon.visibility == View.VISIBLE) {
            contentParam.setMargins(0, 45, 0, 0)
        }

        // The highlight gets a 24 px top margin when the select icon shows without a title and 16
        // px otherwise; these are raw pixels, not dp.
        highlightLayoutParams.setMargins(0, if (selectIcon.visibility == View.VISIBLE && titleView.visibility != View.VISIBLE) 24 else 16, 0, 0)
    }

    // region Checkable Methods
    private var checked: Boolean = false
    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        this.isChecked = !checked
    }

    /**
     * Only stores the value; callers that need a redraw must trigger it themselves.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
