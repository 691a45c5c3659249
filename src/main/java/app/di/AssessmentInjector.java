/*
 * Declares the single callback through which an AssessmentManager receives its dependencies.
 */
package app.di;

public interface AssessmentInjector {
    void inject(AssessmentManager assessmentManager);
}
