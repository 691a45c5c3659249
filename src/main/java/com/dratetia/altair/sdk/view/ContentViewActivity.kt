/*
 * Shows one content element in a recycler list, with a back-arrow toolbar and an optional
 * highlight configuration. Callers build the launch intent with createIntent, which stores the
 * book id and highlight config as extras that onCreate reads back. The element itself is not in
 * the intent. onCreate subscribes to EventTracker for Element events, keeps the latest one in a
 * field, and then loadElements binds it to the recycler. The subscription is disposed in
 * onDestroy. As a ViewController the screen answers the controller callbacks with no-ops.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.HighlightConfig
import app.content.Element2 as Element
import databinding.ContentViewBinding
import app.inject.EventTracker
import app.markup.parse.OrientationLock
import io.reactivex.observers.DisposableObserver
import app.puf.link.ViewController

class ContentViewActivity: AppCompatActivity(), ViewController {
    private lateinit var binding: ContentViewBinding

    private var bookId: String? = null
    private var element: Element? = null

    private var highlightConfig: HighlightConfig? = null

    private var elementObserver: DisposableObserver<Element>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OrientationLock.applyOrientation(this)
        binding = ContentViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // loadElements runs right after this subscription, so it only finds an element if one is
        // delivered during subscribeWith. Later emissions only replace the field. Errors and
        // completion are ignored.
        elementObserver = EventTracker.instance.observe(Element::class.java)
                .subscribeWith(object : DisposableObserver<Element>() {
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                    override fun onNext(element: Element) { this@ContentViewActivity.element = element }
                })
        // The cast throws if the intent has no book id extra, so the activity depends on being
        // started through createIntent.
        this.bookId = intent.getStringExtra(BUNDLE_BOOK_ID) as String
        // API 33 added the typed getParcelableExtra overload, and older versions fall back to the
        // deprecated untyped one. A missing extra leaves highlightConfig null.
        highlightConfig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(HIGHLIGHT_CONFIG, HighlightConfig::class.java)
        }
        else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<HighlightConfig>(HIGHLIGHT_CONFIG)
        }
        setSupportActionBar(binding.toolbar)
        // Enable back arrow
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            setTitle("")
        }

        loadElements()
    }

    /**
     * If no element has been received, nothing is bound and the recycler stays empty. Otherwise
     * the list holds exactly that one element.
     */
    private fun loadElements() {
        val elements: MutableList<Element> = mutableListOf()
        element?.let {
            elements.add(it)
            binding.recycler.bindElements(elements,
                    false,
                    false,
                    bookId,
                    null,
                    null,
                    highlightConfig)
            binding.recycler.setRecyclerTouchListener(this)
            binding.recycler.refresh()
        }
    }

    override fun onDestroy() {
        elementObserver?.dispose()
        elementObserver = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * This screen reports itself inactive and ignores the dismiss, visibility and favourite
     * callbacks.
     */
    override fun isActive(): Boolean {
        return false
    }
    override fun dismiss() {

    }
    override fun setVisible(isVisible: Boolean) {
    }

    override fun setFavorite(userKey: String?, isFavorite: Boolean) {
    }
    companion object IntentFactory {
        private const val BUNDLE_BOOK_ID = "BUNDLE_BOOK_ID"
        private const val HIGHLIGHT_CONFIG = "HIGHLIGHT_CONFIG"
        fun createIntent(context: Context, bookId: String, highlightConfig: HighlightConfig?): Intent {
            return Intent(context, ContentViewActivity::class.java).apply {
                putExtra(BUNDLE_BOOK_ID, bookId)
                putExtra(HIGHLIGHT_CONFIG, highlightConfig)
            }
        }
    }
}
