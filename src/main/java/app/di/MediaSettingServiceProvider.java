/*
 * Supplies the MediaSettingService by passing its Retrofit to the module's
 * createMediaSettingService. In the component that Retrofit comes from RetrofitBuilderFactory and
 * is memoized.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.MediaSettingService;

import retrofit2.Retrofit;

public final class MediaSettingServiceProvider implements dagger.internal.Factory<MediaSettingService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  public MediaSettingServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaSettingService get() {
    // Reads the Retrofit on every call; a null service from the module becomes a
    // NullPointerException with the message shown.
    return dagger.internal.Preconditions.checkNotNull(module.createMediaSettingService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<MediaSettingService> create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaSettingServiceProvider(module, retrofitProvider);
  }
}
