/*
 * Handles the keyboard's action key for two kinds of target. Kind 0 starts a subtitle search on
 * the search action. Any other kind reads the typed text as a folder path and asks a
 * FolderPathView to navigate there. Returning true tells the text view the event was consumed, and
 * false lets default handling run.
 */
package app.dialog2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;

import video.player.audio.player.music.video.widget.FolderPathView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0: {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SubtitleDialog.startSearch((SubtitleDialog) target);
                    handled = true;
                }
                return handled;
            }
            default: {
                boolean handled = false;
                // Accepts either the Go action or a hardware Enter or D-pad center press, but only
                // on key down, so the matching key up does not navigate a second time.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    final String fl = v.getText().toString();
                    final FolderPathView item = (FolderPathView) target;
                    // Only a successful navigation hides the keyboard, flips back to child 0 and
                    // sets flipState to 1. A path that fails leaves the editor showing and the
                    // event unconsumed.
                    if (item.navigateTo(new File(fl), null)) {
                        InputMethodManager imm = (InputMethodManager) item.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(item.getWindowToken(), 0);
                        item.setDisplayedChild(0);
                        handled = true;
                        item.flipState = 1;
                    }
                }
                return handled;
            }
        }
    }
}
