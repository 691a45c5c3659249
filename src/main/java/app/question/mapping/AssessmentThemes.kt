package app.question.mapping

import android.content.Context
import androidx.annotation.AttrRes

/** The assessment style of this reader theme name (see AssessmentContentRenderer.getAssessmentStyle). */
fun String.getAssessmentStyle(): Int = AssessmentContentRenderer.getAssessmentStyle(this)

/** The colour that the given theme attribute of this context names. */
fun Context.resolveThemeColor(@AttrRes attr: Int): Int = AssessmentContentRenderer.resolveThemeColor(this, attr)
