package app.dialog2;

import android.view.View;

/**
 * Reset, step up and step down for the speed dialog, chosen by kind 0, 1 or other.
 */
public final class SpeedButtonListener implements View.OnClickListener {
    public final int kind;
    public final SpeedDialog owner;

    public SpeedButtonListener(SpeedDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0: {
                // Reset does nothing when speed is already 1x, so the view is not refreshed
                // needlessly.
                if (owner.player != null && owner.player.getPlaybackSpeed() != 1.0f) {
                    owner.player.setPlaybackSpeed(1f);
                    owner.updateSpeedView();
                }
                return;
            }
            case 1: {
                if (owner.player != null) {
                    // adjustSpeed ignores steps that leave the 0.25x–2x range.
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
