/*
 * Handles a pick from a playlist chooser for a fixed set of track ids. A chosen existing playlist
 * receives the tracks directly. The first entry instead opens a naming dialog: FileDialogAction
 * handles its OK button, and PlaylistNameWatcher in mode 0 keeps that button's enabled state and
 * label in step with the typed name.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import video.player.audio.player.music.R;

public final class NewPlaylistListener
implements DialogInterface.OnClickListener {
    public final Context context;
    public final long[] trackIds;

    public NewPlaylistListener(Context context, long[] lArray) {
        this.context = context;
        this.trackIds = lArray;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Context context = this.context;
        if (n != 0) {
            // any item but the first one is an existing playlist
            Long playlistId = MusicUtils.playlistIds[n];
            PlaylistUtils.addTracksToPlaylist(context, this.trackIds, playlistId);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_black_themeid), true) ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle);
            builder.setTitle(R.string.new_p);
            View view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_edittextview, null);
            TextView nameField = (EditText)view.findViewById(R.id.playlist_name);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, new FileDialogAction(0, this, nameField));
            builder.setNegativeButton(android.R.string.cancel, new ClickDismisser(1));
            AlertDialog dialog = builder.create();
            dialog.show();
            // OK starts disabled because the field is empty, and the watcher added next enables it
            // once text is typed; getButton is called after show so the button exists.
            dialog.getButton(-1).setEnabled(false);
            nameField.addTextChangedListener(new PlaylistNameWatcher(this, dialog, 0));
        }
    }
}
