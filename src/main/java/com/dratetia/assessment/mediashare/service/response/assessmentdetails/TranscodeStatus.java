package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * Where the transcoding of an uploaded media item stands (for example started, complete).
 */
public class TranscodeStatus {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
