/*
 * Reacts to a bound music service for one of three activities, chosen by the action code. Code 0
 * only posts DelayedAction 4 after 700 ms. Code 1 stores the service in the static
 * MainActivityEventBusPermissionAds.musicPlayer and posts DelayedAction 5 after 700 ms, then
 * clears it and finishes on disconnect. Any other code treats the activity as the music playback
 * screen: it plays a file passed in the launch intent, refreshes the screen, and closes the screen
 * when the service has nothing loaded.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import app.storage.DelayedAction;

import app.cast.MusicServiceBinder;

import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;

public final class PlaybackServiceConnection implements ServiceConnection {
    public final int action;
    public final ActivityPermissionAdsWithEventBus activity;

    public PlaybackServiceConnection(ActivityPermissionAdsWithEventBus activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    private void ignoreComponent(ComponentName componentName) {
    }

    @Override 
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (this.action) {
            case 0:
                new Handler().postDelayed(new DelayedAction(4, this), 700);
                return;
            case 1:
                MainActivityEventBusPermissionAds.musicPlayer = MusicServiceBinder.asInterface(iBinder);
                new Handler().postDelayed(new DelayedAction(5, this), 700);
                return;
            default:
                // For any code but 0 and 1 the activity must be an
                // ActivityEventBusPermissionAdsMusicPlayback, or this cast throws
                // ClassCastException.
                ActivityEventBusPermissionAdsMusicPlayback playbackActivity = (ActivityEventBusPermissionAdsMusicPlayback) this.activity;
                playbackActivity.musicService = MusicServiceBinder.asInterface(iBinder);
                if (playbackActivity.musicService != null) {
                    try {
                        Uri data = playbackActivity.getIntent().getData();
                        if (data != null && data.toString().length() > 0) {
                            String scheme = data.getScheme();
                            String source = "file".equals(scheme) ? data.getPath() : data.toString();
                            try {
                                playbackActivity.musicService.stop();
                                playbackActivity.musicService.setDataSource(source);
                                playbackActivity.musicService.play();
                                // Replacing the intent drops its data, so a later reconnect does
                                // not start the file again and the check below no longer sees it;
                                // if play fails, the error is ignored and the data is kept.
                                playbackActivity.setIntent(new Intent());
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    playbackActivity.updateTrackInfo();
                    playbackActivity.scheduleUpdate(playbackActivity.computeUpdateDelay());
                }
                try {
                    // A non-negative audio id, active playback or a non-null path counts as
                    // something loaded; if musicService is null here, the NullPointerException is
                    // caught and the screen closes as when nothing is loaded.
                    if (playbackActivity.musicService.getAudioId() >= 0 || playbackActivity.musicService.isPlaying() || playbackActivity.musicService.getPath() != null) {
                        playbackActivity.repeatButton.setVisibility(View.VISIBLE);
                        playbackActivity.shuffleButton.setVisibility(View.VISIBLE);
                        playbackActivity.updateRepeatIcon();
                        playbackActivity.updateShuffleIcon();
                        playbackActivity.updatePlayPauseState();
                        return;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // nothing to play: go back to the main screen unless opened for a file
                if (playbackActivity.getIntent().getData() == null) {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    // The main activity is started in a new task before this screen finishes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(playbackActivity, MainActivityEventBusPermissionAds.class);
                    playbackActivity.startActivity(intent);
                }
                playbackActivity.finish();
                return;
        }
    }

    @Override 
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (this.action) {
            case 0:
                return;
            case 1:
                MainActivityEventBusPermissionAds.musicPlayer = null;
                this.activity.finish();
                return;
            default:
                ActivityEventBusPermissionAdsMusicPlayback playbackActivity = (ActivityEventBusPermissionAdsMusicPlayback) this.activity;
                playbackActivity.musicService = null;
                playbackActivity.finish();
                return;
        }
    }
}
