/*
 * Drives a settings screen that shows the signed-in account and the notification and
 * cellular-download preferences, and links to the support, legal, privacy, permission and logout
 * options. onCreate inflates the layout, wires the click and spinner listeners, then subscribes to
 * view-model streams that fill the account list, apply stored preferences, swap in a detail
 * fragment, set the toolbar title and raise dialogs. A click on an option row passes a string tag
 * to the view model, whose streams then decide what the screen shows. The identity id taken from
 * the loaded profile is the key that onPause uses to write the control states back, so nothing is
 * saved until a profile has arrived.
 */
package com.dratetia.aqua.settings.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf3.ViewCacheActivity
import app.config2.RemoteConfigManager
import app.redeem2.AccountSettingsAdapter
import app.userprofile.UserProfileViewModel
import app.util5.AppPreferences
import app.util5.isTablet
import app.util5.showDialog
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.settings.model.AccountRowItem
import com.dratetia.aqua.settings.model.AccountUserRow
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.settings.model.SettingHeader
import java.util.Calendar
import androidx.core.content.ContextCompat
import timber.log.Timber

/**
 * Serves as its own click listener and spinner listener, so onClick dispatches by view id and
 * onItemSelected by spinner prompt.
 */
class SettingActivity : ViewCacheActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    companion object

    private lateinit var viewModel: UserProfileViewModel
    /**
     * Set to true by any notification toggle or spinner selection, and reset to false when the
     * user confirms logout.
     */
    private var settingsChanged = false
    /**
     * Filled by showAccountInfo from the loaded profile; savePreferences writes nothing while it
     * is null.
     */
    private var identityId: String? = null

    /**
     * Falls back to notifications on, first alert index 1, second alert index 2 and cellular
     * downloads on when the entity or a field is null. Setting spinner selections here can trigger
     * onItemSelected, which marks settings changed and re-evaluates the second spinner.
     */
    private fun applyPreferences(preferenceEntity: PreferenceEntity?) {
        val notificationOnOff = preferenceEntity?.notificationOnOff ?: true
        // Updates the alert rows directly because assigning isChecked in code does not invoke the
        // switch's click listener.
        setNotificationEnabled(notificationOnOff)
        findViewById<SwitchCompat>(R.id.switchNotification).isChecked = notificationOnOff
        findViewById<Spinner>(R.id.notificationSpinnerOne)
                .setSelection(preferenceEntity?.notificationAlertOne ?: 1)
        findViewById<Spinner>(R.id.notificationSpinnerSecond)
                .setSelection(preferenceEntity?.notificationAlertTwo ?: 2)
        findViewById<SwitchCompat>(R.id.switchDownloading)
                .isChecked = preferenceEntity?.downloadOverCellular ?: true
    }

    /**
     * Each option row resolves a localized string and hands it to navigateToOption; the view model
     * answers through observeFragment, getOptionData or getStatusCode, which setupObservers
     * subscribes to.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layoutSupport -> {
                val tag = getString(R.string.support)
                viewModel.navigateToOption(tag)
            }

            R.id.layoutTerm -> {
                val tag = getString(R.string.legal_notice_text)
                viewModel.navigateToOption(tag)
            }

            R.id.layoutPrivacy -> {
                val tag = getString(R.string.privacy_policy)
                viewModel.navigateToOption(tag)
            }

            R.id.layoutPermission -> {
                val tag = getString(R.string.permission)
                viewModel.navigateToOption(tag)
            }

            R.id.layoutLogout -> {
                val logout = getString(R.string.etext_logout)
                viewModel.navigateToOption(logout)
            }
            // The switch has already toggled when the click arrives, so the alert rows follow its
            // new state.
            R.id.switchNotification -> setNotificationEnabled(findViewById<SwitchCompat>(R.id.switchNotification).isChecked)

            R.id.switchDownloading -> Timber.d("Switch")
        }
    }

    /**
     * Enabling turns the alert rows white and enables both spinners, while disabling turns them
     * dark gray and disables both. The second spinner stays disabled whenever the first is at
     * position 0: switching on with the first alert at 0 leaves only the first spinner usable.
     * Settings are marked changed on every call, including the call from applyPreferences.
     */
    private fun setNotificationEnabled(enabled: Boolean) {
        val color = ContextCompat.getColor(this, if (enabled) R.color.white else R.color.dark_gray)
        findViewById<ConstraintLayout>(R.id.layoutFirstAlert)
                .setBackgroundColor(color)
        findViewById<ConstraintLayout>(R.id.layoutSecondAlert)
                .setBackgroundColor(color)
        findViewById<Spinner>(R.id.notificationSpinnerOne).isEnabled = enabled
        findViewById<Spinner>(R.id.notificationSpinnerSecond).isEnabled = enabled
        if (enabled && findViewById<Spinner>(R.id.notificationSpinnerOne)
                        .selectedItemPosition == 0) {
            findViewById<Spinner>(R.id.notificationSpinnerSecond).isEnabled = false
        }
        settingsChanged = true
    }

    /**
     * Must run after setContentView, because every lookup is by id in the inflated layout.
     */
    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutSupport).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutTerm).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutPrivacy).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutPermission).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layoutLogout).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.switchNotification).setOnClickListener(this)
        findViewById<SwitchCompat>(R.id.switchDownloading).setOnClickListener(this)
        findViewById<Spinner>(R.id.notificationSpinnerOne).onItemSelectedListener = this
        findViewById<Spinner>(R.id.notificationSpinnerSecond).onItemSelectedListener = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features and flags have to be requested before super.onCreate and setContentView.
        // Tablets get a title-less full-screen window that closes on an outside touch, and other
        // devices get the app theme.
        if (isTablet(applicationContext)) {
            setFinishOnTouchOutside(true)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)

        setContentView(R.layout.account_fragment)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarHeader))
        findViewById<Toolbar>(R.id.toolbarHeader).setNavigationIcon(R.drawable.ic_close_24dp)
        viewModel = ViewModelProvider(this).get(
                UserProfileViewModel::class.java)

        bindClickListeners()
        setupObservers()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun setupObservers() {
        // The account list gets a layout manager, a profile observer and visibility only when the
        // user is not in the Canadian state.
        val canadianState = AppPreferences.isCanadianUserState(this)
        if (!canadianState) {
            findViewById<RecyclerView>(R.id.recyclerView)
                    .layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // The profile is requested with an empty argument, and null emissions are ignored, so
            // the list keeps its last content.
            viewModel.getUserProfile("").observe(this,
                    { t ->
                        if (t != null) {
                            showAccountInfo(t)
                        }
                    })
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }

        // Any status other than true, including null, hides the progress bar and restarts at the
        // splash screen with the task cleared, so back cannot return here.
        viewModel.observeAuthStatus().observe(this, { status ->
            if (status != true) {
                hideProgress()
                val intent = Intent(this, SplashScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })

        // Each non-null fragment replaces the policy container's content and is added to the back
        // stack, so back pops it; onBackPressed then hides the container and restores the title.
        viewModel.observeFragment().observe(this, {
            if (it != null) {
                findViewById<FrameLayout>(R.id.policy_view_container).visibility = View.VISIBLE
                supportFragmentManager.beginTransaction().addToBackStack(null).replace(
                        R.id.policy_view_container,
                        it).commit()
            }
        })
        // Code 1 asks the user to confirm logout with a two-button dialog, and code 2 reports no
        // network with a single OK button; other codes are ignored.
        viewModel.getStatusCode().observe(this, {
            when (it) {
                1 -> {
                    val logoutMessage = getString(R.string.logout_message)
                    showAlertDialog(logoutMessage, true)
                }
                2 -> {
                    val noNetwork = getString(R.string.no_internet)
                    showAlertDialog(noNetwork, false)
                }
            }
        })

        viewModel.getOptionData().observe(this, {
            findViewById<Toolbar>(R.id.toolbarHeader).title = it
        })

        viewModel.getPreference().observe(this, {
            applyPreferences(it)
        })

        // The version line is built from a format resource with fixed arguments.
        findViewById<TextView>(R.id.app_info_version)
                .text = String.format(resources.getString(R.string.version_number),
                "4.5.4 (1695214728) ", 47)

        findViewById<TextView>(R.id.app_info_copyright)
                .text = String.format(resources.getString(R.string.account_copyright_info),
                Calendar.getInstance().get(Calendar.YEAR))
    }

    /**
     * logoutSuccess chooses the buttons: true gives logout and cancel, false gives only OK; both
     * dialogs can be cancelled with back.
     */
    private fun showAlertDialog(message: String, logoutSuccess: Boolean) {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(true)

        builder.setMessage(message)
        if (logoutSuccess) {
            // Confirming clears the changed flag, starts logout and blocks input behind the
            // progress bar; the auth-status observer hides the bar and moves to the splash screen
            // once the status is no longer true.
            builder.setPositiveButton(getString(R.string
                                        .etext_logout)) { di: DialogInterface?, which: Int ->
                settingsChanged = false
                di?.dismiss()
                viewModel.logout(this)
                showProgress()
            }

            builder.setNegativeButton(getString(R.string.cancel)) { di: DialogInterface?, _: Int ->
                di?.dismiss()
            }
        } else {
            builder.setPositiveButton(getString(R.string
                                        .dialog_ok)) { di: DialogInterface?, _: Int ->
                di?.dismiss()
            }
        }

        builder.create()
        builder.show()
    }

    /**
     * Resets the toolbar title and hides the detail container and progress bar before the default
     * back behavior pops a fragment or finishes the activity.
     */
    override fun onBackPressed() {
        findViewById<Toolbar>(R.id.toolbarHeader).title = getString(R.string.settings_title)
        findViewById<FrameLayout>(R.id.policy_view_container).visibility = View.GONE
        hideProgress()
        super.onBackPressed()
    }

    /**
     * Undoes showProgress, clearing the not-touchable flag so the window accepts touches again.
     */
    private fun hideProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    // Blocks touches on the window while the progress bar is shown
    private fun showProgress() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * The list is filled only when a first or last name is present and a user name exists;
     * otherwise the adapter gets an empty list and identityId keeps its value. For example, first
     * "ann", last "lee" and user "al1" give a header, initials "Al", full name "Ann lee" and login
     * "al1".
     */
    private fun showAccountInfo(userProfile: UserProfileEntity) {
        val aqSettingItems = ArrayList<AccountRowItem>()
        if (!userProfile.firstName.isNullOrEmpty() || !userProfile.lastName.isNullOrEmpty()) {
            if (!userProfile.userName.isNullOrEmpty()) {
                val aqSettingHeader = resources.getString(R.string.account_title)
                aqSettingItems.add(SettingHeader(aqSettingHeader))
                // Only the first name is capitalized, and a missing last name leaves a trailing
                // space that trim removes, so "ann" with no last name gives "Ann".
                val userFullName = ((userProfile.firstName?.let { it.replaceFirstChar { c -> c.uppercase() } } ?: "") + " " +
                        (userProfile.lastName ?: "")).trim()
                // Initials are the first character of the first name plus the first character of a
                // non-blank last name. For example, "ann" and "lee" give "al" before capitalizing.
                val userInitials = (userProfile.firstName?.take(1) ?: "") +
                        (if (userProfile.lastName != null && !userProfile.lastName!!.isBlank())
                            "${userProfile.lastName!![0]}" else "")
                val userLogin: String? = if (userProfile.userName.isNullOrEmpty()) {
                    userProfile.firstName
                } else {
                    userProfile.userName
                }
                // Storing the id here lets savePreferences write on the next pause.
                this.identityId = userProfile.identityId
                aqSettingItems.add(AccountUserRow(userInitials.replaceFirstChar { c -> c.uppercase() }, userFullName,
                        userLogin ?: "--"))
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = AccountSettingsAdapter(this, aqSettingItems)
    }


    /**
     * Any selection marks settings changed, but only the spinner whose prompt equals the alert
     * string drives the second spinner.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        settingsChanged = true
        if ((parent as Spinner).prompt == getString(R.string.alert)) {
            updateSecondSpinner(position)
        }
    }

    /**
     * Position 0 on the first spinner resets the second to 0 and disables it; any other position
     * enables the second only while the notification switch is on. For example, the first at 2
     * with the switch off leaves the second disabled.
     */
    private fun updateSecondSpinner(firstSpinnerPosition: Int) {
        val isEnable = firstSpinnerPosition != 0
        if (!isEnable) {
            findViewById<Spinner>(R.id.notificationSpinnerSecond).setSelection(0)
        }
        findViewById<Spinner>(R.id.notificationSpinnerSecond).isEnabled = isEnable &&
                findViewById<SwitchCompat>(R.id.switchNotification).isChecked
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        Timber.d("Nothing selected")
    }

    /**
     * Saving on every pause writes the current control states whenever the screen is left or the
     * app goes to the background.
     */
    override fun onPause() {
        super.onPause()
        savePreferences()
    }

    /**
     * Spinner positions are stored as indices, matching how applyPreferences restores them with
     * setSelection.
     */
    private fun savePreferences() {
        identityId?.let {
            viewModel.updatePreference(PreferenceEntity(
                    it,
                    notificationOnOff = findViewById<SwitchCompat>(
                            R.id.switchNotification).isChecked,
                    notificationAlertOne = findViewById<Spinner>(R.id.notificationSpinnerOne)
                            .selectedItemPosition,
                    notificationAlertTwo = findViewById<Spinner>(R.id.notificationSpinnerSecond)
                            .selectedItemPosition,
                    downloadOverCellular = findViewById<SwitchCompat>(R.id.switchDownloading)
                            .isChecked))
        }
    }

    /**
     * Remote config is fetched on every resume, before the superclass resume runs.
     */
    override fun onResume() {
        fetchRemoteConfig()
        super.onResume()
    }

    // Shows a force-update prompt when the remote config asks for it
    private fun fetchRemoteConfig() {
        val mRemoteConfig = RemoteConfigManager.remoteConfig1
        // Nothing happens when no config instance exists, and the fetch result arrives later on
        // the completion listener.
        mRemoteConfig?.let { config ->
            val task = config.fetchAndActivate()
            task.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.i("fetchAndActivate() success")
                    val configValue = config.getString("forceUpdateConfig_Android")
                    // The parsed result is a pair: the first part decides whether to prompt, and
                    // the second whether to log out before opening the store page.
                    val forceUpdateFlag = RemoteConfigManager.parseForceUpdate(configValue)
                    val showForceUpdateAlert = forceUpdateFlag.component1()
                    val forceUpdate = forceUpdateFlag.component2()
                    // The callback can arrive after the activity has started finishing, so the
                    // dialog is shown only while it is still active.
                    if (showForceUpdateAlert && !isFinishing) {
                        showDialog {
                            setMessage(getString(R.string.force_update_msg))
                            setPositiveButton(getString(R.string.update)
                            ) { dialog, which ->
                                if (forceUpdate) {
                                    viewModel.logout(this@SettingActivity)
                                }
                                startActivity(Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.dratetia.etext2he")))
                            }
                        }
                    }
                } else {
                    Timber.i("fetchAndActivate() failed")
                }
            }
        }
    }
}
