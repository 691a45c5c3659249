/*
 * Stateless helpers for device and app queries: checking whether a file exists, deleting a file,
 * free and total storage in bytes, the active network's kind as a ConnectionType name, user-role
 * normalization, the current year and an http-to-https rewrite. hasRole relies on
 * normalizeUserRole. The other methods stand alone and share no state.
 */
package app.util5

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import java.io.File
import java.util.Calendar
import java.util.Locale
import timber.log.Timber

object DeviceInfo2 {
    fun deleteFile(filePath: String) {
        if (!File(filePath).delete()) {
            Timber.e("File deletion failed")
        }
    }

    fun getAvailableDataSize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Free bytes are available blocks times block size, so 1,000 blocks of 4,096 bytes gives
        // 4,096,000. Both factors are Long, so large volumes don't overflow Int.
        return stat.availableBlocksLong * stat.blockSizeLong
    }

    // throws Exception if permission wasn't set in the manifest.
    // >>> <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />    <<<
    fun getNetworkTypeName(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info: NetworkInfo? = cm.activeNetworkInfo

        // The result stays DISCONNECTED when there is no active network or it isn't connected.
        // Bluetooth and dummy links also report DISCONNECTED, and any unlisted type reports
        // UNKNOWN.
        var type: String = ConnectionType.DISCONNECTED.name
        if (info != null && info.isConnected) {
            type = when (info.type) {
                ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE_DATA.name
                ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI.name
                ConnectivityManager.TYPE_ETHERNET -> ConnectionType.ETHERNET.name
                ConnectivityManager.TYPE_BLUETOOTH -> ConnectionType.DISCONNECTED.name
                ConnectivityManager.TYPE_DUMMY -> ConnectionType.DISCONNECTED.name
                else -> ConnectionType.UNKNOWN.name
            }
        }
        return type
    }

    fun getTotalExternalStorage(): Long {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        return stat.blockSizeLong * stat.blockCountLong
    }

    fun fileExists(path: String): Boolean {
        return if (!TextUtils.isEmpty(path)) {
            File(path).exists()
        } else false
    }

    fun normalizeUserRole(raw: Any?): String {
        if (raw == null) {
            return "student"
        }

        // Strings are lowercased with Locale.ROOT, so matching doesn't depend on the device
        // locale. Non-strings such as Int 2 are compared unchanged.
        val value = (if (raw is String) raw.lowercase(Locale.ROOT) else raw)

        // Codes 1, 2 and 3, as Int or as string, and their names map to "all", "student" and
        // "instructor", with "educator" as an extra alias. Anything else passes through as its
        // (lowercased) string, so "Admin" gives "admin".
        return when {
            value == 1 || value == "1" || value == "all" -> "all"
            value == 2 || value == "2" || value == "student" -> "student"
            value == 3 || value == "3" || value == "instructor" || value == "educator" -> "instructor"
            else -> value.toString()
        }
    }

    fun hasRole(raw: Any?, expected: String?): Boolean {
        val role = normalizeUserRole(raw)
        // A normalized role of "all" matches any expected value, null included. Otherwise the
        // comparison ignores case, so hasRole(3, "Instructor") is true.
        return role.equals(expected, ignoreCase = true) ||
                role.equals("all", ignoreCase = true)
    }

    fun getCurrentYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    fun upgradeToHttps(url: String?): String? {
        return if (url != null) url.replace("http://", "https://") else null
    }
}
