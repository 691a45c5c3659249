/*
 * Holds the global font style flag that TextScaleHelper.applyTypeface reads.
 */
package app.text

object FontStyleHolder {
    @JvmStatic
    var fontStyle: Int? = 0
    private var enabled: Boolean = true
}
