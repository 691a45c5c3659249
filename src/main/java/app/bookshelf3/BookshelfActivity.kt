/*
 * Provides the shared behaviour of the bookshelf screen. It connects two view models to dialogs
 * and navigation, reacts to authentication-refresh broadcasts, checks remote config for a forced
 * update on each resume, and turns activity results back into a bookshelf refresh. Control moves
 * from LiveData observers, the broadcast receiver and the remote-config listener into companion
 * functions or private helpers, which build dialogs through showDialog. Several paths end in
 * openSplashScreen, which clears the task. Both view models are created in onCreate, so
 * observeViewModels and every later callback depend on onCreate having run first. The receiver
 * that observeViewModels registers is removed in onDestroy.
 */
package app.bookshelf3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.AnalyticsTracker
import analytics.DashboardScreen
import analytics.ScreenViewLabel
import analytics.UserEvent
import app.bookshelf.BackPressHandler
import app.bookshelf.BookshelfViewModel
import app.bookshelf.data.DownloadCapRepository
import app.bookshelf2.DeviceItemViewModel
import app.bookshelf2.TitleCapDialog
import app.config2.RemoteConfigManager
import app.util5.performLogout
import app.util5.showDialog
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.settings.view.SettingActivity
import data.maintenance.ReaderManager
import timber.log.Timber
import notebook.message.AlertType
import notebook.message.Message2
import notebook.message.MessageType

/**
 * Both view models are obtained through ViewModelProvider with this activity as owner, so a
 * subclass reading these properties gets the same instances the observers here use.
 */
open class BookshelfActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException. The
     * companion's force-update dialog also reaches through the activity to call logout on it.
     */
    lateinit var bookshelfViewModel: BookshelfViewModel
    /**
     * Assigned in onCreate and used only in onActivityResult, to recheck the device threat level
     * after a refresh.
     */
    lateinit var deviceViewModel: DeviceItemViewModel

    // Define the BroadcastReceiver
    private val authStatusReceiver = object : BroadcastReceiver() {
        // Fires for broadcasts on the auth refresh status action once observeViewModels has
        // registered it. A broadcast without extras is ignored entirely. getInt returns 0 for an
        // absent status key, so in that case the failure is still tracked, but handleAuthError
        // matches no branch.
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras
            if (bundle != null) {
                val statusCode = bundle.getInt("auth_api_status_code")
                // Every broadcast that has extras is logged as a refresh-token failure before any
                // dialog appears, whatever its status code.
                AnalyticsTracker.trackErrorInfo(
                    UserEvent.REFRESH_TOKEN_FAILURE,
                    ErrorInfo(
                        statusCode.toString(),
                        UserEvent.LOGIN_FAILED_ON_POLICY_DECLINE.value,
                        intent.getStringExtra("auth_api_error_message")
                    )
                )

                handleAuthError(statusCode, bundle)
            }
        }
    }

    /**
     * Returns without fetching when RemoteConfigManager holds no instance. The completion listener
     * runs asynchronously and may fire after the activity has begun finishing;
     * onRemoteConfigFetched checks for that before showing anything.
     */
    private fun fetchRemoteConfig() {
        val mFirebaseRemoteConfig = RemoteConfigManager.remoteConfig1 ?: return
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task: Task<Boolean> ->
                onRemoteConfigFetched(mFirebaseRemoteConfig, this, task)
            }
    }

    /**
     * Must run after onCreate because it reads bookshelfViewModel. The LiveData observers are tied
     * to this activity's lifecycle and stop on destroy. The local broadcast receiver has no such
     * tie and relies on the explicit unregister in onDestroy.
     */
    fun observeViewModels() {
        // Register the receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(authStatusReceiver,
            IntentFilter("com.dratetia.auth.refresh_authentication_status"))
        bookshelfViewModel
            .getPreferenceLiveData()
            .observe(this) { preferenceEntity ->
                onPreferenceChanged(preferenceEntity)
            }
        // Error messages from the bookshelf view model become dialogs, a logout or a settings
        // screen through onDownloadEvent.
        bookshelfViewModel
            .getErrorLiveData()
            .observe(this) { message ->
                onDownloadEvent(this, message)
            }
    }

    /**
     * Logs the settings screen view before starting SettingActivity; the cellular-download alert's
     * OK button leads here.
     */
    private fun openSettingsActivity() {
        AnalyticsTracker.trackScreenTracking(DashboardScreen.SETTINGS.value, ScreenViewLabel.SETTINGS.value, null)
        val settingActivityIntent =
            Intent(this, SettingActivity::class.java)
        startActivity(settingActivityIntent)
    }

    private fun openSplashScreen() {
        val intent = Intent(this, SplashScreenActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task, so
        // pressing back on the splash screen cannot return to this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Only 401 and 403 are handled; any other status, including the 0 produced by a missing key,
     * leaves the screen unchanged. Both branches show the same non-cancelable dialog, whose only
     * exit is OK, which opens the splash screen. The two branches differ only in the analytics
     * event they record.
     */
    private fun handleAuthError(statusCode: Int, bundle: Bundle) {
        when (statusCode) {
            401 -> {
                showDialog {
                    setCancelable(false)
                    setTitle(this@BookshelfActivity.getString(R.string.http_auth_failed))
                    setMessage(this@BookshelfActivity.getString(R.string.http_auth_credential_changed))
                    setPositiveButton(this@BookshelfActivity.getString(R.string.label_ok)) { _, _ ->
                        this@BookshelfActivity.openSplashScreen()
                    }
                }
                AnalyticsTracker.trackUserEventError(
                    UserEvent.LOGIN_FAILED_ON_SESSION_EXPIRED, ErrorInfo(
                        statusCode.toString(),
                        UserEvent.LOGIN_FAILED_ON_SESSION_EXPIRED.value,
                        bundle.getString("auth_api_error_message")
                    ),
                    0
                )

            }

            403 -> {
                showDialog {
                    setCancelable(false)
                    setTitle(this@BookshelfActivity.getString(R.string.http_auth_failed))
                    setMessage(this@BookshelfActivity.getString(R.string.http_auth_credential_changed))
                    setPositiveButton(this@BookshelfActivity.getString(R.string.label_ok)) { _, _ ->
                        this@BookshelfActivity.openSplashScreen()
                    }
                }
                AnalyticsTracker.trackUserEventError(
                    UserEvent.LOGIN_FAILED_ON_POLICY_EXPIRY, ErrorInfo(
                        statusCode.toString(),
                        UserEvent.LOGIN_FAILED_ON_POLICY_EXPIRY.value,
                        bundle.getString("auth_api_error_message")
                    ),
                    0
                )

            }
        }
    }

    /**
     * Reads the limit from DownloadCapRepository and substitutes it into the capped-downloads
     * description with String.format; a limit of 5 fills the string's format placeholder with 5.
     * The result is shown as a TitleCapDialog fragment under the tag titleCapAlert.
     */
    private fun showDownloadCapAlert() {
        val titleDownloadLimit =
            DownloadCapRepository(this).getDownloadLimit()
        val message = String.format(
            resources.getString(R.string.downloads_are_capped_desc),
            titleDownloadLimit
        )
        val title = this.getString(R.string.downloads_are_capped_title)

        TitleCapDialog.newInstance(title, message).show(supportFragmentManager, "titleCapAlert")
    }


    /**
     * applyOrientation is called before super.onCreate. The view models come from
     * ViewModelProvider, so after a configuration change the same instances are returned instead
     * of new ones.
     */
    override fun onCreate(bundle: Bundle?) {
        applyOrientation()
        super.onCreate(bundle)
        bookshelfViewModel =
            ViewModelProvider(this).get(BookshelfViewModel::class.java)
        deviceViewModel =
            ViewModelProvider(this).get(DeviceItemViewModel::class.java)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A request code of 333, or any result carrying is_refresh_required=true, refreshes the
        // bookshelf and rechecks the device threat level. This check comes first, so request 3001
        // with that extra set also refreshes rather than opening the reader.
        if (requestCode == 333 ||
            intent?.getBooleanExtra(
                "is_refresh_required",
                false
            ) == true
        ) {
            bookshelfViewModel.unregisterAnalytics()
            bookshelfViewModel.requestBookshelf(true)
            deviceViewModel.checkDeviceThreatLevelResponse()
        } else if (requestCode == 3001) {
            // For request 3001, the reader starts only if a reader config is already present. It
            // is launched with request code 333, so its result comes back through the refresh
            // branch above.
            bookshelfViewModel.getReaderConfigLiveData().value?.let { readerConfig ->
                ReaderManager.getInstance().startReader(this, readerConfig, 333)
            }
        }
    }

    override fun onBackPressed() {
        /*
         * Let the fragment in the view container handle the back press first
         * when it implements BackPressHandler
         */
        val backPressHandler: BackPressHandler? =
            this.supportFragmentManager.findFragmentById(R.id.view_container) as? BackPressHandler
        // If the fragment in view_container implements BackPressHandler, its onBackPressed
        // decides: true lets the activity's default back handling run, and false consumes the
        // press. The elvis fallback applies only when no such fragment is found, because the run
        // block otherwise yields Unit, not null.
        backPressHandler?.run {
            if (onBackPressed()) super.onBackPressed()
        } ?: super.onBackPressed()
    }

    /**
     * Releases the reader's audio player and unregisters the receiver before calling
     * super.onDestroy; this unregister pairs with the registration in observeViewModels.
     */
    override fun onDestroy() {
        ReaderManager.getInstance().releaseAudioPlayer()
        // Unregister the receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authStatusReceiver)
        super.onDestroy()
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)

        val bookshelfEntityId = intent?.getStringExtra("bookShelfEntityId")
        // The extra is removed right after it is read, so a later read of the same intent does not
        // open the entry a second time.
        intent?.removeExtra("bookShelfEntityId")

        if (bookshelfEntityId != null) {
            // When the due-date extra is missing, the current time is used in its place.
            val expiryDateLong =
                intent?.getLongExtra("notificationDueDate", System.currentTimeMillis())
            bookshelfViewModel.openIfNotificationClicked(
                bookshelfEntityId,
                expiryDateLong
            )
        }
    }

    /**
     * Remote config is fetched on every resume, before super.onResume, so a force-update flag
     * changed remotely can show its dialog the next time the user returns to the screen.
     */
    override fun onResume() {
        fetchRemoteConfig()
        super.onResume()
    }

    /**
     * These static functions take the activity as a parameter; they can still call its private
     * helpers because they are declared inside the class.
     */
    companion object {

        /**
         * The first value from parseForceUpdate decides whether the update dialog appears. The
         * second value (the session is revoked), parsed again on click, decides whether the user is
         * signed out before the store page opens. The isFinishing check keeps the dialog off an activity that is
         * closing.
         */
        private fun onRemoteConfigFetched(
            firebaseRemoteConfig: FirebaseRemoteConfig,
            activity: BookshelfActivity,
            task: Task<Boolean>
        ) {
            // A failed fetch is only logged, with no dialog and no retry until the next onResume.
            if (task.isSuccessful) {
                Timber.e("fetchAndActivate() success")
                val forceUpdateConfig =
                    firebaseRemoteConfig.getString("forceUpdateConfig_Android")
                val onRemoteKeyFetchSuccess =
                    RemoteConfigManager.parseForceUpdate(forceUpdateConfig).first
                // isDestroyed is checked as well as isFinishing because the asynchronous listener
                // may fire after the activity has already been torn down.
                if (onRemoteKeyFetchSuccess && !activity.isFinishing && !activity.isDestroyed) {
                    activity.showDialog {
                        setMessage(activity.getString(R.string.force_update_msg))
                        setPositiveButton(activity.getString(R.string.update)) { _, _ ->
                            if (RemoteConfigManager.parseForceUpdate(forceUpdateConfig).second) {
                                activity.bookshelfViewModel.logout(activity)
                            }
                            // The store page opens whether or not the logout ran.
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.reader")
                                )
                            )
                        }

                    }
                }
            } else {
                Timber.e("fetchAndActivate() failed")
            }
        }

        /**
         * Displays appropriate alert dialog for download event
         *
         * @param event [Message2] event.
         */
        private fun onDownloadEvent(
            activity: BookshelfActivity,
            event: Message2
        ) {
            // TOAST messages appear as a dialog with an OK button that dismisses it, not as a
            // toast. ALERT messages branch on alertType. Any other message type or alert type is
            // silently ignored.
            when (event.type) {
                MessageType.TOAST -> {
                    activity.showDialog {
                        setMessage(event.description)
                        setPositiveButton(activity.getString(R.string.label_ok)) { dialog, _ ->
                            dialog.dismiss()
                        }
                    }
                }

                MessageType.ALERT -> {
                    when (event.alertType) {
                        AlertType.UNAUTHORIZED -> {
                            // If user unauthorized - clear credentials and go back to splash
                            // screen
                            performLogout(activity)
                            // Logout runs first, so credentials are cleared before the splash
                            // screen clears the task.
                            activity.openSplashScreen()
                        }

                        // OK dismisses the dialog and opens settings; cancel only dismisses it.
                        AlertType.DOWNLOAD_OVER_CELLULAR -> {
                            activity.showDialog {
                                setTitle(activity.getString(R.string.network_error))
                                setMessage(activity.getString(R.string.settings_cellularError))
                                setPositiveButton(
                                    activity.getString(R.string.label_ok)
                                ) { alertDialog, _ ->
                                    alertDialog.dismiss()
                                    activity.openSettingsActivity()
                                }
                                setNegativeButton(
                                    com.zaltero.sdk.R.string.cancel
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                }
                            }
                        }

                        AlertType.TITLE_NOT_AVAILABLE -> {
                            activity.showDialog {
                                setTitle(activity.getString(R.string.label_download_error))
                                setMessage(activity.getString(R.string.this_title_is_not_available))
                                setPositiveButton(com.zaltero.sdk.R.string.ok) { _, _ ->
                                    Timber.e(
                                        "alert positive button clicked"
                                    )
                                }
                            }
                        }

                        // Opens the system settings with request code 0. That result reaches
                        // onActivityResult, where 0 matches neither 333 nor 3001, so nothing
                        // refreshes unless the result intent carries is_refresh_required=true.
                        AlertType.INSUFFICIENT_STORAGE -> {
                            activity.showDialog {
                                setTitle(activity.getString(R.string.label_storage_full))
                                setMessage(activity.getString(R.string.label_storage_full_desc))
                                setPositiveButton(
                                    activity.getString(R.string.go_to_settings)
                                ) { _, _ ->
                                    activity.startActivityForResult(
                                        Intent(
                                            Settings.ACTION_SETTINGS
                                        ), 0
                                    )
                                }
                                setNegativeButton(
                                    R.string.label_cancel_download
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                }
                            }
                        }

                        AlertType.NO_NETWORK -> {
                            activity.showDialog {
                                setTitle(activity.getString(R.string.label_network_error))
                                setMessage(activity.getString(R.string.network_connection_error))
                                setPositiveButton(com.zaltero.sdk.R.string.ok) { _, _ ->
                                    Timber.e(
                                        "alert positive button clicked"
                                    )
                                }
                            }
                        }

                        // Follows the same flow as INSUFFICIENT_STORAGE, with its own title and
                        // message and the SDK's cancel label on the negative button.
                        AlertType.INSUFFICIENT_STORAGE_EXTRA_CONTENT -> {
                            activity.showDialog {
                                setTitle(activity.getString(R.string.phone_storage_full))
                                setMessage(activity.getString(R.string.insufficient_storage_extra_content))
                                setPositiveButton(
                                    activity.getString(R.string.go_to_settings)
                                ) { _, _ ->
                                    activity.startActivityForResult(
                                        Intent(
                                            Settings.ACTION_SETTINGS
                                        ), 0
                                    )
                                }
                                setNegativeButton(
                                    com.zaltero.sdk.R.string.cancel
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                }
                            }
                        }

                        // This alert is a dialog fragment rather than a showDialog dialog, so it
                        // is managed by the fragment manager.
                        AlertType.DOWNLOAD_LIMIT_EXCEEDS -> {
                            activity.showDownloadCapAlert()
                        }

                        AlertType.DOWNLOAD_NOT_MODIFIED -> {
                            activity.showDialog {
                                setTitle(activity.getString(R.string.label_download_error))
                                setMessage(activity.getString(R.string.title_download_problem_message))
                                setPositiveButton(com.zaltero.sdk.R.string.ok) { alertDialog, _ ->
                                    alertDialog.dismiss()
                                    Timber.e(
                                        "alert positive button clicked"
                                    )
                                }
                            }
                        }

                        else -> {
                        }
                    }
                }

                else -> {
                }
            }
        }

        private fun onPreferenceChanged(preferenceEntity: PreferenceEntity?) {
        }
    }
}
