package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import java.util.Locale;

/**
 * Small static helpers shared across the app: string joins, time formatting, prefix tests, a lerp,
 * a thumbnail scale and the rating preferences.
 */
public final class StringUtils {

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /** The text, then the number: concat(3, "position ") gives "position 3". */
    public static String concat(long n, String text) {
        return text + n;
    }

    /**
     * Appends to sb itself, so the caller's builder keeps a and b after the call.
     */
    public static String concat(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Appends only at the end: addWildcard("abc", "%") gives "abc%".
     */
    public static String addWildcard(String text, String wildcard) {
        return text + wildcard;
    }

    /** (a - b) * t + c; with b == c this is the linear interpolation from b to a. */
    public static float lerp(float a, float b, float t, float c) {
        // lerp(10, 2, 0.5f, 2) = (10 - 2) * 0.5 + 2 = 6, halfway from 2 to 10.
        return (a - b) * t + c;
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour; a negative value gets a leading "-". */
    public static String formatDuration(long millis) {
        String sign = millis < 0 ? "-" : "";
        // Truncates to whole seconds: 3725000 gives "1:02:05", -1500 gives "-0:01", and -999 gives
        // "-0:00".
        long totalSeconds = Math.abs(millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, minutes, seconds);
        }
        return String.format(Locale.US, "%s%d:%02d", sign, minutes, seconds);
    }

    /** True when text starts with one of the non-null prefixes; a null text matches none. */
    public static boolean startsWithAny(String text, String[] prefixes) {
        if (text == null || prefixes == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (prefix != null && text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static void setVisibility(int visibility, View view) {
        view.setVisibility(visibility);
    }

    /** Scales the bitmap so its longer side is size pixels, keeping its shape; null stays null. */
    public static Bitmap scaleThumbnail(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales up as well as down: 400x200 with size 100 gives scale 0.25 and a 100x50 result.
        float scale = (float) size / Math.max(width, height);
        // Math.max(1, ...) keeps a very thin side from rounding to 0, which createScaledBitmap
        // rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * Called by the main screen when music starts playing (false) and on every resume (true). The
     * code shows no effect of it beyond those calls, so it changes nothing.
     */
    public static void updateState(android.app.Activity activity, boolean resumed) {
    }

    /** The rating prompt's own preferences file. */
    public static SharedPreferences getRatePrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; a new file name would lose the values already saved.
        return context.getSharedPreferences("android_rate_pref_file", 0);
    }
}
