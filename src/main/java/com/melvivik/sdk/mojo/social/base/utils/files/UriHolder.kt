package com.melvivik.sdk.mojo.social.base.utils.files

import android.net.Uri

/*** Class for passing a [Uri] object to ActivityResultLauncher by reference. */
internal class UriHolder {
    /**
     * Content URI set by GetCameraFiles.createIntent; null before that.
     */
    var value: Uri? = null
}
