/*
 * Replaces the content description of whichever view this delegate is set on with a string
 * resource read through hostView's context, after the default node initialization has run.
 */
package ui2

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.study.R

class StudyActionButtonDelegate(private val hostView: View) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        info.contentDescription = hostView.context.resources.getString(R.string.a11y_study_action_button)
    }
}
