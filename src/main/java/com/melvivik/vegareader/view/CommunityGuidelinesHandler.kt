/*
 * Handles hyperlink taps in a coach-mark description: the community-guidelines link makes the view
 * model add an external link with DataManager's guidelines URL and its link type, while other link
 * types do nothing.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.auth.DataManager
import app.coachmark.DescriptionHyperlinkType
import app.text2.LinkType

internal class CommunityGuidelinesHandler(
    private val activity: VegaReaderActivity,
) : Function1<DescriptionHyperlinkType, Unit> {
    override fun invoke(type: DescriptionHyperlinkType) {
        when (type) {
            DescriptionHyperlinkType.COMMUNITY_GUIDELINES,
            -> {
                VegaReaderActivity.getViewModel(activity).addExternalLink(
                    DataManager.communityGuidelinesUrl,
                    LinkType.COMMUNITY_GUIDELINES_URL,
                )
            }
            else -> {}
        }
    }
}
