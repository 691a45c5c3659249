/*
 * A dialog fragment that confirms deleting either a whole deck or a single card, decided in
 * onCreate by whether a card argument was passed. onCreateView creates a DeckNavigator, takes its
 * review listener as the presenter, registers this dialog as both its progress listener and its
 * card listener, then inflates the themed layout. Pressing delete hands the deck or card, plus an
 * analytics event, to the presenter. Success returns through onDeleted or onItemRemoved, which
 * dismiss the dialog and refresh. Failure returns through onCardUpdated or onItemUpdated, which
 * hide the progress bar and show an error dialog.
 */
package app.createcard

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import ui.accessibility.AccessibilityUtils
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import app.callbacks.RefreshListener
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcards.facade.DeckNavigator
import app.flashcard.FlashcardEvents
import flashcard.listener.DeckSyncListener
import ui.AppType
import ui.ThemeManager

class DeleteDialog : DialogFragment(), View.OnClickListener, DeckCallbacks, ItemCallbacks {
    private lateinit var deleteButton: Button
    private var themeProvider: ActivityBase.StyleProvider? = null
    private lateinit var closeButton: ImageButton
    private var deck: Deck? = null
    /**
     * Starts as MOJO and is replaced in onCreateView by the navigator config's app type when one
     * exists; only STANDARD changes the layout in setupViews.
     */
    private var deckStyle = AppType.MOJO
    /**
     * Picks the branch in setupViews and onClick; onClick acts only on "delete deck", "delete
     * card" and "delete card long press", and any other value makes the delete button do nothing.
     */
    private var pendingAction: String = "delete deck"
    /**
     * Passed into deleteCardEvent; it stays empty when no argument or saved value supplies it.
     */
    private var deckType: String = ""
    private var presenter: DeckSyncListener? = null
    private var controller: DeckNavigator? = null
    private var callback: RefreshListener? = null
    private var card: Card? = null
    private lateinit var title: TextView
    private lateinit var progress: ProgressBar
    private lateinit var backgroundImage: ImageView
    private lateinit var frontImageView: ImageView
    private lateinit var deleteTitle: TextView
    private lateinit var mainScrollView: ScrollView


    companion object {
        /**
         * Writes the DialogDelete.* keys that onCreate reads back; a non-null card turns the
         * dialog into a card deletion, and otherwise it deletes the deck.
         */
        fun newInstance(deck: Deck?, card: Card?, deckTypeForGA: String): DeleteDialog {
            val args = Bundle()
            val deleteDialog = DeleteDialog()

            args.putParcelable("DialogDelete.deck", deck)
            args.putParcelable("DialogDelete.card", card)
            args.putString("DialogDelete.deckType", deckTypeForGA)
            deleteDialog.arguments = args
            return deleteDialog
        }

        /**
         * Hides the ProgressBar and shows an error dialog.
         * Called on the UI thread via runOnUiThread().
         */
        private fun hideProgressAndShowErrorDialog(dialog: DeleteDialog, errorTitle: String, errorMessage: String) {
            // Reads the lateinit progress view, so this may only run after onCreateView has
            // assigned it.
            dialog.progress.visibility = View.GONE
            AccessibilityUtils.scheduleOrientationReset(500L, dialog.activity)
            // With no fragment manager, the progress bar is hidden but no error dialog appears.
            val manager = dialog.fragmentManager
            if (manager != null) {
                AccessibilityUtils.showErrorDialog(errorTitle, errorMessage, manager)
            }
        }

        /**
         * Hides the ProgressBar only.
         */
        private fun hideProgressBarAsync(dialog: DeleteDialog) {
            // Used by onItemRemoved; it does the same thing as hideProgressBar.
            dialog.progress.visibility = View.GONE
        }

        /**
         * Hides the ProgressBar only.
         */
        private fun hideProgressBar(dialog: DeleteDialog) {
            dialog.progress.visibility = View.GONE
        }
    }

    private fun setupViews() {
        // Only the card branch sets deleteTitle, so deck mode keeps the text from the layout.
        if (pendingAction == "delete deck") {
            title.text = getString(R.string.delete_deck)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteDeck)
        } else {
            title.text = getString(R.string.delete_card)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteFlashcard)
            deleteTitle.text = getString(R.string.deleteCard_titleText)
        }

        // STANDARD hides both images and leaves the scroll view with only a bottom padding of 20
        // pixels.
        if(deckStyle == AppType.STANDARD) {
            backgroundImage.visibility = View.GONE
            frontImageView.visibility = View.GONE
            mainScrollView.setPadding(0,0,0,20)
        }
    }

    /**
     * Hiding the bar is posted to the UI thread, while dismiss, the refresh and the orientation
     * reset run right away on the calling thread.
     */
    override fun onDeleted(message: String) {

        activity?.runOnUiThread { hideProgressBar(this) }

        dismiss()
        callback?.onRefresh()
        AccessibilityUtils.scheduleOrientationReset(500L, activity)
    }

    override fun onItemRemoved(message: String) {
        activity?.runOnUiThread { hideProgressBarAsync(this) }

        dismiss()
        callback?.onRefresh()
        AccessibilityUtils.scheduleOrientationReset(500L, activity)
    }

    /**
     * The clicked view is matched against the two buttons; any other view is ignored.
     */
    override fun onClick(view: View?) {
        when (view) {
            closeButton -> dismiss()
            deleteButton -> if (pendingAction == "delete deck") {
                val presenter = presenter
                // A missing presenter, navigator, progress listener or deck ends the click
                // silently, with no message to the user.
                val flashcardRequestDeck = presenter ?: return
                val createCardViewController = controller ?: return
                val progressListener = createCardViewController.getProgressListener()
                if (progressListener == null || deck == null) {
                    return
                }

                // The event is built from the deck id, so a deck without an id is never passed to
                // the presenter.
                val analyticsEvent = deck!!.deckId?.let { FlashcardEvents.deleteDeckEvent(it) } ?: return
                flashcardRequestDeck.onDeckLoaded(deck!!, progressListener, analyticsEvent)

            } else if (pendingAction == "delete card" || pendingAction == "delete card long press") {
                val presenter = presenter
                if (presenter == null) {
                    return
                }
                val analyticsEvent = controller
                val progressListener = analyticsEvent?.getCardListener()
                if (progressListener == null) {
                    return
                }
                val card = card
                if (card != null) {
                    // The event needs both the card id and the id of the card's deck; if either is
                    // null, eventData stays null and nothing is sent.
                    val eventData = card.id?.let { cardId ->
                        card.deck?.deckId?.let { FlashcardEvents.deleteCardEvent(it, cardId, this.deckType) }
                    }
                    if (eventData != null) {
                        presenter.onCardUpdated(card, progressListener, eventData)
                    }
                }

            } else {
                return
            }
        }

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This local shadows the saved-state parameter and holds the fragment arguments instead.
        val bundle = arguments
        if (bundle != null) {
            this.deck = bundle.getParcelable("DialogDelete.deck")
            this.card = bundle.getParcelable("DialogDelete.card")
            this.deckType = bundle.getString("DialogDelete.deckType", "") ?: ""

        }
        // For example, newInstance(deck, null, "x") gives "delete deck", while a non-null card
        // gives "delete card".
        this.pendingAction = if (this.card != null) {
            "delete card"
        } else {
            "delete deck"
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // Taps outside the dialog do not close it.
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }

        // A new navigator is created every time the view is built, and this dialog is registered
        // on it as both listeners.
        val deckNavigator = DeckNavigator()
        this.controller = deckNavigator
        this.themeProvider = deckNavigator.getActivityCallback()
        this.presenter = deckNavigator.getReviewListener()
        this.callback = ThemeManager.flashcardsCallback
        deckNavigator.setProgressListener(this)
        deckNavigator.setCardListener(this)

        deckStyle = this.controller?.getConfig()?.appType ?: AppType.MOJO

        // With no theme provider this is null, and the original inflater is used unchanged.
        val contextWrapper =
            this.themeProvider?.let { ContextThemeWrapper(activity, it.themeStyle()) }
        if (this.themeProvider != null) {
            // The theme is also applied to the host activity, not only to the inflater.
            activity?.setTheme(themeProvider!!.themeStyle())
        }
        val cloneInContext: LayoutInflater? =
            contextWrapper?.let { layoutInflater.cloneInContext(it) } ?: layoutInflater
        val inflate = cloneInContext?.inflate(R.layout.dialog_delete, viewGroup, false)

        closeButton = inflate!!.findViewById(R.id.dialogDelete_buttonClose)
        deleteButton = inflate.findViewById(R.id.dialogDelete_buttonDelete)
        progress = inflate.findViewById(R.id.progressBar)
        backgroundImage = inflate.findViewById(R.id.backgroundImageView)
        frontImageView = inflate.findViewById(R.id.contentImageView)
        deleteTitle = inflate.findViewById(R.id.dialogDelete_titleText)
        mainScrollView = inflate.findViewById(R.id.deleteScreen_mainScrollView)
        closeButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
        title = inflate.findViewById(R.id.dialogDelete_title)
        // Saved state overrides what onCreate read; a missing "event" key leaves an empty action,
        // which onClick ignores.
        if (bundle != null) {
            this.pendingAction = bundle.getString("event") ?: ""
            this.deckType = bundle.getString("deck type") ?: ""
            this.deck = bundle.getParcelable("deck")
            this.card = bundle.getParcelable("card")

        }

        // Must run after every view is assigned and the action is restored, because it reads both.
        setupViews()
        return inflate

    }


    /**
     * These keys must match the ones onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("deck", this.deck)
        outState.putString("event", this.pendingAction)
        outState.putString("deck type", this.deckType)
        outState.putParcelable("card", this.card)

        super.onSaveInstanceState(outState)
    }

    /**
     * Error callback: hides the progress bar and shows the error on the UI thread, using the
     * companion helper.
     */
    override fun onCardUpdated(errorTitle: String, errorMessage: String, index: Int) {
        activity?.runOnUiThread { hideProgressAndShowErrorDialog(this, errorTitle, errorMessage) }
    }

    /**
     * These callbacks need no action in this dialog.
     */
    override fun onCardRemoved(message: String) {}

    override fun onItemUpdated(errorTitle: String, errorMessage: String, index: Int) {
        // Same steps as onCardUpdated, but through the member copy of the helper.
        activity?.runOnUiThread { hideProgressAndShowError(this, errorTitle, errorMessage) }

    }

    override fun onDeckUpdated(message: String, deck: Deck?) {}
    override fun onItemSelected2(message: String) {}
    override fun onDeckAdded(message: String, deck: Deck?) {}

    /**
     * Hides the ProgressBar and shows an error dialog.
     * Called on the UI thread via runOnUiThread().
     */
    private fun hideProgressAndShowError(dialog: DeleteDialog, errorTitle: String, errorMessage: String) {
        dialog.progress.visibility = View.GONE
        AccessibilityUtils.scheduleOrientationReset(500L, dialog.activity)
        val manager = dialog.fragmentManager
        if (manager != null) {
            AccessibilityUtils.showErrorDialog(errorTitle, errorMessage, manager)
        }
    }


    /**
     * Only calls the base class; the lateinit views are not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemOpened(message: String) {}
}
