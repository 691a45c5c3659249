/*
 * Turns a book's table of contents into the playlist structure an audio player consumes, building
 * chapters, modules and items from TOC nodes that carry audio URLs. prismToAudioPlayList walks the
 * chapter nodes and each chapter's modules, and calls addItemDetails for a module's children. Book
 * types 11 and 14 resolve audio by matching uris against the slates. addItemDetails branches on
 * DataManager.bookType rather than on a parameter, so that value must match the bookType passed
 * in. The result carries a CDN token header from getRequestHeader, which the attached session
 * listener fetches again on each read.
 */
package com.melvivik.vegareader.model

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEChapterData
import com.melvivik.audiobook.media.exo.DLEMediaSessionListener
import com.melvivik.vegareader.auth.DataManager
import app.config.SyncConfigurator

object PrismAudioBookData {

    /**
     * Converts prism BookToc.Children data to Audio Playlist data format
     *
     * @param toc prism bookTOC
     * @param bookType type of the book; 11 reads the chapters from the slates
     */
    fun prismToAudioPlayList(toc: BookToc?, bookType: Int, indexId: String): DLEAudioPlaylistData {
        val dleChapterDataList = mutableListOf<DLEChapterData>()
        // This is a var because the type-14 branch below reassigns it to the slates. The for loop
        // keeps iterating the list it started with, so the reassignment only affects reads inside
        // that branch.
        var chapterTocList = if (bookType == 11) {
            toc?.slates
        } else {
            toc?.children
        }
        if (!chapterTocList.isNullOrEmpty()) {
            for (chapterToc in chapterTocList) {
                val dleChapterModuleList = mutableListOf<DLEAudioModule>()
                chapterToc.children?.let { moduleList ->
                    for (module in moduleList) {
                        var dleAudioItemList = mutableListOf<DLEAudioItem>()
                        if (!module.children.isNullOrEmpty()) {
                            // addItemDetails appends to the list it is given and returns that same
                            // list, holding only children that resolved to audio.
                            dleAudioItemList =
                                addItemDetails(toc?.slates, module.children!!, dleAudioItemList)
                        }

                        when {
                            // A module with child items keeps its own audio, if it has any, as the
                            // first item, ahead of its children.
                            dleAudioItemList.isNotEmpty() -> {
                                if (!module.audio.isNullOrEmpty()) {
                                    dleAudioItemList.add(
                                        0,
                                        DLEAudioItem(
                                            module.id ?: "", module.title
                                                ?: "", module.audio
                                        )
                                    )
                                }
                                dleChapterModuleList.add(
                                    DLEAudioModule(
                                        module.id ?: "",
                                        module.title ?: "",
                                        null,
                                        null,
                                        dleAudioItemList
                                    )
                                )
                            }
                            // A leaf module with its own audio becomes a single-audio module. For
                            // type 14, such a module matches none of these branches and is
                            // dropped.
                            !module.audio.isNullOrEmpty() && bookType != 14 ->
                                dleChapterModuleList.add(
                                    DLEAudioModule(
                                        module.id ?: "", module.title ?: "",
                                        module.audio
                                    )
                                )
                            // A type-14 leaf module without audio takes the audio of the first
                            // slate whose uri exactly equals the module's uri. This comparison is
                            // case-sensitive, unlike the one in addItemDetails.
                            module.audio.isNullOrEmpty() -> if (bookType == 14) {
                                chapterTocList = toc?.slates
                                if (!chapterTocList.isNullOrEmpty()) {
                                    val chapters = arrayListOf<Children>()
                                    chapterTocList.forEach {
                                        if (it.uri == module.uri) {
                                            chapters.add(it)
                                        }
                                    }
                                    val chapter = chapters.firstOrNull()
                                    if (chapter != null && !chapter.audio.isNullOrEmpty())
                                        dleChapterModuleList.add(
                                            DLEAudioModule(
                                                module.id ?: "", module.title
                                                    ?: "", chapter.audio
                                            )
                                        )
                                }
                            }
                        }
                    }
                }
                if (dleChapterModuleList.isNotEmpty()) {
                    // The uri is cut at the first '#', so 'ch1.xhtml#s2' compares as 'ch1.xhtml'.
                    val chapterUri =
                        if (chapterToc.uri != null) chapterToc.uri?.split("#")?.get(0) else null
                    if (!chapterToc.audio.isNullOrEmpty() && chapterToc.children != null) {
                        val moduleUri = if (chapterToc.children!![0].uri != null) {
                            chapterToc.children!![0].uri?.split("#")?.get(0)
                        } else {
                            null
                        }
                        // The chapter's own audio is added as a leading module only when the first
                        // module lies in a different document. With a chapter at 'a.xhtml' and a
                        // first module at 'a.xhtml#m1', both reduce to 'a.xhtml' and no extra
                        // module is added.
                        if (!moduleUri.equals(chapterUri)) {
                            dleChapterModuleList.add(
                                0,
                                DLEAudioModule(
                                    chapterToc.id ?: "", chapterToc.title
                                        ?: "", chapterToc.audio
                                )
                            )
                        }
                    }
                    dleChapterDataList.add(
                        DLEChapterData(
                            chapterToc.id ?: "",
                            chapterToc.title ?: "", null, null, dleChapterModuleList
                        )
                    )
                } else if (!chapterToc.audio.isNullOrEmpty())
                    // A chapter with no usable modules still appears as a single-audio chapter
                    // when it has its own audio; otherwise it is left out.
                    dleChapterDataList.add(
                        DLEChapterData(
                            chapterToc.id
                                ?: "", chapterToc.title ?: "", chapterToc.audio
                        )
                    )
            }
        }
        // The playlist title is the first chapter's title, or empty when no chapter produced
        // audio.
        return DLEAudioPlaylistData(
            indexId, if (dleChapterDataList.size > 0) dleChapterDataList[0].title else "", dleChapterDataList,
            getRequestHeader(indexId),
            object : DLEMediaSessionListener(indexId) {
                // This getter runs on every read, so each access builds a new header with a fresh
                // token rather than reusing the one passed above.
                override val mediaSessionToken: Map<String, String>
                    get() = getRequestHeader(this.indexId)
            })
    }


    /**
     * sets AudioItem data to current module/child module
     *
     * @param slates slate information from prism BookToc
     * @param children child items of prism BookToc.Children
     * @param dleAudioItemList items defined for audio consumer
     *
     * @return list of audio items to set to the current module
     */
    private fun addItemDetails(
        slates: List<Children>?, children: List<Children>,
        dleAudioItemList: MutableList<DLEAudioItem>
    ): MutableList<DLEAudioItem> {
        for (child in children) {
            // Outside types 11 and 14, a child contributes only its own audio, and children
            // without audio are skipped.
            if (DataManager.bookType != 11 && DataManager.bookType != 14) {
                if (child.audio.isNullOrEmpty()) {
                    continue
                }
                dleAudioItemList.add(
                    DLEAudioItem(
                        child.id
                            ?: "", child.title ?: "", child.audio
                    )
                )

            } else {
                // first slate whose uri matches the child's, ignoring case
                var chapter: Children? = null
                slates?.forEach {
                    if (chapter == null && it.uri.equals(child.uri, true)) {
                        chapter = it
                    }
                }
                // A child with no matching slate is skipped. A matching slate whose audio is null
                // still adds an item, with null audio.
                if (chapter != null) {
                    dleAudioItemList.add(
                        DLEAudioItem(
                            child.id ?: "",
                            child.title ?: "", chapter?.audio
                        )
                    )
                }
            }
        }
        return dleAudioItemList
    }


    /**
     * returns token header for CDN audio request
     */
    private fun getRequestHeader(indexId: String): Map<String, String> {
        // Returns a single-entry map holding the CDN token that SyncConfigurator returns for this
        // index id.
        return mapOf("etext-cdn-token" to SyncConfigurator.getCdnAuthToken(indexId))
    }
}
