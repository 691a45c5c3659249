/*
 * Turns sign-in broadcasts into analytics calls. The "Callback" extra may record a sign-in-help or
 * sign-in-attempt event, and the "auth_account_status_type" extra selects one of three failure
 * branches. Each branch builds an ErrorInfo from intent extras and reports it through
 * AnalyticsTracker. The receiver keeps no state between broadcasts.
 */
package app.util5

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.AnalyticsTracker
import analytics.DashboardScreen
import analytics.ServiceName
import analytics.UserEvent
import auth.AccountStatus
import com.dratetia.aqua.auth.model.ErrorInfo

class LoginStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

        val accountStatus: String?
        val callBack = intent?.getStringExtra("Callback")
        if (callBack == "SignInHelp")
        {
            AnalyticsTracker.trackTypedEvent(UserEvent.SIGN_IN_HELP, UserEvent.SIGN_IN_HELP.value)
        }

        // This reads the same "Callback" extra as the check above, so at most one of the two
        // callback events fires per broadcast.
        val signInAttemptcallback = intent?.getStringExtra("Callback")
        if (signInAttemptcallback == "SignInAttempt")
        {
            AnalyticsTracker.trackTypedEvent(UserEvent.ATTEMPT_SIGN_IN, DashboardScreen.SIGN_IN.value)
        }

        // If the status matches none of the three names, or the intent or extra is null, no error
        // is reported.
        accountStatus= intent?.getStringExtra("auth_account_status_type")
        if (accountStatus ==AccountStatus.LOGIN_FAILURE.name){
            // The !! cannot throw here, because a matching status means the intent was non-null. A
            // missing code defaults to 0, so ErrorInfo receives "0".
            val statusCode = intent!!.getIntExtra("login_status_code", 0)
            val Title = intent.getStringExtra("login_header_message")
            val message=intent.getStringExtra("login_body_message")

            val error = ErrorInfo(statusCode.toString(),Title,message)
            val username=intent.getStringExtra("auth_login_username")

               // A null message falls back to the status name.
               AnalyticsTracker.logApiError(
                   error.errorCode ?: "0",
                   message ?: AccountStatus.LOGIN_FAILURE.name,
                   ServiceName.LOGIN,
                   DashboardScreen.SIGN_IN.name
               )
            // The third argument is 1 here and in the POLICY_NOT_AVAILABLE branch, but 0 in the
            // policy-declined branch.
            AnalyticsTracker.trackUserEventError(UserEvent.LOGIN_FAILED_ON_FIRST_ATTEMPT,error,1,username)
        }
        else if(accountStatus==AccountStatus.POLICY_DECLINED.name){
            // The policy-declined branch reads its code from different keys. It sends no API error
            // and no username.
            val statusCode = intent!!.getIntExtra("auth_api_status_code", 0).toString()
            // The title comes from the event's own value instead of an intent extra.
            val Title = UserEvent.LOGIN_FAILED_ON_POLICY_DECLINE.value
            val message=intent.getStringExtra("auth_api_error_message")

            val error = ErrorInfo(statusCode,Title,message)

            AnalyticsTracker.trackUserEventError(UserEvent.LOGIN_FAILED_ON_POLICY_DECLINE,error,0)
        }
        else if(accountStatus==AccountStatus.POLICY_NOT_AVAILABLE.name){
            // This branch reads the same keys as the login-failure branch, but it logs the API
            // error under ServiceName.EULA_POLICY.
            val statusCode = intent!!.getIntExtra("login_status_code", 0)
            val Title = intent.getStringExtra("login_header_message")
            val message=intent.getStringExtra("login_body_message")

            val error = ErrorInfo(statusCode.toString(),Title,message)
            val username=intent.getStringExtra("auth_login_username")

                AnalyticsTracker.logApiError(
                    error.errorCode ?: "0",
                    message ?: AccountStatus.POLICY_NOT_AVAILABLE.name,
                    ServiceName.EULA_POLICY,
                    DashboardScreen.SIGN_IN.name
                )

            AnalyticsTracker.trackUserEventError(UserEvent.LOGIN_FAILED_ON_POLICY_NOT_AVAILABLE,error,1,username)
        }
    }
}
