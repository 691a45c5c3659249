/*
 * Defines the saved state of a note view: the parent view state, the current note and chapter item
 * (either may be null), the help and edit flags, and the launch and pane modes. writeToParcel and
 * createFromParcel must handle the fields in the same order, because the parcel carries no field
 * names.
 */
package com.dratetia.ada.notebook.ui.widget

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteEditorPaneMode
import com.dratetia.ada.notebook.model.NotebookLaunchMode

class NoteView {
    class SavedState : View.BaseSavedState {
        val parentState: Parcelable
        val note: Note?
        val chapterItem: ChapterItem?
        val isHelpMode: Boolean
        val editMode: Boolean
        val launchMode: NotebookLaunchMode
        val paneMode: NoteEditorPaneMode

        constructor(
            parentState: Parcelable,
            mNote: Note?,
            mChapterItem: ChapterItem?,
            isHelpMode: Boolean,
            editMode: Boolean,
            launchModeSave: NotebookLaunchMode,
            paneMode: NoteEditorPaneMode
        ) : super(parentState) {
            this.parentState = parentState
            note = mNote
            chapterItem = mChapterItem
            this.isHelpMode = isHelpMode
            this.editMode = editMode
            launchMode = launchModeSave
            this.paneMode = paneMode
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(parentState, flags)

            // A 0 or 1 flag comes before each nullable object so the reader knows whether an
            // object follows.
            if (note == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                note.writeToParcel(out, flags)
            }

            if (chapterItem == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                chapterItem.writeToParcel(out, flags)
            }

            // Booleans are written as ints, with 1 for true.
            out.writeInt(if (isHelpMode) 1 else 0)
            out.writeInt(if (editMode) 1 else 0)
            // Enums are written by constant name, so renaming a constant makes valueOf fail when
            // earlier saved state is read.
            out.writeString(launchMode.name)
            out.writeString(paneMode.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(
                    parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Note.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // ChapterItem is rebuilt through parcelableCreator, while Note uses its
                        // own CREATOR.
                        parcelableCreator<ChapterItem>().createFromParcel(parcel)
                    },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    NotebookLaunchMode.valueOf(parcel.readString()!!),
                    NoteEditorPaneMode.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
