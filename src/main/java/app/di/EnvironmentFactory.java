/*
 * Supplies the Endpoints type that the Retrofit factories take, read from
 * ServiceModule.getEndpoints.
 */
package app.di;

import endpoints.Endpoints;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnvironmentFactory implements Factory<Endpoints> {
  private final ServiceModule module;

  public EnvironmentFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Endpoints get() {
    // Calls the module on every get; a null Endpoints throws NullPointerException instead of
    // returning null.
    return Preconditions.checkNotNull(module.getEndpoints(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Endpoints> create(ServiceModule module) {
    return new EnvironmentFactory(module);
  }
}
