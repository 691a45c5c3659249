/*
 * Shows a step-by-step tooltip walkthrough on top of an Activity. The Builder collects a context,
 * a starting index, a ResourceToolTip holding the list of steps, and a click callback, and
 * constructing the dialog loads that step and shows it at once. Showing attaches a full-screen dim
 * RelativeLayout to the window's root view group, then 300 ms later adds a bitmap copy of the
 * target view and a popup placed above, below, left or right of it. Next advances position,
 * reloads the step through setValues, empties the dim layout and calls show again, while close,
 * outside taps and target taps report an event and dismiss. position, targetView and dimLayout are
 * shared mutable state read by every positioning helper, and the context must be an Activity
 * because getViewRoot casts it.
 */
package com.dratetia.resource.tooltip

import android.app.Activity
import android.content.Context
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
import androidx.fragment.app.Fragment
import com.dratetia.resource.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Constructing an instance has side effects: the init block adds views to the Activity's window,
 * so callers never call a separate show method.
 */
@Suppress("unused")
class ResourceToolTipDialog(builder: Builder) {
    companion object {
        private const val TAG = "CoachMarkDialog"
        /**
         * Length in milliseconds of the popup's scale-in animation, used as the default duration
         * in getScaleAnimation.
         */
        private const val DURATION_SHOW_CASE_ANIMATION = 100
        private const val DURATION_BACKGROUND_ANIMATION = 300
        /**
         * Maximum popup width on tablets in density independent pixels.
         * getCoachMarkViewWidthOnTablet converts it with densityDpi / 160, so at 480 dpi it
         * becomes 420 * 3 = 1260 px.
         */
        private const val MAX_WIDTH_MESSAGE_VIEW_TABLET = 420
        /**
         * Start offset in milliseconds for the scale animation; 0 starts it at once.
         */
        private const val SCALE_ANIMATION_OFFSET = 0
        private const val DEFAULT_LEFT_RIGHT_PADDING = 8
        /**
         * Integer division makes this 8. It is the frame padding around the rectangle overlays,
         * its half (4) is subtracted from their margins, and takeScreenshot adds it to the size of
         * the circle crop.
         */
        private const val DEFAULT_OVERLAY_SHAPE_PADDING = 16 / 2
        /**
         * Evaluates to 30 pixels. On tablets it is subtracted from the target's x to form the
         * popup's left margin in the left-half branches, and added into the right-margin sum in
         * the right-half branches.
         */
        private const val DEFAULT_LEFT_RIGHT_START = 60 / 2

        /**
         * [Activity] extension function to build and show a [ResourceToolTipDialog] using DSL.
         *
         * @param block configures the [ResourceToolTipDialog.Builder].
         *
         * @return Returns a built instance of [ResourceToolTipDialog]
         */
        fun Activity.toolTipDialog(block: ResourceToolTipDialog.Builder.() -> Unit): ResourceToolTipDialog {
            // The block configures the builder, and build() constructs the dialog, whose init
            // block already shows it, so the returned instance is on screen.
            val builder = Builder(this)
            builder.block()
            return builder.build()
        }

        /**
         * [Context] extension function to build and show a [ResourceToolTipDialog] using DSL.
         *
         * @param block configures the [ResourceToolTipDialog.Builder].
         *
         * @return Returns a built instance of [ResourceToolTipDialog]
         */
        fun Context.toolTipDialog(block: ResourceToolTipDialog.Builder.() -> Unit): ResourceToolTipDialog {
            // Any Context is accepted, but show passes it to getViewRoot, which casts it to
            // Activity, so a non-Activity context makes construction throw ClassCastException.
            val builder = Builder(this)
            builder.block()
            return builder.build()
        }

        /**
         * [Fragment] extension function to build and show a [ResourceToolTipDialog] using DSL.
         *
         * @param block configures the [ResourceToolTipDialog.Builder].
         *
         * @return Returns a built instance of [ResourceToolTipDialog]
         */
        fun Fragment.toolTipDialog(block: ResourceToolTipDialog.Builder.() -> Unit): ResourceToolTipDialog {
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // this must be called while the fragment has an activity.
            val builder = Builder(this.requireActivity())
            builder.block()
            return builder.build()
        }
    }

    private val context: Context = builder.context
    /**
     * Index into coachMark.tooltipInfoList of the step on screen. It starts at the builder's
     * position and only the next action increments it.
     */
    private var position = builder.position
    /**
     * Assigned only through setCoachMark, which ignores null and values equal to the current one.
     */
    private var coachMark: ResourceToolTip? = null
    /**
     * Receives the step index and event type on next, close, outside taps and target taps, always
     * before the step changes or the dialog is dismissed.
     */
    private var clickAction: ((Int, CoachMarkEventType) -> Unit)? = null
    private var title: String? = null
    private var description: String? = null
    private var primaryColor: Int? = null
    private var secondaryColor: Int? = null
    private var titleColor: Int? = null
    private var descriptionColor: Int? = null
    private var actionTextColor: Int? = null
    /**
     * Shape of the highlight over the target. It chooses the crop area in takeScreenshot and the
     * styling and placement in addOverLayView.
     */
    private var focusOverlayShape = OverlayShape.RECTANGLE
    /**
     * Action button text: the got-it string on the last step and the next string otherwise, chosen
     * in setValues.
     */
    private var nextAction: String? = null
    private var closeAction: Int? = null
    /**
     * Code passed to applyThemes: 2 and 3 select the sepia and dark colors, and any other value
     * selects the default colors.
     */
    private var theme: Int = 1
    private var showDimBackground: Boolean = true
    /**
     * When false, taps on the dim background do nothing, since the click listener is still set and
     * consumes them.
     */
    private var dismissOutSideTouch: Boolean = true
    /**
     * Same rule for taps on the copied target image added by addOverLayView.
     */
    private var dismissTargetTouch: Boolean = true
    private var showArrow: Boolean = true
    /**
     * DEFAULT makes addCoachMarkView choose TOP or BOTTOM from the target's vertical position and
     * store that choice back here; setValues loads the ResourceToolTip's value again for each new
     * step.
     */
    private var arrowOrientation = ArrowDirection.DEFAULT
    /**
     * Fixed copy of the builder's starting position. show attaches dimLayout to the window only
     * while position equals it, which is the first step shown.
     */
    private var builderPosition: Int
    /**
     * Full-screen container for the overlay and popup. It is null before show creates it and after
     * dismiss, and the position helpers return 0 while it is null.
     */
    private var dimLayout: RelativeLayout? = null
    /**
     * Top-left margins for the circular overlay image. takeScreenshot writes them, and
     * addOverLayView reads them right after that call.
     */
    private var circleCenterX = 0
    private var circleCenterY = 0

    /**
     * The view highlighted in the current step, copied from the tooltip entry by setValues. While
     * it is null, show adds only the dim layout and the delayed work adds nothing.
     */
    private var targetView: View? = null

    /**
     * Initializes the [ResourceToolTipDialog] from the [builder] and shows it.
     */
    init {
        // Loads the step values before show, because show's delayed work reads targetView. With a
        // null coachMark nothing is loaded and only the dim background appears.
        setCoachMark(builder.coachMark)
        clickAction = builder.clickAction
        // Must be assigned before show, whose first-step check compares position with this value.
        this.builderPosition = builder.position
        show()
    }

    /**
     * Used to actually create and add the [ResourceToolTipDialog] to the [Activity]'s view root parent.
     *
     */
    private fun show() {
        // Created only when missing, on the first show or after dismiss cleared it; later steps
        // reuse the same layout.
        if (dimLayout == null) {
            // MATCH_PARENT in both directions makes the dim color cover the whole root view group.
            dimLayout = RelativeLayout(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.coach_mark_transparent_grey
                    )
                )
            }
        }
        // Later steps keep the layout attached and only clear its children, so it is added once.
        // Adding a view that already has a parent throws IllegalStateException.
        if (position == builderPosition) {
            getViewRoot(context).addView(dimLayout)
        }
        dimLayout?.setOnClickListener {
            // Example with 3 steps: at position 2 the event is GOT_IT, at 0 or 1 it is SKIPPED.
            // With no coachMark the size is null, the comparison is false, and SKIPPED is
            // reported.
            if (dismissOutSideTouch) {
                val eventType =
                    if (position == coachMark?.tooltipInfoList?.size?.minus(1)) CoachMarkEventType.COACH_MARK_GOT_IT else CoachMarkEventType.COACH_MARK_SKIPPED
                clickAction?.invoke(
                    position,
                    eventType
                )
                dismiss()
            }
        }

        // Overlay and popup are built 300 ms after posting, and both read the target's on-screen
        // location and size at that moment. The overlay is added first, so the popup, added later
        // to the same RelativeLayout, draws above it. If dismiss ran in between, dimLayout is null
        // and both helpers add nothing.
        dimLayout?.postDelayed(
            {
                targetView?.let {
                    addOverLayView()
                    addCoachMarkView()
                }
            },
            300
        )
    }

    /**
     * Used to dismiss the [ResourceToolTipDialog] off its parent view root.
     *
     */
    fun dismiss() {
        // After removing and clearing dimLayout, any pending delayed work from show finds it null
        // and adds nothing, and a later show would build a fresh layout.
        getViewRoot(context).removeView(dimLayout)
        dimLayout = null
        // With accessibility enabled, focus returns to the target 300 ms later. This also leaves
        // the target focusable and focusable in touch mode after the dialog is gone.
        if ((context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled) {
            targetView?.postDelayed({
                targetView?.isFocusable = true
                targetView?.isFocusableInTouchMode = true
                targetView?.requestFocus()
            }, 300)
        }
    }

    /**
     * Retrieves the root [ViewGroup] that holds all of the [View]s.
     *
     * This method goes up through the parents of the content view of the
     * [context] of this current instance.
     *
     * @param context This requires the [context] the dialog is instantiated from.
     *
     * @return [ViewGroup]
     */
    private fun getViewRoot(context: Context) =
        (context as Activity).findViewById<ViewGroup>(android.R.id.content).parent.parent as ViewGroup

    /**
     * Internally updates and applies the values to this [ResourceToolTipDialog].
     *
     * This sets the values depending on which page in the
     * [ResourceToolTipDialog.coachMark] it currently is in.
     *
     */
    private fun setValues(position: Int) {
        // Does nothing while coachMark is null. An index outside tooltipInfoList throws an index
        // exception.
        coachMark?.let {
            val toolTipInfo = it.tooltipInfoList[position]
            this.title = toolTipInfo.title
            this.description = toolTipInfo.description
            this.targetView = toolTipInfo.targetView
            // Example with 3 entries: positions 0 and 1 get the next text and position 2 gets the
            // got-it text.
            this.nextAction = if (position == it.tooltipInfoList.size - 1) {
                context.resources?.getString(R.string.coach_mark_action_got_it)
            } else {
                context.resources?.getString(R.string.coach_mark_action_next)
            }
            this.primaryColor = this.primaryColor
            this.secondaryColor = this.secondaryColor
            this.titleColor = this.titleColor
            this.descriptionColor = this.descriptionColor
            this.actionTextColor = this.actionTextColor
            // The overlay shape comes from each entry, while arrow orientation and theme come from
            // the ResourceToolTip as a whole.
            this.focusOverlayShape = toolTipInfo.overlayShape
            this.arrowOrientation = it.arrowOrientation
            this.theme = it.theme
        }
    }

    /**
     * Used to create the [ResourceToolTipPopupView] that will show up when the [dimLayout] shows up.
     *
     * This creates the [ResourceToolTipPopupView] with the values of this instance and
     * wires its close and next actions.
     *
     * @return [ResourceToolTipPopupView] that was created
     */
    private fun getCoachMarkPopupView(): ResourceToolTipPopupView {
        // Called only from addCoachMarkView after it has returned on a null targetView, so the !!
        // holds there.
        val view = targetView!!
        val customView = ResourceToolTipPopupView(context)
        customView.title = title
        customView.subtitle = description
        customView.actionText = nextAction
        customView.targetView = view
        theme = theme
        applyThemes(customView, theme)
        customView.arrowDirection = arrowOrientation
        // coachMark is non-null here, because targetView is only set inside setValues while
        // coachMark exists. Close reports GOT_IT on the last step and SKIPPED otherwise, then
        // dismisses.
        customView.onClose {
            val eventType =
                if (position == coachMark?.tooltipInfoList?.size!! - 1) CoachMarkEventType.COACH_MARK_GOT_IT else CoachMarkEventType.COACH_MARK_SKIPPED
            clickAction?.invoke(
                position,
                eventType
            )
            dismiss()
        }
        // The event describes the step being left. Example with 3 entries at position 1: NEXT is
        // reported, position becomes 2, setValues loads entry 2, the dim layout is emptied and
        // show schedules the new overlay and popup. At position 2 it reports GOT_IT, position
        // becomes 3, and the dialog is dismissed.
        customView.onNext {
            val eventType =
                if (position == coachMark?.tooltipInfoList?.size!! - 1) CoachMarkEventType.COACH_MARK_GOT_IT else CoachMarkEventType.COACH_MARK_NEXT
            clickAction?.invoke(
                position,
                eventType
            )
            position++
            if (position < coachMark?.tooltipInfoList?.size!!) {
                setValues(position)
                // Removes the previous overlay and popup while the dim layout stays attached for
                // the new step.
                dimLayout?.removeAllViews()
                arrowOrientation = coachMark!!.arrowOrientation
                show()
            } else {
                dismiss()
            }
        }
        return customView
    }

    /**
     * Internally adds the [ResourceToolTipPopupView] to the [dimLayout].
     *
     * This method calculates the positioning of the [ResourceToolTipPopupView] relative to the
     * [targetView] depending on the [arrowOrientation]. When no orientation is given it is chosen
     * from the position of the [targetView] on the screen. It checks whether this is an emulator
     * to get the correct screen height, adding part of the difference between the real and the
     * usable display height otherwise.
     */
    private fun addCoachMarkView() {
        // Returns early without a target or dim layout, for example when dismiss ran before the
        // delayed call.
        val activity = context
        val view = targetView ?: return
        val rootView = dimLayout ?: return

        // Full width and content height. Horizontal placement comes only from the margins below,
        // so zero side margins on phones leave the popup spanning the width.
        val layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Example: with a computed height of 2000 px, a target at screen y 1400 leaves 600 px,
        // more than 500, so TOP is picked. At y 1600 only 400 px remain and BOTTOM is picked.
        if (arrowOrientation == ArrowDirection.DEFAULT) {
            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            // A device name containing generic takes the emulator path, which uses the reported
            // display height minus 10 px.
            val isEmulator = Build.DEVICE.contains("generic")
            val size = Point()
            display.getSize(size)
            val heightDevice = if (isEmulator) {
                size.y - 10
            } else {
                // Elsewhere the height is the usable display height plus a third of the gap
                // between the real and the usable height. Example: usable 2200 and real 2340 give
                // 2200 + 140 / 3 = 2246.
                var height = size.y
                val dm = DisplayMetrics()
                val dm2 = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                dm2.defaultDisplay.getMetrics(dm)
                val statusBarHeightDevice = dm.heightPixels

                dm2.defaultDisplay.getRealMetrics(dm)
                val screenHeight = dm.heightPixels
                height += (if (screenHeight > statusBarHeightDevice) screenHeight - statusBarHeightDevice else 0) / 3

                height
            }

            val xy = IntArray(2)
            view.getLocationOnScreen(xy)
            arrowOrientation = if (heightDevice - xy[1] > 500)
                ArrowDirection.TOP
            else
                ArrowDirection.BOTTOM
        }

        // TOP places the popup under the target with a top margin, BOTTOM above it with a bottom
        // margin, LEFT to its right, and RIGHT ending at its left edge. Any other value leaves the
        // params without alignment rules or margins.
        when (arrowOrientation) {
            ArrowDirection.TOP -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val size = Point()
                // widthDevice is half the display width here, so the outer test asks whether the
                // target's left edge lies in the left half.
                val widthDevice = display.getSize(size).run {
                    size.x / 2
                }
                val xy = IntArray(2)
                view.getLocationOnScreen(xy)
                val x = xy[0]

                if (widthDevice > x) {
                    val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    val widthDevice = display.getSize(size).run { size.x / 2 }
                    val xy = IntArray(2)
                    view.getLocationOnScreen(xy)
                    // x is the left edge plus pivotX, which is the view's centre unless a pivot
                    // was set. The exact equality means only a target centred to the pixel takes
                    // the centred branch.
                    val x = xy[0] + view.pivotX.roundToInt()

                    if (widthDevice == x) {
                        // A display counts as a tablet when its diagonal, from width / xdpi and
                        // height / ydpi in inches, is at least 7. Example: 1200 x 1920 px at 240
                        // dpi is 5 by 8 inches, a diagonal of about 9.4, so it is a tablet.
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        // Centred target: tablets get equal side margins of one eighth of the
                        // width, 200 px each on a 1600 px display, and phones get none. The top
                        // margin puts the popup directly under the target.
                        layoutParams.setMargins(
                            if (isTablet) {
                                val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                                val size = Point()
                                val width = display.getSize(size).run { size.x }
                                width / 8
                            } else {
                                0
                            }, getYPositionInternal() + view.height, if (isTablet) {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            val width = display.getSize(size).run { size.x }
                            width / 8
                        } else {
                            0
                        }, 0
                        )
                    } else {
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        // Off-centre target in the left half on a tablet: the left margin starts
                        // 30 px before the target's left edge, and the right margin is the
                        // target's width because the x terms cancel. Example: target at x 300 and
                        // width 120 gives 270 left and 120 right.
                        layoutParams.setMargins(
                            if (isTablet) {
                                getXPositionInternal() - DEFAULT_LEFT_RIGHT_START
                            } else {
                                0
                            }, getYPositionInternal() + view.height, if (isTablet) {
                            getXPositionInternal() + view.width - getXPositionInternal()
                        } else {
                            0
                        }, 0
                        )
                    }
                } else {
                    // Right half: the same centred test, with the same margins as the left half
                    // when it matches.
                    val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    val widthDevice = display.getSize(size).run { size.x / 2 }
                    val xy = IntArray(2)
                    view.getLocationOnScreen(xy)
                    val x = xy[0] + view.pivotX.roundToInt()

                    if (widthDevice == x) {
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        layoutParams.setMargins(
                            if (isTablet) {
                                val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                                val size = Point()
                                val width = display.getSize(size).run { size.x }
                                width / 8
                            } else {
                                0
                            }, getYPositionInternal() + view.height, if (isTablet) {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            val width = display.getSize(size).run { size.x }
                            width / 8
                        } else {
                            0
                        }, 0
                        )
                    } else {
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        // Off-centre target in the right half on a tablet: the left margin is the
                        // target's width, and the right margin is what remains right of the
                        // target's left edge after 30 px and the target's width. Example: 1600 px
                        // display, layout at x 0, target at x 1200 with width 200 gives 1600 - 0 -
                        // 1230 - 200 = 170.
                        layoutParams.setMargins(
                            if (isTablet) {
                                getXPositionInternal() + view.width - getXPositionInternal()
                            } else {
                                0
                            }, getYPositionInternal() + view.height, if (isTablet) {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            val width = display.getSize(size).run { size.x }
                            val xyRootView = IntArray(2)
                            dimLayout!!.getLocationOnScreen(xyRootView)
                            width - xyRootView[0] - (getXPositionInternal() + DEFAULT_LEFT_RIGHT_START) - view.width
                        } else {
                            0
                        }, 0
                        )
                    }
                }
            }

            ArrowDirection.BOTTOM -> {
                // Aligned to the parent's bottom, so the bottom margin decides how far above the
                // bottom the popup ends.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val size = Point()
                val widthDevice = display.getSize(size).run {
                    size.x
                }

                val xy = IntArray(2)
                view.getLocationOnScreen(xy)
                val x = xy[0]

                // widthDevice is the full width in this branch, and the halving happens in the
                // comparison.
                if (widthDevice / 2 > x) {
                    val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    val widthDevice = display.getSize(size).run { size.x / 2 }
                    val xy = IntArray(2)
                    view.getLocationOnScreen(xy)
                    val x = xy[0] + view.pivotX.roundToInt()

                    if (widthDevice == x) {
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        // The bottom margin is the computed height minus the dim layout's screen y
                        // minus the target's y inside it. Example: height 2246, layout at y 0 and
                        // target at y 1700 give 546.
                        val bottomMargin = run {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val isEmulator = Build.DEVICE.contains("generic")
                            val size = Point()
                            display.getSize(size)
                            val heightDevice = if (isEmulator) {
                                size.y - 10
                            } else {
                                var height = size.y
                                val dm = DisplayMetrics()
                                val dm2 = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                                dm2.defaultDisplay.getMetrics(dm)
                                val statusBarHeightDevice = dm.heightPixels

                                dm2.defaultDisplay.getRealMetrics(dm)
                                val screenHeight = dm.heightPixels
                                height += (if (screenHeight > statusBarHeightDevice) screenHeight - statusBarHeightDevice else 0) / 3

                                height
                            }
                            val xyRootView = IntArray(2)
                            dimLayout!!.getLocationOnScreen(xyRootView)
                            heightDevice - xyRootView[1] - getYPositionInternal()
                        }
                        // Centred target: tablets get one eighth of the width on each side and
                        // phones none. The top margin is 0, so the vertical position comes only
                        // from the bottom margin.
                        layoutParams.setMargins(
                            if (isTablet) {
                                val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                                val size = Point()
                                val width = display.getSize(size).run { size.x }
                                width / 8
                            } else {
                                0
                            }, 0, if (isTablet) {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            val width = display.getSize(size).run { size.x }
                            width / 8
                        } else {
                            0
                        }, bottomMargin
                        )
                    } else {
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        val bottomMargin = run {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val isEmulator = Build.DEVICE.contains("generic")
                            val size = Point()
                            display.getSize(size)
                            val heightDevice = if (isEmulator) {
                                size.y - 10
                            } else {
                                var height = size.y
                                val dm = DisplayMetrics()
                                val dm2 = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                                dm2.defaultDisplay.getMetrics(dm)
                                val statusBarHeightDevice = dm.heightPixels

                                dm2.defaultDisplay.getRealMetrics(dm)
                                val screenHeight = dm.heightPixels
                                height += (if (screenHeight > statusBarHeightDevice) screenHeight - statusBarHeightDevice else 0) / 3

                                height
                            }
                            val xyRootView = IntArray(2)
                            dimLayout!!.getLocationOnScreen(xyRootView)
                            heightDevice - xyRootView[1] - getYPositionInternal()
                        }
                        // Same side margins as the matching TOP branch, with the bottom margin
                        // computed above.
                        layoutParams.setMargins(
                            if (isTablet) {
                                getXPositionInternal() - DEFAULT_LEFT_RIGHT_START
                            } else {
                                0
                            }, 0, if (isTablet) {
                            getXPositionInternal() + view.width - getXPositionInternal()
                        } else {
                            0
                        }, bottomMargin
                        )
                    }
                } else {
                    val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    val widthDevice = display.getSize(size).run { size.x / 2 }
                    val xy = IntArray(2)
                    view.getLocationOnScreen(xy)
                    val x = xy[0] + view.pivotX.roundToInt()

                    // Unlike the other BOTTOM branches, this one sets a top margin at the target's
                    // bottom edge and no bottom margin.
                    if (widthDevice == x) {
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        layoutParams.setMargins(
                            if (isTablet) {
                                val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                                val size = Point()
                                val width = display.getSize(size).run { size.x }
                                width / 8
                            } else {
                                0
                            }, getYPositionInternal() + view.height, if (isTablet) {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            val width = display.getSize(size).run { size.x }
                            width / 8
                        } else {
                            0
                        }, 0
                        )
                    } else {
                        val isTablet = Resources.getSystem().displayMetrics.let {
                            sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                        }
                        val bottomMargin = run {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val isEmulator = Build.DEVICE.contains("generic")
                            val size = Point()
                            display.getSize(size)
                            val heightDevice = if (isEmulator) {
                                size.y - 10
                            } else {
                                var height = size.y
                                val dm = DisplayMetrics()
                                val dm2 = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                                dm2.defaultDisplay.getMetrics(dm)
                                val statusBarHeightDevice = dm.heightPixels

                                dm2.defaultDisplay.getRealMetrics(dm)
                                val screenHeight = dm.heightPixels
                                height += (if (screenHeight > statusBarHeightDevice) screenHeight - statusBarHeightDevice else 0) / 3

                                height
                            }
                            val xyRootView = IntArray(2)
                            dimLayout!!.getLocationOnScreen(xyRootView)
                            heightDevice - xyRootView[1] - getYPositionInternal()
                        }
                        // Same side margins as the off-centre right-half TOP branch, combined with
                        // the bottom margin computed above.
                        layoutParams.setMargins(
                            if (isTablet) {
                                getXPositionInternal() + view.width - getXPositionInternal()
                            } else {
                                0
                            }, 0, if (isTablet) {
                            val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            val width = display.getSize(size).run { size.x }
                            val xyRootView = IntArray(2)
                            dimLayout!!.getLocationOnScreen(xyRootView)
                            width - xyRootView[0] - (getXPositionInternal() + DEFAULT_LEFT_RIGHT_START) - view.width
                        } else {
                            0
                        }, bottomMargin
                        )
                    }
                }
            }

            // The popup starts at the target's right edge. Its top margin is the target's y minus
            // the target's width.
            ArrowDirection.LEFT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                val isTablet = Resources.getSystem().displayMetrics.let {
                    sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                }
                // On tablets the right margin leaves only the capped width. Example: 1600 px
                // display, layout at x 0, target at x 100 with width 100 leave 1400 px; at 480 dpi
                // the cap is 1260, so the right margin is 140. If the space is at most the cap,
                // the margin is 0.
                layoutParams.setMargins(
                    getXPositionInternal() + view.width,
                    getYPositionInternal() - view.width,
                    if (isTablet) {
                        val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val size = Point()
                        val widthDevice = display.getSize(size).run {
                            size.x
                        }
                        val xy = IntArray(2)
                        rootView.getLocationOnScreen(xy)
                        val width = getCoachMarkViewWidthOnTablet(
                            (widthDevice - xy[0]) - (getXPositionInternal() + view.width)
                        )
                        (widthDevice - xy[0]) - (getXPositionInternal() + view.width) - width
                    } else {
                        0
                    }, 0
                )
                // With ALIGN_PARENT_TOP the top margin is measured from the dim layout's top edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

            // Aligned to the parent's right. The right margin runs from the target's left edge to
            // the display's right edge, so the popup ends where the target starts, and the top
            // margin is the target's y minus its height.
            ArrowDirection.RIGHT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                val display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val isEmulator = Build.DEVICE.contains("generic")
                val size = Point()
                val width = display.getSize(size).run { size.x }
                val height = if (isEmulator) {
                    size.y - 10
                } else {
                    var height = size.y
                    val dm = DisplayMetrics()
                    val dm2 = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    dm2.defaultDisplay.getMetrics(dm)
                    val statusBarHeightDevice = dm.heightPixels

                    dm2.defaultDisplay.getRealMetrics(dm)
                    val screenHeight = dm.heightPixels
                    height += (if (screenHeight > statusBarHeightDevice) screenHeight - statusBarHeightDevice else 0) / 3

                    height
                }
                val xy = IntArray(2)
                view.getLocationOnScreen(xy)
                val y = xy[1]
                if (height / 3 > y) {
                    view.getLocationOnScreen(xy)
                    val isTablet = Resources.getSystem().displayMetrics.let {
                        sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                    }
                    val xyRootView = IntArray(2)
                    dimLayout!!.getLocationOnScreen(xyRootView)
                    // Tablet left margin is the target's x minus the capped width. Example at 480
                    // dpi: x 1400 gives 1400 - 1260 = 140, while x 900 is under the cap and gives
                    // 0.
                    layoutParams.setMargins(
                        if (isTablet) {
                            getXPositionInternal() - getCoachMarkViewWidthOnTablet(getXPositionInternal())
                        } else {
                            0
                        }, (getYPositionInternal() - view.height), width - xyRootView[0] - getXPositionInternal(), 0
                    )
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else {
                    val isTablet = Resources.getSystem().displayMetrics.let {
                        sqrt((it.widthPixels / it.xdpi).toDouble().pow(2.0) + (it.heightPixels / it.ydpi).toDouble().pow(2.0)) >= 7.0
                    }
                    val xyRootView = IntArray(2)
                    dimLayout!!.getLocationOnScreen(xyRootView)
                    layoutParams.setMargins(
                        if (isTablet) {
                            getXPositionInternal() - getCoachMarkViewWidthOnTablet(getXPositionInternal())
                        } else {
                            0
                        }, (getYPositionInternal() - view.height), width - xyRootView[0] - getXPositionInternal(), 0
                    )
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            }
            else -> {}
        }

        // The popup is only shown when the target lies inside the dim layout and not at its origin
        val xy = IntArray(2)
        var isNotDimLayout = false
        view.getLocationOnScreen(xy)
        val xyRootView = IntArray(2)
        rootView.getLocationOnScreen(xyRootView)
        // Outside targets dismiss the whole dialog without calling clickAction.
        if (xy[0] - xyRootView[0] < 0 || xy[1] - xyRootView[1] < 0 || (xy[0] - xyRootView[0] == 0 && xy[1] - xyRootView[1] == 0)) {
            isNotDimLayout = false
        } else {
            isNotDimLayout = true
        }
        if (isNotDimLayout) {
            // The popup gets the scale animation and is added with the layout params computed
            // above.
            val mEmptyView = getCoachMarkPopupView()
            val popoverView = mEmptyView
            val anim = getScaleAnimation()
            dimLayout?.addView(setAnimationToView(popoverView, anim), layoutParams)
            // make talkback read out the view
            if (popoverView.visibility == View.VISIBLE) {
                // Focus and the TYPE_VIEW_FOCUSED event are sent 2000 ms after adding, well after
                // the 100 ms scale animation has ended.
                popoverView.postDelayed({
                    popoverView.requestFocus()
                    popoverView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 2000)
            }
        } else {
            dismiss()
        }
    }

    /**
     * Internally adds the view that is over [targetView] to [dimLayout].
     *
     * This method takes a screenshot of the [targetView] with [takeScreenshot] and shows it
     * in an [ImageView] placed over the target.
     *
     * This method utilizes [OverlayShape] to determine the shape of the overlay, and whether
     * or not the [getCircularBitmap] needs to be utilized or not.
     */
    private fun addOverLayView() {
        val activity = context
        val view = targetView ?: return
        // Returns when the target has no parent. The position test below uses this parent as its
        // reference, not the dim layout.
        val parent = view.parent ?: return
        val rootView = parent as ViewGroup
        val xy = IntArray(2)
        view.getLocationOnScreen(xy)
        val xyRootView = IntArray(2)
        rootView.getLocationOnScreen(xyRootView)
        var isNotDimLayout = false

        // Same test as in addCoachMarkView but against the target's parent, so a target at its
        // parent's top-left corner gets no overlay.
        if (xy[0] - xyRootView[0] < 0 || xy[1] - xyRootView[1] < 0 || (xy[0] - xyRootView[0] == 0 && xy[1] - xyRootView[1] == 0)) {
            isNotDimLayout = false
        } else {
            isNotDimLayout = true
        }

        if (!isNotDimLayout) {
            return
        }

        // Zero-size targets and crops outside the drawing cache give null, and then no overlay is
        // added; the popup is still added afterwards.
        val takenScreenShot = takeScreenshot(view) ?: return
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val imageView = ImageView(activity)
        // RECTANGLE and ROUNDED_RECTANGLE differ only in background: plain white versus the
        // rounded-corner drawable.
        when (focusOverlayShape) {
            OverlayShape.RECTANGLE -> {
                imageView.setImageBitmap(takenScreenShot)
                imageView.setBackgroundColor(Color.WHITE)
                // The 8 px padding lets the background show as a frame. Margins move the image
                // back by 4 px, so the copied pixels land 4 px right of and below the target's
                // position.
                imageView.setPadding(
                    DEFAULT_OVERLAY_SHAPE_PADDING,
                    DEFAULT_OVERLAY_SHAPE_PADDING,
                    DEFAULT_OVERLAY_SHAPE_PADDING,
                    DEFAULT_OVERLAY_SHAPE_PADDING
                )
                layoutParams.setMargins(
                    getXPositionInternal() - DEFAULT_OVERLAY_SHAPE_PADDING / 2, getYPositionInternal() - DEFAULT_OVERLAY_SHAPE_PADDING / 2, 0, 0
                )
            }

            OverlayShape.ROUNDED_RECTANGLE -> {
                imageView.setImageBitmap(takenScreenShot)
                imageView.background = activity.getDrawable(
                    R.drawable.bg_coach_mark_rounded_corner
                )
                imageView.setPadding(
                    DEFAULT_OVERLAY_SHAPE_PADDING,
                    DEFAULT_OVERLAY_SHAPE_PADDING,
                    DEFAULT_OVERLAY_SHAPE_PADDING,
                    DEFAULT_OVERLAY_SHAPE_PADDING
                )
                layoutParams.setMargins(
                    getXPositionInternal() - DEFAULT_OVERLAY_SHAPE_PADDING / 2, getYPositionInternal() - DEFAULT_OVERLAY_SHAPE_PADDING / 2, 0, 0
                )
            }

            OverlayShape.CIRCLE -> {
                // The margins come from the crop position takeScreenshot stored, so that call must
                // come first. No padding or frame is added for the circle.
                imageView.setImageBitmap(getCircularBitmap(takenScreenShot))
                layoutParams.marginStart = circleCenterX
                layoutParams.topMargin = circleCenterY
                layoutParams.marginEnd = 0
                layoutParams.bottomMargin = 0
            }
        }
        // Unless dismissTargetTouch is false, tapping the copy reports GOT_IT on the last step or
        // SKIPPED otherwise, then dismisses.
        imageView.setOnClickListener {
            if (dismissTargetTouch) {
                val eventType =
                    if (position == coachMark?.tooltipInfoList?.size!! - 1) CoachMarkEventType.COACH_MARK_GOT_IT else CoachMarkEventType.COACH_MARK_SKIPPED
                clickAction?.invoke(
                    position,
                    eventType
                )
                dismiss()
            }
        }

        dimLayout?.addView(imageView, layoutParams)
    }

    /**
     * Creates a circular mask that is applied to a bitmap.
     *
     * The pixels outside of a white circle are cleared. The original bitmap is recycled.
     *
     * @param bitmap Allows for the user to provide a [Bitmap] value to parse
     *
     * @return [Bitmap] the mask is applied to and in a circular shape.
     */
    private fun getCircularBitmap(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // The circle's diameter is the shorter side, so a non-square bitmap loses its corners and
        // the ends of its long side. Example: 200 x 120 gives a 120 px circle centred at (100,
        // 60).
        val size = min(width, height)

        // create the output bitmap
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // create a canvas for drawing
        val canvas = Canvas(output)

        // create a paint for circle
        val paint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // The circle must be drawn before the bitmap, because the blend mode below only keeps
        // pixels where something is already drawn.
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), size / 2f, paint)

        // create a paint for circular image
        val paintCircularImage = Paint().apply {
            // SRC_ATOP draws the source only where the destination has alpha, so the bitmap shows
            // inside the white circle and the transparent rest of the output stays clear.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }

        // draw bitmap on canvas using paint
        canvas.drawBitmap(bitmap, 0f, 0f, paintCircularImage)

        // recycle the original bitmap
        bitmap.recycle()

        // finally return the circular bitmap
        return output
    }

    /**
     * Stores the given [coachMark] if it differs from the current one and applies its values
     * for the current [position].
     *
     * @param coachMark The object that has all the required information for this dialog.
     *
     */
    private fun setCoachMark(coachMark: ResourceToolTip?) {
        // Comparison uses ResourceToolTip's equals. Passing null or an equal object keeps the
        // current values.
        if (coachMark != null && this.coachMark != coachMark) {
            this.coachMark = coachMark
            setValues(position)
        }
    }

    /**
     * Applies the [theme] to the [ResourceToolTipPopupView].
     *
     * This method sets the title and background colors of the [ResourceToolTipPopupView]
     * for the sepia (2), dark (3) or default theme.
     *
     */
    private fun applyThemes(customView: ResourceToolTipPopupView, theme: Int) {
        // Assigns R.color resource ids, not resolved color values, to the popup's color
        // properties.
        when (theme) {
            2 -> {
                customView.titleColor = (
                    R.color
                        .coach_mark_title_color_sepia_theme
                )
                customView.backgroundViewColor = (
                    R.color
                        .coach_mark_background_color_sepia_theme
                )
            }

            3 -> {
                customView.titleColor = (
                    R.color
                        .coach_mark_title_color_dark_theme
                )
                customView.backgroundViewColor = (
                    R.color
                        .coach_mark_background_color_dark_theme
                )
            }

            else -> {
                customView.titleColor = (
                    R.color
                        .coach_mark_title_color_default_theme
                )
                customView.backgroundViewColor = (
                    R.color
                        .coach_mark_background_color_default_theme
                )
            }
        }
    }

    /**
     * This is used to scale the view of the [ResourceToolTipPopupView]
     *
     * This allows for the view to be scaled nicely as an effect, and then pop up smoothly.
     * It allows the user to optionally give [durationShowCase] and [offset] values.
     *
     * @param durationShowCase how long the showcase animation lasts.
     * @param offset the start offset of the animation.
     *
     * @return returns a [ScaleAnimation] with all needed values from the user.
     */
    private fun getScaleAnimation(
        offset: Int = SCALE_ANIMATION_OFFSET,
        durationShowCase: Int = DURATION_SHOW_CASE_ANIMATION
    ): Animation {
        // Scales from 0 to full size in both axes around the view's centre, pivot 0.5 relative to
        // itself. fillAfter keeps the full size once the run has ended.
        val anim = ScaleAnimation(
            0.0f, 1.0f, 0.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            fillAfter = true
            startOffset = offset.toLong()
            duration = durationShowCase.toLong()
        }
        return anim
    }

    /**
     * Starts the given animation on the [view].
     *
     * @return returns the same [View]
     */
    private fun setAnimationToView(view: View, anim: Animation): View {
        view.startAnimation(anim)
        return view
    }

    /**
     * Caps the given width at [MAX_WIDTH_MESSAGE_VIEW_TABLET] density independent pixels.
     *
     * @return the given width, or the maximum width in pixels if it is larger
     */
    private fun getCoachMarkViewWidthOnTablet(coachMarkViewWidth: Int): Int {
        // Example: at 320 dpi the cap is 320 / 160 * 420 = 840 px, so 1000 becomes 840 and 600
        // stays 600. System display metrics are used, not the Activity's resources.
        val scaledDensityPx = when {
            coachMarkViewWidth > (
                Resources.getSystem().displayMetrics.densityDpi.toFloat() / 160f *
                    MAX_WIDTH_MESSAGE_VIEW_TABLET
                ).roundToInt() -> {
                val displayMetrics = Resources.getSystem().displayMetrics
                val metrics = displayMetrics.densityDpi / 160f
                (MAX_WIDTH_MESSAGE_VIEW_TABLET * metrics).roundToInt()
            }

            else -> coachMarkViewWidth
        }
        return scaledDensityPx
    }

    /**
     * Gives the x position of the [targetView] relative to the [dimLayout].
     *
     * @return a [Int] value that is the x position of the view, or 0 if either view is missing
     */
    private fun getXPositionInternal(): Int {
        // The return inside the lambda leaves the whole function, so the ?: 0 only applies when
        // dimLayout or targetView is null. Example: target at screen x 250 and layout at x 50 give
        // 200. Screen positions are read again on each call.
        return dimLayout?.let { rootView ->
            targetView?.let { view ->
                val xy = IntArray(2)
                view.getLocationOnScreen(xy)
                var x = xy[0]
                val xyRootView = IntArray(2)
                rootView.getLocationOnScreen(xyRootView)
                x -= xyRootView[0]
                return x
            }
        } ?: 0
    }

    /**
     * Gives the y position of the [targetView] relative to the [dimLayout].
     *
     * @return a [Int] value that is the y position of the view, or 0 if either view is missing
     */
    private fun getYPositionInternal(): Int {
        // Example: target at screen y 600 and dim layout at screen y 80 give 520.
        return dimLayout?.let { rootView ->
            targetView?.let { view ->
                val xy = IntArray(2)
                view.getLocationOnScreen(xy)
                var y = xy[1]
                val xyRootView = IntArray(2)
                rootView.getLocationOnScreen(xyRootView)
                y -= xyRootView[1]
                return y
            }
        } ?: 0
    }

    /**
     * Cuts the area of the [view] out of the drawing cache of the view root.
     * For [OverlayShape.CIRCLE] a square area around the view is taken when it fits.
     *
     * @param view the view to take a screenshot of.
     *
     * @return Returns the [Bitmap] of the [View], or null if it is empty or out of bounds.
     */
    private fun takeScreenshot(view: View): Bitmap? {
        // Zero-size targets, such as views with no size after layout, produce no overlay.
        if (view.width == 0 || view.height == 0) return null
        val rootView = getViewRoot(context)
        // Pixels come from the drawing cache of the window root's first child, while the crop
        // offsets are target positions relative to dimLayout.
        val view0 = rootView.getChildAt(0)
        view0.buildDrawingCache()

        val bitmap = when (focusOverlayShape) {
            OverlayShape.CIRCLE -> {
                // Circle crop: the padded content box grows by 8 px and its larger side sets a
                // square. Example: a 100 x 60 view without padding gives 108 x 68, so the square
                // is 108 px.
                val offset = DEFAULT_OVERLAY_SHAPE_PADDING
                val width = view.width -
                    view.paddingStart - view.paddingEnd + offset
                val height = view.height - view.paddingTop - view.paddingBottom + offset
                val size = max(width, height)
                val x = getXPositionInternal() + view.paddingStart
                val y = getYPositionInternal() + view.paddingTop
                // Centres the square horizontally on the content. Example: at target (200, 300), a
                // 100 x 60 view gives a corner of (196, 296); a 60 x 100 view gives widths 68 and
                // 108, so x becomes 200 - 20 - 4 = 176.
                circleCenterX = (x - ((size - width) / 2) - DEFAULT_OVERLAY_SHAPE_PADDING / 2)
                circleCenterY = (y - DEFAULT_OVERLAY_SHAPE_PADDING / 2)
                // If the square leaves the cache, the target's own rectangle at its exact position
                // is used instead; if even that does not fit, no bitmap is returned. The stored
                // corner then matches the fallback crop.
                if (circleCenterX < 0 || circleCenterY < 0 ||
                    circleCenterX + size > view0.drawingCache.width ||
                    circleCenterY + size > view0.drawingCache.height
                ) {
                    circleCenterX =
                        getXPositionInternal()
                    circleCenterY =
                        getYPositionInternal()
                    if (circleCenterX < 0 || circleCenterY < 0 ||
                        circleCenterX + view.width > view0.drawingCache.width ||
                        circleCenterY + view.height > view0.drawingCache.height
                    ) {
                        return null
                    }

                    Bitmap.createBitmap(
                        view0.drawingCache,
                        circleCenterX, circleCenterY,
                        view.width, view.height
                    )
                } else {
                    Bitmap.createBitmap(
                        view0.drawingCache,
                        this.circleCenterX, this.circleCenterY,
                        size, size
                    )
                }
            }

            else -> {
                // Other shapes copy exactly the target's rectangle, and any part outside the cache
                // means null.
                val x = getXPositionInternal()
                val y = getYPositionInternal()
                val width = view.width
                val height = view.height
                if (x < 0 || y < 0 ||
                    x + width > view0.drawingCache.width ||
                    y + height > view0.drawingCache.height
                ) {
                    return null
                }
                Bitmap.createBitmap(
                    view0.drawingCache,
                    getXPositionInternal(),
                    getYPositionInternal(),
                    width, height
                )
            }
        }
        view0.isDrawingCacheEnabled = true
        // Releases the drawing cache built at the start of the method.
        view0.destroyDrawingCache()
        return bitmap
    }

    /**
     * Gives a Builder pattern instance of a [ResourceToolTipDialog]. This allows
     * the DSL to instantiate this object with less code.
     *
     */
    class Builder(var context: Context) {
        /**
         * Starting step index. The dialog also keeps it as builderPosition, which decides when
         * show attaches the dim layout.
         */
        var position: Int = 0
        /**
         * If left null, the dialog shows only the dim background until it is tapped or dismissed.
         */
        var coachMark: ResourceToolTip? = null
        /**
         * Set directly or through onClick. When null, no events are reported.
         */
        var clickAction: ((Int, CoachMarkEventType) -> Unit)? = null

        /**
         * Builds & initializes this object.
         *
         * @return Instance of [ResourceToolTipDialog].
         */
        fun build(): ResourceToolTipDialog {
            // Constructing the dialog shows it at once, so build is the only call needed.
            return ResourceToolTipDialog(this)
        }

        /**
         * DSL shorthand for setting clickAction; a later call replaces the earlier callback.
         */
        fun onClick(clickAction: (Int, CoachMarkEventType) -> Unit) {
            this.clickAction = clickAction
        }
    }
}
