/*
 * Hosts one fragment, chosen by a string event, for creating, editing or deleting cards and decks,
 * or for creating a card from a note. onCreate reads the theme and a completion listener from a
 * DeckNavigator. It then merges intent extras and saved state into an argument Bundle, which
 * restoreOrCreateFragment hands to the chosen fragment through commitFragment. The close button
 * and the back press share one set of transitions: a delete screen returns to its edit screen,
 * note deck creation returns to note card creation, and anything else finishes. Front, back, deck
 * list and note flags are shared through public setters and getters, and onSaveInstanceState
 * stores them with the current fragment so a recreated activity can restore them.
 */
package com.melvivik.flashcards.lib.view.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.ErrorDialogFragment
import flashcards.facade.DeckNavigator
import ui.AppType
import app.callbacks.CompletionListener
import app.createcard2.CreateCardFragment
import app.createcard2.CreateDeckFragment
import app.createcard2.DeleteCardFragment
import ui.accessibility.AccessibilityUtils
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own click listener, which onCreate registers only on the close button.
 */
class ActivityBase : AppCompatActivity(), View.OnClickListener {

    /**
     * Supplies the theme style resource applied to this activity.
     */
    interface StyleProvider {
        /**
         * onCreate applies the returned style with force before setContentView, so it overrides
         * matching attributes of the current theme before the layout inflates.
         */
        fun themeStyle(): Int
    }

    /**
     * Stays empty until an intent extra or saved state supplies it, and is passed as "deck type"
     * to card and delete fragments but never to deck fragments.
     */
    private var deckType: String = ""

    companion object {
        /**
         * Used as the log tag for orientation errors.
         */
        val className: String = ActivityBase::class.java.simpleName
    }

    /**
     * Maps the event to a fragment tag, looks that tag up in the fragment manager and removes the
     * match if there is one; when no fragment carries the tag nothing happens. Events not listed
     * fall back to CreateCardFragment's tag.
     */
    private fun removeFragmentByEvent(event: String) {
        var fragmentTag: String
        when (event) {
            "create card" -> {
                fragmentTag = CreateCardFragment.getTag()
            }
            "edit card" -> {
                fragmentTag = CreateCardFragment.getTag()
            }
            "delete card" -> {
                fragmentTag = CreateCardFragment.getTag()
            }
            "create deck" -> {
                fragmentTag = CreateCardFragment.getTag()
            }
            "edit deck" -> {
                fragmentTag = CreateCardFragment.getTag()
            }
            "delete deck" -> {
                fragmentTag = CreateDeckFragment.TAG
            }
            "create card via note" -> {
                fragmentTag = DeleteCardFragment.getTag()
            }
            "delete deck long press" -> {
                fragmentTag = CreateCardFragment.getTag()
            }
            "delete card long press" -> {
                fragmentTag = CreateCardFragment.getTag()
            }
            else -> {
                fragmentTag = CreateCardFragment.getTag()
            }
        }
        val f = getSupportFragmentManager().findFragmentByTag(fragmentTag)
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit()
        }

    }

    /**
     * With saved state, reattaches the fragment that onSaveInstanceState stored under "fragment".
     * Otherwise it picks a fragment class for the current event and adds event-specific extras to
     * args. For example, "edit card" gives a CreateCardFragment with event, card and deck type. An
     * event matching no branch, including null, creates nothing.
     */
    private fun restoreOrCreateFragment(savedInstanceState: Bundle?, args: Bundle) {
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.getFragment(savedInstanceState, "fragment")!!
        } else {
            when (event) {
                "create card" -> {
                    fragment = CreateCardFragment()
                    args.putString("event", event)
                    args.putString("deck type", deckType)
                    commitFragment(args, fragment)
                }
                "edit card" -> {
                    fragment = CreateCardFragment()
                    args.putString("event", event)
                    // card is whatever the intent supplied and may be null, which
                    // Bundle.putParcelable accepts.
                    args.putParcelable("card", card)
                    args.putString("deck type", deckType)
                    commitFragment(args, fragment)
                }
                "delete card" -> {
                    fragment = DeleteCardFragment()
                    args.putString("event", event)
                    args.putString("deck type", deckType)
                    commitFragment(args, fragment)
                }
                "create deck" -> {
                    fragment = CreateDeckFragment()
                    args.putString("event", event)
                    commitFragment(args, fragment)
                }
                "edit deck" -> {
                    fragment = CreateDeckFragment()
                    args.putString("event", event)
                    args.putParcelable("deck", deck)
                    commitFragment(args, fragment)
                }
                "delete deck" -> {
                    fragment = DeleteCardFragment()
                    args.putString("event", event)
                    args.putString("deck type", deckType)
                    commitFragment(args, fragment)
                }
                "create card via note" -> {
                    fragment = CreateCardFragment()
                    args.putString("event", event)
                    // Only the note path forwards the deck list and noteBack, the back text taken
                    // from the intent or setNoteBack.
                    args.putParcelableArrayList("deck_list", deckList)
                    args.putString("deck type", deckType)
                    args.putString("back", noteBack)
                    commitFragment(args, fragment)
                }
                "delete deck long press" -> {
                    fragment = DeleteCardFragment()
                    args.putString("event", event)
                    args.putString("deck type", deckType)
                    commitFragment(args, fragment)
                }
                "delete card long press" -> {
                    fragment = DeleteCardFragment()
                    args.putString("event", event)
                    args.putString("deck type", deckType)
                    commitFragment(args, fragment)
                }
            }
        }
    }

    /**
     * Arguments are attached before the commit so the fragment can read them when it is created.
     * The unnamed back stack entry lets a later popBackStack undo this replacement.
     */
    private fun commitFragment(args: Bundle, fragment: Fragment) {
        fragment.arguments = args

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.activityDeck_fragment, fragment)
        transaction.addToBackStack(null)

        transaction.commit()
    }

    /**
     * The fragment most recently shown. It must be assigned before onSaveInstanceState runs or
     * before onClick casts it.
     */
    private lateinit var fragment: Fragment

    /**
     * Created in onCreate and used there only to fetch the listener, style provider and config.
     */
    private var appSettings: DeckNavigator? = null

    private var card: Card? = null
    private var deck: Deck? = null
    private var deckList: ArrayList<Deck>? = java.util.ArrayList<Deck>()
    private var event: String? = null
    private var front: String? = ""
    private var back: String? = ""
    /**
     * Set through setNoteCreated and reset to false when the note card flow finishes.
     */
    private var noteCreated: Boolean = false
    /**
     * When true, leaving "create deck" shows note card creation instead of finishing; it is kept
     * across recreation.
     */
    private var isNote: Boolean = false
    /**
     * Notified through onComplete whenever the close button or the back press is handled.
     */
    private var helper: CompletionListener? = null

    private lateinit var closeButton: ImageButton
    private lateinit var title: TextView
    private lateinit var titleLinearLayout: LinearLayout

    private var styleProvider: StyleProvider? = null

    /**
     * Stays MOJO when the config or its appType is null.
     */
    private var appTheme: AppType = AppType.MOJO


    /**
     * Hands orientation back to the system after fixOrientation locked it; a failure is only
     * logged.
     */
    private fun resetOrientation() {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            Log.d(className, "[resetOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * Resolves a theme attribute of the given context.
     */
    private fun resolveThemeAttribute(context: Context, attr: Int): TypedValue {
        // With resolveRefs true, resourceId is set when the attribute points to a resource;
        // otherwise data holds the literal value.
        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(attr, typedValue, true)
        return typedValue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*
            This pulls the deck settings.
        */
        appSettings = DeckNavigator()
        // appSettings cannot be null here because it was assigned on the line above.
        helper = appSettings!!.getDeckListener()
        styleProvider = appSettings?.getActivityCallback()
        val newTheme  = styleProvider?.themeStyle()
        print(newTheme)

        // A null provider or style leaves the activity's theme unchanged.
        val styleId = styleProvider?.themeStyle()
        if(styleId != null) {
            theme.applyStyle(styleId, /* force= */ true)
        }

        val config =appSettings?.getConfig()
        appTheme = config?.appType ?: AppType.MOJO

        setContentView(R.layout.activity_base)

        // The result is computed once per creation and kept in the field of the same name.
        isLargeScreen = isLargeScreen(this)

        closeButton = findViewById<ImageButton>(R.id.activityCard_buttonClose)
        title = findViewById<TextView>(R.id.activityCard_titleTextView)
        AccessibilityUtils.setHeading(title)
        titleLinearLayout = findViewById<LinearLayout>(R.id.titleBar_linearLayout)
        closeButton.setOnClickListener(this)
        // The intent gives the first event, and saved state then overrides it, so a switch made
        // later (such as delete to edit) survives recreation.
        event = intent.getStringExtra("event")
        if (savedInstanceState != null) {
            event = savedInstanceState.getString("event")
            front = savedInstanceState.getString("front")
            back = savedInstanceState.getString("back")
            deckList = savedInstanceState.getParcelableArrayList("deck_list")
            isNote = savedInstanceState.getBoolean("isNote")
            deckType = savedInstanceState.getString("deck type", "")
        }
        val args = Bundle()
        // Each extra found is copied into both its field and args; an absent extra leaves the
        // field as initialised or restored.
        if (intent.getParcelableExtra<Card>("card") != null) {
            card = intent.getParcelableExtra("card")
            args.putParcelable("card", card)
        }
        if (intent.getParcelableExtra<Deck>("deck") != null) {
            deck = intent.getParcelableExtra("deck")
            args.putParcelable("deck", deck)
        }
        if (intent.getStringExtra("deck type") != null ) {
            deckType = intent.getStringExtra("deck type") ?: ""
            args.putString("deck type", deckType)
        }
        // An intent deck list replaces one restored from saved state.
        if(intent.getParcelableArrayListExtra<Deck>("deck_list") != null) {
            deckList = intent.getParcelableArrayListExtra<Deck>("deck_list")!!
            args.putParcelableArrayList("deck_list", deckList)
        }
        if(intent.getStringExtra("back") != null) {
            noteBack = intent.getStringExtra("back")
            // Blanks the extra after copying it into noteBack, so any later read of this intent's
            // "back" extra finds an empty string instead of the note text.
            intent.putExtra("back", "")
            args.putString("back", noteBack)
        }

        // Runs last, once args holds every extra gathered above.
        restoreOrCreateFragment(savedInstanceState, args)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // restoreOrCreateFragment reads the fragment back under this same key.
        supportFragmentManager.putFragment(outState, "fragment", fragment)
        outState.putString("event", event)
        outState.putString("front", front)
        outState.putString("back", back)
        outState.putParcelableArrayList("deck_list", deckList)
        outState.putBoolean("isNote", isNote)
        outState.putString("deck type", deckType)
    }

    /**
     * Only the close button is handled. Leaving "delete card" or "delete deck" shows the matching
     * edit screen and retitles the bar. Leaving "create card via note" saves the first card and
     * finishes. Leaving "create deck" while isNote is true swaps back to note card creation. Any
     * other event finishes the activity. The listener is notified before and after the transition.
     */
    override fun onClick(v: View?) {
        if (v == closeButton) {
            helper?.onComplete()
            hideKeyboard()
            if(event == "delete card") {
                fragment = CreateCardFragment()

                val args = Bundle()
                args.putString("event", "edit card")
                args.putParcelable("card", card)
                commitFragment(args, fragment)
                event = "edit card"
                title.text = getString(R.string.edit_flashcard)
            }
            else if(event == "delete deck") {
                fragment = CreateDeckFragment()

                val args = Bundle()
                args.putString("event", "edit deck")
                args.putParcelable("deck", deck)
                commitFragment(args, fragment)
                event = "edit deck"
                title.text = getString(R.string.editDeck_title)
            }
            else if(event == "create card via note") {
                (fragment as CreateCardFragment).saveFirstCard()
                noteCreated = false
                finish()
            }
            else if(event == "create deck" && isNote) {
                fragment = CreateCardFragment()

                val args = Bundle()
                args.putString("event", "create card via note")
                args.putParcelable("card", card)
                // The pop is queued ahead of the new replace, so the deck screen's back stack
                // entry is dropped rather than left under the card screen.
                getSupportFragmentManager().popBackStack()
                commitFragment(args, fragment)
                event = "create card via note"
                title.text = getString(R.string.create_flashcard)
            }
            else {
                finish()
            }
            helper?.onComplete()
        }
    }

    /**
     * Runs the default back handling first, then applies the same transitions as onClick. Here the
     * delete branches also pop the back stack before showing the edit screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        if(event == "delete card") {
            fragment = CreateCardFragment()

            val args = Bundle()
            args.putString("event", "edit card")
            args.putParcelable("card", card)
            supportFragmentManager.popBackStack()
            commitFragment(args, fragment)
            event = "edit card"
            title.text = getString(R.string.edit_flashcard)
        }
        else if(event == "delete deck") {
            fragment = CreateDeckFragment()

            val args = Bundle()
            args.putString("event", "edit deck")
            args.putParcelable("deck", deck)
            supportFragmentManager.popBackStack()
            commitFragment(args, fragment)
            event = "edit deck"
            title.text = getString(R.string.editDeck_title)
        }
        else if(event == "create card via note") {
            (fragment as CreateCardFragment).saveFirstCard()
            noteCreated = false
            finish()
        }
        else if(event == "create deck" && isNote) {
            fragment = CreateCardFragment()

            val args = Bundle()
            args.putString("event", "create card via note")
            args.putParcelable("card", card)
            supportFragmentManager.popBackStack()
            commitFragment(args, fragment)
            event = "create card via note"
            title.text = getString(R.string.create_flashcard)
        }
        else {
            finish()
        }
        helper?.onComplete()
    }

    /**
     * Locks the current orientation. resetOrientationDelayed later releases it.
     */
    fun fixOrientation() {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } catch (e: Exception) {
            Log.d(className, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * Resets the orientation after a fixed delay of two seconds.
     */
    fun resetOrientationDelayed(timeout: Long) {
        // Each call starts a new Timer, whose task runs on that timer's own background thread
        // rather than the main thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                resetOrientation()
            }
        }, 2000L)
    }

    /**
     * Does nothing when no view has focus. The keyboard is hidden using the focused view's window
     * token.
     */
    fun hideKeyboard() {
        val view = getCurrentFocus()
        if (view != null) {
            val imm = view.context?.let {
                it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The keyboard is toggled only when the view actually takes focus.
     */
    fun showSoftKeyboard(view: View) {
        if (view.requestFocus()) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    /**
     * Passing null saved state forces a fresh fragment. For example, "create deck" first removes
     * any fragment under CreateCardFragment's tag, then shows a new CreateDeckFragment with the
     * event added to args.
     */
    fun setEventAndShow(args: Bundle, event: String) {
        this.event = event
        removeFragmentByEvent(this.event!!)
        restoreOrCreateFragment(null, args)
    }

    /**
     * A resolved resource id is used directly. When resourceId is 0, the raw data value is passed
     * to getColor in its place.
     */
    fun getThemeColor(context: Context, attr: Int): Int {
        val typedValue = resolveThemeAttribute(context, attr)
        var resolved = typedValue.resourceId
        if (resolved == 0) {
            resolved = typedValue.data
        }
        return ContextCompat.getColor(context, resolved)
    }

    /**
     * Not written by onSaveInstanceState, so after recreation it holds only what the intent or
     * setNoteBack supplies again.
     */
    private var noteBack: String? = null
    fun setNoteBack(s:String?){
        noteBack = s
    }
    fun setBack(s: String?){
        back = s
    }
    fun setFront(s: String?){
        front = s
    }

    /**
     * Stores the caller's list reference as given; onSaveInstanceState later writes it out.
     */
    fun setDeckList(list: ArrayList<Deck>?){
        deckList = list
    }

    fun setNoteCreated(isCreated: Boolean) {
        noteCreated = isCreated
    }

    fun setIsNote(isNote: Boolean) {
        this.isNote = isNote
    }

    /**
     * Every error dialog is shown under the same fixed tag "TAG".
     */
    fun showErrorDialog(errorTitle: String, errorMessage: String) {
        val errorDialog = ErrorDialogFragment(errorTitle, errorMessage)
        errorDialog.show(supportFragmentManager, "TAG")
    }

    fun animateCloseButton(timeout: Long) {
        AccessibilityUtils.requestFocusWithDelay(this, closeButton, timeout)
    }

    /**
     * Callers that pass no timeout get 2000.
     */
    fun animateTitleBar(timeout: Long = 2000) {
        AccessibilityUtils.requestFocusWithDelay(this, titleLinearLayout, timeout)
    }

    fun getAppTheme(): AppType {
        return appTheme
    }

    fun getBack(): String?{
        return back
    }

    fun getFront(): String?{
        return front
    }

    fun getDeckList(): ArrayList<Deck>?{
        return deckList
    }

    //Can we potentially remove?
    private var isLargeScreen = false

    /**
     * True for large or extra-large screen layouts.
     */
    fun isLargeScreen(context: Context): Boolean {
        // Masks the size bits out of screenLayout. LARGE (3) and XLARGE (4) pass the check, while
        // SMALL (1) and NORMAL (2) fail it.
        val screenSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val isLargeScreen = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE

        return isLargeScreen
    }

}
