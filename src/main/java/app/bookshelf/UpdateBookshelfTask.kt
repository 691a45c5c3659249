/*
 * Turns a successful bookshelf result into stored entities and UI state for BookshelfViewModel.
 * run merges the fetched list through BookShelfUtility. An empty merge logs an analytics error and
 * posts a no-data state. Otherwise it saves the entities through the nested SaveBookshelfTask on
 * the IO dispatcher, then asks the view model to fetch locations and posts success, so success
 * follows the save.
 */
package app.bookshelf

import analytics.AnalyticsTracker
import analytics.DashboardScreen
import analytics.ServiceName
import app.network.NetworkState2
import app.network.Resource
import app.util5.BookShelfUtility
import auth.AuthAccountManager
import com.google.gson.Gson
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateBookshelfTask(
    private val resource: Resource<List<BookShelfModel>>,
    private val viewModel: BookshelfViewModel,
    private val refresh: Boolean
) {
    suspend fun run() {
        // The cast throws unless resource is Resource.Success, so callers must pass only
        // successful results; null data leaves the entity null and takes the no-data branch.
        var bookShelfEntity =
            (resource as Resource.Success).data?.let { list ->
                BookShelfUtility().mergeBookShelf(
                    bookShelf = list,
                    learnerID = AuthAccountManager.userIdentityId ?: "",
                    isServiceDown = (resource as Resource.Success).header?.toString()
                        ?.contains("x-bookshelf-error")
                        ?: false,
                    application = viewModel.getApp(),
                    refresh = refresh
                )
            }
        if (bookShelfEntity.isNullOrEmpty()) {
            AnalyticsTracker.logApiError(
                "100002",
                resource.data?.let { Gson().toJson(it) } ?: "Empty Bookshelf",
                ServiceName.BOOKSHELF, DashboardScreen.BOOKSHELF.name
            )
            viewModel.getUiStateLiveDataOf().postValue(
                NetworkState2.noData(viewModel.getApp().getString(R.string.no_course_available)))
            return
        } else {
            //save bookShelfEntity
            withContext(Dispatchers.IO) {
                SaveBookshelfTask(viewModel, bookShelfEntity).run()
            }
        }

        viewModel.fetchLocationsFor()
        // Wait briefly when no bookshelf items have been published yet
        if (viewModel.getBookshelfItemsLiveData().value == null) {
            // Thread.sleep blocks the current thread instead of suspending, holding back the
            // success post for one second.
            Thread.sleep(1000)
        }

        viewModel.getUiStateLiveDataOf().postValue(NetworkState2.success())

    }

    class SaveBookshelfTask(
        private val viewModel: BookshelfViewModel,
        private val bookshelf: List<BookShelfEntity>
    ) {
        suspend fun run() {
            viewModel.getBookRepositoryOf().saveBookshelf(bookshelf)
        }
    }
}
