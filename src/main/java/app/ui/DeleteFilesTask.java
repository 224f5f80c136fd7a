/*
 * Runs on a background thread. It first passes the item ids to the music service, then deletes
 * each path either as a plain File or through the permission manager's DocumentFile, and finally
 * removes the matching rows from the external audio table. The run returns early when started is
 * set, or returns FALSE after queuing the access dialog on the UI thread.
 */
package app.ui;

import app.dialog.AppUtils;
import app.dialog.MusicUtils;

import android.net.Uri;
import android.provider.MediaStore;

import app.musicservice.MusicService;

import org.greenrobot.eventbus.EventBus;

import app.background.BackgroundTask;

import java.io.File;
import java.util.Iterator;

import video.player.audio.player.music.activity.ActivityAudioFileAccess;

/**
 * Deletes the files selected in {@link ActivityAudioFileAccess} in the background
 * and removes their entries from the media store.
 */
public final class DeleteFilesTask extends BackgroundTask {
    public final ActivityAudioFileAccess activity;
    /**
     * Counts the delete calls that returned without an exception; it decides both the early-stop
     * result and whether the media store rows are removed.
     */
    public int deletedCount = 0;

    public DeleteFilesTask(ActivityAudioFileAccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        // no-op
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Remove the ids from the music service first, then the files
        try {
            // Failures of the service call are swallowed so that file deletion still runs.
            MusicService service = MusicUtils.service;
            if (service != null) {
                try {
                    service.removeIds(activity.items);
                } catch (Exception e) {
                    // ignored
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Iterator iterator = activity.paths.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            // Checked before each path: once another click has set started, the loop ends and
            // returns whether at least one file was already removed.
            if (started) {
                return deletedCount > 0;
            }
            if (AppUtils.isLocalPath(path)) {
                try {
                    new File(path).delete();
                    deletedCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            // A non-local path needs a saved permission and a DocumentFile that can be found;
            // otherwise the path is stored in failedPath and the whole run stops.
            if (!activity.permissionManager.hasSavedPermission()
                    || activity.permissionManager.findDocumentFile(null, new File(path)) == null) {
                // No access to this file: stop and show the access dialog
                activity.failedPath = path;
                activity.runOnUiThread(new DialogRunnable(activity, 0));
                return Boolean.FALSE;
            }
            try {
                activity.permissionManager.findDocumentFile(null, new File(path)).delete();
                deletedCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (deletedCount > 0) {
            try {
                // Builds one selection from the item ids, e.g. items {5, 9} give "_id IN (5,9)",
                // so all the rows go in a single delete call.
                StringBuilder selection = new StringBuilder();
                selection.append("_id IN (");
                for (int i = 0; i < activity.items.length; i++) {
                    selection.append(activity.items[i]);
                    if (i < activity.items.length - 1) {
                        selection.append(",");
                    }
                }
                selection.append(")");
                activity.getContentResolver().delete(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        selection.toString(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // TRUE is returned even when no file was counted, so onResult still posts the event and
        // finishes the activity.
        return Boolean.TRUE;
    }

    @Override
    public final void onResult(Object result) {
        boolean success = (Boolean) result;
        if (success) {
            EventBus.getDefault().post("filedel");
            activity.getContentResolver().notifyChange(
                    Uri.parse("content://media"), null);
            activity.finish();
        }
    }
}
