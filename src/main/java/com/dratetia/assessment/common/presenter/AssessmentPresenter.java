/*
 * Declares the calls an assessment presenter takes to show data, an assessment or a position, hide
 * loading, and follow lifecycle and refresh events.
 */
package com.dratetia.assessment.common.presenter;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;

public interface AssessmentPresenter {
    void showData(Data data);
    void showAssessment(Assessment assessment);
    void showPosition(int position);
    void hideLoading();
    void onResume();
    void onDestroy();
    void onPause();
    void refresh();
}
