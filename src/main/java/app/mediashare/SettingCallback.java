/*
 * Third stage of the audio/video upload chain: once the upload setting arrives, it passes the
 * setting's api key and the AuthResponse's media auth token, with the summary, path and title kept
 * by the AuthCallback, to the presenter's uploadVideo. On failure it ends the loading state and
 * shows the server error, but only while the presenter's view is still active.
 */
package app.mediashare;

import observers.ResultObserver;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.aws.Setting;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;

class SettingCallback extends ResultObserver<Setting> {
    final AuthCallback authCallback;
    final AuthResponse response;

    SettingCallback(final AuthCallback authCallback, final AuthResponse authResponse) {
        this.authCallback = authCallback;
        this.response = authResponse;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (authCallback.presenter.getView().isActive()) {
            authCallback.presenter.getView().setLoading(false);
            authCallback.presenter.getView().showError(R.string.label_server_error, R.string.message_server_error);
        }
    }

    @Override
    public void onNext(final Setting setting) {
        super.onNext(setting);
        String apiKey = setting.getApiKey();
            authCallback.presenter.uploadVideo(apiKey, authCallback.summary, authCallback.filePath, authCallback.title, response.getMediaAuthToken());
    }
}
