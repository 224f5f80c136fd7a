/*
 * Shows the album context menu for one search result row when that row's menu button is clicked.
 * The adapter, kind flag and row position are kept in public fields so the menu's item handler can
 * read them after the click.
 */
package app.adapter;

import android.view.View;
import android.widget.PopupMenu;

import app.video.browse.MenuClickListener;
import video.player.audio.player.music.R;

public final class AlbumMenuClickListener implements View.OnClickListener {
    public final SearchResultAdapter adapter;
    public final boolean isAlbum;
    public final int position;

    public AlbumMenuClickListener(SearchResultAdapter adapter, boolean isAlbum, int position) {
        this.adapter = adapter;
        this.isAlbum = isAlbum;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The popup is anchored to the clicked button and built on the adapter's activity, so that
        // activity must be set before any click arrives.
        PopupMenu popupMenu = new PopupMenu(this.adapter.activity, view);
        popupMenu.inflate(R.menu.context_music_album);
        // This listener is handed to MenuClickListener so the chosen item can reach the row;
        // MenuActionRunnable later casts owner.listener back to AlbumMenuClickListener to get
        // adapter.activity.
        popupMenu.setOnMenuItemClickListener(new MenuClickListener(3, this));
        popupMenu.show();
    }
}
