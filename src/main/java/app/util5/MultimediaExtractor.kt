package app.util5

import android.app.Application
import android.net.Uri
import android.util.Log
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.model.ChapterAndPagesInfo
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaType
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.toc.repo.model.Children
import com.dratetia.aqua.toc.repo.model.TocResponse
import java.io.File
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Extracts multimedia asset URLs from the TOC structure.
 */
class MultimediaExtractor {

    // ---------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------

    /**
     * Build a [MultimediaEntity] for each top-level "custom" basket
     * in [customMultimediaList] that has children.
     */
    fun buildCustomMultimedia(
        customMultimediaList: List<Children>?,
        courseId: String,
        bookId: String
    ): List<MultimediaEntity> {
        val list = mutableListOf<MultimediaEntity>()
        customMultimediaList?.let {
            val basketList: MutableList<Children> = arrayListOf()
            for (item in it) {
                // Only top-level items typed exactly "custom" become baskets.
                if (item.type == "custom") {
                    basketList.add(item)
                }
            }

            for (customItem in basketList) {
                // Baskets with null children are skipped. Empty children still produce an entity
                // with totalSize 0.
                if (customItem.children != null) {
                    // Collect all asset URLs from this basket
                    val selectedItemList: MutableList<MultimediaUrlsEntity> =
                        customItem.children?.let {
                            collectAssetUrls(
                                customItem.children!!,
                                customItem.id,
                                courseId,
                                bookId,
                                arrayListOf()
                            )
                        }!!

                    list.add(
                        MultimediaEntity(
                            chapterId = customItem.id,
                            courseId = courseId,
                            bookId = bookId,
                            title = customItem.title,
                            type = MultimediaType.CUSTOM_BASKET.value,
                            count = selectedItemList.size,
                            downloadStatus = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value,
                            pageList = null,
                            urlList = selectedItemList
                        )
                    )
                }
            }
        }
        return list
    }

    /**
     * Build a [MultimediaEntity] for every non-custom chapter of the TOC,
     * collecting the downloadable hotspot URLs of its pages.
     */
    fun buildHotspotMultimedia(
        bookId: String,
        courseId: String,
        hotspots: List<Hotspot>?,
        tocResponse: TocResponse?
    ): List<MultimediaEntity> {
        val list = mutableListOf<MultimediaEntity>()
        tocResponse?.children?.let { children ->
            val chapterList = buildChapters(children)

            for (chapter in chapterList) {
                val urlList: MutableList<MultimediaUrlsEntity> = arrayListOf()

                for (pageNo in chapter.pages) {
                    // find hotspot for this page
                    val hotspot = hotspots?.firstOrNull { it.pageNo == pageNo }
                    if (hotspot != null) {
                        hotspot.children?.let { hotspotChildren ->
                            for (hotspotChild in hotspotChildren) {
                                val isSupported = isSupportedLinkType(hotspotChild.linkTypeId)
                                val isAsset = isDownloadableAsset(hotspotChild.linkUri)
                                if (isSupported && isAsset) {
                                    urlList.add(
                                        MultimediaUrlsEntity(
                                            courseId = courseId,
                                            bookId = bookId,
                                            chapterId = chapter.chapterId,
                                            url = hotspotChild.linkUri ?: "",
                                            page = pageNo
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // A chapter is added even when no URLs qualified, with totalSize 0. pagesUrls
                // holds the page list as JSON, for example ["12","13"].
                list.add(
                    MultimediaEntity(
                        chapterId = chapter.chapterId,
                        courseId = courseId,
                        bookId = bookId,
                        title = chapter.title,
                        type = MultimediaType.HOTSPOT.value,
                        count = urlList.size,
                        downloadStatus = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value,
                        pageList = Gson().toJson(chapter.pages),
                        urlList = urlList
                    )
                )
            }
        }
        return list
    }

    // ---------------------------------------------------------------------------
    // TOC filtering & enrichment
    // ---------------------------------------------------------------------------

    /**
     * Removes glossary entries from [tocResponse] and drops custom items
     * whose role does not match [role].
     * Also resolves [Children.mediaType] for each retained custom item.
     */
    fun filterTocByRole(tocResponse: TocResponse, role: String?): TocResponse {
        // children must be non-null. Glossary entries are removed in place with a case-insensitive
        // type match before the role filter runs.
        tocResponse.children!!.let {
            // Remove glossary children
            it.removeAll(GlossaryFilter)

            filterCustomByRole(it, role)
        }
        return tocResponse
    }

    /**
     * Prepend the audio base path to all relative audio file URLs throughout
     * the TOC structure.  Applies to either top-level slates or children
     * depending on the content-type key.
     */
    fun applyAudioBasePath(tocResponse: TocResponse, contentType: String?): TocResponse {
        var baseUrl = tocResponse.audioMetadata?.basePath ?: ""

        tocResponse.audioMetadata?.assetTypes?.let { assetTypes ->
            val at = assetTypes.firstOrNull()
            if (at != null) {
                if (!at.versionId.isNullOrBlank()) baseUrl += at.versionId
                if (!at.uri.isNullOrBlank()) baseUrl += at.uri
            }
        }

        // contentType must be non-null. For these content types the audio lists live on slates
        // rather than on children.
        if (contentType!!.contains("ETEXT1_PDF") ||
            contentType.contains("ETEXT_EPUB_BRONTE")
        ) {
            prefixAudioUrls(tocResponse.slates, baseUrl)
        } else {
            prefixAudioUrls(tocResponse.children, baseUrl)
        }
        return tocResponse
    }

    private fun prefixAudioUrls(list: List<Children>?, baseUrl: String?) {
        list?.forEach { child ->
            child.audio?.forEachIndexed { index, audioUrl ->
                if (!URLUtil.isValidUrl(audioUrl as String)) {
                    val fullUrl = baseUrl + audioUrl
                    // The audio list is replaced in place by index, which mutates the caller's
                    // TOC.
                    child.audio!![index] = fullUrl
                }
            }
            child.children?.let {
                if (it.isNotEmpty()) {
                    prefixAudioUrls(child.children, baseUrl)
                }
            }
        }
    }

    // ---------------------------------------------------------------------------
    // File-path helpers
    // ---------------------------------------------------------------------------

    /**
     * Returns the directory where chapter multimedia files for
     * [bookId] are stored.  Creates it if it doesn't already exist.
     */
    fun getChapterMultimediaDir(app: Application, bookId: String): String {
        val bookFolderPath = BookShelfUtility().getBookFolderPath(app, bookId)
        val chapterMultimediaDir = getOrCreateDirectory(bookFolderPath, "chapter_multimedia_content")
        return chapterMultimediaDir.absolutePath
    }

    /**
     * Returns the absolute local file path for a cached multimedia item,
     * or `null` when [url] is not a downloadable type.
     */
    fun getCachedFilePath(app: Application, bookId: String, url: String?): String? {
        return if (isDownloadableAsset(url)) {
            val fileName = hashUrlKeepExtension(normalizeUrl(url))
            getChapterMultimediaDir(app, bookId) + "/" + fileName
        } else {
            null
        }
    }

    /**
     * Returns the extra-content directory for [bookId].
     */
    fun getExtraContentDir(app: Application, bookId: String): File {
        // Unlike the other directory helpers, this one does not create the directory.
        val bookFolderPath = BookShelfUtility().getBookFolderPath(app, bookId)
        return File(bookFolderPath + File.separator + "ExtraContent")
    }

    /** Returns the storage path for a Hotspot resource keyed by [fileName]. */
    fun getHotspotFilePath(booDirectoryPath: String, fileName: String): String =
        "${getHotspotDirectory(booDirectoryPath)}/$fileName"

    /** Returns `false` for the hotspot link types 5, 8, 11 and 15. */
    fun isSupportedLinkType(linkTypeId: Int): Boolean =
        linkTypeId != 5 && linkTypeId != 8 && linkTypeId != 11 && linkTypeId != 15

    // ---------------------------------------------------------------------------
    // Download helpers
    // ---------------------------------------------------------------------------

    /** Constructs the absolute local file path for a multimedia URL. */
    fun buildLocalPath(url: String, dirPath: String): String =
        "$dirPath/${hashUrlKeepExtension(normalizeUrl(url))}"

    /** Ensures the URL uses HTTPS. */
    fun normalizeUrl(url: String?): String {
        if (url == null) return ""
        return when {
            url.startsWith("http://") -> DeviceInfo2.upgradeToHttps(url) ?: ""
            url.startsWith("https://") -> url
            else -> "https://$url"
        }
    }

    /**
     * Derives an appropriate file name for a downloaded resource from
     * available metadata sources (Content-Disposition header first, then
     * URL path as a fallback).  The extension is resolved from the MIME
     * type when not already present in the derived name.
     */
    fun deriveFileName(downloadUrl: String, contentDisposition: String?, mimeType: String?): String {
        val base: String = contentDisposition?.let { header ->
            extractAttachmentFileName(header)?.let { name ->
                val nameStart = name.lastIndexOf('/') + 1
                if (nameStart > 0) name.substring(nameStart) else name
            }
        } ?: run {
            // Fall back to the URL path segment
            val decoded = Uri.decode(downloadUrl)?.let { str ->
                val q = str.indexOf('?')
                // q > 0 rather than >= 0, so a '?' at index 0 is not stripped.
                if (q > 0) str.substring(0, q) else str
            }
            if (decoded != null && !decoded.endsWith("/")) {
                val nameStart = decoded.lastIndexOf('/') + 1
                // A decoded string without any '/' yields null and therefore "downloadfile".
                if (nameStart > 0) decoded.substring(nameStart) else null
            } else null
        } ?: "downloadfile"

        // lastIndexOf finds the last dot, matching the MIME lookup below. For "a.b.mp4" with a
        // differing MIME type mapping to "mov", only the last extension is replaced and the
        // result is "a.b.mov".
        val dot = base.lastIndexOf('.')
        val ext = if (dot < 0) {
            mimeType?.let { mime ->
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
                    ?.let { ".$it" }
            } ?: run {
                when {
                    mimeType == null -> ".bin"
                    mimeType.lowercase(Locale.ROOT).startsWith("text/") ->
                        if (mimeType.equals("text/html", ignoreCase = true)) ".html" else ".txt"
                    else -> ".bin"
                }
            }
        } else {
            // Extension already present — adjust if it doesn't match the MIME type
            val existing = mimeType?.let { mime ->
                MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(base.substring(base.lastIndexOf('.') + 1))
                    ?.let { mapped ->
                        if (!mapped.equals(mime, ignoreCase = true)) {
                            MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
                                ?.let { e -> ".$e" }
                        } else null
                    }
            } ?: base.substring(dot)
            // This returns early, so the append below only runs for names without a dot.
            return base.substring(0, dot) + existing
        }
        // Name had no extension — append the resolved one
        return base + ext
    }

    // ---------------------------------------------------------------------------
    // Private helpers
    // ---------------------------------------------------------------------------

    private object GlossaryFilter : Function1<Children, Boolean> {
        override fun invoke(it: Children): Boolean =
            "glossary".equals(it.type, ignoreCase = true)
    }

    /**
     * Only top-level items whose type is "custom" (any case) are role-checked, and other items
     * pass untouched. A custom item that fails hasRole is removed with its whole subtree.
     * iterator.remove keeps removal valid during the loop.
     */
    private fun filterCustomByRole(list: MutableList<Children>?, role: String?) {
        list?.iterator()?.let {
            while (it.hasNext()) {
                val item = it.next()
                if (item.type.equals("custom", ignoreCase = true)) {
                    if (!DeviceInfo2.hasRole(item.role, role)) {
                        it.remove()
                    } else {
                        if (item.children != null && item.children!!.isNotEmpty()) {
                            filterByRole(item.children, role)
                        }
                        item.mediaType = resolveMediaType(item.uri, item.linkTypeID)
                    }
                }
            }
        }
    }

    /**
     * Only leaves are role-checked and given a mediaType. An inner node is never removed itself
     * and may remain with an empty children list.
     */
    private fun filterByRole(list: MutableList<Children>?, role: String?) {
        list?.iterator()?.let {
            while (it.hasNext()) {
                val item = it.next()
                if (item.children != null && item.children!!.isNotEmpty()) {
                    filterByRole(item.children, role)
                } else {
                    if (!DeviceInfo2.hasRole(item.role, role)) {
                        it.remove()
                    } else {
                        item.mediaType = resolveMediaType(item.uri, item.linkTypeID)
                    }
                }
            }
        }
    }

    /**
     * linkTypeID 5 wins before the uri is examined. Suffix checks are case-sensitive, and any
     * other non-empty uri becomes "URL".
     */
    private fun resolveMediaType(uri: String?, linkTypeID: Int): String? =
        when {
            linkTypeID == 5 -> "PAGE_TYPE"
            uri.isNullOrEmpty() -> null
            uri.endsWith(".mp3") -> "AUDIO_TYPE"
            uri.endsWith(".jpg") || uri.endsWith(".png") -> "IMAGE_TYPE"
            uri.endsWith(".m4v") || uri.endsWith(".flv") -> "H264_TYPE"
            else -> "URL"
        }

    /**
     * Derives the MIME type of a file from the portion of [url] that
     * looks like a file extension.  Returns null when no extension can
     * be identified.
     */
    private fun mimeTypeOf(url: String?): String? {
        if (url == null) return null
        // takeIf rejects URLs that carry a query or fragment. getFileExtensionFromUrl strips those
        // parts, so for "a.mp3?x=1" the URL no longer ends with "mp3" and the result is null.
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)
            ?.takeIf { url.endsWith(it) }
        return ext?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
        }
    }

    /**
     * Pages are collected depth-first, each parent before its children, and duplicates are kept.
     * If an exception occurs, the pages gathered so far are still returned.
     */
    private fun collectPageNumbers(list: List<Children>, pages: ArrayList<String>): ArrayList<String> {
        try {
            for (item in list) {
                pages.add(item.pageno)
                if (item.children != null && item.children!!.isNotEmpty()) {
                    collectPageNumbers(item.children!!, pages)
                }
            }
        } catch (e: Exception) {
            Log.e("Chapter", e.toString())
        }
        return pages
    }

    /**
     * Returns `true` when [url] looks like a downloadable asset (has a
     * known file extension / MIME type) and should be included in the
     * multimedia list.
     */
    private fun isDownloadableAsset(url: String?): Boolean {
        // Suffix checks are case-sensitive, so ".FLV" is not excluded here. Such a URL still has
        // to map to a MIME type below.
        if (url == null || url.isEmpty()) return false
        // Exclude Flash and web-page types
        when {
            url.endsWith(".flv") -> return false
            url.endsWith(".swf") -> return false
            url.endsWith(".htm") -> return false
            url.endsWith(".html") -> return false
            url.endsWith(".aspx") -> return false
            else -> {}
        }
        return mimeTypeOf(url)?.isNotEmpty() == true
    }

    fun collectAssetUrls(
        customBasketList: List<Children>,
        chapterId: String,
        courseId: String,
        bookId: String,
        urlList: ArrayList<MultimediaUrlsEntity>
    ): MutableList<MultimediaUrlsEntity> {
        for (basketItem in customBasketList) {
            // Nested "custom" items must have non-null children. Types other than "custom" and
            // "asset" are ignored.
            when (basketItem.type) {
                "custom" -> collectAssetUrls(basketItem.children!!, chapterId, courseId, bookId, urlList)
                "asset" -> {
                    val asset = basketItem.uri
                    // The web-URL check runs on the raw uri and the asset check on its normalized
                    // form. The raw uri is what gets stored.
                    if (Patterns.WEB_URL.matcher(asset).matches() &&
                        isDownloadableAsset(MultimediaExtractor().normalizeUrl(asset))
                    ) {
                        // Every nested basket appends to the same list under the top basket's id,
                        // so the result is one flat list.
                        urlList.add(
                            MultimediaUrlsEntity(
                                courseId = courseId,
                                bookId = bookId,
                                chapterId = chapterId,
                                url = basketItem.uri,
                                page = ""
                            )
                        )
                    }
                }
            }
        }
        // This is the list passed in, now extended.
        return urlList as MutableList<MultimediaUrlsEntity>
    }

    /** Returns the Hotspot media directory, creating it if necessary. */
    private fun getHotspotDirectory(bookDirectoryPath: String): String {
        // This call creates the directory as a side effect.
        val hotspotDir = getOrCreateDirectory(bookDirectoryPath, "Hotspot")
        return hotspotDir.absolutePath
    }

    private fun buildChapters(tocResponse: List<Children>): ArrayList<ChapterAndPagesInfo> {
        val hotspotChildren = ArrayList<ChapterAndPagesInfo>()
        // The match on "custom" is exact and case-sensitive here, unlike the role filter.
        val tocResponseWithoutCustom: List<Children> = tocResponse.filter { it.type != "custom" }
        for (toc in tocResponseWithoutCustom) {
            // A chapter with children lists only its descendants' pages, not its own pageno. A
            // childless chapter lists just its own.
            val pages = if (toc.children != null && toc.children!!.isNotEmpty()) {
                collectPageNumbers(toc.children!!, arrayListOf())
            } else {
                arrayListOf(toc.pageno)
            }
            hotspotChildren.add(
                ChapterAndPagesInfo(
                    chapterId = toc.id,
                    title = toc.title,
                    pages = pages
                )
            )
        }
        return hotspotChildren
    }

    /**
     * Extracts the filename portion of a Content-Disposition attachment
     * header value.  Returns null when the header does not contain a
     * recognisable filename directive.
     */
    private fun extractAttachmentFileName(contentDisposition: String): String? {
        try {
            val matcher: Matcher = contentDispositionPattern.matcher(contentDisposition)
            // Group 2 is read only after find() succeeded. Any header that does not match returns
            // null.
            if (matcher.find()) return matcher.group(2)
        } catch (e: IllegalStateException) {
            // No usable filename in the header
        }
        return null
    }

    /**
     * Group 1 captures an optional opening quote and \1 requires the same closing quote. Group 2
     * is the name. The match is case-insensitive and must end the header, so `attachment;
     * filename="a.pdf"` gives a.pdf and a header with trailing parameters gives no match.
     */
    private val contentDispositionPattern: Pattern = Pattern.compile(
        "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
        Pattern.CASE_INSENSITIVE
    )
}
