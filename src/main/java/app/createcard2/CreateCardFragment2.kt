/*
 * Provides a screen for writing a flashcard's front and back and saving it: as a new card, as an
 * edit of an existing card, or, in the default "create card via note" mode, into a deck picked
 * from a spinner or a new deck named in place. The type string picks which widgets show, which
 * presenter call Save makes and which analytics events go with it. onCreateView wires the
 * DeckNavigator listeners, binds the views, restores saved state, sorts the decks and then calls
 * refreshContent. Input events from the three fields go through TextLayoutListener to
 * updateSwitchButtonState, and presenter results come back through the callback overrides, which
 * hide the progress bar and then clear the form, show an error dialog or finish the activity.
 */
package app.createcard2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import app.callbacks.RefreshListener
import app.createcard.CreateDeckDialog
import app.createcard.CreateDeckDialog.DeckCreatedListener
import app.flashcard.FlashcardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener
import flashcards.facade.DeckNavigator
import ui.AnalyticsEvent
import ui.ThemeManager
import ui.accessibility.AccessibilityUtils
import ui.deck.DeckSpinnerAdapter

/**
 * Known type values are "create card via note" (the default), "create card", "create deck" and
 * "edit card". deckList and backText are plain constructor parameters, so the init block copies
 * them into fields only when they are non-null. When either is null, the field keeps its empty
 * default.
 */
class CreateCardFragment2(
    private var deck: Deck? = null,
    private var card: Card? = null,
    private var type: String = "create card via note",
    private var deckType : String = "",
    deckList: ArrayList<Deck>? = null,
    backText: String? = null
) : Fragment(), ItemCallbacks, DeckCallbacks, OnClickListener, DeckCreatedListener,
    OnItemSelectedListener {

    companion object {
        /**
         * Key under which addedToList is written in onSaveInstanceState.
         */
        private const val BUNDLE_KEY_ADDED_TO_LIST = "isAddedToList"
    }

    private lateinit var frontInput: CustomInputTextLayout
    private lateinit var backInput: CustomInputTextLayout
    private lateinit var deckNameInput: CustomInputTextLayout
    private var deckAdapter: DeckSpinnerAdapter? = null
    private lateinit var titleView : TextView
    private lateinit var contentTitleView: TextView
    private lateinit var nextButton: Button
    private lateinit var deckSpinner: Spinner
    private lateinit var progressBar: ProgressBar
    private lateinit var deckNameLayout: LinearLayout
    private lateinit var firstDeckLayout: LinearLayout
    private lateinit var disabledSpinnerLayout: ConstraintLayout
    private lateinit var enabledSpinnerLayout: ConstraintLayout
    private lateinit var switchButton: ImageButton
    private lateinit var closeButton: ImageButton
    private lateinit var addDeckButton: ImageButton
    /**
     * Set to true on save for every type except "create card via note". onItemOpened reads it to
     * decide between clearing the form for another card and finishing the activity.
     */
    private var cardSaved = false
    private var addedToList = false
    private var themeProvider: ActivityBase.StyleProvider? = null
    private var selectedDeck: Deck? = null
    private var presenter: DeckSyncListener? = null
    private var tracker: RefreshListener? = null
    /**
     * When non-null, restoreDeckSelection uses this spinner index instead of the name stored in
     * preferences.
     */
    private var savedPosition: Int? = null
    private var deckListener: DeckCreatedListener? = null
    private var component: DeckNavigator? = null
    /**
     * Initialised from the constructor's card. onCreateView overwrites it with the "ID" value when
     * restoring state.
     */
    private var cardId: String? = card?.id
    /**
     * frontText and backText seed the inputs in note mode, and refreshContent uses their lengths
     * for the initial button state.
     */
    private var frontText: String = ""
    private var backText: String = ""
    private var deckName: String? = ""
    /**
     * Unsorted source list. The spinner shows sortedDecks, so spinner positions index into
     * sortedDecks and not into this list.
     */
    private var deckList: ArrayList<Deck>? = ArrayList()
    private var sortedDecks: List<Deck>? = ArrayList()

    init {
        if (deckList != null) {
            this.deckList = deckList
        }
        if (backText != null) {
            this.backText = backText
        }
    }

    /**
     * Only a null layoutValue is screened out. When accessibility is active, a focused event is
     * sent from the field's bottom error text view, so assistive services move to the error
     * message.
     */
    private fun announceErrorToAccessibility(
        layoutValue: Int?, customInputTextLayout: CustomInputTextLayout
    ) {
        layoutValue?.let {
            if (context?.let { AccessibilityUtils.isAccessibilityActive(it) } == true) {
                customInputTextLayout.findViewById<TextView>(R.id.customInputTextLayout_bottomErrorTextView)
                    .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    /**
     * Turns off both Save and Switch and gives them their disabled colours. Callers that want
     * Switch to stay usable turn it back on straight after this call.
     */
    @SuppressLint("ResourceType")
    private fun disableActions() {
        nextButton.isEnabled = false
        switchButton.isEnabled = false
        context?.let {
            // The text colour is changed only while the fragment is attached to a context. The
            // switch colour filter below uses context!! without that guard.
            it.resources?.let {
                nextButton.setTextColor(
                    ThemeManager.getThemeColor(
                        context!!,
                        R.attr.colorCTAButtonDisabledText
                    )
                )
            }
        }
        switchButton.setBackgroundResource(R.drawable.round_disabled)
        switchButton.setColorFilter(
            ThemeManager.getThemeColor(
                context!!,
                R.attr.colorButtonDisabledTint
            )
        )
    }

    private fun enableNextButton() {
        nextButton.isEnabled = true
        context?.let {
            it.resources?.let {
                nextButton.setTextColor(
                    ThemeManager.getThemeColor(context!!, R.attr.colorCTAButtonText)
                )
            }
        }
    }

    /**
     * Returns zero or one event, depending on type. For "create card" and "create deck",
     * lastAction must be non-null because of the !!.
     */
    private fun buildAnalyticsEvents(type: String, lastAction: String?, isEdited: Boolean?): List<AnalyticsEvent> {
        val events = mutableListOf<AnalyticsEvent>()

        when (type) {
            "create card", "create deck" -> {
                FlashcardEvents.addToDeckEvent(deck?.deckId, lastAction!!)?.let { events.add(it) }
            }
            "create card via note" -> {
                // The deck name comes from the spinner's current item. When nothing is selected,
                // the empty string is used.
                val deckName = if (deckSpinner.selectedItem != null) {
                    (deckSpinner.selectedItem as Deck).deckName
                }
                else ""
                // Both outcomes build the event from initiateContentFlashcardEvent with isEdited,
                // which must be non-null, the chosen deck name and backText. A null deckName
                // yields no event.
                val event = if (addedToList && deckName == selectedDeck?.deckName) {
                    deckName?.let {
                        FlashcardEvents.initiateContentFlashcardEvent(isEdited!!, it, backText)
                    }
                } else {
                    deckName?.let {
                        FlashcardEvents.initiateContentFlashcardEvent(isEdited!!, it, backText)
                    }
                }
                event?.let { events.add(it) }
            }
        }

        return events
    }

    /**
     * Runs only when an activity is attached, because the preferences come from
     * activity.getPreferences.
     */
    private fun restoreDeckSelection() {
        val preferences: SharedPreferences? = activity?.getPreferences(Context.MODE_PRIVATE)
        preferences?.let {
            try {
                if (savedPosition != null) {
                    deckSpinner.setSelection(savedPosition!!)
                } else {
                    // The fallback is the first sorted deck's name. If sortedDecks is empty,
                    // get(0) throws and the catch below logs the exception.
                    val selection =
                        preferences.getString("position", sortedDecks?.get(0)?.deckName.toString())
                    // Example: with sorted decks [Art, bio, Chem] and a stored "bio", the index is
                    // 1. With a stored "Zoo", the index is -1, so selection falls back to position
                    // 0.
                    val index = sortedDecks?.indexOfFirst { it.deckName == selection }
                    if (index != null && index >= 0) deckSpinner.setSelection(index)
                    else deckSpinner.setSelection(0)
                }
            } catch (e: Exception) {
                Log.d(ActivityBase.className, "[fixOrientation]Exception Occurred:" + e.message)
            }
        }
    }

    /**
     * count is the length of the side being edited, and customInputTextLayout is the opposite
     * side. A count of 0 with an other side holding only spaces disables Save but keeps Switch
     * on.
     */
    private fun updateSwitchButtonState(
        count: Int, customInputTextLayout: CustomInputTextLayout
    ) {
        // In note mode, Save also depends on having somewhere to put the card: either an existing
        // deck, or a non-blank new deck name when deckList is empty. With no decks, a blank name,
        // count 3 and the other side holding "hi", none of the branches match, so the buttons keep
        // whatever state they had.
        if (type == "create card via note") {
            if (count > 0 && customInputTextLayout.text.length > 0 && deckList!!.size == 0 &&
                deckNameInput.text.trim().isNotEmpty()
            ) {
                enableNextButton()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    ThemeManager.getThemeColor(
                        context!!, R.attr.colorButtonTintEnabled
                    )
                )
            } else if (count > 0 && customInputTextLayout.text.length > 0 && deckList!!.size > 0) {
                enableNextButton()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    ThemeManager.getThemeColor(
                        context!!, R.attr.colorButtonTintEnabled
                    )
                )
            } else if (count > 0 && customInputTextLayout.text.isEmpty()) {
                disableActions()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    ThemeManager.getThemeColor(
                        context!!, R.attr.colorButtonTintEnabled
                    )
                )
            } else if (count == 0 && customInputTextLayout.text.isEmpty()) {
                disableActions()
            } else if (count == 0 && customInputTextLayout.text.isNotEmpty()) {
                disableActions()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    ThemeManager.getThemeColor(
                        context!!, R.attr.colorButtonTintEnabled
                    )
                )
            }
        } else {
            // Other modes need no deck check: Save is on only when both sides hold text.
            if (count > 0 && customInputTextLayout.text.isNotEmpty()) {
                enableNextButton()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    ThemeManager.getThemeColor(
                        context!!, R.attr.colorButtonTintEnabled
                    )
                )
            } else if (count > 0 && customInputTextLayout.text.isEmpty()) {
                disableActions()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    ThemeManager.getThemeColor(
                        context!!, R.attr.colorButtonTintEnabled
                    )
                )
            } else if (count == 0 && customInputTextLayout.text.isEmpty()) {
                disableActions()
            } else if (count == 0 && customInputTextLayout.text.isNotEmpty()) {
                disableActions()
                switchButton.isEnabled = true
                switchButton.setBackgroundResource(R.drawable.round)
                switchButton.setColorFilter(
                    ThemeManager.getThemeColor(
                        context!!, R.attr.colorButtonTintEnabled
                    )
                )
            }
        }
    }

    /**
     * Called from onCreateView and, on the UI thread, from onDeckCreated. sortedDecks must already
     * be built, because the adapter takes sortedDecks!!.
     */
    private fun refreshContent() {
        if (type == "create card via note") {
            nextButton.text = getString(R.string.button_save)
            backInput.text = backText
            frontInput.text = frontText
            // With existing decks, the spinner is shown and the saved choice is reselected. With
            // none, the first-deck name input is shown instead.
            if (deckList != null && deckList!!.isNotEmpty()) {
                deckNameLayout.visibility = View.VISIBLE
                firstDeckLayout.visibility = View.GONE
                enabledSpinnerLayout.visibility = View.VISIBLE
                disabledSpinnerLayout.visibility = View.GONE
                // When no context is attached, deckAdapter becomes null and the spinner gets no
                // adapter.
                deckAdapter = context?.let { DeckSpinnerAdapter(it, sortedDecks!!) }
                deckSpinner.adapter = deckAdapter
                restoreDeckSelection()
            } else {
                deckNameLayout.visibility = View.GONE
                enabledSpinnerLayout.visibility = View.GONE
                firstDeckLayout.visibility = View.VISIBLE
                deckNameInput.text = deckName ?: ""
            }
        } else if (type != "create card") {
            card?.front?.let { frontInput.text = it }
            card?.back?.let { backInput.text = it }
            titleView.text = getString(R.string.edit_flashcard)
            nextButton.text = getString(R.string.button_save)
        }

        // Listeners are attached on every call, so a refresh after onDeckCreated replaces them
        // with fresh TextLayoutListener instances.
        attachTextListener(frontInput)
        attachTextListener(backInput)
        attachTextListener(deckNameInput)
        // Both sides are evaluated, and the second call wins where they overlap. For example, with
        // frontText "" and backText "x", the first call disables Save and keeps Switch on, and the
        // second call, with count 1 against an empty front, does the same.
        updateSwitchButtonState(frontText.length, backInput)
        updateSwitchButtonState(backText.length, frontInput)
    }

    private fun swapFrontAndBack() {
        // Focus is cleared only when accessibility is reported inactive. With no context, the let
        // yields null and focus is left alone.
        if (context?.let { AccessibilityUtils.isAccessibilityActive(it) } == false) {
            frontInput.clearFocus()
            backInput.clearFocus()
        }
        /*Swap the max length filters of both sides*/
        val frontMaxLength = backInput.filters
        // The filters are read before either input is changed, so each side carries its limit
        // along with its text. Likewise both texts are read before writing, so front "cat" and
        // back "gato" end up as front "gato" and back "cat".
        val backMaxLength = frontInput.filters
        backInput.setMaxLengthFilter(backMaxLength)
        frontInput.setMaxLengthFilter(frontMaxLength)

        val frontText = frontInput.text
        val backText = backInput.text

        frontInput.text = backText
        backInput.text = frontText


        // The flip is reported through presenter.onError: the create types send a create-flip
        // event, "edit card" sends an edit-flip event with cardId, and any other type sends
        // nothing.
        if (type == "create card" ||
            type == "create deck" ||
            type == "create card via note"
        ) {
            presenter?.onError(FlashcardEvents.createFlipEvent(deck?.deckId, deckType))
        } else if (type == "edit card") {
            presenter?.onError(
                FlashcardEvents.flipInEditCardEvent(
                    deck?.deckId,
                    cardId,
                    deckType
                )
            )
        }
    }

    /**
     * Presenter callback after a deck update. It rebuilds the card from the current inputs and the
     * deck passed in, and hands it on with an "add_another" event. Nothing is sent when the
     * component has no card listener.
     */
    override fun onDeckUpdated(message: String, deck: Deck?) {
        AccessibilityUtils.scheduleOrientationReset(500L, activity)
        if (type != "create card via note") {
            cardSaved = true
        }
        val card = Card(
            deck,
            cardId,
            frontInput.text,
            backInput.text
        )
        AccessibilityUtils.fixOrientation(activity)
        val events = buildAnalyticsEvents(type, "add_another", true)
        val cardListener = component?.getCardListener() ?: return
        presenter?.onCardsPrepared(card, addedToList, cardListener, events)
    }

    /**
     * Completion callback that hides the progress bar on the UI thread and closes the hosting
     * activity.
     */
    override fun onItemSelected2(message: String) {
        AccessibilityUtils.scheduleOrientationReset(500L, activity)
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE
        }
        activity?.finish()
    }

    /**
     * Invoked when CreateDeckDialog creates a deck. The selection change happens even when deck is
     * null.
     */
    override fun onDeckCreated(deck: Deck?) {
        selectedDeck = deck
        if (deck != null) {
            deckList?.add(deck)
            // The early return skips the re-sort and refresh when no activity is attached, but the
            // deck has already been appended to deckList by then.
            val preferences: SharedPreferences =
                activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            val editor = preferences.edit()
            // Storing the new deck's name under "position" means refreshContent's
            // restoreDeckSelection selects the new deck in the spinner.
            editor.putString("position", deck.deckName)
            editor.apply()
            // Example of case-insensitive order: "apple", "Banana" and "cherry" sort in that
            // order, rather than with "Banana" first.
            sortedDecks = deckList?.sortedWith(
                DeckNameSortComparator(
                    String.CASE_INSENSITIVE_ORDER
                )
            )?.toMutableList()
            activity?.runOnUiThread { refreshContent() }
        }
    }

    override fun onClick(v: View?) {
        // The close button acts only in note mode and does nothing for other types.
        if (v === closeButton) {
            if (type == "create card via note") activity?.finish()
        } else if (v === switchButton) {
            swapFrontAndBack()
        } else if (v === nextButton) {
            // The progress bar stays visible until one of the result callbacks hides it.
            progressBar.visibility = View.VISIBLE
            if (type != "create card via note") {
                cardSaved = true
            }

            // In note mode, the deck chosen in the spinner (or created) takes precedence, and the
            // constructor deck is the fallback.
            val newCard = Card(
                if (type == "create card via note") selectedDeck ?: deck else deck,
                cardId,
                frontInput.text,
                backInput.text
            )

            // Without a presenter, nothing is sent and the progress bar remains shown.
            if (presenter != null) {
                AccessibilityUtils.fixOrientation(activity)
                if (type == "edit card") {
                    // The edit event exists only when both the card's deck ID and the original
                    // card's ID are non-null. Otherwise no update is sent.
                    val editCardEvent = newCard.deck?.deckId?.let {
                        card?.id?.let {
                            FlashcardEvents.saveInEditCardEvent(
                                newCard.deck?.deckId!!,
                                it, deckType
                            )
                        }
                    }
                    val cardListener: ItemCallbacks? = component?.getCardListener()
                    if (cardListener != null && editCardEvent != null) {
                        presenter?.onCardAnswered(newCard, cardListener, editCardEvent)
                    }
                } else if (type == "create card via note") {
                    val events = buildAnalyticsEvents(type, "add_another", true)
                    // With existing decks, the card is sent straight away. With none, a deck named
                    // from the trimmed input is sent first, with the progress listener that
                    // onCreateView set to this fragment.
                    if (deckList != null && deckList!!.isNotEmpty()) {
                        val cardListener = component?.getCardListener() ?: return
                        presenter?.onCardsPrepared(newCard, addedToList, cardListener, events)
                    } else {
                        val newDeck = Deck(null, deckNameInput.text.trim().toString())
                        component?.getProgressListener()?.let {
                            presenter?.onDeckRefreshed(newDeck, it)
                        }
                    }
                } else {
                    val events = buildAnalyticsEvents(type, "add_another", true)
                    val cardListener = component?.getCardListener() ?: return
                    presenter?.onCardsSaved(newCard, cardListener, events)
                }
            }
        } else if (v === addDeckButton) {
            // Opens the deck creation dialog. The resulting deck arrives through onDeckCreated,
            // because this fragment is registered as ThemeManager.createNewDeckListener.
            fragmentManager?.let {
                CreateDeckDialog(null, true).show(it, "CreateDeck")
            }
        }
    }

    /**
     * The order matters: listeners are registered before views are bound, state is restored before
     * the decks are sorted, and sorting comes before refreshContent, which depends on sortedDecks.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        component = DeckNavigator()
        themeProvider = component!!.getActivityCallback()
        presenter = component?.getReviewListener()
        // The fragment registers itself in ThemeManager, and deckListener is then read back from
        // that same field, so both refer to this fragment.
        ThemeManager.createNewDeckListener = this
        tracker = ThemeManager.flashcardsCallback
        component?.setProgressListener(this)
        deckListener = ThemeManager.createNewDeckListener
        component?.setCardListener(this)

        // When a theme style is provided, inflation uses a cloned inflater bound to that theme,
        // and the activity's own theme is switched to match.
        val contextThemeWrapper =
            themeProvider?.themeStyle()
                ?.let { ContextThemeWrapper(activity, it) }
        if (themeProvider != null) {
            activity?.setTheme(themeProvider!!.themeStyle())
        }

        val fragLayout = (contextThemeWrapper?.let { inflater.cloneInContext(it) } ?: inflater).inflate(
            R.layout.fragment_create_card_content, container, false
        )

        contentTitleView = fragLayout.findViewById(R.id.activityCard_titleTextView)
        AccessibilityUtils.setHeading(contentTitleView)
        frontInput = fragLayout.findViewById(R.id.fragmentCreateCardContent_customInputTextLayoutFront)
        backInput = fragLayout.findViewById(R.id.fragmentCreateCardContent_customInputTextLayoutBack)
        deckNameInput = fragLayout.findViewById(R.id.fragmentCreateCardContent_customInputTextLayoutDeckName)
        // Limits: 400 characters for each card side and 100 for the deck name.
        frontInput.setBottomErrorWithMaxLength(true, 400)
        backInput.setBottomErrorWithMaxLength(true, 400)
        deckNameInput.setBottomErrorWithMaxLength(true, 100)
        backInput.resetBackground()
        frontInput.resetBackground()
        deckNameInput.resetBackground()
        deckSpinner = fragLayout.findViewById(R.id.fragCardContent_spinner)
        deckSpinner.onItemSelectedListener = this
        progressBar = fragLayout.findViewById(R.id.progressBar)
        deckNameLayout = fragLayout.findViewById(R.id.fragCardContent_deckNameLinearLayout)
        firstDeckLayout = fragLayout.findViewById(R.id.fragCardContent_firstDeckLinearLayout)
        disabledSpinnerLayout = fragLayout.findViewById(R.id.spinnerContent_disabledView)
        enabledSpinnerLayout = fragLayout.findViewById(R.id.spinnerContent_enabledView)
        addDeckButton = fragLayout.findViewById(R.id.fragCardContent_addDeck)
        addDeckButton.setOnClickListener(this)
        closeButton = fragLayout.findViewById(R.id.fragmentCreateCardContent_buttonClose)
        closeButton.setOnClickListener(this)
        nextButton = fragLayout.findViewById(R.id.fragmentCreateCardContent_nextButton)
        nextButton.setOnClickListener(this)
        switchButton = fragLayout.findViewById(R.id.fragmentCreateCard_switchButton)
        switchButton.setOnClickListener(this)

        // State is restored from the parcelled Card, which onSaveInstanceState builds from the
        // inputs at save time, so unsaved typing survives recreation. A missing "event" value
        // leaves type empty.
        if (savedInstanceState != null) {
            deck = savedInstanceState.getParcelable("Deck")
            card = savedInstanceState.getParcelable("Card")
            cardId = savedInstanceState.getString("ID")
            deckName = savedInstanceState.getString("DeckName")
            deckList = savedInstanceState.getParcelableArrayList("DeckList")
            frontText = card?.front.toString()
            frontInput.text = frontText
            backText = card?.back.toString()
            backInput.text = backText
            deckNameInput.text = deckName ?: ""
            type = savedInstanceState.getString("event") ?: ""
            deckType = savedInstanceState.getString("deck type").orEmpty()
        }
        sortedDecks = deckList?.sortedWith(DeckNameComparator(String.CASE_INSENSITIVE_ORDER))?.toMutableList()
        refreshContent()
        return fragLayout
    }

    /**
     * Keeps the adapter's highlighted row, selectedDeck and the stored "position" name in step
     * with the spinner. sortedDecks and the adapter share positions because the adapter was built
     * from sortedDecks.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        deckAdapter?.setSelectedPosition(position)
        selectedDeck = deckAdapter?.getItem(position)
        val preferences: SharedPreferences? = activity?.getPreferences(Context.MODE_PRIVATE)

        if (preferences != null) {
            val editor = preferences.edit()
            editor.putString("position", sortedDecks?.get(position)?.deckName)
            editor.apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Routes input events by comparing the layout instance against the three fields. Card edits
     * are mirrored into card (when it is non-null) before the button state is recomputed against
     * the opposite side.
     */
    inner class TextLayoutListener(private val layout: CustomInputTextLayout) : BaseInputLayout.InputListener {
        override fun onInputAction(v: View, count: Int) {
            if (layout === frontInput) {
                card?.front = frontInput.text
                updateSwitchButtonState(count, backInput)
                announceErrorToAccessibility(frontText.length, frontInput)
            } else if (layout === backInput) {
                card?.back = backInput.text
                updateSwitchButtonState(count, frontInput)
                announceErrorToAccessibility(backText.length, backInput)
            } else if (layout === deckNameInput) {
                // An empty deck name always disables Save and Switch. Otherwise the state is
                // recomputed from the front length against the back input.
                if (count <= 0) {
                    disableActions()
                } else {
                    updateSwitchButtonState(frontInput.text.length, backInput)
                }
                announceErrorToAccessibility(deckNameInput.text.length, deckNameInput)
            }
        }
    }

    /**
     * Saves the card as a Card built from the current inputs, so onCreateView can restore both
     * sides through the "Card" entry.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("card_front", frontInput.text)
        outState.putString("card_back", backInput.text)
        outState.putString("event", type)
        outState.putString("deck type", deckType)
        outState.putBoolean(BUNDLE_KEY_ADDED_TO_LIST, addedToList)
        outState.putParcelable(
            "Card",
            Card(
                deck,
                cardId,
                frontInput.text,
                backInput.text
            )
        )
        outState.putParcelable("Deck", deck)
        outState.putString("DeckName", deckNameInput.text)
        outState.putParcelableArrayList("DeckList", deckList)
        outState.putString("ID", cardId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Success callback. After a save for a type other than note mode, the form is cleared on the
     * UI thread for the next card. In note mode, or when nothing was saved, the activity finishes.
     */
    override fun onItemOpened(message: String) {
        AccessibilityUtils.scheduleOrientationReset(500L, activity)
        if (cardSaved) {
            activity?.runOnUiThread {
                progressBar.visibility = View.GONE
                backInput.clearText()
                frontInput.clearText()
                frontInput.isFocusable = true
            }
        } else {
            activity?.runOnUiThread { progressBar.visibility = View.GONE }
            activity?.finish()
        }
    }

    /**
     * Orders decks by their deckName strings using the given string comparator. A null deckName
     * compares as the text "null". DeckNameComparator below does the same and is the one used in
     * onCreateView.
     */
    class DeckNameSortComparator(private val comparator: Comparator<String>) :
        Comparator<Deck> {
        override fun compare(o1: Deck, o2: Deck): Int {
            return comparator.compare(o1.deckName.toString(), o2.deckName.toString())
        }
    }

    /**
     * Every field gets its own TextLayoutListener, which onInputAction uses to tell the fields
     * apart.
     */
    private fun attachTextListener(layout: CustomInputTextLayout) {
        layout.setCustomBaseInputLayoutListener(TextLayoutListener(layout))
    }

    /**
     * This screen takes no action on deletion, addition or removal callbacks.
     */
    override fun onDeleted(message: String) {

    }

    override fun onDeckAdded(message: String, deck: Deck?) {

    }

    /**
     * Failure callback. The work is posted to the UI thread, where it hides the progress bar and
     * shows an error dialog whenever a fragment manager is available.
     */
    override fun onCardUpdated(errorTitle: String, errorMessage: String, i: Int) {
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE
            AccessibilityUtils.scheduleOrientationReset(500L, activity)
            fragmentManager?.let { AccessibilityUtils.showErrorDialog(errorTitle, errorMessage, it) }
        }
    }

    override fun onCardRemoved(message: String) {

    }

    /**
     * Handles a failure the same way as onCardUpdated: it hides the progress bar and shows the
     * error dialog on the UI thread.
     */
    override fun onItemUpdated(errorTitle: String, errorMessage: String, errorID: Int) {
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE
            AccessibilityUtils.scheduleOrientationReset(500L, activity)
            fragmentManager?.let { AccessibilityUtils.showErrorDialog(errorTitle, errorMessage, it) }
        }
    }

    override fun onItemRemoved(message: String) {

    }

    /**
     * Used by onCreateView to sort the incoming deck list without regard to case, for example
     * "apple" before "Banana".
     */
    class DeckNameComparator(private val comparator: Comparator<String>) :
        Comparator<Deck> {
        override fun compare(o1: Deck, o2: Deck): Int {
            return comparator.compare(o1.deckName.toString(), o2.deckName.toString())
        }
    }
}
