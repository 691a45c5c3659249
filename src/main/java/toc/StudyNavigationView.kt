/*
 * Study navigation screen contract covering expand-mode state, launching activities for results,
 * closing the study, and onRefresh.
 */
package toc

import android.content.Intent
import com.dratetia.study.model.enums.StudyExpandMode

interface StudyNavigationView : RefreshCallback {
    var expandMode: StudyExpandMode

    fun applyExpandMode(expandMode: StudyExpandMode)
    fun startActivityForResult(intent: Intent, requestCode: Int)
    fun closeStudy()
}
