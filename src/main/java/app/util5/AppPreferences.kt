/*
 * Stores app settings, the user identity, a device list and a device limit in one shared
 * preferences file, each value under a fixed string key. Every getter and setter opens that file
 * through getPreferences, so all methods read and write the same store. Setters write with apply,
 * which queues the write to disk asynchronously. Getters fall back to false, zero, an empty string
 * or null when a key was never written. clearExceptFlags wipes the whole file but carries three
 * boolean flags across the wipe.
 */
package app.util5

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratetia.aqua.devicemanagement.model.Devices

object AppPreferences {

    /**
     * Every accessor goes through this, so changing the file name would leave all values already
     * stored unreachable.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("com.melvivik.android.readerplus", 0)
    }

    fun getPreferenceString(context: Context, key: String): String {
        val sharedPreferences = getPreferences(context)
        // getString is nullable by signature, so the elvis keeps the result non-null and gives an
        // empty string for a missing key.
        return sharedPreferences.getString(key, "") ?: ""
    }

    fun getUserIdentity(context: Context): String? {
        val sharedPreferences = getPreferences(context)
        // Unlike getPreferenceString the return type is nullable, though a missing key still
        // yields the empty-string default.
        return sharedPreferences.getString("UserIdentity", "")
    }

    fun setUserIdentity(context: Context, userId: String) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putString("UserIdentity", userId).apply()
        }
    }

    /**
     * This is the generic string setter that pairs with getPreferenceString for keys with no
     * dedicated accessor.
     */
    fun setPreference(context: Context, key: String, value: String) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putString(key, value).apply()
        }
    }

    fun setDeviceRegisterState(context: Context, isDeviceRegistered: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("DeviceRegisterState", isDeviceRegistered).apply()
        }
    }

    fun isDeviceRegisterState(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("DeviceRegisterState", false)
    }

    fun setUnboxingState(context: Context, isUnboxingState: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("UnboxingState", isUnboxingState).apply()
        }
    }

    fun isUnboxingState(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("UnboxingState", false)
    }

    fun setBookshelfUnboxingState(context: Context, isUnboxingState: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("BookshelfUnboxingState", isUnboxingState).apply()
        }
    }

    fun isBookshelfUnboxingState(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("BookshelfUnboxingState", false)
    }

    fun setCanadianUserState(context: Context, isCanadianUser: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("CanadianUserState", isCanadianUser).apply()
        }
    }

    fun isCanadianUserState(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("CanadianUserState", false)
    }

    /**
     * One value is stored per tab: isActiveTab picks the key activeSortState or inActiveSortState,
     * and the third argument goes under whichever key is chosen. For example, setSortState(ctx,
     * true, 2) stores 2 under activeSortState.
     */
    fun setSortState(context: Context, isActiveTab: Boolean, inActiveSortState: Int) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putInt(if (isActiveTab) "activeSortState" else "inActiveSortState", inActiveSortState).apply()
        }
    }

    /**
     * Pass the same isActiveTab as the setter to read the value back; the caller's defaultValue is
     * returned until that tab's key is written.
     */
    fun getSortState(context: Context, isActiveTab: Boolean, defaultValue: Int): Int {
        val sharedPreferences = getPreferences(context)
        val SORT_STATE = if (isActiveTab) "activeSortState" else "inActiveSortState"
        return sharedPreferences.getInt(SORT_STATE, defaultValue)
    }

    fun isIgnoreState(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("ignoreState", false)
    }

    /**
     * Called with only a context, it stores true.
     */
    fun setIgnoreState(context: Context, isIgnoreState: Boolean = true) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("ignoreState", isIgnoreState).apply()
        }
    }

    /**
     * Returns null, not an empty list, when nothing was stored or the stored string is empty.
     * Otherwise it parses the JSON array written by setDevices back into a mutable list.
     */
    fun getDevices(context: Context): List<Devices>? {
        val sharedPreferences = getPreferences(context)
        val str = sharedPreferences.getString("DeviceDetails", "")
        var devices: MutableList<Devices>? = null
        if (str != null) {
            if (str.length > 0) {
                // The anonymous TypeToken subclass captures the generic list type so Gson builds
                // Devices elements instead of untyped maps.
                val collectionType = object : TypeToken<List<Devices?>?>() {}.type
                val gson = Gson()
                val genreList: Collection<Devices> = gson.fromJson<Any>(str, collectionType) as Collection<Devices>
                devices = genreList.toMutableList()
            }
        }
        return devices
    }

    /**
     * A null list leaves the stored value unchanged. An empty list is stored as "[]", which
     * getDevices then returns as an empty list rather than null.
     */
    fun setDevices(context: Context, devices: List<Devices>?) {
        if (devices != null) {
            val sharedPreferences = getPreferences(context)
            if (sharedPreferences.edit() != null) {
                val gson = Gson()
                sharedPreferences.edit().putString("DeviceDetails", gson.toJson(devices)).apply()
            }
        }
    }

    /**
     * Zero is skipped, so the previous limit stays. Since getDeviceLimit also defaults to 0, a
     * caller cannot tell an unset limit from a skipped write.
     */
    fun setDeviceLimit(context: Context, limit: Int) {
        if (limit != 0) {
            val sharedPreferences = getPreferences(context)
            if (sharedPreferences.edit() != null) {
                sharedPreferences.edit().putInt("DeviceLimit", limit).apply()
            }
        }
    }

    fun getDeviceLimit(context: Context): Int {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getInt("DeviceLimit", 0)
    }

    /**
     * Removes every key, including the user identity, device list, limit and sort states. Only the
     * unboxing, bookshelf unboxing and social flag values are kept.
     */
    fun clearExceptFlags(context: Context) {
        val sharedPreferences = getPreferences(context)
        // The three flags are read before the clear, because afterwards they would all read as
        // false.
        val unboxing = isUnboxingState(context)
        val bookshelfUnboxing = isBookshelfUnboxingState(context)
        val socialFlag = isSocialFlagLaunched(context)
        val pref = sharedPreferences.edit()
        // The flags are put back on the same editor after clear().apply(), so after this call the
        // file holds only these three booleans.
        pref?.apply {
            clear().apply()
            putBoolean("UnboxingState", unboxing).apply()
            putBoolean("BookshelfUnboxingState", bookshelfUnboxing).apply()
            putBoolean("SocialFlagLaunched", socialFlag).apply()
        }
    }

    fun isContinueEtextEnabled(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("continueEtextEnabled", false)
    }

    fun setContinueEtextEnabled(context: Context, isContinueEtext: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("continueEtextEnabled", isContinueEtext).apply()
        }
    }

    /**
     * The auth interceptor reads this flag to decide whether the stored impersonation token
     * replaces the account manager token.
     */
    fun isUserImpersonate(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("IsUserImpersonate", false)
    }

    /**
     * The default here is null rather than an empty string, so callers get null when no
     * impersonation token was stored.
     */
    fun getImpersonateToken(context: Context): String? {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getString("ImpersonateToken", null)
    }

    fun setDbVersion11(context: Context, isVersion11: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("DB_VERSION_11", isVersion11).apply()
        }
    }

    fun isDbVersion11(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("DB_VERSION_11", false)
    }

    fun setSocialFlagLaunched(context: Context, socialFlag: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("SocialFlagLaunched", socialFlag).apply()
        }
    }

    fun isSocialFlagLaunched(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("SocialFlagLaunched", false)
    }

    fun isRPlusNudgeDisplayed(context: Context): Boolean {
        val sharedPreferences = getPreferences(context)
        return sharedPreferences.getBoolean("rPlusNudgeDisplayed", false)
    }

    fun setRPlusNudgeDisplayed(context: Context, isRPlusNudgeDisplayed: Boolean) {
        val sharedPreferences = getPreferences(context)
        if (sharedPreferences.edit() != null) {
            sharedPreferences.edit().putBoolean("rPlusNudgeDisplayed", isRPlusNudgeDisplayed).apply()
        }
    }
}
