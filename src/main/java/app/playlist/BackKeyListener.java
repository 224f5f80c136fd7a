/*
 * Handles key events for several list screens, choosing its behavior by the type tag passed in
 * with the fragment. For most types, a back-key press is consumed only while that screen's action
 * mode is open, and is otherwise left to the activity. Type 5 instead walks a folder path bar up
 * toward its home folder, and type 10 finishes the activity. Any type above 10 checks a details
 * screen's action mode. The fragment must be of the class its type expects, or the cast throws.
 */
package app.playlist;

import app.details.MusicDetailsFragment;
import app.folder.ui.FolderListFragment;
import app.fragment.CacheFragment;
import app.queue.QueueFragment;
import app.selection.SelectableListFragment;
import app.ui.songlist.SongListFragment;
import ui.filelist.FileListFragment;
import ui.tracks.TrackListFragment;
import ui.tracklist.ArtistSelectionListener;
import video.folder.browse.FolderBrowseFragment;

import android.view.KeyEvent;
import android.view.View;

import java.io.File;

import video.player.audio.player.music.video.widget.FolderPathView;

public final class BackKeyListener implements View.OnKeyListener {
	public final int type;
	public final CacheFragment fragment;

	public BackKeyListener(CacheFragment fragment, int i) {
		this.type = i;
		this.fragment = fragment;
	}

	// Key code 4 is the back key, action 0 is a key press.
	@Override
	public final boolean onKey(View view, int i, KeyEvent keyEvent) {
		switch (this.type) {
			case 0:
				// Only the press is consumed. The matching release and every other key return
				// false.
				return i == 4 && keyEvent.getAction() == 0 && ((PlaylistDetailFragment) this.fragment).viewModel3.actionMode != null;
			case 1:
				return i == 4 && keyEvent.getAction() == 0 && ((QueueFragment) this.fragment).viewModel4.actionMode != null;
			case 2:
				return i == 4 && keyEvent.getAction() == 0 && ((TrackListFragment) this.fragment).viewModel5.actionMode != null;
			case 3:
				return i == 4 && keyEvent.getAction() == 0 && ((app.tracklist.TrackListFragment) this.fragment).viewModel6.actionMode != null;
			case 4:
				return i == 4 && keyEvent.getAction() == 0 && ((FileListFragment) this.fragment).viewModel7.actionMode != null;
			case 5: {
				boolean z = false;
				if (i == 4 && keyEvent.getAction() == 0) {
					FolderBrowseFragment folderBrowseFragment = (FolderBrowseFragment) this.fragment;
					// While an action mode is open, the press is consumed without touching the
					// path bar.
					if (folderBrowseFragment.folderViewModel.actionMode == null) {
						FolderPathView pathBar = folderBrowseFragment.pb;
						int state = pathBar.flipState;
						// State 2 switches the bar back to its first child and to state 1 without
						// changing folders.
						if (state == 2) {
							pathBar.setDisplayedChild(0);
							pathBar.flipState = 1;
						} else if (state == 1) {
							// Depth is the number of pieces after splitting each path on slashes.
							// For example, /storage/emulated/0/Music gives 5 pieces (counting the
							// leading empty one) against 4 for a home of /storage/emulated/0, so
							// the bar moves up one folder. At equal depth, the press is passed to
							// the activity only when the two paths are the same.
							String absolutePath = pathBar.currentDir.getAbsolutePath();
							int depth = absolutePath.split("/").length;
							int rootDepth = pathBar.homeDir.getAbsolutePath().split("/").length;
							// At or above the root folder the back key is left to the activity.
							if (depth > rootDepth ? false
									: depth < rootDepth ? true : absolutePath.equals(pathBar.homeDir.getAbsolutePath())) {
								return z;
							}
							String parent = pathBar.currentDir.getParent();
							pathBar.navigateTo(new File(parent), null);
						}
					}
					// Every press that was not returned above is consumed here, including presses
					// in states other than 1 and 2.
					z = true;
				}
				return z;
			}
			case 6:
				return i == 4 && keyEvent.getAction() == 0 && ((SelectableListFragment) this.fragment).viewModel2.actionMode != null;
			case 7:
				return i == 4 && keyEvent.getAction() == 0 && ((FolderListFragment) this.fragment).folderViewModel.actionMode != null;
			case 8:
				return i == 4 && keyEvent.getAction() == 0 && ((SongListFragment) this.fragment).viewModel12.actionMode != null;
			case 9:
				return i == 4 && keyEvent.getAction() == 0 && ((ArtistSelectionListener) this.fragment).selectionViewModel.actionMode != null;
			case 10: {
				boolean z;
				if (i == 4) {
					if (keyEvent.getAction() == 0) {
						// The activity closes on the press. The back-key release is also consumed,
						// while other keys are not.
						this.fragment.getActivity().finish();
					}
					z = true;
				} else {
					z = false;
				}
				return z;
			}
			default:
				return i == 4 && keyEvent.getAction() == 0 && ((MusicDetailsFragment) this.fragment).detailsViewModel.actionMode != null;
		}
	}
}
