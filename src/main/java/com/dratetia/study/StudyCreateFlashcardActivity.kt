/*
 * Shows the highlight as the card's front, loads the user's decks through StudyPrepViewModel into
 * a spinner, and on Save creates the card in the chosen deck. The view model reaches back into the
 * screen through hostCallbacks, which take the user info from the intent and the auth headers and
 * style from the static flashcardListener. A save with a highlight location goes through
 * createNoteViaFlashCard, otherwise through createFlashCard; either result goes to onCardSaved,
 * which informs the listener and finishes. The listener lives in the companion, so it outlives any
 * one instance, and it is cleared once the screen finishes.
 */
package com.dratetia.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import altavo.StudyHostFragment
import app.callbacks.ItemCallbacks
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.prep.StudyHighlightLocation
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import ui.Theme

/**
 * Makes a flashcard from text highlighted in the reader: the highlight is the card's front, the
 * user types its back and picks one of their study decks; the card is saved through the study
 * service (with the highlight's place in the book, when the reader gives one, so the card links
 * back to it). The reader hears the outcome through its FlashcardListener.
 */
class StudyCreateFlashcardActivity : AppCompatActivity() {

    /** What the reader hears from the screen. */
    interface FlashcardListener {
        /** Analytics of the card made (deck, page, chapter). */
        fun onResultBundle(extras: Bundle)
        fun onFlashCardReady(studyPrepFlashCard: StudyPrepFlashCard)
        /** The screen is closing, whether a card was made or not. */
        fun onPrepFinished()
        fun getStyleRes(): Int
        fun onQuestionReady(studyPrepQuestion: StudyPrepQuestion)
        fun onCancelled()
        fun isMojoEnabled(): Boolean
        /** The headers that authorise the study service's calls. */
        val authToken: HashMap<String, String>
    }

    private lateinit var viewModel: StudyPrepViewModel
    /**
     * The order matches the spinner's entries, so a spinner position indexes straight into this
     * list.
     */
    private var decks: List<StudyPrepDeck> = emptyList()
    private var userInfo: StudyUserInfo? = null
    /**
     * Set while a save is in flight so repeated taps on Save start no second request; it is reset
     * only by a failure report.
     */
    private var saving = false

    /**
     * Answers the view model's questions about its host; most answers are fixed values, while the
     * user info, the token, the style and event logging come from this screen or from its
     * listener.
     */
    private val hostCallbacks = object : StudyHostFragment.HostCallbacks {
        override fun getLastLocation(): StudyLastLocation? = null
        override fun getUserInfo(): StudyUserInfo? = userInfo
        override fun isShowAiCreatedDecks(): Boolean = false
        override fun isTablet2(): Boolean = false
        override fun isCloseEnabled(): Boolean = true
        override fun isDropDownEnabled(): Boolean = false
        override fun logEvent(bundle: Bundle) { flashcardListener?.onResultBundle(bundle) }
        override fun getTermDefs(deck: StudyDeck): LiveData<TermDefSet?>? = null
        override fun onCardListShown() {}
        override fun onLastLocationChanged(lastLocationInfo: StudyLastLocation) {}
        override fun getToken(): HashMap<String, String>? = flashcardListener?.authToken
        override fun isShowViewInContent(): Boolean = false
        override fun getExpandMode3(): StudyExpandMode? = null
        // With no listener the style is 0.
        override fun getStudyThemeStyle2(): Int = flashcardListener?.getStyleRes() ?: 0
        // Closing from the study side finishes the screen without calling cancel, so onCancelled
        // is not sent.
        override fun onClose2() { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is chosen from the theme name passed in the intent; any other or missing name
        // gives the light theme. setTheme runs before super.onCreate and setContentView so the
        // inflated views take the chosen theme.
        when (intent.getStringExtra(KEY_THEME)) {
            Theme.DARK.name -> setTheme(R.style.darkTheme)
            Theme.SEPIA.name -> setTheme(R.style.sepiaTheme)
            else -> setTheme(R.style.lightTheme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_create_flashcard)
        userInfo = intent.getParcelableExtra(KEY_USER_INFO)
        // A missing highlight gives an empty front.
        val front = intent.getStringExtra(KEY_HIGHLIGHT_TEXT).orEmpty()
        findViewById<TextView>(R.id.createFlashcardFront).text = front
        findViewById<Button>(R.id.createFlashcardCancel).setOnClickListener { cancel() }

        // The view model belongs to this screen's application (its study service settings are kept there).
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[StudyPrepViewModel::class.java]
        // The callbacks are attached before the user is set and before any deck fetch starts.
        viewModel.listener = hostCallbacks
        val user = userInfo
        // cancel finishes the screen, and return stops the setup, so no decks are fetched for a
        // missing user.
        if (user == null) {
            // Without a signed-in study user no deck can be read or written.
            cancel()
            return
        }
        viewModel.setUserInfo(user)
        val deckSpinner = findViewById<Spinner>(R.id.createFlashcardDeck)
        viewModel.fetchDecks().observe(this) { list ->
            decks = list.orEmpty().filter { !it.id.isNullOrEmpty() }
            // Each update rebuilds the adapter from the filtered list, keeping spinner positions
            // aligned with decks.
            deckSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, decks.map { it.title })
            // The empty-deck notice shows on every update that leaves no usable deck.
            if (decks.isEmpty()) Toast.makeText(this, R.string.study_create_flashcard_no_deck, Toast.LENGTH_LONG).show()
        }
        findViewById<Button>(R.id.createFlashcardSave).setOnClickListener {
            // With no decks the spinner reports a position of -1; getOrNull then returns null and
            // the tap does nothing.
            val deck = decks.getOrNull(deckSpinner.selectedItemPosition) ?: return@setOnClickListener
            val back = findViewById<EditText>(R.id.createFlashcardBack).text.toString().trim()
            // An empty or blank back, trimmed to empty, is ignored, as is a tap while a save is
            // already running.
            if (back.isEmpty() || saving) return@setOnClickListener
            save(deck, front, back)
        }
    }

    private fun save(deck: StudyPrepDeck, front: String, back: String) {
        saving = true
        val callbacks = object : ItemCallbacks {
            override fun onItemSelected2(message: String) {}
            override fun onItemRemoved(message: String) {}
            override fun onItemOpened(message: String) {}
            override fun onItemUpdated(errorTitle: String, errorMessage: String, index: Int) {
                // Only a failed save reports here: the user may try again.
                saving = false
                Toast.makeText(this@StudyCreateFlashcardActivity, R.string.study_create_flashcard_failed, Toast.LENGTH_LONG).show()
            }
        }
        val deckId = deck.id.orEmpty()
        // The highlight's location reference decides which save path is taken.
        val location = intent.getParcelableExtra<StudyHighlightLocation>(KEY_LOCATION)?.locationReference
        val chapterId = intent.getStringExtra(KEY_CHAPTER_ID).orEmpty()
        if (location != null) {
            // This path links the card back to its place in the book and gives back a single card.
            viewModel.createNoteViaFlashCard(deckId, front, back, location, chapterId, callbacks)
                .observe(this) { card -> card?.let { onCardSaved(it, deck) } }
        } else {
            viewModel.createFlashCard(deckId, front, back, callbacks, false)
                .observe(this) { cards -> cards.lastOrNull()?.let { onCardSaved(it, deck) } }
        }
    }

    /**
     * The listener hears of the card first, then of its first question if it has one, then gets
     * the analytics bundle, before the result is set and the screen finishes.
     */
    private fun onCardSaved(card: StudyPrepFlashCard, deck: StudyPrepDeck) {
        val listener = flashcardListener
        listener?.onFlashCardReady(card)
        card.questions.firstOrNull()?.let { listener?.onQuestionReady(it) }
        listener?.onResultBundle(Bundle().apply {
            putString("action_type", "Create Flashcard")
            putString("deck_id", deck.id)
            putString("deck_title", deck.title)
            putString("page_id", intent.getStringExtra(KEY_PAGE_ID))
            putString("chapter_id", intent.getStringExtra(KEY_CHAPTER_ID))
        })
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The listener hears of the cancellation before the result is set and the screen finishes.
     */
    private fun cancel() {
        flashcardListener?.onCancelled()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false for a destroy caused by a configuration change, so the listener
        // survives recreation and is cleared only when the screen really closes.
        if (isFinishing) {
            flashcardListener?.onPrepFinished()
            flashcardListener = null
        }
    }

    companion object {
        private const val KEY_USER_INFO = "study_user_info"
        private const val KEY_HIGHLIGHT_TEXT = "highlight_text"
        private const val KEY_PAGE_ID = "page_id"
        private const val KEY_CHAPTER_ID = "chapter_id"
        private const val KEY_LOCATION = "highlight_location"
        private const val KEY_THEME = "theme"

        /** The reader's listener for the screen it starts; it is set right after the start and kept until the screen finishes. */
        private var flashcardListener: FlashcardListener? = null

        /**
         * Set by the reader for the screen it starts; passing null detaches it.
         */
        fun setFlashcardListener(listener: FlashcardListener?) {
            flashcardListener = listener
        }

        /**
         * The user info and location must be Parcelable so they can travel in the intent, and the
         * theme travels by its name.
         */
        fun createIntent(
            context: Context, userInfo: StudyUserInfo?, highlightText: String, pageId: String?, chapterId: String?,
            location: StudyHighlightLocation?, theme: Theme
        ): Intent = Intent(context, StudyCreateFlashcardActivity::class.java)
            .putExtra(KEY_USER_INFO, userInfo)
            .putExtra(KEY_HIGHLIGHT_TEXT, highlightText)
            .putExtra(KEY_PAGE_ID, pageId)
            .putExtra(KEY_CHAPTER_ID, chapterId)
            .putExtra(KEY_LOCATION, location)
            .putExtra(KEY_THEME, theme.name)
    }
}
