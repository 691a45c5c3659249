/*
 * Applies the reading theme to views of the resource panel by setting text colors, backgrounds and
 * icons on views the caller passes in. The one piece of shared state is the mutable theme number
 * in the companion object. Every method reads it at call time and branches on 2, 3 or anything
 * else, so changing the number alone leaves the screen as it was until the caller runs the apply
 * methods again. The book and page tab methods mirror each other, the icon and search methods also
 * take a selected flag, and the filter method styles a whole panel. Nothing is cached, so each
 * method can simply be called again after a state change.
 */
package com.dratetia.resource.util

import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.resource.R

class ThemeUtil {
    /**
     * Holds all members, so callers use ThemeUtil.applyThemeX without an instance; the class
     * itself keeps no state of its own.
     */
    companion object {
        /**
         * Read at call time by every method below: 2 picks sepia resources, 3 picks dark, and any
         * other value, such as 0 or 4, takes the default branch just like 1.
         */
        var currentTheme = 1 // 1 - Default, 2 - Sepia, 3 - dark
        /**
         * Marks bookBtn as the selected tab and pageBtn as the unselected one, rewriting both text
         * colors and both backgrounds so no earlier styling survives. The selected color and
         * drawable come from the theme, while the unselected background is the same default
         * drawable in all three branches. Example: theme 3 with pageBtn disabled gives bookBtn the
         * dark selected color and dark selected drawable, and gives pageBtn the shared inactive
         * color and the default unselected drawable.
         */
        fun applyThemeBookTab(context: Context, bookBtn: Button, pageBtn: Button) {
            when (currentTheme) {
                2 -> {
                    bookBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_sepia_text_color_selected))
                    // The unselected button's color follows its isEnabled: enabled uses the
                    // theme's unselected color, and disabled uses one inactive color shared by all
                    // themes, so re-run this after toggling isEnabled.
                    pageBtn.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (pageBtn.isEnabled) R.color.resource_tab_sepia_text_color_unselected else R.color.res_book_page_btn_inactive_default
                        )
                    )
                    bookBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_sepia)
                    pageBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }

                3 -> {
                    bookBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_dark_text_color_selected))
                    pageBtn.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (pageBtn.isEnabled) R.color.resource_tab_dark_text_color_unselected else R.color.res_book_page_btn_inactive_default
                        )
                    )
                    bookBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_dark)
                    pageBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }

                else -> {
                    // Also reached for theme 1 and for any value other than 2 or 3.
                    bookBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_default_text_color_selected))
                    pageBtn.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (pageBtn.isEnabled) R.color.resource_tab_default_text_color_unselected else R.color.res_book_page_btn_inactive_default
                        )
                    )
                    bookBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_default)
                    pageBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }
            }
        }

        /**
         * Mirror of applyThemeBookTab with the roles swapped: pageBtn gets the selected color and
         * drawable, and bookBtn's text color follows its own isEnabled. Because each of the two
         * methods rewrites both buttons, whichever ran last decides the look when both are called
         * on one pair.
         */
        fun applyThemePageTab(context: Context, bookBtn: Button, pageBtn: Button) {
            when (currentTheme) {
                2 -> {
                    pageBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_sepia_text_color_selected))
                    bookBtn.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (bookBtn.isEnabled) R.color.resource_tab_sepia_text_color_unselected else R.color.res_book_page_btn_inactive_default
                        )
                    )
                    pageBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_sepia)
                    bookBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }

                3 -> {
                    pageBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_dark_text_color_selected))
                    bookBtn.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (bookBtn.isEnabled) R.color.resource_tab_dark_text_color_unselected else R.color.res_book_page_btn_inactive_default
                        )
                    )
                    pageBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_dark)
                    bookBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }

                else -> {
                    pageBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_default_text_color_selected))
                    bookBtn.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (bookBtn.isEnabled) R.color.resource_tab_default_text_color_unselected else R.color.res_book_page_btn_inactive_default
                        )
                    )
                    pageBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_default)
                    bookBtn.background =
                        ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }
            }
        }


        /**
         * Sets only the image resource on the filter icon, chosen from the theme and the
         * resourceFilterContainer flag, with true and false picking different drawables in each
         * theme. Sepia and default share the same drawable for true, so they differ only when the
         * flag is false, and tint and background are left alone.
         */
        fun applyThemeResourceFilterIcon(
            context: Context,
            resFilterIcon: AppCompatImageView,
            resourceFilterContainer: Boolean
        ) {
            when (currentTheme) {
                2 -> {
                    if (resourceFilterContainer) resFilterIcon.setImageResource(R.drawable.ic_filter_selected_default) else resFilterIcon.setImageResource(
                        R.drawable.ic_res_filter_sepia_unselected
                    )
                }

                3 -> {
                    if (resourceFilterContainer) resFilterIcon.setImageResource(R.drawable.ic_res_filter_default_unselected) else resFilterIcon.setImageResource(
                        R.drawable.ic_res_filter_dark_unselected
                    )
                }

                else -> {
                    if (resourceFilterContainer) resFilterIcon.setImageResource(R.drawable.ic_filter_selected_default) else resFilterIcon.setImageResource(
                        R.drawable.ic_res_filter_default_unselected
                    )
                }
            }
        }

        /**
         * Same shape as the filter icon method, applied to the search icon. Each theme picks one
         * drawable for true and another for false, sepia and default share the true drawable, and
         * only the image resource changes.
         */
        fun applyThemeResourceSearchIcon(
            context: Context,
            resSearchIcon: AppCompatImageView,
            resourceSearchContainer: Boolean
        ) {
            when (currentTheme) {
                2 -> {
                    if (resourceSearchContainer) resSearchIcon.setImageResource(R.drawable.ic_res_search_default_selected) else resSearchIcon.setImageResource(
                        R.drawable.ic_res_search_sepia_unselected
                    )
                }

                3 -> {
                    if (resourceSearchContainer) resSearchIcon.setImageResource(R.drawable.ic_res_search_default_unselected) else resSearchIcon.setImageResource(
                        R.drawable.ic_res_search_dark_unselected
                    )
                }

                else -> {
                    if (resourceSearchContainer) resSearchIcon.setImageResource(R.drawable.ic_res_search_default_selected) else resSearchIcon.setImageResource(
                        R.drawable.ic_res_search_default_unselected
                    )
                }
            }
        }


        /**
         * Styles the search field's left icon and its background. The zeros passed for top, right
         * and bottom clear any compound drawable in those places, since
         * setCompoundDrawablesWithIntrinsicBounds treats 0 as none.
         */
        fun applyThemeSearch(
            requireContext: Context,
            resourceSearchView: EditText,
            resourceSearchContainer: Boolean
        ) {
            when (currentTheme) {
                2 -> {
                    // In sepia both flag values apply the same icon and background, so the flag
                    // changes nothing here.
                    if (resourceSearchContainer) {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_search_default,
                            0,
                            0,
                            0
                        )
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_sepia)
                    } else {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_search_default,
                            0,
                            0,
                            0
                        )
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_sepia)
                    }
                }


                3 -> {
                    // Dark is the only theme where the flag switches both the icon and the
                    // background, between the selection pair and the plain dark pair.
                    if (resourceSearchContainer) {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_search_selection_dark,
                            0,
                            0,
                            0
                        )
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_selection_dark)
                    } else {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_dark, 0, 0, 0)
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_dark)
                    }

                }

                else -> {
                    // When the flag is true the default branch sets only the icon. The field keeps
                    // its current background, for example a dark one from an earlier call, until a
                    // false call sets the default background.
                    if (resourceSearchContainer) {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_search_default,
                            0,
                            0,
                            0
                        )
                    } else {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_search_default,
                            0,
                            0,
                            0
                        )
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_default)
                    }
                }
            }
        }

        /**
         * Recolors the filter panel: the root layout and the list get the theme's flat color. In
         * sepia and dark the action bar also gets a theme drawable and the divider a fixed color.
         */
        fun applyThemeFilter(
            context: Context,
            rootResourceFilter: RelativeLayout,
            resourceFilterListView: RecyclerView,
            layoutFilterAction: RelativeLayout,
            dividerFilter: View,
        ) {

            when (currentTheme) {
                2 -> {
                    rootResourceFilter.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.sepia_theme_color
                        )
                    )
                    resourceFilterListView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.sepia_theme_color
                        )
                    )
                    layoutFilterAction.setBackgroundResource(R.drawable.ic_filter_apply_clear_bg_sepia)
                    // The divider color is a literal rather than a resource, and sepia and dark
                    // use the same one.
                    dividerFilter.setBackgroundColor(Color.parseColor("#9BA1AD"))
                }

                3 -> {
                    rootResourceFilter.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_theme_color
                        )
                    )
                    resourceFilterListView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_theme_color
                        )
                    )
                    layoutFilterAction.setBackgroundResource(R.drawable.ic_filter_apply_clear_bg_dark)
                    dividerFilter.setBackgroundColor(Color.parseColor("#9BA1AD"))

                }

                else -> {
                    // The default branch sets only the two background colors, so the action bar
                    // and divider keep whatever an earlier sepia or dark call gave them.
                    rootResourceFilter.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.default_theme_color
                        )
                    )
                    resourceFilterListView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.default_theme_color
                        )
                    )
                }
            }
        }
    }


}
