package com.melvivik.vegareader.view

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.extractor.epub.EpubManager
import com.melvivik.vegareader.extractor.pxe.PXEManager
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ReaderConfiguration
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.reader2.ReaderViewModel
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import text.StringUtils
import java.io.File
import java.io.IOException

class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks,
    AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {

    companion object {
        val TAG: String = VegaReaderActivity::class.java.simpleName
    }

    private lateinit var vegaReaderViewModel: ReaderViewModel

    private var currentIndex: Int = 0

    private var anchorIndex: Int = -1

    private var autoHideTimer: android.os.CountDownTimer? = null

    // ── Media overlay view cached for icon updates ────────────────────────────
    private var mediaOverlayView: View? = null

    /**
     * Synchronized so overlapping calls cannot each start a clip and replace each other's timer
     * halfway through.
     */
    @Synchronized
    private fun startClipPlayback(): Boolean {
        vegaReaderViewModel.bookController.dismissCustomHighlightView()

        // Returns false without touching the player when the book has no media overlay data, so
        // callers can tell that nothing started.
        if (!vegaReaderViewModel.isEpubWithMoPars) {
            return false
        }

        vegaReaderViewModel.highlightIndex = vegaReaderViewModel.pageWidth
        // All three values come from the entry at savedPageIndex. If the source, clip begin or
        // clip end is empty, no audio plays and the result is false.
        val audioURL =
            vegaReaderViewModel.getMoPars().get(vegaReaderViewModel.savedPageIndex).getAudio().getSrc()
        val clipBeginTime =
            vegaReaderViewModel.getMoPars().get(vegaReaderViewModel.savedPageIndex).getAudio().getClipBegin()
        val clipEndTime = vegaReaderViewModel.getMoPars().get(vegaReaderViewModel.savedPageIndex).getAudio().getClipEnd()


        // Once this passes, the result is true even when timestamp parsing throws IOException and
        // playback never starts.
        if (audioURL.isNotEmpty() && clipBeginTime.isNotEmpty() && clipEndTime.isNotEmpty()) {
            try {
                val startSeconds = parseTimestamp(clipBeginTime)
                val endSeconds = parseTimestamp(clipEndTime)

                // Playback always uses startMillis / endMillis constraints
                val startMillis = startSeconds * 1000
                // For a clip from 2 s to 5 s, playback starts at 2000 ms and the timer below runs
                // for 3000 ms.
                val endMillis = endSeconds * 1000


                // Set the listener before play so the first player callbacks already reach the
                // view model.
                AudioPlayer.get(applicationContext).setListener(vegaReaderViewModel)
                AudioPlayer.get(applicationContext).play(audioURL, "", startMillis.toInt())

                // Cancel any earlier clip timer first, so only one onFinish can advance
                // savedPageIndex.
                if (vegaReaderViewModel.countDownTimer != null) {
                    vegaReaderViewModel.countDownTimer!!.cancel()
                    vegaReaderViewModel.countDownTimer = null
                }

                // The clip end is enforced by this timer, not by the player. The 1000 ms tick
                // interval has no effect because onTick is empty.
                vegaReaderViewModel.countDownTimer = object : CountDownTimer(
                    (endMillis - startMillis).toInt().toLong(), 1000
                ) {
                    override fun onTick(millisUntilFinished: Long) {}

                    override fun onFinish() {
                        // The page only advances when readingPosition still equals pageWidth when
                        // the clip ends. Otherwise the index stays unchanged.
                        if (vegaReaderViewModel.readingPosition == vegaReaderViewModel.pageWidth) {
                            vegaReaderViewModel.savedPageIndex = vegaReaderViewModel.savedPageIndex + 1
                            vegaReaderViewModel.syleVikPosition = vegaReaderViewModel.savedPageIndex
                            if (!forwardIsAttached(this@VegaReaderActivity)) {
                                // onFinish may run off the UI thread, so stopping playback and
                                // removing the highlight are posted to it.
                                this@VegaReaderActivity.runOnUiThread {
                                    AudioPlayer.get(applicationContext).stopPlayback()
                                    vegaReaderViewModel.bookController.removeHighlightMediaOverlay()

                                }
                            }
                        }
                    }

                }
                vegaReaderViewModel.countDownTimer!!.start()

                updateNavigation()

            } catch (e: IOException) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    // ── Play / Pause icon ─────────────────────────────────────────────────────

    private fun updatePlayPauseIcon() {
        // Only an ImageView or FloatingActionButton overlay gets an icon. For anything else, or no
        // cached view, only the overlay theme is reapplied.
        val icon: android.widget.ImageView? = when (val view = mediaOverlayView) {
            is android.widget.ImageView -> view
            is com.google.android.material.floatingactionbutton.FloatingActionButton -> view
            else -> null
        }

        // Themes 1 to 3 each have a pause drawable. Any other value leaves the icon as it was.
        when (vegaReaderViewModel.currentTheme) {
            1 -> icon?.setImageResource(R.drawable.ic_mo_pause_icon_default)
            2 -> icon?.setImageResource(R.drawable.ic_mo_pause_icon_sepia)
            3 -> icon?.setImageResource(R.drawable.ic_mo_pause_icon_dark)
        }
        applyThemeToOverlay()
    }

    private fun loadBook(configuration: ReaderConfiguration, b: BookData) {
        // Apply theme before the book loads.
        if (b.bookType == 10) {
            applyThemeColors(DataManager.getCurrentTheme())
            // Change progressBar background to match theme
            val progressBg = findViewById<ProgressBar>(R.id.progressBar).parent as View
            progressBg.setBackgroundColor(
                Color.parseColor(themeColorHex(DataManager.getCurrentTheme()))
            )

        }
        // bookData is stored before the type switch, so it is set even when nothing opens.
        vegaReaderViewModel.bookData = b
        // Types: 10 extracted book, 11 PDF, 12 cite book built from the TOC, 13 and 14 PXE. Other
        // values open nothing.
        when (b.bookType) {
            10 -> {
                val f = File(b.filePath)
                // A missing file opens nothing and shows no message.
                if (f.exists()) {
                    val info = BookInfo()
                    info.bookId = b.bookId
                    info.bookFile = f
                    info.password = b.bookPassword
                    EpubManager.createBook(
                        this@VegaReaderActivity, info, false,
                        object : EpubManager.EpubManagerCallback {
                            override fun onEpubCreated(epub: Epub?) {
                                // A null result from extraction opens nothing.
                                if (epub != null) {
                                    // An empty or blank extracted title falls back to the stored
                                    // book title, and the id is always overwritten with bookId.
                                    b.let { bookData ->
                                        if (epub.title.isEmpty() || StringUtils.isBlank(
                                                epub.title
                                            )
                                        ) epub.title =
                                            bookData.bookTitle
                                        epub.id = bookData.bookId
                                    }
                                    openBook3(epub)
                                }
                            }

                            override fun onEpubError(message: String) {
                                showMessage2("Unable to extract epub file")
                            }

                            override fun onOutOfSpaceErrorExtract() {
                                showMessage2("No more storage space to save epub file")
                            }
                        })
                }
            }

            11 -> {
                val pdf = PDF()
                pdf.id = b.bookId
                pdf.filename = b.filePath
                pdf.title = b.bookTitle
                openBook3(pdf)
            }

            12 -> {
                val toc = b.bookToc
                // Without a TOC, no cite book is built or opened.
                if (toc != null) {
                    val citeBook = CiteBook()
                    citeBook.setServerPath(b.citeBookManifestPath)
                    citeBook.id = b.bookId
                    citeBook.citeBookList = CiteBookUtils.buildCitePages(b.bookId, toc)
                    citeBook.title = toc.getTitle()

                    val citBook = CITBook()
                    citBook.setIndexId(b.indexId)
                    citBook.setId(b.bookId)
                    citBook.setTitle(toc.getTitle())
                    citeBook.setCitBook(citBook)

                    if (toc.getTitle() != null && toc.getTitle().isEmpty())
                        toc.setTitle(b.bookTitle)
                    openBook3(citeBook)
                }
            }

            13, 14 -> {
                val f = File(b.filePath)
                val toc = b.bookToc
                if (f.exists()) {
                    val info = BookInfo()
                    info.bookId = b.bookId
                    info.bookFile = f
                    PXEManager.createBook(
                        this@VegaReaderActivity, info, toc, false,
                        object : PXEManager.PXEManagerCallback {
                            override fun onPXECreated(pxe: PXE?) {
                                if (pxe != null) {
                                    b.let { bookData ->
                                        if (pxe.title.isEmpty() || StringUtils.isBlank(
                                                pxe.title
                                            )
                                        ) pxe.title =
                                            bookData.bookTitle
                                        pxe.id = bookData.bookId

                                        val rs = bookData.bookToc
                                        if (rs != null) {
                                            // The expandable TOC is stored before openBook3 so it
                                            // is available when the book opens.
                                            DataManager.citeExpandableItemToc =
                                                CiteBookUtils.buildExpandableItems(rs)
                                        }
                                    }
                                    openBook3(pxe)
                                }
                            }

                            override fun onOutOfSpaceErrorExtract() {
                                showMessage2("No more storage space to save epub file")
                            }

                            override fun onPXEError(message: String) {
                                showMessage2("Unable to extract epub file")
                            }
                        })
                }
            }
        }
    }

    interface Callback2 {
        fun onFinished()
    }
}
