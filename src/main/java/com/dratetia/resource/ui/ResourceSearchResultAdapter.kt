/*
 * Turns a SearchViewState into RecyclerView rows. submitState records the query and hands the item
 * list to ListAdapter, which diffs it with ResourceSearchResultDiffCallback. Each item's
 * getViewType ordinal picks a holder in onCreateViewHolder, and onBindViewHolder casts the item to
 * the matching ResourceItemModel subtype. The query, mediaCallback and networkState are read only
 * at bind time, so changing them reaches rows as they are bound or rebound. Setting networkState
 * also rebinds a trailing network-state row, and taps on section headers are published through
 * filterLive.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.model.NetworkState
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.SearchViewState
import com.dratetia.resource.model.getViewType
import com.dratetia.resource.ui.vh.EmptyItemViewHolder
import com.dratetia.resource.ui.vh.ResourceCarouselViewHolder
import com.dratetia.resource.ui.vh.ResourceImageItemViewHolder
import com.dratetia.resource.ui.vh.ResourceInteractiveItemViewHolder
import com.dratetia.resource.ui.vh.ResourceNetworkStateViewHolder
import com.dratetia.resource.ui.vh.ResourcePageItemViewHolder
import com.dratetia.resource.ui.vh.ResourceSearchItemViewHolder
import com.dratetia.resource.ui.vh.ResourceSectionHeaderViewHolder
import com.dratetia.resource.ui.vh.ResourceVideoItemViewHolder
import com.dratetia.resource.ui.vh.WelcomeItemViewHolder
import outline.OutlineProviders

class ResourceSearchResultAdapter(
    private val context: Context,
    private val itemClickListener: View.OnClickListener,
    private val retryButtonClickListener: View.OnClickListener,
    private val onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null,
    private val welcomeTextFormatter: (() -> String)? = null,
    private val emptyStateMessageFormatter: ((String) -> CharSequence)? = null
) : ListAdapter<ResourceItemModel, RecyclerView.ViewHolder>(
    ResourceSearchResultDiffCallback()
) {

    var networkState: NetworkState? = null
        set(newNetworkState) {
            field = newNetworkState

            // Only the last row can hold the network state, so only it is checked. With an empty
            // list this asks for position -1, which getItemViewType maps to -1, so nothing is
            // notified.
            if (getItemViewType(itemCount - 1) == ViewType.NetworkState.ordinal) {
                notifyItemChanged(itemCount - 1)
            }
        }

    /**
     * Section header holders write their chosen ResultType here. Observers of this LiveData
     * receive it; the adapter itself never reads it.
     */
    val filterLive = MutableLiveData<ResultType>()

    var mediaCallback: ResourceMediaCallback? = null
    private var query = ""

    /**
     * Lazy, so the dimension is first resolved when onCreateViewHolder builds a card holder. One
     * outline provider is then shared by every card holder.
     */
    private val cardCornerRadius by lazy {
        context.resources.getDimension(R.dimen.res_card_corner_radius)
    }

    private val cardOutlineProvider by lazy {
        OutlineProviders.roundRect(cardCornerRadius)
    }

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions give -1. That lets the networkState setter probe itemCount - 1
        // without a bounds check. The same -1 would reach the else branch in onCreateViewHolder
        // and throw.
        return if (position in 0 until itemCount) {
            getItem(position).getViewType().ordinal
        } else {
            -1
        }
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the hash of the item's id. Two different ids with the same hash get
        // the same row id.
        return if (position in 0 until itemCount) {
            (getItem(position)?.id?.hashCode() ?: -1).toLong()
        } else {
            RecyclerView.NO_ID
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {

            is ResourceSectionHeaderViewHolder -> {
                val header = getItem(position) as? ResourceItemModel.SectionHeader
                holder.bind(header)
            }

            is ResourceCarouselViewHolder -> {
                // Unlike the other branches, this is a hard cast, so any item reaching this holder
                // that is not a Carousel throws ClassCastException.
                val res = getItem(position) as ResourceItemModel.Carousel
                holder.bind(res.items, callback = mediaCallback)
            }

            is ResourceImageItemViewHolder -> {
                val res = getItem(position) as? ResourceItemModel.Picture
                holder.bind(res, mediaCallback)
                // Rows that get itemClickListener in onCreateViewHolder share one listener, and
                // the tag is the only per-item data on the view that the listener receives.
                holder.itemView.tag = res
            }

            is ResourceVideoItemViewHolder -> {
                val res = getItem(position) as? ResourceItemModel.Video
                holder.bind(res)
                holder.itemView.tag = res
            }

            is ResourcePageItemViewHolder -> {
                val res = getItem(position) as? ResourceItemModel.Page
                holder.bind(res)
                holder.itemView.tag = res
            }

            is ResourceSearchItemViewHolder -> {
                // Document, Audio, WebLink and Quiz items all use this holder, so the item is
                // passed uncast. The query is passed with it.
                val res = getItem(position)
                holder.bind(query, res)
                holder.itemView.tag = res
            }

            is ResourceInteractiveItemViewHolder -> {
                val res = getItem(position) as? ResourceItemModel.Interactive
                holder.bind(res, mediaCallback)
                holder.itemView.tag = res
            }

            is EmptyItemViewHolder -> {
                // With no formatter, the empty row shows an empty string.
                holder.bind(emptyStateMessageFormatter?.invoke(query) ?: "")
            }

            is WelcomeItemViewHolder -> {
                val text = welcomeTextFormatter?.invoke().orEmpty()
                holder.bind(text)
            }

            is ResourceNetworkStateViewHolder -> {
                holder.bind(networkState)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {

            ViewType.SectionHeader.ordinal -> {
                // The header's callback pushes its value into filterLive, so a selection can be
                // observed without the adapter knowing who consumes it.
                ResourceSectionHeaderViewHolder.create(parent) { filterLive.value = it }
            }
            ViewType.Document.ordinal,
            ViewType.Audio.ordinal,
            ViewType.WebLink.ordinal,
            ViewType.Quiz.ordinal -> {
                ResourceSearchItemViewHolder.create(parent)
            }
            ViewType.Page.ordinal -> {
                ResourcePageItemViewHolder.create(parent)
            }
            ViewType.Carousel.ordinal -> {
                ResourceCarouselViewHolder.create(parent, cardOutlineProvider, itemClickListener, onOverflowAction)
            }
            ViewType.Image.ordinal -> {
                ResourceImageItemViewHolder.create(
                    parent,
                    provider = cardOutlineProvider,
                    onOverflowAction = onOverflowAction
                )
            }
            ViewType.Video.ordinal -> {
                ResourceVideoItemViewHolder.create(
                    parent,
                    shadowed = cardOutlineProvider,
                    onOverflowAction = onOverflowAction
                )
            }
            ViewType.Interactive.ordinal -> {
                ResourceInteractiveItemViewHolder.create(parent, false, cardOutlineProvider, onOverflowAction)
            }
            ViewType.Empty.ordinal -> {
                EmptyItemViewHolder.create(parent)
            }
            ViewType.Welcome.ordinal -> {
                WelcomeItemViewHolder.create(parent)
            }
            ViewType.NetworkState.ordinal -> {
                ResourceNetworkStateViewHolder.create(parent, retryButtonClickListener)
            }
            else -> throw IllegalStateException("Unknown view type! - $viewType")
        }

        // Only single-item rows get the row-level click listener. Carousel takes itemClickListener
        // inside its own holder; headers, empty, welcome and network rows get none.
        when (viewType) {

            ViewType.Document.ordinal,
            ViewType.Audio.ordinal,
            ViewType.WebLink.ordinal,
            ViewType.Page.ordinal,
            ViewType.Quiz.ordinal,
            ViewType.Image.ordinal,
            ViewType.Interactive.ordinal,
            ViewType.Video.ordinal -> {
                holder.itemView.setOnClickListener(itemClickListener)
            }
        }

        return holder
    }

    fun submitState(state: SearchViewState) {
        // The query is stored before submitList, so rows bound for the new list already see the
        // new query. Rows that the diff leaves untouched keep the text from their last bind.
        query = state.query

        submitList(state.itemsToShow)
    }

    companion object {
        private const val TAG = "SearchResultAdapter"
    }
}
