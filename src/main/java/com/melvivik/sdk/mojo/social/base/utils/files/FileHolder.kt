package com.melvivik.sdk.mojo.social.base.utils.files

import java.io.File

/*** Class for passing a [File] object to ActivityResultLauncher by reference. */
internal class FileHolder {
    /**
     * Set by GetCameraFiles.createIntent; null until a camera intent is created.
     */
    var value: File? = null
}
