/*
 * Shows a context popup menu anchored at the clicked view for one list row. Type 0 treats the
 * adapter as a VideoListAdapter2, inflates the video menu and answers clicks with
 * MenuClickListener mode 1. Any other type treats it as a SearchResultAdapter with the music track
 * menu and mode 2. The listener passes itself on so the menu handler can read the adapter and row
 * position.
 */
package app.video.browse;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchResultAdapter;

import video.player.audio.player.music.R;

public final class PopupMenuListener implements View.OnClickListener {

    public final int menuType;
    public final RecyclerView.Adapter adapter;
    /**
     * The row position captured when the row was bound, not re-read at click time.
     */
    public final int position;

    public PopupMenuListener(RecyclerView.Adapter obj, int pos, int type) {
        menuType = type;
        adapter = obj;
        position = pos;
    }

    @Override
    public final void onClick(View view) {
        switch (menuType) {
            case 0:
                PopupMenu popupMenu = new PopupMenu(((VideoListAdapter2) adapter).context, view);
                popupMenu.inflate(R.menu.video_context_list);
                popupMenu.setOnMenuItemClickListener(new MenuClickListener(1, this));
                popupMenu.show();
                break;
            // The cast throws ClassCastException if a non-zero type is paired with an adapter
            // other than SearchResultAdapter.
            default:
                SearchResultAdapter resultAdapter = (SearchResultAdapter) adapter;
                PopupMenu popup = new PopupMenu(resultAdapter.activity, view);
                popup.inflate(R.menu.context_music_track);
                popup.setOnMenuItemClickListener(new MenuClickListener(2, this));
                popup.show();
                break;
        }
    }
}
