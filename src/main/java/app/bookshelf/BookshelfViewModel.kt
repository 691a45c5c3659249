/*
 * Loads the signed-in user's bookshelf from the network and the local book database, publishes it
 * as card items and a network UI state through LiveData, and prepares downloaded books for the
 * reader. Opening a book runs through openIfBookDownloaded, which checks the files and extra
 * content, then openBook(id, …), which decrypts the book, builds a ReaderConfiguration tuned per
 * course type and posts it to readerConfigLiveData. The reader then calls back through listeners
 * registered on the ReaderManager singleton, for book data, page decryption, hotspots, notes and
 * analytics. Those callbacks use buildBookData and decryptPageIfNeeded. Shared state ties the
 * steps together: currentBookId and launchSocialPost are set by openBook and read later, by
 * saveLastLocation and buildBookData. Decryption keys are read from AppPreferences under each
 * book's id.
 */
package app.bookshelf

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookshelf.data.BookShelfRepository
import repository.CourseRepository
import app.bookshelf.data.DownloadCapRepository
import app.bookshelf.data.UserLocationRepository
import app.auth.SessionPrefs
import app.analytics4.AnalyticsEvents
import app.config2.FeatureFlagManager
import app.highlight2.PageDecryptionListener
import app.highlight2.ReadAlongDataHandler
import app.network.Resource
import app.network.NetworkState2
import app.network.ServiceFactory
import app.network.ServiceUrls
import analytics.AnalyticsTracker
import analytics.DashboardScreen
import analytics.ScreenViewLabel
import analytics.ServiceName
import card.CardItem
import card.CardState
import download.DownloadExtraContent
import timber.log.Timber
import marin.MarinSession
import preference.PreferenceRepository
import profile.UserProfileRepository
import data.maintenance.ReaderManager
import notebook.message.Message2
import app.util5.isTablet
import annotation.sync.AnnotationSyncManager
import app.util5.AppPreferences
import app.util5.BookShelfUtility
import app.util5.CryptoHelper
import app.util5.DeliveryType
import app.util5.FileUtility
import app.util5.MultimediaExtractor
import app.annotation2.SingleLiveEvent
import com.apptentive.android.sdk.Apptentive
import com.alvitix.request.AlviTix
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.ExternalBitmap
import com.melvivik.android.readerplus.R
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.vegareader.model.AudioBookMenu
import com.melvivik.vegareader.model.AudioPlayerType
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ContentSelectorMenu
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.Location
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.model.UserLastLocation
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.bookShelf.model.BookIds
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.LastActivity
import com.dratetia.aqua.bookShelf.model.ProductsItem
import com.dratetia.aqua.bookShelf.model.RemoveEntitlementBody
import com.dratetia.aqua.bookShelf.model.UserLocationData
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.bookShelf.repo.BookshelfApi
import com.dratetia.aqua.bookShelf.repo.MarinBookShelfApi
import com.dratetia.aqua.bookShelf.repo.UserLocationApi
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.resource.ResourceInterface
import okhttp3.ResponseBody
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import app.util5.logoutUser
import com.dratetia.aqua.bookShelf.model.Progress
import auth.AuthAccountManager
import auth.env.EnvironmentConfig
import androidx.lifecycle.ViewModel
import analytics3.AnalyticsEvents.AnalyticsCategory
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll

/**
 * Captures List<Location> as a full generic type so Gson can keep the element type at runtime.
 */
private class LocationListType : TypeToken<List<Location>>()

/**
 * Supplies the base BookShelfViewModel with its repositories, the extra-content check, the
 * preference entity and the entity-based openBook. It adds bookshelf loading, reader setup and the
 * reader callbacks.
 */
open class BookshelfViewModel(app: Application) : BookShelfViewModel(app) {

    /**
     * Kept as a typed reference to the same Application the base receives; used for string
     * resources, analytics calls and repositories built on demand.
     */
    private val application2: Application = app;
    /**
     * These repositories are built once per view model from the application context. The two
     * overrides near the end of the class hand out the bookshelf and download-cap instances.
     */
    private val downloadCapChecker: DownloadCapRepository = DownloadCapRepository(app)
    private val bookRepository: BookShelfRepository = BookShelfRepository(app)
    private val userLocationRepository: UserLocationRepository = UserLocationRepository(app)
    private val userProfileRepository: UserProfileRepository = UserProfileRepository(app)
    private val preferenceRepository: PreferenceRepository = PreferenceRepository(app)

    /**
     * Set by registerAnalytics each time a book opens. It is kept so unregisterAnalytics can clear
     * exactly this instance from ReaderManager.
     */
    private var analyticsListener: ReaderManager.AnalyticsListener? = null
    private var userProfileLiveData: MutableLiveData<UserProfileEntity> = MutableLiveData()
    /**
     * The bookshelf as cards. Whether it is empty decides two things: getAllBooks asks the network
     * for books, and a failed fetch shows an error instead of keeping the cached shelf.
     */
    private val allBooksLiveData: MutableLiveData<List<CardItem>> = MutableLiveData()
    /**
     * Raw database entities for getBookshelf observers, fed from bookRepository.getBooks().
     */
    private val bookshelfLiveData: MutableLiveData<List<BookShelfEntity>> = MutableLiveData()
    /**
     * Network state of the bookshelf request (running, success, no network, failed). getBookshelf
     * waits on it before it starts observing the database.
     */
    private val uiStateLiveData: MutableLiveData<NetworkState2> = MutableLiveData()

    /**
     * Set to false after logout; no other write to it appears in this class.
     */
    private var pendingDownloadLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var pendingBookId: String = ""
    private var bookOpenedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * A one-shot flag. openBook sets it when the social badge opened the book, and buildBookData
     * copies it into BookData once and clears it, so the post screen is requested only for that
     * opening.
     */
    private var launchSocialPost: Boolean = false;
    /**
     * Notification time passed to openIfNotificationClicked, or -1 when none was given.
     */
    private var notificationTime: Long = -1
    /**
     * Receives the configuration built by openBook. buildBookData also reads the businessModelCode
     * of the last posted value to form the card id it looks up.
     */
    private val readerConfigLiveData =
        SingleLiveEvent<ReaderConfiguration>()

    /**
     * Holds the bookId of the book last opened through openBook (or set explicitly).
     * saveLastLocation stores locations under this id.
     */
    private var currentBookId: String? = null
    private var feedbackLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var showLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    // Encrypted book files that are decrypted when a book is opened
    private val encryptedFileNames: ArrayList<String> = arrayListOf(
        "container.xml.bin",
        "custom.json.bin",
        "toc.xhtml.bin"
    )
    /**
     * True only when the device language is Italian and at least one card is active; written by
     * getAllBooks.
     */
    private var hasActiveTitles = false;
    /**
     * First and last name joined by a space; a missing part is dropped, so a profile with only a
     * first name yields just that name.
     */
    private var userName: String? = null

    /**
     * All decryption in this class passes through here. The returned string is what
     * CryptoHelper.decryptFile gives back, and callers such as decryptBookIfNeeded treat an empty
     * result as failure.
     */
    private fun decryptFile(filePath: String, key: String): String {
        val pageData = CryptoHelper().decryptFile(filePath, key)
        Timber.d("decryptedFile--->${pageData}")
        return pageData
    }

    /**
     * Blocks the calling thread until the page and each src resource found by getPageResources
     * have been decrypted on the IO dispatcher. It has to block because the reader's page listener
     * expects a string back synchronously. Only the page's own result is returned; results for
     * resources are discarded.
     */
    private fun decryptFileSync(file: File, key: String): String {
        var result = ""
        runBlocking(Dispatchers.IO) {
            result = decryptFile(file.path, key)
            // getPageResources looks at the path after the page decryption has run, and returns
            // nothing if no file is there at that moment.
            getPageResources(file.path).forEach { decryptFile(it, key) }
        }
        return result
    }

    /**
     * Installs a NoteListener that overrides nothing, replacing whatever listener the singleton
     * held before. openBook calls this for every opened book.
     */
    private fun registerNoteListener() {
        ReaderManager.getInstance().setNoteListener(object : ReaderManager.NoteListener {})
    }

    // Returns the page path once it is available in decrypted form
    private fun decryptPageIfNeeded(bookId: String, filePath: String?): String {
        // A null path gives an empty result, which onReadAlongEvent reports as a decryption error.
        if (filePath == null) {
            return ""
        }
        // A book with no stored key is not encrypted, so the path is passed back unchanged.
        val key = AppPreferences.getPreferenceString(appContext, bookId)
        if (key.isEmpty()) {
            return filePath
        }
        val path = URI.create(filePath).path
        try {
            val file = File(path)
            // A file already at the path means the page was decrypted earlier, so no work is
            // repeated.
            if (file.exists()) {
                return filePath
            }
            // An exception from decryption is logged and an empty path is returned, which callers
            // treat as a decryption error.
            decryptFileSync(file, key)
        } catch (e: Exception) {
            Timber.tag("PageDecryption").e(e)
            return ""
        }
        // After decryption the original URI string is returned for the reader to load.
        return filePath
    }

    /**
     * The reader reaches this view model's book data and page decryption only through these two
     * listeners. Calling this again replaces both listeners on the singleton.
     */
    fun registerPageListener() {
        ReaderManager.getInstance().setBookDataListener(object : ReaderManager.BookDataListener {
            override fun showSelectorMenu(bookId: String, contentSelectorMenu: ContentSelectorMenu) {
            }

            override fun fetchBookData(
                bookId: String,
                courseId: String,
                bookDataCallback: ReaderManager.BookDataCallback
            ) {
                // Builds the data off the main thread and hands it to the reader on the main
                // thread. onNoBookData is sent only when buildBookData returns null, which happens
                // when a known course type has no file path. An unknown card id still yields an
                // empty BookData through onBookData.
                viewModelScope.launch(Dispatchers.Main) {
                    val bookData = withContext(Dispatchers.IO) {
                        this@BookshelfViewModel.buildBookData(bookId, courseId)
                    }
                    bookData?.let { bookDataCallback.onBookData(it) } ?: bookDataCallback.onNoBookData()
                }
            }

            // Stored under currentBookId, so the location belongs to the book most recently opened
            // through openBook.
            override fun persistLastLocation(userLastLocation: UserLastLocation) {
                saveLastLocation(userLastLocation)
            }

            override fun showBookMenu(bookId: String, audioBookMenu: AudioBookMenu) {
            }
        })
        ReaderManager.getInstance().setPageLoadListener(object : ReaderManager.PageLoadListener {

            // Both lookups return the usable path, or an empty string when decryption failed or no
            // path was given.
            override fun getReadAlongData(bookId: String, filePath: String): String {
                return decryptPageIfNeeded(bookId, filePath)
            }

            override fun getPageText(bookId: String, encryptedFilePath: String): String {
                return decryptPageIfNeeded(bookId, encryptedFilePath)
            }

            override fun onReadAlongEvent(bookId: String?, encryptedFilePath: String?, pageLoadHandler: PageDecryptionListener?) {
                // Reports an error for an empty result. On success the same path is passed as both
                // the source path and the decrypted path, because decryption writes to the
                // location the reader already knows.
                if (decryptPageIfNeeded(bookId ?: "", encryptedFilePath).isEmpty()) {
                    pageLoadHandler?.onPageDecryptionError(encryptedFilePath)
                } else {
                    pageLoadHandler?.onPageDecrypted(encryptedFilePath, encryptedFilePath)
                }
            }

            override fun onReadAlongStart(
                bookId: String, courseId: String, pageId: String, readAlongDataHandler: ReadAlongDataHandler
            ) {
            }
        })
    }

    /**
     * Installs a ReaderListener that overrides nothing, replacing any earlier one.
     */
    fun registerReaderListener() {
        ReaderManager.getInstance().setReaderListener(object : ReaderManager.ReaderListener {})
    }

    /**
     * Looks up the stored preferences of the current user identity, falling back to an empty
     * identity when none is saved.
     */
    override fun getPreferenceEntity(): PreferenceEntity {
        val userIdentity =
            AppPreferences.getUserIdentity(application2)
        return preferenceRepository.findPreference(userIdentity ?: "")
    }

    /**
     * True only when the entity is flagged as downloaded (value 1) and its file exists on disk.
     * openIfBookDownloaded stops at once when this is false.
     */
    override fun requiresExtraContent(entity: BookShelfEntity?): Boolean {
        if (entity == null) {
            return false
        }
        val filePath = entity.filePath
        return entity.isBookDownloaded == 1 && filePath != null && File(filePath).exists()
    }

    /**
     * Resets and restarts the extra-content download in two cases: when the status is 2 and its
     * folder exists, or when the status is -1. For example, status 2 with the folder present
     * deletes the folder and downloads again, while status 2 with no folder does nothing. Only
     * media entries with a count above zero are queued, so a book without such media just ends
     * with status -1 and no folder.
     */
    private fun cleanupDownloadedBook(bookEntity: BookShelfEntity) {
        val downloadState = bookRepository.getStatus(bookEntity.id)
        val multimediaFolder = MultimediaExtractor().getExtraContentDir(appContext, bookEntity.bookId)
        if ((downloadState == 2 && multimediaFolder.exists()) || downloadState == -1) {
            bookRepository.updateMultimediaDownloadStatus(bookEntity.id, -1)
            FileUtility().deleteRecursively(multimediaFolder)
            val nonZeroMedia = buildMultimediaList(bookEntity).filter { it.count > 0 }
            if (nonZeroMedia.isNotEmpty()){
                // Clears any status text for the card before the new download posts its own.
                statusMessages[bookEntity.id] = ""
                DownloadExtraContent(appContext, null, null).startDownload(
                    this.viewModelScope,
                    bookEntity.id, bookEntity.bookId, nonZeroMedia, getExtraContentJobs()
                )
            }
            return
        }
    }

    /**
     * Returns false only when a ".pdf.bin" file decrypts to an empty result; any other path, or no
     * stored key, returns true. A plain ".pdf" path skips decryption altogether. Any other
     * encrypted book has the listed metadata files in its folder decrypted in place.
     * downloadEnabledData is true while this work runs and false afterwards, including on the
     * failure path.
     */
    private fun decryptBookIfNeeded(bookEntity: BookShelfEntity): Boolean {
        val key = AppPreferences.getPreferenceString(appContext, bookEntity.bookId)
        val filePath = bookEntity.filePath
        if (key.isNotEmpty() && filePath != null && !filePath.endsWith(".pdf")) {
            downloadEnabledData.postValue(true)
            if (filePath.endsWith(".pdf.bin")) {
                val encPath = decryptFile(filePath, key)
                if (encPath.isEmpty()) {
                    downloadEnabledData.postValue(false)
                    errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                    return false
                }
            } else {
                val folderPath = BookShelfUtility().getBookFolderPath(getApplication<Application>(), bookEntity.bookId)
                decryptFilesRecursive(File(folderPath), key)
            }
            downloadEnabledData.postValue(false)
        }

        return true
    }


    /**
     * On success the entities are written by UpdateBookshelfTask on the Default dispatcher;
     * getBookshelf and getAllBooks then pick the change up from the database. On failure an
     * existing shelf stays on screen, marked as success. Only an empty shelf logs the API error
     * and shows a no-network state (for an IOException) or the failure message. Other Resource
     * states are ignored.
     */
    private fun handleBookshelfResult(result: Resource<List<BookShelfModel>>, isRefresh: Boolean) {
        when (result) {
            is Resource.Success -> {
                viewModelScope.launch(Dispatchers.Default) {
                    UpdateBookshelfTask(result, this@BookshelfViewModel, isRefresh).run()
                }
            }
            is Resource.Failure -> {
                val message = "Bookshelf Failure"
                Timber.tag("Bookshelf Failure").d(result.message)
                if (!allBooksLiveData.value.isNullOrEmpty()) {
                    uiStateLiveData.postValue(NetworkState2.success())
                } else {
                    AnalyticsTracker.logApiError(
                        result.code.toString(),
                        result.message ?: message,
                        ServiceName.BOOKSHELF,
                        DashboardScreen.BOOKSHELF.name
                    )
                    if (result.error is IOException) {
                        uiStateLiveData.postValue(
                            NetworkState2.noNetwork(
                                application2.getString(R.string.network_connection_error)
                            )
                        )
                    } else {
                        uiStateLiveData.postValue(
                            NetworkState2.failed(
                                result.message
                            )
                        )
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Writes the last-visited activity for the book and reports failure as false instead of
     * throwing. openDownloadedBook waits on this result before it opens a book.
     */
    private suspend fun updateUserData(bookId: String, lastActivity: String): Boolean {

        return try {
            UserLocationRepository(application2).updateLastPageVisited(lastActivity, bookId)
            true
        } catch (e: Exception) {
            Timber.tag("UserLocation").e(e)
            false
        }
    }

    /**
     * Inserts one entity per call, stamped with the current time and the locations serialised as
     * JSON. A missing location id becomes an empty string.
     */
    private fun saveLastLocation(userLastLocation: UserLastLocation) {

        try {
            viewModelScope.launch(Dispatchers.IO) {
                userLocationRepository.insertLocations(
                    arrayListOf(
                        UserLocationEntity(
                            userLastLocation.id ?: "",
                            userLastLocation.lastActivity,
                            currentBookId,
                            System.currentTimeMillis(),
                            Gson().toJson(userLastLocation.locations)
                        )
                    )
                )
            }
        } catch (e: Exception) {
            Timber.tag("UserLocation").e(e)
        }
    }


    /**
     * Walks the tree depth first and decrypts only files whose names appear in encryptedFileNames.
     * listFiles returns null for a path that is not a readable directory, and then nothing
     * happens.
     */
    private fun decryptFilesRecursive(bookIdDir: File, key: String) {
        val files = bookIdDir.listFiles()
        files?.forEach { file ->
            if (file.isDirectory) {
                decryptFilesRecursive(file, key) // Recursively call for subdirectories
            } else if (encryptedFileNames.contains(file.name)) {
                decryptFile(file.path, key)
            }
        }
    }

    /**
     * Converts each server record into an entity, with its locations serialised to JSON, and
     * inserts them all in a single call. Null data or an empty list writes nothing.
     */
    private fun saveUserLocations(data: UserLocationData?) {
        if (data != null) {

            val list = ArrayList<UserLocationEntity>()
            data.userLocation?.forEach { location ->
                val bookId = location.bookId
                val id = location.id
                val lastActivity = location.lastActivity
                val updatedTime = location.updatedTime
                val locations = Gson().toJson(location.locations);

                list.add(
                    UserLocationEntity(
                        id,
                        lastActivity,
                        bookId,
                        updatedTime,
                        locations
                    )
                )
            }

            if (list.isNotEmpty()) {
                userLocationRepository.insertLocations(list)
            }
        }
    }

    /**
     * With nothing cached, it starts a network request and subscribes to the database only once
     * the UI state leaves running, whether in success or failure. That way the first list shown
     * reflects the fetch. With a cached list it observes the database straight away. Each call
     * adds observers tied to the given lifecycle, and the same LiveData instance is always
     * returned.
     */
    fun getBookshelf(activity: LifecycleOwner): LiveData<List<BookShelfEntity>> {
        val existingBooks = this.bookshelfLiveData.value
        if (existingBooks.isNullOrEmpty()) {
            AnalyticsTracker.trackScreenTracking(
                DashboardScreen.BOOKSHELF.value,
                ScreenViewLabel.BOOKSHELF.value,
                null
            )
            requestBookshelf()
            // Stops each later UI state change from adding another database observer.
            var observingBooks = false
            uiStateLiveData.observe(activity) {
                if (!observingBooks && it != NetworkState2.running()){
                    observingBooks = true
                    bookRepository.getBooks().observe(activity) { books ->
                        bookshelfLiveData.postValue(books)
                    }
                }
            }
        } else {
            bookRepository.getBooks().observe(activity) {
                bookshelfLiveData.postValue(it)
            }
        }

        return bookshelfLiveData
    }

    /**
     * Requests the network only when no cards are cached, but always observes the database. Each
     * database emission runs on IO: it loads the profile, converts the books to cards, sends usage
     * analytics, updates annotation sync and posts the cards. Each call registers another observer
     * on the given lifecycle.
     */
    fun getAllBooks(activity: LifecycleOwner): LiveData<List<CardItem>> {
        val books = allBooksLiveData.value
        if (books.isNullOrEmpty()) {
            AnalyticsTracker.trackScreenTracking(
                DashboardScreen.BOOKSHELF.value,
                ScreenViewLabel.BOOKSHELF.value,
                null
            )
            requestBookshelf();
        }

        bookRepository.getBooks().observe(activity) { books ->
            viewModelScope.launch(Dispatchers.IO) {
                UserProfileRepository(getApp()).loadProfile(AuthAccountManager.userIdentityId ?: "")
                val cardItems = toBookshelfItems(books)
                // On phones, a shelf made up only of "pdf" and "collections" content sends the
                // PDF-only event. For example [pdf, collections] sends it, while [pdf, epub] does
                // not.
                if (!isTablet(appContext)) {
                    val nonPdfBooks = books.filter {
                        !it.contentType.equals("pdf", ignoreCase = true) &&
                                !it.contentType.equals("collections", ignoreCase = true)
                    }
                    if (nonPdfBooks.isEmpty()) {
                        AnalyticsEvents.sendEvent(getApp(), AnalyticsEvents.pdfOnlyUser)
                    }
                }
                // One book with the instructor or educator role marks the user as an educator.
                // Both the plain event and one carrying the card count are sent.
                val isEducator = books.any {
                    "instructor".equals(it.role, ignoreCase = true) ||
                            "educator".equals(it.role, ignoreCase = true)
                }
                if (isEducator) {
                    AnalyticsEvents.sendEvent(getApp(), AnalyticsEvents.educatorUser)
                    val eventData = HashMap<String, Any>()
                    eventData["Courses_count"] = cardItems.size
                    AnalyticsEvents.sendEventWithData(getApp(), AnalyticsEvents.educatorUser, eventData)
                }
                // Uses the first system locale; the !! throws if the system reports no locale.
                val language = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]!!.language
                val hasActive = if ("IT".equals(language, ignoreCase = true)) {
                    AnalyticsEvents.sendEvent(getApp(), AnalyticsEvents.italianBookshelf)
                    Timber.v("Italian BookShelf")
                    cardItems.any { it.state == CardState.ACTIVE }
                } else {
                    false
                }
                setHasActiveTitles(hasActive)
                AnnotationSyncManager.updateBookShelf(books)
                // An empty shelf counts as an app open for tracking.
                if (cardItems.isEmpty()) {
                    AnalyticsTracker.trackAppOpen()
                }
                allBooksLiveData.postValue(cardItems)
                // Reposts progress only for values 0 through 98, since 99 is excluded by until.
                // For example 50 is reposted, while 99 or -1 is not.
                val progress = progressLiveData.value
                if (progress != null && progress.progress in 0L until 99L) {
                    progressLiveData.postValue(progress)
                }
                // Success is posted only for a non-empty shelf; an empty one leaves the state to
                // whatever the network result set.
                if (cardItems.isNotEmpty()) {
                    uiStateLiveData.postValue(NetworkState2.success())
                }
            }
        }
        return allBooksLiveData;
    }

    /**
     * Builds a new repository on each call and returns its live query of stored locations.
     */
    fun getUserLocationsLiveData(): LiveData<List<UserLocationEntity>> {
        return UserLocationRepository(application2).getLocationsLiveData()
    }

    fun getUserProfileLiveData(): MutableLiveData<UserProfileEntity> {
        return userProfileLiveData
    }

    fun getCurrentBookId(): String? {
        return currentBookId
    }

    fun getUiStateLiveData(): LiveData<NetworkState2> {
        return uiStateLiveData
    }

    fun getFeedbackLiveData(): MutableLiveData<Boolean> {
        return feedbackLiveData
    }

    fun getPreferenceLiveData(): LiveData<PreferenceEntity> {
        val identity = AppPreferences.getUserIdentity(this.application2)
        return preferenceRepository.observePreference(identity ?: "")
    }

    /**
     * Prefers the book of the most recent stored location, but only when that book is flagged as
     * downloaded. Otherwise it falls back to the repository's last book. It reads the database
     * synchronously, which is why openBookWithActivity calls it on IO.
     */
    fun getLastOpenedBook(): BookShelfEntity? {
        val lastLocation = UserLocationRepository(application2).getLastLocation()
        var lastBook: BookShelfEntity? = null

        if (lastLocation != null) {
            val book = lastLocation.bookId?.let {
                bookRepository.getBook(it)
            }
            if (book?.isBookDownloaded == 1) {
                lastBook = book
            }
        }

        if (lastBook == null)
            lastBook = bookRepository.getLastBook()

        return lastBook
    }

    /**
     * The card id is built from bookId, courseId and the business model code of the last posted
     * reader configuration, so this depends on openBook having posted first. An unknown card gives
     * an empty BookData. A known course type without a file path posts an error and gives null.
     * The menus are fixed here: notes, highlights, flash cards and search are on, while copy,
     * audiobook start and questions are off.
     */
    private fun buildBookData(bookId: String, courseId: String): BookData? {
        val bookEntity = getBookShelfRepository()?.getBookById(
            BookShelfUtility().generateCardId(bookId, courseId, readerConfigLiveData.value?.businessModelCode)
        )
        val isReaderPlus =
            bookEntity?.entitlementSource?.equals("READER_PLUS", ignoreCase = true)
                ?: false
        val bookData = BookData()
        if (bookEntity != null) {
            bookData.userId = bookEntity.userIdentity ?: ""
            bookData.bookId = bookEntity.bookId
            bookData.layout = 1
            bookData.userLastLocation = getUserLastLocation(bookId)
            val contentSelectorMenu = ContentSelectorMenu()
            contentSelectorMenu.isNewNoteEnabled = true
            contentSelectorMenu.isTextCopyEnabled = false
            contentSelectorMenu.isHighlightEnabled = true
            contentSelectorMenu.isNewFlashCardEnabled = true
            contentSelectorMenu.isSearchSelectionEnabled = true
            contentSelectorMenu.isStartAudiobookEnabled = false
            contentSelectorMenu.isPostAQuestionEnabled = false
            bookData.contentSelectorMenu = contentSelectorMenu
            val audioBookMenu = AudioBookMenu()
            audioBookMenu.isPauseAtEndToggleEnabled = false
            audioBookMenu.isReadAlongToggleEnabled = false
            bookData.audioBookMenu = audioBookMenu
            // Both renewal delivery types leave courseId unset; every other model passes the
            // entity's course id.
            if (DeliveryType.DIRECT_TO_LEARNER_RENEWAL.value != bookEntity.businessModelCode &&
                DeliveryType.CG_RENEWALS.value != bookEntity.businessModelCode
            ) {
                bookData.courseId = bookEntity.courseId ?: ""
            }
            val indexId = bookEntity.indexId
            // A blank or missing index id falls back to the book id.
            bookData.indexId = if (!indexId.isNullOrBlank()) indexId else bookEntity.bookId
            bookData.bookType = getBookType(bookEntity.courseType)
            bookData.bookTitle = bookEntity.title ?: ""
            bookData.thumbnailUrl = bookEntity.coverImageUrl ?: ""
            bookData.authorName = bookEntity.author ?: ""
            val isSocialEnabled = FeatureFlagManager.isSocialMobileAppEnabled()
            // Social is available only when the feature flag is on, socialSupported is 1 and the
            // course type is ETEXT2_PXE. The same three conditions gate the one-shot social post
            // below.
            bookData.isSocialAvailable = 
                isSocialEnabled && bookEntity.socialSupported == 1 && bookEntity.courseType == "ETEXT2_PXE"
            
            if (isSocialEnabled) {
                if (bookEntity.socialSupported == 1 && bookEntity.courseType == "ETEXT2_PXE") {
                    if (launchSocialPost) {
                        bookData.launchSocialPost = launchSocialPost
                        launchSocialPost = false
                    }
                }
            }

            val filePath = bookEntity.filePath
            val tocChapters = bookEntity.tocChapters
            when (bookEntity.courseType) {
                "ETEXT2_CITE" -> {
                    if (filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return null
                    }
                    bookData.filePath = filePath
                    bookData.bookToc = tocChapters?.let { loadBookToc(it) }
                    // CITE books also need the manifest path, taken from bookUri, or empty when it
                    // is null.
                    bookData.citeBookManifestPath = bookEntity.bookUri ?: ""
                }

                "CUSTOM_COLLECTIONS" -> {
                    if (filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return null
                    }
                    bookData.bookPassword = bookEntity.encryptionPassword
                    // Vertical navigation selects layout 2 and anything else, including null,
                    // selects 1. String?.equals returns false for null.
                    bookData.layout = if (bookEntity.allowedPageNavigation.equals("vertical")) 2 else 1
                    // Strips every ".bin" from the path, so ".../book.pdf.bin" becomes
                    // ".../book.pdf", the decrypted copy.
                    bookData.filePath = filePath.replace(".bin", "")
                    if (tocChapters != null) {
                        bookData.bookToc = loadBookToc(tocChapters)
                    }
                    bookData.isCollectionType = true
                }

                "ETEXT_EPUB_STANDARD", "ETEXT2_PXE", "ETEXT_EPUB_BRONTE" -> {
                    if (filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return null
                    }
                    bookData.filePath = filePath
                    if (tocChapters != null) {
                        bookData.bookToc = loadBookToc(tocChapters)
                    }
                }

                "ETEXT_PDF", "ET1", "RPLUS_PDF", "ETEXT1_PDF" -> {
                    if (filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return null
                    }
                    bookData.filePath = filePath.replace(".bin", "")
                    // With the resource flag set and a READER_PLUS book, the TOC stays null and
                    // the method returns before loading stored chapters.
                    if (appContext.resources.getBoolean(R.bool.is_pdf_toc_from_book) && isReaderPlus) {
                        bookData.bookToc = null
                        return bookData
                    }
                    if (tocChapters != null) {
                        bookData.bookToc = loadBookToc(tocChapters)
                    }
                }

                "RPLUS_EPUB", "EPUB" -> {
                    if (filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return null
                    }
                    bookData.bookPassword = bookEntity.encryptionPassword
                    bookData.layout = if (bookEntity.allowedPageNavigation.equals("vertical")) 2 else 1
                    bookData.filePath = filePath
                }

                else -> {
                }
            }
        }
        return bookData
    }

    // Reader book type code for a course type
    private fun getBookType(courseType: String?): Int {
        // Maps course types to codes, for example CUSTOM_COLLECTIONS gives 11 and
        // ETEXT_EPUB_BRONTE gives 14. An unknown or null type falls back to 12, the same as
        // ETEXT2_CITE.
        return when (courseType) {
            "RPLUS_EPUB", "EPUB" -> 10
            "ETEXT_PDF", "ET1", "CUSTOM_COLLECTIONS", "RPLUS_PDF", "ETEXT1_PDF" -> 11
            "ETEXT2_CITE" -> 12
            "ETEXT_EPUB_STANDARD", "ETEXT2_PXE" -> 13
            "ETEXT_EPUB_BRONTE" -> 14
            else -> 12
        }
    }

    /**
     * Passes the current download jobs, status messages and progress map so each card reflects
     * ongoing downloads.
     */
    private fun toBookshelfItems(books: List<BookShelfEntity>): List<CardItem> {
        return BookShelfUtility().toCardItems(
            application2,
            books,
            application2,
            getExtraContentJobs(),
            statusMessages,
            getProgressMap()
        )
    }

    /**
     * Baseline configuration shared by every book; openBook overrides many of these fields per
     * book and per course type. Resource booleans decide highlight hints, cross references, audio,
     * offline search, PDF settings and fonts. One font resource drives three toggles: font option,
     * character case and line spacing.
     */
    private fun createReaderConfiguration(): ReaderConfiguration {
        val readerConfig = ReaderConfiguration()
        readerConfig.isSearchEnabled = true
        readerConfig.isMOEnabled = false
        readerConfig.isHighlightEnabled = true
        readerConfig.isHighlightHintEnabled = 
            appContext.resources.getBoolean(R.bool.is_highlight_hint_enabled)
        
        readerConfig.isBookmarkEnabled = true
        readerConfig.isDoublePageSupportEnabled = true
        readerConfig.isSettingsEnabled = true
        readerConfig.isStudyToolsEnabled = false
        readerConfig.isHighlightCrossRefEnabled = 
            appContext.resources.getBoolean(R.bool.is_highlight_cross_refer_link_enabled)
        
        readerConfig.isAudioBookEnabled = 
            if (appContext.resources.getBoolean(R.bool.is_audio_book_enabled)) AudioPlayerType.ON
            else AudioPlayerType.OFF
        
        readerConfig.assessmentApiKey = ServiceUrls.getAssessmentApiKey()
        readerConfig.offlineSearchEnabled = 
            appContext.resources.getBoolean(R.bool.is_offline_search_enabled)
        
        readerConfig.userRole = SessionPrefs.getUserRole(appContext)
        readerConfig.enableTOCCoachMark = true
        readerConfig.enableSearchCoachMark = true
        readerConfig.enablePDFSettingsCoachMark = true
        readerConfig.enableFontSettingsCoachMark = true
        readerConfig.enableAudioPlayListCoachMark = true
        readerConfig.enableScheduledReadingCoachMark = true
        readerConfig.enableNotebookCoachMark = true
        readerConfig.enableStudyToolsCoachMark = true
        readerConfig.enableResourceCoachMark = true
        readerConfig.isHotspotEnabled = false
        // Highlighting is set on a second time here, with the same value as earlier.
        readerConfig.isHighlightEnabled = true
        readerConfig.enableScrubberCoachMark = true
        readerConfig.isFontOptionEnabled = appContext.resources.getBoolean(R.bool.is_font_option_enabled)
        readerConfig.isFontCharacterCaseEnabled = appContext.resources.getBoolean(R.bool.is_font_option_enabled)
        readerConfig.isLineSpaceEnabled = appContext.resources.getBoolean(R.bool.is_font_option_enabled)
        readerConfig.isHighlightNoteEnabled = true
        readerConfig.showCopyEnabled = false
        readerConfig.isReadAlongEnabled = false
        readerConfig.isNewStartAudioHereBadgeEnabled = false
        readerConfig.isSocialEnabled = false
        readerConfig.isSocialNewBadgeEnabled = false
        readerConfig.isGlobalApp = false
        return readerConfig
    }

    // Collects the resource paths referenced by an XHTML page
    private fun getPageResources(pagePath: String): List<String> {
        val resources = ArrayList<String>()
        val file = File(pagePath)
        if (!file.exists()) {
            return resources
        }
        // The page's folder is the base URI, so relative references resolve against the page's
        // location.
        val document = Jsoup.parse(file, "utf-8", file.parent)
        NodeTraversor.traverse(object : NodeVisitor {
            override fun head(node: Node, depth: Int) {
                // Every element with a src attribute adds a path relative to the page folder. For
                // example page /b/OEBPS/p1.xhtml with src "img/a.png" adds /b/OEBPS/img/a.png.
                if (node is Element && node.hasAttr("src")) {
                    resources.add(File(file.parentFile, node.attr("src")).path)
                }
            }

            override fun tail(node: Node, depth: Int) {
            }
        }, document)
        return resources
    }

    /**
     * Rebuilds the reader's last location from the stored JSON list. Returns null when nothing is
     * stored, when the locations column is null, or when reading or parsing throws.
     */
    private fun getUserLastLocation(bookId: String): UserLastLocation? {
        try {
            val locationEntity = UserLocationRepository(application2).getLocation(bookId)
            if (locationEntity != null) {
                val locations = locationEntity.locations
                if (locations != null) {
                    val type: Type = object : TypeToken<List<Location>?>() {}.type
                    val savedLocations: List<Location> = Gson().fromJson(locations, type)
                    val userLastLocation = UserLastLocation()
                    userLastLocation.id = locationEntity.id
                    userLastLocation.lastActivity = locationEntity.lastActivity
                    userLastLocation.locations = savedLocations.toMutableList()
                    return userLastLocation
                }
            }
        } catch (e: Exception) {
            Timber.tag("UserLocation").e(e)
        }
        return null
    }

    /**
     * Checks for META-INF/custom.json in the extracted book folder under filesDir. The EPUB branch
     * of openBook turns the font options on when it is absent.
     */
    private fun isCustomJsonExtracted(bookId: String): Boolean {
        return File(
            appContext.filesDir,
            EpubExtractorService.getSDKBookContentFolder(appContext) + "/" + bookId + "/META-INF/custom.json"
        ).exists()
    }

    /**
     * Stops any download of the book first and records it as current. Decryption must succeed
     * before a configuration is built; on failure the method returns and posts nothing to
     * readerConfigLiveData. A card id that is not found does nothing.
     */
    fun openBook(id: String, hasCoach: Boolean, socialPostBadge: Boolean) {

        val bookEntity = getBookShelfRepository()?.getBookById(id)
        val isReaderPlus =
            bookEntity?.entitlementSource?.equals("READER_PLUS", ignoreCase = true)
                ?: false

        bookEntity?.let {
            cancelDownload(bookEntity.bookId)
            currentBookId = bookEntity.bookId
            if (!decryptBookIfNeeded(bookEntity)) return

            AnalyticsEvents.sendEvent(application2, AnalyticsEvents.bookOpened)

            val readerConfig = createReaderConfiguration()
            readerConfig.bookId = bookEntity.bookId
            // READER_PLUS books get no study tools and no search or chapter filters; every other
            // source gets them.
            readerConfig.isStudyToolsEnabled = !isReaderPlus
            readerConfig.enableSearchFilter = !isReaderPlus
            readerConfig.enableChapterFilter = !isReaderPlus
            bookEntity.courseId?.let { courseId -> readerConfig.courseId = courseId }
            readerConfig.isPageDecryptionRequired = true
            readerConfig.businessModelCode = bookEntity.businessModelCode
            // A Canadian user with an SMS source is sent as "SMS-Canada"; any other case passes
            // the stored source, or empty when it is null.
            val userEntitlementSource =
                if (AppPreferences.isCanadianUserState(appContext) &&
                    bookEntity.entitlementSource?.contains(
                        "SMS", ignoreCase = true
                    ) == true
                ) "SMS-Canada"
                else bookEntity.entitlementSource ?: ""
            readerConfig.entitlementSource = userEntitlementSource
            readerConfig.isScheduledReadingEnabled = true
            readerConfig.showCoachMark = hasCoach
            readerConfig.isIllustrationEnabled = false
            readerConfig.actualBookId = bookEntity.resBookId
            bookEntity.code?.let { readerConfig.actualProductId = it }

            if (FeatureFlagManager.isSocialMobileAppEnabled()) {
                if (bookEntity.socialSupported == 1 && bookEntity.courseType == "ETEXT2_PXE") {
                    readerConfig.isSocialEnabled = true
                    readerConfig.isSocialNewBadgeEnabled = true
                    readerConfig.enableSocialCoachMark = true
                    // Tapping the social badge marks the feature as launched and sets
                    // launchSocialPost, which buildBookData consumes on the reader's next data
                    // request.
                    if (socialPostBadge) {
                        AppPreferences.setSocialFlagLaunched(appContext, true)
                        AnalyticsTracker.trackBookEvent(bookEntity, "Click Entry Point", "Home Page Social Icon")
                        launchSocialPost = true;
                    }
                }
            }

            // PASSPORT books, matched case-insensitively, use the legacy product id, and all
            // others use the legacy book id.
            readerConfig.legacyBookId = 
                if (!bookEntity.entitlementSource.isNullOrEmpty() && bookEntity.entitlementSource.equals(
                        "PASSPORT", ignoreCase = true
                    )
                )
                    bookEntity.legacyProductId
                else
                    bookEntity.legacyBookId
            

            // Audio is off only when the book says "off" in any case; null or any other value
            // turns it on.
            readerConfig.isAudioBookEnabled = 
                if (bookEntity.audioBookSupported?.lowercase() == "off") {
                    AudioPlayerType.OFF
                } else {
                    AudioPlayerType.ON
                }
            

            // Resource viewing is offered only for READER_PLUS books whose resources are present
            // locally.
            readerConfig.isResourceViewEnabled = 
                if (isReaderPlus)
                    ResourceInterface.getInstance()
                        .isResourceAvailable(appContext, bookEntity.bookId)
                else
                    false
            

            if (!isReaderPlus) {
                readerConfig.offlineSearchEnabled = false
                readerConfig.isAudioPlayerEnabled = true
            }

            // Each listed type checks the file path again and returns without posting when it is
            // missing; unlisted types keep the baseline settings.
            when (bookEntity.courseType) {
                "CUSTOM_COLLECTIONS" -> {
                    if (bookEntity.filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return
                    }

                    readerConfig.enablePageProgression = true
                    readerConfig.searchAppId = "citeCollection"
                    registerHotspots(bookEntity.bookId)
                }

                "ETEXT2_CITE" -> {
                    if (bookEntity.filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return
                    }

                    readerConfig.searchAppId = "ise"
                }

                "ETEXT_EPUB_BRONTE" -> {
                    if (bookEntity.filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return
                    }

                    readerConfig.searchAppId = "ise"
                    readerConfig.isFontCharacterCaseEnabled = false
                    readerConfig.isFontOptionEnabled = false
                    readerConfig.isLineSpaceEnabled = false
                }

                "ETEXT_EPUB_STANDARD", "ETEXT2_PXE" -> {
                    if (bookEntity.filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return
                    }

                    readerConfig.searchAppId = "ise"
                }

                "RPLUS_EPUB", "EPUB" -> {
                    if (bookEntity.filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return
                    }

                    readerConfig.isDoublePageSupportEnabled = true
                    readerConfig.isAudioBookEnabled = AudioPlayerType.OFF
                    readerConfig.isMOEnabled = 
                        appContext.resources.getBoolean(R.bool.is_mo_enabled)
                    
                    readerConfig.isHotspotEnabled = false
                    // Without an extracted custom.json the font options are forced on, whatever
                    // the resource values say.
                    if (!isCustomJsonExtracted(bookEntity.bookId)) {
                        readerConfig.isFontCharacterCaseEnabled = true
                        readerConfig.isFontOptionEnabled = true
                        readerConfig.isLineSpaceEnabled = true
                    }
                }

                "ETEXT_PDF", "ET1", "RPLUS_PDF", "ETEXT1_PDF" -> {
                    if (bookEntity.filePath.isNullOrEmpty()) {
                        errorMutable.postValue(Message2.ofToast("Downloaded book does not exist"))
                        return
                    }

                    readerConfig.enablePageProgression = true
                    readerConfig.searchAppId = "etext1"
                    // RPLUS_PDF alone uses legacy annotations and never shows hotspots. The other
                    // PDF types show hotspots only when the book has a glossary.
                    val isPDF = bookEntity.courseType == "RPLUS_PDF"
                    readerConfig.isLegacyAnnotation = isPDF
                    readerConfig.isHotspotEnabled = !isPDF && (BookShelfUtility().hasGlossary(application2, bookEntity.bookId))
                    readerConfig.isSettingsEnabled = appContext.resources.getBoolean(R.bool.is_PDF_settings_enabled)
                    registerHotspots(bookEntity.bookId)
                    // Double pages are allowed when no layout is stored, or when the layout names
                    // landscape_double_page.
                    readerConfig.isDoublePageSupportEnabled = bookEntity.layout.let {
                        if (it.isNullOrEmpty()) true else it.contains("landscape_double_page")
                    }
                }

                else -> {
                }
            }

            // The listeners and crash keys are set up before the configuration is posted, which is
            // the final step.
            registerAnalytics(bookEntity)
            registerNoteListener()

            // The course type is recorded under the productType key.
            setCrashlyticsKeys(bookEntity.bookId, bookEntity.courseId, bookEntity.courseType)
            readerConfigLiveData.postValue(readerConfig)
        }
    }

    /**
     * Clears the reader's cached and stored resources and resets the download state while keeping
     * progress. The cached progress is set to 1 without a delete flag, and the resource files and
     * pending tasks are removed. resetDownloadState finishes in its own coroutine, after this
     * method returns.
     */
    fun removeBook(cardId: String) {
        ReaderManager.getInstance().removeBookResources(appContext, cardId)
        ReaderManager.getInstance().deleteBookResources(appContext, cardId)
        resetDownloadState(cardId, false)
        updateProgressCache(Progress(cardId, 1L, false))
        ResourceInterface().deleteBookResources(appContext, cardId)
        removeBookTasks(cardId)
    }

    /**
     * Books outside the direct-to-consumer model open at once. Direct-to-consumer books open only
     * when downloading is allowed; otherwise the blocked state is posted. The last activity is
     * persisted before the book opens. Exceptions thrown before the coroutine starts are logged
     * and nothing opens.
     */
    fun openDownloadedBook(id: String, lastActivity: LastActivity) {
        try {
            val bookById = getBookShelfRepository()?.getBookById(id)
            if (bookById != null) {
                if (!isDirectToConsumer(bookById.businessModelCode)) {
                    openBook(bookById)
                } else {
                    if (!canDownload(bookById.businessModelCode)) {
                        downloadBlockedMutable.postValue(true)
                        return
                    } else {
                        viewModelScope.launch(Dispatchers.Default) {
                            // The open waits for the last activity to be persisted. A failed save
                            // means the book is not opened and an error message is posted.
                            val persistJob = async(Dispatchers.IO) {
                                this@BookshelfViewModel.updateUserData(bookById.bookId, Gson().toJson(lastActivity))
                            }
                            if (persistJob.await()) {
                                openBook(bookById)
                            } else {
                                errorMutable.postValue(Message2.ofToast("Failed to open book"))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.tag("openDownloadedBook").e(e)
        }
    }

    private fun setCrashlyticsKeys(bookId: String?, courseId: String?, title: String?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("bookid", bookId ?: "")
        crashlytics.setCustomKey("courseId", courseId ?: "")
        crashlytics.setCustomKey("productType", title ?: "")
    }

    /**
     * Returns false only when the book is not downloaded. It resets extra content first. With a
     * usable TOC it opens the book immediately and then runs the download steps. Without one it
     * shows the updating message and opens only when preDownload reports success in its third
     * value. It still returns true when the book was not opened.
     */
    suspend fun openIfBookDownloaded(book: BookShelfEntity, hasCoach: Boolean = false, socialBadge: Boolean = false): Boolean {
        if (!requiresExtraContent(book))
            return false

        cleanupDownloadedBook(book)

        return if (hasTableOfContents(book)) {
            openBook(book.id, hasCoach, socialBadge)
            preDownload(book, true)
            runInCoroutineScope(book)
            true
        } else {
            val originalTitle = application2.getString(R.string.updating)
            this.updateProgressMessage(book.id, originalTitle)
            if (preDownload(book, false).third) {
                openBook(book.id, hasCoach, socialBadge)
                runInCoroutineScope(book)
            }
            true
        }
    }

    /**
     * True for READER_PLUS books when the resource flag says the TOC comes from the book.
     * Otherwise the stored chapters must parse to a TOC whose id is not blank; a null chapter list
     * gives false.
     */
    private fun hasTableOfContents(book: BookShelfEntity?): Boolean {
        if (book == null)
            return false
        val isReaderPlus =
            book.entitlementSource?.equals("READER_PLUS", ignoreCase = true)
                ?: false
        if (appContext.resources.getBoolean(R.bool.is_toc_from_book) && isReaderPlus)
            return true

        return (book.tocChapters?.let {
            loadBookToc(it).id.isNullOrBlank().not()
        } ?: false)
    }

    /**
     * The notification time is stored before the lookup. An unknown id posts the failure message
     * instead of opening.
     */
    fun openIfNotificationClicked(id: String, notifTime: Long?) {
        this.notificationTime = notifTime ?: -1L
        viewModelScope.launch(Dispatchers.IO) {
            val book = bookRepository.getBookById(id)
            book?.let {
                openIfBookDownloaded(book, true)
            } ?: kotlin.run {
                errorMutable.postValue(Message2.ofToast("Failed to open book"))
            }
        }
    }

    /**
     * Reads the user's books synchronously on the caller's thread and posts them as cards; it does
     * nothing when no identity is stored.
     */
    fun loadBookshelf() {
        val uid = AppPreferences.getUserIdentity(application2)
        uid?.let {
            this.allBooksLiveData.postValue(this.toBookshelfItems(BookShelfRepository(application2).getUserBooks(uid)))
        }
    }

    /**
     * Returns null when the card is not found or has no product code. Otherwise it posts the
     * current profile's subscription id and the product id to the entitlements endpoint and
     * returns the response.
     */
    suspend fun removeEntitlement(removeCard: CardItem): Resource<ResponseBody>? {
        return getBookShelfRepository()?.getBookById(removeCard.id)?.let { bookEntity ->
            val productId = bookEntity.code
            productId?.let {
                val params = RemoveEntitlementBody(

                    userProfileRepository.getCurrentProfile()?.subscriptionId, "MOJO", arrayListOf(ProductsItem(productId))
                )

                ServiceFactory.getValue(appContext).createService(
                    BookshelfApi::class.java
                ).removeEntitlements(
                    ServiceUrls.getEntitlementsUrl(),
                    params
                )
            }
        }
    }

    fun unregisterAnalytics() {
        analyticsListener?.let {
            ReaderManager.getInstance().clearAnalyticsListener(it)
        }
    }

    /**
     * A refresh skips the running state, so the screen is not switched to loading. Composite
     * builds fetch from BookshelfApi and stop there. Builds that are not reader plus fetch
     * nothing. Reader plus builds set the session token and user id, create the request client
     * when a token is present, fetch the bookshelf, push user data to Apptentive and reset the
     * session. The token is therefore held only for this request.
     */
    fun requestBookshelf(isRefresh: Boolean = false) {
        if (!isRefresh) {
            uiStateLiveData.postValue(NetworkState2.running())
        }
        viewModelScope.launch(Dispatchers.IO) {
            val profile = userProfileRepository.getCurrentProfile()
            if (profile != null) {
                userName = listOfNotNull(profile.firstName, profile.lastName).joinToString(" ")
                getUserProfileLiveData().postValue(profile)
            }
            if (appContext.resources.getBoolean(R.bool.is_composite_bookshelf)) {
                val api = ServiceFactory.getValue(getApplication<Application>())
                    .createService(BookshelfApi::class.java)
                val result = api.getBooksNew(ServiceUrls.getBookshelfUrl())
                handleBookshelfResult(result, isRefresh)
                return@launch
            }
            if (!appContext.resources.getBoolean(R.bool.is_reader_plus)) {
                return@launch
            }
            MarinSession.setToken(SessionPrefs.getGabToken(getApplication<Application>()))
            MarinSession.setUserId(SessionPrefs.getUserId(getApplication<Application>()))
            if (!TextUtils.isEmpty(MarinSession.getToken())) {
                AlviTix.create(
                    ServiceUrls.getGlsBaseUrl(),
                    "application/vnd.gls.pearson.v2+json",
                    ServiceUrls.getGlsClientId(),
                    ServiceUrls.getGlsClientSecret(),
                    ServiceUrls.getGlsTenant()
                )
            }
            val api = ServiceFactory.getValue(getApplication<Application>())
                .createService(MarinBookShelfApi::class.java)
            val result = api.fetchBooks(ServiceUrls.marinApiUrl + "api/1.0/rplus/bookshelf")
            handleBookshelfResult(result, isRefresh)
            addUserDataToApptentive()
            MarinSession.reset()
        }
    }

    /**
     * Replaces the previous analytics listener, both in the field and on ReaderManager, with one
     * bound to this book.
     */
    private fun registerAnalytics(book: BookShelfEntity) {
        analyticsListener = TelemetryEventListener(book, this)
        ReaderManager.getInstance().setAnalyticsListener(analyticsListener as ReaderManager.AnalyticsListener)
    }

    /**
     * Hotspot data is loaded once, when the listener is registered. Each page request then filters
     * the data in memory, so a later change on disk is not seen until the next registration.
     */
    private fun registerHotspots(bookId: String) {
        val hotspots = BookShelfUtility().loadHotspots(application2, bookId)
        ReaderManager.getInstance().setHotSpotListener(object : ReaderManager.HotSpotListener {
            override fun getHotspotBitmaps(pageLabel: String?): List<ExternalBitmap> {
                val bitmaps = ArrayList<ExternalBitmap>()
                val hotspotFolder = BookShelfUtility().getHotspotFolderPath(getApplication<Application>(), bookId)
                // The first hotspot group whose pageNo equals the label supplies the bitmaps; no
                // match, or no loaded data, gives an empty list.
                hotspots?.find {
                    it.pageNo == pageLabel
                }?.children?.forEach {
                    val filename = URLUtil.guessFileName(
                        it.imageUri,
                        null,
                        null
                    )
                    bitmaps.add(ExternalBitmap().apply {
                        bitmapImage = BitmapFactory.decodeFile(
                            MultimediaExtractor().buildLocalPath(
                                hotspotFolder,
                                filename
                            )
                        )
                        // Link type 3 carries audio, which plays from the cached copy when one
                        // exists on disk and otherwise from its remote link.
                        if (it.linkTypeId == 3) {
                            val cachedFilePath = MultimediaExtractor().getCachedFilePath(
                                appContext, bookId, it.linkUri
                            )
                            if (!cachedFilePath.isNullOrBlank() && FileUtility().pathExists(
                                    cachedFilePath
                                )
                            ) {
                                audioURL = "file://$cachedFilePath"
                            } else {
                                audioURL = it.linkUri
                            }
                        }

                        bitmapHeight = it.height
                        bitmapWidth = it.width
                        bitmapXPosition = it.x
                        bitmapYPosition = it.y
                        hotspotLink = it.linkUri
                        linkTypeID = it.linkTypeId
                        glossaryKey = it.glossaryTerm
                        glossaryValue = it.glossaryDefinition
                    })
                }

                return bitmaps
            }

            // A null hotspot or null URL is returned without changes. Cached media is rewritten to
            // a file URL and returned without headers. Uncached media gets the CDN token header,
            // added only when both the key and the value are present.
            override fun applyCustomHotspot(customHotspotData: CustomBasketAndHotspot?): CustomBasketAndHotspot? {
                if (customHotspotData == null) return null
                val url = customHotspotData.url
                if (url != null) {
                    val cachedFilePath = MultimediaExtractor().getCachedFilePath(
                        appContext,
                        bookId, url
                    )
                    if (!cachedFilePath.isNullOrBlank()
                        && FileUtility().pathExists(cachedFilePath)
                    ) {
                        customHotspotData.url = "file://$cachedFilePath"
                        return customHotspotData
                    }

                    // Pass headers when the media is not cached
                    val headerMap = hashMapOf<String?, String?>()
                    val (key, value) = BookShelfUtility().getCdnTokenPair(getApp())
                    if (value != null && key != null) {
                        headerMap.put(key, value)
                    }
                    customHotspotData.requestHeader = headerMap
                }
                return customHotspotData
            }
        })

    }

    /**
     * Runs on viewModelScope's default dispatcher and returns early without a profile. It reports
     * the account id, subscription fields, the count of direct-to-consumer subscription titles,
     * the download-cap state, and the counts of books with isActive == 1 and of all others.
     */
    fun addUserDataToApptentive() {
        viewModelScope.launch {
            val profile = userProfileRepository.getCurrentProfile() ?: return@launch
            val customData = HashMap<String, Any>()
            val userBooks = BookShelfRepository(getApp()).getUserBooks(profile.identityId)
            val activeBooks = userBooks.filter {
                it.isActive == 1
            }
            val inActiveBooks = userBooks.filter {
                it.isActive != 1
            }
            val activeTitles = activeBooks.size
            val inActiveTitles = inActiveBooks.size
            val noOfEStoreTitles = BookShelfRepository(getApp()).getUserBooks(profile.identityId).filter {
                it.businessModelCode == "directToConsumerSubscription"
            }.size;
            Apptentive.addCustomPersonData("Account User Id", profile.identityId)
            Apptentive.addCustomPersonData(
                "Pearson Plus Subscription",
                profile.isMojoUser ?: false
            )
            Apptentive.addCustomPersonData("Subscription Type", profile.entitlementTier ?: "")
            Apptentive.addCustomPersonData("Subscription Status", profile.status)
            Apptentive.addCustomPersonData("Subscription ID", profile.subscriptionId);
            Apptentive.addCustomPersonData("No of Pearson Plus titles", noOfEStoreTitles);
            Apptentive.addCustomPersonData(
                "Title download cap reached",
                getDownloadCapRepository()?.isAtDownloadLimit(profile.identityId) ?: false
            )
            Apptentive.addCustomPersonData("Active Titles", activeTitles)
            Apptentive.addCustomPersonData("Inactive Titles", inActiveTitles)
        }
    }

    fun setCurrentBookId(bookId: String?) {
        currentBookId = bookId;
    }

    fun setHasActiveTitles(hasActive: Boolean) {
        hasActiveTitles = hasActive;
    }


    /**
     * A null result from the repository is sent as an empty list.
     */
    fun fetchDownloadedCourseIds() {
        viewModelScope.launch(Dispatchers.IO) {
            val downloadedCourseIds = bookRepository.getAllBooks()
            AnnotationSyncManager.updateBookShelf(downloadedCourseIds ?: emptyList())
        }
    }

    /**
     * Both arguments are ignored; any UI state change only refreshes the stored reading locations.
     */
    fun onUiStateChanged(entity: BookShelfEntity?, isRetry: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchUserLocationDetails()
        }
    }

    /**
     * Sends all of the user's book ids to the location search; a user with no books skips the
     * request. The location type is null for a single READER_PLUS book. A Canadian user with one
     * book gets "SMS-Canada" for an SMS source and "RUMBA" otherwise, and every other user gets
     * "RUMBA". For example, two books always give "RUMBA". Only a success writes locations; a
     * failure is just logged.
     */
    private fun fetchUserLocationDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                SessionPrefs.getUserId(appContext)
                val userId =
                    AppPreferences.getUserIdentity(getApp()) ?: ""
                val userBooks = bookRepository.getBooksForUser(userId)

                if (userBooks.isNullOrEmpty()) {
                    return@launch;
                }
                val bookList = arrayListOf<String>()
                for (book in userBooks) {
                    bookList.add(book.bookId)
                }

                val userLocationType =
                    if (userBooks.size == 1 && userBooks[0].entitlementSource.equals(
                            "READER_PLUS",
                            ignoreCase = true
                        )
                    ) {
                        null
                    } else if (AppPreferences.isCanadianUserState(appContext) && userBooks.size == 1) {
                        if (userBooks[0].entitlementSource?.contains(
                                "SMS",
                                ignoreCase = true
                            ) == true
                        ) {
                            "SMS-Canada"
                        } else {
                            "RUMBA"
                        }
                    } else {
                        "RUMBA"
                    }

                val api = ServiceFactory.getValue(getApplication<Application>())
                    .createService(UserLocationApi::class.java)
                val bookIds = BookIds(bookList, "")
                val result = api.getUserLocation(
                    ServiceUrls.getLocationSearchUrl(),
                    bookIds,
                    ServiceUrls.getTenantKey(),
                    userId,
                    userLocationType
                )

                when (result) {
                    is Resource.Success -> {
                        Timber.i("User LocationDetails getting Successfully")
                        saveUserLocations(result.data)
                    }
                    is Resource.Failure -> {
                        Timber.i("User LocationDetails getting Failed")
                    }
                    else -> {}
                }


            } catch (e: Exception) {
                Timber.tag("UserLocation").e(e)
            }

        }
    }

    fun getReaderConfigLiveData(): LiveData<ReaderConfiguration> {
        return readerConfigLiveData;
    }

    fun getShowLoadingLiveData(): LiveData<Boolean> {
        return showLoadingLiveData
    }

    fun getApp(): Application {
        return application2
    }

    /**
     * Aliases that expose the same objects as the getters above.
     */
    fun getUiStateLiveDataOf(): MutableLiveData<NetworkState2> = uiStateLiveData

    fun getBookshelfItemsLiveData(): LiveData<List<CardItem>> = allBooksLiveData

    fun getBookRepositoryOf(): BookShelfRepository = bookRepository

    fun fetchLocationsFor() = fetchUserLocationDetails()

    override fun getBookShelfRepository(): BookShelfRepository {
        return bookRepository
    }

    override fun getDownloadCapRepository(): DownloadCapRepository {
        return downloadCapChecker
    }

    /**
     * Opens the last opened book through the same path as a card tap, with default coach and badge
     * flags. With no book found, nothing happens.
     */
    fun openBookWithActivity(activity: Activity) {
        viewModelScope.launch(Dispatchers.Default) {
            val lastBook = withContext(Dispatchers.IO) {
                getLastOpenedBook()
            }
            if (lastBook != null) {
                openIfBookDownloaded(lastBook)
            }
        }
    }

    /**
     * Deletes the book's files and rewrites its record through addBook with the downloaded flag
     * false and empty strings, then updates the course store. The cached progress is set to -1
     * with the delete flag only when isDeleteProgress is true.
     */
    fun resetDownloadState(id: String, isDeleteProgress: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val book = bookRepository.getBookById(id) ?: return@launch
            BookShelfUtility().deleteBookFiles(getApp(), book.bookId);
            bookRepository.addBook(
                book.bookId, book.id,
                false,
                "",
                ""
            )
            CourseRepository(appContext).apply {
                setCourse(book.bookId, book.courseId ?: "")
                removeCourse(book.bookId, book.courseId ?: "")
            }
            if (isDeleteProgress) {
                this@BookshelfViewModel.updateProgressCache(Progress(id, -1L, true))
            }
            AnalyticsTracker.trackBookAction(book, "remove")
        }
    }


    /**
     * Opens the message center only when Apptentive allows it and a profile exists. It passes the
     * same account fields as addUserDataToApptentive, with the two title counts sent as strings.
     * The try catches only exceptions raised before the callback runs.
     */
    fun sendFeedback() {
        try {
            Apptentive.canShowMessageCenter { canShow: Boolean ->
                if (canShow) {
                    Timber.i("ShowMessageCenter is true")
                    viewModelScope.launch(Dispatchers.IO) {

                        val userProfile = userProfileRepository.getCurrentProfile() ?: return@launch
                        val customData = hashMapOf<String, Any>()

                        val userBooks = BookShelfRepository(getApp()).getUserBooks(userProfile.identityId)
                        val activeBooks = userBooks.filter {
                            it.isActive == 1
                        }
                        val inActiveBooks = userBooks.filter {
                            it.isActive != 1
                        }

                        val noOfEStoreTitles = BookShelfRepository(getApp()).getUserBooks(userProfile.identityId).filter {
                            it.businessModelCode == "directToConsumerSubscription"
                        }.size

                        customData["AccountId"] = userProfile.identityId
                        customData["Pearson_Plus_Subscription"] = userProfile.isMojoUser ?: false
                        customData["Subscription_Type"] = userProfile.entitlementTier ?: ""
                        customData["Subscription_Status"] = userProfile.status ?: ""
                        customData["Subscription_ID"] = userProfile.subscriptionId ?: ""
                        customData["No_of_Pearson_Plus_titles"] = noOfEStoreTitles
                        customData["Title_download_cap_reached"] =
                            getDownloadCapRepository()?.isAtDownloadLimit(userProfile.identityId)
                                ?: false
                        customData["Active_Titles"] = activeBooks.size.toString()
                        customData["Inactive_Titles"] = inActiveBooks.size.toString()
                        Apptentive.showMessageCenter(
                            appContext,
                            customData
                        )
                    }

                }
            }
        } catch (e: Exception) {
            Timber.tag("sendFeedback").e(e)
        }
    }


    /**
     * Uses the ObjectRef as an output. When an encrypted sibling exists, its decrypted text
     * replaces the content. Content that is empty or has no "html" in it stops here. Otherwise
     * every encrypted asset the page points to is collected and decrypted concurrently, and the
     * call returns only after all of them finish.
     */
    private suspend fun decryptIfNeeded(file: File, content: Ref.ObjectRef<String>, bookId: String) {
        coroutineScope {
            if (File(file.absolutePath + ".bin").exists())
                content.element = decryptFile(file.absolutePath + ".bin", AppPreferences.getPreferenceString(appContext, bookId))

            if (content.element.isEmpty() || !content.element.contains("html")) return@coroutineScope

            withContext(Dispatchers.Default) { ArrayList<String>().also { NodeTraversor.traverse(AssetPathCollector(file, it), Jsoup.parse(content.element)) } }.map {
                async(Dispatchers.Default) { decryptFile(it, AppPreferences.getPreferenceString(appContext, bookId)) }
            }.joinAll()
        }
    }

    /**
     * Reloads the entity by id so its stored state is current, falling back to the passed entity
     * when the lookup fails.
     */
    override fun openBook(openBook: BookShelfEntity?, downloadBook: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { openBook?.let { openIfBookDownloaded(getBookShelfRepository().getBookById(it.id) ?: it) } }
    }

    /**
     * Logs out on IO and then clears the pending-download flag.
     */
    fun logout(activity: Activity) = viewModelScope.launch(Dispatchers.IO) {
        logoutUser(activity)
        pendingDownloadLiveData.postValue(false)
    }

    /**
     * Persists the serialised value of the LastActivity for the entity's book id.
     */
    private suspend fun updateUserData(userData: LastActivity, bookShelfList: BookShelfEntity): Boolean {
        return updateUserData(bookShelfList.bookId, userData.value)
    }

    /**
     * Builds the data on the Default dispatcher and calls back only on success; a null result
     * sends no callback.
     */
    private suspend fun getBookData(bookId: String, urn: String, readerCallback: ReaderManager.BookDataCallback) {
        coroutineScope {
            val bookData = async<BookData?>(Dispatchers.Default) { buildBookData(bookId, urn) }.await()
            bookData?.let { readerCallback.onBookData(it) }
        }
    }

    /**
     * Visits every element of a parsed page and collects the encrypted copies of the assets it
     * references. Every attribute value is tried, not only src or href.
     */
    class AssetPathCollector(private val file: File, private val list: ArrayList<String>) : NodeVisitor {
        // Resolves an attribute value against the base URI and returns the encrypted ".bin" path
        // when only the encrypted copy of a non-html resource exists, otherwise an empty string.
        fun URI?.resolveBinPath(src: String?): String {
            if (src == null) return ""
            try {
                val url = this?.resolve(src)
                if (url != null) {
                    val path = url.path
                    // For a page in /b/OEBPS/ with an attribute "img/a.png", the result is
                    // "/b/OEBPS/img/a.png.bin" when that file exists and a.png does not. A path
                    // containing "html" is never collected.
                    if (!path.contains("html") && File(url.path + ".bin").exists()) {
                        // A plain copy beside the encrypted one means the asset is already
                        // decrypted.
                        if (File(url.path).exists()) return ""
                        return url.path + ".bin"
                    }
                }
            } catch (e: Exception) {
            }
            return ""
        }

        override fun head(node: Node, depth: Int) {
            if (node is Element && node.attributes() != null) {
                node.attributes().forEach { att ->
                    val result = file.parentFile?.toURI().resolveBinPath(att.value)
                    if (result.isNotEmpty()) list.add(result)
                }
            }
        }

        override fun tail(node: Node, depth: Int) {
        }
    }

    /**
     * Answers the reader's social feature with the current environment, the user identity (empty
     * when none) and a blocking auth token, plus fixed version values.
     */
    class AppInfoProvider : ReaderManager.SocialCallback {
        override fun getEnvironment(): String? {
            return EnvironmentConfig.getCurrentEnvironment().value
        }

        override fun getUserId(): String? {
            return AuthAccountManager.userIdentityId.orEmpty()
        }

        override fun getBlockingAuthToken() = AuthAccountManager.getAuthToken(false, false, null).toString()
        override fun getVersionName() = "4.5.4 (1695214728) "
        override fun getVersionCode() = 47
    }

    /**
     * Builds the assessment configuration URL from the books base URL and the ids. For example
     * bookId b1, version v2, assessment a3, user u4 and course c5 give the base, then
     * "b1/versions/", the fixed version prefix and
     * "v2/assessments/a3/users/u4/config?courseId=c5". A blank course id leaves out the query.
     */
    class AssessmentConfigUrlBuilder : ReaderManager.AssessmentListener {
        override fun getAssessmentId(assessmentId: String, bookId: String, versionId: String?, userId: String, courseId: String): String {
            var url = ServiceUrls.getBooksUrl() + bookId + "/versions/urn:pearson:distributable:" + versionId + "/assessments/" +
                assessmentId + "/users/" + userId + "/config"

            if (!courseId.isBlank()) {
                url += "?courseId=$courseId"
            }
            return url
        }
    }

    /**
     * Forwards every reader event to AnalyticsTracker with the book's entity, then sends a usage
     * event for selected categories when the event's fields match the expected values, ignoring
     * case.
     */
    class TelemetryEventListener(private val bookShelfList: BookShelfEntity, private val bookshelf: BookshelfViewModel) : ReaderManager.AnalyticsListener {
        override fun onEvent(eventCategory: AnalyticsCategory, eventInfo: HashMap<String, String>) {
            Timber.d("Telemetry Event callback ")
            AnalyticsTracker.trackCategoryEvent(eventCategory, eventInfo, bookShelfList)

            // Categories are matched by enum name. A missing map entry compares as not equal,
            // because String?.equals returns false for null, so no event is sent.
            when (eventCategory.name) {
                AnalyticsCategory.TOC_CONTENT.name -> AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.viewToc)
                AnalyticsCategory.NOTEBOOK.name -> if (eventInfo["event_name"].equals("notebookevent", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.createNote)
                }
                AnalyticsCategory.STUDY.name -> if (eventInfo["event_category"].equals("Study", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.useStudyTools)
                }
                AnalyticsCategory.TOC_BOOKMARK.name -> if (eventInfo["event_action"].equals("Add Bookmark", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.createBookmark)
                }
                AnalyticsCategory.AUDIO_BOOK.name -> if (eventInfo["event_action"].equals("Open Playlist", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.audioplayerLaunched)
                }
                AnalyticsCategory.VIDEO_PLAYER.name -> if (eventInfo["event_action"].equals("Open Video Player", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.watchVideo)
                }
                // Search events count only when both the category and the result category match.
                AnalyticsCategory.SELECTSEARCHRESULT.name -> if (eventInfo["event_category"].equals("Content Search", true) &&
                    eventInfo["result_category"].equals("Content", true)
                ) {
                    AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.contentSearch)
                }
                AnalyticsCategory.ANNOTATION.name -> if (eventInfo["event_action"].equals("Create Highlight", true)) {
                    AnalyticsEvents.sendEvent(bookshelf.getApp(), AnalyticsEvents.createHighlight)
                }
            }
        }
    }
}
