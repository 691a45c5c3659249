package app.cite.reader;

import app.content3.ContentLoader;

/**
 * Sets the injected members of CiteReaderFragment (its package-private content loader).
 */
public final class CiteReaderFragment_MembersInjector {
  private CiteReaderFragment_MembersInjector() {
  }

  public static void injectElementLoader(CiteReaderFragment instance, ContentLoader elementLoader) {
    instance.elementLoader = elementLoader;
  }
}
