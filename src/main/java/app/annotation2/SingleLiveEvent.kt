package app.annotation2

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MutableLiveData] that only notifies an observer ONCE when a value is set.
 */
class SingleLiveEvent<T> : androidx.lifecycle.MutableLiveData<T>() {
    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    /**
     * Set for each new value and cleared by the first wrapper that delivers it, so each value
     * reaches at most one observer.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This only warns; registration still goes ahead.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Forward a value only while one is pending
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                // A replay to a re-subscribing observer is dropped because pending is already
                // false.
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(value: T?) {
        // Must be set before super, so the dispatch that super triggers sees it.
        pending.set(true)
        super.setValue(value)
    }

    /** Sets a null value, which is delivered to the observer like any other value */
    fun clear() {
        setValue(null)
    }
}
