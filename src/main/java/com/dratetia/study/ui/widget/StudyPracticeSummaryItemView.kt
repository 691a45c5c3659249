/*
 * Shows one term row in the practice summary: assigning `value` renders the term and definition as
 * HTML through a `StrikethroughTagHandler`, hides whichever text is empty and sets the star's
 * checked state and spoken description. The layout is inflated and the three child views are
 * looked up in `init`, so the setter can use them. When the star toggles, the description is
 * refreshed and the optional listener gets the bound item and the new state. A tap anywhere on the
 * row is forwarded to the star.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler
import com.dratetia.study.R

class StudyPracticeSummaryItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    var value: TermDef? = null
        set(value) {
            //Term
            val term = value?.term?.toString()
            // A null or empty term becomes "" without parsing; API 24 and later use the overload
            // with `FROM_HTML_MODE_LEGACY`, and older versions use the two-argument handler form.
            termView.setText(if (TextUtils.isEmpty(term)) ""
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(
                    term,
                    Html.FROM_HTML_MODE_LEGACY,
                    null,
                    StrikethroughTagHandler()
                )
            else Html.fromHtml(term, null, StrikethroughTagHandler())
                , TextView.BufferType.SPANNABLE)
            // `GONE` rather than `INVISIBLE`, so an empty term takes no space in the constraint
            // layout.
            termView.visibility =
                if (!TextUtils.isEmpty(term)) View.VISIBLE else View.GONE

            //Definition
            val definition = value?.definition?.toString()
            definitionView.setText(if (!TextUtils.isEmpty(definition)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(
                        definition,
                        Html.FROM_HTML_MODE_LEGACY,
                        null,
                        StrikethroughTagHandler()

                    )
                else
                    Html.fromHtml(definition, null, StrikethroughTagHandler()
                    )
            } else "", TextView.BufferType.SPANNABLE)
            definitionView.visibility =
                if (!TextUtils.isEmpty(definition)) View.VISIBLE else View.GONE

            //Star
            starView.setCheckedState(value?.isStarred == true, false)
            // Called directly so the spoken text matches the state set while binding.
            updateStarDescription()

            // The backing field is written only after all views are updated.
            field = value
        }

    /**
     * Picks the favorited or not-favorited string from the star's current checked state.
     */
    private fun updateStarDescription() {
        val resId = if (starView.isChecked)
            R.string.a11y_flashcard_favorited
        else
            R.string.a11y_flashcard_not_favorited
        starView.contentDescription = context.getString(resId)
    }

    private var listener: ((front: String, cardDef: TermDef, isStared: Boolean) -> Unit)? = null
    private lateinit var termView: TextView
    private lateinit var definitionView: TextView
    private lateinit var starView: StudyCardItemCheckableImageView

    init {
        val inflatedView =
            LayoutInflater.from(context).inflate(R.layout.view_study_practice_summary_item, this)
        termView = findViewById(R.id.term)
        definitionView = findViewById(R.id.definition)
        starView = findViewById(R.id.star)
        starView.onCheckedChangeListener = (object :
            StudyCardItemCheckableImageView.OnCheckedChangeListener {
            // Runs on every star toggle, whether from a direct tap or from the row click below.
            override fun onCheckedChanged(view: View, checked: Boolean) {
                updateStarDescription()
                // Nothing is reported until an item has been bound, and the source string is
                // always "StudyGuide_Practice".
                value?.let {
                    listener?.invoke("StudyGuide_Practice", it, checked)
                }
            }
        })
        // With a non-null root, `inflate` returns that root, so this click listener covers the
        // whole row.
        inflatedView.setOnClickListener {
            starView.performClick()
        }
    }

    /**
     * Replaces any earlier listener; passing null stops star notifications.
     */
    fun setListener(listener: ((source: String, cardDef: TermDef, isStared: Boolean) -> Unit)?) {
        this@StudyPracticeSummaryItemView.listener = listener
    }

    companion object

}
