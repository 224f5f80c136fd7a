/*
 * One listener object serves several screens, and the mode given to the constructor fixes which
 * cast is applied to the held activity on every touch. The activity must be of the class that
 * matches that mode, or the cast throws ClassCastException on the first touch. The finishing modes
 * consume the event, while the keyboard mode returns false so the touched view still handles it.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import video.player.audio.player.music.activity.ActivityAudioFileAccess;
import video.player.audio.player.music.activity.ActivityFileAccess;
import video.player.audio.player.music.activity.ActivityFileAccessAsynch;
import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;

/**
 * Touch listener shared by several activities: modes 0 to 2 finish the
 * activity, any other mode hides the keyboard of the search activity.
 */
public final class ActivityTouchListener implements View.OnTouchListener {

    public final int mode;
    public final AppCompatActivity activity;

    public ActivityTouchListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Modes 0 to 2 finish on any action, so even the first ACTION_DOWN closes the screen.
        switch (mode) {
            case 0:
                ((ActivityAudioFileAccess) activity).finish();
                return true;
            case 1:
                ((ActivityFileAccess) activity).finish();
                return true;
            case 2:
                ((ActivityFileAccessAsynch) activity).finish();
                return true;
            default: {
                ActivityEventBusAdsAudioSearch search = (ActivityEventBusAdsAudioSearch) activity;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        search.hideKeyboard(v);
                        break;
                    // ACTION_UP differs from DOWN and MOVE only by clearing keyboardHidden on the
                    // search activity before hideKeyboard runs; other actions such as
                    // ACTION_CANCEL do nothing.
                    case MotionEvent.ACTION_UP:
                        search.keyboardHidden = false;
                        search.hideKeyboard(v);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }
    }
}
