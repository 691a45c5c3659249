/*
 * Splash screen that decides where the app goes at launch: sign-in, the dashboard, or one of
 * several recommendation overlays. The work starts in onCreate, which subscribes to the view
 * model's login and loading LiveData. A logged-out state starts account-manager sign-in, and a
 * successful sign-in asks the view model for user details. A logged-in state starts session
 * services and then checks the recommendation rules. Those rules read build flags, remote config,
 * stored preferences and bookshelf entitlements. Every finished path ends in finish(), either
 * after opening the dashboard, after handing off to another app or store listing, or after a
 * failed sign-in.
 */
package com.dratetia.aqua.auth.view

import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import analytics.AnalyticsTracker
import analytics.DashboardScreen
import analytics.UserEvent
import app.analytics4.AnalyticsEvents
import app.bookshelf.BookshelfViewModel
import app.bookshelf3.ViewCacheActivity
import app.bookshelf3.applyOrientation
import app.bookshelf3.hasStoredFlag
import app.config2.RemoteConfigManager
import app.network.ServiceUrls
import app.userprofile.UserProfileViewModel
import app.util5.AppPreferences
import app.util5.getAndroidId
import app.util5.hide
import app.util5.isChromebook
import app.util5.makeInvisible
import app.util5.show
import auth.AccountStatus
import auth.AuthAccountManager
import auth.env.EnvironmentConfig
import annotation.sync.AnnotationSyncManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.dratetia.resource.download.ResourceManager
import identity.IdentityStore
import timber.log.Timber
import java.io.IOException
import java.util.UUID

class SplashScreenActivity : ViewCacheActivity() {

    /**
     * Supplies the login and loading LiveData, fetches user details and performs logout; it must
     * be set before the observers in onCreate are registered.
     */
    private lateinit var vm: UserProfileViewModel
    private lateinit var bookshelfViewModel: BookshelfViewModel


    /**
     * Request code 3001 opens the dashboard whatever the resultCode, so a cancelled result still
     * leaves the splash screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3001) {
            openMojoDashboard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is applied before super.onCreate so the activity is created in that
        // orientation.
        applyOrientation()
        super.onCreate(savedInstanceState)

        val window: Window = this.window
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // These flags together let the layout draw under a transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        setContentView(com.melvivik.android.readerplus.R.layout.activity_etext_splash_screen)

        Timber.e("Device Id : " + getAndroidId(this))

        // Both view models are scoped to this activity, so they are shared by every callback
        // below.
        vm = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)

        // A null login value is treated as logged out and leads to startSignIn.
        vm.observeAuthStatus().observe(this) { loggedIn ->
            onLoginStateChanged(this, loggedIn == true)
        }
        // A false value hides the sync overlay and logs the user out; a true value only shows the
        // overlay.
        vm.observeLoadingState().observe(this) { authenticated ->
            onAuthStateChanged(this, authenticated)
        }

        AnalyticsEvents.sendEvent(this, AnalyticsEvents.appLaunch)

        // The download restart and reset happen only when the resource flag is enabled in the
        // build.
        if (resources.getBoolean(com.melvivik.android.readerplus.R.bool.is_btm_resource_enabled)) {
            ResourceManager.getInstance(this).restartAutoDownloadResources(this)
            ResourceManager.getInstance(this).resetSelectedDownloadResourcesFromDB(this)
        }
    }

    /**
     * The finishing check stops a late LiveData emission from starting sign-in or navigation on an
     * activity that is closing. Remote config is fetched on every change, before either branch.
     * Once the continue-etext preference is set, later launches skip the recommendation overlays.
     */
    private fun onLoginStateChanged(activity: SplashScreenActivity, isLoggedIn: Boolean) {
        if (activity.isFinishing) return
        RemoteConfigManager.fetchConfig()
        if (isLoggedIn) {
            activity.initSessionServices()
            activity.setCrashlyticsUserId()
            if (AppPreferences.isContinueEtextEnabled(activity)) {
                activity.proceedAfterUserInfo()
            } else {
                activity.checkRecommendations()
            }
        } else {
            activity.startSignIn()
        }
    }

    private fun onAuthStateChanged(activity: SplashScreenActivity, isLoggedIn: Boolean) {
        if (isLoggedIn) {
            findViewById<RelativeLayout>(R.id.splashSync).show()
        } else {
            findViewById<RelativeLayout>(R.id.splashSync).makeInvisible()
            vm.logout(activity)
        }
    }

    private fun startSignIn() {
        findViewById<RelativeLayout>(R.id.splashSync).makeInvisible()

        // Each sign-in attempt is logged with a fresh random request id.
        val randomRequestId = UUID.randomUUID().toString()
        AnalyticsTracker.logProductEvent(
            DashboardScreen.SIGN_IN.value,
            null,
            randomRequestId
        )
        AuthAccountManager.addAccount(this) { future -> onSignInResult(this, future) }
    }

    /**
     * A null future does nothing, so the splash stays open. A cancelled future, any of the three
     * exceptions, or an unrecognised status finishes the activity.
     */
    private fun onSignInResult(activity: SplashScreenActivity, future: AccountManagerFuture<Bundle>?) {
        if (future != null) {
            if (!future.isCancelled) {
                val bundle: Bundle? = try {
                    future.result
                } catch (e: OperationCanceledException) {
                    activity.finish()
                    return
                } catch (e: AuthenticatorException) {
                    activity.finish()
                    return
                } catch (e: IOException) {
                    activity.finish()
                    return
                }
                // A missing bundle or key becomes "", which matches neither accepted status and so
                // falls through to finish().
                val loginStatus = bundle?.getString(
                    "auth_account_status_type"
                )
                    ?: ""
                if (loginStatus == AccountStatus.LOGIN_SUCCESS.name || loginStatus == AccountStatus.POLICY_ACCEPTED.name
                ) {

                    // This extra is carried to the dashboard, because openMojoDashboard copies
                    // this intent's extras.
                    activity.intent.putExtra("isAfterLogin", true)


                    // The environment is applied before the user-details request is made.
                    ServiceUrls.setEnvironment(activity, EnvironmentConfig.getCurrentEnvironment().value)
                    // The future has already completed, so reading result again returns the same
                    // bundle. A missing flag reads as false.
                    vm.fetchUserDetails(
                        future.result.getBoolean("auth_is_canadian_user")
                    )
                    AnalyticsEvents.sendEvent(activity, AnalyticsEvents.successfulSignIn)
                    if (activity.isChromebook()) {
                        AnalyticsEvents.sendEvent(activity, AnalyticsEvents.chromebookUser)
                    }
                    AnalyticsTracker.trackUserEventError(
                        UserEvent.LOGIN_SUCCESS_ON_FIRST_ATTEMPT, null, 1
                    )
                } else {
                    activity.finish()
                }
            } else {
                activity.finish()
            }
        }
    }

    /**
     * Hides the user-info frame, then leaves through openMojoDashboard, which finishes this
     * activity.
     */
    private fun proceedAfterUserInfo() {
        findViewById<FrameLayout>(R.id.flUserInfo).hide()
        openMojoDashboard()
    }

    /**
     * Reader-plus builds set the continue flag and go straight on. Otherwise, a stored flag shows
     * the push overlay, whose only exit is its download button. Canadian users see the reader-plus
     * nudge only when remote config enables it and it has not been dismissed. Everyone else is
     * decided by bookshelf entitlements.
     */
    private fun checkRecommendations() {

        val isRPlus = resources.getBoolean(com.melvivik.android.readerplus.R.bool.is_reader_plus)
        if (isRPlus) {
            AppPreferences.setContinueEtextEnabled(
                this,
                true
            )
            findViewById<FrameLayout>(R.id.flRecommendToMojo).makeInvisible()
            proceedAfterUserInfo()
        } else {

            if (hasStoredFlag()) {
                findViewById<FrameLayout>(R.id.flPushToMojo).show()
                findViewById<Button>(R.id.btnDownloadMojo).setOnClickListener { view ->
                    onDownloadMojoClicked(
                        this,
                        view
                    )
                }
            } else {
                val isNudge = RemoteConfigManager.isNudgeReaderPlus()
                if (AppPreferences.isCanadianUserState(this)) {
                    if (isNudge) {
                        if (AppPreferences.isRPlusNudgeDisplayed(this)) {
                            proceedAfterUserInfo()
                        } else {
                            findViewById<FrameLayout>(R.id.flRecommendToReaderPlus).show()
                            bindNudgeButtons()
                        }
                    } else {
                        proceedAfterUserInfo()
                    }
                } else {
                    // The decision waits until the bookshelf LiveData emits and runs again on each
                    // emission.
                    bookshelfViewModel.getBookshelf(this).observe(this) { books ->
                        onBookshelfLoaded(isNudge, this, books)
                    }

                }
            }
        }
    }

    private fun onDownloadMojoClicked(activity: SplashScreenActivity, v: View) {
        activity.launchOrInstallApp("com.melvivik.plus")
        val buttonText = activity.findViewById<Button>(R.id.btnDownloadMojo).text.toString()
        AnalyticsTracker.trackActionWithValue("User Accepts Push", buttonText)
    }


    /**
     * Sources are matched without regard to case, and a book counts only when isActive is 1. For
     * example, [RUMBA active 1, PI active 0] leaves only RUMBA, so the nudge rules apply. [RUMBA
     * 1, SMS 1], or an empty list, shows the Mojo overlay.
     */
    private fun onBookshelfLoaded(
        isNudge: Boolean,
        activity: SplashScreenActivity,
        bookshelfList: List<BookShelfEntity>
    ) {
        val rumbaList: MutableList<BookShelfEntity?> = ArrayList()

        for (book in bookshelfList) {
            var isRumba = false
            if (book.entitlementSource.equals(
                    "RUMBA", true
                )
            ) {
                val isActive = book.isActive
                if (isActive != null && isActive.toInt() == 1) {
                    isRumba = true
                }
            }
            if (isRumba) {
                rumbaList.add(book)
            }
        }

        // True when at least one active RUMBA book exists.
        val isRumba = rumbaList.isNotEmpty()

        val smsList: MutableList<BookShelfEntity?> = ArrayList()

        for (book in bookshelfList) {
            val isActive = book.isActive
            var isSMS = false
            if (book.entitlementSource.equals(
                    "SMS", true
                ) || book.entitlementSource.equals(
                    "PI", true
                )
            ) {
                if (isActive != null && isActive.toInt() == 1) {
                    isSMS = true
                }
            }
            if (isSMS) {
                smsList.add(book)
            }
        }

        // True when at least one active SMS or PI book exists; any such book sends the user to the
        // Mojo overlay.
        val isSMSPi = smsList.isNotEmpty()
        if (isRumba && !isSMSPi) {
            if (isNudge) {
                if (AppPreferences.isRPlusNudgeDisplayed(activity)) {
                    activity.proceedAfterUserInfo()
                } else {
                    activity.findViewById<FrameLayout>(R.id.flRecommendToReaderPlus).show()
                    activity.bindNudgeButtons()
                }
            } else {
                activity.proceedAfterUserInfo()
            }
        } else {
            activity.findViewById<FrameLayout>(R.id.flRecommendToMojo).show()
            activity.findViewById<TextView>(R.id.btnContinueEtext)
                .setOnClickListener { view -> onContinueEtextClicked(activity, view) }
            activity.findViewById<TextView>(R.id.btnRecDownloadMojo)
                .setOnClickListener { view -> onRecDownloadMojoClicked(activity, view) }
        }
    }

    /**
     * The stored flag makes onLoginStateChanged skip the recommendations on later launches.
     */
    private fun onContinueEtextClicked(activity: SplashScreenActivity, view: View) {
        AppPreferences.setContinueEtextEnabled(
            activity,
            true
        )
        activity.findViewById<FrameLayout>(R.id.flRecommendToMojo).makeInvisible()
        activity.proceedAfterUserInfo()
    }

    /**
     * Opens or installs the other app, then records the button's current text as the analytics
     * value.
     */
    private fun onRecDownloadMojoClicked(activity: SplashScreenActivity, view: View) {
        activity.launchOrInstallApp("com.melvivik.plus")
        val buttonText = activity.findViewById<TextView>(R.id.btnRecDownloadMojo).text.toString()
        AnalyticsTracker.trackActionWithValue(
            "User Accepts Nudge",
            buttonText
        )
    }

    /**
     * The identity is saved only when it is non-empty, but annotation sync starts in both cases.
     */
    private fun initSessionServices() {
        val identity = AppPreferences.getUserIdentity(
            application
        )
        if (!TextUtils.isEmpty(identity)) {
            IdentityStore.saveIdentity(identity!!)
        }
        AnnotationSyncManager.syncAnnotations(applicationContext)
    }


    /**
     * Uses the app's launch intent when the package is installed, and a store link otherwise. If
     * nothing handles the market link, it retries with the web listing. The activity then
     * finishes, whichever path was taken.
     */
    private fun launchOrInstallApp(packageId: String) {
        bookshelfViewModel.openBookWithActivity(this)
        var launchIntent = packageManager.getLaunchIntentForPackage(packageId)
        if (launchIntent == null) {
            launchIntent = Intent(Intent.ACTION_VIEW)
            launchIntent.data = Uri.parse("market://details?id=$packageId")
        }
        // NEW_TASK lets the target start in its own task, since this activity finishes right
        // after.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(launchIntent)
        } catch (e: ActivityNotFoundException) {
            // No store app to handle market:// links, fall back to the web listing
            launchIntent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=$packageId")
            startActivity(launchIntent)
        }
        finish()
    }


    /**
     * Wires both reader-plus nudge buttons; the overlay has to be shown by the caller first.
     */
    private fun bindNudgeButtons() {
        findViewById<TextView>(R.id.btnStayInEtext).setOnClickListener { v ->
            onStayInEtextClicked(
                this,
                v
            )
        }
        findViewById<TextView>(R.id.btnRecDownloadReaderPlus).setOnClickListener { v ->
            onRecDownloadReaderPlusClicked(this, v)
        }
    }

    /**
     * Marking the nudge as displayed makes both nudge checks go straight to the dashboard next
     * time.
     */
    private fun onStayInEtextClicked(activity: SplashScreenActivity, view: View) {
        AppPreferences.setRPlusNudgeDisplayed(activity, true)
        activity.findViewById<FrameLayout>(R.id.flRecommendToReaderPlus).makeInvisible()
        activity.proceedAfterUserInfo()
    }

    private fun onRecDownloadReaderPlusClicked(activity: SplashScreenActivity, view: View) {
        activity.launchOrInstallApp("com.melvivik.android.readerplus")
        val buttonText =
            activity.findViewById<TextView>(R.id.btnRecDownloadReaderPlus).text.toString()
        AnalyticsTracker.trackActionWithValue(
            "User Accepts Nudge",
            buttonText
        )
    }

    /**
     * Every extra from the launch intent is forwarded, including isAfterLogin when sign-in just
     * succeeded.
     */
    private fun openMojoDashboard() {
        val rlSplashSync = findViewById<RelativeLayout>(R.id.splashSync)
        rlSplashSync.makeInvisible()

        val intent = Intent(this, MojoDashboardActivity::class.java)
        intent.putExtras(getIntent())
        this.startActivity(intent)
        finish()
    }

    /**
     * Crashlytics gets a user id only when the account manager has one; otherwise the previous
     * value is left as is.
     */
    private fun setCrashlyticsUserId() {
        val userId: String? = AuthAccountManager.userIdentityId
        if (userId != null) {
            FirebaseCrashlytics.getInstance().setUserId(userId)
        }
    }
}
