/*
 * Supplies a CommentsService by handing a Retrofit from its provider to
 * ServiceModule.createCommentsService.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.CommentsService;

import retrofit2.Retrofit;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentsServiceFactory implements Factory<CommentsService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CommentsServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CommentsService get() {
    // Asks the provider for a Retrofit on every get; a null service from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.createCommentsService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a new factory; no Retrofit is resolved yet.
   */
  public static Factory<CommentsService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CommentsServiceFactory(module, retrofitProvider);
  }
}
