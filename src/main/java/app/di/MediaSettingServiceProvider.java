package app.di;

import com.dratetia.assessment.mediashare.service.MediaSettingService;

import retrofit2.Retrofit;

/**
 * Supplies MediaSettingService from module.createMediaSettingService, fed with the Retrofit its
 * provider yields.
 */
public final class MediaSettingServiceProvider implements mt.b_2<MediaSettingService> {
  private final ServiceModule module;
  private final bv.a_2<Retrofit> retrofitProvider;
  public MediaSettingServiceProvider(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaSettingService get() {
    // The Retrofit is fetched on every call; the message covers a null from the module.
    return mt.d_2.c(module.createMediaSettingService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<MediaSettingService> create(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    return new MediaSettingServiceProvider(module, retrofitProvider);
  }
}
