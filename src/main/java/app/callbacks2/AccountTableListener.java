/*
 * Contract for account tables: a request carrying a StringHolder, an update with the table and its
 * URL, and label lookup by account id.
 */
package app.callbacks2;

import app.dalvolor.StringHolder;

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

public interface AccountTableListener {
    void onAccountTableRequested(StringHolder jsonHolder);

    void onAccountTableUpdated(AccountTable table, String url);

    String getAccountLabel(String accountId);
}
