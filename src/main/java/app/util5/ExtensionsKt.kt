/*
 * Collects top-level helpers used across the app: view visibility and click throttling, dialog
 * setup, device and network checks, date and hash formatting, and logout. The network pair turns
 * Retrofit responses and thrown exceptions into Resource values, and toApiResult falls back to
 * toApiError when reading a response throws. Every date helper builds its formatter through
 * createDateFormat. logoutUser always finishes by calling performLogout, whether or not the server
 * call succeeded. The functions keep no shared state; each installed safe-click listener keeps its
 * own timestamp.
 */
@file:JvmName("ExtensionsKt")

package app.util5

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import app.auth.SessionPrefs
import app.config.SyncConfigurator
import app.network.Resource
import app.network.SyncStatus
import auth.AuthAccountManager
import analytics.AnalyticsTracker
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.squareup.moshi.JsonDataException
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

/**
 * Masks screenLayout down to its size bits and returns true when they equal the literal 4 or
 * SCREENLAYOUT_SIZE_LARGE.
 */
fun isTablet (context: Context): Boolean { val xlarge = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == 4; val large = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE; return (xlarge || large)}

/** Verify the entered password meets minimum requirements. */
fun CharSequence.isValidPassword (): Boolean {
    val pattern =
        Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=\\S+$).{4,}$")
    val matcher = pattern.matcher(this)
    // The regex needs a digit, an uppercase letter, no whitespace and at least 4 characters; the
    // length check raises the minimum to 8. So "Abcdefg1" passes, while "abcdefg1" (no uppercase)
    // and "Abc1" (too short) fail.
    return matcher.matches() && this.length >= 8
}
/**
 * A url with no "." makes lastIndexOf return -1, and substring then throws.
 */
fun hashUrlKeepExtension (url: String): String = md5(url) + url.substring(url.lastIndexOf("."))

fun Context.isChromebook (): Boolean = this.packageManager.hasSystemFeature("org.chromium.arc.device_management")

/**
 * SSLHandshakeException and UnknownHostException are both IOExceptions, so their branches must
 * come before the IOException branch or they would get code 1003. Only the IOException branch
 * shows the exception's own message.
 */
fun Throwable.toApiError (): Resource.Failure {
    return when (this) {
        is SSLHandshakeException -> {
            Resource.Failure("Server Error, Please try again later.", 1001, this)
        }

        is UnknownHostException -> {
            Resource.Failure("Connection Exception, Please try again later.", 1002, this)
        }

        is IOException -> {
            Resource.Failure(this.message ?: "Connection Error! Please try again later.", 1003, this)
        }

        is JsonDataException -> {
            Resource.Failure("Data Error, Please try again later.", 1004, this)
        }

        else -> {
            Resource.Failure("Application Error, Please try again later", 1005, this)
        }
    }
}

/**
 * A 2xx code gives Success with the body, which may be null, and the headers. Any other code is
 * tracked and gives Failure with the HTTP code. For example, a 503 with no error body gives the
 * message "Server Error! Please try again later." and code 503. Anything thrown here, such as
 * while reading the error body, is mapped by toApiError.
 */
fun <T> Response<T>.toApiResult (): Resource<T> {
    return try {
        when (code()) {
            in 200..299 -> Resource.Success(this.body(), this.headers())
            else -> {
                // The error body can only be read once, so keep its text for both uses.
                val errorBody = this.errorBody()?.string()
                AnalyticsTracker.trackNetworkError("StatusCode:" + this.code(), this.raw().request.url.toString(), this.headers().toString(), "API failure", errorBody ?: this.code().getErrorMessage())
                Resource.Failure(errorBody ?: this.code().getErrorMessage(), this.code(), HttpException(this))
            }
        }
    } catch (e: Exception) {
        e.toApiError()
    }
}

fun Context.showDialog (
    cancelable: Boolean = false,
    canceledOnTouchOutside: Boolean = false,
    builderFunction: AlertDialog.Builder.() -> Any
) {
    val builder = AlertDialog.Builder(this)
    // The builder lambda runs before create(), and its return value is ignored.
    builder.builderFunction()
    val dialog = builder.create()
    // These calls act on the created dialog, so they override any cancelable setting made inside
    // builderFunction.
    dialog.setCancelable(cancelable)
    dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
    dialog.show()
}

fun View.show () { this.visibility = View.VISIBLE }

fun View.isVisible (): Boolean { return this.visibility == View.VISIBLE }

/**
 * GONE frees the view's layout space, while makeInvisible keeps it.
 */
fun View.hide () { this.visibility = View.GONE }

fun View.makeInvisible () { this.visibility = View.INVISIBLE }

fun ImageView.setTintColor (@ColorInt color: Int) { this.setColorFilter(color) }

fun Resources.getScreenWidth (): Int { return this.displayMetrics.widthPixels }

fun String.encodeBase64 (): String {
    val banner = this.toByteArray(charset("UTF-8"))
    // Base64.DEFAULT wraps long output and appends a trailing newline, so the result is not a
    // single bare line.
    return Base64.encodeToString(banner, Base64.DEFAULT)
}

/**
 * lastClickTime belongs to this one listener and starts at 0, so the first click passes. With the
 * 500 ms default, clicks at 1000, 1300 and 1600 ms of elapsed time run the listener at 1000 and
 * 1600 and drop the one at 1300. The listener receives this view, not the lambda's view parameter.
 */
fun View.setSafeClickListener(listener: View.OnClickListener, safeClickIntervalMs: Long = 500) {
    var lastClickTime = 0L
    this.setOnClickListener { view ->
        if (SystemClock.elapsedRealtime() - lastClickTime >= safeClickIntervalMs) {
            lastClickTime = SystemClock.elapsedRealtime()
            listener.onClick(this)
        }
    }
}


@SuppressLint("HardwareIds")
fun getAndroidId (context: Context): String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

fun DialogFragment.setDialogWidthPercent (percentage: Int) {
    // Uses the whole display's width, not the dialog's parent. For example, 1080 px at 80 percent
    // gives a width of 864 while the height wraps its content.
    val displayMetrics = Resources.getSystem().displayMetrics
    val rectangle = Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
    val screenWidth = rectangle.width() * (percentage.toFloat() / 100)
    // Has no effect until the dialog and its window exist.
    val window = dialog?.window
    window?.setLayout(screenWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
}

/**
 * For example, 404 maps to the "System Error!" text, 503 to the "Server Error!" text, and 302 to
 * "Unknown Error".
 */
fun Int.getErrorMessage (): String {
    return when (this) {
        in 400..499 -> "System Error! Please try again later"
        in 500..599 -> "Server Error! Please try again later."
        else ->  "Unknown Error"
    }
}

/**
 * Creates a directory if one does not exist for the given directory name.
 *
 * @return a directory for the given name.
 */
fun getOrCreateDirectory(destination: String, dirName: String): File {
    // The case-insensitive compare with "" only tests for emptiness. An empty dirName yields
    // destination itself, while ("/data", "img") yields "/data/img".
    val directoryPath = if ("".equals(dirName, ignoreCase = true)) dirName else File.separator + dirName
    val mediaStorageDir = File(destination + directoryPath)
    if (!mediaStorageDir.exists()) {
        mediaStorageDir.mkdirs()
    }
    return mediaStorageDir
}

fun hideAll(vararg views: View) {
    views.forEach {
        it.hide()
    }
}

fun setVisible(vararg views: View) {
    views.forEach {
        it.show()
    }
}

/**
 * Takes an array rather than varargs, and applies the same state to every view.
 */
fun setVisibleOrGone(views: Array<View>, visible: Boolean) {
    views.forEach {
        if (visible) it.show() else it.hide()
    }
}

/**
 * Wi-Fi or Ethernet counts as WIFI. Otherwise, including when there is no connection, the result
 * depends on the preference: a null entity gives CELLULAR_ENABLED, downloadOverCellular true gives
 * CELLULAR_ENABLED, and false or null gives CELLULAR_DISABLED.
 */
fun getNetworkType (context: Context, entity: PreferenceEntity?): SyncStatus {
    val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivity.activeNetwork
        val capabilities = connectivity.getNetworkCapabilities(network)
        if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        ) return SyncStatus.WIFI
    } else {
        val activeNetwork = connectivity.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting && (ConnectivityManager.TYPE_WIFI == activeNetwork.type || ConnectivityManager.TYPE_ETHERNET == activeNetwork.type)
        ) return SyncStatus.WIFI
    }
    return if (entity != null && entity.downloadOverCellular != true) SyncStatus.CELLULAR_DISABLED else SyncStatus.CELLULAR_ENABLED
}

fun formatDateIsoUtc(date: Date): String {
    val df = createDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    // The literal 'Z' in the pattern matches only because the zone is forced to UTC here.
    df.timeZone = TimeZone.getTimeZone("UTC")
    return df.format(date)
}

/**
 * Format java.util.Date to string in ISO8601 format, "yyyy-MM-dd'T'HH:mm:ss.SSS" for client's timezone
 */
fun formatDateIso(date: Date): String {
    // Uses the device's default time zone and writes no offset suffix.
    val isoFormat = createDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
    return isoFormat.format(date)
}

fun md5 (password: String): String {
    val hexString = StringBuffer()
    try {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(password.toByteArray(Charsets.UTF_8))
        val messageDigest = digest.digest()

        for (aMessageDigest in messageDigest) {
            // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 digest gives
            // 32 characters.
            hexString.append(String.format("%02x", (aMessageDigest.toInt() and 0xFF).toByte()))
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
    return hexString.toString()
}

/**
 * Only the receiver is trimmed: " Abc ".equalsTrimmedIgnoreCase("abc") is true, but
 * "abc".equalsTrimmedIgnoreCase(" abc") is false.
 */
fun String.equalsTrimmedIgnoreCase (value: String): Boolean {
    return this.trim().equals(value, ignoreCase = true)
}

fun Context.getLocalizedString(@StringRes stringRes: Int, locale: Locale, vararg formatArgs: Any?): String {
    // Copies the configuration so the context's own configuration is not changed. Resources from
    // the derived context then resolve the string for the given locale.
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    return createConfigurationContext(config).resources.getString(stringRes, *formatArgs)
}

fun getTimeZoneOffset(): String {
    val tz = TimeZone.getDefault()
    val offset = tz.getOffset(System.currentTimeMillis())
    // The offset includes daylight saving at the current moment. For example, +5:30 is 19800000
    // ms, which becomes 19800 s, then 330.0 min, then "5.5"; a -5 h offset gives "-5.0".
    return (offset / 1000 / 60.0 / 60).toString()
}

fun String?.getInitials(second: String?): String? {
    // Returns null only when both parts are null or empty; a missing part becomes a space, so
    // ("john", null) gives "J " and ("ann", "lee") gives "AL".
    if (this.isNullOrEmpty() && second.isNullOrEmpty()) return null
    val first = this?.firstOrNull() ?: ' '
    val secondChar = second?.firstOrNull() ?: ' '
    val sb = String.format("%c%c", first, secondChar).uppercase()
    return sb

}

fun createDateFormat(pattern: String): SimpleDateFormat {
    // Locale.US keeps digits and month text independent of the device locale. A new instance per
    // call avoids sharing SimpleDateFormat, which is not thread-safe.
    return SimpleDateFormat(pattern, Locale.US)
}

fun Context.getOrientationName(): String {
    return when (resources.configuration.orientation) {
        // Every value other than portrait, including undefined, reports "landscape".
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        else -> "landscape"
    }
}

/**
 * The extension and this function compile to the same static signature taking a Context, so this
 * one needs a different JVM name.
 */
@JvmName("orientationNameOf")
fun getOrientationName(context: Context): String = context.getOrientationName()

/**
 * With the default pattern, month 3 yields "03" followed by the four-digit year.
 */
fun getCurrentFormattedDate(formatForMonth: String = "MMyyyy"): String {
    return System.currentTimeMillis().let {
        createDateFormat(formatForMonth).format(it)
    }
}

suspend fun logoutUser(context: Context) {
        SyncConfigurator.clearConfiguration(context)
        try {
            val response = AuthAccountManager.fetchAccessToken(context, null)
            // The token call's result is read as an HTTP status; only 200 and 204 count as
            // success.
            val statusCode = response.toInt()
            when (statusCode) {
                HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_NO_CONTENT -> {
                    AnalyticsTracker.trackLogout("Logout Success", null)
                }
                else -> {
                    AnalyticsTracker.trackLogout("Logout Failed", ErrorInfo(null, "Logout Failed", "logout request failed"))
                }
            }
        } catch (exception: Exception) {
            Timber.tag("LogoutFailed").e(exception)
            AnalyticsTracker.trackLogout("Logout Failed", ErrorInfo(null, "Logout Failed", exception.message))
        } finally {
            performLogout(context)
        }
}

fun performLogout(context: Context) {
    // Clears the configuration, then removes the active account, then clears the session
    // preferences.
    SyncConfigurator.clearConfiguration(context)
    AuthAccountManager.apply {
        removeAccount(context, activeAccount, null, true)
    }
    SessionPrefs.clearPreferences(context)
}
