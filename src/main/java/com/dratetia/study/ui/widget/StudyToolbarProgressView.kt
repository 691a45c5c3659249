/*
 * Shows study progress as an animated percentage bar: `updateProgress` hides the bar unless there
 * is more than one step, turns the step into a percentage and swaps in a themed layer drawable. It
 * then animates the bar's `progress` toward the new value. When the animation ends, a 150 ms
 * delayed task either swaps in the "complete" drawable (at 100) or sends an accessibility
 * announcement of the bar's progress (above 0). Every lookup of the bar goes through
 * `findCachedView`, which keeps found views in `viewCache` by id.
 */
package com.dratetia.study.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.cyvadex.McqItem
import com.dratetia.study.R
import com.dratetia.study.model.ext.getColorFromAttribute

class StudyToolbarProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Maps a view id to its found view; `findCachedView` only stores non-null results, so a failed
     * lookup is tried again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        // Attaches the inflated layout to this view, so `findViewById` can reach
        // `R.id.progressBar` as a child.
        LayoutInflater.from(context).inflate(R.layout.view_study_loader, this, true)
    }

    fun updateProgress(currentProgress: Int, total: Int, item: McqItem? = null) {
        // A `total` of 0 or 1 (or negative) skips all drawing and animation and only hides the
        // bar.
        if (total > 1) {
            (findCachedView(R.id.progressBar) as ProgressBar).visibility = VISIBLE

            //Configure progress percentage
            val progress = if (currentProgress == total) {
                // Only `currentProgress == total` gives exactly 100, which is the only value that
                // leads to the complete drawable after the animation.
                100
            } else {
                // Integer division happens before the multiply. For total 3 and currentProgress 2
                // this is 33 * 3 = 99, not 100. For total 7 and currentProgress 6 it is 14 * 7 =
                // 98. Any total above 100 makes `100 / total` zero, so the result is 0 until
                // `currentProgress` equals `total`.
                100 / total * (currentProgress + 1)
            }

            when {
                // Zero progress gets a drawable whose background layer is the only layer
                // recoloured; no filled layer is looked up.
                progress == 0 -> {
                    // The cast requires the resource to be a layer list; the same cast pattern is
                    // repeated for the filled and complete drawables below.
                    val progressBarEmpty = resources.getDrawable(
                        R.drawable.bg_study_progress_bar_empty
                    ) as LayerDrawable

                    val progressDrawable =
                        progressBarEmpty.findDrawableByLayerId(android.R.id.background) as GradientDrawable

                    progressDrawable.setColor(
                        context.getColorFromAttribute(R.attr.studyWidgetProgressEmptySolidColor)
                    )

                    val progressBar = findCachedView(R.id.progressBar) as ProgressBar
                    progressBar.progressDrawable = progressBarEmpty
                }
                else -> {
                    // Each call loads the drawable again and replaces the bar's progress drawable,
                    // so colours come from the current theme each time.
                    val progressDrawableResource = resources.getDrawable(
                        R.drawable.bg_study_progress_bar
                    ) as LayerDrawable

                    val progressEmptyDrawable =
                        progressDrawableResource.findDrawableByLayerId(android.R.id.background) as GradientDrawable

                    progressEmptyDrawable.setColor(
                        context.getColorFromAttribute(R.attr.studyWidgetProgressEmptySolidColor)
                    )

                    // The `android.R.id.progress` layer must be a `ScaleDrawable` wrapping a
                    // `GradientDrawable`; its inner shape gets the filled colour.
                    val progressFilledDrawable =
                        progressDrawableResource.findDrawableByLayerId(android.R.id.progress) as ScaleDrawable
                    val colorDrawable = progressFilledDrawable.drawable as GradientDrawable

                    colorDrawable.setColor(
                        context.getColorFromAttribute(R.attr.studyWidgetProgressFilledSolidColor)
                    )

                    val progressBar = findCachedView(R.id.progressBar) as ProgressBar
                    progressBar.progressDrawable = progressDrawableResource
                }
            }

            //Animate progress
            val anim = ObjectAnimator.ofInt(
                findCachedView(R.id.progressBar) as ProgressBar,
                "progress",
                (findCachedView(R.id.progressBar) as ProgressBar).progress,
                progress
            )
            // The animator runs the bar's `progress` property from its present value to `progress`
            // over 300 ms; a new animator is made on every call.
            anim.duration = 300L
            anim.start()
            // The listener is attached after `start()`, so the start callback has already passed;
            // only `onAnimationEnd` has a body.
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                    // `progress` is the target captured from this call, not the bar's value when
                    // the animation ends.
                    if (progress == 100) {
                        // After a 150 ms delay, swaps in the complete drawable, whose filled shape
                        // uses the complete colour instead of the filled one.
                        postDelayed(object : Runnable {
                            override fun run() {
                                val completeProgressResource = resources.getDrawable(
                                    R.drawable.bg_study_progress_bar_complete
                                ) as LayerDrawable

                                val progressEmptyDrawable =
                                    completeProgressResource.findDrawableByLayerId(android.R.id.background) as GradientDrawable
                                progressEmptyDrawable.setColor(
                                    context.getColorFromAttribute(R.attr.studyWidgetProgressEmptySolidColor)
                                )

                                val progressFilledDrawable =
                                    completeProgressResource.findDrawableByLayerId(android.R.id.progress) as ScaleDrawable
                                val colorDrawable =
                                    progressFilledDrawable.drawable as GradientDrawable

                                colorDrawable.setColor(
                                    context.getColorFromAttribute(R.attr.studyWidgetProgressCompleteSolidColor)
                                )

                                val progressBar = findCachedView(R.id.progressBar) as ProgressBar
                                progressBar.progressDrawable = completeProgressResource
                            }
                        }, 150L)
                    } else {
                        // A progress of 0 sends no announcement.
                        if (progress > 0) {
                            postDelayed(object : Runnable {
                                override fun run() {
                                    // The text is the prefix string, then the bar's progress as
                                    // read when the task runs, then the percentage string. For
                                    // example, the bar at 33 gives prefix + "33" + suffix.
                                    var progressEventText = context.getString(
                                        R.string.a11y_study_match_progress_text
                                    )
                                    progressEventText += (findCachedView(R.id.progressBar) as ProgressBar).progress
                                    progressEventText += context.getString(
                                        R.string.a11y_study_match_percentage_text
                                    )
                                    context?.let {
                                        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                                        // The event is only built and sent when the accessibility
                                        // manager reports it is enabled.
                                        if (am.isEnabled) {
                                            // Construct an accessibility event
                                            val accessibilityEvent = AccessibilityEvent.obtain()
                                            accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                                            accessibilityEvent.text.add(progressEventText)
                                            am.sendAccessibilityEvent(accessibilityEvent)
                                        }
                                    }

                                }
                            }, 150L)
                        }
                    }
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        } else {
            (findCachedView(R.id.progressBar) as ProgressBar).visibility = GONE
        }
    }

    /**
     * Checks the cache first, then falls back to `findViewById`. Callers cast the result with `as
     * ProgressBar`, so the layout must contain `R.id.progressBar` or the cast throws.
     */
    private fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }
}
