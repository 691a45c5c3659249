package upload;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

/**
 * The host of an upload screen (media, YouTube): it gets the uploaded media's metadata, or hears
 * that the upload was cancelled or failed.
 */
public interface UploadCallback {

    void onMediaUploaded(MediaMetaData mediaMetaData);

    void onUploadCancelled();

    void onUploadError(String errorMsg);
}
