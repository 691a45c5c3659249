/*
 * Pairs the actions a media-share presenter offers (uploading, submitting and editing media or
 * documents) with the UploadView callbacks through which it reports loading, errors, saved state,
 * finished metadata and analytics.
 */
package app.mediashare;

import android.os.Bundle;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.Assessment;

public interface MediaShareView {
    void updateDocument(String userId, String documentId, String mediaTitle, String mediaDescription);

    void uploadMedia(MediaSummary summary, String filePath, String title);

    void submitMedia(MediaSummary summary, String filePath, String title);

    void updateVideo(String userId, String mediaId, MediaSummary summary, String MediaType);

    void setAssessment(Assessment assessment);

    interface UploadView {
        /**
         * The presenter checks this before most view updates, since results arrive asynchronously
         * after a request.
         */
        boolean isActive();

        void setLoading(boolean loading);

        void showError(int title, int message);

        void showSaved();

        void onMediaReady(MediaMetaData metaData);

        void logEvent(Bundle bundle);

        void startUpload(boolean loading,String mediaType);
    }
}
