package app.util3

import app.strategy.DefaultStrategy
import app.strategy.Strategy
import java.lang.reflect.Method

/**
 * Utility class for suppressing exceptions on the JVM.
 * This class uses reflection to add suppressed exceptions to throwables.
 */
open class ThrowableSuppressor {


    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // If the method was not found, the call is skipped and exception is not recorded.
        // Throwable rejects self-suppression; through reflection that arrives as
        // InvocationTargetException.
        AddSuppressedHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): Strategy = DefaultStrategy()


    /**
     * Holds the cached method references for Throwable.addSuppressed and Throwable.getSuppressed.
     * They are looked up when the holder is first used.
     */
    private object AddSuppressedHolder {
        /**
         * The reflected Throwable.addSuppressed method.
         * May be null if the method is not available on the current platform.
         */
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull {
                // The name check short-circuits first, so single() only runs on addSuppressed,
                // which takes exactly one parameter.
                it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
            }

        /**
         * The reflected Throwable.getSuppressed method, or null if it is not available.
         */
        val getSuppressedMethod = Throwable::class.java.methods.find { it.name == "getSuppressed" }
    }
}
