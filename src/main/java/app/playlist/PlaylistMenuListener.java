/*
 * Handles the three popup actions for the playlist row at position, which is looked up in the
 * fragment's list view model at click time. Play reads the playlist's member audio ids in play
 * order from MediaStore and starts them from the first. Rename opens a dialog prefilled with the
 * current title, whose OK listener and text watcher carry out the rename. Delete removes the
 * playlist from MediaStore and reloads the tab.
 */
package app.playlist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.control.CallbackRouter;
import app.control.TrackRef;
import app.dialog.ClickDismisser;
import app.dialog.MusicUtils;
import app.dialog.RenameNameWatcher;
import app.dialog.RenamePlaylistListener;
import app.licenses.AdsHandle;
import video.player.audio.player.music.R;

/**
 * The popup of a playlist row (context_playlist_list): play its songs, rename it, delete it. The
 * owner is the long-click handler of the playlists tab; its target is the PlaylistsFragment.
 */
public final class PlaylistMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Its target is cast to PlaylistsFragment on every click, so the handler must be built with
     * that fragment as its target.
     */
    public final AdsHandle owner;
    public final int position;

    public PlaylistMenuListener(AdsHandle owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        PlaylistsFragment fragment = (PlaylistsFragment) this.owner.target;
        FragmentActivity activity = fragment.getActivity();
        // The list may have shrunk since the popup opened, for example after a reload. A stale
        // position then returns false instead of throwing IndexOutOfBoundsException.
        if (activity == null || this.position >= fragment.listViewModel.items.size()) {
            return false;
        }
        TrackRef playlist = fragment.listViewModel.items.get(this.position);
        // For a playlist row, trackId holds the playlist id used in the MediaStore URIs below.
        long playlistId = playlist.trackId;
        ContentResolver resolver = activity.getContentResolver();
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_play) {
            // Sorted by PLAY_ORDER so playback follows the playlist's own order. The cursor may be
            // null, which the check before close allows for.
            Cursor members = MusicUtils.query(activity, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                    new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER);
            long[] ids = MusicUtils.getSongIds(members);
            if (members != null) {
                members.close();
            }
            // Playback starts at index 0 of the ids array.
            MusicUtils.playAll(activity, ids, 0, false);
            return true;
        }
        if (itemId == R.id.action_rename) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean(activity.getString(R.string.pref_black_themeid), true) ? R.style.MyAlertDialogStyleDark : R.style.MyAlertDialogStyle);
            builder.setTitle(R.string.rename);
            View view = activity.getLayoutInflater().inflate(R.layout.layout_edittextview, null);
            EditText nameField = view.findViewById(R.id.playlist_name);
            nameField.setText(playlist.title);
            builder.setView(view);
            // The old title and the playlist id go to the listener that performs the rename on OK.
            builder.setPositiveButton(R.string.rename, new RenamePlaylistListener(nameField, playlist.title, activity, resolver,
                    playlistId, new CallbackRouter(0, this)));
            builder.setNegativeButton(android.R.string.cancel, new ClickDismisser(0));
            AlertDialog dialog = builder.create();
            dialog.show();
            // Added after show because AlertDialog.getButton returns null until the dialog is
            // shown, and the watcher needs the dialog's buttons.
            nameField.addTextChangedListener(new RenameNameWatcher(dialog, resolver, playlistId, activity));
            return true;
        }
        if (itemId == R.id.action_delete) {
            // Deletes the playlist by id from the external playlists table. The following reload
            // then rebuilds the list from MediaStore.
            resolver.delete(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId), null, null);
            fragment.reload();
            return true;
        }
        // Any other menu id returns false, so the click is not consumed.
        return false;
    }
}
