/*
 * Names the two ways a message is shown: alert or toast.
 */
package notebook.message

enum class MessageType {
    ALERT,
    TOAST
}
