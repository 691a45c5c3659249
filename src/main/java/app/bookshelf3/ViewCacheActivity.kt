/*
 * Base activity adding a helper that turns a color resource id into a color.
 */
package app.bookshelf3

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

open class ViewCacheActivity : AppCompatActivity() {

    fun getColorCompat(id: Int) : Int = ContextCompat.getColor(this, id)

}
