/*
 * Builds attribute maps for reader analytics events and hands them to ReaderManager, either by
 * calling ReaderManager.trackEvent directly or by returning a ReaderManager.EventInfo for the
 * caller to send. Each public method starts a fresh HashMap and fills it with fixed snake_case
 * keys through putIfNotEmpty, taking screen and section values from the ScreenName enum. It pairs
 * the map with a label, such as an action's itemName or enum name. Notebook, annotation and search
 * events also serialize a small @SerializedName data class with Gson into an event_label
 * attribute, so that label holds only the fields the chosen branch set. The object keeps no fields
 * of its own, and no method depends on another having run first.
 */
package analytics3

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import app.annotation2.AnalyticsEvents.putIfNotEmpty
import com.google.gson.annotations.SerializedName
import data.maintenance.ReaderManager

object AnalyticsTracker {

    // Returns the joined text parts and the comma separated types of the non-text parts.
    private fun extractContentParts(highlightContent: List<Content>?): Array<String?> {
        // Element 0 of the result is every part of type "text" with non-empty text, joined by
        // single spaces. Element 1 lists the type of every other part, comma separated. Example:
        // parts (text "A"), (image), (text "B") give ["A B", "image"]. A null list gives two empty
        // strings. Only element 0 is read, by createNotebookEventInfo.
        val annotationText = StringBuilder()
        val multimediaIncluded = StringBuilder()
        highlightContent?.forEach {
            it?.let {
                // A part typed "text" whose text is empty fails this test and lands in the else
                // branch, so "text" is then listed among the types in element 1.
                if ("text" == it.type && !TextUtils.isEmpty(it.text)) {
                    if (annotationText.isNotEmpty()) {
                        annotationText.append(" ")
                    }
                    annotationText.append(it.text)
                } else {
                    if (multimediaIncluded.isNotEmpty()) {
                        multimediaIncluded.append(",")
                    }
                    multimediaIncluded.append(it.type)
                    // When a part carries a highlightedImage, that image's type is appended right
                    // after the part's own type with no separator between them.
                    if (it.highlightedImage != null) {
                        multimediaIncluded.append(it.highlightedImage!!.type)
                    }
                }
            }
        }
        return arrayOf(annotationText.toString(), multimediaIncluded.toString())
    }

    /**
     * Turns the package name in sourceApp into a display label. Four package names are matched
     * ignoring case, and any value containing CreatePdfActivity, matched case-sensitively, becomes
     * "PDF". Anything else is returned unchanged. The first matching branch wins.
     */
    private fun mapSourceAppName(sourceApp: String): String {
        var appName = sourceApp
        appName = when {
            appName.equals("com.facebook.katana", ignoreCase = true) -> "Facebook"
            appName.equals("com.google.android.gm", ignoreCase = true) -> "Gmail"
            appName.equals("com.twitter.android", ignoreCase = true) -> "Twitter"
            appName.equals("com.whatsapp", ignoreCase = true) -> "WhatsApp"
            appName.contains("CreatePdfActivity") -> "PDF"
            else -> appName
        }
        return appName
    }

    /**
     * Sends CHAPTER_STARTED with the chapter title, and with pageId stored twice, under
     * learning_resource_id and content_id. sectionCount is sent as decimal text, so 0 goes as "0".
     * Only trackChapterEvent calls it, passing its mainChapterName as firstSectionEntered.
     */
    private fun trackChapterStarted(pageId: String, chapterName: String, firstSectionEntered: String, sectionCount: Int) {

        val eventAttributesMap = HashMap<String, String>()

        eventAttributesMap.putIfNotEmpty("chapter_title", chapterName)
        eventAttributesMap.putIfNotEmpty("learning_resource_id", pageId)
        eventAttributesMap.putIfNotEmpty("content_id", pageId)
        eventAttributesMap.putIfNotEmpty("first_section_entered", firstSectionEntered)
        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.Content.itemName)
        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.ContentScreenView.itemName)
        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Content.itemName)
        eventAttributesMap.putIfNotEmpty("screen_name", ScreenName.Content.itemName)
        eventAttributesMap.putIfNotEmpty("number_of_sections", sectionCount.toString())

        val eventInfo = ReaderManager.EventInfo(eventAttributesMap)

        ReaderManager.trackEvent(ReaderManager.EventName.CHAPTER_STARTED, eventInfo)
    }

    /**
     * Sends CHAPTER_COMPLETED with the same chapter keys plus lastSectionRead, which
     * trackChapterEvent fills from its mainChapterName. completion_time is the fixed text "Not
     * Available". chapter_completion_time carries System.currentTimeMillis() as a decimal string:
     * the milliseconds since the Unix epoch at the moment of the call.
     */
    private fun trackChapterCompleted(pageId: String, chapterName: String, lastSectionRead: String, sectionCount: Int) {

        val eventAttributesMap = HashMap<String, String>()

        eventAttributesMap.putIfNotEmpty("chapter_title", chapterName)
        eventAttributesMap.putIfNotEmpty("learning_resource_id", pageId)
        eventAttributesMap.putIfNotEmpty("content_id", pageId)
        eventAttributesMap.putIfNotEmpty("last_section_read", lastSectionRead)
        eventAttributesMap.putIfNotEmpty("completion_time", "Not Available")
        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.ContentScreenView.itemName)
        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.ContentScreenView.itemName)
        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Content.itemName)
        eventAttributesMap.putIfNotEmpty("screen_name", ScreenName.Content.itemName)
        eventAttributesMap.putIfNotEmpty("number_of_sections", sectionCount.toString())
        eventAttributesMap.putIfNotEmpty("chapter_completion_time", "" + System.currentTimeMillis())

        val eventInfo = ReaderManager.EventInfo(eventAttributesMap)

        ReaderManager.trackEvent(ReaderManager.EventName.CHAPTER_COMPLETED, eventInfo)
    }

    /**
     * Sends a BOOKMARK event labelled with the action's enum name, "CREATED" or "DELETED". The
     * chapter title is added only when it is neither null nor empty. deleted_from is the fixed
     * text "Not Available" for either action.
     */
    fun trackBookmark(chapterTitle: String?, from: String, bookmarkActionType: BookmarkActionType) {

        val eventAttributesMap = HashMap<String, String>()

        if (!TextUtils.isEmpty(chapterTitle)) {
            eventAttributesMap.putIfNotEmpty("chapter_title", chapterTitle)
        }

        // Every occurrence of "Fragment" in from is replaced, so "BookmarksFragment" becomes
        // "Bookmarks View". A name without it is used as is.
        val section = from.replace("Fragment", " View")

        eventAttributesMap.putIfNotEmpty("section_title", section)

        eventAttributesMap.putIfNotEmpty("deleted_from", "Not Available")
        eventAttributesMap.putIfNotEmpty("action_type", bookmarkActionType.name)
        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Bookmarks.itemName)
        eventAttributesMap.putIfNotEmpty("screen_name", ScreenName.Bookmarks.itemName)
        val eventInfo = ReaderManager.EventInfo(eventAttributesMap, bookmarkActionType.name)

        ReaderManager.trackEvent(ReaderManager.EventName.BOOKMARK, eventInfo)
    }

    /**
     * Builds the same BOOKMARK event as trackBookmark, except that deleted_from carries the
     * converted from name instead of a fixed text.
     */
    fun trackBookmarkWithAnnotation(
        chapterTitle: String,
        annotation: Annotations,
        from: String, bookmarkActionType: BookmarkActionType
    ) {

        val eventAttributesMap = HashMap<String, String>()

        if (!TextUtils.isEmpty(chapterTitle)) {
            eventAttributesMap.putIfNotEmpty("chapter_title", chapterTitle)
        }

        val section = from.replace("Fragment", " View")

        eventAttributesMap.putIfNotEmpty("section_title", section)

        eventAttributesMap.putIfNotEmpty("deleted_from", from.replace("Fragment", " View"))
        eventAttributesMap.putIfNotEmpty("action_type", bookmarkActionType.name)
        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Bookmarks.itemName)
        eventAttributesMap.putIfNotEmpty("screen_name", ScreenName.Bookmarks.itemName)

        val eventInfo = ReaderManager.EventInfo(eventAttributesMap, bookmarkActionType.name)

        ReaderManager.trackEvent(ReaderManager.EventName.BOOKMARK, eventInfo)
    }

    /**
     * Copies each Bundle entry's toString() form into a string map under the same key. Iteration
     * follows keySet, so the map holds one entry per Bundle key.
     */
    fun bundleToMap(extras: Bundle): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (key in extras.keySet()) {
            map[key] = extras[key].toString()
        }
        return map
    }

    @JvmStatic
    fun trackContentAction(
        actionType: String?,
        interactiveActionType: InteractiveActionType,
        learningResourceId: String?,
        chapterTitle: String?,
        bundle: Bundle? = null
    ) {

        // ContentView and Content share the item name "Content", so view_title reads the same as
        // the Content screen value used elsewhere.
        val viewTitle = ScreenName.ContentView.itemName

        val eventAttributesMap = HashMap<String, String>()

        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.ContentScreenView.itemName)
        eventAttributesMap.putIfNotEmpty("view_title", viewTitle)
        eventAttributesMap.putIfNotEmpty("chapter_title", chapterTitle)
        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.ContentScreenView.itemName)
        eventAttributesMap.putIfNotEmpty("content_type", interactiveActionType.itemName)
        // actionType is stored under both content_action_type and action_type.
        eventAttributesMap.putIfNotEmpty("content_action_type", actionType)
        eventAttributesMap.putIfNotEmpty("action_type", actionType)
        eventAttributesMap.putIfNotEmpty("learning_resource_id", learningResourceId)
        // Bundle entries go in after the fixed keys and keep their own names. An entry named like
        // a fixed key, such as action_type, therefore reaches putIfNotEmpty after the fixed value.
        // A null value reaches putIfNotEmpty as null through the safe call.
        bundle?.keySet()?.forEach { key ->
            key?.let {
                eventAttributesMap.putIfNotEmpty(key, bundle.get(key)?.toString())
            }
        }

        // The label is the content type's item name, so ActionOnContentMCQ gives "MCQ".
        val eventInfo = ReaderManager.EventInfo(
            eventAttributesMap, interactiveActionType.itemName
        )

        ReaderManager.trackEvent(ReaderManager.EventName.ACTION_ON_CONTENT, eventInfo)
    }

    /**
     * Only builds and returns the EventInfo for an annotation; trackAnnotation is the caller that
     * sends it. Null or empty color, tag, page title and multimedia text are each replaced by an
     * empty string before reaching putIfNotEmpty, so no null reaches it from these four.
     */
    fun buildAnnotationEventInfo(
        eventActionType: AnnotationActionType,
        annotationText: String,
        annotationColor: String?,
        tagName: String?,
        pageTitle: String?,
        multimediaIncluded: String?
    ): ReaderManager.EventInfo {

        val eventAttributesMap = HashMap<String, String>()

        eventAttributesMap.putIfNotEmpty("action_type", eventActionType.itemName)

        // Only highlightText is ever set on this NotebookEventParams, and Gson leaves null fields
        // out by default. So event_label is {"Highlight Text":"foo"} for annotation text foo, and
        // {} when the text is empty.
        val eventParams: NotebookEventParams = NotebookEventParams()

        if (!TextUtils.isEmpty(annotationText)) {
            eventParams.highlightText = annotationText
        }

        eventAttributesMap.putIfNotEmpty("annotation_text", if (TextUtils.isEmpty(annotationText)) "" else annotationText)
        eventAttributesMap.putIfNotEmpty(
                "annotation_color",
                if (!TextUtils.isEmpty(annotationColor)) annotationColor else ""
            )
        eventAttributesMap.putIfNotEmpty("tag_name", if (!TextUtils.isEmpty(tagName)) tagName else "")
        eventAttributesMap.putIfNotEmpty("page_title", if (!TextUtils.isEmpty(pageTitle)) pageTitle else "")
        eventAttributesMap.putIfNotEmpty(
                "multimedia_included",
                if (!TextUtils.isEmpty(multimediaIncluded)) multimediaIncluded else ""
            )
        eventAttributesMap.putIfNotEmpty("event_label", Gson().toJson(eventParams))
        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Content.itemName)
        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.ContentScreenView.itemName)
        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.ContentScreenView.itemName)
        eventAttributesMap.putIfNotEmpty("content_type", "Annotations")

        return ReaderManager.EventInfo(eventAttributesMap, eventActionType.itemName)
    }

    internal data class NotebookEventParams(
        @SerializedName("Note Text") var noteText: String? = null,
        @SerializedName("Highlight Text") var highlightText: String? = null,
        @SerializedName("Chapter Name") var chapterName: String? = null,
        @SerializedName("Tag Name") var tagName: String? = null,
        @SerializedName("Color") var color: String? = null,
        @SerializedName("Title") var title: String? = null,
        @SerializedName("Export App Name") var exportAppName: String? = null
    )


    /**
     * Returns, without sending, the EventInfo for a notebook action. value means different things
     * per action: the note text for DELETE, the chapter, tag or color for the three filters, the
     * source app's package name for EXPORTNOTES. notebookActionValue and totalNumberOfNotes are
     * written as decimal text, and only in the branches that use them.
     */
    fun createNotebookEventInfo(
        eventActionType: NotebookActionType, note: Note?,
        value: String?,
        annotationColor: String?, notebookActionValue: Int,
        totalNumberOfNotes: Int
    ): ReaderManager.EventInfo {
        val eventAttributesMap = HashMap<String, String>()
        /**
         * Declared without a value and assigned once inside the EXPORTNOTES branch. Kotlin allows
         * this for a val because no path assigns it twice.
         */
        val sourceApp: String
        val eventParams: NotebookEventParams = NotebookEventParams()
        val titleString = ""

        /**
         * Every NotebookActionType constant has a branch here. UPLOADIMAGE and DELETEALL add
         * nothing, so their events carry only the three keys written after this when, with
         * event_label as {}.
         */
        when (eventActionType) {
            NotebookActionType.CREATE, NotebookActionType.EDIT -> {
                eventAttributesMap.putIfNotEmpty("notebook_action_value", notebookActionValue.toString())
                // A null note leaves only notebook_action_value from this branch. annotation_text
                // is element 0 of extractContentParts, the space-joined text parts.
                note?.let {
                    eventAttributesMap.putIfNotEmpty(
                            "annotation_text", extractContentParts(note.highlightContent)[0]
                        )
                    eventAttributesMap.putIfNotEmpty("note_text", note.note ?: "")
                    eventAttributesMap.putIfNotEmpty("annotation_title", note.title ?: titleString)
                    eventAttributesMap.putIfNotEmpty("annotation_color", annotationColor)
                    eventAttributesMap.putIfNotEmpty("annotation_id", note.id)
                    eventAttributesMap.putIfNotEmpty("page_title", note.chapterTitle)
                    // When titleEditable is true, the event is filed under the Notebook screen ids
                    // and labelled with note.note. When it is false, the event is filed under
                    // Content and labelled with text rebuilt from the highlight parts.
                    if (note.titleEditable) {
                        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Notebook.itemName)
                        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.NotebookView.itemName)
                        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.NotebookView.itemName)
                        eventParams.noteText = note.note
                    } else {
                        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Content.itemName)
                        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.ContentScreenView.itemName)
                        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.ContentScreenView.itemName)
                        val builder = StringBuilder()
                        if (note.highlightContent != null) {
                            // Destructures each part's first component as text and appends it with
                            // no separator, unlike extractContentParts, which joins with spaces.
                            // Parts "A" and "B" give "AB".
                            note.highlightContent?.forEach { (text) ->
                                if (!TextUtils.isEmpty(text)) builder.append(text)
                            }
                        }
                        eventParams.noteText = builder.toString()
                    }
                }
            }
            // Writes the same keys as CREATE and EDIT. The label's note text is the value
            // argument, set even when note is null, and the highlight parts are not rebuilt.
            NotebookActionType.DELETE -> {
                eventAttributesMap.putIfNotEmpty("notebook_action_value", notebookActionValue.toString())
                eventParams.noteText = value
                note?.let {
                    eventAttributesMap.putIfNotEmpty("annotation_text", extractContentParts(note.highlightContent)[0])
                    eventAttributesMap.putIfNotEmpty("note_text", note.note ?: "")
                    eventAttributesMap.putIfNotEmpty("annotation_title", note.title ?: titleString)
                    eventAttributesMap.putIfNotEmpty("annotation_color", annotationColor)
                    eventAttributesMap.putIfNotEmpty("annotation_id", note.id)
                    eventAttributesMap.putIfNotEmpty("page_title", note.chapterTitle)
                    if (note.titleEditable) {
                        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Notebook.itemName)
                        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.NotebookView.itemName)
                        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.NotebookView.itemName)
                    } else {
                        eventAttributesMap.putIfNotEmpty("screen_id", ScreenName.Content.itemName)
                        eventAttributesMap.putIfNotEmpty("section_id", ScreenName.ContentScreenView.itemName)
                        eventAttributesMap.putIfNotEmpty("section_title", ScreenName.ContentScreenView.itemName)
                    }
                }
            }
            NotebookActionType.UPLOADIMAGE -> {
            }
            // The three filter branches differ only in which label field and which attribute key
            // receive value. In each of them, totalNumberOfNotes is sent as decimal text.
            NotebookActionType.FILTERBYCHAPTER -> {
                eventParams.chapterName = value
                eventAttributesMap.putIfNotEmpty("notebook_action_value", notebookActionValue.toString())
                eventAttributesMap.putIfNotEmpty("filter_chapter_name", value)
                eventAttributesMap.putIfNotEmpty("total_number_of_notes", totalNumberOfNotes.toString())
            }
            NotebookActionType.FILTERBYTAG -> {
                eventParams.tagName = value
                eventAttributesMap.putIfNotEmpty("notebook_action_value", notebookActionValue.toString())
                eventAttributesMap.putIfNotEmpty("tag_name", value)
                eventAttributesMap.putIfNotEmpty("total_number_of_notes", totalNumberOfNotes.toString())
            }
            NotebookActionType.FILTERBYCOLOR -> {
                eventParams.color = value
                eventAttributesMap.putIfNotEmpty("notebook_action_value", notebookActionValue.toString())
                eventAttributesMap.putIfNotEmpty("filter_by_color", value)
                eventAttributesMap.putIfNotEmpty("total_number_of_notes", totalNumberOfNotes.toString())
            }
            // The caller must pass a non-null note for this action, because note!! throws
            // NullPointerException otherwise. A null or empty title gives an empty note text.
            NotebookActionType.OPENCONTENT -> {
                eventParams.noteText = if (TextUtils.isEmpty(note!!.title)) "" else note.title
                eventAttributesMap.putIfNotEmpty("annotation_title", note.title ?: titleString)
            }
            NotebookActionType.SELECT, NotebookActionType.SELECTALL, NotebookActionType.DESELECT, NotebookActionType.DESELECTALL -> {
                eventAttributesMap.putIfNotEmpty("notebook_action_value", notebookActionValue.toString())
            }
            NotebookActionType.DELETEALL -> {
            }
            // With a null value this branch writes nothing, not even notebook_action_value.
            // Otherwise the package name goes through mapSourceAppName, so a value containing
            // CreatePdfActivity is reported as "PDF".
            NotebookActionType.EXPORTNOTES -> {
                value?.let {
                    sourceApp = value
                    val appName = mapSourceAppName(sourceApp)
                    eventParams.exportAppName = appName
                    eventAttributesMap.putIfNotEmpty("notebook_action_value", notebookActionValue.toString())
                    eventAttributesMap.putIfNotEmpty("export_annotations_app_name", appName)
                }
            }
        }
        /**
         * These three keys are written after the when for every action type. event_label is
         * therefore serialized only once the branch has filled eventParams.
         */
        eventAttributesMap.putIfNotEmpty("action_type", eventActionType.itemName)
        eventAttributesMap.putIfNotEmpty("event_label", Gson().toJson(eventParams))
        eventAttributesMap.putIfNotEmpty("content_type", "Notebook")


        /**
         * The label is the action's display text, so FILTERBYTAG gives "Filter by tag".
         */
        return ReaderManager.EventInfo(eventAttributesMap, eventActionType.itemName)
    }


    /** A page shown in the reader: its id, printed label, chapter and index; firstView when it opened the reading screen. */
    fun logPageView(pageId: String?, pageLabel: String?, chapterName: String?, pageIndex: Int, firstView: Boolean) {
        // Sent directly as PAGE_ENTER_EVENT, with pageLabel reused as the event label. pageIndex
        // and firstView go as text, for example "3" and "true".
        val eventAttributesMap = HashMap<String, String>()
        eventAttributesMap.putIfNotEmpty("content_id", pageId)
        eventAttributesMap.putIfNotEmpty("page_number", pageLabel)
        eventAttributesMap.putIfNotEmpty("chapter_title", chapterName)
        eventAttributesMap.putIfNotEmpty("page_index", pageIndex.toString())
        eventAttributesMap.putIfNotEmpty("first_page_view", firstView.toString())
        eventAttributesMap.putIfNotEmpty("screen_name", ScreenName.Content.itemName)
        ReaderManager.trackEvent(ReaderManager.EventName.PAGE_ENTER_EVENT, ReaderManager.EventInfo(eventAttributesMap, pageLabel))
    }

    /**
     * Sends SCREEN_TRACKING_VIEW. screenName fills both screen_name and view_title, and the event
     * label is empty.
     */
    fun trackScreenView(pageLoadData: String, screenName: String, sectionId: String) {
        val eventAttributesMap = HashMap<String, String>()
        eventAttributesMap.putIfNotEmpty("page_load_data", pageLoadData)
        eventAttributesMap.putIfNotEmpty("screen_name", screenName)
        eventAttributesMap.putIfNotEmpty("section_id", sectionId)
        eventAttributesMap.putIfNotEmpty("view_title", screenName)
        val eventInfo = ReaderManager.EventInfo(eventAttributesMap, "")
        ReaderManager.trackEvent(ReaderManager.EventName.SCREEN_TRACKING_VIEW, eventInfo)
    }

    /**
     * Gson payload for a search event's event_label. createSearchEventInfo fills a few fields per
     * action, and with Gson's defaults the fields left null are left out of the JSON.
     */
    data class SearchEventLabel(
        @SerializedName("Search Term") var searchTerm: String? = null,
        @SerializedName("Query") var query: String? = null,
        @SerializedName("Number of Results") var noOfResults: String? = null,
        @SerializedName("Result Type Selected") var resultTypeSelected: String? = null,
        @SerializedName("Opened In") var openedIn: String? = null,
        @SerializedName("Category") var selectedCategoryName: String? = null,
        @SerializedName("Percent of Scroll") var percentOfScroll: String? = null
    )

    /**
     * Caller-supplied inputs for createSearchEventInfo. Each action type reads only some of them
     * and ignores the rest. timeToResultClick defaults to 0.0 and is sent as its Double text,
     * "0.0".
     */
    data class SearchEventParams(
        val searchResultsCount: String? = null,
        val searchTerm: String? = null,
        val categoryOrder: String? = null,
        val categoryCount: String? = null,
        val selectedCategoryName: String? = null,
        val openedIn: String? = null,
        val categoryIndex: String? = null,
        val itemIndexInCategory: String? = null,
        val timeToResultClick: Double = 0.0,
        val resultViewType: String? = null,
        val componentVersion: String? = null,
        val percentOfScroll: String? = null
    )

    /**
     * Returns, without sending, the EventInfo for a search action. action_type uses the enum name
     * while the returned label uses itemName, so SHOW_ALL appears as "SHOW_ALL" in the map and as
     * "Show All" in the label. A null searchTerm becomes an empty string in both the map and the
     * JSON label.
     */
    fun createSearchEventInfo(
        searchActionType: SearchActionType, searchEventParams: SearchEventParams
    ): ReaderManager.EventInfo {
        val eventAttributesMap = HashMap<String, String>()
        eventAttributesMap.putIfNotEmpty("action_type", searchActionType.name)
        eventAttributesMap.putIfNotEmpty("search_term", searchEventParams.searchTerm ?: "")
        val eventParams = SearchEventLabel()
        eventParams.searchTerm = searchEventParams.searchTerm ?: ""
        when (searchActionType) {
            // QUERY puts the term in the label twice, as Search Term and as Query, along with the
            // result count.
            SearchActionType.QUERY -> {
                eventParams.query = searchEventParams.searchTerm ?: ""
                eventParams.noOfResults = searchEventParams.searchResultsCount
                eventAttributesMap.putIfNotEmpty("search_results_count", searchEventParams.searchResultsCount)
                eventAttributesMap.putIfNotEmpty("category_order", searchEventParams.categoryOrder)
                eventAttributesMap.putIfNotEmpty("category_count", searchEventParams.categoryCount)
            }
            // SELECT records where the chosen result sits and how it was opened. Its label stores
            // the selected category under Result Type Selected, not under Category.
            SearchActionType.SELECT -> {
                eventParams.resultTypeSelected = searchEventParams.selectedCategoryName
                eventParams.openedIn = searchEventParams.openedIn
                eventAttributesMap.putIfNotEmpty(
                    "selected_category_name", searchEventParams.selectedCategoryName
                )
                eventAttributesMap.putIfNotEmpty("opened_in", searchEventParams.openedIn)
                eventAttributesMap.putIfNotEmpty("search_results_count", searchEventParams.searchResultsCount)
                eventAttributesMap.putIfNotEmpty("category_index", searchEventParams.categoryIndex)
                eventAttributesMap.putIfNotEmpty(
                        "item_index_in_category", searchEventParams.itemIndexInCategory
                    )
                eventAttributesMap.putIfNotEmpty(
                        "time_to_result_click", searchEventParams.timeToResultClick.toString()
                    )
                eventAttributesMap.putIfNotEmpty("result_view_type", searchEventParams.resultViewType)
                eventAttributesMap.putIfNotEmpty("component_version", searchEventParams.componentVersion)
            }
            SearchActionType.SHOW_ALL -> {
                eventParams.selectedCategoryName = searchEventParams.selectedCategoryName
                eventAttributesMap.putIfNotEmpty(
                        "selected_category_name", searchEventParams.selectedCategoryName
                    )
            }
            SearchActionType.SCROLL -> {
                eventParams.percentOfScroll = searchEventParams.percentOfScroll
                eventAttributesMap.putIfNotEmpty("percent_of_scroll", searchEventParams.percentOfScroll)
            }
            // These three actions send only action_type, search_term and an event_label holding
            // just the search term.
            SearchActionType.DELETE_ITEM -> Unit
            SearchActionType.HISTORY_SELECTED -> Unit
            SearchActionType.DELETE_ALL -> Unit
        }
        eventAttributesMap.putIfNotEmpty("event_label", Gson().toJson(eventParams))
        return ReaderManager.EventInfo(eventAttributesMap, searchActionType.itemName)
    }


    /**
     * Works out the annotation's text and the types of its non-text parts, then builds the event
     * with buildAnnotationEventInfo and sends it as ANNOTATION. The tag name is passed as an empty
     * string and the chapter name as the page title.
     */
    fun trackAnnotation(
        eventActionType: AnnotationActionType,
        annotation: Annotations,
        sourceId: String?,
        currentCategory: String?
    ) {
        //register Annotation Note action
        val annotationText = StringBuilder()
        val highlightedMultimediaText = StringBuilder()
        if ("CITE" == annotation.bookType) {
            //CITE Book
            val media = annotation.media
            if (media != null) {
                // CITE annotations keep their parts as a JSON array in media, and the TypeToken
                // gives Gson the generic list type. Malformed JSON makes Gson throw
                // JsonSyntaxException, which this method does not catch. A JSON null gives a null
                // list, which adds nothing.
                val type = object : TypeToken<List<Highlight.Content?>?>() {}.type
                val contentList: List<Highlight.Content>? = Gson().fromJson(media, type)
                contentList?.forEach { content ->
                    val isText = TextUtils.equals(content.type, "text")
                    if (isText) {
                        if (annotationText.isNotEmpty()) {
                            annotationText.append(" ")
                        }
                        annotationText.append(content.text)
                    } else {
                        // The comma goes in before the nested type is checked, so a part with no
                        // nested type still adds one. For example, an image part followed by a
                        // part without a nested type gives "image,".
                        if (highlightedMultimediaText.isNotEmpty()) {
                            highlightedMultimediaText.append(",")
                        }
                        if (content.content?.type != null) {
                            highlightedMultimediaText.append(content.content?.type)
                        }
                    }
                }
            }
        } else {
            // Non-CITE annotations use highlightText as the whole text and report no multimedia.
            annotationText.append(annotation.highlightText ?: "")
        }
        val annotationColor = annotation.colorName
        // Stays null for REMOVE, which sends its own event inside its branch. The call after the
        // when therefore sends once for CREATE and EDIT and is skipped for REMOVE.
        var eventInfo: ReaderManager.EventInfo? = null
        when (eventActionType) {
            AnnotationActionType.CREATE -> {
                eventInfo = buildAnnotationEventInfo(
                    AnnotationActionType.CREATE,
                    annotationText.toString(),
                    annotationColor,
                    "",
                    annotation.chapterName,
                    highlightedMultimediaText.toString()
                )
            }
            AnnotationActionType.EDIT -> eventInfo = buildAnnotationEventInfo(
                AnnotationActionType.EDIT,
                annotationText.toString(),
                annotationColor,
                "",
                annotation.chapterName,
                highlightedMultimediaText.toString()
            )
            AnnotationActionType.REMOVE -> {
                val eventInfo1 = buildAnnotationEventInfo(
                    AnnotationActionType.REMOVE,
                    annotationText.toString(),
                    annotationColor,
                    "",
                    annotation.chapterName,
                    highlightedMultimediaText.toString()
                )
                ReaderManager.trackEvent(ReaderManager.EventName.ANNOTATION, eventInfo1)
            }
        }
        eventInfo?.let { ReaderManager.trackEvent(ReaderManager.EventName.ANNOTATION, eventInfo) }
    }

    /**
     * Chooses between the two private senders. true sends CHAPTER_STARTED with mainChapterName as
     * the first section entered; false sends CHAPTER_COMPLETED with it as the last section read.
     */
    fun trackChapterEvent(
        pageId: String, chapterName: String, mainChapterName: String,
        sectionCount: Int, isChapterStarted: Boolean
    ) {
        if (isChapterStarted) {
            trackChapterStarted(pageId, chapterName, mainChapterName, sectionCount)
        } else {
            trackChapterCompleted(pageId, chapterName, mainChapterName, sectionCount)
        }
    }


    /**
     * Sends NOTES_HIGHLIGHTS with the NotesAndHighlights item name as view title, screen id and
     * screen name. A null annotations sends only these screen keys plus action_type and
     * section_title.
     */
    fun trackNotesAndHighlights(annotations: Annotations?, noteActionType: NoteActionType2) {
        val viewTitle = ScreenName.NotesAndHighlights.itemName
        val eventAttributesMap = HashMap<String, String>()

        eventAttributesMap.putIfNotEmpty("view_title", viewTitle)
        eventAttributesMap.putIfNotEmpty("screen_id", viewTitle)
        eventAttributesMap.putIfNotEmpty("screen_name", viewTitle)
        eventAttributesMap.putIfNotEmpty("action_type", noteActionType.name)
        eventAttributesMap.putIfNotEmpty(
            "section_title", ScreenName.NotesAndHighlightsScreenView.itemName
        )

        // learning_resource_id takes the note text, and only when that text is not empty.
        annotations?.let {
            if (!TextUtils.isEmpty(annotations.noteText)) {
                eventAttributesMap.putIfNotEmpty(
                    "learning_resource_id", annotations.noteText
                )
            }
            var noteType = ""
            var noteHighlightLabel: String
            // An annotationType of "CustomNote" makes a Custom Note labelled by its chapter name.
            // Any other type, null included, makes a Content Note labelled by its highlighted
            // text, with the chapter name sent separately as chapter_title.
            if ("CustomNote" == annotations.annotationType) {
                noteType = "Custom Note"

                noteHighlightLabel = ""
                val chapterTitle = annotations.chapterName
                if (chapterTitle != null) {
                    noteHighlightLabel = chapterTitle
                }
                eventAttributesMap.putIfNotEmpty("chapter_title", noteHighlightLabel)
            } else {
                noteType = "Content Note"
                noteHighlightLabel = ""
                val chapterTitle = annotations.highlightText
                if (chapterTitle != null) {
                    noteHighlightLabel = chapterTitle
                }
                eventAttributesMap.putIfNotEmpty("chapter_title", annotations.chapterName)
            }
            eventAttributesMap.putIfNotEmpty("note_highlight_label", noteHighlightLabel)
            // Only CITE books get a note_label_type, mapped from the color name by
            // colorToNoteLabel.
            if ("CITE" == annotations.bookType) {
                eventAttributesMap.putIfNotEmpty("note_label_type", colorToNoteLabel(annotations.colorName))
            }
            eventAttributesMap.putIfNotEmpty("note_type", noteType)
        }

        val eventInfo = ReaderManager.EventInfo(
            eventAttributesMap,
            noteActionType.name
        )
        ReaderManager.trackEvent(ReaderManager.EventName.NOTES_HIGHLIGHTS, eventInfo)
    }

    /**
     * Matches the color name exactly and case-sensitively against four names. Any other name, or
     * null, gives an empty string.
     */
    private fun colorToNoteLabel(color: String?): String {
        color?.let {
            when (color) {
                "pink" -> return "Questions"
                "green" -> return "Main ideas"
                "yellow" -> return "Observations"
                "blue" -> return "Instructor\u2019s Note"
            }
        }
        return ""
    }


    /**
     * trackNotesAndHighlights uses the constant's name, not a display text, both as action_type
     * and as the label.
     */
    enum class NoteActionType2 {
        NOTE_HIGHLIGHT_MODIFIED, NOTE_HIGHLIGHT_CREATED, NOTE_HIGHLIGHT_DELETED
    }

    /**
     * trackBookmark and trackBookmarkWithAnnotation send name, so CREATED and DELETED appear
     * exactly as spelled here.
     */
    enum class BookmarkActionType {
        CREATED, DELETED
    }

    /**
     * itemName is a var, so assigning it changes the text for every later event in the process.
     * Some constants share a text: Content and ContentView both give "Content", and Notebook and
     * NotesAndHighlights both give "Notebook". Events therefore cannot be told apart by these
     * values alone.
     */
    enum class ScreenName(var itemName: String) {
        Notebook("Notebook"), NotebookView("Notebook View"), Content("Content"), ContentScreenView("Content view"),
        Bookmarks("Bookmarks"), BookmarksScreenView("Bookmarks view"), SearchScreenView("Search view"),
        Search("Search"), ContentView("Content"), CurrentReading("Current"), BelviVio("BelviVio View")
        , NotesAndHighlights("Notebook"), NotesAndHighlightsScreenView("Notebook view")
    }


    /**
     * itemName becomes the EventInfo label in createSearchEventInfo, while the map's action_type
     * uses the constant's name.
     */
    enum class SearchActionType(val itemName: String) {
        QUERY("Query"), SELECT("Select"), SCROLL("Scroll"),
        SHOW_ALL("Show All"),
        DELETE_ITEM("Delete Item"),
        HISTORY_SELECTED("History Item selected"),
        DELETE_ALL("Delete All")
    }

    /**
     * createNotebookEventInfo writes itemName both as action_type and as the EventInfo label.
     */
    enum class NotebookActionType(val itemName: String) {
        CREATE("Create"), EDIT("Edit"), DELETE("Delete"), DELETEALL("Delete All"), UPLOADIMAGE("Upload Image"),
        FILTERBYCHAPTER("Filter by chapter"), FILTERBYTAG("Filter by tag"),
        FILTERBYCOLOR("Filter by color"),
        OPENCONTENT("Open content"),
        SELECT("Select"),
        SELECTALL("Select All"),
        DESELECT("Deselect"),
        DESELECTALL("Deselect All"),
        EXPORTNOTES("Export notes")
    }

    /**
     * trackContentAction sends itemName as content_type and as the label. It is a var, so changing
     * it affects every later event.
     */
    enum class InteractiveActionType(var itemName: String) {
        ActionOnContentImage("Image"),
        ActionOnContentAudio("Audio"),
        ActionOnContentVideo("Video"),
        ActionOnContentLink("Link"),
        ActionOnContentMCQ("MCQ"),
        ActionOnContentImageIdentifier("Image Identifier"),
        ActionOnContentUCA("UCA"),
        ActionOnContentGraph("Graph"),
        ActionOnContentVideoSlideShow("VideoSlideShow"),
        ActionOnContentImageSlideShow("ImageSlideShow "),
        ActionOnContentSurvey("Survey"),
        ActionOnContentTimeline("Timeline"),
        ActionOnContentExternalLinks("ExternalLink"),
        ActionOnContentFillInTheBlanks("FillInTheBlank"),
        ActionOnContentFlashcards("Flashcards")

    }

    /**
     * buildAnnotationEventInfo sends itemName as action_type and as the label, and trackAnnotation
     * has a branch for each constant.
     */
    enum class AnnotationActionType(val itemName: String) {
        CREATE("Create"),
        EDIT("Edit"),
        REMOVE("Remove");

    }
}
