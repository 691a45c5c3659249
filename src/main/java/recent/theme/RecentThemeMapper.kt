/*
 * Maps an integer theme code to a color or drawable resource ID for the recent-item card. Each
 * function compares the code against RecentView.ColorTheme values and falls back to a default
 * resource for any code it does not match. The first three functions distinguish sepia, night and
 * default. The rest distinguish only night, so a sepia code gets the default resource there.
 */
package recent.theme

import com.melvivik.vegareader.recentview.widget.RecentView
import com.dratetia.ada.recentview.R

object RecentThemeMapper {

    /**
     * Returns a resource ID, not a resolved color; callers must resolve it against a Context.
     */
    fun getThemeColor(theme: Int): Int {
        return when (theme) {
            RecentView.ColorTheme.SEPIA.value -> R.color.color_sepia_theme
            RecentView.ColorTheme.NIGHT.value -> R.color.color_dark_theme
            else -> R.color.color_default_theme
        }
    }

    //theme icon
    fun getRecentCardIcon(theme: Int): Int {
        // Example: the sepia code yields ic_card_recent_sepia_theme, and any unknown code yields
        // the default icon.
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.drawable.ic_card_recent_dark_theme
            RecentView.ColorTheme.SEPIA.value -> R.drawable.ic_card_recent_sepia_theme
            else -> R.drawable.ic_card_recent_default_theme
        }
    }
    //remove bookmark theme color

    fun getRemoveBookmarkColor(theme: Int): Int {
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.color.color_remove_bookmark_dark_theme
            RecentView.ColorTheme.SEPIA.value -> R.color.color_remove_bookmark_sepia_theme
            else -> R.color.color_remove_bookmark_default_theme
        }
    }

    /**
     * Example: getSubTitleColor(ColorTheme.SEPIA.value) returns color_sub_title_default_theme,
     * because only night has its own entry.
     */
    fun getSubTitleColor(theme: Int): Int {
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.color.color_sub_title_dark_theme
            else -> R.color.color_sub_title_default_theme
        }
    }

    /**
     * Sepia and any unmatched code share the default title color.
     */
    fun getTitleColor(theme: Int): Int {
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.color.color_title_dark_theme
            else -> R.color.color_title_default_theme
        }
    }

    // undo background color
    fun getUndoBackground(theme: Int): Int {
        // Returns a drawable resource ID, not a color, even though it describes a background.
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.drawable.ic_undo_bg_dark_theme
            else -> R.drawable.ic_undo_bg_default_theme
        }
    }

    //close icon theme drawable
    fun getCloseIconDrawable(theme: Int): Int {
        // Only night has its own close icon; every other code gets the default.
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.drawable.ic_close_icon_dark_theme
            else -> R.drawable.ic_close_icon_default_theme
        }
    }

    //undo icon
    fun getUndoIcon(theme: Int): Int {
        // Only night has its own undo icon; sepia and unknown codes get the default.
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.drawable.ic_undo_dark_theme
            else -> R.drawable.ic_undo_default_theme
        }
    }

    //undo color
    fun getUndoColor(theme: Int): Int {
        // Returns a color resource ID, with only night having its own entry.
        return when (theme) {
            RecentView.ColorTheme.NIGHT.value -> R.color.color_undo_dark_theme
            else -> R.color.color_undo_default_theme
        }
    }
}
