/*
 * Contract for loading, reloading and opening an assignment's display items, with start and stop
 * calls around that work.
 */
package app.mediashare;

import com.dratetia.assessment.common.presenter.AssessmentPresenter;
import com.dratetia.assessment.models.DisplayItems;

public interface DisplayItemsView extends AssessmentPresenter {
    void loadDisplayItems(String assignmentTitle, String courseId, String assignmentId);

    DisplayItems getDisplayItems();

    void start();

    void stop();

    void reload();

    void openItem(String contentTitle, String summaryAssessmentUrl, String assignmentName);
}
