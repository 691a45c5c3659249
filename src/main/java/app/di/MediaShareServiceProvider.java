/*
 * Supplies the MediaShareService by passing its Retrofit to the module's createMediaShareService.
 * The component memoizes it, so one service is built per component.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.MediaShareService;

import retrofit2.Retrofit;

public final class MediaShareServiceProvider implements dagger.internal.Factory<MediaShareService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  public MediaShareServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaShareService get() {
    // Reads the Retrofit on every call; a null service from the module becomes a
    // NullPointerException with the message shown.
    return dagger.internal.Preconditions.checkNotNull(module.createMediaShareService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<MediaShareService> create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaShareServiceProvider(module, retrofitProvider);
  }
}
