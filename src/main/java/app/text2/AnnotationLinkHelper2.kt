package app.text2

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup
import com.melvivik.sdk.mojo.social.base.network.models.Link
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.dratetia.altair.sdk.annotations.modal.CITHighlight

object AnnotationLinkHelper2 {

    data class SocialPostsMarkup(
        val posts: List<PostsMarkup>,
        val currentTheme: Int,
        val isTablet: Boolean,
        val selectedSocialParagraphId: String?,
        val pageId: String,
    )

    /**
     * getLeafLinkId
     * extract the leaf id from the annotation link reverse linked list
     */
    fun getLeafLinkId(postsMarkup: PostsMarkup): String? {
        /**
         * Only the last node of the subLink chain sets leafId. A single-node chain returns its own
         * id, and a null link returns null.
         */
        var link: Link? = postsMarkup.link
        var leafId: String? = null
        while (link != null) {
            if (link.subLink == null) {
                leafId = link.id
            }
            link = link.subLink
        }
        return leafId
    }

    /**
     * getLeafLinkIdV2
     * extract the leaf id from the annotation link reverse linked list
     */
    fun getLeafLinkIdV2(postsMarkup: PostsMarkupV2): String? {
        // Same walk as getLeafLinkId, for the V2 markup type.
        var link: Link? = postsMarkup.link
        var leafId: String? = null
        while (link != null) {
            if (link.subLink == null) {
                leafId = link.id
            }
            link = link.subLink
        }
        return leafId
    }

    /**
     * createSocialPostsMarkup
     * filters posts by chapterId then builds a data holder
     * for the client to use to create highlights as needed
     */
    fun createSocialPostsMarkup(
        postsMarkUpList: List<PostsMarkup>,
        chapterId: String,
        currentTheme: Int,
        isTablet: Boolean,
        selectedSocialParagraphId: String?,
        pageId: String,
    ): SocialPostsMarkup {
        // Compares the second link in the chain, so posts with no link or no subLink are dropped.
        val filtered = postsMarkUpList.filter { postMarkup ->
            postMarkup.link?.subLink?.id == chapterId
        }
        return SocialPostsMarkup(filtered, currentTheme, isTablet, selectedSocialParagraphId, pageId)
    }

    /**
     * buildLinkChain
     * create a reverse linked list of up to 3 chapterIds
     * topped by the bookId
     */
    fun buildLinkChain(chapterIds: List<String>, bookId: String, link: AnnotationLink? = null): AnnotationLink? {
        var link1: AnnotationLink? = null
        var link2: AnnotationLink? = null
        var link3: AnnotationLink? = null
        // Entry 1 hangs below the given link and each later entry below the previous one. Entries
        // past the third are never linked. E.g. ["c1","c2"] with "b" gives b -> c2 -> c1 -> link.
        chapterIds.forEachIndexed { index, id ->
            when (index + 1) {
                1 -> link1 = AnnotationLink(id, parent = link)
                2 -> link2 = AnnotationLink(id, parent = link1)
                3 -> link3 = AnnotationLink(id, parent = link2)
                else -> {}
            }
        }
        // An empty list or more than three ids returns null, even though the first three links
        // were built.
        return when (chapterIds.size) {
            1 -> AnnotationLink(bookId, parent = link1)
            2 -> AnnotationLink(bookId, parent = link2)
            3 -> AnnotationLink(bookId, parent = link3)
            else -> null
        }
    }

    /**
     * ---------------------------------------------------------------------------
     * MOJO Highlights
     * ---------------------------------------------------------------------------
     */

    /**
     * buildHighlights
     * builds a list of CITHighlight from list of postsMarkup items
     */
    fun buildHighlights(socialPostsMarkup: SocialPostsMarkup, selectedParagraphId: String?): List<CITHighlight> {
        val output = arrayListOf<CITHighlight>()
        for (post in socialPostsMarkup.posts) {
            val ids = arrayListOf<String>()
            // prepare the paragraph-id for this postsMarkup
            val paraId = getLeafLinkId(post)
            // A post without a leaf id still gets highlights, keyed by "".
            ids.add(paraId ?: "")

            // repeat this postsMarkup as needed based on the annotation count
            val annotationCount = post.count
            // A count of 0 or below gives no highlights, as 1..0 is empty.
            for (i in 1..annotationCount) {
                // Each copy is active only when selectedParagraphId is non-empty and equals paraId
                // ignoring case. A null paraId never matches.
                val h = CITHighlight()
                h.type = CITHighlight.CITContentSelectorType.socialpost.name
                // All copies from one post share this same ids list instance.
                h.selectedResourceIds = ids

                // mark the selected annotation
                h.isSocialActiveState =
                    selectedParagraphId?.isNotEmpty() == true && selectedParagraphId.equals(paraId, ignoreCase = true)
                output.add(h)
            }
        }

        return output
    }

    /**
     * ---------------------------------------------------------------------------
     * MOJO NavigateToSource
     * ---------------------------------------------------------------------------
     */


    internal fun resolveNavigation(event: MojoSdkEvent.NavigateToSource, toc: BookToc?): Pair<String, String> {
        val chapterId: String?
        val pageId: String?
        val link = event.link

        // After the walk, subLink1 is the leaf and subLink2 its parent. With a single sublink both
        // are the same node.
        var subLink1: AnnotationLink? = link.subLink // start from the top sub link
        var subLink2: AnnotationLink? = link.subLink // start from the top sub link
        while (subLink1?.subLink != null) {
            subLink1?.subLink?.let { lk ->
                subLink2 = subLink1
                subLink1 = lk
            }
        }
        // Equal ids occur with a single sublink, or when parent and leaf share an id. The chapter
        // then comes from the toc instead.
        chapterId = if (subLink1?.id == subLink2?.id && subLink1?.id != null) {
            findSubChapterId(subLink1!!.id!!, toc)
        } else {
            subLink2?.id
        }
        pageId = subLink1?.id
        // The pair is (pageId, chapterId), and missing ids become "".
        return Pair(pageId ?: "", chapterId ?: "")
    }

    /**
     * findSubChapterId
     * when chapterId has same value as the pageId then
     * we need to resolve it manually by finding the
     * APPROPRIATE subChapter id
     */
    private fun findSubChapterId(chapterId: String, toc: BookToc?): String? {
        var output: String? = null
        // Only top-level toc entries are searched. The first with a matching id and non-null
        // children wins.
        toc?.children?.let { list ->
            var selected: Children? = null
            for (c in list) {
                if (chapterId == c.id && c.children != null) {
                    selected = c
                    break
                }
            }
            // An empty children list yields no subchapter id.
            selected?.let { selection ->
                // get first subItem
                val fooo = selection.children?.firstOrNull()
                output = fooo?.id
            }
        }
        return output
    }

    /**
     * getLeafId
     * get id for link object marked as leaf (lowest item in the chain)
     */
    internal fun getLeafId(event: MojoSdkEvent.NavigateToSource): String {
        var output: String? = null

        val link = event.link

        // The top link itself is never used, so a link with no subLink returns "".
        var subLink: AnnotationLink? = link.subLink

        // walk the chain of link items
        while (subLink?.subLink != null) {
            subLink?.subLink?.let { lnk -> // traverse chain
                subLink = lnk
            }
        }
        subLink?.id?.let {
            output = it
        }
        return output ?: ""
    }

    /**
     * getLeafAndParentIds
     */
    internal fun getLeafAndParentIds(event: MojoSdkEvent.NavigateToSource): Pair<String, String> {
        var output = Pair<String, String>("", "")
        var subLink1: AnnotationLink? = null
        var subLink2: AnnotationLink? = null
        val link = event.link
        subLink1 = link.subLink // start from the top sub link
        subLink2 = link.subLink // start from the top sub link

        // walk the chain of link items
        while (subLink1?.subLink != null) { // check second
            subLink1?.subLink?.let {  // traverse chain
                subLink2 = subLink1
                subLink1 = it
            }
        }
        // The result is (leaf id, parent id). With one sublink both hold the same id, and missing
        // ids stay "".
        subLink1?.id?.let {
            output = Pair(it, output.second)
        }
        subLink2?.id?.let {
            output = Pair(output.first, it)
        }
        return output
    }

    /**
     * buildXPaths
     * escapes quotes in the paragraph id and builds its xpath pair
     */
    fun buildXPaths(paragraphId: String): List<String> {
        // Each ' becomes \'. "/p[2]" gives ["//html[1]/body[1]/p[2]", "/p[2]"], while "[@id='x']"
        // gives the escaped form twice.
        val escapedId = paragraphId.replace("'", "\\'", ignoreCase = true)
        val fooo = if (escapedId.startsWith("[@")) {
            listOf(escapedId, escapedId)
        } else {
            listOf("//html[1]/body[1]$escapedId", escapedId)
        }
        return fooo
    }
}
