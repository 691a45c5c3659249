/*
 * Keeps the backend roots for the chosen environment and builds each endpoint URL from them on
 * every read, so the getters follow later environment changes. applyEnvironment picks a host
 * suffix from the environment name, then lets a stored base URL setting replace both roots. Client
 * identifiers come back as fixed strings, while product ids and policy URL pairs are held until
 * the caller sets them.
 */
package app.network

import android.content.Context
import app.auth.SessionPrefs

/**
 * The app backend's URLs and client keys for the current environment (bookshelf, entitlements,
 * user profile, devices, product info, CDN token, TOC/glossary/hotspot assets, GLS, search).
 * The setting `ServiceBaseUrl` in the preferences `com.dratetia.auth.pref` points every URL at
 * another server root.
 */
object ServiceUrls {

    const val PREFERENCES = "com.dratetia.auth.pref"
    const val BASE_URL_SETTING = "ServiceBaseUrl"

    val instance: ServiceUrls get() = this

    /**
     * Starts at PROD; root and glsRoot keep their initial values until applyEnvironment runs.
     */
    private var environment = "PROD"
    private var root = "https://api.backend.example/"
    private var glsRoot = "https://api-prod.service.example/"

    val marinApiUrl: String get() = root
    val tocAssetsUrl: String get() = root + "api/toc"
    val glossaryUrl: String get() = root + "api/glossary"
    val hotspotUrl: String get() = root + "api/hotspots"
    /**
     * deviceDdkUrl and productTokenUrl contain a %s slot for the caller to format.
     */
    val deviceDdkUrl: String get() = root + "capi/ddk/devices/%s"
    val productInfoUrl: String get() = root + "capi/products/info"
    val productTokenUrl: String get() = root + "capi/cdntoken/%s"
    val acrUrl: String get() = root

    var productIds: Array<String> = emptyArray()
        private set
    var termsOfServiceUrls: Pair<String, String>? = null
        private set
    var privacyPolicyUrls: Pair<String, String>? = null
        private set
    var supportUrls: Pair<String, String>? = null
        private set
    var permissionUrls: Triple<String, String, String>? = null
        private set

    /** Stores the environment (PROD, STG, QA, PRE-PROD, DEV) and applies its URLs. */
    fun setEnvironment(context: Context, environment: String) = applyEnvironment(context, environment)

    /** Applies the URLs of the environment; GLS SSO users reach GLS on its SSO host. */
    fun applyEnvironment(context: Context, environment: String) {
        this.environment = environment
        // Any name not listed, PROD included, gives an empty suffix and so the production hosts;
        // the name is still stored exactly as given.
        val suffix = when (environment) {
            "STG" -> "-stg"
            "QA" -> "-qa"
            "PRE-PROD" -> "-ppe"
            "DEV" -> "-dev"
            else -> ""
        }
        val setting = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .getString(BASE_URL_SETTING, null)
        // A saved setting is used verbatim with no slash added, so it must end in a slash for the
        // "api/..." paths to join correctly.
        root = setting ?: "https://api$suffix.backend.example/"
        val glsHost = if (SessionPrefs.isGlsSsoUser(context)) "sso" else "api"
        // GLS has no unsuffixed host: an empty suffix becomes "-prod". For example, QA with a GLS
        // SSO user gives the host prefix sso-qa, and PROD with any other user gives api-prod. When
        // a setting is stored, both roots take that same value.
        glsRoot = setting ?: "https://$glsHost${if (suffix.isEmpty()) "-prod" else suffix}.service.example/"
    }

    fun getEnvironment(): String = environment

    fun getUserUrl(): String = root + "api/users/%s"
    fun getGroupAuthUrl(): String = root + "api/groupauth"
    fun getBookshelfUrl(): String = root + "api/bookshelf"
    fun getBooksUrl(): String = root + "api/books/"
    fun getEntitlementsUrl(): String = root + "api/entitlements"
    fun getLocationSearchUrl(): String = root + "api/v4/user/location/search"
    fun getSearchContentUrl(): String = root + "search"

    fun getGlsBaseUrl(): String = glsRoot
    fun getGlsAppId(): String = "YOUR_APP_ID"
    fun getGlsKey(): String = "YOUR_API_KEY"
    fun getGlsSecret(): String = "YOUR_API_SECRET"
    fun getGlsTenant(): String = "YOUR_TENANT"
    fun getGlsClientId(): String = "YOUR_CLIENT_ID"
    fun getGlsClientSecret(): String = "YOUR_CLIENT_SECRET"

    fun getTenantId(): String = "ETEXT"
    fun getTenantKey(): String = "YOUR_TENANT_KEY"
    fun getClientId(): String = "YOUR_CLIENT_ID"
    fun getClientSecret(): String = "YOUR_CLIENT_SECRET"
    fun getAssessmentApiKey(): String = "YOUR_API_KEY"
    fun getMobileLaunchDarklyClientId(): String = "YOUR_MOBILE_KEY"
    fun getMobileLaunchDarklyAppId(): String = "YOUR_APP_ID"

    fun setProductIds(productIds: Array<String>) {
        this.productIds = productIds
    }

    fun setPolicyUrls(
        termsOfService: Pair<String, String>,
        privacyPolicy: Pair<String, String>,
        support: Pair<String, String>,
        permissionUrls: Triple<String, String, String>
    ) {
        // All four policy values are replaced together; each stays null until this is first
        // called.
        termsOfServiceUrls = termsOfService
        privacyPolicyUrls = privacyPolicy
        supportUrls = support
        this.permissionUrls = permissionUrls
    }
}
