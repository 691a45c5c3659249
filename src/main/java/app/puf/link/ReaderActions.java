package app.puf.link;

import app.content.Element2;

/**
 * What a content row asks of the page that shows it: highlights and notes on an element, the
 * note text of an element, selecting an element's text, and opening or closing a linked book.
 */
public interface ReaderActions {
    void addHighlight(Element2 element);

    void removeHighlight(Element2 element);

    void addNote(Element2 element);

    void removeNote(Element2 element);

    void deleteNote(String id);

    void selectText(Element2 element);

    String getNoteText(Element2 element);

    void closeBook(String url);

    void openBook(String url);
}
