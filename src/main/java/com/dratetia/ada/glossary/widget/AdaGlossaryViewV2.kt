/*
 * A FrameLayout that shows a glossary list in a RecyclerView and builds the list adapter from data
 * passed to setData or setDataWithoutContainers. It forwards search text, font, scale, letter case
 * and theme settings to that adapter and to the title view. setupAdapter sorts the items in place,
 * wires a per-row audio click handler, swaps out any earlier section decoration and scroll
 * listener, and attaches the fast scroller when there are more than six items. Audio plays through
 * a LocalPlayback created on attach and stopped and dropped on detach, and its callback keeps
 * playbackState current for the click handler. Scroll requests are posted to the RecyclerView, so
 * they run after pending layout.
 */
package com.dratetia.ada.glossary.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glossary.GlossaryAdapter2
import app.glossary.ui.GlossaryScreenV2Binding
import app.glossary2.GlossaryItemListener
import app.html2.dpToPx
import app.html2.isPunctuation
import app.html2.isQuoted
import app.html2.stripHtml
import app.playback3.LocalPlayback
import app.playback3.NoOpPlaybackCallback
import com.dratetia.ada.common.audio.Track
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContainer
import com.dratetia.ada.glossary.model.GlossaryItem
import glossary.FontScaler
import java.text.Collator
import java.util.Comparator
import java.util.Locale
import decoration.SectionHeaderDecoration

class AdaGlossaryViewV2 @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(mContext, attrs) {
    private val binding:GlossaryScreenV2Binding
    private var isFlagEnabled = false
    /**
     * Passed to each new adapter; it is only replaced by setData or setDataWithoutContainers.
     */
    private var contentSource: GlossaryItemListener? = null
    private var containers: ArrayList<GlossaryContainer>? = null
    /**
     * Handed to the adapter at creation; setDataWithoutContainers leaves the earlier value in
     * place.
     */
    private var highlightId: String? = null
    private var isReadingMode = false
    private var adapter: GlossaryAdapter2? = null
    private var sectionDecoration: SectionHeaderDecoration? = null
    private var scrollListener: ScrollListener? = null
    private var glossaryItems = arrayListOf<GlossaryItem>()
    private var audioPlayer: LocalPlayback? = null
    /**
     * Latest PlaybackStateCompat state reported by playbackListener. The audio click handler
     * treats STATE_BUFFERING and STATE_PLAYING as "audio active".
     */
    private var playbackState = 0
    /**
     * Row whose audio button was last clicked. It starts at 0, so a first click on row 0 takes the
     * same-row branch.
     */
    private var currentIndex = 0
    /**
     * Kept so an adapter built later by setupAdapter starts in the last theme set through
     * setThemeMode.
     */
    private var themeMode = 0
    private val maxCount = 100
    /**
     * Minimum visible height of the top row, passed through dpToPx, for that row to count as the
     * first visible item.
     */
    private val scrollThresholdDp = 45
    /**
     * The fast scroller is set up only when the item count is above this value: for example, 7
     * items get it and 6 do not.
     */
    private val FAST_SCROLL_MIN_ITEMS = 6

    init {
        val inflater = LayoutInflater.from(context)
        // Attaching to this FrameLayout makes the inflated layout its child; binding is assigned
        // once here and used by every method.
        binding = GlossaryScreenV2Binding.inflate(inflater, this, true)
    }

     /**
      * Sets the given adapter again, then places position offset pixels below the top of the list.
      */
     private fun applyAdapterAndScroll(adapter: GlossaryAdapter2, position: Int, offset: Int) {
        binding.rvGlossaryList.adapter = adapter
        (binding.rvGlossaryList.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position, offset)
    }

     /**
      * Sets the current adapter again if there is one, then puts position at the top with no
      * offset.
      */
     private fun scrollToPosition(position: Int) {
        adapter?.let {
            binding.rvGlossaryList.adapter = it
        }
        (binding.rvGlossaryList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    /**
     * Same steps as scrollToPosition, reached through scrollToItem.
     */
    private fun scrollToIndex(position: Int) {
        adapter?.let {
           binding.rvGlossaryList.adapter = it
        }
        (binding.rvGlossaryList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    /**
     * Takes color resource ids, not color values, and resolves each with ContextCompat.getColor.
     * The adapter receives the resolved row and title colors; if there is no adapter yet, only the
     * views are recolored.
     */
    private fun applyColors(containerColor: Int, rvListColor: Int, titleColor: Int, recyclerColor: Int) {
        binding.glossaryContainer.setBackgroundColor(ContextCompat.getColor(context, containerColor))
        binding.rvGlossaryList.setBackgroundColor(ContextCompat.getColor(context, rvListColor))
        binding.glossaryTitle.setTextColor(ContextCompat.getColor(context,titleColor))
        adapter?.setColors(ContextCompat.getColor(context, recyclerColor), ContextCompat.getColor(context, titleColor))
    }

    /**
     * Returns the tag stored under R.string.resource_id on the child at index 0. If that child's
     * visible height does not exceed the threshold, it reads the tag from the child at index 1
     * instead. The result stays empty when there are no children, when only a short first child
     * exists, or when the chosen child has no tag.
     */
    private fun getFirstVisibleItemUrnForRecyclerView(): String {
        val recyclerView = binding.rvGlossaryList
        var urn = ""
        if (recyclerView != null && recyclerView.childCount > 0) {
            val firstChild = recyclerView[0]
            if (getVisibleHeight(firstChild) > scrollThresholdDp.dpToPx()) {
                firstChild.getTag(R.string.resource_id)?.let {
                    urn = it.toString()
                }
            } else if (recyclerView.childCount > 1) {
                val secondChild = recyclerView[1]
                secondChild.getTag(R.string.resource_id)?.let {
                    urn = it.toString()
                }
            }
        }
        return urn
    }

    /**
     * Height of the part of the view that getGlobalVisibleRect reports as on screen, so a row half
     * scrolled off returns about half its height.
     */
    private fun getVisibleHeight(view: View): Int {
        var r = Rect()
        view.getGlobalVisibleRect(r)
        return r.bottom - r.top
    }

    /**
     * Modes 2 through 9 each pick a set of background and title colors. Any other value, including
     * the default 0, falls back to white with glossaryTitleColor.
     */
    private fun setThemeForRecyclerView(mojoThemeMode: Int) {
        when (mojoThemeMode) {
            2 -> {
                applyColors(R.color.ada_glossary_reading_preferences_sepia_color, R.color.ada_glossary_reading_preferences_sepia_color, R.color.ada_glossary_title_sepia, R.color.ada_glossary_reading_preferences_sepia_color)
            }

            3 -> {
                applyColors(R.color.ada_glossary_reading_preferences_black_color, R.color.ada_glossary_reading_preferences_black_color, R.color.ada_glossary_title_black, R.color.ada_glossary_reading_preferences_black_color)
            }

            4 -> {
                applyColors(R.color.ada_glossary_mojo_sepia_bg_color, R.color.ada_glossary_mojo_sepia_bg_color, R.color.ada_glossary_mojo_white_header_color, R.color.ada_glossary_mojo_sepia_bg_color)
            }

            5 -> {
                applyColors(R.color.ada_glossary_mojo_night_bg_color, R.color.ada_glossary_mojo_night_bg_color, R.color.ada_glossary_mojo_night_title, R.color.ada_glossary_mojo_night_bg_color)
            }

            6 -> {
                applyColors(R.color.ada_mojo_white_background, R.color.ada_mojo_white_background, R.color.ada_glossary_mojo_white_header_color, R.color.ada_mojo_white_background)
            }

            7 -> {
                applyColors(R.color.ada_mojo_white_background, R.color.ada_mojo_white_background, R.color.ada_glossary_global_app_white_header_color, R.color.ada_mojo_white_background)
            }

            8 -> {
                applyColors(R.color.ada_glossary_mojo_sepia_bg_color, R.color.ada_glossary_mojo_sepia_bg_color, R.color.ada_glossary_global_app_white_header_color, R.color.ada_glossary_mojo_sepia_bg_color)
            }

            9 -> {
                applyColors(R.color.ada_glossary_mojo_night_bg_color, R.color.ada_glossary_mojo_night_bg_color, R.color.ada_glossary_global_app_black_header_color, R.color.ada_glossary_mojo_night_bg_color)
            }

            else -> {
                applyColors(R.color.white, R.color.white, R.color.glossaryTitleColor, R.color.white)
            }
        }
        // The raw mode is also passed to the adapter, after the colors have been applied.
        adapter?.let {
            it.setThemeMode(mojoThemeMode)
        }
    }


    /**
     * Builds a new adapter on every call. sortGlossaryItems sorts glossaryItems in place, so the
     * list the caller passed in is reordered too.
     */
    private fun setupAdapter(glossaryListener: AdaGlossaryViewV2.GlossaryListener?) {
        val glossaryAdapter = GlossaryAdapter2(
            context,
            contentSource,
            sortGlossaryItems(glossaryItems),
            containers,
            highlightId,
            themeMode,
            isReadingMode,
            isFlagEnabled,
            glossaryListener
        )
        // Toggle logic for row audio. audioActive comes from the last state the playback callback
        // reported, so it reflects the player only as far as that callback has caught up.
        glossaryAdapter.setAudioClickListener { index, id, filename ->
            val audioActive: Boolean = (playbackState == PlaybackStateCompat.STATE_BUFFERING) || (playbackState == PlaybackStateCompat.STATE_PLAYING)
            // Clicking the same row again stops playback if it is active; otherwise it plays the
            // row's track and marks the row active.
            if (currentIndex == index) {
                if (audioActive) {
                    // Stop playback
                    audioPlayer?.stop()
                    glossaryAdapter.setAudioActive(index, false)
                } else {
                    // Start playback
                    playTrack(id, filename)
                    glossaryAdapter.setAudioActive(index, true)
                }
            } else {
                //if any other index is already playing then stop it
                if (audioActive) {
                    val firstVisible: Int = (binding.rvGlossaryList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (currentIndex >= firstVisible) {
                        val lastVisible: Int = (binding.rvGlossaryList.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        if (currentIndex <= lastVisible)
                        {}
                    }
                    // A different row was clicked while audio is active: the old row is marked
                    // inactive and the player is stopped before the new track starts.
                    glossaryAdapter.setAudioActive(currentIndex, false)
                    audioPlayer?.stop()
                }
                playTrack(id, filename)
                glossaryAdapter.setAudioActive(index, true)
            }
            // Recorded after either branch, so the next click and onPlaybackCompleted both act on
            // this row.
            currentIndex = index
        }
        adapter = glossaryAdapter
        // Removing the previous decoration first keeps repeated setData calls from stacking header
        // decorations.
        sectionDecoration?.let { binding.rvGlossaryList.removeItemDecoration(it) }
        // The lambda reads the adapter field each time it runs, not the local glossaryAdapter, and
        // answers false while no adapter is set.
        sectionDecoration = SectionHeaderDecoration(
            recyclerView = binding.rvGlossaryList
        ) { position ->
            adapter?.isContentItem(position) ?: false
        }
        binding.rvGlossaryList.addItemDecoration(sectionDecoration!!)
        // The old scroll listener is removed for the same reason, so only the listener tied to the
        // latest GlossaryListener stays active.
        scrollListener?.let { binding.rvGlossaryList.removeOnScrollListener(it) }
        // The listener is given this view so it can read the layout manager and the current
        // adapter.
        scrollListener = ScrollListener(glossaryListener,this)
        binding.rvGlossaryList.addOnScrollListener(scrollListener!!)
        // The adapter is set only after the decoration and scroll listener are in place.
        binding.rvGlossaryList.adapter = adapter
        if (glossaryItems.size > FAST_SCROLL_MIN_ITEMS) {
            binding.fastscroller.setRecyclerView(binding.rvGlossaryList!!)
            binding.fastscroller.initViews(
                R.layout.thumb_fastscroller,
                R.id.fastscroller_bubble,
                R.id.fastscroller_handle
            )
        }
    }

    /**
     * Keeps playbackState in step with the player. When a track finishes, it stops the player and
     * clears the active mark on the row at currentIndex.
     */
    private val playbackListener = object : NoOpPlaybackCallback() {
        override fun onPlaybackCompleted() {
            audioPlayer?.let {
                it.stop()
            }
            setItemSelected(currentIndex,false)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            playbackState = state.state
        }
    }

    private fun playTrack(urn: String, fileName: String?) {
        // Builds a Track that uses urn for both identifier arguments and fileName parsed as a Uri.
        val track: Track = Track.create(urn, 0, "", urn, "", Uri.parse(fileName))
         // Before onAttachedToWindow, or after detach, audioPlayer is null and nothing plays.
         audioPlayer?.playTrack(track, true, 0)
    }

    /**
     * A null query leaves the adapter untouched. Otherwise the text is set and every row is
     * rebound.
     */
    fun applySearchQuery(query: String?) {
        query?.let {
            adapter?.let {
                it.setSearchText(query)
            }
            adapter?.let {
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * A new LocalPlayback is created on each attach. The fast scroller is bound here whatever the
     * item count, unlike in setupAdapter.
     */
    override fun onAttachedToWindow() {
        audioPlayer = LocalPlayback(context)
        audioPlayer?.setCallback(playbackListener)
        binding.fastscroller!!.setRecyclerView(binding.rvGlossaryList!!)
        super.onAttachedToWindow()
    }

    /**
     * Stopping and clearing the player keeps audio from continuing once the view leaves the
     * window; the next attach creates a fresh player.
     */
    override fun onDetachedFromWindow() {
        audioPlayer?.let{
            it.stop()
        }
        audioPlayer = null
        super.onDetachedFromWindow()
    }

    /**
     * The search text is applied first, so the rows are already marked when the posted scroll
     * runs.
     */
    fun highlightAndScroll(query: String?, item: GlossaryItem?) {
        applySearchQuery(query);
        item?.let{
            scrollToItem(it)
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the view's private binding and
     * adapter through owner.
     */
    private class ScrollListener(
        private val listener: GlossaryListener?,
        private val owner: AdaGlossaryViewV2
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only the idle state is reported; onScrollUp and onScrollDown are not called from
            // here.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                listener?.let { it.onGlossaryScrollCompleted() }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
             // Passes the top visible position to the adapter on every scroll step. NO_POSITION,
             // returned when there are no children, is skipped.
             val pos = (owner.binding.rvGlossaryList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (pos != RecyclerView.NO_POSITION) {
                owner.adapter?.onScrollPositionChanged(pos)
            }
        }
    }

    /**
     * Replaces all list data and rebuilds the adapter, decoration and scroll listener; a title tap
     * then calls the listener's onClick.
     */
    fun setData(contentSource: GlossaryItemListener?,
                glossaryItems: ArrayList<GlossaryItem>, containers: ArrayList<GlossaryContainer>?,
                highlightId: String?, isReadingMode: Boolean, glossaryListener: GlossaryListener?) {
        this.glossaryItems = glossaryItems
        this.contentSource = contentSource
        this.containers = containers
        this.highlightId = highlightId
        this.isReadingMode = isReadingMode
        setupAdapter(glossaryListener)
        binding.glossaryTitle.setOnClickListener { view -> invokeClick(glossaryListener, view) }
    }

    /**
     * containers and highlightId keep whatever an earlier setData stored, or null, and no title
     * click handler is set here.
     */
    fun setDataWithoutContainers(contentSource: GlossaryItemListener?, glossaryItems: ArrayList<GlossaryItem>, isReadingMode: Boolean, listener: GlossaryListener?) {
        this.contentSource = contentSource
        this.glossaryItems = glossaryItems
        this.isReadingMode = isReadingMode
        setupAdapter(listener)
    }

    /**
     * Also toggles all caps on the title view; the adapter only gets the flag if it already
     * exists.
     */
    fun setCharacterCase(all: Boolean) {
        adapter?.let { it.setShowAllCaps(all) };
        binding.glossaryTitle.isAllCaps = all
    }

    /**
     * The title is set to bold sans-serif before FontScaler runs on it; fontAppearanceId itself
     * reaches only the adapter.
     */
    fun setFont(fontAppearanceId:Int) {
        binding.glossaryTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        adapter?.let { it.applyTheme(fontAppearanceId); }
        FontScaler.applyTypeface(context, binding.glossaryTitle)
        adapter?.let { it.notifyDataSetChanged(); }
    }

    /**
     * The value goes to the adapter's setDefinitionTextSize, and all rows are rebound so it shows.
     */
    fun setLineSpacing(lineSpacing: Float) {
        adapter?.let { it.setDefinitionTextSize(lineSpacing) };
        adapter?.let { it.notifyDataSetChanged(); }
    }

    /**
     * The title size is reset to the heading dimension, in pixels, before FontScaler applies
     * scaleValue, so every call starts from that same base.
     */
    fun setScaleValue(scaleValue: Float) {
        adapter?.let { it.setTitleTextSize(scaleValue); }
        binding.glossaryTitle.let { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ada_glossary_heading_text_size)); }
        FontScaler.applyTextScale(binding.glossaryTitle, scaleValue)
        adapter?.let { it.notifyDataSetChanged(); }
    }

    /**
     * The mode is stored for adapters built later and applied to the current views now.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode;
        setThemeForRecyclerView(themeMode);
    }

    /**
     * In this view, only onClick, from the title, and onGlossaryScrollCompleted, from
     * ScrollListener, are called.
     */
    interface GlossaryListener {
        fun onScrollUp()
        fun onScrollDown()
        fun onClick()
        fun onGlossaryScrollCompleted()
    }

    /**
     * Clears any search text and rebinds every row.
     */
    fun refreshAdapter() {
        adapter?.let { it.clearSearchText(); }
        adapter?.let { it.notifyDataSetChanged(); }
    }

    /**
     * The position is looked up now, but the scroll is posted so it runs after pending layout,
     * using the adapter captured here.
     */
    fun scrollToGlossary(glossaryId: String, offset: Int) {
        adapter?.let {
            val position: Int = it.findItemPosition(glossaryId);
            binding.rvGlossaryList.post { applyAdapterAndScroll(it, position, offset) }
        }
    }

    /**
     * If there is no adapter, the posted scroll goes to position 0.
     */
    fun scrollToItem(glossaryItem: GlossaryItem) {
        val position: Int? = adapter?.getItemPosition(glossaryItem)
        binding.rvGlossaryList.post { scrollToIndex(position ?: 0); }
    }

    /**
     * Returns without posting anything when there is no adapter.
     */
    fun scrollToGlossaryId(glossaryId: String) {
        val position: Int = adapter?.findItemPosition(glossaryId) ?: return
        binding.rvGlossaryList.post {
            scrollToPosition(position)
        }
    }

    /**
     * Also used by the playback callback to clear the row when a track finishes.
     */
    private fun setItemSelected(index: Int, checked: Boolean) {
        adapter?.let { it.setAudioActive(index, checked) };
    }

    private fun invokeClick(listener: GlossaryListener?, view: View) {
        listener?.let { it.onClick() };
    }

    /**
     * Public access to the first-visible-row tag lookup.
     */
    fun getFirstVisibleItemUrn():String{
        return getFirstVisibleItemUrnForRecyclerView();
    }

    companion object {
        /**
         * Wraps compareItems so it can be used with sortWith.
         */
        private fun comparator(): Comparator<GlossaryItem> {
            return Comparator<GlossaryItem> { g1, g2 -> compareItems(g1, g2) }
        }

        /**
         * Sort the GlossaryItem in the list
         */
        fun sortGlossaryItems(tempList: java.util.ArrayList<GlossaryItem>): java.util.ArrayList<GlossaryItem> {
            // Sorts tempList itself and returns that same instance, not a copy.
            val sortedList = tempList
            sortedList.sortWith(comparator())
            return sortedList
        }

        /* Drops the first character when isQuoted matches the text */
        private fun stripLeadingSymbols(text: String?): String? {
            var text: String? = text
            // When isQuoted is true, only the first character is removed; otherwise the whole
            // string is returned.
            return if (isQuoted(text)) {
                text?.substring(1, text.length)
            } else {
                text?.substring(0, text.length)
            }
        }

        /*
	 * Orders titles whose first character is punctuation after the others;
	 * two such titles compare equal. Everything else is ordered with a
	 * US locale Collator.
	 */
        private fun compareItems(item1: GlossaryItem, item2: GlossaryItem): Int {
            // Titles are trimmed, and a null title or content becomes an empty string before
            // stripHtml and symbol stripping.
            val iterm1Title: String? =
                (item1.title?.content)?.let { it.trim().toString() }
            val iterm2Title = (item2.title?.content)?.let { it.trim().toString() }

            val s1 = stripLeadingSymbols(stripHtml(iterm1Title ?: "")) ?: ""
            val s2 = stripLeadingSymbols(stripHtml(iterm2Title ?: "")) ?: ""

            // A US-locale Collator is fetched on every comparison.
            val comparator = Collator.getInstance(Locale.US)
            var returnValue: Int
            // Trace: "#x" vs "apple" gives 1, "apple" vs "#x" gives -1, "#x" vs "!y" gives 0, and
            // "apple" vs "bee" goes to the Collator.
            if (bothStartWithLetter(s1, s2)) {
                returnValue = if (isPunctuation(s1[0])) {
                    if (!isPunctuation(s1[0]) || !isPunctuation(s2[0])) {
                        1
                    } else {
                        0
                    }
                } else {
                    -1
                }
            } else {
                returnValue = comparator.compare(s1, s2)
            }
            return returnValue
        }

        /**
         * True only when both strings are non-blank and at least one of them starts with a
         * character isPunctuation accepts. An empty or blank title therefore always goes to the
         * Collator.
         */
        private fun bothStartWithLetter(text1: String, text2: String): Boolean {
            return !text1.isBlank() && text1.length > 0
                    && !text2.isBlank() && text2.length > 0
                    && (isPunctuation(text1[0]) || isPunctuation(
                text2[0]
            ))
        }
    }

}
