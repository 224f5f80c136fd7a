/*
 * Handles taps and press-and-hold repeats on the subtitle delay dialog's controls, choosing the
 * action by the kind given at construction: 0 resets the delay, 1 raises it and any other value
 * lowers it. Each action is skipped while the owning dialog has no player. After a change it calls
 * the dialog's updateDelayView so the shown value follows the stored delay.
 */
package app.dialog2;

import android.view.View;

import ui.RepeatListener;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

import subtitle.SubtitleDelayConfig;

public final class DelayButtonListener implements View.OnClickListener, RepeatListener {
    public final int kind;
    public final SubtitleDelayDialog owner;

    public DelayButtonListener(SubtitleDelayDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Holding the button steps the delay once a tick, as a tap does; the release tick (-1) adds none.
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
                if (owner.player != null) {
                    SubtitleDelayConfig sl = owner.player.subtitleLoader;
                    // Resets only when the delay is nonzero, so tapping an already zeroed value
                    // causes no redraw.
                    if ((sl != null ? sl.delay : 0) != 0) {
                        if (sl != null)
                            sl.delay = 0;
                        owner.updateDelayView();
                    }
                }
                return;
            }
            case 1: {
                if (owner.player != null) {
                    // Only the sign of the offset matters to adjustDelay, which moves the delay by
                    // a fixed step of 50.
                    SubtitleDelayDialog.adjustDelay(owner, .05f);
                    owner.updateDelayView();
                }
                return;
            }
            default: {
                if (owner.player != null) {
                    SubtitleDelayDialog.adjustDelay(owner, -.05f);
                    owner.updateDelayView();
                }
                return;
            }
        }
    }
}
