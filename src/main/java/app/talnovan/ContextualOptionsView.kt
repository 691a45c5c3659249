/*
 * Hosts the inflated contextual options layout: a header, playback speed and transcript header
 * texts, a back button, a divider and a vertical list of speed options backed by
 * ContextualOptionsAdapter. The view is the adapter's SpeedOptionListener, so a tapped row comes
 * back through onSpeedSelected and goes on to the lambda the owner registered. Header, back and
 * transcript clicks are forwarded the same way. Owners set the layout with setContextualMode, fill
 * the list with setAdapter or updateOptions, and style it with either the playlist-theme pair or
 * the player-theme pair of methods. Each pair also switches the adapter's selectionEnabled flag.
 */
package app.talnovan

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import media.audio.ui.ContextualOptionsAdapter
import app.audio.player.PlayerTheme
import app.media.binding.ContextualOptionsBinding
import com.dratetia.aquila.media.R
import com.dratetia.aquila.common.R as CommonR
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption

class ContextualOptionsView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ContextualOptionsAdapter.SpeedOptionListener {
    /**
     * Owner callbacks start as null until their setters run, and a null callback turns the
     * matching click into a no-op.
     */
    private var onSpeedSelected: ((PlaybackSpeedOption) -> Unit)? = null
    private var onBackClick: (() -> Unit)? = null
    private var onHeaderClick: (() -> Unit)? = null
    private var onTranscriptClick: (() -> Unit)? = null
    private var binding: ContextualOptionsBinding
    /**
     * The adapter gets this view as its listener, so row selections route back through
     * onSpeedSelected below. Stable ids are requested here and again in setupOptionList.
     */
    private var adapter = ContextualOptionsAdapter(context, this).apply { setHasStableIds(true) }
    private var optionList: RecyclerView

    init {
        // Inflating with attachToParent true adds the layout to this FrameLayout. This must come
        // before setupOptionList, which finds the list with findViewById on this view.
        binding = ContextualOptionsBinding.inflate(LayoutInflater.from(context), this, true)
        optionList = setupOptionList()
        // The list starts hidden and becomes visible only through setAdapter or
        // setContextualMode(false).
        optionList.visibility = View.GONE
        // Forward header clicks to the registered callbacks
        binding.backButton.setOnClickListener(::dispatchBackClick)
        // The playback speed text shares handleBackClick, which reports a header click only while
        // the back button is hidden.
        binding.playbackSpeedText.setOnClickListener(::handleBackClick)
        binding.transcriptHeaderText.setOnClickListener(::dispatchTranscriptClick)
        setupAccessibilityDelegates()
    }

    /**
     * Invokes onHeaderClick only when the back button is not visible, for example after
     * setContextualMode(true) has hidden it. While the button shows, the tap is ignored.
     */
    private fun handleBackClick(view: View) {
        if (binding.backButton.isVisible) {
            return
        }
        onHeaderClick?.invoke()
    }

    /**
     * Wires the shared adapter into the list. It sets a fixed size, removes the item animator so
     * refreshed rows are not animated, and uses a vertical, non-reversed LinearLayoutManager.
     */
    private fun setupOptionList(): RecyclerView {
        return findViewById<RecyclerView>(R.id.contextualOptionList).apply {
            setHasFixedSize(true)
            // Inside apply, the bare name adapter refers to the RecyclerView's own property, so
            // the view's field needs the this@ContextualOptionsView qualifier.
            this@ContextualOptionsView.adapter.setHasStableIds(true)
            adapter = this@ContextualOptionsView.adapter
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    // In tablet mode hide the speed list and back button and show the header texts
    fun setContextualMode(isTablet: Boolean) {
        binding.contextualOptionList.visibility = if (isTablet) View.GONE else View.VISIBLE
        binding.playbackSpeedFrameLayout.visibility = if (isTablet) View.GONE else View.VISIBLE
        binding.backButton.visibility = if (isTablet) View.GONE else View.VISIBLE
        binding.transcriptHeaderText.visibility = if (isTablet) View.VISIBLE else View.GONE
        binding.playbackSpeedText.visibility = if (isTablet) View.VISIBLE else View.GONE
        // Fresh WRAP_CONTENT FrameLayout params replace whatever the header had. Only the gravity
        // differs by mode: none in tablet mode, and centered within this view otherwise.
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        if (isTablet) {
            layoutParams.gravity = Gravity.NO_GRAVITY
        }
        else {
            layoutParams.gravity = Gravity.CENTER
        }

        binding.headerText.layoutParams = layoutParams
    }

    /**
     * Shows or hides the transcript header and the divider together.
     */
    fun setTranscriptVisible(isVisible: Boolean) {
        binding.transcriptHeaderText.isVisible = isVisible
        binding.divider.isVisible = isVisible
    }

    fun setAdapter(playbackSpeedOptionList: ArrayList<PlaybackSpeedOption>) {
        adapter.speedOptions = playbackSpeedOptionList
        adapter.notifyDataSetChanged()
        // The divider is shown whenever a list is supplied, even an empty one. The list itself
        // shows only with at least one option, so an empty ArrayList leaves just the header and
        // divider.
        binding.divider.isVisible = true
        binding.contextualOptionList.isVisible = playbackSpeedOptionList.isNotEmpty()
    }

    /**
     * This method turns adapter selection on, while setAdapterTheme turns it off.
     * SpeedOptionsPopup calls one of the two right before setAdapter.
     */
    fun setAdapterPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        adapter.playlistTheme = playlistTheme
        adapter.selectionEnabled = true
    }

    fun setAdapterTheme(theme: PlayerTheme) {
        adapter.theme = theme
        adapter.selectionEnabled = false
    }

    fun setPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        // Each value is a resource id from the theme, resolved against this view's context. The
        // header, speed and transcript texts all share the popup text color and text background.
        binding.container.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.popupBackgroundColor))
        binding.headerText.setTextColor(ContextCompat.getColor(context, playlistTheme.popupTextColor))
        binding.headerText.background =
            ContextCompat.getDrawable(context, playlistTheme.popupTextBackground)
        binding.playbackSpeedText.setTextColor(ContextCompat.getColor(context, playlistTheme.popupTextColor))
        binding.playbackSpeedText.background =
            ContextCompat.getDrawable(context, playlistTheme.popupTextBackground)
        binding.transcriptHeaderText.setTextColor(ContextCompat.getColor(context, playlistTheme.popupTextColor))
        binding.transcriptHeaderText.background =
            ContextCompat.getDrawable(context, playlistTheme.popupTextBackground)
        binding.divider.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.popupDividerColor))
    }

    /**
     * Unlike setPlaylistTheme, this leaves every text color and the headerText background
     * untouched. They keep whatever the layout or an earlier setPlaylistTheme call gave them.
     */
    fun setTheme(theme: PlayerTheme) {
        binding.container.setBackgroundColor(
            ContextCompat.getColor(
                context,
                theme.newContextualPopupBackground
            )
        )
        binding.divider.setBackgroundColor(
            ContextCompat.getColor(
                context,
                theme.newContextualOptionDivider
            )
        )
        binding.playbackSpeedText.background =
            ContextCompat.getDrawable(
                context,
                theme.newContextualOptionPopupTextBackground
            )
        binding.transcriptHeaderText.background =
            ContextCompat.getDrawable(
                context,
                theme.newContextualOptionPopupTextBackground
            )
    }

    private fun dispatchBackClick(view: View) {
        onBackClick?.invoke()
    }

    private fun dispatchTranscriptClick(view: View) {
        onTranscriptClick?.invoke()
    }

    /**
     * The adapter calls this when a speed row is chosen, and the option passes unchanged to the
     * owner's lambda.
     */
    override fun onSpeedSelected(playbackSpeedOption: PlaybackSpeedOption) {
        onSpeedSelected?.invoke(playbackSpeedOption)
    }

    /**
     * Replaces the transcript header text with the tablet transcript string. Nothing in this view
     * sets it back.
     */
    fun showTranscriptTitle() {
        binding.transcriptHeaderText.text = this.resources.getString(R.string.audio_transcript_tablet)
    }

    fun setOnBackClick(listener: (() -> Unit)?) {
        onBackClick = listener
    }

    fun setOnHeaderClick(listener: (() -> Unit)?) {
        onHeaderClick = listener
    }

    fun setOnSpeedSelected(listener: ((PlaybackSpeedOption) -> Unit)?) {
        onSpeedSelected = listener
    }

    fun setOnTranscriptClick(listener: (() -> Unit)?) {
        onTranscriptClick = listener
    }

    /**
     * Unlike setAdapter, this leaves the refresh to the adapter and does not change the visibility
     * of the divider or the list.
     */
    fun updateOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        adapter.updateSpeedOptions(speedOptionList)
    }

    private fun setupAccessibilityDelegates() {
        // Mark header text as heading
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The isAccessibilityHeading property exists from API 28 (P). On older versions,
            // HeadingAccessibilityDelegate sets the same flag on the node info instead.
            binding.headerText.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(binding.headerText, HeadingAccessibilityDelegate(true))
        }

        // Add role to playback speed header text
        ViewCompat.setAccessibilityDelegate(binding.playbackSpeedText, PlaybackSpeedAccessibilityDelegate(binding.playbackSpeedText))

        // Add role to transcript header text
        ViewCompat.setAccessibilityDelegate(binding.transcriptHeaderText, TranscriptHeaderAccessibilityDelegate(binding.transcriptHeaderText))
    }

    /**
     * After the default node setup, sets the common button string as the role description. The
     * held view is the same view the delegate is installed on and is used only for its context.
     */
    private class PlaybackSpeedAccessibilityDelegate(private val view: View) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setRoleDescription(
                view.context.resources.getString(CommonR.string.button)
            )
        }
    }

    /**
     * Gives the transcript header the same button role description as
     * PlaybackSpeedAccessibilityDelegate.
     */
    private class TranscriptHeaderAccessibilityDelegate(private val view: View) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setRoleDescription(
                view.context.resources.getString(CommonR.string.button)
            )
        }
    }

    /**
     * Sets the heading flag before calling super, so the default initialization runs on a node
     * that is already marked.
     */
    private class HeadingAccessibilityDelegate(private val isHeading: Boolean) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            info.setHeading(isHeading)
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

}
