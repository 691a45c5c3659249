/*
 * Creates a thread that runs block, applying only the options given: priority when positive, name
 * and class loader when non-null, and daemon when true. With start set to false, the thread is
 * returned unstarted so it can be configured further.
 */
package threads

inline fun startThread(
    start: Boolean = true, isDaemon: Boolean = false, contextClassLoader: ClassLoader? = null,
    name: String? = null, priority: Int = -1, crossinline block: () -> Unit
): Thread {
    val thread = object : Thread() {
        override fun run() {
            block()
        }
    }
    if (isDaemon)
        thread.isDaemon = true
    if (priority > 0)
        thread.priority = priority
    if (name != null)
        thread.name = name
    if (contextClassLoader != null)
        thread.contextClassLoader = contextClassLoader
    if (start)
        thread.start()
    return thread
}
