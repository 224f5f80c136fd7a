/*
 * Opens the per-file popup when a file row's menu icon in VideoListAdapter is tapped, passing
 * fileMenu false so the video_context_list menu is shown.
 */
package app.video.browse;

import android.view.View;

public final class FileItemClickListener implements View.OnClickListener {
    public final VideoListAdapter adapter;
    public final int position;

    public FileItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        VideoListAdapter.showPopupMenu(this.adapter, view, false, position);
    }
}
