/*
 * Holds, as one process-wide instance, the state the reader shares with its audio player and the
 * host app: the current audio view, the saved remote audio position (urn, offset, duration), page
 * and scroll ids, and a set of flags. The host registers listeners and callbacks through setters,
 * and the companion's static functions forward reader requests (book data, product access, errors,
 * analytics, assessments, hotspots) to them, falling back to null, false or a "no data" callback
 * when there is no instance or listener. Audio runs from showAudioPlayer, which builds a
 * VegaAudioPlayerView and loads the stored playlist at the saved position, to releaseAudioPlayer,
 * which saves and reports the remote position before stopping playback and dropping the view. A
 * playlist is only loaded when setPlaylistData, and usually setAudioState, ran before
 * showAudioPlayer. The static forwarders do nothing until getOrCreateInstance has created the
 * instance.
 */
package data.maintenance

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.melvivik.android.gutenberg.model.ExternalBitmap
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.ui.widget.DLEMojoVerticalSeekBarPopover
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.AudioBookMenu
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ContentSelectorMenu
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.view.VegaReaderActivity

import analytics3.AnalyticsEvents
import app.annotation2.CiteBookUtils
import app.annotation3.SearchRepository
import app.highlight2.AudioPositionListener
import app.highlight2.PageDecryptionListener
import app.highlight2.ReadAlongDataHandler
import app.playback2.LocalPlayback
import toc.AudioFragmentListener
import toc.VegaAudioPlayerView
import toc.VegaAudioPlayerView.TrackSelectionHandler

/**
 * The private constructor means instances come only from getOrCreateInstance, so every caller
 * reads and writes the same fields.
 */
class ReaderManager private constructor(){
    private var tag: String? = ReaderManager::class.java.simpleName

    /**
     * The single audio view, null until showAudioPlayer or setAudioPlayerView sets it and again
     * after clearAudioPlayerView; the getters below fall back to -1, null or true while it is
     * null.
     */
    private var audioPlayer: VegaAudioPlayerView? = null

    private var productListener: ProductAccessListener? = null
    private var bookDataListener: BookDataListener? = null
    private var hotSpotListener: HotSpotListener? = null
    private var assessmentListener: AssessmentListener? = null
    private var errorListener: ErrorListener? = null
    private var analyticsListener: AnalyticsListener? = null
    private var readAlongListener: AudioPositionListener? = null
    /** Read by the page loads of the reader (also through getPageLoadListener); set by setPageLoadListener. */
    @get:JvmName("peekPageLoadListener") @set:JvmName("putPageLoadListener")
    var pageLoadListener: PageLoadListener? = null
        private set
    private var socialProvider: SocialCallback? = null
    private var progressReporter: AudioFragmentListener? = null
    private var playlistData: DLEAudioPlaylistData? = null
    private var helper: ErrorCallback? = null
    private var seekBarPopover: DLEMojoVerticalSeekBarPopover? = null
    private var noteListener: NoteListener? = null
    private var readerListener: ReaderListener? = null

    /**
     * Remote audio position kept across audio views: filled by setAudioState, or by
     * releaseAudioPlayer when the remote player is in state 3, passed to loadPlaylist by
     * showAudioPlayer, and cleared by removeBookResources.
     */
    private var audioUrn: String? = null
    private var audioOffset: Long = 0L
    private var audioDuration: Long = 0L
    /** The reader's current page; setting it also moves the audio view to the page when one exists. */
    @get:JvmName("peekPageId") @set:JvmName("putPageId")
    var pageId: String = ""
        set(value) {
            field = value
            getAudioPlayerView()?.onContentPageChanged(value)
        }
    /**
     * Passed to loadPlaylist on the next showAudioPlayer; set only through setScrollUrn.
     */
    private var scrollUrn: String = ""
    private var bookCoverUrl: String = ""

    /**
     * Plain flags: nothing in this class acts on them, only the setters and getters below read or
     * write them.
     */
    private var bookOpen: Boolean = false
    private var readerReady: Boolean = false
    private var readAlongEnabled: Boolean = false
    private var hotspotsEnabled: Boolean = false
    private var pageChangeFromAudio: Boolean = false
    private var autoPlayAudio: Boolean = false
    private var hideAudioPlayer: Boolean = false

    /**
     * Null when configuration is null; the configuration goes into the intent under the
     * "configuration" extra.
     */
    private fun createIntent(context: Context, configuration: ReaderConfiguration?): Intent? = configuration?.let {
        Intent(context, VegaReaderActivity::class.java).apply {
            putExtra("configuration", configuration)
        }
    }

    /**
     * Assigns through the property setter, so the audio view is also told of the new page.
     */
    fun setPageId(pageId: String){
        this.pageId = pageId
    }

    /**
     * Releases remote playback of whatever view audioPlayer holds at the time of the call; does
     * nothing without a view.
     */
    fun closeAudioPlayer(context: Context) {
        audioPlayer?.releaseRemotePlayback(context)
    }

    // returns true only when the remote sheet is not in state 3; otherwise the sheet or playlist is updated
    fun onBackPressed(): Boolean {
        var shouldProceed = false
        // With no audio view the sheet state reads as -1, so back always proceeds.
        if (getRemoteSheetState() == 3) {
            if (audioPlayer?.isPlaylistShowing() == true) {
                // In both inner branches shouldProceed stays false, so the caller keeps the back
                // press while the sheet is in state 3.
                setRemoteSheetState(4)
            } else {
                audioPlayer?.showPartialPlaylist()
            }
        } else {
            shouldProceed = true
        }
        return shouldProceed
    }

    /**
     * Only in remote state 3 is the position saved into the fields and reported; in any other
     * state the fields keep their earlier values. Either way playback stops and the view is
     * dropped, so the state getters return -1 until a view is shown again.
     */
    fun releaseAudioPlayer() {
        if(audioPlayer?.remoteAudioPlayerState == 3) {
            val bookName = audioPlayer?.remotePlayBackTitle ?: ""
            audioUrn = audioPlayer?.remoteAudioUrn
            audioOffset = audioPlayer?.remoteAudioOffset?: 0L
            audioDuration = audioPlayer?.audioDuration ?: 0L
            // -1 when the view gives no progress; passed unchanged to reportPlayback.
            val seekTime = audioPlayer?.currentProgress ?: -1L

            // Nothing is reported when no progress reporter is set.
            getProgressReporter()?.reportPlayback(audioUrn, seekTime, audioDuration, bookName)
        }

        audioPlayer?.stopRemotePlayback()
        clearAudioPlayerView()
    }

    fun stopPlaybackViewAll() {
        audioPlayer?.stopLocalPlayer()
    }

    /**
     * Same as stopPlaybackViewAll; stops only the local player, the remote one keeps going.
     */
    fun stopPlaybackView() = stopPlaybackViewAll()

    /** True while an audio view exists and its remote player is in a state other than -1. */
    val isAudioPlayerActive: Boolean
        get() = audioPlayer != null && getRemoteAudioPlayerState() != -1

    /**
     * Drops the reference only and stops nothing; releaseAudioPlayer calls stopRemotePlayback
     * before it.
     */
    fun clearAudioPlayerView() {
        audioPlayer = null
    }

    /**
     * Does nothing when there is no audio view.
     */
    fun setAudioPagePosition(pageId: String, position: Long) {
        getAudioPlayerView()?.playPageAudio(pageId, position)
    }

    /**
     * Always replaces audioPlayer with a new view for DataManager.indexId. With no stored playlist
     * it releases the new view's remote playback and returns null, even though audioPlayer is now
     * set. With a playlist it loads it at the saved urn, offset and duration and returns the view;
     * for a different book the old view's remote playback is released first, and that loadPlaylist
     * call omits shouldAutoPlay.
     */
    fun showAudioPlayer(
        appCompatActivity: AppCompatActivity,
        trackIndexPosition: Int = -1,
        playlist: ArrayList<DLEAudioViewItem>? = null,
        trackSelectionHandler: TrackSelectionHandler? = null,
        shouldAutoPlay: Boolean = false
    ): VegaAudioPlayerView? {
        var audioView: VegaAudioPlayerView? = null
        if(playlistData == null) {
            audioPlayer = VegaAudioPlayerView(appCompatActivity)
            audioPlayer?.trackSelectionHandler = trackSelectionHandler
            audioPlayer?.setBookID(DataManager.indexId)
            playlistData = null
            // audioPlayer was replaced above, so this acts on the view just created.
            closeAudioPlayer(appCompatActivity)
        } else {
            // null check for playlistData has already done above
            if(isCurrentBook(DataManager.indexId)) {
                // Read before audioPlayer is replaced, so this is the old view's sheet state, or
                // -1 when there was no view (isCurrentBook is true then).
                val audioState = getRemoteSheetState()

                audioPlayer = VegaAudioPlayerView(appCompatActivity)
                audioPlayer?.trackSelectionHandler = trackSelectionHandler
                audioPlayer?.setBookID(DataManager.indexId)
                audioPlayer?.loadPlaylist(
                    appCompatActivity, audioState, playlistData!!, audioUrn, audioOffset,
                    audioDuration, trackIndexPosition, scrollUrn, playlist, shouldAutoPlay
                )

                audioView = audioPlayer
            } else {
                // Releases the previous book's remote playback while audioPlayer still points at
                // the old view.
                closeAudioPlayer(appCompatActivity)

                // Sheet state of the old view, read after its remote playback was released but
                // before it is replaced.
                val audioState = getRemoteSheetState()
                audioPlayer = VegaAudioPlayerView(appCompatActivity)
                audioPlayer?.trackSelectionHandler = trackSelectionHandler
                audioPlayer?.setBookID(DataManager.indexId)

                audioPlayer?.loadPlaylist(appCompatActivity, audioState, playlistData!!, audioUrn, audioOffset,
                    audioDuration, trackIndexPosition, scrollUrn, playlist)
                audioView = audioPlayer
            }
        }

        return audioView
    }

    /**
     * The offset becomes 0 when position is null or not below duration: position 1200 with
     * duration 5000 keeps 1200, position 5000 with duration 5000 gives 0, and a null duration
     * counts as 0, so any non-negative position gives 0.
     */
    fun setAudioState(mediaUrn: String?, position: Long?, duration: Long?) {
        audioUrn = mediaUrn
        audioOffset = if (position == null || position >= (duration ?: 0L)) {
            0L
        } else {
            position
        }
        audioDuration = duration ?: 0L
    }

    /**
     * citeDataDirectory is set even when the reader does not start. The intent is never null here
     * because the configuration is non-null, so the result is true only for an Activity context,
     * which later gets the result under requestCode.
     */
    fun startReader(context: Context, readerConfiguration: ReaderConfiguration, requestCode: Int): Boolean {
        DataManager.run {
            citeDataDirectory = CiteBookUtils.getBookContentFolder(context)
        }

        var success = false
        createIntent(context, readerConfiguration)?.let { intent ->
            if (context is Activity) {
                success = true
                context.startActivityForResult(intent, requestCode)
            }
        }

        return success
    }

    companion object {
        /** The instance once getOrCreateInstance has run, else null; callers use it with ?. to do nothing before. */
        @Volatile
        @get:JvmName("peekInstance")
        var instance: ReaderManager? = null
            private set

        /**
         * Double-checked locking: the volatile instance is read without the lock, then read again
         * inside synchronized, so threads racing here create only one instance.
         */
        fun getOrCreateInstance(): ReaderManager {
            // Return the instance or create a new one
            return instance ?: synchronized(this) {
                return instance ?: ReaderManager().also { instance = it }
            }
        }

        /**
         * Same as getOrCreateInstance; creates the instance when there is none.
         */
        fun getInstance(): ReaderManager = getOrCreateInstance()

        fun instance(): ReaderManager = getOrCreateInstance()

        /** What the open reader shares with its screens: the annotation opened from outside (-1: none). */
        val session = Session()

        /** Opens the resource pages (links) of a product through the product listener, as storeProductPages does. */
        fun openResources(productId: String, pageIndex: Int, resourceLinks: ArrayList<String>?, title: String) =
            storeProductPages(productId, pageIndex, resourceLinks, title)

        // AnalyticsListener
        fun trackEvent(eventName: EventName, eventInfo: EventInfo) {
            // these events are not forwarded to the analytics listener
        }

        /**
         * Dropped when there is no instance or no analytics listener.
         */
        fun reportEvent(eventCategory: AnalyticsEvents.AnalyticsCategory, eventInfo: HashMap<String, String>) {
            instance?.analyticsListener?.onEvent(eventCategory, eventInfo)
        }

        /* BookDataListener */
        fun loadBookData(bookId: String, courseId: String, callback: BookDataCallback) {
            // With no instance or no listener, onNoBookData is called at once; otherwise only the
            // listener answers through the callback.
            val listener = instance?.let { it.bookDataListener }
            listener?.run {
                listener.fetchBookData(bookId, courseId, callback)
            } ?: run {
                callback.onNoBookData()
            }
        }

        /**
         * Dropped silently when there is no instance or book data listener.
         */
        fun saveLastLocation(userLastLocation: UserLastLocation) {
            instance?.let { it.bookDataListener }
                ?.persistLastLocation(userLastLocation)
        }

        /* ProductAccessListener */
        fun hasProductAccess(productId: String, pageLabel: String) =
            instance?.let { it.productListener }
                ?.checkAccess(productId, pageLabel) ?: false

        /**
         * The title is handed to the listener as its pdfType argument; dropped when no product
         * listener is set.
         */
        fun storeProductPages(productId: String, startPage: Int,
                              pageList: ArrayList<String>?, title: String) {
            instance?.let { it.productListener }
                ?.storeProductPagesList(productId, startPage, pageList, title)
        }

        /* ErrorListener */
        fun reportError(errorMsg: String) {
            // Dropped when no error listener is set, so the error is not shown.
            instance?.let { it.errorListener }
                ?.showError(errorMsg)
        }

        /* AssessmentListener */
        fun resolveAssessment(assessmentId: String, bookId: String, pxeId: String?, userId: String, courseId: String) =
            instance?.let { it.assessmentListener }
                ?.getAssessmentId(assessmentId, bookId, pxeId, userId, courseId)

        /* HotspotListener */
        fun getCustomHotspot(customHotspotData: CustomBasketAndHotspot): CustomBasketAndHotspot? =
            instance?.let { it.hotSpotListener }
                ?.applyCustomHotspot(customHotspotData)

        /**
         * Null when no hotspot listener is set, it returns no bitmaps, or pageloadId is negative.
         */
        fun getExternalBitmaps(pageloadId: Int, pageLabel: String): ExternalBitmapData? {
            val externalBitmapList = instance?.let { it.hotSpotListener }
                ?.getHotspotBitmaps(pageLabel)
            // return ExternalBitmaps model if bitmaps exist, and position is valid
            return if (externalBitmapList.isNullOrEmpty() || pageloadId < 0) {
                null
            } else {
                // The page index is pageloadId minus one, e.g. pageloadId 3 gives index 2.
                ExternalBitmapData(pageloadId - 1, externalBitmapList)
            }
        }
    }

    // hotspotsEnabled
    fun isHotspotsEnabled(): Boolean {
        return hotspotsEnabled
    }

    fun setHotspotsEnabled(isEnabled: Boolean) {
        hotspotsEnabled = isEnabled
    }

    /**
     * Calls the social callback on the caller's thread; empty string when no callback is set or it
     * returns null.
     */
    fun getAuthToken(): String {
        return socialProvider?.getBlockingAuthToken() ?: ""
    }

    fun getEnvironment(): String {
        return socialProvider?.getEnvironment() ?: ""
    }

    fun getPlaylistData(): DLEAudioPlaylistData? {
        return playlistData
    }

    fun setPlaylistData(playlistData: DLEAudioPlaylistData?) {
        this.playlistData = playlistData
    }

    /**
     * Null when there is no view or its remote state is -1; otherwise the view items of the view's
     * inner player.
     */
    fun getAudioViewItems(): ArrayList<DLEAudioViewItem>? =
        if (getRemoteAudioPlayerState() == -1 || audioPlayer == null) null
        else audioPlayer?.audioPlayer?.getViewItems()

    // remoteAudioUrn
    fun getRemoteAudioUrn(): String? {
        return audioPlayer?.remoteAudioUrn
    }

    // localAudioPlayerState
    fun getLocalAudioPlayerState(): Int {
        // -1 when there is no audio view.
        return audioPlayer?.localAudioPlayerState ?: -1
    }

    // audioPlayer
    fun getAudioPlayerView(): VegaAudioPlayerView? {
        return audioPlayer
    }

    fun setAudioPlayerView(audioPlayerView: VegaAudioPlayerView) {
        audioPlayer = audioPlayerView
    }

    fun setTrackSelectionHandler(trackSelectionHandler: TrackSelectionHandler?) {
        audioPlayer?.trackSelectionHandler = trackSelectionHandler
    }

    fun getLocalPlayBack(): LocalPlayback? = audioPlayer?.getLocalPlayBack()

    /** True while the audio view plays a remote (book-level) audio. */
    val isRemotePlayback: Boolean
        get() = getRemoteAudioUrn() != null

    /**
     * True when there is no audio view, so any book counts as current then; otherwise the view's
     * book id and resourceId are compared ignoring case, so "abc" matches "ABC".
     */
    fun isCurrentBook(resourceId: String?) = if (audioPlayer != null) {
        audioPlayer?.getBookId().equals(resourceId, true)
    } else {
        true
    }

    /**
     * Same value the pageId property returns.
     */
    fun getPageId(): String {
        return pageId
    }

    fun getHelper(): ErrorCallback? {
        return helper
    }

    fun setSeekBarPopover(audioPlatListSeekBarPopover: DLEMojoVerticalSeekBarPopover) {
        this.seekBarPopover = audioPlatListSeekBarPopover
    }

    fun getSeekBarPopover(): DLEMojoVerticalSeekBarPopover? = seekBarPopover

    // remoteAudioState
    fun getRemoteAudioPlayerState(): Int {
        // -1 when there is no audio view, which isAudioPlayerActive and getAudioViewItems treat as
        // inactive.
        return audioPlayer?.remoteAudioPlayerState ?: -1
    }

    // remoteSheetState
    fun getRemoteSheetState(): Int {
        // -1 when there is no audio view; onBackPressed acts only on state 3.
        return audioPlayer?.remoteAudioPlayerSheetState ?: -1
    }

    /**
     * Does nothing when there is no audio view.
     */
    fun setRemoteSheetState(state: Int) {
        audioPlayer?.remoteAudioPlayerSheetState = state
    }

    val isReadAlongEnabled: Boolean
        get() = readAlongEnabled

    fun setReadAlongEnabled(isEnabled: Boolean) {
        readAlongEnabled = isEnabled
    }

    fun isReaderReady() = readerReady

    /** True while the page turn under way was made by the audio player (read-along), not by the reader. */
    fun isPageChangeFromAudio() = pageChangeFromAudio

    fun setPageChangeFromAudio(fromAudio: Boolean) {
        pageChangeFromAudio = fromAudio
    }

    /** A request that the next playlist the audio player loads starts playing by itself. */
    fun isAutoPlayAudio() = autoPlayAudio

    fun setAutoPlayAudio(autoPlay: Boolean) {
        autoPlayAudio = autoPlay
    }

    /** A request that the audio player's sheet hides the next time it is laid out (phones only). */
    fun shouldHideAudioPlayer() = hideAudioPlayer

    fun setHideAudioPlayer(hide: Boolean) {
        hideAudioPlayer = hide
    }

    fun setReaderReady(isReady: Boolean) {
        readerReady = isReady
    }

    // user Id
    fun getUserId(): String {
        // Empty string when no social callback is set or it returns null.
        val userId = socialProvider?.getUserId() ?: ""
        return userId
    }

    // version name
    val versionName: String
        get() {
            return socialProvider?.getVersionName() ?: ""
        }

    /**
     * 0 when no social callback is set.
     */
    val versionCode: Int
        get() {
            return socialProvider?.getVersionCode() ?: 0
        }

    // bookCoverUrl
    fun getBookCoverUrl(): String {
        return bookCoverUrl
    }

    fun setBookCoverUrl(bookCoverUrl: String) {
        this.bookCoverUrl = bookCoverUrl
    }

    /**
     * Takes effect on the next showAudioPlayer that loads a playlist.
     */
    fun setScrollUrn(scrollUrn: String) {
        this.scrollUrn = scrollUrn
    }

    // isBookDownloaded
    fun isBookDownloaded(context: Context): Boolean {
        return context.run {
            CacheCleaner.resetLocalData(context)
        }
    }

    // isAudioDownloaded
    fun isAudioDownloaded(context: Context): Boolean {
        return context.run {
            CacheCleaner.clearAllData(context)
        }
    }

    // open Product
    fun openProduct(context: Context, productId: String) {
        val itemNumber = productId
        SearchRepository.getInstance().gotoProduct(context, itemNumber)
    }

    fun isProductPurchased(context: Context, productId: String): Boolean {
        return CiteBookUtils
            .deleteCiteDirectory(context, productId)
    }

    // syncReadAlong
    fun syncReadAlong(pageId: String, pagePosition: Long) {
        // Forwards page and position to the read-along listener; dropped when none is set.
        if (readAlongListener != null) {
            readAlongListener?.onAudioPositionUpdate(pageId, pagePosition)
        }
    }

    fun setReadAlongListener(readAlongListener: AudioPositionListener) {
        this.readAlongListener = readAlongListener
    }

    // isBookOpen
    fun isBookOpen(): Boolean {
        return bookOpen
    }

    fun setBookOpen(isOpen: Boolean) {
        bookOpen = isOpen
    }

    /**
     * bookId reaches the listener as its menuType argument; does nothing without a book data
     * listener.
     */
    fun showAudioBookMenu(bookId: String, audioBookMenu: AudioBookMenu) {
        bookDataListener?.showBookMenu(bookId, audioBookMenu)
    }

    /**
     * bookId reaches the listener as its menuType argument; does nothing without a book data
     * listener.
     */
    fun showContentSelectorMenu(bookId: String, contentSelectorMenu: ContentSelectorMenu) {
        bookDataListener?.showSelectorMenu(bookId, contentSelectorMenu)
    }

    fun setAnalyticsListener(analyticsInterface: AnalyticsListener) {
        this.analyticsListener = analyticsInterface
    }

    // clearAnalyticsListener
    fun clearAnalyticsListener(analyticsInterface: AnalyticsListener) {
        this.analyticsListener = null
    }

    fun setProductAccessListener(productAccessListener: ProductAccessListener?) {
        this.productListener = productAccessListener
    }

    fun setNoteListener(noteListener: NoteListener?) {
        this.noteListener = noteListener
    }

    fun setReaderListener(readerListener: ReaderListener?) {
        this.readerListener = readerListener
    }

    /** Drops the audio state kept for the book: its player is released when it is the current one. */
    fun removeBookResources(context: Context, bookId: String) {
        if (audioPlayer != null && isCurrentBook(bookId)) {
            releaseAudioPlayer()
            // Clearing the playlist and position makes the next showAudioPlayer load nothing.
            // Without an audio view, or for another book, none of this is cleared.
            playlistData = null
            audioUrn = null
            audioOffset = 0L
            audioDuration = 0L
        }
    }

    /** Deletes the book's reader content folder; false when nothing could be deleted. */
    fun deleteBookResources(context: Context, bookId: String): Boolean =
        CiteBookUtils.deleteCiteDirectory(context, bookId)

    fun setAssessmentListener(assessmentListener: AssessmentListener?) {
        this.assessmentListener = assessmentListener
    }

    /**
     * Replaces any earlier listener; loadBookData, saveLastLocation and the two menu methods all
     * go to this one.
     */
    fun setBookDataListener(bookDataInterface: BookDataListener?) {
        this.bookDataListener = bookDataInterface
    }

    /** The listener set last (the host's, or the open reader's); null before one is set. */
    fun getBookDataListener(): BookDataListener? = bookDataListener

    fun setHotSpotListener(hotSpotListener: HotSpotListener) {
        this.hotSpotListener = hotSpotListener
    }

    fun setSocialCallback(socialCallback: SocialCallback) {
        this.socialProvider = socialCallback
    }

    // progressReporter
    fun getProgressReporter(): AudioFragmentListener? {
        return progressReporter
    }

    /**
     * releaseAudioPlayer reports saved playback through this listener; null turns reporting off.
     */
    fun setProgressReporter(progressReporter: AudioFragmentListener?) {
        this.progressReporter = progressReporter
    }

    // getPageLoadListener
    fun getPageLoadListener(): PageLoadListener? {
        return pageLoadListener
    }

    /**
     * Replaces the earlier listener; it is read through pageLoadListener or getPageLoadListener.
     */
    fun setPageLoadListener(pageLoadInterface: PageLoadListener) {
        this.pageLoadListener = pageLoadInterface
    }

    /**
     * Built only by getExternalBitmaps, whose pageIndex is the page load id minus one.
     */
    data class ExternalBitmapData(val pageIndex: Int, val externalBitmapList: List<ExternalBitmap>)
    /**
     * In this class only trackEvent takes it, and that drops it.
     */
    data class EventInfo(val eventsMap: HashMap<String, String>, val eventLabel: String? = null)

    /**
     * In this class only trackEvent takes these values, and it does not forward them.
     */
    enum class EventName {
        PAGE_ENTER_EVENT,
        PAGE_EXIT_EVENT,
        CREATE_HIGHLIGHT_EVENT,
        UPDATE_HIGHLIGHT_EVENT,
        DELETE_HIGHLIGHT_EVENT,
        TOC_PANEL_OPEN_EVENT,
        TOC_PANEL_CLOSE_EVENT,
        BOOKMARK_PANEL_OPEN_EVENT,
        BOOKMARK_PANEL_CLOSE_EVENT,
        HIGHLIGHT_PANEL_OPEN_EVENT,
        HIGHLIGHT_PANEL_CLOSE_EVENT,
        BOOK_CONTENT_SEARCH_EVENT,
        INNER_LINK_CLICKED_EVENT,
        NAVIGATE_TO_SEARCH_EVENT,
        NAVIGATE_TO_BOOKMARK_EVENT,
        SEARCH_PANEL_CLOSED_EVENT,
        BOOKMARK_EVENT,
        MEDIA_EVENT,
        EPUB_OPEN_EVENT,
        PDF_OPEN_EVENT,
        PXE_OPEN_EVENT,
        BOOK_EXIT_EVENT,
        SEARCH_EVENT,
        QUICK_VIEW_EVENT,
        NOTEBOOK_EVENT,
        ANNOTATION,
        BOOKMARK,
        SCREEN_VIEW,
        ACTION_ON_CONTENT,
        VIEW_READINGS,
        COMPONENT_INTERACTION,
        NOTES_HIGHLIGHTS,
        CHAPTER_STARTED,
        CHAPTER_COMPLETED,
        STUDY_TOOL_OPEN_EVENT,
        SCREEN_TRACKING_VIEW,
        PDF_SETTINGS_OPEN_EVENT,
        PDF_SETTINGS_CLOSE_EVENT,
        PDF_PAGE_SLIDER_ZOOM_EVENT,
        PDF_PAGE_PINCH_ZOOM_EVENT,
        PDF_PAGE_LAYOUT_UPDATE_EVENT,
        PDF_SHOW_HOTSPOT_EVENT,
        PDF_SHOW_HIGHLIGHT_EVENT,
        DRAWER,
        TOC_HISTORY,
        TOC_BOOKMARK,
        TOC_CONTENT,
        SCRUBBER,
        DISPLAY_PREFERENCES,
        NAVIGATION,
        EMBEDDED_AUDIO,
        VIDEO_PLAYER_EVENT,
        STUDY_EVENT
    }

    class Session {
        var localAnnotationId: Int = -1
    }

    /**
     * checkAccess's answer is what hasProductAccess returns (false without a listener);
     * storeProductPagesList gets the title from storeProductPages as pdfType.
     */
    interface ProductAccessListener {
        fun checkAccess(productId: String?, bookId: String?): Boolean
        fun storeProductPagesList(productId: String, startPage: Int,
                                  pageList: ArrayList<String>?, pdfType: String)
    }

    /**
     * fetchBookData reports through the given callback; loadBookData calls onNoBookData itself
     * only when no listener is set.
     */
    interface BookDataListener {
        fun fetchBookData(bookId: String, courseId: String, callback: BookDataCallback)
        fun persistLastLocation(location: UserLastLocation)

        fun showSelectorMenu(menuType: String, listener: ContentSelectorMenu)
        fun showBookMenu(menuType: String, listener: AudioBookMenu)
    }

    interface BookDataCallback {
        fun onNoBookData()
        fun onBookData(bookData: BookData)
    }

    /**
     * Null strings from these methods become empty strings in the manager's getters; there is no
     * fallback for getVersionCode beyond the 0 used when no callback is set.
     */
    interface SocialCallback {
        fun getEnvironment(): String?
        fun getBlockingAuthToken(): String?
        fun getUserId(): String?

        fun getVersionName(): String?
        fun getVersionCode(): Int
    }

    interface PageLoadListener {
        fun getReadAlongData(pageId: String, bookId: String): String?
        fun getPageText(bookId: String, pageId: String): String?
        fun onReadAlongStart(host: String, bookId: String, headersJson: String, jsonCallback: ReadAlongDataHandler)
        fun onReadAlongEvent(message: String?, pageId: String?, listener: PageDecryptionListener?)
    }

    /**
     * An empty list from getHotspotBitmaps makes getExternalBitmaps return null;
     * applyCustomHotspot's result is returned as is by getCustomHotspot.
     */
    interface HotSpotListener {
        fun getHotspotBitmaps(pageId: String?): List<ExternalBitmap>
        fun applyCustomHotspot(customHotspotData: CustomBasketAndHotspot?): CustomBasketAndHotspot?
    }

    /**
     * The returned id is passed back as is by resolveAssessment, which gives null when no listener
     * is set.
     */
    interface AssessmentListener {
        fun getAssessmentId(assessmentId: String, bookId: String, pxeId: String?, userId: String, courseId: String): String?
    }

    interface ErrorListener {
        fun showError(message: String)
    }

    /**
     * Receives the category and map from reportEvent unchanged.
     */
    interface AnalyticsListener {
        fun onEvent(category: AnalyticsEvents.AnalyticsCategory, map: HashMap<String, String>)
    }

    interface ResultCallback {
        fun onResult(result: Boolean)
    }

    interface BooleanListener {
        fun onToggle(value: Boolean)
    }

    /** The host's hooks for the reader's notes; every one is optional. */
    interface NoteListener

    /** The host's hooks for the reader's life cycle; every one is optional. */
    interface ReaderListener
}
