/*
 * Supplies the options menu for several list screens, chosen by menuType. onCreateMenu inflates
 * one menu per type. onMenuItemSelected stores the chosen sort order or toggles a flag, then
 * reloads the owning fragment. onPrepareMenu re-checks the stored sort item and the ascending
 * flag. The media-store screens store through MusicUtils under 99, 101 and 100; the file and
 * folder screens store through PrefUtils under 4, 6 and 5. The selected item id is stored with
 * each sort order so getSortMenu can find that item again.
 */
package app.queue;

import app.dialog.MusicUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.fragment.CacheFragment;
import app.tracklist.TrackListFragment;

import app.util.media.PrefUtils;

import ui.filelist.FileListFragment;
import video.folder.browse.FolderBrowseFragment;
import app.folder.ui.FolderListFragment;
import app.playlist.PlaylistCreateListener;
import app.playlist.PlaylistsFragment;
import app.ui.songlist.SongListFragment;
import ui.tracklist.ArtistSelectionListener;

import video.player.audio.player.music.R;

/**
 * menuType picks both the menu and the class menuOwner is cast to: 0 queue, 1 tracks, 2 file list,
 * 3 folder browser, 4 folder list, 5 albums, 7 playlists, anything else artists. An owner of another class
 * throws ClassCastException.
 */
public final class MenuProviderImpl implements MenuProvider {
   /**
    * Values not listed in the switches, including 6, fall to the artist branch.
    */
   public final int menuType;
   /**
    * Held as CacheFragment and cast to the concrete screen class inside each branch.
    */
   public final CacheFragment menuOwner;

   @Override
   public void onCreateMenu(Menu menu, MenuInflater inflater) {
      // Each case returns right away, so exactly one menu resource is inflated.
      switch(this.menuType) {
         case 0:
            inflater.inflate(R.menu.frg_queue, menu);
            return;
         case 1:
            inflater.inflate(R.menu.frg_songs, menu);
            return;
         case 2:
            inflater.inflate(R.menu.video_folder, menu);
            return;
         case 3:
            inflater.inflate(R.menu.folder_browser, menu);
            return;
         case 4:
            inflater.inflate(R.menu.video_list, menu);
            return;
         case 5:
            inflater.inflate(R.menu.frg_album, menu);
            return;
         case 7:
            inflater.inflate(R.menu.frg_playlist, menu);
            return;
         default:
            inflater.inflate(R.menu.frg_artist, menu);
      }
   }

   @Override
   public void onMenuClosed(Menu menu) {
      MenuProvider.super.onMenuClosed(menu);
   }

   @Override
   public boolean onMenuItemSelected(MenuItem item) {
      // Each branch returns true for an item it handled and false otherwise, leaving unknown items
      // to the host.
      switch(this.menuType) {
         case 0: {
            QueueFragment fragment = (QueueFragment) this.menuOwner;
            if (item.getItemId() == R.id.action_shuffle) {
               Context context = fragment.getContext();

               try {
                  // Replays the current queue with position -1 and the shuffle flag set. Any
                  // exception, including one from an absent service, is printed, and the item
                  // still counts as handled.
                  MusicUtils.playAll(context, MusicUtils.service.getQueue(), -1, true);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (item.getItemId() == R.id.action_save_playlist) {
               // The song ids are taken from the adapter's current cursor, so the playlist matches
               // what the list shows.
               MusicUtils.saveAsPlaylist(fragment.getContext(), MusicUtils.getSongIds(fragment.adapter.getCursor()));
            } else {
               if (item.getItemId() != R.id.action_clear_playlist) {
                  return false;
               }

               try {
                  // The range from 0 to Integer.MAX_VALUE covers the whole queue whatever its
                  // length; failures are ignored.
                  MusicUtils.service.removeTracks(0, Integer.MAX_VALUE);
               } catch (Exception e) {
               }
            }

            return true;
         }
         case 1: {
            TrackListFragment fragment = (TrackListFragment) this.menuOwner;
            if (item.getItemId() == R.id.action_defaulto) {
               // The order string is stored together with the item id, so onPrepareMenu for key 99
               // can check this same item later.
               MusicUtils.setSongSortOrder(fragment.getActivity(), "title_key", item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_title) {
               MusicUtils.setSongSortOrder(fragment.getActivity(), "title COLLATE NOCASE ", item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_album) {
               MusicUtils.setSongSortOrder(fragment.getActivity(), "album COLLATE NOCASE ", item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_artist) {
               MusicUtils.setSongSortOrder(fragment.getActivity(), "artist COLLATE NOCASE ", item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_date) {
               MusicUtils.setSongSortOrder(fragment.getActivity(), "date_added", item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_duration) {
               MusicUtils.setSongSortOrder(fragment.getActivity(), "duration", item.getItemId());
               fragment.reload();
            } else {
               if (item.getItemId() != R.id.action_asc) {
                  return false;
               }

               // Uses the same key 99 that onPrepareMenu reads for the tracks screen.
               MusicUtils.toggleAscending(fragment.getActivity(), 99);
               fragment.reload();
            }

            return true;
         }
         case 2: {
            FileListFragment fragment = (FileListFragment) this.menuOwner;
            // The view model is marked dirty before the item is matched, so this also happens for
            // items that return false.
            fragment.viewModel.dirty = true;
            if (item.getItemId() == R.id.action_name) {
               // The arguments are the sort code, then this screen's key 4, which onPrepareMenu
               // also reads, then the item id to re-check later.
               PrefUtils.saveSortOrder(fragment.getActivity(), 100, 4, item.getItemId());
               // This screen re-sorts and shows through the static sortAndShow rather than a
               // reload.
               FileListFragment.sortAndShow(fragment);
            } else if (item.getItemId() == R.id.action_count) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 104, 4, item.getItemId());
               FileListFragment.sortAndShow(fragment);
            } else if (item.getItemId() == R.id.action_date) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 102, 4, item.getItemId());
               FileListFragment.sortAndShow(fragment);
            } else if (item.getItemId() == R.id.action_asc) {
               PrefUtils.toggleAscending(fragment.getActivity(), 4);
               FileListFragment.sortAndShow(fragment);
            } else {
               if (item.getItemId() != R.id.action_showHiden) {
                  return false;
               }

               // The current flag is read and its negation written. Example: false is stored as
               // true, and the item is shown checked.
               Context applicationContext = fragment.getContext().getApplicationContext();
               boolean showHidden = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                       .getBoolean(applicationContext.getString(R.string.pref_show_hidenvid), false);
               Context applicationContext1 = fragment.getContext().getApplicationContext();
               SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext1);
               // commit writes synchronously, so the reload below already sees the new value.
               preferences.edit().putBoolean(applicationContext1.getString(R.string.pref_show_hidenvid), !showHidden).commit();
               item.setChecked(!showHidden);
               fragment.reload();
            }

            return true;
         }
         case 3: {
            FolderBrowseFragment fragment = (FolderBrowseFragment) this.menuOwner;
            if (item.getItemId() == R.id.action_name) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 100, 6, item.getItemId());
               // The folder browser keeps its sort state under key 6.
               fragment.reload();
            } else if (item.getItemId() == R.id.action_size) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 1006, 6, item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_extention) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 1008, 6, item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_date) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 102, 6, item.getItemId());
               fragment.reload();
            } else {
               if (item.getItemId() != R.id.action_asc) {
                  return false;
               }

               PrefUtils.toggleAscending(fragment.getActivity(), 6);
               fragment.reload();
            }

            return true;
         }
         case 4: {
            FolderListFragment fragment = (FolderListFragment) this.menuOwner;
            if (item.getItemId() == R.id.action_name) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 106, 5, item.getItemId());
               // Reloads the folder path already held in the view model, so the user stays in the
               // same folder.
               fragment.loadFolder(fragment.folderViewModel.folderPath);
            } else if (item.getItemId() == R.id.action_date) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 108, 5, item.getItemId());
               fragment.loadFolder(fragment.folderViewModel.folderPath);
            } else if (item.getItemId() == R.id.action_size) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 110, 5, item.getItemId());
               fragment.loadFolder(fragment.folderViewModel.folderPath);
            } else if (item.getItemId() == R.id.action_location) {
               PrefUtils.saveSortOrder(fragment.getActivity(), 112, 5, item.getItemId());
               fragment.loadFolder(fragment.folderViewModel.folderPath);
            } else {
               if (item.getItemId() != R.id.action_asc) {
                  return false;
               }

               PrefUtils.toggleAscending(fragment.getActivity(), 5);
               fragment.loadFolder(fragment.folderViewModel.folderPath);
            }

            return true;
         }
         case 5: {
            SongListFragment fragment = (SongListFragment) this.menuOwner;
            if (item.getItemId() == R.id.action_defaulto) {
               MusicUtils.setAlbumSortOrder(fragment.getActivity(), "album_key", item.getItemId());
               // The album screen restarts its load through startLoad instead of reload.
               fragment.startLoad();
            } else if (item.getItemId() == R.id.action_album) {
               MusicUtils.setAlbumSortOrder(fragment.getActivity(), "album COLLATE NOCASE ", item.getItemId());
               fragment.startLoad();
            } else if (item.getItemId() == R.id.action_artist) {
               MusicUtils.setAlbumSortOrder(fragment.getActivity(), "artist COLLATE NOCASE ", item.getItemId());
               fragment.startLoad();
            } else if (item.getItemId() == R.id.action_songsn) {
               MusicUtils.setAlbumSortOrder(fragment.getActivity(), "numsongs", item.getItemId());
               fragment.startLoad();
            } else {
               if (item.getItemId() != R.id.action_asc) {
                  return false;
               }

               MusicUtils.toggleAscending(fragment.getActivity(), 101);
               fragment.startLoad();
            }

            return true;
         }
         case 7: {
            // The playlists tab: its one item opens the "new playlist" dialog.
            if (item.getItemId() != R.id.action_new_playlist) {
               return false;
            }
            new PlaylistCreateListener((PlaylistsFragment) this.menuOwner).showDialog();
            return true;
         }
         default: {
            // The default branch expects the owner to be an ArtistSelectionListener.
            ArtistSelectionListener fragment = (ArtistSelectionListener) this.menuOwner;
            if (item.getItemId() == R.id.action_defaulto) {
               MusicUtils.setArtistSortOrder(fragment.getActivity(), "artist_key", item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_artist) {
               MusicUtils.setArtistSortOrder(fragment.getActivity(), "artist COLLATE NOCASE ", item.getItemId());
               fragment.reload();
            } else if (item.getItemId() == R.id.action_songsn) {
               MusicUtils.setArtistSortOrder(fragment.getActivity(), "number_of_tracks", item.getItemId());
               fragment.reload();
            } else {
               if (item.getItemId() != R.id.action_asc) {
                  return false;
               }

               // Uses key 100, which onPrepareMenu reads for the artist screen.
               MusicUtils.toggleAscending(fragment.getActivity(), 100);
               fragment.reload();
            }

            return true;
         }
      }
   }

   @Override
   public void onPrepareMenu(Menu menu) {
      // Declared as Fragment so each case can store its own cast; only getContext and getActivity
      // are used afterwards.
      Fragment fragment;
      MenuItem sortItem;
      switch(this.menuType) {
         case 0:
            // The queue and playlist menus have no checkable state to restore.
            MenuProvider.super.onPrepareMenu(menu);
            return;
         case 1:
            fragment = (TrackListFragment)this.menuOwner;
            MenuProvider.super.onPrepareMenu(menu);

            // findItem returns null when the stored id is not in this menu. The
            // NullPointerException that follows is caught and printed, leaving the items
            // unchecked.
            try {
               menu.findItem(R.id.action_asc).setChecked(MusicUtils.isAscending(fragment.getContext(), 99));
               sortItem = menu.findItem(MusicUtils.getSortMenu(fragment.getActivity(), 99));
               sortItem.setChecked(true);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         case 2:
            fragment = (FileListFragment)this.menuOwner;
            MenuProvider.super.onPrepareMenu(menu);

            try {
               menu.findItem(R.id.action_asc).setChecked(PrefUtils.isAscending(fragment.getContext(), 4));
               menu.findItem(PrefUtils.getSortMenu(fragment.getActivity(), 4)).setChecked(true);
               // Reflects the same preference key that the show-hidden item toggles.
               MenuItem showHiddenItem = menu.findItem(R.id.action_showHiden);
               Context applicationContext = fragment.getContext().getApplicationContext();
               showHiddenItem.setChecked(PreferenceManager.getDefaultSharedPreferences(applicationContext)
                       .getBoolean(applicationContext.getString(R.string.pref_show_hidenvid), false));
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         case 3:
            fragment = (FolderBrowseFragment)this.menuOwner;
            MenuProvider.super.onPrepareMenu(menu);

            try {
               menu.findItem(R.id.action_asc).setChecked(PrefUtils.isAscending(fragment.getContext(), 6));
               menu.findItem(PrefUtils.getSortMenu(fragment.getActivity(), 6)).setChecked(true);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         case 4:
            fragment = (FolderListFragment)this.menuOwner;
            MenuProvider.super.onPrepareMenu(menu);

            try {
               menu.findItem(R.id.action_asc).setChecked(PrefUtils.isAscending(fragment.getContext(), 5));
               menu.findItem(PrefUtils.getSortMenu(fragment.getActivity(), 5)).setChecked(true);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         case 5:
            fragment = (SongListFragment)this.menuOwner;
            MenuProvider.super.onPrepareMenu(menu);

            try {
               menu.findItem(R.id.action_asc).setChecked(MusicUtils.isAscending(fragment.getContext(), 101));
               sortItem = menu.findItem(MusicUtils.getSortMenu(fragment.getActivity(), 101));
               sortItem.setChecked(true);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         case 7:
            MenuProvider.super.onPrepareMenu(menu);
            return;
         default:
            // The default branch matches the artist menu inflated in onCreateMenu.
            fragment = (ArtistSelectionListener)this.menuOwner;
            MenuProvider.super.onPrepareMenu(menu);

            try {
               menu.findItem(R.id.action_asc).setChecked(MusicUtils.isAscending(fragment.getContext(), 100));
               sortItem = menu.findItem(MusicUtils.getSortMenu(fragment.getActivity(), 100));
               sortItem.setChecked(true);
            } catch (Exception e) {
               e.printStackTrace();
            }
      }
   }

   public MenuProviderImpl(CacheFragment menuOwner, int menuType) {
      this.menuType = menuType;
      this.menuOwner = menuOwner;
   }
}
