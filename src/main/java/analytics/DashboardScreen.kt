/*
 * Maps dashboard screens to the string each carries in value; names and values can differ, e.g.
 * SIGN_IN carries "Login".
 */
package analytics

enum class DashboardScreen(val value: String){
    SIGN_IN("Login"),
    BOOKSHELF("Bookshelf"),
    SETTINGS("Settings"),
    CONTENT("Content"),
    ABOUT_BOOK("About Book"),
    TOC("Toc"),
    NOTEBOOK("Notebook"),
    BOOKMARKS("Bookmarks"),
    SEARCH("Search"),
    GLOSSARY("Glossary"),
    SCHEDULED("Scheduled"),
    SCHEDULED_DETAIL("Scheduled Reading Detail"),
    STUDY_TOOLS("BelviVio"),
    ACCOUNTS("Accounts");

}
