/*
 * Second stage of the audio/video upload chain: after the auth request succeeds, it requests the
 * upload setting for the course of the presenter's assessment and passes the auth response on to a
 * SettingCallback. It holds the presenter, summary, file path and title only so later stages can
 * pass them to uploadVideo, and it leaves errors to ResultObserver's own handling.
 */
package app.mediashare;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.di.AssessmentManager;
import observers.ResultObserver;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;

class AuthCallback extends ResultObserver<AuthResponse> {
    final MediaSharePresenter presenter;
    final MediaSummary summary;
    final String filePath;
    final String title;

    AuthCallback(final MediaSharePresenter mediaSharePresenter, final MediaSummary mediaSummary, final String filePath, final String title) {
        this.presenter = mediaSharePresenter;
        this.summary = mediaSummary;
        this.filePath = filePath;
        this.title = title;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onNext(final AuthResponse authResponse) {
        super.onNext(authResponse);
        AssessmentManager.getInstance().getMediaSettingService().getAwsSetting(presenter.getAssessment().getCourseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SettingCallback(this, authResponse));
    }
}
