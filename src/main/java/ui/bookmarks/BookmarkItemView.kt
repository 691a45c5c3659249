/*
 * Renders one bookmark row whose colours, backgrounds and icons are picked once at construction
 * from a theme Int, and whose text and click handlers are refilled by bindItem for each
 * BookmarkItem. Taps on the delete, close and undo controls switch the undo and delete panels
 * locally and then report to an UndoPopupHandler. A checked flag drives a selection look (offset,
 * dimming, check mark) through updateCheckState. All child lookups go through findCachedView,
 * which keeps found views in a map so repeated binds avoid tree searches.
 */
package ui.bookmarks

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import bookmarks.theme.BookmarkThemeResolver
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.dratetia.ada.bookmarksview.R
import androidx.core.content.res.ResourcesCompat
import viewutils.hide
import viewutils.show

internal class BookmarkItemView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    theme: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyle), Checkable {

    /**
     * Keyed by view id and filled only by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Used as the translationX offset in pixels when the row is checked.
     */
    private val itemPadding = 56
    private val animDuration = 200
    private var checked: Boolean = false
    /**
     * Loaded on first use in bindItem; the !! throws if the font resource cannot be loaded.
     */
    private val titleFont by lazy { ResourcesCompat.getFont(context, R.font.tt_commons_bold)!! }
    private val contentFont by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
    private var accentColor: Int = 0

    /**
     * The layout is inflated with attachToRoot true, so all later ids resolve inside this view;
     * the theme Int is mapped to colour and drawable resource ids by BookmarkThemeResolver and
     * applied once, so a later theme change needs a new view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.bookmarks_item_view, this, true)
        val currentTheme = BookmarkThemeResolver
        accentColor = ContextCompat.getColor(context, currentTheme.getThemeColor(theme))
        (findCachedView<RelativeLayout>(R.id.bookmarkCardView)).background = ContextCompat.getDrawable(context, currentTheme.getCardIcon(theme))!!
        (findCachedView<TextView>(R.id.title)).setTextColor(ContextCompat.getColor(context, currentTheme.getTitleColor(theme)))
        (findCachedView<TextView>(R.id.subTitle)).setTextColor(ContextCompat.getColor(context, currentTheme.getSubTitleColor(theme)))
        (findCachedView<RelativeLayout>(R.id.undoLayout)).background = ContextCompat.getDrawable(context, currentTheme.getUndoBackground(theme))
        (findCachedView<Button>(R.id.undo)).background = ContextCompat.getDrawable(context, currentTheme.getUndoIcon(theme))
        (findCachedView<ImageButton>(R.id.close)).setBackgroundResource(currentTheme.getCloseIcon(theme))
        (findCachedView<TextView>(R.id.undoDescription)).setTextColor(ContextCompat.getColor(context, currentTheme.getUndoColor(theme)))
        (findCachedView<ImageView>(R.id.bookmarkIcon)).setImageDrawable(ContextCompat.getDrawable(context, currentTheme.getBookmarkIcon(theme)))
    }

    /**
     * Every listener is set again on each bind, replacing the previous one, so a recycled row
     * never acts on its former item. In both branches delteTitle ends up holding the same text as
     * title. deleteLayout shows when the item is archived and undoLayout when it is deleted.
     */
    fun bindItem(bookmarksItem: BookmarkItem, undoPopupHandler: UndoPopupHandler, format: Int) {
        (findCachedView<TextView>(R.id.title)).typeface = titleFont
        (findCachedView<TextView>(R.id.delteTitle)).typeface = titleFont
        // PXE, CITE and EPUB3 show chapterId as a two-line title with no subtitle; any other code,
        // such as EPUB (10) or PDF (11), shows pageId as a one-line title and chapterId as a
        // subtitle of up to three ellipsized lines.
        if (format == BookFormat.PXE.value || format == BookFormat.CITE.value || format == BookFormat.EPUB3.value) {
            (findCachedView<TextView>(R.id.title)).text = bookmarksItem.chapterId ?: ""
            (findCachedView<TextView>(R.id.title)).isSingleLine = false
            (findCachedView<TextView>(R.id.title)).maxLines = 2
            (findCachedView<TextView>(R.id.subTitle)).visibility = View.GONE
            (findCachedView<TextView>(R.id.delteTitle)).text = bookmarksItem.chapterId ?: ""
        } else {
            (findCachedView<TextView>(R.id.title)).text = bookmarksItem.pageId ?: ""
            (findCachedView<TextView>(R.id.title)).isSingleLine = true
            (findCachedView<TextView>(R.id.title)).maxLines = 1
            (findCachedView<TextView>(R.id.subTitle)).text = bookmarksItem.chapterId ?: ""
            (findCachedView<TextView>(R.id.subTitle)).typeface = contentFont
            (findCachedView<TextView>(R.id.subTitle)).maxLines = 3
            (findCachedView<TextView>(R.id.subTitle)).ellipsize = TextUtils.TruncateAt.END
            (findCachedView<TextView>(R.id.subTitle)).visibility = View.VISIBLE
            (findCachedView<TextView>(R.id.delteTitle)).text = bookmarksItem.chapterId ?: ""
        }

        (findCachedView<TextView>(R.id.footNote)).text = bookmarksItem.chapterIndex
        (findCachedView<TextView>(R.id.delteTitle)).text = (findCachedView<TextView>(R.id.title)).text
        (findCachedView<RelativeLayout>(R.id.deleteLayout)).visibility =
            if (bookmarksItem.isArchived) View.VISIBLE else View.GONE

        (findCachedView<RelativeLayout>(R.id.undoLayout)).visibility =
            if (bookmarksItem.isDeleted) View.VISIBLE else View.GONE
        (findCachedView<ImageButton>(R.id.close)).setOnClickListener {
            (findCachedView<RelativeLayout>(R.id.undoLayout)).visibility = View.GONE
            // The panel is hidden before the handler runs, so the row looks updated even if the
            // handler does not rebind it.
            undoPopupHandler.onUndoBookmark(bookmarksItem)
        }
        (findCachedView<RelativeLayout>(R.id.deleteLayout)).setOnClickListener {
            (findCachedView<RelativeLayout>(R.id.undoLayout)).visibility = View.GONE
            // Tapping the delete panel hides the undo panel and tells the handler it is no longer
            // shown for this item.
            undoPopupHandler.setUndoVisible(bookmarksItem, false)
        }
        (findCachedView<ImageView>(R.id.deleteIcon)).setOnClickListener {
            (findCachedView<RelativeLayout>(R.id.undoLayout)).visibility = View.VISIBLE
            // The icon and the text below do the same thing, so either tap reveals the undo panel
            // and reports it as visible.
            undoPopupHandler.setUndoVisible(bookmarksItem, true)
        }
        (findCachedView<TextView>(R.id.deleteTxt)).setOnClickListener {
            (findCachedView<RelativeLayout>(R.id.undoLayout)).visibility = View.VISIBLE
            undoPopupHandler.setUndoVisible(bookmarksItem, true)
        }

        (findCachedView<Button>(R.id.undo)).setOnClickListener {
            (findCachedView<RelativeLayout>(R.id.undoLayout)).visibility = View.GONE
            (findCachedView<RelativeLayout>(R.id.deleteLayout)).visibility = View.GONE
            // Both panels are hidden locally before onDeleteBookmark is called with the bound
            // item.
            undoPopupHandler.onDeleteBookmark(bookmarksItem)
        }
    }

    /**
     * Checked rows shift by itemPadding and fade to 0.4 alpha; unchecked rows return to 0 and 1.0.
     * In right-to-left layouts the shift is negated, e.g. checked gives translationX -56 instead
     * of 56.
     */
    fun updateCheckState(animated: Boolean) {
        val translationSamples = if (checked) itemPadding else 0
        val alpha = if (checked) .4f else 1.0f

        // The animated path uses a hardware layer over 200 ms; the direct path sets the same end
        // values at once.
        if (animated) {
            (findCachedView<LinearLayout>(R.id.bookmarkContainer))
                .animate()
                .alpha(alpha)
                .translationX(if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -translationSamples.toFloat() else translationSamples.toFloat())
                .withLayer()
                .setDuration(animDuration.toLong())
        } else {
            (findCachedView<LinearLayout>(R.id.bookmarkContainer)).translationX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -translationSamples.toFloat() else translationSamples.toFloat()
            (findCachedView<LinearLayout>(R.id.bookmarkContainer)).alpha = alpha
        }

        // The check mark follows the flag in both paths, without animation.
        if (checked) {
            show((findCachedView<ImageView>(R.id.checkView)))
        } else {
            hide((findCachedView<ImageView>(R.id.checkView)))
        }
    }

    /**
     * Applies the look without animation.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        updateCheckState(false)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * Flips the flag and animates the change.
     */
    override fun toggle() {
        checked = !checked
        updateCheckState(true)
    }

    // Looks up a child view by id and remembers it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(viewId: Int): T {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) viewCache[viewId] = view
        }
        return view as T
    }

    /**
     * Reads the same flag that isChecked returns.
     */
    fun isItemSelected(): Boolean {
        return checked
    }

    /**
     * Only stores the flag; the visuals change on the next updateCheckState call.
     */
    fun setItemSelected(isItemSelected: Boolean) {
        this.checked = isItemSelected
    }

    enum class Theme(val value: Int) {
        SEPIA(2),
        NIGHT(3),
    }

    /**
     * Its methods are called from the click listeners set in bindItem, each with the item bound at
     * that time.
     */
    interface UndoPopupHandler {
        fun setUndoVisible(bookmarksItem: BookmarkItem, isShowUndo: Boolean)
        fun onDeleteBookmark(bookmarksItem: BookmarkItem)
        fun onUndoBookmark(bookmarksItem: BookmarkItem)
    }
}
