/*
 * Opens the system document picker as soon as the view exists, offering only Word, PDF, Excel and
 * PowerPoint types. The picked document is copied into a cache file through FileUtils, and the
 * original Uri and the cached path go to FragmentAssetListener.onFileChosen. onAttach binds that
 * listener, so the host activity must implement the interface. A cancelled pick, or the click
 * handler, leaves the screen through the activity's back press.
 */
package app.files

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.assessment2.AddLogger
import app.files2.FileUtils
import com.dratetia.assessment.R
import java.io.File
import request.ApiCallHolder

class LocalFilesFragment : Fragment(), View.OnClickListener {

    companion object {
        private val TAG = LocalFilesFragment::class.java.simpleName

        fun getLogTag(): String {
            return TAG
        }

        fun newInstance(): LocalFilesFragment {
            return LocalFilesFragment()
        }
    }

    private var dialog: Dialog? = null
    private var listener: FragmentAssetListener? = null

    private fun launchFilePicker() {
        val mimetypes = arrayOf(
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/pdf",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation")
        val target = Intent(Intent.ACTION_OPEN_DOCUMENT)
        target.addCategory(Intent.CATEGORY_OPENABLE)
        target.type = "*/*"
        target.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
        // Request code 0 is the only one onActivityResult handles.
        startActivityForResult(Intent.createChooser(target, "ChooseFile"),0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        val uri: Uri? = data?.data
                        var file: File? = null
                        uri?.let {
                            file = FileUtils.copyUriToCache(context = context, uri = it)
                        }
                        // uri!! cannot fail here: file is only assigned inside uri?.let, so a
                        // non-null path implies a non-null uri.
                        file?.path?.let { path ->
                            listener?.onFileChosen(uri!!, path)
                        }
                    } catch (e: Exception) {
                        // A failed copy is only logged; the listener is not called and the
                        // fragment stays open.
                        AddLogger.error(TAG, e.toString())
                    }
                } else {
                    // Any result other than RESULT_OK, such as the user cancelling the picker,
                    // leaves this screen.
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FragmentAssetListener fails at attach time rather than
        // when a file is picked.
        if (context is FragmentAssetListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement FragmentAssetListener")
        }
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tdx_fragment_file_viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker opens each time the view is created, not only the first time.
        launchFilePicker()
    }

    override fun onClick(view: View?) {
        // Cancels the call held by the shared ApiCallHolder, then leaves the screen and closes the
        // dialog if one is set.
        ApiCallHolder.getOrCreateInstance().cancelCall()
        activity?.onBackPressed()
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
    }

    interface FragmentAssetListener {
        fun onFileChosen(uri: Uri, path: String)
    }
}
