/*
 * Binds the dashboard header: two tabs with item counts, three study-mode buttons, a mastery
 * subtitle and an animated progress graph. bindState is called both by the adapter and directly by
 * the fragment. A running animation toward the same target is left alone, and updateDepth stops
 * tab selections made during a bind from being reported. Button clicks and user tab changes are
 * posted to the view's queue and then handed to the Listener.
 */
package belvivio.dashboard

import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dordalia.ui.ItemDividerDrawable
import com.google.android.material.tabs.TabLayout
import com.dratetia.aquila.common.ui.text.SpannedTextFormatter
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.widget.ProgressScaleView
import com.dratetia.aquila.belvivio.StudyMode

class DashboardHeaderViewHolder(itemView: View, private val listener: Listener?) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener, TabLayout.OnTabSelectedListener {
    private val flashcardButton = itemView.findViewById<View>(R.id.flashcard)
    private val matchingButton = itemView.findViewById<View>(R.id.matching)
    private val prepareButton = itemView.findViewById<View>(R.id.prepare)

    private val progressGraph = itemView.findViewById<ProgressScaleView>(R.id.progress_graph)
    private val prepareSubtitle = itemView.findViewById<TextView>(R.id.prepare_subtitle)
    private val tabs = itemView.findViewById<TabLayout>(R.id.tabs)

    private var animator: ValueAnimator? = null
    /**
     * Mastery target of the last bind; -1 means nothing has been bound yet.
     */
    private var lastFraction = -1f
    /**
     * Greater than zero only while bindState is running.
     */
    private var updateDepth = 0
    /**
     * 8dp in pixels, passed as the corner radius of the count label in each tab title.
     */
    private var tabPaddingPx = 0f

    init {
        flashcardButton.setOnClickListener(this)
        matchingButton.setOnClickListener(this)
        prepareButton.setOnClickListener(this)
        tabs.addOnTabSelectedListener(this)

        // Draws only the bottom divider under the tabs, with no background or top line.
        val d = ItemDividerDrawable(itemView.context)
        d.setDrawBottom(true)
        d.setDrawBackground(false)
        d.setDrawTop(false)
        tabs.background = d

        tabPaddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            itemView.context.resources.displayMetrics
        )
    }

    fun bindState(
        allItemCount: Int,
        favoritesItemCount: Int,
        previousMastery: Float,
        mastery: Float,
        viewMode: Int,
        animate: Boolean
    ) {
        // Rebinding the same target would restart the animation from its start value. Note that
        // counts and view mode are still refreshed; only the progress graph is left alone.
        val keepAnimation = animator?.isRunning == true && lastFraction == mastery

        if (!keepAnimation) animator?.cancel()
        lastFraction = mastery

        // Tab selection changes made while binding must not be reported back to the listener
        ++updateDepth
        val resources = itemView.context.resources

        // The formatter gets typeface 1 for the active tab and 0 otherwise. Buttons follow the
        // active tab's count and are disabled when it is zero. A viewMode other than 0 or 1
        // selects no tab and leaves the buttons as they were.
        tabs.getTabAt(0)?.let { tab ->
            val allTabName =
                SpannedTextFormatter.format(
                    resources.getString(R.string.belvivio_dashboard_tab_all),
                    typeface = if (viewMode == 0) 1 else 0,
                    label = allItemCount.toString(),
                    cornerRadius = tabPaddingPx
                )
            tab.setText(allTabName)

            if (viewMode == 0) {
                tab.select()
                flashcardButton.isEnabled = allItemCount != 0
                matchingButton.isEnabled = allItemCount != 0
                prepareButton.isEnabled = allItemCount != 0
            }
        }

        tabs.getTabAt(1)?.let { tab ->
            val savedTabName =
                SpannedTextFormatter.format(
                    resources.getString(R.string.belvivio_dashboard_tab_saved),
                    typeface = if (viewMode == 1) 1 else 0,
                    label = favoritesItemCount.toString(),
                    cornerRadius = tabPaddingPx
                )
            tab.setText(savedTabName)
            if (viewMode == 1) {
                tab.select()
                flashcardButton.isEnabled = favoritesItemCount != 0
                matchingButton.isEnabled = favoritesItemCount != 0
                prepareButton.isEnabled = favoritesItemCount != 0
            }
        }

        val percentage = mastery * 100
        // Clamped to 0–100 so the subtitle index stays within 0–5. For example, mastery 0.47 gives
        // 47 and index 2, 1.0 gives index 5, and the default -1 gives index 0.
        val roundedPercentage = Math.min(100, Math.max(0, Math.round(percentage)))
        prepareSubtitle.setText(subtitleIds.get(roundedPercentage.div(20)))

        if (!keepAnimation && animate) {
            // Equal values animate from 0 so the bar still visibly fills. For example, 0.6 after
            // 0.6 runs from 0 to 60, and 0.6 after 0.2 runs from 20 to 60.
            val initf = if (mastery == previousMastery) 0f else previousMastery
            // Sets the start value at once so the graph does not show an old value during the 300
            // ms start delay.
            progressGraph.percentage = Math.min(100, Math.max(0, Math.round(initf * 100)))

            val newAnimator = ValueAnimator.ofFloat(initf, mastery)
            newAnimator.startDelay = 300
            newAnimator.duration = 300
            newAnimator.interpolator = DecelerateInterpolator()
            newAnimator.addUpdateListener { animation ->
                applyAnimatedValue(
                    animation
                )
            }
            newAnimator.start()
            animator = newAnimator
        } else if (!keepAnimation) {
            progressGraph.percentage = roundedPercentage
        }

        --updateDepth
    }

    override fun onClick(view: View?) {
        val id = view?.id

        var mode = StudyMode.UNKNOWN

        if (id == R.id.flashcard) {
            mode = StudyMode.FLASHCARDS
        } else if (id == R.id.matching) {
            mode = StudyMode.MATCHING
        } else if (id == R.id.prepare) {
            mode = StudyMode.PREPARE
        }

        if (mode != StudyMode.UNKNOWN) {
            // Posted so the listener runs after the click handling has returned.
            itemView.post {
                dispatchInteractive(mode)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Ignores selections made by bindState through tab.select().
        if (updateDepth > 0) {
            return
        }

        tab?.position?.let { position ->
            val viewMode = if (position == 0) 0 else 1
            itemView.post {
                dispatchViewMode(viewMode)
            }
        }
    }

    private fun applyAnimatedValue(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        // Truncated toward zero, unlike bindState, which rounds and clamps.
        progressGraph.percentage = (100 * progress).toInt()
    }

    private fun dispatchInteractive(mode: StudyMode) {
        listener?.onInteractiveSelected(mode)
    }

    private fun dispatchViewMode(index: Int) {
        listener?.onViewModeChanged(index)
    }

    companion object {
        // One subtitle per 20% of mastery; the last entry covers exactly 100%
        private val subtitleIds: Array<Int> =
            arrayOf(
                R.string.belvivio_dashboard_practice_subtitle_1,
                R.string.belvivio_dashboard_practice_subtitle_2,
                R.string.belvivio_dashboard_practice_subtitle_3,
                R.string.belvivio_dashboard_practice_subtitle_4,
                R.string.belvivio_dashboard_practice_subtitle_5,
                R.string.belvivio_dashboard_practice_subtitle_5
            )
    }

    interface Listener {
        fun onViewModeChanged(index: Int)
        fun onInteractiveSelected(mode: StudyMode)
    }
}
