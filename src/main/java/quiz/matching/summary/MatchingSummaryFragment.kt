/*
 * Builds the results screen of a matching quiz. Once the activity exists, it totals the points
 * from feedbackMap and adds a first-try bonus. It picks a random message by score percentage, then
 * installs the adapter. On a fresh start it pushes every row below the header off-screen before
 * the first draw. The header holder fades in its views after 400 ms, and the end of the points
 * fade calls animateTranslation to slide the rows back. The fragment, adapter and header share
 * shouldAnimate, which the first header bind clears.
 */
package quiz.matching.summary

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dratetia.aquila.quiz.R
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min

class MatchingSummaryFragment : StudyGuideSummaryFragment() {
  private val logTag: String? = "MatchingSummary"
  /**
   * Holds -1 until onActivityCreated picks a message, so the adapter must not be created before
   * that.
   */
  private var messageResId: Int = -1
  private var shouldAnimate: Boolean = false
  private var totalPoints: Int = 0
  private var allFirstTry: Boolean = false

  override fun createAdapter(): TermDefAdapter {
    return MatchingSummaryAdapter(correctCount, totalCount, messageResId, callbacks)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Both values are reset before summing. With a null or empty feedbackMap, allFirstTry stays
    // true and the total becomes 500.
    allFirstTry = true
    totalPoints = 0
    feedbackMap?.let { theMap ->
      for (feedback in theMap.values) {
        totalPoints += feedback.points
        // For example, entries worth 100 and 80 points with 1 and 2 attempts total 180, with no
        // bonus.
        allFirstTry = allFirstTry and (feedback.attempts == 1)
      }
    }
    // Bonus points when every term was matched on the first try
    totalPoints += if (allFirstTry) 500 else 0
    // The percentage is clamped to 0..100: 17 of 20 correct gives 85, which picks from the first
    // message set. A totalCount of 0 gives 0.
    val progress: Int = if (totalCount == 0) 0 else min(max(0, (correctCount * 100) / totalCount), 100)
    // 90 is the cutoff: 89 picks from the first set, while 90 to 100 picks from the second.
    if (progress < 90) {
      val messages = intArrayOf(
          R.string.belvivio_match_summary_message_0,
          R.string.belvivio_match_summary_message_1,
          R.string.belvivio_match_summary_message_2
      )
      // Math.random() is in [0, 1), so the index is 0, 1 or 2 and never goes past the array.
      messageResId = messages[(Math.random() * messages.size).toInt()]
    } else {
      val messages = intArrayOf(
          R.string.belvivio_match_summary_message_3,
          R.string.belvivio_match_summary_message_4,
          R.string.belvivio_match_summary_message_5
      )
      messageResId = messages[(Math.random() * messages.size).toInt()]
    }

    // Only a fresh creation animates; a restored fragment shows the final layout straight away.
    shouldAnimate = savedInstanceState == null

    if (shouldAnimate) {
      // The listener removes itself, so it runs once, after layout but before the first frame.
      // Each row is shifted down by the full list height, which starts it out of view, and
      // returning true lets that frame draw.
      recyclerView.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
          recyclerView.getViewTreeObserver().removeOnPreDrawListener(this)
          val recyclerViewHeight: Int = recyclerView.getHeight()
          val viewsToMove: List<View> = (0 until recyclerView.getChildCount())
              .map { recyclerView.getChildAt(it) }
              // First view is the results header that shows animation
              .filter({ recyclerView.getChildAdapterPosition(it) > 0 })
          for (view in viewsToMove) {
            view.setTranslationY(recyclerViewHeight.toFloat())
          }
          return true
        }
      })
    }

    // This must follow the point and message setup, because createAdapter passes messageResId and
    // the header reads totalPoints and shouldAnimate at bind time.
    setupAdapter()
  }

  private fun animateTranslation(animated: Boolean) {
    // Before STARTED, rows are snapped back to zero with no animation.
    val stateInitialized: Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    val animate: Boolean = animated and stateInitialized
    val animators: MutableList<Animator>? = if (animate) LinkedList<Animator>() else null
    for (view in
    (0 until recyclerView.getChildCount()).map { recyclerView.getChildAt(it) }.filter({
      // Rows without an adapter position report -1, so this drops them as well as the header at 0.
      recyclerView.getChildAdapterPosition(it) > 0
    })) {
      if (animate) {
        animators?.add(ObjectAnimator.ofFloat(view, "translationY", 0f))
      } else {
        view.setTranslationY(0f)
      }
    }

    // No AnimatorSet is built when there are no rows to move; all rows slide to 0 together over
    // 300 ms.
    if (animate && (animators?.size ?: 0) > 0) {
      val animatorSet: AnimatorSet = AnimatorSet()
      animatorSet.setDuration(300)
      animatorSet.setInterpolator(DecelerateInterpolator())
      animatorSet.playTogether(animators)
      animatorSet.start()
    }
  }

  inner class MatchingSummaryAdapter(correctCount: Int, totalCount: Int, private val messageResId: Int, callbacks: StudyGuideSummaryFragment.SummaryCallbacks?) : TermDefAdapter(correctCount, totalCount, messageResId, callbacks) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      // View type 0 gets this fragment's own header layout, and every other type goes to the base
      // adapter.
      return if (viewType == 0) SummaryHeaderViewHolder(
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.view_belvivio_matching_summary_header, parent, false)
      ) else super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder is SummaryHeaderViewHolder) {
        holder.bind(totalPoints, messageResId, shouldAnimate)
      } else if (holder is TermDefAdapter.HeaderViewHolder) {
        // The first-try heading is used only with at least one correct term and at the position
        // equal to getHeaderCount(); every other section header says the terms need practice.
        val resId: Int = if (this@MatchingSummaryFragment.correctCount > 0 && position == getHeaderCount())
          R.string.belvivio_match_summary_aced_firsttry
        else
          R.string.belvivio_match_summary_needs_practice
        holder.header.setText(holder.header.getContext().getString(resId))
      } else if (holder is FeedbackActionsViewHolder) {
        // With no state, the save button is hidden and try again is shown.
        val showSaveIncorrect: Boolean = getState()?.hasUnresolvedTerms() ?: false
        val showTryAgain: Boolean = getState()?.hasVisibleTerms() ?: true
        holder.showActions(showSaveIncorrect, showTryAgain)
      } else {
        super.onBindViewHolder(holder, position)
      }
    }
  }

  inner class SummaryHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var statusView: TextView = itemView.findViewById(R.id.status)
    private var progressAnimation: LottieAnimationView = itemView.findViewById(R.id.progress)
    private var bannerView: View = itemView.findViewById(R.id.banner)
    private var pointsView: TextView = itemView.findViewById(R.id.points)

    fun bind(points: Int, messageResId: Int, animate: Boolean) {
      // This clears the shared flag, so later rebinds show the finished state. The animate
      // argument still carries the value read for this bind.
      shouldAnimate = false

      pointsView.setText(pointsView.context.resources.getString(R.string.belvivio_coins, points))

      val message: String = statusView.context.resources.getString(messageResId)
      statusView.text = message

      if (animate) {
        // These starting values are faded and scaled up 400 ms later, after the row is on screen.
        progressAnimation.setProgress(0f)
        statusView.alpha = 0f
        pointsView.alpha = 0f
        bannerView.alpha = 0f
        bannerView.scaleX = 0.6f
        bannerView.scaleY = 0.6f
        itemView.postDelayed({ playEntranceAnimations(this, this@MatchingSummaryFragment) }, 400)
      } else {
        // Progress 1 jumps the animation to its last frame.
        progressAnimation.setProgress(1f)
      }
    }

    private fun playEntranceAnimations(holder: SummaryHeaderViewHolder, fragment: MatchingSummaryFragment) {
      holder.statusView.animate()
          .alpha(1f)
          .setDuration(150)
          .start()
      holder.bannerView.animate()
          .alpha(1f)
          .scaleX(1f)
          .scaleY(1f)
          .setDuration(200)
          .start()
      // The points fade begins 150 ms in and ends at about 300 ms; only its end starts the row
      // slide.
      holder.pointsView.animate()
          .alpha(1f)
          .setStartDelay(150)
          .setDuration(150)
          .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              // Slide the remaining rows back into place
              fragment.animateTranslation(true)
            }
          })
          .start()
      holder.progressAnimation.playAnimation()
    }
  }
}
