/*
 * Shows the video_context_folder popup for one FolderAdapter row. MenuClickListener type 0 casts
 * this listener back to read its adapter and position, so both fields carry the row the menu acts
 * on.
 */
package app.video.browse;

import android.view.View;
import android.widget.PopupMenu;

import video.player.audio.player.music.R;

public final class FolderMenuClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final int position;

    public FolderMenuClickListener(FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu menu = new PopupMenu(adapter.context, view);
        menu.setOnMenuItemClickListener(new MenuClickListener(0, this));
        menu.inflate(R.menu.video_context_folder);
        menu.show();
    }
}
