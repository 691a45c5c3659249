/*
 * Full-screen single-image viewer with a caption panel that sits under the displayed picture, can
 * be collapsed to its toggle row, and is shown or hidden by a single tap. bind styles the toggle
 * and caption from the theme and loads the image with a CaptionBinder as its ready callback.
 * CaptionBinder then fills in the caption and turns the overlay on. PictureView events arrive
 * through OnPictureEventListener: a scale change moves the caption and schedules a delayed
 * zoom-direction report, and taps toggle the overlay or report zoom. setCaptionState reads the
 * theme that bind stores, so bind has to run first, and only the collapsed flag is kept in
 * instance state.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.media3.FontResolver
import app.util2.loadIntoSimple
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.UserPreferenceTheme.IconColor
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import java.util.Timer
import java.util.TimerTask

class ImageLightboxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    RelativeLayout(context, attrs, defStyleAttr), PictureView.OnPictureEventListener {

    private val rootLayout: RelativeLayout

    private val pictureView: PictureView
    private val captionContainer: LinearLayout
    private val showHideToggle: TextView
    private val captionScroll: ScrollView
    private val captionText: MathMlTextView

    /**
     * True when only the toggle row is shown; the toggle flips it, instance state saves it, and
     * CaptionBinder reapplies it.
     */
    private var captionsCollapsed = false
    /**
     * Both heights are measured once, after the first layout pass; captionHeight is the toggle's
     * height and serves as the height of the collapsed panel.
     */
    private var rootHeight = 0
    private var captionHeight = 0

    private var callback: Callback2? = null

    /**
     * Set to true only by CaptionBinder when it shows a caption without MathML; until then
     * setOverlayVisibility just records overlayVisible.
     */
    private var overlayEnabled = false
    /**
     * The last visibility that was asked for, which CaptionBinder uses when it first shows the
     * container.
     */
    private var overlayVisible = true

    /**
     * At most one pending check exists; each scale change replaces it, and detaching from the
     * window cancels it.
     */
    private var scaleTimer: Timer? = null

    /**
     * The scale at the last completed check, used as the baseline for deciding between zoom in and
     * zoom out.
     */
    private var currentScale = 1.0f

    private lateinit var theme: UserPreferenceTheme

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_lightbox, this, true)
        rootLayout = findViewById(R.id.root)
        pictureView = findViewById<PictureView>(R.id.image)
        captionContainer = findViewById(R.id.caption_container)
        showHideToggle = findViewById(R.id.txtShowHide)
        captionScroll = findViewById<ScrollView>(R.id.caption_scroll_container)
        // The caption starts out not focusable; CaptionBinder later makes it focusable only when
        // touch exploration is on.
        captionText = findViewById<MathMlTextView>(R.id.caption).apply {
            isFocusable = false
        }
        captionScroll.isFocusable = false

        // Order matters: flip the flag, move the panel for its new height, then update the icon
        // and text before notifying the callback.
        showHideToggle.setOnClickListener {
            captionsCollapsed = !captionsCollapsed
            adjustCaptionPosition()
            setCaptionState(captionsCollapsed)
            if (callback != null)
                callback!!.onCaptionStateChanged(captionsCollapsed)
        }

        pictureView.setEventListener(this)

        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so the heights are read only once; the container is
                // hidden only after the toggle's height has been read.
                rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rootHeight = rootLayout.height
                captionHeight = showHideToggle.height
                captionContainer.visibility = View.GONE
            }
        })
    }

    /**
     * Deferred to the next pre-draw so that displayRect reflects the current zoom. The top margin
     * is the picture's bottom edge, clamped so the panel stays on screen. Example: with rootHeight
     * 1800 and the panel expanded, the limit is 1400, so an image bottom of 1600 gives a margin of
     * 1400 and 900 gives 900. Collapsed with captionHeight 120, the limit is 1680.
     */
    private fun adjustCaptionPosition() {
        pictureView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                pictureView.viewTreeObserver.removeOnPreDrawListener(this)

                // With no display rect the old layout params stay; returning true still lets the
                // frame draw.
                val displayRect = pictureView.displayRect ?: return true

                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

                val topMargin = displayRect.bottom.toInt()
                val markerPosition = if (captionsCollapsed) {
                    rootHeight - captionHeight
                } else {
                    // The expanded panel is at least 400 px tall, and its top never goes below
                    // rootHeight - 400; a taller container keeps its wrap-content height.
                    if (captionContainer.height < 400) {
                        params.height = 400
                    }
                    rootHeight - 400
                }
                params.setMargins(0, if (topMargin > markerPosition) markerPosition else topMargin, 0, 0)
                captionContainer.layoutParams = params
                return true
            }
        })
    }


    /**
     * Schedules a check 500 ms after the last scale change: compares the viewport's
     * current scale to the last checked one, notifies the callback's
     * onZoomIn()/onZoomOut() accordingly and then stores the current scale.
     */
    private fun scheduleScaleCheck() {
        // Cancelling the previous timer means only the last change in a burst closer together than
        // 500 ms triggers a check; the task runs on the Timer's own thread, so the callback is
        // invoked there.
        if (scaleTimer != null) {
            scaleTimer!!.cancel()
        }

        scaleTimer = Timer()
        scaleTimer!!.schedule(object : TimerTask() {
            override fun run() {
                val oldScale = currentScale
                val newScale = pictureView.scale
                // An unchanged scale counts as zoom out; example: old 1.0 and new 2.5 gives
                // onZoomIn, while 2.5 and 2.5 gives onZoomOut.
                if (newScale > oldScale) {
                    callback?.onZoomIn()
                } else {
                    callback?.onZoomOut()
                }
                currentScale = newScale
            }
        }, 500)
    }

    override fun onDoubleTap2() {
        // A scale above the minimum reports onZoomIn; a scale at or below it reports onZoomOut.
        if (pictureView.scale > pictureView.minimumScale) {
            callback?.onZoomIn()
        } else {
            callback?.onZoomOut()
        }
    }

    override fun onSingleTap() {
        callback?.onTap()

        // Toggles from the container's actual visibility; the container only changes if the
        // overlay is enabled, but overlayVisible is always updated.
        val visible = captionContainer.visibility == View.VISIBLE
        setOverlayVisibility(!visible)
    }

    override fun onScaleChanged(focusX: Float, focusY: Float, scaleFactor: Float) {
        adjustCaptionPosition()
        scheduleScaleCheck()
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops a pending check from firing after the view has left the window.
        scaleTimer?.cancel()
        scaleTimer = null
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val bundle: Bundle = state
            super.onRestoreInstanceState(bundle.getParcelable(PARENT_STATE) ?: View.BaseSavedState.EMPTY_STATE)
            // Only the flag is restored; the icon, text and scroll visibility follow the next time
            // setCaptionState runs, for example from CaptionBinder.
            captionsCollapsed = bundle.getBoolean(STATE_IS_CAPTIONS_COLLAPSED)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())
        bundle.putBoolean(STATE_IS_CAPTIONS_COLLAPSED, captionsCollapsed)
        return bundle
    }

    /**
     * A collapsed panel shows the expand icon and the "show" text, an expanded one the collapse
     * icon and the "hide" text. The icon colour comes from theme.iconColor, falling back to black.
     * The content description appends the button label to the toggle text.
     */
    fun setCaptionState(caption: Boolean) {
        captionsCollapsed = caption
        when (theme.iconColor) {
            IconColor.WHITE -> {
                showHideToggle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (captionsCollapsed) R.drawable.ic_image_viewer_expand_white_16dp else R.drawable.ic_image_viewer_collapse_white_16dp,
                    0
                )
            }
            IconColor.BROWN -> {
                showHideToggle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (captionsCollapsed) R.drawable.ic_image_viewer_expand_brown_16dp else R.drawable.ic_image_viewer_collapse_brown_16dp,
                    0
                )
            }
            else -> {
                showHideToggle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (captionsCollapsed) R.drawable.ic_image_viewer_expand_black_16dp else R.drawable.ic_image_viewer_collapse_black_16dp,
                    0
                )
            }
        }
        captionScroll.visibility = if (captionsCollapsed) View.GONE else View.VISIBLE
        showHideToggle.text = context.getString(if (captionsCollapsed) R.string.image_viewer_show_caption else R.string.image_viewer_hide_caption)
        showHideToggle.contentDescription = showHideToggle.text.toString() + " " + resources.getString(R.string.button)
    }

    fun setOverlayVisibility(show: Boolean) {
        overlayVisible = show

        if (overlayEnabled) {
            // The overlay state is recorded even while disabled, so CaptionBinder can apply it
            // when it enables the overlay.
            captionContainer.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    fun setScaleMarkerImage(scaleMarkerImageItem: ScaleMarkerImageItem) {
        val resourcePath = scaleMarkerImageItem.resourcePath()
        // Loads into the same PictureView, replacing the current picture, without a caption
        // binder; a null path does nothing, and a null altText keeps the old description.
        if (resourcePath != null) {
            pictureView.loadIntoSimple(
                url = resourcePath,
                useAltTransform = false,
                fitImage = true,
                headers = null,
                onReady = null
            )
            val altText = scaleMarkerImageItem.altText
            if (altText != null)
                pictureView.contentDescription = altText
        }
    }

    fun bind(item: ImageItem, theme: UserPreferenceTheme, decode: Boolean) {
        this.theme = theme
        captionContainer.background = ContextCompat.getDrawable(context, theme.backgroundColor)
        showHideToggle.setTextColor(ContextCompat.getColor(showHideToggle.context, theme.textColor))
        showHideToggle.isAllCaps = theme.isAllCaps
        showHideToggle.setTypeface(
            FontResolver.resolveTypeface(showHideToggle.context, theme.fontFamily, Typeface.SANS_SERIF),
            Typeface.BOLD)
        // The same size in sp is used for the toggle and the caption; the line spacing from the
        // theme index is treated as dp, converted to pixels and added to each line with multiplier
        // 1.
        val fontSize = theme.toFontSize(theme.fontSize)
        showHideToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())

        captionText.setTextColor(ContextCompat.getColor(captionText.context, theme.textColor))
        captionText.isAllCaps = theme.isAllCaps
        captionText.setLineSpacing(TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, theme.indexToSpacing(theme.lineSpacing),
                captionText.resources.displayMetrics), 1f)
        captionText.setTypeface(
            FontResolver.resolveTypeface(captionText.context, theme.fontFamily, Typeface.SANS_SERIF),
            Typeface.NORMAL)
        captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())

        // The expand icon is set regardless of captionsCollapsed; setCaptionState replaces it once
        // CaptionBinder runs.
        when (theme.iconColor) {
            IconColor.WHITE -> showHideToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_image_viewer_expand_white_16dp), null)
            IconColor.BROWN -> showHideToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_image_viewer_expand_brown_16dp), null)
            else -> showHideToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_image_viewer_expand_black_16dp), null)
        }

        val imageResourceUrl = item.src()

        // Without a source URL nothing is loaded, so no CaptionBinder runs and the caption stays
        // hidden.
        if (imageResourceUrl != null) {
            val requestHeaders = item.requestHeaders
            pictureView.loadIntoSimple(
                url = imageResourceUrl,
                transform = decode,
                useAltTransform = false,
                fitImage = true,
                headers = requestHeaders,
                onReady = CaptionBinder(item, this)
            )

            // The description prefers alt and falls back to the title converted from HTML to plain
            // text.
            if (item.alt != null)
                pictureView.contentDescription = item.alt
            else if (item.title != null)
                pictureView.contentDescription =
                    ParseUtil.fromHtml(item.title!!).toString()
        }
    }

    fun setCallback(callback: Callback2?) {
        this.callback = callback
    }

    /**
     * Receives zoom-direction reports, single taps and the collapsed flag after each toggle click.
     */
    interface Callback2 {
        fun onZoomIn()
        fun onTap()
        fun onZoomOut()
        fun onCaptionStateChanged(caption: Boolean)
    }

    /**
     * Passed as onReady to loadIntoSimple; it fills in and shows the caption, and repositions it
     * against the loaded picture.
     */
    private class CaptionBinder(
        private val item: ImageItem,
        private val lightbox: ImageLightboxView,
    ) : () -> Unit {
        override fun invoke() {
            val caption = item.caption
            if (caption != null) {
                val textReference = caption.toString()
                // Example: a caption rendering as "[]" has length 0 and is skipped, while "[]Tree"
                // has length 4 and is shown.
                val length = textReference.replace("[]", "").length

                // the caption needs content besides an empty list, otherwise there is nothing to display
                if (length > 0) {
                    val spanList = lightbox.captionText.buildSpannableList(caption)
                    val noUnderlines = ParseUtil.removeUnderLines(spanList as Spannable)
                    lightbox.captionText.text = noUnderlines
                    // Posted so that focusability is decided after the new text has been applied.
                    lightbox.captionText.post {
                        updateFocusable(lightbox.captionText)
                    }
                    // A caption containing MathML keeps the container hidden and leaves the
                    // overlay disabled, so taps won't show it.
                    if (lightbox.captionText.containsMathMl(lightbox.captionText.text.toString().trim())) {
                        lightbox.captionContainer.visibility = View.GONE
                    } else {
                        lightbox.overlayEnabled = true
                        lightbox.captionContainer.visibility =
                            if (!lightbox.overlayVisible) View.GONE else View.VISIBLE
                        lightbox.adjustCaptionPosition()
                        lightbox.setCaptionState(lightbox.captionsCollapsed)
                    }
                }
            }
        }

        /**
         * The caption takes focus only while touch exploration is on, letting screen readers reach
         * it without it taking focus otherwise.
         */
        private fun updateFocusable(textView: MathMlTextView) {
            val context: Context = textView.context
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            textView.isFocusable = accessibilityManager.isTouchExplorationEnabled
        }

    }

    companion object {
        /**
         * Bundle keys for the parent's state and the collapsed flag.
         */
        private const val PARENT_STATE = "media.gallery.ImageLightBox.PARENT_STATE"
        private const val STATE_IS_CAPTIONS_COLLAPSED = "media.gallery.ImageLightBox.IS_CAPTIONS_COLLAPSED"
    }
}
