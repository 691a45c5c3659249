/*
 * Lists the alert kinds a message can carry, from network and download problems to storage,
 * authorization and generic failures.
 */
package notebook.message

enum class AlertType {
    NO_NETWORK,
    DOWNLOAD_OVER_CELLULAR,
    DOWNLOAD_LIMIT_EXCEEDS,
    TITLE_NOT_AVAILABLE,
    INSUFFICIENT_STORAGE,
    GENERIC,
    UNAUTHORIZED,
    INSUFFICIENT_STORAGE_EXTRA_CONTENT,
    DOWNLOAD_NOT_MODIFIED
}
