/*
 * Hosts one tool panel at a time inside the frameContainer of the inflated layout_tools layout,
 * choosing and building the fragment from a ToolOption. The host must call setCallbacks first,
 * because the fragment manager and every listener are lateinit and the other methods read them.
 * showTool reuses a cached fragment or creates one, picks up fragments the manager restored after
 * recreation, and then shows it. On tablets it shows and hides panels, except for SOCIAL;
 * elsewhere it replaces the container's content. saveToolState writes the active panel into the
 * outgoing Bundle and caches the TOC list in DataManager, which showTool reads back later.
 * fullScreenMode and pendingDeckRefresh are shared flags that are read whenever panels are
 * created.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.dratetia.com.readingpreferenceview.model.PreferenceConfig

import analytics3.AnalyticsEvents

import app.annotation2.CiteBookUtils
import app.annotation2.ContentHelpers

import app.text2.AnnotationLinkHelper2

import com.melvivik.android.gutenberg.R as GutenbergR
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.main.features.MojoSDKFragment
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.dratetia.resource.ui2.ResourceCallback
import com.dratetia.resource.ui2.ResourceMainFragment

import toc.AudioFragment
import toc.AudioFragmentListener
import toc.BookmarkCallbacks
import toc.DisplaySettingsFragment
import toc.IntentLauncher
import toc.NotebookFragment
import toc.RecentNavigator
import toc.SearchFragment
import toc.StudyNavigationView
import toc.TableOfContentsFragment
import toc.TocListener
import toc.VegaAudioPlayerView

class ToolLayoutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Supplies the host's data that showTool needs: the search permission and intent for SEARCH,
     * and the book for STUDY_GUIDE.
     */
    interface DataCallback {

        fun isSearchAllowed(): Boolean

        fun getSearchIntent(): Intent

        fun getStudyGuideBook(): StudyGuideBook?
    }

    /**
     * Each option carries a fixed integer so it can be stored or passed around as a number and
     * turned back into an option with fromValue.
     */
    enum class ToolOption(val value: Int) {
        TABLE_OF_CONTENT(0),
        SEARCH(1),
        NOTES_PANEL(2),
        STUDY_GUIDE(3),
        FONT_SETTINGS(4),
        AUDIO(5),
        SOCIAL(6),
        RESOURCE(7);


        companion object {
            /**
             * Maps an integer back to its option, for example 5 to AUDIO; any value outside 0 to
             * 7, such as 8, gives null.
             */
            fun fromValue(t: Int): ToolOption? = when (t) {
                TABLE_OF_CONTENT.value -> TABLE_OF_CONTENT
                SEARCH.value -> SEARCH
                NOTES_PANEL.value -> NOTES_PANEL
                STUDY_GUIDE.value -> STUDY_GUIDE
                FONT_SETTINGS.value -> FONT_SETTINGS
                AUDIO.value -> AUDIO
                SOCIAL.value -> SOCIAL
                RESOURCE.value -> RESOURCE
                else -> null
            }
        }
    }

    /**
     * Cached panels that are reused across showTool calls; the FONT_SETTINGS, AUDIO and RESOURCE
     * fragments are still rebuilt on every call.
     */
    private var tocFragment: TableOfContentsFragment? = null
    private var fontSettingsFragment: DisplaySettingsFragment? = null
    private var studyFragment: StudyFragment? = null
    private var notesFragment: Fragment? = null
    private var searchFragment: SearchFragment? = null
    private var audioFragment: AudioFragment? = null
    private var resourceFragment: ResourceMainFragment? = null
    /**
     * The last panel handed to the fragment manager; forwardActivityResult delivers results to it.
     */
    private var currentFragment: Fragment? = null
    /**
     * The option currently shown, or null when none is; showTool compares against it to skip
     * reopening the same panel.
     */
    private var toolOption: ToolOption? = null
    /**
     * The lateinit fields below are only set in setCallbacks, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var supportFragmentManager: FragmentManager
    private lateinit var dataCallback: DataCallback
    private lateinit var searchCallback: RecentNavigator
    private lateinit var tocCallback: TocListener
    private lateinit var notebookCallback: IntentLauncher
    private lateinit var studyCallback: StudyNavigationView
    private lateinit var displaySettingsCallback: BookmarkCallbacks
    private lateinit var audioStateCallback: AudioFragmentListener
    private lateinit var resourceCallback: ResourceCallback
    private var modeListener: VegaAudioPlayerView.TrackSelectionHandler? = null
    /**
     * Set from outside through setPendingDeckRefreshInStudy and consumed once by the STUDY_GUIDE
     * branch of showTool.
     */
    private var pendingDeckRefresh = false
    /**
     * Scroll offset applied to a TOC panel whenever it is given the cached item list; only
     * setTocScrollPosition changes it.
     */
    private var tocScrollPosition: Int = 0
    private var featureBar: FeatureBar? = null
    /**
     * Passed into the TOC, notes and study factories, so a panel takes the mode that was current
     * when it was created.
     */
    private var fullScreenMode = false

    init {
        // Attaches the layout to this view, so frameContainer becomes a child that findCachedView
        // can find.
        LayoutInflater.from(context).inflate(R.layout.layout_tools, this, true)

    }

    // Shows the given panel and hides every other added fragment
    private fun showFragment(newFrag: Fragment?, currentFrag: Fragment, tag: String) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // A fragment that is already added must only be shown, because adding it a second time
        // throws IllegalStateException.
        if (currentFrag.isAdded) {
            fragmentTransaction.show(currentFrag)
        } else {
            fragmentTransaction.add(R.id.frameContainer, currentFrag)
        }
        // Hides every other added fragment in the manager, not only the panels this view created,
        // so exactly one stays visible.
        for (f in supportFragmentManager.fragments) {
            if (f != currentFrag && f.isAdded) {
                fragmentTransaction.hide(f)
            }
        }
        // commit is asynchronous, so the change appears on a later frame, and it throws if the
        // host's state has already been saved.
        fragmentTransaction.commit()
    }

    /**
     * Sends the same fixed category, action and label each time; showTool calls it whenever it
     * builds a new StudyFragment.
     */
    private fun logStudyLaunch() {
        val analyticsBundle = bundleOf(
            Pair("event_label", "Launch From:Content"),
            Pair("event_action", "Launch Study"),
            Pair("event_category", "Study")
        )

        AnalyticsEvents.trackStudyLaunch(analyticsBundle)
    }

    /**
     * Opens the panel for toolOption; the optional arguments are used only by their matching
     * options, and savedInstanceState is non-null only when the host is being recreated.
     */
    fun showTool(
        toolOption: ToolOption,
        savedInstanceState: Bundle?,
        showSidePanel: Boolean = false,
        startPlay: Boolean = false,
        flashcardInfo: StudyFragment.FlashcardInfo? = null,
        socialInfo: SocialInfo? = null,
        audioPlaylist: ArrayList<String>? = null,
        showRegionette: Boolean = false
    ) {
        // Asking again for the panel already shown does nothing unless showSidePanel is set. For
        // example, TABLE_OF_CONTENT twice makes the second call a no-op, while AUDIO or SOCIAL
        // twice builds a fresh fragment each time.
        if (this.toolOption != toolOption || showSidePanel || toolOption == ToolOption.AUDIO || toolOption == ToolOption.SOCIAL) {
            this.toolOption = toolOption
            val panel: Fragment? = when (toolOption) {
                ToolOption.TABLE_OF_CONTENT -> {
                    // On recreation, removes the AUDIO_PANEL entry from the bundle, then takes the
                    // TableOfContentsFragment the manager restored. It wires tocCallback into that
                    // fragment again, reloads its contents and feeds it the cached item list.
                    savedInstanceState?.run {
                        remove("AUDIO_PANEL")
                        val tocPanel = supportFragmentManager.fragments.firstOrNull { fragment -> fragment is TableOfContentsFragment }
                        tocPanel?.also {
                            tocFragment = it as TableOfContentsFragment
                            tocFragment?.setListener(tocCallback)
                            tocFragment?.refreshContents()
                            // The list is filled by saveToolState; a null or empty list is
                            // skipped, so the panel keeps what refreshContents loaded.
                            DataManager.lastLoadedExpandableItemList?.also {list ->
                                if(list.isNotEmpty()) {
                                    tocFragment?.setTocList(list)
                                    tocFragment?.setInitialPosition(tocScrollPosition)
                                }
                            }
                        }
                    }

                    // Compares the CURRENT_THEME argument the fragment was created with against
                    // DataManager.currentTheme. A fragment with no arguments compares null against
                    // the theme, which counts as a change and forces a rebuild.
                    val orientationChanged = if(tocFragment != null) { tocFragment?.arguments?.getInt("CURRENT_THEME") != DataManager.currentTheme } else { false }

                    if (tocFragment == null || orientationChanged) {
                        tocFragment = TableOfContentsFragment.create(tocCallback, fullScreenMode)
                        tocFragment?.refreshContents()

                        DataManager.lastLoadedExpandableItemList?.also {list ->
                            if(list.isNotEmpty()) {
                                tocFragment?.setTocList(list)
                                tocFragment?.setInitialPosition(tocScrollPosition)
                            }
                        }
                    }

                    tocFragment
                }
                // DataManager.bookToc must be non-null, and buildLinkChain must return a value, or
                // the !! operators throw. A missing socialInfo gives a null paragraph id and empty
                // titles.
                ToolOption.SOCIAL -> {
                    val paragraphId = socialInfo?.paragraphId
                    val chapterTitle = socialInfo?.pageId ?: ""
                    val pageTitle = socialInfo?.pageTitle ?: ""

                    val productId = DataManager.productId

                    val postLinks = CiteBookUtils.buildLinksTables(DataManager.bookToc!!)

                    val whichToc = CiteBookUtils.findTocPathIds(chapterTitle, DataManager.bookToc!!, pageTitle)
                    val contentType = AnnotationLinkHelper2.buildLinkChain(whichToc, productId, paragraphId?.let { AnnotationLink(it) } )
                    val currentContentLinks = LinksTable(productId, "All Posts", postLinks)

                    MojoSDKFragment.newInstance(MojoSdkEntryPoint.PostsFilters(contentType!!), currentContentLinks)
                }
                // A restored search panel gets its callback back and handles the host's current
                // search intent again; otherwise the panel is created only once and then reused.
                ToolOption.SEARCH -> {
                    savedInstanceState?.run {
                        remove("AUDIO_PANEL")
                        val searchPanel = supportFragmentManager.fragments.firstOrNull { fragment -> fragment is SearchFragment }
                        searchPanel?.also {
                            searchFragment = it as SearchFragment
                            it.setCallback(searchCallback)
                            it.handleIntent(dataCallback.getSearchIntent())
                        }
                    }
                    if (searchFragment == null) {
                        searchFragment = SearchFragment.FACTORY.create(dataCallback.getSearchIntent(), dataCallback.isSearchAllowed(), searchCallback)
                    }
                    searchFragment
                }
                // A restored notebook gets its activity launcher back; a new one is created with
                // an empty string in its fourth argument and the current full-screen flag.
                ToolOption.NOTES_PANEL -> {
                    savedInstanceState?.run {
                        remove("AUDIO_PANEL")
                        val notePanel = supportFragmentManager.fragments.firstOrNull { fragment -> fragment is NotebookFragment }
                        notePanel?.also {
                            notesFragment = it as NotebookFragment
                            it.setActivityLauncher(notebookCallback)
                        }
                    }
                    if (notesFragment == null) {
                        notesFragment = NotebookFragment().newInstance(
                            notebookCallback, DataManager.productId,
                            DataManager.bookTitle, "", fullScreenMode
                        )
                    }
                    notesFragment
                }
                // The study panel is rebuilt when none exists or when flashcardInfo is given, so
                // each flashcard request starts a fresh fragment and logs a launch.
                ToolOption.STUDY_GUIDE -> {
                    savedInstanceState?.run {
                        remove("AUDIO_PANEL")
                        val studyPanel = supportFragmentManager.fragments.firstOrNull { fragment -> fragment is StudyFragment }
                        studyPanel?.also {
                            studyFragment = it as StudyFragment
                        }
                    }
                    val studyBook = dataCallback.getStudyGuideBook()
                    if (studyFragment == null || flashcardInfo != null) {
                        studyFragment = StudyFragment.newInstance(studyBook, studyCallback, fullScreenMode, flashcardInfo, showRegionette)
                        logStudyLaunch()
                    }

                    // On a fresh start the earlier step has always produced a fragment, so here
                    // only a theme mismatch causes another rebuild.
                    if (savedInstanceState == null) {
                        val orientationChanged = if(studyFragment != null) { studyFragment?.arguments?.getInt("CURRENT_THEME") != DataManager.currentTheme } else { false }
                        if(studyFragment == null || orientationChanged) {
                            studyFragment = StudyFragment.newInstance(studyBook, studyCallback, fullScreenMode, flashcardInfo, showRegionette)
                            logStudyLaunch()
                        }
                        // The deck list reloads only when a refresh is pending, the fragment is
                        // attached and no particular flashcard was asked for; clearing the flag
                        // makes it happen once.
                        if (pendingDeckRefresh && studyFragment!!.isAdded && !studyFragment!!.isDetached && flashcardInfo == null) {
                            studyFragment!!.reloadDeckList()
                            pendingDeckRefresh = false
                        }
                    } else {
                        // After recreation the fragment is non-null because of the step above, and
                        // it only needs the callback set again.
                        studyFragment!!.setStudyCallback(studyCallback)

                    }
                    studyFragment
                }
                // Always builds a new settings fragment; showSidePanel decides whether
                // buildPreferenceConfig also copies the layout values.
                ToolOption.FONT_SETTINGS -> {
                    savedInstanceState?.run {
                        remove("AUDIO_PANEL")
                    }
                    fontSettingsFragment = DisplaySettingsFragment.newInstance(displaySettingsCallback,  buildPreferenceConfig(showSidePanel))

                    fontSettingsFragment
                }
                // Built on every call, so startPlay takes effect each time the audio panel is
                // requested.
                ToolOption.AUDIO -> {
                    audioFragment = AudioFragment.newInstance(audioStateCallback, modeListener, startPlay)
                    audioFragment
                }
                // A null audioPlaylist gives empty lists for both the play list and the instructor
                // resources.
                ToolOption.RESOURCE -> {
                    val productId = DataManager.productId
                    val playList = audioPlaylist ?: ArrayList()
                    val instructorResources = audioPlaylist ?: ArrayList()
                    val role = DataManager.userRole
                    val theme = DataManager.currentTheme

                    resourceFragment = ResourceMainFragment.newInstance(productId, playList, instructorResources, role, theme, resourceCallback)
                    resourceFragment
                }
            }

            // Nothing is committed once the manager is destroyed, because a transaction on it
            // would throw; toolOption has already been updated by this point.
            panel?.also {
                if (supportFragmentManager.isDestroyed) return
                currentFragment = it
                // On tablets, show and hide keeps earlier panels alive and hidden; on phones, and
                // always for SOCIAL, replace removes whatever the container held before.
                if (context.resources.getBoolean(GutenbergR.bool.is_tablet) && this.toolOption != ToolOption.SOCIAL) {
                    showFragment(currentFragment, it, "SidePanel")
                } else {
                    supportFragmentManager.beginTransaction().replace(
                        R.id.frameContainer, it, "SidePanel"
                    ).commit()
                }
            }
        }
    }

    /**
     * Sets the flags on the object that DataManager.preferenceConfig returns and returns that same
     * object.
     */
    fun buildPreferenceConfig(updateSettingsPanel: Boolean): PreferenceConfig {

        val config = DataManager.preferenceConfig.apply {
            boldText = DataManager.isHotspotEnabled
            italicText = DataManager.isHighlightEnabled
            underlineText = DataManager.bookType == 11
            readAloud = DataManager.bookType != 11
            volumeKeyPaging = DataManager.enablePageProgression
            tapToTurn = DataManager.enableDoublePageSupport && DataManager.bookType == 11
            highlightEnabled = DataManager.isFontOptionEnabled && DataManager.bookType != 11
            stickyToolbar = DataManager.isFontCharacterCaseEnabled && DataManager.bookType != 11 && DataManager.bookType != 14
            nightTheme = DataManager.isLineSpaceEnabled && DataManager.bookType != 11 && DataManager.bookType != 14
            keepAwake = DataManager.isContinueScrollPage
            scrollEnabled = DataManager.isFontScaleEnabled
        }
        // Only when updateSettingsPanel is false does it also copy the layout values; otherwise
        // those fields keep whatever the object already held.
        if (!updateSettingsPanel) {
            config.apply {
                lineSpacing = DataManager.fontScale
                justifyText = DataManager.showHotspot
                hyphenation = DataManager.isDoublePage
                dyslexiaFont = DataManager.showHighlight
                animation = DataManager.isFitToPage
                fontSize = DataManager.currentTheme
                pageMargin = DataManager.fontOptions
                paragraphSpacing = DataManager.fontCharacterCase
                pageTurnSpeed = DataManager.fontLineSpace
            }
        }
        return config
    }

    /**
     * Delivers activity results only while the notes panel is the current option; results for any
     * other option are dropped.
     */
    fun forwardActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (toolOption) {
            ToolOption.NOTES_PANEL -> currentFragment?.onActivityResult(requestCode, resultCode, intent)
            else -> {}
        }
    }

    /**
     * Must run before showTool, saveToolState or applyFullScreen, since those read the lateinit
     * fields set here.
     */
    fun setCallbacks(
        supportFragmentManager: FragmentManager,
        dataCallback: DataCallback,
        searchCallback: RecentNavigator,
        tocCallback: TocListener,
        notebookCallback: IntentLauncher,
        displaySettingsCallback: BookmarkCallbacks,
        studyCallback: StudyNavigationView,
        audioStateCallback: AudioFragmentListener,
        modeListener: VegaAudioPlayerView.TrackSelectionHandler? = null,
        featureBar: FeatureBar? = null,
        resourceCallback: ResourceCallback) {

        this.featureBar = featureBar
        this.supportFragmentManager = supportFragmentManager
        this.dataCallback = dataCallback
        this.searchCallback = searchCallback
        this.tocCallback = tocCallback
        this.notebookCallback = notebookCallback
        this.studyCallback = studyCallback
        this.displaySettingsCallback = displaySettingsCallback
        this.audioStateCallback = audioStateCallback
        this.modeListener = modeListener
        this.resourceCallback = resourceCallback
    }

    /**
     * Stores the position only for TABLE_OF_CONTENT; calls with any other option are ignored.
     */
    fun setTocScrollPosition(toolOption: ToolOption, tocCurrentPosition: Int) {
        if (toolOption == ToolOption.TABLE_OF_CONTENT){
            this.tocScrollPosition = tocCurrentPosition
        }
    }

    /**
     * Saves only the active panel. For the TOC it also caches the item list in DataManager and
     * writes the scroll position only when it is above zero.
     */
    fun saveToolState(outState: Bundle) {
        when {
            toolOption === ToolOption.TABLE_OF_CONTENT -> {
                tocFragment?.getContents()?.also {
                    DataManager.lastLoadedExpandableItemList = it
                    val tocLastScrollPosition = tocFragment?.getContentsPosition() ?: 0
                    if (tocLastScrollPosition > 0) outState.putInt("TOC_LAST_SCROLL_POSITION", tocLastScrollPosition)
                }
                // The TOC, search, notes and study panels are passed to
                // ContentHelpers.saveFragmentIfAdded under their own keys.
                tocFragment?.also { ContentHelpers.saveFragmentIfAdded(supportFragmentManager, outState, "TOC_PANEL", it) }
            }
            toolOption === ToolOption.SEARCH -> {

                searchFragment?.also { ContentHelpers.saveFragmentIfAdded(supportFragmentManager, outState, "SEARCH_PANEL", it) }
            }
            toolOption === ToolOption.NOTES_PANEL -> {

                notesFragment?.also { ContentHelpers.saveFragmentIfAdded(supportFragmentManager, outState, "NOTES_PANEL", it) }
            }
            toolOption === ToolOption.STUDY_GUIDE -> {

                studyFragment?.also { ContentHelpers.saveFragmentIfAdded(supportFragmentManager, outState, "STUDY_PANEL", it) }
            }
            toolOption === ToolOption.AUDIO -> {

                // putFragment is called directly here, and it throws IllegalStateException if the
                // audio fragment is not in the manager.
                audioFragment?.also { supportFragmentManager.putFragment(outState, "AUDIO_PANEL", it) }
            }
            else ->
                DataManager.lastLoadedExpandableItemList = null
        }
    }

    /**
     * Resets frameContainer to fill its parent and then refreshes the panel being shown. The cast
     * throws if the container cannot be found.
     */
    fun applyFullScreen(isFullScreen: Boolean) {
        fullScreenMode = isFullScreen
        (findCachedView(R.id.frameContainer) as FrameLayout).layoutParams =
            ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        supportFragmentManager.findFragmentById(R.id.frameContainer)?.also {
            when (it) {
                // Except for study, the fragment is detached and reattached with commitNow so its
                // view is rebuilt at once; the resource panel's FULL_SCREEN argument is updated
                // first.
                !is StudyFragment -> {
                    resourceFragment?.arguments?.apply { putBoolean("FULL_SCREEN", isFullScreen) }
                    supportFragmentManager.beginTransaction().apply { detach(it); attach(it) }.commitNow()
                }
            }
            // Each known panel type is then told the new mode directly.
            when (it) {
                is NotebookFragment -> it.setFullScreenMode(isFullScreen)
                is StudyFragment -> it.setFullScreenMode(isFullScreen)
                is TableOfContentsFragment -> it.setFullScreenMode(isFullScreen)
                is ResourceMainFragment -> it.setFullScreenMode(isFullScreen)
            }
        }
    }

    /**
     * Holds views that have been looked up. A missing id returns null before anything is stored,
     * so it is searched for again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a child view by id and caches it once found
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) ?: return null }

    /**
     * After this, the next showTool call runs even when it asks for the option that was shown
     * before.
     */
    fun clearToolOption() {
        toolOption = null
    }

    fun getToolOption(): ToolOption? {
        return toolOption
    }

    fun isFullScreenModeEnabled(): Boolean {
        return fullScreenMode
    }

    /**
     * The flag is consumed by the next STUDY_GUIDE showTool call on a fresh start when no
     * flashcard is given.
     */
    fun setPendingDeckRefreshInStudy(pendingDeckRefresh: Boolean) {
        this.pendingDeckRefresh = pendingDeckRefresh
    }

    /**
     * Reloads straight away without checking the pending flag; does nothing if no study panel has
     * been built.
     */
    fun refreshStudyFragment() {
        studyFragment?.reloadDeckList()
    }

    /**
     * Has no effect until a search panel has been created.
     */
    fun sendSelectedText(selectedText: String) {
        searchFragment?.setQueryText(selectedText)
    }

    fun refreshToc() {
        tocFragment?.refreshContents()
    }

    /**
     * Only changes the flag that later panels are created with; unlike applyFullScreen, it leaves
     * the layout and the current fragment as they are.
     */
    fun setFullScreenModeEnabled(fullScreenMode: Boolean) {
        this.fullScreenMode = fullScreenMode
    }

    /**
     * Has no effect unless a settings panel has been built.
     */
    fun applyPreferences(preferenceConfig: PreferenceConfig) {
        fontSettingsFragment?.bindPreferenceConfig(preferenceConfig)
    }

    companion object {
    }
}
