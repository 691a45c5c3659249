/*
 * Shows a study card heading and two flashcard action buttons, edit and create, which are visible
 * only for CUSTOM decks. Setting title updates the heading text and its spoken description, and
 * setting deckType switches the buttons on or off. The init block sends both button clicks to one
 * listener, passing EDIT or CREATE. That listener is set with setOnActionListener, and clicks made
 * before it is set are ignored.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.dratetia.study.R
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import ui2.StudyActionButtonDelegate
import databinding.StudyCardHeaderOptionsBinding

class StudyCardHeaderOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attach set to true, so the layout's views become children of this
     * RelativeLayout.
     */
    private val binding: StudyCardHeaderOptionsBinding =
        StudyCardHeaderOptionsBinding.inflate(LayoutInflater.from(context), this, true)

    private var listener: ((CustomFlashcardActionMode) -> Unit)? = null

    var title: String = ""
        set(value) {
            // Skips equal values, so assigning "" while the title is still "" never touches the
            // views.
            if (value != field) {
                field = value
                binding.txtTitle.text = field
                // Spoken text is the title followed by the heading role string; for example, title
                // "Biology" gives "Biology. " plus that string.
                binding.txtTitle.contentDescription =
                    "${field}. ${resources.getString(R.string.a11y_study_card_roleDescription_heading)}"
            }
        }

    /**
     * Assigning the default does not run this setter, so button visibility comes from the layout
     * until deckType is first assigned.
     */
    var deckType: DeckType = DeckType.KEY_TERMS
        set(value) {
            field = value
            // Only CUSTOM shows both buttons; AI and every other deck type hide both.
            when (field) {
                DeckType.CUSTOM -> {
                    binding.btnFlashcardEdit.isVisible = true
                    binding.btnFlashcardCreate.isVisible = true
                }
                DeckType.AI -> {
                    binding.btnFlashcardEdit.isVisible = false
                    binding.btnFlashcardCreate.isVisible = false
                }
                else -> {
                    binding.btnFlashcardEdit.isVisible = false
                    binding.btnFlashcardCreate.isVisible = false
                }
            }
        }

    init {
        binding.btnFlashcardEdit.setOnClickListener {
            listener?.invoke(CustomFlashcardActionMode.EDIT)
        }
        binding.btnFlashcardEdit.contentDescription =
            resources.getString(R.string.a11y_study_edit_deck)
        ViewCompat.setAccessibilityDelegate(
            binding.btnFlashcardEdit,
            StudyActionButtonDelegate(
                binding.btnFlashcardEdit
            )
        )

        binding.btnFlashcardCreate.setOnClickListener {
            listener?.invoke(CustomFlashcardActionMode.CREATE)
        }
        binding.btnFlashcardCreate.contentDescription =
            resources.getString(R.string.a11y_study_create_flashcard)
        ViewCompat.setAccessibilityDelegate(
            binding.btnFlashcardCreate,
            StudyActionButtonDelegate(
                binding.btnFlashcardCreate
            )
        )
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setOnActionListener(action: (CustomFlashcardActionMode) -> Unit) {
        listener = action
    }
}
