package app.di;

import com.dratetia.assessment.mediashare.service.MediaShareService;

import retrofit2.Retrofit;

/**
 * Supplies MediaShareService from module.createMediaShareService, fed with the Retrofit its
 * provider yields.
 */
public final class MediaShareServiceProvider implements mt.b_2<MediaShareService> {
  private final ServiceModule module;
  private final bv.a_2<Retrofit> retrofitProvider;
  public MediaShareServiceProvider(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaShareService get() {
    // The Retrofit is fetched on every call; the message covers a null from the module.
    return mt.d_2.c(module.createMediaShareService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<MediaShareService> create(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    return new MediaShareServiceProvider(module, retrofitProvider);
  }
}
