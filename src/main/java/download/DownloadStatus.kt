/*
 * Outcomes reported for each downloaded file, each with a readable string in value.
 */
package download

enum class DownloadStatus(val value: String) {
    SUCCESS("success"),
    FAILURE("failure"),
    HTTP_NOT_FOUND("http not found"),
    HTTP_UNAUTHORIZED("http unauthorized"),
    INSUFFICIENT_STORAGE("insufficient storage"),
    SSL_HAND_SHAKE_EXCEPTION("ssl hand shake exception"),
    UNKNOWN_HOST_EXCEPTION("UnKnown Host Exception")
}
