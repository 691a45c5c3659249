package auth.callback

/**
 * Told by AuthAccountManager.notifyLogin when a login has been stored.
 */
interface LoginCallback {
    fun onLogin()
}
