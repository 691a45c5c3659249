/*
 * Holds a process-wide text size, line height and enabled flag, starting at -1, -1 and false.
 */
package app.assessment2

object DisplaySettings {
    var textSize: Int = -1
    var lineHeight: Int = -1
    var isEnabled = false
}
