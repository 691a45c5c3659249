/*
 * Opens the social SDK's post-creation screen for a text selection. onCreate reads the selection
 * data, book id and chapter title from the intent and builds a links table from the stored book
 * table of contents. It hosts the SDK fragment with both. When social features are enabled, SDK
 * events are collected by SocialPostEventCollector, which sets the result and closes this
 * activity.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.main.MojoSdkProvider
import com.melvivik.sdk.mojo.social.main.features.MojoSDKFragment
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import kotlinx.coroutines.launch
import app.annotation2.CiteBookUtils

open class CreateSocialPostActivity : AppCompatActivity() {

    private lateinit var postSelectionData: PostSelectionData
    private lateinit var postSelectionBookId: String
    private lateinit var postSelectionChapterTitle: String


    /**
     * Collection runs in lifecycleScope, so it stops when the activity is destroyed.
     */
    private fun observeSocialPostEvents(){
        lifecycleScope.launch {
            MojoSdkProvider.mojoSdkEventFlow.collect(SocialPostEventCollector(this@CreateSocialPostActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setDimAmount(0f)
        setContentView(R.layout.activity_create_social_post)

        if(DataManager.isSocialEnabled){
            observeSocialPostEvents()
        }
        // The selection data is required; without it the activity fails at once, while missing ids
        // fall back to empty strings.
        postSelectionData = intent?.getParcelableExtra("POST_SELECTION_DATA")
                ?: throw IllegalStateException("BookToc cannot be null")
        postSelectionBookId = intent?.getStringExtra("POST_SELECTION_BOOKID") ?: ""
        postSelectionChapterTitle = intent?.getStringExtra("POST_SELECTION_CHAPTER_TITLE") ?: ""

        // DataManager.bookToc must be set before launch; the !! throws otherwise.
        val links = CiteBookUtils.buildLinksTables(DataManager.bookToc!!)
        val linkTables = LinksTable(postSelectionBookId, postSelectionChapterTitle, links)

        // The fragment is added only on first creation, since the fragment manager restores it
        // after recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.containerSocialPost, MojoSDKFragment.newInstance(MojoSdkEntryPoint.PostCreation(postSelectionData), linkTables)).commit()
        }


    }

    companion object {
        /**
         * Creates an intent that opens the social post creation screen,
         * using the tablet activity on tablets.
         */
        fun createIntent(context: Context, postSelectionData: PostSelectionData, bookId: String, chapterTitle: String): Intent {
            val activity = if(context.resources.getBoolean(R.bool.is_tablet)) CreateSocialPostTabActivity::class.java else CreateSocialPostActivity::class.java
            return Intent(context, activity).apply {
                putExtra("POST_SELECTION_DATA", postSelectionData)
                putExtra("POST_SELECTION_BOOKID", bookId)
                putExtra("POST_SELECTION_CHAPTER_TITLE", chapterTitle)
            }
        }
    }

    /**
     * Tablet variant; the title is removed before super.onCreate sets the content, because window
     * features must be requested first.
     */
    class CreateSocialPostTabActivity : CreateSocialPostActivity(){

        override fun onCreate(savedInstanceState: Bundle?) {
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
                super.onCreate(savedInstanceState)
        }
    }
}
