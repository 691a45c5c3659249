/*
 * Builds the profile and settings sheet: it shows the signed-in user's profile, the registered
 * devices and collapsible menu sections for account, devices, help, legal and accessibility. Three
 * view models feed it. The profile view model supplies the profile, auth state, status codes and
 * link fragments. The device view model supplies device loading events. The activity-scoped
 * bookshelf view model supplies the last opened book and feedback. onCreateView must assign the
 * binding before onViewCreated obtains the view models, reads the last book, binds clicks and
 * starts observers. Taps go through onClick, which logs an analytics event and then either toggles
 * a section or hands a choice to the profile view model.
 */
package app.bookshelf2

import analytics.AnalyticsTracker
import analytics.ScreenViewLabel
import analytics.UserEvent
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.DataBindingBase
import app.auth.SessionPrefs
import app.bookshelf.BookshelfViewModel
import app.bookshelf3.hasStoredFlag
import app.bookshelf3.isInactiveOrEnded
import app.bookshelf3.isStandard
import app.config2.RemoteConfigManager
import app.network.ServiceFactory
import app.userprofile.UserProfileViewModel
import app.util5.AppPreferences
import app.util5.DeviceInfo2
import app.util5.getAndroidId
import app.util5.setVisibleOrGone
import app.util5.showDialog
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.settings.view.ActivityRedeem
import com.salesforce.android.chat.ui.ChatUIClient
import download3.FullHeightBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import timber.log.Timber

class ProfileSettingsFragment : FullHeightBottomSheet(), View.OnClickListener {

    companion object {
        /**
         * Puts the "from" key into the arguments only when a value is passed, so a null caller
         * leaves the bundle empty rather than storing a null string.
         */
        fun newInstance(from: String? = null): ProfileSettingsFragment {
            val args = Bundle()
            if (from != null) {
                args.putString("from", from)
            }
            val fragment = ProfileSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to this fragment, so its device state is dropped when the sheet is destroyed.
     */
    private lateinit var deviceViewModel: DeviceItemViewModel
    private lateinit var profileViewModel: UserProfileViewModel
    /**
     * Obtained from the activity in onViewCreated, so it is shared with the host screen and
     * supplies the last opened book.
     */
    private lateinit var bookshelfViewModel: BookshelfViewModel

    private var identityId: String? = null
    private var isMojoUser = false
    /**
     * These three remember the currently open accordion section, its divider and its arrow, so
     * toggleMenu can collapse it before opening another; all three are null when no section is
     * open.
     */
    private var expandedMenu: ConstraintLayout? = null
    private var expandedDivider: View? = null
    private var expandedArrow: ImageView? = null
    /**
     * Counts taps on the version label; see the app_info_version branch of onClick.
     */
    private var tapCount = 0
    private var source = ""
    private var chatClient: ChatUIClient? = null
    /**
     * Set once in onViewCreated; it gates the quick walkthrough row and the help section in
     * updateMenuVisibility.
     */
    private var currentBook: BookShelfEntity? = null

    private val supportPhone = "1-800-555-0100"
    /**
     * Assigned in onCreateView; touching it earlier throws, which is why onViewCreated resets its
     * flags only after the view exists.
     */
    private lateinit var binding: DataBindingBase

    /**
     * On tablets a plain Dialog with the fragment's theme replaces whatever dialog the superclass
     * builds; onViewCreated matches this by swapping which close icon is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (resources.getBoolean(R.bool.isTablet)) {
            return Dialog(requireContext(), theme)
        }
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Writes all five bound flags at once. Each section click passes one flag flipped from its
     * current value and the other four as false, so at most one flag is true at a time.
     */
    private fun setMenuState(
        visible: Boolean,
        selected: Boolean,
        enabled: Boolean,
        expanded: Boolean,
        loading: Boolean
    ) {
        binding.setVisible(visible)
        binding.setSelected(selected)
        binding.setEnabled(enabled)
        binding.setExpanded(expanded)
        binding.setLoading(loading)
    }

    private fun fetchRemoteConfig() {
        // Does nothing when the manager has no config instance; the result arrives asynchronously,
        // so the check runs again on every onResume.
        val remoteConfig = RemoteConfigManager.remoteConfig1 ?: return

        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            onRemoteConfigFetched(remoteConfig, task)
        }
    }

    private fun onRemoteConfigFetched(
        remoteConfig: FirebaseRemoteConfig,
        task: Task<Boolean>
    ) {
        if (task.isSuccessful) {
            Timber.e("fetchAndActivate() success")

            // parseForceUpdate returns a pair: first says whether an update is forced, and second
            // is read later in handleUpdateClick to decide on signing out.
            val forceUpdateDetails = remoteConfig.getString("forceUpdateConfig_Android")
            val forceUpdate = RemoteConfigManager
                .parseForceUpdate(forceUpdateDetails)
                .first

            // Skips the dialog while the activity is finishing, and context may already be null if
            // the fragment was detached before the fetch completed.
            if (forceUpdate && activity?.isFinishing == false) {
                context?.let { context ->
                    context.showDialog {
                        this.setMessage(getString(R.string.force_update_msg))
                        this.setPositiveButton(getString(R.string.update)) { dialog, which ->
                            handleUpdateClick(
                                forceUpdateDetails,
                                dialog,
                                which
                            )
                        }
                    }
                }
            }
        } else {
            Timber.e("fetchAndActivate() failed")
        }
    }

    private fun handleUpdateClick(
        forceUpdateDetails: String,
        which: DialogInterface,
        other: Int
    ) {
        // Parses the same config string again instead of keeping the pair, so the sign-out
        // decision reflects the text captured when the dialog was built.
        val signOut = RemoteConfigManager
            .parseForceUpdate(forceUpdateDetails)
            .second

        // Logout is requested before the store page opens; both run on the same click with no wait
        // between them.
        if (signOut) {
            // Sign out when the config asks for it
            profileViewModel.logout(requireActivity())
        }

        // Open Play Store
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dratetia.etext2he")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }


    // Dismiss the bottom sheet
    private fun dismissSheet() {
        // Hides the links container and clears the progress lock as well as dismissing, so a
        // fragment shown in the container or a pending touch block does not remain.
        dismiss()
        requireView().findViewById<FrameLayout>(R.id.linksContainer).visibility = View.GONE
        hideProgress()
    }


    // Hide menu sections that don't apply to this user
    private fun updateMenuVisibility() {
        // Called from showProfile only for users who are not flagged or whose state reports
        // inactive or ended; it hides the account, devices, walkthrough, accessibility support and
        // feedback rows.
        requireView().findViewById<ConstraintLayout>(R.id.lytMyAccount).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.lytDevices).visibility = View.GONE
        requireView().findViewById<View>(R.id.chatWithUsDivider).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtQuickWalkThrough).visibility = View.GONE
        requireView().findViewById<View>(R.id.pearsonAccessibilityDivider).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtAccessibilitySupport).visibility = View.GONE
        requireView().findViewById<View>(R.id.feedbackDivider).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtSubmitFeedback).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.txtChatWithUs).visibility =
            if ("readerplus".equals("readerplus", ignoreCase = true)) View.GONE else View.VISIBLE

        // The help section stays visible when a last opened book exists, so the walkthrough entry
        // remains reachable.
        requireView().findViewById<ConstraintLayout>(R.id.lytHelpAndSupport).visibility =
            if (!"readerplus".equals("readerplus", ignoreCase = true) || currentBook != null)
                View.VISIBLE
            else View.GONE
    }

    // Fetch device details from API
    private fun fetchDeviceDetails() {
        val context = context ?: return
        // Device details are requested only when the context's stored flag is set. The result
        // reaches the screen through deviceViewModel.events, which calls showDevices.
        if (context.hasStoredFlag()) {
            // Runs on a new IO scope that is not tied to the fragment's lifecycle. Any failure,
            // including a null service factory thrown by the non-null assertion, is caught and
            // logged.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val serviceFactory =
                        ServiceFactory.getValue(requireContext())!!
                    val api = serviceFactory.createService(DeviceDetailsApi::class.java)
                    deviceViewModel.fetchDeviceDetails(api, false)
                } catch (e: Exception) {
                    Timber.tag("DeviceManagement").e(e)
                }
            }
        }
    }

    // Attempt to dial the support number
    private fun dialSupportNumber() {
        // Starting ACTION_DIAL throws when no app can handle it. The catch then shows the same
        // number in a dialog instead.
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$supportPhone")
            startActivity(intent)
        } catch (e: Exception) {
            // Show dialogue if dialler is not available
            context?.let {
                it.showDialog(true, true) {
                    this.setMessage(getString(R.string.mojo_support) + " " + supportPhone)
                    this.setPositiveButton(getString(R.string.ok), null)
                }
            }
        }
    }

    private fun onProfileChanged(userProfile: UserProfileEntity?) {
        // A null profile from the observer is ignored, so the previously shown values stay.
        userProfile?.let { showProfile(entity = userProfile) }
    }

    // Bind user’s name, username, subscription status, and chat availability
    private fun showProfile(entity: UserProfileEntity) {
        // Kept so the rest of the fragment can refer to the identity of the profile last shown.
        this.identityId = entity.identityId
        requireView()
            .findViewById<TextView>(R.id.txtName)
            .text = "${entity.firstName?.capitalize()} ${entity.lastName?.capitalize()}"
        requireView().findViewById<TextView>(R.id.txtUsername).text =
            entity.userName
        // The subscription text depends on the context's isStandard check, not on the profile
        // entity.
        requireView().findViewById<TextView>(R.id.txtSubscriptionStatus).text =
            getString(
                if (context?.isStandard() == true) R.string.subscription_multi else R.string.subscription_single
            )
        // A missing flag counts as false, which sends the user through updateMenuVisibility below.
        val mojoUser = entity.isMojoUser ?: false
        this.isMojoUser = mojoUser
        // Set chat button text
        requireView().findViewById<TextView>(R.id.txtChatWithUs).text =
            getString(R.string.contact_support)
        requireView().findViewById<TextView>(R.id.txtChatWithUs).contentDescription =
            getString(R.string.contact_support)

        // Update menu visibility based on user state
        if (!mojoUser || context?.isInactiveOrEnded() == true) {
            updateMenuVisibility()
        }
    }

    // Show list of devices and description
    private fun showDevices() {
        // Reads the cached device list and limit from preferences, so this can run before any
        // network result; the observer calls it again after loading or an error.
        val devices = AppPreferences.getDevices(requireContext())?.toMutableList()
        val deviceLimit = AppPreferences.getDeviceLimit(requireContext())

        // Set device description
        requireView().findViewById<TextView>(R.id.txtDeviceDescription).text =
            if (deviceLimit > 0) {
                val deviceDescription =
                    resources.getString(R.string.devices_description)
                String.format(deviceDescription, deviceLimit)
            } else {
                ""
            }

        // Add current device if not already in list, else move it to the end
        if (!devices.isNullOrEmpty()) {
            // Finds the first entry whose deviceId equals this device's Android ID.
            val iterator = devices.iterator()
            var selectedDevice: Devices? = null
            while (iterator.hasNext()) {
                val device = iterator.next()
                if (device.deviceId == getAndroidId(requireContext())) {
                    selectedDevice = device
                    break
                }
            }

            // A match is removed and added again, moving it to the end: [A, B(this), C] becomes
            // [A, C, B]. With no match, the elvis branch appends a new entry holding only this
            // device's ID.
            selectedDevice
                ?.also { devices.remove(it) }
                ?.also {
                    devices.add(it)
                }
                ?: devices.add(Devices(getAndroidId(requireContext())))


            requireView().findViewById<RecyclerView>(R.id.devicesRecyclerView).run {
                layoutManager = LinearLayoutManager(requireContext())
                // Selecting a row forwards the device to the view model with true as its second
                // argument.
                adapter = DeviceAdapter(devices) { deviceViewModel.selectDevice(it, true) }
            }
        }
    }

    // Hide loading spinner and unlock UI
    private fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.profileProgressbar).visibility = View.GONE
        // Clears the touch block set by showProgress; without this call the whole activity window
        // would keep ignoring touches.
        requireActivity().window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Every listener is this fragment, so all taps are dispatched by view id in onClick.
     */
    private fun bindClickListeners() {
        // Set click listeners
        requireView().findViewById<View>(R.id.btnSignOut).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgCancel).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgCloseSheet).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.lytMyAccount).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.lytHelpAndSupport).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.lytDevices).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.lytLegal).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.lytAccessibility).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtChatWithUs).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.app_info_version).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtTermOfUse).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtPrivacyNotice).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtCommunityGuide).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtPearsonAccessibility).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtAccessibilitySupport).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtQuickWalkThrough).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtSubmitFeedback).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.lytRedeem).setOnClickListener(this)
    }

    private fun observeViewModels() {
        // Observe user profile
        profileViewModel.getUserProfile("")
            .observe(this, ::onProfileChanged)

        // Observe authentication state
        profileViewModel.observeAuthStatus().observe(this) {
            // Any value other than true, including null, hides progress and restarts at the splash
            // screen with a cleared task, so back cannot return here.
            if (it != true) {
                hideProgress()
                startActivity(
                    Intent(requireContext(), SplashScreenActivity::class.java).apply {
                        flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                )
            }
        }

            // A posted fragment is shown inside linksContainer through the child fragment manager
            // and added to the back stack, so back pops it; dismissSheet hides the container
            // again.
            profileViewModel.observeFragment()
                .observe(this@ProfileSettingsFragment) { fragment ->
                    fragment?.let {
                        requireView().findViewById<FrameLayout>(R.id.linksContainer).run {
                            visibility = View.VISIBLE
                            childFragmentManager.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.linksContainer, it)
                                .commit()
                        }
                    }
                }

            profileViewModel.getStatusCode().observe(this@ProfileSettingsFragment) { statusCode ->
                when (statusCode) {
                    1 -> {
                        val message = getString(R.string.signout_message)
                        showSignOutDialog(message, true)
                    }
                    2 -> {
                        val message = getString(R.string.no_internet)
                        showSignOutDialog(message, false)
                    }
                }
            }

            // Fills the version label's format string with a version text and a number fixed in
            // code, not read from the package.
            requireView().findViewById<TextView>(R.id.app_info_version).text =
                String.format(
                    resources.getString(R.string.version_number), "4.5.4 (1695214728) ",
                    47
                )

            // Both a successful load and an error redraw the list, so the cached preferences are
            // shown even when the request fails.
            deviceViewModel.events.observe(this@ProfileSettingsFragment) { event ->
                when (event) {
                    DeviceItemViewModel.UiEvent.DEVICE_DETAILS_LOADED,
                    DeviceItemViewModel.UiEvent.ERROR -> showDevices()
                    else -> Unit
                }
            }
        }

        // Show a sign-out confirmation or a plain message dialog
        private fun showSignOutDialog(message: String, isSignOut: Boolean) {
            val dialog = AlertDialog.Builder(
                requireContext(),
                R.style.AppCompatAlertDialogStyle
            )
            dialog.setCancelable(true)
            dialog.setMessage(message)

            // Only the confirmation variant gets a cancel button; its positive action ends any
            // chat session, requests logout and locks the window with showProgress until the auth
            // observer or dismissSheet unlocks it.
            if (isSignOut) {
                dialog.setPositiveButton(getString(R.string.etext_signout)) { dialogInterface, i ->
                    dialogInterface.dismiss()
                    chatClient?.endChatSession()

                    //user sign out
                    profileViewModel.logout(
                        requireActivity()
                    )
                    showProgress()
                }
                dialog.setNegativeButton(getString(R.string.cancel)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            } else {
                dialog.setPositiveButton(getString(R.string.dialog_ok)) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
            }
            // Only show() is needed to display the dialog; the dialog returned by create() is
            // discarded.
            dialog.create()
            dialog.show()
        }

        // Expand/collapse selected menu item and rotate arrow
        private fun toggleMenu(imageView: ImageView, menu: ConstraintLayout, view: View) {
            // Collapse previously expanded menu
            expandedMenu?.visibility = View.GONE
            expandedDivider?.visibility = View.GONE
            expandedArrow?.run {
                // 270 degrees with the plain icon marks a collapsed arrow; 0 degrees with the
                // selected icon marks the open one.
                rotation = 270f
                setImageResource(R.drawable.ic_down_black_24dp)
            }

            // Toggle selected menu
            if (expandedMenu?.id != menu.id) {
                menu.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
                imageView.rotation = 0f
                imageView.setImageResource(R.drawable.ic_down_selected_24dp)
                expandedMenu = menu
                expandedDivider = view
                expandedArrow = imageView
            } else {
                expandedMenu = null
                expandedDivider = null
                expandedArrow = null
            }
        }

        private fun updateQuickWalkThroughVisibility() {
            // The walkthrough row is shown only when a last opened book exists, because its click
            // needs that book.
            setVisibleOrGone(arrayOf<View>(requireView().findViewById<TextView>(R.id.txtQuickWalkThrough)), 
                currentBook != null
            )
        }

        private fun showProgress() {
            requireView().findViewById<ProgressBar>(R.id.profileProgressbar).visibility =
                View.VISIBLE
            // Makes the activity window ignore all touches while signing out; hideProgress must
            // clear the same flag.
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }

        private fun enableDebugMenu() {
        }

        override fun onClick(view: View) {
            when (view.id) {
                // Sign-out does not log out directly. The view model receives the option, and
                // status code 1 arriving in observeViewModels raises the confirmation dialog.
                R.id.btnSignOut -> {
                    AnalyticsTracker.trackEventType(UserEvent.SIGN_OUT)
                    val signout = getString(R.string.etext_logout)
                    profileViewModel.navigateToOption(signout)
                }

                R.id.imgCloseSheet, R.id.imgCancel -> dismissSheet()
                R.id.lytMyAccount -> {
                    AnalyticsTracker.trackEventType(UserEvent.MY_ACCOUNT)
                    toggleMenu(
                        requireView().findViewById<ImageView>(R.id.imgDropDownMyAccount),
                        requireView().findViewById(R.id.lytMyAccountMenu),
                        requireView().findViewById(R.id.myAccountDivider)
                    )
                    // Each section branch toggles the section with toggleMenu, then flips only its
                    // own bound flag; here that is visible.
                    setMenuState(
                        visible = binding.visible != true,
                        selected = false,
                        enabled = false,
                        expanded = false,
                        loading = false
                    )

                }
                R.id.lytDevices -> {
                    AnalyticsTracker.trackEventType(UserEvent.DEVICES)
                    toggleMenu(
                        requireView().findViewById<ImageView>(R.id.imgDropDownDevices),
                        requireView().findViewById(R.id.lytDevicesMenu),
                        requireView().findViewById(R.id.deviceDivider)
                    )
                    setMenuState(
                        visible = false,
                        selected = false,
                        enabled = binding.enabled != true,
                        expanded = false,
                        loading = false
                    )

                }
                R.id.lytHelpAndSupport -> {
                    AnalyticsTracker.trackEventType(UserEvent.HELP_AND_SUPPORT)
                    toggleMenu(
                        requireView().findViewById<ImageView>(R.id.imgDropDownHelpAndSupport),
                        requireView().findViewById(R.id.lytHelpAndSupportMenu),
                        requireView().findViewById(R.id.helpAndSupportDivider)
                    )
                    updateQuickWalkThroughVisibility()
                    // Opening help and support also hides the feedback row and its divider every
                    // time, whatever updateMenuVisibility did earlier.
                    setVisibleOrGone(arrayOf<View>(
                        requireView().findViewById<View>(R.id.feedbackDivider),
                        requireView().findViewById<TextView>(R.id.txtSubmitFeedback)
                    ), false)
                    setMenuState(
                        visible = false,
                        selected = binding.selected != true,
                        enabled = false,
                        expanded = false,
                        loading = false
                    )

                }
                R.id.lytLegal -> {
                    AnalyticsTracker.trackEventType(UserEvent.LEGAL)
                    toggleMenu(
                        requireView().findViewById<ImageView>(R.id.imgDropDownLegal),
                        requireView().findViewById(R.id.lytLegalMenu),
                        requireView().findViewById(R.id.legalDivider)
                    )
                    setMenuState(
                        visible = false,
                        selected = false,
                        enabled = false,
                        expanded = binding.expanded != true,
                        loading = false
                    )

                }
                R.id.lytAccessibility -> {
                    AnalyticsTracker.trackEventType(UserEvent.ACCESSIBILITY)
                    toggleMenu(
                        requireView().findViewById<ImageView>(R.id.imgDropDownAccessibility),
                        requireView().findViewById(R.id.lytAccessibilityMenu),
                        requireView().findViewById(R.id.accessibilityDivider)
                    )

                    setMenuState(
                        visible = false,
                        selected = false,
                        enabled = false,
                        expanded = false,
                        loading = binding.loading != true
                    )

                }
                R.id.txtChatWithUs -> {
                    AnalyticsTracker.trackEventType(UserEvent.CHAT_WITH_US)
                    // When the stored flag is set the support number is dialled, and return skips
                    // the chat navigation.
                    if (context?.hasStoredFlag() == true) {
                        dialSupportNumber()
                        return
                    }

                    val sendToChat = getString(R.string.chat_with_us)
                    profileViewModel.navigateToOption(sendToChat, isMojoUser)
                }
                R.id.app_info_version -> {
                    // Taps 1 to 3 raise the counter to 3; the fourth tap sees 3, resets it to 0
                    // and calls enableDebugMenu, so the cycle repeats every four taps.
                    if (tapCount >= 3) {
                        tapCount = 0
                        enableDebugMenu()
                    } else {
                        tapCount++
                    }
                }
                // Each link branch logs its event, then passes the option's string resource text
                // and the user flag to the view model, which can post a fragment for
                // linksContainer.
                R.id.txtPrivacyNotice -> {
                    AnalyticsTracker.trackEventType(UserEvent.PRIVACY_POLICY)
                    val sendToPrivacy = getString(R.string.privacy_notice_profile)
                    profileViewModel.navigateToOption(sendToPrivacy, isMojoUser)
                }
                R.id.txtTermOfUse -> {
                    AnalyticsTracker.trackEventType(UserEvent.TERM_OF_USE)
                    val sendToTerm = getString(R.string.terms_of_use_profile)
                    profileViewModel.navigateToOption(sendToTerm, isMojoUser)
                }
                R.id.txtCommunityGuide -> {
                    AnalyticsTracker.trackEventType(UserEvent.COMMUNITY_GUIDELINES)
                    val sendToGuide = getString(R.string.community_guidelines)
                    profileViewModel.navigateToOption(sendToGuide, isMojoUser)
                }
                R.id.txtPearsonAccessibility -> {
                    AnalyticsTracker.trackEventType(UserEvent.PEARSON_ACCESSIBILITY)
                    val sendToAccessibility = getString(R.string.pearson_accessibility)
                    profileViewModel.navigateToOption(sendToAccessibility, isMojoUser)
                }
                R.id.txtAccessibilitySupport -> {
                    AnalyticsTracker.trackEventType(UserEvent.ACCESSIBILITY_SUPPORT)
                    val sendToAccessibilitySupport = getString(R.string.accessibility_support)
                    profileViewModel.navigateToOption(sendToAccessibilitySupport, isMojoUser)
                }
                com.melvivik.android.readerplus.R.id.txtSubmitFeedback -> bookshelfViewModel.sendFeedback()

                R.id.txtQuickWalkThrough -> {
                    // Does nothing without a last opened book. Otherwise the sheet is dismissed
                    // first and the book is opened from an IO coroutine in the fragment's
                    // lifecycle scope.
                    currentBook?.let { book ->
                        dismissSheet()
                        lifecycleScope.launch(Dispatchers.IO) {
                            bookshelfViewModel.openIfBookDownloaded(book, true)
                        }
                    }
                }

                R.id.lytRedeem -> {
                    // Starts redeem from the host activity; the row itself is shown only for a
                    // stored user id, as onViewCreated checks.
                    ActivityRedeem.start(requireActivity())
                }
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // Inflated with attachToRoot false; the sheet's dialog attaches the returned root
            // itself.
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_profile_settings,
                container,
                false
            )

            return binding.root
        }

    override fun onResume() {
        // Runs on every resume, so a forced update set remotely shows up the next time the sheet
        // comes back.
        fetchRemoteConfig()
        AnalyticsTracker.setUserIdentity(requireContext())
        // One random id is shared by the product event and the page view, so both records can be
        // matched.
        val eventPageViewId =
            UUID.randomUUID().toString()
        AnalyticsTracker.logProductEvent(
            ScreenViewLabel.BOOKSHELF.value,
            null,
            eventPageViewId
        )
        AnalyticsTracker.trackPageView(eventPageViewId)
        // The superclass call comes last, after the config fetch and analytics calls.
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All bound flags start false, so the first tap on any section flips its flag to true.
        binding.setChecked(false)
        binding.setVisible(false)
        binding.setSelected(false)
        binding.setEnabled(false)
        binding.setExpanded(false)
        binding.setLoading(false)

        // View models must exist before the calls below, which use the lateinit fields.
        profileViewModel = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        bookshelfViewModel = ViewModelProvider(requireActivity()).get(BookshelfViewModel::class.java)
        deviceViewModel = ViewModelProvider(this).get(DeviceItemViewModel::class.java)

        // Read before observeViewModels, because the profile callback reaches
        // updateMenuVisibility, which tests currentBook.
        currentBook = bookshelfViewModel.getLastOpenedBook()
        fetchDeviceDetails()
        bindClickListeners()
        observeViewModels()
        // Draws the cached device list right away instead of waiting for the device request.
        showDevices()

        // Show copyright note
        requireView().findViewById<TextView>(R.id.txtCopyRightNote).text =
            String.format(
                resources.getString(R.string.copy_right_note),
                DeviceInfo2.getCurrentYear()
            )

        // Matches onCreateDialog: tablets show the cancel icon and phones show the sheet close
        // icon, and both trigger dismissSheet.
        if (resources.getBoolean(R.bool.isTablet)) {
            requireView().findViewById<ImageView>(R.id.imgCloseSheet).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imgCancel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.imgCloseSheet).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgCancel).visibility = View.GONE
        }

        //Show redeem button if user logged in
        if (!TextUtils.isEmpty(SessionPrefs.getUserId(requireContext()))) {
            requireView().findViewById<ConstraintLayout>(R.id.lytRedeem).visibility = View.VISIBLE
        }

        //hide user information depending on the stored user state
        context?.let {
            // In this stored user state the welcome line, name and username are hidden, even after
            // showProfile fills them.
            if (AppPreferences.isCanadianUserState(it)) {
                requireView().findViewById<TextView>(R.id.txtWelcome).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txtName).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txtUsername).visibility = View.GONE

            } else {
                requireView().findViewById<TextView>(R.id.txtWelcome).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtName).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtUsername).visibility = View.VISIBLE
            }
        }


    }
}
