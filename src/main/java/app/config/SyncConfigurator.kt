package app.config

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.annotation2.ApiClientProvider
import app.annotation2.AppConfig
import app.network.ServiceUrls
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.StudyGuideSyncAlarmReceiver

/**
 * The annotation sync set-up: the host app hands in its headers (HeaderData) and a callback
 * (AuthInterface) once, through initialize; the reader's API clients, the sync service and the
 * screens read the headers, the user id, the books to sync and the CDN token through here.
 */
object SyncConfigurator {

    /** The annotation backend flavour: PI (user id header) or OTHERS (api key header). */
    enum class ApiType { PI, OTHERS }

    /** The kind of host app, as clientApp names it. */
    enum class AppType { READER_PLUS, OTHERS }

    /** The backend environment; tag is the id that SDKs are given. */
    enum class Environment(val tag: String) {
        PROD("prod"), STG("stg"), QA("qa"), PPE("ppe"), DEV("dev")
    }

    /** What the host app answers for the sync: tokens, user id, books and errors. */
    interface AuthInterface {
        fun getDownloadIds(): ArrayList<String>
        fun getValue(clientApp: String?): String
        fun onErrorResponse(error: Int, message: String?)
        fun getLocalMap(): HashMap<String, String>
        fun getHeaderMap(): HashMap<String, String>
        fun getBookName(bookId: String): String?
    }

    /** The host's identity headers (tenant, role, app, endpoint type and environment). */
    class HeaderData {
        var endpointType: ApiType? = null
        var environment: String = ""
        var tenantId: String = ""
        var tenantKey: String = ""
        var studyTenantId: String = ""
        var studyTenantKey: String = ""
        var userIdentity: String = ""
        var xRole: String = ""
        var appId: String = ""
        var appBrand: String = ""
        var clientApp: String = ""
        var appVersion: String = ""
    }

    private const val ONE_TIME_SYNC = "one_time_sync"
    private const val SYNC_SERVICE = "com.melvivik.vegareader.sync.AnnotationSyncService"

    @Volatile
    private var authInterface: AuthInterface? = null

    /** Stores the callback and the headers, and starts the periodic annotation and study-tool syncs. */
    fun initialize(context: Context, header: HeaderData, auth: AuthInterface) {
        authInterface = auth
        DataManager.serverEndPoint = header.endpointType
        DataManager.tenantId = header.tenantId
        DataManager.tenantKey = header.tenantKey
        DataManager.studyTenantId = header.studyTenantId
        DataManager.studyTenantKey = header.studyTenantKey
        DataManager.userIdentity = header.userIdentity
        DataManager.xRole = header.xRole
        DataManager.appId = header.appId
        DataManager.appBrand = header.appBrand
        DataManager.clientApp = header.clientApp
        DataManager.appVersion = header.appVersion
        DataManager.applicationType = AppType.values().firstOrNull { it.name.equals(header.clientApp, true) } ?: AppType.OTHERS
        AppConfig.serverEndpoint = Environment.values().firstOrNull {
            it.name.equals(header.environment, true) || it.tag.equals(header.environment, true)
        } ?: if (header.environment.equals("PRE-PROD", true)) Environment.PPE else Environment.PROD
        // The reader's search, annotation, glossary, study-guide and last-location clients talk to the app backend's root.
        ServiceUrls.marinApiUrl.let { AppConfig.clientId = it; AppConfig.accessToken = it; AppConfig.sessionToken = it; AppConfig.apiKey = it; AppConfig.refreshToken = it; AppConfig.contentBaseUrl = it }
        ApiClientProvider.clearApis()
        context.startService(annotationSyncIntent(context))
        StudyGuideSyncAlarmReceiver().scheduleAlarm(context)
    }

    fun isEnabled(): Boolean = authInterface != null

    /** Forgets the host's callback and stops the periodic sync (sign-out). */
    fun clearConfiguration(context: Context) {
        authInterface = null
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(PendingIntent.getService(context, 100, annotationSyncIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    /** The request headers (X-Authorization ...); null until initialize has run. */
    fun getHeaders(): MutableMap<String, String?>? = authInterface?.getHeaderMap()?.toMutableMap()

    /** The user id sent for the entitlement source (clientApp); empty until initialize has run. */
    fun getValue(clientApp: String?): String = authInterface?.getValue(clientApp).orEmpty()

    /** The course ids of the books to sync. */
    fun getDownloadIds(): List<String> = authInterface?.getDownloadIds() ?: emptyList()

    /** Entitlement source by course id. */
    fun getLocalMap(): Map<String, String> = authInterface?.getLocalMap() ?: emptyMap()

    /** Hands an API error (HTTP code, or 1001 for a missing token) to the host. */
    fun logError(code: Int, message: String?) {
        authInterface?.onErrorResponse(code, message)
    }

    /** The CDN token for the book's media. */
    fun getCdnAuthToken(bookId: String): String = authInterface?.getBookName(bookId).orEmpty()

    fun annotationSyncIntent(context: Context): Intent = Intent().setClassName(context, SYNC_SERVICE)

    /** Runs one sync pass now, without rescheduling. */
    fun requestOneTimeSync(context: Context) {
        context.startService(annotationSyncIntent(context).putExtra(ONE_TIME_SYNC, true))
    }
}
