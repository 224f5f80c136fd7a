/*
 * Applies a playlist rename when the dialog button is clicked, then dismisses the dialog and
 * reloads the playlists fragment reached through the refresher's chain of owner references. A
 * different playlist already holding the new name is deleted before the update.
 */
package app.dialog;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.control.CallbackRouter;
import app.playlist.PlaylistMenuListener;
import app.playlist.PlaylistsFragment;

public final class RenamePlaylistListener
implements DialogInterface.OnClickListener {
    public final EditText nameField;
    public final String originalName;
    public final ContentResolver resolver;
    public final long playlistId;
    public final CallbackRouter refresher;

    public RenamePlaylistListener(EditText editText, String string, FragmentActivity fragmentActivity, ContentResolver contentResolver, long l, CallbackRouter callbackRouter) {
        this.nameField = editText;
        this.originalName = string;
        this.resolver = contentResolver;
        this.playlistId = l;
        this.refresher = callbackRouter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        String newName = this.nameField.getText().toString();
        // An unchanged name only dismisses early and the flow continues; the lookup then returns
        // this playlist's own id when it exists under that name, so nothing is written.
        if (this.originalName.equals(newName)) {
            dialogInterface.dismiss();
        }
        ContentResolver contentResolver = this.resolver;
        try {
            long existingId = PlaylistUtils.getPlaylistId(contentResolver, newName);
            // Example: renaming playlist 7 to a name held by playlist 9 deletes 9 and then sets
            // the new name on row 7.
            if (existingId != this.playlistId) {
                try {
                    // another playlist with the new name is replaced
                    if (existingId != -1L) {
                        contentResolver.delete(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, existingId), null, null);
                    }
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put("name", newName);
                    // The update selects the row by _id, so only this playlist is renamed.
                    contentResolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues, "_id=" + this.playlistId, null);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        dialogInterface.dismiss();
        ((PlaylistsFragment) ((PlaylistMenuListener) this.refresher.target).owner.target).reload();
    }
}
