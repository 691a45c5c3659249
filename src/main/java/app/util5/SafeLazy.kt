package app.util5

/**
 * Thread-safe lazy holder: the value is created once by the creator from the argument of the
 * first [getValue] call, using double-checked locking.
 */
open class SafeLazy<out T, in A>(creator: (A) -> T) {
    @Volatile
    private var value: T? = null

    private var initializer: ((A) -> T)? = creator

    fun getValue(thisRef: A) : T {
       // The fast path reads the volatile value without taking the lock.
       return this.value ?: synchronized(this) {
            // The re-check under the lock keeps a thread that waited from running the creator a
            // second time.
            value ?: initializer!!(thisRef).also {
                value = it
                initializer = null // the creator is no longer needed once the value exists
            }
        }

    }
}
