package toc

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.media.MediaMetadata
import android.media.session.MediaController
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import app.playback2.PlaybackManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.audiobook.data.audio.DLEChapterData
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.PrismAudioBookData
import com.melvivik.vegareader.view.ToolLayoutView
import data.maintenance.ReaderManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Audio in the reader: the reader's tool host opens the audio panel on the title's playlist (built from its
 * TOC as the reader builds it), and a chapter picked in the playlist plays in the audio service.
 */
@RunWith(RobolectricTestRunner::class)
class AudioFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<DLEAudioService>
    private lateinit var reader: ActivityController<AppCompatActivity>

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private fun chapter(id: String, title: String) = Children().apply {
        this.id = id; this.title = title; uri = "$id.xhtml"; audio = listOf("https://cdn.example/$id.mp3")
    }

    @Before
    fun start() {
        // The audio service sets up its media session only while the app is in the foreground.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, 1, null)
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(process))
        service = Robolectric.buildService(DLEAudioService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DLEAudioService::class.java),
            service.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        reader = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup()
    }

    @After
    fun stop() {
        ReaderManager.getOrCreateInstance().run { releaseAudioPlayer(); setPlaylistData(null) }
        DataManager.bookToc = null
        reader.pause().stop().destroy()
        service.destroy()
        idle()
    }

    @Test
    fun audioPanelListsTheTitlesChaptersAndPlaysThePickedOne() {
        // The open title and its playlist, as the reader publishes them (loadAudioPlaylist -> updateAudioPlaylist).
        DataManager.bookType = 12
        DataManager.indexId = "audio-title-1"
        val toc = BookToc().apply { children = listOf(chapter("ch1", "Chapter 1"), chapter("ch2", "Chapter 2")) }
        DataManager.bookToc = toc
        ReaderManager.getOrCreateInstance().setPlaylistData(PrismAudioBookData.prismToAudioPlayList(toc, 12, "audio-title-1"))
        DLEAudioService.currentTracks = null

        val activity = reader.get()
        val tools = ToolLayoutView(activity)
        activity.setContentView(tools)
        val pagesTurnedTo = mutableListOf<String>()
        tools.setCallbacks(activity.supportFragmentManager, unused(), unused(), unused(), unused(), unused(), unused(),
            unused(), object : VegaAudioPlayerView.TrackSelectionHandler {
                override fun onAudioTrackSelected(pageUri: String) { pagesTurnedTo += pageUri }
            }, resourceCallback = unused())
        tools.showTool(ToolLayoutView.ToolOption.AUDIO, null)
        activity.supportFragmentManager.executePendingTransactions()
        idle()

        val player = activity.findViewById<LinearLayout>(R.id.audio_view_container).getChildAt(0) as VegaAudioPlayerView
        val rows = player.audioPlayer!!.getViewItems()!!
        assertEquals(listOf("Chapter 1", "Chapter 2"), rows.mapNotNull { (it.data as? DLEChapterData)?.title })
        // The player has joined the audio service's media session.
        assertNotNull(MediaControllerCompat.getMediaController(activity))

        // The user taps the second chapter's row.
        val list = player.findViewById<RecyclerView>(com.melvivik.audiobook.R.id.mojoPlaylistRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(rows.indexOfFirst { (it.data as? DLEChapterData)?.id == "ch2" })!!.itemView.performClick()
        idle()

        // The service is handed the title's tracks to play (the session's own playback: DLEAudioServiceTest), and
        // the reader turns to the chapter's page.
        assertEquals(listOf("ch1::0", "ch2::0"), DLEAudioService.currentTracks!!.map { it.id() })
        assertEquals("audio-title-1", DLEAudioService.currentPlaylist!!.label)
        assertEquals(listOf("ch2.xhtml"), pagesTurnedTo)

        // Robolectric's media session service carries commands and metadata across no binder: the test does its part.
        // The tapped chapter's play command reaches the service's session, which publishes the track
        // (BookTocUtils.updateSession); its metadata reaches the panel's controller.
        fun field(owner: Any?, type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        (field(service.get(), DLEAudioService::class.java, "playbackManager") as PlaybackManager).sessionCallback
            .onPlayFromMediaId("ch2::0", Bundle())
        idle()
        val impl = field(field(null, DLEAudioService::class.java, "mediaSession"), MediaSessionCompat::class.java, "mImpl")!!
        var implClass: Class<*> = impl.javaClass
        while (implClass.declaredFields.none { it.name == "mMetadata" }) implClass = implClass.superclass
        val metadata = (field(impl, implClass, "mMetadata") as MediaMetadataCompat).mediaMetadata as MediaMetadata
        val controller = MediaControllerCompat.getMediaController(activity).mediaController as MediaController
        shadowOf(controller).setMetadata(metadata)
        shadowOf(controller).executeOnMetadataChanged(metadata)
        idle()
        val panel = player.audioPlayer!!
        fun title(holder: Int) = panel.findViewById<View>(holder).findViewById<TextView>(com.melvivik.audiobook.R.id.trackTitle).text.toString()
        assertEquals("Chapter 2", title(com.melvivik.audiobook.R.id.mojoPlayerViewHeader))

        // The reader opens the sheet again, and the user minimises it: the mini player shows the track too.
        player.remoteAudioPlayerSheetState = BottomSheetBehavior.STATE_EXPANDED
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        panel.findViewById<View>(com.melvivik.audiobook.R.id.headerMinimiseIcon).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Chapter 2", title(com.melvivik.audiobook.R.id.miniPlayer))
    }
}

