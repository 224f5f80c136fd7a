/*
 * Ends an action mode when an operation reports it is finished. Kinds 0, 1, 2 and any other value
 * all take the same path: finish the mode if one was given.
 */
package app.tracklist;

import androidx.appcompat.view.ActionMode;

import app.dialog.FinishCallback;
import app.util.media.ActionCallback;

public final class ActionModeFinisher
        implements FinishCallback, ActionCallback {

    public final int kind;
    public final ActionMode mode;

    public ActionModeFinisher(ActionMode mode, int kind) {
        this.kind = kind;
        this.mode = mode;
    }

    @Override
    public final void finish() {
        // The kind only selects a branch, and every branch behaves alike, so any value gives the
        // same result.
        switch (kind) {
            case 0:
            {
                // A null mode makes finish a no-op.
                if(mode != null)
                {
                    mode.finish();
                }
                break;
            }
            case 1:
            {
                if(mode != null)
                {
                    mode.finish();
                }
                break;
            }
            case 2:
            {
                if(mode != null)
                {
                    mode.finish();
                }
                break;
            }
            default: 
            {
                if(mode != null)
                {
                    mode.finish();
                }
                break;
            }
        }
    }
}
