/*
 * A practice summary header with two clickable text views whose clicks run callbacks supplied by
 * the caller. Layout inflation and listener wiring happen once in init. The callbacks can be set
 * or replaced at any time afterward, and a click with no callback set does nothing.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.study.R

class StudyPracticeSummaryHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    private var practiceAgainAction: (() -> Unit)? = null
    private var doneAction: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_practice_summary_header, this, true)

        findViewById<AppCompatTextView>(R.id.summary_practice_again).setOnClickListener {
            onPracticeAgainClick(it)
        }
        findViewById<AppCompatTextView>(R.id.summary_done).setOnClickListener {
            onDoneClick(it)
        }
    }

    private fun onPracticeAgainClick(view: View) {
        practiceAgainAction?.invoke()
    }

    private fun onDoneClick(view: View) {
        doneAction?.invoke()
    }

    /**
     * Replaces the practice-again callback; passing null clears it.
     */
    fun setPracticeAgainAction(action: (() -> Unit)?) {
        this.practiceAgainAction = action
    }

    /**
     * Replaces the done callback; passing null clears it.
     */
    fun setDoneAction(action: (() -> Unit)?) {
        this.doneAction = action
    }

}
