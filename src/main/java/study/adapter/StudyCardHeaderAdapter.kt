/*
 * Builds a study card list whose first row is always a header, followed by either one empty-state
 * row or one row per TermDef. It also creates and binds the header and empty holders, and hands
 * every other type to BaseStudyAdapter. setHeaderInfo stores the info that the header row shows
 * and that buildItems reads, and it forwards the deck type to the base adapter.
 */
package study.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.enums.StudyViewType
import com.dratetia.study.ui.widget.StudyCardHeaderView
import app.study.summary.StudyCardView
import study.holder.EmptyCardListViewHolder
import study.holder.StudyCardHeaderViewHolder

class StudyCardHeaderAdapter(private val listener: Listener? = null) : BaseStudyAdapter(listener) {

    companion object
    // region Listener

    interface Listener : StudyCardHeaderView.HeaderActionListener, StudyCardView.Listener
    // endregion

    // region Variables

    private var headerInfo: StudyCardHeaderInfo? = null
    // endregion

    // region Helpers

    fun setHeaderInfo(newHeaderInfo: StudyCardHeaderInfo?) {
        // A null argument is ignored, so stored header info can never be cleared. The deck type is
        // pushed only when the value actually changes.
        if (newHeaderInfo != null) {
            if (headerInfo != newHeaderInfo) {
                headerInfo = newHeaderInfo
                setDeckType(newHeaderInfo.deckType)
            }
        }
    }
    // endregion

    // region Methods

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // While headerInfo is null, a header holder is left unbound. An empty holder gets the
        // StudyViewType whose ordinal equals its view type.
        when (holder) {
            is StudyCardHeaderViewHolder -> headerInfo?.let { holder.bind(it) }
            is EmptyCardListViewHolder -> holder.bind("", StudyViewType.values()[holder.itemViewType])
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The header holder uses the deck type that is current at creation time.
            StudyViewType.DordaLiaHeader.ordinal -> StudyCardHeaderViewHolder.Factory.create(parent, listener, getDeckType())
            // All three empty types share one holder class, and the bound view type tells them
            // apart.
            StudyViewType.StudyEmpty.ordinal -> EmptyCardListViewHolder.Factory.create(parent)
            StudyViewType.DordaLiaEmpty.ordinal -> EmptyCardListViewHolder.Factory.create(parent)
            StudyViewType.FavoritesEmpty.ordinal -> EmptyCardListViewHolder.Factory.create(parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
    // endregion

    override fun buildItems(termDefs: ArrayList<TermDef>?): ArrayList<ViewItem> {
        val items = ArrayList<ViewItem>()

        // The header always sits at position 0.
        items.add(ViewItem(StudyViewType.DordaLiaHeader, null))

        // Null termDefs matches neither branch, which leaves only the header. If headerInfo is
        // null, viewMode is null too, so an empty list gets DordaLiaEmpty.
        if (termDefs?.isEmpty() == true) {
            // View mode 1 shows the favorites empty state
            if (headerInfo?.viewMode == 1) items.add(ViewItem(StudyViewType.FavoritesEmpty, null))
            else items.add(ViewItem(StudyViewType.DordaLiaEmpty, null))
        } else termDefs?.map { items.add(ViewItem(StudyViewType.DordaLiaItem, it)) }

        // Three TermDefs give four items: the header, then three DordaLiaItem rows in input order.
        return items
    }

}
