/*
 * Base class for persistent lists that derives bulk and search operations from indexOf,
 * listIterator(index), builder and removeAt. addAll batches the elements through a builder and
 * builds once. remove deletes only the first match and returns the same list when the element is
 * absent, and removeAll delegates to predicate-based removal.
 */
package listimpl

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList

abstract class AbstractPersistentList<E> : AbstractList<E>(), PersistentList<E> {
    override fun addAll(elements: Collection<E>): PersistentList<E> {
        return builder().apply { addAll(elements) }.build()
    }

    /**
     * An empty collection yields true.
     */
    override fun containsAll(elements: Collection<E>): Boolean = elements.all { contains(it) }

    override fun remove(element: E): PersistentList<E> {
        val index = indexOf(element)
        return if (index != -1) removeAt(index) else this
    }

    override fun contains(element: E): Boolean = indexOf(element) != -1

    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> =
        super<PersistentList>.subList(fromIndex, toIndex)

    override fun iterator(): Iterator<E> = listIterator()

    override fun listIterator(): ListIterator<E> = listIterator(0)

    override fun removeAll(elements: Collection<E>): PersistentList<E> = removeAll(
        predicate = { it in elements }
    )
}
