// Stand-in for the measurement SDK's internal core (play-services-measurement). The real class is an
// obfuscated internal with no public name, so this keeps the name and members that the code calls.
// Analytics get a plain stand-in here: events are dropped and the properties are kept in memory.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f3_2 {
    private final Map<String, Object> userProperties = new HashMap<>();
    private final List<Bundle> conditionalUserProperties = new ArrayList<>();
    private final List<AppMeasurementSdk.OnEventListener> listeners = new ArrayList<>();
    private boolean dataCollectionEnabled = true;

    /** logEvent(origin, name, params) */
    public void O(String origin, String name, Bundle params) {
    }

    /** getConditionalUserProperties(origin, name) */
    public synchronized List<Bundle> I(String origin, String name) {
        return new ArrayList<>(conditionalUserProperties);
    }

    /** getMaxUserProperties(origin) */
    public int v(String origin) {
        return 25;
    }

    /** getUserProperties(origin, name, includeInternal) */
    public synchronized Map<String, Object> J(String origin, String name, boolean includeInternal) {
        return new HashMap<>(userProperties);
    }

    /** clearConditionalUserProperty(name, origin, params) */
    public synchronized void R(String name, String origin, Bundle params) {
        conditionalUserProperties.clear();
    }

    /** registerOnMeasurementEventListener(listener) */
    public synchronized void b(AppMeasurementSdk.OnEventListener listener) {
        listeners.add(listener);
    }

    /** setConditionalUserProperty(bundle) */
    public synchronized void d(Bundle conditionalUserProperty) {
        conditionalUserProperties.add(conditionalUserProperty);
    }

    /** setUserProperty(origin, name, value, set) */
    public synchronized void m(String origin, String name, Object value, boolean set) {
        userProperties.put(name, value);
    }

    /** setMeasurementEnabled(enabled) */
    public void g(boolean enabled) {
        dataCollectionEnabled = enabled;
    }
}
