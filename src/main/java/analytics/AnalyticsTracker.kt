/*
 * Collects user, device and content details and sends them to Firebase Analytics as user
 * properties and logged events. init must run first: it creates the FirebaseAnalytics and profile
 * repository handles and fills the lateinit appName and networkType that screen and account
 * bundles read. setUserIdentity caches subscriptionId and entitlementLevel, which logContentEvent
 * later copies into load and unload bundles. Most track methods only launch a coroutine on
 * Dispatchers.Default that hands their arguments to an event tracker, so they return at once.
 * trackScreenTracking and logContentEvent build and log their bundles on the caller's thread.
 */
package analytics

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import analytics3.AnalyticsEvents
import app.util5.AppPreferences
import app.util5.DeliveryType
import app.util5.DeviceInfo2
import app.util5.formatDateIso
import app.util5.formatDateIsoUtc
import app.util5.getOrientationName
import app.util5.getTimeZoneOffset
import app.util5.isTablet
import auth.AuthAccountManager
import auth.env.EnvironmentConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import profile.UserProfileRepository
import hk.FirebaseEventTracker as EventTracker
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * One process-wide instance holds every cached value below, so a change made by any caller is seen
 * by all later events.
 */
@SuppressLint("StaticFieldLeak")
object AnalyticsTracker {

    /**
     * Set by init and read only by logContentEvent; while it is null, device_orientation and
     * split_screen_ratio are left out of content bundles.
     */
    internal var appContext: Context? = null
    /**
     * Stays null until init runs, so every Firebase call written as firebaseAnalytics?. before
     * then does nothing.
     */
    internal var firebaseAnalytics: FirebaseAnalytics? = null
    internal var userManager: UserProfileRepository? = null
    /**
     * Set by init and by loadNetworkType; reading it before either runs throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var networkType: String
    internal val splitScreenRatio = "100%"

    /**
     * Replaced by init from a string resource and by setProductPlatformCodeOrDefault; it is read
     * whenever a bundle is built, so later changes reach only later events.
     */
    internal var productPlatformCode = "ETEXT"

    /**
     * Filled by setUserIdentity from the profile; logContentEvent adds it only when it is
     * non-null.
     */
    internal var subscriptionId: String? = null
    internal var entitlementLevel: String? = null
    /**
     * These four values stand in for PageValues fields when logContentEvent gets no PageValues;
     * the strings start empty and the date starts at the time this object is created.
     */
    internal var timeOnTaskUuid = ""
    internal var loadDt = ""
    internal var userLocalLoadDt = ""
    internal var userLocalLoadDate = Date()
    /**
     * Reset to a new empty list on every init call.
     */
    internal var pageHistory: ArrayList<HashMap<String?, PageValues?>>? = null
    internal lateinit var appName: String

    /**
     * firebaseAnalytics must be assigned before setDeviceProperties runs, or that call would skip
     * every property.
     */
    fun init(context: Context) {
        appContext = context
        // A second init keeps the existing handle and only refreshes the values below.
        firebaseAnalytics = firebaseAnalytics ?: FirebaseAnalytics.getInstance(context)
        // The cast runs only when no repository exists yet, so only the first call needs an
        // Application context; any other Context type throws ClassCastException there.
        userManager = userManager ?: UserProfileRepository(context as Application)
        networkType = DeviceInfo2.getNetworkTypeName(context)
        setDeviceProperties(context)
        pageHistory = ArrayList()
        appName = context.getString(R.string.ga_tracker_application_name)
        productPlatformCode = context.getString(R.string.ga_tracker_product_model)
    }

    /**
     * null leaves the current code unchanged, "" resets it to "ETEXT", and any other value
     * replaces it.
     */
    fun setProductPlatformCodeOrDefault(value: String?) {
        if (value != null) {
            productPlatformCode = if (value.isEmpty()) "ETEXT" else value
        }
    }

    /**
     * setDeviceProperties writes user_logged_in as "false" first, and the isSigned value below
     * then overwrites it.
     */
    fun setUserIdentity(context: Context) {
        setDeviceProperties(context)
        firebaseAnalytics?.let { firebase ->
            val userIdentity = AppPreferences.getUserIdentity(context) ?: "NA"
            // Without a stored identity the lookup uses "NA", and person_id is then reported as
            // "NA".
            val userProfileEntity = userManager?.getProfile(userIdentity)  // get with userIdentity
            firebase.setUserId(userProfileEntity?.identityId)
            firebase.setUserProperty("person_id_type", userProfileEntity?.idpName)
            // "true" only when a profile was found; this is also when subscriptionId and
            // entitlementLevel get values, since with no profile both become null.
            val isSigned = if (userProfileEntity != null) "true" else "false"
            subscriptionId = userProfileEntity?.subscriptionId
            entitlementLevel = userProfileEntity?.entitlementLevel
            firebase.setUserProperty("user_logged_in", isSigned)
            firebase.setUserProperty("client_id", AuthAccountManager.clientId ?: "NA")
            firebase.setUserProperty("person_id", userIdentity)
            firebase.setUserProperty("login_session_id", AuthAccountManager.sessionId)
        }
    }

    @SuppressLint("HardwareIds")
    fun setDeviceProperties(context: Context) {
        // Does nothing until init has created the Firebase handle.
        firebaseAnalytics?.let { firebase ->

            val deviceCategory = if (isTablet(context)) "Tablet" else "Phone"
            // ANDROID_ID is sent unchanged as device_id.
            val deviceID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val deviceBrandName = Build.BRAND

            firebase.setUserProperty("device_type", deviceCategory)
            firebase.setUserProperty("user_timezone_offset", getTimeZoneOffset())
            firebase.setUserProperty("operating_system_code", "Android")
            firebase.setUserProperty("environmentCode", EnvironmentConfig.getCurrentEnvironment().value)
            firebase.setUserProperty("useragent", "Version 4.5.4 (1695214728)  Android " + android.os.Build.VERSION.RELEASE)
            firebase.setUserProperty("app_id", getAppId())
            firebase.setUserProperty("app_version", "4.5.4 (1695214728) ")
            firebase.setUserProperty("device_id", deviceID)
            firebase.setUserProperty("device_brand_name", deviceBrandName)
            firebase.setUserProperty("mobile_model", android.os.Build.MODEL)
            firebase.setUserProperty("client_id", AuthAccountManager.clientId ?: "NA")
            firebase.setUserProperty("user_logged_in", "false")
            firebase.setUserProperty("person_role_code", "student")
        }
    }

    fun getAppId(): String {
        return if ("readerplus".equals("readerplus", true)) "com.example.readerapp" else "com.example.textbookapp"
    }

    /**
     * Firebase removes a user property that is set to null; the other properties, such as
     * user_logged_in and client_id, keep their last values.
     */
    fun clearUser() {
        firebaseAnalytics?.let { firebase ->
            firebase.setUserProperty("person_id", null)
            firebase.setUserProperty("login_session_id", null)
        }
    }

    /**
     * Fire-and-forget: the caller does not wait, and two events launched one after the other may
     * be sent in either order.
     */
    fun trackTypedEvent(eventType: UserEvent, eventLabel: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryLoginEvent(eventType, eventLabel)
        }
    }

    /**
     * EventTracker is the import alias for hk.FirebaseEventTracker.
     */
    fun trackErrorInfo(eventType: UserEvent, errorInfo: ErrorInfo) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendTokenRefreshEvent(eventType, errorInfo)
        }
    }

    fun trackUserEventError(eventType: UserEvent, errorInfo: ErrorInfo?, statusCode: Int, message: String? = null) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendLoginAttemptEvent(eventType, statusCode, errorInfo, message)
        }
    }

    fun trackBookAction(book: BookShelfEntity, actionType: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.extraContentTask(book, actionType)
        }
    }

    fun trackBookEvent(book: BookShelfEntity, eventAction: String, eventLabel: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.socialEventTask(book, eventAction, eventLabel)
        }
    }

    fun trackSubscriptionStatus(book: BookShelfEntity, subscriptionStatus: String, bookStatus: String) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendProductSubscriptionEvent(book, subscriptionStatus, bookStatus)
        }
    }

    fun trackBookStatus(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendTOCFailureEvent(book)
        }
    }

    fun trackBookNotAvailable(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.bookNotAvailableTask(book)
        }
    }

    /**
     * Only searchTerm and count reach the tracker.
     */
    fun trackSearch(titleStatus: String, searchTerm: String, count: Int) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendTelemetryBookshelfSearchEvent(searchTerm, count)
        }
    }

    fun trackSessionEnd() {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryFishyActivityEvent()
        }
    }

    /**
     * Builds a TelemetryEventSender on the background coroutine and sends at once; the caller's
     * eventInfo map is shared with that coroutine, not copied here.
     */
    fun trackCategoryEvent(eventCategory: AnalyticsEvents.AnalyticsCategory, eventInfo: HashMap<String, String>, book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.Default) {
            TelemetryEventSender(eventCategory, eventInfo, book).sendEvent()
        }
    }

    fun trackClick(clickText: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryBookshelfSortEvent(clickText)
        }
    }

    /**
     * Refreshes the cached value that trackScreenTracking and addAccountAndAppInfo put into later
     * bundles.
     */
    fun loadNetworkType(context: Context): String {
        networkType = DeviceInfo2.getNetworkTypeName(context)
        return networkType
    }

    fun trackLabeledEvent(eventLabel: String, eventAction: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryCurrentSessionModelEvent(eventAction, eventLabel)
        }
    }

    fun trackEventType(eventType: UserEvent) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendTelemetryAccountSettingEvent(eventType)
        }
    }

    fun trackPageView(pageId: String) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendInitTelemetryPageActivityEvent(pageId)
        }
    }

    fun trackAppOpen() {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.bookshelfEmptyTask()
        }
    }

    fun trackAppEvent() {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.unboxingExitTask()
        }
    }

    fun trackTap(clickText: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryRemoveTitleConfirmationEvent(clickText)
        }
    }

    fun trackLogout(logoutStatus: String, info: ErrorInfo?) {
        GlobalScope.launch(Dispatchers.Default) {
            EventTracker.sendLogoutEvent(logoutStatus, info)
        }
    }

    fun logApiError(errorCode: String, error: String, apiName: ServiceName, screenName: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.apiResultTask(screenName, errorCode, error, apiName)
        }
    }

    fun trackNetworkError(errorCode: String, url: String, errorStatusCode: String, errorMessage: String, errorDetail: String) {
        // GlobalScope has no dispatcher of its own, so this also runs on Dispatchers.Default.
        GlobalScope.launch {
            FirebaseEventTracker.sendTelemetryPageError(errorCode, url, errorStatusCode, errorMessage, errorDetail)
        }
    }

    fun trackRefresh() {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.userSessionContextTask()
        }
    }

    /**
     * A null email is sent as "".
     */
    fun trackDeviceDisconnect(deviceUserEmail: String?, disconnectDeviceIp: String, userNameFromResponse: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryDisconnectDeviceEvents(deviceUserEmail ?: "", disconnectDeviceIp, userNameFromResponse)
        }
    }

    /**
     * Logs synchronously on the caller's thread, and reads appName and networkType, so init must
     * have run before this.
     */
    fun trackScreenTracking(screen_name: String, view: String, bundle: Bundle?) {
        // Build the bundle of params
        val params = Bundle().apply {
            putString("screen_name", screen_name)
            putString("screen_id", screen_name)
            putString("app_name", appName)
            putString("network_type", networkType)
            putString("section_id", view)
            putString("section_title", view)
            putString("view_title", screen_name)
            // Only these six keys are copied from the caller's bundle; a missing key yields null,
            // which is written as a null value.
            bundle?.let {
                putString("learning_resource_id", bundle.getString("learning_resource_id"))
                putString("chapter_title", bundle.getString("chapter_title"))
                putString("product_title", bundle.getString("product_title"))
                putString("product_id", bundle.getString("product_id"))
                putString("author_name", bundle.getString("author_name"))
                putString("context_id", bundle.getString("context_id"))
            }
            putString("page_name", screen_name)
            putString("product_platform_code", productPlatformCode)
            // These helpers add keys that none of the lines above set, so nothing written above is
            // replaced.
            addUserProfileInfo(this)
            addTimestamps(this)
        }
        firebaseAnalytics?.logEvent("screen_tracking_view", params)
    }

    /**
     * The default is read at call time, so it picks up the current productPlatformCode.
     */
    fun logProductEvent(eventName: String?, bundle: Bundle?, eventLabel: String?, productModelCode: String = productPlatformCode) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryScreenViewEvent(bundle, eventName, eventLabel, productModelCode)
        }
    }

    fun trackAction(eventAction: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryDownloadEtext(eventAction)
        }
    }

    fun trackContentTitle(eventLabel: String, contentTitle: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryDownloadLimitEvent(eventLabel, contentTitle)
        }
    }

    /**
     * A null eventValue is sent as "".
     */
    fun trackLabel(eventLabel: String, eventValue: String?) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryDownloadEtextBook(eventLabel, eventValue ?: "")
        }
    }

    /**
     * eventAction defaults to null and is passed through unchanged.
     */
    fun trackEventLabel(eventLabel: String, eventAction: String? = null) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetryDashboardNavigationEvent(eventAction, eventLabel)
        }
    }

    /**
     * Only eventValue reaches the tracker, with null sent as "".
     */
    fun trackActionWithValue(eventAction: String, eventValue: String?) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.unboxingEventTask(eventValue ?: "")
        }
    }

    fun trackNavigation(navigationText: String, modelText: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.unboxingNavigationTask(navigationText, modelText)
        }
    }

    fun trackButtonClick(clickText: String) {
        GlobalScope.launch(Dispatchers.Default) {
            FirebaseEventTracker.sendTelemetrySelectTitleMenuOptionEvent(clickText)
        }
    }

    /***********************************************************
     * internal helpers
     ***********************************************************/

    internal fun logContentEvent(entry: BookShelfEntity, load: Boolean, bundle: Bundle?, pageValues: PageValues?) {
        // When the caller passes a bundle, it is filled in place, so the caller sees every key
        // added here.
        val contentBundle = bundle ?: Bundle()
        val transactionDt = localTransactionDate()
        val transactionDate = utcTransactionDate()
        // A new random id for each call, so a load and its unload get different ab_message_id
        // values.
        val abMessageId = UUID.randomUUID().toString()
        // Both null and "" count as no course, which leaves out the whole course block below.
        val courseSectionId = if (TextUtils.isEmpty(entry.courseId)) null else entry.courseId
        firebaseAnalytics?.let { firebase ->
            val personRoleCode = mapPersonRoleCode(entry.businessModelCode, entry.role) ?: "student"
            firebase.setUserProperty("person_role_code", personRoleCode)
            // The two organization properties are set only when organizationId is non-null;
            // otherwise any values from an earlier entry remain.
            entry.organizationId?.let {
                firebase.setUserProperty("organization_id", it)
                firebase.setUserProperty("organization_id_type", "Organization")
            }
        }

        // Both comparisons ignore case, and a null entitlementSource matches neither, so that
        // entry uses code.
        val isRumba = entry.entitlementSource.equals("SMS", true) || entry.entitlementSource.equals("RUMBA", true)
        var productId = if (isRumba) entry.bookId else entry.code
        // When the chosen id is null, product_id is not written, so any product_id already in the
        // caller's bundle is kept.
        if (productId != null) {
            contentBundle.putString("product_id", productId)
        }
        contentBundle.putString("product_platform_code", productPlatformCode)

        contentBundle.putString("product_model_name", entry.courseType)
        entry.businessModelCode?.let { contentBundle.putString("business_model_code", entry.businessModelCode) }
        // Passport content uses resBookId as book_id
        var bookId = entry.resBookId
        // resBookId is kept only when equals matches the source to "PASSPORT" ignoring case.
        // Every other source, including an empty one, reports bookId.
        if (entry.entitlementSource != null && entry.entitlementSource?.length == 0 || !entry.entitlementSource.equals("PASSPORT", true)) {
            // A null entitlementSource also reaches this line, because the equals test on null
            // gives false.
            bookId = entry.bookId
        }
        contentBundle.putString("book_id", bookId)

        subscriptionId?.let { contentBundle.putString("pearson_subscription_id", subscriptionId) }
        entitlementLevel?.let { contentBundle.putString("pearson_subscription_tier_code", entitlementLevel) }

        courseSectionId?.let {
            contentBundle.putString("course_id", courseSectionId)
            contentBundle.putString("course_section_id", courseSectionId)
            contentBundle.putString("course_section_id_type", "PI")
            contentBundle.putString("course_section_title", entry.title)
            // Roles that mapCourseRole does not know, including null, are reported as "student".
            val courseRoleId = mapCourseRole(entry.role) ?: "student"
            contentBundle.putString("course_id_type", courseRoleId)
        }

        // Each value comes from pageValues when it is given; otherwise the object-level fallback
        // is used, and that fallback is "" until something assigns it.
        contentBundle.putString("load_dt", pageValues?.loadDt ?: loadDt)
        contentBundle.putString("user_local_load_dt", pageValues?.userLocalLoadDt ?: userLocalLoadDt)
        contentBundle.putString("time_on_task_uuid", pageValues?.timeOnTaskId ?: timeOnTaskUuid)
        contentBundle.putString("content_id_type", entry.courseType)
        contentBundle.putString("content_type", entry.courseType)
        contentBundle.putString("ab_message_id", abMessageId)
        contentBundle.putString("transaction_dt", transactionDate)
        contentBundle.putString("transaction_local_dt", transactionDt)

        appContext?.let { context ->
            contentBundle.putString("device_orientation", getOrientationName(context))
            contentBundle.putString("split_screen_ratio", splitScreenRatio)
        }

        // load picks the event name; only unload adds the cause and the elapsed time.
        if (load) {
            firebaseAnalytics?.logEvent("loadcontent", contentBundle)
        } else {
            // A null role is reported as "Learner".
            contentBundle.putString("unload_caused_by_code", entry.role ?: "Learner")
            val date = pageValues?.userLocalLoadDate ?: userLocalLoadDate
            // For example, a load date 90,700 ms in the past gives 90, because toSeconds drops the
            // fraction.
            contentBundle.putLong("duration_in_seconds", secondsSince(date))
            firebaseAnalytics?.logEvent("unloadcontent", contentBundle)
        }
    }

    /**
     * Holds the timing values of one page load, so that load and unload events for that page share
     * the same time_on_task_uuid and load times.
     */
    data class PageValues(val loadDt: String, val userLocalLoadDt: String, val timeOnTaskId: String, val userLocalLoadDate: Date)

    /**
     *  account_id: identity ID of the current user profile.
     */
    internal fun addUserProfileInfo(bundle: Bundle) {
        /**
         * Reads the current profile, not the stored identity that setUserIdentity uses; with no
         * repository or no profile, account_id and user_idtype are written as null, while
         * user_type and institution are left out.
         */
        val userProfileEntity = userManager?.getCurrentProfile()
        bundle.putString("account_id", userProfileEntity?.identityId)
        bundle.putString("user_idtype", userProfileEntity?.idpName)
        userProfileEntity?.userType?.let { bundle.putString("user_type", userProfileEntity.userType) }
        userProfileEntity?.institutionName?.let { bundle.putString("institution", userProfileEntity.institutionName) }
    }

    // appends transaction_dt, transaction_local_dt and timestamp
    internal fun addTimestamps(bundle: Bundle) {
        // cal.time is the same instant whatever zone the Calendar holds, so the two formatters
        // alone decide how it is rendered.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val transactionLocalDate = formatDateIso(cal.time)
        val transactionDate = formatDateIsoUtc(cal.time)
        // Epoch milliseconds as a decimal string.
        val timestamp = System.currentTimeMillis().toString()
        bundle.putString("transaction_dt", transactionDate)
        bundle.putString("transaction_local_dt", transactionLocalDate)
        bundle.putString("timestamp", timestamp)
    }

    // appends account_id, app_name and network_type
    internal fun addAccountAndAppInfo(bundle: Bundle) {
        val userProfileEntity = userManager?.getCurrentProfile()
        bundle.putString("account_id", userProfileEntity?.identityId)
        bundle.putString("app_name", appName)
        bundle.putString("network_type", networkType)
    }

    /**
     * Uses the same formatter as addTimestamps' transaction_dt, so logContentEvent's values match
     * the format of screen events.
     */
    internal fun utcTransactionDate(): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return formatDateIsoUtc(cal.time)
    }

    internal fun localTransactionDate(): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return formatDateIso(cal.time)
    }

    /**
     * The result is negative when date lies in the future.
     */
    private fun secondsSince(date: Date): Long {
        val future = Date()
        val diff = future.time - date.time
        return TimeUnit.MILLISECONDS.toSeconds(diff)
    }

    /**
     * Maps the course role to course_id_type: student, instructor, or student,instructor for combined roles.
     * ROLE values: "instructor", "all", "student", "educator"
     * Note: Role can be null
     */
    private fun mapCourseRole(role: String?): String? {
        // lowercase() ignores the locale, so "Educator" and "EDUCATOR" both map to "instructor"; a
        // null role goes to else and returns null.
        return when (role?.lowercase()) {
            "student" -> "student"
            "instructor" -> "instructor"
            "educator" -> "instructor"
            "all" -> "student,instructor"
            else -> null
        }
    }

    // Maps the business model code to person_role_code
    private fun mapPersonRoleCode(businessModelCode: String?, role: String?): String? {
        // Matching is exact and case-sensitive, unlike mapCourseRole. Only the course-aware code
        // looks at role, so a learner code with any role still gives "Learner".
        return when (businessModelCode) {
            DeliveryType.DIRECT_TO_LEARNER.value -> "Learner"
            DeliveryType.DIRECT_TO_LEARNER_RENEWAL.value -> "Learner"
            "directToConsumerSubscription" -> "Consumer"
            DeliveryType.COURSE_AWARE.value -> mapCourseRole(role)
            else -> null
        }
    }
}
