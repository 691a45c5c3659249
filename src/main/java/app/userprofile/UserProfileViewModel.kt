/*
 * Drives the signed-in user's profile screen: it loads profile and group-auth data, keeps local
 * session state in step with the active account, and handles logout and navigation.
 * fetchUserDetails starts two API calls in parallel, runs checkSession while they are in flight,
 * then stores the profile through updatePiUserProfile and updateUserDetails before
 * handleGroupAuth. When the is_gab_token_required flag is set, authStatus becomes true through
 * glsListener after GLS login; otherwise fetchUserDetails posts it directly. The LiveData fields
 * are written with postValue from background coroutines, so observers see changes on the main
 * thread some time after each call.
 */
package app.userprofile

import android.app.Activity
import android.app.Application
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.framework.web.WebDataError
import com.alvitix.v2data.UserV2
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.auth.model.AccountInfo
import com.dratetia.aqua.auth.model.GroupAuthResponse
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.auth.model.UserProfileResponse
import com.dratetia.aqua.auth.repo.UserProfileAPI
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.resource.download.ResourceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.auth.GlsLogin
import app.auth.SessionPrefs
import auth.AuthAccountManager
import auth.env.EnvironmentConfig
import app.network.Resource
import app.network.ServiceFactory
import app.network.ServiceUrls
import app.notify.NotificationCleaner
import network.NetworkUtils
import app.redeem2.PolicyFragment
import app.util5.AppPreferences
import app.util5.BookShelfUtility
import app.annotation2.SingleLiveEvent
import app.util5.getAndroidId
import app.util5.logoutUser
import analytics.AnalyticsTracker
import analytics.DashboardScreen
import analytics.ServiceName
import data.maintenance.ReaderManager
import legacy.migration.LegacyMigration
import preference.PreferenceRepository
import profile.UserProfileRepository
import security.CryptoProvider
import timber.log.Timber
import com.melvivik.sdk.mojo.social.main.MojoSdkInitializer
import com.melvivik.sdk.mojo.social.main.MojoSdkProvider

class UserProfileViewModel(
    val app : Application
) : AndroidViewModel(app) {
    /**
     * Three states: null means auth has not been resolved yet, so observeAuthStatus will run
     * updateAuth; true means signed in; false means signed out or cleared.
     */
    private val authStatus =  MutableLiveData<Boolean?>()
    private val loadingState =  MutableLiveData<Boolean>()
    private val userProfileRepo = UserProfileRepository(app)
    private val preferenceRepo = PreferenceRepository(app)
    private val fragmentData = MutableLiveData<Fragment?>()
    private val optionData = SingleLiveEvent<String?>()
    /**
     * One-shot codes posted by navigateToOption: 1 when the logout option is chosen, 2 when the
     * device is offline.
     */
    private val statusCode = SingleLiveEvent<Int?>()

    /**
     * Posts true for a blank token, for a resolved user id, or for a null user. A non-empty token
     * or a non-null user posts nothing, so auth then completes only through onUserIdResolved.
     */
    private val glsListener = object : GlsLogin.GlsLoginCallBack {
        override fun onGLSGABTokenResponse(
            token: String?,
            error: WebDataError?
        ) {
            if (TextUtils.isEmpty(token)) {
                authStatus.postValue(true)
            }
        }
        override fun onUserIdResolved(glsGABToken: String?, glsUserId: String?) {
            authStatus.postValue(true)
        }
        override fun onGLSUserResponse(
            user: UserV2?,
            error: WebDataError?
        ) {
            if (user == null) authStatus.postValue(true)
        }
    }

    /**
     * Runs inside fetchUserDetails before any profile is stored. It must run before
     * setUserIdentity at the end, which overwrites the saved id it compares against.
     */
    private fun checkSession() {
            val userId = AppPreferences.getUserIdentity(app)	// Saved UserId
            val legacySession = LegacyMigration
            val readerPlusUserId = legacySession.getCurrentUser(app)?.username
            val bookShelfUserId = AuthAccountManager.activeAccount?.name
            // A saved id that differs from the current one means another account used this
            // install, so all local data, profiles and preferences are wiped. If getUserId returns
            // an empty string while a saved id exists, that also counts as a different user.
            if (!userId.isNullOrBlank() && userId != getUserId()) {
                BookShelfUtility().clearLocalData(app)
                CryptoProvider.init(app)
                ReaderManager.getInstance().isAudioDownloaded(app)
                userProfileRepo.clearProfiles()
                AppPreferences.clearExceptFlags(app)
                SessionPrefs.clearPreferences(app)
            } else if (!readerPlusUserId.isNullOrEmpty() && !bookShelfUserId.isNullOrEmpty()) {
                // The comparison is case-sensitive. Matching names migrate bookshelf and resources
                // first, and resetAppData runs in both branches, so legacy data is reset whether
                // or not it was migrated.
                if (bookShelfUserId.equals(readerPlusUserId, false)) {
                    try {
                        legacySession.migrateBookShelf(app)
                        legacySession.migrateResources(app)
                        val isYesDownloadsVisible =
                            app.resources.getBoolean(R.bool.is_btm_resource_enabled)
                        if (isYesDownloadsVisible) {
                            ResourceManager.getInstance(app).restartAutoDownloadResources(app)
                            ResourceManager.getInstance(app)
                                .resetSelectedDownloadResourcesFromDB(app)
                        }
                    } catch (_: SQLiteException) {
                    }
                    legacySession.resetAppData(app)
                } else {
                    legacySession.resetAppData(app)
                }
            }
            // These lines run on every path, including a user switch, so the flags are cleared and
            // the current id is stored for the next check.
            AppPreferences.setContinueEtextEnabled(app, false)
            AppPreferences.setRPlusNudgeDisplayed(app, false)
            AppPreferences.setUserIdentity(app, getUserId())
    }



    /**
     * A null response yields nulls for every profile field and false for both flags, with idpName
     * still set to account. For example, a first subscription with source "store" leaves the local
     * isMojoUser false and isDeemedUser true, so the returned AccountInfo has isMojoUser true and
     * isDeemedUser false. Source "Channel_Partner" makes both true.
     */
    private  fun buildAccountInfo(userProfileResponse: UserProfileResponse?,account: String?) : AccountInfo {
            var isMojoUser = false
            var isDeemedUser = false
            var userId: String? = null
            var firstName: String? = null
            var lastName: String? = null
            var email: String? = null

            var entitlementTier: String? = null
            var entitlementLevel: String? = null
            var subscriptionType: String? = null
            var subscriptionId: String? = null
            var status: String? = null

            userProfileResponse?.apply {
                userId = id
                firstName = this.firstName
                lastName = this.lastName
                email = this.email

                val subscriptionIds = gpsSubscriptions

                // Only the first subscription is read. The two locals are stored crosswise: any
                // non-empty subscription list makes the user a Mojo user (any subscriber),
                // and the source "channel_partner" (any case) a deemed one.
                if (!subscriptionIds.isNullOrEmpty()) {

                    val firstSubscriptionId = gpsSubscriptions?.get(0)
                    firstSubscriptionId?.let {
                        isMojoUser = it.subscriptionSource.equals("channel_partner", true)
                        entitlementTier = it.entitlementTier
                        entitlementLevel = it.entitlementLevel
                        subscriptionType = it.subscriptionType
                        subscriptionId = it.subscriptionId
                        status = it.status
                    }
                    isDeemedUser = true
                }
            }
            return AccountInfo(
                userName = userId,
                idpName = account,
                firstName = firstName,
                lastName = lastName,
                email = email,
                glsGABToken = "PI",
                entitlementLevel = entitlementLevel,
                entitlementTier = entitlementTier,
                subscriptionType = subscriptionType,
                subscriptionId = subscriptionId,
                status = status,
                isMojoUser = isDeemedUser,
                isDeemedUser = isMojoUser,
            )
    }

    /**
     * The return in finally overrides any result, so this always returns true. Failures are only
     * logged, whether they come back as a Resource.Failure or are thrown.
     */
    private suspend fun removeDevice(): Boolean {
            try {
                val serviceFactory = ServiceFactory.getValue(getApplication<Application>())
                val service = serviceFactory.createService(
                    DeviceDetailsApi::class.java
                )
                val androidId = getAndroidId(app)
                // The device is addressed by its Android id appended to the API path. The result
                // goes to the log only.
                val endPointURL = ServiceUrls.instance.marinApiUrl + "capi/ddk/devices/" + androidId
                val response = service.deleteDevice(endPointURL)
                when (response) {
                    is Resource.Success -> {
                        response.data.let { devicesResponse -> Timber.d("Device Id Deleted Successfully $devicesResponse") }
                    }

                    is Resource.Failure -> {
                        response.message.let { error -> Timber.d("Device Id Deleted Failed $error") }
                    }
                }
            } catch (e: Exception) {
                Timber.tag("deleteDevice").e(e)
            } finally {
                return true
            }
    }

        /**
         * Not logged in posts false. Logged in but not yet complete only ends loading, leaving
         * authStatus null so a later observeAuthStatus runs this again. Otherwise finishAuthUpdate
         * posts true.
         */
        private fun updateAuth() {
            loadingState.postValue(true)
            viewModelScope.launch(Dispatchers.Default) {
                val auth = AuthAccountManager
                if (!auth.isLoggedIn) {
                    authStatus.postValue(false)
                } else if (!auth.isAuthCompleted) {
                    loadingState.postValue(false)
                } else {
                    finishAuthUpdate()
                }
            }
        }


    /**
     * A null result returns with no effect. The profile's canLaunchCourse is written only when
     * getStatusCode returns -1 or 0, and a missing flag in the body counts as false.
     */
    private  suspend fun handleGroupAuth(result: Resource<GroupAuthResponse?>?){
        val userProfileRepository = UserProfileRepository(app)
        if (result == null) return
        when (result) {
            is Resource.Success -> {
                val responseBody = result.data
                val statusCode = userProfileRepository.getStatusCode(responseBody?.canLaunchCourseFlag ?: false, getUserId())
                if(statusCode == -1 || statusCode == 0){
                    val entity = UserProfileEntity(
                        identityId = getUserId(),
                        canLaunchCourse = responseBody?.canLaunchCourseFlag,
                    )
                    userProfileRepository.updateProfile(entity)
                }
            }
            is Resource.Failure -> {
                // On failure the HTTP code and message are logged as an auth-group API error on
                // the sign-in screen, with a default message when none is given.
                val statusCode = result.code.toString()
                val errorMessage = result.message ?: "Auth Group API Failure"
                AnalyticsTracker.logApiError(
                    statusCode,
                    errorMessage,
                    ServiceName.AUTH_GROUP_API,
                    DashboardScreen.SIGN_IN.value
                )
                userProfileRepository.getStatusCode(false, getUserId())
            }
        }
    }

    /**
     * Returns true only for Success, with the profile stored through updateUserDetails. Failure
     * logs an analytics error and returns false, and null also returns false.
     */
    private suspend fun updatePiUserProfile(result: Resource<UserProfileResponse?>?,  account: String?) :Boolean {
        when (result) {
            is Resource.Success -> {
                val userProfileResponse = result.data
                val accountInfo = buildAccountInfo(userProfileResponse,account)
                if (app.resources.getBoolean(R.bool.is_gab_token_required)) {
                    SessionPrefs.setGlsSsoUser(app.applicationContext, false)
                    ServiceUrls.setEnvironment(app.applicationContext, EnvironmentConfig.getCurrentEnvironment().value)
                    // Each empty name field falls back to the account name before GLS login
                    // starts, and glsListener later reports the outcome through authStatus.
                    GlsLogin.startLogin(app.applicationContext, if (TextUtils.isEmpty(accountInfo.userName)) account else accountInfo.userName, if (TextUtils.isEmpty(accountInfo.firstName)) account else accountInfo.firstName, if (TextUtils.isEmpty(accountInfo.lastName)) account else accountInfo.lastName, glsListener, false)
                }
                updateUserDetails(accountInfo)
                return true
            }
            is Resource.Failure -> {
                val statusCode = result.code.toString()
                val errorMessage = result.message ?: "User Profile API Failure"
                AnalyticsTracker.logApiError(
                    statusCode,
                    errorMessage,
                    ServiceName.USER_PROFILE,
                    DashboardScreen.SIGN_IN.value
                )
                return false
            }
            else -> return false
        }
    }

    /**
     * The profile is always keyed by the current identity id, not by accountInfo.userName. A row
     * is inserted when none exists for that id and updated otherwise, and a null accountInfo
     * writes nothing.
     */
    private suspend fun updateUserDetails(accountInfo: AccountInfo?) {
        accountInfo?.apply {
            val userProfileRepository = UserProfileRepository(app)
            val userId = getUserId()
            val userProfile = userProfileRepository.getProfile(userId)
            val updatedUserProfile = UserProfileEntity(
                identityId = userId,
                firstName = firstName,
                lastName = lastName,
                idpName = idpName,
                email = email,
                userName = userName,
                entitlementLevel = entitlementLevel,
                entitlementTier = entitlementTier,
                subscriptionType = subscriptionType,
                subscriptionId = subscriptionId,
                status = status,
                isMojoUser = isMojoUser,
                isDeemedUser = isDeemedUser
            )
            if(userProfile == null){
                userProfileRepository.insertProfile(updatedUserProfile)
            }else{
                userProfileRepository.updateProfile(updatedUserProfile)
            }
        }
    }

    /**
     * Loading stays true here, and the analytics identity is set before authStatus turns true.
     */
    private fun finishAuthUpdate() {
        loadingState.postValue(true)
        AnalyticsTracker.setUserIdentity(app)
        authStatus.postValue(true)
    }

    fun fetchUserDetails(isCanadianUser: Boolean){
        loadingState.postValue(true)
        // Both requests are started with async before checkSession, so network time overlaps the
        // local cleanup. They are awaited in order: profile first, then group auth.
        viewModelScope.launch(Dispatchers.IO) {
            val factory = ServiceFactory.getValue(getApplication<Application>())
            // The user URL is a format string filled with the identity id, which is an empty
            // string when no identity is present.
            val endPointURL = String.format(ServiceUrls.getUserUrl(), getUserId())
            val api = factory.createService(UserProfileAPI::class.java)
            val userProfileAPI = async { api.getUserProfileDetails(endPointURL) }
            val groupAPi = async { api.getGroupAuth(ServiceUrls.getGroupAuthUrl()) }
            checkSession()
            AppPreferences.setCanadianUserState(app, isCanadianUser)
            val userProfile = userProfileAPI.await()
            val account = AuthAccountManager.activeAccount
            updatePiUserProfile(userProfile,account?.name)
            val result = groupAPi.await()
            handleGroupAuth(result)
            AnalyticsTracker.setUserIdentity(app)
            AnalyticsTracker.trackRefresh()
            // Without GAB tokens nothing else completes auth, so true is posted here after both
            // results are handled.
            if(!app.resources.getBoolean(R.bool.is_gab_token_required)){
                authStatus.postValue(true)
            }
        }
    }

    fun getPreference(): LiveData<PreferenceEntity> {
        val userId = AppPreferences.getUserIdentity(app)
        // With no saved identity the preference is observed under an empty key.
        return preferenceRepo.observePreference(userId ?: "")
    }

    fun observeAuthStatus(): LiveData<Boolean?> {
            // value stays null until a posted value reaches the main thread, and updateAuth may
            // post nothing to authStatus, so repeated calls can start updateAuth more than once.
            if (authStatus.value == null) {
                updateAuth()
            }
            return authStatus
    }

    fun navigateToOption(option: String,isUserType: Boolean = false){
        var fragment: Fragment? = null
        if(NetworkUtils.isOnline(app)){
            // Comparing against the localized logout string makes logout a code-only event with no
            // fragment. Every other option gets a PolicyFragment.
            fragment = when(option){
                app.getString(R.string.etext_logout) -> {
                    statusCode.postValue(1)
                    return
                }else -> {
                    PolicyFragment()
                }
            }
            fragment?.let{
                val bundle = Bundle()
                // The receiving fragment reads these two keys: the chosen option, and the
                // isUserType flag, which defaults to false.
                bundle.putString("launchType",option)
                bundle.putBoolean("userType",isUserType)
                fragment.arguments = bundle
                fragmentData.postValue(fragment)
                optionData.postValue(option)
            }

        }else{
            statusCode.postValue(2)
        }
    }

    fun observeFragment(): LiveData<Fragment?> {
        return fragmentData
    }

    fun getStatusCode(): SingleLiveEvent<Int?> {
        return statusCode
    }

    fun getOptionData() : SingleLiveEvent<String?>{
        return optionData
    }
    fun getUserProfile(identity: String): LiveData<UserProfileEntity?> {
        // Returns whatever profile the repository observes, which is independent of the identity
        // argument.
        return userProfileRepo.observeProfile()
    }

    fun observeLoadingState(): LiveData<Boolean> {
        return loadingState
    }

    fun logout(activity: Activity, doNotMarkLoggedOut: Boolean = false) {
        viewModelScope.launch(Dispatchers.Default) {
            // The device is removed while the account's token still authorizes the request.
            async(Dispatchers.IO) { removeDevice() }.await()
            // GLS logout runs only where GAB tokens are used, matching the login path in
            // updatePiUserProfile.
            if (activity.resources.getBoolean(R.bool.is_gab_token_required)) {
                GlsLogin.logout2(activity)
            }
            logoutUser(activity)
            // This starts its own IO coroutine and is not awaited, so the steps below may finish
            // before the notifications are cleared.
            cancelAllNotifications()
            AnalyticsTracker.clearUser()

            // Callers that set doNotMarkLoggedOut keep the current authStatus, so observers do not
            // react to this logout.
            if (!doNotMarkLoggedOut) {
                authStatus.postValue(false)
            }

            // The cleanup manager is touched only after the SDK reports it is initialized.
            if (MojoSdkInitializer.isInitialized) {
                val cleanUpManager = MojoSdkProvider.cleanUpManager
                cleanUpManager.cleanUp()
            }
        }
    }

    /**
     * Marks the user signed out without clearing any local data or the account.
     */
    fun clearAuthStatus(){
        authStatus.postValue(false)
    }

    fun updatePreference(preferenceEntity: PreferenceEntity){
        viewModelScope.launch(Dispatchers.IO) {
            preferenceRepo.savePreference(preferenceEntity)
        }
    }

    private fun cancelAllNotifications() {
        viewModelScope.launch(Dispatchers.IO) {
            val notificationCleaner = NotificationCleaner()
            notificationCleaner.cancelAllNotifications(app)
        }
    }

    /**
     * Returns an empty string rather than null when no identity id is set. That empty value flows
     * into URLs, profile keys and the comparison in checkSession.
     */
    private fun getUserId() : String{
        return  AuthAccountManager.userIdentityId ?: ""
    }
}
