/*
 * Custom RelativeLayout that shows a themed list of recent items, with an empty state,
 * multi-select deletion through a sliding action bar, and a clear-all flow with undo. setData must
 * run first: it builds the RecentListAdapter that almost every later method reads through a
 * lateinit field, and hands this view to that adapter as its listener. Clear-all goes from the
 * confirm dialog to onClearConfirmed, which checks all items and shows the undo banner. From there
 * the undo button unchecks them, while closeAll reports the items to the callback and removes
 * them. Child views are looked up by id on every property access rather than cached.
 */
package com.melvivik.vegareader.recentview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import recent.sticky.ClearAllListener
import app.recentview.RecentListAdapter
import com.melvivik.vegareader.recentview.model.RecentItem
import com.dratetia.ada.recentview.R
import reader.recentview.RecentItemHelper
import java.util.ArrayList
import java.util.Collections
import app.recent.RecentViewListener
import recent.theme.RecentThemeMapper
import ui.views.hideViews
import ui.views.showViews

class RecentView : RelativeLayout, View.OnClickListener, RecentListAdapter.SelectionListener, ClearAllListener {
    /**
     * Used in two units: raw pixels for the action bar's translationY, and density-independent
     * units (multiplied by density) for the list's bottom padding.
     */
    private val collapsedHeight = 82f
    /**
     * Length of the action bar slide, in milliseconds once converted to Long.
     */
    private val animationDuration = 200f

    /**
     * Stays null until setData; while null, tapping the bottom sticky item does nothing and the
     * clear and delete paths skip their notifications.
     */
    private var callback: RecentViewListener? = null
    /**
     * Assigned only in setData, so calling undo, closeAll, updateItems or the selection handlers
     * before it throws UninitializedPropertyAccessException.
     */
    private lateinit var recentViewAdapter: RecentListAdapter
    private var pendingItem: RecentItem? = null
    /**
     * Read by updateIllustrationVisibility; set from setData.
     */
    private var showIllustration = true

    /**
     * Each getter calls findViewById again on every read, so these must only be used after the
     * constructor has inflated the layout.
     */
    private val rootRecentView: View get() = findViewById(R.id.rootRecentView)
    private val allRecentLayout: View get() = findViewById(R.id.allRecentLayout)
    private val recentListView: RecyclerView get() = findViewById(R.id.recentListView)
    private val bottomStickyItem: TextView get() = findViewById(R.id.bottomStickyItem)
    private val closeAllRecent: ImageView get() = findViewById(R.id.closeAllRecent)
    private val undoAllRecentLayout: View get() = findViewById(R.id.undoAllRecentLayout)
    private val undoAllRecent: View get() = findViewById(R.id.undoAllRecent)
    private val recentUndoMessage: TextView get() = findViewById(R.id.recentUndoMessage)
    private val emptyStateLayout: View get() = findViewById(R.id.emptyStateLayout)
    private val emptyStateImageView: ImageView get() = findViewById(R.id.emptyStateImageView)
    private val recentIllustration: View get() = findViewById(R.id.recentIllustration)
    private val recentIllustrationLandscape: View get() = findViewById(R.id.recentIllustrationLandscape)
    private val emptyMessageTitle: TextView get() = findViewById(R.id.emptyMessageTitle)
    private val emptyMessage: TextView get() = findViewById(R.id.emptyMessage)
    private val progressBar: View get() = findViewById(R.id.progressBar)
    private val actionContainer: View get() = findViewById(R.id.actionContainer)
    private val selectCount: TextView get() = findViewById(R.id.selectCount)
    private val actionDelete: View get() = findViewById(R.id.actionDelete)

    /**
     * Inflation has to happen first, because every view getter below searches the inflated
     * hierarchy.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.recent_view, this, true)

        val layoutManager = LinearLayoutManager(context)
        recentListView.layoutManager = layoutManager
        recentListView.isNestedScrollingEnabled = true

        actionDelete.setOnClickListener(this)
        // The font is wrapped in lazy but getBottomTypeface reads it at once, so it loads during
        // construction; the !! throws if the font resource cannot be loaded.
        val regularTypeface = lazy {
            ResourcesCompat.getFont(context, R.font.hind_regular)!!
        }

        bottomStickyItem.typeface = getBottomTypeface(regularTypeface)
        // Only opens the confirmation when a callback exists, since confirming a clear notifies
        // that callback.
        bottomStickyItem.setOnClickListener {
            if (callback != null) {
                showClearConfirmDialog()
            }
        }

        closeAllRecent.setOnClickListener {
            closeAll()
        }

        // Reverses a confirmed clear-all: items checked by onClearConfirmed are unchecked and the
        // normal header returns in place of the undo banner.
        undoAllRecent.setOnClickListener {
            recentViewAdapter.uncheckAll()
            undoAllRecentLayout.visibility = View.GONE
            allRecentLayout.visibility = View.VISIBLE
        }
    }

    private fun getRegularTypeface(regular: Lazy<Typeface>) =
        regular.value

    private fun getSemiboldTypeface(semibold: Lazy<Typeface>) =
        semibold.value

    private fun getBottomTypeface(regularTypeface: Lazy<Typeface>) =
        regularTypeface.value

    /**
     * Every color and drawable comes from RecentThemeMapper keyed by the same theme value, so all
     * four background layers share one theme color.
     */
    private fun applyTheme(colorThemeValue: Int) {
        val context = context
        rootRecentView.setBackgroundColor(ContextCompat.getColor(context, RecentThemeMapper.getThemeColor(colorThemeValue)))
        emptyStateLayout.setBackgroundColor(ContextCompat.getColor(context, RecentThemeMapper.getThemeColor(colorThemeValue)))
        allRecentLayout.setBackgroundColor(ContextCompat.getColor(context, RecentThemeMapper.getThemeColor(colorThemeValue)))
        recentListView.setBackgroundColor(ContextCompat.getColor(context, RecentThemeMapper.getThemeColor(colorThemeValue)))
        emptyMessageTitle.setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getTitleColor(colorThemeValue)))
        emptyMessage.setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getSubTitleColor(colorThemeValue)))
        undoAllRecentLayout.background = ContextCompat.getDrawable(context, RecentThemeMapper.getUndoBackground(colorThemeValue))
        undoAllRecent.background = ContextCompat.getDrawable(context, RecentThemeMapper.getUndoIcon(colorThemeValue))
        recentUndoMessage.setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getUndoColor(colorThemeValue)))
        closeAllRecent.setImageDrawable(ContextCompat.getDrawable(context, RecentThemeMapper.getCloseIconDrawable(colorThemeValue)))
        bottomStickyItem.setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getRemoveBookmarkColor(colorThemeValue)))
    }


    /**
     * Only actionDelete registers this view as its click listener, so other ids fall through
     * untouched.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.actionDelete) {
            deleteSelected()
        }
    }


    /**
     * Illustration visibility is recomputed from the new orientation before the superclass handles
     * the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        updateIllustrationVisibility()
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Replaces any previous adapter with a new one built from these items, theme and font size.
     * When the list is empty it switches to the empty state before attaching the adapter. Unlike
     * updateItems, it adds no placeholder to the list.
     */
    fun setData(
        recentItemList: ArrayList<RecentItem>,
        callback: RecentViewListener?,
        colorThemeValue: Int,
        fontSizeValue: Int,
        showIllustration: Boolean
    ) {
        applyTheme(colorThemeValue)
        this.showIllustration = showIllustration
        this.callback = callback
        recentViewAdapter = RecentListAdapter(context, recentItemList, callback, this, this, colorThemeValue, fontSizeValue)
        if (recentItemList.isEmpty()) {
            showViews(emptyStateLayout)
            showEmptyState()
            updateIllustrationVisibility()
        }
        recentListView.adapter = recentViewAdapter
    }

    /**
     * Checks emptiness on the caller's list before RecentItemHelper.addPlaceholder changes it, so
     * the empty state depends only on real items.
     */
    fun updateItems(recentList: ArrayList<RecentItem>) {
        if (recentList.isEmpty()) {
            showViews(emptyStateLayout)
            showEmptyState()
            updateIllustrationVisibility()
        } else {
            hideViews(emptyStateLayout)
            showViews(recentListView)
        }
        RecentItemHelper.addPlaceholder(recentList)
        recentViewAdapter.setItems(recentList)
    }

    /**
     * When illustrations are on, landscape shows only recentIllustrationLandscape and any other
     * orientation shows only recentIllustration. When they are off, showIllustration is false in
     * that branch, so both views become GONE.
     */
    fun updateIllustrationVisibility() {
        if (showIllustration) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recentIllustrationLandscape?.visibility = View.VISIBLE
                recentIllustration?.visibility = View.GONE
            } else {
                recentIllustrationLandscape?.visibility = View.GONE
                recentIllustration?.visibility = View.VISIBLE
            }
        } else {
            recentIllustration.visibility = if (showIllustration) View.VISIBLE else View.GONE
            recentIllustrationLandscape.visibility = if (showIllustration) View.VISIBLE else View.GONE
        }
    }

    /**
     * Calls the adapter's notifySelectedItems and leaves undo mode by showing the normal header
     * again.
     */
    fun resetRecentList() {
        recentViewAdapter.notifySelectedItems()
        undoAllRecentLayout.visibility = View.GONE
        allRecentLayout.visibility = View.VISIBLE
    }

    enum class ColorTheme(val value: Int) {
        SEPIA(2), NIGHT(3)
    }


    /**
     * Drawable-resource form of applyEmptyStateImage; a null id leaves the current image in place.
     */
    fun setEmptyStateImage(drawableResId: Int?) {
        applyEmptyStateImage(drawableResId)
    }

    /**
     * A resource id takes priority over a bitmap; if both are null the image is not changed.
     */
    fun applyEmptyStateImage(drawableResId: Int? = null, bitmapImage: Bitmap? = null) {
        if (drawableResId != null) {
            emptyStateImageView.setImageResource(drawableResId)
        } else if (bitmapImage != null) {
            emptyStateImageView.setImageBitmap(bitmapImage)
        }
    }

    /**
     * Hides the progress bar and the list, then sets the empty-state header and body text in
     * semibold and regular fonts.
     */
    private fun showEmptyState() {
        hideViews(progressBar, recentListView)
        emptyMessageTitle.text = resources.getString(R.string.recent_empty_msg_header)
        emptyMessage.text = resources.getString(R.string.recent_empty_msg_body)
        val regularTypeface = lazy {
            ResourcesCompat.getFont(context, R.font.hind_regular)!!
        }

        val semiboldTypeface = lazy {
            ResourcesCompat.getFont(context, R.font.hind_semibold)!!
        }

        emptyMessageTitle.typeface = getSemiboldTypeface(semiboldTypeface)
        emptyMessage.typeface = getRegularTypeface(regularTypeface)

    }

    /**
     * Works on a snapshot of every item that is not a remove-all row and reports that snapshot to
     * the callback before removing anything. Each item is removed from the adapter by reference
     * and also by its index within the snapshot. If no such items remain afterwards, the empty
     * state is shown, and the undo banner is always replaced by the normal header.
     */
    fun closeAll() {
        val allRecentItem = allRecent
        callback?.onItemsLoaded(allRecentItem)

        allRecentItem.forEachIndexed { index, item ->
            recentViewAdapter.removeItem(item)
            recentViewAdapter.removeItemAt(index)
        }
        val remainingItem = allRecent
        if (remainingItem.isEmpty()) {
            showViews(emptyStateLayout)
            showEmptyState()
        }
        undoAllRecentLayout.visibility = View.GONE
        allRecentLayout.visibility = View.VISIBLE
    }

    /**
     * Computed again on each read as a new filtered list. Remove-all rows are skipped, and a null
     * adapter list gives an empty result.
     */
    private val allRecent: ArrayList<RecentItem>
        get() {
            val allRecent = ArrayList<RecentItem>()
            if (recentViewAdapter.getItemList() != null) {
                for (recent in recentViewAdapter.getItemList()!!) {
                    if (recent.isRemoveAll()) continue
                    allRecent.add(recent)
                }
            }
            return allRecent
        }

    /**
     * Returns null when the adapter reports no selected positions at all. Otherwise it returns the
     * items at those positions that have a non-null id, in the order the positions come back.
     */
    fun getSelectedItems(): ArrayList<RecentItem>? {

        val positions = recentViewAdapter.getSelectedPositions()
        var resultItems: ArrayList<RecentItem>? = null
        if (positions != null) {
            resultItems = ArrayList<RecentItem>()
            for (position in positions) {
                val item = recentViewAdapter.getItemAt(position)
                if (item?.id != null) {
                    resultItems.add(item)
                }
            }
        }

        return resultItems
    }

    /**
     * Keeps the reported item in pendingItem and hides the bottom sticky item in both cases. When
     * the sticky row is not visible, the label is refreshed first: with 3 adapter items it reads
     * as clear-all, with 2 or fewer as the single clear text.
     */
    override fun onStickyItemChanged(position: RecentListAdapter.StickyPosition?, item: RecentItem, visible: Boolean) {
        pendingItem = item
        if (visible) {
            hideViews(bottomStickyItem)
        } else {
            bottomStickyItem.text = resources.getString(if (recentViewAdapter.itemCount > 2) R.string.recent_clear_all_button else R.string.recent_clear_button)
            hideViews(bottomStickyItem)
        }
    }


    /**
     * Updates the adapter's selection before reading selectedCount, so the count includes this
     * change. The bar slides in only when it is not already visible, and slides out whenever the
     * count drops to zero.
     */
    override fun onSelectionChanged(position: Int, selected: Boolean) {
        recentViewAdapter.setItemSelected2(position, selected)

        val count = recentViewAdapter.selectedCount
        if (count > 0) {
            selectCount.text = String.format("", count)
            if (actionContainer.visibility != View.VISIBLE) {
                animateActionBar(true, true)
            }
        } else {
            animateActionBar(false, true)
        }
    }

    /**
     * The positions are sorted in descending order so that each removal leaves the lower positions
     * still to be removed unchanged. For example, with {1, 4}, position 4 goes first; removing 1
     * first would shift 4 to 3. Items are gathered for the callback before the loop because they
     * cannot be resolved afterwards. The !! throws if nothing is selected.
     */
    private fun deleteSelected() {
        val posSet = recentViewAdapter.getSelectedPositions()
        val positions = ArrayList(posSet!!)
        val list: List<RecentItem>
        Collections.sort(positions, Collections.reverseOrder<Int>())
        list = toRecentItems(positions)
        callback?.onItemsLoaded(list)

        for (pos in positions) {
            val item = recentViewAdapter.getItemAt(pos)
            if (item != null) {
                recentViewAdapter.removeItem(item)
            }
            recentViewAdapter.removeItemAt(pos)
        }
        if (recentViewAdapter.itemCount == 0) {
            showViews(emptyStateLayout)
            showEmptyState()
        }
        animateActionBar(show = false, animate = false)
    }

    /**
     * Keeps the order of the given positions and drops positions with no item or with an item
     * whose id is null.
     */
    private fun toRecentItems(positions: List<Int>): List<RecentItem> {
        val items = ArrayList<RecentItem>()
        for (item in positions) {
            val recent = recentViewAdapter.getItemAt(item)
            if (recent != null && recent.id != null) {
                items.add(recent)
            }
        }
        return items
    }

    /**
     * Showing slides from collapsedHeight to 0 and hiding slides from 0 to collapsedHeight. The
     * list's bottom padding is taken from the start value, so it is 82 times density while showing
     * (164 px at density 2.0) and 0 while hiding.
     */
    private fun animateActionBar(show: Boolean, animate: Boolean) {
        val from = if (show) collapsedHeight else 0f
        val to = if (show) 0f else collapsedHeight

        // Placing the bar at its collapsed offset before making it visible means it first appears
        // below its resting place rather than flashing in at zero.
        if (show) {
            //Set initial values
            actionContainer.translationY = collapsedHeight
            showViews(actionContainer)
        }
        recentListView.setPadding(0, 0, 0, (from * context.resources.displayMetrics.density).toInt())
        if (animate) {
            val slideAnimator = ObjectAnimator.ofFloat(actionContainer, "translationY", from, to)
            slideAnimator.interpolator = DecelerateInterpolator()
            slideAnimator.duration = animationDuration.toLong()
            // When hiding, visibility changes only at the end of the animation so the slide-out
            // can be seen.
            if (!show) {
                slideAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        hideViews(actionContainer)
                    }
                })
            }
            slideAnimator.start()
        } else {
            actionContainer.translationY = to
            if (show) {
                showViews(actionContainer)
            } else {
                hideViews(actionContainer)
            }
        }
    }

    /**
     * Counts only items with a non-null id that are not section headers. Exactly one such item
     * gives the single-item message; zero, several, or a null list give the clear-all message.
     */
    override fun showClearConfirmDialog() {
        val builder = AlertDialog.Builder(context)
        val allDeleteItemList = recentViewAdapter.getItemList()
        val items = ArrayList<RecentItem>()
        if (allDeleteItemList != null) {
            for (item in allDeleteItemList) {
                if (item.id != null && !item.isSectionHeader()) {
                    items.add(item)
                }
            }
        }
        if (allDeleteItemList != null && items.size == 1) {
            builder.setMessage(context.getString(R.string.recent_clear_alert_msg))
        } else {
            builder.setMessage(context.getString(R.string.recent_clear_all_alert_msg))
        }
        builder.setPositiveButton(context.getString(R.string.recents_delete_confirm), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                onClearConfirmed(di)
            }
        })
        builder.setNegativeButton(context.getString(R.string.recent_delete_cancel), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                onClearCancelled(di)
            }
        })
        val dialog = builder.create()
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false)
        val window = dialog.window
        window?.setDimAmount(0.3f)
        dialog.show()
    }

    /**
     * Puts the view into undo mode by checking every item in the adapter and showing the undo
     * banner, then notifies the callback through onQueryChanged. Items are only removed later, by
     * closeAll.
     */
    private fun onClearConfirmed(dialog: DialogInterface) {
        undoAllRecentLayout.visibility = View.VISIBLE
        allRecentLayout.visibility = View.GONE
        recentViewAdapter.checkAll()
        if (callback != null) {
            callback?.onQueryChanged("")
        }
    }

    /**
     * Cancelling leaves the list and banners as they were; the dialog button dismisses itself.
     */
    private fun onClearCancelled(dialog: DialogInterface) {
    }

}
