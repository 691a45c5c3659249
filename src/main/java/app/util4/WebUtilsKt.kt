/*
 * Top-level helpers for validating user input, rewriting policy and licence URLs by device
 * language, clearing WebView and cookie state, and small formatting and dialog utilities. The
 * functions share no state of their own. Several read process-wide singletons (the default Locale
 * and TimeZone, CookieManager, WebStorage), so results follow the device settings at call time.
 * getPrivacyPolicyUrl and localizeUrl choose language codes and pass them to builders that keep
 * the URL up to a fixed marker substring and replace the rest.
 */
package app.util4

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.core.graphics.drawable.DrawableCompat
import auth.binding.AuthProgressDialogBinding
import com.google.i18n.phonenumbers.NumberParseException
import com.dratetia.auth.createaccount.model.LanguageCountryCodes
import com.dratetia.etext.R
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Formats phone number in international format without the dial code
 * */
fun formatPhoneNumber(
    mobileNo: String?,
    countryCode: String,
    phoneCode: String,
): String {

    // The number is parsed against the region in countryCode and formatted internationally, then
    // the dial code is removed by plain text replacement. For example, "+1 305 5329190" with
    // phoneCode "+1" becomes " 305 5329190", keeping the leading space.
    val phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()

    var phoneNumberE164: String? = null

    try {
        val phoneNumberParsed = phoneUtil.parse(mobileNo, countryCode)
        phoneNumberE164 = phoneUtil.format(
            phoneNumberParsed,
            com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
        )
        logDebug("MobileNumber  ", "phone number$phoneNumberE164")
    } catch (e: NumberParseException) {
        // On a parse failure phoneNumberE164 stays null, so control falls through to return the
        // raw input.
        e.printStackTrace()
    }

    //Eg: +1 305 5329190
    phoneNumberE164?.let { format ->
        val formattedWithoutCountryCode = format.replace(phoneCode, "")
        return formattedWithoutCountryCode
    }

    // Reached when parsing threw: the input comes back unformatted.
    return mobileNo!!
}

/**
 * Filters digits from phone number
 **/
fun filterDigits(phoneNumber: String): String =
    phoneNumber.filter { it.isDigit() }


/**
 * Counts digits present in a string sequence
 **/
fun countDigits(phoneNumber: String): Int =
    phoneNumber.filter { it.isDigit() }.count()


/**
 * The url must contain the marker text, otherwise indexOf gives -1 and substring throws.
 * Everything before the marker is kept and a region folder and localized file name are appended.
 * For example, en_CA gives prefix + "NA/…_en_CA.html?cc=CA&lang=en_CA".
 */
private fun buildPrivacyPolicyUrl(url: String, langDetails: LanguageCountryCodes):String{
    val prefix = url.substring(0, url.indexOf("Pearson"))

    val rest = "${langDetails.region}/PearsonPrivacyPolicy_${langDetails.language}.html?cc=${langDetails.countryCode}&lang=${langDetails.language}"

    val url =  prefix + rest

    logDebug("PrivacyPolicyEndPoint", url)

    return url
}

/**
 * Retrieves app privacy policy url with user locale language
 **/
fun getPrivacyPolicyUrl(url: String): String {

    // Locale.toString() includes a script suffix, so Simplified Chinese arrives as "zh_CN_#Hans"
    // and is matched literally. Any unlisted locale takes the else branch.
    val curLanguage = Locale.getDefault().toString()
    logDebug("Language" , curLanguage)
    val langDetails : LanguageCountryCodes = when(curLanguage){
        "en_US" -> { LanguageCountryCodes(language = "en_US", countryCode = "US", region = "NA") }
        "en_AU" -> { LanguageCountryCodes(language = "en_AU", countryCode = "AU", region = "EU") }
        "en_GB" -> { LanguageCountryCodes(language = "en_GB", countryCode = "GB", region = "EU") }
        "en_CA" -> { LanguageCountryCodes(language = "en_CA", countryCode = "CA", region = "NA") }
        "fr_FR" -> { LanguageCountryCodes(language = "fr_FR", countryCode = "FR", region = "EU") }
        "pt_BR" -> { LanguageCountryCodes(language = "pt_BR", countryCode = "BR", region = "LA") }
        "zh_CN_#Hans" -> { LanguageCountryCodes(language = "zh_CN", countryCode = "CN", region = "APAC") }
        "ko_KR" -> { LanguageCountryCodes(language = "ko", countryCode = "KR", region = "APAC") }
        "ja_JP" -> { LanguageCountryCodes(language = "ja", countryCode = "JP", region = "APAC") }
        "es_ES" -> { LanguageCountryCodes(language = "es", countryCode = "ES", region = "EU") }
        "es_MX" -> { LanguageCountryCodes(language = "es_MX", countryCode = "MX", region = "LA") }
        "de_DE" -> { LanguageCountryCodes(language = "de", countryCode = "DE", region = "EU") }
        "ar_EG" -> { LanguageCountryCodes(language = "ar", countryCode = "MENA", region = "MENA") }
        "it_IT" -> { LanguageCountryCodes(language = "it", countryCode = "IT", region = "EU") }
        "tr_TR" -> { LanguageCountryCodes(language = "tr", countryCode = "TR", region = "EU") }
        "nl_NL" -> { LanguageCountryCodes(language = "nl", countryCode = "NL", region = "EU") }
        "in_ID" -> { LanguageCountryCodes(language = "id", countryCode = "ID", region = "APAC") }
        "pl_PL" -> { LanguageCountryCodes(language = "pl", countryCode = "PL", region = "EU") }
        // For "Other" section 
        else -> { LanguageCountryCodes(language = "en_GB", countryCode = "Other", region = "EU") }
    }

    logDebug("LangDetails" , langDetails.toString())

    return buildPrivacyPolicyUrl(url, langDetails)
}

/**
 * Clears WebView cache, history and cookies
 **/
fun clearWebViewData(webView: WebView) {
    // Storage and cookies are process-wide, so this clears them for every WebView. flush() writes
    // the cookie removal to disk.
    WebStorage.getInstance().deleteAllData()
    CookieManager.getInstance().removeAllCookies(null)
    CookieManager.getInstance().flush()

    webView.clearCache(true)
    webView.clearFormData()
    webView.clearHistory()
    webView.clearSslPreferences()

    // Replaces the currently shown page with an empty document, so stale content is not left on
    // screen after the clear.
    webView.loadUrl("javascript:document.open();document.close();")
}

/**
 * Formats date as yyyy-MM-dd'T'HH:mm:ss
 * */
fun formatIsoDate(date: Date): String {
    // No time zone is set on the formatter, so the device default zone is used and no offset is
    // written.
    val df = getSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    return df.format(date)
}

/**
 * Creates date format for the pattern in US locale
 **/
fun getSimpleDateFormat(pattern: String): SimpleDateFormat =
    SimpleDateFormat(pattern, Locale.US)

/**
 * Returns user role code
 **/
fun getRoleCode(context: Context, roleName: String): String =
    when (roleName) {
        // Matching uses the localized resource strings, so roleName must come from the same
        // resources in the current locale. Any other value yields "".
        context.getString(R.string.auth_role_student) -> "console_student"
        context.getString(R.string.auth_role_instructor) -> "self_identified_instructor"
        else -> ""
    }

/**
 * Keeps the URL up to the marker and discards the rest, including the last path segment. For
 * example, ".../X/PearsonEULA.html" with "ko" becomes ".../X/PearsonEULA_ko.html" when the marker
 * begins that segment. A url without the marker makes substring throw.
 */
fun buildEulaUrl(url: String, appLanguage: String): String {

    val prefix = url.substring(0, url.indexOf("Pearson"))

    val suffix = url.substring(url.lastIndexOf('/') + 1)

    val replacement = suffix.replace(suffix, "PearsonEULA_${appLanguage}.html")

    val url =  prefix + replacement

    logDebug("FunctionUtils", url)

    return url
}

/**
 * Returns valid EULA URL in user locale language
 **/
fun localizeUrl(url: String): String {

    //Retrieving device provided app language code
    val appLanguage = when (Locale.getDefault().language) {
        "nl" -> "nl"
        "in" -> "id"
        "es" -> "es_LA"
        "zh" -> "zh_CN"
        "tr" -> "tr"
        "ko" -> "ko"
        "ar" -> "ar"
        "ja" -> "ja"
        else -> "en"
    }

    // Only the listed languages get a rewritten URL; "es" maps to "es_LA", and every other
    // language keeps the url unchanged.
    logDebug("AppLanguage", appLanguage)

    //English is the base URL
    return if (appLanguage != "en") buildEulaUrl(url, appLanguage)
    else url
}

/**
 * Returns md5 hash string of input value
 **/
fun md5Hash(password: String): String {
    // MD5 yields 16 bytes, each written as two lowercase hex digits, so the result has 32
    // characters. If an exception is thrown before the loop, an empty string is returned.
    val sb = StringBuffer()

    try {

        // Static getInstance method is called with hashing MD5

        val md = MessageDigest.getInstance("MD5")

        md.update(password.toByteArray(Charsets.UTF_8))

        // digest() returns the message digest as array of byte
        val messageDigest = md.digest()

            for (msg in messageDigest) {
                // Each byte becomes a pair of digits, so 0x0A gives "0a" and -1 gives "ff".
                val hex: Byte = (msg.toInt() and (0xff)).toByte()
                val hexStr = String.format("%02x", hex)
                sb.append(hexStr)
            }

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return sb.toString()
}

/**
 * Returns total timezone offset in hours
 **/
fun getTimeZoneOffsetHours(): String {

    // getOffset includes daylight saving in effect now. For example, UTC+5:30 gives 19800000 ms,
    // which is 330.0 minutes, 5.5 hours, "5.5". UTC-8 gives "-8.0".
    val timeZone = TimeZone.getDefault()

    //Offset at the current instant
    val offset = timeZone.getOffset(System.currentTimeMillis())

    val minutes = offset / 1000 / 60.0

    val hours = minutes / 60

    return hours.toString()
}

/**
 * Checks whether cookies exist for the url
 **/
fun hasCookie(url: String): Boolean {
    // A null or empty cookie string from CookieManager both count as no cookie.
    val cookies = CookieManager.getInstance().getCookie(url)
    return !TextUtils.isEmpty(cookies)
}

/**
 * Extracts cookie value
 **/
fun getCookieValue(siteURL: String, cookieName: String): String {
    var cookieValue = ""
    val cookieManager = CookieManager.getInstance()
    // With no cookies the result is "". The header is split on ";" and each pair only on its first
    // "=". For example, " b=x=y" gives name " b", trimmed to "b", and value "x=y". The value
    // itself is not trimmed.
    val cookies = cookieManager.getCookie(siteURL) ?: return cookieValue
    val temp = cookies.split(";").toTypedArray()

    for (ar1 in temp) {
       val temp1 = ar1.split("=", limit = 2).toTypedArray()
       if(temp1.size == 2 && temp1[0].trim() == cookieName){
            cookieValue = temp1[1]
            break
        }
    }
    if (!TextUtils.isEmpty(cookieValue)) {
        logDebug("Cookie", cookieName)
    }
    return cookieValue
}

/**
 * Reads stream
 **/
fun readStream(inputStream: InputStream): String? {
    // Reads the whole stream into memory and decodes it with Kotlin's default UTF-8. The stream is
    // not closed here, and an IOException yields null.
    var `in`: InputStream
    var `is`: String? = null
    try {
        `in` = inputStream
        val b = `in`.readBytes()
        `is` = String(b)
    } catch (e: IOException) {
        `is` = null
    }

    return `is`
}

/**
 * Checks email is valid or not
 **/
fun isValidEmail(value: String): Boolean =
    value.length - value.replace("@", "").length == 1 && checkEmailRegex(value)

fun checkEmailRegex(email: String) =
    Pattern.compile(
        "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
        Pattern.CASE_INSENSITIVE
    ).matcher(email).matches()

/**
 * Checks whether device has user email app or not
 **/
fun hasEmailApp(context: Context): Boolean {
    // True when any installed activity accepts an ACTION_SEND intent of the mail type
    // message/rfc822.
    val emailIntent = Intent(Intent.ACTION_SEND)
    with(emailIntent) { type = "message/rfc822" }
    val matches = context.packageManager.queryIntentActivities(emailIntent, 0)
    return matches.size != 0
}

/**
 * App network connection status
 **/
fun isNetworkConnected(context: Context?): Boolean {

    // A null context leaves this false.
    var isInternetAvailable = false

    context?.let { con ->
        val connectivityManager = con.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23 the active network's capabilities are checked for internet access. Older
        // versions fall back to the deprecated NetworkInfo state, which also counts "connecting"
        // as true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            val network = connectivityManager.activeNetwork

            val connection = network?.let { connectivityManager.getNetworkCapabilities(it) }

            isInternetAvailable = connection?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

        } else {

            val networkinfo = connectivityManager.activeNetworkInfo

            isInternetAvailable = networkinfo != null && networkinfo.isConnectedOrConnecting
        }
    }

    return isInternetAvailable
}

/**
 * Returns valid app locale language code
 **/
fun getAppLanguageCode(): String {
    // Java reports Indonesian with the legacy code "in", so it is mapped to "id". Unlisted
    // languages default to "en_US".
    return when (Locale.getDefault().language) {
        "en" -> "en_US"
        "fr" -> "fr_FR"
        "pt" -> "pt_BR"
        "ru" -> "ru"
        "de" -> "de"
        "it" -> "it"
        "el" -> "el"
        "es" -> "es"
        "nl" -> "nl"
        "pl" -> "pl"
        "ar" -> "ar"
        "in" -> "id"
        "ko" -> "ko"
        "ja" -> "ja"
        "tr" -> "tr"
        "zh" -> "zh_CN"
        else -> "en_US"
    }
}

/**
 * Checks user name has at least one letter or digit
 **/
fun hasAlphanumeric(userName: String): Boolean {
    // find matches anywhere, so one letter or digit suffices: "__a" passes and "__" fails.
    val regex = "[a-zA-Z\\p{N}\\p{L}]".toRegex()
    return regex.find(userName) != null
}



/**
 * Checks input text has letters or not
 **/
fun containsLetters(name: String): Boolean {
    val regex = "[a-zA-Z\\p{L}]".toRegex()
    return regex.find(name) != null
}

/**
 * Checks user name has only letters, digits and period, underscore, $, @, comma, plus and hyphen symbols
 **/
fun isValidUserName(userName: String): Boolean {
    // With both anchors, find succeeds only if every character is allowed. An empty name fails
    // because of "+".
    val regex = "^[\\p{L}\\p{N}._\$@,+-]+$".toRegex()
    return regex.find(userName) != null
}

/**
 * Checks password has only letters, digits and period, hyphen, underscore, @, and space symbols
 **/
fun isValidPassword(password: String): Boolean {
    // The "*" quantifier lets an empty string pass, and only ASCII letters and digits are
    // accepted.
    val regex = "^[a-zA-Z0-9 .@\\-\\_]*$".toRegex()
    return regex.find(password) != null
}

/**
 * Checks name has only letters, spaces, apostrophes and hyphens
 **/
fun isValidName(name: String): Boolean {
    // Letters from any script are allowed, so "Anne-Marie O'Neil" passes and "R2D2" fails.
    val regex = "^[\\p{L}\\s\\-\']+$".toRegex()
    return regex.find(name) != null
}

/**
 * Creates custom progress dialog
 **/
fun createMessageDialog(context: Context, message: String): Dialog {
    val dialog = Dialog(context)
    dialog.apply {
        // requestFeature must run before setContentView, which is why the title is removed in a
        // separate block first.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    val progressDialogBinding = AuthProgressDialogBinding.inflate(LayoutInflater.from(context))
    progressDialogBinding.authTvMsg.text = message

    dialog.apply {
        setContentView(progressDialogBinding.root)
        // The dialog cannot be dismissed by back or outside taps, so the caller has to dismiss it.
        setCancelable(false)
    }

    return dialog
}

/**
 * Modifies svg tint
 **/
fun tintDrawable(drawable: Drawable, color: Int): Drawable =
    run {

        when {

            // A VectorDrawable is tinted in place through its tint list and returned as is.
            drawable is VectorDrawable -> {

                val vectorLolIcon = drawable as VectorDrawable

                vectorLolIcon.apply {
                    this.setTintList(ColorStateList.valueOf(color))
                }
            }
            else -> {
                // Other drawables are tinted through a DrawableCompat wrapper, and the unwrapped
                // inner drawable is returned.
                val wrappedCloseIcon = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(wrappedCloseIcon, color)
                DrawableCompat.unwrap(wrappedCloseIcon)
            }
        }
    }
