/*
 * Keeps device-management and account-warning state for screens across configuration changes,
 * working with a device details service and stored preferences. Each network action builds a
 * DeviceDetailsApi service from ServiceFactory, calls a path under the base marin API URL on the
 * IO dispatcher, and reports the outcome as a one-shot UiEvent posted to events. Device selection
 * goes through a separate event stream. The stored device list and registration flag in
 * AppPreferences are shared state: checkIfDeviceRegistered lists devices, may register this
 * device, then fetches and stores full details, swapDevice edits the stored list, and
 * loadDeviceEntityList copies it into deviceList. Password checks run synchronously and post their
 * result, while changePassword sends the new password encoded.
 */
package app.bookshelf2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bookshelf3.isInactiveOrEnded
import app.config2.FeatureFlagManager
import app.network.Resource
import app.network.ServiceFactory
import app.network.ServiceUrls
import app.util5.AppPreferences
import app.annotation2.SingleLiveEvent
import app.util5.createDateFormat
import app.util5.encodeBase64
import app.util5.getAndroidId
import app.util5.isValidPassword
import auth.AuthAccountManager
import com.dratetia.aqua.devicemanagement.model.DeviceId
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.devicemanagement.model.Params
import com.dratetia.aqua.devicemanagement.model.ServerUpdateTime
import com.dratetia.aqua.devicemanagement.model.SwapDevices
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import org.json.JSONObject
import profile.UserProfileRepository
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class stores device information (list and last selected item) what stays
 * constant during orientation change and survives configuration (except for
 * system kill)
 */

class DeviceItemViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * The getter reads the application field at access time, so it works even though that field is
     * declared further down.
     */
    val appContext get() = application
    /** Posted (not set): most calls below run on the IO dispatcher. */
    val events = SingleLiveEvent<UiEvent>()

    /**
     * A private writable stream that deviceChanges exposes read-only. Each value pairs the chosen
     * device with whether the device manager should be shown.
     */
    private val deviceChangeEvent = SingleLiveEvent<Pair<Devices, Boolean>>()
    val deviceChanges: LiveData<Pair<Devices, Boolean>> get() = deviceChangeEvent
    /**
     * Set on the main thread by loadDeviceEntityList and holds whatever list was last saved to
     * preferences. Later writes to preferences do not update it by themselves.
     */
    val deviceList: MutableLiveData<List<Devices>> = MutableLiveData()
    /**
     * Guard for checkIfDeviceRegistered. Once set it is never cleared, so the registration check
     * runs at most once per view model instance.
     */
    private var registrationStarted = false
    /**
     * Read once at construction. A missing identity becomes an empty string, which is then used in
     * the profile check and in the password URL.
     */
    private val userId: String = AuthAccountManager.userIdentityId ?: ""
    private val application = context

    /**
     * Outcome codes posted to events. Each method posts only its own subset, and some success
     * paths, such as a device swap or the warning post, post nothing.
     */
    enum class UiEvent {
        LAUNCH_DEVICE_MANAGEMENT,
        LAUNCH_ACCOUNT_ABUSE_DETECTION,
        LAUNCH_ACCOUNT_SUSPICIOUS_ALERT,
        DEVICE_REGISTERED_ERROR,
        DEVICE_SWAPPED_ERROR,
        DEVICE_SWAP_LIMIT_REACHED,
        DEVICE_DETAILS_LOADED,
        PASSWORD_VALID_SUCCESS,
        PASSWORD_MATCH_SUCCESS,
        PASSWORD_CHANGE_SUCCESS,
        SUCCESS_POST_ACCOUNT_ACTION_ON_THREAT_LEVEL_TWO,
        ERROR,
        ERROR_ON_PASSWORD_VALIDATION,
        ERROR_PASSWORD_MATCH,
        ERROR_PASSWORD_CHANGE_FAILED,
        ERROR_ON_POST_WARNING_DATA_LEVEL_ONE,
        ERROR_ON_POST_WARNING_DATA_LEVEL_TWO,
        ERROR_LAUNCH_ACCOUNT_ABUSE_DETECTION
    }

    /**
     * Matches this device's Android ID against the listed IDs and saves the result as the
     * registration state before returning it, so calling it also writes preferences. A null list
     * yields false.
     */
    private fun isCurrentDeviceListed(deviceList: List<DeviceId>?): Boolean {
        val device = deviceList?.find { it.deviceId == getAndroidId(application) }
        val isDeviceRegistered = device != null
        AppPreferences.setDeviceRegisterState(application,isDeviceRegistered)
        return isDeviceRegistered
    }
    /**
     * Registers this device by its Android ID and is called inside the IO coroutine of
     * checkIfDeviceRegistered. It catches its own exceptions, so that caller still goes on to
     * fetch device details afterwards.
     */
    private suspend fun registerCurrentDevice() {
        try {
            val marinService =
                ServiceFactory.getValue(application).createService(DeviceDetailsApi::class.java)
            val resource =
                marinService.registerDevices(
                    ServiceUrls.instance.marinApiUrl + "dm/devices",
                    DeviceId (getAndroidId(application))
                )

            // Only success marks the device registered. A failure posts DEVICE_REGISTERED_ERROR
            // and leaves the stored state as it was.
            if (resource is Resource.Success) {
                Timber.e("Device Id registered Successfully")
                AppPreferences.setDeviceRegisterState(application, true)
            } else if (resource is Resource.Failure) {
                Timber.e("Device Id registration Failed" + resource.message)
                events.postValue(UiEvent.DEVICE_REGISTERED_ERROR)
            }
        } catch (e: Exception) {
            Timber.tag("DeviceRegister").e(e)
            events.postValue(UiEvent.ERROR)
        }
    }

    /**
     * Does nothing unless at least one threat-level flag is on. Even then, a response launches a
     * warning screen only when the flag for its own level is on.
     */
    fun checkDeviceThreatLevelResponse() {
        if (FeatureFlagManager.isThreatLevel1Enabled() ||
            FeatureFlagManager.isThreatLevel2Enabled()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val marinService = ServiceFactory.getValue(application).createService(DeviceDetailsApi::class.java)
                    val deviceId = getAndroidId(application)
                    val resource = marinService.getDeviceThreatStatus(
                        "${ServiceUrls.instance.marinApiUrl}dm/accountstatus/devices/$deviceId?isNativeMobile=true"
                    )
                    if (resource is Resource.Success) {
                        val data = resource.data
                        if (data != null) {
                            // hasUserWarningDisplayed must be exactly false, so a null value
                            // launches nothing. For example, level 2 with the warning not yet
                            // shown but only the level 1 flag on posts no event, and levels other
                            // than 1 and 2 post nothing either.
                            if (data.threatLevel == 1 && data.hasUserWarningDisplayed == false &&
                                FeatureFlagManager.isThreatLevel1Enabled()){
                                events.postValue(UiEvent.LAUNCH_ACCOUNT_ABUSE_DETECTION)
                            } else if (data.threatLevel == 2 && data.hasUserWarningDisplayed == false &&
                                FeatureFlagManager.isThreatLevel2Enabled()){
                                events.postValue(UiEvent.LAUNCH_ACCOUNT_SUSPICIOUS_ALERT)
                            }

                        }
                        Timber.e("Threat level response getting Successfully")
                    } else if (resource is Resource.Failure) {
                        Timber.e("Threat level response getting Failed%s", resource.message)
                        events.postValue(UiEvent.ERROR_LAUNCH_ACCOUNT_ABUSE_DETECTION)
                    }
                } catch (e: java.lang.Exception) {
                    Timber.tag("DeviceManagement").e(e)
                    events.postValue(UiEvent.ERROR_LAUNCH_ACCOUNT_ABUSE_DETECTION)
                }
            }
        }
    }

    /**
     * Proceeds only for an account that is not inactive or ended, with no impersonation token, and
     * whose profile is enabled for userId.
     */
    fun checkIfDeviceRegistered() {
        if (!application.isInactiveOrEnded()) {
            val token = AppPreferences.getImpersonateToken(application)
            if (token.isNullOrEmpty() &&
                UserProfileRepository(application).isEnabled(userId)) {
                // The guard is set before the coroutine starts, so a second call made while the
                // first is still running also returns here.
                if (registrationStarted) return
                registrationStarted = true
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val marinService =
                            ServiceFactory.getValue(application)
                                .createService(DeviceDetailsApi::class.java)
                        val resource = marinService.getRegisterDeviceIds(
                            "${ServiceUrls.instance.marinApiUrl}dm/devices?includeDeviceDetails=false"
                        )
                        when(resource) {
                            is Resource.Success -> {
                                // A success with no body ends the coroutine without fetching
                                // details or posting any event.
                                val registerRes = resource.data ?: return@launch
                                // Skip registration when devices are listed and either the limit is reached or this device is among them
                                if (!(registerRes.devices?.isNullOrEmpty() == false &&
                                    ((registerRes.limitReached ?: true) || isCurrentDeviceListed(registerRes.devices)))) {
                                    Timber.e("Device Id registration API Called ")
                                    registerCurrentDevice()
                                }
                                // Runs whether or not registration was attempted or succeeded. It
                                // passes false, so the result is DEVICE_DETAILS_LOADED rather than
                                // launching device management.
                                fetchDeviceDetails(marinService,false)
                            }
                            is Resource.Failure -> {
                                events.postValue(UiEvent.ERROR)
                            }
                        }
                    } catch (e: Exception) {
                        Timber.tag("DeviceManagement").e(e)
                        events.postValue(UiEvent.ERROR)
                    }
                }
            }
        }
    }

    /**
     * Records on the server that the warning was shown, sending the current time.
     */
    fun postUserWarningDisplayData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val marinService = ServiceFactory.getValue(application).createService(DeviceDetailsApi::class.java)
                // The time is taken in GMT and formatted with a numeric zone offset, so the server
                // gets an explicit offset rather than the device's local time.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val simpleDateFormat = createDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                val gmtTime = simpleDateFormat.format(calendar.time)

                val resource = marinService.postThreatLevelWarningData(
                    "${ServiceUrls.instance.marinApiUrl}dm/accountwarningdisplayed",
                    ServerUpdateTime(gmtTime)
                )

                if (resource is Resource.Success) {
                    Timber.e("Threat level warning data Posted Successfully")
                } else if (resource is Resource.Failure) {
                    Timber.e("warning data Posted  Failed%s", resource.message)
                    events.postValue(UiEvent.ERROR_ON_POST_WARNING_DATA_LEVEL_ONE)
                }
            } catch (e: java.lang.Exception) {
                // An exception here is only logged. Unlike a failure response, it posts no event.
                Timber.tag("DeviceManagement").e(e)
            }
        }
    }

    /**
     * Uses the userId and deviceId parameters, not the view model's own userId field or this
     * device's Android ID.
     */
    fun postAccountActionOnThreatLevelTwo(userId: String,deviceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val marinService = ServiceFactory.getValue(application).createService(DeviceDetailsApi::class.java)

                val resource = marinService.postAccountActionOnThreatLevelTwo(
                    "${ServiceUrls.instance.marinApiUrl}dm/accountaction/users/" +
                            "$userId/devices/$deviceId?isNativeMobile=true"
                )

                if (resource is Resource.Success) {
                    Timber.e("Threat level two warning data Posted Successfully")
                    events.postValue(UiEvent.SUCCESS_POST_ACCOUNT_ACTION_ON_THREAT_LEVEL_TWO)
                } else if (resource is Resource.Failure) {
                    Timber.e("Threat level two warning data Posted  Failed%s", resource.message)
                    // An exception below is logged and reported with the same event.
                    events.postValue(UiEvent.ERROR_ON_POST_WARNING_DATA_LEVEL_TWO)
                }
            } catch (e: java.lang.Exception) {
                Timber.tag("DeviceManagement").e(e)
                events.postValue(UiEvent.ERROR_ON_POST_WARNING_DATA_LEVEL_TWO)
            }
        }
    }

    /**
     * viewModelScope runs on the main dispatcher by default, which is why the value can be set
     * directly instead of posted. A null stored list leaves deviceList unchanged.
     */
    fun loadDeviceEntityList() {
        viewModelScope.launch {
            val storedDeviceList = AppPreferences.getDevices(appContext)
            storedDeviceList?.let { deviceList.value = it }
        }
    }

    /**
     * Suspends on the caller's dispatcher and catches nothing, so exceptions propagate to the
     * caller. checkIfDeviceRegistered wraps its call in a try block.
     */
    suspend fun fetchDeviceDetails(
        marinService: DeviceDetailsApi,
        isLaunchDeviceManagement: Boolean
    ) {
        val resource = marinService.getRegisterDeviceDetails(
            "${ServiceUrls.instance.marinApiUrl}dm/devices?includeDeviceDetails=true"
        )

        if (resource is Resource.Success) {
            val deviceDetails = resource.data
            if (deviceDetails != null) {
                // Stores the full device list and the limit, with a null limit saved as 0. A
                // success with no body posts no event.
                AppPreferences.setDevices(application, deviceDetails.devices)
                AppPreferences.setDeviceLimit(application, deviceDetails.limit ?: 0)
                // True chains straight into postLaunchDeviceManagement. False only reports that
                // the details are loaded.
                if (isLaunchDeviceManagement) {
                    postLaunchDeviceManagement()
                } else {
                    events.postValue(UiEvent.DEVICE_DETAILS_LOADED)
                }
            }
        } else if (resource is Resource.Failure) {
            events.postValue(UiEvent.ERROR)
        }
    }

    /**
     * Equality is checked before strength, so "abc1" and "abc2" post ERROR_PASSWORD_MATCH even if
     * both would pass isValidPassword. Null or empty input also counts as a mismatch.
     */
    fun validatePasswordMatch(password: String?, repeatPassword: String?) {
        if (password.isNullOrEmpty() || repeatPassword.isNullOrEmpty() ||password != repeatPassword) {
            events.postValue(UiEvent.ERROR_PASSWORD_MATCH)
        }else {
            if (!(password ?: "").isValidPassword()) {
                events.postValue(UiEvent.ERROR_ON_PASSWORD_VALIDATION)
            } else {
                events.postValue(UiEvent.PASSWORD_MATCH_SUCCESS)
            }
        }
    }

    /**
     * Returns whether the password passes isValidPassword. A null password returns false and posts
     * nothing. isSuccess set to true suppresses only the success event; an invalid password still
     * posts its error.
     */
    fun validatePassword(password: String?, isSuccess: Boolean = false): Boolean {
        var isValid = false
        if (password != null) {
            if (!(password ?: "").isValidPassword()) {
                events.postValue(UiEvent.ERROR_ON_PASSWORD_VALIDATION)
            } else {
                isValid = true
                if (!isSuccess) {
                    events.postValue(UiEvent.PASSWORD_VALID_SUCCESS)
                }
            }
        }
        return isValid
    }

    /**
     * A null password does nothing and posts no event.
     */
    fun changePassword(password: String?) {
        if (password != null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val service =
                        ServiceFactory.getValue(application).createService(DeviceDetailsApi::class.java)
                    // JSONObject.quote escapes and wraps the password, so a"b becomes {"password":
                    // "a\"b"}. The JSON text is then Base64-encoded into Params.
                    val params: String = "{\"password\": ${JSONObject.quote(password)}}"
                    val passwordParam = Params(params.encodeBase64())
                    val resource = service.changePassword(
                        "${ServiceUrls.instance.marinApiUrl}user/credentials/$userId",
                        passwordParam
                    )

                    if (resource is Resource.Success) {
                        Timber.e("Password Change Successfully")
                        events.postValue(UiEvent.PASSWORD_CHANGE_SUCCESS)
                    } else if (resource is Resource.Failure) {
                        Timber.e("Password Change Failed%s", resource.message)
                        events.postValue(UiEvent.ERROR_PASSWORD_CHANGE_FAILED)
                    }
                } catch (e: Exception) {
                    Timber.tag("changePassword").e(e)
                    events.postValue(UiEvent.ERROR_PASSWORD_CHANGE_FAILED)
                }
            }
        }
    }

    /**
     * Posted, so observers of deviceChanges receive it on the main thread even if this is called
     * from a background thread.
     */
    fun selectDevice(item: Devices, showDeviceManager: Boolean = false) {
        deviceChangeEvent.postValue(Pair(item,showDeviceManager))
    }

    /**
     * Uses the same registration call as registerCurrentDevice, but with the swap path and a
     * payload naming both this device and the device to drop.
     */
    fun swapDevice(disconnectDeviceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val marinService =
                    ServiceFactory.getValue(application)
                        .createService(DeviceDetailsApi::class.java)
                val resource = marinService.registerDevices(
                    ServiceUrls.instance.marinApiUrl + "dm/swap",
                    SwapDevices (getAndroidId(application), disconnectDeviceId)
                )

                if (resource is Resource.Success) {
                    Timber.e("Device Id Swapped Successfully")
                    // Success posts no event. It only updates the stored list and the registration
                    // flag.
                    removeDeviceFromList(disconnectDeviceId)
                } else if (resource is Resource.Failure) {
                    Timber.e("Device Id Swapped Failed" + resource.message)
                    // HTTP 403 is reported as the swap limit being reached. Any other failure
                    // code, and any exception, is reported as a generic swap error.
                    events.postValue(if(resource.code == 403) {
                        UiEvent.DEVICE_SWAP_LIMIT_REACHED
                    } else {
                        UiEvent.DEVICE_SWAPPED_ERROR
                    })
                }
            } catch (e: Exception) {
                Timber.tag("swapDevice").e(e)
                events.postValue(UiEvent.DEVICE_SWAPPED_ERROR)
            }
        }
    }

    /**
     * Edits only the stored list. deviceList is not refreshed until loadDeviceEntityList is called
     * again.
     */
    private fun removeDeviceFromList(disconnectDeviceId: String) {
        val listedDeviceIds = AppPreferences.getDevices(application)?.toMutableList()

        // With an empty id, or a null or empty stored list, nothing is written. An id that is not
        // in the list still rewrites the list unchanged and sets the registration state to true.
        if (disconnectDeviceId.isNotEmpty() && !listedDeviceIds.isNullOrEmpty()) {
            val removeId = listedDeviceIds.find { it.deviceId == disconnectDeviceId }
            if (removeId != null) {
                listedDeviceIds.remove(removeId)
            }
            AppPreferences.setDevices(application, listedDeviceIds)
            AppPreferences.setDeviceRegisterState(application, true)
        }
    }

    /**
     * Called directly by screens and by fetchDeviceDetails when it is asked to launch device
     * management.
     */
    fun postLaunchDeviceManagement() {
        events.postValue(UiEvent.LAUNCH_DEVICE_MANAGEMENT)
    }
}
