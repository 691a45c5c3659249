package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one frame URI. The no-argument constructor and setter let it be created empty and filled
 * in later, so frameUri stays null until set.
 */
public class FrameFrontend {

    /**
     * The Frame uri.
     */
    @SerializedName("frameURI")
    private String frameUri;


    /**
     * Instantiates a new Frame frontend.
     */
    public FrameFrontend() {

    }


    /**
     * Gets frame uri.
     *
     * @return the frame uri
     */
    public String getFrameUri() {
        return frameUri;
    }

    /**
     * Sets frame uri.
     *
     * @param frameUri the frame uri
     */
    public void setFrameUri( String frameUri ) {
        this.frameUri = frameUri;
    }

    @Override
    public String toString() {
        // Prints "null" for an unset URI instead of throwing.
        return
                "FrameFrontend [frameUri = " + frameUri + "]";
    }
}
