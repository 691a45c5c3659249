/*
 * A dialog for naming a new deck or renaming and deleting an existing one, with the mode fixed by
 * whether a deck is passed in. onCreateView builds a DeckNavigator, takes its review listener as
 * the presenter that saves or updates, inflates the layout in the provided theme, restores saved
 * state and then calls updateViewState. That call fills the input and registers the
 * character-count listener, which enables or disables the next button. Results come back through
 * the callback methods: a successful add either hands the deck to the listener or opens
 * CreateCardDialog, and onCardUpdated shows an error dialog.
 */
package app.createcard

import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.callbacks.DeckCallbacks
import app.callbacks.RefreshListener
import flashcards.facade.DeckNavigator
import app.flashcard.FlashcardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener
import ui.ThemeManager
import ui.accessibility.AccessibilityUtils

/**
 * A non-null deck puts the dialog in edit mode in init; isNote changes the button label and what
 * happens after a successful add.
 */
class CreateDeckDialog(private var deck: Deck? = null, private var isNote: Boolean = false) : DialogFragment(), View.OnClickListener, RefreshListener, DeckCallbacks {
    /**
     * Holds either "edit deck" or "create deck". updateViewState and onClick compare against these
     * exact literals, and the value is also restored from the bundle.
     */
    private var event: String?
    private var deckName: String? = null
    private var styleProvider: ActivityBase.StyleProvider? = null
    private lateinit var customInputTextLayout: CustomInputTextLayout
    private lateinit var nextButton: Button
    private lateinit var deleteButton: ImageButton
    private lateinit var progress: ProgressBar
    private lateinit var closeButton: ImageButton
    private lateinit var title: TextView
    /**
     * Last count reported by the input listener; in create mode a zero makes updateViewState blank
     * the field.
     */
    private var characterCount: Int = 0
    private var presenter: DeckSyncListener? = null
    private var component: DeckNavigator? = null
    /**
     * Read from ThemeManager.createNewDeckListener in onCreateView and notified only in note mode.
     */
    private var listener: DeckCreatedListener? = null


    interface DeckCreatedListener {
        fun onDeckCreated(deck: Deck?)
    }

    /**
     * Runs at construction, before any restore; onCreateView overwrites event from the bundle on
     * recreation.
     */
    init {
        event = if (deck != null) {
            "edit deck"
        } else {
            "create deck"
        }
    }

    private fun disableNextButton() {
        nextButton.isEnabled = false
        // A detached fragment has no context, and requireContext would throw, so recoloring is
        // skipped then.
        if (context?.resources != null) {
            nextButton.setTextColor(ThemeManager.getThemeColor(requireContext(), R.attr.colorCTAButtonDisabledText))
        }
    }

    private fun enableNextButton() {
        nextButton.isEnabled = true
        if (context?.resources != null) {
            nextButton.setTextColor(ThemeManager.getThemeColor(requireContext(), R.attr.colorCTAButtonText))
        }
    }

    /**
     * Example: 101 disables the button, still stores the name and focuses the top error view for
     * screen readers; 5 enables it; 0 disables it and leaves deckName unchanged. Negative counts
     * match no branch.
     */
    private fun onCharacterCountChanged(count: Int) {
        when {
            // deck names are limited to 100 characters
            count > 100 -> {
                disableNextButton()
                deckName = customInputTextLayout.text.trim().toString()
                if (context?.let { AccessibilityUtils.isAccessibilityActive(it) } == true) {
                    customInputTextLayout.findViewById<TextView>(R.id.customInputTextLayout_topErrorTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            count > 0 -> {
                enableNextButton()
                deckName = customInputTextLayout.text.trim().toString()
            }
            count == 0 -> {
                disableNextButton()
            }
        }
    }

    private fun updateViewState() {
        // The deck!! relies on edit mode having a deck, which init guarantees at construction;
        // after a restore the deck comes from the bundle.
        if (event == "edit deck") {
            deleteButton.visibility = View.VISIBLE
            nextButton.text = getString(R.string.button_save)
            title.text = getString(R.string.editDeck_title)
            deck!!.deckName?.let {
                customInputTextLayout.text = it
            }
            // Focus is kept for accessibility users; otherwise the requestFocus from onCreateView
            // is dropped so a prefilled name is not edited at once.
            if (context?.let { AccessibilityUtils.isAccessibilityActive(it) } == false) {
                customInputTextLayout.clearFocus()
            }
        } else if (characterCount == 0) {
            customInputTextLayout.text = ""
        }

        if (isNote) {
            nextButton.text = getString(R.string.button_save)
        }

        // Runs once with the current length so the button matches any prefilled text before typing
        // starts. The listener is attached only afterwards.
        onCharacterCountChanged(customInputTextLayout.text.length)
        setInputListener(customInputTextLayout)
    }

    private fun setInputListener(inputTextLayout: CustomInputTextLayout) {
        inputTextLayout.setCustomBaseInputLayoutListener(object : BaseInputLayout.InputListener {
            override fun onInputAction(view: View, value: Int) {
                characterCount = value
                onCharacterCountChanged(value)
            }
        })
    }

    override fun onRefresh() {
        dismiss()
    }

    override fun onDeckUpdated(message: String, deck: Deck?) {

    }

    override fun onDeckAdded(message: String, deck: Deck?) {
        // Only the progress hide goes through runOnUiThread. The dismiss and show calls below are
        // not posted.
        activity?.runOnUiThread {
            progress.visibility = View.GONE
        }
        // The 500 ms reset undoes the orientation lock set by fixOrientation in onClick.
        AccessibilityUtils.scheduleOrientationReset(500, activity)

        if (isNote) {
            System.out.print("true")
            // The listener hears only about a non-null deck, but the dialog dismisses in either
            // case.
            deck?.let {
                listener?.onDeckCreated(deck)
            }
            dismiss()
        } else {
            // The card dialog for the new deck is shown before this one dismisses.
            fragmentManager?.let { CreateCardDialog(deck, null).show(it, "createCardDialog") }
            dismiss()
        }
    }

    override fun onDeleted(message: String) {

    }

    override fun onCardRemoved(message: String) {
        dismiss()
    }

    /**
     * Used here as the failure path: it hides progress, unlocks orientation and shows the given
     * title and message; result is not read.
     */
    override fun onCardUpdated(errorTitle: String, errorMessage: String, result: Int) {
        activity?.runOnUiThread {
            progress.visibility = View.GONE
            AccessibilityUtils.scheduleOrientationReset(500, activity)
            fragmentManager?.let { AccessibilityUtils.showErrorDialog(errorTitle, errorMessage, it) }
        }

    }

    override fun onClick(view: View?) {
        if (view == closeButton) {
            dismiss()
        } else if (view == deleteButton) {
            fragmentManager?.let { DeleteDialog.newInstance(deck, null, "").show(it, "createDeleteDialog") }
        } else if (view == nextButton && event == "create deck") {
            // The new deck gets a null id and the untrimmed input text. Progress is shown before
            // the save, and the save runs only if both the presenter and a progress listener
            // exist; otherwise the progress bar stays visible.
            val deckTitle = customInputTextLayout.text
            val newDeck = Deck(null, deckTitle)
            AccessibilityUtils.fixOrientation(activity)
            progress.visibility = View.VISIBLE
            presenter?.let {
                val analyticsEvent = FlashcardEvents.createDeckEvent(false)
                component?.getProgressListener()?.let { progressListener ->
                    presenter?.onDeckSaved(newDeck, progressListener, analyticsEvent)
                }
            }
        } else if (view == nextButton) {
            // The name is written into the existing deck in place. The update is skipped when the
            // deck has no id, because the event is then null. No progress bar is shown on this
            // path.
            AccessibilityUtils.fixOrientation(activity)
            presenter?.let {
                deck?.deckName = customInputTextLayout.text
                val event = deck?.deckId?.let { id -> FlashcardEvents.editDeckEvent(id) }
                component?.getProgressListener()?.let { progressListener ->
                    deck?.let {
                        if (event != null) {
                            presenter?.onDeckUpdated(it, progressListener, event)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        dialog?.setCanceledOnTouchOutside(false)

        // The component must exist before the presenter and styleProvider are read from it, and
        // the !! throws if it were null.
        component = DeckNavigator()
        presenter = component?.getReviewListener()
        styleProvider = component!!.getActivityCallback()

        // Registers this dialog on ThemeManager as the flashcards callback.
        ThemeManager.flashcardsCallback = this
        listener = ThemeManager.createNewDeckListener

        component?.setRefreshListener(this)
        // The theme style is used both to wrap the inflater and on the activity; with no style the
        // original inflater is used.
        val contextThemeWrapper = styleProvider?.themeStyle()?.let { ContextThemeWrapper(activity, it) }
        styleProvider?.themeStyle()?.let { activity?.setTheme(it) }
        val localInflater = contextThemeWrapper?.let { inflater.cloneInContext(it) } ?: inflater
        val view = localInflater.inflate(R.layout.dialog_create_deck, container, false)

        customInputTextLayout = view.findViewById(R.id.dialogCreateDeck_customInputTextLayout)
        customInputTextLayout.requestFocus()
        // The limit of 100 matches the count > 100 branch in onCharacterCountChanged.
        customInputTextLayout.setTopErrorForActivity(true, 100,
                event ?: "")
        customInputTextLayout.resetBackground()
        progress = view.findViewById(R.id.progress) as ProgressBar

        title = view.findViewById(R.id.dialogCard_titleTextView)
        nextButton = view.findViewById(R.id.dialogCreateDeck_nextButton) as Button
        nextButton.setOnClickListener(this)
        deleteButton = view.findViewById(R.id.dialogCreate_deleteButton)
        deleteButton.setOnClickListener(this)
        closeButton = view.findViewById(R.id.dialogCreateCard_buttonClose)
        closeButton.setOnClickListener(this)

        // Saved values override the constructor arguments. deckName falls back to "", so the !!
        // below cannot see null.
        if (savedInstanceState != null) {
            deckName = savedInstanceState.getString("deck name") ?: ""
            characterCount = savedInstanceState.getInt("character count")
            customInputTextLayout.text = deckName!!
            isNote = savedInstanceState.getBoolean("IS_NOTE")
            event = savedInstanceState.getString("event")
            deck = savedInstanceState.getParcelable("deck")
        }

        updateViewState()

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("deck name", deckName)
        outState.putInt("character count", characterCount)
        outState.putBoolean("IS_NOTE", isNote)
        outState.putString("event", event)
        // A new Deck is stored with the old id and the current deckName, so after a restore the
        // deck carries the typed name rather than its stored one; in create mode the id is null.
        outState.putParcelable("deck", Deck(deck?.deckId, deckName))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d("TEST_LISTENER", presenter.toString());
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
