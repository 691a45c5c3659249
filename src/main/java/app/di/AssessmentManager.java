/*
 * Keeps one AssessmentManager for the whole process, which the host app sets up through
 * initialize. initialize stores the context, app id, session config, logging level and device id,
 * picks the server environment, and then fills the service fields through a Dagger component built
 * on a ServiceModule. The service fields are package-private, so AssessmentManagerMembersInjector
 * in the same package can assign them, and callers read them back through the getters. Session
 * values such as the auth token and cookie are read from the SessionConfig on each call and fall
 * back to null or false until a config is stored.
 */
package app.di;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.dratetia.assessment.citeassessment.service.ACSApiService;
import com.dratetia.assessment.citeassessment.service.AnalysisApiService;
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;
import com.dratetia.assessment.mediashare.service.CommentsService;
import com.dratetia.assessment.mediashare.service.MediaImageService;
import com.dratetia.assessment.mediashare.service.MediaSettingService;
import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;
import com.dratetia.assessment.mediashare.service.MediaShareService;
import com.dratetia.assessment.mediashare.service.VideoQuizService;
import com.dratetia.assessment.mediashare.service.YoutubeVideoService;
import com.dratetia.assessment.mediashare.service.awsupload.AwsService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import endpoints.Endpoints;
import endpoints.Environment2;
import endpoints.LocalEndpoints;
import okhttp3.logging.HttpLoggingInterceptor;
import io.reactivex.Single;
import app.media3.Logger2;
import app.auth2.AppConfig;
import app.ui.sorting.AnalyticsConstants;
import app.ui.sorting.AnalyticsListener;
import app.ui.sorting.EventLogger;
import app.ui.sorting.SessionConfig;
import app.assessment2.AddLogger;

public class AssessmentManager {

    /** The preferences and the key of the setting that points every assessment API at one server root. */
    public static final String PREFERENCES = "com.dratetia.assessment.pref";
    /**
     * When this key is absent (null), the selected environment is used as is; any stored string is
     * passed to LocalEndpoints as the root.
     */
    public static final String BASE_URL_SETTING = "AssessmentBaseUrl";

    /**
     * The service fields below are package-private and non-final because
     * AssessmentManagerMembersInjector assigns them directly; each stays null until initialize has
     * run injectDependencies.
     */
    AssessmentService assessmentService;
    QuizApiService quizApiService;
    PayloadService payloadService;
    TdxAssessmentService tdxAssessmentService;
    ConceptCheckService conceptCheckService;
    CommentsService commentsService;
    YoutubeVideoService youtubeVideoService;
    KalturaService kalturaService;
    AwsService awsService;
    KalturaSessionProvider kalturaSessionProvider;
    MediaShareService mediaShareService;
    MediaShareAggregationService mediaShareAggregationService;
    MediaImageService mediaImageService;
    MediaSettingService mediaSettingService;
    TdxGraphService tdxGraphService;
    VideoQuizService videoQuizService;
    /**
     * Injected like the services and kept apart from config; getSessionInfo returns this object,
     * not anything read from the SessionConfig.
     */
    AppConfig sessionInfo;
    CiteAssessmentService citeAssessmentService;
    AssessmentPolicyService assessmentPolicyService;
    CiteAssessmentStatusService citeAssessmentStatusService;
    ACSApiService acsApiService;
    AnalysisApiService analysisApiService;
    /**
     * Overwritten on every initialize call, unlike context.
     */
    private long appId;
    /**
     * Set only by the first initialize call; later calls with another context leave it unchanged.
     */
    private Context context;
    private SessionConfig config;
    /**
     * Null until initialize or getEnvironment runs; afterwards it is either an Environment2
     * constant or a LocalEndpoints wrapping one.
     */
    private Endpoints environment = null;
    /**
     * NONE unless initialize got shouldLog true, then BODY; read by the DI classes through
     * getLoggingLevel.
     */
    private HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.NONE;
    private String deviceId;
    /**
     * logBundleEvent and reportData do nothing while this is null.
     */
    private AnalyticsListener analyticsListener;
    private EventLogger logger;
    /**
     * Set from the debuggable flag of initialize; public and writable by any caller.
     */
    public boolean debugEnabled = false;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private AssessmentManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and exactly once, and JVM class initialization makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        private static final AssessmentManager instance = new AssessmentManager();

        static AssessmentManager get() {
            return instance;
        }
    }

    /**
     * Builds a new component on every call and injects into this instance, so a repeated
     * initialize reassigns every injected field; the ServiceModule gets the stored context, which
     * is the first one ever passed.
     */
    private void injectDependencies() {
        DaggerAssessmentComponent
                .builder()
                .serviceModule(new ServiceModule(context)).build().inject(this);
    }

    /**
     * Maps the string environment name received from the host app to the corresponding Environment enum
     *
     * @param environmentName string environment name received from the host app
     */
    private void selectEnvironment(String environmentName) {
//in case of "PRE-PROD",replacing it with PRE_PROD.
        if (environmentName.equalsIgnoreCase("PRE-PROD"))
            environmentName = "PRE_PROD";
        // STG is the default, so a name that matches no constant keeps STG instead of failing.
        environment = Environment2.valueOf("STG");
        // Checks every constant case-insensitively without breaking out of the loop. For example,
        // "pre-prod" is first rewritten to "PRE_PROD" and then matches a constant with that name
        // if the enum has one.
        for (Environment2 env : Environment2.values()) {
            if (env.name().equalsIgnoreCase(environmentName)) {
                environment = env;
            }
        }
    }

    /**
     * Precondition: context, config and config.getEnvironmentId() are all non-null. A null context
     * throws ExceptionInInitializerError before any change. A null config or environment id throws
     * NullPointerException after the app id, logging and config have already been updated. Calling
     * this again overwrites every setting except the context and rebuilds the services.
     */
    public static void initialize(Context context, long appId, boolean shouldLog, SessionConfig config, boolean debuggable) {
        AssessmentManager assessmentManager = getInstance();
        if (context == null) {
            throw new ExceptionInInitializerError("Context cannot be null");
        } else if (assessmentManager.context == null) {
            assessmentManager.context = context;
        }

        assessmentManager.appId = appId;
        // BODY makes OkHttp's logging interceptor log full request and response bodies; the same
        // flag also switches AddLogger and Logger2 on or off.
        assessmentManager.loggingLevel = (shouldLog) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
        AddLogger.setLoggingEnabled(shouldLog);
        Logger2.setLoggingEnabled(shouldLog);
        assessmentManager.config = config;
        assessmentManager.debugEnabled = debuggable;
        // Must run before the base URL check below, because LocalEndpoints wraps the environment
        // chosen here.
        assessmentManager.selectEnvironment(config.getEnvironmentId());
        // Reads ANDROID_ID from the secure settings through the given context, not the stored one.
        assessmentManager.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A local assessment server (the stand-in of stubs/server) is chosen by this setting:
        // every API of the environment then goes to its root.
        String baseUrl = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(BASE_URL_SETTING, null);
        if (baseUrl != null) {
            assessmentManager.environment = new LocalEndpoints(baseUrl, assessmentManager.environment);
        }
        // Runs after every setting above is stored, so anything the component reads from this
        // manager during injection sees this call's values.
        assessmentManager.injectDependencies();
    }

    /**
     * Returns false instead of throwing when no config has been stored.
     */
    public boolean hasAuthToken() {
        return config != null ? config.isAuthTokenAvailable() : false;
    }

    /**
     * Does nothing unless both the event logger and the context are set.
     */
    public void logEvent(String event, String detail) {
        if (logger != null && context != null)
            logger.log(event, detail);
    }

    /**
     * Ignored when there is no analytics listener or the bundle is null; screenName and eventName
     * are passed through unchecked.
     */
    public void logBundleEvent(Bundle bundle, String screenName, String eventName) {
        if (analyticsListener != null && bundle != null)
            analyticsListener.logBundle(bundle, screenName, eventName);
    }

    /**
     * Ignored when there is no analytics listener or totData is null; totEvent is passed through
     * unchecked.
     */
    public void reportData(TotData totData, AnalyticsConstants.TotEvent totEvent) {
        if (analyticsListener != null && totData != null) {
            analyticsListener.report(totData, totEvent);
        }
    }

    public String getAuthToken() {
        return config != null ? config.getAuthToken() : null;
    }

    /**
     * Without a config this returns null, not an empty Single, so subscribers must check for null
     * first.
     */
    public Single<String> getBlockingAuthToken() {
        return config != null ? config.getBlockingAuthToken() : null;
    }

    public String getCiteAssessmentApiKey() {
        return config != null ? config.getCiteAssessmentApiKey() : null;
    }

    public String getCookie() {
        return config != null ? config.getCookie() : null;
    }

    /**
     * When called before initialize, this stores STG and returns it; a later initialize replaces
     * that value.
     */
    public Endpoints getEnvironment() {
        if (environment == null) {
            environment = Environment2.valueOf("STG");
        }
        return environment;
    }

    public String getEnvironmentId() {
        return config != null ? config.getEnvironmentId() : null;
    }

    public String getHostAppName() {
        return config != null ? config.getHostAppName() : null;
    }

    public String getLoggedInUserId() {
        return config != null ? config.getLoggedInUserId() : null;
    }

    public static AssessmentManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Package-private, read only within app.di.
     */
    HttpLoggingInterceptor.Level getLoggingLevel() {
        return loggingLevel;
    }

    public long getAppId() {
        return appId;
    }

    public TdxAssessmentService getTdxAssessmentService() {
        return tdxAssessmentService;
    }

    public VideoQuizService getVideoQuizService() {
        return videoQuizService;
    }

    public YoutubeVideoService getYoutubeVideoService() {
        return youtubeVideoService;
    }

    public ACSApiService getAcsApiService() {
        return acsApiService;
    }

    public AssessmentService getAssessmentService() {
        return assessmentService;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AwsService getAwsService() {
        return awsService;
    }

    public CiteAssessmentService getCiteAssessmentService() {
        return citeAssessmentService;
    }

    public CiteAssessmentStatusService getCiteAssessmentStatusService() {
        return citeAssessmentStatusService;
    }

    public CommentsService getCommentsService() {
        return commentsService;
    }

    public ConceptCheckService getConceptCheckService() {
        return conceptCheckService;
    }

    /**
     * The first context passed to initialize, or null before that call.
     */
    public Context getContext() {
        return context;
    }

    public TdxGraphService getTdxGraphService() {
        return tdxGraphService;
    }

    public MediaImageService getMediaImageService() {
        return mediaImageService;
    }


    public MediaSettingService getMediaSettingService() {
        return mediaSettingService;
    }

    public MediaShareAggregationService getMediaShareAggregationService() {
        return mediaShareAggregationService;
    }

    public AppConfig getSessionInfo() {
        return sessionInfo;
    }

    public MediaShareService getMediaShareService() {
        return mediaShareService;
    }

    public PayloadService getPayloadService() {
        return payloadService;
    }

    public QuizApiService getQuizApiService() {
        return quizApiService;
    }
}
