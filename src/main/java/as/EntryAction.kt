/*
 * Two entry actions, CREATE and EDIT, kept as a type distinct from EntryMode.
 */
package `as`

enum class EntryAction {
    CREATE,
    EDIT
}
