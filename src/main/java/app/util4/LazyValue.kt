/*
 * Computes a value once from the first call's input and hands the cached value to every later
 * caller.
 */
package app.util4

open class LazyValue<T, A> constructor(creator: (A) -> T) {
    @Volatile
    private var value: T? = null

    private var creator: ((A) -> T)? = creator

    fun get(input: A): T {
        return value ?: synchronized(this) {
            value ?: creator!!(input).also {
                value = it
                // The creator lambda is dropped once used, so inputs passed to later calls are
                // ignored.
                creator = null
            }
        }
    }
}
