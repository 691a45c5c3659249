/*
 * A gallery picker for several images that builds its own ACTION_PICK intent over external images,
 * allows multiple selection and ignores the input type.
 */
package com.melvivik.sdk.mojo.social.base.utils.files

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.MediaStore

import androidx.activity.result.contract.ActivityResultContracts

internal class GetMultiplyImagesFromGallery : ActivityResultContracts.GetMultipleContents() {
    /**
     * The superclass intent is never built, and this suppression silences the lint check that
     * flags it.
     */
    @SuppressLint("MissingSuperCall")
    override fun createIntent(context: Context, input: String): Intent {
        return Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }
}
