package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * The addresses of one submitted media item: the original (or YouTube) link, the transcoded and
 * downloadable files, the data file and the thumbnail. Gson maps the fields by their names.
 */
public class MediaDetails {

    private String orginalUrl;
    private String transcodedUrl;
    private String downloadUrl;
    private String dataUrl;
    private String thumbnailUrl;

    public String getOrginalUrl() {
        return orginalUrl;
    }

    public void setOrginalUrl(String orginalUrl) {
        this.orginalUrl = orginalUrl;
    }

    public String getTranscodedUrl() {
        return transcodedUrl;
    }

    public void setTranscodedUrl(String transcodedUrl) {
        this.transcodedUrl = transcodedUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
