/*
 * Supplies a QuizApiService by handing a Retrofit from its provider to
 * ServiceModule.createQuizApiService.
 */
package app.di;

import com.dratetia.assessment.revelassessment.service.QuizApiService;

import retrofit2.Retrofit;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QuizApiServiceFactory implements Factory<QuizApiService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public QuizApiServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public QuizApiService get() {
    // Resolves the Retrofit on each get; a null service from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.createQuizApiService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory; no Retrofit is resolved until get.
   */
  public static Factory<QuizApiService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new QuizApiServiceFactory(module, retrofitProvider);
  }
}
