/*
 * Shows where the user left off in a deck: init inflates the layout into this view, and setting
 * deckTitle copies the title into the title TextView and into this view's contentDescription, then
 * installs StudyActionButtonDelegate. A null title or one equal to the current title is ignored,
 * so a title cannot be cleared by setting null.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.study.R
import ui2.StudyActionButtonDelegate

class StudyDeckLeftOffView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var deckTitle: String? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                findViewById<TextView>(R.id.txt_deck_title).text = value
                contentDescription = value
                ViewCompat.setAccessibilityDelegate(
                    this,
                    StudyActionButtonDelegate(this)
                )
            }
        }

    /**
     * The deckTitle setter looks up txt_deck_title, which exists only after this inflate has run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_deck_left_off_land_sup, this, true)
    }
}
