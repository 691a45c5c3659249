package auth.env

/**
 * Enum class representing different application environments.
 */
enum class Environment2(val value: String) {
    PROD("PROD"),
    STG("STG"),
    QA("QA"),
    /**
     * The value uses a hyphen, so it differs from the constant name.
     */
    PRE_PROD("PRE-PROD"),
    DEV("DEV")
}
