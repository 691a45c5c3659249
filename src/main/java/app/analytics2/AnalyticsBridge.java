/*
 * Forwards each call to the f3_2 instance given at construction, mapping every public method onto
 * one of its methods with the arguments in the same order and returning its result unchanged; the
 * bridge holds no state besides that delegate.
 */
package app.analytics2;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.f3_2;

import java.util.List;
import java.util.Map;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class AnalyticsBridge {
    private final f3_2 delegate;

    /**
     * There is no null check here, so a null delegate shows up as a NullPointerException only at
     * the first forwarded call.
     */
    public AnalyticsBridge(f3_2 d) {
        delegate = d;
    }

    public void logEvent(String origin, String name, Bundle params) {
        delegate.O(origin, name, params);
    }

    public List<Bundle> getConditionalUserProperties(String origin, String name) {
        return delegate.I(origin, name);
    }

    public int getMaxUserProperties(String origin) {
        return delegate.v(origin);
    }

    public Map<String, Object> getUserProperties(String origin, String name, boolean includeAll) {
        return delegate.J(origin, name, includeAll);
    }

    public void clearConditionalUserProperty(String origin, String name, Bundle params) {
        delegate.R(origin, name, params);
    }

    public void registerEventListener(final AnalyticsEventListener client) {
        delegate.b(client);
    }

    public void setConditionalUserProperty(Bundle conditionalUserProperty) {
        delegate.d(conditionalUserProperty);
    }

    public void setUserProperty(String name, String origin, Object value) {
        // A fixed true is appended as the fourth argument, so callers have no way to pass another
        // value.
        delegate.m(name, origin, value, true);
    }

    /**
     * Declared final, so unlike the other methods it cannot be overridden in a subclass.
     */
    public final void setDataCollectionEnabled(boolean enabled) {
        delegate.g(enabled);
    }

    /**
     * Extends OnEventListener so a client can be handed straight to delegate.b.
     */
    public interface AnalyticsEventListener extends AppMeasurementSdk.OnEventListener {
    }
}
