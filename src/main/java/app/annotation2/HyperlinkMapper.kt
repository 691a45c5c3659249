/*
 * Converts social SDK hyperlink descriptions into coach mark description hyperlinks, keeping each
 * link's range ends and its order. Only CommunityGuideLines has a counterpart type. Every other
 * type becomes UNKNOWN, and a null list gives an empty list.
 */
package app.annotation2

import app.coachmark.DescriptionHyperlinkInfo
import app.coachmark.DescriptionHyperlinkType
import com.melvivik.sdk.mojo.social.main.unboxing.HyperlinkInfo
import com.melvivik.sdk.mojo.social.main.unboxing.HyperlinkType

object HyperlinkMapper {

    internal fun convertType(hyperlinkType: HyperlinkType): DescriptionHyperlinkType {
        return when (hyperlinkType) {
            HyperlinkType.CommunityGuideLines -> DescriptionHyperlinkType.COMMUNITY_GUIDELINES
            else -> DescriptionHyperlinkType.UNKNOWN
        }
    }

    internal fun convertHyperlinks(
        mojoHyperlinks: List<HyperlinkInfo>?
    ): List<DescriptionHyperlinkInfo> {
        val result = mutableListOf<DescriptionHyperlinkInfo>()

        mojoHyperlinks?.forEach { mojo ->
            result.add(
                DescriptionHyperlinkInfo(
                    range = Pair(mojo.range.first, mojo.range.second),
                    descriptionHyperlinkType = convertType(mojo.type)
                )
            )
        }
        return result
    }
}
