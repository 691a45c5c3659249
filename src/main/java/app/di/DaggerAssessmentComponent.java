/*
 * Wires the ServiceModule into a graph of lazily built, memoized providers and uses them to fill
 * an AssessmentManager's dependencies. The builder must receive a module before build. The
 * constructor then runs initialize, which creates every provider in dependency order, each wrapped
 * in DoubleCheck so its object is built at most once per component. Interceptors and an AppConfig
 * feed six OkHttpClients. Clients, the shared Gson converter factory and the Endpoints feed the
 * Retrofit instances, and each Retrofit backs one or more API services. inject then hands the
 * instance to a members injector built from twenty-two of these providers.
 */
package app.di;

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
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import app.auth2.AppConfig;
import endpoints.Endpoints;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerAssessmentComponent implements AssessmentInjector {
  /**
   * Holds the interceptor built by createUserAgentInterceptor; only the main client in
   * sessionManagerProvider uses it.
   */
  private javax.inject.Provider<okhttp3.Interceptor> keyProvider;
  /**
   * The memoized HttpLoggingInterceptor; all six OkHttpClients in this component receive this one
   * instance.
   */
  private javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> sessionStoreProvider;
  /**
   * The main client; seven Retrofits use it: assessment, payload, comments, YouTube, media share,
   * media share aggregation and TDX graph.
   */
  private javax.inject.Provider<okhttp3.OkHttpClient> sessionManagerProvider;
  private javax.inject.Provider<GsonConverterFactory> gsonFactoryProvider;
  /**
   * Endpoints from EnvironmentFactory; every Retrofit provider here receives it, and the Kaltura
   * and AWS ones receive nothing else from the graph.
   */
  private javax.inject.Provider<Endpoints> clientConfigProvider;
  private javax.inject.Provider<Retrofit> assessmentRetrofitProvider;
  private javax.inject.Provider<AssessmentService> assessmentServiceProvider;
  private javax.inject.Provider<okhttp3.Interceptor> secretProvider;
  /**
   * sessionManagerProvider2, 3 and 4 each pair their own interceptor with the shared logging
   * interceptor, and each serves a single Retrofit: quiz, TDX assessment and concept check.
   */
  private javax.inject.Provider<okhttp3.OkHttpClient> sessionManagerProvider2;
  private javax.inject.Provider<Retrofit> quizRetrofitProvider;
  private javax.inject.Provider<QuizApiService> quizApiServiceProvider;
  private javax.inject.Provider<Retrofit> payloadRetrofitProvider;
  private javax.inject.Provider<PayloadService> payloadServiceProvider;
  private javax.inject.Provider<okhttp3.Interceptor> tdxKeyProvider;
  private javax.inject.Provider<okhttp3.OkHttpClient> sessionManagerProvider3;
  private javax.inject.Provider<Retrofit> tdxAssessmentRetrofitProvider;
  private javax.inject.Provider<TdxAssessmentService> tdxAssessmentServiceProvider;
  private javax.inject.Provider<okhttp3.Interceptor> conceptKeyProvider;
  private javax.inject.Provider<okhttp3.OkHttpClient> sessionManagerProvider4;
  private javax.inject.Provider<Retrofit> conceptCheckRetrofitProvider;
  private javax.inject.Provider<ConceptCheckService> conceptCheckServiceProvider;
  private javax.inject.Provider<Retrofit> commentsRetrofitProvider;
  private javax.inject.Provider<CommentsService> commentsServiceProvider;
  private javax.inject.Provider<Retrofit> youtubeRetrofitProvider;
  private javax.inject.Provider<YoutubeVideoService> youtubeVideoServiceProvider;
  private javax.inject.Provider<Retrofit> kalturaRetrofitProvider;
  private javax.inject.Provider<KalturaService> kalturaServiceProvider;
  private javax.inject.Provider<Retrofit> awsRetrofitProvider;
  private javax.inject.Provider<AwsService> awsServiceProvider;
  private javax.inject.Provider<KalturaSessionProvider> kalturaSessionProvider;
  private javax.inject.Provider<Retrofit> mediaShareRetrofitProvider;
  private javax.inject.Provider<MediaShareService> mediaShareServiceProvider;
  private javax.inject.Provider<Retrofit> mediaShareAggregationRetrofitProvider;
  private javax.inject.Provider<MediaShareAggregationService>
      mediaShareAggregationServiceProvider;
  /**
   * Used twice: to build appSessionManagerProvider's client, and passed directly to the members
   * injector.
   */
  private javax.inject.Provider<AppConfig> appConfigProvider;
  private javax.inject.Provider<okhttp3.OkHttpClient> appSessionManagerProvider;
  private javax.inject.Provider<Retrofit> mediaImageRetrofitProvider;
  private javax.inject.Provider<MediaImageService> mediaImageServiceProvider;
  private javax.inject.Provider<Retrofit> mediaSettingRetrofitProvider;
  private javax.inject.Provider<MediaSettingService> mediaSettingServiceProvider;
  private javax.inject.Provider<Retrofit> tdxGraphRetrofitProvider;
  private javax.inject.Provider<TdxGraphService> tdxGraphServiceProvider;
  private javax.inject.Provider<VideoQuizService> videoQuizServiceProvider;
  private javax.inject.Provider<okhttp3.Interceptor> correlationStoreProvider;
  /**
   * The client behind the four Cite-side Retrofits: cite, cite status, ACS and analysis.
   */
  private javax.inject.Provider<okhttp3.OkHttpClient> tokenSessionManagerProvider;
  private javax.inject.Provider<Retrofit> citeRetrofitProvider;
  private javax.inject.Provider<CiteAssessmentService> citeAssessmentServiceProvider;
  private javax.inject.Provider<AssessmentPolicyService> assessmentPolicyServiceProvider;
  private javax.inject.Provider<Retrofit> citeStatusRetrofitProvider;
  private javax.inject.Provider<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider;
  private javax.inject.Provider<Retrofit> acsRetrofitProvider;
  private javax.inject.Provider<ACSApiService> acsApiServiceProvider;
  private javax.inject.Provider<Retrofit> analysisRetrofitProvider;
  private javax.inject.Provider<AnalysisApiService> analysisApiServiceProvider;
  /**
   * Assigned last in initialize, because it takes twenty-two service providers that must already
   * be set.
   */
  private dagger.MembersInjector<AssessmentManager> assessmentManagerMembersInjector;
  /**
   * Private, so a component can only come from the builder, which has already checked that the
   * module is set.
   */
  private DaggerAssessmentComponent(DaggerAssessmentComponentBuilder builder) {
    initialize(builder);
  }

  public static app.di.DaggerAssessmentComponent.DaggerAssessmentComponentBuilder builder() {
    return new DaggerAssessmentComponent.DaggerAssessmentComponentBuilder();
  }

  /**
   * Order matters here. Each create call stores the provider object passed at that moment, so a
   * field read before its own assignment would be stored as null and fail on its first get. No
   * module method runs in this method. DoubleCheck defers each call until the first get(), then
   * returns the same object on every later call.
   */
  private void initialize(final DaggerAssessmentComponentBuilder builder) {
    // Wrapping every factory in DoubleCheck makes each binding a per-component singleton, built
    // thread-safely on first use.
    this.keyProvider = dagger.internal.DoubleCheck.provider(KeyProvider.create(builder.module));
    this.sessionStoreProvider =
        dagger.internal.DoubleCheck.provider(HttpLoggingInterceptorFactory.create(builder.module));
    this.sessionManagerProvider =
        dagger.internal.DoubleCheck.provider(
            SessionManagerProvider.create(builder.module, keyProvider, sessionStoreProvider));
    this.gsonFactoryProvider =
        dagger.internal.DoubleCheck.provider(GsonConverterProviderFactory.create(builder.module));
    this.clientConfigProvider =
        dagger.internal.DoubleCheck.provider(EnvironmentFactory.create(builder.module));
    this.assessmentRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            AssessmentRetrofitProvider.create(
                builder.module, sessionManagerProvider, gsonFactoryProvider, clientConfigProvider));
    // First get here triggers a chain: assessmentRetrofitProvider, then sessionManagerProvider,
    // then keyProvider and sessionStoreProvider. The module methods run innermost first, and each
    // result is cached for later gets.
    this.assessmentServiceProvider =
        dagger.internal.DoubleCheck.provider(
            AssessmentServiceProvider.create(builder.module, assessmentRetrofitProvider));
    // The interceptor from SessionInterceptorFactory; only sessionManagerProvider2 uses it.
    this.secretProvider = dagger.internal.DoubleCheck.provider(SessionInterceptorFactory.create(builder.module));
    this.sessionManagerProvider2 =
        dagger.internal.DoubleCheck.provider(
            DaharaClientFactory.create(builder.module, secretProvider, sessionStoreProvider));
    // The quiz Retrofit is the only one built on sessionManagerProvider2.
    this.quizRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            QuizRetrofitFactory.create(
                builder.module, sessionManagerProvider2, gsonFactoryProvider, clientConfigProvider));
    this.quizApiServiceProvider =
        dagger.internal.DoubleCheck.provider(
            QuizApiServiceFactory.create(builder.module, quizRetrofitProvider));
    // The payload Retrofit reuses the main client instead of a dedicated one, so it shares that
    // client's interceptors.
    this.payloadRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            LasRetrofitFactory.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.payloadServiceProvider =
        dagger.internal.DoubleCheck.provider(PayloadServiceFactory.create(builder.module, payloadRetrofitProvider));
    // Only sessionManagerProvider3 uses this interceptor, and that client serves only the TDX
    // assessment Retrofit.
    this.tdxKeyProvider = dagger.internal.DoubleCheck.provider(ProductUserAgentInterceptorFactory.create(builder.module));
    this.sessionManagerProvider3 =
        dagger.internal.DoubleCheck.provider(AssessmentClientFactory.create(builder.module, tdxKeyProvider, sessionStoreProvider));
    this.tdxAssessmentRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            RetrofitFactoryPrimary.create(
                builder.module,
                sessionManagerProvider3,
                gsonFactoryProvider,
                clientConfigProvider));
    this.tdxAssessmentServiceProvider =
        dagger.internal.DoubleCheck.provider(
            TdxAssessmentServiceFactory.create(builder.module, tdxAssessmentRetrofitProvider));
    // Only sessionManagerProvider4 uses this interceptor, for the concept check Retrofit.
    this.conceptKeyProvider = dagger.internal.DoubleCheck.provider(ConnectivityInterceptorFactory.create(builder.module));
    this.sessionManagerProvider4 =
        dagger.internal.DoubleCheck.provider(
            ClientFactory.create(builder.module, conceptKeyProvider, sessionStoreProvider));
    this.conceptCheckRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            RetrofitFactorySecondary.create(
                builder.module,
                sessionManagerProvider4,
                gsonFactoryProvider,
                clientConfigProvider));
    this.conceptCheckServiceProvider =
        dagger.internal.DoubleCheck.provider(
            ConceptCheckServiceFactory.create(builder.module, conceptCheckRetrofitProvider));
    this.commentsRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            AggregationApiRetrofitFactory.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.commentsServiceProvider =
        dagger.internal.DoubleCheck.provider(CommentsServiceFactory.create(builder.module, commentsRetrofitProvider));
    this.youtubeRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            FetchYoutubeRetrofitFactory.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.youtubeVideoServiceProvider =
        dagger.internal.DoubleCheck.provider(
            YoutubeVideoServiceFactory.create(builder.module, youtubeRetrofitProvider));
    // The Kaltura and AWS Retrofits take only the Endpoints here, unlike the others, which also
    // get a client and the converter factory.
    this.kalturaRetrofitProvider =
        dagger.internal.DoubleCheck.provider(KalturaRetrofitFactory.create(builder.module, clientConfigProvider));
    this.kalturaServiceProvider =
        dagger.internal.DoubleCheck.provider(KalturaServiceFactory.create(builder.module, kalturaRetrofitProvider));
    this.awsRetrofitProvider =
        dagger.internal.DoubleCheck.provider(AwsRetrofitProvider.create(builder.module, clientConfigProvider));
    this.awsServiceProvider =
        dagger.internal.DoubleCheck.provider(AwsServiceFactory.create(builder.module, awsRetrofitProvider));
    // Depends on the Kaltura service, so its first get also builds the Kaltura Retrofit and
    // service if they are not cached yet.
    this.kalturaSessionProvider =
        dagger.internal.DoubleCheck.provider(
            KalturaSessionProviderFactory.create(builder.module, kalturaServiceProvider));
    this.mediaShareRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            MediaShareRetrofitProvider.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.mediaShareServiceProvider =
        dagger.internal.DoubleCheck.provider(
            MediaShareServiceProvider.create(builder.module, mediaShareRetrofitProvider));
    this.mediaShareAggregationRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            MediaShareAggregationRetrofitProvider.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.mediaShareAggregationServiceProvider =
        dagger.internal.DoubleCheck.provider(
            MediaShareAggregationServiceProvider.create(
                builder.module, mediaShareAggregationRetrofitProvider));
    // Takes only the module; the memoized AppConfig is shared by the app client and the members
    // injector.
    this.appConfigProvider = dagger.internal.DoubleCheck.provider(ClientConfigProvider.create(builder.module));
    this.appSessionManagerProvider =
        dagger.internal.DoubleCheck.provider(
            AppSessionManagerProvider.create(
                builder.module, appConfigProvider, sessionStoreProvider));
    this.mediaImageRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            MediaImageRetrofitProvider.create(
                builder.module,
                appSessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.mediaImageServiceProvider =
        dagger.internal.DoubleCheck.provider(
            MediaImageServiceProvider.create(builder.module, mediaImageRetrofitProvider));
    // The media setting Retrofit receives the app client and Endpoints but no converter factory.
    this.mediaSettingRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            RetrofitBuilderFactory.create(
                builder.module, appSessionManagerProvider, clientConfigProvider));
    this.mediaSettingServiceProvider =
        dagger.internal.DoubleCheck.provider(
            MediaSettingServiceProvider.create(builder.module, mediaSettingRetrofitProvider));
    this.tdxGraphRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            RetrofitFactoryTertiary.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.tdxGraphServiceProvider =
        dagger.internal.DoubleCheck.provider(TdxGraphServiceFactory.create(builder.module, tdxGraphRetrofitProvider));
    // Reuses mediaShareAggregationRetrofitProvider, so the video quiz and media share aggregation
    // services are built on one Retrofit instance.
    this.videoQuizServiceProvider =
        dagger.internal.DoubleCheck.provider(
            VideoQuizServiceFactory.create(
                builder.module, mediaShareAggregationRetrofitProvider));
    // The interceptor from CorrelationInterceptorFactory; only tokenSessionManagerProvider uses
    // it.
    this.correlationStoreProvider =
        dagger.internal.DoubleCheck.provider(CorrelationInterceptorFactory.create(builder.module));
    this.tokenSessionManagerProvider =
        dagger.internal.DoubleCheck.provider(
            CiteClientFactory.create(builder.module, correlationStoreProvider, sessionStoreProvider));
    this.citeRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            RevelCiteRetrofitFactory.create(
                builder.module,
                tokenSessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.citeAssessmentServiceProvider =
        dagger.internal.DoubleCheck.provider(
            CiteAssessmentServiceFactory.create(builder.module, citeRetrofitProvider));
    // Takes only the module and no Retrofit, unlike the other services.
    this.assessmentPolicyServiceProvider =
        dagger.internal.DoubleCheck.provider(AssessmentPolicyServiceFactory.create(builder.module));
    this.citeStatusRetrofitProvider =
        dagger.internal.DoubleCheck.provider(
            CiteScapiRetrofitFactory.create(
                builder.module,
                tokenSessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.citeAssessmentStatusServiceProvider =
        dagger.internal.DoubleCheck.provider(
            CiteAssessmentStatusServiceFactory.create(builder.module, citeStatusRetrofitProvider));
    // The ACS and analysis Retrofits below share tokenSessionManagerProvider with the two Cite
    // Retrofits.
    this.acsRetrofitProvider =
      dagger.internal.DoubleCheck.provider(
        AcsRetrofitProvider.create(
            builder.module,
            tokenSessionManagerProvider,
            gsonFactoryProvider,
            clientConfigProvider));
    this.acsApiServiceProvider =
      dagger.internal.DoubleCheck.provider(
          AcsApiServiceProvider.create(builder.module, acsRetrofitProvider));
    this.analysisRetrofitProvider =
      dagger.internal.DoubleCheck.provider(
          AnalysisRetrofitProvider.create(
              builder.module,
              tokenSessionManagerProvider,
              gsonFactoryProvider,
              clientConfigProvider));
    this.analysisApiServiceProvider =
      dagger.internal.DoubleCheck.provider(
          AnalysisApiServiceProvider.create(builder.module, analysisRetrofitProvider));
    // The arguments are positional, so their order must match the parameters of
    // AssessmentManagerMembersInjector.create. Providers, not built objects, are passed, so
    // nothing is built until the injector asks for it.
    this.assessmentManagerMembersInjector =
        AssessmentManagerMembersInjector.create(
            assessmentServiceProvider,
            quizApiServiceProvider,
            payloadServiceProvider,
            tdxAssessmentServiceProvider,
            conceptCheckServiceProvider,
            commentsServiceProvider,
            youtubeVideoServiceProvider,
            kalturaServiceProvider,
            awsServiceProvider,
            kalturaSessionProvider,
            mediaShareServiceProvider,
            mediaShareAggregationServiceProvider,
            mediaImageServiceProvider,
            mediaSettingServiceProvider,
            tdxGraphServiceProvider,
            videoQuizServiceProvider,
            appConfigProvider,
            citeAssessmentServiceProvider,
            assessmentPolicyServiceProvider,
            citeAssessmentStatusServiceProvider,
            acsApiServiceProvider,
            analysisApiServiceProvider
        );
  }

  @Override
  public void inject(AssessmentManager instance) {
    // Every call uses the one members injector and the same memoized providers created in
    // initialize.
    assessmentManagerMembersInjector.injectMembers(instance);
  }

  /**
   * Collects the single required module. build may be called more than once; each call yields a
   * new component with its own memoized objects over the same module.
   */
  public static final class DaggerAssessmentComponentBuilder {
    private ServiceModule module;

    private DaggerAssessmentComponentBuilder() {
    }

    /**
     * Returns the AssessmentInjector interface rather than the concrete component.
     */
    public AssessmentInjector build() {
      // Fails with IllegalStateException naming the module class when serviceModule was never
      // called.
      if (module == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAssessmentComponent(this);
    }

    public app.di.DaggerAssessmentComponent.DaggerAssessmentComponentBuilder serviceModule(
        ServiceModule module) {
      // A null module is rejected at once with a NullPointerException; a second call replaces the
      // earlier module.
      this.module = dagger.internal.Preconditions.checkNotNull(module);
      return this;
    }
  }
}
