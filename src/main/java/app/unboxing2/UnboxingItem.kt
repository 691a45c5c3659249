package app.unboxing2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * image is required. The background colour and second image are optional and null when absent.
 */
data class UnboxingItem(
    val title : String,
    val description : String,
    @DrawableRes val image: Int,
    @ColorRes val imageBackground : Int? = null,  // Holding the colored/tinted background of the image
    @DrawableRes val secondImage: Int? = null,
    )
