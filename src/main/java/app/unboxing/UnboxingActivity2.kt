/*
 * Runs a paged unboxing flow whose content and styling come from the Unboxing config a subclass
 * returns from provideConfig. onCreate stores that config, sets up a transparent status bar, and
 * wires a ViewPager of UnboxingPageFragment pages to the Skip and Next buttons and an optional
 * page indicator. The page-change listener keeps the Next label, its accessibility text and Skip's
 * visibility in step with the current page. Skip, Next on the last page and Back each report the
 * page position, its title and an UnboxingOutcome through onUnboxingAction.
 */
package app.unboxing

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.R
import com.dratetia.unboxing.widget.CirclePageIndicator

abstract class UnboxingActivity2 : AppCompatActivity() {

    /**
     * Set from provideConfig in onCreate before any listener is registered; the click, page and
     * back handlers all read it.
     */
    private lateinit var unboxing: app.unboxing2.Unboxing

    abstract fun provideConfig(): app.unboxing2.Unboxing

    /**
     * Receives each Skip, final Next and Back event with the page index, that page's title and the
     * outcome; what happens next is up to the subclass.
     */
    abstract fun onUnboxingAction(
        position: Int, unboxingItemName: String,
        unboxingOutcome: app.unboxing2.UnboxingOutcome
    )

    companion object

    /**
     * Builds one UnboxingPageFragment per entry in unboxingItems, so the page count matches the
     * config list.
     */
    class UnboxingPagerAdapter(
        manager: FragmentManager,
        private val unboxing: app.unboxing2.Unboxing
    ) : FragmentPagerAdapter(manager, 1) {
        override fun getItem(position: Int): Fragment = UnboxingPageFragment.newInstance(unboxing, position)
        override fun getCount(): Int = unboxing.unboxingItems.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unboxing_mojo)
        unboxing = provideConfig()

        // Transparent status bar with the layout drawn behind it
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }

        findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(unboxing.backgroundImage)

        // Skip
        with(findViewById<AppCompatTextView>(R.id.unboxingAction_skip)) {
            setText(unboxing.skipText)
            setOnClickListener { onSkipClicked(it) }
        }

        with(findViewById<ViewPager>(R.id.viewPagerMojo)) {
            adapter = UnboxingPagerAdapter(supportFragmentManager, unboxing)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {

                    // Example: with 3 items, selecting position 2 shows closeText on the action
                    // button and hides Skip, while positions 0 and 1 show the Next string.
                    val isLastPage = position == unboxing.unboxingItems.size - 1

                    val actionText = if (isLastPage) {
                        unboxing.closeText
                    } else {
                        resources.getString(R.string.unboxing_action_next)
                    }

                    this@UnboxingActivity2.findViewById<AppCompatTextView>(R.id.unboxingAction_skip)
                        .visibility = if (isLastPage) View.GONE else View.VISIBLE

                    this@UnboxingActivity2.findViewById<AppCompatTextView>(R.id.unboxingAction_mojo)
                        .text = actionText

                    // The accessibility description is rebuilt from the new label, so screen
                    // readers announce the same text the button shows.
                    this@UnboxingActivity2.findViewById<AppCompatTextView>(R.id.unboxingAction_mojo)
                        .contentDescription = resources.getString(
                        R.string.unboxing_next_ally,
                        actionText,
                        resources.getString(R.string.unboxing_button_ally)
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }

        // Next
        with(findViewById<AppCompatTextView>(R.id.unboxingAction_mojo)) {
            // Built from the button's current text before any page change; the page listener
            // replaces it on each later selection.
            contentDescription = resources.getString(
                R.string.unboxing_next_ally,
                text,
                resources.getString(R.string.unboxing_button_ally)
            )
            setOnClickListener { onNextClicked(this, it) }
            setBackgroundDrawable(getDrawable(unboxing.actionBackground))
        }

        // Pager indicator
        with(findViewById<CirclePageIndicator>(R.id.circlePageIndicatorMojo)) {
            // The indicator is configured only when the layout contains it.
            if (this != null) {
                pager = this@UnboxingActivity2.findViewById(R.id.viewPagerMojo)
                selectedColor = unboxing.primaryColor
                unselectedColor = unboxing.secondaryColor
                refresh()
            }
        }
    }

    //Called if Skip Button is clicked
    private fun onSkipClicked(view: View) {
        val position =
            findViewById<ViewPager>(R.id.viewPagerMojo).currentItem
        val name = unboxing.unboxingItems[position].title
        onUnboxingAction(
            position,
            name,
            app.unboxing2.UnboxingOutcome.UNBOXING_SKIPPED
        )
    }

    //Called if Next Button is clicked
    private fun onNextClicked(button: AppCompatTextView, view: View) {
        val viewPagerMojo = findViewById<ViewPager>(R.id.viewPagerMojo)

        // Example: with 3 pages, on page 1 nextPos is 2, which is not past the last index 2, so
        // the pager moves on. On page 2 nextPos is 3, so the flow reports UNBOXING_EXPLORED for
        // page 2 instead of moving.
        val nextPos = viewPagerMojo.currentItem + 1

        val isLastPage = nextPos > viewPagerMojo.adapter?.count!! - 1

        val actionText = if (isLastPage) {
            unboxing.closeText
        } else {
            button.resources.getString(R.string.unboxing_action_next)
        }

        // When the pager moves, the page listener then sets the label and description for the page
        // it selects.
        button.text = actionText

        if (!isLastPage) viewPagerMojo.setCurrentItem(nextPos, true)
        else {
            val position =
                viewPagerMojo.currentItem
            val name = unboxing.unboxingItems[position].title
            onUnboxingAction(
                position,
                name,
                app.unboxing2.UnboxingOutcome.UNBOXING_EXPLORED
            )

        }
    }

    override fun onBackPressed() {
        // The default back handling runs first, then the outcome is reported: UNBOXING_EXPLORED
        // when back is pressed on the last page, UNBOXING_SKIPPED on any earlier page.
        super.onBackPressed()
        val position =
            findViewById<ViewPager>(R.id.viewPagerMojo).currentItem
        val name = unboxing.unboxingItems[position].title
        val outcome =
            if (position == unboxing.unboxingItems.size - 1) app.unboxing2.UnboxingOutcome.UNBOXING_EXPLORED else app.unboxing2.UnboxingOutcome.UNBOXING_SKIPPED
        onUnboxingAction(position, name, outcome)
    }
}
