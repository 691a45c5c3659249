package app.content3;

import mt.b_2;

/**
 * Each get() calls provideNodeFactories again, so every call builds a fresh array of new parsers.
 */
public final class NodeFactoriesFactory implements b_2<NodeFactoryProvider.NodeFactory[]> {
  private final ParserModule module;

  public NodeFactoriesFactory(ParserModule module) {
    this.module = module;
  }

  public static NodeFactoriesFactory create(ParserModule module) {
    return new NodeFactoriesFactory(module);
  }

  public static NodeFactoryProvider.NodeFactory[] provideNodeFactories(ParserModule module) {
    return mt.d_2.d(module.provideNodeFactories());
  }

  @Override
  public NodeFactoryProvider.NodeFactory[] get() {
    return mt.d_2.d(module.provideNodeFactories());
  }
}
