/*
 * Binds the two action buttons of a summary row to the summary callbacks. Try again calls
 * publishTerms straight away. Save incorrect first reads countUnsuccessful, then fades its button
 * out over 200 ms. When the fade ends it hides the button and refreshes the adapter only if that
 * count was positive. With a null listener, clicks do nothing.
 */
package quiz.matching.summary

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quiz.R

class FeedbackActionsViewHolder(itemView: View, private val listener: StudyGuideSummaryFragment.SummaryCallbacks?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
  private var tryAgainButton: TextView = itemView.findViewById(R.id.action_try_again)
  private var saveIncorrectButton: TextView = itemView.findViewById(R.id.action_save_incorrect)

  init {
    tryAgainButton.setOnClickListener(this)
    saveIncorrectButton.setOnClickListener(this)
  }

  fun showActions(showSaveIncorrect: Boolean, showTryAgain: Boolean) {
    // A finished fade leaves alpha at 0, so a reused holder must be restored to full opacity
    // before being shown again.
    saveIncorrectButton.alpha = 1f
    saveIncorrectButton.setVisibility(if (showSaveIncorrect) View.VISIBLE else View.GONE)
    tryAgainButton.setVisibility(if (showTryAgain) View.VISIBLE else View.GONE)
  }

  override fun onClick(v: View) {
    listener?.let { theListener ->
      if (v == tryAgainButton) {
        theListener.publishTerms()
      } else if (v == saveIncorrectButton) {
        // The count is taken at click time, before the fade, and that value alone decides whether
        // the refresh happens when the fade ends.
        val count: Int = theListener.countUnsuccessful()
        // Fade the button out, then hide it
        val animator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(200)
        animator.setInterpolator(DecelerateInterpolator())
        animator.addListener(FadeOutEndListener(count, this))
        // Each animation frame copies the animated value, which runs from 1 down to 0, into the
        // button's alpha.
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener({ updateSaveAlpha(this, it) }))
        animator.start()
      }
    }
  }

  private fun updateSaveAlpha(holder: FeedbackActionsViewHolder, animation: ValueAnimator) {
    val factor: Float = animation.getAnimatedValue() as Float
    holder.saveIncorrectButton.alpha = factor
  }

  private class FadeOutEndListener(private val count: Int, private val holder: FeedbackActionsViewHolder) : AnimatorListenerAdapter() {
    /**
     * Android also calls onAnimationEnd after a cancel, so the button is hidden even when the fade
     * is cut short.
     */
    override fun onAnimationEnd(animation: Animator) {
      if (count > 0) {
        holder.listener?.refreshAdapter()
      }
      holder.saveIncorrectButton.visibility = View.GONE
    }
  }
}
