/*
 * Reads and writes the GLS session values (GAB token, user id, user role and the SSO flag) in the
 * private "onereader_preferences" SharedPreferences file, re-opening it on every call. Getters
 * fall back to an empty string or false when a key is absent, the save methods write with commit,
 * and clearPreferences wipes the whole file with apply.
 */
package app.auth

import android.content.Context

object SessionPrefs {
    fun getGabToken(context: Context): String {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        // The elvis turns any null returned by getString into an empty string, so callers always
        // get a non-null String.
        return preferences.getString("gab_token", "")?:""
    }

    fun getUserId(context: Context): String {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        return preferences.getString("gls_user_id", "")?:""
    }

    fun getUserRole(context: Context): String {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        return preferences.getString("gls_user_role", "")?:""
    }

    fun isGlsSsoUser(context: Context): Boolean {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        return preferences.getBoolean("is_gls_sso_user", false)
    }

    fun saveGabToken(context: Context, gabToken: String?) {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("gab_token", gabToken)
        // commit writes synchronously on the calling thread, so a read made right after this call
        // already sees the new value.
        editor.commit()
    }

    fun setGlsSsoUser(context: Context, isGlsSsoUser: Boolean) {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putBoolean("is_gls_sso_user", isGlsSsoUser)
        editor.commit()
    }

    fun saveUserId(context: Context, userId: String) {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("gls_user_id", userId)
        editor.commit()
    }

    fun saveUserRole(context: Context, userRole: String) {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("gls_user_role", userRole)
        editor.commit()
    }


    fun clearPreferences(context: Context) {
        val preferences = context.getSharedPreferences("onereader_preferences", Context.MODE_PRIVATE)
        // clear removes every key in this file, the token, id, role and SSO flag alike, and apply
        // writes the change to disk asynchronously.
        preferences.edit().clear().apply()

    }
}
