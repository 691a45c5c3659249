package prirofen

import android.view.GestureDetector
import android.view.MotionEvent

open class SwipeDetector : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return onSwipe(detectDirection(e1.x, e1.y, e2.x, e2.y))
    }

    private fun detectDirection(x1: Float, y1: Float, x2: Float, y2: Float): SwipeDirection {
        val angle = angleOf(x1, y1, x2, y2)
        return SwipeDirection.fromAngle(angle)
    }

    private fun angleOf(p1x: Float, p1y: Float, p2x: Float, p2y: Float): Double {
        // NOTE: Remember that most math has the Y axis as positive above the X.
        // However, for screens we have Y as positive below. For this reason,
        // the Y values are inverted to get the expected results.
        val deltaY = (p1y - p2y).toDouble()
        val deltaX = (p2x - p1x).toDouble()
        // atan2 gives (-180°, 180°]; adding 180° twice and taking % 360 maps it to [0, 360).
        // Example: a flick straight right has atan2 0, so (0 + 180 + 180) % 360 = 0, which is
        // RIGHT.
        val result = Math.atan2(deltaY, deltaX) + Math.PI
        return (result * 180 / Math.PI + 180) % 360
    }

    /**
     * The base throws, so every subclass must override this; its result is what onFling returns.
     */
    open fun onSwipe(direction: SwipeDirection): Boolean {
        throw NullPointerException()
    }

    enum class SwipeDirection {
        UP, DOWN, LEFT, RIGHT;

        companion object {
            fun fromAngle(angle: Double): SwipeDirection {
                // Ranges are half-open: exactly 45° is UP, 135° LEFT, 225° DOWN and 315° RIGHT.
                return if (inRange(angle, 45f, 135f)) {
                    UP
                } else if (inRange(angle, 0f, 45f) || inRange(angle, 315f, 360f)) {
                    RIGHT
                } else if (inRange(angle, 225f, 315f)) {
                    DOWN
                } else {
                    LEFT
                }
            }

            private fun inRange(
                angle: Double,
                init: Float,
                end: Float,
            ) = angle >= init && angle < end
        }
    }
}
