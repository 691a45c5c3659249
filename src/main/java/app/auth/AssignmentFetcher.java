package app.auth;

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;

import app.di.AssessmentManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the media upload authorization of an assignment (write access under the assignment's
 * prefix) from the section's media settings service; one fetch at a time.
 */
public final class AssignmentFetcher {
    private static Disposable pending;

    private AssignmentFetcher() {
    }

    /** Drops a fetch still in flight, so that only the next one answers. */
    public static synchronized void prepare() {
        if (pending != null && !pending.isDisposed()) {
            pending.dispose();
        }
        pending = null;
    }

    public static synchronized void fetchAuth(String assignmentId, String courseId, DisposableObserver<AuthResponse> callback) {
        AuthToken token = new AuthToken();
        token.setPermissionLevel("write");
        token.setPrefix(new String[]{assignmentId});
        pending = AssessmentManager.getInstance().getMediaSettingService().generateAuthToken(courseId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }
}
