/*
 * Runnable that carries one of two deferred jobs, and the constructor used decides which. Mode 0
 * plays a list of track ids and then notifies an optional callback. Mode 1 turns the checked rows
 * of a folder list into paths, passes them with the menu item id to the media action handler, and
 * closes the action mode.
 */
package app.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import app.util.media.ActionCallback;
import app.util.media.MediaFileUtils;
import app.video.browse.VideoListAdapter;
import app.events.ClickListener;
import app.model.FileItem;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;
import video.folder.browse.FolderActionModeCallback;
import video.folder.browse.FolderBrowseFragment;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final Object owner, target, argument;

    /**
     * Sets mode 1: owner is the action mode callback, target is the tapped menu item, and argument
     * is the action mode that is finished after dispatch.
     */
    public DeferredAction(FolderActionModeCallback owner, MenuItem target, ActionMode argument) {
        mode = 1;
        this.owner = owner;
        this.target = target;
        this.argument = argument;
    }
    /**
     * Sets mode 0: target is the context, argument is the track ids, and owner is a callback that
     * may be null.
     */
    public DeferredAction(Context target, long[] argument, ActionCallback owner) {
        mode = 0;
        this.target = target;
        this.argument = argument;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MusicUtils.playAll((Context) target, (long[]) argument, 0, false);
                if (owner != null) {
                    ((ActionCallback) owner).onDone();
                }
                return;
            }//case 0:
            default: {
                FolderActionModeCallback r = ((FolderActionModeCallback) owner);
                // The fragment may have lost its activity by the time this runs; in that case
                // nothing happens.
                if (r.fragment.getActivity() == null || r.fragment.getActivity().isFinishing()) {
                    return;
                }
                FolderBrowseFragment fragment = r.fragment;
                VideoListAdapter videoListAdapter = fragment.adapter;
                ArrayList<FileItem> mFileNames = videoListAdapter.items;
                String[] media = null;
                SparseBooleanArray checkedItemPositions = videoListAdapter.selection;
                // If either the list or the selection is missing, media stays null and is still
                // passed to collectFiles.
                if (mFileNames != null && checkedItemPositions != null) {
                    try {
                        media = new String[checkedItemPositions.size()];
                        // Each selected key is a row index into the adapter's list; for example,
                        // keys 2 and 5 fill media[0] and media[1] from rows 2 and 5. An exception
                        // partway through leaves the later slots null.
                        for (int q = 0; q < checkedItemPositions.size(); q++) {
                            int idx = checkedItemPositions.keyAt(q);
                            media[q] = mFileNames.get(idx).file.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ArrayList<ObjMediaWrapper> items = MediaFileUtils.collectFiles(null, fragment.getContext(), media, 6, true);
                MediaFileUtils.handleMenuAction(fragment.getContext(), items, ((MenuItem) target).getItemId(), new ClickListener(8, this));
                ActionMode actionMode = (ActionMode) argument;
                if (actionMode != null) {
                    actionMode.finish();
                }

            } return;

        }
    }//void run()



}//final class DeferredAction
