/*
 * Combines a flashcard pager and a review progress bar into one ConstraintLayout, inflated through
 * the InteractiveTableView binding. Assigning termDefSet sets up the progress bar, copies the
 * current shuffle flag into the pager and loads the cards. Progress-bar actions go through one
 * shared listener object. That listener sends close to the registered callback, and sends next and
 * previous to the pager. Help toggles the pager between termDefSet and shuffledTermDefSet. Theme,
 * title, app flag and event listener are passed on to the two children as they are assigned.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.flashcard2.FlashcardListener
import app.flashcard2.FlashcardTheme
import com.dratetia.aquila.basics.flashcard.widget.MojoProgressbar
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.model.enums.StudyThemeMode
import databinding.InteractiveTableView

class StudyFlashcardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached during construction, so both children exist before any property setter
     * can run.
     */
    private val binding = InteractiveTableView.inflate(LayoutInflater.from(context), this, true)

    var termDefSet: TermDefSet? = null
        set(value) {
            // Null, or a set equal to the current one, is ignored, so assigning the same set again
            // does not reload the pager.
            if (value == null || value == field) return
            field = value
            binding.mojoProgressbar.apply {
                setTitle(context.getString(R.string.study_flashcard_view_review))
                setSubtitle(this@StudyFlashcardView.title)
                setClickListener(progressListener)
            }
            binding.mojoFlashcardView.apply {
                // The shuffle flag is read only here, so setShuffle affects a set only if it is
                // called before that set is assigned.
                shuffleState = shuffle
                setStandAlone(true)
                setFavouriteEnabled(true)
                setValue(value)
                loadTermDefSet(value)
            }
        }

    private var position = -1

    /**
     * Loaded only by the help action when shuffling turns on; null and unchanged values are
     * ignored, so it cannot be cleared.
     */
    var shuffledTermDefSet: TermDefSet? = null
        set(value) {
            if (value == null || value == field) return
            field = value
        }

    private var shuffle = false

    fun setShuffle(shuffle: Boolean) {
        this.shuffle = shuffle
    }

    var themeMode: String = StudyThemeMode.LIGHT.name
        set(value) {
            field = value
            // Matches exact enum names: "DARK" selects FlashcardTheme.DARK, while "dark" or any
            // unknown string falls back to LIGHT.
            val theme = when (field) {
                StudyThemeMode.LIGHT.name -> FlashcardTheme.LIGHT
                StudyThemeMode.DARK.name -> FlashcardTheme.DARK
                StudyThemeMode.SEPIA.name -> FlashcardTheme.SEPIA
                else -> FlashcardTheme.LIGHT
            }
            binding.mojoProgressbar.setTheme(theme)
            binding.mojoFlashcardView.setTheme(theme)
        }

    /** close flashcard action call back */
    private var closeActionListener: (() -> Unit)? = null

    fun setOnCloseListener(action: (() -> Unit)?) {
        closeActionListener = action
    }

    /**
     * Shared by the termDefSet and title setters, so the buttons work whichever of the two
     * configured the progress bar last.
     */
    private val progressListener = object : MojoProgressbar.ActionListener {
        override fun close() {
            closeActionListener?.invoke()
        }

        override fun onHelp(): Boolean {
            with(binding.mojoFlashcardView) {
                flipped = false
                // Inverts the pager's flag: null or false becomes true, and true becomes false.
                // The flip state is reset before the other set loads, and the new flag is returned
                // to the progress bar.
                shuffleState = shuffleState != true
                // Lets loadSet take the passed set; termDefSet alone would name this pager's own.
                setIsCardShuffled(true)
                if (shuffleState!!) loadTermDefSet(this@StudyFlashcardView.shuffledTermDefSet)
                else loadTermDefSet(this@StudyFlashcardView.termDefSet)
                return shuffleState!!
            }
        }

        override fun onNext() {
            binding.mojoFlashcardView.showNext()
        }

        override fun onPrevious() {
            binding.mojoFlashcardView.showPrevious()
        }
    }

    fun setProgress(progress: Int) {
        // Does nothing while there is no set or item list; otherwise progress 3 with 10 items is
        // shown as 3 of 10.
        val total = termDefSet?.items?.size ?: return
        binding.mojoProgressbar.updateProgress(progress, total)
    }

    var title: String = ""
        set(value) {
            if (value == field) return
            field = value
            binding.mojoProgressbar.apply {
                setTitle(context.getString(R.string.study_flashcard_view_review))
                setSubtitle(value)
                setClickListener(progressListener)
            }
        }

    var appType: Boolean? = false
        set(value) {
            // Null is ignored, leaving both the stored flag and the pager setting unchanged.
            if (value == null) return
            field = value
            binding.mojoFlashcardView.setGlobalAppEnabled(value)
        }

    fun getPosition(): Int {
        return binding.mojoFlashcardView.currentPosition
    }

    var listener: FlashcardListener? = null
        set(value) {
            // Null is ignored, so a listener that has been installed cannot be removed through
            // this property.
            if (value == null) return
            field = value
            binding.mojoFlashcardView.setEventListener(value)
        }
}
