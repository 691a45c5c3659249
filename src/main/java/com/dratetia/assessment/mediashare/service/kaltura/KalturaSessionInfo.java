/*
 * Holds the result of setting up one Kaltura upload: the session key, media entry id, upload
 * token, and data, download, original and thumbnail URLs. Instances come from the nested Builder,
 * which fills one private object through chained setters. build returns that object only when both
 * the session key and the media entry id are non-empty.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import android.text.TextUtils;

public class KalturaSessionInfo {

    private String activeSession;
    private String kalturaMediaId;
    private String uploadToken;
    private String downloadUrl;
    private String dataUrl;
    private String originalUrl;
    private String thumbnailUrl;
    /**
     * Private, so code outside this class gets instances only through Builder.
     */
    private KalturaSessionInfo() {

    }

    /**
     * Only this class and its Builder can set the two required values. The token and URLs have
     * public setters and can change after build.
     */
    private void setActiveSession(String activeSession) {
        this.activeSession = activeSession;
    }

    private void setKalturaMediaId(String kalturaMediaId) {
        this.kalturaMediaId = kalturaMediaId;
    }

    public String getActiveSession() {
        return activeSession;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getKalturaMediaId() {
        return kalturaMediaId;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    @Override
    public String toString() {
        return String.format("KalturaSessionInfo is %s --- %s", activeSession, kalturaMediaId, downloadUrl, dataUrl, thumbnailUrl, uploadToken);
    }

    public static class Builder {
        /**
         * Each Builder wraps exactly one instance, and build returns that same object. Setter
         * calls made after build therefore change the instance that was already returned.
         */
        private KalturaSessionInfo sessionInfo;

        public Builder() {
            sessionInfo = new KalturaSessionInfo();
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so a missing session key or media id throws
         * KalturaSessionException. The token and URLs may still be null.
         */
        public KalturaSessionInfo build() throws KalturaSessionException{
            if (TextUtils.isEmpty(sessionInfo.activeSession) || TextUtils.isEmpty(sessionInfo.kalturaMediaId)) {
                throw new KalturaSessionException("KalturaSession or MediaEntry ID is Invalid/NULL!");
            }
            return sessionInfo;
        }

        public Builder setActiveSession(String activeSession) {
            sessionInfo.setActiveSession(activeSession);
            return this;
        }

        public Builder setKalturaDataUrl(String dataUrl) {
            sessionInfo.setDataUrl(dataUrl);
            return this;
        }

        public Builder setKalturaDownloadUrl(String downloadUrl) {
            sessionInfo.setDownloadUrl(downloadUrl);
            return this;
        }

        public Builder setKalturaMediaId(String kalturaMediaId) {
            sessionInfo.setKalturaMediaId(kalturaMediaId);
            return this;
        }

        public Builder setKalturaOriginalUrl(String originalUrl) {
            sessionInfo.setOriginalUrl(originalUrl);
            return this;
        }

        public Builder setKalturaUploadToken(String uploadToken) {
            sessionInfo.setUploadToken(uploadToken);
            return this;
        }

        public Builder setKalturathumbnailUrl(String thumbnailUrl) {
            sessionInfo.setThumbnailUrl(thumbnailUrl);
            return this;
        }
    }
}
