/*
 * Ties an activity to the account-manager request that launched it: onCreate picks up the request
 * handle from the intent, setResult stores the answer, and finish reports it back once before
 * closing.
 */
package auth.core

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class AuthenticatorActivity : AppCompatActivity() {

    /**
     * Null when the activity was not started by an account request, in which case finish reports
     * nothing.
     */
    private var response: AccountAuthenticatorResponse? = null
    private var result: Bundle? = null
    private var canceled = false

    override fun finish() {
        response?.let {
            if (!canceled) {
                // With no stored result, the request is reported as canceled.
                result?.let { res -> it.onResult(res) }
                    ?: it.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
                // Cleared so the request is answered at most once.
                response = null
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        response =
            intent.getParcelableExtra<AccountAuthenticatorResponse>(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        // Tells the account manager the request is still in progress while the UI is shown.
        response?.onRequestContinued()
    }

    fun setResult(res: Bundle?) {
        this.result = res
    }

}
