/*
 * A bar of reader tool icons that turns taps on those icons into tool changes on a
 * ToolLayoutController and keeps the icons' highlighted look in step. All views come from one
 * inflated layout and are looked up through a per-instance cache, so every method compares and
 * edits the same instances. Tablets highlight the chosen icon and call setMode, while phones call
 * setTool and swap the menu rows for a scrubber container. The audio icon is redrawn later through
 * a posted task that reads ReaderManager player and sheet states, and most icon changes go through
 * resetIcons, which in turn refreshes the resource and audio icons. applyTheme sets the theme that
 * the icon helpers read, and initScrubber must run before the scrubber setters have any effect.
 */
package com.melvivik.vegareader.bar

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import analytics3.AnalyticsEvents
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import app.annotation2.ContentHelpers
import app.history.HistoryEntry
import app.history.HistoryStore
import app.scrubber.ScrubberView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.ToolLayoutView
import com.melvivik.vegareader.view.VegaReaderActivity
import data.maintenance.ReaderManager
import imagetarget.PulseImageTarget
import scrubber.ScrubberCallback
import tool.layout.ToolLayoutController

/**
 * Acts as the View.OnClickListener for the scrubber, collapse, more and hide controls. Tool icons
 * use the separate toolClickListener instead, so the two groups of ids are dispatched in different
 * places.
 */
class FeatureBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Maps an id to a view and is filled lazily by findCachedView. Only non-null lookups are
     * stored, so an id missing from the layout is searched again on every call. Entries are never
     * removed, which stays correct as long as the layout inflated in init is not replaced.
     */
    private val viewCache: MutableMap<Int, View?> = HashMap()

    /**
     * Created by initScrubber. While it is null, every scrubber setter below does nothing and
     * getHistoryLocation returns 0.
     */
    private var scrubberView: ScrubberView? = null

    /**
     * Receives the setMode, setTool, setState, show and hide calls. While it is null, the enabled
     * checks in the click handlers pass and every call made through it is skipped.
     */
    private var sidePanelCallback: ToolLayoutController? = null

    /**
     * Holds the last value passed to applyTheme and is null before the first call. Every check in
     * this class compares it with 3, so null behaves like any value other than 3 and picks the
     * drawables without "_dark" in their names.
     */
    private var theme: Int? = null

    /**
     * Shared handler for every tool icon. It finds the tapped icon by identity against the cached
     * views. This works because findCachedView returns the same instance that received the click.
     */
    private val toolClickListener = View.OnClickListener { v: View ->
        if (isTablet()) {
            hideScrubber()
        }

        // A disabled controller swallows the tap. A null controller does not, so taps still redraw
        // icons in that case.
        if (sidePanelCallback != null && !sidePanelCallback!!.isEnabled()) {
            return@OnClickListener
        }

        if (v === findCachedView(R.id.sidePanelToc)) {
            // On a tablet, every highlight is cleared, this icon is marked as selected and the
            // side panel mode is switched. A phone instead asks the controller to open the tool.
            // Each branch below repeats this pattern.
            if (isTablet()) {
                resetIcons()
                (findCachedView(R.id.sidePanelToc) as ImageView).setImageResource(R.drawable.ic_side_panel_toc_selected)
                ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelToc) as ImageView)
                sidePanelCallback?.setMode(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            } else {
                sidePanelCallback?.setTool(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            }
            // Posts an audio icon refresh that knows the now-active tool. On tablets the audio
            // icon therefore loses its selected look unless AUDIO was chosen or a player is in
            // state 3 or 6.
            postAudioUpdate(tool = ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
            // Redraws the resource icon from the controller's current tool. While another tool is
            // showing, the icon switches to the progress spinner and the downloading drawable.
            updateResourceIcon()
        } else if (v === findCachedView(R.id.sidePanelSocial)) {
            // The social icon may be absent from the layout, so here it is cast as nullable,
            // unlike the other tool icons.
            if (isTablet()) {
                resetIcons()
                (findCachedView(R.id.sidePanelSocial) as ImageView?)?.setImageResource(R.drawable.ic_side_panel_social_selected)
                (findCachedView(R.id.sidePanelSocial) as ImageView?)?.let { ContentHelpers.applySidePanelBackground(it) }
                sidePanelCallback?.setMode(ToolLayoutView.ToolOption.SOCIAL)
            } else {
                sidePanelCallback?.setTool(ToolLayoutView.ToolOption.SOCIAL)
            }
            postAudioUpdate(tool = ToolLayoutView.ToolOption.SOCIAL)
            // Social is the only tool branch that logs an analytics event instead of calling
            // updateResourceIcon. On tablets, resetIcons above has already redrawn the resource
            // icon.
            AnalyticsEvents.trackEvent(AnalyticsEvents.SocialEventAction.CLICK_ENTRY_POINT, AnalyticsEvents.SocialEventLabel.SOCIAL)
        } else if (v === findCachedView(R.id.sidePanelSearch)) {
            if (isTablet()) {
                resetIcons()
                (findCachedView(R.id.sidePanelSearch) as ImageView).setImageResource(R.drawable.ic_side_panel_search_selected)
                ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelSearch) as ImageView)
                sidePanelCallback?.setMode(ToolLayoutView.ToolOption.SEARCH)
            } else {
                sidePanelCallback?.setTool(ToolLayoutView.ToolOption.SEARCH)
            }
            postAudioUpdate(tool = ToolLayoutView.ToolOption.SEARCH)
            updateResourceIcon()
        } else if (v === findCachedView(R.id.sidePanelNotesPanel)) {
            if (isTablet()) {
                resetIcons()
                (findCachedView(R.id.sidePanelNotesPanel) as ImageView).setImageResource(R.drawable.ic_side_panel_notebook_selected)
                ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelNotesPanel) as ImageView)
                sidePanelCallback?.setMode(ToolLayoutView.ToolOption.NOTES_PANEL)
            } else {
                sidePanelCallback?.setTool(ToolLayoutView.ToolOption.NOTES_PANEL)
            }
            postAudioUpdate(tool = ToolLayoutView.ToolOption.NOTES_PANEL)
            AnalyticsEvents.trackNotebookEvent(AnalyticsEvents.NotebookEventAction.LAUNCH_NOTEBOOK)
            updateResourceIcon()
        } else if (v === findCachedView(R.id.sidePanelStudyGuide)) {
            if (isTablet()) {
                resetIcons()
                (findCachedView(R.id.sidePanelStudyGuide) as ImageView).setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelStudyGuide) as ImageView)
                sidePanelCallback?.setMode(ToolLayoutView.ToolOption.STUDY_GUIDE)
            } else {
                sidePanelCallback?.setTool(ToolLayoutView.ToolOption.STUDY_GUIDE)
            }
            postAudioUpdate(tool = ToolLayoutView.ToolOption.STUDY_GUIDE)
            updateResourceIcon()
        } else if (v === findCachedView(R.id.sidePanelFontSettings)) {
            if (isTablet()) {
                resetIcons()
                (findCachedView(R.id.sidePanelFontSettings) as ImageView).setImageResource(R.drawable.ic_side_panel_font_settings_selected)
                ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelFontSettings) as ImageView)
                sidePanelCallback?.setMode(ToolLayoutView.ToolOption.FONT_SETTINGS)
            } else {
                sidePanelCallback?.setTool(ToolLayoutView.ToolOption.FONT_SETTINGS)
            }
            postAudioUpdate(tool = ToolLayoutView.ToolOption.FONT_SETTINGS)
            updateResourceIcon()
            // Logs the icon's content description as the label. The non-null cast requires the
            // font settings view to exist.
            AnalyticsEvents.trackDisplayPreference(AnalyticsEvents.DisplayPreferenceAction.OPEN, (findCachedView(R.id.sidePanelFontSettings) as ImageView).contentDescription.toString())
        } else if (v === findCachedView(R.id.sidePanelAudio)) {
            // Audio goes through selectAudio, which does not call resetIcons itself. On tablets,
            // the hideScrubber call at the top has already reset the other icons.
            selectAudio()
            updateResourceIcon()
        } else if (v === findCachedView(R.id.sidePanelResourceLayout)) {
            if (isTablet()) {
                resetIcons()
                (findCachedView(R.id.sidePanelResource) as ImageView).setImageResource(R.drawable.ic_side_panel_resource_selected)
                ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelResource) as ImageView)
                sidePanelCallback?.setMode(ToolLayoutView.ToolOption.RESOURCE)
            } else {
                sidePanelCallback?.setTool(ToolLayoutView.ToolOption.RESOURCE)
            }
            // No updateResourceIcon follows here, so the selected resource drawable set above
            // stays until the next redraw.
            postAudioUpdate(tool = ToolLayoutView.ToolOption.RESOURCE)
        }
    }

    /**
     * Inflates the layout into this bar and wires the listeners. Ids fetched with !! must exist in
     * the layout or construction throws. Ids fetched through ?.let are optional and simply get no
     * listener when absent.
     */
    init {

        // Inflate template
        inflate(context, R.layout.view_feature_bar, this)

        findCachedView(R.id.hideScrubberView)?.let {
            it.setOnClickListener(this)
        }
        findCachedView(R.id.scrubberContainerClose)?.let {
            it.setOnClickListener(this)
        }
        findCachedView(R.id.sidePanelCollapseIcon)?.let {
            it.setOnClickListener(this)
        }
        // Scrubber, collapse, more and hide controls go to onClick, tool icons go to
        // toolClickListener, and home goes to handleHomeClick.
        findCachedView(R.id.sidePanelScrubber)!!.setOnClickListener(this)
        findCachedView(R.id.sidePanelAudio)!!.setOnClickListener(toolClickListener)
        findCachedView(R.id.sidePanelHome)?.let {
            // The lambda ignores the clicked view and only asks the controller to hide the side
            // panel.
            it.setOnClickListener { handleHomeClick(it) }
        }
        findCachedView(R.id.sidePanelMore)?.let {
            it.setOnClickListener(this)
        }
        findCachedView(R.id.sidePanelMoreAudio)?.let {
            it.setOnClickListener(this)
        }
        findCachedView(R.id.sidePanelToc)!!.setOnClickListener(toolClickListener)
        findCachedView(R.id.sidePanelSocial)?.let {
            it.setOnClickListener(toolClickListener)
        }
        findCachedView(R.id.sidePanelSearch)!!.setOnClickListener(toolClickListener)
        findCachedView(R.id.sidePanelNotesPanel)!!.setOnClickListener(toolClickListener)
        findCachedView(R.id.sidePanelStudyGuide)!!.setOnClickListener(toolClickListener)
        findCachedView(R.id.sidePanelFontSettings)!!.setOnClickListener(toolClickListener)
        findCachedView(R.id.sidePanelResourceLayout)!!.setOnClickListener(toolClickListener)
    }

    /**
     * Opens the scrubber. On tablets this means a highlighted scrubber icon plus the
     * scrubberContainer. On phones it swaps both menu containers for mainScrubberContainer.
     * hideScrubber undoes each of these steps.
     */
    private fun showScrubber() {
        // Clearing highlights first means only the scrubber icon ends up selected. resetIcons
        // already posts an audio refresh, and the next line queues a second one with no tool.
        resetIcons()
        postAudioUpdate()
        if (isTablet()) {
            ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelScrubber) as ImageView)
            (findCachedView(R.id.sidePanelScrubber) as ImageView).setImageResource(R.drawable.ic_side_panel_navigation_selected)
            findCachedView(R.id.scrubberContainer)?.let { show(it) }
        } else {
            findCachedView(R.id.mainScrubberContainer)?.let { show(it) }
            findCachedView(R.id.mainMenuContainer)?.let { hide(it) }
            findCachedView(R.id.mainMenuContainerHorizontal)?.let { hide(it) }
        }
        // Calls notifyScrubberDismissed on the scrubber view after the containers are switched. It
        // then logs the "Scrubber" screen view and sets the coach mark from
        // DataManager.showCoachMark.
        scrubberView?.notifyScrubberDismissed()

        AnalyticsEvents.trackScreenView("Scrubber")
        scrubberView?.updateCoachMarkVisibility(DataManager.showCoachMark)
    }

    /**
     * Dispatches the non-tool controls by identity against the cached views. A view that matches
     * no branch is ignored.
     */
    override fun onClick(v: View?) {
        if (v === findCachedView(R.id.hideScrubberView)) {
            hideScrubber()
        } else if (v === findCachedView(R.id.scrubberContainerClose)) {
            // After closing the tablet scrubber container, focus is moved to the home icon, so it
            // lands on a known control.
            hideScrubber()
            focusHome()
        } else if (v === findCachedView(R.id.sidePanelScrubber)) {
            // Visibility is read before toggling, so setState receives both the new and the
            // previous state. For example, opening a hidden scrubber calls setState(true, false).
            val isScrubberVisible = isScrubberVisible()
            if (isScrubberVisible) {
                hideScrubber()
            } else {
                showScrubber()
            }
            sidePanelCallback?.setState(isScrubberVisible(), isScrubberVisible)
            updateResourceIcon()
        } else if (v === findCachedView(R.id.sidePanelCollapseIcon)) {
            // The collapsed flag is stored before the animation starts. expandPanel sets it back
            // to false.
            DataManager.isSideBarCollapsed = true
            hidePanel(true)
        } else if (v === findCachedView(R.id.sidePanelMore)) {
            expandPanel(true)
        } else if (v === findCachedView(R.id.sidePanelMoreAudio)) {
            // Expands without animation and then opens audio, so one tap on the collapsed audio
            // shortcut both reopens the bar and selects the audio tool.
            expandPanel()
            selectAudio()
        }
    }

    // MEDIA FUNCTIONS
    fun restoreTool(toolOption: ToolLayoutView.ToolOption) {
        // Uses the same gating as toolClickListener: tablets close the scrubber first, and a
        // disabled controller stops the rest.
        if (isTablet()) {
            hideScrubber()
        }

        if (sidePanelCallback != null && !sidePanelCallback!!.isEnabled()) {
            return
        }

        // Only STUDY_GUIDE has a branch, and it only redraws the tablet highlight, calling neither
        // setMode nor setTool. Every other option does nothing beyond the gating above.
        when (toolOption) {
            ToolLayoutView.ToolOption.STUDY_GUIDE -> {
                if (isTablet()) {
                    resetIcons()
                    (findCachedView(R.id.sidePanelStudyGuide) as ImageView).setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                    ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelStudyGuide) as ImageView)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Hides the whole bar and then the scrubber. On phones, hideScrubber also shows the menu
     * containers again inside the now-gone bar.
     */
    fun collapse() {
        hide(this)
        hideScrubber()
    }

    /*
     * Highlights the audio icon and opens the audio tool.
     */
    fun selectAudio() {
        (findCachedView(R.id.sidePanelAudio) as ImageView).setImageResource(R.drawable.ic_side_panel_audio_selected)
        // Applied on phones and tablets alike, unlike the tool branches, which highlight only on
        // tablets.
        ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
        if (isTablet()) {
            sidePanelCallback?.setMode(ToolLayoutView.ToolOption.AUDIO)
        } else {
            sidePanelCallback?.setTool(ToolLayoutView.ToolOption.AUDIO)
        }
        // The posted refresh decides the final audio drawable. With tool AUDIO a tablet keeps the
        // selected look, while a phone derives it again from the sheet and player states.
        postAudioUpdate(resortToAudioSpeakerIfNecessary = false, tool = ToolLayoutView.ToolOption.AUDIO)
    }

    /**
     * Updates the audio icon on the side panel from the selected tool and the player and sheet states,
     * then updates the audio icon shown next to the collapsed menu.
     */
    private fun refreshAudioIcon(tool: ToolLayoutView.ToolOption?) {
        // Branches are checked in order and the first match wins. This one covers a tablet with
        // the audio tool active: selected drawable plus background.
        if (isTablet() && tool == ToolLayoutView.ToolOption.AUDIO) {
            (findCachedView(R.id.sidePanelAudio) as ImageView).setImageResource(R.drawable.ic_side_panel_audio_selected)
            ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
        } else if (isTablet() && tool != ToolLayoutView.ToolOption.AUDIO && (ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() == 6 || ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() == 3 || ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() == 6 || ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() == 3)) {
            // a player is in state 3 or 6: show the pulse icon
            setPulseAnimationIcon(findCachedView(R.id.sidePanelAudio) as ImageView)
            // The pulse icon drops the selected background. The early return still refreshes the
            // collapsed audio shortcut first.
            clearBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
            updateMoreAudioIcon()
            return
        } else if (!isTablet() && (ReaderManager.getOrCreateInstance().getRemoteSheetState() == 6 || ReaderManager.getOrCreateInstance().getRemoteSheetState() == 3)) {
            (findCachedView(R.id.sidePanelAudio) as ImageView).setImageResource(R.drawable.ic_side_panel_audio_selected)
            // On a phone with the remote sheet in state 3 or 6, the audio icon shows as selected
            // whatever the players are doing.
            ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
            updateMoreAudioIcon()
            return
        } else if (!isTablet() && (ReaderManager.getOrCreateInstance().getRemoteSheetState() == 4 || ReaderManager.getOrCreateInstance().getRemoteSheetState() == 5) && (ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() == 6 || ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() == 3 || ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() == 6 || ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() == 3)) {
            // On a phone with the sheet in state 4 or 5 and a remote or local player in state 3 or
            // 6, the pulse icon is shown, as on tablets.
            setPulseAnimationIcon(findCachedView(R.id.sidePanelAudio) as ImageView)
            clearBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
            updateMoreAudioIcon()
            return
        } else if (!isTablet() && ReaderManager.getOrCreateInstance().getRemoteSheetState() == 4 && (ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() == 0 || ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() == 2 || ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() == 0 || ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() == 2)
        ) {
            (findCachedView(R.id.sidePanelAudio) as ImageView).setImageResource(R.drawable.ic_side_panel_audio_selected)
            // On a phone with the sheet in state 4 and a player in state 0 or 2, the icon shows
            // the selected look. Sheet state 5 with a player in state 0 or 2 does not match here
            // and falls to the else branch.
            ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
        } else {
            // Fallback for every other combination, including a tablet with no tool and no player
            // in state 3 or 6. This branch reads DataManager.currentTheme, not the theme field set
            // by applyTheme, to choose between the selected and headphones drawables.
            if (DataManager.currentTheme == 3) {
                (findCachedView(R.id.sidePanelAudio) as ImageView).setImageResource(R.drawable.ic_side_panel_audio_selected)
            } else {
                (findCachedView(R.id.sidePanelAudio) as ImageView).setImageResource(R.drawable.ic_side_panel_headphones)
            }
            clearBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
        }
        // Reached only by the first, fourth and fallback branches. The other branches call it
        // before returning.
        updateMoreAudioIcon()
    }

    /**
     * Shows the pulsing audio shortcut next to the collapsed menu only when the more button is
     * visible, as after hidePanel, and a remote or local player is in state 3. State 6 alone
     * pulses the main icon but not this shortcut. In every other case the shortcut is hidden.
     */
    private fun updateMoreAudioIcon() {
        val moreCollapse = findCachedView(R.id.sidePanelMore)
        if (moreCollapse != null && moreCollapse.visibility == VISIBLE && (ReaderManager.getOrCreateInstance().getRemoteAudioPlayerState() == 3 || ReaderManager.getOrCreateInstance().getLocalAudioPlayerState() == 3)) {
            findCachedView(R.id.sidePanelMoreAudio)?.let {
                setPulseAnimationIcon(findCachedView(R.id.sidePanelMoreAudio) as ImageView)
                show(it)
            }
        } else {
            findCachedView(R.id.sidePanelMoreAudio)?.let {
                hide(it)
            }
        }
    }

    /**
     * post the audio state to the main thread.
     */
    fun postAudioUpdate(resortToAudioSpeakerIfNecessary: Boolean = false, tool: ToolLayoutView.ToolOption? = null) {
        // Skipped entirely while the remote sheet is in state 1 or 2, which leaves the audio icon
        // as it is. Otherwise the refresh is posted to the audio icon's message queue, so it runs
        // after the current click or layout work and reads the player states at that later time.
        // The non-null cast requires the audio view to exist.
        if (ReaderManager.getOrCreateInstance().getRemoteSheetState() != 1 && ReaderManager.getOrCreateInstance().getRemoteSheetState() != 2) {
            (findCachedView(R.id.sidePanelAudio) as ImageView).post { refreshAudioIcon(tool = tool) }
        }
    }

    fun updateResourceIcon() {
        // Handles three states. If the resource tool is active, the icon is selected with no
        // spinner. If some other tool is showing, a spinner and the downloading drawable appear,
        // tinted by theme. If nothing is showing, the plain icon is drawn. With no controller,
        // getTool and isShowing are both null, so the last branch runs.
        if (sidePanelCallback?.getTool() === ToolLayoutView.ToolOption.RESOURCE) {
            (findCachedView(R.id.sidePanelResProgress) as ProgressBar).setVisibility(View.GONE)
            (findCachedView(R.id.sidePanelResource) as ImageView).setImageResource(R.drawable.ic_side_panel_resource_selected)
            ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelResource) as ImageView)
        } else if (sidePanelCallback?.getTool() !== ToolLayoutView.ToolOption.RESOURCE && sidePanelCallback?.isShowing() != null && sidePanelCallback!!.isShowing()) {
            (findCachedView(R.id.sidePanelResProgress) as ProgressBar).setVisibility(View.VISIBLE)
            // The spinner tint and drawable follow the theme field. Null or any value other than 3
            // takes the default colour and drawable.
            if (theme != 3) {
                (findCachedView(R.id.sidePanelResProgress) as ProgressBar).indeterminateTintList = (ColorStateList.valueOf(ContextCompat.getColor((findCachedView(R.id.sidePanelResProgress) as ProgressBar).context, R.color.sidepanel_res_progress_default)))
                (findCachedView(R.id.sidePanelResource) as ImageView).setImageResource(R.drawable.ic_side_panel_res_downloading_default)
                clearBackground(findCachedView(R.id.sidePanelResource) as ImageView)
            } else {
                (findCachedView(R.id.sidePanelResProgress) as ProgressBar).indeterminateTintList = (ColorStateList.valueOf(ContextCompat.getColor((findCachedView(R.id.sidePanelResProgress) as ProgressBar).context, R.color.sidepanel_res_progress_dark)))
                (findCachedView(R.id.sidePanelResource) as ImageView).setImageResource(R.drawable.ic_side_panel_res_downloading_dark)
                clearBackground(findCachedView(R.id.sidePanelResource) as ImageView)
            }
        } else {
            (findCachedView(R.id.sidePanelResProgress) as ProgressBar).setVisibility(View.GONE)
            // With theme 3 the idle icon uses the selected drawable, matching how resetIcons draws
            // every idle icon in that theme.
            if (theme != 3) {
                (findCachedView(R.id.sidePanelResource) as ImageView).setImageResource(R.drawable.ic_side_panel_resource)
            } else {
                (findCachedView(R.id.sidePanelResource) as ImageView).setImageResource(R.drawable.ic_side_panel_resource_selected)
            }
            clearBackground(findCachedView(R.id.sidePanelResource) as ImageView)
        }
    }

    // ANIMATION
    fun animateNotesIcon(isAdd: Boolean) {
        // Tablet only. Picks the add or delete animation from isAdd and the theme field, sets it
        // as the background of addAnimationNotesPanel and starts it. The cast requires every one
        // of these drawable resources to inflate to an AnimatedVectorDrawable. The view itself is
        // optional.
        if (isTablet()) {
            findCachedView(R.id.addAnimationNotesPanel)?.let {
                val icon = it as ImageView
                val backgroundDrawable: Drawable? = if (isAdd) {
                    if (theme != 3) {
                        ContextCompat.getDrawable(icon.context, R.drawable.add_animation)
                    } else {
                        ContextCompat.getDrawable(icon.context, R.drawable.add_animation_dark)
                    }
                } else {
                    if (theme != 3) {
                        ContextCompat.getDrawable(icon.context, R.drawable.delete_animation)
                    } else {
                        ContextCompat.getDrawable(icon.context, R.drawable.delete_animation_dark)
                    }
                }
                icon.background = backgroundDrawable
                (icon.background as AnimatedVectorDrawable).start()
            }
        }
    }

    /**
     * Works like animateNotesIcon, but on the addAnimationStudy view.
     */
    fun animateStudyIcon(isAdd: Boolean) {
        if (isTablet()) {
            findCachedView(R.id.addAnimationStudy)?.let {
                val icon = it as ImageView
                val backgroundDrawable: Drawable? = if (isAdd) {
                    if (theme != 3) {
                        ContextCompat.getDrawable(icon.context, R.drawable.add_animation)
                    } else {
                        ContextCompat.getDrawable(icon.context, R.drawable.add_animation_dark)
                    }
                } else {
                    if (theme != 3) {
                        ContextCompat.getDrawable(icon.context, R.drawable.delete_animation)
                    } else {
                        ContextCompat.getDrawable(icon.context, R.drawable.delete_animation_dark)
                    }
                }
                icon.background = backgroundDrawable
                (icon.background as AnimatedVectorDrawable).start()
            }
        }
    }

    /**
     * Plays the reverse of hidePanel's animation. The collapse icon rotates from -45° to 0 and
     * slides from the controller's offset back to 0, and on phones the whole bar also fades in. It
     * runs for 350 ms with a linear interpolator and changes no visibility, so callers show the
     * views before starting it.
     */
    private fun animateCollapseIcon(forward: Boolean) {
        // The offset comes from the controller for the forward direction. With no controller the
        // icon does not slide; it only rotates, and fades on phones.
        val distance = if (sidePanelCallback != null) {
            sidePanelCallback!!.measureOffset(forward)
        } else {
            0f
        }
        val fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val rotateAnim = ObjectAnimator.ofFloat(findCachedView(R.id.sidePanelCollapseIcon) as ImageView?, "rotation", -45f, 0f)
        // Phones in landscape slide the icon along X, everything else along Y. ObjectAnimator
        // applies these property names through setTranslationX and setTranslationY.
        val translateAnim = ObjectAnimator.ofFloat(findCachedView(R.id.sidePanelCollapseIcon) as ImageView?, if ((resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) && !isTablet()) horizontalTranslation else verticalTranslation, distance, 0f)
        val animatorSet = AnimatorSet()
        if (isTablet()) {
            animatorSet.playTogether(translateAnim, rotateAnim)
        } else {
            animatorSet.playTogether(fadeAnim, translateAnim, rotateAnim)
        }
        animatorSet.duration = 350
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    /**
     * Makes the bar visible before animating, so the fade and slide can be seen, then refreshes
     * the audio and resource icons.
     */
    fun showPanel(animate: Boolean = false) {
        show(this)
        if (animate) {
            animateCollapseIcon(true)
        }
        postAudioUpdate()
        updateResourceIcon()
    }

    /**
     * Collapses the bar down to its more button. With animate set, the visibility and layout
     * changes wait until the animation ends; without it they happen at once. Both paths run the
     * same steps in the same order.
     */
    fun hidePanel(animate: Boolean = false) {
        if (animate) {
            // Phones start from 40 dp (80 px at density 2.0). A non-null controller replaces that
            // value with its own offset, so the 40 dp applies only when there is no controller.
            var distance = 0f
            if (!isTablet()) {
                distance += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics)
            }
            if (sidePanelCallback != null) {
                distance = sidePanelCallback!!.measureOffset(false)
            }
            // Mirrors animateCollapseIcon: fade from 1 to 0 on phones only, rotation from 0 to
            // 45°, and a slide from 0 to the offset, over 350 ms with a linear interpolator.
            val fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            val rotateAnim = ObjectAnimator.ofFloat(findCachedView(R.id.sidePanelCollapseIcon) as ImageView?, "rotation", 0f, 45f)
            val translateAnim = ObjectAnimator.ofFloat(findCachedView(R.id.sidePanelCollapseIcon) as ImageView?, if ((resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) && !isTablet()) horizontalTranslation else verticalTranslation, 0f, distance)
            val animatorSet = AnimatorSet()
            if (isTablet()) {
                animatorSet.playTogether(translateAnim, rotateAnim)
            } else {
                animatorSet.playTogether(fadeAnim, translateAnim, rotateAnim)
            }
            animatorSet.duration = 350
            animatorSet.interpolator = LinearInterpolator()
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Only the end callback does any work; the start, cancel and repeat callbacks are
                // empty.
                override fun onAnimationEnd(animation: Animator) {
                    resetIcons()
                    // Hides the tool container and shows the more button. This must happen before
                    // updateMoreAudioIcon, which shows the audio shortcut only while the more
                    // button is visible.
                    findCachedView(R.id.side_panel_too_container)?.let {
                        hide(it)
                    }
                    findCachedView(R.id.sidePanelMore)?.let {
                        show(it)
                    }
                    // On tablets the scrubber is closed, the collapse icon is hidden, and both
                    // this bar and the side panel container shrink to WRAP_CONTENT; expandPanel
                    // restores MATCH_PARENT. This requires the bar to already have layout params
                    // from its parent.
                    if (isTablet()) {
                        hideScrubber()
                        hide((findCachedView(R.id.sidePanelCollapseIcon) as ImageView))
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        val sidePanelParams = findCachedView(R.id.sidePanelContainer)?.layoutParams
                        if (sidePanelParams != null) {
                            sidePanelParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        sidePanelCallback?.show()
                    } else {
                        sidePanelCallback?.show()
                    }
                    updateMoreAudioIcon()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        } else {
            // Immediate path, running the same steps as the animation's end callback above.
            resetIcons()
            findCachedView(R.id.side_panel_too_container)?.let {
                hide(it)
            }
            findCachedView(R.id.sidePanelMore)?.let {
                show(it)
            }
            if (isTablet()) {
                hideScrubber()
                hide((findCachedView(R.id.sidePanelCollapseIcon) as ImageView))
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val sidePanelParams = findCachedView(R.id.sidePanelContainer)?.layoutParams
                if (sidePanelParams != null) {
                    sidePanelParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                sidePanelCallback?.show()
            } else {
                sidePanelCallback?.show()
            }
            updateMoreAudioIcon()
        }
    }

    /**
     * Reverses hidePanel. It shows the tool container, hides the more button and the audio
     * shortcut, clears the collapsed flag, and stretches this bar and the side panel container to
     * MATCH_PARENT. The collapse icon is shown before the optional animation, so its rotation and
     * slide are visible.
     */
    fun expandPanel(animate: Boolean = false) {
        findCachedView(R.id.side_panel_too_container)?.let {
            show(it)
        }
        findCachedView(R.id.sidePanelMore)?.let {
            hide(it)
        }
        findCachedView(R.id.sidePanelMoreAudio)?.let {
            hide(it)
        }
        DataManager.isSideBarCollapsed = false
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        findCachedView(R.id.sidePanelContainer)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        show(findCachedView(R.id.sidePanelCollapseIcon) as ImageView)
        if (animate) {
            animateCollapseIcon(true)
        }
        // The posted refresh ends in updateMoreAudioIcon, which keeps the shortcut hidden now that
        // the more button is gone.
        postAudioUpdate()
    }

    // HELPER FUNCTIONS
    fun resetScrubber() {
        // Has no effect before initScrubber.
        scrubberView?.resetSlider()
    }

    /**
     * Simulates a tap, so a selection made in code runs exactly the same path as a user tap.
     * isScrubber takes precedence over tool and toggles the scrubber through onClick. With neither
     * set, nothing happens.
     */
    fun selectTool(tool: ToolLayoutView.ToolOption? = null, isScrubber: Boolean = false) {
        if (isScrubber) {
            onClick(findCachedView(R.id.sidePanelScrubber) as ImageView)
        } else if (tool != null) {
            // The when expression has no else branch, so it names a view for every ToolOption.
            // RESOURCE maps to the layout view, the same one toolClickListener compares against.
            val target = when(tool) {
                ToolLayoutView.ToolOption.TABLE_OF_CONTENT -> findCachedView(R.id.sidePanelToc)
                ToolLayoutView.ToolOption.FONT_SETTINGS -> findCachedView(R.id.sidePanelFontSettings)
                ToolLayoutView.ToolOption.SEARCH -> findCachedView(R.id.sidePanelSearch)
                ToolLayoutView.ToolOption.SOCIAL -> findCachedView(R.id.sidePanelSocial)
                ToolLayoutView.ToolOption.NOTES_PANEL -> findCachedView(R.id.sidePanelNotesPanel)
                ToolLayoutView.ToolOption.STUDY_GUIDE -> findCachedView(R.id.sidePanelStudyGuide)
                ToolLayoutView.ToolOption.AUDIO -> findCachedView(R.id.sidePanelAudio)
                ToolLayoutView.ToolOption.RESOURCE -> findCachedView(R.id.sidePanelResourceLayout)
            }
            toolClickListener.onClick(target)
        }
    }

    private fun isTablet(): Boolean {
        // Read from the is_tablet boolean resource on every call, so the result follows the
        // current resource configuration.
        return resources.getBoolean(R.bool.is_tablet)
    }

    private fun isViewVisible(view: View): Boolean {
        // Checks only this view's own flag, not its parents', so a VISIBLE child of a GONE
        // container still counts as visible.
        return view.visibility == VISIBLE
    }

    private fun show(frameLayout: View) {
        frameLayout.visibility = VISIBLE
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views give up their layout space.
     */
    private fun hide(frameLayout: View) {
        frameLayout.visibility = GONE
    }

    /**
     * Returns the cached view for the id. Otherwise it searches this bar's hierarchy with
     * findViewById and caches a non-null result. It returns null for ids not in the layout, and
     * callers that cast with a non-null "as ImageView" then throw.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Makes the home icon focusable, moves focus to it and sends a focus accessibility event. Each
     * step is skipped when the home view is absent.
     */
    fun focusHome() {
        findCachedView(R.id.sidePanelHome)?.isFocusable = true
        findCachedView(R.id.sidePanelHome)?.requestFocus()
        findCachedView(R.id.sidePanelHome)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    fun applyTheme(orientation: ScrubberView.Orientation, newTheme: Int, tool: ToolLayoutView.ToolOption?) {
        // The theme is stored first because the icon helpers read this field, including
        // highlightTool at the end. Values 2 and 3 have their own branches, and any other value
        // takes the default resources. Tablets recolour the bar, side panel, scrubber container,
        // home, more and close icons and the dividers; phones only swap the bar background. Both
        // then set the menu divider colours and the collapse icon.
        theme = newTheme
        scrubberView?.applyTheme(orientation, newTheme)
        if (newTheme == 2) {
            if (isTablet()) {
                findCachedView(R.id.layoutFeatureBar)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_sepia_theme))
                findCachedView(R.id.sidePanelContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_sepia)
                findCachedView(R.id.scrubberContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_sepia)
                findCachedView(R.id.sidePanelHome)?.let {
                    (it as ImageView).setImageResource(R.drawable.ic_home_24)
                }
                findCachedView(R.id.sidePanelMore)?.let {
                    (it as ImageView).setImageResource(R.drawable.ic_show_all_menu_default_theme)
                }
                findCachedView(R.id.scrubberContainerClose)?.let {
                    (it as ImageView).setImageResource(R.drawable.tab_close_default_theme)
                }
                findCachedView(R.id.home_divider)?.let {
                    (it as ImageView).setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_sepia_theme))

                }
                findCachedView(R.id.scrubber_divider)?.let {
                    (it as ImageView).setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_sepia_theme))
                }
            } else {
                findCachedView(R.id.layoutFeatureBar)?.setBackgroundResource(R.drawable.feature_bar_bg_sepia)
            }
            findCachedView(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_sepia_theme))
            findCachedView(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_sepia_theme))
            (findCachedView(R.id.sidePanelCollapseIcon) as ImageView).setImageResource(R.drawable.ic_side_drawer_close)
        } else if (newTheme == 3) {
            if (isTablet()) {
                findCachedView(R.id.layoutFeatureBar)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_dark_theme))
                findCachedView(R.id.sidePanelContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_night)
                findCachedView(R.id.scrubberContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_night)
                findCachedView(R.id.sidePanelHome)?.let {
                    (it as ImageView).setImageResource(R.drawable.ic_home_24_dark)
                }
                findCachedView(R.id.sidePanelMore)?.let {
                    (it as ImageView).setImageResource(R.drawable.ic_show_all_menu_dark_theme)
                }
                findCachedView(R.id.scrubberContainerClose)?.let {
                    (it as ImageView).setImageResource(R.drawable.tab_close_dark_theme)
                }
                findCachedView(R.id.home_divider)?.let {
                    (it as ImageView).setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_dark_theme))
                }
                findCachedView(R.id.scrubber_divider)?.let {
                    (it as ImageView).setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_dark_theme))
                }
            } else {
                findCachedView(R.id.layoutFeatureBar)?.setBackgroundResource(R.drawable.feature_bar_bg_dark_theme)
            }
            findCachedView(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
            findCachedView(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
            (findCachedView(R.id.sidePanelCollapseIcon) as ImageView).setImageResource(R.drawable.ic_side_drawer_close_black)
        } else {
            if (isTablet()) {
                findCachedView(R.id.layoutFeatureBar)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_theme))
                findCachedView(R.id.sidePanelContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_default)
                findCachedView(R.id.scrubberContainer)?.setBackgroundResource(R.drawable.tab_feature_bar_bg_default)
                findCachedView(R.id.sidePanelHome)?.let {
                    (it as ImageView).setImageResource(R.drawable.ic_home_24)
                }
                findCachedView(R.id.sidePanelMore)?.let {
                    (it as ImageView).setImageResource(R.drawable.ic_show_all_menu_default_theme)
                }
                findCachedView(R.id.scrubberContainerClose)?.let {
                    (it as ImageView).setImageResource(R.drawable.tab_close_default_theme)
                }
                findCachedView(R.id.home_divider)?.let {
                    (it as ImageView).setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_default_theme))
                }
                findCachedView(R.id.scrubber_divider)?.let {
                    (it as ImageView).setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_default_theme))
                }
            } else {
                findCachedView(R.id.layoutFeatureBar)?.setBackgroundResource(R.drawable.feature_bar_bg_default)
            }
            findCachedView(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_white_theme))
            findCachedView(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_white_theme))
            (findCachedView(R.id.sidePanelCollapseIcon) as ImageView).setImageResource(R.drawable.ic_side_drawer_close)
        }
        // Redraws every tool icon for the new theme and highlights the given tool again.
        // resetIcons, called inside it, also refreshes the resource and audio icons.
        highlightTool(tool)
    }

    private fun highlightTool(tool: ToolLayoutView.ToolOption?) {
        // Starts from resetIcons, so only the given tool ends up highlighted. Each tool case acts
        // only on tablets and also calls setMode, so on phones the call just leaves every icon
        // reset.
        resetIcons()

        when (tool) {
            ToolLayoutView.ToolOption.TABLE_OF_CONTENT -> {
                if (isTablet()) {
                    (findCachedView(R.id.sidePanelToc) as ImageView).setImageResource(R.drawable.ic_side_panel_toc_selected)
                    ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelToc) as ImageView)
                    sidePanelCallback?.setMode(ToolLayoutView.ToolOption.TABLE_OF_CONTENT)
                }
            }
            ToolLayoutView.ToolOption.FONT_SETTINGS -> {
                if (isTablet()) {
                    (findCachedView(R.id.sidePanelFontSettings) as ImageView).setImageResource(R.drawable.ic_side_panel_font_settings_selected)
                    ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelFontSettings) as ImageView)
                    sidePanelCallback?.setMode(ToolLayoutView.ToolOption.FONT_SETTINGS)
                }
            }
            ToolLayoutView.ToolOption.SEARCH -> {
                if (isTablet()) {
                    (findCachedView(R.id.sidePanelSearch) as ImageView).setImageResource(R.drawable.ic_side_panel_search_selected)
                    ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelSearch) as ImageView)
                    sidePanelCallback?.setMode(ToolLayoutView.ToolOption.SEARCH)
                }
            }
            ToolLayoutView.ToolOption.SOCIAL -> {
                if (isTablet()) {
                    (findCachedView(R.id.sidePanelSocial) as ImageView?)?.setImageResource(R.drawable.ic_side_panel_social_selected)
                    (findCachedView(R.id.sidePanelSocial) as ImageView?)?.let { ContentHelpers.applySidePanelBackground(it) }
                    sidePanelCallback?.setMode(ToolLayoutView.ToolOption.SOCIAL)
                }
            }
            ToolLayoutView.ToolOption.NOTES_PANEL -> {
                if (isTablet()) {
                    (findCachedView(R.id.sidePanelNotesPanel) as ImageView).setImageResource(R.drawable.ic_side_panel_notebook_selected)
                    ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelNotesPanel) as ImageView)
                    sidePanelCallback?.setMode(ToolLayoutView.ToolOption.NOTES_PANEL)
                }
            }
            ToolLayoutView.ToolOption.STUDY_GUIDE -> {
                if (isTablet()) {
                    (findCachedView(R.id.sidePanelStudyGuide) as ImageView).setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                    ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelStudyGuide) as ImageView)
                    sidePanelCallback?.setMode(ToolLayoutView.ToolOption.STUDY_GUIDE)
                }
            }
            ToolLayoutView.ToolOption.AUDIO -> {
                if (isTablet()) {
                    (findCachedView(R.id.sidePanelAudio) as ImageView).setImageResource(R.drawable.ic_side_panel_audio_selected)
                    ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelAudio) as ImageView)
                    sidePanelCallback?.setMode(ToolLayoutView.ToolOption.AUDIO)
                }
            }
            else -> {
                // RESOURCE and null land here. On tablets, the scrubber icon is highlighted again
                // if the scrubber container is visible, so a theme change keeps that highlight.
                // The phone half of the condition checks scrubberView, but the body does nothing
                // on phones.
                if ((if (isTablet()) findCachedView(R.id.scrubberContainer)?.let { isViewVisible(it) }
                                ?: false  else scrubberView?.let { isViewVisible(it) }
                            ?: false)) {
                    if (isTablet()) {
                        ContentHelpers.applySidePanelBackground(findCachedView(R.id.sidePanelScrubber) as ImageView)
                        (findCachedView(R.id.sidePanelScrubber) as ImageView).setImageResource(R.drawable.ic_side_panel_navigation_selected)
                    }
                }
            }
        }
    }

    fun resetIcons() {
        // Sets every tool icon except audio and resource to its idle drawable and clears the
        // backgrounds. The resource icon is left to updateResourceIcon and the audio icon to a
        // posted refresh. With theme 3 the idle drawables are the "_selected" variants, so in that
        // theme a selected icon differs from an idle one only by the background that
        // applySidePanelBackground sets.
        if (theme != 3) {
            (findCachedView(R.id.sidePanelScrubber) as ImageView).setImageResource(R.drawable.ic_side_panel_navigation)
            (findCachedView(R.id.sidePanelSearch) as ImageView).setImageResource(R.drawable.ic_side_panel_search)
            (findCachedView(R.id.sidePanelToc) as ImageView).setImageResource(R.drawable.ic_side_panel_toc)
            (findCachedView(R.id.sidePanelSocial) as ImageView?)?.setImageResource(R.drawable.ic_side_panel_social)
            (findCachedView(R.id.sidePanelNotesPanel) as ImageView).setImageResource(R.drawable.ic_side_panel_notebook)
            (findCachedView(R.id.sidePanelStudyGuide) as ImageView).setImageResource(R.drawable.ic_side_panel_study_tool)
            (findCachedView(R.id.sidePanelFontSettings) as ImageView).setImageResource(R.drawable.ic_side_panel_font_settings)
            (findCachedView(R.id.hideScrubberView) as ImageView?)?.setImageResource(R.drawable.ic_side_drawer_close)
        } else {
            (findCachedView(R.id.sidePanelScrubber) as ImageView).setImageResource(R.drawable.ic_side_panel_navigation_selected)
            (findCachedView(R.id.sidePanelSearch) as ImageView).setImageResource(R.drawable.ic_side_panel_search_selected)
            (findCachedView(R.id.sidePanelToc) as ImageView).setImageResource(R.drawable.ic_side_panel_toc_selected)
            (findCachedView(R.id.sidePanelSocial) as ImageView?)?.setImageResource(R.drawable.ic_side_panel_social_selected)
            (findCachedView(R.id.sidePanelNotesPanel) as ImageView).setImageResource(R.drawable.ic_side_panel_notebook_selected)
            (findCachedView(R.id.sidePanelStudyGuide) as ImageView).setImageResource(R.drawable.ic_side_panel_study_tool_selected)
            (findCachedView(R.id.sidePanelFontSettings) as ImageView).setImageResource(R.drawable.ic_side_panel_font_settings_selected)
            (findCachedView(R.id.hideScrubberView) as ImageView?)?.setImageResource(R.drawable.ic_side_drawer_close_black)
            // Theme 3 also recolours the menu dividers here, with the same colour applyTheme uses
            // for that theme.
            findCachedView(R.id.menuDivider1)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
            findCachedView(R.id.menuDivider2)?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
        }
        clearBackground(findCachedView(R.id.sidePanelScrubber) as ImageView)
        clearBackground(findCachedView(R.id.sidePanelToc) as ImageView)
        // Social is optional, so its background is cleared only when the view is present.
        findCachedView(R.id.sidePanelSocial)?.let {
            clearBackground(it as ImageView)
        }
        clearBackground(findCachedView(R.id.sidePanelSearch) as ImageView)
        clearBackground(findCachedView(R.id.sidePanelNotesPanel) as ImageView)
        clearBackground(findCachedView(R.id.sidePanelStudyGuide) as ImageView)
        clearBackground(findCachedView(R.id.sidePanelFontSettings) as ImageView)
        updateResourceIcon()
        postAudioUpdate()
    }

    private fun clearBackground(imageView: ImageView) {
        // Replaces whatever background the view had with the transparent colour resource.
        imageView.setBackgroundResource(android.R.color.transparent)
    }

    fun hideScrubber() {
        // Closes the scrubber and redraws the icons. On tablets the controller receives
        // setState(false, true) only when the container was actually visible, so repeated calls do
        // not report the change twice. On phones the menu containers are shown again on every
        // call.
        resetIcons()
        postAudioUpdate()
        if (isTablet()) {
            findCachedView(R.id.scrubberContainer)?.let {
                if (isViewVisible(it)) {
                    hide(it)
                    sidePanelCallback?.setState(false, true)
                }
            }
            clearBackground(findCachedView(R.id.sidePanelScrubber) as ImageView)
        } else {
            findCachedView(R.id.mainScrubberContainer)?.let {
                hide(it)
            }
            findCachedView(R.id.mainMenuContainer)?.let {
                show(it)
            }
            findCachedView(R.id.mainMenuContainerHorizontal)?.let {
                show(it)
            }
        }
    }

    /**
     * Builds a new ScrubberView on each call and puts it into the scrubberView frame in place of
     * any previous one. A listener set earlier through setScrubberListener stays on the old
     * instance, so setScrubberListener has to be called after this.
     */
    fun initScrubber(orientation: ScrubberView.Orientation, bookId: Int, scrubberData: HistoryStore) {
        scrubberView = ScrubberView(context)
        scrubberView?.let {
            it.setup(orientation, bookId, scrubberData, false)
            (findCachedView(R.id.scrubberView) as FrameLayout).removeAllViews()
            (findCachedView(R.id.scrubberView) as FrameLayout).addView(it)
            it.invalidate()
        }
    }

    fun isScrubberVisible(): Boolean {
        // Tablets check scrubberContainer and phones check mainScrubberContainer, the same
        // containers that showScrubber and hideScrubber toggle. A missing container counts as
        // hidden.
        if (isTablet()) {
            if (findCachedView(R.id.scrubberContainer)?.let { isViewVisible(it) } == true) {
                return true
            }
        } else {
            return findCachedView(R.id.mainScrubberContainer)?.let { isViewVisible(it) } == true
        }
        return false
    }

    private fun handleHomeClick(view: View?) {
        sidePanelCallback?.hide()
    }

    fun getHistoryLocation(): Int {
        // Returns 0 when no scrubber has been created.
        return scrubberView?.getHistoryLocation() ?: 0
    }

    fun setScrubberListener(scrubberListener: ScrubberCallback) {
        // Reaches only the current ScrubberView and does nothing before initScrubber.
        scrubberView?.scrubberListener = scrubberListener
    }

    fun setSettingIconVisibility(show: Boolean) {
        if (show) {
            // Uses !! here, so the call throws if the layout lacks this view. Among these
            // visibility setters, only the social one treats its view as optional.
            show(findCachedView(R.id.sidePanelFontSettings)!!)
        } else {
            hide(findCachedView(R.id.sidePanelFontSettings)!!)
        }
    }

    fun setSocialIconVisibility(show: Boolean) {
        findCachedView(R.id.sidePanelSocial)?.visibility = if (show) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun setStudyIconVisibility(show: Boolean) {
        if (show) {
            // Toggles the lytSidePanelStudyGuide view, which is a different id from the
            // sidePanelStudyGuide icon that receives the clicks.
            show(findCachedView(R.id.lytSidePanelStudyGuide)!!)
        } else {
            hide(findCachedView(R.id.lytSidePanelStudyGuide)!!)
        }
    }

    fun setResourceIconVisibility(show: Boolean) {
        if (show) {
            // Toggles the whole resource layout, which is also the view that receives the clicks.
            show(findCachedView(R.id.sidePanelResourceLayout)!!)
        } else {
            hide(findCachedView(R.id.sidePanelResourceLayout)!!)
        }
    }

    fun setAudioBookIconVisibility(show: Boolean) {
        if (show) {
            show(findCachedView(R.id.sidePanelAudio)!!)
        } else {
            hide(findCachedView(R.id.sidePanelAudio)!!)
        }
    }

    fun setSidePanelCallback(sidePanelCallback: ToolLayoutController) {
        // Until this is called, tool taps still redraw icons but change no tool, and the panel
        // offsets default to 0.
        this.sidePanelCallback = sidePanelCallback
    }

    // HELPER FUNCTIONS
    fun setScrubberIndex(index: Int) {
        // Moves the slider position. Like the other scrubber setters here, it does nothing before
        // initScrubber.
        scrubberView?.setSliderPosition(index)
    }

    fun setScrubberPosition(index: Int, refresh: Boolean) {
        // Moves the slider marker to the index and passes the refresh flag through to the
        // scrubber.
        scrubberView?.setSliderMarker(index, refresh)
    }

    fun setScrubberLabels(t2CScrubberTitles: ArrayList<String>?) {
        scrubberView?.setMarkerLabels(t2CScrubberTitles)
    }

    /**
     * Redraws the tool icons in the current theme, with the current tool highlighted again (the
     * reader calls it after its unread-notification flag changes).
     */
    fun refreshBadges() {
        // Goes through highlightTool, so resetIcons also refreshes the resource and audio icons,
        // and on tablets setMode is called again with the current tool.
        highlightTool(sidePanelCallback?.getTool())
    }

    /**
     * Follows the reader's bookmark/interactive state: while it is off, the bar's tool icons take
     * no taps (a disabled view does not deliver its clicks).
     */
    fun setBookmarkEnabled(enabled: Boolean) {
        // The scrubber, home, more and collapse controls are not in this list and stay clickable.
        // A missing social view is skipped.
        for (id in intArrayOf(R.id.sidePanelToc, R.id.sidePanelSocial, R.id.sidePanelSearch, R.id.sidePanelNotesPanel,
                R.id.sidePanelStudyGuide, R.id.sidePanelFontSettings, R.id.sidePanelResourceLayout, R.id.sidePanelAudio)) {
            findCachedView(id)?.isEnabled = enabled
        }
    }

    fun setPageReadMarkers(pageReadMarkers: List<Int>) {
        scrubberView?.setPageReadMarkers(pageReadMarkers)
    }

    fun setPages(pages: List<HistoryEntry>) {
        scrubberView?.setPages(pages)
    }

    fun setScrubberOption(isClickEnabled: Boolean) {
        // Enables or disables the slider on the current scrubber view.
        scrubberView?.setSliderEnabled(isClickEnabled)
    }

    private fun setPulseAnimationIcon(feature: ImageView) {
        // Returns without loading when the view's context is a destroyed VegaReaderActivity, so no
        // image load is started for it.
        if (feature.context == null || (feature.context is VegaReaderActivity) && (feature.context as VegaReaderActivity).isDestroyed) {
            return
        }
        val pulseAnimResField: Int
        val pulseAnimPlaceHolder: Int
        // Theme 3 selects the dark animation and placeholder; null or any other value selects the
        // light ones.
        if (theme != 3) {
            pulseAnimResField = R.drawable.audio_pulse_animation_light
            pulseAnimPlaceHolder = R.drawable.audio_pulse_placeholder_light
        } else {
            pulseAnimResField = R.drawable.audio_pulse_animation_dark
            pulseAnimPlaceHolder = R.drawable.audio_pulse_placeholder_dark
        }
        // Converts 28 dp to pixels for the request size, e.g. 84 px at density 3.0. toInt
        // truncates any fraction.
        val size28 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, feature.resources.displayMetrics).toInt()
        // Glide shows the placeholder and then hands the result to PulseImageTarget. dontAnimate
        // turns off Glide's crossfade between the two.
        Glide.with(feature.context)
                .load(pulseAnimResField)
                .override(size28, size28)
                .placeholder(pulseAnimPlaceHolder)
                .dontAnimate()
                .into(PulseImageTarget(feature))
        // Checks the drawable the view holds right after the request is issued, which may be the
        // placeholder or an earlier image, and starts it if it is Animatable.
        if (feature.drawable is Animatable) {
            (feature.drawable as Animatable).start()
        }
    }

    /**
     * Holds the property names that the collapse and hide animations pass to ObjectAnimator.
     */
    companion object {
        private var verticalTranslation: String = "translationY"
        private var horizontalTranslation: String = "translationX"
    }
}
