/*
 * Shows a delete confirmation screen and reports the user's choice to the host activity.
 * newInstance stores a selected-note count, an all-selected flag and a non-mojo flag in the
 * arguments. onViewCreated reads them back and sets up MojoNotebookDeleteView with the non-mojo
 * flag and the activity's screen info. It then wires the view's two actions to DeleteNoteCallback.
 * The host activity must implement DeleteNoteCallback, since it is cast to it for the screen info
 * and both actions.
 */
package com.dratetia.ada.notebook.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.ui.widget.MojoNotebookDeleteView

class MojoNoteDeleteFragment : Fragment() {

    private var selectedNoteCount = 0
    private var allNotesSelected = false
    /**
     * Stays true only while no arguments are set; once arguments exist, a missing key reads as
     * false.
     */
    private var enableNonMojo = true
    interface DeleteNoteCallback {
        fun onDeleteConfirmed()
        fun onDeleteCancelled()
        val screenInfoList: NotebookScreenInfoList
    }

    private lateinit var viewModel: DeleteViewModel
    private lateinit var screenInfoList: NotebookScreenInfoList

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_note_delete, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so it lasts as long as the fragment across configuration
        // changes.
        viewModel = ViewModelProvider(this).get(DeleteViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            selectedNoteCount = it.getInt(KEY_SELECTED_NOTES)
            allNotesSelected = it.getBoolean(KEY_ALL_NOTES_SELECTED)
            enableNonMojo = it.getBoolean(KEY_ENABLE_NON_MOJO)
        }

        // Throws ClassCastException if the activity does not implement DeleteNoteCallback.
        screenInfoList = (activity as DeleteNoteCallback).screenInfoList

        val deleteView = view.findViewById<MojoNotebookDeleteView>(R.id.delete_layout)
        deleteView.updateView(enableNonMojo,screenInfoList)
        // The note-click action confirms the deletion; the close action below cancels it.
        deleteView.setNoteClickAction {
            (activity as DeleteNoteCallback).onDeleteConfirmed()
        }

        deleteView.setCloseAction {
            (activity as DeleteNoteCallback).onDeleteCancelled()
        }
    }

    class DeleteViewModel : ViewModel()

    companion object {
        /**
         * These keys are private, so the arguments can only be built through newInstance.
         */
        private const val KEY_SELECTED_NOTES = "NoteDeleteFragment.KEY_SELECTED_NOTES"
        private const val KEY_ALL_NOTES_SELECTED = "NoteDeleteFragment.KEY_ALL_NOTES_SELECTED"
        private const val KEY_ENABLE_NON_MOJO = "NoteDeleteFragment.KEY_ENABLE_NON_MOJO"

        /**
         * Returns the plain Fragment type, so callers that need the concrete class must cast.
         */
        fun newInstance(selectedNoteCount: Int, allNotesSelected : Boolean, enableNonMojo: Boolean): Fragment {
            val fragment = MojoNoteDeleteFragment()
            val args = Bundle()
            args.putInt(KEY_SELECTED_NOTES, selectedNoteCount)
            args.putBoolean(KEY_ALL_NOTES_SELECTED, allNotesSelected)
            args.putBoolean(KEY_ENABLE_NON_MOJO, enableNonMojo)
            fragment.arguments = args
            return fragment
        }
    }

}
