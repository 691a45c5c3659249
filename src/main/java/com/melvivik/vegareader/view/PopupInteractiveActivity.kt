/*
 * Shows cite pages in a full-size CiteReaderView inside a popup and returns to the caller when the
 * reader reports a reference. The pages arrive as a parcelable list under "CITE_PAGES", which
 * createIntent sets. onCreate reads them, gives them to the view together with a fresh CITBook,
 * and registers this activity as the view's popup handler. handleReference then sends the urn back
 * as "PageUrn" with RESULT_OK, while the close control simply finishes.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import app.callbacks2.ReferenceHandler
import app.cite.reader.CiteReaderView
import app.reader.DesignVariant
import com.melvivik.vegareader.R
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage


import java.util.ArrayList

class PopupInteractiveActivity : AppCompatActivity(), ReferenceHandler {
    private val popupFrameHolder get() = findViewById<FrameLayout>(R.id.popupFrameHolder)
    private val closePopup get() = findViewById<View>(R.id.closePopup)

    /**
     * Called through the popup handler registered in onCreate. A null urn is still put into the
     * result extra.
     */
    override fun handleReference(urn: String?) {
        val intent = Intent()
        intent.putExtra("PageUrn", urn)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_popup)

        val tempCiteReaderView = CiteReaderView(this)
        val highlightConfig = HighlightConfig(HighlightConfig.HighlightType.V3, HighlightConfig.NoteType.InvertedTriangle)
        tempCiteReaderView.initViews(DesignVariant.DESIGN_2, highlightConfig)
        tempCiteReaderView.setIsFromPopup(true)
        tempCiteReaderView.setPopupHandler(this)

        val emptyBook = CITBook()
        emptyBook.id = ""

        var citeBookPages: ArrayList<CITBookPage>? = null
        val intent = intent
        if (intent != null) {
            citeBookPages = intent.getParcelableArrayListExtra("CITE_PAGES")
        }

        // Without the extra, setBook is skipped and the view is added with no pages.
        if (citeBookPages != null) {
            tempCiteReaderView.setBook(emptyBook, citeBookPages, 0)
        }
        tempCiteReaderView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Clearing the holder first leaves the reader as its only child.
        popupFrameHolder.removeAllViews()
        popupFrameHolder.addView(tempCiteReaderView)

        // Closing this way never calls setResult, so the caller receives RESULT_CANCELED.
        closePopup.setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    companion object {

        /**
         * Public convenience method that allows default intent to be created easily.
         */
        fun createIntent(context: Context?, pages: ArrayList<CITBookPage>?): Intent? {
            // Returns null when either argument is null, so callers must check the result before
            // starting the activity.
            if (context != null && pages != null) {
                val intent = Intent(context, PopupInteractiveActivity::class.java).apply {
                    putParcelableArrayListExtra("CITE_PAGES", pages)
                }
                return intent
            }
            return null

        }
    }
}
