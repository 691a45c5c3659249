package app.bookshelf2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.MojoBookshelfFragmentBinding
import app.bookshelf.BookshelfViewModel
import app.bookshelf3.RemoveTitleDialogFragment
import app.mojo.DismissibleBottomSheet
import app.mojo.MojoCardInfoFragment
import app.network.ServiceUrls
import app.network.SyncStatus
import app.util5.BookShelfUtility
import app.util5.getAndroidId
import auth.AuthAccountManager
import card.CardItem
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.model.LastActivity
import data.maintenance.ReaderManager
import kotlinx.coroutines.launch

/**
 * The home screen inside MojoDashboardActivity: the user's titles as HomeCardAdapter's list, and
 * the routes from a card to download, open, remove, sort, card info and the profile sheet. It
 * shares the activity's BookshelfViewModel, and starts the reader when the view model posts a
 * reader configuration.
 */
class BookShelfFragment : Fragment(), HomeCardAdapter.HomeListener {

    private lateinit var viewModel: BookshelfViewModel
    private lateinit var deviceViewModel: DeviceItemViewModel
    private lateinit var adapter: HomeCardAdapter
    private lateinit var binding: MojoBookshelfFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MojoBookshelfFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(BookshelfViewModel::class.java)
        adapter = HomeCardAdapter(requireContext(), this)
        binding.homeList.layoutManager = LinearLayoutManager(context)
        binding.homeList.adapter = adapter
        binding.profileIcon.setOnClickListener { showProfile() }
        binding.swipeContainer.setOnRefreshListener { viewModel.requestBookshelf(true) }
        binding.searchIcon.setOnClickListener {
            binding.searchBarContainer.visibility =
                if (binding.searchBarContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.searchEditText.doAfterTextChanged { adapter.onSearchChanged(it?.toString() ?: "") }
        binding.searchClearButton.setOnClickListener { binding.searchEditText.setText("") }

        viewModel.registerPageListener()
        viewModel.registerReaderListener()
        viewModel.getAllBooks(viewLifecycleOwner).observe(viewLifecycleOwner) { cards ->
            adapter.rebuildItems(cards)
            // A title's media status stored (DownloadExtraContent.updateBookStatus, as its download ends) rebuilds its
            // card, whose status line shows only while a download runs: its open info sheet follows.
            openInfoSheet()?.let { sheet -> adapter.findCardById(sheet.cardItem?.id)?.let { sheet.bindCardItem(it) } }
        }
        viewModel.getUiStateLiveData().observe(viewLifecycleOwner) { state ->
            binding.swipeContainer.isRefreshing = state.status == SyncStatus.RUNNING
            // A failed fetch with nothing cached shows the API failure banner.
            if ((state.status == SyncStatus.FAILED || state.status == SyncStatus.NO_NETWORK) &&
                viewModel.getBookshelfItemsLiveData().value.isNullOrEmpty()
            ) adapter.rebuildItems(emptyList(), hasError = true)
        }
        viewModel.progressLiveData.observe(viewLifecycleOwner) { p ->
            val card = adapter.findCardById(p.bookId) ?: return@observe
            card.isDownloading = p.progress in 0L until 100L && !p.error
            // The card shows the percentage while downloading (a tap then cancels), the download action after a failure.
            card.actionIconText = if (card.isDownloading) p.progress.toString() else null
            if (p.error) card.isShowActionIcon = true
            // Extra content (update) shows its message on the card's info sheet.
            if (p.update) {
                card.isDownloadExtraContent = true
                card.labelText = p.progressMsg
            }
            adapter.updateCardItem(card.id, p.progressMsg.ifEmpty { null }, null, card.cardItemInfo, !card.isDownloading)
            openInfoSheet()?.takeIf { it.cardItem?.id == card.id }?.bindCardItem(card)
        }
        // SortDialogFragment signals a new sort order through the feedback event.
        viewModel.getFeedbackLiveData().observe(viewLifecycleOwner) { adapter.rebuildItems() }
        viewModel.getReaderConfigLiveData().observe(viewLifecycleOwner) { config ->
            ReaderManager.getInstance().startReader(requireActivity(), config, 333)
        }
        observeDevice()
    }

    /** The card info sheet shown over the shelf, if any. */
    private fun openInfoSheet() = (requireActivity().supportFragmentManager.findFragmentByTag("MojoCardInfoFragment") as? MojoCardInfoFragment)
        ?.takeIf { it.view != null }

    /**
     * Devices, on the activity's device model: this device is registered as the shelf shows. A title that needs a
     * registered device (the account's device limit reached) opens device management; the device chosen there is
     * swapped out for this one, and a device chosen elsewhere (the alert's Continue) opens device management. The
     * threat-level checks (BookshelfActivity, on the reader's return) show their warnings here.
     */
    private fun observeDevice() {
        deviceViewModel = ViewModelProvider(requireActivity()).get(DeviceItemViewModel::class.java)
        deviceViewModel.checkIfDeviceRegistered()
        viewModel.getDownloadBlockedData().observe(viewLifecycleOwner) { deviceViewModel.postLaunchDeviceManagement() }
        deviceViewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                DeviceItemViewModel.UiEvent.LAUNCH_DEVICE_MANAGEMENT ->
                    DeviceManagementFragment.newInstance().show(childFragmentManager, "DeviceManagementFragment")
                DeviceItemViewModel.UiEvent.LAUNCH_ACCOUNT_ABUSE_DETECTION -> showPasswordWarning()
                DeviceItemViewModel.UiEvent.LAUNCH_ACCOUNT_SUSPICIOUS_ALERT -> SuspiciousActivityDialog.newInstance(
                    getString(R.string.mojo_fishing_activity_header), getString(R.string.mojo_fishing_activity_header_desc)
                ) {
                    deviceViewModel.postAccountActionOnThreatLevelTwo(AuthAccountManager.userIdentityId ?: "", getAndroidId(requireContext()))
                }.show(childFragmentManager, "SuspiciousActivityDialog")
                // The backend acted on the account: the user is signed out and sent to sign in again.
                DeviceItemViewModel.UiEvent.SUCCESS_POST_ACCOUNT_ACTION_ON_THREAT_LEVEL_TWO -> viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.logout(requireActivity()).join()
                    startActivity(Intent(requireContext(), SplashScreenActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
                else -> Unit
            }
        }
        deviceViewModel.deviceChanges.observe(viewLifecycleOwner) { (device, showDeviceManager) ->
            if (showDeviceManager) deviceViewModel.postLaunchDeviceManagement()
            else device.deviceId?.let(deviceViewModel::swapDevice)
        }
    }

    /** Threat level 1: the warning shows once (the backend is told it was seen); its Change password changes it. */
    private fun showPasswordWarning() {
        deviceViewModel.postUserWarningDisplayData()
        PasswordWarningDialogFragment.newInstance(getString(R.string.mojo_everything_good), getString(R.string.mojo_everything_good_desc)) {
            if (it == getString(R.string.change_password_btn)) ChangePasswordDialog.newInstance(it, "") {
                SuccessDialogFragment.newInstance(getString(R.string.password_changed), "") {}.show(childFragmentManager, "SuccessDialogFragment")
            }.show(childFragmentManager, "ChangePasswordDialog")
        }.show(childFragmentManager, "PasswordWarningDialogFragment")
    }

    private fun showProfile() {
        ProfileSettingsFragment.newInstance().show(childFragmentManager, "ProfileSettingsFragment")
    }

    private fun removeFromShelf(card: CardItem, onDone: () -> Unit) {
        RemoveTitleDialogFragment.newInstance {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.removeEntitlement(card)
                viewModel.removeBook(card.id)
                viewModel.requestBookshelf(true)
                onDone()
            }
        }.show(childFragmentManager, "RemoveTitleDialogFragment")
    }

    // HomeListener

    override fun setEmptyState(isEmpty: Boolean) {
        binding.homeList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    override fun onSortChanged(isActiveListItem: Boolean) {
        SortDialogFragment.newInstance(isActiveListItem).show(childFragmentManager, "SortDialogFragment")
    }

    override fun onOfferClick() = showProfile()

    override fun onFindEtextClick() = showProfile()

    override fun onListChanged() {
        binding.homeList.scrollToPosition(0)
    }

    override fun onSupportClick() {
        val url = ServiceUrls.supportUrls?.first ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // CardActions

    override fun resolveCoverUrl(url: String): String? = url

    override fun headers(url: String): Map<String, String>? {
        val (name, token) = BookShelfUtility().getCdnTokenPair(requireContext())
        return if (name != null && token != null) mapOf(name to token) else null
    }

    override fun onDefaultAction(card: CardItem) {
        if (card.isBookDownloaded) viewModel.openDownloadedBook(card.id, LastActivity.READ)
        else viewModel.downloadBooks(card.id)
    }

    override fun onStudy(card: CardItem) {
        if (card.isBookDownloaded) viewModel.openDownloadedBook(card.id, LastActivity.STUDY)
        else viewModel.downloadBooks(card.id)
    }

    // The card opens its info sheet itself (BookCardView's menu), with this fragment as its actions.
    override fun onShowInfo(card: CardItem) {}

    override fun onRemoveFromDevice(card: CardItem) = viewModel.removeBook(card.id)

    override fun onRemoveTitle(card: CardItem) = removeFromShelf(card) {}

    override fun onChatClicked(card: CardItem) {
        if (card.isBookDownloaded) viewModel.openBook(card.id, false, true)
        else viewModel.downloadBooks(card.id)
    }

    override fun downloadBook(card: CardItem, isFirstPurchaseDownload: Boolean) = viewModel.downloadBooks(card.id)

    override fun updateBook(card: CardItem, isFirstPurchaseDownload: Boolean) =
        viewModel.downloadBooks(card.id, forceDownloadToc = true)

    override fun cancelDownload(card: CardItem) = viewModel.cancelDownload(card.id)

    override fun delete(card: CardItem) = viewModel.removeBook(card.id)

    override fun removeTitle(card: CardItem, sheet: DismissibleBottomSheet) = removeFromShelf(card) { sheet.dismiss() }

    override fun addMultimedia(card: CardItem) = viewModel.downloadMoreContent(card.id)

    companion object {
        fun newInstance() = BookShelfFragment()
    }
}
