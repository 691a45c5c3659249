/*
 * A single callback that hands a tapped HotspotElement to its implementer.
 */
package app.highlight2

import com.melvivik.android.vegareader.model.HotspotElement

interface HotspotListener {
    fun onHotspotTapped(hotspot: HotspotElement)
}
