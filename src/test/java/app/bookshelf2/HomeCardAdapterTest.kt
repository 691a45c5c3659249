package app.bookshelf2

import card.CardItem
import card.CardState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The home screen's list (signed out, so no subscription banner): the most recently read active
 * title leads, active and expired titles make "my list", the rest the inactive list, and "see all"
 * lists every active title.
 */
@RunWith(RobolectricTestRunner::class)
class HomeCardAdapterTest {

    private fun card(id: String, state: CardState, lastAccess: Long) =
        CardItem(id = id, title = id, state = state, actionIconText = null, lastAccessTime = lastAccess)

    private fun HomeCardAdapter.types() = (0 until itemCount).map { getItemViewType(it) }

    @Test
    fun cardsAreSortedIntoTheHomeSections() {
        val adapter = HomeCardAdapter(RuntimeEnvironment.getApplication(), null)
        adapter.rebuildItems(
            listOf(card("b", CardState.ACTIVE, 10), card("a", CardState.ACTIVE, 50),
                card("c", CardState.INACTIVE, 90), card("d", CardState.EXPIRED, 0))
        )
        // recent card (0), my list header (3) with b and d, inactive header (4) with c, footer (12)
        assertEquals(listOf(0, 3, 2, 2, 4, 2, 12), adapter.types())
        assertEquals("a", adapter.findCardById("a")!!.id)

        adapter.expandActive()
        // expanded: no recent card; every active or expired title is listed under my list
        assertEquals(listOf(3, 2, 2, 2, 4, 2, 12), adapter.types())
    }
}
