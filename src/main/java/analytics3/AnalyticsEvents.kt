/*
 * Turns reader actions into analytics events. Every public track method funnels into report, which
 * starts a HashMap with the stored location keys, adds the method's own key/value pairs and
 * forwards the map under one AnalyticsCategory. The nested enums supply the fixed text sent for
 * actions, labels and sources through their itemName (and, for notebook actions, an eventName).
 * The location is state held in this object and shared by all callers, so its setters must run
 * before the events it should describe. buildParams and buildEventData instead return a
 * ReaderManager.EventInfo for the caller to hand on.
 */
package analytics3

import `as`.ItemType
import android.os.Bundle
import app.annotation2.AnalyticsEvents.putIfNotEmpty
import com.dratetia.ada.notebook.model.Note
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import data.maintenance.ReaderManager

/**
 * The reader's analytics events. Each track method records one event: an AnalyticsCategory and a
 * map of string fields, handed to the host through ReaderManager.reportEvent (the host's
 * AnalyticsListener, e.g. analytics.TelemetryEventSender, turns it into one telemetry event).
 * Every event also carries the reader's current location (page, content, chapter, book), which
 * the reader view model sets on each page change. Empty values are left out.
 */
object AnalyticsEvents {

    /**
     * report sends exactly one of these per event. The last seven go only through the search
     * methods, and most search events share EXECUTESEARCHFROMFILTER and are told apart by
     * event_label.
     */
    enum class AnalyticsCategory {
        SCREEN_VIEW,
        LOAD_CONTENT,
        UN_LOAD_CONTENT,
        ANNOTATION,
        CONTENT_SELECTOR,
        NAVIGATION,
        TOC_BOOKMARK,
        TOC_CONTENT,
        TOC_HISTORY,
        NOTEBOOK,
        STUDY,
        SOCIAL,
        AUDIO_BOOK,
        VIDEO_PLAYER,
        SCRUBBER,
        DRAWER,
        DISPLAY_PREFERENCES,
        SELECTSEARCHRESULT,
        SEARCHFAILURE,
        EXECUTESEARCHFROMHISTORY,
        EXECUTESEARCHFROMFILTER,
        CLEARTERMFROMSEARCHHISTORY,
        CLEARSEARCHTERM,
        CLEARALLSEARCHHISTORY
    }

    /**
     * itemName becomes event_action through annotationFields, for both trackAnnotationColorOrText
     * and trackAnnotationEvent.
     */
    enum class AnnotationAction(val itemName: String) {
        CREATE("Create Annotation"), UPDATE("Update Annotation"), DELETE("Delete Annotation"),
        COLOR("Change Highlight Color"), EDIT_HIGHLIGHT("Edit Highlight"), CREATE_HIGHLIGHT("Create Highlight"),
        DELETE_HIGHLIGHT("Delete Highlight"), DELETE_HIGHLIGHT_AND_NOTE("Delete Highlight and Note"),
        INITIATE_CREATE_CONTENT_FLASHCARD("Initiate Create Content Flashcard")
    }

    /**
     * itemName is the event_action of AUDIO_BOOK events from trackAudioEvent and
     * trackAudioBookEvent.
     */
    enum class AudioEventAction(val itemName: String) {
        PLAY("Play"), PAUSE("Pause"), FORWARD("Forward"), REWIND("Rewind"), SEEK_AUDIO("Seek Audio"),
        CHANGE_SPEED("Change Speed"), CHANGE_VOLUME("Change Volume"), OPEN_PLAYLIST("Open Playlist"),
        EXPAND_PLAYLIST("Expand Playlist"), COLLAPSE_PLAYLIST("Collapse Playlist"),
        SELECT_PREVIOUS_TRACK("Select Previous Track"), SELECT_NEXT_TRACK("Select Next Track")
    }

    /**
     * Sent as playback_mode. It is also sent as event_label when trackAudioEvent has neither
     * actionLabel nor completionStatus.
     */
    enum class AudioPlaybackMode(val itemName: String) { FULL("Full"), PARTIAL("Partial") }

    /**
     * These are the event_action values for trackSettingEvent, reported in the same AUDIO_BOOK
     * category as playback events.
     */
    enum class AudioSettingEvent(val itemName: String) {
        CLOSE_AUDIOBOOK_SETTINGS("Close Audiobook Settings"), CHANGE_SPEED("Change Speed"),
        TOGGLE_READ_ALONG("Toggle Read Along"), TOGGLE_END_OF_PAGE_PAUSE("Toggle End of Page Pause")
    }

    /**
     * trackAudioSettingsEvent sends this itemName as event_action, so opening settings and the
     * AudioSettingEvent actions share one field.
     */
    enum class EventName(val itemName: String) { OPEN_AUDIOBOOK_SETTINGS("Open Audiobook Settings") }

    enum class ClickType(val itemName: String) { CLICK_TEXT("Click Text") }

    enum class ClickAction(val itemName: String) { CLICK_TEXT("Click Text") }

    /**
     * itemName is the event_action of TOC_BOOKMARK events from trackTocBookmarkEvent.
     */
    enum class BookmarkEventAction(val itemName: String) {
        ADD_BOOKMARK("Add Bookmark"), CLICK_BOOKMARK("Click Bookmark"), UNDO_BOOKMARK("Undo Bookmark"),
        REMOVE_INDIVIDUAL_BOOKMARK("Remove Individual Bookmark"), REMOVE_ALL_BOOKMARK("Remove All Bookmarks")
    }

    /**
     * Sent as event_action by both trackTocContentEvent and trackTocNavigation, which differ in
     * category and in the enum they send as action_type.
     */
    enum class TocNavigationAction(val itemName: String) {
        NAVIGATE_TO_PAGE("Navigate to Page"), NAVIGATE_FROM_RECENT_PAGE("Navigate from Recent Page"),
        CLEAR_ALL_RECENT_LOCATIONS("Clear All Recent Locations")
    }

    /** The history actions under the names TelemetryEventSender's TOC_HISTORY branch reads as action_type. */
    enum class TocHistoryAction(val itemName: String) {
        NAVIGATE_RECENT_TOC("Navigate Recent TOC"), CLEAR_ALL_RECENT_LOCATIONS("Clear All Recent\u00a0Locations")
    }

    /**
     * This is the only action_type that trackTocContentEvent can send.
     */
    enum class TocContentAction(val itemName: String) { TOC_CONTENT("TOC Content") }

    /** eventName is the event_name that TelemetryEventSender's NOTEBOOK branch dispatches on. */
    enum class NotebookEventAction(val itemName: String, val eventName: String) {
        /**
         * Several actions share an eventName. For example, TAP_ON_NOTE_IN_NOTEBOOK_LIST and
         * VIEW_ANNOTATION_IN_CONTENT both send opennotefromreview, so only event_action (itemName)
         * separates them.
         */
        LAUNCH_NOTEBOOK("Launch Notebook", "launchnotebook"),
        CLOSE_NOTEBOOK("Dismiss Notebook", "notebookevent"),
        CREATE_NOTE("Create Note", "notebookevent"),
        EDIT_NOTE("Edit Note", "editnotefromselections"),
        DELETE_NOTE("Delete Note", "deletenotefrompopup"),
        EXPORT_NOTE("Export from Notes List", "exportsfromselections"),
        TAP_ON_NOTE_IN_NOTEBOOK_LIST("Open Note from Notes List", "opennotefromreview"),
        VIEW_ANNOTATION_IN_CONTENT("View Annotation in Content", "opennotefromreview"),
        APPLY_CHAPTER_FILTER_IN_NOTEBOOK("Update Chapter Filter", "updatechapterfilter"),
        APPLY_COLOR_FILTER_IN_NOTEBOOK("Update Color Filter", "updatecolorfilter")
    }

    /**
     * Unlike NotebookEventAction, this itemName itself is sent as event_name, by
     * trackAnnotationEvent and by the trackNotebookAction overload that takes a NotebookEventName.
     */
    enum class NotebookEventName(val itemName: String) {
        CONTENT_SELECTOR("Content Selector"), DELETE_NOTE_FROM_POPUP("deletenotefrompopup")
    }

    /**
     * This is the event_action of the CONTENT_SELECTOR event sent by the trackNotebookAction
     * overload that takes a NotebookEventName.
     */
    enum class NotebookNoteAction(val itemName: String) {
        INITIATE_CREATE_CONTENT_NOTE("Initiate Create Content Note"),
        INITIATE_EDIT_CONTENT_NOTE("Initiate Edit Content Note")
    }

    /**
     * Used as event_label only when the caller passes no label.
     */
    enum class EventLocation(val itemName: String) { NOTEBOOK("Notebook") }

    /**
     * annotationNoteType picks CONTENT_NOTE when a note has highlight content. annotationFields
     * sends CONTENT_NOTE only when the annotation has note text, and sends no note_type otherwise.
     */
    enum class NoteType(val itemName: String) { CUSTOM_NOTE("Custom Note"), CONTENT_NOTE("Content Note") }

    /**
     * itemName is the event_label of a content selector toggle. For example, TOGGLE_NOTE with OFF
     * sends event_action Toggle Note and event_label OFF.
     */
    enum class ToggleState(val itemName: String) { ON("ON"), OFF("OFF"), CLOSE("Close") }

    /**
     * The TOGGLE_ entries come from actionFor. COPY_TEXT and START_AUDIO_HERE are sent by
     * trackCopyText and trackStartAudioHere.
     */
    enum class ContentSelectorAction(val itemName: String) {
        CLOSE_CUSTOMIZE_MENU("Close Customize Menu"), TOGGLE_HIGHLIGHT("Toggle Highlight"),
        TOGGLE_NOTE("Toggle Note"), TOGGLE_POST("Toggle Post"), TOGGLE_FLASHCARD("Toggle Flashcard"),
        TOGGLE_SEARCH("Toggle Search"), TOGGLE_DICTIONARY("Toggle Dictionary"), TOGGLE_DELETE("Toggle Delete"),
        TOGGLE_MENU_OPTIONS("Toggle Menu Options"), TOGGLE_START_AUDIO("Toggle Start Audio Here"),
        TOGGLE_COPY("Toggle Copy"), COPY_TEXT("Copy Text"), START_AUDIO_HERE("Start Audio Here")
    }

    /**
     * event_action of DRAWER events. trackDrawerEvent adds the caller's label.
     */
    enum class DrawerEventAction(val itemName: String) { EXPAND_DRAWER("Expand Drawer"), HIDE_DRAWER("Hide Drawer") }

    /** itemName is the action_type TelemetryEventSender's DISPLAY_PREFERENCES branch reads. */
    enum class DisplayPreferenceAction(val itemName: String) {
        OPEN("Open"), CLOSE("Close"), CHANGE_FONT_STYLE("Change Font Style"), CHANGE_COLOR_MODE("Change Color Mode"),
        CHANGE_FONT_SIZE("Change Font Size"), CHANGE_LINE_SPACING("Change Line Spacing"),
        SET_PAGE_PROGRESSION("Set Page Progression"), TOGGLE_HIGHLIGHTS_DISPLAY("Toggle Highlights Display"),
        SET_PAGE_VIEW("Set Page View"), CHANGE_CHAR_CASE("Change Character Case")
    }

    /**
     * event_action of NAVIGATION events from trackNavigationEvent, whose event_name defaults to
     * NavigationEventName.NAVIGATION.
     */
    enum class PreviousNextAction(val itemName: String) {
        PAGE_NAVIGATION_NEXT("Page Navigation Next"), PAGE_NAVIGATION_PREVIOUS("Page Navigation Previous"),
        ENTER_PAGE_NUMBER("Enter Page Number")
    }

    enum class NavigationEventName(val itemName: String) { NAVIGATION("Navigation") }

    /**
     * Sent under action_type, not event_action, in SCRUBBER events.
     */
    enum class PageNavigationAction(val itemName: String) {
        FORWARD("Forward"), BACKWARD("Backward"), NAVIGATE_VIA_BOOKMARK("Navigate via Bookmark"),
        NAVIGATE_VIA_RECENT_HISTORY("Navigate via Recent History")
    }

    /** itemName is the event_action TelemetryEventSender's SOCIAL branch dispatches on. */
    enum class SocialEventAction(val itemName: String) { CLICK_ENTRY_POINT("Click Entry Point"), INITIATE_NEW_POST("Create Post") }

    /**
     * Sent as event_label by every SOCIAL track method that takes a SocialEventLabel.
     */
    enum class SocialEventLabel(val itemName: String) { SOCIAL("Social"), PARAGRAPH_MARKUP("Paragraph Markup"), NEW("New") }

    /**
     * trackSocialPost sends this as location_in_app.
     */
    enum class SocialEventSource(val itemName: String) { CONTENT_SELECTOR("Content Selector") }

    /**
     * event_action of VIDEO_PLAYER events. trackVideoEvent forwards to trackVideoPlayerEvent with
     * the same action.
     */
    enum class VideoEventAction(val itemName: String) {
        PLAY("Play"), PAUSE("Pause"), SCRUB_FORWARD("Scrub Forward"), SCRUB_BACKWARD("Scrub Backward"),
        OPEN_VIDEO_PLAYER("Open Video Player"), CLOSE_VIDEO_PLAYER("Close Video Player"),
        OPEN_FULL_SCREEN("Open Full Screen"), PLAYBACK_RATE("Playback Rate"), TOGGLE_CC("Toggle CC"),
        CHANGE_VOLUME("Change Volume")
    }

    // The reader's current location, set on each page change and sent with every event.
    private var pageId: String? = null
    /**
     * Each location value stays until its setter runs again. Because report builds a new map per
     * event, a null or empty value leaves that key out of later events rather than repeating an
     * older one.
     */
    private var contentId: String? = null
    private var contentTitle: String? = null
    private var chapterId: String? = null
    private var bookId: String? = null

    /**
     * The setters only store values. Nothing is sent until the next track call reads them in
     * report.
     */
    fun setPageId(id: String?) { pageId = id }
    fun setContentId(id: String?) { contentId = id }
    fun setContentTitle(title: String?) { contentTitle = title }
    fun setChapterId(id: String?) { chapterId = id }
    fun setBookId(id: String?) { bookId = id }

    /** Whether the page last viewed opened the reading screen (its screen view was tracked); sent with content loads. */
    private var pageFlag = false

    /**
     * Read only by trackContentLoad, which always sends it as screen_entry with the text true or
     * false.
     */
    fun setPageFlag(flag: Boolean) { pageFlag = flag }

    /**
     * Builds a fresh map per event. Location keys go in first and the event's pairs after, so an
     * event key that repeats a location key, such as content_title from trackVideoPlayerEvent or
     * chapter_id from trackNoteEvent, replaces the stored value when non-empty.
     */
    private fun report(category: AnalyticsCategory, vararg fields: Pair<String, String?>) {
        val map = HashMap<String, String>()
        map.putIfNotEmpty("page_id", pageId)
        map.putIfNotEmpty("content_id", contentId)
        map.putIfNotEmpty("content_title", contentTitle)
        map.putIfNotEmpty("chapter_id", chapterId)
        map.putIfNotEmpty("book_id", bookId)
        // Pairs are applied in argument order, so a later non-empty duplicate key overwrites an
        // earlier one in the HashMap.
        fields.forEach { (key, value) -> map.putIfNotEmpty(key, value) }
        ReaderManager.reportEvent(category, map)
    }

    // Screens

    fun trackScreenView(screenName: String) = report(AnalyticsCategory.SCREEN_VIEW, "PageName" to screenName)

    /**
     * Sends the same event as trackScreenView: a SCREEN_VIEW with PageName.
     */
    fun trackScreen(screenName: String) = trackScreenView(screenName)

    /**
     * Also forwards unchanged to trackScreenView, so the category does not tell category views
     * apart from screens.
     */
    fun trackCategoryView(screenName: String) = trackScreenView(screenName)

    /** The reader's content was loaded (true) or left (false). */
    fun trackContentLoad(loaded: Boolean) = report(
        if (loaded) AnalyticsCategory.LOAD_CONTENT else AnalyticsCategory.UN_LOAD_CONTENT,
        "screen_entry" to pageFlag.toString()
    )

    // Annotations

    fun trackAnnotationColorOrText(action: AnnotationAction, annotation: Annotations?) =
        report(AnalyticsCategory.ANNOTATION, *annotationFields(action.itemName, annotation))

    /** With an eventName the event is a notebook event of that name (e.g. a note deleted from the popup). */
    fun trackAnnotationEvent(
        action: AnnotationAction,
        annotation: Annotations?,
        eventName: NotebookEventName? = null,
        isLegacyAnnotation: Boolean = false
    ) {
        // Built once and used by both branches, so annotation and notebook events carry the same
        // annotation keys.
        val fields = annotationFields(action.itemName, annotation)
        // Without an eventName the event stays under ANNOTATION. With one it moves to NOTEBOOK and
        // gains event_name, note_id and legacy_book_id.
        if (eventName == null) {
            report(AnalyticsCategory.ANNOTATION, *fields)
        } else {
            // note_id is the annotation's id as text, while annotation_id prefers highlightId.
            // legacy_book_id is the productId, sent only when isLegacyAnnotation is true.
            report(
                AnalyticsCategory.NOTEBOOK, *fields, "event_name" to eventName.itemName,
                "note_id" to annotation?.id?.toString(),
                "legacy_book_id" to if (isLegacyAnnotation) annotation?.productId else null
            )
        }
    }

    /**
     * A null annotation leaves only event_action. annotation_id takes highlightId and falls back
     * to id as text. note_type is Content Note when noteText is non-empty and absent otherwise.
     */
    private fun annotationFields(action: String, annotation: Annotations?): Array<Pair<String, String?>> = arrayOf(
        "event_action" to action,
        "event_label" to annotation?.annotationType,
        "color_name" to annotation?.colorName,
        "highlight_text" to annotation?.highlightText,
        "annotation_id" to (annotation?.highlightId ?: annotation?.id?.toString()),
        "note_type" to if (annotation?.noteText.isNullOrEmpty()) null else NoteType.CONTENT_NOTE.itemName
    )

    /**
     * Returns Custom Note when highlightContent is null or empty, and Content Note otherwise.
     */
    fun annotationNoteType(note: Note): String =
        if (note.highlightContent.isNullOrEmpty()) NoteType.CUSTOM_NOTE.itemName else NoteType.CONTENT_NOTE.itemName

    /** A note written with the assistant carries a tag named GPT. */
    fun hasGptNoteTag(note: Note): Boolean = note.tags?.any { it.tagName.equals("gpt", ignoreCase = true) } == true

    // Notebook

    fun trackNotebookEvent(action: NotebookEventAction, label: String? = null) = report(
        AnalyticsCategory.NOTEBOOK, "event_name" to action.eventName, "event_action" to action.itemName,
        "event_label" to label, "launch_method" to if (action == NotebookEventAction.LAUNCH_NOTEBOOK) label else null
    )

    /** Parameters in the order the callers pass them positionally. */
    fun trackNoteEvent(
        action: NotebookEventAction,
        label: String? = null,
        noteType: String? = null,
        eventLocation: EventLocation? = null,
        annnotations: Annotations? = null,
        chapter_id: String? = null,
        noteContent: String? = null,
        colorName: String? = null,
        tagName: String? = null,
        noteId: String? = null,
        noteText: String? = null,
        hascomment: Boolean = false
    ) = report(
        AnalyticsCategory.NOTEBOOK,
        "event_name" to action.eventName,
        "event_action" to action.itemName,
        "event_label" to (label ?: eventLocation?.itemName),
        "event_value" to noteText?.length?.toString(),
        "note_type" to noteType,
        "highlight_text" to (noteContent ?: annnotations?.highlightText),
        "color_name" to (colorName ?: annnotations?.colorName),
        "tag_name" to (tagName ?: if (hascomment) "GPT" else null),
        "note_id" to (noteId ?: annnotations?.id?.toString()),
        "annotation_id" to annnotations?.highlightId,
        "chapter_id" to (chapter_id ?: annnotations?.chapterid)
    )

    /**
     * event_label falls back to the location's itemName, so location NOTEBOOK with no label sends
     * Notebook. With no extras, noteText hello gives event_value 5. legacy_book_id is sent only
     * for legacy annotations.
     */
    fun trackNotebookAction(
        action: NotebookEventAction,
        label: String? = null,
        location: EventLocation? = null,
        noteText: String? = null,
        noteType: String? = null,
        annotations: Annotations? = null,
        isLegacyAnnotation: Boolean = false,
        extras1: String? = null,
        extras2: String? = null
    ) = report(
        AnalyticsCategory.NOTEBOOK,
        "event_name" to action.eventName,
        "event_action" to action.itemName,
        "event_label" to (label ?: location?.itemName),
        // extras1 is the chapter count of a chapter filter, extras2 the color count of a color filter.
        "event_value" to (extras1 ?: extras2 ?: noteText?.length?.toString()),
        "note_type" to noteType,
        "note_id" to annotations?.id?.toString(),
        "highlight_text" to annotations?.highlightText,
        "color_name" to annotations?.colorName,
        "annotation_id" to annotations?.highlightId,
        "legacy_book_id" to if (isLegacyAnnotation) annotations?.productId else null
    )

    /**
     * Despite its name, this overload reports under CONTENT_SELECTOR. It reuses annotationFields
     * with a NotebookNoteAction as event_action and adds the NotebookEventName as event_name.
     */
    fun trackNotebookAction(eventName: NotebookEventName, action: NotebookNoteAction, annnotations: Annotations? = null) = report(
        AnalyticsCategory.CONTENT_SELECTOR,
        *annotationFields(action.itemName, annnotations),
        "event_name" to eventName.itemName
    )

    // Content selector

    fun actionFor(itemType: ItemType): ContentSelectorAction = when (itemType) {
        // The when has no else branch, so every ItemType must appear here and a new one needs its
        // own entry. Each badge variant maps to the same toggle as its plain item.
        ItemType.HIGHLIGHT -> ContentSelectorAction.TOGGLE_HIGHLIGHT
        ItemType.NOTE, ItemType.NEWNOTEBADGE -> ContentSelectorAction.TOGGLE_NOTE
        ItemType.POST, ItemType.NEWPOSTBADGE -> ContentSelectorAction.TOGGLE_POST
        ItemType.FLASHCARD, ItemType.NEWFLASHCARDBADGE -> ContentSelectorAction.TOGGLE_FLASHCARD
        ItemType.SEARCH, ItemType.NEWSEARCHBADGE -> ContentSelectorAction.TOGGLE_SEARCH
        ItemType.DICTIONARY, ItemType.NEWDICTIONARYBADGE -> ContentSelectorAction.TOGGLE_DICTIONARY
        ItemType.DELETE, ItemType.NEWDELETEBADGE -> ContentSelectorAction.TOGGLE_DELETE
        ItemType.SHOW_HIDE_MENU_OPTIONS, ItemType.SHOW_HIDE_MENU_OPTIONS_BADGE -> ContentSelectorAction.TOGGLE_MENU_OPTIONS
        ItemType.START_AUDIO_BOOK, ItemType.NEW_START_AUDIO_BOOK_BADGE -> ContentSelectorAction.TOGGLE_START_AUDIO
        ItemType.COPY, ItemType.NEW_COPY_BADGE -> ContentSelectorAction.TOGGLE_COPY
    }

    /**
     * The toggle state's itemName becomes event_label. The category is CONTENT_SELECTOR for every
     * toggle.
     */
    fun trackContentSelectorAction(action: ContentSelectorAction, state: ToggleState) =
        report(AnalyticsCategory.CONTENT_SELECTOR, "event_action" to action.itemName, "event_label" to state.itemName)

    /**
     * The pageId parameter shadows the stored one and is sent as event_label. page_id still comes
     * from the stored location in report.
     */
    fun trackCopyText(selectedText: String?, pageId: String?) = report(
        AnalyticsCategory.CONTENT_SELECTOR, "event_action" to ContentSelectorAction.COPY_TEXT.itemName,
        "selected_text" to selectedText, "event_label" to pageId
    )

    /**
     * Beyond the location keys, this event carries only event_action.
     */
    fun trackStartAudioHere() =
        report(AnalyticsCategory.CONTENT_SELECTOR, "event_action" to ContentSelectorAction.START_AUDIO_HERE.itemName)

    // Navigation, drawer, display

    fun trackNavigationEvent(action: PreviousNextAction, label: String?, eventName: NavigationEventName = NavigationEventName.NAVIGATION) =
        report(AnalyticsCategory.NAVIGATION, "event_name" to eventName.itemName, "event_action" to action.itemName, "event_label" to label)

    /**
     * If destination is null, only the action and the location keys are sent.
     */
    fun trackScrubberEvent(action: PageNavigationAction, destination: String?) =
        report(AnalyticsCategory.SCRUBBER, "action_type" to action.itemName, "destination" to destination)

    /**
     * Beyond the location keys, drawer events carry only the action and the caller's label.
     */
    fun trackDrawerEvent(action: DrawerEventAction, label: String?) =
        report(AnalyticsCategory.DRAWER, "event_action" to action.itemName, "event_label" to label)

    /**
     * A display settings event: the action, and the settings the caller names (a settings change
     * reports the whole display configuration: font size, colour mode, character case, font, line
     * span, page turn).
     */
    fun trackDisplayPreference(
        action: DisplayPreferenceAction, label: String? = null, colorMode: String? = null, charCase: String? = null,
        font: String? = null, span: String? = null, pageTurn: String? = null, colorScheme: String? = null,
        colorSchemeType: String? = null, customEventName1: String? = null, highlightsDisplay: String? = null,
        pageView: String? = null
    ) = report(
        AnalyticsCategory.DISPLAY_PREFERENCES, "action_type" to action.itemName, "event_label" to label,
        "color_mode" to colorMode, "char_case" to charCase, "font" to font, "span" to span, "page_turn" to pageTurn,
        "color_scheme" to colorScheme, "color_scheme_type" to colorSchemeType, "custom_event_name_1" to customEventName1,
        "highlights_display" to highlightsDisplay, "page_view" to pageView
    )

    // Table of contents

    fun trackTocBookmarkEvent(action: BookmarkEventAction, label: String?) =
        report(AnalyticsCategory.TOC_BOOKMARK, "event_action" to action.itemName, "event_label" to label)

    /**
     * Both enum values are sent: the navigation action as event_action and TOC Content as
     * action_type.
     */
    fun trackTocContentEvent(action: TocNavigationAction, contentAction: TocContentAction, label: String?) = report(
        AnalyticsCategory.TOC_CONTENT, "event_action" to action.itemName, "action_type" to contentAction.itemName,
        "event_label" to label
    )

    /**
     * Reported under TOC_HISTORY with the history action as action_type. See TocHistoryAction for
     * how its clear-all text differs.
     */
    fun trackTocNavigation(action: TocNavigationAction, historyAction: TocHistoryAction, label: String?) = report(
        AnalyticsCategory.TOC_HISTORY, "event_action" to action.itemName, "action_type" to historyAction.itemName,
        "event_label" to label
    )

    // Audio and video

    fun trackAudioEvent(
        action: AudioEventAction,
        mode: AudioPlaybackMode? = null,
        progress: Long? = null,
        speed: String? = null,
        isRemoteAudio: Boolean = false,
        isEmbeddedAudio: Boolean = false,
        actionLabel: String? = null,
        mediaId: String? = null,
        playerPosition: Long? = null,
        isOnline: Boolean? = null,
        isDownloaded: Boolean? = null,
        completionStatus: String? = null,
        locationInApp: String? = null
    ) = report(
        AnalyticsCategory.AUDIO_BOOK,
        "event_action" to action.itemName,
        "event_label" to (actionLabel ?: completionStatus ?: mode?.itemName),
        "event_value" to (progress ?: playerPosition)?.toString(),
        "playback_mode" to mode?.itemName,
        "speed" to speed,
        "media_id" to mediaId,
        "audio_source" to if (isEmbeddedAudio) "Embedded" else if (isRemoteAudio) "Remote" else "Local",
        "is_online" to isOnline?.toString(),
        "is_downloaded" to isDownloaded?.toString(),
        "location_in_app" to locationInApp
    )

    /**
     * isOnline and isDownloaded are non-null here, so they are always sent as true or false.
     * Unlike trackAudioEvent, there is no audio_source or playback_mode, and label falls back to
     * completionStatus.
     */
    fun trackAudioBookEvent(
        action: AudioEventAction,
        label: String?,
        value: String?,
        mediaId: String?,
        isOnline: Boolean,
        isDownloaded: Boolean,
        completionStatus: String?,
        locationInApp: String?
    ) = report(
        AnalyticsCategory.AUDIO_BOOK, "event_action" to action.itemName, "event_label" to (label ?: completionStatus),
        "event_value" to value, "media_id" to mediaId, "is_online" to isOnline.toString(),
        "is_downloaded" to isDownloaded.toString(), "location_in_app" to locationInApp
    )

    /**
     * Settings changes share the AUDIO_BOOK category with playback events and differ only in
     * event_action.
     */
    fun trackSettingEvent(action: AudioSettingEvent, label: String?) =
        report(AnalyticsCategory.AUDIO_BOOK, "event_action" to action.itemName, "event_label" to label)

    fun trackAudioSettingsEvent(eventName: EventName, label: String?) =
        report(AnalyticsCategory.AUDIO_BOOK, "event_action" to eventName.itemName, "event_label" to label)

    /**
     * event_action is the fixed text Audio Error. The message, url, player state and course id
     * each go in their own key.
     */
    fun trackAudiobookError(message: String?, url: String?, playerState: String?, courseId: String?) = report(
        AnalyticsCategory.AUDIO_BOOK, "event_action" to "Audio Error", "event_label" to message,
        "error_url" to url, "player_state" to playerState, "course_id" to courseId
    )

    /**
     * cc_status is ON or OFF only when ccEnabled is given, and a null leaves it out. A non-empty
     * title replaces the stored content_title for this event.
     */
    fun trackVideoPlayerEvent(
        action: VideoEventAction,
        title: String? = null,
        timeData: String? = null,
        ccEnabled: Boolean? = null,
        playbackRate: String? = null
    ) = report(
        AnalyticsCategory.VIDEO_PLAYER, "event_action" to action.itemName, "content_title" to title,
        "video_timestamp" to timeData, "cc_status" to ccEnabled?.let { if (it) "ON" else "OFF" },
        "playback_rate" to playbackRate
    )

    /**
     * Maps its arguments onto trackVideoPlayerEvent by position: contentTitle to title, timestamp
     * to timeData, ccOn to ccEnabled and speed to playbackRate.
     */
    fun trackVideoEvent(action: VideoEventAction, speed: String?, ccOn: Boolean? = null, contentTitle: String? = null, timestamp: String? = null) =
        trackVideoPlayerEvent(action, contentTitle, timestamp, ccOn, speed)

    // Search

    private fun search(category: AnalyticsCategory, vararg fields: Pair<String, String?>) = report(category, *fields)

    /**
     * label is sent as given. term and resultCategory are left out when null or empty.
     */
    fun trackSearchQuery(label: String, term: String?, resultCategory: String?) = search(
        AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to label, "search_term" to term, "result_category" to resultCategory
    )

    /**
     * categoryIndex is sent as decimal text under result_category_index, so 2 becomes 2, with See
     * All as the label.
     */
    fun trackSearchSeeAll(categoryIndex: Int, resultCategory: String?) = search(
        AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "See All", "result_category" to resultCategory,
        "result_category_index" to categoryIndex.toString()
    )

    /**
     * These seven filter-panel events share one category and differ only in a fixed event_label.
     */
    fun trackSearchFilterOpen() = search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Open Filter")
    fun trackSearchFilterClose() = search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Close Filter")
    fun trackSearchClearFilter() = search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Clear Filter")
    fun trackSearchFilterInChapterClick() = search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Filter in Chapter")
    fun trackSearchCloseChapterFilter() = search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Close Chapter Filter")
    fun trackSearchClickIntoInputBox() = search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Click into Input Box")
    fun trackSearchDeselectFilter(label: String) =
        search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Deselect Filter", "result_category" to label)

    /**
     * names are joined with commas and no spaces, so Ch 1 and Ch 2 give Ch 1,Ch 2. An empty list
     * gives an empty string, so result_category is left out. chaptersCount goes in event_value.
     */
    fun trackContentSearchFilters(chaptersCount: Int, names: List<String>) = search(
        AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Apply Filters",
        "result_category" to names.joinToString(","), "event_value" to chaptersCount.toString()
    )

    /**
     * The label depends on the layout: Close Search Panel on tablets, Close Search Screen
     * otherwise.
     */
    fun trackSearchScreenClose(isTablet: Boolean) =
        search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to if (isTablet) "Close Search Panel" else "Close Search Screen")

    /**
     * count goes in event_label, not event_value.
     */
    fun trackSearchSelection(count: String?, term: String?) =
        search(AnalyticsCategory.EXECUTESEARCHFROMFILTER, "event_label" to count, "search_term" to term)

    /**
     * For a book result, the category is Content whatever resultCategory holds. The search term is
     * sent as selected_text.
     */
    fun trackSelectSearchResult(term: String?, resultCategory: String?, resultIndex: String, categoryIndex: String, isBook: Boolean) = search(
        AnalyticsCategory.SELECTSEARCHRESULT, "selected_text" to term,
        "result_category" to if (isBook) "Content" else resultCategory,
        "result_index" to resultIndex, "result_category_index" to categoryIndex
    )

    /**
     * A failed search reports under SEARCHFAILURE with the reason as error_reason.
     */
    fun trackSearchNoResult(reason: String, term: String?) =
        search(AnalyticsCategory.SEARCHFAILURE, "error_reason" to reason, "search_term" to term)

    /**
     * action is free text here, not an enum, and is sent as event_action.
     */
    fun trackExecuteSearchFromHistory(action: String, term: String?) =
        search(AnalyticsCategory.EXECUTESEARCHFROMHISTORY, "event_action" to action, "search_term" to term)

    fun trackClearSearchHistoryItem(term: String?) =
        search(AnalyticsCategory.CLEARTERMFROMSEARCHHISTORY, "search_term" to term, "event_label" to "Clear Term")

    fun trackClearAllSearchHistory() = search(AnalyticsCategory.CLEARALLSEARCHHISTORY, "event_label" to "Clear All Search History")

    /**
     * Clearing the query field has its own category, separate from clearing history entries.
     */
    fun trackClearSearchQuery() = search(AnalyticsCategory.CLEARSEARCHTERM, "event_label" to "Clear Search Term")

    // Social

    fun trackEvent(action: SocialEventAction, label: SocialEventLabel) =
        report(AnalyticsCategory.SOCIAL, "event_action" to action.itemName, "event_label" to label.itemName)

    /**
     * Same as trackEvent, plus paragraph_id, which is left out when null.
     */
    fun trackSocialEvent(action: SocialEventAction, label: SocialEventLabel, paragraphId: String?) = report(
        AnalyticsCategory.SOCIAL, "event_action" to action.itemName, "event_label" to label.itemName, "paragraph_id" to paragraphId
    )

    /** The social SDK's own events: their parameters as they come, as text. */
    fun trackSocialEvent(params: HashMap<String, Any?>) =
        report(AnalyticsCategory.SOCIAL, *params.map { (key, value) -> key to value?.toString() }.toTypedArray())

    /**
     * source.itemName goes to location_in_app and postType goes to post_type.
     */
    fun trackSocialPost(action: SocialEventAction, label: SocialEventLabel, postType: String?, source: SocialEventSource, highlightText: String?) = report(
        AnalyticsCategory.SOCIAL, "event_action" to action.itemName, "event_label" to label.itemName, "post_type" to postType,
        "location_in_app" to source.itemName, "highlight_text" to highlightText
    )

    // Study

    private fun bundleFields(extras: Bundle): Array<Pair<String, String?>> =
        extras.keySet().map { key -> key to extras.get(key)?.toString() }.toTypedArray()

    /**
     * Every key of the bundle becomes a field holding its value's toString. A bundle key such as
     * page_id therefore replaces the stored location value when non-empty.
     */
    fun logStudyEvent(extras: Bundle) = report(AnalyticsCategory.STUDY, *bundleFields(extras))

    /**
     * Sends the same STUDY event shape as logStudyEvent.
     */
    fun trackStudyLaunch(extras: Bundle) = report(AnalyticsCategory.STUDY, *bundleFields(extras))

    /** A flashcard made from a highlight: the study result plus the highlight it came from. */
    fun trackHighlightEvent(extras: Bundle, highlight: Highlight?) = report(
        AnalyticsCategory.STUDY, *bundleFields(extras), "annotation_id" to highlight?.id, "color_name" to highlight?.color
    )

    // Event data for the reader's own listeners

    fun buildParams(
        book_id: String? = null,
        book_title: String? = null,
        reading_mode: String? = null,
        book_mode: String? = null,
        entry_page_index: String? = null,
        page_index: String? = null,
        page_number: String? = null,
        number_of_highlights: String? = null,
        note_count: String? = null,
        screen_orientation: String? = null,
        note_text_length: String? = null,
        highlighted_text_length: String? = null,
        highlight: String? = null,
        comment: String? = null,
        selected_bookmark: String? = null,
        selected_bookmark_snippet: String? = null,
        search_term: String? = null,
        search_keyword: String? = null,
        total_search_result: String? = null,
        action: String? = null,
        url: String? = null,
        type: String? = null,
        selected_search_result: String? = null,
        highlight_search_result: String? = null,
        bookmark_search_result: String? = null,
        book_content_search_result: String? = null,
        note_source: String? = null,
        link: String? = null,
        zoom_scale: String? = null,
        zoom_state: String? = null,
        enabled: String? = null,
        page_layout: String? = null,
        orientation: String? = null,
        _pageViewPage: String? = null,
        _innerLinkPageNumber: String? = null,
        _pdfPageCurrent: String? = null,
        _pdfPageZoomBy: String? = null,
        _pdfPageZoomType: String? = null
    ): ReaderManager.EventInfo {
        // The common keys are the annotation helpers' (app.annotation2.AnalyticsEvents.buildParams).
        val eventInfo = app.annotation2.AnalyticsEvents.buildParams(
            book_id ?: "", book_title ?: "", reading_mode ?: "", book_mode ?: "", entry_page_index ?: "",
            page_index ?: "", page_number ?: "", number_of_highlights ?: "", note_count ?: "",
            screen_orientation ?: orientation ?: "", note_text_length ?: "", highlighted_text_length ?: "",
            highlight ?: "", comment ?: "", selected_bookmark ?: "", selected_bookmark_snippet ?: "",
            search_term ?: "", search_keyword ?: "", total_search_result ?: "", action ?: "", url ?: "",
            type ?: "", selected_search_result ?: "", highlight_search_result ?: "", bookmark_search_result ?: "",
            book_content_search_result ?: "", note_source ?: "", link ?: "", zoom_scale ?: "", zoom_state ?: "",
            enabled ?: "", page_layout ?: ""
        )
        // These five keys are added after the helper has built the map, and only when non-empty.
        // By contrast, each missing helper argument is passed as an empty string, and
        // screen_orientation above falls back to orientation.
        eventInfo.eventsMap.putIfNotEmpty("page_view_page", _pageViewPage)
        eventInfo.eventsMap.putIfNotEmpty("inner_link_page_number", _innerLinkPageNumber)
        eventInfo.eventsMap.putIfNotEmpty("pdf_page_current", _pdfPageCurrent)
        eventInfo.eventsMap.putIfNotEmpty("pdf_page_zoom_by", _pdfPageZoomBy)
        eventInfo.eventsMap.putIfNotEmpty("pdf_page_zoom_type", _pdfPageZoomType)
        return eventInfo
    }

    /** A highlight update handed to the host: the buildParams fields in their positional order, then the highlight and its id. */
    fun buildEventData(
        book_id: String?,
        book_title: String?,
        reading_mode: String?,
        book_mode: String?,
        entry_page_index: String?,
        url: String?,
        page_number: String?,
        note_text_length: String?,
        highlighted_text_length: String?,
        screen_orientation: String?,
        highlight: String?,
        highlight_id: String?
    ): ReaderManager.EventInfo {
        // Named arguments map each value to its buildParams key. Every other buildParams field
        // stays null and reaches the helper as an empty string.
        val eventInfo = buildParams(
            book_id = book_id, book_title = book_title, reading_mode = reading_mode, book_mode = book_mode,
            entry_page_index = entry_page_index, url = url, page_number = page_number,
            note_text_length = note_text_length, highlighted_text_length = highlighted_text_length,
            screen_orientation = screen_orientation, highlight = highlight
        )
        // highlight_id is not a buildParams field, so it is added to the returned map here and
        // left out when empty.
        eventInfo.eventsMap.putIfNotEmpty("highlight_id", highlight_id)
        return eventInfo
    }
}
