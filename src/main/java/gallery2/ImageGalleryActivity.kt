/*
 * Base screen that shows a progress bar until a gallery is available, then an image gallery below
 * a toolbar, and records open and close analytics events. onCreate binds the views and sets up the
 * toolbar. onPostCreate asks the subclass for a gallery and either shows progress or calls
 * showGallery; a subclass that loads its gallery later calls showGallery itself. showGallery sets
 * galleryContext, which both createAnalyticsBundle and finish read, so closing before a gallery is
 * shown reports an empty title and id.
 */
package gallery2

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.analytics.AnalyticsEvent
import app.base.BaseActivity
import app.util2.accessibilityFocusNavigationIcon
import app.util2.requestNavigationFocus
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.widget.ImageGalleryView

/**
 * Base activity that shows an image gallery below a toolbar.
 * Subclasses provide the gallery through <em>provideGallery()</em>, handle image selection
 * and send the analytics events.
 */

abstract class ImageGalleryActivity : BaseActivity() {

    /**
     * These view references stay null until onCreate binds them, and every use is a safe call, so
     * calls made earlier do nothing.
     */
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var galleryView: ImageGalleryView? = null
    private var gallery: Gallery<ImageItem>? = null
    /**
     * Set only by showGallery.
     */
    private var galleryContext: AnalyticsEvent? = null

    /**
     * The same id fills both content_id and widget_context_id, while the screen and widget names
     * are fixed.
     */
    private fun createAnalyticsBundle(): Bundle {
        val bundle = Bundle()
        var title = ""
        var id = ""

        galleryContext?.let {
            title = it.title
            id = it.id
        }

        bundle.apply {
            putString("content_title", title)
            putString("content_id", id)
            putString("widget_context_id", id)
            putString("screen_name", "ImageGalleryActivity")
            putString("widget_context_name", "ImageGalleryActivity")
            putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value)
        }

        return bundle
    }

    /**
     * Expects onCreate to have bound the views first. The run block that shows the shadow executes
     * only when supportActionBar is non-null.
     */
    protected fun configureToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            setHomeActionContentDescription(R.string.a11y_close)
        }?.run {
            // Show toolbar shadow
            findViewById<View>(R.id.toolbar_shadow)?.visibility = View.VISIBLE
        }

        toolbar?.let { toolbar ->
            toolbar.accessibilityFocusNavigationIcon()
        }

        toolbar?.let { toolbar ->
            toolbar.requestNavigationFocus()
        }

        // On API 28 and later the platform heading flag is used; older versions mark the title as
        // a heading through an accessibility delegate.
        titleView?.let { titleView ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                titleView.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(titleView, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        info.setHeading(true)
                        super.onInitializeAccessibilityNodeInfo(host, info)
                    }
                })
            }
        }
    }

    /**
     * The CLOSE event is sent before the activity finishes, and it uses whichever gallery was
     * shown last.
     */
    override fun finish() {
        trackEvent(UserAction.CLOSE, createAnalyticsBundle(), galleryContext)
        super.finish()
    }

    /**
     * Does not call super, so the title goes only to the custom titleView; a null or empty title
     * becomes an empty string.
     */
    override fun setTitle(title: CharSequence?) {
        titleView?.text = if (TextUtils.isEmpty(title)) {
            ""
        } else {
            title
        }
    }

    /**
     * A null gallery is ignored and leaves the current view as it is. Each non-null call sends
     * another OPEN event.
     */
    fun showGallery(gallery: Gallery<ImageItem>?) {
        if (gallery == null) return
        this.gallery = gallery

        showGalleryView()

        galleryContext = AnalyticsEvent.createSimple(gallery.id, gallery.title)
        trackEvent(UserAction.OPEN, createAnalyticsBundle(), galleryContext)

        // This assignment goes through the setTitle override above.
        title = gallery.title
        galleryView?.apply {
            setValues(gallery.items())
        }
    }

    /**
     * Progress and gallery are kept mutually exclusive; showGalleryView reverses this.
     */
    protected fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        galleryView?.visibility = View.GONE
    }

    protected fun showGalleryView() {
        progressBar?.visibility = View.GONE
        galleryView?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_gallery)

        // Resolve view container
        toolbar = findViewById(R.id.toolbar)
        titleView = findViewById(R.id.toolbar_title)
        progressBar = findViewById(R.id.progressbar)
        galleryView = findViewById<ImageGalleryView>(R.id.image_gallery).apply {
            // Clicks pass the item position on to the subclass.
            setItemClickListener { position ->
                onImageSelected(position)
            }
        }

        configureToolbar()
    }

    /**
     * Runs after onCreate and onStart, so the views are already bound when the gallery is
     * requested.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        gallery = provideGallery()
        if (gallery == null) showProgress() else showGallery(gallery)
    }

    /**
     * Provide a gallery to display
     */
    protected abstract fun provideGallery(): Gallery<ImageItem>?

    /**
     * Listen to user image item selection.
     * @position: Position of selected image within the collection.
     */
    protected abstract fun onImageSelected(position: Int)

    /**
     * Sends the analytics events.
     */
    protected abstract fun trackEvent(action: UserAction, attributes: Bundle?, context: AnalyticsEvent?)

    companion object {

    }
}
