/*
 * Runs SearchViewModel with provider() overridden to return Source, whose autoComplete records
 * each query and then either fails or answers with one page product. Rx io is trampolined and the
 * main looper is idled by hand after each step, so state() is read only after the posted work has
 * run. Opening the screen loads the history, and setting query triggers one autoComplete call.
 */
package com.dratetia.ada.search2.model

import android.os.Looper
import com.dratetia.ada.search2.ui.SearchResultSection
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import search.SearchApi2

/**
 * Typing a query in the book search runs it through the screen's search source and shows the
 * matching pages; a failed search shows the error row; the history is read when the screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    /**
     * fail chooses between an error Single and a one-result answer.
     */
    private class Source(private val fail: Boolean) : SearchApi2 {
        /**
         * Each autoComplete url argument in call order; the test expects the raw query there.
         */
        val queries = ArrayList<String>()
        override fun chapters(): Single<SearchChapters> = Single.just(SearchChapters(items = emptyList()))
        override fun deleteHistoryItem(query: String): Single<Boolean> = Single.just(true)
        override fun clearHistory(): Single<Boolean> = Single.just(true)
        override fun history(sLimit: Int): Single<List<String>> = Single.just(listOf("mitosis"))
        override fun autoComplete(url: String, pageNumber: Int, pageSize: Int, searchType: SearchResultSection,
                                  chapterId: List<SearchFilterItem>): Single<AutoCompleteResponse> {
            queries.add(url)
            if (fail) return Single.error(IllegalStateException("offline"))
            // The product is filed under the section key "page", with page number "7".
            val page = AutoCompleteResponse.Product(id = "p7", source = AutoCompleteResponse.Source(pageTitle = "Cells and cell walls", pageNo = "7"))
            return Single.just(AutoCompleteResponse(searchResults = listOf(AutoCompleteResponse.Result(listOf(page), 1, "page")), count = 1))
        }
    }

    private class Screen(val source: Source) : SearchViewModel(RuntimeEnvironment.getApplication(), null) {
        override fun provider(): SearchApi2 = source
    }

    /**
     * Only io is trampolined; main-thread work runs when the looper is idled.
     */
    @Before fun setUp() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    @After fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun queryShowsMatchingPagesAndFailureShowsError() {
        val screen = Screen(Source(fail = false))
        val state = screen.state()
        // Idling lets the history load finish, giving Source.history's ["mitosis"].
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("mitosis"), state.value?.history)

        screen.query = "cell"
        shadowOf(Looper.getMainLooper()).idle()
        // Setting the query once causes exactly one autoComplete call.
        assertEquals(listOf("cell"), screen.source.queries)
        // The "page" key is counted under SearchResultSection.Content.
        assertEquals(1, state.value?.result?.countPerType?.get(SearchResultSection.Content))
        assertEquals("p7", state.value?.result?.filter(SearchResultSection.Content)?.single()?.id)

        val failing = Screen(Source(fail = true))
        val failed = failing.state()
        failing.query = "cell"
        shadowOf(Looper.getMainLooper()).idle()
        // After a failed search, the items to show are a single ErrorState row.
        assertTrue(failed.value?.itemsToShow?.single() is SearchItemModel.ErrorState)
    }
}
