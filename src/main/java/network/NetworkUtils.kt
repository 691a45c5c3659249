/*
 * Companion helpers that check whether the active network is connected and show an alert with a
 * single Ok button that cannot be cancelled.
 */
package network

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.appcompat.app.AlertDialog

class NetworkUtils {
    companion object {
        fun isOnline(context: Context): Boolean {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as (ConnectivityManager)
            val service = connMgr.activeNetworkInfo

            // A null activeNetworkInfo, meaning there is no active network, counts as offline, and
            // so does any state other than CONNECTED.
            return (service != null && service.state == NetworkInfo.State.CONNECTED)
        }

        fun showAlert(context: Context, title: String, message: String) {

            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)

            // With cancelable set to false, back presses and outside taps do not dismiss the
            // dialog, so only Ok closes it.
            builder.setCancelable(false)

            builder.setPositiveButton("Ok") { dialog, which ->
                onOkClicked(dialog, which)
            }

            builder.show()
        }

        private fun onOkClicked(dialog: DialogInterface, which: Int) {
        }


    }
}
