/*
 * Dagger factory that supplies a ContentLoader by passing an XhtmlParser to
 * ParserModule.provideContentLoader, which returns the parser itself. get takes a parser from the
 * provider on each call, while the static provideContentLoader takes one directly. Both fail
 * through checkNotNull if the module returns null.
 */
package app.content3;

import app.parser.XhtmlParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentLoaderFactory implements Factory<ContentLoader> {
  private final ParserModule module;
  private final javax.inject.Provider<XhtmlParser> parserProvider;

  public ContentLoaderFactory(ParserModule module, javax.inject.Provider<XhtmlParser> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  public static ContentLoaderFactory create(ParserModule module, javax.inject.Provider<XhtmlParser> parserProvider) {
    return new ContentLoaderFactory(module, parserProvider);
  }

  public static ContentLoader provideContentLoader(ParserModule module, XhtmlParser parser) {
    return Preconditions.checkNotNull(module.provideContentLoader(parser));
  }

  @Override
  public ContentLoader get() {
    return Preconditions.checkNotNull(module.provideContentLoader(parserProvider.get()));
  }
}
