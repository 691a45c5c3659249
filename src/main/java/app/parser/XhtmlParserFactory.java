/*
 * Dagger factory that builds an XhtmlParser from a Context provider and a NodeFactoryProvider
 * provider. get() resolves both providers and creates a new parser on each call, and the static
 * create and provideInstance helpers build the factory or the parser directly.
 */
package app.parser;

import android.content.Context;

import app.content3.NodeFactoryProvider;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class XhtmlParserFactory implements Factory<XhtmlParser> {
    private final Provider<Context> contextProvider;

    private final Provider<NodeFactoryProvider> registryProvider;

    public XhtmlParserFactory(
            Provider<Context> contextProvider,
            Provider<NodeFactoryProvider> registryProvider) {
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;
    }

    public static XhtmlParserFactory create(
            Provider<Context> contextProvider, Provider<NodeFactoryProvider> registryProvider) {
        return new XhtmlParserFactory(contextProvider, registryProvider);
    }

    public static XhtmlParser provideInstance(
            Context context, NodeFactoryProvider registry) {
        return new XhtmlParser(context, registry);
    }

    @Override
    public XhtmlParser get() {
        return provideInstance(contextProvider.get(), registryProvider.get());
    }
}
