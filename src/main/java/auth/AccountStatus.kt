package auth

/**
 * Outcome of an auth step, sent by name in the "auth_account_status_type" extra of the
 * com.dratetia.auth.* broadcasts; readers turn it back with valueOf.
 */
enum class AccountStatus {
    LOGIN_SUCCESS,
    LOGIN_FAILURE,
    POLICY_ACCEPTED,
    POLICY_DECLINED,
    POLICY_NOT_AVAILABLE,
    REFRESH_TOKEN_SUCCESS,
    REFRESH_TOKEN_FAILURE
}
