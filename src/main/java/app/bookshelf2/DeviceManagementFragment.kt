/*
 * Shows the user's registered devices in a closable sheet and lets the user pick one. When the
 * view is created, the sheet gets a DeviceItemViewModel scoped to the activity, asks it to load
 * the list and observes deviceList. Each emission rewrites the description with the stored device
 * limit and installs a new DeviceAdapter. Picking a row hands the device to the view model, logs
 * an analytics event and closes the sheet.
 */
package app.bookshelf2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import analytics.ScreenViewLabel
import app.util5.AppPreferences
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.R as AquaR
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.resource.ui.DividerDecoration
import download3.FullHeightBottomSheet
import java.util.UUID

class DeviceManagementFragment : FullHeightBottomSheet() {

    /**
     * Assigned in onViewCreated, and reading it earlier throws. It is scoped to the activity, so
     * other fragments of that activity share this instance and its selection outlives this sheet.
     */
    private lateinit var deviceViewModel: DeviceItemViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_device_management, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On tablets a plain Dialog with this fragment's theme replaces the dialog the superclass
        // would build.
        return if (resources.getBoolean(com.melvivik.android.gutenberg.R.bool.isTablet)) {
            Dialog(requireContext(), theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new random id is made on each resume, so returning to the sheet logs a separate page
        // view.
        val sessionId = UUID.randomUUID().toString()
        AnalyticsTracker.setUserIdentity(requireContext())
        AnalyticsTracker.trackEventLabel(ScreenViewLabel.BOOKSHELF.value, null)
        AnalyticsTracker.trackPageView(sessionId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceViewModel = ViewModelProvider(requireActivity()).get(DeviceItemViewModel::class.java)


        requireView().findViewById<ImageView>(AquaR.id.ivClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(AquaR.id.deviceList).apply {
            addItemDecoration(createDivider(requireContext()))
        }

        // requireParentFragment throws unless this sheet is shown as a child fragment, and loading
        // runs only when the parent is attached to an activity with an application.
        requireParentFragment().activity?.application?.let {
            deviceViewModel.loadDeviceEntityList()
        }
        observeDevices()
    }

    private fun observeDevices() {
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again with the next view.
        deviceViewModel.deviceList.observe(viewLifecycleOwner) { deviceEntityList ->
            bindDevices(deviceEntityList)
        }
    }

    private fun bindDevices(deviceEntityList: List<Devices>) {
        // The limit fills the format placeholder of the description string, and each list update
        // builds a new adapter instead of changing the old one.
        val deviceLimit = AppPreferences.getDeviceLimit(requireContext())
        requireView().findViewById<TextView>(AquaR.id.tvDesc).text = String.format(
            resources.getString(R.string.device_mngmt_desc), deviceLimit
        )
        requireView().findViewById<RecyclerView>(AquaR.id.deviceList).adapter =
            createDeviceAdapter(deviceEntityList)
    }

    private fun onDeviceSelected(devices: Devices) {
        // The view model is updated before dismiss, so observers of the selection still receive it
        // even though the sheet closes at once.
        deviceViewModel.selectDevice(devices)
        AnalyticsTracker.trackDeviceDisconnect(devices.deviceId, "", false)
        dismiss()
    }

    private fun createDeviceAdapter(
        devices: List<Devices>,
    ): DeviceAdapter =
        DeviceAdapter(
            data = devices,
            onDeviceSelected = ::onDeviceSelected,
        )

    private fun createDivider(context: Context): DividerDecoration {
        return DividerDecoration(
            context,
            ContextCompat.getColor(context, R.color.mojo_divider_color),
            1,
            1
        )
    }

    companion object {
        fun newInstance() = DeviceManagementFragment()
    }
}
