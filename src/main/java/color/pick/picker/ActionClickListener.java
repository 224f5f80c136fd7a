/*
 * Each tap looks up the row's position, fetches the track ids for that artist's or album's id, and
 * opens a new PopupMenu built from context_music_album. A PopupMenuClickListener acts on the
 * chosen item with those ids.
 */
package color.pick.picker;

import android.view.View;
import android.widget.PopupMenu;

import app.adapter.AlbumAdapter;
import app.adapter.ArtistAdapter;
import app.dialog.MusicUtils;
import app.ui.songlist.PopupMenuClickListener;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

/**
 * The menu button of an artist row (kind 1) or an album row (kind 2): opens the row's popup menu
 * for the songs of that artist or album.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * 1 selects the artist branch; any other value takes the album branch.
     */
    public final int kind;
    public final Object adapter;
    /**
     * The position is read from the holder at tap time, so a row that has moved still finds its
     * own entry.
     */
    public final RecyclerView.ViewHolder holder;

    public ActionClickListener(int kind, Object adapter, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getBindingAdapterPosition();
        // getBindingAdapterPosition gives -1 (NO_POSITION) when the row is not bound to an adapter
        // item, and then no menu opens.
        if (position < 0) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.inflate(R.menu.context_music_album);
        switch (kind) {
            case 1: {
                ArtistAdapter artistAdapter = (ArtistAdapter) adapter;
                // The two branches differ only in adapter type, the getTrackIds code (100 here,
                // 101 for albums) and the last PopupMenuClickListener argument (1 here, 0 for
                // albums).
                long[] ids = MusicUtils.getTrackIds(view.getContext(), new String[]{artistAdapter.getIdAt(position)}, 100);
                popupMenu.setOnMenuItemClickListener(new PopupMenuClickListener(artistAdapter.selectionListener, ids, 1));
                break;
            }
            default: {
                AlbumAdapter albumAdapter = (AlbumAdapter) adapter;
                long[] ids = MusicUtils.getTrackIds(view.getContext(), new String[]{albumAdapter.getIdAt(position)}, 101);
                popupMenu.setOnMenuItemClickListener(new PopupMenuClickListener(albumAdapter.selectionListener, ids, 0));
                break;
            }
        }
        // Shows the menu anchored to the tapped button.
        popupMenu.show();
    }
}
