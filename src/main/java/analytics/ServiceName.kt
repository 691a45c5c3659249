/*
 * Enumerates service labels; each constant carries a readable string in value that can differ from
 * its name and contain spaces.
 */
package analytics

enum class ServiceName(val value: String) {
    BOOKSHELF("BookShelf"),
    LOGIN("Login"),
    CDN_TOKEN_API("Cdn"),
    USER_PROFILE("UserProfile"),
    AUTH_GROUP_API("AuthGroup"),
    SCHEDULE_READING_API("ScheduleReading"),
    EULA_POLICY("EulaPolicy"),
    DEVICE_DDK("DeviceDDK"),
    PRODUCT_INFO("ProductInfo"),

    TIBRON_DOWNLOAD("Tibron Download"),
    DOWNLOAD("Download")
}
