/*
 * Opens the create, edit and delete flows for flashcard cards and decks. Each flow runs either as
 * a dialog shown on the given FragmentManager or as ActivityBase started through an Intent. Every
 * method first builds the Intent with an "event" string and its deck, card or deck list as extras,
 * then lets showDialog choose the path. The Intent is used only on the activity path. The
 * navigator holds no state apart from its single shared instance, so its methods can be called in
 * any order.
 */
package app.flashcard

import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.createcard.CreateCardDialog
import app.createcard.CreateDeckDialog
import app.createcard.DeleteDialog
import app.createcard2.CreateCardFragment2

import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase

import java.util.ArrayList

/**
 * The private constructor means the only way to get an instance is through getInstance.
 */
class FlashcardNavigator private constructor() {
    companion object {
        private val TAG = FlashcardNavigator::class.java.simpleName
        private var instance: FlashcardNavigator? = null

        @Synchronized
        fun getInstance(): FlashcardNavigator {
            if (instance == null) {
                instance = FlashcardNavigator()
            }
            return instance ?: getInstance()
        }
    }

    fun showCreateCard(supportFragmentManager: FragmentManager, context: Context, deck: Deck, deckTypeForGA: String, showDialog: Boolean) {
        val intent = Intent(context, ActivityBase::class.java)
        // The cast picks the Parcelable overload of putExtra, so the deck travels inside the
        // Intent.
        intent.putExtra("deck", deck as Parcelable)
        intent.putExtra("event", "create card")
        intent.putExtra("deck type", deckTypeForGA)

        // When showDialog is true, the dialog gets the deck and deck type directly and is shown
        // under the tag "create", and the Intent built above goes unused.
        if (showDialog) {
            val createCardDialog = CreateCardDialog(deck, null, deckType = deckTypeForGA)
            createCardDialog.show(supportFragmentManager, "create")
        } else {
            ContextCompat.startActivity(context, intent, null)
        }
    }

    fun showCreateCardViaNote(supportFragmentManager: FragmentManager, context: Context, back: String, deckTypeForGA: String, list: ArrayList<Deck>?, showDialog: Boolean) {
        val intent = Intent(context, ActivityBase::class.java)
        // list is nullable and is put into the extras as it is.
        intent.putParcelableArrayListExtra("deck_list", list)
        intent.putExtra("back", back)
        intent.putExtra("event", "create card via note")
        intent.putExtra("deck type", deckTypeForGA)

        if (showDialog) {
            // On the dialog path, back is passed as backText along with the deck list and the
            // event name.
            var createCardDialog: CreateCardDialog = CreateCardDialog(null, null, "create card via note",
                    deckTypeForGA, list, backText = back)

            createCardDialog.show(supportFragmentManager, "create")

        } else {
            CreateCardFragment2 (null,  null, "create card via note", deckTypeForGA, list, back)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    fun showCreateDeck(supportFragmentManager: FragmentManager, context: Context, showDialog: Boolean) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("event", "create deck")

        if (showDialog) {
            // Passing deck = null opens the deck dialog without an existing deck, while
            // showEditDeck passes the deck to edit.
            val createCorrectDialog = CreateDeckDialog(deck = null)
            createCorrectDialog.show(supportFragmentManager, "card")
        } else {
            ContextCompat.startActivity(context, intent, null)
        }
    }

    fun showDeleteCard(supportFragmentManager: FragmentManager, context: Context, card: Card, deckTypeForGA: String, showDialog: Boolean) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("event", "delete card long press")
        intent.putExtra("card", card as Parcelable)
        intent.putExtra("deck type", deckTypeForGA)

        if (showDialog) {
            // The deck comes from card.deck, so callers only need to supply the card.
            val deleteDialog = DeleteDialog.newInstance(card.deck, card, deckTypeForGA)
            deleteDialog.show(supportFragmentManager, "delete")
        } else {
            ContextCompat.startActivity(context, intent, null)

        }
    }

    fun showDeleteDeck(supportFragmentManager: FragmentManager, context: Context, deck: Deck?, showDialog: Boolean) {
        val intent = Intent(context, ActivityBase::class.java)
        // The nullable cast lets a null deck be stored as the extra.
        intent.putExtra("deck", deck as Parcelable?)
        intent.putExtra("event", "delete deck long press")

        if (showDialog) {
            val deleteDialog = DeleteDialog.newInstance(deck, null, "")
            deleteDialog.show(supportFragmentManager, "delete deck long press")
        } else {
            ContextCompat.startActivity(context, intent, null)
        }
    }

    fun showEditCard(supportFragmentManager: FragmentManager, context: Context, card: Card, deckTypeForGA: String, showDialog: Boolean) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("event", "edit card")
        intent.putExtra("card", card as Parcelable)
        intent.putExtra("deck type", deckTypeForGA)

        if (showDialog) {
            // This is the same CreateCardDialog used for creating cards, but here it gets the
            // existing card and the event name "edit card".
            val createCardDialog: CreateCardDialog = CreateCardDialog(card.deck, card, "edit card", deckTypeForGA)
            createCardDialog.show(supportFragmentManager, "create")
        } else {
            ContextCompat.startActivity(context, intent, null)
        }
    }

    fun showEditDeck(supportFragmentManager: FragmentManager, context: Context, deck: Deck?, showDialog: Boolean, fromDeckLog: Boolean) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("deck", deck as Parcelable?)
        intent.putExtra("event", "edit deck")
        // The fragment tag depends on fromDeckLog. true gives "edit deck log press", and false
        // gives "card", the same tag showCreateDeck uses.
        val tag: String = if (fromDeckLog) {
            "edit deck log press"
        } else {
            "card"
        }

        if (showDialog) {
            val createCardDialog: CreateDeckDialog = CreateDeckDialog(deck)
            createCardDialog.show(supportFragmentManager, tag)
        } else {
           ContextCompat.startActivity(context, intent,null)
        }
    }
}
