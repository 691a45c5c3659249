/*
 * Shows a dialog for entering the front and back of a flashcard, in a mode chosen by the event
 * string: "create card via note" with a deck spinner or first-deck name field, "create card", or
 * any other value, which gets the edit layout. onCreateView creates a DeckNavigator controller,
 * registers this dialog as its refresh, card and deck-created callback, inflates the themed
 * layout, restores any saved Bundle, and then calls setupViews, which fills the inputs for the
 * mode and attaches input listeners. Each input change reruns updateSwitchButtonState to enable or
 * disable the Next, Save and switch buttons. Button clicks pass a Card built from the current text
 * to the presenter, and later callbacks hide the progress bar and either clear the inputs for
 * another card or dismiss.
 */
package app.createcard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.KeyEvent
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
import androidx.fragment.app.DialogFragment

import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase

import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import app.callbacks.RefreshListener

import app.flashcard.FlashcardEvents

import flashcard.listener.DeckSyncListener

import flashcards.facade.DeckNavigator

import ui.AnalyticsEvent
import ui.ThemeManager
import ui.accessibility.AccessibilityUtils
import ui.deck.DeckSpinnerAdapter

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * after recreation these values come from the Bundle read in onCreateView. event is compared with
 * the literals "create card", "create deck", "create card via note" and "edit card" throughout the
 * class. deckList and backText are not properties; they only seed the fields of the same name
 * below.
 */
class CreateCardDialog(private var deck: Deck? = null,
                       private var card : Card? = null,
                       private var event: String = "create card",
                       private var deckType: String = "",
                       deckList: ArrayList<Deck>? = null,
                       backText : String? = null) : DialogFragment(), ItemCallbacks, DeckCallbacks,
                       OnClickListener, RefreshListener, CreateDeckDialog.DeckCreatedListener,
                       OnItemSelectedListener {
    private lateinit var frontInput:CustomInputTextLayout
    private lateinit var backInput:CustomInputTextLayout
    private lateinit var deckNameInput : CustomInputTextLayout
    private lateinit var enabledSpinnerView : ConstraintLayout
    private lateinit var disabledSpinnerView : ConstraintLayout
    private lateinit var deckNameLayout : LinearLayout
    private lateinit var firstDeckLayout : LinearLayout
    private lateinit var switchButton : ImageButton
    private lateinit var deleteButton : ImageButton
    private lateinit var closeButton : ImageButton
    private lateinit var addDeckButton : ImageButton
    private lateinit var titleView: TextView
    private lateinit var saveAndCloseButton : Button
    private lateinit var nextButton : Button
    private lateinit var deckSpinner: Spinner
    private lateinit var progressBar: ProgressBar
    private var deckAdapter: DeckSpinnerAdapter? = null
    /**
     * Chooses what onItemOpened does once a save completes: true clears both inputs so another
     * card can be typed, false dismisses the dialog and refreshes dialogListener. Next sets it to
     * true outside note mode, and Save and close sets it to false.
     */
    private var keepDialogOpen = false
    /**
     * Passed to onCardsPrepared and saved in onSaveInstanceState; in note mode
     * buildAnalyticsEvents compares against newDeck's name only when this is true.
     */
    private var isAddedToList = false
    private var themeProvider: ActivityBase.StyleProvider? = null
    private var presenter: DeckSyncListener? = null
    private var newDeck : Deck? = null
    /**
     * The ThemeManager.flashcardsCallback that was registered before onCreateView put this dialog
     * in its place; onItemOpened calls its onRefresh after dismissing.
     */
    private var dialogListener: RefreshListener? = null
    /**
     * deckList sorted by deck name, ignoring case. The spinner adapter, the saved "position"
     * lookup and onItemSelected all index into this list, so a spinner position always refers to
     * the same deck in each of them.
     */
    private var sortedDecks:List<Deck>? = arrayListOf()
    private var pendingSpinnerPosition: Int? = null
    private var deckListener:CreateDeckDialog.DeckCreatedListener? = null
    /**
     * Restored from the "DeckName" key and shown in the first-deck name input when there are no
     * decks.
     */
    private var deckName: String? = ""
    /**
     * Copied into the inputs by setupViews in note mode, and rebuilt from the saved Card in
     * onCreateView.
     */
    private var frontText = ""
    private var deckList: ArrayList<Deck>? = deckList ?: arrayListOf()
    private var backText: String = backText ?: ""
    /**
     * Carried separately so that every Card rebuilt from the input text keeps the edited card's
     * identifier. It is restored from the "ID" key.
     */
    private var cardId : String? = card?.id
    /**
     * Created in onCreateView; supplies the theme provider, the presenter and the card, progress
     * and refresh listeners used for every save.
     */
    private var controller: DeckNavigator? = null
    companion object {
    }
    /**
     * Sends a focus event to the layout's bottom error text so that a screen reader moves to it.
     * This happens only when accessibility is active. size is checked only for null, so any
     * non-null length, including 0, passes.
     */
    private fun showLayoutError(size: Int?, layout: CustomInputTextLayout) {
        val accessibilityActive = context?.let { AccessibilityUtils.isAccessibilityActive(it) } ?: false
        if (size != null && accessibilityActive) {
            val errorView = layout.findViewById<TextView>(R.id.customInputTextLayout_bottomErrorTextView)
            errorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
    /**
     * Turns off Next, Save and the switch, and greys their text and tint from the current theme
     * attributes. Callers that want the switch to stay usable re-enable it afterwards.
     */
    @SuppressLint("ResourceType")
    private fun disableSaveButtons() {
        nextButton.isEnabled = false
        saveAndCloseButton.isEnabled = false
        switchButton.isEnabled = false
        context?.let { ctx ->
            ctx.resources?.let {
                val colorNext = ThemeManager.getThemeColor(ctx, R.attr.colorCTAButtonDisabledText)
                nextButton.setTextColor(colorNext)
            }
        }
        context?.let { ctx ->
            ctx.resources?.let {
                val colorSave = ThemeManager.getThemeColor(ctx, R.attr.colorHintText)
                saveAndCloseButton.setTextColor(colorSave)
            }
        }

        switchButton.setBackgroundResource(R.drawable.round_disabled)
        // Unlike the text colours above, the tint is applied without a null check on context.
        switchButton.setColorFilter(ThemeManager.getThemeColor(context!!, R.attr.colorButtonDisabledTint))
    }
    /**
     * Does not touch the switch button; each caller sets the switch state itself.
     */
    private fun enableSaveButtons() {
        nextButton.isEnabled = true
        saveAndCloseButton.isEnabled = true
        context?.let { ctx ->
            ctx.resources?.let {
                val colorNext = ThemeManager.getThemeColor(ctx, R.attr.colorCTAButtonText)
                nextButton.setTextColor(colorNext)
            }
        }
        context?.let { ctx ->
            ctx.resources?.let {
                val colorSave = ThemeManager.getThemeColor(ctx, R.attr.colorText)
                saveAndCloseButton.setTextColor(colorSave)
            }
        }
    }
    /**
     * Builds the analytics events that are sent with a save. "create card" and "create deck" give
     * one add-to-deck event carrying the current deck id, which may be null. Note mode gives at
     * most one content event for the deck selected in the spinner. Every other event, such as
     * "edit card", gives an empty list.
     */
    private fun buildAnalyticsEvents(
        event: String,
        action: String,
        addNewCard: Boolean?
    ): List<AnalyticsEvent> {
        return when (event) {
            "create card", "create deck" -> {
                listOf(FlashcardEvents.addToDeckEvent(deck?.deckId, action))
            }

            "create card via note" -> {
                // An empty spinner gives "" rather than null, so an event is still built, with an
                // empty deck name. addNewCard!! requires a non-null value here; Next passes true,
                // and the Save and close button that passes null is hidden in note mode.
                val deckSelectedName: String? = if (deckSpinner.selectedItem != null) {
                    val deckSelected = deckSpinner.selectedItem as Deck?
                    deckSelected?.deckName
                } else ""
                val newDeckName = if (isAddedToList) newDeck?.deckName else ""
                if (deckSelectedName == newDeckName) {
                    listOfNotNull(deckSelectedName?.let {
                        FlashcardEvents.initiateContentFlashcardEvent(
                            addNewCard!!,
                            deckSelectedName,
                            backText
                        )
                    })
                } else {
                    listOfNotNull(deckSelectedName?.let {
                        FlashcardEvents.initiateContentFlashcardEvent(
                            addNewCard!!,
                            deckSelectedName,
                            backText
                        )
                    })

                }
            }

            else -> emptyList()
        }
    }
    /**
     * Selects the spinner row again after a rebuild. A pending position wins if one is set.
     * Otherwise the deck name stored under "position" is looked up in sortedDecks. For example,
     * with sortedDecks [Art, Bio, Chem] and "Bio" stored, row 1 is selected. An unknown name
     * selects row 0, and any exception is only logged.
     */
    private fun restoreSpinnerSelection() {
        // Without an activity there are no preferences to read, so the spinner keeps whatever it
        // shows.
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        try {
            if (pendingSpinnerPosition != null) {
                pendingSpinnerPosition?.let { deckSpinner.setSelection(it) }
            } else {
                // The first deck's name is the default, so when nothing is stored the lookup finds
                // row 0. On an empty list, get(0) throws and the catch below handles it.
                val value = sortedDecks?.get(0)?.deckName
                val position = sharedPref.getString("position", value.toString())
                val intValue = sortedDecks?.indexOfFirst { it.deckName == position }
                if (intValue != null && intValue >= 0) {
                    deckSpinner.setSelection(intValue)
                } else deckSpinner.setSelection(0)
            }
        }
        catch (e: Exception) {
            Log.d(ActivityBase.className, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }
    /**
     * Sets the button state from the length of the input that just changed and the text of the
     * opposite input. Next and Save are enabled only when both sides have text. The switch stays
     * usable whenever either side has text. In note mode, the deck source must also be valid:
     * either existing decks or a non-blank new deck name.
     */
    private fun updateSwitchButtonState(textLength: Int, oppositeInput: CustomInputTextLayout) {
        val addNewCard = event == "create card via note"
        val newDeckText = deckNameInput.text.trim()
        if (addNewCard) {
            // When both inputs have text but there are no decks and the new deck name is blank,
            // none of these branches match, and the buttons keep their current state.
            when {
                textLength > 0 &&  oppositeInput.text.length > 0 && deckList!!.size == 0 && newDeckText.isNotEmpty()-> {
                    //User is adding another item and current text in both cards is not empty + is using deck creation and input text length is bigger than 0
                    enableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(
                        ThemeManager.getThemeColor(
                            context!!,
                            R.attr.colorButtonTintEnabled
                        )
                    )
                }
                textLength > 0 &&  oppositeInput.text.length > 0 && deckList!!.size != 0 -> {
                    //User is adding another item and current text in both cards is not empty + is using deck spinner and input text length is bigger than 0
                    enableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(ThemeManager.getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
                textLength > 0 && oppositeInput.text.isEmpty() -> {
                    //User is adding another item, the opposite card is empty and input text length is bigger than 0
                    disableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(ThemeManager.getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
                textLength == 0 && oppositeInput.text.isEmpty() -> {
                    //User is adding another item and current text in both cards is empty and input text length is 0
                    disableSaveButtons()
                }
                textLength == 0 && oppositeInput.text.isNotEmpty() -> {
                    //User is adding another item and current text in card 1 is empty and card 2 is not empty and input text length is 0
                    disableSaveButtons()
                    switchButton.isEnabled = true
                    switchButton.setBackgroundResource(R.drawable.round)
                    switchButton.setColorFilter(ThemeManager.getThemeColor(context!!, R.attr.colorButtonTintEnabled))
                }
            }
        }
        else if (textLength > 0 && oppositeInput.text.isNotEmpty()) {
            //opposite input is not empty and text length not equals to 0
            //user has input text so enable Next and Save buttons (switch should be available anyway)
            enableSaveButtons()
            switchButton.isEnabled = true
            switchButton.setBackgroundResource(R.drawable.round)
            switchButton.setColorFilter(ThemeManager.getThemeColor(context!!, R.attr.colorButtonTintEnabled))
        } else if (textLength > 0 && oppositeInput.text.isEmpty()) {
            //opposite input is empty and text length not equals to 0
            //disable Next and Save buttons (switch should still be available)
            disableSaveButtons()
            switchButton.isEnabled = true
            switchButton.setBackgroundResource(R.drawable.round)
            switchButton.setColorFilter(ThemeManager.getThemeColor(context!!, R.attr.colorButtonTintEnabled))
        } else if (textLength == 0 && oppositeInput.text.isEmpty()) {
            //opposite input is empty and text length is 0
            //both inputs are empty, disable Next, Save and switch buttons
            disableSaveButtons()
        } else if (textLength == 0 && oppositeInput.text.isNotEmpty()) {
            //opposite input is not empty and text length is 0
            disableSaveButtons()
            switchButton.isEnabled = true
            switchButton.setBackgroundResource(R.drawable.round)
            switchButton.setColorFilter(ThemeManager.getThemeColor(context!!, R.attr.colorButtonTintEnabled))

        }
    }
    /**
     * Shows the layout for the current event and loads text into the inputs. It then attaches the
     * input listeners and computes the initial button state. onCreateView calls it, and so does
     * onDeckCreated after the deck list changes, so it must work when called more than once.
     */
    private fun setupViews() {
        val addNewCardEvent = event == "create card via note"
        if (addNewCardEvent) {
            // Create flashcard via notes
            nextButton.text = getString(R.string.button_save)
            saveAndCloseButton.visibility = View.GONE
            backInput.text = backText
            frontInput.text = frontText
            // With no decks the user names a first deck instead, so both spinner views and the
            // deck row are hidden.
            if (deckList.isNullOrEmpty()) {
                // No deck available add deck layout
                deckNameLayout.visibility = View.GONE
                disabledSpinnerView.visibility = View.GONE
                enabledSpinnerView.visibility = View.GONE
                firstDeckLayout.visibility = View.VISIBLE
                deckNameInput.text = deckName ?: ""
            } else {
                deckNameLayout.visibility = View.VISIBLE
                firstDeckLayout.visibility = View.GONE
                enabledSpinnerView.visibility = View.VISIBLE
                disabledSpinnerView.visibility = View.GONE
                // The adapter is built from sortedDecks, not deckList, so that
                // restoreSpinnerSelection and onItemSelected use the same positions.
                deckAdapter = context?.let { DeckSpinnerAdapter(it, sortedDecks!!) }
                deckSpinner.adapter = deckAdapter
                restoreSpinnerSelection()
            }
        } else if (event == "create card") {
            //create new flashcard
            frontInput.text = ""
            backInput.text = ""
        }
        else {
            //edit flashcard, set text from card
            if (card?.front != null) {
                frontInput.text = card?.front!!
            }
            if (card?.back != null) {
                backInput.text = card?.back!!
            }
            titleView.text = getString(R.string.edit_flashcard)
            // Set Next button text to Save
            nextButton.text = getString(R.string.button_save)
            deleteButton.visibility = View.VISIBLE
            saveAndCloseButton.visibility = View.GONE
        }
        // Add listener for users input
        attachInputListener(frontInput)
        attachInputListener(backInput)
        attachInputListener(deckNameInput)
        // Update disable/enable buttons
        updateSwitchButtonState(frontInput.text.trim().length, backInput)
        updateSwitchButtonState(backInput.text.trim().length,frontInput)
    }
    /**
     * Hides the progress bar first, so a failed save does not leave the spinner running. No dialog
     * is shown if the fragment has no manager.
     */
    private fun showErrorDialogOnUi(errorTitle: String, errorMessage: String) {
        progressBar.visibility = View.GONE
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            AccessibilityUtils.showErrorDialog(errorTitle, errorMessage, fragmentManager)
        }
    }
    /**
     * Exchanges the text of the two sides and then reports a flip analytics event through
     * presenter.onError. Focus is cleared only when accessibility is reported as off, so a screen
     * reader keeps its position. Without a context the check treats accessibility as active.
     */
    private fun swapFrontAndBack() {
        val accessibilityActive = context?.let { AccessibilityUtils.isAccessibilityActive(it) } ?: true
        if (!accessibilityActive) {
            frontInput.clearFocus()
            backInput.clearFocus()
        }
        // The length filters are swapped along with the text, so each side keeps the limit that
        // belongs to the text it now holds.
        val temp = backInput.filters
        val oppositeTemp = frontInput.filters
        backInput.setMaxLengthFilter(oppositeTemp)
        frontInput.setMaxLengthFilter(temp)
        val frontValue = frontInput.text
        val backValue = backInput.text
        frontInput.text = backValue
        backInput.text = frontValue

        // "edit card" gets a flip event that also carries the card id; any other unlisted event
        // sends no event.
        if (event == "create card" || event == "create deck" || event == "create card via note") {
            val analyticsEvent = FlashcardEvents.createFlipEvent(deck?.deckId, deckType)
            presenter?.onError(analyticsEvent)
        } else if (event == "edit card") {
            val analyticsEvent = FlashcardEvents.flipInEditCardEvent(deck?.deckId, cardId, deckType)
            presenter?.onError(analyticsEvent)
        }
    }
    /**
     * Registers one listener per input. The listener matches the input it was created for against
     * the three fields and recomputes the buttons. It also copies front or back text into card
     * when a card exists, so that state saved later holds the edits.
     */
    private fun attachInputListener(inputLayout: CustomInputTextLayout) {
        inputLayout.setCustomBaseInputLayoutListener(
            object : BaseInputLayout.InputListener {
                override fun onInputAction(editText: View, length: Int) {
                    when (inputLayout) {
                        frontInput -> {
                            card?.front = frontInput.text
                            updateSwitchButtonState(length, backInput)
                            val size = frontText.length
                            // The size passed here is the length of the stored frontText, not the
                            // live input, and it only needs to be non-null for showLayoutError.
                            showLayoutError(size, frontInput)
                        }
                        backInput -> {
                            card?.back = backInput.text
                            updateSwitchButtonState(length, frontInput)
                            val size = backText.length
                            showLayoutError(size, backInput)
                        }
                        deckNameInput -> {
                            // An empty deck name disables saving at once. Otherwise the state is
                            // recomputed from the front input against the back input, which makes
                            // updateSwitchButtonState re-read the deck name.
                            if (length <= 0) {
                                // Deck name is empty
                                disableSaveButtons()
                            } else {
                                val size = frontInput.text.length
                                updateSwitchButtonState(size, backInput)
                            }
                            val size = deckNameInput.text.length
                            showLayoutError(size, deckNameInput)
                        }
                    }
                }
            }
        )
    }
    /**
     * Treated like pressing Next: the dialog stays open for another card outside note mode, and
     * the current text is passed to onCardsPrepared with the "add_another" events. Nothing is sent
     * if the controller gives no card listener.
     */
    override fun onDeckUpdated(message: String, deck: Deck?) {
        if (event != "create card via note") {
            keepDialogOpen = true
        }
        val currentCard = Card(deck, cardId, frontInput.text, backInput.text)
        val events = buildAnalyticsEvents(event, "add_another", true)
        val flashcardListener = controller?.getCardListener()
        flashcardListener?.let {
            presenter?.onCardsPrepared(currentCard, isAddedToList, it,events)
        }
    }
    /**
     * Hides the progress bar on the UI thread, because this callback may come from another thread,
     * and then dismisses.
     */
    override fun onItemSelected2(message: String) {
        activity?.runOnUiThread {
            progressBar.visibility = View.GONE
        }
        dismiss()
    }
    /**
     * Called with the deck made in CreateDeckDialog. The deck's name is stored as the "position"
     * preference, so restoreSpinnerSelection selects the new deck when setupViews rebuilds the
     * spinner from the re-sorted list.
     */
    override fun onDeckCreated(deck: Deck?) {
        newDeck = deck
        if (deck != null) {
            deckList?.add(deck)
            // Without an activity the deck is still added to deckList, but sortedDecks and the
            // views stay unchanged.
            val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            with(sharedPref.edit()) {
                putString("position", deck.deckName)
                apply()
            }
            sortedDecks = deckList?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.deckName.toString() })
            activity?.runOnUiThread {
                setupViews()
            }
        }
    }
    /**
     * Routes each click by comparing the clicked view with the button fields. The save paths show
     * the progress bar and pass a Card built from the current text to the presenter. The result
     * comes back through onItemOpened or the error callbacks.
     */
    override fun onClick(view: View?) {
        if (view == closeButton) {
            // In note mode the back key in onResume does the same: it finishes the hosting
            // activity instead of only closing the dialog.
            if (event == "create card via note") {
                activity?.finish()
            } else {
                dismiss()
            }
        }
        else if (view == saveAndCloseButton) {
            progressBar.visibility = View.VISIBLE
            // false makes onItemOpened dismiss the dialog and refresh dialogListener once the save
            // finishes.
            keepDialogOpen = false
            val currentCard = Card(deck, cardId, frontInput.text, backInput.text)
            if (presenter != null) {
                AccessibilityUtils.fixOrientation(activity)
                val events = buildAnalyticsEvents(event, "save_and_close", null)
                val flashcardListener = controller?.getCardListener()
                flashcardListener?.let {
                    presenter?.onCardsSaved(currentCard, it, events)
                }
            }
        }
        else if (view == switchButton) {
            swapFrontAndBack()
        }
        else if (view == deleteButton) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                val alert = DeleteDialog.newInstance(deck, null, deckType)
                alert.show(fragmentManager, "createDeleteDialog")
            }
        }
        else if (view == nextButton) {
            // The refresh listener is registered again before each save, so the controller reports
            // back to this dialog.
            controller?.setRefreshListener(this)
            progressBar.visibility = View.VISIBLE
            if (event != "create card via note") {
                keepDialogOpen = true
            }
            val currentCard = Card(deck, cardId, frontInput.text, backInput.text)
            if (presenter != null) {
                AccessibilityUtils.fixOrientation(activity)
                // Editing sends onCardAnswered only when the deck, the card id and the deck id are
                // all present. If any is null, no save request is made and the progress bar stays
                // visible.
                if (event == "edit card") {
                    var analyticsEvent: AnalyticsEvent? = null
                    val deck = currentCard.deck
                    if (deck != null) {
                        val cardId = card?.id
                        if (cardId != null) {
                            val deckId = deck.deckId
                            if (deckId != null) {
                                analyticsEvent = FlashcardEvents.saveInEditCardEvent(deckId, cardId, deckType)
                            }
                        }
                    }
                    val flashcardListener = controller?.getCardListener()
                    flashcardListener?.let {
                        if (analyticsEvent != null) {
                            presenter?.onCardAnswered(currentCard, it, analyticsEvent)
                        }
                    }
                }
                else if (event == "create card via note") {
                    val events = buildAnalyticsEvents(event, "add_another", true)
                    // With existing decks, the card is prepared for the deck chosen in the
                    // spinner. Without any, the first deck is created from the trimmed name, and
                    // its creation is reported through the progress listener.
                    if (!deckList.isNullOrEmpty()) {
                        val flashcardListener = controller?.getCardListener()
                        flashcardListener?.let {
                            presenter?.onCardsPrepared(currentCard, isAddedToList, it,events)
                        }
                    } else {
                        // No deck created user will have to create first deck
                        val decName = deckNameInput.text.trim().toString()
                        // The new deck has a null id, and only the trimmed name the user typed.
                        val newDeck = Deck(null, decName)
                        val flashcardListener = controller?.getProgressListener()
                        flashcardListener?.let {
                            presenter?.onDeckRefreshed(newDeck,it)
                        }
                    }
                }
                else {
                    val events = buildAnalyticsEvents(event, "add_another", true)
                    val flashcardListener = controller?.getCardListener()
                    flashcardListener?.let {
                        presenter?.onCardsSaved(currentCard, it, events)
                    }
                }
            }
        }
        else if (view == addDeckButton) {
            // Open the dialog for creating a new deck
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                // ThemeManager.createNewDeckListener points to this dialog, and onDeckCreated is
                // this dialog's DeckCreatedListener method.
                val newDeckDialog: CreateDeckDialog = CreateDeckDialog(null, true)
                newDeckDialog.show(fragmentManager, "CreateDeck")
            }
        }
    }
    /**
     * The order matters: the controller and the callbacks are set up before any click can use
     * them. The theme is resolved before inflating so that the views take its attributes. The
     * saved Bundle is read before sorting and setupViews, because both depend on deckList and
     * event.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        dialog?.setCanceledOnTouchOutside(false)
        controller = DeckNavigator()
        themeProvider = controller!!.getActivityCallback()
        presenter = controller?.getReviewListener()
        ThemeManager.createNewDeckListener = this
        // The previous callback is saved before this dialog replaces it, so that onItemOpened can
        // still refresh it.
        dialogListener = ThemeManager.flashcardsCallback
        ThemeManager.flashcardsCallback = this
        controller?.setRefreshListener(this)
        deckListener = ThemeManager.createNewDeckListener
        controller?.setCardListener(this)
        // When the provider gives no theme style, the plain inflater is used and the activity
        // theme is left unchanged.
        val wrapper = themeProvider?.themeStyle()?.let { ContextThemeWrapper(activity, it) }
        val themeId = themeProvider?.themeStyle()
        if (themeId != null) {
            activity?.setTheme(themeId)
        }
        val localInflater = wrapper?.let { inflater.cloneInContext(it) } ?: inflater
        val view = localInflater.inflate(R.layout.dialog_create_card, group, false)
        titleView = view.findViewById(R.id.dialogCard_titleTextView)
        AccessibilityUtils.setHeading(titleView)

        saveAndCloseButton = view.findViewById(R.id.dialogCreateCard_saveAndCloseButton)
        frontInput = view.findViewById(R.id.dialogCreateCard_customInputTextLayoutFront)
        backInput = view.findViewById(R.id.dialogCreateCard_customInputTextLayoutBack)
        deckNameInput = view.findViewById(R.id.dialogCard_customInputTextLayoutDeckName)
        // Front and back accept up to 400 characters and the deck name up to 100; swapFrontAndBack
        // exchanges the front and back filters.
        frontInput.setBottomErrorWithMaxLength(true, 400)
        backInput.setBottomErrorWithMaxLength(true, 400)
        deckNameInput.setBottomErrorWithMaxLength(true, 100)
        backInput.resetBackground()
        frontInput.resetBackground()
        deckNameInput.resetBackground()
        deckSpinner = view.findViewById(R.id.dialogCard_spinner)
        deckSpinner.onItemSelectedListener = this
        progressBar = view.findViewById(R.id.progressBar)
        deckNameLayout = view.findViewById(R.id.dialogCard_deckNameLinearLayout)
        firstDeckLayout = view.findViewById(R.id.dialogCard_firstDeckLinearLayout)
        disabledSpinnerView = view.findViewById(R.id.spinnerDialog_dissabledView)
        enabledSpinnerView = view.findViewById(R.id.spinner_enabledView)
        addDeckButton = view.findViewById(R.id.fragCard_addDeck)
        addDeckButton.setOnClickListener(this)
        closeButton = view.findViewById(R.id.dialogCard_buttonClose)
        closeButton.setOnClickListener(this)
        nextButton = view.findViewById(R.id.dialogCreateCard_nextButton)
        nextButton.setOnClickListener(this)
        saveAndCloseButton = view.findViewById(R.id.dialogCreateCard_saveAndCloseButton)
        saveAndCloseButton.setOnClickListener(this)
        deleteButton = view.findViewById(R.id.dialogCreateCard_deleteButton)
        deleteButton.setOnClickListener(this)
        switchButton = view.findViewById(R.id.dialogCreateCard_switchButton)
        switchButton.setOnClickListener(this)


        // A non-null Bundle means the fragment was recreated. Its values replace the constructor
        // ones, using the keys written by onSaveInstanceState. The "card_front", "card_back" and
        // "isAddedToList" keys are written but not read here.
        if (bundle != null) {
            deck = bundle.getParcelable("Deck")
            card = bundle.getParcelable("Card")
            cardId = bundle.getString("ID")
            deckName = bundle.getString("DeckName")
            frontText = card?.front.toString()
            frontInput.text = frontText
            backText = card?.back.toString()
            backInput.text = backText
            deckNameInput.text = deckName ?: ""
            event = bundle.getString("event")?:""
            deckType = bundle.getString("deck type")?:""
            deckList = bundle.getParcelableArrayList("deckList")
        }
        sortedDecks = deckList?.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.deckName.toString() })
        setupViews()
        return view
    }
    /**
     * Records the chosen deck as the one new cards go into. Its name is also saved as "position",
     * so a later rebuild or a new dialog selects it again.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        deckAdapter?.setSelectedPosition(position)
        deck = deckAdapter?.getItem(position)
        // Store position locally
        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        with (sharedPref.edit()) {
            val decName = sortedDecks?.get(position)?.deckName
            putString("position", decName)
            apply()
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Not used but it is required for implementation
    }
    /**
     * Overrides the back key each time the dialog resumes so that it acts like the close button.
     * Returning true consumes the key; other keys return false and keep their default handling.
     */
    override fun onResume() {
        super.onResume()
        val dialog = dialog
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event == "create card via note") {
                    activity?.finish()
                } else {
                    dismiss()
                }
                true
            } else {

                false
            }
        }
    }
    /**
     * A Card is rebuilt from the live input text, so that the text typed before a configuration
     * change is restored into the inputs by onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("card_front", frontInput.text)
        outState.putString("card_back", backInput.text)
        outState.putString("event", event)
        outState.putString("deck type", deckType)
        outState.putBoolean("isAddedToList", isAddedToList)
        val currentCard = Card(deck, cardId, frontInput.text, backInput.text)
        outState.putParcelable("Card", currentCard)
        outState.putParcelable("Deck", deck)
        outState.putString("ID", cardId)
        outState.putString("DeckName", deckNameInput.text)
        outState.putParcelableArrayList("deckList", deckList)
    }
    /**
     * Completion of a save. When keepDialogOpen is true, the inputs are cleared on the UI thread
     * for the next card. Otherwise the dialog dismisses and tells dialogListener to refresh.
     */
    override fun onItemOpened(message: String) {
        if (keepDialogOpen) {
            activity?.runOnUiThread {
                progressBar.visibility = View.GONE
                backInput.clearText()
                frontInput.clearText()
                frontInput.setFocusable(true)
            }
        } else {
            activity?.runOnUiThread {
                progressBar.visibility = View.GONE
            }
            dismiss()
            dialogListener?.onRefresh()
        }
    }
    /**
     * This dialog has nothing to update on delete, so the callback is empty.
     */
    override fun onDeleted(message: String) {
    }
    /**
     * Added decks reach this dialog through onDeckCreated instead, so this callback is empty.
     */
    override fun onDeckAdded(message: String, deck: Deck?) {

    }
    /**
     * Any refresh request from the controller closes the dialog.
     */
    override fun onRefresh() {
        dismiss()
    }
    /**
     * Failures are shown on the UI thread through showErrorDialogOnUi, which also stops the
     * progress bar.
     */
    override fun onCardUpdated(errorTitle: String, errorMessage: String, cardsModified: Int) {
        activity?.runOnUiThread {
            showErrorDialogOnUi(errorTitle, errorMessage)
        }
    }
    override fun onCardRemoved(message: String) {
    }
    /**
     * Handled the same way as onCardUpdated; the updated count is not used.
     */
    override fun onItemUpdated(errorTitle: String, errorMessage: String, itemsUpdated: Int) {

        activity?.runOnUiThread {
            showErrorDialogOnUi(errorTitle, errorMessage)
        }
    }
    /**
     * No action is taken here; the dialog's lists and inputs are left as they are.
     */
    override fun onItemRemoved(message: String) {
    }
}
