/*
 * Shows a titled list of footnotes in a RecyclerView and passes title taps and scroll events to a
 * caller-supplied Listener. setFootnotes builds a fresh FootnoteAdapter and layout manager on each
 * call. The case, font, spacing, scale and theme setters then forward to that adapter and rebind
 * its rows. Theme mode and all-caps are kept in fields, so values set before setFootnotes reach
 * the adapter it builds. Before any adapter exists, those setters only change the title and
 * background.
 */
package com.dratetia.ada.footnoteview.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.footnote.binding.FootnoteViewBinding
import app.text.TextScaleHelper
import com.dratetia.ada.footnoteview.R
import com.dratetia.ada.footnoteview.model.FootNoteContainer
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import footnote.adapter.FootnoteAdapter

class AdaFootnoteView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs) {

    /**
     * Inflated with attachToParent true, so the layout becomes this FrameLayout's child as soon as
     * the view is constructed.
     */
    private val binding: FootnoteViewBinding =
        FootnoteViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Remembered so an adapter created later by setFootnotes starts with the current theme rather
     * than the default 0.
     */
    private var themeMode: Int = 0
    private var adapter: FootnoteAdapter? = null
    /**
     * Kept for the same reason as themeMode: a later setFootnotes passes it into the new adapter.
     */
    private var allCaps: Boolean = false
    private var scrollListener: ScrollListener? = null
    interface Listener {
        fun onClick()
        fun onScrollUp()
        fun onScrollDown()
        fun onScrollIdle()
    }

    /* ---------------- Public APIs ---------------- */

    fun setFootnotes(
        footnotesList: ArrayList<FootnoteResponse.Items>,
        footNoteContainerList: List<FootNoteContainer>?,
        footnoteType: String?,
        listener: Listener?
    ) {
        val context = context
        // Each call replaces any previous adapter, dropping its state, and the current themeMode
        // and allCaps are copied in.
        adapter = FootnoteAdapter(
            footnotes = footnotesList,
            context = context,
            containers = footNoteContainerList,
            footnoteType = footnoteType,
            theme = themeMode,
            allCaps = allCaps,
            clickListener = listener
        )
        val layoutManager = LinearLayoutManager(context)
        binding.footNoteTitle.setOnClickListener { listener?.onClick() }
        binding.rvFootnotes.layoutManager = layoutManager
        binding.rvFootnotes.adapter = adapter
        // The old ScrollListener is removed before the new one is added, so repeated setFootnotes
        // calls don't stack listeners that would each fire the callbacks.
        scrollListener?.let { binding.rvFootnotes.removeOnScrollListener(it) }
        scrollListener = ScrollListener(listener).also { binding.rvFootnotes.addOnScrollListener(it) }
    }

    fun scrollToItem(itemUrn: String, offset: Int) {
        // An empty id is ignored, and nothing happens before setFootnotes has created an adapter.
        if (!TextUtils.isEmpty(itemUrn)) {
            adapter?.let {
                val position = it.indexOfFootnote(itemUrn)
                val layoutManager = binding.rvFootnotes.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
        }
    }

    fun getFirstVisibleItemUrn(): String? {
        val layoutManager = binding.rvFootnotes.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        // When no row is visible the layout manager returns a negative position, and "" is
        // returned instead of an id; null comes back only when there is no adapter.
        return if (firstVisible >= 0) {
            adapter?.footnoteIdAt(firstVisible)
        } else {
            ""
        }
    }

    fun setCharacterCase(allCaps: Boolean) {
        this.allCaps = allCaps
        adapter?.setAllCapsEnabled(allCaps)
        binding.footNoteTitle.isAllCaps = allCaps
    }

    fun setFont(textScale: Int) {
        // The title is first reset to bold default, then TextScaleHelper applies its typeface on
        // top; notifyDataSetChanged makes rows already bound pick up the new scale.
        binding.footNoteTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        adapter?.applyFontScale(textScale)
        TextScaleHelper.applyTypeface(context, binding.footNoteTitle)
        adapter?.notifyDataSetChanged()
    }

    fun setLineSpacing(spacing: Float) {
        adapter?.setLayoutSpacing(spacing)
        adapter?.notifyDataSetChanged()
    }

    fun setScaleValue(baseSize: Float) {
        adapter?.setLineSpacing(baseSize)
        // The title size is reset to the heading dimension in pixels before scaleTextTree, so each
        // call scales from that same starting size.
        binding.footNoteTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.ada_footnote_heading)
        )
        TextScaleHelper.scaleTextTree(binding.footNoteTitle, baseSize)
        adapter?.notifyDataSetChanged()
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
        // Each mode code picks a background and title colour pair; for example 8 gives the night
        // background with the global black header colour, and any unlisted value such as 0 falls
        // to white with the default title colour.
        when (themeMode) {
            WHITE_MODE -> applyColors(
                R.color.ada_footnote_mojo_white_bg_color,
                R.color.ada_footnote_mojo_white_header_color
            )

            SEPIA_MODE -> applyColors(
                R.color.ada_footnote_mojo_sepia_bg_color,
                R.color.ada_footnote_mojo_white_header_color
            )

            NIGHT_MODE -> applyColors(
                R.color.ada_footnote_mojo_night_bg_color,
                R.color.ada_footnote_mojo_night_no_text_color
            )

            9 -> applyColors(
                R.color.ada_footnote_mojo_white_bg_color,
                R.color.ada_footnote_global_app_white_header_color
            )

            8 -> applyColors(
                R.color.ada_footnote_mojo_night_bg_color,
                R.color.ada_footnote_global_app_black_header_color
            )

            7 -> applyColors(
                R.color.ada_footnote_mojo_sepia_bg_color,
                R.color.ada_footnote_global_app_white_header_color
            )

            3 -> applyColors(
                R.color.ada_footnote_reading_preferences_black_color,
                R.color.ada_footnote_title_black
            )

            2 -> applyColors(
                R.color.ada_footnote_reading_preferences_sepia_color,
                R.color.ada_footnote_title_sepia
            )

            else -> applyColors(
                R.color.white,
                R.color.ada_footnote_title_Color
            )
        }
        // The adapter gets the raw mode after the view's own colours are applied.
        adapter?.setTheme(themeMode)
    }

    /* ---------------- Helpers & classes ---------------- */

    private fun applyColors(bgColorRes: Int, titleColorRes: Int) {
        binding.rootLayout.setBackgroundColor(ContextCompat.getColor(context, bgColorRes))
        binding.footNoteTitle.setTextColor(ContextCompat.getColor(context, titleColorRes))
    }

    /**
     * Turns RecyclerView scroll callbacks into Listener calls; a null listener makes every
     * callback a no-op.
     */
    private class ScrollListener(private val listener: Listener?) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                listener?.onScrollIdle()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Positive dy, the list moving toward later items, reports onScrollUp; any other dy,
            // including 0, reports onScrollDown.
            if (dy > 0) {
                listener?.onScrollUp()
            } else {
                listener?.onScrollDown()
            }
        }
    }

    /**
     * Named codes for three of the modes handled in setThemeMode; the other codes appear there as
     * bare numbers.
     */
    companion object {
        private const val NIGHT_MODE = 5
        private const val SEPIA_MODE = 4
        private const val WHITE_MODE = 6
    }
}
