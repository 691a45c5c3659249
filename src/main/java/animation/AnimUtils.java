/*
 * Shared animation helpers: ready-made TimeInterpolator instances for animators, plus linear
 * interpolation between two values by a progress fraction, in a clamped form and an integer form.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimUtils {
    public static final TimeInterpolator accelerateInterpolator = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final TimeInterpolator emphasizedInterpolator = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator standardInterpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();


    /**
     * Progress 0 gives startValue and 1 gives endValue, and values outside 0..1 extrapolate;
     * lerp(0, 10, 0.25) is 2.5.
     */
    public static float lerp(float startValue, float endValue, float progress) {
        return startValue + (progress * (endValue - startValue));
    }

    public static float lerpClamped(float startValue, float endValue, float lower, float upper, float input) {
        // Maps input from lower..upper onto progress 0..1 and holds the end values outside that
        // range; lerpClamped(0, 100, 0.2, 0.6, 0.4) gives progress 0.5 and so returns 50.
        return input < lower ? startValue : (input > upper ? endValue : lerp(startValue, endValue, (input - lower) / (upper - lower)));
    }

    public static int lerpInt(int startValue, int endValue, float progress) {
        // Only the offset is rounded: lerpInt(0, 3, 0.5) is 0 + round(1.5) = 2.
        return startValue + Math.round(progress * (endValue - startValue));
    }
}
