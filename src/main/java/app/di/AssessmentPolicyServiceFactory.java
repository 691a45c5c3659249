/*
 * Supplies the assessment policy service by calling ServiceModule.createAssessmentPolicyService on
 * each get call. A null result makes Preconditions.checkNotNull throw NullPointerException with
 * the given message.
 */
package app.di;

import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssessmentPolicyServiceFactory implements Factory<AssessmentPolicyService> {
    private final ServiceModule module;

    public AssessmentPolicyServiceFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public AssessmentPolicyService get() {
        return Preconditions.checkNotNull(module.createAssessmentPolicyService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AssessmentPolicyService> create(ServiceModule module) {
        return new AssessmentPolicyServiceFactory(module);
    }
}
