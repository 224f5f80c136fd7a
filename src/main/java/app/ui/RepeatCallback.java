package app.ui;

import app.util.media.ActionCallback;
import app.util.media.MediaScanCallback;

/**
 * Callbacks whose caller keeps nothing to update: 15 and 16 are the done-callbacks of a row
 * menu's action (no selection mode to end), 26 the return from the all-files-access screen.
 */
public final class RepeatCallback implements ActionCallback, MediaScanCallback {
    /**
     * 15, 16 or 26; both callbacks do nothing for every kind.
     */
    public final int kind;

    public RepeatCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void finish() {
    }

    @Override
    public void setReady() {
    }
}
