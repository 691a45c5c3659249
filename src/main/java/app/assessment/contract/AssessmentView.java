/*
 * Takes a loaded assignment with its answer data and display items, and can be asked to fetch
 * status data for a student id. The nested callback reports each stage of loading.
 */
package app.assessment.contract;

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.common.presenter.AssessmentPresenter;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

public interface AssessmentView extends AssessmentPresenter {
    void onAssessmentLoaded(AssignmentAsset assessment, AnswerData answerData, DisplayItems displayItems);

    /**
     * Only onSubmitFailed has a default, an empty one, so implementers must write the four load
     * methods but may skip it.
     */
    public interface AssessmentCallback {
        void onLoadStarted();

        void onLoadFailed();

        void onItemsLoaded(DisplayItems items, AssignmentAsset assessment);

        void onAccountLoaded(AccountTable account);

        /** A submitted answer was not accepted; the host may let the user try again. */
        default void onSubmitFailed() {
        }
    }

    public void fetchCiteAssessmentStatusData(String studentId);

}
