/*
 * Shows guided-example steps in a RecyclerView, one row per step, fading each row's math text in
 * and scaling its separator in from the centre. The caller hands over the step list and a separate
 * visible count through setSteps. RecyclerView then asks for that many rows, and each bind looks
 * the step up by position and runs StepViewHolder.bind with show set to true.
 */
package prirofen

import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.GuidedExampleContent
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import java.util.Locale

class GuidedExampleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var steps: ArrayList<GuidedExampleContent> = arrayListOf()
    /**
     * Number of rows reported to RecyclerView, kept apart from steps.size so that only the first
     * itemCount steps are shown; it must not exceed steps.size, because onBindViewHolder indexes
     * steps by position.
     */
    private var itemCount: Int = 0

    fun setSteps(steps: ArrayList<GuidedExampleContent>, itemCount: Int) {
        this.steps = steps
        this.itemCount = itemCount
    }

    override fun getItemCount(): Int = itemCount
    class StepViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val textView = itemView.findViewById(R.id.item) as MathMlTextView
        private val separator = itemView.findViewById<View>(R.id.separator)

        fun bind(guidedExampleContent: GuidedExampleContent, show: Boolean) {
            // Content and alignment are applied through post, so they run on a later turn of the
            // view's message queue, after this bind returns.
            textView.post { applyContent(guidedExampleContent, this, show) }
            separator.visibility = if (guidedExampleContent.showSeparator) View.VISIBLE else View.GONE
            if (guidedExampleContent.showSeparator) {
                val animation: ScaleAnimation
                if (show) {
                    animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                } else {
                    animation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                }
                animation.duration = 700
                // fillAfter keeps the final scale, so a hidden separator stays at zero size
                // instead of snapping back.
                animation.fillAfter = true
                separator.startAnimation(animation)
            }

        }

        companion object {
            private fun applyContent(guidedExampleContent: GuidedExampleContent, holder: StepViewHolder, show: Boolean) {
                // A null or unrecognised alignment leaves gravity untouched, so a recycled holder
                // keeps the gravity of the step it showed before.
                when (guidedExampleContent.alignment?.lowercase(Locale.getDefault())) {
                    "left" -> holder.textView.gravity = Gravity.START
                    "right" -> holder.textView.gravity = Gravity.END
                    "center" -> holder.textView.gravity = Gravity.CENTER
                }
                holder.textView.setContent(GuidedExampleContent.from(guidedExampleContent))
                if (show) {
                    ObjectAnimator.ofFloat(holder.textView, View.ALPHA, 0f, 1f).apply {
                        duration = 500
                        start()
                    }
                } else {
                    ObjectAnimator.ofFloat(holder.textView, View.ALPHA, 1f, 0f).apply {
                        duration = 300
                        start()
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = steps[position]
        (holder as StepViewHolder).bind(item, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_guided_example_item, parent, false)
        return StepViewHolder(view)
    }

    companion object {
    }
}
