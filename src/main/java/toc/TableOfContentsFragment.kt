/*
 * Shows the reader's table-of-contents panel, a three-tab pager holding contents, bookmarks and
 * recent entries, styled for the current theme. setTocList, setInitialPosition and
 * create/setListener store state that setupFragments reads when onActivityCreated builds the tabs.
 * There, each child fragment is taken from the saved bundle if present, otherwise created fresh,
 * and then placed into the pager. Page changes are saved in DataManager, restyle the tab titles,
 * and tell the recent tab whether it is showing. Button clicks go to the TocListener.
 * onSaveInstanceState stores the children under the same keys that setupFragments reads back.
 */
package toc

import app.ui.ThemeResources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.annotation2.CiteBookUtils
import app.annotation2.ContentHelpers
import app.annotation2.RepositoryProvider
import app.reader2.DataViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import androidx.core.content.res.ResourcesCompat
import android.widget.ImageView
import android.widget.TextView
import model.ExpandableItem

class TableOfContentsFragment : Fragment() {
    /**
     * These getters look the view up again on every access; the requireView ones throw when no
     * view exists, while the view? ones below just return null.
     */
    private val tableOfContentTabLayout get() = requireView().findViewById<TabLayout>(R.id.tableOfContentTabLayout)
    private val tableOfContentPager get() = requireView().findViewById<ViewPager2>(R.id.tableOfContentPager)
    private val expand_collapse_button get() = view?.findViewById<ImageView>(R.id.expand_collapse_button)
    private val contentTitle get() = view?.findViewById<TextView>(R.id.contentTitle)
    private val close_button get() = view?.findViewById<ImageView>(R.id.close_button)
    private val backIcon get() = view?.findViewById<ImageView>(R.id.backIcon)
    private val layoutTOC get() = view?.findViewById<View>(R.id.layoutTOC)



    lateinit var viewModel: DataViewModel

    private var bookmarkFragment: BookmarksFragment? = null

    private var listener: TocListener? = null

    private var recentFragment: RecentFragment? = null


    private var contentsFragment: ContentsFragment? = null
    private var tocList: List<ExpandableItem>? = null
    private var initialPosition: Int = 0

    /**
     * Tab order here sets pager positions: 0 contents, 1 bookmarks, 2 recent.
     */
    private val tabs = mutableListOf<PagerItem>()


    /**
     * Cleared first so a second call does not append duplicate tabs.
     */
    private fun setupFragments(savedInstanceState: Bundle?) {
        tabs.clear()
        // Keys must match those written in onSaveInstanceState; a missing key or a wrong type
        // makes the as? cast null, so a new instance is built.
        val contentsInstance = savedInstanceState?.let {
            activity?.supportFragmentManager?.getFragment(it, "toc_fragment")
        }
        contentsFragment = (contentsInstance as? ContentsFragment)
            ?: ContentsFragment().newInstance(
                DataManager.bookType,
                DataManager.bookTitle,
                DataManager.productId,
                DataManager.bookAuthor,
                DataManager.bookthumbnailURL, listener
            )
        // The list and scroll position apply only if setTocList ran before this, and they are
        // pushed onto restored instances too.
        tocList?.let {list->
            contentsFragment?.setUpdatedTocList( list)
            contentsFragment?.setScrollPosition(initialPosition)
        }


        val bookmarkInstance = savedInstanceState?.let { activity?.supportFragmentManager?.getFragment(it, "bookmark_fragment") }
        bookmarkFragment = (bookmarkInstance as? BookmarksFragment) ?: BookmarksFragment.Factory.newInstance(
            DataManager.bookType, DataManager.productId,DataManager.legacyBookId, DataManager.bookTitle, listener)


        val recentInstance = savedInstanceState?.let { activity?.supportFragmentManager?.getFragment(it, "recent_fragment") }
        recentFragment = (recentInstance as? RecentFragment) ?: RecentFragment.Factory.newInstance(DataManager.bookType, DataManager.productId, DataManager.bookTitle, listener)
        contentsFragment?.let { tabs.add(PagerItem(it, getString(R.string.contents))) }
        bookmarkFragment?.let { tabs.add(PagerItem(it, getString(R.string.bookmarks))) }
        recentFragment?.let { tabs.add(PagerItem(it, getString(R.string.recent))) }
    }

    /**
     * Only the recent tab reacts: at position 2 it gets onVisibilityChanged(true); at positions 0
     * or 1 it gets pauseRefresh(false).
     */
    private fun updateTabSelection(position: Int) {
        tabs.forEachIndexed { index, tab ->
            val fragment = tab.fragment

            when (fragment) {
                is RecentFragment -> {
                    if (index == position) {
                        fragment.onVisibilityChanged(true)
                    } else {
                        fragment.pauseRefresh(false)
                    }
                }

            }
        }
    }

    /**
     * Assumes the TabLayout's first child is the strip holding one ViewGroup per tab, so index i
     * matches the tab position.
     */
    private fun styleTabTitles(tabLayout: TabLayout) {
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup
        tabStrip?.let { strip ->
            for (i in 0 until strip.childCount) {
                // Stops at the first child that is not a tab view
                val tabView = strip.getChildAt(i) as? ViewGroup ?: return

                tabView.children
                    .filterIsInstance<AppCompatTextView>()
                    .forEach { textView->
                        styleTabTitle(textView,i)
                        }
            }
        }
    }

    private fun styleTabTitle(textView: AppCompatTextView, position: Int) {
        // Tab title color for the current theme

        textView.setTextColor(ContextCompat.getColor( requireActivity(), ThemeResources.titleColor(DataManager.currentTheme)))
        // Both fonts are loaded on every call; the selected tab gets demibold and all others get
        // medium.
        val selectedFont = ResourcesCompat.getFont(requireContext(), R.font.ttcommons_demibold)
        val regularFont = ResourcesCompat.getFont(requireContext(), R.font.ttcommons_medium)

        // Get currently selected tab
        val selectedTabPosition = tableOfContentTabLayout.selectedTabPosition

        if (position == selectedTabPosition) {

            textView.typeface = selectedFont
        } else {

            textView.typeface = regularFont
        }

        // Prevent auto uppercase
        textView.isAllCaps = false
    }


    /**
     * Forwards the listener to any children that already exist; children built later get it
     * through setupFragments.
     */
    fun setListener(listener: TocListener) {
        this.listener = listener
        contentsFragment?.setResultTarget(listener)
        bookmarkFragment?.setNavigator(listener)

    recentFragment?.attachResultHost(listener)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // Must run before the adapter is set, since the adapter is handed the tabs list this
        // fills.
        setupFragments(savedInstanceState)

        tableOfContentPager.adapter = TocPagerAdapter(requireActivity(), tabs)

        // On phones the last tab chosen, kept in DataManager, is reopened; tablets always report
        // tab 0 as showing.
        if(!resources.getBoolean(R.bool.is_tablet)) {


            tableOfContentPager.setCurrentItem(DataManager.dashboardLessTabItemSelectedPosition)

            updateTabSelection(DataManager.dashboardLessTabItemSelectedPosition)

        }else{

            updateTabSelection(0)

        }


        close_button?.setImageResource(CiteBookUtils.getTabCloseDrawable(DataManager.currentTheme))
        close_button?.setOnClickListener {
            listener?.onRefresh()
        }


        if(!resources.getBoolean(R.bool.is_tablet)) {
            val titleView = contentTitle
            titleView?.setOnClickListener {
                listener?.onRefresh()
            }
        }

        expand_collapse_button?.setOnClickListener {
            listener?.toggleExpand()
        }

        backIcon?.setOnClickListener {
            listener?.onRefresh()
        }

        val tabLayout = tableOfContentTabLayout


        // Only themes 1, 2 and 3 set an indicator color; any other value keeps the layout's
        // default.
        if(DataManager.currentTheme==1){
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.mojo_tab_bar_tint_light))

        }else if(DataManager.currentTheme==2){



            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor( requireContext(),R.color.mojo_tab_bar_tint_sepia))

        }else if(DataManager.currentTheme==3){

            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.mojo_tab_bar_tint_dark))

        }

        tableOfContentTabLayout.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Runs after the adapter is set, because TabLayoutMediator.attach needs an adapter; it
        // creates one tab per pager page, titled from tabs.
        TabLayoutMediator(
            tableOfContentTabLayout,
            tableOfContentPager
        ) { tab, position ->

            tab.text = tabs[position].title

        }.attach()

        val layout = tableOfContentTabLayout

        // Apply the custom fonts to the tab titles
        layout.let { styleTabTitles(it) }

        // Restyle the tab titles and update the tab state on page change
        tableOfContentPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                // Storing the position lets a later phone instance open on this same tab.
                DataManager.dashboardLessTabItemSelectedPosition=position
                tableOfContentTabLayout?.let { layout ->
                    styleTabTitles(layout)
                }
                super.onPageSelected(position)

                updateTabSelection(position)
            }
        })




        contentTitle?.let { ViewCompat.setAccessibilityDelegate(it, TitleAccessibilityDelegate()) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // viewModel is assigned only when the activity and its application exist; otherwise it
        // stays uninitialized and reading it throws.
        activity?.application?.let {
            val factory = RepositoryProvider.provideStateRepository(it)
            viewModel = ViewModelProvider(this, factory).get(DataViewModel::class.java)

        }
        return inflater.inflate(R.layout.fragment_table_of_content, container, false)
    }

    /**
     * Each child is handed to ContentHelpers.saveFragmentIfAdded under the key setupFragments
     * reads back, and only when the activity's fragment manager is available.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        contentsFragment?.let { fragment ->
            val fm = activity?.supportFragmentManager
            if (fm != null) {
                ContentHelpers.saveFragmentIfAdded(fm, outState, "toc_fragment", fragment)
            }
        }
        bookmarkFragment?.let { fragment ->
            val fm = activity?.supportFragmentManager
            if (fm != null) {
                ContentHelpers.saveFragmentIfAdded(fm, outState, "bookmark_fragment", fragment)
            }
        }
        recentFragment?.let { fragment ->
            val fm = activity?.supportFragmentManager
            if (fm != null) {
                ContentHelpers.saveFragmentIfAdded(fm, outState, "recent_fragment", fragment)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments come from Factory.create, with false and -1 as defaults when the bundle
        // or key is absent.
        val isFullScreen = arguments?.getBoolean("IS_FULL_SCREEN_ENABLED") ?: false

        initialTheme = arguments?.getInt("CURRENT_THEME", -1) ?: -1


        // INVISIBLE keeps the button's layout space while hiding it.
        expand_collapse_button?.visibility = View.INVISIBLE

        expand_collapse_button?.setImageResource(CiteBookUtils.getExpandIconRes(isFullScreen,DataManager.currentTheme))
        backIcon?.setImageResource(CiteBookUtils.getTableBackDrawable(DataManager.currentTheme))
        layoutTOC?.setBackgroundColor(ContextCompat.getColor(view.context, ThemeResources.themeColor(DataManager.currentTheme)))
        contentTitle?.setTextColor(ContextCompat.getColor(view.context, ThemeResources.titleColor(DataManager.currentTheme)))


    }

    override fun onDestroyView() {
        super.onDestroyView()


    }


    /**
     * Does nothing if the view is not created yet.
     */
    fun setFullScreenMode(isFullScreen: Boolean) {

        expand_collapse_button?.setImageResource(CiteBookUtils.getExpandIconRes(isFullScreen, DataManager.currentTheme))
    }

    /**
     * Returns 0 when no contents fragment exists.
     */
    fun getContentsPosition():Int {

        return  contentsFragment?.getExpandedCount()?:0
    }
    fun getContents():List<ExpandableItem>? {

        return  contentsFragment?.getExpandedItems()
    }


    /**
     * Keeps the theme captured in the arguments at creation, which can differ from
     * DataManager.currentTheme later.
     */
    private var initialTheme: Int = -1


    fun getCurrentTheme() = initialTheme

    companion object Factory {
        fun create(target: TocListener, isFullScreen: Boolean): TableOfContentsFragment {
            val fragment = TableOfContentsFragment()
            val args = Bundle()
            args.putBoolean("IS_FULL_SCREEN_ENABLED", isFullScreen)
            args.putInt("CURRENT_THEME", DataManager.currentTheme)

            fragment.arguments = args

            // The listener goes only into the field, not into the arguments bundle.
            fragment.listener = target
            return fragment
        }
    }
    fun refreshContents() {
        contentsFragment?.refreshToc()
    }


    /**
     * Read only by setupFragments, so this must be called before onActivityCreated to take effect;
     * the same holds for setTocList.
     */
    fun setInitialPosition(initialPosition: Int) {
        this.initialPosition = initialPosition
    }

    fun setTocList(updatedTocList: List<ExpandableItem>) {
        this.tocList = updatedTocList
    }
    /**
     * Lets accessibility services move focus to the title while the node itself stays
     * non-focusable.
     */
    class TitleAccessibilityDelegate internal constructor() :
        AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_ACCESSIBILITY_FOCUS)
            info.isFocusable = false
        }
    }
}
