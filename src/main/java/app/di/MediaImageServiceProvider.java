/*
 * Supplies the MediaImageService by passing the Retrofit from its provider to the module's
 * createMediaImageService. The component memoizes it, so one service is built per component.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.MediaImageService;

import retrofit2.Retrofit;

public final class MediaImageServiceProvider implements dagger.internal.Factory<MediaImageService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  public MediaImageServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaImageService get() {
    // Fetches the Retrofit on each call and throws a NullPointerException with the message shown
    // if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.createMediaImageService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<MediaImageService> create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaImageServiceProvider(module, retrofitProvider);
  }
}
