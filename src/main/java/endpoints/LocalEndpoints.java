/*
 * Wraps an environment's endpoints so that most getters return one fixed server root. The viewer
 * endpoint is a path under that root. getCode and getQuizWebviewEndpoint still come from the
 * wrapped environment, and these two are the only places it is read.
 */
package endpoints;

/**
 * The endpoints of one environment moved to a single server root (the setting
 * AssessmentManager.BASE_URL_SETTING, e.g. the stand-in of stubs/server): every API is served
 * under that root; the environment's code and its thin-client web view stay as they were.
 */
public class LocalEndpoints implements Endpoints {
    private final String root;
    private final Endpoints environment;

    public LocalEndpoints(String root, Endpoints environment) {
        // A missing trailing slash is added so that names joined onto the root form a new segment.
        // For example, a root of srv becomes srv/, so the viewer endpoint is srv/DijitViewer
        // rather than srvDijitViewer.
        this.root = root.endsWith("/") ? root : root + "/";
        this.environment = environment;
    }

    @Override
    public String getSumatraAssessmentEndPoint() {
        return root;
    }

    @Override
    public String getRevelCiteAssessmentApiEndpoint() {
        return root;
    }

    @Override
    public String getCiteAssessmentApiEndpoint() {
        return root;
    }

    @Override
    public String getCiteAssessmentPolicyUrl() {
        return root;
    }

    @Override
    public String getCiteScapiAssessmentApiEndpoint() {
        return root;
    }

    @Override
    public String getAcsAssessmentApiEndpoint() {
        return root;
    }

    @Override
    public String getAcsAssessmentPolicyUrl() {
        return root;
    }

    @Override
    public String getAnalysisApiEndPoint() {
        return root;
    }

    /**
     * Delegated, so the environment passed in must be non-null for this method and for
     * getQuizWebviewEndpoint.
     */
    @Override
    public String getCode() {
        return environment.getCode();
    }

    @Override
    public String getAssessmentsApiEndpoint() {
        return root;
    }

    @Override
    public String getLasApiEndpoint() {
        return root;
    }

    @Override
    public String getQuizApiEndpoint() {
        return root;
    }

    @Override
    public String getQuizWebviewEndpoint() {
        // The quiz web view keeps the environment's address instead of the root.
        return environment.getQuizWebviewEndpoint();
    }

    @Override
    public String getMediaShareAggregationEndpoint() {
        return root;
    }

    @Override
    public String getDaharaApiEndPoint() {
        return root;
    }

    @Override
    public String getMediaShareMediaEndpoint() {
        return root;
    }

    @Override
    public String getFetchYoutubeVideoEndpoint() {
        return root;
    }

    @Override
    public String getKalturaServiceEndpoint() {
        return root;
    }

    @Override
    public String getDijitViewerApiEndPoint() {
        return root + "DijitViewer";
    }
}
