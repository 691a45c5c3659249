/*
 * Shows a bottom sheet alert whose header, description and optional subtitle come from the
 * argument bundle that newInstance builds. On tablets it uses a plain dialog instead of the sheet.
 * onViewCreated copies those arguments into the inflated layout and parses an optional JSON device
 * with Gson. When the continue flag is present, the continue and back buttons appear: continue
 * dismisses and hands the parsed device to the activity-scoped DeviceItemViewModel, and back
 * dismisses and asks that model to launch device management.
 */
package app.bookshelf2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratetia.aqua.R
import com.dratetia.aqua.devicemanagement.model.Devices
import download3.FullHeightBottomSheet

class DeviceAlertFragment : FullHeightBottomSheet(){

    /**
     * Scoped to the host activity, so a device selected here reaches other screens that share that
     * activity's model.
     */
    private lateinit var deviceViewModel: DeviceItemViewModel
    /**
     * Stays null unless a non-empty DEVICE_ITEM argument was parsed, in which case onContinueClick
     * selects nothing.
     */
    private var device: Devices? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Tablets get a plain Dialog with this fragment's theme instead of the sheet built by the
        // superclass.
        val isTablet = resources.getBoolean(com.melvivik.android.gutenberg.R.bool.isTablet)
        return if(isTablet){
            Dialog(requireContext(), theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceViewModel = ViewModelProvider(requireActivity()).get(DeviceItemViewModel::class.java)
        // Empty strings are skipped, so the layout's own header text remains.
        arguments?.getString("TITLE")?.apply {
            if(this.isNotEmpty())
            requireView().findViewById<TextView>(R.id.tvHeader).text = this
        }
        arguments?.getString("MESSAGE")?.apply {
            if(this.isNotEmpty()) requireView().findViewById<TextView>(R.id.tvDesc).text = this
        }
        arguments?.getString("DEVICE_ITEM")?.apply {
            if(this.isNotEmpty()) {
                device = parseDevice(this)
            }
        }

        // The subtitle view becomes visible whenever the key exists, even with an empty value, in
        // which case the layout's text is kept.
        if(arguments != null && arguments!!.containsKey("SUBTITLE")){
            requireView().findViewById<TextView>(R.id.tvSubTitle).apply {
                visibility = View.VISIBLE
                arguments?.getString("SUBTITLE")?.apply {
                    if(this.isNotEmpty()) text = this
                }
            }

        }

        val imgBack: ImageView? = requireView().findViewById(R.id.ivBack)
        val btnContinue: View? = requireView().findViewById(R.id.btnContinue)

        // Only the key's presence matters, and newInstance adds it only when continueBtn is true.
        if(arguments != null && arguments!!.containsKey("CONTINUE_BTN")){
            btnContinue?.visibility = View.VISIBLE
            imgBack?.visibility = View.VISIBLE
            btnContinue?.setOnClickListener(this::onContinueClick)
            imgBack?.setOnClickListener(this::onBackClick)
        }
        else{
            imgBack?.visibility = GONE
            btnContinue?.visibility = GONE
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this::onCloseClick)

    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }

    private fun onContinueClick(v : View) {
        dismiss()
        // Passes true as the second argument to selectDevice; nothing is selected when no device
        // was parsed.
        device?.let { deviceViewModel.selectDevice(it, true) }
    }


    private fun parseDevice(deviceItem: String): Devices {
        val type = object: TypeToken<Devices?>(){}.type
        // Malformed JSON makes Gson throw here, inside onViewCreated.
        return Gson().fromJson<Devices>(deviceItem, type)

    }

    private fun onBackClick(v : View) {
        dismiss()
        deviceViewModel.postLaunchDeviceManagement()
    }


    companion object{

        const val GONE = View.GONE

        fun newInstance(title: String, message: String, subtitle: String? = null, continueBtn: Boolean = false, deviceItem: String? = null): DeviceAlertFragment {
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("MESSAGE", message)
            // A false flag is left out so that the CONTINUE_BTN key stays absent.
            if(continueBtn){
                args.putBoolean("CONTINUE_BTN", continueBtn)
            }
            subtitle?.apply {
                args.putString("SUBTITLE", this)
            }
            deviceItem?.apply {
                args.putString("DEVICE_ITEM", this)
            }
            val frag = DeviceAlertFragment()
            frag.arguments = args
            return frag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.melvivik.android.readerplus.R.layout.fragment_device_alert, container, false)
    }
}
