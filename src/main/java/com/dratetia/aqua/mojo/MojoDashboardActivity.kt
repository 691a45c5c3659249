/*
 * Hosts the bookshelf dashboard and adds a BookShelfFragment on first creation. It draws the
 * window edge to edge under a transparent status bar and shows a dialog when the device is
 * offline. When the activity started with request code 333 returns, it deletes the bin files in
 * the current book's folder on the IO dispatcher and then clears the current book id. Both the
 * launch intent and later intents pass through onNewIntent. That method asks the view model to
 * send feedback when the intent came from a particular push notification click.
 */
package com.dratetia.aqua.mojo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.bookshelf2.BookShelfFragment
import app.bookshelf2.MessageDialog
import app.bookshelf3.BookshelfActivity
import app.util4.isNetworkConnected
import app.util5.BookShelfUtility
import app.util5.FileUtility
import com.melvivik.android.readerplus.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MojoDashboardActivity       : BookshelfActivity() {

    private fun showOfflineDialog() {
        val offlineTitle            = getString(R.string.mojo_offline_title)
        val offlineMessage          = getString(R.string.mojo_offline_desc)
        MessageDialog.newInstance(
            offlineTitle, offlineMessage
        ).show(supportFragmentManager, "mojoAlertDialogFragment")
    }

    private fun showOfflineDialogIfNeeded() {
        if (!isNetworkConnected(this)) {
            showOfflineDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 333 triggers cleanup. resultCode is not checked, so a cancelled return
        // cleans up as well.
        if (requestCode == 333) {

            bookshelfViewModel.getCurrentBookId()?.let {

                val bookFolderPrefix = BookShelfUtility()
                    .getBookFolderPath(applicationContext, it)

                // The folder path is resolved on the calling thread and only the deletion runs on
                // IO. The id is cleared straight away rather than after deletion finishes.
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtility().deleteBinFiles(File(bookFolderPrefix))
                }
                bookshelfViewModel.setCurrentBookId(null)
            }
        }
    }

    override fun onCreate(savedInstanceState       : Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        setContentView(R.layout.activity_dashboard_mojo)

        // Adding only when savedInstanceState is null avoids a second fragment after recreation,
        // since the fragment manager restores the first one itself.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.view_container, BookShelfFragment.newInstance()
        ).commit()

        observeViewModels()

        showOfflineDialogIfNeeded()

        // Sending the launch intent through onNewIntent lets cold starts and later deliveries
        // share one check.
        onNewIntent(intent)


    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent?.getStringExtra("from")?.isNotEmpty() == true
            && intent.getStringExtra("from") == "apptentive_push_notif_click")
            bookshelfViewModel.sendFeedback()

    }
}
