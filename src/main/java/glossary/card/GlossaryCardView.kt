/*
 * Renders one glossary entry as a card with a title, a definition, inline images, an optional
 * audio toggle and a close button, all inside an inflated popover binding. A host calls
 * setThemeMode and applyFonts, then bind. Bind turns each GlossaryContent into a Spannable through
 * buildText and wires click handlers that report back through a GlossaryLinkListener. The listener
 * given to bind is kept for close clicks, resolved glossary links and audio toggles. Link targets
 * in the definition are parsed on the first tap and cached until the next bind.
 */
package glossary.card

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.model.GlossaryLinkData
import app.glossary.ui.GlossaryPopoverBinding
import app.ui.util.setUrlClickListener
import app.glossary2.GlossaryLinkListener
import parser.HtmlParser2
import glossary.FontScaler
import app.html2.applySemanticSpan
import app.html2.ifNotEmpty
import app.html2.loadInlineImages
import app.html2.loadMathMl
import app.html2.trimSemantics

class GlossaryCardView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding =
        GlossaryPopoverBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set only by bind; resetAudio and the audio click handler read it, so calling resetAudio
     * before any bind throws.
     */
    private lateinit var glossaryItem: GlossaryItem
    /**
     * Stored by setThemeMode and read when audio icons are chosen, so a change affects only icons
     * set after it.
     */
    private var themeMode = 0
    private var dismissListener: GlossaryLinkListener? = null
    /**
     * Anchors parsed from the definition on the first link tap; bind empties it so a new item is
     * parsed again.
     */
    private var linkData: ArrayList<GlossaryLinkData> = arrayListOf()

    init {
        // Closing hands dismissal to the listener when one is set; only when no listener is bound
        // does the card simply hide itself.
        binding.closeButton.setOnClickListener {
            // Announce for accessibility
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // The close label is spoken only while touch exploration is on.
            if (am.isTouchExplorationEnabled) {
                binding.closeButton.announceForAccessibility(
                    context.resources.getString(
                        R.string.ada_accessibility_close
                    )
                )
            }
            dismissListener?.onDismiss() ?: hide()
        }
    }

    /**
     * Arguments are color resource ids, resolved through ContextCompat, not packed color ints.
     */
    private fun applyColors(bgColor: Int, titleColor: Int, subTitleColor: Int) {
        binding.card.setCardBackgroundColor(ContextCompat.getColor(context, bgColor))
        binding.title.setTextColor(ContextCompat.getColor(context, titleColor))
        binding.definition.setTextColor(ContextCompat.getColor(context, subTitleColor))
    }

    private fun buildText(
        content: GlossaryContent?,
        html: Boolean
    ): Spannable {
        // Collects the visible text; math and semantic spans are later applied to this builder in
        // place.
        val text = SpannableStringBuilder()
        // In HTML mode the parsed Spanned is also kept so loadMathMl receives the rendered text;
        // in plain mode it is null.
        val renderedText: Spanned? = if (html) {
            content?.let { trimSemantics(it) }
            // FROM_HTML_MODE_COMPACT exists from API 24; older devices use the single-argument
            // overload.
            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(content?.content, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(content?.content)
            }
            text.append(spanned)
            spanned
        } else {
            text.append(content?.content)
            null
        }
        // Math runs before semantics, and each call gets the shared builder and the definition
        // view.
        content?.math.ifNotEmpty { list ->
            list?.forEach { math ->
                loadMathMl(context, math, binding.definition, renderedText.toString(), text)
            }
        }

        // Semantic spans are applied last, over text that already holds any math changes.
        content?.semantics.ifNotEmpty { semantics ->
            semantics?.forEach { applySemanticSpan(it, text) }
        }
        return text
    }

    /**
     * Binds glossary data to the views.
     *
     * @param glossary The glossary item to display.
     * @param backgroundColor The background color for the card view.
     * @param listener The listener to handle dismiss, link and audio clicks.
     * @param showClose Whether to show the close button.
     * @param html Whether to render the title and definition as HTML.
     */
    fun bind(
        glossary: GlossaryItem,
        backgroundColor: Int,
        listener: GlossaryLinkListener?,
        showClose: Boolean,
        html: Boolean
    ) {
        // The stored field and the glossary parameter are the same object from here on, so either
        // name reads the same item.
        this.glossaryItem = glossary
        this.dismissListener = listener
        // Clearing the cache makes the next link tap parse this item's definition instead of
        // reusing the previous item's anchors.
        linkData = arrayListOf()
        // This is a packed color int, not a resource id; zero keeps the color from setThemeMode,
        // and any other value replaces it.
        if (backgroundColor != 0) binding.card.setCardBackgroundColor(backgroundColor)
        // Set title
        glossaryItem.title?.content?.let {
            binding.title.setText(buildText(glossary.title, html), TextView.BufferType.SPANNABLE)

            // Add Accessibility Header
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // API 28 and later have a native heading flag on the view.
                binding.title.isAccessibilityHeading = true
            } else {
                // Earlier versions set the heading flag each time node info is built, before the
                // default initialization runs.
                ViewCompat.setAccessibilityDelegate(
                    binding.title,
                    object : AccessibilityDelegateCompat() {
                        override fun onInitializeAccessibilityNodeInfo(
                            host: View,
                            info: AccessibilityNodeInfoCompat
                        ) {
                            info.isHeading = true
                            super.onInitializeAccessibilityNodeInfo(host, info)
                        }
                    })
            }
        }
        // htmlText is the raw definition markup, kept so link targets can be parsed when a link is
        // tapped.
        glossaryItem.definition?.content?.let { htmlText ->
            binding.definition.setText(
                buildText(glossary.definition, html),
                TextView.BufferType.SPANNABLE
            )

            // Handle glossary link click
            binding.definition.setUrlClickListener { url ->
                if (linkData.isEmpty()) {
                    // Parsing happens on the first tap; if it yields no anchors, each later tap
                    // parses again.
                    val parser = HtmlParser2()
                    // The markup is wrapped in a paragraph before it is parsed.
                    linkData = parser.parse("<p>$htmlText</p>")
                }
                // The first anchor whose href equals the tapped url is reported; if none matches,
                // nothing is sent.
                for (i in 0 until linkData.size) {
                    if (url == linkData[i].href) {
                        listener?.onLinkDataLoaded(linkData[i])
                        break
                    }
                }
            }
        }

        // Load images if available
        glossaryItem.definition?.images.ifNotEmpty { images ->
            loadInlineImages(
                context,
                images.orEmpty(),
                binding.inlineImageContainer
            )
        }

        // Check audio.
        glossaryItem.title?.audio?.let { audioList ->
            if (audioList.isNotEmpty() && audioList[0].path != null) {
                // The icon appears only when the first audio entry has a path.
                binding.glossaryAudio.apply {
                    visibility = VISIBLE
                    setImageResource(FontScaler.getAudioIcon(themeMode))
                    // Each tap flips isAudioActive and swaps the icon. A first tap sets it true,
                    // shows the active icon and asks the listener to play; a second tap sets it
                    // false and asks the listener to stop.
                    setOnClickListener { view ->
                        glossaryItem.isAudioActive = !glossaryItem.isAudioActive
                        setImageResource(
                            if (glossary.isAudioActive) FontScaler.getAudioActiveIcon(
                                themeMode
                            ) else FontScaler.getAudioIcon(
                                themeMode
                            )
                        )
                        // The id falls back to the path when it is absent; the path is non-null
                        // because the check above passed.
                        listener?.onLinkSelected(
                            audioList[0].id ?: audioList[0].path!!,
                            audioList[0].path!!,
                            glossaryItem.isAudioActive
                        )
                    }
                }
            }
        }
        binding.closeButton.visibility = if (showClose) VISIBLE else GONE
    }

    /**
     * Called when playback ends or the card detaches, so the next tap starts playback again
     * instead of stopping it.
     */
    fun resetAudio() {
        glossaryItem.isAudioActive = false
        binding.glossaryAudio.setImageResource(FontScaler.getAudioIcon(themeMode))
    }

    /**
     * Only the title and definition get FontScaler's typeface.
     */
    fun applyFonts() {
        FontScaler.applyTypeface(context, binding.title)
        FontScaler.applyTypeface(context, binding.definition)
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
        // Each listed mode picks a background, title and definition color triple; any other value,
        // including the default 0, falls back to white with glossaryTitleColor text.
        when (themeMode) {
            2 -> applyColors(
                R.color.ada_glossary_reading_preferences_sepia_color,
                R.color.ada_glossary_title_sepia,
                R.color.ada_glossary_sub_title_sepia
            )

            3 -> applyColors(
                R.color.ada_glossary_reading_preferences_black_color,
                R.color.ada_glossary_title_black,
                R.color.white
            )

            6 -> applyColors(
                R.color.ada_mojo_white_background,
                R.color.ada_glossary_mojo_white_header_color,
                R.color.glossaryTitleColor
            )

            4 -> applyColors(
                R.color.ada_glossary_mojo_sepia_bg_color,
                R.color.ada_glossary_mojo_white_header_color,
                R.color.ada_glossary_mojo_sepia_text_color
            )

            5 -> applyColors(
                R.color.ada_glossary_mojo_night_bg_color,
                R.color.ada_glossary_mojo_night_title,
                R.color.ada_glossary_mojo_night_text_color
            )

            7 -> applyColors(
                R.color.ada_mojo_white_background,
                R.color.ada_glossary_global_app_white_header_color,
                R.color.glossaryTitleColor
            )

            9 -> applyColors(
                R.color.ada_glossary_mojo_night_bg_color,
                R.color.ada_glossary_global_app_black_header_color,
                R.color.ada_glossary_mojo_night_text_color
            )

            8 -> applyColors(
                R.color.ada_glossary_mojo_sepia_bg_color,
                R.color.ada_glossary_global_app_white_header_color,
                R.color.ada_glossary_mojo_sepia_text_color
            )

            else -> applyColors(R.color.white, R.color.glossaryTitleColor, R.color.glossaryTitleColor)
        }
    }


    fun getRootLayout(): LinearLayout {
        return binding.rootLayout
    }

    /**
     * Reached from the close button only when no listener was bound; it hides this view alone.
     */
    fun hide() {
        visibility = GONE
    }
}
