/*
 * Extends the guided example activity without added setup; loadExample supplies no example,
 * returning null.
 */
package app.activity.content

import android.os.Bundle
import com.dratetia.aquila.basics.prirofen.data.GuidedExample

open class PriroFenActivity : app.prirofen.GuidedExampleActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun loadExample(): GuidedExample? {
    return null
  }
}
