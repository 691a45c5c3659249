package transition

import android.graphics.drawable.Drawable
import android.view.View
import app.ui.targets.DrawableTarget

//TransitionTarget:用于设置过渡动画的目标(target)
interface TransitionTarget : DrawableTarget {

    /**
     * Return the [View] being decorated by this target.
     */
    val view: View

    /**
     * 动画的起始Drawable
     */
    val drawable: Drawable?
}
