package app.content3;

import app.parser.ElementParserRegistry;

import mt.b_2;

/**
 * Builds the NodeFactoryProvider through ParserModule, pulling the registry from registryProvider.
 */
public final class ParserProviderFactory implements b_2<NodeFactoryProvider> {
  private final ParserModule module;
  private final bv.a_2<ElementParserRegistry> registryProvider;

  public ParserProviderFactory(ParserModule module, bv.a_2<ElementParserRegistry> registryProvider) {
    this.module = module;
    this.registryProvider = registryProvider;
  }

  public static ParserProviderFactory create(ParserModule module, bv.a_2<ElementParserRegistry> registryProvider) {
    return new ParserProviderFactory(module, registryProvider);
  }

  /**
   * Static form for callers that already hold a registry.
   */
  public static NodeFactoryProvider provideNodeFactory(ParserModule module, ElementParserRegistry registry) {
    return mt.d_2.d(module.provideNodeFactory(registry));
  }

  @Override
  public NodeFactoryProvider get() {
    // registryProvider.get() runs on every call to get().
    return mt.d_2.d(module.provideNodeFactory(registryProvider.get()));
  }
}
