/*
 * Builds assessment policy endpoint URLs by formatting ids onto base URLs from the current
 * AssessmentManager environment. It exposes one shared instance.
 */
package app.assessment.policy

import app.di.AssessmentManager
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService

class AssessmentPolicyServiceImpl : AssessmentPolicyService {
    /**
     * No slash is added after the base URL. For example, course "c1", assessment "a2" and user
     * "u3" give base + "acs-api/courses/c1/assessments/a2/policy?userId=u3".
     */
    override fun getAcsAssessmentPolicyUrl(
        courseId: String,
        assessmentId: String,
        userId: String
    ): String {
        return java.lang.String.format(
            "%sacs-api/courses/%s/assessments/%s/policy?userId=%s",
            AssessmentManager.getInstance().environment?.acsAssessmentPolicyUrl,
            courseId, assessmentId, userId
        )
    }

    /**
     * The path order differs from the parameter order: learningAppSourceId comes first, then
     * courseId, assessmentId and userId.
     */
    override fun getAssessmentPolicyUrl(
        courseId: String,
        learningAppSourceId: String,
        assessmentId: String,
        userId: String
    ): String {
        return java.lang.String.format(
            "%slas-api/api/source/%s/course/%s/assessment/%s/user/%s/policy",
            AssessmentManager.getInstance().environment?.citeAssessmentPolicyUrl,
            learningAppSourceId, courseId, assessmentId, userId
        )
    }

    /**
     * The nested object is initialized on its first access, so the shared instance is created when
     * the getter is first read.
     */
    private object InstanceHolder {
        val instance = AssessmentPolicyServiceImpl()
    }

    companion object {

        @JvmStatic
        val instance: AssessmentPolicyServiceImpl
            get() = InstanceHolder.instance
    }
}
