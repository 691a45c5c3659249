/*
 * Looks up the cite assessment policy URL for a given book id.
 */
package app.callbacks2;

public interface AssessmentPolicyProvider {
    String getCiteAssessmentPolicyUrl(String bookId);
}
