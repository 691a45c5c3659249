/*
 * Resolves and stores where the table of contents should open for a product and user, through
 * BookHistoryRepository. createExpandableItem reads the stored last-read id and turns it into a
 * page id according to a location code. saveExpandableState writes an item's pageId back,
 * inserting the row the first time and updating it afterwards. Page resolution uses either the
 * nested TOC collection or DataManager.bookToc.
 */
package app.reader2

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.annotation2.CiteBookUtils
import app.annotation3.BookHistoryRepository
import model.ExpandableCollection
import model.ExpandableItem2
import com.melvivik.vegareader.auth.DataManager

class TocViewModel(bookHistoryDataRepository: BookHistoryRepository) : ViewModel() {

    private val bookHistoryRepository = bookHistoryDataRepository

    fun getTocLocation(productId: String): LiveData<String> {
        return bookHistoryRepository.observeLastRead(productId)
    }

    fun createExpandableItem(
        productId: String,
        userId: String,
        location: Int,
        expCollections: ExpandableCollection
    ): ExpandableItem2 {
        val expandableItem = ExpandableItem2()
        val lastReadId = bookHistoryRepository.getLastReadId(productId, userId)
        // Location 10 maps the stored id through the TOC tree, 11 uses it unchanged, and any other
        // code treats it as a page position.
        val chapterTitle = when (location) {
            10 -> {
                findChapterTitle(lastReadId, expCollections)
            }

            11 -> {
                lastReadId
            }

            else -> getPageIdForPosition(lastReadId, productId)
        }
        expandableItem.pageId = chapterTitle
        return expandableItem
    }

    fun saveExpandableState(expandableItem: ExpandableItem2, productId: String, userId: String) {
        val rowId = expandableItem.pageId
        if (rowId != null) {
            val lastId = bookHistoryRepository.getLastReadId(productId, userId)
            if (lastId == null) {
                bookHistoryRepository.insertHistory(productId, userId, rowId)
            } else bookHistoryRepository.updateHistory(productId, userId, rowId)
        }
    }

    private fun findChapterTitle(chapterId: String?, expCollections: ExpandableCollection): String? {
        val tocItems = ArrayList<ExpandableItem2>()
        expCollections.items?.let { tocItems.collectTocItems(it) }
        // Takes the first match in parent-before-child order; with no match the chapter id itself
        // is returned as the page id.
        return tocItems.firstOrNull { it.chapterId == chapterId }.let { if (it != null) it.pageId else chapterId }
    }

    // Flattens the nested TOC tree into this list, parents before their children.
    private fun MutableList<ExpandableItem2>.collectTocItems(items: List<ExpandableItem2>?) {
        items?.forEach { item ->
            add(item)
            item.children?.takeIf { it.isNotEmpty() }?.let { nestedItems ->
                this.collectTocItems(item.children)
            }
        }
    }

    fun getPageIdForPosition(chapterId: String?, productId: String): String {
        var pageId = "0"
        // For these book types the id is an index into the bookToc pages, e.g. "3" with ten pages
        // gives pages[3].id; a missing or non-numeric id means index 0. An index outside the list
        // falls through to the search below.
        if (DataManager.bookType == 13 ||
            DataManager.bookType == 14
        ) {
            val bookToc = DataManager.bookToc
            val pages = bookToc?.getPages()
            val pageNumber = if (chapterId.isNullOrEmpty() || !TextUtils.isDigitsOnly(chapterId)) {
                0
            } else {
                chapterId.toInt()
            }

            if (pages?.isNotEmpty() == true) {
                if (pageNumber >= 0 && pageNumber < pages.size) {
                    pageId = pages[pageNumber].id
                    return pageId
                }
            }
        }
        val bookToc = DataManager.bookToc
        val cIteBookPages = bookToc?.let { CiteBookUtils.buildCitePages(productId, it) }
        if (cIteBookPages != null) {
            for (citeBookPage in cIteBookPages) {
                // Otherwise the first cite page whose pageNumber equals the numeric id supplies
                // the result, and "0" is returned when none matches or bookToc is null.
                if (!chapterId.isNullOrEmpty() && TextUtils.isDigitsOnly(chapterId) && citeBookPage.pageNumber == chapterId.toInt()) {
                    pageId = citeBookPage.getId()
                    break
                }
            }
        }
        return pageId
    }
}
