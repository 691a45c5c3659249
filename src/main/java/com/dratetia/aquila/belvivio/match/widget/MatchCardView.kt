/*
 * Shows one card of a matching game: either a term as HTML-parsed text, or a definition as text or
 * a loaded image, with a background and elevation that show whether it is selected, correct or
 * incorrect. Setting data binds or hides the content, and setting state restyles the card. Both
 * setters then recompute the accessibility description of the three content views from the text or
 * alt chosen during binding. Taps on the definition text are forwarded as a click on the card
 * itself.
 */
package com.dratetia.aquila.belvivio.match.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.quiz.binding.MatchCardBinding
import app.util2.loadIntoSimple
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.belvivio.match.data.CardData

class MatchCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    val TAG: String = "MatchCardView"

    enum class CardState {
        DEFAULT, SELECTED, CORRECT, INCORRECT
    }

    /**
     * The base accessibility text, set by bindCardData from the term, the definition or the image
     * alt; hideContent does not change it.
     */
    private var contentDescription: String = ""

    val viewBinding: MatchCardBinding =
        MatchCardBinding.inflate(LayoutInflater.from(context), this, true)

    private val cardView: MaterialCardView = findViewById(R.id.root)
    private val termView: MaterialTextView = findViewById(R.id.term)
    private val definitionContainer: ScrollView = findViewById(R.id.definition_container)
    private val definitionView: MaterialTextView = findViewById(R.id.definition)
    private val heroImage: PlaceholderImageView = findViewById(R.id.hero)

    var data: CardData? = null
        set(data) {
            if (data != null) {
                bindCardData(data)
            } else {
                hideContent()
            }
            field = data

            // This runs after binding so it sees the description that bindCardData just chose.
            updateContentDescriptions()
        }

    var state: CardState = CardState.DEFAULT
        set(newState) {
            // Restyling is skipped when the state is unchanged, but the description is still
            // refreshed below.
            if (newState != field) {
                applyState(newState)
            }
            field = newState
            // This must follow the field assignment, because updateContentDescriptions reads state
            // to choose the selected wording.
            updateContentDescriptions()
        }

    init {
        definitionView.setOnClickListener { view -> handleClick(this, view) }

        // The setter does not run for the initial value, so the DEFAULT look is applied here.
        applyState(state)
    }

    private fun hideContent() {
        termView.isGone = true
        definitionContainer.isGone = true
        heroImage.isGone = true

        // Only the content is hidden. The state property keeps its value and its look.
    }

    private fun updateContentDescriptions() {
        // Only SELECTED changes the wording, by wrapping the base text in the a11y_quiz_selected
        // string; CORRECT and INCORRECT use the base text as it is.
        val contentDescription = when (state) {
            CardState.SELECTED -> {
                context.getString(R.string.a11y_quiz_selected, this.contentDescription)
            }
            else -> this.contentDescription
        }
        termView.contentDescription = contentDescription
        definitionView.contentDescription = contentDescription
        heroImage.contentDescription = contentDescription
    }

    @Suppress("DEPRECATION")
    private fun bindCardData(data: CardData?) {
        // cardType picks the layout: TERM shows only the term view, DEFINITION shows text or an
        // image, and any other value hides all content.
        if (TextUtils.equals("TERM", data?.cardType)) {
            val term = data?.term ?: ""
            contentDescription = term
            termView?.setText(
                if (!TextUtils.isEmpty(term)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(term, 0, null, StrikethroughTagHandler())
                    } else {
                        Html.fromHtml(term, null, StrikethroughTagHandler())
                    }
                } else {
                    ""
                },
                TextView.BufferType.SPANNABLE
            )
            termView.isVisible = true
            definitionContainer.isGone = true
            heroImage.isGone = true
        } else if (TextUtils.equals("DEFINITION", data?.cardType)) {
            val mediaUrl = data?.mediaUrl ?: ""
            // Audio media is never shown as an image
            val hasImage = data?.mediaType != "audio" && mediaUrl.isNotEmpty()

            if (hasImage) {
                // With an image, the alt text becomes the description, and the definition view
                // keeps its old text while its container is hidden.
                contentDescription = data?.mediaAlt ?: ""
                heroImage.loadIntoSimple(mediaUrl)
            } else {
                val definition = data?.definition ?: ""
                contentDescription = definition
                definitionView?.setText(
                    if (!TextUtils.isEmpty(definition)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(definition, 0, null, StrikethroughTagHandler())
                        } else {
                            Html.fromHtml(definition, null, StrikethroughTagHandler())
                        }
                    } else {
                        ""
                    },
                    TextView.BufferType.SPANNABLE
                )
            }

            termView.isGone = true
            // Exactly one of the definition container and the hero image stays visible.
            definitionContainer.isGone = hasImage
            heroImage.isGone = !hasImage
        } else {
            hideContent()
        }
    }

    private fun applyState(state: CardState) {
        val bg = when (state) {
            CardState.SELECTED -> R.drawable.bg_match_card_selected
            CardState.CORRECT -> R.drawable.bg_match_card_correct
            CardState.INCORRECT -> R.drawable.bg_match_card_incorrect
            else -> R.drawable.bg_match_card_default
        }
        // Every state other than DEFAULT lifts the card with a translationZ of 16, and DEFAULT
        // sets it back to 0.
        val elevation = when (state) {
            CardState.SELECTED, CardState.CORRECT, CardState.INCORRECT -> 16f
            else -> 0f
        }

        cardView.setBackgroundResource(bg)
        cardView.translationZ = elevation
    }

    @Suppress("UNUSED_PARAMETER")
    private fun handleClick(self: MatchCardView, view: View) {
        // Calling performClick on the card means a click listener set on MatchCardView also fires
        // for taps on the definition text.
        self.performClick()
    }

    companion object {}
}
