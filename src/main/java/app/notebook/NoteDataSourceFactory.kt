/*
 * Builds a new paging source for the note list each time the paging library calls create(),
 * passing it the constructor's fixed query inputs and the shared note lists. The public flags and
 * currentNotes are copied into each source only at creation, so callers must set them before a
 * source is created or re-created after invalidation. Each new source is also posted to a lazily
 * made LiveData holder.
 */
package app.notebook

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.NoteActionType
import com.dratetia.ada.notebook.model.NoteItemViewModel

import io.reactivex.disposables.CompositeDisposable

import androidx.paging.DataSource

class NoteDataSourceFactory(
    private val application: Application,
    private val filters: List<FilterItem>?,
    private val provider: NotebookApi,
    private val compositeDisposable: CompositeDisposable,
    private val bookId: String?,
    private val searchText: String?,
    private val newVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val legacyVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val pagingEnabled: Boolean
) :
    DataSource.Factory<Int, NoteItemViewModel>() {

    var isNewNotesOnly: Boolean = false
    var isOldNotesOnly: Boolean = false
    var isNewVersionEnabled: Boolean = false
    var isLegacyEnabled: Boolean = false
    var currentNotes: List<NoteItemViewModel> = emptyList()
    var noteActionType: NoteActionType = NoteActionType.DEFAULT

    // Holds the most recently created paging source.
    private val viewModelStoreLazy =
        lazy { MutableLiveData<NotebookPagingSource>() }
    private val viewModelStore get() = viewModelStoreLazy.value

    override fun create(): DataSource<Int, NoteItemViewModel> {
        val notebookPagingSource =
            NotebookPagingSource(application, filters, provider, compositeDisposable,
                bookId, searchText, newVersionPagedNotes, legacyVersionPagedNotes, pagingEnabled)
        // postValue hands the value to the main thread later, so observers may see this source
        // only after create() has returned.
        viewModelStore.postValue(notebookPagingSource)
        notebookPagingSource.run {
            setCurrentItems(this@NoteDataSourceFactory.currentNotes)
            setActionType(noteActionType)
            setHasLoadedNewPages(isLegacyEnabled)
            setHasLoadedLegacyPages(isNewVersionEnabled)
            setUsingLegacyNotes(isOldNotesOnly)
            // Old notes count as present when only new notes are shown or the legacy list already
            // holds items; an empty legacy list with isNewNotesOnly false gives false.
            setHasOldNotes(isNewNotesOnly || !legacyVersionPagedNotes.isNullOrEmpty())
        }
        return notebookPagingSource
    }

    companion object

}
