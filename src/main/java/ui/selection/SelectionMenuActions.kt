/*
 * Holds the selection rectangle and optional copy, paste, cut and select-all lambdas, and turns
 * them into an action-mode menu. populateMenu adds one item for each non-null lambda, using ids 0
 * to 3. handleItemClick maps a clicked id back to its lambda and then finishes the mode.
 */
package ui.selection

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

import androidx.compose.ui.geometry.Rect

internal class SelectionMenuActions(
    var rect: Rect = Rect.Zero,
    var copyAction: (() -> Unit)? = null,
    var pasteAction: (() -> Unit)? = null,
    var cutAction: (() -> Unit)? = null,
    var selectAllAction: (() -> Unit)? = null,
) {

    fun populateMenu(mode: ActionMode?, menu: Menu?): Boolean {
        // A null menu or mode throws IllegalArgumentException; after these checks both are
        // smart-cast to non-null.
        requireNotNull(menu)
        requireNotNull(mode)

        copyAction?.let {
            // Each item's id equals its order, so the items appear as copy, paste, cut and then
            // select all.
            menu.add(0, 0, 0, android.R.string.copy)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        pasteAction?.let {
            menu.add(0, 1, 1, android.R.string.paste)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        cutAction?.let {
            menu.add(0, 2, 2, android.R.string.cut)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        selectAllAction?.let {
            menu.add(0, 3, 3, android.R.string.selectAll)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        return true
    }

    fun handleItemClick(mode: ActionMode?, item: MenuItem?): Boolean {
        // A null item throws NullPointerException; an id outside 0..3 returns false and leaves the
        // mode open.
        when (item!!.itemId) {
            0 -> copyAction?.invoke()
            1 -> pasteAction?.invoke()
            2 -> cutAction?.invoke()
            3 -> selectAllAction?.invoke()
            else -> return false
        }
        // This runs for every handled id, even when that id's lambda is null and the call was
        // skipped.
        mode?.finish()
        return true
    }

    /**
     * Always false, because the menu is built once in populateMenu and never changed afterwards.
     */
    fun onPrepareMenu(): Boolean {
        return false
    }

    fun onDestroy() {
        // Do nothing
    }
}
