/*
 * Carries out popup menu choices for four kinds of list, chosen by menuType: 0 for a folder in
 * FolderAdapter, 1 for a video in VideoListAdapter2, 2 for a song search result, and any other
 * value for an album or artist search result. The stored listener is the one that opened the menu.
 * It is cast to the type its case expects and supplies the adapter and row position. Folder and
 * video choices go to FileUtils2 and MediaFileUtils. Song choices go to MusicUtils, with playback
 * and queue actions posted through a Handler.
 */
package app.video.browse;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import app.events.ClickListener;
import app.licenses.AdsHandle;
import app.adapter.AlbumMenuClickListener;
import app.adapter.MenuActionRunnable;
import app.adapter.PlaybackRunnable;
import app.adapter.SearchResultAdapter;
import app.control.FileUtils2;
import app.dialog.MusicUtils;
import app.util.media.MediaFileUtils;
import app.ui.RepeatCallback;
import media.AlbumRef;
import media.TrackInfo;
import media.TrackRef;
import app.model.AudioItem;
import app.util.StringUtils;

import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Selects the switch branch in onMenuItemClick. It must match the class of listener, because a
     * mismatched pair fails its cast with a ClassCastException.
     */
    public final int menuType;
    /**
     * The click listener that built the popup. It is read only for its adapter and position, plus
     * its isAlbum flag in the default case.
     */
    public final View.OnClickListener listener;

    public MenuClickListener(int menuType, View.OnClickListener listener) {
        this.menuType = menuType;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        View.OnClickListener listener = this.listener;
        // Stays false unless a branch sets it; true tells PopupMenu the click was handled. Case 0
        // sets it only for rename, case 1 never sets it, and the song cases always do.
        boolean result = false;
        switch (this.menuType) {
            case 0: {
                int itemId;
                try {
                    itemId = item.getItemId();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    break;
                }
                // This cast sits outside the try, so a wrong listener type escapes instead of
                // being printed.
                FolderMenuClickListener folderListener = (FolderMenuClickListener) listener;
                try {
                    if (itemId == R.id.action_rename) {
                        FolderAdapter adapter = folderListener.adapter;
                        // The rename dialog works on the folder's path as returned by
                        // AudioItem.getPath.
                        FileUtils2.showRenameDialog(adapter.context, ((AudioItem) adapter.items.get(folderListener.position)).getPath(), new ClickListener(5, this));
                        result = true;
                    } else if (item.getItemId() == R.id.action_details) {
                        FolderAdapter adapter = folderListener.adapter;
                        MediaFileUtils.showFolderInfo(adapter.context, (AudioItem) adapter.items.get(folderListener.position));
                    } else {
                        String[] names = new String[1];
                        FolderAdapter adapter = folderListener.adapter;
                        Context context = adapter.context;
                        names[0] = ((AudioItem) adapter.items.get(folderListener.position)).getPath();
                        ArrayList list = MediaFileUtils.collectFiles(null, context, names, 5, false);
                        MediaFileUtils.handleMenuAction(folderListener.adapter.context, list, item.getItemId(), new RepeatCallback(15));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 1:
                PopupMenuListener popupListener = (PopupMenuListener) listener;
                ArrayList list;
                try {
                    // The single path goes into a list because the delete dialog and openPopup
                    // take lists.
                    list = new ArrayList<>();
                    VideoListAdapter2 adapter = (VideoListAdapter2) popupListener.adapter;
                    int position = popupListener.position;
                    // Position indexes mediaList of VideoListAdapter2. The stored adapter is cast,
                    // so case 1 works only with that adapter.
                    list.add(((ObjMediaWrapper) adapter.mediaList.get(position)).path);
                    int itemId = item.getItemId();
                    VideoListAdapter2 adapter2 = (VideoListAdapter2) popupListener.adapter;
                    try {
                        // An id that none of these five branches names is ignored.
                        if (itemId == R.id.action_rename) {
                            FileUtils2.showRenameDialog(adapter2.context, ((ObjMediaWrapper) adapter2.mediaList.get(position)).path, new AdsHandle(4, this));
                        } else if (item.getItemId() == R.id.action_delete) {
                            FileUtils2.showDeleteDialog(adapter2.context, list);
                        } else if (item.getItemId() == R.id.action_share) {
                            ArrayList shareList = new ArrayList<>();
                            shareList.add((ObjMediaWrapper) adapter2.mediaList.get(position));
                            MediaFileUtils.shareFiles(adapter2.context, shareList);
                        } else if (item.getItemId() == R.id.action_details) {
                            MediaFileUtils.showFileInfo(adapter2.context, (ObjMediaWrapper) adapter2.mediaList.get(position));
                        } else if (item.getItemId() == R.id.action_popup) {
                            MediaFileUtils.openPopup(adapter2.context, list);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case 2:
                PopupMenuListener popListener = (PopupMenuListener) listener;
                // A song search hit gets wrapped as a one-element id array, so set-ringtone,
                // details and search use ids[0] only.
                long[] ids = {((AlbumRef) ((SearchResultAdapter) popListener.adapter).items.get(popListener.position)).songId};
                if (item.getItemId() == R.id.action_play) {
                    // Play is posted rather than run inline, so it starts after this callback
                    // returns.
                    new Handler().post(new PlaybackRunnable(this, ids, 0));
                } else if (item.getItemId() == R.id.action_playnext) {
                    // Play next and add to queue differ only in the mode number passed to
                    // MusicUtils.enqueue.
                    MusicUtils.enqueue(((SearchResultAdapter) popListener.adapter).activity, ids, 2);
                } else if (item.getItemId() == R.id.action_addtoqueue) {
                    MusicUtils.enqueue(((SearchResultAdapter) popListener.adapter).activity, ids, 3);
                } else if (item.getItemId() == R.id.action_addtoqueue_all) {
                    new Handler().post(new PlaybackRunnable(this, ids, 1));
                } else if (item.getItemId() == R.id.action_addtoplaylist) {
                    MusicUtils.addToPlaylist(((SearchResultAdapter) popListener.adapter).activity, ids);
                } else if (item.getItemId() == R.id.action_share) {
                    MusicUtils.shareTracks(((SearchResultAdapter) popListener.adapter).activity, ids);
                } else if (item.getItemId() == R.id.action_delete) {
                    MusicUtils.deleteTracks(((SearchResultAdapter) popListener.adapter).activity, ids);
                } else if (item.getItemId() == R.id.action_setring) {
                    MusicUtils.setRingtone(((SearchResultAdapter) popListener.adapter).activity, ids[0]);
                } else if (item.getItemId() == R.id.action_details) {
                    MusicUtils.showTrackDetails(((SearchResultAdapter) popListener.adapter).activity, ids[0]);
                } else if (item.getItemId() == R.id.action_search) {
                    MusicUtils.searchTrack(((SearchResultAdapter) popListener.adapter).activity, ids[0]);
                }
                // Set for every id, whether or not a branch matched.
                result = true;
                break;
            default:
                // Album and artist hits both arrive here; isAlbum picks whether the item is read
                // as a TrackRef id or a TrackInfo artistId.
                AlbumMenuClickListener menuListener = (AlbumMenuClickListener) listener;
                long[] playback;
                boolean isAlbum = menuListener.isAlbum;
                int position = menuListener.position;
                SearchResultAdapter adapter = menuListener.adapter;
                if (isAlbum) {
                    ActivityEventBusAdsAudioSearch activity = adapter.activity;
                    // The id is bound as a selection argument rather than written into the SQL
                    // text.
                    String id = String.valueOf(((TrackRef) adapter.items.get(position)).id);
                    String[] projection = {BaseColumns._ID};
                    // When minDuration is positive, tracks no longer than it are dropped. With 30
                    // the selection reads "album_id=? AND duration > 30"; with 0 it is just
                    // "album_id=? ".
                    int minDuration = MusicUtils.getMinDuration(activity);
                    StringBuilder builder = new StringBuilder();
                    builder.append("album_id=? ");
                    if (minDuration > 0)
                        builder.append("AND duration > " + minDuration);
                    // Only the _ID column is requested, sorted by the track column without regard
                    // to case.
                    Cursor cursor = MusicUtils.query(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, builder.toString(), new String[]{id}, "track COLLATE NOCASE ");
                    if (cursor != null) {
                        int count = cursor.getCount();
                        playback = new long[count];
                        // An empty cursor leaves the array at length zero. The cursor is closed
                        // once the ids are read.
                        if (cursor.moveToFirst()) {
                            int idCol;
                            try { idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID); }
                            catch (IllegalArgumentException ignored) { idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID); }
                            for (int i = 0; i < count; i++) {
                                playback[i] = cursor.getLong(idCol);
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    } else {
                        // A null cursor gives MusicUtils.emptyIds in place of an id list.
                        playback = MusicUtils.emptyIds;
                    }
                } else {
                    ActivityEventBusAdsAudioSearch activity = adapter.activity;
                    String id = String.valueOf(((TrackInfo) adapter.items.get(position)).artistId);
                    String[] projection = {BaseColumns._ID};
                    int minDuration = MusicUtils.getMinDuration(activity);
                    // When minDuration is positive, the artist selection is built with
                    // StringUtils.concat; otherwise it is the plain "artist_id=? ".
                    String selection = minDuration > 0 ? StringUtils.concat(minDuration, "artist_id=? AND duration > ") : "artist_id=? ";
                    // Artist tracks are sorted by the track column without the NOCASE collation
                    // used for albums.
                    Cursor cursor = MusicUtils.query(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{id}, "track");
                    if (cursor != null) {
                        int count = cursor.getCount();
                        playback = new long[count];
                        // The result of moveToFirst is not checked here; with a count of zero the
                        // loop below reads no row.
                        cursor.moveToFirst();
                        int idCol;
                        try { idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID); }
                        catch (IllegalArgumentException ignored) { idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID); }
                        // Each pass reads one id and then advances, so the array holds count ids
                        // in cursor order. For 4 rows that is playback[0] to playback[3].
                        for (int i = 0; i < count; i++) {
                            playback[i] = cursor.getLong(idCol);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    } else {
                        playback = MusicUtils.emptyIds;
                    }
                }
                // Play, play next, queue and playlist are posted as MenuActionRunnable with modes
                // 0 to 3; share and delete call MusicUtils directly.
                if (playback != null) {
                    if (item.getItemId() == R.id.action_play) {
                        new Handler().post(new MenuActionRunnable(this, playback, 0));
                    } else if (item.getItemId() == R.id.action_playnext) {
                        new Handler().post(new MenuActionRunnable(this, playback, 1));
                    } else if (item.getItemId() == R.id.action_addtoqueue) {
                        new Handler().post(new MenuActionRunnable(this, playback, 2));
                    } else if (item.getItemId() == R.id.action_addtoplaylist) {
                        new Handler().post(new MenuActionRunnable(this, playback, 3));
                    } else if (item.getItemId() == R.id.action_share) {
                        MusicUtils.shareTracks(adapter.activity, playback);
                    } else if (item.getItemId() == R.id.action_delete) {
                        MusicUtils.deleteTracks(adapter.activity, playback);
                    }
                }
                // Reported as handled even when no branch matched the id.
                result = true;
                break;
        }
        return result;
    }
}
