package app.util.media;

import app.dialog.FinishCallback;

/** Told when MediaFileUtils.handleMenuAction is done: the same done-callback as FinishCallback. */
public interface ActionCallback extends FinishCallback {
    /**
     * Implementers supply only finish(); onDone forwards to it.
     */
    default void onDone() {
        finish();
    }
}
