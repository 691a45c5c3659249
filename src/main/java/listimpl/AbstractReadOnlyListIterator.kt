/*
 * Shared bounds logic for read-only list iterators: index is the next position, valid from 0 up to
 * the exclusive end, and the ensure checks throw NoSuchElementException outside that range.
 */
package listimpl

abstract class AbstractReadOnlyListIterator<E>(
    var index: Int,
    var end: Int
) : ListIterator<E> {

    override fun hasNext(): Boolean = index < end

    override fun hasPrevious(): Boolean = index > 0

    override fun nextIndex(): Int = index

    override fun previousIndex(): Int = index - 1

    fun ensureHasNext() {
        if (!hasNext()) throw NoSuchElementException()
    }

    fun ensureHasPrevious() {
        if (!hasPrevious()) throw NoSuchElementException()
    }
}
