/*
 * Starts the video player activity when run, so it can be posted to a handler or a thread. The
 * playlist goes through MyApplication.instance.playlistCache, and only the start position and the
 * save-queue flag travel as Intent extras.
 */
package app.util.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class PlayerLauncher implements Runnable {
    public final ArrayList playlist;
    public final int position;
    public final boolean saveQueue;
    public final Context context;

    public PlayerLauncher(int position, Context context, ArrayList playlist, boolean saveQueue) {
        this.playlist = playlist;
        this.position = position;
        this.saveQueue = saveQueue;
        this.context = context;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        // The list is stored on the application object before the activity starts, so it is in
        // place by the time startActivity is called.
        MyApplication.instance.playlistCache = this.playlist;
        bundle.putInt("currentpos", this.position);
        bundle.putBoolean("sve_plylst", saveQueue);
        Intent intent = new Intent();
        intent.setClass(this.context, ActivityEventBusPermissionAdsVideoPlayer.class);
        intent.putExtras(bundle);
        intent.setFlags(268435456);
        this.context.startActivity(intent);
    }
}
