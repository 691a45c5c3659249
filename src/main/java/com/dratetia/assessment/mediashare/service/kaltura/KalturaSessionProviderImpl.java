/*
 * Opens a Kaltura upload session for a new media item and hands the result to a callback.
 * startKalturaSession subscribes on the io scheduler to a deferred chain of blocking calls: fetch
 * the config, start a session, create a media entry, get an upload token, then link the token to
 * the entry. If any step returns nothing usable, it raises KalturaSessionException, which reaches
 * onSessionFailed. A complete KalturaSessionInfo reaches onSessionReceived on the main thread. The
 * subscription is kept in a CompositeDisposable, which each new start and stopSession pass to the
 * inherited dispose.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import android.text.TextUtils;

import com.dratetia.assessment.common.presenter.DisposablePresenter;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaMediaEntry;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaUploadToken;

import app.di.AssessmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import observers.ResultObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.Callable;

import app.assessment2.AddLogger;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.schedulers.Schedulers;

public class KalturaSessionProviderImpl extends DisposablePresenter implements KalturaSessionProvider {
    private KalturaService kalturaService;

    /**
     * Fixed values sent with every call. FORMAT and MEDIA_TYPE are passed as-is in the format and
     * entry:mediaType fields.
     */
    private static final String KALTURA_API_VERSION = "3.1.5";
    private static final int FORMAT = 1;
    private static final int MEDIA_TYPE = 1;
    /**
     * Service and action names placed in the query string of each Kaltura call.
     */
    private static final String KALTURA_MEDIA = "media";
    private static final String KALTURA_SESSION = "session";
    private static final String KALTURA_UPLOAD_TOKEN = "uploadtoken";
    private static final String KALTURA_ACTION_START = "start";
    private static final String KALTURA_ACTION_ADD = "add";
    private static final String KALTURA_ACTION_ADD_CONTENT = "addContent";
    private static final String TAG = KalturaSessionProviderImpl.class.getSimpleName();

    /**
     * Holds the subscription from startKalturaSession so that a later start or stopSession can
     * hand it to dispose.
     */
    private CompositeDisposable kalturaCompositeDisposable = new CompositeDisposable();

    public KalturaSessionProviderImpl(final KalturaService kalturaService) {
        this.kalturaService = kalturaService;
    }

    private HashMap<String, String> getKalturaConfiguration() throws KalturaSessionException {
        HashMap<String, String> kalturaConfig = new HashMap<>();

        // Runs synchronously, so the calling thread waits for the config request to emit. When
        // reached through activateKalturaSession, that thread is an io thread.
        KalturaConfig kalturaConfiguration = AssessmentManager.getInstance().getMediaShareAggregationService().getKalturaConfiguration()
                .doOnError(throwable -> {
                    throw new KalturaSessionException("" + throwable.getMessage());
                }).blockingFirst();
        // A null config or an empty partner id ends here with KalturaSessionException.
        if (kalturaConfiguration == null || TextUtils.isEmpty(kalturaConfiguration.getPartnerId())) {
            throw new KalturaSessionException("Partner ID is Invalid/NULL!");
        }

        if (!TextUtils.isEmpty(kalturaConfiguration.getPartnerId())) {
            // The admin secret is stored under the KALTURA_ID key, and generateKalturaSession
            // reads it back from there as the session secret.
            kalturaConfig.put("com.dratetia.andromeda.api.KALTURA_ID", kalturaConfiguration.getAdminSecret());
            kalturaConfig.put("com.dratetia.andromeda.api.KALTURA_PARTNER_ID", kalturaConfiguration.getPartnerId());
        }

        return kalturaConfig;
    }

    @Override
    public String generateKalturaSession() {
        String kalturaSession = null;
        try {
            HashMap<String, String> kalturaConfiguration = getKalturaConfiguration();
            String kalturaSecret = kalturaConfiguration.get("com.dratetia.andromeda.api.KALTURA_ID");
            String kalturaSessionPartnerId = kalturaConfiguration.get("com.dratetia.andromeda.api.KALTURA_PARTNER_ID");
            // The app id is cast to int and sent in the expiry field. The session type field is
            // passed as the fixed value 2.
            int appId = (int) AssessmentManager.getInstance().getAppId();
            kalturaSession = kalturaService.getKalturaSession(KALTURA_SESSION, KALTURA_ACTION_START, kalturaSecret, KALTURA_API_VERSION, FORMAT, 2,
                    kalturaSessionPartnerId, appId).blockingFirst();

            if (TextUtils.isEmpty(kalturaSession)) {
                throw new KalturaSessionException("KalturaSession is Invalid/NULL!");
            }
        } catch (KalturaSessionException e) {
            AddLogger.error(TAG, e.toString());
        }
        return kalturaSession;
    }

    @Override
    public void startKalturaSession(String mediaTitle, String mediaDescription, final CallBack callBack) {

        // Any earlier subscription in the composite is handed to the inherited dispose before the
        // new one is added.
        dispose(kalturaCompositeDisposable);
        // The blocking network steps run on the io scheduler, and the callback runs on the Android
        // main thread.
        Disposable kalturaObserverDisposable = activateKalturaSession(mediaTitle, mediaDescription)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultObserver<KalturaSessionInfo>() {
                    @Override
                    public void onError(final Throwable throwable) {
                        callBack.onSessionFailed(throwable);
                    }

                    @Override
                    public void onNext(final KalturaSessionInfo kalturaSessionInfo) {
                        // ResultObserver's own onNext runs before the callback is told.
                        super.onNext(kalturaSessionInfo);
                        callBack.onSessionReceived(kalturaSessionInfo);
                    }

                    // Left empty because the single KalturaSessionInfo delivered in onNext is the
                    // whole result.
                    @Override
                    public void onComplete() {
                    }
                });
        kalturaCompositeDisposable.add(kalturaObserverDisposable);
    }

    /**
     * defer runs the whole sequence afresh on each subscription, on the subscribing scheduler, not
     * when this method is called. synchronized covers only building the deferred Observable, not
     * the blocking work inside it.
     */
    private synchronized Observable<KalturaSessionInfo> activateKalturaSession(String mediaTitle, String mediaDescription) {
        return Observable.defer(new Callable<ObservableSource<? extends KalturaSessionInfo>>() {
            @Override
            public Observable<KalturaSessionInfo> call() {
                KalturaSessionInfo.Builder sessionBuilder = new KalturaSessionInfo.Builder();
                String kalturaSession = null;
                try {
                    kalturaSession = generateKalturaSession();
                    if (TextUtils.isEmpty(kalturaSession)) {
                        throw new KalturaSessionException("KalturaSession is Invalid/NULL!");
                    }
                    sessionBuilder.setActiveSession(kalturaSession);

                    // Creates the entry with the caller's title and description. The addContent
                    // step needs its id.
                    KalturaMediaEntry mediaEntry = kalturaService.createMediaEntry(kalturaSession, KALTURA_API_VERSION, FORMAT, MEDIA_TYPE, mediaTitle,
                            mediaDescription, KALTURA_MEDIA, KALTURA_ACTION_ADD)
                            .blockingFirst();
                    // Each reply is checked for null or an empty id. The first failure jumps to
                    // the catch, so the later requests are never sent.
                    if (mediaEntry == null || TextUtils.isEmpty(mediaEntry.kalturaMediaId)) {
                        throw new KalturaSessionException("Kaltura MediaEntry ID is Invalid/NULL!");
                    }

                    sessionBuilder.setKalturaMediaId(mediaEntry.kalturaMediaId);

                    // The upload token is requested separately from the entry and is linked to it
                    // only in the addContent call below.
                    KalturaUploadToken kalturaUploadToken = kalturaService.getUploadToken(kalturaSession, KALTURA_API_VERSION, FORMAT, KALTURA_UPLOAD_TOKEN, KALTURA_ACTION_ADD)
                            .blockingFirst();
                    if (kalturaUploadToken == null || TextUtils.isEmpty(kalturaUploadToken.kalturaUploadToken)) {
                        throw new KalturaSessionException("Kaltura UploadToken ID is Invalid/NULL!");
                    }

                    sessionBuilder.setKalturaUploadToken(kalturaUploadToken.kalturaUploadToken);

                    //attach the upload token to the media entry & get download/dataUrl
                    KalturaMediaEntry kalturaMediaEntry = kalturaService.initiateContentUpload(kalturaSession, KALTURA_API_VERSION, FORMAT, mediaEntry.kalturaMediaId,
                            kalturaUploadToken.kalturaUploadToken, "KalturaUploadedFileTokenResource", KALTURA_MEDIA, KALTURA_ACTION_ADD_CONTENT).blockingFirst();
                    if (kalturaMediaEntry == null || TextUtils.isEmpty(kalturaMediaEntry.kalturaMediaId)) {
                        throw new KalturaSessionException("Kaltura content UploadMediaEntry is Invalid/NULL!");
                    }

                    // These URLs may be empty, because build requires only the session key and the
                    // media id.
                    sessionBuilder.setKalturathumbnailUrl(kalturaMediaEntry.thumbnailUrl);
                    sessionBuilder.setKalturaDataUrl(kalturaMediaEntry.dataUrl);
                    sessionBuilder.setKalturaDownloadUrl(kalturaMediaEntry.downloadUrl);

                    return Observable.just(sessionBuilder.build());

                } catch (KalturaSessionException e) {
                    // The failure is logged and emitted as an error, which the observer passes to
                    // onSessionFailed. Exceptions of other types thrown in this callable also
                    // become onError through defer, but skip this log line.
                    AddLogger.errorWithThrowable(TAG, e.getMessage(), e);
                    return Observable.error(e);
                }
            }
        });
    }

    @Override
    public void stopSession() {
        // Hands the composite to the inherited dispose, as startKalturaSession does before each
        // new run.
        dispose(kalturaCompositeDisposable);
    }
}
