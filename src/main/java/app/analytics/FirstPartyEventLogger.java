/*
 * Screens analytics events logged under the "fp" origin and passes the ones that survive to the
 * measurement SDK. An event is dropped if that origin is blocked, if EventRules rejects it as
 * invalid, or if the rule for this origin and name denies it. The checks run in that order.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.concurrent.ConcurrentHashMap;

import app.analytics.rules.EventRules;

public final class FirstPartyEventLogger implements EventLogger {
    public static volatile FirstPartyEventLogger instance;

    public final AppMeasurementSdk measurementSdk;

    public FirstPartyEventLogger(AppMeasurementSdk measurementSdk) {
        Preconditions.checkNotNull(measurementSdk);
        this.measurementSdk = measurementSdk;
        new ConcurrentHashMap<>();
    }

    public final void logEvent(Bundle event, String name) {
        if (EventRules.blockedOrigins.contains("fp")) {
            return;
        }
        if (!EventRules.isValidEvent(event, name)) {
            return;
        }
        if (!EventRules.isAllowed("fp", name, event)) {
            return;
        }
        measurementSdk.a.p("fp", name, event);
    }
}
