/*
 * Bridges the platform's floating action mode to a SelectionMenuActions. Menu creation, clicks,
 * preparation and teardown are forwarded unchanged. The selection's Compose Rect is converted into
 * the android.graphics.Rect that the platform uses to position the toolbar.
 */
package ui.selection

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * [ActionMode.Callback2] version of [ActionModeCallbackAdapter] that also reports the
 * content rect of the selection.
 */
internal class ActionModeCallback2Adapter(
    private val callback: SelectionMenuActions,
) : ActionMode.Callback2() {
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        callback.rect.also {
            // toInt truncates each float edge toward zero, so a left of 10.7 becomes 10; a null
            // outRect is left unset.
            outRect?.set(
                it.left.toInt(),
                it.top.toInt(),
                it.right.toInt(),
                it.bottom.toInt()
            )
        }
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.handleItemClick(mode, item)
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.populateMenu(mode, menu)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroy()
    }

    /**
     * SelectionMenuActions always returns false here, so the platform treats the menu as unchanged
     * after creation.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean =
        callback.onPrepareMenu()
}
