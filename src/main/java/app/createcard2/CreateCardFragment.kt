/*
 * Runs the flashcard create and edit screen: two text fields for front and back, a deck spinner,
 * and buttons to save, save and continue, flip sides, delete, or add a deck. onCreate builds the
 * presenter and its review listener. onCreateView then loads the activity's deck list, merges in
 * the fragment arguments and any saved state, and configures the title, buttons and spinner
 * according to the event string. Each click builds a Card from the field texts and hands it, with
 * analytics events from buildCardList, to the listener. The ItemCallbacks methods later hide the
 * progress bar and either finish the activity or clear the fields. The event, cardFront/cardBack
 * and isAddedToList fields carry state between these steps.
 */
package app.createcard2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import ui.deck.DeckSpinnerAdapter
import ui.AnalyticsEvent
import app.callbacks.ItemCallbacks
import app.flashcard.FlashcardEvents
import flashcard.listener.DeckSyncListener
import flashcards.facade.DeckNavigator
import ui.accessibility.AccessibilityUtils

/**
 * All five buttons share onClick, and the deck spinner reports to onItemSelected; save outcomes
 * come back through the ItemCallbacks overrides.
 */
class CreateCardFragment : Fragment(), View.OnClickListener,
    ItemCallbacks,
    AdapterView.OnItemSelectedListener {

    companion object {
        private val TAG: String = CreateCardFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    private lateinit var buttonSaveAndContinue: Button
    private lateinit var buttonSaveAndClose: Button
    private lateinit var buttonSwitch: ImageButton
    private lateinit var buttonDelete: ImageButton
    private lateinit var buttonAddDeck: ImageButton
    private lateinit var title: TextView
    private lateinit var dropdown: Spinner
    private lateinit var progress: ProgressBar
    /**
     * Stays null when sortedDecks is empty or no context is attached, because only then does
     * onCreateView skip building it.
     */
    private var deckAdapter: DeckSpinnerAdapter? = null
    private var card: Card? = null
    /**
     * The deck a card is saved into; set from the arguments, replaced by the argument card's own
     * deck, and replaced again on every spinner selection.
     */
    private var deck: Deck? = null
    /**
     * The activity's mutable deck list; readArguments may append the argument deck to it before
     * onCreateView writes it back with setDeckList.
     */
    private var decks: ArrayList<Deck>? = null

    private var cardId: String? = null
    private var presenter: DeckNavigator? = null
    private var interactor: DeckSyncListener? = null

    private lateinit var customInputTextLayoutFront: CustomInputTextLayout
    private lateinit var customInputTextLayoutBack: CustomInputTextLayout
    /**
     * Set by the two save clicks and read in onItemOpened to choose between clearing the fields
     * and finishing the activity.
     */
    private var continueAfterSave = false
    /**
     * Because the appended deck is written back to the activity's list, this flag is saved and
     * restored so that recreation does not append the same deck a second time.
     */
    private var isAddedToList = false
    private var originalDeck: Deck? = null
    /**
     * Index of the argument deck within sortedDecks; when set, restoreSpinnerSelection uses it in
     * preference to the stored preference.
     */
    private var selectedDeckIndex: Int? = null
    /**
     * Decks sorted case-insensitively by name; the spinner adapter is built over this list, so
     * spinner positions index into it directly.
     */
    private var sortedDecks: List<Deck>? = ArrayList()
    private lateinit var dissbledSpinner: ConstraintLayout
    private lateinit var enabledSpinner: ConstraintLayout
    private lateinit var selectDeckLayout: LinearLayout

    /**
     * Chooses the flow; the code branches on "create deck", "create card", "create card via note"
     * and "edit card", and any other value gets the plain create layout.
     */
    private var event: String = ""
    /**
     * cardFront and cardBack mirror the field texts through the input listener so
     * onSaveInstanceState can store them.
     */
    private var cardFront: String = ""
    private var cardBack: String = ""
    private var deckType: String = ""

    @SuppressLint("ResourceType")
    private fun disableSaveButtons() {
        buttonSaveAndContinue.isEnabled = false
        buttonSaveAndClose.isEnabled = false
        buttonSwitch.isEnabled = false
        context?.let {
            context?.resources?.let {
                buttonSaveAndContinue.setTextColor(
                    (activity as ActivityBase).getThemeColor(
                        context!!,
                        R.attr.colorCTAButtonDisabledText
                    )
                )
                buttonSaveAndClose.setTextColor(
                    (activity as ActivityBase).getThemeColor(
                        context!!,
                        R.attr.colorHintText
                    )
                )
            }
        }
        buttonSwitch.setBackgroundResource(R.drawable.round_disabled)
        buttonSwitch.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonDisabledTint))
    }

    /**
     * Leaves the flip button untouched, so callers enable it themselves.
     */
    private fun enableSaveButtons() {
        buttonSaveAndContinue.isEnabled = true
        buttonSaveAndClose.isEnabled = true

        context?.let {
            context?.resources?.let {
                buttonSaveAndContinue.setTextColor(
                    (activity as ActivityBase).getThemeColor(context!!, R.attr.colorCTAButtonText)
                )
            }
        }

        context?.let {
            context?.resources?.let {
                buttonSaveAndClose.setTextColor(
                    (activity as ActivityBase).getThemeColor(
                        context!!,
                        R.attr.colorText
                    )
                )
            }
        }
    }


    /**
     * Returns at most one analytics event. For example, "create card" with type "save_and_close"
     * gives one addToDeckEvent for the current deck, and a null type gives an empty list. Unlisted
     * events such as "edit card" give an empty list.
     */
    private fun buildCardList(
        event: String,
        type: String?,
        success: Boolean?,
    ): List<AnalyticsEvent> {
        return when (event) {
            "create deck", "create card" -> {
                // A null type yields no entry in the list.
                listOfNotNull(type?.let { FlashcardEvents.addToDeckEvent(deck?.deckId, it) })
            }
            "create card via note" -> {
                // Falls back to an empty name when the spinner has no selection, such as when it
                // was given no adapter.
                val deckName =
                    if (dropdown.selectedItem != null) (dropdown.selectedItem as Deck).deckName else ""

                // Both branches make the same call; success is dereferenced, which holds because
                // the only caller passing null is save-and-close, and that button is hidden in the
                // via-note flow.
                val analyticsEvent = if (isAddedToList && deckName == originalDeck?.deckName) {
                    // success must be non-null here. A null deck name yields no entry in the list.
                    deckName?.let { FlashcardEvents.initiateContentFlashcardEvent(success!!, it, cardBack) }
                } else {
                    deckName?.let {
                        FlashcardEvents.initiateContentFlashcardEvent(
                            success!!,
                            it, cardBack
                        )
                    }
                }
                listOfNotNull(analyticsEvent)
            }
            else -> emptyList()
        }
    }

    /**
     * Picks the spinner position in order: the argument deck index, then the deck name stored
     * under "position" in the activity preferences, then 0. For example, with sortedDecks [Art,
     * biology, Chem] and a stored "biology", position 1 is chosen, while an unknown name gives -1,
     * which takeIf turns into null and so 0. It does nothing when there is no activity.
     */
    private fun restoreSpinnerSelection() {

        val preferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        try {
            if (selectedDeckIndex != null) {
                dropdown.setSelection(selectedDeckIndex!!.toInt())
            } else {

                val initialPosition = decks?.get(0)?.deckName.toString()
                // The default is the first deck of the unsorted list, used only when no name was
                // stored yet.
                val preferenceChosen = preferences.getString("position", initialPosition)
                val count = sortedDecks?.indexOfFirst { it.deckName == preferenceChosen }?.takeIf { it >= 0 }

                if (count != null) {
                    dropdown.setSelection(count.toInt())
                } else {
                    dropdown.setSelection(0)
                }
            }
        } catch (pe: Exception) {
            Log.d(ActivityBase.className, "[fixOrientation]Exception Occurred:" + pe.message)
        }
    }

    /**
     * charCount is the length of the field that changed and layout is the other field. Saving is
     * allowed only when both fields are non-empty, and in the via-note flow only if the deck list
     * also has at least one deck. Flipping is allowed when either field has text, and everything
     * is disabled when both are empty. For example, front "Hi" and back empty disables saving but
     * enables flipping.
     */
    private fun updateButtons(charCount: Int, layout: CustomInputTextLayout) {
        // first if statement is for the scenario if the user is creating a card via note
        if (event == "create card via note") {
            if (charCount > 0 && layout.text.length > 0 && decks?.size!! > 0) {
                enableSaveButtons()
                buttonSwitch.isEnabled = true
                buttonSwitch.setBackgroundResource(R.drawable.round)

                buttonSwitch.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))

            } else if (charCount > 0 && layout.text.length == 0) {
                disableSaveButtons()
                buttonSwitch.isEnabled = true
                buttonSwitch.setBackgroundResource(R.drawable.round)
                buttonSwitch.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))

            } else if (charCount == 0 && layout.text.length == 0) {
                disableSaveButtons()

            } else if (charCount == 0 && layout.text.length > 0) {
                disableSaveButtons()
                buttonSwitch.isEnabled = true
                buttonSwitch.setBackgroundResource(R.drawable.round)
                buttonSwitch.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
            }
        } else {
            if (charCount > 0 && layout.text.length > 0) {
                enableSaveButtons()
                buttonSwitch.isEnabled = true
                buttonSwitch.setBackgroundResource(R.drawable.round)

                buttonSwitch.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))

            } else if (charCount > 0 && layout.text.length == 0) {
                disableSaveButtons()
                buttonSwitch.isEnabled = true
                buttonSwitch.setBackgroundResource(R.drawable.round)
                buttonSwitch.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))

            } else if (charCount == 0 && layout.text.length == 0) {
                disableSaveButtons()

            } else if (charCount == 0 && layout.text.length > 0) {
                disableSaveButtons()
                buttonSwitch.isEnabled = true
                buttonSwitch.setBackgroundResource(R.drawable.round)
                buttonSwitch.setColorFilter((activity as ActivityBase).getThemeColor(context!!, R.attr.colorButtonTintEnabled))
            }
        }
    }

    /**
     * Empties both fields so the next card can be typed; called through runOnUiThread from
     * onItemOpened.
     */
    private fun clearInputLayouts(fragment: CreateCardFragment) {
        fragment.customInputTextLayoutBack.clearText()
        fragment.customInputTextLayoutFront.clearText()
    }

    /**
     * Must run after decks and sortedDecks are loaded and before the spinner is populated, because
     * it appends to those lists and sets selectedDeckIndex. A "card" argument runs last, so its
     * texts and deck override the "back" and "deck" arguments.
     */
    private fun readArguments() {
        if (arguments != null) {
            val back = arguments?.getString("back")
            if (back != null) {
                cardBack = back
            }
            deck = arguments?.getParcelable("deck")
            originalDeck = deck

            deck?.let {
                if (!isAddedToList) {
                    decks?.add(it)
                    // Re-sorted because the list just gained a deck, keeping spinner positions
                    // consistent with sortedDecks.
                    sortedDecks = decks?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.deckName.toString() })?.toList()
                    selectedDeckIndex = sortedDecks?.indexOf(deck!!)
                    isAddedToList = true
                }
            }

            card = arguments?.getParcelable("card")
            // A missing "event" argument keeps the current value rather than resetting it.
            event = arguments?.getString("event") ?: event

            if (card != null) {
                // Through toString, a null front or back becomes the text "null".
                cardFront = card?.front.toString()
                cardBack = card?.back.toString()
                cardId = card?.id
                deck = card!!.deck
            }
            deckType = arguments?.getString("deck type") ?: ""
        }
    }

    /**
     * When an accessibility service is active, moves accessibility focus to the field's bottom
     * error text so that it gets announced.
     */
    private fun announceErrorIfAccessible(charCount: Int?, layout: CustomInputTextLayout ) {
        if(charCount != null && context != null && AccessibilityUtils.isAccessibilityActive(requireContext())){
            layout.findViewById<TextView>(R.id.customInputTextLayout_bottomErrorTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * The fragment is registered as the presenter's card listener here, and onClick later passes
     * that listener to every save, prepare and answer call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = DeckNavigator()
        interactor = presenter?.getReviewListener()
        presenter?.setCardListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_create_card, container, false)

        customInputTextLayoutFront = view.findViewById(R.id.fragmentCreateCard_customInputTextLayoutFront)
        customInputTextLayoutBack = view.findViewById(R.id.fragmentCreateCard_customInputTextLayoutBack)

        // Both fields are capped at 400 characters, with the limit error shown below the field.
        customInputTextLayoutFront.setBottomErrorWithMaxLength(true, 400)
        customInputTextLayoutBack.setBottomErrorWithMaxLength(true, 400)

        customInputTextLayoutBack.resetBackground()
        customInputTextLayoutFront.resetBackground()

        buttonSaveAndClose = view.findViewById(R.id.fragmentCreateCard_saveAndCloseButton)
        buttonSaveAndContinue = view.findViewById(R.id.fragmentCreateCard_nextButton)
        buttonSwitch = view.findViewById(R.id.fragmentCreateCard_switchButton)
        buttonDelete = view.findViewById(R.id.fragmentCreateCard_deleteButton)
        buttonAddDeck = view.findViewById(R.id.fragCard_addDeck)
        // The title view lives in the activity's layout, not in this fragment's.
        title = activity!!.findViewById(R.id.activityCard_titleTextView)
        selectDeckLayout = view.findViewById(R.id.fragCard_deckNameLinearLayout)
        dissbledSpinner = view.findViewById(R.id.spinner_dissabledView)
        enabledSpinner = view.findViewById(R.id.spinner_enabledView)
        dropdown = view.findViewById(R.id.fragCard_spinner)
        progress = view.findViewById(R.id.progressBar)

        buttonSaveAndClose.setOnClickListener(this)
        buttonSaveAndContinue.setOnClickListener(this)
        buttonSwitch.setOnClickListener(this)
        buttonDelete.setOnClickListener(this)
        buttonAddDeck.setOnClickListener(this)

        dropdown.onItemSelectedListener = this

        // Restored before readArguments runs, so that the argument deck is not appended again.
        if(savedInstanceState != null){
            isAddedToList = savedInstanceState.getBoolean("isAddedToList")
        }

        (activity as ActivityBase).getBack()?.let {
            customInputTextLayoutBack.text = it
            cardBack = it
        }

        (activity as ActivityBase).getFront()?.let {
            customInputTextLayoutFront.text = it
            cardFront = it
        }

        decks = (activity as ActivityBase).getDeckList()
        sortedDecks = decks?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.deckName.toString() })?.toList()
        readArguments()
        (activity as ActivityBase).setDeckList(decks)

        // With no decks, a disabled placeholder replaces the spinner and no adapter is set.
        if (sortedDecks?.isEmpty()!!) {
            dissbledSpinner.visibility = View.VISIBLE
            enabledSpinner.visibility = View.GONE
        } else {
            enabledSpinner.visibility = View.VISIBLE
            dissbledSpinner.visibility = View.GONE
            deckAdapter = context?.let { DeckSpinnerAdapter(it, sortedDecks!!) }
            dropdown.adapter = deckAdapter
            restoreSpinnerSelection()
        }

        // Runs after the arguments and activity values, so saved state wins for the texts, event
        // and deck type.
        if (savedInstanceState != null) {
            cardFront = savedInstanceState.getString("card_front") ?: ""
            customInputTextLayoutFront.text = cardFront
            cardBack = savedInstanceState.getString("card_back") ?: ""
            customInputTextLayoutBack.text = cardBack

            //Analytics Event
            event = savedInstanceState.getString("event") ?: ""
            deckType = savedInstanceState.getString("deck type", "")
        }

        if(event == "edit card"){
            title.text = getString(R.string.edit_flashcard)
        } else { title.text = getString(R.string.create_flashcard)}

        // Plain create flows show save-and-close and an "add another" button. Edit shows delete,
        // the via-note flow shows the deck selector, and both of those hide save-and-close and
        // label the other button save.
        if(event != "edit card" && event != "create card via note"){
            buttonSaveAndClose.visibility = View.VISIBLE
            buttonDelete.visibility = View.GONE
            buttonSaveAndContinue.text = getString(R.string.add_another)

        } else {
            buttonSaveAndClose.visibility = View.GONE
            if (event == "edit card"){ buttonDelete.visibility = View.VISIBLE}
            if (event == "create card via note"){ selectDeckLayout.visibility = View.VISIBLE}
            buttonDelete.contentDescription = getString(R.string.contentDescription_deleteCard)
            buttonSaveAndContinue.text = getString(R.string.button_save)
        }

        // Written again so that texts taken from the arguments or saved state appear even when no
        // saved state exists.
        customInputTextLayoutBack.text = cardBack
        customInputTextLayoutFront.text = cardFront

        // With both fields empty, the cursor goes into the front field; otherwise it goes to the
        // end of the back text.
        if (customInputTextLayoutFront.size == 0 && customInputTextLayoutBack.size == 0) {
            (customInputTextLayoutFront.findViewById<AppCompatEditText>(R.id.customInputTextLayout_editText))
                .setSelection(customInputTextLayoutFront.size)
        } else {
            (customInputTextLayoutBack.findViewById<AppCompatEditText>(R.id.customInputTextLayout_editText))
                .setSelection(customInputTextLayoutBack.size)
        }


        setBaseInputListener(customInputTextLayoutFront)
        setBaseInputListener(customInputTextLayoutBack)


        // Primes the button state from the starting texts. For example, front "cat" and back
        // empty: the first call (3, back empty) and the second (0, front non-empty) both leave
        // saving disabled and flipping enabled.
        val countFront = cardFront.length
        updateButtons(countFront, customInputTextLayoutBack)
        val countBack = cardBack.length
        updateButtons(countBack, customInputTextLayoutFront)
        return view
    }

    /**
     * Highlights the chosen row, makes it the target deck, and stores its name under "position" so
     * restoreSpinnerSelection can select it next time.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?, view: View?,
        position: Int, id: Long
    ) {
        deckAdapter?.setSelectedPosition(position)
        deck = deckAdapter?.getItem(position)

        val preferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        val editor = preferences.edit()
        val item = sortedDecks?.get(position)?.deckName
        editor.putString("position", item)
        editor.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onClick(view: View?) {
        // New cards have a null cardId. The orientation is locked and the progress bar shown until
        // an ItemCallbacks method reports back.
        if (view == buttonSaveAndClose) {
            interactor = presenter?.getReviewListener()
            (activity as ActivityBase).hideKeyboard()
            continueAfterSave = false

            val card = Card(deck, cardId, customInputTextLayoutFront.text,
                customInputTextLayoutBack.text)
            interactor?.let {
                (activity as ActivityBase).fixOrientation()
                AccessibilityUtils.showProgressBar(activity!!, progress)

                val analyticsList = buildCardList(event, "save_and_close", null)
                it.onCardsSaved(card, presenter?.getCardListener()?: return, analyticsList)

            }
        } else if (view == buttonSaveAndContinue) {
            // Three outcomes: edit sends onCardAnswered with one saveInEditCardEvent and returns
            // silently if the deck id or card id is null; via-note sends onCardsPrepared with
            // isAddedToList; any other event sends onCardsSaved.
            interactor = presenter?.getReviewListener()
            (activity as ActivityBase).hideKeyboard()
            continueAfterSave = true

            val card = Card(deck, cardId,
                customInputTextLayoutFront.text,
                customInputTextLayoutBack.text)

            interactor?.let {
                (activity as ActivityBase).fixOrientation()
                AccessibilityUtils.showProgressBar(activity!!, progress)
                var analyticsList: AnalyticsEvent?= null

                if (event == "edit card"){

                    analyticsList = FlashcardEvents.saveInEditCardEvent(card.deck?.deckId ?: return, card.id ?: return, deckType)
                    it.onCardAnswered(card, presenter?.getCardListener()?: return, analyticsList)

                } else if (event == "create card via note"){
                    val analyticsList = buildCardList(event, "add_another", true )
                    it.onCardsPrepared(card, isAddedToList, presenter?.getCardListener()?: return, analyticsList)

                }else {
                    val analyticsList = buildCardList(event, "add_another", true )
                    it.onCardsSaved(card, presenter?.getCardListener()?: return, analyticsList)
                }
            }
        } else if (view == buttonSwitch) {

            // Focus is cleared and the keyboard hidden only when no accessibility service is
            // active.
            if (context != null && !AccessibilityUtils.isAccessibilityActive(requireContext())) {
                customInputTextLayoutFront.clearFocus()
                customInputTextLayoutBack.clearFocus()
                (activity as ActivityBase).hideKeyboard()
            }
            // The length filters are swapped before the texts, so each text lands in a field that
            // carries the filters it was typed under.
            val frame = customInputTextLayoutBack.filters
            val fframe = customInputTextLayoutFront.filters
            customInputTextLayoutBack.setMaxLengthFilter(fframe)
            customInputTextLayoutFront.setMaxLengthFilter(frame)

            interactor = presenter?.getReviewListener()
            val front = customInputTextLayoutFront.text
            val back = customInputTextLayoutBack.text
            val card = Card(this.card?.deck, this.card?.id, front, back)
            customInputTextLayoutFront.text = back
            customInputTextLayoutBack.text = front

            // The flip analytics event is passed through interactor.onError for both create and
            // edit flows.
            if (event == "create deck" || event == "create card" || event == "create card via note"){
                val analyticsList = FlashcardEvents.createFlipEvent(deck?.deckId, deckType)
                interactor?.onError(analyticsList)
            } else if ( event == "edit card") {
                val analyticsList = FlashcardEvents.flipInEditCardEvent(deck?.deckId, cardId, deckType)
                interactor?.onError(analyticsList)
            }

        } else if (view == buttonDelete) {
            // delete card
            interactor = presenter?.getReviewListener()
            (activity as ActivityBase).hideKeyboard()
            // Uses the argument card's deck and id with the current field texts, and is passed on
            // in a bundle marked "delete card".
            val deletedCard =
                Card(
                    card?.deck,
                    card?.id,
                    customInputTextLayoutFront.text,
                    customInputTextLayoutBack.text
                )
            val bundle = Bundle()
            bundle.putParcelable("card", deletedCard)
            bundle.putString("event", "delete card")

            // This screen is popped from the back stack before the activity shows the delete
            // screen through setEventAndShow.
            activity?.supportFragmentManager?.popBackStack()
            val deleteCardFragment = DeleteCardFragment()
            deleteCardFragment.arguments = bundle
            (activity as ActivityBase).setEventAndShow(
                bundle,
                "delete card")

        } else if (view == buttonAddDeck) {
            // go to Create Deck Fragment
            interactor = presenter?.getReviewListener()
            (activity as ActivityBase).setIsNote(true)
            (activity as ActivityBase).setNoteBack(customInputTextLayoutBack.text)
            (activity as ActivityBase).setBack(customInputTextLayoutBack.text)
            (activity as ActivityBase).setFront(customInputTextLayoutFront.text)
            // The texts were stored on the activity just above, so onCreateView can refill the
            // fields when this screen returns from creating a deck.
            val bundle = Bundle()
            bundle.putString("event", "create deck")
            bundle.putBoolean("isViaNote", true)
            activity?.supportFragmentManager?.popBackStack()
            val createDeckFragment = CreateDeckFragment()
            createDeckFragment.arguments = bundle
            (activity as ActivityBase).setEventAndShow(
                bundle,
                "create deck")
        }
    }

    /**
     * Uses the same keys that onCreateView reads back; the deck choice is not saved here, since
     * onItemSelected keeps it in the preferences.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("card_front", cardFront)
        outState.putString("card_back", cardBack)
        outState.putString("event", event)
        outState.putString("deck type", deckType)
        outState.putBoolean("isAddedToList", isAddedToList)
    }

    /**
     * Passes a null type and success false, so the plain create flows build an empty list and send
     * nothing; only the via-note flow produces an event.
     */
    fun saveFirstCard() {
        // Passes the first analytics event of the current flow to the interactor.

        val analyticsList = buildCardList(event, null, false)
        if(presenter?.getCardListener() != null && analyticsList.firstOrNull() != null){
            interactor?.onComplete(analyticsList[0]?: return)
        }
    }

    /**
     * After a successful save, the via-note flow finishes. Save-and-continue clears the fields for
     * another card, and save-and-close finishes.
     */
    override fun onItemOpened(message: String) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)

        if (event == "create card via note"){
            activity?.finish()
        } else if (continueAfterSave) {
            (activity as ActivityBase).runOnUiThread { clearInputLayouts(this) }
        } else {
            activity?.finish()
        }
    }

    /**
     * Shows the error dialog and leaves the screen open so the user can try again.
     */
    override fun onItemUpdated(
        errorTitle: String,
        errorMessage: String,
        count: Int,
    ) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
    }

    /**
     * Both this callback and onItemSelected2 hide the progress bar and close the activity.
     */
    override fun onItemRemoved(message: String) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        activity?.finish()
    }

    override fun onItemSelected2(message: String) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        activity?.finish()
    }

    /**
     * The listener compares by identity to tell which field changed, updates that field's mirror
     * text, recomputes the buttons against the other field, and announces any length error.
     */
    private fun setBaseInputListener(layout: CustomInputTextLayout) {
        layout.setCustomBaseInputLayoutListener(object : BaseInputLayout.InputListener{
            override fun onInputAction(editText: View, charCount: Int) {
                if(layout == customInputTextLayoutFront) {
                    cardFront = customInputTextLayoutFront.text
                    updateButtons(charCount, customInputTextLayoutBack)
                    announceErrorIfAccessible(cardFront.length, customInputTextLayoutFront)
                } else if(layout == customInputTextLayoutBack){
                    cardBack = customInputTextLayoutBack.text
                    updateButtons(charCount, customInputTextLayoutFront)
                    announceErrorIfAccessible(cardBack.length, customInputTextLayoutBack)
                }
            }
        })
    }
}
