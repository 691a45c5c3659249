/*
 * Checks that ImageGalleryView keeps a caption's expanded state across rebinding. One image is
 * shown, with a caption and an empty thumbnail, and the row's show-more control is clicked. The
 * same holder is then bound again at position 0, as the RecyclerView does when a row is recycled.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A gallery image's caption that the user expanded stays expanded when its row is bound again. */
@RunWith(RobolectricTestRunner::class)
class ImageGalleryViewTest {

    @Test
    fun anExpandedCaptionStaysExpandedWhenRebound() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val gallery = ImageGalleryView(activity, null)
        activity.setContentView(gallery)
        gallery.setValues(listOf(ImageItem().apply {
            caption = listOf(Content.from("A cell and its nucleus"))
            thumbnail = SimpleMediaItem()
        }))
        // Runs the posted layout pass, so a holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idle()
        val list = gallery.findViewById<RecyclerView>(R.id.image_list)
        val holder = list.findViewHolderForAdapterPosition(0)!!
        holder.itemView.findViewById<View>(R.id.show_more_container).performClick()
        // Rebinding must take the expanded state from somewhere that outlives a single bind, so
        // the label still reads "Show less" afterwards.
        list.adapter!!.bindViewHolder(holder, 0)
        assertEquals("Show less", holder.itemView.findViewById<TextView>(R.id.show_more).text.toString())
    }
}
