/*
 * Shows a glossary as a RecyclerView list that mixes section header rows with term rows, and
 * builds that flat row list once, from the item list, when the adapter is created. Each term row
 * renders its title and definition from optional HTML into spans, then adds MathML, semantic spans
 * and search-match highlights, plus an optional audio button and inline images. Colors come from
 * an integer theme mode, and text size, line spacing, typeface and all-caps are reapplied on every
 * bind. A list of section letters with one entry per row feeds the fast scroller's section titles.
 * Search text, sizes and colors take effect on the next bind, while theme mode and all-caps
 * changes rebind every row at once.
 */
package app.glossary

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryAudio
import com.dratetia.ada.glossary.model.GlossaryContainer
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryImage
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2
import com.dratetia.ada.glossary.widget.viewutil.RecyclerviewFastScroller
import app.glossary.ui.GlossaryItemBinding
import app.glossary.ui.StickyHeaderBinding
import app.glossary2.GlossaryItemListener
import app.html2.applySemanticSpan
import app.html2.foldSpecialVowel
import app.html2.ifNotEmpty
import app.html2.isPunctuation
import app.html2.isQuoted
import app.html2.isSpecialVowel
import app.html2.loadInlineImages
import app.html2.loadMathMl
import app.html2.removeDiacritics
import app.html2.stripHtml
import app.html2.trimSemantics
import glossary.FontScaler
import glossary.GlossaryConstants
import glossary.GlossaryState
import glossary.card.UnderlineSpan2
import java.util.Locale
import java.util.regex.Pattern

/**
 * Serves two view types, header rows (type 0) and term rows (type 1), and tells them apart only by
 * whether a row's header string is non-empty.
 */
class GlossaryAdapter2(
    private val context: Context,
    private val itemTapListener: GlossaryItemListener?,
    private val items: ArrayList<GlossaryItem>?,
    private val containers: ArrayList<GlossaryContainer>?,
    private val glossaryType: String?,
    private var themeMode: Int,
    private val useHtml: Boolean,
    private var showAllCaps: Boolean,
    private var scrollListener: AdaGlossaryViewV2.GlossaryListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    RecyclerviewFastScroller.SectionTitleProvider {

    /**
     * Null or empty means no highlighting; changing it does not rebind rows on its own.
     */
    private var searchText: String? = null
    /**
     * The header holder writes the last applied header background here, despite the name, and
     * reads it back as a background color in its init block; zero means nothing stored yet.
     */
    private var textColor = 0
    /**
     * The header holder writes the last applied header text color here and reads it back as a text
     * color; zero means nothing stored yet.
     */
    private var backgroundColor = 0
    /**
     * The previous position passed to onScrollPositionChanged, used to work out the scroll
     * direction.
     */
    private var lastScrollPosition = 0
    private val sectionViewType = 0
    private val itemViewType = 1
    /**
     * Passed to FontScaler as a text scale when it is greater than -1; the default 0 still passes
     * that test, so scaling always runs unless a negative value is set.
     */
    private var titleTextSize: Float? = 0F
    /**
     * Despite the name, this value feeds FontScaler's line spacing rather than a text size.
     */
    private var definitionTextSize: Float? = 0F
    /**
     * Holds one section letter per visible row, headers included, in the same order as
     * visibleItems, so a row position indexes it directly.
     */
    private val filteredIndex: ArrayList<String> = ArrayList()
    /**
     * Holds one letter per source item, indexed like items, so the letter at index - 1 is the
     * previous term's section.
     */
    private val sectionLetters: ArrayList<String> = ArrayList()
    /**
     * Keyed by the index in items (not the visible row position) of each term that opens a new
     * section.
     */
    private val sectionIndexMap: HashMap<Int, String> = HashMap()

    // audio listener via lambda
    private var audioClickListener: ((Int, String, String?) -> Unit)? = null

    /**
     * True only for a glossary type of "part" in any letter case with at least one container; it
     * turns isContentItem off for every row.
     */
    private val isPartGlossary: Boolean = (
            "part".equals(glossaryType, ignoreCase = true)
                    && containers != null && containers.size > 0)

    // Holds the final list for RecyclerView
    private var visibleItems: ArrayList<GlossaryItem>? = buildItemList()

    /**
     * Walks items in order, works out a section letter for each one, and inserts a header row
     * whenever the letter differs from the previous item's. For example, "apple", "Avocado",
     * "banana" give rows [header A, apple, Avocado, header B, banana] and filteredIndex [A, A, A,
     * B, B]. Letters are compared only with the neighbouring item, so items arriving unsorted can
     * open the same section twice. This runs from the visibleItems initializer, so the three lists
     * above must stay declared before visibleItems or they would not exist yet when it runs.
     */
    private fun buildItemList(): ArrayList<GlossaryItem> {
        val finalList: ArrayList<GlossaryItem> = ArrayList()
        if (items != null) {
            for (index in items.indices) {
                val glossaryItem = items[index]
                // Items with a missing or empty title are grouped under "#".
                if (glossaryItem.title?.content.isNullOrEmpty()) {
                    val letter = "#"
                    // The first item always opens a section because there is no previous letter to
                    // compare against.
                    if (index == 0) {
                        sectionIndexMap[index] = letter
                        finalList.add(createSectionHeader(letter))
                        filteredIndex.add(letter)
                    } else if (sectionLetters[index - 1] != letter) {
                        sectionIndexMap[index] = letter
                        finalList.add(createSectionHeader(letter))
                        filteredIndex.add(letter)
                    }
                    finalList.add(glossaryItem)
                    filteredIndex.add(letter)
                    sectionLetters.add(letter)
                } else {
                    // Trimmed and stripped of HTML first, so leading spaces or tags do not decide
                    // the section.
                    val title = glossaryItem.title?.content!!.trim()
                    val plain = stripHtml(title)
                    var letter: String
                    // For a quoted title the section comes from the character just after the
                    // opening quote.
                    if (isQuoted(plain)) {
                        letter = plain.substring(1, 2).uppercase(Locale.getDefault())
                    } else if (plain.isEmpty() || Character.isDigit(plain[0])) {
                        letter = "#"
                    } else if (isPunctuation(plain[0])) {
                        letter = "Symbols"
                    } else {
                        // A letter is uppercased, has its diacritics removed, and is then folded
                        // if it is one of the special vowels, so an accented initial lands in the
                        // section of its base letter.
                        letter = plain.substring(0, 1).uppercase(Locale.getDefault())
                        letter = removeDiacritics(letter)
                        if (isSpecialVowel(letter[0])) letter =
                            foldSpecialVowel(letter[0]).toString()
                    }

                    // Add header if section changes
                    if (index == 0) {
                        sectionIndexMap[index] = letter
                        finalList.add(createSectionHeader(letter))
                        filteredIndex.add(letter)
                    } else if (sectionLetters[index - 1] != letter) {
                        sectionIndexMap[index] = letter
                        finalList.add(createSectionHeader(letter))
                        filteredIndex.add(letter)
                    }
                    finalList.add(glossaryItem)
                    filteredIndex.add(letter)
                    sectionLetters.add(letter)
                }
            }
        }
        return finalList
    }

    /**
     * Adds a 5-pixel-thick custom underline only when an underline color is given, then always
     * adds a background highlight over the same range.
     */
    private fun applySpan(
        builder: SpannableStringBuilder,
        start: Int,
        end: Int,
        highlightColor: Int,
        underlineColor: Int?
    ) {
        // Underline span if color provided
        if (underlineColor != null) {
            builder.setSpan(
                UnderlineSpan2(color = underlineColor, thickness = 5f),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Background highlight
        builder.setSpan(
            BackgroundColorSpan(highlightColor),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Finds every case-insensitive, literal occurrence of searchText in the builder and adds
     * highlight spans whose colors depend on themeMode.
     */
    private fun highlightSearchText(builder: SpannableStringBuilder) {
        // Non-breaking spaces are turned back into ordinary spaces so that a search with normal
        // spaces still matches titles, whose spaces became &nbsp; before HTML parsing. The swap is
        // one character for one, so match offsets stay valid for the builder.
        val plainText = builder.toString().replace("\u00A0", " ")

        // Returns early when there is no search or no match, which skips compiling the pattern.
        if (searchText.isNullOrEmpty() || !plainText.contains(searchText!!, ignoreCase = true)) return

        // Pattern.quote makes regex characters in the search text match literally.
        val pattern = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(plainText)

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()


            // Themes 4, 5 and 6 get a themed highlight plus an underline; every other mode gets a
            // plain yellow background with no underline.
            when (themeMode) {
                4 -> {
                    val highlight = ContextCompat.getColor(context, R.color.ada_search_mojo_sepia_highlight)
                    val underline = ContextCompat.getColor(context, R.color.ada_search_mojo_sepia_underline)
                    applySpan(builder, start, end, highlight, underline)
                }

                5 -> {
                    val highlight = ContextCompat.getColor(context, R.color.ada_search_mojo_night_highlight)
                    val underline = ContextCompat.getColor(context, R.color.ada_search_mojo_night_underline)
                    applySpan(builder, start, end, highlight, underline)
                }

                6 -> {
                    val highlight = ContextCompat.getColor(context, R.color.ada_search_mojo_white_highlight)
                    val underline = ContextCompat.getColor(context, R.color.ada_search_mojo_white_underline)
                    applySpan(builder, start, end, highlight, underline)
                }

                else -> { // default yellow
                    val highlight = ContextCompat.getColor(context, R.color.ada_search_yellow_highlight)
                    builder.setSpan(BackgroundColorSpan(highlight), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    /**
     * Holder for a section header row; only its text is set from the item.
     */
    internal inner class HeaderViewHolder(val binding: StickyHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Reapplies colors stored by an earlier applyColors call, with the field names swapped:
         * the backgroundColor field is used as the text color and the textColor field as the
         * background. onBindViewHolder still sets the theme colors again on every bind.
         */
        init {
            if (backgroundColor != 0)
                binding.headerText.setTextColor(backgroundColor)
            if (textColor != 0)
                binding.headerText.setBackgroundColor(textColor)
        }

        /**
         * Sets the header's colors and records them in the adapter fields so that headers created
         * later start out with the same look.
         */
        fun applyColors(bg: Int, fg: Int) {
            binding.headerText.setBackgroundColor(bg)
            binding.headerText.setTextColor(fg)
            textColor = bg
            backgroundColor = fg
        }
    }

    /**
     * Holder for a term row, which has a title, a definition, an audio icon, a divider and a
     * container for inline images.
     */
    internal inner class GlossaryItemViewHolder(glossaryItemView: GlossaryItemBinding) :
        RecyclerView.ViewHolder(glossaryItemView.root) {
        val titleView: TextView = glossaryItemView.glossaryTitle
        val contentView: TextView = glossaryItemView.glossaryContent
        val audioView: ImageView = glossaryItemView.glossaryAudio
        val itemLayout: RelativeLayout = glossaryItemView.glossaryItemRoot
        private val headerTitleView: TextView = glossaryItemView.headerTitle
        private val dividerView: View = glossaryItemView.glossaryDividerView
        val inlineImageContainer: LinearLayout = glossaryItemView.inlineImageContainer
        private val frameHeaderView: FrameLayout = glossaryItemView.frameHeader
        //Hide the frameHeaderview
        init {
            // The row layout's own header frame stays hidden, because section headers are shown by
            // HeaderViewHolder rows.
            frameHeaderView.visibility = View.GONE
        }

        /**
         * Takes its arguments in the order background, header text, body text, divider. The
         * background is applied to both the header title and the whole row.
         */
        fun applyColors(bg: Int, header: Int, text: Int, dividerColor: Int) {
            headerTitleView.setBackgroundColor(bg)
            itemLayout.setBackgroundColor(bg)
            dividerView.setBackgroundColor(dividerColor)
            headerTitleView.setTextColor(header)
            titleView.setTextColor(text)
            contentView.setTextColor(text)
        }

        /**
         * Resets both text views to their dimension-resource sizes on every bind, then lets
         * FontScaler scale the whole row, so each bind starts from the same base sizes.
         */
        fun applyTextSize() {
            contentView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.glossaryDescTxtSize)
            )
            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.glossaryTitleTextSize)
            )
            titleTextSize?.let {
                if (it > -1) {
                    FontScaler.applyTextScale(itemLayout, it)
                }
            }
        }

        fun applyAllCaps(allCaps: Boolean) {
            headerTitleView.isAllCaps = allCaps
            titleView.isAllCaps = allCaps
            contentView.isAllCaps = allCaps
        }

        /**
         * Sets a sans-serif base, with the title in bold, and then lets FontScaler override the
         * typeface of each of the three text views.
         */
        fun applyTypeface() {
            contentView.typeface = Typeface.SANS_SERIF
            titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            headerTitleView.typeface = Typeface.SANS_SERIF
            FontScaler.applyTypeface(context, contentView)
            FontScaler.applyTypeface(context, headerTitleView)
            FontScaler.applyTypeface(context, titleView)
        }

        /**
         * Gives all three text views the same extra spacing (spacing20 dip, converted to pixels)
         * and multiplier, then hands the row to FontScaler with definitionTextSize when that value
         * is set.
         */
        fun applyLineSpacing() {
            val accessor = GlossaryConstants.accessor
            contentView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    accessor.spacing20,
                    context.resources.displayMetrics
                ),
                accessor.lineSpacingMultiplier
            )
            titleView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    accessor.spacing20,
                    context.resources.displayMetrics
                ),
                accessor.lineSpacingMultiplier
            )
            headerTitleView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    accessor.spacing20,
                    context.resources.displayMetrics
                ), accessor.lineSpacingMultiplier
            )
            definitionTextSize?.let {
                FontScaler.applyLineSpacing(context, itemLayout, it)
            }
        }
    }

    /**
     * The non-empty header string is what makes getItemViewType treat this item as a section row.
     */
    private fun createSectionHeader(letter: String) = GlossaryItem(null, null, "", "", header = letter)

    /**
     * Notifies the scroll listener before the tap listener; the tapped view is not used.
     */
    private fun onItemClick(item: GlossaryItem, view: View?) {
        scrollListener?.onClick()
        itemTapListener?.onItemTapped(item)
    }

    /**
     * Maps themeMode to the four row colors: modes 2 to 9 each have a set, and any other value
     * falls back to a white background.
     */
    private fun applyItemColors(holder: GlossaryItemViewHolder) {
        when (themeMode) {
            2 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_sepia_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_title_sepia),
                    ContextCompat.getColor(context, R.color.ada_glossary_sub_title_sepia),
                    ContextCompat.getColor(context, R.color.ada_glossary_sub_title_sepia)
                )
            }

            3 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_black_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_title_black),
                    ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.white)
                )
            }

            4 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color)
                )
            }

            5 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_title),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color)
                )
            }

            6 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.divider_background)
                )
            }

            7 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.divider_background)
                )
            }

            8 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color)
                )
            }

            9 -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_black_header_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color)
                )
            }

            else -> {
                holder.applyColors(
                    ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.divider_background)
                )
            }
        }
    }

    /**
     * Gives header rows the same background as term rows for each theme mode, paired with that
     * theme's header text color.
     */
    private fun applyHeaderColors(holder: HeaderViewHolder) {
        when (themeMode) {
            2 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_sepia_color),
                ContextCompat.getColor(context, R.color.ada_glossary_title_sepia)
            )

            3 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_black_color),
                ContextCompat.getColor(context, R.color.ada_glossary_title_black)
            )

            4 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color)
            )

            5 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_title)
            )

            6 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color)
            )

            7 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color)
            )

            8 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color)
            )

            9 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_global_app_black_header_color)
            )

            else -> holder.applyColors(
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.glossaryTitleColor)
            )
        }
    }

    /**
     * Shows the audio icon only when the title's first audio entry has a path, and picks the
     * active icon when isAudioActive is set, which setAudioActive toggles. Without audio the icon
     * is hidden, but its previous click listener stays attached.
     */
    private fun bindAudio(position: Int, item: GlossaryItem, holder: GlossaryItemViewHolder) {
        val audios = item.title?.audio
        if (audios != null && audios.isNotEmpty() && audios[0].path != null) {
            if (item.isAudioActive) {
                holder.audioView.setImageResource(FontScaler.getAudioActiveIcon(themeMode))
            } else {
                holder.audioView.setImageResource(FontScaler.getAudioIcon(themeMode))
            }
            holder.audioView.visibility = View.VISIBLE
            // Captures the position at bind time; the listener gets this adapter position, which
            // is the index that setAudioActive expects.
            holder.audioView.setOnClickListener { v -> onAudioClick(position, audios, v) }
        } else {
            holder.audioView.visibility = View.GONE
        }
    }

    /**
     * Passes the first audio's id, or its path when the id is null, as the key. The path itself
     * cannot be null here because bindAudio checked it before attaching the click.
     */
    private fun onAudioClick(position: Int, audios: List<GlossaryAudio>, view: View) {
        audioClickListener?.invoke(
            position,
            audios[0].id ?: audios[0].path!!,
            audios[0].path
        )
    }

    /**
     * Builds the title as plain text from the content, optionally run through HTML parsing, then
     * adds MathML, semantic spans and search highlights. A null content leaves the title empty.
     */
    private fun bindTitle(content: GlossaryContent?, holder: GlossaryItemViewHolder) {
        val spanBuilder = SpannableStringBuilder()
        var text: CharSequence? = content?.content
        // Cleared first so that a recycled row with a null title shows nothing instead of the
        // previous term.
        holder.titleView.text = ""
        if (text != null) {
            if (useHtml) {
                content?.let { trimSemantics(it) }
                // Spaces become &nbsp; before parsing so runs of spaces survive HTML whitespace
                // collapsing; the result holds U+00A0 characters.
                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        text.toString().replace(" ", "&nbsp;"),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    Html.fromHtml(text.toString().replace(" ", "&nbsp;"))
                }
            }

            if (text != null) {
                // toString drops any spans produced by Html.fromHtml, so the title's styling comes
                // only from the MathML and semantic spans added below.
                spanBuilder.append(text.toString())
                holder.titleView.text = text.toString()
                content?.math?.takeIf { it.isNotEmpty() }?.let { mathList ->
                    mathList.forEach { mathMl ->
                        loadMathMl(context, mathMl, holder.titleView, text.toString(), spanBuilder)
                    }
                }
            }

            content?.semantics?.takeIf { it.isNotEmpty() }?.let { semantics ->
                semantics.forEach { semantic ->
                    applySemanticSpan(semantic, spanBuilder)
                }
            }

            // Highlighting runs last, so its spans sit on top of the semantic spans over the same
            // text.
            highlightSearchText(spanBuilder)
            holder.titleView.setText(spanBuilder, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Same pipeline as bindTitle but without the &nbsp; step, so whitespace runs in the definition
     * collapse when parsed as HTML.
     */
    private fun bindDefinition(content: GlossaryContent?, holder: GlossaryItemViewHolder) {

        val spanBuilder = SpannableStringBuilder()
        var text: CharSequence? = content?.content
        holder.contentView.text = ""

        if (text != null) {
            if (useHtml) { content?.let { trimSemantics(it) }

                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(text.toString())
                }

            }

            // As in the title, the plain string is used, so any spans from Html.fromHtml are
            // dropped.
            spanBuilder.append(text.toString())
            holder.contentView.text = text.toString()


            // 🔹 Load MathML if present
            content?.math?.takeIf { it.isNotEmpty() }?.let { mathList ->
                for (mathMl in mathList) {
                    // Each MathML entry is handed the view, the plain text and the shared builder,
                    // so all of them write into the same spannable.
                    loadMathMl(
                        context,
                        mathMl,
                        holder.contentView,
                        text.toString(),
                        spanBuilder
                    )
                }
            }
            // 🔹 Apply semantics spans
            content?.semantics?.takeIf { it.isNotEmpty() }?.let { semantics ->
                for (semantic in semantics) {
                    // Semantic spans are applied in list order onto the same builder.
                    applySemanticSpan(semantic, spanBuilder)
                }
            }

            // 🔹 Highlight search text
            highlightSearchText(spanBuilder)

            // 🔹 Set final spannable once
            holder.contentView.setText(spanBuilder, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Header rows get only their letter and colors. Term rows get text, audio, images, a tag and a
     * click handler, and then have all style settings reapplied, because holders are recycled
     * between rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val item = visibleItems?.get(position)

            holder.binding.headerText.text = item?.header ?: ""
            applyHeaderColors(holder)

        } else if (holder is GlossaryItemViewHolder) {
            val item = visibleItems?.get(position)

            if (item != null) {
                bindTitle(item.title, holder)
                bindDefinition(item.definition, holder)
                bindAudio(position, item, holder)

                //Inline Images display inline.
                if (item.definition != null) {
                    if (item.definition?.images == null) {
                        holder.inlineImageContainer.visibility = View.GONE
                        holder.inlineImageContainer.removeAllViews()
                    } else if (item.definition?.images?.isEmpty() == true) {
                        holder.inlineImageContainer.visibility = View.GONE
                        holder.inlineImageContainer.removeAllViews()
                    } else {
                        val list: List<GlossaryImage>? = item.definition?.images
                        if (list != null) {
                            // protect against any exception inside image-loading
                            try {
                                holder.inlineImageContainer.visibility = View.VISIBLE
                                loadInlineImages(context, list, holder.inlineImageContainer)

                            } catch (t: Throwable) {
                                // hide container if something unexpected occurred
                                holder.inlineImageContainer.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    holder.inlineImageContainer.visibility = View.GONE
                    holder.inlineImageContainer.removeAllViews()
                }

                // Tags the row with its id, or with its urn when the id is empty, under the
                // resource_id key.
                if (!TextUtils.isEmpty(item.id)) {
                    holder.itemLayout.setTag(R.string.resource_id, item.id)
                } else {
                    holder.itemLayout.setTag(R.string.resource_id, item.urn)
                }

                holder.itemLayout.setOnClickListener { v -> onItemClick(item, v) }
            }

            // Styles are applied to every term holder, even when the item is null, in the order
            // colors, caps, size, spacing, typeface.
            applyItemColors(holder)

            holder.applyAllCaps(showAllCaps)
            holder.applyTextSize()
            holder.applyLineSpacing()
            holder.applyTypeface()
        }

    }

    /**
     * viewType 0 inflates a header row; any other value inflates a term row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == sectionViewType) {
            val binding = StickyHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
            HeaderViewHolder(binding)
        } else {
            val glossaryItemView =
                GlossaryItemBinding.inflate(LayoutInflater.from(context), parent, false)
            GlossaryItemViewHolder(glossaryItemView)
        }
    }


    override fun getItemCount(): Int {
        return visibleItems?.size ?: 0

    }

    /**
     * A larger position than last time calls onScrollUp, a smaller one calls onScrollDown, and an
     * unchanged one also calls onScrollUp. The new position is stored afterwards for the next
     * comparison.
     */
    fun onScrollPositionChanged(position: Int) {
        if (lastScrollPosition < position) {
            scrollListener?.onScrollUp()
        } else if (lastScrollPosition > position) {
            scrollListener?.onScrollDown()
        } else {
            scrollListener?.onScrollUp()
        }
        lastScrollPosition = position
    }

    /**
     * Since filteredIndex has one entry per row, a position equal to itemCount reads the last
     * row's letter.
     */
    override fun getSectionTitle(pos: Int): String {
        return if (pos >= itemCount) filteredIndex[pos - 1] else filteredIndex[pos]
    }

    /**
     * Looks up by id, or by urn when the id is null or empty; returns null only when the chosen
     * key is itself null.
     */
    fun getItemPosition(glossaryItem: GlossaryItem): Int? {
        return if (glossaryItem.id.isNullOrEmpty())
            glossaryItem.urn?.let { findItemPosition(it) }
        else
            glossaryItem.id?.let { findItemPosition(it) }
    }

    /**
     * Scans every row in order and matches either its id or its urn, case-sensitively, returning
     * the first hit. Returns 0 when nothing matches, the same value as a match on the first row.
     */
    fun findItemPosition(glossaryId: String): Int {
        visibleItems?.let {
            for (currentIndex in it.indices) {
                val item = it[currentIndex]
                if (item.id.equals(glossaryId, ignoreCase = false) ||
                    item.urn.equals(glossaryId, ignoreCase = false)
                ) {
                    return currentIndex
                }
            }
        }
        return 0
    }

    /**
     * Stores the query only; rows show the highlight the next time they are bound.
     */
    fun setSearchText(searchText: String) {
        this.searchText = searchText
    }

    /**
     * Returns false for every row of a part glossary; otherwise returns true only for section
     * header rows.
     */
    fun isContentItem(position: Int): Boolean {
        return if (isPartGlossary) false
        else visibleItems?.get(position)?.header?.isNotEmpty() ?: false
    }

    /**
     * Only forwards the style to GlossaryState; it neither changes themeMode nor rebinds rows.
     */
    fun applyTheme(style: Int) {
        GlossaryState.setStyle(style)
    }

    fun setDefinitionTextSize(definitionTextSize: Float) {
        this.definitionTextSize = definitionTextSize
    }

    fun setTitleTextSize(titleTextSize: Float) {
        this.titleTextSize = titleTextSize
    }

    /**
     * Rebinds every row because colors, highlight colors and audio icons all read themeMode at
     * bind time.
     */
    fun setThemeMode(mode: Int) {
        this.themeMode = mode
        notifyDataSetChanged()
    }

    /**
     * Uses a visible row position, such as the one given to the audio click listener, and rebinds
     * just that row so its icon switches.
     */
    fun setAudioActive(index: Int, active: Boolean) {
        visibleItems?.get(index)?.isAudioActive = active
        notifyItemChanged(index)
    }

    fun clearSearchText() {
        searchText = null
    }

    /**
     * Writes the fields by name without rebinding; the header holder's init reads them with the
     * roles swapped.
     */
    fun setColors(textColor: Int, backgroundColor: Int) {
        this.textColor = textColor
        this.backgroundColor = backgroundColor
    }

    fun setAudioClickListener(listener: ((Int, String, String?) -> Unit)?) {
        this.audioClickListener = listener
    }

    /**
     * Any row whose header string is non-empty is a section header; every other row is a term.
     */
    override fun getItemViewType(position: Int): Int {
        return if (visibleItems?.get(position)?.header?.isNotEmpty() == true) sectionViewType else itemViewType
    }

    /**
     * Rebinds every row so applyAllCaps runs again with the new value.
     */
    fun setShowAllCaps(showAllCaps: Boolean) {
        this.showAllCaps = showAllCaps
        notifyDataSetChanged()
    }
}
