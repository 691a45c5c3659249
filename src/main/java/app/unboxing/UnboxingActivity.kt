package app.unboxing

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dratetia.unboxing.R

import android.widget.ImageView
import android.widget.TextView
import com.dratetia.unboxing.widget.CirclePageIndicator

import app.unboxing2.Unboxing
import app.unboxing2.UnboxingOutcome

/**
 * Subclasses supply the content and record how the user left the screen.
 */
abstract class UnboxingActivity : AppCompatActivity() {

  private lateinit var unboxing: Unboxing
  private val rootLayout: View get() = findViewById(R.id.rootLayout)
  private val skipImage: ImageView get() = findViewById(R.id.skipImage)
  private val skipText: TextView get() = findViewById(R.id.skipText)
  private val skipLayout: View get() = findViewById(R.id.skipLayout)
  private val viewPager: ViewPager get() = findViewById(R.id.viewPager)
  private val unboxingAction: TextView get() = findViewById(R.id.unboxingAction)
  private val circlePageIndicator: CirclePageIndicator? get() = findViewById(R.id.circlePageIndicator)

  companion object

  /**
   * With this behavior only the visible page fragment is resumed, and the others stay at most
   * started.
   */
  class UnboxingPagerAdapter(manager: FragmentManager, private val unboxing: Unboxing) :
    FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
      return unboxing.unboxingItems.size
    }

    override fun getItem(position: Int): Fragment {
      return UnboxingPageFragment.newInstance(unboxing, position)
    }
  }

  abstract fun createUnboxing(): Unboxing

  abstract fun trackUnboxingEvent(
    position: Int,
    title: String,
    outcome: UnboxingOutcome
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_unboxing)

    // This must be assigned before any read of unboxing below, because reading the lateinit
    // property earlier throws.
    unboxing = createUnboxing()

    // Status Bar
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
    window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
    window.setBackgroundDrawableResource(unboxing.backgroundImage)
    rootLayout.setBackgroundResource(unboxing.backgroundImage)

    skipImage.setImageResource(unboxing.closeIcon)
    skipText.text = unboxing.skipText

    skipLayout.setOnClickListener { view ->
      val title = unboxing.unboxingItems.get(viewPager.currentItem).title
      trackUnboxingEvent(viewPager.currentItem, title, UnboxingOutcome.UNBOXING_SKIPPED)
    }
    viewPager.adapter = UnboxingPagerAdapter(
      this@UnboxingActivity.supportFragmentManager,
      unboxing
    )
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
        /* Do nothing */
      }

      override fun onPageSelected(position: Int) {
        val lastPage = position == unboxing.unboxingItems.size - 1
        val nextText = when {
          lastPage -> unboxing.closeText
          else -> viewPager.resources.getString(R.string.unboxing_action_next)
        }
        unboxingAction.text = nextText
        unboxingAction.contentDescription = viewPager.resources.getString(
          R.string.unboxing_next_ally,
          nextText,
          viewPager.resources.getString(R.string.unboxing_button_ally)
        )
        skipLayout.visibility = when {
          lastPage -> View.INVISIBLE
          else -> View.VISIBLE
        }
      }

      override fun onPageScrollStateChanged(state: Int) {
        /* Do nothing */
      }
    })

    // Until the first page change, the description is built from the text the layout supplies.
    unboxingAction.contentDescription = unboxingAction.resources.getString(
      R.string.unboxing_next_ally,
      unboxingAction.text,
      unboxingAction.resources.getString(R.string.unboxing_button_ally)
    )

    unboxingAction.setOnClickListener {
      val pageIndex = viewPager.currentItem + 1
      // With n pages the last index is n - 1. For 3 pages, a tap on index 1 gives pageIndex 2 and
      // moves there, while a tap on index 2 gives 3 and records UNBOXING_EXPLORED instead of
      // moving.
      val lastPage = pageIndex > viewPager.adapter!!.count - 1
      val nextText = when {
        lastPage -> unboxing.closeText
        else -> unboxingAction.resources.getString(R.string.unboxing_action_next)
      }
      unboxingAction.text = nextText
      if (!lastPage) {
        viewPager.setCurrentItem(pageIndex, true)
      } else {
        val title = unboxing.unboxingItems.get(viewPager.currentItem).title
        trackUnboxingEvent(viewPager.currentItem, title, UnboxingOutcome.UNBOXING_EXPLORED)
      }
    }

    unboxingAction.setBackgroundDrawable(
      createBackground(
        unboxing.primaryColor,
        unboxing.secondaryColor,
        70, 1
      )
    )

    // The indicator property is nullable, so it is configured only when the layout contains it.
    circlePageIndicator?.let { indicator ->
      indicator.pager = (viewPager)
      indicator.selectedColor = unboxing.primaryColor
      indicator.unselectedColor = unboxing.secondaryColor
      indicator.refresh()
    }
  }

  /**
   * The colors are resource ids resolved through getColor. Radius and size are pixels, so 70, 1
   * gives a 70 px corner and a 1 px stroke.
   */
  private fun createBackground(
    primaryColor: Int,
    strokeColor: Int,
    radius: Int,
    size: Int
  ): Drawable {
    val drawable = GradientDrawable()
    drawable.setColor(resources.getColor(primaryColor))
    drawable.cornerRadius = radius.toFloat()
    drawable.setStroke(size, resources.getColor(strokeColor))
    return drawable
  }

  override fun onBackPressed() {
    super.onBackPressed()
    val title = unboxing.unboxingItems.get(viewPager.currentItem).title
    // Skip is hidden only on the last page, so its visibility chooses between the skipped and
    // explored outcomes here.
    if (skipLayout.visibility == View.VISIBLE) {
      trackUnboxingEvent(viewPager.currentItem, title, UnboxingOutcome.UNBOXING_SKIPPED)
    } else {
      trackUnboxingEvent(viewPager.currentItem, title, UnboxingOutcome.UNBOXING_EXPLORED)
    }
  }
}
