/*
 * Forwards each Mojo SDK analytics event to AnalyticsEvents.trackSocialEvent, passing a copied
 * HashMap of its parameters so the SDK's own map is not handed on.
 */
package app.annotation2

import analytics3.AnalyticsEvents
import com.melvivik.sdk.mojo.social.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.mojo.social.base.analytics.MojoSdkAnalyticsEvent
import java.util.HashMap

class MojoAnalyticsTracker : AppAnalyticsTracker {
    override fun track(analyticsEvent: MojoSdkAnalyticsEvent) {
        val params = HashMap<String, Any?>(analyticsEvent.parameters)
        AnalyticsEvents.trackSocialEvent(params)
    }
}
