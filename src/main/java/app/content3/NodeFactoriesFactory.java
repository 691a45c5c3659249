/*
 * Dagger factory for the array of node factories built by ParserModule.provideNodeFactories. Each
 * get call asks the module again, which builds a new array of new parser instances; a null array
 * fails checkNotNull.
 */
package app.content3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NodeFactoriesFactory implements Factory<NodeFactoryProvider.NodeFactory[]> {
  private final ParserModule module;

  public NodeFactoriesFactory(ParserModule module) {
    this.module = module;
  }

  public static NodeFactoriesFactory create(ParserModule module) {
    return new NodeFactoriesFactory(module);
  }

  public static NodeFactoryProvider.NodeFactory[] provideNodeFactories(ParserModule module) {
    return Preconditions.checkNotNull(module.provideNodeFactories());
  }

  @Override
  public NodeFactoryProvider.NodeFactory[] get() {
    return Preconditions.checkNotNull(module.provideNodeFactories());
  }
}
