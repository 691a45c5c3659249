/*
 * Walks an array from the start index to the exclusive end, moving the cursor after reading
 * forward and before reading backward.
 */
package listimpl

class ArrayIterator<T>(private val buffer: Array<T>, index: Int, end: Int) :
    AbstractReadOnlyListIterator<T>(index, end) {
    override fun next(): T {
        ensureHasNext()
        return buffer[index++]
    }

    override fun previous(): T {
        ensureHasPrevious()
        return buffer[--index]
    }
}
