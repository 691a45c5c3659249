package auth.callback

/**
 * Told by AuthAccountManager.notifyLogout when the user has been signed out.
 */
interface LogoutCallback {
    fun onLogout()
}
