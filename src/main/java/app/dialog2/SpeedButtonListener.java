/*
 * Handles taps and press-and-hold repeats on the speed dialog's controls by kind: 0 resets
 * playback to 1x, 1 raises the speed and any other value lowers it, stepping through
 * SpeedDialog.adjustSpeed. Nothing happens without a player. Each change is followed by
 * updateSpeedView so the seek bar and label follow the new speed.
 */
package app.dialog2;

import android.view.View;

import ui.RepeatListener;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

public final class SpeedButtonListener implements View.OnClickListener, RepeatListener {
    public final int kind;
    public final SpeedDialog owner;

    public SpeedButtonListener(SpeedDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Holding the button steps the speed once a tick, as a tap does; the release tick (-1) adds none.
     */
    @Override
    public final void onRepeat(RepeatingImageButtonView view, long elapsedMs, int count) {
        if (count >= 0) {
            onClick(view);
        }
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0: {
                // Skips the reset when the speed is already exactly 1x, which avoids a redundant
                // redraw.
                if (owner.player != null && owner.player.getPlaybackSpeed() != 1.0f) {
                    owner.player.setPlaybackSpeed(1f);
                    owner.updateSpeedView();
                }
                return;
            }
            case 1: {
                if (owner.player != null) {
                    SpeedDialog.adjustSpeed(owner, .05f);
                    owner.updateSpeedView();
                }
                return;
            }
            default: {
                if (owner.player != null) {
                    SpeedDialog.adjustSpeed(owner, -.05f);
                    owner.updateSpeedView();
                }
                return;
            }
        }
    }
}
