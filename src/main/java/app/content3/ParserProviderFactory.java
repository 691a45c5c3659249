/*
 * Dagger factory that supplies the NodeFactoryProvider by handing an ElementParserRegistry to
 * ParserModule.provideNodeFactory, which returns the registry as is. get takes the registry from
 * its provider on each call, and the static method takes one directly for callers that already
 * hold it. Either path fails through checkNotNull if the module returns null.
 */
package app.content3;

import app.parser.ElementParserRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ParserProviderFactory implements Factory<NodeFactoryProvider> {
  private final ParserModule module;
  private final javax.inject.Provider<ElementParserRegistry> registryProvider;

  public ParserProviderFactory(ParserModule module, javax.inject.Provider<ElementParserRegistry> registryProvider) {
    this.module = module;
    this.registryProvider = registryProvider;
  }

  public static ParserProviderFactory create(ParserModule module, javax.inject.Provider<ElementParserRegistry> registryProvider) {
    return new ParserProviderFactory(module, registryProvider);
  }

  public static NodeFactoryProvider provideNodeFactory(ParserModule module, ElementParserRegistry registry) {
    return Preconditions.checkNotNull(module.provideNodeFactory(registry));
  }

  @Override
  public NodeFactoryProvider get() {
    return Preconditions.checkNotNull(module.provideNodeFactory(registryProvider.get()));
  }
}
