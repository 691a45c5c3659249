package listener

import app.toc.TocAdapter
import model.ExpandableItem2

/**
 * Told by the TOC adapter which edge the selected row has scrolled past (null when it is in view
 * or the list cannot scroll), with that row, so the host can show it as a sticky item.
 */
interface CallbackDispatcher {
    fun dispatch(edge: TocAdapter.ScrollEdge?, item: ExpandableItem2?, expanded: Boolean)
}
