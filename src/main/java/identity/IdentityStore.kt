package identity

/** The identity of the user whose session services run (set by the splash screen at sign-in). */
object IdentityStore {
    @Volatile
    var identity: String? = null
        private set

    fun saveIdentity(identity: String) {
        this.identity = identity
    }
}
