package analytics

import android.os.Bundle
import hk.AnalyticsBase
import timber.log.Timber

/**
 * Execute API result analytics task
 * @param screenName String
 * @param errorCode String
 * @param errorMessage String
 * @param apiName ServiceName
 */
internal fun AnalyticsBase.apiResultTask(
    screenName: String,
    errorCode: String,
    errorMessage: String,
    apiName: ServiceName
) {
    // An exception here is logged and also skips trackNetworkError below.
    try {
        val parameters = Bundle().apply {
            putString("app_name", appName)
            putString("screen_name", screenName)
            putString("app_id", appId)
            putString("network_type", networkType)
            addTimestampsFor(this)

            // With no current profile, account_id is still put, with a null value.
            val account = userManager?.getCurrentProfile()
            putString("account_id", account?.identityId)

            putString("error_code", errorCode)
            putString("error_description", errorMessage)
            // apiName.value is also sent as the apiName of the network-error record.
            putString("api_name", apiName.value)
        }

        //Pass data to analytics event
        firebaseAnalytics?.logEvent("api_result", parameters)

        //track network call for error
        trackNetworkError(
            networkErrorCode = "StatusCode:$errorCode",
            apiName = apiName.value,
            screenName = screenName,
            accessType = "API failure",
            apiErrorMessage = errorMessage
        )
    } catch (e: Exception) {
        // Failures are logged only, never rethrown.
        Timber.tag("FET#sendApiResultEvent").e(e)
    }
}
