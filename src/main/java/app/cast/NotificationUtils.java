/*
 * Static one-call wrappers around platform and java.nio APIs. They turn off sound, lights and
 * vibration on a notification channel and build an immutable PendingIntent that starts a
 * foreground service. They also supply a negative Duration, copy a file, and run a depth-limited
 * file-tree walk that feeds an Apache Commons IO AccumulatorPathVisitor.
 */
package app.cast;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;

import org.apache.commons.io.file.AccumulatorPathVisitor;

public abstract class NotificationUtils {

    public static void disableSound(NotificationChannel c) {
        c.setSound(null, null);
    }

    public static void disableLights(NotificationChannel c) {
        c.enableLights(false);
    }

    public static void disableVibration(NotificationChannel c) {
        c.enableVibration(false);
    }

    public static PendingIntent createForegroundPendingIntent(Context c, Intent i) {
        // With request code 0 fixed, calls with equal intents for the same context resolve to the
        // same PendingIntent.
        return PendingIntent.getForegroundService(c, 0, i, PendingIntent.FLAG_IMMUTABLE);
    }

    public static Duration noTimeout() {
        return Duration.ofMillis(-1L);
    }

    public static void copyFile(Path src, Path dest, CopyOption[] options) throws IOException {
        Files.copy(src, dest, options);
    }

    public static void walkTree(Path path, HashSet options,
                                int maxDepth, AccumulatorPathVisitor visitor) throws IOException {
        Files.walkFileTree(path, options, maxDepth, visitor);
    }

}
