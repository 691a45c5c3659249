/*
 * Decides whether a content element matches a given href path or thumbnail URL string, using one
 * field or list chosen for each concrete element type. Both checks are stateless: a `when` on the
 * runtime type picks the field, compares by exact string equality or list membership, and returns
 * false for any type not listed.
 */
package app.markup.parse

import app.content.AsideContainer
import app.content.AudioElement
import app.content.BoxElement
import app.content.CiteTextElement
import app.content.CompareElement
import app.content.ContainerElement2
import app.content.Element2
import app.content.GridElement
import app.content.HeaderedElement
import app.content.TextInputItem
import app.content.ListElement
import app.content.MatchingContent2
import app.content.PairElement
import app.content.Prompt
import app.content.SectionElement
import app.content.SectionNode
import app.content.TimelineElement
import app.content.VideoElement

/**
 * Matches elements by their href or thumbnail fields, per subclass.
 */
class ElementMatcher {

    companion object {

        /**
         * Only three element types can match an href; every other type returns false without any
         * field being read.
         */
        fun matchesHref(element: Element2, hrefPath: String): Boolean {

            return when (element) {

                is ContainerElement2 -> {
                    element.tailText == hrefPath
                }
                is SectionNode -> {
                    // A null hrefs list counts as no match, since null == true is false; a
                    // non-null list matches when any entry equals hrefPath exactly.
                    element.hrefs?.contains(hrefPath) == true
                }
                is AsideContainer -> {
                    element.hrefs?.contains(hrefPath) == true
                }
                else -> {
                    false
                }
            }
        }

        fun matchesThumbnail(element: Element2, thumbnailUrl: String): Boolean {
            // Branches are tried top to bottom, so an element that is an instance of several
            // listed types is compared only on the field of the first matching branch. The
            // compared field is not always named like a thumbnail; for example, ListElement
            // compares listTitle.
            return when (element) {
                is MatchingContent2 -> element.thumbnailUrl == thumbnailUrl
                is ContainerElement2 -> element.bottomText == thumbnailUrl
                is ListElement -> element.listTitle == thumbnailUrl
                is HeaderedElement -> element.subtitle == thumbnailUrl
                is AudioElement -> element.thumbnailUrl == thumbnailUrl
                is PairElement -> element.rightLabel == thumbnailUrl
                is GridElement -> element.leftText == thumbnailUrl
                is VideoElement -> element.thumbnailUrl == thumbnailUrl
                is BoxElement -> element.captionText3 == thumbnailUrl
                is CompareElement -> element.leftText == thumbnailUrl
                is TextInputItem -> element.title == thumbnailUrl
                is TimelineElement -> element.thumbnailUrl == thumbnailUrl
                is Prompt -> element.title == thumbnailUrl
                is CiteTextElement -> element.thumbnailUrl == thumbnailUrl
                is SectionElement -> element.titleText == thumbnailUrl
                is SectionNode -> element.thumbnailUrls?.contains(thumbnailUrl) == true
                is AsideContainer -> element.thumbnailUrls?.contains(thumbnailUrl) == true
                else -> false
            }
        }
    }
}
