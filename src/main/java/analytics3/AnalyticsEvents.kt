package analytics3

/**
 * The reader's analytics events. AnalyticsCategory names the kind of reader event that the
 * reader hands to the host (ReaderManager.reportEvent) and that the host's telemetry
 * (analytics.TelemetryEventSender) turns into one event each.
 */
object AnalyticsEvents {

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
}
