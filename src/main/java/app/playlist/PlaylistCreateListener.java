package app.playlist;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.dialog.ClickDismisser;
import app.dialog.FileDialogAction;
import app.dialog.PlaylistNameWatcher;
import video.player.audio.player.music.R;

/**
 * The "new playlist" dialog of the playlists tab: OK (FileDialogAction 2) creates the playlist and
 * reloads the tab; the name watcher keeps OK off for an empty name and says Overwrite for a taken
 * one.
 */
public final class PlaylistCreateListener {
    public final PlaylistsFragment fragment;

    public PlaylistCreateListener(PlaylistsFragment fragment) {
        this.fragment = fragment;
    }

    public final void showDialog() {
        FragmentActivity activity = fragment.getActivity();
        // When the fragment is detached there is no context, so no dialog is shown.
        if (activity == null) {
            return;
        }
        // The black-theme preference defaults to true, so the dark style is used until it is
        // turned off.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_black_themeid), true) ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle);
        builder.setTitle(R.string.new_p);
        // This is inflated without a parent because the dialog supplies the container.
        android.view.View view = activity.getLayoutInflater().inflate(R.layout.layout_edittextview, null);
        EditText nameField = view.findViewById(R.id.playlist_name);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new FileDialogAction(2, this, nameField));
        builder.setNegativeButton(android.R.string.cancel, new ClickDismisser(0));
        AlertDialog dialog = builder.create();
        // show() must come first, because getButton returns null until the dialog is shown.
        dialog.show();
        // Starts disabled because the name field starts empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // Added after OK is disabled, so from the first keystroke the watcher alone decides OK's
        // state.
        nameField.addTextChangedListener(new PlaylistNameWatcher(this, dialog, 2));
    }
}
