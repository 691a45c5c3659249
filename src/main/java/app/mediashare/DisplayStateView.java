/*
 * Callbacks a screen implements to show display items, filters, refresh, empty and error states,
 * and to log analytics bundles.
 */
package app.mediashare;

import android.os.Bundle;

import com.dratetia.assessment.models.DisplayItems;

import java.util.HashMap;

public interface DisplayStateView {
    void showItems(DisplayItems items);

    void hideItems();

    void setRefreshing(Boolean refreshing);

    void showFilters(HashMap<String, String> filterList);

    void showEmpty();

    void showError(int title, int message);

    boolean isAttached();

    void logEvent(Bundle bundle);
}
