/*
 * Shows term definitions in a RecyclerView: setTerms rebuilds the row list through the overridable
 * buildItems and refreshes every row, and each row's view type is its ViewItemType ordinal.
 */
package app.dordalia.ui

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef

/**
 * A list of terms built by [buildItems] from the terms set with [setTerms]; subclasses add header
 * and empty-state rows. Star taps on a term go to the listener.
 */
open class TermDefAdapter(private val listener: TermDefView.TermDefViewListener? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ViewItemType { Header, EmptyState, Item }

    class ViewItem2(val type: ViewItemType, val item: TermDef? = null)

    private class ItemViewHolder(val view: TermDefView) : RecyclerView.ViewHolder(view)

    /**
     * This is built from null at construction, so the base list starts empty.
     */
    private var items: ArrayList<ViewItem2> = buildItems(null)

    fun setTerms(terms: ArrayList<TermDef>?) {
        items = buildItems(terms)
        notifyDataSetChanged()
    }

    open fun buildItems(input: ArrayList<TermDef>?): ArrayList<ViewItem2> {
        val result = ArrayList<ViewItem2>()
        input?.mapTo(result) { ViewItem2(ViewItemType.Item, it) }
        return result
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    /**
     * Every view type gets a TermDefView wired to the listener; header and empty-state rows get no
     * views of their own here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TermDefView(parent.context)
        view.layoutParams = LinearLayout.LayoutParams(-1, -2)
        view.setListener(listener)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder here is an ItemViewHolder, so header and empty-state rows are bound with a
        // null term.
        if (holder is ItemViewHolder) holder.view.setValue(items[position].item)
    }
}
