/*
 * Placeholder for an embedded assessment that cannot be shown. It inflates a fixed layout styled
 * from the current theme's assessment style. When detached from the window, it reports the ids
 * given through setAssignmentIds to its listener, under the type "notSupportedView".
 */
package assessment.ui4

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.assessment2.ThemeSettings
import app.listeners.AssessmentDataListener
import app.question.mapping.getAssessmentStyle
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class EmbeddedNotSupportedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var activityId: String? = null
    private var assignmentId: String? = null
    private var listener: AssessmentDataListener? = null

    fun setAssignmentIds(activityId: String?, assignmentId: String?) {
        this.activityId = activityId
        this.assignmentId = assignmentId
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // There is no assessment data here, so the data and third arguments are null; the ids are
        // null unless setAssignmentIds ran first.
        listener?.onAssessmentLoaded(
            EmbeddedAssessmentData(
                "notSupportedView",
                null,
                null,
                activityId,
                assignmentId
            )
        )
    }

    fun setEmbeddedAssessmentDataListener(listener: AssessmentDataListener?) {
        this.listener = listener
    }

    init {
        // Uses currentTheme, whereas EmbeddedAssessmentView styles itself from pendingTheme.
        View.inflate(
            ThemeContextWrapper(
                context,
                ThemeSettings.instance.currentTheme.getAssessmentStyle()
            ),
            R.layout.embedded_not_supported_view,
            this
        )
    }
}
