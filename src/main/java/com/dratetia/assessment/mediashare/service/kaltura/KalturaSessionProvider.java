package com.dratetia.assessment.mediashare.service.kaltura;

/**
 * Opens a Kaltura upload session for a media submission: a session key, a media entry and an
 * upload token, handed back through the CallBack.
 */
public interface KalturaSessionProvider {

    String generateKalturaSession();

    void startKalturaSession(String mediaTitle, String mediaDescription, CallBack callBack);

    void stopSession();

    interface CallBack {
        void onSessionReceived(KalturaSessionInfo kalturaSessionInfo);

        void onSessionFailed(Throwable throwable);
    }
}
