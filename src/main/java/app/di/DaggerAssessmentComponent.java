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
import com.dratetia.assessment.mediashare.service.SolbeVoService;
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

/**
 * Builds the provider graph for AssessmentManager from one ServiceModule. Each provider is created
 * once in initialize and shared by every later provider that names it, so one component holds one
 * set of providers.
 */
public final class DaggerAssessmentComponent implements AssessmentComponent {
  private bv.a_2<ow.w_2> keyProvider;
  private bv.a_2<cx.a_2> sessionStoreProvider;
  private bv.a_2<ow.z_2> sessionManagerProvider;
  private bv.a_2<GsonConverterFactory> gsonFactoryProvider;
  private bv.a_2<Endpoints> clientConfigProvider;
  private bv.a_2<Retrofit> assessmentRetrofitProvider;
  private bv.a_2<AssessmentService> assessmentServiceProvider;
  private bv.a_2<ow.w_2> secretProvider;
  private bv.a_2<ow.z_2> sessionManagerProvider2;
  private bv.a_2<Retrofit> quizRetrofitProvider;
  private bv.a_2<QuizApiService> quizApiServiceProvider;
  private bv.a_2<Retrofit> payloadRetrofitProvider;
  private bv.a_2<PayloadService> payloadServiceProvider;
  private bv.a_2<ow.w_2> tdxKeyProvider;
  private bv.a_2<ow.z_2> sessionManagerProvider3;
  private bv.a_2<Retrofit> tdxAssessmentRetrofitProvider;
  private bv.a_2<TdxAssessmentService> tdxAssessmentServiceProvider;
  private bv.a_2<ow.w_2> conceptKeyProvider;
  private bv.a_2<ow.z_2> sessionManagerProvider4;
  private bv.a_2<Retrofit> conceptCheckRetrofitProvider;
  private bv.a_2<ConceptCheckService> conceptCheckServiceProvider;
  private bv.a_2<Retrofit> commentsRetrofitProvider;
  private bv.a_2<CommentsService> commentsServiceProvider;
  private bv.a_2<Retrofit> youtubeRetrofitProvider;
  private bv.a_2<YoutubeVideoService> youtubeVideoServiceProvider;
  private bv.a_2<Retrofit> kalturaRetrofitProvider;
  private bv.a_2<KalturaService> kalturaServiceProvider;
  private bv.a_2<Retrofit> awsRetrofitProvider;
  private bv.a_2<AwsService> awsServiceProvider;
  private bv.a_2<KalturaSessionProvider> kalturaSessionProvider;
  private bv.a_2<Retrofit> mediaShareRetrofitProvider;
  private bv.a_2<MediaShareService> mediaShareServiceProvider;
  private bv.a_2<Retrofit> mediaShareAggregationRetrofitProvider;
  private bv.a_2<MediaShareAggregationService>
      mediaShareAggregationServiceProvider;
  private bv.a_2<AppConfig> appConfigProvider;
  private bv.a_2<ow.z_2> appSessionManagerProvider;
  private bv.a_2<Retrofit> mediaImageRetrofitProvider;
  private bv.a_2<MediaImageService> mediaImageServiceProvider;
  private bv.a_2<Retrofit> mediaSettingRetrofitProvider;
  private bv.a_2<MediaSettingService> mediaSettingServiceProvider;
  private bv.a_2<Retrofit> tdxGraphRetrofitProvider;
  private bv.a_2<TdxGraphService> tdxGraphServiceProvider;
  private bv.a_2<SolbeVoService> solbeVoServiceProvider;
  private bv.a_2<ow.w_2> correlationStoreProvider;
  private bv.a_2<ow.z_2> tokenSessionManagerProvider;
  private bv.a_2<Retrofit> citeRetrofitProvider;
  private bv.a_2<CiteAssessmentService> citeAssessmentServiceProvider;
  private bv.a_2<AssessmentPolicyService> assessmentPolicyServiceProvider;
  private bv.a_2<Retrofit> citeStatusRetrofitProvider;
  private bv.a_2<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider;
  private bv.a_2<Retrofit> acsRetrofitProvider;
  private bv.a_2<ACSApiService> acsApiServiceProvider;
  private bv.a_2<Retrofit> analysisRetrofitProvider;
  private bv.a_2<AnalysisApiService> analysisApiServiceProvider;
  private lt.a_2<AssessmentManager> assessmentManagerMembersInjector;
  /**
   * Private so the only route in is builder().build(), which throws before this point if no module
   * was set.
   */
  private DaggerAssessmentComponent(DaggerAssessmentComponentBuilder builder) {
    initialize(builder);
  }

  public static app.di.DaggerAssessmentComponent.DaggerAssessmentComponentBuilder builder() {
    return new DaggerAssessmentComponent.DaggerAssessmentComponentBuilder();
  }

  /**
   * Order matters. Each create call reads the fields passed to it at that moment, so a provider
   * must be assigned above every line that passes it on, or null is stored in its place. The
   * create calls only store references; the module methods run later, from get().
   */
  private void initialize(final DaggerAssessmentComponentBuilder builder) {
    this.keyProvider = mt.a_2.a(KeyProvider.create(builder.module));
    // This provider is passed to every session manager below (main, quiz, tdx, concept check, app
    // and cite), so all of them receive what it yields.
    this.sessionStoreProvider =
        mt.a_2.a(HttpLoggingInterceptorFactory.create(builder.module));
    this.sessionManagerProvider =
        mt.a_2.a(
            SessionManagerProvider.create(builder.module, keyProvider, sessionStoreProvider));
    // gsonFactoryProvider and clientConfigProvider are shared by nearly every Retrofit provider
    // below, so both must stay above the first of them.
    this.gsonFactoryProvider =
        mt.a_2.a(GsonConverterProviderFactory.create(builder.module));
    this.clientConfigProvider =
        mt.a_2.a(EnvironmentFactory.create(builder.module));
    this.assessmentRetrofitProvider =
        mt.a_2.a(
            AssessmentRetrofitProvider.create(
                builder.module, sessionManagerProvider, gsonFactoryProvider, clientConfigProvider));
    this.assessmentServiceProvider =
        mt.a_2.a(
            AssessmentServiceProvider.create(builder.module, assessmentRetrofitProvider));
    // The quiz chain has its own key and session manager; only the store is shared with the main
    // chain.
    this.secretProvider = mt.a_2.a(QuizKeyFactory.create(builder.module));
    this.sessionManagerProvider2 =
        mt.a_2.a(
            QuizSessionManagerFactory.create(builder.module, secretProvider, sessionStoreProvider));
    this.quizRetrofitProvider =
        mt.a_2.a(
            QuizRetrofitFactory.create(
                builder.module, sessionManagerProvider2, gsonFactoryProvider, clientConfigProvider));
    this.quizApiServiceProvider =
        mt.a_2.a(
            QuizApiServiceFactory.create(builder.module, quizRetrofitProvider));
    // Payload, comments, youtube, media share, aggregation and tdx graph Retrofits all reuse the
    // first session manager instead of getting their own.
    this.payloadRetrofitProvider =
        mt.a_2.a(
            PayloadRetrofitFactory.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.payloadServiceProvider =
        mt.a_2.a(PayloadServiceFactory.create(builder.module, payloadRetrofitProvider));
    this.tdxKeyProvider = mt.a_2.a(TdxKeyFactory.create(builder.module));
    this.sessionManagerProvider3 =
        mt.a_2.a(TdxSessionManagerFactory.create(builder.module, tdxKeyProvider, sessionStoreProvider));
    this.tdxAssessmentRetrofitProvider =
        mt.a_2.a(
            RetrofitFactoryPrimary.create(
                builder.module,
                sessionManagerProvider3,
                gsonFactoryProvider,
                clientConfigProvider));
    this.tdxAssessmentServiceProvider =
        mt.a_2.a(
            TdxAssessmentServiceFactory.create(builder.module, tdxAssessmentRetrofitProvider));
    this.conceptKeyProvider = mt.a_2.a(ConceptCheckKeyFactory.create(builder.module));
    this.sessionManagerProvider4 =
        mt.a_2.a(
            ClientFactory.create(builder.module, conceptKeyProvider, sessionStoreProvider));
    this.conceptCheckRetrofitProvider =
        mt.a_2.a(
            RetrofitFactorySecondary.create(
                builder.module,
                sessionManagerProvider4,
                gsonFactoryProvider,
                clientConfigProvider));
    this.conceptCheckServiceProvider =
        mt.a_2.a(
            ConceptCheckServiceFactory.create(builder.module, conceptCheckRetrofitProvider));
    this.commentsRetrofitProvider =
        mt.a_2.a(
            CommentsRetrofitFactory.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.commentsServiceProvider =
        mt.a_2.a(CommentsServiceFactory.create(builder.module, commentsRetrofitProvider));
    this.youtubeRetrofitProvider =
        mt.a_2.a(
            FetchYoutubeRetrofitFactory.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.youtubeVideoServiceProvider =
        mt.a_2.a(
            YoutubeVideoServiceFactory.create(builder.module, youtubeRetrofitProvider));
    // Kaltura and Aws Retrofits take only the endpoint config; neither a session manager nor the
    // Gson factory is passed to them.
    this.kalturaRetrofitProvider =
        mt.a_2.a(KalturaRetrofitFactory.create(builder.module, clientConfigProvider));
    this.kalturaServiceProvider =
        mt.a_2.a(KalturaServiceFactory.create(builder.module, kalturaRetrofitProvider));
    this.awsRetrofitProvider =
        mt.a_2.a(AwsRetrofitProvider.create(builder.module, clientConfigProvider));
    this.awsServiceProvider =
        mt.a_2.a(AwsServiceFactory.create(builder.module, awsRetrofitProvider));
    // Built from the Kaltura service provider, so it has to stay below kalturaServiceProvider.
    this.kalturaSessionProvider =
        mt.a_2.a(
            KalturaSessionProviderFactory.create(builder.module, kalturaServiceProvider));
    this.mediaShareRetrofitProvider =
        mt.a_2.a(
            MediaShareRetrofitProvider.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.mediaShareServiceProvider =
        mt.a_2.a(
            MediaShareServiceProvider.create(builder.module, mediaShareRetrofitProvider));
    this.mediaShareAggregationRetrofitProvider =
        mt.a_2.a(
            MediaShareAggregationRetrofitProvider.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.mediaShareAggregationServiceProvider =
        mt.a_2.a(
            MediaShareAggregationServiceProvider.create(
                builder.module, mediaShareAggregationRetrofitProvider));
    // The app session manager is built from AppConfig rather than a key; the image and setting
    // Retrofits below use it.
    this.appConfigProvider = mt.a_2.a(ClientConfigProvider.create(builder.module));
    this.appSessionManagerProvider =
        mt.a_2.a(
            AppSessionManagerProvider.create(
                builder.module, appConfigProvider, sessionStoreProvider));
    this.mediaImageRetrofitProvider =
        mt.a_2.a(
            MediaImageRetrofitProvider.create(
                builder.module,
                appSessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.mediaImageServiceProvider =
        mt.a_2.a(
            MediaImageServiceProvider.create(builder.module, mediaImageRetrofitProvider));
    // Unlike its neighbours, this Retrofit is given no Gson factory.
    this.mediaSettingRetrofitProvider =
        mt.a_2.a(
            RetrofitBuilderFactory.create(
                builder.module, appSessionManagerProvider, clientConfigProvider));
    this.mediaSettingServiceProvider =
        mt.a_2.a(
            MediaSettingServiceProvider.create(builder.module, mediaSettingRetrofitProvider));
    this.tdxGraphRetrofitProvider =
        mt.a_2.a(
            RetrofitFactoryTertiary.create(
                builder.module,
                sessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.tdxGraphServiceProvider =
        mt.a_2.a(TdxGraphServiceFactory.create(builder.module, tdxGraphRetrofitProvider));
    // Reuses the aggregation Retrofit provider instead of a Retrofit of its own, so both services
    // are built from the same provider.
    this.solbeVoServiceProvider =
        mt.a_2.a(
            SolbeVoServiceFactory.create(
                builder.module, mediaShareAggregationRetrofitProvider));
    // Cite, cite status, ACS and analysis Retrofits all go through the token session manager built
    // from this.
    this.correlationStoreProvider =
        mt.a_2.a(CorrelationInterceptorFactory.create(builder.module));
    this.tokenSessionManagerProvider =
        mt.a_2.a(
            CiteSessionManagerFactory.create(builder.module, correlationStoreProvider, sessionStoreProvider));
    this.citeRetrofitProvider =
        mt.a_2.a(
            CiteRetrofitFactory.create(
                builder.module,
                tokenSessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.citeAssessmentServiceProvider =
        mt.a_2.a(
            CiteAssessmentServiceFactory.create(builder.module, citeRetrofitProvider));
    // Takes nothing but the module.
    this.assessmentPolicyServiceProvider =
        mt.a_2.a(AssessmentPolicyServiceFactory.create(builder.module));
    this.citeStatusRetrofitProvider =
        mt.a_2.a(
            CiteStatusRetrofitFactory.create(
                builder.module,
                tokenSessionManagerProvider,
                gsonFactoryProvider,
                clientConfigProvider));
    this.citeAssessmentStatusServiceProvider =
        mt.a_2.a(
            CiteAssessmentStatusServiceFactory.create(builder.module, citeStatusRetrofitProvider));
    this.acsRetrofitProvider =
      mt.a_2.a(
        AcsRetrofitProvider.create(
            builder.module,
            tokenSessionManagerProvider,
            gsonFactoryProvider,
            clientConfigProvider));
    this.acsApiServiceProvider =
      mt.a_2.a(
          AcsApiServiceProvider.create(builder.module, acsRetrofitProvider));
    this.analysisRetrofitProvider =
      mt.a_2.a(
          AnalysisRetrofitProvider.create(
              builder.module,
              tokenSessionManagerProvider,
              gsonFactoryProvider,
              clientConfigProvider));
    this.analysisApiServiceProvider =
      mt.a_2.a(
          AnalysisApiServiceProvider.create(builder.module, analysisRetrofitProvider));
    // Arguments are positional and must follow the order AssessmentManagerMembersInjector.create
    // declares. appConfigProvider is passed here directly as well as through the app session
    // manager.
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
            solbeVoServiceProvider,
            appConfigProvider,
            citeAssessmentServiceProvider,
            assessmentPolicyServiceProvider,
            citeAssessmentStatusServiceProvider,
            acsApiServiceProvider,
            analysisApiServiceProvider
        );
  }

  /**
   * Passes the instance to the injector built in initialize; the constructor always runs
   * initialize, so that field is set by the time this runs.
   */
  @Override
  public void inject(AssessmentManager instance) {
    assessmentManagerMembersInjector.a(instance);
  }

  /**
   * Collects the module before the component is built. The constructor is private, so it is
   * obtained only from builder().
   */
  public static final class DaggerAssessmentComponentBuilder {
    private ServiceModule module;

    private DaggerAssessmentComponentBuilder() {
    }

    /**
     * Throws when serviceModule was never called, with a message such as "app.di.ServiceModule
     * must be set". Each call builds a new component with its own providers.
     */
    public AssessmentComponent build() {
      if (module == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAssessmentComponent(this);
    }

    /**
     * Returns this so the call chains into build(). Calling it again replaces the module set
     * earlier.
     */
    public app.di.DaggerAssessmentComponent.DaggerAssessmentComponentBuilder serviceModule(
        ServiceModule module) {
      this.module = mt.d_2.b(module);
      return this;
    }
  }
}
