/*
 * Receives page events: start-index changes, taps and clicks, rendering, page numbers viewed or
 * scrolled to via SearchInfo, and pages that do not exist.
 */
package app.callbacks2;

import app.content.SearchInfo;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

public interface PageChangeListener {

    void onPageChange(int pageStartIndex);

    void onPageTapped();

    void onPageRendered(CITBookPage page);

    void onPageClicked();

    void onPageNumberViewed(final String pageNumber);

    void onPageNumberScrolled(final SearchInfo searchInfo);

    void onPageNotExists(CITBookPage page);
}
