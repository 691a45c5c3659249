package app.content3;

import app.callbacks2.BookDataProvider;
import app.content.Element2;

import eu.m_2;

import java.util.List;

public interface ContentLoader {
  /**
   * Returns the parsed elements wrapped in an m_2 rather than the list itself.
   */
  m_2<List<Element2>> loadContent(String contentPath, BookDataProvider dataProvider);
}
