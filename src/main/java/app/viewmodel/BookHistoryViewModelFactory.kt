/*
 * Supplies a TocViewModel built on the given BookHistoryRepository to a ViewModelProvider.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.annotation3.BookHistoryRepository
import app.reader2.TocViewModel

@Suppress("UNCHECKED_CAST")
class BookHistoryViewModelFactory (private val bookHistoryDataRepository: BookHistoryRepository):
    ViewModelProvider.NewInstanceFactory() {

    /**
     * Returns a TocViewModel whatever modelClass is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TocViewModel(bookHistoryDataRepository) as T
    }
}
