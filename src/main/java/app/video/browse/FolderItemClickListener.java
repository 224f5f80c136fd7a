/*
 * Opens the popup for a folder row in VideoListAdapter, passing fileMenu true so the file_explorer
 * menu is shown and FileMenuClickListener handles it.
 */
package app.video.browse;

import android.view.View;

public final class FolderItemClickListener implements View.OnClickListener {
    public final VideoListAdapter adapter;
    public final int position;

    public FolderItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        VideoListAdapter.showPopupMenu(adapter, view, true, position);
    }
}
