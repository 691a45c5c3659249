/*
 * Supplies book data by book id or URL: title, TabItem, account tables by URL or id, and page
 * counts for a ContentBase. It also receives load results through onBookDataLoaded and
 * onBookLoadFailed, and takes a list of Element2 together with a CITBookPage in loadPageElements.
 */
package app.callbacks2;

import app.content.ContentBase;
import app.content.Element2;
import app.content.TabItem;
import app.dalvolor.StringHolder;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import java.util.List;

public interface BookDataProvider {
    String getBookTitle(String bookId);
    int getPageCount2(ContentBase mobileBook);
    TabItem getBookData(String bookId);
    StringHolder getAccountTable2(String url);

    void onBookDataLoaded(ContentBase mobileBook);

    /**
     * @param t the exception
     */
    void onBookLoadFailed(Throwable t);

    AccountTable getAccountTableById(String accountTableId);

    void loadPageElements(List<Element2> elements, CITBookPage page);
}
