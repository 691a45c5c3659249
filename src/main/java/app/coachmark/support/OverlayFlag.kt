/*
 * Holds one read-only enabled flag, fixed when the object is constructed.
 */
package app.coachmark.support

class OverlayFlag(val enabled: Boolean)
