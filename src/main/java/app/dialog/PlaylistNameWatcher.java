/*
 * Text watcher shared by two playlist dialogs and a colour picker, where mode decides what owner
 * and target are cast to. Mode 0, with a NewPlaylistListener owner, and any mode other than 0 or
 * 1, with a PlaylistCreateListener owner, treat target as an AlertDialog and keep its positive
 * button in step with the typed playlist name. Mode 1, with a ColorPickerFragment owner, treats
 * target as an EditText.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import color.pick.picker.ColorPickerFragment;
import app.playlist.PlaylistCreateListener;
import video.player.audio.player.music.R;

public final class PlaylistNameWatcher implements TextWatcher {
    public final Object owner;
    public final KeyEvent.Callback target;
    public final int mode;

    public PlaylistNameWatcher(Object object, KeyEvent.Callback callback, int n) {
        this.mode = n;
        this.owner = object;
        this.target = callback;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            default: {
                return;
            }
            case 1: {
                // After each edit the text colour is reset to the platform's primary light text
                // colour.
                int n = ContextCompat.getColor(((ColorPickerFragment)this.owner).requireContext(), android.R.color.primary_text_light);
                ((EditText)this.target).setTextColor(n);
                return;
            }
            case 0: 
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        switch (this.mode) {
            default: {
                String string = charSequence.toString();
                boolean isNull = string.equals(null);
                AlertDialog alertDialog = (AlertDialog)this.target;
                // Empty text disables OK (-1 is the positive button). Otherwise the button is
                // enabled and its label shows ok when getPlaylistId finds no playlist by that
                // name, or overwrite when one exists.
                if (isNull || string.equals("")) {
                    alertDialog.getButton(-1).setEnabled(false);
                    return;
                }
                try {
                    alertDialog.getButton(-1).setEnabled(true);
                    int n4 = PlaylistUtils.getPlaylistId(((PlaylistCreateListener)this.owner).fragment.getActivity().getContentResolver(), string) == -1L ? android.R.string.ok : R.string.overwrite;
                    alertDialog.getButton(-1).setText(n4);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 1: {
                return;
            }
            // Mode 0 falls through to the code after the switch, which runs the same check using
            // the NewPlaylistListener's context for the content resolver.
            case 0: 
        }
        String string = charSequence.toString();
        boolean isNull = string.equals(null);
        AlertDialog alertDialog = (AlertDialog)this.target;
        if (isNull || string.equals("")) {
            alertDialog.getButton(-1).setEnabled(false);
            return;
        }
        try {
            alertDialog.getButton(-1).setEnabled(true);
            n2 = PlaylistUtils.getPlaylistId(((NewPlaylistListener)this.owner).context.getContentResolver(), string) == -1L ? android.R.string.ok : R.string.overwrite;
            alertDialog.getButton(-1).setText(n2);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
