/*
 * Supplies a VideoQuizService to a Dagger graph: each get() asks the module to build one from the
 * Retrofit instance its provider gives at that moment. create() builds the factory from the same
 * two inputs.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.VideoQuizService;

import retrofit2.Retrofit;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoQuizServiceFactory implements Factory<VideoQuizService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public VideoQuizServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VideoQuizService get() {
    // A null result from the module throws here with this message, so no caller receives a null
    // service.
    return Preconditions.checkNotNull(module.createVideoQuizService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoQuizService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new VideoQuizServiceFactory(module, retrofitProvider);
  }
}
