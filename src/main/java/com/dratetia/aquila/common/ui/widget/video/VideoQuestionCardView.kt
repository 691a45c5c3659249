/*
 * Shows a concept-check question card with a label, question text, answer choices, a submit button
 * and a replay thumbnail. setValue rebuilds the texts and choices from a ConceptCheck. Checking
 * any choice reveals submit, and submit reports the container's checked id, which is the answer's
 * zero-based position. resetCard hides submit and the thumbnail. setReplayVisible shows the
 * thumbnail, using the Uri given earlier to setThumbnailUri.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.binding.VideoQuestionCardBinding
import com.dratetia.aquila.common.ImageLoader
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Content
import androidx.collection.ArraySet
import mathml.MathRenderable

class VideoQuestionCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    CompoundButton.OnCheckedChangeListener {
    interface QuestionCardListener {

        fun onContinue()

        fun onSubmit(checkedId: Int)
    }

    /**
     * attachToParent is true, so the card layout becomes this FrameLayout's child as soon as the
     * view is constructed.
     */
    private val binding = VideoQuestionCardBinding
        .inflate(
            LayoutInflater.from(context),
            this, // Start add to this view.
            true
        )

    private var listener: QuestionCardListener? = null

    private var selectedIds: ArraySet<String>? = null

    private var thumbnailUri: Uri? = null

    init {
        // set Click
        binding.submit.setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is checked, but submit only becomes visible
            // after a check.
            listener?.onSubmit(binding.choiceContainer.checkedRadioButtonId)
        }

        binding.thumbnailView.setOnClickListener {
            listener?.onContinue()
        }
    }

    /**
     * An index above 1 inflates a checkbox layout and any other index a radio layout, and setValue
     * always passes 1. Both layouts must inflate a view that is both a CompoundButton and a
     * MathRenderable, or the casts throw. A button starts checked only if selectedIds holds id as
     * a string; when selectedIds is null, it starts unchecked.
     */
    private fun createChoiceButton(answer: Answer, index: Int, id: Int): CompoundButton {
        val layoutId = when {
            index > 1 -> R.layout.aquila_view_choice_checkbox // use checkbox
            else -> R.layout.aquila_view_choice_radio // use radio
        }

        val labelContent = Content.from(answer.answerLabel)

        return (LayoutInflater
            .from(
                context
            )
            .inflate(
                layoutId,
                binding.choiceContainer, // Treat choiceContainer as parent view.
                false
            ) as CompoundButton) // Not attached here; the caller adds it.
            .also {
                (it as MathRenderable).setContent(labelContent)
                it.id = id
                it.isChecked = selectedIds?.contains(id.toString()) ?: false
            }
    }

    /**
     * Yields an empty list when the label is null or blank or when Content.from returns null, and
     * one item otherwise; buildQuestionContent follows the same rule.
     */
    private fun buildLabelContent(conceptCheck: ConceptCheck): List<Content> {
        val labelContents = mutableListOf<Content>()

        if (!conceptCheck.label.isNullOrBlank()) {
            Content.from(conceptCheck.label)?.let {
                labelContents.add(it)
            }
        }

        return labelContents
    }

    private fun buildQuestionContent(conceptCheck: ConceptCheck): List<Content> {
        val questionContents = mutableListOf<Content>()

        if (!conceptCheck.question.isNullOrBlank()) {
            Content.from(conceptCheck.question)?.let {
                questionContents.add(it)
            }
        }

        return questionContents
    }

    fun resetCard() {
        binding.question.setText("")
        binding.choiceContainer.removeAllViews()
        binding.submit.visibility = View.GONE

        setReplayVisible(false)
    }

    /**
     * The image loads only here, so setThumbnailUri must be called before setReplayVisible(true).
     * With no Uri, only the overlay is set.
     */
    fun setReplayVisible(visible: Boolean) {
        if(visible) {
            binding.thumbnailView.visibility = View.VISIBLE
            binding.thumbnailView.setOverlay(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.aquila_ic_video_player_startover_52dp
                    )
            )

            thumbnailUri?.let {
                ImageLoader.loadThumbnail(it.toString(), binding.thumbnailView, true, true)
            }
        } else {
            binding.thumbnailView.visibility = View.GONE
        }
    }

    fun setValue(conceptCheck: ConceptCheck) {
        val questionContent = buildQuestionContent(conceptCheck)
        val labelContent = buildLabelContent(conceptCheck)

        binding.choiceContainer.removeAllViews()
        // Null or empty answers leave the container empty, and the last line of setValue then
        // hides it.
        conceptCheck.answers?.withIndex()?.forEach { (index, answer) ->
            // Each choice is a single-choice button whose id is its position.
            createChoiceButton(answer, 1, index)
                .run {
                    buttonTintList = ColorStateList.valueOf(Color.WHITE)
                    setOnCheckedChangeListener(this@VideoQuestionCardView)

                    // The container was cleared just above and answers arrive in order, so index
                    // always equals the current child count.
                    binding.choiceContainer.addView(this, index)
                }
        }

        binding.question.setContent(questionContent)
        binding.label.setContent(labelContent)

        binding.placeholder.visibility = if (questionContent.isNotEmpty()) View.GONE else View.VISIBLE
        binding.question.visibility = if (questionContent.isNotEmpty()) View.VISIBLE else View.GONE
        binding.choiceContainer.visibility = if (binding.choiceContainer.childCount == 0) View.GONE else View.VISIBLE
    }

    /**
     * This is the only place submit is shown; unchecking does not hide it, and only resetCard
     * does.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            binding.submit.visibility = View.VISIBLE
        }
    }

    fun setListener(listener: QuestionCardListener) {
        this.listener = listener
    }

    fun setThumbnailUri(uri: Uri?) {
        this.thumbnailUri = uri
    }
}
