package reader.recentview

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

import com.melvivik.vegareader.recentview.model.RecentItem
import com.dratetia.ada.recentview.R

import recent.theme.RecentThemeMapper
import androidx.core.content.res.ResourcesCompat
import ui.views.hideViews
import ui.views.showViews

/**
 * Custom view for displaying a recent item in the reader's RecentView.
 *
 * This class inflates the layout for a single recent item, applies themes, handles UI interactions
 * like delete, undo, close operations, and tracks its checked state.
 *
 * Key Features:
 * - Theme customization via [RecentThemeMapper]
 * - Animations for selection state and UI transitions
 * - Supports different document types: EPUB, PDF, CITE, PXE, EPUB3
 * - Handles delete/undo actions via [UndoListener]
 * - View caching for performance optimization
 *
 * @param context The context of the parent activity or fragment.
 * @param attrs Optional XML attributes for custom styling or properties.
 * @param defStyleAttr Optional default style attribute for custom theme.
 * @param themeId The theme ID used to apply specific styling to the recent item view.
 */
class RecentItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    themeId: Int,
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * Passed straight to translationX, so this is 56 pixels, not a density-scaled distance.
     */
    private val translationDistance = 56 // Distance used for sliding animations
    private val animationDuration = 200  // Duration for fade/slide animations in ms
    var itemSelected = false // Tracks whether this item is selected
    /**
     * Holds only views that were found; entries live as long as this view.
     */
    val viewCache = mutableMapOf<Int, View>() // Cache to store child views by ID for quick access

    // Custom fonts used across the item view
    private val titleFont by lazy { ResourcesCompat.getFont(context, R.font.tt_commons_bold)!! }
    /**
     * These fonts load on first bind, not at construction; each !! throws if FontLoader returns
     * null.
     */
    private val hindRegularFont by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
    private val hindBoldFont by lazy { ResourcesCompat.getFont(context, R.font.hind_bold)!! }

    /**
     * Theme colours are applied once here, so a different themeId needs a new view. Each cast
     * throws if the inflated layout lacks that id, because findCachedView then returns null.
     */
    init {
        // Inflate layout and apply theme
        LayoutInflater.from(context).inflate(R.layout.recent_item_view, this, true)

        // The view has no parent yet during construction, so rootView is this view itself.
        rootView.setBackgroundColor(ContextCompat.getColor(context, RecentThemeMapper.getThemeColor(themeId)))
        (findCachedView(R.id.recentCardView) as RelativeLayout).background = ContextCompat.getDrawable(context, RecentThemeMapper.getRecentCardIcon(themeId))!!
        (findCachedView(R.id.title) as TextView).setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getTitleColor(themeId)))
        (findCachedView(R.id.lastVisitedLabel) as TextView).setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getTitleColor(themeId)))
        (findCachedView(R.id.subTitle) as TextView).setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getSubTitleColor(themeId)))
        (findCachedView(R.id.visitedTime) as TextView).setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getSubTitleColor(themeId)))
        (findCachedView(R.id.recentUndoLayout) as RelativeLayout).background = ContextCompat.getDrawable(context, RecentThemeMapper.getUndoBackground(themeId))
        (findCachedView(R.id.recentUndo) as Button).background = ContextCompat.getDrawable(context, RecentThemeMapper.getUndoIcon(themeId))
        (findCachedView(R.id.recentClose) as ImageButton).setBackgroundResource(RecentThemeMapper.getCloseIconDrawable(themeId))
        (findCachedView(R.id.recentUndoMessage) as TextView).setTextColor(ContextCompat.getColor(context, RecentThemeMapper.getUndoColor(themeId)))
    }

    /**
     * Binds data from [RecentItem] to the view and sets up action listeners.
     *
     * @param recentItem The data model representing the recently accessed item.
     * @param undoPopupHandler Listener interface for handling close, delete, and undo operations.
     * @param type The document type (EPUB, PDF, etc.) to determine UI layout behavior.
     */
    fun bind(recentItem: RecentItem, undoPopupHandler: UndoListener, type: Int) {
        // Set visited time and apply fonts to text views
        (findCachedView(R.id.visitedTime) as TextView).text = (recentItem.getTime() ?: "")
        (findCachedView(R.id.lastVisitedLabel) as TextView).typeface = hindBoldFont
        (findCachedView(R.id.visitedTime) as TextView).typeface = hindRegularFont
        (findCachedView(R.id.title) as TextView).typeface = titleFont
        (findCachedView(R.id.delteRecentTitle) as TextView).typeface = titleFont

        // Configure text content and layout based on item type
        if (type == DocumentType.PXE.value ||
            type == DocumentType.CITE.value ||
            type == DocumentType.EPUB3.value
        ) {
            // PXE, CITE or EPUB3 layout logic
            (findCachedView(R.id.title) as TextView).text = (recentItem.getSubTitle() ?: "")
            (findCachedView(R.id.title) as TextView).setSingleLine(false)
            (findCachedView(R.id.title) as TextView).maxLines = 2
            (findCachedView(R.id.subTitle) as TextView).visibility = View.GONE
        } else {
            // Layout logic for all other types
            (findCachedView(R.id.title) as TextView).text = (recentItem.getTitle() ?: "")
            (findCachedView(R.id.title) as TextView).isSingleLine = true
            (findCachedView(R.id.title) as TextView).maxLines = 1
            (findCachedView(R.id.subTitle) as TextView).typeface = hindRegularFont
            (findCachedView(R.id.subTitle) as TextView).text = (recentItem.getSubTitle() ?: "")
            (findCachedView(R.id.subTitle) as TextView).maxLines = 3
            (findCachedView(R.id.subTitle) as TextView).ellipsize = TextUtils.TruncateAt.END
            (findCachedView(R.id.subTitle) as TextView).visibility = View.VISIBLE
        }

        // Duplicate title setup for delete/undo state
        (findCachedView(R.id.delteRecentTitle) as TextView).text = (findCachedView(R.id.title) as TextView).text
        (findCachedView(R.id.deleteRecentLayout) as RelativeLayout).visibility = if (recentItem.isLongPressed()) VISIBLE else GONE
        (findCachedView(R.id.recentUndoLayout) as RelativeLayout).visibility = if (recentItem.isChecked()) VISIBLE else GONE

        // Event: Close
        (findCachedView(R.id.recentClose) as ImageButton).setOnClickListener {
            (findCachedView(R.id.recentUndoLayout) as RelativeLayout).visibility = View.GONE
            // Rebinding replaces this listener, so the callback receives the item from the latest
            // bind.
            undoPopupHandler.onClose(recentItem)
        }

        // Event: Cancel Delete
        (findCachedView(R.id.deleteRecentLayout) as RelativeLayout).setOnClickListener {
            (findCachedView(R.id.recentUndo) as Button).visibility = View.GONE
            // Only the undo button changes here; the delete and undo layouts follow h() and i()
            // when bind runs again.
            undoPopupHandler.onUndoStateChanged(recentItem, false)
        }

        // Event: Start Delete
        (findCachedView(R.id.deleteRecentIcon) as ImageView).setOnClickListener {
            (findCachedView(R.id.recentUndo) as Button).visibility = View.VISIBLE
            undoPopupHandler.onUndoStateChanged(recentItem, true)
        }

        // Event: Trigger Delete from Text
        (findCachedView(R.id.deleteRecentTxt) as TextView).setOnClickListener {
            (findCachedView(R.id.deleteRecentLayout) as RelativeLayout).visibility = View.GONE
            (findCachedView(R.id.recentUndo) as Button).visibility = View.VISIBLE
            // Unlike the icon path, this also hides the delete layout before reporting the undo
            // state.
            undoPopupHandler.onUndoStateChanged(recentItem, true)
        }

        // Event: Delete from Popup
        (findCachedView(R.id.recentUndo) as Button).setOnClickListener {
            (findCachedView(R.id.recentUndoLayout) as RelativeLayout).visibility = View.GONE
            (findCachedView(R.id.deleteRecentLayout) as RelativeLayout).visibility = View.GONE
            // Both overlays are hidden before onDelete is reported, so the row shows no delete or
            // undo layer while removal is handled.
            undoPopupHandler.onDelete(recentItem)
        }
    }

    /**
     * Updates the item's UI to reflect its selection state.
     *
     * @param animated Whether to animate the selection transition.
     */
    fun animateCheck(animated: Boolean) {
        // Selected: shifted 56 px and faded to alpha 0.4; unselected: back to 0 px and full
        // opacity.
        val translationX = if (itemSelected) translationDistance else 0
        val alpha = if (itemSelected) 0.4f else 1f
        val slide = if (layoutDirection == LAYOUT_DIRECTION_RTL) -translationX.toFloat() else translationX.toFloat()

        // The animator starts on its own at the next frame, so no start() call is needed. In RTL
        // layouts the animated slide is negated, e.g. -56 instead of 56, and withLayer renders it
        // on a hardware layer while it runs.
        if (animated) {
            (findCachedView(R.id.recentContainer) as LinearLayout).animate()
                .alpha(alpha)
                .translationX(slide)
                .withLayer()
                .setDuration(animationDuration.toLong())
        } else {
            (findCachedView(R.id.recentContainer) as LinearLayout).translationX = slide
            (findCachedView(R.id.recentContainer) as LinearLayout).alpha = alpha
        }

        // The check icon changes immediately in both modes; only the container position and alpha
        // animate.
        if (itemSelected) {
            showViews((findCachedView(R.id.checkView) as ImageView))
        } else {
            hideViews((findCachedView(R.id.checkView) as ImageView))
        }
    }

    /**
     * Applies the new state immediately, with no animation.
     */
    override fun setChecked(select: Boolean) {
        this@RecentItemView.itemSelected = select
        animateCheck(false)
    }

    override fun isChecked() = itemSelected

    override fun toggle() {
        // Flips itemSelected directly, so animateCheck(true) animates from the current state.
        itemSelected = !itemSelected
        animateCheck(true)
    }

    /**
     * Callbacks receive the item passed to the most recent bind; the view updates its own
     * visibility before each call.
     */
    interface UndoListener {
        fun onClose(recentItem: RecentItem)

        fun onUndoStateChanged(
            recentItem: RecentItem,
            isUndoEnabled: Boolean,
        )

        fun onDelete(recentItem: RecentItem)
    }

    /**
     * Finds a child view with the specified [id], using a cache to avoid repeated lookups.
     *
     * @param id The ID of the desired child view.
     * @return The matching [View] or null if not found.
     */
    fun findCachedView(id: Int): View? {
        // The non-local return exits before getOrPut stores anything, so a missing id is never
        // cached and is looked up again on each call.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }
}
