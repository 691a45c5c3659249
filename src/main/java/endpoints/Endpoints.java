/*
 * Declares accessors for one deployment's base URLs and a short code; PafLauncher reads the quiz
 * webview, assessments and code values and appends paths or query parameters to them.
 */
package endpoints;

/**
 * Common interface for all API environments.
 *
 */
public interface Endpoints {

    String getSumatraAssessmentEndPoint();

    String getRevelCiteAssessmentApiEndpoint();

    String getCiteAssessmentApiEndpoint();

    String getCiteAssessmentPolicyUrl();

    String getCiteScapiAssessmentApiEndpoint();

    String getAcsAssessmentApiEndpoint();

    String getAcsAssessmentPolicyUrl();

    String getAnalysisApiEndPoint();

    /**
     * Environment2 returns its constant name here, which PafLauncher lowercases.
     */
    String getCode();

    String getAssessmentsApiEndpoint();

    String getLasApiEndpoint();

    String getQuizApiEndpoint();

    String getQuizWebviewEndpoint();

    String getMediaShareAggregationEndpoint();

    String getDaharaApiEndPoint();

    String getMediaShareMediaEndpoint();

    String getFetchYoutubeVideoEndpoint();

    String getKalturaServiceEndpoint();

    String getDijitViewerApiEndPoint();
}
