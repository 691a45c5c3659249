/*
 * Converts audiobook media references into a playlist of chapters, modules and audio items, using
 * the book's table of contents to label pages. The builder takes one of two shapes. When
 * totalPages is 11, each page becomes its own module, sorted by numeric id and titled through
 * findPageTitle. Otherwise each page becomes a module that carries its chapter's id and title.
 * findPageTitle looks a page reference up among the toc's audio pages first and its slate pages
 * second.
 */
package com.melvivik.vegareader.model

import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEChapterData

/**
 * Groups one audiobook's media references under an index id, which becomes the playlist id.
 */
class AudioBookData(
    var indexId: String,
    var mediaRef: MutableList<MediaRef>
)

fun findPageTitle(title: String, toc: BookToc?, isFirst: Boolean): String {
    toc?.let {
        // Every audio page whose uri equals the title, ignoring case, is kept in toc order so that
        // the first or the last can be picked.
        val audioPages = toc.getAudioBookPages()
        val audioReferencePage = mutableListOf<Page>()
        audioPages.forEach { page ->
            if (page.uri.equals(title, true)) {
                audioReferencePage.add(page)
            }
        }
        // With no audio match, the first slate page with that uri supplies the title, prefixed
        // with "Page ".
        return if (audioReferencePage.isEmpty()) {
            val slatePages = toc.getSlatesPages()
            val slateReferencePage =
                slatePages.firstOrNull { nextSlatePage -> nextSlatePage.uri.equals(title, true) }
            return "Page ${slateReferencePage?.title}"
        } else {
            // For two matching audio pages titled "12" and "13", isFirst gives "12" and otherwise
            // "13".
            if (isFirst) {
                audioReferencePage.first().title
            } else {
                audioReferencePage.last().title
            }
        }
    } ?: return "Page $title"
}

fun AudioBookData.toAudioPlayList(
    toc: BookToc?,
    totalPages: Int
): DLEAudioPlaylistData {
    val chapters = mutableListOf<DLEChapterData>()
    if (totalPages == 11) {
        var count = 0
        mediaRef.forEach {
            // count is 1-based per media reference and is appended to the chapter id below.
            ++count
            val contentModules = mutableListOf<DLEAudioModule>()
            it.pageData.forEach {
                val dleAudioItems = mutableListOf<DLEAudioItem>()
                // The page title falls back to the page URL, then to an empty string.
                val title: String? = it.title ?: it.pageUrl
                val dleAudioItem =
                    DLEAudioItem(
                        id = it.pageId,
                        title = title ?: "",
                        urls = it.mediaUrls
                    )
                dleAudioItems.add(dleAudioItem)
                contentModules.add(
                    DLEAudioModule(
                        id = it.pageId,
                        title = it.pageUrl,
                        items = dleAudioItems
                    )
                )
            }
            // Module ids are numeric page ids; non-numeric ids leave the order unchanged
            try {
                if (contentModules.size > 1)
                    contentModules.sortWith(kotlin.Comparator { o1, o2 ->
                        compareValues(
                            o1.getId().toInt(),
                            o2.getId().toInt()
                        )
                    })
            } catch (e: Exception) {

            }
            val innerChapters = mutableListOf<DLEAudioModule>()
            contentModules.forEach { contentModule ->
                val innerChapterContentModules = mutableListOf<DLEAudioItem>()
                // Each module built above holds exactly one item. The item is reused with the
                // first matching toc page's title, while the module takes the last match's title.
                val contentModuleItem = contentModule.getItems()?.get(0)
                contentModuleItem?.let { audioItem ->
                    innerChapterContentModules.add(
                        DLEAudioItem(
                            id = audioItem.getId(),
                            title = findPageTitle(contentModule.getTitle(), toc, true),
                            urls = contentModuleItem.getUrls()
                        )
                    )
                }
                innerChapters.add(
                    DLEAudioModule(
                        id = contentModule.getId(),
                        title = findPageTitle(contentModule.getTitle(), toc, false),
                        items = innerChapterContentModules
                    )
                )
            }
            // A chapter id "c7" on the third reference becomes "c7_3", so references that share a
            // chapter id still get distinct chapter ids.
            chapters.add(
                DLEChapterData(
                    id = "${it.chapterId}_$count",
                    title = it.chapter,
                    modules = innerChapters
                )
            )
        }
    } else {
        mediaRef.forEach { ref ->
            val chapterContentModules = mutableListOf<DLEAudioModule>()
            ref.pageData.forEach {
                val dleAudioItems = mutableListOf<DLEAudioItem>()
                // One item is added per media URL, and every item is identical and holds the
                // page's full URL list. A page with three URLs gives three items, and a page with
                // none gives an empty module.
                it.mediaUrls.forEach { _ ->
                    val title: String = it.title ?: ""
                    val dleAudioItem =
                        DLEAudioItem(
                            id = it.pageId,
                            title = title,
                            urls = it.mediaUrls
                        )
                    dleAudioItems.add(dleAudioItem)
                }
                chapterContentModules.add(
                    DLEAudioModule(
                        id = ref.chapterId,
                        title = ref.chapter,
                        items = dleAudioItems
                    )
                )
            }
            chapters.add(
                DLEChapterData(
                    id = ref.chapterId,
                    title = ref.chapter,
                    modules = chapterContentModules
                )
            )
        }
    }
    // mediaRef must not be empty, since the playlist title comes from the first chapter.
    return DLEAudioPlaylistData(
        id = indexId,
        title = chapters[0].title,
        chapters = chapters
    )
}
