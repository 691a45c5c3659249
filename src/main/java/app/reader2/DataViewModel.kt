/*
 * Wraps an AnnotationRepository but exposes no methods that use it.
 */
package app.reader2

import androidx.lifecycle.ViewModel
import app.annotation3.AnnotationRepository

class DataViewModel(vegaReaderDataRepository: AnnotationRepository) : ViewModel() {


    private val repository = vegaReaderDataRepository
}
