package org.apache.commons.io.input;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Not commons-io: the API 26 notification calls of the video services (the "my_service" channel
 * that NotificationChannels.createServiceChannel makes), kept under the name the services use.
 */
public final class h {
    /**
     * Returns null when the channel has not been created yet.
     */
    public static NotificationChannel e(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("my_service");
    }

    public static Notification.Builder c(Context context) {
        // The id must match the created channel. This constructor needs API 26.
        return new Notification.Builder(context, "my_service");
    }
}
