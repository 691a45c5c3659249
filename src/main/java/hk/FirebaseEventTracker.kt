/*
 * Builds Firebase Analytics events for user actions: telemetry page init, token refresh, login,
 * logout, product subscription, missing table of contents, account settings and bookshelf search.
 * Each method fills a fresh Bundle with string parameters and adds shared fields through
 * AnalyticsBase helpers such as timestamps, user profile and app or network info. It then logs the
 * Bundle under a fixed event name. Nothing is logged when getFirebaseAnalytics() returns null, and
 * any exception is caught and written to Timber under a per-method tag, so callers never see a
 * failure. The object keeps no state of its own, so calls need no particular order.
 */
package hk

import android.os.Bundle
import analytics.DashboardScreen
import analytics.ScreenViewLabel
import analytics.UserEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import timber.log.Timber
import app.util5.formatDateIso
import app.util5.getOrientationName

object FirebaseEventTracker : AnalyticsBase()  {
    fun sendInitTelemetryPageActivityEvent(pagId: String) {
        try {
            val eventBundle = Bundle()
            // A new random UUID is made on each call, so two init events for the same page still
            // carry different ab_message_id values.
            val abMsgId = UUID.randomUUID().toString()
            eventBundle.putString("page_id", pagId)
            eventBundle.putString("ab_message_id", abMsgId)
            addUserProfileInfoFor(eventBundle)
            addTimestampsFor(eventBundle)

            getFirebaseAnalytics()?.logEvent("inittelemetry", eventBundle)

        } catch (ex: Exception) {
            Timber.tag("TET#inttelemtryEvent").e(ex)
        }
    }

    fun sendTokenRefreshEvent(userEvent: UserEvent, errInfo: ErrorInfo) {
        try {

            val eventBundle = Bundle()
            eventBundle.putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                DashboardScreen.BOOKSHELF.value
            )
            // Braces are not special to String.format, so the doubled braces stay in the output.
            // For example, a value of X gives {"Result": {{X}}}.
            eventBundle.putString(
                "event_label",
                "{\"Result\": {{%1\$s}}}".format(userEvent.value)
            )
            // ErrorInfo is non-null here, so all three error keys come from a real object, though
            // each field may itself be null.
            eventBundle.putString("error_code", errInfo.errorCode)
            eventBundle.putString("error_description", errInfo.errorDescription)
            eventBundle.putString("error_log", errInfo.errorLog)
            eventBundle.putString(
                "account_refresh_status",
                userEvent.value
            )
            eventBundle.putString("app_name", getAppName())
            eventBundle.putString("network_type", getNetworkType())
            eventBundle.putString("app_id", getAppId())
            // Unlike sendInitTelemetryPageActivityEvent, this adds timestamps before profile info.
            // If both helpers write the same key, the profile helper's value is the one kept.
            addTimestampsFor(eventBundle)
            addUserProfileInfoFor(eventBundle)

            getFirebaseAnalytics()?.logEvent("user_account_token_refresh", eventBundle)

        } catch (ex: Exception) {
            Timber.tag("FET#sendTokenRefresh").e(ex)
        }
    }


    fun sendLoginAttemptEvent(userEvent: UserEvent, count: Int, errInfo: ErrorInfo?, userId: String?) {
        try {
            val eventBundle = Bundle()
            eventBundle.putString("action_type", "Login Attempt")
            eventBundle.putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                DashboardScreen.SIGN_IN.value
            )
            eventBundle.putString(
                "event_label",
                "{\"Result\": {{%1\$s}}}".format(userEvent.value)
            )
            // The count is sent as a string, so 3 becomes "3" rather than a numeric parameter.
            eventBundle.putString("login_attempt_count", count.toString())
            // When errInfo is null, the three error keys are still put, each holding a null value.
            eventBundle.putString("error_code", errInfo?.errorCode)
            eventBundle.putString("error_description", errInfo?.errorDescription)
            eventBundle.putString("error_log", errInfo?.errorLog)
            eventBundle.putString("login_result", userEvent.value)
            eventBundle.putString(
                "section_title",
                ScreenViewLabel.SIGN_IN.value
            )
            // screen_id reuses the DashboardScreen value while section_id reuses the
            // ScreenViewLabel value, the same pair used for SCREEN_NAME and section_title above.
            eventBundle.putString("screen_id", DashboardScreen.SIGN_IN.value)
            eventBundle.putString("section_id", ScreenViewLabel.SIGN_IN.value)
            eventBundle.putString("app_name", getAppName())
            eventBundle.putString("network_type", getNetworkType())
            eventBundle.putString("app_id", getAppId())
            addTimestampsFor(eventBundle)
            addUserProfileInfoFor(eventBundle)
            // This is written after addUserProfileInfoFor, so a non-null userId replaces any
            // account_id that helper may have put. A null userId leaves the Bundle as the helper
            // left it.
            if (userId != null) eventBundle.putString("account_id", userId)

            getFirebaseAnalytics()?.logEvent("login_attempt", eventBundle)


        } catch (ex: Exception) {
            Timber.tag("FET#sendLoginAttempt").e(ex)
        }
    }

    /**
     * The logout result arrives as a raw string rather than a UserEvent, and the same string fills
     * both event_label and logout_result.
     */
    fun sendLogoutEvent(logoutResult: String, errInfo: ErrorInfo?) {
        try {

            val eventBundle = Bundle()
            eventBundle.putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                DashboardScreen.ACCOUNTS.value
            )
            eventBundle.putString(
                "event_label",
                "{\"Result\": {{%1\$s}}}".format(logoutResult)
            )
            eventBundle.putString("error_code", errInfo?.errorCode)
            eventBundle.putString("error_description", errInfo?.errorDescription)
            eventBundle.putString("error_log", errInfo?.errorLog)
            eventBundle.putString("logout_result", logoutResult)
            // section_title, screen_id and section_id all carry the ACCOUNTS screen value, unlike
            // the login event, which mixes in a ScreenViewLabel.
            eventBundle.putString(
                "section_title",
                DashboardScreen.ACCOUNTS.value
            )
            eventBundle.putString("screen_id", DashboardScreen.ACCOUNTS.value)
            eventBundle.putString("section_id", DashboardScreen.ACCOUNTS.value)
            eventBundle.putString("app_name", getAppName())
            eventBundle.putString("network_type", getNetworkType())
            eventBundle.putString("app_id", getAppId())
            addTimestampsFor(eventBundle)
            addUserProfileInfoFor(eventBundle)

            getFirebaseAnalytics()?.logEvent("logout_attempt", eventBundle)

        } catch (ex: Exception) {
            Timber.tag("FET#sendLogout").e(ex)
        }
    }

    /**
     * Returns a constant, so every subscription and table-of-contents event reports the same
     * platform code.
     */
    private fun getProductPlatformCode(): String {
        return "mobile"
    }

    fun sendProductSubscriptionEvent(
        bookShelfEntity: BookShelfEntity,
        subscribeStatus: String,
        downloadStatus: String
    ) {
        try {
            val eventBundle = Bundle()
            eventBundle.putString("app_name", getAppName())
            eventBundle.putString("product_title", bookShelfEntity.title)
            // The subscription event takes product_id from bookId, while sendTOCFailureEvent takes
            // it from code.
            eventBundle.putString("product_id", bookShelfEntity.bookId)
            eventBundle.putString(
                "book_type",
                bookShelfEntity.contentType
            )
            // account_id is null when either the user manager or its current profile is missing;
            // the event is still logged.
            val userProfile = getUserManager()?.getCurrentProfile()
            eventBundle.putString("account_id", userProfile?.identityId)
            eventBundle.putString(
                "course_id",
                bookShelfEntity.courseId
            )
            eventBundle.putString(
                "product_model",
                bookShelfEntity.courseType
            )
            // A missing business model code is sent as "NA" instead of null.
            eventBundle.putString(
                "business_model_code",
                bookShelfEntity.businessModelCode ?: "NA"
            )
            eventBundle.putString(
                "product_platform_code",
                getProductPlatformCode()
            )
            // A missing role defaults to "Learner".
            eventBundle.putString(
                "unload_cause_by_code",
                bookShelfEntity.role ?: "Learner"
            )
            eventBundle.putString(
                "subscription_status",
                subscribeStatus
            )
            eventBundle.putString("book_status", downloadStatus)

            // Only timestamps are added here; this event does not call addUserProfileInfoFor, so
            // its account field is the identityId set above.
            addTimestampsFor(eventBundle)
            getFirebaseAnalytics()?.logEvent("product_subscription", eventBundle)
        } catch (ex: Exception) {
            Timber.tag("FET#ProductSubscription").e(ex)
        }
    }


    fun sendTOCFailureEvent(bookShelfEntity: BookShelfEntity) {
        try {
            val eventBundle = Bundle()
            eventBundle.putString(
                "product_title",
                bookShelfEntity.title
            )
            eventBundle.putString(
                "product_id",
                bookShelfEntity.code
            )
            eventBundle.putString(
                "book_type",
                bookShelfEntity.contentType
            )
            eventBundle.putString(
                "course_id",
                bookShelfEntity.courseId
            )
            eventBundle.putString(
                "product_model",
                bookShelfEntity.courseType
            )
            eventBundle.putString(
                "business_model_code",
                bookShelfEntity.businessModelCode ?: "NA"
            )
            eventBundle.putString(
                "product_platform_code",
                getProductPlatformCode()
            )
            eventBundle.putString(
                "unload_cause_by_code",
                bookShelfEntity.role ?: "Learner"
            )

            addTimestampsFor(eventBundle)
            // This event adds account and app details through addAccountAndAppInfoFor rather than
            // the separate app_name, network_type and app_id puts used by the login and logout
            // events.
            addAccountAndAppInfoFor(eventBundle)
            getFirebaseAnalytics()?.logEvent("toc_notavailable_mobile", eventBundle)

        } catch (ex: Exception) {
            Timber.tag("FET#sendTOCFailureEvent").e(ex)
        }
    }

    fun sendTelemetryAccountSettingEvent(label: UserEvent) {
        try {
            // Calendar.getTime returns an instant, so the GMT zone does not change the Date passed
            // on. How it is shown depends on formatDateIso.
            val currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val localDateTime = formatDateIso(currentDate)
            // Epoch milliseconds as a decimal string, recorded separately from the formatted date
            // above.
            val timestamp = System.currentTimeMillis().toString()

            val eventBundle = Bundle()
            eventBundle.putString(
                "event_category",
                "Account Settings"
            )
            eventBundle.putString("event_action", label.value)
            eventBundle.putString("transaction_local_dt", localDateTime)
            eventBundle.putString("timestamp", timestamp)
            val context = getAppContext()
            // Without an application context, device_orientation and split_screen_ratio are left
            // out rather than sent as null.
            if (context != null) {
                eventBundle.putString(
                    "device_orientation",
                    getOrientationName(context)
                )
                eventBundle.putString("split_screen_ratio", getSplitScreenRatio())
            }
            getFirebaseAnalytics()?.logEvent("accountsettings", eventBundle)
        } catch (ex: Exception) {
            Timber.tag("TET#AccountSetting").e(ex)
        }
    }

    fun sendTelemetryBookshelfSearchEvent(canonicalId: String, count: Int) {
        try {
            // A blank search term logs nothing: the whole Bundle build and send is skipped without
            // any error.
            if (!canonicalId.isBlank()) {
                val currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val localDateTime = formatDateIso(currentDate)
                val timestamp = System.currentTimeMillis().toString()
                val eventBundle = Bundle()
                eventBundle.putString(
                    "event_category",
                    "Dashboard Navigation - Integrated Titles"
                )
                eventBundle.putString(
                    "event_action",
                    "Search Bookshelf"
                )
                eventBundle.putString("search_term", canonicalId)
                // The result count goes out as event_value in string form, for example 12 becomes
                // "12".
                eventBundle.putString("event_value", count.toString())
                eventBundle.putString("event_type", "search")
                eventBundle.putString(
                    "transaction_local_dt",
                    localDateTime
                )
                eventBundle.putString("timestamp", timestamp)
                // As in the account settings event, orientation and split-screen ratio are added
                // only when a context is available.
                val context = getAppContext()
                if (context != null) {
                    eventBundle.putString(
                        "device_orientation",
                        getOrientationName(context)
                    )
                    eventBundle.putString(
                        "split_screen_ratio",
                        getSplitScreenRatio()
                    )
                }
                // Unlike the login, logout, token refresh and init events, this one adds no user
                // profile, app name or network fields.
                getFirebaseAnalytics()?.logEvent("dashboardnavtitlesevent",
                        eventBundle)
            }
        } catch (ex: Exception) {
            Timber.tag("BookshelfSearchEvent").e(ex)
        }
    }

}
