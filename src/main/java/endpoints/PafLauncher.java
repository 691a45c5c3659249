/*
 * Builds the launch URL for the current environment's quiz webview page and the URL of a bridge
 * script. Each call reads the environment, user id and auth token from the AssessmentManager
 * singleton. launchAsync defers to buildLaunchUrl, which encodes getPafEndpoint's URL and appends
 * it with the other parameters. One shared instance is reached through getInstance.
 */
package endpoints;

import app.assessment2.AddLogger;
import app.di.AssessmentManager;
import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PafLauncher {

    private final static String logTag = "b";
    private PafLauncher() {}

    /**
     * Declared to throw so that Single.defer turns any failure into an error signal for
     * subscribers.
     */
    private Single<String> buildLaunchUrl(final String courseUuid, String assignmentId, String activityId,
                                          String contentStatus) throws Exception {

        //Get the Paf Endpoint and encode the same
        String encodedPafEndpoint = getPafEndpoint();
        try {
            encodedPafEndpoint = URLEncoder.encode(encodedPafEndpoint, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AddLogger.errorWithThrowable(logTag, "Encoding error", e);
        }

        AssessmentManager assessmentManager = AssessmentManager.getInstance();
        Endpoints endpoint = assessmentManager.getEnvironment();
        //Get the App Endpoint
        String urlBuilder = endpoint.getQuizWebviewEndpoint() + "?courseId=" + courseUuid;
        //Get the Environment Code
        String environmentCode = endpoint.getCode().toLowerCase();
        //Check environment and append
        if (!"prod".equalsIgnoreCase(environmentCode)) {
            // STGB and STGE are sent as stg; any other non-prod code is sent lowercased, so DEVB
            // gives &env=devb.
            if ("stgb".equalsIgnoreCase(environmentCode) || "stge".equalsIgnoreCase(environmentCode)) {
                environmentCode = "stg";
                urlBuilder = urlBuilder + "&env=" + environmentCode;
            } else {
                if ("qaint".equalsIgnoreCase(environmentCode)) {
                    environmentCode = "qa";
                    urlBuilder = urlBuilder + "&env=" + environmentCode;
                } else {
                    urlBuilder = urlBuilder + "&env=" + environmentCode;
                }
            }
        }
        //Append rest of the params in the URL
        String launchURL = urlBuilder + "&assignmentId=" + assignmentId +
                            "&activityId=" + activityId +
                            "&userId=" + assessmentManager.getLoggedInUserId() +
                            "&las=" + encodedPafEndpoint +
                            "&contentStatus=" + contentStatus +
                            "&flowType=normal" +
                            "&token=" + assessmentManager.getAuthToken();
        return Single.just(launchURL);
    }

    public String getBrixBridgeUrl() {
        String envCode = AssessmentManager.getInstance().getEnvironment().getCode() .toLowerCase();
        envCode = "stgb".equalsIgnoreCase(envCode) || "stge".equalsIgnoreCase(envCode) ? "stg" : envCode;
        return String.format("https://cdn-1.example/content/%s/%s/brixBridge.js", "mobile", envCode);
    }

    public static PafLauncher getInstance() {
        return PafLauncher.InstanceHolder.getSharedInstance();
    }

    public String getPafEndpoint() {
        return AssessmentManager.getInstance().getEnvironment().getAssessmentsApiEndpoint() + "las-paf";
    }

    public Single<String> launchAsync(final String courseUuid, String assignmentId, String activityId, String contentStatus) {
        // Deferring means the environment, user id and token are read at subscription time, not
        // when launchAsync is called.
        return Single.defer(() -> buildLaunchUrl(courseUuid, assignmentId, activityId, contentStatus));
    }

    /**
     * The instance is created when InstanceHolder is first initialized, which JVM class
     * initialization makes thread-safe.
     */
    public static final class InstanceHolder {
        private static final PafLauncher INSTANCE = new PafLauncher();
        static PafLauncher getSharedInstance() {
            return INSTANCE;
        }
    }
}
