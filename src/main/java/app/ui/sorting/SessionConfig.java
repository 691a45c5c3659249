package app.ui.sorting;

import io.reactivex.Single;

/**
 * The host app's session as the assessment module reads it: the signed-in user, the token its
 * services send, and the environment (PROD, STG, PRE-PROD...) that chooses their hosts.
 */
public interface SessionConfig {
    String getEnvironmentId();

    boolean isAuthTokenAvailable();

    String getAuthToken();

    Single<String> getBlockingAuthToken();

    String getCiteAssessmentApiKey();

    String getCookie();

    String getHostAppName();

    String getLoggedInUserId();
}
