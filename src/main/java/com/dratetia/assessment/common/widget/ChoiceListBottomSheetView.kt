/*
 * Shows answer choices as a horizontally scrolling list inside a bottom sheet that can be
 * collapsed, and it is driven through AssessmentListener callbacks. onChoicesLoaded wires up the
 * adapter and the click, drag, touch and scroll listeners, then calls onRetry, so the sheet starts
 * collapsed. Later callbacks (onItemsUpdated, onSubmit, onCancel, onRetry, onDismiss) switch the
 * list, the "drag here" message and the previous/next buttons between shown and hidden. Collapsing
 * and expanding both go through setCollapsed, which swaps the toggle icon and runs a translate
 * animation. Taps, selection changes and long-press drags are passed on to the listeners stored at
 * load time.
 */
package com.dratetia.assessment.common.widget

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import assessment.binding.MatchingBottomSheetBinding
import choice.callbacks.AssessmentListener
import com.dratetia.assessment.R
import com.dratetia.assessment.models.ChoiceItem
import app.dragdrop.DragCallbacks
import app.dragdrop.DragHandler
import app.matching.MatchingChoiceAdapter
import player.PlaybackListener
import app.question.mapping.AssessmentContentRenderer
import state.ChoiceListener
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper
import app.matching2.ItemLongPressTouchListener
import app.matching2.OnItemLongPressListener
import app.assessment2.DisplaySettings
import app.assessment2.DisplayUtils
import app.assessment2.ThemeSettings
import app.assessment2.UiUtils
import app.assessment2.ViewUtils2
import app.cache.VocabBlankView
import kotlin.math.abs

class ChoiceListBottomSheetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    AssessmentListener,
    View.OnClickListener,
    MatchingChoiceAdapter.OnChoicesSelectedListener,
    MatchingChoiceAdapter.OnItemClickListener {

    /**
     * Must be declared before binding, because property initializers run in order and binding
     * inflates its layout through this themed context.
     */
    private val themedContext =
        ThemeContextWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme))

    /**
     * attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
     */
    private val binding = MatchingBottomSheetBinding.inflate(
        LayoutInflater.from(themedContext),
        this,
        true
    )

    private var adapter: MatchingChoiceAdapter? = null
    private var selectionListener: PlaybackListener? = null
    private var stateListener: ChoiceListener? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Set in onChoicesLoaded when the selection listener is a VocabBlankView. When true, the title
     * is always updated, the list uses a single column and the minimum heights are not forced.
     */
    private var isMatchingStyle = false
    /**
     * Created only once, so a repeated onChoicesLoaded does not stack a second item touch listener
     * on the RecyclerView.
     */
    private var dragTouchListener: ItemLongPressTouchListener? = null

    /**
     * Updates the title only in matching style, on tablets, or when DisplaySettings is enabled;
     * otherwise the title is left unchanged. For example, count 3 picks the plural form for 3 and
     * formats 3 into the text.
     */
    private fun updateTitle(count: Int) {
        if (isMatchingStyle || (resources.getBoolean(R.bool.isTablet) || DisplaySettings.isEnabled)) {
            binding.titleText.text = resources.getQuantityString(R.plurals.answer_choice, count, count)
            binding.titleText.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentMatchingBottomChoicesTitleColor))
            binding.titleText.letterSpacing = 0.02f
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onChoicesLoaded(
        choiceList: ArrayList<ChoiceItem>,
        dragAndDropListener: DragCallbacks,
        itemSelectionListener: PlaybackListener,
        itemStateListener: ChoiceListener?
    ) {
        // Must happen before anything reads isMatchingStyle further down this method.
        isMatchingStyle = itemSelectionListener is VocabBlankView
        selectionListener = itemSelectionListener
        stateListener = itemStateListener

        binding.bottomSheetContainer.visibility = View.VISIBLE
        binding.bottomSheetCloseButton.setOnClickListener(this)
        binding.bottomSheetPreviousButton.setOnClickListener(this)
        binding.bottomSheetNextButton.setOnClickListener(this)

        if (!isMatchingStyle) {
            // Converts dp to pixels and rounds to the nearest pixel. At density 2.0, 150 dp
            // becomes 150*2+0.5 = 300.5, which truncates to 300 px.
            val scale = resources.displayMetrics.density
            binding.rvChoiceList.minimumHeight =
                (150 * scale + 0.5f).toInt()
            binding.dragHereMessageLayout.minimumHeight =
                (90 * scale + 0.5f).toInt()
        }

        binding.rvChoiceList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvChoiceList.clipToPadding = false

        adapter = MatchingChoiceAdapter(context, this, this)
        binding.rvChoiceList.adapter = adapter
        adapter?.setChoices(choiceList)

        // Collapses the sheet right after loading, which hides both the list and the message and
        // sets the expand-more icon.
        onRetry()

        val recyclerView = binding.rvChoiceList
        if (dragTouchListener == null) {
            dragTouchListener = ItemLongPressTouchListener(context, recyclerView, ChoiceDragStarter())
            recyclerView.addOnItemTouchListener(dragTouchListener!!)
        }

        binding.bottomSheetContainer.setOnClickListener(this)
        binding.bottomSheetContainer.tag = TAG
        binding.bottomSheetContainer.setOnDragListener(DragHandler(dragAndDropListener, context))
        // The touch handler always returns false, so the gesture detector only watches events and
        // clicks and drags on the container still work.
        binding.bottomSheetContainer.setOnTouchListener { v, event -> handleTouch(v, event) }

        adapter?.setSingleColumn(isMatchingStyle)
        // The title counts only choices that are not yet selected.
        updateTitle(choiceList.filter { !it.isSelected }.size)

        // The end-of-list check runs first. If the last item is visible, only next is dimmed, even
        // when item 0 is also visible. With 5 items and item 4 as the last visible one, 4+1 == 5,
        // so next is dimmed.
        binding.rvChoiceList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val itemCount = recyclerView.adapter?.itemCount
                
                if (itemCount != null && lastVisibleItem + 1 == itemCount) {
                    disableNextButton()
                } else if (firstVisibleItem == 0) {
                    disablePreviousButton()
                } else {
                    binding.bottomSheetNextButton.alpha = 1.0f
                    binding.bottomSheetPreviousButton.alpha = 1.0f
                    binding.bottomSheetNextButton.contentDescription =
                        context.getString(R.string.choice_next_button)
                    binding.bottomSheetPreviousButton.contentDescription =
                        context.getString(R.string.choice_previous_button)
                }
            }
        })

        val screenWidth = DisplayUtils.getDisplayMetrics2(context).widthPixels
        // Three layout cases. Tablets and stacked rows show the drawer icon. Otherwise, with
        // DisplaySettings enabled, the icon is hidden and the buttons are placed on either side of
        // the title.
        if (resources.getBoolean(R.bool.isTablet) || AssessmentContentRenderer.shouldStackRows(screenWidth)) {
            binding.drawerIcon.visibility = View.VISIBLE
        } else if (DisplaySettings.isEnabled) {
            binding.drawerIcon.visibility = View.GONE
            val background = ContextCompat.getDrawable(context, R.drawable.tablet_bottom_sheet_background)
            binding.bottomSheetContainer.background = background

            val buttonSize = context.resources.getDimension(
                R.dimen.bottom_choices_prev_next_button_height_width).toInt()

            val nextParams = RelativeLayout.LayoutParams(buttonSize, buttonSize)
            // A subject of 0 switches off alignment to the parent end, so the button's position
            // comes from RIGHT_OF the title. The previous button does the same with the start edge
            // below.
            nextParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
            nextParams.addRule(RelativeLayout.RIGHT_OF, R.id.titleText)
            binding.bottomSheetNextButton.layoutParams = nextParams

            val prevParams = RelativeLayout.LayoutParams(buttonSize, buttonSize)
            prevParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
            prevParams.addRule(RelativeLayout.LEFT_OF, R.id.titleText)
            binding.bottomSheetPreviousButton.layoutParams = prevParams
        }

        // Only for stacked rows is the button visibility checked here. That check runs after a 500
        // ms delay.
        if (AssessmentContentRenderer.shouldStackRows(screenWidth)) {
            setPrevNextButtonVisibility()
        }
    }

    /**
     * Clears the animation first, so a fillAfter offset does not stay on the hidden container.
     */
    override fun onClear() {
        binding.bottomSheetContainer.clearAnimation()
        ViewUtils2.hide(binding.bottomSheetContainer)
    }

    /**
     * Passing -1 clears any selected position. updateListVisibility then shows either the list or
     * the message, whatever the collapsed state, and schedules a button recheck.
     */
    override fun onItemsUpdated(choiceList: ArrayList<ChoiceItem>) {
        adapter?.setChoices(choiceList)
        adapter?.setSelectedPosition(-1)

        updateTitle(choiceList.filter { !it.isSelected }.size)
        updateListVisibility()
    }

    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                // A click on a view whose id is bottomSheetLayout reports finished to the
                // selection listener.
                R.id.bottomSheetLayout -> selectionListener?.onFinished()
                R.id.bottomSheetCloseButton -> {
                    // Works as a toggle. If either the list or the message is visible the sheet
                    // collapses, otherwise it expands.
                    val isOpen = binding.rvChoiceList.visibility == View.VISIBLE ||
                            binding.dragHereMessageLayout.visibility == View.VISIBLE
                    setCollapsed(isOpen)
                }
                R.id.bottomSheetPreviousButton -> scrollList("previous")
                R.id.bottomSheetNextButton -> scrollList("next")
            }
        }
    }

    override fun onChoicesSelected(hasActiveComponents: Boolean) {
        stateListener?.onStateChanged(hasActiveComponents)
    }

    /**
     * Unlike updateListVisibility, a non-empty list shows both buttons at once with no
     * scroll-range check. An empty list leaves the buttons in their current state.
     */
    override fun onCancel() {
        val recyclerView = binding.rvChoiceList
        if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
            recyclerView.visibility = View.VISIBLE
            binding.dragHereMessageLayout.visibility = View.GONE
            binding.bottomSheetNextButton.visibility = View.VISIBLE
            binding.bottomSheetPreviousButton.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
            binding.dragHereMessageLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The adapter position is passed on unchanged as the progress value.
     */
    override fun onItemClick(view: View, position: Int) {
        selectionListener?.onProgress(position)
    }

    /**
     * Hides the list and both buttons but leaves the message visible.
     */
    override fun onSubmit() {
        binding.rvChoiceList.visibility = View.GONE
        binding.dragHereMessageLayout.visibility = View.VISIBLE
        binding.bottomSheetNextButton.visibility = View.GONE
        binding.bottomSheetPreviousButton.visibility = View.GONE
    }

    override fun onRetry() {
        setCollapsed(true)
    }

    override fun onDismiss() {
        setCollapsed(false)
    }

    /**
     * The button is only dimmed to 0.3 alpha and gets a disabled description for screen readers.
     * It stays clickable, and scrollList ignores a previous step past index 0.
     */
    private fun disablePreviousButton() {
        binding.bottomSheetPreviousButton.alpha = 0.3f
        binding.bottomSheetNextButton.alpha = 1.0f
        binding.bottomSheetPreviousButton.contentDescription =
            context.getString(R.string.disabled_choice_previous_button)
        binding.bottomSheetNextButton.contentDescription =
            context.getString(R.string.choice_next_button)
    }

    /**
     * The mirror of disablePreviousButton: next is dimmed and previous is restored to full alpha
     * and its normal description.
     */
    private fun disableNextButton() {
        binding.bottomSheetNextButton.alpha = 0.3f
        binding.bottomSheetPreviousButton.alpha = 1.0f
        binding.bottomSheetNextButton.contentDescription =
            context.getString(R.string.disabled_choice_next_button)
        binding.bottomSheetPreviousButton.contentDescription =
            context.getString(R.string.choice_previous_button)
    }

    /**
     * true collapses and false expands. The icon is swapped in both cases, even when no animation
     * runs.
     */
    private fun setCollapsed(collapse: Boolean) {
        if (collapse) {
            binding.bottomSheetCloseButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_expand_more_black_24dp))
            animateCollapse()
        } else {
            binding.bottomSheetCloseButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_expand_less_black_24dp))
            // Expands only when both the list and the message are hidden, so expanding an open
            // sheet does not replay the animation or move accessibility focus.
            if (binding.rvChoiceList.visibility != View.VISIBLE &&
                binding.dragHereMessageLayout.visibility != View.VISIBLE) {
                animateExpand()
                setAccessibilityFocusForBottomSheet()
            }
        }
    }

    // Shows the previous/next buttons only when the list has items outside the visible range
    private fun setPrevNextButtonVisibility() {
        // The 500 ms delay lets the RecyclerView lay out first; before layout the visible
        // positions are NO_POSITION. With 8 items and item 3 as the last visible one, 8 > 4, so
        // the buttons show. If all 5 items fit (0 to 4), both tests fail and the buttons are
        // hidden.
        Handler(Looper.getMainLooper()).postDelayed({
            val layoutManager = binding.rvChoiceList.layoutManager as LinearLayoutManager
            val lastItem = layoutManager.findLastVisibleItemPosition()
            val firstItem = layoutManager.findFirstVisibleItemPosition()

            if (lastItem != RecyclerView.NO_POSITION &&
                binding.rvChoiceList.adapter != null &&
                binding.rvChoiceList.adapter!!.itemCount > lastItem + 1) {
                binding.bottomSheetNextButton.visibility = View.VISIBLE
                binding.bottomSheetPreviousButton.visibility = View.VISIBLE
            } else if (firstItem != RecyclerView.NO_POSITION && firstItem >= 1) {
                binding.bottomSheetNextButton.visibility = View.VISIBLE
                binding.bottomSheetPreviousButton.visibility = View.VISIBLE
            } else {
                binding.bottomSheetNextButton.visibility = View.GONE
                binding.bottomSheetPreviousButton.visibility = View.GONE
            }
        }, 500)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Both thresholds are raw values, not density-scaled: pixels for distance and pixels per
         * second for velocity.
         */
        private val swipeMinDistance = 100
        private val swipeThresholdVelocity = 100

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Screen y grows downward. A fling that starts at y=600 and ends at y=450 moves 150
            // up, which is more than 100, so it expands. A fling of more than 100 downward
            // collapses.
            if (e1.y - e2.y > swipeMinDistance && abs(velocityY) > swipeThresholdVelocity) {
                setCollapsed(false)
                return true
            } else if (e2.y - e1.y > swipeMinDistance && abs(velocityY) > swipeThresholdVelocity) {
                setCollapsed(true)
                // Accessibility focus also moves to the container on a collapse by fling, which a
                // collapse from the close button does not do.
                setAccessibilityFocusForBottomSheet()
                return true
            }
            return false
        }
    }

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        // Created lazily on the first touch and reused, so the detector keeps its state across the
        // events of one gesture.
        if (gestureDetector == null) {
            gestureDetector = GestureDetector(view.context, GestureListener())
        }
        gestureDetector?.onTouchEvent(event)
        return false
    }

    /**
     * Only "next" and "previous" have an effect; any other string is ignored.
     */
    private fun scrollList(direction: String) {
        val recyclerView = binding.rvChoiceList
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        when (direction) {
            "next" -> recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1)
            "previous" -> {
                // At the start of the list this is -1, so no scroll happens.
                val prevPosition = layoutManager.findFirstVisibleItemPosition() - 1
                if (prevPosition >= 0) {
                    recyclerView.smoothScrollToPosition(prevPosition)
                }
            }
        }
    }

    private fun setAccessibilityFocusForBottomSheet() {
        // Only when accessibility is on. Focus is requested 150 ms later on the main thread, after
        // the slide has begun.
        if (UiUtils.isAccessibilityEnabled(context)) {
            binding.bottomSheetContainer.postDelayed(
                { binding.bottomSheetContainer.performAccessibilityAction(
                    AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null) },
                150
            )
        }
    }

    private fun animateCollapse() {
        // Moves the container 5 px down over 300 ms, and fillAfter keeps that offset after the
        // animation ends. The content is set GONE at once, so it vanishes at the start, not at the
        // end.
        val animate = TranslateAnimation(0f, 0f, 0f, 5f)
        animate.duration = 300
        animate.fillAfter = true
        binding.bottomSheetContainer.startAnimation(animate)
        
        binding.rvChoiceList.visibility = View.GONE
        binding.dragHereMessageLayout.visibility = View.GONE
        
        // On phones without DisplaySettings the buttons keep their visibility when the sheet
        // collapses.
        if (resources.getBoolean(R.bool.isTablet) || DisplaySettings.isEnabled) {
            binding.bottomSheetNextButton.visibility = View.GONE
            binding.bottomSheetPreviousButton.visibility = View.GONE
        }
    }

    private fun animateExpand() {
        val container = binding.bottomSheetContainer
        // Starts one full container height below its place and slides up to 0. If the container
        // has not been laid out, its height is 0 and nothing visibly moves.
        val animate = TranslateAnimation(0f, 0f, container.height.toFloat(), 0f)
        animate.duration = 300
        animate.fillAfter = true
        container.startAnimation(animate)
        updateListVisibility()
    }

    /**
     * Shows the list when the adapter has items and the message when it is empty or missing. It
     * then schedules the delayed button check.
     */
    private fun updateListVisibility() {
        val recyclerView = binding.rvChoiceList
        if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
            recyclerView.visibility = View.VISIBLE
            binding.dragHereMessageLayout.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            binding.dragHereMessageLayout.visibility = View.VISIBLE
        }
        setPrevNextButtonVisibility()
    }

    /**
     * Starts a drag whose plain-text clip holds the item position, with the pressed view as local
     * state and no flags. Drops are received by the DragHandler on the container. API 24 and above
     * use startDragAndDrop; older versions use startDrag.
     */
    class ChoiceDragStarter : OnItemLongPressListener {
        override fun onItemLongPress(view: View, position: Int) {
            val clipData = ClipData.newPlainText("MatchingViewChoice", position.toString())
            val shadowBuilder = View.DragShadowBuilder(view)
            if (Build.VERSION.SDK_INT >= 24) {
                view.startDragAndDrop(clipData, shadowBuilder, view, 0)
            } else {
                view.startDrag(clipData, shadowBuilder, view, 0)
            }
        }
    }

    companion object {
        /**
         * Set as the container's tag in onChoicesLoaded.
         */
        private const val TAG = "bottomsheet"
    }
}
