/*
 * Mirrors EntryAction's constants as its own type, so values of the two do not convert implicitly.
 */
package `as`

enum class EntryMode {
    CREATE,
    EDIT
}
