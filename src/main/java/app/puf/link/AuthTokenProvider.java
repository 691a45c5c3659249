package app.puf.link;

/**
 * Gives the signed-in user's auth token to the content SDK's requests.
 */
public interface AuthTokenProvider {
    String getAuthToken();

    boolean isAuthTokenAvailable();
}
