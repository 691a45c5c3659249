/*
 * Shows footnotes in a RecyclerView, restyling each row on every bind for the current theme, caps,
 * typeface, spacing and text size, and filling it with HTML text, range-based formatting spans and
 * MathML fallback images loaded in the background. When the footnote type is "part" in any letter
 * case, the constructor appends every container's items to the footnote list, numbers them per
 * container and gives each container's first item its title. On bind, bindContent parses the HTML
 * into one SpannableStringBuilder per row, and both the semantic spans and the later image
 * callbacks for that row edit it. Image loads are tracked per TextView in mathLoads and cleared on
 * rebind and recycle, which disposes loads started for an earlier binding. The theme and caps
 * setters refresh all rows, while the spacing setters only take effect on the next bind.
 */
package footnote.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.footnoteview.R
import com.dratetia.ada.footnoteview.model.FootNoteContainer
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView
import com.squareup.picasso.Picasso

import app.footnote.binding.FootnoteLayoutBinding
import app.text.CenteredImageSpan
import app.text.FontSizeConstants
import app.text.FontStyleHolder
import app.text.FormattingTagHandler
import app.text.ifNotEmpty
import app.text.loadBitmap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.text.TextScaleHelper

/**
 * The footnotes list is the same ArrayList the caller passes in, so flattening containers adds
 * items to the caller's list. A null clickListener makes row taps do nothing.
 */
class FootnoteAdapter(
    private val footnotes: ArrayList<FootnoteResponse.Items>,
    private val context: Context,
    private val containers: List<FootNoteContainer>?,
    private val footnoteType: String?,
    private var theme: Int,
    private var allCaps: Boolean,
    private var clickListener: AdaFootnoteView.Listener?
) : RecyclerView.Adapter<FootnoteAdapter.FootnoteViewHolder>() {

    private val partKey = "part"
    /**
     * Read by applyTextSizes, which only uses it when it is above -1, so the default of 0 is used
     * too.
     */
    private var lineSpacing: Float? = 0f
    /**
     * Read by applyLineSpacing, which skips the call only when this is null. The setter never
     * stores null, so in practice it is always applied.
     */
    private var layoutSpacing: Float? = 0f
    /**
     * Pending image loads keyed by the TextView they will write into. Both bindContent and
     * onViewRecycled clear the entry so a recycled row stops waiting on another item's images.
     * Entries are never removed, only cleared.
     */
    private val mathLoads = HashMap<TextView, CompositeDisposable>()

    /**
     * Flattening runs once, at construction. Containers given later are never read, and a null or
     * empty container list leaves footnotes as passed in.
     */
    init {
        if (
            partKey.equals(footnoteType, true) &&
            containers?.isNotEmpty() == true
        ) {
            flattenContainers()
        }
    }

    /**
     * For a container titled "Intro" holding three items, the items become "1", "2" and "3" in
     * footeNoteIndex, and only the first gets header "Intro". Numbering restarts at 1 for each
     * container, and the items are added after any footnotes already in the list.
     */
    private fun flattenContainers() {
        containers?.forEach { container ->
            container.items.forEachIndexed { position, item ->
                val header = container.title?.text
                // Only the first item of a container carries the header, so onBindViewHolder shows
                // the part title once per container.
                if (position == 0) {
                    item.header = header
                }
                item.footeNoteIndex = (position + 1).toString()
                footnotes.add(item)
            }
        }
    }

    /**
     * Compares ids with case-sensitive equals and returns the first match's position. When nothing
     * matches it returns 0, the same as a match at the first row.
     */
    fun indexOfFootnote(footnoteId: String): Int {
        var index = 0
        footnotes.forEach { item ->
            if (item.footnoteId.equals(footnoteId, false)) {
                return index
            }
            index++
        }
        return 0
    }

    /**
     * A negative position, or an item with a null or empty id, gives an empty string. The position
     * must be below itemCount, because it is used directly as a list index.
     */
    fun footnoteIdAt(position: Int): String {
        var footnoteId = ""
        if (position >= 0) {
            if (!TextUtils.isEmpty(footnotes[position].footnoteId))
                footnoteId = footnotes[position].footnoteId.toString()
        }
        return footnoteId
    }

    /**
     * Styling runs on every bind because holders are reused. A row bound under an older theme or
     * caps setting is brought up to date here, and this order puts the theme colors in place
     * before spacing and sizes.
     */
    override fun onBindViewHolder(holder: FootnoteViewHolder, position: Int) {
        val item = footnotes[position]
        holder.applyAllCaps(allCaps)
        holder.applyTypefaces()
        holder.applyThemeColors()
        holder.applyLineSpacing()
        holder.applyTextSizes()
        holder.itemView.setOnClickListener { clickListener?.onClick() }
        // In part mode the index comes from footeNoteIndex, which was set while flattening. In
        // other modes bindContent writes the position-based number instead.
        if (partKey.equals(footnoteType, true)) {
            if (item.header != null) {
                holder.itemView.findViewById<TextView>(R.id.partTitle).text = item.header
                holder.itemView.findViewById<TextView>(R.id.partTitle).visibility = View.VISIBLE
            } else {
                // Hiding the title when there is no header matters because a recycled holder may
                // still show the title of another container's first item.
                holder.itemView.findViewById<TextView>(R.id.partTitle).visibility = View.GONE
            }
            holder.itemView.findViewById<TextView>(R.id.tvIndexing).text = item.footeNoteIndex
        }
        // Only the first content entry of a footnote is rendered. If that entry is null, the row
        // keeps whatever text the holder showed before.
        ifNotEmpty(item.footnoteContent, {
            this[0]?.let {
                holder.bindContent(it)
            }
        })
    }

    /**
     * Only the footnote body and index views are cached. The other per-row lookups go through
     * findViewById on every call.
     */
    inner class FootnoteViewHolder(binding: FootnoteLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val footnoteText: TextView = binding.tvFootnote
        private val indexText: TextView = binding.tvIndexing

    /**
     * The HTML is shown at once as plain parsed spans. The builder sb then collects the semantic
     * spans synchronously, and math images are added later on the main thread as each bitmap
     * arrives.
     */
    fun bindContent(content: FootnoteResponse.FootnoteContent) {
        if (!getPartKey().equals(footnoteType, true))
            // Non-part rows are numbered by adapter position, so the third row shows "3".
            indexText.text = "${adapterPosition + 1}"
        val sb = SpannableStringBuilder()
        // API 24 and above takes the flags overload. Older releases use the deprecated
        // two-argument form with the same tag handler.
        val span = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                content.elementdata?.text,
                Html.FROM_HTML_MODE_LEGACY,
                null,
                FormattingTagHandler()
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(content.elementdata?.text, null, FormattingTagHandler())
        }
        sb.append(span)
        footnoteText.text = span
        // Disposes the loads from this view's previous binding before new ones start. Without it,
        // an old bitmap could replace the fresh text built below.
        mathLoads[footnoteText]?.clear()
        content.elementdata?.mathmlList?.forEach { mathml ->
            renderMathml(mathml, footnoteText, span, sb)
        }
        // Each call sets the builder back onto the view, so the text shown has all semantic spans
        // applied, even when some ranges are skipped.
        content.elementdata?.textSemantics?.forEach { semantics ->
            applySemantics(semantics, footnoteText, sb)
        }
    }


        /**
         * Sizes come from dimension resources in pixels. After that, the whole root layout is
         * scaled through TextScaleHelper using lineSpacing, so the scaling sits on top of the
         * resource sizes on every bind.
         */
        fun applyTextSizes() {
            itemView.findViewById<TextView>(R.id.partTitle).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.ada_footnote_part_title_text_size)
            )
            itemView.findViewById<TextView>(R.id.tvIndexing).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(
                    R.dimen.ada_footnote_text_content)
            )
            itemView.findViewById<TextView>(R.id.tvFootnote).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(
                    R.dimen.ada_footnote_text_content)
            )

            val currentSpacing = lineSpacing
            if (currentSpacing != null && currentSpacing > -1f) {
                itemView.findViewById<LinearLayout>(R.id.footNoteRootLayout)?.let {
                    TextScaleHelper.scaleTextTree(it, currentSpacing)
                }
            }

        }

        /**
         * Applied to all three text views alike. A rebind after setAllCapsEnabled switches every
         * visible row.
         */
        fun applyAllCaps(allCaps: Boolean) {
            itemView.findViewById<TextView>(R.id.partTitle).isAllCaps = allCaps
            itemView.findViewById<TextView>(R.id.tvIndexing).isAllCaps = allCaps
            itemView.findViewById<TextView>(R.id.tvFootnote).isAllCaps = allCaps
        }

        /**
         * Each view is reset to the default typeface first, with the part title bold, and only
         * then passed to TextScaleHelper. This keeps a typeface set on a reused holder from
         * carrying over.
         */
        fun applyTypefaces() {
            itemView.findViewById<TextView>(R.id.partTitle).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            itemView.findViewById<TextView>(R.id.tvIndexing).typeface = Typeface.DEFAULT
            itemView.findViewById<TextView>(R.id.tvFootnote).typeface = Typeface.DEFAULT
            val ctx = context
            TextScaleHelper.applyTypeface(ctx, itemView.findViewById<TextView>(R.id.partTitle))
            TextScaleHelper.applyTypeface(ctx, itemView.findViewById<TextView>(R.id.tvIndexing))
            TextScaleHelper.applyTypeface(ctx, itemView.findViewById<TextView>(R.id.tvFootnote))
        }

        /**
         * Each text view gets FontSizeConstants.maxScale, converted from dip to pixels with the
         * context's metrics, as extra spacing and FontSizeConstants.minScale as the multiplier.
         * After that, layoutSpacing is applied to the root layout.
         */
        fun applyLineSpacing() {
            itemView.findViewById<TextView>(R.id.partTitle)?.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    FontSizeConstants.maxScale, context.getResources().getDisplayMetrics()
                ), FontSizeConstants.minScale
            )
            itemView.findViewById<TextView>(R.id.tvIndexing)?.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    FontSizeConstants.maxScale, context.getResources().getDisplayMetrics()
                ), FontSizeConstants.minScale
            )
            itemView.findViewById<TextView>(R.id.tvFootnote)?.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    FontSizeConstants.maxScale, context.getResources().getDisplayMetrics()
                ), FontSizeConstants.minScale
            )
            itemView.findViewById<LinearLayout>(R.id.footNoteRootLayout)?.let {
                layoutSpacing?.let { value ->
                    TextScaleHelper.applyLineSpacing(context, it, value)
                }
            }
        }

        /**
         * A null indexColor leaves the index view's color and typeface unchanged. A non-null one
         * also makes the index bold, keeping its current typeface family.
         */
        fun applyColors(background: Int, title: Int, footnote: Int, indexColor: Int?) {
            itemView.findViewById<LinearLayout>(R.id.footNoteRootLayout).setBackgroundColor(background)
            itemView.findViewById<TextView>(R.id.partTitle).setTextColor(title)

            if (indexColor != null){
                itemView.findViewById<TextView>(R.id.tvIndexing)?.apply {
                    setTextColor(indexColor)
                    setTypeface(this.typeface, Typeface.BOLD)
                }
            }
            itemView.findViewById<TextView>(R.id.tvFootnote).setTextColor(footnote)
        }

    }

    override fun getItemCount(): Int {
        return footnotes.size
    }

    /**
     * Same disposal as in bindContent, so rows scrolled off screen stop loading images into views
     * that will show other items.
     */
    override fun onViewRecycled(holder: FootnoteViewHolder) {
        super.onViewRecycled(holder)
        mathLoads[holder.itemView.findViewById<TextView>(R.id.tvFootnote)]?.clear()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootnoteViewHolder {
        val footnoteBinding = FootnoteLayoutBinding.inflate(
            LayoutInflater.from(context),
            parent, false
        )
        return FootnoteViewHolder(footnoteBinding)
    }

    /**
     * Stores the flag and rebinds every row, because applyAllCaps reads it only during
     * onBindViewHolder.
     */
    fun setAllCapsEnabled(enabled: Boolean) {
        allCaps = enabled
        notifyDataSetChanged()
    }

    /**
     * Adds at most one span for the semantics entry, chosen by comparing its type with string
     * resources. An unmatched type adds nothing.
     */
    private fun applySemantics(
        semantics: FootnoteResponse.TextSemantics,
        tvFootnote: TextView?,
        sb: SpannableStringBuilder
    ) {
        // Empty or reversed ranges are ignored, for example start 5 with end 5.
        if (semantics.charStart < semantics.charEnd) {
            // Skips ranges that run past the text. With text of length 10, an entry from 4 to 12
            // is dropped rather than making setSpan throw.
            if (sb.length >= semantics.charEnd) {
                if (semantics.type == context.getString(R.string.ada_superscript))
                    sb.setSpan(
                        SuperscriptSpan(), semantics.charStart, semantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                else if (semantics.type == context.getString(R.string.ada_subscript))
                    sb.setSpan(
                        SubscriptSpan(), semantics.charStart, semantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                else if (semantics.type == context.getString(R.string.ada_strong))
                    sb.setSpan(
                        StyleSpan(Typeface.BOLD), semantics.charStart, semantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                else if (semantics.type == context.getString(R.string.ada_emphasis))
                    sb.setSpan(
                        StyleSpan(Typeface.ITALIC), semantics.charStart, semantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                else if (semantics.type == context.getString(R.string.ada_cite))
                    sb.setSpan(
                        UnderlineSpan(), semantics.charStart, semantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                else if (semantics.type == context.getString(R.string.ada_superseded))
                    sb.setSpan(
                        StrikethroughSpan(), semantics.charStart, semantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                else if (semantics.type == context.getString(R.string.ada_code)
                    || semantics.type == context.getString(R.string.ada_inline_code)
                ) {
                    // Both code types share one monospace TypefaceSpan using the font named by
                    // FormattingTagHandler.
                    sb.setSpan(
                        TypefaceSpan(FormattingTagHandler.monospaceFont),
                        semantics.charStart, semantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // Runs even when no span was added, so the view always ends up showing the builder rather
        // than the bare parsed span.
        tvFootnote?.setText(sb, TextView.BufferType.SPANNABLE)
    }


    /**
     * Loads the fallback image on the io scheduler and delivers it on the main thread. Nothing
     * happens unless both a path and a character position are present. Load errors are only
     * printed.
     */
    fun renderMathml(
        mathml: FootnoteResponse.Mathml,
        tvFootnote: TextView?,
        span: Spanned,
        sb: SpannableStringBuilder
    ) {

        val mathImgPosition = mathml.charAt
        val imgUrl = mathml.fallbackimage?.path
        // Missing sizes count as "0" and become 0 px, which applyMathImage reads as "use the
        // bitmap's size". Given "20" on a density-2 screen, the width is 40 px.
        val width = dpToPx(Integer.parseInt(mathml.fallbackimage?.width ?: "0"))
        val height = dpToPx(Integer.parseInt(mathml.fallbackimage?.height ?: "0"))

        if (imgUrl != null && mathImgPosition != null) {
            val load = Picasso.with(context)
                .let { loadBitmap(it, imgUrl) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    applyMathImage(
                        tvFootnote,
                        span,
                        width,
                        height,
                        sb,
                        mathImgPosition,
                        it
                    )
                }, Throwable::printStackTrace)
            // Registering the load lets a later clear dispose it. With a null view, the load runs
            // without being tracked.
            if (tvFootnote != null) {
                mathLoads.getOrPut(tvFootnote) { CompositeDisposable() }.add(load)
            }

        }
    }

    /**
     * Builds a text-colored image span and places it over a single character at mathImgPosition in
     * the shared builder. It then shows the builder, so semantic spans added earlier stay in
     * place.
     */
    private fun applyMathImage(
        tvFootnote: TextView?,
        span: Spanned,
        width: Int,
        height: Int,
        sb: SpannableStringBuilder,
        mathImgPosition: Number,
        it: Bitmap?
    ) {
        var bounds = Rect()
        // The bottom of the text bounds is measured so it can be added to the drawable's height
        // below.
        tvFootnote?.paint?.getTextBounds(span.toString(), 0, span.length, bounds)

        // a zero width or height falls back to the bitmap's own size
        val w = if (width == 0) {
            // Note that the bitmap's pixel size is scaled again by density. A 30-px-wide bitmap on
            // a density-2 screen becomes 60 px wide.
            dpToPx(it?.width ?: 1)
        } else {
            width
        }

        val h = if (height == 0) {
            dpToPx(it?.height ?: 1)
        } else {
            height
        }
        val drawable = BitmapDrawable(context.resources, Bitmap.createScaledBitmap(it!!, w, h, false))
        // The extra height equal to the text's bottom bound stretches the drawable to reach below
        // the baseline.
        drawable.setBounds(
            0,
            0,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight + bounds.bottom
        )
        drawable.gravity = Gravity.CENTER
        // SRC_IN keeps the image's shape but paints it in the current text color, or in black when
        // there is no view, so formulas follow the theme colors.
        drawable.colorFilter = PorterDuffColorFilter(
            tvFootnote?.currentTextColor ?: Color.BLACK,
            PorterDuff.Mode.SRC_IN
        )
        val imageSpan = CenteredImageSpan(drawable)

        // Each image appends a non-breaking space, so the builder grows by one character per
        // image. This can make a position equal to the old length fit the check below.
        sb.append("\u00A0")
        // A position at or past the length after appending is skipped, and the view is not
        // updated. With length 10, position 10 is skipped.
        if (sb.length > mathImgPosition.toInt()) {
            sb.setSpan(
                imageSpan,
                mathImgPosition.toInt(),
                mathImgPosition.toInt() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvFootnote?.text = sb
        }
    }

    /**
     * Stores the value and rebinds all rows, because applyThemeColors reads it only while binding.
     */
    fun setTheme(theme: Int) {
        this.theme = theme
        notifyDataSetChanged()
    }

    /**
     * Uses the system display metrics, not the context's. With density 2.75, 12 dp becomes 33 px,
     * since the fraction is dropped.
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        return (dp * displayMetrics.density).toInt()
    }

    /**
     * Each listed theme value picks four color resources, in the order background, title, body and
     * index. Any other value, including 0 and 1, falls to the white background with title color
     * for all text. Every case passes a non-null index color, so the index is always made bold.
     */
    private fun FootnoteViewHolder.applyThemeColors(){
        when (theme) {
            2 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_reading_preferences_sepia_color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_sepia),
                ContextCompat.getColor(context, R.color.ada_footnote_sub_title_sepia),
                ContextCompat.getColor(context, R.color.ada_footnote_sub_title_sepia)
            )
            3 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_reading_preferences_black_color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_black),
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.white)
                 )
            7 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_global_app_white_header_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_global_app_white_header_color)
            )
            8 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_global_app_black_header_color)
            )
            9 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_global_app_white_header_color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(context, R.color.ada_footnote_global_app_white_header_color)
            )

            6 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color)
                          )
            4 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color)
                          )
            5 -> applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_no_text_color)
            )
            else -> applyColors(
                ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(
                    context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color)
            )
        }
    }

    /**
     * Exposes the "part" key that the holder uses to tell part mode from numbered mode.
     */
    fun getPartKey(): String {
        return partKey
    }

    /**
     * Writes a value on FontStyleHolder, which the adapter does not hold itself. It does not
     * trigger a rebind.
     */
    fun applyFontScale(newSize: Int) {
        FontStyleHolder.fontStyle = newSize
    }


    /**
     * Read by applyLineSpacing on the next bind only. No refresh is triggered here.
     */
    fun setLayoutSpacing(spacing: Float) {
        layoutSpacing = spacing
    }


    /**
     * Stored for applyTextSizes and used on the next bind only. Values of -1 or below turn off the
     * layout scaling there.
     */
    fun setLineSpacing(spacing: Float) {
        lineSpacing = spacing
    }
}
