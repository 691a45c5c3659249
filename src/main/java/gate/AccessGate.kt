package gate

import android.app.Activity

/**
 * Lets a screen open its paywall only while it is alive (not finishing or destroyed). It opens nothing itself and
 * grants no access: the paywall stays the only way to locked content.
 */
object AccessGate {
    fun runIfAllowed(activity: Activity, action: () -> Unit) {
        if (!activity.isFinishing && !activity.isDestroyed) action()
    }
}
