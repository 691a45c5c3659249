/*
 * Declares the operations a reader screen offers to the code that drives it. These cover scroll
 * notifications and queries, toolbar visibility, title, icons and color, full-screen mode, loading
 * and refreshing book pages, and lookups by id for page titles, footnotes, annotations, books and
 * account tables. It also hands out the screen's BookDataProvider and PageChangeListener, so
 * callers reach parsing and page changes through it.
 */
package reader;

import app.content.Element2;
import app.content.TabItem;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import java.util.List;

import app.callbacks2.PageChangeListener;
import app.callbacks2.BookDataProvider;

import app.dalvolor.StringHolder;

import app.assessment2.PlanType;

public interface ReaderView {

    boolean canScrollRecyclerView(boolean direction);

    void onScrollDown();

    void onScrollUp();

    void onScrolledBottom();

    void onScrolledTop();

    /**
     * Pages arrive either as a whole CITBookPage or as an Element2 list through setPageList.
     */
    void loadBookPage(CITBookPage citBookPage);

    void setPageList(List<Element2> list);

    String getPageTitle(String Id);

    void showToolbar();

    void hideToolbar();

    void setFullScreen(boolean value);

    boolean isToolbarVisible();

    int getCurrentPagePositions();

    void setToolbarTitle(String s);

    /**
     * These two getters let callers reach the data and page-change handlers through the view
     * instead of holding them directly.
     */
    BookDataProvider getParseHandler();

    PageChangeListener getPageHandler();

    void setAnnotation(StringHolder string);

    androidx.appcompat.app.ActionBar getSupportActionBar();

    boolean isInitialized();

    PlanType getPlatformType();

    void refreshPage();

    void highlightPage(Element2 element2);

    int getbottomEmptySpaceHeight();

    void showMessage(String str);

    int getFootnoteIndex(String id);

    void openPage(String id);

    void addNote(Element2 element2);

    void showAccountTable(AccountTable table, String title);

    void setScrollPosition(int position);

    String getNoteText(Element2 note);

    void setToolbarIcons(String path);

    void setToolbarColor(int color);

    /**
     * These lookups take the same kind of string id as openPage and getPageTitle.
     */
    StringHolder getAnnotation(String id);

    TabItem getBook(String id);

    AccountTable getAccountTable(String id);

    boolean isScrollable();

    boolean isPageVisible(int position);

    void clearPages();
}
