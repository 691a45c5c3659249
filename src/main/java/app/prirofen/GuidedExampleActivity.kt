/*
 * Base screen for guided examples: subclasses supply the data through loadExample, while this
 * class owns the toolbar, a progress bar and the PriroFenView that renders the example. onCreate
 * inflates the layout, binds the views and sets up the toolbar, and onPostCreate then shows either
 * the progress bar or the content. A subclass that is not ready can return null and later call
 * showExample, which stores the example and swaps the two views' visibility.
 */
package app.prirofen

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import app.base.BaseActivity
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.prirofen.data.GuidedExample
import com.dratetia.aquila.basics.prirofen.widget.PriroFenView

/**
 * Shared base for guided-example screens.
 */
abstract class GuidedExampleActivity : BaseActivity() {
    /**
     * These are bound in onCreate, and the safe calls below make each action a no-op when the
     * layout lacks that view.
     */
    private var guidedExampleView: PriroFenView? = null
    private var guidedExample: GuidedExample? = null
    private var toolbar: Toolbar? = null
    private var toolbarTitle: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Called once from onPostCreate, and a null result keeps the loading state until showExample
     * receives an example.
     */
    protected abstract fun loadExample(): GuidedExample?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guided_example)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        progressBar = findViewById(R.id.progressbar)
        guidedExampleView = findViewById(R.id.guided_example_view)
        configureToolbar()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate, so the views and toolbar are already bound when the example is
        // first shown.
        guidedExample = loadExample()
        if (guidedExample == null) {
            showLoading()
        } else {
            showExample(guidedExample)
        }
    }

    override fun setTitle(titleInput: CharSequence?) {
        // Marks the title as an accessibility heading: API 28 and up set the platform flag, while
        // older versions install a delegate that sets it on each node info.
        toolbarTitle?.let { titleView ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                titleView.setAccessibilityHeading(true)
            } else {
                ViewCompat.setAccessibilityDelegate(
                    titleView,
                    object : AccessibilityDelegateCompat() {
                        override fun onInitializeAccessibilityNodeInfo(
                            host: View,
                            info: AccessibilityNodeInfoCompat
                        ) {
                            info.setHeading(true)
                            super.onInitializeAccessibilityNodeInfo(host, info)
                        }
                    }
                )
            }
        }
        // A null or empty title becomes an empty string, so setTitle(null) clears the text.
        toolbarTitle?.text = if (TextUtils.isEmpty(titleInput)) "" else titleInput
    }

    protected fun configureToolbar() {
        setSupportActionBar(toolbar)
        // The close icon with its accessibility description and the toolbar shadow are set up only
        // when an action bar exists.
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            actionBar.setHomeActionContentDescription(R.string.a11y_close)
            findViewById<View>(R.id.toolbar_shadow)?.visibility = View.VISIBLE
        }
    }

    protected fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        guidedExampleView?.visibility = View.GONE
    }

    fun showExample(example: GuidedExample?) {
        // A null example is ignored, leaving the current state and views unchanged.
        if (example == null) return
        guidedExample = example
        guidedExampleView?.setValues(example)
        showContent()
    }

    protected fun showContent() {
        progressBar?.visibility = View.GONE
        guidedExampleView?.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "PriroFenActivity"
    }
}
