package analytics

/**
 * Maps each screen-view label to its string value; SIGN_IN and LOGIN_VIEW are separate labels, and
 * SETTINGS alone has no " view" suffix.
 */
enum class ScreenViewLabel(val value: String) {
    SIGN_IN("Sign in view"),
    LOGIN_VIEW("Login view"),
    BOOKSHELF("Bookshelf view"),
    SETTINGS("Settings"),
    CONTENT("Content view"),
    ABOUT_BOOK("About Book view"),
    TOC("Toc view"),
    NOTE_AND_HIGHLIGHTS("Notebook view"),
    BOOKMARKS("Bookmarks view"),
    SEARCH("Search view"),
    GLOSSARY("Glossary view"),
    SCHEDULED("Scheduled view"),
    SCHEDULED_READING_DETAIL("Scheduled Reading Detail view"),
    STUDY_TOOLS("BelviVio view"),
    DEVICE_MANAGEMENT("Device Management view");

}
