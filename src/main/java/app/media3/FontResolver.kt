/*
 * Maps a numeric font code to a bundled typeface: 2 Verdana, 3 Arial, 4 Times New Roman, 5 Sassoon
 * Sans; any other value, such as 0 or 1, returns defaultTypeface unchanged.
 */
package app.media3

import android.content.Context
import android.graphics.Typeface
import com.dratetia.aquila.common.R
import androidx.core.content.res.ResourcesCompat

class FontResolver {
    companion object {
        fun resolveTypeface(context: Context, fontType: Int, defaultTypeface: Typeface): Typeface {
            return when (fontType) {
                2 -> {
                    // The !! turns a null from ResourcesCompat.getFont into a NullPointerException
                    // instead of returning null.
                    ResourcesCompat.getFont(context, R.font.verdana_regular)!!
                }
                3 -> {
                    ResourcesCompat.getFont(context, R.font.arial_regular)!!
                }
                4 -> {
                    ResourcesCompat.getFont(context, R.font.times_new_roman_regular)!!
                }
                5 -> {
                    ResourcesCompat.getFont(context, R.font.sassoon_sans_regular)!!
                }
                else -> {
                    defaultTypeface
                }
            }
        }
    }
}
