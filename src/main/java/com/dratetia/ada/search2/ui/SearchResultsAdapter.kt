/*
 * Shows a list of search items in a RecyclerView, choosing a row layout from each item's view type
 * and diffing list updates with SearchItemDiffCallback. getItemViewType turns an item into a
 * ViewType2 ordinal. onCreateViewHolder turns that ordinal back into one of seven holder kinds and
 * attaches the shared click listener. onBindViewHolder then fills the holder and stores the item
 * in the row's tag. The mediaOptions and sectionTitle fields are read at bind time, so set them
 * before rows are bound.
 */
package com.dratetia.ada.search2.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType
import app.search.item.FigureViewHolder
import app.search.item.FlashcardViewHolder
import app.search.item.InteractiveViewHolder
import app.search.item.NoteViewHolder
import app.search.item.SectionFooterViewHolder
import app.search.item.VideoViewHolder
import app.search.item.ViewAllViewHolder

/**
 * outlineProvider goes to every holder except the section footer, and itemBinder goes only to
 * figure, video and interactive holders. sectionFooterClickListener is called only from section
 * footer rows.
 */
class SearchResultsAdapter(
    private val outlineProvider: ViewOutlineProvider?,
    private val itemClickListener: View.OnClickListener,
    private val itemBinder: ((View, View, SearchItemModel) -> Unit)?,
    private val sectionFooterClickListener: ((SearchResultSection) -> Unit)?
) : ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(
    SearchItemDiffCallback()
) {

    /**
     * Read on each bind and passed to figure, video and interactive rows. Changing it does not
     * rebind rows that are already shown.
     */
    var mediaOptions: SearchRequestConfig? = null
    /**
     * Passed to view-all and section footer rows when they are bound.
     */
    var sectionTitle: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts pass null to bind when an item's subtype does not match its holder.
        // Holders of any other class are left unbound.
        when {
            holder is FigureViewHolder -> {
                (holder as FigureViewHolder).bind((getItem(position) as? SearchItemModel.Figure), (mediaOptions))
                // The tag keeps the bound item on the row view, which is the same view the shared
                // item click listener receives.
                holder.itemView.tag = (getItem(position) as? SearchItemModel.Figure)
            }
            holder is VideoViewHolder -> {
                (holder as VideoViewHolder).bind((getItem(position) as? SearchItemModel.Video), (mediaOptions))
                holder.itemView.tag = (getItem(position) as? SearchItemModel.Video)
            }
            holder is InteractiveViewHolder -> {
                (holder as InteractiveViewHolder).bind((getItem(position) as? SearchItemModel.Interactive), (mediaOptions))
                holder.itemView.tag = (getItem(position) as? SearchItemModel.Interactive)
            }
            holder is NoteViewHolder -> {
                (holder as NoteViewHolder).bind(getItem(position) as? SearchItemModel.Note)
                holder.itemView.tag = (getItem(position) as? SearchItemModel.Note)
            }
            holder is FlashcardViewHolder -> {
                (holder as FlashcardViewHolder).bind((getItem(position) as? SearchItemModel.Flashcard))
                holder.itemView.tag = (getItem(position) as? SearchItemModel.Flashcard)
            }
            holder is ViewAllViewHolder -> {
                (holder as ViewAllViewHolder).bind((getItem(position) as? SearchItemModel.ViewAll), sectionTitle)
                holder.itemView.tag = (getItem(position) as? SearchItemModel.ViewAll)
            }
            holder is SectionFooterViewHolder -> {
                (holder as SectionFooterViewHolder).bind((getItem(position) as? SearchItemModel.SectionFooter), sectionTitle)
                holder.itemView.tag = (getItem(position) as? SearchItemModel.SectionFooter)
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // viewType is the ordinal of a ViewType2 value. Any kind other than these seven, including
        // -1, throws.
        when (viewType) {
            ViewType2.Figure.ordinal -> {
                viewHolder = FigureViewHolder.create(parent, viewOutlineProvider = outlineProvider, actionListener = itemBinder)
            }
            ViewType2.Video.ordinal -> {
                viewHolder = VideoViewHolder.FACTORY.create(parent, provider = outlineProvider, onOptionsClick = itemBinder)
            }
            ViewType2.Interactive.ordinal -> {
                viewHolder = InteractiveViewHolder.create(parent, viewOutlineProvider = outlineProvider, actionListener = itemBinder)
            }
            ViewType2.Note.ordinal -> {
                viewHolder = NoteViewHolder.create(parent, outlineProvider = outlineProvider)
            }
            ViewType2.FlashCard.ordinal -> {
                viewHolder = FlashcardViewHolder.create(parent, outlineProvider)
            }
            ViewType2.ViewAll.ordinal -> {
                viewHolder = ViewAllViewHolder.FACTORY.create(parent, true, outlineProvider)
            }
            ViewType2.SectionFooter.ordinal -> {
                // Wrapped in a lambda so that a null footer listener simply makes the click do
                // nothing.
                viewHolder = SectionFooterViewHolder.create(parent) { sectionFooterClickListener?.invoke(it) }
            }
            else -> throw IllegalStateException("Unknown view type!")
        }
        // Every row, whatever its kind, gets the same click listener.
        viewHolder.itemView.setOnClickListener(itemClickListener)
        return viewHolder
    }

    override fun getItemId(position: Int): Long {
        // Uses the hash code of the item's id, widened to Long, so a hash of 7 becomes 7L. The
        // result is -1 when the item or its id is null.
        return (getItem(position)?.id?.hashCode() ?: -1).toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions and items without a view type give -1, which onCreateViewHolder
        // rejects with an exception.
        if (position >= 0 && position < itemCount) {
            getItem(position)?.let { searchModel -> return (searchModel.getViewType()?.ordinal ?: -1) }
        }
        return -1
    }
}
