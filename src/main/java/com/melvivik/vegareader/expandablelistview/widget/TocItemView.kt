/*
 * Renders one table-of-contents entry from an ExpandableItem2 inside a FrameLayout, restyling the
 * title, highlight strips, indent and expand indicator for a numeric theme. The caller must call
 * bind first, because it stores the item, the listener and the selected key and then runs setData
 * to derive all visual state. A click on the row reports the item through onAdded, and a click on
 * the title reports it through onRemoved. Child views, fonts and dimensions are lazy, so
 * itemStyleVersion only has an effect if it is set before root or a margin is first read.
 */
package com.melvivik.vegareader.expandablelistview.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.melvivik.vegareader.expandablelistview.R
import androidx.core.content.res.ResourcesCompat
import model.ExpandableItem2
import model.ItemType
import listener.ApiListener
import app.ui.ThemeResources
import app.ui.fromHtml
import app.ui.hideViews
import app.ui.showViews
import app.ui.spannableFromSemantics

class TocItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Inflates on first access and attaches the layout to this view. A style of 2 picks the v2
     * layout, and every other value picks the default one.
     */
    val root: View by lazy {
        val layoutId = when (itemStyleVersion) {
            2 -> R.layout.vega_exp_view_item_v2
            else -> R.layout.mojo_vega_exp_view_item
        }
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    /**
     * This is the container's own params object; setData mutates it and assigns it back so the new
     * start margin gets laid out.
     */
    private val marginParams: ViewGroup.MarginLayoutParams by lazy {
        itemContainer.layoutParams as ViewGroup.MarginLayoutParams
    }

    private val imgStrip: AppCompatImageView by lazy {
        root.findViewById(R.id.imgHighlightStrip)
    }

    private val mojoStrips: AppCompatImageView by lazy {
        root.findViewById(R.id.mojoStrip)
    }

    val imgExpIndicator: AppCompatImageView by lazy {
        root.findViewById(R.id.imgExpandIndicator)
    }

    private val itemContainer: RelativeLayout by lazy {
        root.findViewById(R.id.itemContainer)
    }

    val title: TextView by lazy {
        root.findViewById(R.id.tvTitle)
    }

    private lateinit var item: ExpandableItem2

    private var selectedKey: String? = null

    private var itemClickListener: ApiListener? = null

    /*This variable denotes which item style is needed to render the TOC item*/
    var itemStyleVersion: Int = 1

    var currentTheme = 1
    private val partMargin: Float by lazy {
        val dimenId = if (itemStyleVersion == 2) R.dimen.vega_exp_part_marginV2 else R.dimen.mojo_exp_part_marginV3
        context.resources.getDimension(dimenId)
    }
    /**
     * Outside style 2 this is a raw 20 pixels, not a resource dimension, so it does not scale with
     * screen density.
     */
    private val itemMargin: Float by lazy {
        if (itemStyleVersion == 2) context.resources.getDimension(R.dimen.vega_exp_item_marginV2) else 20f
    }
    private val itemExtraMargin: Float by lazy {
        if (itemStyleVersion == 2) context.resources.getDimension(R.dimen.vega_exp_item_extra_marginV2)
        else context.resources.getDimension(R.dimen.vega_exp_item_extra_marginV3)
    }

    private val dividerViewMojo: View by lazy {
        root.findViewById(R.id.dividerView)
    }

    /**
     * Only ids that were found get cached here; an id that returns null is looked up again on
     * every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * The non-null assertion throws if the font resource cannot be loaded.
     */
    val typefaceBold: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_semibold)!! }
    val typefaceNormal: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }

    /**
     * Depth is compared with maxLevel, so a deeper item keeps the title colour and divider from
     * bind but gets no selection, indent or indicator update.
     */
    private fun setData(maxLevel: Int) {

        (findCachedViewById(R.id.mojoStrip) as AppCompatImageView).setImageResource(ThemeResources.stripIcon(currentTheme))

        // A maxLevel of -1 renders items of every level
        if (item.depth <= maxLevel || maxLevel == -1) {
            val stripped = item.title.fromHtml()

            val decoratedTitle = spannableFromSemantics(item.semantics, stripped)

            title.setText(decoratedTitle, TextView.BufferType.SPANNABLE)
            title.contentDescription = item.title
            // Each branch sets strip visibility, colour, margins and typeface, so a repeated bind
            // for a different item leaves none of the earlier state behind. A selected title moves
            // 8dp in from the start and keeps 25dp at the end.
            if (selectedKey == item.id) {
                title.setTypeface(null, Typeface.BOLD)
                showViews(imgStrip)
                showViews(mojoStrips)
                val params = title.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8f, title.context.resources.displayMetrics
                    ).toInt(),
                    0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 25f, title.context.resources.displayMetrics
                    ).toInt(), 0
                )

                title.setLayoutParams(params)

                title.setTextColor(
                    ContextCompat.getColor(title.context, ThemeResources.selectedTitleColor(currentTheme))
                )
            } else {
                hideViews(imgStrip)
                hideViews(mojoStrips)
                title.setTextColor(
                    ContextCompat.getColor(title.context, ThemeResources.titleColor(currentTheme))
                )
                // The start margin goes back to 0 here, which removes the 8dp offset a selected
                // state may have left.
                val params = title.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                    0, 0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 25f, title.context.resources.displayMetrics
                    ).toInt(), 0
                )

                title.setLayoutParams(params)
                setTitleStyle(isBold = item.isHighlighted)
            }

            // Both branches compute partMargin + depth·itemMargin + (depth−1)·itemExtraMargin. For
            // example, with style 1 and depth 2 this is partMargin + 40 + itemExtraMargin, and at
            // depth 1 the extra term is zero.
            marginParams.marginStart = when (item.type) {
                ItemType.PART -> (partMargin + (item.depth * itemMargin)
                        + ((item.depth - 1) * itemExtraMargin)).toInt()
                else -> (partMargin + (item.depth * itemMargin)
                        + ((item.depth - 1) * itemExtraMargin)).toInt()
            }
            itemContainer.layoutParams = marginParams

            // The indicator shows only for a non-PART item that has children and whose depth
            // differs from maxLevel. Leaves and PART items always hide it.
            if (item.children.isNullOrEmpty().not()) {
                if (ItemType.PART != item.type) {
                    if (item.isExpanded) {
                        imgExpIndicator.setImageResource(ThemeResources.expandedIcon(currentTheme))
                        imgExpIndicator.contentDescription =
                            context.getString(R.string.vega_expandedState)
                    } else {
                        imgExpIndicator.setImageResource(ThemeResources.collapsedIcon(currentTheme))
                        imgExpIndicator.contentDescription =
                            context.getString(R.string.vega_collapsedState)
                    }
                    // At maxLevel the children are never shown, so the indicator is hidden.
                    if (item.depth != maxLevel) {
                        showViews(imgExpIndicator)
                    } else {
                        hideViews(imgExpIndicator)
                    }
                } else {
                    hideViews(imgExpIndicator)
                }
            } else {
                hideViews(imgExpIndicator)
            }

            // A collapsed ancestor of the selected item is highlighted like the selection
            if (item.descendantIds?.contains(selectedKey) == true && ItemType.PART != item.type) {
                setTitleStyle(isBold = !item.isExpanded)
                if (!item.isExpanded) {
                    showViews(imgStrip)
                    showViews(mojoStrips)
                    title.setTextColor(
                        ContextCompat.getColor(context, ThemeResources.selectedTitleColor(currentTheme))
                    )

                    val params = title.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
                        ).toInt(),
                        0, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 25f, context.resources.displayMetrics
                        ).toInt(), 0
                    )
                    title.setLayoutParams(params)
                }
            }
        }

        // Runs last and even when the level filter above skips the item, so level 1 items are
        // always bold.
        if (item.depth == 1) setTitleStyle(isBold = true)
    }

    private fun setTitleStyle(isBold: Boolean) {
        if (isBold) {
            title.setTypeface(typefaceBold, Typeface.BOLD)
        } else {
            title.setTypeface(typefaceNormal, Typeface.NORMAL)
        }
    }

    /**
     * The order matters: item must be assigned before setData because it is lateinit, and reading
     * it earlier throws.
     */
    fun bind(
        itemData: ExpandableItem2,
        listener: ApiListener?,
        selectedKey: String?,
        maxLevel: Int,
        theme: Int
    ) {
        this.currentTheme = theme
        // This base colour stays in place only when the level filter in setData skips the item;
        // otherwise setData overwrites it.
        title.setTextColor(ContextCompat.getColor(context, ThemeResources.titleColor(currentTheme)))

        // Theme 1 uses a fully opaque divider.
        if (currentTheme != 1) {
            dividerViewMojo.alpha = 0.2f
        } else {
            dividerViewMojo.alpha = 1f
        }
        dividerViewMojo.setBackgroundColor(
            ContextCompat.getColor(context, ThemeResources.dividerColor(currentTheme))
        )

        item = itemData
        // A later bind with a null listener does not unregister the row listener, but the cleared
        // itemClickListener makes onClick do nothing.
        itemClickListener = if (listener != null) {
            this.setOnClickListener(this)
            listener
        } else {
            null
        }

        this.selectedKey = selectedKey
        setData(maxLevel)

        // The item is read when the click happens, so the click reports the most recently bound
        // item to the listener captured by that bind.
        title.setOnClickListener {
            listener?.onRemoved(this@TocItemView.item)
        }
    }

    override fun onClick(v: View?) {
        // The cast holds because this listener is only registered on this view itself.
        itemClickListener?.onAdded((v as TocItemView).item)
    }

    /**
     * Returns the cached view when one exists. Otherwise it looks the view up in this hierarchy
     * and caches it only when it is found.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: run {
            findViewById<View>(id)?.apply { viewCache[id] = this }
        }
    }

}
