/*
 * Lists connection kinds, from disconnected to specific mobile data generations.
 */
package app.util5

enum class ConnectionType {
    DISCONNECTED,
    WIFI,
    ETHERNET,
    UNKNOWN,
    DATA_2G,
    DATA_3G,
    DATA_4G,
    MOBILE_DATA
}
