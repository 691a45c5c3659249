/*
 * Opens the resources screen for one book. onCreate copies the launching intent's extras into a
 * ResourceViewModel scoped to this activity, then places a ResourceMainFragment into
 * resource_container, so a fragment asking for the activity's ResourceViewModel finds the values
 * already set.
 */
package com.dratetia.onereader.resource

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.ui2.ResourceMainFragment

class ActivityResources2 : AppCompatActivity() {
    
    private lateinit var resourceViewModel: ResourceViewModel

    /**
     * Intent extra keys that a launching caller must use for the values read in onCreate.
     */
    companion object {
        const val PAGE_LABEL_KEY = "CURRENT_PAGE_LABEL"
        const val PAGE_NUMBER_KEY = "CURRENT_PAGE_INDEX"
        const val PAGE_LABEL_LIST_KEY = "PAGE_LABEL_LIST"
        const val BOOK_ID_KEY = "BOOK_ID"
        const val BOOK_TITLE_KEY = "BOOK_TITLE"
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resources_screen)

        // ViewModelProvider(this) ties the model to this activity, and all fields are set before
        // the fragment transaction is committed.
        resourceViewModel = ViewModelProvider(this).get(ResourceViewModel::class.java)
        Log.e("Test ","VR-> Resource viewModel in acti:"+(resourceViewModel))
        resourceViewModel.bookId = intent.getStringExtra(BOOK_ID_KEY) ?: ""
        // The page index arrives as an Int and is stored as a string: an extra of 12 becomes "12",
        // and a missing extra becomes "0".
        resourceViewModel.pageNumber = intent.getIntExtra(PAGE_NUMBER_KEY,0).toString()
        resourceViewModel.pageLabelList = intent.getStringArrayListExtra(PAGE_LABEL_LIST_KEY)?: arrayListOf<String>()
        resourceViewModel.bookTitle = intent.getStringExtra(BOOK_TITLE_KEY) ?: ""
        Log.e("Test ","VR-> Resource viewModel bookID: "+ resourceViewModel.bookId)
        
        supportFragmentManager
                .beginTransaction()
            .replace(R.id.resource_container, ResourceMainFragment())
                .commit()
    }
}
