package app.di;

import com.dratetia.assessment.mediashare.service.MediaImageService;

import retrofit2.Retrofit;

/**
 * Supplies MediaImageService from module.createMediaImageService, fed with the Retrofit its
 * provider yields.
 */
public final class MediaImageServiceProvider implements mt.b_2<MediaImageService> {
  private final ServiceModule module;
  private final bv.a_2<Retrofit> retrofitProvider;
  public MediaImageServiceProvider(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaImageService get() {
    // The Retrofit is fetched on every call; the message covers a null from the module.
    return mt.d_2.c(module.createMediaImageService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static mt.b_2<MediaImageService> create(ServiceModule module, bv.a_2<Retrofit> retrofitProvider) {
    return new MediaImageServiceProvider(module, retrofitProvider);
  }
}
