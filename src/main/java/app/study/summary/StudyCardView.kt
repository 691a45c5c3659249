/*
 * Renders one term/definition card in a study summary list and passes taps on to a Listener.
 * Assigning value chooses, for each side, a plain TextView (HTML parsed into spans) or a
 * JavaScript-enabled WebView (for HTML or MEDIA types), fills in the star, the more button and the
 * accessibility texts, and hides everything when the value is null. summaryMode sets clickability,
 * the correct/incorrect icon and a bold correct-answer prefix, and deckType sets the more button
 * and the practice layout. Both are read only when value is assigned, so set them first. Each
 * WebView recolours its body text to a theme colour after every page load.
 */
package app.study.summary

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler
import com.dratetia.study.R
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.ext.getColorFromAttribute
import com.dratetia.study.ui.widget.CheckableImageView
import ui2.HiddenNodeDelegate

class StudyCardView : LinearLayout {
    private var txtTerm: AppCompatTextView
    private var txtDefinition: AppCompatTextView
    private var txtWebViewTerm: WebView
    private var txtWebViewDefinition: WebView
    private var moreButton: AppCompatImageButton
    private var starView: CheckableImageView
    private var imgCorrect: AppCompatImageView

    /**
     * Definition correct answer prefix.
     */
    private var correctAnswerPrefix = ""

    /**
     * @return Returns the mime type for the webview.
     */
    var mimeType = "text/html"

    /**
     * @return Returns the encoding for the webview.
     */
    var encoding = "UTF-8"

    /**
     * @return Returns the deck type.
     */
    var deckType: DeckType = DeckType.KEY_TERMS


    /**
     * @return Returns the summary mode.
     */
    var summaryMode: StudySummaryMode = StudySummaryMode.UNDEFINED
        set(value) {
            // Only a real change reruns updateSummaryMode, so assigning the same mode again does
            // nothing. That is also why the constructor calls updateSummaryMode directly: the
            // UNDEFINED default never passes this check.
            if (field != value) {
                field = value
                updateSummaryMode(value)
            }
        }

    /**
     * @return Returns the view cache of study summary section
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * @return Returns the listener for card view
     */
    var listener: Listener? = null

    /**
     * Reacts to the star's checked state rather than to clicks. The local value is a snapshot of
     * the card's current TermDef, taken once so both steps below use the same object.
     */
    private val favoriteChangeListener =
        CheckableImageView.OnCheckedChangeListener { _, isChecked ->
            // Update the description
            val value = value
            // The accessibility text is rebuilt from the term on every toggle, because its wording
            // depends on the new checked state.
            value?.term?.let { updateFavoriteDescription(it.toString()) }

            // Handle the change
            if (value != null) {
                // The deckType argument is left at its KEY_TERMS default whatever this card's
                // deckType is. Nothing is reported while value is null.
                listener?.updateFavoriteState(
                    "StudyGuide_Dashboard",
                    value,
                    isChecked
                )
            }
        }

    /**
     * The card's own child views exist only after the inflate call below, so every findViewById
     * and every listener hookup must come after it.
     */
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_study_card_list_item, this)
        txtTerm = findViewById(R.id.txt_term)
        txtDefinition = findViewById(R.id.txt_definition)
        txtWebViewTerm = findViewById(R.id.web_view_term)
        txtWebViewDefinition = findViewById(R.id.web_view_definition)
        moreButton = findViewById(R.id.more_icon)
        // JavaScript must be on for SubTextColorClient's javascript: URL to run after each load.
        txtWebViewTerm.settings.javaScriptEnabled = true
        txtWebViewTerm.webViewClient = SubTextColorClient()
        txtWebViewDefinition.settings.javaScriptEnabled = true
        txtWebViewDefinition.webViewClient = SubTextColorClient()
        starView = findViewById(R.id.star)
        imgCorrect = findViewById(R.id.img_correct)
        // The star has two hooks. The checked listener reports favourite changes, and the click
        // listener goes to onStarClick.
        starView.onCheckedChangeListener = favoriteChangeListener
        starView.setOnClickListener { onStarClick(it) }
        // Card taps go through companion helpers that do nothing unless both value and listener
        // are set. Long clicks are always consumed.
        setOnClickListener { onCardClick(this) }
        setOnLongClickListener { onCardLongClick(this) }
        moreButton.setOnClickListener { onMoreClick(this) }
        // At this point deckType still holds its KEY_TERMS default, so the button starts hidden.
        // The value setter recomputes it later.
        moreButton.visibility = if (isCustomDeck(deckType)) VISIBLE else GONE
        // Applies the initial UNDEFINED mode, which leaves the card clickable and hides the
        // correct icon.
        updateSummaryMode(summaryMode)
    }

    /**
     * Sets correct value
     */
    var correctEnabled: Boolean = false
        set(value) {
            field = value
            // The icon is swapped only while the mode is PRACTICE. Setting correctEnabled before
            // summaryMode becomes PRACTICE leaves the icon unchanged.
            if (summaryMode == StudySummaryMode.PRACTICE) {
                val res = if (value) R.drawable.ic_study_summary_correct else R.drawable.ic_study_summary_incorrect
                imgCorrect.setImageResource(res)
            }
            imgCorrect.isVerticalFadingEdgeEnabled = summaryMode == StudySummaryMode.PRACTICE
        }

    /**
     * Sets the value
     */
    var value: TermDef? = null
        set(value) {
            field = value
            if (value != null) {
                // The type is compared case-insensitively against HTML or MEDIA. A null type
                // counts as plain text.
                val isRichText0 =
                    value.term.type?.let {
                        it.equals(
                            "HTML",
                            ignoreCase = true
                        ) || it.equals("MEDIA", ignoreCase = true)
                    }
                        ?: false
                val isAnswerRichText =
                    value.definition.type?.let {
                        it.equals(
                            "HTML",
                            ignoreCase = true
                        ) || it.equals("MEDIA", ignoreCase = true)
                    }
                        ?: false
                // The choice is traced as follows. Plain term, non-practice deck: the TextView is
                // shown. Rich term, non-practice deck: the WebView is shown. Practice deck: both
                // term views are hidden, whatever the type.
                val isPractice = deckType === DeckType.PRACTICE
                txtTerm.visibility = if (isRichText0 || isPractice) GONE else VISIBLE
                txtWebViewTerm.visibility = if (!isRichText0 || isPractice) GONE else VISIBLE
                txtDefinition.visibility = if (isAnswerRichText) GONE else VISIBLE
                txtWebViewDefinition.visibility = if (isAnswerRichText) VISIBLE else GONE

                // The term is cut to at most 50 characters before it goes into the more button's
                // accessibility text. A 120-character term contributes only its first 50.
                val description = value.term.toString().take(50)
                val resourceString = resources.getString(
                    R.string.a11y_study_more_action_flashcard,
                    description
                )
                moreButton.contentDescription = resourceString
                moreButton.visibility = if (isCustomDeck(deckType)) VISIBLE else GONE

                // The raw term HTML goes to the WebView for rich terms and for practice decks.
                // Otherwise it is parsed into spans for the TextView.
                if (isRichText0 || isPractice) {
                    val htmlText = value.term.toString()
                    txtWebViewTerm.setBackgroundColor(
                        context.getColorFromAttribute(
                            R.attr.studyWindowBackground
                        )
                    )
                    // The base URL and history URL are empty. mimeType and encoding default to
                    // text/html and UTF-8.
                    txtWebViewTerm.loadDataWithBaseURL("", htmlText, mimeType, encoding, "")
                    txtWebViewTerm.settings.defaultFontSize = 14
                } else {
                    val htmlText = value.term.toString()
                    // An empty term becomes an empty string and also hides the TextView below,
                    // overriding the visibility set earlier.
                    val term: CharSequence = if (TextUtils.isEmpty(htmlText)) {
                        ""
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 the flag-taking overload is used; older versions use the
                        // two-argument form. Both pass StrikethroughTagHandler for tags Html does
                        // not handle itself.
                        Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                    } else {
                        Html.fromHtml(htmlText, null, StrikethroughTagHandler())
                    }
                    txtTerm.setText(term, TextView.BufferType.SPANNABLE)
                    txtTerm.visibility = if (TextUtils.isEmpty(htmlText)) GONE else VISIBLE
                }
                if (isAnswerRichText) {
                    txtWebViewDefinition.setBackgroundColor(
                        context.getColorFromAttribute(
                            R.attr.studyWindowBackground
                        )
                    )
                    // The WebView path uses definition.text, while the text path below builds its
                    // string from the definition object itself. Either way correctAnswerPrefix
                    // comes first, so in PRACTICE mode the bold correct-answer label leads the
                    // answer.
                    txtWebViewDefinition.loadDataWithBaseURL(
                        "",
                        correctAnswerPrefix + value.definition.text,
                        mimeType,
                        encoding,
                        ""
                    )
                    txtWebViewDefinition.settings.defaultFontSize = 14
                } else {
                    val term = correctAnswerPrefix + value.definition
                    // The emptiness check runs on prefix plus definition. In PRACTICE mode the
                    // prefix alone keeps the view visible. With an empty prefix and an empty
                    // definition it is hidden.
                    val definition = if (!TextUtils.isEmpty(term)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(term, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                        } else {
                            Html.fromHtml(term, null, StrikethroughTagHandler())
                        }
                    } else {
                        ""
                    }
                    txtDefinition.setText(definition, TextView.BufferType.SPANNABLE)
                    txtDefinition.visibility = if (TextUtils.isEmpty(term)) GONE else VISIBLE
                }
                // The layout must contain divide_line_2; a missing view here throws. Lookups go
                // through findCachedView, so repeated value assignments reuse the found view.
                findCachedView(R.id.divide_line_2)!!.visibility = VISIBLE
                starView.visibility = VISIBLE
                val starred = value.isStarred
                // Syncs the star with the stored favourite flag. The accessibility text is
                // refreshed on the next line because it reads starView.isChecked.
                starView.updateChecked(starred, false)
                updateFavoriteDescription(value.term.toString())
            } else {
                // A null value hides every content view and the divider. imgCorrect is left to
                // summaryMode.
                txtTerm.visibility = GONE
                txtDefinition.visibility = GONE
                txtWebViewTerm.visibility = GONE
                txtWebViewDefinition.visibility = GONE
                moreButton.visibility = GONE
                starView.visibility = GONE
                findCachedView(R.id.divide_line_2)!!.visibility = GONE
            }
        }

    private fun updateSummaryMode(mode: StudySummaryMode) {
        // Only UNDEFINED mode keeps tap and long-press active. Every other mode makes the card
        // inert, so the companion click helpers are not reached.
        val clickable = mode == StudySummaryMode.UNDEFINED
        isClickable = clickable
        isLongClickable = clickable
        imgCorrect.visibility = if (mode == StudySummaryMode.PRACTICE) VISIBLE else GONE
        // PRACTICE builds a bold HTML label plus a trailing space, and every other mode clears it.
        // A value already shown keeps its old prefix until value is assigned again.
        if (mode == StudySummaryMode.PRACTICE) {
            correctAnswerPrefix =
                "<b>" + context.getString(R.string.study_practice_correct_answer) + "</b> "
        } else {
            correctAnswerPrefix = ""
        }
    }

    private fun updateFavoriteDescription(term: String) {
        val description: String
        // A checked star gets the un-favourite wording and an unchecked one the favourite wording,
        // each with the term inserted.
        description = if (starView.isChecked) {
            context.getString(R.string.a11y_study_un_favorite, term)
        } else {
            context.getString(R.string.a11y_study_favorite, term)
        }

        starView.contentDescription = description
        // Installs a new HiddenNodeDelegate as the whole card's accessibility delegate on every
        // call.
        ViewCompat.setAccessibilityDelegate(this, HiddenNodeDelegate())
    }

    /**
     * Only CUSTOM and AI decks show the more button. Both this and the practice check compare enum
     * constants by identity.
     */
    private fun isCustomDeck(type: DeckType): Boolean {
        return type === DeckType.CUSTOM || type === DeckType.AI
    }

    /**
     * Looks each view up lazily and stores hits in viewCache. Misses are not stored, so an id that
     * is absent is searched for again on every call and returns null.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    /**
     * Each callback receives the card's current TermDef.
     */
    interface Listener {
        fun onTermClicked(termDef: TermDef)
        fun onTermLongClicked(termDef: TermDef)
        fun onMoreClicked(termDef: TermDef)
        /**
         * The view argument names the screen reporting the change. deckType defaults to KEY_TERMS
         * when the caller omits it.
         */
        fun updateFavoriteState(view: String, value: TermDef, favorite: Boolean, deckType: DeckType = DeckType.KEY_TERMS)
    }

    /**
     * These helpers take a possibly null card and quietly do nothing when the card, its value or
     * its listener is missing.
     */
    companion object {
        private fun onCardClick(studyCardView: StudyCardView?) {
            if (studyCardView != null) {
                val value = studyCardView.value
                if (value != null) {
                    val listener = studyCardView.listener
                    listener?.onTermClicked(value)
                }
            }
        }

        private fun onCardLongClick(studyCardView: StudyCardView?): Boolean {
            if (studyCardView != null) {
                val value = studyCardView.value
                if (value != null) {
                    val listener = studyCardView.listener
                    listener?.onTermLongClicked(value)
                }
            }
            // Returning true consumes the long press even when nothing was notified, so no plain
            // click follows it.
            return true
        }

        private fun onMoreClick(studyCardView: StudyCardView?) {
            if (studyCardView != null) {
                val value = studyCardView.value
                if (value != null) {
                    val listener = studyCardView.listener
                    listener?.onMoreClicked(value)
                }
            }
        }

        private fun onStarClick(view: View?) {
        }
    }

    /**
     * Runs after each page load in either WebView and forces the body text colour to the theme's
     * studySubTextColor.
     */
    private class SubTextColorClient : WebViewClient() {
        override fun onPageFinished(webView: WebView, str: String) {
            super.onPageFinished(webView, str)
            // The colour is masked to its low 24 bits, which drops alpha, and then written as six
            // uppercase hex digits. For example, 0xCC336699 becomes "#336699".
            val style = "document.body.style.setProperty(\"color\", \"" + String.format(
                "#%06X",
                0xFFFFFF and webView.context.getColorFromAttribute(R.attr.studySubTextColor)
            ) + "\")"
            // Runs the style change as a javascript: URL in the already loaded page. This depends
            // on javaScriptEnabled, which the constructor sets.
            webView.loadUrl("javascript:$style")
        }
    }
}
