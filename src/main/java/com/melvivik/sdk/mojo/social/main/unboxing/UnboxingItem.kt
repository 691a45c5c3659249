/*
 * Describes the two unboxing entries, each tied to a view and a required screen type, with title
 * and description read by default from that view's context resources.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

import android.view.View
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.helpers.getStartAndEndOfSubstring

internal sealed class UnboxingItem : UnboxingDataInterface, UnboxingScreenInterface {

    /**
     * The default link range is found by locating the linkify string inside description, so
     * passing a custom description changes that range; the match is always tagged as community
     * guidelines.
     */
    data class NewPostUnboxing(
        override val view: View,
        override val title: String =
            view.context.getString(R.string.unboxing_new_post_title),
        override val description: String =
            view.context.getString(R.string.unboxing_new_post_description),
        override val screenType: UnboxingScreenType,
        override val hyperlinkInfoList: List<HyperlinkInfo>? = listOf(
            HyperlinkInfo(
                range = getStartAndEndOfSubstring(
                    description, view.context.getString(R.string.unboxing_new_post_description_linkify)),
                type = HyperlinkType.CommunityGuideLines
            )
        )
    ) : UnboxingItem()

    /**
     * The filters entry carries no links unless a list is passed in.
     */
    data class FiltersUnboxing(
        override val view: View,
        override val title: String =
            view.context.getString(R.string.unboxing_filter_title),
        override val description: String =
            view.context.getString(R.string.unboxing_filter_description),
        override val screenType: UnboxingScreenType,
        override val hyperlinkInfoList: List<HyperlinkInfo>? = null
    ) : UnboxingItem()
}
