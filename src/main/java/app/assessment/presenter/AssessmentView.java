package app.assessment.presenter;

import android.content.DialogInterface;

import com.dratetia.assessment.models.DisplayItems;

/**
 * The screen that {@link AssessmentPresenter} drives for a TDX assessment: progress, the shown
 * items and their feedback, dialogs, and closing. isViewActive tells the presenter whether a
 * response may still be shown.
 */
public interface AssessmentView {

    boolean isViewActive();

    void showLoading();

    void hideLoading();

    /** -1 shows the indeterminate progress until hideProgress. */
    void setProgress(int progress);

    void hideProgress();

    void hideSaveIndicator();

    void updateProgress(int currentIndex, int totalCount, boolean animate);

    void setPrevEnabled(boolean enabled);

    void showDisplayItems(DisplayItems displayItems);

    void showFeedback(DisplayItems displayItems);

    void clearFeedback();

    void showError(int title, int message);

    void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener);

    /** Closes the screen; true when the user asked for it (back or home). */
    void finish(boolean byUser);

    /** Closes the screen with the assessment done. */
    void closeAssessment();
}
