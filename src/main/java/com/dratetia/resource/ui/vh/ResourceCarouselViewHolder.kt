/*
 * Hosts a horizontal RecyclerView nested as one row of an outer list. The constructor sets up the
 * inner adapter, layout manager, decoration and animator once. Each bind only swaps the media
 * callback and the item list, and the click and overflow handlers given at creation are shared by
 * every card.
 */
package com.dratetia.resource.ui.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.ui.ResourceCarouselAdapter
import com.dratetia.resource.ui.ResourceMediaCallback
import com.dratetia.resource.ui.decoration.ResourceCarouselItemDecoration

class ResourceCarouselViewHolder(
    private val rv: RecyclerView,
    outlineProvider: ViewOutlineProvider? = null,
    itemClickListener: View.OnClickListener,
    onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null,
) : RecyclerView.ViewHolder(rv) {

    private val carouselAdapter =
        ResourceCarouselAdapter(
            outlineProvider,
            itemClickListener,
            onOverflowAction
        )

    /**
     * The decoration is added only here, so rebinding never stacks spacing. The cast below
     * requires the animator to be a SimpleItemAnimator, as the default one is. The zero durations
     * make list updates appear at once.
     */
    init {
        rv.adapter = carouselAdapter
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        rv.setHasFixedSize(true)
        rv.addItemDecoration(ResourceCarouselItemDecoration(rv.context))
        (rv.itemAnimator as SimpleItemAnimator).apply {
            changeDuration = 0
            moveDuration = 0
            addDuration = 0
            removeDuration = 0
        }
    }


    fun bind(
        items: List<ResourceItemModel>,
        scrollToLeadOnSubmit: Boolean = true,
        callback: ResourceMediaCallback? = null,
    ) {
        // The callback is set before the list is submitted, so cards bound for the new list
        // already see it.
        carouselAdapter.mediaCallback = callback
        carouselAdapter.submitList(items)
        if (scrollToLeadOnSubmit) {
            // The 100 ms delay makes the scroll run after this bind returns, which resets a reused
            // carousel to its first card.
            rv.postDelayed({
                rv.scrollToPosition(0)
            }, 100)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            outlineProvider: ViewOutlineProvider? = null,
            itemClickListener: View.OnClickListener,
            onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null,
        ): ResourceCarouselViewHolder {
            // The layout root must be a RecyclerView for this cast to succeed.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.res_view_search_item_carousel, parent, false) as RecyclerView
            return ResourceCarouselViewHolder(
                view,
                outlineProvider,
                itemClickListener,
                onOverflowAction
            )
        }
    }
}
