package app.di;

import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;

import retrofit2.Retrofit;

/**
 * Supplies MediaShareAggregationService from module.createMediaShareAggregationService, fed with
 * the Retrofit its provider yields.
 */
public final class MediaShareAggregationServiceProvider implements mt.b_2<MediaShareAggregationService> {
  private final ServiceModule module;
  private final bv.a_2<Retrofit> retrofitProvider;
  public MediaShareAggregationServiceProvider(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaShareAggregationService get() {
    // The Retrofit is fetched on every call; the message covers a null from the module.
    return mt.d_2.c(module.createMediaShareAggregationService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<MediaShareAggregationService> create(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    return new MediaShareAggregationServiceProvider(module, retrofitProvider);
  }
}
