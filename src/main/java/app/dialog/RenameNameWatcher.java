/*
 * Keeps the positive button of a rename dialog in step with the typed name for one playlist id:
 * empty input disables the button, and any other input enables it and labels it rename or
 * overwrite.
 */
package app.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import video.player.audio.player.music.R;

public final class RenameNameWatcher
implements TextWatcher {
    public final AlertDialog dialog;
    public final ContentResolver resolver;
    public final long playlistId;
    public final FragmentActivity activity;

    public RenameNameWatcher(AlertDialog alertDialog, ContentResolver contentResolver, long l, FragmentActivity fragmentActivity) {
        this.dialog = alertDialog;
        this.resolver = contentResolver;
        this.playlistId = l;
        this.activity = fragmentActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        ContentResolver contentResolver = this.resolver;
        String string = charSequence.toString();
        boolean isNull = string.equals(null);
        AlertDialog alertDialog = this.dialog;
        if (isNull || string.equals("")) {
            alertDialog.getButton(-1).setEnabled(false);
            return;
        }
        // The button is enabled before the lookup, so a failing query leaves it usable with its
        // previous label.
        alertDialog.getButton(-1).setEnabled(true);
        try {
            long existingId = PlaylistUtils.getPlaylistId(contentResolver, string);
            Context context = this.activity;
            // an existing playlist under another id would be overwritten
            if (existingId == this.playlistId || PlaylistUtils.getPlaylistId(contentResolver, string) == -1L) {
                alertDialog.getButton(-1).setText(context.getString(R.string.rename));
                return;
            }
            alertDialog.getButton(-1).setText(context.getString(R.string.overwrite));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
