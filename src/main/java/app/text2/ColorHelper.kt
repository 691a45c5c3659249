/*
 * Translates highlight colors between names, hex codes and rgba strings. Any input starting with
 * '#' counts as hex. The to* functions return hex input unchanged, while normalizeColor and
 * fromHex map a fixed set of lowercase hex codes to a name and fall back to "green". Unknown names
 * fall back to the green values.
 */
package app.text2

import android.annotation.SuppressLint

import java.util.Locale

object ColorHelper {

    /**
     * Only three names are listed, although the other functions also produce and accept "blue".
     */
    val supportedColors = arrayListOf("pink", "green", "yellow")

    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun normalizeColor(colorCode: String): String {
        // Each name has three accepted hex codes: "#FFEDAD" lowercases to "#ffedad" and gives
        // "yellow", while "#123456" gives "green". Non-hex input is only lowercased, so "Blue"
        // becomes "blue".
        return if (isHexColor(colorCode)) {
            val iOSHex = colorCode.lowercase(Locale.getDefault())
            when (iOSHex) {
                "#01cbb7","#bbf2b6","#9de4cd" -> "green"
                "#f4d97b","#ffedad","#ffcb4e"-> "yellow"
                "#ffa7d1","#fed3ec","#ffadbe"-> "pink"
                "#31d0fd","#ccf5fd","#86d6e6"-> "blue"
                else -> "green"
            }
        } else {
            colorCode.lowercase(Locale.getDefault())
        }
    }

    // convert from a color name (e.g. "pink") to "rgba"
    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun toRgba(colorName: String): String {
        return if (isHexColor(colorName)) {
            colorName
        } else {
            // Matching ignores case, so "PINK" gives "rgba(255, 167, 209, .25)", and "purple" or
            // "" gives the green rgba.
            when (colorName.lowercase(Locale.getDefault())) {
                "yellow" -> "rgba(244, 217, 123, .25)"
                "pink" -> "rgba(255, 167, 209, .25)"
                "blue" -> "rgba(49, 208, 253, .25)"
                else -> "rgba(1, 203, 183, .25)"
            }
        }
    }

    // convert from a color name (e.g. "blue") to "hex"
    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun toHex(colorName: String): String {
        return if (isHexColor(colorName)) {
            colorName
        } else {
            when (colorName.lowercase(Locale.getDefault())) {
                "yellow" -> "#f4d97b"
                "pink" -> "#ffa7d1"
                "blue" -> "#31d0fd"
                else -> "#01cbb7"
            }
        }
    }

    /**
     * Same name matching and green fallback as toHex, but with darker shades; hex input comes back
     * as is, including its case.
     */
    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun toDarkHex(colorName: String): String {
        return if (isHexColor(colorName)) {
            colorName
        } else {
            when (colorName.lowercase(Locale.getDefault())) {
                "yellow" -> "#EEA42E"
                "pink" -> "#E5067C"
                "blue" -> "#007899"
                else -> "#00796D"
            }
        }
    }

    // convert from "hex" to a color name (e.g. "blue")
    @SuppressLint("DefaultLocale")
    fun fromHex(colorCode: String): String {
        // Only one hex code per color is matched, so "#f4d97b", which normalizeColor reads as
        // yellow, gives "green" here; non-hex input is returned without lowercasing.
        return if (isHexColor(colorCode)) {
            val iOSHex = colorCode.lowercase(Locale.getDefault())
            when (iOSHex) {
                "#bbf2b6" -> "green"
                "#ffedad" -> "yellow"
                "#fed3ec" -> "pink"
                "#ccf5fd" -> "blue"
                else -> "green"
            }
        } else {
            colorCode
        }
    }

    /**
     * Only the first character is tested, so "#" alone or "#zz" also counts as hex.
     */
    private fun isHexColor(colorName: String): Boolean {
        return colorName.startsWith('#')
    }
}
