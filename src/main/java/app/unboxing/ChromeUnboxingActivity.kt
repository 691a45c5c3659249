package app.unboxing

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dratetia.unboxing.R

import android.widget.ImageView
import android.widget.TextView
import com.dratetia.unboxing.widget.CirclePageIndicator

import app.unboxing2.ChromeUnboxing
import app.unboxing2.UnboxingOutcome

abstract class ChromeUnboxingActivity : AppCompatActivity() {

  private lateinit var chromeUnboxing: ChromeUnboxing
  private val rootLayout: View get() = findViewById(R.id.rootLayout)
  private val vpChoromeBookMojo: ViewPager get() = findViewById(R.id.vpChoromeBookMojo)
  private val unboxingAction_mojo: TextView get() = findViewById(R.id.unboxingAction_mojo)
  private val ivCancel: ImageView get() = findViewById(R.id.ivCancel)
  private val cbCirclePageIndicator: CirclePageIndicator? get() = findViewById(R.id.cbCirclePageIndicator)

  companion object

  class ChromePagerAdapter(manager: FragmentManager, private val chromeUnboxing: ChromeUnboxing) :
    FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
      return chromeUnboxing.chromeUnboxingItems.size
    }

    override fun getItem(position: Int): Fragment {
      return createFragment(chromeUnboxing, position)
    }

    private fun createFragment(chromeUnboxing: ChromeUnboxing, position: Int): Fragment {
      // Only position 0 gets ChromeBookOneFragment, and every later page uses
      // ChromeBookTwoFragment.
      var fragment: Fragment = when (position) {
        0 -> ChromeBookOneFragment.newInstance(chromeUnboxing, position)
        else -> ChromeBookTwoFragment.newInstance(chromeUnboxing, position)
      }
      return fragment
    }
  }

  abstract fun createChromeUnboxing(): ChromeUnboxing

  abstract fun trackChromeEvent(
    position: Int,
    title: String,
    outcome: UnboxingOutcome
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_unboxing_chromebook)

    // This must be assigned before any read below, because the property is lateinit.
    chromeUnboxing = createChromeUnboxing()

    // Status & Navigation Bar
    val window = window
    // The status bar color takes effect only when translucent status is cleared and the window
    // draws system bar backgrounds.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    // This lets content extend under the transparent status bar.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    window.statusBarColor = Color.TRANSPARENT

    rootLayout.setBackgroundResource(chromeUnboxing.backgroundImage)

    vpChoromeBookMojo.adapter = ChromePagerAdapter(
      this@ChromeUnboxingActivity.supportFragmentManager,
      chromeUnboxing
    )
    vpChoromeBookMojo.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
        /* Do nothing */
      }

      override fun onPageSelected(position: Int) {
        val lastPage: Boolean =
          position == chromeUnboxing.chromeUnboxingItems.size - 1
        val nextText =
          if (lastPage) chromeUnboxing.closeText
          else vpChoromeBookMojo.resources.getString(R.string.unboxing_action_next)
        unboxingAction_mojo.text = nextText
        unboxingAction_mojo.contentDescription = vpChoromeBookMojo.resources.getString(
          R.string.unboxing_next_ally,
          nextText,
          vpChoromeBookMojo.resources.getString(R.string.unboxing_button_ally)
        )
      }

      override fun onPageScrollStateChanged(state: Int) {
        /* Do nothing */
      }
    })

    // Until the first page change, the description uses the layout's text.
    unboxingAction_mojo.contentDescription = unboxingAction_mojo.resources.getString(
      R.string.unboxing_next_ally,
      unboxingAction_mojo.text,
      unboxingAction_mojo.resources.getString(R.string.unboxing_button_ally)
    )

    unboxingAction_mojo.setOnClickListener {
      val pageIndex = vpChoromeBookMojo.currentItem + 1
      // This is the same arithmetic as the base screen. For 3 pages, a tap on index 2 gives 3,
      // which records explored instead of moving.
      val lastPage = pageIndex > vpChoromeBookMojo.adapter!!.count - 1
      val nextText = if (lastPage) chromeUnboxing.closeText
      else unboxingAction_mojo.resources.getString(R.string.unboxing_action_got_it)
      unboxingAction_mojo.text = nextText
      if (!lastPage) {
        vpChoromeBookMojo.setCurrentItem(pageIndex, true)
      } else {
        val title = chromeUnboxing?.chromeUnboxingItems!!
          .get(vpChoromeBookMojo.currentItem).title
        trackChromeEvent(
          vpChoromeBookMojo.currentItem,
          title, UnboxingOutcome.UNBOXING_EXPLORED
        )
      }
    }

    // The button background is a drawable resource from chromeUnboxing rather than a shape built
    // in code.
    unboxingAction_mojo.setBackgroundDrawable(
      getDrawable(chromeUnboxing.actionBackground)
    )

    // The view is nullable, so the indicator is set up only when the layout has it.
    cbCirclePageIndicator?.let { indicator ->
      indicator.pager = (vpChoromeBookMojo)
      indicator.selectedColor = chromeUnboxing.primaryColor
      indicator.unselectedColor = chromeUnboxing.secondaryColor
      indicator.refresh()
    }

    ivCancel.setOnClickListener { view ->
      val currentItem = vpChoromeBookMojo.currentItem
      val title = chromeUnboxing?.chromeUnboxingItems!!.get(currentItem).title
      // Unlike the base screen, the outcome comes from the page index. Leaving from the last page
      // counts as explored, and leaving from any earlier page counts as skipped.
      val onCancelUmpInteraction: UnboxingOutcome =
        if (currentItem == chromeUnboxing.chromeUnboxingItems.size - 1) {
          UnboxingOutcome.UNBOXING_EXPLORED
        } else UnboxingOutcome.UNBOXING_SKIPPED
      trackChromeEvent(currentItem, title, onCancelUmpInteraction)
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    val page = vpChoromeBookMojo.currentItem
    val title = chromeUnboxing.chromeUnboxingItems!!.get(page).title
    // This uses the same rule as the cancel button, so back and cancel report the same outcome for
    // a given page.
    val onCancelUmpInteraction: UnboxingOutcome =
      if (page == chromeUnboxing!!.chromeUnboxingItems!!.size - 1) {
        UnboxingOutcome.UNBOXING_EXPLORED
      } else UnboxingOutcome.UNBOXING_SKIPPED
    trackChromeEvent(page, title, onCancelUmpInteraction)
  }
}
