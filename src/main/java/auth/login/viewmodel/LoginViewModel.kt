package auth.login.viewmodel

import android.content.Intent
import auth.AccountStatus
import com.dratetia.auth.login.repo.LoginAPI

class LoginViewModel {

    /**
     * The escrow ticket fetch is awaited before dispatch, so dispatching always sees a completed
     * result.
     */
    private suspend fun escrowTicketCoroutine(
            api: LoginAPI,
            authToken: String,
            ssoGuid: String
    ) {
        val escrowTicket = api.getEscrowTicket(authToken)
        dispatchEulaPoliciesResponse(ssoGuid, escrowTicket)
    }

    /**
     * The refresh result is passed on with the same api, ssoGuid and options, so the dispatch step
     * can issue follow-up calls with them.
     */
    private suspend fun callWebTokenCoroutine(
            api: LoginAPI,
            clientId: String,
            authToken: String,
            ssoGuid: String,
            options: HashMap<String, String>
    ) {
        val response = api.refreshTokenForInternalUser(clientId, authToken, ssoGuid, options)
        dispatchWebTokenResponse(response, api, ssoGuid, options)
    }

    private fun dashboardIntentCoroutine() {
        val intent = Intent()
        // The enum's name is stored, not the enum, so readers must convert it back with valueOf.
        intent.putExtra("auth_account_status_type",
                AccountStatus.LOGIN_SUCCESS.name)
        authStatusIntentOf.value = intent
    }

    private suspend fun updateWebTokenCoroutine(
            api: LoginAPI,
            clientId: String,
            authToken: String,
            options: HashMap<String, String>
    ) {
        val response = api.refreshToken(clientId, authToken, options)
        dispatchLoginResponse(
                response,
                " ",
                "",
                false,
                false,
                false
        )
    }
}
