/*
 * Extension helpers that read the signed-in user's subscription data from the app's profile
 * repository and turn it into yes-or-no checks. getStatus and getPlanType take the current user id
 * from AuthAccountManager and fetch the stored value through getStore. When there is no user or no
 * value, they fall back to an empty status or to the BASIC plan. The is… predicates compare those
 * strings with SubscriptionStatus values using equalsTrimmedIgnoreCase, and every call repeats the
 * store lookup. applyOrientation does not depend on the rest and sets the activity's orientation
 * by device type.
 */
package app.bookshelf3

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import app.util5.equalsTrimmedIgnoreCase
import app.util5.isTablet
import auth.AuthAccountManager
import com.dratetia.aqua.ETextApplication
import profile.UserProfileRepository

/**
 * Returns an empty string when nobody is signed in or nothing is stored, so every status predicate
 * below is false then.
 */
fun Context.getStatus() : String {
    val userId = AuthAccountManager.userIdentityId
    return if (userId != null) {
        val secret:String? = this.getStore().getSecret(userId)
        secret ?: ""
    } else {
        ""
    }
}

fun Context.getPlanType() : String {
    val userId = AuthAccountManager.userIdentityId
    return if (userId != null) {
        val profile:String? = this.getStore().getProfileField(userId)
        // Null, or any value other than STANDARD ignoring case, maps to BASIC, so only these two
        // plan strings ever leave this function.
        if (profile.equals(SubscriptionStatus.STANDARD.toString(), true))
            SubscriptionStatus.STANDARD.toString()
        else
            SubscriptionStatus.BASIC.toString()
    } else {
        SubscriptionStatus.BASIC.toString()
    }
}

/**
 * Requires the application object to be an ETextApplication; the cast throws otherwise.
 */
fun Context.getStore() : UserProfileRepository {
    return (applicationContext as ETextApplication).getAppComponent()
}

/**
 * Phones are locked to portrait, while tablets rotate with the sensor.
 */
fun Activity.applyOrientation() {
    if(!isTablet(this)) {
        this.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    } else {
        this.requestedOrientation = SCREEN_ORIENTATION_SENSOR
    }
}

fun Context.isActive() : Boolean {
    return getStatus().equalsTrimmedIgnoreCase(SubscriptionStatus.ACTIVE.toString())
}

fun Context.isBasic() : Boolean {
    return getPlanType().equalsTrimmedIgnoreCase(SubscriptionStatus.BASIC.toString())
}

/**
 * Unlike isInactiveOrEnded below, PAUSED does not count as lapsed here.
 */
fun Context.isLapsed(): Boolean {
    val status = getStatus()
    return status.equalsTrimmedIgnoreCase(SubscriptionStatus.CANCELLED.toString()) ||
            status.equalsTrimmedIgnoreCase(SubscriptionStatus.INACTIVE.toString()) ||
            status.equalsTrimmedIgnoreCase(SubscriptionStatus.EXPIRED.toString())
}

/**
 * Only reports whether a stored profile exists for the current user; its contents are not checked.
 */
fun Context.hasStoredStatus(): Boolean {
    val userId = AuthAccountManager.userIdentityId
    return userId != null && this.getStore().hasProfile(userId)
}

fun Context.isInactiveOrEnded(): Boolean {
    val status = getStatus()
    return status.equalsTrimmedIgnoreCase(SubscriptionStatus.PAUSED.toString()) ||
            status.equalsTrimmedIgnoreCase(SubscriptionStatus.CANCELLED.toString()) ||
            status.equalsTrimmedIgnoreCase(SubscriptionStatus.INACTIVE.toString()) ||
            status.equalsTrimmedIgnoreCase(SubscriptionStatus.EXPIRED.toString())
}

fun Context.hasStoredFlag(): Boolean {
    val userId = AuthAccountManager.userIdentityId
    return userId != null && this.getStore().isEnabled(userId)
}

fun Context.isExpired(): Boolean {
    return getStatus().equalsTrimmedIgnoreCase(SubscriptionStatus.EXPIRED.toString())
}

fun Context.isPaused(): Boolean {
    return getStatus().equalsTrimmedIgnoreCase(SubscriptionStatus.PAUSED.toString())
}

fun Context.isStandard() : Boolean {
    return getPlanType().equalsTrimmedIgnoreCase(SubscriptionStatus.STANDARD.toString())
}
