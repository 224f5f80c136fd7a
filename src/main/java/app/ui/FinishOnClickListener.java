/*
 * Dialog click listener for the file access screen. Mode 0, mode 1 and any other value all finish
 * the activity, so the mode does not change the outcome.
 */
package app.ui;

import android.content.DialogInterface;

import video.player.audio.player.music.activity.ActivityFileAccess;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ActivityFileAccess activity;

    public FinishOnClickListener(ActivityFileAccess activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
            default:
                activity.finish();
            break;
            case 1:
                activity.finish();
            break;
        }
    }
}
