/*
 * A RecyclerView ListAdapter that shows search results as mixed row types, keyed by the ordinal of
 * each item's getViewType. updateState records the query and submits the new list, which is diffed
 * with SearchItemDiffCallback. onCreateViewHolder builds a holder for each view type and wires the
 * shared listeners. onBindViewHolder dispatches on the holder class and adds adapter state (query,
 * network state, screen info, request config) to each item. Filter choices from header, carousel
 * and footer holders are all posted into filterLive, and setNetworkState refreshes only a trailing
 * network-state row.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.search.item.CarouselViewHolder
import app.search.item.EmptyViewHolder
import app.search.item.ErrorStateViewHolder
import app.search.item.FigureViewHolder
import app.search.item.FlashcardViewHolder
import app.search.item.InteractiveViewHolder
import app.search.item.NetworkStateViewHolder
import app.search.item.NoteViewHolder
import app.search.item.PageViewHolder
import app.search.item.SearchResultViewHolder
import app.search.item.SectionFooterViewHolder
import app.search.item.SectionHeaderViewHolder
import app.search.item.VideoViewHolder
import app.search.item.WelcomeViewHolder
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchScreenInfoList
import com.dratetia.ada.search2.model.SearchScreenState
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.model.setA11yButtonRole
import outline.OutlineProviders

class SearchResultsAdapter2(
    private val context: Context,
    private val itemClickListener: View.OnClickListener,
    private val retryButtonClickListener: View.OnClickListener,
    private val clearQueryClickListener: View.OnClickListener,
    private val itemActionHandler: ((View, View, SearchItemModel) -> Unit)?,
    private val welcomeMessageProvider: (() -> String?)?,
    private val emptyMessageFormatter: ((query: String) -> CharSequence?)?,
) : ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    /**
     * Read only at bind time by the carousel, figure and interactive rows, so changing it does not
     * rebind rows already on screen.
     */
    var requestConfig: SearchRequestConfig? = null
    /**
     * Changed only through setNetworkState, and read when network-state and error-state rows bind.
     */
    private var networkState: NetworkState? = null
    private var contentTitle: String? = null
    private var subtitle: String? = null
    /**
     * Handed to the empty-state row together with the current query.
     */
    var queryHint: String? = null
    /**
     * Passed to every search-result row bind; 18 unless a caller changes it.
     */
    var maxItems: Int = 18

    /**
     * Empty until the first updateState. Rows read it at bind time, so rows the diff keeps without
     * rebinding still show text bound with the earlier query.
     */
    private var query = ""

    /**
     * The empty, welcome, network-error and error rows each take the first entry whose state
     * matches their own. When there is no match, that row skips or nulls its extra info.
     */
    var screenInfo = SearchScreenInfoList(emptyList())


    /**
     * Receives the section chosen in any header, carousel or footer row. It is set with setValue,
     * which LiveData allows only on the main thread.
     */
    val filterLive = MutableLiveData<SearchResultSection?>()

    /**
     * Lazy, so the dimension is read only when the first card holder is built; after that a single
     * outline provider is shared by all card rows.
     */
    private val cardCornerRadius by lazy {
        context.resources.getDimension(R.dimen.search_card_corner_radius)
    }
    private val cardOutlineProvider by lazy { OutlineProviders.roundRect(cardCornerRadius) }

    /**
     * The state is stored even when no row is refreshed, so a network-state row bound later still
     * sees it.
     */
    fun setNetworkState(networkState: NetworkState?) {
        this.networkState = networkState
        // Only the last position is checked. With 5 items, position 4 is tested; with an empty
        // list, position -1 gives view type -1, so nothing is notified.
        if (getItemViewType(itemCount - 1) == ViewType2.NetworkState.ordinal) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * The query is assigned before submitList, so rows bound from the new list use the new query.
     */
    fun updateState(state: SearchViewState) {
        query = state.query

        // Rows whose type and id match the old list are kept, and rebound when their fields
        // changed (see SearchItemDiffCallback).
        submitList(state.itemsToShow)
    }


    /**
     * Rows that get the shared itemClickListener also store their item as the view tag, because
     * View.OnClickListener receives only the view.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

        when (holder) {
            is SectionHeaderViewHolder -> {
                val item = getItem(i)
                // These branches use checked casts, so an item of an unexpected class reaches the
                // holder as null. The carousel, note and flashcard branches cast directly and
                // would throw ClassCastException instead.
                val header = if (item is SearchItemModel.SectionHeader) item else null
                holder.bind(header, contentTitle)
            }

            is CarouselViewHolder -> {
                val carousel = getItem(i) as SearchItemModel.Carousel
                // The request config is passed through as the carousel's media options.
                holder.bindItems(carousel.items, mediaOptions = requestConfig, sectionTitle = contentTitle)
            }

            is NoteViewHolder -> {
                val note = getItem(i) as SearchItemModel.Note
                holder.bind(note)
                holder.itemView.tag = note
            }

            is FlashcardViewHolder -> {
                val flashcard = getItem(i) as SearchItemModel.Flashcard
                holder.bind(flashcard)
                holder.itemView.tag = flashcard
            }

            is FigureViewHolder -> {
                val item = getItem(i)
                val figure = if (item is SearchItemModel.Figure) item else null
                holder.bind(figure, requestConfig)
                holder.itemView.tag = figure
            }

            is VideoViewHolder -> {


                val item = getItem(i)
                val video = item as? SearchItemModel.Video
                holder.bind(video)
                holder.itemView.tag = video

            }

            is PageViewHolder -> {
                val item = getItem(i)
                val page = if (item is SearchItemModel.Page) item else null
                holder.bind(page)
                holder.itemView.tag = page
            }

            is SearchResultViewHolder -> {
                val item = getItem(i)
                // Chapter, content and glossary rows all share this holder and get the untyped
                // item, the query and maxItems.
                holder.bind(query, item, maxItems)
                holder.itemView.tag = item
            }

            is InteractiveViewHolder -> {
                val item = getItem(i)
                val interactive = if (item is SearchItemModel.Interactive) item else null
                holder.bind(interactive, requestConfig)
                holder.itemView.tag = interactive
            }

            is SectionFooterViewHolder -> {
                val item = getItem(i)
                val footer = if (item is SearchItemModel.SectionFooter) item else null
                holder.bind(footer, contentTitle)
            }

            is EmptyViewHolder -> {
                // Binds the screen info for the empty search state. The message is the formatter's
                // text for the query, or an empty string when there is no formatter or it returns
                // null.
                val item = screenInfo.searchScreenItemInfoList.find { item ->
                    item.searchScreenState == SearchScreenState.SEARCH_EMPTY
                }
                holder.bindEmptyState(item, subtitle, query, queryHint)
                holder.bind(emptyMessageFormatter?.invoke(query) ?: "")
            }

            is WelcomeViewHolder -> {
                val item = screenInfo.searchScreenItemInfoList.find { item ->
                    item.searchScreenState == SearchScreenState.WELCOME
                }
                // Screen info is applied only when a welcome entry exists, but the welcome message
                // is always bound, falling back to an empty string.
                if (null != item) {
                    holder.bind2(item)
                }
                holder.bind(welcomeMessageProvider?.invoke() ?: "")
            }
            is NetworkStateViewHolder -> {
                val item = screenInfo.searchScreenItemInfoList.find { item ->
                    item.searchScreenState == SearchScreenState.NETWORK_ERROR
                }
                if (null != item) {
                    holder.bindInfo(item)
                }
                // The current network state is bound on every bind, whether or not network-error
                // screen info was found.
                holder.bindState(networkState)
            }
            is ErrorStateViewHolder -> {
                val item = screenInfo.searchScreenItemInfoList.find { item ->
                    item.searchScreenState == SearchScreenState.ERROR
                }
                if (null != item) {
                    holder.bindInfo(item)
                }
                // The message comes from an ErrorState item at this position; any other item gives
                // an empty message.
                val item2 = getItem(i)

                val item3 = if (item2 is SearchItemModel.ErrorState) item2 else null
                val message = item3?.message ?: ""
                holder.bindState(networkState, message)
            }
        }

    }

    /**
     * The view type i is one of the ordinals that getItemViewType returns. Any other value,
     * including -1, throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {

        val holder = when {
            // Header, carousel and footer rows all forward a chosen section into filterLive, so
            // one observer sees filter picks from all three.
            i == ViewType2.SectionHeader.ordinal -> SectionHeaderViewHolder.FACTORY.create(parent) {
                filterLive.setValue(it)
            }
            // Three view types share one holder class, and onBindViewHolder matches them all
            // through that class.
            i == ViewType2.Chapter.ordinal || i == ViewType2.Content.ordinal || i == ViewType2.Glossary.ordinal -> SearchResultViewHolder.create(
                parent
            )
            i == ViewType2.Page.ordinal -> PageViewHolder.create(parent)
            i == ViewType2.Note.ordinal -> NoteViewHolder.create(parent)
            i == ViewType2.FlashCard.ordinal -> FlashcardViewHolder.create(parent)
            i == ViewType2.Carousel.ordinal -> CarouselViewHolder.create(
            parent,
                cardOutlineProvider,
                itemClickListener,
                itemActionHandler,
                {
                    filterLive.setValue(it)
                }
            )
            i == ViewType2.Figure.ordinal -> FigureViewHolder.create(
                parent,
                viewOutlineProvider = cardOutlineProvider,
                actionListener = itemActionHandler
            )

            i == ViewType2.Video.ordinal -> VideoViewHolder.FACTORY.create(parent, provider = cardOutlineProvider, onOptionsClick = itemActionHandler)

            i == ViewType2.Interactive.ordinal -> InteractiveViewHolder.create(
                parent,
                false,
                cardOutlineProvider,
                itemActionHandler,
            )

            i == ViewType2.SectionFooter.ordinal -> SectionFooterViewHolder.create(parent) {
                filterLive.setValue(it)
            }

            i == ViewType2.Empty.ordinal -> EmptyViewHolder.create(parent, clearQueryClickListener)
            i == ViewType2.Welcome.ordinal -> WelcomeViewHolder.FACTORY.create(parent)
            i == ViewType2.NetworkState.ordinal -> NetworkStateViewHolder.create(parent,retryButtonClickListener)
            i == ViewType2.ErrorState.ordinal -> ErrorStateViewHolder.create(
                parent, retryButtonClickListener
            )
            else -> throw IllegalStateException("Unknown view type! - $i")

        }

        // A second pass over the view type, applied after the holder is built. Rows that open
        // content get the shared click listener and a button role; all other types keep whatever
        // their factories set.
        when (i) {
            ViewType2.Chapter.ordinal,
            ViewType2.Content.ordinal,
            ViewType2.Note.ordinal,
            ViewType2.FlashCard.ordinal,
            ViewType2.Page.ordinal,
            ViewType2.Glossary.ordinal,
            ViewType2.Figure.ordinal,
            ViewType2.Interactive.ordinal,
            ViewType2.Video.ordinal
            -> {
                holder.itemView.setOnClickListener(itemClickListener)
                holder.itemView.setA11yButtonRole()
            }
            ViewType2.Welcome.ordinal -> {
                // The welcome row is kept out of focus traversal.
                holder.itemView.isFocusable=false
            }
        }

        return holder
    }



    /**
     * Out-of-range positions return NO_ID. Otherwise the id's hashCode is widened to Long, so
     * different ids with equal hashes collide, and a null id gives -1.
     */
    override fun getItemId(i: Int): Long {
        if (i < 0 || i >= itemCount) {
            return RecyclerView.NO_ID
        }
        val item = getItem(i)
        return (item?.id?.hashCode() ?: -1).toLong()
    }


    /**
     * Returns -1 outside 0 until itemCount. setNetworkState relies on this when it probes position
     * -1 of an empty list.
     */
    override fun getItemViewType(i: Int): Int {
        return if (i >= 0 && i < itemCount) getItem(i).getViewType().ordinal else -1
    }

    companion object {

    }
}
