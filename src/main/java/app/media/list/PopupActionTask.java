/*
 * Carries out one popup-menu song action after the click callback, using the listener's song id
 * and the activity of the MediaListFragment held in its router.
 */
package app.media.list;

import app.dialog.MusicUtils;

public final class PopupActionTask implements Runnable {
    public final int action;
    public final SongMenuClickListener menuListener;

    public PopupActionTask(SongMenuClickListener songMenuClickListener, int i) {
        this.action = i;
        this.menuListener = songMenuClickListener;
    }

    // 0 plays, 1 plays next, 2 adds to the queue, anything else adds to a playlist.
    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        if (i == 0) {
            SongMenuClickListener songMenuClickListener = this.menuListener;
            // Plays every song id returned by querySongsForId, starting at index 0; the other
            // branches pass the result of getSongsForId instead.
            MusicUtils.playAll(((MediaListFragment) songMenuClickListener.host.target).getActivity(), MusicUtils.getSongIds(MusicUtils.querySongsForId(((MediaListFragment) songMenuClickListener.host.target).getActivity(), songMenuClickListener.songId)), 0, false);
        } else if (i == 1) {
            SongMenuClickListener songMenuClickListener2 = this.menuListener;
            // Same enqueue call as the next branch except for the final argument, 2 here and 3
            // there, which MusicUtils.enqueue interprets.
            MusicUtils.enqueue(((MediaListFragment) songMenuClickListener2.host.target).getActivity(), MusicUtils.getSongsForId(((MediaListFragment) songMenuClickListener2.host.target).getActivity(), songMenuClickListener2.songId), 2);
        } else if (i == 2) {
            SongMenuClickListener songMenuClickListener3 = this.menuListener;
            MusicUtils.enqueue(((MediaListFragment) songMenuClickListener3.host.target).getActivity(), MusicUtils.getSongsForId(((MediaListFragment) songMenuClickListener3.host.target).getActivity(), songMenuClickListener3.songId), 3);
        } else {
            SongMenuClickListener songMenuClickListener4 = this.menuListener;
            MusicUtils.addToPlaylist(((MediaListFragment) songMenuClickListener4.host.target).getActivity(), MusicUtils.getSongsForId(((MediaListFragment) songMenuClickListener4.host.target).getActivity(), songMenuClickListener4.songId));
        }
    }
}
