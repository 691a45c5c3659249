/*
 * Shows a swipeable set of images full screen and lets the user open, from the toolbar menu, a
 * long text description or a scale-marker view of the current image. Launch data arrives as intent
 * extras built by the companion factory methods, is read once in onCreate, and decides which
 * fragment fills the container. Each mode change goes through replaceFragment, which also swaps
 * the toolbar's back or close icon. A posted invalidateOptionsMenu then lets onPrepareOptionsMenu
 * show the actions that fit the fragment now shown. Page, caption, tap and zoom callbacks from the
 * child views update the title, overlay and toolbar.
 */
package com.dratetia.aquila.media.gallery

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.widget.BaseLightboxFragment
import com.dratetia.aquila.media.gallery.widget.LongDescriptionFragment as DescriptionFragment
import com.dratetia.aquila.media.gallery.widget.ImageLightboxView
import com.dratetia.aquila.media.gallery.widget.ImageViewerFragment
import com.dratetia.aquila.media.gallery.widget.ScaleMarkerFragment

import ui.ToolbarUtils

import app.media3.FontResolver
import app.media3.Logger2

import gallery2.RetainedFragment

/**
 * An activity that displays multiple images and allows the user to swipe through them.
 */
open class ImageLightboxActivity : AppCompatActivity(), BaseLightboxFragment.OnPageChangeListener, ImageLightboxView.Callback2 {

    /**
     * Set when back navigation returns from a description or scale-marker view;
     * onPrepareOptionsMenu consumes it once to move accessibility focus to the long-description
     * action.
     */
    private var pendingFocus = false
    protected lateinit var rootContainer: RelativeLayout
    protected lateinit var toolbar: Toolbar
    protected lateinit var toolbarTitleTextView: MathMlTextView
    private var items: List<ImageItem>? = null
    /**
     * Page the image viewer fragment opens on. It starts as the launch position and is overwritten
     * with currentPosition whenever a sub-view is opened, so a rebuilt viewer returns to the same
     * page.
     */
    private var startPosition: Int = 0
    private var dataHolder: RetainedFragment? = null
    /**
     * Page currently shown, updated by onPageChanged; it selects the item whose description or
     * scale image the sub-views and the menu use.
     */
    private var currentPosition: Int = 0
    private var mode = IntentFactory.ViewMode.UNDEFINED

    private var zoomEventListener: ZoomEventListener? = null
    private var theme: UserPreferenceTheme? = null
    /**
     * Only passed through to the image viewer fragment.
     */
    private var addWhiteBackground: Boolean = false
    private var originId: String? = null
    private var origin: String? = null

    /**
     * Picks the navigation icon and its content description. No fragment or the image viewer gets
     * a back arrow; any other fragment gets a close icon, with the variant chosen by the theme's
     * icon color. Example: a description fragment under a BROWN theme gives ic_close_brown_24dp,
     * while a null theme or other color falls to the black variants. The description is a11y_back
     * in every case.
     */
    private fun navigationIconFor(f: Fragment?): Pair<Int, Int> {
        return when (f) {
                null, is ImageViewerFragment -> {
                    when (theme?.iconColor) {
                        UserPreferenceTheme.IconColor.WHITE -> Pair(R.drawable.ic_arrow_back_white_24dp, R.string.a11y_back)
                        UserPreferenceTheme.IconColor.BROWN -> Pair(R.drawable.ic_arrow_back_brown_24dp, R.string.a11y_back)
                        else -> Pair(R.drawable.ic_arrow_back_black_24dp, R.string.a11y_back)
                    }
                }
                else -> {
                    when(theme?.iconColor) {
                        UserPreferenceTheme.IconColor.WHITE -> Pair(R.drawable.ic_close_white_24dp, R.string.a11y_back)
                        UserPreferenceTheme.IconColor.BROWN -> Pair(R.drawable.ic_close_brown_24dp, R.string.a11y_back)
                        else -> Pair(R.drawable.ic_close_black_24dp, R.string.a11y_back)
                    }
                }
            }
        }

    /**
     * Opens the sub-view for the current mode with a forward slide. The menu refresh is posted so
     * it runs after the asynchronous commit has put the new fragment in the container, where
     * onPrepareOptionsMenu looks for it.
     */
    private fun showModeFragment() {
        replaceFragment(createFragment(mode), true)
        Handler(Looper.getMainLooper()).postDelayed({
            invalidateOptionsMenu()
        }, 0)
        // Remember the page the user left so the viewer rebuilt on back starts there.
        startPosition = currentPosition
    }

    private fun replaceFragment(fragment: BaseLightboxFragment?, isForward: Boolean) {
        // A null fragment, as built for mode UNDEFINED, is only logged; the container, back stack
        // and toolbar stay as they are.
        if (fragment == null) {
            Logger2.logError("ImageLightboxActivity", "Invalid fragment instance. Unable to replace.")
            return
        }
        // Only image viewer entries get a back stack name; the others are unnamed.
        val tag = if (fragment is ImageViewerFragment) "ImageLightboxActivity.stack.image" else null
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Forward moves slide the new fragment in from the right, with reverse slides for popping;
        // backward replacements have no animation.
        if (isForward) {
            fragmentTransaction.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left, R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right)
        }
        fragmentTransaction.replace(R.id.container, fragment)
        // Every replacement is pushed on the back stack, including the return to the viewer from a
        // sub-view.
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commit()
        // The icon is chosen from the fragment being added, not from getCurrentFragment, because
        // the commit has not been applied yet.
        val pair = navigationIconFor(fragment)
        @DrawableRes val icon = pair.first
        @StringRes val contentDescription = pair.second
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(icon)
            it.setHomeActionContentDescription(contentDescription)
        }
        ToolbarUtils.updateNavigationButton(toolbar)
        ToolbarUtils.updateMenuItems(toolbar)

    }

    /**
     * Builds the fragment for a mode. The viewer gets the whole item list and startPosition; the
     * description and scale-marker fragments get only one field of the item at currentPosition.
     * Expects items and theme to be non-null.
     */
    private fun createFragment(mode: IntentFactory.ViewMode): BaseLightboxFragment? {
        return when (mode) {
            IntentFactory.ViewMode.IMAGE -> {
                ImageViewerFragment.newInstance(items!!, startPosition, theme!!, addWhiteBackground).also {
                    it.setCaptionCallback(this)
                }
            }
            IntentFactory.ViewMode.DESCRIPTION -> DescriptionFragment.newInstance(items!![currentPosition].longDescription, theme!!)
            IntentFactory.ViewMode.SCALE_MARKER -> ScaleMarkerFragment.newInstance(items!![currentPosition].scaleImage)
            else -> null
        }
    }

    /**
     * Styles the toolbar and title from the theme. The body runs only when an action bar is set,
     * so onCreate calls it after setSupportActionBar. The title is cleared here and filled later
     * by onPageChanged.
     */
    private fun configureToolbar() {
        supportActionBar?.let {
            val pair = navigationIconFor(this.getCurrentFragment())
            @DrawableRes val icon = pair.first
            @StringRes val contentDescription = pair.second
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(icon)
            it.setHomeActionContentDescription(contentDescription)
            toolbar.background = ContextCompat.getDrawable(this, theme!!.backgroundColor)
            toolbarTitleTextView.text = ""
            toolbarTitleTextView.isSelected = true
            toolbarTitleTextView.setTextColor(ContextCompat.getColor(this, theme!!.textColor))
            toolbarTitleTextView.setAllCaps(theme!!.isAllCaps)
            toolbarTitleTextView.setTypeface(FontResolver.resolveTypeface(toolbarTitleTextView.context, theme!!.fontFamily, Typeface.SANS_SERIF), 0)
            toolbarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme?.toFontSize(theme!!.fontSize)!!)
            // The platform heading flag exists from API 28; older versions get the same flag
            // through the compat delegate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                toolbarTitleTextView.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(toolbarTitleTextView, AccessibilityHeadingDelegate(true))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_lightbox)
        rootContainer = findViewById(R.id.root_container)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitleTextView = findViewById(R.id.toolbar_title)

        val fm = supportFragmentManager

        // On a fresh start a RetainedFragment is added under a fixed tag. After recreation the
        // restored instance is looked up by that tag instead of adding a second one.
        if (savedInstanceState == null) {
            dataHolder = RetainedFragment.newInstance()
            fm.beginTransaction().add(dataHolder!!, "ImageLightboxActivity.dataHolder").commit()
        } else {
            dataHolder = fm.findFragmentByTag("ImageLightboxActivity.dataHolder") as RetainedFragment
        }

        intent?.let { intent ->
            val extras = intent.extras
            // Keys match those written by IntentFactory. Missing extras leave items null and the
            // field defaults in place; createIntent writes no theme, so the next check supplies a
            // default.
            if (extras != null) {
                items = extras.getParcelableArrayList("ImageLightboxActivity.ITEMS")
                startPosition = extras.getInt("ImageLightboxActivity.START_POSITION")
                theme = extras.getParcelable("ImageLightboxActivity.THEME")
                addWhiteBackground = extras.getBoolean("ImageLightboxActivity.ADD_WHITE_BACKGROUND")
                originId = extras.getString("ImageLightboxActivity.ORIGIN_ID")
                origin = extras.getString("ImageLightboxActivity.ORIGIN")
            }
        }
        if (theme == null)
            theme = UserPreferenceTheme()
        rootContainer.background = ContextCompat.getDrawable(this, theme!!.backgroundColor)
        // Must come before configureToolbar, whose work depends on supportActionBar being
        // non-null.
        setSupportActionBar(toolbar)
        configureToolbar()

        items?.let {

            // After recreation the fragment manager has already restored the container's fragment,
            // so a new one is added only when the container is empty.
            val existingFragment = fm.findFragmentById(R.id.container)

            if (existingFragment == null) {
                // First launch shows the viewer at the launch position with no slide animation.
                mode = IntentFactory.ViewMode.IMAGE
                replaceFragment(createFragment(mode), false)
            } else if (existingFragment is ImageViewerFragment) {
                // A restored viewer gets this activity instance as its caption callback.
                mode = IntentFactory.ViewMode.IMAGE
                existingFragment.setCaptionCallback(this)
            }
        } ?: run {
            // Without items no fragment is added; only the toolbar helpers run.
            ToolbarUtils.updateNavigationButton(toolbar)
            ToolbarUtils.updateMenuItems(toolbar)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_image_viewer_v2, menu)

        // Menu icon tinting is available only from API 26; older versions keep the icons' own
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menu.findItem(R.id.action_long_alt).iconTintList = ColorStateList.valueOf(ContextCompat.getColor(this, theme!!.textColor))
            menu.findItem(R.id.action_scale_marker).iconTintList = ColorStateList.valueOf(ContextCompat.getColor(this, theme!!.textColor))
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // The toolbar's up button acts like the back key; the menu rebuild is posted so it
                // sees the fragment left after back handling.
                onBackPressed()
                Handler(Looper.getMainLooper()).postDelayed({
                    invalidateOptionsMenu()
                }, 0)
                return true
            }
            R.id.action_long_alt -> {
                mode = IntentFactory.ViewMode.DESCRIPTION
                showModeFragment()
                return true
            }
            R.id.action_scale_marker -> {
                mode = IntentFactory.ViewMode.SCALE_MARKER
                showModeFragment()
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // When the container holds a fragment, this applies its own visibility rules and returns
        // true; otherwise it defers to the default.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)

        if (fragment != null) {
            // In a sub-view both actions are hidden, so no second sub-view can be opened from one.
            if (fragment is DescriptionFragment || fragment is ScaleMarkerFragment) {
                menu.findItem(R.id.action_long_alt).isVisible = false
                menu.findItem(R.id.action_scale_marker).isVisible = false
            }
            else {
                // In the viewer each action appears only when the current item has data for it: a
                // non-empty long description, or a non-null scale image. With no items both are
                // hidden.
                val item = items?.let { list -> list[currentPosition] }
                menu.findItem(R.id.action_long_alt).isVisible = !TextUtils.isEmpty(item?.longDescription)
                menu.findItem(R.id.action_scale_marker).isVisible = item?.scaleImage != null
                if (pendingFocus) {
                    pendingFocus = false
                    // Posted so the action view exists in the rebuilt toolbar before it takes
                    // focus; if no such view is found, nothing happens.
                    Handler(Looper.getMainLooper()).post {
                        findViewById<View>(R.id.action_long_alt)?.apply {
                            isFocusable = true
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                            requestFocus()
                        }
                    }
                }

            }
            return true
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCaptionStateChanged(collapsed: Boolean) {
        // Caption changes are forwarded only in image mode, and only if the container really holds
        // a viewer.
        if (mode == IntentFactory.ViewMode.IMAGE) {
            (getCurrentFragment() as? ImageViewerFragment)?.setCaptionCollapsed(collapsed)
        }
    }

    override fun onBackPressed() {
        // The current fragment gets the first chance to consume back. Otherwise, leaving the
        // viewer finishes the activity. Leaving a sub-view pushes a fresh viewer at startPosition
        // with no animation and sets pendingFocus. With no lightbox fragment in the container,
        // back does nothing.
        val fragment = getCurrentFragment()

        fragment?.let {
            if (!it.onBackPressed()) {
                if (getCurrentFragment() is ImageViewerFragment)
                    finish()
                else {
                    mode = IntentFactory.ViewMode.IMAGE
                    replaceFragment(createFragment(mode), false)
                    pendingFocus = true
                }
            }
        }
    }

    /**
     * Title order: displayTitle through setContent, else the plain title with underlines removed,
     * else empty when there is no item. Link underlines are then hidden, and the menu is rebuilt
     * for the new item's actions.
     */
    override fun onPageChanged(position: Int) {
        currentPosition = position
        items?.get(position)?.let { item ->
            // Use the display title when available, otherwise the plain title.
            item.displayTitle?.let {
                toolbarTitleTextView.setContent(it)
            } ?: run {
                toolbarTitleTextView.text = ParseUtil.removeUnderLines(item.title())
            }
        } ?: run {
            toolbarTitleTextView.text = ""
        }
        if (! TextUtils.isEmpty(toolbarTitleTextView.text))
            toolbarTitleTextView.stripUnderlines()
        Handler(Looper.getMainLooper()).postDelayed({
            invalidateOptionsMenu()
        }, 0)
    }

    override fun onZoomIn() {
        zoomEventListener?.onZoomIn()
    }

    override fun onZoomOut() {
        zoomEventListener?.onZoomOut()
    }

    override fun onTap() {
        // Toggles the toolbar and keeps the viewer overlay in step with it. The overlay gets the
        // toolbar's next state, read before the toggle. Example: a visible toolbar gives
        // setOverlayVisible(false) and then GONE; a hidden one gives true and then VISIBLE. The
        // toolbar toggles in any mode, the overlay only in image mode.
        if (mode == IntentFactory.ViewMode.IMAGE) {
            (getCurrentFragment() as? ImageViewerFragment)?.setOverlayVisible(!(toolbar.visibility == View.VISIBLE))
        }
        toolbar.visibility = if (toolbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun getCurrentFragment(): BaseLightboxFragment? {
        // Null both when the container is empty and when it holds a fragment that is not a
        // BaseLightboxFragment.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        return if (fragment is BaseLightboxFragment) fragment else null
    }

    protected fun getCurrentPosition(): Int {
        return currentPosition
    }

    /**
     * Hides link underlines without removing the links. Each URLSpan gets an UnderlineSpan
     * subclass over the same range that turns underlining off, while the URLSpan stays for clicks.
     * The rebuilt spannable is then set back as the text.
     */
    private fun MathMlTextView.stripUnderlines() {
        val s = SpannableString(this.text);
        s.getSpans(0, s.length, URLSpan::class.java).forEach {
            s.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(tp: TextPaint) {
                    tp.isUnderlineText = false
                }
            }, s.getSpanStart(it), s.getSpanEnd(it), 0)
        }
        this.text = s
    }

    /**
     * Exposed to subclasses, which the factories can launch through their impl class.
     */
    protected fun getItems(): List<ImageItem>? {
        return items
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and zoom events are dropped
     * while none is set.
     */
    fun setZoomEventListener(zoomEventListener: ZoomEventListener) {
        this.zoomEventListener = zoomEventListener
    }

    interface ZoomEventListener {
        fun onZoomIn()
        fun onZoomOut()
    }

    /**
     * Builds launch intents whose extra keys must stay in step with those read in onCreate. Items
     * are copied into an ArrayList because the parcelable-list extra requires one.
     */
    companion object IntentFactory {

        /**
         * No theme extra is written, so the activity falls back to a default UserPreferenceTheme
         * and addWhiteBackground stays false.
         */
        @JvmStatic
        fun createIntent(context: Context, items: List<ImageItem>, start: Int, impl: Class<out ImageLightboxActivity>, originId: String?, origin: String?): Intent {
            val intent = Intent(context, impl)
            intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", ArrayList(items))
            intent.putExtra("ImageLightboxActivity.START_POSITION", start)
            intent.putExtra("ImageLightboxActivity.ORIGIN_ID", originId)
            intent.putExtra("ImageLightboxActivity.ORIGIN", origin)
            return intent
        }

        /**
         * Same as createIntent, plus the theme and the white-background flag; a null theme still
         * ends in the default theme.
         */
        @JvmStatic
        fun createIntentWithTheme(context: Context, items: List<ImageItem>, start: Int, impl: Class<out ImageLightboxActivity>,
                                  originId: String?, origin: String?,
                                  theme: UserPreferenceTheme?, addWhiteBackground: Boolean): Intent {
            val intent = Intent(context, impl)
            intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", ArrayList(items))
            intent.putExtra("ImageLightboxActivity.THEME", theme)
            intent.putExtra("ImageLightboxActivity.ADD_WHITE_BACKGROUND", addWhiteBackground)
            intent.putExtra("ImageLightboxActivity.START_POSITION", start)
            intent.putExtra("ImageLightboxActivity.ORIGIN_ID", originId)
            intent.putExtra("ImageLightboxActivity.ORIGIN", origin)
            return intent
        }

        /**
         * UNDEFINED is the initial mode, and createFragment builds nothing for it.
         */
        enum class ViewMode { UNDEFINED, IMAGE, DESCRIPTION, SCALE_MARKER}

    }
}
