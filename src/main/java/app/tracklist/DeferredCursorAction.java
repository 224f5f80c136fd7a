/*
 * Deferred playback job: when run, it plays every song id from the cursor, starting at the stored
 * position, with the owning fragment's activity as context.
 */
package app.tracklist;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.dialog.MusicUtils;

public final class DeferredCursorAction implements Runnable{

    public final Cursor cursor;
    public final int position;
    public final ItemClickHandler owner;

    public DeferredCursorAction(ItemClickHandler owner, Cursor cursor, int position)
    {
        this.owner = owner;
        this.cursor = cursor;
        this.position = position;
    }

    @Override
    public final void run() {
        // The activity is looked up when the job runs, not when it is posted, so it can be null if
        // the fragment has detached in between.
        FragmentActivity fragmentActivity = owner.fragment.getActivity();
        owner.fragment.getActivity();
        MusicUtils.playAll(fragmentActivity, MusicUtils.getSongIds(this.cursor), this.position, false);
    }

}
