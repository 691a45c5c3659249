/*
 * Hosts the study screens for decks, cards and study modes in one child container and swaps them
 * as the user moves between them. Settings come from arguments and from the HostCallbacks
 * listener. onCreate copies them into two activity-scoped view models, which the child screens and
 * this host then read. Children report back through the callback interfaces, and those handlers
 * choose the next screen with showFragment. The back button, onRefresh and onClose all follow the
 * same order: study mode → card list → deck list → activity. Analytics bundles are built here and
 * passed to listener.logEvent.
 */
package altavo

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import com.dratetia.study.ui.fragments.StudyBaseFragment
import com.dratetia.study.ui.fragments.StudyCardListFragment
import com.dratetia.study.ui.fragments.StudyDeckListFragment
import com.dratetia.study.ui.fragments.StudyFlashcardFragment
import com.dratetia.study.ui.fragments.StudyMatchFragment
import com.dratetia.study.ui.fragments.StudyPracticeFragment
import com.dratetia.study.ui.fragments.StudySummaryFragment

/**
 * Abstract, so a concrete subclass must be created. setListener2 must be called before onCreate;
 * otherwise every listener-derived setting falls back to its default.
 */
abstract class StudyHostFragment : Fragment(),
    StudyDeckListFragment.Callback2,
    StudyBaseFragment.Callback {
    /**
     * Scoped to the activity, so state written here survives this fragment's view recreation. Any
     * fragment in the same activity that asks for this type gets the same instance.
     */
    private val studyViewModel: StudyViewModelInternal by activityViewModels()

    private val studyPrepViewModel: StudyPrepViewModel by activityViewModels()

    /**
     * Nullable throughout, and every use goes through ?.; with no listener, events are dropped and
     * the defaults in onCreate apply.
     */
    private var listener: HostCallbacks? = null

    /**
     * Kept so the previous deck's subscription can be removed before a new key-terms deck is
     * observed.
     */
    private var termDefsLiveData: LiveData<TermDefSet?>? = null

    /**
     * Replaces whatever sits in the single container; nothing is added to the back stack. Back
     * navigation is rebuilt by hand in the back callback, onRefresh and onClose.
     */
    private fun showFragment(fragment: Fragment) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.study_host_fragment, fragment)
        fragmentTransaction.setReorderingAllowed(true)
        if (Build.VERSION.SDK_INT <= 23) {
            //Fixes exception: Can not perform this action after onSaveInstanceState
            fragmentTransaction.commitAllowingStateLoss()
        } else {
            fragmentTransaction.commit()
        }
    }

    /**
     * Runs after onCreate, which has already set studyThemeStyle; the cloned inflater applies that
     * style to the whole host layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contextThemeWrapper: Context = ContextThemeWrapper(
            activity,
            studyViewModel.studyThemeStyle
        )
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return localInflater.inflate(R.layout.fragment_study_host, container, false)
    }

    /**
     * On a fresh start it logs the launch and shows the deck list. After recreation it takes the
     * child that the FragmentManager restored, and the !! throws if none was restored. The host is
     * then set again as the child's callback. The restored child is passed back through
     * showFragment, so it replaces itself.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment: Fragment
        if (savedInstanceState == null) {
            trackLaunchFlashcard()
            fragment = StudyDeckListFragment.newInstance()
        } else {
            fragment = childFragmentManager.findFragmentById(R.id.study_host_fragment)!!
        }
        if (fragment is StudyDeckListFragment) {
            fragment.callback = this
        } else if (fragment is StudyBaseFragment) {
            fragment.callback = this
        }
        showFragment(fragment)
    }

    /**
     * Sent only when the host starts fresh, not after recreation.
     */
    private fun trackLaunchFlashcard() {
        val bundle = Bundle()
        bundle.putString("event_category", "Flashcard")
        bundle.putString("event_action", "Launch Flashcard")
        bundle.putString("event_label", "Launch From: Navigation")
        bundle.putString("event_name", "flashcardevent")
        listener?.logEvent(bundle)
    }

    override fun logStudyEvent(
        tag: String,
        screenName: String,
        state: UserAction,
        value: String,
        extras: Bundle?
    ) {
    }

    /**
     * True when cardId and id are both non-empty. Otherwise it depends on isInitFromSearch, so a
     * location from search is kept without a card. Example: id "d1", cardId "" and
     * isInitFromSearch true give true; with isInitFromSearch false or null the result is false. A
     * null listener gives false.
     */
    private fun isLastLocationValid(): Boolean {
        return if (listener?.getLastLocation()?.cardId == null || listener?.getLastLocation()?.id == null
            || listener?.getLastLocation()?.cardId.isNullOrEmpty() ||
            listener?.getLastLocation()?.id.isNullOrEmpty()
        ) listener?.getLastLocation()?.isInitFromSearch == true else true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "" default means that when arguments exist but lack the key, themeMode becomes "".
        // LIGHT is used only when arguments itself is null.
        studyViewModel.themeMode = arguments?.getString(
            "theme_mode",
            ""
        ) ?: StudyThemeMode.LIGHT.name
        studyViewModel.isIllustrationEnabled = arguments?.getBoolean(
            "illustration_enabled",
            true
        )?: true
        // Passes the listener on only when it is set, so a listener already held by the shared
        // prep view model is not cleared.
        if (listener != null)
            studyPrepViewModel.listener = listener
        studyPrepViewModel.setUserInfo(listener?.getUserInfo())
        studyViewModel.isTablet = listener?.isTablet2() ?: false
        studyViewModel.showViewInContent = listener?.isShowViewInContent() ?: true
        studyViewModel.showAiCreatedDecks = listener?.isShowAiCreatedDecks() ?: false
        studyPrepViewModel.showAiCreatedDecks = listener?.isShowAiCreatedDecks() ?: false
        studyViewModel.enableDropDown = listener?.isDropDownEnabled() ?: false
        studyViewModel.enableClose = listener?.isCloseEnabled() ?: false
        studyViewModel.expandMode = listener?.getExpandMode3()?: StudyExpandMode.COLLAPSE
        // An invalid location is stored as null, so children see either a usable location or none.
        studyViewModel.lastLocationInfo = if (isLastLocationValid())
            listener?.getLastLocation() else null
        studyViewModel.studyThemeStyle = listener?.getStudyThemeStyle2()?: R.style.studyTheme
        // Reset on every onCreate; the back and close paths set it to false when they return from
        // a study mode to the card list.
        studyViewModel.isFirstLaunch = true
        studyViewModel.isFlashOnTab = context?.let { isTablet3(it) } ?: false
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment = childFragmentManager.findFragmentById(R.id.study_host_fragment)
                // From the card list, back clears the shared study state and goes to a new deck
                // list.
                if (fragment is StudyCardListFragment) {
                    studyViewModel.clear()
                    listener?.onCardListShown()
                    val fragmentDeckList = StudyDeckListFragment.newInstance()
                    fragmentDeckList.callback = this@StudyHostFragment
                    showFragment(fragmentDeckList)
                } else if (fragment is StudyFlashcardFragment ||
                    fragment is StudyMatchFragment ||
                    fragment is StudyPracticeFragment ||
                    fragment is StudySummaryFragment) {
                    studyViewModel.isFirstLaunch = false
                    val cardListFragment = StudyCardListFragment.create()
                    cardListFragment.callback = this@StudyHostFragment
                    showFragment(cardListFragment)

                } else {
                    // Disabling first lets the activity's onBackPressed skip this callback and
                    // reach the next handler instead of calling this one again. The callback stays
                    // disabled afterwards.
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        })
    }

    /**
     * Large and xlarge screen-size buckets both count, because the masked size is compared with
     * >=.
     */
    private fun isTablet3(context: Context): Boolean {
        return (context.resources.configuration
            .screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE }

    /**
     * No callback is set on this card list, unlike the card lists built in the back and close
     * paths.
     */
    override fun onStudyStarted() {
        val fragment = StudyCardListFragment.create()
        showFragment(fragment)
    }

    /**
     * Clears the saved location first, so a deck list shown after this does not reopen where the
     * user left off. The screen then moves like the back callback, but without
     * studyViewModel.clear(), and logs the back event.
     */
    override fun onRefresh() {
        if (studyViewModel.lastLocationInfo != null)
            studyViewModel.lastLocationInfo = null
        val fragment = childFragmentManager.findFragmentById(R.id.study_host_fragment)
        if (fragment is StudyCardListFragment) {
            listener?.onCardListShown()
            val fragmentDeckList = StudyDeckListFragment.newInstance()
            fragmentDeckList.callback = this
            showFragment(fragmentDeckList)
            trackClickBack()
        }else if (fragment is StudyFlashcardFragment ||
            fragment is StudyMatchFragment ||
            fragment is StudyPracticeFragment ||
            fragment is StudySummaryFragment) {
            studyViewModel.isFirstLaunch = false
            val cardListFragment = StudyCardListFragment.create()
            cardListFragment.callback = this
            showFragment(cardListFragment)
        } else {
            activity?.onBackPressed()
        }

    }

    private fun trackClickBack() {
        val bundle = Bundle()
        bundle.putString("event_category", "Flashcard")
        bundle.putString("event_action", "Flashcard Click Back")
        bundle.putString("event_name", "flashcardevent")
        listener?.logEvent(bundle)
    }

    /**
     * Same as onRefresh, except on the card list: the listener is asked to close via onClose2 and
     * no screen change happens here.
     */
    override fun onClose() {
        if (studyViewModel.lastLocationInfo != null)
            studyViewModel.lastLocationInfo = null
        val fragment = childFragmentManager.findFragmentById(R.id.study_host_fragment)
        if (fragment is StudyCardListFragment) {
            listener?.onClose2()
            trackDismissStudyCards()
        }else if (fragment is StudyFlashcardFragment ||
            fragment is StudyMatchFragment ||
            fragment is StudyPracticeFragment ||
            fragment is StudySummaryFragment) {
            studyViewModel.isFirstLaunch = false
            val cardListFragment = StudyCardListFragment.create()
            cardListFragment.callback = this
            showFragment(cardListFragment)
        } else {
            activity?.onBackPressed()
        }
    }

    private fun trackDismissStudyCards() {
        val bundle = Bundle()
        bundle.putString("event_category", "Flashcard")
        bundle.putString("event_action", "Flashcard Dismiss Study Cards")
        bundle.putString("event_label", "Close")
        bundle.putString("event_name", "flashcardevent")
        listener?.logEvent(bundle)
    }

    /**
     * Only the three matched modes are handled. For them, currentInteractive is recorded for
     * onTermsLoaded and onStudyRestart. commitNow puts the new screen in place before the method
     * returns, and it does not go through showFragment or its SDK check.
     */
    override fun onInteractiveSelected(studyInteractive: StudyInteractive) {
        val fragment = when (studyInteractive) {
            StudyInteractive.FLASHCARDS -> StudyFlashcardFragment()
            StudyInteractive.MATCHING -> StudyMatchFragment()
            StudyInteractive.PREPARE -> StudyPracticeFragment()
            else -> null
        }
        if (fragment != null) {
            studyViewModel.currentInteractive = studyInteractive
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.study_host_fragment, fragment)
            fragmentTransaction.setReorderingAllowed(true)
            fragmentTransaction.commitNow()
        }
    }

    /**
     * Picks the summary mode from the mode recorded in onInteractiveSelected. A flashcard session
     * shows no summary here.
     */
    override fun onTermsLoaded(
        input: ArrayList<TermDef>,
        feedbackMap: Map<String, StudyFeedback>?
    ) {
        val fragment = when (studyViewModel.currentInteractive) {
            StudyInteractive.MATCHING ->
                StudySummaryFragment(StudySummaryMode.MATCH)
            StudyInteractive.PREPARE ->
                StudySummaryFragment(StudySummaryMode.PRACTICE)
            else -> null
        }
        if (fragment != null)
            showFragment(fragment)
    }

    /**
     * Copies the deck into both view models before showing the card list, so the new card list can
     * read it. A null deckType is stored as KEY_TERMS, but the subscription below needs
     * deck.deckType to be exactly KEY_TERMS.
     */
    override fun onChapterItemClick(deck: StudyDeck, id: String?, title: String?,
                                    isWhereYouLeftOff: Boolean) {
        studyViewModel.chapterTitle = deck.deckTitle
        studyViewModel.deckType = deck.deckType?: DeckType.KEY_TERMS
        studyViewModel.chapterId = deck.deckId
        // totalCardsCount is narrowed with toInt().
        studyViewModel.cardCount = deck.totalCardsCount.toInt()
        studyPrepViewModel.currentDeck = deck
        studyViewModel.studyCardHeaderInfo = StudyCardHeaderInfo(
            deck.deckId,
            deck.deckTitle,
            deck.deckType?: DeckType.KEY_TERMS,
            totalCardsCount = deck.totalCardsCount.toInt(),
            learnedCardsCount = deck.learnedCardsCount,
            startedCardsCount = deck.startedCardsCount,
            unStartedCardsCount = deck.unStartedCardsCount,
            recentCorrectCardsCount = deck.recentActivity_correctCards,
            recentTotalCardsCount = deck.recentActivity_totalCards
        )
        showFragment(StudyCardListFragment.create())
        if (deck.deckType == DeckType.KEY_TERMS) {
            // Observed with this fragment as owner, so each emission replaces termDefSet until
            // another key-terms deck is opened or the fragment is destroyed. A null LiveData
            // leaves termDefSet untouched.
            termDefsLiveData?.removeObservers(this)
            termDefsLiveData = listener?.getTermDefs(deck)
            termDefsLiveData?.observe(this) {
                studyViewModel.termDefSet = it
            }
        }

        trackOpenDeck(deck.deckType?.GAEventDeckType, deck.deckId)

        // Logged as well as, not instead of, the open-deck event.
        if (isWhereYouLeftOff) {
            trackWhereYouLeftOff(deck.deckType?.GAEventDeckType)
        }

        // Keeps the card id from the previous location and swaps in the new deck. Example: a saved
        // location with cardId "c7" followed by opening deck "d2" stores id "d2", cardId "c7".
        val location = StudyLastLocation(
            id = deck.deckId,
            cardId = studyViewModel.lastLocationInfo?.cardId,
            deckName = deck.deckTitle
        )
        studyViewModel.lastLocationInfo = location
        listener?.onLastLocationChanged(location)
    }

    /**
     * Starts a new session of the recorded mode. Flashcards are not covered, so nothing happens
     * for them.
     */
    override fun onStudyRestart() {
        val fragment = when (studyViewModel.currentInteractive) {
            StudyInteractive.MATCHING -> StudyMatchFragment()
            StudyInteractive.PREPARE -> StudyPracticeFragment()
            else -> null
        }
        if (fragment != null) showFragment(fragment)
    }

    /**
     * The deck type is used both as the event label and as deck_type.
     */
    private fun trackOpenDeck(deckType: String?, sourceId: String?) {
        val bundle = Bundle()
        bundle.putString("event_category", "Flashcard")
        bundle.putString("event_action", "Flashcard Open Deck")
        bundle.putString("event_label", deckType)
        bundle.putString("event_name", "flashcardevent")
        bundle.putString("deck_id", sourceId)
        bundle.putString("deck_type", deckType)
        listener?.logEvent(bundle)
    }

    /**
     * Returns the current mastery value from the shared view model.
     */
    override fun getEventValue(): Float {
        return studyViewModel.mastery
    }

    private fun trackWhereYouLeftOff(deckType: String?) {
        val bundle = Bundle()
        bundle.putString("event_category", "Flashcard")
        bundle.putString("event_action", "Flashcard Where You Left Off")
        bundle.putString("event_name", "flashcardevent")
        bundle.putString("deck_type", deckType)
        listener?.logEvent(bundle)
    }

    /**
     * Passed to the listener unchanged.
     */
    override fun onExtrasReceived(extras: Bundle) {
        listener?.logEvent(extras)
    }

    override fun logContentEvent(extras: Bundle) {

    }

    fun setListener2(l: HostCallbacks?) {
        listener = l
    }

    /**
     * Implemented by the embedding code. onCreate reads most settings once, while getLastLocation
     * and getTermDefs are also read or called later.
     */
    interface HostCallbacks {
        fun getLastLocation(): StudyLastLocation?
        fun getUserInfo(): StudyUserInfo?
        fun isShowAiCreatedDecks(): Boolean
        fun isTablet2(): Boolean
        fun isCloseEnabled(): Boolean
        fun isDropDownEnabled(): Boolean
        fun logEvent(bundle: Bundle)
        fun getTermDefs(deck: StudyDeck): LiveData<TermDefSet?>?
        fun onCardListShown()
        fun onLastLocationChanged(lastLocationInfo: StudyLastLocation)
        fun getToken(): HashMap<String, String>?
        fun isShowViewInContent(): Boolean
        fun getExpandMode3(): StudyExpandMode?
        fun getStudyThemeStyle2(): Int
        fun onClose2()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Same forwarding as onExtrasReceived.
     */
    override fun trackEvent(extras: Bundle) {
        listener?.logEvent(extras)
    }


    /**
     * Reloads decks only while the deck list is the visible child; in any other state it does
     * nothing.
     */
    fun refreshFragment() {
        val fragment = childFragmentManager.findFragmentById(R.id.study_host_fragment)
        if (fragment is StudyDeckListFragment) {
            fragment.loadDecks()
        }
    }

    /**
     * Writes to the prep view model that is shared across the activity.
     */
    fun postKeyTermsDeckInfo(deckInfo: StudyDeckList) {
        studyPrepViewModel.keyTermsDeckInfo.value = deckInfo
    }

    companion object {

    }
}
