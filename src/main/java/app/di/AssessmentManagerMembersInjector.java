/*
 * Writes each of the 22 service and session fields of an AssessmentManager straight from its own
 * Provider. The providers are fixed when the injector is built, through the constructor or create,
 * and are queried only when injectMembers runs: once per field, in field declaration order. Every
 * Provider has a distinct type argument, so the compiler rejects any call that passes providers in
 * the wrong position.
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

import javax.inject.Provider;
import dagger.MembersInjector;
import app.auth2.AppConfig;

/**
 * Follows Dagger's MembersInjector contract: injectMembers can be applied to any existing
 * instance, and each application asks every provider again.
 */
public final class AssessmentManagerMembersInjector implements MembersInjector<AssessmentManager> {
  /**
   * One final provider per injected field, named after that field; the providers are held, not
   * resolved, so no service is built until injectMembers runs.
   */
  private final Provider<AssessmentService> assessmentServiceProvider;

  private final Provider<QuizApiService> quizApiServiceProvider;

  private final Provider<PayloadService> payloadServiceProvider;

  private final Provider<TdxAssessmentService> tdxAssessmentServiceProvider;

  private final Provider<ConceptCheckService> conceptCheckServiceProvider;

  private final Provider<CommentsService> commentsServiceProvider;

  private final Provider<YoutubeVideoService> youtubeVideoServiceProvider;

  private final Provider<KalturaService> kalturaServiceProvider;

  private final Provider<AwsService> awsServiceProvider;

  /**
   * Named kalturaSessionSourceProvider, yet it supplies the KalturaSessionProvider that is
   * assigned to the kalturaSessionProvider field.
   */
  private final Provider<KalturaSessionProvider> kalturaSessionSourceProvider;

  private final Provider<MediaShareService> mediaShareServiceProvider;

  private final Provider<MediaShareAggregationService> mediaShareAggregationServiceProvider;

  private final Provider<MediaImageService> mediaImageServiceProvider;

  private final Provider<MediaSettingService> mediaSettingServiceProvider;

  private final Provider<TdxGraphService> tdxGraphServiceProvider;

  private final Provider<VideoQuizService> videoQuizServiceProvider;

  /**
   * Supplies the AppConfig stored as sessionInfo, which is separate from the SessionConfig that
   * initialize stores.
   */
  private final Provider<AppConfig> sessionInfoProvider;

  private final Provider<CiteAssessmentService> citeAssessmentServiceProvider;

  private final Provider<AssessmentPolicyService> assessmentPolicyServiceProvider;

  private final Provider<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider;

  private final Provider<ACSApiService> acsApiServiceProvider;

  private final Provider<AnalysisApiService> analysisApiServiceProvider;

  /**
   * Only stores the 22 providers and queries none of them. A null provider is accepted here and
   * fails only when injectMembers calls get on it.
   */
  public AssessmentManagerMembersInjector(Provider<AssessmentService> assessmentServiceProvider,
      Provider<QuizApiService> quizApiServiceProvider,
      Provider<PayloadService> payloadServiceProvider,
      Provider<TdxAssessmentService> tdxAssessmentServiceProvider,
      Provider<ConceptCheckService> conceptCheckServiceProvider,
      Provider<CommentsService> commentsServiceProvider,
      Provider<YoutubeVideoService> youtubeVideoServiceProvider,
      Provider<KalturaService> kalturaServiceProvider, Provider<AwsService> awsServiceProvider,
      Provider<KalturaSessionProvider> kalturaSessionSourceProvider,
      Provider<MediaShareService> mediaShareServiceProvider,
      Provider<MediaShareAggregationService> mediaShareAggregationServiceProvider,
      Provider<MediaImageService> mediaImageServiceProvider,
      Provider<MediaSettingService> mediaSettingServiceProvider,
      Provider<TdxGraphService> tdxGraphServiceProvider,
      Provider<VideoQuizService> videoQuizServiceProvider,
      Provider<AppConfig> sessionInfoProvider,
      Provider<CiteAssessmentService> citeAssessmentServiceProvider,
      Provider<AssessmentPolicyService> assessmentPolicyServiceProvider,
      Provider<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider,
      Provider<ACSApiService> acsApiServiceProvider,
      Provider<AnalysisApiService> analysisApiServiceProvider) {
    this.assessmentServiceProvider = assessmentServiceProvider;
    this.quizApiServiceProvider = quizApiServiceProvider;
    this.payloadServiceProvider = payloadServiceProvider;
    this.tdxAssessmentServiceProvider = tdxAssessmentServiceProvider;
    this.conceptCheckServiceProvider = conceptCheckServiceProvider;
    this.commentsServiceProvider = commentsServiceProvider;
    this.youtubeVideoServiceProvider = youtubeVideoServiceProvider;
    this.kalturaServiceProvider = kalturaServiceProvider;
    this.awsServiceProvider = awsServiceProvider;
    this.kalturaSessionSourceProvider = kalturaSessionSourceProvider;
    this.mediaShareServiceProvider = mediaShareServiceProvider;
    this.mediaShareAggregationServiceProvider = mediaShareAggregationServiceProvider;
    this.mediaImageServiceProvider = mediaImageServiceProvider;
    this.mediaSettingServiceProvider = mediaSettingServiceProvider;
    this.tdxGraphServiceProvider = tdxGraphServiceProvider;
    this.videoQuizServiceProvider = videoQuizServiceProvider;
    this.sessionInfoProvider = sessionInfoProvider;
    this.citeAssessmentServiceProvider = citeAssessmentServiceProvider;
    this.assessmentPolicyServiceProvider = assessmentPolicyServiceProvider;
    this.citeAssessmentStatusServiceProvider = citeAssessmentStatusServiceProvider;
    this.acsApiServiceProvider = acsApiServiceProvider;
    this.analysisApiServiceProvider = analysisApiServiceProvider;
  }

  /**
   * The target must already exist; this fills its fields and creates nothing else.
   */
  @Override
  public void injectMembers(AssessmentManager instance) {
    // Rejects a null target before any provider is queried, so no service is built when the
    // injection cannot happen.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned one at a time. If a provider's get throws, the fields above it already
    // hold new values and the ones below keep what they held before, so an instance can be left
    // partly re-injected.
    instance.assessmentService = assessmentServiceProvider.get();
    instance.quizApiService = quizApiServiceProvider.get();
    instance.payloadService = payloadServiceProvider.get();
    instance.tdxAssessmentService = tdxAssessmentServiceProvider.get();
    instance.conceptCheckService = conceptCheckServiceProvider.get();
    instance.commentsService = commentsServiceProvider.get();
    instance.youtubeVideoService = youtubeVideoServiceProvider.get();
    instance.kalturaService = kalturaServiceProvider.get();
    instance.awsService = awsServiceProvider.get();
    instance.kalturaSessionProvider = kalturaSessionSourceProvider.get();
    instance.mediaShareService = mediaShareServiceProvider.get();
    instance.mediaShareAggregationService = mediaShareAggregationServiceProvider.get();
    instance.mediaImageService = mediaImageServiceProvider.get();
    instance.mediaSettingService = mediaSettingServiceProvider.get();
    instance.tdxGraphService = tdxGraphServiceProvider.get();
    instance.videoQuizService = videoQuizServiceProvider.get();
    // sessionInfo is filled from its provider here, in the middle of the sequence, like any
    // service.
    instance.sessionInfo = sessionInfoProvider.get();
    instance.citeAssessmentService = citeAssessmentServiceProvider.get();
    instance.assessmentPolicyService = assessmentPolicyServiceProvider.get();
    instance.citeAssessmentStatusService = citeAssessmentStatusServiceProvider.get();
    instance.acsApiService = acsApiServiceProvider.get();
    instance.analysisApiService = analysisApiServiceProvider.get();
  }

  /**
   * Returns a new injector on each call; the parameters keep the constructor's order and are
   * passed straight through.
   */
  public static MembersInjector<AssessmentManager> create(
      Provider<AssessmentService> assessmentServiceProvider,
      Provider<QuizApiService> quizApiServiceProvider,
      Provider<PayloadService> payloadServiceProvider,
      Provider<TdxAssessmentService> tdxAssessmentServiceProvider,
      Provider<ConceptCheckService> conceptCheckServiceProvider,
      Provider<CommentsService> commentsServiceProvider,
      Provider<YoutubeVideoService> youtubeVideoServiceProvider,
      Provider<KalturaService> kalturaServiceProvider, Provider<AwsService> awsServiceProvider,
      Provider<KalturaSessionProvider> kalturaSessionSourceProvider,
      Provider<MediaShareService> mediaShareServiceProvider,
      Provider<MediaShareAggregationService> mediaShareAggregationServiceProvider,
      Provider<MediaImageService> mediaImageServiceProvider,
      Provider<MediaSettingService> mediaSettingServiceProvider,
      Provider<TdxGraphService> tdxGraphServiceProvider,
      Provider<VideoQuizService> videoQuizServiceProvider,
      Provider<AppConfig> sessionInfoProvider,
      Provider<CiteAssessmentService> citeAssessmentServiceProvider,
      Provider<AssessmentPolicyService> assessmentPolicyServiceProvider,
      Provider<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider,
      Provider<ACSApiService> acsApiServiceProvider,
      Provider<AnalysisApiService> analysisApiServiceProvider) {
    return new AssessmentManagerMembersInjector(assessmentServiceProvider, quizApiServiceProvider, payloadServiceProvider, tdxAssessmentServiceProvider, conceptCheckServiceProvider, commentsServiceProvider, youtubeVideoServiceProvider, kalturaServiceProvider, awsServiceProvider, kalturaSessionSourceProvider, mediaShareServiceProvider, mediaShareAggregationServiceProvider, mediaImageServiceProvider, mediaSettingServiceProvider, tdxGraphServiceProvider, videoQuizServiceProvider, sessionInfoProvider, citeAssessmentServiceProvider, assessmentPolicyServiceProvider, citeAssessmentStatusServiceProvider, acsApiServiceProvider, analysisApiServiceProvider);
  }
}
