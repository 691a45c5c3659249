package com.dratetia.altair.sdk.interactive.view.external

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.ui.MetroDigiActivity

/**
 * Shows a web page (or a PDF, when ext is "pdf") that a link in a book opens, in the reader's
 * theme. The launch extras carry the url, title and type, the book page the link is on, and the
 * cookie to send with the request.
 */
class BrowserActivity : MetroDigiActivity() {

    private var dataSet = MetroDigiDataSet()

    override fun getDataSet(): MetroDigiDataSet = dataSet

    override fun onCreate(icicle: Bundle?) {
        intent.extras?.let {
            dataSet = MetroDigiDataSet(
                title = it.getString("title"),
                type = it.getString("ext"),
                src = it.getString("url"),
                cookie = it.getString("cookie"),
                cookieUrl = it.getString("cookie_url"),
                userPreferenceTheme = it.getParcelable("user_preference_theme"),
            )
        }
        super.onCreate(icicle)
    }

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            url: String?,
            title: String?,
            ext: String?,
            bookId: String?,
            bookTitle: String?,
            pageUrn: String?,
            pageTitle: String?,
            cookieUrl: String?,
            cookie: String?,
            userPreferenceTheme: UserPreferenceTheme?,
        ): Intent = Intent(context, BrowserActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("ext", ext)
            putExtra("bookId", bookId)
            putExtra("bookTitle", bookTitle)
            putExtra("pageUrn", pageUrn)
            putExtra("pageTitle", pageTitle)
            putExtra("cookie_url", cookieUrl)
            putExtra("cookie", cookie)
            putExtra("user_preference_theme", userPreferenceTheme)
        }
    }
}
