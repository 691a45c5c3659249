/*
 * Shows a row of steps as circular progress items in a RecyclerView, over a rounded background.
 * The background colour comes from the background_color attribute or a default colour resource.
 * The rounded shape is rebuilt on every layout pass from the current width. Callers must call
 * setAdapter with the item count first, because setStepProgress does nothing while the adapter is
 * null. The click listener may be set before or after setAdapter, since both paths hand it to the
 * adapter, which reports the tapped item's position.
 */
package com.dratetia.aquila.basics.prirofen.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.CircleProgressBinding
import binding.StepsIndicatorBinding
import com.dratetia.aquila.basics.R
import prirofen.OnStepClickListener

class StepsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the layout becomes a child of this view as soon as the
     * field is initialised.
     */
    private val binding: StepsIndicatorBinding = StepsIndicatorBinding.inflate(LayoutInflater.from(getContext()), this, true)
    private var backgroundColor: Int

    private var adapter : StepsAdapter? = null

    private var stepClickListener : OnStepClickListener? = null

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.StepsIndicator)
        // Falls back to the default colour resource when the attribute is absent.
        backgroundColor = styledAttrs.getColor(
            R.styleable.StepsIndicator_background_color, ContextCompat.getColor(context, R.color.step_indicator_background))
        styledAttrs.recycle()
    }

    // Rounded shape whose corner radius is half of the current width
    private fun createBackground(background: Int): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // Integer division, so a width of 101 px gives a radius of 50f.
        val radius = (width / 2).toFloat()
        // Four corners, each given as an x and y radius pair.
        val radii = floatArrayOf(
            radius, radius, radius, radius,
            radius, radius, radius, radius
        )
        shape.cornerRadii = radii
        shape.setColor(background)
        return shape
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Rebuilt here rather than in init because the width is only known after layout.
        background = createBackground(backgroundColor)
    }

    fun setAdapter(colunts:Int) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Passes on a listener that was set before the adapter existed.
        adapter = StepsAdapter(context, colunts).also { a -> stepClickListener?.let { a.setStepClickListener(it) } }
        binding.recyclerView.adapter = adapter
    }

    fun setOnStepClickListener(listener: OnStepClickListener) {
        stepClickListener = listener
        adapter?.setStepClickListener(listener)
    }

    fun setStepProgress(step:Int, progress: Int) {
        // Ignored when setAdapter has not been called yet.
        adapter?.updateStep(step, progress)

    }

    private class StepsAdapter(private val context: Context, private val columns: Int) : RecyclerView.Adapter<StepsAdapter.StepViewHolder>() {

        private var stepClickListener : OnStepClickListener? = null
        private var step = 0
        private var progress = 0

        // The step position is stored in the view's tag
        private fun onItemClick(v: View) {
            val position = v.getTag() as Int
            stepClickListener?.onStepClick(position);
        }

        fun updateStep(step: Int, progress: Int) {
            this.step = step
            this.progress = progress
            // Every item is rebound, since moving the current step changes the progress of items
            // on both sides of it.
            notifyDataSetChanged()
        }

        /**
         * For step 2 with progress 40, positions 0 and 1 show 100, position 2 shows 40 and
         * positions 3 onward show 0.
         */
        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {

            if(step < position){
                holder.progressView.setProgress(0)

            }else if (step > position){
                holder.progressView.setProgress(100)

            }else {
                holder.progressView.setProgress(progress)

            }

            // onItemClick reads this tag back as the step position.
            holder.progressView.tag = position

            holder.progressView.setOnClickListener { v ->
                onItemClick(v)
            }

            // The spoken position is one-based, so position 0 is announced as 1.
            holder.progressView.contentDescription = context.getString(R.string.a11y_guided_example_position, position + 1)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {

            val binding = CircleProgressBinding.inflate(LayoutInflater.from(context), parent, false)
            return StepViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return columns
        }

        fun setStepClickListener(listener:OnStepClickListener) {
            stepClickListener = listener
        }

        class StepViewHolder(binding: CircleProgressBinding) :
            RecyclerView.ViewHolder(binding.getRoot()) {
            val progressView = binding.progress
        }
    }
}
