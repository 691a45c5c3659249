/*
 * These callbacks report row expand or collapse changes and delete or upload requests for a
 * record.
 */
package recording

import com.dratetia.assessment.audio.model.RecordInfo

internal interface RecordActionListener {
    fun onExpandedChanged(expanded: Boolean)
    fun onDeleteRequested(recordInfo: RecordInfo?)
    fun onUploadRequested(recordInfo: RecordInfo?)
}
