/*
 * A FrameLayout that hosts a ViewPager2 of book pages, one CiteReaderFragment per page built by
 * CitePageAdapter, and relays events between those fragments and listener objects supplied by the
 * host. initViews must run before anything else, because it inflates the bindings that nearly
 * every method reads. setBook then copies the page list and builds a fresh adapter from the
 * handlers and flags stored so far. Reader settings such as theme, font scale, line spacing, caps,
 * font and highlight visibility are kept in fields. They are pushed to the current page and its
 * pager neighbours when set, and reapplied on each page change. The view also tracks one
 * contextual audio element across page swaps and saved state, and keeps the reading position
 * either as an element id or as a holder position.
 */
package app.cite.reader

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.CiteReaderViewContentBinding
import app.ui.binding.LayoutCiteReaderViewBinding
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.AudioViewState
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.ChapterOpenerHolder
import com.dratetia.altair.sdk.view.ContentView
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerView
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerViewForTablet
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import app.content.AssessmentElement
import app.content.AudioElement
import app.content.ContainerElement2
import app.content.ContentBase
import app.content.Element2
import app.content.GridElement
import app.content.GroupElement
import app.content.TabItem
import app.content.ItemElement
import app.content.PageElementRef
import app.content.SearchInfo
import app.content.SocialPostLocationData
import app.content.TextElement2
import app.content.TitleElement
import app.reader.ContentLinkField
import app.reader.DesignVariant
import app.reader.ReaderViewUtils
import di.AppContext
import app.callbacks2.AccountTableListener
import app.callbacks2.AssessmentPolicyProvider
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.CustomViewListener
import app.callbacks2.HighlightEventListener
import app.callbacks2.HighlightListener
import app.callbacks2.InteractiveContentListener
import app.callbacks2.NavigationListener
import app.callbacks2.PageChangeListener
import app.callbacks2.PagerControls
import app.callbacks2.PlaylistCallbacks
import app.callbacks2.ReaderEventListener
import app.callbacks2.ReferenceHandler
import app.callbacks2.RefreshListener
import app.callbacks2.ScrollListener
import app.callbacks2.SocialPostListener
import app.callbacks2.SocialPostLocationListener
import journal.JournalSummaryLoader
import app.ui.sorting.Refreshable
import app.reader.pages.CitePageAdapter
import app.assessment2.PlanType
import listener2.LocalPlayback
import app.update.ContentUpdate
import sylevik.ReadAlongParams
import sylevik.ReadAlongType
import reader.ReaderView
import highlightbars.VerticalBarRenderer
import app.dalvolor.StringHolder
import ui.ReaderCallbacks
import app.markup.parse.CiteLogger
import app.markup.parse.CiteSdkUtils
import app.markup.parse.ContentType2
import app.markup.parse.OrientationLock
import app.markup.parse.ReadAlongSpotlight
import app.markup.parse.ViewTagFinder

/**
 * Must live in an AppCompatActivity context. The fragment manager, the lifecycle and the display
 * metrics are all read by casting the context, and that cast throws for any other context type.
 */
class CiteReaderView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), BookDataProvider, ReaderView, ReaderCallbacks, View.OnClickListener,
    Refreshable, PagerControls, RefreshListener {

    /**
     * Looked up again on every access rather than cached, so page fragments are always found
     * through the activity's current fragment manager.
     */
    private val supportFragmentManger: FragmentManager
        get() = (getContext() as AppCompatActivity).supportFragmentManager

    /**
     * Assigned only in initViews. Reading either binding, the pager or the page button before that
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutCiteReaderViewBinding: LayoutCiteReaderViewBinding
    private lateinit var customViewPager: ViewPager2
    private lateinit var btnNoOfPage: Button
    /**
     * Receives the ContentUpdate built when the page-number button is tapped.
     */
    private var quickViewHandler: ContentUpdateListener? = null
    /**
     * Told about page changes, page taps and missing pages. Every use is skipped while it is null.
     */
    private var pageHandler: PageChangeListener? = null

    private var citBook: CITBook? = null
    /**
     * True once setToolbarColor received a value other than -1. While it stays false, each theme
     * change calls resetToolbarColor.
     */
    private var toolbarColorSet = false
    private var designType = DesignVariant.DESIGN_1
    private var highlightConfig: HighlightConfig? = null
    private var showAnnotations = false
    private var showHighlights = true
    private var showBookmarks = false
    private var textSize = 1
    /**
     * When true, setUpViewPager raises the pager's offscreen page limit to 2. When false, the
     * limit is left as it is.
     */
    private var offScreenLimit = false
    /**
     * Passed to the adapter as the read-aloud flag. When true, stopAudio also calls
     * resumeAudioPlayback after stopping.
     */
    private var readAlong = false
    /**
     * Passed to the adapter through setShowNotes. It also picks the offset (15 or 30) used when
     * locating the social icon for coach marks.
     */
    private var isNightMode = false
    /**
     * When true, tapped bordered audio elements open through ReaderViewUtils.openElement instead
     * of being reported to interactiveHandler.
     */
    private var audioPopupEnabled = false
    private var scrollViewHandler: ScrollListener? = null
    private var parseHandler: BookDataProvider? = null
    private var platformType: PlanType? = null
    private var toolbarHandler: SocialPostListener? = null
    private var popupHandler: ReferenceHandler? = null
    private var interactiveHandler: InteractiveContentListener? = null
    private var highlightHandler: HighlightEventListener? = null
    private var flashcardHandler: HighlightListener? = null
    private var bottomEmptySpaceHeight = 0

    /**
     * Reported back by isInitialized.
     */
    private var isFromView = false
    /**
     * When true, openPage hands page ids to popupHandler instead of moving the pager.
     */
    private var isFromPopup = false
    /**
     * Index of the selected page, set by setBook and onPageSelected. Methods that read
     * pages[currentPage] need it to be below pages.size.
     */
    private var currentPage = 0
    private var interactionEnabled = false
    /**
     * holderPosition and scrollPositionUrn are two alternative ways to store the last reading
     * location. Setting one through its setter clears the other: the id setter resets the position
     * to -1, and the position setter nulls the id.
     */
    private var holderPosition = -1
    private var scrollPosition = 0
    private var scrollPositionUrn: String? = ""
    /**
     * The contextual audio element whose player is being tracked. It is written to and read from
     * AudioViewState so playback can be rebound after state restore.
     */
    private var currentAudioElement: AudioElement? = null
    /**
     * Index of currentAudioElement in its page's element list. A value of -1 or null means there
     * is nothing to resume.
     */
    private var selectedElementIndex: Int? = -1
    private var contextualAudioView: View? = null
    private var audioPlayer: LocalPlayback? = null
    private var actionHandler: ReaderEventListener? = null
    /**
     * Passed to the adapter as its sidebar flag.
     */
    private var canEditBounds = true
    private var customViewHandler: CustomViewListener? = null
    private var audioPlaylistHandler: PlaylistCallbacks? = null
    private var citeAssessmentViewHandler: AssessmentPolicyProvider? = null
    private var socialPostHandler: NavigationListener? = null
    private var socialPostLocationCallBack: SocialPostLocationListener? = null
    /**
     * Element type codes listed here are handed straight to interactiveHandler.onInteractiveTapped
     * when tapped, and skip the local handling.
     */
    private var subscribedList: List<Int>? = null
    /**
     * Set true while the pager is dragged or settling, and by explicit stops. resumeAudioPlayback
     * reads it to decide whether the tracked element restarts from zero or gets its saved player
     * back.
     */
    private var audioStopped = false
    /**
     * Fixed pixel amount subtracted from the screen height when onClick computes the remaining
     * height below the last visible item.
     */
    private val toolbarHeight = 100
    /**
     * Handed to the adapter through setTextSize when the adapter is built.
     */
    private var topMarginForFirstItem = 0
    /**
     * A value of 2 selects the sepia colour resources and 3 the black or night ones; any other
     * value selects the white ones. Anything other than 0 is reapplied on every page selection.
     */
    private var themeMode = 0
    /**
     * Stays -1 until applyPageStyle or setRPScaleFactor sets it. Values above 1.0 make onClick
     * scale the reported offsets down.
     */
    private var rpScaleFactor = -1f
    private var lineSpacing = 0f
    private var allCaps = false
    private var font = 0
    private var embeddedAssessmentHandler: AccountTableListener? = null
    private var coachMarkEnabled = false
    private var enableAnnotation = false
    private var imageEnableAnnotation = false
    private var pageNumberEnabled = false
    /**
     * Tracks scrolling after a page change. The first onScrollStopped only sets it; later stops
     * hide the page button after a delay, and setScrollPosition shows the button again while it is
     * set.
     */
    private var pageNumberScrollPending = false
    private var adapter: CitePageAdapter? = null
    /**
     * Guards attachPageListener, so repeated setBook calls do not register a second page callback
     * or touch listener.
     */
    private var pageListenerAttached = false
    /**
     * Never reassigned. setBook, setPages and setPagesFromToc clear and refill this same list, and
     * it is the list handed to the adapter.
     */
    private val pages = ArrayList<CITBookPage>()
    /**
     * A value of -1 means no percentage is stored. setHolderPosition resets it.
     */
    private var elementVisiblePercentage = -1f
    /**
     * Scratch result for the view-tag search. resolveTagText returns it early once it is set, and
     * scrollToFirstTextUrn nulls it when it finishes.
     */
    private var foundUrn: String? = null


    private lateinit var citeReaderViewContentBinding: CiteReaderViewContentBinding

    /**
     * The scroll callbacks forward to scrollViewHandler when one is set and are dropped otherwise.
     * showToolbar maps to onScrolledTop, while this class's own onScrolledTop and hideToolbar do
     * nothing.
     */
    override fun onScrollDown() {
        if (scrollViewHandler != null) scrollViewHandler!!.scrollDown()
    }

    override fun onScrollUp() {
        if (scrollViewHandler != null) scrollViewHandler!!.scrollUp()
    }

    override fun onScrolledBottom() {
        if (scrollViewHandler != null) scrollViewHandler!!.onScrolledBottom()
    }

    override fun onScrolledTop() {}

    override fun showToolbar() {
        if (scrollViewHandler != null) scrollViewHandler!!.onScrolledTop()
    }

    /**
     * A single Handler shared by the coach-mark scheduling methods. Its
     * removeCallbacksAndMessages(null) call cancels every pending post on it, so at most one
     * position request is outstanding.
     */
    private var handler: Handler? = Handler()
    /**
     * Limits scrollToFirstTextUrn to one retry on the next item. It is reset to 0 when each call
     * ends.
     */
    private var scrollRecursionCount = 0

    /**
     * Lookups forward to parseHandler and return null when no handler is set.
     */
    override fun getAccountTable2(s: String?): StringHolder? {
        return if (parseHandler != null) {
            parseHandler!!.getAccountTable2(s)
        } else null
    }

    /**
     * Forwards the string to interactiveHandler.onLoRefTapped, and does nothing without a handler.
     */
    override fun showMessage(s: String?) {
        if (interactiveHandler != null) {
            interactiveHandler!!.onLoRefTapped(s)
        }
    }

    override fun getAnnotation(s: String?): StringHolder? {
        return if (parseHandler != null) {
            parseHandler!!.getAccountTable2(s)
        } else null
    }

    /**
     * Forwards the holder to embeddedAssessmentHandler.onAccountTableRequested.
     */
    override fun setAnnotation(t: StringHolder?) {
        if (embeddedAssessmentHandler != null) {
            embeddedAssessmentHandler!!.onAccountTableRequested(t)
        }
    }

    override fun hideToolbar() {}

    /**
     * Book load success and failure are relayed unchanged to parseHandler.
     */
    override fun onBookDataLoaded(citElement: ContentBase) {
        if (parseHandler != null) {
            parseHandler!!.onBookDataLoaded(citElement)
        }
    }

    override fun onBookLoadFailed(exception: Throwable) {
        if (parseHandler != null) {
            parseHandler!!.onBookLoadFailed(exception)
        }
    }

    override fun getBookTitle(encryptedPath: String): String? {
        return if (parseHandler != null) parseHandler!!.getBookTitle(encryptedPath) else null
    }

    override fun getNoteText(element: Element2?): String? {
        return if (interactiveHandler != null) interactiveHandler!!.getInteractiveThumbnail(element) else null
    }

    override fun getPageTitle(s: String?): String? {
        return if (citeAssessmentViewHandler != null) citeAssessmentViewHandler!!.getCiteAssessmentPolicyUrl(s) else null
    }

    /**
     * Both account-table getters resolve through parseHandler.getAccountTableById. Without a
     * handler they return null.
     */
    override fun getAccountTable(urn: String): AccountTable? {
        return if (parseHandler != null) {
            parseHandler!!.getAccountTableById(urn)
        } else null
    }

    override fun getAccountTableById(urn: String): AccountTable? {
        return if (parseHandler != null) {
            parseHandler!!.getAccountTableById(urn)
        } else null
    }

    override fun showAccountTable(details: AccountTable?, accountUrn: String) {
        if (embeddedAssessmentHandler != null) {
            embeddedAssessmentHandler!!.onAccountTableUpdated(details, accountUrn)
        }
    }

    /**
     * When the show/hide card is visible, the shutter bar is hidden, the card is closed and the
     * method returns at once. Otherwise the only action is hiding the shutter bar if it is
     * showing.
     */
    override fun refreshPage() {
        if (layoutCiteReaderViewBinding.showHideCardView != null) {
            if (layoutCiteReaderViewBinding.showHideCardView.visibility == View.VISIBLE) {
                hideAudioPlayerBar()
                closeShowHidePanel(false)
                return
            }
        }
        if (layoutCiteReaderViewBinding.shutterView != null) {
            if (layoutCiteReaderViewBinding.shutterView.visibility == View.VISIBLE) {
                hideAudioPlayerBar()
            }
        }
    }

    /**
     * Without parseHandler every element counts as a single page.
     */
    override fun getPageCount2(element: ContentBase): Int {
        return if (parseHandler != null) {
            ContentBase(element.urn, ContentType2.GLOSSARY_FOOTNOTE)
            parseHandler!!.getPageCount2(element)
        } else {
            1
        }
    }

    /**
     * Only the case of enable false with the card not visible does anything: it makes the
     * show/hide card visible. Passing true never changes the view.
     */
    override fun setFullScreen(enable: Boolean) {
        if (layoutCiteReaderViewBinding.showHideCardView.visibility != VISIBLE) {
            if (!enable) {
                layoutCiteReaderViewBinding.showHideCardView.visibility = VISIBLE
            }
        }
    }

    /**
     * Loads the elements into the current page through parseHandler. Nothing happens when
     * currentPage is outside the page list or no handler is set.
     */
    override fun setPageList(elements: List<Element2>) {
        if (currentPage < pages.size) {
            if (parseHandler != null) {
                parseHandler!!.loadPageElements(elements, pages[currentPage])
            }
        }
    }

    /**
     * The range check uses currentPage, not the page passed in, so the call is dropped whenever
     * currentPage is out of range.
     */
    override fun loadPageElements(elements: List<Element2>, page: CITBookPage) {
        if (currentPage < pages.size) {
            if (parseHandler != null) {
                parseHandler!!.loadPageElements(elements, page)
            }
        }
    }

    /**
     * The page is reported to pageHandler as one that does not exist.
     */
    override fun loadBookPage(page: CITBookPage?) {
        if (pageHandler != null) {
            pageHandler!!.onPageNotExists(page)
        }
    }

    /**
     * A null id is ignored. Any other id goes through navigateToPage, which either moves the pager
     * or defers to popupHandler.
     */
    override fun openPage(urn: String?) {
        if (urn != null) {
            navigateToPage(urn)
        }
    }

    /**
     * Without parseHandler, a new JournalSummaryLoader is created on each call to fetch the
     * summary.
     */
    override fun getBook(bookUrn: String): TabItem {
        return if (parseHandler != null) {
            parseHandler!!.getBookData(bookUrn)
        } else {
            val summaryLoader = JournalSummaryLoader()
            summaryLoader.fetchSummary(bookUrn)
        }
    }

    override fun getBookData(bookUrn: String): TabItem? {
        return if (parseHandler != null) {
            parseHandler!!.getBookData(bookUrn)
        } else {
            val summaryLoader = JournalSummaryLoader()
            summaryLoader.fetchSummary(bookUrn)
        }
    }

    /**
     * Wraps the urn in a ContentBase tagged GLOSSARY_FOOTNOTE and asks parseHandler for its page
     * count. Without a handler it answers 1.
     */
    override fun getFootnoteIndex(urn: String): Int {
        return if (parseHandler != null) {
            val element = ContentBase(urn, ContentType2.GLOSSARY_FOOTNOTE)
            parseHandler!!.getPageCount2(element)
        } else {
            1
        }
    }

    /**
     * Handles a tap on an element, in this order. First it stops audio where needed. Then type
     * codes in subscribedList go straight to interactiveHandler. Finally it dispatches by type
     * code: 1004 is handled as audio, 1018 as a group shown in the show/hide panel, 1030 as a
     * title that may be a reference link, and everything else opens through
     * ReaderViewUtils.openElement. Every openElement path reads pages[currentPage], so currentPage
     * must be in range.
     */
    override fun highlightPage(element: Element2) {
        val isContextualAudio = "contextualAudio" == element.className2
        // Audio keeps playing when the tapped element is contextual audio, or a TitleElement whose
        // subtitleText is GLOSSARY_FOOTNOTE. Any other tap marks audio stopped and calls
        // stopAudio(true), which stops a playing player.
        if (!isContextualAudio && (element !is TitleElement || element.subtitleText != "GLOSSARY_FOOTNOTE")) {
            audioStopped = true
            stopAudio(true)
        }
        // Both the handler and the list must be set. Audio elements (code 1004) get their context
        // set to AUDIO and href set to audioUrn before handover, and the return skips all local
        // handling.
        if (interactiveHandler != null && subscribedList != null) {
            if (subscribedList!!.contains(element.typeCode)) {
                if (element.typeCode == 1004) {
                    val audio = element as AudioElement
                    audio.context = ContentType2.AUDIO
                    audio.href = audio.audioUrn
                }
                if (interactiveHandler != null) {
                    interactiveHandler!!.onInteractiveTapped(element)
                }
                return
            }
        }
        if (element.typeCode == 1004) {
            if (element.className2.equals("contextualAudio", ignoreCase = true)) {
                // These three fields let stopAudio pause the contextual player and let
                // onSaveInstanceState capture the element.
                currentAudioElement = element as AudioElement
                contextualAudioView = element.contextualPlayer
                audioPlayer = currentAudioElement?.player
                // Detaches the players of all other audio elements on the visible page, so only
                // the tapped element keeps a contextual player.
                val fragment = getFragmentAt(customViewPager.currentItem)
                if (fragment != null) {
                    clearOtherAudioPlayers(fragment, element)
                }
                // Null when no page fragment is found. indexOf gives -1 when the element is not in
                // the list. resumeAudioPlayback only acts on indexes of 0 or more.
                selectedElementIndex = fragment?.elements?.indexOf(element)
            } else if (audioPopupEnabled && element.isBordered) {
                ReaderViewUtils.openElement(
                    context,
                    interactiveHandler,
                    element,
                    citBook,
                    pages[currentPage],
                    designType,
                    themeMode,
                    this,
                    userPreferenceTheme,
                    highlightConfig
                )
            } else {
                // Non-bordered audio, or any audio while popups are disabled, is reported twice:
                // once as an interactive tap and once as a listen request. Both happen only when
                // interactiveHandler is set.
                val audio = element as AudioElement
                if (interactiveHandler != null) {
                    audio.context = ContentType2.AUDIO
                    audio.href = audio.audioUrn
                    interactiveHandler?.onInteractiveTapped(audio)
                    interactiveHandler?.onListenToAudioTapped(audio)
                }
            }
        } else if (element.typeCode == 1018) {
            // A group with no items is ignored. The first element's text becomes the panel
            // heading, with empty text when there is none. The first element must be a
            // TextElement2, because the cast throws for any other type.
            val group = element as GroupElement
            if (group.items5 != null && !group.items5!!.isEmpty()) {
                val caseText: String = if (group.firstElement != null) {
                    if ((group.firstElement as TextElement2).text != null) {
                        (group.firstElement as TextElement2).text
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                val displayList: List<ItemElement> = group.items5!!
                updateDisplayList(caseText, displayList)
            }
        } else if (element.typeCode == 1030) {
            // For reference links, iconText is looked up as an element id in the visible page.
            // Only a ContainerElement2 target is marked highlighted and opened as a figure, with
            // no book passed. The visible fragment must be a CiteReaderFragment, because the cast
            // throws otherwise.
            val title = element as TitleElement
            if ("REFERENCE_LINK" == title.subtitleText) {
                if (interactiveHandler != null) {
                    val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem) as CiteReaderFragment
                    val target = fragment.findElementById(title.iconText)
                    if (target is ContainerElement2) {
                        target.isHighlighted = true
                        ReaderViewUtils.openFigure(
                            context,
                            interactiveHandler,
                            target,
                            null,
                            pages[currentPage],
                            this,
                            themeMode,
                            userPreferenceTheme,
                            highlightConfig
                        )
                    }
                }
            } else {
                ReaderViewUtils.openElement(
                    context,
                    interactiveHandler,
                    element,
                    citBook,
                    pages[currentPage],
                    designType,
                    themeMode,
                    this,
                    userPreferenceTheme,
                    highlightConfig
                )
            }
        } else {
            // Sets the shared enabled flag on ReaderViewUtils before opening, so the opened
            // element sees the current interactionEnabled value.
            ReaderViewUtils.enabled = interactionEnabled
            ReaderViewUtils.openElement(
                context,
                interactiveHandler,
                element,
                citBook,
                pages[currentPage],
                designType,
                themeMode,
                this,
                userPreferenceTheme,
                highlightConfig
            )
        }
    }

    fun setSubscribedList(subscribedList: List<Int>) {
        this.subscribedList = subscribedList
    }

    /**
     * Uses reference inequality to skip the tapped element itself. Every other audio element that
     * still holds a player is marked selected with autoplay off, loses its player, and is redrawn
     * by the fragment.
     */
    private fun clearOtherAudioPlayers(currentfragment: CiteReaderFragment, element: Element2) {
        val list: List<Element2> = currentfragment.elements
        for (item in list) {
            if (item is AudioElement && element !== item) {
                if (item.player != null) {
                    item.isSelected = true
                    item.isAutoPlay = false
                    item.player = null
                    currentfragment.updateAudioElement(item, false)
                    currentfragment.showAudioForElement(item)
                }
            }
        }
    }

    /**
     * Does nothing unless a player is tracked. It first pauses and detaches the playback of
     * whichever contextual player view is stored. Then, only when isFromBack is true and the
     * player is playing, it marks audio stopped and stops the player. With read-along on, it
     * finally re-syncs the tracked element through resumeAudioPlayback.
     */
    fun stopAudio(isFromBack: Boolean) {
        if (audioPlayer != null) {
            val audioView = contextualAudioView
            if (audioView is NewContextualAudioPlayerView) {
                audioView.playBack?.pause()
                audioView.playBack = null
            } else if (audioView is NewContextualAudioPlayerViewForTablet) {
                audioView.playBack?.pause()
                audioView.playBack = null
            }
            if (audioPlayer != null && audioPlayer!!.isPlaying() && isFromBack) {
                audioStopped = isFromBack
                audioPlayer?.stop()
            }
            if (readAlong) {
                resumeAudioPlayback()
            }
        }
    }

    fun setEnableAnnotation(enableAnnotation: Boolean) {
        this.enableAnnotation = enableAnnotation
    }

    fun setImageEnableAnnotation(enableAnnotation: Boolean) {
        imageEnableAnnotation = enableAnnotation
    }

    /**
     * These ReaderCallbacks queries answer from the two annotation flags set by the setters above.
     */
    override fun isToolbarVisible(): Boolean {
        return enableAnnotation
    }

    override fun isScrollable(): Boolean {
        return imageEnableAnnotation
    }

    /**
     * Wraps the superclass state together with the tracked audio element and its index. When no
     * element is tracked it returns null, so nothing is saved for this view.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val audioElement = currentAudioElement
        return if (audioElement != null) {
            AudioViewState(
                superState,
                audioElement,
                selectedElementIndex
            )
        } else null
    }

    /**
     * Restores the element, its index and its player reference. The unwrapped superclass state is
     * passed up, or the wrapper itself when the inner state is null.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is AudioViewState) {
            currentAudioElement = state.element
            selectedElementIndex = state.position
            audioPlayer = state.element.player
            val superState = state.superState
            super.onRestoreInstanceState(if (superState != null) superState else state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * The self-only freeze and thaw dispatches keep child views from saving or restoring their own
     * state. Only this view's onSaveInstanceState and onRestoreInstanceState run.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * A null or negative index, a missing audio element or a missing fragment makes it return
     * without doing anything.
     */
    fun resumeAudioPlayback() {
        // Looks up the page by currentPage, not by the pager's current item.
        val currentfragment = getFragmentAt(
            currentPage
        )
        if ((selectedElementIndex ?: -1) >= 0 && currentAudioElement != null && currentfragment != null) {
            val element: Element2? = if (selectedElementIndex != null) {
                currentfragment.getElementAt(selectedElementIndex!!)
            } else {
                null
            }
            if (element is AudioElement) {
                // After a stop, the fragment's copy of the element is reset to start at 0 with no
                // player and no autoplay. The index is then cleared to -1, so later calls do
                // nothing until another element is selected.
                if (audioStopped) {
                    element.isAutoPlay = false
                    element.startPosition = 0
                    element.isSelected = true
                    element.player = null
                    currentfragment.updateAudioElement(element, false)
                    selectedElementIndex = -1
                } else {
                    // Otherwise it copies the saved element's player, autoplay flag and start
                    // position onto the element found at the stored index. That element can be a
                    // different instance after the page was rebuilt, and it is redrawn with the
                    // saved autoplay flag.
                    element.player = currentAudioElement?.player
                    element.isAutoPlay = currentAudioElement?.isAutoPlay!!
                    element.startPosition = currentAudioElement?.startPosition!!
                    audioPlayer = currentAudioElement?.player
                    currentfragment.updateAudioElement(
                        element,
                        currentAudioElement!!.isAutoPlay
                    )
                }
                currentfragment.showAudioForElement(element)
            }
        }
    }

    /**
     * Clearing pages only re-syncs the tracked audio element with the current page.
     */
    override fun clearPages() {
        resumeAudioPlayback()
    }

    /**
     * Only audio elements are accepted here. The cast throws for a null argument or any other
     * type.
     */
    override fun addNote(element: Element2?) {
        currentAudioElement = element as AudioElement
    }

    /**
     * When the visible page is a CiteReaderFragment, it navigates to the search target itself.
     * Otherwise the search text and resource id go to customViewHandler.
     */
    private fun performTextSearch(searchType: ContentLinkField, searchInfo: SearchInfo) {
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (fragment is CiteReaderFragment) {
            fragment.navigateToTarget(searchType, searchInfo)
        } else if (customViewHandler != null) {
            customViewHandler!!.onCustomViewTextSearch(searchInfo.searchText, searchInfo.resourceId)
        }
    }

    /**
     * Toolbar requests are forwarded to toolbarHandler, and nothing happens when it is not set.
     */
    override fun setToolbarTitle(s: String?) {
        if (toolbarHandler != null) {
            toolbarHandler!!.onSocialPostOpened(s)
        }
    }

    override fun setToolbarIcons(toolbarIconColorMode: String) {
        if (toolbarHandler != null) {
            toolbarHandler!!.onSocialPostShared(toolbarIconColorMode)
        }
    }

    /**
     * The value -1 means reset: the flag is cleared and the toolbar colour restored. Any other
     * value only raises the flag so theme changes leave the toolbar alone; the colour itself is
     * not stored here.
     */
    override fun setToolbarColor(color: Int) {
        if (color == -1) {
            toolbarColorSet = false
            resetToolbarColor()
        } else {
            toolbarColorSet = true
        }
    }

    override fun getSupportActionBar(): ActionBar? {
        return null
    }

    /**
     * Recomputes the social icon bounds for coach marks, which only happens when coach marks are
     * enabled.
     */
    override fun refresh() {
        getSocialPostPositionData()
    }

    override fun isInitialized(): Boolean {
        return isFromView
    }

    /**
     * Only the page at currentPage counts as visible. Neighbouring pages kept by the pager report
     * false.
     */
    override fun isPageVisible(position: Int): Boolean {
        return position == currentPage
    }

    override fun getPageHandler(): PageChangeListener? {
       return pageHandler
    }

    override fun getCurrentPagePositions(): Int {
        return currentPagePosition
    }

    override fun getParseHandler(): BookDataProvider? {
      return parseHandler
    }

    override fun getPlatformType(): PlanType? {
        return platformType
    }
    override fun getbottomEmptySpaceHeight(): Int {
        return bottomEmptySpaceHeight
    }

    /**
     * Notifies scrollViewHandler and returns the input unchanged, whether or not a handler is set.
     */
    override fun canScrollRecyclerView(canScroll: Boolean): Boolean {
        if (scrollViewHandler != null) {
            scrollViewHandler!!.canScrollRecyclerView(canScroll)
        }
        return canScroll
    }

    /**
     * On the first stop after a page change it only arms pageNumberScrollPending. Each later stop
     * schedules the page button to hide after 2 seconds, on a new Handler whose posts are never
     * cancelled.
     */
    override fun onScrollStopped(finished: Boolean) {
        if (finished) {
            if (scrollViewHandler != null) {
                scrollViewHandler!!.onScrolledFinished()
            }
        }
        if (pageNumberEnabled) {
            if (pageNumberScrollPending) {
                Handler().postDelayed({ btnNoOfPage.visibility = View.GONE }, 2000L)
            } else {
                pageNumberScrollPending = true
            }
        }
    }

    /**
     * Builds a new Bundle on each access, with both keys present and mapped to null.
     */
    private val baseBundle: Bundle
        get() {
            val b = Bundle()
            b.putString("content_title", null)
            b.putString("content_id", null)
            return b
        }

    /**
     * Must be the first call on this view. It stores the design and highlight config, inflates
     * both bindings, and wires the click listeners to onClick and the card callback to this view.
     */
    fun initViews(design: DesignVariant, highlightConfig: HighlightConfig) {
        designType = design
        this.highlightConfig = highlightConfig
        layoutCiteReaderViewBinding = LayoutCiteReaderViewBinding.inflate(LayoutInflater.from(context), this, true)
        // The content view is inflated without a parent, so the root's XML layout params are not
        // applied: it is added filling the container, as the page pager needs its whole size.
        citeReaderViewContentBinding = CiteReaderViewContentBinding.inflate(LayoutInflater.from(context), null, false)
        layoutCiteReaderViewBinding.linSlidingPanelContainer.addView(citeReaderViewContentBinding.root,
            android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        customViewPager = citeReaderViewContentBinding.viewPager
        btnNoOfPage = citeReaderViewContentBinding.pageButton

        layoutCiteReaderViewBinding.shutterView.setOnClickListener(this)
        layoutCiteReaderViewBinding.showHideCardView.setCallback(this)
        btnNoOfPage.setOnClickListener(this)
        // Takes the default action handler from AppContext. A later setActionHandler call replaces
        // it.
        actionHandler = AppContext.instance().getActionHandler()
        // The vertical bar renderer's dimensions are only initialised for DESIGN_2 and DESIGN_3.
        if (design == DesignVariant.DESIGN_2 || design == DesignVariant.DESIGN_3) {
            VerticalBarRenderer.initDimensions(context)
        }
    }

    /**
     * The pages are replaced and index becomes the current page before the adapter is built. The
     * adapter is created on every call, and the page listener only on the first.
     */
    fun setBook(
        citBook: CITBook,
        pages1: List<CITBookPage>,
        index: Int
    ) {
        this.citBook = citBook
        pages.clear()
        pages.addAll(pages1)
        currentPage = index
        // currentPage is set before the adapter is built because setUpViewPager writes the page
        // button text from it. The pager itself is not moved to index here; setCurrentItem moves
        // it using currentPage.
        setUpViewPager()
        if (!pageListenerAttached) {
            attachPageListener()
            pageListenerAttached = true
        }
    }

    private fun attachPageListener() {
        customViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Every state change first marks audio stopped. Only the idle state clears that mark
            // again, so an onPageSelected fired mid-swipe passes true to stopAudio. Starting a
            // drag also clears any text selection on the current page.
            override fun onPageScrollStateChanged(state: Int) {
                audioStopped = true
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                        refreshCurrentPage()
                    }
                } else {
                    audioStopped = false
                }
            }
            // Stops audio before currentPage changes, so the page being left is the one silenced.
            // It then updates currentPage before the theme and style are reapplied, because those
            // read it. The button text is one-based: index 4 of 10 pages shows 5/10. The layout
            // style is reapplied with the stored values, including an rpScaleFactor of -1 if none
            // was set.
            override fun onPageSelected(position: Int) {
                stopAudio(audioStopped)

                currentPage = position
                pageHandler?.onPageChange(position)
                updatePageNumberButton()
                btnNoOfPage.text = "${currentPage + 1}/${pages.size}"
                if (themeMode != 0) {
                    setThemeAfterPageLoaded(themeMode)
                }
                applyPageStyle(
                    rpScaleFactor,
                    allCaps,
                    font,
                    lineSpacing,
                    showHighlights
                )
                if (layoutCiteReaderViewBinding.showHideCardView != null) {
                    closeShowHidePanel(false)
                }
                notifyPageChanged(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
        // The touch listener returns false, so the pager still receives every event for swiping.
        // Only taps the detector confirms as single taps reach pageHandler.onPageClicked.
        val detector = GestureDetector(this@CiteReaderView.context,
            pageTapListener()
        )
        customViewPager.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            false
        }
    }

    inner class pageTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (pageHandler != null) {
                pageHandler!!.onPageClicked()
            }
            return true
        }
    }

    /**
     * Clears the pending flag for the new page. A page already scrolled to its bottom hides the
     * button at once. Otherwise the button reappears after 2 seconds, if page numbers are still
     * enabled by then.
     */
    private fun updatePageNumberButton() {
        pageNumberScrollPending = false
        if (pageNumberEnabled) {
            val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
            if (fragment is CiteReaderFragment && fragment.isAtBottom()) {
                btnNoOfPage.visibility = View.GONE
            } else {
                Handler().postDelayed({
                    if (pageNumberEnabled) {
                        btnNoOfPage.visibility = View.VISIBLE
                    }
                }, 2000L)
            }
        } else {
            btnNoOfPage.visibility = View.GONE
        }
    }

    /**
     * A value of -1 means the pager's current item. The reset is posted to the pager's queue, so
     * the fragment is looked up after the current layout pass rather than immediately.
     */
    protected fun notifyPageChanged(contentIndex: Int) {
        var contentIndex = contentIndex
        if (contentIndex == -1) {
            contentIndex = customViewPager.currentItem
        }
        val finalContentIndex2 = contentIndex
        customViewPager.post { notifyFragmentPageChanged(finalContentIndex2) }
    }

    private fun notifyFragmentPageChanged(position: Int) {
        val fragment = ViewUtils.findFragment(supportFragmentManger, position)
        if (fragment is CiteReaderFragment) {
            fragment.resetContentView()
        }
    }

    /**
     * Uses currentPage, which onPageSelected has not yet changed during a drag, so the selection
     * is cleared on the page being dragged away from.
     */
    fun refreshCurrentPage() {
        val fragment = ViewUtils.findFragment(supportFragmentManger, currentPage)
        if (fragment != null && fragment is CiteReaderFragment) {
            fragment.clearSelection()
            fragment.dismissSelection()
        }
    }

    // Also reloads the neighbouring pages kept by the pager.
    fun refreshAdjacentFragments() {
        var previousFI: Int
        var nextFI: Int
        // On the first page it reloads pages 0, 1 and 2. A middle page such as 5 reloads 4, 5 and
        // 6. Indexes outside the page list give no fragment and are skipped.
        if (currentPage == 0) {
            previousFI = currentPage + 1
            nextFI = previousFI + 1
        } else if (currentPage == if (adapter != null) adapter!!.itemCount else -1) {
            previousFI = currentPage - 1
            nextFI = previousFI - 1
        } else {
            previousFI = currentPage - 1
            nextFI = currentPage + 1
        }
        getFragmentAt(currentPage)?.loadContent()
        getFragmentAt(previousFI)?.loadContent()
        getFragmentAt(nextFI)?.loadContent()
    }

    /**
     * Creates a new adapter on every call. The handlers and flags stored at this point are copied
     * into it, so later setter calls reach the pages only after the next call. The offscreen limit
     * is only ever raised to 2 here, never lowered.
     */
    fun setUpViewPager(recreateAdapter: Boolean = true) {
        val supportFM = supportFragmentManger
        val lifecycle = (context as AppCompatActivity).lifecycle
        adapter = CitePageAdapter(
            supportFM,
            lifecycle,
            context,
            pages,
            customViewHandler,
            highlightHandler,
            flashcardHandler,
            socialPostHandler,
            "",
            this@CiteReaderView,
            citBook?.id,
            this@CiteReaderView,
            this@CiteReaderView,
            this@CiteReaderView
        )
        adapter!!.setDesignType(designType)
        adapter?.setShowSidebar(canEditBounds)
        adapter?.setTextSize(topMarginForFirstItem)
        val config = highlightConfig
        if (config != null) {
            adapter?.setHighlightConfig(config)
        }
        adapter?.setReadAloud(readAlong)
        adapter?.setShowNotes(isNightMode)
        adapter?.setShowAnnotations(showAnnotations)
        adapter?.setShowBookmarks(showBookmarks)
        if (offScreenLimit) {
            customViewPager.offscreenPageLimit = 2
        }
        customViewPager.adapter = adapter
        if (currentPage != -1) {
            btnNoOfPage.text = "${currentPage + 1}/${pages.size}"
        }
    }

    /**
     * Keeps the existing adapter and notifies it, so the pager is not rebuilt.
     */
    fun setPages(citBookPageList: List<CITBookPage>) {
        pages.clear()
        pages.addAll(citBookPageList)
        adapter?.setPages(pages)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Instead of notifying, it assigns the existing adapter to the pager again.
     */
    fun setPagesFromToc(downloadedPageList: List<CITBookPage>) {
        pages.clear()
        pages.addAll(downloadedPageList)
        adapter?.setPages(pages)
        customViewPager.adapter = adapter
    }

    fun setTopMarginForFirstItem(topMargin: Int) {
        topMarginForFirstItem = topMargin
    }

    /**
     * The width and height of the visible page's list. Both are 0 when the visible page is not a
     * CiteReaderFragment or has no content view.
     */
    fun getRecyclerViewHeight(): Int {
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (fragment is CiteReaderFragment) {
            val contentView: ContentView? = fragment.contentView
            if (contentView != null) {
                return contentView.recyclerView.height
            }
        }
        return 0
    }

    fun getRecyclerViewWidth(): Int {
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (fragment is CiteReaderFragment) {
            val contentView: ContentView? = fragment.contentView
            if (contentView != null) {
                return contentView.recyclerView.width
            }
        }
        return 0
    }

    /**
     * Screen coordinates of the pager's top-left corner, given as x then y.
     */
    val viewPagerPosition: Pair<Int, Int>
        get() {
            val location = IntArray(2)
            customViewPager.getLocationOnScreen(location)
            return Pair(location[0], location[1])
        }

    fun setCanScrollTop(canScrollTop: Boolean) {
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (fragment is CiteReaderFragment) {
            val contentView: ContentView? = fragment.contentView
            contentView?.setCanScrollTop(canScrollTop)
        }
    }

    /**
     * Returns the first visible adapter position and how much of that item lies above the list
     * top, as a percentage from getVisiblePercentage. The result is null when no fragment, content
     * view or first-visible view is found.
     */
    fun getRecyclerViewScrollPosition(): Pair<Int, Float>? {
        var result: Pair<Int, Float>? = null
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (fragment is CiteReaderFragment) {
            val contentView: ContentView? = fragment.contentView
            if (contentView != null) {
                val layoutManager: LinearLayoutManager? = contentView.recyclerView.layoutManager as LinearLayoutManager?
                val view = layoutManager?.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
                if (view != null) {
                    val firstPosition: Int = layoutManager!!.findFirstVisibleItemPosition()
                    val visiblePercentage = getVisiblePercentage(view, fragment.contentView.recyclerView)
                    result = Pair(firstPosition, visiblePercentage)
                }
            }
        }
        return result
    }

    /**
     * Finds an element id in the top visible item, or the item after it, and stores it as
     * scrollPositionUrn. That clears holderPosition.
     */
    fun getElementLocation() {
        val currentFragment: Fragment? = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (currentFragment is CiteReaderFragment) {
            val contentView = currentFragment.contentView
            if (contentView != null && contentView.recyclerView != null) {
                val layoutManager = currentFragment.contentView.recyclerView.layoutManager as LinearLayoutManager
                val topHolder: RecyclerView.ViewHolder? = currentFragment.contentView.recyclerView
                    .findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
                if (topHolder != null) {
                    scrollToFirstTextUrn(
                        topHolder, layoutManager, currentFragment.contentView.recyclerView
                    )
                }
            }
        }
    }

    /**
     * Scrolling is delegated to the visible page's content view. When no CiteReaderFragment or
     * content view is found, the callback is never invoked.
     */
    fun scrollToLastLocation(scrollPositionUrn: String?, holdersPosition: Int, elementVisiblePercentage: Long, callBack: () -> Unit) {
        CiteLogger.info("LastLocation", "scrollToLastLocation = $scrollPositionUrn")
        val f: Fragment? = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (f is CiteReaderFragment) {
            val contentView: ContentView? = f.contentView
            if (contentView != null) {
                contentView.scrollToResourceDelayed(scrollPositionUrn, holdersPosition, elementVisiblePercentage, callBack)
            }
        }
    }

    /**
     * Clears the ViewTagFinder cache first, so the tag is resolved from the current top item. The
     * saved location changes only when an id is found.
     */
    fun saveLastLocation() {
        val currentFragment: Fragment? = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (currentFragment is CiteReaderFragment) {
            val contentView = currentFragment.contentView
            if (contentView != null && contentView.recyclerView != null) {
                val layoutManager = currentFragment.contentView.recyclerView.layoutManager as LinearLayoutManager
                val topHolder: RecyclerView.ViewHolder? = currentFragment.contentView.recyclerView
                    .findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition())
                if (topHolder != null) {
                    ViewTagFinder.clearCachedTag()
                    val firstUrn: String? =
                        ViewTagFinder.resolveTag(
                            topHolder,
                            layoutManager,
                            currentFragment.contentView.recyclerView
                        )
                    if (firstUrn != null) {
                        CiteLogger.info("LastLocation", "saveLastLocation = $firstUrn")
                        setScrollPositionUrn(firstUrn)
                    }
                }
            }
        }
    }

    // Looks for a resource id in the top visible item, then once in the item after it.
    private fun scrollToFirstTextUrn(
        e: RecyclerView.ViewHolder,
        layoutManager: LinearLayoutManager,
        recyclerView: RecyclerView,
    ) {
        // resolveTagText keeps its result in foundUrn. A non-empty result is saved at once; an
        // empty one triggers a single retry on the next adapter position, provided that holder is
        // bound.
        foundUrn = resolveTagText(e.itemView, recyclerView)
        if (!TextUtils.isEmpty(foundUrn)) {
            val urn = foundUrn
            if (urn != null) {
                setScrollPositionUrn(urn)
            }
        } else {
            if (scrollRecursionCount == 0) {
                scrollRecursionCount += 1
                val hv2 = recyclerView.findViewHolderForAdapterPosition(
                    layoutManager.findFirstVisibleItemPosition() + 1
                )
                if (hv2 != null) {
                    scrollToFirstTextUrn(hv2, layoutManager, recyclerView)
                }
            }
        }
        // Reset on every exit. The nested retry resets them as well, so the next call always
        // starts a fresh search.
        foundUrn = null
        scrollRecursionCount = 0
    }

    /**
     * Scans the given view tree and returns the first resource id or element id
     * found on a visible view, caching it in [foundUrn].
     */
    private fun resolveTagText(view: View, recyclerView: RecyclerView): String? {
        // Once something is found, each further recursive call returns immediately with the cached
        // value.
        if (!TextUtils.isEmpty(foundUrn)) {
            return foundUrn
        }
        if (view is ViewGroup) {
            // Audio and assessment containers carry their resource id on the LinearLayout itself.
            // When such a container is on screen, that id is taken without searching its children.
            if (ViewUtils.isViewOnScreen(view)) {
                if (view is LinearLayout) {
                    if (view.id == R.id.audio_parent || view.id == R.id.linParentLayoutAssessment) {
                        if (view.getTag(R.string.resource_id) != null) {
                            foundUrn = view.getTag(R.string.resource_id).toString()
                            return foundUrn
                        }
                    }
                }
            }
            // Walks the children depth-first, in child order, and stops at the first hit. A
            // recursive call's return value is not used; the loop sees its hit through foundUrn.
            for (i in 0 until view.childCount) {
                if (TextUtils.isEmpty(foundUrn)) {
                    if (view.getChildAt(i) is ViewGroup) {
                        val childView = view.getChildAt(i)
                        resolveTagText(childView, recyclerView)
                    } else {
                        val childView = view.getChildAt(i)
                        val tagText = elementTagText(childView)
                        if (!TextUtils.isEmpty(tagText)) {
                            foundUrn = tagText
                            return tagText
                        }
                    }
                } else {
                    break
                }
            }
        } else {
            val tagText = elementTagText(view)
            if (!TextUtils.isEmpty(tagText)) {
                foundUrn = tagText
                return tagText
            }
        }
        return foundUrn
    }

    /**
     * Returns null for a view that is not on screen. Otherwise it prefers the resource_id tag,
     * then the id of the Element2 in tag_element, then that element's label. A tag_element value
     * must be an Element2, because the cast throws otherwise.
     */
    private fun elementTagText(view: View): String? {
        if (ViewUtils.isViewOnScreen(view)) {
            if (view.getTag(R.string.resource_id) != null || view.getTag(R.string.tag_element) != null) {
                if (view.getTag(R.string.resource_id) != null) {
                    return view.getTag(R.string.resource_id).toString()
                } else if (view.getTag(R.string.tag_element) != null) {
                    if ((view.getTag(R.string.tag_element) as Element2).id != null) {
                        return (view.getTag(R.string.tag_element) as Element2).id
                    } else if (view.getTag(R.string.tag_element) != null) {
                        if ((view.getTag(R.string.tag_element) as Element2).label != null) {
                            return (view.getTag(R.string.tag_element) as Element2).label
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Measures the vertical distance between the tops of the view and the list as a percentage of
     * the view's height, capped at 100. For example, a 200 px item whose top is 50 px above the
     * list top gives 25. With direction 0, a view starting below the list top gives 0.
     */
    fun getVisiblePercentage(view: View, recyclerView: RecyclerView, direction: Int = -1): Float {
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        val rvLocation = IntArray(2)
        recyclerView.getLocationOnScreen(rvLocation)
        val amountScrolled: Int = Math.abs(rvLocation[1] - viewLocation[1])
        val visibleHeight: Float =
            (if (direction == 0 && viewLocation[1] > rvLocation[1]) 0 else amountScrolled) * 100.0f / view.height
        return if (visibleHeight > 100.0f) 100.0f else visibleHeight
    }

    override fun onClick(v: View) {

        // The page button packs the visible region of the current page into a ContentUpdate, stops
        // audio and hands the update to quickViewHandler. The shutter bar reports a page tap and
        // then runs refreshPage.
        if(v.getId() == R.id.btnNoOfPage){
            val updateNote = ContentUpdate()
            updateNote.pagePosition = currentPage
            updateNote.visibleHeight = getVisibleRectHeights()
            val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
            if (fragment is CiteReaderFragment) {
                val contentView = fragment.contentView
                if (contentView != null) {
                    val layoutManager: LinearLayoutManager? = contentView.recyclerView.layoutManager as LinearLayoutManager?
                    val recyclerView = fragment.contentView.recyclerView
                    val topHolder: RecyclerView.ViewHolder? = recyclerView
                        .findViewHolderForAdapterPosition(layoutManager!!.findFirstVisibleItemPosition())
                    var position: Int = layoutManager.findFirstVisibleItemPosition()
                    if (topHolder != null) {
                        val itemView = topHolder.itemView
                        if (itemView != null) {
                            // When the top item's bottom edge is more than 150 px down, the offset
                            // is the part scrolled off above: height 400 with bottom 300 gives
                            // 100. Otherwise the next item is reported as first, with offset 0.
                            var bottomPosition: Int = if (itemView.bottom > 150) {
                                topHolder.itemView.height - topHolder.itemView.bottom
                            } else {
                                position = layoutManager.findFirstVisibleItemPosition() + 1
                                0
                            }
                            // Offsets are reported unscaled when the reader font is enlarged.
                            if (rpScaleFactor > 1.0f) {
                                // With a font scale of 2 the divisor is 2 × 1.5 = 3, so an offset
                                // of 300 is reported as 100.
                                bottomPosition = (bottomPosition / (rpScaleFactor * DEFAULT_ZOOM)).toInt()
                                updateNote.visibleHeight = (updateNote.visibleHeight / (rpScaleFactor * DEFAULT_ZOOM)).toInt()
                            }
                            // Offsets inside a chapter opener are measured from below the opener.
                            // Anything within its height becomes 0.
                            if (topHolder is ChapterOpenerHolder) {
                                val openerHeight = topHolder.openerHeight
                                bottomPosition = if (bottomPosition <= openerHeight) 0 else bottomPosition - openerHeight
                            }
                            updateNote.bottomOffset = bottomPosition
                            updateNote.firstVisiblePosition = position
                            // When the first item is an assessment, tab or grid element and
                            // another item follows it on screen, the next item is reported as last
                            // with offset 0. Otherwise the last visible position is reported as
                            // last.
                            if (isInteractiveElement(fragment, position)) {
                                if (layoutManager.findLastVisibleItemPosition() - position > 0) {
                                    updateNote.lastVisiblePosition = position + 1
                                    updateNote.bottomOffset = 0
                                } else {
                                    updateNote.lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                                }
                            } else {
                                // The remaining height is the screen height, minus the fixed
                                // toolbar height, minus the distance of the last item's top: 2000
                                // − 100 − 1500 gives 400. The last visible holder must be bound,
                                // because it is dereferenced with !!.
                                val lastholder: RecyclerView.ViewHolder? = fragment.contentView.recyclerView
                                    .findViewHolderForAdapterPosition(layoutManager.findLastVisibleItemPosition())
                                val lastViewTop: Int = lastholder!!.itemView.top
                                val metrics = DisplayMetrics()
                                (getContext() as AppCompatActivity).windowManager.defaultDisplay.getMetrics(metrics)
                                updateNote.remainingHeight = metrics.heightPixels - toolbarHeight - Math.abs(lastViewTop)
                                updateNote.lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                            }
                        }
                    }
                    scrollPosition = fragment.scrollPosition
                    updateNote.viewStates = fragment.viewStates
                }
            }
            audioStopped = true
            stopAudio(true)
            // The pending flag is cleared one second later, on a new Handler.
            Handler().postDelayed(
                { pageNumberScrollPending = false },
                1000
            )

            if (quickViewHandler != null) {
                quickViewHandler!!.onContentUpdated(updateNote)
            }
        }else if(v.getId() ==R.id.shutterView){
            if (pageHandler != null) {
                pageHandler!!.onPageTapped()
            }
            refreshPage()
        }
    }

    /**
     * Assessment, tab and grid elements count as interactive. A missing element does not.
     */
    private fun isInteractiveElement(fragment: CiteReaderFragment, position: Int): Boolean {
        val element = fragment.getElementAt(position)
        return element is AssessmentElement || element is TabItem || element is GridElement
    }

    fun getElementVisiblePercentage(): Float {
        return elementVisiblePercentage
    }

    fun setElementVisiblePercentage(elementVisiblePercentage: Float) {
        this.elementVisiblePercentage = elementVisiblePercentage
    }

    /**
     * Read from the pager directly, so it can differ from currentPage until onPageSelected has
     * run.
     */
    val currentPagePosition: Int
        get() = customViewPager.currentItem

    fun getCitePager(): ViewPager2 {
        return customViewPager
    }

    fun getContentScreenHeight(): Int {
        return customViewPager.height
    }

    fun getContentScreenWidth(): Int {
        return customViewPager.width
    }

    fun getScrollPosition(): Int {
        return scrollPosition
    }

    fun getViewPager(): View {
        return customViewPager
    }

    /**
     * While the page number is pending after a page change, any scroll report shows the button
     * again if it is hidden.
     */
    override fun setScrollPosition(scrollPosition: Int) {
        this.scrollPosition = scrollPosition
        if (pageNumberEnabled && pageNumberScrollPending) {
            if (btnNoOfPage.visibility == View.GONE) {
                btnNoOfPage.visibility = VISIBLE
            }
        }
    }

    fun getScrollPositionUrn(): String? {
        return scrollPositionUrn
    }

    fun setScrollPositionUrn(scrollPositionUrn: String) {
        this.scrollPositionUrn = scrollPositionUrn
        holderPosition = -1
    }

    fun getHolderPosition(): Int {
        return holderPosition
    }

    fun setHolderPosition(holderPosition: Int) {
        this.holderPosition = holderPosition
        scrollPositionUrn = null
        elementVisiblePercentage = -1f
    }

    /**
     * Margins are given in dp and converted to pixels. On page 0 the bottom margin is 0 with an
     * embed tool and 100 without one. Other pages use -40 with a case tool and 30 otherwise. The
     * sides are always 16 and the top always 200.
     */
    private fun setLayoutMargins(
        currentPage: Int,
        hasEmbedTool: Boolean,
        hasCaseTool: Boolean,
        hasPage: Boolean
    ) {
        val params = layoutCiteReaderViewBinding.showHideCardView.layoutParams as RelativeLayout.LayoutParams
        if (currentPage == 0) {
            if (hasEmbedTool) {
                params.setMargins(
                    ViewUtils.dpToPx(
                        16
                    ), ViewUtils.dpToPx(200), ViewUtils.dpToPx(16),
                    ViewUtils.dpToPx(
                       0
                    )
                )
            } else {
                params.setMargins(
                    ViewUtils.dpToPx(
                        16
                    ), ViewUtils.dpToPx(200), ViewUtils.dpToPx(16),
                    ViewUtils.dpToPx(
                        100
                    )
                )
            }
        } else if (hasCaseTool){
            params.setMargins(
                ViewUtils.dpToPx(
                    16
                ), ViewUtils.dpToPx(200), ViewUtils.dpToPx(16),
                ViewUtils.dpToPx(
                    -40
                )
            )
        }
        else {
            params.setMargins(ViewUtils.dpToPx(16), ViewUtils.dpToPx(200), ViewUtils.dpToPx(16), ViewUtils.dpToPx(30))
        }
        layoutCiteReaderViewBinding.showHideCardView.layoutParams = params
        layoutCiteReaderViewBinding.showHideCardView.requestLayout()
    }

    private fun applyPanelMargins(apply: Boolean) {
        if (apply) {
            // Page 8 with no tools falls through to the last branch, so the panel gets 16, 200, 16
            // and 30 dp margins.
            setLayoutMargins(8, false, false, true)
        }
    }

    fun getFragment(currentItem: Int): Fragment? {
        // Indexes outside the page list give null without querying the fragment manager.
        // getFragmentAt also returns null when the fragment found is not a CiteReaderFragment.
        if (currentItem > -1 && currentItem < pages.size) {
            return ViewUtils.findFragment(supportFragmentManger, currentItem)
        }
        return null
    }

    private fun getFragmentAt(currentItem: Int): CiteReaderFragment? {
        if (currentItem > -1 && currentItem < pages.size) {
            val fragment = ViewUtils.findFragment(supportFragmentManger, currentItem)
            if (fragment is CiteReaderFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * Moves the pager to currentPage. The value -1 is ignored.
     */
    fun setCurrentItem(smoothScroll: Boolean) {
        if (currentPage != -1) {
            customViewPager.setCurrentItem(currentPage, smoothScroll)
        }
    }

    override fun resetToolbarColor() {
        if (toolbarHandler != null) {
            toolbarHandler!!.onSocialPostClosed()
        }
    }

    fun setOrientationLock(orientationLocked: Boolean) {
        OrientationLock.setLandscape(orientationLocked)
    }

    fun searchByPageNumber(searchInfo: SearchInfo) {
        searchPages(ContentLinkField.PAGE_NUMBER, searchInfo)
    }

    fun searchPages(searchType: ContentLinkField, searchInfo: SearchInfo) {
        // A PAGE_NUMBER search matches pageUrn against page ids; any other type matches it against
        // page titles. An unmatched or empty value jumps to page 0. The text search runs 300 ms
        // after the jump, on whichever page is current then.
        val pageIndex: Int = if(searchType == ContentLinkField.PAGE_NUMBER)
            findPageIndexById(searchInfo.pageUrn)
        else
            findPageIndexByName(searchInfo.pageUrn)

        setCurrentItemIndex(pageIndex, false)

        Handler().postDelayed({ performTextSearch(searchType, searchInfo) }, 300)
    }

    /**
     * Indexes outside the page list are ignored.
     */
    fun setCurrentItemIndex(index: Int, isSmoothScroll: Boolean) {
        if (index >= 0 && index < pages.size) {
            customViewPager.setCurrentItem(index, isSmoothScroll)
        }
    }

    /**
     * In popup mode the id goes to popupHandler. Otherwise the first page whose id matches,
     * ignoring case, is selected, and an unknown id changes nothing.
     */
    private fun navigateToPage(pageId: String) {
        if (!isFromPopup) {
            for (i in 0 until pages.size) {
                if (pages[i].id.equals(pageId, ignoreCase = true)) {
                    customViewPager.currentItem = i
                    return
                }
            }
            return
        }
        if (popupHandler != null) {
            popupHandler!!.handleReference(pageId)
        }
    }

    /**
     * Both lookups scan in order and keep the first match, ignoring case. An empty value or no
     * match returns 0, so the first page is chosen.
     */
    private fun findPageIndexById(urn: String?): Int {
        if (TextUtils.isEmpty(urn))
            return 0;
        var pageIndex = 0;
        var i = 0
        while (i < pages.size) {
            if (urn.equals(pages[i].id, ignoreCase = true)) {
                pageIndex = i;
                break;
            }
            i++
        }
        return pageIndex;
    }

    private fun findPageIndexByName(name: String?): Int {
        if (TextUtils.isEmpty(name))
            return 0
        var pageIndex = 0
        var i = 0
        while (i < pages.size) {
            if (name.equals(pages[i].pageTitle, ignoreCase = true)) {
                pageIndex = i
                break
            }
            i++
        }
        return pageIndex
    }

    /**
     * Counts items in the adapter attached to the pager, which is 0 before setBook.
     */
    fun getNoOfPages(): Int {
        var numPages = 0
        val adapter: RecyclerView.Adapter<*>? = customViewPager.adapter
        if (adapter != null) {
            numPages = adapter.itemCount
        }
        return numPages
    }

    /**
     * Only visible-to-gone and gone-to-visible transitions are made. A shutter that is INVISIBLE
     * is left unchanged by both methods.
     */
    fun hideAudioPlayerBar() {
        if (layoutCiteReaderViewBinding.shutterView.visibility == View.VISIBLE)

            layoutCiteReaderViewBinding.shutterView.visibility = View.GONE
    }

    fun showAudioPlayerBar() {
        if (layoutCiteReaderViewBinding.shutterView != null) {
            if (layoutCiteReaderViewBinding.shutterView.visibility == View.GONE)

                layoutCiteReaderViewBinding.shutterView.visibility = View.VISIBLE
        }
    }

    /**
     * With keepOpen true nothing happens. Otherwise a visible card is hidden through its own hide
     * call.
     */
    fun closeShowHidePanel(keepOpen: Boolean) {
        if (layoutCiteReaderViewBinding.showHideCardView != null && !keepOpen) {
            if (layoutCiteReaderViewBinding.showHideCardView.visibility == View.VISIBLE) {
                layoutCiteReaderViewBinding.showHideCardView.hide()
            }
        }
    }

    fun clearContentSelection() {
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (fragment is CiteReaderFragment) {
            val contentView: ContentView? = fragment.contentView
            contentView?.clearSelection()
        }
    }

    /**
     * Uses currentPage, and returns null when that page has no CiteReaderFragment.
     */
    fun getHighlightAt(index: Int): CITHighlight? {
        val fragment = ViewUtils.findFragment(supportFragmentManger, currentPage)
        return if (fragment != null && fragment is CiteReaderFragment) fragment.contentView.getHighlightAt(index) else null
    }

    /**
     * The highlight methods below treat an index of -1 as the pager's current item. They do
     * nothing when no CiteReaderFragment is found there.
     */
    fun showHighlight(highlight: CITHighlight?, fragmentIndex: Int, position: Int) {
        if (highlight != null) {
            var index = fragmentIndex
            if (fragmentIndex == -1) {
                index = customViewPager.currentItem
            }
            val fragment = ViewUtils.findFragment(supportFragmentManger, index) as? CiteReaderFragment
            if (fragment != null) {
                fragment.addHighlightAt(highlight, position)
            }
        }
    }

    fun setFragmentRange(startIndex: Int, endIndex: Int, isVisible: Boolean) {
        val currentfragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (currentfragment is CiteReaderFragment) {
            currentfragment.scrollToPosition(startIndex, endIndex)
        }
    }

    fun highlightTextRange(
        startIndex: Int,
        endIndex: Int,
        resourceId: String,
        content: String,
        startOffset: Int,
        endOffset: Int
    ) {
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        if (fragment is CiteReaderFragment) {
            val contentView: ContentView? = fragment.contentView
            if (contentView != null) {
                // endIndex and endOffset are lengths added to the starts: start 10 with end 3
                // targets 10 to 13.
                contentView.scrollToResourceAndHighlight(startIndex, startIndex + endIndex, resourceId, startOffset, startOffset + endOffset)
            }
        }
    }

    /**
     * An empty list is ignored. The list is handed to the fragment first, the offsets of every
     * highlight are adjusted afterwards, and a non-null type is then removed from the page as a
     * highlight id.
     */
    fun addHighlights(highlights: List<CITHighlight>, fragmentIndex: Int, type: String?) {
        if (highlights.isNotEmpty()) {
            var index = fragmentIndex
            if (fragmentIndex == -1) {
                index = customViewPager.currentItem
            }
            val fragment = ViewUtils.findFragment(supportFragmentManger, index) as? CiteReaderFragment
            fragment?.setWordHighlights(highlights)
            fragment?.setHighlights(highlights)
            for (item in highlights) {
                CiteSdkUtils.adjustHighlightOffsets(item)
            }
            if (type != null && fragment != null) {
                fragment.removeHighlightById(type)
            }
        }
    }

    fun applyHighlights(highlight: CITHighlight) {
        // Only highlights with at least one selected resource id are applied to the visible page.
        if (highlight.getSelectedResourceIds() != null && highlight.getSelectedResourceIds().size > 0) {
            val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem) as? CiteReaderFragment
            fragment?.setWordHighlights(listOf(highlight))
            fragment?.setHighlightObject(highlight)
        }
    }

    /**
     * Add a single highlight at the given page index.
     */
    fun addHighlight(highlight: CITHighlight?, pageIndex: Int) {
        // Here the offsets are adjusted before the fragment receives the highlight, and position
        // -1 is passed to addHighlightAt. The showHighlights field is set to true, but the setting
        // is not pushed to any page.
        if (highlight != null && highlight.getSelectedResourceIds() != null && highlight.getSelectedResourceIds().size > 0) {
            CiteSdkUtils.adjustHighlightOffsets(highlight)
            val index = if (pageIndex == -1) customViewPager.currentItem else pageIndex
            val fragment = ViewUtils.findFragment(supportFragmentManger, index) as? CiteReaderFragment
            fragment?.setWordHighlights(listOf(highlight))
            fragment?.addHighlightAt(highlight, -1)
            showHighlights = true
        }
    }

    fun showHighlightInFragment(
        highlight: CITHighlight?,
        fragmentIndex: Int,
        position: Int
    ) {
        if (highlight != null) {
            var index = fragmentIndex
            if (fragmentIndex == -1) {
                index = customViewPager.currentItem
            }
            val fragment = ViewUtils.findFragment(supportFragmentManger, index) as? CiteReaderFragment
            if (fragment != null) {
                fragment.removeHighlightAt(highlight, position)
            }
        }
    }

    /**
     * A null intent is ignored. Otherwise the intent is passed to the visible page's onNewIntent.
     */
    fun handleActivityResult(intent: Intent?) {
        if (intent != null) {
            val fragment = getFragment(customViewPager.currentItem) as? CiteReaderFragment
            fragment?.onNewIntent(intent)
        }
    }

    fun setVideoDuration(intent: Intent?) {
        if (intent != null) {
            // Both extras default to 0 when they are absent.
            val currentPosition = intent.getLongExtra("CURRENT_POSITION", 0L)
            val totalDuration = intent.getLongExtra("TOTAL_DURATION", 0L)
            val fragment = getFragment(customViewPager.currentItem) as? CiteReaderFragment
            fragment?.updateAudioPlaybackPosition(currentPosition, totalDuration)
        }
    }

    /**
     * An index of -1 means the pager's current item.
     */
    fun addSocialPosts(highlights: List<CITHighlight>, fragmentIndex: Int) {
        var index = fragmentIndex
        if (fragmentIndex == -1) {
            index = customViewPager.currentItem
        }
        val contentIndex = index
        val fragment = ViewUtils.findFragment(supportFragmentManger, contentIndex) as? CiteReaderFragment
        fragment?.setHighlightsForPage(highlights)
    }

    /**
     * Highlight, social post, flashcard and custom view handlers are read only by setUpViewPager.
     * They must be set before setBook to reach the pages it creates.
     */
    fun setHighlightHandler(highlightHandler: HighlightEventListener) {
        this.highlightHandler = highlightHandler
    }

    fun setSocialPostHandler(sPostListener: NavigationListener) {
        socialPostHandler = sPostListener
    }

    fun setFlashcardHandler(flashcardHandler: HighlightListener) {
        this.flashcardHandler = flashcardHandler
    }

    fun setPageHandler(listener: PageChangeListener) {
        pageHandler = listener
    }

    fun setQuickViewHandler(listener: ContentUpdateListener) {
        quickViewHandler = listener
    }

    /**
     * Read on each forwarding call, so replacing it takes effect immediately.
     */
    fun setParseHandler(listener: BookDataProvider) {
       parseHandler = listener
    }

    fun setPlatformType(platformType: PlanType?) {
        this.platformType = platformType
    }

    fun setAppDesignStyle(designType: DesignVariant) {
        this.designType = designType
    }

    fun setInteractiveHandler(interactiveHandler: InteractiveContentListener) {
        this.interactiveHandler = interactiveHandler
    }

    fun setCustomViewHandler(listener: CustomViewListener) {
        customViewHandler = listener
    }

    fun setAudioPlaylistHandler(audioPlaylistHandler: PlaylistCallbacks) {
        this.audioPlaylistHandler = audioPlaylistHandler
    }

    fun setCiteAssessmentViewHandler(citeAssessmentViewHandler: AssessmentPolicyProvider) {
        this.citeAssessmentViewHandler = citeAssessmentViewHandler
    }

    /**
     * Read only by setUpViewPager, so it applies from the next setBook call.
     */
    fun setOffScreenLimit(isLimited: Boolean) {
        offScreenLimit = isLimited
    }

    fun setDebugMode(enabled: Boolean) {
        CiteLogger.setEnabled(enabled)
    }

    fun setEmbeddedAssessmentHandler(handler: AccountTableListener) {
        embeddedAssessmentHandler = handler
    }

    fun setActionHandler(handler: ReaderEventListener) {
        actionHandler = handler
    }

    /**
     * Stores the mode, sets the pager background, and repaints the current page, its two pager
     * neighbours and the page button. Page 0 repaints pages 0, 1 and 2. The last of 10 pages
     * repaints 9, 8 and 7. A middle page such as 5 repaints 4, 5 and 6. An adapter must exist, so
     * setBook must have run.
     */
    fun setThemeMode(mode: Int) {
        ReadAlongSpotlight.applyTheme(mode)
        themeMode = mode
        val pageBackgroundColorResId: Int = if (mode == 2) {
            ViewUtils.selectByDesign(designType,
                R.color.cite_reading_preferences_sepia_color,
                R.color.cite_mojo_sepia_background
            )
        } else if (mode == 3) {
            ViewUtils.selectByDesign(designType,
                R.color.cite_reading_preferences_black_color,
                R.color.cite_mojo_night_background
            )
        } else {
            ViewUtils.selectByDesign(designType,
                R.color.cite_reading_preferences_white_color,
                R.color.cite_mojo_white_background
            )
        }
        if (!toolbarColorSet) {
            resetToolbarColor()
        }
        var previousF: Int
        var nextF: Int
        if (currentPage == 0) {
            previousF = currentPage + 1
            nextF = previousF + 1
        } else if (currentPage == adapter!!.itemCount - 1) {
            previousF = currentPage - 1
            nextF = previousF - 1
        } else {
            previousF = currentPage
            nextF = previousF + 1
            previousF--
        }
        customViewPager.setBackgroundColor(
            ContextCompat.getColor(
                context,
                pageBackgroundColorResId
            )
        )
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.applyTheme(mode)
        val forwardfragment = getFragmentAt(previousF)
        forwardfragment?.applyTheme(mode)
        val backwardfragment = getFragmentAt(nextF)
        backwardfragment?.applyTheme(mode)
        applyThemeToPageButton(mode)
    }

    /**
     * Does the same work as setThemeMode. onPageSelected calls it whenever the stored mode is not
     * 0.
     */
    fun setThemeAfterPageLoaded(mode: Int) {
        ReadAlongSpotlight.applyTheme(mode)
        themeMode = mode
        val pageBackgroundColorResId: Int = if (mode == 2) {
            ViewUtils.selectByDesign(designType,
                R.color.cite_reading_preferences_sepia_color,
                R.color.cite_mojo_sepia_background
            )
        } else if (mode == 3) {
            ViewUtils.selectByDesign(designType,
                R.color.cite_reading_preferences_black_color,
                R.color.cite_mojo_night_background
            )
        } else {
            ViewUtils.selectByDesign(designType,
                R.color.cite_reading_preferences_white_color,
                R.color.cite_mojo_white_background
            )
        }
        if (!toolbarColorSet) {
            resetToolbarColor()
        }
        var previousF: Int
        var nextF: Int
        if (currentPage == 0) {
            previousF = currentPage + 1
            nextF = previousF + 1
        } else if (currentPage == adapter!!.itemCount - 1) {
            previousF = currentPage - 1
            nextF = previousF - 1
        } else {
            previousF = currentPage
            nextF = previousF + 1
            previousF -= 1
        }
        customViewPager.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            pageBackgroundColorResId
                        )
                    )
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.applyTheme(mode)
        val forwardfragment = getFragmentAt(previousF)
        forwardfragment?.applyTheme(mode)
        val backwardfragment = getFragmentAt(nextF)
        backwardfragment?.applyTheme(mode)
        applyThemeToPageButton(mode)
    }

    /**
     * Stores all five settings for later page changes but applies them only to the current page.
     * The neighbours get them when they are selected.
     */
    fun applyPageStyle(
        rpFontScale: Float,
        capsForHeadersMode: Boolean,
        fontMode: Int,
        lineSpacingMode: Float,
        showHighlights: Boolean,
    ) {
        rpScaleFactor = rpFontScale
        allCaps = capsForHeadersMode
        font = fontMode
        lineSpacing = lineSpacingMode
        this.showHighlights = showHighlights
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.applyLayoutSettings(
            rpFontScale,
            capsForHeadersMode,
            fontMode,
            lineSpacingMode,
            showHighlights
        )
    }

    /**
     * An index of -1 means the pager's current item.
     */
    fun applyFragmentFlags(fragmentIndex: Int, enableElements: Boolean, isEnabled: Boolean) {
        var index = fragmentIndex
        if (fragmentIndex == -1) {
            index = customViewPager.currentItem
        }
        val contentIndex = index
        val fragment = ViewUtils.findFragment(supportFragmentManger, contentIndex)
        if (fragment is CiteReaderFragment) {
            fragment.removeHighlights(enableElements, isEnabled)
        }
    }

    /**
     * Uses the same neighbour choice as the theme setters: page 0 also updates 1 and 2, and the
     * last page also updates the two before it. The stored value is what onClick uses to unscale
     * offsets.
     */
    fun setRPScaleFactor(rpFontScale: Float) {
        rpScaleFactor = rpFontScale
        val previousF: Int
        val nextF: Int
        if (currentPage == 0) {
            previousF = currentPage + 1
            nextF = previousF + 1
        } else if (currentPage == adapter!!.itemCount - 1) {
            previousF = currentPage - 1
            nextF = previousF - 1
        } else {
            previousF = currentPage - 1
            nextF = currentPage + 1
        }
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.setFontScale(rpFontScale)
        val forwardfragment = getFragmentAt(previousF)
        forwardfragment?.setFontScale(rpFontScale)
        val backwardfragment = getFragmentAt(nextF)
        backwardfragment?.setFontScale(rpFontScale)
    }

    /**
     * Stored for applyPageStyle and pushed to the current page and its two neighbours. An adapter
     * must exist.
     */
    fun setLineSpacing(lineSpacing: Float) {
        this.lineSpacing = lineSpacing
        val previousF: Int
        val nextF: Int
        if (currentPage == 0) {
            previousF = currentPage + 1
            nextF = previousF + 1
        } else if (currentPage == adapter!!.itemCount - 1) {
            previousF = currentPage - 1
            nextF = previousF - 1
        } else {
            previousF = currentPage - 1
            nextF = currentPage + 1
        }
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.setLineSpacingValue(lineSpacing)
        val forwardfragment = getFragmentAt(previousF)
        forwardfragment?.setLineSpacingValue(lineSpacing)
        val backwardfragment = getFragmentAt(nextF)
        backwardfragment?.setLineSpacingValue(lineSpacing)
    }

    /**
     * Stored for applyPageStyle and pushed to the current page and its two neighbours.
     */
    fun setAllCaps(isCapsOn: Boolean) {
        allCaps = isCapsOn
        val previousF: Int
        val nextF: Int
        if (currentPage == 0) {
            previousF = currentPage + 1
            nextF = previousF + 1
        } else if (currentPage == adapter!!.itemCount - 1) {
            previousF = currentPage - 1
            nextF = previousF - 1
        } else {
            previousF = currentPage - 1
            nextF = currentPage + 1
        }
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.setAllCapsMode(isCapsOn)
        val forwardfragment = getFragmentAt(previousF)
        forwardfragment?.setAllCapsMode(isCapsOn)
        val backwardfragment = getFragmentAt(nextF)
        backwardfragment?.setAllCapsMode(isCapsOn)
    }

    /**
     * Stored for applyPageStyle and pushed to the current page and its two neighbours.
     */
    fun setFont(font: Int) {
        this.font = font
        val previousF: Int
        val nextF: Int
        if (currentPage == 0) {
            previousF = currentPage + 1
            nextF = previousF + 1
        } else if (currentPage == adapter!!.itemCount - 1) {
            previousF = currentPage - 1
            nextF = previousF - 1
        } else {
            previousF = currentPage - 1
            nextF = currentPage + 1
        }
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.setFontFamily(font)
        val forwardfragment = getFragmentAt(previousF)
        forwardfragment?.setFontFamily(font)
        val backwardfragment = getFragmentAt(nextF)
        backwardfragment?.setFontFamily(font)
    }

    /**
     * Stores the mode and updates the read-along theme without repainting any page.
     */
    fun setThemeValue(mode: Int) {
        themeMode = mode
        ReadAlongSpotlight.applyTheme(mode)
    }

    /**
     * Stored for applyPageStyle and pushed to the current page and its two neighbours.
     */
    fun setShowHighlights(isTrue: Boolean) {
        this.showHighlights = isTrue
        val previousF: Int
        val nextF: Int
        if (currentPage == 0) {
            previousF = currentPage + 1
            nextF = previousF + 1
        } else if (currentPage == adapter!!.itemCount - 1) {
            previousF = currentPage - 1
            nextF = previousF - 1
        } else {
            previousF = currentPage - 1
            nextF = currentPage + 1
        }
        val currentfragment = getFragmentAt(
            currentPage
        )
        currentfragment?.setShowHighlightsEnabled(this.showHighlights)
        val forwardfragment = getFragmentAt(previousF)
        forwardfragment?.setShowHighlightsEnabled(this.showHighlights)
        val backwardfragment = getFragmentAt(
            nextF
        )
        backwardfragment?.setShowHighlightsEnabled(this.showHighlights)
    }

    fun setIsFromPopup(fromPopup: Boolean) {
        isFromPopup = fromPopup
    }

    fun setIsFromView(fromView: Boolean) {
        this.isFromView = fromView
    }

    fun setPopupHandler(popupListener: ReferenceHandler) {
        popupHandler = popupListener
    }

    /**
     * Mode 2 uses design-dependent sepia icon, background and text colour. Mode 3 uses the black
     * icon and background with white text. Any other mode uses the default look.
     */
    private fun applyThemeToPageButton(mode: Int) {
        when (mode) {
            2 -> {
               val drawable1: Drawable? = resources.getDrawable(ViewUtils.selectByDesign(designType,
                        R.drawable.ic_altair_quickview_sepia,
                        R.drawable.altair_ic_page
                    )
                )
                btnNoOfPage.setBackground(ContextCompat.getDrawable(btnNoOfPage.context, ViewUtils.selectByDesign(designType,
                            R.drawable.altair_rounded_corner_button_sepia,
                            R.drawable.altair_rounded_corner_button
                        )
                    )
                )
                btnNoOfPage.setTextColor(ContextCompat.getColor(btnNoOfPage.context, ViewUtils.selectByDesign(designType,
                            R.color.cite_sepia_text_color,
                            R.color.cite_mojo_sepia_text
                        )
                    )
                )
                btnNoOfPage.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
            }
            3 -> {
                val drawable1: Drawable? = resources.getDrawable(R.drawable.ic_altair_quickview_black)
                btnNoOfPage.setBackground(ContextCompat.getDrawable(btnNoOfPage.context, R.drawable.altair_rounded_corner_button_black))
                btnNoOfPage.setTextColor(
                    ContextCompat.getColor(
                        btnNoOfPage.context,
                        R.color.white
                    )
                )
                btnNoOfPage.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
            }
            else -> {
                val drawable1: Drawable? = resources.getDrawable(R.drawable.altair_ic_page)
                btnNoOfPage.background = ContextCompat.getDrawable(btnNoOfPage.context, R.drawable.altair_rounded_corner_button)
                btnNoOfPage.setTextColor(
                    ContextCompat.getColor(
                        btnNoOfPage.context,
                        R.color.cite_quick_view_button_text_color
                    )
                )
                btnNoOfPage.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
            }
        }
    }

    /**
     * A null or empty list is ignored, and an index of -1 means the pager's current item.
     */
    fun addPageElementRefs(elements: List<PageElementRef>?, index: Int) {
        if (elements != null && elements.size > 0) {
            var index = index
            if (index == -1) {
                index = customViewPager.currentItem
            }
            val currentFragment = ViewUtils.findFragment(supportFragmentManger, index)
            if (currentFragment is CiteReaderFragment) {
                currentFragment.bindPagerItems(elements, customViewPager)
            }
        }
    }

    /**
     * Runs only with coach marks enabled. The content view computes the social icon bounds from an
     * offset (15 in night mode, 30 otherwise) and the status bar height, and the listener is
     * called only when bounds are found.
     */
    private fun getSocialPostPositionData() {
        if (this.coachMarkEnabled) {
            val currentPageObj2 = ViewUtils.findFragment(supportFragmentManger, currentPage)
            if (currentPageObj2 != null && currentPageObj2 is CiteReaderFragment) {
                val position = if (isNightMode) 15 else 30
                val bounds: SocialPostLocationData? = currentPageObj2.contentView.getSocialIconBounds(position, ViewUtils.getStatusBarHeight(
                    context as AppCompatActivity
                ))
                if (bounds != null) {
                    if (socialPostLocationCallBack != null) {
                        socialPostLocationCallBack!!.getSocialPostLocation(bounds)
                    }
                }
            }
        }
    }

    /**
     * Height of the list's locally visible rectangle on the page at currentPage, or 0 when that
     * page has no CiteReaderFragment.
     */
    private fun getVisibleRectHeight(): Int {
        val fragment = ViewUtils.findFragment(supportFragmentManger, currentPage)
        val height: Int
        if (fragment != null && fragment is CiteReaderFragment) {
            val rect = Rect()
            fragment.contentView.recyclerView.getLocalVisibleRect(rect)
            height = rect.height()
        } else {
            height = 0
        }
        return height
    }

    /**
     * Same measure, taken from the pager's current item. onClick uses this one.
     */
    private fun getVisibleRectHeights(): Int {
        val fragment = ViewUtils.findFragment(supportFragmentManger, customViewPager.currentItem)
        var height = 0
        if (fragment is CiteReaderFragment) {
            val rect = Rect()
            fragment.contentView.recyclerView.getLocalVisibleRect(rect)
            height = rect.height()
        }
        return height
    }

    fun setCoachMarkEnabledStatus(isCoachMarkEnabled: Boolean) {
        coachMarkEnabled = isCoachMarkEnabled
    }

    /**
     * Turns the page-number button behaviour on or off.
     */
    fun setCompactLayout(compactLayout: Boolean) {
        this.pageNumberEnabled = compactLayout
    }

    fun setNightMode(nightMode: Boolean) {
        isNightMode = nightMode
    }

    /**
     * Rebuilt on every access from the current fields. The brown icon and sepia border text apply
     * only to sepia in DESIGN_1, and the black theme uses white for both. lineSpacing is truncated
     * to an Int, so 1.5 becomes 1.
     */
    private val userPreferenceTheme: UserPreferenceTheme
        get() {
            val userPreferenceTheme = UserPreferenceTheme()
            var iconColorMode: UserPreferenceTheme.IconColor = UserPreferenceTheme.IconColor.BLACK
            var textColor = R.color.text_primary
            if (themeMode == 2 && designType == DesignVariant.DESIGN_1) {
                iconColorMode = UserPreferenceTheme.IconColor.BROWN
                textColor = R.color.cite_chapter_number_sepia_border
            } else if (themeMode == 3) {
                iconColorMode = UserPreferenceTheme.IconColor.WHITE
                textColor = android.R.color.white
            }
            userPreferenceTheme.iconColor = iconColorMode
            userPreferenceTheme.textColor = textColor
            val backgroundColor: Int = when (themeMode) {
                2 -> ViewUtils.selectByDesign(designType,
                    R.color.cite_reading_preferences_sepia_color,
                    R.color.cite_mojo_sepia_background
                )
                3 -> ViewUtils.selectByDesign(designType,
                    R.color.cite_reading_preferences_black_color,
                    R.color.cite_mojo_night_background
                )
                else -> ViewUtils.selectByDesign(designType,
                    R.color.cite_reading_preferences_white_color,
                    R.color.cite_mojo_white_background
                )
            }
            userPreferenceTheme.backgroundColor = backgroundColor
            userPreferenceTheme.isAllCaps = allCaps
            userPreferenceTheme.lineSpacing = lineSpacing.toInt()
            userPreferenceTheme.fontFamily = font
            userPreferenceTheme.fontSize = rpScaleFactor
            return userPreferenceTheme
        }

    fun setSocialPostLocationListener(socialPostLocationCallBack: SocialPostLocationListener) {
        this.socialPostLocationCallBack = socialPostLocationCallBack
    }

    /**
     * Cancels every pending post on the shared handler before posting, so only the latest request
     * runs.
     */
    fun scheduleSocialPostPosition(delay: Long) {
        if (coachMarkEnabled) {
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            } else {
                handler = Handler()
            }
            if (handler != null) {
                handler!!.postDelayed({ getSocialPostPositionData() }, delay)
            }
        }
    }

    /**
     * Moving forward reschedules the position lookup after 400 ms. Moving to the first or previous
     * page only cancels pending lookups.
     */
    override fun goToNext() {
        if (coachMarkEnabled) {
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            } else {
                handler = Handler()
            }
            if (handler != null) {
                handler!!.postDelayed({ getSocialPostPositionData() }, 400L)
            }
        }
    }

    override fun goToFirst() {
        if (coachMarkEnabled) {
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            }
        }
    }

    override fun goToPrevious() {
        if (coachMarkEnabled) {
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * The read-along colour setters change the shared ReadAlongSpotlight state. They do nothing
     * until setReadAlongConfig has created it.
     */
    fun setReadAlongElementColor(color: Int) {
        val readAlongtypes: ReadAlongParams? = ReadAlongSpotlight.readAlongState
        readAlongtypes?.elementColor = color
    }

    fun setReadAlongSentenceColor(color: Int) {
        val readAlongtypes: ReadAlongParams? = ReadAlongSpotlight.readAlongState
        readAlongtypes?.sentenceColor = color
    }

    fun setReadAlongWordColor(color: Int) {
        val readAlongtypes: ReadAlongParams? = ReadAlongSpotlight.readAlongState
        readAlongtypes?.wordColor = color
    }

    fun setReadAlongToolbarHeight(height: Int) {
        ReadAlongSpotlight.topInset = height
    }

    fun setReadAlongBottomHeight(height: Int) {
        ReadAlongSpotlight.bottomInset = height
    }

    /**
     * The viewport height is taken from the screen height. Null params are replaced with a new
     * default ReadAlongParams.
     */
    fun setReadAlongConfig(toolbarHeight: Int, bottomHeight: Int, readAlongParams: ReadAlongParams?) {
        ReadAlongSpotlight.viewportHeight = CiteSdkUtils.getScreenHeight(context)
        ReadAlongSpotlight.topInset = toolbarHeight
        ReadAlongSpotlight.bottomInset = bottomHeight
        ReadAlongSpotlight.readAlongState = if (readAlongParams == null) ReadAlongParams() else readAlongParams
    }

    fun setReadAlongType(readAlongTypes: ReadAlongType) {
        val mReadAlongtypes: ReadAlongParams? = ReadAlongSpotlight.readAlongState
        mReadAlongtypes?.readAlongTypes = readAlongTypes
    }

    /**
     * Binding failures are logged and swallowed, so a bad item list leaves the panel unchanged
     * instead of crashing.
     */
    private fun setCiteElementsInBinding(elements: String, items: List<ItemElement>) {
        try {
            layoutCiteReaderViewBinding.showHideCardView.bind(elements, items)
        } catch (e: Exception) {
            CiteLogger.errorWithCause("CiteReaderView", "Exception", e)
        }
    }

    /**
     * Shows the shutter bar first, then applies the panel margins and binds the heading and items.
     */
    private fun updateDisplayList(caseText: String, displayList: List<ItemElement>) {
        showAudioPlayerBar()
        try {
            applyPanelMargins(true)
            setCiteElementsInBinding(caseText, displayList)
        } catch (e: Exception) {
            CiteLogger.errorWithCause("CiteReaderView", "Exception", e)
        }
    }

    fun setCanEditBounds(canEdit: Boolean) {
        canEditBounds = canEdit
    }

    fun setBottomEmptySpaceHeight(height: Int) {
        bottomEmptySpaceHeight = height
    }

    fun setScrollViewHandler(scrollViewHandler: ScrollListener) {
        this.scrollViewHandler = scrollViewHandler
    }

    fun setToolbarHandler(toolbarHandler: SocialPostListener) {
        this.toolbarHandler = toolbarHandler
    }

    /**
     * Landscape makes pages scroll vertically. The stopped-audio mark is cleared so the next page
     * selection does not stop playback.
     */
    fun setPageOrientation(isLandscape: Boolean) {
        audioStopped = false
        customViewPager.orientation = if (isLandscape) ViewPager2.ORIENTATION_VERTICAL else ViewPager2.ORIENTATION_HORIZONTAL
    }

    companion object {
        /**
         * Multiplied with rpScaleFactor in onClick to unscale offsets.
         */
        private val DEFAULT_ZOOM = 1.5f
    }
}
