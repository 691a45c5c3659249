/*
 * A ConstraintLayout that inflates a study deck screen with a RecyclerView of deck lists inside a
 * NestedScrollView, an empty state, a "left off" card, a title and tablet-only expand, close and
 * drop-down icons. Clicks from the adapter and from these views go to private handlers, which look
 * up the clicked deck's containing list in deckItemList and pass the result to callbacks the host
 * registers through the setter methods. State set by the public setters (deck lists, last visited
 * deck, icon flags, expand mode) decides which views are visible. setDeckItemList should run
 * before deck clicks so that list ids and names can be resolved, and the left-off card needs
 * setLastVisitedDeck with a non-null deck before it is clicked.
 */
package com.dratetia.study.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import study.adapter.DeckListAdapter
import study.holder.StudyChapterHeaderViewHolder
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.ui.widget.StudyDeckLeftOffView
import ui2.HeadingAccessibilityDelegate
import ui2.StudyActionButtonDelegate

class StudyDeckListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        private const val TAG = "StudyView"
    }

    /**
     * Each callback stays null until its setter (or onClose) is called, and every call site uses
     * ?.invoke, so an event with no registered callback does nothing.
     */
    private var createDeckCallback: (() -> Unit)? = null
    private var expandClickCallback: ((listName: String, position: Int) -> Unit)? = null
    private var deckTypeCallback: ((DeckType) -> Unit)? = null
    private var collapseClickCallback: ((listName: String, position: Int) -> Unit)? = null
    private var itemClickCallback: (
        (deck: StudyDeck, deckListId: String?, deckListName: String?, isLeftOff: Boolean) -> Unit
    )? = null
    private var itemLongClickCallback: (
        (deck: StudyDeck, deckListId: String?, deckListName: String?) -> Unit
    )? = null
    private var moreClickCallback: (
        (deck: StudyDeck, deckListId: String?, deckListName: String?) -> Unit
    )? = null
    private var expandModeCallback: ((mode: StudyExpandMode) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null
    private var titleClickCallback: (() -> Unit)? = null

    /**
     * Holds the last non-empty lists passed to setDeckItemList; the click handlers scan it to find
     * which list holds a deck, and a null or empty update leaves the previous value in place.
     */
    private var deckItemList: ArrayList<StudyDeckList>? = null

    /**
     * Created on first access, which happens in init when it is attached to the RecyclerView. A
     * tap on a list header is sent to the collapse callback and a long press to the expand
     * callback, exactly as wired here.
     */
    val deckListAdapter: DeckListAdapter by lazy {
        DeckListAdapter(
            deckClickListener = { view, item, position ->
                onItemSingleClick(
                    view = view,
                    deck = item,
                    position = position,
                    isLeftOff = false,
                )
            },
            deckLongClickListener = { view, item, position ->
                onItemLongClick(
                    view = view,
                    deck = item,
                    position = position,
                )
            },
            addClickListener = {
                onCreateDeckClick()
            },
            deckListClickListener = { deckListId, position ->
                onCollapseClick(
                    deckListId = deckListId,
                    position = position,
                )
            },
            deckListLongClickListener = { deckListId, position ->
                onExpandClick(
                    deckListId = deckListId,
                    position = position,
                )
            },
            onMoreClickListener = { view, item, position ->
                onMoreClick(
                    view = view,
                    deck = item,
                    position = position,
                )
            }
        )
    }

    /**
     * init reads these defaults before any setter can run, so the view starts in COLLAPSE mode
     * with the illustration, expand, close and drop-down icons all hidden.
     */
    private var studyExpandMode: StudyExpandMode = StudyExpandMode.COLLAPSE
    private var illustrationEnabled: Boolean = false
    private var lastVisitedDeck: StudyDeck? = null
    private var tablet = false
    private var enableClose: Boolean = false
    private var enableDropDown: Boolean = false

    private lateinit var deckListView: RecyclerView
    private lateinit var createDeckButton: AppCompatTextView
    private lateinit var emptyView: ConstraintLayout
    private lateinit var illustrationView: AppCompatImageView
    private lateinit var titleView: AppCompatTextView
    private lateinit var leftOffView: StudyDeckLeftOffView
    private lateinit var expandImageView: AppCompatImageView
    private lateinit var closeIcon: AppCompatImageView
    private lateinit var dropDownIcon: AppCompatImageView

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Inflating with attachToRoot true makes the layout's children part of this view, so the
        // findViewById calls below can find them.
        layoutInflater.inflate(R.layout.view_study_deck_list, this, true)

        val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)

        deckListView = findViewById<RecyclerView>(R.id.deck_list_view).apply {
            this.layoutManager = layoutManager
            this.adapter = deckListAdapter
            this.animation = null
        }

        // Scroll offsets are read from the NestedScrollView, not from the RecyclerView, and passed
        // to onScrollChanged.
        findViewById<NestedScrollView>(R.id.deckList_scroll_view).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )

        createDeckButton = findViewById<AppCompatTextView>(R.id.btn_create_deck).apply {
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            setOnClickListener {
                onCreateButtonClick(it)
            }
        }

        emptyView = findViewById<ConstraintLayout>(R.id.empty_view)
        illustrationView =
            emptyView.findViewById<AppCompatImageView>(R.id.img_study_deck_list_empty).apply {
                // illustrationEnabled is still false at this point, so the illustration always
                // starts GONE until setIllustrationEnabled is called.
                visibility = if (illustrationEnabled) View.VISIBLE else View.GONE
            }

        titleView = findViewById<AppCompatTextView>(R.id.txt_title).apply {
            // isAccessibilityHeading exists only from API 28; older versions get heading semantics
            // through the delegate instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(this, HeadingAccessibilityDelegate())
            }
        }

        leftOffView = findViewById<StudyDeckLeftOffView>(R.id.left_off_view).apply {
            setOnClickListener {
                onLeftOffClick(it)
            }

            setOnLongClickListener {
                onLeftOffLongClick(it)
            }
        }

        expandImageView = findViewById(R.id.expandImageView)
        closeIcon = findViewById(R.id.closeIcon)
        dropDownIcon = findViewById(R.id.img_down)

        expandImageView.visibility = if (tablet) View.VISIBLE else View.GONE
        closeIcon.visibility = if (enableClose) View.VISIBLE else View.GONE
        dropDownIcon.visibility = if (enableDropDown) View.VISIBLE else View.GONE

        // The icon shows the action that would happen next: in COLLAPSE mode it shows the expand
        // drawable, otherwise the collapse drawable.
        expandImageView.run {
            if (studyExpandMode == StudyExpandMode.COLLAPSE) {
                setImageResource(R.drawable.ic_study_tablet_expand_17dp)
            } else {
                setImageResource(R.drawable.ic_study_tablet_collapse_17dp)
            }
            setOnClickListener { onExpandIconClick(it) }
        }

        closeIcon.apply {
            contentDescription = resources.getString(R.string.a11y_close)
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            setOnClickListener { onCloseIconClick(it) }
        }

        dropDownIcon.apply {
            contentDescription = resources.getString(R.string.a11y_close)
            // The title is clickable with the same action, so screen readers use it instead.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            setOnClickListener { onDropDownClick(it) }
        }

        // Tapping the title and tapping the drop-down icon both call titleClickCallback.
        titleView.setOnClickListener {
            onTitleClick(it)
        }
    }

    fun onClose(callback: () -> Unit) {
        closeCallback = callback
    }

    private fun onCloseIconClick(@Suppress("UNUSED_PARAMETER") view: View) {
        closeCallback?.invoke()
    }

    private fun onDropDownClick(@Suppress("UNUSED_PARAMETER") view: View) {
        titleClickCallback?.invoke()
    }

    private fun onTitleClick(@Suppress("UNUSED_PARAMETER") view: View) {
        titleClickCallback?.invoke()
    }

    private fun onCreateButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        createDeckCallback?.invoke()
    }

    /**
     * Requires lastVisitedDeck to be non-null, because the !! throws otherwise. The position 0 is
     * ignored downstream, and isLeftOff = true lets the host tell this click apart from a tap on
     * the same deck in the list.
     */
    private fun onLeftOffClick(view: View) {
        onItemSingleClick(
            view = view,
            deck = lastVisitedDeck!!,
            position = 0,
            isLeftOff = true,
        )
    }

    /**
     * Returning true consumes the long press, so the card's regular click listener does not also
     * fire.
     */
    private fun onLeftOffLongClick(view: View): Boolean {
        onItemLongClick(
            view = view,
            deck = lastVisitedDeck!!,
            position = 0,
        )

        return true
    }

    /**
     * Resolves the deck's list by a linear scan using indexOf (equals). The loop never breaks, so
     * if the deck is in several lists the last match wins: with lists A[d1] and B[d1, d2], d1
     * reports B. With no deck lists or no match, the id and name stay null.
     */
    private fun onItemLongClick(
        @Suppress("UNUSED_PARAMETER") view: View?,
        deck: StudyDeck,
        @Suppress("UNUSED_PARAMETER") position: Int
    ) {
        var deckListId: String? = null
        var deckListName: String? = null

        deckItemList?.forEach { deckList ->
            if (deckList.decks.indexOf(deck) != -1) {
                deckListId = deckList.deckListId
                deckListName = deckList.deckListName
            }
        }

        itemLongClickCallback?.invoke(deck, deckListId, deckListName)
    }

    /**
     * Uses the same list lookup as onItemLongClick, with the same last-match-wins and
     * null-when-missing results.
     */
    private fun onMoreClick(
        @Suppress("UNUSED_PARAMETER") view: View?,
        deck: StudyDeck,
        @Suppress("UNUSED_PARAMETER") position: Int
    ) {
        var deckListId: String? = null
        var deckListName: String? = null

        deckItemList?.forEach { deckList ->
            if (deckList.decks.indexOf(deck) != -1) {
                deckListId = deckList.deckListId
                deckListName = deckList.deckListName
            }
        }

        moreClickCallback?.invoke(deck, deckListId, deckListName)
    }

    private fun onCreateDeckClick() {
        createDeckCallback?.invoke()
    }

    private fun onExpandClick(deckListId: String, position: Int) {
        expandClickCallback?.invoke(deckListId, position)
    }

    private fun onCollapseClick(deckListId: String, position: Int) {
        collapseClickCallback?.invoke(deckListId, position)
    }

    /**
     * Uses the same lookup as onItemLongClick; isLeftOff defaults to false for taps coming from
     * the adapter.
     */
    private fun onItemSingleClick(
        @Suppress("UNUSED_PARAMETER") view: View?,
        deck: StudyDeck,
        @Suppress("UNUSED_PARAMETER") position: Int,
        isLeftOff: Boolean = false
    ) {
        var deckListId: String? = null
        var deckListName: String? = null

        deckItemList?.forEach { deckList ->
            if (deckList.decks.indexOf(deck) != -1) {
                deckListId = deckList.deckListId
                deckListName = deckList.deckListName
            }
        }

        itemClickCallback?.invoke(deck, deckListId, deckListName, isLeftOff)
    }

    private fun setValues(values: ArrayList<StudyDeckList>) {
        deckListAdapter.setDeckLists(values)
    }

    fun setItemClickListener(callback: (deck: StudyDeck, deckListId: String?, deckListName: String?, isLeftOff: Boolean) -> Unit) {
        itemClickCallback = callback
    }

    fun setItemLongClickListener(callback: (deck: StudyDeck, deckListId: String?, deckListName: String?) -> Unit) {
        itemLongClickCallback = callback
    }

    fun setCollapseClickListener(callback: (deckListId: String, position: Int) -> Unit) {
        collapseClickCallback = callback
    }

    fun setCreateDeckListener(callback: () -> Unit) {
        createDeckCallback = callback
    }

    fun setTitleClickListener(callback: () -> Unit) {
        titleClickCallback = callback
    }

    fun setExpandClickListener(callback: (deckListId: String, position: Int) -> Unit) {
        expandClickCallback = callback
    }

    fun setExpandModeListener(callback: (mode: StudyExpandMode) -> Unit) {
        expandModeCallback = callback
    }

    fun setMoreClickListener(callback: (deck: StudyDeck, deckListId: String?, deckListName: String?) -> Unit) {
        moreClickCallback = callback
    }

    /**
     * A non-empty list replaces deckItemList and shows the list views. Null or empty hides the
     * list, shows the empty state and divider, and keeps the old deckItemList for click lookups.
     * The non-empty branch leaves the divider as it is, so its visibility then depends on
     * setLastVisitedDeck.
     */
    fun setDeckItemList(deckLists: ArrayList<StudyDeckList>?) {
        if (deckLists != null && deckLists.isNotEmpty()) {
            deckItemList = deckLists
            this.setValues(deckLists)
            emptyView.visibility = View.GONE
            findViewById<NestedScrollView>(R.id.deckList_scroll_view).visibility = View.VISIBLE
            deckListView.visibility = View.VISIBLE
        } else {
            // No decks: show the empty state instead of the list
            deckListView.visibility = View.GONE
            findViewById<NestedScrollView>(R.id.deckList_scroll_view).visibility = View.GONE
            findViewById<View>(R.id.divider).visibility = View.VISIBLE
            emptyView.visibility = View.VISIBLE
            illustrationView.visibility = if (illustrationEnabled) View.VISIBLE else View.GONE
        }
    }

    /**
     * Touches the view only when the value changes; the same pattern is used in setEnableDropDown
     * and setTablet.
     */
    fun setEnableClose(enable: Boolean) {
        if (enable != this.enableClose) {
            this.enableClose = enable
            closeIcon.visibility = if (enable) View.VISIBLE else View.GONE
        }
    }

    fun getEnableClose(): Boolean {
        return this.enableClose
    }

    fun setEnableDropDown(enable: Boolean) {
        if (enable != this.enableDropDown) {
            this.enableDropDown = enable
            dropDownIcon.visibility = if (enable) View.VISIBLE else View.GONE
        }
    }

    fun getEnableDropDown(): Boolean {
        return this.enableDropDown
    }

    /**
     * Updates only the illustration image; the left-off card and divider are reevaluated only on
     * the next setLastVisitedDeck call, so call that afterwards if the deck is already known.
     */
    fun setIllustrationEnabled(enabled: Boolean) {
        illustrationEnabled = enabled
        illustrationView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * The deck is stored in every case, so left-off clicks can use it. With the illustration
     * enabled, the card and the divider are mutually exclusive: the card is shown for a non-null
     * deck and the divider for a null one. With it disabled, both are hidden.
     */
    fun setLastVisitedDeck(deck: StudyDeck?) {
        this.lastVisitedDeck = deck
        if (illustrationEnabled) {
            // This lookup returns the same view held in leftOffView.
            findViewById<StudyDeckLeftOffView>(R.id.left_off_view).apply {
                visibility = if (deck != null) View.VISIBLE else View.GONE
            }
            findViewById<View>(R.id.divider).apply {
                visibility = if (deck == null) View.VISIBLE else View.GONE
            }
            findViewById<StudyDeckLeftOffView>(R.id.left_off_view).apply {
                this.deckTitle = deck?.deckTitle
            }
        } else {
            findViewById<StudyDeckLeftOffView>(R.id.left_off_view).apply {
                visibility = View.GONE
            }

            findViewById<View>(R.id.divider).visibility = View.GONE
        }
    }

    fun setTablet(tablet: Boolean) {
        if (tablet != this.tablet) {
            this.tablet = tablet
            expandImageView.visibility = if (tablet) View.VISIBLE else View.GONE
        }
    }

    /**
     * Swaps the icon only on an actual change, keeping the icon showing the opposite action of the
     * current mode.
     */
    fun setStudyExpandMode(mode: StudyExpandMode) {
        if (this.studyExpandMode != mode) {
            this.studyExpandMode = mode
            if (mode == StudyExpandMode.COLLAPSE) {
                expandImageView.setImageResource(R.drawable.ic_study_tablet_expand_17dp)
            } else {
                expandImageView.setImageResource(R.drawable.ic_study_tablet_collapse_17dp)
            }
        }
    }

    fun getStudyExpandMode(): StudyExpandMode {
        return this.studyExpandMode
    }

    fun getLastVisitedDeck(): StudyDeck? {
        return this.lastVisitedDeck
    }

    fun getDeckItemList(): ArrayList<StudyDeckList>? {
        return this.deckItemList
    }

    /**
     * The mode is updated before the callback runs, so the callback receives the new value: from
     * COLLAPSE the state becomes EXPAND, the callback gets EXPAND and the icon switches to the
     * collapse drawable.
     */
    private fun onExpandIconClick(@Suppress("UNUSED_PARAMETER") view: View) {
        setStudyExpandMode(
            if (this.studyExpandMode == StudyExpandMode.COLLAPSE)
                StudyExpandMode.EXPAND else StudyExpandMode.COLLAPSE
        )
        expandModeCallback?.invoke(this.studyExpandMode)
    }

    // Reports the AI deck type while the scroll position lies within its header area
    private fun onScrollChanged(
        view: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // findViewHolderForAdapterPosition returns null when position 0 is not currently laid out,
        // for example after it is recycled, and then nothing is reported.
        val studyChapterHeaderViewHolder =
            deckListView.findViewHolderForAdapterPosition(0) ?: return

        if (studyChapterHeaderViewHolder !is StudyChapterHeaderViewHolder) return

        if (studyChapterHeaderViewHolder.deckType != DeckType.AI) return

        // deckListView[0] and [1] are child indexes, not adapter positions. When the header is
        // expanded, the first two children's heights are summed: a 120 px header and a 300 px
        // chapter give 420.
        val sectionHeaderHeight = if (studyChapterHeaderViewHolder.isExpanded()) {
            val sectionHeader = deckListView[0]
            val chapter = deckListView[1]
            sectionHeader.height + chapter.height
        } else {
            deckListView[0].height
        }

        // A visible left-off card adds its own height to the threshold: 420 + 80 = 500, so the
        // callback fires whenever scrollY or oldScrollY is within 0..500 inclusive. This can
        // happen on every scroll event inside that range, not just once.
        findViewById<StudyDeckLeftOffView>(R.id.left_off_view).apply {
            if (this.visibility == View.VISIBLE) {
                if (scrollY in 0..sectionHeaderHeight + this.height ||
                    oldScrollY in 0..sectionHeaderHeight + this.height
                ) {
                    deckTypeCallback?.invoke(studyChapterHeaderViewHolder.deckType)
                }
            } else {
                if (scrollY in 0..sectionHeaderHeight ||
                    oldScrollY in 0..sectionHeaderHeight
                ) {
                    deckTypeCallback?.invoke(studyChapterHeaderViewHolder.deckType)
                }
            }
        }
    }

    /**
     * The deck type passed to this callback is only ever DeckType.AI, because onScrollChanged
     * returns early for any other type.
     */
    fun setDeckTypeListener(callback: (deckType: DeckType) -> Unit) {
        this.deckTypeCallback = callback
    }
}
