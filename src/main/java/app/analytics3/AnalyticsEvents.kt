package app.analytics3

import android.content.Context
import android.os.Build
import android.os.Bundle
import app.util4.formatIsoDate
import app.util4.getAndroidId
import app.util4.getAppLanguageCode
import app.util4.getTimeZoneOffsetHours
import app.util4.isTablet
import auth.env.EnvironmentConfig
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Analytics events for the login and create-account screens.
 *
 * Each event bundle carries a screen name, an event name and the device and app
 * parameters built by [buildEventParameters]:
 *
 *  - person_device_id: Identifier of the device
 *  - app_id: Package name of the application
 *  - app_build_number: Build number of the application
 *  - device_type: Type of device (Phone/Tablet)
 *  - device_brand_name: Manufacturer of the device
 *  - user_timezone_offset: Time zone offset of the user
 *  - operating_system_code: Operating system (Android)
 *  - mobile_model: Device model name
 *  - environment_code: Current environment
 *  - transaction_dt: Timestamp of the event (UTC)
 *  - app_language_code: Language of the application, upper case
 */
object AnalyticsEvents {

    /**
     * Creates a Bundle for Create Account Page analytics (Create Account page view).
     *
     * @param context The application context.
     * @return A Bundle containing the Create Account Page analytics data.
     */
    fun createAccountPageBundle(context: Context): Bundle {
        // The device and app data travel as one flat string under event_parameter, not as nested
        // keys.
        return Bundle().apply {
            putString("screen_name", "Create Account")
            putString("event_name", "createaccountpage")
            // Parameters are rebuilt on every call, so each event gets its own timestamp and
            // current environment.
            putString("event_parameter", buildEventParameters(context))
        }
    }

    /**
     * Builds event parameters for analytics.
     *
     * @param context The application context.
     * @return The event parameters as a comma-separated list of key=value pairs.
     */
    fun buildEventParameters(context: Context): String {
        // Bundle keySet order is not insertion order, so the key order in the joined text can
        // differ from the puts below. A null value is written as the text null. Example output:
        // "app_id=..., device_type=Phone, ...".
        return Bundle().apply {
            putString("person_device_id", context.getAndroidId())
            putString("app_id", context.applicationContext.packageName)
            putString("app_build_number", "1")
            // Tablet detection reads the application context, not the calling screen.
            putString("device_type", if (context.applicationContext.isTablet()) "Tablet" else "Phone")
            putString("device_brand_name", Build.BRAND)
            putString("user_timezone_offset", getTimeZoneOffsetHours())
            putString("operating_system_code", "Android")
            putString("mobile_model", Build.MODEL)
            // Read at call time, so switching environment changes later events only.
            putString("environment_code", EnvironmentConfig.getCurrentEnvironment().value)
            // The instant is taken when the parameters are built, not when the event is sent.
            putString("transaction_dt", Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.formatIsoDate())
            putString("app_language_code", getAppLanguageCode().uppercase(Locale.getDefault()))
        }.let { bundle -> bundle.keySet().joinToString(", ") { key -> "$key=${bundle.get(key)}" } }
    }

    /**
     * Creates a Bundle for Login Failure analytics.
     *
     * @param context The application context.
     * @return A Bundle containing the Login Failure analytics data.
     */
    fun loginFailureBundle(context: Context): Bundle {
        // Four events share the Login screen name; only event_name tells them apart.
        return Bundle().apply {
            putString("screen_name", "Login")
            putString("event_name", "loginfailure")
            putString("event_parameter", buildEventParameters(context))
        }
    }

    /**
     * Creates a Bundle for Login Page View analytics.
     *
     * @param context The application context.
     * @return A Bundle containing the Login Page View analytics data.
     */
    fun loginPageBundle(context: Context): Bundle {
        return Bundle().apply {
            putString("screen_name", "Login")
            putString("event_name", "loginpage")
            putString("event_parameter", buildEventParameters(context))
        }
    }

    /**
     * Creates a Bundle for Successful Login analytics.
     *
     * @param context The application context.
     * @return A Bundle containing the Successful Login analytics data.
     */
    fun loginSuccessBundle(context: Context): Bundle {
        return Bundle().apply {
            putString("screen_name", "Login")
            putString("event_name", "loginsuccess")
            putString("event_parameter", buildEventParameters(context))
        }
    }

    /**
     * Creates a Bundle for Create Account Link analytics.
     *
     * @param context The application context.
     * @return A Bundle containing the Create Account Link analytics data.
     */
    fun createAccountLinkBundle(context: Context): Bundle {
        // This link sits on the Login screen, while createaccountpage reports the Create Account
        // screen itself.
        return Bundle().apply {
            putString("screen_name", "Login")
            putString("event_name", "createaccountlink")
            putString("event_parameter", buildEventParameters(context))
        }
    }

    /**
     * Creates a Bundle for Help Link analytics.
     *
     * @param context The application context.
     * @return A Bundle containing the Help Link analytics data.
     */
    fun signinHelpLinkBundle(context: Context): Bundle {
        return Bundle().apply {
            putString("screen_name", "Login")
            putString("event_name", "signinhelplink")
            putString("event_parameter", buildEventParameters(context))
        }
    }

    /**
     * Creates a Bundle for leaving the auth flow (Create Account page exit).
     *
     * @param context The application context.
     * @return A Bundle containing the auth exit analytics data.
     */
    fun authExitBundle(context: Context): Bundle {
        return Bundle().apply {
            putString("screen_name", "Create Account")
            putString("event_name", "authexit")
            putString("event_parameter", buildEventParameters(context))
        }
    }
}
