/*
 * Contextual action mode callback for FileListFragment. It inflates the folder action menu, keeps
 * the select-all checkbox in step with the fragment's flag, and passes the chosen menu action on
 * to MediaFileUtils together with the selected paths. When the mode ends, it clears the view
 * model's action mode and selection and redraws the list.
 */
package ui.filelist;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;

import app.playlist.SelectAllListener;
import app.queue.MenuActionCallback;
import app.util.media.MediaFileUtils;

import java.util.ArrayList;

import video.player.audio.player.music.R;

public final class FileListActionCallback implements ActionMode.Callback {
    public final FileListFragment fragment;

    public FileListActionCallback(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        FileListFragment fragment = this.fragment;
        try {

            // These paths may be null when the adapter list or the selection list is null, and
            // they are passed on unchanged.
            String[] Items = fragment.getSelectedPaths();

            ArrayList listToPass = MediaFileUtils.collectFiles(null,
                    fragment.getContext(),
                    Items,
                    4,
                    false
            );

            // The menu item id picks the action, and a MenuActionCallback that wraps this mode is
            // passed along with it.
            MediaFileUtils.handleMenuAction(
                    fragment.getContext(),
                    listToPass,
                    item.getItemId(),
                    new MenuActionCallback(mode, 1)
            );

            if (mode != null) {
                // Finishing the mode triggers onDestroyActionMode, which clears the selection; if
                // an earlier call throws, the mode stays open.
                mode.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even after an exception, so the click is always treated as handled.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.frg_action_mod_v_folder, menu);
        // Returning true lets the action mode start; false would abort it.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        FileListFragment fragment = this.fragment;
        // Cleared so that the long-click listener can start a new mode later.
        fragment.viewModel7.actionMode = null;

        // reset selected items
        if (fragment.viewModel7.selectedItems != null) {
            fragment.viewModel7.selectedItems.clear();
            // Every row is redrawn, because any of them may have shown a selected state.
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        FileListFragment fragment = this.fragment;

        MenuItem menuItem = menu.findItem(R.id.action_selectall);

        CheckBox cb = (CheckBox) menuItem.getActionView();
        // The listener is removed first so that setting the state here does not fire
        // SelectAllListener; it is attached again right after.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(fragment.selectAllChecked);
        cb.setOnCheckedChangeListener(new SelectAllListener(5, this));

        // Returning false tells the framework that the menu itself was not changed.
        return false;
    }
}
