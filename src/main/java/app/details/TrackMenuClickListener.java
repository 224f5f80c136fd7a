/*
 * Carries out one track's popup-menu choice using the track id and cursor captured when the menu
 * opened. Play and add-all-to-queue are posted to a Handler as MenuActionRunnable actions 0 and 1,
 * while the other items call MusicUtils directly with the id or a one-element id array. Every
 * click returns true, including an item id no branch matches.
 */
package app.details;

import android.database.Cursor;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.dialog.MusicUtils;
import video.player.audio.player.music.R;

public final class TrackMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final long trackId;
    public final int position;
    public final Cursor cursor;
    public final MusicDetailsFragment fragment;

    public TrackMenuClickListener(MusicDetailsFragment fragment, long trackId, int position, Cursor cursor) {
        this.fragment = fragment;
        this.trackId = trackId;
        this.position = position;
        this.cursor = cursor;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_play) {
            new Handler().post(new MenuActionRunnable(this, 0));

        } else if (item.getItemId() == R.id.action_playnext) {
            // Mode 2 is used for play next and mode 3 for add to queue.
            MusicUtils.enqueue(fragment.getContext(), new long[]{this.trackId}, 2);

        } else if (item.getItemId() == R.id.action_addtoqueue) {
            MusicUtils.enqueue(fragment.getContext(), new long[]{this.trackId}, 3);

        } else if (item.getItemId() == R.id.action_addtoqueue_all) {
            // Add-all reads every id from the captured cursor when the runnable runs, so that
            // cursor must still be open then.
            new Handler().post(new MenuActionRunnable(this, 1));
        } else if (item.getItemId() == R.id.action_addtoplaylist) {
            MusicUtils.addToPlaylist(fragment.getContext(), new long[]{this.trackId});

        } else if (item.getItemId() == R.id.action_share) {
            MusicUtils.shareTracks(fragment.getContext(), new long[]{this.trackId});

        } else if (item.getItemId() == R.id.action_delete) {
            MusicUtils.deleteTracks(fragment.getActivity(), new long[]{this.trackId});

        } else if (item.getItemId() == R.id.action_setring) {
            MusicUtils.setRingtone(fragment.getContext(), this.trackId);

        } else if (item.getItemId() == R.id.action_details) {
            MusicUtils.showTrackDetails(fragment.getContext(), this.trackId);
        } else if (item.getItemId() == R.id.action_search) {
            MusicUtils.searchTrack(fragment.getActivity(), this.trackId);
        }
        return true;
    }
}
