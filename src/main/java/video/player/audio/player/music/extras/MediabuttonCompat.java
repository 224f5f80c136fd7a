package video.player.audio.player.music.extras;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import app.control.AutoShuffleHandler;
import video.player.audio.player.music.audio.objs.Song;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/**
 * The music service's media-session callback: transport controls from the lock screen, Bluetooth
 * and the system, and media buttons with the same hook rules as MediaButtonReceiver (double press
 * = next, hold = open the app through AutoShuffleHandler mode 1).
 */
public class MediabuttonCompat extends MediaSessionCompat.Callback {
    /** Set once the long press opened the app, until the next press. */
    public static boolean c;
    /**
     * Static, so the double-press window is shared by every instance.
     */
    private static long lastClickTime;
    private final AutoShuffleHandler handler = new AutoShuffleHandler(Looper.getMainLooper(), 1);
    private final ServiceMusicPlayer service;

    public MediabuttonCompat(ServiceMusicPlayer service) {
        this.service = service;
    }

    @Override
    public boolean onMediaButtonEvent(Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Keys without a command go to the default handling.
        if (event == null || MediaButtonReceiver.command(event.getKeyCode()) == null) {
            return super.onMediaButtonEvent(intent);
        }
        // A release only cancels the pending open-app message.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            handler.removeMessages(1);
            return true;
        }
        // Held key: only the hook's first repeat schedules opening the app, one second later. A
        // release before then cancels it.
        if (event.getRepeatCount() > 0) {
            if (event.getRepeatCount() == 1 && event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                handler.sendMessageDelayed(handler.obtainMessage(1, service), 1000);
            }
            return true;
        }
        long now = SystemClock.uptimeMillis();
        // Two hook presses within 300 ms skip. Resetting lastClickTime stops a third press from
        // pairing with the second.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && now - lastClickTime < 300) {
            lastClickTime = 0;
            onSkipToNext();
        } else {
            lastClickTime = now;
            Intent command = new Intent(ServiceMusicPlayer.SERVICE_COMMAND);
            command.putExtra("command", MediaButtonReceiver.command(event.getKeyCode()));
            // The command goes through the service's own start path, with its current start id.
            service.onStartCommand(command, 0, service.serviceStartId);
        }
        c = false;
        return true;
    }

    @Override
    public void onPlay() {
        service.play();
    }

    /** A song picked in a media browser: its id is a key of the library that the browser listed. */
    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        Song song = service.library.songsByIdString.get(mediaId);
        if (song != null) {
            // A queue holding only this song, starting at index 0.
            ServiceMusicPlayer.openQueue(service, new long[]{song.id}, 0);
            service.play();
        }
    }

    @Override
    public void onPause() {
        service.pause();
        // An explicit pause is not counted as a focus-loss pause.
        service.pausedByFocusLoss = false;
    }

    @Override
    public void onSkipToNext() {
        service.gotoNext(true, true);
    }

    @Override
    public void onSkipToPrevious() {
        service.gotoPrevious(true);
    }

    @Override
    public void onSeekTo(long position) {
        service.seek(position);
        // The session state is published again after the seek.
        service.updatePlaybackState();
    }

    @Override
    public void onStop() {
        service.pause();
        // As in onPause, this is not a focus-loss pause. The position goes back to 0.
        service.pausedByFocusLoss = false;
        service.seek(0);
    }
}
