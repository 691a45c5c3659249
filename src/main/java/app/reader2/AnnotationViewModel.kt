/*
 * Turns stored annotations into page identifiers and bookmark list rows for the reader. Lookups go
 * through AnnotationRepository by row id. getAnnotationPage picks between an annotation's
 * pageNumber and pageId according to a location code and the DataManager.isLegacyAnnotation flag.
 * The companion's toBookmarkItems builds the rows a bookmark list shows, and deleteBookmarks later
 * receives those rows back to remove them by id.
 */
package app.reader2

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.annotation2.CiteBookUtils
import app.annotation2.DateFormatter
import app.annotation3.AnnotationRepository
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.db.entities.Annotations

class AnnotationViewModel(vegaReaderDataRepository: AnnotationRepository) : ViewModel() {
    private val repository = vegaReaderDataRepository

    fun getAnnotationsByIds(ids: List<String>): LiveData<List<Annotations>> {
        return repository.getBookmarkLiveData(ids)
    }

    /**
     * Returns null when no annotation matches, except under location 11, which falls back to "0".
     */
    fun getAnnotationPage(annotationId: String?, location: Int): String? {
        var userAnnotationPageId: String? = null
        val annotations = repository.getAnnotationByRowId(annotationId?.toLong())
        when (location) {
            10 -> {
                // A numeric pageNumber is shown one higher, e.g. "4" gives "5"; otherwise the raw
                // pageId is used.
                if (annotations != null && annotations.pageNumber?.toIntOrNull() != null && TextUtils.isDigitsOnly(
                        annotations.pageNumber
                    )
                ) {
                    userAnnotationPageId = annotations.pageNumber?.let { it.toInt() + 1 }.toString()
                } else if (annotations != null) {
                    userAnnotationPageId = annotations.pageId
                }
            }
            11 -> {
                if (DataManager.isLegacyAnnotation) {
                    try {
                        if (annotations != null && annotations.pageId != null && TextUtils.isDigitsOnly(
                                annotations.pageId
                            )
                        ) {
                            // Under the legacy flag a digit-only pageId is also shifted by one,
                            // e.g. "7" becomes "8"; a value too large for Int lands in the catch
                            // and yields "0".
                            userAnnotationPageId = ((annotations.pageId ?: "0").toInt() + 1).toString()
                            return userAnnotationPageId
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        return "0"
                    }
                }
                // If the legacy flag is off or the pageId is not numeric, pageId is kept
                // unchanged.
                userAnnotationPageId = annotations?.pageId ?: "0"
            }
            else -> {
                annotations?.let {
                    userAnnotationPageId = it.pageId
                }
            }
        }
        return userAnnotationPageId
    }

    fun getAnnotationPageId(annotationId: String?, location: Int): String? {
        val annotations = repository.getAnnotationByRowId(annotationId?.toLong())
        return annotations?.pageId
    }

    /**
     * Only items carrying an id are deleted, so the pinned chapter headers from toBookmarkItems
     * are skipped.
     */
    fun deleteBookmarks(bookmarkItems: List<BookmarkItem>?) {
        if (bookmarkItems != null) {
            for (bookmarkItem in bookmarkItems) {
                val bookmarkId = bookmarkItem.id
                if (bookmarkId != null) repository.deleteAnnotationById(bookmarkId)
            }
        }
    }

    companion object {
        /**
         * On tablets each chapter gets one pinned header row, inserted before the first annotation
         * of that chapter, e.g. chapters A, A, B give headerA, A1, A2, headerB, B1. Headers carry
         * a null id and pageId, which is how containsChapter tells them apart from annotation
         * rows.
         */
        fun toBookmarkItems(annotations: List<Annotations>, isTabletUI: Boolean): List<BookmarkItem> {
            val bookmarkList: MutableList<BookmarkItem> = ArrayList()
            for (dbItem in annotations) {
                if (isTabletUI) {
                    if (!containsChapter(bookmarkList, dbItem.mainChapterName)) {
                        val bookmarkItem = BookmarkItem(
                            productId = dbItem.productId ?: "", chapterId = dbItem.mainChapterName,
                            pageId = null, chapterIndex = null, id = null,
                            isPinned = true
                        )
                        bookmarkList.add(bookmarkItem)
                    }
                }
                // Annotation rows put chapterName in pageId and the formatted dateModified (epoch
                // 0 when missing) in chapterIndex.
                val item = BookmarkItem(
                    productId = dbItem.productId ?: "", chapterId = dbItem.mainChapterName,
                    pageId = dbItem.chapterName, chapterIndex = DateFormatter.formatMillis(
                        dbItem.dateModified ?: 0L, DateFormatter.longDatePattern
                    ),
                    id = dbItem.id.toString(),
                    isPinned = false
                )
                bookmarkList.add(item)
            }
            return bookmarkList
        }

        private fun containsChapter(dataItems: List<BookmarkItem>, tile: String?): Boolean {
            return dataItems.any { it.id == null && it.chapterId == tile }
        }

        fun isTablet(context: Context): Boolean {
            return context.resources.getBoolean(R.bool.is_tablet)
        }
    }

}
