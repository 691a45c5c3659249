/*
 * Shows a list of Devices in a RecyclerView, one row per device, each with its display name and a
 * disconnect button. The list is held in a public devices property, and a tap on a row's button
 * passes that row's device to the onDeviceSelected callback given by the caller.
 */
package app.bookshelf2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.dratetia.aqua.R
import com.dratetia.aqua.devicemanagement.model.Devices
import app.util5.getAndroidId

class DeviceAdapter(data: List<Devices>, val onDeviceSelected: (device: Devices) -> Unit) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    /**
     * Public and replaceable; getItemCount and onBindViewHolder read it on every call.
     */
    var devices: List<Devices> = data
    private var connectionKey: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder = DeviceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_device_management, parent, false).also {
                connectionKey = getAndroidId(parent.context)
            })


    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val selectedData = devices[position]
        holder.bind(selectedData)
    }

    inner class DeviceViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(data: Devices) {
            // A null displayName shows as empty text instead of the text left by a recycled row.
            view.findViewById<TextView>(R.id.tvHeader).text = data.displayName ?: ""
            // The listener is set again on each bind, so a recycled row reports its current device
            // and not an earlier one.
            view.findViewById<MaterialButton>(R.id.btnDisconnect).setOnClickListener { onDisconnectClicked(data, it) }
        }

        private fun onDisconnectClicked(data: Devices, it: View) = onDeviceSelected(data)

    }
}
