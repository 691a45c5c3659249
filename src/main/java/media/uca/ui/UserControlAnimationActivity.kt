/*
 * Hosts an animation view with a toolbar and a two-page flipper whose second page holds a long
 * description fragment, and reports open, close, playback and zoom events through the abstract
 * trackPlayback hook. onCreate inflates the layout and registers the activity as the view's
 * listener. onPostCreate then asks the subclass for data through loadAnimationData and binds it,
 * which sets the title, the tracking event and the view's value, and reports OPEN. The view calls
 * back through UserControlAnimationListener: playback and zoom events become tracking calls, and
 * showLongDescription decides whether the menu item is visible and loads the fragment. Opening the
 * description page pauses a playing animation and records that in wasPlayingBeforeSwitch, so going
 * back can resume it.
 */
package media.uca.ui

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.analytics.AnalyticsEvent
import app.media.binding.UserControlAnimationBinding
import app.util2.requestNavigationFocus
import java.util.Collections as CollectionUtils
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.widget.LongDescriptionFragment as DescriptionFragment
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.media.uca.widget.UserControlAnimationView

/**
 * Interactive, accessible User Control Animation screen with toolbar, long description
 * and playback tracking.
 */
abstract class UserControlAnimationActivity : AppCompatActivity(), UserControlAnimationListener {

    /**
     * Assigned in onCreate; the methods that touch views read it, so they must not run before
     * onCreate.
     */
    private lateinit var binding: UserControlAnimationBinding
    private var toolbar: Toolbar? = null

    private var animationData: UserControlAnimationData? = null
    /**
     * Set in onCreateOptionsMenu; it stays null until the menu is built, so the safe calls that
     * toggle it do nothing before then.
     */
    private var longDescriptionItem: MenuItem? = null

    /**
     * Records whether the animation was PLAYING when the description page was opened;
     * onBackPressed reads it to decide whether to call onPlay.
     */
    private var wasPlayingBeforeSwitch = false
    /**
     * Built in bindAnimationData and passed to each trackPlayback call; it stays null if no data
     * was bound.
     */
    private var trackingInfo: AnalyticsEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserControlAnimationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.animationView.setEventListener(this)
        toolbar = binding.toolbar
        configureToolbar()
    }

    private fun configureToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            setHomeActionContentDescription(R.string.a11y_back)
        }
        toolbar?.apply {
            requestNavigationFocus()
        }
    }

    /**
     * Does nothing for a null list. On API 28 and up the title is flagged as a heading directly;
     * below that a delegate marks its node as a heading, so accessibility services see it as a
     * heading on older versions too.
     */
    private fun applyTitle(titleSpan: List<Content>?) {
        titleSpan?.let {
            val spannable = binding.toolbarTitle.buildTitleSpans(it)
            binding.toolbarTitle.text = ParseUtil.toSpannable(spannable)
            binding.toolbarTitle.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    isAccessibilityHeading = true
                else {
                    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
                        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                            info.isHeading = true
                            super.onInitializeAccessibilityNodeInfo(host, info)
                        }
                    })
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_user_control_animation, menu)

        // Hidden at first; showLongDescription shows it once a gallery with a non-empty long
        // description arrives.
        longDescriptionItem = menu.findItem(R.id.action_long_description)
        longDescriptionItem?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_long_description -> {
                // Slides the description page in from the right and shows flipper child 1. A
                // playing animation is paused, the up arrow becomes a close icon, and the menu
                // item hides because the page is already shown.
                binding.flipper.inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_right)
                binding.flipper.outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_from_left)
                binding.flipper.showNext()
                if (binding.animationView.mediaState === UserControlAnimationView.MediaState.PLAYING) {
                    wasPlayingBeforeSwitch = true
                    binding.animationView.onPause()
                } else {
                    wasPlayingBeforeSwitch = false
                }
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
                supportActionBar?.setHomeActionContentDescription(R.string.a11y_close)
                longDescriptionItem?.isVisible = false
            }

            // Up navigation goes through onBackPressed, so on the description page it returns to
            // the animation rather than leaving the screen.
            android.R.id.home -> onBackPressed()
            else -> {
                // no-op
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Child 0 is the animation page, and back from there leaves the screen. Otherwise the
        // flipper slides back, playback resumes only if it was playing before the switch, the back
        // arrow is restored and the menu item is shown again.
        if (binding.flipper.displayedChild == 0) {
            super.onBackPressed()
        } else {
            binding.flipper.inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_left)
            binding.flipper.outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_from_right)
            binding.flipper.showPrevious()
            if (wasPlayingBeforeSwitch) binding.animationView.onPlay()
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            supportActionBar?.setHomeActionContentDescription(R.string.a11y_back)
            longDescriptionItem?.isVisible = true
        }
    }

    /**
     * Data is loaded here, after onCreate has set up the binding and toolbar; a null result leaves
     * animationData unset and nothing bound.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        loadAnimationData()?.let {
            animationData = it
            bindAnimationData(it)
        }
    }

    override fun onPause() {
        // Stops playback when the activity leaves the foreground, but not during a configuration
        // change such as rotation.
        if (!isChangingConfigurations) binding.animationView.stop()
        super.onPause()
    }

    override fun showLongDescription(gallery: Gallery?) {
        val longDescription = gallery?.longDescription
        // A null gallery or a null or empty description hides the menu item. Otherwise the
        // fragment in frameFragmentContainer is replaced with a new description fragment, a step
        // skipped if the fragment manager is already destroyed.
        if (longDescription?.isNotEmpty() == true) {
            longDescriptionItem?.isVisible = true

            if (!supportFragmentManager.isDestroyed) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.frameFragmentContainer,
                        DescriptionFragment.newInstance(longDescription, UserPreferenceTheme())).commit()
            }
        } else {
            longDescriptionItem?.isVisible = false
        }
    }

    protected fun bindAnimationData(model: UserControlAnimationData?) {
        model?.let {
            // A missing id or title becomes an empty string. If displayTitle is null, the title is
            // shown as one Content built from the plain title; for example, title "Heart" with no
            // displayTitle gives a one-element list.
            val id = it.id ?: ""
            val title = it.title ?: ""
            applyTitle(it.displayTitle ?: CollectionUtils.singletonList(Content.from(title)))
            trackingInfo = AnalyticsEvent.createSimple(id, title)

            binding.animationView.setContentInfo(title, id)
            binding.animationView.setValue(it)

            // Reports OPEN once per binding, using the event built just above.
            trackPlayback(UserAction.OPEN, binding.animationView.createAnalyticsBundle(), trackingInfo)
        }
    }

    /**
     * Loads or creates data
     */
    protected abstract fun loadAnimationData(): UserControlAnimationData?

    /**
     * Track UserAction based on any app-specific need
     * @param userAction UserAction
     * @param bundle animation details
     * @param trackingData app-specific AnalyticsEvent
     */
    protected abstract fun trackPlayback(userAction: UserAction, bundle: Bundle?, trackingData: AnalyticsEvent?)

    override fun finish() {
        super.finish()
        // Reports CLOSE after super.finish, using the last bound trackingInfo, which may be null.
        trackPlayback(UserAction.CLOSE, binding.animationView.createAnalyticsBundle(), trackingInfo)
    }

    /**
     * Shows a message and the associated [TextView].
     */
    protected fun showMessage(@StringRes stringRes: Int) {
        // Hides the flipper, and with it both the animation and description pages, in favour of
        // the message.
        binding.message.visibility = View.VISIBLE
        binding.message.setText(stringRes)
        binding.flipper.visibility = View.GONE
    }

    /**
     * Each listener event becomes a trackPlayback call with the view's current analytics bundle
     * and the same trackingInfo; only the UserAction differs.
     */
    override fun play() = trackPlayback(UserAction.PLAY, binding.animationView.createAnalyticsBundle(), trackingInfo)

    override fun pause() = trackPlayback(UserAction.PAUSE, binding.animationView.createAnalyticsBundle(), trackingInfo)

    override fun zoomOut() = trackPlayback(UserAction.ZOOM_OUT, binding.animationView.createAnalyticsBundle(), trackingInfo)

    override fun zoomIn() = trackPlayback(UserAction.ZOOM_IN, binding.animationView.createAnalyticsBundle(), trackingInfo)
}
