/*
 * Shows a bookmark list with an empty state, a slide-in action bar for selected rows and a
 * delete-all dialog with an undo bar, and passes user actions to a BookmarkListener. setup must
 * run first, because it creates the lateinit adapter and localization that every other public
 * method reads. Selection callbacks from the adapter drive the action bar's count label and slide
 * animation. Delete-all is confirmed in a dialog that swaps in the undo layout, and
 * deleteDialogShown carries the page scope from that dialog to applySearchFilter, which builds the
 * list handed back through the listener.
 */
package com.melvivik.vegareader.bookmarksview.widget

import bookmarks.ui.BookmarksAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bookmark.BookmarkLocalization
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.dratetia.ada.bookmarksview.R
import app.ui.events.BooleanEventListener
import androidx.core.content.res.ResourcesCompat
import java.util.ArrayList
import java.util.Collections
import app.bookmarks.BookmarkListener
import bookmarks.theme.BookmarkThemeResolver
import viewutils.hide
import viewutils.show

/**
 * Registers itself with the adapter for selection callbacks and as the click handler of the delete
 * icon; the boolean onSelectionChanged opens the delete-all dialog.
 */
class BookmarksView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    BookmarksAdapter.SelectionListener, View.OnClickListener, BooleanEventListener {

    /**
     * Created in setup with an empty list; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bookmarksViewAdapter: BookmarksAdapter

    /**
     * Assigned in setup through withLocalization, so it is never null once setup has run.
     */
    private lateinit var localization: BookmarkLocalization
    /**
     * Distance the action container slides. It is used as raw pixels for translationY and is
     * multiplied by screen density for the list padding.
     */
    private val collapsedOffset = 82f
    /**
     * Slide duration in milliseconds, converted to Long when applied to the animator.
     */
    private val animationDuration = 200f
    /**
     * Null until setup runs; every callback reaches it with ?. and does nothing while it is null.
     */
    private var listener: BookmarkListener? = null
    /**
     * Set only when a delete-all is scoped to the page title; the cancel button and any dismissal
     * of the dialog without confirming clear it again.
     */
    private var deleteDialogShown = false
    /**
     * Read by updateIllustration; setup overwrites it before calling that method.
     */
    private var showIllustration = true

    /**
     * Reading value loads the font on first access; the same Lazy returns the cached Typeface on
     * later reads.
     */
    private fun getRegularTypeface(f: Lazy<Typeface>): Typeface {
        return f.value
    }

    private fun getSemiboldTypeface(f: Lazy<Typeface>): Typeface {
        return f.value
    }

    private fun getStickyItemTypeface(f: Lazy<Typeface>): Typeface {
        return f.value
    }

    /**
     * Inflates the layout into this view and wires the click handlers; the adapter is attached
     * later, in setup.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.bookmarks_view, this, true)
        val layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.bookmarksListView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.bookmarksListView).isNestedScrollingEnabled = true
        findViewById<AppCompatImageView>(R.id.actionDelete).setOnClickListener(this)
        // The font loads on the first value read; the !! throws if getFont returns null.
        val f = lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
        findViewById<AppCompatTextView>(R.id.bottomStickyItem).typeface = getStickyItemTypeface(f)
        // Opens the delete-all dialog over all adapter items, and only after a listener has been
        // set.
        findViewById<AppCompatTextView>(R.id.bottomStickyItem).setOnClickListener {
            listener?.let {
                onSelectionChanged(false)
            }

        }

        // In the undo bar, closing rebuilds the list through applySearchFilter and returns to the
        // normal layout.
        findViewById<AppCompatImageView>(R.id.closeAllBookmark).setOnClickListener {
            applySearchFilter()
        }

        // Clears the adapter selection that the confirmed dialog made with selectAll, restores the
        // normal layout, and passes the button's content description to the listener.
        findViewById<Button>(R.id.undoAllBookmarks).setOnClickListener{
            bookmarksViewAdapter.clearSelection()
            findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).visibility = GONE
            findViewById<RelativeLayout>(R.id.allBookmarkLayout).visibility = View.VISIBLE
            listener?.deleteBookmark(findViewById<Button>(R.id.undoAllBookmarks).contentDescription.toString())
        }
    }

    /**
     * Showing moves the container to collapsedOffset first and makes it visible, so the slide
     * starts off-screen and ends at 0. Hiding slides from 0 to collapsedOffset and hides the view
     * only when the animation ends, so it stays visible while moving.
     */
    private fun animateActionContainer(show: Boolean, withAnimation: Boolean) {
        var fromOffset = if (show) collapsedOffset else 0f
        var toOffset = if (show) 0f else collapsedOffset
        if (show) {
            findViewById<RelativeLayout>(R.id.actionContainer).translationY = collapsedOffset
            show(findViewById<RelativeLayout>(R.id.actionContainer))
        }

        val scale = context.resources.displayMetrics.density
        // Padding uses the start offset scaled by density. On show it is 82 × 2 = 164 px at
        // density 2, so the last rows stay above the bar. On hide it is 0 straight away.
        findViewById<RecyclerView>(R.id.bookmarksListView).setPadding(0, 0, 0, (fromOffset * scale).toInt())

        if (withAnimation) {
            val animator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.actionContainer), "translationY", fromOffset, toOffset)
            animator.interpolator = DecelerateInterpolator()
            animator.duration = animationDuration.toLong()
            if (!show) {
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        hide(findViewById<RelativeLayout>(R.id.actionContainer))
                    }
                })
            }
            animator.start()
        } else {
            // Without animation the view jumps to the end offset and its visibility changes at
            // once.
            findViewById<RelativeLayout>(R.id.actionContainer).translationY = toOffset
            if (show) {
                show(findViewById<RelativeLayout>(R.id.actionContainer))
            } else {
                hide(findViewById<RelativeLayout>(R.id.actionContainer))
            }
        }
    }

    /**
     * Copies the non-highlighted adapter items into a new list, which is empty when the adapter
     * returns null.
     */
    private fun getAllBookmarks(): ArrayList<BookmarkItem> {
        val allBookmarkList : ArrayList<BookmarkItem> = ArrayList()
        val items : ArrayList<BookmarkItem>? = bookmarksViewAdapter.getBookmarkItems()
        items?.let {
            for (item in items) {
                if(!item.isHighlighted) {
                    allBookmarkList.add(item)
                }
            }
        }
        return allBookmarkList
    }

    /**
     * Every color and drawable is looked up by the theme id through BookmarkThemeResolver and
     * applied at once. setup calls this before the adapter exists.
     */
    private fun applyTheme(theme: Int) {
        val context = context
        val themeResolver = BookmarkThemeResolver
        findViewById<RelativeLayout>(R.id.allBookmarkLayout).setBackgroundColor(ContextCompat.getColor(context, themeResolver.getThemeColor(theme)))
        findViewById<RelativeLayout>(R.id.rootBookmarkView).setBackgroundColor(ContextCompat.getColor(getContext(), themeResolver.getThemeColor(theme)))
        findViewById<TextView>(R.id.emptyMessageTitle).setTextColor(ContextCompat.getColor(getContext(), themeResolver.getTitleColor(theme)))
        findViewById<TextView>(R.id.emptyMessage).setTextColor(ContextCompat.getColor(getContext(), themeResolver.getSubTitleColor(theme)))
        findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).background =
                ContextCompat.getDrawable(getContext(), themeResolver.getUndoBackground(theme))
        findViewById<Button>(R.id.undoAllBookmarks).background =
                ContextCompat.getDrawable(getContext(), themeResolver.getUndoIcon(theme))
        findViewById<TextView>(R.id.undoMessage).setTextColor(ContextCompat.getColor(getContext(), themeResolver.getUndoColor(theme)))
        findViewById<AppCompatImageView>(R.id.closeAllBookmark).setImageDrawable(ContextCompat.getDrawable(getContext(),themeResolver.getCloseIcon(theme)))
    }

    /**
     * Picks the non-highlighted bookmarks whose productId matches exactly, because ignoreCase is
     * false. The match is against the page title when a page-scoped delete-all is pending, and
     * against the listener's current title otherwise.
     */
    private fun applySearchFilter(){

        val searchFilter: String? = listener?.getCurrentTitle()
        val pageTitle : String?= listener?.getPageTitle()
        var tempBookmarkList : ArrayList<BookmarkItem> = ArrayList()
        // After a page-scoped delete-all, only bookmarks of that page are restored
        if (deleteDialogShown && pageTitle != null && pageTitle.length > 0) {
            for (item in getAllBookmarks()) {
                if(!item.productId.isNullOrEmpty() && item.productId.equals(pageTitle, false)) {
                    tempBookmarkList.add(item)
                }
            }
        } else {
            for (item in getAllBookmarks()) {
                // Kotlin's nullable equals treats two nulls as equal, so with a null searchFilter,
                // for example when there is no listener, only items with a null productId are
                // kept.
                if(item.productId.equals(searchFilter, false)){
                    tempBookmarkList.add(item)
                }
            }
        }
        // The listener receives a new copy of the filtered list, not tempBookmarkList itself.
        listener?.loadBookmarks(ArrayList(tempBookmarkList))
        findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).visibility = GONE
        findViewById<RelativeLayout>(R.id.allBookmarkLayout).visibility = View.VISIBLE
    }

    /**
     * When no localization is given, the four texts come from string resources in the order of the
     * BookmarkLocalization constructor.
     */
    private fun withLocalization(localization: BookmarkLocalization?): BookmarkLocalization {
        return localization
                ?: BookmarkLocalization(context.getString(R.string.empty_header),
                            context.getString(R.string.empty_message),
                            context.getString(R.string.bookmark_selected),
                            context.getString(R.string.bookmarks_selected))
    }

    /**
     * Maps adapter positions to items in the given order and skips positions that give a null item
     * or an item without an id.
     */
    private fun resolveBookmarks(selectedIndexes: MutableList<Int>): MutableList<BookmarkItem> {
        val selectedBookmarks: MutableList<BookmarkItem> = ArrayList()
        for (index in selectedIndexes) {
            val bookmarkItem = bookmarksViewAdapter[index]
            if (bookmarkItem != null && bookmarkItem.id != null) selectedBookmarks.add(bookmarkItem)
        }
        return selectedBookmarks
    }

    private fun deleteSelectedBookmarks() {
        // The !! throws if the adapter returns no selected set.
        val selectedCollection = bookmarksViewAdapter.getSelectedSet()!!
        val selectedList: ArrayList<Int> = ArrayList(selectedCollection)
        // Highest positions first, so the remaining positions stay valid while removing
        Collections.sort(selectedList, Collections.reverseOrder())

        // The selected items are resolved before any removal, while their positions still point at
        // them.
        listener?.loadBookmarks(resolveBookmarks(selectedList))

        for (item in selectedList) {
            val bookmark = bookmarksViewAdapter[item]
            if (bookmark != null) bookmarksViewAdapter.removeItem(bookmark)
            bookmarksViewAdapter.removeItemAt(item)
        }
        // Once the last row is removed, the empty state replaces the list.
        if (bookmarksViewAdapter.itemCount == 0) {
            show(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            showEmptyState(localization.errorHeader, localization.errorMessage)
        }

        // Hidden without animation, because no selection remains after the removal.
        animateActionContainer(false, false)
    }

    /**
     * A resource id takes precedence over a bitmap; with both null the current image is kept.
     */
    fun setEmptyStateImage(resourceId: Int? = null, bitmap: Bitmap? = null) {
        if (resourceId != null) {
            findViewById<AppCompatImageView>(R.id.emptyStateImageView).setImageResource(resourceId)
        } else if (bitmap != null) {
            findViewById<AppCompatImageView>(R.id.emptyStateImageView).setImageBitmap(bitmap)
        }
    }

    /**
     * Hides the progress bar and the list, then sets the texts. Both fonts are loaded again on
     * every call, because each Lazy is created and read right here.
     */
    fun showEmptyState(errorHeader: String, errorMessage: String) {
        hide(findViewById<View>(R.id.progressBar), findViewById<RecyclerView>(R.id.bookmarksListView))
        findViewById<TextView>(R.id.emptyMessageTitle).text = errorHeader
        findViewById<TextView>(R.id.emptyMessage).text = errorMessage
        val f = lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
        val fSemibold = lazy { ResourcesCompat.getFont(context, R.font.hind_semibold)!! }
        findViewById<TextView>(R.id.emptyMessageTitle).typeface = getSemiboldTypeface(fSemibold)
        findViewById<TextView>(R.id.emptyMessage).typeface = getRegularTypeface(f)
    }

    /**
     * Updates the adapter first, so getSelectedCount includes this change. For example, a count of
     * 3 formats the plural label with 3.
     */
    override fun onSelectionChanged(selectedPosition: Int, isChecked: Boolean) {
        bookmarksViewAdapter.setItemChecked(selectedPosition, isChecked)
        val selectedCount = bookmarksViewAdapter.getSelectedCount()
        if (selectedCount > 0) {
            val label: String = if (selectedCount == 1) {
                localization.bookmarkSelectMessage
            } else {
                localization.bookmarksSelectMessage
            }
            findViewById<TextView>(R.id.selectCount).text = String.format(label, selectedCount)
            // Slides in only when the container is not already visible, so further selections
            // don't restart the animation.
            if (findViewById<RelativeLayout>(R.id.actionContainer).visibility != VISIBLE) {
                animateActionContainer(true, true)
            }
        } else {
            animateActionContainer(false, true)
        }
    }

    /**
     * With deleteAll true and a non-empty page title, the dialog covers only bookmarks whose
     * productId equals that title, and deleteDialogShown is set. Any other call covers every
     * adapter item and clears the flag.
     */
    override fun onSelectionChanged(deleteAll: Boolean) {

        val builder = AlertDialog.Builder(context)
        val pageTitle : String?= listener?.getPageTitle()
        var filteredBookmarks: ArrayList<BookmarkItem>? = null
        var confirmed = false

        if (deleteAll && pageTitle != null && pageTitle.length > 0) {
            deleteDialogShown = true
            val items: ArrayList<BookmarkItem>? = bookmarksViewAdapter.getBookmarkItems()
            items?.let {
                filteredBookmarks = ArrayList()
                for (item in items) {
                    if (!item.productId.isNullOrEmpty() && item.productId.equals(pageTitle, false)) {
                        filteredBookmarks?.add(item)
                    }
                }
            }
        } else {
            deleteDialogShown = false
            filteredBookmarks = bookmarksViewAdapter.getBookmarkItems()
        }

        // Counts rows that have an id and are not marked deleted. If 2 items are filtered and 1 of
        // them is deleted, the count is 1 and the singular title is used. A null list counts as 0.
        val singleBookmark =
            (filteredBookmarks
                ?.filter { it.id != null && !it.isDeleted }
                ?.size ?: 0) == 1
        if (singleBookmark) {
            builder.setTitle(context.getString(R.string.delete_all_bookmark))
        } else {
            builder.setTitle(context.getString(R.string.delete_all_bookmarks))
        }

        // Confirming swaps the normal layout for the undo bar and selects every row in the
        // adapter; confirmed stops the dismiss listener from clearing the page scope.
        builder.setPositiveButton(context.getString(R.string.bookmark_delete_confirm)) { _, _ ->
            confirmed = true
            findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.allBookmarkLayout).visibility = GONE
            bookmarksViewAdapter.selectAll()
            listener?.openBookmark("")
        }

        builder.setNegativeButton(context.getString(R.string.bookmark_delete_cancel)) {_, _->
            deleteDialogShown = false
        }

        // This also runs after either button, because the dialog is dismissed when a button is
        // pressed, so only an unconfirmed close clears the flag.
        builder.setOnDismissListener {
            if (!confirmed) deleteDialogShown = false
        }

        val dialog = builder.create()
        // The dialog is not cancelable, so only its two buttons can close it.
        dialog.setCancelable(false)
        dialog.window?.setDimAmount(0.3f)

        dialog.show()
    }

    /**
     * Returns null when the adapter has no selected set. Otherwise it returns the selected items
     * in the set's iteration order, skipping null items and items without an id.
     */
    fun getSelectedItems(): ArrayList<BookmarkItem>? {
        val selectedCollection = bookmarksViewAdapter.getSelectedSet()
        var selectedBookmarks: ArrayList<BookmarkItem>? = null
        if (selectedCollection != null) {
            selectedBookmarks = ArrayList()
            for (item in selectedCollection) {
                val bookmarkItem = bookmarksViewAdapter[item]
                if (bookmarkItem != null && bookmarkItem.id != null) selectedBookmarks.add(bookmarkItem)
            }
        }
        return selectedBookmarks
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.actionDelete) deleteSelectedBookmarks()
    }

    /**
     * Updates the illustration before passing the change on, so the layout matches the new
     * orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        updateIllustration()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The order matters: theme, listener and localization must be set before the adapter is built
     * and the empty state is shown. The view starts empty until updateBookmarks supplies items.
     */
    fun setup(localization: BookmarkLocalization?, listener: BookmarkListener?, theme: Int, fontSize: Int, canShowIllustration: Boolean) {
        applyTheme(theme)
        showIllustration = canShowIllustration
        this.listener = listener
        this.localization = withLocalization(localization)
        val context = context
        val bookmarkItems: ArrayList<BookmarkItem> = ArrayList()
        bookmarksViewAdapter = BookmarksAdapter(context, bookmarkItems, listener, this, this, theme, fontSize)
        show(findViewById<RelativeLayout>(R.id.emptyStateLayout))
        showEmptyState(this.localization.errorHeader, this.localization.errorMessage)
        updateIllustration()
        findViewById<RecyclerView>(R.id.bookmarksListView).adapter = bookmarksViewAdapter
    }

    /**
     * Switches between the empty state and the list first, then gives the new items to the adapter
     * in either case.
     */
    fun updateBookmarks(bookmarks: ArrayList<BookmarkItem>) {
        val shouldShowEmptyState = bookmarks.isEmpty()
        if (shouldShowEmptyState) {
            show(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            showEmptyState(localization.errorHeader, localization.errorMessage)
            updateIllustration()
        } else {
            hide(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            show(findViewById<RecyclerView>(R.id.bookmarksListView))
        }
        bookmarksViewAdapter.setBookmarks(bookmarks)
    }

    /**
     * When allowed, the landscape or portrait illustration is shown to match the current
     * orientation. The ?. calls tolerate a layout that lacks either view.
     */
    fun updateIllustration() {
        if (showIllustration == true) {

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById<RelativeLayout?>(R.id.bookmarkIllustrationLandscape)?.visibility = VISIBLE
                findViewById<RelativeLayout?>(R.id.bookmarkIllustration)?.visibility = GONE
            } else {
                findViewById<RelativeLayout?>(R.id.bookmarkIllustrationLandscape)?.visibility = GONE
                findViewById<RelativeLayout?>(R.id.bookmarkIllustration)?.visibility = VISIBLE
            }
        } else {
            // showIllustration is false on this branch, so both expressions evaluate to GONE.
            findViewById<RelativeLayout>(R.id.bookmarkIllustration).visibility = if(showIllustration) VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.bookmarkIllustrationLandscape).visibility = if(!showIllustration) GONE else View.VISIBLE
        }
    }

    /**
     * Lets the adapter dispatch its selected items, then restores the normal layout in place of
     * the undo bar.
     */
    fun clearSelection() {
        bookmarksViewAdapter.dispatchSelectedItems()
        findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).visibility = GONE
        findViewById<RelativeLayout>(R.id.allBookmarkLayout).visibility = VISIBLE
    }

    fun resetAdapter() {
       bookmarksViewAdapter.resetItemStates()
    }


}
