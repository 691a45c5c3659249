/*
 * Shows a reading-settings panel that mirrors a mutable PreferenceConfig into its controls: color
 * mode tiles, four switches, a zoom seek bar, paired segment buttons, three line-spacing buttons
 * and a font grid. bind stores the config, shows or hides sections from its flags, seeds the
 * controls and paints the color mode; only then does it register listeners and store the handler.
 * Each user action writes the new value back into the same config object, repaints the affected
 * group through an update helper, and forwards the value to the BooleanStateListener. Selection of
 * every segment button lives in its view tag as "Active" or "InActive". The update helpers set the
 * tags first; the theme branches then read them to pick drawables, text colors, hints and
 * accessibility state, with the config's fontSize (1, 2 or 3) choosing the palette.
 */
package app.dratetia.com.readingpreferenceview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig

import app.fonts.FontOptionAdapter
import app.fonts.FontStyle
import app.fonts.FontTabAdapter

import app.ui.state.BooleanStateListener

import callbacks.ItemSelectionListener
import app.util2.setVisibleOrGone

class AdaReadingPreferencesViewV3 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, SeekBar.OnSeekBarChangeListener, ItemSelectionListener {
    /**
     * Stays null until bind. Every read goes through ?. or a null check, so with no config the
     * when branches fall to their else cases (default palette, first line-spacing button, Normal
     * case, single page, swipe). bind stores the caller's object itself, so every write made here
     * is visible to whoever holds that object.
     */
    var preferenceConfig: PreferenceConfig? = null
    /**
     * Assigned only near the end of bind. Until then every handler?. call does nothing. On the
     * first bind, the progress and switch changes made while seeding also run before
     * registerClickListeners, so they produce no callbacks.
     */
    private var handler: BooleanStateListener? = null
    /**
     * Loaded once at construction. getFontList pairs entry i of this array with fontOptions[i], so
     * the array must have no more entries than the five option values.
     */
    val fonts: Array<String> = resources.getStringArray(R.array.mojo_font_options)

    // announces the given text to the accessibility service
    val accessibilityDoubleTap: (String) -> Unit = { message ->
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (manager.isEnabled) {
            // The event is built only when the accessibility manager is enabled. With no active
            // service nothing is obtained or sent, and the announcement is dropped.
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(message)
            manager.sendAccessibilityEvent(event)
        }
    }

    init {
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout.
        // Every findViewById in the class depends on this inflation having run. The fonts property
        // is declared above this block, so it is initialized before the inflation.
        LayoutInflater.from(context).inflate(R.layout.ada_reading_preference_mojo, this, true)
    }

    /**
     * Paints the line-spacing group in the default palette. It reads the tags that
     * updateLineSpacingButtons has just set, so calling it on its own shows whatever selection the
     * tags last held. The one "Active" button gets the selected background and its selected icon.
     * The others get a transparent background and their unselected icon.
     */
    private fun applyDefaultThemeLineSpacing() {
        val lineSpacingTitle = findViewById<AppCompatTextView>(R.id.lineSpacingTitle)
        lineSpacingTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))

        val lineSpacingSection = findViewById<LinearLayout>(R.id.lineSpacingSection)
        lineSpacingSection.background = ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_unselected_bg_default)
        val line1Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_default)
        // The tag is compared to the string "Active" with ==, so a null tag, a missing tag or any
        // other value all count as not selected.
        line1Btn.background = if (line1Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_default)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line1Btn.setImageResource(if (line1Btn.tag == "Active") R.drawable.ic_linespace_one_selected_default else R.drawable.ic_linespace_one_unselected_default)

        val line2Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_2)
        line2Btn.background = if (line2Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_default)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line2Btn.setImageResource(if (line2Btn.tag == "Active") R.drawable.ic_line_spacing_two_selected_default else R.drawable.ic_line_spacing_two_unselected_default)

        val line3Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_3)
        line3Btn.background = if (line3Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_default)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line3Btn.setImageResource(if (line3Btn.tag == "Active") R.drawable.ic_line_spacing_three_selected_default else R.drawable.ic_line_spacing_three_unselected_default)
    }

    /**
     * Derives the line-spacing selection from pageTurnSpeed: 1 selects the second button, 2 the
     * third, and anything else (0, null config or an out-of-range value such as 5) selects the
     * first. It then installs accessibility delegates that read those tags. Finally it repaints
     * the group in the palette chosen by fontSize: 3 black, 2 sepia, otherwise default.
     */
    private fun updateLineSpacingButtons() {
        val pageTurnSpeed = preferenceConfig?.pageTurnSpeed
        when (pageTurnSpeed) {
            1 -> {
                findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag = "Active"
                findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag = "InActive"
                // Each call installs a fresh delegate on the button. The delegate reads the tag
                // only when node info is requested, so it reports the state set on the lines just
                // above.
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_default))
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_2))
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_3))
            }

            2 -> {
                findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag = "Active"
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_default))
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_2))
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_3))
            }
            else -> {
                findViewById<ImageButton>(R.id.ada_linespace_btn_default).tag = "Active"
                findViewById<ImageButton>(R.id.ada_linespace_btn_2).tag = "InActive"
                findViewById<ImageButton>(R.id.ada_linespace_btn_3).tag = "InActive"
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_default))
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_2))
                setSelectionAccessibility(findViewById<ImageButton>(R.id.ada_linespace_btn_3))
            }
        }

        // fontSize here carries the color mode that setColorMode stores, not a text size. It must
        // already hold the new mode when this runs, which is why setColorMode writes it before
        // calling this helper.
        val fontSize = preferenceConfig?.fontSize
        when (fontSize) {
            3 -> applyBlackLineSpacing()  // black theme
            2 -> applySepiaLineSpacing()  // sepia theme
            else -> applyDefaultThemeLineSpacing()
        }
    }
    /**
     * Sepia counterpart of applyDefaultThemeLineSpacing. It has the same structure and the same
     * dependence on the tags already being set, and only the color and drawable resources differ.
     */
    private fun applySepiaLineSpacing() {
        val lineSpacingTitle = findViewById<AppCompatTextView>(R.id.lineSpacingTitle)
        lineSpacingTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))

        val lineSpacingSection = findViewById<LinearLayout>(R.id.lineSpacingSection)
        lineSpacingSection.background = ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_unselected_bg_sepia)
        val line1Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_default)
        line1Btn.background = if (line1Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_sepia)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line1Btn.setImageResource(if (line1Btn.tag == "Active") R.drawable.ic_linespace_one_selected_sepia else R.drawable.ic_linespace_one_unselected_sepia)

        val line2Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_2)
        line2Btn.background = if (line2Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_sepia)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line2Btn.setImageResource(if (line2Btn.tag == "Active") R.drawable.ic_line_spacing_two_selected_sepia else R.drawable.ic_line_spacing_two_unselected_sepia)

        val line3Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_3)
        line3Btn.background = if (line3Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_sepia)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line3Btn.setImageResource(if (line3Btn.tag == "Active") R.drawable.ic_line_spacing_three_selected_sepia else R.drawable.ic_line_spacing_three_unselected_sepia)
    }

    /**
     * Derives the swipe/scroll pair from keepAwake: true makes scrollPage the selected button,
     * false or a null config makes swipePage selected. It then paints both buttons and the section
     * in the current color mode and finally updates their hints.
     */
    private fun updatePageProgression() {
        if (preferenceConfig != null && preferenceConfig!!.keepAwake) {
            findViewById<Button>(R.id.swipePage).tag = "InActive"
            findViewById<Button>(R.id.scrollPage).tag = "Active"
        } else {
            findViewById<Button>(R.id.swipePage).tag = "Active"
            findViewById<Button>(R.id.scrollPage).tag = "InActive"
        }

        // The palette follows the stored color mode: 3 is black, 2 is sepia, and 1, any other
        // value or null falls to the default branch.
        when (preferenceConfig?.fontSize) {
            3 -> { // black theme
                val pageProgression = findViewById<AppCompatTextView>(R.id.pageProgression)
                pageProgression.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))
                val pageProgressionSection = findViewById<LinearLayout>(R.id.pageProgressionSection)
                pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_black)
                val scrollPage = findViewById<Button>(R.id.scrollPage)
                scrollPage.background = if (scrollPage.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                scrollPage.setTextColor(if (scrollPage.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_black)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black))

                val swipePage = findViewById<Button>(R.id.swipePage)
                swipePage.background = if (swipePage.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                swipePage.setTextColor(if (swipePage.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_black)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black))
            }
            2 -> { // sepia theme
                val pageProgression = findViewById<AppCompatTextView>(R.id.pageProgression)
                pageProgression.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))
                val pageProgressionSection = findViewById<LinearLayout>(R.id.pageProgressionSection)
                pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_sepia)
                val scrollPage = findViewById<Button>(R.id.scrollPage)
                scrollPage.background = if (scrollPage.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                scrollPage.setTextColor(if (scrollPage.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_sepia)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia))

                val swipePage = findViewById<Button>(R.id.swipePage)
                swipePage.background = if (swipePage.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                swipePage.setTextColor(if (swipePage.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_sepia)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia))
            }
            else -> { // default theme
                val pageProgression = findViewById<AppCompatTextView>(R.id.pageProgression)
                pageProgression.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
                val pageProgressionSection = findViewById<LinearLayout>(R.id.pageProgressionSection)
                pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_default)
                val swipePage = findViewById<Button>(R.id.swipePage)
                swipePage.background = if (swipePage.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                swipePage.setTextColor(if (swipePage.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_default)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default))

                val scrollPage = findViewById<Button>(R.id.scrollPage)
                scrollPage.background = if (scrollPage.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                scrollPage.setTextColor(if (scrollPage.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_default)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default))
            }
        }
        // The hint mirrors the tag as the selected or unselected state string, so assistive text
        // matches the painted state. It is computed after the branches above, from the same tags.
        findViewById<Button>(R.id.scrollPage).hint = if (findViewById<Button>(R.id.scrollPage).tag == "Active") resources.getString(R.string.selected_state) else resources.getString(R.string.un_selected_state)
        findViewById<Button>(R.id.swipePage).hint = if (findViewById<Button>(R.id.swipePage).tag == "Active") resources.getString(R.string.selected_state) else resources.getString(R.string.un_selected_state)
    }
    /**
     * Installs a delegate that sets the node's state description from the view's tag each time
     * node info is built. "Active" gives the selected string and anything else gives the
     * unselected string, so the spoken state always tracks the latest tag without the delegate
     * being reinstalled.
     */
    private fun setSelectionAccessibility(view: View){
        view.let {
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(v, info)
                    if (v?.tag == "Active") {
                        info?.setStateDescription(resources.getString(R.string.selected_state))
                    } else {
                        info?.setStateDescription(resources.getString(R.string.un_selected_state))
                    }
                }

            })
        }
    }
    /**
     * Sets the close button's content description. onClick later sends that same text to
     * handler.onItemResult, so changing this string changes what the handler receives. It also
     * marks the settings title as a heading. bind calls this last, after the views it touches have
     * been configured.
     */
    private fun setupAccessibility() {

        //accessibility details for close button
        findViewById<ImageButton>(R.id.close).contentDescription = context.resources.getString(R.string.accessibility_close_panel)

        // NodeInfoDelegate adds the heading flag to the title's node.
        ViewCompat.setAccessibilityDelegate(findViewById<AppCompatTextView>(R.id.settingsTitle), NodeInfoDelegate())
    }

    // exposes the settings title as a heading to screen readers
    private class NodeInfoDelegate : AccessibilityDelegateCompat() {
        /**
         * super is called first so the standard node fields are filled before the heading flag is
         * added on top of them.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info?.isHeading = true
        }
    }

    /**
     * Applies the black palette to titles, captions, option labels, the panel background, the zoom
     * icons, the seek bar and all four switches. The close icon depends on isTabletLayout, and the
     * zoom icons depend on readAloud. The segment and line-spacing groups are not touched here;
     * setColorMode repaints them afterwards through the update helpers.
     */
    private fun applyBlackTheme() {
        // Only this theme looks up the close button with ?., so a missing close view is skipped
        // here. The sepia and white themes dereference it directly.
        findViewById<ImageButton>(R.id.close)?.setImageResource(if (isTabletLayout(context)) R.drawable.ic_black_theme_close else R.drawable.mojo_black_theme_back)
        findViewById<AppCompatTextView>(R.id.mojoColorMode).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))
        findViewById<AppCompatTextView>(R.id.settingsTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
        findViewById<AppCompatTextView>(R.id.textSizeTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))
        findViewById<AppCompatTextView>(R.id.visibilityTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))

        findViewById<AppCompatTextView>(R.id.showHotspotLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.showHighlightLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.fitToWidthLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.fitToPageLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))

        findViewById<RelativeLayout>(R.id.parentBg).setBackgroundColor(ContextCompat.getColor(context, R.color.mojo_black_theme_screen_bg))

        // readAloud picks between the two icon sets for the zoom buttons. The same flag also
        // switches the section title between the text size and text zoom strings in bind.
        findViewById<ImageView>(R.id.textLess).setImageDrawable(ContextCompat.getDrawable(context, if (preferenceConfig != null && preferenceConfig!!.readAloud) R.drawable.mojo_black_theme_small_txt else R.drawable.mojo_black_theme_small_icon))
        findViewById<ImageView>(R.id.textMore).setImageDrawable(ContextCompat.getDrawable(context, if (preferenceConfig != null && preferenceConfig!!.readAloud) R.drawable.mojo_black_theme_large_txt else R.drawable.mojo_black_theme_large_icon))

        findViewById<SeekBar>(R.id.fontSize).thumb = ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_thumb)
        findViewById<SeekBar>(R.id.fontSize).progressDrawable = ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_progress)

        findViewById<SwitchCompat>(R.id.showHotspot).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_thumb_selector)
        findViewById<SwitchCompat>(R.id.showHotspot).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_track)
        findViewById<SwitchCompat>(R.id.showHighlight).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_thumb_selector)
        findViewById<SwitchCompat>(R.id.showHighlight).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_track)
        findViewById<SwitchCompat>(R.id.fitToWidth).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_thumb_selector)
        findViewById<SwitchCompat>(R.id.fitToWidth).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_track)
        findViewById<SwitchCompat>(R.id.fitToPage).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_thumb_selector)
        findViewById<SwitchCompat>(R.id.fitToPage).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_dark_track)
    }

    /**
     * Builds one FontStyle per entry of fonts, each with the sample text "Abc", the font name, a
     * selected flag and its option value. Entry i is paired with fontOptions[i]: 0, 2, 3, 4, 5.
     * For example, with pageMargin 3 only the third entry is selected. A pageMargin outside that
     * set is first reset to 0, so an invalid stored value selects the first entry.
     */
    private fun getFontList(): List<FontStyle> {
        //fonts  contains the fonts values
        val fontList: MutableList<FontStyle> = ArrayList()
        // The getter builds a new list on every access, so it is read once into a local and reused
        // for the check and the loop.
        val fontOptions = fontOptions

        // Validate pageMargin and reset to default (0) if invalid
        if (!fontOptions.contains(preferenceConfig?.pageMargin)){
            preferenceConfig?.pageMargin = 0
        }

        var optionPos = 0
        for (font in fonts) {
            val optionValue = fontOptions[optionPos]
            val isSelected = (preferenceConfig != null && preferenceConfig!!.pageMargin == optionValue)
            fontList.add(FontStyle("Abc", font, isSelected, fontOptions[optionPos]))
            optionPos++
        }
        return fontList
    }

    /**
     * Returns a new list of the allowed option values on every read. The value 1 is absent, so a
     * stored pageMargin of 1 is treated as invalid and reset to 0 by getFontList.
     */
    private val fontOptions: List<Int>
        get() {
            val validFontOptions: MutableList<Int> = ArrayList()
            validFontOptions.add(0)
            validFontOptions.add(2)
            validFontOptions.add(3)
            validFontOptions.add(4)
            validFontOptions.add(5)
            return validFontOptions
        }

    /**
     * Sepia palette. It reuses the white theme's close and back icons, zoom icons and seek bar
     * progress drawable. Only the text colors, background, thumb and switch drawables are
     * sepia-specific.
     */
    private fun applySepiaTheme() {
        findViewById<ImageButton>(R.id.close).setImageResource(if (isTabletLayout(context)) R.drawable.ic_close else R.drawable.mojo_white_theme_back)
        findViewById<AppCompatTextView>(R.id.mojoColorMode).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        findViewById<AppCompatTextView>(R.id.settingsTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
        findViewById<AppCompatTextView>(R.id.textSizeTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        findViewById<AppCompatTextView>(R.id.visibilityTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))

        findViewById<AppCompatTextView>(R.id.showHotspotLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.showHighlightLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.fitToWidthLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.fitToPageLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))

        findViewById<RelativeLayout>(R.id.parentBg).setBackgroundColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_screen_bg))

        findViewById<ImageView>(R.id.textLess).setImageDrawable(ContextCompat.getDrawable(context, if (preferenceConfig != null && preferenceConfig!!.readAloud) R.drawable.mojo_white_theme_small_txt else R.drawable.mojo_white_theme_small_icon))
        findViewById<ImageView>(R.id.textMore).setImageDrawable(ContextCompat.getDrawable(context, if (preferenceConfig != null && preferenceConfig!!.readAloud) R.drawable.mojo_white_theme_large_txt else R.drawable.mojo_white_theme_large_icon))

        findViewById<SeekBar>(R.id.fontSize).thumb = ContextCompat.getDrawable(context, R.drawable.mojo_sepia_theme_thumb)
        findViewById<SeekBar>(R.id.fontSize).progressDrawable = ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_progress)

        findViewById<SwitchCompat>(R.id.showHotspot).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector)
        findViewById<SwitchCompat>(R.id.showHotspot).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_track)
        findViewById<SwitchCompat>(R.id.showHighlight).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector)
        findViewById<SwitchCompat>(R.id.showHighlight).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_track)
        findViewById<SwitchCompat>(R.id.fitToWidth).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector)
        findViewById<SwitchCompat>(R.id.fitToWidth).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_track)
        findViewById<SwitchCompat>(R.id.fitToPage).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_thumb_selector)
        findViewById<SwitchCompat>(R.id.fitToPage).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_sepia_track)
    }

    /**
     * Default (light) palette, selected by color mode 1. It uses the same set of views as the
     * other two theme methods.
     */
    private fun applyWhiteTheme() {
        findViewById<ImageButton>(R.id.close).setImageResource(if (isTabletLayout(context)) R.drawable.ic_close else R.drawable.mojo_white_theme_back)
        findViewById<AppCompatTextView>(R.id.mojoColorMode).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_title))
        findViewById<AppCompatTextView>(R.id.settingsTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_title))
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        findViewById<AppCompatTextView>(R.id.textSizeTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_title))
        findViewById<AppCompatTextView>(R.id.visibilityTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_title))

        findViewById<AppCompatTextView>(R.id.showHotspotLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.showHighlightLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.fitToWidthLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))
        findViewById<AppCompatTextView>(R.id.fitToPageLable).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))

        findViewById<RelativeLayout>(R.id.parentBg).setBackgroundColor(ContextCompat.getColor(context, R.color.mojo_white_theme_screen_bg))

        findViewById<ImageView>(R.id.textLess).setImageDrawable(ContextCompat.getDrawable(context, if (preferenceConfig != null && preferenceConfig!!.readAloud) R.drawable.mojo_white_theme_small_txt else R.drawable.mojo_white_theme_small_icon))
        findViewById<ImageView>(R.id.textMore).setImageDrawable(ContextCompat.getDrawable(context, if (preferenceConfig != null && preferenceConfig!!.readAloud) R.drawable.mojo_white_theme_large_txt else R.drawable.mojo_white_theme_large_icon))

        findViewById<SeekBar>(R.id.fontSize).thumb = ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_thumb)
        findViewById<SeekBar>(R.id.fontSize).progressDrawable = ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_progress)

        findViewById<SwitchCompat>(R.id.showHotspot).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_thumb_selector)
        findViewById<SwitchCompat>(R.id.showHotspot).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_track)
        findViewById<SwitchCompat>(R.id.showHighlight).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_thumb_selector)
        findViewById<SwitchCompat>(R.id.showHighlight).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_track)
        findViewById<SwitchCompat>(R.id.fitToWidth).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_thumb_selector)
        findViewById<SwitchCompat>(R.id.fitToWidth).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_track)
        findViewById<SwitchCompat>(R.id.fitToPage).thumbDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_thumb_selector)
        findViewById<SwitchCompat>(R.id.fitToPage).trackDrawable = ContextCompat.getDrawable(context, R.drawable.ada_reading_pref_switch_default_track)
    }

    /**
     * Points every button, switch and tile at this view's onClick, and the seek bar at
     * onProgressChanged. bind runs this after seeding the controls. Calling it again on a later
     * bind replaces each listener with the same object.
     */
    private fun registerClickListeners() {
        findViewById<RelativeLayout>(R.id.colorModeLight).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.colorModeSepia).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.colorModeDark).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.fitToPage).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.fitToWidth).setOnClickListener(this)
        findViewById<Button>(R.id.singlePage).setOnClickListener(this)
        findViewById<Button>(R.id.doublePage).setOnClickListener(this)
        findViewById<Button>(R.id.scrollPage).setOnClickListener(this)
        findViewById<Button>(R.id.swipePage).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.showHighlight).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.showHotspot).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.fontSize).setOnSeekBarChangeListener(this)
        findViewById<ImageButton>(R.id.ada_linespace_btn_default).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ada_linespace_btn_2).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ada_linespace_btn_3).setOnClickListener(this)
        findViewById<Button>(R.id.fontCarCaseNormal).setOnClickListener(this)
        findViewById<Button>(R.id.fontCarCaseAllCaps).setOnClickListener(this)
        findViewById<ImageButton>(R.id.close).setOnClickListener(this)
        findViewById<ImageView>(R.id.textLess).setOnClickListener(this)
        findViewById<ImageView>(R.id.textMore).setOnClickListener(this)
        // On phones the settings title is also clickable, and onClick treats it exactly like the
        // close button. On tablets the title gets no listener.
        if (!isTabletLayout(context)) {
            findViewById<AppCompatTextView>(R.id.settingsTitle).setOnClickListener(this)
        }
    }

    /**
     * Stores the mode in preferenceConfig.fontSize, resets all three tiles and captions to their
     * unselected look, then highlights the chosen tile and applies that theme. Values other than
     * 1, 2 and 3 leave every tile unselected and apply no theme, though the update helpers still
     * repaint in the default palette. With a null config the write is dropped, so the helpers read
     * null and use the default palette even for mode 3.
     */
    @SuppressLint("ResourceAsColor")
    private fun setColorMode(requiredMode: Int) {
        // This write must come first because every update helper called at the end reads fontSize
        // to choose its palette.
        preferenceConfig?.fontSize = requiredMode
        findViewById<RelativeLayout>(R.id.colorModeLight).setBackgroundResource(R.drawable.ic_theme_white)
        findViewById<RelativeLayout>(R.id.colorModeSepia).setBackgroundResource(R.drawable.ic_theme_sepia)
        findViewById<RelativeLayout>(R.id.colorModeDark).setBackgroundResource(R.drawable.ic_theme_black)
        findViewById<AppCompatTextView>(R.id.darkCaption).setTypeface(Typeface.DEFAULT)
        findViewById<AppCompatTextView>(R.id.lightCaption).setTypeface(Typeface.DEFAULT)
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTypeface(Typeface.DEFAULT)
        // All captions go back to the light label color. The selected branch below then recolors
        // only its own caption.
        findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        when (requiredMode) {
            1 -> {

                findViewById<RelativeLayout>(R.id.colorModeLight).setBackgroundResource(R.drawable.ic_selection_theme_white)
                findViewById<AppCompatTextView>(R.id.lightCaption).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<AppCompatTextView>(R.id.lightCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
                applyWhiteTheme()

                // These lookups use ?., so a theme button missing from the inflated layout is
                // skipped. Each branch names exactly one theme as selected in the content
                // descriptions.
                findViewById<ImageView>(R.id.buttonLightTheme)?.contentDescription = resources.getString(R.string.accessibility_light_selected)
                findViewById<ImageView>(R.id.buttonSepiaTheme)?.contentDescription = resources.getString(R.string.accessibility_sepia_unselected)
                findViewById<ImageView>(R.id.buttonDarkTheme)?.contentDescription = resources.getString(R.string.accessibility_dark_unselected)
            }

            2 -> {
                findViewById<RelativeLayout>(R.id.colorModeSepia).setBackgroundResource(R.drawable.ic_selection_theme_sepia)
                findViewById<AppCompatTextView>(R.id.sepiaCaption).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<AppCompatTextView>(R.id.sepiaCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
                applySepiaTheme()

                findViewById<ImageView>(R.id.buttonLightTheme)?.contentDescription = resources.getString(R.string.accessibility_light_unselected)
                findViewById<ImageView>(R.id.buttonSepiaTheme)?.contentDescription = resources.getString(R.string.accessibility_sepia_selected)
                findViewById<ImageView>(R.id.buttonDarkTheme)?.contentDescription = resources.getString(R.string.accessibility_dark_unselected)
            }

            3 -> {
                findViewById<RelativeLayout>(R.id.colorModeDark).setBackgroundResource(R.drawable.ic_selection_theme_black)
                findViewById<AppCompatTextView>(R.id.darkCaption).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<AppCompatTextView>(R.id.darkCaption).setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
                applyBlackTheme()

                findViewById<ImageView>(R.id.buttonLightTheme)?.contentDescription = resources.getString(R.string.accessibility_light_unselected)
                findViewById<ImageView>(R.id.buttonSepiaTheme)?.contentDescription = resources.getString(R.string.accessibility_sepia_unselected)
                findViewById<ImageView>(R.id.buttonDarkTheme)?.contentDescription = resources.getString(R.string.accessibility_dark_selected)
            }

        }

        // After the theme change, each group recomputes its tags from the config and repaints in
        // the new palette. Without these calls the segment, line-spacing and font sections would
        // keep the colors of the previous mode.
        updatePageDisplayButtons()
        updatePageProgression()
        updateLineSpacingButtons()
        updateCharCaseButtons()
        updateFontAdapter()
    }

    /**
     * When readAloud is true, moves pageProgressionLayout to index 1 of containerLayout.
     * removeViewInLayout detaches it without requesting a layout pass, and addView puts it back at
     * the new position. Repeating this on a later bind leaves it at index 1 again. If
     * containerLayout is not in the layout, nothing changes.
     */
    private fun reorderPageProgressionLayout(){
        if (preferenceConfig?.readAloud == true) {
            val parentLayout = findViewById<LinearLayout>(R.id.containerLayout)
            parentLayout?.let {
                val pageProgression = it.findViewById<ViewGroup>(R.id.pageProgressionLayout)
                it.removeViewInLayout(pageProgression)
                it.addView(pageProgression, 1)
            }
        }
    }

    /**
     * Makes each switch recompute its drawable state. Callers run this after a theme has swapped
     * the switch drawables or after checked states changed, so the selectors show the current
     * state.
     */
    private fun refreshSwitchDrawables() {
        findViewById<SwitchCompat>(R.id.showHotspot).refreshDrawableState()
        findViewById<SwitchCompat>(R.id.showHighlight).refreshDrawableState()
        findViewById<SwitchCompat>(R.id.fitToPage).refreshDrawableState()
        findViewById<SwitchCompat>(R.id.fitToWidth).refreshDrawableState()
    }

    /**
     * Derives the Normal/AllCaps pair from paragraphSpacing: 1 selects AllCaps, and 0, null or any
     * other value selects Normal. It then paints the pair, their title and section in the current
     * palette and sets their hints. It also repaints pageProgressionSection with the same drawable
     * that updatePageProgression uses for that mode, so the two stay consistent whichever runs
     * last.
     */
    private fun updateCharCaseButtons() {

        val paragraphSpacing = preferenceConfig?.paragraphSpacing
        when (paragraphSpacing) {
            1 -> {
                findViewById<Button>(R.id.fontCarCaseNormal).tag = "InActive"
                findViewById<Button>(R.id.fontCarCaseAllCaps).tag = "Active"
            }

            else -> {
                findViewById<Button>(R.id.fontCarCaseNormal).tag = "Active"
                findViewById<Button>(R.id.fontCarCaseAllCaps).tag = "InActive"
            }
        }
        when (preferenceConfig?.fontSize) {
            3 -> { // black theme
                findViewById<AppCompatTextView>(R.id.charcaseTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))
                findViewById<LinearLayout>(R.id.charCaseSection).background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_black)
                findViewById<LinearLayout>(R.id.pageProgressionSection).background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_black)
                val normalCaps = findViewById<Button>(R.id.fontCarCaseNormal)
                normalCaps.background = if (normalCaps.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                normalCaps.setTextColor(if (normalCaps.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_black)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black))

                val allCaps = findViewById<Button>(R.id.fontCarCaseAllCaps)
                allCaps.background = if (allCaps.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                allCaps.setTextColor(if (allCaps.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_black)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black))
            }
            2 -> { // sepia theme
                findViewById<AppCompatTextView>(R.id.charcaseTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))
                findViewById<LinearLayout>(R.id.charCaseSection).background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_sepia)
                findViewById<LinearLayout>(R.id.pageProgressionSection).background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_sepia)
                val normalCaps = findViewById<Button>(R.id.fontCarCaseNormal)
                normalCaps.background = if (normalCaps.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                normalCaps.setTextColor(if (normalCaps.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_sepia)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia))

                val allCaps = findViewById<Button>(R.id.fontCarCaseAllCaps)
                allCaps.background = if (allCaps.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                allCaps.setTextColor(if (allCaps.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_sepia)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia))
            }
            else -> { // default theme
                findViewById<AppCompatTextView>(R.id.charcaseTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
                findViewById<LinearLayout>(R.id.charCaseSection).background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_default)
                findViewById<LinearLayout>(R.id.pageProgressionSection).background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_default)
                val normalCaps = findViewById<Button>(R.id.fontCarCaseNormal)
                normalCaps.background = if (normalCaps.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                normalCaps.setTextColor(if (normalCaps.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_default)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default))

                val allCaps = findViewById<Button>(R.id.fontCarCaseAllCaps)
                allCaps.background = if (allCaps.tag == "Active")
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                else
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                allCaps.setTextColor(if (allCaps.tag == "Active")
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_default)
                else
                    ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default))
            }
        }

        // The hints reflect the tags in the same way as the page progression buttons, giving
        // assistive text the selected or unselected state.
        findViewById<Button>(R.id.fontCarCaseNormal).hint =
                if (findViewById<Button>(R.id.fontCarCaseNormal).tag == "Active") resources.getString(R.string.selected_state)
                else resources.getString(R.string.un_selected_state)
        findViewById<Button>(R.id.fontCarCaseAllCaps).hint =
                if (findViewById<Button>(R.id.fontCarCaseAllCaps).tag == "Active") resources.getString(R.string.selected_state)
                else resources.getString(R.string.un_selected_state)
    }

    /**
     * Derives the single/double pair from hyphenation: true selects doublePage, and false or a
     * null config selects singlePage. The pair is then painted.
     */
    private fun updatePageDisplayButtons() {
        if (preferenceConfig != null && preferenceConfig!!.hyphenation) {
            findViewById<Button>(R.id.singlePage).tag = "InActive"
            findViewById<Button>(R.id.doublePage).tag = "Active"
        } else {
            findViewById<Button>(R.id.singlePage).tag = "Active"
            findViewById<Button>(R.id.doublePage).tag = "InActive"
        }

        // default theme colours are used for every color mode
        val single = findViewById<Button>(R.id.singlePage)
        single.background = if (single.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        single.setTextColor(if (single.tag == "Active") ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_default) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default))

        val double = findViewById<Button>(R.id.doublePage)
        double.background = if (double.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        double.setTextColor(if (double.tag == "Active") ContextCompat.getColor(context, R.color.mojo_font_char_case_selected_default) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default))
    }

    /**
     * Colors the font section title for the current mode, then passes fontSize to the adapter's
     * setSelectedIndex, or 1 when there is no config. Before bind installs an adapter it is null,
     * so both is-checks fail and only the title is recolored.
     */
    private fun updateFontAdapter() {
        when (preferenceConfig?.fontSize) {
            3 -> { // black theme
                findViewById<AppCompatTextView>(R.id.fontOptionsTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))
            }
            2 -> { // sepia theme
                findViewById<AppCompatTextView>(R.id.fontOptionsTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))
            }
            else -> findViewById<AppCompatTextView>(R.id.fontOptionsTitle).setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
        }

        if (findViewById<RecyclerView>(R.id.fontSection).adapter is FontOptionAdapter){
            (findViewById<RecyclerView>(R.id.fontSection).adapter as FontOptionAdapter).setSelectedIndex(if (preferenceConfig != null) preferenceConfig!!.fontSize else 1)
        }
        if (findViewById<RecyclerView>(R.id.fontSection).adapter is FontTabAdapter){
            (findViewById<RecyclerView>(R.id.fontSection).adapter as FontTabAdapter).setSelectedIndex(if (preferenceConfig != null) preferenceConfig!!.fontSize else 1)
        }
    }

    /**
     * Black counterpart of applyDefaultThemeLineSpacing, reading the same tags and changing only
     * the resources.
     */
    private fun applyBlackLineSpacing() {
        val lineSpacingTitle = findViewById<AppCompatTextView>(R.id.lineSpacingTitle)
        lineSpacingTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))

        val lineSpacingSection = findViewById<LinearLayout>(R.id.lineSpacingSection)
        lineSpacingSection.background = ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_unselected_bg_black)
        val line1Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_default)
        line1Btn.background = if (line1Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_black)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line1Btn.setImageResource(if (line1Btn.tag == "Active") R.drawable.ic_linespace_one_selected_black else R.drawable.ic_linespace_one_unselected_black)

        val line2Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_2)
        line2Btn.background = if (line2Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_black)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line2Btn.setImageResource(if (line2Btn.tag == "Active") R.drawable.ic_line_spacing_two_selected_black else R.drawable.ic_line_spacing_two_unselected_black)

        val line3Btn = findViewById<ImageButton>(R.id.ada_linespace_btn_3)
        line3Btn.background = if (line3Btn.tag == "Active")
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_black)
        else
            ContextCompat.getDrawable(context, android.R.color.transparent)
        line3Btn.setImageResource(if (line3Btn.tag == "Active") R.drawable.ic_line_spacing_three_selected_black else R.drawable.ic_line_spacing_three_unselected_black)
    }


    /**
     * Dispatches on the clicked view's id. Each branch writes the matching config field, notifies
     * the handler and repaints the affected group. A null view or an id not listed falls through
     * every branch and does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        // The three tiles pass 3, 1 or 2 both to setColorMode and to handler.onOptionalIndex. The
        // switches are refreshed afterwards because the theme methods have just replaced their
        // drawables.
        if (id == R.id.colorModeDark) {
            setColorMode(3)
            handler?.onOptionalIndex(3)
            refreshSwitchDrawables()
        } else if (id == R.id.colorModeLight) {
            setColorMode(1)
            handler?.onOptionalIndex(1)
            refreshSwitchDrawables()
        } else if (id == R.id.colorModeSepia) {
            setColorMode(2)
            handler?.onOptionalIndex(2)
            refreshSwitchDrawables()
        } else if (id == R.id.showHighlight) {
            // By the time onClick runs, SwitchCompat has already toggled, so isChecked is the new
            // state. The same value goes to the handler and into dyslexiaFont.
            handler?.setExpandedState(findViewById<SwitchCompat>(R.id.showHighlight).isChecked)
            preferenceConfig?.dyslexiaFont = findViewById<SwitchCompat>(R.id.showHighlight).isChecked
        } else if (id == R.id.showHotspot) {
            // The hotspot switch follows the same pattern, storing its new state in justifyText
            // after telling the handler.
            handler?.setLoadingState(findViewById<SwitchCompat>(R.id.showHotspot).isChecked)
            preferenceConfig?.justifyText = findViewById<SwitchCompat>(R.id.showHotspot).isChecked
        } else if (id == R.id.fitToPage) {
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = findViewById<SwitchCompat>(R.id.fitToPage).isChecked
            // fitToPage and fitToWidth are kept opposite, and animation records fitToPage.
            // animation is written before the seek bar is reset because the reset triggers
            // onProgressChanged, which re-derives both switches from animation. Example: zoom at
            // 4, user taps fitToWidth on. fitToPage goes off and animation is set false, then
            // progress 0 fires onProgressChanged(0), which keeps fitToWidth on. The handler then
            // receives onIndexSelected(0) twice.
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = !findViewById<SwitchCompat>(R.id.fitToPage).isChecked
            preferenceConfig?.animation = findViewById<SwitchCompat>(R.id.fitToPage).isChecked
            preferenceConfig?.lineSpacing = 0
            findViewById<AppCompatSeekBar>(R.id.fontSize).progress = 0
            handler?.setVisibleState(findViewById<SwitchCompat>(R.id.fitToPage).isChecked)
            handler?.onIndexSelected(0)
        } else if (id == R.id.fitToWidth) {
            // Mirror of the fitToPage branch. Turning fitToWidth off turns fitToPage on, so
            // exactly one of the two stays checked after either tap.
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = findViewById<SwitchCompat>(R.id.fitToWidth).isChecked
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = !findViewById<SwitchCompat>(R.id.fitToWidth).isChecked
            preferenceConfig?.animation = findViewById<SwitchCompat>(R.id.fitToPage).isChecked
            preferenceConfig?.lineSpacing = 0
            findViewById<AppCompatSeekBar>(R.id.fontSize).progress = 0
            handler?.setVisibleState(findViewById<SwitchCompat>(R.id.fitToPage).isChecked)
            handler?.onIndexSelected(0)
        } else if (id == R.id.close || id == R.id.settingsTitle) {
            // The close button and the phone-only title send the same result. The third argument
            // is the content description set in setupAccessibility.
            handler?.onItemResult(0, null, findViewById<ImageButton>(R.id.close).contentDescription.toString())
        } else if (id == R.id.ada_linespace_btn_default) {
            // The values 0, 1 and 2 written here are the ones updateLineSpacingButtons maps to the
            // first, second and third button. The same number is sent to handler.onSizeChanged
            // after the repaint.
            preferenceConfig?.pageTurnSpeed = 0
            updateLineSpacingButtons()
            handler?.onSizeChanged(0)
        } else if (id == R.id.ada_linespace_btn_2) {
            preferenceConfig?.pageTurnSpeed = 1
            updateLineSpacingButtons()
            handler?.onSizeChanged(1)
        } else if (id == R.id.ada_linespace_btn_3) {
            preferenceConfig?.pageTurnSpeed = 2
            updateLineSpacingButtons()
            handler?.onSizeChanged(2)
        } else if (id == R.id.fontCarCaseNormal) {
            // paragraphSpacing is written before updateCharCaseButtons, which reads it to choose
            // the active button. 0 selects Normal and 1 selects AllCaps.
            preferenceConfig?.paragraphSpacing = 0
            handler?.onPageSelected(0)
            updateCharCaseButtons()
        } else if (id == R.id.fontCarCaseAllCaps) {
            preferenceConfig?.paragraphSpacing = 1
            handler?.onPageSelected(1)
            updateCharCaseButtons()
        } else if (id == R.id.singlePage) {
            // hyphenation drives the single/double pair. The handler gets the same boolean through
            // setEnabledState before the buttons are repainted.
            preferenceConfig?.hyphenation = false
            handler?.setEnabledState(false)
            updatePageDisplayButtons()
        } else if (id == R.id.doublePage) {
            preferenceConfig?.hyphenation = true
            handler?.setEnabledState(true)
            updatePageDisplayButtons()
        } else if (id == R.id.scrollPage) {
            // keepAwake true makes scrollPage the selected button in updatePageProgression. The
            // handler receives the same value through setSelectedState.
            preferenceConfig?.keepAwake = true
            handler?.setSelectedState(true)
            updatePageProgression()
        } else if (id == R.id.swipePage) {
            preferenceConfig?.keepAwake = false
            handler?.setSelectedState(false)
            updatePageProgression()
        } else if (id == R.id.textLess) {
            // Steps the zoom down by one, stopping at 0. The new progress fires onProgressChanged,
            // which tells the handler and stores lineSpacing. The announcement multiplies progress
            // by 10, so stepping from 3 to 2 announces "Zoom Out By20Percent", with no spaces
            // added by the concatenation.
            if (findViewById<AppCompatSeekBar>(R.id.fontSize).progress != 0) {
                findViewById<AppCompatSeekBar>(R.id.fontSize).progress = (findViewById<AppCompatSeekBar>(R.id.fontSize).progress - 1)
                accessibilityDoubleTap("Zoom Out By" + (findViewById<AppCompatSeekBar>(R.id.fontSize).progress * 10) + "Percent")
            }
        } else if (id == R.id.textMore) {
            // Steps the zoom up by one, stopping once progress is 10. Each step announces progress
            // times 10, so moving from 4 to 5 announces "Zoom In By50Percent".
            if (findViewById<AppCompatSeekBar>(R.id.fontSize).progress != 10) {
                findViewById<AppCompatSeekBar>(R.id.fontSize).progress = (findViewById<AppCompatSeekBar>(R.id.fontSize).progress + 1)
                accessibilityDoubleTap("Zoom In By" + (findViewById<AppCompatSeekBar>(R.id.fontSize).progress * 10) + "Percent")
            }

        }
    }

    /**
     * fromUser is ignored, so programmatic changes reach the handler too: the zoom buttons, the
     * fit switches, updateFromConfig, and bind on a later call. Any non-zero progress clears both
     * fit switches. At 0, fitToPage is restored from animation and fitToWidth is set opposite.
     * Example: progress 0 with animation true checks fitToPage and unchecks fitToWidth.
     * lineSpacing is written last.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seekBar != null) {
            handler?.onIndexSelected(seekBar.progress)
            if (seekBar.progress != 0) {
                findViewById<SwitchCompat>(R.id.fitToPage).isChecked = false
                findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = false
            } else {
                findViewById<SwitchCompat>(R.id.fitToPage).isChecked = preferenceConfig != null && preferenceConfig!!.animation
                findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = !findViewById<SwitchCompat>(R.id.fitToPage).isChecked
            }
            preferenceConfig?.lineSpacing = seekBar.progress
        }
    }

    /**
     * Start and stop of a drag need no handling, because every value change already arrives
     * through onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    /**
     * Sets up the panel for one config and handler, and must run before the panel responds to
     * input, since it is the only place listeners are registered. The steps run in this order:
     * reorder the layout, install the adapter, apply the visibility flags, seed the switches and
     * zoom, set the title text, apply the color mode, refresh the switches, register listeners,
     * store the handler, and set up accessibility.
     */
    fun bind(preferenceConfig: PreferenceConfig, readingPreferencesHandler: BooleanStateListener) {
        this.preferenceConfig = preferenceConfig
        reorderPageProgressionLayout()
        if (isTabletLayout(context)) {
            // Tablets use a single-column FontTabAdapter and phones a three-column FontOptionAdapter.
            // updateFontAdapter checks for both types.
            findViewById<RecyclerView>(R.id.fontSection).layoutManager = GridLayoutManager(context, 1)
            // getFontList may reset pageMargin to 0 before the adapter is built. fontSize, the
            // color mode, is passed as the adapter's initial selection, and updateFontAdapter
            // later passes it the same way through setSelectedIndex.
            findViewById<RecyclerView>(R.id.fontSection).adapter = FontTabAdapter(getFontList(), this, preferenceConfig.fontSize)
        } else {
            findViewById<RecyclerView>(R.id.fontSection).layoutManager = GridLayoutManager(context, 3)
            findViewById<RecyclerView>(R.id.fontSection).adapter = FontOptionAdapter(getFontList(), this, preferenceConfig.fontSize)
            findViewById<RecyclerView>(R.id.fontSection).adapter?.notifyDataSetChanged()
        }
        // Each section's visibility comes from one config flag passed to setVisibleOrGone.
        // pageDisplayLayout takes tapToTurn or underlineText, while pageDisplaySection follows
        // tapToTurn alone and the two fit rows follow underlineText alone.
        findViewById<RelativeLayout>(R.id.highlightLayout).setVisibleOrGone(preferenceConfig.italicText)
        findViewById<RelativeLayout>(R.id.hotspotLayout).setVisibleOrGone(preferenceConfig.boldText)
        findViewById<LinearLayout>(R.id.pageDisplayLayout).setVisibleOrGone(preferenceConfig.tapToTurn || preferenceConfig.underlineText)
        findViewById<RelativeLayout>(R.id.pageProgressionLayout).setVisibleOrGone(preferenceConfig.volumeKeyPaging)
        findViewById<LinearLayout>(R.id.pageDisplaySection).setVisibleOrGone(preferenceConfig.tapToTurn)
        findViewById<RelativeLayout>(R.id.fitToPageLayout).setVisibleOrGone(preferenceConfig.underlineText)
        findViewById<RelativeLayout>(R.id.fitToWidthLayout).setVisibleOrGone(preferenceConfig.underlineText)
        findViewById<LinearLayout>(R.id.colorModeLayout).setVisibleOrGone(preferenceConfig.readAloud)
        // leftScroll and centreDivider are looked up with ?., so a layout without them simply
        // skips these two lines.
        findViewById<ScrollView>(R.id.leftScroll)?.let { leftScroll -> leftScroll.setVisibleOrGone(preferenceConfig.readAloud) }
        findViewById<View>(R.id.centreDivider)?.let { divider -> divider.setVisibleOrGone(preferenceConfig.readAloud) }
        findViewById<AppCompatTextView>(R.id.fontOptionsTitle).setVisibleOrGone(preferenceConfig.highlightEnabled)
        findViewById<RecyclerView>(R.id.fontSection).setVisibleOrGone(preferenceConfig.highlightEnabled)
        findViewById<LinearLayout>(R.id.fontScaleSetting).setVisibleOrGone(preferenceConfig.scrollEnabled)
        findViewById<View>(R.id.dividertextSizeSection).setVisibleOrGone(preferenceConfig.highlightEnabled)
        findViewById<AppCompatTextView>(R.id.charcaseTitle).setVisibleOrGone(preferenceConfig.stickyToolbar)
        findViewById<LinearLayout>(R.id.charCaseSection).setVisibleOrGone(preferenceConfig.stickyToolbar)
        findViewById<View>(R.id.dividercharCaseSection).setVisibleOrGone(preferenceConfig.stickyToolbar)
        findViewById<AppCompatTextView>(R.id.lineSpacingTitle).setVisibleOrGone(preferenceConfig.nightTheme)
        findViewById<LinearLayout>(R.id.lineSpacingSection).setVisibleOrGone(preferenceConfig.nightTheme)
        findViewById<View>(R.id.dividerHighlight).setVisibleOrGone(preferenceConfig.italicText)

        // fitToPage is seeded from animation with fitToWidth opposite, then the zoom progress is
        // applied. If the zoom is non-zero both fit switches are cleared, matching the rule in
        // onProgressChanged. Example: lineSpacing 4 with animation true leaves both switches off.
        findViewById<SwitchCompat>(R.id.showHotspot).isChecked = preferenceConfig.justifyText
        findViewById<SwitchCompat>(R.id.showHighlight).isChecked = preferenceConfig.dyslexiaFont
        findViewById<SwitchCompat>(R.id.fitToPage).isChecked = preferenceConfig.animation
        findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = !preferenceConfig.animation
        findViewById<AppCompatSeekBar>(R.id.fontSize).progress = preferenceConfig.lineSpacing
        if (findViewById<AppCompatSeekBar>(R.id.fontSize).progress != 0) {
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = false
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = false
        }
        // readAloud picks the title string for the zoom section, the same flag that picks the zoom
        // icons in the theme methods.
        findViewById<AppCompatTextView>(R.id.textSizeTitle).text = if (preferenceConfig.readAloud) context.resources.getString(R.string.mojo_text_size) else context.resources.getString(R.string.mojo_text_zoom)
        // Re-applies the stored mode. This writes the same value back into fontSize and paints
        // every group, including the line-spacing, segment and font sections.
        setColorMode(preferenceConfig.fontSize)
        refreshSwitchDrawables()
        registerClickListeners()
        // The handler is stored only after all seeding above, and every callback site reads it
        // through ?., so nothing is sent to it before this line.
        handler = readingPreferencesHandler
        setupAccessibility()

    }

    /**
     * Masks the screen-layout size bits and treats LARGE or XLARGE as a tablet. In Kotlin the
     * infix and binds tighter than ==, so each line compares the masked size. A NORMAL or SMALL
     * size returns false. The result picks the close icon, the adapter type and column count, and
     * whether the title is clickable.
     */
    fun isTabletLayout(context: Context): Boolean {
        val xlargeTablet = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val largeTablet = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlargeTablet || largeTablet
    }
    /**
     * Applies zoom and switch values from the given config without replacing the stored one. A
     * non-zero lineSpacing clears both fit switches; otherwise fitToPage follows animation with
     * fitToWidth opposite. Setting progress afterwards fires onProgressChanged when the value
     * changes, which re-derives the switches from the stored config and writes lineSpacing into
     * it. The hotspot switch and color mode are not updated here.
     */
    fun updateFromConfig(preferenceConfig: PreferenceConfig) {
        if (preferenceConfig.lineSpacing != 0) {
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = false
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = false
        } else {
            findViewById<SwitchCompat>(R.id.fitToPage).isChecked = preferenceConfig.animation
            findViewById<SwitchCompat>(R.id.fitToWidth).isChecked = !findViewById<SwitchCompat>(R.id.fitToPage).isChecked
        }
        findViewById<SwitchCompat>(R.id.showHighlight).isChecked = preferenceConfig.dyslexiaFont
        findViewById<AppCompatSeekBar>(R.id.fontSize).progress = preferenceConfig.lineSpacing
        refreshSwitchDrawables()
    }

    /**
     * Called by the font adapters that bind constructed with this view as their listener. The
     * position is forwarded unchanged to handler.onCountChanged.
     */
    override fun onItemSelected(position: Int) {
        handler?.onCountChanged(position)
    }
}
