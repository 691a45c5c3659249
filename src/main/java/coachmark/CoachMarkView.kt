/*
 * Draws a coach-mark popup as a ViewGroup. It inflates a title, a description, a next button and a
 * close button, then paints a rounded box and a small diamond arrow behind them. Public properties
 * push text, colours and drawables into the inflated children when they are assigned. onDraw reads
 * targetView, arrowDirection and showArrow on each draw: it puts the box on the same half of the
 * screen as the target and places the arrow at the target's centre, kept a buffer inside this
 * view's edges. Clicks on the close control, the next control and description links go to handlers
 * set through onClose, onNext and setHyperlinkListener.
 */
package coachmark

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.dratetia.coachmark.R

import app.coachmark.ArrowOrientation
import app.coachmark.DescriptionHyperlinkInfo
import app.coachmark.DescriptionHyperlinkType

import android.widget.ImageView

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * The overloaded constructors let it be built from code or from XML; init then inflates the popup
 * layout into this ConstraintLayout itself.
 */
internal class CoachMarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null and unchanged values are ignored, so assigning null cannot clear the title; a new value
     * sets both the shown text and what screen readers speak.
     */
    var title: String? = null
        set(value) {
            value?.let {
                if (it != field) {
                    field = it
                    textViewShowCaseTitle.apply {
                        text = it
                        contentDescription = it
                    }
                }
            }
        }
    /**
     * Builds one clickable span per entry of descriptionHyperlinkInfoList only when a new non-null
     * value arrives, so the list must be assigned first; changing the list later has no effect
     * until a different subtitle is set.
     */
    var subtitle: String? = null
        set(value) {
            value?.let {
                if (it != field) {
                    field = it

                    val spannableStringBuilder = SpannableString(it)

                    for (descriptionHyperlinkInfo in descriptionHyperlinkInfoList) {
                        // range.first and range.second serve as the span's start and end character
                        // offsets in the subtitle.
                        val descriptionHyperlinkInfoStart = descriptionHyperlinkInfo.range.first
                        val descriptionHyperlinkInfoEnd = descriptionHyperlinkInfo.range.second
                        val hyperlinkClickableSpan: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Passes this link's type to hyperlinkListener, which is read at
                                // click time, then redraws the text view.
                                hyperlinkListener?.invoke(descriptionHyperlinkInfo.descriptionHyperlinkType)
                                widget.invalidate()
                            }

                            // Runs each time the span is drawn, so a later change to spanTextColor
                            // shows on the next redraw; the field holds a colour resource id, and
                            // underlining is turned off.
                            override fun updateDrawState(drawState: TextPaint) {
                                super.updateDrawState(drawState)
                                spanTextColor?.let {
                                    drawState.color =
                                        ContextCompat.getColor(this@CoachMarkView.context, it)
                                }
                                drawState.isUnderlineText = false
                            }
                        }
                        // An entry whose start or end lies past the text length is skipped; for
                        // example, a range of 5 to 12 on a 10-character subtitle adds no span.
                        if (descriptionHyperlinkInfo.range.first <= it.length && descriptionHyperlinkInfo.range.second <= it.length) spannableStringBuilder.setSpan(
                            hyperlinkClickableSpan,
                            descriptionHyperlinkInfoStart,
                            descriptionHyperlinkInfoEnd,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    textViewShowCaseText.apply {
                        // LinkMovementMethod is what lets the ClickableSpans receive taps; without
                        // it the links render but do not respond.
                        movementMethod = LinkMovementMethod.getInstance();
                        setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
                        contentDescription = spannableStringBuilder
                        // A transparent highlight hides the colour that LinkMovementMethod paints
                        // over a pressed link.
                        highlightColor = Color.TRANSPARENT
                    }
                }
            }
        }
    /**
     * Follows the same rule as title: null or unchanged values are ignored, and a new value
     * becomes the next button's label and content description.
     */
    var actionText: String? = null
        set(value) {
            value?.let {
                if (it != field) {
                    field = it
                    btnNext.apply {
                        text = it
                        contentDescription = it
                    }
                }
            }
        }
    /**
     * Each accessor calls findViewById on every read, so it only works after init has inflated the
     * layout.
     */
    private val textViewShowCaseTitle: TextView get() = findViewById(R.id.textViewShowCaseTitle)
    private val textViewShowCaseText: TextView get() = findViewById(R.id.textViewShowCaseText)
    private val btnNext: TextView get() = findViewById(R.id.btnNext)
    private val btnClose: View get() = findViewById(R.id.btnClose)
    private val imageViewShowCaseClose: ImageView get() = findViewById(R.id.imageViewShowCaseClose)
    private val showCaseMessageViewLayout: View get() = findViewById(R.id.showCaseMessageViewLayout)
    /**
     * Both the box and the arrow use this paint, so they share one colour; it keeps Paint's
     * default colour until backgroundViewColor is assigned.
     */
    private var paint: Paint? = Paint()
    private var closeListener: (() -> Unit)? = null
    private var nextListener: (() -> Unit)? = null
    internal var hyperlinkListener: ((DescriptionHyperlinkType) -> Unit)? = null
    /**
     * Read by drawArrow on every draw; DEFAULT is handled the same as TOP.
     */
    var arrowDirection: ArrowOrientation = ArrowOrientation.TOP
    var descriptionHyperlinkInfoList: List<DescriptionHyperlinkInfo> = ArrayList()
    /**
     * When false, onDraw paints only the box.
     */
    var showArrow = true
    /**
     * Must be non-null before the first draw because drawRectangle dereferences it with !!;
     * drawArrow on its own falls back to the middle of the view when it is null.
     */
    var targetView: View? = null

    /**
     * These resource-id properties keep their defaults in the backing field only, because an
     * initializer does not run the setter; the defaults reach the views only once each property is
     * assigned, and null is ignored.
     */
    var spanTextColor: Int? = R.color.coach_mark_span_text_color_default_theme
        set(value) {
            value?.let {
                field = it
                // The spans' updateDrawState also reads this field, so both paths draw links in
                // the same colour.
                textViewShowCaseText.setLinkTextColor(
                    resources.getColor(it)
                )
            }
        }
    var titleColor: Int? = R.color.coach_mark_title_color_default_theme
        set(value) {
            value?.let {
                field = it
                textViewShowCaseTitle.setTextColor(
                    resources.getColor(it)
                )
            }
        }
    var descriptionColor: Int? = R.color.coach_mark_description_color_default_theme
        set(value) {
            value?.let {
                field = it
                textViewShowCaseText.setTextColor(
                    resources.getColor(it)
                )
            }
        }
    var actionTextColor: Int? = R.color.coach_mark_next_action_color_default_theme
        set(value) {
            value?.let {
                field = it
                btnNext.setTextColor(
                    resources.getColor(it)
                )
            }
        }
    var actionClose: Int? = R.drawable.ic_coach_mark_close_default_theme
        set(value) {
            value?.let {
                field = it
                imageViewShowCaseClose.setImageResource(it)
            }
        }
    var actionNext: Int? = R.drawable.next_background_default_theme
        set(value) {
            value?.let {
                field = it
                // The id is parsed with VectorDrawableCompat.create, so it is expected to name a
                // vector drawable resource.
                btnNext.background = loadDrawable(it, context)
            }
        }
    var backgroundViewColor: Int? = R.color.coach_mark_background_color_default_theme
        set(value) {
            value?.let {
                field = it
                // Recolours both the box and the arrow; nothing invalidates the view here, so the
                // change appears on the next draw.
                paint!!.color = resources.getColor(it)
            }
        }


    init {
        // ViewGroups skip onDraw by default; without this call the box and arrow would never be
        // painted.
        setWillNotDraw(false)

        // Inflates with this view as the parent, which attaches the children that the accessors
        // look up.
        View.inflate(context, R.layout.view_coach_mark_popup, this)

        prepareToDraw()

        // The announcement is made once per construction.
        announceTextToScreenReader()

        val imageViewClose = btnClose
        // The handler is read at click time, so onClose may be called after construction.
        imageViewClose.setOnClickListener {
            closeListener?.invoke()
        }

        val btnNext = btnNext
        btnNext.setOnClickListener {
            nextListener?.invoke()
        }
        // Gives the next button a spoken role description.
        ButtonAccessibilityDelegate(btnNext).also { ViewCompat.setAccessibilityDelegate(btnNext, it) }

        val closeBtn = imageViewShowCaseClose
        // The close icon's content description is a format string filled with three localized
        // parts; the click listener, by contrast, is on btnClose.
        closeBtn.contentDescription = closeBtn.resources.getString(
            R.string.a11y_affiliate_message_2,
            closeBtn.resources.getString(R.string.ally_coach_mark_action_close),
            closeBtn.resources.getString(R.string.ally_coach_mark_button),
            closeBtn.resources.getString(R.string.ally_double_tap_message)
        )
    }

    /**
     * Builds a TYPE_ANNOUNCEMENT event carrying the launch message and hands it to the
     * AccessibilityManager; when accessibility is off, nothing is sent.
     */
    private fun announceTextToScreenReader() {
        val message = resources.getString(R.string.ally_new_coaching_tip_launched)
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.apply {
                eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                text.add(message)
            }
            am.sendAccessibilityEvent(event)
        }
    }

    // Screen diagonal of at least 7 inches
    private fun isTablet(): Boolean {
        // Reads the system display metrics rather than this view's context. For example, 1080 by
        // 1920 px at 400 dpi on both axes gives 2.7 by 4.8 inches and a diagonal of about 5.5, so
        // it is not a tablet.
        val displayMetrics = Resources.getSystem().displayMetrics
        val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
        val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
        return sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0)) >= 7.0
    }

    private fun drawArrow(canvas: Canvas) {
        val arrowPositionX: Int
        val arrowPositionY: Int

        // Each branch puts the arrow 20 dp in from the named edge of this view, which is where the
        // box's border lies; the other coordinate follows the target or falls back to half the
        // view size.
        when (arrowDirection) {
            ArrowOrientation.TOP, ArrowOrientation.DEFAULT -> {
                arrowPositionX = targetView?.let { getArrowPositionHorizontal(it) } ?: width / 2
                arrowPositionY = getMargin(20f)
            }

            ArrowOrientation.BOTTOM -> {
                arrowPositionX = targetView?.let { getArrowPositionHorizontal(it) } ?: width / 2
                arrowPositionY = height - getMargin(20f)
            }

            ArrowOrientation.RIGHT -> {
                arrowPositionX = width - getMargin(20f)
                // Moves up a fixed 100 px from the target-derived position.
                arrowPositionY = targetView?.let { getArrowPositionVertical(it) - 100 } ?: height / 2
            }

            ArrowOrientation.LEFT -> {
                arrowPositionX = getMargin(20f)
                arrowPositionY = targetView?.let {
                    // Moves up 35 px on tablets and 100 px otherwise.
                    getArrowPositionVertical(it) - if (isTablet()) 35 else 100
                } ?: (height / 2)
            }
        }

        // Set the size of the arrow
        val sizeInDp = 20f
        val displayMetrics = context.resources.displayMetrics
        // 20 dp becomes 40 px at density 2, which is the full point-to-point height of the
        // diamond.
        val sizeInPixels =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, displayMetrics)

        drawRhombus(
            canvas, paint, arrowPositionX, arrowPositionY, sizeInPixels.toInt()
        )
    }

    private fun drawRectangle(canvas: Canvas) {
        val targetView = targetView!!
        val showCaseMessageViewLayout = showCaseMessageViewLayout
        var ltr = true
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The target's screen x is compared with half the display width to choose the side.
        val display: Display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val screenWidth: Int = size.x
        val locationOfViewAsInt = IntArray(2)
        targetView.getLocationOnScreen(locationOfViewAsInt)
        val viewXPosition: Int = locationOfViewAsInt[0]

        // A target on the left half of the screen puts the message box on the left
        if (screenWidth / 2 > viewXPosition) ltr = false
        // The padding keeps the children inside the box. On the right side the left padding is
        // width minus 350 dp, so a 1080 px view at density 2 starts content at x 380; the left
        // side mirrors this with 26 dp on the left.
        if (ltr) {
            showCaseMessageViewLayout.setPadding(
                width - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 350f, context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 36f, context.resources.displayMetrics
                ).toInt()
            )
        } else {
            showCaseMessageViewLayout.setPadding(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 26f, context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics
                ).toInt(),
                width - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 350f, context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 36f, context.resources.displayMetrics
                ).toInt()
            )
        }
        // The box is 330 dp wide and stops 20 dp short of the top and bottom. At density 2 with
        // width 1080, it spans x 380 to 1040 on the right side and 40 to 700 on the left.
        val drawableViewRectangle = RectF(
            if (ltr)
                width.toFloat() - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 350f, context.resources.displayMetrics
                )
            else
                getMargin(20f).toFloat(),
            getMargin(20f).toFloat(),
            if (ltr)
                width.toFloat() - getMargin(20f)
            else
                getMargin(350f).toFloat(),
            height.toFloat() - getMargin(20f)
        )
        // The corner radius is 25 px on both axes.
        canvas.drawRoundRect(drawableViewRectangle, 25f, 25f, paint!!)
    }

    /**
     * Truncates toward zero: 20 dp gives 30 px at density 1.5 and 52 px at 2.625.
     */
    private fun getMargin(marginDp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            marginDp,
            context.resources.displayMetrics
        ).toInt()
    }

    private fun drawRhombus(
        canvas: Canvas, paint: Paint?, centerX: Int, centerY: Int, height: Int
    ) {
        // The height argument is the diagonal, so halfWidth is both the half width and the half
        // height; 40 gives a square diamond with each point 20 px from the centre.
        val halfWidth = height / 2
        val path = Path()
        path.moveTo(centerX.toFloat(), (centerY + halfWidth).toFloat()) // Start at the bottom
        path.lineTo((centerX - halfWidth).toFloat(), centerY.toFloat()) // Move to the left
        path.lineTo(centerX.toFloat(), (centerY - halfWidth).toFloat()) // Move to the top
        path.lineTo((centerX + halfWidth).toFloat(), centerY.toFloat()) // Move to the right
        path.lineTo(centerX.toFloat(), (centerY + halfWidth).toFloat()) // Back to bottom
        path.close()
        canvas.drawPath(path, paint!!)
    }

    /**
     * True when the target's centre x lies left of this view's screen x plus the buffer margin.
     */
    private fun isOutOfLeftBound(rect: RectF): Boolean {
        val locationArrowY = rect.centerX()
        val locationOfViewAsInt = IntArray(2)
        getLocationOnScreen(locationOfViewAsInt)

        val viewXPosition: Int = locationOfViewAsInt[0] + getBufferArrowMargin()

        return locationArrowY < viewXPosition
    }

    /**
     * Compares the target's centre y with this view's screen top plus the buffer, minus the status
     * bar height; a top of 100, buffer 20 and status bar 50 give a threshold of 70.
     */
    private fun isOutOfTopBound(rect: RectF): Boolean {
        val locationArrowY = rect.centerY()
        val locationOfViewAsInt = IntArray(2)
        getLocationOnScreen(locationOfViewAsInt)

        val viewYPosition: Int = locationOfViewAsInt[1] + getBufferArrowMargin()

        val statusBarHeight = getStatusBarHeight()

        if (locationArrowY < (viewYPosition - statusBarHeight)) {
            return true
        }
        return false
    }

    private fun getStatusBarHeight(): Int {
        // Looks up the platform's status_bar_height dimension by name; the result stays 0 when no
        // such id exists.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = 0
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }

        return result
    }

    private fun isOutOfRightBound(rect: RectF): Boolean {
        val locationArrowY = rect.centerX()
        val locationOfViewAsInt = IntArray(2)
        getLocationOnScreen(locationOfViewAsInt)

        // The right limit is this view's screen x plus width minus the buffer; with x 0, width
        // 1080 and buffer 20, centres beyond 1060 count as outside.
        val viewXPosition: Int = locationOfViewAsInt[0] + (width - getBufferArrowMargin())

        return locationArrowY > viewXPosition
    }

    private fun isOutOfBottomBound(rect: RectF): Boolean {
        val locationArrowY = rect.centerY()
        val locationOfViewAsInt = IntArray(2)
        getLocationOnScreen(locationOfViewAsInt)

        // Same threshold shape at the bottom: a top of 100, height 800, buffer 20 and status bar
        // 50 flag centres below 830.
        val viewYPosition: Int = locationOfViewAsInt[1] + (height - getBufferArrowMargin())

        val statusBarHeight = getStatusBarHeight()

        if (locationArrowY > (viewYPosition - statusBarHeight)) {
            return true
        }
        return false
    }

    /**
     * Gives 10 dp in pixels, such as 40 minus 20 at density 2; each term is truncated separately,
     * giving 30 minus 15 at density 1.5.
     */
    private fun getBufferArrowMargin(): Int {
        return getMargin(20f) - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Returns the arrow's y in this view's local coordinates, built from the target's screen
     * bounds.
     */
    private fun getArrowPositionVertical(view: View): Int {
        val locationOfViewAsInt = IntArray(2)
        view.getLocationOnScreen(locationOfViewAsInt)

        val viewXPositionNew: Float = locationOfViewAsInt[0].toFloat()

        val viewXPositionNew2: Float = locationOfViewAsInt[0] + view.width.toFloat()

        val viewYPositionNew: Float = locationOfViewAsInt[1].toFloat()

        view.getLocationOnScreen(locationOfViewAsInt)

        val viewYPositionNew2: Float = locationOfViewAsInt[1] + view.height.toFloat()

        viewYPositionNew.let {
            var newRect = RectF(
                viewXPositionNew.toFloat(),
                it,
                viewXPositionNew2,
                viewYPositionNew2
            )

            // Bottom is tested before top. With a top of 100, height 800, buffer 20 and status bar
            // 50, a centre at 900 returns 780, a centre at 60 returns 20, and a centre at 400
            // returns 400 + 50 - 100 = 350.
            return if (isOutOfBottomBound(newRect)) {
                height - getBufferArrowMargin()
            } else if (isOutOfTopBound(newRect)) {
                getBufferArrowMargin()
            } else {
                var statusBarHeight = getStatusBarHeight()

                var witoutStatusBar = newRect.centerY() + statusBarHeight
                // Reuses the array to fetch this view's own screen position before converting.
                getLocationOnScreen(locationOfViewAsInt)
                (witoutStatusBar - locationOfViewAsInt[1]).roundToInt()
            }
        }
    }

    /**
     * The horizontal counterpart, with no status-bar adjustment: right is tested before left, and
     * an in-range centre is shifted by this view's screen x. With x 0, width 1080 and buffer 20,
     * centres 1070, 10 and 500 give 1060, 20 and 500.
     */
    private fun getArrowPositionHorizontal(view: View): Int {
        val locationOfViewAsInt = IntArray(2)
        view.getLocationOnScreen(locationOfViewAsInt)

        val viewXPositionNew: Float = locationOfViewAsInt[0].toFloat()

        val viewXPositionNew2: Float = locationOfViewAsInt[0] + view.width.toFloat()

        val viewYPositionNew: Float = locationOfViewAsInt[1].toFloat()

        view.getLocationOnScreen(locationOfViewAsInt)

        val viewYPositionNew2: Float = locationOfViewAsInt[1] + view.height.toFloat()

        viewYPositionNew.let {
            var newRect = RectF(
                viewXPositionNew,
                it,
                viewXPositionNew2,
                viewYPositionNew2
            )

            return if (isOutOfRightBound(newRect)) {
                width - getBufferArrowMargin()
            } else if (isOutOfLeftBound(newRect)) {
                getBufferArrowMargin()
            } else {
                getLocationOnScreen(locationOfViewAsInt)
                (newRect.centerX() - locationOfViewAsInt[0]).roundToInt()
            }
        }
    }

    private fun prepareToDraw() {
        // Sets an anti-aliased fill, used for both the rounded box and the diamond.
        paint?.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 4f
        }
    }

    /**
     * The box is drawn before the arrow so the arrow sits over its edge; both end up behind the
     * children, which ViewGroup draws after onDraw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawRectangle(canvas)
        if (showArrow) {
            drawArrow(canvas)
        }
    }

    /**
     * Replaces any earlier handler; passing null makes the close click do nothing.
     */
    fun onClose(handler: (() -> Unit)?) {
        closeListener = handler
    }

    /**
     * Replaces any earlier handler; passing null makes the next click do nothing.
     */
    fun onNext(handler: (() -> Unit)?) {
        nextListener = handler
    }

    /**
     * Writes the same field as the internal hyperlinkListener property.
     */
    fun setHyperlinkListener(handler: ((DescriptionHyperlinkType) -> Unit)?) {
        hyperlinkListener = handler
    }

    private fun loadDrawable(actionNextResId: Int, context: Context): Drawable? {
        // Inflates with the context's theme so that theme attributes inside the vector resolve.
        return VectorDrawableCompat.create(context.resources, actionNextResId, context.theme)

    }

    /**
     * Keeps the default node info and adds a role description, so screen readers announce the
     * control with the button string rather than its class.
     */
    class ButtonAccessibilityDelegate(private val view: TextView) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.roleDescription = view.resources.getString(R.string.ally_coach_mark_button)
        }
    }

    companion object
}
