/*
 * Dagger factory that builds an ElementParserRegistry from an injected NodeFactory array.
 */
package app.parser;

import app.content3.NodeFactoryProvider.NodeFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ElementParserRegistry_Factory implements Factory<ElementParserRegistry> {
  private final Provider<NodeFactory[]> parsersProvider;

  public ElementParserRegistry_Factory(Provider<NodeFactory[]> parsersProvider) {
    this.parsersProvider = parsersProvider;
  }

  @Override
  public ElementParserRegistry get() {
    // Each get() asks the provider for the array again and constructs a new registry. This class
    // caches nothing between calls.
    return newInstance(parsersProvider.get());
  }

  public static ElementParserRegistry_Factory create(Provider<NodeFactory[]> parsersProvider) {
    return new ElementParserRegistry_Factory(parsersProvider);
  }

  public static ElementParserRegistry newInstance(NodeFactory[] parsers) {
    return new ElementParserRegistry(parsers);
  }
}
