/*
 * Holds a single process-wide mutable flag, false until a caller sets it.
 */
package app.assessment2

object PreferenceFlags {
    var isEnabled = false
}
