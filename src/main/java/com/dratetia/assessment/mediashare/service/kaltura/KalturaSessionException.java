package com.dratetia.assessment.mediashare.service.kaltura;

/**
 * A Kaltura session step that answered nothing usable (no partner, session, entry or token).
 */
public class KalturaSessionException extends Exception {
    public KalturaSessionException(String message) {
        super(message);
    }
}
