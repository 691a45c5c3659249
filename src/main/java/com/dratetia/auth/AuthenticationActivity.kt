/*
 * Runs the sign-in and account-creation flow: a LoginViewModel publishes an integer flow step, and
 * the observer turns each step into a fragment placed in view_container. onCreate sets
 * orientation, night mode and background from AuthAccountManager flags, then seeds a first step
 * from the launch extras only when the view model has none yet. Back presses and the close icon
 * mostly post new steps or status codes, and auth results from the view model become the activity
 * result and are sent on as local broadcasts. A local finish broadcast, registered from onStart to
 * onStop, closes the activity at certain steps.
 */
package com.dratetia.auth

import auth.AccountStatus
import auth.AuthAccountManager
import auth.LoginUiType
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.auth3.AccountPickerFragment
import app.auth3.ResetPasswordFragment
import app.auth3.SignInHelpFragment
import app.auth3.VerificationFragment
import app.childaccount.AddMobileNoFragment
import app.childaccount.ChooseAccountTypeFragment
import app.childaccount.CreateAccountFragment
import app.childaccount.CreateAdultAccountFragment
import app.childaccount.CreateChildAccountFragment
import com.dratetia.etext.R
import auth.core.AuthenticatorActivity
import auth.binding.ActivityAuthenticationBinding
import login.EulaFragment
import login.LoginFragment2
import login.LoginFragment3
import login.LoginFragment
import app.util4.hideKeyboard
import app.util4.isTablet
import app.util4.logDebug
import auth.login.viewmodel.LoginViewModel

class AuthenticationActivity : AuthenticatorActivity() {

    lateinit var binding: ActivityAuthenticationBinding
    /**
     * Holds the login fragment last built by createModeFragment; onBackPressed compares the shown
     * fragment against it by identity to tell whether the login screen is on top. It is set in
     * onCreate so it is initialised before any back press, even if step 1 was never shown.
     */
    private lateinit var currentfragment: Fragment
    /**
     * Refreshed from AuthAccountManager.loginUiType by applyBackgroundColor and
     * createModeFragment; the auth-status observer reads it so PEPA stays open after success.
     */
    private var mode: LoginUiType = LoginUiType.Generic
    /**
     * Created on first use and scoped to this activity, so the same instance and its current step
     * survive configuration changes.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        currentfragment = LoginFragment()
        applyDefaultOrientation()
        applyThemeMode()
        applyBackgroundColor()
        applyLandscapeOrientation()
        // The null check keeps an existing step when the activity is recreated. Extras are tested
        // in order, so with both policy_available and launch_create_account true the flow starts
        // at step 12, the EulaFragment.
        if (viewModel.getFlowStep().value == null) when {
            intent.getBooleanExtra("policy_available", false) -> {
                viewModel.postFlowStep(12)
            }

            intent.getBooleanExtra("launch_create_account", false) -> {
                viewModel.postFlowStep(2)
            }

            else -> {
                viewModel.postFlowStep(1)
            }
        }

        binding.toolBarBinding.closeIcon.setOnClickListener {
            // When launched for account creation, onBackPressed also runs; with that extra set it
            // always ends in the default back behaviour.
            viewModel.navigateByFlowState(intent.getBooleanExtra("launch_create_account", false))
            if (intent.getBooleanExtra("launch_create_account", false)) {
                onBackPressed()
            }
        }
        observeViewModel()
    }

    override fun setTheme(resId: Int) {
        super.setTheme(resId)
        // Passes the theme to the AppCompat delegate as well as the base activity.
        delegate.setTheme(resId)
    }

    override fun onStart() {
        // Registered before super.onStart and removed in onStop, so finish broadcasts only act
        // while the activity is started.
        registerFinishReceiver()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
    }

    private fun applyDefaultOrientation() {
        // Portrait when the analytics flag is set, otherwise the user's orientation setting.
        if (AuthAccountManager.isAnalyticsEnabled) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    private fun applyThemeMode() {
        // AppCompatDelegate.setDefaultNightMode is app-wide; dark mode is chosen only when terms
        // are accepted and the config is Revel.
        if (AuthAccountManager.isTermsAccepted && viewModel.getAuthConfig() == LoginUiType.Revel) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    private fun applyLandscapeOrientation() {
        // Landscape only for a tablet with the remember-me flag set; otherwise the user's setting.
        if (AuthAccountManager.isRememberMe && this.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    /**
     * Maps loginUiType to a login screen: Revel gives LoginFragment2, Mojo gives LoginFragment3,
     * every other type gives LoginFragment. A new instance is built on each step-1 visit and
     * stored so back handling can recognise it.
     */
    private fun createModeFragment(): Fragment {
        mode = AuthAccountManager.loginUiType
        val fragment = when (mode) {
            LoginUiType.Revel -> {
                LoginFragment2()
            }

            LoginUiType.Mojo -> {
                LoginFragment3()
            }

            LoginUiType.PEPA -> {
                LoginFragment()
            }

            LoginUiType.eTextGlobal ->{
                LoginFragment()
            }

            else -> {
                // Generic and any type without its own login screen use LoginFragment.
                LoginFragment()
            }
        }

        currentfragment = fragment
        return fragment
    }

    private fun applyBackgroundColor() {
        mode = AuthAccountManager.loginUiType
        // Only Revel, under the same conditions as dark mode, gets the mainbackground colour;
        // other types keep the layout's own background.
        when (mode) {
            LoginUiType.Revel -> {
                if (AuthAccountManager.isTermsAccepted && viewModel.getAuthConfig().equals(
                        LoginUiType.Revel
                    )
                ) {
                    binding.contentLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.mainbackground
                        )
                    )
                }
            }

            else -> {

            }
        }
    }

    //Observers
    private fun observeViewModel() {
        // LiveData redelivers its latest value to a new observer, so after recreation the current
        // step's screen is rebuilt.
        viewModel.getFlowStep().observe(this) { workflowState ->
            showScreen(workflowState)

        }

        viewModel.getAuthStatusIntent().observe(this) { intent ->
            if (intent != null) {
                setResult(intent.extras)
                // The status intent becomes the activity result before any finish, so the caller
                // receives it.
                this.setResult(RESULT_OK, intent)
                // A missing status becomes an empty string, which matches neither success name, so
                // the activity stays open.
                val status = intent.extras?.getString("auth_account_status_type") ?: ""
                if ((status == AccountStatus.LOGIN_SUCCESS.name || status == AccountStatus.POLICY_ACCEPTED.name) && mode != LoginUiType.PEPA) {
                    finish()
                }
                // Runs even after finish(), since finish does not end this callback; listeners get
                // the intent either way.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
        viewModel.getCallbackIntent().observe(this) { intent ->
            if (intent != null) {
                // Callback intents are only relayed as local broadcasts, with no result or finish.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // On a touch-down outside the focused EditText's visible rectangle, focus is cleared and
        // the keyboard hidden; the event still goes to super so the tap reaches its target.
        if (event.action == MotionEvent.ACTION_DOWN) {
            // With nothing focused the event passes straight through.
            val view: View = currentFocus ?: return super.dispatchTouchEvent(event)
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.clearFocus()
                    hideKeyboard(this)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }


    override fun onBackPressed() {
        val fragmentInstance = supportFragmentManager.findFragmentById(R.id.view_container)
        // Default back runs only when the login fragment is on top with a status code other than
        // 116, or when launched for account creation; every other case posts a step or status
        // instead.
        if (!(fragmentInstance == currentfragment && viewModel.getStatusCode().value != 116)) {
            if (!intent.getBooleanExtra("launch_create_account", false)) {
                // The login screen with status 116 rebuilds step 1.
                if (!(fragmentInstance == currentfragment && viewModel.getStatusCode().value == 116)){
                    // Status 110 posts 125 instead of navigating.
                    if(viewModel.getStatusCode().value!=110){
                        if (fragmentInstance is EulaFragment) {
                            // The EULA web view steps back through its own history first; 126 is
                            // posted only when it cannot.
                            if (!fragmentInstance.goBackInWebView()) {
                                viewModel.postStatusCode(126)
                            }
                        } else {
                            if (fragmentInstance is CreateAccountFragment || fragmentInstance is CreateAdultAccountFragment || fragmentInstance is CreateChildAccountFragment) {
                                // Account-creation forms go to step 1 when the EULA is neither
                                // accepted nor declined, else to step 13, the
                                // ChooseAccountTypeFragment; with status 116 they defer to
                                // navigateByFlowState(true).
                                if (viewModel.getStatusCode().value != 116) {
                                    if (!viewModel.isEulaAccepted() && !viewModel.isEulaDeclined()) {
                                        viewModel.postFlowStep(1)
                                    } else {
                                        viewModel.postFlowStep(13)
                                    }
                                } else {
                                    viewModel.navigateByFlowState(true)
                                }
                            } else if (fragmentInstance is SignInHelpFragment) {
                                viewModel.postFlowStep(1)
                            } else if (fragmentInstance is VerificationFragment) {
                                // From verification, a logged-in user returns to step 11
                                // (AddMobileNoFragment), others to step 3 (SignInHelpFragment).
                                if (AuthAccountManager.isLoggedIn) {
                                    viewModel.postFlowStep(11)
                                } else {
                                    viewModel.postFlowStep(3)
                                }
                            } else {
                                // The mobile-number screen closes the activity for a logged-in
                                // user; any other screen returns to step 1.
                                if (fragmentInstance is AddMobileNoFragment && AuthAccountManager.isLoggedIn) {
                                    finish()
                                } else {
                                    viewModel.postFlowStep(1)
                                }
                            }


                        }
                    } else{
                        viewModel.postStatusCode(125)
                    }
                } else {
                    viewModel.postFlowStep(1)
                }

            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }


    private fun registerFinishReceiver() {
        // The filter action must match the string tested in onReceive, compared there ignoring
        // case.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(finishReceiver, IntentFilter("com.dratetia.auth.finish_authentication_status"))
    }

    // Closes the screen when the finish broadcast arrives while the flow is at one of the listed steps
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.dratetia.auth.finish_authentication_status".equals(action, true)) {
                // At step 1, the login screen, the broadcast posts status 133 and finishes
                // immediately.
                if (viewModel.getFlowStep().value!! == 1) {
                    viewModel.postStatusCode(133)
                    logDebug("AuthenticationActivity", "Login Finish from the broadcast receiver")
                    finish()
                    return
                }
            }
            // Steps 12, 11 and 4 always finish; steps 14 and 15 finish only when the
            // accounts-dialog flag is off, so step 14 with that flag on stays open.
            val state = viewModel.getFlowStep().value as Int?
            if (("com.dratetia.auth.finish_authentication_status".equals(action, true) && (state == 12 || state == 11 || state == 4 || (state == 14 && !AuthAccountManager.isShowAccountsDialog)))) {
            viewModel.postStatusCode(133)
            logDebug("AuthenticationActivity", "Login Finish from the broadcast receiver")
            finish()
        }else if("com.dratetia.auth.finish_authentication_status".equals(action, true) && state == 15 && !AuthAccountManager.isShowAccountsDialog) {
                viewModel.postStatusCode(133)
                logDebug("AuthenticationActivity", "Login Finish from the broadcast receiver")
                finish()
            }
        }
    }

    private fun showScreen(navigationState: Int) {
        // Each step replaces the container's fragment without a back stack, so back navigation
        // relies on onBackPressed; only step 1 animates, and values with no branch, such as 6,
        // leave the screen unchanged.
        when (navigationState) {
            1 -> {
                supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.slide_up,
                    R.anim.slide_down
                ).replace(R.id.view_container, createModeFragment()).commit()
            }

            2 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, CreateAccountFragment()).commit()
            }

            3 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, SignInHelpFragment()).commit()
            }

            4 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, VerificationFragment()).commit()
            }

            5 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, ResetPasswordFragment()).commit()
            }

            10 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, AccountPickerFragment()).commit()
            }

            11 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, AddMobileNoFragment()).commit()
            }

            12 -> {
                supportFragmentManager.beginTransaction().replace(R.id.view_container, EulaFragment()).commit()
            }

            13 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, ChooseAccountTypeFragment()).commit()
            }

            14 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, CreateAdultAccountFragment()).commit()
            }

            15 -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.view_container, CreateChildAccountFragment()).commit()
            }
        }
    }

}
