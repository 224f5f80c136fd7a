/*
 * A Runnable that PopupMenuClickListener posts, so the chosen action on its selected ids runs
 * after the menu click returns. actionType picks the action: 0 plays all starting at index 0, 1
 * and 2 enqueue with mode 2 or 3, and any other value adds the tracks to a playlist. The holder's
 * fragment must be a SongListFragment, or the cast fails at run time.
 */
package app.ui.songlist;

import app.dialog.MusicUtils;

public final class DelayedAction implements Runnable {

    public final PopupMenuClickListener holder;
    public final int actionType;

    public DelayedAction(PopupMenuClickListener popupMenuClickListener, int i) {
        this.actionType = i;
        this.holder = popupMenuClickListener;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                PopupMenuClickListener fragmentHolder = this.holder;
                MusicUtils.playAll(((SongListFragment) fragmentHolder.fragment).getActivity(), fragmentHolder.selectedIds, 0, false);
                return;
            case 1:
                PopupMenuClickListener fragmentHolder2 = this.holder;
                MusicUtils.enqueue(((SongListFragment) fragmentHolder2.fragment).getActivity(), fragmentHolder2.selectedIds, 2);
                return;
            case 2:
                PopupMenuClickListener fragmentHolder3 = this.holder;
                MusicUtils.enqueue(((SongListFragment) fragmentHolder3.fragment).getActivity(), fragmentHolder3.selectedIds, 3);
                return;
            // Any value other than 0 to 2, including 3, lands here.
            default:
                PopupMenuClickListener fragmentHolder4 = this.holder;
                MusicUtils.addToPlaylist(((SongListFragment) fragmentHolder4.fragment).getActivity(), fragmentHolder4.selectedIds);
                return;
        }
    }
}
