/*
 * Supplies PayloadService by taking a Retrofit from its provider and passing it to
 * ServiceModule.createPayloadService. The module method runs again on every get() call.
 */
package app.di;

import com.dratetia.assessment.tdxassessment.service.PayloadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PayloadServiceFactory implements Factory<PayloadService> {
  private final ServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PayloadServiceFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PayloadService get() {
    // The service is built from whichever Retrofit retrofitProvider yields now. A null from the
    // module makes checkNotNull throw a NullPointerException.
    return Preconditions.checkNotNull(module.createPayloadService(retrofitProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PayloadService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PayloadServiceFactory(module, retrofitProvider);
  }
}
