/*
 * Serves the HttpLoggingInterceptor from ServiceModule.createHttpLoggingInterceptor, which reads
 * its level from AssessmentManager when get runs. A null result is rejected by checkNotNull with a
 * NullPointerException.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final ServiceModule module;

    public HttpLoggingInterceptorFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        return Preconditions.checkNotNull(module.createHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HttpLoggingInterceptor> create(ServiceModule module) {
        return new HttpLoggingInterceptorFactory(module);
    }
}
