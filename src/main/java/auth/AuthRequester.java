package auth;

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;

import app.di.AssessmentManager;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the read authorization (ACL token) of a transcoded media entry from the section's media
 * settings service, so that its download and stream URLs can be signed. The answer comes on an io
 * thread (callers may wait for it on theirs); one request at a time.
 */
public final class AuthRequester {
    private static Disposable pending;

    private AuthRequester() {
    }

    /** Drops a request still in flight, so that only the next one answers. */
    public static synchronized void init() {
        if (pending != null && !pending.isDisposed()) {
            pending.dispose();
        }
        pending = null;
    }

    public static synchronized void requestAuth(String transcodeRefId, String courseId, DisposableObserver<AuthResponse> callback) {
        AuthToken token = new AuthToken();
        token.setPermissionLevel("read");
        token.setPrefix(new String[]{transcodeRefId});
        pending = AssessmentManager.getInstance().getMediaSettingService().generateAuthToken(courseId, token)
                .subscribeOn(Schedulers.io())
                .subscribeWith(callback);
    }
}
