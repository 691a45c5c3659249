package presenter;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;

import app.assessment2.AddLogger;
import app.di.AssessmentManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observers.ResultObserver;

/**
 * The video is looked up through the YouTube data service (its snippet: title, description and
 * thumbnails) and posted to the media share service under the assessment's section; the posted
 * medium's id and transcode reference go into the metadata handed back to the view.
 */
public class YoutubeUploadPresenterImpl implements YoutubeUploadPresenter {
    private static final String TAG = YoutubeUploadPresenterImpl.class.getSimpleName();
    private final YoutubeUploadView view;
    private MediaShareAssessment assessment;

    public YoutubeUploadPresenterImpl(YoutubeUploadView view) {
        this.view = view;
    }

    @Override
    public void setAssessment(Assessment assessment) {
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    @Override
    public void requestVideoInfo(String videoId, String apiKey) {
        view.showProgress(true);
        AssessmentManager.getInstance().getYoutubeVideoService()
                .youtube(videoId, apiKey, "snippet", "items(snippet(title,description,thumbnails))")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<YouTube>() {
                    @Override
                    public void onNext(YouTube youTube) {
                        super.onNext(youTube);
                        if (view.isViewAttached()) {
                            view.showProgress(false);
                            view.showYoutubeDetails(youTube);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddLogger.error(TAG, "YouTube lookup error: " + e);
                        if (view.isViewAttached()) {
                            view.showProgress(false);
                            view.showYoutubeDetails(null);
                        }
                    }
                });
    }

    @Override
    public void uploadMedia(final MediaSummary summary) {
        view.showProgress(true);
        AssessmentManager.getInstance().getMediaShareService()
                .submitYoutubeVideo(summary.getSectionId(), summary)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Medium>() {
                    @Override
                    public void onNext(Medium medium) {
                        super.onNext(medium);
                        String url = summary.getMediaDetails() != null ? summary.getMediaDetails().getOrginalUrl() : null;
                        MediaMetaData metaData = MediaMetaData.createVideoMetaData(summary, assessment, null, url,
                                summary.getMediaType(), url, summary.getMediaTitle(), medium.getTranscodeRefId());
                        // The link needs no upload: the posted medium is the submission's media.
                        metaData.setMediaId(medium.getMediaId());
                        if (view.isViewAttached()) {
                            view.onUploadMetaData(metaData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddLogger.error(TAG, "YouTube submission error: " + e);
                        if (view.isViewAttached()) {
                            view.showProgress(false);
                        }
                    }
                });
    }
}
