/*
 * Selects a range in an EditBuffer, clamping both ends to the buffer length and passing them in
 * ascending order. Equality and hashing use the unclamped values.
 */
package app.selection2

class SetSelectionCommand(
    private val start: Int,
    private val end: Int,
) : Command {

    override fun apply(buffer: EditBuffer) {
        // Example: start 5, end 2 on a buffer of length 3 clamps to 3 and 2, then calls select(2,
        // 3).
        val start = start.coerceIn(0, buffer.length())
        val end = end.coerceIn(0, buffer.length())
        if (start < end) {
            buffer.select(start, end)
        } else {
            // Equal ends also land here and give an empty selection.
            buffer.select(end, start)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetSelectionCommand) return false

        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start
        result = 31 * result + end
        return result
    }

    override fun toString(): String = "SetSelectionCommand(start=$start, end=$end)"
}
