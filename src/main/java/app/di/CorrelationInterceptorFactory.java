/*
 * Serves the interceptor built by ServiceModule.createAppInfoInterceptor, an AuthHeaderInterceptor
 * made from the app prefix and the package and version. A new one is built on every get call, and
 * a null result is rejected through checkNotNull.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class CorrelationInterceptorFactory implements Factory<Interceptor> {
    private final ServiceModule module;

    public CorrelationInterceptorFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public Interceptor get() {
        return Preconditions.checkNotNull(module.createAppInfoInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Interceptor> create(ServiceModule module) {
        return new CorrelationInterceptorFactory(module);
    }
}
