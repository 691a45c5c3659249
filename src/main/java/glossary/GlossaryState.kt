/*
 * Holds the glossary's current style id in process-wide state. The id starts at 0 and may be set
 * to null.
 */
package glossary

object GlossaryState {
    private var style: Int? = 0
    private var initialized: Boolean = true

    @JvmStatic
    fun setStyle(style: Int?) {
        this.style = style
    }

    @JvmStatic
    fun getStyle(): Int? {
        return this.style
    }
}
