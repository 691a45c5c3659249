/*
 * Notified when a page, given as an int id and a CITBookPage, is shown or hidden.
 */
package app.callbacks2;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

public interface PageEventListener {

    void onPageHidden(int id, CITBookPage page);

    void onPageShown(int id, CITBookPage page);

}
