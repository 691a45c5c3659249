/*
 * Forwards each ActionMode.Callback event to a SelectionMenuActions and returns its result. Unlike
 * the Callback2 adapter, it reports no content rectangle for the selection.
 */
package ui.selection

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * An implementation of [ActionMode.Callback] that forwards the menu events to a
 * [SelectionMenuActions].
 */
internal class ActionModeCallbackAdapter(
    private val callback: SelectionMenuActions,
) : ActionMode.Callback {
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.handleItemClick(mode, item)
    }

    /**
     * populateMenu requires a non-null mode and menu, so a null from the platform throws
     * IllegalArgumentException here.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.populateMenu(mode, menu)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroy()
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onPrepareMenu()
    }
}
