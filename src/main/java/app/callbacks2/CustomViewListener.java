/*
 * Supplies a Fragment to show a CITBookPage as a custom view, and forwards text searches by
 * activity id.
 */
package app.callbacks2;

import androidx.fragment.app.Fragment;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

public interface CustomViewListener {

    Fragment onCustomViewLoad(CITBookPage page);

    void onCustomViewTextSearch(String activityId, String query);
}
