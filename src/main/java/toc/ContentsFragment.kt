/*
 * Shows a book's table of contents in an expandable list and turns a tapped entry into a
 * navigation result. Arguments set by newInstance are read in onViewCreated. createTocData then
 * builds the header and item tree according to the book type, the list widget receives it, and
 * TocViewModel supplies which entries to show expanded. The widget calls back through the
 * ApiService methods, where registerListener and updateListener choose a page number or a custom
 * basket item and hand it to returnPageNumber or returnCustomBasketItem. On tablets the result
 * goes to resultTarget; otherwise it becomes the activity result and the activity finishes.
 */
package toc

import app.ui.ThemeResources
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView
import model.ApiHeaders
import model.ExpandableCollection
import model.ExpandableItem
import model.ExpandableItem2
import model.ItemType
import model.TocLabels
import java.util.Calendar
import listener.ApiService
import app.annotation2.CiteBookUtils
import app.annotation2.RepositoryProvider
import app.reader2.TocViewModel

class ContentsFragment : ViewCacheFragment(), ApiService {

    private var bookTitle: String = ""
    private var bookAuthor: String = ""
    private var bookId: String = ""
    private var thumbnailUrl: String = ""
    private var bookType: Int = -1
    /**
     * Receives results on tablets; it is set on the object through setResultTarget, not stored in
     * the arguments bundle.
     */
    private var resultTarget: TocListener? = null
    private var tocData: ExpandableCollection? = null
    /**
     * Taken in onCreateView so setupTocList can report how long the list took to appear.
     */
    private var startTime: Long = 0
    private var scrollPosition: Int = 0
    /**
     * This and scrollPosition are read only in setupTocList, so their setters take effect only
     * when called before onViewCreated runs.
     */
    private var updatedTocList: List<ExpandableItem>? = null
    /**
     * Passed with bookId to every TocViewModel call.
     */
    private var selectedId: String = ""


    /**
     * Assigned in readArguments; refreshToc checks isInitialized so it does nothing before that
     * point.
     */
    private lateinit var tocViewModel: TocViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startTime = Calendar.getInstance().timeInMillis
        val rootView = inflater.inflate(R.layout.fragment_toc, container, false)
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * readArguments must run before setupTocList and observeToc, because both use tocViewModel and
     * bookId.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyTocBackground()
        readArguments()
        setupTocList()
        observeToc()
    }

    private fun applyTocBackground() {
        // Colours the list to match the theme stored in DataManager.
        val bg = ContextCompat.getColor(
            requireActivity(),
            ThemeResources.themeColor(DataManager.currentTheme)
        )
        requireView().findViewById<AdaExpandableItemListView>(R.id.toc_exp_list).setBackgroundColor(bg)
    }

    private fun readArguments() {
        // With no arguments, bookType stays -1, which createTocData maps to a null item list; null
        // author or thumbnail strings fall back to the empty-string defaults.
        arguments?.let {
            bookTitle = it.getString("book_title", "")
            bookAuthor = it.getString("book_author", "")
            bookId = it.getString("book_id", "")
            thumbnailUrl = it.getString("book_thumbnail_url", "")
            bookType = it.getInt("book_type")
        }
        val factory =
            activity?.application?.let { RepositoryProvider.provideProgressRepository(it) }
        tocViewModel = ViewModelProviders.of(this, factory).get(TocViewModel::class.java)
    }

    // Follows the first child down at most four levels
    private fun findFirstLeafItem(item: ExpandableItem2): ExpandableItem2 {
        // Returns the first node on the first-child path that has no children; for example, if the
        // item's first chapter has no children, that chapter is returned. At the fourth level, the
        // child is returned even if it has children.
        if (item.children.isNullOrEmpty()) return item
        val chapterItem2 = item.children!![0]
        if (chapterItem2.children.isNullOrEmpty()) return chapterItem2

        val moduleItem2 = chapterItem2.children!![0]
        if (moduleItem2.children.isNullOrEmpty()) return moduleItem2

        val partItem2 = moduleItem2.children!![0]
        if (partItem2.children.isNullOrEmpty()) return partItem2

        return partItem2.children!![0]
    }

    private fun setupTocList() {
        // Placeholder authors "na" and "n/a", in any letter case, are shown as an empty author.
        val author = if (bookAuthor.equals("na", true)) "" else if (bookAuthor.equals("n/a", true)) "" else bookAuthor

        tocData = createTocData(bookTitle, author, bookId, thumbnailUrl)

        val labels = TocLabels(
            headerLabel = getString(R.string.code_header_title),
            filterLabel = getString(R.string.code_filter_title),
            expandContentDescription = getString(R.string.code_expand_state),
            collapseContentDescription = getString(R.string.code_collapse_state)
        )

        tocData?.let { data ->
            requireView().findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)
                .setData(requireContext(), this, data, labels, DataManager.currentTheme)

            // Restore expanded positions
            val toRestore = tocViewModel.createExpandableItem(bookId, selectedId, bookType, data)
            // Expansion state is applied after setData so that it acts on the newly set items.
            requireView().findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)
                .setItemExpanded(toRestore)

            // Apply updated toc list and selection after data is set
            updatedTocList?.let { list ->
                if (list.isNotEmpty()) {
                    // The pushed list replaces the items first, and only then is scrollPosition
                    // selected, so the selection refers to the updated list.
                    requireView().findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)
                        .updateToc(list)
                    requireView().findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)
                        .selectPosition(scrollPosition)
                }
            }

            // Elapsed milliseconds since onCreateView; for example, a start of 1000 and a now of
            // 1350 report "350".
            val loadTime = Calendar.getInstance().timeInMillis - startTime
            AnalyticsTracker.trackScreenView(loadTime.toString(), "Toc", "Toc view")
            AnalyticsEvents.trackScreenView("TOC")
        }
    }

    fun setScrollPosition(position: Int) {
        this.scrollPosition = position
    }

    fun setUpdatedTocList(updatedTocList: List<ExpandableItem>) {
        this.updatedTocList = updatedTocList
    }

    fun getExpandedCount(): Int {
        // Returns 0 when the view is not created.
        return view?.findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)?.itemCount ?: 0
    }

    fun getExpandedItems(): List<ExpandableItem>? {
        return view?.findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)?.tocItems
    }

    fun refreshToc() {
        // Rebuilds the contents from DataManager's current book rather than from the arguments,
        // while the expansion state is still keyed by the bookId taken from the arguments.
        val tocData = createTocData(
            DataManager.bookTitle, DataManager.bookAuthor,
            DataManager.productId, DataManager.bookthumbnailURL
        )

        this.tocData = tocData

        if (tocData != null && ::tocViewModel.isInitialized) {
            view?.findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)?.let { list ->
                val labels = TocLabels(
                    headerLabel = getString(R.string.code_header_title),
                    filterLabel = getString(R.string.code_filter_title),
                    expandContentDescription = getString(R.string.code_expand_state),
                    collapseContentDescription = getString(R.string.code_collapse_state)
                )
                list.setData(requireContext(), this, tocData, labels, DataManager.currentTheme)
                // Unlike the calls in setupTocList and observeToc, this call passes the tablet
                // flag to the widget.
                list.setItemExpanded(
                    tocViewModel.createExpandableItem(bookId, selectedId, bookType, tocData),
                    isTablet()
                )
            }
        }
    }

    private fun isTablet(): Boolean {
        // A missing activity or resources yields null, which is not false, so that case counts as
        // a tablet.
        return activity?.application?.resources?.getBoolean(R.bool.is_tablet) != false
    }

    private fun observeToc() {
        // Observes only on tablets; each emission re-applies the saved expansion to the current
        // tocData.
        if (isTablet()) {
            // The observer is tied to the view lifecycle; view is still null-checked.
            tocViewModel.getTocLocation(bookId).observe(viewLifecycleOwner) {
                val data = tocData
                if (data != null) {
                    view?.findViewById<AdaExpandableItemListView>(R.id.toc_exp_list)
                        ?.setItemExpanded(
                            tocViewModel.createExpandableItem(bookId, selectedId, bookType, data)
                        )
                }
            }
        }
    }

    override fun registerListener(expandableItem: ExpandableItem2) {
        // Uses DataManager's book type, not the bookType field that createTocData reads.
        val isCustomTocCourse = DataManager.bookType == 11

        if (isCustomTocCourse) {
            if (DataManager.bookToc != null) {
                // Structural entries navigate by pageId; any other entry is resolved to a custom
                // basket child and sent as that item.
                if (expandableItem.type == ItemType.SUBMODULE ||
                    expandableItem.type == ItemType.CHAPTER ||
                    expandableItem.type == ItemType.MODULE ||
                    expandableItem.type == ItemType.PART ||
                    expandableItem.type == ItemType.SLATE
                ) {
                    returnPageNumber(expandableItem.pageId)
                } else {
                    val citeBasketIntentData = CiteBookUtils.findTocChildForItem(expandableItem)
                    returnCustomBasketItem(citeBasketIntentData!!)
                }
            } else {
                // Without a stored bookToc, navigation falls back to the entry's pageNumber.
                returnPageNumber(expandableItem.pageNumber)
            }
        } else {
            returnPageNumber(expandableItem.pageNumber)
        }

        // Runs after every branch, so each tap records the expansion state.
        tocViewModel.saveExpandableState(expandableItem, bookId, selectedId)
    }

    override fun updateListener(expandableItem: ExpandableItem2, dismiss: Boolean) {
        // Only callbacks that dismiss the list navigate; other calls leave state unchanged.
        if (!dismiss) return

        when (DataManager.bookType) {
            10 -> {
                returnPageNumber(expandableItem.pageNumber)
            }
            11 -> {
                if (DataManager.bookToc != null) {
                    if (expandableItem.type == ItemType.SUBMODULE ||
                        expandableItem.type == ItemType.CHAPTER ||
                        expandableItem.type == ItemType.MODULE ||
                        expandableItem.type == ItemType.PART ||
                        expandableItem.type == ItemType.SLATE
                    ) {
                        returnPageNumber(expandableItem.pageId)
                    } else {
                        // Unlike registerListener, this descends to the first leaf before looking
                        // up the basket child.
                        val newTocItem = findFirstLeafItem(expandableItem)
                        val citeBasketIntentData = CiteBookUtils.findTocChildForItem(newTocItem)
                        returnCustomBasketItem(citeBasketIntentData!!)
                    }
                } else {
                    returnPageNumber(expandableItem.pageNumber)
                }
            }
            13, 14 -> {
                // A non-empty page number wins. A structural entry without one uses its first
                // leaf's page. Any other entry with no page number does not navigate, though its
                // state is still saved.
                if (!TextUtils.isEmpty(expandableItem.pageNumber)) {
                    returnPageNumber(expandableItem.pageNumber)
                } else if (expandableItem.type == ItemType.SUBMODULE ||
                    expandableItem.type == ItemType.CHAPTER ||
                    expandableItem.type == ItemType.MODULE ||
                    expandableItem.type == ItemType.PART ||
                    expandableItem.type == ItemType.SLATE
                ) {
                    returnPageNumber(findFirstLeafItem(expandableItem).pageNumber)
                }
            }
            else -> {
                // Entries that are not structural do not navigate for these book types.
                if (expandableItem.type == ItemType.SUBMODULE ||
                    expandableItem.type == ItemType.CHAPTER ||
                    expandableItem.type == ItemType.MODULE ||
                    expandableItem.type == ItemType.PART ||
                    expandableItem.type == ItemType.SLATE
                ) {
                    returnPageNumber(findFirstLeafItem(expandableItem).pageNumber)
                }
            }
        }

        tocViewModel.saveExpandableState(expandableItem, bookId, selectedId)
    }

    override fun notifyError(eventLabel: String) {
        // Errors are only recorded as an analytics event; no message is shown.
        AnalyticsEvents.trackTocContentEvent(
            AnalyticsEvents.TocNavigationAction.NAVIGATE_TO_PAGE,
            AnalyticsEvents.TocContentAction.TOC_CONTENT,
            eventLabel
        )
    }

    /**
     * Header taps are ignored.
     */
    override fun registerListenerHeaderData(headerItem: ApiHeaders) {}

    /**
     * Returns a new empty map on each call, so requests get no extra headers.
     */
    override fun headers(url: String): MutableMap<String, String> = HashMap()

    /**
     * Media URLs are used unchanged.
     */
    override fun lookupString(mediaUrl: String): String = mediaUrl

    fun createTocData(
        title: String, author: String, id: String, thumbnailUrl: String
    ): ExpandableCollection {
        // An empty thumbnail URL is passed on as the text "N/A".
        val url = if (thumbnailUrl.isEmpty()) "N/A" else thumbnailUrl
        val header = ApiHeaders(title, author, url, null, null, false)

        // Type 10 always builds the hierarchy from the id, and type 11 falls back to it when
        // bookToc is null.
        val tocList = when (bookType) {
            10 -> CiteBookUtils.buildTocHierarchy(id, false)
            11 -> {
                DataManager.bookToc?.let { CiteBookUtils.buildExpandableItems(it, bookType) }
                    ?: CiteBookUtils.buildTocHierarchy(id, false)
            }
            // Types 12 to 14 get a null item list when bookToc is null, as do all unlisted types.
            12, 13, 14 -> {
                DataManager.bookToc?.let { CiteBookUtils.buildExpandableItems(it, bookType) }
            }
            else -> null
        }

        return ExpandableCollection(header, tocList, -1)
    }

    fun setResultTarget(resultTarget: TocListener?) {
        this.resultTarget = resultTarget
    }

    private fun returnPageNumber(pageNumber: String?) {
        val result = Intent()
        // The receiver reads the page under "page_number" and sees "is_from_toc" as true.
        with(result) {
            putExtra("page_number", pageNumber)
            putExtra("is_from_toc", true)
        }
        if (isTablet()) {
            // Nothing is delivered if no result target was set.
            resultTarget?.launchIntent(result, 10001)
        } else {
            // On phones, the contents screen ends and hands the page back as the activity's
            // result.
            activity?.setResult(Activity.RESULT_OK, result)
            activity?.finish()
        }
    }

    private fun returnCustomBasketItem(citeBasketIntentData: Children) {
        val result = Intent()
        with(result) {
            // The flag lets the receiver tell a basket item apart from a page-number result.
            putExtra("has_custom_basket_item", true)
            putExtra("custom_basket_item", citeBasketIntentData)
        }
        if (isTablet()) {
            resultTarget?.launchIntent(result, 10001)
        } else {
            activity?.setResult(Activity.RESULT_OK, result)
            activity?.finish()
        }
    }

    /**
     * Called on an existing instance but returns a separate new fragment; only resultTarget is set
     * directly, and everything else goes through the arguments bundle read by readArguments.
     */
    fun newInstance(
        bookType: Int, bookTitle: String, productId: String,
        bookAuthor: String?, thumbnailUrl: String?, resultTarget: TocListener?
    ): ContentsFragment {
        val fragment = ContentsFragment()
        fragment.setResultTarget(resultTarget)
        val args = Bundle()
        args.putString("book_id", productId)
        args.putInt("book_type", bookType)
        args.putString("book_title", bookTitle)
        args.putString("book_author", bookAuthor)
        args.putString("book_thumbnail_url", thumbnailUrl)
        fragment.arguments = args
        return fragment
    }
}
