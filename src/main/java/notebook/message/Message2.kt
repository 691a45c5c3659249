/*
 * Holds one message to show either as an alert or as a toast, built only through two factories
 * because the constructor is private. An alert message carries just an alert kind, and a toast
 * carries just its text. Neither factory sets the private hint, so it stays null. Equality,
 * hashing and the string form are written by hand over all four fields, hint included.
 */
package notebook.message

/**
 * Represents a message which can be shown as either a toast or an alert.
 */
class Message2 private constructor(
    val type: MessageType,
    private val hint: String? = null,
    val description: String? = null,
    val alertType: AlertType? = null
) {

    companion object {

        fun ofAlert(alertType: AlertType): Message2 {
            return Message2(
                type = MessageType.ALERT,
                alertType = alertType
            )
        }

        fun ofToast(msg: String): Message2 {
            return Message2(
                type = MessageType.TOAST,
                description = msg
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Message2) return false
        if (type != other.type) return false
        if (hint != other.hint) return false
        if (description != other.description) return false
        if (alertType != other.alertType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Each null field adds 0 before the next multiply by 31, so two messages built from the
        // same factory arguments hash equally.
        result = 31 * result + (hint?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (alertType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Message(type=$type, hint=$hint, description=$description, alertType=$alertType)"
    }
}
