/*
 * Broadcast receiver for the music service whose behaviour is fixed by mode. Mode 0 pauses when
 * audio is becoming noisy. Mode 1 maps playback commands to next, previous, toggle, pause, play
 * and stop, taking them either from a "command" extra or from one of the com.android.music action
 * strings; it also handles the sleep timer and widget refresh requests. Any other mode reacts to
 * media eject and mount by saving or reloading the queue and then broadcasting queue and metadata
 * changes.
 */
package app.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class PlaybackBroadcastReceiver extends BroadcastReceiver {
    public final ServiceMusicPlayer service;
    public final int mode;

    public PlaybackBroadcastReceiver(ServiceMusicPlayer service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final ServiceMusicPlayer service = this.service;

        switch (mode) {
            case 0:
                if (intent.getAction().equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
                    service.pause();

                return;

            case 1: {
                final String action = intent.getAction();
                final String command = intent.getStringExtra("command");

                // The tests run in order and the first match wins, so an intent whose command
                // extra and action disagree follows whichever test comes first.
                if ("next".equals(command) || "com.android.music.musicservicecommand.next".equals(action))
                    service.gotoNext(true, true);
                else if ("previous".equals(command) || "com.android.music.musicservicecommand.previous".equals(action))
                    service.gotoPrevious(true);
                else if ("togglepause".equals(command) || "com.android.music.musicservicecommand.togglepause".equals(action))
                    if (service.isPlaying) {
                        service.pause();
                        // Clearing pausedByFocusLoss after a user pause keeps a later focus gain
                        // from restarting playback.
                        service.pausedByFocusLoss = false;
                    } else {
                        service.play();
                    }

                else if ("pause".equals(command) || "com.android.music.musicservicecommand.pause".equals(action)) {
                    service.pause();
                    service.pausedByFocusLoss = false;
                } else if ("play".equals(command)) {
                    service.play();
                } else if ("stop".equals(command)) {
                    service.pause();
                    service.pausedByFocusLoss = false;
                    // Stop is carried out as a pause followed by a seek to position 0.
                    service.seek(0);
                } else if (MyApplication.SLEEP_TIMER_ACTION.equals(action)) {
                    // The sleep timer went off: fade out, then pause (VolumeFadeHandler 7, 111).
                    MyApplication.sleepTimer = null;
                    service.playerHandler.sendEmptyMessage(7);
                } else if ("appwidgetupdateimgprev".equals(command)) {
                    final int[] from = intent.getIntArrayExtra("appWidgetIds");
                    // Each widget refresh forwards the appWidgetIds extra from the intent to the
                    // matching widget helper.
                    service.prevImageWidget.updateWidgets(service, from);
                } else if ("appwidgetupdateleftimg".equals(command)) {
                    final int[] from = intent.getIntArrayExtra("appWidgetIds");
                    service.leftImageWidget.updateWidgets(service, from);
                } else if ("appwidgetupdateimgshuffle".equals(command)) {
                    final int[] from = intent.getIntArrayExtra("appWidgetIds");
                    service.shuffleImageWidget.updateWidgets(service, from);
                }

                return;
            }

            default:
                final String action = intent.getAction();

                if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    // Saving comes before resetPlayback, so the queue as it stood before the eject
                    // is what gets stored.
                    service.saveQueue(true);
                    service.mediaMounted = false;
                    String path = intent.getData().getPath();
                    service.resetPlayback(true, true);
                    service.notifyChange("com.android.music.queuechanged");
                    service.notifyChange("com.android.music.metachanged_aby");
                } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    // mountCount counts the mount broadcasts received, and reloadQueue runs only
                    // after it has been incremented.
                    service.mountCount++;
                    service.reloadQueue();
                    service.mediaMounted = true;
                    service.notifyChange("com.android.music.queuechanged");
                    service.notifyChange("com.android.music.metachanged_aby");
                }
        }
    }
}
