/*
 * Handles the buttons of the delete confirmation dialog on the audio file screen. The mode fixed
 * at construction chooses between starting a DeleteFilesTask, which is stored in the activity's
 * deleteTask field, and finishing the activity.
 */
package app.ui;

import android.content.DialogInterface;

import video.player.audio.player.music.activity.ActivityAudioFileAccess;

/**
 * Dialog buttons of the delete confirmation: mode 0 starts the deletion
 * (stopping a running one first), any other mode finishes the activity.
 */
public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ActivityAudioFileAccess activity;

    public ConfirmDeleteListener(ActivityAudioFileAccess activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // A previous task whose status is not 3 gets its started flag set, which
                // DeleteFilesTask checks before each path to stop its loop; the new task then
                // replaces it.
                if (activity.deleteTask != null &&
                        activity.deleteTask.status != 3)
                    activity.deleteTask.started = true;
                activity.deleteTask = new DeleteFilesTask(activity);
                activity.deleteTask.execute(new Void[0]);
                break;
            case 1:
                activity.finish();
                break;
        default:
            activity.finish();
        }
    }
}
