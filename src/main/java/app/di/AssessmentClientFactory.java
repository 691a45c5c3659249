package app.di;

import javax.inject.Provider;
import config.ClientConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import network.Api;
import network.ApiKeyStore;

/**
 * Supplies the Api made by createAssessmentClient. Nothing is cached here, so each get() calls the
 * module again.
 */
public final class AssessmentClientFactory implements Factory<Api> {
  private final ServiceModule module;

  private final Provider<ApiKeyStore> apiKeyStoreProvider;

  private final Provider<ClientConfig> configProvider;

  public AssessmentClientFactory(ServiceModule module, Provider<ApiKeyStore> apiKeyStoreProvider,
      Provider<ClientConfig> configProvider) {
    this.module = module;
    this.apiKeyStoreProvider = apiKeyStoreProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Api get() {
    // Both providers are queried on every call, the key store first. A null client throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.createAssessmentClient(apiKeyStoreProvider.get(), configProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Api> create(ServiceModule module, Provider<ApiKeyStore> apiKeyStoreProvider,
      Provider<ClientConfig> configProvider) {
    return new AssessmentClientFactory(module, apiKeyStoreProvider, configProvider);
  }
}
