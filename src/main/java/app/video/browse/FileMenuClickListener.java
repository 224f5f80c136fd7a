/*
 * Carries out choices from the popup that VideoListAdapter.showPopupMenu builds for one row,
 * acting on the absolute path of the FileItem at the stored position. Rename, details and popup
 * playback are handled here. Any other item id is passed to MediaFileUtils.handleMenuAction,
 * together with the list that collectFiles builds from that one path.
 */
package app.video.browse;

import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;

import app.control.CallbackRouter;
import app.control.FileUtils2;
import app.util.media.MediaFileUtils;
import app.ui.RepeatCallback;
import app.model.FileItem;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

public final class FileMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final VideoListAdapter adapter;
    /**
     * Index into adapter.items, fixed when the row was bound; the item is looked up again at each
     * click, so it is whatever sits at that index then.
     */
    public final int position;

    public FileMenuClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        int position = this.position;
        VideoListAdapter adapter = this.adapter;
        if (itemId == R.id.action_rename) {
            FileUtils2.showRenameDialog(adapter.context, ((FileItem) adapter.items.get(position)).file.getAbsolutePath(), new CallbackRouter(3, this));
        } else if (menuItem.getItemId() == R.id.action_details) {
            MediaFileUtils.showFileInfo(adapter.context, new ObjMediaWrapper(((FileItem) adapter.items.get(position)).file.getAbsolutePath()));
        } else if (menuItem.getItemId() == R.id.action_popup) {
            // openPopup takes a list even for a single file, so a one-element list is built.
            ArrayList list = new ArrayList<>();
            list.add(((FileItem) adapter.items.get(position)).file.getAbsolutePath());
            MediaFileUtils.openPopup(adapter.context, list);
        } else {
            ArrayList obj = MediaFileUtils.collectFiles(null, adapter.context, new String[]{((FileItem) adapter.items.get(position)).file.getAbsolutePath()}, 6, true);
            int menuItemId = menuItem.getItemId();
            RepeatCallback callback = new RepeatCallback(16);
            MediaFileUtils.handleMenuAction(adapter.context, obj, menuItemId, callback);
        }
        // Every branch returns false, so PopupMenu always treats the click as not consumed.
        return false;
    }
}
