// Stand-in for the measurement SDK's AppMeasurementSdk listener type (play-services-measurement-api):
// analytics get a plain stand-in here.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

public final class AppMeasurementSdk {
    private AppMeasurementSdk() {
    }

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }
}
