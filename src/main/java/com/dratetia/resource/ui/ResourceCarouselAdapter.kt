/*
 * Feeds a RecyclerView carousel of resource items. submitList copies the models into the adapter's
 * own list, and getItemViewType maps each model to a ViewType ordinal. onCreateViewHolder builds
 * the matching holder, and onBindViewHolder binds the model together with the shared
 * mediaCallback. Every holder is created with the same outline provider and overflow action. Every
 * item view gets the one click listener and carries its bound model in its tag.
 */
package com.dratetia.resource.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.getViewType
import com.dratetia.resource.ui.vh.ResourceAudioItemViewHolder
import com.dratetia.resource.ui.vh.ResourceImageItemViewHolder
import com.dratetia.resource.ui.vh.ResourceInteractiveItemViewHolder
import com.dratetia.resource.ui.vh.ResourcePageItemViewHolder
import com.dratetia.resource.ui.vh.ResourceVideoItemViewHolder

internal class ResourceCarouselAdapter(
    private val outlineProvider: ViewOutlineProvider? = null,
    private val itemClickListener: View.OnClickListener,
    private val onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A private copy that submitList replaces wholesale, so later changes to the caller's list
     * don't reach it.
     */
    private val items = ArrayList<ResourceItemModel>()
    /**
     * Read only at bind time, so setting it affects only holders bound afterwards.
     */
    var mediaCallback: ResourceMediaCallback? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        // i comes from getItemViewType, which returns -1 for an unmapped model or an out-of-range
        // position; that value falls to else and throws.
        return when (i) {
            ViewType.Image.ordinal ->
                ResourceImageItemViewHolder.create(parent, true, outlineProvider, onOverflowAction)

            ViewType.Video.ordinal ->
                ResourceVideoItemViewHolder.create(parent, true, outlineProvider, onOverflowAction)

            ViewType.Interactive.ordinal ->
                ResourceInteractiveItemViewHolder.create(
                    parent,
                    true,
                    outlineProvider,
                    onOverflowAction
                )

            ViewType.Audio.ordinal ->
                ResourceAudioItemViewHolder.create(parent, true, outlineProvider, onOverflowAction)

            ViewType.Page.ordinal ->
                ResourcePageItemViewHolder.create(parent, true, outlineProvider, onOverflowAction)

            // WebLink, Document and Quiz reuse the interactive holder, so their items go through
            // the ResourceInteractiveItemViewHolder branch of onBindViewHolder and its cast to
            // ResourceItemModel.Interactive.
            ViewType.WebLink.ordinal ->
                ResourceInteractiveItemViewHolder.create(
                    parent,
                    true,
                    outlineProvider,
                    onOverflowAction
                )

            ViewType.Document.ordinal ->
                ResourceInteractiveItemViewHolder.create(
                    parent,
                    true,
                    outlineProvider,
                    onOverflowAction
                )

            ViewType.Quiz.ordinal ->
                ResourceInteractiveItemViewHolder.create(
                    parent,
                    true,
                    outlineProvider,
                    onOverflowAction
                )

            else -> throw IllegalStateException("Unknown view type!")
        }.apply {
            // This is set once per created holder, and the same listener serves every item. Items
            // are told apart only by the tag set in onBindViewHolder.
            itemView.setOnClickListener(itemClickListener)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        i: Int
    ) {
        // Dispatch goes by holder class. If the item at i is not the expected model subclass, the
        // safe cast passes null to bind, and that null also becomes the tag.
        if (holder is ResourceImageItemViewHolder) {
            val item = getItem(i) as? ResourceItemModel.Picture
            holder.bind(item, mediaCallback)
            holder.itemView.tag = item
        } else if (holder is ResourceVideoItemViewHolder) {
            val item = getItem(i) as? ResourceItemModel.Video
            holder.bind(item, mediaCallback)
            holder.itemView.tag = item
        } else if (holder is ResourcePageItemViewHolder) {
            val item = getItem(i) as? ResourceItemModel.Page
            holder.bind(item, mediaCallback)
            holder.itemView.tag = item
        } else if (holder is ResourceAudioItemViewHolder) {
            val item = getItem(i) as? ResourceItemModel.Audio
            holder.bind(item, mediaCallback)
            holder.itemView.tag = item
        } else if (holder is ResourceInteractiveItemViewHolder) {
            val item = getItem(i) as? ResourceItemModel.Interactive
            holder.bind(item, mediaCallback)
            holder.itemView.tag = item
        }
    }

    fun submitList(list: List<ResourceItemModel>) {
        items.clear()
        items.addAll(list)
        // The whole list is redrawn because no per-item diff is computed.
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): ResourceItemModel {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // A null id gives -1, so every null-id item reports the same value. Other ids give their
        // hashCode widened to Long, and distinct ids can share a hashCode.
        return (getItem(position).id?.hashCode() ?: -1).toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside 0 until itemCount return -1 without indexing items, and a model whose
        // getViewType() is null also gives -1.
        return if (position in 0 until itemCount) {
            getItem(position).getViewType()?.ordinal ?: -1
        } else {
            -1
        }
    }
}
