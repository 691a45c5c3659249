/*
 * Shows a three-page onboarding sequence built from string, drawable and color resources, and
 * reacts when the user skips or finishes it. provideConfig turns the pages from getItems into an
 * Unboxing setup for the UnboxingActivity2 base. onUnboxingAction records that the bookshelf
 * onboarding was seen, logs and tracks the outcome under a US-English page title, and closes the
 * screen. On Chromebook tablets, onCreate first launches the splash screen in a new, cleared task,
 * then applies orientation and the base setup.
 */
package com.dratetia.aqua

import android.content.Intent
import android.os.Bundle
import app.bookshelf3.applyOrientation
import app.unboxing.UnboxingActivity2
import app.unboxing2.Unboxing
import app.unboxing2.UnboxingItem
import app.unboxing2.UnboxingOutcome
import app.util5.AppPreferences
import app.util5.getLocalizedString
import app.util5.isChromebook
import analytics.AnalyticsTracker
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import java.util.Locale

class ETextUnboxingMojoActivity : UnboxingActivity2() {
    /**
     * Starts as an empty Bundle and is never set to null here, so the let block in
     * onUnboxingAction always runs.
     */
    private var bookBundle: Bundle? = Bundle()
    private val componentVersion: String =  "0.1"

    /**
     * Builds each page from five parallel lists read at the same index, so every list must hold
     * exactly three entries; a shorter list makes the map throw IndexOutOfBoundsException.
     */
    private fun getItems(): List<UnboxingItem> {
        val titles = arrayListOf(
                getString(R.string.unboxing_mojo_demo_title1),
            getString(R.string.unboxing_mojo_demo_title2),
                getString(R.string.unboxing_mojo_demo_title3))

            val descriptions = arrayListOf(
                getString(R.string.unboxing_mojo_demo_title1_desc),
                getString(R.string.unboxing_mojo_demo_title2_desc),
                getString(R.string.unboxing_mojo_demo_title3_desc)
           )

        // On tablets the first page gets 0 in place of a primary drawable, while its secondary
        // slot still holds mojo_unboxing_first; the third page's secondary slot is 0 on every
        // device.
        val primaryImages = arrayListOf(
                if(resources.getBoolean(com.melvivik.android.gutenberg.R.bool.isTablet)) 0 else R.drawable.mojo_unboxing_first,
                R.drawable.mojo_unboxing_second,
                R.drawable.mojo_unboxing_third
        )

        val secondaryImages = arrayListOf(
                R.drawable.mojo_unboxing_first, 
                R.drawable.mojo_unboxing_second_right, 
                0
        )

        val background = arrayListOf(
                R.drawable.ic_mojo_unboxing_bkgd_first,
                R.drawable.ic_mojo_unboxing_bkgd_second,
                R.drawable.ic_mojo_unboxing_bkgd_third
        )
    
        return listOf(0, 1, 2).map{ index ->
            UnboxingItem(
                    titles[index],
                    descriptions[index],
                    primaryImages[index],
                    background[index],
                    secondaryImages[index]
            )
        }
    }

    override fun provideConfig(): Unboxing {
        val items = getItems()
        val skip = getString(R.string.unboxing_mojo_demo_skip)
        val explore = getString(R.string.unboxing_mojo_demo_explore)
        return Unboxing(
            items,
            skipText = skip,
            closeText = explore,
            backgroundImage = com.melvivik.android.gutenberg.R.color.tinted_white,
            textColor = R.color.unboxing_mojo_demo_text_color,
            primaryColor = R.color.unboxing_mojo_demo_primary_color,
            secondaryColor = R.color.unboxing_mojo_demo_secondary_color
        )
    }

    /**
     * Any outcome marks the bookshelf onboarding as seen before anything else; only a non-skip
     * outcome reaches trackAppEvent.
     */
    override fun onUnboxingAction(index: Int, title: String, type: UnboxingOutcome) {
        AppPreferences.setBookshelfUnboxingState(this, true)
        val action = if(type == UnboxingOutcome.UNBOXING_SKIPPED) "Skip" else "Explore"
        if(type == UnboxingOutcome.UNBOXING_SKIPPED)
            println("Analytics Event:: Skip:: $index")
        else {
            println("Analytics Event:: Explored:: $index")
            AnalyticsTracker.trackAppEvent()
        }

        // Compares the shown title with each page title in the current locale and swaps in its
        // US-English text, so a user on a French device who finishes on page two is tracked under
        // the English title; a title that matches none is kept as given.
        var unboxingTitle = title
        if (title == getString(R.string.unboxing_mojo_demo_title1)) {
            unboxingTitle = getLocalizedString(R.string.unboxing_mojo_demo_title1, Locale.US)
        } else if (title ==getString(R.string.unboxing_mojo_demo_title2)) {
            unboxingTitle = getLocalizedString(R.string.unboxing_mojo_demo_title2, Locale.US )
        } else if (title ==getString(R.string.unboxing_mojo_demo_title3)) {
            unboxingTitle = getLocalizedString(R.string.unboxing_mojo_demo_title3, Locale.US)
        }

        bookBundle?.let {
            it.putString("action_type", action)
            it.putString("component_version", componentVersion)
            // putString returns Unit, so apply only wraps the trackNavigation call, which reports
            // Next whatever the outcome.
            it.putString("unboxing_screen_name", unboxingTitle).apply {
                AnalyticsTracker.trackNavigation("Next", unboxingTitle)
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Chromebook tablets are sent to the splash screen in a fresh task
        if (isChromebook() && resources.getBoolean(com.melvivik.android.gutenberg.R.bool.isTablet)) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // Orientation is applied before super.onCreate, and this also runs after the splash screen
        // was started above, since the method does not return there.
        applyOrientation()
        super.onCreate(savedInstanceState)
    }
}
