package marin

/**
 * The session of one reader-plus bookshelf request: the bookshelf view model fills it from the
 * stored sign-in before the request and resets it afterwards.
 */
object MarinSession {
    private var token: String? = null
    private var userId: String? = null

    fun setToken(token: String?) {
        this.token = token
    }

    fun getToken(): String? = token

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun reset() {
        token = null
        userId = null
    }
}
