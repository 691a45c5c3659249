package com.melvivik.vegareader.view

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.annotation2.ContentLauncher
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.widget.ImageViewerFragment
import com.dratetia.aquila.media.gallery.widget.LongDescriptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.SignedInReader
import java.io.File

/**
 * An image that a page shows opens, through the reader's ContentLauncher, full screen in the
 * reader's image viewer under its title, with its caption below it once the picture has loaded and
 * its long description a menu item away.
 */
@RunWith(RobolectricTestRunner::class)
class VegaReaderImageViewerActivityTest {

    @Test
    fun aPageImageOpensFullScreenWithItsTitleAndCaption() {
        val reader: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = File(reader.filesDir, "cell.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ContentLauncher.openImage(reader, "file://" + image.path, "Figure 1.2 A plant cell", null, "A cell wall surrounds the membrane.")
        val intent = shadowOf(reader).nextStartedActivity
        val viewer = Robolectric.buildActivity(VegaReaderImageViewerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(viewer.supportFragmentManager.findFragmentById(R.id.container) is ImageViewerFragment)
        assertEquals("Figure 1.2 A plant cell", viewer.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val caption = viewer.findViewById<TextView>(R.id.caption)
        SignedInReader.waitFor { caption.text.isNotEmpty() }
        assertEquals("A cell wall surrounds the membrane.", caption.text.toString().trim())

        // The page's description is the image's long description too: its menu item shows and opens it.
        val longDescription = viewer.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_long_alt)
        assertTrue(longDescription.isVisible)
        viewer.onOptionsItemSelected(longDescription)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewer.supportFragmentManager.findFragmentById(R.id.container) is LongDescriptionFragment)
    }
}
