/*
 * Reader callbacks for readiness, each incoming message string, and closing.
 */
package callbacks2

interface ReaderCallback {
    fun onReady()
    fun onMessage(params: String)
    fun onClose()
}
