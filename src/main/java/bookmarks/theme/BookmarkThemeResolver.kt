/*
 * Maps an integer theme value to Android color or drawable resource IDs for the bookmark card and
 * undo UI. Each method compares the value against Theme.NIGHT.value, and some also against
 * Theme.SEPIA.value. Any other integer, including unknown ones, falls through to the default-theme
 * resource. The object holds no state, so calls can happen in any order.
 */
package bookmarks.theme

import com.dratetia.ada.bookmarksview.R
import ui.bookmarks.BookmarkItemView.Theme

object BookmarkThemeResolver {
    fun getThemeColor(theme: Int): Int {
        // Three-way choice: sepia, then night, then default. For example, a value matching neither
        // enum entry yields R.color.color_default_theme.
        return if (theme == Theme.SEPIA.value) R.color.color_sepia_theme else if (theme == Theme.NIGHT.value) R.color.color_dark_theme else R.color.color_default_theme
    }

    fun getBookmarkIcon(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.drawable.ic_bookmark_cardview_dark_theme else if (theme == Theme.SEPIA.value) R.drawable.ic_bookmark_cardview_sepia_theme else R.drawable.ic_bookmark_cardview_default_theme
    }

    fun getCardIcon(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.drawable.ic_cardview_dark_theme else if (theme == Theme.SEPIA.value) R.drawable.ic_cardview_sepia_theme else R.drawable.ic_cardview_default_theme
    }

    fun getRemoveBookmarkColor(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.color.color_remove_bookmark_dark_theme else if (theme == Theme.SEPIA.value) R.color.color_remove_bookmark_sepia_theme else R.color.color_remove_bookmark_default_theme
    }

    /**
     * Only night gets its own subtitle color; sepia gets the default-theme resource, as it does in
     * every method below.
     */
    fun getSubTitleColor(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.color.color_sub_title_dark_theme else R.color.color_sub_title_default_theme
    }

    fun getTitleColor(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.color.color_title_dark_theme else R.color.color_title_default_theme
    }

    fun getUndoBackground(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.drawable.ic_undo_bg_dark_theme else R.drawable.ic_undo_bg_default_theme
    }

    fun getCloseIcon(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.drawable.ic_close_icon_dark_theme else R.drawable.ic_close_icon_default_theme
    }

    fun getUndoIcon(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.drawable.ic_undo_dark_theme else R.drawable.ic_undo_default_theme
    }

    fun getUndoColor(theme: Int): Int {
        return if (theme == Theme.NIGHT.value) R.color.color_undo_dark_theme else R.color.color_undo_default_theme
    }
}
