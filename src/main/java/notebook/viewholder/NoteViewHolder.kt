/*
 * Shows a single note and routes user input to two callbacks, one for taps and one for long
 * presses or the option control. Each route passes the item view, an owner id, the note and the
 * holder's adapter position. bind stores the note and owner id for the item view's own click
 * listeners, and also hands MojoNoteItemView lambdas that capture the bind arguments directly. A
 * click before any bind throws, because note is lateinit.
 */
package notebook.viewholder

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView
import notebook.ui.SettingsStore

class NoteViewHolder(
    v: View,
    private val onLongClick: ((
        noteItemView: View, courseApId: String?, note: Note, adapterPosition: Int
    ) -> Unit)?,
    private val onClick: ((
        noteItemView: View, courseApId: String?, note: Note, adapterPosition: Int
    ) -> Unit)?
) : RecyclerView.ViewHolder(v) {
    companion object {
        fun create(
            parent: ViewGroup,
            onLongClick: ((
                noteItemView: View?, courseApId: String?, note: Note?, adapterPosition: Int
            ) -> Unit)?,
            onClick: ((
                noteItemView: View?, courseApId: String?, note: Note?, adapterPosition: Int
            ) -> Unit)?
        ): NoteViewHolder {
            return NoteViewHolder(
                MojoNoteItemView(parent.context), onLongClick, onClick
            )
        }
    }

    /**
     * Set only by bind and read at click time, so listeners see the most recently bound note.
     */
    private lateinit var note: Note
    private var ownerId: String? = null

    init {
        // The detector is created but never attached to a view.
        GestureDetector(
            itemView.context, object : GestureDetector.SimpleOnGestureListener() {

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    onLongClick?.invoke(itemView, ownerId, note, adapterPosition)
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    onClick?.invoke(itemView, ownerId, note, adapterPosition)
                    return true
                }
            }
        )

        //single tap
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens and can be RecyclerView.NO_POSITION
            // if the holder's position is not known at that moment.
            onClick?.invoke(itemView, ownerId, note, adapterPosition)
        }
        itemView.setOnLongClickListener {
            // Returning true consumes the long press, so no regular click follows it.
            onLongClick?.invoke(itemView, ownerId, note, adapterPosition)
            true
        }
    }

    fun bind(
        courseApid: String?,
        note: Note,
        isSelected: Boolean,
        settingsStore: SettingsStore?,
        isEditable: Boolean,
        isShowHighlightColor: Boolean
    ) {
        this.note = note
        // A null course id is passed through to the callbacks unchanged.
        this.ownerId = courseApid
        with(this.itemView as MojoNoteItemView) {
            // These lambdas capture courseApid and note from this bind call, while adapterPosition
            // is still read when they fire.
            bind(
                note = note,
                isNoteChecked = isSelected,
                settingsStore = settingsStore,
                isSelectionHidden = !isEditable,
                isBackgroundHidden = !isShowHighlightColor,
                onOptionClick = {
                    onLongClick?.invoke(itemView, courseApid, note, adapterPosition)
                }, onNoteClick = {
                    onClick?.invoke(itemView, courseApid, note, adapterPosition)
                }
            )
        }
    }
}
