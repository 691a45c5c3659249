/*
 * Declares the presenter operations for loading, posting, editing and deleting assessment
 * comments, plus the nested view callbacks the presenter uses for comments, loading state, errors,
 * success and analytics events.
 */
package assessment;

import android.os.Bundle;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;

public interface AssessmentContract {
    void updateComment2(String commentId, Data updateComment);

    void setAssessment(Assessment assessment);

    void loadComments();

    void deleteComment2(String commentId);

    void submitComment(Data postComment);

    interface AssessmentView {
        void showComments(DisplayItems comments);

        void setLoading(Boolean loading);

        void showError(final int titleResId, final int messageResId);

        void showUpdateSuccess();

        void trackEvent(Bundle bundle);

        boolean isViewAttached();
    }
}
