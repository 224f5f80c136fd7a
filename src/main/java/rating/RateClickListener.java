/*
 * Handles one button of the rating dialog. The choice comes from the which set at construction,
 * not from the dialog's button argument. It writes the matching rating preference, then tells the
 * listener.
 */
package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

import feedback.RatingListener;

/**
 * A button of the rating prompt: 0 opens the store page and stops asking, 1 asks again after the
 * remind interval, 2 stops asking.
 */
public final class RateClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final RatingListener listener;
    public final int which;

    public RateClickListener(Activity activity, RatingListener listener, int which) {
        this.activity = activity;
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Every case writes through this one editor, applied once after the switch.
        android.content.SharedPreferences.Editor editor = AppRater.prefs(activity).edit();
        switch (which) {
            case 0:
                // The market: URI opens the store app; when nothing handles it, the same page
                // opens on the web instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                // Clearing this flag stops further prompts.
                editor.putBoolean("android_rate_is_agree_show_dialog", false);
                break;
            case 1:
                // Stores the current time in ms as the starting point for the next reminder.
                editor.putLong("android_rate_remind_interval", new Date().getTime());
                break;
            default:
                editor.putBoolean("android_rate_is_agree_show_dialog", false);
                break;
        }
        editor.apply();
        // Runs after apply, so the listener reads the updated preferences.
        if (listener != null) listener.onClickButton(which);
    }
}
