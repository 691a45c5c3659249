/*
 * Confirmation screen that deletes either a deck or a single card, depending on the "event"
 * argument. onCreate builds a DeckNavigator and hands this fragment to it as both progress
 * listener and card listener. onCreateView reads the deck, card, event and deck type from the
 * arguments, or from saved state after recreation, and sets the title, accessibility text and
 * images. A click on the delete button locks orientation, shows the progress bar and passes the
 * deck or card, with an analytics event, to the listener from getReviewListener. The result
 * callbacks then hide the progress bar and either finish the activity or show an error dialog.
 */
package app.createcard2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import app.flashcard.FlashcardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener
import flashcards.facade.DeckNavigator
import ui.AnalyticsEvent
import ui.AppType
import ui.accessibility.AccessibilityUtils

/**
 * Every `activity as ActivityBase` cast throws ClassCastException if the host activity is not an
 * ActivityBase. Each `activity!!` throws if the fragment is detached when the callback or click
 * arrives.
 */
class DeleteCardFragment : Fragment(), View.OnClickListener, DeckCallbacks, ItemCallbacks {

    private lateinit var title: TextView
    private lateinit var deleteButton : Button
    private lateinit var titleText : TextView
    private lateinit var progress: ProgressBar
    private lateinit var backgroundImage: ImageView
    private lateinit var frontImageView: ImageView
    private lateinit var mainScrollView: ScrollView
    /**
     * Compared against "delete deck", "delete deck long press", "delete card" and "delete card
     * long press" in both onClick and onCreateView.
     */
    private var event : String? = null
    private var deletePresenter: DeckSyncListener? = null
    private var deletePresenterFactory: DeckNavigator? = null
    private var deck: Deck? = null
    private var card: Card? = null
    /**
     * Defaults to empty and is used only as the deckType field of the card-delete analytics event.
     */
    private var deckType: String = ""

    companion object {
        private val TAG = DeleteCardFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    // Delete succeeded: hide the progress bar and close the screen
    override fun onDeleted(message: String) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        (activity as ActivityBase).resetOrientationDelayed(500L)
        activity?.finish()
    }

    // Delete failed: hide the progress bar and show the error
    override fun onCardUpdated(errorTitle: String, errorMessage: String, errorCode: Int) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
        (activity as ActivityBase).resetOrientationDelayed(1000L)
    }

    /**
     * Handled the same way as onCardUpdated: hide the progress bar, show the error dialog and
     * release the orientation lock after 1000 ms.
     */
    override fun onItemUpdated(errorTitle: String, errorMessage: String, errorCode: Int) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        (activity as ActivityBase).showErrorDialog(errorTitle, errorMessage)
        (activity as ActivityBase).resetOrientationDelayed(1000L)
    }

    /**
     * Handled the same way as onDeleted: hide the progress bar, release orientation after 500 ms
     * and close the activity.
     */
    override fun onItemRemoved(message: String) {
        AccessibilityUtils.hideProgressBar(activity!!, progress)
        (activity as ActivityBase).resetOrientationDelayed(500L)
        activity?.finish()
    }

    override fun onClick(view: View?) {
        when (view) {
            deleteButton -> {
                // The listener is fetched again from the factory on every click instead of reusing
                // the value stored in onCreate.
                deletePresenter = deletePresenterFactory?.getReviewListener()
                (activity as ActivityBase).fixOrientation()
                AccessibilityUtils.showProgressBar(activity!!, progress)

                var trackInfo : AnalyticsEvent? = null
                // A deck request goes out only when the listener, the progress listener, the deck
                // and its deckId are all non-null. trackInfo therefore doubles as the flag for
                // whether a request was sent.
                if ((event == "delete deck") || (event == "delete deck long press")) {
                    if (deletePresenter != null) {
                        val progressListener = deletePresenterFactory?.getProgressListener()
                        val currentDeck = deck
                        if ((progressListener != null) && (currentDeck != null)) {
                            currentDeck.deckId?.let {
                                trackInfo = FlashcardEvents.deleteDeckEvent(deckId = it)
                            }
                            trackInfo?.let {
                                deletePresenter?.onDeckLoaded(currentDeck, progressListener, it)
                            }
                        }
                    }
                } else if ((event == "delete card") || (event == "delete card long press")) {
                    // A card request needs the card id and its deck's deckId. For example, a card
                    // whose deck is null leaves trackInfo null, so nothing is sent and the block
                    // below undoes the progress bar.
                    if (deletePresenter != null) {
                        val cardListener = deletePresenterFactory?.getCardListener()
                        val currentCard = card
                        if ((cardListener != null) && (currentCard != null)) {
                            currentCard.id?.let { cardId ->
                                currentCard.deck?.deckId?.let { deckId ->
                                    trackInfo = FlashcardEvents.deleteCardEvent(deckId = deckId, cardId = cardId, deckType = deckType)
                                }
                            }
                            trackInfo?.let {
                                deletePresenter?.onCardUpdated(currentCard, cardListener, it)
                            }
                        }
                    }
                }
                // No request was sent, so no result callback will hide the progress bar.
                if (trackInfo == null) {
                    AccessibilityUtils.hideProgressBar(activity!!, progress)
                    (activity as ActivityBase).resetOrientationDelayed(0L)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deletePresenterFactory = DeckNavigator()
        deletePresenter = deletePresenterFactory?.getReviewListener()
        deletePresenterFactory?.setProgressListener(this)
        deletePresenterFactory?.setCardListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        deck = arguments?.getParcelable("deck")
        card = arguments?.getParcelable("card")
        // Calling toString on a null string yields the text "null", so event is never null here.
        // An absent argument falls through to the card texts below.
        event = (arguments?.getString("event")).toString()
        deckType = arguments?.getString("deck type", "") ?: ""
        val view = inflater.inflate(R.layout.fragment_delete_card, container, false)
        (activity as ActivityBase).hideKeyboard()

        title = activity!!.findViewById<TextView>(R.id.activityCard_titleTextView)
        mainScrollView = view.findViewById(R.id.deleteScreen_mainScrollView)
        deleteButton = view.findViewById(R.id.fragDelete_buttonDelete)
        titleText = view.findViewById(R.id.fragDelete_titleText)
        progress = view.findViewById(R.id.progressBar)
        backgroundImage = view.findViewById(R.id.backgroundImageView)
        frontImageView = view.findViewById(R.id.contentImageView)

        // With an accessibility service active, the orientation lock is released straight away.
        context?.let {
            if (AccessibilityUtils.isAccessibilityActive(it)) {
                (activity as ActivityBase).resetOrientationDelayed(0L)
            }
        }

        // These values are read after the arguments, so restored state wins after recreation. Here
        // a missing "event" key does give null.
        if (savedInstanceState != null) {
            deck = savedInstanceState.getParcelable("deck-object")
            card = savedInstanceState.getParcelable("card-object")
            event = savedInstanceState.getString("event")
            deckType = savedInstanceState.getString("deck type", "")
        }

        // Any event other than the two deck values, including "null", gets the card title, the
        // card description and the card body text.
        if ((event == "delete deck") || (event == "delete deck long press")) {
            title.text = getString(R.string.delete_deck)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteDeck)
        } else {
            title.text = getString(R.string.delete_card)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteFlashcard)
            titleText.text = getString(R.string.deleteCard_titleText)
        }

        // Only the STANDARD theme changes the images. On a large screen they are GONE, taking no
        // space, and the scroll view gets 20 px of bottom padding. Otherwise they are INVISIBLE,
        // which keeps their layout space.
        if ((activity as ActivityBase).getAppTheme() == AppType.STANDARD) {
            val largeScreenMode = context?.let { (activity as ActivityBase).isLargeScreen(it) } ?: false
            if (largeScreenMode) {
                backgroundImage.visibility = View.GONE
                frontImageView.visibility = View.GONE
                mainScrollView.setPadding(0, 0, 0, 20)
            } else {
                backgroundImage.visibility = View.INVISIBLE
                frontImageView.visibility = View.INVISIBLE
            }
        }

        deleteButton.setOnClickListener(this)
        return view
    }

    /**
     * These keys must match the ones read back in onCreateView: "deck-object", "card-object",
     * "event" and "deck type".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("deck-object", deck)
        outState.putParcelable("card-object", card)
        outState.putString("event", event)
        outState.putString("deck type", deckType)
    }

    /**
     * The remaining interface callbacks do nothing on this screen.
     */
    override fun onItemSelected2(message: String) {
    }

    override fun onCardRemoved(message: String) {
    }

    override fun onDeckAdded(message: String, deck: Deck?) {
    }

    override fun onItemOpened(message: String) {
    }

    override fun onDeckUpdated(message: String, deck: Deck?) {
    }
}
