package app.content3;

import app.callbacks2.BookDataProvider;
import app.content.Element2;

import io.reactivex.Observable;

import java.util.List;

public interface ContentLoader {
  /**
   * Returns the parsed elements wrapped in an Observable rather than the list itself.
   */
  Observable<List<Element2>> loadContent(String contentPath, BookDataProvider dataProvider);
}
