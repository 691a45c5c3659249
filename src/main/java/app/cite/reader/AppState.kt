/*
 * Process-wide mutable values held in one singleton and exposed to Java as static members.
 */
package app.cite.reader

object AppState {
    @JvmStatic
    var pendingCode:Int? = 0
    @JvmStatic
    var isActive = true
    @JvmStatic
    var timeout = 0
}
