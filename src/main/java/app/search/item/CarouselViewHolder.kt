/*
 * Hosts a horizontal-style list of search results inside a single row of an outer list, where the
 * row itself is a RecyclerView. The factory inflates the row layout and hands it to the
 * constructor, whose init block wires a SearchResultsAdapter, a two-span grid whose span sizes
 * come from SectionFooterSpanSizeLookup over that same adapter, a CarouselItemDecoration, and
 * zero-length item animations. bindItems is then called per bind to push options, a title and the
 * item list into the adapter.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.SearchRequestConfig
import com.dratetia.ada.search2.ui.SearchResultSection
import com.dratetia.ada.search2.ui.SearchResultsAdapter
import obteren.CarouselItemDecoration
import obteren.SectionFooterSpanSizeLookup

internal class CarouselViewHolder(rv: RecyclerView,
                                  provider: ViewOutlineProvider?,
                                  itemClickListener: View.OnClickListener,
                                  itemBinder: ((View, View, SearchItemModel) -> Unit)?,
                                  sectionFooterClickListener: ((SearchResultSection) -> Unit)?)
    : RecyclerView.ViewHolder(rv) {

    private val recyclerView = rv
    private val adapter = SearchResultsAdapter(provider, itemClickListener, itemBinder, sectionFooterClickListener)

    init {
        rv.adapter = adapter
        val context = rv.context
        val gridLayoutManager = GridLayoutManager(context, 2)
        val lookup = SectionFooterSpanSizeLookup(adapter)
        gridLayoutManager.spanSizeLookup = lookup
        rv.layoutManager = gridLayoutManager

        // setHasFixedSize tells the RecyclerView its own size does not depend on adapter contents,
        // so content changes skip a full relayout of this view.
        rv.addItemDecoration(CarouselItemDecoration(context))
        rv.setHasFixedSize(true)

        //Disable item animation
        val itemAnimator = rv.itemAnimator as SimpleItemAnimator
        itemAnimator.changeDuration = 0
        itemAnimator.moveDuration = 0
        itemAnimator.addDuration = 0
        itemAnimator.removeDuration = 0
    }

    /**
     * Options and title are set before submitList so the submitted items are laid out with them.
     */
    fun bindItems(items: List<SearchItemModel>, scroll: Boolean = true, mediaOptions: SearchRequestConfig? = null, sectionTitle: String?) {
        adapter.mediaOptions = mediaOptions
        adapter.sectionTitle = sectionTitle
        adapter.submitList(items)
        // Both runnables use the same 100 ms delay and are posted in this order, so the full
        // rebind runs before the scroll to the first item.
        recyclerView.postDelayed({ adapter.notifyDataSetChanged() }, 100L)
        if(scroll) recyclerView.postDelayed({ recyclerView.scrollToPosition(0) }, 100L)
    }

    companion object Factory {
        fun create(parent: ViewGroup,
                   itemViewOutlineProvider: ViewOutlineProvider?,
                   itemClickListener: View.OnClickListener,
                   itemBinder: ((View, View, SearchItemModel) -> Unit)?,
                   sectionFooterClickListener: ((SearchResultSection) -> Unit)?): CarouselViewHolder {
            // The inflated layout's root must be a RecyclerView, otherwise this cast throws.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_carousel, parent, false) as RecyclerView
            return CarouselViewHolder(view, itemViewOutlineProvider, itemClickListener, itemBinder, sectionFooterClickListener)
        }
    }
}
