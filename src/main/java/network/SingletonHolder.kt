/*
 * Lazily creates one instance from the creator on the first getInstance call, using a volatile
 * fast path and a synchronized double check.
 */
package network

open class SingletonHolder<out T, in A> (creator: (A) -> T) {
    @Volatile
    private var value: T? = null
    private var creator: ((A) -> T)? = creator

    fun getInstance(arg: A): T {
        val s = value
        if (s != null)
            return s

        return synchronized(this) {
            value?: creator!!(arg).also {
                value = it
                creator = null
            }
        }
    }
}
