/*
 * A ConstraintLayout that inflates a tooltip card and paints its own background under it: a
 * rounded rectangle and, optionally, a small rhombus arrow pointing at a target view. Both shapes
 * share one Paint, whose color comes from backgroundViewColor. At draw time, drawRectangle places
 * the card in the left or right part of the view, depending on which half of the screen the target
 * starts in, and sets padding to match. drawArrow then maps the target's on-screen bounds into
 * this view's coordinates and clamps the arrow inside the view's edges. Setters do not call
 * invalidate, so changes to targetView, arrowDirection or showArrow show only on the next draw
 * pass.
 */
package com.dratetia.resource.tooltip

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.resource.R
import kotlin.math.roundToInt

class ResourceToolTipPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The single paint used for both the card and the arrow. The backgroundViewColor initializer
     * does not run its setter, so the paint keeps Paint's default color until that property is
     * assigned.
     */
    private var paint: Paint? = null

    /**
     * The paint must exist before prepareToDraw configures it. setWillNotDraw(false) is needed
     * because a ViewGroup otherwise skips onDraw. This block runs before the property initializers
     * declared below it, so it must not read them.
     */
    init {
        paint = Paint()
        setWillNotDraw(false)
        inflate(context, R.layout.res_card_info_popup, this)
        prepareToDraw()
        val message = resources.getString(R.string.ally_new_coaching_tip_launched);
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The announcement is sent only while the accessibility manager reports itself enabled;
        // its text is the string resource read above.
        if (am.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(message)
            am.sendAccessibilityEvent(event)
        }
    }

    private var closeClickAction: (() -> Unit)? = null
    private var nextClickAction: (() -> Unit)? = null

    /**
     * Null and unchanged values are ignored, so the title cannot be cleared by assigning null; a
     * new value is pushed to the title TextView at once.
     */
    var title: String? = null
        set(value) {
            if (value != null && value != field) {
                field = value
                findViewById<TextView>(R.id.tooltipTitle).text = value
            }
        }

    /**
     * Only stored here; nothing in this class applies it to a view.
     */
    var subtitle: String? = null
        set(value) {
            if (value != null && value != field) {
                field = value
            }
        }

    var actionText: String? = null
        set(value) {
            if (value != null && value != field) {
                field = value
            }
        }

    /**
     * Holds a color resource ID, not a color value; the setter resolves it with getColor. Until it
     * is assigned, the title keeps the color from the inflated layout.
     */
    var titleColor: Int? = R.color.coach_mark_title_color_default_theme
        set(value) {
            value?.let {
                field = value
                findViewById<TextView>(R.id.tooltipTitle).setTextColor(
                    resources.getColor(value)
                )
            }
        }

    var descriptionColor: Int? = R.color.coach_mark_description_color_default_theme
        set(value) {
            value?.let {
                field = value
            }
        }

    var actionTextColor: Int? = R.color.coach_mark_next_action_color_default_theme
        set(value) {
            value?.let {
                field = value
            }
        }

    var actionClose: Int? = R.drawable.ic_coach_mark_close_default_theme
        set(value) {
            value?.let {
                field = value
            }
        }

    var actionNext: Int? = R.drawable.next_background_default_theme
        set(value) {
            value?.let {
                field = value
            }
        }

    /**
     * Resolves the resource ID into the shared paint, so the card and the arrow always change
     * color together.
     */
    var backgroundViewColor: Int? = R.color.coach_mark_background_color_default_theme
        set(value) {
            value?.let {
                field = value
                paint!!.color = resources.getColor(value)
            }
        }

    var showArrow: Boolean = true

    /**
     * Replaces any earlier close callback; passing null clears it.
     */
    fun onClose(action: (() -> Unit)?) {
        this.closeClickAction = action
    }

    fun onNext(action: (() -> Unit)?) {
        this.nextClickAction = action
    }

    /**
     * Drives both which side the card sits on and where the arrow points; when null, the arrow
     * sits at the middle of the chosen edge.
     */
    var targetView: View? = null
    var arrowDirection = ArrowDirection.TOP

    private fun prepareToDraw() {
        paint?.let {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
            it.strokeWidth = 4f
        }
    }

    /**
     * Card width is a fixed 185dp; margins are 20dp. At density 3 these are 555px and 60px.
     */
    private fun drawRectangle(canvas: Canvas) {
        // With no target view set, the card is laid out as for a target in the left half.
        val targetView = this.targetView
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x
        val location = IntArray(2)
        targetView?.getLocationOnScreen(location)
        // 1 when the target view starts in the left half of the screen
        var halfEr=0
        if(screenWidth/2 > location[0])
        { halfEr = 1}
        // Target in the right half: the large left padding pushes the content into the last 185dp
        // of the view, matching the card drawn there.
        if(halfEr==0) {
            findViewById<ConstraintLayout>(R.id.showCaseMessageViewLayout).setPadding(
                width - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    WIDTH_COACH_MARK_POPUP,
                    context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    context.resources.displayMetrics
                ).toInt(),

                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    context.resources.displayMetrics
                ).toInt()
            )
        }
        else{
            findViewById<ConstraintLayout>(R.id.showCaseMessageViewLayout).setPadding(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    26f,
                    context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    context.resources.displayMetrics
                ).toInt(),
                width - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    WIDTH_COACH_MARK_POPUP,
                    context.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    context.resources.displayMetrics
                ).toInt())

        }
        // Example at density 3 with a left-half target: left 60, top 60, right 555, bottom
        // height-60. With a right-half target, the card spans width-555 to width-60.
        val rect = RectF(
            if (halfEr != 0) getMargin().toFloat() else width.toFloat() - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                WIDTH_COACH_MARK_POPUP,
                context.resources.displayMetrics
            ),
            getMargin().toFloat(),
            if (halfEr != 0) getMargin(WIDTH_COACH_MARK_POPUP).toFloat() else (width - getMargin()).toFloat(),
            (height - getMargin()).toFloat()
        )
        // The corner radii are raw pixels, not dp.
        canvas.drawRoundRect(rect, 25f, 25f, paint!!)
    }

    /**
     * Puts the arrow's center on the card edge named by arrowDirection. For LEFT and RIGHT it uses
     * the target's vertical position; for TOP and BOTTOM it uses the horizontal one, then raises
     * the result by a fixed pixel offset.
     */
    private fun drawArrow(canvas: Canvas) {
        val x: Int
        val y: Int
        when (arrowDirection) {
            ArrowDirection.LEFT -> {
                x = getMargin()
                y = this.targetView?.let {
                    val yPos = getArrowPositionVertical(it)
                    val displayMetrics = Resources.getSystem().getDisplayMetrics()
                    val dpWidth = displayMetrics.widthPixels / displayMetrics.xdpi
                    // Physical size in inches from pixels over dpi. For example, a 1080x2340
                    // screen at 400 dpi gives 2.7 by 5.85 inches, a diagonal of about 6.4, so the
                    // 100px offset applies.
                    val dpHeight = displayMetrics.heightPixels / displayMetrics.ydpi
                    // physical screen diagonal in inches decides the offset
                    val insets  = if (Math.sqrt(Math.pow(dpWidth.toDouble(), 2.0) + Math.pow(dpHeight.toDouble(), 2.0)) >= 7.0) 35 else 100
                    yPos - insets
                } ?: height / 2
            }
            ArrowDirection.RIGHT -> {
                x = width - getMargin()
                y = this.targetView?.let { getArrowPositionVertical(it) - 100 } ?: height / 2
            }
            ArrowDirection.TOP -> {
                x = this.targetView?.let {
                    getArrowPositionHorizontal(it)
                } ?: (width / 2)
                y = getMargin()
            }
            ArrowDirection.BOTTOM -> {
                x = this.targetView?.let {
                    getArrowPositionHorizontal(it)
                } ?: (width / 2)
                y = height - getMargin()
            }
            else -> {
                x = 0
                y = 0
            }
        }
        // 20dp becomes 60px at density 3, giving a 30px half-diagonal in drawRhombus.
        val arrowWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            ARROW_WIDTH.toFloat(),
            context.resources.displayMetrics
        ).toInt()
        drawRhombus(canvas, paint, x, y, arrowWidth)
    }

    /**
     * Draws a diamond whose four points lie half of width above, left of, below and right of (x,
     * y). For x=60, y=200, width=60, the points are (60,230), (30,200), (60,170) and (90,200).
     * Centered on the card edge, its outer half sticks out as the pointer.
     */
    private fun drawRhombus(canvas: Canvas, p: Paint?, x: Int, y: Int, width: Int) {
        val halfDiagonal = width / 2
        val path = Path()
        path.moveTo(x.toFloat(), (y + halfDiagonal).toFloat())
        path.lineTo((x - halfDiagonal).toFloat(), y.toFloat())
        path.lineTo(x.toFloat(), (y - halfDiagonal).toFloat())
        path.lineTo((x + halfDiagonal).toFloat(), y.toFloat())
        path.lineTo(x.toFloat(), (y + halfDiagonal).toFloat())
        path.close()
        canvas.drawPath(path, p!!)
    }

    /**
     * The child views inflated in init are drawn after onDraw, so the text sits above the card and
     * the arrow.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawRectangle(canvas)
        if (showArrow) drawArrow(canvas)
    }

    /**
     * Builds the target's screen rectangle and returns the arrow's x in this view's local
     * coordinates. If the target's center lies within the buffer margin of either side of this
     * view, it is clamped to that buffer. Example at density 3 (buffer 30px), with this view at
     * screen x 0 and width 1080: a target center at x 500 returns 500, and one at 1070 returns
     * 1050.
     */
    private fun getArrowPositionHorizontal(view: View): Int {
        val rect = RectF(
            IntArray(2).also { view.getLocationOnScreen(it) }[0].toFloat(),
            IntArray(2).also { view.getLocationOnScreen(it) }[1].toFloat(),
            IntArray(2).also { view.getLocationOnScreen(it) }[0].toFloat() + view.width,
            IntArray(2).also { view.getLocationOnScreen(it) }[1].toFloat() + view.height
        )
        return if (isOutOfRightBound(rect)) {
            width - getBufferArrowMargin()
        } else if (isOutOfLeftBound(rect)) {
            getBufferArrowMargin()
        } else {
            val yPos = (rect.centerX() - IntArray(2).also { getLocationOnScreen(it) }[0]).roundToInt()
            yPos
        }
    }

    /**
     * Same as the horizontal version, but the status bar height is added to the target's center
     * before it is converted to local y. The bound checks subtract that height, so the clamping
     * and the normal case use the same offset.
     */
    private fun getArrowPositionVertical(view: View): Int {
        val rect = RectF(
            IntArray(2).also { view.getLocationOnScreen(it) }[0].toFloat(),
            IntArray(2).also { view.getLocationOnScreen(it) }[1].toFloat(),
            IntArray(2).also { view.getLocationOnScreen(it) }[0].toFloat() + view.width,
            IntArray(2).also { view.getLocationOnScreen(it) }[1].toFloat() + view.height
        )
        return if (isOutOfBottomBound(rect)) {
            height - getBufferArrowMargin()
        } else if (isOutOfTopBound(rect)) {
            getBufferArrowMargin()
        } else {
            // status bar height, if the system defines one
            val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            val offsetY =
                rect.centerY() + (if (statusBarId > 0) context.resources.getDimensionPixelSize(statusBarId) else 0)
            val yPos = (offsetY - IntArray(2).also { getLocationOnScreen(it) }[1]).roundToInt()
            yPos
        }
    }

    /**
     * Compares the target's center in screen coordinates against this view's right edge, less the
     * buffer.
     */
    private fun isOutOfRightBound(rect: RectF): Boolean {
        val offsetX = rect.centerX()
        return offsetX > IntArray(2).also { getLocationOnScreen(it) }[0] + width - getBufferArrowMargin()
    }

    private fun isOutOfLeftBound(rect: RectF): Boolean {
        val offsetX = rect.centerX()
        return offsetX < IntArray(2).also { getLocationOnScreen(it) }[0] + getBufferArrowMargin()
    }

    /**
     * The top limit is moved up by the status bar height, so a center just under the status bar is
     * not treated as out of bounds.
     */
    private fun isOutOfTopBound(rect: RectF): Boolean {
        val offsetY = rect.centerY()
        val top = IntArray(2).also { getLocationOnScreen(it) }[1] + getBufferArrowMargin()
        val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return offsetY < top - (if (statusBarId > 0) context.resources.getDimensionPixelSize(statusBarId) else 0)
    }

    private fun isOutOfBottomBound(rect: RectF): Boolean {
        val offsetY = rect.centerY()
        val bottom = IntArray(2).also { getLocationOnScreen(it) }[1] + height - getBufferArrowMargin()
        val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return offsetY > bottom - (if (statusBarId > 0) context.resources.getDimensionPixelSize(statusBarId) else 0)
    }

    /**
     * 20dp minus 10dp, each truncated to whole pixels separately; at density 3 this is 60 - 30 =
     * 30px.
     */
    private fun getBufferArrowMargin(): Int {
        return getMargin() - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Converts a dp value to whole pixels, truncating rather than rounding. It defaults to the
     * 20dp edge margin; drawRectangle passes 185 to get the card's right edge.
     */
    private fun getMargin(margin: Float = 20f) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, margin, context.resources.displayMetrics
    ).toInt()

    /**
     * Builds a filled shape from a color resource ID, with its corner radius set to the given
     * width.
     */
    private fun drawableView(color: Int, width: Int): Drawable =
        GradientDrawable().apply {
            setColor(resources.getColor(color))
            cornerRadius = width.toFloat()
        }

    companion object {
        private const val CORNER_RADIUS = 70
        /**
         * Card width in dp, converted to pixels wherever it is used.
         */
        private const val WIDTH_COACH_MARK_POPUP = 185f
        /**
         * Arrow width in dp; the rhombus spans this full width across its diagonal.
         */
        const val ARROW_WIDTH = 20
    }
}
