package app.network

/**
 * The first four values describe a sync session; the last four describe the network.
 */
enum class SyncStatus {

    /** The sync session is currently running */
    RUNNING,
    /** The sync session finished successfully */
    SUCCESS,
    /** Do not run the sync session, because there are no new data */
    NO_DATA,
    /** The sync session was attempted, but failed for some reason */
    FAILED,

    /** Do not run the sync session, because there is no network connection */
    NO_NETWORK,
    /** There is a WIFI network */
    WIFI,
    /** There is a cellular network for downloading */
    CELLULAR_ENABLED,
    /** There is a cellular network, but it is not enabled for downloading */
    CELLULAR_DISABLED,
}
