/*
 * Supplies ViewPager2 with one fragment per page of a cite book. Listeners and controllers arrive
 * through the constructor and display options through setters, and createFragment reads all of
 * them when a page is first requested. Assessment, footnote, glossary and learning-template pages
 * come from the custom view provider, fall back to an empty Fragment and reset the toolbar. Every
 * other page becomes a CiteReaderFragment wired with the stored listeners and options. Because
 * options are read only at creation, a setter affects pages created after the call, not fragments
 * the pager already holds.
 */
package app.reader.pages

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.callbacks2.CustomViewListener
import app.callbacks2.HighlightEventListener
import app.callbacks2.HighlightListener
import app.callbacks2.NavigationListener
import app.callbacks2.PagerControls
import app.callbacks2.RefreshListener
import app.cite.reader.CiteReaderFragment
import app.ui.sorting.Refreshable
import app.reader.DesignVariant
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import reader.ReaderView

class CitePageAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    context: Context,
    pages: List<CITBookPage>?,
    customViewProvider: CustomViewListener?,
    citeListener: HighlightEventListener?,
    pageListener: HighlightListener?,
    navigationListener: NavigationListener?,
    bookId: String?,
    toolbarController: ReaderView?,
    sessionId: String?,
    refreshable: Refreshable?,
    contentListener: PagerControls?,
    pageLoadListener: RefreshListener
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    //    Fields
    private var pages: List<CITBookPage>? = null
    private val appContext: Context
    private var bookId: String? = null
    private var sessionId: String? = null
    private var citeListener: HighlightEventListener? = null
    private var pageListener: HighlightListener? = null
    private var navigationListener: NavigationListener? = null
    private var customViewProvider: CustomViewListener? = null
    private var toolbarController: ReaderView? = null
    private var refreshable: Refreshable? = null
    private var contentListener
            : PagerControls? = null
    private val pageLoadListener: RefreshListener
    /*
    *Design configuration for the cite pages*/
    private var designType = DesignVariant.DESIGN_1
    private var showSidebar = true
    /**
     * createFragment hands this value to setTopMargin.
     */
    private var textSize = 0
    private var highlightConfig: HighlightConfig? = null
    private var showHighlights = false
    private var showNotes = false
    private var showBookmarks = false
    private var readAloud = false
    private var showAnnotations = true

    /**
     * Instantiates a new Cite page adapter.
     *
     * @param fragmentManager the fragment manager
     * @param lifecycle       the lifecycle
     * @param context         the context
     * @param pages           the pages
     */
    init {
        this.pages = pages
        appContext = context
        this.bookId = bookId
        this.sessionId = sessionId
        // Each of the three listeners takes the constructor argument when it is given. When the
        // argument is null, the context is used if it implements that interface, and otherwise the
        // field stays null. For example, a null citeListener with an activity that implements
        // HighlightEventListener makes that activity the listener.
        if (citeListener == null) {
            if (context is HighlightEventListener) {
                this.citeListener = context
            }
        } else {
            this.citeListener = citeListener
        }
        if (pageListener == null) {
            if (context is HighlightListener) {
                this.pageListener = context
            }
        } else {
            this.pageListener = pageListener
        }
        if (navigationListener == null) {
            if (context is NavigationListener) {
                this.navigationListener = context
            }
        } else {
            this.navigationListener = navigationListener
        }
        this.customViewProvider = customViewProvider
        this.toolbarController = toolbarController
        this.refreshable = refreshable
        this.contentListener = contentListener
        this.pageLoadListener = pageLoadListener
    }

    /**
     * Called only for the custom-view page types, and the toolbar controller must be non-null by
     * then.
     */
    private fun resetToolbar() {
        toolbarController!!.setToolbarIcons("darkToolBarIcons")
        toolbarController!!.hideToolbar()
        toolbarController!!.setToolbarTitle("")
    }

    /**
     * Gets total count of the data pages.
     *
     * @return the total count of data pages
     */
    override fun getItemCount(): Int {
        // A null page list gives zero items, so the pager never asks createFragment for a position
        // in that case.
        return pages?.size ?: 0
    }

    /**
     * Get fragment based on the page number.
     *
     * @param position the position
     * @return fragment
     */
    override fun createFragment(position: Int): Fragment {
        val item: CITBookPage = pages!![position]
        // Writes the pager position into the page object itself, so the page records its index in
        // the current list each time its fragment is built.
        item.pageNumber = position

        /*Based on the page type, decide which kind of fragment is created here*/
        if ("cite-assessment".equals(item.type, true) ||
            "tdx-assessment".equals(item.type, true) ||
            "learningtemplate".equals(item.type, true) ||
            "footnotes".equals(item.type, true) ||
            "glossary".equals(item.type, true) ||
            "puf-assessment".equals(item.type, true) ||
            "fpo-assessment".equals(item.type, true)) {
            // The type check above ignores case, so "Glossary" or "FOOTNOTES" also land here. The
            // provider may return null, and then an empty Fragment is shown.
            var fragment: Fragment? = null
            if (customViewProvider != null) {
                fragment = customViewProvider!!.onCustomViewLoad(item)
            }
            if (fragment == null) {
                fragment = Fragment()
            } // these views don't use toolbar
            resetToolbar()
            return fragment
        }
        // The position is passed along with the book and session ids. The setters that follow copy
        // the adapter's current listeners and display options into this new fragment, so each
        // value is read only once per page creation.
        val fragment: CiteReaderFragment = CiteReaderFragment.newInstance(item, bookId, sessionId, position)
        fragment.setHost(toolbarController)
        fragment.setHighlightListener(citeListener)
        fragment.setFlashcardHandler(pageListener)
        fragment.setSocialPostHandler(navigationListener)
        fragment.setDesignType(designType)
        fragment.setCanEditBounds(showSidebar)
        fragment.setTopMargin(textSize)
        fragment.setHighlightConfig(highlightConfig)
        fragment.setShowToolbar(showAnnotations)
        fragment.setReadAlongEnabled(showHighlights)
        fragment.setTabletMode(showBookmarks)
        fragment.setMultiWindowMode(readAloud)
        fragment.setShowSeparators(showNotes)
        fragment.setPageRenderListener(refreshable)
        fragment.setReadAlongListener(contentListener)
        fragment.setLifecycleListener(pageLoadListener)

        return fragment
    }

    /**
     * Like the other option setters, this only stores the value for later createFragment calls.
     */
    fun setReadAloud(readAloud: Boolean) {
        this.readAloud = readAloud
    }

    fun setDesignType(designTypes: DesignVariant) {
        designType = designTypes
    }

    fun setShowSidebar(showSidebar: Boolean) {
        this.showSidebar = showSidebar
    }

    fun setShowNotes(showNotes: Boolean) {
        this.showNotes = showNotes
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setTextSize(textSize: Int) {
        this.textSize = textSize
    }

    fun setShowAnnotations(showAnnotations: Boolean) {
        this.showAnnotations = showAnnotations
    }

    fun setShowBookmarks(showBookmarks: Boolean) {
        this.showBookmarks = showBookmarks
    }

    fun setShowHighlights(showHighlights: Boolean) {
        this.showHighlights = showHighlights
    }

    /**
     * getItemCount and createFragment read the new list on their next call, and fragments the
     * pager already holds keep the page objects they were built with.
     */
    fun setPages(pages: List<CITBookPage>) {
        this.pages = pages
    }
}
