/*
 * Turns media-button broadcasts into commands for the music service, judging each press from the
 * key's event time and three static fields kept between broadcasts. A first press (repeat count 0)
 * sends the mapped command; a headset hook press close after the last one sends "next" instead;
 * held play keys post message 1 to the shared handler, and a key release cancels it. Handled
 * broadcasts are stopped from reaching lower-priority receivers.
 */
package video.player.audio.player.music.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.control.AutoShuffleHandler;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/**
 * Media buttons and the headset hook: a press sends its command to the music service, a second
 * hook press within 300 ms skips to the next track, and holding play for a second opens the app
 * (AutoShuffleHandler message 1).
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /** Set once the long press opened the app, until the next press. */
    public static boolean d;
    /**
     * True from a handled press until its release; repeats of a held key arrive while it is set
     * and go to the long-press check.
     */
    private static boolean down;
    /**
     * Event time of the last press that sent its own command, or 0 right after a double press, so
     * a third quick press counts as a fresh first press.
     */
    private static long lastClickTime;
    /**
     * Static because a receiver instance lives for one broadcast; the release broadcast must reach
     * the same queue to cancel message 1.
     */
    private static final AutoShuffleHandler handler = new AutoShuffleHandler(Looper.getMainLooper(), 0);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        // Unmapped keys return before abortBroadcast, so other receivers still get them.
        String command = command(event.getKeyCode());
        if (command == null) {
            return;
        }
        long eventTime = event.getEventTime();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (down) {
                // Example: pressed at 5000 ms, repeat at 6100 ms gives 1100 > 1000, so message 1
                // is posted at once; each later repeat posts it again, and lastClickTime 0 after a
                // double press blocks this.
                if (("togglepause".equals(command) || "play".equals(command))
                        && lastClickTime != 0 && eventTime - lastClickTime > 1000) {
                    handler.sendMessage(handler.obtainMessage(1, context));
                }
            } else if (event.getRepeatCount() == 0) {
                Intent service = new Intent(context, ServiceMusicPlayer.class);
                service.setAction(ServiceMusicPlayer.SERVICE_COMMAND);
                // Only the hook is checked: presses at 1000 and 1250 ms differ by 250 < 300, so
                // "next" is sent.
                if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && eventTime - lastClickTime < 300) {
                    service.putExtra("command", "next");
                    lastClickTime = 0;
                } else {
                    service.putExtra("command", command);
                    lastClickTime = eventTime;
                }
                context.startService(service);
                d = false;
                down = true;
            }
        } else {
            // Any non-down action ends the hold, dropping pending message 1 and re-arming the
            // press check.
            handler.removeMessages(1);
            down = false;
        }
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /**
     * Shared with MediabuttonCompat; the hook and play/pause key both toggle, and null means the
     * key is ignored.
     */
    static String command(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return "stop";
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                return "togglepause";
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return "next";
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return "previous";
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return "pause";
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return "play";
            default:
                return null;
        }
    }
}
