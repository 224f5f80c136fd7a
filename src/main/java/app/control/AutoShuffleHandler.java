/*
 * Opens the main activity with an "autoshuffle" extra when a message with what 1 arrives, then
 * sets a static flag so later messages do nothing until that flag is cleared. The mode chosen at
 * construction picks the flag: mode 0 checks and sets MediaButtonReceiver.d, and any other mode
 * uses MediabuttonCompat.c. The message's obj must be a Context, because it is used to start the
 * activity.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.extras.MediaButtonReceiver;
import video.player.audio.player.music.extras.MediabuttonCompat;

public final class AutoShuffleHandler extends Handler {
    /**
     * Fixed at construction; 0 selects the MediaButtonReceiver flag and every other value selects
     * the MediabuttonCompat flag.
     */
    public final int mode;

    public AutoShuffleHandler(Looper looper, int mode) {
        super(looper);
        this.mode = mode;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                // Messages with any other what value are ignored, and so is a launch message that
                // arrives after the flag is already set.
                if (message.what == 1 && !MediaButtonReceiver.d) {
                    Context context = (Context) message.obj;
                    Intent intent = new Intent();
                    intent.putExtra("autoshuffle", "true");
                    intent.setClass(context, MainActivityEventBusPermissionAds.class);
                    intent.setFlags(335544320);
                    context.startActivity(intent);
                    // The flag is set after startActivity, so only the first launch message of a
                    // run opens the activity.
                    MediaButtonReceiver.d = true;
                    return;
                }
                return;
            default:
                if (message.what == 1) {
                    if (!MediabuttonCompat.c) {
                        Context context2 = (Context) message.obj;
                        Intent intent2 = new Intent();
                        intent2.putExtra("autoshuffle", "true");
                        intent2.setClass(context2, MainActivityEventBusPermissionAds.class);
                        intent2.setFlags(335544320);
                        context2.startActivity(intent2);
                        MediabuttonCompat.c = true;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
