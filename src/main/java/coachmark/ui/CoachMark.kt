/*
 * Shows a sequence of coach-mark steps over an Activity's window: a translucent full-screen
 * RelativeLayout is attached to the window's root, a snapshot of the current step's target view is
 * placed on it as a highlight, and a CoachMarkView card is positioned beside the target.
 * Construction copies the Builder's settings, binds the step at currentStep into shared fields,
 * then calls showOverlay, which posts the highlight-and-card work 300 ms later and clears blocked
 * after 2000 ms. Clicks on the overlay, the highlight or the card's close button report a
 * CoachMarkAction through onAction and dismiss. The next button advances currentStep, rebinds,
 * empties the overlay and calls showOverlay again, so bindStep must run before each placement.
 */
package coachmark.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.coachmark.ArrowOrientation
import app.coachmark.CoachMarkAction
import app.coachmark.DescriptionHyperlinkInfo
import app.coachmark.DescriptionHyperlinkType
import app.coachmark.OverlayShape2
import com.dratetia.coachmark.R
import coachmark.CoachMarkView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Creating an instance shows it at once, because init ends with showOverlay; build and the
 * companion extensions are the usual entry points.
 */
class CoachMark(builder: Builder) {

    /**
     * Collects settings before construction; init reads each field once, so changing the Builder
     * after build has no effect on the shown instance.
     */
    class Builder(
        internal val context: Context
    ) {
        /**
         * Null means placement decides per call from the screen diagonal (at least 7 inches counts
         * as tablet); true or false forces the tablet or phone margins.
         */
        var useTablet: Boolean? = null
        /**
         * The step list plus the arrow orientation and theme shared by all steps; when null,
         * nothing is bound and targetView stays null, so no highlight or card is built.
         */
        var steps: app.coachmark.CoachMark? = null
        /**
         * When true, dismiss is ignored until the 2000 ms callback posted by showOverlay sets it
         * back to false.
         */
        var blocked: Boolean = false
        /**
         * Zero-based index of the first step shown; showOverlay also compares currentStep against
         * it to decide whether to attach the overlay.
         */
        var initialStep: Int = 0
        /**
         * Called with the step index as it was when the action happened, before currentStep
         * advances or the overlay is removed.
         */
        var onAction: ((Int, CoachMarkAction) -> Unit)? = null
        /**
         * Receives the hyperlink type reported by the card's hyperlinkListener.
         */
        var onEvent: ((DescriptionHyperlinkType) -> Unit)? = null
        /**
         * Showing happens inside the constructor, so the returned object is already on screen.
         */
        fun build() = CoachMark(this)
    }

    /**
     * Must be an Activity or a ContextWrapper chain that reaches one; getRootLayout casts to
     * Activity on every capture and dismiss.
     */
    private val context: Context = builder.context
    /**
     * Null makes each margin choice in placeCoachMark fall back to the diagonal check.
     */
    private var isTablet: Boolean? = null
    /**
     * title, subtitle and actionText are copied from the bound step by bindStep and handed to the
     * card in createCoachMarkView.
     */
    private var title: String? = null
    private var subtitle: String? = null
    private var actionText: String? = null
    private var spanTextColor: Int? = null
    private var titleColor: Int? = null
    private var descriptionColor: Int? = null
    private var actionTextColor: Int? = null
    private var backgroundColor: Int? = null
    /**
     * Chosen per step by bindStep; decides both how captureTargetBitmap crops the snapshot and how
     * drawHighlight frames it.
     */
    private var shape: OverlayShape2 = OverlayShape2.RECTANGLE
    /**
     * The bound step's view; when null, onTargetLaidOut, drawHighlight and placeCoachMark all
     * return early.
     */
    private var targetView: View? = null
    /**
     * Full-screen layer holding the highlight and the card; dismiss sets it to null, and
     * showOverlay creates a new one whenever it is null.
     */
    private var overlayLayout: RelativeLayout? = null
    private var steps: app.coachmark.CoachMark? = null
    private var onAction: ((Int, CoachMarkAction) -> Unit)? = null
    private var onEvent: ((DescriptionHyperlinkType) -> Unit)? = null
    /**
     * 3 and 2 select the resources named dark_theme and sepia_theme in applyTheme; every other
     * value falls to the default_theme resources.
     */
    private var theme: Int = 1
    /**
     * Hyperlink descriptions of the bound step, passed unchanged to the card.
     */
    private var hyperlinkInfoList: List<DescriptionHyperlinkInfo> = arrayListOf()
    private var overlayClickable: Boolean = true
    /**
     * Gates onOverlayClick; when false, taps on the grey overlay do nothing.
     */
    private var primaryClickable: Boolean = true
    /**
     * Gates onHighlightClick in the same way for taps on the highlight image.
     */
    private var secondaryClickable: Boolean = true
    private var closeEnabled: Boolean = true
    /**
     * DEFAULT is replaced in placeCoachMark by TOP or BOTTOM, so after the first placement this
     * holds a concrete side; bindStep and onNext reload it from steps before the next placement.
     */
    private var arrowDirection: ArrowOrientation = ArrowOrientation.DEFAULT
    /**
     * Zero-based index into coachMarkInfoList; only the card's next handler increments it.
     */
    private var currentStep: Int = 0
    private var initialStep: Int = 0
    private var blocked: Boolean = false

    /**
     * Order matters here: currentStep is set before setSteps because setSteps binds currentStep,
     * and initialStep and the callbacks are set before showOverlay, which reads them.
     */
    init {
        this.isTablet = builder.useTablet
        this.currentStep = builder.initialStep
        setSteps(builder.steps)
        this.onAction = builder.onAction
        this.onEvent = builder.onEvent
        this.initialStep = builder.initialStep
        this.blocked = builder.blocked
        showOverlay()
    }
    /**
     * circleX and circleY are the top-left of the circle crop in overlay coordinates;
     * captureTargetBitmap writes them and drawHighlight reads them as margins for the CIRCLE
     * image, so capture must precede that read.
     */
    private var circleX = 0
    private var circleY = 0

    /**
     * Runs the unwrapping walk on every call; for example a ContextThemeWrapper around an Activity
     * is unwrapped in one step.
     */
    private fun getRootLayout(context: Context): ViewGroup {
        // The context must be an Activity or wrap one (a view's themed context); any other Context
        // fails this cast. The overlay goes two levels above the content frame, so it also covers
        // the window decor area around the content.
        var base = context
        // Stops at the first Activity, or at the first context that is not a wrapper, which then
        // reaches the cast below.
        while (base !is Activity && base is ContextWrapper) base = base.baseContext
        val activity: Activity = base as Activity
        return activity.findViewById<ViewGroup>(android.R.id.content)
            .parent.parent as ViewGroup
    }

    /**
     * Target's left edge in the overlay's coordinate space, found by subtracting screen positions;
     * for a target at screen x 300 and an overlay at x 0 this is 300. Returns 0 when either view
     * is missing, which callers cannot tell apart from a target at the overlay's left edge.
     */
    private fun getTargetOffsetX(): Int {
        val overlay = overlayLayout ?: return 0
        val target = targetView ?: return 0
        val targetLoc = IntArray(2)
        target.getLocationOnScreen(targetLoc)
        val overlayLoc = IntArray(2)
        overlay.getLocationOnScreen(overlayLoc)
        return targetLoc[0] - overlayLoc[0]
    }

    /**
     * Same as getTargetOffsetX for the vertical axis; a target at screen y 500 under an overlay
     * whose top is at 63 gives 437.
     */
    private fun getTargetOffsetY(): Int {
        val overlay = overlayLayout ?: return 0
        val target = targetView ?: return 0
        val targetLoc = IntArray(2)
        target.getLocationOnScreen(targetLoc)
        val overlayLoc = IntArray(2)
        overlay.getLocationOnScreen(overlayLoc)
        return targetLoc[1] - overlayLoc[1]
    }

    /**
     * Null or an equal list leaves the current binding alone; otherwise the new list is bound at
     * currentStep, so currentStep must already hold the wanted index.
     */
    private fun setSteps(value: app.coachmark.CoachMark?) {
        if (value == null || steps == value) return
        steps = value
        bindStep(currentStep)
    }

    /**
     * index must lie within coachMarkInfoList, since the list lookup throws otherwise; onNext
     * checks this before calling.
     */
    private fun bindStep(index: Int) {
        val currentSteps = steps ?: return
        val models = currentSteps.coachMarkInfoList
        val model = models[index]

        title = model.title
        subtitle = model.description
        targetView = model.targetView

        // Only the last index gets the got-it label; with three steps, index 2 shows it and
        // indices 0 and 1 show next.
        actionText = if (index == models.size - 1) {
            context.resources.getString(R.string.coach_mark_action_got_it)
        } else {
            context.resources.getString(R.string.coach_mark_action_next)
        }

        spanTextColor = spanTextColor
        titleColor = titleColor
        descriptionColor = descriptionColor
        actionTextColor = actionTextColor
        backgroundColor = backgroundColor
        // Shape and hyperlinks come from the step itself, while arrow orientation and theme come
        // from the whole sequence.
        hyperlinkInfoList = model.descriptionHyperlinkInfoList
        shape = model.overlayShape
        arrowDirection = currentSteps.arrowOrientation
        theme = currentSteps.theme
    }

    /**
     * The same overlay object is reused across steps; a new one is only created after dismiss has
     * cleared the field.
     */
    private fun showOverlay() {
        if (overlayLayout == null) {
            overlayLayout = RelativeLayout(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(
                    ContextCompat.getColor(context, R.color.coach_mark_transparent_grey)
                )
            }
        }
        // Attaches only on the first step; later steps reuse the layout that is already in the
        // root, and ViewGroup.addView throws IllegalStateException for a child that already has a
        // parent.
        if (currentStep == initialStep) {
            getRootLayout(context).addView(overlayLayout)
        }
        // Re-set on every step; the listener reads currentStep when tapped, so it always reports
        // the step then shown.
        overlayLayout?.setOnClickListener { onOverlayClick(it) }
        // Highlight and card are built 300 ms later; if the target still has zero size then,
        // captureTargetBitmap returns null and only the card is placed.
        overlayLayout?.postDelayed({ onTargetLaidOut() }, 300)
        // Each call posts its own unblock, so blocked becomes false 2000 ms after the first step
        // and again after every later step.
        overlayLayout?.postDelayed({ onDismissAnimationEnd() }, 2000)
    }

    /**
     * Reports GOT_IT on the last step and SKIPPED on any other, then calls dismiss; onAction still
     * fires even when blocked makes dismiss return without removing anything.
     */
    private fun onOverlayClick(view: View) {
        if (primaryClickable) {
            onAction?.invoke(
                currentStep,
                if (currentStep == steps?.coachMarkInfoList?.size!! - 1) {
                    CoachMarkAction.COACH_MARK_GOT_IT
                } else {
                    CoachMarkAction.COACH_MARK_SKIPPED
                }
            )
            dismiss()
        }
    }

    /**
     * Highlight is added before the card, so the card draws above it where they overlap, as later
     * children of a ViewGroup draw on top.
     */
    private fun onTargetLaidOut() {
        targetView ?: return
        drawHighlight()
        placeCoachMark(isTablet)
    }

    private fun onDismissAnimationEnd() {
        blocked = false
    }

    /**
     * Crops the target's pixels out of the drawing cache of the root layout's first child, using
     * overlay-relative offsets as cache coordinates; returns null for a zero-size view or when the
     * crop rectangle would leave the cache, since Bitmap.createBitmap throws
     * IllegalArgumentException for such bounds.
     */
    private fun captureTargetBitmap(view: View): Bitmap? {
        if (view.width == 0 || view.height == 0) return null

        val rootLayout = getRootLayout(context)
        val rootView = rootLayout.getChildAt(0)
        rootView.buildDrawingCache()

        return if (shape == OverlayShape2.CIRCLE) {

            // extra padding for ring
            val baseWidth = view.width - view.paddingStart - view.paddingEnd + 8
            val baseHeight = view.height - view.paddingTop - view.paddingBottom + 8

            val circleSize = max(baseWidth, baseHeight)

            // adjust offsets
            val rawX = getTargetOffsetX() + view.paddingStart
            val rawY = getTargetOffsetY() + view.paddingTop

            // Only the horizontal position is shifted to centre the square on the content; with a
            // 48x88 base, circleSize is 88 and adjustedX is rawX minus 20.
            val adjustedX = rawX - (circleSize - baseWidth) / 2

            // move box left + up by 4px
            circleX = adjustedX - 4
            circleY = rawY - 4

            // safe check
            if (circleX < 0 || circleY < 0 ||
                circleX + circleSize > rootView.drawingCache.width ||
                circleY + circleSize > rootView.drawingCache.height
            ) {
                // fallback → plain target bounds
                circleX = getTargetOffsetX()
                circleY = getTargetOffsetY()

                if (circleX < 0 || circleY < 0 ||
                    circleX + view.width > rootView.drawingCache.width ||
                    circleY + view.height > rootView.drawingCache.height
                ) return null

                // The fallback crop has the view's own width and height, so circleCrop later uses
                // the shorter side as the circle's diameter.
                Bitmap.createBitmap(
                    rootView.drawingCache,
                    circleX,
                    circleY,
                    view.width,
                    view.height
                )
            } else {
                // Square crop of side circleSize starting 4 px above and left of the adjusted
                // corner.
                Bitmap.createBitmap(
                    rootView.drawingCache,
                    circleX,
                    circleY,
                    circleSize,
                    circleSize
                )
            }

        } else {
            // Rectangle & Rounded → normal
            val tx = getTargetOffsetX()
            val ty = getTargetOffsetY()
            val tw = view.width
            val th = view.height

            if (tx < 0 || ty < 0 ||
                tx + tw > rootView.drawingCache.width ||
                ty + th > rootView.drawingCache.height
            ) return null

            Bitmap.createBitmap(
                rootView.drawingCache,
                getTargetOffsetX(),
                getTargetOffsetY(),
                view.width,
                view.height
            )
        }.also {
            rootView.isDrawingCacheEnabled = true
            rootView.destroyDrawingCache()
        }
    }

    // Difference between the real and the usable display height.
    private fun getSoftkeyHeight(context: Context): Int {
        // For example a real height of 2400 px and a usable height of 2274 px gives 126.
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        // Overwrites the same DisplayMetrics object, so usableHeight has to be read before this
        // call.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels
        return if (realHeight > usableHeight) realHeight - usableHeight else 0
    }

    /**
     * Builds one set of LayoutParams for the card, full width and wrapped height, then picks an
     * alignment rule and margins from arrowDirection, screen size and the tablet check; the card
     * is added only when the final position check passes, otherwise the whole coach mark is
     * dismissed.
     */
    private fun placeCoachMark(isTablet: Boolean?) {
        val context = context
        val target = targetView ?: return
        val overlay = overlayLayout ?: return
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Resolves DEFAULT from the target's vertical position against half an effective screen
        // height; the chosen side is stored back in the field, so later placements for this step
        // skip this block.
        if (arrowDirection === ArrowOrientation.DEFAULT) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val deviceName = Build.DEVICE
            // Device names containing "generic" take size.y minus 10 as height; others add a third
            // of the soft-key height, e.g. 2274 plus 126 / 3 gives 2316.
            val isEmulator = deviceName.contains("generic")
            val size = Point()
            display.getSize(size)
            val screenHeight = if (isEmulator) size.y - 10 else {
                size.y + getSoftkeyHeight(context) / 3
            }
            val locationOnScreenY = IntArray(2)
            target.getLocationOnScreen(locationOnScreenY)
            // With an effective height of 2316, the half is 1158: a target top at y 900 picks TOP
            // and one at y 1500 picks BOTTOM.
            arrowDirection = if (screenHeight / 2 > locationOnScreenY[1]) {
                ArrowOrientation.TOP
            } else ArrowOrientation.BOTTOM
        }
        when (arrowDirection) {
            // Card is aligned to the parent's bottom and pushed up with a bottom margin; in most
            // sub-branches below, that margin is the effective screen height minus the overlay's
            // top minus the target's top offset.
            ArrowOrientation.BOTTOM -> {

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x

                val targetLocation = IntArray(2)
                target.getLocationOnScreen(targetLocation)

                // Splits on whether the target's left edge lies in the left half of the screen
                // width from Display.getSize.
                if (screenWidth / 2 > targetLocation[0]) {
                    val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displays = windowManagers.defaultDisplay
                    val sizes = Point()
                    displays.getSize(sizes)
                    val screenWidthss = sizes.x
                    val locationOnScreen = IntArray(2)
                    target.getLocationOnScreen(locationOnScreen)
                    // Exact centring test: the target's left edge plus its rounded pivotX must
                    // equal half the screen width; with the default pivot at the view's centre, a
                    // 200 px target at x 440 on a 1080 px screen gives 540 and matches.
                    if (screenWidthss / 2 == locationOnScreen[0] + target.pivotX.roundToInt()) {
                        val leftMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }) {
                                // Tablets inset the card by one eighth of the screen width on this
                                // side; a 1600 px wide screen gives 200.
                                val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayss = windowManagerss.defaultDisplay
                                val sizess = Point()
                                displayss.getSize(sizess)
                                sizess.x / 8
                            } else
                                0
                        val rightMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }) {
                                val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayss = windowManagerss.defaultDisplay
                                val sizess = Point()
                                displayss.getSize(sizess)
                                sizess.x / 8
                            } else
                                0
                        val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val displayss = windowManagerss.defaultDisplay
                        val deviceName = Build.DEVICE
                        val isEmulator = deviceName.contains("generic")
                        val sizess = Point()
                        displayss.getSize(sizess)
                        val screenHeight = if (isEmulator) sizess.y - 10 else {
                            getSoftkeyHeight(context) / 3 + sizess.y
                        }
                        val overlayLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLocation)
                        // With a screenHeight of 2316, overlay top 0 and target offset 1500 this
                        // is 816; when the overlay's height equals screenHeight, the card's bottom
                        // sits at the target's top edge.
                        val bottomMargin = screenHeight - overlayLocation[1] - getTargetOffsetY()
                        layoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin)
                    } else {
                        // Tablets subtract 35 dp from the target's offset, or only 40 px when that
                        // would reach zero or below; phones always subtract 40 dp. At density
                        // 2.625 (35 dp = 91, 40 dp = 105) an offset of 60 gives 20 on a tablet and
                        // minus 45 on a phone.
                        val leftMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) {
                                if (getTargetOffsetX() - TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        35f,
                                        context.resources.displayMetrics
                                    ).toInt() <= 0
                                ) getTargetOffsetX() - 40 else getTargetOffsetX() - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    35f,
                                    context.resources.displayMetrics
                                ).toInt()
                            } else getTargetOffsetX() - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                40f,
                                context.resources.displayMetrics
                            ).toInt()
                        // The two getTargetOffsetX calls cancel, so tablets get the target's width
                        // as right margin and phones get 0.
                        val rightMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) getTargetOffsetX() + target.width - getTargetOffsetX() else 0
                        val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val displayss = windowManagerss.defaultDisplay
                        val deviceName = Build.DEVICE
                        val isEmulator = deviceName.contains("generic")
                        val sizess = Point()
                        displayss.getSize(sizess)
                        val screenHeight = if (isEmulator) sizess.y - 10 else {
                            getSoftkeyHeight(context) / 3 + sizess.y
                        }
                        val overlayLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLocation)
                        val bottomMargin = screenHeight - overlayLocation[1] - getTargetOffsetY()
                        layoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin)
                    }
                } else {
                    val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displays = windowManagerss.defaultDisplay
                    val sizes = Point()
                    displays.getSize(sizes)
                    val screenWidthss = sizes.x
                    val locationOnScreen = IntArray(2)
                    target.getLocationOnScreen(locationOnScreen)
                    if (screenWidthss / 2 == locationOnScreen[0] + target.pivotX.roundToInt()) {
                        val leftMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }) {
                                val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayss = windowManagers.defaultDisplay
                                val sizess = Point()
                                displayss.getSize(sizess)
                                sizess.x / 8
                            } else
                                0
                        // This branch gives a top margin just below the target and no bottom
                        // margin, while the bottom-alignment rule added above stays in place.
                        val topMargin: Int = getTargetOffsetY() + target.height
                        val rightMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }) {
                                val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayss = windowManagers.defaultDisplay
                                val sizess = Point()
                                displayss.getSize(sizess)
                                sizess.x / 8
                            } else
                                0
                        layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0)
                    } else {
                        // Space from the target's right edge plus 30 px to the screen's right;
                        // with a 1080 px screen, overlay at 0, offset 700 and width 200 this is
                        // 150.
                        val overlayLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLocation)
                        var rightMargin =
                            screenWidthss - overlayLocation[0] - (getTargetOffsetX() + 30) - target.width
                        // Again the offsets cancel: tablets get the target's width as left margin,
                        // phones 0.
                        val leftMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) getTargetOffsetX() + target.width - getTargetOffsetX() else 0
                        if (isTablet ?: run {
                                val metrics = Resources.getSystem().displayMetrics
                                val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                            }
                        ) {
                            // On tablets a right margin from 0 to 200 is dropped to 0, so the 150
                            // of the example becomes 0.
                            if (rightMargin >= 0 && rightMargin <= 200) rightMargin = 0
                        } else {
                            // Phones recompute the space right of the target without the 30 px;
                            // 1080 minus 900 gives 180, which is over 150 and kept, while 120
                            // would become 0.
                            rightMargin =
                                if (screenWidthss - overlayLocation[0] - (getTargetOffsetX() + target.width) > 150)
                                    screenWidthss - overlayLocation[0] - (getTargetOffsetX() + target.width)
                                else 0
                        }
                        val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val displayss = windowManagers.defaultDisplay
                        val deviceName = Build.DEVICE
                        val isEmulator = deviceName.contains("generic")
                        val sizess = Point()
                        displayss.getSize(sizess)
                        val screenHeight = if (isEmulator) sizess.y - 10 else {
                            getSoftkeyHeight(context) / 3 + sizess.y
                        }
                        // Refreshes the overlay position in the same array before computing the
                        // bottom margin.
                        overlay.getLocationOnScreen(overlayLocation)
                        val bottomMargin = screenHeight - overlayLocation[1] - getTargetOffsetY()
                        layoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin)
                    }
                }
            }

            // Card is aligned to the parent's top and, in every sub-branch, gets a top margin of
            // the target's bottom offset, e.g. offset 300 plus height 120 gives 420, so it starts
            // just below the target.
            ArrowOrientation.TOP -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x

                val targetLocation = IntArray(2)
                target.getLocationOnScreen(targetLocation)

                if (screenWidth / 2 > targetLocation[0]) {
                    val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displays = windowManagers.defaultDisplay
                    val sizes = Point()
                    displays.getSize(sizes)
                    val screenWidthss = sizes.x
                    val locationOnScreen = IntArray(2)
                    target.getLocationOnScreen(locationOnScreen)
                    // Same centring test as in the BOTTOM case; centred targets on tablets get
                    // one-eighth insets on both sides, phones none.
                    if (screenWidthss / 2 == locationOnScreen[0] + target.pivotX.roundToInt()) {
                        val leftMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }) {
                                val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayss = windowManagerss.defaultDisplay
                                val sizess = Point()
                                displayss.getSize(sizess)
                                sizess.x / 8
                            } else
                                0
                        val topMargin: Int = getTargetOffsetY() + target.height
                        val rightMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }) {
                                val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayss = windowManagerss.defaultDisplay
                                val sizess = Point()
                                displayss.getSize(sizess)
                                sizess.x / 8
                            } else
                                0
                        layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0)
                    } else {
                        // Tablets use 35 dp left of the target when that stays positive, else the
                        // offset minus 40 px; at density 3, offset 200 gives 95 and offset 80
                        // gives 40. Phones use 0.
                        val leftMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) {
                                if (getTargetOffsetX() - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    35f,
                                    context.resources.displayMetrics
                                ).toInt() > 0
                                ) getTargetOffsetX() - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    35f,
                                    context.resources.displayMetrics
                                ).toInt() else getTargetOffsetX() - 40
                            } else 0
                        val topMargin: Int = getTargetOffsetY() + target.height
                        // Offsets cancel again: tablets get the target's width as right margin.
                        val rightMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) getTargetOffsetX() + target.width - getTargetOffsetX() else 0
                        layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0)
                    }
                } else {
                    val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displays = windowManagerss.defaultDisplay
                    val sizes = Point()
                    displays.getSize(sizes)
                    val screenWidthss = sizes.x
                    val locationOnScreen = IntArray(2)
                    target.getLocationOnScreen(locationOnScreen)
                    // Centring test for a target starting in the right half of the screen.
                    if (screenWidthss / 2 == locationOnScreen[0] + target.pivotX.roundToInt()) {
                        val leftMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) {
                                    val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                    val displayss = windowManagers.defaultDisplay
                                    val sizess = Point()
                                    displayss.getSize(sizess)
                                    sizess.x / 8
                            } else
                                0
                        val topMargin: Int = getTargetOffsetY() + target.height
                        val rightMargin =
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) {
                                val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                val displayss = windowManagers.defaultDisplay
                                val sizess = Point()
                                displayss.getSize(sizess)
                                sizess.x / 8
                            } else
                                0
                        layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0)
                    } else {
                        val overlayLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLocation)
                        // Same right-edge space as in the BOTTOM case; the value named
                        // bottomMargin below is passed as the top margin.
                        val rightMargin =
                            screenWidthss - overlayLocation[0] - (getTargetOffsetX() + 30) - target.width
                        val bottomMargin: Int = getTargetOffsetY() + target.height
                        layoutParams.setMargins(
                            0,
                            bottomMargin,
                            if (isTablet ?: run {
                                    val metrics = Resources.getSystem().displayMetrics
                                    val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                    val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                    sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                                }
                            ) {
                                // Tablets drop a right margin from 0 to 100 to 0 and keep anything
                                // else, so 150 stays; phones always get 0.
                                if (rightMargin >= 0 && rightMargin <= 100) 0 else rightMargin
                            } else 0,
                            0
                        )
                    }
                }
            }

            // Card is aligned to the parent's right and top; both branches of the half-height test
            // below compute the same margins.
            ArrowOrientation.RIGHT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val deviceName = Build.DEVICE
                val isEmulator = deviceName.contains("generic")
                val size = Point()
                display.getSize(size)
                // Same effective screen height as in the DEFAULT resolution.
                val screenHeight = if (isEmulator) size.y - 10 else {
                size.y + getSoftkeyHeight(context) / 3
                }

                val locationOnScreenY = IntArray(2)
                target.getLocationOnScreen(locationOnScreenY)
                if (screenHeight / 2 > locationOnScreenY[1]) {
                    val locationOnScreen = IntArray(2)
                    target.getLocationOnScreen(locationOnScreen)
                    val leftMargin: Int =
                        if (isTablet ?: run {
                                val metrics = Resources.getSystem().displayMetrics
                                val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                            }
                        ) {
                                // dpToPx caps its argument at 420 times the density scale, so this
                                // is 0 until the offset passes the cap; at density scale 2 the cap
                                // is 840 and an offset of 900 gives 60.
                                getTargetOffsetX() - dpToPx(getTargetOffsetX())
                        } else
                            0
                    // Starts the card one target height above the target's top; an offset of 500
                    // and height 120 gives 380.
                    val topMargin = getTargetOffsetY() - target.height
                    val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displays = windowManagers.defaultDisplay
                    val sizes = Point()
                    displays.getSize(sizes)
                    val screenWidthss = sizes.x
                    val locationOnScreenX = IntArray(2)
                    overlay.getLocationOnScreen(locationOnScreenX)
                    // With an overlay as wide as the screen, this places the card's right edge at
                    // the target's left edge; 1080 minus 0 minus 700 gives 380.
                    val rightMargin: Int = screenWidthss - locationOnScreenX[0] - getTargetOffsetX()
                    layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else {
                    val leftMargin =
                        if (isTablet ?: run {
                                val metrics = Resources.getSystem().displayMetrics
                                val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                                val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                                sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                            }
                        ) {
                                getTargetOffsetX() - dpToPx(getTargetOffsetX())
                        } else
                            0
                    val topMargin = getTargetOffsetY() - target.height
                    val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val displays = windowManagers.defaultDisplay
                    val sizes = Point()
                    displays.getSize(sizes)
                    val screenWidthss = sizes.x
                    val locationOnScreenX = IntArray(2)
                    overlay.getLocationOnScreen(locationOnScreenX)
                    val rightMargin: Int = screenWidthss - locationOnScreenX[0] - getTargetOffsetX()
                    layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            }

            // Card is aligned to the parent's left and top, starting at the target's right edge.
            ArrowOrientation.LEFT -> {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val deviceName = Build.DEVICE
                val isEmulator = deviceName.contains("generic")
                val size = Point()
                display.getSize(size)
                val screenHeight = if (isEmulator) size.y - 10 else {
                size.y + getSoftkeyHeight(context) / 3
                }

                val overlayLocation = IntArray(2)
                overlay.getLocationOnScreen(overlayLocation)
                val targetOffsetY = getTargetOffsetY()
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                val leftMargin = getTargetOffsetX() + target.width
                // This subtracts the target's height to raise the card. The card
                // starts at the target's right edge.
                val topMargin = getTargetOffsetY() - target.height
                // On tablets this is the space right of the target minus that space capped by
                // dpToPx, so it stays 0 until the space exceeds 420 times the density scale; at
                // scale 2 a space of 1000 gives 160. Phones use 0.
                val rightMargin: Int =
                    if (isTablet ?: run {
                            val metrics = Resources.getSystem().displayMetrics
                            val wi = (metrics.widthPixels / metrics.xdpi).toDouble()
                            val hi = (metrics.heightPixels / metrics.ydpi).toDouble()
                            sqrt(wi.pow(2.0) + hi.pow(2.0)) >= 7
                        }
                    ) {
                        val windowManagerss = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val displayss = windowManagerss.defaultDisplay
                        val sizess = Point()
                        displayss.getSize(sizess)
                        val locationOnScreenX = IntArray(2)
                        overlay.getLocationOnScreen(locationOnScreenX)
                        val space = sizess.x - locationOnScreenX[0] - (getTargetOffsetX() + target.width)
                        val windowManagers = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val displays = windowManagers.defaultDisplay
                        val sizes = Point()
                        displays.getSize(sizes)
                        val overlayLocationX = IntArray(2)
                        overlay.getLocationOnScreen(overlayLocationX)
                        space - dpToPx(sizes.x - overlayLocationX[0] - (getTargetOffsetX() + target.width))
                    } else
                            0
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

            else -> Unit
        }

        // Final gate uses the target's current offset from the overlay: negative in either axis,
        // or exactly at the overlay's origin, dismisses the coach mark instead of showing the
        // card.
        val targetLocation = IntArray(2)
        target.getLocationOnScreen(targetLocation)
        val overlayLocation = IntArray(2)
        overlay.getLocationOnScreen(overlayLocation)
        val offsetX = targetLocation[0] - overlayLocation[0]
        val offsetY = targetLocation[1] - overlayLocation[1]
        if (offsetX >= 0 && offsetY >= 0 && (offsetX != 0 || offsetY != 0)) {
            // Animated before it is added; the scale starts from zero size around the view's
            // centre.
            val coachMarkView = createCoachMarkView()
            overlayLayout?.addView(
                animateView(coachMarkView, createScaleAnimation()),
                layoutParams
            )
            // Sends the accessibility focus event only for a visible card, 2000 ms after it is
            // added.
            if (coachMarkView.visibility == View.VISIBLE)
            {
                coachMarkView.postDelayed( {
                    focusView(coachMarkView)
                }, 2000)
            }
        } else {
            dismiss()
        }
    }

    /**
     * Requests input focus, then announces the card to accessibility services as focused.
     */
    private fun focusView(coachMarkView: CoachMarkView) {
        coachMarkView.requestFocus()
        coachMarkView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Adds the highlight image to the overlay; the position gate here uses the target's offset
     * from its own parent, so a target at its parent's origin gets no highlight even though the
     * card may still be placed.
     */
    private fun drawHighlight() {
        val context = context
        val target = targetView ?: return
        // The parent is cast to ViewGroup; a ViewParent that is not a ViewGroup throws
        // ClassCastException here.
        val parent = (target.parent ?: return) as ViewGroup

        val targetLocation = IntArray(2)
        target.getLocationOnScreen(targetLocation)
        val parentLocation = IntArray(2)
        parent.getLocationOnScreen(parentLocation)
        val offsetX = targetLocation[0] - parentLocation[0]
        val offsetY = targetLocation[1] - parentLocation[1]
        if (offsetX >= 0 && offsetY >= 0 && (offsetX != 0 || offsetY != 0)) {
            // A null capture leaves the overlay without a highlight; onTargetLaidOut still goes on
            // to place the card.
            val highlightBitmap = captureTargetBitmap(target) ?: return
            val highlightLayout = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            val highlightImage = ImageView(context).apply {
                when (shape) {
                    // White background shows in the 8 px padding as a frame, and the margins put
                    // the frame's corner 4 px above and left of the target's offset.
                    OverlayShape2.RECTANGLE -> {
                        setImageBitmap(highlightBitmap)
                        setBackgroundColor(Color.WHITE)
                        setPadding(8, 8, 8, 8)
                        highlightLayout.setMargins(
                            getTargetOffsetX() - 4,
                            getTargetOffsetY() - 4,
                            0,
                            0
                        )
                    }
                    // Same padding and margins as RECTANGLE, with a rounded drawable as the frame
                    // instead of white.
                    OverlayShape2.ROUNDED_RECTANGLE -> {
                        setImageBitmap(highlightBitmap)
                        setBackground(
                            context.getDrawable(R.drawable.bg_coach_mark_rounded_corner)
                        )
                        setPadding(8, 8, 8, 8)
                        highlightLayout.setMargins(
                            getTargetOffsetX() - 4,
                            getTargetOffsetY() - 4,
                            0,
                            0
                        )
                    }
                    // No padding or frame; the position comes from circleX and circleY set during
                    // capture, including the fallback values.
                    OverlayShape2.CIRCLE -> {
                        setImageBitmap(circleCrop(highlightBitmap))
                        highlightLayout.setMarginStart(circleX)
                        highlightLayout.topMargin = circleY
                        highlightLayout.marginEnd = 0
                        highlightLayout.bottomMargin = 0
                    }

                    else -> Unit
                }
                // Taps on the highlight report and dismiss through onHighlightClick.
                setOnClickListener { onHighlightClick(it) }
            }
            overlayLayout?.addView(highlightImage, highlightLayout)
        }
    }

    /**
     * Same reporting as onOverlayClick, but gated by secondaryClickable.
     */
    private fun onHighlightClick(view: View) {
        if (secondaryClickable) {
            onAction?.invoke(
                currentStep,
                if (currentStep == steps?.coachMarkInfoList?.size!! - 1) {
                    CoachMarkAction.COACH_MARK_GOT_IT
                } else {
                    CoachMarkAction.COACH_MARK_SKIPPED
                }
            )
            dismiss()
        }
    }

    /**
     * Assigns resource identifiers from R.color and R.drawable, not resolved colour values, to the
     * card's properties.
     */
    private fun applyTheme(coachMarkView: CoachMarkView, theme: Int) {
        when (theme) {
            3 -> {
                coachMarkView.spanTextColor = R.color.coach_mark_span_text_color_dark_theme
                coachMarkView.titleColor = R.color.coach_mark_title_color_dark_theme
                coachMarkView.descriptionColor = R.color.coach_mark_description_color_dark_theme
                coachMarkView.actionTextColor = R.color.coach_mark_next_action_color_dark_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_dark_theme
                coachMarkView.actionClose = R.drawable.ic_coach_mark_close_dark_theme
                coachMarkView.actionNext = R.drawable.next_background_dark_theme
            }
            2 -> {
                coachMarkView.spanTextColor = R.color.coach_mark_span_text_color_sepia_theme
                coachMarkView.titleColor = R.color.coach_mark_title_color_sepia_theme
                coachMarkView.descriptionColor = R.color.coach_mark_description_color_sepia_theme
                coachMarkView.actionTextColor = R.color.coach_mark_next_action_color_sepia_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_sepia_theme
                coachMarkView.actionClose = R.drawable.ic_coach_mark_close_sepia_theme
                coachMarkView.actionNext = R.drawable.next_background_sepia_theme
            }
            else -> {
                coachMarkView.spanTextColor = R.color.coach_mark_span_text_color_default_theme
                coachMarkView.titleColor = R.color.coach_mark_title_color_default_theme
                coachMarkView.descriptionColor = R.color.coach_mark_description_color_default_theme
                coachMarkView.actionTextColor = R.color.coach_mark_next_action_color_default_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_default_theme
                coachMarkView.actionClose = R.drawable.ic_coach_mark_close_default_theme
                coachMarkView.actionNext = R.drawable.next_background_default_theme
            }
        }
    }

    /**
     * Makes the target focusable first, since requestFocus returns false for a view that cannot
     * take focus.
     */
    private fun focusTarget() {
        targetView?.isFocusable = true
        targetView?.isFocusableInTouchMode = true
        targetView?.requestFocus()
    }

    /**
     * Returns a new bitmap the same size as the input with everything outside a centred circle
     * transparent; for 108x68 the circle has radius 34 around (54, 34). The input is recycled, so
     * callers must not use it afterwards.
     */
    private fun circleCrop(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val size = min(width, height)

        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // draw circle mask
        canvas.drawCircle(
            (width / 2).toFloat(),
            (height / 2).toFloat(),
            size / 2f,
            paint
        )

        // apply mask to bitmap
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint().apply {
            this.xfermode = xfermode
        })

        bitmap.recycle()
        return output
    }

    /**
     * Requires a non-null targetView; placeCoachMark, its only caller, has already returned when
     * the target is missing.
     */
    private fun createCoachMarkView(): CoachMarkView {
        val context = context
        val target = targetView!!

        return CoachMarkView(context).apply {
            title = this@CoachMark.title
            actionText = this@CoachMark.actionText
            targetView = target
            descriptionHyperlinkInfoList = hyperlinkInfoList
            applyTheme(this, this@CoachMark.theme)
            subtitle = this@CoachMark.subtitle
            arrowDirection = this@CoachMark.arrowDirection
            // Close reports GOT_IT on the last step and SKIPPED otherwise, then dismisses.
            onClose {
                val action =
                    if (currentStep == steps?.coachMarkInfoList?.size!! - 1) {
                        CoachMarkAction.COACH_MARK_GOT_IT
                    } else {
                        CoachMarkAction.COACH_MARK_SKIPPED
                    }
                onAction?.invoke(currentStep, action)
                dismiss()
            }
            // With three steps, next on index 2 reports GOT_IT, raises currentStep to 3 and
            // dismisses; on earlier indices it reports NEXT, rebinds, removes the old highlight
            // and card, restores the configured arrow orientation and runs showOverlay again,
            // which reuses the attached overlay.
            onNext {
                val action =
                    if (currentStep == steps?.coachMarkInfoList?.size!! - 1) {
                        CoachMarkAction.COACH_MARK_GOT_IT
                    } else {
                        CoachMarkAction.COACH_MARK_NEXT
                    }
                onAction?.invoke(currentStep, action)
                currentStep++
                if (currentStep < steps?.coachMarkInfoList?.size!!) {
                    bindStep(currentStep)
                    overlayLayout?.removeAllViews()
                    this@CoachMark.arrowDirection = steps!!.arrowOrientation
                    showOverlay()
                } else {
                    dismiss()
                }
            }
            // Forwards each tapped hyperlink type to onEvent, if one was set.
            hyperlinkListener = { desc: DescriptionHyperlinkType -> onEvent?.invoke(desc) }
        }
    }

    /**
     * Returns px unchanged unless it exceeds 420 times densityDpi / 160, in which case it returns
     * that cap; at densityDpi 480 the cap is 1260, so 1500 becomes 1260 and 900 stays 900.
     */
    private fun dpToPx(px: Int): Int {
        val conversionFactor =
            420 * (Resources.getSystem().displayMetrics.densityDpi / 160.0f)
        return if (px > conversionFactor.roundToInt()) {
            (420 * (Resources.getSystem().displayMetrics.densityDpi / 160.0f)).roundToInt()
        } else {
            px
        }

    }

    /**
     * Grows the view from zero to full size around its centre over 100 ms by default; fillAfter
     * keeps the final full-size state after the animation ends.
     */
    private fun createScaleAnimation(
        startOffset: Int = 0,
        duration: Int = 100
    ): Animation =
        ScaleAnimation(
            0f, 1f,
            0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            fillAfter = true
            this.startOffset = startOffset.toLong()
            this.duration = duration.toLong()
        }

    /**
     * Starts the animation and returns the same view so it can be passed straight to addView.
     */
    private fun animateView(view: View, animation: Animation): View {
        view.startAnimation(animation)
        return view
    }

    /**
     * Public way to close the coach mark; ignored while blocked. Removing the overlay and clearing
     * the field means a later showOverlay would create and attach a new layer only if currentStep
     * again equals initialStep.
     */
    fun dismiss() {
        if (blocked) return

        val rootLayout = getRootLayout(context)
        rootLayout.removeView(overlayLayout)
        overlayLayout = null

        val accessibilityService = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With accessibility enabled, focus returns to the target 300 ms later; the runnable is
        // posted on the target, not on the removed overlay.
        if (accessibilityService.isEnabled) targetView?.postDelayed({ focusTarget() }, 300)
    }

    companion object {

        /**
         * Builds and shows in one call with this Activity as context, returning the instance so it
         * can be dismissed later.
         */
        fun Activity.showInActivity(block: Builder.() -> Unit): CoachMark {
            return Builder(this).apply(block).build()
        }

        /**
         * Same as showInActivity, but the receiver must still resolve to an Activity through
         * getRootLayout or showing fails at the cast.
         */
        fun Context.showInContext(block: Builder.() -> Unit): CoachMark {
            return Builder(this).apply(block).build()
        }
    }
}
