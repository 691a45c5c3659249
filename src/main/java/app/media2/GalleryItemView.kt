/*
 * Displays one gallery image with its title, an expandable caption and an overlay of play, pause,
 * previous and next controls. Callers attach a PlaybackCallback with setCallback and call
 * loadGallery, which hands the image to ImageLoader and binds the title, caption and zoom in the
 * loader's lambda. Single taps on the picture toggle the overlay through the ZoomListener hook,
 * while the buttons forward to the callback. Two flags, isCaptionExpanded and areControlsShowing,
 * carry the caption and overlay state between these handlers.
 */
package app.media2

import android.content.Context
import android.content.res.Configuration
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dratetia.aquila.common.ImageLoader
import com.dratetia.aquila.common.ui.widget.image.ForegroundImageView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.widget.UcaPictureView

class GalleryItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), UcaPictureView.ZoomListener {

    private lateinit var rootContainer: RelativeLayout
    private lateinit var playerContainer: RelativeLayout

    private lateinit var overlayView: ForegroundImageView
    private lateinit var pictureView: UcaPictureView
    private lateinit var titleView: MathMlTextView
    private lateinit var captionContainer: RelativeLayout
    private lateinit var collapsedCaption: MathMlTextView
    private lateinit var expandedCaptionContainer: ScrollView
    private lateinit var expandedCaption: MathMlTextView
    private lateinit var showMore: TextView
    private lateinit var showLess: TextView

    private lateinit var playButton: ImageButton
    private lateinit var pauseButton: ImageButton
    private lateinit var previousButton: ImageButton
    private lateinit var nextButton: ImageButton

    /**
     * True means the short caption with its show-more hint is visible rather than the scrolling
     * full caption; loadGallery overwrites it with originalState.
     */
    private var isCaptionExpanded = true
    /**
     * Tracks overlay visibility so that single taps can flip it.
     */
    private var areControlsShowing = false

    private var callback: PlaybackCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_animation_container, this, true)

        rootContainer = findViewById(R.id.root_container)
        playerContainer = findViewById(R.id.player_container)
        overlayView = findViewById(R.id.overlay_view)
        pictureView = findViewById(R.id.animation_image)
        titleView = findViewById(R.id.title)
        captionContainer = findViewById(R.id.caption_container)
        collapsedCaption = findViewById(R.id.collapsed_caption)
        expandedCaptionContainer = findViewById(R.id.expanded_caption_container)
        expandedCaption = findViewById(R.id.expanded_caption)
        showMore = findViewById(R.id.show_more)
        showLess = findViewById(R.id.show_less)

        playButton = findViewById(R.id.play_button)
        pauseButton = findViewById(R.id.pause_button)
        previousButton = findViewById(R.id.previous_image)
        nextButton = findViewById(R.id.next_image)

        pictureView.eventListener = this
        // Tapping anywhere on the caption area toggles between the short and the full caption.
        captionContainer.setOnClickListener(this::onCaptionToggleClick)
        showLess.setOnClickListener(this::onShowLessClick)
        playButton.setOnClickListener(this::onPlayClick)
        pauseButton.setOnClickListener(this::onPauseClick)
        previousButton.setOnClickListener(this::onPreviousClick)
        nextButton.setOnClickListener(this::onNextClick)
        // Only gaining focus matters; losing focus leaves the overlay as it is.
        rootContainer.setOnFocusChangeListener(this::onFocusChanged)
    }

    private fun onCaptionToggleClick(view: View) {
        isCaptionExpanded = !isCaptionExpanded
        setCaptionState(isCaptionExpanded)
    }

    private fun onPlayClick(view: View) {
        // Swaps to the pause button and hides the overlay before notifying the callback, which is
        // skipped when null.
        setPlayButtonVisibility(false)
        dismissOverlay()
        callback?.onPlay()
    }

    private fun onPauseClick(view: View) {
        dismissOverlay()
        setPlayButtonVisibility(true)
        callback?.onPause()
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if(hasFocus){
            areControlsShowing = true
            setOverlay(true)
        }
    }

    private fun dismissOverlay() {
        areControlsShowing = !areControlsShowing
        overlayView.visibility = View.GONE
        playerContainer.visibility = View.GONE
    }

    /**
     * Does nothing outside portrait, so in landscape the visibilities stay as they were even
     * though the flag toggles.
     */
    private fun setCaptionState(expanded: Boolean) {
        val orientation = resources.configuration.orientation
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            isCaptionExpanded = expanded
            collapsedCaption.visibility = if (expanded) View.VISIBLE else View.GONE
            expandedCaptionContainer.visibility = if (expanded) View.GONE else View.VISIBLE
            showLess.visibility = if (expanded) View.GONE else View.VISIBLE
            // Show more appears only in the short state and only when the full caption wraps past
            // two lines: three lines show it, two hide it.
            if(expandedCaption.lineCount > 2 && expanded && collapsedCaption.visibility == View.VISIBLE) {
                showMore.visibility = View.VISIBLE
            } else {
                showMore.visibility = View.GONE
            }
        }
    }

    private fun setOverlay(visible: Boolean){
        overlayView.visibility = if(visible) View.VISIBLE else View.GONE
        playerContainer.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Called only from the image loader's lambda in loadGallery.
     */
    private fun bindGallery(gallery: Gallery?, scale: Float, pivotX: Float, pivotY: Float, originalState: Boolean) {
        pictureView.visibility = View.VISIBLE
        pictureView.contentDescription = gallery?.alt
        // Scales outside 1 to 3 are ignored, so 2.0 zooms around the pivot while 0.5 leaves the
        // current scale.
        if(scale >= 1 && scale <= 3) {
            pictureView.setScale(scale, pivotX, pivotY, true)
        }
        val displayTitle = gallery?.displayTitle
        // A non-empty displayTitle list wins and the HTML title is only the fallback; with
        // neither, the title view keeps its previous visibility.
        if(displayTitle != null && displayTitle.size > 0){
            titleView.visibility = View.VISIBLE
            val list = titleView.buildSpannableList(displayTitle)
            titleView.text = ParseUtil.removeUnderLines(list as Spannable)
        } else {
            val title = gallery?.title
            if(title != null && title.isNotEmpty()) {
                titleView.visibility = View.VISIBLE
                val cleanTitle = ParseUtil.parseHtml(title)
                titleView.text = cleanTitle
            }
        }
        val caption = gallery?.caption
        // Both caption views get the same content, and the caption state is applied only after the
        // text is set because the show-more check reads the full caption's line count.
        if(caption != null && caption.size > 0) {
            captionContainer.visibility = View.VISIBLE
            val collapsedList = collapsedCaption.buildSpannableList(caption)
            collapsedCaption.text = ParseUtil.removeUnderLines(collapsedList as Spannable)
            val expandedList = expandedCaption.buildSpannableList(caption)
            expandedCaption.text = ParseUtil.removeUnderLines(expandedList as Spannable)
            setCaptionState(originalState)
        }
    }

    override fun onDoubleTapZoom(zoomFactor: Float) {}

    override fun onScaleChanged(scale: Float, focusX: Float, focusY: Float, diffScale: Float) {}

    /**
     * A single tap flips the overlay from hidden to shown or from shown to hidden.
     */
    override fun onSingleTapConfirmed2() {
        areControlsShowing = !areControlsShowing
        setOverlay(areControlsShowing)
    }

    /**
     * Exactly one of play and pause is visible, and true shows play.
     */
    fun setPlayButtonVisibility(show: Boolean) {
        pauseButton.visibility = if(show) View.GONE else View.VISIBLE
        playButton.visibility = if(show) View.VISIBLE else View.GONE
    }

    /**
     * Hides the overlay and clears the flag, so the next single tap shows it again.
     */
    fun resetOverlay() {
        areControlsShowing = false
        overlayView.visibility = View.GONE
        playerContainer.visibility = View.GONE
    }

    fun loadGallery(gallery: Gallery?, originalState: Boolean, scaleValue: Float, pivotX: Float, pivotY: Float, width: Int, height: Int) {
        // The flag is set before the image loads, so caption taps during loading toggle from
        // originalState.
        isCaptionExpanded = originalState
        ImageLoader.loadImage(gallery?.src(), pictureView, width, height, true, true) {
            bindGallery(gallery, scaleValue, pivotX, pivotY, originalState)
        }
    }

    /**
     * Routes through the caption container's click handler so that the flag and the views change
     * together.
     */
    private fun onShowLessClick(view: View) {
        //set to collapsed state
        captionContainer.performClick()
    }

    private fun onPreviousClick(view: View) {
        callback?.onPrevious()
    }

    private fun onNextClick(view: View) {
        callback?.onNext()
    }

    /**
     * Passing null leaves the buttons updating only this view.
     */
    fun setCallback(listener: PlaybackCallback?) {
        callback = listener
    }

    /**
     * Only hides the button; nothing here shows the next or previous button again.
     */
    fun hideNextButton() {
        nextButton.visibility = View.GONE
    }

    fun hidePreviousButton() {
        previousButton.visibility = View.GONE
    }

    /**
     * Receives button presses, and onPlay and onPause fire after this view has already swapped the
     * buttons.
     */
    interface PlaybackCallback {
        fun onNext()
        fun onPrevious()
        fun onPlay()
        fun onPause()
    }
}
