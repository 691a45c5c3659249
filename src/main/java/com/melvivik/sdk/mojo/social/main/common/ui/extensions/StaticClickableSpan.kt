package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

class StaticClickableSpan(
        val url: String
) : ClickableSpan() {

    override fun onClick(view: View) {
        // If no installed app handles the URI, the tap does nothing, as with URLSpan.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            view.context.startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
