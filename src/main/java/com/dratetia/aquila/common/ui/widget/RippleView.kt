package com.dratetia.aquila.common.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.R
import java.util.concurrent.ThreadLocalRandom
import ripple.RippleCircleView

/**
 * Customized view that represents a RippleView animation. Animation is based on attributes set by the
 * xml view and when startRipple is called.
 */
internal class RippleView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet) {
    /**
     * Kept so each new RippleCircleView gets the same attributes.
     */
    private val attrs: AttributeSet
    private var radius = 0f
    private var strokeWidth = 0f
    private var color = 0
    private var type = 0
    private var scale = 4f
    private val minDuration = 1000
    private val maxDuration = 1000
    /**
     * -1 means unset, and startRipple then picks randomDuration().
     */
    private var duration = -1

    private val unsetDuration = -1
    private val defaultType = RippleType.FILL.type
    private val defaultScale = 4f

    /**
     * Reads the ripple properties from the XML attributes.
     */
    init {
        // Both are nullable in the signature but required here; null throws
        // IllegalArgumentException.
        requireNotNull(context) { "Context is null." }
        requireNotNull(attributeSet) { "Attribute set is null." }
        attrs = attributeSet
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RippleView)
        radius = typedArray.getDimension(R.styleable.RippleView_rv_radius, resources.getDimension(R.dimen.aquila_ripple_radius))
        strokeWidth = typedArray.getDimension(R.styleable.RippleView_rv_strokeWidth, resources.getDimension(R.dimen.aquila_ripple_stroke_width))
        color = typedArray.getColor(R.styleable.RippleView_rv_color, ContextCompat.getColor(context, R.color.aquila_ripple_color))
        type = typedArray.getInt(R.styleable.RippleView_rv_type, defaultType)
        scale = typedArray.getFloat(R.styleable.RippleView_rv_scale, defaultScale)
        // A missing rv_duration gives -1, matching unsetDuration.
        duration = typedArray.getInteger(R.styleable.RippleView_rv_duration, -1)
        // Recycle only after every attribute is read.
        typedArray.recycle()
    }

    /**
     * Set up of AnimatorSet for the RippleView.
     *
     * @return AnimatorSet
     */
    private fun createAnimatorSet(duration: Int, circleView: RippleCircleView): AnimatorSet {
        val fadeAnimator = createFadeAnimator(circleView, View.ALPHA, duration)
        // One repeat runs the fade twice, so a ripple lasts twice the duration; the end listener
        // fires once, after the second run.
        fadeAnimator.repeatCount = 1
        val animatorSet = AnimatorSet()
        animatorSet.play(fadeAnimator)
        return animatorSet
    }

    /**
     * Creates an animator for the given property that removes the circle view from the layout
     * when the animation ends. Alpha animates to 0, other properties to the given scale.
     *
     * @return ObjectAnimator
     */
    private fun createFadeAnimator(
        circleView: View,
        property: Property<View, Float>,
        duration: Int,
        scale: Float = defaultScale
    ): ObjectAnimator {
        val objectAnimator =
            ObjectAnimator.ofFloat(circleView, property, if (property == View.ALPHA) 0f else scale
            )
        objectAnimator.duration = duration.toLong()
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // Each ripple removes its own circle when it ends, so repeated startRipple calls
                // don't pile up children.
                removeView(circleView)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        return objectAnimator
    }

    /**
     * LayoutParams class for the RippleView. Defines the size of the object based on
     * diameter and stroke width of the object.
     *
     * @return RelativeLayout.LayoutParams - size of RippleView object
     */
    private val circleViewLayoutParams: RelativeLayout.LayoutParams
        get() {
            // Diameter plus stroke width, truncated: radius 20.5 and stroke 3 give 44.
            val width = (2 * radius + strokeWidth).toInt()
            val height = (2 * radius + strokeWidth).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            layoutParams.addRule(CENTER_IN_PARENT, TRUE)
            return layoutParams
        }

    /**
     * Construct a RippleCircleView and trigger its animation.
     */
    fun startRipple() {
        // A new circle on each call, so overlapping ripples animate independently.
        val rippleView = RippleCircleView(context, attrs, color, type, strokeWidth)
        rippleView.visibility = VISIBLE
        addView(rippleView, circleViewLayoutParams)
        val rippleDuration = if (duration == unsetDuration) {
            randomDuration()
        } else {
            duration
        }
        val animatorSet = createAnimatorSet(rippleDuration, rippleView)
        animatorSet.start()
    }

    /**
     * min and max are both 1000, so this returns 1000; if widened, nextInt excludes maxDuration.
     */
    private fun randomDuration(): Int {
        // nextInt needs an upper bound above the lower one
        if (maxDuration <= minDuration) {
            return minDuration
        }
        return ThreadLocalRandom.current().nextInt(minDuration, maxDuration)
    }

    companion object {
        /**
         * These ints are the rv_type values passed to RippleCircleView; FILL is the default.
         */
        enum class RippleType(val type: Int) {
            FILL(0),
            STROKE(1),
            FILL_AND_STROKE(2);
        }
    }
}
