/*
 * Broadcast receiver shared by four hosts, with mode telling which one the stored context is: 0
 * for the video player activity, 1 for ServiceVideoFlot, 2 for ServiceVideoPlayback, and anything
 * else for the music preview activity. Each mode casts the context to that type, so pairing a mode
 * with the wrong context fails with a ClassCastException on the first broadcast. Every mode pauses
 * on the audio-becoming-noisy broadcast, and mode 0 also finishes the player on the sleep timer
 * action.
 */
package ui.gesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.audio.activity.ActivityPermissionAdsMusicPreview;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.video.services.ServiceVideoFlot;
import video.player.audio.player.music.video.services.ServiceVideoPlayback;

public final class MediaEventReceiver extends BroadcastReceiver {
    public final int mode;
    public final ContextWrapper context;

    public MediaEventReceiver(ContextWrapper context, int mode) 
    {
        super();
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Uses the context given at construction rather than the onReceive context, since the
        // casts below need the concrete host.
        ContextWrapper contextWrapper = this.context;

        switch(this.mode) {
        case 0:
                        String action = intent.getAction();
            ActivityEventBusPermissionAdsVideoPlayer player = (ActivityEventBusPermissionAdsVideoPlayer)contextWrapper;

            if (action != null && action.equalsIgnoreCase(MyApplication.SLEEP_TIMER_ACTION))
            {
                // Finish the player when the close action arrives.
                MyApplication.sleepTimer = null;
                player.finish();
            }
            else if (action.equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY"))
            {
                // pause video when headphones are pulled out
                String tag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                player.pausePlayback(false);
            }
            break;
        case 1:
            if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY"))
            {
                int state = ServiceVideoFlot.defaultState;
                ServiceVideoFlot serviceVideoFlot = (ServiceVideoFlot)contextWrapper;
                serviceVideoFlot.pausePlayback();
            }
            break;
        case 2:
            if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY"))
            {
                int defAction = ServiceVideoPlayback.DEFAULT_FLAGS;
                ServiceVideoPlayback serviceVideoPlayback = (ServiceVideoPlayback)contextWrapper;
                serviceVideoPlayback.pausePlayback();
            }
            break;
        default:
            // Comparing from the constant side means a broadcast with no action is ignored here
            // instead of throwing.
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                int previewState = ActivityPermissionAdsMusicPreview.defaultState;
                ActivityPermissionAdsMusicPreview activityPermissionAdsMusicPreview = (ActivityPermissionAdsMusicPreview)contextWrapper;
                MediaPlayer mpl = activityPermissionAdsMusicPreview.mediaPlayer;
                // Pauses only a player that exists and is playing, then refreshes the play button
                // so it matches the paused state.
                if (mpl != null && mpl.isPlaying()) {
                    activityPermissionAdsMusicPreview.mediaPlayer.pause();
                    activityPermissionAdsMusicPreview.updatePlayButton();
                }
            }
            break;
        }
    }
}
