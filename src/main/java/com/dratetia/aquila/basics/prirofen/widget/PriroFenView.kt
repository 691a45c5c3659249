package com.dratetia.aquila.basics.prirofen.widget

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import binding.GuidedExampleBinding
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.prirofen.data.GuidedExample
import com.dratetia.aquila.basics.prirofen.data.SubstepGroup
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.GuidedExampleContent
import prirofen.GuidedExampleAdapter
import prirofen.OnStepClickListener
import prirofen.SwipeDetector
import prirofen.SwipeDetector.SwipeDirection

/** View that holds the contents for the Guided Example. */
@SuppressLint("ViewConstructor")
internal class PriroFenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), OnStepClickListener {

    private val binding: GuidedExampleBinding

    private lateinit var guidedExample: GuidedExample
    private var stepList = ArrayList<GuidedExampleContent>()

    private var animating: Boolean = false
    private val animatorSet = AnimatorSet()

    private var adapter: GuidedExampleAdapter? = null
    /**
     * Number of items of the current step that are shown. It runs from 1 to stepList.size while
     * inside a step.
     */
    private var count = 0
    private var stepIndex = 0
    private var stepCount = 0

    /** Flag used to check if this current step is at the beginning of the Guided Example. */
    private var atStart = false
    /** Flag used to check if this current step is at the end of the Guided Example. */
    private var atEnd = false

    init {
        // Inflate following positioning and properties via XML.
        val inflater = LayoutInflater.from(context)
        binding = GuidedExampleBinding.inflate(inflater, this, true)

        // Set up list.
        binding.listView.let {
            it.setHasFixedSize(true)
            adapter = GuidedExampleAdapter()
            it.adapter = adapter
            // Turn off RecyclerView animations.
            val animator = it.itemAnimator as SimpleItemAnimator
            // Zero durations make items appear and disappear at once. The cast requires the list's
            // item animator to be a SimpleItemAnimator.
            animator.addDuration = 0
            animator.removeDuration = 0
            // Set up layout manager.
            it.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                // Overridden to always return false.
                override fun canScrollVertically() = false
            }
                .apply {
                stackFromEnd = true
            }
        }

        // Dynamically set up a listener for swipe gestures on the step list view.
        val swipeDetector = object : SwipeDetector() {
            override fun onSwipe(direction: SwipeDirection): Boolean {
                this@PriroFenView.handleSwipe(direction)
                return true
            }
        }
        val gestureDetector = GestureDetector(context, swipeDetector)
        val onTouchListener = View.OnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        binding.listView.setOnTouchListener(onTouchListener)
    }

    /** Animates the intro content to slide upward. */
    private fun playIntroAnimation() {
        // The intro slides up 200 pixels while fading out, both over 1500 ms.
        val offset = -200f
        val translate = ValueAnimator.ofFloat(0f, offset)
        translate.addUpdateListener {
            binding.scrollUpView.translationY = it.animatedValue as Float
        }
        translate.interpolator = LinearInterpolator()
        val fadeOut =
            ObjectAnimator.ofFloat(binding.scrollUpView, View.ALPHA, 1f, 0f)
        fadeOut.interpolator = AccelerateInterpolator()
        animatorSet.duration = 1500
        animatorSet.play(translate).with(fadeOut)
        animatorSet.addListener(
            object : AnimatorListenerAdapter() {

                // Restarting on every end loops the intro animation until cancelAnimation runs.
                override fun onAnimationEnd(animation: Animator) {
                    animatorSet.start()
                }
            }
        )
        animatorSet.start()
    }

    /** Terminates and completes all animations. */
    private fun cancelAnimation() {
        if (animatorSet.isRunning) {
            // Listeners are removed before cancel, because cancel also calls onAnimationEnd, which
            // would restart the loop.
            animatorSet.removeAllListeners()
            animatorSet.cancel()
            binding.bottomContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Loads Guided Example data contents as a list for the provided step to a private
     * variable, [stepList].
     */
    private fun loadStep(step: Int) {
        // Only the first inline content of each substep's first content entry is listed. Substeps
        // with no inline content are skipped, and each needs a non-empty contentList.
        stepList = ArrayList()
        guidedExample.steps[step].substepGroups.indices.forEach { sg ->
            val substepGroup = guidedExample.steps[step].substepGroups[sg]
            substepGroup.substeps.indices.forEach { sl ->
                if (substepGroup.substeps[sl].contentList[0].inlineContents.isNotEmpty()) {
                    val component = substepGroup.substeps[sl].contentList[0].inlineContents[0]!!
                    // Set attributes, alignment and separator needed for displaying this content
                    // correctly in the list view.
                    component.showSeparator = if (sl == 0) substepGroup.showSeparator else false
                    component.alignment = substepGroup.substeps[sl].alignment
                    stepList.add(component)
                }
            }
        }
    }

    /** Shows the next item of the current step. */
    private fun showNextItem() {
        scrollAndUpdate()
        adapter?.notifyItemInserted(count - 1)
        // Post the accessibility event with a delay.
        Handler().postDelayed({
            // Focus the last shown item for accessibility.
            val view: View? = binding.listView.getChildAt(count - 1)
            view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 700)
    }

    private fun handleSwipe(direction: SwipeDirection) {
        if (!animating) {
            when (direction) {
                SwipeDirection.UP -> {
                    // Terminate any ongoing animations.
                    cancelAnimation()
                    // We've reached the end of the guided example and are still swiping, so
                    // immediately return.
                    if (atEnd) {
                        return
                    }
                    atStart = false
                    count++
                    if (count > stepList.size) {
                        stepIndex += 1
                        // Past the last step, stepIndex is clamped and the count increment is
                        // undone, so the final item stays shown and atEnd blocks further upward
                        // swipes.
                        if (stepIndex >= stepCount) {
                            stepIndex = stepCount - 1
                            atEnd = true
                            count--
                        } else {
                            // A new step starts with its first item shown.
                            count = 1
                            loadStep(stepIndex)
                            refreshAll()
                        }
                    } else {
                        showNextItem()
                    }
                }
                SwipeDirection.DOWN -> {
                    // We've reached the beginning of the guided example and are still swiping, so immediately
                    // return.
                    if (atStart) {
                        return
                    }
                    atEnd = false
                    count--
                    if (count <= 0) {
                        if (stepIndex != 0) {
                            stepIndex--
                            loadStep(stepIndex)
                            // Going back a step shows all of that step's items.
                            count = stepList.size
                        } else {
                            atStart = true
                        }
                        refreshAll()
                    } else {
                        val holder = binding.listView.findViewHolderForAdapterPosition(count)
                        if (holder is GuidedExampleAdapter.StepViewHolder) {
                            val guidedExampleContent: GuidedExampleContent = stepList[count]
                            holder.bind(
                                guidedExampleContent,
                                false
                            )
                            // While the delayed removal is pending, all swipes are ignored.
                            animating = true
                            // Delay the item removal.
                            Handler().postDelayed(
                                {
                                    scrollAndUpdate()
                                    adapter?.notifyItemRemoved(count)
                                    animating = false
                                    // Focus the last shown item for accessibility.
                                    val vi: View = binding.listView.getChildAt(count - 1)
                                    vi.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                                },
                                300
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /** Refreshes the view with the current list of Guided Example Content. */
    private fun refreshAll() {
        scrollAndUpdate()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Takes in the current list of Guided Example Content and scrolls the view smoothly to
     * the bottom and updates the Step Indicator Progress View.
     */
    private fun scrollAndUpdate() {
        binding.listView.smoothScrollToPosition(stepList.size)
        // The adapter receives the full step list plus count, the number of items to show.
        adapter?.setSteps(stepList, count)
        updateProgress()
    }

    /** Updates the Step Indicator Progress View with the current Guided Example Content. */
    private fun updateProgress() {
        // The progress percentage is the shown share of the step, e.g. 2 of 4 items gives 50.
        val progress = count.toFloat() / stepList.size
        binding.stepsIndicator.setStepProgress(stepIndex, (progress * 100).toInt())
    }

    override fun onStepClick(position: Int) {
        // Exit early if this step is same as the current step position.
        if (stepIndex == position) {
            return
        }
        cancelAnimation() // Cancel animation, if running
        stepIndex = position
        atEnd = false
        atStart = false
        // The old step is cleared from the list before the clicked step is loaded and its first
        // item shown.
        stepList = ArrayList()
        refreshAll()
        // count must be 1 before showNextItem so the progress and inserted position reflect the
        // first item.
        count = 1 // Set count to 1, for correct progress bar view.
        loadStep(position)
        showNextItem()
    }

    /** Sets the required data from the provided [GuidedExample]. */
    fun setValues(guidedExample: GuidedExample) {
        this.guidedExample = guidedExample
        // Check for existing label and displayMarker values.
        if (!this.guidedExample.label.isNullOrEmpty() &&
            !this.guidedExample.displayMarker.isNullOrEmpty()
        ) {
            val labelText =
                resources.getString(
                    R.string.guided_example_header,
                    this.guidedExample.label,
                    this.guidedExample.displayMarker
                )
            binding.labelView.text = labelText
        } else {
            binding.labelView.visibility = View.GONE
        }
        // Set and render title.
        binding.titleView.setContent(mapContentList(guidedExample.titles[0].inlineContents))
        // Set and render introduction.
        binding.introView.setContent(mapContentList(guidedExample.intro[0].inlineContents))
        // Start the title fade-out and instructions cross fade animations.
        playIntroAnimation()
        // Compute step count: steps with at least one substep that has content.
        guidedExample.steps.indices.forEach { i ->
            groups@ for (j in guidedExample.steps[i].substepGroups.indices) {
                val substepGroup: SubstepGroup = guidedExample.steps[i].substepGroups[j]
                for (substep in substepGroup.substeps) {
                    if (substep.contentList[0].inlineContents.isNotEmpty()) {
                        stepCount++
                        break@groups
                    }
                }
            }
        }
        // Start a circle progress indicator, at various steps if they exists.
        binding.stepsIndicator.setAdapter(stepCount)
        binding.stepsIndicator.setOnStepClickListener(this)
        // Load first step and component list upon initialization.
        loadStep(0)
        // Show the initial progress.
        updateProgress()
        // Announce the scroll-up hint to accessibility services.
        val message: String = context.getString(R.string.a11y_guided_example_scroll_up)
        val accessibilityManager: AccessibilityManager? =
            context?.let { it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager }
        if (accessibilityManager != null && accessibilityManager.isEnabled) {
            val accessibilityEvent: AccessibilityEvent = AccessibilityEvent.obtain()
            accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            accessibilityEvent.text.add(message)
            accessibilityManager.sendAccessibilityEvent(
                accessibilityEvent
            )
        }
    }
}

/** Maps the given [GuidedExampleContent] data structure to a [List] object. */
private fun mapContentList(content: List<GuidedExampleContent?>): List<Content> {
    return content.filterNotNull().map { GuidedExampleContent.from(it) }
}
