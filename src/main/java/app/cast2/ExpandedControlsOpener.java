/*
 * Remote media client callback that opens the expanded controls screen from the manager's activity
 * on its first status update and then unregisters itself. Each registration made by loadQueue
 * therefore opens the screen once.
 */
package app.cast2;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import video.player.audio.player.music.casthelper.ActivityExpandedControls;

public final class ExpandedControlsOpener extends RemoteMediaClient.Callback {

    public final MediaClientHolder mediaHolder;

    public ExpandedControlsOpener(MediaClientHolder mediaHolder) {
        this.mediaHolder = mediaHolder;
    }

    @Override
    public void onStatusUpdated() {

        CastManager manager = mediaHolder.manager;

        Activity activity = manager.activity;

        Intent intent = new Intent(activity, ActivityExpandedControls.class);
        activity.startActivity(intent);

        RemoteMediaClient client = mediaHolder.remoteClient;

        client.unregisterCallback(this);
    }

}
