/*
 * Builds reader view models that all share one AnnotationRepository, choosing which type to build
 * from the requested class name.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.annotation3.AnnotationRepository
import app.reader2.AnnotationViewModel
import app.reader2.ComponentContainerViewModel
import app.reader2.DataViewModel
import app.reader2.ReaderViewModel
import app.reader2.RecentHistoryViewModel

@Suppress("UNCHECKED_CAST")
class VegaReaderViewModelFactory constructor(
    private val vegaReaderDataRepository: AnnotationRepository,
    private val application: Application
): ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches on the fully qualified class name; any class not listed, including
        // ReaderViewModel itself, falls through to ReaderViewModel.
        return when (modelClass.name){
            DataViewModel::class.java.name -> {
                DataViewModel(vegaReaderDataRepository) as T
            }
            AnnotationViewModel::class.java.name -> {
                AnnotationViewModel(vegaReaderDataRepository) as T
            }
            RecentHistoryViewModel::class.java.name -> {
                RecentHistoryViewModel(vegaReaderDataRepository) as T
            } ComponentContainerViewModel::class.java.name -> {
                // This is the only view model that also receives the Application.
                ComponentContainerViewModel(application, vegaReaderDataRepository) as T
            } else ->{ ReaderViewModel(vegaReaderDataRepository) as T}
        }
    }
}
