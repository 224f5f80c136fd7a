package rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Date;

import feedback.RatingListener;

/**
 * The rating prompt's settings and counters (one per process): the install date and the launch
 * count live in the "android_rate_pref_file" preferences that the main screen reads.
 */
public final class AppRater {
    /**
     * Created by the first with call. Later contexts are ignored.
     */
    public static AppRater instance;

    public final Context context;
    public int installDays = 10;
    public int launchTimes = 10;
    public int remindInterval = 1;
    public boolean showNeutralButton = true;
    public RatingListener listener;
    public View view;

    private AppRater(Context context) {
        // Holds the application context, so the static instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static AppRater with(Context context) {
        if (instance == null) instance = new AppRater(context);
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", 0);
    }

    /** Counts a launch; the first one also stores the install date. */
    public void monitor() {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // 0 means no date yet, so only the first launch writes one.
        if (prefs.getLong("android_rate_install_date", 0) == 0) {
            editor.putLong("android_rate_install_date", new Date().getTime());
        }
        // Grows by one on every call. apply writes to disk in the background.
        editor.putInt("android_rate_launch_times", prefs.getInt("android_rate_launch_times", 0) + 1);
        editor.apply();
    }

    public boolean isOverInstallDate() {
        long installDate = prefs(context).getLong("android_rate_install_date", 0);
        // The long multiply avoids int overflow: 10 days is 864,000,000 ms. With no stored date,
        // this compares against 0 and is true.
        return new Date().getTime() - installDate >= installDays * 86400000L;
    }
}
