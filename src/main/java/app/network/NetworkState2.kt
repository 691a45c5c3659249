/*
 * An immutable status-plus-message value with value equality. Its private constructor restricts
 * creation to the companion factories. success and running return shared instances with no
 * message, while failed, noData and noNetwork build a new instance on every call.
 */
package app.network

class NetworkState2  private constructor(val status: SyncStatus, val msg: String? = null) {
    /**
     * Equality uses status and msg only, so two separate failed("x") results compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkState2) return false

        if (status != other.status) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // The usual 31-multiplier combination; a null msg contributes 0.
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkState(status=$status, msg=$msg)"
    }

    companion object {
        /**
         * Shared instances let success() and running() avoid allocating on each call.
         */
        private val SUCCESS_STATE = NetworkState2(
                status = SyncStatus.SUCCESS
        )

        private val RUNNING_STATE = NetworkState2(
                SyncStatus.RUNNING
        )

        fun failed(msg: String?) = NetworkState2(
                status = SyncStatus.FAILED,
                msg = msg
        )

        fun success() : NetworkState2 {
            return SUCCESS_STATE
        }

        fun running() : NetworkState2 {
            return RUNNING_STATE
        }

        fun noData(msg: String) : NetworkState2 {
            return NetworkState2(
                    SyncStatus.NO_DATA,
                    msg
            )
        }

        fun noNetwork(msg: String?) : NetworkState2 {
            return NetworkState2(
                    SyncStatus.NO_NETWORK,
                    msg
            )
        }
    }
}
