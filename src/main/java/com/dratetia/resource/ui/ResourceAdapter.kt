/*
 * ListAdapter that shows ResourceItemModel rows, mapping each item through getViewType to a view
 * type and then to a view holder: section header, resource card, empty message, welcome message or
 * a trailing network state row. Lists arrive through loadData, which sets the page-tab flag before
 * submitting, so the rows bound from that list see the new flag. The click, retry and overflow
 * listeners and the formatter lambdas are handed to the holders, and a section header's show-all
 * action posts its value to filterLive for observers. Setting networkState rebinds only the last
 * row, and only when that row is of the network state type.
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
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.model.getViewType
import com.dratetia.resource.ui.vh.EmptyItemViewHolder
import com.dratetia.resource.ui.vh.ResourceItemViewHolder
import com.dratetia.resource.ui.vh.ResourceNetworkStateViewHolder
import com.dratetia.resource.ui.vh.ResourceSectionHeaderViewHolder
import com.dratetia.resource.ui.vh.WelcomeItemViewHolder
import outline.OutlineProviders

class ResourceAdapter constructor(
    private val context: Context,
    private val itemClickListener: View.OnClickListener,
    private val retryButtonClickListener: View.OnClickListener,
    private val onOverflowAction: ((
        overflowActionView: View,
        anchorView: View,
        resourceSearchResult: ResourceItemModel
    ) -> Unit)? = null,
    private val welcomeTextFormatter: (() -> String)? = null,
    private val emptyStateMessageFormatter: ((resourceType: String) -> CharSequence)? = null
) : ListAdapter<ResourceItemModel, RecyclerView.ViewHolder>(ResourceSearchResultDiffCallback()) {

    /**
     * Passed to every ResourceItemViewHolder at bind time.
     */
    var isPageTab: Boolean = false
    var networkState: NetworkState? = null
        set(value) {
            field = value
            // Refresh the trailing network state row if it is shown
            if (getItemViewType(itemCount - 1) == ViewType.NetworkState.ordinal) {
                notifyItemChanged(itemCount - 1)
            }
        }
    /**
     * Read in onCreateViewHolder, so only card holders created after setResourceViewModel receive
     * it.
     */
    private var resourceViewModel: ResourceViewModel? = null
    /**
     * Passed to emptyStateMessageFormatter when the empty row is bound.
     */
    private var query = ""
    /**
     * Both lazy values are computed on first card creation, and that single outline provider is
     * shared by all card holders.
     */
    private val cardCornerRadius by lazy { context.resources.getDimension(R.dimen.res_card_corner_radius) }
    private val cardOutlineProvider by lazy { OutlineProviders.roundRect(cardCornerRadius) }
    var mediaCallback: ResourceMediaCallback? = null

    /**
     * Receives the value from a section header's show-all action.
     */
    var filterLive = MutableLiveData<ResultType>()

    fun setResourceViewModel(resourceViewModel: ResourceViewModel?) {
        this.resourceViewModel = resourceViewModel
    }

    /**
     * Update the data
     */
    fun loadData(resourceItems: List<ResourceItemModel>, isPageTab: Boolean = false) {
        this.isPageTab = isPageTab
        submitList(resourceItems)
    }

    /**
     * Bind data to the values to ViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ResourceSectionHeaderViewHolder) {
            // The safe cast yields null if the item at this position is not a SectionHeader.
            holder.bind(getItem(position) as? ResourceItemModel.SectionHeader)
        } else if (holder is ResourceItemViewHolder) {
            holder.bind(getItem(position), isPageTab, context)
            // Every card view shares the same itemClickListener, so storing the item in the tag
            // lets it be read back from the clicked view.
            holder.itemView.tag = getItem(position)
        } else if (holder is EmptyItemViewHolder) {
            // Falls back to an empty message when no formatter was given; the welcome row below
            // does the same.
            holder.bind(emptyStateMessageFormatter?.invoke(query) ?: "")
        } else if (holder is WelcomeItemViewHolder) {
            holder.bind(welcomeTextFormatter?.invoke() ?: "")
        } else if (holder is ResourceNetworkStateViewHolder) {
            holder.bind(networkState)
        }
    }

    /**
     * Create sub types of ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // All eight resource kinds use ResourceItemViewHolder, which also receives the view type.
        val isCardType = (viewType == ViewType.Document.ordinal
            || viewType == ViewType.Audio.ordinal
            || viewType == ViewType.WebLink.ordinal
            || viewType == ViewType.Page.ordinal
            || viewType == ViewType.Quiz.ordinal
            || viewType == ViewType.Image.ordinal
            || viewType == ViewType.Interactive.ordinal
            || viewType == ViewType.Video.ordinal)


        return when {
            viewType == ViewType.SectionHeader.ordinal -> {
                ResourceSectionHeaderViewHolder.create(
                    parent,
                    onOverflowAction,
                    onShowAll = {
                        filterLive.value = it
                    }
                )
            }

            isCardType -> {
                ResourceItemViewHolder.create(
                    parent,
                    false,
                    cardOutlineProvider,
                    onOverflowAction,
                    viewType,
                    resourceViewModel
                ).also { viewHolder ->
                    viewHolder.itemView.setOnClickListener(itemClickListener)
                }
            }
            viewType == ViewType.Empty.ordinal -> {
                EmptyItemViewHolder.create(parent)

            }
            viewType == ViewType.Welcome.ordinal -> {
                WelcomeItemViewHolder.create(parent)

            }
            viewType == ViewType.NetworkState.ordinal -> {
                ResourceNetworkStateViewHolder.create(parent, retryButtonClickListener)
            }
            else -> {
                // Any other value throws, including the -1 that getItemViewType returns for an
                // out-of-range position.
                throw IllegalStateException("Unknown view type! - $viewType")
            }
        }

    }

    /**
     * Get the details for the item
     */
    override fun getItem(position: Int): ResourceItemModel {
        return super.getItem(position)
    }

    /**
     * Get the Id for the item from its id hash
     */
    override fun getItemId(position: Int): Long {
        return if (position in 0 until itemCount) {
            // Hashing the id can make two different ids collide; a null id or an out-of-range
            // position gives -1.
            getItem(position).id?.hashCode()?.toLong() ?: -1
        } else -1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position in 0 until itemCount) {
            // The view type is the enum ordinal, so reordering ViewType changes these numbers but
            // keeps onCreateViewHolder consistent, because it compares against the same ordinals.
            getItem(position).getViewType().ordinal
        } else -1
    }


    override fun onCurrentListChanged(
        previousList: MutableList<ResourceItemModel>,
        currentList: MutableList<ResourceItemModel>
    ) {
        super.onCurrentListChanged(previousList, currentList)
    }


    companion object {
        private const val TAG = "ResourceAdapter"
    }
}
