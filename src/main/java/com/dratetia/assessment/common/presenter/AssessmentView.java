package com.dratetia.assessment.common.presenter;

import app.ui.sorting.AnalyticsConstants;

import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.DisplayItems;

import java.util.ArrayList;

/**
 * Contract the presenter drives for one assessment screen. The show methods render content or
 * states. The set and update methods adjust navigation, counter, progress and header. isFinished
 * and isOffline let the presenter query screen state before deciding what to show. Analytics go
 * through sendAnalyticsEvent, so the implementation chooses how events are sent.
 */
public interface AssessmentView {

    /**
     * Show the assessment questions
     *
     * @param assessmentQuestionsResponse Response object containing all the questions of one assessment
     */
    void showQuestions(AssessmentQuestionsResponse assessmentQuestionsResponse);

    /**
     * Show answer data that a user gave to an assessment
     */
    void showAnswers(ArrayList<AnswerData> answerOptions, DisplayItems displayContent);

    /**
     * Show the assessment summary data
     *
     * @param assessmentSummary Object containing data that will be shown as summary
     *                          (current section)
     */
    void showSummary(ACSAssessmentSummaryResponse assessmentSummary);

    /**
     * Show a un-expected server error
     *
     * @param errorData Data that may be used to show retry option
     */
    void showServerError(ServerErrorResponse errorData);

    /**
     * Show no data found message
     */
    void showEmptyState();

    /**
     * Show a Brix View with all its contents (text + images)
     *
     * @param brixObject Wrapper object for the Brix data
     */
    void showBrixObject(BrixObject brixObject);

    /**
     * Show all the display items (text + images)
     *
     * @param displayItems Wrapper object for the assessment data to show
     */
    void showDisplayItems(DisplayItems displayItems);

    /**
     * Show a loading screen while the assessment loads into the view
     */
    void showLoading();

    /**
     * Dismiss the loading screen
     */
    void dismissLoading();

    /**
     * Send analytics events
     *
     * @param actionType          Used to identify the type of action
     * @param assessmentType      Used to identify the type of the assessment
     * @param gaEventNavigationId Event data to send
     */
    void sendAnalyticsEvent(AnalyticsConstants.ActionType actionType, AnalyticsConstants.AssessmentType assessmentType, CiteGAEventData gaEventNavigationId);

    /**
     * Dismiss any dialog that is currently showing
     */
    void dismissDialog();

    /**
     * Clear the user answer for the current assessment section
     */
    void clearAnswers();

    /**
     * Get if the current assessment was already finished
     *
     * @return True if the assessment was finished, false otherwise
     */
    boolean isFinished();

    /**
     * Get if the application is in offline mode
     *
     * @return true if offline, false otherwise
     */
    boolean isOffline();

    /**
     * Set button state and behavior
     *
     * @param isLeftButtonEnabled  Value used to define if the left button should be enable (navigate to previous section)
     * @param isRightButtonEnabled Value used to define if the right button should be enable (navigate to next section)
     */
    void setButtonStates(boolean isLeftButtonEnabled, boolean isRightButtonEnabled);

    /**
     * Set the enabled value of the submit button
     *
     * @param isEnabled True if it should be enable / false otherwise
     */
    void setSubmitEnabled(Boolean isEnabled);

    /**
     * Update the current section number
     *
     * @param currentSection Current section number
     * @param totalSections  Total assessment section count
     */
    void updateCounter(int currentSection, int totalSections);

    /**
     * Update the progress indicator of the current state
     *
     * @param currentProgress Current section progress
     * @param totalProgress   Total section progress
     */
    void updateProgress(int currentProgress, int totalProgress);

    /**
     * Set the description for the navigation gauge.
     *
     * @param valueVisible  Optional value visibility
     * @param titleVisible  Optional title visibility
     * @param infoIconVisible Optional info button visibility
     * @param value           Optional value to display
     * @param maxValue        Optional max value of the gauge
     * @param showSubtitleInstead Optional show the subtitle instead
     */
    void setGaugeState(boolean valueVisible, boolean titleVisible, boolean infoIconVisible, int value, int maxValue, boolean showSubtitleInstead);

    /**
     * Set the de visibility of the 2 navigation buttons
     *
     * @param showBtnToPrevious If the left button should be visible (Navigate to previous section)
     * @param showBtnToNext     If the right button should be visible (Navigate to next section)
     */
    void setNavigationVisibility(Boolean showBtnToPrevious, Boolean showBtnToNext);

    /**
     * Show a retry option
     */
    void showRetry();

    /**
     * Scroll to the top of the assessment views
     */
    void scrollToTop();

    /**
     * Show or hide assessment header details
     * @param showTitle Optional, if true show title, otherwise hide.
     * @param showSubTitle Optional, if true show subtitle, otherwise hide.
     * @param showGauge Optional, if true show gauge, otherwise hide.
     */
    void setHeaderVisibility(boolean showTitle, boolean showSubTitle, boolean showGauge);
}
