package app.content3;

import app.parser.XhtmlParser;

import mt.b_2;

/**
 * The XhtmlParser is taken from parserProvider on each get(), not captured at construction.
 */
public final class ContentLoaderFactory implements b_2<ContentLoader> {
  private final ParserModule module;
  private final bv.a_2<XhtmlParser> parserProvider;

  public ContentLoaderFactory(ParserModule module, bv.a_2<XhtmlParser> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  public static ContentLoaderFactory create(ParserModule module, bv.a_2<XhtmlParser> parserProvider) {
    return new ContentLoaderFactory(module, parserProvider);
  }

  /**
   * Static form for callers that already hold an XhtmlParser.
   */
  public static ContentLoader provideContentLoader(ParserModule module, XhtmlParser parser) {
    return mt.d_2.d(module.provideContentLoader(parser));
  }

  @Override
  public ContentLoader get() {
    return mt.d_2.d(module.provideContentLoader(parserProvider.get()));
  }
}
