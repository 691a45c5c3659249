package app.listeners

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable

/**
 * An interface that notifies any listeners when the active [AccountTable] has changed.
 */
interface AccountTableListener {

    /**
     * Notifies listeners when the active model for the given [AccountTable] changed.
     *
     * @param model The [AccountTable] navigated to.
     */
    fun onAccountTableChanged(model: AccountTable)
}
