package di;

import app.cite.reader.CiteReaderFragment;
import app.cite.reader.FieldBinder;
import app.content3.ContentLoader;
import app.content3.ContentLoaderFactory;
import app.content3.NodeFactoriesFactory;
import app.content3.NodeFactoryProvider;
import app.content3.ParserModule;
import app.content3.ParserProviderFactory;
import app.parser.ElementParserRegistry;
import app.parser.ElementParserRegistry_Factory;
import app.parser.XhtmlParser;
import app.parser.XhtmlParserFactory;

import javax.inject.Provider;

/**
 * The component that injects a CITE page fragment with its content loader: the XHTML parser over
 * the registry of element parsers, from the parser module and the context module.
 */
public final class ComponentBuilder {
  private final Provider<ContentLoader> contentLoaderProvider;

  private ComponentBuilder(Builder builder) {
    ParserModule parserModule = builder.parserModule;
    ContextModule contextModule = builder.contextModule;
    Provider<ElementParserRegistry> registryProvider =
        ElementParserRegistry_Factory.create(NodeFactoriesFactory.create(parserModule));
    Provider<NodeFactoryProvider> nodeFactoryProvider = ParserProviderFactory.create(parserModule, registryProvider);
    Provider<XhtmlParser> parserProvider = XhtmlParserFactory.create(contextModule::provideContext, nodeFactoryProvider);
    contentLoaderProvider = ContentLoaderFactory.create(parserModule, parserProvider);
  }

  public static Builder builder() {
    return new Builder();
  }

  public void inject(CiteReaderFragment instance) {
    new FieldBinder(contentLoaderProvider).injectMembers(instance);
  }

  /**
   * Collects the modules before the component is built; the parser module defaults to a new one.
   */
  public static final class Builder {
    private ParserModule parserModule;
    private ContextModule contextModule;

    private Builder() {
    }

    public Builder parserModule(ParserModule parserModule) {
      this.parserModule = dagger.internal.Preconditions.checkNotNull(parserModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = dagger.internal.Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Throws when contextModule was never called.
     */
    public ComponentBuilder build() {
      if (parserModule == null) {
        parserModule = new ParserModule();
      }
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      return new ComponentBuilder(this);
    }
  }
}
