package video.player.audio.player.music.video.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

/**
 * Handler callback shared by {@link ABVideoView_flotWidget} (kind 0) and
 * {@link LSVideoView} (any other kind). On message 34, kind 0 seeks back to
 * the start; the other kind seeks to the stored seek position unless the
 * host activity is finishing.
 */
public final class SeekMessageCallback implements Handler.Callback {
    /**
     * 0 means owner is an ABVideoView_flotWidget and other values mean LSVideoView.
     */
    public final int kind;
    public final FrameLayout owner;

    public SeekMessageCallback(FrameLayout owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    ///<summary>
    ///Handles the seek message for the owning video view.
    ///</summary>
    @Override
    public boolean handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                if (msg.what == 34) {
                    ABVideoView_flotWidget vv = (ABVideoView_flotWidget) owner;
                    if (vv.isInPlaybackState()) {
                        vv.mediaPlayer.seekTo(0L);
                    }
                }
                // Every message is reported as handled, including ones other than 34.
                return true;
            }
            default: {
                if (msg.what == 34) {
                    LSVideoView vv = (LSVideoView) owner;
                    // hostContext must be an Activity, or this cast throws.
                    Activity mainAct = (Activity) vv.hostContext;
                    if (!mainAct.isFinishing()) {
                        long seekTimeTemp = vv.seekPosition;
                        if (vv.isInPlaybackState()) {
                            vv.mediaPlayer.seekTo(seekTimeTemp);
                            // The pending seek is cleared only when a seek was actually issued;
                            // otherwise it stays for a later attempt.
                            vv.seekWhenPrepared = 0;
                        }
                    }
                }
                return true;
            }
        }
    }
}
