/*
 * Holds process-wide mutable session fields; reset returns each field to an empty or false value.
 */
package app.session

object SessionState2 {
    var token: String = ""

    var sessionId: String = ""

    var dirty: Boolean = false

    fun reset() {
        token = ""
        sessionId = ""
        dirty = false
    }
}
