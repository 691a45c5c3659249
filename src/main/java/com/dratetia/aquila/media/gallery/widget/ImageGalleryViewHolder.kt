/*
 * Shows one gallery entry: a hero image, an optional title and caption, and a show-more toggle
 * that expands the caption. bind fills the views from an ImageItem, restores the item's expanded
 * flag and posts any work that needs measured text. Hero and toggle clicks are reported upward
 * with the position the adapter stored in itemView.tag. The expanded field is shared by bind, the
 * toggle handler and updateShowMoreState, which redraws the caption's maxLines, label, description
 * and icon from it.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.subinkrishna.aspect.AspectRatioImageView
import app.util2.loadIntoSimple

class ImageGalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var onHeroClick: ((Int) -> Unit)? = null
    var onExpandChanged: ((Int, Boolean) -> Unit)? = null

    /**
     * Set from item.isExpanded on bind and flipped on each toggle; every flip is reported through
     * onExpandChanged.
     */
    private var expanded = false
    private val maxCaptionLines = itemView.context.resources.getInteger(R.integer.image_lightbox_description_max_lines)
    private val animationDuration = 200L

    private val heroImageView: AspectRatioImageView = itemView.findViewById(R.id.gallery_item_hero)
    private val titleView: MathMlTextView = itemView.findViewById(R.id.gallery_item_title)
    private val captionView: MathMlTextView = itemView.findViewById(R.id.gallery_item_caption)
    private val captionContainer: LinearLayout = itemView.findViewById(R.id.caption_container)
    private val showMoreContainer: LinearLayout = itemView.findViewById(R.id.show_more_container)
    private val showMoreButton: TextView = itemView.findViewById(R.id.show_more)
    private val toggleButton: ImageView = itemView.findViewById(R.id.toggle_button)

    init {
        heroImageView.setOnClickListener { onHeroClicked(it) }
        showMoreContainer.setOnClickListener { onShowMoreClicked(showMoreContainer, it) }
    }

    private fun showMoreIfOverflow() {
        // lineCount only holds after layout, which is why bind runs this from a posted runnable.
        // The show-more row appears only above a fixed 3 lines.
        if (captionView.lineCount > 3) {
            showMoreContainer.visibility = View.VISIBLE
            updateShowMoreState()
        }
    }

    private fun updateShowMoreState() {
        // Collapsed shows maxCaptionLines lines; expanded lifts the limit with Int.MAX_VALUE.
        captionView.maxLines = if (expanded) Int.MAX_VALUE else maxCaptionLines
        showMoreButton.text = itemView.context.getString(
            if (expanded) R.string.image_viewer_show_less
            else R.string.image_viewer_show_more
        )
        showMoreButton.contentDescription = itemView.context.getString(
            if (expanded) R.string.a11y_image_viewer_show_less_button
            else R.string.a11y_image_viewer_show_more_button
        )
        toggleButton.setImageDrawable(
            ContextCompat.getDrawable(
                itemView.context,
                if (!expanded) R.drawable.ic_image_viewer_expand_black_16dp
                else R.drawable.ic_image_viewer_collapse_black_16dp
            )
        )
    }

    /**
     * Toggles the caption: flips expanded, reports it with the position from itemView.tag, then
     * redraws the toggle. The first parameter shadows the captionContainer field, hence the
     * qualified this below.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onShowMoreClicked(captionContainer: LinearLayout, view: View) {
        expanded = !expanded
        val accessibilityManager = captionContainer.context
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With touch exploration on, focus moves to the caption after animationDuration (200 ms),
        // and only when expanding; collapsing leaves focus where it is.
        if (accessibilityManager.isTouchExplorationEnabled && expanded) {
            this@ImageGalleryViewHolder.captionContainer.postDelayed(
                { focusCaption() },
                animationDuration
            )
        }
        onExpandChanged?.invoke(itemView.tag as Int, expanded)
        updateShowMoreState()
    }

    /**
     * A null item leaves the views unchanged.
     */
    fun bind(item: ImageItem?) {
        if (item == null) return
        val displayTitle = item.displayTitle()
        // displayTitle is used when non-null; otherwise the plain title is used.
        val title: Content?
        title = if (displayTitle != null) {
            Content.from(item.displayTitle())
        } else {
            Content.from(item.title())
        }
        // When no title Content results, titleView keeps whatever visibility it already had.
        if (title != null) {
            with(titleView) {
                visibility = View.VISIBLE
                val accessibilityManager =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // The title is focusable only while touch exploration is on, so a screen reader
                // can stop on it.
                isFocusable = accessibilityManager.isTouchExplorationEnabled
                val content = buildSpannable(title)
                text = ParseUtil.removeUnderLines(content as Spannable)
            }
        }
        val captions = item.caption
        if (captions != null) {
            with(captionView) {
                val accessibilityManager =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                isFocusable = accessibilityManager.isTouchExplorationEnabled
                visibility = View.VISIBLE
                val content = buildSpannableList(captions)
                text = ParseUtil.removeUnderLines(content as Spannable)
                // The overflow check waits for layout so that lineCount reflects the new text.
                post { showMoreIfOverflow() }
            }
        }
        // Posted so it runs after the texts above are set. It joins them with a dot: title "A" and
        // caption "B" give "A.B".
        captionContainer.post { updateContentDescription() }
        with(item.thumbnail) {
            src()?.let {
                val requestHeaders = item.requestHeaders
                val aspectRatio = item.thumbnailAspectRatio()
                // The aspect ratio from thumbnailAspectRatio is applied before the image load
                // starts.
                heroImageView.setDominantMeasurement(0).setAspectRatio(aspectRatio)
                heroImageView.loadIntoSimple(
                    it,
                    false,
                    0,
                    false,
                    true,
                    requestHeaders,
                    null
                )
            // This sits inside the src block, so alt text is applied only when the thumbnail has a
            // source.
            item.alt?.let {alt -> heroImageView.contentDescription = alt}
            }
        }
        // Restores this item's expanded state on every bind, so a reused holder does not keep the
        // previous item's state.
        expanded = item.isExpanded
        updateShowMoreState()
        // Pulls the caption up under the title: a paddingTop of 16 becomes padding 0 and a
        // topMargin of -8. Because the padding is then 0, later binds of the same holder skip this
        // block and keep the margin.
        if (titleView.visibility == View.VISIBLE && captionView.visibility == View.VISIBLE && captionView.paddingTop != 0) {
            val paddingTop = captionView.paddingTop
            captionView.setPaddingRelative(
                captionView.paddingStart,
                0,
                captionView.paddingEnd,
                captionView.paddingBottom
            )
            val captionViewLayoutParams = captionView.layoutParams
            if (captionViewLayoutParams is ViewGroup.MarginLayoutParams) {
                captionViewLayoutParams.topMargin = -(paddingTop / 2)
                captionView.layoutParams = captionViewLayoutParams
            }
        }
    }

    private fun updateContentDescription() {
        captionContainer.contentDescription = "${titleView.text}.${captionView.text}"
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onHeroClicked(view: View) {
        // Uses the position the adapter stored in itemView.tag.
        onHeroClick?.invoke(itemView.tag as Int)
    }

    private fun focusCaption() {
        captionContainer.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }
}
