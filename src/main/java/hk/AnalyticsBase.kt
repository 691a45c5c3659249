package hk

import android.content.Context
import android.os.Bundle
import analytics.AnalyticsTracker
import analytics.AnalyticsTracker.PageValues
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.google.firebase.analytics.FirebaseAnalytics
import profile.UserProfileRepository
import java.util.Date

/**
 * What the event senders share with AnalyticsTracker: its Firebase handle, context, profile store,
 * app and network facts, the page-load state of the content being read, and the helpers that add
 * the common fields (timestamps, profile, account and app) to an event's bundle. Everything reads
 * and writes AnalyticsTracker's own state, so every sender sees what its init set up.
 */
abstract class AnalyticsBase {

    @get:JvmName("firebaseAnalyticsValue")
    val firebaseAnalytics: FirebaseAnalytics? get() = AnalyticsTracker.firebaseAnalytics
    fun getFirebaseAnalytics(): FirebaseAnalytics? = AnalyticsTracker.firebaseAnalytics

    @get:JvmName("appContextValue")
    val appContext: Context? get() = AnalyticsTracker.appContext
    fun getAppContext(): Context? = AnalyticsTracker.appContext

    @get:JvmName("userManagerValue")
    val userManager: UserProfileRepository? get() = AnalyticsTracker.userManager
    fun getUserManager(): UserProfileRepository? = AnalyticsTracker.userManager

    @get:JvmName("splitScreenRatioValue")
    val splitScreenRatio: String get() = AnalyticsTracker.splitScreenRatio
    fun getSplitScreenRatio(): String = AnalyticsTracker.splitScreenRatio

    @get:JvmName("networkTypeValue")
    val networkType: String get() = AnalyticsTracker.networkType
    fun getNetworkType(): String = AnalyticsTracker.networkType

    @get:JvmName("appNameValue")
    val appName: String get() = AnalyticsTracker.appName
    fun getAppName(): String = AnalyticsTracker.appName

    @get:JvmName("appIdValue")
    val appId: String get() = AnalyticsTracker.getAppId()
    fun getAppId(): String = AnalyticsTracker.getAppId()

    @get:JvmName("productPlatformCodeValue")
    val productPlatformCode: String get() = AnalyticsTracker.productPlatformCode
    val subscriptionId: String? get() = AnalyticsTracker.subscriptionId
    val entitlementLevel: String? get() = AnalyticsTracker.entitlementLevel
    val pageHistory: ArrayList<HashMap<String?, PageValues?>>? get() = AnalyticsTracker.pageHistory

    var timeOnTaskUuid: String
        get() = AnalyticsTracker.timeOnTaskUuid
        set(value) { AnalyticsTracker.timeOnTaskUuid = value }
    var loadDt: String
        get() = AnalyticsTracker.loadDt
        set(value) { AnalyticsTracker.loadDt = value }
    var userLocalLoadDt: String
        get() = AnalyticsTracker.userLocalLoadDt
        set(value) { AnalyticsTracker.userLocalLoadDt = value }
    var userLocalLoadDate: Date
        get() = AnalyticsTracker.userLocalLoadDate
        set(value) { AnalyticsTracker.userLocalLoadDate = value }

    fun addTimestampsFor(bundle: Bundle) = AnalyticsTracker.addTimestamps(bundle)
    fun addUserProfileInfoFor(bundle: Bundle) = AnalyticsTracker.addUserProfileInfo(bundle)
    fun addAccountAndAppInfoFor(bundle: Bundle) = AnalyticsTracker.addAccountAndAppInfo(bundle)
    fun utcTransactionDateFor(): String = AnalyticsTracker.utcTransactionDate()
    fun localTransactionDateFor(): String = AnalyticsTracker.localTransactionDate()
    fun logContentEventFor(entity: BookShelfEntity, eventStatus: Boolean, params: Bundle?, pageValues: PageValues?) =
        AnalyticsTracker.logContentEvent(entity, eventStatus, params, pageValues)

    /** Logs the screen view of a page (view: the page id) with the bundle's fields. */
    fun logPageView(screenName: String?, bundle: Bundle?, view: String?) =
        AnalyticsTracker.trackScreenTracking(screenName ?: "", view ?: "", bundle)

    fun trackNetworkError(networkErrorCode: String, apiName: String, screenName: String, accessType: String, apiErrorMessage: String) =
        AnalyticsTracker.trackNetworkError(networkErrorCode, apiName, screenName, accessType, apiErrorMessage)
}
