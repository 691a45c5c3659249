/*
 * Screen for naming a deck, used both to create a new deck and to edit or delete an existing one.
 * onCreate builds a DeckNavigator and registers the fragment as its progress listener, so the
 * DeckCallbacks methods below receive the results. onCreateView fills the name field from the
 * arguments and then from saved state, chooses create or edit mode from event, and lets the text
 * length enable or disable the next button. A click hands the deck built from deckId and deckName
 * to the navigator's listener, and each result callback hides the progress bar and resets the
 * orientation.
 */
package app.createcard2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import app.callbacks.DeckCallbacks
import app.flashcard.FlashcardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.BaseInputLayout
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener
import flashcards.facade.DeckNavigator
import ui.accessibility.AccessibilityUtils

class CreateDeckFragment : Fragment(), View.OnClickListener, DeckCallbacks {
    private lateinit var customInputTextLayout: CustomInputTextLayout
    private lateinit var nextButton: Button
    private lateinit var deleteButton: ImageButton
    private lateinit var progress: ProgressBar
    private lateinit var title: TextView
    /**
     * Holds the trimmed field text. It is updated only by updateNextButton and by restoring saved
     * state, and it is the name sent in every Deck this fragment builds.
     */
    private var deckName: String = ""
    private var characterCount: Int = 0
    private var isViaNote: Boolean = false
    /**
     * Exactly "create deck" selects create mode; any other value, null included, selects edit
     * mode.
     */
    private var event: String? = null
    /**
     * Stays empty unless the arguments carry a deck, and is not saved in the instance state.
     */
    private var deckId: String = ""
    private var presenter: DeckNavigator? = null
    private var interactor: DeckSyncListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is taken from the same navigator that receives this fragment as progress
        // listener, so requests and their callbacks go through one object.
        val navigator = DeckNavigator()
        presenter = navigator
        interactor = navigator.getReviewListener()
        presenter?.setProgressListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.fragment_create_deck, container, false
        )

        customInputTextLayout = view.findViewById(R.id.fragmentCreateDeck_customInputTextLayout)

        context?.let {
            // Show the keyboard automatically
            if (!AccessibilityUtils.isAccessibilityActive(it)) {
                (activity as ActivityBase).showSoftKeyboard(customInputTextLayout)
            }
        }
        customInputTextLayout.setTopErrorForActivity(true, 100, event ?: "")
        customInputTextLayout.resetBackground()

        nextButton = view.findViewById(R.id.fragmentCreateDeck_nextButton)
        nextButton.setOnClickListener(this)

        deleteButton = view.findViewById(R.id.fragmentCreate_deleteButton)
        deleteButton.setOnClickListener(this)

        progress = view.findViewById(R.id.progressBar)
        // The title view belongs to the host activity's layout, not this fragment's, and
        // activity!! throws if the fragment is detached.
        title = activity!!.findViewById(R.id.activityCard_titleTextView)

        context?.let {
            if (AccessibilityUtils.isAccessibilityActive(it)) {
                (activity as ActivityBase).animateCloseButton(500L)
            }
        }


        deleteButton.contentDescription = getString(R.string.contentDescription_deleteDeck)

        val activityBase = activity as ActivityBase

        activityBase.setNoteCreated(true)


        // Arguments set event and isViaNote and put the deck name into the field; deckName itself
        // is only set later, by updateNextButton.
        arguments?.let { bundle ->
            event = bundle.getString("event")
            isViaNote = bundle.getBoolean("isViaNote")
            val deck = bundle.getParcelable<Deck>("deck")
            if (deck != null) {
                if (null != deck.deckName) {
                    customInputTextLayout.text = deck.deckName!!
                }
                deckId = deck.deckId.toString()
            }
        }

        // Runs after the arguments, so restored values replace the ones taken from them.
        if (null != savedInstanceState) {
            deckName = savedInstanceState.getString("deck_name", "")
            characterCount = savedInstanceState.getInt("character count")
            customInputTextLayout.text = deckName
            isViaNote = savedInstanceState.getBoolean("IS_NOTE")
            event = savedInstanceState.getString("event")
        }

        if (event == "create deck") {
            title.setText(R.string.createDeck_Title)
        } else {
            title.text = getString(R.string.editDeck_title)
            deleteButton.visibility = View.VISIBLE
            nextButton.text = getString(R.string.button_save)
            context?.let {
                if (!AccessibilityUtils.isAccessibilityActive(it)) {
                    customInputTextLayout.clearFocus()
                }
            }
        }

        // Syncs the button and deckName with the text set so far, e.g. "  Math " has length 7, so
        // the button is enabled and deckName becomes "Math".
        updateNextButton(customInputTextLayout.text.length)

        // An empty deckName or the literal string "null" clears the field; otherwise the field is
        // rewritten with the trimmed name.
        if (deckName.isNotEmpty() && deckName != "null") {
            customInputTextLayout.text = deckName
        } else {
            customInputTextLayout.text = ""
        }

        val editText =
            customInputTextLayout.findViewById<AppCompatEditText>(R.id.customInputTextLayout_editText)
        editText.setSelection(customInputTextLayout.size)

        // Registered last, so the text assignments above are made before any input listener
        // exists.
        setupInputListener(customInputTextLayout)

        return view
    }

    /**
     * Only these four values survive recreation; deckId comes back from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("deck_name", deckName)
        outState.putInt("character count", characterCount)
        outState.putBoolean("IS_NOTE", isViaNote)
        outState.putString("event", event)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("TEST_LISTENER", "$interactor")
    }

    /**
     * finish() only schedules the close, so activity is still available for the cast and the
     * delayed orientation reset.
     */
    override fun onDeleted(message: String) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        activity?.finish()
        val activityBase = activity as ActivityBase
        activityBase.resetOrientationDelayed(500L)
    }

    /**
     * With isViaNote, deckName is stored under "position" in the activity's private preferences
     * (returning early if there is no activity), and the returned deck, if any, goes on to card
     * creation. Otherwise a Deck is rebuilt from deckId and deckName.
     */
    override fun onDeckAdded(message: String, deck: Deck?) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        val activityBase = activity as ActivityBase
        activityBase.resetOrientationDelayed(500L)

        if (isViaNote) {
            val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            with(sharedPref.edit()) {
                putString("position", deckName)
                apply()
            }

            val bundle = Bundle()
            deck?.let {
                bundle.putParcelable("deck", it)
            }
            bundle.putString("event", "create card via note")
            val cardFragment = CreateCardFragment()
            cardFragment.arguments = bundle
            (activity as ActivityBase).setEventAndShow(bundle, "create card via note")

        } else {
            val newDeck = Deck(deckId, deckName)
            val bundle = Bundle()
            bundle.putParcelable("deck", newDeck)
            bundle.putString("event", "create deck")
            val cardFragment = CreateCardFragment()
            cardFragment.arguments = bundle
            (activity as ActivityBase).setEventAndShow(bundle, "create card")
        }
    }

    /**
     * Reports failure through an error dialog with the given title and message, then releases the
     * orientation locked in onClick.
     */
    override fun onCardUpdated(errorTitle: String, errorMessage: String, flag: Int) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
        val activityBase = activity as ActivityBase
        activityBase.resetOrientationDelayed(500L)
    }

    override fun onCardRemoved(message: String) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        activity?.finish()
        val activityBase = activity as ActivityBase
        activityBase.resetOrientationDelayed(500L)
    }

    override fun onDeckUpdated(message: String, deck: Deck?) {
    }

    /**
     * Delete pops the back stack and hands a "delete deck" bundle to the activity; next sends a
     * create or edit request depending on event.
     */
    override fun onClick(view: View?) {
        if (view == deleteButton) {
            (activity as ActivityBase).hideKeyboard()
            val deleteDeck = Deck(deckId, deckName)
            val bundle = Bundle()
            bundle.putParcelable("deck", deleteDeck)
            bundle.putString("event", "delete deck")
            activity?.supportFragmentManager?.popBackStack()
            val cardFragment = DeleteCardFragment()
            cardFragment.arguments = bundle
            (activity as ActivityBase).setEventAndShow(bundle, "delete deck")
        } else if (view == nextButton) {
            (activity as ActivityBase).hideKeyboard()
            // Built from the current deckName, so the name is the last value updateNextButton
            // captured.
            val newDeck = Deck(deckId, deckName)

            presenter?.getProgressListener()

            // Fetched again on each click, so a request is sent only if the navigator currently
            // returns a listener.
            interactor = presenter?.getReviewListener()

            if (event == "create deck") {
                val activityBase = activity as ActivityBase

                // Orientation is fixed and progress shown before the request; every result
                // callback undoes both, resetting orientation after 500 ms.
                activityBase.fixOrientation()
                AccessibilityUtils.showProgressBar(activity!!, progress)

                if (interactor != null) {
                    // Nothing is sent when the navigator has no progress listener, and then the
                    // progress bar stays visible.
                    val request = FlashcardEvents.createDeckEvent(isViaNote)
                    presenter?.getProgressListener()?.let {
                        interactor?.onDeckSaved(newDeck, it, request)
                    }
                }


            } else {
                val activityBase = activity as ActivityBase
                activityBase.fixOrientation()
                AccessibilityUtils.showProgressBar(activity!!, progress)

                if (interactor != null) {
                    val request = FlashcardEvents.editDeckEvent(deckId)
                    presenter?.getProgressListener()?.let {
                        interactor?.onDeckUpdated(newDeck, it, request)
                    }
                }
            }
        }
    }

    /**
     * Length ranges: over 100 disables the button but still captures the name and, with
     * accessibility active, sends focus to the top error text; 1 to 100 enables it and captures
     * the name; 0 disables it and leaves deckName at its previous value. Negative lengths change
     * nothing.
     */
    private fun updateNextButton(length: Int) {
        if (length > 100) {
            disableNextButton()
            deckName = customInputTextLayout.text.trim().toString()
            context?.let { it ->
                // Move accessibility focus to the over-limit error
                if (AccessibilityUtils.isAccessibilityActive(it)) {
                    val errorTextView = customInputTextLayout.findViewById<TextView>(
                        R.id.customInputTextLayout_topErrorTextView
                    )
                    errorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        } else if (length > 0) {
            enableNextButton()
            deckName = customInputTextLayout.text.trim().toString()
        } else if (length == 0) {
            disableNextButton()
        }
    }

    /**
     * The disabled text color is read from the theme attribute through the host activity.
     */
    private fun disableNextButton() {
        nextButton.isEnabled = false
        context?.let {
            if (it.resources != null ) {
                val activityBase = activity as ActivityBase
                nextButton.setTextColor(
                    activityBase.getThemeColor(
                        it,
                        R.attr.colorCTAButtonDisabledText
                    )
                )
            }
        }
    }

    /**
     * Mirrors disableNextButton, using the theme's enabled button text color.
     */
    private fun enableNextButton() {
        nextButton.isEnabled = true
        context?.let {
            if (it.resources != null) {
                val activityBase = activity as ActivityBase
                nextButton.setTextColor(activityBase.getThemeColor(it, R.attr.colorCTAButtonText))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Simple class name, usable as a fragment tag or log tag.
         */
        val TAG: String = CreateDeckFragment::class.java.simpleName
    }

    /**
     * Each input action stores the new length in characterCount and reruns updateNextButton,
     * keeping the button and deckName in step with typing.
     */
    private fun setupInputListener(inputLayout: CustomInputTextLayout) {
        inputLayout.setCustomBaseInputLayoutListener(object : BaseInputLayout.InputListener {
            override fun onInputAction(editText: View, length: Int) {
                characterCount = length
                updateNextButton(length)
            }
        })
    }
}
