package app.annotation2

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import app.coachmark.CoachMarkInfo
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.vegareader.belvivio.model.StudyGuideBook
import com.melvivik.vegareader.footnotes.model.FootnoteResponse
import java.util.Locale
import `as`.HighlightColor
import android.text.TextUtils
import com.dratetia.ada.notebook.model.NotesExport
import com.melvivik.vegareader.sync.model.SyncExportNoteRequest
import io.reactivex.Single
import java.io.File
import java.util.TimeZone
import app.config.SyncConfigurator
import model.ExpandableItem2
import model.ItemType
import app.content.SocialPostLocationData
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.vegareader.R
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.Children
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.OkHttpClient
import okhttp3.Response
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dratetia.aquila.common.data.Content
import com.dratetia.ada.notebook.model.SimpleMediaItem as NoteMediaItem
import com.dratetia.ada.notebook.model.Content as NoteContent
import com.melvivik.vegareader.sync.model.ServerAnnotation
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Gson loses generic type arguments at runtime, so each subclass here keeps the full type, such as
 * List<QuestionDetails>, for deserialization.
 */
class CiteBookUtils {
    class ContentBlockListToken : TypeToken<List<SocialPostLocationData>>()
    class ContentItemListToken : TypeToken<List<ExpandableItem2>>()
    class QuestionListToken : TypeToken<List<QuestionDetails>>()
    class GraphToken : TypeToken<Graph>()
    class HotspotToken : TypeToken<Hotspot>()
    class ImageGalleryToken : TypeToken<Gallery<ImageItem>>()
    class VideoGalleryToken : TypeToken<Gallery<VideoItem>>()
    class AnimationDataToken : TypeToken<UserControlAnimationData>()
    class GlossaryToken : TypeToken<Glossary>()

    /**
     * Adapts a plain (Chain) -> Response function, like the objects below, to the Interceptor
     * interface.
     */
    class DelegatingInterceptor(private val interceptor: (Chain) -> Response) :
        Interceptor {

        override fun intercept(chain: Chain): Response {
            return interceptor(chain)
        }
    }

    class DelegatingInterceptorTwo(private val interceptor: (Chain) -> Response) :
        Interceptor {

        override fun intercept(chain: Chain): Response {
            return interceptor(chain)
        }
    }

    /**
     * Adds auth and app headers. If X-Authorization is absent, empty or the text "null", the
     * request is never sent and an unauthorized response is returned. If headerMap itself is null,
     * the request goes on without that header.
     */
    object AuthHeaderInterceptor : (Chain) -> Response {
        override fun invoke(chain: Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            val headerMap = SyncConfigurator.getHeaders()
            val keysList = headerMap?.keys
            // True means the request may proceed; only a bad X-Authorization value sets it to
            // false.
            var hasEmptyValues = true
            headerMap?.let { map ->
                val authorization = map["X-Authorization"]
                // The literal text "null", in any case, counts as missing, the same as null or
                // empty.
                if (authorization.isNullOrEmpty() || authorization.equals("null", ignoreCase = true)) {
                    hasEmptyValues = false
                } else {
                    requestBuilder.addHeader("X-Authorization", authorization)
                }
            }

            // userId is sent only when the lookup gives a non-empty value.
            SyncConfigurator.getValue(DataManager.entitlementSource)
                .takeUnless { userId -> TextUtils.isEmpty(userId) }?.let { userId ->
                    requestBuilder.addHeader("userId", userId)
                }

            requestBuilder.addHeader("X-AppBrand", DataManager.appBrand)
            requestBuilder.addHeader("X-AppPlatform", "Android")
            requestBuilder.addHeader("X-TenantKey", DataManager.tenantKey)

            // X-AppId and X-AppVersion go only to the PI endpoint, and each only when non-empty.
            if (DataManager.serverEndPoint == SyncConfigurator.ApiType.PI) {
                if (DataManager.appId.isNotEmpty()) {
                    requestBuilder.header("X-AppId", DataManager.appId)
                }
                if (DataManager.appVersion.isNotEmpty()) {
                    requestBuilder.header("X-AppVersion", DataManager.appVersion)
                }
            }

            // Puts the original method and body on the rebuilt request.
            requestBuilder.method(request.method, request.body)
            return if (hasEmptyValues) {
                chain.proceed(requestBuilder.build()) // Proceed unless X-Authorization is missing or invalid
            } else {
                ApiClientProvider.unauthorizedResponse(chain)
            }
        }
    }


    /**
     * Copies every header map entry. One null, empty or "null" value blocks the whole request with
     * an unauthorized response, even if other entries are valid. A null map lets the request
     * through unchanged.
     */
    object CustomHeaderInterceptor : (Chain) -> Response {
        override fun invoke(chain: Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            val headerMap = SyncConfigurator.getHeaders()
            val keysList = headerMap?.keys
            var hasEmptyValues = true
            headerMap?.let { map ->
                keysList?.forEach { key ->
                    val value = map[key]
                    if (value.isNullOrEmpty() || value.equals(
                            "null",
                            ignoreCase = true
                        )
                    ) {
                        hasEmptyValues = false
                    } else {
                        requestBuilder.addHeader(key, value)
                    }
                }
            }
            requestBuilder.method(request.method, request.body)

            return if (hasEmptyValues) {
                chain.proceed(requestBuilder.build())
            } else {
                ApiClientProvider.unauthorizedResponse(chain)
            }
        }
    }

    companion object {
        /**
         * The book's pages in reading order: every TOC node with a uri, depth-first, parent before
         * children; a node on the file of an earlier page takes that page's place, as PXEParser has
         * it (a chapter that opens on its first section). A page is numbered by its place in the
         * list, labelled with its title and keeps its top-level chapter as section name.
         */
        fun buildCitePages(bookId: String?, bookToc: BookToc): List<CITBookPage> {
            val pages = ArrayList<CITBookPage>()
            fun addPages(nodes: List<Children>?, chapter: String?) {
                nodes?.forEach { node ->
                    val uri = node.uri
                    if (!uri.isNullOrEmpty()) {
                        pages.removeAll { it.sourceUrl?.substringBefore('#') == uri.substringBefore('#') }
                        val page = CITBookPage()
                        page.setId(node.id)
                        page.setPageNumber(pages.size)
                        page.setLabel(node.title)
                        page.setPageTitle(node.title)
                        page.setSectionName(chapter ?: node.title)
                        page.setType(node.type)
                        page.setSourceUrl(uri)
                        pages.add(page)
                    }
                    addPages(node.children, chapter ?: node.title)
                }
            }
            addPages(bookToc.children, null)
            return pages
        }

        /**
         * The TOC as list nodes: one per top-level chapter, each holding its children and the ids
         * of all nodes under it. A node's page id is its own id and its page number the place of
         * its page among the book's pages (a CITE book's: its id).
         */
        fun buildExpandableItems(bookToc: BookToc, bookType: Int): List<ExpandableItem2> {
            val pageNumbers = HashMap<String, Int>()
            buildCitePages(bookToc.id, bookToc).forEach { page -> page.id?.let { pageNumbers.putIfAbsent(it, page.pageNumber) } }
            fun toItem(node: Children, depth: Int, chapterId: String?): ExpandableItem2 {
                val item = ExpandableItem2()
                item.id = node.id
                item.title = node.title
                item.type = ItemType.values().firstOrNull { it.name.equals(node.type, ignoreCase = true) }
                    ?: if (node.type == "custom" || node.type == "asset") null   // a media basket and its assets have no level: a PDF course's contents hand them to the reader as media (ContentsFragment)
                    else levelByDepth(depth)   // no level word (an EPUB's, a PDF's)
                item.pageId = node.id
                // a CITE reader finds the page a TOC row hands back by its id (VegaReaderActivity.handleIntent)
                item.pageNumber = if (bookType == 12) node.id else pageNumbers[node.id]?.toString()
                item.chapterId = chapterId ?: node.id
                item.isExcluded = node.optional == true
                item.depth = depth
                item.indentLevel = depth
                val children = node.children.orEmpty().map { toItem(it, depth + 1, chapterId ?: node.id) }
                item.children = children
                item.descendantIds = children.flatMap { child -> listOfNotNull(child.id) + child.descendantIds.orEmpty() }
                children.lastOrNull()?.isLastInGroup = true
                return item
            }
            return bookToc.children.orEmpty().map { toItem(it, 0, null) }
        }

        /**
         * The course's TOC nodes for the open product: the TOC kept for it, else the one built from
         * the book's TOC; null for another product or without a TOC. Excluded nodes are left out
         * unless asked for.
         */
        fun getCourseItems(productId: String?, includeExcluded: Boolean): List<ExpandableItem2>? {
            if (productId != DataManager.productId) return null
            val items = DataManager.citeExpandableItemToc ?: DataManager.bookToc?.let { buildExpandableItems(it, DataManager.bookType) }
            return if (includeExcluded) items else items?.filterNot { it.isExcluded }
        }

        /** The CITE pages of the open product, built from its TOC; null for another product or without a TOC. */
        fun getCitePages(productId: String?): List<CITBookPage>? {
            if (productId != DataManager.productId) return null
            return DataManager.bookToc?.let { buildCitePages(productId, it) }
        }

        /** Title of the top-level chapter holding the TOC node whose id or uri is urn; empty when none does. */
        fun findParentTitleForUrn(urn: String, bookToc: BookToc): String {
            fun holds(nodes: List<Children>?): Boolean =
                nodes?.any { it.id == urn || it.uri == urn || holds(it.children) } == true
            return bookToc.children?.firstOrNull { it.id == urn || it.uri == urn || holds(it.children) }?.title ?: ""
        }

        /** True when the device has a network that reaches the internet. */
        fun isNetworkConnected(context: Context): Boolean = app.util4.isNetworkConnected(context)

        /** Writes text to the file at path, making its folders first. */
        fun writeFileContents(path: String, text: String) {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.writeText(text)
        }

        /** The text of the file at path, or null when there is no such file. */
        fun readFileText(path: String): String? = File(path).takeIf { it.isFile }?.readText()

        /** Asks the annotation service for an export of the notes with these ids; null without a client. */
        fun exportNotesByIds(noteIds: List<String>): Single<NotesExport>? =
            ApiClientProvider.getAnnotationSyncApi()?.exportNoteV3(SyncExportNoteRequest(noteIds))

        /** Asks for an export of all notes of the book and of its legacy book; the offset is in minutes. */
        fun exportNoteByLegacyId(productId: String?, legacyBookId: String?, courseId: String?, isSharable: Boolean?): Single<NotesExport>? =
            ApiClientProvider.getAnnotationSyncApi()?.exportNoteByBookIdAndLegacyIdV4(productId.orEmpty(), legacyBookId.orEmpty(),
                courseId.orEmpty(), isSharable, (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000).toString())

        /** Uri of the book page an audio track reads: the page whose id is the media id's part before "::"; null when none is. */
        fun getAudioPageUri(mediaId: String?): String? {
            val pageId = mediaId?.substringBefore("::") ?: return null
            val toc = DataManager.bookToc ?: return null
            return buildCitePages(toc.id, toc).firstOrNull { it.id == pageId }?.sourceUrl
        }

        /**
         * The label of the PDF TOC entry that the page falls in: the last entry, in reading order,
         * that starts at or before the page; empty before the first entry (the reader's footer then shows no title).
         */
        fun getChapterTitleForPage(page: Int, toc: Toc): String {
            var title: String? = null
            fun walk(items: List<TOCItem>?) {
                items?.forEach { item ->
                    if (item.pageno <= page) title = item.label
                    walk(item.subItems)
                }
            }
            walk(toc.tocItems)
            return title.orEmpty()
        }

        /** The CITE glossary file of the open book (in its reader content folder). */
        fun getGlossaryJsonPath(productId: String): String =
            DataManager.citeDataDirectory + File.separator + productId + File.separator + "glossary.json"

        private fun bookFile(productId: String, context: Context, name: String): String =
            getBookContentFolder(context) + File.separator + productId + File.separator + name

        /** The PXE glossary file of a book. */
        fun getGlossaryFilePath(productId: String, context: Context): String = bookFile(productId, context, "glossary_pxe.json")

        /** The study guide (glossary terms by chapter) file of a book. */
        fun getStudyGuidePath(productId: String, context: Context): String = bookFile(productId, context, "studyguide.json")

        /** The study guide's media list file of a book. */
        fun getStudyGuideMediaPath(productId: String, context: Context): String = bookFile(productId, context, "studyguide_media.json")

        /** The book's stored CITE glossary; null when it is not downloaded or cannot be read. */
        fun loadGlossaryResponse(productId: String): GlossaryResponse? =
            try { fromJson<GlossaryResponse>(readFileText(getGlossaryJsonPath(productId)), GlossaryResponse::class.java) } catch (e: Exception) { null }

        /** The glossary's entries as list items: term as title, definition, item id as id and urn. */
        fun convertGlossaryItems(response: GlossaryResponse?): ArrayList<GlossaryItem> {
            val items = ArrayList<GlossaryItem>()
            response?.items?.forEach { entry ->
                val term = entry.term
                val title = GlossaryContent(term?.text ?: entry.word, null, term?.textSemantics.toSemanticsList())
                val definition = entry.glossaryDefinition?.let { toGlossaryContent(it) }
                items.add(GlossaryItem(title, definition, entry.itemid.orEmpty(), entry.itemid))
            }
            return items
        }

        /**
         * The label the reader shows for a page: a PDF page's entry in the controller's page label
         * list (its printed number), else its 1-based number, and in a two-page spread the labels of
         * both pages ("3-4"); a CITE page's TOC title; for other books the page's label-list entry,
         * else its title (a PXE's controller lists no labels: its page's title is its TOC entry's),
         * else its id. The list is read at the page that pageId names (a PDF page's id is its index,
         * another book's the id of one of its pages), else at pageIndex: a bookmark or a recent page
         * passes its page number there (1-based), other callers the index.
         */
        fun resolvePageLabel(book: Book?, pageId: String, pageIndex: Int, pageLabelList: List<String>, doublePage: Boolean): String {
            fun label(index: Int): String = pageLabelList.getOrNull(index)?.takeIf { it.isNotEmpty() } ?: (index + 1).toString()
            return when (book) {
                is PDF -> {
                    val at = pageId.toIntOrNull() ?: pageIndex
                    if (doublePage && at + 1 < pageLabelList.size) label(at) + "-" + label(at + 1) else label(at)
                }
                is CiteBook -> DataManager.bookToc?.let { toc -> buildCitePages(toc.id, toc).firstOrNull { it.id == pageId }?.label } ?: pageId
                else -> {
                    val at = book?.pages?.indexOfFirst { it.id == pageId }?.takeIf { it >= 0 } ?: pageIndex
                    pageLabelList.getOrNull(at)?.takeIf { it.isNotEmpty() } ?: book?.pages?.getOrNull(at)?.title?.takeIf { it.isNotEmpty() } ?: pageId
                }
            }
        }

        /** True on a tablet (the is_tablet resource of the device's configuration). */
        fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.is_tablet)

        /** The reader's background colour for a theme: 2 sepia, 3 black, any other white. */
        fun getThemeColorRes(theme: Int): Int = when (theme) {
            2 -> R.color.sepia_theme_color
            3 -> R.color.black
            else -> R.color.white
        }

        /**
         * Ids of the TOC nodes from the page up to its top chapter (innermost first, the order
         * AnnotationLinkHelper2.buildLinkChain takes): the page is the node whose id or uri is
         * pageId, else the node titled sectionTitle or with it as id (the reader's social tool and
         * its new posts pass a page or section id there); empty when neither is in the TOC.
         */
        fun findTocPathIds(sectionTitle: String?, bookToc: BookToc, pageId: String): List<String> {
            fun path(nodes: List<Children>?, match: (Children) -> Boolean): List<String>? {
                nodes?.forEach { node ->
                    if (match(node)) return listOfNotNull(node.id)
                    path(node.children, match)?.let { return it + listOfNotNull(node.id) }
                }
                return null
            }
            return (if (pageId.isNotEmpty()) path(bookToc.children) { it.id == pageId || it.uri == pageId } else null)
                ?: sectionTitle?.takeIf { it.isNotEmpty() }?.let { title -> path(bookToc.children) { it.title == title || it.id == title } }
                ?: emptyList()
        }

        /**
         * Index of the book's page whose id is id (0 when none is); in a two-page spread the index of
         * the spread's first page.
         */
        fun getPageIndexForId(id: String?, book: Book?, doublePage: Boolean): Int {
            val index = book?.pages?.indexOfFirst { it.id == id }?.takeIf { it >= 0 } ?: 0
            return if (doublePage) index - index % 2 else index
        }

        /** Position of a page label (a printed page number) in the page label list; 0 when it is not listed. */
        fun findPageLabelIndex(label: String?, pageLabelList: List<String>?): Int =
            pageLabelList?.indexOfFirst { it.equals(label, ignoreCase = true) }?.takeIf { it >= 0 } ?: 0

        /**
         * A highlight's stored parts (its media JSON read as ServerAnnotation.Content) as notebook
         * contents: a part keeps its text (else its nested content's) and type, a media part gets its
         * image (its own src, else its thumbnail's or its nested content's), a MathML part its list.
         * Elements of another kind are skipped; null when no part is left.
         */
        fun convertAnnotationContents(parts: List<*>): List<NoteContent>? {
            val contents = parts.filterIsInstance<ServerAnnotation.Content>().map { part ->
                val src = part.src ?: part.thumbnail?.src ?: part.content?.src
                val image = src?.let {
                    NoteMediaItem(type = part.type ?: "image", title = part.title, alt = part.alt ?: part.thumbnail?.alt,
                        src = it, width = part.width?.toString(), height = part.height?.toString())
                }
                NoteContent(part.text ?: part.content?.text, part.type ?: "text", image,
                    part.contentList?.map { NoteContent(it.text, it.type) })
            }
            return contents.takeIf { it.isNotEmpty() }
        }

        /**
         * The chapter that a page falls in, from the book's TOC entries (the last entry, in reading
         * order, that starts at or before the page); with mainChapterOnly the top-level entry that
         * holds it. The book type only tells which books have such a TOC: EPUB (10) and PXE (11).
         */
        fun getChapterTitle(bookType: Int, pageIndex: Int, toc: Toc?, mainChapterOnly: Boolean): String? {
            if (toc == null || (bookType != 10 && bookType != 11)) return null
            var title: String? = null
            fun walk(items: List<TOCItem>?, top: TOCItem?) {
                items?.forEach { item ->
                    val chapter = top ?: item
                    if (item.pageno in 0..pageIndex) title = if (mainChapterOnly) chapter.mainChapterName ?: chapter.label else item.label
                    walk(item.subItems, chapter)
                }
            }
            walk(toc.tocItems, null)
            return title
        }

        /** The title of the top-level chapter holding the page at this index of the book's TOC pages; null when there is none. */
        fun getChapterTitleForPage(pageIndex: String, bookToc: BookToc): String? {
            val pageId = pageIndex.toIntOrNull()?.let { bookToc.getPages().getOrNull(it)?.id } ?: return null
            return findParentTitleForUrn(pageId, bookToc).takeIf { it.isNotEmpty() }
        }

        /** Id of the top-level chapter holding the TOC node whose id or uri is urn; null when none does. */
        fun findParentIdByUrn(urn: String, bookToc: BookToc): String? {
            fun holds(nodes: List<Children>?): Boolean =
                nodes?.any { it.id == urn || it.uri == urn || holds(it.children) } == true
            return bookToc.children?.firstOrNull { it.id == urn || it.uri == urn || holds(it.children) }?.id
        }

        /**
         * The chapter (filter item) that a PDF page belongs to, for the notebook's chapter filter: the
         * top-level TOC node holding the entry printed on the page (its pageno is the page's label),
         * else the last top-level node that starts at or before the page.
         */
        fun findFilterItemId(pageIndex: Int, pageLabels: List<String>?, bookToc: BookToc): String? {
            val label = pageLabels?.getOrNull(pageIndex) ?: return null
            fun holds(nodes: List<Children>?): Boolean = nodes?.any { it.pageno == label || holds(it.children) } == true
            bookToc.children?.firstOrNull { it.pageno == label || holds(it.children) }?.let { return it.id }
            return bookToc.children?.lastOrNull { node ->
                val start = pageLabels.indexOf(node.pageno)
                start in 0..pageIndex
            }?.id
        }

        /** The id the reader navigates to for a CITE page named by its id or uri (its "page_number"); null when the book has no such page. */
        fun getPageNumber(pageUrn: String?): String? {
            if (pageUrn.isNullOrEmpty()) return null
            return getCitePages(DataManager.productId)?.firstOrNull {
                pageUrn.equals(it.id, ignoreCase = true) || pageUrn.equals(it.sourceUrl, ignoreCase = true)
            }?.id
        }

        /** Id of the CITE page at this index of the open book; null past its pages. */
        fun getPageIdAt(pageIndex: Int): String? = getCitePages(DataManager.productId)?.getOrNull(pageIndex)?.id

        /** Id of the collection page at this (zero-based) index of the book's TOC; null past its pages. */
        fun getPageIdByNumber(pageIndex: String): String? =
            pageIndex.toIntOrNull()?.let { DataManager.bookToc?.getCollectionPages()?.getOrNull(it)?.id }

        /** Index of the page whose id is pageId (ignoring case); -1 when none is. */
        fun indexOfPageId(pageId: String, pages: List<Page>?): Int =
            pages?.indexOfFirst { pageId.equals(it.id, ignoreCase = true) } ?: -1

        /**
         * The id kept as the last read place of a book: the page's id, else its printed label, else its
         * 1-based number; in a two-page spread the spread's first page.
         */
        fun getLastReadId(pageIndex: Int, pageLabelList: List<String>?, doublePage: Boolean, pageIdList: List<String>?): String {
            val index = if (doublePage) pageIndex - pageIndex % 2 else pageIndex
            return pageIdList?.getOrNull(index)?.takeIf { it.isNotEmpty() }
                ?: pageLabelList?.getOrNull(index)?.takeIf { it.isNotEmpty() }
                ?: (index + 1).toString()
        }

        /** The book's TOC as social link tables: one per node (its id and title), its children as sub-tables. */
        fun buildLinksTables(bookToc: BookToc): List<LinksTable> {
            fun table(node: Children): LinksTable =
                LinksTable(node.id.orEmpty(), node.title.orEmpty(), node.children.orEmpty().map { table(it) })
            return bookToc.children.orEmpty().map { table(it) }
        }

        /** A TOC (EPUB, PXE, PDF) as the reader's TOC list nodes; nested: entries under their chapter, else one flat list in reading order. */
        private fun tocToItems(toc: Toc, nested: Boolean, withParents: Boolean): List<ExpandableItem2> {
            fun toItem(entry: TOCItem, depth: Int, chapterId: String?): ExpandableItem2 {
                val item = ExpandableItem2()
                item.id = entry.itemId ?: entry.uri
                item.title = entry.label
                item.pageId = entry.uri
                item.pageNumber = entry.pageno.takeIf { it >= 0 }?.toString()
                item.type = levelByDepth(depth)
                item.chapterId = if (withParents) chapterId ?: item.id else item.id
                item.depth = depth
                item.indentLevel = depth
                val children = entry.subItems.map { toItem(it, depth + 1, chapterId ?: item.id) }
                item.descendantIds = children.flatMap { listOfNotNull(it.id) + it.descendantIds.orEmpty() }
                item.children = children
                return item
            }
            fun flatten(item: ExpandableItem2): List<ExpandableItem2> =
                listOf(item) + item.children.orEmpty().flatMap { flatten(it) }.also { item.children = null }
            // A PDF's outline stands under one unnamed root (PDFController.createTOCFromBookmark): its entries are the top rows.
            val top = toc.tocItems.flatMap { if (it.itemId == null && it.uri == null && it.label == null) it.subItems else listOf(it) }
                .map { toItem(it, 0, null) }
            return if (nested) top else top.flatMap { flatten(it) }
        }

        /** Keeps an EPUB's TOC as the open product's TOC list (flat, one row per entry). */
        fun buildCourseItems(bookId: String?, toc: Toc) {
            DataManager.citeExpandableItemToc = tocToItems(toc, nested = false, withParents = false)
        }

        /** Keeps a PXE's TOC as the open product's TOC list (flat; each row knows its chapter). */
        fun buildCourseItemsWithParents(bookId: String?, toc: Toc) {
            DataManager.citeExpandableItemToc = tocToItems(toc, nested = false, withParents = true)
        }

        /** Keeps a PDF's TOC as the open product's TOC list (chapters holding their entries). */
        fun buildCourseItemsWithChildren(bookId: String?, toc: Toc) {
            DataManager.citeExpandableItemToc = tocToItems(toc, nested = true, withParents = true)
        }

        /** The interactive's name as the content service knows it: no leading "/" or "interactive/"; with dropExtension no ".json". */
        fun normalizeUrn(urn: String?, dropExtension: Boolean): String {
            var name = urn.orEmpty().trim().removePrefix("/").removePrefix("interactive/")
            if (dropExtension) name = name.removeSuffix(".json")
            return name
        }

        /** A URN as a file name: characters that a file name cannot hold become "_" (folders kept). */
        fun toFileId(urn: String): String = urn.trim().replace(Regex("[:*?\"<>|\\\\\\s]"), "_")

        /** True when the path is a file of the reader's content folder, where interactives are downloaded to. */
        fun isDownloadable(path: String): Boolean =
            path.isNotEmpty() && DataManager.citeDataDirectory.isNotEmpty() && path.startsWith(DataManager.citeDataDirectory)

        /** The url with an "http://" scheme made "https://"; other urls unchanged, null stays null. */
        fun upgradeToHttps(url: String?): String? =
            if (url != null && url.startsWith("http://", ignoreCase = true)) "https://" + url.substring(7) else url

        /** True when the text is a JSON object or list (what an interactive's file holds) or a markup page (a pop-up's). */
        fun isValidContent(content: String?): Boolean {
            val text = content?.trim() ?: return false
            return (text.startsWith("{") && text.endsWith("}")) || (text.startsWith("[") && text.endsWith("]")) ||
                (text.startsWith("<") && text.endsWith(">"))
        }

        /** A survey's questions: its "questions" list, or the text itself when it is a list; null when neither parses. */
        fun parseQuestionDetails(content: String): List<QuestionDetails>? = try {
            val text = content.trim()
            val list = if (text.startsWith("[")) text else org.json.JSONObject(text).optJSONArray("questions")?.toString()
            fromJson<List<QuestionDetails>>(list, QuestionListToken().type)
        } catch (e: Exception) {
            null
        }

        /** A TOC node's level by its depth: CHAPTER at the top, then MODULE, SUBMODULE, and SLATE below. */
        private fun levelByDepth(depth: Int): ItemType = ItemType.values()[minOf(depth + 1, ItemType.values().size - 1)]

        /** True for the id of a footnote (footnote ids start with "fn" or name a footnote). */
        fun isFootnoteId(id: String?): Boolean =
            id != null && (id.startsWith("fn", ignoreCase = true) || id.contains("footnote", ignoreCase = true))

        /** The open book's footnotes (footnotes.json among its downloaded files); null when not downloaded or unreadable. */
        fun loadFootnoteResponse(): FootnoteResponse? = try {
            fromJson<FootnoteResponse>(readFileText(DataManager.bookDirPath + File.separator + "footnotes.json"), FootnoteResponse::class.java)
        } catch (e: Exception) {
            null
        }

        /** A footnote of the open book as a glossary popup item: its id, its content as the definition. */
        fun getFootnoteItem(footnoteId: String): GlossaryItem? {
            val item = loadFootnoteResponse()?.items?.firstOrNull { footnoteId.equals(it.footnoteid, ignoreCase = true) } ?: return null
            val definition = item.footnoteContent?.firstNotNullOfOrNull { it.elementdata }?.let { toGlossaryContent(it) }
            return GlossaryItem(null, definition, item.footnoteid.orEmpty(), item.footnoteid)
        }

        /** The CITE glossary entry (stored at path) whose item id is urn; null when there is none. */
        fun getGlossaryItemForUrn(path: String, urn: String): GlossaryItem? = try {
            convertGlossaryItems(fromJson<GlossaryResponse>(readFileText(path), GlossaryResponse::class.java))
                .firstOrNull { urn.equals(it.urn, ignoreCase = true) || urn.equals(it.id, ignoreCase = true) }
        } catch (e: Exception) {
            null
        }

        private fun readPxeGlossary(path: String): Glossary? = try {
            fromJson<Glossary>(readFileText(path), GlossaryToken().type)
        } catch (e: Exception) {
            null
        }

        private fun toGlossaryItem(item: com.melvivik.vegareader.model.Item): GlossaryItem = GlossaryItem(
            GlossaryContent(item.term?.text ?: item.word, null, null),
            item.definition?.let { GlossaryContent(it.text, null, null) }, item.itemid.orEmpty(), item.itemid
        )

        /** The PXE glossary entry (stored at path) whose item id is id; null when there is none. */
        fun readGlossaryItemFromFile(path: String, id: String): GlossaryItem? =
            readPxeGlossary(path)?.items?.firstOrNull { id.equals(it.itemid, ignoreCase = true) }?.let { toGlossaryItem(it) }

        /** The book's glossary as popup items: a CITE book's (type 12) stored glossary, else its PXE glossary file. */
        fun loadGlossaryItems(context: Context, productId: String, bookType: Int?): ArrayList<GlossaryItem> =
            if (bookType == 12) convertGlossaryItems(loadGlossaryResponse(productId))
            else ArrayList(readPxeGlossary(getGlossaryFilePath(productId, context))?.items.orEmpty().map { toGlossaryItem(it) })

        /** Hands the language of the open book's PXE glossary (its first entry that names one) to the setter; nothing when none does. */
        fun findGlossaryLanguage(setter: (String) -> Unit) {
            val glossary = readPxeGlossary(DataManager.citeDataDirectory + File.separator + DataManager.productId +
                File.separator + "glossary_pxe.json")
            glossary?.items?.firstNotNullOfOrNull { it.lang?.takeIf { lang -> lang.isNotEmpty() } }?.let(setter)
        }

        /** The study guide of the open book: its index id and the study guide and media files. */
        fun createStudyGuideBook(context: Context): StudyGuideBook = StudyGuideBook().apply {
            indexId = DataManager.indexId
            studyGuidePath = getStudyGuidePath(DataManager.productId, context)
            studyGuideMediaPath = getStudyGuideMediaPath(DataManager.productId, context)
        }

        /** True for media served by the secure media server (the host that AppConfig.mediaCheckUrl checks access at). */
        fun isMediaServerSms(src: String?): Boolean {
            val host = Uri.parse(AppConfig.mediaCheckUrl).host ?: return false
            return src != null && host.equals(Uri.parse(src).host, ignoreCase = true)
        }

        /** The request header that carries the media server's cookies (those the app holds for checkUrl); null without any. */
        fun buildCookieHeaders(cookieName: String, checkUrl: String): Map<String, String>? =
            CookieManager.getInstance().getCookie(checkUrl)?.takeIf { it.isNotEmpty() }?.let { mapOf(cookieName to it) }

        /** The highlight colour a stored colour name stands for (ignoring case); null for none or an unknown name. */
        fun parseThemeColor(color: String?): HighlightColor? =
            HighlightColor.values().firstOrNull { it.name.equals(color, ignoreCase = true) }

        /** The EPUB/PXE alternate style sheet of the current theme: 2 sepia, 3 night, any other day. */
        fun getThemeName(): String = when (DataManager.currentTheme) {
            2 -> "sepia"
            3 -> "night"
            else -> "day"
        }

        /** The toolbar title colour for a theme: white on the black theme (3), else black. */
        fun getToolbarTitleColor(theme: Int): Int = if (theme == 3) R.color.white else R.color.black

        /** The study screens' style for the current theme. */
        fun getStudyThemeRes(): Int = when (DataManager.currentTheme) {
            2 -> R.style.sepiaTheme
            3 -> R.style.darkTheme
            else -> R.style.studyTheme
        }

        /** The search screen's style for the current theme. */
        fun getSearchThemeRes(): Int = when (DataManager.currentTheme) {
            2 -> R.style.sepiaTheme
            3 -> R.style.darkTheme
            else -> R.style.lightTheme
        }

        /** The TOC panel's close icon for a theme (a light one on the black theme). */
        fun getTabCloseDrawable(theme: Int): Int =
            if (theme == 3) R.drawable.ic_side_drawer_close_black else R.drawable.ic_side_drawer_close

        /** The TOC panel's back icon for a theme. */
        fun getTableBackDrawable(theme: Int): Int = when (theme) {
            2 -> R.drawable.ic_arrow_back_brown_24dp
            3 -> R.drawable.ic_arrow_back_white_24dp
            else -> R.drawable.ic_arrow_back_black_24dp
        }

        /** The TOC panel's full-screen toggle: collapse while full screen, else expand. */
        fun getExpandIconRes(isFullScreen: Boolean, theme: Int): Int =
            if (isFullScreen) R.drawable.ic_audiobook_mojo_collapse else R.drawable.ic_audiobook_mojo_expand

        /** True when the reader has a coach mark to show (a forced one, or one of a feature that asks for it). */
        fun isCoachMarkEnabled(): Boolean = DataManager.run {
            showCoachMark || enableTOCCoachMark || enableSearchCoachMark || enableAudioPlayListCoachMark ||
                enableResourceCoachMark || enableNotebookCoachMark || enableStudyToolsCoachMark || enableSocialCoachMark
        }

        /**
         * The reader's coach mark steps: one for each shown feature bar button whose feature asks for
         * one (a forced coach mark shows them all), titled by the button and described by the feature.
         */
        fun buildCoachMarks(activity: Activity, featureBar: View?): List<CoachMarkInfo> {
            if (featureBar == null) return emptyList()
            val all = DataManager.showCoachMark
            val steps = listOf(
                Triple(R.id.sidePanelToc, DataManager.enableTOCCoachMark, R.string.coach_mark_toc_description),
                Triple(R.id.sidePanelSearch, DataManager.enableSearchCoachMark, R.string.coach_mark_search_description),
                Triple(R.id.sidePanelNotesPanel, DataManager.enableNotebookCoachMark, R.string.coach_mark_notebook_description),
                Triple(R.id.sidePanelStudyGuide, DataManager.enableStudyToolsCoachMark, R.string.coach_mark_study_description),
                Triple(R.id.sidePanelAudio, DataManager.enableAudioPlayListCoachMark, R.string.coach_mark_audio_description),
                Triple(R.id.sidePanelResource, DataManager.enableResourceCoachMark, R.string.coach_mark_resource_description),
                Triple(R.id.sidePanelSocial, DataManager.enableSocialCoachMark, R.string.coach_mark_social_description)
            )
            return steps.mapNotNull { (id, enabled, description) ->
                val view = featureBar.findViewById<View>(id)
                if ((all || enabled) && view != null && view.visibility == View.VISIBLE)
                    CoachMarkInfo(view.contentDescription?.toString().orEmpty(), activity.getString(description), view)
                else null
            }
        }

        /** Colours the coach mark tip dialog for the current theme. */
        fun applyCoachMarkTheme(context: Context, showTips: TextView, titleTips: TextView, desTips: TextView, okButton: Button, root: View) {
            val (background, title, description, action) = when (DataManager.currentTheme) {
                2 -> listOf(R.color.coach_mark_background_color_sepia_theme, R.color.coach_mark_title_color_sepia_theme,
                    R.color.coach_mark_description_color_sepia_theme, R.color.coach_mark_next_action_color_sepia_theme)
                3 -> listOf(R.color.coach_mark_background_color_dark_theme, R.color.coach_mark_title_color_dark_theme,
                    R.color.coach_mark_description_color_dark_theme, R.color.coach_mark_next_action_color_dark_theme)
                else -> listOf(R.color.coach_mark_background_color_default_theme, R.color.coach_mark_title_color_default_theme,
                    R.color.coach_mark_description_color_default_theme, R.color.coach_mark_next_action_color_default_theme)
            }
            root.setBackgroundColor(ContextCompat.getColor(context, background))
            titleTips.setTextColor(ContextCompat.getColor(context, title))
            desTips.setTextColor(ContextCompat.getColor(context, description))
            showTips.setTextColor(ContextCompat.getColor(context, action))
            okButton.setTextColor(ContextCompat.getColor(context, action))
        }

        /** The status bar in the reader's theme colour, with dark icons on the light themes. */
        fun applyStatusBarTheme(theme: Int, activity: Activity) {
            val window = activity.window
            window.statusBarColor = ContextCompat.getColor(activity, getThemeColorRes(theme))
            val decor = window.decorView
            decor.systemUiVisibility = if (theme == 3) decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        /** Lays the reader's window out stable under the system bars (its content does not jump when they show or hide). */
        fun setupDecorView(decorView: View) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        /** True when the device's language reads right to left. */
        private fun isRtl(): Boolean =
            TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL

        /** Lays the view (a window's decor view) out in the direction of the device's language. */
        fun applyLayoutDirection(view: View) {
            view.layoutDirection = if (isRtl()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        }

        /** Gives every text of the view tree the direction of the device's language. */
        fun setTextDirectionForViews(view: View) {
            if (view is TextView) view.textDirection = View.TEXT_DIRECTION_LOCALE
            if (view is ViewGroup) for (i in 0 until view.childCount) setTextDirectionForViews(view.getChildAt(i))
        }

        /** The page turn buttons point the way the book reads: mirrored in a right-to-left language. */
        fun setupPageButtons(nextButton: View?, previousButton: View?) {
            val scale = if (isRtl()) -1f else 1f
            nextButton?.scaleX = scale
            previousButton?.scaleX = scale
        }

        /** Phones show the screen in portrait only; tablets follow the device. */
        fun setOrientationForDevice(activity: Activity) {
            activity.requestedOrientation = if (isTablet(activity)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        /** Opens a page's HTML (its url) in the app that shows web pages. */
        fun openHtmlView(context: Context, url: String?) {
            if (url.isNullOrEmpty()) return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        }

        /** The companion itself, for callers that name the utilities' instance. */
        val instance: Companion get() = this

        /**
         * The reader's TOC list for the product (see getCourseItems): the kept CITE TOC, else the
         * one built from the book's TOC.
         */
        fun buildTocHierarchy(productId: String?, includeExcluded: Boolean): List<ExpandableItem2>? =
            getCourseItems(productId, includeExcluded)

        /** The book TOC node that a TOC list row stands for (same id, else same page id); null when none. */
        fun findTocChildForItem(item: ExpandableItem2): Children? {
            fun find(nodes: List<Children>?, id: String?): Children? {
                nodes?.forEach { node ->
                    if (id != null && node.id == id) return node
                    find(node.children, id)?.let { return it }
                }
                return null
            }
            val children = DataManager.bookToc?.children
            return find(children, item.id) ?: find(children, item.pageId)
        }

        /** The folder that holds every book's reader content (files/cite), made if missing. */
        fun getBookContentFolder(context: Context): String =
            File(context.filesDir, AppConfig.citeTag).apply { mkdirs() }.absolutePath

        /** Deletes the book's reader content folder; false when nothing could be deleted. */
        fun deleteCiteDirectory(context: Context, bookId: String): Boolean {
            val folder = File(getBookContentFolder(context), bookId)
            return folder.exists() && folder.deleteRecursively()
        }

        /** Retrofit for baseUrl with the given client: lenient Gson bodies, RxJava 2 calls. */
        fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // a String answer (a pop-up's page) is the body's text; the rest is JSON
            .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()

        private fun clientBuilder(context: Context): OkHttpClient.Builder = OkHttpClient.Builder()
            .cache(ApiClientProvider.cacheFor(context))
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)

        /** Client for content downloads: keeps up to 5 idle connections and sends the auth and app headers. */
        fun createPooledHttpClient(context: Context): OkHttpClient = clientBuilder(context)
            .connectionPool(ConnectionPool(5, 5, TimeUnit.MINUTES))
            .addInterceptor(DelegatingInterceptor(AuthHeaderInterceptor))
            .build()

        /** Retrofit for serverPath over the pooled client. */
        fun createRetrofitWithPool(context: Context, serverPath: String): Retrofit =
            createRetrofit(serverPath, createPooledHttpClient(context))

        /** Retrofit for serverPath whose client forwards every stored header (see CustomHeaderInterceptor). */
        fun createDefaultRetrofit(context: Context, serverPath: String): Retrofit =
            createRetrofit(serverPath, clientBuilder(context).addInterceptor(DelegatingInterceptorTwo(CustomHeaderInterceptor)).build())

        /** The JSON parsed as type; null for null or empty text. */
        fun <T> fromJson(json: String?, type: Type): T? =
            if (json.isNullOrEmpty()) null else Gson().fromJson<T>(json, type)

        fun <T> parseTimelineJson(json: String?, type: Type): T? = fromJson<T>(json, type)

        /** The JSON parsed as the class (its type argument follows from the class). */
        fun <T> parseTimelineJson(json: String?, type: Class<T>): T? = fromJson<T>(json, type)

        fun <T> parseVideoGalleryJson(json: String?, type: Type): T? = fromJson<T>(json, type)

        /** Writes data as JSON to the file at path. */
        fun <T> writeJsonFile(path: String, data: T) = writeFileContents(path, Gson().toJson(data))

        /** The one-image list the image viewer opens: the image, its title, request headers, caption and long description. */
        fun buildImageItems(mediaUrl: String, title: String?, metadataMap: Map<String, String>?, description: String?): ArrayList<ImageItem> {
            val item = ImageItem()
            item.src = mediaUrl
            item.title = title
            item.requestHeaders = metadataMap
            if (!description.isNullOrEmpty()) item.caption = listOf(Content.from(description))
            item.longDescription = description
            return arrayListOf(item)
        }

    }
}
