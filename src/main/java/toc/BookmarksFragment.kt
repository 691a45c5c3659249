/*
 * Shows bookmarks for a book and an optional legacy book id, and turns a tapped bookmark into a
 * navigation result. onViewCreated creates the view model and then calls readArguments, which
 * configures the bookmarks view and observes annotations for both ids. Each emission goes through
 * applyBookmarks, which builds a sectioned list with marker rows and hands it to the view. A
 * SharedPreferences flag per book id decides whether a past-version reminder row is added.
 */
package toc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import app.util4.isTablet
import app.annotation2.CiteBookUtils
import app.annotation2.RepositoryProvider
import app.bookmarks.BookmarkListener
import app.reader2.AnnotationViewModel
import bookmark.BookmarkLocalization
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.bookmarksview.widget.BookmarksView
import data.maintenance.ReaderManager
import java.util.Calendar

/*lists the bookmarks of the current and the legacy book and opens the selected one*/
class BookmarksFragment : ViewCacheFragment(), BookmarkListener {
    /**
     * Looked up on every access through requireView, so it throws when called while the fragment
     * has no view; releaseBookmarksView uses the nullable view instead.
     */
    private val adaBookmarksView get() = requireView().findViewById<BookmarksView>(R.id.adaBookmarksView)

    private var bookType: Int = -1
    private var bookId: String = ""
    private var bookTitle: String = ""
    private var legacyBookId: String? = null
    private var navigator: TocListener? = null
    private lateinit var bookmarkViewModel: AnnotationViewModel
    /**
     * Set in onCreateView and subtracted in readArguments to report how long the screen took to
     * reach that point.
     */
    private var startTime: Long = 0

    override fun getCurrentTitle(): String = bookId
    override fun getPageTitle():String? = legacyBookId
    /**
     * Stores the past-version flag, so later calls of applyBookmarks leave out the reminder row.
     */
    override fun clearBookmarks() = markPastVersionAlertShown()
    /**
     * Records a REMOVE_ALL_BOOKMARK event labelled with that action's own name.
     */
    override fun openBookmark(eventLabel:String) {
        AnalyticsEvents.trackTocBookmarkEvent(
            AnalyticsEvents.BookmarkEventAction.REMOVE_ALL_BOOKMARK, AnalyticsEvents.BookmarkEventAction.REMOVE_ALL_BOOKMARK.name)
    }

    override fun selectBookmark(eventLabel:String) {
        AnalyticsEvents.trackTocBookmarkEvent(
            AnalyticsEvents.BookmarkEventAction.CLICK_BOOKMARK,
            eventLabel
        )
    }

    override fun renameBookmark(eventLabel:String) {
        AnalyticsEvents.trackTocBookmarkEvent(AnalyticsEvents.BookmarkEventAction.REMOVE_INDIVIDUAL_BOOKMARK,
            eventLabel)
    }

    override fun deleteBookmark(eventLabel:String) {
        AnalyticsEvents.trackTocBookmarkEvent(
            AnalyticsEvents.BookmarkEventAction.UNDO_BOOKMARK,
            eventLabel)
    }


    /**
     * Passes a copy of the given items to the view model for deletion, then asks the navigator, if
     * one is set, to open the page.
     */
    override fun loadBookmarks(bookmarks: MutableList<BookmarkItem>) {
        val pageBookmarks = bookmarks?.toMutableList()
        bookmarkViewModel.deleteBookmarks(pageBookmarks)
        navigator?.openPage()
    }

    /**
     * The key includes bookId, so each book has its own flag; nothing is stored while the fragment
     * has no context.
     */
    private fun markPastVersionAlertShown() {
        context?.getSharedPreferences("PREFERENCES_BOOKMARK", Context.MODE_PRIVATE)?.run {
            edit().putBoolean("BOOKMARK_PAST_VERSION_ALERT_$bookId", true).apply()
        }
    }

    private fun isPastVersionAlertShown():Boolean {
        var result = false
        context?.getSharedPreferences("PREFERENCES_BOOKMARK", Context.MODE_PRIVATE)?.run {
            result = getBoolean("BOOKMARK_PAST_VERSION_ALERT_$bookId", false)
        }
        return result
    }

    /**
     * Must run after bookmarkViewModel is assigned and the view exists, because it reads
     * adaBookmarksView and observes the view model.
     */
    private fun readArguments() {
        arguments?.run {
            bookType = getInt("book_type")
            bookId = getString("book_id") ?: ""
            legacyBookId = getString("legacy_book_id") ?: ""
            bookTitle = getString("book_title") ?: ""
        }
        // This first setup passes no localization and no empty-state image; applyBookmarks
        // supplies both only when the loaded list is empty.
        adaBookmarksView.setup(null, this, DataManager.currentTheme, DataManager.bookType, true)
        adaBookmarksView.setEmptyStateImage(null)

        val bookIds = arrayListOf(bookId)
        if(!TextUtils.isEmpty(legacyBookId)){
            bookIds.add(legacyBookId!!)
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and each new
        // view gets its own observer.
        bookmarkViewModel.getAnnotationsByIds(bookIds).observe(viewLifecycleOwner) { annotations ->
            applyBookmarks(annotations)
        }
        val timeLapse = Calendar.getInstance().timeInMillis - startTime
        AnalyticsTracker.trackScreenView(timeLapse.toString(), "Bookmarks", "Bookmarks view")
        AnalyticsEvents.trackScreenView("Bookmark")
    }

    /**
     * A null list is ignored. Items are split by a case-sensitive productId match, and items
     * matching neither id are dropped. Example: 2 current items and 3 legacy items, with the flag
     * not yet stored, give 9 rows: c1, c2, highlighted marker, synced marker, reminder, l1, l2,
     * l3, highlighted past-version marker.
     */
    private fun applyBookmarks(list:List<Annotations>?) {
        list?.let {
            if (it.isNotEmpty()) {
                val items = AnnotationViewModel.toBookmarkItems(it,false)
                val currentProductItems = items.filter {item-> item.productId.equals(bookId,false)}
                val legacyProductItems = items.filter {item-> item.productId.equals(legacyBookId,false)}
                val finalList = arrayListOf<BookmarkItem>()
                finalList.addAll(currentProductItems)
                if(finalList.isNotEmpty()) {
                    finalList.add(BookmarkItem(isHighlighted = true))
                }
                if(legacyProductItems.isNotEmpty()){
                    finalList.add(BookmarkItem(isSynced = true))
                    if(!isPastVersionAlertShown()) {
                        finalList.add(BookmarkItem(isPastVersionReminder = true))
                    }
                    finalList.addAll(legacyProductItems)
                    finalList.add(BookmarkItem(isHighlighted = true, isFromPastVersion = true))
                }
                submitBookmarks(finalList)
            } else {
                val localization = BookmarkLocalization(
                    getString(R.string.bookmark_empty_header),
                    getString(R.string.bookmark_empty_message),
                    getString(R.string.bookmark_selected),
                    getString(R.string.bookmarks_selected)
                )
                adaBookmarksView.setup(localization, this, DataManager.currentTheme, DataManager.bookType, true)
                adaBookmarksView.setEmptyStateImage(R.drawable.empty_state_bookmarks)
            }
        }
    }

    /**
     * Called from onPause and onSaveInstanceState; it uses the nullable view, so it does nothing
     * when no view exists.
     */
    private fun releaseBookmarksView() {
        view?.findViewById<BookmarksView>(R.id.adaBookmarksView)?.run {
            clearSelection()
            resetAdapter()
        }
    }

    /**
     * Copies into a new ArrayList so the view does not hold the caller's list; null is ignored.
     */
    private fun submitBookmarks(list : List<BookmarkItem>?) {
        list?.run{adaBookmarksView.updateBookmarks(ArrayList(this)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startTime = Calendar.getInstance().timeInMillis
        return inflater.inflate(R.layout.fragment_bookmarks, container, false).apply {
            CiteBookUtils.setTextDirectionForViews(this)
        }
    }

    override fun onPause() {
        super.onPause()
        releaseBookmarksView()
    }

    override fun onResume() {
        super.onResume()
        adaBookmarksView?.run {
            updateIllustration()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        releaseBookmarksView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bookmarkViewModel = ViewModelProviders.of(this, RepositoryProvider.provideStateRepository(requireActivity().application)).get(AnnotationViewModel::class.java)
        readArguments()
    }

    fun setNavigator(navigator: TocListener?) {
        this.navigator = navigator
    }

    /**
     * Only bookmarks of the current book navigate: items with no productId or with the legacy id
     * return at once. For bookType 13 the intent carries page_id. Otherwise it carries
     * page_number, and for bookType 10 an all-digit page is reduced by one, so "5" becomes "4".
     */
    override fun addBookmark(bookmark: BookmarkItem) {
        bookmark?.run {
            if(productId.isNullOrEmpty() || productId.equals(legacyBookId,false)){
                return
            }
            val intent = Intent()
            if (bookType == 13) {
                val pageId = bookmarkViewModel.getAnnotationPageId(id, bookType)
                intent.putExtra("page_id", pageId)
            } else {
                ReaderManager.trackEvent(ReaderManager.EventName.NAVIGATE_TO_BOOKMARK_EVENT,
                    AnalyticsEvents.buildParams(
                        bookId, bookTitle, page_number = pageId.toString()))
                var pageNumber :String? = bookmarkViewModel.getAnnotationPage(id, bookType)
                if(bookType == 10){
                    if(pageNumber != null && pageNumber.isNotEmpty() && TextUtils.isDigitsOnly(pageNumber)) {
                        pageNumber = pageNumber.toInt().minus(1).toString()
                    }
                }
                intent.putExtra("page_number", pageNumber.toString())
            }
            // On tablets the navigator receives the intent with request code 10001; on phones it
            // becomes the host activity's OK result and the activity finishes.
            if(isTablet(requireContext())) {
                navigator?.launchIntent(intent,10001)
            } else {
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        }
    }

    override fun removeBookmark(bookmark: BookmarkItem) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The navigator is set as a field rather than put in the Bundle, so only the four book
         * values are kept in arguments.
         */
        fun newInstance(bookType: Int, bookId: String, legacyBookId: String, bookTitle: String, navigator: TocListener?): BookmarksFragment {
            val args = Bundle().apply {
                putInt("book_type", bookType)
                putString("book_id", bookId)
                putString("legacy_book_id", legacyBookId)
                putString("book_title", bookTitle)
            }
            return BookmarksFragment().apply {
                setNavigator(navigator)
                arguments = args
            }
        }
    }
}
