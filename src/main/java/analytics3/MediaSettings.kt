/*
 * Gson target for the media-settings JSON: "Speed" and "CCMode" map to read-only strings that stay
 * null when absent.
 */
package analytics3

import com.google.gson.annotations.SerializedName

class MediaSettings() {
    @SerializedName("Speed")
    private var speed: String? = null
    @SerializedName("CCMode")
    private var ccMode: String? = null

    fun getSpeed(): String? {
        return speed
    }

    fun getCcMode(): String? {
        return ccMode
    }

    companion object
}
