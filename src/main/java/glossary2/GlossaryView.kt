/*
 * Renders one GlossaryItem as a card with a title, a definition, an optional audio button and an
 * optional close button, inflated from a layout into this FrameLayout. bind stores the item and a
 * GlossaryListener, then fills the child views and builds styled text through buildSpannable and
 * the spans helpers. Button taps go to the listener, which handles playback and closing.
 * resetAudio and setAudioActive let the owner update the audio icon from playback events. bind
 * must run before resetAudio or any audio tap, because both read the lateinit item.
 */
package glossary2

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView

import com.melvivik.vegareader.glossary.R

import model.Definition
import model.GlossaryItem

import listeners.GlossaryListener

import spans.applySemanticSpan
import spans.ifNonEmpty
import spans.insertMathImage

class GlossaryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until bind runs; while it is null, the close button only hides this view.
     */
    private var listener: GlossaryListener? = null
    private lateinit var glossaryItem: GlossaryItem

    init {
        View.inflate(context, R.layout.vega_view_glossarypopover, this)
        findViewById<ImageView>(R.id.closeButton).setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        // hide runs only when no listener is set.
        listener?.close() ?: hide()
    }

    /**
     * Returns a builder holding the plain string form of the text, then adds formula images and
     * semantic spans to it; toString drops any styling that Html produced. It also writes that
     * plain string into the definition TextView. So after the title is built, the definition view
     * holds the title's text unless bind then binds a definition.
     */
    private fun buildSpannable(definition: Definition?, useHtml: Boolean): Spannable {
        return with(SpannableStringBuilder()) {
            val definitionText: Any?
            if (useHtml) {
                // Non-breaking spaces keep the HTML rendering from collapsing spaces
                val html = definition
                        ?.text
                        ?.replace(" ", "&nbsp;")
                // FROM_HTML_MODE_LEGACY is available from API 24 (N); older versions use the
                // one-argument form.
                definitionText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(html)
                }
            } else {
                definitionText = definition?.text
            }
            append(definitionText.toString())

            findViewById<TextView>(R.id.definition).text = definitionText.toString()
            definition?.formulas.ifNonEmpty { math ->
                math.forEach { formula ->
                    insertMathImage(context, formula, findViewById(R.id.definition), definitionText.toString(), this)
                }
            }
            definition?.semantics.ifNonEmpty { semantics ->
                semantics.forEach { semantic ->
                    applySemanticSpan(semantic, this)
                }
            }
            return this
        }
    }

    /**
     * Resets the icon to the idle drawable, then passes the item's isAudioPlaying flag as the play
     * argument. In GlossaryPopup.playAudio, false always stops playback and true toggles it.
     */
    private fun onAudioClicked(button: ImageView, listener: GlossaryListener?, glossaryItem: GlossaryItem, url: String, view: View) {
        button.setImageResource(R.drawable.ic_glossary_audio_24dp)
        listener?.let {
            it.playAudio(glossaryItem.id, url, this.glossaryItem.isAudioPlaying)
        }
    }

    fun bind(
            glossaryItem: GlossaryItem,
            @ColorInt color: Int,
            listener: GlossaryListener?,
            showCloseButton: Boolean,
            useHtml: Boolean
    ) {
        this.glossaryItem = glossaryItem
        this.listener = listener
        // Transparent keeps the card background from the layout.
        if (color != Color.TRANSPARENT) findViewById<CardView>(R.id.card).setCardBackgroundColor(color)
        // Title and definition are bound only when their text is non-null, so buildSpannable never
        // gets null text from here; otherwise those views keep their earlier content.
        if (this.glossaryItem.title?.text != null) {
            findViewById<TextView>(R.id.title).apply {
                setText(buildSpannable(glossaryItem.title, useHtml), TextView.BufferType.SPANNABLE)
            }
        }
        if (this.glossaryItem.definition?.text != null) {
            findViewById<TextView>(R.id.definition).apply {
                setText(buildSpannable(glossaryItem.definition, useHtml), TextView.BufferType.SPANNABLE)
            }
        }
        // The button is only ever made visible here, so a reused view keeps it visible from an
        // earlier item that had audio.
        this.glossaryItem.audioUrl?.let { audioUrl ->
            findViewById<ImageView>(R.id.glossaryAudio).apply {
                visibility = View.VISIBLE
                setOnClickListener { onAudioClicked(this, listener, glossaryItem, audioUrl, it) }
            }
        }
        findViewById<ImageView>(R.id.closeButton).visibility = if (showCloseButton) View.VISIBLE else View.GONE
    }

    /**
     * Called when playback completes; clears the flag that the next audio tap reads.
     */
    fun resetAudio() {
        this.glossaryItem.isAudioPlaying = false
        findViewById<ImageView>(R.id.glossaryAudio).setImageResource(R.drawable.ic_glossary_audio_24dp)
    }

    /**
     * Driven by playback state changes: the active drawable shows for playing, connecting and
     * buffering, and the idle one for stopped and error.
     */
    fun setAudioActive(active: Boolean) {
        findViewById<ImageView>(R.id.glossaryAudio).setImageResource(if(active) R.drawable.ic_glossary_audio_active_40dp else R.drawable.ic_glossary_audio_24dp)
    }

    fun hide() {
        this.visibility = View.GONE
    }
}
