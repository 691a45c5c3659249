package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

class StaticClickableSpan(
        val url: String
) : ClickableSpan() {

    override fun onClick(view: View) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        view.context.startActivity(browserIntent)
    }
}
