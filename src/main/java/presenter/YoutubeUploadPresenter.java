package presenter;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.Assessment;

/**
 * Adds a YouTube video to a media share assignment: looks the video up by id, then hands it on as
 * a media record of the assignment's submission.
 */
public interface YoutubeUploadPresenter {

    void setAssessment(Assessment assessment);

    void requestVideoInfo(String videoId, String apiKey);

    void uploadMedia(MediaSummary summary);

    interface YoutubeUploadView {

        boolean isViewAttached();

        void showProgress(boolean on);

        /** The looked-up video; null when the lookup failed. */
        void showYoutubeDetails(YouTube youtubeInfo);

        void onUploadMetaData(MediaMetaData metaData);
    }
}
