/*
 * Adds bold and italic entries to a text-selection action mode, each titled with a one-letter
 * label already drawn in its own style. When one is tapped, the matching StyleSpan goes to the
 * callback, which applies it; this class only builds the menu and maps item ids to spans.
 */
package com.melvivik.sdk.mojo.social.main.common.ui.component.text

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.core.text.inSpans

class SelectionActionMenuListener(private val actionCallback: (StyleSpan) -> Unit) :
  ActionMode.Callback {
  override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
    when (item.itemId) {
      BOLD_ID -> {
        actionCallback(StyleSpan(Typeface.BOLD))
        return true
      }
      ITALIC_ID -> {
        actionCallback(StyleSpan(Typeface.ITALIC))
        return true
      }
    }

    // Any other item id returns false, so it falls back to default handling.
    return false
  }

  override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
    mode.menuInflater

    SpannableStringBuilder().apply {
      inSpans(StyleSpan(Typeface.BOLD)) { append("B") }
      menu.add(STYLE_GROUP_ID, BOLD_ID, 1, this).setVisible(true).isEnabled = true
    }

    SpannableStringBuilder().apply {
      inSpans(StyleSpan(Typeface.ITALIC)) { append("I") }
      menu.add(STYLE_GROUP_ID, ITALIC_ID, 2, this).setVisible(true).isEnabled = true
    }

    menu.setGroupEnabled(STYLE_GROUP_ID, true)
    return true
  }

  override fun onDestroyActionMode(mode: ActionMode) = Unit

  /**
   * Returning false tells the action mode the menu was not changed after creation.
   */
  override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

  private companion object {
    const val STYLE_GROUP_ID = 1

    const val BOLD_ID = 0

    const val ITALIC_ID = 1
  }
}
