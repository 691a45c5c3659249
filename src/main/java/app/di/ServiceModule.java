/*
 * Supplies the networking objects for the assessment and media features: OkHttp clients with
 * timeouts and interceptor chains, a Gson converter with custom type adapters, Retrofit instances
 * bound to base URLs taken from Endpoints, and service interfaces created from those Retrofit
 * instances. The Factory classes in this package call these package-private methods and feed them
 * results from other methods, so a service comes from a Retrofit, which comes from a client, a
 * converter and Endpoints. Settings such as the environment, logging level and host app name are
 * read from AssessmentManager when a method runs, and the auth token is read on each request. A
 * few builders ignore any injected client and assemble their own.
 */
package app.di;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer;
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent;
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer;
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
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProviderImpl;
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter;

import endpoints.Endpoints;

import app.auth2.AppConfig;
import app.auth2.AuthHeaderInterceptor;
import app.auth2.ConnectivityInterceptor;
import app.auth2.ProductUserAgentInterceptor;
import app.auth2.SessionInterceptor;
import app.auth2.UserAgentInterceptor;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.assessment.policy.AssessmentPolicyServiceImpl;

import app.question.mapping.AssessmentContentRenderer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceModule {
    /**
     * Header that carries the token from AssessmentManager. addAuthHeader and
     * addAuthAndCorrelationHeaders set it, and the body-level loggers built beside them redact it
     * so the token value does not appear in logs.
     */
    private static final String AUTH_HEADER = "X-Authorization";
    /**
     * Header given a fresh random UUID on every request that passes through
     * addAuthAndCorrelationHeaders.
     */
    private static final String CORRELATION_HEADER = "correlation-Id";

    private final Context context;
    public ServiceModule(Context context) {
        this.context = context;
    }

    Interceptor createSessionInterceptor() {
        return new SessionInterceptor();
    }

    /**
     * Returns the environment AssessmentManager currently holds, and the Retrofit builders take
     * their base URLs from it. A null environment would make those builders throw
     * NullPointerException when they call an endpoint getter.
     */
    Endpoints getEndpoints() {
        return AssessmentManager.getInstance().getEnvironment();
    }

    /**
     * Builds the shared converter: Date fields go through EpochDateTypeAdapter, and ContentItem,
     * CiteContent and PufCiteContent use their own deserializers. Only Retrofit instances that
     * receive this factory get these adapters; builders that call GsonConverterFactory.create()
     * directly fall back to Gson defaults.
     */
    GsonConverterFactory createGsonConverterFactory() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new EpochDateTypeAdapter());
        gsonBuilder.registerTypeAdapter(ContentItem.class, new ContentItem.ContentItemDeserializer());
        gsonBuilder.registerTypeAdapter(CiteContent.class, new CiteContentDeserializer());
        gsonBuilder.registerTypeAdapter(PufCiteContent.class, new PufCiteContentDeserializer());
        return GsonConverterFactory.create(gsonBuilder.create());
    }

    /**
     * Returns a new AppConfig, which createAuthenticatedClient installs as an OkHttp interceptor.
     */
    AppConfig createAuthInterceptor() {
        return new AppConfig();
    }

    /**
     * Allows 30 seconds to connect and 60 seconds to read. Application interceptors run in the
     * order they are added, so the auth interceptor runs first and the logger records the request
     * as that interceptor left it.
     */
    OkHttpClient createAuthenticatedClient(AppConfig authInterceptor, HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Uses the same timeouts as createAuthenticatedClient, with the connectivity interceptor in
     * front of the logger. The logger therefore runs only if the connectivity interceptor proceeds
     * with the chain.
     */
    OkHttpClient createConnectivityCheckClient(Interceptor connectivityInterceptor, HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(connectivityInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    Interceptor createConnectivityInterceptor() {
        return new ConnectivityInterceptor(false);
    }

    /**
     * Reads the app prefix and the package and version from AssessmentContentRenderer at the
     * moment of the call, so values set later are not picked up by an interceptor already built.
     */
    Interceptor createAppInfoInterceptor() {
        return new AuthHeaderInterceptor(AssessmentContentRenderer.getAppPrefix(), AssessmentContentRenderer.getPackageAndVersion());
    }

    Interceptor createUserAgentInterceptor() {
        return new UserAgentInterceptor();
    }

    /**
     * Anonymous subclass that passes the two prefix strings to ProductUserAgentInterceptor and
     * overrides getExtraValue to return null instead of a Headers object.
     */
    Interceptor createProductUserAgentInterceptor() {
        return new ProductUserAgentInterceptor("Andromeda/", "AMEDA-") {
            @Override
            public okhttp3.Headers getExtraValue() {
                return null;
            }
        };
    }

    // Builds its own client with auth and correlation headers; the injected client is not used.
    Retrofit createMediaShareAggregationClientRetrofit(OkHttpClient httpClient,
                                                       Endpoints endpoints) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The header lambda is added before the logger, so the logged request already carries the
        // auth and correlation headers, and redactHeader then masks the auth value.
        builder.interceptors().add(chain -> addAuthAndCorrelationHeaders(chain));
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.redactHeader(AUTH_HEADER);
        builder.addInterceptor(httpLoggingInterceptor);
        // Uses a plain GsonConverterFactory without the custom adapters. The client sets no
        // timeouts, so OkHttp's defaults apply.
        return new Retrofit.Builder()
                .baseUrl(endpoints.getMediaShareAggregationEndpoint())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * Unlike the other clients, the logger comes first and wraps the connectivity interceptor. A
     * request is logged even when the connectivity interceptor stops the call or throws.
     */
    OkHttpClient createAssessmentClient(Interceptor connectivityInterceptor, HttpLoggingInterceptor
                                              loggingInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(connectivityInterceptor)
                .build();
    }

    /**
     * Reads the level once, when the interceptor is built, so a later change to
     * AssessmentManager's logging level does not affect an interceptor that already exists.
     */
    HttpLoggingInterceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(AssessmentManager.getInstance().getLoggingLevel());
        return httpLoggingInterceptor;
    }

    Retrofit buildAssessmentsRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                      Endpoints endpoints) {
        // Every builder that takes httpClient and gsonFactory has this shape: an RxJava 2 call
        // adapter so service methods can return RxJava 2 types, the injected converter and client,
        // and one base URL. Retrofit throws IllegalArgumentException if the base URL does not end
        // with a slash.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getAssessmentsApiEndpoint())
                .build();

    }

    /**
     * Uses the same configuration and endpoint as buildAssessmentsRetrofit, but each call returns
     * a separate Retrofit instance.
     */
    Retrofit buildAssessmentServiceRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                            Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getAssessmentsApiEndpoint())
                .build();
    }

    Retrofit buildMediaShareMediaRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                          Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getMediaShareMediaEndpoint())
                .build();
    }

    /**
     * Points at the same aggregation endpoint as buildAggregationApiRetrofit and
     * buildMediaAggregationRetrofit, with the injected client rather than the self-built one in
     * createMediaShareAggregationClientRetrofit.
     */
    Retrofit buildMediaShareAggregationRetrofit(OkHttpClient httpClient, GsonConverterFactory
            gsonFactory,
                                                Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getMediaShareAggregationEndpoint())
                .build();
    }

    /**
     * Reads the token on every request, so a token replaced in AssessmentManager is used from the
     * next call on. OkHttp's addHeader throws NullPointerException on a null value, so a missing
     * token fails the call here. Because addHeader appends, a request that already has either
     * header ends up with two values.
     */
    private static Response addAuthAndCorrelationHeaders(Interceptor.Chain chain) throws IOException {
        Request request;
        Request.Builder builder;
        Response response;

        request = chain.request();
        builder = request.newBuilder();

        String authToken = AssessmentManager.getInstance().getAuthToken();
        builder.addHeader(AUTH_HEADER, authToken);

        // A new UUID is made for each intercepted call, so two calls through the same service
        // carry different correlation ids.
        builder.addHeader(CORRELATION_HEADER, String.valueOf(UUID.randomUUID()));
        request = builder.build();
        // The downstream response is returned unchanged; only the outgoing request is altered.
        response = chain.proceed(request);
        return response;
    }

    /**
     * Same as addAuthAndCorrelationHeaders but without the correlation header; buildDaharaRetrofit
     * installs it.
     */
    private static Response addAuthHeader(Interceptor.Chain chain) throws
            IOException {
        Request request;
        Request.Builder builder;
        Response response;

        request = chain.request();

        builder = request.newBuilder();
        String authToken = AssessmentManager.getInstance().getAuthToken();
        builder.addHeader(AUTH_HEADER, authToken);

        request = builder.build();
        response = chain.proceed(request);
        return response;
    }


    /**
     * Retrofit.create returns a proxy that implements the interface, turning each annotated method
     * into an HTTP call against that Retrofit's base URL. The same holds for every method here
     * that passes an interface to retrofit.create.
     */
    KalturaService createKalturaService(Retrofit retrofit) {
        return retrofit.create(KalturaService.class);
    }


    /**
     * Wraps the given Kaltura service in KalturaSessionProviderImpl; KalturaSessionProviderFactory
     * supplies that service from its own provider.
     */
    KalturaSessionProvider createKalturaSessionProvider(KalturaService kalturaService) {
        return new KalturaSessionProviderImpl(kalturaService);

    }

    QuizApiService createQuizApiService(Retrofit retrofit) {
        return retrofit.create(QuizApiService.class);
    }

    Retrofit buildQuizRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory, Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getQuizApiEndpoint())
                .build();

    }

    MediaShareService createMediaShareService(Retrofit retrofit) {
        return retrofit.create(MediaShareService.class);
    }

    MediaShareAggregationService createMediaShareAggregationService(Retrofit retrofit) {
        return retrofit.create(MediaShareAggregationService.class);
    }

    MediaImageService createMediaImageService(Retrofit retrofit) {
        return retrofit.create(MediaImageService.class);
    }

    MediaSettingService createMediaSettingService(Retrofit retrofit) {
        return retrofit.create(MediaSettingService.class);
    }

    /**
     * Builds its own client with only a body-level logger: no auth header, no redaction and
     * OkHttp's default timeouts. It also uses the plain Gson converter rather than the shared one.
     */
    Retrofit buildKalturaRetrofit(Endpoints endpoints) {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(httpLoggingInterceptor);

        return new Retrofit.Builder()
                .baseUrl(endpoints.getKalturaServiceEndpoint())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * Self-built client in which addAuthHeader runs before a body-level logger that redacts the
     * auth header. It uses the plain Gson converter and OkHttp's default timeouts.
     */
    Retrofit buildDaharaRetrofit(Endpoints endpoints) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(chain -> addAuthHeader(chain));

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptor.redactHeader(AUTH_HEADER);
        builder.addInterceptor(interceptor);

        return new Retrofit.Builder()
                .baseUrl(endpoints.getDaharaApiEndPoint())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * Uses the same timeouts and interceptor order as createAuthenticatedClient but accepts any
     * Interceptor rather than an AppConfig. createCiteClient and createMediaShareClient are built
     * the same way.
     */
    OkHttpClient createDaharaClient(Interceptor authInterceptor, HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }


    TdxGraphService createTdxGraphService(Retrofit retrofit) {
        return retrofit.create(TdxGraphService.class);
    }

    PayloadService createPayloadService(Retrofit retrofit) {
        return retrofit.create(PayloadService.class);
    }

    /**
     * buildSumatraRetrofit and buildSumatraAssessmentRetrofit both target
     * getSumatraAssessmentEndPoint with identical settings.
     */
    Retrofit buildSumatraRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                          Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getSumatraAssessmentEndPoint())
                .build();
    }


    TdxAssessmentService createTdxAssessmentService(Retrofit retrofit) {
        return retrofit.create(TdxAssessmentService.class);
    }

    Retrofit buildSumatraAssessmentRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                          Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getSumatraAssessmentEndPoint())
                .build();
    }

    ConceptCheckService createConceptCheckService(Retrofit retrofit) {
        return retrofit.create(ConceptCheckService.class);
    }

    CommentsService createCommentsService(Retrofit retrofit) {
        return retrofit.create(CommentsService.class);
    }

    Retrofit buildFetchYoutubeVideoRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                            Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getFetchYoutubeVideoEndpoint())
                .build();
    }

    YoutubeVideoService createYoutubeVideoService(Retrofit retrofit) {
        return retrofit.create(YoutubeVideoService.class);
    }

    VideoQuizService createVideoQuizService(Retrofit
                                                    retrofit) {
        return retrofit.create(VideoQuizService.class);
    }

    AwsService createAwsService(Retrofit retrofit) {
        return retrofit.create(AwsService.class);
    }

    /**
     * Returns what AssessmentPolicyServiceImpl.getInstance() gives instead of constructing a
     * service; AssessmentPolicyServiceFactory rejects a null result.
     */
    AssessmentPolicyService createAssessmentPolicyService() {
        return AssessmentPolicyServiceImpl.getInstance();
    }

    /**
     * Chooses the base URL from the host app name, read once at build time. A case-insensitive
     * match on "Cite" (for example "cite" or "CITE") selects the Cite endpoint, and any other name
     * selects the ACS endpoint. A null name also selects ACS, because equalsIgnoreCase(null) is
     * false.
     */
    Retrofit buildAcsAssessmentRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
            Endpoints endpoints) {
        String hostAppName = AssessmentManager.getInstance().getHostAppName();
        String acsBaseUrl= endpoints.getAcsAssessmentApiEndpoint();
        if ("Cite".equalsIgnoreCase(hostAppName)) {
            acsBaseUrl= endpoints.getCiteAssessmentApiEndpoint();
        }
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(acsBaseUrl)
                .build();
    }

    ACSApiService createAcsApiService(Retrofit
                                              retrofit) {
        return retrofit.create(ACSApiService.class);
    }

    Retrofit buildAnalysisRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                   Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getAnalysisApiEndPoint())
                .build();
    }

    AnalysisApiService createAnalysisApiService(Retrofit
                                                        retrofit) {
        return retrofit.create(AnalysisApiService.class);
    }


    AssessmentService createAssessmentService(Retrofit retrofit) {
        return retrofit.create(AssessmentService.class);
    }
    Retrofit buildCiteScapiRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                              Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getCiteScapiAssessmentApiEndpoint())
                .build();
    }

    CiteAssessmentService createCiteAssessmentService(Retrofit
                                                              retrofit) {
        return retrofit.create(CiteAssessmentService.class);
    }

    CiteAssessmentStatusService createCiteAssessmentStatusService(Retrofit retrofit) {
        return retrofit.create(CiteAssessmentStatusService.class);
    }

    /**
     * Applies the same host-app switch as buildAcsAssessmentRetrofit, but with a different
     * fallback. "Cite" in any case selects getCiteAssessmentApiEndpoint, and every other name,
     * including null, keeps the Revel Cite endpoint.
     */
    Retrofit buildRevelCiteRetrofit(OkHttpClient httpClient, GsonConverterFactory
            gsonFactory, Endpoints endpoints) {
        String revelBaseUrl = endpoints.getRevelCiteAssessmentApiEndpoint();
        String hostAppName = AssessmentManager.getInstance().getHostAppName();
        if("Cite".equalsIgnoreCase(hostAppName)){
            revelBaseUrl = endpoints.getCiteAssessmentApiEndpoint();
        }
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(revelBaseUrl)
                .build();
    }

    /**
     * Identical to buildMediaAggregationRetrofit: same aggregation endpoint, with the injected
     * client and converter.
     */
    Retrofit buildAggregationApiRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                         Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getMediaShareAggregationEndpoint())
                .build();
    }

    Retrofit buildMediaAggregationRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                                           Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getMediaShareAggregationEndpoint())
                .build();
    }

    Retrofit buildLasRetrofit(OkHttpClient httpClient, GsonConverterFactory gsonFactory,
                              Endpoints endpoints) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonFactory)
                .client(httpClient)
                .baseUrl(endpoints.getLasApiEndpoint())
                .build();
    }

    OkHttpClient createCiteClient(Interceptor authInterceptor, HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    OkHttpClient createMediaShareClient(Interceptor authInterceptor, HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }
}
