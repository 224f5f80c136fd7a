/*
 * Builds a PendingIntent that starts a service, choosing by SDK level. API 26 and later go through
 * NotificationUtils.createForegroundPendingIntent, and older versions get an immutable service
 * PendingIntent with request code 0.
 */
package app.control;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.cast.NotificationUtils;

public abstract class PendingIntentCompat {
    public static final boolean isOreoOrLater = (Build.VERSION.SDK_INT >= 26);

    public static PendingIntent getServicePendingIntent(Context context, Intent intent) {
        if (isOreoOrLater) {
            return NotificationUtils.createForegroundPendingIntent(context, intent);
        }
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
