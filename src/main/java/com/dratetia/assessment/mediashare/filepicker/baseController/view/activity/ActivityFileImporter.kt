/*
 * Shows a file picker fragment chosen by the launching intent and sends the picked file on to the
 * media upload screen. onCreate stores the assessment from the "Bundle" extra in a companion
 * field, turns "selected_method" into a fragment, and shows that fragment only on first creation.
 * When the fragment reports a choice through onFileChosen, the file's path and name and the stored
 * assessment go to MediaActivity under request 1001. That result goes back to this activity's
 * caller as 1988 with its data, or as 1989 when no data came back, and then the activity finishes.
 */
package com.dratetia.assessment.mediashare.filepicker.baseController.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import app.content4.ContentSource
import app.files.LocalFilesFragment
import app.assessment2.AddLogger
import app.mediaupload.MediaUploadFragment

import com.dratetia.assessment.R
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment

class ActivityFileImporter : AppCompatActivity(), LocalFilesFragment.FragmentAssetListener {

    companion object {
        private val TAG = ActivityFileImporter::class.java.simpleName
        /**
         * Lives in the companion, so every instance shares it and it outlives activity recreation;
         * each onCreate overwrites it, with null when the bundle or the key is missing.
         */
        private var assessmentData: MediaShareAssessment? = null
    }

    private var selectedFragment: Fragment? = null
    private var selectedTag: String? = null
    private val assessmentDataKey = "ASSESSMENT_DATA"

    /**
     * For LocalFile, pairs a new LocalFilesFragment with its log tag, which showFragment then uses
     * as the fragment's tag.
     */
    private fun initFromSelectorOption(option: ContentSource) {
        when (option) {
            ContentSource.LocalFile -> {
                selectedFragment = LocalFilesFragment.newInstance()
                selectedTag = LocalFilesFragment.getLogTag()
            }
        }
    }

    private fun startMediaActivity(uri: Uri, name: String, originalType: GalleryItem.MediaType, assessment: MediaShareAssessment?) {
        val path = uri.path
        // A Uri with a null or empty path starts nothing, and the picker stays on screen.
        if (!path.isNullOrEmpty()) {
            startActivityForResult(MediaActivity.createIntent(this, MediaUploadFragment.documentArguments(originalType, name, path, "New", assessment)), 1001)
        }
    }

    private fun showFragment(fragment: Fragment?, tag: String?, addToBackStack: Boolean) {
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        fragment?.let { ft.replace(R.id.file_frameLayout_container, it, tag) }
        if (addToBackStack) {
            ft.addToBackStack(null)
        }
        ft.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs before the request code is checked, so a null result from any request ends the
        // activity with 1989.
        if(data == null){
            setResult(1989)
            finish()
            return
        }

        if (requestCode == 1001) {
            setResult(1988, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_activity_file_importer)
        val extras: Bundle? = intent.extras
        val extra = intent.getBundleExtra("Bundle")
        assessmentData = extra?.getParcelable(assessmentDataKey)
        val option = getIntent().getSerializableExtra("selected_method") as ContentSource
        initFromSelectorOption(option)
        // When the activity is recreated, the fragment manager restores the fragment already
        // shown, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(selectedFragment, selectedTag, false)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Checks results from last to first; the first denied permission shows a toast and
            // finishes the activity, and any entries not yet checked are skipped.
            1 -> for (i in permissions.indices.reversed()) {
                try {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(
                                this,
                                "Required permission '${permissions[i]}' not granted, exiting",
                                Toast.LENGTH_LONG
                        ).show()
                        finish()
                        return
                    }
                } catch (e: Exception) {
                    AddLogger.error(TAG, "Permission Check error$e")
                }

            }
        }
    }

    override fun onFileChosen(uri: Uri, name: String) {
        // The picker hands on a Uri that is never null.
        uri.let { startMediaActivity(it, name, GalleryItem.MediaType.DOCUMENT, assessmentData) }
    }
}
