/*
 * Callback contract with hooks for each value, an error, and completion.
 */
package observer

interface Observer<T> {
    fun onNext(data: T)
    fun onError(error: Throwable)
    fun onComplete()
}
