package com.dratetia.onereader.resource

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.repository.ResourceDataRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J45: the resources screen lists a title's stored course resources. */
@RunWith(RobolectricTestRunner::class)
class ActivityResources2Test {

    @Test
    fun listsTheTitlesResources() {
        val context = RuntimeEnvironment.getApplication()
        ResourceDataRepository.getInstance(context).insertAllResources(listOf(
            Resources(bookId = "b1", label = "Slides", contentType = Resources.DOCUMENT, remoteUrl = "https://example.invalid/s.pdf", resourceId = "r1", resourceRole = 2, pageNo = "1"),
            Resources(bookId = "b1", label = "Clip", contentType = Resources.VIDEO, remoteUrl = "https://example.invalid/c.mp4", resourceId = "r2", resourceRole = 2, pageNo = "2")
        ))
        val intent = Intent(context, ActivityResources2::class.java).putExtra(ActivityResources2.BOOK_ID_KEY, "b1")
        val activity = Robolectric.buildActivity(ActivityResources2::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.resList)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount > 0) return@repeat
            Thread.sleep(10)
        }
        assertEquals(2, list.adapter!!.itemCount)
    }
}
