/*
 * Holds one unboxing page: a title, an optional description, a background color and optional lists
 * of images and image descriptions.
 */
package app.unboxing2

import androidx.annotation.ColorRes
import com.dratetia.unboxing.R

data class ChromeBookUnBoxingItem(
    val title : String,
    val description : String? = null,
    @ColorRes val imageBackground : Int = R.color.tinted_white,
    val pageImageList: ArrayList<Int>? = null,
    val pageImgDescList : ArrayList<String>? = null
  )
