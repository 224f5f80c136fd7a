/*
 * Background service that takes copy and move requests by intent and hands clients a binder. For
 * MOVE and COPY, onStartCommand turns the intent's list of source paths into File objects kept in
 * files. The close action and the last unbind both stop the service through the start id saved by
 * the most recent onStartCommand.
 */
package video.player.audio.player.music.extras.FileOperation.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.service.CopyBinder;

public class CopyService extends Service {

    public final CopyBinder binder = new CopyBinder();
    public ArrayList files;
    /**
     * Id of the latest start request, -1 until the first one arrives; stopSelf(int) stops the
     * service only when given the most recent id, so close and unbind pass this value.
     */
    public int startId = -1;

    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Saved before the action is read, so a close request stops against its own, newest id.
        this.startId = startId;
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    // Expects a data URI whose path is the target directory and a
                    // "com.uplayer.action.FILES" string list of source paths; each request
                    // replaces files rather than adding to it.
                    case "com.uplayer.action.MOVE": {
                        String targetPath = intent.getData().getPath();
                        File toDir = new File(targetPath);
                        List<String> paths = intent.getStringArrayListExtra("com.uplayer.action.FILES");
                        this.files = new ArrayList();
                        for (String name : paths) {
                            files.add(new File(name));
                        }
                        break;
                    }
                    // Builds files exactly as the MOVE branch does.
                    case "com.uplayer.action.COPY": {
                        String targetPath = intent.getData().getPath();
                        File toDir = new File(targetPath);
                        List<String> paths = intent.getStringArrayListExtra("com.uplayer.action.FILES");
                        this.files = new ArrayList();
                        for (String name : paths) {
                            files.add(new File(name));
                        }
                        break;
                    }
                    case "video.player.music.action_close": {
                        synchronized (this) {
                            stopSelf(this.startId);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service to
        // redeliver the intent.
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        synchronized(this) {
            stopSelf(this.startId);
        }
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    @Override
    public final void onRebind(Intent intent) {
    }
}
