package auth.env

/**
 * The app's identity settings for one environment, handed to AuthAccountManager.initialize.
 */
data class EnvironmentConfig2(
    val clientId: String,
    val loginUrl: String,
    val logoutUrl: String
)
