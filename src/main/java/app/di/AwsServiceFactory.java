/*
 * Produces the AWS upload service. Each get call asks retrofitProvider for a Retrofit, passes it
 * to ServiceModule.createAwsService, and lets checkNotNull throw NullPointerException if the
 * result is null.
 */
package app.di;

import com.dratetia.assessment.mediashare.service.awsupload.AwsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AwsServiceFactory implements Factory<AwsService> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public AwsServiceFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public AwsService get() {
        // Nothing is cached here, so every get call fetches whatever Retrofit the provider returns
        // and creates a new service proxy from it.
        return Preconditions.checkNotNull(module.createAwsService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AwsService> create(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        return new AwsServiceFactory(module, retrofitProvider);
    }
}
