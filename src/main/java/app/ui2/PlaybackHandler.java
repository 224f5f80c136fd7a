/*
 * Runs one of two jobs chosen at construction. Type 0 turns update and finish messages into calls
 * on the playback screen, and any other type eases a scrolled TextView back to its start.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;

/**
 * Refreshes the playback screen and scrolls long text views back to their start.
 */
public final class PlaybackHandler extends Handler {
    public final int messageType;
    public final ActivityEventBusPermissionAdsMusicPlayback playback;

    public PlaybackHandler(ActivityEventBusPermissionAdsMusicPlayback playback, Looper looper, int messageType) {
        super(looper);
        this.messageType = messageType;
        this.playback = playback;
    }

    @Override
    public final void handleMessage(Message msg) {
        ActivityEventBusPermissionAdsMusicPlayback playback = this.playback;
        switch (messageType) {
            case 0: // refresh or finish
                int i = msg.what;
                // A what of 1 schedules the next refresh with a freshly computed delay; a what of
                // 2 closes the screen; other codes are ignored.
                if (i == 1) {
                    int i2 = ActivityEventBusPermissionAdsMusicPlayback.DEFAULT_MODE;
                    playback.scheduleUpdate(playback.computeUpdateDelay());
                } else if (i == 2) {
                    playback.finish();
                }
                return;
            default: //marquee
                TextView textView = (TextView) msg.obj;
                // Each step keeps three quarters of the offset with integer division, so 100 goes
                // to 75, 56, 42, then on to 2, 1 and 0, and any offset reaches 0; the text is then
                // ellipsized at the end.
                int i3 = textView.getScrollX() * 3 / 4;
                textView.scrollTo(i3, 0);
                if (i3 == 0) {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    return;
                } else {
                    // The next step is posted after 15 ms through the activity's updateHandler and
                    // carries the same TextView.
                    Message obtainMessage = obtainMessage(0, textView);
                    playback.updateHandler.sendMessageDelayed(obtainMessage, 15L);
                    return;
                }
        }
    }
}
