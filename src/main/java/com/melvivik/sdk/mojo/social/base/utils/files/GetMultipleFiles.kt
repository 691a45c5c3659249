/*
 * A multi-select document picker limited to PDFs: the requested MIME type is overwritten with
 * application/pdf after the superclass builds the intent.
 */
package com.melvivik.sdk.mojo.social.base.utils.files

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContracts

internal class GetMultipleFiles : ActivityResultContracts.GetMultipleContents() {
    override fun createIntent(context: Context, input: String): Intent {
        return super.createIntent(context, input).apply {
            type = "application/pdf"
        }
    }
}
