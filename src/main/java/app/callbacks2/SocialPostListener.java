package app.callbacks2;

public interface SocialPostListener {
    /**
     * @param postId the selected post id
     */
    void onSocialPostOpened(String postId);

    /**
     * onSocialPostClosed carries no post id, unlike the opened and shared callbacks.
     */
    void onSocialPostClosed();

    void onSocialPostShared(String postId);
}
