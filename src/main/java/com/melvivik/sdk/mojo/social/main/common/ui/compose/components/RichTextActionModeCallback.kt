/*
 * Restricts the text-selection action menu to the items whose titles exactly equal the three given
 * strings, shows those as action buttons and hides every other item. All the work happens once in
 * onCreateActionMode. The other callbacks do nothing and report no menu change and no click
 * handled.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.compose.components

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

internal class RichTextActionModeCallback(
    private val stringCopy: String,
    private val stringPaste: String,
    private val stringCut: String
) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        val itemCopy = stringCopy
        val itemPaste = stringPaste
        val itemCut = stringCut
        menu?.run {
            for (i in 0 until size()) {
                // Matching is plain title equality, so a title that differs in any character is
                // hidden. If no title matches, every item ends up hidden.
                if (getItem(i).title == itemCopy)
                    getItem(i)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                else if (getItem(i).title == itemPaste)
                    getItem(i)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                else if (getItem(i).title == itemCut)
                    getItem(i)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                else getItem(i).setVisible(false)
            }
        }
        // Returning true lets the action mode start with the adjusted menu.
        return true
    }

    /**
     * False tells the framework the menu was not changed here, so the setup from
     * onCreateActionMode stands.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
    override fun onDestroyActionMode(mode: ActionMode?) {}
}
