/*
 * A camera contract that creates its own target photo file and exposes it through a FileProvider
 * URI. It stores both the file and the URI in shared holders so the launcher's result callback can
 * find them. The Uri passed in is ignored in favour of the generated one.
 */
package com.melvivik.sdk.mojo.social.base.utils.files

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider

import java.util.Calendar

/*** Custom contract for obtaining photos from the camera. */
internal class GetCameraFiles(
    val fileHolder: FileHolder,
    val uriHolder: UriHolder
) : ActivityResultContracts.TakePicture() {

    override fun createIntent(context: Context, ignore: Uri): Intent {
        val file = makePhotoFile("image${Calendar.getInstance().timeInMillis}.jpg", context).also {
            fileHolder.value = it
        }
        // The authority must match a provider declared as packageName + ".provider"; getUriForFile
        // throws IllegalArgumentException if the file is outside that provider's paths.
        val photoURI: Uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file).also {
            uriHolder.value = it
        }
        return super.createIntent(context, photoURI).apply {
            // flags is assigned, not or-ed, so any flags the superclass set are replaced.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            context.grantUriPermission(context.packageName.toString(), photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }
}
