/*
 * Defines one constant per deployment, each holding eighteen base URLs that the Endpoints
 * accessors return unchanged. The constructor takes the URLs by position, so each constant's
 * argument list must keep the same slot order. The third slot is built during class initialization
 * by String.format from a thin-client URL template and a version string. getCode returns the
 * constant's name, which PafLauncher lowercases into its env query value and brixBridge path, so
 * renaming a constant changes those URLs. Fields are final and set only in the constructor, so
 * each constant's values stay fixed once the class is loaded.
 */
package endpoints;

public enum Environment2 implements Endpoints {

    PROD("https://activity-1.example/",
            "https://transform-1.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_STABLE_VER),
            "https://activity-1.example/las-api/api/",
            "https://items-1.example/api/v1/",
            "https://aggregate-1.example/aggregation/",
            "https://assets-1.example/",
            "https://video-1.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-1.example/api/v1/DijitViewer",
            "https://items-1.example/",
            "https://scoring-1.example/",
            "https://portal-1.example/",
            "https://gateway-1.example/",
            "https://scoring-1.example/",
            "https://policy-1.example/",
            "https://analysis-1.example/"
    ),

    /**
     * STG formats the template with the LATEST version, as every constant except PROD and V4STG
     * does, and PafLauncher sends its code as env=stg.
     */
    STG ("https://activity-2.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-2.example/las-api/api/",
            "https://items-2.example/api/v1/",
            "https://aggregate-2.example/aggregation/",
            "https://assets-2.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-2.example/api/v1/DijitViewer",
            "https://items-2.example/",
            "https://scoring-2.example/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-3.example/",
            "https://policy-2.example/",
            "https://analysis-2.example/"
    ),

    /**
     * PLAYERNEXT shares its first four arguments with STG but uses items-3 for the fifth, eleventh
     * and twelfth slots; PafLauncher sends it as env=playernext.
     */
    PLAYERNEXT("https://activity-2.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-2.example/las-api/api/",
            "https://items-3.example/api/v1/",
            "https://sharing-1.example/aggregation/",
            "https://assets-3.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-3.example/api/v1/DijitViewer",
            "https://items-3.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-4.example/",
            "https://policy-3.example/",
            "https://analysis-2.example/"
    ),

        PRE_PROD("https://portal-3.example/",
            "https://transform-3.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_PPE_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://portal-3.example/las-api/api/",
            "https://scoring-4.example/api/v1/",
            "https://aggregate-3.example/aggregation/",
            "https://assets-3.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://scoring-4.example/api/v1/DijitViewer",
            "https://scoring-4.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-3.example/",
            "https://gateway-2.example/",
            "https://scoring-4.example/",
            "https://policy-3.example/",
            "https://analysis-3.example/"
    ),

    /**
     * V4STG is the other constant formatted with the STABLE version; its code is sent as
     * env=v4stg.
     */
    V4STG("https://activity-3.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_STABLE_VER),
            "https://activity-3.example/las-api/api/",
            "https://items-2.example/api/v1/",
            "https://sharing-1.example/aggregation/",
            "https://assets-3.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-2.example/api/v1/DijitViewer",
            "https://items-2.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-3.example/",
            "https://policy-2.example/",
            "https://analysis-2.example/"),

    /**
     * In this and every constant the fourth argument is the first with las-api/api/ appended; both
     * are stored as given, so moving the activity host means editing both slots.
     */
    QAB("https://activity-4.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-4.example/las-api/api/",
            "https://items-4.example/api/v1/",
            "https://sharing-1.example/aggregation/",
            "https://assets-3.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-4.example/api/v1/DijitViewer",
            "https://items-4.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-5.example/",
            "https://policy-4.example/",
            "https://analysis-4.example/"
    ),

    /**
     * In this and every constant the eleventh argument is the fifth with DijitViewer appended, and
     * the twelfth is the fifth's host root; none is derived from another.
     */
    QAC("https://activity-5.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-5.example/las-api/api/",
            "https://items-5.example/api/v1/",
            "https://sharing-1.example/aggregation/",
            "https://assets-3.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-5.example/api/v1/DijitViewer",
            "https://items-5.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-4.example/",
            "https://gateway-2.example/",
            "https://scoring-5.example/",
            "https://policy-4.example/",
            "https://analysis-4.example/"),

    /**
     * QAD shares most arguments with QA but differs in the sixth, eighth, thirteenth, fifteenth
     * and seventeenth slots.
     */
    QAD("https://activity-6.example/",
            "https://transform-4.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-6.example/las-api/api/",
            "https://items-4.example/api/v1/",
            "https://sharing-2.example/aggregation/",
            "https://assets-3.example/",
            "https://sharing-3.example",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-4.example/api/v1/DijitViewer",
            "https://items-4.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-5.example/",
            "https://gateway-2.example/",
            "https://scoring-5.example/",
            "https://policy-5.example/",
            "https://analysis-4.example/"
    ),

    /**
     * DEV's sixth and eighth arguments both use the sharing-4 host, the sixth with aggregation/
     * appended; PafLauncher sends env=dev.
     */
    DEV("https://activity-7.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-7.example/las-api/api/",
            "https://items-2.example/api/v1/",
            "https://sharing-4.example/aggregation/",
            "https://assets-3.example/",
            "http://sharing-4.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-2.example/api/v1/DijitViewer",
            "https://items-2.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-6.example/",
            "https://policy-5.example/",
            "https://analysis-5.example/"
    ),

    /**
     * DEVB differs from DEV only in the first, fourth, sixth and eighth arguments; PafLauncher
     * sends env=devb.
     */
    DEVB("https://activity-8.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-8.example/las-api/api/",
            "https://items-2.example/api/v1/",
            "https://sharing-1.example/aggregation/",
            "https://assets-3.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-2.example/api/v1/DijitViewer",
            "https://items-2.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-6.example/",
            "https://policy-5.example/",
            "https://analysis-5.example/"
    ),

    /**
     * PafLauncher maps STGB's code to stg in both the env parameter and the brixBridge path, so it
     * gets the same bridge script as STG.
     */
    STGB("https://portal-6.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://portal-6.example/las-api/api/",
            "https://items-2.example/api/v1/",
            "https://sharing-1.example/aggregation/",
            "https://assets-3.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-2.example/api/v1/DijitViewer",
            "https://items-2.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-3.example/",
            "https://policy-2.example/",
            "https://analysis-2.example/"
    ),


    /**
     * QA gives the thirteenth and fifteenth arguments the same value, scoring-7, where every other
     * constant gives them different values; it is sent as env=qa.
     */
    QA("https://activity-6.example/",
            "https://transform-4.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://activity-6.example/las-api/api/",
            "https://items-4.example/api/v1/",
            "https://sharing-3.example/aggregation/",
            "https://assets-3.example/",
            "https://sharing-3.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-4.example/api/v1/DijitViewer",
            "https://items-4.example/",
            "https://scoring-7.example/",
            "https://portal-5.example/",
            "https://scoring-7.example/",
            "https://scoring-5.example/",
            "https://policy-4.example/",
            "https://analysis-4.example/"),

    /**
     * STGE is also mapped to stg by PafLauncher; it differs from STGB only in the first, fourth
     * and seventh arguments.
     */
    STGE("https://portal-7.example/",
            "https://transform-2.example/",
            String.format(Environment2.BRIX_THIN_CLIENT_URL, Environment2.BRIX_THIN_CLIENT_LATEST_VER),
            "https://portal-7.example/las-api/api/",
            "https://items-2.example/api/v1/",
            "https://sharing-1.example/aggregation/",
            "https://assets-2.example/",
            "https://video-2.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://items-2.example/api/v1/DijitViewer",
            "https://items-2.example/",
            "https://gateway-2.example/acs-authoring/",
            "https://portal-2.example/",
            "https://gateway-2.example/",
            "https://scoring-3.example/",
            "https://policy-2.example/",
            "https://analysis-2.example/"
    ),
    /**
     * Ends the constant list; a constant added above must pass all eighteen arguments in the
     * constructor's order.
     */
    ;

    /**
     * These are compile-time constants, which is what lets the constant arguments above read them
     * through the qualified name: constant variables are inlined, whereas a non-constant static
     * field would still be null when the constants are built, and String.format would throw.
     */
    private static final String BRIX_THIN_CLIENT_URL = "https://static-1.example/11-thinclient/%s/brix-mobile-webview.html";
    /**
     * Template used only by PRE_PROD; %s takes the version string.
     */
    private static final String BRIX_THIN_CLIENT_PPE_URL = "https://static-2.example/11-thinclientppe/%s/brix-mobile-webview.html";
    /**
     * Version placed into the template for PROD and V4STG, while the next value serves every other
     * constant.
     */
    private static final String BRIX_THIN_CLIENT_STABLE_VER = "0.0.0";
    private static final String BRIX_THIN_CLIENT_LATEST_VER = "0.0.0";

    /**
     * Each field holds one constructor argument and is returned as is by one accessor; field order
     * here does not match constructor order.
     */
    private final String assessmentsApiEndpoint;
    private final String lasApiEndpoint;
    private final String quizApiEndpoint;
    private final String quizWebviewEndpoint;

    private final String sumatraAssessmentEndPoint;

    private final String mediashareAggregationEndpoint;
    private final String daharaMediaEndpoint;
    private final String mediashareMediaEndpoint;
    private final String fetchYoutubeVideoEndpoint;

    private final String kalturaServiceEndpoint;

    private final String dijitViewerApiEndPoint;
    private final String revelCiteAssessmentApiEndpoint;
    private final String citeAssessmentApiEndpoint;
    private final String citeAssessmentPolicyUrl;
    private final String citeScapiAssessmentApiEndpoint;
    private final String acsAssessmentApiEndpoint;
    private final String acsAssessmentPolicyUrl;
    private final String analysisApiEndPoint;

    /**
     * All arguments are Strings taken by position, so two swapped URLs still compile. The order
     * differs from both the field list and the Endpoints interface: the quiz endpoints come second
     * and third, and the LAS endpoint fourth. No value is checked for null, emptiness or a
     * trailing slash.
     */
    Environment2(String assessmentsApiEndpoint,
                String quizApiEndpoint,
                String quizWebviewEndpoint,
                String lasApiEndpoint,
                String sumatraAssessmentEndpoint,
                String mediashareAggregationEndpoint,
                String daharaMediaEndpoint,
                String mediashareMediaEndpoint,
                String fetchYoutubeVideoEndpoint,
                String kalturaServiceEndpoint,
                String dijitViewerApiEndPoint,
                String revelCiteAssessmentApiEndpoint,
                String citeAssessmentApiEndpoint,
                String citeAssessmentPolicyUrl,
                String citeScapiAssessmentApiEndpoint,
                String acsAssessmentApiEndpoint,
                String acsAssessmentPolicyUrl,
                String analysisApiEndPoint) {

        // Each line copies its own parameter, so assignment order does not matter; only the
        // parameter-to-field pairing does.
        this.lasApiEndpoint = lasApiEndpoint;
        this.assessmentsApiEndpoint = assessmentsApiEndpoint;
        this.quizApiEndpoint = quizApiEndpoint;
        this.quizWebviewEndpoint = quizWebviewEndpoint;

        this.sumatraAssessmentEndPoint = sumatraAssessmentEndpoint;

        this.mediashareAggregationEndpoint = mediashareAggregationEndpoint;
        this.daharaMediaEndpoint = daharaMediaEndpoint;
        this.mediashareMediaEndpoint = mediashareMediaEndpoint;
        this.fetchYoutubeVideoEndpoint = fetchYoutubeVideoEndpoint;

        this.kalturaServiceEndpoint = kalturaServiceEndpoint;

        this.dijitViewerApiEndPoint = dijitViewerApiEndPoint;
        this.revelCiteAssessmentApiEndpoint = revelCiteAssessmentApiEndpoint;
        this.citeAssessmentApiEndpoint = citeAssessmentApiEndpoint;
        this.citeAssessmentPolicyUrl = citeAssessmentPolicyUrl;
        this.citeScapiAssessmentApiEndpoint = citeScapiAssessmentApiEndpoint;
        this.acsAssessmentApiEndpoint = acsAssessmentApiEndpoint;
        this.acsAssessmentPolicyUrl = acsAssessmentPolicyUrl;
        this.analysisApiEndPoint = analysisApiEndPoint;
    }

    /**
     * Returns the fifth argument, the API root that the eleventh extends with DijitViewer.
     */
    @Override
    public String getSumatraAssessmentEndPoint() {
        return sumatraAssessmentEndPoint;
    }

    /**
     * Returns the twelfth argument, the fifth's host root in every constant.
     */
    @Override
    public String getRevelCiteAssessmentApiEndpoint() {
        return revelCiteAssessmentApiEndpoint;
    }

    /**
     * Returns the thirteenth argument; only in QA does it equal the fifteenth.
     */
    @Override
    public String getCiteAssessmentApiEndpoint() {
        return citeAssessmentApiEndpoint;
    }

    /**
     * Returns the fourteenth argument, a portal-N host root in every constant.
     */
    @Override
    public String getCiteAssessmentPolicyUrl() {
        return citeAssessmentPolicyUrl;
    }

    /**
     * Returns the fifteenth argument.
     */
    @Override
    public String getCiteScapiAssessmentApiEndpoint() {
        return citeScapiAssessmentApiEndpoint;
    }

    /**
     * Returns the sixteenth argument.
     */
    @Override
    public String getAcsAssessmentApiEndpoint() {
        return acsAssessmentApiEndpoint;
    }

    /**
     * Returns the seventeenth argument.
     */
    @Override
    public String getAcsAssessmentPolicyUrl() {
        return acsAssessmentPolicyUrl;
    }

    /**
     * Returns the eighteenth and last argument.
     */
    @Override
    public String getAnalysisApiEndPoint() {
        return analysisApiEndPoint;
    }

    /**
     * Returns the name as declared, upper case with any underscore, such as PRE_PROD; PafLauncher
     * lowercases it before use.
     */
    @Override
    public String getCode() {
        return name();
    }

    /**
     * Returns the first argument; PafLauncher appends las-paf with no separator, so this value
     * needs its trailing slash.
     */
    @Override
    public String getAssessmentsApiEndpoint() {
        return assessmentsApiEndpoint;
    }

    /**
     * Returns the fourth argument.
     */
    @Override
    public String getLasApiEndpoint() {
        return lasApiEndpoint;
    }

    /**
     * Returns the second argument.
     */
    @Override
    public String getQuizApiEndpoint() {
        return quizApiEndpoint;
    }

    /**
     * Returns the third argument, the formatted thin-client page that PafLauncher extends with
     * ?courseId= and further parameters.
     */
    @Override
    public String getQuizWebviewEndpoint() {
        return quizWebviewEndpoint;
    }

    @Override
    public String getMediaShareAggregationEndpoint() {
        return mediashareAggregationEndpoint;
    }

    /**
     * Returns the seventh argument, held in daharaMediaEndpoint.
     */
    @Override
    public String getDaharaApiEndPoint() {
        return daharaMediaEndpoint;
    }

    @Override
    public String getMediaShareMediaEndpoint() {
        return mediashareMediaEndpoint;
    }

    /**
     * Returns the ninth argument, identical in every constant.
     */
    @Override
    public String getFetchYoutubeVideoEndpoint() {
        return fetchYoutubeVideoEndpoint;
    }

    /**
     * Returns the tenth argument, identical in every constant.
     */
    @Override
    public String getKalturaServiceEndpoint() {
        return kalturaServiceEndpoint;
    }

    /**
     * Returns the eleventh argument.
     */
    @Override
    public String getDijitViewerApiEndPoint() {return dijitViewerApiEndPoint; }

}
