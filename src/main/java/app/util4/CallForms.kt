/*
 * Expression-bodied extension functions whose receiver becomes the leading argument of a plain
 * call, followed by any parameters of their own. Each inner call passes more arguments than its
 * extension takes, so it cannot resolve back to the extension itself and never recurses.
 */
package app.util4

import android.app.Dialog
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.annotation.ColorInt
import java.io.InputStream
import java.util.Date

// The forms in which the auth screens call the helpers of this package: as extensions of their
// first argument. Each one hands on to the helper it names.

fun View.showView() = showView(this)

fun View.hideView() = hideView(this)

fun View.invisibleView() = invisibleView(this)

/**
 * show and hide are second names for the same calls as showView and hideView.
 */
fun View.show() = showView(this)

fun View.hide() = hideView(this)

fun View.requestFocusShowKeyboard() = requestFocusShowKeyboard(this)

fun View.requestFocusWithAnimation() = requestFocusWithAnimation(this)

fun EditText.setCursorColor(@ColorInt color: Int) = setCursorColor(this, color)

/**
 * Functions with a declared return type, like this one, fix that type here; those without one take
 * whatever the called function returns.
 */
fun Context.getAndroidId(): String = getAndroidId(this)

fun Context.isTablet(): Boolean = isTablet(this)

fun Context.hasEmailApp(): Boolean = hasEmailApp(this)

fun Context.createMessageDialog(message: String): Dialog = createMessageDialog(this, message)

fun Context.getRoleCode(roleName: String): String = getRoleCode(this, roleName)

fun WebView.clearWebViewData() = clearWebViewData(this)

/**
 * Returns String?, so callers must handle a null from the called readStream.
 */
fun InputStream.readStream(): String? = readStream(this)

fun Date.formatIsoDate(): String = formatIsoDate(this)

fun String.localizeUrl(): String = localizeUrl(this)

fun String.getPrivacyPolicyUrl(): String = getPrivacyPolicyUrl(this)

fun String.isValidEmail(): Boolean = isValidEmail(this)

/**
 * Calls checkEmailRegex, not isValidEmail, so the two email checks stay separate.
 */
fun String.matchesEmailRegex(): Boolean = checkEmailRegex(this)


fun String.isValidPassword(): Boolean = isValidPassword(this)

fun String.isValidUserName(): Boolean = isValidUserName(this)

fun String.isValidName(): Boolean = isValidName(this)

fun String.containsLetters(): Boolean = containsLetters(this)

fun String.hasAlphanumeric(): Boolean = hasAlphanumeric(this)

fun String.countDigits(): Int = countDigits(this)

fun String.filterDigits(): String = filterDigits(this)

fun Fragment.showDialogFragment(dialogFragment: DialogFragment, tag: String) =
    showDialogFragment(this, dialogFragment, tag)

fun Fragment.setToolbarTitle(title: String) = setToolbarTitle(this, title)

fun EditText.setOnDoneAction(callback: () -> Unit) = setOnDoneAction(this, callback)

/**
 * The Toast receiver goes first, then context and success in their given order.
 */
fun Toast.showErrorToast(context: Context, success: Boolean) = showErrorToast(this, context, success)

fun String.hasCookie(): Boolean = hasCookie(this)
