/*
 * Maps an integer theme mode to color and drawable resource IDs for the list UI. Each function
 * compares the mode against the SEPIA and NIGHT values, and any other value falls back to the
 * default resource. Collapsed icons, selected title colors and title colors have no sepia variant,
 * so sepia gets the default for those. The object holds no state, so the calls can run in any
 * order.
 */
package app.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.toc.TocAdapter.ThemeMode.NIGHT
import app.toc.TocAdapter.ThemeMode.SEPIA
import com.melvivik.vegareader.expandablelistview.R

internal object ThemeResources {

  @ColorRes fun themeColor(themeMode: Int): Int =
      if (themeMode == SEPIA.value) R.color.color_sepia_theme
      else if (themeMode == NIGHT.value) R.color.color_dark_theme else R.color.color_default_theme

  @DrawableRes fun collapsedIcon(themeMode: Int): Int =
      if (themeMode == NIGHT.value) R.drawable.ic_mojo_collapsed_dark_theme
      else R.drawable.ic_mojo_collapsed


  @ColorRes fun dividerColor(
    themeMode: Int
  ): Int = when (themeMode) {
    // Branches are checked in order, so SEPIA wins if both modes ever share a value.
    SEPIA.value -> R.color.color_divider_sepia_theme
    NIGHT.value -> R.color.color_divider_dark_theme
    else -> R.color.color_divider_default_theme
  }

  /**
   * Only expanded icons, strip icons, theme colors and divider colors have all three variants.
   */
  @DrawableRes fun expandedIcon(themeMode: Int): Int {
    return if (themeMode == SEPIA.value) {
      R.drawable.ic_mojo_expanded_sepia
    } else if (themeMode == NIGHT.value) {
      R.drawable.ic_mojo_expanded_dark
    } else R.drawable.ic_mojo_expanded
  }

  @DrawableRes fun stripIcon(themeMode: Int): Int = when (themeMode) {
    SEPIA.value -> R.drawable.ic_mojo_strip_sepia
    NIGHT.value -> R.drawable.ic_mojo_strip_dark
    else -> R.drawable.ic_mojo_strip
  }

  /**
   * Night mode uses the same color for selected and unselected titles, so selection shows no color
   * change there.
   */
  @ColorRes fun selectedTitleColor(
    themeMode: Int
  ): Int =
      if (themeMode == NIGHT.value) R.color.color_title_dark_theme
      else R.color.color_selected_title_default_theme

  @ColorRes fun titleColor(
    themeMode: Int
  ): Int =
      if (themeMode == NIGHT.value) R.color.color_title_dark_theme else R.color.color_title_default_theme

}
