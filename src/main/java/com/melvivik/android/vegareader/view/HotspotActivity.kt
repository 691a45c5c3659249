/*
 * Shows one Hotspot taken from the launching intent in a HotspotView, under a toolbar whose up
 * button closes the screen. onCreate inflates the layout, sets up the toolbar, then reads the
 * Hotspot. onOptionsItemSelected finishes the activity when that button is tapped.
 */
package com.melvivik.android.vegareader.view

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.melvivik.android.gutenberg.R
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.widget.HotspotView

class HotspotActivity : AppCompatActivity() {

    companion object {
        /**
         * The launching intent must use this extra key; if the key is absent, the HotspotView is
         * never given a hotspot.
         */
        const val HOTSPOT_DATA_KEY = "HotSpot-Data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotspot)
        configureToolbar()
        intent.extras?.let {

            intent.getParcelableExtra<Hotspot>(HOTSPOT_DATA_KEY)?.let { hotspot ->
                findViewById<HotspotView>(R.id.hotspot).setHotspot(hotspot)
            }
        }
    }

    private fun configureToolbar() {
        // This must run first: until the toolbar is the support action bar, supportActionBar stays
        // null and the apply block is skipped.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            setHomeActionContentDescription(R.string.a11y_close)
            // This findViewById searches the activity's views, not the action bar's, and blanks
            // the custom title text.
            findViewById<TextView>(R.id.toolbarTitle).text = ""
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
