/*
 * Supplies the Gson converter factory that the three Retrofit factories take, from
 * ServiceModule.createGsonConverterFactory.
 */
package app.di;

import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonConverterProviderFactory implements Factory<GsonConverterFactory> {
  private final ServiceModule module;

  public GsonConverterProviderFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    // Calls the module on every get; a null converter factory throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.createGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(ServiceModule module) {
    return new GsonConverterProviderFactory(module);
  }
}
