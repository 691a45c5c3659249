package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.model.Page;

/**
 * What a reader view asks of the book it shows: its pages and where reading stands. The
 * controllers (ControllerStrategy and the BookController facade) implement it and hand
 * themselves to the views they build.
 */
public interface BookDataProvider {
    String getBookJson();

    Page getPage(int pageIndex);

    int getPageIndex(Page page);

    int getPageCount();

    int getCurrentPageIndex();

    float getCurrentPagePosition();

    void setScrollY(String pageInfo);

    void setThemeForFooterGlossary(int footerTextColor, int footerBgColor);
}
