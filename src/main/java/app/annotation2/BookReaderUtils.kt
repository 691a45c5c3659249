package app.annotation2

import android.text.TextUtils
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.PrintPageChildren
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import com.dratetia.ada.search2.model.SearchChapterItem
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import model.ExpandableItem2

object BookReaderUtils {
    /**
     * Main chapter of the TOC, used as the key of the main chapter map.
     */
    data class MainChapterKey(
        val chapterId: String,
        val chapterName: String
    ) {
        override fun toString(): String = "MainChapter(chapterId=$chapterId, chapterName=$chapterName)"
    }
    
    /**
     * Comparator for sorting annotations by sortOrder.
     */
    private class SortOrderComparator : Comparator<Annotations> {
        override fun compare(a1: Annotations, a2: Annotations): Int {
            // A missing or non-numeric sortOrder becomes null, which compareValues puts before
            // every number.
            val sortOrder1 = a1.sortOrder?.let { it.toIntOrNull() }
            val sortOrder2 = a2.sortOrder?.let { it.toIntOrNull() }
            return compareValues(sortOrder1, sortOrder2)
        }
    }
    
    /**
     * Comparator for sorting annotations by dateModified in descending order.
     */
    private class DateModifiedDescComparator : Comparator<Annotations> {
        override fun compare(a1: Annotations, a2: Annotations): Int {
            // Null dateModified values sort last.
            return compareValues(a2.dateModified, a1.dateModified)
        }
    }
    
    /**
     * Comparator for sorting annotations by dateModified in descending order.
     */
    private class AnnotationDateComparator : Comparator<Annotations> {
        override fun compare(a1: Annotations, a2: Annotations): Int {
            return compareValues(a2.dateModified, a1.dateModified)
        }
    }

    /**
     * Orders annotations by TOC chapter, then by numeric sortOrder, then newest first, and appends
     * those without a sortOrder newest first. As a side effect it sets sortOrder on the given
     * annotation objects, so the caller's objects are changed.
     */
    private fun sortAnnotations(
        annotations: List<Annotations>,
        chapters: Chapters,
        uniqueChapterNames: List<String>
    ): ArrayList<Annotations> {
        val sortedList = ArrayList<Annotations>()
        try {
            // Pre-filter chapters list to only include those in uniqueChapterNames
            val filteredChapters = ArrayList<String>()
            chapters.items?.let { items ->
                val chapterTitles = items.map { it.title }
                for (title in chapterTitles) {
                    if (uniqueChapterNames.contains(title)) {
                        filteredChapters.add(title)
                    }
                }
            }

            // Assign sort orders from the TOC sort order map by page ID
            for (annotation in annotations) {
                val pageId = annotation.pageId
                if (pageId.isNullOrEmpty()) continue
                val dataManager = DataManager
                val tocSortOrderMap = dataManager.tocSortOrderMap
                if (tocSortOrderMap?.containsKey(annotation.pageId) == true) {
                    // Overwrites any existing sortOrder. Annotations with an empty pageId or no
                    // entry in the map keep the one they had.
                    annotation.sortOrder = tocSortOrderMap[pageId]
                }
            }

            // Filter and sort annotations without sortOrder by dateModified desc
            val annotationsWithoutSortOrder = annotations
                .filter { it.sortOrder == null }
                .let { it.sortedWith(DateModifiedDescComparator()) }

            // Sort all annotations by sortOrder
            val sortedAnnotations = annotations.sortedWith(SortOrderComparator())

            // Group the annotations by main chapter
            for (chapterTitle in filteredChapters) {
                // Annotations with a sortOrder are added only through this loop. A chapter missing
                // from filteredChapters drops its annotations, and a title repeated in the TOC
                // adds them twice. A resulting count that differs from the input returns the input
                // order below.
                val currentMainChapterAnnotations = sortedAnnotations.filter { 
                    it.mainChapterName == chapterTitle 
                }
                
                // Get the unique sort orders in their current order
                val uniqueSortOrders = currentMainChapterAnnotations
                    .distinctBy { it.sortOrder }
                    .map { it.sortOrder }

                // Process each sort order group
                for (sortOrder in uniqueSortOrders) {
                    // sortedAnnotations puts null and non-numeric sortOrders first, then ascending
                    // numbers, so groups come out in that order. The null group matches nothing
                    // here and is added at the end instead.
                    val sortOrderAnnotations = currentMainChapterAnnotations
                        .filter { it.sortOrder?.equals(sortOrder) == true }
                        .let { it.sortedWith(AnnotationDateComparator()) }
                    sortedList.addAll(sortOrderAnnotations)
                }
            }

            // Add remaining annotations
            sortedList.addAll(annotationsWithoutSortOrder)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Fall back to the original order
            sortedList.clear()
            sortedList.addAll(annotations)
        }

        // If sizes don't match, use original list
        if (sortedList.size != annotations.size) {
            // Any count mismatch drops the whole sort and returns the input order.
            sortedList.clear()
            sortedList.addAll(annotations)
        }

        return sortedList
    }

    /**
     * Collects all TOC IDs from childList and adds them to the tocIds list.
     *
     * @param childList The list of child [TOCItem]s to extract IDs from.
     * @param tocIds The list to add the extracted IDs to.
     */
    private fun collectTocIds(childList: List<TOCItem>, tocIds: ArrayList<String>) {
        for (item in childList) {
            // An item with no itemId is skipped together with all its sub-items, since the
            // recursion comes after this check.
            val childId = getFileNameFromUri(item.itemId) ?: continue
            tocIds.add(childId)
            val subChildren = item.subItems
            if (subChildren != null && subChildren.isNotEmpty()) {
                collectTocIds(item.subItems, tocIds)
            }
        }
    }
    
    /**
     * Collects all TOC IDs from children list and adds them to the tocIds list.
     *
     * @param children The list of [ExpandableItem2]s to extract IDs from.
     * @param tocIds The list to add the extracted IDs to.
     */
    private fun collectTocIdsFromNodes(children: List<ExpandableItem2>, tocIds: ArrayList<String>) {
        for (child in children) {
            // Every node must have an id; a null id throws NullPointerException.
            val childId = child.id!!
            tocIds.add(childId)
            val subChildren = child.children
            if (!subChildren.isNullOrEmpty()) {
                collectTocIdsFromNodes(child.children!!, tocIds)
            }
        }
    }

    /**
     * Finds the PrintPageChildren before the given [currPageNumber].
     *
     * @param currPageNumber The current page number.
     * @param printPageChildren The list of [PrintPageChildren] to search.
     * @return The PrintPageChildren before the given pageNumber, or null if not found.
     */
    private fun findLastPageChildrenBefore(
        currPageNumber: Int,
        printPageChildren: List<PrintPageChildren>
    ): PrintPageChildren? {
        // Scans from the end, so it returns the last entry in list order below currPageNumber.
        // Page numbers that are empty or not all digits are skipped.
        for (pageChildren in printPageChildren.asReversed()) {
            val pageNo = pageChildren.pageNo
            if (!TextUtils.isEmpty(pageNo) &&
                TextUtils.isDigitsOnly(pageNo!!) &&
                pageNo.toInt() < currPageNumber
            ) {
                return pageChildren
            }
        }
        return null
    }

    /**
     * Finds the nearest PrintPageChildren to the given [currPageNumber].
     *
     * @param currPageNumber The current page number.
     * @param printPageChildren The list of [PrintPageChildren] to search.
     * @return A [Pair] containing the nearest PrintPageChildren and a boolean indicating if it's the last page.
     */
    private fun findNearestPageChildren(
        currPageNumber: Int,
        printPageChildren: List<PrintPageChildren>
    ): Pair<PrintPageChildren?, Boolean> {
        val prevPageChildren = findLastPageChildrenBefore(currPageNumber, printPageChildren)
        // Both diffs are at least 1, since equal page numbers are excluded on both sides, so -1 is
        // free to mean none.
        val prevDiff = if (prevPageChildren != null) {
            currPageNumber - prevPageChildren.pageNo!!.toInt()
        } else {
            -1
        }
        val nextPageChildren = findFirstPageChildrenAfter(currPageNumber, printPageChildren)
        val nextDiff = if (nextPageChildren != null) {
            nextPageChildren.pageNo!!.toInt() - currPageNumber
        } else {
            -1
        }
        var resultPageChildren: PrintPageChildren? = null
        var isLastPage = false
        // With no numbered page above, the result is null with isLastPage true, even when a lower
        // page exists.
        if (nextDiff == -1) {
            isLastPage = true
        } else if (prevDiff == -1 || prevDiff >= nextDiff) {
            // The closer page wins, and a tie goes to the higher page. For 7 with pages 5 and 10,
            // prevDiff 2 is below nextDiff 3, so 5 is picked; with pages 5 and 9 the tie picks 9.
            resultPageChildren = nextPageChildren
        } else {
            resultPageChildren = prevPageChildren
        }
        return Pair(resultPageChildren, isLastPage)
    }

    /**
     * Finds the first PrintPageChildren after the given [currPageNumber].
     *
     * @param currPageNumber The current page number.
     * @param printPageChildren The list of [PrintPageChildren] to search.
     * @return The PrintPageChildren after the given pageNumber, or null if not found.
     */
    private fun findFirstPageChildrenAfter(
        currPageNumber: Int,
        printPageChildren: List<PrintPageChildren>
    ): PrintPageChildren? {
        // Returns the first match in list order, which is the nearest higher page only when pageNo
        // ascends along the list.
        for (pageChildren in printPageChildren) {
            val pageNo = pageChildren.pageNo
            if (!TextUtils.isEmpty(pageNo) && TextUtils.isDigitsOnly(pageNo!!)) {
                val pageNumber = pageNo.toInt()
                if (pageNumber > currPageNumber) {
                    return pageChildren
                }
            }
        }
        return null
    }

    /**
     * Find the page's title.
     *
     * @param citeBookId Cite book ID.
     * @param book Book.
     * @param bookToc TOC.
     * @param currPageIndex Current page index.
     */
    private fun findCitePageTitle(
        citeBookId: String,
        book: Book,
        bookToc: BookToc?,
        currPageIndex: Int
    ): String {
        var pageTitleString = ""
        val currentPageId = getPageIdentifier(book, currPageIndex)
        if (null != bookToc) {
            val citeBookUtils = CiteBookUtils
            // The cite pages are rebuilt from the TOC on each call.
            val pageItems = citeBookUtils.buildCitePages(citeBookId, bookToc)
            try {
                val matchingPage = pageItems.single { it.id == currentPageId }
                val pageItemTitle = matchingPage.label
                if (null != pageItemTitle) {
                    pageTitleString = pageItemTitle
                }
            } catch (e: IllegalArgumentException) {
                // More than one page matches: keep the empty title
            } catch (e: NoSuchElementException) {
                // No page matches: keep the empty title
            }
        }
        return pageTitleString
    }

    /**
     * Get main chapter name of the page.
     */
    private fun getMainChapterNameForPage(book: Book, currPageIndex: Int): String {
        // A negative index gives an empty name.
        return if (currPageIndex >= 0) {
            val page = book.pages[currPageIndex]
            page.mainChapterName
        } else {
            val mainChapterName = ""
            mainChapterName
        }
    }

    /**
     * Get page identifier.
     *
     * @param book PXE or Cite Book.
     * @param currPageIndex Page index.
     * @return Page ID.
     */
    private fun getPageIdentifier(book: Book, currPageIndex: Int): String {
        // For PXE this keeps any "#" fragment of the file name, whereas getPageIdAt returns
        // page.id instead.
        return if (book is PXE) {
            val pxe = book
            val page = pxe.getPage(currPageIndex)
            val uri = page.uri
            val pos = uri.lastIndexOf("/")
            uri.substring(pos + 1, page.uri.length)
        } else if (book is CiteBook) {
            val citeBook = book
            val citeBookItem = citeBook.citeBookList.get(currPageIndex)
            citeBookItem.id
        } else {
            ""
        }
    }

    /**
     * Get the page label for a PXE book page.
     */
    private fun getPdfPageLabel(
        pxeBook: Book,
        pageLabels: List<String>?,
        index: Int
    ): String {
        var pageLabel = ""
        val page = pxeBook.pages[index]
        if (page != null) {
            val pageNumber = page.pageNumber
            // If the page has a title, use it
            if (!TextUtils.isEmpty(page.title)) {
                pageLabel = page.title
            } else {
                // If there are page labels, map the page number to its label
                if (pageLabels != null && pageLabels.isNotEmpty()) {
                    // If there are more pages than labels, subtract the offset between them
                    if (pxeBook.pages.size == pageLabels.size) {
                        // With equal counts, page N takes labels[N - 1].
                        pageLabel = pageLabels[pageNumber - 1]
                    } else if (pxeBook.pages.size > pageLabels.size) {
                        // pageNumber is 1-based. With more pages than labels, the label index is
                        // pageNumber - 2 with 0 as the floor: pages 1 and 2 get labels[0], and
                        // page 5 gets labels[3].
                        val actualPageMinus2 = pageNumber - 2
                        val index2 = if (actualPageMinus2 < 1) {
                            0
                        } else {
                            actualPageMinus2
                        }
                        // An index past the labels leaves the label empty. With fewer pages than
                        // labels no branch applies, and the label stays empty too.
                        if (index2 >= 0 && index2 < pageLabels.size) {
                            pageLabel = pageLabels[index2]
                        }
                    }
                } else {
                    // No page labels, fall back to the page number
                    try {
                        pageLabel = pageNumber.toString()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return pageLabel
    }

    /**
     * Recursively collects {id -> playOrder} for the given node and all descendants.
     * @param nodes list of nodes at the current level (may be null)
     * @param out map to write into (id -> playOrder), last write wins
     */
    private fun collectChildrenPlayOrder(nodes: List<Children>?, out: HashMap<String, String>) {
        if (nodes == null) return
        for (node in nodes) {
            val id = node.id

            // Only store if both id and playOrder exist
            if (!id.isNullOrEmpty()) {
                val playOrder = node.playOrder

                if (!playOrder.isNullOrEmpty()) {
                    out[id] = playOrder
                }
            }

            // Nodes without an id or playOrder are still descended into.
            val kids = node.children

            if (!kids.isNullOrEmpty()) {
                collectChildrenPlayOrder(kids, out)
            }
        }
    }

    /**
     * For example, "a/b/c.xhtml#x" gives "c.xhtml#x". A URI without "/" is returned whole, and one
     * ending in "/" gives an empty string. Only a null or empty URI gives null.
     */
    private fun getFileNameFromUri(uri: String?): String? {
        return if (!uri.isNullOrEmpty()) {
            val pos = uri.lastIndexOf("/")
            uri.substring(pos + 1, uri.length)
        } else null
    }

    /**
     * Find the PrintPageChildren that corresponds to the given page Id.
     */
    fun findPageChildrenById(pageId: String, printPageChildren: List<PrintPageChildren>?): PrintPageChildren? {
        return printPageChildren?.firstOrNull { pageChildren ->
            pageChildren.pageId?.let { it == pageId } ?: false
        }
    }

    /**
     * Searches for a [PrintPageChildren] that matches the given search data in either page number or page title.
     */
    fun searchPageChildren(
        searchData: String,
        printPageChildren: List<PrintPageChildren>
    ): Triple<PrintPageChildren?, Boolean, Boolean> {
        val isSearchDataNumeric = TextUtils.isDigitsOnly(searchData)

        // Look for a page with a matching page number
        var currentPageChildren = printPageChildren.firstOrNull { pageChildren ->
            pageChildren.pageNo.equals(searchData)
        }

        var isNextPage = false
        var isLastPage = false

        // If a matching page wasn't found, and the search data is numeric, look for the next/last page
        if (null == currentPageChildren && isSearchDataNumeric) {
            // The exact text comparison above means "07" does not match page "7". The numeric
            // search here then skips 7 itself, because it only looks strictly below and above, and
            // lands on a neighbour.
            val pageNumber = searchData.toIntOrNull()
            if (pageNumber != null && pageNumber >= 0) {
                val resultPageChildren = findNearestPageChildren(pageNumber, printPageChildren)
                currentPageChildren = resultPageChildren.first
                isLastPage = resultPageChildren.second

                // If either the current page or the last page is found, or if at the end of book, handle accordingly
                if (null != currentPageChildren || isLastPage) {
                    if (isLastPage) {
                        // Past the last numbered page, this returns null with both flags true and
                        // skips the title searches.
                        return Triple(currentPageChildren, true, isLastPage)
                    } else {
                        // isNextPage is set whenever a neighbouring page, below or above, stands
                        // in for the searched number.
                        isNextPage = true
                    }
                }
            }
        }

        // If neither a matching page nor a next/last page was found, search by page title
        if (null == currentPageChildren) {
            // Look for a page whose title equals the search data, ignoring case
            currentPageChildren = printPageChildren.firstOrNull { pageChildren ->
                pageChildren.pageTitle.equals(searchData, true)
            }
        }

        // If still no result, look for a page title that contains the search data, ignoring case
        if (null == currentPageChildren) {
            // Takes the first title containing searchData in list order; a null title never
            // matches.
            currentPageChildren = printPageChildren.firstOrNull { pageChildren ->
                pageChildren.pageTitle?.let { it.contains(searchData, true) } ?: false
            }
        }
        return Triple(currentPageChildren, isNextPage, isLastPage)
    }

    /**
     * Find the PrintPageChildren that corresponds to the given page URI.
     */
    fun findPageChildrenByUri(pageUri: String, printPageChildren: List<PrintPageChildren>?): PrintPageChildren? {
        return printPageChildren?.firstOrNull { pageChildren ->
                pageChildren.pageUri?.let { it.startsWith(pageUri) } ?: false
        }
    }

    /**
     * Merges the given custom notes into the sorted highlights, following the order of the chapters:
     *
     *  * A note whose main chapter already has annotations is inserted right after the last of them.
     *
     *  * Otherwise the note is inserted after the annotations of the nearest preceding chapter in the TOC.
     *  If no preceding chapter has annotations, the note goes to the very beginning of the list; notes whose
     *  main chapter is not in the TOC go to the end:
     *
     *      [Hl1, Note1(Chapter2), Hl2, Note2(Chapter2), Hl3]
     *      Notes = [Note3(Chapter1), Note 4(null)]
     *
     *      result = [Note3, Hl1, Note 1, Hl2, Note 2, Hl3, Note4]
     *
     *  * Without TOC chapters the remaining notes are appended.
     *
     * @param highlights list of highlights
     * @param customNotes list of custom notes
     * @param uniqueChapterNames chapter names used to group the highlights
     * @return the merged list of highlights and notes
     */
    fun mergeHighlightsAndNotes(
        highlights: List<Annotations>,
        customNotes: List<Annotations>,
        uniqueChapterNames: List<String>
    ): List<Annotations> {
        // Rebuilds the chapter list from DataManager on every call.
        val chapters = getChapters()

        // sortAnnotations returns a new list, so inserting notes leaves highlights unchanged, but
        // it rewrites sortOrder on the highlight objects. When no TOC chapter is in
        // uniqueChapterNames, it keeps the input order unless no highlight has a sortOrder, in
        // which case they come out newest first.
        val highlightsCopy = sortAnnotations(highlights, chapters, uniqueChapterNames)
        // Notes without annotations of the same main chapter
        val currentNotes = ArrayList<Annotations>()
        // Put each note right after the last annotation of its main chapter
        var itemPositionByChapter: Int
        for (noteWithChapterInfo in customNotes) {
            // The scan includes notes already inserted, so notes of one chapter stay in their
            // input order after its last highlight.
            itemPositionByChapter = -1
            val chapterName = noteWithChapterInfo.mainChapterName

            if (!chapterName.isNullOrEmpty()) {
                // Iterate the highlights in the reverse order
                // and place the note in the position right after the last matching annotation
                for (i in highlightsCopy.indices.reversed()) {
                    val annotation = highlightsCopy[i]
                    if (annotation.mainChapterName == chapterName) {
                        itemPositionByChapter = i
                        break
                    }
                }
            }
            if (itemPositionByChapter != -1) {
                highlightsCopy.add(itemPositionByChapter + 1, noteWithChapterInfo)
            } else {
                currentNotes.add(noteWithChapterInfo)
            }
        }

        // Actual chapter logic
        val chapterItems = chapters.items ?: emptyList()
        if (chapterItems.isEmpty()) {
            highlightsCopy.addAll(currentNotes)
            return highlightsCopy
        }

        // Place the remaining notes by the order of the chapters in the TOC
        for (noteWithChapterInfo in currentNotes) {
            // Scanned again because a note placed earlier in this loop may now anchor later notes
            // of the same chapter.
            var chapterPositionByAnnotations = -1
            var isPlaced = false

            // Look again for annotations of the note's main chapter
            val chapterName = noteWithChapterInfo.mainChapterName

            if (!chapterName.isNullOrEmpty()) {
                for (i in highlightsCopy.indices.reversed()) {
                    val annotation = highlightsCopy[i]
                    if (annotation.mainChapterName == chapterName) {
                        chapterPositionByAnnotations = i
                        break
                    }
                }
            }
            if (chapterPositionByAnnotations != -1) {
                highlightsCopy.add(chapterPositionByAnnotations + 1, noteWithChapterInfo)
                continue
            }

            var currentNoteChapterIndex = -1
            // Go through the TOC to get the index of the note's main chapter
            for (j in chapterItems.indices) {
                if (!noteWithChapterInfo.mainChapterName.isNullOrEmpty() && noteWithChapterInfo.mainChapterName == chapterItems[j].title) {
                    currentNoteChapterIndex = j
                    break
                }
            }

            // Find current note chapter
            if (currentNoteChapterIndex != -1) {
                // Only need to check the chapters from the start until the current note's chapter
                val prevCurrentChapters = chapterItems.subList(0, currentNoteChapterIndex)

                // Take the preceding main chapters, nearest first
                chapterLoop@ for (mainChapter in prevCurrentChapters.reversed()) {
                    // Check the annotation list for chapters
                    for (i in highlightsCopy.indices.reversed()) {
                        val annotation = highlightsCopy[i]
                        // We have a close enough placement for our note
                        if (mainChapter.title == annotation.mainChapterName) {
                            // The note goes after the last annotation of the nearest preceding TOC
                            // chapter that has any.
                            highlightsCopy.add(i + 1, noteWithChapterInfo)
                            isPlaced = true
                            break@chapterLoop
                        }
                    }
                }
                if (!isPlaced) {
                    if (TextUtils.isEmpty(noteWithChapterInfo.mainChapterName)) {
                        highlightsCopy.add(noteWithChapterInfo)
                    } else {
                        // No preceding chapter has annotations, so the note goes to the front.
                        highlightsCopy.add(0, noteWithChapterInfo)
                    }
                }
            } else {
                // Notes whose chapter is not a TOC title, including those without a chapter, are
                // appended in input order.
                highlightsCopy.add(noteWithChapterInfo)
            }
        }
        return highlightsCopy
    }

    /**
     * Get one page of the merged highlights and notes.
     *
     * @param listPageNum Maximum number of items on the page.
     * @param indexStart Index in the [Annotations] list of where to start getting the current page.
     * @return the page, or null if [indexStart] is past the end of the list.
     */
    fun getAnnotationsPage(
        highlights: List<Annotations>,
        customNotes: List<Annotations>,
        uniqueChapterNames: List<String>,
        listPageNum: Int,
        indexStart: Int
    ): List<Annotations>? {
        // Get list of anno items
        var pageItems = mergeHighlightsAndNotes(highlights, customNotes, uniqueChapterNames)
        // The whole list is merged and sorted again for each page. For example, with 45 items,
        // indexStart 40 and listPageNum 20, indexEnd is cut to 45 and the page holds 5 items;
        // indexStart 45 gives null.
        val size = pageItems.size
        // Get the current list of anno items at the index
        val listItems: List<Annotations>

        // Only build a page when the start index is inside the list
        if (indexStart < size) {
            // Get the page item index
            var indexEnd = indexStart + listPageNum

            // Don't go past the end of the list
            if (indexEnd > size) {
                indexEnd = size
            }

            // Get the current page
            listItems = pageItems.subList(indexStart, indexEnd)
        } else {
            return null
        }

        pageItems = listItems
        return pageItems
    }

    /**
     * Merge the given lists of highlights and custom notes:
     *
     *  * Custom notes with matching chapters are placed after the last highlight of their chapter.
     *  * Other custom notes are placed at the end of the list.
     *  * The merged list is cut to the page starting at [indexStart] with up to [listPageNum] items.
     *
     * @param highlights The list of highlights.
     * @param customNotes The list of custom notes.
     * @return The merged list of annotations.
     */
    fun mergeAnnotationsByChapter(
        highlights: List<Annotations>,
        customNotes: List<Annotations>,
        uniqueChapterNames: List<String>,
        listPageNum: Int,
        indexStart: Int
    ): List<Annotations> {
        // Highlights are used in the given order; nothing is sorted here.
        val mergedList = ArrayList<Annotations>()
        mergedList.addAll(highlights)

        val customNotesWithChapterInfo = ArrayList<Annotations>()
        for (note in customNotes) {
            if (!TextUtils.isEmpty(note.mainChapterName)) {
                customNotesWithChapterInfo.add(note)
            }
        }
        // Notes without a chapter are appended last, after notes whose chapter is not in
        // uniqueChapterNames.
        val customNotesWithoutChapterInfo = customNotes.filter { TextUtils.isEmpty(it.mainChapterName) }

        for (note in customNotesWithChapterInfo) {
            if (!TextUtils.isEmpty(note.mainChapterName) && uniqueChapterNames.contains(note.mainChapterName)) {
                var noteAdded = false
                for (i in highlights.indices.reversed()) {
                    val highlight = highlights[i]
                    // Chapter names are compared case-sensitively.
                    if (note.mainChapterName.equals(highlight.mainChapterName, ignoreCase = false)) {
                        val pos = mergedList.indexOfLast { it === highlight }
                        if (mergedList.isEmpty() || pos + 1 == mergedList.size) {
                            mergedList.add(note)
                        } else {
                            mergedList.add(pos + 1, note)
                        }
                        noteAdded = true
                        break
                    }
                }
                if (!noteAdded) {
                    // No highlight of the chapter: the note goes to the start
                    if (mergedList.isEmpty()) {
                        mergedList.add(note)
                    } else {
                        // Each such note goes before those already at the front, so they end up in
                        // reverse input order.
                        mergedList.add(0, note)
                    }
                }
            } else {
                mergedList.add(note)
            }
        }

        mergedList.addAll(customNotesWithoutChapterInfo)

        val size = mergedList.size
        var indexEnd = indexStart + listPageNum

        if (indexEnd > size) {
            indexEnd = size
        }

        // A start index at or past the end gives an empty list here, where getAnnotationsPage
        // gives null.
        return if (indexStart < size) {
            mergedList.subList(indexStart, indexEnd)
        } else {
            emptyList()
        }
    }

    /**
     * Builds a mapping of main chapter IDs to their nested ToC item IDs.
     * This map is used to associate highlights and notes with their corresponding
     * main chapters based on the ToC structure.
     *
     * @param toc The root ToC object containing the full list of ToC items.
     */
    fun buildMainChapterMap(toc: Toc): HashMap<MainChapterKey, ArrayList<String>>? {
        // Get root level ToC items
        val tocItems = toc.tocItems
        // Returns null, not an empty map, when the TOC has no items.
        if (tocItems.isNullOrEmpty()) {
            return null
        }

        // Map<MainChapterKey, ArrayList<String>> where the key is the main chapter
        // and the value is a list of IDs representing that chapter's ToC subtree
        val mainChapterMap = HashMap<MainChapterKey, ArrayList<String>>()

        // Items with a null or empty uri are skipped together with their whole subtree.
        for (mainChapter in tocItems) {
            // Extract the file name from the chapter's URI to use as the chapter identifier
            val chapterId = getFileNameFromUri(mainChapter.uri) ?: continue

            // List to store all nested ToC item IDs under this chapter
            val chapterItemIds = ArrayList<String>()

            // Add this main chapter's own file name as the first entry
            val mainChapterItemId = getFileNameFromUri(mainChapter.itemId) ?: ""
            // Use empty string if null

            chapterItemIds.add(mainChapterItemId)

            // If the main chapter has subchapters, collect all nested IDs recursively
            if (mainChapter.subItems != null && mainChapter.subItems.isNotEmpty()) {
                // The list is in preorder: own item ID first (possibly empty), then every
                // descendant. findMainChapterForPage reads its first and last entries as a numeric
                // range.
                collectTocIds(mainChapter.subItems, chapterItemIds)
            }

            // Use label as chapterName if not null, else empty string
            val key = MainChapterKey(chapterId, mainChapter.label ?: "")
            // Items with the same file name and label share a key, so the later one replaces the
            // earlier.
            mainChapterMap[key] = chapterItemIds
        }

        return mainChapterMap
    }

    /**
     * Unlike buildMainChapterMap, a node's own ID is not in its list, and a node without children
     * maps to null rather than to an empty list.
     */
    fun buildMainChapterMapFromNodes(nodes: List<ExpandableItem2>?):
            HashMap<MainChapterKey, ArrayList<String>?>? {
        // No nodes, nothing to use
        if (nodes == null || nodes.isEmpty()) {
            return null
        }

        // Map of MainChapter -> child IDs
        val mainChapterMap = HashMap<MainChapterKey, ArrayList<String>?>()

        for (node in nodes) {
            val children = node.children

            // Get flat list of all child IDs under this node (null if none)
            val childIds: ArrayList<String>? =
                if (children != null && children.isNotEmpty()) {
                    ArrayList<String>().also { list ->
                        collectTocIdsFromNodes(children, list)
                    }
                }

                else null

            // Id of this main chapter node
            val chapterId = node.id!!

            // We use ExpandableItem2.title as chapter name
            // If null, use an empty string instead
            val key = MainChapterKey(chapterId, node.title ?: "")

            // Store mapping: this chapter -> all of its descendant IDs
            mainChapterMap[key] = childIds
        }
        return mainChapterMap
    }

    /**
     * Build a map of pageId, playOrder
     *
     * @param bookToc BookToc object.
     * @return a map
     */
    fun buildBookTocPageMap(bookToc: BookToc): HashMap<String, String> {
        val result = HashMap<String, String>()

        // Start the recursion from the root children
        collectChildrenPlayOrder(bookToc.children, result)

        return result
    }

    /**
     * Get the file name after the last '/' of the URI, without its '#' fragment.
     */
    fun getPageIdFromUri(uri: String?): String? {
        if (uri.isNullOrEmpty()) return null

        val lastSlash = uri.lastIndexOf("/")
        // For example, "a/b/page.html#frag" gives "page.html", while "page.html" with no "/" and
        // "a/b/" both give null. "a/#frag" gives an empty string.
        if (lastSlash == -1 || lastSlash + 1 >= uri.length) return null

        // Substring after the last '/', e.g. "xhtml_xxxxxx.html#xxxx"
        val afterSlash = uri.substring(lastSlash + 1)

        // Split on '#'
        val parts = afterSlash.split("#")

        // Return the part before '#', or null if not present
        return if (parts.isNotEmpty()) parts[0] else null
    }

    /**
     * Build a list of Chapters and FilterItems.
     *
     * @return Pair of the chapters and the chapter filter items.
     */
    fun buildChapterLists(): Pair<Chapters, AllChapters> {
        val emptyChapters = Chapters()
        val emptyAllChapters = AllChapters();

        val dataManager = DataManager
        val bookToc = dataManager.bookToc
        val chapterItems: ArrayList<ChapterItem> = ArrayList()
        val chapterFilterItems: ArrayList<FilterItem> = ArrayList<FilterItem>()
        val bookType = dataManager.bookType

        // Book types other than 10 and 11 take the chapters from the top-level children of
        // bookToc. Types 10 and 11 use an expandable list built from the TOC, or course items when
        // there is no TOC.
        return if (bookType != 11 && dataManager.bookType != 10) {
            if (bookToc != null) {
                bookToc.children?.let { children ->
                    for (i in children.indices) {
                        chapterItems.add(
                            ChapterItem(
                                children[i].id, children[i].title ?: "",
                                children[i].type
                            )
                        )
                        chapterFilterItems.add(
                            FilterItem(
                                children[i].id, children[i].title ?: "", 1,
                                FilterType.CHAPTERS
                            )
                        )
                    }
                    val chapters = Chapters(
                        bookToc.id, bookToc.title,
                        chapterItems
                    )
                    val filterItems = AllChapters(
                        bookToc.id, bookToc.title,
                        chapterFilterItems
                    )
                    // Return the list of filters.
                    Pair(chapters, filterItems)
                } ?: Pair(emptyChapters, emptyAllChapters)
            } else Pair(emptyChapters, emptyAllChapters)
        } else {
            // Gets the expandable items from the TOC
            val items: List<ExpandableItem2>? = when {
                bookToc != null -> {
                    dataManager.bookToc?.let {
                        CiteBookUtils.buildExpandableItems(
                            it, bookType
                        )
                    }
                }

                else -> {
                    CiteBookUtils.getCourseItems(
                        dataManager.productId,
                        false
                    )
                }
            }

            items?.let { list ->
                for (i in list.indices) {
                    var itemId = list[i].id

                    // Use the ID of the main chapter with the same name
                    val mainChapterMapper = dataManager.mainChapterMapper
                    // For type 10, an item takes the chapterId of the first mapper key with the
                    // same name. With repeated names, which key comes first depends on HashMap
                    // order.
                    if (dataManager.bookType == 10 && mainChapterMapper != null && mainChapterMapper.isNotEmpty()) {
                        // Find the MainChapterKey with this item's name
                        val key = mainChapterMapper.keys.firstOrNull { it.chapterName == list[i].title }
                        if (key != null) {
                            itemId = key.chapterId
                        }
                    }

                    chapterItems.add(ChapterItem(itemId, list[i].title ?: "", list[i].type.toString()))
                    chapterFilterItems.add(FilterItem(itemId, list[i].title ?: "", 1,
                        FilterType.CHAPTERS));
                }
                // Without a TOC, the chapter list has a null id and title.
                val chapters = Chapters(bookToc?.id, bookToc?.title, chapterItems)
                val filterItems = AllChapters(bookToc?.id, bookToc?.title, chapterFilterItems)
                // Return the list of filters.
                Pair(chapters, filterItems)
            } ?: run {
                Pair(emptyChapters, emptyAllChapters)
            }
        }
    }

    /**
     * Convenience method to get the list of chapter items.
     *
     * @return the chapters.
     */
    fun getChapters(): Chapters {
        return buildChapterLists().first
    }

    /**
     * Get the page number URN for the current pageId.
     */
    fun getPageNumberUrns(pageId: String, printPageChildren: List<PrintPageChildren>?): List<String> {
        // Collect the page number URNs of the matching print pages
        val pageNumberUrns = printPageChildren?.let { pageChildren ->
            pageChildren
                .filter { pageId?.let { pageId -> it.pageId?.let { it1 -> it1.startsWith(pageId) } }?: false }
                .map { it.pageNumberUrn!! }
        } ?: emptyList()

        // Matches by prefix, so every entry whose pageId begins with pageId is included. Each
        // match must have a pageNumberUrn, or the !! throws.
        return pageNumberUrns
    }

    /**
     * Build a list of SearchChapters.
     *
     * @return the search chapters.
     */
    fun getSearchChapters(): SearchChapters {
        val chapters = buildChapterLists().first
        val chapterItems: ArrayList<SearchChapterItem> = ArrayList()
        chapters.items?.let { items ->
            for (item in items) {
                chapterItems.add(SearchChapterItem(item.id, item.title, item.type))
            }
        }
        val searchChapters = SearchChapters(chapters.id, chapters.title, chapterItems)
        // Return the list of filters.
        return searchChapters
    }

    fun getPageIdAt(book: Book, currPageNumber: Int): String {
        var pageId = ""
        pageId = if (book is PXE) {
            val pxe: PXE = book
            pxe.getPage(currPageNumber).id
        } else if (book is CiteBook) {
            val citeBook: CiteBook = book
            // Entries of citeBookList must be CITBookPage, or the cast throws ClassCastException.
            val citeBookItem: CITBookPage = citeBook.citeBookList.get(currPageNumber) as CITBookPage
            citeBookItem.id
        } else {
            ""
        }
        return pageId
    }

    /**
     * Finds the corresponding main chapter key for the current [currentPageId] using the provided [mainChapterMapper].
     *
     * This method tries multiple strategies:
     * 1. Direct lookup: Returns a [MainChapterKey] where `chapterId == currentPageId`, but only if exactly one such match exists.
     * If there are several, the next strategies are tried.
     * 2. Contained match: Looks for a [MainChapterKey] whose list contains [currentPageId].
     * 3. Range-based match (only if [isFallbackActive] is true): checks whether [currentPageId] lies within the numeric
     * range defined by the first and last elements of a chapter’s list.
     * 4. Nearest key (only if [isFallbackActive] is true): If no match is found, finds the lowest chapter ID
     * not below [currentPageId]. If it equals [currentPageId] that key is used, otherwise the key of the
     * preceding chapter ID.
     *
     * @param mainChapterMapper A map associating [MainChapterKey] to a list of string values.
     * @param currentPageId The ID of the current page to search against.
     * @param isFallbackActive If true, enables the numeric range and nearest-chapter strategies.
     * @return The best matching [MainChapterKey], or null if no match is found or ambiguity is detected.
     */
    fun findMainChapterForPage(
        mainChapterMapper: HashMap<MainChapterKey, ArrayList<String>>,
        currentPageId: String,
        isFallbackActive: Boolean
    ): MainChapterKey? {
        var mainChapterKey: MainChapterKey? = null
        val tocList = ArrayList<Int>()  // To hold all parsed chapter IDs for fallback lookup

        // Step 1a: Direct match by chapterId (key itself is the main chapter ID)
        mainChapterKey = mainChapterMapper.keys.filter { it.chapterId == currentPageId }.let {
            // Several keys can share a chapterId, because MainChapterKey equality also includes
            // chapterName. In that case no direct match is taken.
            if (it.size == 1) it[0] else null
        }

        // If multiple matches or no match, proceed to further checks

        if (mainChapterKey == null) {
            // Step 1b: If currentPageId matches a defined main chapter ID within a mapping value list, return that
            for (key in mainChapterMapper.keys) {
                // HashMap key order is unspecified. When several lists hold currentPageId, or
                // several ranges cover it, which key wins is not fixed.
                val valueList = mainChapterMapper[key]

                // Direct membership check
                if (valueList?.contains(currentPageId) == true) {
                    mainChapterKey = key
                    break
                }

                // Step 2: Numeric Check — see if currentPageId falls within the min-max range of the list
                if (valueList?.isNotEmpty() == true && isFallbackActive) {
                    try {
                        // Only keys with a numeric chapterId and a non-empty list reach tocList.
                        // The ID is added before the range is parsed, so a key whose range fails
                        // to parse still counts for the fallback.
                        tocList.add(key.chapterId.toInt())  // Collect chapter IDs for fallback logic

                        // Get chapter's range: first and last elements
                        val left = valueList.first().toInt()
                        val right = valueList.last().toInt()

                        // Step 3: Determine whether current page ID lies within the chapter range
                        if (left <= currentPageId.toInt() && currentPageId.toInt() <= right) {
                            mainChapterKey = key
                            break
                        }
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        // Step 4: Fallback logic — only execute if:
        //  - no match found yet
        //  - fallback is actually flagged active
        if (mainChapterKey == null && tocList.isNotEmpty() && isFallbackActive) {
            try {
                // A non-numeric currentPageId ends the fallback here, and the result stays null.
                val pageValue = currentPageId.toInt()
                tocList.sort()  // Ensure sorted ascending
                // Step 4a: Find the first chapter ID that is >= currentPageId
                // The page may lie between the preceding chapter ID and this one.
                val value: Int? = tocList.firstOrNull { it >= pageValue }
                var lookupKey: String? = null
                // With chapter IDs [10, 20, 30]: page 25 finds 30 and steps back to 20, page 20
                // matches 20 exactly, and page 5 finds 10 and cannot step back, so it maps to the
                // first chapter. Page 35 finds nothing, lookupKey stays null, and the result is
                // null.
                if (value != null) {
                    var index = tocList.indexOf(value)

                    // Step 4b: If it's not an exact match, we want to look at the previous chapter if possible
                    if (value != pageValue && index > 0) {
                        index--
                    }

                    // The lookup uses the decimal text of the parsed number, so a chapterId such
                    // as "010" is looked up as "10" and is not found.
                    lookupKey = tocList[index].toString()
                }

                // Step 4d: Return the single main chapter key with the looked up ID, if any
                mainChapterKey = mainChapterMapper.keys.filter { it.chapterId == lookupKey }.let {
                    if (it.size == 1) it[0] else null
                }
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            }
        }

        return mainChapterKey
    }

        /**
         * Get chapter name.
         *
         * @param book PXE or Cite Book.
         * @param bookToc TOC.
         * @param currPageNumber Page index.
         */
        fun getChapterNameForPage(
            book: Book,
            bookToc: BookToc?,
            currPageNumber: Int
        ): String {
            // Gets the chapter name based on the current page
            return if (book is CiteBook) {
                // Cite Book.
                val pageIdentifier = getPageIdentifier(book, currPageNumber)
                if (pageIdentifier.isNotEmpty() && null != bookToc) {
                    return CiteBookUtils.findParentTitleForUrn(
                        pageIdentifier,
                        bookToc
                    )
                } else ""
            } else if (book is PXE) {
                // Pxe book.
                getMainChapterNameForPage(book, currPageNumber)
            } else ""
        }

        /**
         * Get page title.
         */
        fun getPageTitle3(
            bookId: String,
            book: Book,
            bookToc: BookToc?,
            pageLabels: List<String>?,
            currPageNumber: Int
        ): String {
            var pageInfoString = ""
            if (book is PXE) {
                // PXE case.
                pageInfoString = getPdfPageLabel(book, pageLabels, currPageNumber)
            } else if (book is CiteBook) {
                // CiteBook case.
                pageInfoString = findCitePageTitle(bookId, book, bookToc, currPageNumber)
            }
            return pageInfoString
        }

        /**
         * Checks whether a highlight of book type 12 holds text only: every content item is text,
         * nested content has no MathML, and there is at least one text item.
         * Other highlights count as text only.
         * @param annotation Annotation.
         * @return true if the annotation is for text only; false otherwise.
         */
        fun isTextOnlyHighlight(annotation: Highlight?): Boolean {
            // Only highlights of book type 12 are checked
            annotation?.let {
                if (it != null && it.bookType == 12) {
                    // Check if the annotation is for text only at all levels
                    it.contents?.let { annColumns ->
                        for (annColumn in annColumns) {
                            if (annColumn.type != "text") {
                                return false
                            }
                            annColumn.content?.let {
                                it.contentList?.let { contentList ->
                                    // Go through the items of the content list
                                    val isTextOnly = contentList.any { item -> item.type == "mathml" }
                                    // A mathml item in any column's nested content rejects the
                                    // highlight.
                                    if (isTextOnly) return false
                                }
                            }
                        }
                    }

                    // The highlight must contain at least one text item
                    return it.contents?.any { it.type == "text" } ?: true
                }
            }
            return true
        }

    // Walks back from page [i] and returns the first print page whose URI starts with that page's URL.
    fun findPrintPageChildrenByUri(
        i: Int,
        pages: List<CITBookPage>,
        printPageChildrenList: List<PrintPageChildren>?
    ): PrintPageChildren? {
        printPageChildrenList?.let { pageChildrenList ->
            for (j in i downTo 0) {
                // Pages are tried from i back to 0, and within a page the last print entry with a
                // matching prefix wins. Pages with an empty url are skipped.
                val currentUrl: String? = pages[j].sourceUrl
                val matchingChild: PrintPageChildren? = if (!TextUtils.isEmpty(currentUrl)) {
                    pageChildrenList
                        .asReversed()
                        .firstOrNull { child ->
                            val pageUri = child.pageUri
                            pageUri != null && pageUri.startsWith(currentUrl!!)
                        }
                } else null

                if (null != matchingChild) {
                    return matchingChild
                }
            }
        }
        return null
    }

    // Walks back from page [i] and returns the first print page whose URI starts with that page's file name.
    fun findPrintPageChildrenByPage(
        i: Int,
        pages: List<Page>,
        printPageChildrenList: List<PrintPageChildren>?
    ): PrintPageChildren? {
        printPageChildrenList?.let { pageChildrenList ->
            for (j in i downTo 0) {
                // Matches on the file name without its fragment; pages whose uri yields no file
                // name are skipped.
                val currentUrl: String? = getPageIdFromUri(pages[j].uri)
                val matchingChild: PrintPageChildren? = if (!TextUtils.isEmpty(currentUrl)) {
                    pageChildrenList
                        .asReversed()
                        .firstOrNull { child ->
                            val pageUri = child.pageUri
                            pageUri != null && pageUri.startsWith(currentUrl!!)
                        }
                } else null

                if (null != matchingChild) {
                    return matchingChild
                }
            }
        }
        return null
    }
    }
