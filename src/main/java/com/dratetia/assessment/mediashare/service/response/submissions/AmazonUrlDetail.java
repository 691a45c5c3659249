package com.dratetia.assessment.mediashare.service.response.submissions;

/**
 * A signed upload URL for one file, and the name the file is stored under.
 */
public class AmazonUrlDetail {
    private String signedUrl;
    private String fileName;

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
