package app.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dratetia.assessment.R
import app.di.AssessmentManager

/**
 * Drag shadow drawn from a custom layout that shows the given text.
 */

class ShadowBuilder(v: View, private val shadowWidth: Int, private val shadowHeight: Int, private val x: Int, private val y: Int, text: String?) : View.DragShadowBuilder(v) {

    /**
     * The shadow bitmap is built once in the constructor, so its text is fixed for the life of
     * this builder.
     */
    private var shadowBitmap: Bitmap? = null
    private var shadowDrawable: Drawable? = null
    private val density: Float = AssessmentManager.getInstance().context.resources.displayMetrics.density
    /**
     * Fixed bitmap size of 107×47 dp. At density 3.0 this is 321×141 px.
     */
    private val width: Int = (107 * density + 0.5f).toInt()
    private val height: Int = (47 * density + 0.5f).toInt()

    init {
        shadowBitmap = createShadowBitmap(AssessmentManager.getInstance().context, R.layout.custom_shadow_bulder, text)
        shadowDrawable = BitmapDrawable(AssessmentManager.getInstance().context.resources, shadowBitmap)
    }

    // Generate the custom view and map it to bitmap
    private fun createShadowBitmap(context: Context, layout: Int, text: String?): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val shadowView:View = inflater.inflate(layout,null)
        val tv = shadowView.findViewById<TextView>(R.id.custom_shadow_view)
        tv.text = text ?: ""
        shadowView.isDrawingCacheEnabled = true
        // The view was inflated without a root, so its layout params are dropped. EXACTLY forces
        // it to fill the bitmap.
        shadowView.measure(
            View.MeasureSpec.makeMeasureSpec(canvas.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.height, View.MeasureSpec.EXACTLY))

        // Assign a size and position to the view[shadowView] and all if its descendants
        shadowView.layout(0, 0, shadowView.measuredWidth, shadowView.measuredHeight)

        val b = shadowView.drawingCache
        // !! throws if the drawing cache could not be built.
        canvas.drawBitmap(b!!, 0f, 0f, Paint())
        return bitmap
    }

    // Defines a callback that sends the drag shadow dimensions and touch point
    // back to the system.
    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        // Size of the original view; not used for the shadow
        val viewWidth: Int = view.width
        val viewHeight: Int = view.height

        // Sets the drawable bounds, then the size parameter's width and height values.
        // These get back to the system through the size parameter.
        shadowDrawable?.setBounds(0, 0, width,height)
        // The touch point is the shadow centre. For 200×80 it is (100, 40).
        size.set(shadowWidth,shadowHeight)
        // Sets the touch point's position to be in the middle of the drag shadow
        touch.set(shadowWidth / 2, shadowHeight / 2)
    }

    // Defines a callback that draws the drag shadow in a Canvas that the system constructs
    // from the dimensions passed in onProvideShadowMetrics()
    override fun onDrawShadow(canvas: Canvas) {

        // Draw the bitmap drawable on the Canvas passed in from the system.
        shadowDrawable?.draw(canvas)
    }
}
