/*
 * Runs the study screen that lists a deck's term and definition cards. It ties a StudyCardListView
 * to the activity-scoped StudyPrepViewModel, the base fragment's viewModel and callback, and a
 * DeckNavigator whose card and deck results come back here through the DeckSyncListener methods.
 * onViewCreated builds the navigator and wires the list view's listeners. It then observes the
 * dashboard input and, when online, the deck's activities and term set, hiding the progress bar
 * once data arrives. User actions open card previews, toggle favourites, or show a practice filter
 * dialog whose visibility survives pause, resume and saved state. Most actions end in a Bundle of
 * analytics extras passed to forwardExtras.
 */
package com.dratetia.study.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels

import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.ext.toStudyCardHeaderInfo
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.StudyCardListView

import flashcards.facade.DeckNavigator

import flashcard.listener.DeckSyncListener

import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks

import ui2.AccessibilityEventSender
import ui2.HeadingAccessibilityDelegate
import ui2.StudyActionButtonDelegate

import network.NetworkUtils

import ui.AnalyticsEvent
import ui.AppType
import ui.Theme
import ui.ThemeConfig

/**
 * Also gives ActivityBase its theme through themeStyle, which is the same
 * viewModel.studyThemeStyle that onCreateView wraps the inflater in.
 */
class StudyCardListFragment : StudyBaseFragment(), DeckSyncListener,
    ActivityBase.StyleProvider {

    /**
     * Built in onViewCreated with this fragment as both review listener and activity callback. It
     * is null before that, so every presenter?. call made earlier is skipped.
     */
    private var presenter: DeckNavigator? = null
    private lateinit var studyCardListView: StudyCardListView
    /**
     * Holds the latest non-null list from dashboardInput. It is the source for favourite counts
     * and for turning the last-location card id into a list position.
     */
    private var termDefs: ArrayList<TermDef>? = null
    /**
     * Made visible in onViewCreated and hidden again when the dashboard input or a matching term
     * set arrives.
     */
    lateinit var progressView: ProgressBar

    /**
     * Replaced by a new Dialog on each showFilterDialog call. The isInitialized checks in onPause
     * and onResume cover the case where no dialog was ever built.
     */
    lateinit var dialog: Dialog
    /**
     * Set by the interactive listener or restored from saved state. onSaveInstanceState reads it
     * only while filterDialogShowing is true, and that flag is only set after one of those paths
     * has run.
     */
    lateinit var studyInteractive: StudyInteractive
    /**
     * True while the filter dialog should be on screen. onPause dismisses the dialog without
     * clearing this flag, so onResume and saved state can bring the dialog back.
     */
    private var filterDialogShowing = false

    /**
     * Saved-state copies of the dialog's two "list is empty" flags. They are used only when
     * onViewCreated rebuilds a dialog that was open before recreation.
     */
    private var filterFavorites = false
    private var filterKeyTerms = false
    /**
     * Set in onViewStateRestored. It makes the first header click after a restore reapply the
     * saved view mode instead of acting as a user choice, and that click clears it again.
     */
    private var viewStateRestored = false

    /**
     * Index into the list returned by createFlashCard, used to read the new card's id.
     * onCardsSaved increments it after every save, and nothing in this class resets it.
     */
    private var cardIndex = 0

    /**
     * Activity-scoped, so the deck state is shared with other fragments of the same activity.
     */
    private val prepViewModel: StudyPrepViewModel by activityViewModels()

    /**
     * Starts at -1 so the first applyViewMode call always differs and applies. After that it holds
     * 0 or 1, which sendDeckLaunchEvent logs as All and Favorites.
     */
    private var viewMode = -1

    /**
     * Passes both flags as true to sendEvent, so each event also carries viewModel.mastery as
     * event_value and, when present, its screenName as card_method.
     */
    private fun sendAnalyticsEvents(
        deckId: String?, cardId: String?,
        analyticsEvents: List<AnalyticsEvent>
    ) {
        for (event in analyticsEvents) {
            this.sendEvent(event, deckId, cardId, true, true)
        }
    }

    /**
     * Maps the interactive to a label and the mode to a filter name. For example, MATCHING with
     * mode 1 gives label "Matching" and filter_type "Favorites". Any other interactive gives an
     * empty label, and any mode other than 0 or 1 gives "Undefined".
     */
    private fun sendDeckLaunchEvent(deckType: String?, studyInteractive: StudyInteractive, mode: Int) {
        val label = when (studyInteractive) {
            StudyInteractive.FLASHCARDS -> "View All"
            StudyInteractive.MATCHING -> "Matching"
            StudyInteractive.PREPARE -> "Practice"
            else -> ""
        }

        val filter = when (mode) {
            0 -> "All"
            1 -> "Favorites"
            else -> "Undefined"
        }

        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Launch Activity")
            putString("event_name", "flashcardevent")
            putString("event_label", label)
            putString("deck_type", deckType)
            putString("filter_type", filter)
        }

        this.forwardExtras(extras)
    }

    /**
     * Declared with the same type and delegate as prepViewModel, so both resolve to the activity's
     * single StudyPrepViewModel. Mixing the two names reads and writes the same state.
     */
    private val currentDeckViewModel: StudyPrepViewModel by activityViewModels()


    /**
     * Logged after a card's star is toggled. The label follows the new selected state: true gives
     * "Favorite", false gives "Unfavorite".
     */
    private fun sendFavoriteEvent(isFavorite: Boolean, deckType: String?) {
        val filter = if (isFavorite) "Favorite" else "Unfavorite"

        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Favorite Individual")
            putString("event_label", filter)
            putString("deck_type", deckType)
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    /**
     * Logged from header clicks. The label is "Favorites" only when the applied view mode is 1,
     * otherwise "All".
     */
    private fun sendFilterFavoritesEvent(isFavorite: Boolean) {
        val filter = if (isFavorite) "Favorites" else "All"

        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Filter Favorites")
            putString("event_label", filter)
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    /**
     * The delete, edit and view-in-content events carry only fixed strings. Their "More Option"
     * counterparts further down add a "Flashcard" label and the card id.
     */
    private fun sendDeleteFlashcardEvent() {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Right Click To Delete Flashcard")
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    private fun sendEditFlashcardEvent() {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Right Click To Edit Flashcard")
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    private fun sendViewInContentEvent() {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Right Click Flashcard To View In Content")
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    /**
     * Logged when the list view fires its term-def add listener.
     */
    private fun sendRightClickEvent() {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Right Click")
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    /**
     * Sent instead of sendDeleteFlashcardEvent when the note listener reports isMoreItemClick as
     * true.
     */
    private fun sendMoreDeleteEvent(cardId: String?) {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard More Option Select Delete")
            putString("event_label", "Flashcard")
            putString("event_name", "flashcardevent")
            putString("card_id", cardId)
        }

        this.forwardExtras(extras)
    }

    /**
     * Sent instead of sendEditFlashcardEvent when the action listener reports isMoreItemClick as
     * true.
     */
    private fun sendMoreEditEvent(cardId: String?) {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Select Edit from More Options Menu")
            putString("event_label", "Flashcard")
            putString("event_name", "flashcardevent")
            putString("card_id", cardId)
        }

        this.forwardExtras(extras)
    }

    /**
     * Sent instead of sendViewInContentEvent when the favourite listener reports isMoreItemClick
     * as true.
     */
    private fun sendMoreViewInContentEvent(cardId: String?) {

        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Select View In Content")
            putString("event_label", "Flashcard")
            putString("event_name", "flashcardevent")
            putString("card_id", cardId)
        }

        this.forwardExtras(extras)
    }

    /**
     * Logged each time the list view reports that a term's options were shown.
     */
    private fun sendMoreOptionsEvent() {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Select More Options")
            putString("event_label", "Flashcard")
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    /**
     * Logged only on the view-in-content branch of the term pick listener, after
     * callback.onTermAction.
     */
    private fun sendLocateContentEvent() {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Click Flashcard Locate Content")
            putString("event_name", "flashcardevent")
        }

        this.forwardExtras(extras)
    }

    /**
     * Private, and reached only through the companion's sendCreateAnalytics. The label is fixed to
     * "Create From : Study".
     */
    private fun sendCreateCardEvent(deckType: String?) {
        val extras = Bundle()

        with(extras) {
            putString("event_category", "Flashcard")
            putString("event_action", "Flashcard Create Card")
            putString("event_name", "flashcardevent")
            putString("event_label", "Create From : Study")
            putString("deck_type", deckType)
        }

        this.forwardExtras(extras)
    }

    /**
     * Does nothing when the mode equals the current one, so repeated clicks on the same header
     * mode rebuild nothing. Otherwise it stores the mode in the field and in dashboardViewMode. It
     * then copies the header info with the new mode and a fresh starred count, for example 5 term
     * defs with 2 starred give favouriteCount 2. A null header info stays null.
     */
    private fun applyViewMode(mode: Int) {
        if (viewMode != mode) {
            viewMode = mode
            viewModel.dashboardViewMode = mode
            studyCardListView.studyCardHeaderInfo = (
                studyCardListView.studyCardHeaderInfo
                    ?.copy(viewMode = mode, favouriteCount = termDefs?.filter { it.isStarred }?.size
                        ?: 0)
            )
        }
    }

    /**
     * Ignores a null list and keeps the previous one. A non-null list replaces the field and the
     * view's list, recounts starred items into the header, and moves the selection back to the
     * last-location card. That card becomes position 0 if it is not in the new list.
     */
    private fun updateTermDefs(termDefs: ArrayList<TermDef>?) {
        if (termDefs != null) {
            this.termDefs = termDefs
            studyCardListView.termDefList = termDefs
            studyCardListView.studyCardHeaderInfo = (
                studyCardListView.studyCardHeaderInfo?.copy(
                    favouriteCount = this.termDefs?.filter { it.isStarred }?.size ?: 0))
            val lastLocation = viewModel.lastLocationInfo
            studyCardListView.selectedCard = indexOfTermDef(lastLocation?.cardId)
        }
    }

    /**
     * isFavorite and isKeyTerms are true when the favourite list or the whole list is null or
     * empty. Each true flag disables its row and dims it to alpha 0.5.
     */
    private fun showFilterDialog(
        studyInteractive: StudyInteractive,
        isFavorite: Boolean,
        isKeyTerms: Boolean
    ) {
        // Inflated with attachToRoot false, so the lookup of android.R.id.content only supplies
        // layout parameters, and a null parent is accepted.
        val viewGroup = this@StudyCardListFragment.view?.findViewById<ViewGroup>(android.R.id.content)
        val dialogLayout = LayoutInflater.from(this@StudyCardListFragment.view?.context)
            .inflate(R.layout.view_study_card_list_filter_dialog, viewGroup, false)
        val title = dialogLayout.findViewById<TextView>(R.id.filter_dialog_title)
        // Marks the title as a heading: natively from API 28 (P), and through
        // HeadingAccessibilityDelegate on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(title, HeadingAccessibilityDelegate())
        }
        dialogLayout.findViewById<LinearLayout>(R.id.key_term).apply {
            // Only when accessibility with touch exploration is on, the key-term row is made
            // focusable and an AccessibilityEventSender for it is posted 500 ms later. That post
            // happens before dialog.show() runs.
            val accessibilityManager =
                this@StudyCardListFragment.context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
                this.isFocusable = true
                this.isFocusableInTouchMode = true
                Handler().postDelayed(AccessibilityEventSender(this), 500)
            }
        }
        val description = dialogLayout.findViewById<TextView>(R.id.filter_dialog_description)

        title.text = this@StudyCardListFragment.resources.getString(R.string.study_card_list_practice_title_text)
        description.text =
            this@StudyCardListFragment.resources.getString(R.string.study_card_list_practice_description_text)

        val allTitle = dialogLayout.findViewById<TextView>(R.id.all_term_title)

        when (prepViewModel.currentDeck?.deckType) {
            DeckType.CUSTOM, DeckType.PRACTICE,
            DeckType.KEY_TERMS -> allTitle.text =
                this@StudyCardListFragment.resources.getString(R.string.study_card_list_filter_all_items)
            else -> allTitle.text =
                this@StudyCardListFragment.resources.getString(R.string.study_card_list_filter_all_items)
        }

        // Built from the inflated layout's context. Each call replaces the field, so onPause and
        // onResume always act on the newest dialog.
        dialog = android.app.Dialog(dialogLayout.context)

        dialog.setContentView(dialogLayout)
        dialog.show()


        // The flag is set after show and cleared by this dismiss listener. onPause removes the
        // listener before its own dismiss so that the flag survives.
        filterDialogShowing = true
        dialog.setOnDismissListener {
            filterDialogShowing = false
        }
        // Sends a focus event right away. The row's contentDescription is set to the "all items"
        // title text so screen readers announce that label.
        dialogLayout.findViewById<LinearLayout>(R.id.key_term).apply {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            if (isKeyTerms) {
                isEnabled = false
                alpha = 0.5f
            }
            contentDescription = allTitle.text
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            // Picking "all" stores mode 0 in viewModel.viewMode, logs the launch with that mode,
            // hands the interactive to callback.onInteractiveSelected, and closes the dialog.
            setOnClickListener {
                viewModel.viewMode = 0
                val deckType = prepViewModel.currentDeck?.deckType?.GAEventDeckType

                sendDeckLaunchEvent(deckType, studyInteractive, viewModel.viewMode)

                callback?.onInteractiveSelected(studyInteractive)
                dialog.dismiss()
            }
        }
        dialogLayout.findViewById<LinearLayout>(R.id.favourite_only).apply {
            if (isFavorite) {
                isEnabled = false
                alpha = 0.5f
            }
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            // Same flow as the key-term row, but with mode 1, so the launch event logs
            // "Favorites".
            setOnClickListener {
                viewModel.viewMode = 1
                val deckType = prepViewModel.currentDeck?.deckType?.GAEventDeckType

                sendDeckLaunchEvent(deckType, studyInteractive, viewModel.viewMode)

                callback?.onInteractiveSelected(studyInteractive)
                dialog.dismiss()
            }
        }

        // Closing through this icon also runs the dismiss listener, which clears
        // filterDialogShowing.
        dialogLayout.findViewById<AppCompatImageView>(R.id.close_icon).apply {
            contentDescription = resources.getString(R.string.a11y_close)
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            setOnClickListener { dialog.dismiss() }
        }
    }

    /**
     * Needs a current deck with an id, since the !! throws otherwise. For each emission it sets
     * chapterTitle and builds header info at the current viewMode. Matching is enabled only when
     * textOnlyAll holds a non-empty list. The result is stored in both the view and viewModel, so
     * saved state and later restores see it.
     */
    private fun loadDeckActivities() {
        prepViewModel.fetchDeckActivities(currentDeckViewModel.currentDeck?.deckId!!)
            .observe(this@StudyCardListFragment.viewLifecycleOwner, { activities ->
                val chapterTitle = currentDeckViewModel.currentDeck!!.deckTitle
                viewModel.chapterTitle = chapterTitle
                val studyCardHeaderInfo = activities?.toStudyCardHeaderInfo(
                    selectedDeck = currentDeckViewModel.currentDeck!!,
                    position = viewMode,
                    isEnabled = viewModel.textOnlyAll().value != null && viewModel.textOnlyAll().value?.isEmpty() != true
                )
                studyCardListView.studyCardHeaderInfo = studyCardHeaderInfo
                viewModel.studyCardHeaderInfo = studyCardHeaderInfo
            })
    }

    /**
     * Used for KEY_TERMS decks. It reads activities through callback, which is skipped when
     * callback is null. Unlike loadDeckActivities, it updates only the view's header info and
     * leaves viewModel.studyCardHeaderInfo unchanged.
     */
    private fun observeDeckActivities() {
        callback?.getPrepDeckActivities(currentDeckViewModel.currentDeck?.deckId!!)
            ?.observe(this@StudyCardListFragment.viewLifecycleOwner, { activities ->

                val studyCardHeaderInfo = activities.toStudyCardHeaderInfo(
                    selectedDeck = currentDeckViewModel.currentDeck!!,
                    position = viewMode
                )
                studyCardListView.studyCardHeaderInfo = studyCardHeaderInfo
            })
    }

    // Position of the card in the list, counted from 1; 0 when the card is not in the list.
    private fun indexOfTermDef(cardId: String?): Int? {
        val index = termDefs?.indexOfFirst { termDef ->
            termDef.id == cardId
        }
        return index?.let { it + 1 }
    }

    /**
     * Read by ActivityBase through StyleProvider, and the same style onCreateView applies to the
     * inflater.
     */
    override fun themeStyle(): Int {
        return viewModel.studyThemeStyle
    }

    /**
     * Repeats the last-location selection. While termDefs is still null, indexOfTermDef returns
     * null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val lastLocation = viewModel.lastLocationInfo
        studyCardListView.selectedCard = indexOfTermDef(lastLocation?.cardId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with a copy of the inflater bound to the study theme, so the layout's themed
        // attributes follow viewModel.studyThemeStyle.
        val contextThemeWrapper =
            ContextThemeWrapper(activity, viewModel.studyThemeStyle)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)

        // Restores the dialog flag, and only when it was showing, the interactive and both disable
        // flags. onViewCreated then uses these to rebuild the dialog.
        if (savedInstanceState != null) {
            filterDialogShowing = savedInstanceState.getBoolean("FILTER DIALOG")
            if (filterDialogShowing) {
                val savedInteractive =
                    savedInstanceState.getSerializable("FILTER DIALOG INTERACTIVE")
                studyInteractive = savedInteractive as StudyInteractive
                filterFavorites = savedInstanceState.getBoolean("FILTER DIALOG FAV")
                filterKeyTerms = savedInstanceState.getBoolean("FILTER DIALOG KEY TERMS")
            }
            viewModel.studyCardHeaderInfo = savedInstanceState.getParcelable("FILTER MODE")
            // The saved header's viewMode becomes the dashboard mode, with 0 when no header was
            // saved.
            viewModel.dashboardViewMode = viewModel.studyCardHeaderInfo?.viewMode ?: 0
        }
        return localInflater.inflate(R.layout.fragment_study_card_list, container, false)
    }


    /**
     * Dismisses a visible dialog without letting the dismiss listener clear filterDialogShowing.
     * The dialog object is kept so onResume can show it again.
     */
    override fun onPause() {
        if (::dialog.isInitialized) {
            if (dialog.isShowing) {
                filterDialogShowing = dialog.isShowing
                dialog.setOnDismissListener(null)
                dialog.dismiss()
            }
        }
        super.onPause()
    }

    /**
     * Shows the kept dialog again after a pause-driven dismiss, and restores the listener that
     * clears the flag on a real dismiss.
     */
    override fun onResume() {
        super.onResume()
        if (::dialog.isInitialized && filterDialogShowing && !dialog.isShowing) {
            dialog.setOnDismissListener { filterDialogShowing = false }
            dialog.show()
        }
    }

    /**
     * The saved flags are true when the list is null or empty, which is what showFilterDialog uses
     * to disable a row. For example, a MATCHING dialog with no text-only favourites saves FILTER
     * DIALOG FAV as true, so the restored dialog dims the favourites row.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("FILTER DIALOG", filterDialogShowing)
        if (filterDialogShowing) {
            outState.putSerializable("FILTER DIALOG INTERACTIVE", studyInteractive)
            val matching = studyInteractive == StudyInteractive.MATCHING
            outState.putBoolean("FILTER DIALOG FAV", if (matching) viewModel.textOnlyFavorite().value.isNullOrEmpty() else viewModel.favorites().value.isNullOrEmpty())
            outState.putBoolean("FILTER DIALOG KEY TERMS", if (matching) viewModel.textOnlyAll().value.isNullOrEmpty() else viewModel.all().value.isNullOrEmpty())
        }
        // The whole header info is saved, and onCreateView reads its viewMode back into
        // dashboardViewMode.
        outState.putParcelable("FILTER MODE", studyCardListView.studyCardHeaderInfo)
        super.onSaveInstanceState(outState)
    }

    /**
     * Order matters here. The navigator and list view must exist before applyViewMode and the
     * observers touch studyCardListView. The dialog is rebuilt last, once all listeners are in
     * place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.presenter = DeckNavigator().apply {
            setReviewListener(this@StudyCardListFragment)
            setActivityCallback(this@StudyCardListFragment)
        }

        // Maps the stored theme name to the navigator's Theme, and any unknown or missing name
        // falls back to LIGHT.
        val theme = when (viewModel.themeMode) {
            StudyThemeMode.LIGHT.name -> Theme.LIGHT
            StudyThemeMode.SEPIA.name -> Theme.SEPIA
            StudyThemeMode.DARK.name -> Theme.DARK
            else -> Theme.LIGHT
        }

        // Illustration mode selects AppType.MOJO, otherwise STANDARD, and this goes into the
        // navigator's ThemeConfig.
        val appType = if (viewModel.isIllustrationEnabled) {
            AppType.MOJO
        } else {
            AppType.STANDARD
        }

        presenter?.setConfig(ThemeConfig(theme, appType))

        progressView = view.findViewById(R.id.progressbar)
        progressView.visibility = View.VISIBLE

        // Keeps this fragment instance across activity recreation, so fields such as cardIndex and
        // termDefs survive.
        retainInstance = true

        // On first creation termDefs is usually still null, so selectedCard starts null until
        // updateTermDefs resets it. The header starts from viewModel's saved header info.
        studyCardListView = view.findViewById<StudyCardListView>(R.id.study_child_view).apply {
            val lastLocation = viewModel.lastLocationInfo
            selectedCard = indexOfTermDef(lastLocation?.cardId)
            selectedDeck = currentDeckViewModel.currentDeck
            studyCardHeaderInfo = viewModel.studyCardHeaderInfo
            // "View in content" is shown only when viewModel allows it and the deck is not an AI
            // deck. A null deck type passes the AI check.
            val showViewInContentFlag =
                viewModel.showViewInContent && currentDeckViewModel.currentDeck
                    ?.deckType != DeckType.AI
            this.showViewInContentFlag = showViewInContentFlag
            setOnActionModeChangeListener(ActionModeHandler(this, this@StudyCardListFragment))

            // After a restore, the first click reapplies the saved mode, pushes the saved header
            // and spinner position back into the header view, and clicks the terms option when the
            // favourites filter is shown. No analytics event is sent on that click. Later clicks
            // apply the chosen mode and log the filter event.
            this.setOnHeaderClickListener { mode, studyCardHeaderView ->
                if (!viewStateRestored) {
                    applyViewMode(mode)
                    if (viewMode == 1) {
                        sendFilterFavoritesEvent(viewMode == 1)
                    } else {
                        sendFilterFavoritesEvent(false)
                    }
                } else {
                    if (viewModel.studyCardHeaderInfo != null) {
                        applyViewMode(
                            viewModel.studyCardHeaderInfo?.viewMode ?: 0
                        )
                        studyCardHeaderView.studyCardHeaderInfo =
                            viewModel.studyCardHeaderInfo!!.copy(viewMode = viewMode)

                        studyCardHeaderView.termsActionSpinner
                            .setSelection(viewMode)
                    }
                    if (this.showFavFilter) {
                        studyCardHeaderView.performTermsClick()
                    }
                }
                // Cleared after every click, so only the first click after a restore takes the
                // restore branch.
                viewStateRestored = false
            }

            // MATCHING checks the text-only lists, and every other interactive checks the full
            // favourites and all lists, to decide which dialog rows to disable.
            this.setOnInteractiveListener { interactive ->
                studyInteractive = interactive
                if (studyInteractive == StudyInteractive.MATCHING) {
                    showFilterDialog(
                        interactive,
                        viewModel.textOnlyFavorite().value.isNullOrEmpty(),
                        viewModel.textOnlyAll().value.isNullOrEmpty()
                    )
                } else {
                    showFilterDialog(
                        interactive,
                        viewModel.favorites().value.isNullOrEmpty(),
                        viewModel.all().value.isNullOrEmpty()
                    )
                }
            }

            // Clears the last location with a null id and deck name, then asks callback to
            // refresh.
            this.setOnBackClickListener {
                viewModel.isFirstLaunch = false
                callback?.onLastLocationChanged(StudyLastLocation(id = null, deckName = null))
                callback?.onRefresh()
            }

            this.setOnCloseClickListener { callback?.onClose() }

            // A null deck type is treated as KEY_TERMS. Those decks update the favourite state
            // only through updateFavoriteState. Other decks also write the favourite through the
            // view model.
            this.setOnEventListener { eventSource: String, termDef: TermDef, selected: Boolean ->
                updateFavoriteState(eventSource, termDef, selected,
                    currentDeckViewModel.currentDeck?.deckType ?: DeckType.KEY_TERMS)

                if (currentDeckViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                    currentDeckViewModel.updateFlashcardFavorite(termDef, selected)
                }
                sendFavoriteEvent(
                    selected,
                    currentDeckViewModel.currentDeck?.deckType?.GAEventDeckType
                )
            }

            this.setOnTermDefShownListener {
                sendMoreOptionsEvent()
            }

            // Only CUSTOM and AI decks react. Manual cards and AI decks open the card preview.
            // Other cards go to content through onTermAction when showViewInContent is set, and
            // otherwise also open the preview. The deck id and title are forced with !!.
            this.setOnTermDefPickListener { termDef: TermDef ->
                if (canEditDeck(currentDeckViewModel.currentDeck?.deckType)) {
                    val deck = Deck(currentDeckViewModel.currentDeck?.deckId!!,
                        currentDeckViewModel.currentDeck?.deckTitle!!)
                    val card =
                        Card(deck, termDef.id, termDef.term.toString(),
                            termDef.definition.toString())
                    if (termDef.cardType == "Manual" || currentDeckViewModel.currentDeck?.deckType == DeckType.AI) {
                        activity?.supportFragmentManager?.let {
                            presenter?.openCardPreview(it, requireContext(), card,
                                viewModel.isFlashOnTab,
                                currentDeckViewModel.currentDeck?.deckType?.GAEventDeckType
                                    ?: "")
                        }
                    } else {
                        if (viewModel.showViewInContent) {
                            callback?.onTermAction(termDef, currentDeckViewModel.currentDeck
                                ?.deckId!!, termDef.id)
                            sendLocateContentEvent()
                        } else {
                            activity?.supportFragmentManager?.let {
                                presenter?.openCardPreview(it, requireContext(), card,
                                    viewModel.isFlashOnTab,
                                    currentDeckViewModel.currentDeck?.deckType?.GAEventDeckType
                                        ?: "")
                            }
                        }
                    }
                }

            }

            this.setOnTermDefAddListener { sendRightClickEvent() }

            // Opens the card preview for CUSTOM and AI decks and logs an edit event. It records
            // the card's type in termDefType first, because onCardAnswered uses it to rebuild the
            // edited TermDef.
            this.setOnTermDefActionListener { termDef: TermDef, isMoreItemClick: Boolean ->
                if (canEditDeckType(currentDeckViewModel.currentDeck?.deckType)) {
                    val deck = Deck(currentDeckViewModel.currentDeck?.deckId!!,
                        currentDeckViewModel.currentDeck?.deckTitle!!)
                    val card =
                        Card(deck, termDef.id, termDef.term.toString(),
                            termDef.definition.toString())
                    viewModel.termDefType = termDef.cardType
                    activity?.supportFragmentManager?.let {
                        presenter?.openCardPreview(it, requireContext(), card,
                            viewModel.isFlashOnTab,
                            currentDeckViewModel.currentDeck?.deckType?.GAEventDeckType
                                ?: "")
                    }
                    if (isMoreItemClick)
                        sendMoreEditEvent(card.id)
                    else
                        sendEditFlashcardEvent()
                }
            }

            // For CUSTOM and AI decks this calls presenter.openCard rather than openCardPreview,
            // and logs one of the delete events.
            this.setOnTermDefNoteListener { termDef: TermDef, isMoreItemClick: Boolean ->
                if (canEditDeckType(currentDeckViewModel.currentDeck?.deckType)) {
                    val deck = Deck(currentDeckViewModel.currentDeck?.deckId!!,
                        currentDeckViewModel.currentDeck?.deckTitle!!)
                    val card =
                        Card(deck, termDef.id, termDef.term.toString(),
                            termDef.definition.toString())
                    activity?.supportFragmentManager?.let {
                        presenter?.openCard(it, requireContext(), card,
                            viewModel.isFlashOnTab,
                            currentDeckViewModel.currentDeck?.deckType?.GAEventDeckType
                                ?: "")
                    }
                    if (isMoreItemClick)
                        sendMoreDeleteEvent(card.id)
                    else
                        sendDeleteFlashcardEvent()
                }
            }

            // Not limited by deck type. It sends the term to callback.onTermAction with the
            // current deck id, which must be non-null, and logs a view-in-content event.
            this.setOnTermDefFavoriteListener { termDef: TermDef, isMoreItemClick: Boolean ->
                callback?.onTermAction(termDef, currentDeckViewModel.currentDeck
                    ?.deckId!!, termDef.id)
                if (isMoreItemClick) {
                    sendMoreViewInContentEvent(termDef.id)
                } else {
                    sendViewInContentEvent()
                }
            }
        }
        // Keeps mode 1 and turns every other stored value into 0. For example, a stored 2 or -1
        // applies mode 0.
        val viewMode =
            if (viewModel.dashboardViewMode == 1) viewModel.dashboardViewMode else 0
        applyViewMode(viewMode)

        // The progress bar is hidden and the list shown only for non-null emissions. A null
        // emission leaves the current list untouched.
        viewModel.dashboardInput().observe(this@StudyCardListFragment.viewLifecycleOwner,
            { termDefs ->
                updateTermDefs(termDefs)
                if (termDefs != null) {
                    progressView.visibility = View.GONE
                    studyCardListView.visibility = View.VISIBLE
                }
            })

        // Without a context nothing below runs. Offline shows an alert. Online, KEY_TERMS decks
        // and other decks load their data differently, and a null deck type loads nothing.
        this@StudyCardListFragment.context?.let {
            if (NetworkUtils.isOnline(it)) {
                if (currentDeckViewModel.currentDeck?.deckType != null && currentDeckViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                    // isFromDeckScreen skips the activity load for one entry and is reset to false
                    // right after, so a later view creation loads again.
                    if (!prepViewModel.isFromDeckScreen) {
                        loadDeckActivities()
                    }
                    prepViewModel.isFromDeckScreen = false

                    // The current deck id is set and the cached term set cleared before observing,
                    // so the guard below can drop emissions that belong to a different deck.
                    currentDeckViewModel.setCurrentDeckId(currentDeckViewModel.currentDeck?.deckId!!)
                    viewModel.termDefSet = null
                    currentDeckViewModel.getTermDefSet()
                        .observe(this@StudyCardListFragment.viewLifecycleOwner,
                            { termDefSet ->
                                if (currentDeckViewModel.getCurrentDeckId() != termDefSet.id) {
                                    return@observe
                                }
                                progressView.visibility = View.GONE
                                studyCardListView.visibility = View.VISIBLE

                                viewModel.termDefSet = termDefSet

                                // Adds the total card count and the matching flag (text-only list
                                // present and non-empty) to the header, then mirrors the result
                                // into viewModel.
                                studyCardListView.studyCardHeaderInfo = (studyCardListView.studyCardHeaderInfo
                                    ?.copy(totalCardsCount = termDefSet.items.size,
                                        isMatchingEnabled = viewModel.textOnlyAll().value != null && viewModel.textOnlyAll().value?.isEmpty() != true))

                                viewModel.studyCardHeaderInfo = studyCardListView.studyCardHeaderInfo

                            })
                } else if (currentDeckViewModel.currentDeck?.deckType != null && currentDeckViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    // In this branch isFromDeckScreen is not reset.
                    if (!prepViewModel.isFromDeckScreen) {
                        observeDeckActivities()
                    }
                }
            } else {
                NetworkUtils.showAlert(it,
                    this@StudyCardListFragment.resources.getString(R.string.failed),
                    this@StudyCardListFragment.resources.getString(R.string.no_internet_connection))
            }
        }

        // Rebuilds the dialog that was open before recreation, using the interactive and flags
        // restored in onCreateView.
        if (filterDialogShowing) {
            showFilterDialog(studyInteractive, filterFavorites, filterKeyTerms)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Called on every view creation; only a saved state makes it a restore.
        viewStateRestored = savedInstanceState != null
    }


    /**
     * Offline, it reports failure through cardCallback and skips the create call. Online, it
     * creates the card in the current chapter. On each result it reads the id of the first
     * question in the entry at cardIndex, logs the events with that id, advances cardIndex, marks
     * cards as changed, and reloads the deck activities.
     */
    override fun onCardsSaved(
        card: Card,
        cardCallback: ItemCallbacks,
        analyticsEventList: List<AnalyticsEvent>
    ) {
        val context = this@StudyCardListFragment.context
        if (context != null && !NetworkUtils.isOnline(context)) {
            cardCallback.onItemUpdated(this@StudyCardListFragment.resources.getString(
                R.string.failed), this@StudyCardListFragment.resources.getString(
                R.string.no_internet_connection), 0)
            return
        }
        prepViewModel.createFlashCard(viewModel.chapterId,
            card.front.toString(), card.back.toString(), cardCallback, false)
            .observe(this@StudyCardListFragment.viewLifecycleOwner,
                { flashCardList ->
                    val cardId: String =
                        (flashCardList[this@StudyCardListFragment.cardIndex].questions
                            .get(0) as StudyPrepQuestion).id!!
                    sendAnalyticsEvents(prepViewModel.getCurrentDeckId()!!, cardId,
                        analyticsEventList)
                    this@StudyCardListFragment.cardIndex++

                    viewModel.isCardAddOrDeleted = true
                    loadDeckActivities()
                })
    }

    /**
     * Offline, it reports failure and stops. Online, it sends an edited TermDef built from the
     * card's front and back, with the cardType stored by the action listener, then marks cards as
     * changed and logs the edit with the current deck id.
     */
    override fun onCardAnswered(card: Card, cardCallback: ItemCallbacks, analyticsEvent: AnalyticsEvent) {
        val context = this@StudyCardListFragment.context
        if (context != null && !NetworkUtils.isOnline(context)) {
            cardCallback.onItemUpdated(this@StudyCardListFragment.resources.getString(
                R.string.failed), this@StudyCardListFragment.resources.getString(
                R.string.no_internet_connection), 0)
            return
        }
        // Content.from must return non-null for both sides, because the !! throws otherwise.
        val question = Content.from(card.front)!!
        val answer = Content.from(card.back)!!
        currentDeckViewModel.editFlashcard(
            TermDef(card.id.toString(), question,
                answer, cardType = viewModel.termDefType), false, cardCallback)
            .observe(this@StudyCardListFragment.viewLifecycleOwner, { result ->
                viewModel.isCardAddOrDeleted = true
                sendCardEditEvent(prepViewModel.getCurrentDeckId()!!,
                    card.id.toString(), analyticsEvent)
            })
    }

    /**
     * Offline, it reports failure. Online, it deletes the card through deleteCard. For each result
     * it marks cards as changed and logs the delete with the current deck id, then reloads the
     * deck activities.
     */
    override fun onCardUpdated(card: Card, cardCallback: ItemCallbacks, analyticsEvent: AnalyticsEvent) {
        val context = this@StudyCardListFragment.context
        if (context != null && !NetworkUtils.isOnline(context)) {
            cardCallback.onItemUpdated(this@StudyCardListFragment.resources.getString(
                R.string.failed), this@StudyCardListFragment.resources.getString(
                R.string.no_internet_connection), 0)
            return
        }
        val question = Content.from(card.front)!!
        val answer = Content.from(card.back)!!
        currentDeckViewModel.deleteCard(
            TermDef(card.id.toString(), question,
                answer), cardCallback)
            .observe(this@StudyCardListFragment.viewLifecycleOwner, { result ->
                Log.v("Delete Card", "Result" + result)
                viewModel.isFirstLaunch = false
                viewModel.isCardAddOrDeleted = true
                // A result with no questions left clears the cached term set and pushes an empty
                // list, so the header's favourite count drops to 0.
                if (result!!.questions.isEmpty()) {
                    viewModel.termDefSet = null
                    updateTermDefs(arrayListOf<TermDef>())
                }
                sendCardDeleteEvent(prepViewModel.getCurrentDeckId()!!,
                    card.id.toString(), analyticsEvent)
                loadDeckActivities()
            })
    }

    /**
     * Empty body, so this callback has no effect in this fragment.
     */
    override fun onCardsPrepared(
        card: Card,
        checked: Boolean,
        cardCallback: ItemCallbacks,
        analyticsEventList: List<AnalyticsEvent>
    ) {

    }

    /**
     * Empty body, so completion is not handled here.
     */
    override fun onComplete(analyticsEvent: AnalyticsEvent) {

    }

    /**
     * Offline, it reports failure through deckCallback. Online, it deletes the deck. Only a result
     * of exactly true goes on to log, clear the last location and refresh. Exceptions from those
     * steps are caught and printed.
     */
    override fun onDeckLoaded(
        deck: Deck,
        deckCallback: DeckCallbacks,
        analyticsEvent: AnalyticsEvent
    ) {
        val context = this@StudyCardListFragment.context
        if (context != null && !NetworkUtils.isOnline(context)) {
            deckCallback.onCardUpdated(this@StudyCardListFragment.resources.getString(
                R.string.failed), this@StudyCardListFragment.resources.getString(
                R.string.no_internet_connection), 0)
            return
        }
        prepViewModel.deleteDeck(deck, deckCallback).observe(
            this@StudyCardListFragment.viewLifecycleOwner,
            { deleteResult ->
                if (deleteResult == true) {
                    try {
                        sendDeleteEvent(analyticsEvent)
                        viewModel.isFirstLaunch = false
                        callback?.onLastLocationChanged(StudyLastLocation(id = null, deckName = null))
                        callback?.onRefresh()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Empty body, so a refreshed deck changes nothing here.
     */
    override fun onDeckRefreshed(deck: Deck, deckCallback: DeckCallbacks) {

    }

    /**
     * Creates a deck named after deck.deckName, with no online check, and does not observe the
     * returned value.
     */
    override fun onDeckSaved(
        deck: Deck,
        deckCallback: DeckCallbacks,
        analyticsEvent: AnalyticsEvent
    ) {
        prepViewModel.createDeck(deck.deckName.toString(), deckCallback)
    }

    /**
     * Offline, it reports failure. Online, each edit result updates the deck title in the list
     * header, chapterTitle, viewModel's header info and the last location. This happens only while
     * the fragment view, and its list view, can still be found.
     */
    override fun onDeckUpdated(
        deck: Deck,
        deckCallback: DeckCallbacks,
        analyticsEvent: AnalyticsEvent
    ) {
        val context = this@StudyCardListFragment.context
        if (context != null && !NetworkUtils.isOnline(context)) {
            deckCallback.onCardUpdated(this@StudyCardListFragment.resources.getString(
                R.string.failed), this@StudyCardListFragment.resources.getString(
                R.string.no_internet_connection), 0)
            return
        }
        prepViewModel.editDeck(deck, deckCallback).observe(
            this@StudyCardListFragment.viewLifecycleOwner,
            { studyDeck ->
                sendEditEvent(analyticsEvent)
                view?.findViewById<StudyCardListView>(R.id.study_child_view)?.apply {
                    studyCardHeaderInfo = (this.studyCardHeaderInfo
                        ?.copy(deckTitle = studyDeck!!.deckTitle))
                    viewModel.isFirstLaunch = false
                    viewModel.chapterTitle = studyDeck!!.deckTitle
                    viewModel.studyCardHeaderInfo = (viewModel.studyCardHeaderInfo
                        ?.copy(deckTitle = studyDeck!!.deckTitle))
                    callback?.onLastLocationChanged(StudyLastLocation(id = deck.deckId,
                        deckName = studyDeck!!.deckTitle))
                }
            })
    }

    /**
     * Logs with the current deck id, which must be non-null, and no card id.
     */
    override fun onError(analyticsEvent: AnalyticsEvent) {
        val deckId = prepViewModel.getCurrentDeckId()!!
        this.sendDeckEvent(deckId, analyticsEvent)
    }

    /**
     * All four helpers below call sendEvent. The deck and delete/edit variants pass false flags,
     * so they add no mastery value and no card_method. The card variants pass true for both.
     */
    private fun sendDeckEvent(deckId: String?, analyticsEvent: AnalyticsEvent) {
        this.sendEvent(analyticsEvent, deckId, null, false, false)
    }

    private fun sendDeleteEvent(analyticsEvent: AnalyticsEvent) {
        this.sendEvent(analyticsEvent, null, null, false, false)
    }

    private fun sendCardDeleteEvent(deckId: String?, cardId: String?,
                                    analyticsEvent: AnalyticsEvent) {
        this.sendEvent(analyticsEvent, deckId, cardId, true, true)
    }

    private fun sendEditEvent(analyticsEvent: AnalyticsEvent) {
        this.sendEvent(analyticsEvent, null, null, false, false)
    }

    private fun sendCardEditEvent(deckId: String?, cardId: String?,
                                  analyticsEvent: AnalyticsEvent) {
        this.sendEvent(analyticsEvent, deckId, cardId, true, true)
    }

    /**
     * True only for CUSTOM and AI decks. Null and every other type give false.
     */
    private fun canEditDeck(deckType: DeckType?): Boolean {
        return deckType == DeckType.CUSTOM || deckType == DeckType.AI
    }

    /**
     * Same rule as canEditDeck: only CUSTOM and AI decks pass, and it guards the action and note
     * listeners.
     */
    private fun canEditDeckType(deckType: DeckType?): Boolean {
        return deckType == DeckType.CUSTOM || deckType == DeckType.AI
    }

    /**
     * screenName fills event_label when non-empty. addCardId adds viewModel.mastery as
     * event_value, and addCardFront copies screenName into card_method.
     */
    private fun sendEvent(
        analyticsEvent: AnalyticsEvent, deckId: String?, cardId: String?, addCardId: Boolean,
        addCardFront: Boolean
    ) {
        val extras = Bundle()
        with(extras) {
            putString("event_category", analyticsEvent.eventCategory)
            putString("event_action", analyticsEvent.eventAction)
            if (analyticsEvent.screenName.isNotEmpty()) {
                putString("event_label", analyticsEvent.screenName)
            }
            putString("event_name", analyticsEvent.eventName)
            if (addCardId) {
                putString("event_value", viewModel.mastery.toString())
            }
            if (addCardFront && analyticsEvent.screenName.isNotEmpty()) {
                putString("card_method", analyticsEvent.screenName)
            }

            // With params, the deckId and cardId arguments are added only if params lacks those
            // exact lowercase keys. Each param is then copied over them.
            if (analyticsEvent.params.isNotEmpty()) {
                deckId?.let {
                    if (!analyticsEvent.params.containsKey("deck_id")) {
                        putString("deck_id", it)
                    }
                }
                cardId?.let {
                    if (!analyticsEvent.params.containsKey("card_id")) {
                        putString("card_id", it)
                    }
                }

                for (entry in analyticsEvent.params.entries.iterator()) {
                    val key = entry.key
                    val value = entry.value
                    // Keys matching deck_id or card_id in any case are written under the lowercase
                    // name, and an empty value falls back to the argument. For example, params
                    // {"Deck_ID": ""} with deckId "d1" first puts "d1" through the check above,
                    // then writes deck_id again as "d1" here.
                    if (key.equals("deck_id", true)) {
                        putString("deck_id", if (value.isNotEmpty()) value
                        else deckId.orEmpty())
                    } else if (key.equals("card_id", true)) {
                        putString("card_id", if (value.isNotEmpty()) value
                        else cardId.orEmpty())
                    } else {
                        putString(key, value)
                    }
                }
            } else {
                // Without params, only the non-null ids are added.
                deckId?.let {
                    putString("deck_id", it)
                }
                cardId?.let {
                    putString("card_id", it)
                }
            }
        }
        this.forwardExtras(extras)
    }

    /**
     * Lets code in the same module create the fragment, reach its private navigator, and log its
     * create-card event without exposing those members publicly.
     */
    companion object Factory {
        fun create(): StudyCardListFragment = StudyCardListFragment()

        /** The deck dialogs' navigator of a card list screen (null before its view is made). */
        internal fun getPresenterOf(fragment: StudyCardListFragment): DeckNavigator? = fragment.presenter

        /** Logs the "create flashcard" action of a card list screen for a deck of this type. */
        internal fun sendCreateAnalytics(fragment: StudyCardListFragment, deckType: String) =
            fragment.sendCreateCardEvent(deckType)
    }
}
