/*
 * Shows a book's recent reading history in a RecentView, labels each entry with its age, and hands
 * the chosen location back to the caller. Arguments from newInstance are read in setupRecentView,
 * after onViewCreated has built the view model. A LiveData observer then feeds onRecentsChanged,
 * which renders the list and starts a one-minute refresh loop on a main-thread Handler. The
 * visibleToUser flag, set from onResume and onPause, decides whether that loop keeps rescheduling
 * itself. Selecting an item builds a result Intent, which goes to the TocListener host on tablets
 * and becomes the activity result on phones.
 */
package toc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import app.annotation2.CiteBookUtils
import app.annotation2.DateFormatter
import app.annotation2.RepositoryProvider
import app.reader2.RecentHistoryViewModel
import app.recent.RecentViewListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.recentview.model.RecentItem
import com.melvivik.vegareader.recentview.widget.RecentView
import com.dratetia.ada.recentview.R.string
import java.util.Calendar
import java.util.GregorianCalendar

class RecentFragment : ViewCacheFragment(), RecentViewListener {
    /**
     * Receives the result Intent on tablets; it is set through attachResultHost, not through the
     * arguments bundle.
     */
    private var resultHost: TocListener? = null
    private lateinit var recentViewModel: RecentHistoryViewModel
    /**
     * Set in onCreateView; trackScreenViewByTime reports the time elapsed since then.
     */
    private var startTimeMillis: Long = 0
    private var visibleToUser: Boolean = false
    /**
     * Created in onCreateView on the main looper, so refreshes run on the UI thread; while it is
     * null, every handler call here does nothing.
     */
    private var handler: Handler? = null

    /**
     * These keep their defaults until setupRecentView copies them from the arguments; -1 matches
     * neither special type in onItemSelected.
     */
    private var bookType: Int = -1
    private var bookId: String = ""
    private var bookTitle: String = ""

    companion object Factory {
        fun newInstance(
            bookType: Int,
            bookID: String,
            bookTitle: String,
            resultHost: TocListener?
        ): RecentFragment {
            val fragment = RecentFragment()
            val args = Bundle()
            // These keys must match the ones read in setupRecentView.
            args.putInt("book_type", bookType)
            args.putString("book_id", bookID)
            args.putString("book_title", bookTitle)
            fragment.attachResultHost(resultHost)
            fragment.arguments = args
            return fragment
        }
    }

    fun attachResultHost(resultHost: TocListener?) {
        this.resultHost = resultHost
    }

    fun onVisibilityChanged(visible: Boolean) {
        // Removing before posting keeps at most one refresh queued. The posted refresh runs later
        // on the same thread, so it already sees the flag set below.
        handler?.removeCallbacks(refreshRunnable)
        handler?.post(refreshRunnable)
        visibleToUser = visible
    }

    fun releaseRecentView() {
        val rootView = view ?: return
        val recentView = rootView.findViewById<RecentView>(R.id.adaRecentView)
        // Empties the list when pausing or saving state; the next refresh after resume fills it
        // again.
        recentView?.resetRecentList()
    }

    fun pauseRefresh(visible: Boolean) {
        // With the flag false, a refresh that is already running will not post another one.
        handler?.removeCallbacks(refreshRunnable)
        visibleToUser = visible
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startTimeMillis = Calendar.getInstance().timeInMillis
        handler = Handler(Looper.getMainLooper())
        return inflater.inflate(R.layout.fragment_recent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application
        val recentViewModelFactory = RepositoryProvider.provideStateRepository(app)
        recentViewModel = ViewModelProviders.of(this, recentViewModelFactory)
            .get(RecentHistoryViewModel::class.java)
        setupRecentView()
    }

    private fun setupRecentView() {
        // getInt yields 0 when the key is absent.
        arguments?.let {
            bookType = it.getInt("book_type")
            bookId = it.getString("book_id", "")
            bookTitle = it.getString("book_title", "")
        }

        // Starts with an empty list and no empty-state image until the first LiveData emission
        // arrives.
        view?.findViewById<RecentView>(R.id.adaRecentView)?.let { recentView ->
            recentView.setData(
                ArrayList(),
                this,
                DataManager.currentTheme,
                DataManager.bookType,
                true
            )
        }
        view?.findViewById<RecentView>(R.id.adaRecentView)?.applyEmptyStateImage(null)

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
        recentViewModel.getRecentHistory(bookId).observe(viewLifecycleOwner, { items ->
            onRecentsChanged(items)
        })
    }

    private fun onRecentsChanged(items: List<RecentHistory>?) {
        // A null emission leaves the shown list as it is, but tracking and scheduling still run.
        if (items != null) {
            if (items.isEmpty()) {
                view?.findViewById<RecentView>(R.id.adaRecentView)?.let { recentView ->
                    recentView.setData(
                        ArrayList(),
                        this,
                        DataManager.currentTheme,
                        DataManager.bookType,
                        true
                    )
                }
                val recentView = view?.findViewById<RecentView>(R.id.adaRecentView)
                recentView?.applyEmptyStateImage(R.drawable.empty_state_bookmarks)
            } else {
                val recentItems = toRecentItems(items)
                showItems(recentItems)
            }
        }
        // This runs on every emission, so each data change logs a new screen view.
        trackScreenViewByTime()
        scheduleRefresh()
    }

    private fun toRecentItems(items: List<RecentHistory>): List<RecentItem> {
        val recentItems = mutableListOf<RecentItem>()
        // getString needs an attached context, so an unattached fragment yields an empty list.
        if (!isAdded || isDetached) {
            return recentItems
        }
        for (item in items) {
            val itemTime = formatTimeAgo(item.lastAccessTime)
            // The history id becomes the item's string id; onItemSelected and onItemsLoaded pass
            // it back to the view model.
            recentItems.add(
                RecentItem(
                    item.mainChapterName,
                    item.chapterName,
                    itemTime,
                    item.id.toString(),
                    false
                )
            )
        }
        return recentItems
    }

    private fun refreshRecents() {
        // A direct list read rather than the LiveData, so the age labels are recomputed even when
        // the data is unchanged.
        val items = recentViewModel.getRecentHistoryList(bookId)
        if (items != null) {
            showItems(toRecentItems(items))
        }
        // This makes the refresh loop repeat every 60 seconds for as long as visibleToUser stays
        // true.
        scheduleRefresh()
    }

    private fun showItems(items: List<RecentItem>?) {
        if (!isAdded || isDetached || items == null) {
            return
        }
        view?.findViewById<RecentView>(R.id.adaRecentView)?.updateItems(ArrayList(items))
    }

    // Refreshes the relative access times once a minute while visible.
    private fun scheduleRefresh() {
        if (visibleToUser) {
            handler?.postDelayed(refreshRunnable, 60000L)
        }
    }

    /**
     * removeCallbacks matches by instance, so this single Runnable is the one that is both posted
     * and removed.
     */
    private val refreshRunnable = Runnable { refreshRecents() }

    override fun onItemSelected(item: RecentItem?) {
        if (item == null) return
        val recentItem = Intent()
        // Type 13 sends the stored last page id; other types send a page number. Type 10 lowers
        // the stored value by one, so 5 becomes "4", and sends a page id as it is, as bookmarks do.
        // A null lookup becomes the text "null".
        if (bookType == 13) {
            recentItem.putExtra("page_id", recentViewModel.getLastPageId(item.id))
        } else {
            val pageNumber =
                recentViewModel.getPageIdForType(item.id, bookType)?.let { value ->
                    if (bookType == 10) {
                        value.toIntOrNull()?.minus(1)?.toString() ?: value
                    } else {
                        value.toString()
                    }
                }.toString()
            recentItem.putExtra("page_number", pageNumber)
        }
        // The tablet host gets the intent together with request code 10001.
        if (isTablet()) {
            resultHost?.launchIntent(recentItem, 10001)
        } else {
            // On phones, finishing the activity returns the intent to whichever screen started it.
            activity?.setResult(Activity.RESULT_OK, recentItem)
            activity?.finish()
        }
    }

    override fun onItemRemoved(item: RecentItem?){}

    /**
     * Deletes the history rows for every given item, with a null id sent as an empty string; a
     * null list sends an empty list.
     */
    override fun onItemsLoaded(items: List<RecentItem>?){
        val itemsToDeleteList = mutableListOf<String>()
        items?.forEach{
            itemsToDeleteList.add(it.id?:"")
        }
        recentViewModel.deleteRecentHistory(itemsToDeleteList)
    }

    /**
     * The label argument is ignored; the clear-all action name is logged instead.
     */
    override fun onQueryChanged(eventLabel: String) {
        AnalyticsEvents.trackTocNavigation(
            AnalyticsEvents.TocNavigationAction.CLEAR_ALL_RECENT_LOCATIONS,
            AnalyticsEvents.TocHistoryAction.CLEAR_ALL_RECENT_LOCATIONS,
            AnalyticsEvents.TocNavigationAction.CLEAR_ALL_RECENT_LOCATIONS.name
        )
    }

    override fun onSearchTextChanged(eventLabel: String) {
        AnalyticsEvents.trackTocNavigation(
            AnalyticsEvents.TocNavigationAction.NAVIGATE_FROM_RECENT_PAGE,
            AnalyticsEvents.TocHistoryAction.NAVIGATE_RECENT_TOC,
            eventLabel
        )
    }

    private fun trackScreenViewByTime() {
        // The elapsed milliseconds are sent as text.
        val screenLoadTime = Calendar.getInstance().timeInMillis - startTimeMillis
        AnalyticsTracker.trackScreenView(
            java.lang.String.valueOf(screenLoadTime),
            "Recent",
            "Recent view"
        )
        AnalyticsEvents.trackScreenView("Recents")
    }

    /**
     * Buckets the age in whole seconds. For example, 3000 s falls under 3600 and yields 3000 / 60
     * = 50 minutes. A future time gives a negative difference, which hits the first branch.
     */
    private fun formatTimeAgo(lastAccessTime: Long?): String {
        if (lastAccessTime == null) return ""

        val now = System.currentTimeMillis()
        val diffInSeconds = (now - lastAccessTime) / 1000

        return when {
            diffInSeconds < 1 -> {
                getString(string.recent_time_msg_sec, 1)
            }

            diffInSeconds < 45 -> {
                // Unlike the other branches, this one returns an empty string when there is no
                // activity.
                activity?.resources?.getString(string.recent_time_msg_sec, diffInSeconds) ?: ""
            }

            diffInSeconds < 60 * 2 -> {
                getString(string.recent_time_msg_min_1)
            }

            diffInSeconds < 60 * 60 -> {
                getString(string.recent_time_msg_min, diffInSeconds / 60)
            }

            diffInSeconds < 60 * 60 * 2 -> {
                getString(string.recent_time_msg_hr_1)
            }

            diffInSeconds < 60 * 60 * 24 -> {
                getString(string.recent_time_msg_hr, diffInSeconds / (60 * 60))
            }

            diffInSeconds < 60 * 60 * 24 * 2 -> {
                getString(string.recent_time_msg_day)
            }

            // Ages from two days up to, but not including, seven days all share the one-week text.
            diffInSeconds < 60 * 60 * 24 * 7 -> {
                getString(string.recent_time_msg_week_1)
            }

            // Integer division applies here, so 20 days gives 2 weeks.
            diffInSeconds < 60 * 60 * 24 * 7 * 4 -> {
                getString(string.recent_time_msg_week, diffInSeconds / (60 * 60 * 24 * 7))
            }

            else -> {
                // Past 28 days, the code counts calendar month steps and ignores the day of the
                // month. For example, months 10 and 1 of consecutive years give 12 + (1 - 10) = 3.
                val nowCal = GregorianCalendar()
                nowCal.timeInMillis = now
                val accessCal = GregorianCalendar()
                accessCal.timeInMillis = lastAccessTime

                val diffMonths = (nowCal.get(Calendar.YEAR) - accessCal.get(Calendar.YEAR)) * 12 +
                        (nowCal.get(Calendar.MONTH) - accessCal.get(Calendar.MONTH))

                // 28 or more days that fall within one calendar month count as one month.
                if (diffMonths < 1) {
                    getString(string.recent_time_msg_month_1)
                } else if (diffMonths < 12) {
                    getString(string.recent_time_msg_month, diffMonths)
                } else {
                    // At twelve or more months, an absolute date is shown.
                    DateFormatter.formatMillis(lastAccessTime, DateFormatter.longDatePattern)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posts an immediate refresh; the loop continues only if the fragment is visible.
        onVisibilityChanged(isVisible)
        view?.findViewById<RecentView>(R.id.adaRecentView)?.updateIllustrationVisibility()
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh loop before the list is cleared.
        pauseRefresh(false)
        releaseRecentView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        releaseRecentView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun isTablet(): Boolean {
        // A resource boolean that is chosen by the device's configuration.
        return resources.getBoolean(R.bool.is_tablet)
    }
}
