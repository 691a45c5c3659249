package auth

/**
 * How sign-in help sends the reset: by email or by a text-message code.
 */
enum class ResetOption(val value: Int) {
    EMAIL_ON(0),
    TEXT_MSG_ON(1)
}
