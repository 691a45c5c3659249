/*
 * A FrameLayout card for a matching exercise that inflates a CardView layout and shows a term
 * text, a definition text or an image, taken from StudyMatchCardData. Setting data goes through
 * bindData, which chooses the visible child by cardType, or through resetViews for null data or an
 * unknown type. Setting state changes the background and the feedback icon through applyState.
 * Both setters end by copying the card's text into the accessibility descriptions of the three
 * content views. The init block must look up every view before it calls applyState, because
 * applyState and both setters use the lateinit fields.
 */
package com.dratetia.study.match.ui

import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.text.Html
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView
import com.dratetia.study.match.R
import com.dratetia.study.match.data.StudyMatchCardData
import app.util2.loadIntoSimple

class StudyMatchCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tag = "MatchCardView"

    val TAG: String
        get() = tag

    /**
     * Holds the text of the bound card, which updateContentDescription copies to the child views.
     */
    private var contentDescription: String = ""

    var state: CardState = CardState.DEFAULT
        set(newState) {
            // applyState runs only on a real change, so setting the same state again skips the
            // redraw. The field is still stored and the descriptions are still refreshed.
            if (newState != field) {
                applyState(newState)
            }
            field = newState
            updateContentDescription()
        }

    private lateinit var rootView: CardView
    private lateinit var termView: AppCompatTextView
    private lateinit var definitionContainer: NestedScrollView
    private lateinit var definitionView: AppCompatTextView
    private lateinit var heroImage: PlaceholderImageView
    private lateinit var feedbackImage: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_match_card, this)

        rootView = findViewById(R.id.root)
        termView = findViewById(R.id.term)
        definitionContainer = findViewById(R.id.definition_container)
        definitionView = findViewById(R.id.definition)
        heroImage = findViewById(R.id.hero)
        feedbackImage = findViewById(R.id.feedback_image)

        // Taps on the definition text are forwarded, so the card's own click listener also fires
        // for them.
        definitionView.setOnClickListener {
            performClick()
        }

        // The setter does not run for the initial value, so the DEFAULT background and the hidden
        // feedback icon are drawn here.
        applyState(state)
    }

    enum class CardState {
        DEFAULT, SELECTED, CORRECT, INCORRECT
    }

    /**
     * Hides only the three content views. The feedback icon is hidden later, when applyState draws
     * the DEFAULT state.
     */
    private fun resetViews() {
        termView.visibility = GONE
        definitionContainer.visibility = GONE
        heroImage.visibility = GONE

        // This redraws the card as DEFAULT and stores DEFAULT in the state property.
        state = CardState.DEFAULT
    }

    /**
     * Example: when the state is SELECTED and contentDescription is "cat", the
     * a11y_study_match_selected string is formatted with "cat". Every other state uses "cat"
     * unchanged.
     */
    private fun updateContentDescription() {
        val fullDescription = when (state) {
            CardState.SELECTED -> context.getString(R.string.a11y_study_match_selected, contentDescription)
            else -> contentDescription
        }

        termView.contentDescription = fullDescription
        definitionView.contentDescription = fullDescription
        heroImage.contentDescription = fullDescription
    }

    var data: StudyMatchCardData? = null
        set(value) {
            // The incoming value is bound before it is stored in the field, and bindData uses that
            // value directly. A null value clears the card and resets the state to DEFAULT.
            if (value != null) {
                bindData(value)
            } else {
                resetViews()
            }

            field = value

            updateContentDescription()
        }

    private fun bindData(data: StudyMatchCardData?) {
        // TextUtils.equals accepts null, so a null cardType matches neither branch and ends in
        // resetViews.
        if (TextUtils.equals("TERM", data?.cardType)) {
            val term = data?.term ?: ""
            contentDescription = term

            val termView: TextView = this.termView
            termView.setText(
                when {
                    // An empty term skips HTML parsing. Otherwise the text is parsed with the
                    // strikethrough tag handler, using legacy mode on API 24 and later.
                    term.isNotEmpty() -> when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(term, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                        else -> Html.fromHtml(term, null, StrikethroughTagHandler())
                    }
                    else -> ""
                },
                TextView.BufferType.SPANNABLE
            )
            // Full hyphenation needs API 23, so older devices keep the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                termView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
            }

            termView.visibility = VISIBLE
            definitionContainer.visibility = GONE
            heroImage.visibility = GONE
        } else if (TextUtils.equals("DEFINITION", data?.cardType)) {
            val example = data?.example ?: ""
            // The image is shown only for non-audio cards that have an image address
            val showImage = data?.hint != "audio" && example.isNotEmpty()

            if (showImage) {
                // For image cards, the subtitle is the description that screen readers announce.
                contentDescription = data?.subtitle ?: ""

                heroImage.loadIntoSimple(example)
            } else {
                val definition = data?.definition ?: ""
                contentDescription = definition

                val definView: TextView = definitionView
                definView.setText(
                    when {
                        definition.isNotEmpty() -> when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(definition, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                            else -> Html.fromHtml(definition, null, StrikethroughTagHandler())
                        }
                        else -> ""
                    },
                    TextView.BufferType.SPANNABLE
                )

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    definitionView.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
                }
            }

            termView.visibility = GONE
            // Only one of the definition container and the image is visible, and the term is
            // always hidden in this branch.
            definitionContainer.visibility = if (showImage) GONE else VISIBLE
            heroImage.visibility = if (showImage) VISIBLE else GONE
        } else {
            resetViews()
        }
    }


    /**
     * CORRECT and INCORRECT show an icon tinted with a theme colour in SRC_IN mode, so the icon
     * takes on that colour. DEFAULT and SELECTED hide the icon.
     */
    private fun applyState(state: CardState) {
        val background = when (state) {
            CardState.SELECTED -> R.drawable.bg_study_match_card_selected
            CardState.CORRECT -> R.drawable.bg_study_match_card_correct
            CardState.INCORRECT -> R.drawable.bg_study_match_card_incorrect
            else -> R.drawable.bg_study_match_card_default
        }

        when (state) {
            CardState.CORRECT -> {
                feedbackImage.visibility = VISIBLE
                feedbackImage.setImageResource(R.drawable.ic_study_correct)
                feedbackImage.setColorFilter(
                    resolveThemeAttribute(
                        context, R.attr.matchWidgetStrokeCorrectSelectionColor
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            CardState.INCORRECT -> {
                feedbackImage.visibility = VISIBLE
                feedbackImage.setImageResource(R.drawable.ic_study_incorrect)
                feedbackImage.setColorFilter(
                    resolveThemeAttribute(
                        context, R.attr.matchWidgetStrokeWrongSelectionColor
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            else -> feedbackImage.visibility = GONE
        }

        rootView.setBackgroundResource(background)
    }

    fun resolveThemeAttribute(
        context: Context,
        attr: Int,
        typedValue: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Int {
        // With resolveRefs true, references are followed to the final value. For a colour
        // attribute, data then holds the packed colour int.
        context.theme.resolveAttribute(attr, typedValue, resolveRefs)

        return typedValue.data
    }

    @JvmField
    var views: MutableMap<Int, View> = LinkedHashMap();

}
