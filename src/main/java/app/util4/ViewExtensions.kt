package app.util4

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import auth.AuthAccountManager
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import auth.binding.CustomToastBinding
import java.lang.reflect.Field
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager

fun showView(view: View) {
    view.visibility = View.VISIBLE
}

fun hideView(view: View) {
    view.visibility = View.GONE
}

fun invisibleView(view: View) {
    view.visibility = View.INVISIBLE
}

fun showAll(vararg views: View) {
    for (view in views) {
        showView(view)
    }
}

fun hideAll(vararg views: View) {
    for (view in views) {
        hideView(view)
    }
}

/**
 * With success true the layout's own icon and text are shown; otherwise the icon is hidden and the
 * system error text is used.
 */
fun showErrorToast(toast: Toast, context: Context, success: Boolean) {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val binding = CustomToastBinding.inflate(inflater)
    if (!success) {
        hideView(binding.accountSuccessImage)
        binding.accountCreatedText.text = context.resources.getString(R.string.system_error_msg)
    }
    // Anchored to the top, 30 pixels down.
    toast.setGravity(Gravity.TOP, 0, 30)
    toast.duration = Toast.LENGTH_LONG
    toast.view = binding.root
    toast.show()
}

fun setToolbarTitle(fragment: Fragment, title: String) {
    // Assumes the host is an AuthenticationActivity; any other activity throws a
    // ClassCastException here.
    if (fragment.activity != null) {
        (fragment.activity as AuthenticationActivity).binding?.toolBarBinding?.toolbar?.let {
            showView(
                it
            )
        }
        (fragment.activity as AuthenticationActivity).binding?.toolBarBinding?.titleHeader?.text =
            title
        (fragment.activity as AuthenticationActivity).binding?.toolBarBinding?.closeIcon?.let {
            showView(
                it
            )
        }
    }
}

/**
 * Does nothing when the fragment has no activity.
 */
fun showDialogFragment(fragment: Fragment, dialogFragment: DialogFragment, tag: String) {
    val transaction = fragment.activity?.supportFragmentManager?.beginTransaction()
    val prev = fragment.activity?.supportFragmentManager?.findFragmentByTag(tag)
    fragment.activity?.actionBar?.hide()
    // Removing an existing fragment with the same tag in the same transaction as the show keeps at
    // most one under that tag.
    prev?.let { transaction?.remove(it) }
    transaction?.let { dialogFragment.show(it, tag) }
}

@SuppressLint("HardwareIds")
fun getAndroidId(context: Context): String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

fun dpToPx(number: Number, context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        number.toFloat(), context.resources.displayMetrics
    )
}

/**
 * Logs a debug message if SSO is enabled.
 *
 * Uses "AuthSDK" if no custom tag is provided.
 *
 * @param tag The log tag to use (optional).
 * @param message The message to log.
 */
fun logDebug(tag: String = "AuthSDK", message: String?) {
    if (AuthAccountManager.isSsoEnabled) {
        // A null message throws here, but only when SSO is enabled; logError accepts null.
        Log.d(tag, message!!)
    }
}

/**
 * Logs an error message if SSO is enabled.
 *
 * Uses "AuthSDK" if no custom tag is provided.
 *
 * @param tag The log tag to use (optional).
 * @param message The message to log.
 * @param throwable Optional throwable to include (like exception stack trace).
 */
fun logError(tag: String = "AuthSDK", message: String?, throwable: Throwable? = null) {
    if (AuthAccountManager.isSsoEnabled) {
        Log.e(tag, message, throwable)
    }
}

/**
 * Hides the soft keyboard from the screen if it is currently visible.
 *
 * @param activity The current [Activity] from which the keyboard should be hidden.
 *
 */
fun hideKeyboard(activity: Activity?) {
    // Get the currently focused view (EditText, etc.) from the activity
    activity?.currentFocus?.apply {
        // If a view is focused, get InputMethodManager and hide the keyboard
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(this.windowToken, 0)
    }
}

fun requestFocusShowKeyboard(view: View) {
    view.requestFocus()
    // Without window focus the keyboard request is deferred until focus arrives.
    if (view.hasWindowFocus()) {
        postShowKeyboard(view)
    } else {
        view.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    postShowKeyboard(view)
                    // Removed after the first gain of focus so the keyboard is requested only
                    // once.
                    view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

private fun postShowKeyboard(view: View) {
    view.apply {
        // Skipped if requestFocus did not actually give this view focus.
        if (isFocused) {
            post {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}

fun requestFocusWithAnimation(view: View) {
    view.requestFocus()
    if (view.hasWindowFocus()) {
        postShowWithAnimation(view)
    } else {
        view.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    postShowWithAnimation(view)
                    view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

// Makes the view visible through a zero-length fade on the next frame.
private fun postShowWithAnimation(view: View) {
    view.post {
        setVisibilityAnimated(view, View.VISIBLE, 0)
    }
}

fun setVisibilityAnimated(view: View, visibility: Int, duration: Long) {
    val transition: Transition = Fade().apply {
        setDuration(duration)
        addTarget(view)
    }
    // Throws if the view is detached or its parent is not a ViewGroup.
    val parent = view.parent as ViewGroup
    TransitionManager.beginDelayedTransition(parent, transition)
    view.visibility = visibility
}
fun setOnDoneAction(editText: EditText, callback: () -> Unit) {
    // Only the Done action triggers the callback; all others pass through.
    editText.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback()
        }
        false // still process default behavior (collapse keyboard)
    }
}
/**
 * Checks if the current device is a tablet.
 *
 *
 * Determines based on screen layout sizes (large or xlarge).
 *
 * @param context The Context used to retrieve configuration information.
 * @return `true` if the device is a tablet (large or xlarge screen), `false` otherwise.
 */
fun isTablet(context: Context): Boolean {
    val isLarge = (context.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
    val isXLarge = (context.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
    return isLarge || isXLarge
}

/**
 * Sets a custom cursor color for the given [EditText].
 *
 *
 * Handles different Android versions:
 *
 * - For Android 10 (API 29) and above, uses the new `setTextCursorDrawable` API.
 * - For Android 9 (API 28) and below, uses reflection to modify the cursor drawable fields.
 *
 *
 * @param editText The EditText whose cursor color should be changed.
 * @param color    The color to set for the cursor.
 */
@SuppressLint("SoonBlockedPrivateApi")
fun setCursorColor(editText: EditText, @ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= 29) {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(color, color)
        )
        // The cursor is 2 density-independent units wide and as tall as the text size in pixels, e.g. 42 px
        // text gives a 42 px tall cursor.
        gradientDrawable.setSize(dpToPx(2, editText.context).toInt(), editText.textSize.toInt())
        editText.textCursorDrawable = gradientDrawable
        return
    }

    // Reflecting into mEditor
    var editorField: Field? = null
    try {
        editorField = TextView::class.java.getDeclaredField("mEditor")
        editorField.isAccessible = true
    } catch (e: Throwable) {
        editorField = null
    }

    try {
        // With no editor field, the TextView is used as the target object.
        val editor = editorField?.get(editText) ?: editText
        val editorClass = editorField?.let {
            editor.javaClass
        } ?: TextView::class.java

        // Get the drawable resource
        val cursorDrawableField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        cursorDrawableField.isAccessible = true


        // Leaves the cursor unchanged if the resource yields no drawable.
        var drawable = ContextCompat.getDrawable(editText.context, cursorDrawableField.getInt(editText)) ?: return
         drawable = tintDrawable(drawable, color)
        // Only API 28 reaches this branch, since 29 and above return early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val drawableForCurrentField = editorClass.getDeclaredField("mDrawableForCursor")
            drawableForCurrentField.isAccessible = true
            drawableForCurrentField[editor] = drawable
        } else {
            val drawableForCurrentField = editorClass.getDeclaredField("mCursorDrawable")
            drawableForCurrentField.isAccessible = true
            // Older editors hold an array of two cursor drawables, so both get the tinted one.
            drawableForCurrentField[editor] = arrayOf(drawable, drawable)
        }
    } catch (ignored: Throwable) {
        ignored.printStackTrace()
    }
}
