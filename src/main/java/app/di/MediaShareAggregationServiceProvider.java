/*
 * Supplies the MediaShareAggregationService by passing the Retrofit from its provider to the
 * module's createMediaShareAggregationService. The Retrofit it receives in the component is the
 * same instance the video quiz service uses.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;

import retrofit2.Retrofit;

public final class MediaShareAggregationServiceProvider implements dagger.internal.Factory<MediaShareAggregationService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  public MediaShareAggregationServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaShareAggregationService get() {
    // Fetches the Retrofit on each call and throws a NullPointerException with the message shown
    // if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.createMediaShareAggregationService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<MediaShareAggregationService> create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaShareAggregationServiceProvider(module, retrofitProvider);
  }
}
